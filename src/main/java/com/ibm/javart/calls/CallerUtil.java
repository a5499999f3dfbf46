package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.EglException;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.calls.bidi.BidiConversion;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.security.TeaEncrypter;
import com.ibm.javart.util.JavartUtil;

import egl.core.InvocationException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Properties;

/**
 * Helpers shared by the callers: errors of a call, conversion of the
 * arguments to and from bytes, conversion tables, and defaults of the call
 * options.
 */
public class CallerUtil
{
	/* ---- errors ---- */

	/**
	 * Ends a call with an egl.core.InvocationException for a message, after
	 * setting sysVar.errorCode of the caller to the message ID.
	 */
	public static void callError( String pgmName, String messageID, Object[] inserts, Program caller )
		throws JavartException
	{
		// A plain message error reports a return code of 0.
		callError( pgmName, messageID, inserts, caller, 0 );
	}

	/**
	 * As callError, with the return code of the called program.
	 */
	public static void callError( String pgmName, String messageID, Object[] inserts, Program caller, int returnCode )
		throws JavartException
	{
		// invocationException returns the exception, so this throw is what ends the call.
		// sysVar.errorCode is already set by the time it is thrown.
		throw invocationException( pgmName, messageID, JavartUtil.errorMessage( caller, messageID, inserts ),
			caller, returnCode );
	}

	/**
	 * Ends a call that failed with an exception: an exception is passed
	 * on as it is, any other becomes EGL0150E.
	 */
	public static void callError( String pgmName, Exception error, Program caller ) throws JavartException
	{
		if ( error instanceof EglException )
		{
			// callErrorNoLocation always throws, so an EglException never reaches the EGL0150E
			// path below.
			callErrorNoLocation( pgmName, (EglException)error, caller );
		}
		// A JavartException already carries a runtime message, so only its text is used. For any
		// other exception, toString puts the class name in front of the message.
		String text = error instanceof JavartException ? error.getMessage() : error.toString();
		throw invocationException( pgmName, "EGL0150E",
			JavartUtil.errorMessage( caller, "EGL0150E", new Object[] { pgmName, text } ), caller, 0 );
	}

	/**
	 * Passes on an exception of a call, after setting sysVar.errorCode.
	 */
	public static void callErrorNoLocation( String pgmName, EglException error, Program caller ) throws JavartException
	{
		// The error code is set before the rethrow so the calling program can read it after
		// catching.
		setErrorCode( caller, error.getMessageID() );
		throw error;
	}

	/**
	 * Ends a call whose arguments could not be passed (EGL0149E).
	 */
	public static void paramPassingError( String pgmName, JavartException error, Program caller ) throws JavartException
	{
		throw invocationException( pgmName, "EGL0149E",
			JavartUtil.errorMessage( caller, "EGL0149E", new Object[] { pgmName, error.getMessage() } ), caller, 0 );
	}

	/**
	 * Reports a conversion table that cannot be used (EGL0145E).
	 */
	public static void unsupportedConversionTable( Program caller, String table, Exception error ) throws JavartException
	{
		JavartUtil.throwRuntimeException( "EGL0145E",
			JavartUtil.errorMessage( caller, "EGL0145E", new Object[] { table } ), caller );
	}

	private static JavartException invocationException( String pgmName, String messageID, String message,
		Program caller, int returnCode ) throws JavartException
	{
		setErrorCode( caller, messageID );
		// A null caller is replaced by Program._dummyProgram(), so the record always has a program
		// to belong to.
		InvocationException record = new InvocationException( "InvocationException", null,
			caller == null ? Program._dummyProgram() : caller );
		record.messageID.setValue( messageID );
		record.message.setValue( message );
		record.name.setValue( pgmName );
		record.returnValue.setValue( returnCode );
		// This is returned rather than thrown, so callers write throw invocationException(...) and
		// the compiler treats the call as ending there.
		return record.exception();
	}

	private static void setErrorCode( Program caller, String messageID )
	{
		// Any missing piece skips the update silently, so these helpers accept a null caller.
		if ( caller != null && caller.egl__core__SysVar != null && messageID != null )
		{
			caller.egl__core__SysVar.errorCode.setValue( messageID );
		}
	}

	/* ---- passing data ---- */

	/**
	 * Copies the value of one argument to another through a buffer (the
	 * buffer's bytes go to the trace when traceData is set).
	 */
	public static void passData( JavartSerializable from, JavartSerializable to, ByteStorage buffer, Program program,
		boolean traceData, Trace trace ) throws JavartException
	{
		// Both the store and the load use no conversion, so the bytes stay in the internal format.
		// The load side below must match this setting.
		buffer.setNoConversion();
		// Starting at 0 lets the same buffer be reused for each argument. getPosition is then the
		// length of this argument alone.
		buffer.setPosition( 0 );
		from.storeInBufferNullable( buffer );
		if ( traceData )
		{
			trace.put( "Argument Data" );
			trace.putBytes( buffer.getBytes(), buffer.getPosition() );
		}
		// the value is read from exactly the bytes stored (variable-length values
		// such as strings take all the bytes that remain)
		ByteStorage stored = new ByteStorage( java.util.Arrays.copyOf( buffer.getBytes(), buffer.getPosition() ) );
		stored.setNoConversion();
		to.loadFromBufferNullable( stored, program );
	}

	/**
	 * Makes a program the owner of a record passed to it by reference.
	 */
	public static void lcup( Program newOwner, JavartSerializable arg, Program oldOwner )
	{
		JavartUtil.updateProgram( newOwner, arg );
	}

	/**
	 * Converts arguments to bytes: each argument is stored in its buffer
	 * (made when the slot is empty) with the given conversion.
	 */
	public static void argsToBytes( JavartSerializable[] args, ByteStorage[] buffers, ConversionAttributeSet conversion,
		byte[][] bytes ) throws JavartException
	{
		for ( int i = 0; i < args.length; i++ )
		{
			if ( buffers[ i ] == null )
			{
				// A new buffer is at least 16 bytes; for example, an argument of 4 bytes gets 16.
				// It stays in buffers so bytesToArgs reads back with the same settings. buffers
				// and bytes must be at least as long as args.
				buffers[ i ] = new ByteStorage( Math.max( args[ i ].sizeInBytes(), 16 ) );
			}
			ByteStorage buffer = buffers[ i ];
			// With no conversion the buffer keeps its current settings, whether those of a new
			// buffer or those left by an earlier call.
			if ( conversion != null )
			{
				conversion.apply( buffer );
			}
			buffer.setPosition( 0 );
			args[ i ].storeInBuffer( buffer );
			// Only the bytes written are copied, since the buffer can be larger than the argument.
			bytes[ i ] = new byte[ buffer.getPosition() ];
			System.arraycopy( buffer.getBytes(), 0, bytes[ i ], 0, bytes[ i ].length );
		}
	}

	/**
	 * Converts bytes back to arguments, through the buffers that
	 * argsToBytes used (their conversion settings stay).
	 */
	public static void bytesToArgs( byte[][] bytes, JavartSerializable[] args, ByteStorage[] buffers, Program program )
		throws JavartException
	{
		// Only the shorter length is used. With 3 byte arrays and 2 arguments, 2 are loaded;
		// arguments without bytes keep their values.
		int count = Math.min( bytes.length, args.length );
		for ( int i = 0; i < count; i++ )
		{
			if ( buffers[ i ] == null )
			{
				// A buffer made here has default settings, not the conversion that argsToBytes
				// applied.
				buffers[ i ] = new ByteStorage( 0 );
			}
			buffers[ i ].reset( bytes[ i ] );
			buffers[ i ].setPosition( 0 );
			args[ i ].loadFromBuffer( buffers[ i ], program );
		}
	}

	/**
	 * Stores a string in a buffer in the buffer's code page, without bidi
	 * reordering (a code page Java does not know is stored as the buffer's
	 * own string conversion does).
	 */
	public static void storeStringNoBidi( ByteStorage buffer, String value )
	{
		String encoding = buffer.getEncoding();
		// An encoding with the bidi prefix is never passed to getBytes. Such a buffer, like one
		// with no encoding, uses storeString.
		if ( encoding != null && !encoding.startsWith( BidiConversion.BIDI_PREFIX ) )
		{
			try
			{
				buffer.storeBytes( value.getBytes( encoding ) );
				// The return keeps the value from being stored a second time below.
				return;
			}
			catch ( UnsupportedEncodingException ex )
			{
				// stored below
			}
		}
		buffer.storeString( value );
	}

	/**
	 * Reads a big-endian int at an offset of a byte array.
	 */
	public static int loadInt( byte[] bytes, int offset )
	{
		// Each byte is masked with 0xff so its sign is not extended: 00 00 01 02 gives 258, and FF
		// FF FF FF gives -1. The array must reach index offset + 3.
		return ((bytes[ offset ] & 0xff) << 24) | ((bytes[ offset + 1 ] & 0xff) << 16)
			| ((bytes[ offset + 2 ] & 0xff) << 8) | (bytes[ offset + 3 ] & 0xff);
	}

	/**
	 * The four big-endian bytes of an int.
	 */
	public static byte[] bytesFromInt( int value )
	{
		// This is the inverse of loadInt: 258 gives 00 00 01 02. The casts keep the low 8 bits of
		// each shift.
		return new byte[] { (byte)(value >> 24), (byte)(value >> 16), (byte)(value >> 8), (byte)value };
	}

	/* ---- service parameters ---- */

	/**
	 * Drops the out parameters (kind 2) whose storage the service does not
	 * send.
	 */
	public static MethodParameter[] removeOutStorageParams( MethodParameter[] params )
	{
		// The first pass counts so the result is sized exactly. Kept parameters stay in order, and
		// input with only out parameters gives an empty array.
		int count = 0;
		for ( int i = 0; i < params.length; i++ )
		{
			if ( params[ i ].parameterKind() != MethodParameter.OUT )
			{
				count++;
			}
		}
		MethodParameter[] result = new MethodParameter[ count ];
		for ( int i = 0, j = 0; i < params.length; i++ )
		{
			if ( params[ i ].parameterKind() != MethodParameter.OUT )
			{
				result[ j++ ] = params[ i ];
			}
		}
		return result;
	}

	/**
	 * Puts the name of the operation in front of the parameters, as a
	 * char(32) in parameter.
	 */
	public static MethodParameter[] addOperationNameParameter( Program program, String operation, MethodParameter[] params )
	{
		com.ibm.javart.CharItem name = new com.ibm.javart.CharItem( "operation", -2, 32, true, "C32;" );
		name.setValue( operation );
		// The result is one longer. With 3 parameters, the operation name is at index 0 and the
		// others move to 1 to 3.
		MethodParameter[] result = new MethodParameter[ params.length + 1 ];
		result[ 0 ] = new MethodParameter( name, MethodParameter.IN );
		System.arraycopy( params, 0, result, 1, params.length );
		return result;
	}

	/* ---- conversion tables ---- */

	/**
	 * Returns the conversion of a conversion table.  A table name is "CSO",
	 * a letter for the data form, and the code page: E EBCDIC (big-endian),
	 * X ASCII little-endian, I ASCII big-endian, U Unicode; a name ending
	 * in .bct (after "CSOBIDI " or not) names a bidi table.  No name means
	 * no conversion.
	 */
	public static ConversionAttributeSet getConversionAttrs( Program program, String table ) throws JavartException
	{
		ConversionAttributeSet attrs = new ConversionAttributeSet();
		// A null or blank name returns attributes with no conversion set and skips the
		// eglJavaFormat line below.
		if ( table == null || table.trim().length() == 0 )
		{
			return attrs;
		}
		String name = table.trim();
		if ( BidiConversion.isBidi( name ) )
		{
			try
			{
				// The bidi lookup takes the name without the prefix. Any failure is reported as
				// EGL0145E.
				return BidiConversion.getConversionAttrs( name.startsWith( BidiConversion.BIDI_PREFIX )
					? name.substring( BidiConversion.BIDI_PREFIX.length() ) : name );
			}
			catch ( Exception ex )
			{
				unsupportedConversionTable( program, name, ex );
			}
		}
		// At least 5 characters are needed so that charAt(3) exists and the code page is not
		// empty. The CSO prefix matches in any case.
		if ( name.length() < 5 || !name.regionMatches( true, 0, "CSO", 0, 3 ) )
		{
			unsupportedConversionTable( program, name, null );
		}
		char form = Character.toUpperCase( name.charAt( 3 ) );
		String codePage = name.substring( 4 );
		// A code page made only of digits gets "Cp": "CSOX1252" gives "Cp1252". Any other code
		// page is used as a charset name as it stands.
		String encoding = codePage.matches( "[0-9]+" ) ? "Cp" + codePage : codePage;
		if ( form == 'U' )
		{
			// The U form ignores its code page, though the name still needs a character after the
			// letter.
			encoding = "UTF-16BE";
		}
		// An encoding Java cannot use is reported as EGL0145E, and so is an unknown form letter
		// below.
		if ( !Charset.isSupported( encoding ) )
		{
			unsupportedConversionTable( program, name, null );
		}
		switch ( form )
		{
			case 'E':
				attrs.setConversion( (byte)1, encoding, false, false, false, false );
				break;
			case 'X':
				attrs.setConversion( (byte)2, encoding, true, false, false, true );
				break;
			case 'I':
				attrs.setConversion( (byte)1, encoding, true, false, false, true );
				break;
			case 'U':
				attrs.setConversion( (byte)1, encoding, true, false, true, true );
				break;
			default:
				unsupportedConversionTable( program, name, null );
		}
		// Only tables resolved here get eglJavaFormat false. The blank and bidi returns above
		// leave it as ConversionAttributeSet sets it.
		attrs.eglJavaFormat = false;
		return attrs;
	}

	/**
	 * The conversion table for the platform's own code page, for example
	 * "CSOX1252".
	 */
	public static String defaultConversionTable()
	{
		String encoding = getPlatformDefaultEncoding();
		// The Cp prefix is dropped in any case. "Cp1252" on a little-endian ASCII platform gives
		// "CSOX1252", while a name such as "UTF8" is kept whole and gives "CSOXUTF8".
		String codePage = encoding.toUpperCase().startsWith( "CP" ) ? encoding.substring( 2 ) : encoding;
		return (Platform.IS_ASCII ? (Platform.BYTE_ORDER == 2 ? "CSOX" : "CSOI") : "CSOE") + codePage;
	}

	/**
	 * The name of the platform's default encoding, as an InputStreamReader
	 * reports it (for example "Cp1252", "UTF8").
	 */
	public static String getPlatformDefaultEncoding()
	{
		// InputStreamReader with no charset uses the default one, and getEncoding reports its
		// historical name, such as "Cp1252". The stream is empty, so nothing is read.
		return new InputStreamReader( new java.io.ByteArrayInputStream( new byte[ 0 ] ) ).getEncoding();
	}

	/**
	 * Completes the options of a call: the conversion table of the caller's
	 * sysVar.callConversionTable when the options name none; a bidi table
	 * named with its "CSOBIDI " prefix is named without it.
	 */
	public static CallOptions finalizeOptions( CallOptions options, Program caller )
	{
		// This works on a copy so the caller's options are never changed.
		CallOptions result = new CallOptions( options );
		String table = result.getConversionTable();
		// The caller's table is used only when the options have none, either null or blank.
		if ( (table == null || table.trim().length() == 0) && caller != null && caller.egl__core__SysVar != null )
		{
			// A blank callConversionTable leaves the table as it was, which can be null.
			String callTable = caller.egl__core__SysVar.callConversionTable.getValueAsString().trim();
			if ( callTable.length() > 0 )
			{
				result.setConversionTable( callTable );
			}
		}
		// The table is read again because it may have just been filled. The prefix is stripped
		// whichever source it came from, e.g. "CSOBIDI x.bct" gives "x.bct".
		table = result.getConversionTable();
		if ( table != null && table.trim().startsWith( BidiConversion.BIDI_PREFIX ) )
		{
			result.setConversionTable( table.trim().substring( BidiConversion.BIDI_PREFIX.length() ) );
		}
		return result;
	}

	/* ---- remote logon ---- */

	/**
	 * The user id for a remote call: the one the program set
	 * (SysLib.setRemoteUser), else the one of the options, else the one in
	 * csouidpwd.properties.
	 */
	public static String getRemoteUserId( String optionsUserId, Program program ) throws JavartException
	{
		// An empty string counts as not set. The properties file is read only when neither the
		// program nor the options supply a value.
		if ( program != null && program._remoteUser() != null && program._remoteUser().length() > 0 )
		{
			return program._remoteUser();
		}
		if ( optionsUserId != null && optionsUserId.length() > 0 )
		{
			return optionsUserId;
		}
		// This is null when the file or the CSOUID key is missing.
		return uidPwdProperties( program ).getProperty( "CSOUID" );
	}

	/**
	 * The password for a remote call, found as the user id is.
	 */
	public static String getRemotePassword( String optionsPassword, Program program ) throws JavartException
	{
		if ( program != null && program._remotePassword() != null && program._remotePassword().length() > 0 )
		{
			return program._remotePassword();
		}
		if ( optionsPassword != null && optionsPassword.length() > 0 )
		{
			return optionsPassword;
		}
		return uidPwdProperties( program ).getProperty( "CSOPWD" );
	}

	/**
	 * Reads csouidpwd.properties from the classpath (EGL0146E if it cannot
	 * be read); no file gives no properties.
	 */
	private static Properties uidPwdProperties( Program program ) throws JavartException
	{
		Properties props = new Properties();
		// The leading slash makes the lookup start at the classpath root. The file is read again
		// on every lookup.
		InputStream in = CallerUtil.class.getResourceAsStream( "/csouidpwd.properties" );
		if ( in != null )
		{
			try
			{
				props.load( in );
				in.close();
			}
			catch ( Exception ex )
			{
				// Any failure while loading is reported as EGL0146E, with the exception as the
				// insert.
				JavartUtil.throwRuntimeException( "EGL0146E",
					JavartUtil.errorMessage( program, "EGL0146E", new Object[] { ex } ), program );
			}
		}
		return props;
	}

	/**
	 * Decrypts a password written as "crypto:" and its encrypted form; other
	 * passwords are returned as they are.
	 */
	public static String decrypt( String password )
	{
		if ( password != null && password.startsWith( "crypto:" ) )
		{
			// substring(7) drops the seven characters of "crypto:", and the rest is trimmed before
			// decrypting. A null password passes through unchanged.
			return new TeaEncrypter().decrypt( password.substring( 7 ).trim() );
		}
		return password;
	}
}
