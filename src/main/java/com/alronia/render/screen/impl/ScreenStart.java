/*
 * Shows the title menu: a background, a centered logo, and three buttons in a row at 80% of the
 * screen height. The buttons are play, settings, and a new game that first deletes every file in
 * the save directory. Button labels are drawn over the buttons each frame in the current language.
 * The P, S and N keys trigger the same three actions. Entering the screen sets the Discord rich
 * presence and the lobby music.
 */
package com.alronia.render.screen.impl;

import com.alronia.Alronia;
import com.alronia.discord.Discord;
import com.alronia.game.settings.language.LanguageManager;
import com.alronia.io.resources.Resources;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.Display;
import com.alronia.render.screen.Screen;
import com.alronia.render.screen.elements.Button;
import com.alronia.render.screen.elements.impl.TexturedButton;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.io.File;

/**
 * Represents the start screen (as the name suggests) for the game.
 */
public class ScreenStart extends Screen {

    /**
     * Play button width.
     */
    private static final int BUTTON_WIDTH = 250;

    /**
     * Play button height.
     */
    private static final int BUTTON_HEIGHT = 55;

    /**
     * Logo texture.
     */
    public static final Texture LOGO = StaticTexture.fromResource("/assets/textures/logo.png");

    /**
     * Background texture.
     */
    public static final Texture BACKGROUND = StaticTexture.fromResource("/assets/textures/background.png");

    /**
     * Language manager used to translate text.
     */
    private final LanguageManager lang = Alronia.getSettings().getLanguageManager();

    /**
     * Menu buttons.
     */
    private final Button[] buttons;

    /**
     * Creates the {@link ScreenStart} screen.
     */
    public ScreenStart() {
        Display display = Alronia.getDisplay();
        Texture buttonTexture = StaticTexture.fromResource("/assets/textures/icons/button-gray.png");
        // Buttons are centered on a quarter, a half and three quarters of the width: on a 1280x720
        // screen their x is 195, 515 and 835, with y 576.
        int buttonYLevel = (int) (Alronia.getDisplay().getScreenHeight() * .8f);
        this.buttons = new Button[3];
        this.buttons[0] = new TexturedButton((int) (display.getScreenWidth() * .25f) - (BUTTON_WIDTH/2), buttonYLevel, BUTTON_WIDTH, BUTTON_HEIGHT, buttonTexture, Alronia::runGame);
        // The settings screen receives this screen as its previous one, so its back button and
        // Escape return here.
        this.buttons[1] = new TexturedButton((int) (display.getScreenWidth() * .5f) - (BUTTON_WIDTH/2), buttonYLevel, BUTTON_WIDTH, BUTTON_HEIGHT, buttonTexture, () -> Alronia.showScreen(new ScreenSettings(Alronia.getSettings(), this)));
        this.buttons[2] = new TexturedButton((int) (display.getScreenWidth() * .75f) - (BUTTON_WIDTH/2), buttonYLevel, BUTTON_WIDTH, BUTTON_HEIGHT, buttonTexture, () -> {
            File saveDir = Alronia.getFileSystem().getSaveDir();
            // Every file directly inside the save directory is removed before the game starts, so
            // the new game begins without the old saves.
            for (File f : saveDir.listFiles()) f.delete();
            Alronia.runGame();
        }); // Delete saves and start a new game
    }

    @Override
    public void drawScreen(Graphics2D g) {
        Display display = Alronia.getDisplay();
        this.drawTexture(g, BACKGROUND, 0, 0, display.getScreenWidth(), display.getScreenHeight()); // Draw background

        // Calculate locations of rendering the logo texture so it's in the middle
        int logoX = Alronia.getDisplay().getScreenWidth()/2 - Resources.GAME_LOGO.getWidthHalf();
        // The offsets use the game logo resource's half sizes so that the logo's center lands on
        // the screen's center.
        int logoY = Alronia.getDisplay().getScreenHeight()/2 - Resources.GAME_LOGO.getHeightHalf();
        this.drawTexture(g, LOGO, logoX, logoY);

        // Display edition text
        this.drawString(g, "Alronia Community Edition", 1, Alronia.getDisplay().getScreenHeight() - getFontHeight());

        // Display buttons
        for(Button button : this.buttons) {
            button.draw(g, this);
        }

        // Display text
        int textYLevel = (int) (Alronia.getDisplay().getScreenHeight() * .8f) + (BUTTON_HEIGHT/2) - (getFontHeight()/2);
        // Labels use the same x centers as the buttons. Their y adds half the 55-pixel button
        // height and subtracts half the font height, which centers the text vertically in the
        // button.
        String text = this.lang.translateKey("menu.play");
        this.drawString(g, text, (int) (display.getScreenWidth() * .25f) - (getStringWidth(text)/2), textYLevel);
        text = this.lang.translateKey("menu.settings");
        this.drawString(g, text, (int) (display.getScreenWidth() * .5f) - (getStringWidth(text)/2), textYLevel);
        text = this.lang.translateKey("menu.new");
        this.drawString(g, text, (int) (display.getScreenWidth() * .75f) - (getStringWidth(text)/2), textYLevel);
    }

    @Override
    public void mouseClicked(int button) {
        // Every button receives the click.
        for(Button b : this.buttons) {
            b.mouseClicked(button);
        }
    }

    @Override
    public void onScreenInit(Screen previousScreen) {
        Discord.updateRichPresence("Playing Alronia!", "In Title Screen");
        Alronia.getSoundHandler().setMusic("/assets/sounds/music/lobby.wav"); // Set lobby music
    }

    @Override
    public void keyTyped(int key) {
        if(key == KeyEvent.VK_P) Alronia.runGame(); // Run game
        else if(key == KeyEvent.VK_S) Alronia.showScreen(new ScreenSettings(Alronia.getSettings(), this)); // Show settings
        else if(key == KeyEvent.VK_N) {
            // Same as the third button.
            File saveDir = Alronia.getFileSystem().getSaveDir();
            for (File f : saveDir.listFiles()) f.delete();
            Alronia.runGame();
        }
    }

    @Override
    public void onScreenClosed(Screen newScreen) {

    }

    @Override
    public void tickScreen() { // Do nothing

    }

}
