/*
 * Stand-in for com.ixvolix.asn1.ASN1Type of the maker's ambasn library, which cannot be had.
 * Only the members the project calls, plus the two methods every value uses to read and write DER.
 */
package com.ixvolix.asn1;

import java.io.IOException;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

/** An ASN.1 value that can be filled from one DER element and written back as one. */
public interface ASN1Type {

    /** Fills this value from one DER element; throws when the element does not fit. */
    void decode(DerValue der) throws IOException;

    /** Writes this value as one DER element. */
    void encode(DerOutputStream out) throws IOException;
}
