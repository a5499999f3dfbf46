/*
 * Computes arithmetic negation for the runtime's numeric, text and interval values and for boxed
 * or primitive Java numbers. run(Object) handles null and routes Value operands to run(Value),
 * which switches on getValueType and casts to a typed overload. Text values are first converted
 * with ConvertToNumeric and then negated by the overload that fits the converted result. Several
 * overloads return a wider type than their input, so results at the edge of a range do not wrap
 * around.
 */
package com.ibm.javart.operations;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.FloatValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.MonthIntervalItem;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.SecondIntervalItem;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.StringValue;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Only static overloads named run; the private constructor prevents instances.
 */
public class Negate
{
    private Negate() {}

    /**
     * The target type is always reported as "number". Callers return null right after this call,
     * because the compiler needs a return value on that path.
     */
    private static void conversionError(Program currentProgram, String name, String typeName)
        throws JavartException
    {
        JavartUtil.throwTypeCastException(name, typeName, "number", currentProgram);
    }

    /**
     * A null operand is reported as a conversion error with "null" as the name and "reference" as
     * the type.
     */
    private static void checkNilReference(Program currentProgram, Object operand)
        throws JavartException
    {
        if (operand == null)
        {
            conversionError(currentProgram, "null", "reference");
        }
    }

    static public BigInteger run(Program currentProgram, BigintValue operand)
    {
        long operandValue = operand.getValue();
        // Negating Long.MIN_VALUE in long arithmetic gives Long.MIN_VALUE back, so that one value
        // goes through BigInteger. For example, -9223372036854775808 becomes 9223372036854775808,
        // which is one more than the largest long.
        if ( operandValue != Long.MIN_VALUE )
        {
            return BigInteger.valueOf(-operandValue);
        }
        return BigInteger.valueOf(operandValue).negate();
    }

    static public BigInteger run(Program currentProgram, BigNumericValue operand)
        throws JavartException
    {
        return operand.getValue(currentProgram).negate();
    }

    static public BigDecimal run(Program currentProgram, BinDecValue operand)
    {
        return operand.getValue().negate();
    }

    static public double run(Program currentProgram, FloatValue operand)
    {
        return -operand.getValue();
    }

    static public long run(Program currentProgram, IntValue operand)
    {
        // The cast to long comes before the minus, so Integer.MIN_VALUE, -2147483648, becomes
        // 2147483648 instead of wrapping back to itself as it would in int.
        return -(long) operand.getValue();
    }

    static public BigDecimal run(Program currentProgram, NumericDecValue operand)
        throws JavartException
    {
        return operand.getValue(currentProgram).negate();
    }

    static public long run(Program currentProgram, NumericValue operand)
        throws JavartException
    {
        return -operand.getValue(currentProgram);
    }

    static public float run(Program currentProgram, SmallfloatValue operand)
    {
        return -operand.getValue();
    }

    static public int run(Program currentProgram, SmallintValue operand)
    {
        return -operand.getValue();
    }

    static public int run(Program currentProgram, SmallNumericValue operand)
        throws JavartException
    {
        return -operand.getValue(currentProgram);
    }

    static public int run(Program currentProgram, short operand)
    {
        // Unary minus promotes the short to int, so -32768 becomes 32768 with no overflow.
        return -operand;
    }
    
    static public long run(Program currentProgram, int operand)
    {
        return -(long) operand;
    }
    
    static public BigInteger run(Program currentProgram, long operand)
    {
        // Same Long.MIN_VALUE guard as the BigintValue overload: all other longs negate directly,
        // and that single value is negated in BigInteger.
        if (operand != Long.MIN_VALUE) {
            return BigInteger.valueOf(-operand);
        }
        return BigInteger.valueOf(operand).negate();
    }
    
    static public float run(Program currentProgram, float operand)
    {
        return -operand;
    }
    
    static public double run(Program currentProgram, double operand)
    {
        return -operand;
    }
    
    static public BigInteger run(Program currentProgram, BigInteger operand)
    {
        return operand.negate();
    }
    
    static public BigDecimal run(Program currentProgram, BigDecimal operand)
    {
        return operand.negate();
    }
    
    static public Object run(Program currentProgram, Object operand)
        throws JavartException
    {
        checkNilReference(currentProgram, operand);

        // Runtime Value objects are checked first. Only plain Java objects reach the boxed-type
        // tests below.
        if (operand instanceof Value)
        {
            return Negate.run(currentProgram, (Value) operand);
        }
        
        if (operand instanceof BigDecimal)
        {
            return Negate.run(currentProgram, (BigDecimal) operand);
        }
                
        if (operand instanceof BigInteger)
        {
            return Negate.run(currentProgram, (BigInteger) operand);
        }
        
        if (operand instanceof Double)
        {
            // Double and Float results are boxed explicitly. The integer branches are autoboxed,
            // and each returns the widened type of its primitive overload, for example Integer
            // gives Long and Short gives Integer.
            return new Double(Negate.run(currentProgram,((Double) operand).doubleValue()));
        }
        
        if (operand instanceof Float)
        {
            return new Float(Negate.run(currentProgram,((Float) operand).floatValue()));
        }
        
        if (operand instanceof Integer)
        {
            return Negate.run(currentProgram,((Integer) operand).intValue());
        }
        
        if (operand instanceof Long)
        {
            return Negate.run(currentProgram,((Long) operand).longValue());
        }
        
        if (operand instanceof Short)
        {
            return Negate.run(currentProgram,((Short) operand).shortValue());
        }
        
        if (operand instanceof Byte)
        {
            // Byte is widened through shortValue into the short overload, so -128 becomes the
            // Integer 128.
            return Negate.run(currentProgram,((Byte) operand).shortValue());
        }

        // Any other type, such as a Character or a String object, is reported by its toString text
        // and class name.
        conversionError(currentProgram, operand.toString(), operand.getClass().getName());
        return null;
    }

    static public Object run(Program currentProgram, Value operand)
        throws JavartException
    {
        // Dispatch on the numeric value type code
        switch (operand.getValueType())
        {
            // Each case casts to the Value subtype named in its branch. Double and float results
            // are boxed explicitly, and the other results are autoboxed or are objects already.
            case 9:
                return Negate.run(currentProgram, (BigintValue) operand);
            case 15:
                return Negate.run(currentProgram, (BigNumericValue) operand);
            case 10:
                return Negate.run(currentProgram, (BinDecValue) operand);
            case 11:
                return new Double(Negate.run(currentProgram,(FloatValue) operand));
            case 8:
                return Negate.run(currentProgram,(IntValue) operand);
            case 16:
                return Negate.run(currentProgram, (NumericDecValue) operand);
            case 14:
                return Negate.run(currentProgram,(NumericValue) operand);
            case 12:
                return new Float(Negate.run(currentProgram,(SmallfloatValue) operand));
            case 7:
                return Negate.run(currentProgram,(SmallintValue) operand);
            case 13:
                return Negate.run(currentProgram,(SmallNumericValue) operand);
            // The text kinds go through the text overloads below, which convert to a number and
            // negate the result.
            case 3:  
                return Negate.run(currentProgram, (MbcharValue) operand);
            case 1:  
                return Negate.run(currentProgram, (StringValue) operand);
            case 5:  
                return Negate.run(currentProgram, (UnicodeValue) operand); 
            case 2:  
                return Negate.run(currentProgram, (CharValue) operand);                
            case 23:
                return Negate.run(currentProgram, (MonthIntervalValue) operand);            
            case 24:
                return Negate.run(currentProgram, (SecondIntervalValue) operand);
            default:
                // Any type code not listed, including non-numeric kinds, is reported by its
                // runtime name and type.
                conversionError(currentProgram, JavartUtil.getName(operand), JavartUtil.getEglType(operand));
                return null;
        }

    }

    static public Object run(Program currentProgram, CharValue operand)
            throws JavartException
        {
            // The overload that negates the converted result is chosen from the static return type
            // of ConvertToNumeric.run.
            return run(currentProgram, ConvertToNumeric.run(currentProgram, operand));
        }

    static public Object run(Program currentProgram, MbcharValue operand)
            throws JavartException
        {
            return run(currentProgram, ConvertToNumeric.run(currentProgram, operand));
        }

    static public Object run(Program currentProgram, StringValue operand)
            throws JavartException
        {
            return run(currentProgram, ConvertToNumeric.run(currentProgram, operand));
        }

    static public Object run(Program currentProgram, UnicodeValue operand)
            throws JavartException
        {
            return run(currentProgram, ConvertToNumeric.run(currentProgram, operand));
        }

    static public Object run(Program currentProgram, String operand)
            throws JavartException
        {
            return run(currentProgram, ConvertToNumeric.run(currentProgram, operand));
        }

    static public MonthIntervalValue run(Program currentProgram, MonthIntervalValue operand)
            throws JavartException
    {
        // A new item copies the operand's year and month digits, maximum value and signature. The
        // operand itself is left unchanged.
        MonthIntervalItem result = new MonthIntervalItem("", -2,
                operand.getYearDigits(), operand.getMonthDigits(), operand.getMaxValue(),
                operand.signature());
        result.setValue(-operand.getValue(currentProgram));
        return result;
    }

    static public SecondIntervalValue run(Program currentProgram, SecondIntervalValue operand)
            throws JavartException
    {
        // The result copies every digit count, the maximum value and the signature from the
        // operand. Only the value is negated.
        SecondIntervalValue result = new SecondIntervalItem("", -2,
                operand.getDayDigits(), operand.getHourDigits(), operand.getMinuteDigits(), operand.getSecondDigits(),
                operand.getFractionDigits(), operand.getMaxValue(), operand.signature());
        // Element 0 holds the day count and element 1 the nanosecond count.
        long[] value = operand.getValue(currentProgram);
        long days = value[0];
        long nanoSeconds = value[1];
        // The value is a day count and a nanosecond count. For example, (2, 500) becomes (-2,
        // -500), and (-2, -500) becomes (2, 500).
        if (days >= 0 && nanoSeconds >= 0) {
            days = -days;
            nanoSeconds = -nanoSeconds;
        } else {
            days = Math.abs(days);
            nanoSeconds = Math.abs(nanoSeconds);
        }
        result.setValue(days, nanoSeconds);
        return result;
    }
}
