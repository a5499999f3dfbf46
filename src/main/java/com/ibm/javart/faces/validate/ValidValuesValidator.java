/*
 * Validates a faces input value against a table of allowed values, where each row is either a
 * single value or a two-element inclusive range. perform chooses string or numeric comparison from
 * the type of the first table entry and delegates to validateStringType or validateNumericType. On
 * failure it sets either the configured user-defined message key or the default runtime key.
 * Comparisons use NullableCompare when the edit is nullable and Compare otherwise.
 */
package com.ibm.javart.faces.validate;

import com.ibm.javart.EglMessageType;
import com.ibm.javart.faces.format.DataItemEdit;
import com.ibm.javart.operations.Compare;
import com.ibm.javart.operations.ConvertToBigDecimal;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.operations.NullableCompare;
import com.ibm.javart.util.JavartUtil;

import java.math.BigDecimal;

import javax.faces.component.UIComponent;

public class ValidValuesValidator extends EglFacesValidator {
    private static final long serialVersionUID = 70L;

    /**
     * Each row holds one value or a lower and an upper bound. The string path casts every bound to
     * String, so a table that mixes types throws, and perform then reports the value as invalid.
     */
    private Object[][] _validValues;
    /**
     * When null, the default key EGL0716E with no inserts is used instead.
     */
    private String _validValuesMsgKey;

    public ValidValuesValidator(DataItemEdit edit, Object[][] validValues, String validValuesMsgKey) {
        super(edit);

        _validValuesMsgKey = validValuesMsgKey;
        _validValues = validValues;
    }

    /**
     * Depends only on the edit's nullable setting; the value argument is not consulted.
     */
    private boolean useNullableCompare(Object value) {
        return getEdit().isNullable();
    }

    /**
     * Converts the value once, then scans the rows for the first match. A single value must
     * compare equal; a range needs the value at or above the lower bound and not above the upper
     * bound. For example, with rows {5} and {10,20}, the value 15 fails the first row (result 1,
     * not 0) and passes the second.
     */
    public boolean validateNumericType(Object value) throws Exception {
        boolean validValue = false;

        BigDecimal number = ConvertToBigDecimal.run(_program, value);

        int result;

        boolean nullableValue = useNullableCompare(value);

        for (int i = 0; i < _validValues.length; i++) {
            Object validValueRange = _validValues[i][0];

            result = nullableValue
                ? NullableCompare.run(_program, number, validValueRange, 1)
                : Compare.run(_program, number, validValueRange, 1);

            if (result >= 0) {
                if (_validValues[i].length == 1) {
                    // Only a single value specified
                    if (result == 0) {
                        validValue = true;
                        break;
                    }
                } else {
                    // A range of values was specified.
                    validValueRange = _validValues[i][1];

                    result = nullableValue
                        ? NullableCompare.run(_program, number, validValueRange, 1)
                        : Compare.run(_program, number, validValueRange, 1);

                    // A result below 1 means the value is at most the upper bound, so both ends of
                    // the range are inclusive.
                    if (result < 1) {
                        validValue = true;
                        break;
                    }
                }
            }
        }

        return validValue;
    }

    /**
     * Runs the same scan as the numeric case, but on strings with trailing blanks removed from the
     * value and from every bound, so "AB  " matches "AB".
     */
    public boolean validateStringType(Object value) throws Exception {
        boolean validValue = false;

        String stringValue = ConvertToString.run(_program, value);
        stringValue = JavartUtil.removeTrailingBlanks(stringValue);

        String validValueRange;

        int result;

        boolean nullableValue = useNullableCompare(value);

        for (int i = 0; i < _validValues.length; i++) {
            validValueRange = (String) _validValues[i][0];
            validValueRange = JavartUtil.removeTrailingBlanks(validValueRange);

            result = nullableValue
                ? NullableCompare.run(_program, stringValue, validValueRange, 1)
                : Compare.run(_program, stringValue, validValueRange, 1);

            if (result >= 0) {
                if (_validValues[i].length == 1) {
                    // Only a single value specified
                    if (result == 0) {
                        validValue = true;
                        break;
                    }
                } else {
                    // A range of values was specified.
                    validValueRange = (String) _validValues[i][1];
                    validValueRange = JavartUtil.removeTrailingBlanks(validValueRange);

                    result = nullableValue
                        ? NullableCompare.run(_program, stringValue, validValueRange, 1)
                        : Compare.run(_program, stringValue, validValueRange, 1);

                    if (result < 1) {
                        validValue = true;
                        break;
                    } else if (stringValue.length() > validValueRange.length()) {
                        // Now do a partial compare against the upper bound of the range.
                        // E.g. stringValue ABCD compared with upper bound ABC should result in success.

                        String partialStringValue = stringValue.substring(0, validValueRange.length());

                        // With the range A to ABC, the value ABCZ passes because its prefix ABC
                        // equals the bound, while ABD fails because it is not longer than ABC and
                        // is above it.
                        result = nullableValue
                            ? NullableCompare.run(_program, partialStringValue, validValueRange, 1)
                            : Compare.run(_program, partialStringValue, validValueRange, 1);

                        if (result < 1) {
                            validValue = true;
                            break;
                        }
                    }
                }
            }
        }

        return validValue;
    }

    public String getDefaultMsgKey() {
        return "EGL0716E";
    }

    public String[] getDefaultMsgInserts() {
        return null;
    }

    /** 
     * Perform validation 
     *
     * @return false and sets the message key if not valid
     */
    public boolean perform(UIComponent component, Object value) {
        // Starts true, so an absent or empty table accepts every value.
        boolean validValue = true;

        if (_validValues != null && _validValues.length > 0) {
            try {
                // Only the lower bound in row 0 decides between string and numeric comparison.
                if (_validValues[0][0] instanceof String) {
                    validValue = validateStringType(value);
                } else {
                    validValue = validateNumericType(value);
                }
            } catch (Exception ex) {
                // Isolate any exceptions that may have occurred
                // within the Validator.
                validValue = false;

            }
        }

        // A value also counts as invalid when conversion or comparison threw an exception.
        if (!validValue) {
            if (_validValuesMsgKey == null) {
                setMsgKey(getDefaultMsgKey(),
                          EglMessageType.EGL_RT,
                          getDefaultMsgInserts());
            } else {
                setMsgKey(_validValuesMsgKey,
                          EglMessageType.USER_DEFINED,
                          null);
            }
        }

        return validValue;
    }
}
