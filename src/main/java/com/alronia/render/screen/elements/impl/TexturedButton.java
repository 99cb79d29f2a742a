/*
 * A clickable picture: a left click inside its bounds plays a click sound and runs the given
 * action, and draw paints the texture scaled to the bounds size.
 */
package com.alronia.render.screen.elements.impl;

import com.alronia.Alronia;
import com.alronia.io.Mouse;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.Screen;
import com.alronia.render.screen.elements.Button;
import com.alronia.utility.Bounds2D;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

// A rectangle Button displayed as a picture with an action when clicked.
public class TexturedButton implements Button {

	private final Runnable onClick;
	private final Texture texture;
	private final Bounds2D bounds;

	public TexturedButton(int x, int y, Texture texture, Runnable onClick) {
		// Sizes the button to the texture's own width and height.
		this(x, y, texture.getWidth(), texture.getHeight(), texture, onClick);
	}

	// Create a new Button at the given position.
	public TexturedButton(int x, int y, int width, int height, Texture texture, Runnable onClick) {
		this.onClick = onClick;
		this.texture = texture;
		this.bounds = new Bounds2D(x, y, width, height);
	}

	@Override
	public void mouseClicked(int button) {
		if (button != MouseEvent.BUTTON1)
			return;

		if (bounds.isInside(Mouse.getMouseX(), Mouse.getMouseY())) {
			Alronia.getSoundHandler().playSound("/assets/sounds/misc/click.wav");
			onClick.run();
		}
	}

	@Override
	public void draw(Graphics2D g, Screen parent) {
		// The image is drawn 3 pixels right of and below the bounds, while clicks are tested
		// against the unshifted bounds; the Screen argument is not used here.
		g.drawImage(this.texture.getImage(), this.bounds.getX1() + 3, this.bounds.getY1() + 3, this.bounds.getWidth(), this.bounds.getHeight(), null);
	}

	public Bounds2D getBounds() {
		return bounds;
	}
}
