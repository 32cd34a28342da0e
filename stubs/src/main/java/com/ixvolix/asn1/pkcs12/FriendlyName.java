/*
 * Stand-in for com.ixvolix.asn1.pkcs12.FriendlyName of the maker's ambasn library, which cannot
 * be had. Only the members the project calls.
 */
package com.ixvolix.asn1.pkcs12;

import com.ixvolix.asn1.ASN1OpenType;
import com.ixvolix.asn1.x509.Attribute;

import sun.security.util.DerValue;

/** The PKCS#9 friendlyName attribute (1.2.840.113549.1.9.20) with one BMPString value. */
public class FriendlyName extends Attribute {

    public FriendlyName(String name) {
        super("1.2.840.113549.1.9.20", new ASN1OpenType(new DerValue(DerValue.tag_BMPString, name)));
    }
}
