/*
 * Wraps a TypeCastException record as a throwable exception, taking its message ID and message
 * text from the record. Its string form is the qualified type name, plus ": " and the localized
 * message when there is one.
 */
package egl.core;

import com.ibm.javart.EglException;

public class TypeCastException_Ex extends EglException {
	private static final long serialVersionUID = 70L;

	public TypeCastException_Ex(TypeCastException egl_record) {
		super(egl_record.messageID.getValue(), egl_record.message.getValue(), egl_record);
	}

	public String toString() {
		String localized;
		localized = getLocalizedMessage();
		if (localized == null) {
			return "egl.core.TypeCastException";
		}
		final int LENGTH_CONST = "egl.core.TypeCastException".length();
		// The extra 2 leaves room for the colon and the space, so the buffer never has to grow.
		// For a message "bad cast" the capacity is 26 + 2 + 8 = 36.
		final int INITIAL_CAPACITY = LENGTH_CONST + 2 + localized.length();
		StringBuffer result = new StringBuffer(INITIAL_CAPACITY);
		result.append("egl.core.TypeCastException");
		result.append(':');
		result.append(' ');
		result.append(localized);
		String resultString = result.toString();
		return resultString;
	}

}
