package com.ibm.vgj.cso;

/**
 * The CSONumConverter class provides static methods to convert numbers to and from
 * EBCDIC or ASCII zoned decimal (NUM/NUMC) byte arrays.
 * The sign is carried in the zone of the last digit.
 * For ASCII the positive sign is 0x30 and the negative sign is 0x70.
 * For EBCDIC the positive sign is 0xF0 (0xC0 for NUMC) and the negative sign is 0xD0.
 */
public final class CSONumConverter extends CSONumberConverter {

	/* static values */
	protected static final byte NUM_NUMC_ASCII_PAD_BYTE = 0x30;
	protected static final byte NUM_NUMC_EBCDIC_PAD_BYTE = (byte)0xf0;

	protected static final byte NUM_NUMC_ASCII_POSITIVE_SIGN = 0x30;
	protected static final byte NUM_NUMC_ASCII_NEGATIVE_SIGN = 0x70;

	/* this is the default sign */
	protected static final byte NUM_EBCDIC_POSITIVE_SIGN = (byte)0xf0;
	protected static final byte NUMC_EBCDIC_POSITIVE_SIGN = (byte)0xc0;
	protected static final byte NUM_NUMC_EBCDIC_NEGATIVE_SIGN = (byte)0xd0;

	/* byte mask values */
	protected static final byte NUM_SIGN_MASK = (byte)0xf0; 
	protected static final byte NUM_LAST_DIGIT_MASK = 0x0f;
	
	/* EBCDIC and ASCII encoding vars for NUM variable */
	protected static final byte[] LOCAL_NUM_CONVERSION_VARS = new byte[3];

	protected static final byte[] LOCAL_NUMC_CONVERSION_VARS = new byte[3];
	
	public static final java.lang.String COPYRIGHT = "(C) Copyright IBM Corp. 1999";
	
	static {
		// Detects the platform default charset: if byte 0x30 decodes to "0" the platform is
		// treated as ASCII, otherwise as EBCDIC.
		byte[] asciiZero = {(byte) 0x30};
		if (( (new String(asciiZero)).equals("0")) )
		{
			LOCAL_NUM_CONVERSION_VARS[0] = NUM_NUMC_ASCII_PAD_BYTE; 	
			LOCAL_NUM_CONVERSION_VARS[1] = NUM_NUMC_ASCII_POSITIVE_SIGN; 	
			LOCAL_NUM_CONVERSION_VARS[2] = NUM_NUMC_ASCII_NEGATIVE_SIGN; 
			LOCAL_NUMC_CONVERSION_VARS[0] = NUM_NUMC_ASCII_PAD_BYTE; 	
			LOCAL_NUMC_CONVERSION_VARS[1] = NUM_NUMC_ASCII_POSITIVE_SIGN; 	
			LOCAL_NUMC_CONVERSION_VARS[2] = NUM_NUMC_ASCII_NEGATIVE_SIGN; 
		}
		else
		{
			// On EBCDIC, NUM and NUMC differ only in the positive sign: F0 for NUM, C0 for NUMC.
			LOCAL_NUM_CONVERSION_VARS[0] = NUM_NUMC_EBCDIC_PAD_BYTE; 	
			LOCAL_NUM_CONVERSION_VARS[1] = NUM_EBCDIC_POSITIVE_SIGN; 	
			LOCAL_NUM_CONVERSION_VARS[2] = NUM_NUMC_EBCDIC_NEGATIVE_SIGN; 
			
			LOCAL_NUMC_CONVERSION_VARS[0] = NUM_NUMC_EBCDIC_PAD_BYTE; 	
			LOCAL_NUMC_CONVERSION_VARS[1] = NUMC_EBCDIC_POSITIVE_SIGN; 	
			LOCAL_NUMC_CONVERSION_VARS[2] = NUM_NUMC_EBCDIC_NEGATIVE_SIGN; 
			
		}
	}
	
	/**
	 * CSONumConverter constructor.
	 * All methods in this class are static.
	 */
	private CSONumConverter() {
		super();
	}
	

	/**
	 * This method returns a byte array containing the EBCDIC or ASCII byte representation of the 
	 * given value.  Parameters size and decimalPlaces from the incoming value are used to 
	 * truncate or fill the given value resulting in an integer representation for the 
	 * conversion.
	 * @param value The value to be converted to an EBCDIC/ASCII number string
	 * @param size The number of digits
	 * @param decimalPlaces The number of decimal places
	 * @param encodingVars  Byte array containing the encoding variables (pad, positive sign, negative sign)
	 * @return byte[] A byte array containing the EBCDIC/ASCII number representation
	 */
	public final static byte[] getBytes(double value, int size, int decimalPlaces, byte[] encodingVars) {

		/* round the value */
		long intValue;
		if( value < 0) {
			// Rounding away from zero, then scaling to an integer. For example, with 2 decimals
			// and ROUND_VALUES 0.005, -1.234 becomes (long)(-1.239*100), which is -123. The
			// decimalPlaces value must index both tables within bounds.
			intValue = (long) ((value - ROUND_VALUES[decimalPlaces])*POWERS_OF_10[decimalPlaces]);
		} else {
			intValue = (long) ((value + ROUND_VALUES[decimalPlaces])*POWERS_OF_10[decimalPlaces]);
		}

		return CSONumConverter.getBytes(intValue, size, encodingVars);
	}
		

	/**
	 * This method returns a byte array containing the EBCDIC or ASCII byte representation of the 
	 * given value.  Parameters size and decimalPlaces from the incoming value are used to 
	 * truncate or fill the given value resulting in an integer representation for the 
	 * conversion.
	 * @param value The value to be converted to an EBCDIC/ASCII number string
	 * @param size The number of digits
	 * @param decimalPlaces The number of decimal places
	 * @param encodingVars  Byte array containing the encoding variables (pad, positive sign, negative sign)
	 * @return byte[] A byte array containing the EBCDIC/ASCII number representation
	 */
	public final static byte[] getBytes(float value, int size, int decimalPlaces, byte[] encodingVars) {
		
		return CSONumConverter.getBytes((double) value, size, decimalPlaces, encodingVars);
	}
		

	/**
	 * This method returns a byte array containing the EBCDIC or ASCII byte representation of the 
	 * given value.  The size parameter is used to truncate or fill the given value.
	 * @param value The value to be converted to an EBCDIC/ASCII number string
	 * @param size The number of digits
	 * @param encodingVars  Byte array containing the encoding variables (pad, positive sign, negative sign)
	 * @return byte[] A byte array containing the EBCDIC/ASCII number representation
	 */
	public final static byte[] getBytes(int value, int size, byte[] encodingVars) {

		return CSONumConverter.getBytes((long) value, size, encodingVars);
	}
		

	/**
	 * This method returns a byte array containing the EBCDIC or ASCII byte representation of the 
	 * given value.  The size parameter is used to truncate or fill the given value.
	 * @param value The value to be converted to an EBCDIC/ASCII number string
	 * @param size The number of digits
	 * @param encodingVars  Byte array containing the encoding variables (pad, positive sign, negative sign)
	 * @return byte[] A byte array containing the EBCDIC/ASCII number representation
	 */
	public final static byte[] getBytes(long value, int size, byte[] encodingVars) {

		byte pad;
		byte sign;
		long intValue;
		// The size must be at least 1; size 0 makes the sign step below throw
		// ArrayIndexOutOfBoundsException.
		byte[] result = new byte[size];
		int i;

		pad = encodingVars[0];

		if( value < 0) {
			sign = encodingVars[2];
			// Long.MIN_VALUE stays negative when negated, so its digits come out wrong.
			intValue = -value;
		} else {
			sign = encodingVars[1];
			intValue = value;
		}

		byte leastBits;
		// Digits are written right to left and only the low size digits are kept, so 12345 with
		// size 3 gives 345. Higher digits are dropped without error.
		for(i=size-1; i >= 0; i--) {
			leastBits = (byte) (intValue % 10);
			result[i] = (byte) (pad | leastBits);
			intValue /= 10;
		}
		
		while( i >= 0) result[i--] = pad;
	
		//move the sign to the last byte
		result[size-1] = leastBits = (byte) (result[size-1] & NUM_LAST_DIGIT_MASK | sign);
		return result;
	}
		

	/**
	 * This method returns a byte array containing the EBCDIC or ASCII byte representation of the 
	 * given value.  The size parameter is used to truncate or fill the given value.
	 * @param value The value to be converted to an EBCDIC/ASCII number string
	 * @param size The number of digits
	 * @param encodingVars  Byte array containing the encoding variables (pad, positive sign, negative sign)
	 * @return byte[] A byte array containing the EBCDIC/ASCII number representation
	 */
	public final static byte[] getBytes(short value, int size, byte[] encodingVars) {
		return CSONumConverter.getBytes((long) value, size, encodingVars);
	}
		 
	
	/**
     * This method returns EBCDIC and ASCII encoding variables for positive, negative sign and 
     * pad byte.
     * @param inputCHAREncoding The input Character encoding
     * @param numc  If this this a numc field, used to determine the positive sign
     * @return byte[] A byte array containing the EBCDIC/ASCII encoding variables
     */
  	public static final byte[] getEncodingVariables(String inputCHAREncoding, boolean numc)
 	{
		// A null encoding falls back to the same platform-default check as the static initializer.
		boolean convAscii = true;
		if(inputCHAREncoding == null) {
			// use the platform's default encoding
			byte[] asciiZero = {(byte) 0x30};
			convAscii = (new String(asciiZero)).equals("0");
		} else {
   			convAscii = CSOStrConverter.isASCIIEncoding(inputCHAREncoding);
		}

      	// check if encoding is ASCII 
 		byte pad;
		byte pos;
		byte neg;
	    if (convAscii == true) {
			pad = NUM_NUMC_ASCII_PAD_BYTE;   
			pos = NUM_NUMC_ASCII_POSITIVE_SIGN;   
			neg = NUM_NUMC_ASCII_NEGATIVE_SIGN; 
      	} 
      	else {
		  	// The pad is the EBCDIC zone F0, which has the same value as the NUM positive sign.
		  	pad = NUM_EBCDIC_POSITIVE_SIGN;   
		  	// handle NUMC
		  	if(numc) pos = NUMC_EBCDIC_POSITIVE_SIGN;   
		  	else pos = NUM_EBCDIC_POSITIVE_SIGN;   
		  	neg = NUM_NUMC_EBCDIC_NEGATIVE_SIGN;  
      	}
 
		byte[] result = new byte[3];
		result[0] = pad;
		result[1] = pos;
		result[2] = neg;
		
		return result;
	}
	
 	
	/**
	 * This method converts a byte array containing the EBCDIC or ASCII byte representation 
	 * of the given value, into a double.  Parameters size and decimalPlaces 
	 * from the incoming value are used to truncate or expand the given value resulting 
	 * in a double suitable to assign to a Double Java Basic Datatype.
	 * @param value The byte array to be converted to double
	 * @param size The number of digits
	 * @param decimalPlaces The number of decimal places
	 * @param encodingVars  Byte array containing the encoding variables (pad, positive sign, negative sign)
	 * @return double A double set to the given value
	 */
	public static final double setDoubleFromBytes(byte[] value, int size, int decimalPlaces, byte[] encodingVars) {
		long intValue = CSONumConverter.setLongFromBytes(value, size, encodingVars);

		// Divides by 10^decimalPlaces, so the bytes for 12345 with 2 decimals give 123.45.
		return (double) intValue / POWERS_OF_10[decimalPlaces];
    }
 	
	/**
	 * This method converts a byte array containing the EBCDIC or ASCII byte representation 
	 * of the given value, into a double.  Parameters size and decimalPlaces 
	 * from the incoming value are used to truncate or expand the given value resulting 
	 * in a double suitable to assign to a Double Java Basic Datatype.
	 * @param value The byte array to be converted to double
	 * @param initialOffset The offset of the first digit in the array
	 * @param size The number of digits
	 * @param decimalPlaces The number of decimal places
	 * @param encodingVars  Byte array containing the encoding variables (pad, positive sign, negative sign)
	 * @return double A double set to the given value
	 */
	public static final double setDoubleFromBytes(byte[] value, int initialOffset, int size, int decimalPlaces, byte[] encodingVars) {
		long intValue = CSONumConverter.setLongFromBytes(value, initialOffset, size, encodingVars);

		return (double) intValue / POWERS_OF_10[decimalPlaces];
    }
 	
	/**
	 * This method converts a byte array containing the EBCDIC or ASCII byte representation 
	 * of the given value, into a float.  Parameters size and decimalPlaces 
	 * from the incoming value are used to truncate or expand the given value resulting 
	 * in a float suitable to assign to a float Java Basic Datatype.
	 * @param value The byte array to be converted to float
	 * @param size The number of digits
	 * @param decimalPlaces The number of decimal places
	 * @param encodingVars  Byte array containing the encoding variables (pad, positive sign, negative sign)
	 * @return float A float set to the given value
	 */
	public static final float setFloatFromBytes(byte[] value, int size, int decimalPlaces, byte[] encodingVars) {
		return (float) CSONumConverter.setDoubleFromBytes(value, size, decimalPlaces, encodingVars);
    }
 	
	/**
	 * This method converts a byte array containing the EBCDIC or ASCII byte representation 
	 * of the given value, into a float.  Parameters size and decimalPlaces 
	 * from the incoming value are used to truncate or expand the given value resulting 
	 * in a float suitable to assign to a float Java Basic Datatype.
	 * @param value The byte array to be converted to float
	 * @param initialOffset The offset of the first digit in the array
	 * @param size The number of digits
	 * @param decimalPlaces The number of decimal places
	 * @param encodingVars  Byte array containing the encoding variables (pad, positive sign, negative sign)
	 * @return float A float set to the given value
	 */
	public static final float setFloatFromBytes(byte[] value, int initialOffset, int size, int decimalPlaces, byte[] encodingVars) {
		return (float) CSONumConverter.setDoubleFromBytes(value, initialOffset, size, decimalPlaces, encodingVars);
    }
 	
	/**
	 * This method converts a byte array containing the EBCDIC or ASCII byte representation 
	 * of the given value, into an int.
	 * @param value The byte array to be converted to int
	 * @param size The number of digits
	 * @param encodingVars  Byte array containing the encoding variables (pad, positive sign, negative sign)
	 * @return int A int set to the given value
	 */
	public static final int setIntFromBytes(byte[] value, int size, byte[] encodingVars) {
		// Narrowing keeps the low 32 bits; values over the int range wrap.
		return (int) CSONumConverter.setLongFromBytes(value, size, encodingVars);
    }
 	
	/**
	 * This method converts a byte array containing the EBCDIC or ASCII byte representation 
	 * of the given value, into an int.
	 * @param value The byte array to be converted to int
	 * @param initialOffset The offset of the first digit in the array
	 * @param size The number of digits
	 * @param encodingVars  Byte array containing the encoding variables (pad, positive sign, negative sign)
	 * @return int A int set to the given value
	 */
	public static final int setIntFromBytes(byte[] value, int initialOffset, int size, byte[] encodingVars) {
		return (int) CSONumConverter.setLongFromBytes(value, initialOffset,size, encodingVars);
    }
 	
	/**
	 * This method converts a byte array containing the EBCDIC or ASCII byte representation 
	 * of the given value, into a long.
	 * @param value The byte array to be converted to long
	 * @param size The number of digits
	 * @param encodingVars  Byte array containing the encoding variables (pad, positive sign, negative sign)
	 * @return long A long set to the given value
	 */
	public static final long setLongFromBytes(byte[] value, int size, byte[] encodingVars) {
		long intValue = 0;
		
		int i;
		// Only the low nibble of each byte is read, and zones are ignored, so a non-digit nibble
		// adds 10 to 15 without any check. More than 18 digits can overflow the long.
		for(i=0; i < size; i++) intValue = (intValue * 10) + (long) (value[i] & NUM_LAST_DIGIT_MASK);
		// The sign is taken from the zone of the last digit only.
		byte sign = (byte) (value[i-1] & NUM_SIGN_MASK);
		// Any zone other than the expected positive sign counts as negative. An EBCDIC NUMC field
		// decoded with NUM variables therefore reads as negative.
		if(sign != encodingVars[1]) intValue = -intValue;

		return intValue;
    }
 	
	/**
	 * This method converts a byte array containing the EBCDIC or ASCII byte representation 
	 * of the given value, into a long.
	 * @param value The byte array to be converted to long
	 * @param initialOffset The offset of the first digit in the array
	 * @param size The number of digits
	 * @param encodingVars  Byte array containing the encoding variables (pad, positive sign, negative sign)
	 * @return long A long set to the given value
	 */
	public static final long setLongFromBytes(byte[] value, int initialOffset, int size, byte[] encodingVars) {
		long intValue = 0;
		
		int i;
		int endValue = initialOffset+size;
		for(i=initialOffset; i < endValue; i++) intValue = (intValue * 10) + (long) (value[i] & NUM_LAST_DIGIT_MASK);
		// After the loop i equals initialOffset+size, so i-1 is the last digit of the field.
		byte sign = (byte) (value[i-1] & NUM_SIGN_MASK);
		if(sign != encodingVars[1]) intValue = -intValue;

		return intValue;
    }
 	
	/**
	 * This method converts a byte array containing the EBCDIC or ASCII byte representation 
	 * of the given value, into a short.
	 * @param value The byte array to be converted to short
	 * @param size The number of digits
	 * @param encodingVars  Byte array containing the encoding variables (pad, positive sign, negative sign)
	 * @return short A short set to the given value
	 */
	public static final short setShortFromBytes(byte[] value, int size, byte[] encodingVars) {
		// Narrowing keeps the low 16 bits; values over the short range wrap.
		return (short) CSONumConverter.setLongFromBytes(value, size, encodingVars);
    }
 	
	/**
	 * This method converts a byte array containing the EBCDIC or ASCII byte representation 
	 * of the given value, into a short.
	 * @param value The byte array to be converted to short
	 * @param initialOffset The offset of the first digit in the array
	 * @param size The number of digits
	 * @param encodingVars  Byte array containing the encoding variables (pad, positive sign, negative sign)
	 * @return short A short set to the given value
	 */
	public static final short setShortFromBytes(byte[] value, int initialOffset, int size, byte[] encodingVars) {
		return (short) CSONumConverter.setLongFromBytes(value, initialOffset, size, encodingVars);
    }
}
