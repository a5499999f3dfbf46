package com.ibm.vgj.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

/** This is the wrapper class for arrays of VAGen Unicode strings.
 *  Elements are Java Strings stored with a fixed element length.
 */
public class UnicodeArrayWrapper extends CSODynamicArray{
    private static final long serialVersionUID = 70;

    /**
     * A fixed length is passed to both store and load, so elements are fixed width in the buffer.
     */
    private int elementLength;

    public UnicodeArrayWrapper( int maxSize, int initialCapacity, int elementLength ) {
        this( maxSize, initialCapacity, elementLength, null );
    }

    public UnicodeArrayWrapper( int maxSize, int initialCapacity, int elementLength, Program program ) {
        super( maxSize, initialCapacity, program );
        this.elementLength = elementLength;
    }

public Class getElementClass() {
    return String.class;
}
    
public Object makeNewElement() {
    return new String();
}

public byte[] getBytesForElement( int index, int machineByteOrder, String locale, byte[] localeVals, byte[] localeVals2, boolean byteSwap ) throws CSOException{
    return null;
}

public Object makeNewElementFromBytes( byte[] bytes, int machineByteOrder, String locale, byte[] localeValues, byte[] localeValues_chageLevel, boolean byteSwap ){
    return null;
}

/** Stores the given object into the given buffer
@param o the object contains the value to be stored
@param buffer the buffer into which the value will be stored
@param program the program where this function is called
*/
public void storeItem( Object o, ByteStorage buffer, Program program ) {
    JavaWrapperUtil.storeUnicodeInBuffer( program, buffer, (String) o, elementLength );
}

public Object loadItem( ByteStorage buffer, int elemSize, Program program ) {
    // The elemSize argument is ignored, so reading relies on the buffer position together with elementLength.
    return JavaWrapperUtil.loadUnicodeFromBuffer( program, buffer, elementLength );
}

/** @return array of Java strings */
public String[] toArray() {
    return ( String[] ) elements.toArray( new String[elements.size()] );
}

}
