/*
 * Holds the date format for a date data item and applies a converter and validators to JSF
 * components. When no format is set, getDateFormat falls back to the StrLib default date format.
 * setupConverterForComponent skips HtmlInputMiniCalendar components and gives the others a
 * selection or plain date converter that reads settings from this object.
 * setupValidatorsForComponent fills the validator list once and attaches it to each editable
 * component.
 */
package com.ibm.javart.faces.format;

import com.ibm.faces.component.html.HtmlInputMiniCalendar;
import com.ibm.javart.JavartException;
import com.ibm.javart.faces.convert.DateItemConverter;
import com.ibm.javart.faces.convert.SelectionDateItemConverter;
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

public class DateItemEdit extends DataItemEdit {
	private static final long serialVersionUID = 70L;
	
	private String _dateFormat;
	
	public DateItemEdit(Program program) {
		super(program);
	}
	
	public DateItemEdit() throws JavartException {
		this(Program._dummyProgram());
	}

	public String getDateFormat() {
		// No format set, so fall back to the default date format from StrLib
		if (_dateFormat == null || _dateFormat.length() == 0) {
            // The default is written into the field. If the format is null or "", the first call
            // copies StrLib's current default, and later calls return that same text even if the
            // default changes afterwards.
            _dateFormat = getProgram().egl__core__StrLib.defaultDateFormat.getValue();
        }
		return _dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		_dateFormat = dateFormat;
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.faces.format.DataItemEdit#setupConverterForComponent(java.lang.Object)
	 */
	public void setupConverterForComponent(Object component) {
		if (FacesUtil.isValueHolder(component)) {
			// exclude mini calendar from converter
			if (!(component instanceof HtmlInputMiniCalendar)) {
				if (getConverter() == null) {
					// Select-one and select-many components get SelectionDateItemConverter. The
					// choice is made only while no converter is held, so the first component
					// handled fixes it for later ones.
					if (component instanceof UISelectOne || component instanceof UISelectMany) {
						setConverter(new SelectionDateItemConverter(getProgram(), this));					
					} else {
						setConverter(new DateItemConverter(getProgram(), this));
					}
				}
				if (getConverter() != null) {
					FacesUtil.addConverterToComponent(component, (Converter)getConverter());
				}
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
			// Only four checks are built here, in this order: minimum length, valid values, data
			// table and value-change function. Nothing checks digits or calls an edit function.
			if (getValidators().size() == 0) {
				int minimumInput = getMinimumInput();
				// A minimum of 0 or less adds no length check.
				if (minimumInput > 0) {
					getValidators().add(new MinimumInputValidator(this, minimumInput, getMinimumInputMsgKey()));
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
			// Runs on every call, so each editable component gets every validator in the list, in
			// order.
			if (getValidators().size() > 0) {
				for (int numValidator = 0; numValidator < getValidators().size(); numValidator++) {
					FacesUtil.addValidatorToComponent(component, (Validator)getValidators().get(numValidator));
				}
			}
		}
	}
	
}
