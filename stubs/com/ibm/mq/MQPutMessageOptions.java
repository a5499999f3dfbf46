/*
 * Stand-in for the put options of the maker's message queueing client
 * (com.ibm.mq.MQPutMessageOptions), a product no registry may serve.
 */
package com.ibm.mq;

public class MQPutMessageOptions {

	public int options;
	public int recordFields;
	public int knownDestCount;
	public int unknownDestCount;
	public int invalidDestCount;
	public MQQueue contextReference;
	public String resolvedQueueName = "";
	public String resolvedQueueManagerName = "";

	public MQPutMessageOptions() {
	}
}
