/*
 * Stand-in for com.ixvolix.asn1.ASN1OpenType of the maker's ambasn library, which cannot be had.
 * Only the members the project calls.
 */
package com.ixvolix.asn1;

import com.ixvolix.asn1.exceptions.ASN1Exception;

import java.io.IOException;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

/** An ASN.1 ANY: keeps the element's DER as it came. */
public class ASN1OpenType implements ASN1Type {

    private byte[] der;

    public ASN1OpenType() {
    }

    public ASN1OpenType(DerValue value) {
        try {
            der = value.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The value as its own type when the tag names one this library reads (INTEGER, OBJECT
     * IDENTIFIER, OCTET STRING, IA5String, PrintableString, VisibleString), otherwise an open
     * type holding the same bytes.
     */
    public ASN1Type getInnerType() throws ASN1Exception {
        try {
            return typed(new DerValue(der));
        } catch (IOException e) {
            throw new ASN1Exception(e.toString());
        }
    }

    /** Decodes one element as the type its tag names (see getInnerType). */
    static ASN1Type typed(DerValue v) throws IOException {
        ASN1Type t;
        switch (v.tag) {
            case DerValue.tag_Integer: t = new ASN1Integer(); break;
            case DerValue.tag_ObjectId: t = new ASN1ObjectIdentifier(); break;
            case DerValue.tag_OctetString: t = new ASN1OctetString(); break;
            case DerValue.tag_IA5String: t = new ASN1IA5String(); break;
            case DerValue.tag_PrintableString: t = new ASN1PrintableString(); break;
            case 26: t = new ASN1VisibleString(); break;
            default: return new ASN1OpenType(v);
        }
        t.decode(v);
        return t;
    }

    @Override
    public void decode(DerValue value) throws IOException {
        der = value.toByteArray();
    }

    @Override
    public void encode(DerOutputStream out) throws IOException {
        out.write(der);
    }
}
