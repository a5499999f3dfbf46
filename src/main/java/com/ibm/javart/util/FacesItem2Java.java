/*
 * Converts the runtime's Value items and dynamic arrays into the boxed Java objects, byte arrays,
 * calendars and arrays that a JSF page binds to. Each single-value method first maps a Java null,
 * or an item whose isNull is set, to null. It then converts through the matching ConvertTo
 * operation or the item's own getValue, and wraps any exception in a PageBeanException so callers
 * handle one type. Float, Double and Date are built on asBigDecimal and asCalendar, and each array
 * method converts element by element through the single-value method of its type. The class holds
 * no state.
 */
package com.ibm.javart.util;

import com.ibm.javart.BooleanValue;
import com.ibm.javart.Container;
import com.ibm.javart.DateValue;
import com.ibm.javart.HexValue;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.BooleanArray;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.operations.ConvertToBigDecimal;
import com.ibm.javart.operations.ConvertToInt;
import com.ibm.javart.operations.ConvertToLong;
import com.ibm.javart.operations.ConvertToShort;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.resources.PageBeanException;
import com.ibm.javart.resources.Program;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * Gives the values of a page's items to the page (JSF) as Java objects: the
 * reverse of Java2FacesItem.  A null item gives null; an item whose value
 * cannot be converted gives a PageBeanException.
 */
public class FacesItem2Java
{
	public static String asString( Program parent, Value value ) throws PageBeanException
	{
		// Catching Exception rather than a narrower type also turns runtime exceptions thrown by
		// the conversion into PageBeanException.
		try
		{
			// Both a missing item and an item set to null give null to the page, not an empty or
			// default text.
			return value == null || value.isNull() ? null : ConvertToString.run( parent, value );
		}
		catch ( Exception ex )
		{
			throw new PageBeanException( ex );
		}
	}

	public static Short asShort( Program parent, Value value ) throws PageBeanException
	{
		try
		{
			return value == null || value.isNull() ? null : Short.valueOf( ConvertToShort.run( parent, value ) );
		}
		catch ( Exception ex )
		{
			throw new PageBeanException( ex );
		}
	}

	public static Integer asInteger( Program parent, Value value ) throws PageBeanException
	{
		try
		{
			return value == null || value.isNull() ? null : Integer.valueOf( ConvertToInt.run( parent, value ) );
		}
		catch ( Exception ex )
		{
			throw new PageBeanException( ex );
		}
	}

	public static Long asLong( Program parent, Value value ) throws PageBeanException
	{
		try
		{
			return value == null || value.isNull() ? null : Long.valueOf( ConvertToLong.run( parent, value ) );
		}
		catch ( Exception ex )
		{
			throw new PageBeanException( ex );
		}
	}

	public static BigDecimal asBigDecimal( Program parent, Value value ) throws PageBeanException
	{
		try
		{
			return value == null || value.isNull() ? null : ConvertToBigDecimal.run( parent, value );
		}
		catch ( Exception ex )
		{
			throw new PageBeanException( ex );
		}
	}

	public static Float asFloat( Program parent, Value value ) throws PageBeanException
	{
		// Going through asBigDecimal keeps that method's null and failure rules; floatValue then
		// rounds to the nearest float, so 0.1 becomes 0.100000001490116..., and a magnitude beyond
		// the float range becomes infinity.
		BigDecimal d = asBigDecimal( parent, value );
		return d == null ? null : Float.valueOf( d.floatValue() );
	}

	public static Double asDouble( Program parent, Value value ) throws PageBeanException
	{
		BigDecimal d = asBigDecimal( parent, value );
		// As for Float, but doubleValue keeps only about 16 significant digits, so further digits
		// of a long decimal are lost.
		return d == null ? null : Double.valueOf( d.doubleValue() );
	}

	/**
	 * A boolean item gives its value; a number gives true unless it is 0; a
	 * text gives true for Y, YES or TRUE.
	 */
	public static Boolean asBoolean( Program parent, Value value ) throws PageBeanException
	{
		// There is no catch here: a failure inside asString already arrives as a
		// PageBeanException, and a failed number parse is caught below.
		if ( value == null || value.isNull() )
		{
			return null;
		}
		if ( value instanceof BooleanValue )
		{
			return Boolean.valueOf( ((BooleanValue)value).getValue() );
		}
		// Null items returned above, so a non-null item is converted here; trimming lets a value
		// padded with blanks, such as "1   ", still parse as a number.
		String text = asString( parent, value ).trim();
		try
		{
			// Text that parses as a number decides by its sign: "0" and "0.00" give false, while
			// "-3" and "0.5" give true.
			return Boolean.valueOf( new BigDecimal( text ).signum() != 0 );
		}
		catch ( NumberFormatException ex )
		{
			// Text that is no number is compared without regard to case, so "yes" and "True" give
			// true and "N" or "abc" give false.
			return Boolean.valueOf( text.equalsIgnoreCase( "Y" ) || text.equalsIgnoreCase( "YES" )
				|| text.equalsIgnoreCase( "TRUE" ) );
		}
	}

	public static byte[] asBytes( Program parent, Value value ) throws PageBeanException
	{
		if ( value == null || value.isNull() )
		{
			return null;
		}
		if ( value instanceof HexValue )
		{
			return ((HexValue)value).getValue();
		}
		// Any other item is converted to text and encoded with the platform's default charset, so
		// the bytes for the same text can differ between systems.
		return asString( parent, value ).getBytes();
	}

	public static Calendar asCalendar( Program parent, Value value ) throws PageBeanException
	{
		try
		{
			if ( value == null || value.isNull() )
			{
				return null;
			}
			if ( value instanceof DateValue )
			{
				// The clone gives the page its own Calendar, so changing it does not change the
				// Calendar object that getValue returned.
				return (Calendar)((DateValue)value).getValue( parent ).clone();
			}
			if ( value instanceof TimestampValue )
			{
				// Only the calendar of the TimestampData is used; its separate microseconds field
				// is not carried into the result.
				return (Calendar)((TimestampValue)value).getValue( parent ).calendar.clone();
			}
			if ( value instanceof TimeValue )
			{
				// The time item's milliseconds are taken as an instant counted from the epoch, so
				// the calendar's date part comes from them too; in a zone with no offset, 3600000
				// gives 01:00 on the first of January 1970.
				Calendar calendar = DateTimeUtil.getBaseCalendar();
				calendar.setTimeInMillis( ((TimeValue)value).getValue( parent ) );
				return calendar;
			}
		}
		catch ( Exception ex )
		{
			throw new PageBeanException( ex );
		}
		// Reached only for a non-null item of none of the three kinds; it is thrown outside the
		// try, so it is not wrapped a second time.
		throw new PageBeanException( JavartUtil.getName( value ) + " is not a date, time or timestamp" );
	}

	public static Date asDate( Program parent, Value value ) throws PageBeanException
	{
		Calendar calendar = asCalendar( parent, value );
		return calendar == null ? null : calendar.getTime();
	}

	/**
	 * A record is given to the page as it is.
	 */
	public static Container asContainer( Program parent, Container container ) throws PageBeanException
	{
		return container;
	}

	/**
	 * The records of an array, in a Java array of the given type.
	 */
	public static Container[] asContainer( Program parent, ContainerArray array, Class arrayType ) throws PageBeanException
	{
		// arrayType must be an array class whose component is Container or a subtype; the new
		// array has that exact class and the runtime array's size.
		Container[] result = (Container[])Array.newInstance( arrayType.getComponentType(), array.size() );
		for ( int i = 0; i < result.length; i++ )
		{
			// The elements are the array's own record objects, so the page and the program share
			// them.
			result[ i ] = (Container)array.get( i );
		}
		return result;
	}

	/* ---- arrays: one Java value an element ---- */

	/**
	 * One element, at the index Java2FacesItem sets it with.
	 */
	public static String asString( Program parent, DynamicArray array, int index ) throws PageBeanException
	{
		return asString( parent, (Value)array.get( index ) );
	}

	public static String[] asString( Program parent, DynamicArray array ) throws PageBeanException
	{
		// Each array method sizes its result from array.size() and fills it through the
		// single-value method, so a null element gives a null entry, and the first element that
		// fails stops the loop with its PageBeanException instead of returning part of an array.
		String[] result = new String[ array.size() ];
		for ( int i = 0; i < result.length; i++ )
		{
			result[ i ] = asString( parent, (Value)array.get( i ) );
		}
		return result;
	}

	public static Short[] asShort( Program parent, DynamicArray array ) throws PageBeanException
	{
		Short[] result = new Short[ array.size() ];
		for ( int i = 0; i < result.length; i++ )
		{
			result[ i ] = asShort( parent, (Value)array.get( i ) );
		}
		return result;
	}

	public static Integer[] asInteger( Program parent, DynamicArray array ) throws PageBeanException
	{
		Integer[] result = new Integer[ array.size() ];
		for ( int i = 0; i < result.length; i++ )
		{
			result[ i ] = asInteger( parent, (Value)array.get( i ) );
		}
		return result;
	}

	public static Long[] asLong( Program parent, DynamicArray array ) throws PageBeanException
	{
		Long[] result = new Long[ array.size() ];
		for ( int i = 0; i < result.length; i++ )
		{
			result[ i ] = asLong( parent, (Value)array.get( i ) );
		}
		return result;
	}

	public static BigDecimal[] asBigDecimal( Program parent, DynamicArray array ) throws PageBeanException
	{
		BigDecimal[] result = new BigDecimal[ array.size() ];
		for ( int i = 0; i < result.length; i++ )
		{
			result[ i ] = asBigDecimal( parent, (Value)array.get( i ) );
		}
		return result;
	}

	public static Float[] asFloat( Program parent, DynamicArray array ) throws PageBeanException
	{
		Float[] result = new Float[ array.size() ];
		for ( int i = 0; i < result.length; i++ )
		{
			result[ i ] = asFloat( parent, (Value)array.get( i ) );
		}
		return result;
	}

	public static Double[] asDouble( Program parent, DynamicArray array ) throws PageBeanException
	{
		Double[] result = new Double[ array.size() ];
		for ( int i = 0; i < result.length; i++ )
		{
			result[ i ] = asDouble( parent, (Value)array.get( i ) );
		}
		return result;
	}

	public static Boolean[] asBoolean( Program parent, DynamicArray array ) throws PageBeanException
	{
		Boolean[] result = new Boolean[ array.size() ];
		for ( int i = 0; i < result.length; i++ )
		{
			result[ i ] = asBoolean( parent, (Value)array.get( i ) );
		}
		return result;
	}

	public static Boolean[] asBoolean( Program parent, BooleanArray array ) throws PageBeanException
	{
		// Handled as a DynamicArray, so each boolean element follows the same rules as asBoolean
		// for one value.
		return asBoolean( parent, (DynamicArray)array );
	}

	public static byte[][] asBytes( Program parent, HexArray array ) throws PageBeanException
	{
		// Only the outer dimension is allocated here; each row is the array asBytes returns for
		// that element, or null for a null element.
		byte[][] result = new byte[ array.size() ][];
		for ( int i = 0; i < result.length; i++ )
		{
			result[ i ] = asBytes( parent, (Value)array.get( i ) );
		}
		return result;
	}

	public static Calendar[] asCalendar( Program parent, DynamicArray array ) throws PageBeanException
	{
		Calendar[] result = new Calendar[ array.size() ];
		for ( int i = 0; i < result.length; i++ )
		{
			// One element that is not a date, time or timestamp makes the whole array conversion
			// fail.
			result[ i ] = asCalendar( parent, (Value)array.get( i ) );
		}
		return result;
	}

	public static Date[] asDate( Program parent, DynamicArray array ) throws PageBeanException
	{
		Date[] result = new Date[ array.size() ];
		for ( int i = 0; i < result.length; i++ )
		{
			result[ i ] = asDate( parent, (Value)array.get( i ) );
		}
		return result;
	}
}
