/*
 * Converts values in both directions between EGL runtime values and plain Java objects.
 * eglToJavaType switches on the value's type code, casts the value to the matching runtime class
 * and hands it to an Egl2Java conversion; intervals, BLOBs and CLOBs are handled separately.
 * javaToEglType tests the Java object's class in a fixed order and hands it to the matching
 * Java2Egl conversion, or for a byte array assigns it into a BLOB item. Both methods return null
 * for a null input and report anything they cannot convert as an EGL1725E or EGL1738E runtime
 * exception through EzeBirtReport.
 */
package egl.report.birt;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.BlobItem;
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
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.Value;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.Egl2Java;
import com.ibm.javart.operations.Java2Egl;
import com.ibm.javart.ref.ClobRef;
import com.ibm.javart.resources.Program;

import egl.io.sql.LobLib_Lib;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Contains methods for converting data types to egl from java 
 * 
 *
 */
public class TypeConverter
{
	/**
	 *  Converts an egl data object to a Java data object
	 * @param program The EGL program
	 * @param item A primitive data Item object
	 * @return Java object
	 * @throws com.ibm.javart.JavartException
	 */
	public static Object eglToJavaType(Program program, Value item) throws JavartException
	{
		// returns Java equivalents of EGL primitive data types
		
		Object ret = null;
		
		// A null status of -1 marks an EGL null, which becomes a Java null before the type code is
		// looked at, so no conversion runs for it.
		if (item.getNullStatus() == -1)
		{
			// return null if the value is null
			return ret;
		}
				
		// Only the type code chooses the cast. If the code disagrees with the object's real class,
		// the cast throws ClassCastException rather than a JavartException. Codes 1 and 22 share
		// the string conversion.
		switch(item.getValueType())
		{
			case 1:
			case 22:
				ret = Egl2Java.dim0$run(program, (StringValue)item);
				break;
				
			case 2:
				ret = Egl2Java.dim0$run(program, (CharValue)item);
				break;
				
			case 3:
				ret = Egl2Java.dim0$run(program, (MbcharValue)item);
				break;
				
			case 4:
				ret = Egl2Java.dim0$run(program, (DbcharValue)item);
				break;
				
			case 5:
				ret = Egl2Java.dim0$run(program, (UnicodeValue)item, program);
				break;
				
			case 6:
				ret = Egl2Java.dim0$run(program, (HexValue)item);
				break;
				
			case 7:
				ret = Egl2Java.dim0$run(program, (SmallintValue)item);
				break;
				
			case 8:
				ret = Egl2Java.dim0$run(program, (IntValue)item);
				break;
				
			case 9:
				ret = Egl2Java.dim0$run(program, (BigintValue)item);
				break;
				
			case 11:
				ret = Egl2Java.dim0$run(program, (FloatValue)item);
				break;
				
			case 12:
				ret = Egl2Java.dim0$run(program, (SmallfloatValue)item);
				break;
				
			case 10:
				ret = Egl2Java.dim0$run(program, (BinDecValue)item);
				break;
				
			case 13:
				ret = Egl2Java.dim0$run(program, (SmallNumericValue)item);
				break;
				
			case 14:
				ret = Egl2Java.dim0$run(program, (NumericValue)item);
				break;
				
			case 16:
				ret = Egl2Java.dim0$run(program, (NumericDecValue)item);
				break;
				
			case 15:
				ret = Egl2Java.dim0$run(program, (BigNumericValue)item);
				break;
				
			// An interval is first assigned into a temporary string item and then converted as a
			// string, so the caller receives its text form rather than a numeric object.
			case 23:
				// use an intermediate string item to store the month interval
				StringItem monthString = new StringItem("tmpStr",-1, "?S;");
				Assign.run(program, monthString, (MonthIntervalValue)item);
				ret = Egl2Java.dim0$run(program, monthString);
				break;
				
			case 24:
				// use an intermediate string item to store the day-time interval
				StringItem secondString = new StringItem("tmpStr",-1, "?S;");
				Assign.run(program, secondString, (SecondIntervalValue)item);
				ret = Egl2Java.dim0$run(program, secondString);		
				break;
				
			case 17:
				ret = Egl2Java.dim0$run(program, (DateValue)item);
				break;
				
			case 18:
				ret = Egl2Java.dim0$run(program, (TimeValue)item);
				break;
				
			case 19:
				ret = Egl2Java.dim0$run(program, (TimestampValue)item);
				break;
				
			// The BLOB's contents are returned as a byte array. An IOException while reading them
			// becomes the EGL1725E error naming the value's class.
			case 20:
				try
				{
					ret = ((BlobValue)item).getValue().getBytes();
				}
				catch (IOException ex)
				{
					EzeBirtReport.throwJavartException(program, "EGL1725E", 
						new String[] {item.getClass().getName()});
				}
				break;
				
			case 21:

				try
				{
					// The CLOB's text is read through the LobLib library loaded from the program's
					// run unit, with the value wrapped in a ClobRef. Any exception on the way,
					// including a failed load or cast of the library, becomes EGL1725E.
					LobLib_Lib ll = 
						(LobLib_Lib) program._runUnit().loadLibrary(
							"egl.io.sql.LobLib_Lib");
					ret = ll.getStrFromClob(
						program, new ClobRef("clobArr", (ClobValue) item)).getValue();
				}
				catch (Exception ex)
				{
					EzeBirtReport.throwJavartException(program, "EGL1725E", 
						new String[] {item.getClass().getName()});
				}
				break;
				
			case 25:
				ret = Egl2Java.dim0$run(program, (BooleanValue)item);
				break;
				
			// Every code from 1 to 25 has a case above, so only codes outside that range reach
			// this error.
			default:
				EzeBirtReport.throwJavartException(program, "EGL1725E", 
					new String[] {item.getClass().getName()});
		}
		
		return ret;
	}
	
	/**
	 *  Converts a Java data object to an EGL data object
	 * @param program The EGL program
	 * @param item A Java data object
	 * @return An egl version of the java object
	 * @throws com.ibm.javart.JavartException
	 */
	public static Object javaToEglType(Program program, Object item) throws JavartException
	{
		Object result = null;
		
		// A null Java object maps to null with no EGL value created.
		if( item == null)
		{
			return result;	
		}
		else if(item instanceof String)
		{
			result = Java2Egl.dim0string(program, (String)item);	
		}
		else if(item instanceof Character)
		{
			result = Java2Egl.dim0char(program, (Character)item);	
		}
		else if(item instanceof Byte)
		{
			result = Java2Egl.dim0byte(program, (Byte)item);			
		}
		else if(item instanceof Boolean)
		{
			result = Java2Egl.dim0boolean(program, (Boolean)item);					
		}
		else if(item instanceof Short)
		{
			result = Java2Egl.dim0short(program, (Short)item);		
		}
		else if(item instanceof Integer)
		{
			result = Java2Egl.dim0int(program, (Integer)item);						
		}
		else if(item instanceof Long)
		{
			result = Java2Egl.dim0long(program, (Long)item);					
		}
		else if(item instanceof BigDecimal)
		{
			result = Java2Egl.dim0bigDecimal(program, (BigDecimal)item);						
		}
		else if(item instanceof BigInteger)
		{
			result = Java2Egl.dim0bigInteger(program, (BigInteger)item);					
		}
		else if(item instanceof Float)
		{
			result = Java2Egl.dim0float(program, (Float)item);					
		}
		else if(item instanceof Double)
		{
			result = Java2Egl.dim0double(program, (Double)item);						
		}
		else if(item instanceof Time)
		{
			// java.sql.Time and java.sql.Timestamp both extend java.util.Date, so they must be
			// tested before the Date branch. Moving the Date test above them would send them to
			// dim0date instead.
			result = Java2Egl.dim0time(program, (Time)item);					
		}
		else if(item instanceof Timestamp)
		{
			result = Java2Egl.dim0timestamp(program, (Timestamp)item);				
		}
		else if(item instanceof Date)
		{
			result = Java2Egl.dim0date(program, (Date)item);			
		}
		else if(item instanceof byte[])
		{
			// A byte array is assigned into a fresh BLOB item, and the value returned by that
			// assignment is the result.
			BlobItem blob = new BlobItem("imageBlob", -1, "W;");
			result = Assign.run(program, blob,(byte[])item);
		}
		else
		{
			// Any class not matched above is reported as EGL1738E, with its class name.
			EzeBirtReport.throwJavartException(program, "EGL1738E", 
				new String[] {item.getClass().getName()});
			result = item;
		}		
		
		return result;
	}	
}
