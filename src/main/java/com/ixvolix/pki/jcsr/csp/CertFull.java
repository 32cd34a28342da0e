package com.ixvolix.pki.jcsr.csp;

import com.ixvolix.util.Hex;

/**
 * Full object of certificate.<p>
 *
 * Полный объект сертификата.<p>
 *
 */
public class CertFull {
	/**
	 * Common Name
	 */
	private String commonName;
	/**
	 * Subject Key Identifier
	 */
	private byte[] subjectKeyIdentifier;
	/**
	 * Certificate thumbprint
	 */
	private byte[] thumbprint;
	/**
	 * Full body of Certificate in bytes.
	 */
	private byte[] certBody;
	
	/**
	 * CertFull <p>
	 * 
	 * @param commonName String
	 * @param subjectKeyIdentifier byte[]
	 * @param thumbprint byte[]
	 * @param certBody byte[]
	 */
	public CertFull(String commonName,byte[] subjectKeyIdentifier,byte[] thumbprint,byte[] certBody) {
		// The name and all three arrays are kept as given, without copies, and the getters hand
		// back the same arrays.
		this.subjectKeyIdentifier = subjectKeyIdentifier;
		this.commonName = commonName;
		this.thumbprint = thumbprint;
		this.certBody = certBody;
	}

	/**
	 * @param certBody
	 */
	public void setCertBody(byte[] certBody) {
		// The new body is not checked against the stored thumbprint or key identifier.
		this.certBody = certBody;
	}

	/**
	 * @return full body of Certificate
	 */
	public byte[] getCertBody() {
		return certBody;
	}
	
	/**
	 * @return commonName
	 */
	public String getCommonName() {
		return commonName;
	}
	/**
	 * @return subjectKeyIdentifier
	 */
	public byte[] getSubjectKeyIdentifier() {
		return subjectKeyIdentifier;
	}
	
	@Override
	public String toString() {
		// Emptiness is judged by the subject key identifier alone; the certificate body is never
		// printed.
		if(subjectKeyIdentifier==null||subjectKeyIdentifier.length==0)
			return "CertFulle structure is empty";
		else
			return "CertFull [\n   DN: "+commonName+"\n   subjectKeyIdentifier: "+Hex.encodeWithSpace(subjectKeyIdentifier)+"\n   thumbprint: "+Hex.encodeWithSpace(thumbprint)+"\n]\n";
	}
	/**
	 * @param thumbprint
	 */
	public void setThumbprint(byte[] thumbprint) {
		this.thumbprint = thumbprint;
	}
	/**
	 * @return thumbprint
	 */
	public byte[] getThumbprint() {
		return thumbprint;
	}
}
