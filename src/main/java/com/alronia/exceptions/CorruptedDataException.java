/*
 * Unchecked exception for corrupt data; its constructor takes the cause before the message.
 */
package com.alronia.exceptions;

public class CorruptedDataException extends RuntimeException {
    public CorruptedDataException(Throwable cause, String message) {
        super(message, cause);
    }
}
