/*
 * Holds the state of one console input command. The constructor derives a type code from the
 * handler's runtime class and, when options are given, copies the display-only flag and the help
 * text and key from them. Running, exiting, help-pending and cursor flags are set and read by
 * callers as the command runs. setInputItems saves a copy of each field's text attributes, and
 * restoreInputFieldAttributes later puts them back by matching index, so the first must run before
 * the second. Help goes through the console library, either at once or deferred through the
 * pending flag.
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
	 * Codes 1 to 7 name the kind of command. The TYPE_ONEVENT codes are a separate numbering:
	 * before-events are 1 to 5, and each after-event is its before-event plus 10.
	 */
	public static final int		TYPE_MENU						= 1;
	public static final int		TYPE_PROMPT						= 2;
	public static final int		TYPE_INPUTFORM					= 3;
	public static final int		TYPE_DISPLAYARRAY				= 4;
	public static final int		TYPE_INPUTARRAY					= 5;
	public static final int    TYPE_KEYINPUT	                = 6;
	public static final int    TYPE_CONSTRUCT                   = 7;
	public static final int		TYPE_ONEVENT_NONE				= 0;
	public static final int		TYPE_ONEVENT_BEFORE_OPENUI	    = 1;
	public static final int		TYPE_ONEVENT_BEFORE_FIELD	    = 2;
	public static final int		TYPE_ONEVENT_BEFORE_ROW		    = 3;
	public static final int		TYPE_ONEVENT_BEFORE_DELETE	    = 4;
	public static final int		TYPE_ONEVENT_BEFORE_INSERT	    = 5;
	public static final int		TYPE_ONEVENT_AFTER_OPENUI	    = 11;
	public static final int		TYPE_ONEVENT_AFTER_FIELD	    = 12;
	public static final int		TYPE_ONEVENT_AFTER_ROW		    = 13;
	public static final int		TYPE_ONEVENT_AFTER_DELETE	    = 14;
	public static final int		TYPE_ONEVENT_AFTER_INSERT	    = 15;
	public static final int    TYPE_ONEVENT_ONKEY               = 20;
	public static final int    TYPE_ONEVENT_MENUITEM            = 30;

	private int						type;
	private ConsoleEmulator			emulator;
	private EzeWindow				window;
	private IConsoleInputHandler	cmd;
	private StringValue				helpText;
	private StringValue				helpTextKey;
	private OpenuiOptions			opts;
	private boolean					isHelpPending;
	private boolean					exitingForm;
	private boolean					running;
	private boolean					cursorshowing;
	private GenericCursorPos	cursorposition;
	private List   				    inputfields;
	private List			        bindings2inputFields;
	private int					inputfieldindex;
	/**
	 * Runs parallel to inputfields. Index i holds a copy of field i's attributes, or null for an
	 * item that is not a GenericField.
	 */
	private List					attributeList;
	private boolean				isdisplay;

	public CommandDescriptor(
	
		ConsoleEmulator emulator, 
		EzeWindow window, IConsoleInputHandler cmd, OpenuiOptions opts)
	{
		this.emulator = emulator;
		this.window = window;
		// Without a window, falls back to the console library's current window. A failure there is
		// only printed, so window stays null.
		if (window == null)
		try
		{
			this.window = getConsoleLib().currentWindow();
		}
		catch (JavartException e)
		{
			e.printStackTrace();
		}
		this.cmd = cmd;
		this.opts = opts;
		running = false;
		cursorshowing = false;
		cursorposition = null;
		isdisplay = false;
		exitingForm = false;
		// A handler of none of the listed classes keeps type 0. For type 0, helpEnabled returns
		// false and getTypeName returns an empty string.
		type = TYPE_ONEVENT_NONE;
		if (cmd instanceof RtMenu)
			type = TYPE_MENU;
		else if (cmd instanceof RtPrompt)
			type = TYPE_PROMPT;
		else if (cmd instanceof RtConsoleForm)
			type = (opts != null && opts.isConstruct()) ? TYPE_CONSTRUCT : TYPE_INPUTFORM;
		else if (cmd instanceof RtKeyInput)
		  type = TYPE_KEYINPUT;
		else if (cmd instanceof RtScreenArray)
			type = (opts != null && opts.isDisplayOnly()) ? TYPE_DISPLAYARRAY : TYPE_INPUTARRAY;
		// With null options, isdisplay stays false and the help text and help key stay null.
		if (opts==null)
			return;
		isdisplay= opts.isDisplayOnly();
		helpText = opts.help;
		helpTextKey = opts.helpMsgKey;
	}
	
    	private ConsoleLib_Lib getConsoleLib() 
    	{
    		return Utility.getConsoleLib();
    	}

	public void activate()
	{
		running = true;
	}

	public IGenericInputHandler getCommand()
	{
		return cmd;
	}

	public boolean isRunning()
	{
		return running;
	}

	public void setRunning(boolean running)
	{
		this.running = running;
	}

	public boolean isHelpPending()
	{
		return isHelpPending;
	}

	public void setHelpPending(boolean isHelpPending)
	{
		this.isHelpPending = isHelpPending;
	}

	public void showPendingHelp() throws JavartException
	{
		if (!isHelpPending())
			return;
		showHelp();
	}

	public void showHelp()	throws JavartException
	{
		// Returning here skips clearing the pending flag, so deferred help stays pending while
		// other help is showing.
		if (getConsoleLib().isHelpShowing())
			return;
		RtMenu menu = emulator.getCurrentMenu();
		// A current menu's help text overwrites the stored text for good, so getRawHelpText
		// returns the menu's text afterwards.
		if (menu != null)
			helpText = menu.getHelpText();
		getConsoleLib().showHelp(getHelpText(), null);
		setHelpPending(false);
	}

	public StringValue getHelpKey()
	{
		return helpTextKey;
	}

	public StringValue getRawHelpText()
	{
		return helpText;
	}

	private StringValue getHelpText() throws JavartException
	{
		return Utility.getStringResourceProperty(helpText, helpTextKey);
	}

	public void setExitingForm(boolean exitingForm)
	{
		this.exitingForm = exitingForm;
	}

	public boolean isExitingForm()
	{
		return exitingForm;
	}

	/**
	 * Display arrays, key input, construct and type 0 fall through to false.
	 */
	public boolean helpEnabled()
	{
		switch (type)
		{
			case TYPE_MENU :
			case TYPE_PROMPT :
			case TYPE_INPUTFORM :
			case TYPE_INPUTARRAY :
				return true;
		}
		return false;
	}

	public void setCursorPosition(boolean cursorshowing, GenericCursorPos pos)
	{
		this.cursorshowing = cursorshowing;
		// Stores pos.copy() rather than pos itself. A null pos throws NullPointerException.
		cursorposition = pos.copy();
	}

	public boolean isDisplayOnly()
	{
		return this.isdisplay;
	}

	public void restoreInputFieldAttributes()
	{
		// Skipped when setInputItems got a null or empty list. Otherwise it relies on inputfields
		// still having the indices it had when attributeList was built.
		if (attributeList!=null)
		{
			for (int i = 0; i < inputfields.size(); i++)
			{
				Object f = inputfields.get(i);
				if (f instanceof GenericField)
				{
					GenericField gf = (GenericField) f;
					gf.setTextAttributes((TextAttributes)attributeList.get(i));
				}
			}
		}
	}
	
	public List getInputItems()
	{
		return inputfields;
	}
	
	public void setInputItems(List inputItems)
	{
		this.inputfields = inputItems;
		if (inputfields==null||inputfields.size()<=0)
		{
			attributeList = null;
			return;
		}
		attributeList = new ArrayList(inputfields.size());
		for (int i=0;i<inputfields.size();i++)
		{
			// Every item must be ITabbable, or the cast throws ClassCastException.
			ITabbable t = (ITabbable)inputfields.get(i);
			if (!(t instanceof GenericField))
				attributeList.add(null);
			else
			{
				GenericField f = (GenericField)t;
				attributeList.add(new TextAttributes(f.getTextAttributes()));
				// Clearing the flag here means later modified checks reflect only edits made after
				// the items were set.
				f.setIsModified(false);
			}
		}
	}
	
	public int getInputItemIndex()
	{
		return this.inputfieldindex;
	}
	
	public void setInputItemIndex(int index)
	{
		this.inputfieldindex = index;
	}
	
	public int getTypeID()
	{
		return this.type;
	}
	
	public boolean isCursorShowing()
	{
		return this.cursorshowing;
	}
	
    public String getTypeName()
    {
    	switch(this.type)
    	{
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
    	return "";
    }

    public IConsoleInputHandler getCmd()
    {
    	return cmd;
    }

    public GenericCursorPos getCursorPosition()
    {
    	return cursorposition;
    }

    /**
     * Returns the options given to the constructor. getOpenuiOptions instead asks the handler and
     * returns null when there is none.
     */
    public OpenuiOptions getOpts()
    {
    	return opts;  
    }
    
    public OpenuiOptions getOpenuiOptions()
    {
    	if (cmd != null)
    	{
    		return cmd.getOpenuiOptions();
    	}
    	return null;
    }

    /**
     * Prefers the window the handler reports, chosen by its class. Otherwise it returns the stored
     * window, which may be the one found at construction.
     */
    public EzeWindow getWindow()
    {
    	if (cmd != null)
    	{
	    	if (cmd instanceof OpenuiCommand)
	    	{
	    		return ((OpenuiCommand) cmd).getWindow();
	    	}
	    	if (cmd instanceof RtConsoleForm)
	    	{
	    		return ((RtConsoleForm) cmd).getWindow();
	    	}
	    	if (cmd instanceof RtScreenArray)
	    	  return ((RtScreenArray) cmd).getForm().getWindow();
    	}
    	return window;
    }
    
    public List getBindings2inputFields()
    {
        return this.bindings2inputFields;
    }
    
    public void setBindings2inputFields(List bindings2inputFields)
    {
        this.bindings2inputFields=bindings2inputFields;
    }
}
