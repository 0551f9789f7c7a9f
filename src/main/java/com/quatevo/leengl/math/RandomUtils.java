/*
 * Uniform random numbers drawn from one shared java.util.Random.
 */
package com.quatevo.leengl.math;

import java.util.Random;

public class RandomUtils {
    private static final Random random = new Random();

    public static float randomFloat(float min, float max) {
        // nextFloat is in [0, 1), so the result runs from min up to, but never reaching, max.
        return min + random.nextFloat() * (max - min);
    }

    /**
     * From min to max, both included.
     */
    public static int randomInt(int min, int max) {
        // max - min + 1 counts both ends: randomInt(2, 4) calls nextInt(3) and gives 2, 3 or 4.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * From 0 to count - 1.
     */
    public static int randomIndex(int count) {
        return random.nextInt(count);
    }
}
