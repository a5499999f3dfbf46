/*
 * Wraps an AnyException record as a throwable, passing its message ID and text as they stand when
 * built.
 */
package egl.core;

import com.ibm.javart.EglException;

public class AnyException_Ex extends EglException {
	private static final long serialVersionUID = 70L;

	public AnyException_Ex(AnyException record) {
		super(record.messageID.getValue(), record.message.getValue(), record);
	}
	public String toString(){
		String localizedMsg = getLocalizedMessage();
		// Capacity 23 is the prefix length; a message "bad" yields "egl.core.AnyException: bad".
		return (localizedMsg == null) ? "egl.core.AnyException" : 
			new StringBuffer(23 + localizedMsg.length()).append(
				"egl.core.AnyException: ").append(
				localizedMsg).toString();
	}

}
