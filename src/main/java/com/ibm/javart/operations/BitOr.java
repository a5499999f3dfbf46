/*
 * Prepares operands for the bitwise OR operator and applies it. A hex operand becomes an int by
 * reading its bytes as a big-endian unsigned number, and only 1, 2 or 4 bytes are accepted. A
 * String operand of length 2, 4 or 8 is first turned into bytes by HexValue.stringToBytes. Other
 * operands are converted by ConvertToInt, and run then ORs two such ints.
 */
package com.ibm.javart.operations;

import com.ibm.javart.HexValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

public class BitOr {
    
    private BitOr() {}
    
    public static int convertToInt(Program program, HexValue value)
        throws JavartException
    {
        byte[] bytes = value.getValue();
        int len = bytes.length;
        switch (len)
        {
            case 1:
            case 2:
            case 4:
                return convertToInt(bytes);
            default:
                // Any other byte count raises EGL0052E, naming the "|" operator, the item and its
                // EGL type.
                JavartUtil.throwRuntimeException("EGL0052E", JavartUtil
                    .errorMessage(
                        program,
                        "EGL0052E",
                        new Object[] { "|", value.name(),
                            JavartUtil.getEglTypeFromSignature(value.signature()) }),
                        program);
                return 0; // never executed
        }
    }
    
    public static int convertToInt(Program program, String value) throws JavartException {
        int len = value.length();
        // The length is checked before stringToBytes is called. Any other length raises EGL0052E
        // with the text and a type such as hex(3), built from the text's length.
        switch (len)
        {
            case 2:
            case 4:
            case 8:
                return convertToInt(HexValue.stringToBytes(value, program));
            default:
                JavartUtil.throwRuntimeException("EGL0052E", JavartUtil.errorMessage(program,
                    "EGL0052E", new Object[] { "|", value, "hex(" + value.length() + ')' }),
                    program);
                return 0; // never executed
        }
    }
    
    /**
     * Each byte is masked with 0xff to stop sign extension, so byte 0x80 gives 128 and not -128.
     * Bytes {0x01, 0xFF} give 511. Four bytes with the top bit set, such as {0xFF, 0, 0, 0}, give
     * the negative int -16777216. Any other length gives 0.
     */
    private static int convertToInt(byte[] bytes) {
        switch (bytes.length)
        {
            case 1:
                return bytes[0] & 0xff;
            case 2:
                return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
            case 4:
                return (bytes[0] & 0xff) << 24 | ((bytes[1] & 0xff) << 16)
                    | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
        }
        return 0;
    }
    
    public static int convertToInt(Program program, Object value) throws JavartException {
        // A String takes the hex path above and never reaches ConvertToInt.
        if (value instanceof String)
            return convertToInt(program, (String) value);
        if (value instanceof HexValue)
            return convertToInt(program, (HexValue) value);
        return com.ibm.javart.operations.ConvertToInt.run(program, value);
        
    }
    
    /**
     * For example, 12 | 10 gives 14.
     */
    public static int run(Program program, int a, int b) {
        return a | b;
    }
    
}
