package com.ibm.javart.faces.validate;

import com.ibm.javart.EglMessageType;
import com.ibm.javart.faces.format.DataItemEdit;
import com.ibm.javart.util.JavartUtil;

import javax.faces.component.UIComponent;

/**
 * Verifies a trailing check digit when the edit routine names mod-10 or mod-11. Any other routine
 * name always passes.
 */
public class EditFunctionValidator extends EglFacesValidator {

	private static final long serialVersionUID = 70L;

	private String _editRoutine;

	private String _validatorFunctionMsgKey;

	public EditFunctionValidator(DataItemEdit edit, String editRoutine,
			String validatorFunctionMsgKey) {
		super(edit);
		_validatorFunctionMsgKey = validatorFunctionMsgKey;
		_editRoutine = editRoutine;
	}

	public String getEditRoutine() {
		return _editRoutine;
	}

	public String getDefaultMsgKey() {
		return "EGL0707E";
	}

	public String[] getDefaultMsgInserts() {
		return null;
	}

	public boolean perform(UIComponent component, Object value) {
		String inputString = value.toString();
		char[] chars = inputString.toCharArray();
		boolean valid = true;
		int len = inputString.length();

		// The long name is matched without regard to case, but the EZEC form must match exactly.
		boolean checkDigitMod10 = ("verifyChkDigitMod10"
				.equalsIgnoreCase(getEditRoutine()) || "EZEC10"
				.equals(getEditRoutine()));

		boolean checkDigitMod11 = ("verifyChkDigitMod11"
				.equalsIgnoreCase(getEditRoutine()) || "EZEC11"
				.equals(getEditRoutine()));

		if (checkDigitMod10 || checkDigitMod11) {
			// Starts as invalid so that a value that is too short or has non-digits fails without
			// computing a digit.
			valid = false;

			// Confirm that all but the check digit are numeric
			if (len > 1 && CheckNum(chars, len - 1)) {
				char checkDigitInput = inputString.charAt(len - 1);
				char checkDigit = 0;
				if (checkDigitMod10) {
					checkDigit = JavartUtil.mod10CheckDigit(chars, len - 1);
				} else {
					checkDigit = JavartUtil.mod11CheckDigit(chars, len - 1);
				}
				if (checkDigit == checkDigitInput) {
					valid = true;
				}
			}
		}

		if (!valid) {
			// generate error message
			if (_validatorFunctionMsgKey == null) {
				setMsgKey(getDefaultMsgKey(), EglMessageType.EGL_RT,
						getDefaultMsgInserts());
			} else {
				setMsgKey(_validatorFunctionMsgKey, EglMessageType.USER_DEFINED,
						null);
			}
			return false;
		}
		return true;
	}

	/*
	 * Confirm that each char in the char array is either a 0, 1, 2, 3, 4, 5, 6,
	 * 7, 8, or 9. Note: Only the first len chars will be examined, the rest
	 * (if any) will be ignored.
	 * 
	 * Returns true the char array represents a valid numeric value (up to len
	 * chars), false otherwise
	 */
	private static boolean CheckNum(char[] chars, int len) {
		for (int i = 0; i < len; i++) {
			char c = chars[i];
			if ((c < '0') || (c > '9'))
				return false;
		}
		return true;
	}

}
