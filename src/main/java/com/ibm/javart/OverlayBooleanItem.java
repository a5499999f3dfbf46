package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Overlay boolean item, stored as one byte at offset in the container buffer or in a private field
 * while cache is true.
 */
public class OverlayBooleanItem extends BooleanValue implements OverlayValue {

	private static final long serialVersionUID = 70L;

	/**
	 * Current offset if this item in a buffer somewhere
	 */
	protected int offset;
	/**
	 * Offset of this item if it were put into its own buffer
	 */
	protected int maxBufferOffset;
	/**
	 * true if this item is a leaf in an overlay structure
	 */
	protected boolean isLeaf;
	/**
	 * Object holding a buffer for this overlay structure
	 */
	private OverlayContainer container;
	/**
	 * Tells if we're using our own buffer
	 */
	private boolean cache;

	// serialized by writeObject/readObject
	private transient boolean value;

	public OverlayBooleanItem(String name, OverlayContainer container, int nullStatus,
		boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String signature
	) {
		super(name, nullStatus, signature);
		this.container = container;
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
	}

	/**
	 * Return the item's boolean value.
	 * 
	 * @return boolean representation of the overlay item
	 */
	public boolean getValue() {
		if (cache) {
			return value;
		} else {
			// Any nonzero byte reads as true; setValue writes only 0 or 1.
			if (container.buffer()[offset] != 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Sets the item's boolean value.
	 * 
	 * @param value
	 *            new value of the overlay item
	 */
	public void setValue(boolean value) {
		if (cache) {
			this.value = value;
		} else {
			container.buffer()[offset] = (byte) (value ? 1 : 0);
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
	 * @param byteStorage
	 *            byte storage to write data to
	 */
	public void storeInBuffer(ByteStorage byteStorage) {
		if (cache) {
			byteStorage.storeByte(value ? 1 : 0);
		} else {
			byteStorage.storeByte(container.buffer()[offset]);
		}
	}

	public void loadFromBuffer(ByteStorage byteStorage, Program program) {
		byteStorage.ensureAvailable(1);
		if (cache) {
			value = byteStorage.loadByte() != 0;
		} else {
			container.buffer()[offset] = byteStorage.loadByte();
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
		// storeInBuffer must run while cache is still true so it writes the cached flag at
		// maxBufferOffset. The null status then goes to the two bytes at offset-4.
		if (isLeaf) {
			byteStorage.setPosition(maxBufferOffset);
			storeInBuffer(byteStorage);
			offset = maxBufferOffset;
			cache = false;
			//store the null status
			int nullStatus = super.getNullStatus();
			if (nullStatus != -2) {
				byte[] buf = byteStorage.getBytes();
				buf[offset - 4] = (byte) (nullStatus >> 8);
				buf[offset - 3] = (byte) nullStatus;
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
		// The null status comes from the superclass while cached or when it is -2. Otherwise it is
		// the signed 16-bit value at offset-4.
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
		// The order here, value then null status, must match readObject. Only leaves or cached
		// items carry a value.
		if (maxSerialize()) {
			if (cache || isLeaf) {
				out.writeBoolean(getValue());
			}
			if (!cache && super.getNullStatus() != -2 && isLeaf) {
				out.writeInt(getNullStatus());
			}
		} else {
			if (cache) {
				out.writeBoolean(value);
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
				setValue(in.readBoolean());
			}
			if (!cache && super.getNullStatus() != -2 && isLeaf) {
				setNullStatus(in.readInt());
			}
		} else {
			// Unlike the max-serialize branch, this sets the field directly instead of calling
			// setValue.
			if (cache) {
				value = in.readBoolean();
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
