/*
 * Stand-in for com.ixvolix.asn1.pkcs9.SMIMECapabilities of the maker's ambasn library, which
 * cannot be had. Only the members the project calls.
 */
package com.ixvolix.asn1.pkcs9;

import com.ixvolix.asn1.ASN1SequenceOf;
import com.ixvolix.asn1.ASN1Tools;
import com.ixvolix.asn1.exceptions.ASN1Exception;

/** SMIMECapabilities ::= SEQUENCE OF SMIMECapability (PKCS#9, RFC 8551). */
public class SMIMECapabilities extends ASN1SequenceOf {

    /** From the DER of the SEQUENCE. */
    public SMIMECapabilities(byte[] der) throws ASN1Exception {
        super(SMIMECapability.class);
        ASN1Tools.derDecode(der, this);
    }
}
