/*
 * Turns a CryptoAPI PUBLICKEYBLOB holding an RSA key into a java.security.PublicKey. It checks the
 * header type, version, reserved field, algorithm id and "RSA1" magic in order, then reads the
 * little-endian bit length, exponent and modulus. Any mismatch, short read or exception gives null
 * instead of a key.
 */
package com.ixvolix.pki.jcsr.csp;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;

public class MSRSAKeytoJKey 
{
	private final static byte PUBLICKEYBLOB = 0x06;
	private final static byte CUR_BLOB_VERSION = 0x02;
	private final static short RESERVED = 0x0000;
	private final static int CALG_RSA_KEYX = 0x0000A400;
    private final static int CALG_RSA_SIGN = 0x00002400;
	private final static String MAGIC = "RSA1";
	
	/**
	 * Static and shared by all calls; it holds the bit length of the last blob that got as far as
	 * the modulus.
	 */
	private static int keysize = 0;
	
	public static java.security.PublicKey getPublicKey(byte[] pub_blob)
	{
		int _algid = 0, comp = 0;
		int _bitlen = 0, _pubexp = 0;
		
		byte [] _modulus = null;
		DataInputStream stream = null;
		
		try
		{
			ByteArrayInputStream byteStream = new ByteArrayInputStream(pub_blob);
       		stream = new DataInputStream(byteStream);
				
        	if ( stream.readByte() == PUBLICKEYBLOB )	
        	{
        		if ( stream.readByte() == CUR_BLOB_VERSION )
        		{
        			if ( stream.readShort() == RESERVED ) 
        			{
        				// Assembles a little-endian 32-bit value. For example, bytes 00 A4 00 00
        				// give 0xA4 * 256 = 0xA400, which equals CALG_RSA_KEYX.
        				for ( short i = 0; i < 4; ++i) 
        				{
        					comp = ( stream.readUnsignedByte());
        					comp *= ( (int) Math.pow (256, i) );
        					_algid += comp;
        				}
        				
        				if ( _algid == CALG_RSA_KEYX || _algid == CALG_RSA_SIGN )
        				{
        					StringBuffer buffer = new StringBuffer(4);
        						
        					for ( int i = 1; i <= 4; ++i ) 
        					{
        						byte bv = stream.readByte();
        						buffer.append((char) bv);
        					}
        					
        					if ( buffer.toString().equals(MAGIC) ) 
        					{
        						for ( int i = 0; i < 4; ++i) 
        						{
        							comp = ( stream.readUnsignedByte() );
        							comp *= ( (int) Math.pow (256, i) );
        							_bitlen += comp;
        						}
        						
        						for ( int i = 0; i < 4; ++i) 
        						{
        							comp = ( stream.readUnsignedByte() );
        							comp *= ( (int) Math.pow (256, i) );
        							_pubexp += comp;
        						}
        									
        						keysize = _bitlen;
        						// For example, a bitlen of 2048 gives a 256-byte modulus.
        						_modulus = new byte [ _bitlen/8 ];
        										
       							// A single read may return fewer bytes than requested; in that
       							// case the check below fails and null is returned.
       							int _read = stream.read(_modulus);
        						
       							// the blob stores the modulus little-endian, BigInteger expects big-endian
       							if ( _read == ( _bitlen / 8 ) )
       							{
       								ReverseMemory(_modulus);
       								byteStream.close();
       								
       								// A signum of 1 keeps the modulus positive even when its top
       								// byte has the high bit set.
       								RSAPublicKeySpec pubkeyspec = new RSAPublicKeySpec(new BigInteger(1, _modulus), BigInteger.valueOf(_pubexp));
       								KeyFactory keyfactory = KeyFactory.getInstance("RSA");
       							
       								return keyfactory.generatePublic(pubkeyspec);
       							}                   							
        					}
        				}
        			}
        		}
        	}
		}
		catch (Exception e)
        {
        	return null;
        }
        finally
        {
        	// stream is null if pub_blob was null; the resulting NullPointerException is swallowed
        	// here.
        	try { stream.close(); } catch (Exception e) { }
        }
		
        return null;
	}
	
	/**
	 * Reverses d in place. For example, {1,2,3} becomes {3,2,1}; for an odd length, the middle
	 * byte stays put.
	 */
	private static void ReverseMemory ( byte [] d ) 
	{
		int length = d.length;
		
		for ( int i = 0; i < length / 2; ++i ) 
		{
			byte buf = d[ i ];
			d[ i ] = d[ length - i -1 ];
			d[ length - i -1 ] = buf;
		}
	}
}
