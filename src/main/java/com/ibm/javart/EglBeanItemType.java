/*
 * Gives each item type a one-byte code and wraps that code in an immutable, serializable object,
 * with thirty-seven shared constants for codes 1 to 37. The typeOf method turns a raw byte back
 * into the matching shared constant, and getType and toString give the code back as a byte or as
 * decimal text. For an unknown byte, typeOf builds a new instance, and Java deserialization also
 * builds new objects, so comparing codes with getType matches in cases where comparing references
 * with == would not.
 */
package com.ibm.javart;

import java.io.Serializable;

public class EglBeanItemType implements Serializable
{
    private static final long serialVersionUID = 70L;
    /**
     * The only state an instance holds; it is final, so an instance's code never changes after
     * construction.
     */
    private final byte _type;

    /**
     * Being private, this constructor means instances come only from the static constants below or
     * from the fallback in typeOf.
     */
    private EglBeanItemType( byte type )
    {
        _type = type;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // The byte is widened to int and printed in decimal, so CHAR gives "12", and a negative
        // byte such as (byte) 200 gives "-56".
        return Integer.toString( _type );
    }

    /**
     * @return primitive byte value
     */
    public byte getType()
    {
        return _type;
    }

    /**
     * @param type primitive byte value
     * @return static EglBeanItemType corresponding to byte value, or a new instance for an unknown value
     */
    public static EglBeanItemType typeOf( byte type )
    {
        // Each branch compares the byte with one constant's code, in declaration order, and
        // returns that shared object on a match. For example, typeOf((byte) 19) returns the INT
        // constant itself. A byte of 0, 38 or any negative value falls through to the final else,
        // which creates a fresh instance on every call, so two such calls return different
        // objects.
        if ( type == BIGINT._type ) return BIGINT;
        else if ( type == BIGINT_NULLABLE._type ) return BIGINT_NULLABLE;
        else if ( type == BIN4._type ) return BIN4;
        else if ( type == BIN4_NULLABLE._type ) return BIN4_NULLABLE;
        else if ( type == BIN9._type ) return BIN9;
        else if ( type == BIN9_NULLABLE._type ) return BIN9_NULLABLE;
        else if ( type == BIN18._type ) return BIN18;
        else if ( type == BIN18_NULLABLE._type ) return BIN18_NULLABLE;
        else if ( type == BIN._type ) return BIN;
        else if ( type == BOOLEAN._type ) return BOOLEAN;
        else if ( type == BOOLEAN_NULLABLE._type ) return BOOLEAN_NULLABLE;
        else if ( type == CHAR._type ) return CHAR;
        else if ( type == DATE._type ) return DATE;
        else if ( type == DBCHAR._type ) return DBCHAR;
        else if ( type == DECIMAL._type ) return DECIMAL;
        else if ( type == FLOAT._type ) return FLOAT;
        else if ( type == FLOAT_NULLABLE._type ) return FLOAT_NULLABLE;
        else if ( type == HEX._type ) return HEX;
        else if ( type == INT._type ) return INT;
        else if ( type == INT_NULLABLE._type ) return INT_NULLABLE;
        else if ( type == INTERVAL._type ) return INTERVAL;
        else if ( type == MBCHAR._type ) return MBCHAR;
        else if ( type == MONEY._type ) return MONEY;
        else if ( type == NUM._type ) return NUM;
        else if ( type == NUMC._type ) return NUMC;
        else if ( type == PACF._type ) return PACF;
        else if ( type == SMALLFLOAT._type ) return SMALLFLOAT;
        else if ( type == SMALLFLOAT_NULLABLE._type ) return SMALLFLOAT_NULLABLE;
        else if ( type == SMALLINT._type ) return SMALLINT;
        else if ( type == SMALLINT_NULLABLE._type ) return SMALLINT_NULLABLE;
        else if ( type == STRING._type ) return STRING;
        else if ( type == TIME._type ) return TIME;
        else if ( type == TIMESTAMP._type ) return TIMESTAMP;
        else if ( type == UNICODE._type ) return UNICODE;
        else if ( type == BLOB._type ) return BLOB;
        else if ( type == CLOB._type ) return CLOB;
        else if ( type == ANY._type ) return ANY;
        else
            return new EglBeanItemType( type );
    }
    
    /**
     * The codes run from 1 to 37 with no gaps or repeats, so at most one branch in typeOf can
     * match. Each nullable variant takes the code right after its base type, as with BIGINT 1 and
     * BIGINT_NULLABLE 2, or INT 19 and INT_NULLABLE 20.
     */
    public static final EglBeanItemType BIGINT = new EglBeanItemType( (byte) 1 );
    public static final EglBeanItemType BIGINT_NULLABLE = new EglBeanItemType( (byte) 2 );
    public static final EglBeanItemType BIN4 = new EglBeanItemType( (byte) 3 );
    public static final EglBeanItemType BIN4_NULLABLE = new EglBeanItemType( (byte) 4 );
    public static final EglBeanItemType BIN9 = new EglBeanItemType( (byte) 5 );
    public static final EglBeanItemType BIN9_NULLABLE = new EglBeanItemType( (byte) 6 );
    public static final EglBeanItemType BIN18 = new EglBeanItemType( (byte) 7 );
    public static final EglBeanItemType BIN18_NULLABLE = new EglBeanItemType( (byte) 8 );
    public static final EglBeanItemType BIN = new EglBeanItemType( (byte) 9 );
    public static final EglBeanItemType BOOLEAN = new EglBeanItemType( (byte) 10 );
    public static final EglBeanItemType BOOLEAN_NULLABLE = new EglBeanItemType( (byte) 11 );
    public static final EglBeanItemType CHAR = new EglBeanItemType( (byte) 12 );
    public static final EglBeanItemType DATE = new EglBeanItemType( (byte) 13 );
    public static final EglBeanItemType DBCHAR = new EglBeanItemType( (byte) 14 );
    public static final EglBeanItemType DECIMAL = new EglBeanItemType( (byte) 15 );
    public static final EglBeanItemType FLOAT = new EglBeanItemType( (byte) 16 );
    public static final EglBeanItemType FLOAT_NULLABLE = new EglBeanItemType( (byte) 17 );
    public static final EglBeanItemType HEX = new EglBeanItemType( (byte) 18 );
    public static final EglBeanItemType INT = new EglBeanItemType( (byte) 19 );
    public static final EglBeanItemType INT_NULLABLE = new EglBeanItemType( (byte) 20 );
    public static final EglBeanItemType INTERVAL = new EglBeanItemType( (byte) 21 );
    public static final EglBeanItemType MBCHAR = new EglBeanItemType( (byte) 22 );
    public static final EglBeanItemType MONEY = new EglBeanItemType( (byte) 23 );
    public static final EglBeanItemType NUM = new EglBeanItemType( (byte) 24 );
    public static final EglBeanItemType NUMC = new EglBeanItemType( (byte) 25 );
    public static final EglBeanItemType PACF = new EglBeanItemType( (byte) 26 );
    public static final EglBeanItemType SMALLFLOAT = new EglBeanItemType( (byte) 27 );
    public static final EglBeanItemType SMALLFLOAT_NULLABLE = new EglBeanItemType( (byte) 28 );
    public static final EglBeanItemType SMALLINT = new EglBeanItemType( (byte) 29 );
    public static final EglBeanItemType SMALLINT_NULLABLE = new EglBeanItemType( (byte) 30 );
    public static final EglBeanItemType STRING = new EglBeanItemType( (byte) 31 );
    public static final EglBeanItemType TIME = new EglBeanItemType( (byte) 32 );
    public static final EglBeanItemType TIMESTAMP = new EglBeanItemType( (byte) 33 );
    public static final EglBeanItemType UNICODE = new EglBeanItemType( (byte) 34 );
    public static final EglBeanItemType BLOB = new EglBeanItemType( (byte) 35 );
    public static final EglBeanItemType CLOB = new EglBeanItemType( (byte) 36 );
    /**
     * A code added after this one also needs its own branch in typeOf. Without that branch, typeOf
     * returns a new unshared instance for the code instead of the constant.
     */
    public static final EglBeanItemType ANY = new EglBeanItemType( (byte) 37 );

}
