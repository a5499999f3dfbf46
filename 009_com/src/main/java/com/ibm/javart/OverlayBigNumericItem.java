package com.ibm.javart;

import com.ibm.javart.flat.FlatNumericItem;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;

/**
 * Class representing a big numeric item with auxiliary representation
 */
public class OverlayBigNumericItem extends BigNumericValue implements OverlayValue {
	
	/**
	 * Holds its data either in the Java cache field or in the container's buffer at offset,
	 * depending on cache.
	 */
	private static final long serialVersionUID = 70L;
	/** byte array in which data for the item is stored */
	private OverlayContainer container;	
	/** value of this item when in Java format */
	private transient BigInteger value;
	/** offset to this item's data from array start */
	protected int offset;
	/** set to true if this item is a 'leaf' of the containing structure */
	protected boolean isLeaf;
	/** true if this item uses the cache */
	private boolean cache;
	protected int maxBufferOffset;
	
	public OverlayBigNumericItem(String name, OverlayContainer container,
		int index, int length, byte type, boolean isLeaf, boolean cache, int offset,
		int maxBufferOffset, String signature)
	{
		this(name, container, index, length, type, isLeaf, cache,
			offset, maxBufferOffset, signature, true);
	}

	public OverlayBigNumericItem(String name, OverlayContainer container,
		int index, int length, byte type, boolean isLeaf, boolean cache, int offset,
		int maxBufferOffset, String signature, boolean setEmpty)
	{
		super(name, index, length, type, signature);
		this.container = container;
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		
		// A cached item starts at zero; a non-cached leaf may have its buffer bytes set to the
		// empty form for its type.
		if (cache)
			value = BigInteger.ZERO;
		else {
			if (isLeaf && setEmpty) {
				byte[] buf = container.buffer();
				
				if (type == 6)
					FlatNumericItem.setNumEmpty(buf, offset, lengthInBytes);
				else if (type == 7)
					FlatNumericItem.setNumcEmpty(buf, offset, lengthInBytes);
				else if (type == 9)
					FlatNumericItem.setPacfEmpty(buf, offset, lengthInBytes);
				else
					FlatNumericItem.setDecimalEmpty(buf, offset, lengthInBytes);
			}
		}
	}
	
	/**
	 * Method to get the value of this item as a <code>BigInteger</code>
	 *
	 * @return value of numeric item
	 */
	public BigInteger getValue(Program program) throws JavartException {
		// When cached, a non-null shadow means the value could not be decoded, so a data format
		// error is thrown.
		if (cache) {
			if (shadow == null)
				return value;
			JavartUtil.throwDataFormatException(name(), program);
		}

		// When not cached, the value is decoded from the container buffer on every call.
		byte[] buf = container.buffer();
		switch(type) {
			// num and numc
			case 6:
			case 7:
				return NumericUtil.numToBigInteger(buf, offset, length,
					NumericUtil.LOCAL_POSITIVE_NUM_MASK,
					NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
					NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, Platform.IS_ASCII, this, program);
			default:
				return NumericUtil.decimalToBigInteger(buf, offset, length, this, program);
		}
	}

	/**
	 * Method to set the value of this item
	 *
	 * @param v new value for this item
	 */
	public void setValue(BigInteger v) {
		// When not cached, the value is encoded straight into the container buffer, so shadow is
		// not touched.
		if (cache) {
			value = v;
			shadow = null;
		}
		else {
			byte[] buf = container.buffer();
			switch(type) {
				case 6:
					NumericUtil.toNum(v, buf, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK,
						NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
					break;
				case 7:
					NumericUtil.toNum(v, buf, offset, length, NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
						NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
					break;
				case 9:
					NumericUtil.toDecimal(v, buf, offset, length, lengthInBytes, (byte) 15);
					break;
				default:
					NumericUtil.toDecimal(v, buf, offset, length, lengthInBytes, (byte) 12);
			}
		}
	}
	
	public void setValue(byte[] val, int pos, Program program) {
		if (cache)
			value = fromBuffer(val, pos, Platform.IS_ASCII, program);
		else {
			// When not cached, the raw bytes are copied without decoding, so bad data is only
			// found when it is read.
			System.arraycopy(val, pos, container.buffer(), offset, lengthInBytes);
			if(getNullStatus() == -1)
				setNullStatus(0);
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
		int pos = storage.getPosition();
		if (cache) {
			if (shadow == null) {
				storage.ensureCapacity(pos + lengthInBytes);
				byte[] buf = storage.getBytes();
				
				switch(type) {
					case 6:
						NumericUtil.toNum(value, buf, pos, length, storage.isAscii(), true);
						break;
					case 7:
						NumericUtil.toNum(value, buf, pos, length, storage.isAscii(), false);
						break;
					case 9:
						NumericUtil.toDecimal(value, buf, pos, length, lengthInBytes, (byte) 15);
						break;
					default:
						NumericUtil.toDecimal(value, buf, pos, length, lengthInBytes, (byte) 12);
				}
				storage.setPosition(pos + lengthInBytes);
			}
			else
				storage.storeBytes(shadow);
		}
		else {
			/*
			 * Bytes are copied as they are unless the storage encoding differs
			 * from the platform's and the type needs converting.
			 */
			if(storage.isAscii() == Platform.IS_ASCII ||
				type == 8 || type == 99 || type == 9)
				storage.storeBytes(container.buffer(), offset, lengthInBytes);
			else {
				storage.ensureCapacity(pos + lengthInBytes);
				NumericUtil.numToRemote(container.buffer(), offset, lengthInBytes, type == 6,
					storage.getBytes(), pos);
				storage.setPosition(pos + lengthInBytes);
			}
		}
	}

	/**
	 * Method to read data from byte array into this item
	 *
	 * @param storage storage area from which to read item
	 */
	public void loadFromBuffer(ByteStorage storage, Program program) {
		// Availability is checked before the position is read, so a short buffer fails before
		// anything is copied.
		storage.ensureAvailable(lengthInBytes);
		int pos = storage.getPosition();
		if (cache) {
			value = fromBuffer(storage.getBytes(), pos, storage.isAscii(), program);
			storage.setPosition(pos + lengthInBytes);
		}
		else {
			/*
			 * Bytes are copied as they are unless the storage encoding differs
			 * from the platform's and the type needs converting.
			 */
			if(storage.isAscii() == Platform.IS_ASCII ||
				type == 8 || type == 99 || type == 9)
				storage.loadBytes(container.buffer(), offset, lengthInBytes);
			else {
				NumericUtil.numToLocal(storage.getBytes(), storage.getPosition(), lengthInBytes,
					type == 6, container.buffer(), offset);
				storage.setPosition(storage.getPosition() + lengthInBytes);
			}
			if(getNullStatus() == -1)
				setNullStatus(0);
		}
	}
	
	/**
	 * Stop this item from using the cache and store this items data
	 * in the container's buffer (only valid if this item is a 'leaf'
	 * in its container
	 * After calling this method the cache can be reused
	 */
	public void stopCaching(ByteStorage storage) {
		if(isLeaf) {
			// The store must happen while cache is still true, so the cached value is written at
			// maxBufferOffset before the item switches to buffer mode.
			storage.setPosition(maxBufferOffset);
			storeInBuffer(storage);
			offset = maxBufferOffset;
			cache = false;
			value = null;
			shadow = null;
			// A status of -2 is kept in the superclass; any other status is copied into the two
			// bytes before the data, because reads now come from the buffer.
			int nullStatus = super.getNullStatus();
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
		// -1 signals that the item currently has no location in the buffer.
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
			// The status is read as two big-endian bytes at offset-4 and offset-3; the cast to
			// short keeps the sign, so 0xFFFF reads as -1.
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
	 * The write order here must match readObject exactly: default fields, then the value if shadow
	 * is null, then the null status int.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		if (maxSerialize()) {
			if (cache || isLeaf) {
				BigInteger v = null;
				try {
					// A decoding failure is ignored here; in that case shadow is set, so v is not
					// written.
					v = getValue(Program._dummyProgram());
				}
				catch (JavartException jbe) {}
				out.defaultWriteObject();
				if (shadow == null)
					out.writeObject(v);
			}else
				out.defaultWriteObject();

			// The null status is written only when it lives in the buffer, that is for a
			// non-cached leaf whose status is not -2.
			if(!cache && super.getNullStatus() != -2 && isLeaf)
				out.writeInt(getNullStatus());
		} else {
			if (cache) {
				BigInteger v = null;
				try {
					v = getValue(Program._dummyProgram());
				}
				catch (JavartException jbe) {}
				out.defaultWriteObject();
				if (shadow == null)
					out.writeObject(v);
			} else
				out.defaultWriteObject();
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		
		if (maxSerialize()) {
			if (cache || isLeaf) {
				// shadow is restored by defaultReadObject, so this check matches the condition
				// used when writing.
				if (shadow == null) {
					BigInteger restored = (BigInteger)in.readObject();
					if (restored != null)
						setValue(restored);
				}
			}
			if(!cache && super.getNullStatus() != -2 && isLeaf)
				setNullStatus(in.readInt());
		} else if (cache) {
			if(shadow == null)
				setValue((BigInteger) in.readObject());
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
