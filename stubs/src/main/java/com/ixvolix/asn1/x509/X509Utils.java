/*
 * Stand-in for com.ixvolix.asn1.x509.X509Utils of the maker's ambasn library, which cannot be had.
 * Only the members the project calls.
 */
package com.ixvolix.asn1.x509;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import sun.security.util.DerValue;
import sun.security.util.ObjectIdentifier;
import sun.security.x509.AVA;
import sun.security.x509.X500Name;

public final class X509Utils {

    private X509Utils() {
    }

    public static X509Certificate loadCertFromBytes(byte[] der) throws CertificateException {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
    }

    /** Value of the first subject attribute named {@code field} ("CN", "O", "SERIALNUMBER", ...); "" if none. */
    public static String getSubjectDNField(X509Certificate cert, String field) throws IOException {
        return getField(cert.getSubjectX500Principal(), field);
    }

    /** Value of the first issuer attribute named {@code field}; "" if none. */
    public static String getIssuerDNField(X509Certificate cert, String field) throws IOException {
        return getField(cert.getIssuerX500Principal(), field);
    }

    private static String getField(X500Principal principal, String field) throws IOException {
        // The JDK's name parser maps the keyword (or a dotted OID) to its attribute type.
        ObjectIdentifier type = new X500Name(field + "=x").allAvas().get(0).getObjectIdentifier();
        for (AVA ava : new X500Name(principal.getEncoded()).allAvas()) {
            if (ava.getObjectIdentifier().equals(type)) {
                return ava.getValueString();
            }
        }
        return "";
    }

    /** keyIdentifier of the Subject Key Identifier extension, or null when absent. */
    public static byte[] getSubjectKeyIdentifier(X509Certificate cert) throws IOException {
        byte[] ext = cert.getExtensionValue("2.5.29.14");
        return ext == null ? null : new DerValue(new DerValue(ext).getOctetString()).getOctetString();
    }

    /**
     * keyIdentifier ([0]) of the Authority Key Identifier extension (2.5.29.35, else the old
     * 2.5.29.1), or null when there is none.
     */
    public static byte[] getAuthorityKeyIdentifier(X509Certificate cert) throws IOException {
        byte[] ext = cert.getExtensionValue("2.5.29.35");
        if (ext == null) {
            ext = cert.getExtensionValue("2.5.29.1");
        }
        if (ext == null) {
            return null;
        }
        DerValue seq = new DerValue(new DerValue(ext).getOctetString());
        if (seq.tag != DerValue.tag_Sequence) {
            throw new IOException("AuthorityKeyIdentifier: not a SEQUENCE");
        }
        while (seq.data.available() > 0) {
            DerValue v = seq.data.getDerValue();
            if (v.isContextSpecific((byte) 0) && !v.isConstructed()) {
                return v.getDataBytes();
            }
        }
        return null;
    }
}
