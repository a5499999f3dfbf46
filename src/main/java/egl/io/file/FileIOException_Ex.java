/*
 * Throwable form of a FileIOException record, taking the record's message ID and message. When the
 * exception is caught in V6.0 mode, it rewrites the current-exception dictionary with code,
 * description, filename and errorCode entries. Its text form adds the qualified type name as a
 * prefix.
 */
package egl.io.file;

import com.ibm.javart.Dictionary;
import com.ibm.javart.EglException;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;

public class FileIOException_Ex extends EglException {
	private static final long serialVersionUID = 70L;

	public FileIOException_Ex(FileIOException record) {
		super(record.messageID.getValue(), record.message.getValue(), record);
	}
	
	public void caughtInV60Mode(Program program) {
		// Makes sure the current-exception dictionary is in place before it is read, then clears
		// it so that no entries remain from an earlier exception.
		program.egl__core__SysLib.checkCurrentExceptionDictionary();
		Dictionary dict = program.egl__core__SysLib.currentException.value();
		dict.clear();
		FileIOException record = (FileIOException) getRecord();
		dict.insert("code", new AnyRef("code", "com.ibm.egl.FileIOException"));
		dict.insert("description", new AnyRef("description", record.message));
		dict.insert("filename", new AnyRef("filename", record.filename));
		dict.insert("errorCode", 
			new AnyRef("errorCode", program.egl__core__SysVar.errorCode));
	}

	public String toString() {
		String msg = getLocalizedMessage();
		if (msg == null) {
			return "egl.io.file.FileIOException";
		}
		// 29 is the length of the "egl.io.file.FileIOException: " prefix, so the buffer never has
		// to grow.
		StringBuffer buf = new StringBuffer(29 + msg.length());
		buf.append("egl.io.file.FileIOException: ");
		buf.append(msg);
		return buf.toString();
	}
}
