/*
 * Blue boss slime on the world map that chases the player when close and meanders near its spawn
 * point otherwise. It picks its texture from rotation and movement, and starts a battle against
 * one boss slime plus a pack of ordinary slimes.
 */
package com.alronia.game.world.entity.impl;

import com.alronia.game.combat.BattleInitiator;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.combat.characters.enemy.EnemyBossSlime;
import com.alronia.game.combat.characters.enemy.EnemySlime;
import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.ai.EntityAIMeander;
import com.alronia.game.world.entity.ai.EntityAITracking;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.utility.IOUtil;
import com.alronia.utility.RandomUtil;

public class EntityBossSlime extends EntityMoving implements BattleInitiator {
    public static final Texture idleDown;
    public static final Texture idleLeft;
    public static final Texture idleRight;
    public static final Texture idleUp;

    public static final Texture animationDown;
    public static final Texture animationRight;
    public static final Texture animationLeft;
    public static final Texture animationUp;

    static {
        // Idle poses are single PNG frames, while walking textures come from .ani files loaded
        // through IOUtil.tryLoadTexture; all eight are static and shared by every boss slime.
        String basePath = "/assets/textures/entity/slime/blue/";

        idleDown = StaticTexture.fromResource(basePath + "idleDown.png");
        idleLeft = StaticTexture.fromResource(basePath + "idleLeft.png");
        idleRight = StaticTexture.fromResource(basePath + "idleRight.png");
        idleUp = StaticTexture.fromResource(basePath + "idleUp.png");

        animationDown = IOUtil.tryLoadTexture(basePath + "WalkDown.ani");
        animationRight = IOUtil.tryLoadTexture(basePath + "WalkRight.ani");
        animationLeft = IOUtil.tryLoadTexture(basePath + "WalkLeft.ani");
        animationUp = IOUtil.tryLoadTexture(basePath + "WalkUp.ani");
    }

    public EntityBossSlime() {
        // Within a distance of 256 from the player it tracks them; farther away it meanders,
        // reverting any step that would take it more than 256 from its origin.
        super(new EntityAITracking(256, new EntityAIMeander(256)));
    }


    @Override
    public Texture getTexture() {
        // Rotation codes are 0 up, 1 right, 2 down, 3 left in both branches; any other value
        // throws IllegalStateException.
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
    public double getTileWidth() {
        return 2D;
    }

    @Override
    public double getTileHeight() {
        return 2D;
    }

    @Override
    public Enemy[] getEnemies() {
        int amountOfEnemies = RandomUtil.randomInRange(6, 10);
        // One extra slot holds the boss at index 0; if randomInRange returns 6, the array has 7
        // entries, the boss followed by six slimes at indices 1 to 6.
        Enemy[] e = new Enemy[amountOfEnemies + 1];
        e[0] = new EnemyBossSlime();
        for (int i = 1; i < amountOfEnemies + 1; i++) e[i] = new EnemySlime();
        return e;
    }
}
