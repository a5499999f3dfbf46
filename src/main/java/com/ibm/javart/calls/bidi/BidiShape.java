package com.ibm.javart.calls.bidi;

import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;

/**
 * Shapes Arabic letters: between nominal letters (the basic Arabic block) and shaped ones (the
 * presentation form chosen by the neighbours of each letter), or into one fixed form (initial,
 * middle, final or isolated) for every letter.
 */
public class BidiShape {

	private static final char TATWEEL = '\u0640';

	public BidiShape() {
	}

	/**
	 * Reshapes data from the text shaping of inFlags to that of outFlags, with the options for
	 * the space of lam-alef, seen, yeh-hamza and tashkeel (null for the automatic ones). The
	 * shaping is done in data itself, which is returned, unless the options let ligatures resize
	 * the text: then a new array of the new length is returned.
	 */
	public char[] shape(BidiFlagSet inFlags, BidiFlagSet outFlags, char[] data, ArabicOptionSet options) {
		BidiFlag to = outFlags.getText();
		BidiFlag from = inFlags.getText();
		// Same shaping: data itself is returned, untouched.
		if (to == from) {
			return data;
		}
		int direction = outFlags.getType() == BidiFlag.TYPE_VISUAL && !outFlags.isRightToLeft()
				? ArabicShaping.TEXT_DIRECTION_VISUAL_LTR : ArabicShaping.TEXT_DIRECTION_LOGICAL;
		int bits = (options != null ? options : new ArabicOptionSet()).getShapingOptions();
		String text = new String(data);
		try {
			// Any non-nominal input is first unshaped to nominal with only the lam-alef bits, so a
			// change from shaped to a fixed form goes through nominal letters.
			if (from != BidiFlag.TEXT_NOMINAL) {
				text = new ArabicShaping(ArabicShaping.LETTERS_UNSHAPE | direction
						| (bits & ArabicShaping.LAMALEF_MASK)).shape(text);
			}
			if (to == BidiFlag.TEXT_SHAPED) {
				text = new ArabicShaping(ArabicShaping.LETTERS_SHAPE | direction | bits).shape(text);
			}
			else if (to != BidiFlag.TEXT_NOMINAL) {
				text = fixedForm(text, to);
			}
		}
		catch (ArabicShapingException e) {
			// The shaping worked on a String copy, so data is still as it was.
			return data;
		}
		if (text.length() != data.length) {
			return text.toCharArray();
		}
		text.getChars(0, data.length, data, 0);
		return data;
	}

	/**
	 * Returns s with the characters from two before to two after pos shaped as the whole
	 * implicit text s of the given direction shapes them; the rest of s is left as it is.
	 */
	public String ara_type(int pos, String s, boolean rtl) {
		if (pos < 0 || pos >= s.length()) {
			throw new IndexOutOfBoundsException();
		}
		BidiFlagSet from = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT, BidiFlag.TEXT_NOMINAL);
		BidiFlagSet to = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT, BidiFlag.TEXT_SHAPED,
				rtl ? BidiFlag.ORIENTATION_RTL : BidiFlag.ORIENTATION_LTR);
		char[] shaped = shape(from, to, s.toCharArray(), null);
		char[] c = s.toCharArray();
		if (shaped.length == c.length) {
			// The window is clamped to s: pos 0 in a text of 10 covers 0 to 2. If shaping changed
			// the length, nothing is copied and s comes back unchanged.
			for (int k = Math.max(0, pos - 2); k <= Math.min(c.length - 1, pos + 2); k++) {
				c[k] = shaped[k];
			}
		}
		return new String(c);
	}

	/**
	 * Returns text with every Arabic letter in its isolated form.
	 */
	public static String convertToIsolatedChars(String text) {
		try {
			return fixedForm(text, BidiFlag.TEXT_ISOLATED);
		}
		catch (ArabicShapingException e) {
			return text;
		}
	}

	/**
	 * Gives each Arabic letter of text the one form named by the flag, by shaping the letter
	 * with a joining tatweel on the side or sides that form joins.
	 */
	private static String fixedForm(String text, BidiFlag form) throws ArabicShapingException {
		ArabicShaping shaper = new ArabicShaping(ArabicShaping.LETTERS_SHAPE);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only U+0621 to U+064A are reshaped. Tatweel lies in that range and is kept as it is.
			if (c < '\u0621' || c > '\u064A' || c == TATWEEL) {
				out.append(c);
			}
			else if (form == BidiFlag.TEXT_INITIAL) {
				// A letter followed by a tatweel joins on its following side and so takes the
				// initial form. Middle and final add tatweels in the same way, and charAt picks
				// out the letter.
				out.append(shaper.shape(c + "" + TATWEEL).charAt(0));
			}
			else if (form == BidiFlag.TEXT_MIDDLE) {
				out.append(shaper.shape(TATWEEL + "" + c + TATWEEL).charAt(1));
			}
			else if (form == BidiFlag.TEXT_FINAL) {
				out.append(shaper.shape(TATWEEL + "" + c).charAt(1));
			}
			else {
				out.append(shaper.shape(String.valueOf(c)).charAt(0));
			}
		}
		return out.toString();
	}
}
