/*
 * Copies values received as Java web-service types into runtime data items, with one static assign
 * overload for each pairing of source type and target item kind, so Java overload resolution at
 * the call site picks the conversion. Each overload takes the same four parameters: an index, the
 * target item, the Java value and a flag saying whether the target can hold null. A non-null value
 * is written into the item in one of three ways: directly, through its toString text via the
 * private assignFromString helpers, or after widening to a larger boxed number. A null value
 * resets the item to its initial content, except in the Byte, byte[] and Byte[] hex overloads,
 * which load an empty byte array instead. When the flag is set, the item's null state is updated
 * last to match whether the Java value was null, and primitive sources clear it. The class keeps
 * no fields, so calls are independent and need no order.
 */
package com.ibm.javart.v6.services;

import com.ibm.ws.webservices.engine.types.Day;
import com.ibm.ws.webservices.engine.types.Duration;
import com.ibm.ws.webservices.engine.types.Month;
import com.ibm.ws.webservices.engine.types.MonthDay;
import com.ibm.ws.webservices.engine.types.NCName;
import com.ibm.ws.webservices.engine.types.NMToken;
import com.ibm.ws.webservices.engine.types.Name;
import com.ibm.ws.webservices.engine.types.NegativeInteger;
import com.ibm.ws.webservices.engine.types.NonNegativeInteger;
import com.ibm.ws.webservices.engine.types.NonPositiveInteger;
import com.ibm.ws.webservices.engine.types.NormalizedString;
import com.ibm.ws.webservices.engine.types.PositiveInteger;
import com.ibm.ws.webservices.engine.types.Time;
import com.ibm.ws.webservices.engine.types.URI;
import com.ibm.ws.webservices.engine.types.UnsignedByte;
import com.ibm.ws.webservices.engine.types.UnsignedInt;
import com.ibm.ws.webservices.engine.types.UnsignedLong;
import com.ibm.ws.webservices.engine.types.UnsignedShort;
import com.ibm.ws.webservices.engine.types.Year;
import com.ibm.ws.webservices.engine.types.YearMonth;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import javax.xml.namespace.QName;

public class JavaToEglDataConversion
{

	// base conversion methods
	
    private static void assignFromString( int index, com.ibm.javart.v6.JavartString eglAttr, Object javaAttr, boolean isNullable )
  		throws com.ibm.javart.v6.JavartException 
  	{
  		// Shared route for values whose text form is what the target stores; a null value resets
  		// the item to its initial content instead of assigning text.
  		if( javaAttr != null )
			eglAttr.assign( index, javaAttr.toString() );
  		else
  			eglAttr.setContentInitial();
  		
  		// The flag mirrors the input: null marks the item null, and any other value passes false,
  		// so the null state always follows the latest call rather than an earlier one.
  		if (isNullable) eglAttr.setNull(index, javaAttr == null);
  	}
    
    /**
     * Same steps as the JavartString helper, for a ChaItem target; toString supplies the
     * characters written at the given index.
     */
    private static void assignFromString( int index, com.ibm.javart.v6.ChaItem eglAttr, Object javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		if( javaAttr != null )
			eglAttr.assign( index, javaAttr.toString() );
		else
			eglAttr.setContentInitial();
		
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}
    
    private static void assignFromString( int index, com.ibm.javart.v6.NumericItem eglAttr, Object javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// Text is parsed with new BigDecimal, so an integer of any size stays exact. An empty
		// string is treated like null for content and resets the item. Text that is not a number,
		// such as abc, makes the BigDecimal constructor throw NumberFormatException, which is not
		// a JavartException.
		if( javaAttr != null && javaAttr.toString().length() > 0 )
		{
			eglAttr.assign( index, new BigDecimal(javaAttr.toString()) );	
		}
		else
		{
			eglAttr.setContentInitial();
		}
		
		// Only a real null marks the item null; an empty string leaves initial content with the
		// null mark passed as false.
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}
	
	/*
	 * Assignment methods
	 * 
	 * Convert Web service JAX-RPC data type (JSR 101) into Rui format
	 * 
	 */
	// nothing implicit to boolean
	
	// nothing implicit to binary

	// javartstring:
	// nothing implicit to HEX
	// nothing implicit to number
	// nothing implicit to decimal
	// nothing implicit to float
	// nothing implicit to small float
	// nothing implicit to tinyint -- could have setMaxLen validation
	// nothing implicit to smallint -- could have setMaxLen validation
	// nothing implicit to int -- could have setMaxLen validation
	// nothing implicit to bigint -- could have setMaxLen validation
		
	public static void assign(int index, com.ibm.javart.v6.JavartString eglAttr, YearMonth javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// The YearMonth, Year, Month, Day and MonthDay overloads all hand the value's toString
		// text to assignFromString; how that text is stored is up to the target item.
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}
	
	public static void assign(int index, com.ibm.javart.v6.ChaItem eglAttr, YearMonth javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}
	
	public static void assign(int index, com.ibm.javart.v6.JavartString eglAttr, Year javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}
	
	public static void assign(int index, com.ibm.javart.v6.ChaItem eglAttr, Year javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}
	
	public static void assign(int index, com.ibm.javart.v6.JavartString eglAttr, Month javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}
	
	public static void assign(int index, com.ibm.javart.v6.ChaItem eglAttr, Month javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}
	
	public static void assign(int index, com.ibm.javart.v6.JavartString eglAttr, Day javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}
	
	public static void assign(int index, com.ibm.javart.v6.ChaItem eglAttr, Day javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}
	
	public static void assign(int index, com.ibm.javart.v6.JavartString eglAttr, MonthDay javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}
	
	public static void assign(int index, com.ibm.javart.v6.ChaItem eglAttr, MonthDay javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}
	
	public static void assign(int index, com.ibm.javart.v6.JavartString eglAttr, NormalizedString javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// Normalized strings are copied as their text unchanged; no further normalization happens
		// in this class.
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}
	
	public static void assign(int index, com.ibm.javart.v6.ChaItem eglAttr, NormalizedString javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}
	
	// javartcharacter:
	// nothing implicit to HEX
	// nothing implicit to number
	// nothing implicit to decimal
	// nothing implicit to float
	// nothing implicit to small float
	// nothing implicit to tinyint -- could have setMaxLen validation
	// nothing implicit to smallint -- could have setMaxLen validation
	// nothing implicit to int -- could have setMaxLen validation
	// nothing implicit to bigint -- could have setMaxLen validation
	
	// unsigned bigint
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, UnsignedLong javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// Goes through text because an unsigned long can reach 18446744073709551615, above
		// Long.MAX_VALUE of 9223372036854775807; parsing the text as BigDecimal keeps such values
		// exact.
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}
	
	// unsigned int
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, UnsignedInt javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// Widening to long keeps the full unsigned range, since the maximum 4294967295 is larger
		// than Integer.MAX_VALUE. This calls the boxed Long overload, which also handles a null
		// value.
		assign( index, eglAttr, javaAttr == null ? null : Long.valueOf(javaAttr.longValue()), isNullable ); // this skips a step, but works
	}
	
	// unsigned short
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, UnsignedShort javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// An unsigned short tops out at 65535, which fits in an int. The conditional's type is
		// Integer, so the boxed Integer overload runs, and a null source still reaches its
		// setContentInitial branch.
		assign( index, eglAttr, javaAttr == null ? null : Integer.valueOf(javaAttr.intValue()), isNullable ); // this skips a step, but works
	}
	
	// unsigned byte
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, UnsignedByte javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// An unsigned byte holds 0 to 255, too wide for Java byte (max 127) but within short (max
		// 32767), so it is widened to Short and routed to the boxed Short overload.
		assign( index, eglAttr, javaAttr == null ? null : Short.valueOf(javaAttr.shortValue()), isNullable ); // this skips a step, but works
	}

	// nonnegativeinteger
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, NonNegativeInteger javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// The unbounded integer types here and below go through the text route, so the range limit
		// of long does not apply; the sign rule each type carries is not checked again in this
		// class.
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}

	// negativeinteger
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, NegativeInteger javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}

	// positiveinteger
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, PositiveInteger javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);	
	}

	// nonpositive
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, NonPositiveInteger javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);	
	}

	// name
	// nothing implicit to binary
	public static void assign(int index, com.ibm.javart.v6.JavartString eglAttr, Name javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// Name, NCName and NMToken values are stored as their text; no XML name syntax is checked
		// at this point.
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}
	
	public static void assign(int index, com.ibm.javart.v6.ChaItem eglAttr, Name javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}

	// NCName
	// nothing implicit to binary
	public static void assign(int index, com.ibm.javart.v6.JavartString eglAttr, NCName javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}
	
	public static void assign(int index, com.ibm.javart.v6.ChaItem eglAttr, NCName javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}

	// NMTOKEN
	// nothing implicit to binary
	public static void assign(int index, com.ibm.javart.v6.JavartString eglAttr, NMToken javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}
	
	public static void assign(int index, com.ibm.javart.v6.ChaItem eglAttr, NMToken javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}

	// nothing implicit to float
	// nothing implicit to small float
	// nothing implicit to tinyint -- could have setMaxLen validation
	// nothing implicit to smallint -- could have setMaxLen validation
	// nothing implicit to int -- could have setMaxLen validation
	// nothing implicit to bigint -- could have setMaxLen validation
		
	// time -- javartime
	public static void assign(int index, com.ibm.javart.v6.JavartTime eglAttr, Time javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// A Time converts to a Calendar and defers to the JavartTime Calendar overload, which
		// already updates the null flag for a non-null value; the check below covers the null
		// case.
		if (javaAttr != null)
			JavaToEglDataConversion.assign( index, eglAttr, javaAttr.getAsCalendar(), isNullable );
		else
			eglAttr.setContentInitial();
		
		// For a non-null value this passes the same false flag a second time, so the outcome
		// matches calling the Calendar overload alone.
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}
	
	// date -- javartdate
	public static void assign(int index, com.ibm.javart.v6.JavartDate eglAttr, Date javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// java.util.Date is handed straight to the date item's own assign; no Calendar conversion
		// happens in this overload.
		if (javaAttr != null)
			eglAttr.assign( index, javaAttr);
		else
			eglAttr.setContentInitial();
		
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}
	
	public static void assign(int index, com.ibm.javart.v6.JavartString eglAttr, Duration javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// A duration kept as text takes its toString form; an Interval target uses the overload
		// below instead.
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}
	
	public static void assign(int index, com.ibm.javart.v6.Interval eglAttr, Duration javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// Unlike the text route, an empty duration text is not handed to the interval; it leaves
		// the item at initial content, and only a null source marks the item null.
		if (javaAttr != null && javaAttr.toString().length() > 0)
			eglAttr.assign( index, javaAttr.toString());
		else
			eglAttr.setContentInitial();
		
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}
	
	public static void assign(int index, com.ibm.javart.v6.ChaItem eglAttr, Duration javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable );
	}

	// nothing implicit to timestamp
	
	// anyuri
	// nothing implicit to binary
	public static void assign(int index, com.ibm.javart.v6.JavartString eglAttr, URI javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}
	
	public static void assign(int index, com.ibm.javart.v6.ChaItem eglAttr, URI javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		JavaToEglDataConversion.assignFromString( index, eglAttr, javaAttr, isNullable);
	}

	// java.net.URI
	public static void assign(int index, com.ibm.javart.v6.JavartString eglAttr, java.net.URI javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// toASCIIString percent-encodes characters outside ASCII, so a path containing é is stored
		// as %C3%A9; the web-service URI overloads above use plain toString instead.
		if( javaAttr != null )
			eglAttr.assign(index,javaAttr.toASCIIString());
		else
			eglAttr.setContentInitial();
		
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}

	public static void assign(int index, com.ibm.javart.v6.ChaItem eglAttr, java.net.URI javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// Same ASCII form as the JavartString overload, so both item kinds receive identical text
		// for the same URI.
		if( javaAttr != null )
			eglAttr.assign(index,javaAttr.toASCIIString());
		else
			eglAttr.setContentInitial();
		
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}

	// QName as its string form, since there's no binary representation
	public static void assign(int index, com.ibm.javart.v6.JavartString eglAttr, QName javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// QName.toString gives the local part alone when the namespace is empty and
		// {namespaceURI}localPart otherwise, so a QName with namespace urn:a and local part item
		// is stored as {urn:a}item.
		if( javaAttr != null )
			eglAttr.assign(index, javaAttr.toString());
		else
			eglAttr.setContentInitial();
			
		if (isNullable) eglAttr.setNull(index, javaAttr == null);		
	}
		
	public static void assign(int index, com.ibm.javart.v6.ChaItem eglAttr, QName javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// Same text form as above; QName.toString leaves out the prefix, so no prefix is stored.
		if( javaAttr != null )
			eglAttr.assign(index,javaAttr.toString());
		else
			eglAttr.setContentInitial();
		
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}
	
	public static void assign(int index, com.ibm.javart.v6.JavartDataItem eglAttr, String javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// Handles plain Java strings for any data item whose assign accepts a String; Interval
		// targets go to the Interval overload below.
		if( javaAttr != null )
			eglAttr.assign( index, javaAttr );
		else
			eglAttr.setContentInitial();
		
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}
	
	public static void assign(int index, com.ibm.javart.v6.Interval eglAttr, String javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// Unlike the Duration to Interval overload, an empty string is passed on to the interval's
		// assign rather than resetting the item.
		if( javaAttr != null )
			eglAttr.assign( index, javaAttr );
		else
			eglAttr.setContentInitial();
		
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}
	
	public static void assign(int index, com.ibm.javart.v6.JavartTime eglAttr, java.util.Calendar javaAttr, boolean isNullable )
	throws com.ibm.javart.v6.JavartException 
	{
		// Calendar sources reach time, timestamp and date items through these three overloads; the
		// reading of calendar fields happens inside each item's assign.
		if( javaAttr != null )
			eglAttr.assign( index, javaAttr );
		else
			eglAttr.setContentInitial();
		
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}
	
	public static void assign(int index, com.ibm.javart.v6.JavartTimestamp eglAttr, java.util.Calendar javaAttr, boolean isNullable )
	throws com.ibm.javart.v6.JavartException 
	{
		if( javaAttr != null )
			eglAttr.assign( index, javaAttr );
		else
			eglAttr.setContentInitial();
		
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}
	public static void assign(int index, com.ibm.javart.v6.JavartDate eglAttr, java.util.Calendar javaAttr, boolean isNullable )
	throws com.ibm.javart.v6.JavartException 
	{
		if( javaAttr != null )
			eglAttr.assign( index, javaAttr );
		else
			eglAttr.setContentInitial();
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}
	

	// no isNullable check needed on these assign methods
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, boolean javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// A primitive boolean cannot be null, so the content is always assigned, and a nullable
		// item always has its null mark cleared.
		eglAttr.assign( index, javaAttr );
		// This clear uses the setNull form without an index, unlike the boxed overloads, which
		// pass the index.
		if (isNullable) eglAttr.setNull(false);
	} 
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, Boolean javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// For a boxed Boolean, null resets the numeric item instead of assigning any boolean
		// value.
		if( javaAttr != null )
			eglAttr.assign( index, javaAttr.booleanValue() );
		else
			eglAttr.setContentInitial();
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}
	
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, int javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		eglAttr.assign( index, javaAttr );
		if (isNullable) eglAttr.setNull(false);
	} 
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, Integer javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// Each boxed numeric overload unboxes only after the null check, so a null Integer never
		// reaches intValue and cannot throw NullPointerException here.
		if( javaAttr != null )
			eglAttr.assign( index, javaAttr.intValue() );
		else
			eglAttr.setContentInitial();
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}

	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, short javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		eglAttr.assign( index, javaAttr );
		if (isNullable) eglAttr.setNull(false);
	} 
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, Short javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		if( javaAttr != null )
			eglAttr.assign( index, javaAttr.shortValue() );
		else
			eglAttr.setContentInitial();
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}
	
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, long javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		eglAttr.assign( index, javaAttr );
		if (isNullable) eglAttr.setNull(false);
	} 
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, Long javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		if( javaAttr != null )
			eglAttr.assign( index, javaAttr.longValue() );
		else
			eglAttr.setContentInitial();
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, float javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		eglAttr.assign( index, javaAttr );
		if (isNullable) eglAttr.setNull(false);
	} 
	
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, Float javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		if( javaAttr != null )
			eglAttr.assign( index, javaAttr.floatValue() );
		else
			eglAttr.setContentInitial();
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}
	
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, double javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		eglAttr.assign( index, javaAttr );
		if (isNullable) eglAttr.setNull(false);
	} 

	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, Double javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		if( javaAttr != null )
			eglAttr.assign( index, javaAttr.doubleValue() );
		else
			eglAttr.setContentInitial();
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}
	
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, BigDecimal javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// BigDecimal and BigInteger are passed whole to the item, with no conversion through
		// double, so no precision is dropped before the item's assign.
		if( javaAttr != null )
			eglAttr.assign( index, javaAttr );
		else
			eglAttr.setContentInitial();
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	} 
	
	public static void assign(int index, com.ibm.javart.v6.NumericItem eglAttr, BigInteger javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		if( javaAttr != null )
			eglAttr.assign( index, javaAttr );
		else
			eglAttr.setContentInitial();		
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	} 
	
	public static void assign(int index, com.ibm.javart.v6.Hex eglAttr, short javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// A short is assigned to the hex item through its assign, while byte sources below go
		// through setFromBytes.
		eglAttr.assign( index, javaAttr );
		
		if (isNullable) eglAttr.setNull(false);
	} 
	public static void assign(int index, com.ibm.javart.v6.Hex eglAttr, Short javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		if( javaAttr != null )
			eglAttr.assign( index, javaAttr.shortValue() );
		else
			eglAttr.setContentInitial();	
		
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}
	
	public static void assign(int index, com.ibm.javart.v6.Hex eglAttr, byte javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		// The single byte is wrapped in a one-element array because the hex item loads bytes with
		// setFromBytes; offset 0 starts at that byte, and index is not passed to that call.
		byte[] arr = new byte[1];
		arr[0] = javaAttr;

		eglAttr.setFromBytes( arr, 0 );

		if (isNullable) eglAttr.setNull(false);
	} 
	
	public static void assign(int index, com.ibm.javart.v6.Hex eglAttr, Byte javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		if( javaAttr != null )
		{
			byte[] arr = new byte[1];
			arr[0] = javaAttr.byteValue();
			
			eglAttr.setFromBytes( arr, 0 );
		}
		else
		{
			// A null Byte loads an empty array rather than calling setContentInitial, so hex
			// content for byte sources is always set through setFromBytes.
			byte[] arr = new byte[0];
			eglAttr.setFromBytes( arr, 0 );
		}
		
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}

	public static void assign(int index, com.ibm.javart.v6.Hex eglAttr, byte[] javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{
		if( javaAttr != null )
		{
			// The caller's array is handed to setFromBytes starting at offset 0; an empty array
			// gives the same content as a null source, and only the null flag tells them apart.
			eglAttr.setFromBytes( javaAttr, 0 );
		}
		else
		{
			byte[] arr = new byte[0];
			eglAttr.setFromBytes( arr, 0 );
		}
		
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}
	
	public static void assign(int index, com.ibm.javart.v6.Hex eglAttr, Byte[] javaAttr, boolean isNullable )
		throws com.ibm.javart.v6.JavartException 
	{	
		if( javaAttr != null )
		{
			// Each element is unboxed into a primitive array of the same length. A null element
			// makes byteValue throw NullPointerException before any content is set; for example,
			// {1, null} fails at element 1.
			byte[] arr = new byte[javaAttr.length];
			
			for(int i = 0; i < javaAttr.length; i++)
				arr[i] = javaAttr[i].byteValue();
				
			eglAttr.setFromBytes( arr, 0 );
		}
		else
		{
			byte[] arr = new byte[0];
			eglAttr.setFromBytes( arr, 0 );
		}

		// The null flag uses the index here, while the primitive byte overload clears it without
		// one.
		if (isNullable) eglAttr.setNull(index, javaAttr == null);
	}
	
}
