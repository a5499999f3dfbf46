package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
* Extension of CSODynamicArray for storing values of the following Java 
* data types:  
*
* - Short 
* - Integer 
* - Long
* - Float 
* - Double
* - BigInteger
* - BigDecimal 
*
*/
public abstract class NumericArrayWrapper extends CSODynamicArray {
/**
 * Width of one stored element, which selects the load and store path: below 10, below 19, or 19
 * and over.
 */
private int elementLength;
/**
 * Any nonzero scale sends every element through the decimal path, whatever its length.
 */
private int elementDecimals;
private byte type;

 public NumericArrayWrapper(int nbr, int aquireSize, int length, int decimals, byte typeByte) {
    this(nbr, aquireSize, length, decimals, typeByte, null);
 }

public NumericArrayWrapper(int nbr, int aquireSize, int length, int decimals, byte typeByte, Program p) {
  super(nbr, aquireSize, p);
  elementLength = length;
  elementDecimals = decimals;
  type = typeByte;
}

/**
 * Leaves length, decimals and type at zero, so storeItem and loadItem take the small-numeric path
 * unless a subclass sets them.
 */
public NumericArrayWrapper(int nbr, int aquireSize, Program p) {
  super(nbr, aquireSize, p);
}

/**
*  Returns a new element of the dynamic array as an object reference
*  (not native type) - mapping to the dynamic array context's type
*  
*  This method should be overridden to return default elements of the appropriate 
*  type.
*/
public Object makeNewElement() {
  // Falls through to a BigDecimal zero for any class not listed, including a null element class.
  Class cl = getElementClass();
  if (cl == Short.class) return new Short((short)0);
  if (cl == Integer.class) return new Integer(0);
  if (cl == Long.class) return new Long(0);
  if (cl == Float.class) return new Float(0);
  if (cl == Double.class) return new Double(0.0);
  if (cl == BigInteger.class) return BigInteger.valueOf(0);
  else return BigDecimal.valueOf(0L);
}

    
/**
* Store the numeric value in the ByteStorage specified.
*/
public void storeItem(Object obj, ByteStorage bs, Program p) throws JavartException {
      // The branch order must match loadItem so a stored value reads back by the same rule; the
      // casts need a Long for lengths 10 to 18 and a BigInteger for 19 and over, or a
      // ClassCastException is thrown.
      if (elementDecimals != 0) JavaWrapperUtil.storeNumericDecInBuffer(p, bs, obj, elementLength, elementDecimals, type);
      else if (elementLength < 10) JavaWrapperUtil.storeSmallNumericInBuffer(p,bs,obj,elementLength,type);
      else if (elementLength < 19) JavaWrapperUtil.storeNumericInBuffer(p,bs,(Long)obj,elementLength,type);
      else JavaWrapperUtil.storeBigNumericInBuffer(p,bs,(BigInteger)obj,elementLength,type);
}
    
/**
* Loads the element from the ByteStorage specified, returns it in the form: 
*
*  Short 
*  Integer 
*  Long
*  Float 
*  Double
*  BigInteger
*  BigDecimal 
*
*/
public Object loadItem(ByteStorage bs, int elmLength, Program p) throws JavartException {
  // Decimal data always loads as a BigDecimal first and is narrowed only when the element class is
  // Float or Double.
  if (elementDecimals != 0) {
    BigDecimal result = JavaWrapperUtil.loadNumericDecFromBuffer(p,bs,elementLength,elementDecimals,type);
    if (getElementClass() == Float.class) return new Float(result.floatValue());
    else if (getElementClass() == Double.class) return new Double(result.doubleValue());
    else return result;
  }
  else if (elementLength < 10) {
    // Lengths up to 9 fit an int; with a Short element class the value is cast down, so digits
    // beyond the short range wrap.
    int result = JavaWrapperUtil.loadSmallNumericFromBuffer(p,bs,elementLength,type);
    if (getElementClass() == Short.class) return new Short((short)result);
    else return new Integer(result);
  }
  else if (elementLength < 19) {
    // Lengths 10 to 18 fit a long.
    long result = JavaWrapperUtil.loadNumericFromBuffer(p,bs,elementLength,type);
    return new Long(result);
  }
  else return JavaWrapperUtil.loadBigNumericFromBuffer(p,bs,elementLength,type);
}

public byte[] getBytesForElement(int nbr, int val, String msgName, byte[] msgBytRec,byte[] msgBytArrData, boolean msgSysU6OrA4GL)throws CSOException{
return null;
}

public Object makeNewElementFromBytes(byte[] b, int startOffset, String msgName, byte[] msgBytRec,byte[] allBytes, boolean msgSysU6OrA4GL){
return null;
}
}
