package com.alronia.render.screen.elements;

/**
 * A Drawable that also receives mouse clicks passed to it by its screen.
 */
public interface Button extends Drawable {

	/**
	 * When mouse was clicked.
	 *
	 * @param button The button clicked.
	 */
	void mouseClicked(int button);
}
