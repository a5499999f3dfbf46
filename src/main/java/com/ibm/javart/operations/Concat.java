/*
 * Implements string concatenation for every pairing of plain String, StringValue and untyped
 * Object operands. An operand that is neither String nor StringValue is first turned into text by
 * ConcatValue, and the matching typed overload then does the join. A StringValue whose null status
 * is -1 contributes no text, and a null or Null.NULL Object is skipped the same way. Joins that
 * involve a StringValue build a new StringItem, except where one side is skipped and the other
 * operand is returned as it is.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.ref.Null;
import com.ibm.javart.resources.Program;

public class Concat {
    
    public static String run(Program program, String s1, String s2)
        throws JavartException
    {
        return new StringBuffer(String.valueOf(s1)).append(s2).toString();
    }
    
    public static StringValue run(Program program, String s1, StringValue sv2)
        throws JavartException
    {
        // When sv2's null status is -1, the new item holds s1 alone.
        StringItem result = new StringItem("", -2, "S;");
        if (sv2.getNullStatus() == -1)
            result.setValue(s1);
        else
            result.setValue(new StringBuffer(String.valueOf(s1)).append(sv2.getValue()).toString());
        return result;
    }
    
    public static Object run(Program program, String s1, Object o2)
        throws JavartException
    {
        // A null or Null.NULL right operand returns s1 unchanged, and other objects are turned
        // into text by ConcatValue. The return type is Object because the StringValue branch
        // yields a StringValue.
        if (o2 == null || o2 == Null.NULL)
            return s1;
        if (o2 instanceof String)
            return run(program, s1, (String) o2);
        if (o2 instanceof StringValue)
            return run(program, s1, (StringValue) o2);
        return run(program, s1, ConcatValue.run(program, o2));
    }
    
    public static StringValue run(Program program, StringValue sv1, String s2)
        throws JavartException
    {
        StringItem result = new StringItem("", -2, "S;");
        if (sv1.getNullStatus() == -1)
            result.setValue(s2);
        else
            result
                .setValue(new StringBuffer(String.valueOf(sv1.getValue())).append(s2).toString());
        return result;
    }
    
    public static StringValue run(Program program, StringValue sv1, StringValue sv2)
        throws JavartException
    {
        // When either side has null status -1, the other operand object itself is returned and no
        // new item is built.
        if (sv1.getNullStatus() == -1)
            return sv2;
        if (sv2.getNullStatus() == -1)
            return sv1;
        StringItem result = new StringItem("", -2, "S;");
        result.setValue(new StringBuffer(String.valueOf(sv1.getValue())).append(sv2.getValue())
            .toString());
        return result;
    }
    
    public static StringValue run(Program program, StringValue sv1, Object o2)
        throws JavartException
    {
        // A null or Null.NULL right operand makes sv1 itself the result.
        if (o2 == null || o2 == Null.NULL)
            return sv1;
        if (o2 instanceof String)
            return run(program, sv1, (String) o2);
        if (o2 instanceof StringValue)
            return run(program, sv1, (StringValue) o2);
        return run(program, sv1, ConcatValue.run(program, o2));
    }
    
    public static Object run(Program program, Object o1, String s2)
        throws JavartException
    {
        if (o1 == null || o1 == Null.NULL)
            return s2;
        if (o1 instanceof String)
            return run(program, (String) o1, s2);
        if (o1 instanceof StringValue)
            return run(program, (StringValue) o1, s2);
        return run(program, ConcatValue.run(program, o1), s2);
    }
    
    public static StringValue run(Program program, Object o1, StringValue sv2)
        throws JavartException
    {
        // A null or Null.NULL left operand makes sv2 itself the result.
        if (o1 == null || o1 == Null.NULL)
            return sv2;
        if (o1 instanceof String)
            return run(program, (String) o1, sv2);
        if (o1 instanceof StringValue)
            return run(program, (StringValue) o1, sv2);
        return run(program, ConcatValue.run(program, o1), sv2);
    }
    
    public static Object run(Program program, Object o1, Object o2)
        throws JavartException
    {
        // A null o1 is not rejected here. It reaches ConcatValue, whose Object overload gives
        // empty text, so null joined with "x" gives "x".
        if (o1 instanceof String)
            return run(program, (String) o1, o2);
        if (o1 instanceof StringValue)
            return run(program, (StringValue) o1, o2);
        return run(program, ConcatValue.run(program, o1), o2);
    }
    
}
