/*
 * Selects a texture by the holder's current state on every getImage call, so a state change is
 * reflected immediately. A state outside the array's range, such as -1, returns a shared 1x1
 * transparent placeholder.
 */
package com.alronia.io.resources.textures;

import com.alronia.game.world.StateHolder;

import java.awt.image.BufferedImage;

public class StateTexture implements Texture {

    private final Texture[] textures;
    private final StateHolder object;
    private static final BufferedImage placeholderImage = new BufferedImage(1,1, BufferedImage.TYPE_INT_ARGB);

    public StateTexture(StateHolder object, Texture...textures) {
        this.textures = textures;
        this.object = object;
    }

    @Override
    public BufferedImage getImage() {
        try {
            return textures[object.getState()].getImage();
        } catch (IndexOutOfBoundsException ieobe) {
            return placeholderImage;
        }
    }
}
