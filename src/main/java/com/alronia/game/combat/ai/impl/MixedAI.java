/*
 * Lets an enemy walk next to a player character and strike it when a reachable surrounding tile
 * exists, and otherwise hands the turn to a RangedOnlyAI. It checks every surrounding tile of
 * every player character for the shortest TreePathfinder path within the enemy's max movement,
 * then queues a walk followed by an attack.
 */
package com.alronia.game.combat.ai.impl;

import com.alronia.Alronia;
import com.alronia.game.combat.BattleMap;
import com.alronia.game.combat.ai.BattleAI;
import com.alronia.game.combat.ai.path.TreePathfinder;
import com.alronia.game.combat.animation.impl.AnimationAttack;
import com.alronia.game.combat.animation.impl.AnimationWalk;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.combat.characters.PlayerControlledCharacter;
import com.alronia.game.combat.stats.DamageSource;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.utility.Coords;
import com.alronia.utility.MathUtil;

import java.util.List;

/**
 * Attempts melee placement on player and attacks. If not available, uses
 * normal ranged AI
 */
public class MixedAI implements BattleAI {

    private final DamageSource damageSource;
    private final RangedOnlyAI rangedAI;

    public MixedAI(DamageSource damageSource) {
        this.damageSource = damageSource;
        // With a radius of -1, the ranged AI's tile search runs no iterations, so this fallback
        // only ever shoots or queues nothing.
        this.rangedAI = new RangedOnlyAI(damageSource, -1);
    }

    @Override
    public void doMove(Enemy me, ScreenBattle screen, BattleMap map) {
        List<PlayerControlledCharacter> targets = screen.streamCharacters(false)
                .filter(c -> c instanceof PlayerControlledCharacter)
                .map(c -> (PlayerControlledCharacter) c)
                .toList();

        PlayerControlledCharacter bestTarget = null;
        TreePathfinder bestPath = null;
        int distance = Integer.MAX_VALUE;
        for (PlayerControlledCharacter c : targets) {
            for (Coords pos : MathUtil.getSurroundings(c.getX(), c.getY(), false)) {
                TreePathfinder path = new TreePathfinder(map, me.getX(), me.getY(), pos.x(), pos.y(), me.getMaxMovement());

                if (!path.isReachable()) {
                    continue;
                }

                // Using <= lets a later candidate of equal length replace the current best, so
                // ties go to the last target and tile checked.
                if (path.getPathLength() <= distance) {
                    distance = path.getPathLength();
                    bestTarget = c;
                    bestPath = path;
                }
            }
        }

        // melee
        if (bestTarget != null && distance <= me.getMaxMovement()) {
            me.queueAnimation(new AnimationWalk(bestPath, me, screen.getTileSize()));
            // Any damage source other than MAGIC, including RANGED, becomes MELEE for the strike;
            // it is queued after the walk so it plays once the enemy arrives.
            me.queueAnimation(new AnimationAttack(me, Alronia.getSettings().getAnimationSpeedSetting().getValue().millis, bestTarget, damageSource == DamageSource.MAGIC ? DamageSource.MAGIC : DamageSource.MELEE));
        } else {
            // ranged otherwise
            rangedAI.doMove(me, screen, map);
        }
    }
}
