/*
 * Stand-in for com.ixvolix.util.Hex of the maker's utility library, which cannot be had.
 * Only the members the project calls.
 */
package com.ixvolix.util;

import java.util.HexFormat;

public final class Hex {

    private Hex() {
    }

    /** Upper-case hex, no separators. */
    public static String encode(byte[] data) {
        return HexFormat.of().withUpperCase().formatHex(data);
    }

    /** Upper-case hex, one space between bytes, e.g. "00 80"; null gives "". */
    public static String encodeWithSpace(byte[] data) {
        return data == null ? "" : HexFormat.ofDelimiter(" ").withUpperCase().formatHex(data);
    }

    public static byte[] decode(String hex) {
        return HexFormat.of().parseHex(hex);
    }
}
