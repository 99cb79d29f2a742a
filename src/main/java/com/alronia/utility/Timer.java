package com.alronia.utility;

/**
 * A utils class that provides a measure of elapsed time in milliseconds.
 */
public class Timer {

	private long lastTick;
	public static final long ONE_SECOND = 1000L;

	/**
	 * Constructor for Timer.
	 */
	public Timer() {
		lastTick = System.currentTimeMillis();
	}

	/**
	 * Check if the specified time has elapsed.
	 *
	 * @param millis the time in milliseconds to check.
	 * @param reset  whether to reset the timer if the time has elapsed.
	 * @return true if the time has elapsed, false otherwise.
	 * @see #getElapsedTime()
	 */
	public boolean hasTimeElapsed(long millis, boolean reset) {
		// When reset, the next period starts at the moment of the check, not at the deadline:
		// checking 1000 at 1030 ms restarts from 1030. The timer follows the wall clock, so system
		// clock changes shift it.
		boolean rtrn = System.currentTimeMillis() - lastTick >= millis;
		if ((rtrn && reset))
			reset();
		return rtrn;
	}

	/**
	 * Check if the specified time has elapsed and reset the timer.
	 *
	 * @param millis the time in milliseconds to check.
	 * @return true if the time has elapsed, false otherwise.
	 */
	public boolean hasTimeElapsed(long millis) {
		return hasTimeElapsed(millis, true);
	}

	/**
	 * @return the number of milliseconds elapsed since the last time the timer was reset.
	 */
	public long getElapsedTime() {
		return System.currentTimeMillis() - lastTick;
	}

	/**
	 * Resets the timer.
	 */
	public void reset() {
		lastTick = System.currentTimeMillis();
	}

}
