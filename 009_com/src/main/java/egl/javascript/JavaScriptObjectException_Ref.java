/*
 * Holds a nullable JavaScriptObjectException under a name and moves it through byte storage. It
 * writes a one-byte presence flag before the value's own bytes, so loading can restore null or
 * rebuild the object. Reads go through value() or checkedValue(), and update() either replaces the
 * held object or clears it.
 */
package egl.javascript;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

public class JavaScriptObjectException_Ref extends Reference {

    private static final long serialVersionUID = 70L;

    private String name;
    private JavaScriptObjectException value;

    public JavaScriptObjectException_Ref(String name) {
        super();
        this.name = name;

    }

    public JavaScriptObjectException_Ref(String name, JavaScriptObjectException value) {
        super();
        this.name = name;
        this.value = value;

    }

    public String name() {
        return this.name;
    }

    public JavaScriptObjectException value() {
        return this.value;
    }

    public Object valueObject() {
        return value;
    }

    /**
     * Unlike value(), a null value here is reported through nullReferenceError before null is
     * returned.
     */
    public JavaScriptObjectException checkedValue(Program program) throws JavartException {
        if (value != null) {
            return value;
        }

        nullReferenceError(program);
        return null;
    }

    public JavaScriptObjectException_Ref update(JavaScriptObjectException value) {
        this.value = value;
        return this;
    }

    public JavaScriptObjectException_Ref update(Null object) {
        this.value = null;
        return this;
    }

    public void storeInBuffer(ByteStorage buf) throws JavartException {

        // Flag 1 means the value's bytes follow and flag 0 means nothing follows; loadFromBuffer
        // depends on this layout.
        buf.storeByte(value == null ? 0 : 1);

        if (value != null) {
            value.storeInBuffer(buf);
        }
    }

    public void loadFromBuffer(ByteStorage buf, Program program) throws JavartException {
        if (buf.loadByte() == 0) {
            value = null;
        } else {
            // A fresh object is created only when none is held, so loading into an existing value
            // overwrites that object in place.
            if (value == null) {
                createNewValue(program);
            }

            value.loadFromBuffer(buf, program);
        }
    }

    public int sizeInBytes() {
        return 0;
    }

    public void createNewValue(Program program) throws JavartException {
        this.value = new JavaScriptObjectException("JavaScriptObjectException", null, program);
    }

    public String signature() {
        return "Tegl/javascript/JavaScriptObjectException;";
    }

    public Object clone() throws CloneNotSupportedException {
        JavaScriptObjectException_Ref retVal = (JavaScriptObjectException_Ref) super.clone();

        // The held exception is cloned as well, instead of keeping the reference that
        // super.clone() copied.
        if (this.value != null) {
            retVal.value = (JavaScriptObjectException) this.value.clone();
        }

        return retVal;
    }

}
