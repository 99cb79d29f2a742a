/*
 * Save-state failure while saving; it can be caught as SaveStateException.
 */
package com.alronia.exceptions;

public class SaveStateSaveException extends SaveStateException {
    public SaveStateSaveException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
