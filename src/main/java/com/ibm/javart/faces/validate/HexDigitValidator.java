/*
 * Accepts a value whose string form parses as a base-16 BigInteger, and records the user key or
 * EGL0712E otherwise.
 */
package com.ibm.javart.faces.validate;

import com.ibm.javart.EglMessageType;
import com.ibm.javart.faces.format.DataItemEdit;

import java.math.BigInteger;

import javax.faces.component.UIComponent;

public class HexDigitValidator extends EglFacesValidator {

	private static final long serialVersionUID = 70L;

	private String _typeCheckMsgKey;

	public HexDigitValidator(DataItemEdit edit, String typeCheckMsgKey) {
		super(edit);		
		_typeCheckMsgKey = typeCheckMsgKey;
	}

	public String getDefaultMsgKey() {
		return "EGL0712E";
	}

	public String[] getDefaultMsgInserts() {
		return null;
	}

	public boolean perform(UIComponent component, Object objectValue) {
		try {
			// The parse allows a leading sign, so "-1F" passes while "1G" and the empty string
			// throw NumberFormatException.
			new BigInteger(objectValue.toString(), 16);
		} catch (NumberFormatException e) {
			// generate error message
			if (_typeCheckMsgKey == null) {
				setMsgKey(getDefaultMsgKey(), EglMessageType.EGL_RT,
						getDefaultMsgInserts());
			} else {
				setMsgKey(_typeCheckMsgKey, EglMessageType.USER_DEFINED, null);
			}
			return false;
		}
		return true;
	}
}
