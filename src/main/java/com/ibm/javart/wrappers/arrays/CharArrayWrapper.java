/*
 * Dynamic array of String values for EGL char data, where the one fixed length given to the
 * constructor is passed to JavaWrapperUtil for every element, both when storing and when loading.
 */
package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;

public class CharArrayWrapper extends DynamicArrayWrapper {
		
	private static final long serialVersionUID = 70L;

	/**
	 * Character length used for each element when storing and loading; set once in the
	 * constructor.
	 */
	private int elementLength;
	
	public CharArrayWrapper(int maxSize, int initialCapacity, int elementLength) {
		this(maxSize, initialCapacity, elementLength, null);
	}
	
	public CharArrayWrapper(int maxSize, int initialCapacity, int elementLength, Program prog) {
		super(maxSize, initialCapacity, prog);
		this.elementLength = elementLength;
	}
	
	private static Class cachedElementClass;

	public Class getElementClass() {
		Class elementClass = cachedElementClass;
		if (elementClass == null) {
			try {
				elementClass = Class.forName("java.lang.String");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedElementClass = elementClass;
		}
		return elementClass;
	}
	
	public Object makeNewElement() {
		return new String();
	}	
    public void storeItem(Object item, ByteStorage buf, Program prog) {
        JavaWrapperUtil.storeCharInBuffer(prog, buf, (String) item, elementLength);
    }
    
    /**
     * The len argument is ignored; elementLength governs the read, matching the width storeItem
     * used.
     */
    public Object loadItem(ByteStorage buf, int len, Program prog) {
    	return JavaWrapperUtil.loadCharFromBuffer(prog, buf, elementLength);
    }
	
	/**
	 * Copies the strings into a new array of the current length.
	 */
	public String[] toArray() {
		return (String[]) elements.toArray( new String[ elements.size() ] );
	}

}
