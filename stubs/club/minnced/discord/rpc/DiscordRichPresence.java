// Stand-in for the Discord client library (java-discord-rpc): the two presence lines.
package club.minnced.discord.rpc;

public class DiscordRichPresence {

    public String details;
    public String state;
}
