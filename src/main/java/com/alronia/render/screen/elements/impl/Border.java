/*
 * Frames a rectangle by drawing four edge strips just outside its bounds and then a corner texture
 * at each corner, the corners last so they cover the ends of the strips. All four corners come
 * from one image turned 90 degrees at a time, from top right to lower right, lower left and top
 * left. SIZE is the corner's square size and DIAMETER the strip thickness.
 */
package com.alronia.render.screen.elements.impl;

import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.render.screen.Screen;
import com.alronia.render.screen.elements.Drawable;
import com.alronia.utility.Bounds2D;

import java.awt.Graphics2D;

public class Border implements Drawable {

	private static final StaticTexture CORNER_TOP_RIGHT = StaticTexture.fromResource("/assets/textures/icons/bars/corner.png");
	private static final StaticTexture CORNER_LOWER_RIGHT = CORNER_TOP_RIGHT.rotate(90);
	private static final StaticTexture CORNER_LOWER_LEFT = CORNER_LOWER_RIGHT.rotate(90);
	private static final StaticTexture CORNER_TOP_LEFT = CORNER_LOWER_LEFT.rotate(90);
	private static final StaticTexture BORDER_HORIZONTAL = StaticTexture.fromResource("/assets/textures/icons/bars/border.png");
	private static final StaticTexture BORDER_VERTICAL = StaticTexture.fromResource("/assets/textures/icons/bars/border_vertical.png");

	/**
	 * Defaults for the single-argument constructor; the other constructor overwrites both.
	 */
	private int SIZE = 21;
	private int DIAMETER = 10;

	/**
	 * Held by reference, so the frame is drawn around whatever this Bounds2D reports at draw time.
	 */
	private final Bounds2D bounds;

	public Border(Bounds2D bounds) {
		this.bounds = bounds;
	}

	public Border(Bounds2D bounds, int cornerSize, int diameter) {
		this(bounds);
		this.SIZE = cornerSize;
		this.DIAMETER = diameter;
	}

	/**
	 * The top and left strips sit DIAMETER outside the bounds, the bottom strip starts at y2 and
	 * the right one at x2 - 1. With the defaults 21 and 10 the upper-left corner lands at x1 - 5 -
	 * 5 = x1 - 10, while AbilityButton's 10 and 4 put it at x1 - 2 - 2 = x1 - 4.
	 */
	@Override
	public void draw(Graphics2D g, Screen parent) {
		// Draw border
		// Upper
		parent.drawTexture(g, BORDER_HORIZONTAL, bounds.getX1(), bounds.getY1() - DIAMETER, bounds.getWidth(), DIAMETER);
		// Lower
		parent.drawTexture(g, BORDER_HORIZONTAL, bounds.getX1(), bounds.getY2(), bounds.getWidth(), DIAMETER);
		// Left
		parent.drawTexture(g, BORDER_VERTICAL, bounds.getX1() - DIAMETER, bounds.getY1(), DIAMETER, bounds.getHeight());
		// Right
		parent.drawTexture(g, BORDER_VERTICAL, bounds.getX2()-1, bounds.getY1(), DIAMETER, bounds.getHeight());
		// Draw corner
		// Upper Left
		parent.drawTexture(g, CORNER_TOP_LEFT, bounds.getX1() - SIZE / 4 - DIAMETER / 2, bounds.getY1() - SIZE / 4 - DIAMETER / 2, SIZE, SIZE);
		// Upper Right
		parent.drawTexture(g, CORNER_TOP_RIGHT, bounds.getX2() - SIZE / 2 - 2, bounds.getY1() - SIZE / 4 - DIAMETER / 2, SIZE, SIZE);
		// Lower left
		parent.drawTexture(g, CORNER_LOWER_LEFT, bounds.getX1() - SIZE / 4 - DIAMETER / 2, bounds.getY2() - SIZE / 2 - 1, SIZE, SIZE);
		// Lower right
		parent.drawTexture(g, CORNER_LOWER_RIGHT, bounds.getX2() - SIZE / 2 - 2, bounds.getY2() - SIZE / 2 - 1, SIZE, SIZE);
	}
}
