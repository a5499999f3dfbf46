package com.ibm.javart.debug;

import com.ibm.javart.Container;
import com.ibm.javart.DebugUtilities;
import com.ibm.javart.Storage;
import com.ibm.javart.resources.Program;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Runtime container for logical Containers. Its runtime data resides in the Java class whose
 * fully qualified name is provided in the constructor.
 */

public class RuntimeContainer extends Container implements
        IRuntimeFlexibleContainer
{
    private static final long serialVersionUID = 70;

    /**
     * Keys are the uppercased aliases of item names, which makes lookups case-insensitive. The two
     * sets hold the storage items themselves, not their names.
     */
    private HashMap map;
    private Set objectsForBoolean;
    private Set visualBidiObjects;

    private String runtimeClassName;

    public RuntimeContainer(String fullName, Container copyMotherScope,
            int offset, String lcs, String runtimeClassName, Program copyHolderScope)
    {
        super(fullName, copyMotherScope, offset);

        // Sets up the logical content string:
        signature(lcs);

        map = new HashMap();
        objectsForBoolean = new HashSet();
        visualBidiObjects = new HashSet();

        // Sets the copy holder scope of the program.
        ezeProgram = copyHolderScope;
        // Remembers the runtime class name.
        this.runtimeClassName = runtimeClassName;
    }

    /**
     * Returns the object stored under the uppercased alias of the given name.
     * 
     */

    public Object getForWebService(String objName)
    {
        return map.get(com.ibm.javart.util.Aliaser.getAlias(objName)
                .toUpperCase());
    }

    /**
     * Registers the item under its uppercased alias. A later item with the same alias replaces the
     * earlier map entry.
     */
    public void add(Storage theSynonym)
    {
        super.add(theSynonym);
        map.put(com.ibm.javart.util.Aliaser.getAlias(theSynonym.name())
                .toUpperCase(), theSynonym);
    }

    /**
     * The copy gets fresh map and sets, and each item is cloned and re-added. The flags are read
     * from the original item because the sets hold the original objects, not the clones.
     */
    public java.lang.Object clone() throws CloneNotSupportedException
    {
        RuntimeContainer copy = (RuntimeContainer) super.clone();
        copy.map = new HashMap();
        copy.objectsForBoolean = new HashSet();
        copy.visualBidiObjects = new HashSet();
        int size = this.contents.size();
        for (int i = 0; i < size; i++)
        {
            Storage item = (Storage) this.contents.get(i);
            copy.add((Storage) item.clone(), isForBoolean(item), isVisualBidi(item));
        }
        return copy;
    }

    public void clear()
    {
    }

    public boolean containsKey(java.lang.Object modifiedKey)
    {
        return map.containsKey(modifiedKey);
    }

    public boolean containsValue(java.lang.Object value)
    {
        return map.containsValue(value);
    }

    public java.util.Set entrySet()
    {
        return map.entrySet();
    }

    /**
     * The key is a JSP name that is converted to an internal name and uppercased. Non-string keys
     * and unknown names yield null.
     */
    public java.lang.Object get(java.lang.Object fieldName)
    {
        Object result = null;
        if (fieldName instanceof String)
        {
            String internal = DebugUtilities
                    .jspNameToInternalName((String) fieldName);
            Object theItem = map.get(internal.toUpperCase());
            result = InterpJSFHandlerUtility.doGet(theItem, ezeProgram,
                    isForBoolean(theItem), false, isVisualBidi(theItem));

        }
        return result;
    }

    /**
     * Adds a storage item along with its boolean and bidi information.
     * 
     * @param theStorage the storage item to add
     * @param jsfBooleanAttribute true iff theStorage is bound to a JSF boolean attribute
     * @param visualBidi true iff theStorage represents a value that a visual bidi transform may have applied
     *            to.
     */
    public void add(Storage theStorage, boolean jsfBooleanAttribute,
            boolean visualBidi)
    {
        add(theStorage);

        if (jsfBooleanAttribute)
            objectsForBoolean.add(theStorage);
        if (visualBidi)
            visualBidiObjects.add(theStorage);
    }

    public boolean isForBoolean(java.lang.Object fieldKey)
    {
        return objectsForBoolean.contains(fieldKey);
    }
    
    public boolean isVisualBidi (java.lang.Object fieldKey)
    {
        return visualBidiObjects.contains(fieldKey);
    }

    public boolean isEmpty()
    {
        return map.isEmpty();
    }

    public java.util.Set keySet()
    {
        return map.keySet();
    }

    /**
     * Returns the converted value as it was before the write, so the old value must be read first.
     */
    public java.lang.Object put(java.lang.Object key, java.lang.Object value)
    {
        Object result = null;
        if (key instanceof String)
        {
            // old value
            result = this.get(key);
            String internal = DebugUtilities.jspNameToInternalName((String) key);
            Storage newValue = (Storage) map.get(internal.toUpperCase());
            InterpJSFHandlerUtility.doSet(newValue, value,
                    InterpJSFHandlerUtility.getFormatName(ezeProgram, this, newValue),
                    ezeProgram, isVisualBidi(newValue));
        }
        return result;
    }

    /**
     * Entries go straight into the lookup map, without alias uppercasing and without boolean or
     * bidi flags.
     */
    public void putAll(java.util.Map arg0)
    {
        map.putAll(arg0);
    }

    public java.lang.Object remove(java.lang.Object arg0)
    {
        return null;
    }

    public java.util.Collection values()
    {
        return map.values();
    }

    public Class getRuntimeClass() throws ClassNotFoundException
    {
        return Class.forName(runtimeClassName);
    }

}
