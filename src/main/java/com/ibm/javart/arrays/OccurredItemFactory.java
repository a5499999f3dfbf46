/*
 * Builds fixed-size typed arrays for a Program, either as one flat array or as a tree of nested
 * arrays. Each one-dimensional factory passes its element count in all three size positions of the
 * typed array's constructor and returns an anonymous subclass whose serializeSizes() returns
 * false. Each multi-dimensional overload takes a dimensions array and a starting index and creates
 * a FixedArrayArray for that dimension. It then fills that array by recursion until the
 * second-to-last dimension, where it appends one-dimensional arrays whose size is the last
 * dimension. All methods are static and share no state, so calls are independent and may be made
 * in any order.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

/**
 * A holder for static factories only: it declares no fields, and every method builds and returns
 * new objects without keeping a reference to them.
 */
public class OccurredItemFactory {
	/**
	 * Private so the class cannot be instantiated from outside; callers use the static methods
	 * directly.
	 */
	private OccurredItemFactory() {
	}

	/**
	 * Builds a one-dimensional char array whose three size arguments all equal occurs, so the
	 * array starts at its full size. Returned as an anonymous subclass whose serializeSizes()
	 * returns false.
	 */
	public static CharArray makeChar(String name, Program program, int occurs, int elementLength,
			String signature) throws JavartException {
		// The same occurs is passed in all three size positions. The -2 is passed unchanged to
		// the array constructor, and every scalar factory here does the same.
		return new CharArray(name, program, occurs, occurs, occurs,
				-2, elementLength, signature) {
			// Because each factory returns an instance of an anonymous subclass, the runtime class
			// of the result is not CharArray itself, so a check for the exact class fails while
			// instanceof still matches.
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Same pattern as makeChar for DbcharArray: occurs fills all three size positions, then -2 and
	 * elementLength are passed in the same order, and serializeSizes() is overridden to return
	 * false.
	 */
	public static DbcharArray makeDbchar(String name, Program program, int occurs, int elementLength,
			String signature) throws JavartException {
		return new DbcharArray(name, program, occurs, occurs, occurs,
				-2, elementLength, signature) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Same pattern for MbcharArray: all three sizes equal occurs and serializeSizes() returns
	 * false.
	 */
	public static MbcharArray makeMbchar(String name, Program program, int occurs, int elementLength,
			String signature) throws JavartException {
		return new MbcharArray(name, program, occurs, occurs, occurs,
				-2, elementLength, signature) {
			// Every one-dimensional factory repeats this override, so all leaves of a
			// multi-dimensional tree also report false here.
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Same pattern for UnicodeArray. elementLength is forwarded unchanged.
	 */
	public static UnicodeArray makeUnicode(String name, Program program, int occurs, int elementLength,
			String signature) throws JavartException {
		return new UnicodeArray(name, program, occurs, occurs, occurs,
				-2, elementLength, signature) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}
	
	/**
	 * Same pattern for HexArray. elementLength is forwarded even though the element type differs from the
	 * character variants.
	 */
	public static HexArray makeHex(String name, Program program, int occurs, int elementLength,
			String signature) throws JavartException {
		return new HexArray(name, program, occurs, occurs, occurs,
				-2, elementLength, signature) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}
	
	/**
	 * Builds an IntArray. The count parameter occurs fills the same three size
	 * positions as it does elsewhere.
	 */
	public static IntArray makeInt(String name, Program program, int occurs, String signature)
	throws JavartException {
		// The integer and date-like variants take no element length, so the constructor argument
		// list goes straight from -2 to signature.
		return new IntArray(name, program, occurs, occurs, occurs,
				-2, signature) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Same pattern as makeInt for BigintArray: occurs in all three size positions, -2, then
	 * signature, with serializeSizes() overridden to return false.
	 */
	public static BigintArray makeBigint(String name, Program program, int occurs, String signature)
	throws JavartException {
		return new BigintArray(name, program, occurs, occurs, occurs,
				-2, signature) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a SmallintArray with occurs in all three size positions. serializeSizes() returns
	 * false.
	 */
	public static SmallintArray makeSmallint(String name, Program program, int occurs,
			String signature) throws JavartException {
		return new SmallintArray(name, program, occurs, occurs, occurs,
				-2, signature) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a BooleanArray with occurs in all three size positions. serializeSizes() returns
	 * false.
	 */
	public static BooleanArray makeBoolean(String name, Program program, int occurs,
			String signature) throws JavartException {
		return new BooleanArray(name, program, occurs, occurs, occurs,
				-2, signature) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a DateArray with occurs in all three size positions. serializeSizes() returns
	 * false.
	 */
	public static DateArray makeDate(String name, Program program, int occurs, String signature)
			throws JavartException {
		return new DateArray(name, program, occurs, occurs, occurs,
				-2, signature) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a TimeArray with occurs in all three size positions. serializeSizes() returns
	 * false.
	 */
	public static TimeArray makeTime(String name, Program program, int occurs, String signature)
			throws JavartException {
		return new TimeArray(name, program, occurs, occurs, occurs,
				-2, signature) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a FloatArray with occurs in all three size positions. serializeSizes() returns
	 * false.
	 */
	public static FloatArray makeFloat(String name, Program program, int occurs, String signature)
			throws JavartException {
		return new FloatArray(name, program, occurs, occurs, occurs,
				-2, signature) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a SmallfloatArray with occurs in all three size positions. serializeSizes()
	 * returns false.
	 */
	public static SmallfloatArray makeSmallfloat(String name, Program program, int occurs,
			String signature) throws JavartException {
		return new SmallfloatArray(name, program, occurs, occurs, occurs,
				-2, signature) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a BinDecArray. elementLength and elementDecimals are forwarded unchanged after the -2.
	 */
	public static BinDecArray makeBinDec(String name, Program program, int occurs,  
			int elementLength, int elementDecimals, String signature) throws JavartException {
		return new BinDecArray(name, program, occurs, occurs, occurs,
				-2, elementLength, elementDecimals, signature) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a NumericDecArray. elementLength, elementDecimals and elementType are forwarded in that order after the
	 * -2.
	 */
	public static NumericDecArray makeNumericDec(String name, Program program, int occurs,
			int elementLength, int elementDecimals, byte elementType, String signature) throws JavartException {
		return new NumericDecArray(name, program, occurs, occurs, occurs,
				-2, elementLength, elementDecimals, elementType, signature) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a NumericArray. elementLength and elementType are forwarded after the -2.
	 */
	public static NumericArray makeNumeric(String name, Program program, int occurs, int elementLength,
			byte elementType, String signature) throws JavartException {
		return new NumericArray(name, program, occurs, occurs, occurs,
				-2, elementLength, elementType, signature) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Same pattern as makeNumeric for BigNumericArray: occurs fills the three size positions, and
	 * elementLength and elementType follow the -2 in that order.
	 */
	public static BigNumericArray makeBigNumeric(String name, Program program, int occurs,
			int elementLength, byte elementType, String signature) throws JavartException {
		return new BigNumericArray(name, program, occurs, occurs, occurs,
				-2, elementLength, elementType, signature) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Same pattern as makeNumeric for SmallNumericArray, with the same argument order after the -2
	 * and serializeSizes() returning false.
	 */
	public static SmallNumericArray makeSmallNumeric(String name, Program program, int occurs,
			int elementLength, byte elementType, String signature) throws JavartException {
		return new SmallNumericArray(name, program, occurs, occurs, occurs,
				-2, elementLength, elementType, signature) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a MonthIntervalArray. elementYears, elementMonths and elementMaxValue are forwarded in that
	 * order.
	 */
	public static MonthIntervalArray makeMonthInterval(String name, Program program, int occurs,
			int elementYears, int elementMonths, long elementMaxValue, String signature) throws JavartException {
		return new MonthIntervalArray(name, program, occurs, occurs, occurs,
				-2, elementYears, elementMonths, elementMaxValue, signature) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a SecondIntervalArray. The elementDays through elementMaxValue arguments are
	 * forwarded in declaration order, so callers must match that order.
	 */
	public static SecondIntervalArray makeSecondInterval(String name, Program program, int occurs,
			int elementDays, int elementHours, int elementMinutes, int elementSeconds, int elementFractions, long elementMaxValue,
			String signature) throws JavartException {
		// Six element arguments are forwarded positionally, so swapping two int arguments at a
		// call site still compiles and silently changes the element layout.
		return new SecondIntervalArray(name, program, occurs, occurs, occurs,
				-2, elementDays, elementHours, elementMinutes, elementSeconds,
				elementFractions, elementMaxValue, signature) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a TimestampArray. pattern is passed in the same position as in the multi-dimensional
	 * overload.
	 */
	public static TimestampArray makeTimestamp(String name, Program program, int occurs,
			int startCode, int endCode, int elementLength, String pattern, String signature)
			throws JavartException {
		return new TimestampArray(name, program, occurs, occurs, occurs,
				-2, startCode, endCode, elementLength, pattern,
				signature) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Recursively builds a nested char array from dimensions, starting at index firstDimension.
	 * For dimensions {2, 3, 4} and firstDimension 0, the top FixedArrayArray holds 2 children.
	 * Each child is a FixedArrayArray of 3, built at index 1, and each of those holds 3 CharArrays
	 * of 4 elements. That gives 6 leaves and 24 elements in all.
	 */
	public static FixedArrayArray makeChar(String name, Program program, int[] dimensions,
			int firstDimension, int elementLength, String signature) throws JavartException {
		// The node for this level is sized by the current dimension. Unlike the leaves, it passes
		// 0 as the first size argument and the dimension count in the other two.
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		// This is the stop condition. The code expects dimensions to have at least two entries and
		// firstDimension to be at most dimensions.length - 2. If firstDimension goes past that,
		// the test never matches again, and recursion continues until an index reads past the end
		// of dimensions.
		if (firstDimension == dimensions.length - 2) {
			// The last dimension gives the element count of every leaf array at this level.
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				// Passing an int here selects the one-dimensional overload, so each iteration
				// creates a separate CharArray; siblings never share an instance.
				parent.fixedAppend(makeChar(name, program, varSize, elementLength, signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				// Passing the array and the next index selects this same overload again, one level
				// deeper. Children are appended in index order, exactly dimensions[firstDimension]
				// times.
				parent.fixedAppend(makeChar(name, program, dimensions, firstDimension + 1, elementLength,
						signature));
			}
		}

		// If the current dimension is 0, neither loop runs and an empty parent is returned, so no
		// deeper levels are built.
		return parent;
	}

	/**
	 * Recursive DbcharArray builder with the same stop condition as makeChar: at index
	 * dimensions.length - 2 it appends DbcharArray leaves sized by the last dimension, and
	 * elementLength reaches every leaf unchanged.
	 */
	public static FixedArrayArray makeDbchar(String name, Program program, int[] dimensions,
			int firstDimension, int elementLength, String signature) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				// Selects the one-dimensional makeDbchar by passing an int count, so each leaf is
				// a new instance.
				parent.fixedAppend(makeDbchar(name, program, varSize, elementLength, signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeDbchar(name, program, dimensions, firstDimension + 1, elementLength,
						signature));
			}
		}

		return parent;
	}

	/**
	 * Recursive MbcharArray builder with the same shape rules as makeChar; name, program and
	 * signature are passed unchanged to every level and leaf.
	 */
	public static FixedArrayArray makeMbchar(String name, Program program, int[] dimensions,
			int firstDimension, int elementLength, String signature) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				// Leaves come from the one-dimensional makeMbchar, so each one has
				// serializeSizes() returning false.
				parent.fixedAppend(makeMbchar(name, program, varSize, elementLength, signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeMbchar(name, program, dimensions, firstDimension + 1, elementLength,
						signature));
			}
		}

		return parent;
	}

	/**
	 * Recursive UnicodeArray builder. The same dimension rules apply, and elementLength reaches every
	 * leaf.
	 */
	public static FixedArrayArray makeUnicode(String name, Program program, int[] dimensions,
			int firstDimension, int elementLength, String signature) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				// varSize is the same for every leaf at this level, so all leaves of one parent
				// have equal length.
				parent.fixedAppend(makeUnicode(name, program, varSize, elementLength, signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeUnicode(name, program, dimensions, firstDimension + 1, elementLength,
						signature));
			}
		}

		return parent;
	}
	
	/**
	 * Recursive HexArray builder following the same pattern; for dimensions {5, 2}, one
	 * FixedArrayArray of 5 is returned, holding 5 HexArrays of 2 elements each.
	 */
	public static FixedArrayArray makeHex(String name, Program program, int[] dimensions,
			int firstDimension, int elementLength, String signature) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeHex(name, program, varSize, elementLength, signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeHex(name, program, dimensions, firstDimension + 1, elementLength,
						signature));
			}
		}

		return parent;
	}

	/**
	 * Recursive IntArray builder; with no element length, only the dimensions, the index and
	 * signature travel down the recursion.
	 */
	public static FixedArrayArray makeInt(String name, Program program, int[] dimensions,
			int firstDimension, String signature) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		// For a two-entry dimensions array started at index 0, this test is true at once and no
		// nested FixedArrayArray is built.
		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeInt(name, program, varSize, signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				// Each deeper call builds its own FixedArrayArray before appending, so the tree
				// has one intermediate node per index combination above the leaf level.
				parent.fixedAppend(makeInt(name, program, dimensions, firstDimension + 1, signature));
			}
		}

		return parent;
	}

	/**
	 * Recursive BigintArray builder with the same stop condition and argument flow as makeInt.
	 */
	public static FixedArrayArray makeBigint(String name, Program program, int[] dimensions,
			int firstDimension, String signature) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				// Leaves are built by the one-dimensional makeBigint, so all three of their size
				// positions equal varSize.
				parent.fixedAppend(makeBigint(name, program, varSize, signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeBigint(name, program, dimensions, firstDimension + 1,
						signature));
			}
		}

		return parent;
	}

	/**
	 * Recursive SmallintArray builder following the makeInt pattern.
	 */
	public static FixedArrayArray makeSmallint(String name, Program program, int[] dimensions,
			int firstDimension, String signature) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeSmallint(name, program, varSize, signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeSmallint(name, program, dimensions, firstDimension + 1,
						signature));
			}
		}

		return parent;
	}

	/**
	 * Recursive BooleanArray builder following the makeInt pattern; a zero in any dimension leaves
	 * that subtree empty.
	 */
	public static FixedArrayArray makeBoolean(String name, Program program, int[] dimensions,
			int firstDimension, String signature) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeBoolean(name, program, varSize, signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeBoolean(name, program, dimensions, firstDimension + 1,
						signature));
			}
		}

		return parent;
	}

	/**
	 * Recursive DateArray builder following the makeInt pattern.
	 */
	public static FixedArrayArray makeDate(String name, Program program, int[] dimensions,
			int firstDimension, String signature) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeDate(name, program, varSize, signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeDate(name, program, dimensions, firstDimension + 1, signature));
			}
		}

		return parent;
	}

	/**
	 * Recursive TimeArray builder following the makeInt pattern.
	 */
	public static FixedArrayArray makeTime(String name, Program program, int[] dimensions,
			int firstDimension, String signature) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeTime(name, program, varSize, signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeTime(name, program, dimensions, firstDimension + 1, signature));
			}
		}

		return parent;
	}

	/**
	 * Recursive FloatArray builder following the makeInt pattern.
	 */
	public static FixedArrayArray makeFloat(String name, Program program, int[] dimensions,
			int firstDimension, String signature) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeFloat(name, program, varSize, signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeFloat(name, program, dimensions, firstDimension + 1, signature));
			}
		}

		return parent;
	}

	/**
	 * Recursive SmallfloatArray builder following the makeInt pattern.
	 */
	public static FixedArrayArray makeSmallfloat(String name, Program program, int[] dimensions,
			int firstDimension, String signature) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeSmallfloat(name, program, varSize, signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeSmallfloat(name, program, dimensions, firstDimension + 1,
						signature));
			}
		}

		return parent;
	}

	/**
	 * Recursive BinDecArray builder. elementLength and elementDecimals are passed unchanged to every leaf.
	 */
	public static FixedArrayArray makeBinDec(String name, Program program, int[] dimensions,
			int firstDimension, int elementLength, int elementDecimals, String signature) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		// The element settings do not affect which branch is taken; only firstDimension and
		// dimensions.length decide it.
		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeBinDec(name, program, varSize, elementLength, elementDecimals, signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeBinDec(name, program, dimensions, firstDimension + 1, elementLength,
						elementDecimals, signature));
			}
		}

		return parent;
	}

	/**
	 * Recursive NumericDecArray builder. elementLength, elementDecimals and elementType are passed unchanged to every
	 * leaf.
	 */
	public static FixedArrayArray makeNumericDec(String name, Program program, int[] dimensions,
			int firstDimension, int elementLength, int elementDecimals, byte elementType, String signature) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		// For dimensions {3, 2, 2}, this becomes true at index 1, so 3 intermediate nodes each
		// receive 2 NumericDecArray leaves of 2 elements.
		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeNumericDec(name, program, varSize, elementLength, elementDecimals, elementType,
						signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeNumericDec(name, program, dimensions, firstDimension + 1,
						elementLength, elementDecimals, elementType, signature));
			}
		}

		return parent;
	}

	/**
	 * Recursive NumericArray builder. elementLength and elementType are passed to every leaf.
	 */
	public static FixedArrayArray makeNumeric(String name, Program program, int[] dimensions,
			int firstDimension, int elementLength, byte elementType, String signature) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		// The same test as in every recursive builder; changing it here alone would give numeric
		// trees a different depth from the other types.
		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeNumeric(name, program, varSize, elementLength, elementType, signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeNumeric(name, program, dimensions, firstDimension + 1, elementLength,
						elementType, signature));
			}
		}

		return parent;
	}

	/**
	 * Recursive BigNumericArray builder; elementLength and elementType are passed in that order to
	 * every leaf.
	 */
	public static FixedArrayArray makeBigNumeric(String name, Program program, int[] dimensions,
			int firstDimension, int elementLength, byte elementType, String signature) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeBigNumeric(name, program, varSize, elementLength, elementType, signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeBigNumeric(name, program, dimensions, firstDimension + 1,
						elementLength, elementType, signature));
			}
		}

		return parent;
	}

	/**
	 * Recursive SmallNumericArray builder; elementLength and elementType are passed in that order
	 * to every leaf.
	 */
	public static FixedArrayArray makeSmallNumeric(String name, Program program, int[] dimensions,
			int firstDimension, int elementLength, byte elementType, String signature) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeSmallNumeric(name, program, varSize, elementLength, elementType,
						signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeSmallNumeric(name, program, dimensions, firstDimension + 1,
						elementLength, elementType, signature));
			}
		}

		return parent;
	}

	/**
	 * Recursive MonthIntervalArray builder; elementYears, elementMonths and elementMaxValue are
	 * passed unchanged to every leaf in the same order as the one-dimensional overload.
	 */
	public static FixedArrayArray makeMonthInterval(String name, Program program, int[] dimensions,
			int firstDimension, int elementYears, int elementMonths, long elementMaxValue, String signature)
			throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeMonthInterval(name, program, varSize, elementYears,
						elementMonths, elementMaxValue, signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeMonthInterval(name, program, dimensions, firstDimension + 1,
						elementYears, elementMonths, elementMaxValue, signature));
			}
		}

		return parent;
	}

	/**
	 * Recursive SecondIntervalArray builder; the six element arguments keep their order through
	 * every level, down to the one-dimensional overload.
	 */
	public static FixedArrayArray makeSecondInterval(String name, Program program, int[] dimensions,
			int firstDimension, int elementDays, int elementHours, int elementMinutes, int elementSeconds,
			int elementFractions, long elementMaxValue, String signature) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				// Every leaf receives identical interval settings, so the element format is
				// uniform across the whole tree.
				parent.fixedAppend(makeSecondInterval(name, program, varSize, elementDays,
						elementHours, elementMinutes, elementSeconds, elementFractions, elementMaxValue, signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeSecondInterval(name, program, dimensions, firstDimension + 1,
						elementDays, elementHours, elementMinutes, elementSeconds, elementFractions, elementMaxValue, signature));
			}
		}

		return parent;
	}

	/**
	 * Recursive TimestampArray builder. pattern is forwarded to every leaf.
	 */
	public static FixedArrayArray makeTimestamp(String name, Program program, int[] dimensions,
			int firstDimension, int startCode, int endCode, int elementLength, String pattern,
			String signature) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(name, program, 0, dimensions[firstDimension],
				dimensions[firstDimension], signature);

		// startCode, endCode, elementLength and pattern do not affect the recursion; only the
		// dimensions decide where leaves are created.
		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeTimestamp(name, program, varSize, startCode, endCode,
						elementLength, pattern, signature));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeTimestamp(name, program, dimensions, firstDimension + 1,
						startCode, endCode, elementLength, pattern, signature));
			}
		}

		// The returned root is sized by dimensions[firstDimension], not by the first entry of
		// dimensions, so starting at a later index returns only the inner part of the tree.
		return parent;
	}
}
