package com.ibm.javart.calls.bidi;

import java.io.Serializable;

/**
 * One value of one bidi text attribute: the text type (implicit or visual order), the
 * orientation, symmetric swapping, the numeral shapes and the shaping of Arabic letters. A flag
 * occupies bits of its own group inside the int value of a BidiFlagSet; the constants are the
 * only instances, so flags are compared with ==.
 */
public final class BidiFlag implements Serializable {
	private static final long serialVersionUID = 70L;

	/**
	 * Each group has its own hex digit, so flags of different groups never share bits and one int
	 * holds all five.
	 */
	static final int TYPE_MASK = 0x00000003;
	static final int ORIENTATION_MASK = 0x00000070;
	static final int SWAP_MASK = 0x00000300;
	static final int NUMERALS_MASK = 0x00007000;
	static final int TEXT_MASK = 0x00070000;

	/**
	 * Within a group the values are distinct and nonzero, e.g. orientation 0x10 to 0x40 inside
	 * mask 0x70, so a group whose bits are zero matches no flag.
	 */
	public static final BidiFlag TYPE_IMPLICIT = new BidiFlag(0x00000001, TYPE_MASK);
	public static final BidiFlag TYPE_VISUAL = new BidiFlag(0x00000002, TYPE_MASK);

	public static final BidiFlag ORIENTATION_LTR = new BidiFlag(0x00000010, ORIENTATION_MASK);
	public static final BidiFlag ORIENTATION_RTL = new BidiFlag(0x00000020, ORIENTATION_MASK);
	public static final BidiFlag ORIENTATION_CONTEXT_LTR = new BidiFlag(0x00000030, ORIENTATION_MASK);
	public static final BidiFlag ORIENTATION_CONTEXT_RTL = new BidiFlag(0x00000040, ORIENTATION_MASK);

	public static final BidiFlag SWAP_YES = new BidiFlag(0x00000100, SWAP_MASK);
	public static final BidiFlag SWAP_NO = new BidiFlag(0x00000200, SWAP_MASK);

	public static final BidiFlag NUMERALS_NOMINAL = new BidiFlag(0x00001000, NUMERALS_MASK);
	public static final BidiFlag NUMERALS_NATIONAL = new BidiFlag(0x00002000, NUMERALS_MASK);
	public static final BidiFlag NUMERALS_CONTEXTUAL = new BidiFlag(0x00003000, NUMERALS_MASK);
	public static final BidiFlag NUMERALS_ANY = new BidiFlag(0x00004000, NUMERALS_MASK);

	public static final BidiFlag TEXT_NOMINAL = new BidiFlag(0x00010000, TEXT_MASK);
	public static final BidiFlag TEXT_SHAPED = new BidiFlag(0x00020000, TEXT_MASK);
	public static final BidiFlag TEXT_INITIAL = new BidiFlag(0x00030000, TEXT_MASK);
	public static final BidiFlag TEXT_MIDDLE = new BidiFlag(0x00040000, TEXT_MASK);
	public static final BidiFlag TEXT_FINAL = new BidiFlag(0x00050000, TEXT_MASK);
	public static final BidiFlag TEXT_ISOLATED = new BidiFlag(0x00060000, TEXT_MASK);

	private static final BidiFlag[] ALL = { TYPE_IMPLICIT, TYPE_VISUAL, ORIENTATION_LTR, ORIENTATION_RTL,
			ORIENTATION_CONTEXT_LTR, ORIENTATION_CONTEXT_RTL, SWAP_YES, SWAP_NO, NUMERALS_NOMINAL,
			NUMERALS_NATIONAL, NUMERALS_CONTEXTUAL, NUMERALS_ANY, TEXT_NOMINAL, TEXT_SHAPED, TEXT_INITIAL,
			TEXT_MIDDLE, TEXT_FINAL, TEXT_ISOLATED };

	/** The bits of this flag. */
	public final int value;

	/** The bits of the group this flag belongs to. */
	public final int mask;

	private BidiFlag(int value, int mask) {
		this.value = value;
		this.mask = mask;
	}

	/**
	 * Returns the flag of the group mask that is set in bits, or null when none is.
	 */
	static BidiFlag lookup(int bits, int mask) {
		// Only the bits of the group are compared, so other groups never affect the result. An
		// unset group, or a value no constant has (0x70 in orientation), gives null.
		int v = bits & mask;
		for (int i = 0; i < ALL.length; i++) {
			if (ALL[i].mask == mask && ALL[i].value == v) {
				return ALL[i];
			}
		}
		return null;
	}

	/**
	 * Serialized flags resolve to the constant, so == keeps working after deserialization.
	 */
	private Object readResolve() {
		// A flag whose bits match no constant stays a separate instance, which == never matches.
		BidiFlag f = lookup(value, mask);
		return f != null ? f : this;
	}
}
