package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;

/**
 * Overlay numeric item that keeps its value either in a private BigDecimal (cache true) or as
 * big-endian binary of 2, 4 or 8 bytes at offset in the container's buffer. Its null status sits
 * in the two bytes at offset-4 and offset-3 once the buffer is in use.
 */
public class OverlayBinDecItem extends BinDecValue implements OverlayValue {
	private static final long serialVersionUID = 70L;

	/**
	 * boolean indicating if this item is a leaf overlay item
	 */
	protected boolean isLeaf;
	/**
	 * Flag indicating whether the item is using an internal buffer for storage
	 */
	private boolean cache;
	/**
	 * Current offset of this item in a buffer somewhere
	 */
	protected int offset;
	/**
	 * Offset of this item if it were allocated in its own buffer
	 */
	protected int maxBufferOffset;
	/**
	 * <code>Container</code> object holding the buffer to write to
	 */
	private OverlayContainer container;

	/**
	 * Only meaningful while cache is true; writeObject and readObject carry it across
	 * serialization.
	 */
	private transient BigDecimal value;

	/**
	 * Creates a OverlayBinDecItem object.
	 * 
	 * @param name
	 *            name of the item
	 * @param container
	 *            <code>Container</code> object holding the buffer to write to
	 * @param nullStatus
	 *            null status of the overlay item
	 * @param length
	 *            number of digits
	 * @param decimals
	 *            number of digits after the decimal point
	 * @param isLeaf
	 *            true if the item is a leaf within its overlay function
	 * @param cache
	 *            true if the item keeps its value in its own storage
	 * @param offset
	 *            current position of the item in the buffer
	 * @param maxBufferOffset
	 *            position of the item if its own record buffer was allocated
	 * @param signature
	 *            signature of the item
	 */
	public OverlayBinDecItem(String name, OverlayContainer container,
			int nullStatus, int length, int decimals, boolean isLeaf,
			boolean cache, int offset, int maxBufferOffset, String signature) {
		super(name, nullStatus, length, decimals, signature);
		this.container = container;
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;

		// The value starts as zero only in cached mode, so getValue never returns null before the
		// first set.
		if (cache) {
			this.value = Constants.BIG_DECIMAL_ZERO;
		}
	}

	public BigDecimal getValue() {
		if (cache) {
			return value;
		}

		byte[] buf = container.buffer();
		long digitOnlyValue = 0;

		// get the value from the right part of the buffer depending on the byte length
		switch (lengthInBytes) {
			case 2:
				// The short cast sign-extends the high byte so negative values come back negative,
				// e.g. bytes FF FE give -2.
				digitOnlyValue =
					(short) ((buf[offset] & 0xFF) << 8) | (buf[offset + 1] & 0xFF);
				break;
			case 4:
				digitOnlyValue =
					(buf[offset] & 0xFF) << 24
						| (buf[offset + 1] & 0xFF) << 16
						| (buf[offset + 2] & 0xFF) << 8
						| (buf[offset + 3] & 0xFF);
				break;
			case 8:
				digitOnlyValue =
					(buf[offset] & 0xFFL) << 56
						| (buf[offset + 1] & 0xFFL) << 48
						| (buf[offset + 2] & 0xFFL) << 40
						| (buf[offset + 3] & 0xFFL) << 32
						| (buf[offset + 4] & 0xFFL) << 24
						| (buf[offset + 5] & 0xFFL) << 16
						| (buf[offset + 6] & 0xFFL) << 8
						| (buf[offset + 7] & 0xFFL);
				break;
		}

		// The stored integer carries no decimal point; decimals restores it, e.g. 12345 with 2
		// decimals is 123.45.
		return BigDecimal.valueOf(digitOnlyValue, decimals);
	}

	public void setValue(BigDecimal value) {
		if (cache) {
			this.value = value;
		} else {
			byte[] buf = container.buffer();
			int scale = value.scale();

			switch (lengthInBytes) {
				case 2:
					int shortValue;

					// A scale-0 value is truncated to int; for other scales the unscaled digits
					// are taken as they stand.
					if (scale == 0) {
						shortValue = value.intValue();
					} else {
						shortValue = value.unscaledValue().intValue();
					}

					// This raises the digits to the item's scale, e.g. 1.5 (scale 1) with 2
					// decimals becomes 15 * 10 = 150. A scale larger than decimals is not reduced,
					// and the narrowing to int or short drops any overflow bits.
					if (scale < decimals) {
						shortValue *= NumericUtil.POWERS_OF_TEN[decimals - scale];
					}

					// Only the low 16 bits are written, high byte first, matching what getValue
					// reads.
					buf[offset] = (byte) (shortValue >>> 8);
					buf[offset + 1] = (byte) shortValue;
					break;
				case 4:
					int intValue;

					if (scale == 0) {
						intValue = value.intValue();
					} else {
						intValue = value.unscaledValue().intValue();
					}

					if (scale < decimals) {
						intValue *= NumericUtil.POWERS_OF_TEN[decimals - scale];
					}

					buf[offset] = (byte) (intValue >>> 24);
					buf[offset + 1] = (byte) (intValue >>> 16);
					buf[offset + 2] = (byte) (intValue >>> 8);
					buf[offset + 3] = (byte) (intValue);
					break;
				case 8:
					long longValue;

					if (scale == 0) {
						longValue = value.longValue();
					} else {
						longValue = value.unscaledValue().longValue();
					}

					if (scale < decimals) {
						longValue *= NumericUtil.LONG_POWERS_OF_TEN[decimals - scale];
					}

					buf[offset] = (byte) (longValue >>> 56);
					buf[offset + 1] = (byte) (longValue >>> 48);
					buf[offset + 2] = (byte) (longValue >>> 40);
					buf[offset + 3] = (byte) (longValue >>> 32);
					buf[offset + 4] = (byte) (longValue >>> 24);
					buf[offset + 5] = (byte) (longValue >>> 16);
					buf[offset + 6] = (byte) (longValue >>> 8);
					buf[offset + 7] = (byte) (longValue);
					break;
			}
		}
	}

	/**
	 * Tells if this object is using an internal buffer to store its value
	 * 
	 * @return true if it is using a cache
	 */
	public boolean usesCache() {
		return cache;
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
	 * Writes this item into a byte storage. The storage is assumed to have already
	 * enough space available.
	 * 
	 * @param buffer
	 *            byte storage to write data to
	 */
	public void storeInBuffer(ByteStorage buffer) {
		// This performs the same scale conversion as setValue, so the bytes match what a
		// buffer-backed item would hold.
		if (cache) {
			int scale = value.scale();

			switch (lengthInBytes) {
				case 2:
					int shortValue;

					if (scale == 0) {
						shortValue = value.intValue();
					} else {
						shortValue = value.unscaledValue().intValue();
					}

					if (scale < decimals) {
						shortValue *= NumericUtil.POWERS_OF_TEN[decimals - scale];
					}

					buffer.storeShort(shortValue);
					break;
				case 4:
					int intValue;

					if (scale == 0) {
						intValue = value.intValue();
					} else {
						intValue = value.unscaledValue().intValue();
					}

					if (scale < decimals) {
						intValue *= NumericUtil.POWERS_OF_TEN[decimals - scale];
					}

					buffer.storeInt(intValue);
					break;
				case 8:
					long longValue;

					if (scale == 0) {
						longValue = value.longValue();
					} else {
						longValue = value.unscaledValue().longValue();
					}

					if (scale < decimals) {
						longValue *= NumericUtil.LONG_POWERS_OF_TEN[decimals - scale];
					}

					buffer.storeLong(longValue);
					break;
			}
		} else {
			// In buffer mode the raw bytes are copied from the container without passing through
			// BigDecimal.
			switch (lengthInBytes) {
				case 2:
					buffer.storeShort(container.buffer(), offset);
					break;
				case 4:
					buffer.storeInt(container.buffer(), offset);
					break;
				case 8:
					buffer.storeLong(container.buffer(), offset);
					break;
			}
		}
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
		// This reserves lengthInBytes before reading in either mode.
		byteStorage.ensureAvailable(lengthInBytes);

		if (cache) {
			long readValue = 0;

			switch (lengthInBytes) {
				case 2:
					readValue = byteStorage.loadShort();
					break;
				case 4:
					readValue = byteStorage.loadInt();
					break;
				case 8:
					readValue = byteStorage.loadLong();
					break;
			}

			value = BigDecimal.valueOf(readValue, decimals);
		} else {
			switch (lengthInBytes) {
				case 2:
					byteStorage.loadShort(container.buffer(), offset);
					break;
				case 4:
					byteStorage.loadInt(container.buffer(), offset);
					break;
				case 8:
					byteStorage.loadLong(container.buffer(), offset);
					break;
			}

		}

		// make sure the null status is initialized after loading
		if (getNullStatus() == -1) {
			setNullStatus(0);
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
		// only leaves in the overlay structure need to be written to the buffer
		if (isLeaf) {
			byteStorage.setPosition(maxBufferOffset);
			storeInBuffer(byteStorage);
			offset = maxBufferOffset;
			cache = false;
			value = null;
			//store the null status
			int nullStatus = super.getNullStatus();
			// -2 means the null status is not kept in the buffer, so the status bytes are left
			// alone. Otherwise the status is copied into the 2 bytes just before offset-2.
			if (nullStatus != -2) {
				byte[] buf = byteStorage.getBytes();
				buf[offset - 4] = (byte) (nullStatus >> 8);
				buf[offset - 3] = (byte) nullStatus;
			}
		} else {
			offset = maxBufferOffset;
			cache = false;
			value = null;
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
		// -1 signals that the item has no buffer position while it is cached.
		return cache ? -1 : offset;
	}

	public int getNullStatus() {
		int nullStatus = super.getNullStatus();
		// With cache on or status -2, the status lives in the superclass field. Otherwise it is
		// read from the buffer as a signed 16-bit value.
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
			buf[offset - 3] = (byte) (nullStatus);
		}
	}

	/**
	 * Allows custom serialization, necessary to handle transient members
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// Buffer-backed non-leaf items write no value, since their bytes belong to the leaves.
		// readObject must read back the same fields in this same order.
		if (maxSerialize()) {
			if (cache || isLeaf) {
				out.writeObject(getValue());
			}
			if (!cache && super.getNullStatus() != -2 && isLeaf) {
				out.writeInt(getNullStatus());
			}
		} else {
			if (cache) {
				out.writeObject(value);
			}
		}
	}

	/**
	 * Allows custom serialization, necessary to handle transient members
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (maxSerialize()) {
			if (cache || isLeaf) {
				// This restores the value through setValue so it lands in the cache or in the
				// container buffer, depending on the restored cache flag.
				setValue((BigDecimal) in.readObject());
			}
			if (!cache && super.getNullStatus() != -2 && isLeaf) {
				setNullStatus(in.readInt());
			}
		} else {
			if (cache) {
				setValue((BigDecimal) in.readObject());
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
}
