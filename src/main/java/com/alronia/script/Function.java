package com.alronia.script;

/**
 * Represents a function of the Sunscript language.
 *
 * @param name - the identifier/name of the function
 * @param script - the sunscript code of the function
 * @param funcID - the ID of this function (counted up for event functions, -1 otherwise)
 */
public record Function(String name, String script, int funcID) {

}
