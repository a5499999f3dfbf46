package com.ibm.vgj.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

/** This is the wrapper class for arrays of VAGen String values.
 *  Elements are variable length, limited by maxStringLength.
 */

public class StringArrayWrapper extends CSODynamicArray {

    private static final long serialVersionUID = 70;
    /**
     * This stays 0 when one of the first two constructors is used, and that 0 is then passed as
     * the limit to both store and load.
     */
    private int maxStringLength;

    public StringArrayWrapper( int maxSize, int initialCapacity ) {
        this( maxSize, initialCapacity, null );
    }

    public StringArrayWrapper( int maxSize, int initialCapacity, Program program ) {
        // Here maxSize and initialCapacity become the superclass's two int
        // arguments.
        super( maxSize, initialCapacity, program );
    }

    public StringArrayWrapper( int maxSize, int initialCapacity, int maxStringLength ) {
        this( maxSize, initialCapacity, maxStringLength, null );
    }

    public StringArrayWrapper( int maxSize, int initialCapacity, int maxStringLength, Program program ) {
        super( maxSize, initialCapacity, program );
        this.maxStringLength = maxStringLength;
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
public void storeItem( Object o, ByteStorage buffer, Program program ){
    JavaWrapperUtil.storeStringInBuffer( program, buffer, (String)o, maxStringLength );
}

public Object loadItem( ByteStorage buffer, int elemSize, Program program ){
    // Unlike most wrappers here, loading passes elemSize on, since the elements have variable
    // length.
    return JavaWrapperUtil.loadStringFromBuffer( program, buffer, elemSize, maxStringLength );
}

/**
 * A true result marks elements as variable length, which matches the elemSize-based load above.
 */
public boolean isElementVarLength() {
	return true;
}

/** @return array of Java strings */
public String[] toArray() {
    return( String[] ) elements.toArray( new String[elements.size()] );
}

}
