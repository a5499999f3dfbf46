package com.ibm.javart.calls.bidi.parser;

import com.ibm.javart.calls.bidi.ArabicOptionSet;

/**
 * The ConversionOptions of a bidi conversion table: the Arabic shaping options and the word
 * break and round trip switches, which are off unless the table turns them on.
 */
public class BidiConvProperties {
	/**
	 * Starts with every group automatic. It is returned live, and the parser sets options on this
	 * very set.
	 */
	private ArabicOptionSet arabicOptions = new ArabicOptionSet();
	private boolean wordBreak;
	private boolean roundTrip;

	public ArabicOptionSet getArabicOptions() {
		return arabicOptions;
	}

	public boolean isWordBreakOn() {
		return wordBreak;
	}

	/**
	 * The setters are package-private, so only the parser changes the switches.
	 */
	void setWordBreak(boolean wordBreak) {
		this.wordBreak = wordBreak;
	}

	public boolean isRoundTripOn() {
		return roundTrip;
	}

	void setRoundTrip(boolean roundTrip) {
		this.roundTrip = roundTrip;
	}
}
