/*
 * Checks a submitted value against a data table that the handler bean looks up by name. The
 * table's type picks the check: for match-valid tables the value must appear in the first column,
 * for match-invalid tables it must not, and for range-check tables it must fall between one row's
 * min and max. perform looks up the table and calls validateMatchValid or validateRangeCheck. Each
 * of those picks a comparison path from the runtime class of the columns and of the value.
 * Pairings that no path covers set _unsupportedFlag, which perform ORs into the result, so such
 * values pass.
 */
package com.ibm.javart.faces.validate;

import com.ibm.javart.DataTable;
import com.ibm.javart.EglMessageType;
import com.ibm.javart.HexValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.faces.format.DataItemEdit;
import com.ibm.javart.operations.Compare;
import com.ibm.javart.operations.ConvertToBigDecimal;
import com.ibm.javart.resources.FacesHandlerBean;
import com.ibm.javart.util.JavartUtil;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

import javax.faces.component.UIComponent;

public class DataTableValidator extends EglFacesValidator {

	private static final long serialVersionUID = 70L;

	/**
	 * Name used as the key into the handler's record table list at validation time.
	 */
	private String _dataTable;

	/**
	 * User-supplied message key; when null, failures fall back to the default runtime key.
	 */
	private String _dataTableMsgKey;

	/**
	 * Set by either check when no comparison path fits the column and value types.
	 */
	private boolean _unsupportedFlag;

	public DataTableValidator(DataItemEdit edit, String dataTable,
			String dataTableMsgKey) {
		super(edit);
		_dataTableMsgKey = dataTableMsgKey;
		_dataTable = dataTable;
	}

	/**
	 * Covers boxed and primitive arrays alike, which is why the numeric paths read elements
	 * through java.lang.reflect.Array instead of casting.
	 */
	private boolean isNumericArray(Object column) {
		if (column instanceof Short[] || column instanceof short[]
				|| column instanceof Integer[] || column instanceof int[]
				|| column instanceof Long[] || column instanceof long[]
				|| column instanceof Float[] || column instanceof float[]
				|| column instanceof Double[] || column instanceof double[]
				|| column instanceof BigDecimal[]
				|| column instanceof BigInteger[]) {
			return true;
		}
		return false;
	}

	private boolean isByteArray(Object column) {
		return column instanceof byte[][];
	}

	private boolean isCharArray(Object column) {
		return column instanceof String[];
	}

	private boolean isDateArray(Object column) {
		return column instanceof Date[];
	}

	private boolean isTimestampArray(Object column) {
		return column instanceof Calendar[];
	}

	/**
	 * Returns true at the first entry Compare reports as equal, and an empty column gives false.
	 * Every path except the numeric one requires the value's class to match the column. The
	 * numeric path converts whatever arrives, and a failed conversion throws to perform, which
	 * rejects the value.
	 */
	private boolean validateMatchValid(DataTable dataTable, Object eglObject)
			throws JavartException {
		Object column = dataTable.firstColumn();
		boolean isEqual = false;

		if (isNumericArray(column)) {
			// Both sides go through ConvertToBigDecimal, so columns of any of the numeric element
			// types are compared in one numeric form.
			BigDecimal eglValue = ConvertToBigDecimal.run(_program, eglObject);
			int length = Array.getLength(column);
			for (int idx = 0; idx < length; idx++) {
				BigDecimal tableValue = ConvertToBigDecimal.run(_program, Array
						.get(column, idx));
				int result = Compare.run(_program, eglValue, tableValue, 1);
				if (result == 0) {
					isEqual = true;
					break;
				}
			}
		} else if (isCharArray(column) && eglObject instanceof String) {
			// Trailing blanks are dropped on both sides, so an input of "AB  " is compared as
			// "AB".
			String eglValue = JavartUtil
					.removeTrailingBlanks((String) eglObject);
			String[] tableValue = (String[]) column;
			for (int idx = 0; idx < tableValue.length; idx++) {
				String value = JavartUtil
						.removeTrailingBlanks(tableValue[idx]);
				int result = Compare.run(_program, value, eglValue, 1);
				if (result == 0) {
					isEqual = true;
					break;
				}
			}
		} else if (isByteArray(column) && eglObject instanceof byte[]) {
			// Byte values are turned into their HexValue string form, trailing blanks removed, and
			// compared as strings, like the table rows below.
			String eglValue = JavartUtil.removeTrailingBlanks(HexValue
					.bytesToString((byte[]) eglObject, 0,
							((byte[]) eglObject).length));
			System.out.println("validating " + eglValue);
			byte[][] tableValue = (byte[][]) column;
			for (int idx = 0; idx < tableValue.length; idx++) {
				String hexValue = JavartUtil.removeTrailingBlanks(HexValue
						.bytesToString(tableValue[idx], 0,
								tableValue[idx].length));
				int result = Compare.run(_program, hexValue, eglValue, 1);
				if (result == 0) {
					isEqual = true;
					break;
				}
			}
		} else if (isDateArray(column) && eglObject instanceof Date) {
			long eglValue = ((Date) eglObject).getTime();
			Date[] tableValue = (Date[]) column;
			for (int idx = 0; idx < tableValue.length; idx++) {
				int result = Compare.run(_program, eglValue, tableValue[idx]
						.getTime(), 1);
				if (result == 0) {
					isEqual = true;
					break;
				}
			}
		} else if (isTimestampArray(column) && eglObject instanceof Calendar) {
			// Calendars are compared by epoch milliseconds, so the same instant in different time
			// zones matches.
			long eglValue = ((Calendar) eglObject).getTimeInMillis();
			Calendar[] tableValue = (Calendar[]) column;
			for (int idx = 0; idx < tableValue.length; idx++) {
				int result = Compare.run(_program, eglValue, tableValue[idx]
						.getTimeInMillis(), 1);
				if (result == 0) {
					isEqual = true;
					break;
				}
			}
		} else {
			// unsupported case - don't set error msg, return true
			// (means no validation may occur)
			_unsupportedFlag = true;
			// For a match-invalid table, perform negates this true to false, and the ORed flag
			// then turns the result back to valid.
			isEqual = true;
		}
		return isEqual;
	}

	/**
	 * Passes when some row has a first-column value not above the input and a second-column value
	 * at the same index not below it, so both bounds are inclusive. For example, with one row of
	 * min 10 and max 20, inputs 10 and 20 pass and 21 fails.
	 */
	private boolean validateRangeCheck(DataTable dataTable, Object eglObject)
			throws JavartException {
		Object firstColumn = dataTable.firstColumn();
		Object secondColumn = dataTable.secondColumn();
		boolean validRange = false;

		if (isCharArray(firstColumn) && isCharArray(secondColumn)
				&& eglObject instanceof String) {
			String eglValue = JavartUtil
					.removeTrailingBlanks((String) eglObject);
			String[] minValues = (String[]) firstColumn;
			String[] maxValues = (String[]) secondColumn;
			for (int idx = 0; idx < minValues.length; idx++) {
				String value = JavartUtil
						.removeTrailingBlanks(minValues[idx]);
				int result = Compare.run(_program, value, eglValue, 1);
				// A result below 1 is taken to mean the row's minimum does not exceed the value;
				// only then is the maximum tested.
				if (result < 1) {
					value = JavartUtil
							.removeTrailingBlanks(maxValues[idx]);
					result = Compare.run(_program, eglValue, value, 1);
					if (result < 1) {
						validRange = true;
						break;
					}
				}
			}
		} else if (isNumericArray(firstColumn) && isNumericArray(secondColumn)) {
			// Only the input is converted; table elements go to Compare as read from the arrays.
			BigDecimal eglValue = ConvertToBigDecimal.run(_program, eglObject);
			int length = Array.getLength(firstColumn);
			for (int idx = 0; idx < length; idx++) {
				Object value = Array.get(firstColumn, idx);
				int result = Compare.run(_program, value, eglValue, 1);
				if (result < 1) {
					value = Array.get(secondColumn, idx);
					result = Compare.run(_program, eglValue, value, 1);
					if (result < 1) {
						validRange = true;
						break;
					}
				}
			}
		} else if (isByteArray(firstColumn) && isByteArray(secondColumn)
				&& eglObject instanceof byte[]) {
			String eglValue = JavartUtil.removeTrailingBlanks(HexValue
					.bytesToString((byte[]) eglObject, 0,
							((byte[]) eglObject).length));

			byte[][] minValues = (byte[][]) firstColumn;
			byte[][] maxValues = (byte[][]) secondColumn;
			for (int idx = 0; idx < minValues.length; idx++) {
				String hexValue = JavartUtil.removeTrailingBlanks(HexValue
						.bytesToString(minValues[idx], 0,
								minValues[idx].length));
				int result = Compare.run(_program, hexValue, eglValue, 1);
				if (result < 1) {
					hexValue = JavartUtil.removeTrailingBlanks(HexValue
							.bytesToString(maxValues[idx], 0,
									maxValues[idx].length));
					result = Compare.run(_program, eglValue, hexValue, 1);
					if (result < 1) {
						validRange = true;
						break;
					}
				}
			}
		} else if (isDateArray(firstColumn) && isDateArray(secondColumn)
				&& eglObject instanceof Date) {
			long eglValue = ((Date) eglObject).getTime();
			Date[] minValues = (Date[]) firstColumn;
			Date[] maxValues = (Date[]) secondColumn;
			for (int idx = 0; idx < minValues.length; idx++) {
				int result = Compare.run(_program,
						minValues[idx].getTime(), eglValue, 1);
				if (result < 1) {
					result = Compare.run(_program, eglValue, maxValues[idx]
							.getTime(), 1);
					if (result < 1) {
						validRange = true;
						break;
					}
				}
			}
		} else if (isTimestampArray(firstColumn) && isTimestampArray(secondColumn)
				&& eglObject instanceof Calendar) {
			long eglValue = ((Calendar) eglObject).getTimeInMillis();
			Calendar[] minValues = (Calendar[]) firstColumn;
			Calendar[] maxValues = (Calendar[]) secondColumn;
			for (int idx = 0; idx < minValues.length; idx++) {
				int result = Compare.run(_program,
						minValues[idx].getTimeInMillis(), eglValue, 1);
				if (result < 1) {
					result = Compare.run(_program, eglValue, maxValues[idx]
							.getTimeInMillis(), 1);
					if (result < 1) {
						validRange = true;
						break;
					}
				}
			}
		} else {
			// unsupported case - don't set error msg, return true
			// (means no validation may occur)
			_unsupportedFlag = true;
			validRange = true;
		}
		return validRange;
	}

	public String getDefaultMsgKey() {
		return "EGL0706E";
	}

	public String[] getDefaultMsgInserts() {
		return null;
	}

	public boolean perform(UIComponent component, Object objectValue) {
		boolean isValid = true;
		// _program must be a FacesHandlerBean. A name with no table leaves isValid true, so
		// nothing is checked.
		DataTable dataTable = (DataTable) ((FacesHandlerBean) _program)
				._getRecordTableList().get(_dataTable);

		if (dataTable != null) {
			try {
				// perform validation based on type of table
				switch (dataTable.getType()) {
				case DataTable.TYPE_MATCH_VALID:
					isValid = validateMatchValid(dataTable, objectValue);
					break;
				// A hit in a match-invalid table is a failure; table types with no case here leave
				// the value valid.
				case DataTable.TYPE_MATCH_INVALID:
					isValid = !validateMatchValid(dataTable, objectValue);
					break;
				case DataTable.TYPE_RANGE_CHECK:
					isValid = validateRangeCheck(dataTable, objectValue);
					break;
				}
			} catch (JavartException e) {
				// a failed comparison rejects the value
				isValid = false;
			}
			// flag is set when type of Object to be checked is unsupported;
			// in that case we don't return false
			isValid = isValid || _unsupportedFlag;
		}

		if (!isValid) {
			// A user key is reported as USER_DEFINED with no inserts.
			if (_dataTableMsgKey == null) {
				setMsgKey(getDefaultMsgKey(), EglMessageType.EGL_RT,
						getDefaultMsgInserts());
			} else {
				setMsgKey(_dataTableMsgKey, EglMessageType.USER_DEFINED, null);
			}
		}
		return isValid;
	}
}
