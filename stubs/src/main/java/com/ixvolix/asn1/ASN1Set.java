/*
 * Stand-in for com.ixvolix.asn1.ASN1Set of the maker's ambasn library, which cannot be had.
 * Only the members the project calls.
 */
package com.ixvolix.asn1;

import sun.security.util.DerValue;

/** SET OF values of any type; elements come back as the type their tag names. */
public class ASN1Set extends ASN1SequenceOf {

    public ASN1Set() {
        super(null);
    }

    @Override
    byte tag() {
        return DerValue.tag_Set;
    }
}
