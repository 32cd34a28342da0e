/*
 * Stand-in for com.ixvolix.asn1.x509.Attribute of the maker's ambasn library, which cannot be had.
 * Only the members the project calls.
 */
package com.ixvolix.asn1.x509;

import com.ixvolix.asn1.ASN1ObjectIdentifier;
import com.ixvolix.asn1.ASN1Set;
import com.ixvolix.asn1.ASN1Type;

import java.io.IOException;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

/** Attribute ::= SEQUENCE { type OBJECT IDENTIFIER, values SET OF ANY }. */
public class Attribute implements ASN1Type {

    private ASN1ObjectIdentifier oid;
    private ASN1Set values = new ASN1Set();

    public Attribute() {
    }

    /** An attribute with one value. */
    public Attribute(String oid, ASN1Type value) {
        this.oid = new ASN1ObjectIdentifier(oid);
        values.add(value);
    }

    public ASN1ObjectIdentifier getOID() {
        return oid;
    }

    /** The values, each as the type its tag names (a PrintableString is an ASN1PrintableString). */
    public ASN1Set getValues() {
        return values;
    }

    @Override
    public void decode(DerValue der) throws IOException {
        if (der.tag != DerValue.tag_Sequence) {
            throw new IOException("Attribute: not a SEQUENCE");
        }
        oid = new ASN1ObjectIdentifier();
        oid.decode(der.data.getDerValue());
        values = new ASN1Set();
        values.decode(der.data.getDerValue());
        if (der.data.available() > 0) {
            throw new IOException("Attribute: extra data");
        }
    }

    @Override
    public void encode(DerOutputStream out) throws IOException {
        DerOutputStream body = new DerOutputStream();
        oid.encode(body);
        values.encode(body);
        out.write(DerValue.tag_Sequence, body);
    }
}
