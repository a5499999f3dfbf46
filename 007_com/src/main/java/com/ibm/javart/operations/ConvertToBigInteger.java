/*
 * Converts runtime values to BigInteger by the same routes as the BigDecimal conversion, but drops
 * any fraction. Integral inputs map directly, and floating inputs go through their Java text form
 * into a BigDecimal and are truncated toward zero. Text is trimmed, stripped of one leading '+',
 * and parsed with the run unit's localized decimal symbol. Typed Value wrappers unwrap and reuse
 * those overloads; the Value overload chooses by type code and the Object overload by Java class.
 * Failures go through conversionError with the target "number".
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

public class ConvertToBigInteger {
    
    private ConvertToBigInteger() { }
    
    /**
     * Raises the conversion failure through JavartUtil with target "number", showing the offending
     * text and its source type name.
     */
    private static void conversionError(Program p, String invalidData,
                                        String type)
        throws JavartException
    {
        JavartUtil.throwTypeCastException(invalidData, type, "number", p);
    }
    
    /**
     * A null operand stops here as type "reference". Otherwise it would fail every instanceof test
     * below and reach value.toString().
     */
    private static void checkNilReference(Program p, Object value)
        throws JavartException
    {
        if (value == null)
            conversionError(p, "null", "reference");
    }
    
    public static BigInteger run(Program p, int i) {
        return BigInteger.valueOf(i);
    }
    
    public static BigInteger run(Program p, long l) {
        return BigInteger.valueOf(l);
    }
    
    /**
     * toBigInteger truncates fractions toward zero, so 2.9 gives 2 and -2.9 gives -2. NaN and the
     * infinities print as text BigDecimal rejects, so they end as a float conversion error.
     */
    public static BigInteger run(Program p, double d)
        throws JavartException
    {
        try {
            return new BigDecimal(Double.toString(d)).toBigInteger();
        } catch (NumberFormatException e) {
            conversionError(p, Double.toString(d), "float");
        }
        return null; // never executed
    }
    
    /**
     * Follows the double path but through Float.toString. For example, 1.5e10f prints as "1.5E10"
     * and gives 15000000000, and a NaN float is reported as smallfloat.
     */
    public static BigInteger run(Program p, float f)
        throws JavartException
    {
        try {
            return new BigDecimal(Float.toString(f)).toBigInteger();
        } catch (NumberFormatException e) {
            conversionError(p, Float.toString(f), "smallfloat");
        }
        return null; // never executed
    }
    
    public static BigInteger run(Program p, BigDecimal d) {
        return d.toBigInteger();
    }
    
    public static BigInteger run(Program p, BigInteger bi) {
        return bi.shiftRight(0);
    }
    
    /**
     * Parses text to a whole number and truncates any fraction toward zero. Null and all-blank
     * text are rejected before parsing, and surrounding whitespace is trimmed.
     */
    public static BigInteger run(Program p, String s) throws JavartException {
        if (s == null)
            conversionError(p, "\"\"", "string");
        s = s.trim();
        int slen = s.length();
        if (slen == 0) conversionError(p, s, "string");
        try {
            // Reading index 0 is reached only after the empty check. A lone "+" leaves empty text,
            // which every parser below rejects.
            if (s.charAt(0) == '+')
                s = s.substring(1);
            char dec = p._runUnit().getLocalizedText().getDecimalSymbol();
            // Exponent text is read as an exact decimal, so "12345678901234567890E0" gives
            // 12345678901234567890.
            if (s.indexOf('e') != -1 || s.indexOf('E') != -1) {
                // A localized symbol other than '.' is swapped for '.', so with ',' the text
                // "1,5E1" gives 15.
                if (dec != '.' && (s.indexOf(dec) != -1))
                    return new BigDecimal(s.replace(dec, '.')).toBigInteger();
                return (new BigDecimal(s)).toBigInteger();
            } else {
                // Text that has the decimal symbol but no exponent is truncated, so "12.7" gives
                // 12 and "-12.7" gives -12.
                if (s.indexOf(dec) != -1) {
                    // try for BigDecimal, and convert to an integer
                    if (dec != '.')
                        return (new BigDecimal(s.replace(dec, '.'))).toBigInteger();
                    return (new BigDecimal(s)).toBigInteger();
                } else
                    // no exponent, no decimal. Try for BigInteger.
                    return new BigInteger(s);
            }
        } catch (NumberFormatException nfe) {
            // Malformed text such as "1.2.3" or "abc" ends here. The message shows the trimmed
            // text with any leading '+' already removed.
            conversionError(p, s, "string");
        }
        return null; // never executed
    }
    
    public static BigInteger run(Program p, BigintValue bi)
    {
        return run(p, bi.getValue());
    }
    
    public static BigInteger run(Program p, BigNumericValue bn)
        throws JavartException
    {
        // BigNumericValue already yields a BigInteger, which is returned directly.
        return bn.getValue(p);
    }
    
    public static BigInteger run(Program p, BinDecValue bi)
    {
        return run(p, bi.getValue());
    }
    
    public static BigInteger run(Program p, FloatValue f)
        throws JavartException
    {
        return run(p, f.getValue());
    }
    
    public static BigInteger run(Program p, IntValue i) {
        return BigInteger.valueOf(i.getValue());
    }
    
    public static BigInteger run(Program p, NumericValue n)
        throws JavartException
    {
        return BigInteger.valueOf(n.getValue(p));
    }
    
    public static BigInteger run(Program p, NumericDecValue n)
        throws JavartException
    {
        // NumericDecValue content passes through the BigDecimal overload, so its fraction is
        // truncated toward zero.
        return run(p, n.getValue(p));
    }
    
    public static BigInteger run(Program p, SmallfloatValue f)
        throws JavartException
    {
        return run(p, f.getValue());
    }
    
    public static BigInteger run(Program p, SmallintValue s) {
        return BigInteger.valueOf(s.getValue());
    }
    
    public static BigInteger run(Program p, SmallNumericValue n)
        throws JavartException
    {
        return BigInteger.valueOf(n.getValue(p));
    }
    
    public static BigInteger run(Program p, DateValue d)
        throws JavartException
    {
        // A date becomes its julianDayCount minus the constant 2415020, the same day count the
        // BigDecimal conversion gives.
        return BigInteger.valueOf(DateTimeUtil.julianDayCount(d.getValue(p)) -
                                  2415020L);
    }
    
    /**
     * Character, multibyte and Unicode text all take the String overload and follow its parsing
     * rules.
     */
    public static BigInteger run(Program p, CharValue ch)
        throws JavartException
    {
        return run(p, ch.getValueAsString());
    }
    
    public static BigInteger run(Program p, MbcharValue mbc)
        throws JavartException
    {
        return run(p, mbc.getValueAsString());
    }
    
    public static BigInteger run(Program p, StringValue s)
        throws JavartException
    {
        return run(p, s.getValue());
    }
    
    public static BigInteger run(Program p, UnicodeValue u)
        throws JavartException
    {
        return run(p, u.getValue());
    }
    
    public static BigInteger run(Program p, HexValue h)
        throws JavartException
    {
        // Hex content goes through ConvertToDouble and then the double route. Any digits beyond
        // the double's precision are lost before truncation.
        return run(p, ConvertToDouble.run(p, h));
    }
    
    public static BigInteger run(Program p, Value value)
        throws JavartException
    {
        // Codes 1 and 22 both map to StringValue. Any code without a case falls to the error,
        // which names the item and its EGL type.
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
            default:
                conversionError(p,
                                JavartUtil.getName(value),
                                JavartUtil.getEglType(value));
        }
        return null; // never executed
    }
    
    public static BigInteger run(Program p, Object value)
        throws JavartException
    {
        // A Value is dispatched by type code before any plain Java class is tried. Boxed numbers
        // unbox into the primitive overloads, and any other class, such as Boolean, is reported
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
        if (value instanceof Double)
            return run(p, ((Double) value).doubleValue());
        if (value instanceof Float)
            return run(p, ((Float) value).floatValue());
        
        conversionError(p, value.toString(), value.getClass().getName());
        
        return null; // never executed
    }

}
