/*
 * Melee attack animation. getFrame turns the attacker toward the target, and on its first call
 * spawns a particle cloud over the target's tile and registers itself as an extra render call so
 * render can draw it. Once durationMillis has passed, isDone applies the attack a single time and
 * removes the render call.
 */
package com.alronia.game.combat.animation.impl;

import com.alronia.Alronia;
import com.alronia.game.combat.animation.CharacterAnimation;
import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.game.combat.stats.DamageSource;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.elements.impl.ParticleCloud;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.utility.Coords;
import com.alronia.utility.MathUtil;
import com.alronia.utility.SmartTimer;
import com.alronia.utility.Timer;

import java.awt.Graphics2D;
import java.util.Optional;

public class AnimationAttack implements CharacterAnimation, ScreenBattle.AdditionalRenderCall {

  private final int durationMillis;
  private final BattleParticipant me, target;
  private final Timer timer = new SmartTimer();
  private final DamageSource damageSource;
  /**
   * attacked makes repeated isDone polls after the timer runs out deal damage once;
   * registeredRenderCall limits the effect setup to the first getFrame.
   */
  private boolean attacked = false, registeredRenderCall = false;
  private ParticleCloud attackFX;

  public AnimationAttack(BattleParticipant me, int durationMillis, BattleParticipant target,
          DamageSource damageSource) {
    this.durationMillis = durationMillis;
    this.me = me;
    this.target = target;
    this.damageSource = damageSource;
  }

  @Override
  public boolean isDone() {
    boolean rtrn = timer.hasTimeElapsed(durationMillis);
    if (rtrn && !attacked) {
      me.attack(target, damageSource);
      attacked = true;
      // Unregistering is attempted even when nothing was registered, such as when the attacker has
      // no attack FX texture.
      Optional<ScreenBattle> screen = Alronia.getScreenIfInstance(ScreenBattle.class);
      screen.ifPresent(s -> s.unregisterRenderCall(this));
    }
    return rtrn;
  }

  @Override
  public Texture getFrame() {
    me.setRotation(MathUtil.rotationTo(me.getX(), me.getY(), target.getX(), target.getY()));
    if (!registeredRenderCall) {
      Optional<ScreenBattle> screen = Alronia.getScreenIfInstance(ScreenBattle.class);
      screen.ifPresent(s -> {
        Texture fxTexture = me.getAttackFX();
        if (fxTexture == null) {
          return;
        }
        Coords topLeft = s.getTopLeft();
        // Pixel position of the target tile: with top-left (100, 50), tile size 32 and target (3,
        // 2), the cloud sits at (196, 114).
        int fxX = topLeft.x() + target.getX() * s.getTileSize();
        int fxY = topLeft.y() + target.getY() * s.getTileSize();
        attackFX = new ParticleCloud(fxTexture, fxX, fxY, s.getTileSize(), s.getTileSize());
        s.registerRenderCall(this);
      });
      // Set outside the lambda, so a missing battle screen or FX texture is not retried on later
      // frames, and isAttackingCallback still fires once.
      registeredRenderCall = true;
      me.isAttackingCallback(target);
    }
    return me.getAttackTexture();
  }

  @Override
  public void render(ScreenBattle screen, Graphics2D g) {
    if (attackFX == null) {
      return;
    }
    attackFX.draw(g, screen);
  }
}
