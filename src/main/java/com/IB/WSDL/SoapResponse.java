package com.IB.WSDL;

import org.w3c.dom.Element;

/**
 * Plain holder for one SOAP reply.
 */
public class SoapResponse {
	/**
	 * The reply's Body element, with whitespace-only text between elements removed.
	 */
	public Element body;
}
