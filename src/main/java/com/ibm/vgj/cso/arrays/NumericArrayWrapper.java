/*
 * Provides the numeric element handling for a dynamic array of boxed numbers, converting elements
 * between Java objects and ByteStorage buffers through JavaWrapperUtil. The three element settings
 * fixed at construction drive every conversion, and a nonzero decimal count routes both storing
 * and loading through the decimal helpers. makeNewElement and loadItem pick their result by
 * comparing getElementClass() against Class objects that are loaded once and kept in static fields
 * shared by all instances. Byte-array conversion of single elements is not provided, and both byte
 * methods return null.
 */
package com.ibm.vgj.cso.arrays;

import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

public abstract class NumericArrayWrapper extends CSODynamicArray {
  
  /**
   * Passed unchanged to every JavaWrapperUtil store and load call, together with elementDecimals
   * and type.
   */
  private int elementLength;
  /**
   * A nonzero value sends storeItem and loadItem down the decimal path, whatever the element
   * class.
   */
  private int elementDecimals;
  private byte type;
 
  public NumericArrayWrapper(int maxSize, int initialCapacity, int elementLength, int elementDecimals, byte type) {
    // Delegates with a null program.
    this(maxSize, initialCapacity, elementLength, elementDecimals, type, null);
  }
  
  public NumericArrayWrapper(int maxSize, int initialCapacity, int elementLength, int elementDecimals, byte type, com.ibm.javart.resources.Program pgm) {
    super(maxSize, initialCapacity, pgm);
    this.elementLength = elementLength;
    this.elementDecimals = elementDecimals;
    this.type = type;
  }

  /**
   * Leaves elementLength, elementDecimals and type at their zero defaults, so storeItem and
   * loadItem then take only the non-decimal paths.
   */
  public NumericArrayWrapper(int maxSize, int initialCapacity, com.ibm.javart.resources.Program pgm) {
    super(maxSize, initialCapacity, pgm);
  }

  
  /**
   * Returns a zero boxed in the element class, testing Short, Integer, Long, Float, Double and
   * BigInteger in that order by reference comparison of Class objects.
   */
  public java.lang.Object makeNewElement() {
    java.lang.Class cachedClass_1 = getElementClass();
    java.lang.Class tmpClass_1;
    
    // Each check first loads the Class on first use and caches it in the shared static field, then
    // reuses it on later calls.
    if (shortClassCache == null) {
      try {
        tmpClass_1 = Class.forName("java.lang.Short");
      } catch (java.lang.ClassNotFoundException e) {
        // The checked ClassNotFoundException is rethrown as an unchecked Error, so this method
        // declares no checked exceptions.
        throw new NoClassDefFoundError(e.getMessage());
      }
      shortClassCache = tmpClass_1;
    } else {
      tmpClass_1 = shortClassCache;
    }
    if (cachedClass_1 == tmpClass_1) {
      return new Short((short)0);
    }
    
    java.lang.Class cachedClass_2 = cachedClass_1;
    java.lang.Class tmpClass_2;
    
    if (integerClassCache == null) {
      try {
        tmpClass_2 = Class.forName("java.lang.Integer");
      } catch (java.lang.ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      integerClassCache = tmpClass_2;
    } else {
      tmpClass_2 = integerClassCache;
    }
    if (cachedClass_2 == tmpClass_2) {
      return new Integer(0);
    }
      
    java.lang.Class cachedClass_3 = cachedClass_2;
    java.lang.Class tmpClass_3;
    
    if (longClassCache == null) {
      try {
        tmpClass_3 = Class.forName("java.lang.Long");
      } catch (java.lang.ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      longClassCache = tmpClass_3;
    } else {
      tmpClass_3 = longClassCache;
    }
    if (cachedClass_3 == tmpClass_3) {
      return new Long(0);
    }
      
    java.lang.Class cachedClass_4 = cachedClass_3;
    java.lang.Class tmpClass_4;
    
    if (floatClassCache == null) {
      try {
        tmpClass_4 = Class.forName("java.lang.Float");
      } catch (java.lang.ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      floatClassCache = tmpClass_4;
    } else {
      tmpClass_4 = floatClassCache;
    }
    if (cachedClass_4 == tmpClass_4) {
      return new Float(0);
    }
          
    java.lang.Class cachedClass_5 = cachedClass_4;
    java.lang.Class tmpClass_5;
    
    if (doubleClassCache == null) {
      try {
        tmpClass_5 = Class.forName("java.lang.Double");
      } catch (java.lang.ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      doubleClassCache = tmpClass_5;
    } else {
      tmpClass_5 = doubleClassCache;
    }
    if (cachedClass_5 == tmpClass_5) {
      return new Double(0);
    }
          
    java.lang.Class cachedClass_6 = cachedClass_5;
    java.lang.Class tmpClass_6;
    
    if (bigIntegerClassCache == null) {
      try {
        tmpClass_6 = Class.forName("java.math.BigInteger");
      } catch (java.lang.ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      bigIntegerClassCache = tmpClass_6;
    } else {
      tmpClass_6 = bigIntegerClassCache;
    }
    if (cachedClass_6 == tmpClass_6) {
      return java.math.BigInteger.valueOf(0);
    }

    // Any element class not matched above, BigDecimal or otherwise, gets a BigDecimal zero.
    return java.math.BigDecimal.valueOf(0);
  }

  /**
   * Chooses the store helper from the decimal count first and the runtime type of the object
   * second.
   */
  public void storeItem(java.lang.Object object, com.ibm.javart.ByteStorage storage, com.ibm.javart.resources.Program program)
    throws com.ibm.javart.JavartException {
    // With elementDecimals of 2, even a Long or BigInteger object is written by the decimal helper
    // rather than by the integer ones.
    if (elementDecimals != 0) {
      com.ibm.javart.util.JavaWrapperUtil.storeNumericDecInBuffer(program, storage, object, elementLength, elementDecimals, type);
    } else if (object instanceof java.math.BigInteger) {
      com.ibm.javart.util.JavaWrapperUtil.storeBigNumericInBuffer(program, storage, (java.math.BigInteger) object, elementLength, type);
    } else if (object instanceof java.lang.Long) {
      com.ibm.javart.util.JavaWrapperUtil.storeNumericInBuffer(program, storage, (java.lang.Long) object, elementLength, type);
    } else {
      // Every object that is neither BigInteger nor Long when there are no decimals, for example
      // Short or Integer, goes to the small numeric helper.
      com.ibm.javart.util.JavaWrapperUtil.storeSmallNumericInBuffer(program, storage, object, elementLength, type);
    }
  }

  /**
   * Mirrors storeItem: reads with the helper matching the decimal count and element class, then
   * boxes the value in the element class.
   */
  public java.lang.Object loadItem(com.ibm.javart.ByteStorage storage, int elemSize, com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException {
    if (elementDecimals != 0) {
      // The decimal value is read once and then only converted, so Float and Double elements lose
      // precision relative to this BigDecimal.
      java.math.BigDecimal value = com.ibm.javart.util.JavaWrapperUtil.loadNumericDecFromBuffer(program, storage, elementLength, elementDecimals, type);
      java.lang.Class cachedClass_1 = getElementClass();
      java.lang.Class tmpClass_1;
      
      if (floatClassCache == null) {
        try {
          tmpClass_1 = Class.forName("java.lang.Float");
        } catch (java.lang.ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        floatClassCache = tmpClass_1;
      } else {
        tmpClass_1 = floatClassCache;
      }
      if (cachedClass_1 == tmpClass_1) {
        return new Float(value.floatValue());
      }
    
      java.lang.Class cachedClass_2 = getElementClass();
      java.lang.Class tmpClass_2;
      
      if (doubleClassCache == null) {
        try {
          tmpClass_2 = Class.forName("java.lang.Double");
        } catch (java.lang.ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        doubleClassCache = tmpClass_2;
      } else {
        tmpClass_2 = doubleClassCache;
      }
      if (cachedClass_2 == tmpClass_2) {
        return new Double(value.doubleValue());
      }
    
      // Element classes other than Float and Double receive the BigDecimal as read.
      return value;
    } else { //elementDecimals == 0
      java.lang.Class cachedClass_1 = getElementClass();
      java.lang.Class tmpClass_1;
      
      if (bigIntegerClassCache == null) {
        try {
          tmpClass_1 = Class.forName("java.math.BigInteger");
        } catch (java.lang.ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        bigIntegerClassCache = tmpClass_1;
      } else {
        tmpClass_1 = bigIntegerClassCache;
      }
      if (cachedClass_1 == tmpClass_1) {
        return com.ibm.javart.util.JavaWrapperUtil.loadBigNumericFromBuffer(program, storage, elementLength, type);
      }
    
      java.lang.Class cachedClass_2 = getElementClass();
      java.lang.Class tmpClass_2;
      
      if (longClassCache == null) {
        try {
          tmpClass_2 = Class.forName("java.lang.Long");
        } catch (java.lang.ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        longClassCache = tmpClass_2;
      } else {
        tmpClass_2 = longClassCache;
      }
      if (cachedClass_2 == tmpClass_2) {
        // Long elements use the long-valued helper; every other class except BigInteger falls to
        // the int-valued helper below.
        return new Long(com.ibm.javart.util.JavaWrapperUtil.loadNumericFromBuffer(program, storage, elementLength, type));
      } else {
        // For Short elements this int is narrowed by a plain cast, which keeps the low 16 bits, so
        // 40000 becomes -25536.
        int intValue = com.ibm.javart.util.JavaWrapperUtil.loadSmallNumericFromBuffer(program, storage, elementLength, type);
        java.lang.Class cachedClass_3 = getElementClass();
        java.lang.Class tmpClass_3;
        
        if (shortClassCache == null) {
          try {
            tmpClass_3 = Class.forName("java.lang.Short");
          } catch (java.lang.ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
          }
          shortClassCache = tmpClass_3;
        } else {
          tmpClass_3 = shortClassCache;
        }
        if (cachedClass_3 == tmpClass_3) {
          return new Short((short) intValue);
        }
    
        // Integer and any other unmatched element class receive an Integer.
        return new Integer(intValue);
      }
    }
  }

  // Byte conversion is not supported for numeric elements.
  public byte[] getBytesForElement(int index, int machineByteOrder, String locale, byte[] localeVals, byte[] localeVals2, boolean byteSwap) throws CSOException {
    return null;
  }

  /**
   * Like getBytesForElement, this returns null for every input, so no element is ever built from
   * bytes here.
   */
  public Object makeNewElementFromBytes(byte[] bytes, int machineByteOrder, String locale, byte[] localeValues, byte[] localeValues_chageLevel, boolean byteSwap) {
    return null;
  }
  
  /**
   * Static caches shared by all instances and filled lazily by makeNewElement and loadItem; null
   * means that Class has not been loaded yet.
   */
  static java.lang.Class shortClassCache;
  static java.lang.Class integerClassCache;
  static java.lang.Class longClassCache;
  static java.lang.Class floatClassCache;
  static java.lang.Class doubleClassCache;
  static java.lang.Class bigIntegerClassCache;
  
}
