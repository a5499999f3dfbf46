/*
 * Stand-in for the environment of the maker's message queueing client (com.ibm.mq.MQEnvironment),
 * a product no registry may serve.
 */
package com.ibm.mq;

import java.util.Hashtable;

public class MQEnvironment {

	public static Hashtable properties = new Hashtable();
}
