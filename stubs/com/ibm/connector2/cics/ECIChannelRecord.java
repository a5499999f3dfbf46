/*
 * Stand-in for the channel record of the maker's CICS resource adapter
 * (com.ibm.connector2.cics.ECIChannelRecord), a product no registry may serve:
 * a named record whose entries are the containers of the channel, by name.
 */
package com.ibm.connector2.cics;

import java.util.HashMap;

import javax.resource.ResourceException;
import javax.resource.cci.MappedRecord;

public class ECIChannelRecord extends HashMap implements MappedRecord {

	private static final long serialVersionUID = 1L;

	private String recordName;

	private String description;

	public ECIChannelRecord(String name) throws ResourceException {
		this.recordName = name;
	}

	public String getRecordName() {
		return recordName;
	}

	public void setRecordName(String name) {
		this.recordName = name;
	}

	public String getRecordShortDescription() {
		return description;
	}

	public void setRecordShortDescription(String description) {
		this.description = description;
	}

	public Object clone() {
		return super.clone();
	}
}
