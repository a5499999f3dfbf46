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
import java.util.List;

/**
 * Emulates logic for an EGL text form.  EGL generated programs
 * allocate, initialize, call setup methods and display this class's fields,
 * and invoke the converse method to drive input validation.
 */
public class TextForm extends TuiForm {
	private static final long serialVersionUID = 70L;

	private int validationBypassKeys = 0;
	private int helpKey = -1;
	public ReferenceArrayRef screenSizes = new ReferenceArrayRef("screenSizes", null, "11I;") {
		public void createNewValue(Program myprogram) throws JavartException {
			// each element is an int array (a width and a height)
			value = new com.ibm.javart.arrays.ReferenceArray("screenSizes", myprogram, 0, 10, Integer.MAX_VALUE, "11I;") {
				private static final long serialVersionUID = 70L;
				public com.ibm.javart.ref.Reference makeNewElement(Program myProgram) throws JavartException {
					return new com.ibm.javart.ref.IntArrayRef("eze$Temp1", null, "1I;");
				}
			};
		}
		public void addElement(IntValue width, IntValue height) {
			addDeviceSize(width.getValue(), height.getValue());
		}
		public void addElement(int width, int height) {
			addDeviceSize(width, height);
		}
		public void addElement(IntValue[] widths, IntValue[] heights) {
			// Unequal arrays are paired up only to the shorter length, and any extra entries are
			// ignored.
			for (int i = 0; i < widths.length && i < heights.length; i++) {
				addDeviceSize(widths[i].getValue(), heights[i].getValue());
			}
		}
		public void addElement(int[] widths, int[] heights) {
			for (int i = 0; i < widths.length && i < heights.length; i++) {
				addDeviceSize(widths[i], heights[i]);
			}
		}
	};
	private String helpFormId = "";
	private TextForm helpForm;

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
	 * Constructs an instance using the given program and form configuration name.
	 */
	public TextForm(Program program, String formName) {
		super(program, formName);
		loadBCT(); 
	}

	/**
	 * Adds the most commonly used device sizes to this form's list of supported
	 * sizes. The added sizes are 80 columns by 12, 24, 32, 43,
	 * and 132 columns by 27 rows.
	 */
	public void addDefaultDeviceSizes() {
		addDeviceSize(12, 80);
		addDeviceSize(24, 80);
		addDeviceSize(32, 80);
		addDeviceSize(43, 80);
		addDeviceSize(27, 132);
	}

	/**
	 * Sets the keyCode for this form's help key.
	 */
	public void setHelpKey(IntValue helpKey) {
		this.helpKey = helpKey.getValue();
	}

	/**
	 * Stores the keyCode of the user key most recently processed, 
	 * and -1 if no user key has been processed.
	 */
	public void setUserKey(int userKey) {
		this.userKey = userKey;
	}

	/**
	 * Sets the keyCodes that bypass form-level input validation.
	 */
	public void setValidationBypassKeys(IntValue[] keys) {
		int newSet = 0;
		for (int index = 0; index < keys.length; index ++) {
			// Each keyCode becomes one bit of the set, so keys {1, 3} give 0b1010 = 10. Duplicate
			// keys leave the set unchanged, and an empty array yields 0, which makes the form fall
			// back to the form group's keys.
			newSet |= 1 << keys[index].getValue();
		}
		validationBypassKeys = newSet;
	}

	/**
	 * Sets the field (and implicitly zero as index) for the field
	 * which should receive cursor focus on the next EGL logic-driven
	 * display operation for this form. Application programs do not
	 * normally call this method.
	 */
	public void setCurrentField(TuiField field) {
		setCurrentField(field, 0);
	}

	/**
	 * Sets the field and occurrence index for the field
	 * which should receive cursor focus on the next EGL logic-driven
	 * display operation for this form. Application programs do not
	 * normally call this method.
	 */
	public void setCurrentField(TuiField field, int idx) {
		focusField = field;
		focusIndex = idx;
	}

	/**
	 * Sets or clears the given field as the new initial focus field (with 0
	 * as the occurrence index) for this form.
	 * <p>
	 * If the set parameter has a false value but the indicated field is not set as the
	 * initial focus field, no action is taken.
	 */
	public void setInitialFocusField(TuiField field, boolean set) {
		setInitialFocusField(field, 0, set);
	}
	
	/**
	 * Sets or clears the given field and occurrence index as the new initial focus
	 * field for this form.
	 * <p>
	 * If the set parameter has a false value but the indicated field is not set as the
	 * initial focus field, no action is taken.
	 */
	public void setInitialFocusField(TuiField field, int index, boolean set) {
		if (set) {
			initialFocusField = field;
			initialFocusIndex = index;
		}
		else if (initialFocusField == field && initialFocusIndex == index) {
			initialFocusField = null;
			initialFocusIndex = -1;
		}
	}
	
	/**
	 * Returns the variable fields which are in error or have been modified during the
	 * converse, by generated code or by the user.
	 * <p>
	 * The elements in the collection are in ascending field position order.
	 */
	public Collection getModifiedFields() {
		ArrayList list = new ArrayList();
		for (Iterator it = getFields().iterator(); it.hasNext();) {
			TuiField field = (TuiField) it.next();
			if (field.isVariable()
				 && ((errorField == field)
						||	   field.isModifiedDuringConverse()
						|| field.isSetmodified()
						|| field.isModifiedByUser())) {
				// The set modified property is propagated for each field that is returned, so
				// listing the fields has this side effect.
				field.propagateSetModifiedProperty();
				list.add(field);
			}
		}
		// The list is sorted by position so that callers see the fields in screen order.
		Collections.sort(list, positionComparator);
		return list;
	}

	/**
	 * Sets the internal flag used to indicate an alarm should be shown on the next screen update.
	 */
	public void setShowAlarm(boolean showAlarm) {
		this.showAlarm = showAlarm;
	}
	
	/**
	 * Returns the collection of fields that constitute validation input to the form,
	 * sorted in validation order.
	 * A field is included in the collection if and only if it is variable and one
	 * or more of the following conditions apply:
	 * that it had a validation failure;
	 * that EGL generated code has given the field a set modified value;
	 * that the user entered a value from the keyboard; or
	 * that input is required for the field.
	 */
	public Collection getValidationFields() {
		ArrayList list = new ArrayList();
		for (Iterator it = getFields().iterator(); it.hasNext();) {
			TuiField field = (TuiField) it.next();
			if (field.isVariable() 
				 && (field.validationFailed()
					 || field.isSetmodified()
					 || field.isModifiedByUser()
					 || field.getDataItemFormat().isInputRequired())) {
				field.propagateSetModifiedProperty();
				list.add(field);
			}
		}
		// The validation order decides which failing field becomes errorField, because only the
		// first error is recorded.
		Collections.sort(list, validationComparator);
		return list;
	}

	/**
	 * Returns the keyCode of the user key processed in the last converse operation.
	 * If no user key has been processed, a value of -1 is returned.
	 */
	public int getUserKey() {
		return userKey;
	}
	
	/**
	 * Returns true if the help key is defined by setHelpKey() method, not by formgroup.
	 */
	public boolean isHelpKeyDefined(){
		if(helpKey >= 0){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the keyCode of this form's help key.
	 * If the value is not set at the form level, the form group's help key is used;
	 * if there is still no help key but a help form is set, 4 is returned.
	 */
	public int getHelpKey() {
		
		int helpKey = this.helpKey;
		// Any value of 0 or below, including the unset -1, defers to the form group. A form-level
		// key 0 is treated the same way here, although isHelpKeyDefined counts it as defined.
		if(helpKey <= 0){
			helpKey = getFormGroup().getHelpKey();
		}
		
		if(getHelpForm() != null){
			// The default of 4 applies only when a help form exists and neither the form nor its
			// group gave a positive key.
			if(helpKey <= 0){
				helpKey = 4;
			}
		}
		
		return helpKey;
	}

	/**
	 * Returns an integer with set bits corresponding to the keyCodes that bypass input validation.
	 * If none are set on the form, the form group's keys are used.
	 */
	public int getValidationBypassKeys() {
		int finalValue = validationBypassKeys;
		// Zero means no bypass keys were set on the form, so the form group's set is used instead.
		// A form therefore cannot override a group set with an empty one.
		if (finalValue == 0) {
			finalValue =  getFormGroup().getValidationBypassKeys();
		}
		return finalValue;
	}

	/**
	 * Returns true if and only if the keyCode, expressed as an integer, is one of the
	 * keys that will bypass form-level validation. This method is used internally
	 * during converse processing.
	 */
	public boolean isValidationBypassKey(int keyCode) {
		// Java masks an int shift count to its low five bits, so only keyCodes 0 to 31 get
		// distinct bits; keyCode 3, for example, tests mask 8.
		return ((getValidationBypassKeys() & (1 << keyCode)) != 0);
	}

	/**
	 * Returns the value set by a prior use of the set current method, if one has occurred.
	 * This is not necessarily the field which has cursor focus.
	 */
	public TuiField getCurrentField() {
		return focusField;
	}

	/**
	 * Returns the occurrence index passed in a previous use of the set current method,
	 * in the case where one has occurred, and -1 otherwise. 
	 */
	public int getCurrentFieldIndex() {
		// The index is reported only while a current field is set, so the stale focusIndex is
		// hidden after the field becomes null.
		return (focusField != null)? focusIndex: -1;
	}

	/**
	 * Returns true if and only if the given field is the return value for a previous
	 * call to the set current method and has occurrence index 0.
	 */
	public boolean isCurrentField(TuiField field) {
		return isCurrentField(field, 0);
	}

	/**
	 * Returns true if and only if the given field and occurrence index match the parameters passed
	 * in a previous call to the set current method. 
	 */
	public boolean isCurrentField(TuiField field, int index) {
		if (focusField == field && focusIndex == index) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true if and only if the given field and index constitute the initial focus field for this form.
	 * A negative index matches any occurrence of the field.
	 */
	public boolean isInitialFocusField(TuiField field, int index) {
		if (initialFocusField != field) {
			return false;
		}
		else {
			// A negative index matches any occurrence of the initial focus field.
			return (index < 0)? true: initialFocusIndex == index;
		}
	}

	/**
	 * Sets the given program as the display's application and then calls 
	 * the display() method without parameters to generate output.
	 */
	public void display(Program program) throws JavartException {
		Tui3270Screen.getDisplay().setApp(program);
		display();
	}

	/**
	 * Shows this form on the screen, clearing the screen first if requested.
	 * Normally called by run time logic rather than by application embedded source.
	 */
	public void display() throws JavartException {
		updateCurrentValues();
		Tui3270Screen display = Tui3270Screen.getDisplay();
		// The clear request is consumed here: both the form flag and the display flag are reset,
		// so the screen clears only once.
		if (clearScreen || display.clearScreenOnDisplay()) {
			display.clearScreen();
			clearScreen = false;
			display.setClearScreenOnDisplay(false);
		}
		display.showForm(this);
	}

	/**
	 * Internal method: returns an indicator of whether to flag the screen as one
	 * for which an alarm should be shown.
	 */
	public boolean isShowAlarm() {
		return showAlarm;
	}

	/**
	 * Resets data associated with converse processing: the detected flags of all
	 * fields and the modified and validation flags of variable fields.
	 */
	public void clearTransientProperties() {
		for (Iterator it = getFields().iterator(); it.hasNext();) {
			TuiField field = (TuiField) it.next();
			field.setAllDetected(false);
			if (field.isVariable()) {
				field.clearModifiedByUser();
				field.clearModifiedDuringConverse();
				field.clearValidationFailed();
			}
		}

	}

	/**
	 * Shows the form and reads input, repeating until the input passes validation
	 * or a validation bypass key is pressed.
	 */
	public void converse() throws JavartException, EglExit, Transfer {
		initConverse();
		Tui3270Screen display = Tui3270Screen.getDisplay();
		Program program = program();
		// The loop repeats the whole show-and-read cycle until no field failed internal validation
		// and no validator function set a message number. A bypass key always ends it, because
		// clearError resets both conditions and validate is not run.
		do {
			updateCurrentValues();
			// The message number is read before each display, so a number set by a validator
			// function on the previous pass is shown on the next screen.
			setMessageNumber(program.egl__ui__text__ConverseVar.validationMsgNum.getValue());
			// The program segment is closed around the wait for terminal input and reopened
			// straight after it. Everything after converseForm runs in the new segment.
			program._endSegment();
			display.converseForm(this);
			program._startSegment();
			// The fields are gathered after input is read, so the user-modified flags set by this
			// screen are included.
			Collection fields = getValidationFields();
			for (Iterator it = fields.iterator(); it.hasNext();) {
				TuiField field = (TuiField) it.next();
				for (int idx = 0; idx < field.getArraySize(); idx++) {
					// The input length records trimmed text, so "  ab " counts as 2.
					field.setInputLength(idx, field.getCurrentValue(idx).trim().length());
				}
			}
			clearError();
			// A bypass key blanks the message field and drops pending format errors instead of
			// validating, so the input is accepted unchecked.
			if (isValidationBypassKey(userKey)) {
				TuiField messageField = getMessageField();
				if (messageField != null) {
					Assign.run(program, messageField.getStorage(0), "");
				}
				Iterator formFields = getFields().iterator();
				while (formFields.hasNext()) {
					TuiField field = (TuiField) formFields.next();
					if (field.isVariable() && field.getDataItemFormat() != null) {
						field.getDataItemFormat().clearErrors();
					}
				}
			}
			else {
				validate(fields);
			}
		} while (errorField != null 
				  || functionValidationFailed);
	}

	/**
	 * Performs the first part of processing for the converse tui built-in function.
	 * Normally called by run time logic rather than by application embedded source.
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
	 * Sets the field and occurrence index of the first field for which input has been 
	 * erroneous. If such a field has already been determined, the values are not changed.
	 * Normally called by run time logic rather than by application embedded source.
	 */
	public void setErrorField(TuiField field, int occurrence, String errMessage) {
		// The validation flags of all fields are wiped only for the first error of a pass, or when
		// the field is null. Later errors keep the flags already set, so every failing field stays
		// marked while only the first supplies the focus and the message.
		if (errorField == null || field == null) {
			clearValidationFailed();
		}
		if (errorField == null) {
			errorField = field;
			errorFieldIndex = occurrence;
			setErrorMessage(errMessage);
		}
		// A null field only resets the flags and, if no error is recorded yet, stores a null error
		// field. The loop in converse then ends unless a function validation also failed.
		if (field != null) {
			field.setValidationFailed(occurrence, true);
		}
	}

	/**
	 * Sets the internal error message of a validation failure, used once a field is 
	 * known to be in error.
	 */
	public void setErrorMessage(String error) {
		this.errorFieldMessage = error;
	}

	/**
	 * Clears the state used for information about a first field with 
	 * a validation error and the error message for the field.
	 */
	public void clearError() {
		functionValidationFailed = false;
		errorField = null;
		// The index resets to 0, not -1, so getErrorIndex returns 0 while no error field is set.
		errorFieldIndex = 0;
		errorFieldMessage = null;
	}

	/**
	 * Clears the validation failure indicators of all variable fields.
	 */
	public void clearValidationFailed() {
		Iterator formFields = getFields().iterator();
		while (formFields.hasNext()) {
			TuiField field = (TuiField) formFields.next();
			if (field.isVariable()) {
				field.clearValidationFailed();
			}
		}
	}

	/**
	 * Returns the first field found in error during validation, or null if there is none.
	 */
	public TuiField getErrorField() {
		return errorField;
	}

	/**
	 * Returns the occurrence index of the field denoted by the return of getErrorField().
	 */
	public int getErrorIndex() {
		return errorFieldIndex;
	}

	/**
	 * Returns the error message associated with the first validation failure.
	 */
	public String getErrorMessage() {
		return errorFieldMessage;
	}

	/**
	 * Returns the logic-specified tui message number for this form.
	 */
	public int getMessageNumber() {
		return messagenumber;
	}

	/**
	 * Sets the logic-specified tui message number. 
	 */
	public void setMessageNumber(int number) {
		this.messagenumber = number;
	}

	/**
	 * Provides internal input validation of the given fields, followed by the
	 * validator functions if no field is in error.
	 */
	private void validate(Collection fieldColl) throws JavartException, EglExit, Transfer {
		clearError();
		for (Iterator it = fieldColl.iterator(); it.hasNext();) {
			TuiField field = (TuiField) it.next();
			DataItemFormat itemFormat = field.getDataItemFormat();
			if (itemFormat == null) {
				continue;
			}
			boolean processFieldInput = false;
			for (int idx = 0; idx < field.getArraySize(); idx++) {
				// An occurrence neither typed into nor set modified is still processed when input
				// is required, so an empty required field can fail. Otherwise it is reprocessed
				// only if it failed on an earlier pass, and is left marked unmodified in every
				// other case.
				if (!field.isModifiedByUser(idx) && !field.isSetmodified(idx)) {
					if (itemFormat.isInputRequired()) {
						processFieldInput = true;
						continue;
					}
					else {
						if (field.validationFailed(idx)) {
							// process validation
						}
						else {
							itemFormat.setModified(idx, false);
							continue;
						}
					}
				}
				try {
					itemFormat.setInputString(idx, field.getCurrentValue(idx));
					itemFormat.setModified(idx, true);
					processFieldInput = true;
				} catch (Exception e) {
					String message = JavartUtil.errorMessage(program(), "EGL1462I", new Object[0]);
					Utility.shutdown("EGL1415E", new Object[] { message });
				}
			}
			if (processFieldInput) {
				itemFormat.processInput();
				for (int idx = 0; idx < field.getArraySize(); idx++) {
					if (itemFormat.isModified(idx)) {
						field.setIsInitialValue(idx, false);
					}
					if (itemFormat.hasInputError(idx)) {
						field.setValidationFailed(idx, true);
						setErrorField(field, idx, itemFormat.getErrorMessage(idx)); 
					}
					else {
						field.setValidationFailed(idx, false);
					}
				}
			}
		}
		// Validator functions run only when every field passed internal validation. On failure the
		// set modified flags are kept, so those fields are checked again on the next pass.
		if (getErrorField() != null) {
			return;
		}
		for (Iterator it = fieldColl.iterator(); it.hasNext();) {
			TuiField field = (TuiField) it.next();
			field.setIsSetmodifiedNoSideEffects(false);
		}
		// The message number is reset before the validators run, so a nonzero value afterwards can
		// only come from one of them.
		program().egl__ui__text__ConverseVar.validationMsgNum.setValue(0);
		TuiField messageField = getMessageField();
		if (messageField != null) {
			Assign.run(program(), messageField.getStorage(0), "");
		}

		doFunctionValidation(fieldColl);
	}

	/**
	 * Sets the showAlarm flag to true
	 */
	public void setAlarm() {
		setShowAlarm(true);
	}

	/**
	 * Turns on the clearScreen flag
	 */
	public void setClear() {
		clearScreen = true;
	}
	
	/**
	 * Sets to the field the initial attributes if they were changed by the previous operation.
	 */
	public void setInitialAttributes() {
		super.setInitialAttributes();
	}

	/**
	 * Returns true if any field of the form was modified during the converse.
	 */
	public boolean isModified() {
		for (Iterator it = getFields().iterator(); it.hasNext();) {
			TuiField field = (TuiField) it.next();
			if (field.isModifiedDuringConverse()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clear the modifiedByUser flag of the fields 
	 */
	public void clearModifiedByUser(){
		for (Iterator it = getFields().iterator(); it.hasNext();) {
			TuiField field = (TuiField) it.next();
			if (field.isVariable()) {
				field.clearModifiedByUser();
			}
		}
	}
	
	/**
	 * The process of calling a series of functions associated with the fields 
	 * of the form needing validation.
	 * If any of the functions sets a validation message number, the function validation flag is set.
	 * After the functions run, the modifiedByUser is cleared.
	 */
	protected void doFunctionValidation(Collection fieldColl) throws JavartException, EglExit, Transfer {
		functionValidationFailed = false;
		for (Iterator it = fieldColl.iterator(); it.hasNext();) {
			TuiField field = (TuiField) it.next();
			String method = field.getValidatorFunction();
			if (method == null 
							|| method.equalsIgnoreCase("verifyChkDigitMod10")   // skip these EGL validator functions
							|| method.equalsIgnoreCase("verifyChkDigitMod11")) {
				continue;
			}
			invokeValidator(method);
			
			// The flag becomes true once any validator has left a nonzero number. The number is
			// not reset between validators, so every later field also finds it nonzero.
			if (program().egl__ui__text__ConverseVar.validationMsgNum.getValue() != 0) {
				functionValidationFailed = true;
			}
		}
		// The user-modified flags are cleared even when a validator failed, so the next pass sees
		// only new typing and set modified fields.
		clearModifiedByUser();
	}

	/**
	 * Invokes the validator given by method name
	 */
	protected void invokeValidator(String method) throws JavartException, EglExit, Transfer {
		Object args[] = {};
		try {
			// Validators are looked up as public no-argument methods on the concrete program
			// class, matched by exact name.
			Method validator = program().getClass().getMethod(method, null);
			validator.invoke(program(), args);
		} catch (Exception exc) {
			// EglExit and Transfer thrown inside a validator are unwrapped and rethrown so that
			// program exit and transfer still work. Any other failure, including a missing method,
			// shuts down the run.
			if (exc instanceof InvocationTargetException) {
				Throwable cause = ((InvocationTargetException) exc).getCause();
				if (cause instanceof EglExit) {
					throw (EglExit) cause;
				}
				if (cause instanceof Transfer) {
					throw (Transfer) cause;
				}
			}
			String message = JavartUtil.errorMessage(ezeProgram, "EGL1463I", new Object[] {method});
			Utility.shutdown("EGL1415E", new Object[] { message });
		}
	}

	/**
	 * @return The helpFormId
	 */
	public String getHelpFormId() {
		return helpFormId;
	}

	/**
	 * @param helpFormId the helpFormId to set
	 */
	public void setHelpFormId(String helpFormId) {
		this.helpFormId = helpFormId;
	}

	/**
	 * @return the helpForm
	 */
	public TextForm getHelpForm() {
		return helpForm;
	}

	/**
	 * @param helpForm the helpForm to set
	 */
	public void setHelpForm(TextForm helpForm) {
		this.helpForm = helpForm;
	}
}
