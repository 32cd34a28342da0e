/*
 * Stand-in for com.ixvolix.asn1.ASN1PrintableString of the maker's ambasn library, which cannot be had.
 * Only the members the project calls.
 */
package com.ixvolix.asn1;

import sun.security.util.DerValue;

public class ASN1PrintableString extends ASN1String {

    public ASN1PrintableString() {
        super(DerValue.tag_PrintableString);
    }

    @Override
    boolean allowed(char c) {
        // Only ASCII is checked: the JDK reads PrintableString this leniently too, and real
        // certificates often carry characters such as "@" in it.
        return c < 0x80;
    }
}
