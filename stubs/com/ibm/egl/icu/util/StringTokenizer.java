/*
 * Stand-in for the tooling's relocated copy of the ICU4J tokenizer (com.ibm.egl.icu.util), which
 * is not served: the ICU4J class itself, under the name the code uses.
 */
package com.ibm.egl.icu.util;

public class StringTokenizer extends com.ibm.icu.util.StringTokenizer {

	public StringTokenizer(String str, String delim) {
		super(str, delim);
	}
}
