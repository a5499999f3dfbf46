/*
 * Overlay container that keeps each child in an ordered list and in a map keyed by its upper-cased
 * alias, and passes only OverlayValue children on to the overlay superclass. Three sets mark
 * children as boolean, childless redefinitions or visual bidi, and these marks steer how the JSF
 * helpers read and write them. String-keyed get and put are delegated to
 * RuntimeOverlayContainerUtil; the other Map methods work on the alias map directly, and clear and
 * remove change nothing. clone rebuilds the copy child by child, inserting dynamic arrays back at
 * their original positions.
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
 * A support container for children sub-records at runtime.  These records are named keys returning Storages.
 * RuntimeOverlayContainer objects keep a map from the upper-cased alias of each child's name to the child,
 * as well as the list of public fields.
 */
public class RuntimeOverlayContainer extends OverlayContainer implements IRuntimeOverlayContainer {
	private static final long serialVersionUID = 70L;
	/**
	 * Children in the order added; clone and the web-service lookup walk it by index.
	 */
	protected ArrayList publicFields;
	/**
	 * Keys are upper-cased aliases, so a later child with the same alias replaces the earlier one
	 * here while both stay in publicFields.
	 */
	private HashMap map;
	/**
	 * Filled only by the flagged add overloads; membership is tested with contains, so these sets
	 * rely on the children's equals and hashCode.
	 */
	private Set objectsForBoolean;
	private Set visualBidiObjects;
	/**
	 * Children listed here are read as plain values even when they are non-leaf overlays.
	 */
	private Set childlessRedefinitions;

	/**
	 * @param id
	 * @param parent
	 * @param nullStatus
	 * @param bufferSize
	 * @param maxBufferSize
	 */
	public RuntimeOverlayContainer(String id, Container parent, int nullStatus, int bufferSize, int maxBufferSize, String pTypeSig, Program ctx, JavartRecordHelper pHelper) {
		super(id, parent, nullStatus, bufferSize, maxBufferSize);
		signature( pTypeSig );
		publicFields = new ArrayList();
		map = new HashMap();
		objectsForBoolean = new HashSet();
		visualBidiObjects = new HashSet();
		childlessRedefinitions = new HashSet();
		this.ezeProgram = ctx;
		this.ezeHelper = pHelper;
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
		return RuntimeOverlayContainerUtil.getForWebService(this, pKey);
	}

	/**
	 * The copy's map, list and two of its flag sets are replaced before any add, so the children
	 * added below are recorded in the copy's own collections.
	 */
	public Object clone() throws CloneNotSupportedException {
        RuntimeOverlayContainer newContainer = (RuntimeOverlayContainer)super.clone();
        newContainer.map = new HashMap();
        newContainer.objectsForBoolean = new HashSet();
        newContainer.visualBidiObjects = new HashSet();

        newContainer.publicFields = new ArrayList();
        int publicFieldSize = publicFieldSize();
        int[] indicesOfDynamicArray = new int[publicFieldSize];
        int dynamicArrayCount = 0;
        for(int index = 0; index < publicFieldSize; index++) {
            Storage item = publicField(index);
            if(item instanceof DynamicArray){
                // Dynamic arrays are set aside and added after all other fields through the
                // indexed add at their original positions. Each is cloned before it is added.
                indicesOfDynamicArray[dynamicArrayCount++] = index;
            }
            else {
                newContainer.add((Storage)item.clone(),isForBoolean(item), isChildlessRedefine(item), isVisualBidi(item));                
            }
        } 
        
        // Ascending insertion restores the order: fields A, D1, D2, B become A, B after the first
        // loop, then A, D1, B, then A, D1, D2, B.
        for(int index = 0; index < dynamicArrayCount; index++) {
            Storage item = publicField(indicesOfDynamicArray[index]);            
            newContainer.add((DynamicArray)item.clone(), indicesOfDynamicArray[index] ,isForBoolean(item), isChildlessRedefine(item), isVisualBidi(item));                
        }  
                
        return newContainer;
	}

	/**
	 * Inserts at the given position instead of appending and never calls super.add, so dynamic
	 * arrays stay out of the superclass; index must lie within 0..publicFieldSize().
	 */
	public void add(DynamicArray dArray, int index, boolean isForBoolean, boolean isChildlessRedef, boolean isVisBidi) {
        publicFields.add(index, dArray);
        map.put(Aliaser.getAlias( dArray.name() ).toUpperCase(), dArray);
        if ( isForBoolean ) {
            objectsForBoolean.add( dArray );
        }  
        if( isChildlessRedef ) {
            childlessRedefinitions.add( dArray );
        }
        if (isVisBidi) {
        	visualBidiObjects.add( dArray );
        }
	}

	public void add(Storage object) {
        publicFields.add(object);
        map.put(Aliaser.getAlias( object.name() ).toUpperCase(), object);        
        if(object instanceof OverlayValue) {
            super.add(object);
        }
	}

	/**
	 * Each true flag adds the object to its set; a false flag leaves any earlier mark in place.
	 */
	public void add(Storage object, boolean isForBoolean, boolean isChildlessRedef, boolean isVisBidi) {
        add(object);
        if ( isForBoolean ) {
            objectsForBoolean.add( object );
        }
        if( isChildlessRedef ) {
            childlessRedefinitions.add( object );
        }
        if (isVisBidi) {
        	visualBidiObjects.add( object );	        	
        }  
	}
    
    public boolean isForBoolean(Object obj) {
        return objectsForBoolean.contains(obj);
    }

    public boolean isChildlessRedefine(Object obj) {
        return childlessRedefinitions.contains(obj);
    }

    public boolean isVisualBidi(Object obj) {
        return visualBidiObjects.contains(obj);
    }
    
    public Storage publicField(int index) {
        return (Storage)publicFields.get(index);
    }

    /**
     * Applies the same alias and upper-casing as add, so lookup is case-insensitive; an unknown
     * name gives null.
     */
    public Storage publicField(String name) {
        String key = Aliaser.getAlias(name).toUpperCase();
        return (Storage)map.get(key);
    }

    /**
     * Non-String keys give null; for structured fields getForJSF may return item beans rather than
     * the stored child.
     */
    public Object get(Object pKey) {
        if (pKey instanceof String) {
        	return RuntimeOverlayContainerUtil.getForJSF((String)pKey, this, map);
        }   
        return null;
        
    }
    
    /**
     * The returned value is what get reported before the write; non-String keys change nothing and
     * return null.
     */
    public Object put(Object key, Object value) {
        // If the keys is a string then we'll allow this.
        // this means we're trying to set a property
        if (key instanceof String) {
            Object ret = get(key);
            
             RuntimeOverlayContainerUtil.putForJSF((String)key, value, this, map);
            return ret;
        }
        return null;
    }
    public int publicFieldSize() {
        return publicFields.size();
    }

    public void clear() {
        //do nothing
    }

    /**
     * The key is used as given, so only an already upper-cased alias matches.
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
     * Entries go straight into the alias map, so they are seen by get and keySet but not by
     * publicField(int), clone or the superclass.
     */
    public void putAll(Map map2) {
         map.putAll(map2);
    }

    public Object remove(Object key) {
        //do nothing
        return null;
    }

    public Collection values() {
        return map.values();
    }

}
