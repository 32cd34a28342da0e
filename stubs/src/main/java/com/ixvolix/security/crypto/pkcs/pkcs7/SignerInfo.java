/*
 * Stand-in for com.ixvolix.security.crypto.pkcs.pkcs7.SignerInfo of the maker's ambprovider
 * library, which cannot be had. Only the members the project calls.
 */
package com.ixvolix.security.crypto.pkcs.pkcs7;

import java.io.IOException;
import java.security.cert.X509Certificate;

/** One signer of a {@link PKCS7} message. */
public class SignerInfo {

    final sun.security.pkcs.SignerInfo info;

    SignerInfo(sun.security.pkcs.SignerInfo info) {
        this.info = info;
    }

    /** The signer's certificate, found by issuer and serial number among the message's certificates; null if absent. */
    public X509Certificate getCertificate(PKCS7 pkcs7) throws IOException {
        return info.getCertificate(pkcs7.p7);
    }
}
