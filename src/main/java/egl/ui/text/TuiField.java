/*
 * Links one field of a text-UI form, possibly an array of elements, to the program variable behind
 * it. It also keeps the per-element display state the form uses to lay out, protect and track the
 * field. The constructor builds one TuiFieldProperties per element and picks a DataItemFormat from
 * the variable's value type; that format later turns stored values into display text and takes the
 * formatting and validation settings forwarded by the setters. Display text flows from storage
 * through updateCurrentValue and getFormattedValue into setCurrentValue. setInitialValue pushes
 * each element's defined value back into storage and marks it as initial, so that later refreshes
 * skip it. Set statements are bracketed by beginSetStatement and endSetStatement, so the first
 * attribute setter in each statement resets intensity, modified, full and protection once per
 * element before applying its own value.
 */
package egl.ui.text;

import com.ibm.javart.DateValue;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.Storage;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.forms.format.CharacterItemFormat;
import com.ibm.javart.forms.format.DataItemFormat;
import com.ibm.javart.forms.format.DateItemFormat;
import com.ibm.javart.forms.format.HexItemFormat;
import com.ibm.javart.forms.format.IntervalItemFormat;
import com.ibm.javart.forms.format.NumericItemFormat;
import com.ibm.javart.forms.format.TimeItemFormat;
import com.ibm.javart.forms.format.TimestampItemFormat;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.operations.Subscript;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Trace;

import egl.ui.ColorKind;
import egl.ui.HighlightKind;
import egl.ui.IntensityKind;
import egl.ui.ProtectKind;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * All per-element state lives in fieldProperties, reached by a 0-based index; the backing variable
 * itself is addressed 1-based through getStorage(int).
 */
public class TuiField implements Serializable{
	private static final long serialVersionUID = 70L;
	
	private TuiForm tuiForm;
	private String name;
	private Storage storage;
	/**
	 * Number of elements, taken once from the DynamicArray size when storage is a Reference,
	 * otherwise 1; loops using getArraySize and those using fieldProperties.size() agree unless
	 * replaceFieldProperties installs a list of another length.
	 */
	private int arraysize;
	private int validationOrder;
	private int length;
	/**
	 * One TuiFieldProperties per element, holding position, current text, flags and presentation
	 * properties.
	 */
	private ArrayList fieldProperties;
	/**
	 * Stays null when the field has no storage; isConstant, setIsFill, isFill and setFull treat a
	 * null format as a constant field.
	 */
	private DataItemFormat dataItemFormat;
	/**
	 * Until setIsComplete is called, resetSetAttributes does nothing and setCurrentValue restores
	 * the element's initial-value flag after assigning storage.
	 */
	private boolean definitionComplete;
	
	//  the flag is set to indicate the processing of a set statement - see beginSetStatement() below
	private boolean setStatementActive;
	/**
	 * Becomes true the first time resetSetAttributes runs inside a set statement, so later setters
	 * in that statement skip the reset; beginSetStatement clears it.
	 */
	private boolean setStatementResetDone;
	/**
	 * Copied from beginSetStatement; when true, the one-time reset also forces protection to
	 * noProtect, whatever the current protection is.
	 */
	private boolean notOnlyModified;
	
	/**
	 * reverseOrientation toggles only between "LTR" and "RTL"; setOrientation accepts any string.
	 */
	private String orientation = "LTR";
	/**
	 * Starts false and becomes true on any setOrientation call, including those made by
	 * reverseOrientation.
	 */
	private boolean explicitOrientation = false;
	
	
    /**
     * Construction order matters: the format must exist before the loop, because isConstant reads
     * dataItemFormat to choose the protection of each element. Example: storage referencing a
     * DynamicArray of 3 gives three properties objects, all at row 1, column 1.
     */
    public TuiField(String name, TuiForm tuiForm, Storage fieldVar) throws JavartException {
		this.name = name;
		this.tuiForm = tuiForm;
		this.storage = fieldVar;
		
		initDataItemFormat();
		initArraySize();

		//  add field property objects to the array lists 
		fieldProperties = new ArrayList(arraysize);
		
		for (int i=0; i< arraysize; i++) {
			TuiFieldProperties fProps = new TuiFieldProperties(this);
			fProps.setRow(1);
			fProps.setCol(1);
			fProps.setPresentationProperties(new TuiPresentationProperties());
			
	    	// If the field is a constant protect it
	        if (isConstant())  
	        	fProps.getPresentationProperties().setProtect(TuiPresentationProperties.PROTECT_SKIP);
			else
				fProps.getPresentationProperties().setProtect(TuiPresentationProperties.PROTECT_NO);
			
	        // Every element starts undetected, with an input length of 0.
	        fProps.setIsDetected(false);
			fProps.setInputLength(0);

			fieldProperties.add(fProps);
		}
    }

	/** 
	 *  resetSetAttributes() resets, once per set statement, those attributes which get
	 *  default values when the first attribute of a field is set.  Nothing is reset before
	 *  the field definition is complete, and second and later calls during the same
	 *  set statement leave the attributes unchanged.
	 */
	private void resetSetAttributes(int index) {
		
		// return immediately if the definition is incomplete or the reset was already done
		if (!isComplete() || setStatementActive && setStatementResetDone) {
			return;
		}
		else {
			// Forcing setStatementActive true while the reset-done flag is already true makes the
			// nested setters below, which each call resetSetAttributes again, return at once
			// instead of recursing; the saved value is restored at the end, so outside a set
			// statement the next standalone setter resets again.
			boolean tmp=setStatementActive;
			setStatementActive=true; // to ensure that the test will work.
			setStatementResetDone=true;
			
			// reset isSetmodified
			setIsSetmodified(index, false);
			
			// reset intensity to normal
			setIntensity(index, IntensityKind.normalIntensity);
			
			// reset isFull to false
			this.setFull(index, false);
			
			// if "ONLY MODIFIED" is not set, or if the field is protected (3), then reset protection to noProtect
			TuiPresentationProperties pp=getFieldProperties(index).getPresentationProperties();
			// Example: with notOnlyModified false and protection PROTECT_NO, protection is left as
			// is; with protection PROTECT_SKIP, it becomes noProtect either way.
			if ( this.notOnlyModified || pp.getProtect()==TuiPresentationProperties.PROTECT_SKIP){
				this.setProtect(index, ProtectKind.noProtect);
			}
			
			setStatementActive=tmp;
		}
		
	}
	
	public void setIsComplete() {
	    definitionComplete = true;
	}
	
	public boolean isComplete() {
	    return definitionComplete;
	}

	public void setCurrentValue(int index, String value) {
		setCurrentValue(index, value, false);
	}
	
    /**
     * Always stores the display text; only when fromSetVar is true and storage exists is the same
     * text also assigned into the backing variable element.
     */
    public void setCurrentValue(int index, String value, boolean fromSetVar) {
    	TuiFieldProperties fProps = getFieldProperties(index);
    	fProps.setCurrentValue(value);
    	if (fromSetVar && getStorage() != null) {
    		boolean isInitialValue = fProps.isInitialValue(); 
			// While the definition is incomplete, the element's initial-value flag read before the
			// assignment is written back afterwards, so assignments made during definition leave
			// it as it was.
			boolean ignoreSetAssignments = isComplete() ? false : true;
    		try {
    			// getStorage(index) converts the 0-based element index into a 1-based subscript
    			// for array fields.
    			Assign.run(tuiForm.program(), getStorage(index), value );
    	    }
    		catch (Exception e) {
    			// exceptions from the assignment are ignored
    			if (fProps.isInitialValue())
    				;
    	    }
    		if (ignoreSetAssignments) {
    			fProps.setIsInitialValue(isInitialValue);
    		}
    	}
    }

    public void setInitialCursor(boolean yes) {
		setInitialCursor(0, yes);
	}

	/**
	 * Has an effect only when the owning form is a TextForm; on any other form the call does
	 * nothing.
	 */
	public void setInitialCursor(int index, boolean yes) {
    	if (tuiForm instanceof TextForm) {
			TextForm form = ((TextForm) tuiForm);
			form.setInitialFocusField(this, index, yes);
		}
	}
	
	/**
	 * The length is also pushed into the format so that formatted text is built to the field's
	 * width; constants have no format and keep only the local value.
	 */
	public void setLength(int length) {
		this.length = length;
		if (getDataItemFormat() != null)
			getDataItemFormat().setFieldLength(getLength());
	}

	/**
	 * @param index
	 * @param row
	 * @param col
	 */
	public void setPosition(int index, int row, int col) {
		TuiFieldProperties fProps = getFieldProperties(index);
	    fProps.setRow(row);
		fProps.setCol(col);
	}
	
	/**
	 * @param row
	 * @param col
	 */
	public void setPosition(int row, int col) {
		setPosition(0, row, col);	
	}

	public void setValidationOrder(int i) {
		validationOrder = i;
	}

	/**
	 * Sets the isSetmodified attribute for ALL array elements
	 * @param isModified
	 */
	public void setIsSetmodified(boolean isModified) {
		// Each element call runs resetSetAttributes first, so inside a set statement only the
		// first element triggers the one-time reset.
		for (int i=0; i< getArraySize(); i++) {
			setIsSetmodified(i, isModified);		
		}
	}

	/**
	 * Sets the isSetmodified attribute for a SINGLE field element
	 * @param isModified
	 */

	public void setIsSetmodified(int index, boolean isModified) {
		// The reset must come before the assignment, because the reset itself sets the flag to
		// false and would otherwise overwrite the requested value.
		resetSetAttributes(index);
		getFieldProperties(index).setIsSetmodified(isModified);
	}


	/**
	 * Sets the isSetmodified attribute for ALL array elements, no side-effects will result
	 * @param isModified   
	 */
	public void setIsSetmodifiedNoSideEffects(boolean isModified) {
		for (int i=0; i< getArraySize(); i++) {
			setIsSetmodifiedNoSideEffects(i, isModified);		
		}
	}

	/**
	 * Sets the isSetmodified attribute for a SINGLE field element, no side-effects will result
	 * @param isModified
	 */

	public void setIsSetmodifiedNoSideEffects(int index, boolean isModified) {
		// Skips resetSetAttributes, so intensity, full and protection stay untouched.
		getFieldProperties(index).setIsSetmodified(isModified);
	}
	
	
	public void setAllDetected(boolean isDetected) {
		// Iterates the live properties list rather than arraysize.
		for (int i=0; i< fieldProperties.size(); i++){
			getFieldProperties(i).setIsDetected(isDetected);
		}		
	}

	public void setIsDetected(boolean isDetected) {
		setIsDetected(0, isDetected);
	}

	public void setIsDetected(int index, boolean isDetected) {
		getFieldProperties(index).setIsDetected(isDetected);
	}

	public String getIdentifier() {
	    return name;
	}
	
	public TuiForm getTuiForm() {
	    return tuiForm;
	}
	

    public TextForm getTextForm()  {
    	if (tuiForm instanceof TextForm)
    		return (TextForm)tuiForm;
    	else
    		return null;
    }

    public int getArraySize() {
    	return arraysize;
    }
    
    /**
     * The array size is read once here; later changes in the DynamicArray's size do not change
     * arraysize or the number of properties objects.
     */
    private void initArraySize() {
    	if (storage instanceof Reference) {
    		// We have to go all the way to the DynamicArray object
    		DynamicArray array = (DynamicArray)((Reference)storage).valueObject();
    		arraysize = array.size();
    	}
    	else
    		arraysize = 1;
    }

    public String getCurrentValue() {
	    return getCurrentValue(0);
	}

	public String getCurrentValue(int index) {
        return getFieldProperties(index).getCurrentValue();
	}

	/**
	 * Uses the format's text for the element when a format exists, otherwise the stored display
	 * text. JavartException is rethrown; any other exception is printed, and null is returned as
	 * the value.
	 */
	private String getFormattedValue(int index) throws JavartException {
		String formatted = null;
		try {
			formatted = (getDataItemFormat() != null) ?
						getDataItemFormat().formattedText(index) :
						getCurrentValue(index); 
		}
		catch (JavartException e) {
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	    return formatted;
	}
	
	public boolean isCursor() {
	    // Passes -1 as the element index; what that index means is decided by
	    // TextForm.isInitialFocusField.
	    return isCursor(-1);
	}

	public boolean isCursor(int index) {
    	if (!(tuiForm instanceof TextForm)) {
			return false;
		}
    	
    	TextForm form = ((TextForm) tuiForm);

    	return form.isInitialFocusField(this, index);
	}

	/** 
	 * @return int
	 */
    public int getLength() {
    	return length;
    }

	/**
	 * @return int
	 */
	public int getRow() {
		return getRow(0);
	}

	public int getRow(int index) {
		return getFieldProperties(index).getRow();
	}

	
	/**
	 * @return int
	 */
	public int getCol() {
		return getCol(0);
	}

	public int getCol(int index) {
		return getFieldProperties(index).getCol();
	}

	public void setCol(int col) {
		setCol(col, 0);
	}

	public void setCol(int col, int index) {
		getFieldProperties(index).setCol(col);
	}

	public int getValidationOrder() {
		return validationOrder;
	}

	public Storage getStorage() {
	    return storage;
	}
	
	/**
	 * Example: index 0 reads element 1 of the array and index 2 reads element 3; a non-Reference
	 * storage is returned as is, whatever the index.
	 */
	public Value getStorage(int index) throws JavartException {
		if (storage instanceof Reference)
		{
			// Retrieve the object that is part of the Reference
			// ASSUMPTION: The array will be 1-based
			return (Value)Subscript.run(tuiForm.program(), ((Reference)storage).valueObject(), index + 1);
		}
		else
			return (Value)storage;

	}
	
	public DataItemFormat getDataItemFormat() {
	    return dataItemFormat;
	}
	
	/**
	 * Element 0 stands in for the whole field when the type is chosen, but the format is built
	 * over the whole storage. The character and numeric checks by value-type code come first, then
	 * the Value class tests, with a plain DataItemFormat as the fallback.
	 */
	private void initDataItemFormat() throws JavartException  {
		if (getStorage() == null)
			return;
		else {
			Value v = getStorage(0);
    		if (isCharacter()) {
				dataItemFormat = new CharacterItemFormat(tuiForm.program(), getStorage());
			} else if (isNumeric()) {
				dataItemFormat = new NumericItemFormat(tuiForm.program(), getStorage());
			}
    		else if (v instanceof HexValue) {
				dataItemFormat = new HexItemFormat(tuiForm.program(), getStorage());
			} else if (v instanceof TimeValue) {
				dataItemFormat = new TimeItemFormat(tuiForm.program(), getStorage());
			} else if (v instanceof DateValue) {
				dataItemFormat = new DateItemFormat(tuiForm.program(), getStorage());
			} else if (v instanceof TimestampValue) {
				dataItemFormat = new TimestampItemFormat(tuiForm.program(), getStorage());
			} else if (v instanceof MonthIntervalValue || v instanceof SecondIntervalValue) {
				dataItemFormat = new IntervalItemFormat(tuiForm.program(), getStorage());
			} else
				dataItemFormat = new DataItemFormat(tuiForm.program(), getStorage());
    		
    		// Marks the format as serving a text UI, whichever subclass was chosen.
    		dataItemFormat.setTui(true);
    	}
	}
		
		
	
	public boolean isCharacter() throws JavartException {
		// A null first element is treated as a constant and never counts as character.
		if (getStorage(0) == null) // constant
			return false;
		
		switch (getStorage(0).getValueType()) {
			case 1 :
		    case 2 :
		    case 3 :
		    case 4 :
		    case 5 :
		    case 22 :
		       	    return true;
		    default:
                    return false;
		}
	}

	public boolean isNumeric() throws JavartException {
		// As in isCharacter, a null first element makes the field non-numeric.
		if (getStorage(0) == null) // constant
			return false;
		
		switch (getStorage(0).getValueType()) {
			case 7:
		    case 8:
		    case 9:
		    case 10:
		    case 11:
		    case 12:
		    case 13:
		    case 14:
		    case 15:
		    case 16:
		       	    return true;
		    default:
                    return false;
		}
	}
	
	public TuiPresentationProperties getPresentationProperties() {
		return getPresentationProperties(0);
	}
	
	public TuiPresentationProperties getPresentationProperties(int index) {
	    return getFieldProperties(index).getPresentationProperties();
	}
	
	public boolean isDetected() {
		return isDetected(0);
	}

	public boolean isDetected(int index) {
	    return getFieldProperties(index).isDetected();
	}
	
	/**
	 * True if any single element carries the set-modified flag.
	 */
	public boolean isSetmodified() {
		for (int i=0; i< getArraySize(); i++) {
			if (this.isSetmodified(i) )
				return true;
		}
		return false;
	}

	public boolean isSetmodified(int index) {
	    return getFieldProperties(index).isSetmodified();
	}

	/**
	 * Reads the modified-during-converse flag, so it gives the same answer as
	 * isModifiedDuringConverse().
	 */
	public boolean isModified() {
		for (int i=0; i< getArraySize(); i++) {
			if (this.isModified(i) )
				return true;
		}
		return false;
		
	}


	public boolean isModified(int index) {
		return getFieldProperties(index).isModifiedDuringConverse();		
	}
	
	public boolean isModifiedByUser(int  index) {
		return getFieldProperties(index).isModifiedByUser();		
	}

	public boolean isModifiedByUser() {
		for (int i=0; i< getArraySize(); i++) {
			if ( isModifiedByUser(i) )
				return true;
		}
		return false;
	}
	
	public boolean isModifiedDuringConverse(int index) {
		return getFieldProperties(index).isModifiedDuringConverse();		
	}

	
	public boolean isModifiedDuringConverse() {
		for (int i=0; i< getArraySize(); i++) {
			if ( isModifiedDuringConverse(i) )
			return true;
		}
		return false;
		
	}
	
	/**
	 * Refreshes each element's display text from storage; elements still flagged as initial keep
	 * their defined value.
	 */
	public void updateCurrentValue() throws JavartException {
		if (storage == null) // all constants
			return;
	
		for (int i=0; i< fieldProperties.size(); i++){
			updateCurrentValue(i);
		}		    	    
	}

    public void updateCurrentValue(int index) throws JavartException {
		if (storage == null) // all constants
			return;
	
		// An element flagged as initial keeps its defined text until useAssignedValue or
		// setUseAssignedValue clears the flag.
		if (getFieldProperties(index).isInitialValue())
			return; 
		
	    setCurrentValue(index, getFormattedValue(index));
	}

	public void useAssignedValue(int index) {
	    setUseAssignedValue(index, true);    
	}

	public void setUseAssignedValue(boolean enable) {
		if (storage == null) // all constants
			return;
		
		for (int i=0; i< fieldProperties.size(); i++){
			setUseAssignedValue(i, enable);	
		}
	}

	/**
	 * The meaning is inverted: enabling the assigned value clears the initial-value flag, so the
	 * next updateCurrentValue reformats from storage.
	 */
	public void setUseAssignedValue(int index, boolean enable) {
	    getFieldProperties(index).setIsInitialValue(!enable);    
	}

	public void makeCurrentInForm() {
		makeCurrentInForm(0);
	}
	
	public void makeCurrentInForm(int index) {
    	if (!(tuiForm instanceof TextForm)) {
			return;
		}
    	
    	((TextForm) tuiForm).setCurrentField(this, index);
	}
	
	public void makeNotCurrentInForm() {
		makeNotCurrentInForm(0);
	}

	/**
	 * The trace line is written only when this element was the current field, but the form's
	 * current field is cleared to null either way.
	 */
	public void makeNotCurrentInForm(int index) {
    	if (!(tuiForm instanceof TextForm)) {
			return;
		} 
    	
    	if (((TextForm)tuiForm).isCurrentField(this, index)) {
    	    Trace trace = this.tuiForm.program()._runUnit().getTrace();
	        if (trace.traceIsOn())
			    trace.put(new StringBuffer("TuiField.makeNotCurrentInForm(): Field '").append(this.getIdentifier()).append("[").append(index).append("]").append("' is not current!").toString());
    	}
		
    	((TextForm) tuiForm).setCurrentField(null, 0);
		
	}
	
	/**
	 * Reading the input length also sets the system errorCode to "00000000" as a side effect.
	 */
	public int getInputLength(int index) {
		int len = getFieldProperties(index).getInputLength();
		
		tuiForm.program().egl__core__SysVar.errorCode.setValue("00000000");
		
		return len;
	}
	
	public int getInputLength() {
		return getInputLength(0);
	}
	

	public void setInputLength(int index, int value) {
		getFieldProperties(index).setInputLength(value);
	}
	public void setInputLength(int value) {
		setInputLength(0, value);
	}
	private TuiFieldProperties getFieldProperties(int index) {
		return (TuiFieldProperties)(fieldProperties.get(index));
	}
	
	/**
	 * Marks the element's own initial-cursor flag and also registers it with a TextForm as the
	 * initial focus.
	 */
	public void setCursor(int index) {
		getFieldProperties(index).setIsInitialCursor(true);
		setInitialCursor(index, true);
	}

	/**
	 * Constants have no format, so the fill flag is ignored for them, and isFill reports false.
	 */
	public void setIsFill(int index, boolean isFill) {
		// if this is not an UI field
		if (dataItemFormat == null) {
			return;
		}
		
		getFieldProperties(index).setIsFill(isFill);
	}
	
	public boolean isFill(int index) {
		if (dataItemFormat == null) {
			return false;
		}
		
		return getFieldProperties(index).isFill();
	}

	/**
	 * Returns before the reset when there is no format, so a constant never triggers the
	 * set-statement reset.
	 */
	public void setFull(int index, boolean isFull) {
		if (dataItemFormat == null) {
			return;
		}
		
		//	if this invocation is not due to the processing of a set statement
		// or if this is the first invocation during that set statement
		// then reset attributes...
		resetSetAttributes(index);
		
		dataItemFormat.setFull(index, isFull);
		
		//	When FULL is set after the current value is set, the current value must
		// be preserved.  So set Initial value to false 
		if (isFull) {
			// With the flag false, updateCurrentValue no longer returns early and will replace the
			// display text with the formatted storage value.
			getFieldProperties(index).setIsInitialValue(false);
		}
	}
	
	public void setFull(int index) {
		setFull(index, true);
	}

	/**
	 * Leaves setStatementResetDone true but setStatementActive false, so a later setter outside a
	 * set statement still runs the full reset.
	 */
	public void setNormal(int index)
	{
		// mark the reset as done so that the calls below do not reset attributes
		setStatementActive=true;
		setStatementResetDone=true;
		// Protect = NOPROTECT
		this.setProtect(index, ProtectKind.noProtect);

		// isModified = FALSE
		this.setIsSetmodified(index, false);
		
		// intensity - NORMAL
		this.setIntensity(index, IntensityKind.normalIntensity);
		
		// Other attributes are unchanged
		setStatementActive=false;
	}
	
	/**
	 * Resets the presentation properties first, then writes the defined value into storage and
	 * marks the element as initial.
	 */
	public void setInitialState(int index) {

		// Set the initial presentation attributes
		setInitialAttributes(index);	
		
		this.setInitialValue(index);
	}
	
	public void setInitialAttributes() {
		for (int i=0; i< fieldProperties.size(); i++){
			setInitialAttributes(i);
		}		
	}
	public void setInitialAttributes(int index) {
		getFieldProperties(index).resetProperties();
	}
	
	public void setInitialValue() {
		if (storage == null) /// constants are formatted when initialized
			return;
		
		for (int i=0; i< fieldProperties.size(); i++){
			this.setInitialValue(i);
		}		
	}

	public void setInitialValue(int index) {
		if (storage == null) /// constants are formatted when initialized
			return;
		
		TuiFieldProperties fProps = getFieldProperties(index);
		// fromSetVar true makes setCurrentValue assign the defined value into the backing variable
		// as well as the display text.
		setCurrentValue(index, fProps.getDefinedValue(), true);
		// Marking the element initial keeps updateCurrentValue from overwriting the defined text
		// with formatted storage.
		fProps.setIsInitialValue(true);
	}
	
	public void setIsModifiedByUser(int  index, boolean indicator) {
		getFieldProperties(index).setIsModifiedByUser(indicator);		
	}

	/**
	 * Maps a ColorKind value to the presentation constant; the three default-like kinds map to
	 * COLOR_DEFAULT, and a value matching no branch leaves the color unchanged.
	 */
	public void setColor(int index, IntValue color){
	    TuiPresentationProperties presentationProperties = getFieldProperties(index).getPresentationProperties();
	    
		if (color.getValue() == ColorKind.black.getValue() ){
		    presentationProperties.setColor(TuiPresentationProperties.COLOR_BLACK);
		}
		else if (color.getValue() == ColorKind.blue.getValue() ){
		    presentationProperties.setColor(TuiPresentationProperties.COLOR_BLUE);
		}
		else if (color.getValue() == ColorKind.cyan.getValue() ){
		    presentationProperties.setColor(TuiPresentationProperties.COLOR_CYAN);
		}
		else if (color.getValue() == ColorKind.green.getValue() ){
		    presentationProperties.setColor(TuiPresentationProperties.COLOR_GREEN);
		}
		else if (color.getValue() == ColorKind.green.getValue() ){
		    presentationProperties.setColor(TuiPresentationProperties.COLOR_GREEN);
		}
		else if (color.getValue() == ColorKind.magenta.getValue() ){
		    presentationProperties.setColor(TuiPresentationProperties.COLOR_MAGENTA);
		}
		else if (color.getValue() == ColorKind.red.getValue() ){
		    presentationProperties.setColor(TuiPresentationProperties.COLOR_RED);
		}
		else if (color.getValue() == ColorKind.white.getValue() ){
		    presentationProperties.setColor(TuiPresentationProperties.COLOR_WHITE);
		}
		else if (color.getValue() == ColorKind.yellow.getValue() ){
		    presentationProperties.setColor(TuiPresentationProperties.COLOR_YELLOW);
		}
		else if (color.getValue() == ColorKind.defaultColor.getValue()
				|| color.getValue() == ColorKind.unspecified.getValue()
				|| color.getValue() == ColorKind.none.getValue() ) {
		    presentationProperties.setColor(TuiPresentationProperties.COLOR_DEFAULT);		    	
		}
	}

	/**
	 * Unlike setIntensity and setProtect, this setter does not trigger the set-statement reset; an
	 * unmatched value leaves highlighting unchanged.
	 */
	public void setHighlight(int index, IntValue highlight){
	    TuiPresentationProperties presentationProperties = getFieldProperties(index).getPresentationProperties();
	    
	    if (highlight.getValue() == HighlightKind.blink.getValue() ){
		    presentationProperties.setHighlight(TuiPresentationProperties.HIGHLITE_BLINK);
		}
	    else if (highlight.getValue() == HighlightKind.noHighlight.getValue() ){
		    presentationProperties.setHighlight(TuiPresentationProperties.HIGHLITE_NONE);
		}
	    else if (highlight.getValue() == HighlightKind.reverse.getValue() ){
		    presentationProperties.setHighlight(TuiPresentationProperties.HIGHLITE_REVERSE);
		}
	    else if (highlight.getValue() == HighlightKind.underline.getValue() ){
		    presentationProperties.setHighlight(TuiPresentationProperties.HIGHLITE_UNDERLINE);
		}		
	}
	
	/**
	 * The reset runs first, and it may itself set intensity to normal before the requested value
	 * is applied.
	 */
	public void setIntensity(int index, IntValue intensity){
		resetSetAttributes(index);
		
		TuiPresentationProperties presentationProperties = getFieldProperties(index).getPresentationProperties();
			    
		if (intensity.getValue() == IntensityKind.bold.getValue() ){
			presentationProperties.setIntensity(TuiPresentationProperties.INTENSITY_BOLD);
		}
		else if (intensity.getValue() == IntensityKind.dim.getValue() ){
			presentationProperties.setIntensity(TuiPresentationProperties.INTENSITY_DIM);
		}
		else if (intensity.getValue() == IntensityKind.invisible.getValue() ){
			presentationProperties.setIntensity(TuiPresentationProperties.INTENSITY_INVISIBLE);
		}
		else if (intensity.getValue() == IntensityKind.normalIntensity.getValue() ){
			presentationProperties.setIntensity(TuiPresentationProperties.INTENSITY_NORMAL);
		}
	}

	public void setProtect(int index, IntValue protect){
		resetSetAttributes(index);
		
		// The ProtectKind number is stored directly, without mapping, and resetSetAttributes later
		// compares it with PROTECT_SKIP.
		getFieldProperties(index).getPresentationProperties().setProtect(protect.getValue());
	}	

    public boolean isCurrentInForm(int index){
    	if (!(tuiForm instanceof TextForm)) {
 			return false;
 		}
    	
    	return ((TextForm) tuiForm).isCurrentField(this, index);
    }

	/**
	 * Null or whitespace-only text counts as empty; for example "   " gives true and " a " gives
	 * false.
	 */
	public boolean isEmpty(int index) {
		String value = getCurrentValue(index);

		if (value == null || value.trim().length() < 1)
			return true;
		else
			return false;
	}
	

	public void beginSetStatement(boolean notOnly){
		 // Initialize fields used during a set statement.
		 // This logic controls whether or not specific presentation attributes
		 // get their default initial values during set processing.
		 notOnlyModified=notOnly;
		 // From here until endSetStatement, the first attribute setter for the field performs the
		 // reset and the rest skip it.
		 setStatementActive=true;
		 setStatementResetDone=false;
	}
	
	public void endSetStatement(){
		setStatementActive=false;
	}
	
	/**
	 * Only ever sets modified-by-user to true; elements without the set-modified flag keep their
	 * earlier value.
	 */
	public void propagateSetModifiedProperty() {
		for (int i=0; i< getArraySize(); i++) {
			TuiFieldProperties fProps = getFieldProperties(i);
			if ( fProps.isSetmodified() )
				fProps.setIsModifiedByUser(true);
		}
	}
	
	public void clearModifiedByUser() {
		for (int i=0; i< getArraySize(); i++) {
			getFieldProperties(i).setIsModifiedByUser(false);
		}
	}

	public void clearModifiedDuringConverse() {
		for (int i=0; i< getArraySize(); i++) {
			getFieldProperties(i).setIsModifiedDuringConverse(false);
		}
	}

	// returns true if the field is a constant
	public boolean isConstant() {
	    // Because initDataItemFormat builds a format whenever storage is non-null, in practice a
	    // field is constant exactly when it has no storage.
	    if (storage != null && dataItemFormat != null)
	    	return false;
    	else
    		return true;
	}

	public boolean isVariable() {
		return !isConstant();
	}

	public void clearValidationFailed() {
		for (int i=0; i< getArraySize(); i++) {
			getFieldProperties(i).setValidationFailed(false);
		}
	}

	public boolean validationFailed() {
		for (int i=0; i< getArraySize(); i++) {
			if (validationFailed(i))
				return true;
		}
		return false;
	}

	public boolean isInitialValue(int index) {
		return getFieldProperties(index).isInitialValue();
	}

	public void setIsInitialValue(int index, boolean indicator) {
		getFieldProperties(index).setIsInitialValue(indicator);
	}

	public boolean validationFailed(int index) {
		return getFieldProperties(index).validationFailed();
	}

	public void setValidationFailed(int index, boolean indicator) {
		getFieldProperties(index).setValidationFailed(indicator);	
	}

	/**
	 * Empties the backing variable, then lets every element show the assigned value. If SetEmpty
	 * throws a JavartException, the exception is swallowed and the initial-value flags stay as
	 * they were.
	 */
	public void setEmpty()
    {
		if (storage == null) // all constants
			return;

    	try {
			SetEmpty.run(tuiForm.program(), storage);
			setUseAssignedValue(true);
		} 
    	catch (JavartException e) {}

    }

    /**
     * Splits the field into one-row rectangles, with x as the column and y as the row, both
     * 1-based, wrapping at the form's width. Example: an 80-column form, column 75, row 2, length
     * 10 gives 11 cells: width 6 on row 2, then width 5 from column 1 on row 3.
     */
    public List getContentAreas(int index) {
    	Point p = new Point(getCol(index), getRow(index));
    	int remainingLength = getLength() + 1;
    	ArrayList areas = new ArrayList();
    	
    	while (remainingLength > 0) {
	    	Rectangle contentArea = new Rectangle(p, new Dimension(0, 1));
	    	contentArea.width = getTuiForm().getNumCols() - p.x + 1;
	    	if (contentArea.width > remainingLength) {
	    		contentArea.width = remainingLength;
	    	}
	    	remainingLength -= contentArea.width;
	    	p.x = 1;
	    	p.y++;
	    	if (p.y > getTuiForm().getNumRows()) {
	    		// The field wraps around from the last row to the first row
	    		p.y = 1;
	    	}
	    	areas.add(contentArea);
    	} 	
    	
    	return areas;
    }

	/**
	 * Returns the live list, so changes made through it affect this field directly;
	 * replaceFieldProperties swaps the list without updating arraysize.
	 */
	public ArrayList getFieldProperties() {
		return fieldProperties;
	}

	public void replaceFieldProperties(ArrayList list) {
		fieldProperties = list;
	}
	
	public String signature() {
		return "Tegl/ui/text/TuiField;";
	}

	public void setIsDetectable(int index, boolean detectable) {
	    getFieldProperties(index).getPresentationProperties().setIsDetectable(detectable);
	}
	
	public void setBoolean(boolean bool) {
		getDataItemFormat().setBoolean(bool);
	}
	
	int justify;
	/**
	 * Only stored here; unlike justify, the pattern is not forwarded to the format.
	 */
	String pattern;
	

	/**
	 * Kept locally as well as forwarded, so getJustify answers even for a field without a format.
	 */
	public void setJustify(IntValue u_justify) {
		// always save the justify setting itself so that it can be applied later 
		// if there is no dataItemFormat at the time of this call
		justify = u_justify.getValue();
		if (getDataItemFormat() != null) {
			getDataItemFormat().setJustify(u_justify.getValue());
		}
	}
		
	public int getJustify() {
		return justify;
	}
	
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	
	public String getPattern() {
		return pattern;
	}
	
	public void setDateFormat(String dateFormat) {
		getDataItemFormat().setDateFormat(dateFormat);
	}
	
	public void setTimeFormat(String timeFormat) {
		getDataItemFormat().setTimeFormat(timeFormat);
	}
	
	public void setTimestampFormat(String timestampFormat) {
		getDataItemFormat().setTimestampFormat(timestampFormat);
	}
	
	public void setNumericFormat(String numericFormat) {
		getDataItemFormat().setNumericFormat(numericFormat);
	}
	
	public void setFill(boolean fill) {
		getDataItemFormat().setFill(fill);
	}
	
	/**
	 * An empty string or "null" in any letter case gives character 0; otherwise only the first
	 * character is used, so "*x" gives '*'.
	 */
	public void setFillCharacter(String fillCharacter) {
		if ( fillCharacter.length() == 0 || fillCharacter.equalsIgnoreCase("null")) {
			getDataItemFormat().setFillCharacter((char)0);  
		} else {
			getDataItemFormat().setFillCharacter(fillCharacter.charAt(0));  
		}
	}
	
	public void setUpperCase(boolean upperCase) {
		getDataItemFormat().setUpperCase(upperCase);
	}
	
	public void setLowerCase(boolean lowerCase) {
		getDataItemFormat().setLowerCase(lowerCase);
	}

	/**
	 * Field-level flag, copied into the presentation properties of every element that exists when
	 * setMasked is called.
	 */
	private boolean masked = false;
	public void setMasked(boolean masked) {
		this.masked = masked;
		// each element shows its text masked or not, as the field says
		for (int i = 0; i < fieldProperties.size(); i++) {
			getFieldProperties(i).getPresentationProperties().setMasked(masked);
		}
	}
	
	public boolean isMasked() { return masked; }
	
	public void setSeparator(boolean separator) {
		getDataItemFormat().setSeparator(separator);
	}
	
	public void setCurrency(boolean currency) {
		getDataItemFormat().setCurrency(currency);
	}
	
	public void setCurrencySymbol(String currencySymbol) {
		getDataItemFormat().setCurrencySymbol(currencySymbol);
	}
		
	public void setSign(IntValue sign) {
		getDataItemFormat().setSign(sign.getValue());
	}
	
	public void setZeroFormat(boolean zeroFormat) {
		getDataItemFormat().setZeroFormat(zeroFormat);
	}
	
	/**
	 * Kept locally as well as forwarded to the format, so the getters can report what was set.
	 */
	String validatorFunction;
	String validatorFunctionMsgKey;
	
	public void setValidatorFunction(String validatorFunction) {
		this.validatorFunction = validatorFunction;
		getDataItemFormat().setValidatorFunction(validatorFunction);
	}
	
	public String getValidatorFunction() {
		return this.validatorFunction;
	}
	
	public void setValidatorFunctionMsgKey(String validatorFunctionMsgKey) {
		this.validatorFunctionMsgKey = validatorFunctionMsgKey;
		getDataItemFormat().setValidatorFunctionMsgKey(validatorFunctionMsgKey);
	}
		
	public String getValidatorFunctionMsgKey() {
		return this.validatorFunctionMsgKey;
	}
	
	public void setValidatorDataTable(String validatorDataTable) {
		getDataItemFormat().setValidatorDataTable(validatorDataTable);
	}
	
	public void setValidatorDataTableMsgKey(String validatorDataTableMsgKey) {
		getDataItemFormat().setValidatorDataTableMsgKey(validatorDataTableMsgKey);
	}
	
	public void setInputRequired(boolean inputRequired) {
		getDataItemFormat().setInputRequired(inputRequired);
	}
	
	public void setInputRequiredMessageKey(String inputRequiredMessageKey){
		getDataItemFormat().setInputRequiredMessageKey(inputRequiredMessageKey);
	}

	public void setMinInput(int minInput) {
		getDataItemFormat().setMinimumInput(minInput);
	}
	
	public void setMinimumInputMessageKey(String minimumInputMessageKey) {
		getDataItemFormat().setMinimumInputMessageKey(minimumInputMessageKey);
	}
	
	public void setTypeChkMsgKey(String typeChkMsgKey) {
		getDataItemFormat().setTypeChkMsgKey(typeChkMsgKey);
	}
	
	public void setValidValues(Object[][] validValues) throws JavartException {
		getDataItemFormat().setValidValues(validValues);
	}
	
	public void setValidValuesMessageKey(String validValuesMessageKey) {
		getDataItemFormat().setValidValuesMessageKey(validValuesMessageKey);
	}
	
	public void setDecimalDigit(boolean decimalDigit) {
		getDataItemFormat().setDecimalDigit(decimalDigit);
	}
	
	public void setHexDigit(boolean hexDigit) {
		getDataItemFormat().setHexDigit(hexDigit);
	}
	
	/**
	 * Only stored and returned here; nothing else in this class reads it.
	 */
	private int lineWrap; 
    public void setLineWrap(IntValue n_value)
    {
		lineWrap = n_value.getValue();
    }
    
    public int getLineWrap()
    {
		return lineWrap;
    }

    /**
     * Takes effect only when the format is a CharacterItemFormat; for every other format type it
     * is ignored.
     */
    public void setNeedsSOSI(boolean n_needsSOSI)
    {
		if ( dataItemFormat instanceof CharacterItemFormat ) 
		{		
			((CharacterItemFormat)dataItemFormat).setNeedsSOSI(n_needsSOSI);
		}
    }
    
    /**
     * Combines all outline values with bitwise OR, so values 1 and 4 give 5, and an empty array
     * gives 0.
     */
    public void setOutline(int fieldNumber, IntValue[] outlineSpec)
    {
    	TuiPresentationProperties tuiPres = this.getFieldProperties(fieldNumber).getPresentationProperties();
    	
    	int outline = 0;
    	for (int i = 0; i < outlineSpec.length; ++i) {
    		outline = outline | outlineSpec[i].getValue();
    		
    	}
    	
    	tuiPres.setOutline(outline);
    }
    
	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
		
		// If setOrientation is called, it is an explicitly set 
		// orientation, regardless of if "default" or some other value
		explicitOrientation = true;
	}
    
	// if orientation's LTR then, change to RTL, vice versa
	public void reverseOrientation() throws JavartException {
		// Only "RTL" and "LTR" are toggled; any other orientation is left unchanged. Because the
		// toggle goes through setOrientation, it also marks the orientation as explicit.
		if (this.orientation.equals("RTL")) {
			this.setOrientation("LTR");
		}
		else if (this.orientation.equals("LTR")) {
			this.setOrientation("RTL");
		}
	}
    
	public boolean isExplicitOrientation() {
		return explicitOrientation;
	}


}
