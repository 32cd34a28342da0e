/*
 * Gathers static helpers for X.509 certificates: checking a PKCS#7 signature against the signer
 * whose subject key identifier matches a given one, reading certificate fields and key-usage bits,
 * loading certificates from PEM/Base64 or DER bytes, and finding an e-mail address, a named DN
 * field or a directory attribute. CRLs come by two paths. loadCRL downloads every URI in the
 * distribution points extension and returns all of them. getCRL runs a timed TaskCRL per URL and
 * stops at the first CRL whose issuer and authority key identifier match, reporting revocation and
 * freshness as an integer code in ReturnedCRLStructure. Many methods report failure through codes
 * or null instead of exceptions, and loadCRL and the TaskCRL constructors set JVM-wide proxy
 * system properties.
 */
package com.ixvolix.pki;

import com.ixvolix.asn1.ASN1OctetString;
import com.ixvolix.asn1.ASN1PrintableString;
import com.ixvolix.asn1.ASN1SequenceOf;
import com.ixvolix.asn1.ASN1Set;
import com.ixvolix.asn1.ASN1Tools;
import com.ixvolix.security.crypto.pkcs.pkcs7.PKCS7;
import com.ixvolix.security.crypto.pkcs.pkcs7.SignerInfo;
import com.ixvolix.util.Base64;
import com.ixvolix.util.Hex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.Principal;
import java.security.Security;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.crypto.spec.IvParameterSpec;
import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.HttpsURLConnection;

import sun.security.util.DerValue;
import sun.security.x509.CRLDistributionPointsExtension;
import sun.security.x509.DistributionPoint;
import sun.security.x509.GeneralName;
import sun.security.x509.GeneralNameInterface;
import sun.security.x509.GeneralNames;
import sun.security.x509.RFC822Name;
import sun.security.x509.SubjectAlternativeNameExtension;
import sun.security.x509.X509CRLImpl;
import sun.security.x509.X509CertImpl;

/*Класс для работы с цифровыми сертификатами.
 *Дополняет стандартный класс java.security.cert.X509Certificate
 *
*/
public class PKIUtils implements Serializable {
	
	
	private static final long serialVersionUID = 1L;

	

	
	/**
	 * An eight-byte all-zero IV is one triple-DES block; PADDING is also one full block, a 0x80
	 * marker byte followed by seven zeros.
	 */
	final static byte[]	iv = new byte[]{0,0,0,0,0,0,0,0};
	final static byte[] PADDING = new byte[] { (byte) 0x80, 0, 0, 0, 0, 0, 0, 0 };
	static IvParameterSpec ivSpec = new IvParameterSpec(iv);
	
	/**
	 * 24 bytes is three 8-byte DES keys; 8 is the triple-DES block size in bytes.
	 */
	final static int TDES_KEY_LENGTH = 24;
	final static int TDES_BLOCK_SIZE = 8;
	
	/**
	 * Converts the text inputs for the byte-array overload. Each conversion failure has its own
	 * code: 6 for bad Base64 in the signature, 7 for a bad hex key id, 8 for a failed text
	 * encoding. A null signature gives 1 and a null key id gives 2 before any decoding. The text
	 * is turned into windows-1251 bytes, so it verifies only if those same bytes were signed.
	 */
	public static int verifyPkcs7Sign(final String data, final String signBase64,final String subjectKeyIdentifier){
		if(signBase64 == null) return 1;
		if(subjectKeyIdentifier == null) return 2;
		
		byte[] signBytes = null;
		byte[] idSignerBytes = null;
		
		try{
			signBytes = Base64.decode(signBase64);
		} catch (Exception e) {
			return 6;
		}
		
		try{
			idSignerBytes = Hex.decode(subjectKeyIdentifier);
		} catch (Exception e) {
			return 7;
		}
		
		byte[] dataBytes = null;
		
		final String Windows1251 = "windows-1251";
		try	{
			dataBytes = data == null ? null : data.getBytes(Windows1251);
		}
		catch (Exception e)	{
			return 8;
		}
		
		int result = -1;
		if(data != null){
			result = verifyPkcs7Sign(dataBytes, signBytes,idSignerBytes);
		} else {
			result = verifyPkcs7Sign(null, signBytes,idSignerBytes);
		}
		
		return result;
	}

	/**
	 * Returns 0 when the signer whose certificate has the given subject key identifier verifies.
	 * Otherwise it returns 10 if the provider could not be registered, 1 for a null or unparsable
	 * signature, 2 for a null key id, 3 if reading a signer certificate throws, 4 if no signer
	 * matches, and 5 if verification fails or throws.
	 */
	public static int verifyPkcs7Sign(final byte[] data,final byte[] signBytes,final byte[] subjectKeyIdentifier){
		
		try{
			// The lookup by name keeps repeated calls from adding the provider twice, and
			// registration happens before any PKCS7 parsing.
			if( Security.getProvider("AMB") == null)
				Security.addProvider(new com.ixvolix.security.provider.AMBProvider());
		} catch (Exception e) {
			return 10;
		}
		
		if(signBytes == null) return 1;
		if(subjectKeyIdentifier == null) return 2;
				
		
		PKCS7 pkcs7 = null;
		SignerInfo[] sis = null;
		
		try {
			pkcs7 = new PKCS7(signBytes);
			sis = pkcs7.getSignerInfos();
		} catch (Exception e) {
			return 1;
		}
		
				
		int signerIndex = -1;
		int res = 5;
		
		// Re-encoding the decoded bytes means the comparison is between two Hex.encode outputs,
		// not against the caller's raw string.
		String checkKeyId = Hex.encode(subjectKeyIdentifier);
				
		try{

			// Only the first signer with a matching key identifier is checked; a signer
			// certificate without that extension yields null and never matches.
			for(int i = 0; i < sis.length;i++){
				X509Certificate cert = sis[i].getCertificate(pkcs7);
				String strSubjectKeyIdentifier = getSubjectKeyIdentifier(cert);
				if(checkKeyId.equals(strSubjectKeyIdentifier) ){
					signerIndex = i;
					break;
				}
			}
		} catch (Exception e) {
			return 3;
		}
		
        if(signerIndex < 0) return 4;
        
        
        try {
			// A null certificate from verify is treated like an exception, giving code 5.
			X509Certificate cert = pkcs7.verify(sis[signerIndex],data);

			if(cert != null)
				    res = 0;
			else
				    res = 5;
		} catch (Exception e) {
			return 5;
		}
		
		return res;
	}
	
	/**
	 * Null bytes or an empty array give null, and invalid bytes throw CertificateException from
	 * loadCertFromBytes.
	 */
	public static String[] getCertAttributeAsString(final byte[] der) throws Exception{
		if(der == null) return null;
		X509Certificate x509Cert = loadCertFromBytes(der);
		if(x509Cert == null) return null;
		return getCertAttributeAsString(x509Cert);
	}
	
	/**
	 * Returns seven strings, or null as soon as the issuer, serial, subject, subject key
	 * identifier or authority key identifier is missing, so a certificate lacking either key
	 * identifier extension yields null. The serial is written in decimal and both dates use the
	 * JVM default locale's date-time format.
	 */
	public static String[] getCertAttributeAsString(final X509Certificate x509Cert){
		if(x509Cert == null) return null;
		
		String[] str = new String[7];
		//Issuer
	    Principal principal = x509Cert.getIssuerDN();
	    if(principal == null) return null;
	    str[0] = principal.getName();
	    
	    //SerialNumber
		BigInteger serialNumber = x509Cert.getSerialNumber();
		if(serialNumber == null) return null;
		str[1] = "" + serialNumber;
		
		//Subject
	    principal = x509Cert.getSubjectDN();
	    if(principal == null) return null;
	    str[2] = principal.getName();
	    
	    //SubjectKeyIdentifier
	    str[3] = getSubjectKeyIdentifier(x509Cert);
	    if(str[3] == null) return null;
	    
	    //AuthorityKeyIdentifier
	    str[4] = getAuthorityKeyIdentifier(x509Cert);
	    if(str[4] == null) return null;
	    
	    //notBefore
	    Date date = x509Cert.getNotBefore();
	    str[5] = java.text.DateFormat.getDateTimeInstance().format(date);
	    
	    //notAfter
	    date = x509Cert.getNotAfter();
	    str[6] = java.text.DateFormat.getDateTimeInstance().format(date);
	    
	    return str;
	}
	
	/**
	 * Key-usage indexes follow X.509: 0 digitalSignature, 1 nonRepudiation, 2 keyEncipherment, 3
	 * dataEncipherment, 5 keyCertSign, 6 cRLSign. The result is true only when the extension is
	 * present, none of 0, 1, 5 or 6 is set, and dataEncipherment is not set without
	 * keyEncipherment. For example, bits 2 and 3 give true, bit 3 alone gives false, and no
	 * extension gives false.
	 */
	public static boolean isCertToEncripting(final X509Certificate cert){
		if(cert == null) return false;
		
		boolean res = false;

		boolean[] keyUsage = cert.getKeyUsage();

		if(keyUsage != null)
			if(keyUsage[0] || keyUsage[1] || keyUsage[5] || keyUsage[6]
					|| (!keyUsage[2] && keyUsage[3]) ){
				res = false;
			} else {
				res = true;
			}
		return res;
	}
	
	/**
	 * True only when digitalSignature and nonRepudiation are both set and indexes 2 through 8 are
	 * all clear, so bits 0,1 give true while 0,1,2 give false; no extension gives false. The loop
	 * reads up to index 8, so it expects the full nine-entry array.
	 */
	public static boolean isCertToSigning(final X509Certificate cert){
		if(cert == null) return false;
		
		boolean res = false;
		boolean[] keyUsage = cert.getKeyUsage();
		
		if(keyUsage != null)
			if(keyUsage[0] && keyUsage[1]){
				res = true;
				for(int i = 2;i < 9;i++){
					if(keyUsage[i]){
						res = false;
						break;
					}
				}
			} else {
				res = false;
			}
		return res;
	}
	
	/**
	 * 
	 * @param cert
	 * @return 
	 *         < 0  - ошибка
	 *         = 0  - сертификат для DS и KEP
	 *         = 1  - сертификат для KEP
	 *         = 2  - сертификат для DS
	 *         = 3  - сертификат TSP
	 */
	public static int getCertType(final X509Certificate cert){
		// A null certificate and a certificate without the key usage extension both give -1.
		if(cert == null) return -1;
		int type = -1;
		boolean[] keyUsage = cert.getKeyUsage();
		
		if(keyUsage != null){
				// Later checks overwrite earlier ones. Bits 0 and 1 give 0. An encipherment bit (2
				// or 3) then gives 2 with bit 0 or 1 without it, and keyAgreement (bit 4) finally
				// gives 2 with bit 0 or 3 without it. For example, bits 0,1,2 give 2, bit 4 alone
				// gives 3, and bit 5 alone leaves -1.
				if(keyUsage[0] && keyUsage[1]) type = 0;
				if(keyUsage[2] || keyUsage[3]){
					if(keyUsage[0]){
						type = 2; //DS
					} else {
						type = 1; //KEP
					}
				}
				if(keyUsage[4]){
					if(keyUsage[0]){
						type = 2; //DS
					} else {
						type = 3; //TSP
					}	
				}
				return type;
		} 
			
		return -1;
	}
	
	
	/**
	 * certStr must not be null. Text before the PEM begin marker is dropped with the marker,
	 * everything from the end marker on is cut, and input without markers is decoded as plain
	 * Base64. Any decoding or parsing failure returns null.
	 */
	public static X509Certificate loadCertFromBase64(final String certStr){
	
		X509Certificate x509Cert = null;
		
		String certBase64 = certStr;
		
		int pos = -1;
		
	    pos = certBase64.indexOf("-----BEGIN CERTIFICATE-----"); 
	   
	    if(pos != -1){
	    	// The begin marker is 27 characters, so adding 28 also skips the one character after
	    	// it, normally the line break.
	    	certBase64 = certBase64.substring(pos + 28); 
	    }
	    
	    pos = certBase64.indexOf("-----END CERTIFICATE-----"); 
	    if(pos != -1) certBase64 = certBase64.substring(0,pos); 
	     
	    try{
	    	byte bits[] = Base64.decode(certBase64);
	    	if(bits != null)  x509Cert = loadCertFromBytes(bits);
			
	    } catch (Exception e) {
			x509Cert = null;
		}
		
		return x509Cert;
	}
	
	/**
	 * Parses one certificate with the platform X.509 factory. An empty array returns null, and
	 * every failure, a null array included, is rethrown as CertificateException carrying only the
	 * original message.
	 */
	public static X509Certificate loadCertFromBytes(final byte[] certBits) throws CertificateException{
		
		X509Certificate x509Cert = null;
		ByteArrayInputStream bais = null;
		
		try{
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			
			bais = new ByteArrayInputStream(certBits);
			
			if(bais.available() <= 0) return null;
			
			x509Cert = (X509Certificate)(cf.generateCertificate(bais));
			
		} catch (Exception e) {
			throw  new CertificateException(e.getMessage()) ;
		}
		
		return x509Cert;
	}
	
	/**
	 * getExtensionValue returns the DER OCTET STRING wrapping the extension value, and the subject
	 * key identifier is itself an OCTET STRING, so the first four bytes are two tag-length pairs
	 * with one-byte lengths. For example, a 20-byte identifier arrives as 24 bytes and comes out
	 * as 40 hex characters. An absent extension gives null.
	 */
	public static String getSubjectKeyIdentifier(final X509Certificate cert){
		if(cert == null) return null;
		String res = null;

		byte[] extensionValue = cert.getExtensionValue("2.5.29.14");
		if(extensionValue != null){
			byte[] skiBytes = new byte[extensionValue.length - 4];
			System.arraycopy(extensionValue, 4, skiBytes, 0, skiBytes.length);
		    res = Hex.encode(skiBytes);
		}
		return res == null ? null : res.trim();
	}
	
	/**
	 * Skips six bytes: the outer OCTET STRING header, the SEQUENCE header and the keyIdentifier
	 * tag and length, all with one-byte lengths. Everything after them is hex-encoded, so any
	 * fields after the key identifier become part of the result. getCRL compares a CRL's
	 * identifier against this value.
	 */
	public static String getAuthorityKeyIdentifier(final X509Certificate cert){
		if(cert == null) return null;
		String res = null;
		byte[] extensionValue = cert.getExtensionValue("2.5.29.35");
		if(extensionValue != null){
			byte[] skiBytes = new byte[extensionValue.length - 6];
			System.arraycopy(extensionValue, 6, skiBytes, 0, skiBytes.length);
		    res = Hex.encode(skiBytes);
		}
		return res == null ? null : res.trim();
	}
	
	/**
	 * Looks first in the subject alternative name extension and then in the subject DN; returns
	 * null if neither yields an address.
	 */
	public static String getEmailFromX509(final X509Certificate cert){
		if(cert == null) return null;
		String res = null;
		byte [] buff = cert.getExtensionValue("2.5.29.17");
		if(buff != null){
			DerValue derVal;
			try {
				//Извлекаем DER-объект
				derVal = new DerValue(buff);
				byte[] encoded = derVal.getOctetString();

				SubjectAlternativeNameExtension subjectAlternativeNameExtension = null;

				subjectAlternativeNameExtension = new SubjectAlternativeNameExtension(false, encoded);

				GeneralNames generalNames = null;

				try {
					generalNames = subjectAlternativeNameExtension.get("subject_name");
					for (GeneralName generalName : generalNames.names()) {
						GeneralNameInterface gni = generalName.getName();
						List<Integer> listID = new ArrayList<Integer>(2);
						listID.add(gni.getType());
						// The break only leaves the switch, so with several RFC822 names the last
						// one in the extension is returned.
						switch (gni.getType()) {
						case GeneralNameInterface.NAME_RFC822: {
							RFC822Name name = (RFC822Name) gni;
							res = name.getName();
							break;
						}
						default:
						}
					}
				} catch (IOException e) {}

			} catch (Exception e) {}
		}
			
			if(res == null || res.equals("")){
				String msg = null;
				try{
					msg = cert.getSubjectDN().getName();
				} catch (Exception e) {
					return null;
				}
				
				int pos = msg.indexOf("EMAILADDRESS=");
				if(pos >= 0){
					msg = msg.substring(pos + 13);
					pos = msg.indexOf(",");
					if(pos > 0){
						msg = msg.substring(0,pos);
					}
					res = msg;
				}
				
			}
				
			
		
		return res;
	}
	
	
	/**
	 * Downloads every CRL named by a URI in the certificate's distribution points and returns them
	 * in order; no extension gives an empty collection. The certificate must be the platform
	 * X509CertImpl, since it is cast before any check. Any download or parse failure aborts the
	 * call with CRLException, and nothing collected so far is returned.
	 */
	@SuppressWarnings("unchecked")
	public static Collection<CRL> loadCRL(final X509Certificate cert) throws CRLException{
		
		X509CertImpl    certImpl = (X509CertImpl)cert;
		CRLDistributionPointsExtension crlExtension;
		Collection<CRL> collectionCRL = new ArrayList<CRL>();
		InputStream is = null;
		Map<String,X509CRLImpl> crlMap = new HashMap<String,X509CRLImpl>();
		
		crlExtension = certImpl.getCRLDistributionPointsExtension();
		if (crlExtension == null) return collectionCRL;
		
		try{
			// These properties are JVM-wide and stay set after the call.
			System.setProperty("java.net.useSystemProxies", "true");
	        System.setProperty("http.proxySet", "true");
			
	        List<Proxy> proxies = null;
	        Proxy currentProxy = null;
	        // The default ProxySelector is asked about an http URI on this fixed host, and its
	        // first answer is used for every CRL URL whatever its host.
	        String noProxyAddress = "google.com.ua";
	        try{  
	        	proxies = ProxySelector.getDefault().select(new URI("http://" + noProxyAddress));
	        	if(proxies != null && proxies.size() > 0)
	        	currentProxy = proxies.get(0);    	
	        } catch (Exception e) {
	        	
	        }
			
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			
			DistributionPoint distributionPoints = null;
			
			X509CRLImpl x509CRLImpl = null;
			
			for (Object object : crlExtension.get("points")) {
				
				distributionPoints = (DistributionPoint)object;
								
				for (GeneralName generalNameFromDP : distributionPoints.getFullName().names()) {
					
					String address = generalNameFromDP.toString();
										
					// Only general names whose string form starts with this prefix are fetched;
					// stripping the prefix leaves the URL.
					if (address.startsWith("URIName: ")) {
						
						String addressCRL = address.substring("URIName: ".length());
						
						// crlMap is created per call, so it only avoids a second download when the
						// same URL repeats within this certificate, and that CRL object is then
						// added to the result twice. A cached CRL past its next update is dropped
						// and fetched again.
						synchronized (crlMap) {
						
							x509CRLImpl = crlMap.get(addressCRL);
							
							if (x509CRLImpl != null && x509CRLImpl.getNextUpdate().before(new Date())) {
								crlMap.remove(addressCRL);
								x509CRLImpl = null;
							}
							
							if (x509CRLImpl == null) {
							
								URL url=new URL(addressCRL);
						        
						        URLConnection conn = null;
						        if(currentProxy != null){
		        			    	conn = url.openConnection(currentProxy);
		        			    }else{
		        			    	conn = url.openConnection();
		        			    }
						        
						        conn.connect();
						        	
						        try {
								
						        	is = conn.getInputStream();
									x509CRLImpl = (X509CRLImpl)cf.generateCRL(is);
									
								} finally {
									if (is != null)
										is.close();
								}
								
								crlMap.put(addressCRL, x509CRLImpl);
							}
						}
						
						collectionCRL.add(x509CRLImpl);
					}
					
				}
				
			}
				
		} catch (Exception e) {
			is = null;
			throw new CRLException(e);
		}
				
		return collectionCRL;
	}
	
	public static String getIssuerDNField(final X509Certificate cert,final String fieldName) throws InvalidNameException {
		
		return getPrincipalField(cert.getIssuerDN(), fieldName);
				
	}
	
	public static String getSubjectDNField(final X509Certificate cert,final String fieldName) throws InvalidNameException {
		
		return getPrincipalField(cert.getSubjectDN(), fieldName);
				
	}
	
	/**
	 * Parses the principal's name as an LDAP DN and returns the value of the first RDN whose type
	 * equals fieldName exactly, case-sensitive. It returns an empty string when none matches or
	 * the name does not parse. LdapName numbers RDNs from the right, so for "CN=A, O=B, CN=C" and
	 * "CN" the result is "C".
	 */
	public static String getPrincipalField(final Principal principal,final String fieldName) {
		
		
		String strItem = "";
		String strRDN = principal.getName();
		
		try {
			
			LdapName ln = new LdapName(strRDN);
			 for (Rdn rdn : ln.getRdns()) {
				 
				 if(rdn.getType().equals(fieldName)){
					 strItem = rdn.getValue().toString();
					 break;
				 }
			 }
			
		} catch (Exception e) {
			
		}
		
		return strItem;
		
	}
	
	/**
	 * Carries getCRL's result code and CRL. The code stays -1 only when getCRL got a null
	 * certificate, and the CRL is transient, so a serialized copy keeps only the code.
	 */
	public static class ReturnedCRLStructure implements Serializable {
		private static final long serialVersionUID = -5379066003115884639L;
		public ReturnedCRLStructure(){}
		
		private int crlErrorCode = -1;
		private transient X509CRL crl = null;
		
		public void setCrlErrorCode(final int crlErrorCode) {
			this.crlErrorCode = crlErrorCode;
		}
		public int getCrlErrorCode() {
			return crlErrorCode;
		}
		public void setCrl(final X509CRL crl) {
			this.crl = crl;
		}
		public X509CRL getCrl() {
			return crl;
		}
		
		
	}
	
	/**
	 * Passes a null proxy, so TaskCRL picks one from the default ProxySelector.
	 */
	public static ReturnedCRLStructure getCRL(final X509Certificate cert,final int timeOutSeconds,final boolean dl){
		return getCRL(cert, timeOutSeconds, dl, null);
	}
	
	/**
	 * Waits at most 30 seconds for running tasks after shutdown; on interrupt it restores the
	 * thread's interrupt flag so callers can still see it.
	 */
	private static void executorShutdown(final ExecutorService executor){
		executor.shutdown();
        try {
     	   if (!executor.awaitTermination(30, TimeUnit.SECONDS)) {
     		   executor.shutdown();
     	   }
        } catch (InterruptedException e) {
     	   executor.shutdown();
     	   Thread.currentThread().interrupt();
        }
	}
	
	/**
	 * Returns 3 when the chosen extension is missing, 4 for decoding or download errors, 5 when a
	 * download times out, 2 if the certificate is revoked, 6 if the CRL is past its next update, 7
	 * if it is not yet valid, and 0 otherwise. The first URL whose CRL passes the issuer and key
	 * identifier checks ends the search.
	 */
	public static ReturnedCRLStructure getCRL(final X509Certificate cert,final int timeOutSeconds,final boolean dl,final Proxy proxy){
		ReturnedCRLStructure rs = new ReturnedCRLStructure();
		if(cert == null) return rs;
		
		X509CRL crl = null;
		int errorCode = 0;
		
		byte[] bufExtension = null;
		
		ASN1OctetString asn1OctetString = new ASN1OctetString();
		ASN1SequenceOf asn1SequenceOf = new ASN1SequenceOf(com.ixvolix.asn1.x509.extensions.DistributionPoint.class);
		
		try {
			if(dl){
				bufExtension = cert.getExtensionValue("2.5.29.46"); //freshest CRL (delta CRL distribution points)
			} else {
				bufExtension = cert.getExtensionValue("2.5.29.31");	//CRL distribution points
			}
			if(bufExtension == null){
				rs.setCrlErrorCode(3);
				return rs;
			}
			 
			// The extension bytes are an OCTET STRING wrapping a SEQUENCE OF DistributionPoint,
			// hence the two decodes.
			ASN1Tools.derDecode(bufExtension, asn1OctetString);
	        ASN1Tools.derDecode(asn1OctetString.getByteArray(), asn1SequenceOf);
	        
	        for (Object object : asn1SequenceOf) {
	        	com.ixvolix.asn1.x509.extensions.DistributionPoint distributionPoints = (com.ixvolix.asn1.x509.extensions.DistributionPoint)object;
	        	String[] urls = distributionPoints.getDPURLs();
	        	if(urls == null) continue;
	        	
	        	for(int i = 0;i < urls.length;i++){
	        		
	        		//each attempt shuts its executor down, so every URL gets its own
	        		ExecutorService executor = Executors.newCachedThreadPool();
	            
        			//Downloading CRL
        			crl = null;
        			
        			// errorCode is reset for each URL, so when no URL yields a matching CRL only
        			// the last URL's outcome survives. For example, a timeout (5) on the first URL
        			// followed by another issuer's CRL on the second ends with code 0 and a null
        			// CRL, so callers must check the CRL as well as the code.
        			errorCode = 0;
        			
        			try{
        				
        				final TaskCRL task = new TaskCRL(urls[i],proxy);
        				final List<Callable<X509CRL>> tasks = Arrays.asList(task);
        				List<Future<X509CRL>> futures;

	        				
        				// invokeAll cancels the task once timeOutSeconds pass, and future.get then
        				// throws CancellationException, mapped to 5; an exception inside the task
        				// arrives wrapped and gives 4.
        				futures = executor.invokeAll(tasks,timeOutSeconds, TimeUnit.SECONDS);
	        			
	        			for (Future<X509CRL> future: futures) {
	        				crl = future.get();
	        				// A CRL from a different issuer is rejected; with a single task,
	        				// continue just ends the loop with crl null.
	        				if (!crl.getIssuerDN().equals(cert.getIssuerDN())) {
	        					crl = null;
	        					continue;
	        				}
	        				// Uses the same six-byte skip as getAuthorityKeyIdentifier, without
	        				// trim. If the certificate has no authority key identifier the
	        				// comparison fails and the CRL is rejected, while a CRL lacking one
	        				// passes on the issuer check alone.
	        				byte[]buf = crl.getExtensionValue("2.5.29.35");
	        				if(buf != null){
	        		        	byte[] skiBytes = new byte[buf.length - 6];
	        		        	System.arraycopy(buf, 6, skiBytes, 0, skiBytes.length);
	        		          
	        		        	String strAuthorityKeyIdentifierCRL = Hex.encode(skiBytes);
	        		        	String strAuthorityKeyIdentifierCert = getAuthorityKeyIdentifier(cert);
	        		        	
	        		        	if(!strAuthorityKeyIdentifierCRL.equals(strAuthorityKeyIdentifierCert)){
	        		        		crl = null;
	        		        		continue;
	        		        	}
	        				}
	        				
	        				
	        				// Revoked, expired and not-yet-valid results break out with crl still
	        				// set, so the method returns that code; a current CRL reaches continue
	        				// and is also returned, with code 0.
	        				if(crl.isRevoked(cert)){
        						errorCode = 2;
        					} else {
	        					//Checking crl time validity
	        					Date now = new Date();
	        					Date nextUpd = crl.getNextUpdate();
	        					if(nextUpd != null && now.compareTo(nextUpd) > 0) {
	        						errorCode = 6;
	        					} else {
	        						Date thisUpd = crl.getThisUpdate();
	        						if(thisUpd != null && now.compareTo(thisUpd) < 0){
	        							errorCode = 7;
	        						} else{
	        							continue;
	        						}
	        					}
        					}
	        				
	        				break;
	        			    
	        			}
	        			
        			} catch (CancellationException e) {
        				errorCode = 5;
        			} catch (Exception e) {
        				System.out.println(e.toString());
        				errorCode = 4;
        			} finally {
        				try{
		        			executorShutdown(executor);
		        		} catch (Throwable e) {
						}
        			}
        			
        			if(crl != null){
        				rs.setCrlErrorCode(errorCode);
        				rs.setCrl(crl);
        				return rs;
        			}
	        	}
	        }
	        		        
		} catch (Exception e) {
			errorCode = 4;
		}
		
		rs.setCrlErrorCode(errorCode);
		rs.setCrl(crl);
		
		return rs;
	}
	
	
	
	/**
	 * Downloads and parses one CRL; getCRL runs it through an executor so the download can be
	 * timed out.
	 */
	static class TaskCRL implements Callable<X509CRL>,Serializable{
		
		private static final long serialVersionUID = -5551086012112261032L;
		private String url;
		private transient Proxy proxy;
		
		/**
		 * With no proxy given, it takes the default ProxySelector's first answer for a fixed host,
		 * which may be a direct entry. The proxy field is transient and is lost if the task is
		 * serialized.
		 */
		public TaskCRL(final String url,final Proxy proxy) {
			this.url = url;
			this.proxy = proxy;
			
			System.setProperty("java.net.useSystemProxies", "true");
	        System.setProperty("http.proxySet", "true");

			if(proxy == null){
				List<Proxy> proxies = null;
		        String noProxyAddress = "google.com.ua";
		        try{  
		        	proxies = ProxySelector.getDefault().select(new URI("http://" + noProxyAddress));
		        	if(proxies != null && proxies.size() > 0)
		        		this.proxy = proxies.get(0);
		        } catch (Exception e) {
		        	
		        }
			}
		}
		
		/**
		 * The proxy field is always null at this point, so selection always runs; it keeps the
		 * first proxy that has an address, passing over direct entries, and this overload also
		 * sets the https property.
		 */
		public TaskCRL(final String url) {
			this.url = url;
			
			if(proxy == null){
				
				System.setProperty("java.net.useSystemProxies", "true");
		        System.setProperty("http.proxySet", "true");
		        System.setProperty("https.proxySet","true");
		        
		        List<Proxy> proxies = null;
		        String noProxyAddress = "google.com.ua";
		        try{  
		        	proxies = ProxySelector.getDefault().select(new URI("http://" + noProxyAddress));
		        	for (int i = 0; i < proxies.size(); i++) {
						if(proxies.get(i).address() != null){
							proxy = proxies.get(i);
							break;
						}
					}
		        } catch (Exception e) {
		        	
		        }
			}
			
		}
		
		/**
		 * Synchronized on the task itself. Caches are disabled so each call fetches fresh data,
		 * and every failure, a non-200 HTTP status included, is rethrown as RuntimeException
		 * carrying only the original exception's text.
		 */
		@Override
		public synchronized X509CRL call() {
			
			try{
				
				InputStream crlStream;
		        
		        URLConnection conn = null;
			    if(proxy != null){
			    	conn = new URL(url).openConnection(proxy);
			    }else{
			    	conn = new URL(url).openConnection();
			    }
			    conn.setUseCaches(false);
			    
			     
		        crlStream = conn.getInputStream();
		        
				if(crlStream == null){
					throw new ConnectException("CRL = null");	
				} 
				
				final CertificateFactory cf = CertificateFactory.getInstance("X.509");
				X509CRL x509crl = (X509CRL)cf.generateCRL(crlStream);
				
				crlStream.close();
				
				// The status is checked only after the body has been parsed as a CRL, so a non-200
				// response is rejected even when its body parsed; the error body, if any, goes
				// into the message.
				if(conn instanceof HttpURLConnection){
					
					HttpURLConnection httpUrlConnection = (HttpURLConnection) conn;
					
					int responseCode = httpUrlConnection.getResponseCode();
					if(responseCode != HttpURLConnection.HTTP_OK){
						String errorMsg = "";
						InputStream eis = httpUrlConnection.getErrorStream();
						if ( eis != null ) {
							int size = eis.available();
							byte[] errMsg = new byte[size];
							eis.read(errMsg);
							eis.close();
							errorMsg = new String(errMsg);
						}
						
						httpUrlConnection.disconnect();
						
						throw new ConnectException("HTTP " + responseCode + ": " + errorMsg);
					}
					
					httpUrlConnection.disconnect();
					
				} else if(conn instanceof HttpsURLConnection){
					
					HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) conn;
					
					int responseCode = httpsUrlConnection.getResponseCode();
					if(responseCode != HttpURLConnection.HTTP_OK){
						String errorMsg = "";
						InputStream eis = httpsUrlConnection.getErrorStream();
						if ( eis != null ) {
							int size = eis.available();
							byte[] errMsg = new byte[size];
							eis.read(errMsg);
							eis.close();
							errorMsg = new String(errMsg);
						}
						
						httpsUrlConnection.disconnect();
						
						throw new ConnectException("HTTP " + responseCode + ": " + errorMsg);
					}
					
					httpsUrlConnection.disconnect();
					
				}
				
				return x509crl;
				
			} catch (Exception e){
				throw new RuntimeException(e.toString());
			}
		}
		
	}
	
	/**
	 * Returns the hardware address of the interface bound to the local host's address, or null
	 * when no interface matches or it has none; any failure becomes UnknownHostException with the
	 * original message.
	 */
	public static byte[] getMACAddress() throws UnknownHostException{
		
		byte[] res = null;
		
		try{
			
			InetAddress ip = InetAddress.getLocalHost();
		    NetworkInterface network = NetworkInterface.getByInetAddress(ip);
		    if(network != null) res = network.getHardwareAddress();
			
		} catch (Exception e) {
			throw new UnknownHostException(e.getMessage());
		}
		
		return res;
	}
	
	/**
	 * Finds the first subject directory attribute whose OID string equals OID and returns the
	 * value of its first value, read as a PrintableString. Attributes whose first value has
	 * another type are skipped, and a missing extension, null argument or decoding failure gives
	 * null.
	 */
	public static Object getSubjectDirectoryAttributes(final X509Certificate cert,final String OID){
		
		Object res = null;
				
		try{
			
			byte[] extensionValue = cert.getExtensionValue("2.5.29.9");
		    
			if(extensionValue != null){
				DerValue binTag = new DerValue(extensionValue);
				byte[] encoded = binTag.getOctetString();
				
				final ASN1SequenceOf subjectDirectoryAttributes = new ASN1SequenceOf(com.ixvolix.asn1.x509.Attribute.class);
	
				ASN1Tools.derDecode(encoded, subjectDirectoryAttributes);

				if(subjectDirectoryAttributes == null) return res;

                
				for(int i = 0;i < subjectDirectoryAttributes.size();i++){
					
					try{
						com.ixvolix.asn1.x509.Attribute attr = (com.ixvolix.asn1.x509.Attribute)subjectDirectoryAttributes.get(i);
						if(!OID.equals(attr.getOID().toString()) ) continue;
						
						final ASN1Set values = attr.getValues();
						
						if(values.size() > 0){
							final ASN1PrintableString value = (ASN1PrintableString)values.get(0);
							return value.getValue();
						}
						
					} catch (Exception e) {
						continue;
					}
					
					
				}
			}
			
		} catch (Exception e) {
			return null;
		}
		
		
		return res;
	}
}
