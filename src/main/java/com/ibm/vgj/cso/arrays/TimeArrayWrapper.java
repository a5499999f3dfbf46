package com.ibm.vgj.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

import java.sql.Time;

/** This is the wrapper class for arrays containing Time values.
 */
public class TimeArrayWrapper extends CSODynamicArray{
    private static final long serialVersionUID = 70;

public TimeArrayWrapper( int maxSize, int initialCapacity ) {
    this( maxSize, initialCapacity, null );
}

public TimeArrayWrapper( int maxSize, int initialCapacity, Program program ) {
    super( maxSize, initialCapacity, program );
}

public Class getElementClass() {
    return Time.class;
}

/**
 * A new element holds the current time, not zero, so two new elements can differ.
 */
public Object makeNewElement() {
    return new Time( System.currentTimeMillis() );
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
    // The cast fails unless o is a java.sql.Time.
    JavaWrapperUtil.storeTimeInBuffer( program, buffer, (Time)o );
}

public Object loadItem( ByteStorage buffer, int elemSize, Program program ) {
    // The elemSize argument is ignored, and reading depends on the buffer's own position.
    return JavaWrapperUtil.loadTimeFromBuffer( program, buffer );
}

public Time[] toArray(){
    return ( Time[] ) elements.toArray( new Time[elements.size()] );
}

}
