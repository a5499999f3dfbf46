/*
 * Converts runtime values to BigDecimal for numeric work, with one static run overload per source
 * type. Integral inputs go straight through BigDecimal factories, and floating inputs go through
 * their Java text form. Typed Value wrappers unwrap their content and reuse the primitive or
 * String overloads, and text is trimmed and parsed with the run unit's localized decimal symbol.
 * The Value overload picks a wrapper by its type code and the Object overload picks by Java class,
 * so a caller with an operand of unknown type can use either. Failures are routed through
 * conversionError, which names the bad text and its source type.
 */
package com.ibm.javart.operations;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.DateValue;
import com.ibm.javart.FloatValue;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.StringValue;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

public class ConvertToBigDecimal {
    
    private ConvertToBigDecimal() { }
    
    /**
     * Raises the conversion failure through JavartUtil with the target fixed as "number".
     * invalidData is the text shown, and type is the source type name, such as "string" or
     * "float".
     */
    private static void conversionError(Program p, String invalidData,
                                        String type)
        throws JavartException
    {
        JavartUtil.throwTypeCastException(invalidData, type, "number", p);
    }
    
    /**
     * Guards the Object overload. Without it, a null would fail every instanceof test there and
     * reach value.toString().
     */
    private static void checkNilReference(Program p, Object value)
        throws JavartException
    {
        if (value == null)
            conversionError(p, "null", "reference");
    }
    
    /**
     * Integral inputs convert exactly with scale 0, so 7 becomes 7 and not 7.0.
     */
    public static BigDecimal run(Program p, short s) {
        return BigDecimal.valueOf(s);
    }
    
    public static BigDecimal run(Program p, int i) {
        return BigDecimal.valueOf(i);
    }
    
    public static BigDecimal run(Program p, long l) {
        return BigDecimal.valueOf(l);
    }
    
    /**
     * Goes through Double.toString so the result holds the short decimal text Java prints for the
     * double. For example, 0.1 gives 0.1 rather than the long binary expansion that new
     * BigDecimal(0.1) would give.
     */
    public static BigDecimal run(Program p, double d) throws JavartException {
        try {
            return new BigDecimal(Double.toString(d));
        } catch (NumberFormatException e) {
            // NaN and the infinities print as "NaN" or "Infinity", which BigDecimal cannot parse,
            // so they end here as a float conversion error.
            conversionError(p, Double.toString(d), "float");
        }
        return null; // never executed
    }
    
    /**
     * Takes the same route through Float.toString, so 0.1f gives 0.1 and not the digits of its
     * widened double.
     */
    public static BigDecimal run(Program p, float f) throws JavartException {
        try {
            return new BigDecimal(Float.toString(f));
        } catch (NumberFormatException e) {
            conversionError(p, Float.toString(f), "smallfloat");
        }
        return null; // never executed
    }
    
    public static BigDecimal run(Program p, BigDecimal d) { return d; }
    
    public static BigDecimal run(Program p, BigInteger bi) {
        return new BigDecimal(bi);
    }
    
    /**
     * A null or all-blank string is rejected before any parsing. Surrounding whitespace is
     * trimmed, so " 12.5 " gives 12.5.
     */
    public static BigDecimal run(Program p, String s)
        throws JavartException
    {
        if (s == null)
            conversionError(p, "\"\"", "string");
        s = s.trim();
        int slen = s.length();
        if (slen == 0) conversionError(p, s, "string");
        try {
            // The localized decimal symbol is read on every call. When it is not '.', each
            // occurrence is swapped for '.' before parsing, so with ',' the text "12,5" gives
            // 12.5.
            char dec = p._runUnit().getLocalizedText().getDecimalSymbol();
            // Text with an exponent is parsed as a double and takes the double's shortest
            // decimal form: "1.1E0" gives 1.1. Text without an exponent keeps its decimal digits
            // exactly.
            if ((s.indexOf('e') != -1) || (s.indexOf('E') != -1)) {
                // have an exponent. try for double first.
                BigDecimal exp;
                // Text beyond the double range, such as "1e400", parses to Infinity.
                // BigDecimal.valueOf rejects that with NumberFormatException, so it ends as a
                // string conversion error.
                if ((dec != '.') && (s.indexOf(dec) != -1))
                    exp = BigDecimal.valueOf(Double.parseDouble(s.replace(dec,
                                                                       '.')));
                else
                    exp = BigDecimal.valueOf(Double.parseDouble(s));
                // valueOf's trailing zeros are dropped, so 1e3 gives 1000 and not 1000.0.
                exp = exp.stripTrailingZeros();
                // A negative scale left by stripping is reset to 0 so the value is a plain
                // integer. A positive scale stays, so "1.5e-3" gives 0.0015. With ',' as the
                // symbol, "1,5E2" becomes "1.5E2", parses to 150.0, strips to 1.5E+2 and is
                // rescaled to 150.
                return exp.scale() < 0 ? exp.setScale(0) : exp;
            } else {
                // no exponent. try for BigDecimal.
                if ((dec != '.') && (s.indexOf(dec) != -1))
                    return new BigDecimal(s.replace(dec, '.'));
                // Digits and scale come straight from the text, so "2.50" gives 2.50 with scale 2.
                // A leading '+' or '-' is accepted by the constructor.
                return new BigDecimal(s);
            }
        } catch (NumberFormatException nfe) {
            // Malformed text, such as "12abc" or a number with two decimal points, ends here with
            // the trimmed text in the message.
            conversionError(p, s, "string");
        }
        return null; // never executed
    }
    
    /**
     * BigintValue, BinDecValue, FloatValue and SmallfloatValue hand their content to whichever
     * overload above matches the type getValue returns. Floats therefore take the Double.toString
     * or Float.toString route.
     */
    public static BigDecimal run(Program p, BigintValue bi)
    {
        return run(p, bi.getValue());
    }
    
    public static BigDecimal run(Program p, BigNumericValue bn)
        throws JavartException
    {
        return run(p, bn.getValue(p));
    }
    
    public static BigDecimal run(Program p, BinDecValue bi)
    {
        return run(p, bi.getValue());
    }
    
    public static BigDecimal run(Program p, FloatValue f)
        throws JavartException
    {
        return run(p, f.getValue());
    }
    
    public static BigDecimal run(Program p, IntValue i) {
        return BigDecimal.valueOf(i.getValue());
    }
    
    public static BigDecimal run(Program p, NumericValue n)
        throws JavartException
    {
        return BigDecimal.valueOf(n.getValue(p));
    }
    
    public static BigDecimal run(Program p, NumericDecValue n)
        throws JavartException
    {
        // NumericDecValue already yields a BigDecimal, which is returned as it is, without
        // rescaling.
        return n.getValue(p);
    }
    
    public static BigDecimal run(Program p, SmallfloatValue f)
        throws JavartException
    {
        return run(p, f.getValue());
    }
    
    public static BigDecimal run(Program p, SmallintValue s) {
        return BigDecimal.valueOf(s.getValue());
    }
    
    public static BigDecimal run(Program p, SmallNumericValue n)
        throws JavartException
    {
        return BigDecimal.valueOf(n.getValue(p));
    }
    
    public static BigDecimal run(Program p, DateValue d)
        throws JavartException
    {
        // A date becomes a day count: its julianDayCount minus the constant 2415020. Two dates a
        // week apart therefore convert to numbers that differ by 7.
        return BigDecimal.valueOf(DateTimeUtil.julianDayCount(d.getValue(p)) -
                                  2415020L);
    }
    
    /**
     * Character, multibyte and Unicode text all go through the String overload, so trimming, the
     * localized decimal symbol and the exponent rules apply to each alike.
     */
    public static BigDecimal run(Program p, CharValue c)
        throws JavartException
    {
        return run(p, c.getValueAsString());
    }
    
    public static BigDecimal run(Program p, MbcharValue c)
        throws JavartException
    {
        return run(p, c.getValueAsString());
    }
    
    public static BigDecimal run(Program p, StringValue s)
        throws JavartException
    {
        return run(p, s.getValue());
    }
    
    public static BigDecimal run(Program p, UnicodeValue u)
        throws JavartException
    {
        return run(p, u.getValue());
    }
    
    public static BigDecimal run(Program p, HexValue h)
        throws JavartException
    {
        // Hex content is first converted by ConvertToDouble and then takes the double route. The
        // result carries that double's precision and printed digits.
        return run(p, ConvertToDouble.run(p, h));
    }
    
    public static BigDecimal run(Program p, Value value)
        throws JavartException
    {
        // Dispatches on the wrapper's type code, and codes 1 and 22 both map to StringValue. Any
        // code without a case falls to the error, which names the item and its EGL type.
        switch (value.getValueType()) {
            case 1:
            case 22:
                return run(p, (StringValue) value);
            case 2:
                return run(p, (CharValue) value);
            case 3:
                return run(p, (MbcharValue) value);
            case 5:
                return run(p, (UnicodeValue) value);
            case 6:
                return run(p, (HexValue) value);
            case 7:
                return run(p, (SmallintValue) value);
            case 8:
                return run(p, (IntValue) value);
            case 9:
                return run(p, (BigintValue) value);
            case 10:
                return run(p, (BinDecValue) value);
            case 11:
                return run(p, (FloatValue) value);
            case 12:
                return run(p, (SmallfloatValue) value);
            case 13:
                return run(p, (SmallNumericValue) value);
            case 14:
                return run(p, (NumericValue) value);
            case 15:
                return run(p, (BigNumericValue) value);
            case 16:
                return run(p, (NumericDecValue) value);
            case 17:
                return run(p, (DateValue) value);
            default:
                conversionError(p,
                                JavartUtil.getName(value),
                                JavartUtil.getEglType(value));
        }
        return null; // never executed
    }
    
    public static BigDecimal run(Program p, Object value)
        throws JavartException
    {
        // A Value is dispatched by type code before any plain Java class is tried. Boxed numbers
        // are unboxed into the primitive overloads. Any other class, such as Boolean, is reported
        // with its class name.
        checkNilReference(p, value);
        
        if (value instanceof Value)
            return run(p, (Value) value);
        if (value instanceof BigInteger)
            return run(p, (BigInteger) value);
        if (value instanceof BigDecimal)
            return run(p, (BigDecimal) value);
        if (value instanceof String)
            return run(p, (String) value);
        if (value instanceof Long)
            return run(p, ((Long) value).longValue());
        if (value instanceof Integer)
            return run(p, ((Integer) value).intValue());
        if (value instanceof Short)
            return run(p, ((Short) value).shortValue());
        if (value instanceof Double)
            return run(p, ((Double) value).doubleValue());
        if (value instanceof Float)
            return run(p, ((Float) value).floatValue());
        
        conversionError(p, value.toString(), value.getClass().getName());
        return null; // never executed
    }

}
