/*
 * Checks that wrappers a Java caller fills and the program's own arrays exchange elements through
 * a ByteStorage buffer in both directions. A wrapper stores into the buffer and the array loads
 * from it, then the array stores and a fresh wrapper loads. The buffer position is reset to 0
 * before each load so reading starts where writing began. Two smaller cases follow: adding at an
 * index equal to the size appends, and an array appended to itself grows only by its starting
 * elements.
 */
package com.ibm.javart.wrappers.arrays;

import static org.junit.Assert.assertEquals;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Arrays that a Java caller passes in wrappers, read by the program as its
 * own arrays, and read back.
 */
public class ArrayWrapperTest {

	private static Program program;

	@BeforeClass
	public static void createProgram() throws Exception {
		RunUnit runUnit = new RunUnit(new StartupInfo("ArrayWrapperTest", "", false));
		program = new Program("ArrayWrapperTest", "ArrayWrapperTest", runUnit, false, false);
	}

	@Test
	public void wrappedArraysAreTheProgramsArrays() throws Exception {
		IntArrayWrapper ints = new IntArrayWrapper(10, 3, program);
		ints.add(1);
		ints.add(-2);
		ints.add(300000);
		ByteStorage buffer = new ByteStorage(64);
		ints.storeInBuffer(buffer);
		buffer.setPosition(0);
		IntArray array = new IntArray("ints", program, 0, 10, 10, -2, "1I;");
		array.loadFromBuffer(buffer, program);
		assertEquals(3, array.getSize(program));
		// getElement is one-based, so element 3 is the third value added, 300000.
		assertEquals(300000, array.getElement(program, 3).getValue());

		// Element 2 held -2. Assigning 5 here is why the wrapper read back below holds [1, 5,
		// 300000].
		Assign.run(program, array.getElement(program, 2), 5);
		buffer = new ByteStorage(64);
		array.storeInBuffer(buffer);
		buffer.setPosition(0);
		// This wrapper starts with no elements, and all three come from the buffer.
		IntArrayWrapper back = new IntArrayWrapper(10, 0, program);
		back.loadFromBuffer(buffer, program);
		assertEquals(Arrays.asList(1, 5, 300000), back.get());

		// CHAR(4) elements are cut or padded with blanks.
		CharArrayWrapper chars = new CharArrayWrapper(5, 2, 4, program);
		chars.add("ab");
		chars.add("wxyz!");
		buffer = new ByteStorage(64);
		chars.storeInBuffer(buffer);
		buffer.setPosition(0);
		CharArray texts = new CharArray("texts", program, 0, 5, 5, -2, 4, "1C4;");
		texts.loadFromBuffer(buffer, program);
		assertEquals("wxyz", texts.getElement(program, 2).getValueAsString());
		// The bytes the wrapper stored are read a second time from the start, this time by a
		// wrapper instead of the program's array.
		buffer.setPosition(0);
		CharArrayWrapper charsBack = new CharArrayWrapper(5, 0, 4, program);
		charsBack.loadFromBuffer(buffer, program);
		// "ab" is padded to "ab  " and "wxyz!" is cut to "wxyz" to fit CHAR(4).
		assertEquals(Arrays.asList("ab  ", "wxyz"), charsBack.get());
	}

	@Test
	public void addingAtTheSizeAppends() throws Exception {
		IntArrayWrapper ints = new IntArrayWrapper(10, 0, program);
		// Both indexes equal the current size (0, then 1), so each call appends.
		ints.add(0, 1);
		ints.add(1, 2);
		assertEquals(Arrays.asList(1, 2), ints.get());
	}

	@Test
	public void anArrayAppendedToItselfDoublesOnce() throws Exception {
		CharArray texts = new CharArray("texts", program, 2, 5, 5, -2, 1, "1C1;");
		// The source is the receiver itself. The asserted size of 4 is twice its starting size, so
		// elements added during the call are not copied again.
		texts.appendArray(program, texts);
		assertEquals(4, texts.getSize(program));
	}
}
