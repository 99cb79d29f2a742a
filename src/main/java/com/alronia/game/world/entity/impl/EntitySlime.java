/*
 * Green slime world entity that, unless marked static, chases the nearby player and otherwise
 * meanders around its spawn point. It is drawn from idle frames and seven-frame walking loops, and
 * starts a battle against a group of ordinary slimes. The textures are class-level constants
 * loaded once, shared by all instances, and chosen for each frame from rotation and movement.
 */
package com.alronia.game.world.entity.impl;

import com.alronia.game.combat.BattleInitiator;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.combat.characters.enemy.EnemySlime;
import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.ai.EntityAIMeander;
import com.alronia.game.world.entity.ai.EntityAIStatic;
import com.alronia.game.world.entity.ai.EntityAITracking;
import com.alronia.io.resources.textures.LoopingAnimation;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.utility.IOUtil;
import com.alronia.utility.RandomUtil;

public class EntitySlime extends EntityMoving implements BattleInitiator {
    public static final Texture idleDown;
    public static final Texture idleLeft;
    public static final Texture idleRight;
    public static final Texture idleUp;

    public static final Texture animationDown;
    public static final Texture animationRight;
    public static final Texture animationLeft;
    public static final Texture animationUp;

    static {
        // The folder layout matches the blue boss slime's, but every walk animation here is
        // assembled from PNG frames rather than .ani files.
        String basePath = "/assets/textures/entity/slime/green/";

        idleDown = StaticTexture.fromResource(basePath + "idleDown.png");
        idleLeft = StaticTexture.fromResource( basePath + "idleLeft.png");
        idleRight = StaticTexture.fromResource(basePath + "idleRight.png");
        idleUp = StaticTexture.fromResource(basePath + "idleUp.png");

        // Frame order is idle, 1, 2, 3, 4, 1, idle, so the cycle starts and ends on the resting
        // pose and passes back through frame 1; fromResource is called again for down_1 and
        // idleDown rather than reusing one reference.
        animationDown = new LoopingAnimation(6,
                StaticTexture.fromResource(basePath + "idleDown.png"),
                StaticTexture.fromResource(basePath + "down_1.png"),
                StaticTexture.fromResource(basePath + "down_2.png"),
                StaticTexture.fromResource(basePath + "down_3.png"),
                StaticTexture.fromResource(basePath + "down_4.png"),
                StaticTexture.fromResource(basePath + "down_1.png"),
                StaticTexture.fromResource(basePath + "idleDown.png"));

        // Right, left and up follow the same seven-frame pattern with their own file prefixes.
        animationRight = new LoopingAnimation(6,
                StaticTexture.fromResource(basePath + "idleRight.png"),
                StaticTexture.fromResource(basePath + "right_1.png"),
                StaticTexture.fromResource(basePath + "right_2.png"),
                StaticTexture.fromResource(basePath + "right_3.png"),
                StaticTexture.fromResource(basePath + "right_4.png"),
                StaticTexture.fromResource(basePath + "right_1.png"),
                StaticTexture.fromResource(basePath + "idleRight.png"));

        animationLeft = new LoopingAnimation(6,
                StaticTexture.fromResource(basePath + "idleLeft.png"),
                StaticTexture.fromResource(basePath + "left_1.png"),
                StaticTexture.fromResource(basePath + "left_2.png"),
                StaticTexture.fromResource(basePath + "left_3.png"),
                StaticTexture.fromResource(basePath + "left_4.png"),
                StaticTexture.fromResource(basePath + "left_1.png"),
                StaticTexture.fromResource(basePath + "idleLeft.png"));

        animationUp = new LoopingAnimation(6,
                StaticTexture.fromResource(basePath + "idleUp.png"),
                StaticTexture.fromResource(basePath + "up_1.png"),
                StaticTexture.fromResource(basePath + "up_2.png"),
                StaticTexture.fromResource(basePath + "up_3.png"),
                StaticTexture.fromResource(basePath + "up_4.png"),
                StaticTexture.fromResource(basePath + "up_1.png"),
                StaticTexture.fromResource(basePath + "idleUp.png"));
    }

    public EntitySlime(String meta) {
        // With tag static set to true the slime only turns to face down. Otherwise it tracks the
        // player within 256 and falls back to EntityAIMeander, which reverts any step ending more
        // than 512 from the origin, twice the boss slime's 256.
        super(IOUtil.hasTag(meta, "static", "true")
                ? new EntityAIStatic()
                : new EntityAITracking(256, new EntityAIMeander(512))
        );
    }


    @Override
    public Texture getTexture() {
        // Codes 0 to 3 map to up, right, down and left in both branches; the default throws
        // IllegalStateException.
        if (!isMoving()) {
            return switch (getRotation()) {
                case 0 -> idleUp;
                case 1 -> idleRight;
                case 2 -> idleDown;
                case 3 -> idleLeft;
                default -> throw new IllegalStateException("Illegal Entity Rotation");
            };
        } else {
            return switch (getRotation()) {
                case 0 -> animationUp;
                case 1 -> animationRight;
                case 2 -> animationDown;
                case 3 -> animationLeft;
                default -> throw new IllegalStateException("Illegal Entity Rotation");
            };
        }
    }

    @Override
    public Enemy[] getEnemies() {
        // The array length equals the roll, with no boss slot; a roll of 3 gives EnemySlime
        // objects at indices 0, 1 and 2.
        int amountOfEnemies = RandomUtil.randomInRange(2, 5);
        Enemy[] e = new Enemy[amountOfEnemies];
        for (int i = 0; i < amountOfEnemies; i++) e[i] = new EnemySlime();
        return e;
    }
}
