package com.ibm.javart.v6.cso.bidi.parser;

import com.ibm.javart.calls.bidi.ArabicOptionSet;

/**
 * The conversion options of a bidi conversion table: the Arabic shaping options and whether
 * word break and round trip are on.
 */
public class BidiConvOptions {

	/**
	 * Created together with the object and never replaced. With no setter, the parser changes this
	 * set in place.
	 */
	private ArabicOptionSet araOptions = new ArabicOptionSet();

	/**
	 * Both flags stay off unless the conversion table turns them on.
	 */
	private boolean wordBreak = false;

	private boolean roundTrip = false;

	/**
	 * The Arabic options; the parser sets them one by one.
	 */
	public ArabicOptionSet getAraOptions() {
		return araOptions;
	}

	public boolean isWordBreak() {
		return wordBreak;
	}

	public void setWordBreak(boolean wordBreak) {
		this.wordBreak = wordBreak;
	}

	public boolean isRoundTrip() {
		return roundTrip;
	}

	public void setRoundTrip(boolean roundTrip) {
		this.roundTrip = roundTrip;
	}
}
