/*
 * Stand-in for the tooling's relocated copy of the ICU4J tokenizer (com.ibm.egl.icu.util), which
 * is not served. ICU4J's com.ibm.icu.util.StringTokenizer is final, so this class hands each call
 * to one of them: the same tokens, the same members the code calls.
 */
package com.ibm.egl.icu.util;

import java.util.Enumeration;

public class StringTokenizer implements Enumeration<Object> {

	private final com.ibm.icu.util.StringTokenizer tokens;

	public StringTokenizer(String str, String delim) {
		tokens = new com.ibm.icu.util.StringTokenizer(str, delim);
	}

	public StringTokenizer(String str, String delim, boolean returnDelims) {
		tokens = new com.ibm.icu.util.StringTokenizer(str, delim, returnDelims);
	}

	public StringTokenizer(String str) {
		tokens = new com.ibm.icu.util.StringTokenizer(str);
	}

	public boolean hasMoreTokens() {
		return tokens.hasMoreTokens();
	}

	public String nextToken() {
		return tokens.nextToken();
	}

	public String nextToken(String delim) {
		return tokens.nextToken(delim);
	}

	public int countTokens() {
		return tokens.countTokens();
	}

	public boolean hasMoreElements() {
		return tokens.hasMoreElements();
	}

	public Object nextElement() {
		return tokens.nextElement();
	}
}
