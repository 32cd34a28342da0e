/*
 * Stand-in for com.ixvolix.asn1.x509.qualified.Iso4217CurrencyCode of the maker's ambasn library,
 * which cannot be had. Only the members the project calls.
 */
package com.ixvolix.asn1.x509.qualified;

import com.ixvolix.asn1.ASN1Type;

import java.io.IOException;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

/** Iso4217CurrencyCode ::= CHOICE { alphabetic PrintableString (SIZE (3)), numeric INTEGER (1..999) }. */
public class Iso4217CurrencyCode implements ASN1Type {

    private String alphabetic;
    private int numeric;

    public Iso4217CurrencyCode() {
    }

    public boolean isAlphabetic() {
        return alphabetic != null;
    }

    /** E.g. "UAH"; null for a numeric code. */
    public String getAlphabetic() {
        return alphabetic;
    }

    /** E.g. 980; 0 for an alphabetic code. */
    public int getNumeric() {
        return numeric;
    }

    @Override
    public void decode(DerValue der) throws IOException {
        alphabetic = null;
        numeric = 0;
        if (der.tag == DerValue.tag_PrintableString) {
            alphabetic = der.getPrintableString();
        } else if (der.tag == DerValue.tag_Integer) {
            numeric = der.getInteger();
        } else {
            throw new IOException("Iso4217CurrencyCode: unexpected tag " + der.tag);
        }
    }

    @Override
    public void encode(DerOutputStream out) throws IOException {
        if (alphabetic != null) {
            out.putPrintableString(alphabetic);
        } else {
            out.putInteger(numeric);
        }
    }
}
