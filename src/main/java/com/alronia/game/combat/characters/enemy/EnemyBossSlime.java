/*
 * Defines the boss slime as a battle enemy. The constructor loads its stats from a classpath stats
 * file, its translated name, a cropped idle sprite and a melee SimpleBraindeadAI. The idle and
 * walking getters pick a world-entity sprite from the current rotation. The attack callback plays
 * a sound and may poison the target through the battle screen. The tile size getters both return
 * 2.
 */
package com.alronia.game.combat.characters.enemy;

import com.alronia.Alronia;
import com.alronia.game.combat.ai.impl.SimpleBraindeadAI;
import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.combat.stats.DamageSource;
import com.alronia.game.combat.stats.EntityStats;
import com.alronia.game.combat.stats.StatusEffect;
import com.alronia.game.world.entity.impl.EntityBossSlime;
import com.alronia.io.resources.textures.Animation;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.utility.RandomUtil;

public class EnemyBossSlime extends Enemy {
  /**
   * Static, so the particle animation is loaded once when the class initialises and is shared by
   * every boss slime instance.
   */
  private static final Texture attackFX = Animation.fromAniSource("/assets/textures/particle/dark_slime_particle.ani");

  public EnemyBossSlime() {
    // The third argument is the lower two-thirds of the downward idle sprite: the crop starts at a
    // third of its height and is two-thirds tall, and the int casts truncate the float products.
    // For a 48-pixel-high sprite that gives y = 16 and height 32. The stats path starts with a
    // slash, so it resolves from the classpath root whichever class is used to load it.
    super(
        new EntityStats(EnemyCultist.class.getResourceAsStream("/assets/data/stats/enemy/bossSlime.stats")),
        Alronia.getSettings().getLanguageManager().tryTranslate("enemy.slime"),
        Texture.subTexture(
            EntityBossSlime.idleDown,
            0,
            (int) (EntityBossSlime.idleDown.getHeight() * 0.33333334f),
            EntityBossSlime.idleDown.getWidth(),
            (int) (EntityBossSlime.idleDown.getHeight() * 0.6666667f)
        ),
        new SimpleBraindeadAI(DamageSource.MELEE)
    );
  }

  @Override
  public Texture getIdleTexture() {
    Texture texture;
    // Rotations 0 to 3 pick the up, right, down and left idle sprite. Any other value throws
    // IllegalStateException rather than returning null.
    switch (getRotation()) {
      case 0:
        texture = EntityBossSlime.idleUp;
        break;
      case 1:
        texture = EntityBossSlime.idleRight;
        break;
      case 2:
        texture = EntityBossSlime.idleDown;
        break;
      case 3:
        texture = EntityBossSlime.idleLeft;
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
        texture = EntityBossSlime.animationUp;
        break;
      case 1:
        texture = EntityBossSlime.animationRight;
        break;
      case 2:
        texture = EntityBossSlime.animationDown;
        break;
      case 3:
        texture = EntityBossSlime.animationLeft;
        break;
      default:
        throw new IllegalStateException("Illegal Entity Rotation");
    }
    return texture;
  }

  @Override
  public Texture getAttackTexture() {
    // Reuses the walking animation for the current rotation as the attack sprite, so the rotation
    // rules of getWalkingTexture apply here too.
    return this.getWalkingTexture();
  }

  @Override
  public Texture getAttackFX() {
    return EnemyBossSlime.attackFX;
  }

  @Override
  public void isAttackingCallback(BattleParticipant target) {
    Alronia.getSoundHandler().playSound("/assets/sounds/attack/slime.wav");
    // Passes 100 as the chance, where the regular slime passes 60. The sound plays first in either
    // case. The poison, with the value 3, is added only when getScreenIfInstance returns a
    // ScreenBattle; when the Optional is empty nothing more happens.
    if (RandomUtil.booleanFromChance(100))
      Alronia.getScreenIfInstance(ScreenBattle.class).ifPresent(screen -> screen.getEffectHandler().addEffect(target, StatusEffect.POISON, 3));
  }

  @Override
  public String getWalkingSound() {
    return "/assets/sounds/step/slime.wav";
  }

  @Override
  public double getTileWidth() {
    // Returns 2 for both tile width and height; the regular slime does not override these getters.
    return 2d;
  }

  @Override
  public double getTileHeight() {
    return 2d;
  }
}
