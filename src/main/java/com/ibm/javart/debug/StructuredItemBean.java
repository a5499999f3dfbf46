/*
 * Map view of one structured overlay item, or of one element of an array of them. It turns a child
 * name into a qualified key and hands it to the container. With no index the key is "name.child".
 * With index 4, child "X" gives "4|name.X", and a child key that already has indices, such as
 * "1|X", becomes "1,4|name.X". The other Map methods do nothing and report no contents.
 */
package com.ibm.javart.debug;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class StructuredItemBean implements Map {
	private final IRuntimeOverlayContainer container;
	private final String name;
	private final int index;
	
	StructuredItemBean(IRuntimeOverlayContainer container, String name, int index) {
		this.container = container;
		this.name = name;
		this.index = index;
	}
	
	StructuredItemBean(IRuntimeOverlayContainer container, String name) {
		this.container = container;
		this.name = name;
		// -1 marks an item outside any array, so get and put build an unindexed key.
		this.index = -1;
	}
	
	public Object get(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		
		String keyString = (String) key;
		// Filler children are asked for as "*", as getForJSF does. put does not apply this
		// mapping.
		if (keyString.startsWith("ezeFiller")) {
			keyString = "*";
		}
		
		String var;
		if (index < 0) {
			var = name + "." + keyString;
		}
		else if (keyString.indexOf('|') > 0) {
			String[] split = keyString.split("\\|");
			var = split[0] + "," + index + "|" + name + "." + split[1];
		}
		else {
			var = index + "|" + name + "." + keyString;
		}
		return container.get(var);
	}
	
	public Object put(Object key, Object value) {
		if (!(key instanceof String)) {
			return null;
		}
		
		String keyString = (String) key;
		
		String var;
		if (index < 0) {
			var = name + "." + keyString;
		}
		else if (keyString.indexOf('|') > 0) {
			String[] split = keyString.split("\\|");
			var = split[0] + "," + index + "|" + name + "." + split[1];
		}
		else {
			var = index + "|" + name + "." + keyString;
		}
		return container.put(var, value);
	}

	@SuppressWarnings("unchecked")
	public void clear() { /* Unsupported. */ }

	@SuppressWarnings("unchecked")
	public boolean containsKey(Object key) {
		return false;
	}

	@SuppressWarnings("unchecked")
	public boolean containsValue(Object value) {
		return false;
	}

	@SuppressWarnings("unchecked")
	public Set entrySet() {
		return null;
	}

	@SuppressWarnings("unchecked")
	public boolean isEmpty() {
		return false;
	}

	@SuppressWarnings("unchecked")
	public Set keySet() {
		return null;
	}

	@SuppressWarnings("unchecked")
	public void putAll(Map m) { /* Unsupported. */ }

	@SuppressWarnings("unchecked")
	public Object remove(Object key) {
		return null;
	}

	@SuppressWarnings("unchecked")
	public int size() {
		return 0;
	}

	@SuppressWarnings("unchecked")
	public Collection values() {
		return null;
	}

}
