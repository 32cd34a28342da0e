/*
 * Stand-in for com.ixvolix.security.crypto.dstu4145.DSTU4145PublicKey of the maker's ambprovider
 * library, which cannot be had. Only the members the project calls; the rest is BouncyCastle's key.
 */
package com.ixvolix.security.crypto.dstu4145;

import java.security.spec.ECFieldF2m;
import org.bouncycastle.jcajce.provider.asymmetric.dstu.BCDSTU4145PublicKey;

/** A DSTU 4145-2002 public key (a point on a curve over GF(2^m)). */
public class DSTU4145PublicKey extends BCDSTU4145PublicKey {

    private static final long serialVersionUID = 1L;

    public DSTU4145PublicKey(BCDSTU4145PublicKey key) {
        super(key);
    }

    /** The public point Q. */
    public Point getPoint() {
        return new Point(this);
    }

    /** A point of the key's curve; {@link #getE()} is the binary field the curve is defined over. */
    public static final class Point extends java.security.spec.ECPoint {

        private final ECFieldF2m e;

        Point(BCDSTU4145PublicKey key) {
            super(key.getW().getAffineX(), key.getW().getAffineY());
            e = (ECFieldF2m) key.getParams().getCurve().getField();
        }

        /** The field GF(2^m) of the curve; its getM() is the degree m (163, 257, ...). */
        public ECFieldF2m getE() {
            return e;
        }
    }
}
