/*
 * Draws one texture over a fixed rectangle by handing it and the stored bounds to the parent
 * screen's drawTexture.
 */
package com.alronia.render.screen.elements.impl;

import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.Screen;
import com.alronia.render.screen.elements.Drawable;

import java.awt.Graphics2D;

// Particles drawn over a fixed area of the screen.
public class ParticleCloud implements Drawable {

	private final Texture texture;
	/**
	 * Final, so the drawn area cannot change after construction; a moved cloud needs a new
	 * instance.
	 */
	private final int x, y, width, height;

	public ParticleCloud(Texture texture, int x, int y, int width, int height) {
		this.texture = texture;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public void draw(Graphics2D g, Screen parent) {
		parent.drawTexture(g, texture, x, y, width, height);
	}
}
