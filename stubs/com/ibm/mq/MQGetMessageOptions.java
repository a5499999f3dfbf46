/*
 * Stand-in for the get options of the maker's message queueing client
 * (com.ibm.mq.MQGetMessageOptions), a product no registry may serve.
 */
package com.ibm.mq;

public class MQGetMessageOptions {

	public int options;
	public int waitInterval;
	public int matchOptions;
	public char groupStatus = ' ';
	public char segmentStatus = ' ';
	public char segmentation = ' ';
	public String resolvedQueueName = "";

	public MQGetMessageOptions() {
	}
}
