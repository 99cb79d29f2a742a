/*
 * Draws a particle effect over a target, fading it in for duration milliseconds and then out for
 * another duration, before leaving the battle screen's render calls and running onComplete. On its
 * first render it places the cloud at the target's pixel position, render offsets included, sized
 * by the target's tile width and height. It also plays the sound then, if one is given. The nested
 * Animation registers the render call on its first frame and shows the user's attack texture until
 * the fade-out time has passed.
 */
package com.alronia.game.combat.animation.impl;

import com.alronia.Alronia;
import com.alronia.game.combat.animation.CharacterAnimation;
import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.Display;
import com.alronia.render.screen.elements.impl.BlackFade;
import com.alronia.render.screen.elements.impl.ParticleCloud;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.utility.SmartTimer;
import com.alronia.utility.Timer;

import java.awt.Graphics2D;

public class RenderFX implements ScreenBattle.AdditionalRenderCall {

  private final BattleParticipant target;
  private final String soundPath;
  private final Texture fx;
  private final int duration;
  private final Runnable onComplete;
  private final Timer timer = new SmartTimer();
  private ParticleCloud particleCloud;
  private BlackFade.FadeDirection fadeDirection = BlackFade.FadeDirection.IN;
  /**
   * Stays false until the first render builds the cloud and plays the sound.
   */
  private boolean firstTick = false;

  public RenderFX(BattleParticipant target, Texture fx, String soundPath, int duration, Runnable onComplete) {
    this.target = target;
    this.soundPath = soundPath;
    this.duration = duration;
    this.fx = fx;
    this.onComplete = onComplete;
  }

  @Override
  public void render(ScreenBattle screen, Graphics2D g) {
    if (!firstTick) {
      int tileSize = screen.getTileSize();
      int x = (target.getX() * tileSize) + target.getRenderOffsetX() + screen.getTopLeft().x();
      int y = (target.getY() * tileSize) + target.getRenderOffsetY() + screen.getTopLeft().y();
      particleCloud = new ParticleCloud(
              this.fx,
              x,
              y,
              (int) (target.getTileWidth() * tileSize),
              (int) (target.getTileHeight() * tileSize));
      if (soundPath != null) {
        Alronia.getSoundHandler().playSound(this.soundPath);
      }
      firstTick = true;
    }
    if (!this.timer.hasTimeElapsed(duration)) {
      if (particleCloud != null) {
        // Elapsed fraction of the current phase, capped at 1; toAlpha turns it into an alpha,
        // which is reset to 255 after drawing so later drawing is unaffected.
        float ratio = this.timer.getElapsedTime() / (this.duration * 1F);
        if (ratio >= 1F) {
          ratio = 1F;
        }
        Display d = Alronia.getDisplay();
        int alpha = this.fadeDirection.toAlpha(ratio);
        d.setAlpha(alpha, g);
        particleCloud.draw(g, screen);
        d.setAlpha(255, g);
      }
    } else if (this.fadeDirection == BlackFade.FadeDirection.OUT) {
      screen.unregisterRenderCall(this);
      this.onComplete.run();
    } else {
      // Fade-in is over: switching to OUT and restarting the timer starts the second phase, and
      // the cloud is still drawn this frame so it does not vanish for one frame.
      this.fadeDirection = BlackFade.FadeDirection.OUT;
      this.timer.reset();
      float ratio = this.timer.getElapsedTime() / (this.duration * 1F);
      if (ratio >= 1F) {
        ratio = 1F;
      }
      Display d = Alronia.getDisplay();
      int alpha = this.fadeDirection.toAlpha(ratio);
      d.setAlpha(alpha, g);
      particleCloud.draw(g, screen);
      d.setAlpha(255, g);
    }
  }

  public static class Animation implements CharacterAnimation {

    private final BattleParticipant user;
    private final RenderFX fx;
    private boolean registeredRenderCall = false;

    public Animation(BattleParticipant user, BattleParticipant target, Texture fx, String sound, int duration, Runnable onComplete) {
      this.user = user;
      this.fx = new RenderFX(target, fx, sound, duration, onComplete);
    }

    @Override
    public boolean isDone() {
      // Done once the fade-out phase has lasted duration ms; the render call is removed here too,
      // whichever of this and render notices first.
      boolean flag = this.fx.fadeDirection == BlackFade.FadeDirection.OUT && this.fx.timer.hasTimeElapsed(this.fx.duration, false);
      if (flag) {
        Alronia.getScreenIfInstance(ScreenBattle.class)
                .ifPresent(s -> s.unregisterRenderCall(this.fx));
      }
      return flag;
    }

    @Override
    public Texture getFrame() {
      // Registration happens on the first frame only; with no battle screen showing, it is skipped
      // and not retried.
      if (!registeredRenderCall) {
        Alronia.getScreenIfInstance(ScreenBattle.class).ifPresent(s -> s.registerRenderCall(this.fx));
        registeredRenderCall = true;
      }
      return this.user.getAttackTexture();
    }
  }
}
