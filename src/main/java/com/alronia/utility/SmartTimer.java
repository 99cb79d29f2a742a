package com.alronia.utility;

/**
 * A utils class that measures elapsed time (in milliseconds). <br>
 * This timer is "smart": it resets itself on its first use, so measuring starts then rather than at construction.
 */
public class SmartTimer extends Timer {

	private boolean firstResetDone = false;

	@Override
	public boolean hasTimeElapsed(long millis, boolean reset) {
		// Without this reset, the first check would count time since construction. A direct
		// reset() call does not set the flag.
		if (!firstResetDone) {
			reset();
			firstResetDone = true;
		}
		return super.hasTimeElapsed(millis, reset);
	}
	@Override
	public long getElapsedTime() {
		if (!firstResetDone) {
			reset();
			firstResetDone = true;
		}
		return super.getElapsedTime();
	}
}
