/*
 * Applies the edit settings of a large-object data item to JSF components. A value holder gets a
 * DummyItemConverter. An editable component gets the required flag plus validators for minimum
 * length and the value-change function. There are no fields of its own, and every setting is read
 * through DataItemEdit.
 */
package com.ibm.javart.faces.format;

import com.ibm.javart.JavartException;
import com.ibm.javart.faces.convert.DummyItemConverter;
import com.ibm.javart.faces.validate.MinimumInputValidator;
import com.ibm.javart.faces.validate.ValueChangeFunctionValidator;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.FacesUtil;

import javax.faces.convert.Converter;
import javax.faces.validator.Validator;

public class LobItemEdit extends DataItemEdit {
	private static final long serialVersionUID = 70L;
	
	public LobItemEdit(Program program) {
		super(program);
	}
	
	public LobItemEdit() throws JavartException {
		// Uses a placeholder program, which can throw JavartException.
		this(Program._dummyProgram());
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.faces.format.DataItemEdit#setupConverterForComponent(java.lang.Object)
	 */
	public void setupConverterForComponent(Object component) {
		if (FacesUtil.isValueHolder(component)) {
			if (getConverter() == null) {
				// Made only when no converter is held yet, then reused for later components.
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
			// Built once while the list is empty. With no positive minimum and no value-change
			// function, the list stays empty and nothing is attached.
			if (getValidators().size() == 0) {
				int minimumInput = getMinimumInput();
				if (minimumInput > 0) {
					getValidators().add(new MinimumInputValidator(this, minimumInput, getMinimumInputMsgKey()));
				}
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
