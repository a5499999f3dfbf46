/*
 * Wraps an IndexOutOfBoundsException record as a throwable carrying its message ID and text.
 */
package egl.core;

import com.ibm.javart.EglException;

public class IndexOutOfBoundsException_Ex extends EglException {
	private static final long serialVersionUID = 70L;

	public IndexOutOfBoundsException_Ex(IndexOutOfBoundsException record) {
		super(record.messageID.getValue(), record.message.getValue(), record);
	}
	public String toString(){
		String localizedMsg = getLocalizedMessage();
		// 36 is the length of the prefix including the colon and space.
		return (localizedMsg == null) ? "egl.core.IndexOutOfBoundsException" : 
			new StringBuffer(36 + localizedMsg.length()).append(
				"egl.core.IndexOutOfBoundsException: ").append(
				localizedMsg).toString();
	}

}
