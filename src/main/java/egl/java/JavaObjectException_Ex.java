/*
 * Wraps a JavaObjectException record in a throwable EGL exception, taking its message ID and
 * message text from the record.
 */
package egl.java;

import com.ibm.javart.Dictionary;
import com.ibm.javart.EglException;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;

public class JavaObjectException_Ex extends EglException {
	private static final long serialVersionUID = 70L;
	
	public JavaObjectException_Ex(JavaObjectException record) {
		super(record.messageID.getValue(), record.message.getValue(), record);
	}
	
	@SuppressWarnings("deprecation")
	public void caughtInV60Mode(Program program) {
		// Makes sure the current-exception dictionary is ready before value() reads it; clearing
		// it afterward leaves only the three entries set below.
		program.egl__core__SysLib.checkCurrentExceptionDictionary();

		Dictionary exceptionValues = program.egl__core__SysLib.currentException.value();
		exceptionValues.clear();
		
		JavaObjectException record = (JavaObjectException)getRecord();
		exceptionValues.insert("code", new AnyRef("code", "com.ibm.egl.JavaObjectException"));
		exceptionValues.insert("description", new AnyRef("description", record.message));
		exceptionValues.insert("exceptionName", new AnyRef("exceptionName", record.exceptionType));
	}
	
	public String toString() {
		String message = this.getLocalizedMessage();
		if (message == null) {
			return "egl.java.JavaObjectException";
		}
		// The prefix is exactly 30 characters, so the capacity fits the result: a message "boom"
		// gives capacity 34 and "egl.java.JavaObjectException: boom".
		return new StringBuilder(30 + message.length()).append("egl.java.JavaObjectException: ").append(message).toString();
	}
}
