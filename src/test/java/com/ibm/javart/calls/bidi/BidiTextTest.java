package com.ibm.javart.calls.bidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The bidi engine that calls and text forms use to move text between the logical (implicit)
 * order of a Java program and the visual order of a host or screen.
 */
public class BidiTextTest {

	/** Hebrew alef, bet, gimel. */
	private static final String ALEF_BET_GIMEL = "\u05d0\u05d1\u05d2";

	private static BidiFlagSet implicitLtr() {
		// The logical form swaps mirrored characters and the visual form does not, so a round trip
		// between them must swap only once.
		return new BidiFlagSet(BidiFlag.TYPE_IMPLICIT, BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_YES,
				BidiFlag.NUMERALS_NOMINAL, BidiFlag.TEXT_NOMINAL);
	}

	private static BidiFlagSet visualLtr() {
		return new BidiFlagSet(BidiFlag.TYPE_VISUAL, BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_NO,
				BidiFlag.NUMERALS_NOMINAL, BidiFlag.TEXT_NOMINAL);
	}

	@Test
	public void implicitToVisualReversesRightToLeftRunsOnly() {
		BidiText logical = new BidiText(implicitLtr(), "ab " + ALEF_BET_GIMEL + " cd");
		BidiText visual = logical.transform(visualLtr());
		// the Hebrew run is shown reversed; the Latin words keep their places
		assertEquals("ab \u05d2\u05d1\u05d0 cd", visual.toString());
		// The result carries the target's flags, not the source's.
		assertSame(BidiFlag.TYPE_VISUAL, visual.flags.getType());

		// and back again
		BidiText back = visual.transform(implicitLtr());
		assertEquals("ab " + ALEF_BET_GIMEL + " cd", back.toString());
	}

	@Test
	public void aNumberAfterHebrewTextGoesToItsLeft() {
		// a number that follows right-to-left text belongs to its run (Unicode rules N1, I1)
		BidiText logical = new BidiText(implicitLtr(), ALEF_BET_GIMEL + " 12");
		// The space between the number and the Hebrew moves with the run, so "12" comes first in
		// visual order.
		assertEquals("12 \u05d2\u05d1\u05d0", logical.transform(visualLtr()).toString());
	}
}
