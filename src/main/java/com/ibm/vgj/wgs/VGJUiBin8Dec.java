/*
 * Adds per-occurrence user-interface state to the VGJBin8Dec item: an error message, a modified
 * flag and a selected flag, held in three parallel arrays sized by the occurrence count. Methods
 * without an index work on occurrence 0, and indexed ones touch slot i directly. A value change
 * through itemChanged also selects that occurrence, and setInputValue turns text into a
 * VGJBigNumber before assigning it through the superclass.
 */
package com.ibm.vgj.wgs;

/**
 *  User interface record version of VGJBin8Dec.
 **/
public class VGJUiBin8Dec extends VGJBin8Dec
 implements VGJUiRecordItem
{

    public static final String COPYRIGHT = "(C) Copyright Example Vendor 1999, 2000";

    public static final String VERSION = "4.5";

        private int _occurs = 0;
        private String[] _errorMessage = null;
        private boolean[] _isModified = null;
        private boolean[] _isSelected = null;

public VGJUiBin8Dec(String name, VGJApp app, VGJItemContainer container, int level, int occurs, int occursOffset, int physicalOffset, int logicalOffset, int decimals) {
	super(name , app , container , level , occurs , occursOffset , physicalOffset , logicalOffset , decimals);

        // Must be set before setAttrClear, which sizes the arrays from it; a negative count makes
        // array creation throw, and zero leaves no slot 0 for the methods without an index.
        _occurs = occurs;

	setAttrClear();
}

public void clearInputError() {
    
    clearInputError(0);
}

public void clearInputError(int i) {
    
    _errorMessage[i] = null;
}

public String getErrorMessage() {
    
    return getErrorMessage(0);
}

public String getErrorMessage(int i) {
    
    return _errorMessage[i];
}

public boolean hasInputError() {
    
    return hasInputError(0);
}

public boolean hasInputError(int i) {
    
    if (_errorMessage[i] != null) return true;
    else return false;
}

public boolean isAnyModified() {
    int i;
    int occurs = 0;
 
    try
    {
    	// If the count cannot be read, occurs stays 0 and the method returns false without looking
    	// at any flag.
    	occurs = getOccurs();
    }
    catch (VGJResourceAccessException e)
    {
    }

    for (i = 0; i < occurs; i++)
    {
        if (_isModified[i] == true) return true;
    }
    return false;
}

public boolean isModified() {
    return isModified(0);
}

public boolean isModified(int i) {
    return _isModified[i];
}

public boolean isSelected() {
    
    return isSelected(0);
}

public boolean isSelected(int i) {
    
    return _isSelected[i];
}

protected void itemChanged(int i) {
    
    super.itemChanged(i);
                        setSelected(i, true);
}

public void setAttrClear() {
    int i;

    // New arrays replace the old ones, so a later call drops every error, modified flag and
    // selected flag at once.
    _errorMessage = new String[_occurs];
    _isModified = new boolean[_occurs];
    _isSelected = new boolean[_occurs];

    for (i = 0; i < _occurs; i++)
    {
        _errorMessage[i] = null;
        _isModified[i] = false;
        _isSelected[i] = false;
    }
}

public void setInputError(int i, String message, Object[] params) {
    // Stores an empty, non-null string, so hasInputError(i) becomes true while getErrorMessage(i)
    // returns that empty string; message and params are not kept.
    _errorMessage[i] = new String();
}

public void setInputError(String message, Object[] params) {
    
    setInputError(0, message, params);
}

public void setInputValue(int i, String s)
    throws VGJInvalidIndexException,
        VGJResourceAccessException,
        VGJUserOverflowException, VGJItemAssignmentException {

                super.assign(i, VGJUtil.toVGJBigNumber(s));
}

public void setModified(boolean modified) {
    
    setModified(0,modified);
}

public void setModified(int i, boolean m) {
    
    _isModified[i] = m;
}

public void setSelected(boolean selected) {
    
    setSelected(0, selected);
}

public void setSelected(int i, boolean s) {
    
    _isSelected[i] = s;
}

public void setSelectedAll(boolean selected) throws VGJResourceAccessException {
    int i;
    // Here a failure reading the count reaches the caller, unlike in isAnyModified.
    int occurs = getOccurs();

    for (i = 0; i < occurs; i++)
    {
        setSelected(i, selected);
    }
}
}
