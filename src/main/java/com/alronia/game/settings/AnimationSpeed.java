/*
 * Lists three animation speeds, each with a duration in milliseconds, a speed factor equal to that
 * duration divided by 500, and a display string.
 */
package com.alronia.game.settings;

public enum AnimationSpeed {

    SLOW(1000,2,"animations.slow"),
    MEDIUM(500,1,"animations.medium"),
    FAST(250,0.5f,"animations.fast");

    public final int millis;
    public final float animationSpeedFactor;
    public final String displayString;

    AnimationSpeed(int millis,float animationSpeedFactor,String displayString){
        this.millis = millis;
        this.displayString = displayString;
        this.animationSpeedFactor = animationSpeedFactor;
    }
}
