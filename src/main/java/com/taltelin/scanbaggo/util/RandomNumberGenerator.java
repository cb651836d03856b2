package com.taltelin.scanbaggo.util;

import java.util.Random;

/**
 * Wrapper class for generating random numbers.
 */
public class RandomNumberGenerator {

    /**
     * One shared instance for the whole app; java.util.Random is safe to call from several
     * threads.
     */
    private static final Random numberGenerator = new Random();

    /**
     * Private so the class is used only through its static method.
     */
    private RandomNumberGenerator() {
        // Nothing
    }

    public static long nextLong() {
        return numberGenerator.nextLong();
    }
}
