/*
 * Four movement directions, each tagged with a rotation index from 0 to 3.
 */
package com.alronia.game.player;

public enum MovementDirection {
    UP(0), DOWN(2), RIGHT(1), LEFT(3);

    public final int rotation;

    MovementDirection(int direction) {
        this.rotation = direction;
    }
}
