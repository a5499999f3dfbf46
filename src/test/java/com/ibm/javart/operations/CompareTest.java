/*
 * Tests Compare.run, NullableCompare.run, Like.run and Matches.run on a single program. The
 * compares return -1, 0 or 1 as the first operand is less than, equal to or greater than the
 * second. The last argument of a compare matters when one side cannot be compared: for text that
 * is not a number, the test name says the result is chosen to make the condition false. Like and
 * Matches take an escape character and return a boolean.
 */
package com.ibm.javart.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.javart.BooleanItem;
import com.ibm.javart.CharItem;
import com.ibm.javart.FloatItem;
import com.ibm.javart.IntItem;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericDecItem;
import com.ibm.javart.StringItem;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Comparison across the value types.
 */
public class CompareTest {

	private static Program program;

	@BeforeClass
	public static void createProgram() throws Exception {
		program = new Program("CompareTest", "CompareTest", new RunUnit(new StartupInfo("CompareTest", "", false)), false, false);
	}

	private static StringItem string(String value) {
		StringItem item = new StringItem("s", -2, "S;");
		item.setValue(value);
		return item;
	}

	@Test
	public void numbersAndTextCompareByValue() throws Exception {
		IntItem two = new IntItem("two", -2, "I;");
		two.setValue(2);
		NumericDecItem amount = new NumericDecItem("amount", -2, 5, 2, (byte) 8, "d5:2;");
		amount.setValue(new BigDecimal("2.00"));
		FloatItem half = new FloatItem("half", -2, "F;");
		half.setValue(2.5);
		// 2 equals 2.00 whatever the scale, and 2 is less than 2.5. The text " 2.0" is read as a
		// number, so it equals 2.
		assertEquals(0, Compare.run(program, two, amount, 0));
		assertEquals(-1, Compare.run(program, two, half, 0));
		assertEquals(0, Compare.run(program, string(" 2.0"), two, 0));

		// Fixed-length text is padded with blanks; strings are not.
		CharItem code = new CharItem("code", -2, 4, true, "C4;");
		code.setValue("ab");
		// CHAR(4) holds "ab  ", which equals the string "ab". Between two strings, the trailing
		// blank makes "ab " the greater. 'A' (65) sorts before 'a' (97).
		assertEquals(0, Compare.run(program, code, string("ab"), 0));
		assertEquals(1, Compare.run(program, string("ab "), string("ab"), 0));
		assertEquals(-1, Compare.run(program, string("Ab"), string("ab"), 0));
	}

	@Test
	public void textThatIsNoNumberAndNullsMakeTheConditionFalse() throws Exception {
		IntItem one = new IntItem("one", -2, "I;");
		one.setValue(1);
		// Only the last argument changes here: 0 gives -1, 1 gives 1 and 2 gives 0.
		assertEquals(-1, Compare.run(program, string("abc"), one, 0));
		assertEquals(1, Compare.run(program, string("abc"), one, 1));
		assertEquals(0, Compare.run(program, string("abc"), one, 2));

		IntItem nothing = new IntItem("nothing", -1, "?I;");
		// Two nulls compare as equal. Null against 1 gives 1 with last argument 1.
		assertEquals(0, NullableCompare.run(program, nothing, new IntItem("other", -1, "?I;"), 1));
		assertEquals(1, NullableCompare.run(program, nothing, one, 1));
		assertEquals(0, NullableCompare.run(program, one, one, 1));

		try {
			// A boolean and a number cannot be compared, which ends in EGL0048E.
			Compare.run(program, new BooleanItem("flag", -2, "0;"), one, 0);
			fail("boolean compared with a number");
		}
		catch (JavartException e) {
			assertEquals("EGL0048E", e.getMessageID());
		}
	}

	@Test
	public void anEscapedCharacterMatchesOnlyItself() throws Exception {
		// With # as the escape, "#." is a dot and "#(" a parenthesis, not regular expression syntax.
		assertEquals(false, Like.run(program, "axb", "a#.b", '#'));
		assertEquals(true, Like.run(program, "a.b", "a#.b", '#'));
		// Matches keeps the escape rule too: "#(" stands for a plain parenthesis.
		assertEquals(true, Matches.run(program, "a(b", "a#(b", '#'));
	}
}
