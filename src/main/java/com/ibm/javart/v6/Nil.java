/*
 * Single placeholder content with no value: the private constructor leaves NIL as the only
 * instance. Its accessors return null or false, its setters ignore their input, and isNil is
 * always true.
 */
package com.ibm.javart.v6;

class Nil extends ContentImpl {

	static Nil NIL = new Nil();

	private Nil() {
	}

	public String getName() {
		return "Nil";
	}

	public App getApp() {
		return null;
	}

	public Container getContainer() {
		return null;
	}

	public boolean isa(String s) {
		return false;
	}

	public byte[] getBytes(int byteOrder) {
		return null;
	}

	public byte[] getBytes(int byteOrder, String defaultEncoding) {
		return null;
	}

	public byte[] getDescription(int byteOrder) {
		return null;
	}

	public void setFromBytes(byte[] bytes, int byteOrder) {
	}

	public void setFromBytes(byte[] bytes, int byteOrder, String defaultEncoding) {
	}

	public boolean invalidOnCall() {
		return true;
	}

	public void setApp(App app) {
	}

	/**
	 * Counts NIL and null as equal. Anything else compares as smaller than NIL.
	 */
	public int compareTo(Object obj) {
		if (obj == NIL || obj == null) {
			return 0;
		}
		return 1;
	}

	public boolean isNil() {
		return true;
	}
}
