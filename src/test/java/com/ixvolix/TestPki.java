/*
 * Builds test PKI material: RSA, EC and DSTU 4145 key pairs, X.509 extensions, certificates and
 * CRLs, CMS SignedData and PKCS#12 files. Certificates and CRLs are signed through signer(), which
 * chooses the signature algorithm from the private key's algorithm name, and are then parsed back
 * by the JDK's CertificateFactory. Every helper wraps checked exceptions in RuntimeException, so
 * tests can call them inline. serve and deadUrl give a reachable and an unreachable loopback URL
 * for fetching CRLs.
 */
package com.ixvolix;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import com.sun.net.httpserver.HttpServer;

/** Test builder: keys, certificates, CRLs, PKCS#7, PKCS#12 and a CRL server on 127.0.0.1. */
public final class TestPki {
	private TestPki() {}

	/**
	 * Milliseconds in a day: 24 * 60 * 60 * 1000 = 86400000.
	 */
	public static final long DAY = 86400000L;

	/**
	 * n is an int, but DAY is a long, so the product is computed in long arithmetic; days(365)
	 * adds 31536000000 ms, which would overflow an int.
	 */
	public static Date days(int n) { return new Date(System.currentTimeMillis() + n * DAY); }

	public static KeyPair rsa() { return pair("RSA", 2048); }

	/**
	 * For EC, 256 is a field size, and the provider picks a curve of that size.
	 */
	public static KeyPair ec() { return pair("EC", 256); }

	public static KeyPair pair(String alg, int bits) {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance(alg);
			// bits goes to initialize(int): for RSA it is the modulus length, for EC the field
			// size.
			g.initialize(bits);
			return g.generateKeyPair();
		} catch (Exception e) { throw new RuntimeException(e); }
	}

	/**
	 * der is taken as the finished extension value, so a test can place any bytes under any OID
	 * string.
	 */
	public static Extension ext(String oid, boolean critical, byte[] der) {
		return new Extension(new ASN1ObjectIdentifier(oid), critical, der);
	}

	public static Extension ext(ASN1ObjectIdentifier oid, boolean critical, ASN1Encodable v) {
		// Encodes v through its ASN.1 primitive form to get the DER bytes that Extension wraps.
		try { return new Extension(oid, critical, v.toASN1Primitive().getEncoded()); }
		catch (Exception e) { throw new RuntimeException(e); }
	}

	/** KeyUsage.digitalSignature | KeyUsage.nonRepudiation ... */
	public static Extension keyUsage(int bits) { return ext(Extension.keyUsage, true, new KeyUsage(bits)); }

	public static Extension ski(PublicKey pub) {
		// The key identifier is computed by JcaX509ExtensionUtils from the public key alone.
		try { return ext(Extension.subjectKeyIdentifier, false, new JcaX509ExtensionUtils().createSubjectKeyIdentifier(pub)); }
		catch (Exception e) { throw new RuntimeException(e); }
	}

	public static Extension aki(PublicKey issuerPub) {
		// Uses the same key-identifier calculation as ski, so the AKI matches the SKI of an issuer
		// certificate built from the same key.
		try { return ext(Extension.authorityKeyIdentifier, false, new JcaX509ExtensionUtils().createAuthorityKeyIdentifier(issuerPub)); }
		catch (Exception e) { throw new RuntimeException(e); }
	}

	/** CRL distribution points (2.5.29.31), or freshest CRL (2.5.29.46) when delta. */
	public static Extension crlDp(String url, boolean delta) {
		// The point holds only a full name with one URI; reasons and cRLIssuer are null.
		DistributionPoint dp = new DistributionPoint(new DistributionPointName(
				new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, new DERIA5String(url)))), null, null);
		// Both extensions use the CRLDistPoint syntax, so delta changes only the OID.
		return ext(delta ? Extension.freshestCRL : Extension.cRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] { dp }));
	}

	public static Extension email(String mail) {
		// A non-critical subject alternative name with one rfc822Name.
		return ext(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.rfc822Name, mail)));
	}

	/** Certificate; issuer == null: self-signed with issuerKey. Subject in BC style, e.g. "CN=a,O=b,C=UA". */
	public static X509Certificate cert(String subject, PublicKey pub, X509Certificate issuer, PrivateKey issuerKey,
			Date from, Date to, long serial, boolean ca, Extension... exts) {
		try {
			X500Name sub = new X500Name(subject);
			// With an issuer, its name is re-read from the encoded subject instead of being
			// rebuilt from a string, so the issuer field matches the issuer certificate's subject
			// byte for byte.
			X500Name iss = issuer == null ? sub : X500Name.getInstance(issuer.getSubjectX500Principal().getEncoded());
			X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(iss, BigInteger.valueOf(serial), from, to, sub, pub);
			// CA certificates get a critical basicConstraints with cA true and no path length;
			// others get no basicConstraints at all.
			if (ca) b.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
			// The caller's extensions follow basicConstraints in the order given.
			for (Extension e : exts) b.addExtension(e);
			// Signs with issuerKey and re-parses the encoding, so the caller receives the JDK's
			// X509Certificate.
			return x509(b.build(signer(issuerKey)).getEncoded());
		} catch (Exception e) { throw new RuntimeException(e); }
	}

	/** Certificate valid from yesterday for a year, with SKI and (if issued) AKI. */
	public static X509Certificate cert(String subject, PublicKey pub, X509Certificate issuer, PrivateKey issuerKey,
			long serial, boolean ca, Extension... exts) {
		// The copy has one extra slot for SKI, plus one for AKI when there is an issuer. For
		// example, two extensions with an issuer give length 4, with SKI at index 2 and AKI at
		// index 3.
		Extension[] all = Arrays.copyOf(exts, exts.length + (issuer == null ? 1 : 2));
		all[exts.length] = ski(pub);
		if (issuer != null) all[exts.length + 1] = aki(issuer.getPublicKey());
		// The start date is a day back, so the certificate is already valid when the test runs.
		return cert(subject, pub, issuer, issuerKey, days(-1), days(365), serial, ca, all);
	}

	/** CRL; deltaBase != null makes a delta CRL (critical Delta CRL Indicator). */
	public static X509CRL crl(X509Certificate issuer, PrivateKey key, Date thisUpdate, Date nextUpdate,
			BigInteger deltaBase, boolean aki, long... revoked) {
		try {
			// The issuer name is taken from the encoded subject for the same reason as in cert.
			X509v2CRLBuilder b = new X509v2CRLBuilder(X500Name.getInstance(issuer.getSubjectX500Principal().getEncoded()), thisUpdate);
			// A null nextUpdate leaves the field out of the CRL.
			if (nextUpdate != null) b.setNextUpdate(nextUpdate);
			// Each serial is revoked with a revocation date one day in the past.
			for (long s : revoked) b.addCRLEntry(BigInteger.valueOf(s), days(-1), 0); // 0: no reason code
			// Masking nanoTime keeps its low 24 bits, so the CRL number lies between 0 and
			// 16777215 and follows no order between calls.
			b.addExtension(Extension.cRLNumber, false, new CRLNumber(BigInteger.valueOf(System.nanoTime() & 0xffffff)));
			// deltaBase is written as the number of the base CRL that this delta refers to.
			if (deltaBase != null) b.addExtension(Extension.deltaCRLIndicator, true, new CRLNumber(deltaBase));
			if (aki) b.addExtension(aki(issuer.getPublicKey()));
			byte[] der = b.build(signer(key)).getEncoded();
			// Parsed by the JDK factory, like the certificates.
			return (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(der));
		} catch (Exception e) { throw new RuntimeException(e); }
	}

	/** CMS/PKCS#7 SignedData over data (SHA-256, signed attributes), with the signer certificate. */
	public static byte[] pkcs7(byte[] data, boolean encapsulate, X509Certificate cert, PrivateKey key) {
		try {
			CMSSignedDataGenerator g = new CMSSignedDataGenerator();
			// JcaSignerInfoGeneratorBuilder adds signed attributes by default. The digest follows
			// the signer's algorithm.
			g.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
					.build(signer(key), cert));
			// Only the signer certificate is embedded, not its chain.
			g.addCertificates(new JcaCertStore(Arrays.asList(cert)));
			// With encapsulate false, the SignedData is detached and carries no content.
			return g.generate(new CMSProcessableByteArray(data), encapsulate).getEncoded();
		} catch (Exception e) { throw new RuntimeException(e); }
	}

	/** PKCS#12 file written with the JDK's KeyStore "PKCS12". */
	public static File pfx(File f, String alias, PrivateKey key, char[] pass, X509Certificate... chain) {
		// The output file is opened, and truncated, before the store is built.
		try (OutputStream os = new FileOutputStream(f)) {
			// The JDK "SUN" provider's PKCS12 is used, not BouncyCastle's.
			KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
			// load(null, null) creates an empty store; a KeyStore must be loaded before entries
			// are set.
			ks.load(null, null);
			// chain[0] must be the certificate of key, followed by its issuers.
			ks.setKeyEntry(alias, key, pass, chain);
			// The same password protects both the key entry and the file.
			ks.store(os, pass);
			return f;
		} catch (Exception e) { throw new RuntimeException(e); }
	}

	/** Adds a trusted certificate entry to the PKCS#12 file f (as written by pfx). */
	public static void trust(File f, char[] pass, String alias, X509Certificate cert) {
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
			// The whole store is read and the input stream closed before the file is reopened for
			// writing, because FileOutputStream truncates the file.
			try (java.io.InputStream in = new java.io.FileInputStream(f)) { ks.load(in, pass); }
			// The entry is a certificate-only entry, so it carries no private key.
			ks.setCertificateEntry(alias, cert);
			try (OutputStream os = new FileOutputStream(f)) { ks.store(os, pass); }
		} catch (Exception e) { throw new RuntimeException(e); }
	}

	/** Serves the (live) map path -> bytes on 127.0.0.1; 404 for others. Returns "http://127.0.0.1:port". */
	public static String serve(Map<String, byte[]> paths) {
		try {
			// Port 0 lets the system pick a free port; backlog 0 means the system default.
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.createContext("/", x -> {
				// Only the URI path is matched, so a query string does not change the lookup. The
				// map is read on each request.
				byte[] b = paths.get(x.getRequestURI().getPath());
				// A length of -1 sends the 404 with no body; a 200 response declares the exact
				// byte count.
				x.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
				if (b != null) x.getResponseBody().write(b);
				// Closing the exchange ends the response.
				x.close();
			});
			s.start();
			// The actual port is read back from the server address, since 0 was requested.
			return "http://127.0.0.1:" + s.getAddress().getPort();
		} catch (Exception e) { throw new RuntimeException(e); }
	}

	/** A base URL on 127.0.0.1 where nothing listens. */
	public static String deadUrl() {
		// The port is bound only to learn a free number; the socket closes at the end of the try,
		// leaving nothing listening.
		try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			return "http://127.0.0.1:" + s.getLocalPort();
		} catch (Exception e) { throw new RuntimeException(e); }
	}

	public static X509Certificate x509(byte[] der) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}

	static ContentSigner signer(PrivateKey key) throws Exception {
		// DSTU 4145 keys take the hand-made signer. Every other key that is not RSA gets
		// SHA256withECDSA.
		if (key.getAlgorithm().equals("DSTU4145")) return dstuSigner(key);
		return new JcaContentSignerBuilder(key.getAlgorithm().equals("RSA") ? "SHA256withRSA" : "SHA256withECDSA").build(key);
	}

	/** DSTU 4145 key pair from BouncyCastle on standard curve n (0..9: m = 163, 167, 173, 179, 191, 233, 257, 307, 367, 431). */
	public static KeyPair dstu(int n) {
		try {
			// A new BouncyCastle provider instance is passed directly, so the provider does not
			// need to be registered.
			KeyPairGenerator g = KeyPairGenerator.getInstance("DSTU4145", new org.bouncycastle.jce.provider.BouncyCastleProvider());
			// n is appended as the last arc of the curve OID.
			g.initialize(new java.security.spec.ECGenParameterSpec("1.2.804.2.1.1.1.1.3.1.1.2." + n));
			return g.generateKeyPair();
		} catch (Exception e) { throw new RuntimeException(e); }
	}

	/** GOST3411WITHDSTU4145 (OID 1.2.804.2.1.1.1.1.3.1.1.1.1); bcpkix's JcaContentSignerBuilder has no DSTU names. */
	static ContentSigner dstuSigner(PrivateKey key) throws Exception {
		// Initialised once per signer, so each ContentSigner signs one structure.
		java.security.Signature sig = java.security.Signature.getInstance("GOST3411WITHDSTU4145", new org.bouncycastle.jce.provider.BouncyCastleProvider());
		sig.initSign(key);
		// Collects every byte the builder writes for signing.
		java.io.ByteArrayOutputStream tbs = new java.io.ByteArrayOutputStream();
		return new ContentSigner() {
			public org.bouncycastle.asn1.x509.AlgorithmIdentifier getAlgorithmIdentifier() {
				// Reports dstu4145be with no parameters as the signature algorithm.
				return new org.bouncycastle.asn1.x509.AlgorithmIdentifier(org.bouncycastle.asn1.ua.UAObjectIdentifiers.dstu4145be);
			}
			public OutputStream getOutputStream() { return tbs; }
			public byte[] getSignature() {
				// Feeds the buffered bytes to the signature in one update, then signs.
				try { sig.update(tbs.toByteArray()); return sig.sign(); }
				catch (Exception e) { throw new RuntimeException(e); }
			}
		};
	}

}
