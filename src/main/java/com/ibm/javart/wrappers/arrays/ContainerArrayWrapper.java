package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.wrappers.ContainerWrapper;

/**
 * This class extends <code>DynamicArrayWrapper</code> for dynamic arrays of
 * containers.
 */
public abstract class ContainerArrayWrapper extends DynamicArrayWrapper {

    /**
     * Creates the array wrapper.
     * @param maxSize the maximum size of the wrapper 
     * @param initialCapacity the initial capacity of the wrapper
     */
    public ContainerArrayWrapper(int maxSize, int initialCapacity) {
        // A null program is passed on to the superclass, so the program context comes only from
        // whatever the superclass does with null.
        this(maxSize, initialCapacity, null);
    }

    /**
     * Creates the array wrapper.
     * @param maxSize the maximum size of the wrapper 
     * @param initialCapacity the initial capacity of the wrapper
     * @param pgm the current program
     */
    public ContainerArrayWrapper(int maxSize, int initialCapacity, Program pgm) {
    	super(maxSize, initialCapacity, pgm);
    }
     
    /**
     * This method stores a new element in a buffer.
     * @param object the new element, expressed as an object
     * @param buffer a buffer that manages a primitive-type item
     * @param program the current program
     * @throws JavartException if storing fails
     */
    public void storeItem(Object object, ByteStorage buffer, Program program) throws JavartException {
        ((ContainerWrapper) object).storeInBuffer(buffer);
    }

    /**
     * This method loads an existing element from a buffer.
     * @param buffer a buffer that contains a primitive-type item
     * @param elemSize ignored
     * @param program the current program
     * @return the loaded element, expressed as an object
     * @throws JavartException if loading fails
     */
    public Object loadItem(ByteStorage buffer, int elemSize, Program program) throws JavartException {
    	// Each load builds a fresh container through makeNewElement, so loaded elements never
    	// share state with one another or with earlier elements.
    	ContainerWrapper container = (ContainerWrapper) makeNewElement();
        // The container reads its own bytes from the buffer, which is why isElementVarLength
        // reports variable-length elements.
        container.loadFromBuffer(buffer, program);
        return container;
    }

    /**
     * Indicates whether each element can have a different length.
     * @return true because each element can have a different length
     */
    public boolean isElementVarLength() {
    	// Containers may differ in size, so callers cannot assume a fixed stride per element.
    	return true;
    }
}
