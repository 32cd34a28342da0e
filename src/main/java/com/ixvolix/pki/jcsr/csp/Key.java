package com.ixvolix.pki.jcsr.csp;

/**
 * Base of the CryptoAPI keys. It holds the native provider and key handles;
 * the key itself does not leave the CSP.
 */
public abstract class Key implements java.security.Key
{
	private static final long serialVersionUID = 1L;
	protected final long hCryptProv;
	protected final long hCryptKey;
	protected final int keyLength;

	protected Key(long hCryptProv, long hCryptKey, int keyLength)
	{
		this.hCryptProv = hCryptProv;
		this.hCryptKey = hCryptKey;
		this.keyLength = keyLength;
	}

	public long getHCryptProvider()
	{
		return hCryptProv;
	}

	public long getHCryptKey()
	{
		return hCryptKey;
	}

	/**
	 * Asked from native on every call.
	 */
	public String getAlgorithm()
	{
		return JCSRJNI.getKeyType(hCryptKey);
	}

	/**
	 * Null: the key has no encoded form outside the CSP.
	 */
	public String getFormat()
	{
		return null;
	}

	public byte[] getEncoded()
	{
		return null;
	}
}
