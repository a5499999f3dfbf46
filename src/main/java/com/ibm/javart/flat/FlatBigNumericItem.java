package com.ibm.javart.flat;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayBigNumericItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.TemporaryValue;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumericUtil;

import java.math.BigInteger;

/**
 * Numeric item of up to 19 digits whose value lives in a flat byte buffer.
 */
public class FlatBigNumericItem extends OverlayBigNumericItem implements TemporaryValue {	
private static final long serialVersionUID = 70L;
	private byte[] buffer;
	private boolean sqlNullable;
	FlatBigNumericItem nextTemp;

	FlatBigNumericItem() {
		super("", null, -2, 19, (byte) 6, false, false, 0, 0, "N19;", false);
	}
	
	private FlatBigNumericItem(byte[] buffer, int offset, String name, String signature, int length, byte type, boolean isLeaf, OverlayContainer container, boolean sqlNullable){
		super(name, container, sqlNullable ? -1 : -2, length, type, isLeaf, false, offset, offset, signature, false);
		this.buffer = buffer;
		this.sqlNullable = sqlNullable;
	}
	
	/**
	 * Return a FlatBigNumericItem
	 * @param name			item name
	 * @param container   May be null if the item has no parent (e.g., a temporary value)
	 * @param length		number of digits in the field
	 * @param type the field type
	 * @param isLeaf true if the item is a leaf
	 * @param offset 		offset into byte array
	 * @param signature 	type signature
	 * @param buffer 		the main storage area
	 * @param sqlNullable   if the item can be sql nullable
	 * @param pgm the running program
	 * @param tempItem true to reuse a temporary item from the factory
	 * @return the FlatBigNumericItem
	 */
	public static FlatBigNumericItem get(String name, OverlayContainer container, int length, byte type, boolean isLeaf, int offset, String signature, byte[] buffer, boolean sqlNullable, Program pgm, boolean tempItem){
		// A recycled item keeps whatever its previous use left behind. Every descriptive field
		// below, lengthInBytes included, is reassigned so nothing stale carries over.
		if(tempItem){
			FlatBigNumericItem temp = pgm._runUnit().getFlatItemFactory().nextBigNumeric();
			temp.buffer = buffer;
			temp.sqlNullable = sqlNullable;
			temp.offset = offset;
			temp.maxBufferOffset = offset;
			temp.name = name;
			temp.signature = signature;
			temp.isLeaf = isLeaf;
			temp.length = length;
			temp.type = type;
			temp.setContainer(container);
			// This is recomputed because length and type may differ from the previous use. The
			// byte copy in setValue(byte[], int, Program) depends on it.
			temp.lengthInBytes = NumericUtil.getLengthInBytes(length, type);
			return temp;	
		}		
		else {
			return new FlatBigNumericItem(buffer, offset, name, signature, length, type, isLeaf, container, sqlNullable);
		} 
	}
	
	/**
	 * The copy shares the same buffer, so writes through either item are seen by both.
	 */
	public FlatBigNumericItem copy(){
		return new FlatBigNumericItem(buffer, offset, name, signature, length, type, isLeaf, getContainer(), sqlNullable);
	}
	
	@Override
	public BigInteger getValue(Program pgm) throws JavartException {
		switch(type){
			case 6:
			case 7:
				// might be a num or numc
				return NumericUtil.numToBigInteger(buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK, 
						NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, Platform.IS_ASCII, this, pgm);
			default:
				return NumericUtil.decimalToBigInteger(buffer, offset, length, this, pgm);
		}
	}

	@Override
	public void setValue(BigInteger value) {
		// Types 6 and 7 differ only in the positive mask. Every other type goes through the
		// decimal encoding, and type 9 passes a different final byte argument.
		switch(type){
			case 6:
		    	NumericUtil.toNum(value, buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK, 
		    		NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
		    	break;
			case 7:
		    	NumericUtil.toNum(value, buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, 
		    		NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
				break;
			case 9:
		    	NumericUtil.toDecimal(value, buffer, offset, length, lengthInBytes, (byte) 15);
				break;
		    default:
		    	NumericUtil.toDecimal(value, buffer, offset, length, lengthInBytes, (byte) 12);
				break;
		}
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
	 * @param lengthInBytes number of bytes in value
	 * @param fieldType the field type
	 */
	public static void setEmpty(byte[] buffer, int offset, int lengthInBytes, byte fieldType) {
		switch(fieldType){
			case 6:
				FlatNumericItem.setNumEmpty(buffer, offset, lengthInBytes);
				break;
			case 7:
				FlatNumericItem.setNumcEmpty(buffer, offset, lengthInBytes);
				break;
			case 9:
				FlatNumericItem.setPacfEmpty(buffer, offset, lengthInBytes);
				break;
			default:
				FlatNumericItem.setDecimalEmpty(buffer, offset, lengthInBytes);
		}
	}
	
	@Override
	public int getNullStatus(){		
		// A nullable item needs an offset of at least 4. The two indicator bytes are big-endian
		// and read as a signed short, so 0xFF 0xFF reads back as -1.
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
	
	@Override
	public void setValue(byte[] srcBuf,  int srcOffset, Program pgm) {
		System.arraycopy(srcBuf, srcOffset, buffer, offset, lengthInBytes);
		// A status of -1 is replaced with 0 once the value bytes have been copied in. Any other
		// status is left as it is.
		if (getNullStatus() == -1){
			setNullStatus(0);
		}
	}

}
