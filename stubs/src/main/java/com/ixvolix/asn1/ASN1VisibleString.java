/*
 * Stand-in for com.ixvolix.asn1.ASN1VisibleString of the maker's ambasn library, which cannot be had.
 * Only the members the project calls.
 */
package com.ixvolix.asn1;

public class ASN1VisibleString extends ASN1String {

    public ASN1VisibleString() {
        super((byte) 26);
    }

    @Override
    boolean allowed(char c) {
        return c >= 0x20 && c < 0x7F;
    }
}
