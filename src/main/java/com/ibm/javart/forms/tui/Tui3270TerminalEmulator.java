package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericCursorPos;
import com.ibm.javart.forms.common.GenericField;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.TextAttributes;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import egl.ui.text.TextForm;
import egl.ui.text.TuiFormGroup;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base, abstract emulator for viewing 3270-style forms.  It should be
 * subclassed to provide a complete emulator.  This emulator supports BIDI 
 * options.
 */
public abstract class Tui3270TerminalEmulator extends Tui3270EmulatorAdapter
{
	/**
	 * Updates the operator indicator characters that show the keyboard language,
	 * insert/replace orientation, push mode, bidi mode and screen orientation.
	 */
	public void showVisualModeOperatorIndicators() 
	{		
		visualModeOperatorIndicators[0] = '\u202a'; // handle textforms overwritting the operator label 
	
		boolean determinelang = false;
		
		switch (getBidiLang()) 
		{
			case 'E':
				visualModeOperatorIndicators[1] = 'E';
				break;
	
			case 'H':
				visualModeOperatorIndicators[1] = 'H';
				break;
	
			case '\u0639':
				visualModeOperatorIndicators[1] = '\u0639';
				break;
	
			default:
				determinelang = true; 
				visualModeOperatorIndicators[1] = checkKeyboard(); // handle language switching via keyboard
				setBidiLang(visualModeOperatorIndicators[1]);
				break;
		}	
		
		if (getCurrentField() == null)
		{
			if (isRTL() == false)
			{			
				visualModeOperatorIndicators[3] = '=';
				visualModeOperatorIndicators[4] = '>';			
			}		
			else
			{
				visualModeOperatorIndicators[3] = '<';
				visualModeOperatorIndicators[4] = '=';
			}
		}
		else 
		{
			boolean fieldOrientation = getCurrentField().isFieldReversed();
			
			boolean insertingReplacing = isRTL(); // variable for orienting the positioning of the position and insert/replace characters

			if (fieldOrientation) // for bidi forms, if fieldOrientation inserters will be the opposite type of the form
				insertingReplacing = !insertingReplacing;
			
			if ((getInputMode() & INPUTMODE_PUSH) != 0)
				insertingReplacing = !insertingReplacing;
			
			int insertIndex = 3; // determine if the override characters should be placed before or after the insert/replace statement			
			if (insertingReplacing == false)
			{
				visualModeOperatorIndicators[4] = '>';
			}
			else
			{
				visualModeOperatorIndicators[3] = '<';
				insertIndex += 1;
			}
					
			if ((getInputMode() & INPUTMODE_PUSH) == 0)
			{
				visualModeOperatorIndicators[insertIndex] = '=';
			}
			else 
			{
				visualModeOperatorIndicators[insertIndex] = '\u2043';
			}
		}	
				
		if ((getInputMode() & INPUTMODE_AUTOPUSH) != 0) // push mode
		{
			visualModeOperatorIndicators[6] = 'P';
		}
		else
		{
			visualModeOperatorIndicators[6] = ' ';
		}
	
		/**
		 * If determinelang is true then check the keyboard to determine if bidi mode should be turned on
		 */
		if (determinelang && isRTL()) 
		{
			setInputMode(getInputMode() | INPUTMODE_AUTOFLDREVERSE);
		}
	
		if ((getInputMode() & INPUTMODE_AUTOFLDREVERSE) != 0) // bidi mode
		{	
			visualModeOperatorIndicators[8] = '\u2039';
			visualModeOperatorIndicators[9] = '\u2015';
			visualModeOperatorIndicators[10] = '\u203a';
			
			if (getCurrentField() != null && getCurrentField().isNumeric()) 
			{
				visualModeOperatorIndicators[12] = 'N'; // "numeric"
			} 
			else 
			{
				visualModeOperatorIndicators[12] = ' ';
			}
		} 
		else 
		{
			visualModeOperatorIndicators[10] = ' ';
			visualModeOperatorIndicators[9] = ' ';
			visualModeOperatorIndicators[8] = ' ';
			visualModeOperatorIndicators[12] = ' ';
		}
	
		if (isRTL() == false) 
		{
			visualModeOperatorIndicators[31] = 'S';
			visualModeOperatorIndicators[32] = '>';
		} 
		else 
		{
			visualModeOperatorIndicators[31] = '<';
			visualModeOperatorIndicators[32] = 'S';		
		}
	}

	private static final long serialVersionUID = 70L;	
	
	private Tui3270Field errfield = null; // field that first encountered
											// error		
	private boolean errormode = false; // flag to indicate whether error
										// is currently displayed
	private boolean helpmode = false; // flag to indicate when help is
										// displayed

	protected int bypasskeys = 0; // keys that have been registered as
									// PF bypass keys
	protected int helpkey = -1; // key that has been registered has the
								// help key
	protected String helpformname = null; // string containing name of
											// form to display in help mode
											// by default
	protected TextForm helpform = null; // form to display when
										// help key is pressed
	protected int userkey = -1; // user key pressed during execution

	private boolean pfshifted = false; // true if last keystroke was
	// pfshifted
	private boolean pfaction = false; // true if last keystroke was pfaction

	protected Tui3270Form converseform = null; // current converse
												// form

	private BackupState backupState = null; // used to maintain user's view of display when help and error modes are
											// triggered	
	
	protected char[] visualModeOperatorIndicators = null;
	
	public Tui3270TerminalEmulator(Program program, TuiFormGroup formGroup,
			Dimension windim, Dimension wincells) {
		
		super(program, formGroup, false, windim, wincells);
	
		visualModeOperatorIndicators = new char[33];
		
		for (int i = 0; i < visualModeOperatorIndicators.length; i++)
		{
			visualModeOperatorIndicators[i] = ' ';
		}
	}

	/** 
	 * Create and display the form and then loop until a field or key causes exit.
	 * @throws JavartException
	 */
	public abstract void converseLoop() throws JavartException;

	/** 
	 * Sets up field as primary error field, setting cursor position and
	 * message.
	 * @param field field to set as primary error field
	 * @param message error message to associate with field
	 * @throws JavartException
	 */
	public void setPrimaryErrorField( Tui3270Field field, String message )
			throws JavartException {
		errfield = field;
		cursorpos.moveToField(field);
		setMessage(message);
	}

	/** 
	 * Adds field errField to list of error fields for the last error that was
	 * encountered.  If no previous error was encountered for this field
	 * set it as the primary error field.
	 * @param field Tui3270Field to set into error mode
	 * @param errormsg error message to associate with field
	 * @throws JavartException
	 */
	public void addErrorField( Tui3270Field field, String errormsg )
			throws JavartException 
	{
		if( errfield == null || field == null )
		{
			// no error fields exist for this forms object, so clear errors and validationFailed from data object
			converseform.getTextForm().clearError();
			converseform.getTextForm().clearValidationFailed();
		}
		if( errfield == null && field != null )
		{
			setPrimaryErrorField( field, errormsg );
		}
	}

	/** 
	 * @returns the Tui3270Field that was first field detected as an error field
	 * when last form loop ended
	 */
	public Tui3270Field getErrorField() {
		return errfield;
	}

	/** Saves/restores state information depending on boolean value.  If 
	 * alternateMode is true, the user's current state is saved and the display
	 * is cleared for the alternate screen. Otherwise restores form, field values,
	 * and cursor position saved before the alternate screen was shown.
	 * @param alternateMode boolean value used to determine action to be taken
	 * @throws JavartException
	 */
	private void switchAlternateDisplay(boolean alternateMode)
			throws JavartException 
	{
		if (alternateMode) 
		{
			backupState = new BackupState(this);
		} 
		else 
		{
			backupState.restore();
		}
		if( cursorpos != null )
		{
			cursorpos.updateVisualInfo();
		}
		repaintAll();
	}

	/** returns the errormode flag that contains the current error
	 * status of the emulator.
	 * @return boolean value that determines if we are in currently in error mode
	 */
	public boolean isErrorMode() 
	{
		return errormode;
	}

	/** 
	 * External method used to activate or restore current emulator
	 * display.  Calls switchAlternateDisplay() only if the value of errormode changes
	 * and help is not displayed.
	 */
	public void setErrorMode(boolean errormode) throws JavartException 
	{
		if (!helpmode && errormode != this.errormode) 
		{
			this.errormode = !this.errormode;			
			
			switchAlternateDisplay(errormode);
			
			if (errormode)
			{
				String messageText = getMessage();
				
				if (messageText == null)
				{
					messageText = "";
				}
			
				Tui3270Field field = new Tui3270Field(this, 1, 1, messageText, false, new TextAttributes());
				
				field.initField();
				addField(field, false);
			}
		}
	}

	/**
	 * Returns the helpmode flag.
	 * @return boolean value representing boolean status of helpmode flag
	 */
	public boolean isHelpMode() 
	{
		return helpmode;
	}

	/**
	 * Sets the helpmode flag: if currently in help mode and
	 * helpmode is false, or if not in help mode and helpmode 
	 * is true (and a help key is registered), toggles the value of helpmode and calls
	 * switchAlternateDisplay(helpmode)
	 * @param helpmode boolean value to determine display mode
	 * @throws JavartException
	 */
	private void setHelpMode(boolean helpmode) throws JavartException {
		changed = true;
		if (helpmode == this.helpmode) 
		{
			return;
		}
		if (helpmode && helpkey == -1) 
		{
			return;
		}
		this.helpmode = !this.helpmode;
		switchAlternateDisplay(helpmode);
	}

	/**
	 * @return bitmask of registered bypass keys
	 */
	public int getBypassKeys() 
	{
		return bypasskeys;
	}

	/**
	 * Set keys as bypass keys.
	 * @param keys
	 */
	public void setBypassKeys(int keys) 
	{
		if (converseform != null
				&& converseform.getTuiForm().getFormGroup()
						.isPFKeyEquate()) 
		{
			keys |= ((keys >> 12) & 0xFFF0);
		}
		bypasskeys = keys;
	}

	/**
	 * @return helpkey that was registered
	 */
	public int getHelpKey() 
	{
		return helpkey;
	}

	/**
	 * Register key as helpkey for form loops.
	 * @param helpkey
	 */
	public void setHelpKey(int helpkey) 
	{
		if (converseform != null
				&& converseform.getTuiForm().getFormGroup()
						.isPFKeyEquate()
				&& (helpkey >= 16 && helpkey <= 27))
		{
			helpkey -= 12;
		}
		this.helpkey = helpkey;
	}

	/**
	 * Set name of help form to use.
	 * @param helpformname
	 */
	public void setHelpForm(String helpformname) 
	{
		this.helpformname = helpformname;
	}

	/**
	 * @return name of help form to use
	 */
	public String getHelpFormName() 
	{
		return helpformname;
	}

	/**
	 * Set help form to use.
	 * @param helpform
	 */
	public void setHelpForm(TextForm helpform) 
	{
		this.helpform = helpform;
	}

	/**
	 * @return userkey: last key pressed by user
	 */
	public int getUserKey() 
	{
		return userkey;
	}
	
	/**
	 * 
	 * @return true if an alarm should be sounded when an error is encountered
	 */
	public boolean isShowAlarm()
	{
		TextForm form = null;
		
		if (converseform != null)
		{
			form = converseform.getTextForm();			
		}
		else if (errormode && backupState.backupform != null)
		{
			form = backupState.backupform.getTextForm();
		}
		
		if (form != null)
		{
			return form.isShowAlarm();
		}

		return false;
	}

	/**
	 * Set userKey.
	 * @param userkey
	 */
	public void setUserKey(int userkey) 
	{
		this.userkey = userkey;
	}

	/** 
	 * Determines if key qualifies as a bypass key
	 * @param key user-defined constant or CANCEL
	 */
	public boolean isBypassKey(int key) {
		if (((1 << key) & bypasskeys) == 0 && key != 28) // 28 is the cancel key
		{
			return false;
		}
		return true;
	}

	/** 
	 * Determines if key qualifies as a help key
	 * @param key
	 */
	public boolean isHelpKey(int key) {
		if (key == helpkey)
		{
			return true;
		}
		return false;
	}

	/**
	 * Clears all data contents of this emulator object, keeping the form and the form
	 * groups intact.  Should be called when starting and ending execution of a program,
	 * to readjust the emulator behavior for the incoming program.
	 */
	public void clear() {

		super.clear();

		cursorpos = new Tui3270CursorPos(this);
		userkey = -1;
		helpkey = -1;
		bypasskeys = 0;
		helpformname = null;
		helpform = null;
	}

	/**
	 * Hide help form, defaulting to user's pre-invoked view; calls
	 * setHelpMode(false)
	 * 
	 * @throws JavartException
	 */
	private void hideHelp() throws JavartException {
		setHelpMode(false);
	}

	/**
	 * Hide error form, defaulting to user's pre-invoked view; calls
	 * setErrorMode(false)
	 * 
	 * @throws JavartException
	 */
	private void hideError() throws JavartException {
		setErrorMode(false);
	}

	/** 
	 * Retrieves helpform instance named by contents of helpformname.
	 * if any exception is throw by getField, issue
	 * EGL1414E and return null.
	 * @return the help form, or null if none is named or it cannot be retrieved
	 * @throws JavartException
	 */
	private TextForm instantiateHelpForm() throws JavartException {
		if (helpformname == null || helpformname.isEmpty())
		{
			return null;
		}
		Program pgm = (converseform == null) ? 
				backupState.backupform.getTextForm().program() : 
				converseform.getTextForm().program();
		
		TextForm hform = null;
		try {
			Field formfield = pgm.getClass().getField(helpformname);
			hform = (TextForm) formfield.get(pgm);
		} catch (Exception e) {
			Utility.shutdown("EGL1414E",
					new Object[] { helpformname });
		}
		return hform;
	}

	/** 
	 * Called when help key is pressed, this method retrieves
	 * the help form for display.
	 * @return boolean value true if help form is accessible or is specified
	 *  for access; false otherwise
	 * @throws JavartException
	 */
	private boolean showHelp() throws JavartException
	{
		TextForm mainform = converseform.getTextForm();
		if (helpform == null) {
			helpform = mainform.getHelpForm();
			if( helpform == null )
			{
				helpform = instantiateHelpForm();
				mainform.setHelpForm( helpform );
			}
		}
		if (helpform == null ) {
			if (converseform != null && !converseform.getTextForm().isHelpKeyDefined())
			{
				return false; // no HelpKey is defined for the converse form
			}
			return false;
		}
		Tui3270Form tui3270Form = new Tui3270Form(helpform);
		setHelpMode(true);
		tui3270Form.initialize(false);
		tui3270Form.updateCurrentValues();
		clear();
		converseform = tui3270Form;
		tui3270Form.materialize(this, false);
		helpkey = tui3270Form.getTextForm().getHelpKey();
		helpformname = tui3270Form.getTextForm()
				.getHelpFormId();
		helpform = tui3270Form.getTextForm().getHelpForm();
		invalidateAll();
		return true;
	}

	/** 
	 * Retrieves the error message associated with the converse form
	 * and displays it on screen.
	 * @throws JavartException
	 */
	public void showError() throws JavartException {
		Program program = converseform.getTextForm().program();
		int msgnum = converseform.getTextForm().getMessageNumber();

		if (errfield == null && msgnum == 0) {
			return; // if no error fields, this means no error, or error
					// was set in program code; do nothing
		}

		bell(); // prompt user if any error

		String errmsg = getMessage();

		if (msgnum == 0 && errmsg != null) // the message may hold a message number
		{
			try {
				short tempErr = Short.parseShort(errmsg);
				errmsg = program._getMessageTable().message(tempErr);
				setMessage(errmsg);
			} catch (Exception e) {
			}
		} 

		if (msgnum != getMsgnum() || errmsg == null) // message not handled yet
		{
			try {
				if (msgnum != 0)
				{
					setMessage(null); // clear existing message
				}

				if (msgnum != 0 && msgnum != 9999)
				{
					errmsg = program._getMessageTable().message(msgnum);
					setMessage(errmsg);
				}
				setMsgnum(msgnum);
			} 
			catch (Exception e) 
			{
				errmsg = JavartUtil.errorMessage(Utility.getApp(),
						"EGL1418E", new Object[]{ Integer.toString(msgnum) });
				setMessage(errmsg);
			}

			if (errmsg == null)
			{
				return; // not much else that can be done		
			}
		}

		updateFieldErrorAttributes(); // changes styles of Tui3270Field objects
										// that have errors to error styles
		Tui3270Field msgfield = getMessageField();
		
		if (msgfield != null) // a message field is defined in the form
		{
			msgfield.getTuiField().setCurrentValue(0, errmsg);
			updateFieldContents(msgfield, true);
			msgfield.implicitValueChanged();
		}
		else // otherwise call setErrorMode if there are errors
		{
			setErrorMode(true);
		}
	}

	/**
	 * Wrapper method that simply handles get/setCurrentValue methods of GenericField or Tui3270Field,
	 * to delegate out to the update from Field contents to data object.
	 * @throws JavartException
	 */
	private void updateTuiFields() throws JavartException {
		errfield = null;

		getApp().egl__ui__text__ConverseVar.validationMsgNum.setValue(0);

		// iterate through list of fields, calling
		// getImplicitValue() on fields that have changed and calling
		// field.getTuiField().setCurrentValue (...) to bring values back
		// into program data

		for (Tui3270Field field : (ArrayList<Tui3270Field>) fields) 
		{
			if (field.getTuiField() == null)
			{
				continue;
			}
			String implicitValue = field.getImplicitValue();
			
			if (field.getTextAttributes().isModified()) 
			{
				int fieldIndex = field.getFieldIndex(); 
				field.getTuiField().setCurrentValue(fieldIndex, implicitValue);
				field.getTuiField().setIsModifiedByUser(fieldIndex, true);
			}
		}
	}

	/** Handles input from the keyboard: characters, input mode switches, cursor movement,
	 * editing keys such as insert and delete, and action keys.
	 * @param keydef keystroke to process
	 * @return true if keystroke was handled by the method
	 * @throws JavartException
	 */
	public boolean processKeystroke(KeyObject keydef) throws JavartException 
	{
		if (keydef == null)
		{	
			return false;
		}
		
		setLastAction(keydef);
		
		if (keydef.isVirtualKey) 
		{
			switch (keydef.getKeyCode()) 
			{
				case KeyEvent.VK_TAB:
					if (keydef.shift)
					{
						prevField();
					}
					else
					{
						nextField(true);
					}
					return true;

				case KeyEvent.VK_SHIFT:
					if (keydef.alt) // toggle keyboard language
					{
						char lang = checkKeyboard();
						
						if (lang == getBidiLang()) // check to see if user has already changed keyboard language and the flag has not updated						 
						{
							try 
							{
								Thread.sleep(300); // sleep for 0.3 seconds to see if flag is later updated to the proper language
							}
							catch (Exception e)
							{}
							
							lang = checkKeyboard(); // set language based on polled keyboard
						}
						setBidiLang(lang);
						if (isBidiInput())
						{
							showVisualModeOperatorIndicators();
						}
						else 
						{
							invalidateCursor();
						}
						return true;
					}
					break;

				case KeyEvent.VK_END: // delete to end of field
					{
						GenericField field = getCurrentField();
						
						if (field != null)
						{
							TextAttributes textAttributes = field.getTextAttributes();
							
							if (!textAttributes.isProtect() && !textAttributes.isSkip())
							{
								field.deleteToEOF();
								field.invalidate();
								textAttributes.setModified(true);
							}
						}
						return true;
					}

				case KeyEvent.VK_HOME:
					{
						GenericField homeField = getHomeField();
						
						if (homeField != null) 
						{
							moveToField(homeField);
						}
						return true;
					}

				case KeyEvent.VK_LEFT:
					cursorpos.left();
					return true;

				case KeyEvent.VK_UP:
					cursorpos.up();
					return true;

				case KeyEvent.VK_RIGHT:
					cursorpos.right();
					return true;

				case KeyEvent.VK_DOWN:
					cursorpos.down();
					return true;

				case 101:
					if (keydef.alt) 
					{
						if (isBidiInput() == false)
						{
							return true;
						}
					
						setAutoFieldReverse(!isAutoFieldReverse());
						
						if (isAutoFieldReverse())
						{
							setInputMode(getInputMode()	| INPUTMODE_AUTOFLDREVERSE);
						}
						else
						{
							setInputMode(getInputMode()	& ~INPUTMODE_AUTOFLDREVERSE);
						}
					
						GenericField field = getCurrentField();
					
						if (field != null) 
						{
							if ((isRTL() && field.isNumeric()) 
									|| (!isRTL() && !field.isNumeric()))
							{
								field.setFieldReverse(isAutoFieldReverse());
							}
							else
							{
								if (!isRTL() && field.isNumeric())
								{
									setInputMode(getInputMode() | INPUTMODE_NUMERICFLD);
								}
							}
							invalidateCursor();
						}
						showVisualModeOperatorIndicators();
					}					
					return true;

				case 111:
					if (isBidiInput()) 
					{
						if (keydef.shift) 
						{
							GenericField field = getCurrentField();
							
							if (field != null && field.isPushOn()) 
							{
								field.pushEnd();
								invalidateCursor();
								return true;
							}
						}
						else if (keydef.alt) 
						{
							if (keydef.isRight()) 
							{
								setAutoPush(!isAutoPush());
								if (isAutoPush())
								{
									setInputMode(getInputMode() | INPUTMODE_AUTOPUSH);
								}
								else
								{
									setInputMode(getInputMode() & ~INPUTMODE_AUTOPUSH);
								}
								showVisualModeOperatorIndicators();
								return true;
							}
							else
							{
								if (charTyped(keydef.getCookedChar()))
								{
									return true;
								}
							}							
						}
					}
					break;

				case KeyEvent.VK_F1:
				case KeyEvent.VK_F2:
				case KeyEvent.VK_F3:
				case KeyEvent.VK_F4:
				case KeyEvent.VK_F5:
				case KeyEvent.VK_F6:
				case KeyEvent.VK_F7:
				case KeyEvent.VK_F8:
				case KeyEvent.VK_F9:
				case KeyEvent.VK_F10:
				case KeyEvent.VK_F11:
				case KeyEvent.VK_F12:
					handleActionKey(keydef);
					return true;

				case KeyEvent.VK_DELETE:
					deleteChar();
					return true;

				case KeyEvent.VK_NUM_LOCK:
					if (isBidiInput()) 
					{
						if (keydef.alt) 
						{
							GenericField field = getCurrentField();
							
							if (field != null) 
							{
								field.setFieldReverse(!field.isFieldReversed());
								invalidateCursor();
								return true;
							}
						}
						else if (keydef.shift) 
						{
							GenericField field = getCurrentField();
							
							if (field != null && !field.isPushOn()) 
							{
								field.pushOn();
								invalidateCursor();
								return true;
							}
						}
					}
					break;

				case KeyEvent.VK_INSERT:
					toggleInsertMode();
					invalidateCursor();
					return true;

				case KeyEvent.VK_F13:
				case KeyEvent.VK_F14:
				case KeyEvent.VK_F15:
				case KeyEvent.VK_F16:
				case KeyEvent.VK_F17:
				case KeyEvent.VK_F18:
				case KeyEvent.VK_F19:
				case KeyEvent.VK_F20:
				case KeyEvent.VK_F21:
				case KeyEvent.VK_F22:
				case KeyEvent.VK_F23:
				case KeyEvent.VK_F24:
					// F13-F24 are handled as the corresponding F1-F12 key
					handleActionKey(new KeyObject(keydef.getKeyCode() - KeyEvent.VK_F13 + KeyEvent.VK_F1, true, true, false));
					return true;

				default:
					return true;
			}
		}
		else
		{
			char keychar = keydef.getCookedChar(); // NOTE: getting the keychar will cause the keystroke to continue to be propagated on certain platforms


			if (keychar != '\u0001')
			{
				pfaction = false;
			}
			if (keychar != '\u0013')
			{
				pfshifted = false;
			}
			
			switch (keychar)
			{
				case '\u0001': // Ctrl-A: toggle PF action
					pfaction = !pfaction;
					return true;

				case '\u0007': // Ctrl-G: toggle grid
					toggleGrid();
					invalidateAll();
					return true;

				case '\b': // BACKSPACE
					cursorpos.backspace();
					return true;

				case '\t': // TAB
					if (keydef.shift)
					{
						prevField();
					}
					else
					{
						nextField(true);
					}
					return true;

				case '\n':					
					
					if (isBidiInput() && keydef.alt) 
					{
						changeBidiOrientation();
						setAutoFieldReverse(!isAutoFieldReverse());
						if (isAutoFieldReverse())
						{
							setInputMode(getInputMode() | INPUTMODE_AUTOFLDREVERSE);
						}
						else
						{
							setInputMode(getInputMode() & ~INPUTMODE_AUTOFLDREVERSE);
						}
						showVisualModeOperatorIndicators();
						return true;
					}
					
					// otherwise indicates ENTER key should be processed
					handleActionKey(keydef);
					return true;

				case '\f': // mapped to the cancel key
					handleActionKey(keydef);					
					return true;

				case '\u0012': // Ctrl-R: repaint
					invalidateAll();
					return true;

				case '\u0013': // Ctrl-S: toggle PF shift
					pfshifted = !pfshifted;
					return true;
					
				case '/': // handle "/@" insert into form
					if (isBidiInput() && (keydef.alt || keydef.shift)) 
					{
						return true;
					}					
					break;					

				default:
					break;
			}

			if (charTyped(keydef.getCookedChar()))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Handles all action keys. If currently in error or help mode hides the
	 * form and returns the user to the previous form. Otherwise, it processes
	 * the PF keys; if the keys was mapped to a converse function, the emulator
	 * returns the pressed key to the EGL program.
	 * 
	 * @param keyCode
	 */
	protected void handleActionKey(KeyObject keyCode) throws JavartException 
	{

		// Map the key to a PF key number
		int pfnum = mapPFKey(keyCode);
		if (pfnum == -1) 
		{
			bell();
			return;
		} 
		else if (errormode) 
		{
			hideError();
			return;
		}
		
		if (isHelpKey(pfnum)) 
		{
			if (showHelp()) // this call creates new Tui3270Form
			{
				return;
			}
		}
		
		// normal processing
		errfield = null;
		if (!isBypassKey(pfnum)) 
		{
			updateTuiFields();
		}
		updateFieldErrorAttributes();
		
		if (errfield != null) 
		{
			showError();			
		}
		else if (helpmode) 
		{
			hideHelp();
		}
		else
		{
			userkey = pfnum;
		}
	}

	/**
	 * Turns a key signal into a PF key code.
	 * @param ke key signal
	 * @return pf key code
	 * @throws JavartException
	 */
	protected int mapPFKey(KeyObject ke) throws JavartException 
	{
		return mapPFKey(ke, (pfshifted || ke.shift) && (converseform != null && converseform.getTextForm().getFormGroup().isPFKeyEquate()));
	}

	/**
	 * Turns a key signal into a PF key code.
	 * @param ke key signal
	 * @param topFunc if true, shifted function keys map to PF1-12, otherwise to PF13-24
	 * @return pf key code
	 */
	protected int mapPFKey(KeyObject ke, boolean topFunc) throws JavartException 
	{
		if (ke.shift || ke.control) 
		{
			pfaction = false;
			pfshifted = false;
		}

		boolean pfs = pfshifted || ke.shift;
		boolean pfa = pfaction || ke.control;
	
		pfaction = false;
		pfshifted = false;

		if (!(ke.isVirtualKey))
		{
			if (ke.getCookedChar() == '\n')
			{
				return 0; // enter key
			}
		
			if (ke.getCookedChar() == '\f')
			{
				return 28; // cancel key
			}
		}
		
		if (ke.isFunctionKey()) 
		{
			int funcKey = ke.getFunctionKeyNumber();

			if (pfs) 
			{
				return funcKey - 1 + (topFunc ? 4 : 16);
			}

			if (pfa) 
			{
				if (funcKey > 3) 
				{
					return -1;
				}
				return funcKey - 1 + 1;
			}
			return funcKey - 1 + 4;
		}
		return -1;
	}

	/**
	 * Iterate all fields, updating the general error attributes (and message) if
	 * the field has a message assigned to it.
	 * 
	 * @throws JavartException
	 */
	public void updateFieldErrorAttributes() throws JavartException {
		for (Tui3270Field field : (ArrayList<Tui3270Field>) fields) {
			field.updateErrorAttributes();
		}
	}

	/** 
	 * Returns the current field.
	 */
	public Tui3270Field getCurrent3270Field() 
	{
		return (Tui3270Field) getCurrentField();
	}

	/**
	 * Sets the converseform for this emulator instance.
	 * 
	 * @param converseform
	 */
	protected void setConverseForm(Tui3270Form converseform) {
		this.converseform = converseform;
	}

	/**
	 * Returns the converseform for this emulator instance.
	 * 
	 * @return converseform
	 */
	protected Tui3270Form getConverseForm() {
		
		return (converseform == null && backupState != null) ? backupState.backupform : converseform;
	}
	
	public void setShowAlarm(boolean showAlarm)
	{
		TextForm form = null;

		if( converseform != null )	// the normal ConverseForm
		{
			form = converseform.getTextForm();
		}
		else if( errormode && backupState.backupform != null )	// Form associated with the Error message
		{
			form = backupState.backupform.getTextForm();
		}

		if( form != null )
		{
			form.setShowAlarm( showAlarm );
		}
	}

	/**
	 * When a window is closed, this is treated as an F2 key press.
	 */
	public void setWindowClosed() throws JavartException {
		processKeystroke(new KeyObject(KeyEvent.VK_F2, true, false, true));
	}

	public void setCursorField(GenericField newField) 
	{
		super.setCursorField(newField);
		
		if (converseform != null) 
		{
			converseform.setCursorField((Tui3270Field) newField);
		}
	}
	
	public void moveToField(GenericField newField) throws JavartException 
	{
	
		super.moveToField(newField);
		
		if (converseform != null) 
		{
			converseform.setCursorField((Tui3270Field) newField);
		}	
	}
	
	/**
	 * Class used to store backup view when error or help form are accessed.
	 * This class is instantiated by Tui3270TerminalEmulator.switchAlternateDisplay; calling restore() on an object
	 * of this class restores the saved form, fields, runs, cursor pos and help/bypass key settings
	 */
	class BackupState implements Serializable {

		private static final long serialVersionUID = 70L;

		private Tui3270TerminalEmulator emulator = null;
		private GenericCursorPos backupCursorpos = null;
		private int backuphelpkey = -1;
		private int backupbypasskeys = 0;
		private String backuphelpformname = null;
		private TextForm backuphelpform = null;
		protected Tui3270Form backupform = null;
		private List backupfields = null;
		private List backupruns = null;

		/**
		 * @param emulator
		 *            Tui3270Emulator which calls switchAlternateDisplay
		 */
		public BackupState(Tui3270TerminalEmulator emulator) {
			this.emulator = emulator;

			backupform = emulator.converseform;
			emulator.converseform = null;

			backupCursorpos = emulator.getCursorPosition();
			emulator.setCursorPosition(null);

			backuphelpformname = emulator.helpformname;
			backuphelpform = emulator.helpform;
			backuphelpkey = emulator.helpkey;
			backupbypasskeys = emulator.bypasskeys;

			backupfields = emulator.getFields();
			backupruns = emulator.getRuns();

			clear();

			emulator.setCursorPosition(new Tui3270CursorPos(emulator)); // reinitialize cursor
			userkey = -1;
		}

		/**
		 * Restores this instance of Tui3270Emulator, with values stored in
		 * backup pane
		 */
		public void restore() {
			emulator.converseform = backupform;
			emulator.helpformname = backuphelpformname;
			emulator.helpform = backuphelpform;
			emulator.helpkey = backuphelpkey;
			emulator.bypasskeys = backupbypasskeys;

			emulator.setCursorPosition(backupCursorpos);
			emulator.setFields(backupfields);
			emulator.setRuns(backupruns);
		}
	}

	protected void initCursorPos() 
	{
		setCursorPosition(new Tui3270CursorPos(this));
	}
	
	public void snapshot(File f) throws JavartException 
	{
		TextDisplaySnapshot displaySnapshot = new TextDisplaySnapshot(f, this);
		
		displaySnapshot.createSnapshot();	
	}
	
	public void snapshotJPEG(File file) throws JavartException 
	{
		TextDisplaySnapshot displaySnapshot = new TextDisplaySnapshot(file, this);
		
		displaySnapshot.createJPGSnapShot(file);	
	}
}
