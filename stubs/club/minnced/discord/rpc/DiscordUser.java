// Stand-in for the Discord client library (java-discord-rpc): the user passed to the "ready" callback.
package club.minnced.discord.rpc;

public class DiscordUser {
}
