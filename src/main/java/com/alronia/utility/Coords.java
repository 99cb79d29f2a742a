package com.alronia.utility;

/**
 * Utility record which provides a way to associate two coordinates with each other(x, y coordinates)
 * @param x the x-coordinate
 * @param y the y-coordinate
 */
public record Coords(int x, int y) {

	@Override
	public boolean equals(Object other) {
		// Only x and y are compared, consistent with the record's generated hashCode.
		if (other instanceof Coords otherCoords){
		return x() == otherCoords.x() && y() == otherCoords.y();
		} else {
			return false;
		}
	}
}
