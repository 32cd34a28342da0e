/*
 * Stand-in for com.ixvolix.asn1.x509.AlgorithmIdentifier of the maker's ambasn library, which
 * cannot be had. Only the members the project calls.
 */
package com.ixvolix.asn1.x509;

import com.ixvolix.asn1.ASN1Type;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.x509.AlgorithmId;

/** AlgorithmIdentifier, through the JDK's AlgorithmId. */
public class AlgorithmIdentifier implements ASN1Type {

    private AlgorithmId id;

    /** From a JCA name such as "SHA1withRSA" or "SHA256withRSA". */
    public AlgorithmIdentifier(String algorithm) throws NoSuchAlgorithmException {
        id = AlgorithmId.get(algorithm);
    }

    @Override
    public void decode(DerValue der) throws IOException {
        id = AlgorithmId.parse(der);
    }

    @Override
    public void encode(DerOutputStream out) throws IOException {
        id.encode(out);
    }

    @Override
    public String toString() {
        return id.getName();
    }
}
