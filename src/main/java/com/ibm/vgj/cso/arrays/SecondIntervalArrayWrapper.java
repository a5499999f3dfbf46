package com.ibm.vgj.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

/** This is the wrapper class for arrays containing SecondInterval values.
 *  Elements are held as Strings and converted using the given pattern.
 */
public class SecondIntervalArrayWrapper extends CSODynamicArray{
    /**
     * Every wrapper in this package uses the same serialVersionUID, 70.
     */
    private static final long serialVersionUID = 70;

    /**
     * The same pattern is passed both to store and to load, so values written with one pattern
     * should be read back with that pattern.
     */
    private String pattern;

public SecondIntervalArrayWrapper( int maxSize, int initialCapacity, String pattern ) {
    this( maxSize, initialCapacity, pattern, null );
}

public SecondIntervalArrayWrapper( int maxSize, int initialCapacity, String pattern, Program program ) {
    super( maxSize, initialCapacity, program );
    this.pattern = pattern;
}

public Class getElementClass() {
    return String.class;
}

/**
 * A new element is an empty String, not null.
 */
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
@throws com.ibm.javart.JavartException may be a runtime exception
 */
public void storeItem( Object o, ByteStorage buffer, Program program ) throws JavartException {
    JavaWrapperUtil.storeSecondIntervalInBuffer( program, buffer, (String)o, pattern );
}

public Object loadItem( ByteStorage buffer, int elemSize, Program program )
throws JavartException {
        // The elemSize argument is ignored, and the read position comes from the buffer.
        return JavaWrapperUtil.loadSecondIntervalFromBuffer( program, buffer, pattern );
}

/** Returns an array of String values. */
public String[] toArray() {
    return( String[] ) elements.toArray( new String[elements.size()] );
}


}
