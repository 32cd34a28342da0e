/*
 * Stand-in for com.ixvolix.asn1.ASN1IA5String of the maker's ambasn library, which cannot be had.
 * Only the members the project calls.
 */
package com.ixvolix.asn1;

import sun.security.util.DerValue;

public class ASN1IA5String extends ASN1String {

    public ASN1IA5String() {
        super(DerValue.tag_IA5String);
    }

    @Override
    boolean allowed(char c) {
        return c < 0x80;
    }
}
