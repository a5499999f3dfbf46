package com.ibm.javart.v6.mq;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.WorkingStorageRecord;

/**
 * The put-message options of a queue write (the MQPMO structure, version 2), used when the
 * message record names none. Its items, in order: strucId, version, options, timeout, context,
 * knownDestCount, unknownDestCount, invalidDestCount, resolvedQName, resolvedQMgrName,
 * recsPresent, putMsgRecFields, putMsgRecOffset, responseRecOffset, putMsgRecPtr,
 * responseRecPtr. It starts with the default values of the structure.
 */
public class MQPMORecord extends WorkingStorageRecord {

	public Cha strucId;
	public Bin4Int version;
	public Bin4Int options;
	public Bin4Int timeout;
	public Bin4Int context;
	public Bin4Int knownDestCount;
	public Bin4Int unknownDestCount;
	public Bin4Int invalidDestCount;
	public Cha resolvedQName;
	public Cha resolvedQMgrName;
	public Bin4Int recsPresent;
	public Bin4Int putMsgRecFields;
	public Bin4Int putMsgRecOffset;
	public Bin4Int responseRecOffset;
	public Bin4Int putMsgRecPtr;
	public Bin4Int responseRecPtr;

	public MQPMORecord(App app) {
		// There are 16 items over 152 bytes: five 4-byte integers up to 20, three counts up to 32,
		// two 48-byte names up to 128 and six 4-byte integers up to 152.
		super("MQPMO", app, 16, 152);
		strucId = new Cha("strucId", app, this, 1, 1, 4, 0, 0, 4);
		version = new Bin4Int("version", app, this, 1, 1, 4, 0, 4);
		options = new Bin4Int("options", app, this, 1, 1, 4, 0, 8);
		timeout = new Bin4Int("timeout", app, this, 1, 1, 4, 0, 12);
		context = new Bin4Int("context", app, this, 1, 1, 4, 0, 16);
		knownDestCount = new Bin4Int("knownDestCount", app, this, 1, 1, 4, 0, 20);
		unknownDestCount = new Bin4Int("unknownDestCount", app, this, 1, 1, 4, 0, 24);
		invalidDestCount = new Bin4Int("invalidDestCount", app, this, 1, 1, 4, 0, 28);
		resolvedQName = new Cha("resolvedQName", app, this, 1, 1, 48, 0, 32, 48);
		// The two names are adjacent: 32 + 48 = 80, and 80 + 48 = 128, where recsPresent starts.
		resolvedQMgrName = new Cha("resolvedQMgrName", app, this, 1, 1, 48, 0, 80, 48);
		recsPresent = new Bin4Int("recsPresent", app, this, 1, 1, 4, 0, 128);
		putMsgRecFields = new Bin4Int("putMsgRecFields", app, this, 1, 1, 4, 0, 132);
		putMsgRecOffset = new Bin4Int("putMsgRecOffset", app, this, 1, 1, 4, 0, 136);
		responseRecOffset = new Bin4Int("responseRecOffset", app, this, 1, 1, 4, 0, 140);
		putMsgRecPtr = new Bin4Int("putMsgRecPtr", app, this, 1, 1, 4, 0, 144);
		responseRecPtr = new Bin4Int("responseRecPtr", app, this, 1, 1, 4, 0, 148);
		// No setEmpty is called, so options, context and the counts keep the record's initial
		// content. Only the header and timeout are set here.
		try {
			strucId.assign(0, "PMO ");
			version.assign(0, 2L);
			// no time-out
			timeout.assign(0, -1L);
		} catch (JavartException e) {
			// single items of the right size: cannot fail
		}
	}
}
