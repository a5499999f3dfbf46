package com.ibm.javart.operations;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.Value;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * An EGL runtime implementation of the "IS NULL" operator. Values and
 * containers are null when their null status is -1, references when the
 * object they refer to is null. Primitive operands are never null.
 *
 * @see com.ibm.javart.Value
 */
public class IsNull
{
    private IsNull() {}
    
    /**
     * Checks whether the given operand is null. Primitives are never null.
     * 
     * @param program the current program object
     * @param arg the operand
     * @return <code>true</code> if the operand is null, <code>false</code>
     *     otherwise
     * @throws JavartException if the referenced value cannot be obtained
     */
    public static boolean run(Program program, Object arg)
    throws JavartException
    {
        // Both Java null and the Null.NULL sentinel count as null.
        if (arg == null || arg == Null.NULL) {
            return true;
        }

        if (arg instanceof Value) {
            // A Value is null only when its null status is exactly -1; every other status counts
            // as not null.
            if (((Value) arg).getNullStatus() == -1) {
                return true;
            }
        } else if (arg instanceof Reference) {
            // Same check as run(Program, Reference), so the result does not depend on the
            // operand's static type.
            return run(program, (Reference) arg);
        } else if (arg instanceof Container) {
            if (((Container) arg).nullStatus() == -1) {
                return true;
            }
        }

        // Any other object, including boxed primitives, is never null.
        return false;
    }

    /**
     * Convenience method for determining whether a <code>Value</code>
     * operand is null.
     *
     * @param program the current program object
     * @param arg the <code>Value</code> to check
     * @return <code>true</code> if the null status of the <code>Value</code>
     *     is -1, <code>false</code> otherwise
     */
    public static boolean run(Program program, Value arg)
    {
        if (arg.getNullStatus() == -1) {
            return true;
        }

        return false;
    }

    /**
     * Convenience method for determining whether a <code>Reference</code>
     * operand refers to nothing.
     *
     * @param program the current program object
     * @param arg the <code>Reference</code> to check
     * @return <code>true</code> if the referenced object is
     *     <code>null</code> or <code>NULL</code>, <code>false</code> otherwise
     */
    public static boolean run(Program program, Reference arg) throws JavartException
    {
        Object value;
        // For AnyRef the content is read through value(), not valueObject().
        if (arg instanceof AnyRef) {
            value = ((AnyRef) arg).value();
        } else {
            value = arg.valueObject();
        }
        // Only the referenced object itself is checked; its null status is not consulted.
        return value == null || value == Null.NULL;
    }

    /**
     * Convenience method for determining whether a <code>Container</code>
     * operand contains a null value.
     *
     * @param program the current program object
     * @param arg the <code>Container</code> to check
     * @return <code>true</code> if the null status of the <code>Container</code>
     *     is -1, <code>false</code> otherwise
     */
    public static boolean run(Program program, Container arg)
    {
        if (arg.nullStatus() == -1) {
            return true;
        }

        return false;
    }

    /**
     * Always returns false. Primitives are never null.
     * 
     * @param program the current program object
     * @param arg the operand
     * @return <code>false</code>
     */
    public static boolean run(Program program, boolean arg)
    {
        return false;
    }

    /**
     * Always returns false. Primitives are never null.
     * 
     * @param program the current program object
     * @param arg the operand
     * @return <code>false</code>
     */
    public static boolean run(Program program, short arg)
    {
        return false;
    }

    /**
     * Always returns false. Primitives are never null.
     * 
     * @param program the current program object
     * @param arg the operand
     * @return <code>false</code>
     */
    public static boolean run(Program program, int arg)
    {
        return false;
    }

    /**
     * Always returns false. Primitives are never null.
     * 
     * @param program the current program object
     * @param arg the operand
     * @return <code>false</code>
     */
    public static boolean run(Program program, long arg)
    {
        return false;
    }

    /**
     * Always returns false. Primitives are never null.
     * 
     * @param program the current program object
     * @param arg the operand
     * @return <code>false</code>
     */
    public static boolean run(Program program, float arg)
    {
        return false;
    }

    /**
     * Always returns false. Primitives are never null.
     * 
     * @param program the current program object
     * @param arg the operand
     * @return <code>false</code>
     */
    public static boolean run(Program program, double arg)
    {
        return false;
    }
}
