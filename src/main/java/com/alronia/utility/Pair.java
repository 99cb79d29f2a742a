package com.alronia.utility;

/**
 * Provides a way to hold two values in one variable.
 *
 * @param first  the first object
 * @param second the second object
 * @param <T>    the type of the first object
 * @param <S>    the type of the second object
 */
public record Pair<T, S>(T first, S second) {

}
