/*
 * Handles a ranged enemy's turn by finding the player character nearest by MathUtil.hyp distance.
 * If that player is within MathUtil.root2, the enemy searches a square of maxRadius around itself
 * for the nearest usable tile that is not within MathUtil.root2 of the player, and walks there if
 * a path exists. Otherwise it shoots a projectile at that player.
 */
package com.alronia.game.combat.ai.impl;

import com.alronia.Alronia;
import com.alronia.game.combat.BattleMap;
import com.alronia.game.combat.ai.BattleAI;
import com.alronia.game.combat.ai.path.TreePathfinder;
import com.alronia.game.combat.animation.impl.AnimationShoot;
import com.alronia.game.combat.animation.impl.AnimationWalk;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.combat.characters.PlayerControlledCharacter;
import com.alronia.game.combat.stats.DamageSource;
import com.alronia.game.world.tile.Tile;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.utility.Coords;
import com.alronia.utility.MathUtil;

import java.util.Comparator;

/**
 * Ranged enemy AI.
 * If the closest player character is adjacent to the enemy,
 * the enemy walks to a nearby free tile within its radius.
 * Otherwise the enemy shoots at that player character.
 */
public class RangedOnlyAI implements BattleAI {

    private final DamageSource damageSource;
    private final int maxRadius;

    /**
     * Rejects MELEE; any other damage source and any radius is accepted.
     */
    public RangedOnlyAI(DamageSource damageSource, int maxRadius) {
        if (damageSource == DamageSource.MELEE) {
            throw new IllegalArgumentException("Melee damage source should not be used for this AI");
        }
        this.damageSource = damageSource;
        this.maxRadius = maxRadius;
    }

    @Override
    public void doMove(Enemy me, ScreenBattle screen, BattleMap map) {
        // orElseThrow throws NoSuchElementException when no player character is on the screen.
        PlayerControlledCharacter closest = (PlayerControlledCharacter) screen.streamCharacters(false)
                .filter(b -> b instanceof PlayerControlledCharacter)
                .min(Comparator.comparingDouble(b -> MathUtil.hyp(b.getX() - me.getX(), b.getY() - me.getY())))
                .orElseThrow();
        double distance = MathUtil.hyp(closest.getX() - me.getX(), closest.getY() - me.getY());

        if (distance <= MathUtil.root2) {
            // move to a nearby free tile
            Coords bestCoords = null;
            // The bounds are half-open: with maxRadius 3 and the enemy at x=5, x runs from 2 to 7,
            // never 8.
            for (int x = me.getX() - maxRadius; x < me.getX() + maxRadius; x++) {
                for (int y = me.getY() - maxRadius; y < me.getY() + maxRadius; y++) {
                    Tile tile = map.getTile(x, y);
                    // Skips EMPTY tiles, tiles whose tile entity fails checkCollision(null), and
                    // tiles still within MathUtil.root2 of the player.
                    if (tile.equals(Tile.EMPTY) || (tile.hasTileEntity() && !tile.getTileEntity().checkCollision(null))
                            || MathUtil.hyp(closest.getX() - x, closest.getY() - y) <= MathUtil.root2) {
                        continue;
                    }

                    double tileDistance = MathUtil.hyp(me.getX() - x, me.getY() - y);
                    // distance starts as the gap to the player, so a tile is only taken if it is
                    // no farther from the enemy than that gap, and each later pick must be no
                    // farther than the last; on ties the later tile wins.
                    if (tileDistance <= distance) {
                        distance = tileDistance;
                        bestCoords = new Coords(x, y);
                    }
                }
            }

            if (bestCoords != null) {
                // The path budget is the squared distance truncated to int; e.g. a chosen tile at
                // distance 1 allows a path of length 1.
                TreePathfinder path = new TreePathfinder(map, me.getX(), me.getY(), bestCoords.x(), bestCoords.y(), (int) (distance * distance));
                if (path.isReachable()) me.queueAnimation(new AnimationWalk(path, me, screen.getTileSize()));
            }
        } else {
            // shoot at player
            me.queueAnimation(new AnimationShoot(
                    me.getProjectileTexture(), me, closest, damageSource,
                    (int) (Alronia.getSettings().getAnimationSpeedSetting().getValue().millis * 0.25f)));
        }
    }

}
