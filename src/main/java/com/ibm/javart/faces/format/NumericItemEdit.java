/*
 * Holds the formatting and input rules for a numeric data item and applies them to JSF components.
 * The rules are scale, currency, separators, sign, alignment, fill character, zero format, and
 * date or time formats for numbers that carry dates or times. setupConverterForComponent picks a
 * selection or plain numeric converter and gives it this object, so it can read these settings.
 * setupValidatorsForComponent builds the validator list once, adding an overflow check only for
 * the six item types listed, and then attaches every entry to editable components.
 */
package com.ibm.javart.faces.format;

import com.ibm.javart.EglBeanItemType;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.faces.convert.NumItemConverter;
import com.ibm.javart.faces.convert.SelectionNumItemConverter;
import com.ibm.javart.faces.validate.DataTableValidator;
import com.ibm.javart.faces.validate.EditFunctionValidator;
import com.ibm.javart.faces.validate.MinimumInputValidator;
import com.ibm.javart.faces.validate.OverflowValidator;
import com.ibm.javart.faces.validate.ValidValuesValidator;
import com.ibm.javart.faces.validate.ValueChangeFunctionValidator;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.FacesUtil;

import egl.ui.AlignKind;
import egl.ui.SignKind;

import javax.faces.component.UISelectMany;
import javax.faces.component.UISelectOne;
import javax.faces.convert.Converter;
import javax.faces.validator.Validator;

public class NumericItemEdit extends DataItemEdit {
	private static final long serialVersionUID = 70L;
	
	private int _scale;
	private boolean _currency;
	private String _currencySymbol;
	private String _numericFormat;
	private boolean _hasNumericSeparator;
	private String _pattern;
	/**
	 * Defaults are a leading sign, right alignment and a blank fill character. Scale stays 0 and
	 * every boolean flag stays false until set.
	 */
	private IntValue _sign = SignKind.leading;
	private IntValue _align = AlignKind.right;
	private String _timeFormat;
	private String _dateFormat;
	private boolean _isZeroFormat;
	private char _fillCharacter = ' ';
	
	public NumericItemEdit(Program program) {
		super(program);
	}
	
	public NumericItemEdit() throws JavartException {
		this(Program._dummyProgram());
	}

	public int getScale() {
		return _scale;
	}

	public void setScale(int scale) {
		_scale = scale;
	}

	public boolean hasCurrency() {
		return _currency;
	}
	
	public void setCurrency(boolean currency) {
		_currency = currency;
	}
	
	public String getCurrencySymbol() {
		return _currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		_currencySymbol = currencySymbol;
	}

	public String getNumericFormat() {
		return _numericFormat;
	}

	public void setNumericFormat(String numericFormat) {
		_numericFormat = numericFormat;
	}

	public boolean hasNumericSeparator() {
		return _hasNumericSeparator;
	}
	
	public void setNumericSeparator(boolean numericSeparator) {
		_hasNumericSeparator = numericSeparator;
	}
	
	public String getPattern() {
		return _pattern;
	}

	public void setPattern(String pattern) {
		_pattern = pattern;
	}

	public IntValue getSign() {
		return _sign;
	}

	public void setSign(IntValue value) {
		_sign = value;
	}

	public IntValue getAlign() {
		return _align;
	}

	public void setAlign(IntValue value) {
		_align = value;
	}

	public String getTimeFormat() {
		return _timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		_timeFormat = timeFormat;
	}

    public String getInternalTimeFormat() {
        // The internal time layout is six digits with no separators. For example, 14:05:09 is read
        // or written as "140509".
        return "HHmmss";
    }
    
	public char getFillCharacter() {
		return _fillCharacter;
	}

	public void setFillCharacter(char fillCharacter) {
		_fillCharacter = fillCharacter;
	}

	public boolean isZeroFormat() {
		return _isZeroFormat;
	}

	public void setZeroFormat(boolean zeroFormat) {
		_isZeroFormat = zeroFormat;
	}

	public String getDateFormat() {
		return _dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		_dateFormat = dateFormat;
	}

    public String getInternalDateFormat() {
        // Only lengths 5, 6 and 7 get their own layouts. Any other length, such as 4, 8 or 9,
        // falls through to the eight-digit yyyyMMdd layout.
        switch (getLength()) {
            // yyddd (julian)
            case 5: return "yyDDD";
            // yymmdd
            case 6: return "yyMMdd";
            // yyyyddd
            case 7: return "yyyyDDD";
            // yyyymmdd
            default: return "yyyyMMdd";
        }
    }

    /* (non-Javadoc)
	 * @see com.ibm.javart.faces.format.DataItemEdit#setupConverterForComponent(java.lang.Object)
	 */
	public void setupConverterForComponent(Object component) {
		if (FacesUtil.isValueHolder(component)) { 
			// Chosen only while no converter is held. So the first component handled decides
			// whether every later component gets the selection converter or the plain one.
			if (getConverter() == null) {
				if (component instanceof UISelectOne || component instanceof UISelectMany) {
					setConverter(new SelectionNumItemConverter(getProgram(), this));					
				} else {
					setConverter(new NumItemConverter(getProgram(), this));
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
			// Built once while the list is empty, in this order: minimum length, valid values,
			// data table, overflow, value-change function, edit function.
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
				EglBeanItemType itemType = getType();
				// Only these six item types get an OverflowValidator, which reports with the
				// type-check message key. Any other type from getType skips this check.
				if (itemType == EglBeanItemType.DECIMAL ||
					itemType == EglBeanItemType.MONEY ||
					itemType == EglBeanItemType.NUM ||
					itemType == EglBeanItemType.NUMC ||
					itemType == EglBeanItemType.PACF ||
					itemType == EglBeanItemType.BIN) {
					getValidators().add(new OverflowValidator(this, getTypeCheckMsgKey()));
				}
				if (getValueChangeFunction() != null) {
					getValidators().add(new ValueChangeFunctionValidator(this, getValueChangeFunction()));
				}
				if (getValidatorFunction() != null) {
					getValidators().add(new EditFunctionValidator(this, getValidatorFunction(), getValidatorFunctionMsgKey()));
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
