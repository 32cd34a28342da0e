/*
 * Stand-in for com.ixvolix.asn1.x509.extensions.ExtendedKeyUsage of the maker's ambasn library,
 * which cannot be had. Only the members the project calls.
 */
package com.ixvolix.asn1.x509.extensions;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import sun.security.util.ObjectIdentifier;

public final class ExtendedKeyUsage {

    /**
     * Key purpose OIDs (RFC 5280 4.2.1.12) to their names. CertViewDialog shows the bundle text
     * "eku." + name, so every name here needs that key in its bundle.
     */
    public static final Map<ObjectIdentifier, String> map;

    static {
        String[][] purposes = {
            {"1.3.6.1.5.5.7.3.1", "serverAuth"},
            {"1.3.6.1.5.5.7.3.2", "clientAuth"},
            {"1.3.6.1.5.5.7.3.3", "codeSigning"},
            {"1.3.6.1.5.5.7.3.4", "emailProtection"},
            {"1.3.6.1.5.5.7.3.5", "ipsecEndSystem"},
            {"1.3.6.1.5.5.7.3.6", "ipsecTunnel"},
            {"1.3.6.1.5.5.7.3.7", "ipsecUser"},
            {"1.3.6.1.5.5.7.3.8", "timeStamping"},
            {"1.3.6.1.5.5.7.3.9", "OCSPSigning"},
            {"2.5.29.37.0", "anyExtendedKeyUsage"},
        };
        Map<ObjectIdentifier, String> m = new LinkedHashMap<>();
        try {
            for (String[] p : purposes) {
                m.put(ObjectIdentifier.of(p[0]), p[1]);
            }
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        map = Collections.unmodifiableMap(m);
    }

    private ExtendedKeyUsage() {
    }
}
