/*
 * Supplies the faces converter and validators for a component bound to a time item, building them
 * on first use from the edit settings inherited from DataItemEdit. setupConverterForComponent
 * picks a selection converter for single or multiple select components and a plain time converter
 * otherwise, and keeps it through setConverter. setupValidatorsForComponent fills the validator
 * list once and attaches every entry to the component. Both methods act only on components that
 * FacesUtil reports as value holders (editable ones for validators), and each converter is given
 * this object along with the program.
 */
package com.ibm.javart.faces.format;

import com.ibm.javart.JavartException;
import com.ibm.javart.faces.convert.SelectionTimeItemConverter;
import com.ibm.javart.faces.convert.TimeItemConverter;
import com.ibm.javart.faces.validate.DataTableValidator;
import com.ibm.javart.faces.validate.MinimumInputValidator;
import com.ibm.javart.faces.validate.ValidValuesValidator;
import com.ibm.javart.faces.validate.ValueChangeFunctionValidator;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.FacesUtil;

import javax.faces.component.UISelectMany;
import javax.faces.component.UISelectOne;
import javax.faces.convert.Converter;
import javax.faces.validator.Validator;

public class TimeItemEdit extends DataItemEdit {
	
	private static final long serialVersionUID = 70L;
	
	private String _timeFormat;

	public TimeItemEdit(Program program) {
		super(program);
	}
	
	/**
	 * The no-argument constructor binds to Program._dummyProgram(), so getTimeFormat falls back to
	 * that program's default time format until setTimeFormat is called.
	 */
	public TimeItemEdit() throws JavartException {
		super(Program._dummyProgram());
	}
	
	public String getTimeFormat(){
		// Null and empty both count as unset; StrLib's defaultTimeFormat is read on that call and
		// stored, so a later change to that default is not seen once a value is cached.
		if (_timeFormat == null || _timeFormat.length() == 0) {
			_timeFormat = getProgram().egl__core__StrLib.defaultTimeFormat.getValue();
		}
		return _timeFormat;
	}

	public void setTimeFormat(String timeFormat){
		_timeFormat = timeFormat;
	}

	public void setupConverterForComponent(Object component) {
		if (FacesUtil.isValueHolder(component)) {
			// A converter that is already set, whether by a caller or an earlier call, is reused,
			// so the component type only matters the first time.
			if (getConverter() == null) {
				if ((component instanceof UISelectOne) || (component instanceof UISelectMany)) {
					setConverter(new SelectionTimeItemConverter(getProgram(), this));
				} else {
					setConverter(new TimeItemConverter(getProgram(), this));
				}
			}
			if (getConverter() != null) {
				FacesUtil.addConverterToComponent(component, (Converter) getConverter());
			}
		}
	}

	public void setupValidatorsForComponent(Object component) {
		if (FacesUtil.isEditableValueHolder(component)) {
			if (isInputRequired()) {
				FacesUtil.setInputRequiredAttribute(component, true);
			}
			// Validators are built only while the list is empty, so setting up several components
			// shares one list instead of adding duplicates; the order added is minimum input,
			// valid values, data table, then value-change function.
			if (getValidators().size() == 0) {
				int min = getMinimumInput();
				if (min > 0) {
					getValidators().add(new MinimumInputValidator(this, min, getMinimumInputMsgKey()));
				}
				if (getValidValues() != null) {
					getValidators().add(new ValidValuesValidator(this, getValidValues(), getValidValuesMsgKey()));
				}
				if (getValidatorDataTable() != null) {
					getValidators().add(new DataTableValidator(this, getValidatorDataTable(), getValidatorDataTableMsgKey()));
				}
				if (getValueChangeFunction() != null) {
					getValidators().add(new ValueChangeFunctionValidator(this, getValueChangeFunction()));
				}
			}
			if (getValidators().size() > 0) {
				for (int i = 0; i < getValidators().size(); ++i)
					FacesUtil.addValidatorToComponent(component, (Validator) getValidators().get(i));
			}
		}
	}
}
