/*
 * Wraps the four CSO parameters of a connect request. The constructor validates them and then
 * reads a 48-byte queue manager name from slot 0 as a String. Unlike the other calls, the
 * connection handle here is an output. The caller sets connectionHandle, completionCode and
 * reasonCode, then calls updateCSOParameters to write them into slots 1 to 3 as 4-byte ints. Other
 * exceptions become VGJ0062E with the function name.
 */
package com.ibm.javart.v6.mq;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartMQException;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOParameter;
import com.ibm.javart.v6.cso.CSOStrConverter;

/**
* This class deals with parsing the MQCONN parameters 
* and filling up the CSO parameters.
*/

public class MQConnectionParameters 
{
	public CSOParameter[] parameters = null;
	/**
	 * Stays -1 unless the caller assigns it, and that value is what updateCSOParameters sends
	 * back.
	 */
	public int connectionHandle = -1;
	public int completionCode = 0;
	public int reasonCode = 0;	

	private static final int _localByteOrder = 3;
	public String queueManagerName = "";
	private static final String function = "ELAQCONN";
	
	public MQConnectionParameters(CSOParameter[] newParameters, App app) throws JavartException
	{
		try
		{
			parameters = newParameters;		
			validateParameters(parameters, app);
			// Decoding happens only after validation, so slot 0 is known to hold exactly 48 bytes.
			queueManagerName = CSOStrConverter.toString(parameters[0].getBytes(_localByteOrder), "NO CONVERT");
		}
		catch (JavartException vgje) //re-throw VG exceptions
		{
			// VGJ0056E and VGJ0062E from validation are passed on as they are.
			throw vgje;
		}
		catch (Exception e)
		{
			Object[] subs = {function, e.getMessage()};
			throw new JavartMQException(app.getRunUnit(), "VGJ0062E", subs, e);
		}
	}
	
	/**
	 * Every output slot is overwritten on each call, so any field the caller did not set sends its
	 * initial value.
	 */
	public void updateCSOParameters() throws Exception
	{
		byte[] connectionHandleBytes = new byte[4];
		CSOIntConverter.get4Bytes(connectionHandle, _localByteOrder, connectionHandleBytes, 0);
		parameters[1].setFromBytes(connectionHandleBytes, _localByteOrder);
		
		byte[] completionCodeBytes = new byte[4];
		CSOIntConverter.get4Bytes(completionCode, _localByteOrder, completionCodeBytes, 0);
		parameters[2].setFromBytes(completionCodeBytes, _localByteOrder);

		byte[] reasonCodeBytes = new byte[4];
		CSOIntConverter.get4Bytes(reasonCode, _localByteOrder, reasonCodeBytes, 0);
		parameters[3].setFromBytes(reasonCodeBytes, _localByteOrder);
	}
	
	//The parameters without the "MQ" transaction code: ~MQCONN("QUEUE MANAGER NAME", "CONNECTION HANDLE", "COMPLETION CODE", "REASON CODE")
	private static void validateParameters(CSOParameter[] parameters, App app) throws JavartException
	{
		if (parameters.length != 4)
		{
			Object[] subs = {function,"4", new Integer(parameters.length)};
			throw new JavartMQException(app.getRunUnit(), "VGJ0056E", subs);
		}
		
		//validate the parameters in regards to number of bytes to be sent, and ensure they match
		try
		{
			Object[] subs = {function,""};
			// The queue manager name must be exactly 48 bytes and each of the three result fields
			// must be 4 bytes.
			if (
					(parameters[0].getBytes(_localByteOrder).length != 48)
					|| 
					(parameters[1].getBytes(_localByteOrder).length != 4)	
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
			// Keeps the size-mismatch error with its empty second insert instead of wrapping it
			// again.
			throw mqe;
		}
		catch (Exception e)
		{
	        Object[] subs = {function, e.getMessage()};
	        throw new JavartMQException(app.getRunUnit(), "VGJ0062E", subs, e);
		}
	}

}
