package com.ixvolix.api.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XmlConstantsTest {

	/** Identifiers that XML Signature 1.1 and XML Encryption 1.1 define in their own namespaces. */
	@Test
	public void newerAlgorithmsUseTheirStandardUris() {
		assertEquals("http://www.w3.org/2009/xmldsig11#dsa-sha256", XmlConstants.ALG_DSA_SHA256);
		assertEquals("http://www.w3.org/2009/xmlenc11#dh-es", XmlConstants.ALG_KeyAgreement_DH_ES);
	}
}
