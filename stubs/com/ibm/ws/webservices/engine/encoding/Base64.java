// Stand-in for the web services engine of the maker's application server (com.ibm.ws.webservices.engine):
// the helpers that the runtime's web service conversions call, done with the JDK.
package com.ibm.ws.webservices.engine.encoding;

public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
