/*
 * Read and write access to an integer state value.
 */
package com.alronia.game.world;

public interface StateHolder {

    void setState(int state);
    int getState();
}
