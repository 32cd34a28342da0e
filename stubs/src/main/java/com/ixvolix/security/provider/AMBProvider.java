/*
 * Stand-in for com.ixvolix.security.provider.AMBProvider of the maker's ambprovider library, which
 * cannot be had. Only what the project asks of the provider; the cryptography is BouncyCastle's.
 */
package com.ixvolix.security.provider;

import com.ixvolix.security.crypto.dstu4145.DSTU4145PublicKey;
import com.ixvolix.security.crypto.ecgost34310.ECGostR3410PublicKey;
import com.ixvolix.security.crypto.gost34310.GOST34310PublicKey;
import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.ProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.bouncycastle.jcajce.provider.asymmetric.dstu.BCDSTU4145PublicKey;
import org.bouncycastle.jcajce.provider.asymmetric.ecgost.BCECGOST3410PublicKey;
import org.bouncycastle.jcajce.provider.keystore.pkcs12.PKCS12KeyStoreSpi;
import org.bouncycastle.jce.interfaces.GOST3410PublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The "AMB" provider: KeyStore PKCS12, MessageDigest, Signature and KeyFactory, with all their
 * aliases (by name and by OID), taken over from BouncyCastle. It offers no CertificateFactory,
 * CertStore or CRL service, so certificates and CRLs stay the JDK's X509CertImpl and X509CRLImpl.
 * The key factories for DSTU 4145, GOST 34.310-95 and GOST R 34.10-2001 give this library's key
 * classes, and the PKCS12 store hands out the JDK's certificates.
 */
public final class AMBProvider extends java.security.Provider {

    private static final long serialVersionUID = 1L;

    private static final Set<String> TYPES = Set.of("MessageDigest", "Signature", "KeyFactory");

    public AMBProvider() {
        super("AMB", "1.0", "AMB provider: PKCS12 key store, message digests, signatures and key factories"
                + " (DSTU 4145, GOST 34.310, GOST R 34.10, RSA, DSA, EC, ...)");
        Map<String, String> all = new HashMap<>();
        for (Map.Entry<Object, Object> e : new BouncyCastleProvider().entrySet()) {
            String key = (String) e.getKey();
            String name = key.startsWith("Alg.Alias.") ? key.substring(10) : key;
            int dot = name.indexOf('.');
            if (dot > 0 && TYPES.contains(name.substring(0, dot))) {
                all.put(key, (String) e.getValue());
            }
        }
        // The JDK names an OID after the first "Alg.Alias.<type>.OID.<oid>" entry it meets. Where
        // a key OID is also a signature OID (DSTU 4145), only the signature's entry is kept, and
        // the key factory gets that signature name as an alias, so both look-ups find their class.
        for (String key : all.keySet().toArray(new String[0])) {
            if (key.startsWith("Alg.Alias.KeyFactory.OID.")) {
                String sig = all.get("Alg.Alias.Signature." + key.substring(21));
                if (sig != null) {
                    all.put("Alg.Alias.KeyFactory." + sig, all.remove(key));
                }
            }
        }
        String self = AMBProvider.class.getName();
        all.put("KeyFactory.DSTU4145", self + "$DSTU4145KeyFactory");
        all.put("KeyFactory.GOST3410", self + "$GOST34310KeyFactory");
        all.put("KeyFactory.ECGOST3410", self + "$ECGostR3410KeyFactory");
        all.put("Alg.Alias.KeyFactory.ECGostR3410", "ECGOST3410");
        all.put("KeyStore.PKCS12", self + "$PKCS12KeyStore");
        putAll(all);
    }

    /** DSTU 4145 keys as {@link DSTU4145PublicKey}. */
    public static final class DSTU4145KeyFactory extends org.bouncycastle.jcajce.provider.asymmetric.dstu.KeyFactorySpi {
        @Override
        protected PublicKey engineGeneratePublic(KeySpec spec) throws InvalidKeySpecException {
            PublicKey k = super.engineGeneratePublic(spec);
            return k instanceof BCDSTU4145PublicKey ? new DSTU4145PublicKey((BCDSTU4145PublicKey) k) : k;
        }
    }

    /** GOST 34.310-95 (GOST R 34.10-94) keys as {@link GOST34310PublicKey}. */
    public static final class GOST34310KeyFactory extends org.bouncycastle.jcajce.provider.asymmetric.gost.KeyFactorySpi {
        @Override
        protected PublicKey engineGeneratePublic(KeySpec spec) throws InvalidKeySpecException {
            PublicKey k = super.engineGeneratePublic(spec);
            return k instanceof GOST3410PublicKey ? new GOST34310PublicKey((GOST3410PublicKey) k) : k;
        }
    }

    /** GOST R 34.10-2001 keys as {@link ECGostR3410PublicKey}. */
    public static final class ECGostR3410KeyFactory extends org.bouncycastle.jcajce.provider.asymmetric.ecgost.KeyFactorySpi {
        @Override
        protected PublicKey engineGeneratePublic(KeySpec spec) throws InvalidKeySpecException {
            PublicKey k = super.engineGeneratePublic(spec);
            return k instanceof BCECGOST3410PublicKey ? new ECGostR3410PublicKey((BCECGOST3410PublicKey) k) : k;
        }
    }

    /** BouncyCastle's PKCS#12 store, handing out certificates parsed by the JDK. */
    public static final class PKCS12KeyStore extends PKCS12KeyStoreSpi.BCPKCS12KeyStore {
        @Override
        public Certificate engineGetCertificate(String alias) {
            return toJdk(super.engineGetCertificate(alias));
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate[] chain = super.engineGetCertificateChain(alias);
            if (chain == null) {
                return null;
            }
            chain = chain.clone();
            for (int i = 0; i < chain.length; i++) {
                chain[i] = toJdk(chain[i]);
            }
            return chain;
        }

        private static Certificate toJdk(Certificate c) {
            if (c == null) {
                return null;
            }
            try {
                return CertificateFactory.getInstance("X.509", "SUN").generateCertificate(new ByteArrayInputStream(c.getEncoded()));
            } catch (GeneralSecurityException e) {
                throw new ProviderException(e);
            }
        }
    }
}
