/*
 * Holds a program's storage fields and exposes them as a map keyed by each field's alias in upper
 * case, so JSF and web-service lookups ignore case. Each add appends the field to the inherited
 * contents and indexes it in the map. The three-argument add also records whether the field shows
 * as a boolean or as visual bidi text. get and put pass these flags to InterpJSFHandlerUtility,
 * which converts between stored fields and handler values.
 */
package com.ibm.javart.debug;

import com.ibm.javart.Container;
import com.ibm.javart.Storage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.Aliaser;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RuntimeContainer extends Container implements IRuntimeFlexibleContainer {
	private static final long serialVersionUID = 70L;
	
	private HashMap map;
	private Set objectsForBoolean;
	private Set visualBidiObjects;
	
	public RuntimeContainer(String n, Container p, int o, String r, Program ezeProgram)
	{
		super(n, p, o);
		signature(r);
		map = new HashMap();
		objectsForBoolean = new HashSet();
		visualBidiObjects = new HashSet();
		this.ezeProgram = ezeProgram;
	}

	public Object getForWebService(String fieldName){
		// Unlike get, the name goes through Aliaser first, so callers pass the unaliased field
		// name. An unknown name yields null.
		return map.get(Aliaser.getAlias(fieldName).toUpperCase());
	}
	
	public void add(Storage s) {
		super.add(s);
		map.put(Aliaser.getAlias(s.name()).toUpperCase(), s);
	}
	
	public Object clone() throws CloneNotSupportedException {
		RuntimeContainer copy = (RuntimeContainer) super.clone();
		// The fresh collections give the copy its own index and flag sets. The loop then fills
		// them with cloned fields that carry over the original's boolean and bidi flags.
		copy.map = new HashMap();
		copy.objectsForBoolean = new HashSet();
		copy.visualBidiObjects = new HashSet();
		int contentsSize = contents.size();
		for (int i=0; i<contentsSize; i++) {
			Storage origValue = (Storage) contents.get(i);
			copy.add( (Storage) origValue.clone(), isForBoolean(origValue), isVisualBidi(origValue) );
		}
		return copy;
	}
	
	public void clear() {
		// No-op. Do not chain to superclass.
	}

	public boolean containsKey(Object arg0) {
		return map.containsKey(arg0);
	}

	public boolean containsValue(Object arg0) {
		return map.containsValue(arg0);
	}

	public Set entrySet() {
		return map.entrySet();
	}

	public Object get(Object key) {
		if(key instanceof String){
			Object o = map.get(((String)key).toUpperCase());
			return InterpJSFHandlerUtility.doGet(o,ezeProgram,isForBoolean(o),false, isVisualBidi(o));
		}else{
			return null;
		}
	}
	
	public void add(Storage s, boolean isForBoolean, boolean isVisualBidi) {
		add(s);
		if (isForBoolean) {
			objectsForBoolean.add(s);
		}
		if (isVisualBidi) {
			visualBidiObjects.add(s);
		}
	}
	
	public boolean isForBoolean(Object field) {
		return objectsForBoolean.contains(field);
	}
	
	public boolean isVisualBidi(Object field) {
		return visualBidiObjects.contains(field);
	}
	
	public boolean isEmpty() {
		return map.isEmpty();
	}

	public Set keySet() {
		return map.keySet();
	}

	public Object put(Object key, Object value) {
		if (key instanceof String) {
			// The old value is read in converted form before the write, so the returned value
			// matches what get would have shown.
			Object old = get(key);
			Storage s = (Storage) map.get(((String) key).toUpperCase());
			InterpJSFHandlerUtility.doSet(s, value, InterpJSFHandlerUtility.getFormatName(ezeProgram, this, s), ezeProgram, isVisualBidi(s));
			return old;
		}
		return null;
	}

	public void putAll(Map arg0) {
		map.putAll(arg0);
	}

	public Object remove(Object arg0) {
		// Unsupported.
		return null;
	}

	public Collection values() {
		return map.values();
	}
}
