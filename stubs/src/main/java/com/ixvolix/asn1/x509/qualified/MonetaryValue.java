/*
 * Stand-in for com.ixvolix.asn1.x509.qualified.MonetaryValue of the maker's ambasn library, which
 * cannot be had. Only the members the project calls.
 */
package com.ixvolix.asn1.x509.qualified;

import com.ixvolix.asn1.ASN1Type;

import java.io.IOException;
import java.math.BigInteger;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

/**
 * MonetaryValue ::= SEQUENCE { currency Iso4217CurrencyCode, amount INTEGER, exponent INTEGER }
 * (ETSI EN 319 412-5): the value is amount times ten to the exponent.
 */
public class MonetaryValue implements ASN1Type {

    private Iso4217CurrencyCode currency;
    private BigInteger amount;
    private BigInteger exponent;

    public MonetaryValue() {
    }

    public Iso4217CurrencyCode getCurrency() {
        return currency;
    }

    public BigInteger getAmount() {
        return amount;
    }

    public BigInteger getExponent() {
        return exponent;
    }

    @Override
    public void decode(DerValue der) throws IOException {
        if (der.tag != DerValue.tag_Sequence) {
            throw new IOException("MonetaryValue: not a SEQUENCE");
        }
        currency = new Iso4217CurrencyCode();
        currency.decode(der.data.getDerValue());
        amount = der.data.getBigInteger();
        exponent = der.data.getBigInteger();
        if (der.data.available() > 0) {
            throw new IOException("MonetaryValue: extra data");
        }
    }

    @Override
    public void encode(DerOutputStream out) throws IOException {
        DerOutputStream body = new DerOutputStream();
        currency.encode(body);
        body.putInteger(amount);
        body.putInteger(exponent);
        out.write(DerValue.tag_Sequence, body);
    }
}
