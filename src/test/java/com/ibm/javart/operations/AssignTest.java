/*
 * Tests Assign.run, which converts a source value to the target item and returns that target, so
 * each assertion reads the result straight from the call. The Program passed in decides how
 * decimals that do not fit are cut: one program rounds and the other truncates. Text, int,
 * fixed-length char, decimal and null sources are covered. Overflow and text that is not a number
 * end in a JavartException carrying a runtime message ID.
 */
package com.ibm.javart.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.javart.CharItem;
import com.ibm.javart.IntItem;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericDecItem;
import com.ibm.javart.SmallintItem;
import com.ibm.javart.StringItem;
import com.ibm.javart.ref.Null;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Assignment between the value types, as generated code does it.
 */
public class AssignTest {

	/** A program that rounds decimals, and one that truncates them. */
	private static Program rounding;
	private static Program truncating;

	@BeforeClass
	public static void createPrograms() throws Exception {
		// Both programs share one run unit and differ only in the last constructor argument. The
		// assertions below show that false rounds and true truncates.
		RunUnit runUnit = new RunUnit(new StartupInfo("AssignTest", "", false));
		rounding = new Program("AssignTest", "AssignTest", runUnit, false, false);
		truncating = new Program("AssignTest", "AssignTest", runUnit, false, true);
	}

	@Test
	public void convertsTextNumbersAndDecimals() throws Exception {
		StringItem text = new StringItem("text", -2, "S;");
		// The blanks around " 42 " are ignored when reading the number. The way back gives "42"
		// with no padding.
		text.setValue(" 42 ");
		IntItem count = new IntItem("count", -2, "I;");
		assertEquals(42, Assign.run(rounding, count, text).getValue());
		assertEquals("42", Assign.run(rounding, new StringItem("s", -2, "S;"), count).getValue());

		CharItem code = new CharItem("code", -2, 5, true, "C5;");
		// A CHAR(5) pads "ab" with blanks up to 5 characters and keeps only the first 5 of
		// "abcdefg".
		assertEquals("ab   ", Assign.run(rounding, code, "ab").getValueAsString());
		assertEquals("abcde", Assign.run(rounding, code, "abcdefg").getValueAsString());

		// Five digits with 2 decimals. 2.675 rounds to 2.68, and -2.675 rounds away from zero to
		// -2.68.
		NumericDecItem amount = new NumericDecItem("amount", -2, 5, 2, (byte) 8, "d5:2;");
		assertEquals(new BigDecimal("2.68"), Assign.run(rounding, amount, new BigDecimal("2.675")).getValue(rounding));
		assertEquals(new BigDecimal("-2.68"), Assign.run(rounding, amount, -2.675d).getValue(rounding));
		// Truncating drops the third decimal: 2.675 becomes 2.67.
		assertEquals(new BigDecimal("2.67"), Assign.run(truncating, amount, new BigDecimal("2.675")).getValue(truncating));
		// 2.68 plus 0.5 is 3.18, and assigning that to an int keeps only 3.
		assertEquals(3, Assign.run(rounding, count, amount.getValue(rounding).add(new BigDecimal("0.5"))).getValue());
	}

	@Test
	public void textWithAnExponentKeepsItsDecimalValue() throws Exception {
		// 3e-1 is 0.3, not the double's 0.2999..., so truncating it to 2 decimals keeps 0.30.
		NumericDecItem amount = new NumericDecItem("amount", -2, 5, 2, (byte) 8, "d5:2;");
		assertEquals(new BigDecimal("0.30"), Assign.run(truncating, amount, "3e-1").getValue(truncating));
	}

	@Test
	public void overflowAndBadNumbersEndWithTheRuntimeMessage() throws Exception {
		// 40000 is above the SMALLINT maximum of 32767. The program's overflowIndicator system
		// variable is set to 1 as well as the exception being thrown.
		SmallintItem small = new SmallintItem("small", -2, "i;");
		try {
			Assign.run(rounding, small, 40000);
			fail("overflow not detected");
		}
		catch (JavartException e) {
			assertEquals("EGL0049E", e.getMessageID());
			assertEquals(1, rounding.egl__core__SysVar.overflowIndicator.getValue(rounding));
		}

		NumericDecItem amount = new NumericDecItem("amount", -2, 5, 2, (byte) 8, "d5:2;");
		try {
			// d5:2 holds at most 999.99, so 1000 needs one integer digit too many.
			Assign.run(rounding, amount, 1000);
			fail("overflow not detected");
		}
		catch (JavartException e) {
			assertEquals("EGL0049E", e.getMessageID());
		}

		try {
			// "12a" is not a number. The message ID is EGL0102E, and the message quotes the bad
			// text.
			Assign.run(rounding, new IntItem("count", -2, "I;"), "12a");
			fail("bad number accepted");
		}
		catch (JavartException e) {
			assertEquals("EGL0102E", e.getMessageID());
			assertTrue(e.getMessage(), e.getMessage().contains("12a"));
		}
	}

	@Test
	public void nullFollowsTheNullabilityOfTheTarget() throws Exception {
		// The second constructor argument is the null status. Here 0 means nullable and holding a
		// value, -1 means null, and -2 means not nullable. Assigning NULL sets the status to -1
		// and the value to 0, and a later value sets the status back to 0.
		IntItem nullable = new IntItem("nullable", 0, "?I;");
		nullable.setValue(5);
		Assign.run(rounding, nullable, Null.NULL);
		assertEquals(-1, nullable.getNullStatus());
		assertEquals(0, nullable.getValue());
		Assign.run(rounding, nullable, 7);
		assertEquals(0, nullable.getNullStatus());

		IntItem notNullable = new IntItem("notNullable", -2, "I;");
		notNullable.setValue(5);
		// A null source sets a non-nullable target to 0, and its status stays -2. No exception is
		// thrown.
		Assign.run(rounding, notNullable, new IntItem("source", -1, "?I;"));
		assertEquals(-2, notNullable.getNullStatus());
		assertEquals(0, notNullable.getValue());
	}
}
