/*
 * Stand-in for com.ixvolix.asn1.x509.X509Extension of the maker's ambasn library, which cannot be
 * had. Only the members the project calls.
 */
package com.ixvolix.asn1.x509;

import com.ixvolix.asn1.ASN1ObjectIdentifier;
import com.ixvolix.asn1.ASN1Tools;
import com.ixvolix.asn1.ASN1Type;
import com.ixvolix.asn1.exceptions.ASN1Exception;

import java.io.IOException;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.x509.Extension;

/** Extension ::= SEQUENCE { extnID, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING }. */
public class X509Extension implements ASN1Type {

    /** Policy qualifier id of a CPS pointer. */
    public static final ASN1ObjectIdentifier id_qt_cps = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.2.1");
    /** Policy qualifier id of a user notice. */
    public static final ASN1ObjectIdentifier id_qt_unotice = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.2.2");

    private Extension ext;

    /** From the DER of an Extension. */
    public X509Extension(byte[] der) throws ASN1Exception {
        ASN1Tools.derDecode(der, this);
    }

    @Override
    public void decode(DerValue der) throws IOException {
        ext = new Extension(der);
    }

    @Override
    public void encode(DerOutputStream out) throws IOException {
        ext.encode(out);
    }

    @Override
    public String toString() {
        return String.valueOf(ext);
    }
}
