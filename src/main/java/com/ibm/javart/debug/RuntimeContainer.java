/*
 * Combines a Container with a map view of its storage items, keyed by each item's upper-cased
 * Aliaser alias. add puts each item both in the parent container and in that map, and the
 * three-argument add also records it in the sets for boolean components and visual bidi. get and
 * put with String keys find the raw Storage in the map, then convert through
 * InterpJSFHandlerUtility.doGet and doSet, using the program and those flags. Most other map
 * methods pass straight to the inner map. clone rebuilds the map and sets by re-adding a clone of
 * each content item, and serialization writes the record helper after the default fields.
 */
package com.ibm.javart.debug;

import com.ibm.javart.Container;
import com.ibm.javart.Storage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.Aliaser;
import com.ibm.javart.util.JavartRecordHelper;
import com.ibm.javart.util.ServiceUtilities;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RuntimeContainer extends Container implements IRuntimeFlexibleContainer {
    
    private static final long serialVersionUID = 70L;
    
    /**
     * <p>Storage items keyed by their upper-cased alias.</p>
     */
    private HashMap  map;
    
    private Set objectsForBoolean;
    
    private Set visualBidiObjects;
    
    /**
     * <p>Holds the EGL runtime class name</p>
     */
    private String runtimeClassName;
    
    /**
     * The String argument is not used; the container gets an empty name, flags -2, and a program
     * instance from ServiceUtilities.
     */
    public RuntimeContainer(String ignored){
        this("", null, -2, "", "", ServiceUtilities.programInstance("", false));
    }
    
    public RuntimeContainer(String name, Container parent, int flags,
            String signature, String valRtClassName, Program program) {
        super(name, parent, flags);
        signature(signature);
        map = new HashMap();
        objectsForBoolean = new HashSet();
        visualBidiObjects = new HashSet();
        // The program is kept in the superclass field ezeProgram, which get and put pass on to
        // InterpJSFHandlerUtility.
        super.ezeProgram = program;
        
        // The runtime class is only looked up when getRuntimeClass() is called.
        runtimeClassName = valRtClassName;
    }

    public Object getForWebService(String eglName) {
        // The name is aliased and upper-cased exactly as in add, so any casing of the alias finds
        // the same item.
        return map.get(Aliaser.getAlias(eglName).toUpperCase());
    }
    
    public void add(Storage item) {
        super.add(item);
        // An item whose upper-cased alias matches an earlier one replaces that entry in the map.
        map.put(Aliaser.getAlias(item.name()).toUpperCase(), item);
    }

    public Object clone() throws CloneNotSupportedException {
        RuntimeContainer cContainer = (RuntimeContainer)super.clone();
        // Fresh map and sets replace the ones copied by super.clone, so the adds below fill only
        // the clone's collections.
        cContainer.map = new HashMap();
        cContainer.objectsForBoolean = new HashSet();
        cContainer.visualBidiObjects = new HashSet();
        
        Storage thisStorage;
        int numContents = contents.size();
        
        for(int i = 0; i < numContents; i++){
            thisStorage = (Storage) contents.get(i);
            // The flags are looked up with the original item, since the sets hold originals, then
            // applied to its clone.
            cContainer.add((Storage)(thisStorage.clone()), isForBoolean(thisStorage), isVisualBidi(thisStorage));
        }
        return cContainer;
    }
   
//  -------------------- Map methods --------------------------------------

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
        if(key instanceof String)
        {
            // The key is upper-cased but not aliased, so callers must pass the alias form; a
            // missing key gives null content, and both flags then read false.
            Object content = map.get(((String) key).toUpperCase());
            return InterpJSFHandlerUtility.doGet(content, ezeProgram, isForBoolean(content), false, isVisualBidi(content));
        }
        return null;
    }

    public void add(Storage item, boolean forBooleanComponent, boolean isVisualBidi){
        add(item);
        if(forBooleanComponent){
            objectsForBoolean.add(item);
        }
        if (isVisualBidi) {
            visualBidiObjects.add(item);
        }
    }
    
    public boolean isForBoolean(Object object){
        // Membership uses the item's own equals and hashCode.
        return objectsForBoolean.contains(object);
    }
    
    public boolean isVisualBidi(Object object) {
        return visualBidiObjects.contains(object);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Set keySet() {
        return map.keySet();
    }

    public Object put(Object key, Object val) {
        if(key instanceof String)
        {
            // The previous value returned is the converted value from get, not the raw Storage.
            Object prevVal = get(key);
            Storage fieldToSet = ((Storage) map.get(((String) key).toUpperCase()));
            InterpJSFHandlerUtility.doSet(fieldToSet, val, InterpJSFHandlerUtility.getFormatName(ezeProgram, this, fieldToSet),
                                     ezeProgram, isVisualBidi(fieldToSet));
            return prevVal;
        }
        return null;
    }

    public void putAll(Map entries) {
        // The entries go in as given: keys are not upper-cased, and no boolean or bidi flags are
        // set.
        map.putAll(entries);
    }

    public Object remove(Object key) {
        //TODO: NOT IMPLEMENTED
        return null;
    }

    public Collection values() {
        return map.values();
    }

    public Class getRuntimeClass() throws ClassNotFoundException{
        // The stored class name is resolved only here, on each call, and a name that cannot be
        // loaded throws ClassNotFoundException.
        return  Class.forName(runtimeClassName);
    }
    
//  -------------------- end map methods ----------------------------------
    
    /**
     * Override of method in super class; returns the record helper.
     */
    public JavartRecordHelper helper() {
        return ezeHelper;
    }
    
    /**
     * Set the record helper.
     */
    public void helper(JavartRecordHelper helper) {
        ezeHelper = helper;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // serialize the class as normal, then the record helper explicitly
        out.defaultWriteObject(); 
        // The helper goes out as one extra object after the default fields, and readObject must
        // read it back in the same order.
        out.writeObject(ezeHelper);
    }
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
        in.defaultReadObject(); // deserialize the class as normal, then restore the record helper
        ezeHelper = (JavartRecordHelper)in.readObject();
    }
}
