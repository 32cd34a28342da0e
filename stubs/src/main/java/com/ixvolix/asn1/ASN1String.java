/*
 * Part of the stand-in for the maker's ambasn library, which cannot be had: the common base of
 * ASN1IA5String, ASN1PrintableString and ASN1VisibleString.
 */
package com.ixvolix.asn1;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

/** A restricted ASCII string type with one universal tag. */
public abstract class ASN1String implements ASN1Type {

    private final byte tag;
    private String value;

    ASN1String(byte tag) {
        this.tag = tag;
    }

    /** Whether the string type allows this character. */
    abstract boolean allowed(char c);

    public String getString() {
        return value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void decode(DerValue der) throws IOException {
        if (der.tag != tag) {
            throw new IOException(getClass().getSimpleName() + ": unexpected tag " + der.tag);
        }
        String s = new String(der.getDataBytes(), StandardCharsets.ISO_8859_1);
        for (char c : s.toCharArray()) {
            if (!allowed(c)) {
                throw new IOException(getClass().getSimpleName() + ": bad character " + (int) c);
            }
        }
        value = s;
    }

    @Override
    public void encode(DerOutputStream out) throws IOException {
        out.write(tag, value.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Override
    public String toString() {
        return value;
    }
}
