/*
 * Stand-in for com.ixvolix.asn1.x509.extensions.DistributionPoint of the maker's ambasn library,
 * which cannot be had. Only the members the project calls.
 */
package com.ixvolix.asn1.x509.extensions;

import com.ixvolix.asn1.ASN1Type;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.x509.GeneralName;
import sun.security.x509.GeneralNameInterface;
import sun.security.x509.URIName;

/** DistributionPoint of a CRL distribution points extension, parsed by the JDK's class. */
public class DistributionPoint implements ASN1Type {

    private sun.security.x509.DistributionPoint point;

    public DistributionPoint() {
    }

    /** The URIs in the point's fullName; an empty array when there are none. */
    public String[] getDPURLs() {
        List<String> urls = new ArrayList<>();
        if (point != null && point.getFullName() != null) {
            for (GeneralName n : point.getFullName().names()) {
                if (n.getType() == GeneralNameInterface.NAME_URI) {
                    urls.add(((URIName) n.getName()).getName());
                }
            }
        }
        return urls.toArray(new String[0]);
    }

    @Override
    public void decode(DerValue der) throws IOException {
        point = new sun.security.x509.DistributionPoint(der);
    }

    @Override
    public void encode(DerOutputStream out) throws IOException {
        point.encode(out);
    }
}
