/*
 * Collects string constants for XML Signature, XML Encryption, XAdES and canonicalization work:
 * namespace URIs, preferred prefixes, element and attribute local names, and algorithm identifier
 * URIs. Most algorithm identifiers are built by appending a fragment to one of a few base
 * namespace strings, so those bases are declared first and later constants depend on them. Fields
 * of an interface are implicitly public, static and final. Every value here is a compile-time
 * constant, so the text is inlined into each caller at compile time and can appear in switch
 * labels. A changed value reaches another class only after that class is recompiled.
 */
package com.ixvolix.api.xml;

/**
 * Declares no methods; a class that implements it can use each constant by its simple name, and
 * other classes write XmlConstants.NAME.
 */
public interface XmlConstants {

	/**
	 * The xmlns URI is the namespace DOM requires for namespace declaration attributes, and the
	 * xml URI is the fixed binding of the xml prefix.
	 */
	String NS_XMLNS = "http://www.w3.org/2000/xmlns/";
	String NS_XML = "http://www.w3.org/XML/1998/namespace";

	/**
	 * These are two distinct namespace URIs that differ only in the version segment, so an element
	 * qualified by one does not match a lookup by the other.
	 */
	String NS_XAdES = "http://uri.etsi.org/01903/v1.3.2#" ;
	String NS_XAdES_141 = "http://uri.etsi.org/01903/v1.4.1#" ;

    // Digital signatures
    static String DSIG = "http://www.w3.org/2000/09/xmldsig#";
	/**
	 * Each NS_ name holds the same value as the bare base constant above it; the later
	 * concatenations use the bare names, so ENCODING_BASE64 becomes the DSIG URI followed by
	 * "base64".
	 */
	String NS_DSIG = DSIG;
	static String XENC = "http://www.w3.org/2001/04/xmlenc#";
	String NS_XENC = XENC;
	static String DSIG_MORE = "http://www.w3.org/2001/04/xmldsig-more#";
	/**
	 * Holds the same value as DSIG_MORE, which is the base for many identifiers below.
	 */
	String MS_DSIG_MORE = DSIG_MORE;
    // New signature algs
	static String DSIG11 = "http://www.w3.org/2009/xmldsig11#";
	String NS_DSIG11 = DSIG11;
    // New encryption algs
	static String XENC11 = "http://www.w3.org/2009/xmlenc11#";
	String NS_XENC11 = XENC11;


    /**
     * Preferred prefixes for writing elements; in XML only the namespace URI bound to a prefix is
     * significant, so a parsed document may use any other prefix for the same namespace.
     */
    String PREFIX_DSIG = "ds";
	String PREFIX_DSIG11 = "dsig11";

    String PREFIX_XENC = "xenc";
	String PREFIX_XENC11 = "xenc11";


    String PREFIX_XADES = "xades";
	String PREFIX_XADES_141 = "xadesv141" ;

    String PREFIX_XPATH2 = "xf";

    String PREFIX_INCLUSIVE = "ec";


    String NS_CANONICAL_OMIT_COMMENTS = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
    String NS_CANONICAL_WITH_COMMENTS = NS_CANONICAL_OMIT_COMMENTS + "#WithComments";

    // Canonical XML 1.1
    String NS_CANONICAL_11_OMIT_COMMENTS = "http://www.w3.org/2006/12/xml-c14n11";
    String NS_CANONICAL_11_WITH_COMMENTS = NS_CANONICAL_11_OMIT_COMMENTS + "#WithComments";

    // Exclusive canonicalization
    String NS_CANONICAL_EX_OMIT_COMMENTS = "http://www.w3.org/2001/10/xml-exc-c14n#";
    String NS_CANONICAL_EX_WITH_COMMENTS = NS_CANONICAL_EX_OMIT_COMMENTS + "WithComments";

	// For XML Canonicalization method 2.0
	String NS_CANONICAL_20 = "http://www.w3.org/2010/10/xml-c14n2";


    /**
     * In exclusive canonicalization the PrefixList attribute of InclusiveNamespaces holds a
     * whitespace-separated list of prefixes.
     */
    String EL_INCLUSIVENAMESPACES = "InclusiveNamespaces";

	String AT_PREFIXLIST = "PrefixList";   //$NON-NLS-1$



	// ==============================================================================================
    // XPath Filter 2.0 elements
    // ==============================================================================================
    String EL_XPATH2_XPATH = "XPath";
	/**
	 * Filter is an attribute of the XPath Filter 2.0 XPath element; its value is one of the three
	 * operation names that follow, spelled in lowercase.
	 */
	String AT_XPATH2_FILTER = "Filter";
	String XPATH2_FILTER_INTERSECT = "intersect";
	String XPATH2_FILTER_SUBTRACT = "subtract";
	String XPATH2_FILTER_UNION = "union";
    // XSLT transformation
	String EL_STYLESHEET = "stylesheet";

    // ==============================================================================================
    // XML Signature Attributes or children
    // ==============================================================================================
    String AT_ALGORITHM = "Algorithm";
    /**
     * Local names only, with no namespace; one name can belong to different namespaces, for
     * example EL_XPATH and EL_XPATH2_XPATH both hold "XPath" and differ only by the namespace of
     * the element that carries them.
     */
    String AT_ENCODING  = "Encoding";
    String AT_ID = "Id";
    String AT_MIMETYPE = "MimeType";
    String AT_TARGET = "Target";
    String AT_TYPE = "Type";
    String AT_URI  = "URI";
    String EL_C14NMETHOD = "CanonicalizationMethod";
    String EL_DIGESTMETHOD = "DigestMethod";
    String EL_DIGESTVALUE  = "DigestValue";
    String EL_DSA_G = "G";
    String EL_DSA_J = "J";
    String EL_DSA_P = "P";
    String EL_DSA_PGENCOUNTER = "PgenCounter";
    String EL_DSA_Q = "Q";
    String EL_DSA_SEED  = "Seed";
    String EL_DSA_Y  = "Y";
    String EL_EXPONENT  = "Exponent";
    String EL_HMACOUTPUTLENGTH = "HMACOutputLength";
    String EL_KEYINFO = "KeyInfo";
    String EL_KEYNAME = "KeyName";
    String EL_KEYVALUE  = "KeyValue";
    String EL_MANIFEST = "Manifest";
    String EL_MODULUS   = "Modulus";
    String EL_OBJECT   = "Object";
    String EL_PGPDATA = "PGPData";
    String EL_PGPKEYID = "PGPKeyID";
    String EL_PGPKEYPACKET = "PGPKeyPacket";
    String EL_REFERENCE = "Reference";
    String EL_SIGNATURE = "Signature";
    String EL_SIGNATUREMETHOD = "SignatureMethod";
    String EL_SIGNATUREPROPERTIES = "SignatureProperties";
    String EL_SIGNATUREPROPERTY = "SignatureProperty";
    String EL_SIGNATUREVALUE  = "SignatureValue";
    String EL_SIGNEDINFO  = "SignedInfo";
    String EL_TRANSFORM  = "Transform";
    String EL_TRANSFORMS  = "Transforms";
    String EL_X509CERTIFICATE  = "X509Certificate";
    String EL_X509CRL = "X509CRL";
    String EL_RSAKEYVALUE = "RSAKeyValue";
    String EL_DSAKEYVALUE = "DSAKeyValue";
    String EL_X509DATA = "X509Data";
    String EL_SPKIDATA = "SPKIData";
    String EL_MGMTDATA = "MgmtData";
    String EL_X509ISSUERNAME = "X509IssuerName";
    String EL_X509ISSUERSERIAL = "X509IssuerSerial";
    String EL_X509SERIALNUMBER = "X509SerialNumber";
    String EL_X509SKI = "X509SKI";
    String EL_X509SUBJECTNAME = "X509SubjectName";
    String EL_XPATH = "XPath";
    String EL_DHKEYVALUE = "DHKeyValue";
    String EL_PKCS7signedData = "PKCS7signedData";
    String EL_ECKeyValue = "ECKeyValue";
    String EL_DEREncodedKeyValue = "DEREncodedKeyValue";
    String EL_RETRIEVALMETHOD = "RetrievalMethod";

    /**
     * Type URIs are a base namespace plus the element name: DSAKeyValue, RSAKeyValue, X509Data,
     * PGPData, SPKIData and MgmtData take the DSIG base, while KeyValue, RetrievalMethod, KeyName
     * and PKCS7signedData take DSIG_MORE.
     */
    String TYPE_DSAKeyValue = DSIG + "DSAKeyValue";
    String TYPE_RSAKeyValue = DSIG + "RSAKeyValue";
    String TYPE_X509Data = DSIG + "X509Data";
    String TYPE_PGPData = DSIG + "PGPData";
    String TYPE_SPKIData = DSIG + "SPKIData";
    String TYPE_MgmtData = DSIG + "MgmtData";
    String TYPE_KeyValue = DSIG_MORE + "KeyValue";
    String TYPE_RetrievalMethod = DSIG_MORE + "RetrievalMethod";
    String TYPE_KeyName = DSIG_MORE + "KeyName";
    String TYPE_PKCS7signedData = DSIG_MORE + "PKCS7signedData";

    // New URI's for KeyInfo content for XML Security 1.1
    String TYPE_ECKeyValue = DSIG11 + "ECKeyValue";
    String TYPE_DEREncodedKeyValue = DSIG11 + "DEREncodedKeyValue";

    /**
     * Of the five raw binary types, four take DSIG_MORE, while rawX509Certificate takes the DSIG
     * base.
     */
    String TYPE_rawX509CRL = DSIG_MORE + "rawX509CRL";
    String TYPE_rawPGPKeyPacket = DSIG_MORE + "rawPGPKeyPacket";
    String TYPE_rawSPKISexp = DSIG_MORE + "rawSPKISexp";
    String TYPE_rawPKCS7signedData = DSIG_MORE + "rawPKCS7signedData";
    String TYPE_rawX509Certificate = DSIG + "rawX509Certificate";

    // ==============================================================================================
    // Transformations
    // ==============================================================================================
    String ENCODING_BASE64  = DSIG + "base64";
    /**
     * The XPath 1.0 filter and XSLT transform identifiers are full URIs with no fragment, unlike
     * the base-plus-name identifiers around them.
     */
    String XPATH_FILTER     = "http://www.w3.org/TR/1999/REC-xpath-19991116";
    String XPATH_FILTER_20     = "http://www.w3.org/2002/06/xmldsig-filter2";
    // Enveloped transformation
    String TRANSFORM_ENVELOPED_SIGN     = DSIG + "enveloped-signature";
    String TRANSFORM_XSLT               = "http://www.w3.org/TR/1999/REC-xslt-19991116";
    /**
     * The two decryption transforms share a base and differ only after "#".
     */
    String DECRYPT_XML  = "http://www.w3.org/2002/07/decrypt#XML";
    String DECRYPT_BINARY  = "http://www.w3.org/2002/07/decrypt#Binary";
    /**
     * The namespace of XSLT stylesheet elements, which is a separate string from TRANSFORM_XSLT,
     * the transform algorithm identifier.
     */
    String NS_XSLT                      = "http://www.w3.org/1999/XSL/Transform";

    String ALG_HASH_MD5 = DSIG_MORE+"md5";
    String ALG_HASH_SHA1 = DSIG+"sha1";
    String ALG_HASH_SHA224 = DSIG_MORE+"sha224";
    String ALG_HASH_SHA256 = XENC+"sha256";
    String ALG_HASH_SHA384 = DSIG_MORE+"sha384";
    String ALG_HASH_SHA512 = XENC+"sha512";
    /**
     * Only hmac-sha1 takes the DSIG base; every other HMAC identifier here takes DSIG_MORE.
     */
    String ALG_HMAC_MD5 = DSIG_MORE+"hmac-md5";
    String ALG_HMAC_SHA1 = DSIG+"hmac-sha1";
    String ALG_HMAC_SHA224 = DSIG_MORE+"hmac-sha224";
    String ALG_HMAC_SHA246 = DSIG_MORE+"hmac-sha256";
    String ALG_HMAC_SHA384 = DSIG_MORE+"hmac-sha384";
    String ALG_HMAC_SHA512 = DSIG_MORE+"hmac-sha512";

    // RSA 
    String ALG_RSA_MD5 = DSIG_MORE + "rsa-md5";
    /**
     * rsa-sha1 is under DSIG, while the MD5 and SHA-2 RSA variants are under DSIG_MORE.
     */
    String ALG_RSA_SHA1 = DSIG + "rsa-sha1";
    String ALG_RSA_SHA256 = DSIG_MORE + "rsa-sha256";
    String ALG_RSA_SHA384 = DSIG_MORE + "rsa-sha384";
    String ALG_RSA_SHA512 = DSIG_MORE + "rsa-sha512";

    // DSA
    String ALG_DSA_SHA1 = DSIG + "dsa-sha1";
    /**
     * dsa-sha256 takes the DSIG11 base, while dsa-sha1 takes DSIG.
     */
    String ALG_DSA_SHA256 = DSIG11 + "dsa-sha256";

    // ECDSA
    String ALG_ECDSA_SHA1 = DSIG_MORE + "ecdsa-sha1";
    /**
     * Each ECDSA identifier takes the DSIG_MORE base and differs only in the digest suffix.
     */
    String ALG_ECDSA_SHA224 = DSIG_MORE + "ecdsa-sha224";
    String ALG_ECDSA_SHA256 = DSIG_MORE + "ecdsa-sha256";
    String ALG_ECDSA_SHA384 = DSIG_MORE + "ecdsa-sha384";
    String ALG_ECDSA_SHA512 = DSIG_MORE + "ecdsa-sha512";

    // Encryption Algorithms and Identifiers
    String ALG_3DES_CBC = XENC + "tripledes-cbc";
    String ALG_AES128_CBC = XENC + "aes128-cbc";
    String ALG_AES192_CBC = XENC + "aes192-cbc";
    String ALG_AES256_CBC = XENC + "aes256-cbc";
    
    // Key Transport Algorithms and Identifiers
    String ALG_KeyTransport_RSA_v1_5 = XENC + "rsa-1_5";
    String ALG_KeyTransport_RSA_OAEP = XENC + "rsa-oaep-mgf1p";
    
    // Key Derivation Algorithms and Identifiers
    String ALG_KDF_ConcatKDF = XENC11 + "ConcatKDF";
    String ALG_KDF_PBKDF2 = XENC11 + "pbkdf2";

    // Key Agreement Algorithms and Identifiers
    String ALG_KeyAgreement_DH = XENC + "dh";
    /**
     * Plain DH stays on the XENC base, while DH-ES and ECDH-ES take XENC11, as the two key
     * derivation identifiers above do.
     */
    String ALG_KeyAgreement_DH_ES = XENC11 + "dh-es";
    String ALG_KeyAgreement_ECDH_ES = XENC11 + "ECDH-ES";

    // Symmetric keywrapping Algorithms and Identifiers
    String ALG_KEYWRAP_3DES = XENC + "kw-tripledes";
    String ALG_KEYWRAP_AES128 = XENC + "kw-aes128";
    /**
     * The padded AES key wrap identifiers take XENC11 and spell the size with hyphens
     * ("kw-aes-128-pad"), unlike the unpadded XENC forms ("kw-aes128"). Neither form can be
     * produced from the other by adding a suffix.
     */
    String ALG_KEYWRAP_AES128_PAD = XENC11 +"kw-aes-128-pad";
    String ALG_KEYWRAP_AES192 = XENC + "kw-aes192";
    String ALG_KEYWRAP_AES192_PAD = XENC11 + "kw-aes-192-pad";
    String ALG_KEYWRAP_AES256 = XENC + "kw-aes256";
    String ALG_KEYWRAP_AES256_PAD = XENC11 + "kw-aes-256-pad";

    // RSA with SHA-1
    String OID_RSA_SHA1 = "1.2.840.113549.1.1.5";


    //***************************************************************
    //*********  ГОСТ / ДСТУ *************
    //***************************************************************

    ////////////////////////////////////////////////////////////////////////////////////////
    // oid для ГОСТ Р 34.10 с ГОСТ Р 34.11                                                  //
    ////////////////////////////////////////////////////////////////////////////////////////

    String OID_GOSTR34102001_GOSTR3411	= "1.2.643.2.2.3";
    /**
     * Object identifier strings in dotted form; they pair with ALG_ URIs only by name, and nothing
     * in this interface maps one to the other.
     */
    String OID_GOSTR341094_GOSTR3411	= "1.2.643.2.2.4";

    ////////////////////////////////////////////////////////////////////////////////////////
    // Хеш-функции
    ////////////////////////////////////////////////////////////////////////////////////////

    // ГОСТ 34.311
    static String OID_GOST34311 = "1.2.804.2.1.1.1.1.2.1";
    /**
     * This hash URI takes the DSIG_MORE base, as do all the ГОСТ and ДСТУ hash and signature URIs
     * in this interface.
     */
    static String ALG_GOST34311 = DSIG_MORE + "gost34311";

    // ГОСТ Р 34.11
    String ALG_GOSTR3411 = DSIG_MORE + "gostr3411";
    // ГОСТ Р 34.10-94 с ГОСТ Р 34.11
    String ALG_GOSTR341094_GOSTR3411 = DSIG_MORE + "gostr341094-gostr3411";

    ////////////////////////////////////////////////////////////////////////////////////////
    // Алгоритмы цифровой подписи
    ////////////////////////////////////////////////////////////////////////////////////////

    // ДСТУ 4145 PB с ГОСТ 34.311
    static String OID_DSTU4145_PB_GOST34311 = "1.2.804.2.1.1.1.1.3.1.1";
    /**
     * OID and URI constants come in pairs that share a suffix; the PB and ONB pairs differ only in
     * the last OID arc ("...3.1.1" against "...3.1.2") and in the URI fragment.
     */
    static String ALG_DSTU4145_PB_GOST34311 = DSIG_MORE + "dstu4145pb-gost34311";
    // ДСТУ 4145 ONB с ГОСТ 34.311
    static String OID_DSTU4145_ONB_GOST34311 = "1.2.804.2.1.1.1.1.3.1.2";
    static String ALG_DSTU4145_ONB_GOST34311 = DSIG_MORE + "dstu4145onb-gost34311";

    // ГОСТ 34.310 с ГОСТ 34.311
    static String OID_GOST34310_GOST34311 = "1.2.804.2.1.1.1.1.3.2";
    static String ALG_GOST34310_GOST34311 = DSIG_MORE + "gost34310-gost34311";

    String ALG_GOSTR34102001_GOSTR3411 = DSIG_MORE + "gostr34102001-gostr3411";

    ////////////////////////////////////////////////////////////////////////////////////////
    // Алгоритмы шифрования ГОСТ 28147-89
    ////////////////////////////////////////////////////////////////////////////////////////
    String ALG_GOST28147_ECB_UA = XENC + "gost28147-ecb-ua";
    /**
     * The ГОСТ 28147-89 cipher mode and key wrap identifiers take the XENC base. The UA and RU
     * sets differ only in the "-ua" or "-ru" suffix, so a string from one set never equals its
     * counterpart in the other.
     */
    String ALG_GOST28147_CFB_UA = XENC + "gost28147-cfb-ua";
    String ALG_GOST28147_OFB_UA = XENC + "gost28147-ofb-ua";
    // Алгоритм шифрования ключа по ГОСТ 28147-89
    String ALG_KEYWRAP_GOST28147_UA = XENC + "kw-gost28147-ua";

    String ALG_GOST28147_ECB_RU = XENC + "gost28147-ecb-ru";
    String ALG_GOST28147_CFB_RU = XENC + "gost28147-cfb-ru";
    String ALG_GOST28147_OFB_RU = XENC + "gost28147-ofb-ru";
    String ALG_KEYWRAP_GOST28147_RU = XENC + "kw-gost28147-ru";

}
