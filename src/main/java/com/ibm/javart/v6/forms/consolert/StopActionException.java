/*
 * Signals an aborted action as a JavartException with a fixed message.
 */
package com.ibm.javart.v6.forms.consolert;

import com.ibm.javart.v6.JavartException;

public class StopActionException
	extends JavartException 

{
	public StopActionException( )
	{
		super("OpenUI action aborted") ;
	}
}
