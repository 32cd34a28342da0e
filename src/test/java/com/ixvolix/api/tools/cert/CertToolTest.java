/*
 * Drives CertTool and its Swing dialogs end to end against a PKCS#12 store written once per class
 * at the user-level store path. A root CA issues a sub CA and two end-entity certificates; "me" is
 * stored with its key, the others as trusted entries. There is no robot: actions run on the event
 * thread through edt or invokeAndWait, and await polls for windows and components found by class
 * or component name. Blocking flows such as Export and select run in FutureTasks, so the test
 * thread can answer the dialogs they open.
 */
package com.ixvolix.api.tools.cert;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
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
import javax.swing.JButton;
import javax.swing.JFileChooser;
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
	/**
	 * P12 and FT are the names under which the two stores appear in getActiveStores.
	 */
	static final String PW = "secret", P12 = ApiConstants.NAME_USER_LEVEL_PKCS12, FT = ApiConstants.NAME_FILE_TOKEN_DAT;
	static final String R0 = "Virtual PCD 00 00", R1 = "Virtual PCD 00 01";
	static final File STORE = new File(ApiConstants.STORE_USER_LEVEL_PKCS12);
	/**
	 * The key pairs are kept so exported keys can be checked, and so otherKeys can fill the file
	 * token.
	 */
	static KeyPair meKeys, otherKeys;
	static X509Certificate root, sub, me, other;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void store() {
		KeyPair rootKeys = TestPki.ec(), subKeys = TestPki.ec();
		meKeys = TestPki.ec();
		otherKeys = TestPki.ec();
		// Root is self-signed with serial 1. Serials 2 to 4 are all signed by the root key, so the
		// sub CA is a sibling of "me", not its issuer.
		root = TestPki.cert("CN=Root CA,C=UA", rootKeys.getPublic(), null, rootKeys.getPrivate(), 1, true);
		sub = TestPki.cert("CN=Sub CA,C=UA", subKeys.getPublic(), root, rootKeys.getPrivate(), 2, true);
		me = TestPki.cert("CN=me,C=UA", meKeys.getPublic(), root, rootKeys.getPrivate(), 3, false);
		other = TestPki.cert("CN=Other,C=UA", otherKeys.getPublic(), root, rootKeys.getPrivate(), 4, false);
		STORE.getParentFile().mkdirs();
		// A key entry "me" with the chain me, root. Each trust call then rewrites the file with
		// one more trusted entry.
		TestPki.pfx(STORE, "me", meKeys.getPrivate(), PW.toCharArray(), me, root);
		TestPki.trust(STORE, PW.toCharArray(), "other", other);
		TestPki.trust(STORE, PW.toCharArray(), "sub", sub);
		TestPki.trust(STORE, PW.toCharArray(), "root", root);
	}

	/** The password map is static and setStoresPassword keeps the caller's map. */
	@Before
	public void noPasswords() {
		// A new map per test keeps passwords from earlier tests from carrying over.
		CertDialog.listPw = new HashMap<String, String>();
	}

	@Test
	public void listsTheStoreByTypeAndLeavesOutStoresWithAWrongPassword() throws Exception {
		CertTool tool = new CertTool(false);
		tool.setPKCS12Password(PW);
		// Only the PKCS#12 store is active, because no FToken.dat exists yet.
		assertEquals(Arrays.asList(P12), tool.getActiveStores());
		assertEquals(Arrays.asList("me"), tool.getAliases(CertType.PERSONAL));
		assertEquals(me, tool.getCertificate(CertType.PERSONAL, "me"));
		// isPrivateKey holds only for the certificate that has a key entry.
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

		// The file token sits next to the store and holds other's key under alias "ft", with
		// password "ft".
		File token = new File(STORE.getParentFile(), "FToken.dat");
		TestPki.pfx(token, "ft", otherKeys.getPrivate(), "ft".toCharArray(), other);
		try {
			HashMap<String, String> pw = new HashMap<String, String>();
			pw.put(P12, "wrong");
			pw.put(FT, "ft");
			// A wrong PKCS#12 password drops that store, leaving only the token active.
			tool.setStoresPassword(pw);
			assertEquals(Arrays.asList(FT), tool.getActiveStores());
			assertEquals(Arrays.asList("ft"), tool.getAliases(CertType.PERSONAL));
			tool.setFTokenPassword("wrong".toCharArray());
			// With both passwords wrong, no store stays active.
			assertEquals(Collections.emptyList(), tool.getActiveStores());
		} finally {
			// Deleted in finally, so other tests see only the PKCS#12 store.
			token.delete();
		}
	}

	@Test
	public void namesBothReadersAndEnablesTheOneWithACard() throws Exception {
		List<CardTerminal> readers = Collections.emptyList();
		try {
			// TerminalFactory may throw when no smart-card service runs, so an empty list then
			// means "skip".
			readers = TerminalFactory.getDefault().terminals().list();
		} catch (Exception noService) {
		}
		Assume.assumeFalse("no PC/SC service", readers.isEmpty());
		CertTool tool = new CertTool(false);
		tool.setPKCS12Password(PW); // given before the window shows: no prompt
		// A tool made with false reports no terminals; one made with true lists both virtual
		// readers.
		assertEquals(Collections.emptyList(), tool.getActiveCardTerminal());
		tool = new CertTool(true);
		try {
			assertEquals(Arrays.asList(R0, R1), tool.getActiveCardTerminal());
			// No card is inserted yet, so neither reader is enabled.
			assertEquals(Collections.emptyList(), tool.getEnableCardTerminals());
			// While the socket is open a card sits in R0. Closing it removes the card, so the next
			// check expects an empty list.
			try (Socket card = card()) {
				assertEquals(Arrays.asList(R0), enabled(tool, true));
			}
			assertEquals(Collections.emptyList(), enabled(tool, false));
		} finally {
			new CertTool(false); // hides the shared window
		}
	}

	@Test
	public void exportsEachCerAndPfxUnderItsOwnNameAndTheyLoadBack() throws Exception {
		File dir = tmp.getRoot();
		new CertTool(false).setPKCS12Password(PW);
		new CertTool(true);
		try {
			CertDialog window = await(() -> shown(CertDialog.class));
			// "none" is closed without confirming, so no file may appear. "me2" first picks
			// "chosen" with Select and then types over it, so the typed name must win.
			for (String file : new String[] { "none", "me", "me2" }) { // the first is not confirmed
				// NO_OPTION exports without the private key, giving a .cer file; the later loop
				// answers YES and gets a .pfx file.
				FutureTask<Void> export = export(window, JOptionPane.NO_OPTION);
				CerDialog name = await(() -> shown(CerDialog.class));
				if (file.equals("me2")) // a name picked with Select, then typed over
					choose(name, name::JFileChoiser, new File(dir, "chosen"));
				// The name is typed without an extension; the assertions below expect ".cer" to be
				// added.
				edt(() -> { text(name, "jTextFieldFileName").setText(dir + "/" + file); name.actionNext(); });
				EndingDialog end = await(() -> shown(EndingDialog.class));
				edt(file.equals("none") ? end::closeWindow : end::actionOK);
				// Waits at most 10 s for actionExport to return.
				export.get(10, SECONDS);
			}
			assertFalse(new File(dir, "none.cer").exists());
			assertFalse(new File(dir, "chosen.cer").exists());
			for (String file : new String[] { "me.cer", "me2.cer" })
				assertEquals(me, TestPki.x509(Files.readAllBytes(new File(dir, file).toPath())));

			for (String file : new String[] { "me", "me2" }) {
				FutureTask<Void> export = export(window, JOptionPane.YES_OPTION);
				PasswDialog pass = await(() -> shown(PasswDialog.class));
				// The pfx password is the file name, so the loop can load each file back with it.
				edt(() -> { text(pass, "jPasswordField1").setText(file); text(pass, "jPasswordField2").setText(file); pass.actionNext(); });
				PfxDialog name = await(() -> shown(PfxDialog.class));
				if (file.equals("me2"))
					choose(name, name::JFileChoiser, new File(dir, "chosen"));
				edt(() -> { text(name, "jTextFieldFileName").setText(dir + "/" + file); name.actionNext(); });
				edt(await(() -> shown(EndingDialog.class))::actionOK);
				export.get(10, SECONDS);
				KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
				try (InputStream in = new FileInputStream(new File(dir, file + ".pfx"))) {
					ks.load(in, file.toCharArray());
				}
				assertEquals(me, ks.getCertificate("me"));
				// The exported chain must be the leaf followed by the root, as stored.
				assertArrayEquals(new Object[] { me, root }, ks.getCertificateChain("me"));
				// Compares the private value S instead of the key objects.
				assertEquals(((ECPrivateKey) meKeys.getPrivate()).getS(), ((ECPrivateKey) ks.getKey("me", file.toCharArray())).getS());
			}
			assertFalse(new File(dir, "chosen.pfx").exists());
		} finally {
			new CertTool(false);
		}
	}

	/** The program's start: a new manager shown without a password asks for it; Refresh asks again after a wrong one. */
	@Test
	public void managerAsksForTheStorePasswordAndSelectReturnsTheChosenCertificate() throws Exception {
		// The no-argument constructor sets no password, so showing the window must prompt for one.
		CertTool tool = new CertTool();
		// select blocks until a certificate is chosen, so it runs on a daemon thread that cannot
		// keep the JVM alive.
		FutureTask<X509Certificate> select = new FutureTask<X509Certificate>(tool::select);
		Thread t = new Thread(select);
		t.setDaemon(true);
		t.start();
		CertDialog window = await(() -> shown(CertDialog.class));
		// The wrong password comes first, to check that Refresh prompts again.
		for (String pw : new String[] { "wrong", PW }) {
			PasswDialog pass = await(() -> shown(PasswDialog.class));
			assertEquals(P12, pass.getTitle());
			edt(() -> { text(pass, "jPasswordField1").setText(pw); text(pass, "jPasswordField2").setText(pw); pass.actionNext(); });
			// Waits until the prompt is hidden.
			await(() -> pass.isShowing() ? null : pass);
			SwingUtilities.invokeAndWait(() -> { }); // the reload follows the prompt on the event thread
			int rows = ((JTable) find(window, c -> "jTable0".equals(c.getName()))).getRowCount();
			// The personal table holds the single "me" row only when the store opened.
			assertEquals(pw.equals(PW) ? 1 : 0, rows);
			if (rows == 0) // a wrong password leaves the store closed, and Refresh asks again
				edt(((JButton) find(window, c -> "jButtonRefresh".equals(c.getName())))::doClick);
		}
		// Built directly to check that the Select button is visible in this mode.
		CertDialog made = new CertDialog(false, false); // as new CertTool(false) makes it
		assertTrue(find(made, c -> "jButtonSelect".equals(c.getName())).isVisible());
		made.dispose();
		edt(() -> {
			((JTabbedPane) find(window, c -> c instanceof JTabbedPane)).setSelectedIndex(3);
			((JTable) find(window, c -> "jTable3".equals(c.getName()))).setRowSelectionInterval(0, 0);
			// Tab 3's table lists root here, so choosing its first row makes select return root.
			window.actionSelect();
		});
		assertEquals(root, select.get(10, SECONDS));
		// Choosing a certificate also hides the manager window.
		assertFalse(window.isShowing());
	}

	/**
	 * PasswDialog's own start: Next counts as done, a later dialog closed by its frame as canceled; after
	 * Cancel neither the dialog nor its owner stays displayable, so the JVM can end.
	 */
	@Test
	public void passwordDialogProgramLeavesNoWindowAfterCancel() throws Exception {
		// PasswDialog.main is run three times. isCanceled reports the last run: Next, then closing
		// the frame, then Cancel.
		PasswDialog.main(new String[0]);
		PasswDialog done = await(() -> shown(PasswDialog.class));
		edt(() -> { text(done, "jPasswordField1").setText("pw"); text(done, "jPasswordField2").setText("pw"); done.actionNext(); });
		// Waits until the owner frame has been disposed, which ends the run.
		await(() -> done.getOwner().isDisplayable() ? null : done);
		assertFalse(PasswDialog.isCanceled());
		PasswDialog.main(new String[0]);
		PasswDialog closed = await(() -> shown(PasswDialog.class));
		edt(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
		await(() -> closed.getOwner().isDisplayable() ? null : closed);
		assertTrue(PasswDialog.isCanceled());

		PasswDialog.main(new String[0]);
		PasswDialog pass = await(() -> shown(PasswDialog.class));
		edt(pass::actionCancel);
		// After Cancel, both the dialog and its owner must lose displayability.
		await(() -> pass.isDisplayable() || pass.getOwner().isDisplayable() ? null : pass);
	}

	/** Starts Export on the first personal row and gives the answer to its key question. */
	static FutureTask<Void> export(CertDialog window, int answer) throws Exception {
		// Selects the first personal row, because actionExport works on the current selection.
		SwingUtilities.invokeAndWait(() -> {
			((JTabbedPane) find(window, c -> c instanceof JTabbedPane)).setSelectedIndex(0);
			((JTable) find(window, c -> "jTable0".equals(c.getName()))).setRowSelectionInterval(0, 0);
		});
		// actionExport blocks on its question, so it runs as a FutureTask on the event thread. The
		// test thread answers by setting the option pane's value.
		FutureTask<Void> export = new FutureTask<Void>(window::actionExport, null);
		edt(export);
		JOptionPane question = await(() -> showing(JOptionPane.class));
		edt(() -> question.setValue(answer));
		return export;
	}

	/** Picks file in the dialog's chooser (Select) and waits until the dialog's name field shows it. */
	static void choose(Window dialog, Runnable select, File file) throws Exception {
		edt(select);
		// The chooser is found as a component inside whichever window is showing.
		JFileChooser chooser = await(() -> showing(JFileChooser.class));
		edt(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
		// Waits until the name field starts with the chosen path; the dialog may add an extension
		// after it.
		await(() -> text(dialog, "jTextFieldFileName").getText().startsWith(file.getPath()) ? chooser : null);
	}

	/** A card in reader 00 00: the vpcd connection, answering the ATR requests. */
	static Socket card() throws Exception {
		// Opening this local connection puts a card into reader 00 00, and closing it removes the
		// card.
		Socket s = new Socket("127.0.0.1", 35963);
		Thread t = new Thread(() -> {
			try {
				DataInputStream in = new DataInputStream(s.getInputStream());
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				while (true) {
					// Each message arrives as a two-byte length followed by that many bytes.
					byte[] m = new byte[in.readUnsignedShort()];
					in.readFully(m);
					// Only the one-byte message 4 gets a reply, a five-byte ATR; every other
					// message is read and left unanswered.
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
		// Polls every 200 ms for up to 10000 ms. Each round sets the password again, which
		// refreshes the reader list.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(200)) {
			tool.setPKCS12Password(PW);
			if (tool.getEnableCardTerminals().contains(R0) == card)
				break;
		}
		// Reached on a match or on timeout; the caller's assertion tells the two apart.
		return tool.getEnableCardTerminals();
	}

	/**
	 * Returns the first showing window of the type, or null so that await keeps polling.
	 */
	static <T extends Window> T shown(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	/** The first component of this type in a showing window. */
	static <T extends Component> T showing(Class<T> type) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && find(w, type::isInstance) != null)
				return type.cast(find(w, type::isInstance));
		return null;
	}

	static <T> T await(Supplier<T> what) throws Exception {
		// 100 tries 100 ms apart give the 10 s named in the error.
		for (int i = 0; i < 100; i++, Thread.sleep(100)) {
			T t = what.get();
			if (t != null)
				return t;
		}
		throw new AssertionError("not shown in 10 s");
	}

	/**
	 * Depth-first: each component is tested before its children, and the first match in component
	 * order wins.
	 */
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
		// Cast without a check, so a name that belongs to a component that is not a text component
		// throws ClassCastException.
		return (JTextComponent) find(w, c -> name.equals(c.getName()));
	}

	static void edt(Runnable r) {
		// invokeLater returns at once, so callers must use await to see the effects.
		SwingUtilities.invokeLater(r);
	}
}
