package com.alronia.utility;

/**
 * A mutable rectangle, given by its top left corner and its size.
 */
public class Bounds2D {

	private int x;
	private int y;
	private int width;
	private int height;

	/**
	 * Constructor for Bounds2D.
	 *
	 * @param x      the x-coordinate of the top left corner.
	 * @param y      the y-coordinate of the top left corner.
	 * @param width  the width.
	 * @param height the height.
	 */
	public Bounds2D(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX1() {
		return x;
	}

	public int getY1() {
		return y;
	}

	public int getX2() {
		return x + width;
	}

	public int getY2() {
		return y + height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getMiddleX() {
		return x + width / 2;
	}

	public int getMiddleY() {
		return y + height / 2;
	}

	/**
	 * Checks if a point lies within these bounds, edges included.
	 */
	public boolean isInside(int x, int y) {
		return x >= getX1() && x <= getX2() && y >= getY1() && y <= getY2();
	}

	/**
	 * Checks if these bounds overlap the other ones. Bounds that only touch do not intersect.
	 */
	public boolean intersects(Bounds2D other) {
		return getX1() < other.getX2() && other.getX1() < getX2() && getY1() < other.getY2() && other.getY1() < getY2();
	}

	/**
	 * Moves these bounds by the given offsets.
	 */
	public void move(int dx, int dy) {
		x += dx;
		y += dy;
	}

	/**
	 * Moves the edges inwards by the given amounts.
	 */
	public void shrink(int left, int right, int up, int down) {
		x += left;
		y += up;
		width -= left + right;
		height -= up + down;
	}
}
