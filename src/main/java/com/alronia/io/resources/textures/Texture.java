package com.alronia.io.resources.textures;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Every helper below wraps a non-StaticTexture in a StaticTexture over its current image, so each
 * operation works for any implementation.
 */
public interface Texture {
    BufferedImage getImage();

    default int getWidth() {
        return getImage().getWidth();
    }
    default int getHeight() {
        return getImage().getHeight();
    }

    /**
     * Integer division rounds odd sizes down; a width of 33 gives 16.
     */
    default int getWidthHalf() {
        return getWidth() / 2;
    }
    default int getHeightHalf() {
        return getHeight() / 2;
    }

    static Texture subTexture(Texture input, int x, int y, int width, int height) {
        if (input instanceof StaticTexture stc) {
            return stc.subTexture(x, y, width, height);
        }
        StaticTexture txt = new StaticTexture(input.getImage());
        return txt.subTexture(x, y, width, height);
    }

    static Texture mirror(Texture input) {
        if (input instanceof StaticTexture stc) {
            return stc.mirror();
        }
        StaticTexture txt = new StaticTexture(input.getImage());
        return txt.mirror();
    }

    /**
     * Rotate a texture, rotation point is at the center of the bounding box
     * @return Rotated Texture
     */
    static Texture rotate(Texture input, int degrees) {
        if (input instanceof StaticTexture stc) {
            return stc.rotate(degrees);
        }
        StaticTexture txt = new StaticTexture(input.getImage());
        return txt.rotate(degrees);
    }

    /**
     * Merge two textures
     * @param t1 1st Input
     * @param t2 2nd Input (rendered on top)
     * @return A new Texture which presents the merged image; t1 stays as it is
     */
    static Texture merge(Texture t1, Texture t2) {
        // Drawing goes into the copy, so the result is a separate texture and t2 is painted over
        // t1's pixels.
        Texture copy1 = makeStatic(t1).copy();
        Graphics2D g = copy1.getImage().createGraphics();
        g.drawRenderedImage(t2.getImage(), null);
        g.dispose();
        return copy1;
    }

    /**
     * Returns the same instance when it is already static, so callers that must not alter the
     * input copy it themselves, as merge does.
     */
    private static StaticTexture makeStatic(Texture t) {
        if (t instanceof StaticTexture txt) {
            return txt;
        }
        return new StaticTexture(t.getImage());
    }
}
