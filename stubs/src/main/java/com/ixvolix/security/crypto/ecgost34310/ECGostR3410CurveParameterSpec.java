/*
 * Stand-in for com.ixvolix.security.crypto.ecgost34310.ECGostR3410CurveParameterSpec of the
 * maker's ambprovider library, which cannot be had. Only the members the project calls.
 */
package com.ixvolix.security.crypto.ecgost34310;

import java.math.BigInteger;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cryptopro.ECGOST3410NamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;

/** The curve of a named GOST R 34.10-2001 parameter set. */
public class ECGostR3410CurveParameterSpec extends ECParameterSpec {

    /** @throws IllegalArgumentException if the parameter set is not known */
    public ECGostR3410CurveParameterSpec(ASN1ObjectIdentifier paramSet) {
        this(spec(paramSet));
    }

    private ECGostR3410CurveParameterSpec(ECParameterSpec s) {
        super(s.getCurve(), s.getGenerator(), s.getOrder(), s.getCofactor());
    }

    private static ECParameterSpec spec(ASN1ObjectIdentifier paramSet) {
        X9ECParameters x9 = paramSet == null ? null : ECGOST3410NamedCurves.getByOIDX9(paramSet);
        if (x9 == null) {
            throw new IllegalArgumentException("unknown GOST R 34.10-2001 parameter set: " + paramSet);
        }
        return EC5Util.convertToSpec(x9);
    }

    /** The prime p of the curve's field. */
    public BigInteger getP() {
        return ((ECFieldFp) getCurve().getField()).getP();
    }
}
