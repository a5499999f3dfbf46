/*
 * Base JSF validator for EGL field edits. validate skips values equal to what the component's
 * value binding already holds; otherwise it clears the component's error flag and runs the
 * subclass's perform. On failure it turns the key that perform stored through setMsgKey into
 * message text. It looks in the handler's resource bundle for user-defined keys, then in the run
 * unit's localized text, then falls back to the subclass default key.
 */
package com.ibm.javart.faces.validate;

import com.ibm.javart.EglMessageType;
import com.ibm.javart.faces.format.DataItemEdit;
import com.ibm.javart.resources.JSFHandler;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.FacesUtil;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

public abstract class EglFacesValidator implements Validator, Serializable {

	/**
	 * Program owning the field, taken from the edit; subclasses use it for comparisons and runtime
	 * settings.
	 */
	protected Program _program;

	private EglMessageType _msgType;

	private String _msgKey;

	private String[] _msgIns;

	private DataItemEdit _edit;

	protected EglFacesValidator(DataItemEdit edit) {
		_program = edit.getProgram();
		_edit = edit;
		_msgType = EglMessageType.EGL_RT;
	}

	public void setMsgKey(String msgKey, EglMessageType msgType, String[] insert) {
		_msgType = msgType;
		_msgKey = msgKey;
		_msgIns = insert;
	}

	public String getMsgKey() {
		return _msgKey;
	}

	public DataItemEdit getEdit() {
		return _edit;
	}

	public void validate(FacesContext context, UIComponent component,
			Object value) throws ValidatorException {
		if (component instanceof UIInput) {
			Object oldValue = null;
			ValueBinding binding = component.getValueBinding("value");
			if (binding != null) {
				oldValue = binding.getValue(context);
			} 
			// An unchanged value skips perform and is never marked as an error.
			if (!JavartUtil.javaObjectChanged(oldValue, value)) {
				FacesUtil.setComponentAttribute(component,
						"com.ibm.egl.faces.component.error.flag", Boolean.FALSE);
				return;
			}
		}
		
		FacesUtil.setComponentAttribute(component,
				"com.ibm.egl.faces.component.error.flag", Boolean.FALSE);

		if (!perform(component, value)) {
			String messageStr = null;
			// With no key stored there is no text, so only the error flag is raised and no
			// exception is thrown.
			if (_msgKey != null) {
				if (_msgType == EglMessageType.USER_DEFINED) {
					messageStr = FacesUtil.getFormattedTextFromResourceBundle(
							((JSFHandler) _program)._getMessageResourceBundleId(),
							_msgKey, _msgIns);
				}
				if (messageStr == null) {
					messageStr = _program._runUnit().getLocalizedText()
							.getMessage(_msgKey, _msgIns);
				}
				if (messageStr == null) {
					messageStr = _program._runUnit().getLocalizedText()
							.getMessage(getDefaultMsgKey(),
									getDefaultMsgInserts());
				}
			}
			
			FacesUtil.setComponentAttribute(component,
					"com.ibm.egl.faces.component.error.flag", Boolean.TRUE);
			
			if (messageStr != null) {
				throw new ValidatorException(new FacesMessage(messageStr, null));
			}
		}
	}

	public abstract boolean perform(UIComponent component, Object value);

	public abstract String getDefaultMsgKey();

	public abstract String[] getDefaultMsgInserts();

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();

		// resolve the deserialized message type to its canonical instance
		if (_msgType != null) {
			// Restores the canonical instance so the identity test against USER_DEFINED in
			// validate still holds after deserialization.
			_msgType = EglMessageType.typeOf(_msgType.getType());
		}
	}
}
