/*
 * Moves EGL runtime values to and from a native C function through a shared argument stack held in
 * static fields. Callers first run loadNativeLibrary, which loads the library and stores the
 * Program that every later conversion and error report uses. They then push arguments as runtime
 * items and call callCFunction with the function name and argument count. The pop methods turn
 * stack elements into primitives or strings, the push methods wrap primitives or strings into
 * items, and the load and assign methods copy elements into caller variables. LOB arguments go out
 * through popLocator, which saves each reference on a second stack, and come back through
 * replicateLocator, which takes those references back off in reverse order.
 */
package com.ibm.javart.cinterface.i4gl;

import com.ibm.javart.BigintItem;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BlobValue;
import com.ibm.javart.ClobValue;
import com.ibm.javart.DateItem;
import com.ibm.javart.FloatItem;
import com.ibm.javart.FloatValue;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.LobData;
import com.ibm.javart.LobInFile;
import com.ibm.javart.LobInTempFile;
import com.ibm.javart.LobResource;
import com.ibm.javart.MonthIntervalItem;
import com.ibm.javart.NumericDecItem;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.SecondIntervalItem;
import com.ibm.javart.SmallfloatItem;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintItem;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.TimestampItem;
import com.ibm.javart.Value;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.ConvertToInt;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.BlobRef;
import com.ibm.javart.ref.ClobRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.TimestampIntervalMask;

import egl.io.sql.LobLib_Lib;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Stack;

/**
 * Every member is static, so all callers in one class loader share the same argument stack,
 * locator stack, Program and current function name.
 */
public class NativeCallLib
{
    /**
     * Flags for argumentStack.getStackElement: the load methods pass LOAD and the pop methods pass
     * POP.
     */
    private static final boolean LOAD = true;
    private static final boolean POP  = false;
    /**
     * Locator type codes written to I4glLocatorInfo.type by popLocator; replicateLocator requires
     * the code sent back to match the kind of reference it pops.
     */
    private static final byte TEXT   = 1;
    private static final byte BYTE   = 2;
    /**
     * Location codes for I4glLocatorInfo.location: IN_FILE means a LobInFile or LobInTempFile
     * resource, and IN_MEMORY means any other resource.
     */
    private static final byte IN_MEMORY = 11;
    private static final byte IN_FILE   = 12;    
    /**
     * Datetime qualifier codes given to getMask. The whole-field codes step by two, while the
     * fraction codes run from 11 to 15, so a fraction code minus C_SECOND_CODE gives its digit
     * count: C_FRACTION3_CODE gives 3.
     */
    public static final int C_YEAR_CODE = 0;
    public static final int C_MONTH_CODE = 2;
    public static final int C_DAY_CODE = 4;
    public static final int C_HOUR_CODE = 6;
    public static final int C_MINUTE_CODE = 8;
    public static final int C_SECOND_CODE = 10;
    public static final int C_FRACTION1_CODE = 11; // Fraction(1)
    public static final int C_FRACTION2_CODE = 12; // Fraction(2)
    public static final int C_FRACTION3_CODE = 13; // Fraction(3)
    public static final int C_FRACTION4_CODE = 14; // Fraction(4)
    public static final int C_FRACTION5_CODE = 15; // Fraction(5)
    
    /**
     * Holds the argument values on their way to and from the native call; initializeStack resets
     * it.
     */
    private static I4glArgumentStack argumentStack = new I4glArgumentStack();
    /**
     * Holds the ClobRef and BlobRef objects handed out by popLocator, so replicateLocator can
     * later write the native results back into the same references.
     */
    private static Stack locatorStack = new Stack();
    /**
     * Name of the C function most recently called through callCFunction.
     */
    private static String currentFunction;
    /**
     * Set only by loadNativeLibrary; Assign, getMessage and raiseError all read it, so that method
     * must run before any conversion or error report.
     */
    private static Program prog;
    
    /**
     * Native entry point that is given the C function name and the number of arguments; its int
     * result is checked by callCFunction.
     */
    private static native int callFunction(String aFunction,int argLength);
    
    public static void loadNativeLibrary(String library, Program program) throws JavartException {
        // The Program is stored before anything else so that raiseError, which reads it, works for
        // the failures below.
        prog = program;
        String nativeLibrary = null;        
        // The keyword is matched without regard to case and stands for the library named in the
        // vgj.defaultI4GLNativeLibrary system property; a missing or empty property is reported as
        // EGL1800E.
        if(library.equalsIgnoreCase("defaultI4GLNativeLibrary")) {
            nativeLibrary = System.getProperty("vgj.defaultI4GLNativeLibrary");
            if(nativeLibrary == null || nativeLibrary.equals("")) {
            	raiseError("EGL1800E", null);
            }
        } else {
        	nativeLibrary = library;
        }
        try {
        	// System.loadLibrary takes a library name, not a path, and maps it to the platform
        	// file name itself; a link failure is reported as EGL1801E with the name and the error
        	// message as inserts.
        	System.loadLibrary(nativeLibrary);
        } catch(UnsatisfiedLinkError ule) {
        	raiseError("EGL1801E",new String[] {nativeLibrary,ule.getMessage()});
        }        
    }

    public static void callCFunction(int length, String aFunc, int expectedReturnValue, Program program) throws JavartException {
        // Records the function name before the native call, so it is already set while the call
        // runs.
        currentFunction = aFunc;
        int value = callFunction(aFunc,length);
        // Any result other than the expected value is reported as EGL1802E.
        if (value != expectedReturnValue)
        	raiseError("EGL1802E", null);
     }       

    public static void initializeStack() {
        // Clears the shared argument stack before a new set of arguments is pushed.
        argumentStack.initialize();        
    }

    public static void pushValue(Value value) {
        argumentStack.push(value);
    }

    public static void pushValue(ClobRef value) {
        argumentStack.push(value);
    }

    public static void pushValue(BlobRef value) {
        argumentStack.push(value);
    }

    // Used to push a ClobRef or a BlobRef stored in an any-variable
    public static void pushValue(AnyRef value) throws JavartException {
        // The reference inside the any-variable is taken out first. A failure to read it raises
        // EGL1835E, and a null reference raises EGL1834E, so only a non-null ClobRef or BlobRef
        // object should reach the stack.
        Object refValue = null;
        try {
            refValue = value.value();
        } catch(JavartException je) {
        	raiseError("EGL1835E",null);
        }
        if(refValue == null) {
            raiseError("EGL1834E", null);
        }
        argumentStack.push(refValue);
    }
    
    public static void assignValue(Value value) throws JavartException {
        // Same as loadValue: the next stack element is copied into the given value.
        loadValue(value);
    }
    
    public static void assignValue(AnyRef value) throws JavartException {
        // Any failure while loading, including EGL1809E from loadValue, is reported to the caller
        // as EGL1836E.
        try {
            loadValue(value);
        } catch(JavartException je) {
        	raiseError("EGL1836E",null);
        }
    }

    public static void loadValue(Value argumentToLoad) throws JavartException {
        // Fetches the element with the LOAD flag and copies it into the caller's variable with
        // Assign, which converts between types; a failed conversion raises EGL1809E.
        Object value = argumentStack.getStackElement(LOAD);
        try {
            Assign.run(prog, argumentToLoad, value);
        } catch(JavartException je) {
        	raiseError("EGL1809E", null);
        }
    }
    
    public static void loadValue(AnyRef argumentToLoad) throws JavartException {
        // Unlike the Value overload, the element is stored into the any-reference with update
        // rather than converted by Assign.
        Object value = argumentStack.getStackElement(LOAD);
        try {
            argumentToLoad.update(value);
        } catch(JavartException je) {
        	raiseError("EGL1809E", null);
        }
    }
	
	public static I4glLocatorInfo popLocator() throws JavartException {
	    // Builds the locator description passed to C. The element must be a ClobRef or BlobRef;
	    // anything else raises EGL1831E. The reference is saved on locatorStack first, so a later
	    // replicateLocator can write the C results back into it.
	    I4glLocatorInfo locatorInfo = new I4glLocatorInfo();
        Object locator = argumentStack.getStackElement(POP);
        Value locatorValue = null;
        
        if((locator instanceof ClobRef) || (locator instanceof BlobRef)) {
            locatorStack.push(locator);
            LobResource resource = null;
            LobData lobData = null;
            if(locator instanceof ClobRef) {
                locatorValue = ((ClobRef)locator).value();
                if(locatorValue == null) {
                    raiseError("EGL1834E", null);
                }
                lobData = ((ClobValue)locatorValue).getValue();
                locatorInfo.type = TEXT;
            } else {
                locatorValue = ((BlobRef)locator).value();
                if(locatorValue == null) {
                    raiseError("EGL1834E", null);
                }
                lobData = ((BlobValue)locatorValue).getValue();
                locatorInfo.type = BYTE;
            }
            // Check nullStatus
            if(locatorValue.getNullStatus() == -1) {
                // A null status of -1 marks the LOB as null, and it is sent on as isNull = 1.
                locatorInfo.isNull = 1;
            }
            resource = lobData.getResource();
            // File-backed LOBs pass only their file name. Memory LOBs pass their bytes, but only
            // when not null, so a null memory LOB has no memoryBuffer set here. An IOException
            // while reading the bytes raises EGL1831E.
            if(resource instanceof LobInFile || resource instanceof LobInTempFile) {
                locatorInfo.location = IN_FILE;
                locatorInfo.fileName = resource.getName();
            } else {
                locatorInfo.location = IN_MEMORY;
                if(locatorValue.getNullStatus() != -1) {
                    try {
                        locatorInfo.memoryBuffer = resource.getBytes();
                    } catch(IOException ioe) {
                    	raiseError("EGL1831E", null);
                    }
                }
            }
        } else {
        	raiseError("EGL1831E", null);
        }
		return locatorInfo;
	}

    /* 
     * Method popTimestamp()
     * Note:
     *     This method pops a timestamp item
     *     that is passed by value from the stack represented by argumentStack.
     * 
     * Parameters:
     *     endcode: Contains the end code of 'mask' 
     *     startcode: Contains the start code of 'mask'
     */    
    public static String popTimestamp(byte endcode, byte startcode) throws JavartException
    {

        // Both directions build the same TimestampItem from the qualifier. When the leading field
        // is year it gets four mask letters, and otherwise two. For example, endcode C_YEAR_CODE
        // with startcode C_SECOND_CODE gives the mask "yyyyMMddhhmmss". The popped value is
        // assigned into that item and returned as its concatenated string form.
        Object value = argumentStack.getStackElement(POP);
        String returnValue = null;
		try {
			int numOfCharInYear = 2;
			if (endcode == C_YEAR_CODE)
			{
				numOfCharInYear = 4;
			}

			TimestampIntervalMask mask = new TimestampIntervalMask(
					getMask(numOfCharInYear, endcode, startcode));
			int yrtoHourLength = mask.getStartCode();
			int fractionLength = mask.getEndCode();
			int nodigitsBetweenHourAndfraction = mask.getMaskLength();
			String maskFormat = mask.getFormattingPattern(yrtoHourLength,
					fractionLength);
			TimestampItem item = new TimestampItem("target", -2,
					yrtoHourLength, fractionLength,
					nodigitsBetweenHourAndfraction, maskFormat, "J'"
							+ maskFormat + "';");
			returnValue = Assign.run(prog, item, value).toConcatString(prog);
		} catch (JavartException je) {
			raiseError("EGL1810E", new String[] {"timestamp"});
		}
		return returnValue;
    }


    /*
     * Method popInterval()
     * Note:
     *     This method pops an interval item
     *     that is passed by value from the stack represented by argumentStack.
     * 
     * Parameters:
     *     length: Contains the length of this interval
     *     endcode: Contains the end code of 'mask' 
     *     startcode: Contains the start code of 'mask'
     */
    public static String popInterval(byte length, byte endcode, byte startcode) throws JavartException
    {

        // The interval mask uses the given length as the width of its leading field. A leading
        // field after month (day or smaller) selects a SecondIntervalItem built from the mask's
        // day, hour, minute, second and fraction digits. Year or month selects a
        // MonthIntervalItem. For example, length 2, endcode C_YEAR_CODE and startcode C_MONTH_CODE
        // give the mask "yyMM" and a month interval.
        Object value = argumentStack.getStackElement(POP);

        String returnValue = null;
		try {
			TimestampIntervalMask mask = new TimestampIntervalMask(
					getMask(length, endcode, startcode));
			if (endcode > C_MONTH_CODE) {
				int d = mask.getDayDigits();
				int h = mask.getHourDigits();
				int m = mask.getMinuteDigits();
				int s = mask.getSecondDigits();
				int f = mask.getFractionDigits();
				long maxSecond = mask.getMaxSecondValue();
				// day-to-second
				SecondIntervalItem item = new SecondIntervalItem("itvl",
						-2, d, h, m, s, f, maxSecond, "itvl");
				returnValue = Assign.run(prog, item, value).toConcatString(prog);
			} else {
				int y = mask.getYearDigits();
				int m = mask.getMonthDigits();
				long maxMonth = mask.getMaxMonthValue();
				// year-to-month
				MonthIntervalItem item = new MonthIntervalItem("itvl",
						-2, y, m, maxMonth, "itvl");
				returnValue = Assign.run(prog, item, value).toConcatString(prog);
			}
		} catch (JavartException je) {
			raiseError("EGL1810E", new String[] {"interval"});
		}
		return returnValue;
    }

    public static String popDecimal() throws JavartException
    {

        Object value = argumentStack.getStackElement(POP);
        String returnValue = null;
		try {
			// An element whose EGL type code is 15 is converted through a bigint and returned as
			// decimal digits by Long.toString; every other element is converted to its string
			// form. The cast assumes the popped element is a Value.
			if (((Value) value).getEglType() == 15) {
				BigintItem targetValue = new BigintItem("target",
						-2, "B;");
				returnValue = Long.toString(Assign.run(prog, targetValue,
						value).getValue());
			} else {
				StringItem targetValue = new StringItem("target",
						-2, "S;");
				returnValue = Assign.run(prog, targetValue, value).getValue();
			}
		} catch (JavartException je) {
			raiseError("EGL1810E", new String[] {"decimal"});
		}
		return returnValue;
    }

    /*
     * Method popLong()
     * Note:
     *     This method pops a long item
     *     that is passed by value from the stack represented by argumentStack.
     */
    public static String popLong() throws JavartException
    {

        // The value is converted to a bigint and returned as a decimal string, for example 42 as
        // "42".
        Object value = argumentStack.getStackElement(POP);

        String returnValue = null;
		try {
			BigintItem targetValue = new BigintItem("target", -2,
					"B;");
			returnValue = Long.toString(Assign.run(prog, targetValue, value)
					.getValue());
		} catch (JavartException je) {
			raiseError("EGL1810E", new String[] {"bigint"});
		}
		return returnValue;
    }

    /*
     * Method popInt()
     * Note:
     *     This method pops an integer item
     *     that is passed by value from the stack represented by argumentStack.
     */
    public static int popInt() throws JavartException
    {
        // The popped element is converted by Assign into a temporary item of the target type; a
        // conversion failure raises EGL1810E with the type name as insert.
        Object value = argumentStack.getStackElement(POP);
        int returnValue = 0;
		try {
			IntItem targetValue = new IntItem("target", -2, "I;");
			returnValue = Assign.run(prog, targetValue, value).getValue();
		} catch (JavartException je) {
			raiseError("EGL1810E", new String[] {"int"});
		}
		return returnValue;
    }

    /*
     * Method popShort()
     * Note:
     *     This method pops a short item
     *     that is passed by value from the stack represented by argumentStack.
     */    
    public static short popShort() throws JavartException
    {
        Object value = argumentStack.getStackElement(POP);
        short returnValue = 0;
		try {
			SmallintItem targetValue = new SmallintItem("target",
					-2, "i;");
			returnValue = Assign.run(prog, targetValue, value)
					.getValue();
		} catch (JavartException je) {
			raiseError("EGL1810E", new String[] {"smallint"});
		}
		return returnValue;
    }
    
    /*
     * Method popFloat()
     * Note:
     *     This method pops a float item
     *     that is passed by value from the stack represented by argumentStack.
     */    
    public static float popFloat() throws JavartException
    {
        Object value = argumentStack.getStackElement(POP);
        float returnValue = 0;
		try {
			SmallfloatItem targetValue = new SmallfloatItem("target",
					-2, "f;");
			returnValue = Assign.run(prog, targetValue, value).getValue();
		} catch (JavartException je) {
			raiseError("EGL1810E", new String[] {"smallfloat"});
		}
		return returnValue;
    }

    /*
     * Method popDouble()
     * Note:
     *     This method pops a double item
     *     that is passed by value from the stack represented by argumentStack.
     */    
    public static double popDouble() throws JavartException
    {
        Object value = argumentStack.getStackElement(POP);
        double returnValue = 0;
		try {
			FloatItem targetValue = new FloatItem("target", -2,
					"F;");
			returnValue = Assign.run(prog, targetValue, value).getValue();
		} catch (JavartException je) {
			raiseError("EGL1810E", new String[] {"float"});
		}
		return returnValue;
    }

    /*
     * Method popString()
     * Note:
     *     This method pops a string item
     *     that is passed by value from the stack represented by argumentStack.
     */    
    public static String popString(int stringLength) throws JavartException
    {
        Object value = argumentStack.getStackElement(POP);
        String returnValue = null;
		try {
			StringItem targetValue = new StringItem("target", -2,
					"S;");
			// The whole value is first converted to a string, and the length check that follows is
			// done in bytes of the platform default charset.
			returnValue = Assign.run(prog, targetValue, value).getValue();
		} catch (JavartException je) {
			raiseError("EGL1810E", new String[] {"char"});
		}
		// When stringLength is positive and the encoded string is longer, characters are dropped
		// from the end until at least the excess number of bytes is gone. For example, "hello"
		// with stringLength 3 has an excess of 2 and becomes "hel". A trailing two-byte character
		// against an excess of 1 is dropped whole, so the result can be shorter than stringLength.
		// A stringLength of zero or less leaves the string unchanged.
		int last = returnValue.length();
		int tempLength = 0;
		int extraLengthInBytes = 0;
		if (stringLength > 0) {
			extraLengthInBytes = returnValue.getBytes().length - stringLength;
		}
		if (extraLengthInBytes > 0) {
			while (extraLengthInBytes > tempLength) {
				tempLength += returnValue.substring(last - 1, last).getBytes().length;
				last--;
			}
		}
		returnValue = returnValue.substring(0, last);
        return returnValue;
    }

    /*
     * Method popDate()
     * Note:
     *     This method pops a date item
     *     that is passed by value from the stack represented by argumentStack.
     */    
    public static int popDate() throws JavartException
    {
        Object value = argumentStack.getStackElement(POP);
        int returnValue = 0;
		try {
			DateItem targetValue = new DateItem("target", -2, "K;");
			// The value is assigned into a date item first, and ConvertToInt then turns that date
			// into the int that is returned.
			Assign.run(prog, targetValue, value);
			returnValue = ConvertToInt.run(prog, targetValue);
		} catch (JavartException je) {
			raiseError("EGL1810E", new String[] {"date"});
		}
		return returnValue;
    }

    

	public static void pushTimestamp(String timestamp, byte endcode, byte startcode) throws JavartException {
		// Builds the same TimestampItem as popTimestamp for the same qualifier. The incoming
		// string is parsed into it, and a parse failure raises EGL1820E.
		int numOfCharInYear = 2;
		if (endcode == C_YEAR_CODE) {
			numOfCharInYear = 4;
		}

		TimestampIntervalMask mask = new TimestampIntervalMask(getMask(
				numOfCharInYear, endcode, startcode));
		int yrtoHourLength = mask.getStartCode();
		int fractionLength = mask.getEndCode();
		int nodigitsBetweenHourAndfraction = mask.getMaskLength();
		String maskFormat = mask.getFormattingPattern(yrtoHourLength,
				fractionLength);
		TimestampItem item = new TimestampItem("elem", -2,
				yrtoHourLength, fractionLength, nodigitsBetweenHourAndfraction,
				maskFormat, "J'" + maskFormat + "';");
		try {
			Assign.run(prog, item, timestamp);
		} catch (JavartException je) {
			raiseError("EGL1820E", new String[] {"timestamp"});
		}
		// The item is pushed only after the assignment, so the stack receives the converted value.
		argumentStack.push(item);
	}

    /*
     * Method pushInterval()
     * Note:
     *     This method pushes an interval onto the stack represented by argumentStack.
     */
    public static void pushInterval(String interval, byte length, byte endcode, byte startcode) throws JavartException
    {

        Object value = null;
		// Chooses the interval kind the same way popInterval does, then parses the string into it;
		// a parse failure raises EGL1820E before anything is pushed.
		TimestampIntervalMask mask = new TimestampIntervalMask(getMask(length,
				endcode, startcode));
		if (endcode > C_MONTH_CODE) {
			int d = mask.getDayDigits();
			int h = mask.getHourDigits();
			int m = mask.getMinuteDigits();
			int s = mask.getSecondDigits();
			int f = mask.getFractionDigits();
			long maxSecond = mask.getMaxSecondValue();
			// day-to-second
			value = new SecondIntervalItem("itvl", -2, d, h, m, s,
					f, maxSecond, "itvl");
		} else {
			int y = mask.getYearDigits();
			int m = mask.getMonthDigits();
			long maxMonth = mask.getMaxMonthValue();
			// year-to-month
			value = new MonthIntervalItem("itvl", -2, y, m,
					maxMonth, "itvl");
		}
		try {
			Assign.run(prog, (Value) value, interval);
		} catch (JavartException je) {
			raiseError("EGL1820E", new String[] {"interval"});
		}
		argumentStack.push((Value) value);
    }


    
    /*
     * Method pushDecimal()
     * Note:
     *     This method pushes a decimal item onto the stack represented by argumentStack.
     */    
    public static void pushDecimal(String value, byte length, byte decimals)
    {
        // The declared length and decimals come from the caller. The text is trimmed before it is
        // parsed, and text that is not a number makes the BigDecimal constructor throw
        // NumberFormatException, which is not caught here.
        NumericDecValue decimal = new NumericDecItem("elem", -2, length, decimals, (byte) 8, "d" + length + ":" + decimals + ";");
        decimal.setValue(new BigDecimal(value.trim()));
        argumentStack.push(decimal);
    }
    
    /*
     * Method pushLong()
     * Note:
     *     This method pushes a long item onto the stack represented by argumentStack.
     */    
    public static void pushLong(String value)
    {
        BigintValue longItem = new BigintItem("elem", -2, "B;");
        // The text is trimmed and then parsed as a signed long; text that is not a number or is
        // out of range makes Long.parseLong throw NumberFormatException.
        longItem.setValue(Long.parseLong(value.trim()));
        argumentStack.push(longItem);
    }
    
    /*
     * Method pushInt()
     * Note:
     *     This method pushes an integer item onto the stack represented by argumentStack.
     */    
    public static void pushInt(int value)
    {
        // Each primitive push wraps its argument in a fresh item and pushes it without conversion
        // checks.
        IntValue integer = new IntItem("elem", -2, "I;");
        integer.setValue(value);
        argumentStack.push(integer);
    }
      
    /*
     * Method pushShort()
     * Note:
     *     This method pushes a short item onto the stack represented by argumentStack.
     */    
    public static void pushShort(short value)
    {
        SmallintValue smallint = new SmallintItem("elem", -2, "i;");
        smallint.setValue(value);
        argumentStack.push(smallint);
    }   
    
    /*
     * Method pushFloat()
     * Note:
     *     This method pushes a float item onto the stack represented by argumentStack.
     */    
    public static void pushFloat(float value)
    {
        SmallfloatValue smallfloat = new SmallfloatItem("elem", -2, "f;");
        smallfloat.setValue(value);
        argumentStack.push(smallfloat);
    }
    
    /*
     * Method pushDate()
     * Note:
     *     This method pushes a date item onto the stack represented by argumentStack.
     */    
    public static void pushDate(int value) throws JavartException
    {
        // The int is converted into a date by Assign, so a value that cannot be a date raises
        // EGL1820E instead of being pushed.
        DateItem date = new DateItem("elem", -2, "K;");
        try {
            Assign.run(prog, date, value);
        } catch(JavartException je) {
        	raiseError("EGL1820E", new String[] {"date"});
        }
        argumentStack.push(date);
    }
    
    /*
     * Method pushDouble()
     * Note:
     *     This method pushes a double item onto the stack represented by argumentStack.
     */    
    public static void pushDouble(double value)
    {
        FloatValue doubleItem = new FloatItem("elem", -2, "F;");
        doubleItem.setValue(value);
        argumentStack.push(doubleItem);
    }    

    /*
     * Method pushString()
     * Note:
     *     This method pushes a string item onto the stack represented by argumentStack.
     */    
    public static void pushString(String value)
    {
        // The string is stored as is, with no trimming or length limit.
        StringValue stringItem = new StringItem("elem", -2, "S;");
        stringItem.setValue(value);
        argumentStack.push(stringItem);
    }
    
    public static void replicateLocator(I4glLocatorInfo locatorInfo) throws JavartException
    {
        Object locator = null;
        // Takes back the reference most recently saved by popLocator; java.util.Stack throws
        // EmptyStackException if none is left. Whatever the result, the entry is consumed by this
        // pop.
        locator = locatorStack.pop();
        if(locator instanceof ClobRef) {
            ClobValue clobValue = ((ClobRef)locator).value();
            LobResource resource = clobValue.getValue().getResource();
            // The type sent back from C must stay TEXT for a CLOB; a mismatch, or any other
            // inconsistency below, raises EGL1808E.
            if(locatorInfo.type != TEXT) {
            	raiseError("EGL1808E", null);
            }
            if(resource instanceof LobInFile || resource instanceof LobInTempFile) {
                // For a file-backed LOB only the file name and null flag are checked and written
                // back; the file contents are not copied here.
                checkFileName(resource, locatorInfo);
                if(isNullStatusSet(clobValue, locatorInfo)) {
                    return;
                }
            } else {
                // Locator is a Memory-Lob:
                if(locatorInfo.location != IN_MEMORY) {
                	raiseError("EGL1808E", null);
                }
                if(isNullStatusSet(clobValue, locatorInfo)) {
                    return;
                }
                // The text comes from decoding the whole memoryBuffer in the platform default
                // charset. The size field only decides whether the result is the empty string. The
                // text is then stored into the original ClobRef through the LobLib_Lib library of
                // the run unit.
                StringItem str = new StringItem("str", 0, "S;");
                if(locatorInfo.size == 0) {
                    Assign.run(prog, str, "");
                } else {
                    Assign.run(prog, str, new String(locatorInfo.memoryBuffer));
                }
                try {
                    ((LobLib_Lib)prog._runUnit().loadLibrary(LobLib_Lib.class.getName())).setClobFromString(prog, (ClobRef)locator, str);
                } catch(Exception e) {
                	raiseError("EGL1808E", null);
                }
            }
        } else {
            // Locator is a BlobRef:
            BlobValue blobValue = ((BlobRef)locator).value();
            LobResource resource = blobValue.getValue().getResource();
            // The type sent back from C must stay BYTE for a BLOB.
            if(locatorInfo.type != BYTE) {
            	raiseError("EGL1808E", null);
            }
            if(resource instanceof LobInFile || resource instanceof LobInTempFile) {
                checkFileName(resource, locatorInfo);
                if(isNullStatusSet(blobValue, locatorInfo)) {
                    return;
                }
            } else {
                // Locator is a Memory-Lob:
                if(locatorInfo.location != IN_MEMORY) {
                	raiseError("EGL1808E", null);
                }
                if(isNullStatusSet(blobValue, locatorInfo)) {
                    return;
                }
                // Replaces the BLOB's data with a new LobData before copying, so the old memory
                // contents are dropped even when size is 0.
                LobData item = new LobData();
                blobValue.setValue(item);
                if(locatorInfo.size == 0) {
                    // An empty lob has nothing to copy
                    return;
                }
                LobResource blobResource = item.getResource();
                try {
                    // Writes exactly size bytes, one at a time, so memoryBuffer must hold at least
                    // size entries; an IOException raises EGL1808E.
                    for(int i = 0;i < locatorInfo.size;i++) {                        
                        blobResource.write(locatorInfo.memoryBuffer[i]);
                    }
                } catch(IOException ioe) {
                    raiseError("EGL1808E", null);
                }
            }
        }
    }

    private static void checkFileName(LobResource resource, I4glLocatorInfo locatorInfo) throws JavartException
    {
        // A file LOB must come back as IN_FILE with the same file name it was sent with, so C
        // cannot switch it to memory or to another file.
        if(locatorInfo.location != IN_FILE || !resource.getName().equals(locatorInfo.fileName)) {
            raiseError("EGL1808E", null);
        }        
    }

    private static boolean isNullStatusSet(Value locatorValue, I4glLocatorInfo locatorInfo)
    {
        // A null flag from C sets the value's null status to -1 and tells the caller to skip
        // copying contents. Otherwise a null status of -1 left over from before is cleared to 0,
        // so the value is no longer null.
        if(locatorInfo.isNull == 1) {
            locatorValue.setNullStatus(-1);
            return true;
        } else {
            if(locatorValue.getNullStatus() == -1) {
                locatorValue.setNullStatus(0);
            }
        }
        return false;
    }
   
	private static String getMask(int yearLength, int endCode,
			int startCode) {
		// The cases fall through on purpose: the field named by endCode gets yearLength letters,
		// each later field gets two, and the loop stops at startCode. For example, endCode
		// C_DAY_CODE, startCode C_HOUR_CODE and yearLength 3 give "dddhh". The fraction cases add
		// startCode - C_SECOND_CODE 'f' letters, so C_FRACTION3_CODE adds "fff".
		StringBuffer maskBuffer = new StringBuffer();
		switch (endCode) {
		case C_YEAR_CODE:
			for (int i = 0; i < yearLength; i++) {
				maskBuffer.append('y');
			}
			if (startCode == C_YEAR_CODE)
				return maskBuffer.toString();
		case C_MONTH_CODE:
			if (endCode == C_MONTH_CODE) {
				for (int i = 0; i < yearLength; i++) {
					maskBuffer.append('M');
				}
			} else {
				maskBuffer.append("MM");
			}
			if (startCode == C_MONTH_CODE)
				return maskBuffer.toString();
		case C_DAY_CODE:
			if (endCode == C_DAY_CODE) {
				for (int i = 0; i < yearLength; i++) {
					maskBuffer.append('d');
				}
			} else {
				maskBuffer.append("dd");
			}
			if (startCode == C_DAY_CODE)
				return maskBuffer.toString();
		case C_HOUR_CODE:
			if (endCode == C_HOUR_CODE) {
				for (int i = 0; i < yearLength; i++) {
					maskBuffer.append('h');
				}
			} else {
				maskBuffer.append("hh");
			}
			if (startCode == C_HOUR_CODE)
				return maskBuffer.toString();
		case C_MINUTE_CODE:
			if (endCode == C_MINUTE_CODE) {
				for (int i = 0; i < yearLength; i++) {
					maskBuffer.append('m');
				}
			} else {
				maskBuffer.append("mm");
			}
			if (startCode == C_MINUTE_CODE)
				return maskBuffer.toString();
		case C_SECOND_CODE:
			if (endCode == C_SECOND_CODE) {
				for (int i = 0; i < yearLength; i++) {
					maskBuffer.append('s');
				}
			} else {
				maskBuffer.append("ss");
			}
			if (startCode == C_SECOND_CODE)
				return maskBuffer.toString();
		case C_FRACTION1_CODE:
		case C_FRACTION2_CODE:
		case C_FRACTION3_CODE:
		case C_FRACTION4_CODE:
		case C_FRACTION5_CODE:
			{
				int num = startCode - C_SECOND_CODE;
				for (int i = 0; i < num; i++) {
					maskBuffer.append('f');
				}
			}
		}
		return maskBuffer.toString();

	}    

    public static String getMessage(String messageClass, String messageID) throws JavartException
    {
        // Looks up the text for messageID in the current run unit with no inserts; this needs prog
        // to be set.
        return JavartUtil.errorMessage(prog._runUnit(), messageID, null);
    }    

    public static void throwException(int errorNumber) throws JavartException
    {
        // Turns the listed native error numbers into runtime message keys EGL1803E to EGL1808E.
        // Any other number returns without raising anything.
        if (errorNumber == -406) {
        	raiseError("EGL1803E", null);
        } else if (errorNumber == -1213) {
        	raiseError("EGL1804E", null);
        } else if (errorNumber == -1268) {
        	raiseError("EGL1805E", null);
        } else if (errorNumber == -1235) {
        	raiseError("EGL1806E", null);
        } else if (errorNumber == -513) {
        	raiseError("EGL1807E", null);
        } else if (errorNumber == -617) {
        	raiseError("EGL1808E", null);
        }
    }
    
    public static void raiseError(String key, String[] insertStrings) throws JavartException
    {
        // Looks up the message text for the key, with its inserts, in the current run unit and
        // hands both to JavartUtil.throwRuntimeException. Every error path in this class goes
        // through here, and all of them need prog to be set.
        JavartUtil.throwRuntimeException(key, JavartUtil.errorMessage(prog._runUnit(), key, insertStrings), prog);        
    }
    
}
