/*
 * Stand-in for com.ixvolix.asn1.exceptions.ASN1Exception of the maker's ambasn library, which
 * cannot be had. Only the members the project calls.
 */
package com.ixvolix.asn1.exceptions;

/** Bad or unencodable ASN.1 data. */
public class ASN1Exception extends Exception {

    private static final long serialVersionUID = 1L;

    public ASN1Exception(String message) {
        super(message);
    }
}
