/*
 * Wraps a NullValueException record as a throwable carrying its message ID and text.
 */
package egl.core;

import com.ibm.javart.EglException;

public class NullValueException_Ex extends EglException {
	private static final long serialVersionUID = 70L;

	public NullValueException_Ex(NullValueException record) {
		super(record.messageID.getValue(), record.message.getValue(), record);
	}
	public String toString(){
		String localizedMsg = getLocalizedMessage();
		// 29 is the prefix length; a null message yields just the class name.
		return (localizedMsg == null) ? "egl.core.NullValueException" : 
			new StringBuffer(29 + localizedMsg.length()).append(
				"egl.core.NullValueException: ").append(
				localizedMsg).toString();
	}

}
