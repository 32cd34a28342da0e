package com.ixvolix.api.tools.cert;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.interfaces.ECPrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixvolix.TestPki;
import com.ixvolix.api.ApiConstants;
import com.ixvolix.api.tools.cert.CertTool.CertType;

/** CertTool over a PKCS#12 store under the test user.home, the card readers, the export wizard and select(). */
public class CertToolTest {
	static final String PW = "secret", P12 = ApiConstants.NAME_USER_LEVEL_PKCS12, FT = ApiConstants.NAME_FILE_TOKEN_DAT;
	static final String R0 = "Virtual PCD 00 00", R1 = "Virtual PCD 00 01";
	static final File STORE = new File(ApiConstants.STORE_USER_LEVEL_PKCS12);
	static KeyPair meKeys, otherKeys;
	static X509Certificate root, sub, me, other;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void store() {
		KeyPair rootKeys = TestPki.ec(), subKeys = TestPki.ec();
		meKeys = TestPki.ec();
		otherKeys = TestPki.ec();
		root = TestPki.cert("CN=Root CA,C=UA", rootKeys.getPublic(), null, rootKeys.getPrivate(), 1, true);
		sub = TestPki.cert("CN=Sub CA,C=UA", subKeys.getPublic(), root, rootKeys.getPrivate(), 2, true);
		me = TestPki.cert("CN=me,C=UA", meKeys.getPublic(), root, rootKeys.getPrivate(), 3, false);
		other = TestPki.cert("CN=Other,C=UA", otherKeys.getPublic(), root, rootKeys.getPrivate(), 4, false);
		STORE.getParentFile().mkdirs();
		TestPki.pfx(STORE, "me", meKeys.getPrivate(), PW.toCharArray(), me, root);
		TestPki.trust(STORE, PW.toCharArray(), "other", other);
		TestPki.trust(STORE, PW.toCharArray(), "sub", sub);
		TestPki.trust(STORE, PW.toCharArray(), "root", root);
	}

	/** The password map is static and setStoresPassword keeps the caller's map. */
	@Before
	public void noPasswords() {
		CertDialog.listPw = new HashMap<String, String>();
	}

	@Test
	public void listsTheStoreByTypeAndLeavesOutStoresWithAWrongPassword() throws Exception {
		CertTool tool = new CertTool(false);
		tool.setPKCS12Password(PW);
		assertEquals(Arrays.asList(P12), tool.getActiveStores());
		assertEquals(Arrays.asList("me"), tool.getAliases(CertType.PERSONAL));
		assertEquals(me, tool.getCertificate(CertType.PERSONAL, "me"));
		assertTrue(tool.isPrivateKey(me));
		assertEquals(Arrays.asList("other"), tool.getAliases(CertType.OTHER));
		assertEquals(other, tool.getCertificate(CertType.OTHER, "other"));
		assertFalse(tool.isPrivateKey(other));
		assertEquals(Arrays.asList("root"), tool.getAliases(CertType.ROOT_CA));
		assertEquals(Arrays.asList(root), tool.getCertificates(CertType.ROOT_CA));
		try {
			tool.getCertificates(CertType.SUB_CA);
			fail("SUB_CA listed");
		} catch (CertificateException expected) {
		}

		File token = new File(STORE.getParentFile(), "FToken.dat");
		TestPki.pfx(token, "ft", otherKeys.getPrivate(), "ft".toCharArray(), other);
		try {
			HashMap<String, String> pw = new HashMap<String, String>();
			pw.put(P12, "wrong");
			pw.put(FT, "ft");
			tool.setStoresPassword(pw);
			assertEquals(Arrays.asList(FT), tool.getActiveStores());
			assertEquals(Arrays.asList("ft"), tool.getAliases(CertType.PERSONAL));
			tool.setFTokenPassword("wrong".toCharArray());
			assertEquals(Collections.emptyList(), tool.getActiveStores());
		} finally {
			token.delete();
		}
	}

	@Test
	public void namesBothReadersAndEnablesTheOneWithACard() throws Exception {
		List<CardTerminal> readers = Collections.emptyList();
		try {
			readers = TerminalFactory.getDefault().terminals().list();
		} catch (Exception noService) {
		}
		Assume.assumeFalse("no PC/SC service", readers.isEmpty());
		assertEquals(Collections.emptyList(), new CertTool(false).getActiveCardTerminal());
		CertTool tool = new CertTool(true);
		try {
			tool.setPKCS12Password(PW);
			assertEquals(Arrays.asList(R0, R1), tool.getActiveCardTerminal());
			assertEquals(Collections.emptyList(), tool.getEnableCardTerminals());
			try (Socket card = card()) {
				assertEquals(Arrays.asList(R0), enabled(tool, true));
			}
			assertEquals(Collections.emptyList(), enabled(tool, false));
		} finally {
			new CertTool(false); // hides the shared window
		}
	}

	@Test
	public void exportsACerAndAPfxThatLoadBack() throws Exception {
		File dir = tmp.getRoot(), cer = new File(dir, "me.cer"), pfx = new File(dir, "me.pfx");
		CertTool tool = new CertTool(true);
		try {
			tool.setPKCS12Password(PW);
			CertDialog window = await(() -> shown(CertDialog.class));
			clearName(CerDialog.class);
			for (boolean ok : new boolean[] { false, true }) {
				FutureTask<Void> export = export(window, JOptionPane.NO_OPTION);
				CerDialog name = await(() -> shown(CerDialog.class));
				edt(() -> { text(name, "jTextFieldFileName").setText(dir + "/me"); name.actionNext(); });
				EndingDialog end = await(() -> shown(EndingDialog.class));
				edt(ok ? end::actionOK : end::closeWindow);
				export.get(10, SECONDS);
				assertEquals(ok, cer.exists());
			}
			assertEquals(me, TestPki.x509(Files.readAllBytes(cer.toPath())));

			clearName(PfxDialog.class);
			FutureTask<Void> export = export(window, JOptionPane.YES_OPTION);
			PasswDialog pass = await(() -> shown(PasswDialog.class));
			edt(() -> { text(pass, "jPasswordField1").setText("x"); text(pass, "jPasswordField2").setText("x"); pass.actionNext(); });
			PfxDialog name = await(() -> shown(PfxDialog.class));
			edt(() -> { text(name, "jTextFieldFileName").setText(dir + "/me"); name.actionNext(); });
			edt(await(() -> shown(EndingDialog.class))::actionOK);
			export.get(10, SECONDS);
			KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
			try (InputStream in = new FileInputStream(pfx)) {
				ks.load(in, "x".toCharArray());
			}
			assertEquals(me, ks.getCertificate("me"));
			assertArrayEquals(new Object[] { me, root }, ks.getCertificateChain("me"));
			assertEquals(((ECPrivateKey) meKeys.getPrivate()).getS(), ((ECPrivateKey) ks.getKey("me", "x".toCharArray())).getS());
		} finally {
			new CertTool(false);
		}
	}

	@Test
	public void selectReturnsTheChosenCertificate() throws Exception {
		CertTool tool = new CertTool(true);
		tool.setPKCS12Password(PW);
		CertDialog window = await(() -> shown(CertDialog.class));
		new CertTool(false);
		FutureTask<X509Certificate> select = new FutureTask<X509Certificate>(tool::select);
		Thread t = new Thread(select);
		t.setDaemon(true);
		t.start();
		await(() -> window.isShowing() ? window : null);
		edt(() -> {
			((JTabbedPane) find(window, c -> c instanceof JTabbedPane)).setSelectedIndex(3);
			((JTable) find(window, c -> "jTable3".equals(c.getName()))).setRowSelectionInterval(0, 0);
			window.actionSelect();
		});
		assertEquals(root, select.get(10, SECONDS));
		assertFalse(window.isShowing());
	}

	/** PasswDialog's own start: after Cancel neither the dialog nor its owner stays displayable, so the JVM can end. */
	@Test
	public void passwordDialogProgramLeavesNoWindowAfterCancel() throws Exception {
		PasswDialog.main(new String[0]);
		PasswDialog pass = await(() -> shown(PasswDialog.class));
		edt(pass::actionCancel);
		await(() -> pass.isDisplayable() || pass.getOwner().isDisplayable() ? null : pass);
	}

	/** Starts Export on the first personal row and gives the answer to its key question. */
	static FutureTask<Void> export(CertDialog window, int answer) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			((JTabbedPane) find(window, c -> c instanceof JTabbedPane)).setSelectedIndex(0);
			((JTable) find(window, c -> "jTable0".equals(c.getName()))).setRowSelectionInterval(0, 0);
		});
		FutureTask<Void> export = new FutureTask<Void>(window::actionExport, null);
		edt(export);
		JOptionPane question = await(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && find(w, c -> c instanceof JOptionPane) != null)
					return (JOptionPane) find(w, c -> c instanceof JOptionPane);
			return null;
		});
		edt(() -> question.setValue(answer));
		return export;
	}

	/** The file name dialogs keep the first name in a static field that wins over the text. */
	static void clearName(Class<?> dialog) throws Exception {
		Field f = dialog.getDeclaredField("storeFileName");
		f.setAccessible(true);
		f.set(null, "");
	}

	/** A card in reader 00 00: the vpcd connection, answering the ATR requests. */
	static Socket card() throws Exception {
		Socket s = new Socket("127.0.0.1", 35963);
		Thread t = new Thread(() -> {
			try {
				DataInputStream in = new DataInputStream(s.getInputStream());
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				while (true) {
					byte[] m = new byte[in.readUnsignedShort()];
					in.readFully(m);
					if (m.length == 1 && m[0] == 4) {
						out.writeShort(5);
						out.write(new byte[] { 0x3B, (byte) 0x80, (byte) 0x80, 0x01, 0x01 });
						out.flush();
					}
				}
			} catch (Exception closed) {
			}
		});
		t.setDaemon(true);
		t.start();
		return s;
	}

	/** Refreshes until reader 00 00 is (or is not) enabled, at most 10 s. */
	static List<String> enabled(CertTool tool, boolean card) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(200)) {
			tool.setPKCS12Password(PW);
			if (tool.getEnableCardTerminals().contains(R0) == card)
				break;
		}
		return tool.getEnableCardTerminals();
	}

	static <T extends Window> T shown(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	static <T> T await(Supplier<T> what) throws Exception {
		for (int i = 0; i < 100; i++, Thread.sleep(100)) {
			T t = what.get();
			if (t != null)
				return t;
		}
		throw new AssertionError("not shown in 10 s");
	}

	static Component find(Container in, Predicate<Component> p) {
		for (Component c : in.getComponents()) {
			if (p.test(c))
				return c;
			Component r = c instanceof Container ? find((Container) c, p) : null;
			if (r != null)
				return r;
		}
		return null;
	}

	static JTextComponent text(Window w, String name) {
		return (JTextComponent) find(w, c -> name.equals(c.getName()));
	}

	static void edt(Runnable r) {
		SwingUtilities.invokeLater(r);
	}
}
