/*
 * Cycles its frames forward to the last one and then backward to the first, advancing by at most
 * one step per getImage call once the frame delay has passed. With three frames the shown sequence
 * is 0,1,2,1,0,1 and so on.
 */
package com.alronia.io.resources.textures;

import com.alronia.Alronia;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.utility.Timer;

import java.awt.image.BufferedImage;
import java.util.Arrays;

public class BackAndForthAnimation implements Animation {

    private boolean animationDirection = true; // true -> forwards && false -> backwards

    private final Texture[] frames;
    private final Timer updateTimer = new Timer();
    private final int frameUpdateTime;
    private int framePointer;

    public BackAndForthAnimation(int fps, Texture... frames) {
        this.frames = frames;
        // Integer milliseconds per frame: 8 fps gives 125. An fps of 0 throws ArithmeticException.
        this.frameUpdateTime = 1000 / fps;
    }

    @Override
    public BufferedImage getImage() {
        // The settings factor scales the delay, but on the battle screen it is forced to 1.0 so
        // the delay is never scaled there.
        float factor = Alronia.getSettings().getAnimationSpeedSetting().getValue().animationSpeedFactor;
        if (Alronia.getScreenIfInstance(ScreenBattle.class).isPresent()) factor = 1.0f;
        if (updateTimer.hasTimeElapsed((long) (frameUpdateTime * factor))) {
            if (animationDirection) framePointer++;
            else framePointer--;
            // The direction flips on reaching either end, so the end frames are shown once per
            // pass.
            if (framePointer == frames.length-1) animationDirection = false;
            else if (framePointer == 0) animationDirection = true;
        }
        return frames[framePointer].getImage();
    }

    @Override
    public Texture[] getFrames() {
        Texture[] array = new Texture[frames.length];
        System.arraycopy(frames, 0, array, 0, array.length);
        return array;
    }

    @Override
    public void reset() {
        framePointer = 0;
        animationDirection = true;
    }

    @Override
    public void setFrame(int frame) {
        this.framePointer = frame;
        // Sets the direction as getImage would at the ends; in the middle, the current direction
        // is kept.
        if (frame == frames.length-1) animationDirection = false;
        else if (frame == 0) animationDirection = true;
    }

    @Override
    public int getFps() {
        // Recomputed from the rounded delay, so it can differ from the constructor's fps: 400 fps
        // gives a 2 ms delay and reports 500.
        return 1000 / this.frameUpdateTime;
    }

    @Override
    public String toString() {
        return Arrays.toString(this.getFrames());
    }
}
