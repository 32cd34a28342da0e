/*
 * Stand-in for com.ixvolix.asn1.ASN1Sequence of the maker's ambasn library, which cannot be had.
 * Only the members the project calls.
 */
package com.ixvolix.asn1;

/** SEQUENCE of values of any type, e.g. { OBJECT IDENTIFIER, OCTET STRING }. */
public class ASN1Sequence extends ASN1SequenceOf {

    public ASN1Sequence() {
        super(null);
    }
}
