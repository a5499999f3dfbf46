package com.ibm.javart.v6;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class JavartDictionary extends ContentImpl {

	/* 
	 * Field public static final int INSERTION_ORDER
	 * type = int
	 */
	public static final int INSERTION_ORDER = 0;
	/* 
	 * Field public static final int KEY_ORDER
	 * type = int
	 */
	public static final int KEY_ORDER = 1;

	/* 
	 * Field public static final int NO_ORDER
	 * type = int
	 */
	public static final int NO_ORDER = 2;

	/* 
	 * Field private String name
	 * type = String
	 */
	private String name;

	/* 
	 * Field protected App app
	 * type = App
	 */
	protected App app;

	/* 
	 * Field private AbstractMap map
	 * type = AbstractMap
	 */
	private AbstractMap map;

	/* 
	 * Field long keyId
	 * type = long
	 */
	long keyId;
	/* 
	 * Field private JavartString[] keys
	 * type = JavartString[]
	 */
	private JavartString[] keys; // shared pointer to this dictionary's keys

	/* 
	 * Field private Content[] values
	 * type = Content[]
	 */
	private Content[] values; // shared pointer to this dictionary's values

	/* 
	 * Field private Container container
	 * type = Container
	 */
	private Container container;
	/* 
	 * Field private int order
	 * type = int
	 */
	private int order;
	
	/*
	 * Field private boolean isCaseSensitive
	 * type = boolean 
	 */
	private boolean isCaseSensitive; //whether or not keys are case sensitive
	

	/**
	 * The order constant picks the map: KEY_ORDER uses a TreeMap sorted by key, INSERTION_ORDER a
	 * LinkedHashMap, and any other value an unordered HashMap.
	 */
	public JavartDictionary(App app, String name, int order, boolean isCaseSensitive, Container container) {
		this.app = app;
		this.name = name;
		this.order = order;
		this.keyId = 0;
		this.isCaseSensitive = isCaseSensitive;
		this.container = container;

		if (order == KEY_ORDER)
			map = new TreeMap();
		else
			if (order == INSERTION_ORDER)
				map = new LinkedHashMap();
			else
				map = new HashMap();

		// The dictionary registers itself with a non-null container during construction, so a
		// dictionary built for a container is already part of it on return.
		if (container != null)
			container.addContent(this);
	}

	/*
	 * Method   : Content get(String key)
	 * Parm key : key you want to retrieve value for
	 * 
	 */
	public Content get(String key) {
		// When keys are not case sensitive they are stored lowercased, so every lookup must
		// lowercase the same way or it would miss entries.
		if (!isCaseSensitive) key = key.toLowerCase();
		Object o = map.get(key);

		// A missing key yields a DictionaryEntryMaker bound to this dictionary and the normalized
		// key, never null.
		if (o == null)
			return new DictionaryEntryMaker(this, key);
		else
			return (Content) o;
	}

	public void containerPosition(int pos) {
	}

	public Container getContainer() {
		return container;
	}

	public Object getContent() {
		return this;
	}

	public App getApp() {
		return app;
	}

	public String getName() {
		return name;
	}

	public Bin4Int $eglcontainsKey(JavartString key, int index) throws UserOverflowException, InvalidIndexException, ResourceAccessException, DataFormatException {
		Bin4Int target = new Bin4Int("containsKey()", app, null, 1, 1, 0, 0, 0);
		target.assign(0, containsKey(key.toString(index)));
		return target;
	}
	
	/*
	 * Method   : int containsKey(String key)
	 * Parm key : key in the dictionary
	 * Returns 1 if contains the specified key;  0 otherwise
	 */
	public int containsKey(String key) {
		if (!isCaseSensitive) key = key.toLowerCase();
		return (map.containsKey(key)) ? 1 : 0;
	}
	
	public void insertItem(String key, JavartDataItem item) throws JavartException {
		insert(key, item);
	}

	/*
	 * Method	: insert(String key, Content value)
	 * Parm key : key to insert value with
	 * Parm value : value 
	 */
	public void insert(String key, Content value) throws JavartException {
		// Null values and Ref.NIL are rejected before any state changes, so a failed insert leaves
		// the map and the cached arrays untouched.
		if (value == null || value == Ref.NIL) throw new DynamicAccessException(this, "VGJ0017E", new Object[0]);	// val != null
		if (!isCaseSensitive) key = key.toLowerCase();

		// reset vectors of keys and values
		keys = null;
		values = null;

		// An existing key gets its value replaced on its own entry, so the entry keeps its place
		// in an insertion-ordered map.
		if (containsKey(key) == 1) {
			Set entries = map.entrySet();
			for (Iterator i = entries.iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				if (((String) e.getKey()).equals(key)) {
					e.setValue(value);
					break;
				}
			}
		}
		else
			map.put(key, value);
	}

	public void insert(String key, String value) throws JavartException {
		JavartString eglString = new JavartString("tempVar", app, null);
		eglString.assign(value);
		insert(key, eglString);
	}

	public void $eglremoveElement(JavartString key, int index) throws DynamicAccessException, DataFormatException, InvalidIndexException, ResourceAccessException {
		removeElement(key.toString(index));
	}

	public void removeElement(String key) throws DynamicAccessException {
		if (!isCaseSensitive) key = key.toLowerCase();
		
		// Removing a key that is absent throws, with the normalized key and the dictionary name as
		// message inserts.
		if (containsKey(key) == 1) {
			map.remove(key);
			keys = null;
			values = null;
		}
		else
		{
			throw new DynamicAccessException(this, "VGJ0009E", new Object[] { key, getName() });
		}		
	}

	public void $eglremoveAll() {
		removeAll();
	}

	public void removeAll() {
		map.clear();
		keys = null;
		values = null;
	}

	public DynamicArray $eglgetKeys() throws JavartException {
		return getKeys();
	}

	public DynamicArray getKeys() throws JavartException {
		makeKeysArray();
		// The anonymous makeNewElement draws names from this dictionary's keyId counter, shared
		// with makeKeysArray.
		DynamicArray array = new DynamicArray(getApp(), getName() + ".getKeys()", Integer.MAX_VALUE, 0, 0, -1, "string[]") {
			public Object makeNewElement() throws JavartException {
				return new JavartString(getName() + ".key" + keyId++, app, null);
			}
		};
		// The array gets the cached JavartString keys themselves, so they are the same objects
		// that insertAll reads from.
		for (int i = 0; i < keys.length; i++)
			array.add(keys[i]);
		return array;
	}

	public DynamicArray $eglgetValues() throws JavartException {
		return getValues();
	}

	public DynamicArray getValues() throws JavartException {
		makeValuesArray();
		DynamicArray array = new DynamicArray(getApp(), getName() + ".getValues()", Integer.MAX_VALUE, 0, 0, -1,"[]") {
			public Object makeNewElement() throws JavartException {
				return new Any(getName() + ".key" + keyId++, app, null);
			}
		};
		for (int i = 0; i < values.length; i++)
			array.add(values[i]);
		return array;
	}

	public void copy(JavartDictionary d) throws JavartException {
		removeAll();
		insertAll(d);
	}

	public void $eglinsertAll(JavartDictionary d) throws JavartException {
		insertAll(d);
	}

	/**
	 * Keys and values are taken from two separate walks of the same map, so index i of each array
	 * belongs to the same entry. Each value is copied with no container, and each key passes
	 * through insert, which lowercases it again if this dictionary is not case sensitive.
	 */
	public void insertAll(JavartDictionary d) throws JavartException {
		// retrieve and deep copy the keys and values from 
		// the original dictionary
		d.makeKeysArray();
		d.makeValuesArray();
		JavartString[] newKeys = d.keys;
		Content[] newValues = d.values;

		for (int i = 0; i < newKeys.length; i++)
			insert(newKeys[i].toString(), newValues[i].copy(null));
	}

	private void makeKeysArray() throws JavartException {
		if (keys == null) {
			// Store keys into an array
			Set keySet = map.keySet();
			// Each key becomes a JavartString named from the dictionary name and keyId. For a
			// dictionary "d" with keyId 5, the next two keys are named "d.key5" and "d.key6".
			int numKeys = (keySet == null) ? 0 : keySet.size();
			keys = new JavartString[numKeys];

			int count = 0;
			for (Iterator i = keySet.iterator(); i.hasNext();) {
				String thisString = (String) i.next();
				keys[count] = new JavartString(getName() + ".key" + keyId++, app, null);
				keys[count].assign(thisString);
				count++;
			}
		}
	}

	private void makeValuesArray() {
		if (values == null) {
			// Store values into an array
			Collection c = map.values();
			int numVals = (c == null) ? 0 : c.size();
			values = new Content[numVals];
			// This fills the presized array in the map's iteration order, matching the order of
			// makeKeysArray.
			c.toArray(values);
		}
	}

	public byte[] getBytes(int byteOrder) {
		return new byte[0];
	}

	public byte[] getBytes(int byteOrder, String enc) {
		return new byte[0];
	}

	public void setFromBytes(byte[] bytes, int byteOrder, String encoding) {
	}

	public void setFromBytes(byte[] bytes, int byteOrder) {
	}
	/*
	 * Method	: $eglsize()
	 * Returns the number of entries in the dictionary
	 */
	public Bin4Int $eglsize() throws UserOverflowException, InvalidIndexException, ResourceAccessException {
		Bin4Int target = new Bin4Int(getName() + ".size()", app, null, 1, 1, 0, 0, 0);
		target.assign(0, size());
		return target;
	}

	/*
	 * Method	: size()
	 * Returns the number of entries in the dictionary
	 */
	public int size() {
		return map.size();
	}

	public byte[] getDescription(int byteOrder) throws Exception {
		return new byte[0];
	}

	public boolean invalidOnCall() {
		return true;
	}

	public boolean isa(String type) {
		return type.equals("dictionary");
	}

	public String getAttributes() {
		return "dictionary";
	}

	/**
	 * The copy keeps this dictionary's name, order and case rule. Its entries go straight into the
	 * map without insert, so keys are not normalized again and the copy's cached arrays start
	 * empty. Each value is copied into its own current container.
	 */
	public Content copy(Container container) throws JavartException {

		JavartDictionary copy = new JavartDictionary(app, name, order, isCaseSensitive, container);

		Iterator keys = map.keySet().iterator();
		while (keys.hasNext()) {
			final String key = (String) keys.next();
			Content value = (Content) map.get(key);

			value = value.copy(value.getContainer());
			copy.map.put(key, value);
		}

		return copy;
	}

	/**
	 * The cached keys were built with the old app, so both caches are dropped.
	 */
	public void setApp(App newApp) {
		app = newApp;
		keys = null;
		values = null;
	}
	
	/**
	 * @return whether or not keys in dictionary are case sensitive
	 */
	public boolean isCaseSensitive() {
		return isCaseSensitive;
	}
	
	/**
	 * @return Constant representing ordering 
	 */
	public int getOrdering() {
		return order;
	}
}
