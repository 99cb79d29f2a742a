package com.alronia.game.world.entity.ai;

import com.alronia.game.world.entity.EntityMoving;

/**
 * Static idle AI for <code>Entity</code> objects that do not move
 */
public class EntityAIStatic implements EntityAI {
    public static final EntityAIStatic INSTANCE = new EntityAIStatic();

    /**
     * Rotation 2 is the down or forward frame in the entity texture switches.
     */
    @Override
    public void move(EntityMoving e) {
        // Rotate so that we face forwards.
        e.setRotation(2);
    }
}
