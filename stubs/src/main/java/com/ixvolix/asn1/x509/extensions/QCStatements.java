/*
 * Stand-in for com.ixvolix.asn1.x509.extensions.QCStatements of the maker's ambasn library, which
 * cannot be had. Only the members the project calls.
 */
package com.ixvolix.asn1.x509.extensions;

import com.ixvolix.asn1.ASN1SequenceOf;
import com.ixvolix.asn1.ASN1Tools;
import com.ixvolix.asn1.exceptions.ASN1Exception;
import com.ixvolix.asn1.x509.qualified.QCStatement;

/** QCStatements ::= SEQUENCE OF QCStatement (RFC 3739, extension 1.3.6.1.5.5.7.1.3). */
public class QCStatements extends ASN1SequenceOf {

    /** From the extension value: DER of the SEQUENCE. */
    public QCStatements(byte[] der) throws ASN1Exception {
        super(QCStatement.class);
        ASN1Tools.derDecode(der, this);
    }
}
