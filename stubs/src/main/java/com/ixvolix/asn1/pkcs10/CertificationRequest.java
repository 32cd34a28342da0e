/*
 * Stand-in for com.ixvolix.asn1.pkcs10.CertificationRequest of the maker's ambasn library, which
 * cannot be had. Only the members the project calls.
 */
package com.ixvolix.asn1.pkcs10;

import com.ixvolix.asn1.ASN1Sequence;
import com.ixvolix.asn1.ASN1Set;
import com.ixvolix.asn1.exceptions.ASN1Exception;
import com.ixvolix.asn1.x501.Name;
import com.ixvolix.asn1.x509.AlgorithmIdentifier;
import com.ixvolix.asn1.x509.Attribute;
import com.ixvolix.asn1.x509.X509Extension;

import java.io.IOException;
import java.security.PublicKey;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

/**
 * A PKCS#10 request (RFC 2986). The signature is made outside: take {@link #getTBS()}, sign it,
 * hand the result to {@link #setSignature}, then {@link #getEncoded()}.
 */
public class CertificationRequest {

    private static final String EXTENSION_REQUEST = "1.2.840.113549.1.9.14";

    private final Name subject;
    private final byte[] subjectPublicKeyInfo;
    private final ASN1Set attributes = new ASN1Set();
    private final ASN1Sequence extensions = new ASN1Sequence();
    private byte[] signature;
    private AlgorithmIdentifier signatureAlgorithm;

    public CertificationRequest(PublicKey key, Name subject) {
        this.subject = subject;
        this.subjectPublicKeyInfo = key.getEncoded();
    }

    public void addAttribute(Attribute attribute) {
        attributes.add(attribute);
    }

    /** Adds an extension to the one PKCS#9 extensionRequest attribute of the request. */
    public void addExtensionRequest(X509Extension extension) {
        extensions.add(extension);
    }

    /** DER of the CertificationRequestInfo, the bytes the signature covers. */
    public byte[] getTBS() throws ASN1Exception {
        try {
            DerOutputStream out = new DerOutputStream();
            writeInfo(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new ASN1Exception(e.toString());
        }
    }

    public void setSignature(byte[] signature, AlgorithmIdentifier algorithm) {
        this.signature = signature.clone();
        this.signatureAlgorithm = algorithm;
    }

    /** DER of the whole signed request. */
    public byte[] getEncoded() throws ASN1Exception {
        if (signature == null) {
            throw new ASN1Exception("CertificationRequest is not signed");
        }
        try {
            DerOutputStream body = new DerOutputStream();
            writeInfo(body);
            signatureAlgorithm.encode(body);
            body.putBitString(signature);
            DerOutputStream out = new DerOutputStream();
            out.write(DerValue.tag_Sequence, body);
            return out.toByteArray();
        } catch (IOException e) {
            throw new ASN1Exception(e.toString());
        }
    }

    /** CertificationRequestInfo ::= SEQUENCE { version 0, subject, subjectPKInfo, [0] attributes }. */
    private void writeInfo(DerOutputStream out) throws IOException {
        ASN1Set all = new ASN1Set();
        attributes.forEach(all::add);
        if (extensions.size() > 0) {
            all.add(new Attribute(EXTENSION_REQUEST, extensions));
        }
        DerOutputStream set = new DerOutputStream();
        all.encode(set);
        DerOutputStream body = new DerOutputStream();
        body.putInteger(0);
        subject.encode(body);
        body.write(subjectPublicKeyInfo);
        // [0] IMPLICIT SET OF Attribute: same contents, the SET tag replaced
        body.writeImplicit(DerValue.createTag(DerValue.TAG_CONTEXT, true, (byte) 0), set);
        out.write(DerValue.tag_Sequence, body);
    }
}
