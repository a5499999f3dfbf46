/*
 * Defines an exception record with one string field, name, and a lazily built EglException
 * wrapper. The constructor registers name through add before initialize runs. exception() hands
 * out the same wrapper each time. clone gives the copy its own name field and its own wrapper.
 */
package egl.javascript;

import com.ibm.javart.Container;
import com.ibm.javart.EglException;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.resources.Program;

import egl.core.AnyException;

public class JavaScriptObjectException extends AnyException {
    private static final long serialVersionUID = 70;


public StringValue name;
private transient JavaScriptObjectException_Ex cachedException;

public JavaScriptObjectException() throws JavartException
{ this("JavaScriptObjectException", null, Program._dummyProgram()); }


public JavaScriptObjectException(String name, Container container, Program egl)
throws JavartException {
    super(name, container, egl);

    signature("Tegl/javascript/JavaScriptObjectException;");

    // The -2 and "S;" arguments are passed through unexplained; name is registered with add so it
    // is handled with the record's other fields.
    this.name = new StringItem("name", -2, "S;");
    add(this.name);

    initialize(egl);
}

@Override
public EglException exception() {
    // The wrapper is transient, so after deserialization it is null and gets rebuilt here on the
    // next call.
    if (cachedException == null) {
        cachedException = new JavaScriptObjectException_Ex(this);
    }
    return cachedException;
}

@Override
public Object clone() throws CloneNotSupportedException
{
    JavaScriptObjectException myClone = (JavaScriptObjectException)super.clone();

    myClone.name = (StringValue)this.name.clone();
    myClone.contents.add(myClone.name);

    // Without this reset the clone's exception() would return a wrapper around the original
    // record.
    myClone.cachedException = null;

    return myClone;
}

}
