/*
 * Stand-in for com.ixvolix.asn1.ASN1ObjectIdentifier of the maker's ambasn library, which cannot
 * be had. Only the members the project calls.
 */
package com.ixvolix.asn1;

import java.io.IOException;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.util.ObjectIdentifier;

public class ASN1ObjectIdentifier implements ASN1Type {

    private ObjectIdentifier oid;

    public ASN1ObjectIdentifier() {
    }

    /** From the dotted form, e.g. "1.3.6.1.5.5.7.2.1". */
    public ASN1ObjectIdentifier(String dotted) {
        try {
            oid = ObjectIdentifier.of(dotted);
        } catch (IOException e) {
            throw new IllegalArgumentException("Bad OID: " + dotted, e);
        }
    }

    @Override
    public void decode(DerValue der) throws IOException {
        oid = der.getOID();
    }

    @Override
    public void encode(DerOutputStream out) throws IOException {
        out.putOID(oid);
    }

    /** The dotted form. */
    @Override
    public String toString() {
        return String.valueOf(oid);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ASN1ObjectIdentifier && String.valueOf(oid).equals(o.toString());
    }

    @Override
    public int hashCode() {
        return String.valueOf(oid).hashCode();
    }
}
