/*
 * Accepts a String only when every character is an ASCII digit 0 through 9, and records the user
 * key or EGL0702E at the first other character.
 */
package com.ibm.javart.faces.validate;

import com.ibm.javart.EglMessageType;
import com.ibm.javart.faces.format.DataItemEdit;

import javax.faces.component.UIComponent;

public class DecimalDigitValidator extends EglFacesValidator {

	private static final long serialVersionUID = 70L;

	private String _typeCheckMsgKey;

	public DecimalDigitValidator(DataItemEdit edit, String typeCheckMsgKey) {
		super(edit);
		_typeCheckMsgKey = typeCheckMsgKey;
	}
	
	public String getDefaultMsgKey()
	{
		return "EGL0702E";
	}
	
	public String[] getDefaultMsgInserts()
	{
		return null;
	}

	/**
	 * An empty string passes; "12a" fails at its third character. The cast requires the value to
	 * be a String.
	 */
	public boolean perform(UIComponent component, Object objectValue)
	{
		char[] chars = ((String) objectValue).toCharArray();

		for (int idx = 0; idx < chars.length; idx++) {
			if (!(chars[idx] >= '0' && chars[idx] <= '9')) {

				// generate error message
				if (_typeCheckMsgKey == null) {
					setMsgKey(getDefaultMsgKey(), EglMessageType.EGL_RT,
							getDefaultMsgInserts());
				} else {
					setMsgKey(_typeCheckMsgKey, EglMessageType.USER_DEFINED,
							null);
				}
				return false;
			}
		}
		return true;
	}
}
