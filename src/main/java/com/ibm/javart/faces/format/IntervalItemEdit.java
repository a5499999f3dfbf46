/*
 * Holds the interval format for an interval data item and applies a converter and validators to
 * JSF components. The converter is a DummyItemConverter built with this object. The validators are
 * built once into the inherited list and then attached to editable components. They cover minimum
 * length, valid values and the value-change function.
 */
package com.ibm.javart.faces.format;

import com.ibm.javart.JavartException;
import com.ibm.javart.faces.convert.DummyItemConverter;
import com.ibm.javart.faces.validate.MinimumInputValidator;
import com.ibm.javart.faces.validate.ValidValuesValidator;
import com.ibm.javart.faces.validate.ValueChangeFunctionValidator;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.FacesUtil;

import javax.faces.convert.Converter;
import javax.faces.validator.Validator;

public class IntervalItemEdit extends DataItemEdit {
	private static final long serialVersionUID = 70L;
	
	/**
	 * Only stored for callers to read through the getter. No code here uses it.
	 */
	private String _intervalFormat;
	
	public IntervalItemEdit(Program program) {
		super(program);
	}
	
	public IntervalItemEdit() throws JavartException {
		this(Program._dummyProgram());
	}

	public String getIntervalFormat() {
		return _intervalFormat;
	}

	public void setIntervalFormat(String intervalFormat) {
		_intervalFormat = intervalFormat;
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.faces.format.DataItemEdit#setupConverterForComponent(java.lang.Object)
	 */
	public void setupConverterForComponent(Object component) {
		if (FacesUtil.isValueHolder(component)) {
			// Made only when no converter is held yet, so one instance is shared by every later
			// component.
			if (getConverter() == null) {
				setConverter(new DummyItemConverter(getProgram(), this));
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
			if (isInputRequired()) {
				FacesUtil.setInputRequiredAttribute(component, true);
			}
			// Filled only while empty. A minimum of 0 or less, no valid values and no value-change
			// function leave the list empty, and nothing is attached.
			if (getValidators().size() == 0) {
				int minimumInput = getMinimumInput();
				if (minimumInput > 0) {
					getValidators().add(new MinimumInputValidator(this, minimumInput, getMinimumInputMsgKey()));
				}
				if (getValidValues() != null) {
					getValidators().add(new ValidValuesValidator(this, getValidValues(), getValidValuesMsgKey()));
				}
				// Added after the length and valid-values checks, so it is the last entry attached
				// to the component.
				if( getValueChangeFunction() != null ){
					getValidators().add(new ValueChangeFunctionValidator(this,getValueChangeFunction()));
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
