/*
 * A Container whose fields can also be found by name through Map operations. Names are keyed by
 * the upper-cased alias of each field's name. add registers a field both in the base contents and
 * in the map. The three-argument add also marks the field as boolean or visual-bidi, and get and
 * put pass these marks to InterpJSFHandlerUtility when converting values.
 */
package com.ibm.javart.debug;

import com.ibm.javart.Container;
import com.ibm.javart.DebugUtilities;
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

	/**
	 * Keys are upper-cased aliases, so every lookup must apply the same normalization or it will
	 * miss.
	 */
	private HashMap map;
	private Set objectsForBoolean, visualBidiObjects;
	
	public RuntimeContainer(String name, Container parent, int parmKind, String sig, Program program) {
		super(name, parent, parmKind);
        signature(sig);
        map =  new HashMap();
        objectsForBoolean = new HashSet();
        visualBidiObjects = new HashSet();
        this.ezeProgram = program;
    }

	/**
	 * This method is used when resolving names coming from the WebServices
	 * resolvers. 
	 * @param name The name to lookup
	 * @return The field registered under the alias of 'name'.
	 * If the name does not map to any field, null will be returned.
	 */
	
	public Object getForWebService(String name) {
		return map.get(Aliaser.getAlias(name).toUpperCase());
	}
		
	public void add(Storage storage) {
		super.add(storage);
		map.put(Aliaser.getAlias(storage.name()).toUpperCase(), storage);
	}
	
	/**
	 * New collections are needed here, because without them the clone would share the original's
	 * map and mark sets. Each field is cloned and re-added with the marks recorded for the
	 * original field, which rebuilds the map entries for the copies.
	 */
	public Object clone() throws CloneNotSupportedException {
		RuntimeContainer returnContainer = (RuntimeContainer) super.clone();
		returnContainer.map = new HashMap();
		returnContainer.objectsForBoolean = new HashSet();
		returnContainer.visualBidiObjects = new HashSet();
		for (int i = 0, size = contents.size(); i < size; i++) {
			Storage toCopy = (Storage) contents.get(i);
			returnContainer.add((Storage) toCopy.clone(), isForBoolean(toCopy), isVisualBidi(toCopy));
		}
		return returnContainer;
	}

	/**
	 * clear and remove do nothing, so fields cannot be dropped through the Map view.
	 */
	public void clear() {		
	}

	public boolean containsKey(Object key) {		
		return map.containsKey(key);
	}

	public boolean containsValue(Object value) {		
		return map.containsValue(value);
	}

	public Set entrySet() {		
		return map.entrySet();
	}

	public Object get(Object key) {		
		if(key instanceof String) {
			// The JSP name is turned into its internal form and upper-cased before the lookup, so
			// any case of the name finds the same field.
			Object o = map.get(DebugUtilities.jspNameToInternalName((String) key).toUpperCase());
			return InterpJSFHandlerUtility.doGet(o, ezeProgram, isForBoolean(o), false, isVisualBidi(o));
		}
		return null;
	}
	
	public void add(Storage stor, boolean forBoolean, boolean visualBidi) {
		add(stor);
		if(forBoolean) objectsForBoolean.add(stor);
		if(visualBidi) visualBidiObjects.add(stor);		
	}
	
	public boolean isForBoolean(Object o) {
		return objectsForBoolean.contains(o);
	}
	
	public boolean isVisualBidi(Object o) {
		return visualBidiObjects.contains(o);
	}

	public boolean isEmpty() {		
		return map.isEmpty();
	}

	public Set keySet() {		
		return map.keySet();
	}

	/**
	 * The converted previous value is fetched through get, and then the raw storage receives the
	 * new value through doSet, using the field's format name and its bidi mark.
	 */
	public Object put(Object key, Object value) {
		if(key instanceof String) {
			Object o = get(key);
			Storage buffer =  (Storage) map.get(DebugUtilities.jspNameToInternalName((String) key).toUpperCase());
			InterpJSFHandlerUtility.doSet(buffer, value, InterpJSFHandlerUtility.getFormatName(ezeProgram, this, buffer), ezeProgram, isVisualBidi(buffer));
			return o;
		}
		return null;
	}

	/**
	 * Entries are copied as they are, without alias normalization and without being added to the
	 * contents or marks.
	 */
	public void putAll(Map map) {
		this.map.putAll(map);	
	}

	public Object remove(Object key) {		
		return null;
	}

	public Collection values() {
	    return map.values();
	}
}
