/*
 * Parses a text that must hold exactly one JSON object into a tree of ValueNode objects, by
 * recursive descent. Every helper reads and moves a single cursor, pos, over the whole text. parse
 * skips leading blanks, requires a '{', reads the object through value, and then allows only
 * blanks after it. value chooses the node kind from one character and recurses for members and
 * elements; string, number and literal each consume their token and leave pos just past it.
 */
package com.ibm.javart.json;

/**
 * Reads JSON text.
 */
public class JsonParser
{
	private String text;

	private int pos;

	private JsonParser( String text )
	{
		this.text = text;
	}

	/**
	 * Reads a JSON object.
	 *
	 * @throws ParseException if the text is not a well formed object
	 * @throws TokenMgrError if the text holds a character that cannot start a token
	 */
	public static ObjectNode parse( String text ) throws ParseException
	{
		JsonParser parser = new JsonParser( text );
		parser.skipBlanks();
		if ( parser.peek() != '{' )
		{
			// token is called only for its check: a character outside the token set raises
			// TokenMgrError instead of the ParseException below.
			parser.token();
			throw parser.error( "an object" );
		}
		ObjectNode object = (ObjectNode)parser.value();
		parser.skipBlanks();
		// Trailing text fails here: "{} x" gives "Expected the end of the text at character 4".
		if ( parser.pos < text.length() )
		{
			throw parser.error( "the end of the text" );
		}
		return object;
	}

	private ValueNode value() throws ParseException
	{
		skipBlanks();
		// At the end of the text token returns character 0, which falls to number; its empty text
		// then fails as "Expected a value".
		switch ( token() )
		{
			case '{':
			{
				ObjectNode object = new ObjectNode();
				pos++;
				skipBlanks();
				if ( peek() == '}' )
				{
					pos++;
					return object;
				}
				while ( true )
				{
					skipBlanks();
					if ( token() != '"' )
					{
						throw error( "a name" );
					}
					StringNode name = string();
					skipBlanks();
					expect( ':' );
					object.addPair( new NameValuePairNode( name, value() ) );
					skipBlanks();
					// A comma goes on to the next name. Anything else must be the closing brace,
					// so "{"a":1,}" fails at the name check.
					if ( peek() == ',' )
					{
						pos++;
						continue;
					}
					expect( '}' );
					return object;
				}
			}
			case '[':
			{
				ArrayNode array = new ArrayNode();
				pos++;
				skipBlanks();
				if ( peek() == ']' )
				{
					pos++;
					return array;
				}
				while ( true )
				{
					array.addValue( value() );
					skipBlanks();
					// A trailing comma, as in "[1,]", reaches value with ']' and fails in number.
					if ( peek() == ',' )
					{
						pos++;
						continue;
					}
					expect( ']' );
					return array;
				}
			}
			case '"':
				return string();
			case 't':
				literal( "true" );
				return new BooleanNode( true );
			case 'f':
				literal( "false" );
				return new BooleanNode( false );
			case 'n':
				literal( "null" );
				return new NullNode();
			default:
				return number();
		}
	}

	private StringNode string() throws ParseException
	{
		// Starts just after the opening quote. A backslash skips the next character, so an escaped
		// quote does not end the string; StringNode decodes the escapes.
		int start = ++pos;
		while ( pos < text.length() && text.charAt( pos ) != '"' )
		{
			if ( text.charAt( pos ) == '\\' )
			{
				pos++;
			}
			pos++;
		}
		// An unclosed string, including one that ends in a lone backslash, fails here.
		if ( pos >= text.length() )
		{
			throw error( "the end of a string" );
		}
		return new StringNode( text.substring( start, pos++ ), true );
	}

	private ValueNode number() throws ParseException
	{
		int start = pos;
		// Digits, '.', 'e' and a sign after the 'e' are taken in any order, and the BigInteger,
		// BigDecimal or Double parse decides whether the form is valid; an exponent wins over a
		// fraction.
		boolean fraction = false, exponent = false;
		if ( peek() == '-' )
		{
			pos++;
		}
		while ( pos < text.length() )
		{
			char c = text.charAt( pos );
			if ( c >= '0' && c <= '9' )
			{
				pos++;
			}
			else if ( c == '.' )
			{
				fraction = true;
				pos++;
			}
			else if ( c == 'e' || c == 'E' )
			{
				exponent = true;
				pos++;
				if ( peek() == '+' || peek() == '-' )
				{
					pos++;
				}
			}
			else
			{
				break;
			}
		}
		String number = text.substring( start, pos );
		try
		{
			if ( exponent )
			{
				return new FloatingPointNode( number );
			}
			return fraction ? new DecimalNode( number ) : new IntegerNode( number );
		}
		catch ( NumberFormatException ex )
		{
			// Resets pos so the error names the number's first character: in "{"a":1.2.3}" that is
			// character 6.
			pos = start;
			throw error( "a value" );
		}
	}

	private void literal( String word ) throws ParseException
	{
		// A partial word such as "tru" fails with "Expected true".
		if ( !text.startsWith( word, pos ) )
		{
			throw error( word );
		}
		pos += word.length();
	}

	private void expect( char c ) throws ParseException
	{
		if ( peek() != c )
		{
			throw error( "'" + c + "'" );
		}
		pos++;
	}

	private char peek()
	{
		// Returns character 0 past the end, so callers can compare without checking bounds.
		return pos < text.length() ? text.charAt( pos ) : (char)0;
	}

	/**
	 * Returns the next character; one that cannot start a token is a
	 * TokenMgrError.
	 */
	private char token()
	{
		char c = peek();
		// The check applies only inside the text, so the end of the text is left to the caller's
		// own error.
		if ( pos < text.length() && "{}[]:,\"tfn-0123456789".indexOf( c ) < 0 )
		{
			throw new TokenMgrError( "Lexical error at character " + (pos + 1) + ": '" + c + "'" );
		}
		return c;
	}

	private void skipBlanks()
	{
		while ( pos < text.length() && Character.isWhitespace( text.charAt( pos ) ) )
		{
			pos++;
		}
	}

	private ParseException error( String expected )
	{
		return new ParseException( "Expected " + expected + " at character " + (pos + 1) );
	}
}
