/*
 * Stand-in for com.ixvolix.asn1.x501.Name of the maker's ambasn library, which cannot be had.
 * Only the members the project calls.
 */
package com.ixvolix.asn1.x501;

import com.ixvolix.asn1.ASN1Type;

import java.io.IOException;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.x509.X500Name;

/** An X.501 Name, parsed and encoded by the JDK's X500Name. */
public class Name implements ASN1Type {

    private X500Name name;

    public Name() {
    }

    /** From a string such as "CN=Test User, L=Київ, S=X, C=UA" (most specific first). */
    public Name(String dn) throws BadNameException {
        try {
            name = new X500Name(dn);
        } catch (IOException | RuntimeException e) {
            throw new BadNameException("Bad name \"" + dn + "\": " + e.getMessage());
        }
    }

    @Override
    public void decode(DerValue der) throws IOException {
        name = new X500Name(der);
    }

    @Override
    public void encode(DerOutputStream out) throws IOException {
        name.encode(out);
    }

    @Override
    public String toString() {
        return String.valueOf(name);
    }
}
