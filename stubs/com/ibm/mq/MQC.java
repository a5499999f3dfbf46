/*
 * Stand-in for the constants of the maker's message queueing client (com.ibm.mq.MQC), a product
 * no registry may serve. The values are those of the queueing interface.
 */
package com.ibm.mq;

public interface MQC {

	public static final int MQCC_OK = 0;
	public static final int MQCC_WARNING = 1;
	public static final int MQCC_FAILED = 2;

	public static final int MQCNO_NONE = 0x00000000;
	public static final int MQCO_NONE = 0x00000000;

	public static final int MQGMO_ACCEPT_TRUNCATED_MSG = 0x00000040;

	public static final int MQOO_INPUT_AS_Q_DEF = 0x00000001;
	public static final int MQOO_INPUT_EXCLUSIVE = 0x00000004;
	public static final int MQOO_OUTPUT = 0x00000010;
	public static final int MQOO_FAIL_IF_QUIESCING = 0x00002000;

	public static final int MQRC_NONE = 0;
	public static final int MQRC_HCONN_ERROR = 2018;
	public static final int MQRC_HOBJ_ERROR = 2019;
	public static final int MQRC_NO_MSG_AVAILABLE = 2033;
	public static final int MQRC_TRUNCATED_MSG_ACCEPTED = 2079;
	public static final int MQRC_TRUNCATED_MSG_FAILED = 2080;

	public static final String TRANSPORT_PROPERTY = "transport";
	public static final String TRANSPORT_MQSERIES = "MQSeries";
}
