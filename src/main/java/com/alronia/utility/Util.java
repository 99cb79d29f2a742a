package com.alronia.utility;

import java.lang.reflect.Array;
import java.util.function.Supplier;

/**
 * Utils that do not belong to any specific class.
 */
public final class Util {

	private Util() {
		throw new IllegalStateException("YOU SHALL NOT INSTANTIATE UTILITY CLASS");
	}

	/**
	 * Creates an array filled with new elements.
	 *
	 * @param type    the element type of the array
	 * @param count   the length of the array
	 * @param factory creates each element
	 * @return the filled array
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] makeArray(Class<T> type, int count, Supplier<T> factory) {
		T[] array = (T[]) Array.newInstance(type, count);
		for (int i = 0; i < count; i++) {
			array[i] = factory.get();
		}
		return array;
	}
}
