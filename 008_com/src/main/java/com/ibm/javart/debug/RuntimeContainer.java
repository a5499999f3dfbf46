package com.ibm.javart.debug;

import com.ibm.javart.Container;
import com.ibm.javart.Storage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.Aliaser;
import com.ibm.javart.util.JavartRecordHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A support container for children sub-records at runtime. 
 * 
 *  These records are named keys returning Storages.  RuntimeContainer objects
 *  keep a map from the upper-cased alias of each child's name to the child.
 */
public class RuntimeContainer extends Container implements IRuntimeFlexibleContainer {

	private static final long serialVersionUID = 70L;
	/**
	 * Keys are the upper-cased alias of each child's name.
	 */
	private HashMap map;
	private Set objectsForBoolean;
	private Set visualBidiObjects;
	private String runtimeClassName;
	
	/**
	 * @param id
	 * @param parent
	 * @param queueSize
	 */
	public RuntimeContainer(String id, Container parent, int queueSize, String pTypeSig, String pRuntimeClassName, Program ctx ) {
		super( id, parent, queueSize );
		signature( pTypeSig );
		map = new HashMap();
		objectsForBoolean = new HashSet();
		visualBidiObjects = new HashSet();
		this.ezeProgram = ctx;
		this.runtimeClassName = pRuntimeClassName;
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.Container#helper()
	 */
	public JavartRecordHelper helper() {
		return ezeHelper;
	}
	
	public void helper(JavartRecordHelper helper) {
		this.ezeHelper = helper;
	}	

	public Object getForWebService(String pKey) {
		String key = Aliaser.getAlias( pKey ).toUpperCase();
		return map.get(key);
	}

	public void add(Storage object) {
		// Children also go into contents, which clone iterates to rebuild the copy.
		super.add(object);
		String key = Aliaser.getAlias( object.name() ).toUpperCase();
		map.put(key, object);
	}

	public Object clone() throws CloneNotSupportedException {
        // The copy gets fresh map and flag sets. Each child is cloned and re-added. Flags are
        // looked up on the original item, since the sets hold the item itself, and are recorded
        // against the clone.
        RuntimeContainer newContainer = (RuntimeContainer)super.clone();
        newContainer.map = new HashMap();
        newContainer.objectsForBoolean = new HashSet();
        newContainer.visualBidiObjects = new HashSet();
        for(int index = 0,size = contents.size(); index < size; index++) {
            Storage item = (Storage)contents.get(index);           
            newContainer.add((Storage)item.clone(), isForBoolean(item), isVisualBidi(item));
        }      
        return newContainer;
	}

	public void clear() {
		//do nothing
	}

	/**
	 * @param key
	 * @return boolean if key in map
	 */
	public boolean containsKey(Object key) {
		// Compares the raw key. Callers must pass the upper-cased alias to find an entry.
		return map.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return map.containsValue(value);
	}

	/**
	 * @return entrySet
	 */
	public Set entrySet() {
		return map.entrySet();
	}

	/**
	 * @param key
	 * @return the object from the map
	 */
	public Object get(Object key) {
		// Upper-cases the key but does not alias it, unlike getForWebService. Non-String keys give
		// null.
		if (key instanceof String) {			
			 Object object = map.get( ((String)key).toUpperCase() );
			 return InterpJSFHandlerUtility.doGet(object,ezeProgram, isForBoolean( object ), false, isVisualBidi(object) );			
            
		}
		return null;
	}

	public void add(Storage object, boolean isForBoolean, boolean isVisBidi) {
		add(object);
		if(isForBoolean) {
			objectsForBoolean.add(object);
		}	
		if (isVisBidi) {
			visualBidiObjects.add(object);
		}
	}

	public boolean isForBoolean(Object obj) {
		return objectsForBoolean.contains(obj);
	}
	
	public boolean isVisualBidi(Object obj) {
		return visualBidiObjects.contains(obj);
	}

	/**
	 * @return isEmpty
	 */
	public boolean isEmpty() {		
		return map.isEmpty();
	}

	/**
	 * @return the keyset
	 */
	public Set keySet() {
		return map.keySet();
	}

	/**
	 * @param key
	 * @param value
	 * @return the previous value for the key
	 */
	public Object put(Object key, Object value) {
		// If the keys is a string then we'll allow this.
		// this means we're trying to set a property
		if (key instanceof String) {
            // The old value is read before the write so it can be returned. target is null when
            // the key isn't in the map.
            Object ret = get(key);
            Storage target = (Storage)(map.get(((String)key).toUpperCase()));
            
            InterpJSFHandlerUtility.doSet(
            		target,
            		value, 
            		InterpJSFHandlerUtility.getFormatName(ezeProgram,this,target), 
            		ezeProgram, 
            		isVisualBidi(target));
            
            return ret;
		}
		return null;
	}

	/**
	 * @param map2
	 */
	public void putAll(Map map2) {
		 // Goes straight into the name map. contents and the flag sets are not touched.
		 map.putAll(map2);
	}

	/**
	 * @param key
	 * @return always null
	 */
	public Object remove(Object key) {
		//do nothing
		return null;
	}

	/**
	 * @return values()
	 */
	public Collection values() {
		return map.values();
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.debug.IRuntimeFlexibleContainer#getRuntimeClass()
	 */
	public Class getRuntimeClass() throws ClassNotFoundException {
		// Resolves the name given at construction and throws ClassNotFoundException if it doesn't
		// resolve.
		return Class.forName(runtimeClassName);
	}

}
