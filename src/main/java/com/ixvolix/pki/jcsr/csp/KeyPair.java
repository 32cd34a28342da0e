/*
 * Pairs a PrivateKey and a PublicKey built from the same provider handle, key handle and key
 * length.
 */
package com.ixvolix.pki.jcsr.csp;

public class KeyPair
{
	private final PrivateKey  privateKey;
	private final PublicKey   publicKey;
	
	KeyPair(long hCryptProv, long hCryptKey, int keyLength)
	{
		privateKey = new PrivateKey(hCryptProv, hCryptKey, keyLength);
		publicKey  = new PublicKey (hCryptProv, hCryptKey, keyLength);
	}
	
	public PrivateKey getPrivate()
	{
		return privateKey;
	}

	public PublicKey getPublic()
	{
		return publicKey;
	}
}
