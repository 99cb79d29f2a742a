package com.alronia.game.world.entity.ai;

import com.alronia.game.world.entity.EntityMoving;

/**
 * Used for deciding where/how an <code>Entity</code> should move
 */
public interface EntityAI {
    /**
     * Makes the passed entity move
     *
     * @param e Entity to move
     */
    void move(EntityMoving e);
}
