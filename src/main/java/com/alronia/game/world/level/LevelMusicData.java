/*
 * Static lookup of music file paths by level identifier. Each known level maps to an intro track
 * and a looping track, and unknown levels get a pair of nulls. A separate battle table uses the
 * same keys.
 */
package com.alronia.game.world.level;

import com.alronia.utility.Pair;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ClassCanBeRecord")
public final class LevelMusicData {
    private LevelMusicData() {
    }

    private static final String PATH = "/assets/sounds/music/";
    /**
     * Shared fallback, so getIntro and getMusic return null for unknown identifiers instead of
     * throwing.
     */
    private static final Pair<String, String> NO_DATA = new Pair<>(null, null);
    /* Maps the level identifier to a pair of intro music and the looping level music */
    private static final Map<String, Pair<String, String>> music = new HashMap<>();
    private static final Map<String, String> battleMusic = new HashMap<>();

    static {
        music.put(
                "test",
                new Pair<>(PATH + "lv1ThemeIntro.wav", PATH + "lv1ThemeLoop.wav")
        );
        music.put(
                "uncleSamsHome",
                new Pair<>(PATH + "lv1ThemeIntro.wav", PATH + "lv1ThemeLoop.wav")
        );
    }

    public static String getIntro(final String identifier) {
        return music.getOrDefault(identifier, NO_DATA).first();
    }

    public static String getMusic(final String identifier) {
        return music.getOrDefault(identifier, NO_DATA).second();
    }

    public static String getBattle(final String identifier) {
        // Uses plain get with no default, so an identifier without an entry yields null.
        return battleMusic.get(identifier);
    }
}
