/*
 * Holds the game's global state in static fields and drives startup, per-tick updates, screen
 * switching, saving on exit and crash handling. initGame must run first: it builds the file
 * system, logger, display, settings and sound handler in that order, then shows the start screen.
 * runGame later loads the player and achievements and moves to the level screen. runTick advances
 * the player, screen, sound and Discord callbacks, sending any throwable to crash. exitApplication
 * saves settings, achievements, the player and any open level before exiting.
 */
package com.alronia;

import com.alronia.discord.Discord;
import com.alronia.game.achievement.AchievementManager;
import com.alronia.game.player.Player;
import com.alronia.game.settings.GameSettings;
import com.alronia.game.world.level.Level;
import com.alronia.io.FileSystem;
import com.alronia.io.Logger;
import com.alronia.io.SoundHandler;
import com.alronia.io.resources.Resources;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.render.Display;
import com.alronia.render.screen.Screen;
import com.alronia.render.screen.impl.ScreenLevel;
import com.alronia.render.screen.impl.ScreenStart;
import com.alronia.render.screen.impl.ScreenTransition;
import com.alronia.utility.Timer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Optional;

import javax.sound.sampled.LineUnavailableException;

public final class Alronia {

    public static final String NAME = "Sun World";
    public static final String VERSION = "Alpha v0.1";

    public static void initGame() {

        // Everything the game writes lives under an "Alronia" folder in the user's home directory.
        fileSystem = new FileSystem(System.getProperty("user.home") + "/Alronia");

        // Old logs are deleted before the Logger is created, so the new session's log is not
        // removed.
        if (Main.CLEAR_OLD_LOGS) {
            for (var file : fileSystem.getLogDir().listFiles()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }

        logger = new Logger(fileSystem.getLogDir());
        logger.log(Alronia.NAME + ' ' + Alronia.VERSION);
        logger.log("Beginning Game Initialization...");

        display = new Display(Resources.GAME_LOGO, Alronia.NAME + ' ' + Alronia.VERSION, 20);

        logger.log("Initialized Display");

        gameSettings = new GameSettings(fileSystem.getSettingsDir());

        logger.log("Loaded Settings");

        try {
            // The sound handler is built from the settings, so settings must be loaded before this
            // line.
            soundHandler = new SoundHandler(gameSettings);
        } catch (LineUnavailableException ex) {
            crash(ex, "Critical Error. Sound not working. This should never happen.");
        }

        logger.log("Initialized Sound Handler");

        //Make sure the keyboard class is present and initialized
        try {
            // Loading the class forces its static initializer to run now, and a missing class
            // crashes the game at startup instead of later.
            Class.forName("com.alronia.io.Keyboard");
        } catch (ClassNotFoundException cfe) {
            crash(cfe, "Vital files missing!");
        }

        var cursorId = getSettings().getCursor();

        // The settings' cursor id picks the texture file, e.g. id 2 gives
        // "/assets/textures/cursor/default2.png".
        getDisplay().setCursor(StaticTexture.fromResource("/assets/textures/cursor/default" + cursorId + ".png"));

        display.showWindow();

        //Wait about a second

        try {
            Thread.sleep(Timer.ONE_SECOND);
        } catch (InterruptedException e) {
            crash(e, "This should be impossible, something must be seriously fucked up.");
        }
        // No screen is current yet, so no close callback runs and the start screen's init receives
        // null.
        showScreen(new ScreenStart());

        logger.log("Finished Game Initialization");
        logger.log("----------------------------");
    }

    public static void runGame() {
        try {
            // Only the Player constructor can throw IOException here, because AchievementManager
            // keeps its locked defaults when its file can't be read.
            player = new Player(new File(fileSystem.getSaveDir(), "player.data"));
            achievementManager = new AchievementManager(fileSystem.getSaveDir());
        } catch (IOException ioe) {
            crash(ioe, "Fatal error on loading player data");
        }

        // crash never returns normally, so player is set by the time this line runs.
        showScreen(new ScreenTransition(currentScreen, new ScreenLevel(new Level(player.getCurrentLevel()), Level.TILE_SIZE)));
    }

    /**
     * Read through isPaused and written by setPaused.
     */
    private static boolean paused = false;

    private static Display display;

    /**
     * Null until the first showScreen call.
     */
    private static Screen currentScreen;

    private static Player player;

    private static AchievementManager achievementManager;

    private static FileSystem fileSystem;

    private static GameSettings gameSettings;

    private static SoundHandler soundHandler;

    private static Logger logger;



    public static Screen getCurrentScreen() {
        return currentScreen;
    }

    public static AchievementManager getAchievementManager() {
        return achievementManager;
    }

    /**
     * The old screen is told what replaces it before the new screen is initialized with the old
     * one. currentScreen changes last, so getCurrentScreen still returns the old screen during
     * both callbacks.
     */
    public static void showScreen(Screen screen) {
        if (currentScreen != null) {
            currentScreen.onScreenClosed(screen);
        }
        screen.onScreenInit(currentScreen);
        currentScreen = screen;
    }

    /**
     * isInstance is false for null, so this is empty before any screen is shown.
     */
    public static <T extends Screen> Optional<T> getScreenIfInstance(Class<T> clazz) {
        if (clazz.isInstance(currentScreen)) {
            return Optional.of(clazz.cast(currentScreen));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Saves the settings, then the achievements, then the player. A failed save is logged and
     * shutdown still goes on.
     */
    public static void exitApplication() {
        display.shutdownDisplay();

        try { //Automatically saves when exiting
            gameSettings.save(fileSystem.getSettingsDir());

            achievementManager.save(fileSystem.getSaveDir());

            player.save(fileSystem.getSaveDir());

            // The lambda cannot throw a checked exception, so the level's IOException is wrapped
            // and caught by the multi-catch below.
            getScreenIfInstance(ScreenLevel.class).ifPresent(level -> {
                try {
                    level.getLevel().save(fileSystem.getSaveDir());
                } catch (IOException ioe) {
                    throw new UncheckedIOException(ioe);
                }
            });

        } catch (IOException | UncheckedIOException e) { //Errors caused by saving itself.
            logger.log("Error on saving game. Save state may be corrupted. See below for details.");
            logger.log(e);
        } catch (NullPointerException e) { //Something was missing

        }

        Discord.shutdown();

        // The logger is closed last so the messages above are recorded. The exit code is 0.
        logger.log("Shutting down game");
        logger.close();
        System.exit(0);
    }

    public static void setPaused(boolean flag) {
        paused = flag;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void runTick() {
        if (paused) {
        }
        try {

            // The null checks let runTick run before runGame has loaded the player. The player
            // ticks only while a level screen is shown.
            if (player != null && gameSettings != null && currentScreen instanceof ScreenLevel) {
                player.tickPlayer();
            }

            if (currentScreen != null) {
                currentScreen.tickScreen0();
            }

            if (soundHandler != null) {
                soundHandler.tick();
            }

            Discord.runCallbacks();

        } catch (Throwable e) {
            crash(e);
        }


    }

    /**
     * Shuts down Discord and prints the message. With LET_EXCEPTIONS_THROW set, it rethrows
     * RuntimeExceptions unchanged and wraps every other Throwable, Errors included, in a
     * RuntimeException. Otherwise it exits with status -1. It never returns normally.
     */
    public static void crash(Throwable cause, String message) {
        Discord.shutdown();

        System.out.println(message);

        if (cause instanceof RuntimeException rte) {
            if (Main.LET_EXCEPTIONS_THROW) {
                throw rte;
            } else {
                System.exit(-1);
            }
        } else {
            if (Main.LET_EXCEPTIONS_THROW) {
                throw new RuntimeException(cause);
            } else {
                System.exit(-1);
            }
        }
    }

    public static void crash(Throwable cause) {
        crash(cause, "Oh no! The game crashed! See below for details");
    }

    public static GameSettings getSettings() {
        return gameSettings;
    }

    public static FileSystem getFileSystem() {
        return fileSystem;
    }

    public static Display getDisplay() {
        return display;
    }

    public static SoundHandler getSoundHandler() {
        return soundHandler;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static Player getPlayer() {
        return player;
    }
}
