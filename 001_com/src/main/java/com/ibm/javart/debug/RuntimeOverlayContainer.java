/*
 * Holds the public fields of a record built at run time for debugging, keeping them both in
 * declaration order and in a name map for lookup. Map keys are each field's alias in upper case,
 * so publicField(String), get and put match names regardless of case. Three sets flag fields as
 * boolean-backed, childless redefinitions or visual bidi, and clone rebuilds the list, map and
 * flags from clones of each field. get and put hand the name map to RuntimeOverlayContainerUtil
 * for JSF access.
 */
package com.ibm.javart.debug;

import com.ibm.javart.Container;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.Storage;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.Aliaser;
import com.ibm.javart.util.JavartRecordHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * OverlayContainer subclass specifically for containers for debug/runtime
 */
public class RuntimeOverlayContainer extends OverlayContainer implements IRuntimeOverlayContainer {
	
	private static final long serialVersionUID = 70L;
	
	/**
	 * All collections start empty; fields are added afterwards through the add methods.
	 */
	public RuntimeOverlayContainer(String name, Container parent, int nullSetting, int initBytes, int offset, String signature, Program ezeProgram, JavartRecordHelper ezeHelper) {
		super(name,parent,nullSetting,initBytes,offset);
		signature(signature);
		publicFields = new ArrayList();
		map = new HashMap();
		objectsForBoolean = new HashSet();	
		visualBidiObjects = new HashSet();
		childlessRedefinitions = new HashSet();
		this.ezeProgram = ezeProgram;
		this.ezeHelper = ezeHelper;
	}
	
	/**
	 * Every public field, dynamic arrays included, is cloned.
	 */
	public Object clone() throws CloneNotSupportedException {
		RuntimeOverlayContainer newCon = (RuntimeOverlayContainer) super.clone();
		newCon.map = new HashMap();
		newCon.objectsForBoolean = new HashSet();
		newCon.visualBidiObjects = new HashSet();
		newCon.publicFields = new ArrayList();
		int size = publicFieldSize();
		for(int i =0; i<size;i++) {
			Storage tmp = publicField(i);
			if(tmp instanceof DynamicArray){
				// A dynamic array is cloned and kept at the same index. Other fields are cloned
				// and appended in loop order, so positions match the original.
				newCon.add((DynamicArray) tmp.clone(),i,isForBoolean(tmp),isChildlessRedefine(tmp),isVisualBidi(tmp));
			} else newCon.add((Storage) tmp.clone(),isForBoolean(tmp),isChildlessRedefine(tmp),isVisualBidi(tmp));
		}
		return newCon;
	}
	
	public Object getForWebService(String key) {
		return RuntimeOverlayContainerUtil.getForWebService(this, key);
	}
	
	/**
	 * Inserts at the given position rather than appending, and does not pass the array to the
	 * superclass add, unlike add(Storage).
	 */
	public void add(DynamicArray value, int index, boolean forBoolean, boolean isChildlessRedefine, boolean isVisualBidi) {
		publicFields.add(index,value);
		map.put(Aliaser.getAlias(((Storage)value).name()).toUpperCase(),value);
		if(forBoolean) objectsForBoolean.add(value);
		if(isChildlessRedefine) childlessRedefinitions.add(value);
		if(isVisualBidi) visualBidiObjects.add(value);
	}
	
	/**
	 * Appends to the ordered list and indexes by alias; only OverlayValue fields are also
	 * registered with the superclass. A second field with the same alias replaces the first in the
	 * map, but both stay in the list.
	 */
	public void add(Storage value) {
		publicFields.add(value);
		map.put(Aliaser.getAlias(value.name()).toUpperCase(),value);
		if(value instanceof OverlayValue) super.add(value);
	}
	
	/**
	 * Flags are kept as set membership of the field object itself, which is how isForBoolean,
	 * isChildlessRedefine and isVisualBidi later answer.
	 */
	public void add(Storage value, boolean forBoolean, boolean isChildlessRedefine, boolean isVisualBidi) {
		add(value);
		if(forBoolean) objectsForBoolean.add(value);
		if(isChildlessRedefine) childlessRedefinitions.add(value);
		if(isVisualBidi) visualBidiObjects.add(value);
	}
	
	public boolean isForBoolean(Object value) {
		return objectsForBoolean.contains(value);
	}
	
	public boolean isChildlessRedefine(Object value) {
		return childlessRedefinitions.contains(value);
	}

	public boolean isVisualBidi(Object value) {
		return visualBidiObjects.contains(value);
	}
	
	public Storage publicField(int index){
		return (Storage) publicFields.get(index);
	}
	
	/**
	 * Applies the same alias and upper-case transform as add, so "custName" and "CUSTNAME" reach
	 * the same field; null when no field matches.
	 */
	public Storage publicField(String name){
		return (Storage) map.get(Aliaser.getAlias(name).toUpperCase());
	}
	
	
	public Object get(Object key){
		if(key instanceof String)
			return RuntimeOverlayContainerUtil.getForJSF((String) key, this, map);
		return null;
	}
	
	/**
	 * The old value is read through get before the write, so the returned value is the field as
	 * JSF last saw it.
	 */
	public Object put(Object key, Object obj){
		if(key instanceof String){
			Object oldval = get(key);
			RuntimeOverlayContainerUtil.putForJSF((String) key, obj, this, map);
			return oldval;
		}
		return null;
	}
	
	public int publicFieldSize() {
		return publicFields.size();
	}

	public void clear() {
		
	}

	/**
	 * These Map methods use the name map directly, without the alias transform, so keys must
	 * already be in upper-case alias form.
	 */
	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return map.containsValue(value);
	}

	public Set entrySet() {
		return map.entrySet();
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public Set keySet() {
		return map.keySet();
	}

	/**
	 * Merges into the name map only; the ordered list and flag sets are untouched.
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
	
	/**
	 * Fields in declaration order; publicField(int) and clone rely on these indices.
	 */
	protected ArrayList publicFields;
	
	private HashMap map;
	
	private Set objectsForBoolean;
	
	private Set visualBidiObjects;
	
	private Set childlessRedefinitions;
	
	public JavartRecordHelper helper() {
		return ezeHelper;
	}
	
	public void helper(JavartRecordHelper helper) {
		ezeHelper = helper;
	}
	
}
