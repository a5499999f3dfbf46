package egl.ui.text;

import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.format.DataItemFormat;
import com.ibm.javart.forms.tui.Tui3270Screen;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.EglExit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Transfer;
import com.ibm.javart.util.JavartUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * The runtime class that represents EGL 3270-style forms.
 */
public class TextForm extends TuiForm {
	private static final long serialVersionUID = 70L;
	
	
	/**
	 * Bit mask in which bit n set means key n bypasses validation. A value of 0 means this form
	 * sets no keys, and the form group's mask is used instead.
	 */
	private int validationBypassKeys = 0;
	private int helpKey = -1;
	public ReferenceArrayRef screenSizes = new ReferenceArrayRef(
		"screenSizes",
		null,
		"11I;") {
			
		/**
		 * To support Java serialization
		 *
		 */
		private static final long serialVersionUID = 70L;
	};
	private String helpFormId = "";
	private TextForm helpForm;

    // Field that had the input cursor when the form last received user input.
    private TuiField focusField = null;

    private String errorFieldMessage = null;
    private TuiField errorField = null;
	private int errorFieldIndex = -1;

    private int messagenumber = 0;
    private boolean functionValidationFailed = false;
	private int focusIndex = -1;    
    private TuiField initialFocusField = null;    
    private int initialFocusIndex = -1; 
    private int userKey = -1;

    private boolean clearScreen = false;
    private boolean showAlarm = false;

    /**
	 * Constructor for TextForm
	 */
	public TextForm(Program program, String name) {
		super(program, name);
		

		loadBCT();
	}

    /**
     * Add the standard device size details for a 3270 device.
     */
    public void addDefaultDeviceSizes() 
    {
        addDeviceSize( 12, 80);
        addDeviceSize( 24, 80);
        addDeviceSize( 32, 80);
        addDeviceSize( 43, 80);
        addDeviceSize( 27, 132);
    }
    
    public void setHelpKey(IntValue key)
    {
    	this.helpKey = key.getValue();
    }
    
    
    public void setUserKey(int key)
    {
    	this.userKey = key;
    }

    /**
     * Each key k sets bit 1 << k, so keys 3 and 12 give 0x1008. Java masks int shift counts to
     * five bits, so only keys 0 to 31 map to their own bit. An empty array stores 0, which falls
     * back to the form group's mask.
     */
    public void setValidationBypassKeys(IntValue[] keys) 
    {  
		int bitValue = 0;
		for (int i=0; i<keys.length; i++) 
        {
			bitValue |= (1 << keys[i].getValue());
		}
		this.validationBypassKeys = bitValue;
    }
    
    
    /** Set the field that has the (input) focus.
     */
    public void setCurrentField(TuiField field) {
        setCurrentField(field, 0);
    }

    public void setCurrentField(TuiField field, int index) {
    	focusField = field;
    	focusIndex = index;
    }

    public void setInitialFocusField(TuiField field, boolean isInputField) {
        setInitialFocusField(field, 0, isInputField);
    }

    /**
     * Marking an element as a non-input field clears the initial focus only if that exact field
     * and index holds it.
     */
    public void setInitialFocusField(TuiField field, int index, boolean isInputField) {
        if (isInputField) {
        	initialFocusField = field;
        	initialFocusIndex = index;
        }
        else {
            if (initialFocusField == field && initialFocusIndex == index) {
            	initialFocusField = null;
            	initialFocusIndex = -1;
            }
        }
    }

    /**
     * Returns a collection of fields that are considered "modified" by EGL.
     */
    public Collection getModifiedFields() {
        ArrayList modfields = new ArrayList();
        for (Iterator itFields=getFields().iterator(); itFields.hasNext();) {
            TuiField field = (TuiField)itFields.next();
            // The error field is always reported, even when untouched, so the failed element goes
            // back to the program.
            if (field.isVariable() && (errorField == field 
                || field.isModifiedDuringConverse() || field.isSetmodified() ||field.isModifiedByUser())) {
                // propogate all setmodified flags to all sibling field format properties
                field.propagateSetModifiedProperty();
                modfields.add(field);
            }
        }
        //sort the modified fields in field position order
        Collections.sort(modfields, positionComparator);
        return modfields;
    }

    /**
	 * For 3270 devices, set the flag that indicates whether to sound an alarm.
	 * @param showAlarm Whether to sound an alarm
	 */
	public void setShowAlarm(boolean showAlarm) {
		this.showAlarm = showAlarm;
	}

    /**
     * Sets the input lengths of the variable fields and returns, in validation
     * order, the fields that need validation.
     */
    private Collection setLengthsGetValidationFields(boolean allfields) {
    	ArrayList validfields = new ArrayList();
		boolean validateIfModifiedOnly = program()._validateOnlyIfModified();
        for (Iterator itFields = getFields().iterator(); itFields.hasNext();) {
            TuiField field = (TuiField) itFields.next();
            if (field.isVariable()) {
                // Untouched fields that have not failed are not validated. Their lengths are
                // recorded only for non-initial elements. With validate-only-if-modified, only
                // elements whose protect property is 2 are recorded.
                if (!field.validationFailed() && !field.isSetmodified() && !field.isModifiedByUser()
                    && (!allfields || !field.getDataItemFormat().isInputRequired())) {
                    // not validated: only record lengths of non-initial values (protected ones only, if validating modified fields only)
                    for (int indx = 0; indx < field.getArraySize(); indx++) {
                        if (!field.isInitialValue(indx)
                            && (!validateIfModifiedOnly || field.getPresentationProperties(indx).getProtect() == 2)) {
                            field.setInputLength(indx, field.getCurrentValue(indx).trim().length());
                        }
                    }
                    continue;
                }
                field.propagateSetModifiedProperty();
                validfields.add(field);
                for (int indx = 0; indx < field.getArraySize(); indx++) {
                    field.setInputLength(indx, field.getCurrentValue(indx).trim().length());
                }
            }
        }
        // Fields are validated in validationComparator order, so the first failing field in that
        // order becomes the error field.
        Collections.sort(validfields, validationComparator);

        return validfields;

    }
    
	public int getUserKey()
	{
		return this.userKey;
	}


	public boolean isHelpKeyDefined()
	{
		return (this.helpKey >= 0);
	}
    /**
     * Fallback order: this form's key if above 0, then the form group's key, then 4 when a help
     * form exists. A key of 0 also falls through.
     */
    public int getHelpKey()
	{
		int retval = this.helpKey;
		if(retval <= 0)
		{
			retval = getFormGroup().getHelpKey();
		}
		if (getHelpForm() != null && retval <= 0) {
			retval = 4; //4 == PF4		
		}
		return retval;
	}
	
	
	public int getValidationBypassKeys()
	{
		int retval = this.validationBypassKeys;
		if(retval == 0)
		{
			retval = getFormGroup().getValidationBypassKeys();
		}
		return retval;
	}
	
	public boolean isValidationBypassKey(int key)
	{
		boolean retval = false;
		// userKey defaults to -1, and 1 << -1 is bit 31, so an unset key tests the top bit of the
		// mask.
		int bitFlag = 1 << key;
    	if (( getValidationBypassKeys() & bitFlag)!= 0) {
    		retval = true;
    	}
		return retval;
	}


	
	public TuiField getCurrentField() {
	    return focusField;
	}


	public int getCurrentFieldIndex() {
	    // focusIndex means something only while a focus field is set.
	    return (focusField != null) ? focusIndex : -1;
	}


	public boolean isCurrentField(TuiField field) {
	    return isCurrentField(field, 0);
	}


	public boolean isCurrentField(TuiField field, int index) {
	    if (focusField == field && focusIndex == index) {
	        return true;
	    }
	    return false;
	}

	
	public boolean isInitialFocusField(TuiField field, int index) {
	    if (initialFocusField != field) {
	        return false;
	    }
	    // A negative index matches any element of the initial focus field.
	    return (index >= 0) ? (initialFocusIndex == index) : true;
	}


	/**
	 * Display the TextForm for the specified program.
	 * 
	 * @param callingProgram The program that displays this form
	 */
	public void display(Program callingProgram) throws JavartException {
		Tui3270Screen display = Tui3270Screen.getDisplay();
		display.setApp(callingProgram);
		display();
	}
	
	/**
	 * Display the TextForm on the current display.
	 */
	public void display()
		throws JavartException
	{
		updateCurrentValues();		//update screen data items from the UI fields which have already had setValues fired on them.
		Tui3270Screen display = Tui3270Screen.getDisplay();
		// The clear request is one-shot. Both the form flag and the display flag are reset so the
		// next display does not clear again.
		if ( clearScreen || display.clearScreenOnDisplay()) {
            display.clearScreen();
			clearScreen = false;
			display.setClearScreenOnDisplay(false);
		}
		display.showForm(this);

	}

	/**
	 * For 3270 devices, get the flag that indicates whether to sound an alarm.
	 * @return If true, the device should sound an alarm when it displays the form.
	 */
	public boolean isShowAlarm() {
		return showAlarm;
	}

    /** clearTransientProperties of form and each field
     *  Called by initConverse on behalf of converse
     */

    public void clearTransientProperties() {
        for (Iterator itFields = getFields().iterator(); itFields.hasNext();) {
            TuiField field = (TuiField) itFields.next();
            field.setAllDetected(false);
            if (field.isVariable()) {
                field.clearModifiedByUser();
                field.clearModifiedDuringConverse();
                field.clearValidationFailed();
            }
        }
    }

    /**
     * Redisplays the form until the formatter reports no error and no validator function fails. A
     * bypass key always ends the loop, because clearError has just reset both conditions.
     */
    public void converse()
	throws JavartException, EglExit, Transfer
	{
		initConverse();
		Tui3270Screen display = Tui3270Screen.getDisplay();
		Collection fields;
		Program ezeProgram = program();
		boolean firstcall = true;

		do {
			updateCurrentValues();		//update screen data items from the UI fields which have already had setValues fired on them.
			
			// validationMsgNum is set by validators and by ConverseLib, and it is shown on each
			// redisplay.
			setMessageNumber(ezeProgram.egl__ui__text__ConverseVar.validationMsgNum.getValue());
			// end the segment while waiting for user input
			ezeProgram._endSegment();

			// The segment is closed only while this call waits for the user. _startSegment runs
			// before any field value is read back.
			display.converseForm(this);

			ezeProgram._startSegment();
			
			// Get the tui fields with appropriate detail
			fields = setLengthsGetValidationFields(firstcall);
			firstcall = false;
			
			// Errors from the previous pass must not stop the loop once the user's new input is
			// clean.
			clearError(); //ensure all previous errors are clear
			
		// Bypass key: the message field is blanked and formatter errors are dropped without
		// validating anything.
		if (isValidationBypassKey(this.userKey))
		{
			TuiField messageField = getMessageField();
			if(messageField != null)
				Assign.run(ezeProgram, messageField.getStorage(0), "");
			
			for (Iterator itFields=getFields().iterator(); itFields.hasNext();) {
	        	TuiField field = (TuiField)itFields.next();
	            if (field.isVariable() && field.getDataItemFormat() != null) {
	            	field.getDataItemFormat().clearErrors(); 
	            }
	        }
		}		
		else
		{
			validate(fields);
		}
		}while(errorField != null || functionValidationFailed);
		
	}	

	/**
	 * Initialize processing associated with converse: clears the screen if
	 * requested and resets the transient properties of the fields.
	 */
	protected void initConverse() {
		Tui3270Screen display = Tui3270Screen.getDisplay();
		if (clearScreen || display.clearScreenOnDisplay()) {
            Tui3270Screen.getDisplay().clearScreen();
			clearScreen = false;
			display.setClearScreenOnDisplay(false);
		}
		clearTransientProperties();
	}



    /**
     * Identifies the field that has a validation error.
     * @param errorField The field that has a validation error.
     * @param errorFieldIndex The field's zero-based array index.
     * @param errorFieldMessage The message that describes the validation error.
     */
    public void setErrorField(TuiField errorField, int errorFieldIndex, String errorFieldMessage) {
        // The first error after clearError wins: only that call records the field, index and
        // message. Later calls just flag their own element. Stale validation-failed flags on every
        // field are cleared before the first new error is marked, or whenever a null field is
        // passed.
        if (this.errorField == null || errorField == null) {
            clearValidationFailed(); // Clear validation failed for all fields
        }
        if (this.errorField == null) {
            this.errorField = errorField;
            this.errorFieldIndex = errorFieldIndex;
            setErrorMessage(errorFieldMessage);
        }
        if (errorField != null) {
            errorField.setValidationFailed(errorFieldIndex, true);
        }
    }
    
    /**
     * Sets the validation error message. 
     */
    public void setErrorMessage(String errorFieldMessage) {
    	this.errorFieldMessage = errorFieldMessage;
    }
    
    /**
	 * Clears the validation error information.
	 */
	public void clearError() {
		functionValidationFailed = false;
		errorField = null;
		// After clearError, getErrorIndex returns 0. It returns -1 only before the first clear.
		errorFieldIndex = 0;
		errorFieldMessage = null;
	}


    public void clearValidationFailed() {
        for (Iterator itFields=getFields().iterator(); itFields.hasNext();) {
        	TuiField field = (TuiField)itFields.next();
            if (field.isVariable()) {
                field.clearValidationFailed();
            }
        }
    }

    /**
     * Return the TUI field that has a validation error.
     * @return The TUI field that has a validation error.
     */
    public TuiField getErrorField() {
        return errorField;
    }

    /**
     * Return the zero-based array index of the field that has a validation error.
     * @return The zero-based array index of the field that has a validation error.
     */
    public int getErrorIndex() {
        return errorFieldIndex;
    }

    /**
     * Return the message that describes the validation error.
     * @return The message that describes the validation error.
     */
    public String getErrorMessage() {
        return errorFieldMessage;
    }


    /**
     * Returns the EGL message number of the validation error.
     * 
     * @return The EGL message number of the validation error.
     */
    public int getMessageNumber() {
        return messagenumber;
    }

    /**
     * Sets the EGL message number of the validation error.
     * 
     * @param messagenumber The EGL message number of the validation error.
     */
    public void setMessageNumber(int messagenumber) {
        this.messagenumber = messagenumber;
    }

    /**
     * Validates the fields.
     */
    private void validate(Collection fields)
	throws JavartException, EglExit, Transfer
	{
		clearError();
		for (Iterator itFields=fields.iterator(); itFields.hasNext();) {
			TuiField field = (TuiField)itFields.next();
            DataItemFormat dataItemFormat = field.getDataItemFormat();
			if (dataItemFormat == null) {
				continue;
			}
			boolean hasInput = false;
			for (int i = 0; i < field.getArraySize(); i++) {
				// An element that is neither user-modified nor set-modified gets no input string.
				// If the field is required, the formatter still runs to check it. If it is not
				// required and has not failed, it is marked unmodified. If it failed earlier, it
				// falls through so its screen value is checked again.
				if (!field.isModifiedByUser(i) && !field.isSetmodified(i)) {
					//if required - process input - else skip unless a previous validation failed
					if (dataItemFormat.isInputRequired()) {
						hasInput = true;
						continue;
					}
					if (!field.validationFailed(i)) {
						dataItemFormat.setModified(i, false);
						continue;
					}
					// a failed validation passes the screen value back to the formatter
				}
				// Ensure the UI value is recorded in the formatter's display buffer
				try
				{
                    dataItemFormat.setInputString(i, field.getCurrentValue(i));
					dataItemFormat.setModified(i, true);
					hasInput = true;
				}catch(Exception ex){
					String errorMsg = JavartUtil.errorMessage (program(), "EGL1462I", new Object[0]);
			    	Utility.shutdown("EGL1415E", new Object[] { errorMsg });
				}
			} // finish checking each element whether requires processing

			// The formatter runs once per field, after all its elements are loaded.
			if (hasInput) {
				// Invoke the input formatter
				dataItemFormat.processInput();
				for (int i = 0; i < field.getArraySize(); i++) {
                    if(dataItemFormat.isModified(i)) {
                    	field.setIsInitialValue(i, false);
                    }
					if (dataItemFormat.hasInputError(i)) {
	            		field.setValidationFailed(i, true);
	            		setErrorField(field, i, dataItemFormat.getErrorMessage(i));
					} else {
	            		field.setValidationFailed(i, false); // clear the validation error flag
					}
                }
			}
		}// finish checking each field that are in list
		
		// On a formatter error, the set-modified flags are kept and no validator functions run.
		// converse then redisplays the form.
		if (getErrorField() != null) {
            return;
		}
        //  Clear the setModified flag now that formatter-based validation is done
        for (Iterator itFields=fields.iterator(); itFields.hasNext();) {
        	TuiField field = (TuiField)itFields.next();
            field.setIsSetmodifiedNoSideEffects(false);
        }
        // The number is reset before the validators run, so a nonzero value afterwards can only
        // come from one of them.
        program().egl__ui__text__ConverseVar.validationMsgNum.setValue(0);
		TuiField messageField = getMessageField();
		if(messageField != null)
			Assign.run(program(), messageField.getStorage(0), "");
		doFunctionValidation(fields);
	}

	
	public void setAlarm() {
		setShowAlarm(true);
	}


	public void setClear() {
		clearScreen = true;
	}


	public void setInitialAttributes() {        
        super.setInitialAttributes();
        
        // Determine which field "initially has the cursor".
        initialFocusField = null;
        initialFocusIndex = -1;
		// Fields are checked in order, and the first element marked as initial cursor wins.
		for (Iterator itFields=getFields().iterator(); itFields.hasNext();) {
            TuiField field = (TuiField)itFields.next();
            TuiFieldProperties[] fieldFormat = field.getFieldProperties();
            for (int i = 0; i < fieldFormat.length; i++) {
                if (fieldFormat[i].isInitialCursor()) {
                    setInitialFocusField(field, i, true);
                    return;
                }
            }
        }        
    }


    public boolean isModified() {
        for (Iterator itFields=getFields().iterator(); itFields.hasNext();) {
            TuiField field = (TuiField) itFields.next();
            if(field.isModifiedDuringConverse()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clear ModifiedByUser flag for all fields.
     */
    public void clearModifiedByUser() {
        for (Iterator itFields = getFields().iterator(); itFields.hasNext();) {
            TuiField field = (TuiField) itFields.next();
            if (field.isVariable()) {
                field.clearModifiedByUser();
            }
        }
    }

    /** 
     * Perform function validation on the Text Form:
     * calls, in order, the validator functions of the given fields
     * (except the check digit validators) and records whether any failed.
     */
    protected void doFunctionValidation(Collection fields)
    	throws JavartException, EglExit, Transfer
	{
            functionValidationFailed = false;

            for (Iterator itFields=fields.iterator(); itFields.hasNext();) {
                TuiField field = (TuiField)itFields.next();
				String validationfunctionName = field.getValidatorFunction();
				// Check-digit validators are skipped by name, ignoring case.
				if (validationfunctionName == null || validationfunctionName.equalsIgnoreCase("verifyChkDigitMod10") ||
				        validationfunctionName.equalsIgnoreCase("verifyChkDigitMod11")) {
				    continue;
				} else {
				    // Invoke the validation function
					invokeValidator(validationfunctionName);
                    // Check whether function failed

                     if (program().egl__ui__text__ConverseVar.validationMsgNum.getValue() != 0) {
                         functionValidationFailed = true;
                     }
                }
            } 

            // User-modified flags are cleared whether or not a validator failed.
            clearModifiedByUser();
 	}

    protected void invokeValidator(String validationfunctionName) throws JavartException,
		EglExit, Transfer {
		try {
			// The validator must be a public no-argument method of the program's runtime class.
			// getMethod matches the name case-sensitively, unlike the skip check above.
			Method validationfunction = program().getClass()
					.getMethod(validationfunctionName, null);
			validationfunction.invoke(program(), null);
		}
		catch( Exception ex )
		{
            String detail = ex.toString();
		    // EglExit, Transfer and JavartException thrown by the validator are rethrown unwrapped
		    // so they propagate as if called directly. Any other failure, including a missing
		    // method, ends the run with EGL1415E, wrapping EGL1463I with the function name and
		    // cause.
		    if (ex instanceof InvocationTargetException) {
		        Throwable e = ((InvocationTargetException)ex).getCause();
		        if (e instanceof EglExit) {
		            throw (EglExit)e;
		        } else if (e instanceof Transfer) {
                    throw (Transfer)e;
                } else if (e instanceof JavartException) {
                    throw (JavartException)e;
                }
                detail = e.toString();
		    }
			String detailedError = JavartUtil.errorMessage (ezeProgram,	"EGL1463I", new Object[] { validationfunctionName + " [" + detail + ']' });
		    Utility.shutdown ("EGL1415E", new Object[] { detailedError });
		}
	}

	public String getHelpFormId() {
		return helpFormId;
	}


	public void setHelpFormId( String helpFormId ) {
		this.helpFormId = helpFormId;
	}


	public TextForm getHelpForm() {
		return helpForm;
	}


	public void setHelpForm(TextForm helpForm) {
		this.helpForm = helpForm;
	}
}
