/*
 * Tests the static helpers of PKIUtils on an RSA CA and a user certificate it issues, both built
 * once in setUp. It covers PKCS#7 verification return codes, certificate attribute and key
 * identifier extraction, and key-usage classification. It also covers loading certificates from
 * PEM, base64 and DER, and reading email and DN fields. CRL lookup is checked against distribution
 * points served from a map by serve. Further cases cover the MAC address and subject directory
 * attributes. userCert issues extra certificates whose serial is also the CRL serial that
 * crlFromDistributionPoints revokes.
 */
package com.ixvolix.pki;

import static com.ixvolix.TestPki.*;
import static org.junit.Assert.*;

import java.math.BigInteger;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.security.KeyPair;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.x509.Attribute;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class PKIUtilsTest {
	static KeyPair caKeys, userKeys;
	static X509Certificate ca, user;

	@BeforeClass
	public static void setUp() {
		caKeys = rsa();
		userKeys = rsa();
		ca = cert("CN=Test CA,O=Test,C=UA", caKeys.getPublic(), null, caKeys.getPrivate(), 1, true);
		// The CN is non-Latin and the O contains an escaped comma, so DN field reads must return
		// decoded, unescaped values.
		user = cert("CN=Іван Петренко,O=Org\\, Ltd,C=UA", userKeys.getPublic(), ca, caKeys.getPrivate(), 7, false);
	}

	/**
	 * Always uses the user key and the CA as issuer; only the CN, serial and extensions vary.
	 */
	static X509Certificate userCert(long serial, Extension... exts) {
		return cert("CN=User " + serial + ",C=UA", userKeys.getPublic(), ca, caKeys.getPrivate(), serial, false, exts);
	}

	/**
	 * Upper-case hex with no separators, the form compared against PKIUtils' key identifier
	 * strings.
	 */
	static String hex(byte[] b) { return HexFormat.of().withUpperCase().formatHex(b); }

	/**
	 * getExtensionValue returns the value still wrapped in an OCTET STRING. parseExtensionValue
	 * unwraps it, and re-encoding gives bytes the BouncyCastle getInstance methods accept.
	 */
	static byte[] extValue(X509Certificate c, String oid) throws Exception {
		return JcaX509ExtensionUtils.parseExtensionValue(c.getExtensionValue(oid)).toASN1Primitive().getEncoded();
	}

	@Test
	public void verifyPkcs7Sign() {
		// Codes seen below: 0 verified; 5 the detached data differs; 4 the signer's SKI differs
		// from the one given; 1 the signature is null or not PKCS#7; 2 the SKI is null; 6 the
		// signature is not base64; 7 the SKI is not hex. With null data, the attached content is
		// used.
		byte[] data = "payment order 42".getBytes();
		String detached = Base64.getEncoder().encodeToString(pkcs7(data, false, user, userKeys.getPrivate()));
		byte[] attached = pkcs7(data, true, user, userKeys.getPrivate());
		String ski = PKIUtils.getSubjectKeyIdentifier(user);
		byte[] skiBytes = HexFormat.of().parseHex(ski);

		assertEquals(0, PKIUtils.verifyPkcs7Sign("payment order 42", detached, ski));
		assertEquals(0, PKIUtils.verifyPkcs7Sign(data, Base64.getDecoder().decode(detached), skiBytes));
		assertEquals(0, PKIUtils.verifyPkcs7Sign(null, attached, skiBytes));
		assertEquals(0, PKIUtils.verifyPkcs7Sign((String) null, Base64.getEncoder().encodeToString(attached), ski));
		String cp1251 = Base64.getEncoder().encodeToString(pkcs7("Платіж №1".getBytes(Charset.forName("windows-1251")), false, user, userKeys.getPrivate()));
		assertEquals(0, PKIUtils.verifyPkcs7Sign("Платіж №1", cp1251, ski)); // text is signed as windows-1251
		assertEquals(5, PKIUtils.verifyPkcs7Sign("payment order 43", detached, ski));
		// The CA's SKI is valid hex but does not match the signer, so the result is 4 rather than
		// 7.
		assertEquals(4, PKIUtils.verifyPkcs7Sign("payment order 42", detached, PKIUtils.getSubjectKeyIdentifier(ca)));
		assertEquals(1, PKIUtils.verifyPkcs7Sign("x", null, ski));
		// Valid base64 of plain data decodes, but not to a PKCS#7 structure, hence 1 rather than
		// 6.
		assertEquals(1, PKIUtils.verifyPkcs7Sign("x", Base64.getEncoder().encodeToString(data), ski));
		assertEquals(1, PKIUtils.verifyPkcs7Sign(data, null, skiBytes));
		assertEquals(2, PKIUtils.verifyPkcs7Sign("x", detached, null));
		assertEquals(2, PKIUtils.verifyPkcs7Sign(data, attached, null));
		assertEquals(6, PKIUtils.verifyPkcs7Sign("x", "not*base64!", ski));
		assertEquals(7, PKIUtils.verifyPkcs7Sign("x", detached, "XYZ"));
	}

	@Test
	public void certAttributesAndKeyIdentifiers() throws Exception {
		String ski = hex(SubjectKeyIdentifier.getInstance(extValue(user, "2.5.29.14")).getKeyIdentifier());
		String caSki = hex(SubjectKeyIdentifier.getInstance(extValue(ca, "2.5.29.14")).getKeyIdentifier());
		assertEquals(caSki, hex(AuthorityKeyIdentifier.getInstance(extValue(user, "2.5.29.35")).getKeyIdentifier()));
		DateFormat df = DateFormat.getDateTimeInstance();
		// Expected order: issuer DN, decimal serial, subject DN, SKI hex, AKI hex, then notBefore
		// and notAfter formatted with the default locale's DateFormat.
		String[] expected = { ca.getSubjectDN().getName(), "7", user.getSubjectDN().getName(), ski, caSki,
				df.format(user.getNotBefore()), df.format(user.getNotAfter()) };

		assertArrayEquals(expected, PKIUtils.getCertAttributeAsString(user.getEncoded()));
		assertArrayEquals(expected, PKIUtils.getCertAttributeAsString(user));
		// Without an AKI the whole array is null, not just that entry.
		assertNull(PKIUtils.getCertAttributeAsString(ca)); // self-signed: no AKI
		assertNull(PKIUtils.getCertAttributeAsString((byte[]) null));
		assertNull(PKIUtils.getAuthorityKeyIdentifier(ca));
		// This cert overload, given no extensions, produces a certificate without SKI.
		assertNull(PKIUtils.getSubjectKeyIdentifier(cert("CN=No SKI", userKeys.getPublic(), ca, caKeys.getPrivate(), days(-1), days(1), 8, false)));
		assertNull(PKIUtils.getSubjectKeyIdentifier(null));
	}

	@Test
	public void keyUsageRules() {
		// Worked rows: digitalSignature with nonRepudiation is signing-only, type 0.
		// keyEncipherment alone is encrypting, type 1. Adding keyEncipherment to signing bits
		// makes neither, type 2. keyAgreement is encrypting, type 3. digitalSignature alone, or no
		// key usage, is type -1.
		int DS = KeyUsage.digitalSignature, NR = KeyUsage.nonRepudiation, KE = KeyUsage.keyEncipherment,
				DE = KeyUsage.dataEncipherment, KA = KeyUsage.keyAgreement, CS = KeyUsage.keyCertSign;
		// key usage (-1: none), isCertToEncripting, isCertToSigning, getCertType
		int[][] rules = { { DS | NR, 0, 1, 0 }, { DS | NR | KE, 0, 0, 2 }, { KE, 1, 0, 1 }, { DE, 0, 0, 1 },
				{ KE | DE, 1, 0, 1 }, { KA, 1, 0, 3 }, { DS | KA, 0, 0, 2 }, { DS, 0, 0, -1 }, { KE | CS, 0, 0, 1 },
				{ -1, 0, 0, -1 } };
		for (int[] r : rules) {
			// -1 means no key usage extension at all. Serial 9 is reused because only the usage
			// bits matter.
			X509Certificate c = r[0] < 0 ? userCert(9) : userCert(9, keyUsage(r[0]));
			String at = "key usage " + Integer.toHexString(r[0]);
			assertEquals(at, r[1] == 1, PKIUtils.isCertToEncripting(c));
			assertEquals(at, r[2] == 1, PKIUtils.isCertToSigning(c));
			assertEquals(at, r[3], PKIUtils.getCertType(c));
		}
		assertFalse(PKIUtils.isCertToEncripting(null));
		assertFalse(PKIUtils.isCertToSigning(null));
		assertEquals(-1, PKIUtils.getCertType(null));
	}

	@Test
	public void loadCertificates() throws Exception {
		// PEM-style base64 wrapped at 64 columns with CRLF line ends, the layout the first load
		// must accept.
		String b64 = Base64.getMimeEncoder(64, "\r\n".getBytes()).encodeToString(user.getEncoded());
		assertEquals(user, PKIUtils.loadCertFromBase64("-----BEGIN CERTIFICATE-----\r\n" + b64 + "\r\n-----END CERTIFICATE-----\r\n"));
		assertEquals(user, PKIUtils.loadCertFromBase64(b64));
		assertEquals(user, PKIUtils.loadCertFromBytes(user.getEncoded()));
		// Bad base64 or a non-certificate gives null from the base64 loader, and empty bytes give
		// null from the byte loader, but junk bytes make the byte loader throw
		// CertificateException.
		assertNull(PKIUtils.loadCertFromBase64("not*base64!"));
		assertNull(PKIUtils.loadCertFromBase64(Base64.getEncoder().encodeToString("junk".getBytes())));
		assertNull(PKIUtils.loadCertFromBytes(new byte[0]));
		try {
			PKIUtils.loadCertFromBytes("junk".getBytes());
			fail();
		} catch (CertificateException expected) {}
	}

	@Test
	public void emailAndDnFields() throws Exception {
		// An rfc822 alternative name is read first. If the alternative name has no email, or there
		// is none, the EMAILADDRESS from the DN is used.
		assertEquals("ivan@test.ua", PKIUtils.getEmailFromX509(userCert(10, email("ivan@test.ua"))));
		Extension dnsOnly = ext(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.dNSName, "test.ua")));
		X509Certificate c = cert("CN=Petro,EMAILADDRESS=petro@test.ua,O=Test,C=UA", userKeys.getPublic(), ca, caKeys.getPrivate(), 11, false, dnsOnly);
		assertEquals("petro@test.ua", PKIUtils.getEmailFromX509(c));
		c = cert("CN=Petro,EMAILADDRESS=petro@test.ua,O=Test,C=UA", userKeys.getPublic(), ca, caKeys.getPrivate(), 11, false);
		assertEquals("petro@test.ua", PKIUtils.getEmailFromX509(c)); // no alternative name at all
		c = cert("C=UA,O=Bar PKI,CN=Mail Last,EMAILADDRESS=dn.last@example.ua", userKeys.getPublic(), ca, caKeys.getPrivate(), 12, false);
		assertEquals("dn.last@example.ua", PKIUtils.getEmailFromX509(c)); // first in the name string
		assertNull(PKIUtils.getEmailFromX509(user));
		assertNull(PKIUtils.getEmailFromX509(null));

		assertEquals("Іван Петренко", PKIUtils.getSubjectDNField(user, "CN"));
		assertEquals("Org, Ltd", PKIUtils.getSubjectDNField(user, "O"));
		// A DN attribute that is absent yields an empty string, not null.
		assertEquals("", PKIUtils.getSubjectDNField(user, "OU"));
		assertEquals("Test CA", PKIUtils.getIssuerDNField(user, "CN"));
		assertEquals("UA", PKIUtils.getPrincipalField(user.getIssuerDN(), "C"));
		// A Principal whose name cannot be parsed also yields an empty string.
		assertEquals("", PKIUtils.getPrincipalField(() -> "=not a name", "CN"));
	}

	@Test
	public void crlFromDistributionPoints() throws Exception {
		Map<String, byte[]> web = new HashMap<>();
		String base = serve(web);
		// The base CRL revokes serial 66 and the delta CRL, marked by BigInteger.ONE, revokes 77.
		// The stale CRL's next update is yesterday, and other.crl is signed by the user key
		// instead of the CA.
		X509CRL full = crl(ca, caKeys.getPrivate(), days(-1), days(7), null, true, 66);
		X509CRL delta = crl(ca, caKeys.getPrivate(), days(-1), days(1), BigInteger.ONE, true, 77);
		web.put("/ca.crl", full.getEncoded());
		web.put("/delta.crl", delta.getEncoded());
		web.put("/stale.crl", crl(ca, caKeys.getPrivate(), days(-10), days(-1), null, true).getEncoded());
		web.put("/other.crl", crl(user, userKeys.getPrivate(), days(-1), days(7), null, true).getEncoded());
		Extension dp = crlDp(base + "/ca.crl", false), fresh = crlDp(base + "/delta.crl", true);

		// Error codes seen below: 0 found and not revoked; 2 revoked; 3 no suitable distribution
		// point, either none at all or a delta requested without a freshest-CRL point; 4 fetch
		// failed, either a dead host or a missing path; 6 expired CRL. The last argument chooses
		// delta over base.
		X509Certificate good = userCert(55, dp, fresh);
		assertCrl(0, full, PKIUtils.getCRL(good, 5, false));
		assertCrl(0, delta, PKIUtils.getCRL(good, 5, true));
		assertCrl(2, full, PKIUtils.getCRL(userCert(66, dp, fresh), 5, false));
		assertCrl(2, delta, PKIUtils.getCRL(userCert(77, dp, fresh), 5, true));
		assertCrl(3, null, PKIUtils.getCRL(user, 5, false));
		assertCrl(3, null, PKIUtils.getCRL(userCert(56, dp), 5, true));
		assertCrl(4, null, PKIUtils.getCRL(userCert(57, crlDp(deadUrl() + "/ca.crl", false)), 5, false));
		assertCrl(4, null, PKIUtils.getCRL(userCert(58, crlDp(base + "/missing.crl", false)), 5, false));
		assertCrl(6, null, PKIUtils.getCRL(userCert(59, crlDp(base + "/stale.crl", false)), 5, false));
		// A CRL from another issuer is not returned; its error code is not checked.
		assertNull(PKIUtils.getCRL(userCert(60, crlDp(base + "/other.crl", false)), 5, false).getCrl());

		// Only base CRLs are loaded. A certificate without distribution points gives an empty
		// list, and an unreachable point throws CRLException.
		assertEquals(Collections.singletonList(full), PKIUtils.loadCRL(good));
		assertTrue(PKIUtils.loadCRL(user).isEmpty());
		try {
			PKIUtils.loadCRL(userCert(61, crlDp(deadUrl() + "/ca.crl", false)));
			fail();
		} catch (CRLException expected) {}
	}

	/**
	 * With a null crl only the code is compared.
	 */
	static void assertCrl(int code, X509CRL crl, PKIUtils.ReturnedCRLStructure rs) {
		assertEquals(code, rs.getCrlErrorCode());
		if (crl != null) assertEquals(crl, rs.getCrl());
	}

	@Test
	public void macAddressBelongsToAnInterface() throws Exception {
		// May be null on a host without a hardware address. Otherwise it must equal the address of
		// one of the host's interfaces.
		byte[] mac = PKIUtils.getMACAddress();
		if (mac == null) return; // local host on loopback: no hardware address
		boolean found = false;
		for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces()))
			found |= Arrays.equals(mac, n.getHardwareAddress());
		assertTrue(found);
	}

	@Test
	public void subjectDirectoryAttributes() throws Exception {
		String drfo = "1.2.804.2.1.1.1.11.1.4.1.1", dob = "1.3.6.1.5.5.7.9.1";
		// The dob value is a GeneralizedTime and the drfo value a PrintableString; only a
		// PrintableString value is returned.
		ASN1Encodable attrs = new DERSequence(new ASN1Encodable[] {
				new Attribute(new ASN1ObjectIdentifier(dob), new DERSet(new DERGeneralizedTime("19800101120000Z"))),
				new Attribute(new ASN1ObjectIdentifier(drfo), new DERSet(new DERPrintableString("1234567890"))) });
		X509Certificate c = userCert(12, ext(Extension.subjectDirectoryAttributes, false, attrs));
		assertEquals("1234567890", PKIUtils.getSubjectDirectoryAttributes(c, drfo));
		assertNull(PKIUtils.getSubjectDirectoryAttributes(c, dob)); // not a PrintableString
		assertNull(PKIUtils.getSubjectDirectoryAttributes(c, "1.2.3"));
		assertNull(PKIUtils.getSubjectDirectoryAttributes(user, drfo));
		assertNull(PKIUtils.getSubjectDirectoryAttributes(null, drfo));
	}
}
