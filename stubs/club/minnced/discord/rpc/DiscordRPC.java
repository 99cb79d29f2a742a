// Stand-in for the Discord client library (java-discord-rpc), which no registry here serves.
// It talks to no Discord client: it keeps the handlers, calls "ready" once, and prints each presence update.
package club.minnced.discord.rpc;

public final class DiscordRPC {

    public static final DiscordRPC INSTANCE = new DiscordRPC();

    private DiscordEventHandlers handlers;
    private boolean readySent;

    private DiscordRPC() {
    }

    public synchronized void Discord_Initialize(String applicationId, DiscordEventHandlers handlers, boolean autoRegister, String steamId) {
        this.handlers = handlers;
        this.readySent = false;
    }

    public synchronized void Discord_RunCallbacks() {
        if (handlers == null || readySent) return;
        readySent = true;
        if (handlers.ready != null) handlers.ready.accept(new DiscordUser());
    }

    public synchronized void Discord_UpdatePresence(DiscordRichPresence presence) {
        if (handlers == null) return;
        System.out.println("Discord presence: " + presence.details + " | " + presence.state);
    }

    public synchronized void Discord_Shutdown() {
        handlers = null;
    }
}
