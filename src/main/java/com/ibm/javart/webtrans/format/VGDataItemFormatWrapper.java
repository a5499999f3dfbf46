package com.ibm.javart.webtrans.format;

import com.ibm.javart.operations.Assign;
import com.ibm.vgj.uibean.VGCmnDataItemFormatInterface;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Adapter that exposes an EGLDataItemFormat through VGCmnDataItemFormatInterface. Each i-method
 * forwards to the matching method of the wrapped format.
 */
public class VGDataItemFormatWrapper implements VGCmnDataItemFormatInterface, Serializable {
	private static final long serialVersionUID = 70L;

	EGLDataItemFormat _itemFormat;

    public VGDataItemFormatWrapper(EGLDataItemFormat itemFormat) {
        _itemFormat = itemFormat;
    }

    /**
     * Assign str to the item at the specified index.
     * @param index array index as an (int).
     * @param str java String to assign.
     * @exception Exception if there is an error assigning to the underlying item.
     */
    public void iAssignItem(int index, String str) throws Exception {
        // Assigns the string straight to the element, with no edits, folding or valid-values
        // checks.
        Assign.run(_itemFormat.getItem().getProgram(), _itemFormat.getItem().elementAt(index), str);
    }
    /**
     * Check the specified index and throw an exception if it is out of bounds.
     * @param index array index as an (int).
     * @exception Exception if index is out of bounds.
     */
    public void iCheckIndex(int index) throws Exception {
		// Bounds are left to the item; a non-array item rejects any index but 0 with EGL0144E.
		_itemFormat.getItem().checkIndex(index);
	}

/**
 * Return an enumeration of the edit table values as Strings.
 * @return enumeration of Strings
 */
	public Enumeration iGetEditTableValues() {
	    // Every edit-table value must be a String, or the cast below throws ClassCastException.
	    Iterator values = _itemFormat.getEditTableValues();
        Vector newVector = new Vector();
        
        while(values.hasNext()){
            newVector.add((String) values.next());
        }
        
        // The enumeration runs over a copied Vector, so it is a snapshot, not a live view.
        return newVector.elements();
	}

    /**
     * Get the error message at the specified index as a java String.
     * @param index array index as an (int).
     * @return java String the error message at the index
     * @see EGLDataItemFormat#getErrorMsg(int)  
     */
    public String iGetErrorMsg(int index) {
        return _itemFormat.getErrorMsg(index);
    }

/**
 * Format the underlying item for output and then return it as a Java String.
 * @param index The index as an int to the formatted item.
 * @return string representation of formatted item.
 * @exception Exception if there is an error formatting the underlying item.
 */
	public String iGetFormattedText(int index) throws Exception {
        // Formatting errors are passed on to the caller unchanged.
        return _itemFormat.getFormattedText(index);
	}
    
/**
 * Create an object with the formatted contents of an EGL table field.
 * @param index The index as an int to the formatted item.
 * @return The formatted table.
 * @exception Exception if there is an error formatting the underlying item.
 */
	public Object iGetFormattedTextTable(int index) throws Exception {
		return _itemFormat.getFormattedTextTable(index);
	}

    /**
     * Get the gateway URL for the current page/recordName
     * @param index int
     * @return String
     * @exception Exception exception
     */
    public String iGetGatewayURL(int index) throws Exception {
        return _itemFormat.getGatewayURL(index);
    }

    /**
     * Return the help text of the underlying item format.
     * @return String to be used for help text. 
     */
    public String iGetHelpText() {
    	return _itemFormat.getHelpText();
    }

/**
 * Get the label value as a Java String
 * @param index as an int.
 * @return java String that is the label value.
 * @exception Exception if there is an error getting the label from the underlying item.
 */
	public String iGetLabel(int index) throws Exception {
		return _itemFormat.getLabel(index);
	}
 
    /**
     * Get the occurs's value.
     * @return int the occurs
     */
    public int iGetOccurs() {
        return _itemFormat.getOccurs();
    }

    /**
     * Get the secure gateway URL for the current page/recordName
     * @param index int
     * @return String
     * @exception Exception exception
     */
    public String iGetSecureGatewayURL(int index) throws Exception {
        return _itemFormat.getSecureGatewayURL(index);
    }

/**
 * Get the Sub-elements of a structured array item
 * @return a Vector of the sub-elements of this item
 */
  public Vector iGetSubElements(int arrayIndex) {
  	// Returns the sub-elements of the structured array element at arrayIndex.
  	return _itemFormat.getSubElementsInVector(arrayIndex);
  }
    
    /**
     * @param i the index to hasInputError queried 
     * @return boolean indication of whether the item at the index has an input error.
     */
    public boolean iHasInputError(int i) {
        return _itemFormat.hasInputError(i);
    }

	/**
	 * @return true if the underlying EGL item at index has a label 
	 */
	public boolean iHasLabel(int index) throws Exception {
		return _itemFormat.hasLabel(index);
	}
    /**
     * Return true if any of the items have been modified. 
     * @return boolean whether any of the items have been modified
     */
    public boolean iIsAnyModified() {
        return _itemFormat.isAnyModified();
    }

    /**
     * Return true if item at <code>index</code> is displayable. 
     * @return boolean 
     *
     */
    public boolean iIsDisplayable(int index) throws Exception {
        return _itemFormat.isDisplayable(index);
    }
    
    /** 
     *  Return whether the underlying item format is empty
     *  @return boolean indicating whether the item is empty
     */
    public boolean iIsEmpty() {
    	return _itemFormat.isEmpty();
    }
/**
 * Returns whether the EGL Item at arrayIndex is selected.
 * @param arrayIndex as an int
 * @return boolean indicating whether the item is selected 
 */
	public boolean iIsSelected(int arrayIndex) {
		return _itemFormat.isSelected(arrayIndex);
	}

    /**
     * Set the dateTime format associated with this DataItemFormat.
     * @param f DateFormat
     */
    public void iSetDateTimeFormat(DateFormat f) {
        // Replaces the date-time format on the wrapped item format itself, not on a copy held by
        // this wrapper.
        _itemFormat.setDateTimeFormat(f);
     }
 
    /**
     * Set the error message at the specified index.
     * @param index the array index
     * @param errorMsg the error msg
     */
    public void iSetErrorMsg(int index, String errorMsg) {
        // The message is stored per index, so each array element keeps its own error text.
        _itemFormat.setErrorMsg(index, errorMsg);
    }
    
     /**
     * Trace the message string.
     * @param msg as a java String
     */
    public void iTrace(String msg) {
        _itemFormat.trace(msg);
    }
    
    /**
     * Trace the Throwable.
     * @param e the Throwable to trace
     */
    public void iTrace(Throwable e) {
        _itemFormat.trace(e);
    }
    
    /**
     * Is the field immediately submittable?
     * @return boolean
     */
    public boolean iIsSubmitField(){
        return _itemFormat.isSubmitField();
    }
    
    /**
     * Is the field a submit bypass field?
     * @return boolean
     */
    public boolean iIsSubmitBypassField(){
        return _itemFormat.isSubmitBypassField();
    }

}
