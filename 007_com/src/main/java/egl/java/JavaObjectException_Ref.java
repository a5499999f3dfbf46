/*
 * Holds a named reference to a JavaObjectException record that may be null, and lets callers check
 * it, replace it, clone it and serialize it to a byte buffer. Serialization writes a presence flag
 * byte and then, only when a value exists, the record's own bytes. Loading reads the flag back,
 * then reuses or creates the record before filling it from the buffer.
 */
package egl.java;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

public class JavaObjectException_Ref extends Reference {
    private static final long serialVersionUID = 70L;

    private String name;
    private JavaObjectException value;

    public JavaObjectException_Ref(String name) {
        this.name = name;
    }

    public JavaObjectException_Ref(String name, JavaObjectException value) {
        this.name = name;
        this.value = value;
    }

    public String name() {
        return name;
    }

    public JavaObjectException value() {
        return value;
    }

    public Object valueObject() {
        return value;
    }

    /**
     * Returns the value when it is set. Otherwise it calls nullReferenceError with the program
     * and, if that call returns, hands back null.
     */
    public JavaObjectException checkedValue(Program program) throws JavartException {
        if (value != null) return value;
        nullReferenceError(program);
        return null;
    }

    public JavaObjectException_Ref update(JavaObjectException value) {
        this.value = value;
        return this;
    }

    public JavaObjectException_Ref update(Null value) {
        this.value = null;
        return this;
    }

    public void storeInBuffer(ByteStorage buffer) throws JavartException {
        buffer.storeByte(value == null ? (byte) 0 : (byte) 1);
        if (value != null) value.storeInBuffer(buffer);
    }

    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
        // Flag 0 means there is no value. Any other flag byte means record data follows, as
        // written by storeInBuffer.
        switch (buffer.loadByte()) {
        case 0:
            value = null;
            break;
        default:
            // An existing record is reused and overwritten in place. A fresh one is created only
            // when the reference was null.
            if (value == null) {
                createNewValue(program);
            }
            value.loadFromBuffer(buffer, program);
            break;
        }
    }

    public int sizeInBytes() {
        return 0;
    }
    
    public void createNewValue(Program program) throws JavartException {
        value = new JavaObjectException("JavaObjectException", null, program);
    }

    public String signature() {
        return "Tegl/java/JavaObjectException;";
    }

    public Object clone() throws CloneNotSupportedException {
        JavaObjectException_Ref x = (JavaObjectException_Ref) super.clone();
        // The record is cloned as well, so the copy and the original never share one mutable
        // record.
        if (value != null) x.value = (JavaObjectException) value.clone();
        return x;
    }

}
