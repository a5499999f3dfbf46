/*
 * Converts integers of 2, 4 and 8 bytes to and from byte arrays in one of four byte orders.
 * INTEL_ORDER puts the least significant byte first. UNIX_ORDER, EBCDIC_ORDER and JAVA_ORDER put
 * the most significant byte first, except that the 8-byte methods in UNIX_ORDER write the low
 * 4-byte word first, each word big-endian. Each conversion comes in two forms: one returns a new
 * array, the other writes into a caller's array at an offset, which CSOCicsUtil and
 * CSOJavaCommHeader use to fill their headers in place. An order value outside the four constants
 * writes nothing and reads back as zero.
 */
package com.ibm.vgj.cso;

public final class CSOIntConverter extends CSONumberConverter
{
    /**
     * Order codes pick the byte layout in every switch below. JAVA_ORDER and EBCDIC_ORDER share
     * one case in every method, and UNIX_ORDER differs from them only in the 8-byte methods.
     */
    public static final int INTEL_ORDER = 0;
    public static final int UNIX_ORDER = 1;
    public static final int EBCDIC_ORDER = 2;
    public static final int JAVA_ORDER = 3;

    /**
     * No instances are made, since every member is static.
     */
    private CSOIntConverter()
    {
    }

    /**
     * Writes only the low 16 bits and drops any higher ones, so 0x12345 gives {0x23, 0x45} in
     * JAVA_ORDER and {0x45, 0x23} in INTEL_ORDER. An unknown order returns {0, 0}.
     */
    public static final byte[] get2Bytes(int number, int order)
    {
        byte buf[] = new byte[2];
        switch (order)
        {
        case INTEL_ORDER:
            // The unsigned shift and the & 255 mask take bits 8-15 whatever the sign, so -2 gives
            // 0xFF for this byte and 0xFE for the low one.
            buf[1] = (byte)(number >>> 8 & 255);
            buf[0] = (byte)(number & 255);
            break;

        case UNIX_ORDER:
        case EBCDIC_ORDER:
        case JAVA_ORDER:
            buf[0] = (byte)(number >>> 8 & 255);
            buf[1] = (byte)(number & 255);
            break;
        }
        return buf;
    }

    /**
     * Uses the same layout as the array-returning form, written at start and start + 1. output
     * must have room for both bytes or an ArrayIndexOutOfBoundsException is thrown, and an unknown
     * order leaves output untouched.
     */
    public static final void get2Bytes(int number, int order, byte output[], int start)
    {
        switch (order)
        {
        case INTEL_ORDER:
            output[start + 1] = (byte)(number >>> 8 & 255);
            output[start] = (byte)(number & 255);
            break;

        case UNIX_ORDER:
        case EBCDIC_ORDER:
        case JAVA_ORDER:
            output[start] = (byte)(number >>> 8 & 255);
            output[start + 1] = (byte)(number & 255);
            break;
        }
    }

    /**
     * The short is widened with its sign before shifting, but the & 255 masks keep only its own
     * two bytes, so (short)-1 gives {0xFF, 0xFF} in any known order.
     */
    public static final byte[] get2Bytes(short number, int order)
    {
        byte buf[] = new byte[2];
        switch (order)
        {
        case INTEL_ORDER:
            buf[1] = (byte)(number >>> 8 & 255);
            buf[0] = (byte)(number & 255);
            break;

        case UNIX_ORDER:
        case EBCDIC_ORDER:
        case JAVA_ORDER:
            buf[0] = (byte)(number >>> 8 & 255);
            buf[1] = (byte)(number & 255);
            break;
        }
        return buf;
    }

    public static final void get2Bytes(short number, int order, byte output[], int start)
    {
        switch (order)
        {
        case INTEL_ORDER:
            output[start + 1] = (byte)(number >>> 8 & 255);
            output[start] = (byte)(number & 255);
            break;

        case UNIX_ORDER:
        case EBCDIC_ORDER:
        case JAVA_ORDER:
            output[start] = (byte)(number >>> 8 & 255);
            output[start + 1] = (byte)(number & 255);
            break;
        }
    }

    /**
     * The big-endian orders put bits 24-31 first: 0x01020304 gives {1, 2, 3, 4}, and INTEL_ORDER
     * gives {4, 3, 2, 1}.
     */
    public static final byte[] get4Bytes(int number, int order)
    {
        byte buf[] = new byte[4];
        switch (order)
        {
        case INTEL_ORDER:
            buf[3] = (byte)(number >>> 24 & 255);
            buf[2] = (byte)(number >>> 16 & 255);
            buf[1] = (byte)(number >>> 8 & 255);
            buf[0] = (byte)(number & 255);
            break;

        case UNIX_ORDER:
        case EBCDIC_ORDER:
        case JAVA_ORDER:
            buf[0] = (byte)(number >>> 24 & 255);
            buf[1] = (byte)(number >>> 16 & 255);
            buf[2] = (byte)(number >>> 8 & 255);
            buf[3] = (byte)(number & 255);
            break;
        }
        return buf;
    }

    public static final void get4Bytes(int number, int order, byte output[], int start)
    {
        switch (order)
        {
        case INTEL_ORDER:
            output[start + 3] = (byte)(number >>> 24 & 255);
            output[start + 2] = (byte)(number >>> 16 & 255);
            output[start + 1] = (byte)(number >>> 8 & 255);
            output[start] = (byte)(number & 255);
            break;

        case UNIX_ORDER:
        case EBCDIC_ORDER:
        case JAVA_ORDER:
            output[start] = (byte)(number >>> 24 & 255);
            output[start + 1] = (byte)(number >>> 16 & 255);
            output[start + 2] = (byte)(number >>> 8 & 255);
            output[start + 3] = (byte)(number & 255);
            break;
        }
    }

    /**
     * Only the low 32 bits of the long are written, so 0x100000005L gives the same four bytes as
     * 5.
     */
    public static final byte[] get4Bytes(long source, int order)
    {
        byte buf[] = new byte[4];
        switch (order)
        {
        case INTEL_ORDER:
            buf[3] = (byte)(int)(source >>> 24 & 255L);
            buf[2] = (byte)(int)(source >>> 16 & 255L);
            buf[1] = (byte)(int)(source >>> 8 & 255L);
            buf[0] = (byte)(int)(source & 255L);
            break;

        case UNIX_ORDER:
        case EBCDIC_ORDER:
        case JAVA_ORDER:
            buf[0] = (byte)(int)(source >>> 24 & 255L);
            buf[1] = (byte)(int)(source >>> 16 & 255L);
            buf[2] = (byte)(int)(source >>> 8 & 255L);
            buf[3] = (byte)(int)(source & 255L);
            break;
        }
        return buf;
    }

    public static final void get4Bytes(long source, int order, byte output[], int start)
    {
        switch (order)
        {
        case INTEL_ORDER:
            output[start + 3] = (byte)(int)(source >>> 24 & 255L);
            output[start + 2] = (byte)(int)(source >>> 16 & 255L);
            output[start + 1] = (byte)(int)(source >>> 8 & 255L);
            output[start] = (byte)(int)(source & 255L);
            break;

        case UNIX_ORDER:
        case EBCDIC_ORDER:
        case JAVA_ORDER:
            output[start] = (byte)(int)(source >>> 24 & 255L);
            output[start + 1] = (byte)(int)(source >>> 16 & 255L);
            output[start + 2] = (byte)(int)(source >>> 8 & 255L);
            output[start + 3] = (byte)(int)(source & 255L);
            break;
        }
    }

    /**
     * The default branch returns all eight bytes as zero.
     */
    public static final byte[] get8Bytes(long number, int order)
    {
        byte buf[] = new byte[8];
        switch (order)
        {
        default:
            break;

        case INTEL_ORDER:
            buf[7] = (byte)(int)(number >>> 56 & 255L);
            buf[6] = (byte)(int)(number >>> 48 & 255L);
            buf[5] = (byte)(int)(number >>> 40 & 255L);
            buf[4] = (byte)(int)(number >>> 32 & 255L);
            buf[3] = (byte)(int)(number >>> 24 & 255L);
            buf[2] = (byte)(int)(number >>> 16 & 255L);
            buf[1] = (byte)(int)(number >>> 8 & 255L);
            buf[0] = (byte)(int)(number & 255L);
            break;

        case UNIX_ORDER:
            // UNIX_ORDER writes the low word first and then the high word, each big-endian. So
            // 0x0102030405060708L gives {5, 6, 7, 8, 1, 2, 3, 4}, while JAVA_ORDER gives {1, 2,
            // ..., 8} and INTEL_ORDER gives {8, 7, ..., 1}.
            buf[0] = (byte)(int)(number >>> 24 & 255L);
            buf[1] = (byte)(int)(number >>> 16 & 255L);
            buf[2] = (byte)(int)(number >>> 8 & 255L);
            buf[3] = (byte)(int)(number & 255L);
            buf[4] = (byte)(int)(number >>> 56 & 255L);
            buf[5] = (byte)(int)(number >>> 48 & 255L);
            buf[6] = (byte)(int)(number >>> 40 & 255L);
            buf[7] = (byte)(int)(number >>> 32 & 255L);
            break;

        case EBCDIC_ORDER:
        case JAVA_ORDER:
            buf[0] = (byte)(int)(number >>> 56 & 255L);
            buf[1] = (byte)(int)(number >>> 48 & 255L);
            buf[2] = (byte)(int)(number >>> 40 & 255L);
            buf[3] = (byte)(int)(number >>> 32 & 255L);
            buf[4] = (byte)(int)(number >>> 24 & 255L);
            buf[5] = (byte)(int)(number >>> 16 & 255L);
            buf[6] = (byte)(int)(number >>> 8 & 255L);
            buf[7] = (byte)(int)(number & 255L);
            break;
        }
        return buf;
    }

    /**
     * Writes start through start + 7 in the same layouts as the array-returning form, so
     * longFrom8Bytes with the same order reads the value back.
     */
    public static final void get8Bytes(long number, int order, byte output[], int start)
    {
        switch (order)
        {
        default:
            break;

        case INTEL_ORDER:
            output[start + 7] = (byte)(int)(number >>> 56 & 255L);
            output[start + 6] = (byte)(int)(number >>> 48 & 255L);
            output[start + 5] = (byte)(int)(number >>> 40 & 255L);
            output[start + 4] = (byte)(int)(number >>> 32 & 255L);
            output[start + 3] = (byte)(int)(number >>> 24 & 255L);
            output[start + 2] = (byte)(int)(number >>> 16 & 255L);
            output[start + 1] = (byte)(int)(number >>> 8 & 255L);
            output[start] = (byte)(int)(number & 255L);
            break;

        case UNIX_ORDER:
            output[start] = (byte)(int)(number >>> 24 & 255L);
            output[start + 1] = (byte)(int)(number >>> 16 & 255L);
            output[start + 2] = (byte)(int)(number >>> 8 & 255L);
            output[start + 3] = (byte)(int)(number & 255L);
            output[start + 4] = (byte)(int)(number >>> 56 & 255L);
            output[start + 5] = (byte)(int)(number >>> 48 & 255L);
            output[start + 6] = (byte)(int)(number >>> 40 & 255L);
            output[start + 7] = (byte)(int)(number >>> 32 & 255L);
            break;

        case EBCDIC_ORDER:
        case JAVA_ORDER:
            output[start] = (byte)(int)(number >>> 56 & 255L);
            output[start + 1] = (byte)(int)(number >>> 48 & 255L);
            output[start + 2] = (byte)(int)(number >>> 40 & 255L);
            output[start + 3] = (byte)(int)(number >>> 32 & 255L);
            output[start + 4] = (byte)(int)(number >>> 24 & 255L);
            output[start + 5] = (byte)(int)(number >>> 16 & 255L);
            output[start + 6] = (byte)(int)(number >>> 8 & 255L);
            output[start + 7] = (byte)(int)(number & 255L);
            break;
        }
    }

    /**
     * The high byte is not masked, so it keeps its sign and the result lies in -32768..32767. For
     * example, 0xFF 0xFE in JAVA_ORDER gives (-1 << 8) | 0xFE = -2. The low byte is masked with &
     * 255 so its sign bits do not spread into the high ones. An unknown order returns 0.
     */
    public static final int intFrom2Bytes(byte source[], int start, int order)
    {
        int c = 0;
        switch (order)
        {
        case INTEL_ORDER:
            c = source[start + 1] << 8 | source[start] & 255;
            break;

        case UNIX_ORDER:
        case EBCDIC_ORDER:
        case JAVA_ORDER:
            c = source[start] << 8 | source[start + 1] & 255;
            break;
        }
        return c;
    }

    /**
     * The top byte stays signed and the other three are masked, so the 32 bits come out as two's
     * complement: 0x00 0x00 0x01 0x00 in JAVA_ORDER gives 256, and 0xFF 0xFF 0xFF 0xFF gives -1.
     */
    public static final int intFrom4Bytes(byte source[], int start, int order)
    {
        int c = 0;
        switch (order)
        {
        case INTEL_ORDER:
            c = source[start + 3] << 24 | (source[start + 2] & 255) << 16 | (source[start + 1] & 255) << 8 | source[start] & 255;
            break;

        case UNIX_ORDER:
        case EBCDIC_ORDER:
        case JAVA_ORDER:
            c = source[start] << 24 | (source[start + 1] & 255) << 16 | (source[start + 2] & 255) << 8 | source[start + 3] & 255;
            break;
        }
        return c;
    }

    /**
     * The bytes are combined in int arithmetic and only then widened to long, so the result
     * carries the sign of the top byte: 0x80 0x00 0x00 0x00 in JAVA_ORDER gives -2147483648, not
     * 2147483648.
     */
    public static final long longFrom4Bytes(byte source[], int start, int order)
    {
        long c = 0L;
        switch (order)
        {
        case INTEL_ORDER:
            c = source[start + 3] << 24 | (source[start + 2] & 255) << 16 | (source[start + 1] & 255) << 8 | source[start] & 255;
            break;

        case UNIX_ORDER:
        case EBCDIC_ORDER:
        case JAVA_ORDER:
            c = source[start] << 24 | (source[start + 1] & 255) << 16 | (source[start + 2] & 255) << 8 | source[start + 3] & 255;
            break;
        }
        return c;
    }

    /**
     * Each byte is masked and cast to long before shifting, because Java shifts an int by only the
     * low five bits of the distance, so a shift by 56 on an int would move it just 24. Byte
     * positions mirror get8Bytes, so UNIX_ORDER takes bytes 0-3 as the low word and bytes 4-7 as
     * the high word.
     */
    public static final long longFrom8Bytes(byte source[], int start, int order)
    {
        long c = 0L;
        switch (order)
        {
        default:
            break;

        case INTEL_ORDER:
            c = (long)(source[start + 7] & 255) << 56 | (long)(source[start + 6] & 255) << 48 | (long)(source[start + 5] & 255) << 40 | (long)(source[start + 4] & 255) << 32 | (long)(source[start + 3] & 255) << 24 | (long)(source[start + 2] & 255) << 16 | (long)(source[start + 1] & 255) << 8 | (long)(source[start] & 255);
            break;

        case UNIX_ORDER:
            c = (long)(source[start] & 255) << 24 | (long)(source[start + 1] & 255) << 16 | (long)(source[start + 2] & 255) << 8 | (long)(source[start + 3] & 255) | (long)(source[start + 4] & 255) << 56 | (long)(source[start + 5] & 255) << 48 | (long)(source[start + 6] & 255) << 40 | (long)(source[start + 7] & 255) << 32;
            break;

        case EBCDIC_ORDER:
        case JAVA_ORDER:
            c = (long)(source[start] & 255) << 56 | (long)(source[start + 1] & 255) << 48 | (long)(source[start + 2] & 255) << 40 | (long)(source[start + 3] & 255) << 32 | (long)(source[start + 4] & 255) << 24 | (long)(source[start + 5] & 255) << 16 | (long)(source[start + 6] & 255) << 8 | (long)(source[start + 7] & 255);
            break;
        }
        return c;
    }

    /**
     * Combines the bytes as intFrom2Bytes does and then casts to short. The cast keeps all 16
     * bits, so the value equals intFrom2Bytes for every known order, and JAVA_ORDER reads back
     * what get2Bytes wrote.
     */
    public static final short shortFrom2Bytes(byte source[], int start, int order)
    {
        short c = 0;
        switch (order)
        {
        case INTEL_ORDER:
            c = (short)(source[start + 1] << 8 | source[start] & 255);
            break;

        case UNIX_ORDER:
        case EBCDIC_ORDER:
        case JAVA_ORDER:
            c = (short)(source[start] << 8 | source[start + 1] & 255);
            break;
        }
        return c;
    }
}
