package com.ibm.javart.flat;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.OverlayCharItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.TemporaryValue;
import com.ibm.javart.resources.Program;

import java.io.UnsupportedEncodingException;

/**
 * Character item whose value lives in a flat byte buffer.
 */
public class FlatCharItem extends OverlayCharItem implements TemporaryValue {
	private static final long serialVersionUID = 70L;
	private byte[] buffer;
	private boolean sqlNullable;
	FlatCharItem nextTemp;
	
	FlatCharItem() {
		super("", null, -2, 1, true, false, false, 0, 0, "C1;", false);
	}

	private FlatCharItem(byte[] buffer, int offset, int length, String name, String signature, boolean isLeaf, OverlayContainer container, boolean sqlNullable) {
		super(name, container, sqlNullable ? -1 : -2, length, true, isLeaf, false, offset, offset, signature, false);
		this.sqlNullable = sqlNullable;
		this.buffer = buffer;
	}
	
	/**
	 * Return a FlatCharItem
	 * @param name			item name
	 * @param container   May be null if the item has no parent (e.g., a temporary value)
	 * @param length		number of bytes in the field
	 * @param isLeaf true if the item is a leaf
	 * @param offset 		offset into byte array
	 * @param signature 	type signature
	 * @param buffer 		the main storage area
	 * @param sqlNullable   if the item can be sql nullable
	 * @param pgm the running program
	 * @param tempItem true to reuse a temporary item from the factory
	 * @return the FlatCharItem
	 */
	public static FlatCharItem get(String name, OverlayContainer container, int length, boolean isLeaf, int offset, String signature, byte[] buffer, boolean sqlNullable, Program pgm, boolean tempItem){
		// A recycled item keeps its previous fields, so the buffer, offset, length and signature
		// are all reassigned.
		if(tempItem){
			FlatCharItem temp = pgm._runUnit().getFlatItemFactory().nextChar();
			temp.buffer = buffer;
			temp.sqlNullable = sqlNullable;
			temp.offset = offset;
			temp.maxBufferOffset = offset;
			temp.length = length;
			temp.name = name;
			temp.signature = signature;
			temp.isLeaf = isLeaf;
			temp.setContainer(container);
			return temp;
		}
		else {
			return new FlatCharItem(buffer, offset, length, name, signature, isLeaf, container, sqlNullable);
		}
	}
	
	public FlatCharItem copy() {
		// The copy shares the same buffer, so writes through either item are seen by both.
		return new FlatCharItem(buffer, offset, length, name, signature, isLeaf, getContainer(), sqlNullable);
	}	
	
	@Override
	public byte[] getValue() {
		// This returns a new array, so callers may change it without touching the buffer.
		byte[] value = new byte[length];
		System.arraycopy(buffer, offset, value, 0, length);
		return value;
	}
	
	@Override
	public String getValueAsString() {
		try {
			// If the codepage is not supported, an empty string is returned instead of an
			// exception.
			return new String(buffer, offset, length, DebugSupport.codepage);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
	
	
	
	@Override
	public void setValue(byte[] newValue) {
		int byteLength = newValue.length;
		// Input longer than the field is cut at length bytes. Shorter input is padded with blanks
		// up to length.
		if(length <= byteLength){
			System.arraycopy(newValue, 0, buffer, offset, length);
		}
		else {
			System.arraycopy(newValue, 0, buffer, offset, byteLength);
			setEmpty(buffer, offset+newValue.length, length-byteLength);
		}
	}
	
	@Override
	public void setValue(String newValue) {
		byte[] bytes = (byte[])null;
		try {
			// The string is encoded with the same codepage as getValueAsString. The resulting byte
			// count, not the character count, decides whether the value is truncated or padded.
			bytes = newValue.getBytes(DebugSupport.codepage);
		} catch (UnsupportedEncodingException e) {}
		int byteLength = bytes.length;
		if(length <= byteLength){
			System.arraycopy(bytes, 0, buffer, offset, length);
		}
		else {
			System.arraycopy(bytes, 0, buffer, offset, byteLength);
			if(length > byteLength){
				setEmpty(buffer, offset+byteLength, length-byteLength);
			}
		}
	}	
	
	@Override
	public boolean canStoreStringFast() {
		return false;
	}

	/**
	 * A space holder. While the original buffer retrieved from the stream is not cached.
	 */
	@Override
	public void stopCaching(ByteStorage buffer){
		
	}
	
	/**
	 * Set blank characters. Assume inBlanks at least contains 100 ' ' characters.
	 */
	public static void setEmpty(byte[] buffer, int offset, int length) {
		// The blank constant must hold at least 100 bytes, because the fill copies in chunks of
		// 100. For example, a length of 250 copies 100, then 100, then 50. A length of zero or
		// less writes nothing.
		byte[] inBlanks = Constants.HUNDRED_BLANK_BYTES;
		while(length >= 100){
			System.arraycopy(inBlanks, 0, buffer, offset, 100);
			offset += 100;
			length -= 100;
		}
		if(length > 0){
			System.arraycopy(inBlanks, 0, buffer, offset, length);
		}
	}
	
	public static void setValue(byte[] source, int sourceOffset, int sourceBytes, byte[] target, int targetOffset, int targetBytes){
		// At most targetBytes bytes are copied, and any remainder of the target is blank-filled.
		// For example, 3 source bytes copied into a 5-byte target leave 2 trailing blanks.
		if(targetBytes <= sourceBytes){
			System.arraycopy(source, sourceOffset, target, targetOffset, targetBytes);
		}
		else {
			System.arraycopy(source, sourceOffset, target, targetOffset, sourceBytes);
			setEmpty(target, targetOffset+sourceBytes, targetBytes-sourceBytes);
		}
	}
	
	public static String toString(byte[] buffer, int offset, int length){
		try {
			return new String(buffer, offset, length, DebugSupport.codepage);
		} catch (UnsupportedEncodingException e) {
			return "";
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
