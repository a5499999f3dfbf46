/*
 * Holds one TuiField's screen state in two layers: the defined values, which are written only
 * while the field's isComplete() returns false, and the current values that later setters change.
 * While the field is incomplete, setters for presentation properties, initial cursor, setmodified
 * and value write the defined layer (the last three also write the current layer); once it is
 * complete they write only the current layer. resetProperties copies the defined cursor,
 * setmodified and presentation properties back into the current layer, and
 * getPresentationProperties calls it lazily when no current properties exist yet.
 */
package com.ibm.javart.v6.forms;

public class TuiFieldProperties {
    
    private TuiField field = null;

    /**
     * Row and column start at 1 until setRow or setCol assigns them; no range check is applied.
     */
    private int row = 1;
    private int col = 1;

    private boolean definedInitialCursor = false;
    private TuiPresentationProperties definedPresentationProperties = null;
    private String definedValue = null;
    private boolean definedSetmodified = false;

    /**
     * The current* fields are the working copies that resetProperties overwrites from the defined*
     * fields once the field is complete.
     */
    private boolean currentInitialCursor = false;
    private TuiPresentationProperties currentPresentationProperties = null;
    private String currentValue = null;
    private boolean isInitialValue = false;
    private boolean currentSetmodified = false;

    private boolean modifiedByUser = false;
    private boolean modifiedDuringConverse = false;
    private boolean detected = false;

    private int inputLength = 0;
    
    private boolean fillit = false;
    private boolean validationFailed = false;
    
    public TuiFieldProperties(TuiField field) {
        this.field = field;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public String getDefinedValue() {
        return definedValue;
    }

    public TuiPresentationProperties getPresentationProperties() {
        // A null current value triggers a reset, and if the field is still incomplete the reset
        // does nothing, so the defined properties are returned instead.
        if (currentPresentationProperties == null) {
            resetProperties();
        }
        return (currentPresentationProperties != null ? currentPresentationProperties : definedPresentationProperties);
    }

    public void resetProperties() {
        // Before completion there is no baseline to restore, so the current values are left as
        // they are.
        if (!field.isComplete()) return;
        currentInitialCursor = definedInitialCursor;
        currentSetmodified = definedSetmodified;
        // Any presentation changes made after completion are discarded here and replaced by
        // presentation properties obtained from copy() on the defined properties.
        currentPresentationProperties = definedPresentationProperties.copy();
    }
    
    public boolean isDetected() {
        return detected;
    }
    
    public boolean isInitialCursor() {
        return currentInitialCursor;
    }
    
    public int getInputLength() {
        return inputLength;
    }
    
    public boolean isModifiedByUser() {
        return modifiedByUser;
    }
    
    public boolean isModifiedDuringConverse() {
        return modifiedDuringConverse;
    }
    
    public boolean isSetmodified() {
        return currentSetmodified;
    }
    
    // ---
    
    public void setRow(int row) {
        this.row = row;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public void setCurrentValue(String currentValue) {
        // Once the field is complete only the current value changes, so getDefinedValue keeps
        // returning the value given during definition.
        if (field.isComplete()) {
      	    // After field definition, this is current value, not defined value
            this.currentValue = currentValue;
        }
        else {
      	    this.currentValue = currentValue;
            this.definedValue = currentValue;
        }
        // The flag ends up true only for values set before completion; any later call sets it back
        // to false.
        setIsInitialValue(!field.isComplete()); // Initial value during field definition
    }

    public boolean isInitialValue() {
        return isInitialValue;
    }

	public void setIsInitialValue(boolean isInitialValue) {
		this.isInitialValue = isInitialValue;
	}

	public void setPresentationProperties(TuiPresentationProperties presentationProperties) {
        if (!field.isComplete()) {
            definedPresentationProperties = presentationProperties;
        }
        else {
            // The result of copy() is stored rather than the argument, while during definition the
            // argument itself becomes the defined properties.
            currentPresentationProperties = presentationProperties.copy();
        }
    }
    
    public void setIsDetected(boolean detected) {
        this.detected = detected;
    }
    
    public void setIsInitialCursor(boolean isInitialCursor) {
        // Before completion both layers change, so a later resetProperties restores this cursor
        // setting.
        if (!field.isComplete()) {
      	    definedInitialCursor = isInitialCursor;
        }
        currentInitialCursor = isInitialCursor;
    }
    
    public void setInputLength(int inputLength) {
        this.inputLength = inputLength;
    }
    
    public void setIsModifiedByUser(boolean modified) {
        modifiedByUser = modified;
        // Passing false clears only modifiedByUser; modifiedDuringConverse stays true until
        // setIsModifiedDuringConverse(false) is called.
        if (modified) modifiedDuringConverse = true;
    }
    
    public void setIsModifiedDuringConverse(boolean modifiedDuringConverse) {
        this.modifiedDuringConverse = modifiedDuringConverse;
    }

    /**
     * Set Setmodified property.
     * @param setmodified The property to set
     */
    public void setIsSetmodified(boolean setmodified) {
        // Same two-layer rule as the initial cursor: the defined value is written only before
        // completion.
        if (!field.isComplete()) {
            definedSetmodified = setmodified;
        }
        currentSetmodified = setmodified;
    }
    
    /**
     * Set the Fill it attribute.
     * This attribute is kept apart from the presentation properties and is not copied with them.
     * @param fill If true the field should be fill It
     */
    public void setIsFill(boolean fill) {
    	fillit = fill;
    }
    
    /**
     * Get the Fill it attribute.
     * @return true if field has fill it attribute set
     */
    public boolean isFill() {
    	return fillit;
    }

    public boolean validationFailed() {
    	return validationFailed;
    }
    
    public void setValidationFailed(boolean validationFailed) {
    	this.validationFailed = validationFailed;
    }
}
