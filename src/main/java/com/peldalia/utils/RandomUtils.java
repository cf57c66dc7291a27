package com.peldalia.utils;

import java.util.Random;

public class RandomUtils {

    private static final Random RANDOM = new Random();

    /**
     * A uniformly random int in [min, max): min is included, max is not. An empty window gives
     * min.
     */
    public static int random(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + RANDOM.nextInt(max - min);
    }
}
