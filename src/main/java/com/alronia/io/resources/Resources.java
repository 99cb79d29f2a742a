/*
 * Holds shared texture constants created once when the class loads. The logo goes through the
 * StaticTexture.fromResource cache, BLACK is a 16x16 opaque image painted black pixel by pixel in
 * the static block, and INVIS is a 1x1 ARGB image whose pixels stay at zero, so it is fully
 * transparent.
 */
package com.alronia.io.resources;

import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * This class contains static links to commonly used resources
 *
 * @see Texture
 */
public final class Resources {

    private Resources() {
        // private constructor to forbid instances
    }

    public static final Texture GAME_LOGO = StaticTexture.fromResource("/assets/textures/logo.png");

    /**
     * Blank final assigned in the static block below; static initializers run in textual order, so
     * GAME_LOGO is built first and INVIS last.
     */
    public static final Texture BLACK;

    static {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                image.setRGB(i, j, Color.black.getRGB());
            }
        }
        BLACK = new StaticTexture(image);
    }

    public static final Texture INVIS = new StaticTexture(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));

}
