// Stand-in for the maker's host access library class com.ibm.as400.access.AS400Message
// (a message returned by a host program call).
package com.ibm.as400.access;

public class AS400Message {

	private String text;

	public AS400Message(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
