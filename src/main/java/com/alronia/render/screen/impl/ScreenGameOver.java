/*
 * Shows GAME OVER centred over the start background. Any mouse click or key press deletes the
 * files listed in the save directory, resets the player characters and returns to the start
 * screen.
 */
package com.alronia.render.screen.impl;

import com.alronia.Alronia;
import com.alronia.render.Display;
import com.alronia.render.screen.Screen;

import java.awt.Graphics2D;
import java.io.File;

public class ScreenGameOver extends Screen {

	@Override
	public void drawScreen(Graphics2D g) {
		Display d = Alronia.getDisplay();
		// The factor of 5 enlarges the title and is reset to 1 afterwards, so later text draws at
		// normal size.
		fontRenderer.setSizeFactor(5);
		drawTexture(g, ScreenStart.BACKGROUND, 0, 0, d.getScreenWidth(), d.getScreenHeight());
		drawString(g, "GAME OVER", (d.getScreenWidth()/2)-(getStringWidth("GAME OVER")/2), (d.getScreenHeight()/2)-(getFontHeight()/2));
		fontRenderer.setSizeFactor(1);
	}

	@Override
	public void onScreenClosed(Screen newScreen) {
		
	}

	@Override
	public void tickScreen() {
		
	}

	@Override
	public void mouseClicked(int button) {
		returnToMenu();
	}

	@Override
	public void onScreenInit(Screen previousScreen) {
		
	}

	@Override
	public void keyTyped(int key) {
		returnToMenu();
	}
	
	/**
	 * Save files are deleted and Character.reset runs before the new start screen is shown.
	 */
	private void returnToMenu() {
		for(final File f : Alronia.getFileSystem().getSaveDir().listFiles()) f.delete();
		com.alronia.game.player.Character.reset();
		Alronia.showScreen(new ScreenStart());
	}

}
