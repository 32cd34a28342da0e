package com.ixvolix.api.tools.cert;

import com.ixvolix.api.ApiConstants;
import com.ixvolix.pki.PKIUtils;
import com.ixvolix.pki.jcsr.csp.JCSRJNI;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Certificate manager window: the certificates of the user's stores in four tabs (personal, other
 * users, intermediate CAs, root CAs), with view, export and select. The window is not modal;
 * CertTool shows it and polls isVisible(). Showing it and Refresh ask for the password of each
 * store that did not open.
 */
public class CertDialog extends JDialog
{

	/** serial version. */
	private static final long serialVersionUID = 4431538276805114052L;

	/** resource bundle. */
	private static final ResourceBundle resources =
			ResourceBundle.getBundle("com/ixvolix/api/tools/cert/resources/CertDialog");

	/** Store name to password. PasswDialog puts the export password here under "*.pfx". */
	static HashMap<String, String> listPw = new HashMap<String, String>();

	/** Certificates of each tab, keyed by table row 0..n-1. */
	static HashMap<Integer, X509Certificate> listCertsPersonal = new HashMap<Integer, X509Certificate>();
	static HashMap<Integer, X509Certificate> listCertsOtherUsers = new HashMap<Integer, X509Certificate>();
	static HashMap<Integer, X509Certificate> listCertsSubCA = new HashMap<Integer, X509Certificate>();
	static HashMap<Integer, X509Certificate> listCertsRootCA = new HashMap<Integer, X509Certificate>();

	/** Row to the certificate's hash code. */
	static HashMap<Integer, Integer> listCertHashPersonal = new HashMap<Integer, Integer>();
	static HashMap<Integer, Integer> listCertHashOtherUsers = new HashMap<Integer, Integer>();
	static HashMap<Integer, Integer> listCertHashRootCA = new HashMap<Integer, Integer>();

	/** Row has a private key. */
	static HashMap<Integer, Boolean> listPrivPersonal = new HashMap<Integer, Boolean>();
	static HashMap<Integer, Boolean> listPrivOtherUsers = new HashMap<Integer, Boolean>();
	static HashMap<Integer, Boolean> listPrivRootCA = new HashMap<Integer, Boolean>();

	/** Row to its private key (null when the key is not in a Java key store). */
	static HashMap<Integer, PrivateKey> listPrivKeyPersonal = new HashMap<Integer, PrivateKey>();
	static HashMap<Integer, PrivateKey> listPrivKeyOtherUsers = new HashMap<Integer, PrivateKey>();
	static HashMap<Integer, PrivateKey> listPrivKeyRootCA = new HashMap<Integer, PrivateKey>();

	/** Table rows: issued to, issued by, valid to, alias, store. */
	String[][] certPersonal = new String[0][];
	String[][] certOtherUsers = new String[0][];
	String[][] certRootCA = new String[0][];

	/** Names of the stores that opened on the last refresh. */
	Vector<String> activeStoreNames = new Vector<String>();

	/** Every card reader's name. */
	Vector<String> terminalsVector = new Vector<String>();

	/** A row per reader: {"true" when a card is present else "false", name}. */
	String[][] terminalParams = new String[0][];

	/** Tabs in order: personal, other users, intermediate CAs, root CAs. */
	private static final int PERSONAL = 0, OTHER = 1, SUB_CA = 2, ROOT_CA = 3;

	private static final String FILE_TOKEN = "FToken.dat";

	/** The stores read from files, in this order. */
	private static final String[] STORES =
			{ ApiConstants.NAME_USER_LEVEL_PKCS12, ApiConstants.NAME_FILE_TOKEN_DAT };

	/** The Windows CryptoAPI bridge, loaded once when first needed; null when it cannot load. */
	private static JCSRJNI jcsr = null;
	private static boolean jcsrTried = false;

	private final boolean useWindows;
	private X509Certificate selectedCertificate = null;
	private Category[] categories = { new Category(), new Category(), new Category(), new Category() };

	private JTabbedPane jTabbedPane;
	private final JTable[] tables = new JTable[4];
	private final CertTableModel[] models = new CertTableModel[4];

	/**
	 * One tab's data while the stores are read.
	 */
	private static final class Category
	{
		final HashMap<Integer, X509Certificate> certs = new HashMap<Integer, X509Certificate>();
		final HashMap<Integer, Integer> hashes = new HashMap<Integer, Integer>();
		final HashMap<Integer, Boolean> priv = new HashMap<Integer, Boolean>();
		final HashMap<Integer, PrivateKey> keys = new HashMap<Integer, PrivateKey>();
		final HashMap<Integer, Certificate[]> chains = new HashMap<Integer, Certificate[]>();
		final Vector<String[]> rows = new Vector<String[]>();

		void add(X509Certificate cert, String alias, String store, boolean hasKey, PrivateKey key,
				Certificate[] chain)
		{
			int n = rows.size();
			certs.put(n, cert);
			hashes.put(n, cert.hashCode());
			priv.put(n, hasKey);
			keys.put(n, key);
			chains.put(n, chain);
			rows.add(new String[] { getPrincipalName(cert.getSubjectX500Principal()),
					getPrincipalName(cert.getIssuerX500Principal()),
					new SimpleDateFormat("dd.MM.yyyy").format(cert.getNotAfter()), alias, store });
		}
	}

	/**
	 * Table model over one tab's rows.
	 */
	private final class CertTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
		private final int tab;

		CertTableModel(int tab)
		{
			this.tab = tab;
		}

		public int getRowCount()
		{
			return categories[tab].rows.size();
		}

		public int getColumnCount()
		{
			return 5;
		}

		public String getColumnName(int column)
		{
			return resources.getString("column." + column);
		}

		public Object getValueAt(int row, int column)
		{
			Vector<String[]> rows = categories[tab].rows;
			return row < rows.size() ? rows.get(row)[column] : null;
		}
	}

	/**
	 * Constructor of the class.
	 * 
	 * @param isClient
	 *            unused: only clients show the window, so Select is always there.
	 * @param useWindows
	 *            also read the Windows system stores, where they can be had.
	 */
	public CertDialog(boolean isClient, boolean useWindows)
	{
		super((java.awt.Frame)null, false);
		this.useWindows = useWindows;
		initComponents();
		actionRefresh();
		setLocationRelativeTo(null);
	}

	/** Initialize components. */
	private void initComponents()
	{
		jTabbedPane = new JTabbedPane();
		JButton viewButton = button("button.view", "jButtonView", this::actionView);
		JButton exportButton = button("button.export", "jButtonExport", this::actionExport);
		JButton refreshButton = button("button.refresh", "jButtonRefresh", () -> {
			askPasswords();
			actionRefresh();
		});
		JButton closeButton = button("button.close", "jButtonClose", this::actionClose);
		JButton selectButton = button("button.select", "jButtonSelect", this::actionSelect);
		// The title bar's close acts as Close.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				actionClose();
			}
		});
		setTitle(resources.getString("title"));
		jTabbedPane.setName("jTabbedPane");
		for (int i = 0; i < 4; i++)
		{
			models[i] = new CertTableModel(i);
			tables[i] = new JTable(models[i]);
			tables[i].setName("jTable" + i);
			tables[i].setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tables[i].getTableHeader().setReorderingAllowed(false);
			jTabbedPane.addTab(resources.getString("tab." + i), new JScrollPane(tables[i]));
		}
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The tabs take all extra space; the buttons keep to the trailing edge.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addComponent(jTabbedPane, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
								.addGroup(layout.createSequentialGroup()
										.addComponent(viewButton)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(exportButton)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(refreshButton)
										.addGap(18, 18, 18)
										.addComponent(selectButton)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(closeButton)))
						.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addComponent(jTabbedPane, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(viewButton).addComponent(exportButton)
								.addComponent(refreshButton).addComponent(selectButton)
								.addComponent(closeButton))
						.addContainerGap()));
		layout.linkSize(viewButton, exportButton, refreshButton, selectButton, closeButton);
		pack();
	}

	/**
	 * CertTool waits for this window in an empty loop on isVisible(). Without a volatile access in
	 * it the compiled loop may never see the window hide, so isVisible reads this volatile flag,
	 * which setVisible writes after the change, before it reads the window's state.
	 */
	private volatile boolean shown;

	/**
	 * Showing the hidden window asks, once the caller has gone on, for the passwords of the stores
	 * that are still closed then, and reloads when it asked.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		boolean ask = visible && !isVisible();
		super.setVisible(visible);
		shown = visible;
		if (ask)
			SwingUtilities.invokeLater(() -> {
				if (askPasswords())
					actionRefresh();
			});
	}

	@Override
	public boolean isVisible()
	{
		boolean lastSet = shown; // read first: it makes the component's own flag read afresh
		return super.isVisible();
	}

	/** A button with its text from the bundle. */
	private static JButton button(String key, String name, final Runnable action)
	{
		JButton button = new JButton(resources.getString(key));
		button.setName(name);
		button.addActionListener(evt -> action.run());
		return button;
	}

	/**
	 * The subject's or issuer's common name, or the whole name when it has none.
	 */
	public static String getPrincipalName(Principal principal)
	{
		if (principal == null)
			return "";
		String cn = PKIUtils.getPrincipalField(principal, "CN");
		return cn.equals("") ? principal.getName() : cn;
	}

	/**
	 * The certificate chosen with Select, or null when the window was closed without it.
	 */
	public X509Certificate getSelectedCertificate()
	{
		return selectedCertificate;
	}

	/**
	 * Reloads every store with the passwords in listPw, the Windows system stores where they can
	 * be had, and the card readers.
	 */
	public void actionRefresh()
	{
		Category[] cats = { new Category(), new Category(), new Category(), new Category() };
		Vector<String> stores = new Vector<String>();
		for (String name : STORES)
			if (loadStore(name, storeFile(name), cats))
				stores.add(name);
		if (useWindows && System.getProperty("os.name").startsWith("Windows"))
			loadWindowsStores(cats);
		loadTerminals();

		listCertsPersonal = cats[PERSONAL].certs;
		listCertsOtherUsers = cats[OTHER].certs;
		listCertsSubCA = cats[SUB_CA].certs;
		listCertsRootCA = cats[ROOT_CA].certs;
		listCertHashPersonal = cats[PERSONAL].hashes;
		listCertHashOtherUsers = cats[OTHER].hashes;
		listCertHashRootCA = cats[ROOT_CA].hashes;
		listPrivPersonal = cats[PERSONAL].priv;
		listPrivOtherUsers = cats[OTHER].priv;
		listPrivRootCA = cats[ROOT_CA].priv;
		listPrivKeyPersonal = cats[PERSONAL].keys;
		listPrivKeyOtherUsers = cats[OTHER].keys;
		listPrivKeyRootCA = cats[ROOT_CA].keys;
		certPersonal = cats[PERSONAL].rows.toArray(new String[0][]);
		certOtherUsers = cats[OTHER].rows.toArray(new String[0][]);
		certRootCA = cats[ROOT_CA].rows.toArray(new String[0][]);
		activeStoreNames = stores;
		categories = cats;

		// The tables are told on the event dispatch thread.
		Runnable update = () -> {
			for (CertTableModel model : models)
				model.fireTableDataChanged();
		};
		if (SwingUtilities.isEventDispatchThread())
			update.run();
		else
			SwingUtilities.invokeLater(update);
	}

	/**
	 * Shows PasswDialog for each store whose file exists but did not open on the last reload. Next
	 * puts the password into listPw; Cancel leaves it as it was.
	 * 
	 * @return true when it asked for any.
	 */
	private boolean askPasswords()
	{
		boolean asked = false;
		for (String name : STORES)
		{
			if (storeFile(name).isFile() && !activeStoreNames.contains(name))
			{
				showPasswDialog(null, name);
				asked = true;
			}
		}
		return asked;
	}

	/** Shows the modal PasswDialog for storeName, centred; Next puts the password into listPw. */
	private void showPasswDialog(java.awt.Frame owner, String storeName)
	{
		PasswDialog passwDialog = new PasswDialog(owner, true);
		passwDialog.setStoreName(storeName);
		passwDialog.setParent(this);
		passwDialog.setLocationRelativeTo(null);
		passwDialog.setVisible(true);
	}

	/** The user-level PKCS#12 file, or FToken.dat beside it. */
	private static File storeFile(String name)
	{
		File p12 = new File(ApiConstants.STORE_USER_LEVEL_PKCS12);
		return name.equals(ApiConstants.NAME_FILE_TOKEN_DAT) ? new File(p12.getParentFile(), FILE_TOKEN) : p12;
	}

	/**
	 * Reads one PKCS#12 store into the tabs.
	 * 
	 * @return true when the file exists, listPw holds its password and it opens with it.
	 */
	private boolean loadStore(String name, File file, Category[] cats)
	{
		String pw = listPw.get(name);
		if (pw == null || !file.isFile())
			return false;
		try
		{
			KeyStore ks = KeyStore.getInstance("PKCS12", "AMB");
			try (InputStream in = new FileInputStream(file))
			{
				ks.load(in, pw.toCharArray());
			}
			// keytool writes the chain certificates of a key entry with their subject as the
			// name, and some providers list them as entries of their own. So key entries come
			// first, then certificate entries, those named by their subject last, and a
			// certificate is listed once a store.
			ArrayList<String> aliases = Collections.list(ks.aliases());
			HashSet<Certificate> seen = new HashSet<Certificate>();
			for (int pass = 0; pass < 3; pass++)
			{
				for (String alias : aliases)
				{
					Certificate c = ks.getCertificate(alias);
					if (!(c instanceof X509Certificate))
						continue;
					X509Certificate cert = (X509Certificate)c;
					int rank = ks.isKeyEntry(alias) ? 0
							: alias.equals(cert.getSubjectX500Principal().getName()) ? 2 : 1;
					if (rank != pass || !seen.add(cert))
						continue;
					if (rank == 0)
					{
						PrivateKey key = null;
						try
						{
							Key k = ks.getKey(alias, pw.toCharArray());
							if (k instanceof PrivateKey)
								key = (PrivateKey)k;
						}
						catch (Exception ex)
						{
							System.out.println(ex.toString());
						}
						cats[PERSONAL].add(cert, alias, name, key != null, key, ks.getCertificateChain(alias));
					}
					else
					{
						cats[categoryOf(cert)].add(cert, alias, name, false, null, null);
					}
				}
			}
			return true;
		}
		catch (Exception e)
		{
			// Most often a wrong password; the store is left out.
			return false;
		}
	}

	/** Self-signed: root CA; other CA certificates: intermediate; the rest: other users. */
	private static int categoryOf(X509Certificate cert)
	{
		if (cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal()))
			return ROOT_CA;
		return cert.getBasicConstraints() >= 0 ? SUB_CA : OTHER;
	}

	/**
	 * Adds the current user's Windows system stores. Skipped when the CryptoAPI bridge cannot load.
	 */
	private void loadWindowsStores(Category[] cats)
	{
		if (!jcsrTried)
		{
			jcsrTried = true;
			try
			{
				jcsr = new JCSRJNI();
			}
			catch (Throwable e)
			{
				System.out.println(e.toString());
			}
		}
		if (jcsr == null)
			return;
		String[] names = { JCSRJNI.STORE_MY_NAME, JCSRJNI.STORE_OTHER_PEOPLE_NAME,
				JCSRJNI.STORE_CA_NAME, JCSRJNI.STORE_ROOT_NAME };
		for (int i = 0; i < names.length; i++)
		{
			ArrayList<Object> list = new ArrayList<Object>();
			try
			{
				jcsr.getListCertBodies(names[i], JCSRJNI.CERT_SYSTEM_STORE_CURRENT_USER, list);
			}
			catch (Throwable e)
			{
				System.out.println(e.toString());
			}
			for (Object o : list)
			{
				if (o instanceof X509Certificate)
				{
					X509Certificate cert = (X509Certificate)o;
					// The keys of the MY store stay in the CryptoAPI containers.
					cats[i].add(cert, getPrincipalName(cert.getSubjectX500Principal()), names[i],
							i == PERSONAL, null, null);
				}
			}
		}
	}

	/** Lists the card readers; a reader is enabled while a card is present in it. */
	private void loadTerminals()
	{
		Vector<String> names = new Vector<String>();
		Vector<String[]> params = new Vector<String[]>();
		try
		{
			for (CardTerminal terminal : TerminalFactory.getDefault().terminals().list())
			{
				boolean present = false;
				try
				{
					present = terminal.isCardPresent();
				}
				catch (Exception e)
				{
				}
				names.add(terminal.getName());
				params.add(new String[] { String.valueOf(present), terminal.getName() });
			}
		}
		catch (Exception e)
		{
			// No PC/SC service: no readers.
		}
		terminalsVector = names;
		terminalParams = params.toArray(new String[0][]);
	}

	/** The selected row of the current tab, or -1 after telling the user to pick one. */
	private int selectedRow()
	{
		int row = tables[jTabbedPane.getSelectedIndex()].getSelectedRow();
		if (row < 0)
			JOptionPane.showMessageDialog(this, resources.getString("msg.noSelection"),
					resources.getString("title"), JOptionPane.INFORMATION_MESSAGE);
		return row;
	}

	/** Opens the viewer for the selected certificate. */
	public void actionView()
	{
		int row = selectedRow();
		if (row < 0)
			return;
		Category cat = categories[jTabbedPane.getSelectedIndex()];
		try
		{
			CertViewDialog view = new CertViewDialog(new JFrame(), true);
			view.setCertificate(cat.certs.get(row), cat.priv.get(row), false);
			if (cat.priv.get(row) && cat.chains.get(row) != null)
				view.setCertChain(cat.chains.get(row));
			view.setVisible(true);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(this, e.toString(), resources.getString("title"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Makes the selected certificate the chosen one and hides the window. */
	public void actionSelect()
	{
		int row = selectedRow();
		if (row < 0)
			return;
		selectedCertificate = categories[jTabbedPane.getSelectedIndex()].certs.get(row);
		setVisible(false);
	}

	/** Hides the window without a choice. */
	public void actionClose()
	{
		selectedCertificate = null;
		setVisible(false);
	}

	/**
	 * Exports the selected certificate: with its private key to a .pfx file when there is one and
	 * the user asks for it, otherwise to a .cer file.
	 */
	public void actionExport()
	{
		int row = selectedRow();
		if (row < 0)
			return;
		Category cat = categories[jTabbedPane.getSelectedIndex()];
		X509Certificate cert = cat.certs.get(row);
		PrivateKey key = cat.keys.get(row);
		try
		{
			int answer = JOptionPane.NO_OPTION;
			if (key != null)
				answer = JOptionPane.showConfirmDialog(this, resources.getString("export.key"),
						resources.getString("export.title"), JOptionPane.YES_NO_CANCEL_OPTION);
			if (answer == JOptionPane.YES_OPTION)
				exportPfx(cert, key, cat.chains.get(row));
			else if (answer == JOptionPane.NO_OPTION)
				exportCer(cert);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(this, e.toString(), resources.getString("export.error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The .cer wizard: CerDialog, then EndingDialog, then the DER certificate.
	 * 
	 * @return true when the file was written.
	 */
	boolean exportCer(final X509Certificate cert) throws Exception
	{
		if (!SwingUtilities.isEventDispatchThread())
			return onEdt(() -> exportCer(cert));
		CerDialog cerDialog = new CerDialog(new JFrame(), true);
		cerDialog.setParent(this);
		cerDialog.setLocationRelativeTo(null);
		cerDialog.setVisible(true);
		String fileName = CerDialog.getFileName();
		if (cerDialog.isCanceled() || !confirm(fileName, "format.cer", cert))
			return false;
		try (OutputStream out = new FileOutputStream(fileName))
		{
			out.write(cert.getEncoded());
		}
		return true;
	}

	/**
	 * The .pfx wizard: PasswDialog (its Next opens PfxDialog), then EndingDialog, then a PKCS#12
	 * file with the key and its chain, protected by the password given under "*.pfx".
	 * 
	 * @return true when the file was written.
	 */
	boolean exportPfx(final X509Certificate cert, final PrivateKey key, final Certificate[] chain)
			throws Exception
	{
		if (!SwingUtilities.isEventDispatchThread())
			return onEdt(() -> exportPfx(cert, key, chain));
		// The password PasswDialog puts into listPw also shows that this run went through.
		listPw.remove("*.pfx");
		showPasswDialog(new JFrame(), "*.pfx");
		String pw = listPw.get("*.pfx");
		String fileName = PfxDialog.getPfxFileName();
		if (PasswDialog.isCanceled() || pw == null || !confirm(fileName, "format.pfx", cert))
			return false;
		KeyStore ks = KeyStore.getInstance("PKCS12", "AMB");
		ks.load(null, null);
		ks.setKeyEntry(getPrincipalName(cert.getSubjectX500Principal()), key, pw.toCharArray(),
				chain == null || chain.length == 0 ? new Certificate[] { cert } : chain);
		try (OutputStream out = new FileOutputStream(fileName))
		{
			ks.store(out, pw.toCharArray());
		}
		return true;
	}

	/**
	 * Runs a wizard on the event dispatch thread and waits for it. Off that thread a modal
	 * dialog's setVisible returns as soon as the dialog hides, and PasswDialog hides itself before
	 * it opens PfxDialog.
	 */
	private static boolean onEdt(Callable<Boolean> wizard) throws Exception
	{
		FutureTask<Boolean> task = new FutureTask<Boolean>(wizard);
		SwingUtilities.invokeLater(task);
		try
		{
			return task.get();
		}
		catch (ExecutionException e)
		{
			if (e.getCause() instanceof Exception)
				throw (Exception)e.getCause();
			throw e;
		}
	}

	/** Shows the summary in EndingDialog; true on OK. */
	private boolean confirm(String fileName, String format, X509Certificate cert)
	{
		EndingDialog endingDialog = new EndingDialog(new JFrame(), true);
		endingDialog.setText(resources.getString("summary.file") + ": " + fileName + "\n"
				+ resources.getString("summary.format") + ": " + resources.getString(format) + "\n"
				+ resources.getString("summary.subject") + ": "
				+ cert.getSubjectX500Principal().getName());
		endingDialog.setVisible(true);
		return !endingDialog.isCanceled();
	}

}
