/*
 * Runs a melee enemy's turn by building, for each player character, the shortest TreePathfinder
 * path within the enemy's max movement to one of that character's surrounding tiles. When at least
 * one player character has such a path, one map entry is taken, and a walk followed by an attack
 * with the configured damage source is queued. When none does, the enemy walks toward the player
 * character nearest by MathUtil.hyp distance, ending at the first reachable walkable tile in order
 * of closeness to it.
 */
package com.alronia.game.combat.ai.impl;

import com.alronia.Alronia;
import com.alronia.game.combat.BattleMap;
import com.alronia.game.combat.ai.BattleAI;
import com.alronia.game.combat.ai.path.TreePathfinder;
import com.alronia.game.combat.animation.impl.AnimationAttack;
import com.alronia.game.combat.animation.impl.AnimationWalk;
import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.game.combat.characters.CharacterState;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.combat.characters.PlayerControlledCharacter;
import com.alronia.game.combat.stats.DamageSource;
import com.alronia.game.world.tile.Tile;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.utility.Coords;
import com.alronia.utility.MathUtil;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Melee generic enemy AI
 *
 * Simplest algorithm: find the shortest path from enemy to a tile next to each player (obstructions considered),
 * and take one of them. Once at destination, attack with melee or magic damage depending on the source defined
 *
 * Expected behavior: melee
 */
public class SimpleBraindeadAI implements BattleAI {

    /**
     * Passed unchanged to every queued AnimationAttack.
     */
    private final DamageSource damageSource;

    public SimpleBraindeadAI(DamageSource damageSource) {
        // Only RANGED is rejected; MELEE, MAGIC and any other source are accepted.
        if (damageSource == DamageSource.RANGED) {
            throw new IllegalStateException("SimpleBraindeadAI should not be used for ranged units");
        }
        this.damageSource = damageSource;
    }

    @Override
    public void doMove(Enemy me, ScreenBattle screen, BattleMap map) {
        // Position and movement are read once, before any animation is queued, so all paths start
        // from the turn's starting tile.
        int myX = me.getX();
        int myY = me.getY();
        int maxTileMovement = me.getMaxMovement();

        // find the shortest path to each player character
        Map<PlayerControlledCharacter, TreePathfinder> targets = new HashMap<>();
        screen.streamCharacters(false)
                .filter(e -> e instanceof PlayerControlledCharacter)
                .forEach(e -> {
                    TreePathfinder bestPathToEntity = null;

                    for (Coords c : MathUtil.getSurroundings(e.getX(), e.getY(), false)) {
                        // Surrounding tiles past the map edge are skipped before any pathfinder is
                        // built for them.
                        if (c.x() < 0 || c.x() >= map.getWidth() || c.y() < 0 || c.y() >= map.getHeight()) {
                            continue;
                        }

                        TreePathfinder pathfinder = new TreePathfinder(map, myX, myY, c.x(), c.y(), maxTileMovement);
                        if (!pathfinder.isReachable()) {
                            continue;
                        }
                        if (bestPathToEntity == null) {
                            bestPathToEntity = pathfinder;
                        } else if (pathfinder.getPathLength() <= bestPathToEntity.getPathLength()) {
                            bestPathToEntity = pathfinder;
                        }
                    }
                    // Players with no reachable surrounding tile get no entry, so an empty map
                    // means nobody can be reached this turn.
                    if (bestPathToEntity != null) {
                        targets.put((PlayerControlledCharacter) e, bestPathToEntity);
                    }
                });

        // pick any reachable target
        if (!targets.isEmpty()) {
            // The HashMap's iteration order decides the pick, so the chosen target is not
            // necessarily the nearest or weakest.
            var selected = targets.entrySet().stream().findAny().get();

            me.queueAnimation(new AnimationWalk(selected.getValue(), me, screen.getTileSize()));
            // Queued after the walk so the strike happens from the reached tile.
            me.queueAnimation(new AnimationAttack(me, Alronia.getSettings().getAnimationSpeedSetting().getValue().millis, selected.getKey(), damageSource));
            me.setState(CharacterState.ANIMATION);
        } else {
            // better than nothing I guess, I know it doesnt choose the shortest path,
            // but its something
            Optional<BattleParticipant> closest = screen.streamCharacters(false).filter(e -> e instanceof PlayerControlledCharacter)
                    .min(Comparator.comparingDouble(e -> MathUtil.hyp(e.getX() - me.getX(), e.getY() - me.getY())));
            // If no player character exists, nothing is queued and the state stays unchanged.
            closest.ifPresent(target -> {
                List<Coords> coords = new LinkedList<>();
                for (int x = 0; x < map.getWidth(); x++) {
                    for (int y = 0; y < map.getHeight(); y++) {
                        Tile tile = map.getTile(x, y);
                        // Keeps tiles that pass checkCollision(null) and are not EMPTY as
                        // candidates.
                        if (tile.checkCollision(null) && !tile.equals(Tile.EMPTY)) {
                            coords.add(new Coords(x, y));
                        }
                    }
                }
                // List.sort is stable, so tiles equally far from the target keep their x-then-y
                // scan order.
                coords.sort(Comparator.comparingDouble(c -> MathUtil.hyp(c.x() - target.getX(), c.y() - target.getY())));
                // Pathfinders are built in sorted order until one is reachable; e.g. with the
                // target at (4,4), tile (4,5) at distance 1 is tried before (3,3) at about 1.41.
                for (Coords possibleTile : coords) {
                    TreePathfinder path = new TreePathfinder(map, me.getX(), me.getY(),
                            possibleTile.x(), possibleTile.y(), maxTileMovement);
                    if (path.isReachable()) {
                        me.queueAnimation(new AnimationWalk(path, me, screen.getTileSize()));
                        me.setState(CharacterState.ANIMATION);
                        // If no tile is reachable, the enemy stays put with nothing queued.
                        break;
                    }
                }
            });
        }
    }

}
