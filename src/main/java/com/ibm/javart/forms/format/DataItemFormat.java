package com.ibm.javart.forms.format;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.javart.DataTable;
import com.ibm.javart.DateValue;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.debug.IRuntimeProgram;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.Compare;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.operations.NullableCompare;
import com.ibm.javart.operations.NullableSubstring;
import com.ibm.javart.operations.Subscript;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.LocalizedText;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;

import egl.ui.AlignKind;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;

public class DataItemFormat implements Serializable {

	//the EGL-format class of a DataItem
	private static final long serialVersionUID = 70L;
	//the program
	protected Program program;
	//length of this field as specified in EGL
	protected int fieldLength;
	// Is this TUI Screen or PUI Report
	protected boolean tui;
	//the storage of the DataItem.
	//If storage for the DataItem is a DynamicArray, the storage
	//is the DynamicArray itself.
	protected Storage storage;
	//an array of strings used with a DataItem for interaction with
	//the IODevice.  Input is assigned to inputValue and the content
	//of inputValue is copied to the storage.
	protected String[] inputString;
	//a copy of storage from which we get the input string into
	//storage variables
	protected Storage inputValue;
	//holds the error messages generated from basic, validation and table
	//editing of the inputString.
	protected String[] errorMsg;
	//Indicates whether data is modified or not when rendering screen.
	protected boolean[] modified;
	//the formatting values that the outside module can use to
	//validate when outputting data to console
	protected String dateFormat;
	protected String numericFormat;
	protected String timeFormat;
	protected String timestampFormat;
	protected boolean inputRequired;
	// Message to display if the input is required but blank.
	protected String inputRequiredMessage;
	// The key of the message in the message table to use if the input is
	// required but blank.
	protected String inputRequiredMessageKey;
	// The minimum amount of characters that a user must enter; -1 if not set.
	protected int minimumInput = -1;
	// Message to display when fewer than the minimum characters are entered
	protected String minimumInputMessage;
	// The key of the message in the message table for the minimum input check
	protected String minimumInputMessageKey;


	// The maximum amount of characters that a user may enter; -1 if not set.
	protected int maximumInput = -1;
	// Message to display when the input is longer than the maximum
	protected String maximumInputMessage;
	protected String maximumInputMessageKey;


	// The key of the message to display if the type of the input is incorrect
	protected String typeChkMsgKey;



	//each entry is either a single valid value or a low/high range
	protected Value[][] validValues;
	protected String validValuesMessage;
	protected String validValuesMessageKey;
	// The name of the check digit validator function (mod 10 or mod 11)
	private String validatorFunction;
	// Message meaning what went wrong
	private String validatorFunctionMsg;
	// Message table key of the message to be displayed.
	private String validatorFunctionMsgKey;
	// The name of the dataTable used for validation
	protected String validatorDataTable;
	// string literal for the message that will display when the ValidatorTable
	// validation fails
	protected String validatorDataTableMsg;
	// Message table key for the message to display if the dataTable validation fails
	protected String validatorDataTableMsgKey;
	protected boolean isBoolean;
	// boolean variable =true if the separator property exists on the field
	protected boolean separator;
	// The Boolean == currency property exists for the item.
	protected boolean currency;
	// the currency symbol; derived from the locale when not set
	protected String currencySymbol;
	// Number Item SIGN property
	protected int sign;
	protected boolean zeroFormat;
	protected boolean decimalDigit;
	//facility for Hex Digit verification
	protected boolean hexDigit;
	// the input must fill the whole field length
	protected boolean fill;
	// property to store the full information, if the data, as it is being
	// typed in is "full"
	protected boolean[] full;
	// the justification, as an AlignKind value
	protected int justify;
	protected boolean upperCase;
	protected boolean lowerCase;
	//the filler character
	protected char fillCharacter;
	protected String tuiFormName;




	//inner class
	private static class EGLDatePatternInfo {
		public EGLDatePatternInfo() {
			pattern = null;
		}

		public String pattern;
		public boolean isTimePattern;
		public boolean isCharItem;
		/**
		 * Gregorian with a 4-digit year until convertDatePattern finds otherwise.
		 */
		public boolean isGregorian = true;
		public boolean isShortYear = false;
	}

	//DataItemFormat constructor
	public DataItemFormat(Program program, Storage storage) {
		//get the program
		this.program = program;

		//get the storage
		this.storage = storage;

		//the input value is a copy of the storage
		try {
			inputValue = (Storage) storage.clone();
		} catch (CloneNotSupportedException ignore) {
		}
		//if the storage is a DynamicArray, create arrays according
		//to its size, otherwise arrays of one element
		int count = occurs();
		// The arrays are sized here from occurs(), and processInput grows them when a dynamic array
		// has gained elements since.
		errorMsg = new String[count];
		// required for input
		inputString = new String[count];
		modified = new boolean[count];
		full = new boolean[count];
	}
	public Program getProgram() {
		return program;
	}
	public int getFieldLength() {
		return fieldLength;
	}
	public void setFieldLength(int val) {
		fieldLength = val;
	}
	public boolean isTui() {
		return tui;
	}
	public void setTui(boolean val) {
		this.tui = val;
	}
	public Storage getStorage() {
		return storage;
	}
	// Returns the "storage" of an occurrence whether the
	// data is an array or not.
	public Value getStorage(int occurrence) throws JavartException {
		// Occurrences are zero-based here, while Subscript is one-based.
		if (storage instanceof Reference)
			return (Value) Subscript.run(
			program,
			((Reference) storage).valueObject(),
			occurrence + 1);
		else
			return (Value) storage;
	}
	public void setItem(Storage item) {
		storage = item;
	}
	public String getDateFormat() {
		return dateFormat;
	}
	public void setDateFormat(String val) {
		dateFormat = val;
	}
	public String getNumericFormat() {
		return numericFormat;
	}
	public void setNumericFormat(String val) {
		numericFormat = val;
	}
	public String getTimeFormat() {
		return timeFormat;
	}
	public void setTimeFormat(String val) {
		timeFormat = val;
	}
	public String getTimestampFormat() {
		return timestampFormat;
	}
	public void setTimestampFormat(String val) {
		timestampFormat = val;
	}
	public void setValidatorFunction(String fun) {
		this.validatorFunction = fun;
	}
	public String getValidatorFunction() {
		return validatorFunction;
	}
	public void setValidatorFunctionMsg(String msg) {
		this.validatorFunctionMsg = msg;
	}
	public String getValidatorFunctionMsg() {
		return validatorFunctionMsg;
	}
	public void setValidatorFunctionMsgKey(String key) {
		this.validatorFunctionMsgKey = key;
	}
	public String getValidatorFunctionMsgKey() {
		return validatorFunctionMsgKey;
	}
	public String getInputString(int occurrence) {
		return inputString[occurrence];
	}
	/**
	 * Storing input also marks the occurrence modified. formattedText goes through here, so an
	 * occurrence that was rendered is edited by the next processInput even if the user left it
	 * unchanged.
	 */
	public void setInputString(int occurrence, String val) throws JavartException {
		inputString[occurrence] = val;
		setModified(occurrence,true);
	}
	protected Value getInputValue(int occurrence) throws JavartException {
		if (inputValue instanceof Reference)
			return (Value) Subscript.run(
			program,
			((Reference) inputValue).valueObject(),
			occurrence + 1);
		else
			return (Value) inputValue;
	}
	//place the inputString into the inputValue
	protected void setInputValue(int occurrence) throws JavartException {
		Assign.run(getProgram(),getInputValue(occurrence),getInputString(occurrence));
	}
	//return the true indicator if there are an error message(s)
	public boolean hasInputError(int occurrence) {
		if (errorMsg[occurrence] != null)
			return true;
		return false;
	}
	//return the error message
	public String getErrorMessage(int occurrence) {
		return errorMsg[occurrence];
	}
	//set all error messages to null to reset
	public void clearErrors() {
		for (int i = 0; i < errorMsg.length; i++) {
			errorMsg[i] = null;
		}
	}
	//return the formatted input string
	public String formattedText(int occurrence) throws JavartException {
		//on an input error keep the string that was entered
		if (hasInputError(occurrence))
			return getInputString(occurrence);
		//the string formatted according to those properties available in EGL
		String text = formatData(occurrence);
		//the text padded to fill the length of the DataItem.
		String pad = pad(occurrence, text);

		//if numeric field, keep the unpadded formatted data (text) as input string
		if (this instanceof NumericItemFormat)
			setInputString(occurrence, text);
		else
			setInputString(occurrence, pad);

		return pad;
	}
	//pad the text to the length of the DataItem (fieldLength)

	protected String pad (int occurrence,String text) throws JavartException
	{
		// Padding applies only to TUI fields with a non-zero fill character; otherwise the text
		// comes back unchanged. Text longer than the field length is never truncated.
		char fillChar = getFillCharacter(occurrence);

		// only pad Forms.
		if ( isTui() && 
				fillChar != 0 )
		{
			int padLen;
			String paddedText =  text;
			StringBuilder padding = new StringBuilder();

			// do a task based on justification
			if (getJustify() != AlignKind.none.getValue())
			{
				if (getJustify() == AlignKind.center.getValue())
				{
					// Centered text gets half the free space on the left, rounded down, and the
					// rest on the right. With field length 8, fill '*' and "abc", padLen is 5,
					// giving "**abc***".
					padLen = getFieldLength() - text.length();

					for (int countCharacter=0;countCharacter<padLen/2;countCharacter++)
					{
						padding.append(fillChar);
					}
					if (padding.length() > 0)
					{
						paddedText = padding.toString() +
						text;
					}
					while (paddedText.length() < getFieldLength())
					{
						paddedText = paddedText + fillChar;
					}
					return paddedText;
				}
				else if (getJustify() == AlignKind.right.getValue())
				{
					for (padLen=text.length();
						padLen<getFieldLength();
						padLen++)
					{
						padding.append(fillChar);
					}
					if (padding.length() > 0)
					{
						paddedText = padding.toString() +
						text;
					}
					return paddedText;
				}
				else // if not right and not center, then it must be left
				// justified.
				{
					for (padLen=text.length();
						padLen<getFieldLength();
						padLen++)
					{
						padding.append(fillChar);
					}
					if (padding.length() > 0)
					{
						paddedText = text +
						padding.toString();
					}
					return paddedText;
				}
			}
			else  // no justification
			{
				//only replace the leading blanks
				padLen = 0;
				// Without justification each leading blank becomes one fill character. The trimmed
				// text follows, so trailing blanks are dropped, and fill characters complete the
				// field. "  12 " in a field of 6 with '*' becomes "**12**".
				while (padLen < text.length() && text.charAt(padLen)==' ')
				{
					padLen++;
					padding.append(fillChar);
				}
				padding.append(text.trim());
				while (padding.length() < fieldLength)
					padding.append(fillChar);

				paddedText = padding.toString();
			}
			return paddedText;
		}
		else
		{
			return text;
		}
	}

	//format the text depending on datatype rules
	protected String formatData(int occurrence) throws JavartException {
		return ConvertToString.run(getProgram(),getStorage(occurrence));
	}

	//PROCESS INPUT: Basic edits, validation and table editing for the DataItem
	public void processInput() {
		// The edits run in order: basic edits, table edits, then the assignment to storage. Each
		// step runs only if the earlier ones set no error, so storage is written only from input
		// that passed every check. Occurrences that are neither modified nor required keep their
		// storage untouched. A JavartException from any step becomes that occurrence's message.
		int i  = occurs();
		if (i > errorMsg.length) {
			errorMsg = Arrays.copyOf(errorMsg, i);
			inputString = Arrays.copyOf(inputString, i);
			modified = Arrays.copyOf(modified, i);
			full = Arrays.copyOf(full, i);
		}
		for (int occurrence = 0; occurrence < i; occurrence++) {
			try {
				//reset the error message
				errorMsg[occurrence] = null;
				//do the field edits and table edits if the element is modified or input required
				if ( isModified(occurrence) || isInputRequired()) {
					basicEdits(occurrence);  //input required, minimum/maximum length, fill, valid values
					if (!hasInputError(occurrence))
						tableEdits(occurrence); //data table editing
					// This will force an Assign/Move of input data to the type of field defined.
					if (!hasInputError(occurrence))
						Assign.run(getProgram(),getStorage(occurrence),getInputValue(occurrence));
				}
			} catch (JavartException javartException) {
				errorMsg[occurrence] = javartException.getMessage();
			}
		}
	}
	// Utility routine that will return the number of "occurrences":
	// 1. the size of an array
	// 2. 1 for a single item.
	public int occurs() {
		// A Reference storage is taken to wrap a DynamicArray.
		if (storage instanceof Reference)
			return ((DynamicArray) ((Reference) storage).valueObject()).size();
		else
			return 1;
	}

	//perform basic edits of the content of the inputString
	//do nothing if an error is already set
	protected void basicEdits(int occurrence) throws JavartException {
		// inputCheck will check the statuses like input required, minimumInput, and maximumInput
		if (!hasInputError(occurrence))
			inputCheck(occurrence);
		// an empty input sets the value to null unless its null status is -2;
		// otherwise the input string is assigned to the input value
		if (!hasInputError(occurrence)) {
			// The untrimmed length is tested, so blank-only input is assigned rather than set to
			// null.
			if (getInputString(occurrence).length() == 0 &&
				getInputValue(occurrence).getNullStatus() != -2) {
				getInputValue(occurrence).setNullStatus(-1);
			} else {
				setInputValue(occurrence);
			}
		}
		//This is validValueCheck
		if (!hasInputError(occurrence))
			validValueCheck(occurrence);
	}
	/**
	 * useNullableCompare:  true unless the value's null status is -2.
	 */
	private boolean useNullableCompare(Value val) {
		if (val.getNullStatus()!=-2)
			return true;
		else
			return false;
	}

	/**
	 * Accepts the input if it equals a single-value entry or lies within a low/high entry, both
	 * bounds inclusive. With no valid values every input passes.
	 */
	private void validValueCheck(int occurrence) throws JavartException {
		//if no valid values return
		if (getValidValues() == null || getValidValues().length == 0) return;
		boolean isValid = false;
		Value item = getInputValue(occurrence);
		// check for nullif necessary
		boolean nullIf = useNullableCompare(item);
		for (int counter = 0; counter < getValidValues().length; counter++) {
			Value lbc = getValidValues()[counter][0];
			int value;
			if (nullIf) {
				value =
					NullableCompare.run(getProgram(), item, lbc, 1);
			} else {
				value = Compare.run(getProgram(), item, lbc, 1);
			}
			// Maybe we found the value in this list.
			if (value >= 0) {
				if (getValidValues()[counter].length ==1) {
					if (value == 0) { // item == lbc
						isValid = true;
						break;
					}
				} else {
					// the second one must be greater then or equal to item
					Value hbc = getValidValues()[counter][1];
					int check;
					if (nullIf) {
						check = NullableCompare.run(getProgram(), item, hbc, 1);
					} else {
						check = Compare.run(getProgram(), item, hbc, 1);
					}
					// Now lets see if we are in range
					if (check <= 0) {
						isValid = true;
						break;
					}
					else if (isCharItem() &&
							getProgram().egl__core__StrLib.clip(getProgram(), item.toConcatString(getProgram())).length() >
						getProgram().egl__core__StrLib.clip(getProgram(), hbc.toConcatString(getProgram())).length())
					{
						// Now lets see if there is a chance we are in range from the left side.
						check = NullableCompare.run(getProgram(),
								NullableSubstring.run(getProgram(),
										item,Integer.valueOf(1),
										Integer.valueOf(getProgram().egl__core__StrLib.clip(getProgram(),
											hbc.toConcatString(getProgram())).length())),hbc,1);
						if (check == 0) {
							// We are possibly in range, so call it good.
							isValid = true;
							break;
						}
					}
				}
			}
		}
		//if items doesn't have being found send message
		if (!isValid) {

			if (getValidValuesMessage() != null)
				errorMsg[occurrence] = getValidValuesMessage();
			else if (getValidValuesMessageKey() == null)
				errorMsg[occurrence] = getProgram()._runUnit().getLocalizedText().getMessage(
					"EGL1230E");
			else
				errorMsg[occurrence] = getValidationErrorMessage(getValidValuesMessageKey());
		}
	}

	//Edit the inputValue according to the matchValid/matchInvalid/range criteria of the
	//validator DataTable. Write the validatorTableMessage, the message of its key
	//or the localized message if the check fails.
	private void tableEdits(int occurrence) throws JavartException {
		//			If no datatable return

		if (getValidatorDataTable() == null)
			return;

		//get the datatable from the program
		DataTable tbl = getProgram()._getDataTable(getValidatorDataTable());
		// A missing table is reported with its name and the program name. The error then stops the
		// assignment to storage.
		if (tbl == null) {
			Object args[] = { getValidatorDataTable(), getProgram()._name()};
			errorMsg[occurrence] =
				getProgram()._runUnit().getLocalizedText().getMessage(
					"EGL0711E",
					args);
			return;
		}
		boolean verify = false;
		// Any exception from a check counts as a failed check; the finally block then sets the
		// message.
		try {
			// Only table types 3, 4 and 5 are handled; for any other type verify stays false and
			// the input is rejected.
			switch(tbl.getType()) {

					case DataTable.TYPE_MATCH_VALID : // match valid
						verify = validateMatchValid(tbl,getInputValue(occurrence));
					break;

					case DataTable.TYPE_MATCH_INVALID : // match invalid
						verify =  (validateMatchValid(tbl,getInputValue(occurrence)) == false);
					break;

					case DataTable.TYPE_RANGE_CHECK : // range check
						verify = validateRangeCheck(tbl,getInputValue(occurrence));
					break;
			}
		} catch (Exception e) {
			// a failed check leaves the input unverified
		} finally {
			if (verify == false)
			{
				if (getValidatorDataTableMsg() != null)
					errorMsg[occurrence] = getValidatorDataTableMsg();
				else if (getValidatorDataTableMsgKey() == null)
					errorMsg[occurrence] = getProgram()._runUnit().getLocalizedText().getMessage("EGL0706E");
				else
					errorMsg[occurrence] = getValidationErrorMessage(getValidatorDataTableMsgKey());
			}
		}

	}
 /**
  * Only the first column is searched; an empty table never matches.
  */
 private boolean validateMatchValid(DataTable tbl,Value item) throws JavartException {
		boolean result;
		boolean nullIf = useNullableCompare(item);
		Object tableColumn1 = tbl.firstColumn();
		int hbTable = Array.getLength(tableColumn1);
		int i = 0;
		result = false;
		while (i < hbTable) {
			int check;
			if (nullIf) {
				check = NullableCompare.run(getProgram(), item, Array.get(tableColumn1, i), 1);
			} else {
				check = Compare.run(getProgram(), item, Array.get(tableColumn1, i), 1);
			}
			if (check == 0) {
				result = true;
				break;
			}
			i++;
		}
		return result;
	}

	/**
	 * A row matches when the item lies between its first and second column, both inclusive. The
	 * row count is taken from the first column.
	 */
	private boolean validateRangeCheck(DataTable tbl,Value item) throws JavartException {
				boolean result;
				boolean nullIf = useNullableCompare(item);
				Object tableColumn1 = tbl.firstColumn();
				Object tableColumn2 = tbl.secondColumn();
				int hbTable = Array.getLength(tableColumn1);
				int counter = 0;
				result = false;
				while (counter < hbTable) {
					int check;
					if (nullIf) {
						check = NullableCompare.run(getProgram(), item, Array.get(tableColumn1, counter), 1);
						int check2 = NullableCompare.run(getProgram(), item, Array.get(tableColumn2 ,counter), 1);
						if (check >= 0 && check2 <= 0) {
							result = true;
							break;
						}
					} else {
						check = Compare.run(getProgram(), item, Array.get(tableColumn1, counter), 1);
						int check2 = Compare.run(getProgram(), item, Array.get(tableColumn2 ,counter), 1);
						if (check >= 0 && check2 <= 0) {
							result = true;
							break;
						}
					}
				counter++;
			}
		return result;
	}
	private void inputCheck(int occurrence) throws JavartException {
		// Blank lines must not interfere
		String inputData = getInputString(occurrence);
		String text;
		if (inputData == null)
		{
			text = "";
		}
		else
		{
			text = inputData.trim();
		}
		// Lengths are of the trimmed input, so "  ab " counts as 2, and null counts as empty.
		int len = text.length();
		// A required field is empty if there is no input or, for a numeric field,
		// if the input compares equal to 0.
		if (!hasInputError(occurrence)) {
			// For a numeric item, input that compares equal to 0, such as "0", also counts as
			// missing.
			if ( isInputRequired() ) {
					if ((len == 0) ||
					( this instanceof NumericItemFormat &&
						 (useNullableCompare(getInputValue(occurrence)) ?
								 NullableCompare.run(getProgram(),text,0,1) :
							 Compare.run(getProgram(), text, 0, 1)) == 0)) {
				if ( getInputRequiredMessage() != null)
					errorMsg[occurrence] = getInputRequiredMessage();
				else if ( getInputRequiredMessageKey() == null )
					errorMsg[occurrence] = getProgram()._runUnit().getLocalizedText().getMessage(
						"EGL0700E");
				else {
					String resource = getInputRequiredMessageKey();
					errorMsg[occurrence] = getValidationErrorMessage(resource);
				}
			}
			}
		}
		// The checks run in the order required, minimum, fill, maximum. The first one that fails
		// sets the message and the rest are skipped. A limit of -1 turns the minimum or maximum
		// check off.
		if (!hasInputError(occurrence) && getMinimumInput() > -1) {
			if (len < getMinimumInput()) {
				if ( getMinimumInputMessage() != null  )
					errorMsg[occurrence] = getMinimumInputMessage();
				else if ( getMinimumInputMessageKey() ==null ) {
					Object args[] = { Integer.valueOf(getMinimumInput()) };
					errorMsg[occurrence] = getProgram()._runUnit().getLocalizedText().getMessage(
						"EGL1267W",
						args);
				} else {
					errorMsg[occurrence] = getValidationErrorMessage(getMinimumInputMessageKey());
				}
			}
		}

		// The fill property implies that the user has to enter a full set of input.
		if (!hasInputError(occurrence) && isFill())
		{
			// Fill needs the trimmed length to equal the field length exactly. Its message reuses
			// EGL1267W with the field length as argument.
			if ( len != this.getFieldLength()) {
				Object args[] = { Integer.valueOf(getFieldLength()) };
				errorMsg[occurrence] = getProgram()._runUnit().getLocalizedText().getMessage(
					"EGL1267W",
					args);
			}
		}

		if (!hasInputError(occurrence) && getMaximumInput() > -1) {
			if (len > getMaximumInput()) {
				if ( getMaximumInputMessage() !=null ) {
					errorMsg[occurrence] = getMaximumInputMessage();
				}	else {
					if ( getMaximumInputMessageKey() == null ) {
						Object args[] = { Integer.valueOf(getMaximumInput()) };
						errorMsg[occurrence] = getProgram()._runUnit().getLocalizedText().getMessage(
							"EGL1268W",
							args);
					} else {
						errorMsg[occurrence] = getValidationErrorMessage(getMaximumInputMessageKey());
					}
				}
			}
		}
	}
	// resolve the message key in the message table; the key itself if not found.
	public String getValidationErrorMessage(java.lang.String resource) {
		// The key must parse as an int. A non-numeric key, a missing message table or any lookup
		// failure returns the key itself as the message.
		String blkMessage = resource;
		try {
			DataTable table = getProgram()._getMessageTable();
			if (table != null)
				blkMessage = table.message(Integer.parseInt(resource));
		} catch (Exception E) {
		}
		// return it.
		return blkMessage;
	}

	public boolean isInputRequired() {
		return inputRequired;
	}
	public void setInputRequired(boolean inputRequired) {
		this.inputRequired = inputRequired;
	}
	public String getInputRequiredMessage() {
		return inputRequiredMessage;
	}
	public void setInputRequiredMessage(String inputRequiredMessage) {
		this.inputRequiredMessage = inputRequiredMessage;
	}
	public String getInputRequiredMessageKey() {
		return inputRequiredMessageKey;
	}
	public void setInputRequiredMessageKey(String inputRequiredMessageKey) {
		this.inputRequiredMessageKey = inputRequiredMessageKey;
	}
	public int getMinimumInput() {
		return minimumInput;
	}
	public void setMinimumInput(int minimumInput) {
		this.minimumInput = minimumInput;
	}
	public int getMaximumInput() {
		return maximumInput;
	}
	public void setMaximumInput(int maximumInput) {
		this.maximumInput = maximumInput;
	}
	public String getMaximumInputMessage() {
		return maximumInputMessage;
	}
	public void setMaximumInputMessage(String maximumInputMessage) {
		this.maximumInputMessage = maximumInputMessage;
	}
	public String getMaximumInputMessageKey() {
		return maximumInputMessageKey;
	}
	public void setMaximumInputMessageKey(String maximumInputMessageKey) {
		this.maximumInputMessageKey = maximumInputMessageKey;
	}
	public Value[][] getValidValues() {
		return validValues;
	}
	/**
	 * Each valid value is a clone of occurrence 0's storage, assigned the given object, so
	 * comparisons are between values of the item's own type. A row of one element is a single
	 * value; a row of two is a range.
	 */
	public void setValidValues(Object[][] validValues) throws JavartException {
		this.validValues = new Value[validValues.length][];
		for (int i = 0; i < validValues.length; i++) {
			this.validValues[i] = new Value[validValues[i].length];
			for (int j = 0; j < validValues[i].length; j++) {
				try {
					this.validValues[i][j] = (Value)getStorage(0).clone();
					Assign.run(getProgram(),this.validValues[i][j],validValues[i][j]);
				}
				catch (CloneNotSupportedException e)
				{
				}
			}
		}
	}
	public boolean isModified(int index) {
		return modified[index];
	}
	public void setModified(int index, boolean modified) {
		this.modified[index] = modified;
	}
	public String getMinimumInputMessage() {
		return minimumInputMessage;
	}
	public void setMinimumInputMessage(String string) {
		minimumInputMessage = string;
	}
	public String getMinimumInputMessageKey() {
		return minimumInputMessageKey;
	}
	public void setMinimumInputMessageKey(String string) {
		this.minimumInputMessageKey = string;
	}
	public void setTypeChkMsgKey(String string) {
		typeChkMsgKey = string;
	}
	public String getTypeChkMsgKey() {
		return this.typeChkMsgKey;
	}

	public boolean isBoolean() {
		return isBoolean;
	}
	public void setBoolean(boolean isBoolean) {
		this.isBoolean = isBoolean;
	}

	public boolean isSeparator() {
		return separator;
	}
	public void setSeparator(boolean separator) {
		this.separator = separator;
	}
	public boolean isCurrency() {
		return currency;
	}
	public void setCurrency(boolean currency) {
		this.currency = currency;
	}
	public String getCurrencySymbol() {
		// Computed once from the run unit's locale and cached; a later locale change is not picked
		// up.
		if (currencySymbol == null) {
			DecimalFormat fmt = new DecimalFormat();
			DecimalFormatSymbols symbols =
				new DecimalFormatSymbols(
					getProgram()._runUnit().getLocalizedText().getLocale());
			fmt.setDecimalFormatSymbols(symbols);
			fmt.applyPattern("\u00A40");
			// the symbol is what precedes the formatted 0
			String s = fmt.format(0L);
			currencySymbol = s.substring(0, s.length() - 1);
		}
		return currencySymbol;
	}
	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}
	public int getSign() {
		return sign;
	}
	public void setSign(int sign) {
		this.sign = sign;
	}
	public boolean isZeroFormat() {
		return zeroFormat;
	}
	public void setZeroFormat(boolean b) {
		zeroFormat = b;
	}
	public String getValidValuesMessage() {
		return validValuesMessage;
	}
	public void setValidValuesMessage(String validValuesMessage) {
		this.validValuesMessage = validValuesMessage;
	}
	public String getValidValuesMessageKey() {
		return validValuesMessageKey;
	}
	public void setValidValuesMessageKey(String string) {
		validValuesMessageKey = string;
	}
	public boolean isDecimalDigit() {
		return decimalDigit;
	}
	public void setDecimalDigit(boolean decimalDigit) {
		this.decimalDigit = decimalDigit;
	}
	public boolean isHexDigit() {
		return hexDigit;
	}
	public void setHexDigit(boolean hexDigit) {
		this.hexDigit = hexDigit;
	}
	public String getValidatorDataTable() {
		return validatorDataTable;
	}
	public String getValidatorDataTableMsg() {
		return validatorDataTableMsg;
	}
	public String getValidatorDataTableMsgKey() {
		return validatorDataTableMsgKey;
	}
	public void setValidatorDataTable(String string) {
		validatorDataTable = string;
	}
	public void setValidatorDataTableMsg(String string) {
		validatorDataTableMsg = string;
	}
	public void setValidatorDataTableMsgKey(String string) {
		validatorDataTableMsgKey = string;
	}
	public boolean isFill() {
		return fill;
	}
	public void setFill(boolean fill) {
		this.fill = fill;
	}
	public char getFillCharacter() {
		return fillCharacter;
	}
	public void setFillCharacter(char fillCharacter) {
		this.fillCharacter = fillCharacter;
	}
	/**
	 * Occurrence 0 only.
	 */
	public boolean isFull() {
		return full[0];
	}
	public boolean isFull(int occur) {
		return full[occur];
	}
	public void setFull(boolean full) {
		this.full[0] = full;
	}
	public void setFull(int occur, boolean full) {
		this.full[occur] = full;
	}
	public int getJustify() {
		return justify;
	}
	public void setJustify(int justify) {
		this.justify = justify;
	}
	public boolean isLowerCase() {
		return lowerCase;
	}
	public void setLowerCase(boolean lowerCase) {
		this.lowerCase = lowerCase;
	}
	public boolean isUpperCase() {
		return upperCase;
	}
	public void setUpperCase(boolean upperCase) {
		this.upperCase = upperCase;
	}
	/**
	 * dateFormat takes precedence over timeFormat; null is returned when neither is set.
	 */
	private EGLDatePatternInfo getJavaPattern() throws JavartException {
		if ((getDateFormat() == null) && (getTimeFormat() == null))
			return null;

		EGLDatePatternInfo info = new EGLDatePatternInfo();
		String eglFormat;

		if (getDateFormat() != null) {
			info.isTimePattern = false;
			eglFormat = getDateFormat();
		} else {
			info.isTimePattern = true;
			eglFormat = getTimeFormat();
		}

		info.isCharItem = isCharItem();

		if (!info.isTimePattern) {
			if (eglFormat.equalsIgnoreCase("EURDateFormat"))
				info.pattern = "dd.MM.yyyy";
			else if (eglFormat.equalsIgnoreCase("ISODateFormat"))
				info.pattern = "yyyy-MM-dd";
			else if (eglFormat.equalsIgnoreCase("JISDateFormat"))
				info.pattern = "yyyy-MM-dd";
			else if (eglFormat.equalsIgnoreCase("USADateFormat"))
				info.pattern = "MM/dd/yyyy";
			else if (eglFormat.equalsIgnoreCase("systemGregorian")) {
				// A field of 10 or more characters takes the full system Gregorian format; shorter
				// fields take the short mask.
				if (getFieldLength() >= 10)
					info.pattern = getProgram().egl__vg__VGVar.systemGregorianDateFormat.getValueAsString();
				else
					info.pattern = getProgram()._runUnit().getLocalizedText().getShortGregorianDateMask();
			} else if (eglFormat.equalsIgnoreCase("systemJulian")) {
				// The Julian threshold is 8 characters.
				if (getFieldLength() >= 8)
					info.pattern = getProgram().egl__vg__VGVar.systemJulianDateFormat.getValueAsString();
				else
					info.pattern = getProgram()._runUnit().getLocalizedText().getShortJulianDateMask();
			} else if (eglFormat.equalsIgnoreCase("defaultDateFormat") || eglFormat.equalsIgnoreCase("locale"))
				info.pattern = getProgram().egl__core__StrLib.defaultDateFormat.getValue();
			else
				info = convertDatePattern(eglFormat);
		} else {
			if (eglFormat.equalsIgnoreCase("EURTimeFormat"))
				info.pattern = "HH.mm.ss";
			else if (eglFormat.equalsIgnoreCase("ISOTimeFormat"))
				info.pattern = "HH.mm.ss";
			else if (eglFormat.equalsIgnoreCase("JISTimeFormat"))
				info.pattern = "HH:mm:ss";
			else if (eglFormat.equalsIgnoreCase("USATimeFormat"))
				info.pattern = "hh:mm a";
			else if (eglFormat.equalsIgnoreCase("defaultTimeFormat") || eglFormat.equalsIgnoreCase("locale"))
				info.pattern = getProgram().egl__core__StrLib.defaultTimeFormat.getValue();
			else
				info = convertTimePattern(eglFormat);
		}

		return info;
	}
	private boolean isCharItem() throws JavartException{
		// value types of character items
		switch (getStorage(0).getValueType()) {

			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 22:
				return true;

			default:
				return false;
		}
	}
	protected EGLDatePatternInfo convertDatePattern(String eglFormat) throws JavartException {
		if (eglFormat == null)
			return null;

		EGLDatePatternInfo info = new EGLDatePatternInfo();

		// If our date pattern is systemGregorianDateFormat or systemJulianDateFormat
		// and the field is too short, use shortGregorianDateMask or shortJulianDateMask instead.
		if((isSystemGregorianDateFormat(eglFormat)) && (getFieldLength() < 10))
		{
			info.pattern =
				getProgram()._runUnit().getLocalizedText().getShortGregorianDateMask();
		}
		else if((isSystemJulianDateFormat(eglFormat)) && (getFieldLength() < 8))
		{
			info.pattern =
				getProgram()._runUnit().getLocalizedText().getShortJulianDateMask();
		}
		else
			info.pattern = eglFormat;

		info.isTimePattern = false;

		info.isCharItem = isCharItem();


		// Julian unless the pattern contains a month ('M') outside quotes
		info.isGregorian = false;

		// Text inside single quotes is literal and skipped; a doubled quote is a literal quote and
		// does not toggle quoting.
		int inQuote = 0;
		char quote = '\'';

		int yearLength = 0;

		// The flags come from eglFormat, even when pattern was replaced by a short mask above.
		for (int i = 0, n = eglFormat.length(); i < n; /**/
		) {

			char ch = eglFormat.charAt(i++);

			// check for quotes

			if (ch == quote) {
				if (i >= n || eglFormat.charAt(i) != quote) {
					// scan for next token...
					inQuote = (inQuote != 0) ? 0 : 1;
					continue;
				} else {
					// skip doubled quotes...
					i++;
				}
			}

			if (inQuote != 0)
				continue;

			if (ch == 'M')
				info.isGregorian = true;
			else if (ch == 'y') {
				// isShortYear ends up true only when the pattern has exactly two 'y' outside
				// quotes. "yy/MM/dd" is short and Gregorian; "yyyyDDD" is long and Julian.
				yearLength++;

				// default is 4 digit years, so only if we hit
				// width=2 do we set 2 digit year...

				if (yearLength == 2)
					info.isShortYear = true;
				else
					info.isShortYear = false;
			}

		}

		return info;
	}
	private boolean isSystemJulianDateFormat(String eglFormat) {
		String systemFormat = getProgram().egl__vg__VGVar.systemJulianDateFormat.getValueAsString();

		if(systemFormat.equals(eglFormat))
		{
			return true;
		}

		return false;
		
	}
	private boolean isSystemGregorianDateFormat(String eglFormat) {
		String systemFormat = getProgram().egl__vg__VGVar.systemGregorianDateFormat.getValueAsString();

		if(systemFormat.equals(eglFormat))
		{
			return true;
		}

		return false;
		
	}
	private boolean isDefaultDateFormat(String eglFormat) {
		String defaultFormat = getProgram().egl__core__StrLib.defaultDateFormat.getValue();

		if(defaultFormat.equals(eglFormat))
		{
			return true;
		}

		return false;
	}
	
	protected EGLDatePatternInfo convertTimePattern(String eglFormat) throws JavartException  {
				if (eglFormat == null)
					return null;

		EGLDatePatternInfo info = new EGLDatePatternInfo();

		info.pattern = eglFormat;
		info.isTimePattern = true;

		info.isCharItem = isCharItem();

		return info;
	}
	/**
	 * Maps a pattern to its internal form: locale masks for character items, digit-only patterns
	 * such as "yyyyMMdd" or "yyDDD" for the others. The default date format always maps to the
	 * long Gregorian form.
	 */
	private String getInternalJavaFormat(EGLDatePatternInfo patternInfo) {
		String pattern = null;

		// get format for java processing of given egl pattern
		if (patternInfo.isTimePattern) {
			if (patternInfo.isCharItem)
				pattern = "HH:mm:ss";
			else
				pattern = "HHmmss";
		} else {
			if (patternInfo.isCharItem) {
				LocalizedText text = getProgram()._runUnit().getLocalizedText();

				if (isDefaultDateFormat(patternInfo.pattern))
					pattern = text.getLongGregorianDateMask();
				else if (patternInfo.isGregorian) {
					if (patternInfo.isShortYear)
						pattern = text.getShortGregorianDateMask();
					else
						pattern = text.getLongGregorianDateMask();
				} else {
					if (patternInfo.isShortYear)
						pattern = text.getShortJulianDateMask();
					else
						pattern = text.getLongJulianDateMask();
				}
			} else {
				if (isDefaultDateFormat(patternInfo.pattern))
					pattern = "yyyyMMdd";
				else if (patternInfo.isGregorian) {
					if (patternInfo.isShortYear)
						pattern = "yyMMdd";
					else
						pattern = "yyyyMMdd";
				} else {
					if (patternInfo.isShortYear)
						pattern = "yyDDD";
					else
						pattern = "yyyyDDD";
				}
			}
		}

		return pattern;
	}
	/** Checks to determine if input is a valid time. Used to
	 * determine if an assignment to input should take place
	 */
	String validateTime(int occurrence) throws JavartException {
		// Parses the input with the item's time pattern and returns it reformatted to the internal
		// pattern. On a parse failure the message is set and the raw input is returned. With no
		// date or time format the input is returned as is.
		EGLDatePatternInfo patternInfo = getJavaPattern();

		if (patternInfo == null)
			return getInputString(occurrence);

		final java.util.Date aDate;

		try {
			// synchronize necessary
			synchronized (DateTimeUtil.LOCK) {
				aDate =
					DateTimeUtil
						.getDateFormat(patternInfo.pattern)
						.parse(getInputString(occurrence));
				return DateTimeUtil
					.getDateFormat(getInternalJavaFormat(patternInfo))
					.format(aDate);
			}
		} catch (ParseException e) {
			Object args[] =
			{
				new StringBuilder("\"").append(getTimeFormat()).append(
					"\"").toString()
			};
			errorMsg[occurrence] = getProgram()._runUnit().getLocalizedText().getMessage(
				"EGL0708E",
				args);
		}

		return getInputString(occurrence);
	}
	/** Checks to determine if input is a valid date. Used to
	 * determine if an assignment to input should take place
	 */
	String validateDate(int occurrence) throws JavartException {
		// Validates the input through DateValue.convert with the item's pattern and returns it
		// reformatted to the internal pattern. On failure the message is set and the raw input is
		// returned.
		EGLDatePatternInfo patternInfo = getJavaPattern();

		if (patternInfo == null)
			return getInputString(occurrence);

		java.util.Date aDate;

		try {
			aDate =
				DateValue
					.convert(program, getInputString(occurrence), patternInfo.pattern)
					.getTime();
		} catch (JavartException e) {
			Object args[] =
			{
				new StringBuilder("\"").append(getDateFormat()).append(
					"\"").toString()
			};
			errorMsg[occurrence] = getProgram()._runUnit().getLocalizedText().getMessage(
				"EGL0708E",
				args);
			return getInputString(occurrence);
		}

		String internalJavaPattern = getInternalJavaFormat(patternInfo);

		// synchronize with mutex; assume joint use with date/timestamp formats
		// until we know otherwise
		synchronized (DateTimeUtil.LOCK) {
			return DateTimeUtil.getDateFormat(internalJavaPattern).format(aDate);
		}
	}
	/**
	 * Utility method used to transform internal Date/Time/Timestamp value into the egl program format specified by the
	 * Date, Time, Timestamp format (defined on the items). On failure a warning is sent in a TUI
	 * debug session and the value is returned unchanged.
	 * @param dbValue - string of the database date, time, timestamp value
	 * @return String result of the formatting applied to the dbValue
	 */
	protected String formatDateTime(String dbValue) {
		// Parses dbValue in the internal pattern and reformats it to the item's date or time
		// format. Any failure, including the debug-mode exception below, ends in the outer catch,
		// and dbValue is returned unchanged.
		try {
			EGLDatePatternInfo patternInfo = getJavaPattern();

			if (patternInfo == null)
				return dbValue;

			String internalJavaPattern = getInternalJavaFormat(patternInfo);

			if (internalJavaPattern == null)
				return dbValue;

			// A non-character value is left-padded with zeros to the internal pattern length, so
			// "731" against "HHmmss" becomes "000731". A value that is too long keeps its leftmost
			// characters for character items and its rightmost ones otherwise. Against a
			// 6-character pattern, "1234567" gives "123456" or "234567".
			String valueToParse = dbValue.trim();
			// truncate/expand the dbvalue as necessary to match internal pattern length
			int intDesiredLength = internalJavaPattern.length();
			boolean isCharTypeValue = isCharItem();
			if (!isCharTypeValue) {
				while (valueToParse.length() < intDesiredLength)
					valueToParse = "0" + valueToParse;
			}
			if (valueToParse.length() > intDesiredLength) {
				if (isCharTypeValue)
					valueToParse = valueToParse.substring(0, intDesiredLength);
				else
					valueToParse = valueToParse.substring(valueToParse.length() - intDesiredLength);
			}

			// DEBUG MODE, give more detailed info
			if (DebugSupport.DEBUG_MODE && tui) {
				// In a TUI debug session a successful conversion returns from inside this block. A
				// failure is thrown again with a localized detail message, which the outer catch
				// passes on as the warning text.
				java.util.Date aDate;
				String errorMessage = null;

				try {
					aDate =
						DateValue.convert(program, valueToParse, internalJavaPattern).getTime();

					try {
						// synchronize with mutex; assume joint use with date/timestamp formats
						// until we know otherwise
						synchronized (DateTimeUtil.LOCK) {
							return DateTimeUtil.getDateFormat(patternInfo.pattern).format(aDate);
						}
					} catch (Exception e) {
						errorMessage = program._runUnit().getLocalizedText().getMessage(
							"EGL2005W",
							new Object[] { e.getMessage(), patternInfo.pattern,patternInfo.isTimePattern?"timeFormat":"dateFormat"});
					}
				} catch (Exception e) {
					errorMessage = program._runUnit().getLocalizedText().getMessage(
						"EGL2004W",
						new Object[] { e.getMessage(),getInternalJavaFormat(patternInfo)});
				}
				throw new Exception(errorMessage);
			}

			// FIRST PASS: VALIDATE INPUT
			Date aDate =
				DateValue.convert(program, valueToParse, internalJavaPattern).getTime();

			String result;

			// SECOND PASS: REFORMAT TO TARGET PATTERN
			// synchronize with mutex; assume joint use with date/timestamp formats
			// until we know otherwise
			synchronized (DateTimeUtil.LOCK) {
				result = DateTimeUtil.getDateFormat(patternInfo.pattern).format(aDate);
			}
			return result;

		} catch (Exception e) {
			// The warning is sent only for TUI fields whose program is an IRuntimeProgram;
			// otherwise the failure goes unreported.
			if (tui && program instanceof IRuntimeProgram) {
				String warningMessageKey = "EGL2003W";
				String warningMessage =
					program._runUnit().getLocalizedText().getMessage(warningMessageKey,new Object[]{getStorage().name(), tuiFormName});
				DebugSupport.sendFormFieldWarning(
					program,
					e.getMessage(),
					warningMessage);
			}
		}
		return dbValue;
	}

	/*
	 This method will validate a String with the use of the mod10 or a
	 mod11 Algorithm checks. 
	 */
	protected void modulusCheck(String integerValue_A,int occurrence) throws JavartException {
		// Checks that the last character of the trimmed value is the check digit of the characters
		// before it. For example, "79927398713" passes mod 10. Any validator name other than the
		// mod 10 or mod 11 ones leaves errorMsg untouched.
		if(getValidatorFunction()==null) return;
		String localIntegerValue;
		localIntegerValue = integerValue_A.trim();
		// The long names are matched ignoring case, the short ones exactly.
		boolean ChkDigVFMod10=
			getValidatorFunction().equalsIgnoreCase("verifyChkDigitMod10")||getValidatorFunction().equals("EZEC10");
		boolean ChkDigVFMod11=
			getValidatorFunction().equalsIgnoreCase("verifyChkDigitMod11")||getValidatorFunction().equals("EZEC11");
		// Nothing else to do...
		if((!ChkDigVFMod10)&&(!ChkDigVFMod11))return;
		char tempInteger[];
		boolean foundCDMatch=false;
		boolean isNumeric=false;

		// An empty or one-character value, or one with a non-digit before the check digit, leaves
		// foundCDMatch false and so fails.
		if(localIntegerValue.length()>1) {
			tempInteger = localIntegerValue.toCharArray();
			isNumeric=CheckNum(tempInteger,localIntegerValue.length()-1);
			if(isNumeric){
				// the last character is the check digit
				char tmpChkDig = localIntegerValue.charAt(localIntegerValue.length()-1);

				char chkDigitCalc =0;

				if(ChkDigVFMod10) {
					chkDigitCalc =
						mod10CheckDigit(tempInteger, localIntegerValue.length()-1);
				} else {
					chkDigitCalc =
						mod11CheckDigit(tempInteger, localIntegerValue.length()-1);
				}

				foundCDMatch =
					(chkDigitCalc == tmpChkDig) ? true : false;
			}
		}
		// Did not find matching digits...so post vf msg...
		if(!foundCDMatch){
			// Message precedence is the same as in the other checks. The literal message comes
			// first, then the default localized message when there is no key, else the key
			// resolved through the message table.
			if ( getValidatorFunctionMsg() != null)
				errorMsg[occurrence] = getValidatorFunctionMsg();
			else if ( getValidatorFunctionMsgKey() == null ){
				errorMsg[occurrence] = getProgram()._runUnit().getLocalizedText().getMessage("EGL0707E");
			}	else {
				java.lang.String resource = getValidatorFunctionMsgKey();
				errorMsg[occurrence] = getValidationErrorMessage(resource);
			}
		}

	}

	// checks that the first countChars characters are digits
	private static boolean CheckNum(char[] integerValue_A,int countChars) {
		boolean returnInd=true;

		// Only the first countChars characters are tested, leaving the check digit out.
		for (int i=0;i<countChars;i++) {
			if((integerValue_A[i]<'0') || (integerValue_A[i]>'9'))
				return false;
		}
		return returnInd;
	}

	/**
	 * Computes the mod 10 check digit over the first countChars digits, starting at the rightmost.
	 * That digit is doubled (minus 9 when the result reaches 10), the next one to its left is
	 * added as is, and so on alternately, so each pass of the loop handles two digits. For
	 * "7992739871" the total is 67, so the check digit is 10 - 7 = 3. A total ending in 0 gives
	 * '0'. Characters are taken to be '0' to '9'.
	 */
	public char mod10CheckDigit(char []integerValue_A,int countChars){

		int doubledDigit;
		int posI=countChars-1; //Begin with end of string
		int keepTotal=0; // Total of final number
		for (int i = countChars;i>0;posI--,i--)   // Do one for every digit in the value
		{
			// reverse order -- start with last character
			doubledDigit=((integerValue_A[posI]-48)*2);//Adjust for ASCII and do the double thing

			if (doubledDigit >= 10)
				doubledDigit -= 9;
			keepTotal += doubledDigit;

			// Steps to the undoubled digit of the pair; the for update then steps past it.
			posI--;
			i--;

			// With an odd number of digits the last pass has no undoubled digit.
			if(i!=0){  // still some character to access

				keepTotal += ((int)integerValue_A[posI]-48);//KeepTotal next digit, Adjust for ASCII

			}

		}// End for Loop
		// Go Ahead and return the check digit
		int remainder,retint=0;
		remainder =  10 - keepTotal % 10;

		retint = (remainder==10) ? 0: remainder;

		return (char)(retint + 48 );  //Adjust for ASCII and return digit
	}// End of mod10CheckDigit method
	/**
	 * Computes the mod 11 check digit over the first countChars digits, weighting them 2, 3, ... 7
	 * from the right and starting again at 2 after 7. For "12345" the sum is 5*2 + 4*3 + 3*4 + 2*5
	 * + 1*6 = 50, and 50 % 11 = 6, so the check digit is 11 - 6 = 5.
	 */
	public char mod11CheckDigit(char []integerValue_A,int countChars){

		int posI=countChars-1; //Begin with end of string
		int weight,i,wtdSum,pos=2;
		wtdSum=0;  // The value of the final sum
		for (i = countChars;i>0;posI--,i--) // do one for every digit in the value
		{
			if (pos>7)   //reset if past 7
				pos=2;

			weight = ((int)integerValue_A[posI]-48) * pos;  //get each weight

			wtdSum = wtdSum + weight;   //Add to total


			pos++;

		}// End for Loop

		// a remainder of 0 or 1 gives the check digit '0'
		return (char)((wtdSum % 11 ==0 || wtdSum % 11 == 1)? '0' : 11 - wtdSum % 11 +48);     // Returns valid check digit to caller

	}// End of mod11CheckDigit method


	/**
	 * Per-occurrence hook; this class ignores the occurrence.
	 */
	protected char getFillCharacter(int occur) throws JavartException {
		return getFillCharacter();
	}

	public void setTuiFormName(String tuiFormName) {
		this.tuiFormName = tuiFormName;
	}
}
