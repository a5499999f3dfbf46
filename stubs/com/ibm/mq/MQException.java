/*
 * Stand-in for the exception of the maker's message queueing client (com.ibm.mq.MQException),
 * a product no registry may serve.
 */
package com.ibm.mq;

public class MQException extends Exception {

	/** where the client logs exceptions; null turns logging off */
	public static Object log;

	public int completionCode;

	public int reasonCode;

	public MQException(int completionCode, int reasonCode, Object source) {
		super("MQ completion code " + completionCode + ", reason code " + reasonCode);
		this.completionCode = completionCode;
		this.reasonCode = reasonCode;
	}
}
