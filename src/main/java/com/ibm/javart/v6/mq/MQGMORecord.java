package com.ibm.javart.v6.mq;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.WorkingStorageRecord;

/**
 * The get-message options of a queue read (the MQGMO structure, version 2), used when the
 * message record names none. Its items, in order: strucId, version, options, waitInterval,
 * signal1, signal2, resolvedQName, matchOptions, groupStatus, segmentStatus, segmentation,
 * reserved1. It starts with the default values of the structure.
 */
public class MQGMORecord extends WorkingStorageRecord {

	public Cha strucId;
	public Bin4Int version;
	public Bin4Int options;
	public Bin4Int waitInterval;
	public Bin4Int signal1;
	public Bin4Int signal2;
	public Cha resolvedQName;
	public Bin4Int matchOptions;
	public Cha groupStatus;
	public Cha segmentStatus;
	public Cha segmentation;
	public Cha reserved1;

	public MQGMORecord(App app) {
		// Twelve items over 80 bytes: six 4-byte integers at offsets 0 to 20, the 48-byte queue
		// name at 24, matchOptions at 72 and four 1-byte items at 76 to 79. Each offset must equal
		// the previous offset plus its length.
		super("MQGMO", app, 12, 80);
		strucId = new Cha("strucId", app, this, 1, 1, 4, 0, 0, 4);
		version = new Bin4Int("version", app, this, 1, 1, 4, 0, 4);
		options = new Bin4Int("options", app, this, 1, 1, 4, 0, 8);
		waitInterval = new Bin4Int("waitInterval", app, this, 1, 1, 4, 0, 12);
		signal1 = new Bin4Int("signal1", app, this, 1, 1, 4, 0, 16);
		signal2 = new Bin4Int("signal2", app, this, 1, 1, 4, 0, 20);
		resolvedQName = new Cha("resolvedQName", app, this, 1, 1, 48, 0, 24, 48);
		matchOptions = new Bin4Int("matchOptions", app, this, 1, 1, 4, 0, 72);
		groupStatus = new Cha("groupStatus", app, this, 1, 1, 1, 0, 76, 1);
		segmentStatus = new Cha("segmentStatus", app, this, 1, 1, 1, 0, 77, 1);
		segmentation = new Cha("segmentation", app, this, 1, 1, 1, 0, 78, 1);
		reserved1 = new Cha("reserved1", app, this, 1, 1, 1, 0, 79, 1);
		// Only strucId, version and matchOptions are set here. The other items keep the record's
		// initial content.
		try {
			strucId.assign(0, "GMO ");
			version.assign(0, 2L);
			// match on message id and correlation id
			matchOptions.assign(0, 3L);
		} catch (JavartException e) {
			// single items of the right size: cannot fail
		}
	}
}
