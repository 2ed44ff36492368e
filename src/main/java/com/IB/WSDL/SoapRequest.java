/*
 * Holds the pieces of one SOAP call in public fields: the document, the method element, the method
 * name, the action and the header.
 */
package com.IB.WSDL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SoapRequest {
	/**
	 *Soap document
	 */
	public Document document;
	public String rawHttpRequest;
	public Element method;
	/**
	 * method Name
	 */
	public String methodName;
	/**
	 * SOAP Action
	 */
	public String soapAction;
	public Element header;
	
}
