package com.ibm.javart.arrays;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

/**
 * Factory for fixed-size ("occurred") arrays. Every array it builds overrides serializeSizes() to
 * return false, and the multi-dimensional builders nest such arrays inside FixedArrayArray
 * containers.
 */
public class OccurredItemFactory {
	/**
	 * Only static factory methods are offered, so no instances are created.
	 */
	private OccurredItemFactory() {
	}

	/**
	 * Builds a one-dimensional char array whose three size arguments all equal maxLength, so the
	 * array starts at its full size. Returned as an anonymous subclass whose serializeSizes()
	 * returns false.
	 */
	public static CharArray makeChar(String pgmName, Program resourceAssociation, int maxLength, int ccsid,
			String matchString) throws JavartException {
		// The same maxLength is passed in all three size positions. The -2 is passed unchanged to
		// the array constructor, and every scalar factory here does the same.
		return new CharArray(pgmName, resourceAssociation, maxLength, maxLength, maxLength,
				-2, ccsid, matchString) {
			// Overridden for every array this class makes. Any new factory method must repeat this
			// override to behave like the others.
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Same as the char variant but builds a DbcharArray, with the same three equal sizes, the same
	 * -2 and serializeSizes() returning false.
	 */
	public static DbcharArray makeDbchar(String pgmName, Program resourceAssociation, int maxLength, int ccsid,
			String matchString) throws JavartException {
		return new DbcharArray(pgmName, resourceAssociation, maxLength, maxLength, maxLength,
				-2, ccsid, matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Same pattern for MbcharArray: all three sizes equal maxLength and serializeSizes() returns
	 * false.
	 */
	public static MbcharArray makeMbchar(String pgmName, Program resourceAssociation, int maxLength, int ccsid,
			String matchString) throws JavartException {
		return new MbcharArray(pgmName, resourceAssociation, maxLength, maxLength, maxLength,
				-2, ccsid, matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Same pattern for UnicodeArray. ccsid is forwarded unchanged.
	 */
	public static UnicodeArray makeUnicode(String pgmName, Program resourceAssociation, int maxLength, int ccsid,
			String matchString) throws JavartException {
		return new UnicodeArray(pgmName, resourceAssociation, maxLength, maxLength, maxLength,
				-2, ccsid, matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}
	
	/**
	 * Same pattern for HexArray. ccsid is forwarded even though the element type differs from the
	 * character variants.
	 */
	public static HexArray makeHex(String pgmName, Program resourceAssociation, int maxLength, int ccsid,
			String matchString) throws JavartException {
		return new HexArray(pgmName, resourceAssociation, maxLength, maxLength, maxLength,
				-2, ccsid, matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}
	
	/**
	 * Builds an IntArray. The count parameter is named occurs here but fills the same three size
	 * positions as maxLength does elsewhere.
	 */
	public static IntArray makeInt(String pgmName, Program resourceAssociation, int occurs, String matchString)
	throws JavartException {
		return new IntArray(pgmName, resourceAssociation, occurs, occurs, occurs,
				-2, matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a BigintArray with occurs in all three size positions. serializeSizes() returns
	 * false.
	 */
	public static BigintArray makeBigint(String pgmName, Program resourceAssociation, int occurs, String matchString)
	throws JavartException {
		return new BigintArray(pgmName, resourceAssociation, occurs, occurs, occurs,
				-2, matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a SmallintArray with maxLength in all three size positions. serializeSizes() returns
	 * false.
	 */
	public static SmallintArray makeSmallint(String pgmName, Program resourceAssociation, int maxLength,
			String matchString) throws JavartException {
		return new SmallintArray(pgmName, resourceAssociation, maxLength, maxLength, maxLength,
				-2, matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a BooleanArray with maxLength in all three size positions. serializeSizes() returns
	 * false.
	 */
	public static BooleanArray makeBoolean(String pgmName, Program resourceAssociation, int maxLength,
			String matchString) throws JavartException {
		return new BooleanArray(pgmName, resourceAssociation, maxLength, maxLength, maxLength,
				-2, matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a DateArray with maxLength in all three size positions. serializeSizes() returns
	 * false.
	 */
	public static DateArray makeDate(String pgmName, Program resourceAssociation, int maxLength, String matchString)
			throws JavartException {
		return new DateArray(pgmName, resourceAssociation, maxLength, maxLength, maxLength,
				-2, matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a TimeArray with maxLength in all three size positions. serializeSizes() returns
	 * false.
	 */
	public static TimeArray makeTime(String pgmName, Program resourceAssociation, int maxLength, String matchString)
			throws JavartException {
		return new TimeArray(pgmName, resourceAssociation, maxLength, maxLength, maxLength,
				-2, matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a FloatArray with maxLength in all three size positions. serializeSizes() returns
	 * false.
	 */
	public static FloatArray makeFloat(String pgmName, Program resourceAssociation, int maxLength, String matchString)
			throws JavartException {
		return new FloatArray(pgmName, resourceAssociation, maxLength, maxLength, maxLength,
				-2, matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a SmallfloatArray with maxLength in all three size positions. serializeSizes()
	 * returns false.
	 */
	public static SmallfloatArray makeSmallfloat(String pgmName, Program resourceAssociation, int maxLength,
			String matchString) throws JavartException {
		return new SmallfloatArray(pgmName, resourceAssociation, maxLength, maxLength, maxLength,
				-2, matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a BinDecArray. decimals and scale are forwarded unchanged after the -2.
	 */
	public static BinDecArray makeBinDec(String pgmName, Program resourceAssociation, int maxLength,  
			int decimals, int scale, String matchString) throws JavartException {
		return new BinDecArray(pgmName, resourceAssociation, maxLength, maxLength, maxLength,
				-2, decimals, scale, matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a NumericDecArray. decimals, scale and signed are forwarded in that order after the
	 * -2.
	 */
	public static NumericDecArray makeNumericDec(String pgmName, Program resourceAssociation, int maxLength,
			int decimals, int scale, byte signed, String matchString) throws JavartException {
		return new NumericDecArray(pgmName, resourceAssociation, maxLength, maxLength, maxLength,
				-2, decimals, scale, signed, matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a NumericArray. decimals and signed are forwarded after the -2.
	 */
	public static NumericArray makeNumeric(String pgmName, Program resourceAssociation, int maxLength, int decimals,
			byte signed, String matchString) throws JavartException {
		return new NumericArray(pgmName, resourceAssociation, maxLength, maxLength, maxLength,
				-2, decimals, signed, matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a BigNumericArray with the same argument order as makeNumeric.
	 */
	public static BigNumericArray makeBigNumeric(String pgmName, Program resourceAssociation, int maxLength,
			int decimals, byte signed, String matchString) throws JavartException {
		return new BigNumericArray(pgmName, resourceAssociation, maxLength, maxLength, maxLength,
				-2, decimals, signed, matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a SmallNumericArray with the same argument order as makeNumeric.
	 */
	public static SmallNumericArray makeSmallNumeric(String pgmName, Program resourceAssociation, int maxLength,
			int decimals, byte signed, String matchString) throws JavartException {
		return new SmallNumericArray(pgmName, resourceAssociation, maxLength, maxLength, maxLength,
				-2, decimals, signed, matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a MonthIntervalArray. leadingPrecision, firstUnitKind and len are forwarded in that
	 * order.
	 */
	public static MonthIntervalArray makeMonthInterval(String pgmName, Program resourceAssociation, int maxLength,
			int leadingPrecision, int firstUnitKind, long len, String matchString) throws JavartException {
		return new MonthIntervalArray(pgmName, resourceAssociation, maxLength, maxLength, maxLength,
				-2, leadingPrecision, firstUnitKind, len, matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a SecondIntervalArray. The precision, unit-kind, dataType and len arguments are
	 * forwarded in declaration order, so callers must match that order.
	 */
	public static SecondIntervalArray makeSecondInterval(String pgmName, Program resourceAssociation, int maxLength,
			int leadingPrecision, int trailingPrecision, int firstUnitKind, int lastUnitKind, int dataType, long len,
			String matchString) throws JavartException {
		return new SecondIntervalArray(pgmName, resourceAssociation, maxLength, maxLength, maxLength,
				-2, leadingPrecision, trailingPrecision, firstUnitKind, lastUnitKind,
				dataType, len, matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a TimestampArray. timeMask is passed in the position the multi-dimensional overload
	 * fills with its qualifier parameter.
	 */
	public static TimestampArray makeTimestamp(String pgmName, Program resourceAssociation, int maxLength,
			int firstUnitKind, int lastUnitKind, int fractionPrecision, String timeMask, String matchString)
			throws JavartException {
		return new TimestampArray(pgmName, resourceAssociation, maxLength, maxLength, maxLength,
				-2, firstUnitKind, lastUnitKind, fractionPrecision, timeMask,
				matchString) {
			public boolean serializeSizes() {
				return false;
			}
		};
	}

	/**
	 * Builds a multi-dimensional char array by recursion. dimensions[firstDimension] is the
	 * element count at this level, and the last entry of dimensions is the length of each leaf
	 * array. For example, {2,3,4} from index 0 gives 2 containers of 3 containers each, which
	 * makes 6 leaf CharArrays of 4 elements, or 24 elements in all. dimensions must have at least
	 * two entries. With one entry, the recursion reads dimensions[1] and throws
	 * ArrayIndexOutOfBoundsException. A zero count at any level yields an empty container.
	 */
	public static FixedArrayArray makeChar(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, int ccsid, String matchString) throws JavartException {
		// The container is created with 0 as its first size argument and the level count in the
		// other two, then filled to that count by the loops below.
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		// Stops at the second-to-last level, because the last dimension becomes the leaf arrays'
		// own length instead of another container level.
		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			// Each iteration builds a separate leaf, so no elements are shared between slots.
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeChar(pgmName, resourceAssociation, varSize, ccsid, matchString));
			}
		} else {
			// Recurses one level deeper. Nesting depth equals dimensions.length - 1.
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeChar(pgmName, resourceAssociation, dimensions, firstDimension + 1, ccsid,
						matchString));
			}
		}

		return parent;
	}

	/**
	 * Recursive DbcharArray builder with the same dimension rules as the char version. At least
	 * two entries are needed, and the last entry is the leaf length.
	 */
	public static FixedArrayArray makeDbchar(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, int ccsid, String matchString) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeDbchar(pgmName, resourceAssociation, varSize, ccsid, matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeDbchar(pgmName, resourceAssociation, dimensions, firstDimension + 1, ccsid,
						matchString));
			}
		}

		return parent;
	}

	/**
	 * Recursive MbcharArray builder. The same dimension rules apply.
	 */
	public static FixedArrayArray makeMbchar(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, int ccsid, String matchString) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeMbchar(pgmName, resourceAssociation, varSize, ccsid, matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeMbchar(pgmName, resourceAssociation, dimensions, firstDimension + 1, ccsid,
						matchString));
			}
		}

		return parent;
	}

	/**
	 * Recursive UnicodeArray builder. The same dimension rules apply, and ccsid reaches every
	 * leaf.
	 */
	public static FixedArrayArray makeUnicode(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, int ccsid, String matchString) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeUnicode(pgmName, resourceAssociation, varSize, ccsid, matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeUnicode(pgmName, resourceAssociation, dimensions, firstDimension + 1, ccsid,
						matchString));
			}
		}

		return parent;
	}
	
	/**
	 * Recursive HexArray builder. The same dimension rules apply.
	 */
	public static FixedArrayArray makeHex(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, int ccsid, String matchString) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeHex(pgmName, resourceAssociation, varSize, ccsid, matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeHex(pgmName, resourceAssociation, dimensions, firstDimension + 1, ccsid,
						matchString));
			}
		}

		return parent;
	}

	/**
	 * Recursive IntArray builder. The last dimension is passed as occurs to each leaf.
	 */
	public static FixedArrayArray makeInt(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, String matchString) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeInt(pgmName, resourceAssociation, varSize, matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeInt(pgmName, resourceAssociation, dimensions, firstDimension + 1, matchString));
			}
		}

		return parent;
	}

	/**
	 * Recursive BigintArray builder. The same dimension rules apply.
	 */
	public static FixedArrayArray makeBigint(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, String matchString) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeBigint(pgmName, resourceAssociation, varSize, matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeBigint(pgmName, resourceAssociation, dimensions, firstDimension + 1,
						matchString));
			}
		}

		return parent;
	}

	/**
	 * Recursive SmallintArray builder. The same dimension rules apply.
	 */
	public static FixedArrayArray makeSmallint(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, String matchString) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeSmallint(pgmName, resourceAssociation, varSize, matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeSmallint(pgmName, resourceAssociation, dimensions, firstDimension + 1,
						matchString));
			}
		}

		return parent;
	}

	/**
	 * Recursive BooleanArray builder. The same dimension rules apply.
	 */
	public static FixedArrayArray makeBoolean(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, String matchString) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeBoolean(pgmName, resourceAssociation, varSize, matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeBoolean(pgmName, resourceAssociation, dimensions, firstDimension + 1,
						matchString));
			}
		}

		return parent;
	}

	/**
	 * Recursive DateArray builder. The same dimension rules apply.
	 */
	public static FixedArrayArray makeDate(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, String matchString) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeDate(pgmName, resourceAssociation, varSize, matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeDate(pgmName, resourceAssociation, dimensions, firstDimension + 1, matchString));
			}
		}

		return parent;
	}

	/**
	 * Recursive TimeArray builder. The same dimension rules apply.
	 */
	public static FixedArrayArray makeTime(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, String matchString) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeTime(pgmName, resourceAssociation, varSize, matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeTime(pgmName, resourceAssociation, dimensions, firstDimension + 1, matchString));
			}
		}

		return parent;
	}

	/**
	 * Recursive FloatArray builder. The same dimension rules apply.
	 */
	public static FixedArrayArray makeFloat(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, String matchString) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeFloat(pgmName, resourceAssociation, varSize, matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeFloat(pgmName, resourceAssociation, dimensions, firstDimension + 1, matchString));
			}
		}

		return parent;
	}

	/**
	 * Recursive SmallfloatArray builder. The same dimension rules apply.
	 */
	public static FixedArrayArray makeSmallfloat(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, String matchString) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeSmallfloat(pgmName, resourceAssociation, varSize, matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeSmallfloat(pgmName, resourceAssociation, dimensions, firstDimension + 1,
						matchString));
			}
		}

		return parent;
	}

	/**
	 * Recursive BinDecArray builder. decimals and scale are passed unchanged to every leaf.
	 */
	public static FixedArrayArray makeBinDec(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, int decimals, int scale, String matchString) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeBinDec(pgmName, resourceAssociation, varSize, decimals, scale, matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeBinDec(pgmName, resourceAssociation, dimensions, firstDimension + 1, decimals,
						scale, matchString));
			}
		}

		return parent;
	}

	/**
	 * Recursive NumericDecArray builder. decimals, scale and signed are passed unchanged to every
	 * leaf.
	 */
	public static FixedArrayArray makeNumericDec(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, int decimals, int scale, byte signed, String matchString) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeNumericDec(pgmName, resourceAssociation, varSize, decimals, scale, signed,
						matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeNumericDec(pgmName, resourceAssociation, dimensions, firstDimension + 1,
						decimals, scale, signed, matchString));
			}
		}

		return parent;
	}

	/**
	 * Recursive NumericArray builder. decimals and signed are passed to every leaf.
	 */
	public static FixedArrayArray makeNumeric(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, int decimals, byte signed, String matchString) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeNumeric(pgmName, resourceAssociation, varSize, decimals, signed, matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeNumeric(pgmName, resourceAssociation, dimensions, firstDimension + 1, decimals,
						signed, matchString));
			}
		}

		return parent;
	}

	/**
	 * Recursive BigNumericArray builder. The same dimension rules apply.
	 */
	public static FixedArrayArray makeBigNumeric(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, int decimals, byte signed, String matchString) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeBigNumeric(pgmName, resourceAssociation, varSize, decimals, signed, matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeBigNumeric(pgmName, resourceAssociation, dimensions, firstDimension + 1,
						decimals, signed, matchString));
			}
		}

		return parent;
	}

	/**
	 * Recursive SmallNumericArray builder. The same dimension rules apply.
	 */
	public static FixedArrayArray makeSmallNumeric(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, int decimals, byte signed, String matchString) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeSmallNumeric(pgmName, resourceAssociation, varSize, decimals, signed,
						matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeSmallNumeric(pgmName, resourceAssociation, dimensions, firstDimension + 1,
						decimals, signed, matchString));
			}
		}

		return parent;
	}

	/**
	 * Recursive MonthIntervalArray builder. Interval settings are identical across all leaves.
	 */
	public static FixedArrayArray makeMonthInterval(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, int leadingPrecision, int firstUnitKind, long len, String matchString)
			throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeMonthInterval(pgmName, resourceAssociation, varSize, leadingPrecision,
						firstUnitKind, len, matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeMonthInterval(pgmName, resourceAssociation, dimensions, firstDimension + 1,
						leadingPrecision, firstUnitKind, len, matchString));
			}
		}

		return parent;
	}

	/**
	 * Recursive SecondIntervalArray builder. All interval settings are copied to every leaf,
	 * keeping the same argument order.
	 */
	public static FixedArrayArray makeSecondInterval(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, int leadingPrecision, int trailingPrecision, int firstUnitKind, int lastUnitKind,
			int dataType, long len, String matchString) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeSecondInterval(pgmName, resourceAssociation, varSize, leadingPrecision,
						trailingPrecision, firstUnitKind, lastUnitKind, dataType, len, matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeSecondInterval(pgmName, resourceAssociation, dimensions, firstDimension + 1,
						leadingPrecision, trailingPrecision, firstUnitKind, lastUnitKind, dataType, len, matchString));
			}
		}

		return parent;
	}

	/**
	 * Recursive TimestampArray builder. qualifier is forwarded as the leaf's timeMask.
	 */
	public static FixedArrayArray makeTimestamp(String pgmName, Program resourceAssociation, int[] dimensions,
			int firstDimension, int firstUnitKind, int lastUnitKind, int fractionPrecision, String qualifier,
			String matchString) throws JavartException {
		FixedArrayArray parent = new FixedArrayArray(pgmName, resourceAssociation, 0, dimensions[firstDimension],
				dimensions[firstDimension], matchString);

		if (firstDimension == dimensions.length - 2) {
			int varSize = dimensions[firstDimension + 1];

			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeTimestamp(pgmName, resourceAssociation, varSize, firstUnitKind, lastUnitKind,
						fractionPrecision, qualifier, matchString));
			}
		} else {
			for (int i = 0; i < dimensions[firstDimension]; i++) {
				parent.fixedAppend(makeTimestamp(pgmName, resourceAssociation, dimensions, firstDimension + 1,
						firstUnitKind, lastUnitKind, fractionPrecision, qualifier, matchString));
			}
		}

		return parent;
	}
}
