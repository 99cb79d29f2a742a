/*
 * Unchecked base type for save-state failures, holding a message and a cause.
 */
package com.alronia.exceptions;

public class SaveStateException extends RuntimeException {

    public SaveStateException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
