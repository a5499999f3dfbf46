package com.ibm.javart.calls.bidi.parser;

import com.ibm.javart.calls.bidi.BidiFlagSet;

/**
 * One system (Client or Server) of a bidi conversion table: its type (Intel, Unix or EBCDIC),
 * its code page, and the bidi attributes of its text.
 */
public class BidiSystemProperties {
	private String type;
	private String codePage;
	/**
	 * Starts at the BidiFlagSet defaults. The parser sets flags one by one on this returned set.
	 */
	private BidiFlagSet bidiFlagSet = new BidiFlagSet();

	public String getType() {
		return type;
	}

	void setType(String type) {
		this.type = type;
	}

	public String getCodePage() {
		return codePage;
	}

	void setCodePage(String codePage) {
		this.codePage = codePage;
	}

	public BidiFlagSet getBidiFlagSet() {
		return bidiFlagSet;
	}
}
