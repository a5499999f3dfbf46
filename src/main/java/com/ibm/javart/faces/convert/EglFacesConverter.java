package com.ibm.javart.faces.convert;

import com.ibm.javart.EglMessageType;
import com.ibm.javart.faces.format.DataItemEdit;
import com.ibm.javart.resources.JSFHandler;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.FacesUtil;

import java.io.Serializable;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

/**
 * Base for the converters that the edits of a JSF handler put on their components. A subclass
 * converts in both directions (convertStringToJavaType, convertJavaTypeToString); a value it
 * rejects records its message key on the edit (DataItemEdit.setErrorMsgKey). Rejected input
 * becomes a ConverterException with the message, as the validators report theirs
 * (EglFacesValidator); a value that cannot be shown adds its message to the page and is shown as
 * it is.
 */
public abstract class EglFacesConverter implements Converter, Serializable {

	private static final long serialVersionUID = 70L;

	/** The component attribute that tells the page a field is in error. */
	public static final String ERROR_FLAG = "com.ibm.egl.faces.component.error.flag";

	private DataItemEdit _edit;

	protected EglFacesConverter(DataItemEdit edit) {
		_edit = edit;
	}

	public DataItemEdit getEdit() {
		return _edit;
	}

	/**
	 * The text shown for a value of the item.
	 */
	public abstract String convertJavaTypeToString(Object value) throws Exception;

	/**
	 * The value of the item for the submitted text; null with an error recorded on the edit when
	 * the text is not valid.
	 */
	public abstract Object convertStringToJavaType(Object stringValue) throws Exception;

	public Object getAsObject(FacesContext context, UIComponent component, String value)
			throws ConverterException {
		// A null submission is not converted and leaves the edit's error state as it is.
		if (value == null) {
			return null;
		}
		// An error left on the edit by an earlier conversion is cleared first. Otherwise the check
		// below, which looks only at the edit, would reject this value too.
		_edit.clearError();
		FacesUtil.setComponentAttribute(component, ERROR_FLAG, Boolean.FALSE);
		Object result = null;
		try {
			result = convertStringToJavaType(value);
		} catch (Exception e) {
			// A failure the subclass did not record is a parse error of the input.
			if (_edit.getErrorMsgKey() == null) {
				if (_edit.getTypeCheckMsgKey() != null) {
					_edit.setErrorMsgKey(_edit.getTypeCheckMsgKey(), EglMessageType.USER_DEFINED);
				} else {
					_edit.setErrorMsgKey("EGL0719E", EglMessageType.EGL_RT);
				}
			}
		}
		// A subclass may return normally yet record an error, so the edit, not the exception,
		// decides whether the input is rejected.
		if (_edit.getErrorMsgKey() != null) {
			FacesUtil.setComponentAttribute(component, ERROR_FLAG, Boolean.TRUE);
			throw new ConverterException(getErrorMessage());
		}
		return result;
	}

	public String getAsString(FacesContext context, UIComponent component, Object value)
			throws ConverterException {
		// Null shows as empty text and returns before any recorded error is cleared.
		if (value == null) {
			return "";
		}
		_edit.clearError();
		String result;
		try {
			result = convertJavaTypeToString(value);
		} catch (Exception e) {
			// The value itself is the message insert, and its toString is what is shown.
			_edit.setErrorMsgKey("EGL0720E", EglMessageType.EGL_RT);
			_edit.setMsgInserts(new String[] { value.toString() });
			result = value.toString();
		}
		// A message is added only when a context is given; with a null context the error stays on
		// the edit alone.
		if (_edit.getErrorMsgKey() != null && context != null) {
			context.addMessage(component.getClientId(context), getErrorMessage());
		}
		return result;
	}

	/**
	 * The message of the error recorded on the edit: a user message from the handler's resource
	 * bundle, or the runtime's message.
	 */
	protected FacesMessage getErrorMessage() {
		Program program = _edit.getProgram();
		String text = null;
		if (_edit.getErrorMsgType() == EglMessageType.USER_DEFINED && program instanceof JSFHandler) {
			text = FacesUtil.getFormattedTextFromResourceBundle(
					((JSFHandler) program)._getMessageResourceBundleId(), _edit.getErrorMsgKey(),
					_edit.getMsgInserts());
		}
		// Also reached when the bundle lookup gives no text for a user-defined key.
		if (text == null) {
			text = program._runUnit().getLocalizedText().getMessage(_edit.getErrorMsgKey(),
					_edit.getMsgInserts());
		}
		// The same text serves as both summary and detail.
		return new FacesMessage(FacesMessage.SEVERITY_ERROR, text, text);
	}
}
