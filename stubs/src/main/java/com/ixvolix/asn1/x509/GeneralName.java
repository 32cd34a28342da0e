/*
 * Stand-in for com.ixvolix.asn1.x509.GeneralName of the maker's ambasn library, which cannot be
 * had. Only the members the project calls.
 */
package com.ixvolix.asn1.x509;

import com.ixvolix.asn1.ASN1Type;

import java.io.IOException;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.x509.DNSName;
import sun.security.x509.GeneralNameInterface;
import sun.security.x509.IPAddressName;
import sun.security.x509.OIDName;
import sun.security.x509.RFC822Name;
import sun.security.x509.URIName;

/** GeneralName (RFC 5280), parsed by the JDK's GeneralName. */
public class GeneralName implements ASN1Type {

    /** Labels of the CHOICE alternatives [0]..[8]. */
    private static final String[] LABELS = {"Other", "RFC822", "DNS", "X400", "DirName", "EDI", "URI", "IP", "RID"};

    private sun.security.x509.GeneralName name;

    public GeneralName() {
    }

    @Override
    public void decode(DerValue der) throws IOException {
        name = new sun.security.x509.GeneralName(der);
    }

    @Override
    public void encode(DerOutputStream out) throws IOException {
        name.encode(out);
    }

    /** Kind and value, e.g. "URI: http://ca.example/crl" or "DirName: CN=CA, C=UA". */
    @Override
    public String toString() {
        GeneralNameInterface n = name.getName();
        String value;
        try {
            value = n instanceof URIName ? ((URIName) n).getName()
                    : n instanceof RFC822Name ? ((RFC822Name) n).getName()
                    : n instanceof DNSName ? ((DNSName) n).getName()
                    : n instanceof IPAddressName ? ((IPAddressName) n).getName()
                    : n instanceof OIDName ? ((OIDName) n).getOID().toString()
                    : n.toString();
        } catch (IOException e) {
            value = n.toString();
        }
        int type = n.getType();
        return (type >= 0 && type < LABELS.length ? LABELS[type] : String.valueOf(type)) + ": " + value;
    }
}
