package com.quatevo.leengl.math;

/**
 * The scenes' name for {@link RandomUtils}.
 */
public class RandomUtil extends RandomUtils {
    public static int range(int min, int max) {
        return randomInt(min, max);
    }
}
