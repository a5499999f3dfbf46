package com.ibm.javart.v6.mq;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.WorkingStorageRecord;

/**
 * The object descriptor of a queue to open (the MQOD structure, version 2, 200 bytes), used to
 * pass the descriptor of a direct MQ call. Its items, in order: strucId, version, objectType,
 * objectName, objectQMgrName, dynamicQName, alternateUserId, recsPresent, knownDestCount,
 * unknownDestCount, invalidDestCount, objectRecOffset, responseRecOffset, objectRecPtr,
 * responseRecPtr. It starts with the default values of the structure.
 */
public class MQODRecord extends WorkingStorageRecord {

	public Cha strucId;
	public Bin4Int version;
	public Bin4Int objectType;
	public Cha objectName;
	public Cha objectQMgrName;
	public Cha dynamicQName;
	public Cha alternateUserId;
	public Bin4Int recsPresent;
	public Bin4Int knownDestCount;
	public Bin4Int unknownDestCount;
	public Bin4Int invalidDestCount;
	public Bin4Int objectRecOffset;
	public Bin4Int responseRecOffset;
	public Bin4Int objectRecPtr;
	public Bin4Int responseRecPtr;

	public MQODRecord(App app) {
		// There are 15 items over 200 bytes: a 12-byte header, three 48-byte names up to 156, a
		// 12-byte user id up to 168 and eight 4-byte integers up to 200.
		super("MQOD", app, 15, 200);
		strucId = new Cha("strucId", app, this, 1, 1, 4, 0, 0, 4);
		version = new Bin4Int("version", app, this, 1, 1, 4, 0, 4);
		objectType = new Bin4Int("objectType", app, this, 1, 1, 4, 0, 8);
		objectName = new Cha("objectName", app, this, 1, 1, 48, 0, 12, 48);
		objectQMgrName = new Cha("objectQMgrName", app, this, 1, 1, 48, 0, 60, 48);
		dynamicQName = new Cha("dynamicQName", app, this, 1, 1, 48, 0, 108, 48);
		alternateUserId = new Cha("alternateUserId", app, this, 1, 1, 12, 0, 156, 12);
		recsPresent = new Bin4Int("recsPresent", app, this, 1, 1, 4, 0, 168);
		knownDestCount = new Bin4Int("knownDestCount", app, this, 1, 1, 4, 0, 172);
		unknownDestCount = new Bin4Int("unknownDestCount", app, this, 1, 1, 4, 0, 176);
		invalidDestCount = new Bin4Int("invalidDestCount", app, this, 1, 1, 4, 0, 180);
		objectRecOffset = new Bin4Int("objectRecOffset", app, this, 1, 1, 4, 0, 184);
		responseRecOffset = new Bin4Int("responseRecOffset", app, this, 1, 1, 4, 0, 188);
		objectRecPtr = new Bin4Int("objectRecPtr", app, this, 1, 1, 4, 0, 192);
		responseRecPtr = new Bin4Int("responseRecPtr", app, this, 1, 1, 4, 0, 196);
		// Unlike MQMDRecord, this constructor calls no setEmpty. Items not assigned below keep the
		// record's initial content.
		try {
			strucId.assign(0, "OD  ");
			version.assign(0, 2L);
			// a queue
			objectType.assign(0, 1L);
			// This is the only name set here. objectName and objectQMgrName keep their initial
			// content until a caller fills them in.
			dynamicQName.assign(0, "AMQ.*");
		} catch (JavartException e) {
			// single items of the right size: cannot fail
		}
	}
}
