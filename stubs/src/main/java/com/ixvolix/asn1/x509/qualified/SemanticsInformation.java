/*
 * Stand-in for com.ixvolix.asn1.x509.qualified.SemanticsInformation of the maker's ambasn
 * library, which cannot be had. Only the members the project calls.
 */
package com.ixvolix.asn1.x509.qualified;

import com.ixvolix.asn1.ASN1ObjectIdentifier;
import com.ixvolix.asn1.ASN1SequenceOf;
import com.ixvolix.asn1.ASN1Type;
import com.ixvolix.asn1.x509.GeneralName;

import java.io.IOException;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

/**
 * SemanticsInformation ::= SEQUENCE { semanticsIdentifier OBJECT IDENTIFIER OPTIONAL,
 * nameRegistrationAuthorities SEQUENCE OF GeneralName OPTIONAL } (RFC 3739).
 */
public class SemanticsInformation implements ASN1Type {

    private ASN1ObjectIdentifier semanticsIdentifier;
    private ASN1SequenceOf authorities;

    public SemanticsInformation() {
    }

    /** The identifier, or null when absent. */
    public ASN1ObjectIdentifier getSemanticsIdentifier() {
        return semanticsIdentifier;
    }

    /** The authorities, or null when absent. */
    public GeneralName[] getNameRegistrationAuthorities() {
        if (authorities == null) {
            return null;
        }
        GeneralName[] names = new GeneralName[authorities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (GeneralName) authorities.get(i);
        }
        return names;
    }

    @Override
    public void decode(DerValue der) throws IOException {
        if (der.tag != DerValue.tag_Sequence) {
            throw new IOException("SemanticsInformation: not a SEQUENCE");
        }
        semanticsIdentifier = null;
        authorities = null;
        DerValue v = der.data.available() > 0 ? der.data.getDerValue() : null;
        if (v != null && v.tag == DerValue.tag_ObjectId) {
            semanticsIdentifier = new ASN1ObjectIdentifier();
            semanticsIdentifier.decode(v);
            v = der.data.available() > 0 ? der.data.getDerValue() : null;
        }
        if (v != null) {
            authorities = new ASN1SequenceOf(GeneralName.class);
            authorities.decode(v);
        }
        if (der.data.available() > 0 || (semanticsIdentifier == null && authorities == null)) {
            throw new IOException("SemanticsInformation: bad contents");
        }
    }

    @Override
    public void encode(DerOutputStream out) throws IOException {
        DerOutputStream body = new DerOutputStream();
        if (semanticsIdentifier != null) {
            semanticsIdentifier.encode(body);
        }
        if (authorities != null) {
            authorities.encode(body);
        }
        out.write(DerValue.tag_Sequence, body);
    }
}
