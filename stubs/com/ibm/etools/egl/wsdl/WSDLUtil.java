// Stand-in for the tooling's WSDLUtil (com.ibm.etools.egl.wsdl): the helpers that the runtime web
// service proxies call, answered from the stand-in model's own data.
package com.ibm.etools.egl.wsdl;

import com.ibm.etools.egl.wsdl.model.EArrayType;
import com.ibm.etools.egl.wsdl.model.ESimpleType;

public class WSDLUtil {
	/**
	 * "http://www.example.org/a/b" gives "org.example.www.a.b".
	 */
	public static String createPackageFromNamespace(String namespace) {
		String s = namespace.replaceFirst("^[a-zA-Z]+://", "");
		String[] parts = s.split("/");
		String[] host = parts[0].split("\\.");
		StringBuilder pkg = new StringBuilder();
		for (int i = host.length - 1; i >= 0; i--) {
			if (pkg.length() > 0) pkg.append('.');
			pkg.append(host[i].toLowerCase());
		}
		for (int i = 1; i < parts.length; i++) {
			if (parts[i].length() > 0) pkg.append('.').append(parts[i].toLowerCase());
		}
		return pkg.toString();
	}

	public static String eglPattern(ESimpleType type) { return type.getName(); }
	public static String getEglPatternFromDoc(ESimpleType type) { return null; }
	public static int getLength(ESimpleType type) {
		String digits = type.getTotalDigits();
		return digits == null ? 0 : Integer.parseInt(digits);
	}
	public static boolean isBaseTypeNullable(EArrayType type) { return type.getMinOccurs() == 0; }
	public static boolean isLimitedString(ESimpleType type) { return false; }
	public static boolean isString(ESimpleType type) { return "string".equals(type.getName()); }
	public static boolean isUnicode(ESimpleType type) { return false; }
}
