/*
 * Draws text from one image per character, loaded once at construction from a resource folder.
 * Text is upper-cased and looked up character by character; a character with no image only
 * advances x by spaceWidth. Every advance and drawn size is scaled by sizeFactor and truncated to
 * int per character. getStringWidth uses the same advance rule, so it predicts where drawString
 * ends. Font height comes from the unscaled 'A' image.
 */
package com.alronia.render;

import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;

public class FontRenderer {
    private final Map<Character, Texture> charTextures;
    private final int fontHeight;
    /**
     * Advance used for every character with no image, such as space or '('.
     */
    private final int spaceWidth;

    /**
     * Shared by all drawing and measuring methods, so a change applies to every later call.
     */
    private double sizeFactor = 1;

    public FontRenderer(String fontPath, int spaceWidth) {
        this.charTextures = new HashMap<>();
        this.spaceWidth = spaceWidth;

        // Each character here loads fontPath + character + ".png", e.g. 'A' loads fontPath +
        // "A.png"; only ':' uses a named file instead.
        char[] abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890!,-:+".toCharArray();
        for (char letter : abc) {
            String letterStr = String.valueOf(letter);
            if (letter == ':') {
                letterStr = "DOPPELPUNKT";
            }
            charTextures.put(letter, StaticTexture.fromResource(fontPath + letterStr + ".png"));
        }

        charTextures.put('?', StaticTexture.fromResource(fontPath + "questionmark.png"));
        charTextures.put('.', StaticTexture.fromResource(fontPath + "period.png"));
        charTextures.put('/', StaticTexture.fromResource(fontPath + "slash.png"));

        // Unscaled height of 'A'; the wrapping drawString scales it but getFontHeight returns it
        // raw.
        this.fontHeight = charTextures.get('A').getHeight();
    }

    public void drawString(String text, int x, int y, Graphics2D graphics) {
        // A null text is drawn as the four letters "null".
        if (text == null) text = "null";
        for (char c : text.toUpperCase().toCharArray()) {
            Texture t = charTextures.get(c);
            if (t == null) {
                x += (int) (spaceWidth * sizeFactor);
                continue;
            }

            int w = t.getWidth();
            // Drawn size and advance are truncated per glyph: a 7-pixel glyph at factor 1.5
            // becomes 10 (10.5 cut), not 11.
            graphics.drawImage(t.getImage(), x, y, (int)(w * sizeFactor), (int)(t.getHeight() * sizeFactor), null);
            x += (int) (w * sizeFactor);
        }
    }

    /**
     * maxWidth is compared with the absolute x, not with the distance from startX. Wrapping
     * happens per glyph, so a word can break mid-word; characters without an image never wrap.
     */
    public void drawString(String text, int x, int y, int maxWidth, Graphics2D graphics) {
        int startX = x;
        if (text == null) text = "null";
        for (char c : text.toUpperCase().toCharArray()) {
            Texture t = charTextures.get(c);
            if (t == null) {
                x += (int) (spaceWidth * sizeFactor);
                continue;
            }

            int w = t.getWidth();

            int afterWidth = x + (int) (w * sizeFactor);
            // Before drawing a glyph whose right edge would pass maxWidth, move down one scaled
            // font height and back to startX.
            if (afterWidth > maxWidth) {
                y += (int) (fontHeight * sizeFactor);
                x = startX;
            }

            graphics.drawImage(t.getImage(), x, y, (int)(w * sizeFactor), (int)(t.getHeight() * sizeFactor), null);
            x += (int) (w * sizeFactor);
        }
    }

    /**
     * Returns the x after the last character, equal to the start x plus getStringWidth(text) under
     * the same sizeFactor.
     */
    public int drawStringGetWidth(String text, int x, int y, Graphics2D graphics) {
        if (text == null) text = "null";
        for (char c : text.toUpperCase().toCharArray()) {
            Texture t = charTextures.get(c);
            if (t == null) {
                x += (int) (spaceWidth * sizeFactor);
                continue;
            }

            int w = t.getWidth();
            graphics.drawImage(t.getImage(), x, y, (int)(w * sizeFactor), (int)(t.getHeight() * sizeFactor), null);
            x += (int) (w * sizeFactor);
        }
        return x;
    }

    public int getStringWidth(String text) {
        if (text == null) text = "null";
        int width = 0;
        for (char c : text.toUpperCase().toCharArray()) {
            Texture t = charTextures.get(c);
            if (t == null) {
                width += (int) (spaceWidth * sizeFactor);
                continue;
            }

            // Sum of truncated per-glyph widths: two 7-pixel glyphs at factor 1.5 give 20, not 21.
            width += (int) (t.getWidth() * sizeFactor);
        }
        return width;
    }

    public int getFontHeight() {
        return fontHeight;
    }

    public void setSizeFactor(double factor) {
        sizeFactor = factor;
    }
}
