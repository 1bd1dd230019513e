/*
 * Picks random integers in an inclusive range from one shared Random.
 */
package com.synelio.word.util;

import java.util.Random;

public class RandomUtil {
    public static final Random random = new Random();

    /** A whole number from min to max, both included. */
    public static int randomBetween(int min, int max) {
        if (max <= min) {
            return min;
        }
        // Example: min 3 and max 5 call nextInt(3), which gives 0 to 2, so the result is 3 to 5.
        return min + random.nextInt(max - min + 1);
    }
}
