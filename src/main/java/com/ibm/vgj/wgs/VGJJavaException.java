package com.ibm.vgj.wgs;

/**
 * Raised when a Java operation (starting a process, calling a program) fails; it keeps the underlying throwable.
 */
public class VGJJavaException extends VGJException {

	private Throwable javaException;

	public VGJJavaException(VGJ4GLPart part, String messageID, Object[] inserts, Object info, Throwable exception) {
		super(part, messageID, inserts, info);
		// The throwable is kept only here and returned by getJavaException; it is not given to the
		// superclass.
		javaException = exception;
	}

	/**
	 * Returns the underlying throwable.
	 */
	public Throwable getJavaException() {
		return javaException;
	}
}
