/*
 * Holds a boolean that is stored as one byte, 1 for true and 0 for false. Loading treats any
 * nonzero byte as true and changes a null status of -1 to 0.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Program;

/**
 * A modifiable boolean.
 */
public class BooleanItem extends BooleanValue {
	private static final long serialVersionUID = 70L;
	
	private boolean value = false;
	
	public BooleanItem(String name, int nullStatus, String signature) {
		super(name, nullStatus, signature);
	}
	
	public boolean getValue() {
		return value;
	}
	
	public void setValue(boolean value) {
		this.value = value;
	}
	
	public void storeInBuffer(ByteStorage buf) {
		buf.storeByte(value ? 1 : 0);
	}

	public void loadFromBuffer(ByteStorage buf, Program prog) {
		buf.ensureAvailable(1);
		value = buf.loadByte() != 0;
		if (getNullStatus() == -1) {
			setNullStatus(0);
		}
	}
}
