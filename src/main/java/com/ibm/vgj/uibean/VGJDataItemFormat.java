package com.ibm.vgj.uibean;

import com.ibm.hpt.gateway.GatewayException;
import com.ibm.vgj.wgs.VGJBigNumberException;
import com.ibm.vgj.wgs.VGJChaItem;
import com.ibm.vgj.wgs.VGJDataFormatException;
import com.ibm.vgj.wgs.VGJDataItem;
import com.ibm.vgj.wgs.VGJDbcs;
import com.ibm.vgj.wgs.VGJEditTable;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJEze;
import com.ibm.vgj.wgs.VGJInvalidIndexException;
import com.ibm.vgj.wgs.VGJItemAssignmentException;
import com.ibm.vgj.wgs.VGJNumericItem;
import com.ibm.vgj.wgs.VGJOverflowException;
import com.ibm.vgj.wgs.VGJResourceAccessException;
import com.ibm.vgj.wgs.VGJUiRecordItem;

import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * Holds display and edit settings for one data item of a UI record bean, with per-occurrence input
 * strings, modified flags, error messages and labels.
 */
public class VGJDataItemFormat {

	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";

	public static final String VERSION = "4.5 FP3";

	// default locale
	Locale _locale = Locale.getDefault();

	VGJDataItem _item = null;
	
	VGJNumericItem _occurrenceItem = null;
	
	VGJNumericItem _selectedIndexItem = null;

	boolean _isSelectedIndexItem = false;

	boolean _inputReq = false;

	String _inputRequiredMessageKey = null;

	boolean _fold = false;

	boolean _boolean = false;

	int _justify = JUSTIFY_NONE;
	public static final int JUSTIFY_NONE = 'N';
	public static final int JUSTIFY_LEFT = 'L';
	public static final int JUSTIFY_RIGHT = 'R';

	char _fillChar = 0x20;

	int _minInput = 0;

	String _minimumInputMessageKey = null;

	String _editRoutineName = null;

	String _editFunctionMessageKey = null;

	String _editTableName = null;

	String _editTableMessageKey = null;

	int _occurs = 1;

	String _helpKey = null;

	String _helpText = null;

	String _nlsHelpText = null;

	VGJUIRecordBean _bean = null;

	// UI TYPES
	public static final int UITYPE_NONE = 0;
	public static final int UITYPE_INPUT = 1;
	public static final int UITYPE_OUTPUT = 2;
	public static final int UITYPE_SUBMIT = 4;
	public static final int UITYPE_SUBMITBYPASS = 8;
	public static final int UITYPE_LINK = 16;
	public static final int UITYPE_FORM = 32;
	public static final int UITYPE_HIDDEN = 64;

	int _uiType = UITYPE_NONE;

	String _dataTypeMessageKey = null;

	// These arrays MUST be intialized to _occurs-sized arrays -
	String[] _errorMsg = null; // The error message() from a previous INPUT must be held when it prompts form

	// is the data modified ?
	boolean[] _isModified = null;

	// this is where the input is held. Since it may need to be saved from
	// request to form, and also can be passed to an input, it must be
	// accessible to their various post requests.

	String[] _inputString = null;

	String _labelKey[] = null;

	String _labelText[] = null;

	String _nlsLabelText[] = null;

	boolean _isCheckedAlready = false;

	boolean _useOneLabel = false;

	//-----------------------------------------------------------------------
	public VGJDataItemFormat(VGJDataItem item) {
		super();
		_item = item;

	}

	//-----------------------------------------------------------------------
	public VGJDataItemFormat(VGJDataItem item, Locale locale) {
		this(item);
		_locale = locale;
	}

	//-----------------------------------------------------------------------
	/*
	 * Check if value is boolean - if so, the input must be "Y" or "N".
	 */
	protected boolean booleanCheck(int i) throws VGJInvalidInputException {
		if (isBooleanField()) {
			if (getInputString(i) != null)
				if ((!getInputString(i).trim().toUpperCase().equals("Y")) && (!getInputString(i).trim().toUpperCase().equals("N"))) {
					// Messages name the occurrence 1-based, so occurrence 0 is reported as [1].
					Object[] args = { getItem().getName() + "[" + (i + 1) + "]" };
					throw new VGJInvalidInputException(getItem(), "VGJ0510E", args);
				}
		}

		return true;
	}

	//-----------------------------------------------------------------------
	protected void checkIndex(int i) throws VGJException {
		getItem().checkIndex(i);
	}

	//-----------------------------------------------------------------------
	private static boolean CheckNum(char[] c, int len) {
		for (int i = 0; i < len; i++) {
			if ((c[i] < '0') || (c[i] > '9'))
				return false;
		}
		return true;
	}

	//-----------------------------------------------------------------------
	protected void clearAllInputErrors() {
		for (int i = 0; i < _occurs; i++) {
			setErrorMsg(i, null);
		}
	}

	//-----------------------------------------------------------------------
	protected void clearAllInputStrings() {
		for (int i = 0; i < _occurs; i++) {
			setInputString(i, null);
		}
	}

	//-----------------------------------------------------------------------
	protected void clearAllModifiedFlags() {
		for (int i = 0; i < _occurs; i++) {
			setModified(i, false);
		}
	}

	//-----------------------------------------------------------------------
	protected void clearAllSelectedFlags() {
		for (int i = 0; i < _occurs; i++) {
			setSelected(i, false);
		}
	}

	//-----------------------------------------------------------------------
	//
	// PROCESSING MODIFIED ITEMS
	//
	protected boolean doModifiedEdits(int i) throws VGJInvalidInputException, VGJOverflowException, VGJInvalidIndexException, VGJException {
		// clear any previous error
		_errorMsg[i] = null;

		// All edits
		if (doUnmodifiedEdits(i) == false)
			return false;

		// save to data item (do range edits, set item, etc)
		return parseInput(i);

	}

	//-----------------------------------------------------------------------
	//
	// PROCESSING UNMODIFIED ITEMS
	//
	protected boolean doUnmodifiedEdits(int i) throws VGJInvalidInputException, VGJException {
		// Unmodified occurrences only fail when input is required and empty; every other case
		// passes.
		if (_inputReq && inputIsEmpty(i)) {
			if (getInputRequiredMessageKey() != null) {
				throw new VGJInvalidInputException(getBean().getUserMessage(getInputRequiredMessageKey(), null));
			} else {
				Object[] args = { getItem().getName() + "[" + (i + 1) + "]" };
				throw new VGJInvalidInputException(_item, "VGJ0500E", args);
			}

		} else {
			return true; // done with edits
		}
	}

	//-----------------------------------------------------------------------
	protected String foldInput(int i) throws VGJInvalidInputException {
		if (getInputString(i) != null)
			if (getFolding() == true) {

				return trim(getInputString(i)).toUpperCase();
			} else {
				return trim(getInputString(i));
			}
		else
			return (new String());
	}

	//-----------------------------------------------------------------------
	//
	// getFormattedText() Utility functions
	//

	/**
	 * Returns the trimmed data of occurrence i.
	 * @param i int
	 * @return java.lang.String
	 */
	protected String formatData(int i) throws VGJException, GatewayException {
		return (trim(_item.toString(i)));
	}

	//-----------------------------------------------------------------------
	protected VGJUIRecordBean getBean() {
		return _bean;
	}

	//-----------------------------------------------------------------------
	private boolean getBoolean() {
		return (_boolean);
	}

	//-----------------------------------------------------------------------
	protected String getDataTypeMessageKey() {
		return (_dataTypeMessageKey);
	}

	//-----------------------------------------------------------------------
	protected String getEditFunctionMessageKey() {
		return (_editFunctionMessageKey);
	}

	//-----------------------------------------------------------------------
	protected String getEditRoutine() {
		return (_editRoutineName);
	}

	//-----------------------------------------------------------------------
	protected String getEditTableMessageKey() {
		return (_editTableMessageKey);
	}

	//-----------------------------------------------------------------------
	protected String getEditTableName() {
		return (_editTableName);
	}

	//-----------------------------------------------------------------------
	protected Enumeration getEditTableValues() {
		Vector vect = new Vector();
		VGJDataItem vgjitem;
		if (getEditTableName() == null)
			return vect.elements();
		VGJEditTable table = getBean().getEditTable(getEditTableName());
		if (table == null) {
			return vect.elements();
		}
		// Only tables of type 1 supply list values; other types give an empty enumeration.
		if (table.getTableType() != 1)
			return vect.elements();
		vgjitem = table.getFirstValidationColumn();
		int occurs = 0;
		// If the column count cannot be read the count stays 0 and the enumeration is empty.
		try {
			occurs = vgjitem.getOccurs();
		} catch (VGJException e) {
			trace("Exception loading Table, " + getEditTableName() + ", " + e.toString());
		}
		for (int i = 0; i < occurs; i++) {
			try {
				vect.addElement(vgjitem.toString(i));
			} catch (VGJException ve) {
				// A value that cannot be read is kept as an empty string so positions still line
				// up with the table rows.
				vect.addElement(new String());
			}
		}
		return vect.elements();

	}

	//-----------------------------------------------------------------------
	/**
	 * Returns the errorMsg.
	 * @return String
	 */
	protected String getErrorMsg() {
		return getErrorMsg(0);
	}

	//-----------------------------------------------------------------------
	/**
	 * Returns the errorMsg.
	 * @return String
	 */
	protected String getErrorMsg(int i) {
		if (_errorMsg[i] == null) {
			return "";
		} else {
			return _errorMsg[i];
		}
	}

	//-----------------------------------------------------------------------
	protected char getFill() {
		return (_fillChar);
	}

	//-----------------------------------------------------------------------
	protected boolean getFolding() {
		return (_fold);
	}

	//-----------------------------------------------------------------------
	/**
	 * Get the formatted text.
	 * @return java.lang.String
	 */

	public String getFormattedText() throws VGJException, GatewayException {
		return getFormattedText(0);
	}
	//-----------------------------------------------------------------------
	/**
	 * Get the formatted text.
	 * @return java.lang.String
	 */

	public String getFormattedText(int i) throws VGJException, GatewayException {
		String formattedText; // the resulting string

		// While an occurrence has an error the user's rejected text is shown again instead of the
		// item value; the error state of occurrence i itself is checked.
		if (hasInputError(i) && (getInputString(i) != null)) {
			//If there is a previous INPUT error
			//then reset the input back to the Input String
			return getInputString(i);
		}

		formattedText = formatData(i);
		formattedText = pad(formattedText);
		// The displayed text is saved as the input string so a later setInputText can tell whether
		// the user changed it.
		setInputString(i, formattedText);
		return formattedText;

	}

	public String[] getFormattedTextArray() throws VGJException, GatewayException {
		String[] result = new String[getOccurs()];
		for (int i = 0; i < result.length; i++) {
			result[i] = getFormattedText(i);
		}
		return result;
	}

	public Object getFormattedTextTable() throws VGJException, GatewayException {
		return getFormattedTextTable(0);
	}
	
	public Object getFormattedTextTable(int subElementIndex) throws VGJException, GatewayException {
		return _bean.getFormattedTextTableFor(this, subElementIndex);
	}

	//-----------------------------------------------------------------------
	/**  isLinkField() must be true here...
	*/
	public String getGatewayURL() throws VGJException, GatewayException {
		return getBean().getGatewayURL();
	}

	//-----------------------------------------------------------------------
	/**  isLinkField() must be true here...
	*/
	public String getGatewayURL(int i) throws VGJException, GatewayException {
		return getGatewayURL();
	}

	//-----------------------------------------------------------------------
	/**
	 * Get the Help Text.
	 * @return java.lang.String
	 */

	public String getHelpText() {
		// Keyed help text takes precedence over plain help text; with neither, an empty string is
		// returned.
		if ((_nlsHelpText == null) && (_helpKey != null)) {

			// The resource lookup result is cached; a key that resolves to null is looked up again
			// on every call.
			_nlsHelpText = _bean.getResourceString(_helpKey);
		}
		if (_nlsHelpText != null) {
			return _nlsHelpText;
		}
		if (_helpText != null) {
			return _helpText;
		}
		return (new String());
	}

	//-----------------------------------------------------------------------
	/**
	 * Get the Input Error Message Key.
	 * @return java.lang.String
	 */

	public String getInputRequiredMessageKey() {
		return _inputRequiredMessageKey;
	}

	//-----------------------------------------------------------------------
	/*
	 * Returns the input string of the first occurrence.
	 */
	String getInputString() {
		return _inputString[0];
	}
	//-----------------------------------------------------------------------
	/**
	 * @return java.lang.String retrieves a single _inputString for 'i'
	 */
	String getInputString(int i) {
		return _inputString[i];
	}

	//-----------------------------------------------------------------------
	// INTER BEAN COMMUNICATION METHODS
	/**
	 * This function is a public access function for the DataItem member
	 * variable.
	 */
	public VGJDataItem getItem() {
		return _item;
	}

	//-----------------------------------------------------------------------
	/**
	 * Returns the justify.
	 * @return int
	 */
	public int getJustify() {
		return _justify;
	}

	//-----------------------------------------------------------------------
	public String getLabel() throws VGJException, GatewayException {
		return getLabel(0);
	}
	
	//-----------------------------------------------------------------------
	/**
	 * Get the Label.
	 * @return java.lang.String
	 */

	public String getLabel(int i) throws VGJException, GatewayException {

		interrogateLabels(); // determine if one label overrides all

		// With a single shared label every occurrence returns the label of occurrence 0.
		if (_useOneLabel && (i != 0)) {
			return getLabel(0);
		} else {

			// get a resource-based label from the keyed resource
			if ((_nlsLabelText[i] == null) && (_labelKey[i] != null)) {
				_nlsLabelText[i] = _bean.getResourceString(_labelKey[i]);
			}

			if (_nlsLabelText[i] != null) {
				return _nlsLabelText[i];
			}

			// get a text-based label 
			if (_labelText[i] != null) {
				return _labelText[i];
			}

			// if its a push button or hyperlink, the "label" is also the 'value'
			if (isSubmitField() || isSubmitBypassField() || isLinkField()) {
				return getFormattedText(i);
			}

			return (new String());
		}
	}

	//-----------------------------------------------------------------------
	/**
	 * Returns the locale.
	 * @return Locale
	 */
	public Locale getLocale() {
		return getBean().getLocale();
	}

	//-----------------------------------------------------------------------
	public String getMinimumInputMessageKey() {
		return _minimumInputMessageKey;
	}

	//-----------------------------------------------------------------------
	public int getMinInput() {
		return (_minInput);
	}

	//-----------------------------------------------------------------------
	/**
	 * Returns the name of the data item.
	 * @return java.lang.String
	 */
	protected String getName() throws VGJException {
		return getItem().getName();

	}

	public VGJNumericItem getOccurrenceItem() {
		return _occurrenceItem;
	}
	//-----------------------------------------------------------------------
	/**
	 * Returns the occurs.
	 * If _occurrenceItem is not null, returns the number of occurrences of _occurrenceItem otherwise, the number of occurrences of this element
	 * @return int
	 */
	public int getOccurs() {
		// The occurrence item, when set, overrides the configured count; a read failure falls back
		// to _occurs. The arrays are sized by _occurs, so a larger count from the item would index
		// past them.
		if (getOccurrenceItem() != null) {
			try {
				return getOccurrenceItem().intValue(0);
			} catch (VGJDataFormatException e) {
			} catch (VGJInvalidIndexException e) {
			} catch (VGJResourceAccessException e) {
			}
		}
		return _occurs;
	}

	//-----------------------------------------------------------------------
	public String getRangeEditMessageKey() {
		return (null);
	}

	/**
	 * Return the VGJDataItem as a VGJUiRecordItem.
	 */
	public VGJUiRecordItem getRecordItem() {
		return (VGJUiRecordItem) _item;
	}

	/**
	 *   Return the Gateway URL
	 */
	public String getSecureGatewayURL() throws VGJException, GatewayException {
		return getBean().getGatewayURL();
	}

	/**
	 *   Return the Gateway URL
	 */
	public String getSecureGatewayURL(int i) throws VGJException, GatewayException {
		return getSecureGatewayURL();
	}

	public VGJNumericItem getSelectedIndexItem() {
		return _selectedIndexItem;
	}

	public Vector getSubElements(int i) {
		return _bean.getSubElements(this, i);
	}

	//-----------------------------------------------------------------------
	/**
	 * Return the _uiType value (UITYPE...).
	 */
	public int getUIType() {
		return _uiType;
	}

	//-----------------------------------------------------------------------
	/**
	 * Determine if an Error is associated with this object
	 * (used by the form .jsp to determine if the 'value' is
	 * a 'preserved' value or should come from the data item)
	 */
	public boolean hasInputError() {
		return hasInputError(0);
	}
	//-----------------------------------------------------------------------
	/**
	 * Determine if an Error is associated with this object
	 * (used by the form .jsp to determine if the 'value' is
	 * a 'preserved' value or should come from the data item)
	 */
	public boolean hasInputError(int i) {
		if (_errorMsg[i] != null) {
			return true;
		} else {
			return false;
		}
	}

	//-----------------------------------------------------------------------
	public boolean hasLabel() throws VGJException, GatewayException {
		return hasLabel(0);
	}
	//-----------------------------------------------------------------------
	/**
	 *  If there is a label, return true.
	 */
	public boolean hasLabel(int i) throws VGJException, GatewayException {
		String s;
		s = getLabel(i);
		if ((s == null) || (s.length() == 0)) {
			return false;
		} else {
			return true;
		}
	}

	public boolean hasValue(int i) throws VGJException, GatewayException {
		String s;
		s = getFormattedText(i);
		if ((s == null) || (s.length() == 0)) {
			return false;
		} else {
			return true;
		}
	}

	//-----------------------------------------------------------------------
	/*
	 * Initialize the arrays to <occurs> size.
	 */
	public void initializeInputs(int occurs) {

		_occurs = occurs;
		_inputString = new String[occurs];
		_isModified = new boolean[occurs];
		_errorMsg = new String[occurs];
		_labelKey = new String[occurs];
		_labelText = new String[occurs];
		_nlsLabelText = new String[occurs];

	}

	//-----------------------------------------------------------------------
	boolean inputIsEmpty() {
		return inputIsEmpty(0);
	}
	//-----------------------------------------------------------------------
	boolean inputIsEmpty(int i) {

		if ((getInputString(i) == null) || (getInputString(i)).trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	private String[] inputToBoolean(String[] text) {
		int i = 0;
		int keepcount = 0;
		if (isBooleanField()) {
			String[] inval = new String[_occurs];
			// The input string is set from the current item value here, not from the submitted
			// text; the submitted state is only returned in inval.
			for (i = 0; (i < text.length) && (i < _occurs); i++) {
				if (isBooleanSelected(i)) {
					setInputString(i, on());
				} else {
					setInputString(i, off());
				}
				//Get only the boolean values (either on() or off())
				inval[i] = ((text[i] == null) || (text[i].equals(off()))) ? off() : on();
			}
			for (; i < _occurs; i++) {
				if (isBooleanSelected(i)) {
					setInputString(i, on());
				} else {
					setInputString(i, off());
				}
				inval[i] = off();
			}
			return inval;
		} else if (isSelectedIndexItem()) {
			String[] inval = new String[_occurs];
			for (i = 0; (i < text.length) && (i < _occurs); i++) {
				setInputString(i, text[i]);

				// Selected-index entries keep the submitted text, with null replaced by off().
				inval[i] = ((text[i] == null) ? off() : text[i]);
			}
			//fill in unselected ones
			for (; i < _occurs; i++) {
				setInputString(i, off());
				inval[i] = off();
			}
			return inval;
		} else {
			return text;
		}
	}

	/**
	 * Runs only once per instance, so labels set after the first getLabel call do not change the
	 * one-label decision.
	 */
	private void interrogateLabels() {
		// labels are examined only once
		if (_isCheckedAlready)
			return;
		_isCheckedAlready = true;
		int nullCount = 0;
		int okCount = 0;
		for (int i = 0; i < _occurs; i++) {
			if (_labelText[i] != null) {
				nullCount++;
			}
			if (_labelKey[i] != null) {
				okCount++;
			}
		}

		// One shared label is used only when exactly one occurrence has label text and it is
		// occurrence 0; label keys are counted but do not take part in this decision.
		if ((nullCount == 1) && (_labelText[0] != null)) {
			// if only 1 set, then use just that one
			_useOneLabel = true;
		} else {
			_useOneLabel = false;
		}
	}
	//-----------------------------------------------------------------------
	/**
	 * Determine if any occurrence of the data item is modified.
	 * @return boolean - true if an occurrence is modified.
	 */
	public boolean isAnyModified() {
		for (int i = 0; i < getOccurs(); i++) {
			if (isModified(i)) {
				return true;
			}
		}
		return false;
	}

	//-----------------------------------------------------------------------
	/**
	 * Determine if the data item is a check box.
	 * @return boolean - true if the item is a check box.
	 */

	public boolean isBooleanField() {
		return _boolean;
	}

	//-----------------------------------------------------------------------
	/**
	 * If the field is a boolean field, determine if the item is selected.
	 * @return boolean - true if the input value is selected.
	 */

	public boolean isBooleanSelected(int i) {
		try {
			// Any failure, including an item that is not a character item, reads as not selected.
			if (((VGJChaItem) getItem()).toString(i).trim().equals(on())) {
				return (true);
			} else {
				return (false);
			}
		} catch (Throwable e) {
			return false;
		}
	}

	//-----------------------------------------------------------------------
	/**
	 * Using INPUT/OUTPUT/FORM/LINK/SUBMIT flags and contents/label
	 * determine if item should be displayed
	 *
	 * @return true to use this element, false if it should NOT be displayed
	 */
	public boolean isDisplayable(int i) throws VGJException, GatewayException {
		// submit buttons are displayed only if they have a value

		if ((isSubmitField() || isSubmitBypassField())) {
			return hasValue(i);

		} else
			if (isLinkField()) {
				//display ONLY if it has a value, or a label
				if (hasLabel(i) == true || hasValue(i)) {

					return true;
				} else {
					return false;
				}

			} else {
				return !isHiddenField();
			}
	}

	//-----------------------------------------------------------------------
	public boolean isEmpty() {
		VGJNumericItem occurItem = getOccurrenceItem();
		if (occurItem != null) {
			int occurs = 0;
			try {
				occurs = occurItem.intValue(0);
			} catch (VGJDataFormatException ex) {
			} catch (VGJInvalidIndexException ex) {
			} catch (VGJResourceAccessException ex) {
			}
			// A failed read of the occurrence item leaves the count at 0, which reports the item
			// as empty.
			if (occurs == 0) {
				return true;
			}
		}
		return false;
	}

	//	-----------------------------------------------------------------------
	/**
	 * Determines if the data item is a FORM field.
	 * @return boolean - true if it is a form field.
	 */

	public boolean isFormField() {
		if ((_uiType & UITYPE_FORM) != 0) {
			return true;
		} else {
			return false;
		}
	}

	//	-----------------------------------------------------------------------
	/**
	 * Determines if the data item is a HIDDEN field.
	 * @return boolean - true if it is a hidden field.
	 */

	public boolean isHiddenField() {
		if ((_uiType & UITYPE_HIDDEN) != 0) {
			return true;
		} else {
			return false;
		}
	}

	//	-----------------------------------------------------------------------
	/**
	 * Determines if the data item is an INPUT field.
	 * @return boolean - true if it is an input field.
	 */

	public boolean isInputField() {
		if ((_uiType & UITYPE_INPUT) != 0) {
			return true;
		} else {
			return false;
		}
	}

	//	-----------------------------------------------------------------------
	/**
	 * Determines if the data item is an input REQUIRED.
	 * @return boolean - true if it is an input required field.
	 */

	public boolean isInputRequired() {
		return _inputReq;
	}

	//	-----------------------------------------------------------------------
	/**
	 * Determines if the data item is a LINK field.
	 * @return boolean - true if it is a link field.
	 */

	public boolean isLinkField() {
		if ((_uiType & UITYPE_LINK) != 0) {
			return true;
		} else {
			return false;
		}
	}

	//-----------------------------------------------------------------------
	public boolean isModified() {
		return isModified(0);
	}

	//-----------------------------------------------------------------------
	public boolean isModified(int i) {
		return _isModified[i];
	}

	//	-----------------------------------------------------------------------
	/**
	 * Determines if the data item is an 'NONE' field.
	 * @return boolean - true if it is a none field.
	 */

	public boolean isNoneField() {
		if (_uiType == UITYPE_NONE) {
			return true;
		} else {
			return false;
		}
	}

	//	-----------------------------------------------------------------------
	/**
	 * Determines if the data item is an OUTPUT field.
	 * @return boolean - true if it is an output field.
	 */

	public boolean isOutputField() {
		if ((_uiType & UITYPE_OUTPUT) != 0) {
			return true;
		} else {
			return false;
		}
	}

	//	-----------------------------------------------------------------------
	/**
	 * Determines if the data item is selected.
	 * @return boolean - true if it is selected.
	 */

	public boolean isSelected(int i) {

		if (isBooleanField()) {
			return isBooleanSelected(i);
		} else {
			VGJNumericItem indexItem = getSelectedIndexItem();
			if (indexItem != null) {
				try {
					int occurs = indexItem.getOccurs();
					for (int j = 0; j < occurs; j++) {
						// Selected-index values are 1-based, so occurrence i is selected when some
						// entry equals i + 1.
						if ((i + 1) == indexItem.intValue(j)) {
							return true;
						}
					}
				} catch (VGJDataFormatException e) {
				} catch (VGJInvalidIndexException e) {
				} catch (VGJResourceAccessException ex) {
				}
			}
			return false;
		}
	}

	public boolean isSelectedIndexItem() {
		return _isSelectedIndexItem;
	}

	//-------------------------------------------------------------------------
	/**
	 * Determine if the data item is a Submit Bypas Field.
	 * @return boolean
	 */
	public boolean isSubmitBypassField() {
		if ((_uiType & UITYPE_SUBMITBYPASS) != 0) {
			return true;
		} else {
			return false;
		}
	}

	//-------------------------------------------------------------------------
	/**
	 * Determine if the data item is a Submit Field.
	 * @return boolean
	 */
	public boolean isSubmitField() {
		if ((_uiType & UITYPE_SUBMIT) != 0) {
			return true;
		} else {
			return false;
		}
	}

	//-----------------------------------------------------------------------
	boolean minInputCheck(int i) throws VGJInvalidInputException, VGJException {

		// Input-required is checked before the minimum length, so an empty required field always
		// reports the required message.
		if (isInputRequired() && inputIsEmpty(i)) {
			if (getInputRequiredMessageKey() != null) {
				throw new VGJInvalidInputException(getBean().getUserMessage(getInputRequiredMessageKey(), null));
			} else {
				Object[] args = { getItem().getName() + "[" + (i + 1) + "]" };
				throw new VGJInvalidInputException(_item, "VGJ0500E", args);
			}

		} else
			if ((getMinInput() != 0) && ((getInputString(i) == null) || ((getInputString(i)).trim().length() < getMinInput()))) {
				if (getMinimumInputMessageKey() != null) {
					throw new VGJInvalidInputException(getBean().getUserMessage(getMinimumInputMessageKey(), null));
				} else {
					Object[] args = { getItem().getName() + "[" + (i + 1) + "]", String.valueOf(getMinInput())};
					throw new VGJInvalidInputException(getItem(), "VGJ0505E", args);
				}
			} else {
				return true; // done with edits
		}
	}

	//-----------------------------------------------------------------------
	/**
	 * This method determines if the "modulus check" has been specified
	 * for this item, and if so, performs the edit.
	 */
	boolean modulusCheck(String inString, int index) throws VGJInvalidInputException, VGJException {
		// The last character is the check digit; all characters before it must be decimal digits.
		// Input of one character or less, or with a non-digit before the check digit, fails the
		// edit.
		String inputItem = inString.trim();

		// Only the EZEC10 and EZEC11 edit routines are checked here; any other routine name
		// passes.
		if ((getEditRoutine() != null) && (getEditRoutine().equals("EZEC10") || getEditRoutine().equals("EZEC11"))) {
			char checkDigit;
			char calcDigit;
			boolean validated = false;
			if (inputItem.length() > 1) {
				if ((CheckNum(inputItem.toCharArray(), inputItem.length() - 1))) {
					checkDigit = inputItem.charAt(inputItem.length() - 1);

					if (getEditRoutine().equals("EZEC10")) {
						calcDigit = VGJEze.mod10CheckDigit(inputItem.toCharArray(), inputItem.length() - 1);
					} else {
						calcDigit = VGJEze.mod11CheckDigit(inputItem.toCharArray(), inputItem.length() - 1);
					}

					if (calcDigit == checkDigit) {
						validated = true;
					}

				}
			}
			// A message key, when set, replaces the default VGJ0507E message.
			if (!validated) {
				if (getEditFunctionMessageKey() != null) {
					throw new VGJInvalidInputException(getBean().getUserMessage(getEditFunctionMessageKey(), null));
				}
				Object[] args = { getItem().getName() + "[" + (index + 1) + "]" };
				throw new VGJInvalidInputException(getItem(), "VGJ0507E", args);
			}
		}
		return true;
	}

	//-----------------------------------------------------------------------
	protected String off() {
		// off() is a single space and on() is "Y", matching the Y/N check stored in character
		// items.
		return (" ");		
	}

	//-----------------------------------------------------------------------
	protected String on() {
		return ("Y");
		
	}

	//-----------------------------------------------------------------------
	//
	// getFormattedText() Utility functions
	//
	/**
	 * Pads the text with the fill character to the item length.
	 * @param formattedText java.lang.String
	 * @return java.lang.String
	 */
	protected String pad(String formattedText) {
		// With the default space fill no padding is done at all, so the returned text keeps
		// whatever length formatData produced.
		if (getFill() == ' ') {
			return formattedText;
		}
		StringBuffer filler = new StringBuffer();
		for (int i = 0; i < getItem().getLength(); i++) {
			filler = filler.append(getFill());
		}
		// The filler is as long as the item, so appending it and cutting back to the item length
		// always yields exactly getLength() characters; text longer than the item is cut off as
		// well. A space fill returns the text unchanged, unpadded.
		return (formattedText + filler.toString()).substring(0, getItem().getLength());
	}

	//-----------------------------------------------------------------------
	boolean parseInput(int i) throws VGJInvalidInputException, VGJOverflowException, VGJInvalidIndexException, VGJItemAssignmentException, VGJException {
		//Perform other edits

		String inputItem = performEdits(i); // only needs to be done here

		// tableEdits throws on a failed lookup, so the value reaches the item only when every edit
		// passed.
		tableEdits(inputItem, i);

		((VGJUiRecordItem) getItem()).setInputValue(i, inputItem);

		return true;

	}

	//-----------------------------------------------------------------------
	String performEdits(int i) throws VGJInvalidInputException, VGJException {
		// minInputCheck throws on failure, so the return value is not needed; an empty but not
		// required input with a zero minimum passes.
		minInputCheck(i);

		String inString = null;
		if (getInputString(i) != null) {
			inString = trim(getInputString(i));
		} else {
			inString = new String();
		}

		return inString;

	}

	//-----------------------------------------------------------------------
	/**
	 * This method processes (simple and other edits) inputs.
	 *
	 * Modified inputs get all edits and are saved to the data item;
	 * unmodified inputs only get the input-required check.
	 * Edit errors are kept as the error message of the occurrence.
	 */
	boolean processInput() throws VGJException {
		// Each occurrence is edited independently; a failure is stored as that occurrence's error
		// and the loop goes on with the next one, so the method always returns true.
		for (int index = 0; index < getOccurs(); index++) {
			try {
				if (isModified(index)) {
					doModifiedEdits(index);
				} else {
					doUnmodifiedEdits(index);
				}

			} catch (VGJInvalidInputException e) {

				trace("Error message for " + getItem().getName() + "[" + index + "]:" + e.getMessage());
				// Set the preserved error message.
				_errorMsg[index] = e.getMessage();

			} catch (VGJOverflowException e) {

				trace("Error message for " + getItem().getName() + "[" + index + "]:" + e.getMessage());
				_errorMsg[index] = e.getMessage();

			} catch (VGJInvalidIndexException e) {

				trace("Error message for " + getItem().getName() + "[" + index + "]:" + e.getMessage());
				_errorMsg[index] = e.getMessage();

			} catch (VGJItemAssignmentException e) {

				trace("Error message for " + getItem().getName() + "[" + index + "]:" + e.getMessage());
				_errorMsg[index] = e.getMessage();
			}
		}

		return true;
	}

	//-----------------------------------------------------------------------
	public void setBean(VGJUIRecordBean bean) {
		_bean = bean;
	}

	//-----------------------------------------------------------------------
	public void setBoolean(boolean isBoolean) {
		_boolean = isBoolean;
	}

	//-----------------------------------------------------------------------
	public void setDataTypeMessageKey(String key) {
		_dataTypeMessageKey = key;
	}

	/**
	 * This method may be overriden by the subclasses to provide a user
	 * formatted text.
	 */
	void setDateTimeFormat(DateFormat dater) {

	}

	//-----------------------------------------------------------------------
	public void setEditFunctionMessageKey(String key) {
		_editFunctionMessageKey = key;
	}

	//-----------------------------------------------------------------------
	/**
	 * Sets the editRoutine.
	 * @param editRoutine The editRoutine to set
	 */
	public void setEditRoutine(String editRoutine) {
		_editRoutineName = editRoutine;
	}

	//-----------------------------------------------------------------------
	public void setEditTableMessageKey(String key) {
		_editTableMessageKey = key;
	}

	//-----------------------------------------------------------------------
	/**
	 * Sets the editTable.
	 */
	public void setEditTableName(String editTable) {
		_editTableName = editTable;
	}

	//-----------------------------------------------------------------------
	/**
	 * Sets the errorMsg.
	 * @param message The errorMsg to set
	 */
	public void setErrorMsg(int i, String message) {
		_errorMsg[i] = message;
	}

	//-----------------------------------------------------------------------
	/**
	 * Sets the errorMsg.
	 * @param message The errorMsg to set
	 */
	public void setErrorMsg(String message) {
		setErrorMsg(0, message);
	}

	//-----------------------------------------------------------------------
	public void setFill(int fill) {
		_fillChar = (char) fill;
	}

	//-----------------------------------------------------------------------
	public void setFolding(boolean fold) {
		_fold = fold;
	}

	//	-----------------------------------------------------------------------
	/**
	 * Sets the Help Text.
	 * @param helpText The help text.
	 */
	public void setHelpText(String helpText) {

		_helpText = helpText;

	}

	//	-----------------------------------------------------------------------
	/**
	 * Sets the Help Text key.
	 * @param key The key to be set for getting keyed help text.
	 */
	public void setHelpTextKey(String key) {

		_helpKey = key;

	}

	//	-----------------------------------------------------------------------
	/**
	 * Defines whether the data entry is required.
	 * @param inputRequired boolean - true if data is required for field
	 */
	public void setInputRequired(boolean inputRequired) {
		_inputReq = inputRequired;
	}

	//	-----------------------------------------------------------------------
	/**
	 * Defines the key used to get a message to present if an input REQUIRED Error occurs.
	 * @param String - MesaageKey
	 */
	public void setInputRequiredMessageKey(String inputRequiredMessageKey) {
		_inputRequiredMessageKey = inputRequiredMessageKey;
	}

	//	-----------------------------------------------------------------------
	/*
	 * Sets the input data in _inputString[i].
	 */

	void setInputString(int i, String inString) {
		_inputString[i] = inString;
	}

	//	-----------------------------------------------------------------------
	/*
	 * Sets the input data in _inputString[0].
	 */
	void setInputString(String inString) {
		setInputString(0, inString);
	}

	//-----------------------------------------------------------------------
	public void setInputText(int i, String inString) throws VGJException, GatewayException {
		//Check if the input is a Submit Field
		//If it is, then check if the value set for the button/link 
		//is same as a label; if yes, submit the trimmed item value
		//else submit the input string itself
		if (isSubmitField() || isSubmitBypassField()) {
			// A submitted button value is matched against each occurrence label; on the first
			// non-empty match the trimmed item value of that occurrence is submitted instead of
			// the label text.
			int index = 0;
			for (; index < getOccurs(); index++) {
				if (getLabel(index).length() > 0 && inString.equals(getLabel(index))) {
					String submitVal;
					try {
						submitVal = trim(getItem().toString(index));
					} catch (Exception e) {
						submitVal = new String();
					}

					_bean.setSubmitValue(submitVal);
					break;
				}
			}
			// No label matched, so the raw submitted string is used as the submit value.
			if (index >= getOccurs()) {
				_bean.setSubmitValue(inString);

			}
			// Every submit press resets the bypass flag, so a plain submit clears a bypass set by
			// an earlier request.
			if (isSubmitBypassField()) {
				// field is a submitbypass field, set the "bypass" flag in the bean.
				getBean().setBypassEdits(true);
			} else {
				getBean().setBypassEdits(false);
			}

		} else {
			// else the field is a regular input, check if the string has changed
			// and also, if the input has changed, set modified to true
			String oldValue = _inputString[i];

			// An occurrence stays modified once marked, and is forced modified while it holds an
			// input error or the item is a selected-index list, so these are always re-edited;
			// otherwise a change is judged by comparing trimmed old and new text.
			if (isModified(i) || hasInputError(i) || isSelectedIndexItem() || ((oldValue == null) && (inString != null)) || ((inString != null) && (!(trim(inString).equals(trim(oldValue)))))) {
				setModified(i, true);
			} else {
				setModified(i, false);
			}

			// Null input is stored as null; any other input is stored trimmed.
			setInputString(i, (inString != null) ? trim(inString) : inString);
		}

	}

	//-----------------------------------------------------------------------
	/**
	 * Sets the input text of the first occurrence.
	 */
	public void setInputText(String inString) throws VGJException, GatewayException {
		setInputText(0, inString);
	}

	//-----------------------------------------------------------------------
	public void setInputTextArray(String[] inText) throws VGJException, GatewayException {
		// Boolean and selected-index fields are rebuilt to an array of _occurs entries, so
		// unchecked or unselected occurrences that the browser did not send still get an off
		// value.
		inText = inputToBoolean(inText); // if the field is boolean, convert 
		// if more strings than values sent, ignore last ones.
		int count = getOccurs();
		// When fewer strings arrive than there are occurrences, only the sent ones are set; extra
		// strings beyond getOccurs are ignored.
		if (count > inText.length) {
			count = inText.length;
		}
		// for every occurrence to be set...
		for (int i = 0; i < count; i++) {
			setInputText(i, inText[i]);
		}
	}

	//-----------------------------------------------------------------------
	/**
	 * Sets the justify.
	 * @param justify The justify to set
	 */
	public void setJustify(int justify) {
		_justify = justify;
	}

	//	-----------------------------------------------------------------------
	/**
	 * Sets the Label Text.
	 * @param labelText The label texts.
	 */
	public void setLabel(String[] labelText) {

		for (int i = 0; i < labelText.length; i++) {
			setLabel(labelText[i], i);
		}
	}

	//	-----------------------------------------------------------------------
	/**
	 * Sets the Label Text.
	 * @param labelText The label text.
	 */
	public void setLabel(String labelText) {

		setLabel(labelText, 0);
	}

	//	-----------------------------------------------------------------------
	/**
	 * Sets the Label Text.
	 * @param labelText The label text.
	 */
	public void setLabel(String labelText, int i) {

		// Labels past the configured occurrence count are ignored instead of failing.
		if (i >= _labelText.length) {
			// ignore extra labels.
			return;
		} else {
			_labelText[i] = labelText;
		}
	}

	//-----------------------------------------------------------------------
	public void setLabelKey(String[] keyList) {
		for (int i = 0; i < keyList.length; i++) {
			setLabelKey(keyList[i], i);
		}
	}

	//	-----------------------------------------------------------------------
	/**
	 * Sets the Label Key.
	 * @param key The key to be set for getting keyed label.
	 */
	public void setLabelKey(String key) {

		setLabelKey(key, 0);
	}

	//	-----------------------------------------------------------------------
	/**
	 * Sets the Label Key.
	 * @param key The key to be set for getting keyed label.
	 */
	public void setLabelKey(String key, int i) {

		if (i >= _labelKey.length) {
			// ignore extra labels.
			return;
		} else {
			_labelKey[i] = key;
		}

	}

	//	-----------------------------------------------------------------------
	/**
	 * Defines the key used to get a message to present if a minimum input number
	 *  Required Error occurs.
	 * @param String - MesaageKey
	 */
	public void setMinimumInputMessageKey(String minimumInputMessageKey) {
		_minimumInputMessageKey = minimumInputMessageKey;
	}

	//	-----------------------------------------------------------------------
	public void setMinInput(int min) {
		_minInput = min;
	}

	//-----------------------------------------------------------------------
	public void setModified(int i, boolean status) {
		// The flag is kept both here and on the record item, so the two stay in step.
		_isModified[i] = status;
		((VGJUiRecordItem) _item).setModified(i, status);
	}

	//-----------------------------------------------------------------------
	public void setModified(boolean status) {
		setModified(0, status);
	}

	//-----------------------------------------------------------------------
	public void setOccurrenceItem(VGJNumericItem item) {
		_occurrenceItem = item;
	}

	//-----------------------------------------------------------------------
	public void setRangeEditMessageKey(String rangeEditMessageKey) {
	}

	//-----------------------------------------------------------------------
	public void setSelected(int i, boolean isSelected) {
		(((VGJUiRecordItem) _item)).setSelected(i, isSelected);
	}

	//-----------------------------------------------------------------------
	public void setSelected(boolean isSelected) {
		setSelected(0, isSelected);
	}

	//-----------------------------------------------------------------------
	public void setSelectedIndexItem(VGJNumericItem item) {
		_selectedIndexItem = item;
	}

	public void setSelectedIndexItem(boolean is) {
		_isSelectedIndexItem = is;
	}

	public void setUIType(int uiType) {
		_uiType = uiType;
	}

	//-----------------------------------------------------------------------
	boolean tableEdits(String inString, int i) throws VGJInvalidInputException, VGJException {
				if (getEditTableName() != null) {
					VGJEditTable table = getBean().getEditTable(getEditTableName());
					// A named edit table that the bean cannot find is reported as an input error
					// naming the table and bean.
					if (table == null) {
						//throw a VGJInvalidInputException, error message -VGJ0511E
						Object[] args = { getEditTableName(), getBean().getName()};
						
						throw new VGJInvalidInputException(getItem(), "VGJ0511E", args);
					}

					// if the edit table has NOT been setup, perform initial setup
					try {
						// The table is loaded on first use only.
						if (table.isLoaded() == false) {
							table.setup();
						}

						// perform the field validation
						if (!validateValue(table, inString)) {
							if (getEditTableMessageKey() != null) {
								throw new VGJInvalidInputException(getBean().getUserMessage(getEditTableMessageKey(), null));
							}
							Object[] args = { getItem().getName() + "[" + (i + 1) + "]" };
							throw new VGJInvalidInputException(getItem(), "VGJ0506E", args);
						}
					} catch (Exception e) {
						trace(e);
						if (getEditTableMessageKey() != null) {
							throw new VGJInvalidInputException(getBean().getUserMessage(getEditTableMessageKey(), null));
						}
						Object[] args = { getItem().getName() + "[" + (i + 1) + "]" };
						throw new VGJInvalidInputException(getItem(), "VGJ0506E", args);
					}
				}

		return true;
	}

	//-----------------------------------------------------------------------
	protected void trace(String message) {
		getBean().trace(message);
	}

	//-----------------------------------------------------------------------
	/**
	 * Print a Throwable.
	 */
	protected void trace(Throwable e) {
		getBean().trace(e);
	}

	/**
	* Used to 'clean' the input data string prior to insertion into data item.
	*/
	protected String trim(String ts) {
		VGJDataItem item = getItem();
		int tlength, tstart, tlast;
		tstart = 0;
		tlength = ts.length();

		// Hidden fields keep their leading characters; only trailing ones are stripped.
		if (!isHiddenField()) {
			// Non-DBCS items strip every character up to 0x20, control characters included; DBCS
			// items strip only the ideographic space U+3000.
			if (!(item instanceof VGJDbcs)) { // strip off leading spaces
				while ((tstart < tlength) && ts.charAt(tstart) <= 0x20)
					tstart++;
			} else {
				while ((tstart < tlength) && ts.charAt(tstart) == 0x3000)
					tstart++;
			}
		}

		if (!(item instanceof VGJDbcs)) {
			tlast = tlength;
			while ((tstart < tlast) && ts.charAt(tlast - 1) <= 0x20) {
				tlast--;
			}
		} else {
			tlast = tlength;
			while ((tstart < tlast) && ts.charAt(tlast - 1) == 0x3000) {
				tlast--;
			}
		}

		// The string is copied only when something was actually stripped.
		if ((tstart > 0) || (tlast < ts.length()))
			ts = ts.substring(tstart, tlast);

		return ts;

	}
	//-----------------------------------------------------------------------
	boolean validateValue(VGJEditTable table, String inString) throws VGJException, VGJBigNumberException {
		return table.validateValue(inString);
	}
}
