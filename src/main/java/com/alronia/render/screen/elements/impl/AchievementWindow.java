/*
 * A banner that slides down from above the screen, pauses, then slides back up, showing a
 * translated heading and the translated achievement name centred horizontally. Its motion advances
 * inside draw, so it only moves while it is being drawn.
 */
package com.alronia.render.screen.elements.impl;

import com.alronia.Alronia;
import com.alronia.game.settings.language.LanguageManager;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.Display;
import com.alronia.render.screen.Screen;
import com.alronia.render.screen.elements.Drawable;
import com.alronia.utility.Timer;

import java.awt.Graphics2D;

public class AchievementWindow implements Drawable {

	private final String achievement;
	private final int maxY;

	private int y;

	private boolean movingDirection = false;
	private boolean waiting = false;

	private int waitingTicks;

	private static final Texture windowTexture = StaticTexture.fromResource("/assets/textures/icons/achievement_banner.png");

	private final Timer yUpdateTimer = new Timer();

	public AchievementWindow(String achievement) {
		this.achievement = achievement;
		// The banner stops 2 pixels below the texture's own height; starting at -128 it must
		// descend past that point before pausing.
		this.maxY = (windowTexture.getHeight() + 2);
		this.y = -128;
	}

	@Override
	public void draw(Graphics2D g, Screen parent) {
		Display display = Alronia.getDisplay();
		LanguageManager lang = Alronia.getSettings().getLanguageManager();

		// Each step moves one pixel or counts one wait tick: down until y passes maxY, then
		// clamped and held for 500 steps, then upward with no lower limit, so the banner keeps
		// rising off screen.
		if(yUpdateTimer.hasTimeElapsed(5L)) {
			if(waiting) {
				waitingTicks++;
				if(waitingTicks >= 500) {
					waiting = false;
				}
			} else if(!movingDirection) {
				y++;
				if (y > maxY) {
					y = maxY;
					waiting = true;
					movingDirection = true;
				}
			} else {
				y--;
			}
		}

		// Drawn at 7 times the texture width and 5 times its height; subtracting 3.5 widths
		// centres it, e.g. a 40 wide texture on an 800 wide screen starts at x 260 and spans 280.
		parent.drawTexture(g, windowTexture, (int) (display.getScreenWidth() / 2 - windowTexture.getWidth() * 3.5), y, windowTexture.getWidth() * 7, windowTexture.getHeight() * 5);
		String achievementInfo = lang.translateKey("achievement.reached");
		// Both lines centre on y + 64, the heading 20 pixels above and the name 20 below.
		parent.drawString(g, achievementInfo, display.getScreenWidth() / 2 - parent.getStringWidth(achievementInfo) / 2, y + 64 - parent.getFontHeight() / 2 - 20);
		String achievementName = lang.translateKey(this.achievement);
		parent.drawString(g, achievementName, display.getScreenWidth() / 2 - parent.getStringWidth(achievementName) / 2, y + 64 - parent.getFontHeight() / 2 + 20);
	}
}
