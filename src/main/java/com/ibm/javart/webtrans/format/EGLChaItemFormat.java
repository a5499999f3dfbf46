/*
 * Validates and formats input for character items. performEdits first runs the inherited min/max
 * length checks. It then passes date/time-formatted items to validateDateTime and patterned items
 * to validatePattern. Any other non-blank input goes through the boolean check, folding, the
 * optional hex and decimal edits and the modulus check. Valid values are checked last against the
 * raw input. The hex and decimal edits are turned on through their setters.
 */
package com.ibm.javart.webtrans.format;

import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.util.ItemFactory;
import com.ibm.javart.util.JavartUtil;

import java.util.Locale;

public class EGLChaItemFormat extends EGLDataItemFormat {

	private static final long serialVersionUID = 70L;

	boolean _decimalEdit;

	boolean _hexEdit;

	public EGLChaItemFormat(Storage item)  {
		super(item);
	}

	public EGLChaItemFormat(Storage item, Locale locale) {
		super(item, locale);
	}


	public boolean getHexEdit() {
		return _hexEdit;
	}

	public boolean getDecimalEdit() {
		return _decimalEdit;
	}

	/**
	 * The operation argument is not used here. When hex edit is on, each character must be 0-9,
	 * A-F or a-f, or EGL0712E is thrown. The text is then left-padded with zeros to the item
	 * length, so "1F" on a length-4 item becomes "001F".
	 */
	String hexEdits(String chars, int ezeUIOperation) throws EGLInvalidInputException {
		if (!getHexEdit()) {
			return chars;
		}
		char[] vals = chars.toCharArray();
		for (int i = 0; i < vals.length; i++) {
			if ((vals[i] >= '0' && vals[i] <= '9') || (vals[i] >= 'A' && vals[i] <= 'F') || (vals[i] >= 'a' && vals[i] <= 'f')) {
			} else {
				String msg = JavartUtil.errorMessage(getItem().getProgram(),"EGL0712E", null);
				throw new EGLInvalidInputException("EGL0712E", msg);
			}
		}
		if (getLength() > chars.length()) {
			StringBuffer zeros = new StringBuffer();
			for (int i = 0; i < getLength() - chars.length(); i++) {
				zeros.append('0');
			}
			chars = zeros.toString() + chars;
		}
		return chars;
	}

	/**
	 * When decimal edit is on, only digits 0-9 are accepted, otherwise EGL0702E is thrown; no
	 * padding is added.
	 */
	String decimalEdits(String chars, int ezeUIOperation) throws EGLInvalidInputException {
		if (!getDecimalEdit()) {
			return chars;
		}
		char[] vals = chars.toCharArray();
		for (int i = 0; i < vals.length; i++) {
			if (vals[i] >= '0' && vals[i] <= '9') {
			} else {
				String msg = JavartUtil.errorMessage(getItem().getProgram(),"EGL0702E", null);
				throw new EGLInvalidInputException("EGL0702E", msg);
			}
		}
		return chars;
	}

	String performEdits(int ezeUIOperation) throws EGLInvalidInputException, JavartException {

		minInputCheck(ezeUIOperation);
		maxInputCheck(ezeUIOperation);
		String inputString = getInputString(ezeUIOperation);

		// Date/time and pattern items return early, so the folding and hex or decimal edits below
		// never apply to them.
		if (getDateFormat() != null || getTimeFormat() != null) {
			return validateDateTime(ezeUIOperation, inputString);
		}
		if (getPattern() != null){
		    return validatePattern(inputString);
		}
		
		String adjustedInput = "";
		// Blank input skips all edits and yields an empty adjusted string. Hex editing works on
		// the folded input, and decimal editing on the hex-edited result.
		if (inputString != null && inputString.trim().length() != 0) {
			booleanCheck(ezeUIOperation);
			String foldedInput = foldInput(ezeUIOperation);
			String hexEditedInput = hexEdits(foldedInput, ezeUIOperation);
			adjustedInput = decimalEdits(hexEditedInput, ezeUIOperation);			
			// The modulus check and the valid-values check use the raw input, not the adjusted
			// text.
			modulusCheck(inputString, ezeUIOperation);
		}
		
		// Temporary char items of the item's length hold the compared values during the
		// valid-values check.
		checkInputForValidValues(inputString, ItemFactory.createChar("value1" , getLength(), true, false),
		                                      ItemFactory.createChar("value2", getLength(), true, false));

		return adjustedInput;
	}

	public void setHexEdit(boolean hexEdit) {
		_hexEdit = hexEdit;
	}

	public void setDecimalEdit(boolean decimalEdit) {
		_decimalEdit = decimalEdit;
	}

	/**
	 * Switches to '*' only when the fill character is still the default and isEmpty and isFull are
	 * both true for this operation.
	 */
	protected char getFillCharacter(int ezeUIOperation) throws JavartException {
		char ch = getFillCharacter();
		if (ch == getDefaultFillCharacter()){
		    if (isEmpty(ezeUIOperation) && isFull(ezeUIOperation)){
		        ch = '*';
		    }
		}
		return ch;
	}
	
	/**
	 * The fill count is used only in the date/time branch; the other branch formats through the
	 * single-argument super method.
	 */
	protected String formatData(int ezeUIOperation, int fillCharCount) throws JavartException {
		String formattedText = "";

		if (getDateFormat() != null || getTimeFormat() != null) {
			String s = getItem().toString(ezeUIOperation);
			formattedText = formatDateTime(s, fillCharCount);
		} else {
			formattedText = super.formatData(ezeUIOperation);
		}
		return formattedText;
	}

	protected String formatData(int ezeUIOperation) throws JavartException {
		String formattedText = "";

		if (getDateFormat() != null || getTimeFormat() != null) {
			String s = getItem().toString(ezeUIOperation);
			formattedText = formatDateTime(s);
		} else {
			formattedText = super.formatData(ezeUIOperation);
		}
		return formattedText;
	}

	public int getFormatType() {
		return CHA_ITEM_FORMAT;
	}

}
