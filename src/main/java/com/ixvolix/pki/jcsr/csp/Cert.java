package com.ixvolix.pki.jcsr.csp;

import com.ixvolix.util.Hex;

/**
 * Certificate parameters.
 * It is not an object of the full certificate.
 *
 * Параметры сертификата.
 * Для объекта полного сертификата - {@link CertFull} 
 *
 */
public class Cert {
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
	 * @param commonName
	 * @param subjectKeyIdentifier
	 */
	public Cert(String commonName,byte[] subjectKeyIdentifier) {
		// The arrays are stored as given, not copied, so later changes by the caller show through
		// the getters. With this constructor thumbprint stays null.
		this.subjectKeyIdentifier = subjectKeyIdentifier;
		this.commonName = commonName;
	}
	/**
	 * @param commonName
	 * @param subjectKeyIdentifier
	 * @param thumbprint
	 */
	public Cert(String commonName,byte[] subjectKeyIdentifier,byte[] thumbprint) {
		this.subjectKeyIdentifier = subjectKeyIdentifier;
		this.commonName = commonName;
		this.thumbprint = thumbprint;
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
		// A null or empty subject key identifier makes the whole object print as empty, even when
		// a name or thumbprint is set.
		if(subjectKeyIdentifier==null||subjectKeyIdentifier.length==0)
			return "Cert structure is empty";
		else
			return "Cert [\n   DN: "+commonName+"\n   subjectKeyIdentifier: "+Hex.encodeWithSpace(subjectKeyIdentifier)+"\n   thumbprint: "+Hex.encodeWithSpace(thumbprint)+"\n]\n";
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
