/*
 * Wraps an SQLException record as a throwable, taking the record's message ID and message text as
 * the exception's own ID and message. In 6.0 compatibility mode, caughtInV60Mode either copies the
 * SQL details into the current exception dictionary or escalates to a FatalException. toString
 * prefixes the localized message with the record type name.
 */
package egl.io.sql;

import com.ibm.javart.Dictionary;
import com.ibm.javart.EglException;
import com.ibm.javart.FatalException;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;

public class SQLException_Ex extends EglException {
	private static final long serialVersionUID = 70L;

	public SQLException_Ex(SQLException record) {
		super(record.messageID.getValue(), record.message.getValue(), record);
	}

	/**
	 * Handle the exception in 6.0 compatibility mode. Copy details from the exception to SysLib
	 */
	public void caughtInV60Mode(Program program) throws JavartException {
		// Unless handleHardIOErrors is set or the SQL code is 100, throw a FatalException
		int hardIOErrorMode = 0;
		// If reading handleHardIOErrors throws, the mode stays 0, so only an SQL code of 100 then
		// avoids the fatal path.
		try {
			hardIOErrorMode = program.egl__vg__VGVar.handleHardIOErrors.getValue(program);
		} catch(JavartException jex) {}

		SQLException record = (SQLException)getRecord();
		// For example, with handleHardIOErrors 0, an sqlcode of 100 fills the dictionary, while an
		// sqlcode of -204 throws FatalException.
		if (hardIOErrorMode != 0 || program.egl__core__SysVar.sqlData.sqlca__sqlcode.getValue() == 100)  {
			// Ensures the dictionary exists before value() is read on the next line.
			program.egl__core__SysLib.checkCurrentExceptionDictionary();
			Dictionary fexp = program.egl__core__SysLib.currentException.value();
			// Clearing drops entries left by an earlier exception, so only the keys inserted below
			// remain.
			fexp.clear();
			fexp.insert("code", new AnyRef("code", "com.ibm.egl.SQLException"));
			fexp.insert("description", new AnyRef("description", record.message));
			fexp.insert("sqlca", new AnyRef("sqlca", program.egl__core__SysVar.sqlData.sqlca));
			fexp.insert("sqlcode", new AnyRef("sqlcode", record.sqlCode));
			fexp.insert("sqlerrd", new AnyRef("sqlerrd", program.egl__core__SysVar.sqlData.sqlca__sqlerrd));
			fexp.insert("sqlerrmc", new AnyRef("sqlerrmc", program.egl__core__SysVar.sqlData.sqlca__sqlerrmc));
			fexp.insert("sqlwarn", new AnyRef("sqlwarn", program.egl__core__SysVar.sqlData.sqlca__sqlwarn));
			fexp.insert("sqlState", new AnyRef("sqlState", record.sqlState));
		} else {
			throw new FatalException(record.messageID.getValue(), record.message.getValue());
		}
	}

	public String toString() {
		String s = getLocalizedMessage();
		if (s == null) {
			return "egl.io.sql.SQLException";
		}
		else {
			// The capacity of 25 matches the length of the 25-character prefix
			// "egl.io.sql.SQLException: ".
			return new StringBuffer(25 + s.length()).append( "egl.io.sql.SQLException: ").append(s).toString();
		}
	}
}
