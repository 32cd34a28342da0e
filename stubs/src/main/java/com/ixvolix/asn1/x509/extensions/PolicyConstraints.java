/*
 * Stand-in for com.ixvolix.asn1.x509.extensions.PolicyConstraints of the maker's ambasn library,
 * which cannot be had. Only the members the project calls.
 */
package com.ixvolix.asn1.x509.extensions;

import java.io.IOException;

import sun.security.x509.PolicyConstraintsExtension;

/** Policy constraints (2.5.29.36), parsed by the JDK's PolicyConstraintsExtension. */
public class PolicyConstraints {

    private final PolicyConstraintsExtension ext;

    /** @param value the extension value: DER of the SEQUENCE */
    public PolicyConstraints(boolean critical, byte[] value) throws IOException {
        ext = new PolicyConstraintsExtension(critical, value);
    }

    /** requireExplicitPolicy skip count, -1 when absent. */
    public int getRequireExplicitPolicy() throws IOException {
        return ext.get(PolicyConstraintsExtension.REQUIRE);
    }

    /** inhibitPolicyMapping skip count, -1 when absent. */
    public int getInhibitPolicyMapping() throws IOException {
        return ext.get(PolicyConstraintsExtension.INHIBIT);
    }
}
