/*
 * Wraps a JavaObjectException record as an EglException that can be thrown. The constructor takes
 * the record's message ID and message text. Later, getRecord reads the record back to fill the run
 * unit's current-exception dictionary.
 */
package egl.java;

import com.ibm.javart.Dictionary;
import com.ibm.javart.EglException;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;

public class JavaObjectException_Ex extends EglException {
    private static final long serialVersionUID = 70L;

    public JavaObjectException_Ex(JavaObjectException x) {
        super(x.messageID.getValue(), x.message.getValue(), x);
    }

    @Override
    public void caughtInV60Mode(Program program) {   
        program.egl__core__SysLib.checkCurrentExceptionDictionary();
        Dictionary currentExceptionDictionary = program.egl__core__SysLib.currentException.value();
        // The dictionary is cleared first so that entries left by an earlier exception do not
        // remain beside the three keys written below.
        currentExceptionDictionary.clear();
        JavaObjectException x = (JavaObjectException) getRecord();
        currentExceptionDictionary.insert("code", new AnyRef("code", "com.ibm.egl.JavaObjectException"));
        currentExceptionDictionary.insert("description", new AnyRef("description", x.message));
        currentExceptionDictionary.insert("exceptionName", new AnyRef("exceptionName", x.exceptionType));
    }

    public String toString() {
        String msg = getLocalizedMessage();
        if (msg == null)
            return "egl.java.JavaObjectException";
        // The capacity of 30 matches the prefix exactly ("egl.java.JavaObjectException: " is 30
        // characters), so the buffer never has to grow.
        StringBuffer sb = new StringBuffer(30 + msg.length());
        sb.append("egl.java.JavaObjectException: ");
        sb.append(msg);
        return sb.toString();
    }
}
