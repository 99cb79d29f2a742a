/*
 * Player units that attack from a distance; the constructor rejects MELEE as their default damage
 * source. attackRanged turns the unit toward the target, queues a draw animation built from the
 * attack texture and then a shot animation carrying the projectile texture, target and default
 * damage source, and enters ANIMATION, so the shot plays only after the draw finishes.
 */
package com.alronia.game.combat.characters;

import com.alronia.Alronia;
import com.alronia.game.combat.ability.BattleAbility;
import com.alronia.game.combat.animation.impl.AnimationDraw;
import com.alronia.game.combat.animation.impl.AnimationShoot;
import com.alronia.game.combat.stats.DamageSource;
import com.alronia.game.combat.stats.EntityStats;
import com.alronia.game.inventory.Inventory;
import com.alronia.io.resources.textures.Animation;
import com.alronia.io.resources.textures.Texture;

import java.util.List;

public abstract class PlayerControlledCharacterRanged extends PlayerControlledCharacter {
    protected PlayerControlledCharacterRanged(final EntityStats stats, final DamageSource damageSource, final String name, final Texture profilePic, final Inventory inv, final List<BattleAbility> abilities, final int level) {
        super(stats, damageSource, name, profilePic, inv, abilities, level);
        if (damageSource == DamageSource.MELEE) {
            throw new IllegalArgumentException("Ranged characters should not be using melee as a damage source");
        }
    }

    protected abstract Texture getProjectileTexture();

    public abstract double getRangedDistance();

    public void attackRanged(final BattleParticipant target) {
        final int dX = this.getX() - target.getX();
        final int dY = this.getY() - target.getY();
        final int dXAbs = Math.abs(dX);
        final int dYAbs = Math.abs(dY);
        int rotation;
        // The larger axis difference picks the facing, and ties use the vertical axis. With dX =
        // own x minus target x, a target to the right gives 1 and to the left 3; otherwise a
        // larger target y gives 2 and anything else 0. Example: self at (2, 2), target at (5, 3)
        // gives dX = -3, dY = -1, so rotation 1.
        if (dXAbs > dYAbs) {
            if (dX < 0) {
                rotation = 1;
            } else {
                rotation = 3;
            }
        } else {
            if (dY < 0) {
                rotation = 2;
            } else {
                rotation = 0;
            }
        }
        this.setRotation(rotation);
        final Texture drawTexture = this.getAttackTexture();
        AnimationDraw animation;
        // An animated attack texture supplies its own frames; a static one is shown for the
        // animation speed setting's milliseconds.
        if (drawTexture instanceof Animation animTexture) {
            animation = new AnimationDraw(animTexture);
        } else {
            animation = new AnimationDraw(Alronia.getSettings().getAnimationSpeedSetting().getValue().millis, drawTexture);
        }
        this.queueAnimation(animation);
        // The shot receives a quarter of the animation speed milliseconds, truncated: 400 gives
        // 100.
        this.queueAnimation(new AnimationShoot(this.getProjectileTexture(), this, target, this.defaultDamageSource, (int)(Alronia.getSettings().getAnimationSpeedSetting().getValue().millis * 0.25f)));
        this.setState(CharacterState.ANIMATION);
    }
}
