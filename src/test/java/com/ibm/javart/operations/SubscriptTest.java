/*
 * Checks that subscripts into an IntArray are one-based and bounds-checked, that appending stops
 * at the array's maximum size, and that subscripting something that is not an array fails. One
 * Program is built before the tests and shared by them. Each failure case asserts that the
 * JavartException carries the expected message ID.
 */
package com.ibm.javart.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Subscripts and the bounds of dynamic arrays.
 */
public class SubscriptTest {

	private static Program program;

	@BeforeClass
	public static void createProgram() throws Exception {
		program = new Program("SubscriptTest", "SubscriptTest", new RunUnit(new StartupInfo("SubscriptTest", "", false)), false, false);
	}

	/**
	 * The message ID must match exactly, but the text only has to appear somewhere in the message.
	 * The full message is the assertion text, so a mismatch shows it.
	 */
	private static void expect(String messageID, String text, JavartException e) {
		assertEquals(messageID, e.getMessageID());
		assertTrue(e.getMessage(), e.getMessage().contains(text));
	}

	@Test
	public void indexesAreOneBasedAndChecked() throws Exception {
		IntArray nums = new IntArray("nums", program, 3, 3, 4, -2, "1I;");
		// Subscript 3 reaches nums.get(2): subscripts count from 1, while get counts from 0.
		Assign.run(program, Subscript.run(program, nums, 3), 7);
		assertEquals(7, ((IntValue) nums.get(2)).getValue());
		// The Object overload resolves to the same third element.
		assertEquals(7, ((IntValue) Subscript.run(program, (Object) nums, 3)).getValue());

		try {
			Subscript.run(program, nums, 4);
			fail("index 4 accepted");
		}
		catch (JavartException e) {
			expect("EGL0141E", "Index 4 is out of bounds for the nums array. The array size is 3.", e);
		}
		try {
			Subscript.run(program, (Object) nums, 0);
			fail("index 0 accepted");
		}
		catch (JavartException e) {
			expect("EGL0141E", "Index 0 is out of bounds", e);
		}

		// The array grows up to its maximum size and no further.
		nums.appendElement(program, new IntItem("n", -2, "I;"));
		// The first append succeeded, and the array now reports index 4 as valid. This second
		// append is refused with EGL0075E, and the message names the array.
		try {
			nums.appendElement(program, new IntItem("n", -2, "I;"));
			fail("grew beyond the maximum size");
		}
		catch (JavartException e) {
			expect("EGL0075E", "nums", e);
		}

		try {
			// An IntItem passed as an Object is rejected with EGL0053E. Only the ID is checked
			// here, not the text.
			Subscript.run(program, (Object) new IntItem("count", -2, "I;"), 1);
			fail("subscript of an int accepted");
		}
		catch (JavartException e) {
			assertEquals("EGL0053E", e.getMessageID());
		}
	}
}
