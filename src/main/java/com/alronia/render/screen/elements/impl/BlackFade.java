/*
 * A full-screen black overlay whose opacity follows the time since creation or the last reset, as
 * a fraction of duration. IN goes from clear to black and OUT from black to clear; isDone becomes
 * true once the fraction reaches 1 and stays true until reset.
 */
package com.alronia.render.screen.elements.impl;

import com.alronia.Alronia;
import com.alronia.io.resources.Resources;
import com.alronia.render.Display;
import com.alronia.render.screen.Screen;
import com.alronia.render.screen.elements.Drawable;
import com.alronia.utility.SmartTimer;
import com.alronia.utility.Timer;

import java.awt.Graphics2D;

public class BlackFade implements Drawable {

	private final long duration;
	private boolean done = false;

	private final Timer timer = new SmartTimer();

	private final FadeDirection direction;

	public BlackFade(long duration, FadeDirection direction) {
		this.duration = duration;
		this.direction = direction;
	}

	@Override
	public void draw(Graphics2D g, Screen parent) {
		// For example, duration 1000 and 250 elapsed give 0.25, so IN draws alpha 63 and OUT 192;
		// anything past the duration is clamped to 1.
		float ratio = (timer.getElapsedTime() / (duration * 1f));

		if(ratio >= 1f) {
			done = true;
			ratio = 1f;
		}

		Display d = Alronia.getDisplay();
		d.setAlpha(direction.toAlpha(ratio), g);
		parent.drawTexture(g, Resources.BLACK, 0, 0, d.getScreenWidth() , d.getScreenHeight());
		// Restores full opacity so later drawing on the same Graphics2D is not faded.
		d.setAlpha(255, g);
	}

	public void reset() {
		this.done = false;
		this.timer.reset();
	}

	public boolean isDone() {
		return done;
	}

	public enum FadeDirection {
		IN {
			@Override
			public int toAlpha(float ratio) {
				return (int) (255f * ratio);
			}
		},
		OUT {
			@Override
			public int toAlpha(float ratio) {
				return 255 - IN.toAlpha(ratio);
			}
		};

		public abstract int toAlpha(float ratio);
	}
}
