package com.ibm.javart.v6.cso.bidi.parser;

import com.ibm.javart.calls.bidi.BidiFlagSet;

/**
 * One side (Client or Server) of a bidi conversion table: its name, its encoding (a Java
 * charset name), its system type (Intel, Unix or EBCDIC) and the bidi attributes of its text.
 */
public class BidiSystem {

	private String name;

	private String encoding;

	private String type;

	/**
	 * Created with the object and never replaced, so flags the parser sets through
	 * getTextAttributes stay with this system.
	 */
	private BidiFlagSet textAttributes = new BidiFlagSet();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The flags of the text of this system; the parser sets them one by one.
	 */
	public BidiFlagSet getTextAttributes() {
		return textAttributes;
	}
}
