package com.alronia.game.world.entity.ai;

import com.alronia.Alronia;
import com.alronia.game.player.Player;
import com.alronia.game.world.entity.EntityMoving;

/**
 * Tracks the player with an <code>Entity</code>. A fallback AI is used when the player is out of range.
 */
public class EntityAITracking implements EntityAI {
    private static final double root2 = Math.sqrt(2);
    private final int trackingDistance;
    private final EntityAI defaultAI;

    public EntityAITracking(int trackingDistance, EntityAI defaultAI) {
        this.trackingDistance = trackingDistance;
        this.defaultAI = defaultAI;
    }

    @Override
    public void move(EntityMoving entity) {
        final Player player = Alronia.getPlayer();

        // At exactly trackingDistance the entity still tracks; the fallback AI moves it only when
        // it is farther away.
        double distance = entity.getDistanceToEntity(player);
        if (distance > trackingDistance) {
            defaultAI.move(entity);
            return;
        }

        int deltaX = entity.getDistanceToEntityX(player);
        int deltaY = entity.getDistanceToEntityY(player);

        int speed = entity.getSpeed();
        final boolean goingTwoDirections = deltaX != 0 && deltaY != 0;

        // This mathematical shenanigans is so that the distance can never exceed the speed.
        if (goingTwoDirections) {
            // speed is an int, so the division truncates: a speed of 4 becomes 2 per axis, about
            // 2.83 along the diagonal.
            speed /= root2;
        }

        // Horizontal
        if (deltaX > 0) {
            entity.setRotation(1);
            entity.move(speed);
        } else if (deltaX < 0) {
            entity.setRotation(3);
            entity.move(speed);
        }

        // Vertical
        if (deltaY < 0) {
            entity.setRotation(0);
            entity.move(speed);
        } else if (deltaY > 0) {
            entity.setRotation(2);
            entity.move(speed);
        }
    }
}
