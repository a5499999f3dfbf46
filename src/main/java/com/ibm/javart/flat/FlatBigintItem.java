package com.ibm.javart.flat;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.OverlayBigintItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.TemporaryValue;
import com.ibm.javart.resources.Program;

/**
 * BIGINT item whose value lives in a flat byte buffer.
 */
public class FlatBigintItem extends OverlayBigintItem implements TemporaryValue {	
	private static final long serialVersionUID = 70L;
	private byte[] buffer;
	private boolean sqlNullable;
	FlatBigintItem nextTemp;
	

	FlatBigintItem() {
		super("", null, -2, false, false, 0, 0, "B;");
	}

	private FlatBigintItem(byte[] buffer, int offset, String name, boolean isLeaf, OverlayContainer container, boolean sqlNullable) {
		super(name, container, sqlNullable ? -1 : -2, isLeaf, false, offset, offset, "B;");
		this.buffer = buffer;
		this.sqlNullable = sqlNullable;
	}
	
	/**
	 * Return a FlatBigintItem
	 * @param name			item name
	 * @param container   May be null if the item has no parent (e.g., a temporary value)
	 * @param isLeaf true if the item is a leaf
	 * @param offset 		offset into byte array
	 * @param buffer 		the main storage area
	 * @param sqlNullable   if the item can be sql nullable
	 * @param pgm the running program
	 * @param tempItem true to reuse a temporary item from the factory
	 * @return the FlatBigintItem
	 */
	public static FlatBigintItem get(String name, OverlayContainer container, boolean isLeaf, int offset, byte[] buffer, boolean sqlNullable, Program pgm, boolean tempItem){
		// A recycled item is re-pointed at the new buffer and offset. The signature is always
		// "B;", so it is not reassigned.
		if(tempItem){
			FlatBigintItem temp = pgm._runUnit().getFlatItemFactory().nextBigint();
			temp.buffer = buffer;
			temp.sqlNullable = sqlNullable;
			temp.offset = offset;
			temp.maxBufferOffset = offset;
			temp.name = name;
			temp.isLeaf = isLeaf;
			temp.setContainer(container);
			return temp;		
		}
		else {
			return new FlatBigintItem(buffer, offset, name, isLeaf, container, sqlNullable);
		}
	}
	
	public FlatBigintItem copy() {
		// The copy shares the same buffer, so writes through either item are seen by both.
		return new FlatBigintItem(buffer, offset, name, isLeaf, getContainer(), sqlNullable);
	}
	
	@Override
	public long getValue() {
		// The eight bytes are read most significant first as a signed two's complement long. For
		// example, 0x80 followed by seven zero bytes gives Long.MIN_VALUE, and eight 0xFF bytes
		// give -1.
		return ((long)(buffer[offset] & 0xFF) << 56) |
				((long)(buffer[offset + 1] & 0xFF) << 48) |
				((long)(buffer[offset + 2] & 0xFF) << 40) |
				((long)(buffer[offset + 3] & 0xFF) << 32) |
				((long)(buffer[offset + 4] & 0xFF) << 24) |
				((long)(buffer[offset + 5] & 0xFF) << 16) |
				((long)(buffer[offset + 6] & 0xFF) << 8) |
				(buffer[offset + 7] & 0xFF);
	}
	
	@Override
	public void setValue(long value) {
		// Each cast keeps only the low eight bits of the shifted value, so the sign is carried by
		// the first byte alone.
		buffer[offset] = (byte) (value >>> 56);
		buffer[offset + 1] = (byte) (value >>> 48);
		buffer[offset + 2] = (byte) (value >>> 40);
		buffer[offset + 3] = (byte) (value >>> 32);
		buffer[offset + 4] = (byte) (value >>> 24);
		buffer[offset + 5] = (byte) (value >>> 16);
		buffer[offset + 6] = (byte) (value >>> 8);
		buffer[offset + 7] = (byte) (value);
	}
	
	/**
	 * A space holder. While the original buffer retrieved from the stream is not cached.
	 */
	@Override
	public void stopCaching(ByteStorage buffer){
		
	}
	
	/**
	 * Set an item to the Empty value
	 *
	 * @param buffer byte[]
	 * @param offset where to start
	 */
	public static void setEmpty(byte[] buffer, int offset) {
		// Empty is the value 0.
		buffer[offset] = 0;
		buffer[offset + 1] = 0;
		buffer[offset + 2] = 0;
		buffer[offset + 3] = 0;
		buffer[offset + 4] = 0;
		buffer[offset + 5] = 0;
		buffer[offset + 6] = 0;
		buffer[offset + 7] = 0;
	}

	/**
	 * Compare two BIGINT values in the buffers
	 * 
	 * @return 1 if first number larger, -1 if second larger, 0 if equal
	 */
	public static int compare(byte[] op1Buffer, int op1Offset, byte[] op2Buffer, int op2Offset) {
		// Both operands are decoded as signed longs. A value whose first byte is 0x80 or above is
		// therefore negative and compares lower.
		long op1 = ((long)(op1Buffer[op1Offset] & 0xFF) << 56) |
				((long)(op1Buffer[op1Offset + 1] & 0xFF) << 48) |
				((long)(op1Buffer[op1Offset + 2] & 0xFF) << 40) |
				((long)(op1Buffer[op1Offset + 3] & 0xFF) << 32) |
				((long)(op1Buffer[op1Offset + 4] & 0xFF) << 24) |
				((long)(op1Buffer[op1Offset + 5] & 0xFF) << 16) |
				((long)(op1Buffer[op1Offset + 6] & 0xFF) << 8) |
				(op1Buffer[op1Offset + 7] & 0xFF);
		long op2 = ((long)(op2Buffer[op2Offset] & 0xFF) << 56) |
				((long)(op2Buffer[op2Offset + 1] & 0xFF) << 48) |
				((long)(op2Buffer[op2Offset + 2] & 0xFF) << 40) |
				((long)(op2Buffer[op2Offset + 3] & 0xFF) << 32) |
				((long)(op2Buffer[op2Offset + 4] & 0xFF) << 24) |
				((long)(op2Buffer[op2Offset + 5] & 0xFF) << 16) |
				((long)(op2Buffer[op2Offset + 6] & 0xFF) << 8) |
				(op2Buffer[op2Offset + 7] & 0xFF);			
		if(op1 > op2) {
			return 1;
		} else if(op1 < op2) {
			return -1;
		} else {
			return 0;
		}
	}
	
	@Override
	public int getNullStatus(){		
		// A nullable item needs an offset of at least 4. The two indicator bytes are big-endian
		// and read as a signed short.
		if(sqlNullable){
			// the null indicator is kept in the two bytes four bytes before the value
			return (short)((((buffer[offset - 4] & 0xff) << 8) | (buffer[offset - 3] & 0xff)));
		}
		else {
			return -2;
		}
	}
	
	@Override
	public void setNullStatus(int newStatus){
		if(sqlNullable) {
			// Only the low 16 bits of newStatus are kept. A non-nullable item ignores the call.
			buffer[offset - 4] = (byte)(newStatus >> 8);
			buffer[offset - 3] = (byte)newStatus;
		}
	}

	@Override
	protected boolean maxSerialize() {
		return false;
	}
}
