/*
 * Registers bean properties by name alone, deriving accessor names as get or set plus the name
 * with its first letter raised, so count maps to getCount and setCount; a false flag passes null
 * for that accessor.
 */
package com.ibm.javart.wrappers;

import com.ibm.javart.util.JavartBeanInfo;

public abstract class JavaWrapperBeanInfo extends JavartBeanInfo {

	protected void addProperty(String name, boolean hasGet, boolean hasSet) {
		String uc = uppercaseFirstChar(name);
		addProperty(name, hasGet ? "get" + uc : null, hasSet ? "set" + uc : null);
	}

	protected void addIndexedProperty(String name, boolean hasGet, boolean hasSet) {
		String uc = uppercaseFirstChar(name);
		addIndexedProperty(name, hasGet ? "get" + uc : null, hasSet ? "set" + uc : null);
	}

	private String uppercaseFirstChar(String word) {
		if(word == null || word.length() == 0) {
			return "";
		} else {
			StringBuffer temp = new StringBuffer(word);
			temp.setCharAt(0, Character.toUpperCase(temp.charAt(0)));
			return temp.toString();
		}
	}
	
}
