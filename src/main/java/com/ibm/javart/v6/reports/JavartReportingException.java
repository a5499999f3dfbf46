package com.ibm.javart.v6.reports;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartPart;
import com.ibm.javart.v6.RunUnit;

/**
 *In case of badly executed reports exceptions of this class will be raised.
 */ 

public class JavartReportingException extends JavartException{

	/**
	* This constructor takes a message that is just returned directly by
	* <code>getMessage</code> without the RunUnit prepending anything to it.
	*/
	public JavartReportingException(String message)
	{
		// The message is kept as given, with no message ID lookup.
		super(message);
	}

	/**
	* Built from textized message supplying the message text and the
	* parms. The JavartPart 'thrower' to assure that if the exception
	* goes uncaught within the program, it is the 'thrower' that decides
	* which Program catches the exception.
	* @param thrower the content element causing the exception.
	* @param messageID the message number of the exception.
	* @param messageParms any parameters to build the message text.
	*/
	public JavartReportingException(JavartPart thrower, String messageID,
	                                 Object[] messageParms)
	{
		// The part passed as thrower decides which program catches the exception if it goes
		// unhandled.
		super(thrower, messageID, messageParms, null);
	}

	/**
	* Build from textized message supplying the message text and the
	* parms. The run unit 'thrower' to assure that if the exception
	* goes uncaught within the program, it is the 'thrower' that decides
	* which Program catches the exception.
	* @param thrower the run unit causing the exception.
	* @param messageID the message number of the exception.
	* @param messageParms any parameters to build the message text.
	*/
	public JavartReportingException(RunUnit thrower, String messageID,
	                                 Object[] messageParms)
	{
		// The run unit passed as thrower decides which program catches the exception if it goes
		// unhandled.
		super(thrower, messageID, messageParms, null);
	}
}
