package com.ibm.javart.forms.console;

import com.ibm.javart.JavartException;
import com.ibm.javart.Value;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.IGenericInputHandler;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.console.gui.SwtRtPrompt;
import com.ibm.javart.forms.console.text.TextRtPrompt;

import egl.ui.console.ConsoleLib_Lib;
import egl.ui.console.ConsoleOptions;
import egl.ui.console.EzePrompt;
import egl.ui.console.OpenuiOptions;

/*
 * Prompts the user for input.
 */
public abstract class RtPrompt extends OpenuiCommand {

	protected EzePrompt prompt = null;
	protected String promptString = null;
	protected Value resultItem = null;
	protected int resultItemIndex = 0;
	private boolean isLineMode = false;
	private boolean singleKeyInput = false;

	/**
	 * Display types 2 and 4 get the SWT prompt; every other type gets the text prompt.
	 */
	public static RtPrompt newInstance(ConsoleEmulator cmdEmulator, EzePrompt prompt, OpenuiOptions opts) throws JavartException
	{
		switch (GenericEmulator.getDisplayType()) {
			case GenericEmulator.DISPLAYTYPE_JFACE:
			case GenericEmulator.DISPLAYTYPE_RCP:
				return new SwtRtPrompt(cmdEmulator, prompt, opts);
			default:
				return new TextRtPrompt(cmdEmulator, prompt, opts);
		}
	}

	/**
	 *	Constructs a prompt with no prompt object.
	 */
	public RtPrompt(ConsoleEmulator cmdEmulator, OpenuiOptions opts)
	{
		super(cmdEmulator, opts);
	}

	/**
	 * Constructs a prompt object.
	 */
	public RtPrompt(ConsoleEmulator emulator, EzePrompt prompt, OpenuiOptions opts) throws JavartException
	{
		this(emulator, opts);

		this.prompt = prompt;
		// The prompt must be non-null here; its message, response binding and character-input flag
		// are copied in.
		setPromptString(prompt.getMessage().getValue());
		setResultItem(prompt.getResponseBinding());
		setSingleKeyInput(prompt.isCharacterInput());
	}

	private ConsoleLib_Lib getConsoleLib()
	{
		return getApp().egl__ui__console__ConsoleLib;
	}

	public IGenericInputHandler cmd()
	{
		return this;
	}

	/**
	 * This method sets the prompt string.
	 *
	 * @param promptString the prompt to display
	 */
	public void setPromptString(String promptString)
	{
		this.promptString = promptString;
	}
	
	/**
	 * This method gets the variable used as the result of a prompt
	 *
	 * @return Value
	 */
	public Value getResultItem()
	{
		return this.resultItem;
	}

	/**
	 * This method gets the result of a prompt
	 *
	 * @return String the result
	 */
	public String getResult() throws JavartException
	{
		String result = null;
		try
		{
			result = this.resultItem.toString();
		}
		catch ( Exception ije )
		{
			// Any failure reading the result item shuts the runtime down with EGL1183E; a null
			// result item also ends up here.
			Utility.shutdown("EGL1183E", null);
		}
		return result;
	}

	public void setSingleKeyInput(boolean flag)
	{
		singleKeyInput = flag;
	}

	public boolean isSingleKeyInput()
	{
		return singleKeyInput;
	}

	/**
	 * This method sets the variable used as the result of a prompt
	 *
	 * @param newResultItem the result item
	 */
	public void setResultItem(Value newResultItem)
	{
		setResultItem( newResultItem, 0 );
	}

	public void setResultItem(Value newResultItem, int i)
	{
		this.resultItem = newResultItem;
		this.resultItemIndex = i;
	}

	/**
	 * This method gets the Prompt String used to produce a result item
	 *
	 * @return String the prompt
	 */
	public String getPromptString()
	{
		return this.promptString;
	}
			
	public boolean isLineMode() {
		return isLineMode;
	}

	public void setLineMode(boolean lineMode) {
		isLineMode = lineMode;
	}
	
	/**
	 * Returns a reference to the prompt which instantiated this object.
	 */
	public EzePrompt getPrompt()
	{
		return prompt;
	}
	
	protected abstract boolean validateInput() throws JavartException;

	public boolean isSpecialKey(KeyObject keyObject)
	{
		// if the key is a signal, hotkey, help, escape/
		// newline/accept, return true

		try
		{
			// Keys are checked in order: signal, hotkey, help, accept key, then escape, newline or
			// return; any match is special.
			if (getConsoleLib().checkForSignal(keyObject) != 0)
			{
				// Signal present
				return true;
			}
			if (getOpenuiOptions().getHotkeyHandler(keyObject) != 0)
			{
				return true;
			}
			if (getConsoleEmulator().isHelpKey(keyObject))
			{
				return true;
			}
			if (keyObject.equals(ConsoleOptions.getAcceptKey()))
			{
				return true;
			}
			if (keyObject.equals(
					KeyObject.mapNameToKey("ESCAPE"))
				|| keyObject.equals(
					KeyObject.mapNameToKey("NEWLINE"))
				|| keyObject.equals(
					KeyObject.mapNameToKey("RETURN")))
			{
				return true;
			}
		}
		catch (JavartException e)
		{
			// A lookup failure is only printed and the key is treated as ordinary.
			e.printStackTrace();
		}
		return false;
	}

	/**	
	 * Routes the input.
	 */	
	public boolean processKeystroke(KeyObject ko) throws JavartException
	{
		// Check the key for a signal and return without finalizing if so.
		int commandAction = 0;
		commandAction = getConsoleLib().checkForSignal(ko);

		// A signal ends the prompt at once without validating input.
		if (commandAction != 0)
		{
			boolean disableVGWExitProcessing = true;

			// If a result item was provided, update its null status.
			if (resultItem != null && resultItem.getNullStatus() != -2)
			{
				resultItem.setNullStatus(-1);
			}

			runHandler(commandAction, disableVGWExitProcessing);

			stopRunning();

			return true;
		}

		// If the help handler does not consume the key, checking continues with hotkeys.
		if (ConsoleOptions.getHelpKey().equals(ko))
		{
			if (Utility.getConsoleLib().checkForHelp(ko))
			{
				return true;
			}
		}

		commandAction = opts.getHotkeyHandler(ko);
		if (commandAction != 0)
		{
			// Hotkeys validate and accept the input before running, unlike signals, and the prompt
			// stops without aborting.
			validateInput();

			runHandler(commandAction, true);

			Utility.getConsoleEmulator().acceptCommand(this);

			stopRunningNoAbort();

			// The window may be null, so the prompt area is cleared only when one exists.
			if (window != null)
			{
				window.clearPromptArea();
			}

			return true;
		}

		// Any key not handled above and not enter returns false so the caller can process it.
		if (ko.equals(KeyObject.mapNameToKey("enter")))
		{
			acceptCommand();
			return true;
		}

		return false;
	}	// processKeystroke

	public void abortCommand() throws JavartException
	{
		Utility.getConsoleEmulator().abortCommand(this);
	}	// abortCommand

	public void acceptCommand() throws JavartException
	{
		Utility.getConsoleEmulator().acceptCommand(this);
	}	// acceptCommand

}	// RtPrompt
