package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Overlay character item whose bytes live either in the inherited value array (cache true) or in
 * length bytes at offset in the container buffer.
 */
public class OverlayCharItem extends CharValue implements OverlayValue {

	private static final long serialVersionUID = 70L;

	/**
	 * boolean indicating if this item is a leaf overlay item
	 */
	protected boolean isLeaf;

	/**
	 * Flag indicating whether the item is using an internal buffer for storage
	 */
	protected boolean cache;

	/**
	 * Current offset of this item in a buffer somewhere
	 */
	protected int offset;

	/**
	 * Offset of this item if it were allocated in its own buffer.
	 */
	protected int maxBufferOffset;

	/**
	 * <code>Container</code> object holding the buffer to write to
	 */
	private OverlayContainer container;

	public OverlayCharItem(String name, OverlayContainer container, int nullStatus,
		int length, boolean sqlFixedLen, boolean isLeaf, boolean cache, int offset,
		int maxBufferOffset, String signature
	) {
		this(name, container, nullStatus, length, sqlFixedLen, isLeaf, cache, offset,
			maxBufferOffset, signature, true);
	}

	public OverlayCharItem(String name, OverlayContainer container, int nullStatus,
		int length, boolean sqlFixedLen, boolean isLeaf, boolean cache, int offset,
		int maxBufferOffset, String signature, boolean initToBlanks
	) {
		super(name, nullStatus, length, sqlFixedLen, signature);
		this.container = container;
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;

		// The cached storage is sized by varyingLength and filled 100 blank bytes at a time from
		// HUNDRED_BLANK_BYTES. For example, 250 bytes take two full copies and a 50-byte tail.
		if (cache) {
			value = new byte[length];
			if (initToBlanks) {
				byte[] blankBuf = Constants.HUNDRED_BLANK_BYTES;
				int remainingBytes = length;
				int blankOffset = 0;
				while (remainingBytes >= 100) {
					System.arraycopy(blankBuf, 0, value, blankOffset, 100);
					blankOffset += 100;
					remainingBytes -= 100;
				}
				if (remainingBytes > 0) {
					System.arraycopy(blankBuf, 0, value, blankOffset, remainingBytes);
				}
			}
		} else if(isLeaf && initToBlanks) {
			// blank this item's part of the container buffer
			byte[] buf = container.buffer();
			byte[] blankBuf = Constants.HUNDRED_BLANK_BYTES;
			int remainingBytes = length;
			int blankOffset = offset;
			while (remainingBytes >= 100) {
				System.arraycopy(blankBuf, 0, buf, blankOffset, 100);
				blankOffset += 100;
				remainingBytes -= 100;
			}
			if (remainingBytes > 0) {
				System.arraycopy(blankBuf, 0, buf, blankOffset, remainingBytes);
			}
		}
	}

	public byte[] getValue() {
		if (cache) {
			return super.getValue();
		} else {
			// Buffer mode returns a fresh copy of length bytes, so changes to the array do not
			// reach the buffer.
			byte[] destinationBuf = new byte[length];
			System.arraycopy(container.buffer(), offset, destinationBuf, 0, length);
			return destinationBuf;
		}
	}

	public String getValueAsString() {
		if (cache) {
			return super.getValueAsString();
		} else {
			try {
				// An unsupported DebugSupport.codepage yields an empty string rather than an
				// exception.
				return new String(container.buffer(), offset, length, DebugSupport.codepage);
			} catch (UnsupportedEncodingException e) {
				return "";
			}
		}
	}

	public void setValue(byte[] value) {
		if (cache) {
			super.setValue(value);
		} else {
			byte[] buf = container.buffer();
			// Input longer than length is truncated, and shorter input is right-padded with
			// blanks. The loop stops at exactly 100 remaining so the final copy also handles 0 to
			// 100 bytes.
			System.arraycopy(value, 0, buf, offset, Math.min(length, value.length));
			if (value.length < length) {
				int blankBytesToCopy = length - value.length;
				int blankOffset = offset + value.length;
				byte[] blanks = Constants.HUNDRED_BLANK_BYTES;
				while (blankBytesToCopy > 100) {
					System.arraycopy(blanks, 0, buf, blankOffset, 100);
					blankOffset += 100;
					blankBytesToCopy -= 100;
				}
				System.arraycopy(blanks, 0, buf, blankOffset, blankBytesToCopy);
			}
		}
	}
	
	public void setValue(byte[] buf, int charOffset, int charLength) {
		if (cache) {
			super.setValue(buf, charOffset, charLength);
		} else {
			byte[] valueBuf = container.buffer();
			if (length <= charLength) {
				// data copy
				System.arraycopy(buf, charOffset, valueBuf, offset, length);
			} else {
				// right-padded copy
				System.arraycopy(buf, charOffset, valueBuf, offset, charLength);
				JavartUtil.fillByteBufferWithBlankBytes(valueBuf, offset + charLength, length - charLength);
			}
		}
	}
	
	public void setValue(String value) {
		if (cache) {
			super.setValue(value);
		} else {
			try {
				// If the codepage is unsupported, the value is silently left unchanged.
				setValue(value.getBytes(DebugSupport.codepage));
			} catch (UnsupportedEncodingException e) {}
		}
	}

	/**
	 * Tells if this object is using an internal buffer to store its value
	 * 
	 * @return true if it is using a cache
	 */
	public boolean usesCache() {
		return this.cache;
	}

	public int referencePassable() {
		return 0;
	}

	/**
	 * Returns if this item is a leaf int an overlay item
	 * 
	 * @return true if it is a leaf in an overlayed data item
	 */
	public boolean isLeaf() {
		return isLeaf;
	}

	/** 
	 * Indicates that this object can write its data fast to a byte storage.
	 * 
	 * @return true only while the value is kept in the item's own storage
	 */
	public boolean canStoreStringFast() {
		return this.cache;
	}
	
	/**
	 * Loads this item's value
	 * 
	 * @param byteStorage
	 *            byte storage to load from
	 * @param program
	 *            running program
	 */
	public void loadFromBuffer(ByteStorage byteStorage, Program program) {
		if (cache) {
			super.loadFromBuffer(byteStorage, program);
		} else if (byteStorage.getEncoding() == null && !byteStorage.isUnicode()) {
			// copy the bytes straight into the container buffer
			byteStorage.ensureAvailable(length);
			byteStorage.loadBytes(container.buffer(), offset, length);
			// make sure the null status is initialized after loading
			if (getNullStatus() == -1) {
				setNullStatus(0);
			}
		} else {
			// read the value as a string and store it through setValue
			byteStorage.ensureAvailable(length * 2);
			setValue(byteStorage.loadString(length, 2));
			// make sure the null status is initialized after loading
			if (getNullStatus() == -1) {
				setNullStatus(0);
			}
		}
	}

	/**
	 * Copy the current value to an allocated buffer and start using the buffer to store all
	 * values
	 * 
	 * @param byteStorage
	 *            buffer to use when caching values will start
	 */
	public void stopCaching(ByteStorage byteStorage) {
		// The current value is written at maxBufferOffset before cache flips, because
		// storeInBuffer reads the cached array. Clearing value and valueAsString drops the cached
		// copies once the buffer holds the data.
		if (isLeaf) {
			byteStorage.setPosition(maxBufferOffset);
			storeInBuffer(byteStorage);
			int nullStatus = getNullStatus();
			offset = maxBufferOffset;
			cache = false;
			value = null;
			valueAsString = null;
			//store the null status
			if (nullStatus != -2) {
				byte[] buf = byteStorage.getBytes();
				buf[offset - 4] = (byte) (nullStatus >> 8);
				buf[offset - 3] = (byte) (nullStatus);
			}
		} else {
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

	public int getOffset() {
		return cache ? -1 : offset;
	}

	public int getNullStatus() {
		int nullStatus = super.getNullStatus();
		if (cache || nullStatus == -2) {
			return nullStatus;
		} else {
			byte[] buf = container.buffer();
			return (short) ((buf[offset - 4] & 0xFF) << 8)
					| (buf[offset - 3] & 0xFF);
		}
	}

	public void setNullStatus(int nullStatus) {
		if (cache || nullStatus == -2) {
			super.setNullStatus(nullStatus);
		} else {
			byte[] buf = container.buffer();
			buf[offset - 4] = (byte) (nullStatus >> 8);
			buf[offset - 3] = (byte) nullStatus;
		}
	}

	/**
	 * Allows custom serialization, necessary to handle transient members
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// The value travels as a string in DebugSupport.codepage, not as raw bytes, and is read
		// back through restoreSerializedValue in the same order.
		if (maxSerialize()) {
			if (cache || isLeaf) {
				// the value is written as a string in the debug codepage
				out.writeObject(getValueAsString());
			}
			if (!cache && super.getNullStatus() != -2 && isLeaf) {
				out.writeInt(getNullStatus());
			}
		} else {
			if (cache) {
				// the value is written as a string in the debug codepage
				out.writeObject(getValueAsString());
			}
		}
	}

	/**
	 * Allows custom deserialization, necessary to handle transient members
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (maxSerialize()) {
			if (cache || isLeaf) {
				restoreSerializedValue((String) in.readObject());
			}
			if (!cache && super.getNullStatus() != -2 && isLeaf) {
				setNullStatus(in.readInt());
			}
		} else {
			if (cache) {
				restoreSerializedValue((String) in.readObject());
			}
		}
	}

	/**
	 * Indicate whether to use max serialization for this object. If true then all data for this
	 * object must be externalized.
	 * 
	 * @return true by default
	 */
	protected boolean maxSerialize() {
		return true;
	}

	/**
	 * Called during deserialization to restore the value of this item.
	 */
	protected void restoreSerializedValue(String strValue) {
		setValue(strValue);
	}
}
