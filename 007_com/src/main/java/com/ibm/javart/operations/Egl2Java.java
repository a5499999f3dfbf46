/*
 * Converts EGL runtime values into plain Java values through overloaded static methods, so the
 * argument's static type picks the conversion. The dim0 methods handle single values: the dim0$run
 * overloads that take an EGL value type, apart from the AnyRef one, return Java null when
 * getNullStatus() is -1 and otherwise box or build the Java value. The dim0run overloads that
 * return a primitive read the value without consulting null status, while most of the
 * reference-returning ones forward to dim0$run. The dim1 methods wrap a one-dimensional EGL array
 * in a live java.util.List that reads through dim0$run, writes through Assign.run and inserts or
 * removes elements in the array itself. dim2 through dim7 walk nested ReferenceArray levels with
 * one-based Subscript.run calls, each level calling the next lower one, until dim2 hands every row
 * to the dim1 overload that matches its element type.
 */
package com.ibm.javart.operations;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.BlobValue;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.ClobValue;
import com.ibm.javart.DateValue;
import com.ibm.javart.DbcharValue;
import com.ibm.javart.FloatValue;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.StringValue;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampData;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.arrays.BigNumericArray;
import com.ibm.javart.arrays.BigintArray;
import com.ibm.javart.arrays.BinDecArray;
import com.ibm.javart.arrays.BooleanArray;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.arrays.DateArray;
import com.ibm.javart.arrays.DbcharArray;
import com.ibm.javart.arrays.FloatArray;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.arrays.MbcharArray;
import com.ibm.javart.arrays.MonthIntervalArray;
import com.ibm.javart.arrays.NumericArray;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.arrays.SecondIntervalArray;
import com.ibm.javart.arrays.SmallNumericArray;
import com.ibm.javart.arrays.SmallfloatArray;
import com.ibm.javart.arrays.SmallintArray;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.arrays.TimeArray;
import com.ibm.javart.arrays.TimestampArray;
import com.ibm.javart.arrays.UnicodeArray;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.BigNumericArrayRef;
import com.ibm.javart.ref.BigintArrayRef;
import com.ibm.javart.ref.BinDecArrayRef;
import com.ibm.javart.ref.BooleanArrayRef;
import com.ibm.javart.ref.CharArrayRef;
import com.ibm.javart.ref.DateArrayRef;
import com.ibm.javart.ref.DbcharArrayRef;
import com.ibm.javart.ref.FloatArrayRef;
import com.ibm.javart.ref.HexArrayRef;
import com.ibm.javart.ref.IntArrayRef;
import com.ibm.javart.ref.MbcharArrayRef;
import com.ibm.javart.ref.MonthIntervalArrayRef;
import com.ibm.javart.ref.NumericArrayRef;
import com.ibm.javart.ref.NumericDecArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.SecondIntervalArrayRef;
import com.ibm.javart.ref.SmallNumericArrayRef;
import com.ibm.javart.ref.SmallfloatArrayRef;
import com.ibm.javart.ref.SmallintArrayRef;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.ref.TimeArrayRef;
import com.ibm.javart.ref.TimestampArrayRef;
import com.ibm.javart.ref.UnicodeArrayRef;
import com.ibm.javart.resources.Program;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * This class converts EGL datatypes to native java in a generic
 * manner such that the caller does not have to know the type of the operand.
 */
public class Egl2Java {
  
  /**
   * Default constructor
   */
  public Egl2Java() {
    // Every conversion is static and the class has no fields, so an instance carries no state.
    super();
  }
  
  /**
   * Hands back the reference's current value() as is, with no null-status test of any kind.
   */
  public static Object dim0run( Program program, AnyRef operand ) throws JavartException {
    return dim0$run( program, operand );
  }
  
  /**
   * The only dim0$run overload taking an EGL value that skips the getNullStatus() check, so it
   * returns exactly what dim0run does.
   */
  public static Object dim0$run( Program program, AnyRef operand ) throws JavartException {
    return operand.value();
  }
  
  /**
   * A String can already express the null case, so for CHAR values both names give the same result
   * and this one simply forwards.
   */
  public static String dim0run( Program program, CharValue operand ) throws JavartException {
    return dim0$run( program, operand );
  }
  
  public static String dim0$run( Program program, CharValue operand ) throws JavartException {
    // A null status of -1 marks an EGL null; it becomes Java null instead of the value's text.
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return operand.getValueAsString();
  }
  
  /**
   * Same pattern as the CHAR overloads: dim0run forwards, and dim0$run maps status -1 to null
   * before returning getValueAsString().
   */
  public static String dim0run( Program program, DbcharValue operand ) throws JavartException {
    return dim0$run( program, operand );
  }
  
  public static String dim0$run( Program program, DbcharValue operand ) throws JavartException {
    // Status -1 means null here as in every other value overload below; any other status falls
    // through to the text.
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return operand.getValueAsString();
  }
  
  /**
   * MBCHAR follows the CHAR and DBCHAR pattern exactly, with a String result for both names.
   */
  public static String dim0run( Program program, MbcharValue operand ) throws JavartException {
    return dim0$run( program, operand );
  }
  
  public static String dim0$run( Program program, MbcharValue operand ) throws JavartException {
    // The null test runs before getValueAsString(), so an EGL null never reaches the text
    // conversion.
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return operand.getValueAsString();
  }
  
  /**
   * Returns only the first character of the value as a primitive char and skips the null-status
   * check; an empty value makes charAt throw StringIndexOutOfBoundsException.
   */
  public static char dim0run( Program program, UnicodeValue operand ) throws JavartException {
    return operand.getValue().charAt( 0 );
  }
  
  /**
   * Boxed single-character form: null for status -1, otherwise the first character wrapped in a
   * Character, so a value of "AB" gives 'A'.
   */
  public static Character dim0$run( Program program, UnicodeValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return new Character( operand.getValue().charAt( 0 ) );
  }
  
  /**
   * The extra Program parameter is never read; Java cannot overload on return type alone, so this
   * third argument is what selects the whole-string conversion instead of the single char above.
   */
  public static String dim0run( Program program, UnicodeValue operand, Program dummy ) throws JavartException {
    return dim0$run( program, operand, dummy );
  }
  
  /**
   * Passing any Program as the third argument reaches this overload; it returns the full string,
   * or null for status -1.
   */
  public static String dim0$run( Program program, UnicodeValue operand, Program dummy ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return operand.getValue();
  }
  
  /**
   * STRING values are converted by dim0$run, which already returns null for an EGL null, so this
   * name just forwards.
   */
  public static String dim0run( Program program, StringValue operand ) throws JavartException {
    return dim0$run( program, operand );
  }
  
  /**
   * A plain Java String needs no conversion, so both names return the argument as is, a null
   * argument included.
   */
  public static String dim0run( Program program, String operand ) throws JavartException {
    return operand;
  }
  
  /**
   * The getNullStatus() test comes first so an EGL null string is reported as Java null rather
   * than as its stored content.
   */
  public static String dim0$run( Program program, StringValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return operand.getValue();
  }
  
  /**
   * Present so calls with a Java String operand still compile against the dim0$run name; the
   * argument comes back unchanged.
   */
  public static String dim0$run( Program program, String operand ) throws JavartException {
    return operand;
  }
  
  /**
   * Returns only the first byte of the hex value's byte array, without a null-status check; an
   * empty array makes the index throw ArrayIndexOutOfBoundsException.
   */
  public static byte dim0run( Program program, HexValue operand ) throws JavartException {
    return operand.getValue()[ 0 ];
  }
  
  /**
   * Boxed first-byte form: null for status -1, else byte 0 of getValue() wrapped in a Byte.
   */
  public static Byte dim0$run( Program program, HexValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return new Byte( operand.getValue()[ 0 ] );
  }
  
  /**
   * As with UNICODE, the unread third Program argument only gives this overload a distinct
   * signature, here selecting the whole byte array instead of a single byte.
   */
  public static byte[] dim0run( Program program, HexValue operand, Program dummy ) throws JavartException {
    return dim0$run( program, operand, dummy );
  }
  
  /**
   * Returns the byte array from getValue(), or null for status -1; the single-byte overloads above
   * read index 0 of that same array.
   */
  public static byte[] dim0$run( Program program, HexValue operand, Program dummy ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return operand.getValue();
  }
  
  /**
   * Primitive form: getValue() is returned without looking at null status.
   */
  public static boolean dim0run( Program program, BooleanValue operand ) throws JavartException {
    return operand.getValue();
  }
  
  /**
   * The overloads taking Java primitives let callers use either name whatever the operand's static
   * type; dim0run returns the argument and dim0$run boxes it.
   */
  public static boolean dim0run( Program program, boolean operand ) throws JavartException {
    return operand;
  }
  
  /**
   * Null for status -1, otherwise the primitive result of getValue() boxed into a Boolean.
   */
  public static Boolean dim0$run( Program program, BooleanValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return new Boolean( operand.getValue() );
  }
  
  /**
   * A Java boolean has no null state, so the result is always a non-null Boolean.
   */
  public static Boolean dim0$run( Program program, boolean operand ) throws JavartException {
    return new Boolean( operand );
  }
  
  /**
   * SMALLINT converts to a primitive short without a null check; the paired dim0$run gives a Short
   * or null.
   */
  public static short dim0run( Program program, SmallintValue operand ) throws JavartException {
    return operand.getValue();
  }
  
  public static short dim0run( Program program, short operand ) throws JavartException {
    return operand;
  }
  
  /**
   * Status -1 gives null; any other status boxes getValue() into a Short.
   */
  public static Short dim0$run( Program program, SmallintValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return new Short( operand.getValue() );
  }
  
  /**
   * A primitive short is boxed without any null handling, since it cannot be null.
   */
  public static Short dim0$run( Program program, short operand ) throws JavartException {
    return new Short( operand );
  }
  
  /**
   * INT converts to a primitive int read straight from getValue().
   */
  public static int dim0run( Program program, IntValue operand ) throws JavartException {
    return operand.getValue();
  }
  
  public static int dim0run( Program program, int operand ) throws JavartException {
    return operand;
  }
  
  /**
   * Null for status -1, otherwise getValue() boxed into an Integer.
   */
  public static Integer dim0$run( Program program, IntValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return new Integer( operand.getValue() );
  }
  
  /**
   * Boxing path for callers that already hold a Java int.
   */
  public static Integer dim0$run( Program program, int operand ) throws JavartException {
    return new Integer( operand );
  }
  
  /**
   * BIGINT converts to a primitive long read straight from getValue().
   */
  public static long dim0run( Program program, BigintValue operand ) throws JavartException {
    return operand.getValue();
  }
  
  public static long dim0run( Program program, long operand ) throws JavartException {
    return operand;
  }
  
  /**
   * Null for status -1, otherwise getValue() boxed into a Long.
   */
  public static Long dim0$run( Program program, BigintValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return new Long( operand.getValue() );
  }
  
  /**
   * Boxing path for callers that already hold a Java long.
   */
  public static Long dim0$run( Program program, long operand ) throws JavartException {
    return new Long( operand );
  }
  
  /**
   * SMALLFLOAT converts to a primitive float read straight from getValue().
   */
  public static float dim0run( Program program, SmallfloatValue operand ) throws JavartException {
    return operand.getValue();
  }
  
  public static float dim0run( Program program, float operand ) throws JavartException {
    return operand;
  }
  
  /**
   * Null for status -1, otherwise getValue() boxed into a Float.
   */
  public static Float dim0$run( Program program, SmallfloatValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return new Float( operand.getValue() );
  }
  
  /**
   * Boxing path for callers that already hold a Java float.
   */
  public static Float dim0$run( Program program, float operand ) throws JavartException {
    return new Float( operand );
  }
  
  /**
   * FLOAT converts to a primitive double, so an EGL FLOAT keeps double precision in Java.
   */
  public static double dim0run( Program program, FloatValue operand ) throws JavartException {
    return operand.getValue();
  }
  
  public static double dim0run( Program program, double operand ) throws JavartException {
    return operand;
  }
  
  /**
   * Null for status -1, otherwise getValue() boxed into a Double.
   */
  public static Double dim0$run( Program program, FloatValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return new Double( operand.getValue() );
  }
  
  /**
   * Boxing path for callers that already hold a Java double.
   */
  public static Double dim0$run( Program program, double operand ) throws JavartException {
    return new Double( operand );
  }
  
  /**
   * java.sql.Date has no primitive form, so this forwards to dim0$run and shares its null
   * handling.
   */
  public static Date dim0run( Program program, DateValue operand ) throws JavartException {
    return dim0$run( program, operand );
  }
  
  /**
   * Unlike the numeric reads above, getValue here takes the Program, which is passed through
   * unchanged.
   */
  public static Date dim0$run( Program program, DateValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    // The java.sql.Date is built from the millisecond count of the object getValue(program)
    // returns; a new Date is made on every call.
    return new Date( operand.getValue( program ).getTimeInMillis() );
  }
  
  /**
   * Forwards to dim0$run, so a null TIME becomes Java null under both names.
   */
  public static Time dim0run( Program program, TimeValue operand ) throws JavartException {
    return dim0$run( program, operand );
  }
  
  public static Time dim0$run( Program program, TimeValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    // java.sql.Time's one-argument constructor takes milliseconds, so getValue(program) supplies a
    // millisecond value that is wrapped directly.
    return new Time( operand.getValue( program ) );
  }
  
  /**
   * Forwards to dim0$run, so both names give a java.sql.Timestamp or null.
   */
  public static Timestamp dim0run( Program program, TimestampValue operand ) throws JavartException {
    return dim0$run( program, operand );
  }
  
  /**
   * Status -1 gives null; otherwise the calendar's milliseconds are combined with the microseconds
   * field of the TimestampData.
   */
  public static Timestamp dim0$run( Program program, TimestampValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    TimestampData timestampData = operand.getValue( program );
    // microseconds / 1000 is integer division, so only whole milliseconds are added: a calendar
    // time of 1000 ms with microseconds 2500 gives 1000 + 2 = 1002 ms, and the remaining 500 µs
    // are dropped by the Timestamp(long) constructor's millisecond input.
    return new Timestamp( timestampData.calendar.getTimeInMillis() + timestampData.microseconds / 1000 );
  }
  
  /**
   * Primitive long read straight from getValue(program), with no null-status check.
   */
  public static long dim0run( Program program, MonthIntervalValue operand ) throws JavartException {
    return operand.getValue( program );
  }
  
  /**
   * Null for status -1, otherwise getValue(program) boxed into a Long.
   */
  public static Long dim0$run( Program program, MonthIntervalValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return new Long( operand.getValue( program ) );
  }
  
  /**
   * Forwards to dim0$run, so both names return a BigInteger or null.
   */
  public static BigInteger dim0run( Program program, SecondIntervalValue operand ) throws JavartException {
    return dim0$run( program, operand );
  }
  
  /**
   * getValue(program) returns two longs that are joined into one number below.
   */
  public static BigInteger dim0$run( Program program, SecondIntervalValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    long[] secondIntervalParts = operand.getValue( program );
    // The result is part 0 times 1,000,000 plus part 1: parts {3, 500} give 3,000,500. BigInteger
    // is used because a long would overflow once part 0 passes Long.MAX_VALUE / 1,000,000, about
    // 9,223,372,036,854.
    return BigInteger.valueOf( secondIntervalParts[ 0 ] ).multiply( BigInteger.valueOf( 1000000L ) ).add( BigInteger
        .valueOf( secondIntervalParts[ 1 ] ) );
  }
  
  /**
   * SMALLNUMERIC converts to a primitive int from getValue(program), with no null-status check.
   */
  public static int dim0run( Program program, SmallNumericValue operand ) throws JavartException {
    return operand.getValue( program );
  }
  
  /**
   * Null for status -1, otherwise getValue(program) boxed into an Integer.
   */
  public static Integer dim0$run( Program program, SmallNumericValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return new Integer( operand.getValue( program ) );
  }
  
  /**
   * NUMERIC converts to a primitive long from getValue(program), with no null-status check.
   */
  public static long dim0run( Program program, NumericValue operand ) throws JavartException {
    return operand.getValue( program );
  }
  
  /**
   * Null for status -1, otherwise getValue(program) boxed into a Long.
   */
  public static Long dim0$run( Program program, NumericValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return new Long( operand.getValue( program ) );
  }
  
  /**
   * BigInteger has no primitive form, so this forwards and both names share the null handling.
   */
  public static BigInteger dim0run( Program program, BigNumericValue operand ) throws JavartException {
    return dim0$run( program, operand );
  }
  
  /**
   * Status -1 gives null; otherwise the BigInteger from getValue(program) is returned directly.
   */
  public static BigInteger dim0$run( Program program, BigNumericValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return operand.getValue( program );
  }
  
  /**
   * BigDecimal has no primitive form, so this forwards and both names share the null handling.
   */
  public static BigDecimal dim0run( Program program, BinDecValue operand ) throws JavartException {
    return dim0$run( program, operand );
  }
  
  /**
   * Unlike NumericDecValue below, this getValue takes no Program argument.
   */
  public static BigDecimal dim0$run( Program program, BinDecValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return operand.getValue();
  }
  
  /**
   * Forwards to dim0$run, so both names give a BigDecimal or null.
   */
  public static BigDecimal dim0run( Program program, NumericDecValue operand ) throws JavartException {
    return dim0$run( program, operand );
  }
  
  /**
   * Status -1 gives null; otherwise the BigDecimal from getValue(program) is returned directly.
   */
  public static BigDecimal dim0$run( Program program, NumericDecValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return operand.getValue( program );
  }
  
  /**
   * Forwards to dim0$run, so both names return the same java.sql.Blob or null.
   */
  public static Blob dim0run( Program program, BlobValue operand ) throws JavartException {
    return dim0$run( program, operand );
  }
  
  /**
   * Status -1 gives null; any other status yields a new anonymous java.sql.Blob instance on each
   * call.
   */
  public static Blob dim0$run( Program program, BlobValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return new Blob() {
      public long length() throws SQLException {
          return 0;
      }
      public byte[] getBytes( long pos, int length ) throws SQLException {
          return null;
      }
      public InputStream getBinaryStream() throws SQLException {
          return null;
      }
      public long position( byte[] pattern, long start ) throws SQLException {
          return 0;
      }
      public long position( Blob pattern, long start ) throws SQLException {
          return 0;
      }
      public int setBytes( long pos, byte[] bytes ) throws SQLException {
          return 0;
      }
      public int setBytes( long pos, byte[] bytes, int offset, int len ) throws SQLException {
          return 0;
      }
      public OutputStream setBinaryStream( long pos ) throws SQLException {
          return null;
      }
      public void truncate( long len ) throws SQLException {
      }
    };
  }
  
  /**
   * Forwards to dim0$run, so both names return the same java.sql.Clob or null.
   */
  public static Clob dim0run( Program program, ClobValue operand ) throws JavartException {
    return dim0$run( program, operand );
  }
  
  /**
   * Status -1 gives null; any other status yields a new anonymous java.sql.Clob instance on each
   * call.
   */
  public static Clob dim0$run( Program program, ClobValue operand ) throws JavartException {
    if ( operand.getNullStatus() == -1 ) {
        return null;
    }
    return new Clob() {
      public long length() throws SQLException {
          return 0;
      }
      public String getSubString( long pos, int length ) throws SQLException {
          return null;
      }
      public Reader getCharacterStream() throws SQLException {
          return null;
      }
      public InputStream getAsciiStream() throws SQLException {
          return null;
      }
      public long position( String pattern, long start ) throws SQLException {
          return 0;
      }
      public long position( Clob pattern, long start ) throws SQLException {
          return 0;
      }
      public int setString( long pos, String str ) throws SQLException {
          return 0;
      }
      public int setString( long pos, String str, int offset, int len ) throws SQLException {
          return 0;
      }
      public OutputStream setAsciiStream( long pos ) throws SQLException {
          return null;
      }
      public Writer setCharacterStream( long pos ) throws SQLException {
          return null;
      }
      public void truncate( long len ) throws SQLException {
      }
    };
  }
  
  /**
   * A List reference can already be null, so dim1run and dim1$run behave the same and this one
   * forwards.
   */
  public static List dim1run( Program program, final CharArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Wraps the array in a live List view rather than copying it: reads, writes, inserts and
   * removals go straight to operand, and size is asked of operand each time, so later changes to
   * the array show through the view. A null array gives a null list.
   */
  public static List dim1$run( final Program program, final CharArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    // AbstractList supplies iterator, contains, indexOf, equals and the one-argument add on top of
    // the methods below; add(e) calls add(size(), e), so appending to a three-element list inserts
    // at EGL position 4.
    return new AbstractList() {
            public Object get( int index ) {
              try {
                // Each read converts the current element through dim0$run, so an EGL null element
                // reads as Java null; get is passed the zero-based index unchanged, and the cast
                // throws ClassCastException if the element is not a CharValue.
                return dim0$run( program, (CharValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                // List methods cannot declare the checked JavartException, so a failure is
                // rethrown as the unchecked UnsupportedOperationException, which carries no
                // message or cause.
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                // The new value is assigned into the existing EGL element through Assign.run, and
                // whatever Assign.run returns is what set returns.
                return Assign.run( program, (CharValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // A fresh element from makeNewElement is filled by Assign.run and the result is
                // inserted at index + 1: insertElement and removeElement take one-based positions,
                // while get above receives the zero-based index. Inserting at list index 0 places
                // the element at EGL position 1.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                // The converted value is read before removeElement runs, while the element still
                // exists: remove(2) returns the third element's Java value and then deletes EGL
                // position 3.
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            // Delegating on every call keeps the view's size in step with insertions and removals
            // made directly on operand.
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * DBCHAR arrays get the same live view as CHAR arrays; this name just forwards.
   */
  public static List dim1run( Program program, final DbcharArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Elements read as String through the DBCHAR dim0$run, with null for EGL null elements; null
   * array in, null list out.
   */
  public static List dim1$run( final Program program, final DbcharArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (DbcharValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                // The checked JavartException cannot escape a List method, so it resurfaces as an
                // unchecked UnsupportedOperationException.
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (DbcharValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // Same one-based insertion as the CHAR view: list index i becomes EGL position i +
                // 1 for a freshly assigned element.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                // Reading first keeps the removed element's Java value available to return after
                // removeElement deletes it.
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * MBCHAR arrays get the same live view; this name just forwards.
   */
  public static List dim1run( Program program, final MbcharArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Elements read as String through the MBCHAR dim0$run; writes, inserts and removals act on
   * operand itself.
   */
  public static List dim1$run( final Program program, final MbcharArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (MbcharValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (MbcharValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // The new element is built by makeNewElement and filled by Assign.run before
                // insertion at one-based position index + 1.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * UNICODE arrays get a live view as well; this name just forwards.
   */
  public static List dim1run( Program program, final UnicodeArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * get uses the two-argument UnicodeValue dim0$run, so each element reads as a Character holding
   * only its first character (an element "AB" reads as 'A'), while set and add assign a whole
   * element.
   */
  public static List dim1$run( final Program program, final UnicodeArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (UnicodeValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (UnicodeValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // Inserting through the view adds a new EGL element at one-based position index +
                // 1.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * STRING arrays get the same live view; this name just forwards.
   */
  public static List dim1run( Program program, final StringArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Elements read as full String values, with null for EGL null elements; a null array gives a
   * null list.
   */
  public static List dim1$run( final Program program, final StringArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (StringValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (StringValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // Appending through the one-argument add on an empty view calls add(0, e), which
                // inserts at EGL position 1.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * HEX arrays get a live view; this name just forwards.
   */
  public static List dim1run( Program program, final HexArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * get uses the two-argument HexValue dim0$run, so each element reads as a Byte holding only byte
   * 0 of its array, not the whole byte array.
   */
  public static List dim1$run( final Program program, final HexArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (HexValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (HexValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // A fresh HEX element is assigned from the given object and inserted at one-based
                // position index + 1.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * BOOLEAN arrays get the same live view; this name just forwards.
   */
  public static List dim1run( Program program, final BooleanArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Elements read as Boolean, or null for EGL null elements; changes made through the view land in
   * operand.
   */
  public static List dim1$run( final Program program, final BooleanArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (BooleanValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (BooleanValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // add(index, e) turns list index 2 into EGL position 3 for the newly assigned
                // element.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * SMALLINT arrays get the same live view; this name just forwards.
   */
  public static List dim1run( Program program, final SmallintArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Elements read as Short, or null for EGL null elements.
   */
  public static List dim1$run( final Program program, final SmallintArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (SmallintValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (SmallintValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // A new SMALLINT element is filled from the given object by Assign.run before
                // insertion.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * INT arrays get the same live view; this name just forwards.
   */
  public static List dim1run( Program program, final IntArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Elements read as Integer, or null for EGL null elements; size and contents follow operand at
   * every call.
   */
  public static List dim1$run( final Program program, final IntArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (IntValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (IntValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // As in every dim1 view, insertion uses index + 1 because insertElement counts
                // positions from 1.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * BIGINT arrays get the same live view; this name just forwards.
   */
  public static List dim1run( Program program, final BigintArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Elements read as Long, or null for EGL null elements.
   */
  public static List dim1$run( final Program program, final BigintArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (BigintValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (BigintValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                // The element's Long value is captured by get before removeElement deletes EGL
                // position index + 1.
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * SMALLFLOAT arrays get the same live view; this name just forwards.
   */
  public static List dim1run( Program program, final SmallfloatArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Elements read as Float, or null for EGL null elements.
   */
  public static List dim1$run( final Program program, final SmallfloatArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (SmallfloatValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (SmallfloatValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // A new SMALLFLOAT element is assigned from the given object and inserted at
                // one-based position index + 1.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * FLOAT arrays get the same live view; this name just forwards.
   */
  public static List dim1run( Program program, final FloatArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Elements read as Double, or null for EGL null elements.
   */
  public static List dim1$run( final Program program, final FloatArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (FloatValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (FloatValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              // Any JavartException from Assign.run or insertElement becomes an
              // UnsupportedOperationException below.
              try {
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * DATE arrays get the same live view; this name just forwards.
   */
  public static List dim1run( Program program, final DateArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Each read builds a new java.sql.Date through the DATE dim0$run, so two reads of one element
   * give equal but distinct objects.
   */
  public static List dim1$run( final Program program, final DateArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (DateValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (DateValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // Insertion goes through Assign.run, so the given object must be something
                // Assign.run can store in a DATE element.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * TIME arrays get the same live view; this name just forwards.
   */
  public static List dim1run( Program program, final TimeArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Each read builds a new java.sql.Time from the element's millisecond value, or null for EGL
   * null elements.
   */
  public static List dim1$run( final Program program, final TimeArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (TimeValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (TimeValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // A fresh TIME element is filled and placed at one-based position index + 1.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * TIMESTAMP arrays get the same live view; this name just forwards.
   */
  public static List dim1run( Program program, final TimestampArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Each read builds a new java.sql.Timestamp with whole-millisecond precision, as in the
   * TIMESTAMP dim0$run.
   */
  public static List dim1$run( final Program program, final TimestampArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (TimestampValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (TimestampValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // A fresh TIMESTAMP element is filled and placed at one-based position index + 1.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * MONTH interval arrays get the same live view; this name just forwards.
   */
  public static List dim1run( Program program, final MonthIntervalArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Elements read as Long from getValue(program), or null for EGL null elements.
   */
  public static List dim1$run( final Program program, final MonthIntervalArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (MonthIntervalValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (MonthIntervalValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // A fresh interval element is filled from the given object and placed at one-based
                // position index + 1.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * SECOND interval arrays get the same live view; this name just forwards.
   */
  public static List dim1run( Program program, final SecondIntervalArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Elements read as BigInteger, part 0 times 1,000,000 plus part 1, or null for EGL null
   * elements.
   */
  public static List dim1$run( final Program program, final SecondIntervalArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (SecondIntervalValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (SecondIntervalValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // A fresh interval element is filled from the given object and placed at one-based
                // position index + 1.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * SMALLNUMERIC arrays get the same live view; this name just forwards.
   */
  public static List dim1run( Program program, final SmallNumericArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Elements read as Integer, or null for EGL null elements.
   */
  public static List dim1$run( final Program program, final SmallNumericArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (SmallNumericValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (SmallNumericValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // A fresh element is filled from the given object and placed at one-based position
                // index + 1.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * NUMERIC arrays get the same live view; this name just forwards.
   */
  public static List dim1run( Program program, final NumericArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Elements read as Long, or null for EGL null elements.
   */
  public static List dim1$run( final Program program, final NumericArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (NumericValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (NumericValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // A fresh element is filled from the given object and placed at one-based position
                // index + 1.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * BIGNUMERIC arrays get the same live view; this name just forwards.
   */
  public static List dim1run( Program program, final BigNumericArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Elements read as BigInteger, or null for EGL null elements.
   */
  public static List dim1$run( final Program program, final BigNumericArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (BigNumericValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (BigNumericValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // A fresh element is filled from the given object and placed at one-based position
                // index + 1.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * BINDEC arrays get the same live view; this name just forwards.
   */
  public static List dim1run( Program program, final BinDecArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Elements read as BigDecimal through the BinDecValue dim0$run, or null for EGL null elements.
   */
  public static List dim1$run( final Program program, final BinDecArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (BinDecValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (BinDecValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // A fresh element is filled from the given object and placed at one-based position
                // index + 1.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * NUMERICDEC arrays get the same live view; this name just forwards.
   */
  public static List dim1run( Program program, final NumericDecArray operand ) throws JavartException {
    return dim1$run( program, operand );
  }
  
  /**
   * Elements read as BigDecimal through getValue(program), or null for EGL null elements.
   */
  public static List dim1$run( final Program program, final NumericDecArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    return new AbstractList() {
            public Object get( int index ) {
              try {
                return dim0$run( program, (NumericDecValue) operand.get( index ) );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public Object set( int index, Object element ) {
              try {
                return Assign.run( program, (NumericDecValue) operand.get( index ), element );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
            }
            public void add( int index, Object element ) {
              try {
                // A fresh element is filled from the given object and placed at one-based position
                // index + 1.
                operand.insertElement( program, Assign.run( program, operand.makeNewElement ( program ), element ), index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return;
            }
            public Object remove( int index ) {
              Object obj;
              try {
                obj = get( index );
                operand.removeElement( program, index + 1 );
              }
              catch ( JavartException e ) {
                throw new UnsupportedOperationException();
              }
              return obj;
            }
            public int size() {
              return operand.size();
            }

    };
  }
  
  /**
   * A List can already be null, so this forwards to dim2$run.
   */
  public static List dim2run( Program program, ReferenceArray operand ) throws JavartException {
    return dim2$run( program, operand );
  }
  
  /**
   * Converts an array of array references into a list of dim1 views, one per row; a null operand
   * gives null.
   */
  public static List dim2$run( Program program, ReferenceArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    // Unlike the dim1 views, this outer list is an ArrayList built once: the inner lists stay
    // live, but rows added to or removed from operand later are not reflected here.
    ArrayList result = new ArrayList();
    for ( int i = 0; i < operand.size(); i++ ) {
      // Subscript.run takes one-based subscripts, hence i + 1: loop index 0 fetches row 1.
      Reference ref = Subscript.run( program, operand, i + 1 );
      // The instanceof chain picks the dim1$run overload for the row's element type; a reference
      // matching none of them adds nothing, so the result can be shorter than operand and later
      // rows shift to lower indexes.
      if ( (ref instanceof CharArrayRef) ) {
          // value() yields the typed row array; if it is null, dim1$run adds a null entry for that
          // row.
          result.add( dim1$run( program, ((CharArrayRef)ref).value() ) );
      } else if ( (ref instanceof DbcharArrayRef) ) {
          result.add( dim1$run( program, ((DbcharArrayRef)ref).value() ) );
      } else if ( (ref instanceof MbcharArrayRef) ) {
          result.add( dim1$run( program, ((MbcharArrayRef)ref).value() ) );
      } else if ( (ref instanceof UnicodeArrayRef) ) {
          result.add( dim1$run( program, ((UnicodeArrayRef)ref).value() ) );
      } else if ( (ref instanceof StringArrayRef) ) {
          result.add( dim1$run( program, ((StringArrayRef)ref).value() ) );
      } else if ( (ref instanceof HexArrayRef) ) {
          result.add( dim1$run( program, ((HexArrayRef)ref).value() ) );
      } else if ( (ref instanceof BooleanArrayRef) ) {
          result.add( dim1$run( program, ((BooleanArrayRef)ref).value() ) );
      } else if ( (ref instanceof SmallintArrayRef) ) {
          result.add( dim1$run( program, ((SmallintArrayRef)ref).value() ) );
      } else if ( (ref instanceof IntArrayRef) ) {
          result.add( dim1$run( program, ((IntArrayRef)ref).value() ) );
      } else if ( (ref instanceof BigintArrayRef) ) {
          result.add( dim1$run( program, ((BigintArrayRef)ref).value() ) );
      } else if ( (ref instanceof SmallfloatArrayRef) ) {
          result.add( dim1$run( program, ((SmallfloatArrayRef)ref).value() ) );
      } else if ( (ref instanceof FloatArrayRef) ) {
          result.add( dim1$run( program, ((FloatArrayRef)ref).value() ) );
      } else if ( (ref instanceof DateArrayRef) ) {
          result.add( dim1$run( program, ((DateArrayRef)ref).value() ) );
      } else if ( (ref instanceof TimeArrayRef) ) {
          result.add( dim1$run( program, ((TimeArrayRef)ref).value() ) );
      } else if ( (ref instanceof TimestampArrayRef) ) {
          result.add( dim1$run( program, ((TimestampArrayRef)ref).value() ) );
      } else if ( (ref instanceof MonthIntervalArrayRef) ) {
          result.add( dim1$run( program, ((MonthIntervalArrayRef)ref).value() ) );
      } else if ( (ref instanceof SecondIntervalArrayRef) ) {
          result.add( dim1$run( program, ((SecondIntervalArrayRef)ref).value() ) );
      } else if ( (ref instanceof SmallNumericArrayRef) ) {
          result.add( dim1$run( program, ((SmallNumericArrayRef)ref).value() ) );
      } else if ( (ref instanceof NumericArrayRef) ) {
          result.add( dim1$run( program, ((NumericArrayRef)ref).value() ) );
      } else if ( (ref instanceof BigNumericArrayRef) ) {
          result.add( dim1$run( program, ((BigNumericArrayRef)ref).value() ) );
      } else if ( (ref instanceof BinDecArrayRef) ) {
          result.add( dim1$run( program, ((BinDecArrayRef)ref).value() ) );
      } else if ( (ref instanceof NumericDecArrayRef) ) {
          result.add( dim1$run( program, ((NumericDecArrayRef)ref).value() ) );
      }
    }
    // For two INT rows the result is a two-element ArrayList whose entries are live lists of
    // Integer.
    return result;
  }
  
  /**
   * Forwards to dim3$run, which shares the same null handling.
   */
  public static List dim3run( Program program, final ReferenceArray operand ) throws JavartException {
    return dim3$run( program, operand );
  }
  
  /**
   * Each element of operand must itself hold a ReferenceArray, since valueObject() is cast to one;
   * any other element type throws ClassCastException.
   */
  public static List dim3$run( Program program, final ReferenceArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    ArrayList result = new ArrayList();
    for ( int i = 0; i < operand.size(); i++ ) {
      // Each subarray goes through dim2$run, so a null subarray becomes a null entry and the
      // result nests one level deeper than dim2's.
      result.add( dim2$run( program, (ReferenceArray) Subscript.run( program, operand, i + 1 ).valueObject() ) );
    }
    return result;
  }
  
  /**
   * Forwards to dim4$run, which shares the same null handling.
   */
  public static List dim4run( Program program, final ReferenceArray operand ) throws JavartException {
    return dim4$run( program, operand );
  }
  
  /**
   * Adds one more level over dim3: a 2 by 3 by 4 by 5 array yields a list of 2 lists, each of 3
   * lists, each of 4 live five-element views.
   */
  public static List dim4$run( Program program, final ReferenceArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    ArrayList result = new ArrayList();
    for ( int i = 0; i < operand.size(); i++ ) {
      // The subscript is one-based again, so loop index i reads subarray i + 1 before the cast.
      result.add( dim3$run( program, (ReferenceArray) Subscript.run( program, operand, i + 1 ).valueObject() ) );
    }
    return result;
  }
  
  /**
   * Forwards to dim5$run, which shares the same null handling.
   */
  public static List dim5run( Program program, final ReferenceArray operand ) throws JavartException {
    return dim5$run( program, operand );
  }
  
  /**
   * Each of the five levels is a separate ArrayList snapshot except the innermost, which stays a
   * live dim1 view.
   */
  public static List dim5$run( Program program, final ReferenceArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    ArrayList result = new ArrayList();
    for ( int i = 0; i < operand.size(); i++ ) {
      // Recurses through dim4$run, dim3$run and dim2$run before the rows reach dim1$run.
      result.add( dim4$run( program, (ReferenceArray) Subscript.run( program, operand, i + 1 ).valueObject() ) );
    }
    return result;
  }
  
  /**
   * Forwards to dim6$run, which shares the same null handling.
   */
  public static List dim6run( Program program, final ReferenceArray operand ) throws JavartException {
    return dim6$run( program, operand );
  }
  
  /**
   * Six nested levels: five ReferenceArray layers built eagerly here and below, then live dim1
   * views at the bottom.
   */
  public static List dim6$run( Program program, final ReferenceArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    ArrayList result = new ArrayList();
    for ( int i = 0; i < operand.size(); i++ ) {
      // A failing Subscript.run or nested conversion throws JavartException straight out of this
      // method, leaving no partial result.
      result.add( dim5$run( program, (ReferenceArray) Subscript.run( program, operand, i + 1 ).valueObject() ) );
    }
    return result;
  }


  /**
   * Forwards to dim7$run, the deepest conversion here.
   */
  public static List dim7run( Program program, final ReferenceArray operand ) throws JavartException {
    return dim7$run( program, operand );
  }
  
  /**
   * Seven nested levels: each call walks one ReferenceArray layer and hands every subarray to
   * dim6$run, so six layers are copied into ArrayLists before the innermost rows become live dim1
   * views.
   */
  public static List dim7$run( Program program, final ReferenceArray operand ) throws JavartException {
    if ( operand == null ) {
        return null;
    }
    ArrayList result = new ArrayList();
    for ( int i = 0; i < operand.size(); i++ ) {
      // The cast to ReferenceArray applies at each level down to dim2, where rows are matched by
      // their reference type instead.
      result.add( dim6$run( program, (ReferenceArray) Subscript.run( program, operand, i + 1 ).valueObject() ) );
    }
    return result;
  }

  
}
