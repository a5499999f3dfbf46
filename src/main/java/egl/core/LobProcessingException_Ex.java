/*
 * Wraps a LobProcessingException record as a throwable. When caught in V6.0 mode, it rewrites the
 * program's current-exception dictionary from the record's fields.
 */
package egl.core;

import com.ibm.javart.Dictionary;
import com.ibm.javart.EglException;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;

public class LobProcessingException_Ex extends EglException {
	private static final long serialVersionUID = 70L;

	public LobProcessingException_Ex(LobProcessingException record) {
		super(record.messageID.getValue(), record.message.getValue(), record);
	}

	public void caughtInV60Mode(Program ezeProgram) {
		ezeProgram.egl__core__SysLib.checkCurrentExceptionDictionary();
		Dictionary dictionary = ezeProgram.egl__core__SysLib.currentException.value();
		// Clearing drops entries from any earlier exception, so the dictionary ends with exactly
		// the five keys inserted below.
		dictionary.clear();
		LobProcessingException trueException = (LobProcessingException) this.getRecord();
		// code is a fixed string naming the exception kind; the other values wrap the record's own
		// fields.
		dictionary.insert( "code", new AnyRef("code", "com.ibm.egl.LobProcessingException"));
		dictionary.insert( "description", new AnyRef("description", trueException.message));
		dictionary.insert( "operation", new AnyRef("operation", trueException.operation));
		dictionary.insert( "resource", new AnyRef("resource", trueException.resource));
		dictionary.insert( "itemName", new AnyRef("itemName", trueException.itemName));
	}
	public String toString() {
		String localizedMsg = getLocalizedMessage();
		// 33 is the prefix length; a null message yields just the class name.
		return (localizedMsg == null) ? "egl.core.LobProcessingException"
			: new StringBuffer(33 + localizedMsg.length()).append("egl.core.LobProcessingException: ").append(localizedMsg).toString();
	}

}
