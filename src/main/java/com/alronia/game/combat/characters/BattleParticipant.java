/*
 * Holds the shared combat state of a battle unit: stats, grid position, facing, render offsets, a
 * first-in-first-out queue of character animations and a turn state. While the state is ANIMATION,
 * getTexture drives that queue by showing the head animation's frame, dropping finished animations
 * and calling the subclass's animationsCompleteCallback once the queue runs dry. attack computes
 * damage from the damage source and both units' stats, subtracts it from the target's health and
 * then calls the target's attackedCallback, which marks it DEAD when its stats report death. Once
 * DEAD, a unit ignores every later setState.
 */
package com.alronia.game.combat.characters;

import com.alronia.game.combat.BattleMap;
import com.alronia.game.combat.animation.CharacterAnimation;
import com.alronia.game.combat.stats.Attribute;
import com.alronia.game.combat.stats.DamageSource;
import com.alronia.game.combat.stats.EntityStats;
import com.alronia.game.world.MapObject;
import com.alronia.io.resources.Resources;
import com.alronia.io.resources.textures.Animation;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.utility.MathUtil;
import com.alronia.utility.RandomUtil;

import java.awt.Point;
import java.util.ArrayDeque;
import java.util.Queue;

public abstract sealed class BattleParticipant implements MapObject permits PlayerControlledCharacter, Enemy {
    /**
     * Builds a portrait: a static texture is cropped to its 32x19 top-left region, an animation
     * recurses on its first frame, and any other texture type yields Resources.BLACK.
     */
    protected static Texture makeProfilePic(final Texture spritePack) {
        if (spritePack instanceof StaticTexture texture) {
            return texture.subTexture(0, 0, 32, 19);
        } else if (spritePack instanceof Animation animation) {
            final Texture[] frames = animation.getFrames();
            return makeProfilePic(frames[0]);
        }
        return Resources.BLACK;
    }

    /**
     * The head is the animation currently playing; getTexture removes it once it reports done.
     */
    private final Queue<CharacterAnimation> queuedAnimations = new ArrayDeque<>();
    protected final EntityStats stats;
    private final String name;
    private final Texture profilePic;
    protected int posX;
    protected int posY;
    private int renderOffsetX = 0;
    private int renderOffsetY = 0;
    protected int rotation = 0;
    /**
     * Starts as DONE; only setState changes it afterwards, and DEAD is never left.
     */
    private CharacterState state;

    protected BattleParticipant(
            final EntityStats stats, final String name,
            final Texture profilePic
    ) {
        this.stats = stats;
        this.name = name;
        this.profilePic = profilePic;
        this.state = CharacterState.DONE;
    }

    public CharacterState getState() {
        return this.state;
    }

    public void setRotation(final int rot) {
        this.rotation = rot;
    }

    public int getRotation() {
        return this.rotation;
    }

    public EntityStats getStats() {
        return this.stats;
    }

    public String getName() {
        return this.name;
    }

    public Texture getProfilePic() {
        return this.profilePic;
    }

    public void queueAnimation(final CharacterAnimation animation) {
        this.queuedAnimations.add(animation);
    }

    /**
     * A dead unit stays dead, so turn code calling startTurn or queueing animations cannot revive
     * it into AWAITING or ANIMATION.
     */
    public void setState(final CharacterState state) {
        if (this.getState() != CharacterState.DEAD) {
            this.state = state;
        }
    }

    public abstract Texture getIdleTexture();

    public abstract Texture getWalkingTexture();

    public abstract Texture getAttackTexture();

    /**
     * Returns null unless a subclass overrides it.
     */
    public Texture getAttackFX() {
        return null;
    }

    /**
     * Called for every render, so it also advances the queue. Only one finished animation is
     * dropped per call; if the next one is already done, its frame is still returned now and it is
     * dropped on the following call. Outside ANIMATION, the queue is untouched and the idle
     * texture is shown.
     */
    @Override
    public final Texture getTexture() {
        if (this.getState() == CharacterState.ANIMATION) {
            CharacterAnimation current = this.queuedAnimations.peek();
            // An empty queue seen here returns idle without firing the callback; the callback
            // fires only when the last animation is removed.
            if (current == null) {
                return this.getIdleTexture();
            } else {
                if (current.isDone()) {
                    this.queuedAnimations.poll();
                    current = this.queuedAnimations.peek();
                    if (current == null) {
                        // Runs once per batch, on the step from one finished animation to an empty
                        // queue; both shown subclasses set DONE here.
                        this.animationsCompleteCallback();
                        return this.getIdleTexture();
                    }
                }
                return current.getFrame();
            }
        }
        return this.getIdleTexture();
    }

    protected abstract void animationsCompleteCallback();

    /**
     * Invoked by attack after the target's health has been lowered.
     */
    public void attackedCallback(final BattleParticipant attacker) {
        if (this.stats.isDead()) {
            this.setState(CharacterState.DEAD);
        }
    }

    public void isAttackingCallback(final BattleParticipant target) {
    }

    public String getWalkingSound() {
        return null;
    }

    public String getAttackSound() {
        return null;
    }

    /**
     * Compares MathUtil.hyp of the coordinate differences with getMaxMovement, so the limit is a
     * distance, not a path length.
     */
    public boolean canMoveToPosition(final int x, final int y) {
        return MathUtil.hyp(this.posX - x, this.posY - y) <= this.getMaxMovement();
    }

    public int getMaxMovement() {
        return this.stats.getValue(Attribute.MOVE);
    }

    /**
     * Example for MELEE: SKILL 10 against LUCK 5 gives crit chance 15; STRENGTH 8 against DEFENSE
     * 4 gives 3 + 4 = 7, and a crit makes (int) 10.5 = 10. MAGIC follows the same formula with
     * MAGIC against RESISTANCE.
     */
    public void attack(final BattleParticipant target, final DamageSource source) {
        final EntityStats enemy = target.getStats();
        int damage = 0;
        switch (source) {
            case MELEE:
                // The chance is capped at 50 but not raised from below, so high enemy LUCK can
                // push it to zero or under.
                int critChance = this.stats.getValue(Attribute.SKILL) * 2 - enemy.getValue(Attribute.LUCK);
                if (critChance > 50) {
                    critChance = 50;
                }
                final boolean crit = RandomUtil.booleanFromChance(critChance);
                damage = 3 + (this.stats.getValue(Attribute.STRENGTH) - enemy.getValue(Attribute.DEFENSE));
                if (crit) {
                    damage = (int) (damage * 1.5f);
                }
                break;
            case RANGED:
                // Example: SKILL 6 and STRENGTH 5 give 6 + 5 / 2 = 8.
                final int strength = this.stats.getValue(Attribute.SKILL) + (this.stats.getValue(Attribute.STRENGTH) / 2);
                final double distance = MathUtil.hyp((this.getX() - target.getX()), this.getY() - target.getY());
                // The cast binds to distance before the division, so the range penalty is integer
                // division: distance 7.9 becomes 7 / 3 = 2, and 8 - DEFENSE 3 - 2 = 3.
                damage = strength - enemy.getValue(Attribute.DEFENSE) - (int) distance / 3;
                break;
            case MAGIC:
                int critChance2 = this.stats.getValue(Attribute.SKILL) * 2 - enemy.getValue(Attribute.LUCK);
                if (critChance2 > 50) {
                    critChance2 = 50;
                }
                final boolean crit2 = RandomUtil.booleanFromChance(critChance2);
                damage = 3 + (this.stats.getValue(Attribute.MAGIC) - enemy.getValue(Attribute.RESISTANCE));
                if (crit2) {
                    damage = (int) (damage * 1.5f);
                }
                break;
            default:
                break;
        }
        // Every hit deals at least 1, including sources that reach the default branch with damage
        // still 0.
        if (damage <= 0) {
            damage = 1;
        }
        // Health is not clamped here and can drop below zero; the callback afterwards lets the
        // target react to the new value.
        target.stats.setValue(Attribute.HEALTH, target.stats.getValue(Attribute.HEALTH) - damage);
        target.attackedCallback(this);
    }

    public void setPosition(final int x, final int y) {
        this.posX = x;
        this.posY = y;
    }

    public int getX() {
        return this.posX;
    }

    public int getY() {
        return this.posY;
    }

    public int getRenderOffsetX() {
        return this.renderOffsetX;
    }

    public int getRenderOffsetY() {
        return this.renderOffsetY;
    }

    public void setRenderOffsetX(final int value) {
        this.renderOffsetX = value;
    }

    public void setRenderOffsetY(final int value) {
        this.renderOffsetY = value;
    }

    /**
     * Returns a new Point each call, so changing it does not move the unit.
     */
    public Point getPosition() {
        return new Point(this.posX, this.posY);
    }

    public abstract void startTurn(final BattleMap map);
}
