package com.alronia.script;

/**
 * Represents a variable of the Sunscript language. Its value is kept as a string, like every value in SunScript.
 */
public class Variable {

    private final String name;
    private String value = "null";

    public Variable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
