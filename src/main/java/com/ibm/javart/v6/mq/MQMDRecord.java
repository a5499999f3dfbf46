package com.ibm.javart.v6.mq;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.Hex;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.WorkingStorageRecord;

/**
 * The message descriptor of a queue message (the MQMD structure, version 2, 364 bytes), used to
 * pass the descriptor of a direct MQ call. Its items, in order: strucId, version, report, msgType,
 * expiry, feedback, encoding, codedCharSetId, format, priority, persistence, msgId, correlId,
 * backoutCount, replyToQ, replyToQMgr, userIdentifier, accountingToken, applIdentityData,
 * putApplType, putApplName, putDate, putTime, applOriginData, groupId, msgSeqNumber, offset,
 * msgFlags, originalLength. It starts with the default values of the structure.
 */
public class MQMDRecord extends WorkingStorageRecord {

	public Cha strucId;
	public Bin4Int version;
	public Bin4Int report;
	public Bin4Int msgType;
	public Bin4Int expiry;
	public Bin4Int feedback;
	public Bin4Int encoding;
	public Bin4Int codedCharSetId;
	public Cha format;
	public Bin4Int priority;
	public Bin4Int persistence;
	public Hex msgId;
	public Hex correlId;
	public Bin4Int backoutCount;
	public Cha replyToQ;
	public Cha replyToQMgr;
	public Cha userIdentifier;
	public Hex accountingToken;
	public Cha applIdentityData;
	public Bin4Int putApplType;
	public Cha putApplName;
	public Cha putDate;
	public Cha putTime;
	public Cha applOriginData;
	public Hex groupId;
	public Bin4Int msgSeqNumber;
	public Bin4Int offset;
	public Bin4Int msgFlags;
	public Bin4Int originalLength;

	public MQMDRecord(App app) {
		// There are 29 items over 364 bytes. The last item, originalLength, sits at offset 360 and
		// ends the record at 360 + 4. Changing a length or an offset means shifting every later
		// offset and this total.
		super("MQMD", app, 29, 364);
		strucId = new Cha("strucId", app, this, 1, 1, 4, 0, 0, 4);
		version = new Bin4Int("version", app, this, 1, 1, 4, 0, 4);
		report = new Bin4Int("report", app, this, 1, 1, 4, 0, 8);
		msgType = new Bin4Int("msgType", app, this, 1, 1, 4, 0, 12);
		expiry = new Bin4Int("expiry", app, this, 1, 1, 4, 0, 16);
		feedback = new Bin4Int("feedback", app, this, 1, 1, 4, 0, 20);
		encoding = new Bin4Int("encoding", app, this, 1, 1, 4, 0, 24);
		codedCharSetId = new Bin4Int("codedCharSetId", app, this, 1, 1, 4, 0, 28);
		format = new Cha("format", app, this, 1, 1, 8, 0, 32, 8);
		priority = new Bin4Int("priority", app, this, 1, 1, 4, 0, 40);
		persistence = new Bin4Int("persistence", app, this, 1, 1, 4, 0, 44);
		// Hex items take the byte length (24) and then twice that (48), where Cha items repeat the
		// byte length.
		msgId = new Hex("msgId", app, this, 1, 1, 24, 0, 48, 48);
		// msgId and correlId are adjacent 24-byte items: 48 + 24 = 72, and 72 + 24 = 96, where
		// backoutCount starts.
		correlId = new Hex("correlId", app, this, 1, 1, 24, 0, 72, 48);
		backoutCount = new Bin4Int("backoutCount", app, this, 1, 1, 4, 0, 96);
		replyToQ = new Cha("replyToQ", app, this, 1, 1, 48, 0, 100, 48);
		replyToQMgr = new Cha("replyToQMgr", app, this, 1, 1, 48, 0, 148, 48);
		userIdentifier = new Cha("userIdentifier", app, this, 1, 1, 12, 0, 196, 12);
		// accountingToken spans 32 bytes from 208, so applIdentityData must start at 240.
		accountingToken = new Hex("accountingToken", app, this, 1, 1, 32, 0, 208, 64);
		applIdentityData = new Cha("applIdentityData", app, this, 1, 1, 32, 0, 240, 32);
		putApplType = new Bin4Int("putApplType", app, this, 1, 1, 4, 0, 272);
		putApplName = new Cha("putApplName", app, this, 1, 1, 28, 0, 276, 28);
		putDate = new Cha("putDate", app, this, 1, 1, 8, 0, 304, 8);
		putTime = new Cha("putTime", app, this, 1, 1, 8, 0, 312, 8);
		applOriginData = new Cha("applOriginData", app, this, 1, 1, 4, 0, 320, 4);
		groupId = new Hex("groupId", app, this, 1, 1, 24, 0, 324, 48);
		msgSeqNumber = new Bin4Int("msgSeqNumber", app, this, 1, 1, 4, 0, 348);
		offset = new Bin4Int("offset", app, this, 1, 1, 4, 0, 352);
		msgFlags = new Bin4Int("msgFlags", app, this, 1, 1, 4, 0, 356);
		originalLength = new Bin4Int("originalLength", app, this, 1, 1, 4, 0, 360);
		// blanks in the character fields (MQFMT_NONE, no put date and time), zeros elsewhere
		setEmpty();
		// These assignments come after setEmpty, which would otherwise overwrite them with blanks
		// and zeros. Moving setEmpty below them would lose every default set here.
		try {
			strucId.assign(0, "MD  ");
			version.assign(0, 2L);
			// a datagram that does not expire
			msgType.assign(0, 8L);
			expiry.assign(0, -1L);
			encoding.assign(0, 273L);
			format.assign(0, "        ");
			// priority and persistence as defined for the queue
			priority.assign(0, -1L);
			persistence.assign(0, 2L);
			msgSeqNumber.assign(0, 1L);
			originalLength.assign(0, -1L);
		} catch (JavartException e) {
			// single items of the right size: cannot fail
		}
	}
}
