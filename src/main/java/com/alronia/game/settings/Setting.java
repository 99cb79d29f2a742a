/*
 * A setting with a current value and the array of allowed values.
 */
package com.alronia.game.settings;

public interface Setting<T> {

    T getValue();
    void setValue(T value);
    T[] getValues();
}
