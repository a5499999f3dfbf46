/*
 * Throwable wrapper for a RuntimeException record. When caught in V6.0 mode it does one of two
 * things. If setNotFatalInV6(true) was called, it writes a code and the record's message into the
 * program's current-exception dictionary. Otherwise it throws a FatalException with the same
 * message ID and text.
 */
package egl.core;

import com.ibm.javart.Dictionary;
import com.ibm.javart.EglException;
import com.ibm.javart.FatalException;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;

public class RuntimeException_Ex extends EglException {
	private static final long serialVersionUID = 70L;

	/**
	 * Defaults to false, so caughtInV60Mode throws a FatalException unless a caller has set this
	 * flag beforehand.
	 */
	private boolean notFatalInV6;

	public RuntimeException_Ex(RuntimeException record) {
		super(record.messageID.getValue(), record.message.getValue(), record);
	}

	public void caughtInV60Mode(Program ezeProgram) throws FatalException {
		if (notFatalInV6) {
			ezeProgram.egl__core__SysLib.checkCurrentExceptionDictionary();
			Dictionary currentException = ezeProgram.egl__core__SysLib.currentException.value();
			// Clears the dictionary first, so keys left by an earlier exception do not mix with
			// this exception's code and description.
			currentException.clear();
			RuntimeException original = (RuntimeException) getRecord();
			currentException.insert("code", new AnyRef("code", "com.ibm.egl.RuntimeException"));
			currentException.insert("description", new AnyRef("description", original.message));
		} else {
			throw new FatalException(getMessageID(), getMessage());
		}
	}

	public String toString() {
		String localized;
		localized = getLocalizedMessage();
		if (localized == null) {
			return "egl.core.RuntimeException";
		}
		final int LENGTH_CONST = "egl.core.RuntimeException".length();
		// The qualified name is 25 characters long. A message "boom" therefore gives a capacity of
		// 25 + 2 + 4 = 31, which is exactly the final length.
		final int INITIAL_CAPACITY = LENGTH_CONST + 2 + localized.length();
		StringBuffer result = new StringBuffer(INITIAL_CAPACITY);
		result.append("egl.core.RuntimeException");
		result.append(':');
		result.append(' ');
		result.append(localized);
		return result.toString();
	}

	public boolean isNotFatalInV6() {
		return notFatalInV6;
	}

	public void setNotFatalInV6(boolean notFatalInV6) {
		this.notFatalInV6 = notFatalInV6;
	}
}
