/*
 * Holds one mutable boolean and reports true and false as its possible values through the Setting
 * interface.
 */
package com.alronia.game.settings;

public class BooleanSetting implements Setting<Boolean> {

    /**
     * One shared array serves every getValues call.
     */
    private static final Boolean[] VALUES = {true, false};

    private boolean value;

    public BooleanSetting(boolean initial) {
        this.value = initial;
    }

    @Override
    public Boolean getValue() {
        return value;
    }

    @Override
    public void setValue(Boolean value) {
        this.value = value;
    }

    @Override
    public Boolean[] getValues() {
        return VALUES;
    }
}
