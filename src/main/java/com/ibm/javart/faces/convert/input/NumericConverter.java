/*
 * Converts entered text into a Number narrowed to a class chosen by the edit's item type, and
 * reports failures by setting a message key on the edit and returning null instead of throwing.
 * convertValue sends input with a date or time format through a parse-then-reformat step. All
 * other input takes the numeric path: it strips leading fill, picks a plain or currency
 * NumberFormat for the edit's locale, and validates sign and grouping. It then sets sign affixes,
 * currency symbol, grouping, scale and integer length on that format. Both paths end in
 * doConvertValueToNumber, which parses and narrows the result, while
 * convertValueToNumberWithoutFormatting builds the number straight from the raw string.
 */
package com.ibm.javart.faces.convert.input;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.icu.text.NumberFormat;
import com.ibm.javart.EglBeanItemType;
import com.ibm.javart.EglMessageType;
import com.ibm.javart.IntValue;
import com.ibm.javart.faces.convert.ConverterUtilities;
import com.ibm.javart.faces.format.NumericItemEdit;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;

import egl.ui.SignKind;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;

public class NumericConverter implements Serializable {

    private static final long serialVersionUID = 70;

    /**
     * A date format wins over a time format when both are set; each path pairs the edited format
     * the user types with an internal format the value is rewritten into before it is read as a
     * number.
     */
    public Number convertValue(String value, NumericItemEdit edit) {
        if (edit.getDateFormat() != null) {
            return convertValueToDateTime(value, edit.getInternalDateFormat(),
                    edit.getDateFormat(), edit);
        } else if (edit.getTimeFormat() != null) {
            return convertValueToDateTime(value, edit.getInternalTimeFormat(),
                    edit.getTimeFormat(), edit);
        }
        return convertValueToNumber(value, edit);
    }

    /**
     * Empty input is read as zero through a locale NumberFormat rather than rejected, while a bare
     * "0" is refused with EGL0708E; no sign or separator validation runs here, and text the edited
     * format cannot parse reports the same key with that format as its insert.
     */
    private Number convertValueToDateTime(String value, String internalFormat,
            String editedFormat, NumericItemEdit edit) {
        Number result = null;
        if (value.length() == 0) {
            NumberFormat numberFormat = NumberFormat.getInstance(edit
                    .getLocale());
            result = doConvertValueToNumber("0", edit, numberFormat);
        } else if ("0".equals(value)) {
            edit.setErrorMsgKey("EGL0708E",
                    EglMessageType.EGL_RT);
            edit.setMsgInserts(new String[] { editedFormat });
            result = null;
        } else {
            // date/time conversion is serialized through the shared lock
            synchronized (DateTimeUtil.LOCK) {
                try {
                    // Parses with the edited format, rewrites into the internal format, then reads
                    // the rewritten string as a number for the edit's locale, with the lock held
                    // across all three steps.
                    String dateStr = ConverterUtilities.convertDateTimeToString(
                            ConverterUtilities.convertStringToDateTime(value, editedFormat),
                            internalFormat);
                    NumberFormat numberFormat = NumberFormat.getInstance(edit
                            .getLocale());
                    result = doConvertValueToNumber(dateStr, edit, numberFormat);
                } catch (ParseException e) {
                    edit.setErrorMsgKey("EGL0708E",
                            EglMessageType.EGL_RT);
                    edit.setMsgInserts(new String[] { editedFormat });
                }
            }
        }
        return result;
    }

    /**
     * Leading fill is removed first, so with fill '*' the input "***12" is validated and parsed as
     * "12"; input made only of fill becomes empty and is read as zero without validation.
     */
    protected Number convertValueToNumber(String value, NumericItemEdit edit) {
        String stringRep = value;
        stringRep = removeFillChar(stringRep, edit);
        NumberFormat numberFormat = null;
        if (stringRep.length() == 0) {
            numberFormat = NumberFormat.getInstance(edit.getLocale());
            return doConvertValueToNumber("0", edit, numberFormat);
        } else {
            // The currency formatter supplies the locale's symbol; when that symbol starts with
            // the euro sign, character 128 and the entity text &#8364; in the input are rewritten
            // to the real euro character so the symbol checks and prefixes can match it.
            if (edit.hasCurrency()) {
                numberFormat = NumberFormat.getCurrencyInstance(edit.getLocale());
                if (numberFormat instanceof DecimalFormat) {
                // check for &#8364;
                    if (((DecimalFormat) numberFormat).getDecimalFormatSymbols()
                            .getCurrencySymbol().charAt(0) == '€') {
                        stringRep = stringRep.replace((char) 128, '€');
                        stringRep = stringRep.replaceAll("&#8364;",
                                String.valueOf('€'));
                    }
                }
            } else {
                numberFormat = NumberFormat.getInstance(edit.getLocale());
            }
            // Validation only records an error key; the formatter is configured and used only when
            // the edit has no key afterwards, otherwise null comes back.
            validateValue(stringRep, edit, numberFormat);
            if (edit.getErrorMsgKey() == null) {
                if (edit.hasCurrency()) {
                    // configureCurrency must run first, because configureSignForCurrency reads the
                    // symbol back from the formatter and builds the sign prefixes around it.
                    configureCurrency(edit, numberFormat);
                    configureSignForCurrency(stringRep, edit, numberFormat);
                } else {
                    configureSign(stringRep, edit, numberFormat);
                }
                configureNumericSeparator(edit, numberFormat);
                configureScale(edit, numberFormat);
                configureIntegerLength(edit, numberFormat);
                return doConvertValueToNumber(stringRep, edit, numberFormat);
            }
            return null;
        }
    }

    /**
     * Builds the Number directly from the string by item type without locale parsing, so grouping
     * separators, currency symbols or sign affixes make it fail; value must be a String, and an
     * item type outside the listed groups yields null with no error key set.
     */
    public Number convertValueToNumberWithoutFormatting(Object value,
            NumericItemEdit edit) {
        Number convertedValue = null;

        try {
            EglBeanItemType type = edit.getType();
            if (type == EglBeanItemType.NUM || type == EglBeanItemType.NUMC
                    || type == EglBeanItemType.PACF
                    || type == EglBeanItemType.MONEY
                    || type == EglBeanItemType.BIN
                    || type == EglBeanItemType.DECIMAL) {
                // BigDecimal keeps the written scale, so "12.50" stays at scale 2.
                convertedValue = new BigDecimal((String) value);
            } else if (type == EglBeanItemType.BIGINT
                    || type == EglBeanItemType.BIGINT_NULLABLE
                    || type == EglBeanItemType.BIN18
                    || type == EglBeanItemType.BIN18_NULLABLE) {
                convertedValue = Long.valueOf((String) value);
            } else if (type == EglBeanItemType.BIN4
                    || type == EglBeanItemType.BIN4_NULLABLE
                    || type == EglBeanItemType.SMALLINT
                    || type == EglBeanItemType.SMALLINT_NULLABLE) {
                // Out-of-range text such as "40000" throws NumberFormatException here and ends in
                // the catch below, as does any fraction for the integer types.
                convertedValue = Short.valueOf((String) value);
            } else if (type == EglBeanItemType.BIN9
                    || type == EglBeanItemType.BIN9_NULLABLE
                    || type == EglBeanItemType.INT
                    || type == EglBeanItemType.INT_NULLABLE) {
                convertedValue = Integer.valueOf((String) value);
            } else if (type == EglBeanItemType.FLOAT
                    || type == EglBeanItemType.FLOAT_NULLABLE) {
                convertedValue = new Double((String) value);
            } else if (type == EglBeanItemType.SMALLFLOAT
                    || type == EglBeanItemType.SMALLFLOAT_NULLABLE) {
                convertedValue = new Float((String) value);
            }
        } catch (NumberFormatException e) {
            if (edit.getTypeCheckMsgKey() != null) {
                edit.setErrorMsgKey(edit.getTypeCheckMsgKey(),
                        EglMessageType.USER_DEFINED);
            } else {
                edit.setErrorMsgKey("EGL0719E",
                        EglMessageType.EGL_RT);
            }
            return null;
        }

        return convertedValue;
    }

    /**
     * Only leading fill is removed, and stripping stops at the first other character: with fill
     * '0', "00120" becomes "120" and "000" becomes empty.
     */
    private String removeFillChar(String value, NumericItemEdit edit) {
        String stringRep = value;
        char fill = edit.getFillCharacter();
        if (fill != '\000') {
            StringBuilder builder = new StringBuilder(value);
            while (builder.length() > 0 && builder.charAt(0) == fill) {
                builder.deleteCharAt(0);
            }
            stringRep = builder.toString();
        }
        return stringRep;
    }

    /**
     * Sign checks run before the grouping check, and each failure calls setErrorMessageKey, so
     * several may set the same key; value is never empty here because convertValueToNumber handles
     * empty input first, which the charAt calls rely on.
     */
    private void validateValue(String value, NumericItemEdit edit,
            NumberFormat formatter) {
        if (edit.hasCurrency()) {
            validateSignForCurrency(value, edit, formatter);
        } else {
            validateSign(value, edit, formatter);
        }
        validateNumericSeparator(value, edit, formatter);
    }

    /**
     * With no sign, the value must start with the currency symbol (the edit's own, else the
     * locale's), have a digit right after it and end in a digit: with "$", "$12" passes while
     * "$-12", "12$" and "$" alone fail.
     */
    private void validateSignForCurrency(String value, NumericItemEdit edit,
            NumberFormat formatter) {
        IntValue sign = edit.getSign();
        if (sign == SignKind.none) {
            String currencySymb = edit.getCurrencySymbol();
            if (currencySymb == null && formatter instanceof DecimalFormat) {
                DecimalFormat decf = (DecimalFormat) formatter;
                DecimalFormatSymbols dfs = decf.getDecimalFormatSymbols();
                currencySymb = dfs.getCurrencySymbol();
            }
            if (currencySymb != null) {
                if (!value.startsWith(currencySymb)) {
                    setErrorMessageKey(edit);
                } else if (value.startsWith(currencySymb) && value.length() > currencySymb.length()
                        && !(Character.isDigit(value.charAt(currencySymb.length())))) {
                    setErrorMessageKey(edit);
                } else if (!(Character.isDigit(value.charAt(value.length() - 1)))) {
                    setErrorMessageKey(edit);
                }
            }
        } else if (sign == SignKind.parens) {
            // Parens accept a final digit or ')', so "($12)" passes and "$12-" fails; a leading
            // sign needs a final digit, and a trailing sign gets no check here.
            if (!(Character.isDigit(value.charAt(value.length() - 1)))
                    && !(value.charAt(value.length() - 1) == ')')) {
                setErrorMessageKey(edit);
            }
        } else if (sign == SignKind.leading) {
            if (!Character.isDigit(value.charAt(value.length() - 1))) {
                setErrorMessageKey(edit);
            }
        }
    }

    /**
     * Without currency, no sign means the value must begin and end with a digit, so "-12" and
     * "12+" fail while "1,234" passes; the parens and leading rules match the currency variant.
     */
    private void validateSign(String value, NumericItemEdit edit,
            NumberFormat formatter) {
        IntValue sign = edit.getSign();
        if (sign == SignKind.none) {
            if (!(Character.isDigit(value.charAt(0)))) {
                setErrorMessageKey(edit);
            } else if (!(Character.isDigit(value.charAt(value.length() - 1)))) {
                setErrorMessageKey(edit);
            }
        } else if (sign == SignKind.parens) {
            if (!(Character.isDigit(value.charAt(value.length() - 1)))
                    && !(value.charAt(value.length() - 1) == ')')) {
                setErrorMessageKey(edit);
            }
        } else if (sign == SignKind.leading) {
            if (!Character.isDigit(value.charAt(value.length() - 1))) {
                setErrorMessageKey(edit);
            }
        }
    }

    /**
     * When the edit disallows separators, any locale grouping character is an error, so in a
     * locale grouping with ',' the input "1,234" is rejected instead of read as 1234; formatters
     * that are not a DecimalFormat skip the check.
     */
    private void validateNumericSeparator(String value, NumericItemEdit edit,
            NumberFormat formatter) {
        if (!edit.hasNumericSeparator() && formatter instanceof DecimalFormat) {
            DecimalFormat decf = (DecimalFormat) formatter;
            DecimalFormatSymbols dfs = decf.getDecimalFormatSymbols();
            char grouping = dfs.getGroupingSeparator();
            int idx = value.indexOf(grouping);
            if (idx >= 0) {
                setErrorMessageKey(edit);
            }
        }
    }

    /**
     * Parses with the configured formatter, then narrows by item type through the result's
     * toString: a parsed 12.5 for an INT item makes Integer.valueOf throw, and like a parse
     * failure this becomes the generic error key and a null result. Types outside the listed
     * groups keep whatever class parse returned.
     */
    private Number doConvertValueToNumber(String value,
            NumericItemEdit edit, NumberFormat formatter) {
        Number result = null;
        try {
            result = formatter.parse(value);
            EglBeanItemType type = edit.getType();
            if (type == EglBeanItemType.NUM || type == EglBeanItemType.NUMC
                    || type == EglBeanItemType.PACF
                    || type == EglBeanItemType.MONEY
                    || type == EglBeanItemType.BIN
                    || type == EglBeanItemType.DECIMAL) {
                if (!(result instanceof BigDecimal)) {
                    result = new BigDecimal(result.toString());
                }
            } else if (type == EglBeanItemType.BIGINT
                    || type == EglBeanItemType.BIGINT_NULLABLE
                    || type == EglBeanItemType.BIN18
                    || type == EglBeanItemType.BIN18_NULLABLE) {
                if (!(result instanceof java.lang.Long)) {
                    result = Long.valueOf(result.toString());
                }
            } else if (type == EglBeanItemType.BIN4
                    || type == EglBeanItemType.BIN4_NULLABLE
                    || type == EglBeanItemType.SMALLINT
                    || type == EglBeanItemType.SMALLINT_NULLABLE) {
                if (!(result instanceof java.lang.Short)) {
                    result = Short.valueOf(result.toString());
                }
            } else if (type == EglBeanItemType.BIN9
                    || type == EglBeanItemType.BIN9_NULLABLE
                    || type == EglBeanItemType.INT
                    || type == EglBeanItemType.INT_NULLABLE) {
                if (!(result instanceof java.lang.Integer)) {
                    result = Integer.valueOf(result.toString());
                }
            } else if (type == EglBeanItemType.FLOAT
                    || type == EglBeanItemType.FLOAT_NULLABLE) {
                if (!(result instanceof java.lang.Double)) {
                    result = new Double(result.toString());
                }
            } else if (type == EglBeanItemType.SMALLFLOAT
                    || type == EglBeanItemType.SMALLFLOAT_NULLABLE) {
                if (!(result instanceof java.lang.Float)) {
                    result = new Float(result.toString());
                }
            }
        } catch (ParseException e) {
            setErrorMessageKey(edit);
            result = null;
        } catch (NumberFormatException e) {
            setErrorMessageKey(edit);
            result = null;
        }
        return result;
    }

    /**
     * Only a symbol supplied by the edit replaces the locale's currency symbol, and only on a
     * DecimalFormat.
     */
    private void configureCurrency(NumericItemEdit edit,
            NumberFormat formatter) {
        if (edit.getCurrencySymbol() != null
                && formatter instanceof DecimalFormat) {
            DecimalFormat decf = (DecimalFormat) formatter;
            DecimalFormatSymbols dfs = decf.getDecimalFormatSymbols();
            dfs.setCurrencySymbol(edit.getCurrencySymbol());
            decf.setDecimalFormatSymbols(dfs);
        }
    }

    /**
     * Integer digits are capped at length minus scale, so length 7 with scale 2 allows 5; a BIN
     * item first has its length adjusted by JavartUtil.getTrueBinLength.
     */
    private void configureIntegerLength(NumericItemEdit edit,
            NumberFormat formatter) {
        int maxLength = edit.getLength();
        int decimalPlaces = edit.getScale();
        EglBeanItemType type = edit.getType();
        if (type == EglBeanItemType.BIN) {
            maxLength = JavartUtil.getTrueBinLength(maxLength, decimalPlaces);
        }
        // set max integer to length but clear min integer
        formatter.setMinimumIntegerDigits(0);
        formatter.setMaximumIntegerDigits(maxLength - decimalPlaces);
    }

    /**
     * Scale 2 allows up to two fraction digits, and with the minimum at 0 none are required.
     */
    private void configureScale(NumericItemEdit edit, NumberFormat formatter) {
        // set max fraction digits to scale but clear min fraction digits first
        formatter.setMinimumFractionDigits(0);
        formatter.setMaximumFractionDigits(edit.getScale());
    }

    /**
     * Replaces the locale's sign affixes with the edit's style so the parser reads only that
     * style; the plus affix is used only when the input carries '+', so under a leading sign both
     * "+12" and "12" parse, and "12-" reads as -12 under a trailing sign. A sign of none keeps the
     * locale affixes.
     */
    private void configureSign(String value, NumericItemEdit edit,
            NumberFormat formatter) {
        if (formatter instanceof DecimalFormat) {
            DecimalFormat decf = (DecimalFormat) formatter;
            IntValue sign = edit.getSign();
            if (sign == SignKind.leading) {
                // we'll have the "-" prefix and leave the rest empty
                decf.setNegativeSuffix("");
                decf.setNegativePrefix("-");
                if (value.charAt(0) == '+') {
                    decf.setPositivePrefix("+");
                } else {
                    decf.setPositivePrefix("");
                }
                decf.setPositiveSuffix("");
            } else if (sign == SignKind.trailing) {
                decf.setNegativeSuffix("-");
                decf.setNegativePrefix("");
                if (value.charAt(value.length() - 1) == '+') {
                    decf.setPositiveSuffix("+");
                } else {
                    decf.setPositiveSuffix("");
                }
                decf.setPositivePrefix("");
            } else if (sign == SignKind.parens) {
                decf.setNegativePrefix("(");
                decf.setNegativeSuffix(")");
                decf.setPositivePrefix("");
                decf.setPositiveSuffix("");
            }
        }
    }

    /**
     * The symbol is read from the format, which configureCurrency may have changed, and becomes
     * empty when the input lacks it; prefixes then follow the order the input uses, e.g. with "$"
     * the input "-$12" sets negative prefix "-$" and "$-12" sets "$-". When neither order matches,
     * the locale's negative prefix stays.
     */
    private void configureSignForCurrency(final String value,
            final NumericItemEdit edit, final NumberFormat formatter) {
        if (formatter instanceof DecimalFormat) {
            DecimalFormat decf = (DecimalFormat) formatter;
            DecimalFormatSymbols dfs = decf.getDecimalFormatSymbols();
            IntValue sign = edit.getSign();
            String currencySymbol = dfs.getCurrencySymbol();
            int index = value.indexOf(currencySymbol);
            if (index == -1) {
                currencySymbol = "";
            }

            if (sign == SignKind.leading) {
                if (value.startsWith("-" + currencySymbol)) {
                    decf.setNegativePrefix("-" + currencySymbol);
                } else if (value.startsWith(currencySymbol + "-")) {
                    decf.setNegativePrefix(currencySymbol + "-");
                }
                decf.setNegativeSuffix("");
                if (value.startsWith("+" + currencySymbol)) {
                    decf.setPositivePrefix("+" + currencySymbol);
                } else if (value.startsWith(currencySymbol + "+")) {
                    decf.setPositivePrefix(currencySymbol + "+");
                } else {
                    decf.setPositivePrefix(currencySymbol);
                }
                decf.setPositiveSuffix("");
            } else if (sign == SignKind.trailing) {
                // A trailing sign keeps the symbol in front on both affixes, so "$12-" reads as
                // -12 and "$12+" as 12.
                decf.setNegativeSuffix("-");
                decf.setNegativePrefix(currencySymbol);
                if (value.charAt(value.length() - 1) == '+') {
                    decf.setPositiveSuffix("+");
                } else {
                    decf.setPositiveSuffix("");
                }
                decf.setPositivePrefix(currencySymbol);
            } else if (sign == SignKind.parens) {
                // Parens set only the negative affixes, leaving the positive ones at the locale's
                // currency defaults; "($12)" and "$(12)" both read as -12.
                if (value.startsWith("(" + currencySymbol)) {
                    decf.setNegativePrefix("(" + currencySymbol);
                } else if (value.startsWith(currencySymbol + "(")) {
                    decf.setNegativePrefix(currencySymbol + "(");
                }
                decf.setNegativeSuffix(")");
            }
        }
    }

    /**
     * Grouping is only ever switched on here; when separators are disallowed the locale setting
     * stays, and validateNumericSeparator has already rejected any grouping character.
     */
    private void configureNumericSeparator(NumericItemEdit edit,
            NumberFormat formatter) {
        if (edit.hasNumericSeparator()) {
            formatter.setGroupingUsed(true);
        }
    }

    /**
     * Single failure path for the numeric checks: a user-defined type-check key takes precedence
     * over the runtime default EGL0719E.
     */
    private void setErrorMessageKey(NumericItemEdit edit) {
        if (edit.getTypeCheckMsgKey() != null) {
            edit.setErrorMsgKey(edit.getTypeCheckMsgKey(),
                    EglMessageType.USER_DEFINED);
        } else {
            edit.setErrorMsgKey("EGL0719E",
                    EglMessageType.EGL_RT);
        }
    }

}
