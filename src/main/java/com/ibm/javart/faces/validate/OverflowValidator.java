/*
 * Rejects a BigDecimal value that falls outside the range its numeric field can hold, taking
 * bounds from Assign by the field's type, length and scale. perform decides whether to check at
 * all. checkOverflow then picks integer or decimal bounds, and getDefaultMsgInserts builds min and
 * max strings for EGL0704E.
 */
package com.ibm.javart.faces.validate;

import com.ibm.javart.EglBeanItemType;
import com.ibm.javart.EglMessageType;
import com.ibm.javart.JavartException;
import com.ibm.javart.faces.format.DataItemEdit;
import com.ibm.javart.faces.format.NumericItemEdit;
import com.ibm.javart.operations.Assign;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.faces.component.UIComponent;

public class OverflowValidator extends EglFacesValidator {

	private static final long serialVersionUID = 70L;

	private String _typeCheckMsgKey;
	
	/**
	 * Min and max bound strings, built on first use and reused for later failures.
	 */
	private String[] _defaultInserts;

	public OverflowValidator(DataItemEdit edit, String typeCheckMsgKey) {
		super(edit);
		_typeCheckMsgKey = typeCheckMsgKey;
	}
	
	/**
	 * Truncates the value toward zero before comparing it with the digit-count tables at index
	 * length, so any fraction is ignored.
	 */
	private boolean checkBigIntegerOverflow(BigDecimal decimalValue,
			NumericItemEdit edit) {
		int length = edit.getLength();
		BigInteger intValue = decimalValue.toBigInteger();

		return (intValue.compareTo(Assign.MAX_DIGIT_ORIENTED_BI_VALUES[length]) > 0) ||
			(intValue.compareTo(Assign.MIN_DIGIT_ORIENTED_BI_VALUES[length]) < 0);
	}
	
	private boolean checkBigDecimalOverflow(BigDecimal decimalValue,
			NumericItemEdit edit) {
		BigDecimal min;
		BigDecimal max;
		int scale = edit.getScale();
		// BIN fields use binary bounds; other types use numeric bounds for the same length and
		// scale.
		if(edit.getType() == EglBeanItemType.BIN)
		{
			min = Assign.getBinDecMin(edit.getLength(), scale);
			max = Assign.getBinDecMax(edit.getLength(), scale);
		}
		else
		{
			min = Assign.getNumericDecMin(edit.getLength(), scale);
			max = Assign.getNumericDecMax(edit.getLength(), scale);
		}
		
		return (decimalValue.compareTo(max) > 0) || (decimalValue.compareTo(min) < 0);
	}

	/*
	 * Returns true if there would be an overflow because of the edit and value
	 */
	private boolean checkOverflow(BigDecimal value, NumericItemEdit edit) {
		// BIN always uses decimal bounds. The decimal family uses them only with a positive scale
		// and integer tables otherwise, and any other type never overflows.
		EglBeanItemType type = edit.getType();
		if (type == EglBeanItemType.BIN) {
			return checkBigDecimalOverflow(value, edit);
		} else if (type == EglBeanItemType.DECIMAL || type == EglBeanItemType.MONEY ||
				type == EglBeanItemType.NUM || type == EglBeanItemType.NUMC ||
				type == EglBeanItemType.PACF) {
			if (edit.getScale() > 0) {
				return checkBigDecimalOverflow(value, edit);
			} else {
				return checkBigIntegerOverflow(value, edit);
			}
		} else {
			return false;
		}
	}

    public String getDefaultMsgKey()
    {
        return "EGL0704E";
    }
    
    public String[] getDefaultMsgInserts()
    {
    	if(_defaultInserts == null)
    	{
    		// The edit must be a NumericItemEdit; the inserts hold the minimum first and the
    		// maximum second.
    		NumericItemEdit edit = (NumericItemEdit) getEdit();
    		int length = edit.getLength();
    		int decimals = edit.getScale();
    		if(decimals > 0)
    		{
    			if(edit.getType() == EglBeanItemType.BIN)
    			{
    				_defaultInserts = new String[]{Assign.getBinDecMin(length, decimals).toString(), Assign.getBinDecMax(length, decimals).toString()};
    			}
    			else
    			{
    				_defaultInserts = new String[]{Assign.getNumericDecMin(length, decimals).toString(), Assign.getNumericDecMax(length, decimals).toString()};
    			}
    		}
    		else
    		{
    			_defaultInserts = new String[]{Assign.MIN_DIGIT_ORIENTED_BI_VALUES[length].toString(), Assign.MAX_DIGIT_ORIENTED_BI_VALUES[length].toString()};
    		}
    	}
        return _defaultInserts;
    }

	public boolean perform(UIComponent component, Object objectValue) {
		// if handleOverflow is not turned on, don't validate
		try {
			// Non-BigDecimal values pass, and so does every value when v60 exception behaviour is
			// on and handleOverflow is not 1.
			if (!(objectValue instanceof BigDecimal)
					|| (_program._v60ExceptionBehavior() && (_program.egl__vg__VGVar.handleOverflow
							.getValue(_program) != 1))) {
				return true;
			}
		} catch (JavartException e) {
			// skip validation if handleOverflow cannot be read
			return true;
		}
		
		if (checkOverflow((BigDecimal) objectValue, (NumericItemEdit) getEdit())) {
			// generate error message
			if (_typeCheckMsgKey == null) {
				setMsgKey(getDefaultMsgKey(), EglMessageType.EGL_RT, getDefaultMsgInserts());
			} else {
				setMsgKey(_typeCheckMsgKey, EglMessageType.USER_DEFINED, null);
			}
			return false;
		}
		return true;
	}
}
