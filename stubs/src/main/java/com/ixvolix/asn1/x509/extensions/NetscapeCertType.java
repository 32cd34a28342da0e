/*
 * Stand-in for com.ixvolix.asn1.x509.extensions.NetscapeCertType of the maker's ambasn library,
 * which cannot be had. Only the members the project calls.
 */
package com.ixvolix.asn1.x509.extensions;

import java.io.IOException;

import sun.security.util.DerValue;

/** Netscape certificate type (2.16.840.1.113730.1.1): a BIT STRING, bit 0 SSL client ... bit 7 object-signing CA. */
public class NetscapeCertType {

    private final boolean[] bits;

    /**
     * @param critical the extension's flag (not kept)
     * @param value the extension value: DER of the BIT STRING
     */
    public NetscapeCertType(boolean critical, byte[] value) throws IOException {
        this.bits = new DerValue(value).getUnalignedBitString().toBooleanArray();
    }

    /** One flag a bit, index = bit number. */
    public boolean[] getBitString() {
        return bits.clone();
    }
}
