/*
 * Defines the cultist battle enemy, whose stats come from a classpath stats file and whose turns
 * are driven by CultistAI. Three getters map the value of getRotation onto idle, walking and
 * attack sprites. Idle and walking sprites are shared static EntityCultist textures, while the
 * attack animations and the particle effect are instance fields. The attack callback only plays a
 * sound, so unlike the slimes it applies no status effect to the target.
 */
package com.alronia.game.combat.characters.enemy;

import com.alronia.Alronia;
import com.alronia.game.combat.ai.impl.CultistAI;
import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.combat.stats.EntityStats;
import com.alronia.game.world.entity.impl.EntityCultist;
import com.alronia.io.resources.textures.Animation;
import com.alronia.io.resources.textures.BackAndForthAnimation;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

public class EnemyCultist extends Enemy {
  /**
   * Attack animations are instance fields, so each new EnemyCultist builds its own from the listed
   * image resources during construction. The forward animation has two frames and the up, left and
   * right ones three each, all created with the same first argument of 5.
   */
  private final Texture attackForward = new BackAndForthAnimation(5,
      StaticTexture.fromResource("/assets/textures/entity/cultist/attack/cultist_attack_forward_1.png"),
      StaticTexture.fromResource("/assets/textures/entity/cultist/attack/cultist_attack_forward_2.png")
  );
  private final Texture attackUp = new BackAndForthAnimation(5,
      StaticTexture.fromResource("/assets/textures/entity/cultist/attack/cultist_attack_up_1.png"),
      StaticTexture.fromResource("/assets/textures/entity/cultist/attack/cultist_attack_up_2.png"),
      StaticTexture.fromResource("/assets/textures/entity/cultist/attack/cultist_attack_up_3.png")
  );
  private final Texture attackLeft = new BackAndForthAnimation(5,
      StaticTexture.fromResource("/assets/textures/entity/cultist/attack/cultist_attack_left_1.png"),
      StaticTexture.fromResource("/assets/textures/entity/cultist/attack/cultist_attack_left_2.png"),
      StaticTexture.fromResource("/assets/textures/entity/cultist/attack/cultist_attack_left_3.png")
  );
  private final Texture attackRight = new BackAndForthAnimation(5,
      StaticTexture.fromResource("/assets/textures/entity/cultist/attack/cultist_attack_right_1.png"),
      StaticTexture.fromResource("/assets/textures/entity/cultist/attack/cultist_attack_right_2.png"),
      StaticTexture.fromResource("/assets/textures/entity/cultist/attack/cultist_attack_right_3.png")
  );
  /**
   * Also built per instance, unlike the static particle fields in the slime classes.
   */
  private final Texture attackFX = Animation.fromAniSource("/assets/textures/particle/magic_particle.ani");


  public EnemyCultist() {
    // The idle sprite given to the constructor is a fixed 32 by 19 region at the top-left of the
    // forward idle texture, not a fraction of its size as in the slime classes. The stats file is
    // read through an absolute classpath path.
    super(
        new EntityStats(EnemyCultist.class.getResourceAsStream("/assets/data/stats/enemy/cultist.stats")),
        Alronia
            .getSettings()
            .getLanguageManager()
            .tryTranslate("enemy.cultist"),
        Texture.subTexture(EntityCultist.idleForward, 0, 0, 32, 19),
        new CultistAI()
    );
  }

  @Override
  public Texture getIdleTexture() {
    Texture texture;
    // Rotation 2 maps to the forward sprites, the slot that holds the down sprites in the slime
    // classes. Values outside 0 to 3 throw IllegalStateException.
    switch (getRotation()) {
      case 0:
        texture = EntityCultist.idleUp;
        break;
      case 1:
        texture = EntityCultist.idleRight;
        break;
      case 2:
        texture = EntityCultist.idleForward;
        break;
      case 3:
        texture = EntityCultist.idleLeft;
        break;
      default:
        throw new IllegalStateException("Illegal Entity Rotation");
    }
    return texture;
  }

  @Override
  public Texture getWalkingTexture() {
    Texture texture;
    // Same rotation mapping as getIdleTexture, using the shared walking animations.
    switch (getRotation()) {
      case 0:
        texture = EntityCultist.animationUp;
        break;
      case 1:
        texture = EntityCultist.animationRight;
        break;
      case 2:
        texture = EntityCultist.animationForward;
        break;
      case 3:
        texture = EntityCultist.animationLeft;
        break;
      default:
        throw new IllegalStateException("Illegal Entity Rotation");
    }
    return texture;
  }

  @Override
  public Texture getAttackTexture() {
    Texture texture;
    // Picks from this instance's own attack animations with the same rotation mapping as the idle
    // and walking getters.
    switch (getRotation()) {
      case 0:
        texture = attackUp;
        break;
      case 1:
        texture = attackRight;
        break;
      case 2:
        texture = attackForward;
        break;
      case 3:
        texture = attackLeft;
        break;
      default:
        throw new IllegalStateException("Illegal Entity Rotation");
    }
    return texture;
  }

  @Override
  public Texture getAttackFX() {
    return attackFX;
  }

  @Override
  public String getWalkingSound() {
    // Uses the generic step sound rather than a creature-specific one.
    return "/assets/sounds/step/step.wav";
  }

  @Override
  public void isAttackingCallback(BattleParticipant target) {
    // Plays the attack sound only; the target argument is not used.
    Alronia.getSoundHandler().playSound("/assets/sounds/attack/cultist.wav");
  }
}
