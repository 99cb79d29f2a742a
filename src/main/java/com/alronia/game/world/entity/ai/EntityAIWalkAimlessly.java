/*
 * Random-walk AI that alternates idle pauses with straight walks, keeping its state per instance.
 * While direction and amountToGo are -1 it waits for the wall-clock time in nextMovement, then
 * picks both; later calls each step once in that direction.
 */
package com.alronia.game.world.entity.ai;

import com.alronia.game.world.entity.EntityMoving;
import com.alronia.utility.RandomUtil;

public class EntityAIWalkAimlessly implements EntityAI {
    private int direction = -1;
    private int amountToGo = -1;
    private long nextMovement = System.currentTimeMillis();

    @Override
    public void move(EntityMoving entity) {
        if (direction == -1 || amountToGo == -1) {
            // Wait until we need to move.
            if (nextMovement <= System.currentTimeMillis()) {
                direction = RandomUtil.randomInRange(0, 3);
                amountToGo = RandomUtil.randomInRange(64, 256);
            }
        } else {
            entity.setRotation(direction);
            entity.move();
            amountToGo--;
            // A collision or a spent step count returns to idle, with the next walk delayed by a
            // randomInRange(2500, 7500) millisecond pause.
            if (entity.isCollided() || amountToGo <= 0) {
                direction = -1;
                amountToGo = -1;
                nextMovement = System.currentTimeMillis() + RandomUtil.randomInRange(2500, 7500);
            }
        }
    }

}
