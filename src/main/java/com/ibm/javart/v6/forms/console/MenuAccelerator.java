/*
 * Binds one key, looked up from a key name, to the runtime menu items it triggers, and records
 * whether the binding is explicit. Callers add and clear items, and getItem gives back an item
 * only when the binding is unambiguous.
 */
package com.ibm.javart.v6.forms.console;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.KeyObject;
import com.ibm.javart.v6.forms.consolert.RtMenuItem;

import java.util.ArrayList;
import java.util.List;

public class MenuAccelerator
{
	public KeyObject key;
	private ArrayList items;
	private boolean explicit = true;
	
	private MenuAccelerator() {
		items = new ArrayList();
		key = null;
	}
	
	public MenuAccelerator(String keyname) throws JavartException {
		this();
		key = KeyObject.mapNameToKey(keyname, true);
	}
	
	/**
	 * Copies the key and the explicit flag, but the copy starts with an empty item list, so its
	 * items must be added again.
	 */
	public MenuAccelerator(MenuAccelerator other) {
		this();
		key = other.key;
		explicit = other.explicit;
	}
	
	public boolean isExplicit() {
		return explicit;
	}
	
	public void setIsExplicit(boolean is) {
		explicit = is;
	}
	
	public void clearItems() {
		items.clear();
	}
	
	public void addItem(RtMenuItem item) {
		items.add(item);
	}
	
	public List getItems() {
		return items;
	}
	
	/**
	 * Gives null for zero items or for several, so a caller gets an item only when exactly one is
	 * bound: two items give null.
	 */
	public RtMenuItem getItem() {
		return items.size() == 1 ? (RtMenuItem) items.get(0) : null;
	}
	
	public boolean isForItem(RtMenuItem item) {
		return items.contains(item);
	}
	
	public KeyObject getKey() {
		return key;
	}
}
