package com.alronia.exceptions;

/**
 *    Thrown when an identifier is not found.
 */
public class IdentifierNotRegisteredException extends RuntimeException {
    /**
     * Unchecked. AchievementManager logs one of these instead of throwing it.
     */
    public IdentifierNotRegisteredException(String message) {
        super(message);
    }
}
