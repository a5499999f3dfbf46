package com.ibm.vgj.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

public class SmallfloatArrayWrapper extends CSODynamicArray{

    /**
     * Smallfloat elements are always Float, both when created and when loaded.
     */
    private static final long serialVersionUID = 70;

public SmallfloatArrayWrapper( int maxSize, int initialCapacity ) {
    this( maxSize, initialCapacity, null );
}

public SmallfloatArrayWrapper( int maxSize, int initialCapacity, Program program ) {
    super( maxSize, initialCapacity, program );
}

public Class getElementClass() {
    return Float.class;
}
    
public Object makeNewElement() {
    return new Float( 0F );
}

/**
 * A long is narrowed to float, so values above 2^24, such as 16777217, may not be held exactly.
 */
public Object makeNewElement( long input ) {
    return new Float( (float)input );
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
    // The cast fails unless o is a Float.
    JavaWrapperUtil.storeSmallfloatInBuffer( program, buffer, (Float)o );
}

public Object loadItem( ByteStorage buffer, int elemSize, Program program ){
    return new Float (JavaWrapperUtil.loadSmallfloatFromBuffer( program, buffer ));
}

/** @return array of Float values */
public Float[] toArray() {
    return( Float[] ) elements.toArray( new Float[elements.size()] );
}

}
