/*
 * Stand-in for org.kobjects.base64.Base64 of the kSOAP2 library, which no registry serves here.
 * Only encode, the one member the app calls; it hands on to the JDK's encoder.
 */
package org.kobjects.base64;

public class Base64 {

	/** Standard alphabet with '=' padding, on one line. */
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
