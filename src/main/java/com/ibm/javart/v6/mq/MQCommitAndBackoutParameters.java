/*
 * Wraps the three CSO parameters shared by the commit and backout calls. The constructor checks
 * that there are three 4-byte parameters and then decodes the connection handle from slot 0. The
 * caller fills completionCode and reasonCode and calls updateCSOParameters to write them into
 * slots 1 and 2. The function name is supplied by the caller rather than fixed, so one class
 * serves both requests.
 */
package com.ibm.javart.v6.mq;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartMQException;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOParameter;

/**
* This class deals with parsing the MQBACK/MQCMIT parameters 
* and filling up the CSO parameters.
*/

public class MQCommitAndBackoutParameters 
{
	public CSOParameter[] parameters = null;
	public int connectionHandle = -1;
	public int completionCode = 0;
	public int reasonCode = 0;

	private static final int _localByteOrder = 3;
	
	/**
	 * function is the first insert of every error raised here, so messages show which of the two
	 * requests failed.
	 */
	public MQCommitAndBackoutParameters(CSOParameter[] newParameters, App app, String function) throws JavartException
	{
		try
		{
			parameters = newParameters;		
			validateParameters(parameters, app, function);
			// Safe to index slot 0 only because validation has already confirmed three parameters
			// of 4 bytes.
			connectionHandle = CSOIntConverter.intFrom4Bytes(parameters[0].getBytes(_localByteOrder), 0, _localByteOrder);
		}
		catch (JavartException vgje) //re-throw VG exceptions
		{
			// Validation errors pass through as they are; only other exceptions are turned into
			// VGJ0062E.
			throw vgje;
		}
		catch (Exception e)
		{
			Object[] subs = {function, e.getMessage()};
			throw new JavartMQException(app.getRunUnit(), "VGJ0062E", subs, e);
		}
	}

	public void updateCSOParameters() throws Exception
	{
		byte[] completionCodeBytes = new byte[4];
		CSOIntConverter.get4Bytes(completionCode, _localByteOrder, completionCodeBytes, 0);
		// Completion code goes to slot 1 and reason code to slot 2, matching the order that
		// validation checks.
		parameters[1].setFromBytes(completionCodeBytes, _localByteOrder);

		byte[] reasonCodeBytes = new byte[4];
		CSOIntConverter.get4Bytes(reasonCode, _localByteOrder, reasonCodeBytes, 0);
		parameters[2].setFromBytes(reasonCodeBytes, _localByteOrder);
	}
	
	//The parameters without the "MQ" transaction code: ~MQBACK/~MQCMIT("CONNECTION HANDLE", "COMPLETION CODE", "REASON CODE")
	private static void validateParameters(CSOParameter[] parameters, App app, String function) throws JavartException
	{
		// With two parameters the inserts are {function, "3", 2}, raised as VGJ0056E.
		if (parameters.length != 3)
		{
			Object[] subs = {function,"3", new Integer(parameters.length)};
			throw new JavartMQException(app.getRunUnit(), "VGJ0056E", subs);
		}

		//validate connection handle, completion code and reason code are 4 bytes each
		try
		{
			Object[] subs = {function,""};
			if (
					(parameters[0].getBytes(_localByteOrder).length != 4)
					|| 
					(parameters[1].getBytes(_localByteOrder).length != 4)
					|| 
					(parameters[2].getBytes(_localByteOrder).length != 4)
				)
			{
				throw new JavartMQException(app.getRunUnit(), "VGJ0062E", subs);				
			}
		}
		catch (JavartMQException mqe)
		{
			// Rethrown so the generic catch below does not replace the empty-message insert with a
			// wrapped one.
			throw mqe;
		}
		catch (Exception e)
		{
	        Object[] subs = {function, e.getMessage()};
	        throw new JavartMQException(app.getRunUnit(), "VGJ0062E", subs, e);
		}
	}

}
