package com.alronia;

/**
 *    <h1>Main Class</h1>
 *    A class with only one purpose: call {@link Alronia#initGame() initGame()}.
 *    We should always do as little as possible in an entry class
 */@SuppressWarnings("CanBeFinal")
public final class Main {

    @SuppressWarnings("ConstantConditions")
    private static final boolean ENABLE_ALL = false;
    /**
     * All flags are compile-time constants. When this one is true, crash rethrows instead of
     * exiting.
     */
    public static final boolean LET_EXCEPTIONS_THROW = true || ENABLE_ALL;
    public static final boolean LOAD_ENTITIES_FROM_JAR = false && ENABLE_ALL;
    public static final boolean CLEAR_OLD_LOGS = true || ENABLE_ALL;
    public static final boolean ENABLE_HITBOXES = false && ENABLE_ALL;
    public static final boolean ENABLE_CHEATS = false && ENABLE_ALL;
    public static final boolean PAUSE_GAME_ON_EXIT_CURSOR = false && ENABLE_ALL;

    public static void main(String[] args) {
        Alronia.initGame();
    }

}
