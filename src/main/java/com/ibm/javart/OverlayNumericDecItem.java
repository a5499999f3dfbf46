/*
 * Holds one decimal value of an overlaid record either as a cached BigDecimal or as encoded bytes
 * at offset in the container's shared buffer, and the cache flag chooses which. getValue and
 * setValue decode and encode through NumericUtil. They use a long for lengths under 18 and a
 * BigInteger otherwise, and the type code picks the encoding. storeInBuffer and loadFromBuffer
 * move the bytes to and from a ByteStorage, converting when its ASCII flag differs from the
 * platform's; bytes that fail to parse while caching are kept raw in shadow. stopCaching writes a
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
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Special purpose value subclass for overlaid DECIMAL items. See the docs for
 * {@link OverlayValue} for details.
 */
public class OverlayNumericDecItem extends NumericDecValue implements
	OverlayValue
{
	private static final long serialVersionUID = 70L;
	/**
	 * Cached value, used only while cache is true; it is transient, so writeObject and readObject
	 * carry it explicitly.
	 */
	private transient BigDecimal value;
	/**
	 * Only leaves zero their bytes at construction, write themselves out in stopCaching and
	 * serialize their value.
	 */
	protected boolean isLeaf;
	/**
	 * True keeps the value in the value field or in shadow; false means it lives in
	 * container.buffer() at offset. Among the shown methods only stopCaching changes it, and only
	 * to false.
	 */
	private boolean cache;
	/**
	 * Start of this item's bytes in the container buffer; while not cached, the two bytes at
	 * offset-4 and offset-3 hold the null status.
	 */
	protected int offset;
	/**
	 * Offset the item takes when stopCaching moves it into the buffer.
	 */
	protected int maxBufferOffset;
	private OverlayContainer container;

	public OverlayNumericDecItem(
		String name,
		OverlayContainer container,
		int nullStatus,
		int len,
		int dec,
		byte type,
		boolean isLeaf,
		boolean cache,
		int offset,
		int maxBufferOffset,
		String signature)
	{
		// Delegates with doInitialZero true, so a new non-cached leaf writes a zero into its
		// buffer bytes.
		this(name, container, nullStatus, len, dec, type, isLeaf, cache, offset, maxBufferOffset, signature, true);
	}
	
	public OverlayNumericDecItem(
			String name,
			OverlayContainer container,
			int nullStatus,
			int len,
			int dec,
			byte type,
			boolean isLeaf,
			boolean cache,
			int offset,
			int maxBufferOffset,
			String signature,
			boolean doInitialZero)
		{
			super(name, nullStatus, len, dec, type, signature);
			this.container = container;
			this.isLeaf = isLeaf;
			this.cache = cache;
			this.offset = offset;
			this.maxBufferOffset = maxBufferOffset;
			// A cached item starts at zero; a non-cached leaf zeroes its own bytes only when
			// doInitialZero is set; non-leaf items leave the buffer untouched.
			if (cache) {
				value = Constants.BIG_DECIMAL_ZERO;
			}
			else if (isLeaf && doInitialZero) {
				byte[] buffer = container.buffer();
				// Each type code gets its own zero encoding: types 6 and 7 pass their positive
				// mask with LOCAL_ZERO_DIFF, type 9 passes 15, and any other type passes 12.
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
	 * In cache mode returns the cached BigDecimal, or reports a data format error through
	 * JavartUtil when shadow holds bytes that failed to parse; otherwise decodes the bytes at
	 * offset in the container buffer.
	 */
	public BigDecimal getValue(Program program) throws JavartException {
		if (cache) {
			if (shadow == null) {
				return value;
			}
			JavartUtil.throwDataFormatException(name(), program);
		}
		
		byte[] buffer = container.buffer();
		// Lengths under 18 digits fit in a long, so the cheaper long decode is used; the scale
		// comes from decimals, so stored digits 12345 with decimals 2 give 123.45.
		if (length < 18) {
			long tmpValue;
			switch (type){
				// Types 6 and 7 share one decoder that is given both positive masks and the
				// negative mask; every other type is read as decimal.
				case 6:
				case 7:
					tmpValue = NumericUtil.numToLong(buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, Platform.IS_ASCII, this, program);
					break;
				default:
					tmpValue = NumericUtil.decimalToLong(buffer, offset, length, this, program);				
			}
			return BigDecimal.valueOf(tmpValue, decimals);
		}
		else {
			// With 18 or more digits the value can exceed long range, so it is decoded into a
			// BigInteger.
			BigInteger tmpValue;
			switch (type){
				case 6:
				case 7:
					tmpValue = NumericUtil.numToBigInteger(buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, Platform.IS_ASCII, this, program);
					break;
				default:
					tmpValue = NumericUtil.decimalToBigInteger(buffer, offset, length, this, program);				
			}
			return new BigDecimal(tmpValue, decimals);
		}

	}
	
	/**
	 * In cache mode v is stored as is and shadow is cleared, so bytes rejected by an earlier load
	 * no longer make getValue fail. Otherwise v is rescaled to this item's decimals and encoded
	 * into the container buffer.
	 */
	public void setValue(BigDecimal v) {
		if (cache) {
			value = v;
			shadow = null;
		}	
		else {
			byte[] buffer = container.buffer();
			int scale = v.scale();
			
			if (length < 18) {
				long newValue;
				// With scale 0 the long value equals the unscaled value.
				if (scale == 0) {
					newValue = v.longValue();
				}
				else {
					newValue = v.unscaledValue().longValue();
				}
				// Worked case: decimals 2 and v = 1.5 give unscaled 15 at scale 1, and 15 × 10^1 =
				// 150 is written.
				if (scale < decimals) {
					newValue = newValue * NumericUtil.LONG_POWERS_OF_TEN[decimals - scale];
				}
				
				// Encoding choice mirrors the constructor's zeroing: types 6 and 7 use toNum with
				// their own positive mask, type 9 uses toDecimal with 15, and all others use 12.
				switch (type) {
					case 6:
						NumericUtil.toNum(newValue, buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
						break;
					case 7:
						NumericUtil.toNum(newValue, buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
						break;
					case 9:
						NumericUtil.toDecimal(newValue, buffer, offset, length, lengthInBytes, (byte)15);
						break;
					default:
						NumericUtil.toDecimal(newValue, buffer, offset, length, lengthInBytes, (byte)12);
				}				
			}
			else {
				// Working on unscaledValue as a BigInteger avoids long overflow for 18 or more
				// digits.
				BigInteger newValue = v.unscaledValue();
				if (scale < decimals) {
					newValue = newValue.multiply(NumericUtil.BI_POWERS_OF_TEN[decimals - scale]);
				}
				switch (type) {
					case 6:
						NumericUtil.toNum(newValue, buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
						break;
					case 7:
						NumericUtil.toNum(newValue, buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
						break;
					case 9:
						NumericUtil.toDecimal(newValue, buffer, offset, length, lengthInBytes, (byte)15);
						break;
					default:
						NumericUtil.toDecimal(newValue, buffer, offset, length, lengthInBytes, (byte)12);
				}				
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
			// Bytes are copied raw because they are already in the program's format; a null status
			// of -1 is then set to 0, as loadFromBuffer also does.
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
	 * Appends lengthInBytes bytes at the storage's current position and leaves the position just
	 * past them.
	 */
	public void storeInBuffer(ByteStorage s) {
		if (cache) {
			int pos = s.getPosition();
			s.ensureCapacity(pos + lengthInBytes);
			byte[] buffer = s.getBytes();
			// A cached value is encoded with the storage's own ASCII flag; shadow bytes, which
			// never parsed, are written back unchanged.
			if (shadow == null) {
				int scale = value.scale();
				
				if (length < 18) {
					long v;
					if (scale == 0) {
						v = value.longValue();
					}
					else {
						v = value.unscaledValue().longValue();
					}
					if (scale < decimals) {
						v = v * NumericUtil.LONG_POWERS_OF_TEN[decimals - scale];
					}
					switch (type) {
						case 6:
							// The boolean passed to toNum is true for type 6 and false for type 7.
							NumericUtil.toNum(v, buffer, pos, length, s.isAscii(), true);
							break;
						case 7:
							NumericUtil.toNum(v, buffer, pos, length, s.isAscii(), false);
							break;
						case 9:
							NumericUtil.toDecimal(v, buffer, pos, length, lengthInBytes, (byte)15);
							break;
						default:
							NumericUtil.toDecimal(v, buffer, pos, length, lengthInBytes, (byte)12);
					}
				}
				else {
					BigInteger v = value.unscaledValue();
					if (scale < decimals) {
						v = v.multiply(NumericUtil.BI_POWERS_OF_TEN[decimals - scale]);
					}
					switch (type) {
						case 6:
							NumericUtil.toNum(v, buffer, pos, length, s.isAscii(), true);
							break;
						case 7:
							NumericUtil.toNum(v, buffer, pos, length, s.isAscii(), false);
							break;
						case 9:
							NumericUtil.toDecimal(v, buffer, pos, length, lengthInBytes, (byte)15);
							break;
						default:
							NumericUtil.toDecimal(v, buffer, pos, length, lengthInBytes, (byte)12);
					}					
				}
				
				s.setPosition(pos + lengthInBytes);
			}
			else {
				s.storeBytes(shadow, 0, lengthInBytes);
			}
		}
		else {
			// Buffer bytes are in platform encoding, so they pass through numToRemote only when
			// the storage's ASCII flag differs and the type is not 8, 99 or 9; other cases are
			// copied raw.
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
				// no conversion needed
				s.storeBytes(container.buffer(), offset, lengthInBytes);
			}
		}
		
	}
	
	/**
	 * Reverse of storeInBuffer: it consumes lengthInBytes bytes at the storage position and fills
	 * either the cache or the container buffer.
	 */
	public void loadFromBuffer(ByteStorage s, Program program) {
		
		// make sure the bytes are available for both cached and non-cached items
		s.ensureAvailable(lengthInBytes);
		
		// Cache mode decodes using the storage's ASCII flag and chooses long or BigInteger by
		// length, as getValue does.
		if (cache) {
			int pos = s.getPosition();
			byte[] buffer = s.getBytes();
			try {
				if (length < 18) {
					long tmpValue;
					switch (type) {
						case 6:
						case 7:
							tmpValue = NumericUtil.numToLong(buffer, pos, length, s.isAscii(), this, program);
							break;
						default:
							tmpValue = NumericUtil.decimalToLong(buffer, pos, length, this, program);				
					}
					value = BigDecimal.valueOf(tmpValue, decimals);
				}
				else {
					BigInteger tmpValue;
					switch (type) {
						case 6:
						case 7:
							tmpValue = NumericUtil.numToBigInteger(buffer, pos, length, s.isAscii(), this, program);
							break;
						default:
							tmpValue = NumericUtil.decimalToBigInteger(buffer, pos, length, this, program);				
					}
					value = new BigDecimal(tmpValue, decimals);	
				}
				// Shadow is cleared and the position advanced only after a decode succeeds.
				shadow = null;
				s.setPosition(pos + lengthInBytes);
			} 
			catch (JavartException e) {
				// the value is bad
				shadow = new byte[lengthInBytes];
				s.loadBytes(shadow);
			}
		}
		else {
			// Same conversion test as storeInBuffer, in the opposite direction, through
			// numToLocal.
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
	
	/**
	 * Order matters: storeInBuffer must run while cache is still true so that it encodes the
	 * cached value or the shadow bytes at maxBufferOffset; only after that does the item switch to
	 * reading its bytes at offset. Non-leaf items only move their offset.
	 */
	public void stopCaching(ByteStorage storage) {
		if (isLeaf) {
			storage.setPosition(maxBufferOffset);
			storeInBuffer(storage);
			offset = maxBufferOffset;
			cache = false;
			value = null;
			shadow = null;
			
			// The status is read from the superclass because the cached status lives there, while
			// this class's getNullStatus would now read the buffer. It is stored big-endian before
			// offset, so -1 becomes 0xFF 0xFF; a status of -2 stays in the superclass.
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
	 * While not cached and the stored status isn't -2, it returns the signed 16-bit big-endian
	 * value at offset-4 and offset-3: bytes 0xFF 0xFF give -1, and 0x00 0x01 give 1.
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
	 * Writes the high byte at offset-4 and the low byte at offset-3. A status of -2, or any status
	 * while cached, goes to the superclass, so after setting -2 later reads also come from the
	 * superclass.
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
	 * @see Value#getOffset()
	 */
	public int getOffset() {
		// -1 means no buffer position is in use while the value is cached.
		return cache ? -1 : offset;
	}

	/**
	 * True: the value of a leaf that is not cached is written with the item.
	 * A subclass whose bytes are serialized elsewhere returns false.
	 */
	protected boolean maxSerialize() {
		return true;
	}

	/**
	 * @see Value#referencePassable()
	 */
	public int referencePassable() {
		return 0;
	}

	/**
	 * Writes the default fields and then, for cached items or serializing leaves, the decoded
	 * value when shadow is null. A non-cached serializing leaf whose stored status isn't -2 then
	 * adds its buffer-held null status; readObject reads these in the same order.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
		if (cache || isLeaf && maxSerialize()) {
			BigDecimal theValue = null;
			try {
				// A decode failure leaves theValue null, and that null is what gets written.
				theValue = getValue(Program._dummyProgram());
			} catch (JavartException ignored) {
				// invalid data is kept in the shadow bytes
			}
			oos.defaultWriteObject();
			if (shadow == null) {
				oos.writeObject(theValue);
			}
		} else {
			oos.defaultWriteObject();
		}
		
		if (!cache && super.getNullStatus() != -2 && 
				isLeaf && maxSerialize()) {
			oos.writeInt(getNullStatus());
		}
	}
	
	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException
	{
		// The value is read only when shadow is null, matching the condition under which
		// writeObject wrote it.
		ois.defaultReadObject();
		
		if (cache || isLeaf && maxSerialize()) {
			if (shadow == null) {
				// For a non-cached leaf this writes into the container buffer restored by
				// defaultReadObject.
				// A null value means the buffer bytes did not parse; they stay as restored.
				BigDecimal theValue = (BigDecimal) ois.readObject();
				if (theValue != null) {
					setValue(theValue);
				}
			}
		}
		if (!cache && super.getNullStatus() != -2 && 
				isLeaf && maxSerialize()) {
			// Cache is false here, so setNullStatus writes into the container buffer at offset-4
			// and offset-3.
			setNullStatus(ois.readInt());
		}
	}


}
