/*
 * Does for timestamp items what the time item edit does for time items: it keeps two lazily
 * defaulted formats and attaches a timestamp converter and the configured validators to a faces
 * component. Selection components get the selection converter and other value holders the plain
 * one, and whichever converter is chosen first is kept for later calls. Validators are created
 * once from the inherited edit settings and then added to each editable component passed in.
 */
package com.ibm.javart.faces.format;

import com.ibm.javart.JavartException;
import com.ibm.javart.faces.convert.SelectionTimeStampItemConverter;
import com.ibm.javart.faces.convert.TimeStampItemConverter;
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

/**
 * Sets up converters and validators for a faces component bound to a timestamp item.
 */
public class TimeStampItemEdit extends DataItemEdit {

	private static final long serialVersionUID = 70L;

	/**
	 * Only null triggers the default here, unlike the display format below, so an empty string set
	 * through the setter is kept as is.
	 */
	private String _internalTimestampFormat;
	private String _timeStampFormat;

	public TimeStampItemEdit(Program program) {
		super(program);
	}
	
	public TimeStampItemEdit() throws JavartException {
		super(Program._dummyProgram());
	}
	
	public String getInternalTimestampFormat() {
		if (_internalTimestampFormat == null) {
			_internalTimestampFormat = getProgram().egl__core__StrLib.defaultTimeStampFormat.getValue();
		}		
		return _internalTimestampFormat;
	}

	public void setInternalTimestampFormat(String internalTimestampFormat) {
		_internalTimestampFormat = internalTimestampFormat;
	}

	public String getTimeStampFormat() {
		// Falls back in two steps: first to StrLib's defaultTimeStampFormat, then, if that is
		// empty too, to a fixed pattern; e.g. with no format set and an empty default, the result
		// is "yyyy-MM-dd HH:mm:ss".
		if (_timeStampFormat == null || _timeStampFormat.length() == 0) {
			_timeStampFormat = getProgram().egl__core__StrLib.defaultTimeStampFormat.getValue();
			if (_timeStampFormat.length() == 0) {
				_timeStampFormat = "yyyy-MM-dd HH:mm:ss";
			}
		}
		return _timeStampFormat;
	}

	public void setTimeStampFormat(String timeStampFormat) {
		_timeStampFormat = timeStampFormat;
	}
	
	public void setupConverterForComponent(Object component) {
		if (FacesUtil.isValueHolder(component)) {
			// An existing converter is reused, so only the first component's type decides between
			// the selection and the plain converter.
			if (getConverter() == null) {
				if ((component instanceof UISelectOne) || (component instanceof UISelectMany)) {
					setConverter(new SelectionTimeStampItemConverter(getProgram(), this));
				} else {
					setConverter(new TimeStampItemConverter(getProgram(), this));
				}
			}
			if (getConverter() != null) {
				FacesUtil.addConverterToComponent(component, (Converter) getConverter());
			}
		}
	}

	public void setupValidatorsForComponent(Object component) {
		if (FacesUtil.isEditableValueHolder(component)) {
			// The required flag is set on the component itself rather than added to the validator
			// list.
			if (isInputRequired()) {
				FacesUtil.setInputRequiredAttribute(component, true);
			}
			// Built only while the list is empty, so later components share the same validators
			// without duplicates; the order added is minimum input, valid values, data table, then
			// value-change function.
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
