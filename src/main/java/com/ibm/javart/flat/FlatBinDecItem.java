package com.ibm.javart.flat;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.OverlayBinDecItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.TemporaryValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;

import java.math.BigDecimal;

/**
 * Binary decimal item whose value lives in a flat byte buffer.
 */
public class FlatBinDecItem extends OverlayBinDecItem implements TemporaryValue {
	private static final long serialVersionUID = 70L;
	private byte[] buffer;
	private boolean sqlNullable;
	FlatBinDecItem nextTemp;

	FlatBinDecItem() {
		super("", null, -2, 4, 1, false, false, 0, 0, "b4:1;");
	}
	
	private FlatBinDecItem(byte[] buffer, int offset, String name, String signature, int length, int decimals, boolean isLeaf, OverlayContainer container, boolean sqlNullable){
		super(name, container, sqlNullable ? -1 : -2, length, decimals, isLeaf, false, offset, offset, signature);
		this.buffer = buffer;
		this.sqlNullable = sqlNullable;
	}
	
	/**
	 * Return a FlatBinDecItem
	 * @param name			item name
	 * @param container   May be null if the item has no parent (e.g., a temporary value)
	 * @param length		number of digits in the field
	 * @param decimals number of decimal places
	 * @param isLeaf true if the item is a leaf
	 * @param offset 		offset into byte array
	 * @param signature 	type signature
	 * @param buffer 		the main storage area
	 * @param sqlNullable   if the item can be sql nullable
	 * @param pgm the running program
	 * @param tempItem true to reuse a temporary item from the factory
	 * @return the FlatBinDecItem
	 */
	public static FlatBinDecItem get(String name, OverlayContainer container, int length, int decimals, boolean isLeaf, int offset, String signature, byte[] buffer, boolean sqlNullable, Program pgm, boolean tempItem){
		// A recycled item keeps its previous fields, so each one is reassigned here, and
		// lengthInBytes is derived again from the new length.
		if(tempItem){
			FlatBinDecItem temp = pgm._runUnit().getFlatItemFactory().nextBinDec();
			temp.buffer = buffer;
			temp.sqlNullable = sqlNullable;
			temp.offset = offset;
			temp.maxBufferOffset = offset;
			temp.name = name;
			temp.signature = signature;
			temp.isLeaf = isLeaf;
			temp.length = length;
			temp.decimals = decimals;
			temp.setContainer(container);
			// Worked sizes: 4 digits take 2 bytes, 7 digits take 4 bytes, and 18 digits take 8
			// bytes. These are the only widths that setEmpty clears.
			if(length < 5){    // 4 digits fit in 2 byte binary
				temp.lengthInBytes = 2;
			} else if(length < 10){ // 9 digits fit in 4 bytes
				temp.lengthInBytes = 4;
			}
			else { // anything longer uses 8 bytes
				temp.lengthInBytes = 8;
			} 
			return temp;		
		}
		else {
			return new FlatBinDecItem(buffer, offset, name, signature, length, decimals, isLeaf, container, sqlNullable);
		}
	}
	
	public FlatBinDecItem copy(){
		// The copy shares the same buffer, so writes through either item are seen by both.
		return new FlatBinDecItem(buffer, offset, name, signature, length, decimals, isLeaf, getContainer(), sqlNullable);
	}
	
	@Override
	public BigDecimal getMaxValue() {
		// The limits depend on the digit count and the decimal places, not on the byte width.
		return Assign.getBinDecMax(length, decimals);
	}

	@Override
	public BigDecimal getMinValue() {
		return Assign.getBinDecMin(length, decimals);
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
     * @param lengthInBytes the binary size of the stored value
	 */
	public static void setEmpty(byte[] buffer, int offset, int lengthInBytes) {
		// Any width other than 2, 4 or 8 leaves the buffer unchanged.
		switch(lengthInBytes){
		case 2:
			buffer[offset++] = 0;
			buffer[offset++] = 0;
			break;
		case 4:
			buffer[offset++] = 0;
			buffer[offset++] = 0;
			buffer[offset++] = 0;
			buffer[offset++] = 0;
			break;
		case 8:
			buffer[offset++] = 0;
			buffer[offset++] = 0;
			buffer[offset++] = 0;
			buffer[offset++] = 0;
			buffer[offset++] = 0;
			buffer[offset++] = 0;
			buffer[offset++] = 0;
			buffer[offset++] = 0;
			break;
		default:
			break;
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
