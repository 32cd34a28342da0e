/*
 * Tests the certificate viewer dialog against a small PKI built once in setUp: an RSA root, an EC
 * end-entity certificate carrying many extension kinds, and a CRL published under the base URL
 * that serve(files) returns. Private widgets are read through reflection with field, so assertions
 * see exactly what the dialog put into its text fields, list, table and detail pane. Actions that
 * block on a modal window run through shown, which starts them on a background thread and polls
 * the open windows for the message to read and close. The files map stays shared for the whole
 * class, so a CRL added by one test is served to later ones too.
 */
package com.ixvolix.api.tools.cert;

import static com.ixvolix.TestPki.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListModel;
import javax.swing.table.TableModel;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.DisplayText;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.GeneralSubtree;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.NameConstraints;
import org.bouncycastle.asn1.x509.NoticeReference;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.PolicyQualifierId;
import org.bouncycastle.asn1.x509.PolicyQualifierInfo;
import org.bouncycastle.asn1.x509.UserNotice;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.Iso4217CurrencyCode;
import org.bouncycastle.asn1.x509.qualified.MonetaryValue;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ixvolix.security.provider.AMBProvider;

public class CertViewDialogTest {
	/**
	 * Expected texts come from the dialog's own resource bundle, so the assertions follow whatever
	 * locale the bundle resolves to.
	 */
	static final ResourceBundle R = ResourceBundle.getBundle("com/ixvolix/api/tools/cert/resources/CertViewDialog");
	/**
	 * Used both inside the user notice built by richExtensions and as the exact text the qualifier
	 * view must show.
	 */
	static final String NOTICE = "For tests only";
	/**
	 * Maps a request path such as "/root.crl" to the DER bytes served under base. It is a
	 * concurrent map because tests add entries, such as the delta CRL, while the served content is
	 * being read.
	 */
	static final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/**
	 * Set once by setUp before richExtensions runs, because every URL in the rich certificate is
	 * built from it.
	 */
	static String base;
	static KeyPair rootKeys, userKeys;
	static X509Certificate root, rich;

	/**
	 * Order matters here: base must exist before rich is built, and root.crl is published before
	 * any verification fetches it. The root is self-signed (no issuer certificate, signed with its
	 * own key) with serial 1. The CRL is valid from yesterday to a week ahead. Its trailing 11 is
	 * the serial that verifyReportsChainAndRevocation expects to see reported as revoked.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		// The guard avoids inserting the provider twice across test classes. Position 1 gives it
		// first preference over the installed providers.
		if (Security.getProvider("AMB") == null)
			Security.insertProviderAt(new AMBProvider(), 1); // as CertTool does
		base = serve(files);
		rootKeys = rsa();
		userKeys = ec();
		root = cert("CN=Root CA,O=Test,C=UA", rootKeys.getPublic(), null, rootKeys.getPrivate(), 1, true);
		files.put("/root.crl", crl(root, rootKeys.getPrivate(), days(-1), days(7), null, true, 11).getEncoded());
		// Signed by the root's RSA key but carrying the EC user key, so the table is expected to
		// show "EC (256)" for it.
		rich = cert("CN=Іван Тест,O=Test,C=UA", userKeys.getPublic(), root, rootKeys.getPrivate(), 5, false, richExtensions());
	}

	/**
	 * Builds one extension of each kind the dialog renders, with the exact values that
	 * viewShowsSummaryAndEveryExtension looks for. It reads base, so it can only run after setUp
	 * has set it.
	 */
	static Extension[] richExtensions() {
		// Body of an otherName: a type OID followed by an explicit [0] UTF8 value. It is wrapped
		// below as an implicit [0] GeneralName, which is the otherName choice, and the test
		// expects it shown under the principal-name label.
		ASN1Encodable upn = new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier("1.3.6.1.4.1.311.20.2.3"),
				new DERTaggedObject(true, 0, new DERUTF8String("ivan@test.ua")) });
		// Notice numbers 1 and 2, which the policy row is expected to render as "=1, 2".
		ASN1EncodableVector numbers = new ASN1EncodableVector();
		numbers.add(new ASN1Integer(1));
		numbers.add(new ASN1Integer(2));
		UserNotice notice = new UserNotice(new NoticeReference("Test Org", numbers), new DisplayText(DisplayText.CONTENT_TYPE_UTF8STRING, NOTICE));
		// Two qualifiers on the first policy: a CPS URI under base and the user notice. The user
		// notice is what enables the dialog's notice button.
		DERSequence qualifiers = new DERSequence(new ASN1Encodable[] { new PolicyQualifierInfo(base + "/cps"),
				new PolicyQualifierInfo(PolicyQualifierId.id_qt_unotice, notice) });
		// Worked values the test checks: key usage with digitalSignature and nonRepudiation yields
		// list entries usages.0 and usages.1. The bit string byte 0xA0 with 5 unused bits keeps
		// bits 1010 0, so bits 0 and 2 are set, giving netscape.0 and netscape.2. The monetary
		// value is UAH, amount 5, exponent 3. The last, critical extension has an OID the dialog
		// has no name for, so its row is named by the OID and shows the DER of the octet string.
		return new Extension[] {
			keyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation),
			ext(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[] {
					new GeneralName(GeneralName.rfc822Name, "ivan@test.ua"), new GeneralName(GeneralName.dNSName, "host.test.ua"),
					GeneralName.getInstance(new DERTaggedObject(false, 0, upn)) })),
			ext(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(new KeyPurposeId[] { KeyPurposeId.id_kp_serverAuth,
					KeyPurposeId.id_kp_emailProtection, KeyPurposeId.getInstance(new ASN1ObjectIdentifier("1.2.3.4.5.6")) })),
			ext(Extension.certificatePolicies, false, new CertificatePolicies(new PolicyInformation[] {
					new PolicyInformation(new ASN1ObjectIdentifier("1.3.6.1.4.1.99999.1"), qualifiers),
					new PolicyInformation(new ASN1ObjectIdentifier("1.2.804.2.1.1.1.2.2")) })),
			ext(Extension.basicConstraints, true, new BasicConstraints(0)),
			ext(Extension.nameConstraints, true, new NameConstraints(
					new GeneralSubtree[] { new GeneralSubtree(new GeneralName(GeneralName.dNSName, "test.ua")) }, null)),
			crlDp(base + "/root.crl", false),
			crlDp(base + "/delta.crl", true),
			ext(Extension.authorityInfoAccess, false, new AuthorityInformationAccess(AccessDescription.id_ad_ocsp,
					new GeneralName(GeneralName.uniformResourceIdentifier, base + "/ocsp"))),
			ext(Extension.subjectInfoAccess, false, new DERSequence(new AccessDescription(new ASN1ObjectIdentifier("1.3.6.1.5.5.7.48.5"),
					new GeneralName(GeneralName.uniformResourceIdentifier, base + "/repo")))),
			ext(Extension.qCStatements, false, new DERSequence(new ASN1Encodable[] {
					new QCStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance),
					new QCStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_LimiteValue, new MonetaryValue(new Iso4217CurrencyCode("UAH"), 5, 3)),
					new QCStatement(new ASN1ObjectIdentifier("1.2.804.2.1.1.1.2.1")) })),
			ext(new ASN1ObjectIdentifier("2.16.840.1.113730.1.1"), false, new DERBitString(new byte[] { (byte) 0xA0 }, 5)),
			ext(new ASN1ObjectIdentifier("1.3.6.1.4.1.311.20.2"), false, new DERBMPString("User")),
			ext(new ASN1ObjectIdentifier("1.2.840.113549.1.9.15"), false, new DERSequence(new ASN1Encodable[] {
					new DERSequence(new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.42")),
					new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier("1.2.840.113549.3.2"), new ASN1Integer(128) }) })),
			ext(new ASN1ObjectIdentifier("1.2.3.4.5.99"), true, new DEROctetString(new byte[] { 1, 2, 3 })),
		};
	}

	/**
	 * Reads a private field declared directly on CertViewDialog; fields inherited from a
	 * superclass are not found and raise NoSuchFieldException. The cast is unchecked, so asking
	 * for the wrong type only fails where the caller uses the result.
	 */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		Field f = CertViewDialog.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/**
	 * Each call gets a new dialog with a fresh JFrame owner. keyInDevice selects the key line:
	 * true is expected to show common.keyIs, false common.keyNotPIN.
	 */
	static CertViewDialog view(X509Certificate c, boolean keyInDevice, boolean error) throws Exception {
		CertViewDialog d = new CertViewDialog(new JFrame(), true);
		d.setCertificate(c, keyInDevice, error);
		return d;
	}

	/** The field table as name -> value. */
	static Map<String, String> rows(CertViewDialog d) throws Exception {
		// Column 0 is the row name and column 1 its value, both cast to String. Rows with the same
		// name overwrite earlier ones, so only the last survives.
		TableModel m = CertViewDialogTest.<JTable> field(d, "jTableStructure").getModel();
		Map<String, String> rows = new HashMap<>();
		for (int r = 0; r < m.getRowCount(); r++)
			rows.put((String) m.getValueAt(r, 0), (String) m.getValueAt(r, 1));
		return rows;
	}

	/** Selects the row named name and returns the detail pane's text. */
	static String detail(CertViewDialog d, String name) throws Exception {
		// Selection replaces the previous one, so if several rows match, the last is left
		// selected. The pane is read right after selecting, which relies on the dialog filling it
		// synchronously from the selection change. With no matching row, it returns whatever the
		// pane already held.
		JTable t = field(d, "jTableStructure");
		for (int r = 0; r < t.getRowCount(); r++)
			if (name.equals(t.getValueAt(r, 0)))
				t.setRowSelectionInterval(r, r);
		return CertViewDialogTest.<JTextPane> field(d, "jTextPaneDetail").getText();
	}

	/**
	 * Depth-first search that checks c itself before its children, in component order. It returns
	 * the first match or null.
	 */
	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				T t = find(k, type);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Runs a dialog action that blocks on a modal window; returns the message or notice text shown, closing it. */
	static String shown(Runnable action) throws Exception {
		// The action blocks until its modal window closes, so it cannot run on the test thread.
		// The thread is a daemon so that a window that never closes does not keep the JVM alive.
		Thread t = new Thread(action);
		t.setDaemon(true);
		t.start();
		// Polls every 100 ms for up to 60 seconds, taking the first showing window that holds
		// either a JOptionPane or a QualifierStatementView with a text pane.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100))
			for (Window w : Window.getWindows()) {
				JOptionPane p = w.isShowing() ? find(w, JOptionPane.class) : null;
				JTextPane notice = w.isShowing() && w instanceof QualifierStatementView ? find(w, JTextPane.class) : null;
				if (p != null || notice != null) {
					// String.valueOf handles a message that is not a String. Disposing the window
					// releases the blocked action, and join waits up to 5 seconds for it to
					// finish.
					String text = p != null ? String.valueOf(p.getMessage()) : notice.getText();
					w.dispose();
					t.join(5000);
					return text;
				}
			}
		throw new AssertionError("no dialog shown");
	}

	@Test
	public void viewShowsSummaryAndEveryExtension() throws Exception {
		// keyInDevice is true here, so the key field is expected to read common.keyIs. Subject and
		// issuer fields carry a leading space before the CN.
		CertViewDialog d = view(rich, true, false);
		assertEquals(" Іван Тест", CertViewDialogTest.<JTextField> field(d, "jTextFieldSubject").getText());
		assertEquals(" Root CA", CertViewDialogTest.<JTextField> field(d, "jTextFieldIssuer").getText());
		assertEquals(" " + R.getString("common.keyIs"), CertViewDialogTest.<JTextField> field(d, "jTextFieldKeys").getText());
		ListModel<?> usages = CertViewDialogTest.<JList<?>> field(d, "jListKeyUsage").getModel();
		List<Object> shownUsages = new ArrayList<>();
		for (int i = 0; i < usages.getSize(); i++)
			shownUsages.add(usages.getElementAt(i));
		assertEquals(Arrays.asList(R.getString("usages.0"), R.getString("usages.1")), shownUsages);

		Map<String, String> rows = rows(d);
		assertEquals("3", rows.get(R.getString("f.version")));
		assertEquals("EC (256)", rows.get(R.getString("f.pubKey")));
		assertEquals(R.getString("usages.0") + "\n" + R.getString("usages.1"), rows.get(R.getString("f.keyUsage")));
		// Each row gives a resource key naming a table row, then substrings its value must
		// contain. The leading "=" checks that the notice text, organisation and numbers are shown
		// as label=value pairs.
		String[][] expected = {
			{ "ext.subjectAltName", R.getString("gname.1") + ": ivan@test.ua", R.getString("gname.upn.principalName") + "=ivan@test.ua" },
			{ "ext.extKeyUsage", R.getString("eku.serverAuth"), R.getString("eku.emailProtection"), "1.2.3.4.5.6" },
			{ "ext.certPolicy", R.getString("ext.policy.ua"), base + "/cps", "=" + NOTICE, "=Test Org", "=1, 2" },
			{ "ext.basicCostraint", R.getString("ext.subjectTypeCA"), R.getString("ext.pathLenConstraint") + "=0" },
			{ "ext.nameCostraint", R.getString("ext.permittedSubtrees"), "test.ua" },
			{ "ext.crlDistPoint", base + "/root.crl" },
			{ "ext.crlDeltaDistPoint", base + "/delta.crl" },
			{ "ext.AIA", R.getString("ext.ocsp"), base + "/ocsp" },
			{ "ext.SIA", R.getString("ext.caRepository"), base + "/repo" },
			{ "ext.qualification", R.getString("ext.etsi.qcs.QcCompliance"), "UAH", R.getString("ext.qcStatements.UA") },
			{ "ext.netscapeType", R.getString("ext.netscape.0"), R.getString("ext.netscape.2") },
			{ "ext.msCertTemplateName", "User" },
			{ "ext.smime.SMIMECapabilities", "AES-256-CBC", "RC2-CBC", "(int)128" },
		};
		for (String[] e : expected) {
			String value = rows.get(R.getString(e[0]));
			assertNotNull(e[0], value);
			for (int i = 1; i < e.length; i++)
				assertTrue(e[0] + ": " + value, value.contains(e[i]));
		}
		// 04 03 01 02 03 is the DER octet string: tag 04, length 03, then the three bytes.
		assertTrue(rows.get("1.2.3.4.5.99").contains("04 03 01 02 03"));
		// The detail pane is expected to end with the criticality marker: critical for the unnamed
		// extension, non-critical for the subject information access.
		assertTrue(detail(d, "1.2.3.4.5.99").endsWith("** " + R.getString("ext.critical")));
		assertTrue(detail(d, R.getString("ext.SIA")).endsWith("** " + R.getString("ext.nonCritical")));
	}

	@Test
	public void dstuCertificateShowsFieldDegreeAndVerifiesThroughStores() throws Exception {
		// The two dstu parameter choices yield the 257- and 163-degree fields that the public-key
		// row is expected to report for the CA and the user.
		KeyPair caKeys = dstu(6), keys = dstu(0);
		X509Certificate ca = cert("CN=DSTU CA,C=UA", caKeys.getPublic(), null, caKeys.getPrivate(), 20, true);
		X509Certificate user = cert("CN=DSTU user,C=UA", keys.getPublic(), ca, caKeys.getPrivate(), 21, false);
		assertEquals("DSTU4145 (257)", rows(view(ca, false, false)).get(R.getString("f.pubKey")));
		CertViewDialog d = view(user, false, false);
		assertEquals("DSTU4145 (163)", rows(d).get(R.getString("f.pubKey")));
		assertEquals(" " + R.getString("common.keyNotPIN"), CertViewDialogTest.<JTextField> field(d, "jTextFieldKeys").getText());

		// No chain is set here, so verification must find the issuer through the root store. Key
		// -20 is removed in finally so later tests see the store unchanged. The message lists
		// checked certificates from the user up to the CA.
		CertDialog.listCertsRootCA.put(-20, ca);
		try {
			String msg = shown(d::actionVerifyCertificate);
			assertTrue(msg, msg.contains(R.getString("f.sign") + ": OK\n" + R.getString("checked") + " DSTU user\n"
					+ R.getString("checked") + " DSTU CA"));
		} finally {
			CertDialog.listCertsRootCA.remove(-20);
		}
	}

	@Test
	public void verifyReportsChainAndRevocation() throws Exception {
		ResourceBundle api = ResourceBundle.getBundle("com/ixvolix/api/resources/ApiResources");
		String signOk = R.getString("f.sign") + ": OK", crlOk = R.getString("f.CRL") + ": OK";
		String signError = R.getString("f.sign") + ": " + R.getString("error"), crlError = R.getString("f.CRL") + ": " + R.getString("error");
		Extension dp = crlDp(base + "/root.crl", false);
		// Serial 10 is not listed in root.crl, and the chain is supplied explicitly, so both
		// signature and CRL checks are expected to pass.
		X509Certificate good = cert("CN=Good,C=UA", userKeys.getPublic(), root, rootKeys.getPrivate(), 10, false, dp);
		CertViewDialog d = view(good, false, false);
		d.setCertChain(new Certificate[] { good, root });
		String msg = shown(d::actionVerifyCertificate);
		assertTrue(msg, msg.contains(signOk) && msg.contains(crlOk) && msg.contains(R.getString("checked") + " Root CA"));

		// Serial 11 is the entry the setUp CRL revokes. The dialog is reused with a new
		// certificate each time.
		d.setCertificate(cert("CN=Revoked,C=UA", userKeys.getPublic(), root, rootKeys.getPrivate(), 11, false, dp), false, false);
		msg = shown(d::actionVerifyCertificate);
		assertTrue(msg, msg.contains(signOk) && msg.contains(crlError + "\n" + api.getString("cert.isRevoked")));

		// not in the base CRL, revoked in the delta CRL at its freshest-CRL point
		files.put("/delta.crl", crl(root, rootKeys.getPrivate(), days(-1), days(7), BigInteger.ONE, true, 13).getEncoded());
		d.setCertificate(cert("CN=Delta,C=UA", userKeys.getPublic(), root, rootKeys.getPrivate(), 13, false, dp,
				crlDp(base + "/delta.crl", true)), false, false);
		msg = shown(d::actionVerifyCertificate);
		// the delta entry has no reason code; the revoked line still ends with its own line break
		assertTrue(msg, msg.endsWith(crlError + "\n" + api.getString("cert.isRevoked") + "\n\n\n"));

		// A second self-signed CA that the dialog cannot link to the root. It is expected to show
		// a signature error naming the issuer, and a CRL error saying no base CRL exists.
		KeyPair otherKeys = rsa();
		X509Certificate other = cert("CN=Other CA,C=UA", otherKeys.getPublic(), null, otherKeys.getPrivate(), 2, true);
		d.setCertificate(cert("CN=Orphan,C=UA", userKeys.getPublic(), other, otherKeys.getPrivate(), 12, false, dp), false, false);
		msg = shown(d::actionVerifyCertificate);
		assertTrue(msg, msg.contains(signError + "\n" + R.getString("f.issuer") + ": Other CA\n" + R.getString("error.onChain")));
		assertTrue(msg, msg.contains(crlError + "\n" + api.getString("crl.baseNotExist")));
	}

	@Test
	public void userNoticeOpensQualifierStatementView() throws Exception {
		// Only rich carries a user notice qualifier, so the button is enabled for it and disabled
		// for the root, which has no policies. shown returns the notice pane's text.
		CertViewDialog d = view(rich, false, true);
		assertTrue(CertViewDialogTest.<JButton> field(d, "buttonUserNotice").isEnabled());
		assertEquals(NOTICE, shown(d::qualifierStatementView));
		d.setCertificate(root, false, true);
		assertFalse(CertViewDialogTest.<JButton> field(d, "buttonUserNotice").isEnabled());
	}
}
