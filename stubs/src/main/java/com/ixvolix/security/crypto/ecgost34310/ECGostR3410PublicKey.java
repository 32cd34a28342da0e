/*
 * Stand-in for com.ixvolix.security.crypto.ecgost34310.ECGostR3410PublicKey of the maker's
 * ambprovider library, which cannot be had. Only the members the project calls; the rest is
 * BouncyCastle's key.
 */
package com.ixvolix.security.crypto.ecgost34310;

import java.security.spec.ECParameterSpec;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cryptopro.GOST3410PublicKeyAlgParameters;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jcajce.provider.asymmetric.ecgost.BCECGOST3410PublicKey;

/** A GOST R 34.10-2001 public key. Its algorithm name is "ECGostR3410". */
public class ECGostR3410PublicKey extends BCECGOST3410PublicKey {

    private static final long serialVersionUID = 1L;

    private final transient Params params;

    public ECGostR3410PublicKey(BCECGOST3410PublicKey key) {
        super(key);
        ASN1ObjectIdentifier set = null;
        try {
            Object p = SubjectPublicKeyInfo.getInstance(key.getEncoded()).getAlgorithm().getParameters();
            if (p instanceof ASN1Sequence && ((ASN1Sequence) p).getObjectAt(0) instanceof ASN1ObjectIdentifier) {
                set = GOST3410PublicKeyAlgParameters.getInstance(p).getPublicKeyParamSet();
            }
        } catch (RuntimeException e) {
            // explicit curve parameters: no parameter set
        }
        params = new Params(super.getParams(), set);
    }

    @Override
    public String getAlgorithm() {
        return "ECGostR3410";
    }

    /** The curve parameters, with the OID of the parameter set they come from. */
    @Override
    public Params getParams() {
        return params;
    }

    /** Curve parameters together with the OID of their named parameter set. */
    public static final class Params extends ECParameterSpec {

        private final ASN1ObjectIdentifier publicKeyParamSet;

        Params(ECParameterSpec s, ASN1ObjectIdentifier publicKeyParamSet) {
            super(s.getCurve(), s.getGenerator(), s.getOrder(), s.getCofactor());
            this.publicKeyParamSet = publicKeyParamSet;
        }

        /** The OID of the curve's parameter set (e.g. 1.2.643.2.2.35.1), or null for explicit ones. */
        public ASN1ObjectIdentifier getPublicKeyParamSet() {
            return publicKeyParamSet;
        }
    }
}
