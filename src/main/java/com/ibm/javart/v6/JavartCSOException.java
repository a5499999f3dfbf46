package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOException;

/**
 * JavartCSOException wraps CSOException with internationalizable messages.
 */
public class JavartCSOException extends JavartException {

    private CSOException exception;

	/**
	 * @param item
	 * @param csoException
	 */
	public JavartCSOException(JavartPart item, CSOException csoException) {
		// The wrapped exception's message is used directly, so no message lookup takes place.
		super(csoException.getMessage());
        exception = csoException;
        // Trace the exception, if tracing is activated
        Trace trace = item.getApp().getRunUnit().getTrace();
        if ( trace.traceIsOn() )
            trace.put( this.getMessage() );
	}

    /**
     * Constructor for an exception for an item.
     * 
     * @param item
     *            the Object associated with the exception
     * @param msgID
     *            an ID for the message contained in the exception
     * @param msgSubsts
     *            a subsititution list for the message ID
     */
	public JavartCSOException(JavartPart item, String msgID, Object[] msgSubsts, CSOException csoException ) {
		// The message comes from msgID, and the wrapped exception is kept only for its message ID.
		super(item, msgID, msgSubsts, null);
        exception = csoException;
	}

    /**
     * Constructor for an exception for a run unit.
     * 
     * @param runUnit
     *            the run unit whose trace receives the message
     * @param csoException
     *            the wrapped exception
     */
	public JavartCSOException(RunUnit runUnit, CSOException csoException ) {
		super(csoException.getMessage());
        exception = csoException;
        // Trace the exception, if tracing is activated
        Trace trace = runUnit.getTrace();
        if ( trace.traceIsOn() )
            trace.put( this.getMessage() );
	}

    public String getMessageID()
    {
        // Reads the ID from the wrapped exception, not from this exception's own message.
        return exception.getMessageID();
    }
}
