/*
 * Keeps the state of one console input command, such as a menu, prompt, form, construct, array or
 * key input, while the console emulator runs it. The constructor classifies the handler into a
 * type code that helpEnabled and getTypeName read back. Help text comes from the options and can
 * be replaced by the current menu's text when help is shown. setInputItems saves a copy of each
 * field's text attributes so restoreInputFieldAttributes can put them back later, matched by list
 * index.
 */
package com.ibm.javart.forms.console;

import com.ibm.javart.JavartException;
import com.ibm.javart.StringValue;
import com.ibm.javart.forms.common.GenericCursorPos;
import com.ibm.javart.forms.common.GenericField;
import com.ibm.javart.forms.common.IGenericInputHandler;
import com.ibm.javart.forms.common.TextAttributes;
import com.ibm.javart.forms.common.Utility;

import egl.ui.console.ConsoleLib_Lib;
import egl.ui.console.EzeWindow;
import egl.ui.console.OpenuiOptions;

import java.util.ArrayList;
import java.util.List;

public class CommandDescriptor
{
	/**
	 * Command kinds held in type; the constructor picks exactly one of these from the runtime
	 * class of the input handler.
	 */
	public static final int TYPE_MENU = 1;
	public static final int TYPE_PROMPT = 2;
	public static final int TYPE_INPUTFORM = 3;
	public static final int TYPE_DISPLAYARRAY = 4;
	public static final int TYPE_INPUTARRAY = 5;
	public static final int TYPE_KEYINPUT = 6;
	public static final int TYPE_CONSTRUCT = 7;

	/**
	 * Only TYPE_ONEVENT_NONE is used here, as the zero starting value of type before the command
	 * kind is ORed in.
	 */
	public static final int TYPE_ONEVENT_NONE = 0;
	public static final int TYPE_ONEVENT_BEFORE_OPENUI = 1;
	public static final int TYPE_ONEVENT_BEFORE_FIELD = 2;
	public static final int TYPE_ONEVENT_BEFORE_ROW = 3;
	public static final int TYPE_ONEVENT_BEFORE_DELETE = 4;
	public static final int TYPE_ONEVENT_BEFORE_INSERT = 5;
	public static final int TYPE_ONEVENT_AFTER_OPENUI = 11;
	public static final int TYPE_ONEVENT_AFTER_FIELD = 12;
	public static final int TYPE_ONEVENT_AFTER_ROW = 13;
	public static final int TYPE_ONEVENT_AFTER_DELETE = 14;
	public static final int TYPE_ONEVENT_AFTER_INSERT = 15;
	public static final int TYPE_ONEVENT_ONKEY = 20;
	public static final int TYPE_ONEVENT_MENUITEM = 30;

	private int type;
	private ConsoleEmulator emulator;
	private EzeWindow window;
	private IConsoleInputHandler cmd;
	private StringValue helpText;
	private StringValue helpTextKey;
	private OpenuiOptions opts;
	private boolean isHelpPending;
	private boolean exitingForm;
	private boolean running;
	private boolean cursorshowing;
	private GenericCursorPos cursorposition;
	/**
	 * Fields of the command in tab order; attributeList is kept index-aligned with this list.
	 */
	private List inputfields;

	// used for linking datablock bindings to form input fields
	private List bindings2inputFields;
	private int inputfieldindex;
	/**
	 * Saved TextAttributes per input item, with null at indexes whose item is not a GenericField;
	 * null when there are no items.
	 */
	private List attributeList;
	private boolean isdisplay;

	public CommandDescriptor(ConsoleEmulator emulator, EzeWindow window, IConsoleInputHandler cmd, OpenuiOptions opts) {
		this.emulator = emulator;
		this.window = window;
		// Without a window, fall back to the console library's current window; if that throws, the
		// trace is printed and the field stays null.
		if (window == null) {
			try {
				this.window = getConsoleLib().currentWindow();
			}
			catch (JavartException e) {
				e.printStackTrace();
			}

		}
		this.cmd = cmd;
		this.opts = opts;
		running = false;
		cursorshowing = false;
		cursorposition = null;
		isdisplay = false;
		exitingForm = false;
		// type starts at zero, so each OR below acts as plain assignment; a handler matching none
		// of the classes leaves type at zero, which helpEnabled reports as false and getTypeName
		// as "".
		type = TYPE_ONEVENT_NONE;

		if (cmd instanceof RtMenu)
			type |= TYPE_MENU;
		else if (cmd instanceof RtPrompt)
			type |= TYPE_PROMPT;
		else if (cmd instanceof RtConsoleForm)
			type |= opts.isConstruct() ? TYPE_CONSTRUCT : TYPE_INPUTFORM;
		else if (cmd instanceof RtKeyInput)
			type |= TYPE_KEYINPUT;
		else if (cmd instanceof RtScreenArray)
			type |= opts.isDisplayOnly() ? TYPE_DISPLAYARRAY : TYPE_INPUTARRAY;

		// With no options, helpText and helpTextKey stay null and isdisplay stays false.
		if (opts == null)
			return;

		isdisplay = opts.isDisplayOnly();
		helpText = opts.help;
		helpTextKey = opts.helpMsgKey;
	}

	/**
	 * Shorthand for the console library of the running program.
	 */
	private ConsoleLib_Lib getConsoleLib()
	{
		return Utility.getConsoleLib();
	}

	public void activate() {
		running = true;
	}

	public IGenericInputHandler getCommand() {
		return cmd;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isHelpPending() {
		return isHelpPending;
	}

	public void setHelpPending(boolean is) {
		isHelpPending = is;
	}

	public void showPendingHelp() throws JavartException {
		if (!isHelpPending())
			return;

		showHelp();
	}

	/**
	 * Returns early while a help box is up, which leaves the pending flag set so showPendingHelp
	 * can try again later.
	 */
	public void showHelp() throws JavartException {
		// check if a helpbox is already up, then don't display a new one
		if (getConsoleLib().isHelpShowing())
			return;
		// the help text of the current menu, if any, takes precedence
		RtMenu menu = emulator.getCurrentMenu();
		// Writes the menu's help text into the field itself, so getRawHelpText returns it from
		// then on.
		if (menu != null)
			helpText = menu.getHelpText();
		// This local shadows the field; the result is resolved from the raw text and the message
		// key by the resource lookup.
		StringValue helpText = getHelpText();
		getConsoleLib().showHelp(helpText == null ? null : helpText.getValue(), null);
		setHelpPending(false);
	}

	public StringValue getHelpKey() {
		return helpTextKey;
	}

	public StringValue getRawHelpText() {
		return helpText;
	}

	private StringValue getHelpText() throws JavartException {
		return Utility.getStringResourceProperty(helpText, helpTextKey);
	}

	public void setExitingForm(boolean value) {
		exitingForm = value;
	}

	public boolean isExitingForm() {
		return exitingForm;
	}

	/**
	 * Display arrays, key input and construct commands, and an unclassified type of zero, report
	 * no help.
	 */
	public boolean helpEnabled() {
		switch (type) {
			case TYPE_PROMPT:
			case TYPE_MENU:
			case TYPE_INPUTFORM:
			case TYPE_INPUTARRAY:
				return true;
			default:
				return false;
		}
	}

	public void setCursorPosition(boolean cursoron, GenericCursorPos pos) {
		cursorshowing = cursoron;
		// Stores the result of pos.copy() rather than pos itself; a null pos throws here.
		cursorposition = pos.copy();
	}

	public boolean isDisplayOnly() {
		return isdisplay;
	}

	public void restoreInputFieldAttributes() {
		if (attributeList == null)
			return;

		// Walks inputfields by index, so the list must still line up with the one saved by
		// setInputItems, or attributes land on the wrong fields.
		for (int index = 0;index < inputfields.size();index++) {
			Object fldObj = inputfields.get(index);
			if (fldObj instanceof GenericField) {
				((GenericField)fldObj).setTextAttributes((TextAttributes)attributeList.get(index));
			}
		}
	}

	public List getInputItems() {
		return inputfields;
	}

	public void setInputItems(List inputfields) {
		this.inputfields = inputfields;
		// A null or empty list clears the saved attributes, making restoreInputFieldAttributes do
		// nothing.
		if (inputfields == null || inputfields.size() <= 0) {
			attributeList = null;
			return;
		}
		attributeList = new ArrayList(inputfields.size());
		for (int index = 0;index < inputfields.size();index++) {
			// Every item must be an ITabbable or this cast throws.
			ITabbable it = (ITabbable)inputfields.get(index);
			if (!(it instanceof GenericField)) {
				attributeList.add(null);
				continue;
			}
			GenericField fld = (GenericField)it;
			// Saves a new TextAttributes built from the field's current one and clears the field's
			// modified flag, so edits are counted from this point.
			attributeList.add(new TextAttributes(fld.getTextAttributes()));
			fld.setIsModified(false);
		}
	}

	public int getInputItemIndex() {
		return inputfieldindex;
	}

	public void setInputItemIndex(int inputfieldindex) {
		this.inputfieldindex = inputfieldindex;
	}

	public int getTypeID() {
		return type;
	}

	public boolean isCursorShowing() {
		return cursorshowing;
	}

	public String getTypeName() {
		switch (type) {
			case TYPE_MENU:
				return "MENU";
			case TYPE_PROMPT:
				return "PROMPT";
			case TYPE_INPUTFORM:
				return "INPUT_FORM";
			case TYPE_DISPLAYARRAY:
				return "DISPLAY_ARRAY";
			case TYPE_INPUTARRAY:
				return "INPUT_ARRAY";
			case TYPE_KEYINPUT:
				return "INPUT_KEY";
			case TYPE_CONSTRUCT:
				return "CONSTRUCT";
		}
		// Reached for a type of zero, when the handler matched none of the known classes.
		return "";
	}

	public IConsoleInputHandler getCmd() {
		return cmd;
	}

	public GenericCursorPos getCursorPosition() {
		return cursorposition;
	}

	public OpenuiOptions getOpts() {
		return opts;
	}
	
	public OpenuiOptions getOpenuiOptions()
	{
		// Unlike getOpts, which returns the options given to the constructor, this asks the
		// handler for its own options and gives null with no handler.
		return cmd != null ? cmd.getOpenuiOptions() : null;
	}

	public EzeWindow getWindow()
	{
		// A window known to the handler wins, with a screen array asked through its form; the
		// constructor's window is used only when none of these classes match.
		if (cmd != null)
		{
			if (cmd instanceof OpenuiCommand)
				return ((OpenuiCommand)cmd).getWindow();
			else if (cmd instanceof RtConsoleForm)
				return ((RtConsoleForm)cmd).getWindow();
			else if (cmd instanceof RtScreenArray)
				return ((RtScreenArray)cmd).getForm().getWindow();
		}
		return window;
	}

	public List getBindings2inputFields() {
		return bindings2inputFields;
	}

	public void setBindings2inputFields(List bindings2inputFields) {
		this.bindings2inputFields = bindings2inputFields;
	}

}
