// Stand-in for the Discord client library (java-discord-rpc): the callbacks the game hands in.
package club.minnced.discord.rpc;

public class DiscordEventHandlers {

    public OnReady ready;

    public interface OnReady {
        void accept(DiscordUser user);
    }
}
