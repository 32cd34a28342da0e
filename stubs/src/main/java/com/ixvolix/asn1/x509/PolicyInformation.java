/*
 * Stand-in for com.ixvolix.asn1.x509.PolicyInformation of the maker's ambasn library, which
 * cannot be had. Only the members the project calls.
 */
package com.ixvolix.asn1.x509;

import com.ixvolix.asn1.ASN1Type;

import java.io.IOException;
import java.security.cert.PolicyQualifierInfo;
import java.util.Set;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.x509.CertificatePolicyId;

/** PolicyInformation of a certificatePolicies extension, parsed by the JDK's PolicyInformation. */
public class PolicyInformation implements ASN1Type {

    private sun.security.x509.PolicyInformation info;

    public PolicyInformation(DerValue der) throws IOException {
        decode(der);
    }

    /** The policy OID; {@code getIdentifier()} gives it as an ObjectIdentifier. */
    public CertificatePolicyId getPolicyIdentifier() {
        return info.getPolicyIdentifier();
    }

    /** The qualifiers in their order in the certificate (empty when none). */
    public Set<PolicyQualifierInfo> getPolicyQualifiers() {
        return info.getPolicyQualifiers();
    }

    @Override
    public void decode(DerValue der) throws IOException {
        info = new sun.security.x509.PolicyInformation(der);
    }

    @Override
    public void encode(DerOutputStream out) throws IOException {
        info.encode(out);
    }
}
