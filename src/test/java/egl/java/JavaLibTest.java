/*
 * Loads JavaLib_Lib once through a run unit and drives it as generated calls do. Objects are
 * stored under Identifier names, then invoked, inspected and removed, while class names given as
 * strings reach static methods and fields. The second test checks which overload is chosen, how
 * Identifier and JavaLibNull arguments are passed, and the message id each failure carries.
 */
package egl.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A program reaching Java objects and classes through JavaLib, as the
 * generated calls do.
 */
public class JavaLibTest {

	private static Program program;
	private static JavaLib_Lib javaLib;

	@BeforeClass
	public static void loadLibrary() throws Exception {
		RunUnit runUnit = new RunUnit(new StartupInfo("JavaLibTest", "", false));
		program = new Program("JavaLibTest", "JavaLibTest", runUnit, false, false);
		javaLib = (JavaLib_Lib) runUnit.loadLibrary("egl.java.JavaLib_Lib");
	}

	@Test
	public void callsJavaObjectsAndClasses() throws Exception {
		// The name is stored as "text " with a trailing blank but reached below as "text", so the
		// test expects blanks around identifiers to be ignored.
		javaLib.storeNew(program, new Identifier("text "), "java.lang.StringBuilder", new Object[] { "ab" });
		javaLib.invoke(program, new Identifier("text"), "append", new Object[] { "cd" });
		assertEquals("abcd", javaLib.invoke(program, new Identifier("text"), "toString", new Object[0]));
		assertEquals("java.lang.StringBuilder", javaLib.qualifiedTypeName(program, new Identifier("text")));
		// The literal 42 boxes to an Integer, so this passes only if parseInt's result comes back
		// as an Integer, not widened to a Long; the blanks around the class name must be ignored
		// too.
		assertEquals(42, javaLib.invoke(program, " java.lang.Integer ", "parseInt", new Object[] { "42" }));
		assertEquals(Integer.MAX_VALUE, javaLib.getField(program, "java.lang.Integer", "MAX_VALUE"));

		javaLib.store(program, new Identifier("seven"), "java.lang.Integer", "valueOf", new Object[] { "7" });
		assertFalse(javaLib.isNull(program, new Identifier("seven")));
		javaLib.remove(program, new Identifier("seven"));
		// After remove, "seven" must no longer name a stored object.
		assertFalse(javaLib.isObjID(program, new Identifier("seven")));
	}

	@Test
	public void choosesTheMostSpecificMethodAndReportsFailures() throws Exception {
		// Math.max has int, long, float and double forms; the narrowest that fits wins.
		assertEquals(9, javaLib.invoke(program, "java.lang.Math", "max", new Object[] { 4, 9 }));
		// One long argument rules out the int form, so the long form runs and the result is the
		// Long 9.
		assertEquals(9L, javaLib.invoke(program, "java.lang.Math", "max", new Object[] { 4L, 9 }));
		// An identifier argument is the object it names; a JavaLibNull is a null of its class.
		javaLib.storeNew(program, new Identifier("list"), "java.util.ArrayList", new Object[0]);
		javaLib.storeNew(program, new Identifier("item"), "java.lang.StringBuilder", new Object[] { "x" });
		assertEquals(true, javaLib.invoke(program, new Identifier("list"), "add", new Object[] { new Identifier("item") }));
		// With a typed null, String.valueOf(Object) is chosen, and it returns the text "null".
		assertEquals("null", javaLib.invoke(program, "java.lang.String", "valueOf", new Object[] { new JavaLibNull("java.lang.Object") }));

		// An identifier that was never stored.
		expectError("EGL1001E", new Call() { public void run() throws JavartException {
			javaLib.invoke(program, new Identifier("unknown"), "toString", new Object[0]); } });
		// length is an instance method, but only a class name is given, with no object to call it
		// on.
		expectError("EGL1009E", new Call() { public void run() throws JavartException {
			javaLib.invoke(program, "java.lang.String", "length", new Object[0]); } });
		expectError("EGL1002E", new Call() { public void run() throws JavartException {
			javaLib.invoke(program, "java.lang.Integer", "noSuchMethod", new Object[0]); } });
		// A Java exception thrown by the called method comes back as JavaObjectException_Ex,
		// carrying id EGL1000E and the thrown type's name in its record.
		try {
			javaLib.invoke(program, "java.lang.Integer", "parseInt", new Object[] { "x" });
			fail();
		}
		catch (JavaObjectException_Ex ex) {
			assertEquals("EGL1000E", ex.getMessageID());
			assertEquals("java.lang.NumberFormatException", ((JavaObjectException) ex.getRecord()).exceptionType.getValue());
			assertTrue(ex.getMessage().indexOf("parseInt") >= 0);
		}
	}

	private interface Call {
		void run() throws JavartException;
	}

	/**
	 * fail throws an AssertionError, not a JavartException, so a call that does not throw is not
	 * caught here and the test fails with the expected id as its message.
	 */
	private static void expectError(String messageID, Call call) {
		try {
			call.run();
			fail(messageID);
		}
		catch (JavartException ex) {
			assertEquals(messageID, ex.getMessageID());
		}
	}
}
