package com.ibm.javart.calls.bidi;

import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;
import com.ibm.icu.text.Bidi;

/**
 * Reorders a text between implicit (logical) and visual order and between the orientations,
 * as the flags of the source and the target text say, and converts its numerals. Implicit text
 * is laid out with the Unicode bidirectional algorithm; visual text with right-to-left
 * orientation is kept from right to left, so it is the reverse of what the screen shows from
 * the left. Symmetric swapping mirrors the characters of the right-to-left runs. For a round
 * trip, numbers go with the right-to-left text next to them, so that visual text comes back to
 * the logical order it came from.
 */
public class BidiOrder {

	/**
	 * The bidi control characters that removeMarks drops: the marks, embeddings, overrides and
	 * isolates.
	 */
	private static final String MARKS = "\u200E\u200F\u202A\u202B\u202C\u202D\u202E\u061C\u2066\u2067\u2068\u2069";

	public BidiOrder() {
	}

	/**
	 * Puts into dst the text of src laid out as dst.flags say, and the index maps into transform
	 * when it asks for them.
	 */
	public void order(BidiText src, BidiText dst, BidiTransform transform) {
		BidiFlagSet in = src.flags;
		BidiFlagSet out = dst.flags;
		char[] text = src.toCharArray();
		int n = text.length;
		// map[i] is the index in the result of source character i. It starts as the identity.
		int[] map = new int[n];
		for (int i = 0; i < n; i++) {
			map[i] = i;
		}
		boolean inVisual = in.getType() == BidiFlag.TYPE_VISUAL;
		boolean outVisual = out.getType() == BidiFlag.TYPE_VISUAL;

		// Implicit input has its numerals converted in logical order, before any reordering, so
		// contextual digits see the letters that precede them logically.
		if (!inVisual) {
			text = numerals(text, in, out, ArabicShaping.TEXT_DIRECTION_LOGICAL);
		}
		if (!inVisual && outVisual) {
			Bidi bidi = new Bidi();
			if (transform.roundTrip) {
				bidi.setReorderingMode(Bidi.REORDER_NUMBERS_SPECIAL);
			}
			bidi.setPara(text, level(in), null);
			text = bidi.writeReordered(out.getSwap() == BidiFlag.SWAP_YES ? Bidi.DO_MIRRORING : 0).toCharArray();
			// The logical map gives the visual position of each source index, counted from the
			// left. That is why it is reversed together with the text for right-to-left output.
			map = bidi.getLogicalMap();
			if (out.isRightToLeft()) {
				reverse(text, map);
			}
		}
		else if (inVisual && !outVisual) {
			// Reversing first gives the display order from the left, which the inverse reordering
			// expects.
			if (in.isRightToLeft()) {
				reverse(text, map);
			}
			Bidi bidi = new Bidi();
			bidi.setReorderingMode(transform.roundTrip ? Bidi.REORDER_INVERSE_FOR_NUMBERS_SPECIAL : Bidi.REORDER_INVERSE_LIKE_DIRECT);
			if (transform.insertMarkers) {
				bidi.setReorderingOptions(Bidi.OPTION_INSERT_MARKS);
			}
			bidi.setPara(text, level(out), null);
			text = bidi.writeReordered(in.getSwap() == BidiFlag.SWAP_YES ? Bidi.DO_MIRRORING : 0).toCharArray();
			// Composes the two steps: source index, then reversed index, then position in the
			// result. With inserted marks the result can be longer than n.
			int[] logical = bidi.getLogicalMap();
			for (int i = 0; i < n; i++) {
				map[i] = logical[map[i]];
			}
		}
		else if (inVisual && outVisual && in.isRightToLeft() != out.isRightToLeft()) {
			reverse(text, map);
		}
		// Visual input is converted after reordering, once its digits are laid out as the target
		// will be.
		if (inVisual) {
			int direction = outVisual && !out.isRightToLeft()
					? ArabicShaping.TEXT_DIRECTION_VISUAL_LTR : ArabicShaping.TEXT_DIRECTION_LOGICAL;
			text = numerals(text, in, out, direction);
		}
		if (transform.removeMarkers) {
			text = removeMarks(text, map);
		}

		dst.setCharsRef(text, 0, text.length);
		transform.srcToDstMap = transform.srcToDstMapRequired ? map : null;
		if (transform.dstToSrcMapRequired) {
			// Sized to the result, so characters with no source, such as inserted marks, keep -1.
			int[] inverse = new int[text.length];
			java.util.Arrays.fill(inverse, -1);
			for (int i = 0; i < n; i++) {
				if (map[i] >= 0) {
					inverse[map[i]] = i;
				}
			}
			transform.dstToSrcMap = inverse;
		}
		else {
			transform.dstToSrcMap = null;
		}
	}

	/**
	 * The paragraph level of implicit text of the given orientation.
	 */
	private static byte level(BidiFlagSet flags) {
		BidiFlag o = flags.getOrientation();
		if (o == BidiFlag.ORIENTATION_RTL) {
			return Bidi.RTL;
		}
		if (o == BidiFlag.ORIENTATION_CONTEXT_LTR) {
			return Bidi.LEVEL_DEFAULT_LTR;
		}
		if (o == BidiFlag.ORIENTATION_CONTEXT_RTL) {
			return Bidi.LEVEL_DEFAULT_RTL;
		}
		return Bidi.LTR;
	}

	/**
	 * Reverses text, and the targets of map with it.
	 */
	private static void reverse(char[] text, int[] map) {
		int n = text.length;
		for (int i = 0, j = n - 1; i < j; i++, j--) {
			char c = text[i];
			text[i] = text[j];
			text[j] = c;
		}
		for (int i = 0; i < map.length; i++) {
			if (map[i] >= 0) {
				map[i] = n - 1 - map[i];
			}
		}
	}

	/**
	 * Converts the digits of text from the numerals of in to those of out: national numerals
	 * are Arabic-Indic digits, contextual numerals are Arabic-Indic after Arabic letters.
	 */
	private static char[] numerals(char[] text, BidiFlagSet in, BidiFlagSet out, int direction) {
		BidiFlag to = out.getNumerals();
		BidiFlag from = in.getNumerals();
		if (to == from || to == BidiFlag.NUMERALS_ANY) {
			return text;
		}
		int option;
		if (to == BidiFlag.NUMERALS_NATIONAL) {
			option = ArabicShaping.DIGITS_EN2AN;
		}
		else if (to == BidiFlag.NUMERALS_CONTEXTUAL) {
			option = ArabicShaping.DIGITS_EN2AN_INIT_LR;
		}
		else {
			option = ArabicShaping.DIGITS_AN2EN;
		}
		try {
			return new ArabicShaping(option | ArabicShaping.DIGIT_TYPE_AN | direction).shape(new String(text)).toCharArray();
		}
		catch (ArabicShapingException e) {
			return text;
		}
	}

	/**
	 * Drops the directional marks and embeddings from text, and moves the targets of map along.
	 */
	private static char[] removeMarks(char[] text, int[] map) {
		int[] newIndex = new int[text.length];
		StringBuilder kept = new StringBuilder(text.length);
		for (int i = 0; i < text.length; i++) {
			if (MARKS.indexOf(text[i]) >= 0) {
				newIndex[i] = -1;
			}
			else {
				newIndex[i] = kept.length();
				kept.append(text[i]);
			}
		}
		for (int i = 0; i < map.length; i++) {
			if (map[i] >= 0) {
				map[i] = newIndex[map[i]];
			}
		}
		return kept.toString().toCharArray();
	}
}
