/*
 * Drives a cultist enemy's turn with three tiers tried in order: a magic melee attack on a player
 * character on a surrounding tile, else a fireball at a player character within FIREBALL_RANGE,
 * else a walk toward the nearest player character. Each tier that acts queues its animation on the
 * cultist, sets its state to ANIMATION and returns, so at most one action is queued per call. The
 * walk picks the free tile closest to that player among those the TreePathfinder can reach within
 * the cultist's max movement.
 */
package com.alronia.game.combat.ai.impl;

import com.alronia.Alronia;
import com.alronia.game.combat.BattleMap;
import com.alronia.game.combat.ai.BattleAI;
import com.alronia.game.combat.ai.path.TreePathfinder;
import com.alronia.game.combat.animation.impl.AnimationAttack;
import com.alronia.game.combat.animation.impl.AnimationShoot;
import com.alronia.game.combat.animation.impl.AnimationWalk;
import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.game.combat.characters.CharacterState;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.combat.characters.PlayerControlledCharacter;
import com.alronia.game.combat.characters.enemy.EnemyCultist;
import com.alronia.game.combat.stats.DamageSource;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.utility.Coords;
import com.alronia.utility.IOUtil;
import com.alronia.utility.MathUtil;

import java.util.Comparator;

public class CultistAI implements BattleAI {

    /**
     * Compared against MathUtil.hyp of the offset: a player at offset (4,5) gives about 6.4 and
     * can be shot, while one at (5,5) gives about 7.07 and cannot.
     */
    public static final int FIREBALL_RANGE = 7;
    /**
     * Loaded once when the class initializes and shared by every cultist's fireball.
     */
    public static final Texture FIREBALL_TEXTURE = IOUtil.tryLoadTexture("/assets/textures/projectiles/magic_bolt.ani");

    @Override
    public void doMove(Enemy me, ScreenBattle screen, BattleMap map) {
        // Only checked when assertions are enabled; otherwise the cast below throws
        // ClassCastException for any other Enemy.
        assert me instanceof EnemyCultist;
        EnemyCultist cultist = (EnemyCultist) me;

        // Set once a surrounding player has been attacked, so the ranged and walking tiers are
        // skipped.
        boolean cancel = false;
        for (Coords pos : MathUtil.getSurroundings(cultist.getX(), cultist.getY(), false)) {
            // Surrounding coordinates past the map edge are dropped before characters are matched
            // against them.
            if (pos.x() < 0 || pos.x() >= map.getWidth() || pos.y() < 0 || pos.y() >= map.getHeight()) {
                continue;
            }

            var target = screen.streamCharacters(false)
                    .filter(PlayerControlledCharacter.class::isInstance)
                    .filter(e -> e.getX() == pos.x() && e.getY() == pos.y())
                    .findAny();

            if (!target.isEmpty()) {
                cultist.queueAnimation(new AnimationAttack(
                        cultist,
                        Alronia.getSettings().getAnimationSpeedSetting().getValue().millis,
                        target.get(),
                        DamageSource.MAGIC));
                cultist.setState(CharacterState.ANIMATION);
                cancel = true;
                break;
            }
        }

        if (cancel) {
            return;
        }

        // try ranged attack
        var rangedTarget = screen.streamCharacters(false)
                .filter(PlayerControlledCharacter.class::isInstance)
                .filter(e -> MathUtil.hyp(e.getX() - cultist.getX(), e.getY() - cultist.getY()) <= FIREBALL_RANGE)
                .findAny();
        // findAny takes whichever in-range player character the stream yields first, not the
        // nearest one.
        if (rangedTarget.isPresent()) {
            BattleParticipant target = rangedTarget.get();
            cultist.queueAnimation(new AnimationShoot(
                    FIREBALL_TEXTURE,
                    cultist,
                    target,
                    DamageSource.MAGIC,
                    Alronia.getSettings().getAnimationSpeedSetting().getValue().millis,
                    -90) {
                // The returned frame is always the cultist's attack texture; super.getFrame() is
                // still called first, so whatever it does each frame still happens.
                @Override
                public Texture getFrame() {
                    super.getFrame();
                    return cultist.getAttackTexture();
                }
            });
            cultist.setState(CharacterState.ANIMATION);
            return;
        }

        // move towards closest player character
        var closest = screen.streamCharacters(false)
                .filter(PlayerControlledCharacter.class::isInstance)
                .min(Comparator.comparingDouble(e -> MathUtil.hyp(e.getX() - cultist.getX(), e.getY() - cultist.getY())));
        if (closest.isEmpty()) {
            return;
        }

        // Positions of the characters from streamCharacters(true), used to skip tiles someone
        // already stands on.
        var occupied = screen.streamCharacters(true)
                .map(e -> new Coords(e.getX(), e.getY())).toList();

        // move towards that character
        Coords closestTile = null;
        TreePathfinder bestPath = null;
        double closestDistance = Double.MAX_VALUE;
        // One TreePathfinder is built per free, unoccupied tile, so the cost grows with the map
        // area.
        for (int x = 0; x < map.getWidth(); x++) {
            for (int y = 0; y < map.getHeight(); y++) {
                // Tiles whose checkCollision(null) is false are not walk targets.
                if (!map.getTile(x, y).checkCollision(null)) {
                    continue;
                }

                var pos = new Coords(x, y);
                if (occupied.contains(pos)) {
                    continue;
                }

                TreePathfinder pathfinder = new TreePathfinder(map, cultist.getX(), cultist.getY(), x, y, cultist.getMaxMovement());
                if (pathfinder.isReachable()) {
                    double distance = MathUtil.hyp(closest.get().getX() - x, closest.get().getY() - y);
                    // The strict comparison keeps the first tile found on a tie, in x-then-y
                    // order; e.g. with the player at (4,4), tile (4,5) at distance 1 beats (3,3)
                    // at about 1.41.
                    if (distance < closestDistance) {
                        closestDistance = distance;
                        closestTile = pos;
                        bestPath = pathfinder;
                    }
                }
            }
        }

        // When no free tile is reachable, the cultist has nothing queued and its state is
        // unchanged.
        if (closestTile != null) {
            cultist.queueAnimation(new AnimationWalk(bestPath, cultist, screen.getTileSize()));
            cultist.setState(CharacterState.ANIMATION);
        }
    }

}
