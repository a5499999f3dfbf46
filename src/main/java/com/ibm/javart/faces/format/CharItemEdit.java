/*
 * Holds the display and input rules for a character data item and applies them to a JSF component.
 * The rules are case, fill character, digit checks, date and time formats, pattern and alignment.
 * setupConverterForComponent gives select-one and select-many components a selection converter and
 * all other components a plain character converter. Either converter gets this object, so it can
 * read these settings. setupValidatorsForComponent builds the validator list from the configured
 * checks on first use and attaches every entry to an editable component.
 */
package com.ibm.javart.faces.format;

import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.faces.convert.CharItemConverter;
import com.ibm.javart.faces.convert.SelectionCharItemConverter;
import com.ibm.javart.faces.validate.DataTableValidator;
import com.ibm.javart.faces.validate.DecimalDigitValidator;
import com.ibm.javart.faces.validate.EditFunctionValidator;
import com.ibm.javart.faces.validate.HexDigitValidator;
import com.ibm.javart.faces.validate.MinimumInputValidator;
import com.ibm.javart.faces.validate.ValidValuesValidator;
import com.ibm.javart.faces.validate.ValueChangeFunctionValidator;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.FacesUtil;

import egl.ui.AlignKind;

import javax.faces.component.UISelectMany;
import javax.faces.component.UISelectOne;
import javax.faces.convert.Converter;
import javax.faces.validator.Validator;

public class CharItemEdit extends DataItemEdit {
	private static final long serialVersionUID = 70L;
	
	private boolean _isUpperCase, _isLowerCase;
	private boolean _isSqlFixedLength;
	private char _fillCharacter;
	private boolean _isDecimalDigit, _isHexDigit;
	private String _dateFormat, _timeFormat, _pattern;
	/**
	 * Alignment is left unless setAlign replaces it.
	 */
	private IntValue _align = AlignKind.left;
	
	public CharItemEdit(Program program) {
		super(program);
		// SQL fixed length starts on. Every other flag starts false, and the fill character starts
		// as the zero char.
		_isSqlFixedLength = true;
	}
	
	public CharItemEdit() throws JavartException {
		this(Program._dummyProgram());
	}

	public boolean isUpperCase() {
		return _isUpperCase;
	}

	public void setUpperCase(boolean upperCase) {
		_isUpperCase = upperCase;
	}

	public boolean isLowerCase() {
		return _isLowerCase;
	}

	public void setLowerCase(boolean lowerCase) {
		_isLowerCase = lowerCase;
	}

	public boolean isSqlFixedLength() {
		return _isSqlFixedLength;
	}

	public void setSqlFixedLength(boolean sqlFixedLength) {
		_isSqlFixedLength = sqlFixedLength;
	}

	public char getFillCharacter() {
		return _fillCharacter;
	}

	public void setFillCharacter(char fillCharacter) {
		_fillCharacter = fillCharacter;
	}

	public boolean isDecimalDigit() {
		return _isDecimalDigit;
	}
	
	public void setDecimalDigit(boolean decimalDigit) {
		_isDecimalDigit = decimalDigit;
	}

	public boolean isHexDigit() {
		return _isHexDigit;
	}

	public void setHexDigit(boolean hexDigit) {
		_isHexDigit = hexDigit;
	}

	public String getDateFormat() {
		return _dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		_dateFormat = dateFormat;
	}

    public String getInternalDateFormat() { 
        // Read on every call from the run unit's localized text. It does not depend on the format
        // stored by setDateFormat.
        return getProgram()._runUnit().getLocalizedText().getLongGregorianDateMask(); 
    }
    
    public String getInternalTimeFormat() { 
        // A fixed 24-hour layout with colons, kept apart from the display format returned by
        // getTimeFormat.
        return "HH:mm:ss";
    }

	public String getTimeFormat() {
		return _timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		_timeFormat = timeFormat;
	}

	public String getPattern() {
		return _pattern;
	}

	public void setPattern(String pattern) {
		_pattern = pattern;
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
			// The converter is chosen only while none is held. So the first component handled
			// decides whether every later component gets the selection converter or the plain one.
			if (getConverter() == null) {
				if (component instanceof UISelectOne || component instanceof UISelectMany) {
					setConverter(new SelectionCharItemConverter(getProgram(), this));					
				} else {
					setConverter(new CharItemConverter(getProgram(), this));
				}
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
			// Validators are created once, while the list is empty, in this fixed order: minimum
			// length, valid values, data table, decimal digits, hex digits, value-change function,
			// edit function.
			if (getValidators().size() == 0) {
				int minimumInput = getMinimumInput();
				// A minimum of 0 or less adds no length check. A minimum of 3 adds a
				// MinimumInputValidator for 3 with its own message key.
				if (minimumInput > 0) {
					getValidators().add(new MinimumInputValidator(this, minimumInput, getMinimumInputMsgKey()));
				}
				if (getValidValues() != null) {
					getValidators().add(new ValidValuesValidator(this, getValidValues(), getValidValuesMsgKey()));
				}
				if (getValidatorDataTable() != null) {
					getValidators().add(new DataTableValidator(this, getValidatorDataTable(), getValidatorDataTableMsgKey()));
				}
				// The decimal and hex checks are independent. With both flags on, both validators
				// are added and both use the same type-check message key.
				if (isDecimalDigit()) {
					getValidators().add(new DecimalDigitValidator(this, getTypeCheckMsgKey()));
				}
				if (isHexDigit()) {
					getValidators().add(new HexDigitValidator(this, getTypeCheckMsgKey()));
				}
				if (getValueChangeFunction() != null) {
					getValidators().add(new ValueChangeFunctionValidator(this, getValueChangeFunction()));
				}
				if (getValidatorFunction() != null) {
					getValidators().add(new EditFunctionValidator(this, getValidatorFunction(), getValidatorFunctionMsgKey()));
				}
			}
			if (getValidators().size() > 0) {
				// Entries go onto the component in list order, so they are attached in the order
				// in which they were built above.
				for (int numValidator = 0; numValidator < getValidators().size(); numValidator++) {
					FacesUtil.addValidatorToComponent(component, (Validator)getValidators().get(numValidator));
				}
			}
		}
	}
	
}
