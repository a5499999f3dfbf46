package com.ibm.vgj.wgs;

import java.util.Vector;

/**
 * Base class of the exceptions raised by the runtime. The message is built
 * from the run unit's message bundle with the message ID and its inserts,
 * followed by the program/function information of the failing application.
 */
public abstract class VGJException extends Exception {


	/**
	 * The part that raised the exception; null when none is known.
	 */
	private VGJ4GLPart sourcePart;

	/**
	 * The message ID, e.g. VGJ0105E; null when the message was given ready-made.
	 */
	private String msgID;

	/**
	 * Further exceptions that belong to this one; created on first use.
	 */
	private Vector andFurthermore;

	/**
	 * Additional information about the error (e.g. the underlying exception).
	 */
	private Object additionalInfo;

	/**
	 * Builds the message for the part's run unit, and traces it when tracing is on.
	 *
	 * @param part the part that raised the exception
	 * @param messageID the message ID
	 * @param inserts the message inserts
	 * @param info additional information
	 */
	protected VGJException(VGJ4GLPart part, String messageID, Object[] inserts, Object info) {
		// part and its app must be non-null, because both the message and the trace come from the
		// app's run unit.
		super(buildMessage(part.getApp().getRunUnit(), part.getApp(), messageID, inserts));
		sourcePart = part;
		msgID = messageID;
		additionalInfo = info;
		VGJTrace trace = part.getApp().getRunUnit().getTrace();
		if (trace.traceIsOn())
			trace.put(getMessage());
	}

	/**
	 * Builds the message for a run unit when no part is known, and traces it
	 * when tracing is on.
	 *
	 * @param runUnit the run unit
	 * @param messageID the message ID
	 * @param inserts the message inserts
	 * @param info additional information
	 */
	protected VGJException(VGJRunUnit runUnit, String messageID, Object[] inserts, Object info) {
		// sourcePart stays null with this constructor, so getSource returns null. When appPeek
		// gives no app, the message carries no program information.
		super(buildMessage(runUnit, runUnit.appPeek(), messageID, inserts));
		msgID = messageID;
		additionalInfo = info;
		VGJTrace trace = runUnit.getTrace();
		if (trace.traceIsOn())
			trace.put(getMessage());
	}

	/**
	 * Uses a ready-made message; nothing is traced.
	 *
	 * @param message the message text
	 */
	protected VGJException(String message) {
		// msgID, sourcePart and additionalInfo all stay null, and the message is not traced.
		super(message);
	}

	/**
	 * Adds an exception to the further exceptions of this one.
	 */
	public void addException(VGJException exc) {
		if (andFurthermore == null)
			andFurthermore = new Vector();
		andFurthermore.addElement(exc);
	}

	/**
	 * Returns the further exceptions of this one, or null when there are none.
	 */
	public Vector getAdditionalExceptions() {
		return andFurthermore;
	}

	/**
	 * Returns the additional information of this exception.
	 */
	public Object getAdditionalInfo() {
		return additionalInfo;
	}

	/**
	 * Returns the message ID, e.g. VGJ0105E.
	 */
	public String getMessageID() {
		return msgID;
	}

	/**
	 * Returns the part that raised the exception.
	 */
	public VGJ4GLPart getSource() {
		return sourcePart;
	}

	/**
	 * Message text followed by the program (and function) in which the error occurred.
	 */
	private static String buildMessage(VGJRunUnit ru, VGJApp app, String messageID, Object[] inserts) {
		String message = VGJUtil.buildMessage(ru, messageID, inserts);
		if (app == null)
			return message;
		// The program information is appended directly after the message text, with no separator
		// added here.
		return message + app.errorInfoMessage();
	}
}
