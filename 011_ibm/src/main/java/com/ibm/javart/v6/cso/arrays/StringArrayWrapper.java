/*
 * Holds a CSO dynamic array of Java strings and converts each element to and from a byte buffer
 * through JavaWrapperUtil, with an optional length limit. Elements count as variable length, a new
 * element is an empty string, and toArray returns the contents as a typed String array. The
 * byte-array conversions are not supported and return null.
 */
package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

/**
 * Special overloadings for strings.
 * 
 */
public class StringArrayWrapper extends CSODynamicArray {
    private static final long serialVersionUID = 70L;

    /**
     * Length limit passed on every store and load; it stays 0 when the object is built by a
     * constructor that takes no maxStringLength.
     */
    private int maxStringLength;

    public StringArrayWrapper(int maxSize, int startupSize, int maxStringLength) {
        this(maxSize, startupSize, maxStringLength, null);
    }
    
    public StringArrayWrapper(int maxSize, int startupSize) {
        // The null is cast to Program so that the call resolves to the Program overload rather
        // than the int one.
        this(maxSize, startupSize, (Program) null);
    }
    
    public StringArrayWrapper(int maxSize, int startupSize, int maxStringLength, Program program) {
        super(maxSize, startupSize, program);
        this.maxStringLength = maxStringLength;
    }

    public StringArrayWrapper(int maxSize, int startupSize, Program program) {
        super(maxSize, startupSize, program);
    }

    public Class getElementClass() {
        return String.class;
    }

    public Object makeNewElement() {
        return new String();
    }
    
    public void storeItem(Object value, ByteStorage buffer, Program program) {
        // The value must be a String or the cast throws ClassCastException, and the limit is
        // applied by JavaWrapperUtil, not here.
        JavaWrapperUtil.storeStringInBuffer(program, buffer, (String) value, maxStringLength);
    }

    public Object loadItem(ByteStorage buffer, int size, Program program) {
        // Both the size read for this element and maxStringLength are passed on, and how they
        // combine is decided by JavaWrapperUtil.
        return JavaWrapperUtil.loadStringFromBuffer(program, buffer, size, maxStringLength);
    }

    public boolean isElementVarLength() {
        return true;
    }

    public String[] toArray() {
        // the elements are held as Object, so the cast is needed
        return (String[]) elements.toArray(new String[elements.size()]);
    }
    
    @Override
    public byte[] getBytesForElement(int index, int llType, String enc,
            byte[] encv, byte[] ecve, boolean uniServer) throws CSOException {
        // not supported for this element type
        return null;
    }

    @Override
    public Object makeNewElementFromBytes(byte[] serialBytes, int llType,
            String enc, byte[] encv, byte[] ecve, boolean uniServer) {
        // not supported for this element type
        return null;
    }
}
