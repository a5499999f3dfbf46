/*
 * Holds one integer value of an overlaid record either as a cached long or as encoded bytes at
 * offset in the container's shared buffer, and the cache flag chooses which. Values pass through
 * NumericUtil encoders chosen by type code. storeInBuffer and loadFromBuffer move the bytes to and
 * from a ByteStorage, converting when its ASCII flag differs from the platform's. Bytes that fail
 * to decode in cache mode are kept raw in shadow and written back unchanged. stopCaching writes a
 * leaf out at maxBufferOffset and switches it to buffer mode, and custom serialization carries the
 * transient value and the buffer-held null status.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Special purpose value subclass for overlaid numeric items. See the docs for
 * {@link OverlayValue} for details.
 */
public class OverlayNumericItem extends NumericValue implements OverlayValue {

	private static final long serialVersionUID = 70L;

	/**
	 * Cached value; it is transient, so writeObject and readObject carry it. A new cached item
	 * starts at 0 by default.
	 */
	private transient long value;
	private boolean isLeaf;
	/**
	 * True keeps the value in the value field or in shadow; false means it lives in
	 * container.buffer() at offset, and stopCaching sets it to false.
	 */
	private boolean cache;
	/**
	 * Start of this item's bytes in the container buffer; the null status sits at offset-4 and
	 * offset-3 while not cached.
	 */
	private int offset;
	private int maxBufferOffset;
	private OverlayContainer container;
	
	public OverlayNumericItem(
		String name,
		OverlayContainer container,
		int nullStatus,
		int len,
		byte type,
		boolean isLeaf,
		boolean cache,
		int offset,
		int maxBufferOffset,
		String signature)
	{
		// Delegates with doInitialZero true, so a new non-cached leaf writes a zero into its
		// buffer bytes.
		this(name, container, nullStatus, len, type,
			isLeaf, cache, offset, maxBufferOffset, signature, true);
	}
	
	public OverlayNumericItem(
		String name,
		OverlayContainer container,
		int nullStatus,
		int len,
		byte type,
		boolean isLeaf,
		boolean cache,
		int offset,
		int maxBufferOffset,
		String signature, boolean doInitialZero)
	{
		super(name, nullStatus, len, type, signature);
		this.container = container;
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;

		// Only a non-cached leaf zeroes its bytes; a cached item relies on value starting at 0.
		// Types 6 and 7 pass their positive mask, type 9 passes 15 and others pass 12.
		if (isLeaf && !cache && doInitialZero) {
			byte[] buffer = container.buffer();
			switch (type) {
				case 6:
					NumericUtil.toZero(buffer, offset, lengthInBytes, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_ZERO_DIFF);
					break;
				case 7:
					NumericUtil.toZero(buffer, offset, lengthInBytes, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
					break;
				case 9:
					NumericUtil.toZero(buffer, offset, lengthInBytes, (byte)15, (byte)0);
					break;
				default:
					NumericUtil.toZero(buffer, offset, lengthInBytes, (byte)12, (byte)0);
			}
		}
	}

	/**
	 * In cache mode returns value, or reports a data format error through JavartUtil when shadow
	 * holds unparsed bytes; otherwise it decodes the buffer bytes at offset.
	 */
	public long getValue(Program program) throws JavartException {
		if (cache) {
			if (shadow == null) {
				return value;
			}
			JavartUtil.throwDataFormatException(name(), program);
		}

		byte[] buffer = container.buffer();
		// Types 6 and 7 share numToLong with both positive masks and the negative mask; every
		// other type is read as decimal.
		switch (type) {
			case 6:
			case 7:
				return NumericUtil.numToLong(buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, Platform.IS_ASCII, this, program);
			default:
				return NumericUtil.decimalToLong(buffer, offset, length, this, program);
		}
	}

	/**
	 * Caching clears shadow so bytes rejected by an earlier load no longer make getValue fail.
	 * Otherwise v is encoded by type: 6 and 7 through toNum with their own positive mask, 9
	 * through toDecimal with 15, and others with 12.
	 */
	public void setValue(long v) {
		if (cache) {
			value = v;
			shadow = null;
		}
		else {
			byte[] buffer = container.buffer();
			switch (type) {
				case 6:
					NumericUtil.toNum(v, buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
					break;
				case 7:
					NumericUtil.toNum(v, buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
					break;
				case 9:
					NumericUtil.toDecimal(v, buffer, offset, length, lengthInBytes, (byte)15);
					break;
				default:
					NumericUtil.toDecimal(v, buffer, offset, length, lengthInBytes, (byte)12);
			}
		}
	}
	
	/**
	 * Set the value from bytes in the program's own format: decoded into the
	 * cache, or copied into the container's buffer.
	 */
	public void setValue(byte[] val, int pos, Program program) {
		if (cache) {
			value = fromBuffer(val, pos, Platform.IS_ASCII, program);
		}
		else {
			// Bytes are copied raw since they are already in the program's format; a null status
			// of -1 then becomes 0.
			System.arraycopy(val, pos, container.buffer(), offset, lengthInBytes);
			if (getNullStatus() == -1) {
				setNullStatus(0);
			}
		}
	}
	
	public boolean usesCache() {
		return cache;
	}
	
	public boolean isLeaf() {
		return isLeaf;
	}

	/**
	 * Appends lengthInBytes bytes at the storage's position and leaves the position just past
	 * them, encoding the cached value with the storage's ASCII flag.
	 */
	public void storeInBuffer(ByteStorage s) {
		if (cache) {
			if (shadow == null) {
				int pos = s.getPosition();
				s.ensureCapacity(pos + lengthInBytes);
				byte[] buffer = s.getBytes();
				
				switch (type){
					case 6:
						NumericUtil.toNum(value, buffer, pos, length, s.isAscii(), true);
						break;
					case 7:
						NumericUtil.toNum(value, buffer, pos, length, s.isAscii(), false);
						break;
					case 9:
						NumericUtil.toDecimal(value, buffer, pos, length, lengthInBytes, (byte)15);
						break;
					default:
						NumericUtil.toDecimal(value, buffer, pos, length, lengthInBytes, (byte)12);
				}
				
				s.setPosition(pos + lengthInBytes);
			}
			else {
				// shadow.length equals lengthInBytes because loadFromBuffer allocates it at that
				// size.
				s.storeBytes(shadow, 0, shadow.length);
			}
		}
		else {
			// Conversion runs only when the storage's ASCII flag differs from the platform's and
			// the type is not 8, 99 or 9; otherwise the bytes are copied raw.
			if (s.isAscii() != Platform.IS_ASCII && type != 8 && type != 99 && type != 9) {
				int pos = s.getPosition();
				s.ensureCapacity(pos + lengthInBytes);
				NumericUtil.numToRemote(
					container.buffer(),
					offset,
					lengthInBytes,
					type == 6,
					s.getBytes(),
					pos);
				s.setPosition(pos + lengthInBytes);
			}
			else {
				s.storeBytes(container.buffer(), offset, lengthInBytes);
			}
		}
	}
	
	/**
	 * Reverse of storeInBuffer: it consumes lengthInBytes bytes at the storage position into the
	 * cache or the container buffer.
	 */
	public void loadFromBuffer(ByteStorage s, Program program) {
		
		// make sure the bytes are available for both cached and non-cached items
		s.ensureAvailable(lengthInBytes);
		
		if (cache) {
			try {
				int pos = s.getPosition();
				byte[] buffer = s.getBytes();
				switch (type) {
					case 6:
					case 7:
						value = NumericUtil.numToLong(buffer, pos, length, s.isAscii(), this, program);
						break;
					default:
						value = NumericUtil.decimalToLong(buffer, pos, length, this, program);
				}
				// Shadow is cleared and the position advanced only after a decode succeeds.
				shadow = null;
				s.setPosition(pos + lengthInBytes);
			} catch (JavartException e) {
				// the value is bad
				shadow = new byte[lengthInBytes];
				s.loadBytes(shadow);
			}
		}
		else {
			if (s.isAscii() != Platform.IS_ASCII && type != 8 && type != 99 && type != 9) {
				NumericUtil.numToLocal(s.getBytes(), s.getPosition(), lengthInBytes, type == 6, container.buffer(), offset);
				s.setPosition(s.getPosition() + lengthInBytes);
			}
			else {
				// no conversion needed
				s.loadBytes(container.buffer(), offset, lengthInBytes);
			}
		}
		
		// In both modes a null status of -1 becomes 0 once bytes are loaded.
		if (getNullStatus() == -1) {
			setNullStatus(0);
		}
	}

	public void stopCaching(ByteStorage storage) {
		if (isLeaf) {
			// the null indicator moves to the buffer too
			storage.setPosition(maxBufferOffset);
			// storeInBuffer must run before cache is cleared so it writes the cached value or the
			// shadow bytes at maxBufferOffset.
			storeInBuffer(storage);
			offset = maxBufferOffset;
			cache = false;
			shadow = null;
			
			// The status is read from the superclass, where the cached status lives, and stored
			// big-endian before offset; a status of -2 stays in the superclass.
			int ns = super.getNullStatus();
			
			if (ns != -2) {
				byte[] bytes = storage.getBytes();
				bytes[offset - 4] = (byte)(ns >> 8);
				bytes[offset - 3] = (byte)ns;
			}
		}
		else {
			offset = maxBufferOffset;
		}
	}

	public OverlayContainer getContainer() {
		return container;
	}

	public void setContainer(OverlayContainer container) {
		this.container = container;
	}

	public int getMaxBufferOffset() {
		return maxBufferOffset;
	}
	
	/**
	 * While not cached and the stored status isn't -2, it returns the signed 16-bit value at
	 * offset-4 (high) and offset-3 (low), so bytes 0xFF 0xFF give -1.
	 */
	public int getNullStatus() {
		int ns = super.getNullStatus();
		if (!cache && ns != -2) {
			byte[] bytes = container.buffer();
			return (short)(
				((bytes[offset - 4] & 0xff)) << 8 |
				(short)(bytes[offset - 3] & 0xff));
		}
		else {
			return ns;
		}
	}
	
	/**
	 * A status of -2, or any status while cached, goes to the superclass, so later reads come from
	 * there too.
	 */
	public void setNullStatus(int status) {
		if (!cache && status != -2) {
			byte[] bytes = container.buffer();
			bytes[offset - 4] = (byte)(status >> 8);
			bytes[offset - 3] = (byte)status;
		}
		else {
			super.setNullStatus(status);
		}
	}

	/**
	 * On a decode failure theValue stays 0. The long is written only when shadow is null, followed
	 * by the buffer-held null status for a non-cached leaf; readObject reads in this order.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
		if (cache || isLeaf) {
			long theValue = 0L;
			try {
				theValue = getValue(Program._dummyProgram());
			} catch (JavartException ignored) {
				// invalid data is kept in the shadow bytes
			}
			oos.defaultWriteObject();
			if (shadow == null) {
				oos.writeLong(theValue);
			}
		} else {
			oos.defaultWriteObject();
		}
		
		if (!cache && super.getNullStatus() != -2 && 
				isLeaf) {
			oos.writeInt(getNullStatus());
		}
	}
	
	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		
		if (cache || isLeaf) {
			if (shadow == null) {
				// For a non-cached leaf, setValue encodes into the container buffer restored by
				// defaultReadObject.
				setValue(ois.readLong());
			}
		}
		if (!cache && super.getNullStatus() != -2 && 
				isLeaf) {
			// Cache is false here, so the status goes back into the container buffer at offset-4
			// and offset-3.
			setNullStatus(ois.readInt());
		}
	}

}
