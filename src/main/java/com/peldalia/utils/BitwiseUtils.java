/*
 * Combines int flag masks. The bitPos arguments are used as masks and are not shifted, e.g.
 * setBit(1, 4) gives 5 and resetBit(5, 4) gives 1. check is true when every bit of value is set in
 * mask.
 */
package com.peldalia.utils;

public class BitwiseUtils {

    public static int initBits(int[] positions){
        int bits = 0;
        // An empty positions array gives 0.
        for (int p : positions) {
            bits = setBit(bits, p);
        }
        return bits;
    }

    public static boolean check(int mask, int value){
        return (mask & value) == value;
    }

    public static int resetBit(int bits, int bitPos) {
        return bits & ~bitPos;
    }

    public static int setBit(int bits, int bitPos) {
        return bits | bitPos;
    }
}
