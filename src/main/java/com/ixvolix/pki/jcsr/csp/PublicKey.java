/*
 * Presents the native key handles as a java.security.PublicKey. The algorithm name and the encoded
 * public-key blob are each fetched from the native library on first use and cached. getFormat
 * always reports "X.509", whatever bytes the native call returns.
 */
package com.ixvolix.pki.jcsr.csp;

import java.security.KeyException;

public class PublicKey extends Key implements java.security.PublicKey
{

	private static final long serialVersionUID = 1L;
	private byte[] publicKeyBlob;
	private String keyType = null;
	
	public PublicKey(long hCryptProv, long hCryptKey, int keyLength)
	{
		super(hCryptProv, hCryptKey, keyLength);
		publicKeyBlob = null;
	}

	public String getFormat()
	{
		return "X.509";
	}
	
	public String getAlgorithm()
	{
		if (keyType == null)
			keyType = JCSRJNI.getKeyType(hCryptKey);

		return keyType;
	}
	
	public byte[] getEncoded()
	{
		// On a KeyException the blob stays null, null is returned, and the next call tries again.
		// Once fetched, the same array is returned on every call, so changing it changes later
		// results.
		if(publicKeyBlob == null) 
		{
			try
			{
				publicKeyBlob = JCSRJNI.getPublicKeyBlob(hCryptKey);	
			}
			catch (KeyException e)
			{
			}
		}
		return publicKeyBlob;
	}
	

	/**
	 * Queries the native library on every call instead of using the cached key type.
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("PublicKey [").
			append("size=").append(keyLength).append(" bits").
			append(", type=").append(JCSRJNI.getKeyType(hCryptKey)).
			append(", container=").append(JCSRJNI.getContainerName(hCryptProv)).
			append("]");
				  

		return buf.toString();
	}

	
}
