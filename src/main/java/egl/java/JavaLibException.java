package egl.java;

/**
 * Carries a message id and the inserts for an error message.
 */
class JavaLibException extends Exception {
	private static final long serialVersionUID = 70;

	private Object [] inserts; // message inserts
	private boolean fatalInV60Mode;
	private Throwable thrown;
	
	/**
	 * The message id becomes the exception message; the inserts array is kept by reference, not
	 * copied.
	 */
	JavaLibException(String msgId, Object[] inserts, boolean fatalInV60Mode, Throwable t) {
		super(msgId);
		this.inserts = inserts;	
		this.fatalInV60Mode = fatalInV60Mode;
		thrown = t;
	}
	
	/**
	 * @param msgString		string for 1st insert
	 * @return Object[]		array of inserts for error message
	 */
	Object[] getInserts( String msgString ) {
		// Slot 0 of the stored array is overwritten in place, so every caller shares the same
		// array and sees the last string written.
		inserts[0] = msgString;
		return inserts;
	}
	
	/**
	 * @return boolean	true means severe error in V60 mode
	 */
	boolean isFatalInV60Mode() {
		return fatalInV60Mode;
	}
	
	/**
	 * @return Throwable	the thrown exception this one reports, or null
	 */
	Throwable getThrown() {
		return thrown;
	}
}
