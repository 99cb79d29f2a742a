/*
 * Plays its frames in order and wraps back to the first after the last, advancing at most one
 * frame per getImage call once the scaled delay has elapsed. The delay uses the same settings
 * factor, forced to 1.0 on the battle screen.
 */
package com.alronia.io.resources.textures;

import com.alronia.Alronia;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.utility.Timer;

import java.awt.image.BufferedImage;
import java.util.Arrays;

public class LoopingAnimation implements Animation {

    private final Texture[] frames;
    private final int updateTimeMillis;
    private final Timer updateTimer = new Timer();
    private int framePointer = 0;

    public LoopingAnimation(int fps, Texture...frames) {
        this.frames = frames;
        // Integer milliseconds per frame: 4 fps gives 250. An fps of 0 throws ArithmeticException.
        this.updateTimeMillis = 1000 / fps;
    }

    @Override
    public BufferedImage getImage() {
        float factor = Alronia.getSettings().getAnimationSpeedSetting().getValue().animationSpeedFactor;
        if (Alronia.getScreenIfInstance(ScreenBattle.class).isPresent()) factor = 1.0f;
        if (this.updateTimer.hasTimeElapsed((long) (this.updateTimeMillis * factor))) {
            framePointer++;
            // A pointer past the end wraps to 0; a negative pointer set through setFrame wraps to
            // the last frame on the next advance.
            if (framePointer >= frames.length) framePointer = 0;
            else if (framePointer < 0) framePointer = frames.length-1;
        }
        return this.frames[framePointer].getImage();
    }

    @Override
    public Texture[] getFrames() {
        Texture[] array = new Texture[frames.length];
        System.arraycopy(frames, 0, array, 0, array.length);
        return array;
    }

    @Override
    public int getFps() {
        // Derived from the rounded delay, so 7 fps (142 ms) reports 7 but 400 fps (2 ms) reports
        // 500.
        return 1000 / this.updateTimeMillis;
    }

    @Override
    public void reset() {
        framePointer = 0;
    }

    @Override
    public void setFrame(int frame) {
        this.framePointer = frame;
    }

    @Override
    public String toString() {
        return Arrays.toString(this.getFrames());
    }
}
