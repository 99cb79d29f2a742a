/*
 * Cultist world entity that either stands still or hunts the player, drawn from idle sprites and
 * two-frame walking loops, and that opens a battle with a small group of cultist enemies.
 */
package com.alronia.game.world.entity.impl;

import com.alronia.game.combat.BattleInitiator;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.combat.characters.enemy.EnemyCultist;
import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.ai.EntityAIStatic;
import com.alronia.game.world.entity.ai.EntityAITracking;
import com.alronia.game.world.entity.ai.EntityAIWalkAimlessly;
import com.alronia.io.resources.textures.LoopingAnimation;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.utility.IOUtil;
import com.alronia.utility.RandomUtil;
import com.alronia.utility.Util;

public class EntityCultist extends EntityMoving implements BattleInitiator {
    public static final Texture idleForward;
    public static final Texture idleLeft;
    public static final Texture idleRight;
    public static final Texture idleUp;

    public static final Texture animationForward;
    public static final Texture animationLeft;
    public static final Texture animationRight;
    public static final Texture animationUp;

    static {
        String basePath = "/assets/textures/entity/cultist/";

        // Rotation 2 is drawn with the forward images and rotation 0 with the backward images, so
        // idleUp is loaded from the backward file.
        idleForward = StaticTexture.fromResource(basePath + "cultist_forward_idle.png");
        idleLeft = StaticTexture.fromResource(basePath + "cultist_left_idle.png");
        idleRight = StaticTexture.fromResource(basePath + "cultist_right_idle.png");
        idleUp = StaticTexture.fromResource(basePath + "cultist_backward_idle.png");

        // Each walking animation is a LoopingAnimation built from two numbered frames of the same
        // facing, created once here and shared by all cultists.
        animationForward = new LoopingAnimation(2,
                StaticTexture.fromResource(basePath + "cultist_forward_1.png"),
                StaticTexture.fromResource(basePath + "cultist_forward_2.png"));

        animationRight = new LoopingAnimation(2,
                StaticTexture.fromResource(basePath + "cultist_right_1.png"),
                StaticTexture.fromResource(basePath + "cultist_right_2.png"));

        animationLeft = new LoopingAnimation(2,
                StaticTexture.fromResource(basePath + "cultist_left_1.png"),
                StaticTexture.fromResource(basePath + "cultist_left_2.png"));

        animationUp = new LoopingAnimation(2,
                StaticTexture.fromResource(basePath + "cultist_backward_1.png"),
                StaticTexture.fromResource(basePath + "cultist_backward_2.png"));
    }


    /**
     * When IOUtil.hasTag finds tag static with value true, the AI only sets rotation 2, so the
     * cultist stays put facing forward. Otherwise it tracks the player within 256 and wanders with
     * EntityAIWalkAimlessly; that AI keeps its timer and step count in its own fields, so each
     * cultist needs its own instance, as built here.
     */
    public EntityCultist(String meta) {
        super(IOUtil.hasTag(meta, "static", "true")
                ? new EntityAIStatic()
                : new EntityAITracking(256, new EntityAIWalkAimlessly())
        );
    }


    @Override
    public Texture getTexture() {
        // Not moving selects an idle frame, moving selects a looping animation; a rotation outside
        // 0 to 3 throws IllegalStateException.
        if (!isMoving()) {
            return switch (getRotation()) {
                case 0 -> idleUp;
                case 1 -> idleRight;
                case 2 -> idleForward;
                case 3 -> idleLeft;
                default -> throw new IllegalStateException("Illegal Entity Rotation");
            };
        } else {
            return switch (getRotation()) {
                case 0 -> animationUp;
                case 1 -> animationRight;
                case 2 -> animationForward;
                case 3 -> animationLeft;
                default -> throw new IllegalStateException("Illegal Entity Rotation");
            };
        }
    }


    @Override
    public Enemy[] getEnemies() {
        // The count comes from randomInRange(2, 3), and Util.makeArray receives the EnemyCultist
        // class and constructor reference to build the array.
        return Util.makeArray(EnemyCultist.class, RandomUtil.randomInRange(2, 3), EnemyCultist::new);
    }
}
