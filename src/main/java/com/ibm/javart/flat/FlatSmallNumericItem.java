/*
 * Reads and writes a small numeric value whose byte layout depends on the type code (6, 7, 9 or
 * any other) stored in a shared byte array at a fixed offset. A two-byte null indicator sits four
 * bytes earlier when the item is SQL-nullable. Encoding and decoding are delegated to NumericUtil,
 * and empty values are delegated to FlatNumericItem.
 */
package com.ibm.javart.flat;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlaySmallNumericItem;
import com.ibm.javart.TemporaryValue;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumericUtil;

public class FlatSmallNumericItem extends OverlaySmallNumericItem implements TemporaryValue {
	private static final long serialVersionUID = 70L;

	private byte[] buffer;
	
	private boolean sqlNullable;
	
	FlatSmallNumericItem nextTemp;
	
	FlatSmallNumericItem() {
		// These defaults are a one-digit item with type 6 and signature N1;, no container, offset
		// 0 and null status -2.
		super("", null, -2, 1, (byte) 6, false, false, 0, 0, "N1;", false);
	}
	
	private FlatSmallNumericItem(byte[] buffer, int offset, String name, String signature, int length, byte type,
			boolean isLeaf, OverlayContainer container, boolean sqlNullable) {
		super(name, container, (sqlNullable) ? -1 : -2, length, type, isLeaf, false, offset, offset, signature, false);
		this.buffer = buffer;
		this.sqlNullable = sqlNullable;
	}
	
	public static FlatSmallNumericItem get(String name, OverlayContainer container, int length, byte type,
			boolean isLeaf, int offset, String signature, byte[] buffer, boolean sqlNullable, Program program,
			boolean reuse) {
		if (reuse) {
			FlatSmallNumericItem temp = program._runUnit().getFlatItemFactory().nextSmallNumeric();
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
			// lengthInBytes is recomputed from length and type because the reused instance may
			// still carry another item's size. setValue(byte[]...) copies exactly that many bytes.
			temp.lengthInBytes = NumericUtil.getLengthInBytes(length, type);
			return temp;
		} else {
			return new FlatSmallNumericItem(buffer, offset, name, signature, length, type, isLeaf, container, sqlNullable);
		}
	}

	public FlatSmallNumericItem copy() {
		return new FlatSmallNumericItem(buffer, offset, name, signature, length, type, isLeaf, getContainer(), sqlNullable);
	}
	
	@Override
	public void stopCaching(ByteStorage item) {
		//do nothing
	}

	/**
	 * Types 6, 7 and 9 each have their own empty form in FlatNumericItem. Every other type code is
	 * filled as decimal.
	 */
	public static void setEmpty(byte[] buffer, int offset, int sizeInBytes, byte type) {
		switch(type) {
			case 6:
				FlatNumericItem.setNumEmpty(buffer, offset, sizeInBytes);
				break;
			case 7:
				FlatNumericItem.setNumcEmpty(buffer, offset, sizeInBytes);
				break;
			case 9:
				FlatNumericItem.setPacfEmpty(buffer, offset, sizeInBytes);
				break;
			default:
				FlatNumericItem.setDecimalEmpty(buffer, offset, sizeInBytes);
		}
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
			buffer[offset - 4] = (byte) (newStatus >> 8);
			buffer[offset - 3] = (byte) newStatus;
		}
	}

	@Override
	protected boolean maxSerialize() {
		return false;
	}
	
	@Override
	public int getValue(Program callerProgram) throws JavartException {
		// Types 6 and 7 are read through numToInt with the platform's ASCII flag. Type 9 and every
		// other code are read through decimalToInt.
		switch(type) {
			case 6:
			case 7:
				return NumericUtil.numToInt(buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK,
					NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK,
					Platform.IS_ASCII, this, callerProgram); 
			default:
				return NumericUtil.decimalToInt(buffer, offset, length, this, callerProgram); 
		}
	}

	
	@Override
	public void setValue(int value) {
		// Writing splits more finely than reading. Types 6 and 7 pass different positive masks,
		// and type 9 passes 15 as toDecimal's last argument where the other codes pass 12.
		switch(type) {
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
		}
	}

	@Override
	public void setValue(byte[] srcBuf, int srcOffset, Program currentProgram) {
		// Copies lengthInBytes raw bytes with no format check. Afterwards a nullable item whose
		// indicator is -1 is set to 0, while a non-nullable item reports -2 and is left unchanged.
		System.arraycopy(srcBuf, srcOffset, buffer, offset, lengthInBytes);
		if(getNullStatus() == -1) {
			setNullStatus(0);
		}
	}
	
}
