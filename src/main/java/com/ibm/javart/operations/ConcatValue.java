/*
 * Turns a single operand into the text used by string concatenation. Numbers are formatted by
 * ConvertToString and booleans become "true" or "false". Runtime Value items supply their own
 * toConcatString text, and References are unwrapped to the object they hold and converted again. A
 * null operand, or Null.NULL passed to the Reference overload, gives empty text, so it adds
 * nothing to a join. Objects of other types are reported through conversionError with target
 * "string".
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.Value;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

public class ConcatValue {
    
    private ConcatValue() { }
    
    private static void conversionError(Program p, String invalidData,
                                        String type)
        throws JavartException
    {
        JavartUtil.throwTypeCastException(invalidData, type, "string", p);
    }
    
    public static String run(Program p, int i) throws JavartException {
        return ConvertToString.run(p, i);
    }
    
    public static String run(Program p, long l) throws JavartException {
        return ConvertToString.run(p, l);
    }
    
    public static String run(Program p, boolean b) {
        return (b) ? "true" : "false";
    }
    
    public static String run(Program p, float f) throws JavartException {
        return ConvertToString.run(p, f);
    }
    
    public static String run(Program p, double d) throws JavartException {
        return ConvertToString.run(p, d);
    }
    
    public static String run(Program p, BigDecimal bd) throws JavartException {
        return ConvertToString.run(p, bd);
    }
    
    public static String run(Program p, BigInteger bi) throws JavartException {
        return ConvertToString.run(p, bi);
    }
    
    public static String run(Program p, String s) { return s; }
    
    public static String run(Program p, Value value) throws JavartException {
        return value.toConcatString(p);
    }
    
    /**
     * The checks run in order: null first, then Value, String and Number. A Boolean or any other
     * class that matches none of them is reported with its class name.
     */
    public static String run(Program p, Object value) throws JavartException {
        if (value == null) return "";
        if (value instanceof Value)
            return ((Value) value).toConcatString(p);
        if (value instanceof String)
            return (String) value;
        if (value instanceof Number)
            return ConvertToString.run(p, value);
        // The unwrapped object goes back through this method, so a reference held inside a
        // reference keeps being unwrapped until a non-reference is reached.
        if (value instanceof Reference)
            return run(p, ((Reference) value).valueObject());
        conversionError(p, value.toString(), value.getClass().getName());
        return null;
    }
    
    public static String run(Program p, Reference ref)
        throws JavartException
    {
        // Null and Null.NULL give empty text without calling valueObject.
        if (ref == null || ref == Null.NULL) return "";
        return run(p, ref.valueObject());
    }

}
