/*
 * Defines the exception record used for Java object errors: AnyException's fields plus an
 * exceptionType string. It builds its throwable JavaObjectException_Ex wrapper lazily and caches
 * it.
 */
package egl.java;

import com.ibm.javart.Container;
import com.ibm.javart.EglException;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.resources.Program;

import egl.core.AnyException;

public class JavaObjectException extends AnyException {
    private static final long serialVersionUID = 70L;

    public StringValue exceptionType;

    /**
     * The field is transient, so it is not serialized; exception() rebuilds the wrapper on demand.
     */
    private transient JavaObjectException_Ex cachedException;

    public JavaObjectException() throws JavartException {
        this("JavaObjectException", null, Program._dummyProgram());
    }

    public JavaObjectException(String uniqueName, Container container, Program program) throws JavartException {
        super(uniqueName, container, program);
        signature("Tegl/java/JavaObjectException;");
        this.exceptionType = new StringItem("exceptionType", -2, "S;");
        // The new field is added to the record's contents, the same list that clone later fills
        // with the copied field.
        add(this.exceptionType);
        initialize(program);
    }

    public EglException exception() {
        if (this.cachedException == null) {
            this.cachedException = new JavaObjectException_Ex(this);
        }
        return this.cachedException;
    }

    public Object clone() throws CloneNotSupportedException {
        JavaObjectException x = (JavaObjectException) super.clone();
        x.exceptionType = (StringValue) this.exceptionType.clone();
        x.contents.add(x.exceptionType);
        // Reset so the clone builds its own wrapper around itself instead of sharing the
        // original's wrapper.
        x.cachedException = null;
        return x;
    }
}
