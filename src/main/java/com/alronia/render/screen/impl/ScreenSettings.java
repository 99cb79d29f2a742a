/*
 * Draws the settings page over the start screen's background and routes clicks to textured buttons
 * whose callbacks change the shared game settings: sound, cursor style, language and animation
 * speed. The constructor places each button once, using the screen width at that moment, so the
 * positions do not follow later size changes. drawScreen reads the current sound and speed values
 * every frame to choose the visible sound button and the speed label. Both the back button and
 * Escape return to the screen passed in.
 */
package com.alronia.render.screen.impl;

import com.alronia.Alronia;
import com.alronia.game.settings.GameSettings;
import com.alronia.game.settings.language.LanguageManager;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.render.Display;
import com.alronia.render.screen.Screen;
import com.alronia.render.screen.elements.Button;
import com.alronia.render.screen.elements.impl.TexturedButton;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

/**
 * Settings screen.
 */
public class ScreenSettings extends Screen {

    /**
     * Game settings holder.
     */
    private final GameSettings settings;

    /**
     * Language manager.
     */
    private final LanguageManager lang = Alronia.getSettings().getLanguageManager();

    /**
     * Previous screen displayed.
     */
    private final Screen previous;

    /**
     * Back to menu button.
     */
    private final Button buttonBack;

    /**
     * Mute button.
     */
    private final Button mute;

    /**
     * Unmute button.
     */
    private final Button full;

    /**
     * Cursor Buttons
     */
    private final Button[] cursorButtons;

    /**
     * Language button.
     */
    private final Button buttonLanguage;

    /**
     * Speed button.
     */
    private final Button buttonSpeed;

    /**
     * Creates the settings screen.
     *
     * @param settings Used game settings.
     * @param previous Previous screen displayed.
     */
    public ScreenSettings(GameSettings settings, Screen previous) {
        this.settings = settings;
        this.previous = previous;
        Display display = Alronia.getDisplay();
        this.buttonBack = new TexturedButton(12, 12, 64, 64, StaticTexture.fromResource("/assets/textures/icons/back.png"), () -> Alronia.showScreen(previous));
        // This button and the next share one spot, and only one of them is drawn and clicked at a
        // time, so together they toggle the sound value. The one shown while the value is false
        // sets it true; the other sets it false.
        this.mute = new TexturedButton(Alronia.getDisplay().getScreenWidth() / 4 + 220, 138, 64, 64, StaticTexture.fromResource("/assets/textures/icons/slider/mute.png"), () -> settings.getSoundSetting().setValue(true));
        this.full = new TexturedButton(Alronia.getDisplay().getScreenWidth() / 4 + 220, 138, 64, 64, StaticTexture.fromResource("/assets/textures/icons/slider/full.png"), () -> settings.getSoundSetting().setValue(false));
        this.cursorButtons = new Button[7];
        // Seven buttons, each 64 wide and spaced 75 apart, numbered from 1 in the setting and the
        // file names. On a 1280-wide screen the first starts at x 540 and the last at 990.
        for(int i = 0; i < cursorButtons.length; i++) {
            // A copy is needed because the lambda can only capture an effectively final variable.
            int finalI = i;
            this.cursorButtons[i] = new TexturedButton(Alronia.getDisplay().getScreenWidth() / 4 + 220 + (i * 75), 230, 64, 64, StaticTexture.fromResource("/assets/textures/cursor/btn/cursor" + (finalI + 1) + "-btn.png"), () -> {
                Alronia.getSettings().setCursor(finalI + 1);
                display.setCursor(StaticTexture.fromResource("/assets/textures/cursor/default" + (finalI + 1) + ".png"));
            });
        }
        // Both wide buttons start at width/4 + 220 and are 510 wide, so drawScreen centers their
        // labels at width/4 + 475.
        this.buttonLanguage = new TexturedButton(Alronia.getDisplay().getScreenWidth() / 4 + 220, 323, 510, 55, StaticTexture.fromResource("/assets/textures/icons/button-gray.png"), lang::rotateLanguage);
        this.buttonSpeed = new TexturedButton(Alronia.getDisplay().getScreenWidth() / 4 + 220, 410, 510, 55, StaticTexture.fromResource("/assets/textures/icons/button-gray.png"), Alronia.getSettings().getAnimationSpeedSetting()::rotate);
    }

    @Override
    public void drawScreen(Graphics2D g) {
        int screenWidth = Alronia.getDisplay().getScreenWidth();
        int screenHeight = Alronia.getDisplay().getScreenHeight();
        g.setColor(Color.decode("#30613d"));
        drawTexture(g, ScreenStart.BACKGROUND, 0, 0, screenWidth, screenHeight);

        // Go back button
        buttonBack.draw(g, this);
        // Text
        fontRenderer.setSizeFactor(1.7);
        // The heading is drawn at factor 1.7 and centered at the top; the labels below use 1.3.
        String text = this.lang.translateKey("settings.heading");
        this.drawString(g, text, screenWidth/2 - getStringWidth(text)/2, 42);
        //cursor
        fontRenderer.setSizeFactor(1.3);
        text = this.lang.translateKey("settings.cursor");
        this.drawString(g, text, screenWidth/4, 250);
        for (Button button : this.cursorButtons) {
            button.draw(g, this);
        }
        //language

        text = this.lang.translateKey("settings.language");
        this.drawString(g, text, screenWidth/4,340);
        buttonLanguage.draw(g, this);
        text = this.lang.translateKey("settings.shown.language");
        // Centered on the middle of the language button, at width/4 + 220 + 255.
        this.drawString(g, text, Alronia.getDisplay().getScreenWidth() / 4 + 475 - getStringWidth(text)/2, 340);
        //speed
        text = this.lang.translateKey("settings.speed");
        this.drawString(g, text, screenWidth/4,430);
        buttonSpeed.draw(g, this);
        // The label comes from the display key of the current speed value, so it changes on the
        // next frame after a click rotates the setting.
        text = this.lang.translateKey(settings.getAnimationSpeedSetting().getValue().displayString);
        this.drawString(g, text, Alronia.getDisplay().getScreenWidth() / 4 + 220 + 255 - getStringWidth(text)/2,410 + getFontHeight());
        //sound
        text = this.lang.translateKey("settings.sound");
        this.drawString(g, text, screenWidth/4, 160);
        // Shows the button whose click flips the current value, the same choice that mouseClicked
        // makes.
        if(settings.getSoundSetting().getValue()) full.draw(g, this);
        else mute.draw(g, this);

        // Resets the size factor so that text drawn afterwards, including the back button at the
        // start of the next frame, uses the base size.
        fontRenderer.setSizeFactor(1);
    }

    @Override
    public void mouseClicked(int button) {
        buttonBack.mouseClicked(button);
        buttonLanguage.mouseClicked(button);
        buttonSpeed.mouseClicked(button);
        // Only the visible sound button gets the click, so the hidden button at the same spot
        // cannot undo the change within the same click.
        if(this.settings.getSoundSetting().getValue()) full.mouseClicked(button);
        else mute.mouseClicked(button);
        for (Button b : this.cursorButtons) {
            b.mouseClicked(button);
        }
    }

    @Override
    public void onScreenInit(Screen previousScreen) {

    }

    @Override
    public void onScreenClosed(Screen newScreen) {

    }

    @Override
    public void tickScreen() {

    }

    @Override
    public void keyTyped(int key) {
        // Escape does the same as the back button.
        if(key == KeyEvent.VK_ESCAPE) Alronia.showScreen(previous);
    }

}
