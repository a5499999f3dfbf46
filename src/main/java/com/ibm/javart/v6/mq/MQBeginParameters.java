package com.ibm.javart.v6.mq;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartMQException;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOParameter;

/**
* This class deals with parsing the MQBEGN parameters 
* and filling up the CSO parameters.
*/

public class MQBeginParameters 
{
	public CSOParameter[] parameters = null;
	public int connectionHandle = -1;
	public int completionCode = 0;
	public int reasonCode = 0;	

	private static final int _localByteOrder = 3;
	private static final String function = "ELAQBGIN";
	
	public MQBeginParameters(CSOParameter[] newParameters, App app) throws JavartException
	{
		try
		{
			parameters = newParameters;		
			validateParameters(parameters, app);
			// Only the connection handle is decoded; the 12-byte begin options are size-checked
			// but not read.
			connectionHandle = CSOIntConverter.intFrom4Bytes(parameters[0].getBytes(_localByteOrder), 0, _localByteOrder);
		}
		catch (JavartException vgje) //re-throw VG exceptions
		{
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
		// Writes back only completion and reason codes, at slots 2 and 3.
		byte[] completionCodeBytes = new byte[4];
		CSOIntConverter.get4Bytes(completionCode, _localByteOrder, completionCodeBytes, 0);
		parameters[2].setFromBytes(completionCodeBytes, _localByteOrder);

		byte[] reasonCodeBytes = new byte[4];
		CSOIntConverter.get4Bytes(reasonCode, _localByteOrder, reasonCodeBytes, 0);
		parameters[3].setFromBytes(reasonCodeBytes, _localByteOrder);
	}
	
	//The parameters without the "MQ" transaction code: ~MQBGIN("CONNECTION HANDLE", "BEGIN OPTIONS", "COMPLETION CODE", "REASON CODE")
	private static void validateParameters(CSOParameter[] parameters, App app) throws JavartException
	{
		// The count is checked first so the fixed indexes in the size check cannot go out of
		// range.
		if (parameters.length != 4)
		{
			Object[] subs = {function,"4", new Integer(parameters.length)};
			throw new JavartMQException(app.getRunUnit(), "VGJ0056E", subs);
		}
		
		//validate the parameters in regards to number of bytes to be sent
		try
		{
			Object[] subs = {function,""};
			 // check if all parameters correspond with MQBGIN(CONNHANDLE, MQBO, COMPLETIONCODE, REASONCODE)
			if (
					(parameters[0].getBytes(_localByteOrder).length != 4)
					|| 
					(parameters[1].getBytes(_localByteOrder).length != 12)
					|| 
					(parameters[2].getBytes(_localByteOrder).length != 4)	
					|| 
					(parameters[3].getBytes(_localByteOrder).length != 4)
				)
			{
				throw new JavartMQException(app.getRunUnit(), "VGJ0062E", subs);				
			}
		}
		catch (JavartMQException mqe)
		{
			// Rethrown unchanged so the specific VGJ0062E is not wrapped again by the generic
			// handler.
			throw mqe;
		}
		catch (Exception e)
		{
	        Object[] subs = {function, e.getMessage()};
	        throw new JavartMQException(app.getRunUnit(), "VGJ0062E", subs, e);
		}
	}

}
