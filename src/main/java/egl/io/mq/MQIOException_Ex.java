/*
 * Throwable form of an MQIOException record, taking the record's message ID and message. When
 * caught in V6.0 mode, it refills the current-exception dictionary from the record's fields. Its
 * text form adds the qualified type name as a prefix.
 */
package egl.io.mq;

import com.ibm.javart.Dictionary;
import com.ibm.javart.EglException;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;

public class MQIOException_Ex extends EglException {
	private static final long serialVersionUID = 70L;

	public MQIOException_Ex(MQIOException record) {
		super(record.messageID.getValue(), record.message.getValue(), record);
	}
	
	public void caughtInV60Mode(Program program) {
		program.egl__core__SysLib.checkCurrentExceptionDictionary();
		Dictionary dict = program.egl__core__SysLib.currentException.value();
		dict.clear();
		MQIOException record = (MQIOException) getRecord();
		dict.insert("code", new AnyRef("code", "com.ibm.egl.MQIOException"));
		dict.insert("description", new AnyRef("description", record.message));
		// Exposes the queue name under the key "name" and the completion code under
		// "mqConditionCode". Unlike the file variant, errorCode here comes from the record's
		// messageID.
		dict.insert("name", new AnyRef("name", record.queueName));
		dict.insert("errorCode", new AnyRef("errorCode", record.messageID));
		dict.insert("mqConditionCode", 
			new AnyRef("mqConditionCode", record.mqCompletionCode));
	}

	public String toString() {
		String msg = getLocalizedMessage();
		if (msg == null) {
			return "egl.io.mq.MQIOException";
		}
		// 25 is the length of the "egl.io.mq.MQIOException: " prefix.
		StringBuffer buf = new StringBuffer(25 + msg.length());
		buf.append("egl.io.mq.MQIOException: ");
		buf.append(msg);
		return buf.toString();
	}
}
