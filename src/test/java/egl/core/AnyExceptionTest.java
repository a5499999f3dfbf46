/*
 * Checks, for an SQL exception record and a JavaScript object exception record built on a dummy
 * program, that the exception a record builds reflects its current message ID and message. Each
 * record builds one exception, is given new values, and then builds another.
 */
package egl.core;

import static org.junit.Assert.assertEquals;

import com.ibm.javart.EglException;
import com.ibm.javart.resources.Program;

import org.junit.Test;

import egl.io.sql.SQLException;
import egl.javascript.JavaScriptObjectException;

/**
 * A program that catches an exception record, changes its message and
 * throws the same record again.
 */
public class AnyExceptionTest {

	@Test
	public void aRecordThrownAgainReportsItsNewMessage() throws Exception {
		Program program = Program._dummyProgram();
		AnyException[] records = { new SQLException("SQLException", null, program),
				new JavaScriptObjectException("JavaScriptObjectException", null, program) };
		for (AnyException record : records) {
			record.messageID.setValue("EGL0001E");
			record.message.setValue("first");
			// The first build must not fix the values: the second exception has to carry EGL0002E
			// and second.
			record.exception();
			record.messageID.setValue("EGL0002E");
			record.message.setValue("second");
			EglException thrown = record.exception();
			assertEquals("EGL0002E", thrown.getMessageID());
			assertEquals("second", thrown.getMessage());
		}
	}
}
