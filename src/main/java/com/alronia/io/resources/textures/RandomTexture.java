/*
 * Chooses one of the given textures once, at construction, through RandomUtil, and returns that
 * same texture's image on every call.
 */
package com.alronia.io.resources.textures;

import com.alronia.utility.RandomUtil;

import java.awt.image.BufferedImage;

public class RandomTexture implements Texture {

    private final Texture chosenTexture;

    public RandomTexture(Texture...textures) {
        this.chosenTexture = RandomUtil.randomElement(textures);
    }

    @Override
    public BufferedImage getImage() {
        return this.chosenTexture.getImage();
    }
}
