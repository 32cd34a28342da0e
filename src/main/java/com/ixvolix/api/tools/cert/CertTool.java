/*
 * Gives callers, or a standalone run through main, access to certificates, stores, card terminals
 * and passwords held by one static CertDialog shared by all instances. getCertificates points this
 * tool's fields at the dialog's maps and table for one category. isPrivateKey, getCertificate and
 * getAliases read those fields, so getCertificates, directly or through getAliases, must run first
 * for the category wanted. Password setters write into the dialog's password map and refresh the
 * dialog. When the tool is started through main, a static flag makes select and close end the
 * process.
 */
package com.ixvolix.api.tools.cert;

import com.ixvolix.security.provider.AMBProvider;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Vector;

public class CertTool
{

	/**
	 * The Enum CertType.
	 */
	public enum CertType
	{

		/** cert type: PERSONAL. */
		PERSONAL,
		/** cert type: OTHER. */
		OTHER,
		/** cert type: ROOT_CA. */
		ROOT_CA,
		/** cert type: SUB_CA. */
		SUB_CA
	};

	/**
	 * Only in client mode does select show the dialog and getActiveCardTerminal return the
	 * dialog's terminals; otherwise they return null and an empty vector.
	 */
	private boolean isClient = false;

	/**
	 * This is shared by all instances. The no-argument constructor always replaces it, disposing the
	 * old one; the boolean constructor creates one only when none exists.
	 */
	private static CertDialog dialog;

	private boolean useWindows = true;

	/**
	 * These four maps and certTable point at the dialog's own objects for the category last chosen
	 * in getCertificates; they are reassigned on each call, not copied.
	 */
	private HashMap<Integer, Integer> listCertHash;

	private HashMap<Integer, X509Certificate> listCerts;

	private HashMap<Integer, Boolean> listPriv;

	private HashMap<Integer, PrivateKey> listPrivKey;

	private String[][] certTable;

	public CertTool()
	{
		// Registers the AMB provider at the highest priority if it is absent, then replaces the
		// shared dialog; any failure is rethrown unchecked, carrying only the exception text.
		isClient = true;
		try
		{
			if (Security.getProvider("AMB") == null)
				Security.insertProviderAt(new AMBProvider(), 1);
			if (dialog != null)
				dialog.dispose();
			dialog = new CertDialog(isClient, useWindows);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.toString());
		}
	}

	public CertTool(boolean isClient)
	{
		this.isClient = isClient;
		try
		{
			if (Security.getProvider("AMB") == null)
			{
				Security.insertProviderAt(new AMBProvider(), 1);
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.toString());
		}
		try
		{
			if (dialog == null)
				dialog = new CertDialog(isClient, useWindows);
			// The shared dialog is shown at once in client mode and hidden otherwise.
			dialog.setVisible(isClient);
		}
		catch (java.lang.Exception e)
		{
			throw new RuntimeException(e.toString());
		}
	}

	public void close()
	{
		try
		{
			dialog.dispose();
			// Only a tool started through main also ends the JVM here.
			if (main)
				System.exit(0);
		}
		catch (Throwable e)
		{
		}
	}

	public Vector<X509Certificate> getCertificates(CertType type)
			throws CertificateException
	{
		listCerts = null;
		switch (type)
		{
		case PERSONAL:
			listCertHash = dialog.listCertHashPersonal;
			listCerts = dialog.listCertsPersonal;
			listPriv = dialog.listPrivPersonal;
			listPrivKey = dialog.listPrivKeyPersonal;
			certTable = dialog.certPersonal;
			break;
		case OTHER:
			listCertHash = dialog.listCertHashOtherUsers;
			listCerts = dialog.listCertsOtherUsers;
			listPriv = dialog.listPrivOtherUsers;
			listPrivKey = dialog.listPrivKeyOtherUsers;
			certTable = dialog.certOtherUsers;
			break;
		case ROOT_CA:
			listCertHash = dialog.listCertHashRootCA;
			listCerts = dialog.listCertsRootCA;
			listPriv = dialog.listPrivRootCA;
			listPrivKey = dialog.listPrivKeyRootCA;
			certTable = dialog.certRootCA;
			break;
		// SUB_CA has no case and lands here; listCerts is already null by then, while the other
		// fields keep the values of an earlier call.
		default:
			throw new CertificateException("Not supported cert type: " + type);
		}

		Vector<X509Certificate> certificates = new Vector<X509Certificate>();
		// The order of the result follows the HashMap's key iteration.
		for (Object key : listCerts.keySet())
		{
			certificates.add(listCerts.get(key));
		}
		return certificates;
	}

	public X509Certificate select() throws java.io.IOException
	{
		if (!isClient)
			return null;
		// Shows the dialog and polls until it is hidden, so the calling thread blocks until the
		// user closes it.
		dialog.setVisible(true);
		while (dialog.isVisible())
		{
		}
		try
		{
			// Under main the process ends here; otherwise the dialog's selected certificate is
			// returned, and any error yields null.
			if (main)
			{
				System.exit(0);
				return null;
			}
			else
				return dialog.getSelectedCertificate();
		}
		catch (Throwable e)
		{
			return null;
		}
	}

	static boolean main = false;

	public static void main(String args[])
	{
		main = true;
		try
		{
			new CertTool();
			dialog.setVisible(true);
			while (dialog.isVisible())
			{
			}
		}
		catch (java.lang.Exception e)
		{
			System.out.println(e.toString());
		}
		finally
		{
			System.exit(0);
		}
	}

	public Vector<String> getActiveStores()
	{
		return dialog.activeStoreNames;
	}

	public Vector<String> getActiveCardTerminal()
	{
		if (isClient)
		{
			return dialog.terminalsVector;
		}
		else
		{
			return new Vector<String>();
		}
	}

	public Vector<String> getEnableCardTerminals()
	{
		String[][] terminals = dialog.terminalParams;
		int size = terminals.length;
		Vector<String> v = new Vector<String>();
		for (int i = 0; i < size; i++)
		{
			// Each row holds an enabled flag in column 0 and a name in column 1, and only rows
			// whose flag is exactly the string true add their name.
			if (terminals[i][0].equals("true"))
			{
				v.add(terminals[i][1]);
			}
		}
		return v;
	}

	public boolean isPrivateKey(X509Certificate cert)
	{
		// getIndex gives the certificate's zero-based position in listCerts.values() iteration, or
		// -1 when it is absent, and that position is then used as the key into listPriv.
		int num = getIndex(cert);
		if (num == -1)
		{
			return false;
		}
		else
		{
			return (listPriv.get(num)).booleanValue();
		}
	}

	private int getIndex(X509Certificate cert)
	{
		int num = 0;
		boolean find = false;
		for (Object c : listCerts.values())
		{
			if (c.equals(cert))
			{
				find = true;
				break;
			}
			num++;
		}
		if (find)
		{
			return num;
		}
		else
		{
			return -1;
		}
	}

	public void setPKCS12Password(String pw) throws java.io.IOException
	{
		if (dialog.listPw.containsKey("User-Level PKCS12"))
		{
			dialog.listPw.remove("User-Level PKCS12");
		}
		// The password is stored under the fixed key User-Level PKCS12, and the refresh makes the
		// dialog reload with it.
		dialog.listPw.put("User-Level PKCS12", pw);
		dialog.actionRefresh();
	}

	public void setFTokenPassword(char[] pw) throws java.io.IOException
	{
		if (dialog.listPw.containsKey("FToken"))
		{
			dialog.listPw.remove("FToken");
		}
		dialog.listPw.put("FToken", new String(pw));
		dialog.actionRefresh();
	}

	public void setStoresPassword(HashMap<String, String> storesPasswords)
			throws java.io.IOException
	{
		// Replaces the whole map, dropping PKCS12 and FToken entries set earlier, and keeps the
		// caller's map object itself.
		dialog.listPw = storesPasswords;
		dialog.actionRefresh();
	}
	
	public X509Certificate getCertificate(CertType type, String alias)
			throws CertificateException
	{
		// The alias's position in getAliases order is used as the key into listCerts; when no
		// alias matches, n ends equal to the alias count.
		Vector<String> aliases = getAliases(type);
		int n = 0;
		for (String s : aliases)
		{
			if (s.equals(alias))
			{
				break;
			}
			n++;
		}
		return listCerts.get(n);
	}

	public Vector<String> getAliases(CertType type) throws CertificateException
	{
		// Called only to load certTable and the other fields for this type.
		getCertificates(type);
		Vector<String> v = new Vector<String>();
		int size = certTable.length;
		for (int i = 0; i < size; i++)
		{
			// Column 3 of each table row holds the alias.
			v.add(certTable[i][3]);
		}
		return v;
	}

}
