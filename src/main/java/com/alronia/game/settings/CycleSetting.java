/*
 * Keeps a fixed array of choices and an index into it; rotate steps the index forward and wraps
 * past the end back to zero.
 */
package com.alronia.game.settings;

public class CycleSetting<T> implements Setting<T> {

    private final T[] values;
    private int ptr = 0;

    @SafeVarargs
    public CycleSetting(T... values){
        this.values = values;
    }

    public void rotate(){
        ptr++;
        if(ptr >= values.length){
            ptr = 0;
        }
    }

    @Override
    public T getValue() {
        return values[ptr];
    }

    @Override
    public void setValue(T value) {
        // A value not in the array leaves the index unchanged, and with duplicates the last match
        // wins.
        for(int i = 0 ; i < values.length ; i++){
            if(values[i].equals(value)){
                ptr = i;
            }
        }
    }

    @Override
    public T[] getValues() {
        return values;
    }
}
