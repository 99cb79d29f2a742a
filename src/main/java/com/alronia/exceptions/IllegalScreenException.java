package com.alronia.exceptions;

import com.alronia.Alronia;
import com.alronia.render.screen.Screen;

/**
 *    Thrown when an action is attempted on a {@link Screen},
 *    but the current screen is not an instance of the expected type.
 */
public class IllegalScreenException extends RuntimeException {
    public IllegalScreenException(Class<? extends Screen> should) {
        // Only build this while a screen is shown, because the message reads the current screen's
        // class.
        super("Illegal screen! Should be " + should.getName() + " but is " + Alronia.getCurrentScreen().getClass().getName());
    }
}
