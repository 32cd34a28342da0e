/*
 * Stand-in for com.ixvolix.security.crypto.gost34310.GOST34310PublicKey of the maker's ambprovider
 * library, which cannot be had. Only the members the project calls; it wraps BouncyCastle's key.
 */
package com.ixvolix.security.crypto.gost34310;

import java.math.BigInteger;
import org.bouncycastle.jce.interfaces.GOST3410Params;
import org.bouncycastle.jce.interfaces.GOST3410PublicKey;
import org.bouncycastle.jce.spec.GOST3410PublicKeyParameterSetSpec;

/** A GOST 34.310-95 (GOST R 34.10-94) public key y = a^x mod p. */
public class GOST34310PublicKey implements GOST3410PublicKey {

    private static final long serialVersionUID = 1L;

    private final GOST3410PublicKey key;
    private final Parameters params;

    public GOST34310PublicKey(GOST3410PublicKey key) {
        this.key = key;
        this.params = new Parameters(key.getParameters());
    }

    @Override
    public BigInteger getY() {
        return key.getY();
    }

    /** The domain parameters p, q, a. */
    @Override
    public Parameters getParameters() {
        return params;
    }

    @Override
    public String getAlgorithm() {
        return key.getAlgorithm();
    }

    @Override
    public String getFormat() {
        return key.getFormat();
    }

    @Override
    public byte[] getEncoded() {
        return key.getEncoded();
    }

    @Override
    public String toString() {
        return key.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GOST34310PublicKey && key.equals(((GOST34310PublicKey) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    /** The key's parameter set, with the prime p at hand. */
    public static final class Parameters implements GOST3410Params {

        private final GOST3410Params p;

        Parameters(GOST3410Params p) {
            this.p = p;
        }

        /** The prime p. */
        public BigInteger getP() {
            return p.getPublicKeyParameters().getP();
        }

        @Override
        public GOST3410PublicKeyParameterSetSpec getPublicKeyParameters() {
            return p.getPublicKeyParameters();
        }

        @Override
        public String getPublicKeyParamSetOID() {
            return p.getPublicKeyParamSetOID();
        }

        @Override
        public String getDigestParamSetOID() {
            return p.getDigestParamSetOID();
        }

        @Override
        public String getEncryptionParamSetOID() {
            return p.getEncryptionParamSetOID();
        }
    }
}
