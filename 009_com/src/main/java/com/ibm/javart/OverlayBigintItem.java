package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class representing a bigint item which may have a secondary representation
 */
public class OverlayBigintItem extends BigintValue implements OverlayValue {
	
	/**
	 * Holds its 8-byte value either in the cache field or big-endian in the container buffer at
	 * offset.
	 */
	private static final long serialVersionUID = 70L;
	/** byte array in which data for the item is stored */
	private OverlayContainer container;	
	/** value of this item when in Java format */
	private transient long value;
	/** offset to this item's data from array start */
	protected int offset;
	/** set to true if this item is a 'leaf' of the containing structure */
	protected boolean isLeaf;
	/** true if this item uses the cache */
	private boolean cache;
	protected int maxBufferOffset;
	
	/**
	 * Creates an overlay bigint item
	 */
	public OverlayBigintItem(String name, OverlayContainer container, int index,
		boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String signature)
	{
		super(name, index, signature);
		this.container = container;
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
	}
		
	/**
	 * Method to get the value of this item as a <code>long</code>
	 *
	 * @return value of numeric item
	 */
	public long getValue() {
		if (cache)
			return value;
		
		byte[] buf = container.buffer();
		// Reads 8 big-endian bytes; for example, 00 00 00 00 00 00 01 02 gives 258.
		return ((long) buf[offset] & 0xFFl) << 56 |
			   ((long) buf[offset + 1] & 0xFFl) << 48 | 
			   ((long) buf[offset + 2] & 0xFFl) << 40 |
			   ((long) buf[offset + 3] & 0xFFl) << 32 |
			   ((long) buf[offset + 4] & 0xFFl) << 24 |
			   ((long) buf[offset + 5] & 0xFFl) << 16 |
			   ((long) buf[offset + 6] & 0xFFl) << 8 |
			   ((long) buf[offset + 7] & 0xFFl);
	}

	/**
	 * Method to set the value of this item
	 *
	 * @param v new value for this item
	 */
	public void setValue(long v) {
		if (cache)
			value = v;
		else {
			byte[] buf = container.buffer();
			// Writes the value big-endian, so getValue reads back exactly what was written here.
			buf[offset] = (byte) (v >>> 56);
			buf[offset + 1] = (byte) (v >>> 48);
			buf[offset + 2] = (byte) (v >>> 40);
			buf[offset + 3] = (byte) (v >>> 32);
			buf[offset + 4] = (byte) (v >>> 24);
			buf[offset + 5] = (byte) (v >>> 16);
			buf[offset + 6] = (byte) (v >>> 8);
			buf[offset + 7] = (byte) v;
		}
	}
	
	/**
	 * Method to return whether this item uses a memory cache or its
	 * containers buffer for storage
	 *
	 * @return <code>true</code> if this item uses the cache
	 */
	public boolean usesCache() {
		return cache;
	}
	
	/**
	 * Returns this items 'leaf' status
	 * 
	 * @return {@code true} if this child is a leaf in the parent structure
	 * {@code false} otherwise
	 */
	public boolean isLeaf() {
		return isLeaf;
	}

	/**
	 * Method to store data in item into diff buffer
	 *
	 * @param storage storage area in which to store this item
	 */
	public void storeInBuffer(ByteStorage storage) {
		if (cache)
			storage.storeLong(value);
		else
			storage.storeLong(container.buffer(), offset);
	}

	/**
	 * Method to read data from byte array into this item
	 *
	 * @param storage storage area from which to read item
	 */
	public void loadFromBuffer(ByteStorage storage, Program program) {
		// Every bigint takes exactly 8 bytes in the storage.
		storage.ensureAvailable(8);
		if (cache)
			value = storage.loadLong();
		else
			storage.loadLong(container.buffer(), offset);
		// A status of -1 becomes 0 once data is loaded.
		if(getNullStatus() == -1)
			setNullStatus(0);
	}

	/**
	 * Stop this item from using the cache and store this items data
	 * in the container's buffer (only valid if this item is a 'leaf'
	 * in its container
	 * After calling this method the cache can be reused
	 */
	public void stopCaching(ByteStorage storage) {
		if(isLeaf) {
			// Must store while cache is still true, so the cached long is written at
			// maxBufferOffset before the item switches to the buffer.
			storage.setPosition(maxBufferOffset);
			storeInBuffer(storage);
			offset = maxBufferOffset;
			cache = false;
			int nullStatus = super.getNullStatus();
			// A status of -2 stays in the superclass; any other status is copied to the two bytes
			// before the data.
			if(nullStatus != -2) {
				byte[] buf = storage.getBytes();
				buf[offset - 4] = (byte) (nullStatus >> 8);
				buf[offset - 3] = (byte) nullStatus;
			}
		}
		else
			offset = maxBufferOffset;
	}

	/**
	 * Method to get the buffer of this item
	 *
	 * @return byte array
	 */
	public OverlayContainer getContainer() {
		return container;
	}

	/**
	 * Set the container of this item
	 * 
	 * @param container buffer for this item
	 */
	public void setContainer(OverlayContainer container) {
		this.container = container;
	}

	public int getMaxBufferOffset() {
		return maxBufferOffset;
	}

	/**
	 * Method to get the offset of this item
	 *
	 * @return offset of this item from array start
	 */
	public int getOffset() {
		return cache ? -1 : offset;
	}
	
	/**
	 * Returns the null status of this item, read from the container's
	 * buffer when the item is not cached
	 */
	@Override
	public int getNullStatus() {
		int nullStatus = super.getNullStatus();
		if(cache || nullStatus == -2)
			return nullStatus;
		else {
			byte[] buf = container.buffer();
			// Big-endian 16-bit status; the cast to short restores negative values such as -1.
			nullStatus = (buf[offset - 4] & 0xFF) << 8;
			nullStatus |= (buf[offset - 3] & 0xFF); 
			return (short) nullStatus;
		}
	}
	
	/**
	 * Sets the null status of this item
	 * @param nullStatus New null status of this value
	 */
	@Override
	public void setNullStatus(int nullStatus) {
		if(cache || nullStatus == -2)
			super.setNullStatus(nullStatus);
		else {
			byte[] buf = container.buffer();
			buf[offset - 4] = (byte) (nullStatus >> 8);
			buf[offset - 3] = (byte) nullStatus;
		}
	}

	/**
	 * The write order must match readObject: default fields, then the long, then the null status.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		if (maxSerialize()) {
			if (cache || isLeaf)
				out.writeLong(getValue());
			if(!cache && super.getNullStatus() != -2 && isLeaf)
				out.writeInt(getNullStatus());
		} else {
			if (cache)
				out.writeLong(value);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException,
		ClassNotFoundException
	{
		in.defaultReadObject();
		if (maxSerialize()) {
			if (cache || isLeaf)
				setValue(in.readLong());
			if(!cache && super.getNullStatus() != -2 && isLeaf)
				setNullStatus(in.readInt());
		} else {
			if (cache)
				value = in.readLong();
		}
	}
	
	protected boolean maxSerialize() {
		return true;
	}
	
	@Override
	public int referencePassable() {
		return 0;
	}
}
