/*
 * Throwable wrapper for a ServiceBindingException record. Its caughtInV60Mode always fills the
 * program's current-exception dictionary and never throws a FatalException. toString gives the
 * qualified type name, followed by the localized message when one exists.
 */
package egl.core;

import com.ibm.javart.Dictionary;
import com.ibm.javart.EglException;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;

public class ServiceBindingException_Ex extends EglException {
	private static final long serialVersionUID = 70L;

	public ServiceBindingException_Ex(ServiceBindingException record) {
		super(record.messageID.getValue(), record.message.getValue(), record);
	}

	public void caughtInV60Mode(Program ezeProgram) {
		ezeProgram.egl__core__SysLib.checkCurrentExceptionDictionary();
		Dictionary currentException = ezeProgram.egl__core__SysLib.currentException.value();
		// Clears the dictionary before filling it, so it holds only this exception's code and
		// description entries.
		currentException.clear();
		ServiceBindingException original = (ServiceBindingException) getRecord();
		currentException.insert("code", new AnyRef("code", "com.ibm.egl.ServiceBindingException"));
		currentException.insert("description", new AnyRef("description", original.message));
	}

	public String toString() {
		String localized;
		localized = getLocalizedMessage();
		if (localized == null) {
			return "egl.core.ServiceBindingException";
		}
		final int LENGTH_CONST = "egl.core.ServiceBindingException".length();
		// The qualified name is 32 characters long. A one-character message "x" gives a capacity
		// of 32 + 2 + 1 = 35.
		final int INITIAL_CAPACITY = LENGTH_CONST + 2 + localized.length();
		StringBuffer result = new StringBuffer(INITIAL_CAPACITY);
		result.append("egl.core.ServiceBindingException");
		result.append(':');
		result.append(' ');
		result.append(localized);
		return result.toString();
	}

}
