package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A second interval item in an overlay structure. While the item is caching,
 * its value is kept in the item itself instead of the byte array shared with
 * the OverlayValue's container. Once
 * {@link #stopCaching(com.ibm.javart.ByteStorage) stopCaching} is called the
 * byte array gets filled with the item's value.
 * @see OverlayValue
 * @see SecondIntervalValue
 */
public class OverlaySecondIntervalItem extends SecondIntervalValue implements
OverlayValue{
	
	/**
	 * Serializable ID.
	 */
	private static final long serialVersionUID = 70L;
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
	 * Creates an overlay second interval item.
	 * @param name the item's name.
	 * @see SecondIntervalValue
	 * @see #stopCaching(com.ibm.javart.ByteStorage)
	 */
	public OverlaySecondIntervalItem(String name, OverlayContainer container, int decs, int len1,
			int len2, int len3, int len4, int len5, long max, boolean isLeaf,
			boolean cache, int offset, int maxBufferOffset, String format) {
		
		super(name, decs, len1, len2, len3, len4, len5, max, format);
		this.container = container;
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		// If this is a leaf and doesn't use the cache, set its initial value.
		if(!cache && isLeaf) {
			// Set the first byte to be a character '+'
			byte[] buffer = container.buffer();
			// The byte at offset holds the sign, and the digits follow at offset+1 through
			// offset+total. For example, lengths 2,2,2,0,0 fill offset+1 to offset+6.
			buffer[offset] = Constants.PLUS_BYTE;
			// Set the rest of the bytes to '0'
			int totalLength = len1+len2+len3+len4+len5;
			for(; totalLength > 0; totalLength--) {
				buffer[offset + totalLength] = Constants.ZERO_CHAR_BYTE;
			}
		}
	}
	
	/**
	 * If the item uses a cache and has no shadow the data is returned; with a
	 * shadow a data format error is raised. Otherwise, the container's buffer
	 * is converted into the data of this object and returned. If there is an
	 * error then the shadow is cleared and a call to
	 * {@link JavartUtil#throwDataFormatException(String, Program)}
	 * is done followed by returning {@code null}.
	 * @return either the saved or the parsed from the container's buffer data.
	 * @param program the program for this operation.
	 * @throws JavartException the following are possible Javart error codes:
	 * <ul><li>error DataFormatException</li></ul>
	 * @see SecondIntervalValue#getValue(Program)
	 */
	public long[] getValue(Program program) throws JavartException {
		// While caching, a shadow means the last load could not be parsed, so a data format error
		// is raised instead of returning data.
		if(cache) {
			if (shadow == null)
				return data;
			JavartUtil.throwDataFormatException(name(), program);
			return null;
		}
		
		// The container's byteStorage is positioned at this item so the inherited loader parses
		// this item's bytes.
		container.byteStorage().setPosition(offset);
		super.loadFromBuffer(container.byteStorage());
		
		if (shadow == null)
			return data;
		
		// A shadow left by the parse is cleared before the error is raised, so the container
		// buffer stays the only copy of the bytes.
		shadow = null;
		
		JavartUtil.throwDataFormatException(name(), program);
		return null;
	}
	
	/**
	 * Sets a value to this second interval item. A seconds part beyond the
	 * item's maximum is wrapped and the fraction is truncated to the item's
	 * fraction digits. If the item uses a cache then the object's
	 * data is set to the passed in value and the shadow is set to null.
	 * Otherwise the value is converted into bytes and stored at the item's
	 * offset in the container's byteStorage.
	 * @param dayPart the interval's seconds portion.
	 * @param fraction the interval's fraction portion.
	 */
	public void setValue(long dayPart, long fraction) {
		// The seconds part wraps once. With maxValue 59, 61 becomes 1 and -61 becomes -1.
		if(dayPart > maxValue)
			dayPart = dayPart - maxValue - 1;
		else if(dayPart < -maxValue){
			dayPart = dayPart + maxValue + 1;
		}
		
		// The fraction is treated as six digits and cut, not rounded, to fractionDigits: with 3
		// digits, 123456 becomes 123000. Any digit count above 5 leaves it unchanged.
		switch(fractionDigits) {
			case 0:
				fraction = 0;
				break;
			case 1:
				fraction = ((fraction/100000)*100000);
				break;
			case 2:
				fraction = ((fraction/10000)*10000);
				break;
			case 3:
				fraction = ((fraction/1000)*1000);
				break;
			case 4:
				fraction = ((fraction/100)*100);
				break;
			case 5:
				fraction = ((fraction/10)*10);
				break;
		}
		
		if(cache){
			this.data[0] = dayPart;
			this.data[1] = fraction;
			this.shadow = null;
		} else {
			// The three-argument storeInBuffer writes at the current position, so it is moved to
			// this item first.
			container.byteStorage().setPosition(offset);
			storeInBuffer(container.byteStorage(), dayPart, fraction);
		}
	}
	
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
	
	/**
	 * Calls the {@link SecondIntervalValue}'s storeInBuffer method if the item
	 * uses cache, otherwise the bytes of the item are converted to the type of
	 * the passed in byteStorage and then stored in that byteStorage.
	 */
	public void storeInBuffer(ByteStorage byteStorage) {
		
		// If we're caching use super, if we aren't caching
		// and the byte types are diff, convert the bytes
		if(cache) {
			super.storeInBuffer(byteStorage);
		} else {
			// Find out the length of the entire interval
			int length = this.sizeInBytes();
			// Store the bytes, then convert them in the storage if its
			// encoding differs from the platform's
			byte[] buffer = container.buffer();
			// The bytes are stored first and then rewritten in place, so the position is stepped
			// back by length to find them.
			byteStorage.storeBytes(buffer, offset, length);
			if(!byteStorage.isAscii() && Platform.IS_ASCII) {
				// The byteStorage is different then the platform so we need to convert
				// the bytes
                byte[] byteStorageBuffer = byteStorage.getBytes();
                int position = byteStorage.getPosition()-length;
                // Convert the first byte, which holds that numeric sign, to it's proper value
                if(buffer[offset] == Constants.PLUS_BYTE) {
                    // The sign byte becomes the storage's own plus or minus byte. Anything other
                    // than PLUS_BYTE is taken as minus.
                    byteStorageBuffer[position] = byteStorage.getPlusByte();
                } else {
                    byteStorageBuffer[position] = byteStorage.getMinusByte();
                }
                // Convert the rest of the bytes
                for(int i=1; i<length; i++) {
                   // Digits from index 1 get a 0xF0 zone, and the sign byte at index 0 is left
                   // alone.
                   byteStorageBuffer[position+i] = (byte)(byteStorageBuffer[position+i] | 0xF0);
                }
			} else if(byteStorage.isAscii() && !Platform.IS_ASCII) {
                // The byteStorage is different then the platform so we need to convert
                // the bytes
                byte[] byteStorageBuffer = byteStorage.getBytes();
                int position = byteStorage.getPosition()-length;
                // Convert the first byte, which holds that numeric sign, to it's proper value
                if(buffer[offset] == Constants.PLUS_BYTE) {
                    byteStorageBuffer[position] = byteStorage.getPlusByte();
                } else {
                    byteStorageBuffer[position] = byteStorage.getMinusByte();
                }
                // Convert the bytes
                for(int i=0; i<length; i++) {
                   byteStorageBuffer[position+i] = (byte)(byteStorageBuffer[position+i] & 0x3F);
                }
			}
		}
	}
	
	/**
	 * Calls the {@link SecondIntervalValue}'s loadFromBuffer method if the item
	 * uses cache, otherwise the bytes of the byteStorage are converted to the type
	 * of this item and then stored in this item.</P>
	 * <P>In the latter case a null status of -1 is reset to 0.
	 */
	public void loadFromBuffer(ByteStorage byteStorage, Program program) {
		
        // If we're caching use super, if we aren't caching
        // and the byte types are diff, convert the bytes
        if(cache) {
            super.loadFromBuffer(byteStorage, program);
        } else {
	        // Find out the length of the entire interval
	        int length = this.sizeInBytes();
	        // Load the bytes, then convert them if the storage's encoding
	        // differs from the platform's
	        byte[] buffer = container.buffer();
	        // Bytes go into the container buffer first and are converted there in place.
	        byteStorage.loadBytes(buffer, offset, length);
	        if(byteStorage.isAscii() != Platform.IS_ASCII && Platform.IS_ASCII) {
	            // The byteStorage is different then the platform so we need to convert
	            // the bytes
	            // Convert the first byte, which holds that numeric sign, to it's proper value
	            if(buffer[offset] == byteStorage.getPlusByte()) {
	                // Only the storage's plus byte counts as positive; any other sign byte becomes
	                // MINUS_BYTE.
	                buffer[offset] = Constants.PLUS_BYTE;
	            } else {
	                buffer[offset] = Constants.MINUS_BYTE;
	            }
	            // Convert the rest of the bytes
	            for(int i=1; i<length; i++)
	            	buffer[offset+i] = (byte)(buffer[offset+i] & 0x3F);
	        } else if(byteStorage.isAscii() != Platform.IS_ASCII && !Platform.IS_ASCII) {
	            // The byteStorage is different then the platform so we need to convert
	            // the bytes
	            // Convert the first byte, which holds that numeric sign, to it's proper value
	            if(buffer[offset] == byteStorage.getPlusByte()) {
	                buffer[offset] = Constants.PLUS_BYTE;
	            } else {
	                buffer[offset] = Constants.MINUS_BYTE;
	            }
	            // Convert the rest of the bytes
	            for(int i=1; i<length; i++) {
	            	// Digits from index 1 get a 0xF0 zone, where the branch above masks them with
	            	// 0x3F.
	            	buffer[offset + i] = (byte)(buffer[offset + i] | 0xF0);
	            }
	        }
            // Only set the status if it is -1
            if(getNullStatus() == -1) {
                // Unlike the numeric item, here the -1 to 0 reset happens only on the non-caching
                // path.
                setNullStatus(0);
            }
        }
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
			// This must run while cache is still true, so the cached data or shadow is what gets
			// written at the maximum-buffer offset.
			storeInBuffer(byteStorage);
			// Change the offset of this item to the maxBuffer.
			offset = maxBufferOffset;
			// Now stop caching
			cache = false;
			shadow = null;
			// The super field is read because, once cache is false, getNullStatus would read the
			// buffer.
			int currNullStatus = super.getNullStatus();
			if(currNullStatus != -2) {
				byte[] buffer = byteStorage.getBytes();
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
	 * Returns the null status of this interval item. A null status is kept at
	 * the byte value offset-4 and offset-3 in this OverlayValue's container.
	 * However, if the item uses cache then the value is simply returned from
	 * the super method.
	 */
	public int getNullStatus() {
		int status = super.getNullStatus();
		if (cache || status == -2)
			return status;
		byte[] buffer = container.buffer();
		// The cast to short sign-extends, so bytes 0xFF 0xFF read back as -1.
		return (short)((buffer[offset-4] & 0xFF) << 8) |
		       (buffer[offset-3] & 0xFF);
	}
	
	/**
	 * Sets the null status of this interval item. This null status is set at
	 * the byte value offset-4 and offset-3 in this OverlayValue's container.
	 * However, if the item uses cache then the value is put just in the
	 * super field.
	 */
	public void setNullStatus(int nullStatus) {
		// A status of -2 stays in the super field even when not caching, so getNullStatus can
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
	 * Writes out this interval overlay item. If the item uses caching or is a
	 * leaf then, after the default fields, the value array of this item is
	 * written out when there is no shadow. The null status is written out
	 * if {@code cache} is false, the null status is not -2 and this is a leaf.
	 */
	private void writeObject(ObjectOutputStream outputStream) throws IOException {
		
		// Write the object normally unless it is caching or is a leaf
		if(cache || isLeaf) {
			
			// Store the value of this object
			long[] value = null;
			try {
				// For a non-caching leaf this reparses the container buffer. A failure leaves
				// value null, and null is what gets written.
				value = getValue(Program._dummyProgram());
			} catch (JavartException e) {
				/* ignored */
			}
			// Write out everything in this item (including the references)
			outputStream.defaultWriteObject();
			// Write out the value if there is no shadow
			if(shadow == null){
				// The array is written as one object, so readObject reads one long[] back.
				outputStream.writeObject(value);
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
		
		// Fields are read first, so cache, isLeaf and shadow decide what follows, in the order
		// writeObject wrote it.
		inputStream.defaultReadObject();
		
		// If we are caching or this object is a leaf then read in the value
		// of the item only if there is no shadow
		if(cache || isLeaf) {
			if(shadow == null){
				long[] data = (long[])inputStream.readObject();
				// Restoring through setValue reapplies the wrap and fraction truncation. For a
				// non-caching leaf it writes into the container's byteStorage. A null array means
				// the container's bytes could not be parsed, and they are left as they are.
				if(data != null)
					setValue(data[0], data[1]);
			}
		}
		
		// Read in the null status if caching is off and this is a leaf
		if(!cache && super.getNullStatus() != -2 && isLeaf)
			setNullStatus(inputStream.readInt());
	}
}
