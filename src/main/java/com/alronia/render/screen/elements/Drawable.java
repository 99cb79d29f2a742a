package com.alronia.render.screen.elements;

import com.alronia.render.screen.Screen;

import java.awt.Graphics2D;

/**
 * Anything a Screen paints by calling draw with its own graphics context.
 */
public interface Drawable {

	/**
	 * Draws the Element onto the parent.
	 *
	 * @param g      Graphics2D instance - the Graphics2D of the JPanel.
	 * @param parent The Screen being Drawed on.
	 */
	void draw(Graphics2D g, Screen parent);
}
