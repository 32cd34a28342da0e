/*
 * Presents the native key handles inherited from Key as a java.security.PrivateKey. getAlgorithm
 * asks the native library for the key type once and caches it, while toString queries the type and
 * container name afresh on every call.
 */
package com.ixvolix.pki.jcsr.csp;

public class PrivateKey extends Key implements java.security.PrivateKey
{
	private static final long serialVersionUID = 1L;
    private String keyType = null;
	
	PrivateKey(long hCryptProv, long hCryptKey, int keyLength)
	{
		super(hCryptProv, hCryptKey, keyLength);
	}

	public String getAlgorithm()
	{
		// A null result from the native call is not cached, so the native call is repeated next
		// time.
		if (keyType == null)
			keyType = JCSRJNI.getKeyType(hCryptKey);

		return keyType;
	}
	

	public String toString()
	{
		StringBuilder strBld = new StringBuilder();
		strBld.append("PrivateKey [")
		      .append("size=").append(keyLength).append(" bits")
		      .append(", type=").append(JCSRJNI.getKeyType(hCryptKey))
		      .append(", container=").append(JCSRJNI.getContainerName(hCryptProv))
			  .append("]");

		return strBld.toString();
	}
}
