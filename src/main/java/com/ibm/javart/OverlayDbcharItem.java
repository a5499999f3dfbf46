/*
 * Keeps a double-byte character value either in the item's own byte array (cache mode) or as
 * lengthInBytes bytes at offset in the container's shared buffer, and every accessor branches on
 * the cache flag. When not cached, the null status lives in the two buffer bytes at offset-4 and
 * offset-3, except that -2 is always kept in the inherited field. stopCaching moves a cached leaf
 * into a ByteStorage at maxBufferOffset and switches it to buffer mode. Custom serialization
 * writes the value as a string and, for non-cached leaves, the buffer-held null status.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Class for dbchar items nested in an overlay structure. A dbchar item can use
 * its own cache, independently of its container. When caching, the dbchar item
 * does not share its storage with the overlay structure; instead, the most
 * recent value is kept as a Java byte array.
 *
 */
public class OverlayDbcharItem extends DbcharValue implements OverlayValue {

	private static final long serialVersionUID = 70;

	protected boolean isLeaf;

	/**
	 * True if the item stores its data locally, not in an overlay structure
	 */
	private boolean cache;

	/**
	 * position of the item in the overlay structure
	 */
	protected int offset;

	/**
	 * Max last position in the overlay structure
	 */
	protected int maxBufferOffset;

	private OverlayContainer container;

	public OverlayDbcharItem(
		String _name,
		OverlayContainer _container,
		int _nullStatus,
		int _length,
		boolean _sqlFixedLen,
		boolean _isLeaf,
		boolean _cache,
		int _offset,
		int _maxBufferOffset,
		String _signature) {
			
		// Delegates with blankPadding true, so a non-cached leaf blanks its buffer slice by
		// default.
		this(
			_name,
			_container,
			_nullStatus,
			_length,
			_sqlFixedLen,
			_isLeaf,
			_cache,
			_offset,
			_maxBufferOffset,
			_signature,
			true);
	}
	
	public OverlayDbcharItem(
		String _name,
		OverlayContainer _container,
		int _nullStatus,
		int _length,
		boolean _sqlFixedLen,
		boolean _isLeaf,
		boolean _cache,
		int _offset,
		int _maxBufferOffset,
		String _signature,
		boolean blankPadding) {
			
		super(
			_name,
			_nullStatus,
			_length,
			_sqlFixedLen,
			_signature);

		container = _container;
		isLeaf = _isLeaf;
		cache = _cache;
		offset = _offset;
		maxBufferOffset = _maxBufferOffset;

		// A cached item owns a fresh array filled with DBCS blanks, copied at most 100 bytes per
		// call; lengthInBytes 250 takes two full copies and then one of 50 bytes.
		if (_cache) {
			value = new byte[lengthInBytes];
			byte[] blank = Constants.FIFTY_DBCS_BLANK_BYTES;
			int numberOfBytes = lengthInBytes;
			int currentTarget = 0;

			while (numberOfBytes >= 100) {
				System.arraycopy(blank, 0, value, currentTarget, 100);
				currentTarget += 100;
				numberOfBytes -= 100;
			}

			if (numberOfBytes > 0) {
				System.arraycopy(blank, 0, value, currentTarget, numberOfBytes);
			}
		} else if (_isLeaf && blankPadding) {
			// A non-cached leaf overwrites its slice of the shared buffer, from offset on, with
			// blanks; with blankPadding false the bytes already in the buffer are kept.
			byte[] buffer = container.buffer();
			byte[] blank = Constants.FIFTY_DBCS_BLANK_BYTES;
			int numberOfBytes = lengthInBytes;
			int currentTarget = _offset;

			while (numberOfBytes >= 100) {
				System.arraycopy(blank, 0, buffer, currentTarget, 100);
				currentTarget += 100;
				numberOfBytes -= 100;
			}

			if (numberOfBytes > 0) {
				System.arraycopy(blank, 0, buffer, currentTarget, numberOfBytes);
			}
		}
	}

	/**
	 * @see com.ibm.javart.DbcharValue#getValue()
	 */
	public byte[] getValue() {
		// The cached path returns the inherited value.
		if (cache) {
			return super.getValue();
		}
		byte[] buffer, result;

		buffer = container.buffer();
		// A new array is returned, so changing it does not change the shared buffer.
		result = new byte[lengthInBytes];
		System.arraycopy(buffer, offset, result, 0, lengthInBytes);
		return result;
	}

	/**
	 * @see com.ibm.javart.DbcharValue#getValueAsString()
	 */
	public String getValueAsString() {
		if (cache) {
			return super.getValueAsString();
		}

		String result;

		try {
			// On ASCII platforms the buffer slice is decoded directly with the debug codepage.
			if (Platform.IS_ASCII) {
				result = new String(container.buffer(), offset, lengthInBytes, DebugSupport.codepage);
			} else {
				// Wrap the bytes in shift-out / shift-in before decoding
				byte[] array = new byte[lengthInBytes + 2];
				System.arraycopy(container.buffer(), offset, array, 1, lengthInBytes);
				// Byte 14 is placed before the data and byte 15 after it, as the shift-out and
				// shift-in markers.
				array[0] = 14;
				array[lengthInBytes + 1] = 15;

				result = new String(array, DebugSupport.codepage);

				// If decoding yields exactly length+2 characters, the two marker characters are
				// dropped; with length 3, five characters become substring(1, 4). Any other result
				// is returned whole.
				if (result.length() == length + 2) {
					result = result.substring(1, length + 1);
				}
			}
		} catch (UnsupportedEncodingException e) {
			// An unknown codepage yields an empty string, not an exception.
			result = "";
		}
		return result;
	}

	/**
	 * @see com.ibm.javart.DbcharValue#setValue(byte[])
	 */
	public void setValue(byte[] value) {
		if (cache) {
			super.setValue(value);
			return;
		}

		byte[] buffer;
		int numberOfBytes, currentTarget;

		buffer = container.buffer();
		// Input longer than lengthInBytes is cut off. With lengthInBytes 10 and a 4-byte value, 4
		// bytes are copied and 6 blank bytes follow, starting at offset+4.
		System.arraycopy(value, 0, buffer, offset, Math.min(lengthInBytes, value.length));

		// Fill with blanks if value.length < lengthInBytes
		if (value.length < lengthInBytes) {
			byte[] blank = Constants.FIFTY_DBCS_BLANK_BYTES;
			numberOfBytes = lengthInBytes - value.length;
			currentTarget = offset + value.length;

			while (numberOfBytes >= 100) {
				System.arraycopy(blank, 0, buffer, currentTarget, 100);
				currentTarget += 100;
				numberOfBytes -= 100;
			}

			if (numberOfBytes > 0) {
				System.arraycopy(blank, 0, buffer, currentTarget, numberOfBytes);
			}
		}
	}

	/**
	 * @see com.ibm.javart.DbcharValue#setValue(java.lang.String)
	 */
	public void setValue(String s) {
		if (cache) {
			super.setValue(s);
			return;
		}

		try {
			byte[] originalArray = s.getBytes(DebugSupport.codepage);
			byte[] trimmedArray = originalArray;
			
			// On non-ASCII platforms, encoded bytes exactly two per character plus two are taken
			// to carry shift markers, and the first and last bytes are dropped; 3 characters give
			// 8 bytes, of which 6 are kept. The bytes then go through setValue(byte[]) for
			// truncation and padding.
			if (!Platform.IS_ASCII && (originalArray.length == (2 * s.length()) + 2)) {
				trimmedArray = new byte[originalArray.length - 2];
				System.arraycopy(originalArray, 1, trimmedArray, 0, trimmedArray.length);
			}
			
			this.setValue(trimmedArray);
		} catch (UnsupportedEncodingException e) {
		}
	}

	public boolean usesCache() {
		return cache;
	}

	/**
	 * @see com.ibm.javart.OverlayValue#isLeaf()
	 */
	public boolean isLeaf() {
		return isLeaf;
	}

	/**
	 * @see com.ibm.javart.DbcharValue#canStoreStringFast()
	 */
	public boolean canStoreStringFast() {
		// Fast string storage is reported only in cache mode.
		return cache;
	}

	/**
	 * @see com.ibm.javart.DbcharValue#loadFromBuffer(com.ibm.javart.ByteStorage, com.ibm.javart.resources.Program)
	 */
	public void loadFromBuffer(ByteStorage buf, Program currentProgram) {

		if (cache) {
			super.loadFromBuffer(buf, currentProgram);
			return;
		}
		// With no encoding and no Unicode, the raw bytes are loaded straight into the shared
		// buffer. Otherwise they are decoded with loadDbchar and stored through setValue, which
		// pads. Both paths turn null status -1 into 0.
		if (buf.getEncoding() == null && !buf.isUnicode()) {
			buf.ensureAvailable(lengthInBytes);
			buf.loadBytes(container.buffer(), offset, lengthInBytes);
			if (getNullStatus() == -1) {
				setNullStatus(0);
			}
		}
		else {
			buf.ensureAvailable(lengthInBytes);
			setValue(buf.loadDbchar(lengthInBytes));
			if (getNullStatus() == -1) {
				setNullStatus(0);
			}
		}

	}

	/**
	 * For a leaf, the value is written at maxBufferOffset while cache is still set; only then is
	 * offset rebound and the local copies dropped. A non-leaf only rebinds its offset.
	 */
	public void stopCaching(ByteStorage buffer) {
		if (isLeaf) {
			buffer.setPosition(maxBufferOffset);
			storeInBuffer(buffer);

			offset = maxBufferOffset;
			cache = false;
			value = null;
			valueAsString = null;
			// The inherited status is copied into the bytes at offset-4 and offset-3 of the
			// storage, the same place getNullStatus reads. A value of -2 stays in the inherited
			// field.
			int val = super.getNullStatus(); 
			if (val != -2) {
				byte[] bytes = buffer.getBytes();
				bytes[offset - 4] = (byte) (val >> 8);
			    bytes[offset - 3] = (byte) val;        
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

	/**
	 * @see Value#getOffset()
	 */
	public int getOffset() {
		// -1 signals that the item has no position in the buffer while cached.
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

	public int getNullStatus() {
		int val = super.getNullStatus();
		if (cache || val == -2) {
			return val;
		}
		byte bytes[] = container.buffer();
	    // The cast applies only to the high byte, which gives a signed 16-bit result: 0xFF,0xFF
	    // gives -256 | 255 = -1, and 0x00,0x05 gives 5.
	    return (short) ((bytes[offset - 4] & 0xFF) << 8) | bytes[offset - 3] & 0xFF;
	}
	
	
	public void setNullStatus(int nullStatus) {
		if (cache || nullStatus == -2) {
			super.setNullStatus(nullStatus);
			return;
		}
		byte bytes[] = container.buffer();
		// Stores the high byte and then the low byte; -1 becomes 0xFF 0xFF.
		bytes[offset - 4] = (byte) (nullStatus >> 8);
	    bytes[offset - 3] = (byte) nullStatus;        
	}
	
	private void writeObject(ObjectOutputStream stream)
		throws IOException {
		
		// readObject reads these items in the same order and under the same conditions, so any
		// change here must be matched there.
		stream.defaultWriteObject();
		
		if (cache || isLeaf && maxSerialize()) { 
			String val = getValueAsString();
			stream.writeObject(val);
		}
		if (!cache) {
			int val2 = super.getNullStatus();
			if (val2 != -2 && isLeaf && maxSerialize()) { //null only needs to be saved for leaf positions
				stream.writeInt(getNullStatus());
			}
		}
	}

	private void readObject(ObjectInputStream stream)
		throws IOException, ClassNotFoundException {
		
		stream.defaultReadObject();
		
		// The container field is restored by defaultReadObject, so a non-cached setValue has a
		// buffer to write into.
		if (cache || isLeaf && maxSerialize()) {
			String val;
			val = (String) stream.readObject();
			setValue(val);
		}
		if (!cache) {
			int val = super.getNullStatus();
			if (val != -2 && isLeaf && maxSerialize()) { //null only needs to be saved for leaf positions
				setNullStatus(stream.readInt());
			}
		}
		
	}

}
