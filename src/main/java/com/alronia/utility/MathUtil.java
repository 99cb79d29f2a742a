package com.alronia.utility;

/**
 * Math utils that do not belong to any specific class.
 */
public final class MathUtil {

	/**
	 * The square root of 2.
	 */
	public static final double root2 = Math.sqrt(2);

	private MathUtil() {
		throw new IllegalStateException("YOU SHALL NOT INSTANTIATE UTILITY CLASS");
	}

	/**
	 * Computes the length of the hypotenuse of a right triangle from the lengths of the two catheters.
	 *
	 * @param catheter1 The length of one of the catheters.
	 * @param catheter2 The length of the other catheter.
	 * @return The length of the hypotenuse of a right triangle with a catheters of the given lengths.
	 */
	public static double hyp(int catheter1, int catheter2) {
		// Squares are summed in int before sqrt, so legs must stay within ±32767 for the sum to
		// fit.
		return Math.sqrt((catheter1 * catheter1) + (catheter2 * catheter2));
	}

	/**
	 * Method used to compute rotation between two entities
	 *
	 * @param myX     centerX of entities
	 * @param myY     centerY of entities
	 * @param targetX targets centerX
	 * @param targetY targets centerY
	 */
	public static int yawAt(int myX, int myY, int targetX, int targetY) {
		double deltaX = (myX - targetX);
		double deltaY = (myY - targetY);
		// Yaw is in degrees, clockwise from straight up: a target above gives 0, right 90, left
		// -90, below 180. For example, me at (0,0) and target at (10,10) gives dx=-10, dy=-10,
		// helper=45, yaw=135. The same point gives NaN, which casts to 0.
		double yaw = Math.toDegrees(-Math.atan(deltaX / deltaY));
		double helper = Math.toDegrees(Math.atan(deltaY / deltaX));
		if (deltaY < 0 && deltaX < 0) {
			yaw = (float) (90 + helper);
		} else if (deltaY < 0 && deltaX > 0) {
			yaw = (float) (-90 + helper);
		} else if (deltaY < 0 && deltaX == 0) {
			yaw = 180;
		}
		return (int) yaw;
	}

	/**
	 * Method that returns a array of neighbour tiles. Can also include diagonal neighbours. Starts from the tile on top and continues clockwise
	 *
	 * @param x                  x coordinate of the tile
	 * @param y                  y coordinate of the tile
	 * @param includeDiagonals   if true, the diagonal neighbours are returned as well
	 * @return the neighbours
	 */
	public static Coords[] getSurroundings(int x, int y, boolean includeDiagonals) {
		if (includeDiagonals) {
			return getSurroundings(x, y);
		} else {
			return new Coords[]{
					new Coords(x, y - 1),
					new Coords(x + 1, y),
					new Coords(x, y + 1),
					new Coords(x - 1, y)
			};
		}
	}

	/**
	 * Method that returns a array of neighbour tiles. Starts from the tile on top and continues clockwise
	 *
	 * @param x                  x coordinate of the tile
	 * @param y                  y coordinate of the tile
	 * @return the neighbours
	 */
	public static Coords[] getSurroundings(int x, int y) {
		return new Coords[]{// Clockwise starting from top
				new Coords(x, y - 1),
				new Coords(x + 1, y - 1),
				new Coords(x + 1, y),
				new Coords(x + 1, y + 1),
				new Coords(x, y + 1),
				new Coords(x - 1, y + 1),
				new Coords(x - 1, y),
				new Coords(x - 1, y - 1)
		};
	}

	/**
	 * Returns an integer value between 0-3 based on if target tile is located on the
	 * left, right, top, bottom of my tile. This method is used for entity rotation to
	 * select correct animation.
	 *
	 * @param myX     my x coordinate
	 * @param myY     my y coordinate
	 * @param targetX my target's x coordinate
	 * @param targetY my target's y coordinate
	 */
	public static int rotationTo(int myX, int myY, int targetX, int targetY) {
		int newRotation = -1;
		int deltaX = targetX - myX;
		int deltaY = targetY - myY;
		// A horizontal offset wins over a vertical one, so a diagonal target (1,1) yields 1. The
		// indices 0 top, 1 right, 2 bottom, 3 left match the order of the four-neighbour array.
		if (deltaX < 0) newRotation = 3;
		else if (deltaX > 0) newRotation = 1;
		else if (deltaY < 0) newRotation = 0;
		else if (deltaY > 0) newRotation = 2;

		if (newRotation == -1)
			throw new IllegalStateException("Could not fetch entity rotation at tile.\ndX = " + deltaX + "\ndy = " + deltaY);
		return newRotation;
	}
}
