package com.ibm.javart.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.javart.NumericDecValue;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Java values and lists converted to the program's values and arrays, and
 * back, as generated code converts what it passes to and gets from Java.
 */
public class Java2EglTest {

	private static Program program;

	@BeforeClass
	public static void createProgram() throws Exception {
		RunUnit runUnit = new RunUnit(new StartupInfo("Java2EglTest", "", false));
		program = new Program("Java2EglTest", "Java2EglTest", runUnit, false, false);
	}

	@Test
	public void javaListsBecomeArraysAndBack() throws Exception {
		// A null list element stays null through the conversion, and the array still has 3
		// elements.
		IntArray ints = Java2Egl.dim1int(program, Arrays.asList(3, null, 7)).checkedValue(program);
		assertEquals(3, ints.getSize(program));
		// Subscripts are 1-based: subscript 3 is the list's last element, 7.
		assertEquals(7, Subscript.run(program, ints, 3).getValue());
		List list = Egl2Java.dim1$run(program, ints);
		assertEquals(Arrays.asList(3, null, 7), list);
		// The list is a view of the array: setting an element assigns it.
		list.set(0, 5);
		// List index 0 is array subscript 1.
		assertEquals(5, Subscript.run(program, ints, 1).getValue());

		// Nested lists become an array of arrays, rows of their own length.
		ReferenceArrayRef rows = Java2Egl.dim2int(program, Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3)));
		assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3)), Egl2Java.dim2$run(program, rows.checkedValue(program)));
		// A null list gives a reference whose value is null, not an empty array.
		assertNull(Java2Egl.dim1int(program, null).value());
	}

	@Test
	public void arraysOfArraysGrow() throws Exception {
		// New rows are empty arrays of the rows' type, made from the array's signature.
		ReferenceArray rows = Java2Egl.dim2int(program, Arrays.asList(Arrays.asList(1, 2))).checkedValue(program);
		// Growing to 2 rows adds an empty row; the appended array's rows then follow it.
		rows.resize(program, 2);
		rows.appendArray(program, Java2Egl.dim2int(program, Arrays.asList(Arrays.asList(5))).checkedValue(program));
		assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(), Arrays.asList(5)), Egl2Java.dim2$run(program, rows));
		ReferenceArray texts = Java2Egl.dim2char(program, Arrays.asList(Arrays.asList("a"))).checkedValue(program);
		texts.resize(program, 2);
		// CHAR elements come back as Character values, such as 'a'.
		assertEquals(Arrays.asList(Arrays.asList('a'), Arrays.asList()), Egl2Java.dim2$run(program, texts));
	}

	@Test
	public void aRoundDecimalFromJavaTakesNewValues() throws Exception {
		// 1E+3 has a negative scale; the item gets 0 decimals and so holds the 5 assigned to it.
		NumericDecValue thousand = Java2Egl.dim0bigDecimal(program, new BigDecimal("1E+3"));
		assertEquals(new BigDecimal("5"), Assign.run(program, thousand, 5).getValue(program));
	}
}
