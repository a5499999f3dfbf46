/*
 * Throwable wrapper for a ServiceInvocationException record. When caught in V6.0 mode it clears
 * the program's current-exception dictionary and refills it with a code, the message, a source
 * label, and the three detail fields. It never throws here. toString gives the qualified name with
 * the localized message when one is present.
 */
package egl.core;

import com.ibm.javart.Dictionary;
import com.ibm.javart.EglException;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;

public class ServiceInvocationException_Ex extends EglException {
	private static final long serialVersionUID = 70L;

	public ServiceInvocationException_Ex(ServiceInvocationException record) {
		super(record.messageID.getValue(), record.message.getValue(), record);
	}

	public void caughtInV60Mode(Program ezeProgram) {
		ezeProgram.egl__core__SysLib.checkCurrentExceptionDictionary();
		Dictionary currentException = ezeProgram.egl__core__SysLib.currentException.value();
		// Clears the dictionary first so it holds only the six entries below and nothing left from
		// an earlier exception.
		currentException.clear();
		ServiceInvocationException original = (ServiceInvocationException) getRecord();
		currentException.insert("code", new AnyRef("code", "com.ibm.egl.ServiceInvocationException"));
		currentException.insert("description", new AnyRef("description", original.message));
		// Turns the numeric source into a label. A value equal to ServiceKind.EGL's value gives
		// "EGL", and every other value gives "WEB".
		currentException.insert("source",
				new AnyRef("source", original.source.getValue() == ServiceKind.EGL.getValue() ? "EGL" : "WEB"));
		currentException.insert("detail1", new AnyRef("detail1", original.detail1));
		currentException.insert("detail2", new AnyRef("detail2", original.detail2));
		currentException.insert("detail3", new AnyRef("detail3", original.detail3));
	}

	public String toString() {
		String localized;
		localized = getLocalizedMessage();
		if (localized == null) {
			return "egl.core.ServiceInvocationException";
		}
		final int LENGTH_CONST = "egl.core.ServiceInvocationException".length();
		// The qualified name is 35 characters long. A message "timeout" gives a capacity of 35 + 2
		// + 7 = 44.
		final int INITIAL_CAPACITY = LENGTH_CONST + 2 + localized.length();
		StringBuffer result = new StringBuffer(INITIAL_CAPACITY);
		result.append("egl.core.ServiceInvocationException");
		result.append(':');
		result.append(' ');
		result.append(localized);
		return result.toString();
	}

}
