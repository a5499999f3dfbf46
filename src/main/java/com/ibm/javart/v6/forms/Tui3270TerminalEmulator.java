package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.MessageTable;
import com.ibm.javart.v6.Trace;
import com.ibm.javart.v6.format.EGLDataItemFormat;
import com.ibm.javart.v6.forms.common.GenericCursorPos;
import com.ibm.javart.v6.forms.common.GenericEmulator;
import com.ibm.javart.v6.forms.common.GenericField;
import com.ibm.javart.v6.forms.common.KeyObject;
import com.ibm.javart.v6.forms.common.TextAttributes;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.server.ServerApp;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a generic 3270 terminal, tracking fields, keyboard/mouse
 * interaction, and cursor location
 */
public abstract class Tui3270TerminalEmulator extends Tui3270EmulatorAdapter {

    /**
     * Error field
     */
    private Tui3270Field errfield = null;

    /**
     * Whether error mode is enabled.
     */
    private boolean errormode = false;

    /**
     * Whether help mode is enabled.
     */
    private boolean helpmode = false;

    /**
     * Bitmask of keys that force an implicit conversebypass when triggered
     */
    protected int bypasskeys = 0;

    /**
     * Key that transitions the terminal into "help mode" (-1 if help mode is
     * unavailable).
     */
    protected int helpkey = -1;

    /**
     * The name of the Help form
     */
    protected String helpformname = null;

    /**
     * The help form
     */
    protected TextForm helpform = null;
    

    /**
     * The last key that was pressed
     */
    protected int userkey = -1;

    /**
     * The form currently being conversed. It is set to null while the
     * main form is backed up for error/help mode.
     */
    protected Tui3270Form converseform = null;


    /**
     * Holds the main form, fields, runs, cursor and converse parameters while an error or help
     * display is up; null until the first switch to an alternate display.
     */
    private BackupState backupState = null;


    /**
     * Sort by field validation order.
     */
    protected static Comparator validationComparator =
        new Comparator() {
            // Repeating occurrences of one field stay in index order; fields with no validation
            // order fall back to screen position; otherwise the validation order decides.
            public int compare(Object o1, Object o2) {
                Tui3270Field f1 = (Tui3270Field) o1;
                Tui3270Field f2 = (Tui3270Field) o2;
                TuiField tf1 = f1.getTuiField();
                TuiField tf2 = f2.getTuiField();
                int ord1 = tf1.getValidationOrder();
                int ord2 = tf2.getValidationOrder();

                if (tf1 == tf2) {
                    //Repeating field: order by field index
                    return f1.getFieldIndex() - f2.getFieldIndex();
                } else if (ord1 == 0 && ord2 == 0) {
                    //No validation order specified, so order by field position
                    return GenericEmulator.positionComparator.compare(o1, o2);
                } else {
                    // A field with order 0 paired with one that has an order sorts first, since 0
                    // minus a positive order is negative.
                    return ord1 - ord2;
                }
            }
        };



    /**
     * Creates a Tui3270Emulator with the given device size and minimum floating area size.
     */
    public Tui3270TerminalEmulator(ServerApp app,
                                   TuiFormGroup formgroup,
                                   Dimension devsize,
                                   Dimension minfloatsize) {
        // The false flag is passed straight to the adapter; its meaning is set there.
        super(app, formgroup, false, devsize, minfloatsize);
    }

    /**
     * Outputs the form on the display.
     */
    public abstract void converseLoop() throws JavartException;

    /**
     * Only the first field in error gets the cursor and the message; later errors in the same pass
     * are ignored by addErrorField.
     */
    public void setPrimaryErrorField(Tui3270Field field, String message) throws JavartException {
    	this.errfield = field;
        this.cursorpos.moveToField(field);
        setMessage(message);
    }
    
    /**
     * Sets the field in error.
     * @param field the field that is in error.
     * @param errmsg the message associated with the field.
     */
    public void addErrorField(Tui3270Field field, String errmsg) throws JavartException {

        // Stale error and validation-failed flags on the form are cleared when the first error of
        // a pass arrives, or whenever the field is null.
        if (errfield == null || field == null) {
            converseform.getTextForm().clearError();
            converseform.getTextForm().clearValidationFailed();
        }

        // Only the first non-null field becomes the primary error field, so the cursor lands on
        // the earliest failure in validation order.
        if (errfield == null && field != null) {
        	setPrimaryErrorField(field, errmsg);
        }
    }

    /**
     * Returns the field in error or the last field that was in error.
     * A return value of null means  there was no error or the field
     * is null when an error message is returned by the server app.
     * @return the field in error
     */
    public Tui3270Field getErrorField() {
        return errfield;
    }

    /**
     * Switches between the main display and an alternate (error or help) display.
     * @param tobackup whether to back up the main content and show an alternate
     * display, or to restore the main content.
     */
    private void switchAlternateDisplay(boolean tobackup) throws JavartException {
        // Backing up takes the current form, fields and cursor away; restoring before any backup
        // would fail on a null backupState, so calls must alternate true then false.
        if (tobackup) {
            backupState = new BackupState(this);
        }else {
            backupState.restore();
        }

        // The cursor can be null here if the restored state had no cursor set.
        if(cursorpos != null){
            cursorpos.updateVisualInfo();
        }

        repaintAll();
    }

    /**
     * Get wheter the terminal emulator is in error mode
     * @return true if in error mode
     */
    public boolean isErrorMode() {
    	return errormode;
    }
    
    /**
     * Turns error mode on and off.
     * @param onoff the <code>boolean</code>
     */
    public void setErrorMode(boolean onoff) throws JavartException {
        // Error mode can't be entered or left while help is showing, and a repeat of the current
        // state does nothing, so backups never nest.
        if (helpmode || (onoff == errormode)) {
            return;
        }
        errormode = !errormode;

        // The switch must come before the message field is added, or the field would land in the
        // backed-up main display.
        switchAlternateDisplay(onoff);

        if (onoff) {
            // The message is shown in a plain field at row 1, column 1 of the emptied alternate
            // display.
            Tui3270Field errorfld = new Tui3270Field(this, 1,1, getMessage(), false, new TextAttributes());
            errorfld.initField();
            addField(errorfld,false);
        }

    }

    /**
     * Get wheter the terminal emulator is in help mode.
     * @return true if in help mode.
     */
    public boolean isHelpMode() {
    	return helpmode;
    }
    
    /**
     * Turns help mode on and off.
     * @param onoff the <code>boolean</code>
     */
    private void setHelpMode(boolean onoff) throws JavartException {
        // The display is flagged as changed even when the mode stays the same.
        changed = true;

        if (onoff == helpmode) {
            return;
        }

        // Help mode can't be entered when no help key is set.
        if (onoff && this.helpkey == -1) {
            return;
        }

        helpmode = !helpmode;

        switchAlternateDisplay(onoff);
    }


    // --- start bypass keys ----------------------------------

    /**
     * Returns the bitmask for bypass keys
     */
    public int getBypassKeys() {
        return bypasskeys;
    }

    /**
     * Sets the bitmask for bypass keys
     */
    public void setBypassKeys(int keys) {
        // With PF key equating, the bits of PF13..PF24 (16 to 27) are also copied down 12 places,
        // so bypassing PF13 also bypasses PF1; for example bit 16 also sets bit 4.
        if (converseform != null && converseform.getTuiForm().getFormGroup().isPFKeyEquate()) {
            keys |= ((keys >> 12) & 0xFFF0);
        }
        this.bypasskeys = keys;
    }


    // --- end bypass keys ----------------------------------

    // --- start help key ----------------------------------

    /**
     * Returns the help key
     */
    public int getHelpKey() {
        return helpkey;
    }

    /**
     * Sets the help key
     */
    public void setHelpKey(int key) {
        if (converseform != null && converseform.getTuiForm().getFormGroup().isPFKeyEquate()) {
            // PF13-PF24 are equated to PF1-PF12
            if (key >= 16 && key <= 27) {
                key = key - 12;
            }
        }
        this.helpkey = key;
    }


    /**
     * Sets the help form name
     * 
     * @param formname the name of the help form
     */
    public void setHelpForm(String formname){
        helpformname = formname;
    }

    /**
     * Returns the help form name
     */
    public String GetHelpFormName(){
        return helpformname;
    }
    
    /**
     * Sets the help form.
     * 
     * @param h the help form
     */
    public void setHelpForm(TextForm h){
        helpform = h;
    }

    // --- end help key ----------------------------------

    /**
     * Returns the last key that was pressed.
     * @return the key number (or -1 if no value has been set)
     */
    public int getUserKey() {
        return userkey;
    }

    /**
     * get the showAlarm flag from the appropriate text form. 
     */
    public boolean isShowAlarm() {
        TextForm form = null;
        if (converseform != null) {
            form = converseform.getTextForm();
        }
        else if (errormode && backupState.backupform != null) {
            form = backupState.backupform.getTextForm();
        }
        if (form != null) return form.isShowAlarm();
        else return false;
    }

    /**
     * Sets the "userkey" parameter field for the next converse() to this value.
     */
    public void setUserKey(int key) {
        userkey = key;
    }


    /**
     * Checks whether the specified key is a bypass key.
     * @return whether the specified key is a bypass key.
     * @param key the int representing the key that was pressed.
     */
    public boolean isBypassKey(int key) {
        // Key numbers are bit positions in bypasskeys, so only keys 0..31 can be tested; Java
        // masks larger shift counts to the low five bits.
        return ((1 << key) & bypasskeys) != 0;
    }

    /**
     * Checks whether the specified key is the help key.
     * @return whether the specified key is the help key.
     * @param key the int representing the key that was pressed.
     */
    public boolean isHelpKey(int key) {
        return (key == helpkey);
    }

    /**
     * Clears the form.
     */
    public void clear() {
        super.clear();

        // Each clear gets a new cursor bound to the emptied display.
        cursorpos = new Tui3270CursorPos(this);

        // reset converse parameters
        userkey = -1;
        helpkey = -1;
        bypasskeys = 0;
        helpformname = null;
        helpform = null;
    }

    /**
     * Hides the help and goes back to the main form.
     */
    private void hideHelp() throws JavartException{
        setHelpMode(false);
    }

    /**
     * Hide the error and return to the main form.
     */
    private void hideError() throws JavartException{
        setErrorMode(false);
    }

    /**
     * If a help form name has been set, but no help form instance has been created, do so now
     */
    private TextForm instantiateHelpForm() throws JavartException{
        if (helpformname == null) return null;

	TextForm mainform;
	// While the main form is backed up, converseform is null and the app comes from the backup.
	if(converseform == null) mainform = backupState.backupform.getTextForm();
                    else mainform = converseform.getTextForm();
        App theapp = mainform.getApp();

	String classname = "";
	
        try {
		// this may be a form that's not in the main RU's form group
        	String fgname = getServerApp().getHelpFormGroupName();
        	// The help form group is used if one is named; otherwise the form group of the app
        	// itself is used.
        	if(fgname == null || fgname.length() < 1) fgname = getServerApp().getFormGroupName();
                Class fgclass = Class.forName(fgname);
        	TuiFormGroup fg = (TuiFormGroup) fgclass.newInstance();
        	classname = fg.getFormClassname(helpformname);
    		Class helpformclass = Class.forName(classname);
    		if(helpformclass == null) {
        		Trace tracer = theapp.getRunUnit().getTrace();
    			if(tracer.traceIsOn()){
    				String msg = Messages.getString("Tui3270TerminalEmulator.T_HELP_FORM_CLASS_DOES_NOT_EXIST");
    				msg = MessageFormat.format(msg,new Object[]{helpformname});
    				tracer.put(msg);
    			}
    			return null;
    		}else{
    			Class[] argtypes = new Class[2];
    			argtypes[0] = com.ibm.javart.v6.App.class;
    			argtypes[1] = java.lang.String.class;
    			Object[] args = new Object[2];
                        args[0] = theapp;
                        args[1] = helpformname;
    			return (TextForm) helpformclass.getConstructor(argtypes).newInstance(args);
    		}
    	} catch (Exception e) {
            // Any failure to load or build the help form class ends the run; classname stays empty
            // if the failure comes before it is resolved.
            Utility.shutdown("VGJ1414E",new Object[]{classname});
    	}
	return null;
     }   
    
    /**
     * Shows the help form.
     */
    private boolean showHelp() throws JavartException {
        TextForm tform = converseform.getTextForm();
        
        // The help form is looked up in turn from the emulator, then the text form, then by name;
        // a form built by name is cached on the text form.
        if (helpform == null){
            helpform = tform.getHelpForm();
            if (helpform == null) {
                helpform = instantiateHelpForm();
                tform.setHelpForm(helpform);
            }
        }

        if (helpform == null) {
            // no help form available, so no help is shown
            if (converseform != null && !(converseform.getTextForm()).isHelpKeyDefined()) {
                return false;
            }
            return false;
        }

        Tui3270Form form3270 = new Tui3270Form(helpform);

        // Help mode must come before clear() and materialize, so the main display is backed up
        // before it is overwritten.
        setHelpMode(true);

        form3270.initialize(false);
        form3270.updateCurrentValues(); // get help form fields into TUI field objects

        clear();
        this.converseform = form3270;

        form3270.materialize(this, false);

    	// The help form's own help settings replace the main form's, so help can chain to further
    	// help forms; restore puts the main settings back.
    	this.helpkey = (form3270.getTextForm()).getHelpKey();
    	this.helpformname = (form3270.getTextForm()).getHelpFormId();
        this.helpform = (form3270.getTextForm()).getHelpForm();

        invalidateAll();

        return true;
    }
    /**
     * Displays the error form and waits for the user to press the read key.
     */
    public void showError() throws JavartException {
        // Get a reference to the app instance.
        App app = (converseform.getTextForm()).getApp(); 
        //Get a reference to the EGL Messaging table.
        ServerApp sapp = null;
        if (app instanceof ServerApp)
            sapp = (ServerApp) app;
        short newmsgnum = (converseform.getTextForm()).getMessageNumber();

        // Nothing is shown when no field failed and no message number is set.
        if (this.errfield == null && newmsgnum == 0) {
            return;
        }

        bell();

        String message = getMessage();
        
        if (newmsgnum == 0 && message != null) {
            // msgnum wasn't directly set, but message was; if it was set to a message ID, look up the corresponding message
            try {
                // A message that is only a number is taken as a message ID and replaced with its
                // table text; any other message stays as it is.
                short msgkey = Short.parseShort(message);
                MessageTable mtab = sapp.getMessageTable();
                message = mtab.getMessage(msgkey);
                setMessage(message);
            } catch (Exception e) {
                // Must not have been set to a msgid
            }
        }
        
        if (newmsgnum != getMsgnum() || message == null) {
            try {
                if (newmsgnum != 0)   // if we have the message number, we'll need to look up the msg text
                    setMessage(null);
                // Message number 9999 keeps the message text set by the user instead of a table
                // lookup.
                if (newmsgnum != 0 && newmsgnum != 9999) {
                    // Get the message text for the msgnum  -- unless it's a user-set message number, for this we must use the user-set message text
                    MessageTable mtab = sapp.getMessageTable();
                    message = mtab.getMessage(newmsgnum);
                    setMessage(message);
                }
                setMsgnum(newmsgnum);
                
            } catch (Exception e) {
                // If the lookup fails, a loading-error text is shown in place of the message.
                message = Messages.getString("Utility.E_LOADING_MESSAGE", new Object[] { Integer.toString((int) newmsgnum)});
                setMessage(message);
            }
            if (message == null) return;
        }
        
        updateFieldErrorAttributes();
        
        Tui3270Field mfld = getMessageField();
        if(mfld != null){
            mfld.getTuiField().setCurrentValue(0, message);
            updateFieldContents(mfld, true);
            mfld.implicitValueChanged();
        } else {
            // Without a message field on the form, the message is shown on a separate error
            // display.
            setErrorMode(true);
        }
    }


    private List getValidationFields() {
        ArrayList tmpfields = new ArrayList();
        Iterator iter = fields.iterator();
        while (iter.hasNext()) {
            Tui3270Field field = (Tui3270Field) iter.next();
            if (field.getTuiField() != null) {
                tmpfields.add(field);
            }
        }
        Collections.sort(tmpfields, validationComparator);
        return tmpfields;
    }
    
    /**
     * Validates a Form.
     */
    private void validateForm() throws JavartException {

        // clear the high-level error indicator which is stored on the server
        errfield = null;
        try {
            // EZEMNO is reset to 0 before each validation; a failure to set it ends the run.
            getServerApp().EZEMNO.assign(0, 0L);
        } catch(Exception e) {
                String msg = Messages.getString("Tui3270TerminalEmulator.STR_SETTING_EZEMNO");
                Utility.shutdown("VGJ1415E", new Object[]{msg});
        }
        
        Collection vfields = getValidationFields();

        Iterator iter = vfields.iterator();
        while (iter.hasNext()) {
            Tui3270Field field = (Tui3270Field) iter.next();
            String fval = field.getImplicitValue();
            TextAttributes attr = field.getTextAttributes();

            // Only fields the user changed are copied back into the TUI field and marked modified.
            if(attr.isModified()){
            	int index = field.getFieldIndex();
                field.getTuiField().setCurrentValue(index, fval);
                field.getTuiField().setIsModifiedByUser(index, true);
            }


            // A required field that is empty or all spaces fails; an input-required message number
            // takes priority over the format's own error text.
            if (attr.isRequired() && fval.trim().length() == 0) {
                String msg = null;
                // Get a reference to the app instance.
                App app = (converseform.getTextForm()).getApp(); 
                //Get a reference to the EGL Messaging table.
                ServerApp sapp = null;
                if (app instanceof ServerApp)
                    sapp = (ServerApp) app;
                short themsgnum  = 0;
                try {
                    TuiField tfield = field.getTuiField();
                    int tidx = field.getFieldIndex();                  
                    EGLDataItemFormat vprops = tfield.getValidationProperties();
                    if(vprops != null && vprops.getInputRequiredMessage() != null)
                       themsgnum  = Short.parseShort(vprops.getInputRequiredMessage());
                    if ( themsgnum!= 0 ){
                        sapp.EZEMNO.assign(0,themsgnum);
                        (converseform.getTextForm()).setMessageNumber(themsgnum);
                        msg = null;
                    }else{
                        // With no message number, the validator runs on empty input to get its
                        // error message.
                        vprops.setInputText(tidx,"");
                        vprops.setModified(tidx,true);
                        vprops.processInput();
                        msg = vprops.getErrorMsg(tidx);
                    }
                } catch(Exception e) {
                    String errmsg = Messages.getString("Tui3270TerminalEmulator.STR_VALIDATING_FIELD", new Object[]{field.getTuiField().getIdentifier() });
                    // Any failure while validating ends the run.
                    Utility.shutdown("VGJ1415E", new Object[]{errmsg});
                }
                addErrorField(field,msg);
                field.setValidationFailed(true);
            }
        }
        
    }

    /**
     * Process a key stroke.
     * @param key the key stroke object.
     * @return whether the key was handled or not
     */
    public boolean processKeystroke(KeyObject key) throws JavartException {

    	// A null key counts as not handled.
    	if (key == null) {
    		 return false;
    	}
    	
        if (key.isVirtualKey) {
            switch (key.getKeyCode()) {
            case KeyEvent.VK_INSERT: // Insert mode
            	toggleInsertMode();
                invalidateCursor();
                return true;
            case KeyEvent.VK_DELETE: // Delete character
               	deleteChar();
                return true;
            case KeyEvent.VK_LEFT:
               	cursorpos.left();
                return true;
            case KeyEvent.VK_RIGHT:
               	cursorpos.right();
                return true;
            case KeyEvent.VK_UP:
               	cursorpos.up();
                return true;
            case KeyEvent.VK_DOWN:
               	cursorpos.down();
                return true;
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
                handleActionKey(key);
                return true;
            }
        } else {
            // Handle special keys

            switch (key.getCookedChar()) {
            // Cooked control characters: 0x12 is Ctrl-R and 0x07 is Ctrl-G.
            case 0x12: // CTRL-R -> redraw screen
                invalidateAll();
                return true;
            case 0x07: // CTRL-G -> grid
                toggleGrid();
                invalidateAll();
                return true;
            case '\b': // Backspace char
                cursorpos.backspace();
                return true;
            case '\t': // TAB char
                if (key.shift)
                    prevField();
                else
                    nextField(true);
                return true;
            case '\n': // Enter key
            	handleActionKey(key);
                return true;
            default: // Process all other character keys
                
                if (charTyped(key.getCookedChar())) 
                	return true;
            
                break;
            }
        }
        
        return false;
    }

    /**
     * handle all keys that will cause the form to be converseed 
     */
    protected void handleActionKey(KeyObject key) throws JavartException {
        // An unmapped key only rings the bell. In error mode, any action key just closes the error
        // display and goes no further.
        int ukey = mapPFKey(key);
        if (ukey == -1) {
            bell();
            return;
        } else if (errormode) {
            hideError();
            return;
        }
        // The help key opens help only if a help form exists; otherwise it goes on like any other
        // action key.
        if (isHelpKey(ukey) && showHelp()) {
            return;
        }
        this.errfield = null; // to ensure showError still works even if validateForm doesn't actually find a bad field
        
        // Bypass keys skip validation, but error attributes are still refreshed.
        if (!isBypassKey(ukey)) {
            validateForm();
        }
        // Refresh the error attributes of all fields
        updateFieldErrorAttributes();
        if (errfield != null) {
            showError();
        } else if (helpmode) {
            // A valid key pressed inside help closes help without setting userkey.
            hideHelp();
        } else {
            this.userkey = ukey;
        }
    }
    
    /**
     * Convert key press to TUI console key number
     * @param key the event recieved from a function key
     * @return the number of that function key.  This number can then be converted to the correct
     * event when communicating with EZEUI.
     */
    protected int mapPFKey(KeyObject key) throws JavartException {
      boolean pfkeyequate = false;
      if (key.shift && converseform != null && converseform.getTextForm().getFormGroup().isPFKeyEquate())
        pfkeyequate = true;
    
      return mapPFKey(key, pfkeyequate);
    }
    
	 /**
	  * Convert key press to TUI console key number
	  * @param key the event recieved from a function key
	  * @param pfEquate whether shifted function keys are equated to unshifted ones
	  * @return the number of that function key.  This number can then be converted to the correct
	  * event when communicating with EZEUI.
	  */
	 protected int mapPFKey(KeyObject key, boolean pfEquate) throws JavartException {
	  // Enter maps to 0; Ctrl+F1..F3 map to 1..3; F1..F12 map to 4..15; Shift+F1..F12 map to
	  // 16..27, or to 4..15 when keys are equated. For example, Shift+F3 gives 18, or 6 when
	  // equated.
	  if (!key.isVirtualKey && key.getCookedChar() == '\n')
	    return 0;

	  if (key.isFunctionKey()) {
	    int keynum = key.getFunctionKeyNumber();
	    if (key.shift && pfEquate)
	      return 4 + (keynum - 1);
	    else if (key.control && !key.shift) {
	      // Ctrl with F4 or higher has no mapping.
	      if (keynum > 3)
	        return -1;
	      else
	       	return 1 + (keynum - 1);
	    } else if (key.shift)
	      return 16 + (keynum - 1);
	    else
	      return 4 + (keynum - 1);
	  }
	  return -1;
	}

    /**
     * Updates field error processing
     */
    public void updateFieldErrorAttributes() throws JavartException { 
        Iterator iter = fields.iterator();
        while (iter.hasNext()) {
            Tui3270Field field = (Tui3270Field) iter.next();
            field.updateErrorAttributes();
        }
    }

    /**
     * Returns the 3270 field at the cursor
     */
    public Tui3270Field getCurrent3270Field(){
        return (Tui3270Field) getCurrentField();
    }

    /**
     * Set the current form.
     */
    protected void setConverseForm(Tui3270Form form) {
        this.converseform = form;
    }


    /**
     * Returns the current form (or the backupForm if the current is null but a backup is set)
     */
    protected Tui3270Form getConverseForm(){
        // While an alternate display is up, the backed-up main form is returned.
        return converseform == null && this.backupState != null ? this.backupState.backupform : this.converseform;
    }


    /**
     * method to set the showAlarm flag in text form
     * @param yesno - flag
     */

    public void setShowAlarm(boolean yesno){
		TextForm form = null;
        if (converseform != null) {
        	form = converseform.getTextForm();
        }
        else if (errormode && backupState.backupform != null) {
            form = backupState.backupform.getTextForm();
        }
		if (form != null)
    		form.setShowAlarm(yesno);
	}

    /**
     * Handles the emulator window being closed by processing an F2 key stroke.
     */
    public void setWindowClosed() throws JavartException {

            // Closing the window acts like pressing F2.
            KeyObject key = new KeyObject(KeyEvent.VK_F2, true, false, true);
            processKeystroke(key);

    }
    
    
    /**
    * update the cursor position record in the terminal and the scrolled window
    */
    public void setCursorField(GenericField field) {
    	super.setCursorField(field);
        if(converseform != null) converseform.setCursorField((Tui3270Field) field);
    }    
    
    /**
     * Move to a particular field
     */
    public void moveToField(GenericField field) throws JavartException {
        super.moveToField(field);
        
        if(converseform != null) converseform.setCursorField((Tui3270Field) field);
    }

    /**
     * Setup the appropriate CursorPos object
     */
    protected void initCursorPos(){
        setCursorPosition(new Tui3270CursorPos( this ));
    }


    /**
     * Writes a snapshot of the display to the given file.
     */
    public void snapshot( File snapshotfile ) throws JavartException{
        TextDisplaySnapshot ss = new TextDisplaySnapshot(snapshotfile, this);
        ss.createSnapshot();
    }



    class BackupState {
        private Tui3270TerminalEmulator emulator = null;
        private GenericCursorPos backupCursorpos = null;
        private int backuphelpkey = -1;
        private int backupbypasskeys = 0;
        private String backuphelpformname = null;
        private TextForm backuphelpform = null;

        protected Tui3270Form backupform = null;
        private List backupfields = null;
        private List backupruns = null;

        public BackupState(Tui3270TerminalEmulator emulator) {
            this.emulator = emulator;

            //setup the backup form
            backupform = emulator.converseform;
            // converseform is null while the backup is held; other methods read this to know an
            // alternate display is up.
            emulator.converseform = null;

            //cursor state
            backupCursorpos = emulator.getCursorPosition();

            // The cursor is cleared so that clear() below does not act on the cursor of the
            // backed-up display.
            emulator.setCursorPosition(null);

            //backup converse parameters
            backuphelpformname = emulator.helpformname;
            backuphelpform = emulator.helpform;
            backuphelpkey = emulator.helpkey;
            backupbypasskeys = emulator.bypasskeys;


            //backup the fields
            backupfields = emulator.getFields();
            backupruns = emulator.getRuns();


            // clear() also resets helpkey, bypasskeys and the help form, which is why they were
            // copied first.
            Tui3270TerminalEmulator.this.clear();

            //create a fresh cursor position for the alternate display
            emulator.setCursorPosition(new Tui3270CursorPos( emulator ));

            Tui3270TerminalEmulator.this.userkey = -1;
        }


        /**
         * restore puts the fields, runs and cursor back, but does not reset the error or help
         * flags; the callers set those.
         */
        public void restore() {
            emulator.converseform = backupform;

            //restore converse parmeters
            emulator.helpformname = backuphelpformname;
            emulator.helpform = backuphelpform;
            emulator.helpkey = backuphelpkey;
            emulator.bypasskeys = backupbypasskeys;

            //cursor position
            emulator.setCursorPosition(backupCursorpos);

            //restore the fields    
            emulator.setFields(backupfields);
            emulator.setRuns(backupruns);
        }
    }
}
