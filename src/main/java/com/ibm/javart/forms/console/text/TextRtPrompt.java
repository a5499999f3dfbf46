package com.ibm.javart.forms.console.text;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericTextLayout;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.TextAttributes;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.console.ConsoleEmulator;
import com.ibm.javart.forms.console.RtConsoleField;
import com.ibm.javart.forms.console.RtPrompt;

import egl.ui.console.EzeConsoleField;
import egl.ui.console.EzePrompt;
import egl.ui.console.EzeWindow;
import egl.ui.console.OpenuiOptions;
import egl.ui.console.PresentationAttributes;

/**
 * EGL Runtime class for Prompts on a character console
 */
public class TextRtPrompt extends RtPrompt {

	private static final long serialVersionUID = 70;

	/* our row on the device */
	private int deviceRow;

	/* our column on the device */
	private int deviceCol;

	/* number of printable columns allowed for this prompt */
	private int numCols;

	private PresentationAttributes promptAttr;

	/* our response field's presentation attributes */
	private PresentationAttributes responseAttr;

	/* our response field */
	private RtConsoleField inputField;

	/**
	 * constructor for this RtPrompt, given a console emulator and options
	 * 
	 * @param emulator
	 *            the console emulator for the entire EGL program
	 * @param opts
	 */
	public TextRtPrompt(ConsoleEmulator emulator, OpenuiOptions opts) {
		super(emulator, opts);
		deviceCol = 0;
		deviceRow = 0;
		numCols = 0;
		window = null;
	}

	/**
	 * constructor for this RtPrompt, given a console emulator, and prompt def
	 * 
	 * @param emulator
	 *            the console emulator for the entire EGL program
	 * @param prompt
	 *            the generated RtPrompt definition
	 * @param opts
	 */
	public TextRtPrompt(ConsoleEmulator emulator, EzePrompt prompt, OpenuiOptions opts) throws JavartException {
		super(emulator, prompt, opts);
	}

	/**
	 * returns off our prompts presentation attrs
	 * 
	 * @return the prompt presentation attributes for our prompt
	 */
	public PresentationAttributes getPromptAttributes() {
		return promptAttr;
	}

	/**
	 * sets the prompt presentation attributes for our prompt
	 */
	public void setPromptAttributes(OpenuiOptions opts, PresentationAttributes promptAttr) {
		PresentationAttributes base;

		if (promptAttr == null) {
			// Without explicit prompt attributes, the window's display attributes are used as the
			// base. Option overrides are applied on top in either case.
			base = window.getDisplayAttributes();
		} else {
			base = new PresentationAttributes(promptAttr);
		}

		this.promptAttr = base.applyOverridesFrom(opts.attrs);
	}

	/**
	 * returns the response field's presentation attrs
	 * 
	 * @return the response field's presentation attrs
	 */
	public PresentationAttributes getResponseAttributes() {
		return responseAttr;
	}

	/**
	 * sets the response field's presentation attrs
	 */
	public void setResponseAttributes(OpenuiOptions opts, PresentationAttributes responseAttributes) {
		if (responseAttributes == null) {
			// The default response attributes are the option attributes with reverse inverted, so
			// the response area stands apart from the prompt.
			PresentationAttributes newAttrs = new PresentationAttributes(opts.attrs);
			newAttrs.setReverse(!newAttrs.isReverse());
			this.responseAttr = newAttrs;
		} else {
			this.responseAttr = new PresentationAttributes(responseAttributes);
		}

	}

	/**
	 * Executes our prompt as a command in the window
	 * 
	 * @throws JavartException
	 */
	public boolean execute() throws JavartException {
		// set the prompt and response presentation attrs for this prompt
		setPromptAttributes(opts, prompt.getMessagePresentationAttributes());
		setResponseAttributes(opts, prompt.getResponsePresentationAttributes());

		// get the current window
		EzeWindow currentWin = Utility.getConsoleLib().currentWindow();
		// the prompt goes on the window's prompt line
		deviceRow = currentWin.getPromptLine();
		// column will be at the end of the prompt string
		deviceCol = GenericTextLayout.getDisplayWidth(promptString) + 1;
		// The response column is the column after the prompt text. For example, a prompt 6 columns
		// wide puts it at column 7. A prompt as wide as the window leaves no column, and the
		// program is shut down.
		if (deviceCol > currentWin.getCols()) {
			Utility.shutdown("EGL1225E", null);
			return false;
		}

		// clear the prompt area
		currentWin.clearPromptArea();

		// display the prompt text
		if (promptString.length() > 0) {
			// An empty prompt string draws nothing before the response field.
			currentWin.displayStringAt(deviceRow, 1, promptString, promptAttr);
		}

		// make just the response field
		numCols = currentWin.getCols() - deviceCol + 1;

		// EzeConsoleField maker
		EzeConsoleField consoleField = new EzeConsoleField("consoleField", null);
		consoleField.setPosition(deviceRow, deviceCol);
		consoleField.setLength(numCols);
		consoleField.addSegment(deviceRow, deviceCol, numCols);
		consoleField.setInitialValueText("");
		consoleField.setPresentationAttributes(responseAttr);

		// Console Field converter and text layout
		TextAttributes responseTextAttrs = new TextAttributes(getConsoleEmulator(), responseAttr);
		responseTextAttrs.setIsMultibyte(true);
		responseTextAttrs.setIsMultibyteKnown(true);

		inputField = RtConsoleField.newInstance(consoleField, window);
		inputField.setTextAttributes(responseTextAttrs);
		inputField.bindDataItem(resultItem, resultItemIndex);
		// Draws the field using its implicit value.
		inputField.materialize(true);

		ConsoleEmulator ce = Utility.getConsoleEmulator();

		// we can abort if needed
		if (ce.startCommand(currentWin, this, opts)) {
			// move to our response field
			ce.moveToField(inputField);
			ce.turnCursorOn();
			ce.invalidateCursor();

			// Now we wait for completion
			ce.openUIEventLoop();

			return true;
		} else {
			return false;
		}
	}

	protected boolean validateInput() throws JavartException {

		return inputField.validate();
	}

	public boolean processKeystroke(KeyObject keyStroke) throws JavartException {
		// The superclass gets the first chance at a key; after that the response field gets it.
		if (super.processKeystroke(keyStroke)) {
			return true;
		}
		if (inputField != null && inputField.processKeystroke(keyStroke)) {
			// A single-key prompt is accepted as soon as its field takes a key, but only while it
			// is the current command.
			if (isSingleKeyInput() && this == Utility.getConsoleEmulator().getCurrentCommand())
				acceptCommand();
			return true;
		}

		return false;
	}

	public void acceptCommand() throws JavartException {
		// Input that fails validation keeps the prompt running and its area on screen.
		if (!inputField.validate()) {
			return;
		}
		super.acceptCommand();
		window.clearPromptArea();
	}

	public void abortCommand() throws JavartException {
		super.abortCommand();
		window.clearPromptArea();
	}

	public void queueKeystroke(KeyObject keyStroke) {
		// do nothing
	}

	public void cellClicked(int row, int col) {
		// do nothing for text ui
	}

	public RtConsoleField getResponseField() {
		return inputField;
	}

}
