package com.alronia.io;

import com.alronia.Alronia;
import com.alronia.render.screen.Screen;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps track of the pressed keys. Registers itself with AWT's keyboard focus manager when the class is
 * initialized, so every key event of the game window passes through it.
 */
public final class Keyboard {

    private Keyboard() {}

    private static final Set<Integer> pressedKeys = new HashSet<>();

    static {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(event -> {
            int keyCode = event.getKeyCode();
            if (event.getID() == KeyEvent.KEY_PRESSED) {
                if (pressedKeys.add(keyCode)) fireKeyEvent(keyCode);
            } else if (event.getID() == KeyEvent.KEY_RELEASED) {
                pressedKeys.remove(keyCode);
            }
            return false;
        });
    }

    private static void fireKeyEvent(int keyCode) {
        Screen screen = Alronia.getCurrentScreen();
        if (screen != null) screen.keyTyped(keyCode);
        if (Alronia.getPlayer() != null) Alronia.getPlayer().onKey(keyCode);
    }

    public static boolean isKeyPressed(int keyCode) {
        return pressedKeys.contains(keyCode);
    }
}
