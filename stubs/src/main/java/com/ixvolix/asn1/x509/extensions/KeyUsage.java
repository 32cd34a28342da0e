/*
 * Stand-in for com.ixvolix.asn1.x509.extensions.KeyUsage of the maker's ambasn library, which
 * cannot be had. Only the members the project calls.
 */
package com.ixvolix.asn1.x509.extensions;

import com.ixvolix.asn1.ASN1BitString;

/** KeyUsage ::= BIT STRING { digitalSignature (0), nonRepudiation (1), ... decipherOnly (8) }. */
public class KeyUsage {

    private final ASN1BitString bits;

    public KeyUsage(ASN1BitString bits) {
        this.bits = bits;
    }

    /** One flag a bit, index = bit number. */
    public boolean[] getBits() {
        return bits.getBits();
    }
}
