package com.ibm.javart.calls.bidi;

import java.io.Serializable;

/**
 * The five bidi text attributes of a text, one BidiFlag of each group packed into value. A new
 * set describes implicit (logical) left-to-right text with symmetric swapping, nominal numerals
 * and nominal (unshaped) letters; the constructors and setOneFlag replace one group at a time.
 */
public class BidiFlagSet implements Serializable {
	private static final long serialVersionUID = 70L;

	/**
	 * 0x1 | 0x10 | 0x100 | 0x1000 | 0x10000 = 0x11111.
	 */
	static final int DEFAULT = BidiFlag.TYPE_IMPLICIT.value | BidiFlag.ORIENTATION_LTR.value | BidiFlag.SWAP_YES.value
			| BidiFlag.NUMERALS_NOMINAL.value | BidiFlag.TEXT_NOMINAL.value;

	public int value = DEFAULT;

	public BidiFlagSet() {
	}

	public BidiFlagSet(BidiFlagSet flags) {
		this.value = flags.value;
	}

	/**
	 * Starts from DEFAULT. Groups not named keep it, and of two flags of one group the later wins.
	 */
	public BidiFlagSet(BidiFlag... flags) {
		for (int i = 0; i < flags.length; i++) {
			setOneFlag(flags[i]);
		}
	}

	/**
	 * Replaces the flag of the group of the argument.
	 */
	public void setOneFlag(BidiFlag flag) {
		// Clears the group, then sets it: 0x11111 with ORIENTATION_RTL gives 0x11121.
		value = (value & ~flag.mask) | flag.value;
	}

	public void setAllFlags(BidiFlagSet flags) {
		value = flags.value;
	}

	/**
	 * The getters return null when value, a public field, holds no flag in that group.
	 */
	public BidiFlag getType() {
		return BidiFlag.lookup(value, BidiFlag.TYPE_MASK);
	}

	public BidiFlag getOrientation() {
		return BidiFlag.lookup(value, BidiFlag.ORIENTATION_MASK);
	}

	public BidiFlag getSwap() {
		return BidiFlag.lookup(value, BidiFlag.SWAP_MASK);
	}

	public BidiFlag getNumerals() {
		return BidiFlag.lookup(value, BidiFlag.NUMERALS_MASK);
	}

	public BidiFlag getText() {
		return BidiFlag.lookup(value, BidiFlag.TEXT_MASK);
	}

	/**
	 * True for right-to-left and contextual right-to-left orientation.
	 */
	boolean isRightToLeft() {
		BidiFlag o = getOrientation();
		return o == BidiFlag.ORIENTATION_RTL || o == BidiFlag.ORIENTATION_CONTEXT_RTL;
	}

	public boolean equals(Object o) {
		return o instanceof BidiFlagSet && ((BidiFlagSet)o).value == value;
	}

	public int hashCode() {
		return value;
	}
}
