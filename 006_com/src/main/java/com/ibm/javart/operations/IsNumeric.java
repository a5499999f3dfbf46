package com.ibm.javart.operations;

import com.ibm.javart.CharValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.StringValue;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

/**
 * Implements the IS NUMERIC operator: checks whether a character or string
 * value contains only digits.
 * For a byte-based character or MBCHAR value, checks if the entire value
 * contains only digits. For a String or Unicode value, checks if
 * the entire value contains only digits in the range U+0030-U+0039.
 */
public class IsNumeric
{
    private IsNumeric() {}

    /**
     * This always reports EGL0052E through JavartUtil. It is declared boolean so callers can
     * return its result directly.
     */
    private static boolean handleTypeError(Program program, String argumentValue, String argumentType) throws JavartException
    {
        JavartUtil.throwRuntimeException("EGL0052E", JavartUtil.errorMessage(program, "EGL0052E", new Object[]{"IS NUMERIC", argumentValue, argumentType}), program);
        return false;
    }

    private static boolean handleTypeError(Program program, Object argument) throws JavartException
    {
        // The message uses the argument's EGL name and type.
        return handleTypeError(program, JavartUtil.getName(argument), JavartUtil.getEglType(argument));
    }

    private static void checkNilReference(Program program, Object argument) throws JavartException
    {
        if (argument == null) {
            // A null operand is reported as the value "null" of type "reference" instead of
            // returning false.
            handleTypeError(program, "null", "reference");
        }
    }

    /**
     * Checks, whether the character value contains only digits
     * (on ASCII platforms in the range 0x30-0x39, on EBCDIC platforms
     * in the range 0xF0-0xF9).
     *
     * @param program the current program object
     * @param arg the character value to check
     * @return <code>true</code> if the value contains only digits,
     *     <code>false</code> otherwise
     */
    public static boolean run(Program program, CharValue arg)
    {
        byte[] value = arg.getValue();

        // A zero-length value passes the loop and returns true, unlike the String overload. Any
        // blank padding is not a digit, so padded values return false.
        if (Platform.IS_ASCII) {
            for (int i = 0; i < value.length; i++) {
                if (!isASCIIDigit (value[i])) {
                    return false;
                }
            }
        } else {
            for (int i = 0; i < value.length; i++) {
                if (!isEBCDICDigit (value[i])) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Checks, whether the MBCS character value contains only digits
     * (on ASCII platforms in the range 0x30-0x39, on EBCDIC platforms
     * in the range 0xF0-0xF9).
     *
     * @param program the current program object
     * @param arg the MBCS value to check
     * @return <code>true</code> if the value contains only digits,
     *     <code>false</code> otherwise
     */
    public static boolean run(Program program, MbcharValue arg)
    {
        byte[] value = arg.getValue();

        if (Platform.IS_ASCII) {
            for (int i = 0; i < value.length; i++) {
                if (!isASCIIDigit(value[i])) {
                    return false;
                }
            }
        } else {
            for (int i = 0; i < value.length; i++) {
                if (!isEBCDICDigit(value[i])) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Checks, whether the string value contains only digits in the
     * range U+0030-U+0039.
     *
     * @param program the current program object
     * @param arg the string value to check
     * @return <code>true</code> if the value is not empty and contains only
     *     digits, <code>false</code> otherwise
     */
    public static boolean run(Program program, String arg)
    {
        int n = arg.length();
        // An empty string is not numeric.
        if (n == 0) {
            return false;
        }

        for (int i = 0; i < n; i++) {
            char c = arg.charAt(i);
            // Only U+0030 to U+0039 count; other Unicode digits, such as full-width ones, are
            // rejected.
            if ('0' > c || c > '9') {
                return false;
            }
        }

        return true;
    }

    /**
     * Convenience method only. Passes the string contained in the <code>arg</code>
     * <code>StringValue</code> to {@linkplain #run(Program,String)}.
     * 
     * @param program the current program object
     * @param arg the string value operand
     * @return see {@link #run(Program,String)}
     */
    public static boolean run(Program program, StringValue arg)
    {
        return run(program, arg.getValue());
    }

    /**
     * Convenience method only. Passes the string contained in the <code>arg</code>
     * <code>UnicodeValue</code> to {@linkplain #run(Program,String)}.
     * 
     * @param program the current program object
     * @param arg the Unicode value operand
     * @return see {@link #run(Program,String)}
     */
    public static boolean run(Program program, UnicodeValue arg)
    {
        return run(program, arg.getValue());
    }

    /**
     * Checks whether the argument value is of a valid data type
     * for <code>IS NUMERIC</code>. If so, it calls the method for
     * checking this data type. If not, an exception is thrown.
     *
     * @param program the current program object
     * @param arg the value to check
     * @return <code>true</code> if the argument value conforms
     *     to the requirements for <code>IS NUMERIC</code>,
     *     <code>false</code> otherwise
     * @throws JavartException if the data type of the value is
     *     not valid for <code>IS NUMERIC</code>
     */
    public static boolean run(Program program, Object arg)
    throws JavartException
    {
        checkNilReference(program, arg);

        if (arg instanceof Value) {
            // Only character and string types are allowed; numeric and other types are type errors
            // rather than false.
            switch (((Value) arg).getValueType()) {
            case 1:
            case 22:
                return run(program, (StringValue) arg);
            case 2:
                return run(program, (CharValue) arg);
            case 3:
                return run(program, (MbcharValue) arg);
            case 5:
                return run(program, (UnicodeValue) arg);
            default:
                return handleTypeError(program, arg);
            }
        } else if (arg instanceof String) {
            return run(program, (String) arg);
        } else {
            return handleTypeError(program, arg);
        }
    }

    /**
     * @param b byte to be checked
     * @return <code>true</code> if the byte value is in the range 0x30-0x39,
     *     <code>false</code> otherwise
     */
    private static boolean isASCIIDigit(byte b)
    {
        // Bytes from 0x80 up are negative in Java and so fall outside this range.
        return (0x30 <= b && b <= 0x39);
    }

    /**
     * @param b byte to be checked
     * @return <code>true</code> if the byte value is in the range 0xF0-0xF9,
     *     <code>false</code> otherwise
     */
    private static boolean isEBCDICDigit(byte b)
    {
        // Java bytes are signed, so 0xF0 is -16 and 0xF9 is -7.
        return (-16 <= b && b <= -7);
    }
}
