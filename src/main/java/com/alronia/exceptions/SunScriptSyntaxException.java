/*
 * Unchecked SunScript syntax error; noSuchVar("x") gives the message "No such variable (x)".
 */
package com.alronia.exceptions;

public class SunScriptSyntaxException extends RuntimeException {
    public SunScriptSyntaxException(String message) {
        super(message);
    }

    public static SunScriptSyntaxException noSuchVar(String var) {
        return new SunScriptSyntaxException("No such variable (" + var + ')');
    }
}
