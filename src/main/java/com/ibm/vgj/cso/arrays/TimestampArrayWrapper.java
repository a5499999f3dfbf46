package com.ibm.vgj.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

import java.sql.Timestamp;

/** This is the wrapper class for arrays containing Timestamp values.
 *  Elements are converted using the given pattern.
 */
public class TimestampArrayWrapper extends CSODynamicArray{
    private static final long serialVersionUID = 70;

    private String pattern;

public TimestampArrayWrapper( int maxSize, int initialCapacity, String pattern ) {
    this( maxSize, initialCapacity, pattern, null );
}

public TimestampArrayWrapper( int maxSize, int initialCapacity, String pattern, Program program ) {
    super( maxSize, initialCapacity, program );
    this.pattern = pattern;
}

public Class getElementClass() {
    return Timestamp.class;
}

public Object makeNewElement() {
    // A new element takes the current time, so it is not deterministic.
    return new Timestamp( System.currentTimeMillis() );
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
    // Store and load use the same pattern, so the stored form depends on it.
    JavaWrapperUtil.storeTimestampInBuffer( program, buffer, (Timestamp) o, pattern );
}

public Object loadItem( ByteStorage buffer, int elemSize, Program program )
throws JavartException {
        // The elemSize argument is not used here.
        return JavaWrapperUtil.loadTimestampFromBuffer( program, buffer, pattern );
}

public Timestamp[] toArray(){
    return ( Timestamp[] ) elements.toArray( new Timestamp[elements.size()] );
}

}
