package com.alronia.utility;

/**
 * Holds a mutable int, so it can be changed from inside lambdas and records.
 */
public class IntWrapper {

	private int value;

	/**
	 * Creates a wrapper holding -1, which stands for "no value yet".
	 */
	public IntWrapper() {
		this(-1);
	}

	public IntWrapper(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void decrement() {
		value--;
	}
}
