package com.ibm.javart.resources;

import java.nio.ByteOrder;

/**
 * Facts about the platform the runtime runs on.
 */
public class Platform
{
	/**
	 * True where the default encoding of the JVM is ASCII-based, false on
	 * EBCDIC systems.
	 */
	public static final boolean IS_ASCII = "A".getBytes()[ 0 ] == 0x41;

	/**
	 * The byte order of the machine: 1 for big-endian, 2 for little-endian.
	 */
	public static final byte BYTE_ORDER = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN ? (byte)1 : (byte)2;

	/**
	 * The system type of the platform, 8 characters padded with blanks (for
	 * example "WIN     ", "LINUX   ", "USS     "); an interned string.
	 */
	public static final String SYSTEM_TYPE = systemType();

	private static String systemType()
	{
		// A missing os.name property becomes the empty string, which matches no prefix and gives
		// "JAVA".
		String os = System.getProperty( "os.name", "" ).toUpperCase();
		String type;
		// Matching is by prefix on the upper-cased name, so any "Windows ..." release maps to
		// "WIN".
		if ( os.startsWith( "WINDOWS" ) ) type = "WIN";
		else if ( os.startsWith( "LINUX" ) ) type = "LINUX";
		else if ( os.startsWith( "AIX" ) ) type = "AIX";
		else if ( os.startsWith( "Z/OS" ) || os.startsWith( "OS/390" ) ) type = "USS";
		else if ( os.startsWith( "OS/400" ) ) type = "ISERIESJ";
		else if ( os.startsWith( "SUNOS" ) || os.startsWith( "SOLARIS" ) ) type = "SOLARIS";
		else if ( os.startsWith( "HP-UX" ) ) type = "HPUX";
		else type = "JAVA";
		// The name plus eight blanks is cut to exactly eight characters, so "WIN" gets five
		// trailing blanks and a longer name would be truncated. Interning lets equal values share
		// one instance.
		return (type + "        ").substring( 0, 8 ).intern();
	}
}
