/*
 * Plays a fixed frame sequence once, advancing one frame per elapsed interval and then holding the
 * last frame.
 */
package com.alronia.game.combat.animation.impl;

import com.alronia.game.combat.animation.CharacterAnimation;
import com.alronia.io.resources.textures.Animation;
import com.alronia.io.resources.textures.Texture;
import com.alronia.utility.SmartTimer;
import com.alronia.utility.Timer;

public class AnimationDraw implements CharacterAnimation {

  private final int millisPerFrame;
  private final Texture[] frames;
  private final Timer timer = new SmartTimer();
  private int framePtr = 0;
  private boolean completed = false;

  public AnimationDraw(int millisPerFrame, Texture... frames) {
    this.millisPerFrame = millisPerFrame;
    this.frames = frames;
  }

  public AnimationDraw(Animation animation) {
    this.frames = animation.getFrames();
    // Integer division: 8 fps gives 125 ms per frame, 60 fps gives 16, and 0 fps throws
    // ArithmeticException.
    this.millisPerFrame = 1000 / animation.getFps();
  }

  @Override
  public boolean isDone() {
    return completed;
  }

  @Override
  public Texture getFrame() {
    if (timer.hasTimeElapsed(millisPerFrame)) {
      framePtr += 1;
      // Running past the end pins the pointer to the last frame and marks completion, so isDone
      // turns true only on the getFrame call after the last frame's interval.
      if (framePtr >= frames.length) {
        framePtr = frames.length - 1;
        completed = true;
      }
    }
    return frames[framePtr];
  }

}
