/*
 * Wraps one BufferedImage loaded from a file or the classpath, or passed in directly. Classpath
 * loads go through fromResource, which caches instances by path in a static map until freeTexture
 * removes them. subTexture, rotate, rotateRadians, mirror and copy each return a new StaticTexture
 * and leave this one unchanged.
 */
package com.alronia.io.resources.textures;

import com.alronia.exceptions.ResourceLoadException;
import com.alronia.utility.MathUtil;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class StaticTexture implements Texture {

    private final BufferedImage image;

    public StaticTexture(File source) {
        try {
            this.image = ImageIO.read(source);
        } catch (IOException e) {
            // Read failures surface as an unchecked RuntimeException wrapping the IOException.
            throw new RuntimeException(e);
        }
    }

    public StaticTexture(BufferedImage img) {
        this.image = img;
    }

    /**
     * Private so classpath textures are created only through fromResource and its cache.
     */
    private StaticTexture(String path) {
        InputStream source = StaticTexture.class.getResourceAsStream(path);
        try {
            this.image = ImageIO.read(source);
        } catch (IOException|NullPointerException e) {
            throw new ResourceLoadException(e, "Error while loading Texture from '" + path + "'");
        }
    }

    @Override
    public BufferedImage getImage() {
        return this.image;
    }

    /**
     * Shared by every caller; repeated fromResource calls for the same path return the same
     * instance.
     */
    private static final Map<String, StaticTexture> cachedTextures = new HashMap<>();

    public static StaticTexture fromResource(String path) {
        if (cachedTextures.containsKey(path)) return cachedTextures.get(path);
        StaticTexture texture = new StaticTexture(path);
        cachedTextures.put(path, texture);
        return texture;
    }

    /**
     * Only drops the cache entry; textures already handed out keep working, and the next
     * fromResource call reloads the image.
     */
    public static void freeTexture(String path) {
        cachedTextures.remove(path);
    }

    public StaticTexture subTexture(int x, int y, int width, int height) {
        // getSubimage shares pixel data with this image, so drawing into either one shows in the
        // other.
        BufferedImage sub = image.getSubimage(x, y, width, height);
        return new StaticTexture(sub);
    }

    public StaticTexture rotate(int degrees) {

        // The canvas keeps the original size and the rotation pivot is the image centre, so
        // rotating a 32x16 image by 90 degrees crops the parts that fall outside.
        BufferedImage result = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_ARGB);

        Graphics2D g = result.createGraphics();

        g.rotate(Math.toRadians(degrees), this.getWidth() / 2f, this.getHeight() / 2f);

        g.drawRenderedImage(image, null);

        g.dispose();

        return new StaticTexture(result);

    }

    public StaticTexture rotateRadians(float radians) {

        // A square canvas whose side is MathUtil.hyp of width and height, truncated to int. The
        // pivot stays at the source's centre, not the canvas centre.
        int diameter = (int) MathUtil.hyp(this.getWidth(), this.getHeight());

        BufferedImage result = new BufferedImage(diameter, diameter, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g = result.createGraphics();

        g.rotate(radians, this.getWidth() / 2f, this.getHeight() / 2f);

        g.drawRenderedImage(image, null);

        g.dispose();

        return new StaticTexture(result);

    }

    /**
     * Horizontal flip: in each row, column lx goes to width-1-lx, so for width 4, columns 0,1,2,3
     * land at 3,2,1,0.
     */
    public StaticTexture mirror() {
        BufferedImage result = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < this.getHeight(); y++) {
            int lx = 0, rx = this.getWidth()-1;
            while (lx < this.getWidth()) {
                int argb = this.image.getRGB(lx, y);
                result.setRGB(rx, y, argb);
                lx++;
                rx--;
            }
        }
        return new StaticTexture(result);
    }

    public Texture copy() {
        // Redrawing into a new ARGB image gives the copy its own pixels, so later edits to either
        // image do not affect the other.
        BufferedImage img = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.drawRenderedImage(this.getImage(), null);
        g.dispose();
        return new StaticTexture(img);
    }
}
