/*
 * Wraps an InvocationException record as a throwable. Through caughtInV60Mode it copies the
 * record's details, with the program's error code, into the program's current-exception
 * dictionary.
 */
package egl.core;

import com.ibm.javart.Dictionary;
import com.ibm.javart.EglException;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;

public class InvocationException_Ex extends EglException {
	private static final long serialVersionUID = 70L;

	public InvocationException_Ex(InvocationException record) {
		super(record.messageID.getValue(), record.message.getValue(), record);
	}
	
	public void caughtInV60Mode(Program ezeProgram) {
		ezeProgram.egl__core__SysLib.checkCurrentExceptionDictionary();
		Dictionary dictionary = ezeProgram.egl__core__SysLib.currentException.value();
		// Cleared first so keys from an earlier exception do not linger beside these.
		dictionary.clear();
		// Casts the stored record back to InvocationException to reach its name field.
		InvocationException trueException = (InvocationException) this.getRecord();
		dictionary.insert( "code", new AnyRef("code", "com.ibm.egl.InvocationException"));
		dictionary.insert( "description", new AnyRef("description", trueException.message));
		dictionary.insert( "name", new AnyRef("name", trueException.name));
	    // errorCode comes from the program's system variables, not from the record.
	    dictionary.insert( "errorCode", new AnyRef("errorCode", ezeProgram.egl__core__SysVar.errorCode));
	}
	public String toString(){
		String localizedMsg = getLocalizedMessage();
		return (localizedMsg == null) ? "egl.core.InvocationException" : 
			new StringBuffer(30 + localizedMsg.length()).append(
				"egl.core.InvocationException: ").append(
				localizedMsg).toString();
	}

}
