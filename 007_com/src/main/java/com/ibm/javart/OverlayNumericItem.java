package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Implementation class for numeric items in overlay structures.
 * An overlay item has a container, an offset into that container's buffer,
 * an offset into the maximum buffer, and a cache. While the item is caching,
 * its value is kept in the item itself instead of the container's buffer.
 * A call to {@link #stopCaching(com.ibm.javart.ByteStorage) stopCaching}
 * stops the caching and writes the cached value into the buffer.
 * @see NumericValue
 */
public class OverlayNumericItem extends NumericValue implements
OverlayValue{
	
	/**
	 * Serializable ID.
	 */
	private static final long serialVersionUID = 70L;
	/**
	 * The cached value of the item. It is transient, so it is serialized by
	 * {@link #writeObject(java.io.ObjectOutputStream)} and
	 * {@link #readObject(java.io.ObjectInputStream)}.
	 */
	private transient long value;
	/**
	 * Whether this item is a leaf in the overlay hierarchy.
	 */
	private boolean isLeaf;
	/**
	 * Whether this item is caching it's value until otherwise notified.
	 */
	private boolean cache;
	/**
	 * The item's offset into the buffer of it's container.
	 */
	private int offset;
	/**
	 * The offset of this item in the maximum buffer.
	 */
	private int maxBufferOffset;
	/**
	 * The item's container.
	 */
	private OverlayContainer container;
	
	/**
	 * Instanties this overlay item.
	 * @param name the item's name.
	 * @param container the item's container.
	 * @param len the length of the item.
	 * @param decs the number of decimal places in the number.
	 * @param type the item's data type.
	 * @param isLeaf whether this item is a leaf or not.
	 * @param cache whether this item uses caching or not.
	 * @param offset the offset of this item into the buffer of its container.
	 * @param maxBufferOffset the offset of this item in the maximum buffer.
	 * @param format a String with which to format the item's value.
	 */
	public OverlayNumericItem(String name, OverlayContainer container, int len,
			int decs, byte type, boolean isLeaf, boolean cache, int offset,
			int maxBufferOffset, String format) {
		// Type, length and decimals are set up by the superclass first, because the zero written
		// below uses lengthInBytes.
		super(name, len, decs, type, format);
		this.container = container;
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		// If this is a leaf and doesn't use the cache, set its initial value.
		if(isLeaf && !cache) {
			// Only a non-caching leaf writes a zero into the container buffer. Every other item
			// leaves those bytes as they are, and a caching item starts from the field default of
			// 0.
			byte[] buffer = container.buffer();
			// Types 6 and 7 differ only in the positive mask passed to toNum. Type 9 and every
			// other type are written as decimal, with 15 or 12 as the final argument.
			switch(type){
				case 6 : 
					NumericUtil.toNum(0, buffer, offset, length,
									  NumericUtil.LOCAL_POSITIVE_NUM_MASK, 
									  NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, 
									  NumericUtil.LOCAL_ZERO_DIFF);
					break;
				case 7 :
					NumericUtil.toNum(0, buffer, offset, length,
									  NumericUtil.LOCAL_POSITIVE_NUMC_MASK, 
									  NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, 
									  NumericUtil.LOCAL_ZERO_DIFF);
					break;
				case 9 :
					NumericUtil.toDecimal(0, buffer, offset, length, lengthInBytes, (byte) 15);
					break;
				default: 
					NumericUtil.toDecimal(0, buffer, offset, length, lengthInBytes, (byte) 12);
					break;
			}
		}
	}
	
	/**
	 * Returns the item's value. If the item uses a cache and has no shadow,
	 * the cached value is returned; if it has a shadow, a data format error
	 * is raised. Otherwise the bytes in the container's buffer are converted
	 * into a long value based upon the item's type and size.
	 * @param program the program for this operation.
	 * @return the numeric value of the item.
	 * @throws JavartException the following are possible Javart error codes:
	 * <ul><li>error DataFormatException</li></ul>
	 * @see NumericValue#getValue(Program)
	 */
	public long getValue(Program program) throws JavartException {
		
		// While caching, a shadow holds raw bytes that failed to convert on load. There is then no
		// long to return, so a data format error is raised instead.
		if (cache) {
			if (shadow == null)
				return value;
			JavartUtil.throwDataFormatException(name(), program);
		}
		
		byte[] buffer = container.buffer();
		
		// Types 6 and 7 share one reader that is given both positive masks. Every other type,
		// including 9, is read as decimal.
		return (type == 6 || type == 7)
			? NumericUtil.numToLong(
				buffer, offset, length,
				NumericUtil.LOCAL_POSITIVE_NUM_MASK, 
				NumericUtil.LOCAL_POSITIVE_NUMC_MASK, 
				NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, 
				NumericUtil.LOCAL_ZERO_DIFF, this, program)
			: NumericUtil.decimalToLong(buffer, offset, length, this, program);
	}
	
	/**
	 * Sets a 64-bit value to this numeric item. If the item uses a cache
	 * then the value is stored in the field {@code value} and the
	 * {@code shadow} is set to {@code null}. Otherwise the value is converted
	 * to the item's type and stored in the item's container's buffer.
	 * @param value the value to set.
	 */
	public void setValue(long value) {
		
		// Setting a cached value clears the shadow, so unconvertible raw bytes are dropped and
		// later stores write this value.
		if(cache) {
			this.value = value;
			this.shadow = null;
		} else {
			
			byte[] buffer = container.buffer();
			// This switch picks the same converter per type as the constructor, writing at this
			// item's offset in the container buffer.
			switch(type){
				case 6 : 
					NumericUtil.toNum(value, buffer, offset, length,
									  NumericUtil.LOCAL_POSITIVE_NUM_MASK, 
									  NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, 
									  NumericUtil.LOCAL_ZERO_DIFF);
					break;
				case 7 :
					NumericUtil.toNum(value, buffer, offset, length,
									  NumericUtil.LOCAL_POSITIVE_NUMC_MASK, 
									  NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, 
									  NumericUtil.LOCAL_ZERO_DIFF);
					break;
				case 9 :
					NumericUtil.toDecimal(value, buffer, offset, length, lengthInBytes, (byte) 15);
					break;
				default: 
					NumericUtil.toDecimal(value, buffer, offset, length, lengthInBytes, (byte) 12);
					break;
			}
		}
	}
	
	/**
	 * Returns whether this item is using a cache to store it's value.
	 */
	public boolean usesCache() {
		return cache;
	}
	
	/**
	 * Returns whether this item is a leaf item in the overlay tree.
	 * @return {@code true} if the item is a leaf, {@code false} otherwise.
	 * 
	 */
	public boolean isLeaf() {
		return isLeaf;
	}
	
	public void storeInBuffer(ByteStorage byteStorage) {
		
		// If we're using a cache and there is no shadow, convert the cached
		// value into the storage
		if(cache) {
			// Without a shadow the cached long is converted straight into the storage. Capacity is
			// grown first, the bytes go at the current position, and the position is then moved
			// past lengthInBytes.
			if(shadow == null) {
				int position = byteStorage.getPosition();
				byteStorage.ensureCapacity(position+lengthInBytes);
				byte[] byteStorageBuffer = byteStorage.getBytes();
				switch(type){
					case 6 : 
						NumericUtil.toNum(value, byteStorageBuffer, position, length, byteStorage.isAscii(), true);
						break;
					case 7 :
						NumericUtil.toNum(value, byteStorageBuffer, position, length, byteStorage.isAscii(), false);
						break;
					case 9 :
						NumericUtil.toDecimal(value, byteStorageBuffer, position, length, lengthInBytes, (byte) 15);
						break;
					default: 
						NumericUtil.toDecimal(value, byteStorageBuffer, position, length, lengthInBytes, (byte) 12);
						break;
				}
				byteStorage.setPosition(position+lengthInBytes);
			} else {
				// If the shadow has been built then just store the bytes
				byteStorage.storeBytes(shadow, 0, shadow.length);
			}
		} else {
			// If the byteStorage has the platform's encoding, or the type needs
			// no conversion, store the bytes unchanged.
			if(byteStorage.isAscii() == Platform.IS_ASCII || type == 9 || type == 99 || type == 8) {
				// Types 9, 99 and 8 are copied raw whatever the storage's encoding. Types 6 and 7
				// are copied raw only when storage and platform agree.
				byteStorage.storeBytes(container.buffer(), offset, lengthInBytes);
			} else {
				// The byteStorage is different then the platform so we need to convert
				// the bytes
				byte[] buffer = new byte[lengthInBytes];
				// The conversion works on a copy, so the container buffer keeps the platform's
				// bytes.
				System.arraycopy(container.buffer(), offset, buffer, 0, lengthInBytes);
				if(Platform.IS_ASCII) {
					// Every byte but the last is shifted down by 64, e.g. 0x35 becomes (byte)0xF5.
					// The last byte keeps its low nibble and gets a zone that carries the sign: a
					// 0x30 zone becomes the type's positive zone (0xF0 for type 6, 0xC0
					// otherwise), and any other zone becomes 0xD0.
					for(int i=0; i<lengthInBytes-1; i++)
						buffer[i] = (byte)(buffer[i] - 64);
					// Get the last byte and convert it's zone
					int lastByte = buffer[lengthInBytes-1];
					if((lastByte & 0xF0) == 0x30) {
						if(type == 6)
							buffer[lengthInBytes-1] = (byte)((lastByte & 0x0F) | 0xF0);
						else
							buffer[lengthInBytes-1] = (byte)((lastByte & 0x0F) | 0xC0);
					} else
						buffer[lengthInBytes-1] = (byte)((lastByte & 0x0F) | 0xD0);
				} else {
					// This is the reverse shift. Every byte but the last goes up by 64, and the
					// last byte's zone becomes 0x30 when it equals the type's positive zone, 0x70
					// otherwise.
					for(int i=0; i<lengthInBytes-1; i++)
						buffer[i] = (byte)(buffer[i] + 64);
					// Get the last byte and convert it's zone
					int lastByte = buffer[lengthInBytes-1];
					int positiveZone = (type == 6) ? 0xF0 : 0xC0;
					if((lastByte & 0xF0) == positiveZone)
						buffer[lengthInBytes-1] = (byte)((lastByte & 0x0F) | 0x30);
					else
						buffer[lengthInBytes-1] = (byte)((lastByte & 0x0F) | 0x70);
				}
				
				byteStorage.storeBytes(buffer, 0, lengthInBytes);
			}
		}
	}
	
	public void loadFromBuffer(ByteStorage byteStorage, Program program) {
		
		if (cache) {
			try {
				// The position is advanced only after a successful conversion, so on failure the
				// catch reads the same bytes again.
				int position = byteStorage.getPosition();
				byte[] byteStorageBuffer = byteStorage.getBytes();
				switch(type){
					case 6 : 
						value = NumericUtil.numToLong(byteStorageBuffer, position, length, byteStorage.isAscii(), true, this, program);
						break;
					case 7 :
						value = NumericUtil.numToLong(byteStorageBuffer, position, length, byteStorage.isAscii(), false, this, program);
						break;
					default:
						value = NumericUtil.decimalToLong(byteStorageBuffer, position, length, this, program);
						break;
				}
				shadow = null;
				byteStorage.setPosition(position + lengthInBytes);
			} catch (JavartException e) {
				// Unconvertible bytes are kept raw as the shadow. getValue then raises a data
				// format error, and storeInBuffer writes them back unchanged.
				shadow = new byte[lengthInBytes];
				byteStorage.loadBytes(shadow);
			}
		} else {
			// If the byteStorage has the platform's encoding, or the type needs
			// no conversion, load the bytes unchanged.
			if(byteStorage.isAscii() == Platform.IS_ASCII || type == 9 || type == 99 || type == 8) {
				byteStorage.loadBytes(container.buffer(), offset, lengthInBytes);
			} else {
				// The byteStorage is different then the platform so we need to convert
				// the bytes
				byte[] buffer = new byte[lengthInBytes];
				// Bytes are converted in a scratch array and copied into the container buffer only
				// when complete. The mapping is the inverse of storeInBuffer's for each platform.
				byteStorage.loadBytes(buffer, 0, lengthInBytes);
				if(Platform.IS_ASCII) {
					for(int i=0; i<lengthInBytes-1; i++) {
						buffer[i] = (byte)(buffer[i] + 64);
					}
					int lastByte = buffer[lengthInBytes-1];
					int positiveZone = (type == 6) ? 0xF0 : 0xC0;
					if((lastByte & 0xF0) == positiveZone) {
						buffer[lengthInBytes-1] = (byte)((lastByte & 0x0F) | 0x30);
					} else {
						buffer[lengthInBytes-1] = (byte)((lastByte & 0x0F) | 0x70);
					}
				} else {
					for(int i=0; i<lengthInBytes-1; i++) {
						buffer[i] = (byte)(buffer[i] - 64);
					}
					int lastByte = buffer[lengthInBytes-1];
					if((lastByte & 0xF0) == 0x30) {
						if(type == 6) {
							buffer[lengthInBytes-1] = (byte)((lastByte & 0x0F) | 0xF0);
						} else {
							buffer[lengthInBytes-1] = (byte)((lastByte & 0x0F) | 0xC0);
						}
					} else {
						buffer[lengthInBytes-1] = (byte)((lastByte & 0x0F) | 0xD0);
					}
				}
				System.arraycopy(buffer, 0, container.buffer(), offset, lengthInBytes);
			}
		}
		
		// A null status of -1 is cleared to 0 after every load, cached or not.
		if (getNullStatus() == -1) setNullStatus(0);
	}
	
	/**
	 * This method stops any caching this item might be doing and puts it's value
	 * (cache or otherwise) into the given storage at the maximum buffer offset,
	 * which becomes the item's new offset.
	 * @param byteStorage the storage to write the value into.
	 */
	public void stopCaching(ByteStorage byteStorage) {
		
		if(isLeaf) {
			// Store any bytes that are being cached in the container
			byteStorage.setPosition(maxBufferOffset);
			// This must run while cache is still true, so the cached value or shadow is what gets
			// written at the maximum-buffer offset.
			storeInBuffer(byteStorage);
			// Change the offset of this item to the maxBuffer.
			offset = maxBufferOffset;
			// Now stop caching
			cache = false;
			shadow = null;
			// The super field is read because, once cache is false, getNullStatus would read the
			// buffer instead of the cached status. A status of -2 is never written to the buffer.
			int currNullStatus = super.getNullStatus();
			if(currNullStatus != -2) {
				byte[] buffer = byteStorage.getBytes();
				// The status goes big-endian into the bytes at offset-4 and offset-3, the layout
				// getNullStatus and setNullStatus use.
				buffer[offset-4] = (byte)(currNullStatus >> 8);
				buffer[offset-3] = (byte)currNullStatus;
			}
		} else {
			// A non-leaf item writes nothing here and only moves to its maximum-buffer offset.
			offset = maxBufferOffset;
		}
	}
	
	public OverlayContainer getContainer() {
		return container;
	}
	
	public void setContainer(OverlayContainer pContainer) {
		container = pContainer;
	}
	
	public int getMaxBufferOffset() {
		return maxBufferOffset;
	}
	
	/**
	 * Returns the null status of this numeric item. A null status is kept at
	 * the byte value offset-4 and offset-3 in this OverlayValue's container.
	 * However, if the item uses cache then the value is simply returned from
	 * the super method.
	 */
	public int getNullStatus() {
		int status = super.getNullStatus();
		if (cache || status == -2) return status;
		byte[] buffer = container.buffer();
		// The cast to short sign-extends, so bytes 0xFF 0xFF read back as -1 rather than 65535.
		return (short)((buffer[offset-4] & 0xFF) << 8) |
		        (buffer[offset-3] & 0xFF);
	}
	
	/**
	 * Sets the null status of this numeric item. This null status is set at
	 * the byte value offset-4 and offset-3 in this OverlayValue's container.
	 * However, if the item uses cache then the value is put just in the
	 * super field.
	 */
	public void setNullStatus(int nullStatus) {
		// A status of -2 stays in the super field even when not caching, which lets getNullStatus
		// detect it without reading the buffer.
		if(cache || nullStatus == -2) {
			super.setNullStatus(nullStatus);
		} else {
			byte[] buffer = container.buffer();
			buffer[offset-4] = (byte)(nullStatus >> 8);
			buffer[offset-3] = (byte)nullStatus;
		}
	}
	
	/**
	 * Writes out this numeric overlay item. If the item uses caching or is a
	 * leaf then, after the default fields, the long value of this item is
	 * written out when there is no shadow. The null status is written out
	 * if {@code cache} is false, the null status is not -2 and this is a leaf.
	 */
	private void writeObject(ObjectOutputStream outputStream) throws IOException {
		// Write the object normally unless it is caching or is a leaf
		if(cache || isLeaf) {
			
			// Store the value of this object
			long value = 0;
			// The value is read before the fields are written. A failed read leaves 0 to be
			// written.
			try {
				value = getValue(Program._dummyProgram());
			} catch (JavartException e) {
				/* ignored */
			}
			// Write out everything in this item (including the references)
			outputStream.defaultWriteObject();
			// Write out the value if there is no shadow
			if(shadow == null){
				// With a shadow no value is written, and readObject skips it under the same test.
				// After this, a non-caching leaf whose status is not -2 also writes its status.
				outputStream.writeLong(value);
			}
		} else {
			outputStream.defaultWriteObject();
		}
		
		// Write the nullStatus if it isn't set to -2 and this is a leaf
		if(!cache && super.getNullStatus() != -2 && isLeaf)
			outputStream.writeInt(getNullStatus());
	}
	
	/**
	 * Reads in the value and the nullStatus, if they were written out.
	 */
	private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
		
		// Fields are read first, so cache, isLeaf and shadow decide which extra values follow, in
		// the order writeObject wrote them.
		inputStream.defaultReadObject();
		
		// If we are caching or this object is a leaf then read in the value
		// of the item only if there is no shadow
		if(cache || isLeaf) {
			if(shadow == null){
				// For a non-caching leaf, setValue writes into the container buffer rather than
				// the value field.
				setValue(inputStream.readLong());
			}
		}
		
		// Read in the null status if caching is off and this is a leaf
		if(!cache && super.getNullStatus() != -2 && isLeaf)
			setNullStatus(inputStream.readInt());
	}
}
