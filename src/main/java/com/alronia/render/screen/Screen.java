/*
 * Base for game screens: subclasses draw, tick and take input through abstract methods, while the
 * final draw0, tickScreen0 and mouseClicked0 wrap them with a queue of dialogue boxes.
 * displayDialogue translates, word-wraps and queues lines. tickScreen0 counts down the shown
 * dialogue and takes the next one from the queue, playing a sound when one appears; a left click
 * can end a dialogue queued with closeOnClick. draw0 paints the subclass screen first and the
 * dialogue box over it. The texture helpers draw, centre and tile images, and tiling crops the
 * source for partial edge tiles.
 */
package com.alronia.render.screen;

import com.alronia.Alronia;
import com.alronia.io.Mouse;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.Display;
import com.alronia.render.FontRenderer;
import com.alronia.render.screen.elements.impl.Border;
import com.alronia.utility.Bounds2D;
import com.alronia.utility.IntWrapper;

import java.awt.Graphics2D;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

public abstract class Screen {
    /**
     * Static, so all screens share one renderer and its size factor.
     */
    public static final FontRenderer fontRenderer = new FontRenderer("/assets/textures/font/", 16);

    public static final String clickFX = "/assets/sounds/misc/click.wav";
    public final void draw0(Graphics2D g) {
        drawScreen(g);

        DialogueData d = currentDialogue;
        if (d != null) {
            String[] dialogueStrings = d.lines();
            int dialogueVisibilityTicks = d.visibilityTicks.getValue();

            // Drawing only reads the countdown; advancing the queue happens in tickScreen0.
            if (dialogueVisibilityTicks > 0) {
                Display display = Alronia.getDisplay();

                // Box
                Bounds2D bounds = new Bounds2D(display.getScreenWidth() / 2 - dialogueBoxTexture.getWidth() * 4, display.getScreenHeight() - 10 - dialogueBoxTexture.getHeight() * 8, DialogueData.WIDTH, 256);
                // Fills the box with 96 by 96 tiles, cropping the last row and column.
                fillRectWithTexture(g, StaticTexture.fromResource("/assets/textures/icons/dialogue.png"), bounds, 96, 96);
                new Border(bounds).draw(g, this);

                if (dialogueStrings.length == 1) {
                    String text = dialogueStrings[0];
                    // One line is centred horizontally, with its vertical centre four texture
                    // heights plus 10 px above the bottom.
                    drawString(g, text, display.getScreenWidth() / 2 - getStringWidth(text) / 2, display.getScreenHeight() - 10 - dialogueBoxTexture.getHeight() * 4 - getFontHeight() / 2);
                } else {
                    int length = d.lines.length;
                    // The start moves up by length / 2 line steps of font height plus 5: three
                    // lines sit one step above, on and below the single-line position; two lines
                    // put the second line on it.
                    int startY = display.getScreenHeight() - 10 - dialogueBoxTexture.getHeight() * 4 - getFontHeight() / 2 - (length / 2) * (5 + getFontHeight());
                    for (int i = 0; i < dialogueStrings.length; i++) {
                        String text = dialogueStrings[i];
                        drawString(g, text, display.getScreenWidth() / 2 - getStringWidth(text) / 2, startY + (getFontHeight() + 5) * i);
                    }
                }
            }
        }
    }
    public abstract void drawScreen(Graphics2D g);
    public abstract void onScreenClosed(Screen newScreen);
    /**
     * The dialogue countdown runs before the subclass tick, every tick.
     */
    public final void tickScreen0() {
        DialogueData d = currentDialogue;
        if (d != null) {
            d.visibilityTicks.decrement();
            // At zero the next queued dialogue replaces it, or null if the queue is empty; a
            // dialogue queued with 3 ticks is drawn for 3 ticks.
            if (d.visibilityTicks.getValue() <= 0) {
                currentDialogue = queuedDialogues.poll();
                if (currentDialogue != null) Alronia.getSoundHandler().playSound("/assets/sounds/misc/plop.wav");
            }
        } else {
            // With nothing shown, a newly queued dialogue starts on the next tick.
            currentDialogue = queuedDialogues.poll();
            if (currentDialogue != null) Alronia.getSoundHandler().playSound("/assets/sounds/misc/plop.wav");
        }
        tickScreen();
    }
    public abstract void tickScreen();
    public final void mouseClicked0(int button) {
        DialogueData d = currentDialogue;
        // Only a left click ends a dialogue queued with closeOnClick; the subclass still receives
        // every click afterwards.
        if (d != null && button == Mouse.LEFT_BUTTON && d.doesClickEndDialogue) {
            currentDialogue = queuedDialogues.poll();
            if (currentDialogue != null) Alronia.getSoundHandler().playSound("/assets/sounds/misc/plop.wav");
        }
        mouseClicked(button);
    }
    public abstract void mouseClicked(int button);
    public abstract void onScreenInit(Screen oldScreen);
    public abstract void keyTyped(int keyCode);

    public void drawTexture(Graphics2D g, Texture texture, int x, int y, int width, int height) {
        g.drawImage(texture.getImage(), x, y, width, height, null);
    }

    public void drawTexture(Graphics2D g, Texture texture, int x, int y) {
        drawTexture(g, texture, x, y, texture.getWidth(), texture.getHeight());
    }

    /**
     * x and y give the centre; width and height also set the drawn size.
     */
    public void drawTextureCentered(Graphics2D g, Texture texture, int x, int y, int width, int height) {
        // TODO: THIS SCALES TOO
        drawTexture(g, texture, x - width / 2, y - height / 2, width, height);
    }

    public void drawTextureCentered(Graphics2D g, Texture texture, int x, int y) {
        drawTextureCentered(g, texture, x, y, texture.getWidth(), texture.getHeight());
    }

    /**
     * Tiles rect with the texture drawn at the given tile size, then fills the leftover strips.
     * For a 250-wide rect and 96-wide tiles: 2 full columns, then a 58-pixel column showing the
     * left 58/96 of the source, cropped rather than squashed.
     */
    public void fillRectWithTexture(Graphics2D g, Texture texture, Bounds2D rect, int textureWidth, int textureHeight) {
        int xCount = rect.getWidth() / textureWidth;
        int yCount = rect.getHeight() / textureHeight;
        int extraX = rect.getWidth() % textureWidth;
        int extraY = rect.getHeight()% textureHeight;

        for (int y = 0; y < yCount; y++) {
            for (int x = 0; x < xCount; x++) {
                drawTexture(g, texture, rect.getX1() + x * textureWidth, rect.getY1() + y * textureHeight, textureWidth, textureHeight);
            }
        }

        if (extraX > 0) {
            // The crop is at least 1 pixel wide even when the scaled width rounds down to 0.
            Texture column = Texture.subTexture(texture, 0, 0, Math.max(1, texture.getWidth() * extraX / textureWidth), texture.getHeight());
            int endX = rect.getX1() + xCount * textureWidth;
            for (int y = 0; y < yCount; y++) {
                drawTexture(g, column, endX, rect.getY1() + y * textureHeight, extraX, textureHeight);
            }
        }

        if (extraY > 0) {
            // texture is replaced by its height-cropped version, so the corner piece below is
            // cropped on both axes.
            texture = Texture.subTexture(texture, 0, 0, texture.getWidth(), Math.max(1, texture.getHeight() * extraY / textureHeight));
            int endY = rect.getY1() + yCount * textureHeight;
            for (int x = 0; x < xCount; x++) {
                drawTexture(g, texture, rect.getX1() + x * textureWidth , endY, textureWidth, extraY);
            }
            if (extraX > 0) drawTexture(g, Texture.subTexture(texture, 0, 0, Math.max(1, texture.getWidth() * extraX / textureWidth), texture.getHeight()),
                    rect.getX1() + xCount * textureWidth, endY, extraX, extraY);
        }
    }
    /**
     * Uses the texture's own size as the tile size.
     */
    public void fillRectWithTexture(Graphics2D g, Texture texture, Bounds2D rect) {
        fillRectWithTexture(g, texture, rect, texture.getWidth(), texture.getHeight());
    }

    public void drawString(Graphics2D g, String txt, int x, int y) {
        fontRenderer.drawString(txt, x, y, g);
    }
    public int getStringWidth(String str) {
        return fontRenderer.getStringWidth(str);
    }
    public int getFontHeight() {
        return fontRenderer.getFontHeight();
    }

    public static final Texture dialogueBoxTexture = StaticTexture.fromResource("/assets/textures/icons/dialogue.png");

    /**
     * FIFO: dialogues show in the order they were queued; currentDialogue is null while none is
     * shown.
     */
    private final Queue<DialogueData> queuedDialogues = new ArrayDeque<>();
    private DialogueData currentDialogue;

    /**
     * Each line is translated, then split on spaces and built word by word with a trailing space.
     * Once the built text reaches 668 px (768 − 100), it becomes a line including the word that
     * crossed the limit, so a line can pass 668 by one word. The remaining words form the last
     * line.
     */
    public void displayDialogue(int visibilityTicks, boolean closeOnClick, String... lines) {
        List<String> translations = Arrays.stream(lines).map(Alronia.getSettings().getLanguageManager()::tryTranslate).toList();
        List<String> transformed = new ArrayList<>();
        for (String line : translations) {
            StringBuilder builder = new StringBuilder();
            for (String word : line.split(" ")) {
                builder.append(word).append(" ");
                String str = builder.toString();
                if (getStringWidth(str) >= DialogueData.WIDTH - 100) {
                    transformed.add(str);
                    builder.delete(0, builder.length());
                }
            }
            transformed.add(builder.toString());
        }
        // The tick count is in an IntWrapper so tickScreen0 can count down inside the record.
        queuedDialogues.add(new DialogueData(new IntWrapper(visibilityTicks), closeOnClick, transformed.toArray(new String[0])));
    }

    /**
     * WIDTH sets both the box width and the wrap limit.
     */
    private record DialogueData(IntWrapper visibilityTicks, boolean doesClickEndDialogue, String... lines) {
        private static final int WIDTH = 768;
    }
}
