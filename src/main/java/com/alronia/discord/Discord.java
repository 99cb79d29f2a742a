/*
 * Wraps the Discord RPC library for rich presence. The static initializer registers a ready
 * callback that logs through the game logger, and it starts the library when the class is first
 * used. Callbacks arrive only when runCallbacks is called, once per game tick. shutdown ends the
 * connection.
 */
package com.alronia.discord;

import club.minnced.discord.rpc.DiscordEventHandlers;
import club.minnced.discord.rpc.DiscordRPC;
import club.minnced.discord.rpc.DiscordRichPresence;

import com.alronia.Alronia;

public final class Discord {

    /**
     * Throwing here blocks instances even when created through reflection.
     */
    private Discord() {
        throw new Error("wtf are u doing");
    }

    private static final DiscordRPC lib = DiscordRPC.INSTANCE;
    private static final String appID = "YOUR_DISCORD_APP_ID";
    private static final long initMillis = System.currentTimeMillis();

    static {
        DiscordEventHandlers callbacks = new DiscordEventHandlers();

        // Logs through Alronia's logger, so the logger must exist when Discord delivers this
        // callback.
        callbacks.ready = user -> Alronia.getLogger().log("Discord Integration Ready!");

        lib.Discord_Initialize(appID, callbacks, true, null);

    }

    public static void runCallbacks() {
        lib.Discord_RunCallbacks();
    }

    public static void updateRichPresence(String firstLine, String secondLine) {
        DiscordRichPresence rp = new DiscordRichPresence();

        // The second line goes in state and the first in details.
        rp.state = secondLine;

        rp.details = firstLine;

        lib.Discord_UpdatePresence(rp);
    }

    public static void shutdown() {
        lib.Discord_Shutdown();
    }
}
