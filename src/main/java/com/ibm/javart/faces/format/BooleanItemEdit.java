/*
 * Holds the edit settings for a boolean data item and applies them to a JSF component.
 * setupConverterForComponent attaches a BooleanItemConverter built with this object.
 * setupValidatorsForComponent marks the component as required and attaches the validator list kept
 * by DataItemEdit. Scale and SQL fixed length are only stored here, for other code to read.
 */
package com.ibm.javart.faces.format;

import com.ibm.javart.JavartException;
import com.ibm.javart.faces.convert.BooleanItemConverter;
import com.ibm.javart.faces.validate.ValueChangeFunctionValidator;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.FacesUtil;

import javax.faces.convert.Converter;
import javax.faces.validator.Validator;

public class BooleanItemEdit extends DataItemEdit {
	private static final long serialVersionUID = 70L;
	
	private int _scale;
	private boolean _isSqlFixedLength;
	
	public BooleanItemEdit(Program program) {
		super(program);
		// New instances start with SQL fixed length on. Scale stays 0 until setScale is called.
		_isSqlFixedLength = true;
	}
	
	public BooleanItemEdit() throws JavartException {
		// Delegates to the other constructor with a placeholder from Program._dummyProgram, which
		// can throw JavartException.
		this(Program._dummyProgram());
	}

	public int getScale() {
		return _scale;
	}

	public void setScale(int scale) {
		_scale = scale;
	}

	public boolean isSqlFixedLength() {
		return _isSqlFixedLength;
	}

	public void setSqlFixedLength(boolean sqlFixedLength) {
		_isSqlFixedLength = sqlFixedLength;
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.faces.format.DataItemEdit#setupConverterForComponent(java.lang.Object)
	 */
	public void setupConverterForComponent(Object component) {
		if (FacesUtil.isValueHolder(component)) {
			// The converter is made only when none is held yet, so the same one is reused for
			// every later component.
			if (getConverter() == null) {
				setConverter(new BooleanItemConverter(getProgram(), this));
			}
			if (getConverter() != null) {
				FacesUtil.addConverterToComponent(component, (Converter)getConverter());
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.javart.faces.format.DataItemEdit#setupValidatorsForComponent(java.lang.Object)
	 */
	public void setupValidatorsForComponent(Object component) {
		if (FacesUtil.isEditableValueHolder(component)) {
			// A false flag leaves the component's required attribute as it is. The flag is only
			// ever set to true here.
			if (isInputRequired()) {
				FacesUtil.setInputRequiredAttribute(component, true);
			}
			// The list is filled only while it is empty, so the value-change function is wrapped
			// once. With no such function the list stays empty and no validator is attached.
			if (getValidators().size() == 0) {
				if (getValueChangeFunction() != null) {
					getValidators().add(new ValueChangeFunctionValidator(this, getValueChangeFunction()));
				}
			}
			if (getValidators().size() > 0) {
				for (int numValidator = 0; numValidator < getValidators().size(); numValidator++) {
					FacesUtil.addValidatorToComponent(component, (Validator)getValidators().get(numValidator));
				}
			}
		}
	}

}
