package com.ibm.javart.operations;

import com.ibm.javart.HexValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

/**
 * This class provides Bitwise AND operations.
 */
public class BitAnd {
    private BitAnd() {
    }

    /**
     * Only 1-, 2- or 4-byte hex values are accepted; any other length raises EGL0052E naming the &
     * operator and the operand's EGL type.
     */
    public static int convertToInt(final Program prog, final HexValue hex)
    throws JavartException {
        final byte[] value = hex.getValue();
        switch(value.length) {
            case(1) :
                // fall through
            case(2) :
                // fall through
            case(4) :
                return convertToInt(value);
            default:
                String msg = JavartUtil.errorMessage(prog, "EGL0052E",
                    new Object[] {"&",
                                   hex.name(),
                                   JavartUtil.getEglTypeFromSignature(
                                       hex.signature())});
                JavartUtil.throwRuntimeException("EGL0052E", msg, prog);
        }

        // never reached
        return 0;
    }

    /**
     * The length counts hex digits, two per byte, so 2, 4 and 8 characters give 1, 2 and 4 bytes;
     * for example "00FF" gives 255.
     */
    public static int convertToInt(final Program prog, final String hex)
    throws JavartException {
        int length = hex.length();
        switch(length) {
            case 2:
            case 4:
            case 8:
                return convertToInt(HexValue.stringToBytes(hex, prog));
            default:
                String msg = JavartUtil.errorMessage(prog, "EGL0052E",
                    new Object[] {"&", hex, "hex(" + length + ')'});
                JavartUtil.throwRuntimeException("EGL0052E", msg, prog);
        }
        // never reached
        return 0;
    }

    /**
     * Bytes are read big-endian and masked with 0xFF so a high bit does not sign-extend, so {0x01,
     * 0x80} gives 384. Four bytes with the top bit set yield a negative int, such as FFFFFFFF
     * giving -1. Both callers check the length first, so the default is not reached from them.
     */
    private static int convertToInt(final byte[] value) {
        switch(value.length) {
            case 1 :
                return ((int) value[0]) & 0xFF;
            case 2 :
                return (((int) value[0]) & 0xFF) << 8 | (((int) value[1]) & 0xFF);
            case 4 :
                return (((int) value[0]) & 0xFF) << 24 |
                        (((int) value[1]) & 0xFF) << 16 |
                        (((int) value[2]) & 0xFF) << 8 |
                        (((int) value[3]) & 0xFF);
            default:
                return 0;
        }
    }

    /**
     * Converts an object to an int operand of the bitwise AND operator
     * <b>&</b>.
     * A string or a hexadecimal value is taken as raw hex bytes, without any
     * decimal (or other) value conversion; any other object is converted
     * using ConvertToInt.
     * 
     * @param prog the EGL domain object
     * @param o the object
     * @return the converted integer
     * @throws JavartException
     */
    public static int convertToInt(final Program prog, final Object o)
    throws JavartException {
        if(o instanceof String) {
            return convertToInt(prog, (String)o);
        }
        else if(o instanceof HexValue) {
            return convertToInt(prog, (HexValue)o);
        }
        else {
            return ConvertToInt.run(prog, o);
        }
    }

    public static int run(Program prog, int i1, int i2) {
        return i1 & i2;
    }
}
