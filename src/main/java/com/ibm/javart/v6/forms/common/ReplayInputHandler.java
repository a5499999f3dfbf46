/*
 * Replay input handler that takes no action on keystrokes, clicks, accept or abort, except that
 * the emulator's panic key is reported as VGJ1187E through Utility.shutdown. processKeystroke
 * always returns false.
 */
package com.ibm.javart.v6.forms.common;

import com.ibm.javart.v6.JavartException;

public class ReplayInputHandler implements IGenericInputHandler
{
	public void queueKeystroke(KeyObject key) throws JavartException
	{		
		// Abort the replay on the panic key
		if (key.equals(GenericEmulator.getPanicKey()))
		{
			Utility.shutdown("VGJ1187E", new Object[] { "User pressed panic key during replay" });
		}
		Utility.USED(key);
	}
	public boolean processKeystroke(KeyObject key) throws JavartException
	{
		queueKeystroke(key);
		return false;
	}
	public void cellClicked(int row, int col) throws JavartException
	{
		Utility.USED(row);
		Utility.USED(col);
	}
	public void acceptCommand() throws JavartException
	{	
	}
	public void abortCommand() throws JavartException 
	{		
	}
	
	
}
