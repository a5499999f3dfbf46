/*
 * Wraps the five CSO parameters of a close request and converts them to and from Java ints. The
 * constructor checks the count and the sizes first. It then decodes the connection handle, object
 * handle and close options from slots 0 to 2. The caller sets completionCode and reasonCode and
 * then calls updateCSOParameters to write them into slots 3 and 4. Any non-Javart failure becomes
 * a VGJ0062E JavartMQException carrying the function name and the cause's message.
 */
package com.ibm.javart.v6.mq;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartMQException;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOParameter;

/**
* This class deals with parsing the MQCLOS parameters 
* and filling up the CSO parameters.
*/

public class MQCloseParameters 
{
	public int connectionHandle = -1;
	public int objectHandle = -1;
	public int closeOptions = 0;
	/**
	 * These are outputs only; the constructor never reads them from the parameters.
	 */
	public int completionCode = 0;
	public int reasonCode = 0;

	/**
	 * Byte-order code passed to every getBytes, setFromBytes and CSOIntConverter call, so reads
	 * and writes use the same layout.
	 */
	private static final int _localByteOrder = 3;
	public CSOParameter[] parameters = null;
	private static final String function = "ELAQCLOS";
	
	public MQCloseParameters(CSOParameter[] newParameters, App app) throws JavartException
	{
		try
		{
			parameters = newParameters;		
			// Runs before decoding, so parameters[0..2] are known to exist and to hold exactly 4
			// bytes each.
			validateParameters(parameters, app);
			connectionHandle = CSOIntConverter.intFrom4Bytes(parameters[0].getBytes(_localByteOrder), 0, _localByteOrder);
			objectHandle = CSOIntConverter.intFrom4Bytes(parameters[1].getBytes(_localByteOrder), 0, _localByteOrder);
			closeOptions = CSOIntConverter.intFrom4Bytes(parameters[2].getBytes(_localByteOrder), 0, _localByteOrder);
		}
		catch (JavartException vgje) //re-throw VG exceptions
		{
			// Rethrown unchanged so that VGJ0056E and VGJ0062E from validation keep their own
			// inserts instead of being wrapped again.
			throw vgje;
		}
		catch (Exception e)
		{
			Object[] subs = {function, e.getMessage()};
			throw new JavartMQException(app.getRunUnit(), "VGJ0062E", subs, e);
		}
	}
	
	/**
	 * Writes back only the two result codes; handles and options in slots 0 to 2 are left as
	 * received.
	 */
	public void updateCSOParameters() throws Exception
	{
		byte[] completionCodeBytes = new byte[4];
		CSOIntConverter.get4Bytes(completionCode, _localByteOrder, completionCodeBytes, 0);
		parameters[3].setFromBytes(completionCodeBytes, _localByteOrder);

		byte[] reasonCodeBytes = new byte[4];
		CSOIntConverter.get4Bytes(reasonCode, _localByteOrder, reasonCodeBytes, 0);
		parameters[4].setFromBytes(reasonCodeBytes, _localByteOrder);
	}
	
	//The parameters without the "MQ" transaction code: ~MQCLOS("CONNECTION HANDLE", "OBJECT HANDLE", "CLOSE OPTIONS",
	//"COMPLETION CODE", "REASON CODE")
	private static void validateParameters(CSOParameter[] parameters, App app) throws JavartException
	{
		// A wrong count gives VGJ0056E with expected and actual counts, for example {ELAQCLOS,
		// "5", 4} for four parameters.
		if (parameters.length != 5)
		{
			Object[] subs = {function,"5", new Integer(parameters.length)};
			throw new JavartMQException(app.getRunUnit(), "VGJ0056E", subs);
		}

		//validate all the parameters as 4 byte integers
		try
		{
			// The second insert is empty because a size mismatch has no exception message to
			// report.
			Object[] subs = {function,""};
			if (
					(parameters[0].getBytes(_localByteOrder).length != 4)
					|| 
					(parameters[1].getBytes(_localByteOrder).length != 4)
					||
					(parameters[2].getBytes(_localByteOrder).length != 4)	
					|| 
					(parameters[3].getBytes(_localByteOrder).length != 4)
					|| 
					(parameters[4].getBytes(_localByteOrder).length != 4)
				)
			{
				throw new JavartMQException(app.getRunUnit(), "VGJ0062E", subs);				
			}
		}
		catch (JavartMQException mqe)
		{
			// Keeps the size-mismatch error from reaching the generic handler below and being
			// wrapped again.
			throw mqe;
		}
		catch (Exception e)
		{
	        Object[] subs = {function, e.getMessage()};
	        throw new JavartMQException(app.getRunUnit(), "VGJ0062E", subs, e);
		}
	}

}
