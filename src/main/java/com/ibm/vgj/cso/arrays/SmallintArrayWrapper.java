package com.ibm.vgj.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

public class SmallintArrayWrapper extends CSODynamicArray{

    /**
     * Smallint elements are always Short.
     */
    private static final long serialVersionUID = 70;

public SmallintArrayWrapper( int maxSize, int initialCapacity ) {
    this( maxSize, initialCapacity, null );
}

public SmallintArrayWrapper( int maxSize, int initialCapacity, Program program ) {
    super( maxSize, initialCapacity, program );
}

public Class getElementClass() {
    return Short.class;
}
    
public Object makeNewElement() {
    return new Short( ( short )0 );
}

/**
 * This overload takes a short, so callers must narrow wider values first.
 */
public Object makeNewElement( short input ) {
    return new Short( input );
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
    // The cast fails unless o is a Short.
    JavaWrapperUtil.storeSmallintInBuffer( program, buffer, (Short)o );
}

public Object loadItem( ByteStorage buffer, int elemSize, Program program ){
    return new Short (JavaWrapperUtil.loadSmallintFromBuffer( program, buffer ));
}

/** @return array of Short values */
public Short[] toArray() {
    return( Short[] ) elements.toArray( new Short[elements.size()] );
}

}
