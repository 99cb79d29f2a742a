/*
 * Player-driven battle unit. startTurn clears the selected ability, marker cache and defend bonus,
 * re-enables actions and sets AWAITING; tileClicked then turns a click into a selected ability's
 * handler, a walk, a ranged shot, or a walk followed by a melee attack, each queued as animations
 * with the state switched to ANIMATION, and the unit becomes DONE when the queue empties.
 * getMarkerTexture applies the same reach rules to choose a hover marker, caching the answer per
 * tile. Abilities are the constructor list plus those granted by items in the character inventory
 * when the unit is built.
 */
package com.alronia.game.combat.characters;

import com.alronia.Alronia;
import com.alronia.game.combat.BattleMap;
import com.alronia.game.combat.ability.BattleAbility;
import com.alronia.game.combat.ai.path.TreePathfinder;
import com.alronia.game.combat.animation.impl.AnimationAttack;
import com.alronia.game.combat.animation.impl.AnimationWalk;
import com.alronia.game.combat.stats.Attribute;
import com.alronia.game.combat.stats.DamageSource;
import com.alronia.game.combat.stats.EntityStats;
import com.alronia.game.combat.stats.StatsAmplifier;
import com.alronia.game.inventory.Inventory;
import com.alronia.game.item.AbilityProvidingItem;
import com.alronia.game.item.Item;
import com.alronia.game.world.tile.Tile;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.utility.Coords;
import com.alronia.utility.MathUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract non-sealed class PlayerControlledCharacter extends BattleParticipant {
    // Adds ceil(level / 2) to DEFENSE and RESISTANCE and nothing else: level 5 gives 3. Registered
    // by defend and removed at the unit's next startTurn.
    private final StatsAmplifier DEFEND;
    protected final DamageSource defaultDamageSource;
    protected final List<BattleAbility> abilities = new ArrayList<>();
    private final Inventory characterInv;
    private BattleAbility selectedAbility = null;
    private boolean defending;
    // Reset to true on each startTurn; this class only stores it, and other code changes it
    // through setCanDoAction.
    private boolean canDoAction = true;

    protected PlayerControlledCharacter(final EntityStats stats, final DamageSource defaultDamageSource, final String name, final Texture profilePic, final Inventory characterInv, final List<BattleAbility> abilities, final int level) {
        super(stats, name, profilePic);
        this.defaultDamageSource = defaultDamageSource;
        this.characterInv = characterInv;
        DEFEND = stat -> {
            if (stat == Attribute.DEFENSE || stat == Attribute.RESISTANCE) {
                return (int) Math.ceil(level / 2.0f);
            }
            return 0;
        };
        this.abilities.addAll(abilities);
        // The inventory is scanned once here; items added later grant no abilities to this unit.
        for (int i = 0; i < characterInv.getSize(); ++i) {
            final Item item = characterInv.getSlot(i).getItem();
            if (item != null && item instanceof AbilityProvidingItem api) {
                this.abilities.addAll(api.getAbilities());
            }
        }
    }

    public void tileClicked(final Tile tile, final int tileX, final int tileY, final BattleParticipant entity, final BattleMap map) {
        final Optional<ScreenBattle> optScreen = Alronia.getScreenIfInstance(ScreenBattle.class);
        if (optScreen.isEmpty()) {
            return;
        }
        final ScreenBattle screen = optScreen.get();
        // Clicks are ignored while animating, after finishing the turn or when dead.
        if (this.getState() != CharacterState.AWAITING) {
            return;
        }
        if (this.selectedAbility != null) {
            // A selected ability takes over the whole click, including clicks on units and on the
            // unit's own tile.
            this.selectedAbility.onTileClicked(tileX, tileY, screen, entity, tile, this);
        } else {
            if (tileX == this.getX() && tileY == this.getY()) {
                return;
            }
            final int maxMovement = this.getMaxMovement();
            if (entity == null) {
                // Pathfinding is limited to getMaxMovement, so a target farther away is reported
                // unreachable and the click does nothing.
                final TreePathfinder path = new TreePathfinder(map, this.getX(), this.getY(), tileX, tileY, maxMovement);
                if (!path.isReachable()) {
                    return;
                }
                this.queueAnimation(new AnimationWalk(path, this, Alronia.getScreenIfInstance(ScreenBattle.class).orElseThrow(IllegalStateException::new).getTileSize()));
                this.setState(CharacterState.ANIMATION);
            } else {
                // Clicking a friendly unit does nothing.
                if (entity instanceof PlayerControlledCharacter) {
                    return;
                }
                // Ranged units never move to attack; a target beyond getRangedDistance makes the
                // click do nothing.
                if (this instanceof PlayerControlledCharacterRanged shooter) {
                    final double distance = MathUtil.hyp((entity.getX() - this.getX()), entity.getY() - this.getY());
                    if (distance <= shooter.getRangedDistance()) {
                        shooter.attackRanged(entity);
                    }
                    return;
                }
                // Already next to the target: attack in place without walking.
                for (final Coords surrounding : MathUtil.getSurroundings(entity.getX(), entity.getY(), false)) {
                    if (surrounding.equals(new Coords(this.getX(), this.getY()))) {
                        this.queueAnimation(new AnimationAttack(this, Alronia.getSettings().getAnimationSpeedSetting().getValue().millis, entity, this.defaultDamageSource));
                        this.setState(CharacterState.ANIMATION);
                        return;
                    }
                }
                // Among the target's reachable neighbours, the shortest path wins; on a tie the
                // later one replaces the earlier, since only strictly longer paths are skipped.
                TreePathfinder bestPath = null;
                for (final Coords position : MathUtil.getSurroundings(entity.getX(), entity.getY(), false)) {
                    final TreePathfinder toPos = new TreePathfinder(map, this.getX(), this.getY(), position.x(), position.y(), maxMovement);
                    if (!toPos.isReachable()) {
                        continue;
                    }
                    if (bestPath == null) {
                        bestPath = toPos;
                    } else {
                        if (toPos.getPathLength() > bestPath.getPathLength()) {
                            continue;
                        }
                        bestPath = toPos;
                    }
                }
                // The walk is queued before the attack, so the attack plays from the new tile; if
                // no neighbour is reachable, nothing is queued and the unit stays AWAITING.
                if (bestPath != null) {
                    this.queueAnimation(new AnimationWalk(bestPath, this, Alronia.getScreenIfInstance(ScreenBattle.class).orElseThrow(IllegalStateException::new).getTileSize()));
                    this.queueAnimation(new AnimationAttack(this, Alronia.getSettings().getAnimationSpeedSetting().getValue().millis, entity, this.defaultDamageSource));
                    this.setState(CharacterState.ANIMATION);
                }
            }
        }
    }

    @Override
    protected void animationsCompleteCallback() {
        this.setState(CharacterState.DONE);
    }

    @Override
    public int getMaxMovement() {
        // Player units move half again as far as their MOVE value, truncated: MOVE 5 gives 7.
        return (int) (this.stats.getValue(Attribute.MOVE) * 1.5);
    }

    @Override
    public void startTurn(final BattleMap map) {
        this.selectedAbility = null;
        this.setState(CharacterState.AWAITING);
        this.canDoAction = true;
        // The unit may have moved since the last turn, so cached reach results no longer apply.
        this.cachedMarkerTexture = null;
        if (this.defending) {
            // The defend bonus thus lasts through other units' turns and ends only when this
            // unit's own next turn begins.
            this.stats.unregisterAmplifier(this.DEFEND);
            this.defending = false;
        }
    }

    public List<BattleAbility> getAbilities() {
        return this.abilities;
    }

    public Inventory getCharacterInventory() {
        return this.characterInv;
    }

    // Passing null clears the selection without any callback.
    public void selectAbility(final BattleAbility ba) {
        this.selectedAbility = ba;
        if (ba != null) {
            ba.onSelect(this);
        }
    }

    public void setCanDoAction(final boolean flag) {
        this.canDoAction = flag;
    }

    public BattleAbility getSelectedAbility() {
        return this.selectedAbility;
    }

    public static final Texture reachable = StaticTexture.fromResource("/assets/textures/icons/markers/selector_blue.png");
    public static final Texture attack = StaticTexture.fromResource("/assets/textures/icons/markers/selector_red.png");
    public static final Texture unreachable = StaticTexture.fromResource("/assets/textures/icons/markers/selector_gray.png");
    private int lastMarkerX = -1;
    private int lastMarkerY = -1;
    // The cache key is only the hovered position; the hovered unit and tile are not part of it,
    // and a cached marker is used only while no ability is selected.
    private Texture cachedMarkerTexture = null;

    public Texture getMarkerTexture(final int x, final int y, final BattleParticipant hoveredEntity, final Tile tile) {
        if (cachedMarkerTexture != null && lastMarkerX == x && lastMarkerY == y && selectedAbility == null) {
            return cachedMarkerTexture;
        }

        lastMarkerX = x;
        lastMarkerY = y;

        final Optional<ScreenBattle> screen = Alronia.getScreenIfInstance(ScreenBattle.class);
        if (screen.isEmpty()) {
            // No battle screen: a gray marker is loaded and returned without being cached.
            return StaticTexture.fromResource("/assets/textures/icons/markers/selector_gray.png");
        }
        final BattleMap map = screen.get().getMap();
        if (this.selectedAbility != null) {
            // Ability markers come straight from the ability and are never cached.
            return this.selectedAbility.getMarker(x, y, screen.get(), hoveredEntity, tile, this);
        }
        if (hoveredEntity == null) {
            // The same pathfinding test tileClicked uses before walking, so a blue marker means a
            // click will walk there.
            final boolean reachable = new TreePathfinder(map, this.getX(), this.getY(), x, y, this.getMaxMovement()).isReachable();
            if (reachable) {
                cachedMarkerTexture = PlayerControlledCharacter.reachable;
                return PlayerControlledCharacter.reachable;
            }
        } else if (hoveredEntity instanceof Enemy) {
            // Ranged units get red within getRangedDistance and gray beyond it, matching the range
            // check tileClicked uses before shooting.
            if (this instanceof PlayerControlledCharacterRanged shooter) {
                final double distance = MathUtil.hyp((hoveredEntity.getX() - this.getX()), hoveredEntity.getY() - this.getY());
                final Texture rtrn = (distance <= shooter.getRangedDistance()) ? attack : unreachable;
                cachedMarkerTexture = rtrn;
                return rtrn;
            }
            // Melee units get red when any neighbour of the enemy is reachable, the same condition
            // under which tileClicked walks and attacks.
            boolean reachable = false;
            for (final Coords c : MathUtil.getSurroundings(hoveredEntity.getX(), hoveredEntity.getY(), false)) {
                if (new TreePathfinder(map, this.getX(), this.getY(), c.x(), c.y(), this.getMaxMovement()).isReachable()) {
                    reachable = true;
                    break;
                }
            }
            if (reachable) {
                cachedMarkerTexture = attack;
                return attack;
            }
        }

        // Reached for unreachable empty tiles, unreachable enemies and any other hovered unit,
        // such as a friendly one.
        cachedMarkerTexture = unreachable;
        return unreachable;
    }

    public void defend() {
        // The bonus stays registered until startTurn sees this flag and removes it.
        this.defending = true;
        this.stats.registerAmplifier(this.DEFEND);
    }

    public boolean canDoAction() {
        return this.canDoAction;
    }
}
