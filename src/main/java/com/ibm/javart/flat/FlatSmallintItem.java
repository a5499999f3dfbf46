/*
 * Stores a signed 16-bit integer as two big-endian bytes in a shared byte array at a fixed offset.
 * A two-byte null indicator sits four bytes earlier when the item is SQL-nullable. Items come from
 * get, either newly built or repointed from the factory.
 */
package com.ibm.javart.flat;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlaySmallintItem;
import com.ibm.javart.TemporaryValue;
import com.ibm.javart.resources.Program;

public class FlatSmallintItem extends OverlaySmallintItem implements TemporaryValue {
	private static final long serialVersionUID = 70L;

	private byte[] buffer;
	
	private boolean sqlNullable;

	FlatSmallintItem nextTemp;
	
	FlatSmallintItem() {
		super("", null, -2, false, false, 0, 0, "i;");
	}
	
	private FlatSmallintItem(byte[] buffer, int offset, String name, boolean isLeaf,
			OverlayContainer container, boolean sqlNullable) {
		super(name, container, (sqlNullable) ? -1 : -2, isLeaf, false, offset, offset, "i;");
		this.buffer = buffer;
		this.sqlNullable = sqlNullable;
	}
	
	public static FlatSmallintItem get(String name, OverlayContainer container, boolean isLeaf, int offset,
			byte[] buffer, boolean sqlNullable, Program program, boolean reuse) {
		if (reuse) {
			FlatSmallintItem temp = program._runUnit().getFlatItemFactory().nextSmallint();
			temp.buffer = buffer;
			temp.sqlNullable = sqlNullable;
			temp.offset = offset;
			temp.maxBufferOffset = offset;
			temp.name = name;
			temp.isLeaf = isLeaf;
			temp.setContainer(container);
			return temp;
		} else {
			return new FlatSmallintItem(buffer, offset, name, isLeaf, container, sqlNullable);
		}
	}

	public FlatSmallintItem copy() {
		return new FlatSmallintItem(buffer, offset, name, isLeaf, getContainer(), sqlNullable);
	}
	
	@Override
	public void stopCaching(ByteStorage item) {
		//do nothing
	}

	@Override
	public short getValue() {
		// The short cast sign-extends the combined bits, so the bytes FF FE read as -2.
		return ((short) (((buffer[offset] & 0xFF) << 8) | (buffer[offset + 1] & 0xFF)));
	}

	@Override
	public void setValue(short value) {
		// The short is widened to int before >>> 8, and the byte cast keeps only the low eight
		// bits, so -2 is stored as FF FE.
		buffer[offset] = (byte) (value >>> 8);
		buffer[offset + 1] = (byte) value;
	}
	
	public static void setEmpty(byte[] buffer, int offset) {
		buffer[offset] = 0;
		buffer[offset + 1] = 0;
	}
	
	public static int compare(byte[] op1Buffer, int op1Offset, byte[] op2Buffer, int op2Offset) {
		short op1Value = ((short) (((op1Buffer[op1Offset] & 0xFF) << 8) | (op1Buffer[op1Offset + 1] & 0xFF)));
		// Both operands are decoded as signed values, so 0x8000 (-32768) sorts below 0x7FFF.
		short op2Value = ((short) (((op2Buffer[op2Offset] & 0xFF) << 8) | (op2Buffer[op2Offset + 1] & 0xFF)));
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
			return ((short) (((buffer[offset - 4] & 0xFF) << 8) | (buffer[offset - 3] & 0xFF)));
		} else {
			return -2;
		}
	}

	@Override
	public void setNullStatus(int newStatus) {
		if(sqlNullable) {
			// Only the low 16 bits of newStatus are kept, high byte first. A non-nullable item
			// ignores the call.
			buffer[offset - 4] = (byte) (newStatus >> 8);
			buffer[offset - 3] = (byte) newStatus;
		}
	}

	@Override
	protected boolean maxSerialize() {
		return false;
	}
	
}
