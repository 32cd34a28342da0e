/*
 * Stand-in for com.ixvolix.asn1.ASN1OctetString of the maker's ambasn library, which cannot be had.
 * Only the members the project calls.
 */
package com.ixvolix.asn1;

import java.io.IOException;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

public class ASN1OctetString implements ASN1Type {

    private byte[] value;

    public ASN1OctetString() {
    }

    public ASN1OctetString(byte[] value) {
        this.value = value.clone();
    }

    /** The octets (not a copy). */
    public byte[] getByteArray() {
        return value;
    }

    @Override
    public void decode(DerValue der) throws IOException {
        value = der.getOctetString();
    }

    @Override
    public void encode(DerOutputStream out) throws IOException {
        out.putOctetString(value);
    }
}
