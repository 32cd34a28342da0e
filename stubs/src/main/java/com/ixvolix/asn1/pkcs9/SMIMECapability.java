/*
 * Stand-in for com.ixvolix.asn1.pkcs9.SMIMECapability of the maker's ambasn library, which cannot
 * be had. Only the members the project calls.
 */
package com.ixvolix.asn1.pkcs9;

import com.ixvolix.asn1.ASN1ObjectIdentifier;
import com.ixvolix.asn1.ASN1OpenType;
import com.ixvolix.asn1.ASN1Type;

import java.io.IOException;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

/** SMIMECapability ::= SEQUENCE { capabilityID OBJECT IDENTIFIER, parameters ANY OPTIONAL }. */
public class SMIMECapability implements ASN1Type {

    private ASN1ObjectIdentifier capabilityID;
    private ASN1OpenType parameters;

    public SMIMECapability() {
    }

    public ASN1ObjectIdentifier getCapabilityID() {
        return capabilityID;
    }

    /** The parameters, or null when absent. */
    public ASN1OpenType getParameters() {
        return parameters;
    }

    @Override
    public void decode(DerValue der) throws IOException {
        if (der.tag != DerValue.tag_Sequence) {
            throw new IOException("SMIMECapability: not a SEQUENCE");
        }
        capabilityID = new ASN1ObjectIdentifier();
        capabilityID.decode(der.data.getDerValue());
        parameters = null;
        if (der.data.available() > 0) {
            parameters = new ASN1OpenType();
            parameters.decode(der.data.getDerValue());
        }
        if (der.data.available() > 0) {
            throw new IOException("SMIMECapability: extra data");
        }
    }

    @Override
    public void encode(DerOutputStream out) throws IOException {
        DerOutputStream body = new DerOutputStream();
        capabilityID.encode(body);
        if (parameters != null) {
            parameters.encode(body);
        }
        out.write(DerValue.tag_Sequence, body);
    }
}
