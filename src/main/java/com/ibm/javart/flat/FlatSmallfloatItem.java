/*
 * Stores a 4-byte float as big-endian IEEE 754 bits in a shared byte array at a fixed offset. A
 * two-byte null indicator sits four bytes earlier when the item is SQL-nullable. get either
 * allocates a new item or repoints a factory instance, and the static setEmpty and compare act on
 * raw buffers.
 */
package com.ibm.javart.flat;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlaySmallfloatItem;
import com.ibm.javart.TemporaryValue;
import com.ibm.javart.resources.Program;

public class FlatSmallfloatItem extends OverlaySmallfloatItem implements TemporaryValue {
	private static final long serialVersionUID = 70L;

	private byte[] buffer;
	
	private boolean sqlNullable;
	
	FlatSmallfloatItem nextTemp;
	
	FlatSmallfloatItem() {
		super("", null, -2, false, false, 0, 0, "f;");
	}
	
	private FlatSmallfloatItem(byte[] buffer, int offset, String name, boolean isLeaf,
			OverlayContainer container, boolean sqlNullable) {
		super(name, container, (sqlNullable) ? -1 : -2, isLeaf, false, offset, offset, "f;");
		this.buffer = buffer;
		this.sqlNullable = sqlNullable;
	}
	
	public static FlatSmallfloatItem get(String name, OverlayContainer container, boolean isLeaf, int offset,
			byte[] buffer, boolean sqlNullable, Program program, boolean reuse) {
		if (reuse) {
			// The reuse path repoints a factory instance at the new buffer, offset, name, leaf
			// flag and container instead of allocating one.
			FlatSmallfloatItem temp = program._runUnit().getFlatItemFactory().nextSmallfloat();
			temp.buffer = buffer;
			temp.sqlNullable = sqlNullable;
			temp.offset = offset;
			temp.maxBufferOffset = offset;
			temp.name = name;
			temp.isLeaf = isLeaf;
			temp.setContainer(container);
			return temp;
		} else {
			return new FlatSmallfloatItem(buffer, offset, name, isLeaf, container, sqlNullable);
		}
	}

	public FlatSmallfloatItem copy() {
		return new FlatSmallfloatItem(buffer, offset, name, isLeaf, getContainer(), sqlNullable);
	}
	
	@Override
	public void stopCaching(ByteStorage item) {
		//do nothing
	}

	@Override
	public float getValue() {
		// The four bytes are assembled high byte first, so 3F 80 00 00 reads as 1.0f.
		int bytes = ((buffer[offset] & 0xFF) << 24) | ((buffer[offset + 1] & 0xFF) << 16) |
				((buffer[offset + 2] & 0xFF) << 8) | (buffer[offset + 3] & 0xFF);
		return Float.intBitsToFloat(bytes);
	}

	@Override
	public void setValue(float value) {
		// floatToRawIntBits keeps a NaN's exact bit pattern, so a NaN written here reads back bit
		// for bit.
		int valueInt = Float.floatToRawIntBits(value);
		buffer[offset] = (byte) (valueInt >>> 24);
		buffer[offset + 1] = (byte) (valueInt >>> 16);
		buffer[offset + 2] = (byte) (valueInt >>> 8);
		buffer[offset + 3] = (byte) valueInt;
	}
	
	/**
	 * All-zero bytes decode as +0.0f.
	 */
	public static void setEmpty(byte[] buffer, int offset) {
		buffer[offset] = 0;
		buffer[offset + 1] = 0;
		buffer[offset + 2] = 0;
		buffer[offset + 3] = 0;
	}
	
	public static int compare(byte[] op1Buffer, int op1Offset, byte[] op2Buffer, int op2Offset) {
		int bytes = ((op1Buffer[op1Offset] & 0xFF) << 24) | ((op1Buffer[op1Offset + 1] & 0xFF) << 16) |
				((op1Buffer[op1Offset + 2] & 0xFF) << 8) | (op1Buffer[op1Offset + 3] & 0xFF);
		float op1Value = Float.intBitsToFloat(bytes);
		bytes = ((op2Buffer[op2Offset] & 0xFF) << 24) | ((op2Buffer[op2Offset + 1] & 0xFF) << 16) |
				((op2Buffer[op2Offset + 2] & 0xFF) << 8) | (op2Buffer[op2Offset + 3] & 0xFF);
		float op2Value = Float.intBitsToFloat(bytes);
		// Under Java float comparison, a NaN operand makes both tests false and yields 0, and
		// -0.0f compares equal to +0.0f.
		if(op1Value > op2Value) {
			return 1;
		}
		if(op1Value < op2Value) {
			return -1;
		}
		return 0;
	}
	
	@Override
	public int getNullStatus() {
		if(sqlNullable) {
			// The indicator bytes at offset-4 and offset-3 are read high byte first and
			// sign-extended by the short cast.
			return ((short) (((buffer[offset - 4] & 0xFF) << 8) | (buffer[offset - 3] & 0xFF)));
		} else {
			return -2;
		}
	}

	@Override
	public void setNullStatus(int newStatus) {
		if(sqlNullable) {
			buffer[offset - 4] = (byte) (newStatus >> 8);
			buffer[offset - 3] = (byte) newStatus;
		}
	}

	@Override
	protected boolean maxSerialize() {
		return false;
	}
	
}
