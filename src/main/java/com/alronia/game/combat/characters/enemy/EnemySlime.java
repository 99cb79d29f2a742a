/*
 * Defines the regular slime battle enemy, built like the boss slime from a stats file, the
 * translated enemy.slime name, a cropped idle sprite and a melee SimpleBraindeadAI. Idle and
 * walking sprites follow getRotation, and attacks reuse the walking animation. Each attack plays a
 * sound and may poison the target through the battle screen's effect handler.
 */
package com.alronia.game.combat.characters.enemy;

import com.alronia.Alronia;
import com.alronia.game.combat.ai.impl.SimpleBraindeadAI;
import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.combat.stats.DamageSource;
import com.alronia.game.combat.stats.EntityStats;
import com.alronia.game.combat.stats.StatusEffect;
import com.alronia.game.world.entity.impl.EntitySlime;
import com.alronia.io.resources.textures.Animation;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.utility.RandomUtil;

public class EnemySlime extends Enemy {
  /**
   * Loaded once for the class and shared by all slime instances.
   */
  private static final Texture attackFX = Animation.fromAniSource("/assets/textures/particle/slime_particle.ani");

  public EnemySlime() {
    // Crops the lower two-thirds of the downward idle sprite. With a height of 30, the region
    // starts at y = 10 and is 20 pixels tall after the int casts truncate.
    super(
        new EntityStats(EnemyCultist.class.getResourceAsStream("/assets/data/stats/enemy/slime.stats")),
        Alronia.getSettings().getLanguageManager().tryTranslate("enemy.slime"),
        Texture.subTexture(
            EntitySlime.idleDown,
            0,
            (int) (EntitySlime.idleDown.getHeight() * 0.33333334f),
            EntitySlime.idleDown.getWidth(),
            (int) (EntitySlime.idleDown.getHeight() * 0.6666667f)
        ),
        new SimpleBraindeadAI(DamageSource.MELEE)
    );
  }

  @Override
  public Texture getIdleTexture() {
    Texture texture;
    // Rotations 0 to 3 give the up, right, down and left sprites. Anything else throws
    // IllegalStateException.
    switch (getRotation()) {
      case 0:
        texture = EntitySlime.idleUp;
        break;
      case 1:
        texture = EntitySlime.idleRight;
        break;
      case 2:
        texture = EntitySlime.idleDown;
        break;
      case 3:
        texture = EntitySlime.idleLeft;
        break;
      default:
        throw new IllegalStateException("Illegal Entity Rotation");
    }
    return texture;
  }

  @Override
  public Texture getWalkingTexture() {
    Texture texture;
    switch (getRotation()) {
      case 0:
        texture = EntitySlime.animationUp;
        break;
      case 1:
        texture = EntitySlime.animationRight;
        break;
      case 2:
        texture = EntitySlime.animationDown;
        break;
      case 3:
        texture = EntitySlime.animationLeft;
        break;
      default:
        throw new IllegalStateException("Illegal Entity Rotation");
    }
    return texture;
  }

  @Override
  public Texture getAttackTexture() {
    // Attack frames are the walking animation for the current rotation.
    return this.getWalkingTexture();
  }

  @Override
  public Texture getAttackFX() {
    return EnemySlime.attackFX;
  }

  @Override
  public void isAttackingCallback(BattleParticipant target) {
    Alronia.getSoundHandler().playSound("/assets/sounds/attack/slime.wav");
    // The chance argument of 60 gates the poison, which is added with the value 3 only if a
    // ScreenBattle is returned. The attack sound plays regardless of the roll.
    if (RandomUtil.booleanFromChance(60))
      Alronia.getScreenIfInstance(ScreenBattle.class).ifPresent(screen -> screen.getEffectHandler().addEffect(target, StatusEffect.POISON, 3));
  }

  @Override
  public String getWalkingSound() {
    return "/assets/sounds/step/slime.wav";
  }
}
