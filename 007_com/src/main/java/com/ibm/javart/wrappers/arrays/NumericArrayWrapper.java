package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A dynamic array wrapper for a numeric-type
 */
public abstract class NumericArrayWrapper extends DynamicArrayWrapper {

    /**
     * The length of each element 
     */
    private int elementLength;
    
    /**
     * The number of decimal places of each element
     */
    private int elementDecimals;
    
    /**
     * The type of the numeric field
     */
    private byte type;
    
   /**
	 * Creates the array wrapper.
	 * @param size the size of the wrapper 
	 * @param numElements the number of elements to initialize
	 * @param elemLength the length of each element
	 * @param elemDecimals the number of decimal places of each element
	 * @param type the type of the numeric field
	 */
    public NumericArrayWrapper(int size, int numElements, int elemLength, int elemDecimals, byte type) {
    	// This form passes a null program.
    	this(size, numElements, elemLength, elemDecimals, type, null);
    }
    
	/**
	 * Creates the array wrapper.
	 * @param size the size of the wrapper 
	 * @param numElements the number of elements to initialize
	 * @param elemLength the length of each element
	 * @param elemDecimals the number of decimal places of each element
	 * @param type the type of the numeric field
	 * @param element the current program
	 */
    public NumericArrayWrapper(int size, int numElements, int elemLength, int elemDecimals, byte type, Program element) {
        super(size, numElements, element);
        this.elementLength = elemLength;
        this.elementDecimals = elemDecimals;
        this.type = type;
    }
   
   /**
	 * Creates the array wrapper.
	 * @param size the size of the wrapper 
	 * @param numElements the number of elements to initialize
	 * @param element the current program
	 */
    public NumericArrayWrapper(int size, int numElements, Program element) {
        // This constructor leaves the length, decimals and type at 0, so storeItem and loadItem
        // take the branch for integers shorter than 10 digits.
        super(size, numElements, element);
    }
    
    /**
     * This method returns a new numeric instance.
     * @return a new numeric instance
     */
    public Object makeNewElement() {
       // The default zero is chosen to match the subclass's element class; each wrapper Class is
       // looked up lazily before it is compared.
       Class arrayClass = getElementClass();
    
       if (shortClass == null) {
           try {
              shortClass = Class.forName("java.lang.Short");
           }
           catch (ClassNotFoundException cnfe) {
              throw new NoClassDefFoundError(cnfe.getMessage());
           }
       }
       // Classes are compared by identity, which works because each Class is unique per loader.
       if (arrayClass == shortClass)
           return new Short((short) 0);
           
       if (integerClass == null) {
           try {
              integerClass = Class.forName("java.lang.Integer");
           }
           catch (ClassNotFoundException cnfe) {
              throw new NoClassDefFoundError(cnfe.getMessage());
           }
       }
       if (arrayClass == integerClass)
           return new Integer(0);
            
       if (longClass == null) {
           try {
              longClass = Class.forName("java.lang.Long");
           }
           catch (ClassNotFoundException cnfe) {
              throw new NoClassDefFoundError(cnfe.getMessage());
           }
       }
       if (arrayClass == longClass)
           return new Long(0L);
            
       if (floatClass == null) {
           try {
              floatClass = Class.forName("java.lang.Float");
           }
           catch (ClassNotFoundException cnfe) {
              throw new NoClassDefFoundError(cnfe.getMessage());
           }
       }
       if (arrayClass == floatClass)
           return new Float(0.0F);             
       
       if (doubleClass == null) {
           try {
              doubleClass = Class.forName("java.lang.Double");
           }
           catch (ClassNotFoundException cnfe) {
              throw new NoClassDefFoundError(cnfe.getMessage());
           }
       }
       if (arrayClass == doubleClass)
           return new Double(0.0D);
 
       if (bigIntegerClass == null) {
           try {
              bigIntegerClass = Class.forName("java.math.BigInteger");
           }
           catch (ClassNotFoundException cnfe) {
              throw new NoClassDefFoundError(cnfe.getMessage());
           }
       }
       // Any element class not tested above falls through to a BigDecimal zero.
       if (arrayClass == bigIntegerClass)                     
           return BigInteger.valueOf(0L);
            
       else
           return BigDecimal.valueOf(0L);

    }

    /**
     * This method stores a new element in a buffer.
     * @param object the new element, expressed as an object
     * @param buffer a buffer that manages a primitive-type item
     * @param program the current program
     * @throws JavartException the object is invalid.
     */
    public void storeItem(Object object, ByteStorage buffer, Program program) throws JavartException {

		// A nonzero decimal count takes priority over the length: any field with decimals is
		// stored as decimal whatever its length.
		if (elementDecimals != 0) {
			// store a DEC type
			JavaWrapperUtil.storeNumericDecInBuffer(
					program, 
					buffer,
					object, 
					elementLength, 
					elementDecimals, 
					type);
			// Returning here keeps the integer branches below from storing a second time.
			return;
		}
		
		else {

			// Fewer than 10 digits always fits in an int; 10 to 18 digits fits in a long, because
			// a long holds about 9.2e18; 19 or more digits needs BigInteger.
			if (elementLength < 10) {
				JavaWrapperUtil.storeSmallNumericInBuffer(
						program, 
						buffer, 
						object, 
						elementLength, 
						type);
			}
			else if (elementLength < 19) {
				// The object must be a Long here; any other type fails the cast.
				JavaWrapperUtil.storeNumericInBuffer(
						program, 
						buffer, 
						(Long) object, 
						elementLength, 
						type);
			}
			else { 
				// The object must be a BigInteger here.
				JavaWrapperUtil.storeBigNumericInBuffer(
						program, 
						buffer, 
						(BigInteger) object, 
						elementLength, 
						type);
			}
		}
    }
 
    /**
     * This method loads an existing element from a buffer.
     * @param buffer a buffer that contains a primitive-type item
     * @param index ignored
     * @param program the current program
     * @return the loaded element, expressed as an object
     */
    public Object loadItem(ByteStorage buffer, int index, Program program) throws JavartException 
    {
        // The length thresholds must match the ones in storeItem, or a value would be read back in
        // a different form than it was written.
        if(elementDecimals != 0) {
            // load a DEC type
            BigDecimal result = JavaWrapperUtil.loadNumericDecFromBuffer(program, buffer, elementLength, elementDecimals, type);

            // return the value as the array's element class
            Class arrayClass = getElementClass();
            // A decimal value is narrowed to Float or Double only when the element class asks for
            // it; otherwise the BigDecimal is returned as is.
            if (floatClass == null) {
                try {
                    floatClass = Class.forName("java.lang.Float");
                }
                catch (ClassNotFoundException cnfe) {
                    throw new NoClassDefFoundError(cnfe.getMessage());
                }
            }
            if (arrayClass == floatClass)
                return new Float(result.floatValue());
            else {
                // This repeats the getElementClass call made just above and returns the same
                // class.
                arrayClass = getElementClass();
                if (doubleClass == null) {
                    try {
                        doubleClass = Class.forName("java.lang.Double");
                    }
                    catch (ClassNotFoundException cnfe) {
                        throw new NoClassDefFoundError(cnfe.getMessage());
                    }
                }
                if (arrayClass == doubleClass)
                    return new Double(result.doubleValue());
                else
                    return result;
            }
        }
        else {
		// load an integer style type
		if(elementLength < 10) {
				// Values up to 9 digits come back as an int; they become a Short only for Short
				// arrays, and the cast truncates anything beyond the short range.
				int result = JavaWrapperUtil.loadSmallNumericFromBuffer(program, buffer, elementLength, type);
				
				// return the value as the array's element class
				Class arrayClass = getElementClass();
				if (shortClass == null) {
				    try {
				        shortClass = Class.forName("java.lang.Short");
				    }
				    catch (ClassNotFoundException cnfe) {
				        throw new NoClassDefFoundError(cnfe.getMessage());
				    }
				}
				if (arrayClass == shortClass)
				    return new Short((short)result);
				else
				    return new Integer(result);
		    }
		else {
				// Lengths from 10 to 18 always return a Long, whatever the element class.
				if(elementLength < 19) {
					// 64 bit integer
					long result = JavaWrapperUtil.loadNumericFromBuffer(program, buffer, elementLength, type);
					 
					return new Long(result);
				}
				else {
					// big integer
					BigInteger result = JavaWrapperUtil.loadBigNumericFromBuffer(program, buffer, elementLength, type);
								
					// Lengths of 19 or more always return a BigInteger.
					return result;
				}
		   }
		 }		
	}

    /**
     * The java.lang.Short class object for later reflection
     */
    static Class shortClass;
    
    /**
     * The java.lang.Integer class object for later reflection
     */
    static Class integerClass;
    
    /**
     * The java.lang.Long class object for later reflection
     */
    static Class longClass;
    
    /**
     * The java.lang.Float class object for later reflection
     */
    static Class floatClass;
    
    /**
     * The java.lang.Double class object for later reflection
     */
    static Class doubleClass;
    
    /**
     * The java.math.BigInteger class object for later reflection
     */
    static Class bigIntegerClass;
}
