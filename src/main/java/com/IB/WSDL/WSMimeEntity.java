/*
 * Plain holder for one MIME part: its ID, its text content, its type and its transfer encoding.
 */
package com.IB.WSDL;

public class WSMimeEntity {
	public String contentID;
	public String utf8Content;
	public String contentType;
	public String contentTransferEncoding;
}
