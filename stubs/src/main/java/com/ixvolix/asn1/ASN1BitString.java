/*
 * Stand-in for com.ixvolix.asn1.ASN1BitString of the maker's ambasn library, which cannot be had.
 * Only the members the project calls.
 */
package com.ixvolix.asn1;

import java.io.IOException;

import sun.security.util.BitArray;
import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

public class ASN1BitString implements ASN1Type {

    private BitArray bits;

    /** One bit a flag; null gives an empty bit string. */
    public ASN1BitString(boolean[] bits) {
        this.bits = new BitArray(bits == null ? new boolean[0] : bits);
    }

    /** The bytes, first bit in the high bit of the first byte, less {@code unusedBits} at the end. */
    public ASN1BitString(byte[] bytes, int unusedBits) {
        this.bits = new BitArray(bytes.length * 8 - unusedBits, bytes);
    }

    /** True when no bit is set (also for an empty string). */
    public boolean isZero() {
        for (boolean b : bits.toBooleanArray()) {
            if (b) {
                return false;
            }
        }
        return true;
    }

    /** The bits packed into bytes, the unused bits of the last byte zero. */
    public byte[] getBytes() {
        return bits.toByteArray();
    }

    /** The bits, one flag each. */
    public boolean[] getBits() {
        return bits.toBooleanArray();
    }

    @Override
    public void decode(DerValue der) throws IOException {
        bits = der.getUnalignedBitString();
    }

    @Override
    public void encode(DerOutputStream out) throws IOException {
        out.putUnalignedBitString(bits);
    }
}
