package com.ibm.javart.util;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.BinDecArray;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.arrays.DbcharArray;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.arrays.DynamicArraySerializable;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.arrays.MbcharArray;
import com.ibm.javart.arrays.MonthIntervalArray;
import com.ibm.javart.arrays.NumericArray;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.arrays.SecondIntervalArray;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.arrays.TimestampArray;
import com.ibm.javart.arrays.UnicodeArray;
import com.ibm.javart.ref.AnyRef;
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
import com.ibm.javart.ref.SmallfloatArrayRef;
import com.ibm.javart.ref.SmallintArrayRef;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.ref.TimeArrayRef;
import com.ibm.javart.ref.TimestampArrayRef;
import com.ibm.javart.ref.UnicodeArrayRef;
import com.ibm.javart.resources.LocalizedText;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

import egl.core.NullValueException;
import egl.core.RuntimeException_Ex;
import egl.core.TypeCastException;
import egl.io.file.FileIOException;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.MissingResourceException;
import java.util.concurrent.Executors;

/**
 * Helpers used throughout the runtime: the runtime's messages and the
 * exceptions that carry them, signatures and type names, and small string,
 * byte and date utilities.
 */
public class JavartUtil
{
	/** The line separator of the platform. */
	public static final String LINE_SEPARATOR = System.getProperty( "line.separator", "\n" );

	/* ---- messages ---- */

	/**
	 * Returns a message of the runtime: its ID, a blank, and its text with
	 * the inserts in the language of the program's run unit.  If the message
	 * cannot be found, the ID is followed by the inserts.
	 */
	public static String errorMessage( Program program, String messageID, Object[] inserts )
	{
		return errorMessage( program == null ? null : program._runUnit(), messageID, inserts );
	}

	public static String errorMessage( Program program, String messageID )
	{
		return errorMessage( program, messageID, null );
	}

	/**
	 * A message with one insert.
	 */
	public static String errorMessage( String messageID, String insert, Program program )
	{
		return errorMessage( program, messageID, new Object[] { insert } );
	}

	public static String errorMessage( RunUnit runUnit, String messageID )
	{
		return errorMessage( runUnit, messageID, null );
	}

	public static String errorMessage( RunUnit runUnit, String messageID, Object[] inserts )
	{
		if ( inserts != null )
		{
			for ( int i = 0; i < inserts.length; i++ )
			{
				if ( inserts[ i ] == null )
				{
					inserts[ i ] = "";
				}
			}
		}
		String text = null;
		try
		{
			LocalizedText localizedText = (runUnit != null && runUnit.getProperties() != null)
				? runUnit.getLocalizedText() : new LocalizedText( null );
			text = localizedText.getMessage( messageID, inserts );
		}
		catch ( MissingResourceException ex )
		{
			// no messages in the language: the inserts stand for the text
		}
		if ( text == null )
		{
			StringBuilder buf = new StringBuilder();
			for ( int i = 0; inserts != null && i < inserts.length; i++ )
			{
				buf.append( i == 0 ? "" : ", " ).append( inserts[ i ] );
			}
			text = buf.toString();
		}
		return messageID + ' ' + text;
	}

	/* ---- throwing the runtime's exceptions ---- */

	/**
	 * Throws an egl.core.RuntimeException with the given message.
	 */
	public static void throwRuntimeException( String messageID, String message, Program program )
		throws JavartException
	{
		throw runtimeException( messageID, message, program );
	}

	/**
	 * Throws an egl.core.RuntimeException that a program in V6 exception mode
	 * may handle (it sets sysVar.errorCode instead of ending the program).
	 */
	public static void throwV60HandleableRuntimeException( String messageID, String message, Program program )
		throws JavartException
	{
		RuntimeException_Ex ex = runtimeException( messageID, message, program );
		ex.setNotFatalInV6( true );
		throw ex;
	}

	private static RuntimeException_Ex runtimeException( String messageID, String message, Program program )
		throws JavartException
	{
		egl.core.RuntimeException record = new egl.core.RuntimeException( "RuntimeException", null,
			program == null ? Program._dummyProgram() : program );
		record.messageID.setValue( messageID );
		record.message.setValue( message == null ? errorMessage( program, messageID ) : message );
		return (RuntimeException_Ex)record.exception();
	}

	/**
	 * Throws the exception for data that is not in the format of its item
	 * (EGL0101E).
	 */
	public static void throwDataFormatException( String name, Program program ) throws JavartException
	{
		throwV60HandleableRuntimeException( "EGL0101E",
			errorMessage( program, "EGL0101E", new Object[] { name } ), program );
	}

	/**
	 * Throws an egl.core.TypeCastException: a value that cannot be converted
	 * to a type (EGL0102E).
	 */
	public static void throwTypeCastException( String value, String fromType, String toType, Program program )
		throws JavartException
	{
		TypeCastException record = new TypeCastException( "TypeCastException", null,
			program == null ? Program._dummyProgram() : program );
		record.messageID.setValue( "EGL0102E" );
		record.message.setValue( errorMessage( program, "EGL0102E", new Object[] { value, fromType, toType } ) );
		record.castToName.setValue( toType );
		record.actualTypeName.setValue( fromType );
		throw record.exception();
	}

	/**
	 * A value that cannot be converted to a type, when its own type is not known.
	 */
	public static void throwTypeCastException( String value, String toType, Program program )
		throws JavartException
	{
		throwTypeCastException( value, "string", toType, program );
	}

	/**
	 * Throws an egl.core.NullValueException: a null value was used where a
	 * value is needed (EGL0106E).
	 */
	public static void throwNullValueException( Program program ) throws JavartException
	{
		NullValueException record = new NullValueException( "NullValueException", null,
			program == null ? Program._dummyProgram() : program );
		record.messageID.setValue( "EGL0106E" );
		record.message.setValue( errorMessage( program, "EGL0106E" ) );
		throw record.exception();
	}

	/**
	 * Throws an egl.io.file.FileIOException for a file.
	 */
	public static void throwFileIOException( String messageID, String message, String fileName, Program program )
		throws JavartException
	{
		FileIOException record = new FileIOException( "FileIOException", null,
			program == null ? Program._dummyProgram() : program );
		record.messageID.setValue( messageID );
		record.message.setValue( message );
		record.filename.setValue( fileName == null ? "" : fileName );
		throw record.exception();
	}

	/**
	 * Throws an egl.core.ServiceInvocationException.
	 */
	public static void throwEglServiceInvocationException( Program program, String messageID, Object[] inserts )
		throws JavartException
	{
		throwEglServiceInvocationException( program, messageID, errorMessage( program, messageID, inserts ), "", "", "" );
	}

	public static void throwEglServiceInvocationException( Program program, String messageID, Object[] inserts,
		String detail1, String detail2, String detail3 ) throws JavartException
	{
		throwEglServiceInvocationException( program, messageID, errorMessage( program, messageID, inserts ),
			detail1, detail2, detail3 );
	}

	/**
	 * The third detail is the text of an exception.
	 */
	public static void throwEglServiceInvocationException( Program program, String messageID, Object[] inserts,
		String detail1, String detail2, Exception detail3 ) throws JavartException
	{
		throwEglServiceInvocationException( program, messageID, errorMessage( program, messageID, inserts ),
			detail1, detail2, detail3 == null ? "" : detail3.toString() );
	}

	public static void throwEglServiceInvocationException( Program program, String messageID, String message,
		String detail1, String detail2, String detail3 ) throws JavartException
	{
		throw ServiceUtilities.buildInvocationException( program, messageID, message, detail1, detail2, detail3,
			egl.core.ServiceKind.EGL.getValue() );
	}

	/**
	 * A service function was given the wrong number of arguments (EGL0076E).
	 */
	public static void throwEglServiceInvocationException( Program program, Object[] arguments, int expected )
		throws JavartException
	{
		throwEglServiceInvocationException( program, "EGL0076E", new Object[] { program._name(),
			String.valueOf( expected ), String.valueOf( arguments == null ? 0 : arguments.length ) } );
	}

	/**
	 * Throws an egl.core.ServiceInvocationException from a native (host)
	 * service.
	 */
	public static void throwNativeServiceInvocationException( Program program, String messageID, Object[] inserts,
		String detail1, String detail2, Exception detail3 ) throws JavartException
	{
		throw ServiceUtilities.buildInvocationException( program, messageID, errorMessage( program, messageID, inserts ),
			detail1, detail2, detail3 == null ? "" : detail3.toString(), egl.core.ServiceKind.NATIVE.getValue() );
	}

	/**
	 * Throws the error for an operator that does not apply to its operands
	 * (EGL0051E).
	 */
	public static void throwUnsupportedOperandsException( String operator, String leftType, String rightType,
		Program program ) throws JavartException
	{
		throwRuntimeException( "EGL0051E",
			errorMessage( program, "EGL0051E", new Object[] { operator, leftType, rightType } ), program );
	}

	/**
	 * Throws the error for a reference variable that is null (EGL0106E).
	 */
	public static void throwNullReferenceVariableException( Program program ) throws JavartException
	{
		throwNullValueException( program );
	}

	/**
	 * The same for a named reference variable (ref/Reference.nullReferenceError); EGL0106E has no insert.
	 */
	public static void throwNullReferenceVariableException( Program program, String name ) throws JavartException
	{
		throwNullValueException( program );
	}

	/* ---- names and types ---- */

	/**
	 * Returns the name of a value, or the class name of another object.
	 */
	public static String getName( Object object )
	{
		if ( object instanceof Value )
		{
			return ((Value)object).name();
		}
		return object == null ? "null" : object.getClass().getName();
	}

	/**
	 * Returns the type of a value (from its signature), or the class name
	 * of another object.
	 */
	public static String getEglType( Object object )
	{
		if ( object instanceof Value )
		{
			return getEglTypeFromSignature( ((Value)object).signature() );
		}
		return object == null ? "null" : object.getClass().getName();
	}

	/**
	 * Returns the type that a signature stands for, for example "int"
	 * for "I;", "char(8)" for "C8;", "decimal(7,2)" for "d7:2;", "int[]" for
	 * "1I;", "pkg.Rec" for "Tpkg/Rec;".  A leading "?" (nullable) is ignored.
	 */
	public static String getEglTypeFromSignature( String signature )
	{
		if ( signature == null || signature.length() == 0 )
		{
			return "";
		}
		String sig = signature;
		int dims = 0;
		while ( sig.length() > 0 && (sig.charAt( 0 ) == '?'
			|| (Character.isDigit( sig.charAt( 0 ) ) && sig.length() > 1 && sig.charAt( 1 ) != ';')) )
		{
			if ( Character.isDigit( sig.charAt( 0 ) ) )
			{
				dims++;
			}
			sig = sig.substring( 1 );
		}
		if ( sig.length() == 0 )
		{
			return signature;
		}
		String body = sig.endsWith( ";" ) ? sig.substring( 1, sig.length() - 1 ) : sig.substring( 1 );
		String args = body.replace( ':', ',' );
		String type;
		switch ( sig.charAt( 0 ) )
		{
			case 'S': type = "string"; break;
			case 's': type = "string(" + args + ")"; break;
			case 'C': type = "char(" + args + ")"; break;
			case 'D': type = "dbchar(" + args + ")"; break;
			case 'M': type = "mbchar(" + args + ")"; break;
			case 'U': type = "unicode(" + args + ")"; break;
			case 'X': type = "hex(" + args + ")"; break;
			case 'I': type = "int"; break;
			case 'i': type = "smallint"; break;
			case 'B': type = "bigint"; break;
			case 'b': type = "bin(" + args + ")"; break;
			case 'F': type = "float"; break;
			case 'f': type = "smallfloat"; break;
			case 'N': type = "num(" + args + ")"; break;
			case 'n': type = "numc(" + args + ")"; break;
			case 'p': type = "pacf(" + args + ")"; break;
			case 'd': type = "decimal(" + args + ")"; break;
			case '0': type = "boolean"; break;
			case 'K': type = "date"; break;
			case 'L': type = "time"; break;
			case 'J': type = "timestamp(" + body + ")"; break;
			case 'Q': type = "interval(" + body + ")"; break;
			case 'q': type = "interval(" + body + ")"; break;
			case 'A': type = "any"; break;
			case 'T': type = body.replace( '/', '.' ); break;
			default: type = signature; break;
		}
		for ( int i = 0; i < dims; i++ )
		{
			type += "[]";
		}
		return type;
	}

	/**
	 * Returns the Java array class for the values of an array with the given
	 * signature, for example pkg.Rec[] for "1Tpkg/Rec;" and String[][] for
	 * "2S;", or null when the element type has no Java class of its own.
	 */
	public static Class getJavaTypeFromSignature( String signature )
	{
		if ( signature == null )
		{
			return null;
		}
		String sig = signature;
		int dims = 0;
		while ( sig.length() > 0 && (sig.charAt( 0 ) == '?' || Character.isDigit( sig.charAt( 0 ) )) )
		{
			if ( Character.isDigit( sig.charAt( 0 ) ) )
			{
				dims++;
			}
			sig = sig.substring( 1 );
		}
		if ( dims == 0 || sig.length() < 2 )
		{
			return null;
		}
		Class element;
		switch ( sig.charAt( 0 ) )
		{
			case 'S':
				element = String.class;
				break;
			case 'T':
				try
				{
					String body = sig.endsWith( ";" ) ? sig.substring( 1, sig.length() - 1 ) : sig.substring( 1 );
					element = Class.forName( body.replace( '/', '.' ) );
				}
				catch ( ClassNotFoundException ex )
				{
					return null;
				}
				break;
			default:
				return null;
		}
		return java.lang.reflect.Array.newInstance( element, new int[ dims ] ).getClass();
	}

	/* ---- signatures ---- */

	/** One string for each signature, so that signatures of one type are ==. */
	private static final HashMap signatures = new HashMap();

	/**
	 * Returns the shared string of an item's signature (an item read from a
	 * stream has its own copy of the string).
	 */
	public static String signatureFromItem( Storage item )
	{
		return sharedSignature( item.signature() );
	}

	/**
	 * Returns the shared string of an array's signature.
	 */
	public static String signatureFromArray( Storage array )
	{
		return sharedSignature( array.signature() );
	}

	private static String sharedSignature( String signature )
	{
		if ( signature == null )
		{
			return null;
		}
		synchronized ( signatures )
		{
			String shared = (String)signatures.get( signature );
			if ( shared == null )
			{
				signatures.put( signature, signature );
				shared = signature;
			}
			return shared;
		}
	}

	/**
	 * Makes an item of the type of a signature: a scalar item (named
	 * "item"), or a record of the class a "T" signature names.  A leading
	 * "?" makes the item nullable.
	 */
	public static Object createItemFromSignature( String signature, Program program ) throws JavartException
	{
		boolean boxed = signature.startsWith( "?" );
		String sig = boxed ? signature.substring( 1 ) : signature;
		String body = sig.length() > 2 ? sig.substring( 1, sig.length() - 1 ) : "";
		String[] parts = body.split( ":" );
		String name = "item";
		if ( Character.isDigit( sig.charAt( 0 ) ) && sig.length() > 1 && sig.charAt( 1 ) != ';' )
		{
			return createArrayRef( name, sig, program );
		}
		switch ( sig.charAt( 0 ) )
		{
			case 'A': return new AnyRef( name );
			case 'S': return ItemFactory.createString( name, boxed );
			case 's': return ItemFactory.createLimitedString( name, Integer.parseInt( body ), boxed );
			case 'C': return ItemFactory.createChar( name, Integer.parseInt( body ), true, boxed );
			case 'D': return ItemFactory.createDbchar( name, Integer.parseInt( body ), true, boxed );
			case 'M': return ItemFactory.createMbchar( name, Integer.parseInt( body ), true, boxed );
			case 'U': return ItemFactory.createUnicode( name, Integer.parseInt( body ), true, boxed );
			case 'X': return ItemFactory.createHex( name, Integer.parseInt( body ), boxed );
			case 'I': return ItemFactory.createInt( name, boxed );
			case 'i': return ItemFactory.createSmallint( name, boxed );
			case 'B': return ItemFactory.createBigint( name, boxed );
			case 'F': return ItemFactory.createFloat( name, boxed );
			case 'f': return ItemFactory.createSmallfloat( name, boxed );
			case '0': return ItemFactory.createBoolean( name, boxed );
			case 'K': return ItemFactory.createDate( name, boxed );
			case 'L': return ItemFactory.createTime( name, boxed );
			case 'b': return ItemFactory.createBinDec( name, Integer.parseInt( parts[ 0 ] ), Integer.parseInt( parts[ 1 ] ), boxed );
			case 'N':
			case 'n':
			case 'p':
				return ItemFactory.createNumeric( name, Integer.parseInt( parts[ 0 ] ),
					(byte)(sig.charAt( 0 ) == 'N' ? 6 : sig.charAt( 0 ) == 'n' ? 7 : 9), boxed );
			case 'd': return ItemFactory.createNumericDec( name, Integer.parseInt( parts[ 0 ] ), Integer.parseInt( parts[ 1 ] ), (byte)8, boxed );
			case 'J': return ItemFactory.createTimestamp( name, body.replace( "'", "" ), boxed );
			case 'Q': return ItemFactory.createMonthInterval( name, body.replace( "'", "" ), boxed );
			case 'q': return ItemFactory.createSecondInterval( name, body.replace( "'", "" ), boxed );
			case 'T':
				try
				{
					Class cls = Class.forName( body.replace( '/', '.' ) );
					Constructor ctor = cls.getConstructor( new Class[] { String.class, Container.class, Program.class,
						int.class, String.class } );
					return ctor.newInstance( new Object[] { name, null, program, Integer.valueOf( boxed ? -1 : -2 ), signature } );
				}
				catch ( Exception ex )
				{
					throwRuntimeException( "EGL0006E", errorMessage( program, "EGL0006E",
						new Object[] { body.replace( '/', '.' ), ex } ), program );
				}
			default:
				throwRuntimeException( "EGL0006E", errorMessage( program, "EGL0006E",
					new Object[] { getEglTypeFromSignature( signature ), new IllegalArgumentException( signature ) } ), program );
				return null;
		}
	}

	/**
	 * Makes a reference to a new empty array of the type of an array
	 * signature ("1?I;", "1C10;", "11S;", "1Tpkg/Rec;" ...), the reference
	 * that generated code declares for such an array.
	 */
	private static Reference createArrayRef( String name, String sig, Program program ) throws JavartException
	{
		Reference ref;
		switch ( sig.charAt( sig.charAt( 1 ) == '?' ? 2 : 1 ) )
		{
			case 'S': ref = new StringArrayRef( name, sig ); break;
			case 'I': ref = new IntArrayRef( name, sig ); break;
			case 'i': ref = new SmallintArrayRef( name, sig ); break;
			case 'B': ref = new BigintArrayRef( name, sig ); break;
			case 'F': ref = new FloatArrayRef( name, sig ); break;
			case 'f': ref = new SmallfloatArrayRef( name, sig ); break;
			case '0': ref = new BooleanArrayRef( name, sig ); break;
			case 'K': ref = new DateArrayRef( name, sig ); break;
			case 'L': ref = new TimeArrayRef( name, sig ); break;
			case 'T': ref = new NewContainerArrayRef( name, null, sig ); break;
			case 's': ref = new StringArrayRef( name, sig ) {
				public void createNewValue( Program p ) throws JavartException { value = (StringArray)newArray( name(), signature(), p ); } }; break;
			case 'C': ref = new CharArrayRef( name, sig ) {
				public void createNewValue( Program p ) throws JavartException { value = (CharArray)newArray( name(), signature(), p ); } }; break;
			case 'D': ref = new DbcharArrayRef( name, sig ) {
				public void createNewValue( Program p ) throws JavartException { value = (DbcharArray)newArray( name(), signature(), p ); } }; break;
			case 'M': ref = new MbcharArrayRef( name, sig ) {
				public void createNewValue( Program p ) throws JavartException { value = (MbcharArray)newArray( name(), signature(), p ); } }; break;
			case 'U': ref = new UnicodeArrayRef( name, sig ) {
				public void createNewValue( Program p ) throws JavartException { value = (UnicodeArray)newArray( name(), signature(), p ); } }; break;
			case 'X': ref = new HexArrayRef( name, sig ) {
				public void createNewValue( Program p ) throws JavartException { value = (HexArray)newArray( name(), signature(), p ); } }; break;
			case 'b': ref = new BinDecArrayRef( name, sig ) {
				public void createNewValue( Program p ) throws JavartException { value = (BinDecArray)newArray( name(), signature(), p ); } }; break;
			case 'N': case 'n': case 'p': ref = new NumericArrayRef( name, sig ) {
				public void createNewValue( Program p ) throws JavartException { value = (NumericArray)newArray( name(), signature(), p ); } }; break;
			case 'd': ref = new NumericDecArrayRef( name, sig ) {
				public void createNewValue( Program p ) throws JavartException { value = (NumericDecArray)newArray( name(), signature(), p ); } }; break;
			case 'J': ref = new TimestampArrayRef( name, sig ) {
				public void createNewValue( Program p ) throws JavartException { value = (TimestampArray)newArray( name(), signature(), p ); } }; break;
			case 'Q': ref = new MonthIntervalArrayRef( name, sig ) {
				public void createNewValue( Program p ) throws JavartException { value = (MonthIntervalArray)newArray( name(), signature(), p ); } }; break;
			case 'q': ref = new SecondIntervalArrayRef( name, sig ) {
				public void createNewValue( Program p ) throws JavartException { value = (SecondIntervalArray)newArray( name(), signature(), p ); } }; break;
			default: ref = new NewReferenceArrayRef( name, null, sig ); // arrays of arrays, of ANY
		}
		ref.createNewValue( program );
		return ref;
	}

	/**
	 * Makes a new empty array for an array signature whose elements have a
	 * length or a pattern.
	 */
	private static DynamicArray newArray( String name, String sig, Program p ) throws JavartException
	{
		int ns = sig.charAt( 1 ) == '?' ? -1 : -2, max = Integer.MAX_VALUE;
		String elem = sig.substring( ns == -1 ? 2 : 1, sig.length() - 1 );
		String[] parts = elem.substring( 1 ).split( ":" );
		int len = parts[ 0 ].matches( "[0-9]+" ) ? Integer.parseInt( parts[ 0 ] ) : 0;
		TimestampIntervalMask m = elem.indexOf( '\'' ) > 0 ? new TimestampIntervalMask( elem.substring( 1 ).replace( "'", "" ) ) : null;
		switch ( elem.charAt( 0 ) )
		{
			case 's': return new StringArray( name, p, 0, 10, max, ns, len, sig );
			case 'C': return new CharArray( name, p, 0, 10, max, ns, len, sig );
			case 'D': return new DbcharArray( name, p, 0, 10, max, ns, len, sig );
			case 'M': return new MbcharArray( name, p, 0, 10, max, ns, len, sig );
			case 'U': return new UnicodeArray( name, p, 0, 10, max, ns, len, sig );
			case 'X': return new HexArray( name, p, 0, 10, max, ns, len, sig );
			case 'b': return new BinDecArray( name, p, 0, 10, max, ns, len, Integer.parseInt( parts[ 1 ] ), sig );
			case 'd': return new NumericDecArray( name, p, 0, 10, max, ns, len, Integer.parseInt( parts[ 1 ] ), (byte)8, sig );
			case 'J': return new TimestampArray( name, p, 0, 10, max, ns, m.getStartCode(), m.getEndCode(), m.getMaskLength(),
				m.getFormattingPattern( m.getStartCode(), m.getEndCode() ), sig );
			case 'Q': return new MonthIntervalArray( name, p, 0, 10, max, ns, m.getYearDigits(), m.getMonthDigits(), m.getMaxMonthValue(), sig );
			case 'q': return new SecondIntervalArray( name, p, 0, 10, max, ns, m.getDayDigits(), m.getHourDigits(), m.getMinuteDigits(),
				m.getSecondDigits(), m.getFractionDigits(), m.getMaxSecondValue(), sig );
			default: return new NumericArray( name, p, 0, 10, max, ns, len, (byte)(elem.charAt( 0 ) == 'N' ? 6 : elem.charAt( 0 ) == 'n' ? 7 : 9), sig );
		}
	}

	/* ---- owners and Java forms of values ---- */

	/**
	 * Makes a program the owner of a record (through a reference, too).
	 */
	public static void updateProgram( Program program, Object object )
	{
		if ( object instanceof Reference )
		{
			object = ((Reference)object).valueObject();
		}
		if ( object instanceof Container )
		{
			((Container)object).updateProgram( program );
		}
	}

	/**
	 * The Java form of a value, to keep it outside the program (for example
	 * in a session, or for the next page): Boolean, Short, Integer, Long,
	 * Float, Double, BigDecimal for numbers, a Calendar for a date, a String
	 * for text (and any other value); null for a null value.
	 */
	public static Object convertEglItemToJavaObject( Program program, Value value ) throws JavartException
	{
		if ( value.isNull() )
		{
			return null;
		}
		if ( value instanceof com.ibm.javart.BooleanValue )
		{
			return Boolean.valueOf( ((com.ibm.javart.BooleanValue)value).getValue() );
		}
		if ( value instanceof com.ibm.javart.SmallintValue )
		{
			return Short.valueOf( ((com.ibm.javart.SmallintValue)value).getValue() );
		}
		if ( value instanceof com.ibm.javart.IntValue )
		{
			return Integer.valueOf( ((com.ibm.javart.IntValue)value).getValue() );
		}
		if ( value instanceof com.ibm.javart.BigintValue )
		{
			return Long.valueOf( ((com.ibm.javart.BigintValue)value).getValue() );
		}
		if ( value instanceof com.ibm.javart.SmallfloatValue )
		{
			return Float.valueOf( ((com.ibm.javart.SmallfloatValue)value).getValue() );
		}
		if ( value instanceof com.ibm.javart.FloatValue )
		{
			return Double.valueOf( ((com.ibm.javart.FloatValue)value).getValue() );
		}
		if ( value instanceof com.ibm.javart.NumericDecValue )
		{
			return ((com.ibm.javart.NumericDecValue)value).getValue( program );
		}
		if ( value instanceof com.ibm.javart.DateValue )
		{
			return ((com.ibm.javart.DateValue)value).getValue( program ).clone();
		}
		String text = com.ibm.javart.operations.ConvertToString.run( program, value );
		if ( value instanceof com.ibm.javart.NumericValue || value instanceof com.ibm.javart.SmallNumericValue
			|| value instanceof com.ibm.javart.BigNumericValue || value instanceof com.ibm.javart.BinDecValue )
		{
			return new BigDecimal( text.trim() );
		}
		return text;
	}

	/**
	 * A copy of a record, to keep it outside the program (in a session, a
	 * request ...): fields of external types keep their Java objects.  A
	 * record that cannot be copied is kept as its bytes (with its null status).
	 */
	public static Object convertEglContainerToJavaObject( Program program, Container container ) throws JavartException
	{
		try
		{
			return container.clone();
		}
		catch ( CloneNotSupportedException e )
		{
			return toBytes( container );
		}
	}

	/**
	 * The Java form of an array: the Java forms of its elements.
	 */
	public static Object convertEglItemArrayToJavaObjectArray( Program program, Object array ) throws JavartException
	{
		if ( array instanceof Reference )
		{
			array = ((Reference)array).valueObject();
		}
		if ( !(array instanceof DynamicArray) )
		{
			return array;
		}
		DynamicArray elements = (DynamicArray)array;
		Object[] result = new Object[ elements.size() ];
		for ( int i = 0; i < result.length; i++ )
		{
			Object element = elements.get( i );
			if ( element instanceof Value )
			{
				result[ i ] = convertEglItemToJavaObject( program, (Value)element );
			}
			else if ( element instanceof Container )
			{
				result[ i ] = convertEglContainerToJavaObject( program, (Container)element );
			}
			else
			{
				result[ i ] = convertEglItemArrayToJavaObjectArray( program, element );
			}
		}
		return result;
	}

	private static ByteStorage toBytes( JavartSerializable value ) throws JavartException
	{
		ByteStorage buffer = new ByteStorage( Math.max( value.sizeInBytes(), 16 ) );
		value.storeInBufferNullable( buffer );
		ByteStorage result = new ByteStorage( buffer.getPosition() );
		result.storeBytes( buffer.getBytes(), 0, buffer.getPosition() );
		result.setPosition( 0 );
		return result;
	}

	/**
	 * Sets an array from data kept outside the program: the bytes made by
	 * convertEglItemArrayToJavaObjectArray, or a Java array or list.
	 */
	public static void assignDataToEGLArray( Program program, Object data, DynamicArray target ) throws JavartException
	{
		if ( data instanceof ByteStorage && target instanceof DynamicArraySerializable )
		{
			ByteStorage buffer = (ByteStorage)data;
			buffer.setPosition( 0 );
			((DynamicArraySerializable)target).loadFromBufferNullable( buffer, program );
		}
		else if ( data instanceof List )
		{
			target.setFromArray( program, ((List)data).toArray() );
		}
		else if ( data != null )
		{
			target.setFromArray( program, data );
		}
	}

	/**
	 * Sets the value of a reference from data kept outside the program.
	 */
	public static void assignDataToEGLReference( Program program, Object data, Reference target ) throws JavartException
	{
		Object value = target.valueObject();
		if ( value instanceof DynamicArray )
		{
			assignDataToEGLArray( program, data, (DynamicArray)value );
		}
		else if ( data instanceof ByteStorage )
		{
			ByteStorage buffer = (ByteStorage)data;
			buffer.setPosition( 0 );
			target.loadFromBufferNullable( buffer, program );
		}
	}

	/**
	 * Tells whether a value kept outside the program changed.
	 */
	public static boolean javaObjectChanged( Object oldValue, Object newValue )
	{
		return oldValue == null ? newValue != null : !oldValue.equals( newValue );
	}

	/**
	 * The number of bytes of a value.
	 */
	public static int getByteLength( Value value )
	{
		return value.sizeInBytes();
	}

	public static int getByteLength( Program program, Object value )
	{
		if ( value instanceof Reference )
		{
			value = ((Reference)value).valueObject();
		}
		return value instanceof JavartSerializable ? ((JavartSerializable)value).sizeInBytes() : 0;
	}

	/* ---- strings ---- */

	/**
	 * Removes the trailing blanks of a string.
	 */
	public static String removeTrailingBlanks( String s )
	{
		int end = s.length();
		while ( end > 0 && s.charAt( end - 1 ) == ' ' )
		{
			end--;
		}
		return s.substring( 0, end );
	}

	/**
	 * Removes the trailing single-byte and double-byte (U+3000) blanks of a
	 * string.
	 */
	public static String removeTrailingDbcsAndSbcsBlanks( String s )
	{
		int end = s.length();
		while ( end > 0 && (s.charAt( end - 1 ) == ' ' || s.charAt( end - 1 ) == '\u3000') )
		{
			end--;
		}
		return s.substring( 0, end );
	}

	/**
	 * Checks the indices of a substring (1-based, inclusive) against the
	 * length of the value: EGL0142E if they are out of range.
	 */
	public static void checkSubstringIndices( Program program, int startIndex, int endIndex, int length )
		throws JavartException
	{
		if ( startIndex < 1 || endIndex < startIndex || endIndex > length )
		{
			throwRuntimeException( "EGL0142E", errorMessage( program, "EGL0142E",
				new Object[] { String.valueOf( startIndex ), String.valueOf( endIndex ) } ), program );
		}
	}

	/**
	 * Fits a value to the length of a substring (startIndex..endIndex): cuts
	 * it, or pads it with the filler.
	 */
	public static String checkSubstringValue( String value, int startIndex, int endIndex, char filler )
	{
		int length = endIndex - startIndex + 1;
		if ( value.length() > length )
		{
			return value.substring( 0, length );
		}
		StringBuilder buf = new StringBuilder( value );
		while ( buf.length() < length )
		{
			buf.append( filler );
		}
		return buf.toString();
	}

	/**
	 * Fits bytes to a length: cuts them, or pads them with the filler bytes.
	 */
	public static byte[] checkSubstringValue( byte[] value, byte[] filler, int length )
	{
		byte[] result = new byte[ length ];
		int n = Math.min( value.length, length );
		System.arraycopy( value, 0, result, 0, n );
		for ( int i = n; i < length; i++ )
		{
			result[ i ] = filler[ (i - n) % filler.length ];
		}
		return result;
	}

	/**
	 * Fills part of a buffer with blanks (of the platform's code page).
	 */
	public static void fillByteBufferWithBlankBytes( byte[] buffer, int offset, int count )
	{
		for ( int i = offset; i < offset + count; i++ )
		{
			buffer[ i ] = Constants.BLANK_BYTE;
		}
	}

	/**
	 * Fills part of a buffer with Unicode blanks (two bytes, big-endian).
	 */
	public static void fillByteBufferWithUnicodeBlankBytes( byte[] buffer, int offset, int count )
	{
		for ( int i = offset; i + 1 < offset + count; i += 2 )
		{
			buffer[ i ] = 0;
			buffer[ i + 1 ] = 0x20;
		}
	}

	/**
	 * Counts the changes between single-byte and double-byte characters in a
	 * string (each change needs a shift-out or shift-in byte on the host).
	 */
	public static int getNumOfSbcsAndDbcsTransitions( String value )
	{
		int count = 0;
		boolean inDbcs = false;
		for ( int i = 0; i < value.length(); i++ )
		{
			boolean dbcs = value.charAt( i ) > 0xff;
			if ( dbcs && !inDbcs )
			{
				count++;
			}
			inDbcs = dbcs;
		}
		return count;
	}

	/**
	 * Returns a decimal in plain notation (no exponent).
	 */
	public static String toPlainString( BigDecimal value )
	{
		return value.toPlainString();
	}

	/**
	 * Returns a buffer big enough for a value, ready to store it.
	 */
	public static ByteStorage getByteStorage( Value value )
	{
		return new ByteStorage( value.sizeInBytes() );
	}

	/**
	 * Returns a buffer that holds the bytes of a record or item (an overlay
	 * container's own buffer; otherwise the item stored into a new buffer).
	 */
	public static ByteStorage getByteStorage( Program program, com.ibm.javart.JavartSerializable storage )
		throws JavartException
	{
		if ( storage instanceof com.ibm.javart.OverlayContainer )
		{
			return ((com.ibm.javart.OverlayContainer)storage).byteStorage();
		}
		ByteStorage buffer = new ByteStorage( storage.sizeInBytes() );
		storage.storeInBuffer( buffer );
		return buffer;
	}

	/**
	 * Returns the number of bytes of a binary item with the given number of
	 * digits: 2, 4 or 8.
	 */
	public static int getTrueBinLength( int digits, int decimals )
	{
		if ( digits <= 4 )
		{
			return 2;
		}
		if ( digits <= 9 )
		{
			return 4;
		}
		return 8;
	}

	/**
	 * The modulus 10 check digit of the first length digits.
	 */
	public static char mod10CheckDigit( char[] digits, int length )
	{
		int sum = 0;
		boolean doubleIt = true;
		for ( int i = length - 1; i >= 0; i-- )
		{
			int d = digits[ i ] - '0';
			if ( doubleIt )
			{
				d *= 2;
				if ( d > 9 )
				{
					d -= 9;
				}
			}
			sum += d;
			doubleIt = !doubleIt;
		}
		return (char)('0' + (10 - sum % 10) % 10);
	}

	/**
	 * The modulus 11 check digit of the first length digits (weights 2 to 7
	 * from the right); a remainder that gives 10 or 11 gives '0'.
	 */
	public static char mod11CheckDigit( char[] digits, int length )
	{
		int sum = 0;
		int weight = 2;
		for ( int i = length - 1; i >= 0; i-- )
		{
			sum += (digits[ i ] - '0') * weight;
			weight = weight == 7 ? 2 : weight + 1;
		}
		int check = 11 - sum % 11;
		return check >= 10 ? '0' : (char)('0' + check);
	}

	/* ---- dates and times ---- */

	public static GregorianCalendar getCalendar()
	{
		return new GregorianCalendar();
	}

	/**
	 * The current date as MM/dd/yyyy.
	 */
	public static String getCurrentDate()
	{
		return new SimpleDateFormat( "MM/dd/yyyy" ).format( new Date() );
	}

	/**
	 * The current time as HH:mm:ss.
	 */
	public static String getCurrentTime()
	{
		return new SimpleDateFormat( "HH:mm:ss" ).format( new Date() );
	}

	/* ---- threads ---- */

	private static ThreadPool threadPool;

	/**
	 * Returns the pool of threads that the runtime runs background work on.
	 */
	public static synchronized ThreadPool getThreadPool()
	{
		if ( threadPool == null )
		{
			threadPool = new ThreadPool_15( Executors.newCachedThreadPool() );
		}
		return threadPool;
	}

	/**
	 * Tells whether the CICS plug-in for Java is on the classpath.
	 */
	public static boolean isJCICSPluginAvailable()
	{
		try
		{
			Class.forName( "com.ibm.cics.server.Task" );
			return true;
		}
		catch ( Throwable t )
		{
			return false;
		}
	}

	/**
	 * Whether the value is in the first column of a match-valid table
	 * (compared with the runtime's comparison rules).
	 */
	public static boolean validateMatchValid( Program program, com.ibm.javart.DataTable table, Object value )
		throws JavartException
	{
		Object column = table.firstColumn();
		int rows = java.lang.reflect.Array.getLength( column );
		for ( int i = 0; i < rows; i++ )
		{
			if ( com.ibm.javart.operations.Compare.run( program, value, java.lang.reflect.Array.get( column, i ), 1 ) == 0 )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the value lies (inclusive) between the first and second column
	 * of some row of a range-check table.
	 */
	public static boolean validateRangeCheck( Program program, com.ibm.javart.DataTable table, Object value )
		throws JavartException
	{
		Object low = table.firstColumn();
		Object high = table.secondColumn();
		int rows = java.lang.reflect.Array.getLength( low );
		for ( int i = 0; i < rows; i++ )
		{
			if ( com.ibm.javart.operations.Compare.run( program, value, java.lang.reflect.Array.get( low, i ), 1 ) >= 0
				&& com.ibm.javart.operations.Compare.run( program, value, java.lang.reflect.Array.get( high, i ), 1 ) <= 0 )
			{
				return true;
			}
		}
		return false;
	}
}
