package com.ibm.javart.forms.common;

import com.ibm.javart.JavartException;

/**
 * Takes the keyboard while a script is replayed: keys the user types are ignored, except the
 * panic key, which ends the replay.
 */
public class ReplayInputHandler implements IGenericInputHandler
{
	/**
	 * Replayed keystrokes are only checked for the panic key and otherwise discarded.
	 */
	public void queueKeystroke(KeyObject key) throws JavartException
	{		
		// Abort the replay on the panic key
		if (key.equals(GenericEmulator.getPanicKey()))
		{
			Utility.shutdown("EGL1187E", new Object[] { "User pressed panic key during replay" });
		}
	}

	/**
	 * Always reports the keystroke as not handled.
	 */
	public boolean processKeystroke(KeyObject key) throws JavartException
	{
		// Keys typed during replay are only checked for the panic key; returning false leaves each
		// one unhandled.
		queueKeystroke(key);
		return false;
	}

	/**
	 * Clicks, commands and widget enabling are ignored while a script replays.
	 */
	public void cellClicked(int row, int col) throws JavartException
	{
	}

	public void acceptCommand() throws JavartException
	{	
	}

	public void abortCommand() throws JavartException 
	{		
	}

	public void enableWidgets(boolean enable)
	{
	}

	public void enableWidgets(boolean enable, boolean flag)
	{
	}
}
