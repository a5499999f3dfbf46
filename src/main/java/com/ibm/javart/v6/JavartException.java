package com.ibm.javart.v6;

import java.util.ArrayList;

public abstract class JavartException extends Exception {

	/* 
	 * Field private JavartPart sourcePart
	 * 	The element that was the source of the exception.
	 * type = JavartPart
	 */
	private JavartPart sourcePart;

	/* 
	 * Field private String msgID
	 * 	The message code for this exception, e.g. VGJ01234
	 * type = String
	 */
	private String msgID;

	/* 
	 * Field private ArrayList andFurthermore
	 * 	ArrayList of additional exceptions.  This allows a JavartException
	 *  to be used as a container for multiple other exceptions.
	 * type = ArrayList
	 */
	private ArrayList andFurthermore;

	/* 
	 * Field private Object additionalInfo
	 * 	Additional information used when processing some exceptions.
	 * type = Object
	 */
	private Object additionalInfo;

	/**
	 * Mainline constructor.
	 * 
	 * When the constructor is called, this exception will add itself
	 * to the trace if trace logging is turned on.
	 * 
	 * @param newPart the program element that is the source of the exception
	 * @param newMsgID the message ID of the exception, e.g VGJ01234
	 * @param subs inserts to be used in the message buffer
	 * @param newAdditionalInfo additional information for the exception
	 */
	protected JavartException(JavartPart newPart, String newMsgID, Object[] subs, Object newAdditionalInfo) {
		// The message is built from newPart's run unit before any field is set, so newPart must be
		// non-null and attached to an app.
		super(buildMessage(newPart.getApp().getRunUnit(), newMsgID, subs));

		sourcePart = newPart;
		msgID = newMsgID;
		andFurthermore = null;
		additionalInfo = newAdditionalInfo;

		// Add the exception into the trace if it is on.
		Trace trace = newPart.getApp().getRunUnit().getTrace();
		if ( trace.traceIsOn() ) {
			trace.put(getMessage());
		}

		// Set the message to be accessible from .eglerror
		sourcePart.getApp().getRunUnit().setErrorMessage(getMessage());
	}

	/**
	 * Copy constructor.
	 * 
	 * @param vgjExc the JavartException to be copied
	 */
	protected JavartException(JavartException vgjExc) {

		// The copy shares the original's additional-exception list and neither traces nor sets the
		// error message again.
		super(vgjExc.getMessage());

		sourcePart = vgjExc.sourcePart;
		msgID = vgjExc.msgID;
		andFurthermore = vgjExc.andFurthermore;
		additionalInfo = vgjExc.additionalInfo;

	}

	/** 
	 * Constructor for use when there is no source part.
	 * 
	 * When the constructor is called, this exception will add itself
	 * to the trace if trace logging is turned on.
	 * 
	 * @param ru the current RunUnit
	 * @param newMsgID the message ID of the exception, e.g VGJ01234
	 * @param subs inserts to be used in the message buffer
	 * @param newAdditionalInfo additional information for the exception
	 */
	protected JavartException(RunUnit ru, String newMsgID, Object[] subs, Object newAdditionalInfo) {
		// This path behaves like the part-based constructor but has no source part, so getSource
		// returns null.
		super(buildMessage(ru, newMsgID, subs));

		sourcePart = null;
		msgID = newMsgID;
		andFurthermore = null;
		additionalInfo = newAdditionalInfo;

		// Add the exception into the trace if it is on.
		Trace trace = ru.getTrace();
		if ( trace.traceIsOn() ) {
			trace.put(getMessage());
		}

		// Set the message to be accessible from .eglerror
		ru.setErrorMessage(getMessage());
	}

	/**
	 * Constructor taking a ready-made message.
	 * 
	 * @param msg A string which represents the message
	 */
	protected JavartException(String msg) {
		// With a ready-made message, msgID is null and nothing is traced or recorded on the run
		// unit.
		super(msg);

		sourcePart = null;
		msgID = null;
		andFurthermore = null;
		additionalInfo = null;
	}

	/**
	 * addException
	 * 
	 * Adds the passed exception onto the list of embedded additional exceptions 
	 * that this main exception maintains.
	 * 
	 * @param exc the exception to be added
	 */
	public void addException(JavartException exc) {

		// The list is created on first use. Until then getAdditionalExceptions returns null, not
		// an empty list.
		if (this.andFurthermore == null) {
			this.andFurthermore = new ArrayList();
		}

		this.andFurthermore.add(exc);
	}

	/**
	 * buildMessage
	 * 
	 * Build an exception message string from the message key and inserts, 
	 * followed by the error information of the current app or library, if any.
	 * 
	 * @param ru the current RunUnit
	 * @param msgID the message ID key
	 * @param subs the inserts to create the message
	 * 
	 * @return the fully constructed message string
	 */
	private static String buildMessage(RunUnit ru, String msgID, Object[] subs) {
		String message = JavartUtil.buildMessage(ru, msgID, subs);

		App app = ru.currentAppOrLib();

		if ( app == null ) {
			return message;
		}

		// The app's error information is appended directly after the message text with no
		// separator added here.
		return message + app.errorInfoMessage();
	}

	/**
	 * getAdditionalExceptions
	 * 
	 * Provides access to the ArrayList of embedded additional exceptions that 
	 * this exception maintains.
	 * 
	 * @return the ArrayList of additional exceptions
	 */
	public ArrayList getAdditionalExceptions() {
		return this.andFurthermore;
	}

	/**
	 * getAdditionalInfo
	 * 
	 * Provides access to any additional information which was added to this exception 
	 * object upon creation or assigned during processing.
	 * 
	 * @return Object the additional information stored in this object
	 */
	public Object getAdditionalInfo() {
		return this.additionalInfo;
	}

	/**
	 * getMessageID
	 * 
	 * Provides access to the message ID for this exception's message, e.g. VGJ01234
	 * 
	 * @return msgID  The ID of the message associated with this JavartException.
	 */
	public String getMessageID() {
		return msgID;
	}

	/**
	 * getSource
	 * 
	 * Provides access to the JavartPart that sourced this JavartException.
	 * 
	 * @return sourcePart the JavaPart instance
	 */
	public JavartPart getSource() {
		return sourcePart;
	}

	/**
	 * setAdditionalInfo
	 * 
	 * Assign additional information to be stored in this exception.
	 * 
	 * @param newAdditionalInfo the additional information to be assigned
	 */
	public void setAdditionalInfo(Object newAdditionalInfo) {
		this.additionalInfo = newAdditionalInfo;
	}
}
