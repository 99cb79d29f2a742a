package com.alronia.game.world.entity.ai;

import com.alronia.game.world.entity.EntityMoving;
import com.alronia.utility.RandomUtil;

/**
 * Meanders an <code>Entity</code> around its origin
 */
public class EntityAIMeander implements EntityAI {
    /**
     * A step that ends exactly at maxDistanceFromOrigin is kept; only a step that ends farther
     * from the origin is undone.
     */
    private final int maxDistanceFromOrigin;

    public EntityAIMeander(int maxDistanceFromOrigin) {
        this.maxDistanceFromOrigin = maxDistanceFromOrigin;
    }

    @Override
    public void move(EntityMoving entity) {
        // Occasionally change directions while gently walking around its origin
        if (RandomUtil.booleanFromChance(1)) {
            entity.setRotation(RandomUtil.randomInRange(0, 3));
        }
        // The position is saved before moving so that a step out of range can be reverted.
        int oldX = entity.getX();
        int oldY = entity.getY();
        entity.move();

        // If our new location is too far from the origin...
        if (entity.getDistanceTo(entity.getOriginX(), entity.getOriginY()) > maxDistanceFromOrigin) {
            // Revert the change
            entity.setPosition(oldX, oldY);
            // And pick a new random direction
            entity.setRotation(RandomUtil.randomInRange(0, 3));
        }
    }
}
