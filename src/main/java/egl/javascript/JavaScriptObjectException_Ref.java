/*
 * Holds a named, nullable reference to a JavaScriptObjectException record. update(Null) clears it,
 * and checkedValue reports a null reference through nullReferenceError. In the byte buffer the
 * value is written as a one-byte presence flag, followed by the record's own bytes only when the
 * flag is 1. loadFromBuffer reads the same layout. It creates a fresh record when data arrives but
 * the reference is empty. clone copies the referenced record too.
 */
package egl.javascript;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * Reference holder for a JavaScriptObjectException value.
 */
public class JavaScriptObjectException_Ref extends Reference {
    private static final long serialVersionUID = 70;

    /**
     * Name of the reference.
     */
    private String name;

    /**
     * The referenced exception, or null.
     */
    private JavaScriptObjectException value;

    public JavaScriptObjectException_Ref(String name)
    {
    	this.name = name;
    }

    public JavaScriptObjectException_Ref(String name, JavaScriptObjectException value)
    {
    	this.name = name;
    	this.value = value;
    }

    public String name()
    {
        return name;
    }

    public JavaScriptObjectException value()
    {
        return value;
    }

    public Object valueObject()
    {
        return value;
    }

    public JavaScriptObjectException checkedValue(Program egl) throws JavartException
    {
        if (value != null) {
            return value;
        }

        // Reached only when value is null; the error reporting is left to the inherited
        // nullReferenceError.
        nullReferenceError(egl);
        return null;
    }

    public JavaScriptObjectException_Ref update(JavaScriptObjectException value)
    {
        this.value = value;
        return this;
    }

    public JavaScriptObjectException_Ref update(Null value)
    {
        this.value = null;
        return this;
    }

    @Override
    public void storeInBuffer(ByteStorage buffer) throws JavartException
    {
        // Writes 0 for null and 1 otherwise; loadFromBuffer tests for 0, so both sides must keep
        // this order of flag and record.
        buffer.storeByte(value == null ? 0 : 1);
        if (value != null) {
            value.storeInBuffer(buffer);
        }
    }

    @Override
    public void loadFromBuffer(ByteStorage buffer, Program egl) throws JavartException
    {
        if (buffer.loadByte() == 0) {
            value = null;
        }
        else {
            // An existing record is reused and overwritten in place by loadFromBuffer; a new one
            // is built only when the reference is empty.
            if (value == null) {
                createNewValue(egl);
            }
            value.loadFromBuffer(buffer, egl);
        }
    }

    public int sizeInBytes()
    {
        return 0;
    }

    public void createNewValue(Program egl) throws JavartException
    {
        value = new JavaScriptObjectException("JavaScriptObjectException", null, egl);
    }

    public String signature()
    {
        return "Tegl/javascript/JavaScriptObjectException;";
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        JavaScriptObjectException_Ref myClone = (JavaScriptObjectException_Ref)super.clone();

        if (value != null) {
            // Cloning the record keeps later changes to the copy's record from reaching the
            // original.
            myClone.value = (JavaScriptObjectException)value.clone();
        }

        return myClone;
    }

}
