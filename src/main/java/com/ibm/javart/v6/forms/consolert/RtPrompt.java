/*
 * Runs a one-line console prompt. execute resolves the prompt and response attributes and writes
 * the prompt text on the current window's prompt line. It then builds a response field that fills
 * the rest of that line and is bound to the result data item. Next it starts a command on the
 * console emulator and enters a nested event loop. processKeystroke handles signals, the help key,
 * hotkeys and Enter before forwarding other keys to the field, and acceptance goes through
 * acceptCommand, which validates the field first. Four emulator processing flags are saved before
 * the nested loop and restored after it returns.
 */
package com.ibm.javart.v6.forms.consolert;

import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.GenericTextLayout;
import com.ibm.javart.v6.forms.common.IGenericInputHandler;
import com.ibm.javart.v6.forms.common.KeyObject;
import com.ibm.javart.v6.forms.common.TextAttributes;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.forms.console.Action;
import com.ibm.javart.v6.forms.console.ConsoleLib;
import com.ibm.javart.v6.forms.console.EzeConsoleField;
import com.ibm.javart.v6.forms.console.EzePresentationAttributes;
import com.ibm.javart.v6.forms.console.EzePrompt;
import com.ibm.javart.v6.forms.console.EzeWindow;
import com.ibm.javart.v6.forms.console.OpenuiOptions;

public class RtPrompt implements IGenericInputHandler
{

	private EzePrompt prompt = null;
	private EzeWindow window;
	/**
	 * deviceRow and deviceCol are the 1-based position where the response field starts; numCols is
	 * its width to the right edge.
	 */
	private int deviceRow;
	private int deviceCol;
	private int numCols;
	private String promptString;
	private EzePresentationAttributes promptAttr;
	private JavartDataItem resultItem;
	private int resultItemIndex;
	private EzePresentationAttributes responseAttr;
	private RtConsoleField inputField;
	private boolean isLineMode;
	/**
	 * When true, any key the response field consumes accepts the prompt immediately, provided this
	 * prompt is still the emulator's current command.
	 */
	private boolean singleKeyInput;

	public RtPrompt() throws JavartException
	{
		deviceRow = 0;
		deviceCol = 0;
		numCols = 0;
		promptString = null;
		resultItem = null;
		resultItemIndex = 0;
		singleKeyInput = false;
		window = null;
		this.isLineMode = false;
	}

	/**
	 * Copies the message, the response binding (at index 0) and the character-input flag from the
	 * EzePrompt.
	 */
	public RtPrompt(EzePrompt prompt) throws JavartException
	{
		this();
		this.prompt = prompt;
		setPromptString(prompt.getMessage());
		setResultItem(prompt.getResponseBinding());
		setSingleKeyInput(prompt.isCharacterInput());
	}

	public void setPromptString(String text)
	{
		this.promptString = text;
	}

	public EzePresentationAttributes getPromptAttributes()
	{
		return promptAttr;
	}

	/**
	 * With a null attr, the window's display attributes are used, so setWindow must have been
	 * called first; option overrides from opts.attrs are applied in both cases.
	 */
	public void setPromptAttributes(OpenuiOptions opts, EzePresentationAttributes attr) throws JavartException
	{
		EzePresentationAttributes pattr;
		if (attr == null)
		{
			pattr = window.getDisplayAttributes();
		}
		else
		{
			pattr = new EzePresentationAttributes(attr);
		}
		promptAttr = pattr.applyOverridesFrom(opts.attrs);
	}

	public EzePresentationAttributes getResponseAttributes()
	{
		return responseAttr;
	}

	public void setResponseAttributes(OpenuiOptions opts, EzePresentationAttributes attr) throws JavartException
	{
		// Without explicit attributes, use the option attributes with reverse video toggled
		EzePresentationAttributes pattr;
		if (attr == null)
		{
			pattr = new EzePresentationAttributes(opts.attrs);
			pattr.setReverse (!pattr.isReverse());
		}
		else
		{
			pattr = new EzePresentationAttributes(attr);
		}
		responseAttr = pattr;
	}

	public void setWindow(EzeWindow window)
	{
		this.window = window;
	}

	public JavartDataItem getResultItem()
	{
		return resultItem;
	}

	public int getResultItemIndex()
	{
		return 0;
	}

	/**
	 * Reads resultItem at resultItemIndex; a JavartException is not propagated but leads to
	 * Utility.shutdown with VGJ1183E.
	 */
	public String getResult() throws JavartException
	{
		String retval = null;
		try {
			retval = resultItem.toString(this.resultItemIndex);
		} catch (JavartException e) {
			Utility.shutdown("VGJ1183E", null);
		}
		return retval;
	}

	public void setSingleKeyInput(boolean yesno)
	{
		singleKeyInput = yesno;
	}

	public boolean isSingleKeyInput()
	{
		return singleKeyInput;
	}

	public void setResultItem(JavartDataItem item)
	{
		setResultItem(item, 0);
	}

	public void setResultItem(JavartDataItem item, int index)
	{
		this.resultItem = item;
		this.resultItemIndex = index;
	}

	public void execute(OpenuiOptions opts) throws JavartException
	{

		// Both attribute sets are resolved first because responseAttr is needed below for the
		// field and its TextAttributes.
		setPromptAttributes(opts, prompt.getMessagePresentationAttributes());
		setResponseAttributes(opts, prompt.getResponsePresentationAttributes());

		EzeWindow wind = ConsoleLib.currentWindow();

		int row = wind.getPromptLine();
		deviceRow = row;

		// The field starts one column past the prompt text: a prompt of width 10 gives column 11.
		// A prompt wider than the window triggers VGJ1225E.
		deviceCol = GenericTextLayout.getDisplayWidth(promptString) + 1;
		if (deviceCol > wind.getCols())
			Utility.shutdown("VGJ1225E", null);

		wind.clearPromptArea();
		// With an empty prompt nothing is drawn, and the field starts at column 1 (width 0 plus
		// 1).
		if (promptString.length() > 0)
		{
			wind.displayStringAt(deviceRow, 1, promptString, promptAttr);
		}
		// Covers every column from deviceCol to the right edge: an 80-column window with deviceCol
		// 11 gives 70 columns, 11 through 80.
		numCols = wind.getCols() - deviceCol + 1;
		EzeConsoleField promptValueField = new EzeConsoleField(null, "");
		promptValueField.setPosition(deviceRow, deviceCol);
		promptValueField.setLength(numCols);
		promptValueField.addSegment(deviceRow, deviceCol, numCols);
		promptValueField.setInitialValueText("");
		promptValueField.setPresentationAttributes(responseAttr);
		TextAttributes tattr = new TextAttributes(responseAttr);
		// The text attributes are marked multibyte, and also marked as known to be multibyte,
		// regardless of the response attributes.
		tattr.setIsMultibyte(true);
		tattr.setIsMultibyteKnown(true);
		inputField = new RtConsoleField(promptValueField, window);
		inputField.setTextAttributes(tattr);
		inputField.bindDataItem(resultItem, this.resultItemIndex);
		inputField.materialize(true);

		ConsoleEmulator emulator = ConsoleLib.getEmulator();
		// These flags are captured before the nested loop so that the enclosing dialog finds them
		// unchanged once this prompt finishes.
		boolean saveProcessingKeyStroke = emulator.isProcessingKeystroke();
		boolean saveProcessingContinueAction = emulator.isProcessingContinueAction();
		boolean saveProcessingExitAction = emulator.isProcessingExitAction();
		boolean saveProcessingAfterOpenUI = emulator.isProcessingAfterOpenUI();

		// If the emulator refuses the command, the method returns before moving the cursor or
		// entering the loop; the flags have not been touched at this point.
		if (!emulator.startCommand(wind, this, opts))
			return;

		emulator.moveToField(inputField);
		emulator.turnCursorOn();
		emulator.invalidateCursor();
		// This is the nested loop; this prompt was handed to startCommand above, and control comes
		// back here only when the loop returns.
		emulator.openUIEventLoop();

		// we are returning from the nested openUIEventLoop. 
		// restore prior state

		emulator.setProcessingAfterOpenUI(saveProcessingAfterOpenUI);
		emulator.setProcessingExitAction(saveProcessingExitAction);
		emulator.setProcessingContinueAction(saveProcessingContinueAction);
		emulator.setProcessingKeystroke(saveProcessingKeyStroke);
	}

	/**
	 * Checks the key in a fixed order: signal, help key, hotkey, Enter, and finally the input
	 * field. The field therefore never sees keys consumed by an earlier check. Returns true when
	 * the key was handled and false otherwise.
	 */
	public boolean processKeystroke(KeyObject key) throws JavartException
	{
		Action hotkeyaction;

		if (ConsoleLib.checkForSignal(key))
		{
			ConsoleLib.getEmulator().endCommand(this);
			return true;
		}

		// The help key accepts the prompt only when checkForHelpOrHotkey agrees; otherwise it
		// falls through to the hotkey and later checks.
		if (ConsoleLib.getOptions().getHelpKey().equals(key))
		{
			if (ConsoleLib.checkForHelpOrHotkey(key))
			{
				try	{
					// A StopActionException is swallowed, and the key still counts as handled.
					acceptCommand();
				}
				catch (StopActionException e) {
					// do nothing
				}
				return true;
			}
		}

		if ((hotkeyaction = ConsoleLib.getHotkeyAction(key)) != null)
		{
			if (!inputField.validate())
				;
			// The hotkey's action runs before the emulator is asked to accept this prompt.
			ConsoleLib.getEmulator().executeAction(hotkeyaction);
			try	{
				ConsoleLib.getEmulator().acceptCommand(this);
			}
			catch (StopActionException e) {
				// do nothing
			}
			return true;
		}

		if (key.equals(KeyObject.mapNameToKey("enter")))
		{
			try {
				acceptCommand();
			}
			catch (StopActionException e) {
				// do nothing
			}
			return true;
		}

		/*
		 *  Nothing matched.  Forward Keystroke to the prompt inputField
		 */
		if (inputField != null && inputField.processKeystroke(key))
		{
			// Acceptance happens only if this prompt is still the emulator's current command after
			// the field consumed the key.
			if (isSingleKeyInput())
				if (this == ConsoleLib.getEmulator().getCurrentCommand())
					try {
						acceptCommand();
					}
					catch (StopActionException e) {
						// do nothing
					}
			return true;
		}

		return false;
	}

	public String getPromptString()
	{
		return promptString;
	}

	public void acceptCommand() throws JavartException
	{
		// A field that fails validation returns without notifying the emulator.
		if (!inputField.validate())
			return;

		ConsoleLib.getEmulator().acceptCommand(this);
	}

	public void abortCommand() throws JavartException
	{
		ConsoleLib.getEmulator().abortCommand(this);
	}
	
	public boolean isLineMode()
	{
		return isLineMode;
	}

	public void setLineMode(boolean yesno)
	{
		this.isLineMode = yesno;
	}

	/**
	 * This handler ignores queued keystrokes and, below, cell clicks; each parameter is only
	 * passed to Utility.USED.
	 */
	public void queueKeystroke(com.ibm.javart.v6.forms.common.KeyObject key) throws JavartException
	{
		Utility.USED(key);
	}

	public void cellClicked(int row, int col) throws JavartException
	{
		Utility.USED(row);
		Utility.USED(col);
	}

	public EzePrompt getPrompt()
	{
		return prompt;
	}

	public RtConsoleField getResponseField() { 
		return inputField;
	}

}
