/*
 * Stand-in for com.ixvolix.util.Base64 of the maker's utility library, which cannot be had.
 * Only the members the project calls.
 */
package com.ixvolix.util;

public final class Base64 {

    private Base64() {
    }

    /** Decodes Base64, ignoring the line breaks and spaces of a PEM body. */
    public static byte[] decode(String data) {
        return java.util.Base64.getDecoder().decode(data.replaceAll("\\s", ""));
    }
}
