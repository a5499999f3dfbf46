package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.format.EGLDataItemFormat;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.server.ServerApp;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/** A text form that is displayed and conversed on the terminal. */
public class TextForm extends TuiForm {
	
	/**
	 * An index of -1 means no initial focus occurrence has been set.
	 */
	private int initialFocusIndex = -1;
	private int focusIndex = -1;
	private String errorFieldMessage = null;
	private int validationBypassKeys = 0;
	/**
	 * A negative help key means none was defined; see isHelpKeyDefined and getHelpKey.
	 */
	private int helpKey = -1;
	private String helpFormId = null;
	private int userKey = -1;
	private TextForm helpForm = null;
	private TuiField focusField = null;
	private TuiField errorField = null;
	private int errorFieldIndex = -1;
	private short messagenumber = 0;
	private TuiField initialFocusField = null;
	private boolean functionValidationFailed = false;
	private boolean clearScreen = false;
	private boolean showAlarm = false;
	
	/** @see TuiForm#TuiForm(String, App, int, int)  */
	public TextForm(String name, App app, int newnum, int dataLength){
		super(name, app, newnum, dataLength);
	}
	
	/** @see TuiForm#addDefaultDeviceSizes */
	public void addDefaultDeviceSizes()
	{
		addDeviceSize(12, 80);
		addDeviceSize(24, 80);
		addDeviceSize(32, 80);
		addDeviceSize(43, 80);
		addDeviceSize(27, 132);
	}
			
	/** @param helpId identifies a form to be used as help. */
	public void setHelpFormId(String helpId){
		helpFormId = helpId;
	}
	/** @param helpFormToShow the form to be used as help. */
	public void setHelpForm(TextForm helpFormToShow){
		helpForm = helpFormToShow;
	}
	/** @param key identifies a key to be used to invoke help. */	
	public void setHelpKey(int key){
		helpKey = key;
	}
	/** @param key the user key, i.e. the last key pressed. */	
	public void setUserKey(int key){
		this.userKey = key;
	}
	
	/** @param keys sets the value of the bypass keys bitmask. */
	public void setValidationBypassKeys(int keys){
		validationBypassKeys = keys;
	}
   /** @param fieldWhereFocusShouldBe sets the current field. */
	public void setCurrentField(TuiField fieldWhereFocusShouldBe)
	{
		this.setCurrentField(fieldWhereFocusShouldBe, 0);
	}
    /** @param fieldWhereFocusShouldBe sets the current field. */                
	public void setCurrentField(TuiField fieldWhereFocusShouldBe, int arrayIndex)
	{
		this.focusField = fieldWhereFocusShouldBe;
		this.focusIndex = arrayIndex;
	}
	/** @param fieldWhereFocusShouldBe sets the initial focus field,
	 * or does not set it when the second argument is false.*/
	public void setInitialFocusField(TuiField fieldWhereFocusShouldBe, boolean isSet)
	{
		this.setInitialFocusField(fieldWhereFocusShouldBe, 0, isSet);
	}	
	/** @param fieldWhereFocusShouldBe sets the initial focus field,
	 * or does not set it when the third argument is false.*/
	public void setInitialFocusField(TuiField fieldWhereFocusShouldBe, int arrayIndex, boolean isSet)
	{
		// When isSet is false, the initial focus is cleared only if it still names this same field
		// and occurrence.
		if (isSet)
		{
			this.initialFocusField = fieldWhereFocusShouldBe;
			this.initialFocusIndex = arrayIndex;
		}
		else if (this.initialFocusField == fieldWhereFocusShouldBe &&
						this.initialFocusIndex == arrayIndex)
		{
			this.initialFocusField = null;
			this.initialFocusIndex = -1;
		}
	}
		
	/**
	 * get the fields that are modified for display
	 * @return the list of fields
	 */
	public Collection getModifiedFields()
	{			
		ArrayList retfields = new ArrayList();	
		Iterator iter = getFields().iterator();
		while (iter.hasNext()){
			TuiField thefield = (TuiField)iter.next();	
			if (thefield.isVariable()) {					
				// The error field is always included, even if it was not modified, so its error
				// state is redisplayed.
				if (errorField == thefield || // if the current field has the error set it
									thefield.isModifiedDuringConverse() || 
									thefield.isSetmodified() ||
									thefield.isModifiedByUser())
				{
					thefield.propagateSetModifiedProperty();	
					retfields.add(thefield);
				}				
			}					
		}
		// Returned in screen position order, not in the field collection's order.
		Collections.sort(retfields,positionComparator);
		return retfields;
	}
	
	/**
	 * set or clear the alarm
	 * @param yesno true to set; false, to clear.
	 */
	public void setShowAlarm(boolean yesno)
	{
		showAlarm = yesno;
	}
	
	/** 
	 * get the fields that need to be validated
	 * @return the list of fields
	 */
	public Collection	getValidationFields() {
		ArrayList retfields = new ArrayList();
		Iterator iter = getFields().iterator();
		while (iter.hasNext()){
			TuiField thefield = (TuiField)iter.next();
			if (thefield.isVariable()){
				if (thefield.validationFailed() ||
					thefield.isSetmodified() ||
					thefield.isModifiedByUser())
				{					
					thefield.propagateSetModifiedProperty();
					retfields.add(thefield);
				}
			}
		}	
		// Sorted for validation order, which can differ from the screen position order.
		Collections.sort(retfields, validationComparator);
		return retfields;	
	}
	/**
	 * get the userKey
	 * @return the userKey
	 */
	public int getUserKey() {
		return userKey;
	}
	/** @return help form id as set by the program. */
	public String getHelpFormId() {
		return helpFormId;
	}
	/** @return help form which the program said to use. */
	public TextForm getHelpForm(){
		return helpForm;
	}
	/** @return true if help key defined for use in converse statement. */
	public boolean isHelpKeyDefined(){
		return (helpKey >= 0);
	}
	/** @return the help key defined for use in converse statement,
	 * or group default. */
	public int getHelpKey() {
		int ret = helpKey;
		// Values of 0 or below fall back to the form group's help key. isHelpKeyDefined still
		// treats 0 as defined.
		if (ret <= 0) { // 0 means defaulted. check group value
			ret = getFormGroup().getHelpKey();
		}
		return ret;
	}
	/** @return the bypass keys bitmask. */
	public int getValidationBypassKeys() {
		int ret = validationBypassKeys;
		// A zero mask means "not set here", so the form group's mask is used.
		if (ret == 0) {
			ret = getFormGroup().getValidationBypassKeys();
		}
		return ret;
	}
	/**
	 * test if a key is one of the validation bypass keys.
	 * @param key identifies a key such as TuiUtils.TC_KEY_PA1.
	 * @return true if the indicated key is a validation bypass key.
	 */
	public boolean isValidationBypassKey(int key){
		int keys = getValidationBypassKeys();
		// Bit n of the mask stands for key n. For example, key 3 tests mask 8. A key outside 0..31
		// wraps, because Java uses only the low five bits of the shift.
		int mask = 1 << key;
		return ((keys & mask) != 0);		
	}
	public TuiField getCurrentField() {
		return this.focusField;
	}
	public int getCurrentFieldIndex(){
		// The index is reported only while a focus field is set.
		return this.focusField != null ? this.focusIndex : -1;
	}
	public boolean isCurrentField(TuiField field)
	{
		return this.isCurrentField(field, 0);
	}
	public boolean isCurrentField(TuiField field, int OccuranceIndex)
	{
		return (focusField == field && focusIndex == OccuranceIndex);
	}	
	public boolean isInitialFocusField(TuiField field, int OccuranceIndex)
	{
		if( this.initialFocusField != field){
			return false;
		}
		// A negative occurrence index matches any occurrence of the field.
		if(OccuranceIndex<0){
			return true;
		} 			
		return (this.initialFocusIndex == OccuranceIndex);
	}	
	public void display(App app) throws JavartException {
        Tui3270Screen display = Tui3270Screen.getDisplay();
        display.setApp(app);
		this.display();
	}
	public void display()	throws JavartException {
		this.updateCurrentValues();
		Tui3270Screen display = Tui3270Screen.getDisplay();
		if (clearScreen || display.clearScreenOnDisplay()){				
			display.clearScreen();
			// A clear request applies to one display only.
			clearScreen = false;
		}	
		display.showForm(this);		
	}
	public boolean isShowAlarm()
	{
		return showAlarm;
	}
	public void clearTransientProperties(){
		Collection thefields = getFields();
		Iterator iter = thefields.iterator();
		while (iter.hasNext()){
			TuiField thefield = (TuiField)iter.next();
			thefield.setAllDetected(false);
				if (thefield.isVariable()) {				
					thefield.clearModifiedByUser();	
					thefield.clearModifiedDuringConverse();
					thefield.clearValidationFailed();	
				}
		}	
	}
	/** 
	 * Wait for the operator to type input and press a key.
	 */
	public void converse() throws JavartException {
		initConverse();
        Tui3270Screen display = Tui3270Screen.getDisplay();
		ServerApp app = (ServerApp)getApp();
		do {			
			updateCurrentValues();			
			// The message number is captured before each display so the screen shows the current
			// EZEMNO.
			messagenumber = ((Short)(app.EZEMNO.getValue(0))).shortValue();
			// The app segment is ended around the terminal wait and restarted once input arrives.
			app.endSegment();
			display.converseForm( this );		
			app.startSegment();
			Collection valfields = getValidationFields();
			Iterator iter = valfields.iterator();
			while (iter.hasNext()){
				TuiField field = (TuiField)iter.next();
				for (int ii=0; ii< field.getArraySize();ii++) {
					// Input length is the trimmed length of each occurrence, so blanks alone give
					// 0.
					field.setInputLength(ii ,field.getCurrentValue(ii).trim().length());
				}
			}
			// Previous errors are dropped before validation, so the loop condition reflects only
			// this pass.
			this.clearError();
			if (isValidationBypassKey(userKey) == false ) {
				validate();
			} else {
				//if validation is bypassed, then set the message field to a empty string.
				TuiField msgfield = getMessageField();
				if (msgfield != null){
					msgfield.getDataItem().assign(0, "");
				}
			}
		}
		// The form is shown again until neither field nor function validation reports an error.
		while (this.errorField != null ||
					 this.functionValidationFailed  ); // redisplay and try again
	}
		
	protected void initConverse(){
		Tui3270Screen display = Tui3270Screen.getDisplay();
		if (clearScreen || display.clearScreenOnDisplay()){				
			Tui3270Screen.getDisplay().clearScreen();
			clearScreen = false;
		}		
		this.clearTransientProperties();		
	}
	
	public void setErrorField(TuiField field, int occuranceIndex, String msg){
		// Old failure flags are cleared when this is the first error, or when the call only resets
		// them with a null field.
		if (errorField == null || field == null) {
			clearValidationFailed();
		}
		// Only the first error field and message are kept. Later calls only flag their own
		// occurrences.
		if (this.errorField == null) {
			this.errorField = field;
			errorFieldIndex = occuranceIndex;
			this.setErrorMessage(msg);
		}
		if (field != null) {		
			field.setValidationFailed(occuranceIndex, true);
		}
	}
	public void setErrorMessage(String msg){
		this.errorFieldMessage = msg;
	}
	public void clearError(){
		this.functionValidationFailed = false;
		this.errorField = null;
		this.errorFieldIndex = 0;
		this.errorFieldMessage = null;
	}
	public void clearValidationFailed(){
		Collection thefields = this.getFields();
		Iterator iter = thefields.iterator();
		while (iter.hasNext()){
			TuiField thefield = (TuiField)iter.next();
			if (thefield.isVariable()) {		
				thefield.clearValidationFailed();
			}			
		}			
	}
	
	public TuiField getErrorField(){
		return this.errorField;
	}
	public int getErrorIndex(){
		return this.errorFieldIndex;
	}
	public String getErrorMessage(){
		return this.errorFieldMessage;
	}
	public short getMessageNumber() {
		return this.messagenumber;
	}
	public void setMessageNumber(short msgnum){
		this.messagenumber = msgnum;
	}

	private void validate() throws JavartException {
		clearError();
		Collection valfields = getValidationFields();
		Iterator iter = valfields.iterator();
        while (iter.hasNext())        {
            TuiField field = (TuiField)iter.next();
			EGLDataItemFormat vprops = field.getValidationProperties();
			boolean mustprocessinput  = false;
			if (vprops == null) {
				continue;
			}
			// process the input
			for (int ii=0;ii<field.getArraySize();ii++) {
				// An occurrence is revalidated if the user typed in it, it was set modified, or it
				// failed last time.
				boolean modified = ((field.isModifiedByUser(ii)
												|| field.isSetmodified(ii)
												|| field.validationFailed(ii)));
				if (modified ) {
					try {
						vprops.setInputText(ii, field.getCurrentValue(ii));
						vprops.setModified(ii,true);
						mustprocessinput = true;
					}
					catch(Exception exp)
					{
						// Any failure while loading input ends the program instead of being shown
						// to the user.
						Utility.shutdown("VGJ1415E", new Object[] { Messages.getString("TextForm.STR_VALIDATING_TEXTFORM")});
					}
				}
				else {
					vprops.setModified(ii,false);
				}
			}
			// Processing is skipped when no occurrence needed input.
			if ( vprops != null && mustprocessinput) {
				try {
					vprops.processInput();
					// modified occurrences no longer hold their initial value
					for (int ii=0;ii<field.getArraySize();ii++) {
						if (vprops.isModified(ii)) {
							field.setIsInitialValue(ii, false);
						}
					}
				}
				catch(Exception exp)
				{
					Utility.shutdown("VGJ1415E", new Object[] { Messages.getString("TextForm.STR_VALIDATING_TEXTFORM")});
				}
				// retrieve the results
				for (int ii=0; ii< vprops.getOccurs(); ii++) {
					if (vprops.hasInputError(ii)) {
						field.setValidationFailed(ii, true);
						this.setErrorField(field, ii, vprops.getErrorMsg(ii));
					} else {
						
						field.setValidationFailed(ii, false);
					}
				}
			}
		}
		// Function validation runs only after every field passes format validation.
		if (getErrorField() != null) {
			return;
		}
		// make all setmodified 0. we only need them during validation.
		iter = valfields.iterator();
		while (iter.hasNext()){
			TuiField field = (TuiField)iter.next();
			// The set-modified flags are cleared only after a clean pass, so failed fields are
			// revalidated next time.
			field.setIsSetmodifiedNoSideEffects(false);
		};
		//  clear messagenumber
		try {			
			// EZEMNO is reset so that a nonzero value afterwards comes only from an edit routine.
			getApp().EZEMNO.assign(0,0L);
		}
		catch(Exception exp)
		{
			Utility.shutdown("VGJ1415E", new Object[] { Messages.getString("TextForm.STR_SETTING_EZEMNO")});
		}
		TuiField msgfield = getMessageField();
		if (msgfield != null){
			msgfield.getDataItem().assign(0, "");
		}
		doFunctionValidation(valfields);
	}

	public void setAlarm(){
		this.setShowAlarm(true);
	}
	public void setClear(){
		clearScreen = true;
	}
	public void setInitialAttributes(){
		super.setInitialAttributes();
	}
	public boolean isModified(){
		Iterator iter = this.getFields().iterator();
		while (iter.hasNext()){
			TuiField field = (TuiField)iter.next();
			if (field.isModifiedDuringConverse()) {
				return true;
			}
		}
		return false;
	}
	public void clearModifiedByUser(){
		Collection thefields = getFields();
		Iterator iter = thefields.iterator();
		while (iter.hasNext()){
			TuiField thefield = (TuiField)iter.next();
			if (thefield.isVariable()) {				
				thefield.clearModifiedByUser();				
			}
		}	
	}
	protected void doFunctionValidation(Collection valfields) throws JavartException {
		Class[] parameterTypes = new Class[] {};
		Object[] arguments = new Object[] {};
		functionValidationFailed = false;
		Iterator iter = valfields.iterator();
		while (iter.hasNext()){
			TuiField field = (TuiField)iter.next();
			EGLDataItemFormat vprops = field.getValidationProperties();
			if (vprops == null) {
				continue;
			}
			String editroutinename = vprops.getEditRoutine();
			// The check-digit routines are skipped here; they are not looked up as app methods.
			if (editroutinename == null
				|| editroutinename.equalsIgnoreCase("verifyChkDigitMod10")
				|| editroutinename.equalsIgnoreCase("verifyChkDigitMod11")) {
				continue;			
			}
			Class cls = this.getApp().getClass();
			try {
				Method validator = null;
				try {
					// The "$func" prefixed name is tried first. If that lookup fails, the plain
					// name is used.
					validator = cls.getMethod("$func" + editroutinename, parameterTypes);
				}
				catch(Exception exp) {
					// ignore.
				}
				if (validator == null){
					validator = cls.getMethod(editroutinename, parameterTypes);
				}
				validator.invoke(this.getApp(), arguments);
				// An edit routine signals failure by leaving a nonzero message number in EZEMNO.
				if (getApp().EZEMNO.intValue(0) != 0) {
					this.functionValidationFailed = true;
				}
			}
			catch(Exception exp)
			{
				// A missing or failing routine shuts the program down, with the routine name in
				// the message.
				String msg = 
					Messages.getString("TextForm.STR_RUNNING_VALIDATOR",
						new Object[] { editroutinename });
				Utility.shutdown("VGJ1415E",
					new Object[] { msg });
			}
		}
		// User-modified flags are cleared even when a routine reported failure.
		this.clearModifiedByUser();
	}
}
