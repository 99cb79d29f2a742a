package com.alronia.utility;

import java.util.concurrent.ThreadLocalRandom;

/**
 * A utils class for various java.util.Random convenience methods
 */
public final class RandomUtil {

    private RandomUtil() {
        throw new IllegalStateException("THOU SHALL NOT INSTANTIATE UTILITY CLASS");
    }

    public static boolean randomBoolean() {
        return ThreadLocalRandom.current().nextBoolean();
    }

    /**
     * Generates a random integer value
     *
     * @param min the lower bound, inclusive
     * @param max the upper bound, inclusive
     * @return a random integer in the given range
     */
    public static int randomInRange(int min, int max) {
        // The bound is exclusive, hence max + 1. max must be at least min and below
        // Integer.MAX_VALUE, otherwise nextInt throws.
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }

    /**
     * Generates a random boolean value with a given chance of it being true.
     *
     * @param chancePercent The chance of generating true (between 0 and 100).
     */
    public static boolean booleanFromChance(int chancePercent) {
        // nextInt(100) yields 0..99, so 0 is never true and 100 is always true; 30 is true for 30
        // of the 100 values.
        return chancePercent > ThreadLocalRandom.current().nextInt(100);
    }

    /**
     * Selects an element of type T from the given array
     */
    @SafeVarargs
    public static <T> T randomElement(T... selection) {
        // An empty selection makes nextInt(0) throw IllegalArgumentException.
        return selection[ThreadLocalRandom.current().nextInt(selection.length)];
    }
}
