package com.ibm.javart.util;

import com.ibm.javart.resources.Program;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Maps names of the programs' parts (which may be Java keywords or hold
 * characters that Java names cannot) to the Java names the generated code
 * uses, and back.  A Java keyword gets a leading '_'; a character that
 * cannot be part of a Java name becomes '$' and its four hex digits.
 */
public class Aliaser
{
	/**
	 * Also holds the literals true, false and null, which cannot be Java names either. Matching is
	 * case-sensitive, so "Class" is not a keyword.
	 */
	private static final Set KEYWORDS = new HashSet( Arrays.asList( new String[] {
		"abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
		"continue", "default", "do", "double", "else", "enum", "extends", "false", "final", "finally",
		"float", "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long",
		"native", "new", "null", "package", "private", "protected", "public", "return", "short", "static",
		"strictfp", "super", "switch", "synchronized", "this", "throw", "throws", "transient", "true", "try",
		"void", "volatile", "while" } ) );

	public static boolean isJavaKeyword( String name )
	{
		return KEYWORDS.contains( name );
	}

	/**
	 * The Java name for a name.
	 */
	public static String getAlias( String name )
	{
		return getJavaSafeAlias( name );
	}

	/**
	 * The Java name for a name: keywords get a leading '_', characters that
	 * cannot be in a Java name become '$' and four hex digits; a '.' (which
	 * joins the parts of a qualified name, as in ".Prog") is kept.
	 */
	public static String getJavaSafeAlias( String name )
	{
		// Keywords are plain letters, so the prefixed form needs no escaping: "class" becomes
		// "_class".
		if ( isJavaKeyword( name ) )
		{
			return '_' + name;
		}
		StringBuilder alias = new StringBuilder( name.length() );
		for ( int i = 0; i < name.length(); i++ )
		{
			char c = name.charAt( i );
			// The first character must also be able to start a Java name, so "1ab" becomes
			// "$0031ab".
			boolean ok = c == '.' || (i == 0 ? Character.isJavaIdentifierStart( c ) : Character.isJavaIdentifierPart( c ));
			// '$' is always escaped (as "$0024"), so every '$' in an alias starts an escape and
			// unalias can undo it.
			if ( ok && c != '$' )
			{
				alias.append( c );
			}
			else
			{
				String hex = Integer.toHexString( c );
				// Pads to four digits, and a char never needs more than four. A blank (0x20)
				// becomes "$0020".
				alias.append( '$' ).append( "0000".substring( hex.length() ) ).append( hex );
			}
		}
		return alias.toString();
	}

	/**
	 * The name for a Java name made by getAlias.
	 */
	public static String unalias( String alias )
	{
		if ( alias.length() > 1 && alias.charAt( 0 ) == '_' && isJavaKeyword( alias.substring( 1 ) ) )
		{
			return alias.substring( 1 );
		}
		StringBuilder name = new StringBuilder( alias.length() );
		for ( int i = 0; i < alias.length(); i++ )
		{
			char c = alias.charAt( i );
			// Only lower-case digits match, as Integer.toHexString writes them. A '$' without four
			// such digits after it is kept as is.
			if ( c == '$' && i + 4 < alias.length() + 0 && alias.substring( i + 1, i + 5 ).matches( "[0-9a-f]{4}" ) )
			{
				name.append( (char)Integer.parseInt( alias.substring( i + 1, i + 5 ), 16 ) );
				i += 4;
			}
			else
			{
				name.append( c );
			}
		}
		return name.toString();
	}

	/**
	 * The Java package name for a package name (each part aliased).
	 */
	public static String packageNameAlias( String packageName )
	{
		return packageNameAlias( packageName.split( "\\." ), '.' );
	}

	/**
	 * The parts of a package name, each aliased, joined with a separator.
	 */
	public static String packageNameAlias( String[] parts, char separator )
	{
		StringBuilder alias = new StringBuilder();
		for ( int i = 0; i < parts.length; i++ )
		{
			// Null parts are skipped and get no separator.
			if ( parts[ i ] == null )
			{
				continue;
			}
			if ( alias.length() > 0 )
			{
				alias.append( separator );
			}
			alias.append( getJavaSafeAlias( parts[ i ] ) );
		}
		return alias.toString();
	}

	/**
	 * The package name for a Java package name made by packageNameAlias.
	 */
	public static String unaliasPackageName( String packageAlias )
	{
		String[] parts = packageAlias.split( "\\." );
		StringBuilder name = new StringBuilder();
		for ( int i = 0; i < parts.length; i++ )
		{
			if ( i > 0 )
			{
				name.append( '.' );
			}
			name.append( unalias( parts[ i ] ) );
		}
		return name.toString();
	}

	/**
	 * The name without the blanks around it (names given at run time, for
	 * example by a page).
	 */
	public static String getValidEglName( Program program, String name )
	{
		return name == null ? "" : name.trim();
	}
}
