/*
 * Converts numeric array elements to and from a ByteStorage buffer through JavaWrapperUtil. The
 * routine is chosen by elementDecimals first, then by elementLength: under 10, 10 to 18, or 19 and
 * over. The subclass's getElementClass decides which boxed type makeNewElement creates and which
 * type the integer and decimal branches of loadItem return. storeItem and loadItem must follow the
 * same branch order, so stored bytes read back with the same routine family.
 */
package com.ibm.vgj.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

import java.math.BigDecimal;
import java.math.BigInteger;

/** This is the base class for any numeric values stored in VAGen arrays.
 *  Values are converted through JavaWrapperUtil according to the element
 *  length, decimals and type.
 *  Subclasses of this class define the type of number in
 *  the getElementClass() method.
 */
public abstract class NumericArrayWrapper extends CSODynamicArray {

    /**
     * Together with elementDecimals, this selects the storage branch. For example, a length of 12
     * with 0 decimals goes to the Long routines.
     */
    private int elementLength;
    private int elementDecimals;
    private byte type;

public NumericArrayWrapper( int precision, int decimals, int elementLength,
                   int elementDecimals, byte type ) {
    this( precision, decimals, elementLength, elementDecimals, type, null );
}

public NumericArrayWrapper( int precision, int decimals, int elementLength,
                   int elementDecimals, byte type, Program program ) {
    super( precision, decimals, program );
    this.elementLength = elementLength;
    this.elementDecimals = elementDecimals;
    this.type = type;
}

/**
 * This constructor never sets elementLength, elementDecimals or type, so they stay 0. storeItem
 * and loadItem then take the small-numeric branch, since 0 decimals and 0 < 10.
 */
public NumericArrayWrapper( int precision, int decimals, Program program ) {

    super( precision, decimals, program );
}

/**
 * Each boxed type starts at zero. Any element class not matched below, BigDecimal included, falls
 * through to a BigDecimal zero.
 */
public Object makeNewElement(){
    Class curClass = getElementClass();
    if( curClass == Short.class ){
        return new Short( ( short )0 );
    }
    if( curClass == Integer.class ) {
        return new Integer( 0 );
    }
    if( curClass == Long.class ) {
        return new Long( 0L );
    }
    if( curClass == Float.class ) {
        return new Float( 0F );
    }
    if( curClass == Double.class ) {
        return new Double( 0 );
    }

    if( curClass == BigInteger.class ) {
        return BigInteger.valueOf( 0 );
    }
    else{
        return BigDecimal.valueOf( 0 );
    }

}

/** Stores the given object into the given buffer
@param o the object contains the value to be stored
@param buffer the buffer into which the value will be stored
@param program the program where this function is called
@throws com.ibm.javart.JavartException may be a runtime exception
 */
public void storeItem( Object o, ByteStorage buffer, Program program )
throws JavartException {
    // Decimals are tested first, so a length of 12 with 2 decimals uses the decimal routine and
    // never reaches the Long cast below.
    if( elementDecimals  != 0) {
        JavaWrapperUtil.storeNumericDecInBuffer(
            program, buffer, o, elementLength, elementDecimals, type );
    }
   else if( elementLength < 10 ) {
        JavaWrapperUtil.storeSmallNumericInBuffer(
            program, buffer, o, elementLength, type );
    }
    else if( elementLength < 19 ) {
        // Lengths 10 to 18 need o to be a Long. Any other type fails the cast with a
        // ClassCastException.
        JavaWrapperUtil.storeNumericInBuffer(
            program, buffer, ( Long ) o, elementLength, type );
    }
    else {
        // Lengths of 19 or more need o to be a BigInteger.
        JavaWrapperUtil.storeBigNumericInBuffer(
            program, buffer, ( BigInteger ) o, elementLength, type );
    }
}

/**
 * offset is not passed to any loader, so the read position comes from the buffer itself.
 */
public Object loadItem( ByteStorage buffer, int offset, Program program )
throws JavartException {
    if( elementDecimals  != 0) {
        BigDecimal retBig = JavaWrapperUtil.loadNumericDecFromBuffer(
            program, buffer, elementLength, elementDecimals, type );
        // A decimal value becomes a Float or Double only when the element class asks for it.
        // Otherwise the BigDecimal is returned as loaded.
        if( getElementClass() == Float.class ) {
            return new Float( retBig.floatValue() );
        }
        
        if( getElementClass() == Double.class ) {
            return new Double( retBig.doubleValue() );
        }
        else{
            return retBig;            
        }        
    }
    else if( elementLength < 10 ) {
        int ret = JavaWrapperUtil.loadSmallNumericFromBuffer(
            program, buffer, elementLength, type );
        // The int is narrowed to short, so a loaded value outside the short range wraps. For
        // example, 40000 becomes -25536.
        if( getElementClass() == Short.class ) {
            return new Short( (short) ret );
        }
        else{
            return new Integer( ret );
        }
    }
    else if( elementLength < 19 ) {
        long ret = JavaWrapperUtil.loadNumericFromBuffer(
            program, buffer, elementLength, type );
        
        // The integer branches never return a BigDecimal, even when the element class is
        // BigDecimal.
        return new Long( ret );
    }
    else {
        BigInteger ret = JavaWrapperUtil.loadBigNumericFromBuffer(
            program, buffer, elementLength, type );
        return ret;
    }
}

public byte[] getBytesForElement( int index, int charset, String declaration, 
                                byte[] charTermSequence, byte[] decimalSeparatorSequence, 
                              boolean currencySymbolLeading ) 
                                throws CSOException{
    return null;
}

public Object makeNewElementFromBytes( byte[] data, int startIndex, String type, 
                                       byte[] decimalSeparatorSequence,  
                                       byte[] decimalGroupingSequence, boolean currencySymbolLeading){
    return null;                                       
}

}
