/*
 * Holds global mouse state in static fields: the pointer position and a pressed flag for each
 * button, indexed by the LEFT_BUTTON, SCROLL_WHEEL and RIGHT_BUTTON codes. Clicks are forwarded to
 * the screen that Alronia reports as current, if there is one.
 */
package com.alronia.io;

import com.alronia.Alronia;
import com.alronia.render.screen.Screen;

public final class Mouse {

    private Mouse() {}

    public static final int LEFT_BUTTON = 1;
    public static final int SCROLL_WHEEL = 2;
    public static final int RIGHT_BUTTON = 3;

    /**
     * Four slots let codes 1 to 3 index directly; slot 0 is not named by any constant.
     */
    private static final boolean[] buttonStates = new boolean[4];
    private static int mouseX, mouseY;

    public static void fireClickEvent(int button) {
        Screen screen = Alronia.getCurrentScreen();
        if(screen != null) screen.mouseClicked0(button);
    }

    public static int getMouseX() {
        return mouseX;
    }

    public static int getMouseY() {
        return mouseY;
    }

    public static void setMouseY(int y) {
        mouseY = y;
    }

    public static void setMouseX(int x) {
        mouseX = x;
    }

    public static void setButtonState(int button, boolean state) {
        try {
            buttonStates[button] = state;
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger logger = Alronia.getLogger();
            logger.log("Tried to set a not registered mouse button state. See below for details");
            logger.log(e);
        }
    }

    public static boolean getButtonState(int button) {
        try {
            return buttonStates[button];
        } catch(ArrayIndexOutOfBoundsException e) {
            Logger logger = Alronia.getLogger();
            logger.log("Tried to access a not registered mouse button state. See below for details");
            logger.log(e);
            // An unknown button code reads as not pressed.
            return false;
        }
    }
}
