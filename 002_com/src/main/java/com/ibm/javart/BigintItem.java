package com.ibm.javart;

import com.ibm.javart.resources.Program;

/**
 * A mutable big unscaled numeric field backed by a long.
 */
public class BigintItem extends BigintValue {
	private static final long serialVersionUID = 70L;
	
	private long value;
	
	public BigintItem(String name, int nullStatus, String signature) {
		super(name, nullStatus, signature);
	}
	
	public long getValue() {
		return value;
	}
	
	/**
	 * Set the value of this item.  Not checked for overflow here.
	 * @param value value to be set
	 */
	public void setValue(long value) {
		this.value = value;
	}
	
	public void storeInBuffer(ByteStorage buf) {
		// Always 8 bytes, matching the 8 bytes that loadFromBuffer requires.
		buf.storeLong(value);
	}

	public void loadFromBuffer(ByteStorage buf, Program prog) {
		buf.ensureAvailable(8);
		value = buf.loadLong();
		// A null status of -1 becomes 0 after a load; other statuses are kept.
		if (getNullStatus() == -1) {
			setNullStatus(0);
		}
	}
}
