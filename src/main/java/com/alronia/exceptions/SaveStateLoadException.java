/*
 * Save-state failure while loading; it can be caught as SaveStateException.
 */
package com.alronia.exceptions;

public class SaveStateLoadException extends SaveStateException {
    public SaveStateLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
