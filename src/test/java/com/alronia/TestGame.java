package com.alronia;

import com.alronia.game.player.Player;
import com.alronia.io.Mouse;
import com.alronia.io.SoundHandler;
import com.alronia.render.screen.Screen;
import com.alronia.render.screen.impl.ScreenLevel;
import com.alronia.render.screen.impl.ScreenStart;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import com.adonax.audiocue.AudioCue;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Starts the real game once per test run (with a temporary home folder) and plays it like a player:
 * key presses go through the AWT event queue, mouse clicks through a robot on the game window.
 */
public final class TestGame {

    /**
     * Everything the game prints is kept here for output() and also goes to the console.
     */
    private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private static final List<Throwable> gameErrors = new ArrayList<>();
    private static Robot robot;
    private static File home;
    private static Screen firstScreen;

    private TestGame() {
    }

    public static synchronized void start() throws Exception {
        // A second call does nothing. robot is set only at the end of a finished start.
        if (robot != null) return;
        PrintStream console = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                // Shares the lock with output() so a read never sees a half-written buffer.
                synchronized (out) {
                    out.write(b);
                }
                console.write(b);
            }
        }, true));
        // the game runs on the event dispatch thread; the sound helper threads only report
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            // Only errors on the event thread fail a test. Errors of other threads are only
            // printed.
            if (EventQueue.isDispatchThread()) {
                synchronized (gameErrors) {
                    gameErrors.add(error);
                }
            }
            error.printStackTrace();
        });
        home = Files.createTempDirectory("alronia-home").toFile();
        // Set before initGame, so that a game reading user.home during start finds the temporary
        // folder.
        System.setProperty("user.home", home.getAbsolutePath());
        Alronia.initGame();
        // Kept before any test changes the screen.
        firstScreen = Alronia.getCurrentScreen();
        robot = new Robot();
        // A click into the panel near its top centre brings the window into focus before any test
        // runs.
        Point center = panelPoint(Alronia.getDisplay().getScreenWidth() / 2, 40);
        robot.mouseMove(center.x, center.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        waitUntil(() -> Alronia.getDisplay().isFocused(), 5000);
    }

    public static File home() {
        return home;
    }

    /** The screen that the game showed when it had started. */
    public static Screen firstScreen() {
        return firstScreen;
    }

    public static File saveDir() {
        return Alronia.getFileSystem().getSaveDir();
    }

    /** Everything the game printed on stdout so far. */
    public static String output() {
        synchronized (out) {
            return out.toString();
        }
    }

    /** Fails if the game threw on the event dispatch thread since the last call. */
    public static void assertNoGameErrors() {
        synchronized (gameErrors) {
            List<Throwable> errors = new ArrayList<>(gameErrors);
            gameErrors.clear();
            // The list is cleared before failing, and the first error becomes the cause.
            if (!errors.isEmpty()) fail("The game threw: " + errors, errors.get(0));
        }
    }

    /**
     * invokeAndWait throws if called on the event thread, so this must only be called from the
     * test thread.
     */
    public static <T> T onEdt(Callable<T> action) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(action.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        // Checked and runtime exceptions of the action are thrown again on the test thread. The
        // result is null for actions that return nothing.
        if (error.get() != null) throw error.get();
        return result.get();
    }

    public static void onEdt(ThrowingRunnable action) throws Exception {
        onEdt(() -> {
            action.run();
            return null;
        });
    }

    public interface ThrowingRunnable {
        void run() throws Exception;
    }

    public static void waitUntil(BooleanSupplier condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is read on the event thread every 20 ms, and the timeout is checked only
        // after a false result.
        while (!onEdt(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) fail("Timed out waiting for the game");
            Thread.sleep(20);
        }
    }

    public static Screen screen() throws Exception {
        return onEdt(Alronia::getCurrentScreen);
    }

    public static Player player() {
        return Alronia.getPlayer();
    }

    /** Holds a key down for the given time, as a player does. */
    public static void key(int keyCode, long holdMillis) throws Exception {
        // Key events go straight into the event queue with the game window as their source, with
        // no modifiers and no character.
        post(KeyEvent.KEY_PRESSED, keyCode);
        Thread.sleep(holdMillis);
        post(KeyEvent.KEY_RELEASED, keyCode);
        // The pause lets the release be handled before the next key.
        Thread.sleep(60);
    }

    public static void key(int keyCode) throws Exception {
        key(keyCode, 120);
    }

    private static void post(int id, int keyCode) {
        Component source = Alronia.getDisplay();
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                new KeyEvent(source, id, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    /** Moves the pointer to a point of the game panel and waits for the game to notice. */
    public static void point(int x, int y) throws Exception {
        Point p = panelPoint(x, y);
        robot.mouseMove(p.x, p.y);
        // This waits until the game's own mouse position equals the requested panel point.
        waitUntil(() -> Mouse.getMouseX() == x && Mouse.getMouseY() == y, 2000);
    }

    public static void click(int x, int y) throws Exception {
        point(x, y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Waits until the robot's events are processed, then gives the game 60 ms to react to the
        // click.
        robot.waitForIdle();
        Thread.sleep(60);
    }

    public static void rightButton(boolean down) {
        if (down) robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
        else robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
        robot.waitForIdle();
    }

    private static Point panelPoint(int x, int y) throws Exception {
        // Coordinates are relative to the first component of the content pane.
        Component panel = onEdt(() -> Alronia.getDisplay().getContentPane().getComponent(0));
        Point origin = onEdt(panel::getLocationOnScreen);
        return new Point(origin.x + x, origin.y + y);
    }

    /** The colour the game has drawn at a point of its panel. */
    public static int pixel(int x, int y) throws Exception {
        // The pixel comes from the game's own screenshot, not from the desktop.
        return onEdt(() -> Alronia.getDisplay().takeScreenshot().getRGB(x, y));
    }

    /**
     * Starts a new game from the title screen with the N key and waits for the level. The characters are then
     * reloaded as on a fresh start (Steve and Dora in the team), since they live on in memory between games.
     */
    public static ScreenLevel newGame() throws Exception {
        onEdt(() -> Alronia.showScreen(new ScreenStart()));
        key(KeyEvent.VK_N);
        ScreenLevel level = waitForLevel();
        onEdt(() -> {
            // Dora is unlocked after the reset so every test starts with both characters in the
            // team.
            com.alronia.game.player.Character.reset();
            com.alronia.game.player.Character.DORA.unlocked = true;
        });
        return level;
    }

    public static ScreenLevel waitForLevel() throws Exception {
        waitUntil(() -> Alronia.getCurrentScreen() instanceof ScreenLevel, 8000);
        return (ScreenLevel) screen();
    }

    public static ScreenLevel waitForLevel(String identifier) throws Exception {
        waitUntil(() -> Alronia.getCurrentScreen() instanceof ScreenLevel level
                && level.getLevel().getIdentifier().equals(identifier), 8000);
        return (ScreenLevel) screen();
    }

    /** Puts the player on a tile without walking there. */
    public static void placePlayer(int tileX, int tileY) throws Exception {
        onEdt(() -> player().setPositionTiles(tileX, tileY));
    }

    /** Walks the given number of game ticks in a direction. */
    public static void walk(int keyCode, int ticks) throws Exception {
        // One tick is 50 ms, so 10 ticks hold the key for 500 ms.
        key(keyCode, ticks * 50L);
    }

    /** The lines of the dialogues shown and queued on the screen. */
    public static List<String> dialogueLines(Screen screen) throws Exception {
        return onEdt(() -> {
            List<String> result = new ArrayList<>();
            Object current = field(Screen.class, screen, "currentDialogue");
            List<Object> dialogues = new ArrayList<>();
            if (current != null) dialogues.add(current);
            // The dialogue currently shown comes first, then the queued ones in order.
            dialogues.addAll((java.util.Collection<?>) field(Screen.class, screen, "queuedDialogues"));
            for (Object dialogue : dialogues) {
                java.lang.reflect.Method lines = dialogue.getClass().getDeclaredMethod("lines");
                // lines is not public, so it is called by reflection. Each line is trimmed before
                // comparing.
                lines.setAccessible(true);
                for (String line : (String[]) lines.invoke(dialogue)) {
                    result.add(line.trim());
                }
            }
            return result;
        });
    }

    /** The music that the sound handler plays now. */
    public static AudioCue music() {
        try {
            return (AudioCue) field(SoundHandler.class, Alronia.getSoundHandler(), "music");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static void assertContains(List<String> lines, String expected) {
        assertTrue(lines.contains(expected), () -> lines + " does not hold '" + expected + "'");
    }
}
