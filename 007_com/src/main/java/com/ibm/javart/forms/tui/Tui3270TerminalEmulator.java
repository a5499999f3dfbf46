package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericCursorPos;
import com.ibm.javart.forms.common.GenericField;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.TextAttributes;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.format.DataItemFormat;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import egl.ui.text.TextForm;
import egl.ui.text.TuiField;
import egl.ui.text.TuiFormGroup;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class Tui3270TerminalEmulator extends Tui3270EmulatorAdapter
{
	private Tui3270Field errfield = null;
	private boolean errormode = false;
	private boolean helpmode = false;
	protected int bypasskeys = 0;
	protected int helpkey = -1;
	protected String helpformname = null;
	protected TextForm helpform = null;
	protected int userkey = -1;
	private boolean pfshifted = false;
	private boolean pfaction = false;
	protected Tui3270Form converseform = null;
	private BackupState backupState = null;
	protected char[] visualModeOperatorIndicators = null;

	
	public void showVisualModeOperatorIndicators(){

		visualModeOperatorIndicators[0] = '\u202A'; // LRE
		boolean isBidiLangChanged = false;
		switch(getBidiLang()){
			case 'H':
			case 'E':
			case '\u0639':
				visualModeOperatorIndicators[1] = getBidiLang();
				break;
			default:
				visualModeOperatorIndicators[1] = checkKeyboard();
				isBidiLangChanged = true; 
			    setBidiLang( visualModeOperatorIndicators[1] );
		}
		
		boolean isfieldreversed = false;
		
		
		if(getCurrentField() == null){
			if(!isRTL()){
				visualModeOperatorIndicators[3] = '=';
				visualModeOperatorIndicators[4] = '>';
			}else{
				visualModeOperatorIndicators[3] = '<';
				visualModeOperatorIndicators[4] = '=';
			}
		}else{
			isfieldreversed = getCurrentField().isFieldReversed();			
			int startPos = 3;
			if( ( !isRTL() && !isfieldreversed)
				    || 
				    (	isRTL() && isfieldreversed)
					){	
				visualModeOperatorIndicators[4] = '>';
			}else{			
				visualModeOperatorIndicators[3] = '<';
				startPos = 4;
			}
			
			if((getInputMode() & 2) != 0)
				visualModeOperatorIndicators[startPos] = '\u2043'; 
			else
				visualModeOperatorIndicators[startPos]= '=';
		}
		
		if(( getInputMode() & 4) != 0)
			visualModeOperatorIndicators[6] = 'P';
		else
			visualModeOperatorIndicators[6] = ' ';
		
		if(isBidiLangChanged && isRTL()){
			setInputMode(getInputMode() | 0x10);
		}
		
		if( (getInputMode() & 0x10) != 0){			
			visualModeOperatorIndicators[8] = '\u2039';
			visualModeOperatorIndicators[9] = '\u2015';
			visualModeOperatorIndicators[10] = '\u203A';
			if( getCurrentField() != null && getCurrentField().isNumeric()){
				visualModeOperatorIndicators[12] = 'N';
			}else{
					visualModeOperatorIndicators[12] = ' ';
			}
		}else{
			visualModeOperatorIndicators[10] = 
			visualModeOperatorIndicators[9] = 
			visualModeOperatorIndicators[8] = 
			visualModeOperatorIndicators[12] = ' ';
		}
				
		if(!isRTL()){
			visualModeOperatorIndicators[31] = 'S';
			visualModeOperatorIndicators[32] = '>';
		}else{
			visualModeOperatorIndicators[31] = '<';
			visualModeOperatorIndicators[32] = 'S';
		}
		
	}

	/**
	 * Constructor.
	 */
	public Tui3270TerminalEmulator(Program program, TuiFormGroup fg, Dimension size, Dimension gridSize)
	{
		super(program, fg, false, size, gridSize);
		this.visualModeOperatorIndicators = new char[33];
		for(int i = 0; i < visualModeOperatorIndicators.length; i++)
			visualModeOperatorIndicators[i] = ' ';
	}
	
	/**
	 * Implementation-specific converse send loop.
	 */
	public abstract void converseLoop() throws JavartException;
	
	/*
	 * Sets the error field (only one field can be 
	 * in error at any given time.)
	 */
	public void setPrimaryErrorField(Tui3270Field field, String msg)
		throws JavartException
	{
		errfield = field;
		cursorpos.moveToField(errfield);
		setMessage(msg);
	}
	
	public void addErrorField(Tui3270Field field, String msg) 
		throws JavartException
	{
		if (errfield == null || field == null) {
            converseform.getTextForm().clearError();
            converseform.getTextForm().clearValidationFailed();
		}
		if (errfield == null && field != null)
		{
			setPrimaryErrorField(field, msg);
		}
	}
	
	/*
	 * Returns the errfield
	 */
	public Tui3270Field getErrorField()
	{
		return errfield;
	}
		
	private void switchAlternateDisplay(boolean state) throws JavartException 
	{
		if(state)
			backupState = new BackupState(this);
		else 
			backupState.restore();
			
		if (cursorpos != null)
			cursorpos.updateVisualInfo();
		
		repaintAll();
	}

	/*
	 * Returns whether we're in error mode
	 */
	public boolean isErrorMode()
	{
		return errormode;
	}
	
	public void setErrorMode(boolean s) throws JavartException
	{		
		if (!helpmode && (s != errormode))
		{
			errormode = !errormode;
			// switch to an alternate display for the error message
			switchAlternateDisplay(s);
			if (s)
			{
				String msg = getMessage();
				if (msg == null)
					msg = "";
				// show the message in a field of its own
				TextAttributes attrs = new TextAttributes();
                Tui3270Field field = new Tui3270Field(this, 1, 1, msg, false, attrs);
                field.initField();
				addField(field, false);
			}
		}
	}
	
	/*
	 * Returns whether we're in help mode
	 */
	public boolean isHelpMode()
	{
		return helpmode;
	}
	
	private void setHelpMode(boolean s) throws JavartException
	{
		changed = true;
		if (s == helpmode)
			return;
			
		// if we don't have a help key set then we
		// don't paint help
		if (s && helpkey == -1)
			return;
		
		this.helpmode = (this.helpmode != true);
		switchAlternateDisplay(s);
	}
	
	/*
	 * Returns the bypasskeys
	 */
	public int getBypassKeys()
	{
		return bypasskeys;
	}
	
	/*
	 * Sets the bypasskeys
	 */
	public void setBypassKeys(int keys)
	{
		// with PF key equate, shifted keys also bypass their unshifted equivalents
        if (converseform != null && converseform.getTuiForm().getFormGroup().isPFKeyEquate())
            keys |= ((keys >> 12) & 0xFFF0);
        this.bypasskeys = keys;
	}
	
	/*
	 * Returns the helpkey
	 */
	public int getHelpKey()
	{
		return helpkey;
	}
	
	/*
	 * Sets the helpkey
	 */
	public void setHelpKey(int key)
	{
		if (converseform != null && converseform.getTuiForm().getFormGroup().isPFKeyEquate())
		{
			if (key >= 16 && key <= 27)
				key -= 12;
		}

		this.helpkey = key;
	}
		
	/*
	 * Sets the helpforms
	 */
	public void setHelpForm(String helpform)
	{
		this.helpformname = helpform;
	}
	
	public String GetHelpFormName()
	{
		return helpformname;
	}
	
	public void setHelpForm(TextForm helpform)
	{
		this.helpform = helpform;
	}
	
	/*
	 * Returns the userkey
	 */
	public int getUserKey()
	{
		return userkey;
	}

	public boolean isShowAlarm()
	{
		TextForm textForm = null;
		if (converseform != null)
			textForm = converseform.getTextForm();
		else if (errormode && backupState.backupform != null)
			textForm = backupState.backupform.getTextForm();
		
		if (textForm != null)
			return textForm.isShowAlarm();
		else 
			return false;
	}
	
	/*
	 * Sets the userkey
	 */
	public void setUserKey(int userkey)
	{
		this.userkey = userkey;
	}
		
	public boolean isBypassKey(int key)
	{
		if (((1 << key) & bypasskeys) != 0)
			return true;
		return false;
	}
		
	public boolean isHelpKey(int key)
	{
		if (key == helpkey)
			return true;
		return false;
	}
	
	/*
	 * Clears everything.
	 */
	public void clear()
	{
		super.clear();
		cursorpos = new Tui3270CursorPos(this);
		userkey = -1;
		helpkey = -1;
		bypasskeys = 0;
		helpformname = null;
		helpform = null;
	}
	
	private void hideHelp() throws JavartException
	{
		setHelpMode(false);
	}
	
	private void hideError() throws JavartException
	{
		setErrorMode(false);
	}
	
	private TextForm instantiateHelpForm() throws JavartException
	{
		// if there is no helpform name, then just return
		if (helpformname == null || helpformname.length() == 0)
			return null;
				
		// get the parent form
		TextForm parent;
		if (converseform != null)  
			parent = converseform.getTextForm();
		else
			parent = backupState.backupform.getTextForm();
		
		 Program program = parent.program();
		try
		{
 			Field field = program.getClass().getField(helpformname);
			TextForm hform = (TextForm)field.get(program);
			return hform;
		} 
		catch (Exception e) 
		{
			Utility.shutdown("EGL1414E", new Object[] {helpformname});
		}
		return null;
	}
	
	/*
	 * Show the help form
	 */
	private boolean showHelp() throws JavartException
	{
		TextForm textForm = converseform.getTextForm();
		
		// look for the helpform
		if (helpform == null)
		{
			helpform = textForm.getHelpForm();
			if (helpform == null)
			{
				helpform = instantiateHelpForm();
				textForm.setHelpForm(helpform);
			}
		}
		
		// without a helpform the key is handled like any other
		if (helpform == null)
		{
			if (converseform != null && !converseform.getTextForm().isHelpKeyDefined())
				return false;
			return false;
		}
		
		// set it on
		Tui3270Form newform = new Tui3270Form(helpform);		 
		setHelpMode(true); // turn on help mode		 
		newform.initialize(false);
		newform.updateCurrentValues();
		// clear everything
		clear();
		converseform = newform;
		converseform.materialize(this, false);
		helpkey = converseform.getTextForm().getHelpKey();
		helpformname = converseform.getTextForm().getHelpFormId();
		helpform = converseform.getTextForm().getHelpForm();
		invalidateAll();
		
		return true;
	}
		
	public void showError() throws JavartException
	{				
		Program program = converseform.getTextForm().program();

		// get the message number from the user		
		int msgnum = converseform.getTextForm().getMessageNumber();
        if (errfield == null && msgnum == 0)
         return;
		// ring the bell
		bell();

		// get the message from the user
		String msg = getMessage();		

		if (msgnum == 0 && msg != null)
		{
			try
			{
				short shortvalue = Short.parseShort(msg);
				msg = program._getMessageTable().message(shortvalue);
				setMessage(msg);
			}
			catch (Exception e)
			{
			}	
		}
						
		// get the message off the form (if it wasn't available)
		// on the command line
		if (msgnum != getMsgnum() || msg == null)
		{
			try
			{
				if (msgnum != 0)
					setMessage(null);	
                if (msgnum != 0 && msgnum != 9999){                	
                	msg = program._getMessageTable().message(msgnum);		
                	setMessage(msg);
                }				
				setMsgnum(msgnum);
			}
			catch (Exception me)
			{
				msg = JavartUtil.errorMessage(Utility.getApp(), "EGL1418E", new Object[]{Integer.toString(msgnum)});
				setMessage(msg);
			}
				
			if (msg == null)
				return;
		}
				
		// set and show the error in a field..
		updateFieldErrorAttributes();
		Tui3270Field msgfield = getMessageField();
		if (msgfield != null)
		{
			msgfield.getTuiField().setCurrentValue(0, msg);
			updateFieldContents(msgfield, true);
            msgfield.implicitValueChanged();
		}
		else
            setErrorMode(true);
	}
	
	protected static Comparator validationComparator = new Comparator()
	{
		public int compare(Object o1, Object o2)
		{
			Tui3270Field field1 = (Tui3270Field)o1;
			Tui3270Field field2 = (Tui3270Field)o2;
			// if the same field for some reason, 
            // then use the field index to determine order
			TuiField tuifield1 = field1.getTuiField();
			TuiField tuifield2 = field2.getTuiField();							
			int validationOrder1 = tuifield1.getValidationOrder();
			int validationOrder2 = tuifield2.getValidationOrder();			
			if (tuifield1 == tuifield2)
				return field1.getFieldIndex() - field2.getFieldIndex();
      else if (validationOrder1 == 0 && validationOrder2 == 0)      
          return positionComparator.compare(o1, o2);
       else               		
         	return validationOrder1 - validationOrder2;
      }
	};

	private List getValidationFields()
	{
		ArrayList list = new ArrayList();
		for (Tui3270Field field : (ArrayList<Tui3270Field>)fields)
		{
			// skip fields without a TuiField
			if (field.getTuiField() == null)
				continue;
			list.add(field);
		}
		Collections.sort(list, validationComparator);
		return list;
	}

	private void validateForm() throws JavartException
    {
		// assume everything is ok
		errfield = null;
		
		// put the validation number to zero
		try
		{
			getApp().egl__ui__text__ConverseVar.validationMsgNum.setValue(0);
		}
		catch (Exception e)
		{			
			String apperror = JavartUtil.errorMessage(getApp(), "EGL1460I");
			Utility.shutdown("EGL1415E", new Object[]{apperror});
		}
		// iterate over all the fields 		
		List fields = getValidationFields();
		for (Iterator i = fields.iterator(); i.hasNext(); )
		{
			Tui3270Field field = (Tui3270Field)i.next();
			String tbv = field.getImplicitValue();
			TextAttributes ta = field.getTextAttributes();
			
			if (ta.isModified())
			{
				int fieldindex = field.getFieldIndex();
				field.getTuiField().setCurrentValue(fieldindex, tbv);
				field.getTuiField().setIsModifiedByUser(fieldindex, true);
			}
			
			// if its required, and empty then error
			if (ta.isRequired())
			{
				if (tbv.trim().length() == 0)
				{
		         String error = null;		         
		         Program program = converseform.getTextForm().program();					
		         short msgnumber = 0;
		         try
		         {				             
		            TuiField tuifield = field.getTuiField();
		            int fieldindex = field.getFieldIndex();		
                DataItemFormat idf = tuifield.getDataItemFormat();
		            if (idf != null && idf.getInputRequiredMessage() != null)
	                msgnumber = Short.parseShort(idf.getInputRequiredMessage());						   		               
							  	    	 					
	               if (msgnumber != 0)
	               {
	                  program.egl__ui__text__ConverseVar.validationMsgNum.setValue(msgnumber);
		                converseform.getTextForm().setMessageNumber(msgnumber);
	               }
	               else
	               {
	                  // and run the processInput because its required and needs to then error
                    idf.setInputString(fieldindex, "");
                    idf.setModified(fieldindex, true);      
                    idf.processInput();
	                  error = idf.getErrorMessage(fieldindex);
	               }
							}
							catch (Exception npe) 
							{	
                String invalidForm  = JavartUtil.errorMessage(Utility.getApp(), "EGL1461I", new Object[] {field.getTuiField().getIdentifier()});
						  	Utility.shutdown("EGL1415E", new Object[] {invalidForm});
							}
						addErrorField(field, error);
						field.setValidationFailed(true);
					}				
			}
		}
	}
	
	public boolean processKeystroke(KeyObject key)
        throws JavartException
    {
        if(key == null)
            return false;
        setLastAction(key);
        
        GenericField currField = getCurrentField();
    
        if(key.isVirtualKey)
        {
            switch(key.getKeyCode())
            {
            case KeyEvent.VK_END:
            	GenericField current = getCurrentField();
            	if (current != null){
            		TextAttributes ta = current.getTextAttributes();	
            		if (!(ta.isProtect() || ta.isSkip())) {
            			current.deleteToEOF();
            			current.invalidate();
            			ta.setModified(true);
            		}
            	}
            	return true;
            case KeyEvent.VK_HOME: // Move to the first input field
            	GenericField gf = getHomeField();
            	if(gf != null){
            		moveToField(gf);
            	}            	
            	return true;
                case KeyEvent.VK_UP:
                	cursorpos.up();
                    return true;
                case KeyEvent.VK_DOWN:
                	cursorpos.down();
                    return true;
                case KeyEvent.VK_LEFT: 
                	cursorpos.left();
                	return true;                	                
                case KeyEvent.VK_RIGHT:
                	cursorpos.right();
                	return true;
                case KeyEvent.VK_INSERT:
                	toggleInsertMode();
                	invalidateCursor();
                	return true;
                // toggle automatic field reverse
                case KeyEvent.VK_NUMPAD5:
                	if(key.alt){
                		if(!isBidiInput())
                			return true;
                		setAutoFieldReverse(!isAutoFieldReverse());
                		if(isAutoFieldReverse())
                			setInputMode(getInputMode() | 0x10);
                		else
                			setInputMode(getInputMode() & ~0x10);
                		if(currField != null){
                			if((isRTL() && currField.isNumeric()) || (!isRTL() && !currField.isNumeric()))
                				currField.setFieldReverse(isAutoFieldReverse());
                			else if(!isRTL() && currField.isNumeric())
                				setInputMode(getInputMode() | 0x20);
                			invalidateCursor();
                		}
                		showVisualModeOperatorIndicators();
                		return true;
                	}
                	break;
                case KeyEvent.VK_DIVIDE:
                	if(isBidiInput()){
                		if( key.shift ){ 
                			if(!(currField == null || !currField.isPushOn())){
                				currField.pushEnd();
                				invalidateCursor();
                				return true;
                			}                			
                		}else if(key.alt){ 
                					if( key.isRight()){
                						setAutoPush(!isAutoPush());
                						if( isAutoPush())
                							setInputMode(getInputMode() | 4);
                						else
                							setInputMode( getInputMode() & ~4 );
                						
                						showVisualModeOperatorIndicators();
                						return true;
                					}
                					if(charTyped(key.getCookedChar())){
                						return true;
                					}
                		}                		
                	}                	
                	return false;
                case KeyEvent.VK_NUM_LOCK:
                	if(isBidiInput()){
                		if( key.alt){
                			if(!(currField== null)){
                				currField.setFieldReverse(!currField.isFieldReversed());
    	                		invalidateCursor();
        	            		return true;
                			}
                			return false;                			
                		}else if( key.shift){
                			if( !(currField == null || currField.isPushOn())){
    		            		currField.pushOn();
    		            		invalidateCursor();
    		            		return true;
                			}else{
                				return false;
                			}
                		}
                	}
                	return false;
                // Toggle the keyboard language
                case KeyEvent.VK_SHIFT:
                    if(key.alt){
                    	char keylanguage = checkKeyboard();
                    	if( keylanguage == getBidiLang()){
                    	  	try{Thread.sleep(300L);}catch(Exception e){}
                    	  	keylanguage = checkKeyboard();
                    	}
                    	setBidiLang(keylanguage);
                    	if(isBidiInput())
                    		showVisualModeOperatorIndicators(); //Update the operator indicates
		            	else
		            		invalidateCursor();
                    	return true;                		
                	}
                        return false;
                                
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
                case KeyEvent.VK_DELETE:
                	deleteChar();
                    return true;
            }
            return true;                                
        } 
                        
        char keychar = key.getCookedChar();
        if (keychar != '\u0001')
           pfaction = false;
        
        if (keychar != '\u0013')
           pfshifted = false;
           
        switch(keychar)
        {	
         case KeyEvent.VK_ENTER:
            if (isBidiInput()&& key.alt){
                changeBidiOrientation();
                setAutoFieldReverse(!isAutoFieldReverse());
                if(isAutoFieldReverse())
    		setInputMode(getInputMode() | 0x10);
        	else
        	    setInputMode(getInputMode() & ~0x10); 
    		showVisualModeOperatorIndicators();
                return true;
            }else{            	
            		handleActionKey(key);				
            		return true;
            } 
         case KeyEvent.VK_TAB:
            if(key.shift)
                prevField();
            else
                nextField(true);
            return true;
         /*
          * Toggle Arabic Shaping
          * */   
         case KeyEvent.VK_SLASH:
        	if(isBidiInput()){
        		if(key.alt || key.shift)
        			return true;
        	}
        	break;
        case '\u0007': // CTRL+G
           toggleGrid();
           invalidateAll();
           return true;
                                                
         case KeyEvent.VK_BACK_SPACE:
            cursorpos.backspace();
            return true;
            
           
         case '\u0012': // CTRL+R
            invalidateAll();
            return true;
         case '\u0013': // CTRL+S
            pfshifted = !pfshifted;
            return true;
         case '\u0001': // CTRL+A
            pfaction = !pfaction;
            return true;

         default:
            break;                                                
        } 

      if (charTyped(key.getCookedChar()))
          return true;
        
      return false;                  
    }
        
    /*
     * This is the top-level action keys function
     * that handles any action key being typed, whether
     * it was and F-key or a shift-control-alt-essentially
     * the PFKEYS. 
     * 
     * First we leave error mode if we're in it, then
     * we determine if its help. Finally
     * we look to see if any field in the form
     * contains an error. If all else fails, the 
     * userkey is set to the key that was pressed.
     */
    protected void handleActionKey(KeyObject key) throws JavartException
    {
        int mappedkey = mapPFKey(key);
        if (mappedkey == -1)
        {
         bell();
         return;
          
        }
        // if we're in error-mode then get out
        if (errormode)
        {
         hideError();
         return;
        } 
        
        // if its the helpkey, then show the 
        // resource and get out
        if (isHelpKey(mappedkey) && showHelp())
            return;
        
        // clear the error field
        errfield = null;
        
        // if its not a bypass key, then run validation
        if (!isBypassKey(mappedkey))
         validateForm();
       
        // this will clear all the error msgs if there
        // was none on the form or will set them all
        updateFieldErrorAttributes();
        
        // if there is an error, start erroring
        if( errfield != null)
         showError();
        else
        {
         if (helpmode)
          hideHelp();
         else
          userkey = mappedkey;
        }
       }
	
	/*
	 * Handle the action key code.
	 */
	protected int mapPFKey(KeyObject key) throws JavartException
	{
		boolean pfeq = (pfshifted || key.shift); 
		// if we're not using pfkey equate, then we cannot be shifted at this time
        if (pfeq && (converseform == null || !converseform.getTextForm().getFormGroup().isPFKeyEquate()))
            pfeq = false;
        return mapPFKey(key, pfeq);
	}
		
	protected int mapPFKey(KeyObject key, boolean pfeq) throws JavartException
	{
		// if you're using any of these keys then
		// whack the pfaction/pfshifted
		if (key.shift || key.control)
		{
			pfaction = false;
			pfshifted = false;
		}
        // convert this to a pfkey
        boolean shifted = (pfshifted || key.shift);
        boolean actioned = (pfaction || key.control);
        
	     // if the user has used the CTRL+A or CONTROL key,
        // set the pfaction mode, but we need to whack it here
        pfaction = false;
        // if the user used CTRL+S or SHIFT key
        pfshifted = false;
		// Enter maps to key 0
		if( !key.isVirtualKey && (key.getCookedChar() == '\n') )
			return 0;

		if( key.isFunctionKey() )
        {
            int fkey = key.getFunctionKeyNumber();
        	if(shifted) // with PF key equate, shifted keys map to the unshifted ones
            {
               return (pfeq ? 4 : 16) + fkey - 1;
            }
            else if(actioned)
            {
                // only keys 1 to 3 map in action mode
                if (fkey > 3)
                	return -1;
            	return 1 + fkey - 1; 
            }
        	return 4 + fkey - 1; 
        }
            
		return -1;
	}
			
	public void updateFieldErrorAttributes() throws JavartException
	{
		for (Tui3270Field field : (ArrayList<Tui3270Field>)fields)
		{
			field.updateErrorAttributes();
		}	
	}
	
	public Tui3270Field getCurrent3270Field()
   {
      return (Tui3270Field)getCurrentField();      
   }
   
   protected void setConverseForm(Tui3270Form form)
   {
      converseform = form;
   }
   
   protected Tui3270Form getConverseForm()
   {
     if (converseform == null && backupState != null)
       return backupState.backupform;
   	 else
   	   return converseform;
   }
   
	public void setShowAlarm(boolean show) {
	
		TextForm textForm = null;
		if (converseform != null)
			textForm = converseform.getTextForm();
		else if (errormode && backupState.backupform != null)
			textForm = backupState.backupform.getTextForm();
		
		if (textForm != null)
			textForm.setShowAlarm(show);
	}
	
	public void setWindowClosed() 
		throws JavartException
	{
		// simulate an F2 key press
		processKeystroke(new KeyObject(KeyEvent.VK_F2, true, false, true));
	}


   

	public void setCursorField(GenericField field) {
	    super.setCursorField(field);
	    if (converseform != null)
		converseform.setCursorField((Tui3270Field)field);
	}

	
	public void moveToField(GenericField field) throws JavartException {
	    super.moveToField(field);
	    if (converseform != null)
		converseform.setCursorField((Tui3270Field)field);
	}



    class BackupState implements Serializable
    {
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
    	
    	public BackupState(Tui3270TerminalEmulator emulator)
    	{
    		this.emulator = emulator;
    		backupform = emulator.converseform;
        	emulator.converseform = null;
        	backupCursorpos = emulator.getCursorPosition();
        	emulator.setCursorPosition(null);
        	backuphelpformname = emulator.helpformname;
    		backuphelpform = emulator.helpform;
    		backuphelpkey = emulator.helpkey;
    		backupbypasskeys = emulator.bypasskeys;

    		// save the current fields
			backupfields = emulator.getFields();
			backupruns = emulator.getRuns();
    			
        	// clear everything
        	Tui3270TerminalEmulator.this.clear();  
        	// create a new, blank cursor pos, for our new display 
        	// mode
        	emulator.setCursorPosition(new Tui3270CursorPos(emulator));
        	// clear the user key
        	userkey = -1;    		
    	}
    	
    	public void restore()
    	{
    		emulator.converseform = backupform;
        	emulator.helpformname = backuphelpformname;
        	emulator.helpform = backuphelpform;
        	emulator.helpkey = backuphelpkey;
        	emulator.bypasskeys = backupbypasskeys;

        	// restore the cursor position
        	emulator.setCursorPosition(backupCursorpos);
        	// restore the fields
        	emulator.setFields(backupfields);
        	// restore the runs
        	emulator.setRuns(backupruns);    		
    	}    	
    }

	protected void initCursorPos() 
	{
		setCursorPosition(new Tui3270CursorPos(this));
	}
	
	public void snapshot(File file) throws JavartException
    {
		new TextDisplaySnapshot(file,  this).createSnapshot();
    }
	

	
	public void snapshotJPEG(File file) throws JavartException
	{
		 new TextDisplaySnapshot(file,  this).createJPGSnapShot(file);
	}

}
