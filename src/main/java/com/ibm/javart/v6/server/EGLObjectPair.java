package com.ibm.javart.v6.server;

/**
 * Container class for a pair of java objects.
 */
public class EGLObjectPair {
	private Object firstObject;
	private Object secondObject;
	/**
	 * Either object may be null; nothing is copied, so both references are shared with the caller.
	 */
	public EGLObjectPair(Object object1, Object object2) {
		firstObject = object1;
		secondObject = object2;
	}
	public Object getFirst() {return firstObject;}
	public Object getSecond() {return secondObject;}
}
