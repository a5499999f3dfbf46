/*
 * Stand-in for a queue manager of the maker's message queueing client (com.ibm.mq.MQQueueManager),
 * a product no registry may serve. The queues live in the memory of this JVM, by queue manager
 * and queue name; there is no syncpoint, so begin, commit and backout do nothing.
 */
package com.ibm.mq;

import java.util.HashMap;
import java.util.LinkedList;

public class MQQueueManager {

	/** the queues of all queue managers, by "manager/queue" */
	private static HashMap queues = new HashMap();

	private String name;

	private boolean connected = true;

	public MQQueueManager(String name, int options) throws MQException {
		this.name = name == null ? "" : name.trim();
	}

	/**
	 * Ignores openOptions, so exclusive input is not enforced, unlike the real client.
	 */
	public MQQueue accessQueue(String queueName, int openOptions, String queueManagerName, String dynamicQueueName,
		String alternateUserId) throws MQException {
		if (!connected) {
			throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_HCONN_ERROR, this);
		}
		String manager = queueManagerName == null || queueManagerName.trim().length() == 0 ? name : queueManagerName.trim();
		String key = manager + "/" + queueName.trim();
		LinkedList messages;
		synchronized (queues) {
			messages = (LinkedList) queues.get(key);
			if (messages == null) {
				messages = new LinkedList();
				queues.put(key, messages);
			}
		}
		return new MQQueue(queueName.trim(), messages);
	}

	public void begin() throws MQException {
	}

	public void commit() throws MQException {
	}

	public void backout() throws MQException {
	}

	public void disconnect() throws MQException {
		connected = false;
	}
}
