/*
 * A text-mode form that runs its own converse loop: each pass refreshes field values, shows the
 * form and waits for input, records input lengths, then either validates or, for a validation
 * bypass key, just blanks the message field. The loop repeats while validation leaves an error
 * field or a validator function reports a nonzero message number. Validation checks each field's
 * data format first and runs validator functions only when every format check passed. The help key
 * and bypass keys fall back to the form group's values when this form sets none. Focus, error and
 * one-shot clear-screen and alarm state live in fields shared by these methods.
 */
package egl.ui.text;

import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.format.DataItemFormat;
import com.ibm.javart.forms.tui.Tui3270Screen;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.ref.ReferenceBin;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TextForm extends TuiForm 
{
	private static final long serialVersionUID = 70L;
	
	/**
	 * Bit mask in which bit n set means key n skips validation; 0 means none was set here, so the
	 * form group's mask is used.
	 */
	private int validationBypassKeys = 0;
	/**
	 * -1 marks no help key for isHelpKeyDefined, while getHelpKey treats any value up to 0 as
	 * unset.
	 */
	private int helpKey = -1;
 	
	/**
	 * Array reference whose element record declares two numeric members, numRows and numCols.
	 */
	public ReferenceArrayRef screenSizes;
	private String helpFormId;
	private TextForm helpForm;
	
	/**
	 * The focus field and focusIndex form a pair naming one occurrence of an array field.
	 */
	private TuiField focusField = null;
    private String errorFieldMessage = null;
    /**
     * Only the first field to fail validation in a pass is recorded here; converse keeps looping
     * while it is non-null.
     */
    private TuiField errorField = null;
    private int errorFieldIndex = -1;
    private int messagenumber = 0;
    /**
     * Set when a validator function leaves a nonzero validation message number, which also keeps
     * converse looping.
     */
    private boolean functionValidationFailed = false;
    private int focusIndex = -1;
    private TuiField initialFocusField = null;
    private int initialFocusIndex = -1;
    private int userKey = -1;
    /**
     * One-shot request to clear the screen, consumed and reset by display or initConverse.
     */
    private boolean clearScreen = false;
    private boolean showAlarm = false;

	public TextForm(Program program, String externalName) {
		super(program, externalName);

		screenSizes = new ReferenceArrayRef( "screenSizes", null, "11I;" ) {
			private static final long serialVersionUID = 70L;

			public void initMembers() {
				ReferenceBin rbin = new ReferenceBin( "screenSizes[]", 5, "11I_", "formsScreenSizeItem" );
				pushReferenceBin( rbin );
				rbin.pushNumericMember( "numRows", 2, 0, 27, 0, 0 );
				rbin.pushNumericMember( "numCols", 2, 0, 27, 0, 0 );
			}
		};
		helpFormId = "";
		// Runs last, after the fields above exist, and reads the form conversion table name from
		// the program's system variables.
		loadBCT();
	}
	
	/**
	 * Called by getDeviceSizes only while no size has been added; addDeviceSize drops duplicates.
	 */
	public void addDefaultDeviceSizes() {
		addDeviceSize(12,80);
		addDeviceSize(24,80);
		addDeviceSize(32,80);
		addDeviceSize(43,80);
		addDeviceSize(27,132);
	}
	

	public void setHelpKey(IntValue key) {
		helpKey = key.getValue();	
	}
	
	public void setUserKey(int key) {
		userKey = key;
	}
	
	/**
	 * Builds a bit mask from key numbers; keys 1 and 3 give 2 | 8 = 10. An empty array gives 0,
	 * which falls back to the form group's mask.
	 */
	public void setValidationBypassKeys(IntValue[] keys) {
		int mask = 0;
		for (int i = 0; i < keys.length; i++) {
			mask = mask | (1 << keys[i].getValue());
		}
		validationBypassKeys = mask;
	}

	public void setCurrentField(TuiField currentField ) {
		setCurrentField(currentField, 0);
	}
	
	public void setCurrentField(TuiField currentField, int index ) {
		this.focusField = currentField;
		this.focusIndex = index;
	}
	
	public void setInitialFocusField(TuiField initialFocusField, boolean resetAfterDisplay) {
		setInitialFocusField(initialFocusField, 0, resetAfterDisplay);
	}
	
	/**
	 * With resetAfterDisplay true the field and index are recorded; with false they are cleared
	 * only when they match the recorded pair, otherwise nothing changes.
	 */
	public void setInitialFocusField(TuiField initialFocusField, int index, boolean resetAfterDisplay) {
		if (resetAfterDisplay) {
			this.initialFocusField = initialFocusField;
			this.initialFocusIndex = index;
		}
		else if (this.initialFocusField == initialFocusField && this.initialFocusIndex == index) {
			this.initialFocusField = null;
			this.initialFocusIndex = -1;
		}
	}
	
	/**
	 * Collects variable fields that are the error field or carry any modified flag, propagates
	 * each one's setmodified property, and returns them in screen position order.
	 */
	public Collection getModifiedFields() {
		List targetFields = new ArrayList();
		List tuiFields = this.getFields();
		Iterator itTuiFields = tuiFields.iterator();
		while (itTuiFields.hasNext()) {
			TuiField field = (TuiField)itTuiFields.next();
			if (field.isVariable() && (errorField == field || field.isModifiedDuringConverse() || field.isSetmodified() 
									   || field.isModifiedByUser())) {
				field.propagateSetModifiedProperty();
				targetFields.add(field);
			}
		}
		Collections.sort(targetFields, positionComparator);
		return targetFields;
	}

	public void setShowAlarm(boolean showAlarm) {
		this.showAlarm = showAlarm;
	}
	
	/**
	 * Collects variable fields that failed validation, are setmodified or were changed by the
	 * user, sorted so explicit validation orders come before screen order.
	 */
	public Collection getValidationFields() {
		List targetFields = new ArrayList();
		List tuiFields = this.getFields();
		Iterator itTuiFields = tuiFields.iterator();
		while (itTuiFields.hasNext()) {
			TuiField field = (TuiField)itTuiFields.next();
			if (field.isVariable() && (field.validationFailed() || field.isSetmodified() || field.isModifiedByUser())) {
				field.propagateSetModifiedProperty();
				targetFields.add(field);
			}
		}
		Collections.sort(targetFields, validationComparator);
		return targetFields;
	}

	public int getUserKey() {
		return userKey;
	}
	
	/**
	 * Checks only this form's own key, not the form group's, and counts 0 as defined.
	 */
	public boolean isHelpKeyDefined() {
		if (helpKey >= 0)
			return true;
		else
			return false;
	}
	
	/**
	 * A stored key of 0 or below, including the -1 default, defers to the form group.
	 */
	public int getHelpKey(){
		int key = this.helpKey;
		if (key <= 0) {
			// If none was specified in this form, use whatever default
			// was assigned to the FormGroup that refers to this form.
			key = this.getFormGroup().getHelpKey();
		}
		return key;
	}
	
	public int getValidationBypassKeys(){
		int keys = this.validationBypassKeys;
		if (keys == 0) {
			keys = this.getFormGroup().getValidationBypassKeys();
		}
		return keys;
	}
	
	/**
	 * With mask 10, key 3 tests 1 << 3 = 8 and matches, while key 2 tests 4 and does not. Java
	 * uses only the low five bits of the shift, so key -1 tests bit 31.
	 */
	public boolean isValidationBypassKey(int key) {
		int bypassKeys = getValidationBypassKeys();
		if ((bypassKeys & (1<< key)) != 0)
			return true;
		else
			return false;
	}
	
	public TuiField getCurrentField() {
		return focusField;
	}

	/**
	 * Gives -1 whenever no focus field is set, whatever focusIndex holds.
	 */
	public int getCurrentFieldIndex() {
	    return focusField != null ? focusIndex : -1;
	}
	
	public boolean isCurrentField(TuiField field) {
		return isCurrentField(field, 0);
	}
	
	public boolean isCurrentField(TuiField field, int index) {
		if (focusField == field && focusIndex == index)
			return true;
		else
			return false;
	}
	
	/**
	 * A negative index matches any occurrence of the recorded field.
	 */
	public boolean isInitialFocusField(TuiField field, int index) {
		if (initialFocusField != field) {
			return false;
		}
		
		if (index < 0) {
			return true;
		}
		
		return (initialFocusIndex == index);
	}
	
	public void display(Program app) throws JavartException {
		Tui3270Screen.getDisplay().setApp(app);
		display();
	}
	
	/**
	 * Field current values are refreshed before showing. Both clear flags are reset so only this
	 * display clears the screen.
	 */
	public void display() throws JavartException{
		updateCurrentValues();
		Tui3270Screen ds = Tui3270Screen.getDisplay(); 
		if (clearScreen || ds.clearScreenOnDisplay()) {
			ds.clearScreen();
			clearScreen = false;
			ds.setClearScreenOnDisplay(false);
		}
		ds.showForm(this);
	}
	
	public boolean isShowAlarm() {
		return showAlarm;
	}

	/**
	 * Every field loses its detected state; variable fields also lose their user-modified,
	 * modified-during-converse and validation-failed flags.
	 */
	public void clearTransientProperties() {
		List fields = this.getFields();
		Iterator itFields = fields.iterator();
		while (itFields.hasNext()) {
			TuiField field = (TuiField)itFields.next();			
			field.setAllDetected(false);
			if (field.isVariable()) {
				field.clearModifiedByUser();
				field.clearModifiedDuringConverse();
				field.clearValidationFailed();
			}
		}
	}
	
	public void converse() throws JavartException {
		initConverse();
		Tui3270Screen screen = Tui3270Screen.getDisplay();
		Program app = this.program();

		do {
			// Current values are reloaded each pass so the screen shows values changed by
			// validators in the previous pass.
			updateCurrentValues();
            setMessageNumber( app.egl__ui__text__ConverseVar.validationMsgNum.getValue() );

			// The program's segment is ended while the screen waits for input and started again
			// once input returns.
			app._endSegment();
			screen.converseForm(this);
			app._startSegment();
			
			// keep track of modified field data
			Collection fields = getValidationFields();
			Iterator itFields = fields.iterator();
			while (itFields.hasNext()) {
				TuiField field = (TuiField)itFields.next();
				// Stores the trimmed length of each occurrence, so an input of " ab " records 2.
				for (int i = 0; i < field.getArraySize(); i++) {			
					field.setInputLength(i, field.getCurrentValue(i).trim().length());
				}
			}
	
			// Error state from the previous pass is dropped; on the bypass path it stays clear, so
			// the loop ends.
			clearError();
			
			if (!isValidationBypassKey(userKey)) 
				validate();
			else {
				TuiField messageField = this.getMessageField();
				if (messageField != null) {
					Assign.run(app, messageField.getStorage(0), "");
				}
			}
		} while(errorField != null || functionValidationFailed);
	}
	
	/**
	 * Applies a pending screen clear the same way display does, then resets per-converse field
	 * flags before the first pass.
	 */
	protected void initConverse() {
		Tui3270Screen screen = Tui3270Screen.getDisplay();
		if (clearScreen || screen.clearScreenOnDisplay()) {
			Tui3270Screen.getDisplay().clearScreen();
			clearScreen = false;
			screen.setClearScreenOnDisplay(false);
		}
		clearTransientProperties();
	}
	
	/**
	 * The first error in a pass wins: while no error field is set, all validation-failed flags are
	 * cleared and the field, index and message are recorded. Later calls only flag their
	 * occurrence, so if A then B fail, A and its message are kept.
	 */
	public void setErrorField(TuiField field, int index, String message) {
	    if (errorField == null || field == null) {
	        clearValidationFailed();
	    }

	    if (errorField == null) {
  	        errorField = field;
	        errorFieldIndex = index;
	        setErrorMessage(message);
	    }
	    
	    if (field != null)
	    	field.setValidationFailed(index, true);
	}
	
	public void setErrorMessage(String message) {
		errorFieldMessage = message;
	}
	
	/**
	 * The error index is reset to 0, not -1.
	 */
	public void clearError() {
	    functionValidationFailed = false;
		errorField = null;
		errorFieldIndex = 0;
		errorFieldMessage = null;
	}
	
	public void clearValidationFailed() {
		List fields = this.getFields();
		Iterator itFields = fields.iterator();
		while (itFields.hasNext()) {
			TuiField field = (TuiField)itFields.next();
			if (field.isVariable())
				field.clearValidationFailed();
		}
	}
	
	public TuiField getErrorField() {
		return errorField;
	}
	
	public int getErrorIndex() {
		return errorFieldIndex;
	}
	
	public String getErrorMessage() {
		return errorFieldMessage;
	}

	public int getMessageNumber() {
		return messagenumber;
	}
	
	public void setMessageNumber(int msgnum) {
		messagenumber = msgnum;
	}
	
	/**
	 * For each field with a data format, occurrences that are user-modified, setmodified or
	 * previously failed are copied into the format and marked modified; the rest are marked
	 * unmodified. Any exception while copying or processing shuts the program down with message
	 * EGL1415E wrapping EGL1462I.
	 */
	private void validate() throws JavartException {
		clearError();
	    Collection fields = getValidationFields();
	    Iterator itFields = fields.iterator();
	    while (itFields.hasNext()) {
		    TuiField field = (TuiField)itFields.next();
		    DataItemFormat inputFormat = field.getDataItemFormat();
		    if (inputFormat == null) 
	            continue;
	    	boolean processInput = false;
	        for (int index = 0; index < field.getArraySize(); index++) {
		        if (field.isModifiedByUser(index) || field.isSetmodified(index) || field.validationFailed(index)) {
				    try {
						inputFormat.setInputString(index, field.getCurrentValue(index));
			            inputFormat.setModified(index, true);
			            processInput = true;
				    } catch (Exception e) {
				        String errorMsg = JavartUtil.errorMessage(this.program(), "EGL1462I", new Object[0]);
				        Utility.shutdown("EGL1415E", new Object[] {errorMsg});
					}
		        }
		        else {
		            inputFormat.setModified(index, false);
		        }
	        }

	        // Only fields with at least one copied occurrence are processed; modified occurrences
	        // then stop counting as initial values.
	        if (processInput) {
		        try {
					inputFormat.processInput();
					for (int index = 0; index < field.getArraySize(); index++) {
					    if (inputFormat.isModified(index)) {
					        field.setIsInitialValue(index, false);
					    }
					}
		        } catch (Exception e) {
			        String errorMsg = JavartUtil.errorMessage(this.program(), "EGL1462I", new Object[0]);
		    		Utility.shutdown("EGL1415E", new Object[] {errorMsg});
			    }
		        // Each occurrence's failed flag is set from the format's result, and failures go
		        // through setErrorField so only the first becomes the error field.
		        for (int index = 0; index < inputFormat.occurs(); index++) {
		            if (inputFormat.hasInputError(index)) {
		            	field.setValidationFailed(index, true);
		            	setErrorField(field, index, inputFormat.getErrorMessage(index));
		            }
		            else {
		            	field.setValidationFailed(index, false);
		            }
		        }
	        }
	    }	

	    // Any format error ends validation here, so validator functions run only on fully
	    // format-valid input and setmodified flags are kept for the next pass.
	    if (getErrorField() != null) return;
	    
	    // No error was found in data format validation.  Reset setModified for all
	    // validated fields.
	    itFields = fields.iterator();
	    while (itFields.hasNext()) {
	        TuiField field = (TuiField) itFields.next();
	        field.setIsSetmodifiedNoSideEffects(false);
	    }
	    // Reset the Message Number and Message Text variables.
	    program().egl__ui__text__ConverseVar.validationMsgNum.setValue(0);
        TuiField messageField = getMessageField();
        if (messageField != null)
            Assign.run(program(), messageField.getStorage(0), "");
	    
	    // The message number was just zeroed, so a nonzero value afterwards can only come from a
	    // validator.
	    doFunctionValidation(fields);
	}

	public void setAlarm() {
		setShowAlarm(true);
	}

	/**
	 * Takes effect on the next display or converse, which then reset it.
	 */
	public void setClear() {
		clearScreen = true;
	}

	public void setInitialAttributes() {
		super.setInitialAttributes();
	}

	/**
	 * Only the modified-during-converse flag counts; user-modified or setmodified flags alone
	 * return false.
	 */
	public boolean isModified() {
		Iterator itFields = this.getFields().iterator();
		while (itFields.hasNext()) {
			TuiField field = (TuiField)itFields.next();
			if (field.isModifiedDuringConverse()) {
				return true;
			}
		}
		return false;
	}

	public void clearModifiedByUser() {
		List fields = this.getFields();
		Iterator itFields = fields.iterator();
		while (itFields.hasNext()) {
			TuiField field = (TuiField)itFields.next();
			if (field.isVariable())
				field.clearModifiedByUser();
		}
	}
	
	/**
	 * Runs each field's validator in the given order; once any validator leaves a nonzero message
	 * number the form is marked failed. User-modified flags on all variable fields are cleared
	 * afterwards.
	 */
	protected void doFunctionValidation(Collection fields) throws JavartException {
	    functionValidationFailed = false;
	    Iterator itFields = fields.iterator();
	    while (itFields.hasNext()) {
	        TuiField field = (TuiField)itFields.next();
		    String function = field.getValidatorFunction();
		    if (function != null) {
		    	// The check digit validators are not invoked here
		    	if (function.equalsIgnoreCase("verifyChkDigitMod10") || function.equalsIgnoreCase("verifyChkDigitMod11")) {
		    		continue;
		    	}
				invokeValidator(function);
	            if (program().egl__ui__text__ConverseVar.validationMsgNum.getValue() != 0) {
	                functionValidationFailed = true;
	            }
		    }
		}
	    clearModifiedByUser();
	}
	
	/**
	 * Looks up a public no-argument method of that name on the program's class and calls it. A
	 * missing method or an exception thrown inside it shuts down with EGL1415E wrapping EGL1463I,
	 * which names the validator.
	 */
	protected void invokeValidator(String validator) throws JavartException {
		try {
			Method method = program().getClass().getMethod(validator, new Class[] {});
			method.invoke(this.program(), new Object[] {});
		}
		catch (Exception e) {
		    String errorMsg = JavartUtil.errorMessage(this.ezeProgram, "EGL1463I",
   								new Object[] { validator });
		    Utility.shutdown("EGL1415E", new Object[] { errorMsg });		
		}
	}
	
	public String getHelpFormId() {
		return this.helpFormId;
	}
	
	public void setHelpFormId(String helpFormId) {
		this.helpFormId = helpFormId;
	}
	
	/**
	 * Holds the form object set by setHelpForm, separate from the helpFormId string.
	 */
	public TextForm getHelpForm() {
		return this.helpForm;
	}
	
	public void setHelpForm(TextForm helpForm) {
		this.helpForm = helpForm;
	}

}
