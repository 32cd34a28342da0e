/*
 * Stand-in for com.ixvolix.asn1.ASN1Integer of the maker's ambasn library, which cannot be had.
 * Only the members the project calls.
 */
package com.ixvolix.asn1;

import java.io.IOException;
import java.math.BigInteger;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

public class ASN1Integer implements ASN1Type {

    private BigInteger value;

    public ASN1Integer() {
    }

    public BigInteger getBigInteger() {
        return value;
    }

    @Override
    public void decode(DerValue der) throws IOException {
        value = der.getBigInteger();
    }

    @Override
    public void encode(DerOutputStream out) throws IOException {
        out.putInteger(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
