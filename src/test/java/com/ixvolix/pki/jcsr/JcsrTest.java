/*
 * Tests three pieces of the request code. One checks that a CryptoAPI PUBLICKEYBLOB, built here
 * from a generated RSA key, converts back to the same modulus and exponent, and that damaged or
 * missing blobs give null. Another checks the text forms of Cert and CertFull. The last checks how
 * JcsrErrorMessage builds messages from the Russian resource bundle.
 */
package com.ixvolix.pki.jcsr;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

import com.ixvolix.TestPki;
import com.ixvolix.pki.jcsr.csp.Cert;
import com.ixvolix.pki.jcsr.csp.CertFull;
import com.ixvolix.pki.jcsr.csp.MSRSAKeytoJKey;
import com.ixvolix.pki.jcsr.error.JcsrErrorMessage;

public class JcsrTest {

	/** CryptoAPI PUBLICKEYBLOB: BLOBHEADER, RSAPUBKEY, little-endian modulus. */
	static byte[] blob(RSAPublicKey k) {
		int bits = k.getModulus().bitLength();
		// For a 1024-bit modulus toByteArray gives 129 bytes, the first a zero sign byte; keeping
		// the last 128 drops it.
		byte[] m = k.getModulus().toByteArray();
		m = Arrays.copyOfRange(m, m.length - bits / 8, m.length);
		// 20 bytes of headers: type, version, two reserved bytes and the 4-byte algorithm (8 in
		// all), then the "RSA1" magic, bit length and exponent (12).
		ByteBuffer b = ByteBuffer.allocate(20 + m.length).order(ByteOrder.LITTLE_ENDIAN);
		// 0xA400 is CALG_RSA_KEYX; written little-endian it puts 0xA4 at byte 5, the byte the test
		// later changes.
		b.put((byte) 6).put((byte) 2).putShort((short) 0).putInt(0xA400).put("RSA1".getBytes())
				.putInt(bits).putInt(k.getPublicExponent().intValue());
		// BigInteger bytes are big-endian, while the blob holds the modulus low byte first.
		for (int i = m.length - 1; i >= 0; i--) b.put(m[i]);
		return b.array();
	}

	/** The key factory may come from another provider once AMB is registered: compare the numbers. */
	static void assertSameKey(RSAPublicKey expected, Object actual) {
		assertEquals(expected.getModulus(), ((RSAPublicKey) actual).getModulus());
		assertEquals(expected.getPublicExponent(), ((RSAPublicKey) actual).getPublicExponent());
	}

	@Test
	public void publicKeyBlobToRsaKey() {
		RSAPublicKey k = (RSAPublicKey) TestPki.pair("RSA", 1024).getPublic();
		byte[] blob = blob(k);
		assertSameKey(k, MSRSAKeytoJKey.getPublicKey(blob));
		blob[5] = 0x24; // CALG_RSA_SIGN
		assertSameKey(k, MSRSAKeytoJKey.getPublicKey(blob));
		// type, version, reserved, algorithm, magic
		for (int i : new int[] { 0, 1, 3, 5, 11 }) {
			byte[] bad = blob.clone();
			bad[i] ^= 0x10;
			assertNull("byte " + i, MSRSAKeytoJKey.getPublicKey(bad));
		}
		// Dropping one byte leaves fewer modulus bytes than the bit length in the header asks for.
		assertNull(MSRSAKeytoJKey.getPublicKey(Arrays.copyOf(blob, blob.length - 1))); // short modulus
		assertNull(MSRSAKeytoJKey.getPublicKey(null));
	}

	@Test
	public void certTexts() {
		byte[] ski = { 0x0A, (byte) 0xBC }, thumb = { 1, 2, 3 };
		assertEquals("Cert [\n   DN: Ivan\n   subjectKeyIdentifier: 0A BC\n   thumbprint: 01 02 03\n]\n",
				new Cert("Ivan", ski, thumb).toString());
		assertEquals("CertFull [\n   DN: Ivan\n   subjectKeyIdentifier: 0A BC\n   thumbprint: 01 02 03\n]\n",
				new CertFull("Ivan", ski, thumb, new byte[] { 0x30 }).toString());
		assertEquals("Cert structure is empty", new Cert("Ivan", null).toString());
		assertEquals("Cert structure is empty", new Cert("Ivan", new byte[0], thumb).toString());
		assertEquals("CertFulle structure is empty", new CertFull("Ivan", null, thumb, null).toString());
	}

	@Test
	public void errorStrings() {
		// Expected texts are read from the same bundle, so the test does not depend on the wording
		// of the messages.
		ResourceBundle rb = ResourceBundle.getBundle("com/ixvolix/pki/jcsr/error/resources/Resource", new Locale("ru"));
		JcsrErrorMessage m = new JcsrErrorMessage();
		assertEquals(rb.getString("window.error"), m.getErrorString("window.error"));
		assertEquals("no.such.key", m.getErrorString("no.such.key"));
		String unknown = rb.getString("error.1049");
		// Code 21049 gives the error.1049 text followed by the code in parentheses, while 29999
		// gives that text, a colon and the code.
		assertEquals(unknown + " (21049)", m.getErrorString(21049, 0));
		assertEquals(unknown + ": 29999", m.getErrorString(29999, 0));
		assertEquals("", m.getErrorString(0, 0));
		// A nonzero second argument adds a new line holding the error.error text, "Windows:" and
		// that number.
		assertEquals(unknown + " (21049)\n" + rb.getString("error.error") + " Windows: 5", m.getErrorString(21049, 5));
	}
}
