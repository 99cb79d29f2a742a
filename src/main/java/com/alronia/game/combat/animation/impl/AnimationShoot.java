/*
 * Ranged attack animation: a projectile sprite travels in a straight line from the attacker's tile
 * to the target's while the attacker shows its idle texture. The constructor fixes the start
 * pixel, pixel offset, heading and flight time. getFrame registers the render call once and moves
 * the projectile by elapsed time, and render draws it. When the flight time has passed, isDone
 * removes the projectile, plays the hit sound and applies the attack.
 */
package com.alronia.game.combat.animation.impl;

import com.alronia.Alronia;
import com.alronia.game.combat.animation.CharacterAnimation;
import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.game.combat.stats.DamageSource;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.utility.MathUtil;
import com.alronia.utility.SmartTimer;
import com.alronia.utility.Timer;

import java.awt.Graphics2D;
import java.util.Optional;

public class AnimationShoot implements CharacterAnimation, ScreenBattle.AdditionalRenderCall {

  private final Texture projectileTexture;
  private final DamageSource damageSource;
  private final int deltaX, deltaY, startX, startY, extraRotation;
  private final float angle;
  private final BattleParticipant me, target;
  private final int durationMillis;
  private final Timer completionTimer = new SmartTimer();
  private boolean registeredRenderer = false;
  private int projectileX, projectileY;

  public AnimationShoot(Texture projectileTexture, BattleParticipant me, BattleParticipant target,
          DamageSource damageSource, int durationMillis) {
    this(projectileTexture, me, target, damageSource, durationMillis, 0);
  }

  public AnimationShoot(Texture projectileTexture, BattleParticipant me, BattleParticipant target,
          DamageSource damageSource, int durationMillis, int extraRotation) {
    // An active battle screen is required because pixel positions depend on its top-left corner
    // and tile size.
    Optional<ScreenBattle> screenOpt = Alronia.getScreenIfInstance(ScreenBattle.class);
    if (screenOpt.isEmpty()) {
      throw new IllegalStateException("Created animation outside of battle");
    }
    this.extraRotation = extraRotation;
    ScreenBattle screen = screenOpt.get();
    if (damageSource == DamageSource.MELEE) {
      throw new IllegalArgumentException("AnimationShoot should not be used for melee units");
    }
    this.damageSource = damageSource;
    this.projectileTexture = projectileTexture;
    this.me = me;
    this.target = target;
    // Flight time grows with tile distance: if MathUtil.hyp gives 2.5 and durationMillis is 100,
    // the projectile flies for 250 ms.
    double distance = MathUtil.hyp(me.getX() - target.getX(), me.getY() - target.getY());
    this.durationMillis = (int) (durationMillis * distance);
    this.startX = screen.getTopLeft().x() + me.getX() * screen.getTileSize();
    this.startY = screen.getTopLeft().y() + me.getY() * screen.getTileSize();
    this.projectileX = startX;
    this.projectileY = startY;
    // Offsets are in pixels; the top-left term cancels, leaving tile difference times tile size.
    this.deltaX = target.getX() * screen.getTileSize() - (me.getX() * screen.getTileSize());
    this.deltaY = target.getY() * screen.getTileSize() - (me.getY() * screen.getTileSize());
    // The heading is computed once, so the projectile keeps one rotation for the whole flight.
    this.angle = MathUtil.yawAt(me.getX() * screen.getTileSize(), me.getY() * screen.getTileSize(),
            target.getX() * screen.getTileSize(),
            target.getY() * screen.getTileSize());
    // The attacking callback fires at construction, before any frame is drawn.
    me.isAttackingCallback(target);
  }

  @Override
  public boolean isDone() {
    boolean rtrn = completionTimer.hasTimeElapsed(durationMillis);
    if (rtrn) {
      Alronia.getScreenIfInstance(ScreenBattle.class).orElseThrow().unregisterRenderCall(this);
      Alronia.getSoundHandler().playSound("/assets/sounds/attack/hit.wav");
      me.attack(target, damageSource);
    }
    return rtrn;
  }

  @Override
  public Texture getFrame() {
    if (!registeredRenderer) {
      Alronia.getScreenIfInstance(ScreenBattle.class).orElseThrow().registerRenderCall(this);
      registeredRenderer = true;
    }
    updateProjectile();
    return me.getIdleTexture();
  }

  private void updateProjectile() {
    // Linear interpolation: with deltaX 96 and 150 of 300 ms elapsed, the ratio is 0.5 and the
    // projectile sits 48 pixels right of the start.
    float elapsedRatio = completionTimer.getElapsedTime() * 1F / durationMillis;
    projectileX = startX + (int) (deltaX * elapsedRatio);
    projectileY = startY + (int) (deltaY * elapsedRatio);
  }

  @Override
  public void render(ScreenBattle screen, Graphics2D g) {
    // A rotated copy is made on every draw, leaving projectileTexture unrotated; extraRotation is
    // added to the computed heading.
    StaticTexture copy = new StaticTexture(projectileTexture.getImage());
    copy = copy.rotate((int) angle + extraRotation);
    screen.drawTexture(g, copy, projectileX, projectileY, screen.getTileSize(), screen.getTileSize());
  }

}
