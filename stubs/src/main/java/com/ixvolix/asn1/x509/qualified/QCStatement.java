/*
 * Stand-in for com.ixvolix.asn1.x509.qualified.QCStatement of the maker's ambasn library, which
 * cannot be had. Only the members the project calls.
 */
package com.ixvolix.asn1.x509.qualified;

import com.ixvolix.asn1.ASN1Integer;
import com.ixvolix.asn1.ASN1ObjectIdentifier;
import com.ixvolix.asn1.ASN1OpenType;
import com.ixvolix.asn1.ASN1Type;

import java.io.IOException;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

/** QCStatement ::= SEQUENCE { statementId OBJECT IDENTIFIER, statementInfo ANY OPTIONAL } (RFC 3739). */
public class QCStatement implements ASN1Type {

    private ASN1ObjectIdentifier statementId;
    private ASN1Type statementInfo;

    public QCStatement() {
    }

    public ASN1ObjectIdentifier getStatementId() {
        return statementId;
    }

    /**
     * The statement info: a MonetaryValue for QcLimitValue (0.4.0.1862.1.2), an ASN1Integer for
     * QcRetentionPeriod (0.4.0.1862.1.3), a SemanticsInformation for the RFC 3739 semantics
     * statements (1.3.6.1.5.5.7.11.1 and .2), an ASN1OpenType for any other; null when absent.
     */
    public ASN1Type getStatementInfo() {
        return statementInfo;
    }

    @Override
    public void decode(DerValue der) throws IOException {
        if (der.tag != DerValue.tag_Sequence) {
            throw new IOException("QCStatement: not a SEQUENCE");
        }
        statementId = new ASN1ObjectIdentifier();
        statementId.decode(der.data.getDerValue());
        statementInfo = null;
        if (der.data.available() > 0) {
            switch (statementId.toString()) {
                case "0.4.0.1862.1.2": statementInfo = new MonetaryValue(); break;
                case "0.4.0.1862.1.3": statementInfo = new ASN1Integer(); break;
                case "1.3.6.1.5.5.7.11.1":
                case "1.3.6.1.5.5.7.11.2": statementInfo = new SemanticsInformation(); break;
                default: statementInfo = new ASN1OpenType();
            }
            statementInfo.decode(der.data.getDerValue());
        }
        if (der.data.available() > 0) {
            throw new IOException("QCStatement: extra data");
        }
    }

    @Override
    public void encode(DerOutputStream out) throws IOException {
        DerOutputStream body = new DerOutputStream();
        statementId.encode(body);
        if (statementInfo != null) {
            statementInfo.encode(body);
        }
        out.write(DerValue.tag_Sequence, body);
    }
}
