/*
 * Declares the Java side of a native certificate, signing and key library, and loads that library
 * when an object is constructed. The no-argument constructor checks the per-user library file
 * against a SHA-1 digest fixed for the JVM's architecture, has JCSRLibrary write the bundled copy
 * out, and checks the digest again before System.load. If extraction fails, it tries the numbered
 * constructor up to five times, and it throws if nothing loads. Most other methods are native, or
 * thin wrappers that fill in defaults and forward to one. Native key handles travel inside
 * PublicKey objects into signHash and signData.
 */
package com.ixvolix.pki.jcsr.csp;

import com.ixvolix.util.Hex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.AccessController;
import java.security.KeyException;
import java.security.MessageDigest;
import java.security.PrivilegedAction;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.UUID;

public class JCSRJNI
{
	static public final int CRYPTUI_SELECT_ISSUEDTO_COLUMN = 0x00000001;
	static public final int CRYPTUI_SELECT_ISSUEDBY_COLUMN = 0x00000002;
	static public final int CRYPTUI_SELECT_INTENDEDUSE_COLUMN = 0x00000004;
	static public final int CRYPTUI_SELECT_FRIENDLYNAME_COLUMN = 0x00000008;
	static public final int CRYPTUI_SELECT_LOCATION_COLUMN = 0x00000010;
	static public final int CRYPTUI_SELECT_EXPIRATION_COLUMN = 0x00000020;
	
	// Windows store names
	public static final String STORE_MY_NAME = "MY";
	public static final String STORE_ROOT_NAME = "ROOT";
	public static final String STORE_CA_NAME = "CA";
	public static final String STORE_OTHER_PEOPLE_NAME = "ADDRESSBOOK";

	// System store
	static public final int CERT_SYSTEM_STORE_CURRENT_USER = 65536;
	static public final int CERT_SYSTEM_STORE_LOCAL_MACHINE = 131072;
	static public final int CERT_SYSTEM_STORE_CURRENT_SERVICE = 262144;
	static public final int CERT_SYSTEM_STORE_SERVICE = 327680;
	static public final int CERT_SYSTEM_STORE_USERS = 393216;
	static public final int CERT_SYSTEM_CURRENT_USER_GROUP_POLICY = 458752;
	static public final int CERT_SYSTEM_LOCAL_MACHINE_GROUP_POLICY = 524288;
	static public final int CERT_SYSTEM_STORE_LOCAL_MACHINE_ENTERPRISE = 589824;
	
	//CONTAINERTYPE
    public static final int CRYPT_EXPORTABLE = 0x00000001;
    public static final int CRYPT_USER_PROTECTED  = 0x00000002;
	public static final int CRYPT_MACHINE_KEYSET = 0x00000020;
	public static final int CRYPT_USER_KEYSET = 0x00001000;
   
	// KEYSPEC
    public static final int AT_SIGNATURE = 2;
    public static final int AT_KEYEXCHANGE = 1;
	
	public int lastError = 0;
	public int lastWindowsError = 0;

	/**
	 * Every native method below needs the library loaded by a constructor first, or the call fails
	 * with UnsatisfiedLinkError. The synchronized ones are serialized per JCSRJNI instance.
	 */
	public native synchronized byte[] getListCert(String providerName, String providerID, String containerName, int siteCode) throws IllegalArgumentException, NullPointerException;
	public native synchronized byte[] getCertByThumbprint(String _storename, String _thumbprint);
	public native synchronized byte[] getCertByKeyIdentifier(String _storename, byte[] keyid);
	public native byte[] getCertByKeyIdentifier2(String _storename, int _sysStore, byte[] keyid);
	public native synchronized byte[] hash(byte[] masdata,byte[] certificat);
	public native synchronized byte[] sign(byte[] masdata,byte[] certificat, String HASH) throws IllegalArgumentException, NullPointerException;
	public native byte[] sign2(byte[] masdata,byte[] certificat, int hashtype,String cspName);
	public native boolean verify2(byte[] masdata,byte[] signature,byte[] certificat, int hashtype);
	/**
	 * Forwards to the native three-argument sign with a null hash name.
	 */
	public synchronized byte[] sign(byte[] masdata,byte[] certificat) throws IllegalArgumentException, NullPointerException
	{
		return sign(masdata,certificat,null);
	}
	public native synchronized boolean verify(byte[] masdata,byte[] signature,byte[] certificat) throws IllegalArgumentException, NullPointerException;
	public native synchronized byte[] signPKCS7(byte[] masdata, byte[] certificat, String detached) throws IllegalArgumentException, NullPointerException;
	/**
	 * Each signPKCS7 overload picks a different native entry point. This one handles a hash type
	 * without usePSS; the two below add usePSS, with and without a hash type.
	 */
	public synchronized byte[] signPKCS7(byte[] masdata, byte[] certificat,int hashtype, String detached)
	{
		return signPKCS7H(masdata,certificat,hashtype,detached);
	};
	private synchronized native byte[] signPKCS7H(byte[] masdata, byte[] certificat,int hashtype, String detached);
	
	public synchronized byte[] signPKCS7(byte[] masdata, byte[] certificat, String detached, boolean usePSS)
	{
		return signPKCS7AD(masdata,certificat,detached, usePSS);
	};
	
	public synchronized byte[] signPKCS7(byte[] masdata, byte[] certificat, String detached, boolean usePSS,int hashtype)
	{
		return signPKCS7ADH(masdata,certificat,detached, usePSS,hashtype);
	};
	private synchronized native byte[] signPKCS7AD(byte[] masdata, byte[] certificat, String detached, boolean usePSS);
	private synchronized native byte[] signPKCS7ADH(byte[] masdata, byte[] certificat, String detached, boolean usePSS,int hashtype);
	public synchronized byte[] signPKCS7(byte[] masdata, byte[] certificat) throws IllegalArgumentException, NullPointerException
	{
		// An empty string, not null, is passed as the detached argument.
		return signPKCS7(masdata, certificat,"");
	}
	public native synchronized boolean verifyPKCS7(byte[] masdata,byte[] certificat) throws IllegalArgumentException, NullPointerException;
	public native synchronized boolean importPFX(String storename,byte[] masdata,String containername,int permission) throws IllegalArgumentException, NullPointerException;
	public native synchronized byte[] encryptPkcs7(byte[] masdata,byte[] certificat);
	public native synchronized byte[] decryptPkcs7(byte[] masdata,byte[] certificat, String containername);
	public native synchronized byte[] encryptDH(byte[] key, byte[] Vektor, byte[]clientKey, String containername);
	public native synchronized byte[] decryptDH(byte[] key, byte[] Vektor,byte[] clientKey, String containername);
	public native synchronized String ngetMSProviders();
	
	public native synchronized String getSCCspProviders();
	public native synchronized String createRequest( String name, int keytype, String providername, String containername, String hashalg,boolean hw, boolean machine);
	
	public native synchronized boolean installCertificate(String nMessage);
	public native boolean installCertificate2(byte[] cert_holder,int userType, String container);
	
	public native int[] Pkcs11GetSlotList(boolean accessibleSlot);
	public native String[] Pkcs11GetConteiners(int slot);
	public native int    Pkcs11OpenSession(int slot, int permission);
	public native boolean Pkcs11CloseSession(int slot);
	public native boolean Pkcs11Login(int slot, int type, String pin);	
	public native boolean Pkcs11Logout(int slot);	
	public native byte[] Pkcs11ExportObject(int slot, String label, boolean isPrivate);
	public native boolean Pkcs11ImportObject(int slot, String label, byte[] key, byte[] cert );
	
    public boolean deleteCert(byte[] blob)
    {
    	// Uses the "MY" store, the same value as STORE_MY_NAME, with the current-user system
    	// store.
    	return deleteCert(blob,"MY",CERT_SYSTEM_STORE_CURRENT_USER);
    }
    
    public native boolean deleteCert(byte[] blob,String _storename, int _storetype	);
    public native Cert[] getListCertStructures(String _storename,int _systemtype);
    public native CertFull[] getListCertStructuresFull(String _storename,int _systemtype);
    /**
     * Created lazily on the first addCertificate call and reused afterwards. Nothing guards that
     * first creation against concurrent calls.
     */
    private CertificateFactory cf = null;
    /**
     * Parses bytes as one X.509 certificate and appends it to v. Any failure, including a
     * NullPointerException from null bytes, is swallowed and leaves v unchanged.
     */
    private void addCertificate(byte[] bytes, ArrayList v)
	{
    	try
    	{
    		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    		if (cf == null)
    		{
    			cf = CertificateFactory.getInstance("X.509");
    		}
    		X509Certificate cert = (X509Certificate) cf.generateCertificate(bais);
    		v.add(cert);
    	}
    	catch (CertificateException e)
    	{
    	}
    	catch (Throwable e)
    	{
    	}
	}
   
    public native void getListCertBodies(String _storename,int _systemtype, ArrayList certs);
    public native String createRequest2( String name,
			int keytype,
			int keyusage,
			int permission,
			String providerName,
			String containerName,
			String hashName ,boolean PKCS10andPKCS7,boolean contType,
			boolean machinekey, boolean delcontail);
	private native int ExportPFX(String container, int permission,String outPath,String password);
    /**
     * Returns the native status code unchanged.
     */
    public int allExportPFX(String container, int permission,String outPath,String password)
    {
    	return ExportPFX(container, permission,outPath, password);
    }
    public int exportToPFX(String container, int permission,String thumbprint,String outPath,String password)
    {
    	// Same as allExportPFX, but the native call also receives the certificate thumbprint.
    	return this.ExportPFXByThumbPrint(container, permission,thumbprint,outPath, password);
    }
    private  native int ExportPFXByThumbPrint(String container,int permission,String thumbprint,String outPath,String password);
    
	

    public native int ImportPFX(String containerName,int localORUser,String pfxPath,String password); 
    public int allImportPFX(String containerName,int localORUser,String pfxPath,String password)
    {
    	return this.ImportPFX(containerName, localORUser, pfxPath, password);
    }
    public native boolean closesession(byte[] szSession);

    public native KeyPair generateKeyPair(int providerType, String providerName, int keySpec, String containerName, 
    		int keyLength, boolean exportable);
    public native KeyPair getKeyPair(int providerType, String providerName, int keyNumber, String containerName, 
    		int keyLength, boolean exportable);
    
    /**
     * Builds a fresh container name from a random UUID in braces, 38 characters in all, and calls
     * the native generateKeyPair with a null provider name and exportable set to true. keyNumber
     * is passed as keySpec.
     */
    public KeyPair generateKeyPair(int providerType, int keyNumber, int keyLength)
    {
    	String containerName= "{"+UUID.randomUUID().toString()+"}";
    	return this.generateKeyPair(providerType, null, keyNumber, containerName, keyLength, true) ;
    	
    }
    public native  void installCertificate3(String providerName,
										   String containerName,
 										   byte[] RequestMessage,
 										   int sysStore,
 										   long hCryptProv,
 										   long hCryptKey);
 										   	
    protected static native void cleanUp(long hCryptProv, long hCryptKey);
    protected static native String getKeyType(long hCryptKey);
    protected static native String getContainerName(long hCryptProv);
    protected static native byte[] getPublicKeyBlob(long hCryptKey) throws KeyException;
    public byte[] signHash(boolean crypothick, byte[] hash, int typeHash,String contailo, PublicKey key)
    {
    	// Unpacks the native provider and key handles from key; a null key throws
    	// NullPointerException.
    	return this.signHash(crypothick, hash,typeHash, contailo, key.hCryptProv,key.hCryptKey);
    }
    private native byte[] signHash(boolean crypothick, byte[] hash, int typeHash,String contailo, long hCryptProv,long hCryptKey);
    public byte[] signData(byte[] rawData,String alg, PublicKey key)
    {
    	// cryptothick is false only when alg contains "RSA", and the check is case-sensitive:
    	// "SHA256withRSA" gives false, while "sha256withrsa" gives true.
    	boolean cryptothick = false;
    	if(!alg.contains("RSA"))
    	{
    		cryptothick = true;
    	}
    	
    	// The full array length is always passed, so the whole of rawData is signed; null rawData
    	// or alg throws NullPointerException.
    	return this.signData(cryptothick, rawData, rawData.length, alg,key.hCryptProv, key.hCryptKey);
    }
    public native byte[] signData(boolean cryptothick, byte[] rawData,int len, String oid,long hCryptProv,long hCryptKey );
    /**
     * Must name the same directory as JCSRLibrary.path, because JCSRLibrary writes the library
     * there and the constructors load it from this path.
     */
    private static final String pathLib = System.getProperty("user.home")+
    		 				 File.separator+
    		 				 "Application Data" +
    		 				 File.separator  +
    		 				 "AMB"+
    		 				 File.separator+
    		 				 "lib"+
    		 				 File.separator;
    /**
     * Read once at class initialization. If the property is absent, equals is called on null and
     * class initialization fails.
     */
    private static final boolean is_x64 = System.getProperty("sun.arch.data.model").equals("64");
    /**
     * Expected SHA-1 digests in hex for each architecture; they are compared case-insensitively
     * with Hex.encode output.
     */
    private static final String crc_x64 = "0EC410DB7AEDEF6A2DF0409DD05CE9FE636074D7";
    private static final String crc_x32 = "2D345C93C7FCC2B655FFD727E3D26035DE999EDC";

    public static final int HASH_TYPE_G34311 = 32850;
    public static final int HASH_TYPE_SHA1 = 32772;
    public static final int HASH_TYPE_SHA_256 = 32780;
    public static final int HASH_TYPE_SHA_384 = 32781;
    public static final int HASH_TYPE_SHA_512 = 32782;
	
    public JCSRJNI() throws RuntimeException
    {
    	// doPrivileged lets the file checks, extraction and System.load run with this class's own
    	// permissions. A false result becomes the RuntimeException below.
    	boolean loaded = AccessController.doPrivileged(new PrivilegedAction<Boolean>()
    	{
    		public Boolean run()
    		{
		    	String libraryName = pathLib + "JCSRJNI";
				// For example, a 64-bit JVM gives pathLib + "JCSRJNIx64.dll".
				if(is_x64) libraryName +="x64.dll";
				else libraryName += "x32.dll";
				
				// stays true unless a bad copy could be neither deleted nor renamed
				boolean deleted = true;
				boolean complete = false;
				
				try
				{
					File f_file = new File(libraryName);
			    	if (f_file.exists())
					{
						FileInputStream fis = new FileInputStream(f_file);
				        // Find out the correct buffer size
			            int nFileSize = fis.available();
			            // available() can report 0. The size only sets the chunk size, since the
			            // loop reads until end of stream.
			            if (nFileSize < 1)
			                nFileSize = 32 * 1024;
				            
						byte[] binary = new byte[nFileSize];
			            int count;
			            ByteArrayOutputStream baos = new ByteArrayOutputStream();
		                while ((count = fis.read(binary)) != -1)
		                {
		                        baos.write(binary, 0, count);
		                }
		                byte[] bytes = baos.toByteArray();
			                               
						baos.close();
						fis.close();

						MessageDigest digest = MessageDigest.getInstance("SHA1");
		                String crcLibrary = Hex.encode(digest.digest(bytes));

						if (is_x64 && crcLibrary.equalsIgnoreCase(crc_x64))
						{
							complete = true;
						}
						else if (!is_x64 && crcLibrary.equalsIgnoreCase(crc_x32))
						{
							complete = true;
						}
						else 
						{
							// A file whose digest matches neither expected value is deleted, or
							// renamed to .bak if deletion fails.
							try
							{
								deleted = f_file.delete();
							}
							catch (Exception e) {}
							if (!deleted)
							{
			            		deleted = f_file.renameTo(new File(libraryName +".bak"));
							}
						}
					}
					else 
					{
		                // create the library directory if it is missing
		                File fp = new File(pathLib);
		                if (!fp.exists())
		                    fp.mkdirs();
					}
				} 
				catch (Throwable throwable)
				{
					// Any read or digest failure counts the existing file as unusable.
					complete = false;
				}
				
				// Holds on every path above, because deleted is false only after a mismatch, where
				// complete is also false. So the bundled copy is always written out before
				// loading.
				if (deleted || !complete)
				{
					try
					{
						synchronized (this)
						{
							JCSRLibrary jCSRLibrary = JCSRLibrary.getInstance(is_x64);
							jCSRLibrary.extractFromJar(is_x64);
							// complete marks a successful extraction. If the digest check below
							// then fails, the fallback loop is skipped and the constructor throws.
							complete = true;
						}
					}
					catch (Throwable throwable) {}	
					if (complete)
					{
				    	try
						{
							if (hasExpectedHash(libraryName))
							{
								// Loads only a file whose digest matches, so a damaged extraction
								// is never handed to System.load.
								System.load(libraryName);
								return true;
							}
						}
						catch (Throwable e)
						{
							// A load error whose text contains "platform" ends the whole action
							// immediately. Other load errors fall through to return false.
							if (e.toString().indexOf("platform") != -1)
							{
								throw new RuntimeException(e.getMessage());
							}
						}
					}
				}
				// Runs only when extraction itself threw.
				if (!complete)
				{
					// fall back to the numbered library copies
					for (int attempt = 1; attempt < 6; attempt++)
					{
						try
						{
							// Each attempt uses attempt numbers 1 to 5. A new JCSRJNI is built
							// only for its loading side effect and then discarded; the first one
							// that does not throw ends the search.
							new JCSRJNI(attempt);
							return true;
						}
						catch (Exception e) {}
					}
				}
				return false;
    		}
    	}).booleanValue();
    	if (!loaded)
    	{
    		throw new RuntimeException("Error loading JNI library");
    	}
   }
    
    
    /**
     * attempt reaches only the JCSRLibrary constructor. If the singleton already exists, it is
     * ignored and the same file is written again. The digest check and the load always use the
     * unnumbered path.
     */
    public JCSRJNI(int attempt)throws RuntimeException
    {
    	String libraryName = pathLib + "JCSRJNI";
		if(is_x64) libraryName +="x64.dll";
		else libraryName += "x32.dll";
		File f_file = new File(libraryName);
		
		boolean deleted = false;
		boolean complete = false;
		
    	if (f_file.exists())
		{
			try
			{
				FileInputStream fis = new FileInputStream(f_file);
		        // Find out the correct buffer size
	            int nFileSize = fis.available();
	            if (nFileSize < 1)
	                nFileSize = 32 * 1024;
		            
				byte[] binary = new byte[nFileSize];
	            int count;
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while ((count = fis.read(binary)) != -1)
                {
                        baos.write(binary, 0, count);
                }
                byte[] bytes = baos.toByteArray();
	                               
				baos.close();
				fis.close();

				MessageDigest digest = MessageDigest.getInstance("SHA1");
                String crcLibrary = Hex.encode(digest.digest(bytes));

				if (is_x64 && crcLibrary.equalsIgnoreCase(crc_x64))
				{
					complete = true;
				}
				else if (!is_x64 && crcLibrary.equalsIgnoreCase(crc_x32))
				{
					complete = true;
				}
				else 
				{
					try
					{
						deleted = f_file.delete();
					}
					catch (Exception e) {}
					if (!deleted)
					{
	            		deleted = f_file.renameTo(new File(libraryName +".bak"));
					}
				}
			}
			catch (Exception e)
			{
				complete = false;
				System.out.println(attempt + " " + e.toString());
			}
		}
		else 
		{
            // create the library directory if it is missing
            File fp = new File(pathLib);
            if (!fp.exists())
                fp.mkdirs();
		}
		
		try
		{
	    	// Unlike the no-argument constructor, extraction happens here only when the existing
	    	// file was missing or did not match.
	    	if (!complete)
			{
				synchronized (this)
				{
					JCSRLibrary jCSRLibrary = JCSRLibrary.getInstance(attempt,is_x64);
					jCSRLibrary.extractFromJar(is_x64);
					complete = true;
				}
			}
		}
		catch (Throwable e) 
		{System.out.println(e.toString());}	
		// A mismatch throws, and the caller's loop moves on to the next attempt number.
		if (!hasExpectedHash(libraryName))
		{
			throw new RuntimeException("Error loading JNI library");
		}
		System.load(libraryName);
   }

    /**
     * Reads the whole file in 32 KB chunks, closes it even if a read fails, and compares its SHA-1
     * hex digest with the value for the current architecture. Any exception, such as a missing
     * file, yields false.
     */
    private static boolean hasExpectedHash(String libraryName)
    {
    	try
    	{
    		FileInputStream fis = new FileInputStream(libraryName);
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    		try
    		{
    			byte[] binary = new byte[32 * 1024];
    			int count;
    			while ((count = fis.read(binary)) != -1)
    			{
    				baos.write(binary, 0, count);
    			}
    		}
    		finally
    		{
    			fis.close();
    		}
    		MessageDigest digest = MessageDigest.getInstance("SHA1");
    		String crcLibrary = Hex.encode(digest.digest(baos.toByteArray()));
    		return crcLibrary.equalsIgnoreCase(is_x64 ? crc_x64 : crc_x32);
    	}
    	catch (Exception e)
    	{
    		return false;
    	}
    }
}
