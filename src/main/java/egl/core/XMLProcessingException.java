/*
 * An EGL exception record that adds a detail string to its base fields. exception() builds the
 * matching XMLProcessingException_Ex wrapper on first use and returns the same one afterwards.
 * Because the cached wrapper is transient, it is rebuilt after deserialization. clone gives the
 * copy its own detail item.
 */
package egl.core;

import com.ibm.javart.Container;
import com.ibm.javart.EglException;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.resources.Program;

/**
 * Exception record raised when XML processing fails.
 */
public class XMLProcessingException extends egl.core.AnyException {

    private static final long serialVersionUID = 70L;
    public StringValue detail;
    private transient XMLProcessingException_Ex cachedException;

    public XMLProcessingException() throws JavartException {
        // With no arguments, the record has no parent and is tied to the dummy program.
        this("XMLProcessingException", null, Program._dummyProgram());
    }

    public XMLProcessingException(String baseName, Container parent, Program aProgram) throws JavartException {
        super(baseName, parent, aProgram);
        signature("Tegl/core/XMLProcessingException;");
        detail = new StringItem("detail", -2, "S;");
        // detail is added before initialize, so initialization covers the new field too.
        add(detail);
        initialize(aProgram);
    }

    public EglException exception() {
        if (this.cachedException == null) {
            this.cachedException = new XMLProcessingException_Ex(this);
        }
        return this.cachedException;
    }

    public Object clone() throws CloneNotSupportedException {
        XMLProcessingException copy = (XMLProcessingException) super.clone();
        copy.detail = (StringValue) this.detail.clone();
        // The cloned detail is registered in the copy's contents, just as the constructor
        // registers the original with add(detail).
        copy.contents.add(copy.detail);
        return copy;
    }
}
