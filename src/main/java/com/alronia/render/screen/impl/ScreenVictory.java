/*
 * Declares a screen whose constructor accepts a next screen, the defeated enemies and the
 * characters used, but keeps none of them. Every overridden callback has an empty body, so showing
 * this screen draws nothing and ignores all input.
 */
package com.alronia.render.screen.impl;

import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.combat.characters.PlayerControlledCharacter;
import com.alronia.render.screen.Screen;

import java.awt.Graphics2D;

// TODO - Create victory screen and all its related objects
public class ScreenVictory extends Screen {

    public ScreenVictory(Screen next, Enemy[] defeatedEnemies, PlayerControlledCharacter[] usedCharacters) {

    }

    @Override
    public void drawScreen(Graphics2D g) {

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
    public void mouseClicked(int button) {

    }

    @Override
    public void keyTyped(int key) {

    }

}
