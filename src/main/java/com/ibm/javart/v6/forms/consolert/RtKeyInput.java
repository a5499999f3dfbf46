/*
 * Waits in the console emulator's event loop for one keystroke and reports it. execute starts a
 * command with this handler on the window given to setWindow, which is null until set. It runs the
 * loop and returns the emulator's last typed key, or 0 if the command could not start.
 * processKeystroke ends the command on a signal key. For any other key it records the key's 4GL
 * code, which getKeyInputResult returns, and accepts the command.
 */
package com.ibm.javart.v6.forms.consolert;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.IGenericInputHandler;
import com.ibm.javart.v6.forms.common.KeyObject;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.forms.console.ConsoleLib;
import com.ibm.javart.v6.forms.console.EzeWindow;

public class RtKeyInput 
implements IGenericInputHandler
{
	// Set by setWindow.
	private EzeWindow window;
	
	private int keyInputResult = 0;
	
	public RtKeyInput()
	{
		window = null;
	}
	
	public void setWindow(EzeWindow window)
	{
		this.window = window;
	}
	
	public int execute() throws JavartException
	{
		if (!ConsoleLib.getEmulator().startCommand(window, this, null)) return 0;
		
		ConsoleLib.getEmulator().openUIEventLoop();
		return ConsoleLib.getEmulator().getLastKeyTyped();
	}
	
	public boolean processKeystroke(KeyObject key) throws JavartException
	{
		if (ConsoleLib.checkForSignal(key))
		{
			ConsoleLib.getEmulator().endCommand(this);
			return true;
		}
		// Otherwise treat it as a typed character
		if (charTyped(key)) return true;
		return false;
	}
	
	public boolean charTyped(KeyObject key) throws JavartException
	{
		keyInputResult = key.get4glKeycode();
		ConsoleLib.getEmulator().acceptCommand(this);
		return true;
	}
	
	public void cellClicked(int row, int col) throws JavartException
	{
		Utility.USED(row);
		Utility.USED(col);
	}
	
	public void queueKeystroke(KeyObject key) throws JavartException
	{
		Utility.USED(key);
	}
	
	public void acceptCommand() throws JavartException
	{
	}
	
	public void abortCommand() throws JavartException
	{
	}
	
	public int getKeyInputResult()
	{
		return keyInputResult;
	}
}
