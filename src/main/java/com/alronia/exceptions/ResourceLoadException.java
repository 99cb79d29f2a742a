/*
 * Unchecked resource-load failure; its constructor takes the cause before the detail.
 */
package com.alronia.exceptions;

public class ResourceLoadException extends RuntimeException {

    public ResourceLoadException(Throwable cause, String detail) {
        super(detail, cause);
    }
}
