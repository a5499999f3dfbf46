// Stand-in for the tooling's XSDUtil (com.ibm.etools.egl.xsd).
package com.ibm.etools.egl.xsd;

public class XSDUtil {
	/**
	 * The leading digits of a text ("12,2)" gives "12").
	 */
	public static String getDigits(String text) {
		int end = 0;
		while (end < text.length() && Character.isDigit(text.charAt(end))) end++;
		return text.substring(0, end);
	}
}
