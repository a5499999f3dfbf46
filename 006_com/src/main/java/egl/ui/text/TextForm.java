/*
 * Keeps the state of one text form across a converse cycle: the field that has focus, the first
 * validation error, the help and bypass key settings, and pending clear-screen and alarm requests.
 * converse() drives the cycle. It shows the form through the shared Tui3270Screen, collects and
 * sorts the fields that need checking, then runs edit validation through each field's
 * DataItemFormat. If every edit passes, it calls the program's named validator methods by
 * reflection. It repeats until no error field is recorded and no validator has left a nonzero
 * validationMsgNum on the program. A bypass key skips all validation for that pass.
 */
package egl.ui.text;

import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.format.DataItemFormat;
import com.ibm.javart.forms.tui.Tui3270Screen;
import com.ibm.javart.ref.Reference;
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

public class TextForm extends TuiForm {
    private static final long serialVersionUID = 70L;
    /**
     * First field that failed edit validation in the current pass; converse() keeps redisplaying
     * the form while this is non-null.
     */
    private TuiField errorField;
    private int errorFieldIndex;
    private String errorFieldMessage;
    private int messagenumber;
    /**
     * Set when a validator function leaves validationMsgNum nonzero; it also keeps converse()
     * looping.
     */
    private boolean functionValidationFailed;
    private TuiField initialFocusField;
    private int initialFocusIndex;
    private TuiField focusField;
    private int focusIndex;

    public ReferenceArrayRef screenSizes;
    
    private int helpKey;
    private int validationBypassKeys;
    private int userKey;
    
    private boolean clearScreen;
    private boolean showAlarm;
    
    private String helpFormId;
    private TextForm helpForm;

    public TextForm (Program myproc, String formName) {
        super(myproc, formName);
        validationBypassKeys = 0;
        focusField = null;
        errorField = null;
        errorFieldIndex = -1;
        errorFieldMessage = null;
        messagenumber = 0;
        functionValidationFailed = false;
        focusIndex = -1;
        initialFocusField = null;
        initialFocusIndex = -1;
        userKey = -1;
        clearScreen = false;
        showAlarm = false;
        helpKey = -1;
        // The array holds IntArrayRef elements, each created on demand through makeNewElement.
        screenSizes = new ReferenceArrayRef("screenSizes",null,"11I;"){
        	public void createNewValue(Program myprogram) throws JavartException
        	{
        		value = new com.ibm.javart.arrays.ReferenceArray("screenSizes",myprogram,0,10,Integer.MAX_VALUE,"11I;"){
        			private static final long serialVersionUID = 70L;
        			public Reference makeNewElement(Program myProgram) throws JavartException{
        				return  new com.ibm.javart.ref.IntArrayRef("eze$Temp1", null, "1I;"); 
        			}
        		};      		
        	}
        };
        helpFormId = "";
        loadBCT();

    }

    public void addDefaultDeviceSizes(){
        addDeviceSize(12, 80);
        addDeviceSize(24, 80);
        addDeviceSize(32, 80);
        addDeviceSize(43, 80);
        addDeviceSize(27, 132);
    }
    
    
    public void setHelpKey(IntValue _key){
        helpKey = _key.getValue();
    }

    public void setUserKey(int key) {
        userKey = key;
    }

    /**
     * Builds a bit mask with one bit set per bypass key number.
     */
    public void setValidationBypassKeys(IntValue[] keys) {
        int keycodes = 0;
        for (int x = 0; x < keys.length; x++) {
            int keyIndex = keys[x].getValue();
            // Each key number sets its own bit, so keys 2 and 3 give 0b1100 = 12. Java uses only
            // the low five bits of the shift count, so key 33 sets the same bit as key 1.
            keycodes |= (1 << keyIndex);
        }
        validationBypassKeys = keycodes;
    }

    public void setCurrentField(TuiField field) {
        setCurrentField(field, 0);
    }

    public void setCurrentField(TuiField field, int index) {
        focusField = field;
        focusIndex = index;
    }

    public void setInitialFocusField(TuiField field, boolean noIndex) {
        setInitialFocusField(field, 0, noIndex);
    }

    /**
     * With noIndex true the field and index become the initial focus. With noIndex false the
     * initial focus is cleared, but only if it currently points at this exact field and index.
     */
    public void setInitialFocusField(TuiField field, int index, boolean noIndex) {
        if (noIndex) {
            initialFocusField = field;
            initialFocusIndex = index;
        } else if (initialFocusField == field && initialFocusIndex == index) {
            initialFocusField = null;
            initialFocusIndex = -1;
        }
    }

    /**
     * Keeps only variable fields that the user changed, that changed during converse, that have
     * set-modified on, or that are the current error field. The result is returned sorted by
     * positionComparator.
     */
    public java.util.Collection getModifiedFields()
    {
        ArrayList fields = new ArrayList(getFields().size());
        TuiField field;

        for (Iterator i = getFields().iterator(); i.hasNext();) {
            field = (TuiField) (i.next());
            if (!field.isVariable())
                continue;

            if ( errorField == field || field.isModifiedDuringConverse() || field.isSetmodified() || field.isModifiedByUser()){
                field.propagateSetModifiedProperty();
                fields.add(field);
            }       
        }

        Collections.sort(fields, positionComparator);
        return fields;
    }

    public void setShowAlarm(boolean value)
    {
        showAlarm = value;
    }

    /*
     * determine validation fields and set input lengths
     * filter out fields we don't want to validate
     */
    private List setLengthsGetValidationFields(boolean normalValidation) 
    {
        ArrayList fields = new ArrayList(getFields().size());
        TuiField field;

        boolean validateOnlyIfModified = program()._validateOnlyIfModified();

        for (Iterator i = getFields().iterator(); i.hasNext();) 
        {
            field = (TuiField) (i.next());
            if (!field.isVariable()) 
                continue;

            if (field.validationFailed() || field.isSetmodified() || field.isModifiedByUser() || (normalValidation && field.getDataItemFormat().isInputRequired()) ){
                field.propagateSetModifiedProperty();
                fields.add(field);
                for ( int x = 0 ; x < field.getArraySize(); x++){
                    field.setInputLength(x, field.getCurrentValue(x).trim().length() );
                }
            }
            else
            {
                for ( int x = 0 ; x < field.getArraySize(); x++)
                {
                    // Non-qualifying fields still get input lengths recorded, but only for
                    // occurrences whose value is not the initial one. When the program validates
                    // only modified fields, the occurrence must also have protect value 2.
                    if( !field.isInitialValue(x) && (!validateOnlyIfModified || field.getPresentationProperties(x).getProtect() == 2)  ) 
                        field.setInputLength(x, field.getCurrentValue(x).trim().length() );
                }
            }
        }

        if (fields.size() > 1) {
            Collections.sort(fields, validationComparator);
        }

        return fields;
    }
    
    public int getUserKey() {
        return userKey;
    }

    /**
     * Returns true if the help key has been user defined.<br>
     * 
     * @return boolean
     */
    public boolean isHelpKeyDefined(){
        if(helpKey >= 0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * @return a value for helpkey from the forms group, or
     * some other value if it has been set.
     */
    public int getHelpKey() {

        int helpKeyToReturn = helpKey;
        if (helpKeyToReturn <= 0) {
            helpKeyToReturn = getFormGroup().getHelpKey();
        }

        if (getHelpForm() != null && helpKeyToReturn <= 0) {
            helpKeyToReturn = 4;
        }
       
        return helpKeyToReturn;
    }
     
    /**
     * @return a value for validationbypasskeys from the forms group, or
     * some other value if it has been set.
     */
    public int getValidationBypassKeys() {
        int validationBypassKeysToReturn = validationBypassKeys;
        if (validationBypassKeysToReturn == 0) {
            validationBypassKeysToReturn = getFormGroup().getValidationBypassKeys();
        }
        return validationBypassKeysToReturn;
    }

    /**
     * A convenience method to test against <code>getValidationBypassKeys</code>.
     * @return boolean
     */
    public boolean isValidationBypassKey(int key) {
        // Checks the key's bit in the effective mask. For example, mask 12 with key 3 is true and
        // with key 1 is false.
        return (getValidationBypassKeys() & (1 << key)) != 0;
    }

    public TuiField getCurrentField() {
        return focusField;
    }

    public int getCurrentFieldIndex() {
        // Gives -1 whenever no focus field is set, whatever focusIndex holds.
        return focusField != null ? focusIndex : -1;
    }


    public boolean isCurrentField(TuiField field) {
        return isCurrentField(field, 0);
    }

    public boolean isCurrentField(TuiField field, int index) {
        return focusField == field && focusIndex == index;
    }

    public boolean isInitialFocusField(TuiField field, int index) {
        if(initialFocusField != field) {
            return false;
        }

        // Any index is matched
        if (index < 0) {
            return true;
        }

        return initialFocusIndex == index;
    }

    public void display(com.ibm.javart.resources.Program app) throws JavartException {
        Tui3270Screen.getDisplay().setApp(app);
        display();
    }
    
    public void display() throws JavartException {
        // Current values are refreshed before the screen shows the form. A pending clear from
        // setClear() or from the display is consumed once and then reset.
        updateCurrentValues();
        Tui3270Screen display = Tui3270Screen.getDisplay();
        if (clearScreen || display.clearScreenOnDisplay()) {
            display.clearScreen();
            clearScreen = false;
            display.setClearScreenOnDisplay(false);
        }
        display.showForm(this);
    }

    public boolean isShowAlarm(){
        return showAlarm;
    }

    public void clearTransientProperties(){
        // Reset the per-converse state of every field
        for (Iterator iter = this.getFields().iterator(); iter.hasNext();) {
            TuiField item = (TuiField)iter.next();
            item.setAllDetected(false);
            
            if(item.isVariable()){
                item.clearModifiedByUser();
                item.clearModifiedDuringConverse();
                item.clearValidationFailed();
            }
        }
    }

    /**
     * Each pass updates values, copies the program's validationMsgNum into the form, and converses
     * the screen between _endSegment and _startSegment. It then validates unless the key pressed
     * is a bypass key. Because clearError() runs every pass, a bypass pass always ends the loop.
     */
    public void converse() throws JavartException, EglExit, Transfer {   
        initConverse();
        Tui3270Screen display = Tui3270Screen.getDisplay();
        
        // Input-required fields are only forced into validation on the first pass
        boolean firstPass = true;
        do {
            updateCurrentValues();

            // Sets the form's message number from the program's pending validation message before
            // the screen is conversed.
            setMessageNumber(program().egl__ui__text__ConverseVar.validationMsgNum.getValue());
            program()._endSegment();
            doConverseForm(display);
            program()._startSegment();

           /*
            * If there are multiple fields that we're going to check, then order them by their corresponding 
            * yPosition and xPosition, so our error message should be the first field with an invalid current value. 
            */

            List fields = setLengthsGetValidationFields(firstPass);
            firstPass = false;
            
            clearError();
     
            // With a bypass key, no validation runs: the message field is blanked and every
            // variable field's format errors are cleared.
            if (isValidationBypassKey(getUserKey())) {
                TuiField message = getMessageField();
                if (message!=null)
                    com.ibm.javart.operations.Assign.run(program(), message.getStorage(0), "");

                for (Iterator iter = getFields().iterator(); iter.hasNext();){
                    TuiField field = (TuiField)iter.next();
                    if(field.isVariable() && field.getDataItemFormat() != null){
                        field.getDataItemFormat().clearErrors();
                    }
                }
            }
            else
                validate(fields);

        } while (errorField != null || functionValidationFailed);

    }

    protected void doConverseForm(Tui3270Screen display) throws JavartException
    {
        display.converseForm(this);
    }

    protected void initConverse(){
        Tui3270Screen display = Tui3270Screen.getDisplay();
        if (clearScreen || display.clearScreenOnDisplay()) {
            Tui3270Screen.getDisplay().clearScreen();
            clearScreen = false;
            display.setClearScreenOnDisplay(false);
        }
        clearTransientProperties();
    }
    
    /**
     * Only the first error of a pass is recorded, with its index and message. Later calls just
     * mark their own field as failed. When the first error arrives, or when field is null, the
     * failed flags of all variable fields are cleared before the new error is recorded.
     */
    public void setErrorField(TuiField field,int index,String message) {
        if (errorField == null || field == null) {
            clearValidationFailed();
        }

        if (errorField == null) {
            errorField = field;
            errorFieldIndex = index;
            setErrorMessage(message);
        }

        if (field != null) {
            field.setValidationFailed(index, true);
        }    
    }

    public void setErrorMessage(String message) {
        errorFieldMessage = message;
    }
    
    public void clearError(){
        functionValidationFailed = false;
        errorField = null;
        errorFieldIndex = 0;
        errorFieldMessage = null;
    }

    public void clearValidationFailed() {
        TuiField tuiField;
        for (Iterator i = getFields().iterator(); i.hasNext();) {
            tuiField = (TuiField) i.next();
            if (tuiField.isVariable()) {
                tuiField.clearValidationFailed();
            }
        }
    }

    public TuiField getErrorField(){
        return errorField;
    }

    public int getErrorIndex(){
        return errorFieldIndex;
    }

    public String getErrorMessage() {
        return errorFieldMessage;
    }

    public int getMessageNumber(){
        return messagenumber;
    }

    public void setMessageNumber(int number){
        messagenumber = number;
    }

    /**
     * Works in two stages. First, edit validation runs on each field's DataItemFormat. Then, only
     * if no edit error was recorded, the named validator functions run on the fields still
     * flagged. Any exception while loading input into the format shuts the program down with
     * EGL1415E.
     */
    private void validate(List fields) throws JavartException, EglExit, Transfer {
        TuiField field;
        DataItemFormat dataItemFormat;
        boolean doProcessInput;
        clearError();
        for (Iterator iter = fields.iterator(); iter.hasNext();) 
        {
            field = (TuiField) iter.next();
            dataItemFormat = field.getDataItemFormat();
            doProcessInput = false;
            if(dataItemFormat == null)            
                continue;
            
            for( int x = 0; x < field.getArraySize(); x++){        
                // An occurrence the user changed, or one marked set-modified, gets its text loaded
                // into the format and is marked modified. An input-required occurrence is
                // processed without loading new text. A previously failed occurrence is reloaded
                // so its error can clear. Any other occurrence is marked unmodified.
                if (field.isModifiedByUser(x) || field.isSetmodified(x) ){
                    try{
                        dataItemFormat.setInputString(x, field.getCurrentValue(x));
                        dataItemFormat.setModified(x, true);
                        doProcessInput = true;
                    }catch(Exception e){
                        Utility.shutdown("EGL1415E", new Object[] {JavartUtil.errorMessage(program(), "EGL1462I", new Object[0])});
                    }
                } else if (dataItemFormat.isInputRequired()) {
                    doProcessInput = true;
                } else if (field.validationFailed(x)) {
                    // still need to check invalid fields
                    try{
                        dataItemFormat.setInputString(x, field.getCurrentValue(x));
                        dataItemFormat.setModified(x, true);
                        doProcessInput = true;
                    }catch(Exception e){
                        Utility.shutdown("EGL1415E", new Object[] {JavartUtil.errorMessage(program(), "EGL1462I", new Object[0])});
                    }
                }else{
                    dataItemFormat.setModified(x, false);
                }
            }
            
            
            if (doProcessInput) {
                // processInput works on the whole field. Afterwards each occurrence the format
                // marks modified is no longer treated as its initial value, and its failed flag
                // follows the format's error state. Each error is passed to setErrorField, so the
                // first one in sort order wins.
                dataItemFormat.processInput();
                for( int x = 0; x < field.getArraySize(); x++){
                    if ( dataItemFormat.isModified(x)) {
                        field.setIsInitialValue(x,false);
                    } 
                    if ( dataItemFormat.hasInputError(x) ) {
                        field.setValidationFailed(x, true);
                        setErrorField(field, x, dataItemFormat.getErrorMessage(x));
                    } else {
                        field.setValidationFailed(x, false);
                    }
                }
            }
        }
        
        if (getErrorField() != null ) {
            // Function validation only runs when all fields passed edit validation
            return; 
        }

        // The list is walked backwards and set by index so that positions stay stable. Fields with
        // no remaining flags are replaced with null, which doFunctionValidation skips. Fields that
        // are kept have set-modified turned off without side effects.
        for (int i = fields.size() - 1; i >= 0; --i) {
            field = (TuiField) fields.get(i);
            if(field.validationFailed() || field.isSetmodified() || field.isModifiedByUser() ){
                field.setIsSetmodifiedNoSideEffects(false);
            }else{
                fields.set(i,null);
            }
        }
        
        // Any pending message number is reset to zero and the message field is blanked. After
        // that, a nonzero number can only come from a validator that runs in this pass.
        program().egl__ui__text__ConverseVar.validationMsgNum.setValue(0);
        TuiField message = getMessageField();
        if (message!=null){
            com.ibm.javart.operations.Assign.run(program(), message.getStorage(0), "");
        }
        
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
        initialFocusField = null;
        initialFocusIndex = -1;
        for (Iterator i = getFields().iterator(); i.hasNext();) {
            TuiField field = (TuiField) (i.next());
            
            TuiFieldProperties[] props = field.getFieldProperties();
            for ( int x = 0; x < props.length; x++){
                if (props[x].isInitialCursor()){
                    // The scan stops at the first field occurrence marked as initial cursor, in
                    // the order getFields() returns them.
                    setInitialFocusField(field, x, true);
                    return;
                }
            }
        }
    }

    public boolean isModified() {
        TuiField tuiField;
        
        for (Iterator iter = getFields().iterator(); iter.hasNext();) {
            tuiField = (TuiField) iter.next();
            if(tuiField.isModifiedDuringConverse()){
                return true;
            }
        }
        return false;
    }

    public void clearModifiedByUser(){
        TuiField tuiField;
        
        for (Iterator iter = getFields().iterator(); iter.hasNext();) {
            tuiField = (TuiField) iter.next();
            if(tuiField.isVariable()){
                tuiField.clearModifiedByUser();
            }
        }  
    }

        

    /**
     * Runs each remaining field's validator function in list order, except the two check-digit
     * names, which are compared ignoring case. The pass fails if validationMsgNum is nonzero after
     * any call. Because the number is not reset between calls, one failure also marks later calls
     * as failed. User-modified flags are cleared at the end.
     */
    protected void doFunctionValidation(Collection fields) throws JavartException, EglExit, Transfer {
        String invokeFunction;
        functionValidationFailed = false;

        TuiField field;
        for (Iterator iter = fields.iterator(); iter.hasNext();) {
            field = (TuiField) (iter.next());
            if (field == null) {
                continue;
            }

            invokeFunction = field.getValidatorFunction();
            
            if (invokeFunction != null && !invokeFunction.equalsIgnoreCase("verifyChkDigitMod10") && !invokeFunction.equalsIgnoreCase("verifyChkDigitMod11")) {
                invokeValidator(invokeFunction);
                if (program().egl__ui__text__ConverseVar.validationMsgNum.getValue() != 0) {
                    functionValidationFailed = true;
                }
            }
	    }
        clearModifiedByUser();
    }

    protected void invokeValidator(String functionName) throws JavartException, EglExit, Transfer {
        
        try {
            // Only a public method with no parameters, looked up on the program's runtime class,
            // can serve as a validator.
            Method target = program().getClass().getMethod(functionName, (null));
            target.invoke(program(), (null));
        } catch (Exception e) {
            // The reflection wraps the cause of failure in an
            // InvocationTargetException
            String detail = e.toString();
            if (e instanceof InvocationTargetException) {
                Throwable cause = ((InvocationTargetException) e).getCause();

                // EglExit, Transfer and JavartException raised by the validator are passed on
                if (cause instanceof EglExit) {
                    throw (EglExit) cause;
                }
                if (cause instanceof Transfer) {
                    throw (Transfer) cause;
                }

                if (cause instanceof JavartException) {
                	throw (JavartException) cause;
                	
                }

                // Include the cause, which is less cryptic than
                // InvocationTargetException could possibly be
                detail = cause.toString();
            }

            // Print the function and detail in a single-string
            detail = functionName + " [" + detail + ']';
            String msg = JavartUtil.errorMessage(ezeProgram, "EGL1463I", new Object[] { detail });
            Utility.shutdown("EGL1415E", new Object[] { msg });
        }
    }
    public String getHelpFormId() {
        return helpFormId;
    }
    public void setHelpFormId(String helpFormId) {
        this.helpFormId = helpFormId;
    }
    public TextForm getHelpForm() {
        return helpForm;
    }
    public void setHelpForm(TextForm helpForm) {
        this.helpForm = helpForm;
    }
}
