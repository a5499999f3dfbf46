package com.ibm.javart.json;

import com.ibm.javart.JavartException;

/**
 * A JSON string.
 */
public class StringNode extends ValueNode
{
	/** The string as Java text. */
	private String value;

	/**
	 * @param value    the string
	 * @param escaped  whether the string is in its JSON form (escapes, no
	 *                 quotes), as the parser gives it
	 */
	public StringNode( String value, boolean escaped )
	{
		// The parser always passes escaped text, so value always holds the unescaped Java text.
		this.value = escaped ? unescape( value ) : value;
	}

	/**
	 * Returns the string as Java text.
	 */
	public String getJavaValue()
	{
		return value;
	}

	public String toJava()
	{
		return value;
	}

	public String toJson()
	{
		// The two extra slots are for the quotes; the builder grows when escapes lengthen the
		// text.
		StringBuilder out = new StringBuilder( value.length() + 2 );
		out.append( '"' );
		for ( int i = 0; i < value.length(); i++ )
		{
			char c = value.charAt( i );
			switch ( c )
			{
				case '"': out.append( "\\\"" ); break;
				case '\\': out.append( "\\\\" ); break;
				case '\b': out.append( "\\b" ); break;
				case '\f': out.append( "\\f" ); break;
				case '\n': out.append( "\\n" ); break;
				case '\r': out.append( "\\r" ); break;
				case '\t': out.append( "\\t" ); break;
				default:
					// Other control characters get a four-digit hex escape: 0x1 gives hex "1",
					// padded to "0001". Characters from 0x20 up, including '/' and non-ASCII, are
					// written as they are.
					if ( c < 0x20 )
					{
						String hex = Integer.toHexString( c );
						out.append( "\\u" ).append( "0000".substring( hex.length() ) ).append( hex );
					}
					else
					{
						out.append( c );
					}
			}
		}
		return out.append( '"' ).toString();
	}

	/**
	 * Turns the escapes of a JSON string into the characters they stand for.
	 */
	static String unescape( String text )
	{
		// Without a backslash the same string is returned unchanged.
		if ( text.indexOf( '\\' ) < 0 )
		{
			return text;
		}
		StringBuilder out = new StringBuilder( text.length() );
		for ( int i = 0; i < text.length(); i++ )
		{
			char c = text.charAt( i );
			// A backslash at the very end is kept as it is.
			if ( c != '\\' || i + 1 >= text.length() )
			{
				out.append( c );
				continue;
			}
			char e = text.charAt( ++i );
			switch ( e )
			{
				case 'b': out.append( '\b' ); break;
				case 'f': out.append( '\f' ); break;
				case 'n': out.append( '\n' ); break;
				case 'r': out.append( '\r' ); break;
				case 't': out.append( '\t' ); break;
				case 'u':
					// Four hex digits make one char; i += 4 and the loop's i++ together move past
					// them.
					out.append( (char)Integer.parseInt( text.substring( i + 1, i + 5 ), 16 ) );
					i += 4;
					break;
				// Other escapes, such as a backslash before a quote, a slash or another backslash,
				// give that character itself.
				default: out.append( e );
			}
		}
		return out.toString();
	}

	public void accept( DefaultJsonVisitor visitor ) throws JavartException
	{
		visitor.visit( this );
	}
}
