package com.ibm.javart.calls.bidi;

import java.io.Serializable;

/**
 * The Arabic shaping options of a conversion: one ArabicOption for each of the lam-alef, seen,
 * yeh-hamza and tashkeel groups. A new set holds the automatic option of every group.
 */
public class ArabicOptionSet implements Serializable {
	private static final long serialVersionUID = 70L;

	/**
	 * Slot i holds the option of group i, so group must be 0 to 3.
	 */
	private ArabicOption[] options = { ArabicOption.LAMALEF_AUTO, ArabicOption.SEEN_AUTO,
			ArabicOption.YEHHAMZA_AUTO, ArabicOption.TASHKEEL_AUTO };

	public ArabicOptionSet() {
	}

	public ArabicOptionSet(ArabicOptionSet set) {
		// Cloned, so setOneOption on the copy leaves set unchanged.
		this.options = set.options.clone();
	}

	/**
	 * Options are applied in order, so of two options of one group the later wins.
	 */
	public ArabicOptionSet(ArabicOption... options) {
		for (int i = 0; i < options.length; i++) {
			setOneOption(options[i]);
		}
	}

	/**
	 * Replaces the option of the group of the argument.
	 */
	public void setOneOption(ArabicOption option) {
		options[option.group] = option;
	}

	/**
	 * Returns the shaping option bits of the four options.
	 */
	int getShapingOptions() {
		int bits = 0;
		for (int i = 0; i < options.length; i++) {
			bits |= options[i].shapingOption;
		}
		return bits;
	}
}
