/*
 * Stand-in for com.ixvolix.security.crypto.pkcs.pkcs7.PKCS7 of the maker's ambprovider library,
 * which cannot be had. Only the members the project calls; the JDK's sun.security.pkcs does the work.
 */
package com.ixvolix.security.crypto.pkcs.pkcs7;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

/** A PKCS#7 (CMS) SignedData message. */
public class PKCS7 {

    final sun.security.pkcs.PKCS7 p7;

    /** Parses the DER encoding of a ContentInfo. */
    public PKCS7(byte[] der) throws IOException {
        p7 = new sun.security.pkcs.PKCS7(der);
    }

    /** The signers of the message (an empty array when there are none). */
    public SignerInfo[] getSignerInfos() {
        sun.security.pkcs.SignerInfo[] infos = p7.getSignerInfos();
        SignerInfo[] res = new SignerInfo[infos == null ? 0 : infos.length];
        for (int i = 0; i < res.length; i++) {
            res[i] = new SignerInfo(infos[i]);
        }
        return res;
    }

    /**
     * Checks one signer's signature over data, or over the enclosed content when data is null.
     *
     * @return the signer's certificate when the signature is valid, null otherwise
     */
    public X509Certificate verify(SignerInfo info, byte[] data) throws NoSuchAlgorithmException, SignatureException, IOException {
        if (data == null && p7.getContentInfo().getContentBytes() == null) {
            return null; // detached signature and no data to check it over
        }
        sun.security.pkcs.SignerInfo ok = p7.verify(info.info, data);
        return ok == null ? null : ok.getCertificate(p7);
    }
}
