/*
 * Holds the settings for a hexadecimal data item: fill character, alignment and a type-check
 * message key. It applies a HexItemConverter and validators to JSF components. The converter and
 * the validators get this instance, so they can read these settings. Validators are built once
 * into the inherited list, for minimum length, data table and value-change function, and then
 * attached to each editable component.
 */
package com.ibm.javart.faces.format;

import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.faces.convert.HexItemConverter;
import com.ibm.javart.faces.validate.DataTableValidator;
import com.ibm.javart.faces.validate.MinimumInputValidator;
import com.ibm.javart.faces.validate.ValueChangeFunctionValidator;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.FacesUtil;

import egl.ui.AlignKind;

import javax.faces.convert.Converter;
import javax.faces.validator.Validator;

public class HexItemEdit extends DataItemEdit {
	private static final long serialVersionUID = 70L;
	
	private char _fillCharacter;
	private IntValue _align;
	private String _typeCheckMsgKey;
	
	public HexItemEdit(Program program) {
		super(program);
		// Defaults differ from the character edit: the fill character is '0' and alignment is
		// none.
		_fillCharacter = '0';
		_align = AlignKind.none;
	}
	
	public HexItemEdit() throws JavartException {
		this(Program._dummyProgram());
	}
	
	public char getFillCharacter() {
		return _fillCharacter;
	}
	
	public void setFillCharacter(char fillCharacter) {
		_fillCharacter = fillCharacter;
	}

	/**
	 * Returns the key stored by setTypeCheckMsgKey in this class's own field. It is null until
	 * that setter is called.
	 */
	public String getTypeCheckMsgKey() {
		return _typeCheckMsgKey;
	}
	public void setTypeCheckMsgKey(String typeCheckMsgKey) {
		_typeCheckMsgKey = typeCheckMsgKey;
	}

	public IntValue getAlign() {
		return _align;
	}
	
	public void setAlign(IntValue value) {
		_align = value;
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.faces.format.DataItemEdit#setupConverterForComponent(java.lang.Object)
	 */
	public void setupConverterForComponent(Object component) {
		if (FacesUtil.isValueHolder(component)) {
			if (getConverter() == null) {
				// Made only when no converter is held yet, then reused for later components.
				setConverter(new HexItemConverter(getProgram(), this));
			}
		}
		if (getConverter() != null) {
			FacesUtil.addConverterToComponent(component, (Converter)getConverter());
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
			// Built once while the list is empty. No valid-values check is included, so only the
			// length, data-table and value-change checks can appear.
			if (getValidators().size() == 0) {
				int minimumInput = getMinimumInput();
				// A minimum of 0 or less adds no length check.
				if (minimumInput > 0) {
					getValidators().add(new MinimumInputValidator(this, minimumInput, getMinimumInputMsgKey()));
				}
				if (getValidatorDataTable() != null) {
					getValidators().add(new DataTableValidator(this, getValidatorDataTable(), getValidatorDataTableMsgKey()));
				}
				if (getValueChangeFunction() != null) {
					getValidators().add(new ValueChangeFunctionValidator(this, getValueChangeFunction()));
				}
			}
			if (getValidators().size() > 0) {
				// Attaches every entry in list order to each editable component passed in.
				for (int numValidator = 0; numValidator < getValidators().size(); numValidator++) {
					FacesUtil.addValidatorToComponent(component, (Validator)getValidators().get(numValidator));
				}
			}
		}
	}
	
}
