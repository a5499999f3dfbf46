/*
 * Rejects a value whose trimmed text is shorter than the configured minimum, and records the user
 * key or EGL0705E.
 */
package com.ibm.javart.faces.validate;

import com.ibm.javart.EglMessageType;
import com.ibm.javart.HexValue;
import com.ibm.javart.faces.format.DataItemEdit;

import javax.faces.component.UIComponent;

public class MinimumInputValidator extends EglFacesValidator {

	private static final long serialVersionUID = 70L;

	private int _minimumInput;

	private String _minimumInputMsgKey;

	public MinimumInputValidator(DataItemEdit edit, int minimumInput,
			String minimumInputMsgKey) {
		super(edit);
		_minimumInputMsgKey = minimumInputMsgKey;
		_minimumInput = minimumInput;
	}
	
	public String getDefaultMsgKey()
	{
		return "EGL0705E";
	}
	
	public String[] getDefaultMsgInserts()
	{
		return null;
	}

	public boolean perform(UIComponent component, Object objectValue)
	{
		String objectStr;
		// Byte arrays are measured in their HexValue string form; other values use toString.
		if (objectValue instanceof byte[]) {
			objectStr = HexValue.bytesToString((byte[]) objectValue, 0,
					((byte[]) objectValue).length);
		} else {
			objectStr = objectValue.toString();
		}
		// Leading and trailing whitespace does not count: with a minimum of 3, " ab " trims to
		// length 2 and fails. A minimum of 0 or below passes every value.
		String trimObjectStr = objectStr.trim();
		if (trimObjectStr != null && trimObjectStr.length() < _minimumInput) {
			// generate error message
			if (_minimumInputMsgKey == null) {
				setMsgKey(getDefaultMsgKey(), EglMessageType.EGL_RT,
						getDefaultMsgInserts());
			} else {
				setMsgKey(_minimumInputMsgKey, EglMessageType.USER_DEFINED, null);
			}
			return false;
		}
		return true;
	}

}
