/*
 * Stand-in for com.ixvolix.asn1.ASN1Tools of the maker's ambasn library, which cannot be had.
 * Only the members the project calls.
 */
package com.ixvolix.asn1;

import com.ixvolix.asn1.exceptions.ASN1Exception;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

public final class ASN1Tools {

    private ASN1Tools() {
    }

    /** Fills {@code into} from the DER bytes, which must hold exactly one element. */
    public static void derDecode(byte[] der, ASN1Type into) throws ASN1Exception {
        if (der == null) {
            throw new ASN1Exception("No DER data");
        }
        try {
            into.decode(new DerValue(der));
        } catch (Exception e) {
            throw new ASN1Exception(e.toString());
        }
    }

    /** DER encoding of the value. */
    public static byte[] derEncode(ASN1Type value) throws ASN1Exception {
        try {
            DerOutputStream out = new DerOutputStream();
            value.encode(out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new ASN1Exception(e.toString());
        }
    }
}
