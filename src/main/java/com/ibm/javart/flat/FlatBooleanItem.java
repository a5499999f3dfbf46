package com.ibm.javart.flat;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.OverlayBooleanItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.TemporaryValue;
import com.ibm.javart.resources.Program;

/**
 * Boolean item whose value lives in a flat byte buffer.
 */
public class FlatBooleanItem extends OverlayBooleanItem implements TemporaryValue {	
	private static final long serialVersionUID = 70L;
	private byte[] buffer;
	private boolean sqlNullable;
	FlatBooleanItem nextTemp;

	FlatBooleanItem() {
		super("", null, -2, false, false, 0, 0, "0;");
	}

	private FlatBooleanItem(byte[] buffer, int offset, String name, boolean isLeaf, OverlayContainer container, boolean sqlNullable) {
		super(name, container, sqlNullable ? -1 : -2, isLeaf, false, offset, offset, "0;");
		this.buffer = buffer;
		this.sqlNullable = sqlNullable;
	}
	
	/**
	 * Return a FlatBooleanItem
	 * @param name			item name
	 * @param container   May be null if the item has no parent (e.g., a temporary value)
	 * @param isLeaf true if the item is a leaf
	 * @param offset 		offset into byte array
	 * @param buffer 		the main storage area
	 * @param sqlNullable   if the item can be sql nullable
	 * @param pgm the running program
	 * @param tempItem true to reuse a temporary item from the factory
	 * @return the FlatBooleanItem
	 */
	public static FlatBooleanItem get(String name, OverlayContainer container, boolean isLeaf, int offset, byte[] buffer, boolean sqlNullable, Program pgm, boolean tempItem){
		// A recycled item is re-pointed at the new buffer and offset. The signature is always
		// "0;", so it is not reassigned.
		if(tempItem){
			FlatBooleanItem temp = pgm._runUnit().getFlatItemFactory().nextBoolean();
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
			return new FlatBooleanItem(buffer, offset, name, isLeaf, container, sqlNullable);
		}
	}
	
	public FlatBooleanItem copy() {
		// The copy shares the same buffer, so writes through either item are seen by both.
		return new FlatBooleanItem(buffer, offset, name, isLeaf, getContainer(), sqlNullable);
	}
	
	@Override
	public boolean getValue() {
		// Any nonzero byte reads as true, although setValue only ever writes 1 or 0.
		if(buffer[offset] != 0) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void setValue(boolean value) {
		buffer[offset] = value ? (byte) 1 : 0;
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
		// An empty item reads back as false.
		buffer[offset] = 0;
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
