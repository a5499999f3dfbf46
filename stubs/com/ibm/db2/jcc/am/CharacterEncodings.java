// Stand-in for the DB2 JDBC driver's character encoding table (com.ibm.db2.jcc.am.CharacterEncodings):
// only the lookup of the CCSID of a Java charset name that the runtime calls.
package com.ibm.db2.jcc.am;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Locale;

public class CharacterEncodings {

	private CharacterEncodings() {
	}

	/**
	 * The CCSID of a charset: 1208 for UTF-8, 1200 for UTF-16, 819 for ISO-8859-1, 367 for
	 * US-ASCII, the number of a code page name such as Cp037 or windows-1252; otherwise the
	 * charset is unknown.
	 */
	public static int getCCSIDFromCharsetName(String name) throws UnsupportedEncodingException {
		if (name == null) {
			throw new UnsupportedEncodingException();
		}
		String canonical;
		try {
			canonical = Charset.forName(name).name();
		} catch (RuntimeException e) {
			canonical = name;
		}
		String n = canonical.toUpperCase(Locale.ROOT);
		if (n.equals("UTF-8")) {
			return 1208;
		}
		if (n.startsWith("UTF-16")) {
			return 1200;
		}
		if (n.equals("ISO-8859-1")) {
			return 819;
		}
		if (n.equals("US-ASCII")) {
			return 367;
		}
		// The number is read from the name ("IBM037" gives 37), not a table.
		String digits = n.replaceFirst("^[A-Z-]+", "").replaceFirst("^0+(?=[0-9])", "");
		if (!digits.equals(n) && digits.matches("[0-9]+")) {
			return Integer.parseInt(digits);
		}
		throw new UnsupportedEncodingException(name);
	}
}
