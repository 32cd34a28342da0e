/*
 * Stand-in for com.ixvolix.util.Misc of the maker's utility library, which cannot be had.
 * Only the members the project calls.
 */
package com.ixvolix.util;

public final class Misc {

    private Misc() {
    }

    /** Reverses the array in place. */
    public static void arrayReverse(byte[] data) {
        for (int i = 0, j = data.length - 1; i < j; i++, j--) {
            byte b = data[i];
            data[i] = data[j];
            data[j] = b;
        }
    }
}
