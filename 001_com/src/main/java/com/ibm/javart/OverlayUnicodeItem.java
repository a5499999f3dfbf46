package com.ibm.javart;

import com.ibm.javart.calls.bidi.BidiConversion;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A member of the runtime representation of an EGL record, in a record which overlays either itself or a member of another EGL record. This class extends class
 * <code>UnicodeValue</code> and keeps its value either in a cache or in the byte buffer of its container.
 */
public class OverlayUnicodeItem extends UnicodeValue implements OverlayValue {

	private static final long serialVersionUID = 70L;

	private boolean isLeaf;

	private boolean cache;

	private int offset;

	private int maxBufferOffset;

	private OverlayContainer container;

	/**
	 * Constructor
	 *
	 * @param name
	 *            The name of this EGL record member.
	 * @param container
	 *            The container which owns the storage for this member.
	 * @param nullStatus
	 *            Passed to the superclass constructor.
	 * @param length
	 *            The length in characters.
	 * @param nullable
	 *            Whether this item is nullable.
	 * @param isLeaf
	 *            If true, this member is a leaf, and its storage in the container buffer is initialized to blanks when the cache is not used.
	 * @param cache
	 *            If true, this overlay member uses cached storage; its value is stored in field <code>value</code>. If false, the value is stored in the container buffer
	 *            starting at <code>offset</code>.
	 * @param offset
	 *            Offset of this member within the container buffer.
	 * @param maxBufferOffset
	 *            Offset used for this member once caching stops.
	 */
	public OverlayUnicodeItem(String name, OverlayContainer container,
			int nullStatus, int length, boolean nullable, boolean isLeaf,
			boolean cache, int offset, int maxBufferOffset, String remark) {
		super(name, nullStatus, length, nullable, remark);
		this.container = container;
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;

		// Cached members get length blanks in value, and a non-cached leaf gets blanks in the
		// buffer. A non-cached non-leaf leaves the buffer as it is.
		if (cache) {

			// Set the default (blank) value
			if (length >= 50) {

				// Build a new blank string
				StringBuffer sb = new StringBuffer(length);
				sb.append("                                                  ");
				int i;
				// Builds the blanks 50 at a time. For length 120, the first append gives 50, the
				// loop adds 50 leaving i = 20, and the tail adds 20, for a total of 120.
				for (i = length - 50; i >= 50; i -= 50) {
					sb.append("                                                  ");
				}
				if (i > 0) {
					sb.append("                                                  ".substring(0, i));
				}
				value = sb.toString();
			}

			else {

				// Create a string with a fixed number of blanks
				value = "                                                  ".substring(0,
						length);
			}

		} else if (isLeaf) {

			// Set the default (blank) value
			byte[] buf = container.buffer();
			byte[] blankBytes = Constants.FIFTY_UNICODE_BLANK_BYTES;

			// Do not append null indicator bytes
			int i = length * 2;
			int off = offset;
			// Each character takes two bytes, so blanks are copied in runs of 100 bytes. Length 60
			// means 120 bytes: one run of 100 and a tail of 20.
			for (; i >= 100; i -= 100, off += 100) {
				System.arraycopy(blankBytes, 0, buf, off, 100);
			}
			if (i > 0) {
				System.arraycopy(blankBytes, 0, buf, off, i);
			}
		}
	}

	// Getter and setter overrides

	/**
	 * Get the value <code>value</code> as a string.
	 */
	public String getValue() {
		if (cache) {
			return super.getValue();
		}

		// Data are in the local storage

		// Extract the string value from the Unicode local storage
		byte[] buf = container.buffer();
		char[] s = new char[length];
		int off = offset;
		// The buffer holds each character as two bytes, high byte first, starting at offset. The
		// low byte is masked so that its sign does not spill into the high bits.
		for (int i = 0; i < length; i++, off += 2) {
			s[i] = (char) (buf[off] << 8);
			s[i] = (char) (s[i] | (buf[off + 1] & 0xFF));
		}
		return new String(s);
	}

	/**
	 * Set the value <code>value</code> from a string.
	 *
	 * @param str
	 *            The value to set. The string is truncated on the right or padded on the right with Unicode blanks to <code>length</code> characters.
	 */
	public void setValue(String str) {
		if (cache) {

			// Just store the value in the cached storage
			super.setValue(str);
			return;
		}

		// Put data in the local storage
		byte[] buf = container.buffer();
		// Characters beyond length are dropped and the rest is padded with blanks. For length 10,
		// "abc" writes 6 bytes and then 14 bytes of blanks. A null str throws NullPointerException
		// here, and the null indicator is not touched.
		int len = Math.min(length, str.length());
		int off = offset;
		for (int i = 0; i < len; i++, off += 2) {
			buf[off] = (byte) (str.charAt(i) >> 8);
			buf[off + 1] = (byte) str.charAt(i);
		}
		if (len < length) {
			len = (length - len) * 2; // Bytes to append

			// Do not append null indicator bytes
			byte[] blankBytes = Constants.FIFTY_UNICODE_BLANK_BYTES;
			int l = len; // Length to be appended
			for (; len >= 100; len -= 100, off += 100) {
				System.arraycopy(blankBytes, 0, buf, off, 100);
			}
			if (l > 0) {
				System.arraycopy(blankBytes, 0, buf, off, len);
			}
		}
	}

	// Overriding methods of the OverlayValue interface

	/**
	 * Determine whether this EGL record member uses cached storage rather than the local byte image.
	 *
	 * @return If true, this overlay member uses cached storage. If false, it uses the container buffer starting at <code>offset</code>.
	 */
	public boolean usesCache() {
		return cache;
	}

	/**
	 * Determine whether this member object is a leaf.
	 *
	 * @return Whether this member object is a leaf.
	 */
	public boolean isLeaf() {
		return isLeaf;
	}

	/**
	 * Store the data from this item in a byte storage buffer. The bytes used for the value's null indicator are not included.
	 *
	 * @param storage
	 *            The byte storage buffer in which the value is to be placed. Its position is advanced past the stored data.
	 */
	public void storeInBuffer(ByteStorage storage) {
		if (cache) {

			// Do the storage in the way of UnicodeValue
			super.storeInBuffer(storage);
			return;
		}

		// Bidi text is reordered as characters, so this path works on getValue rather than copying
		// buffer bytes.
		if (storage.isBidi()) {

			// Convert the bidirectional text to the remote order
			String val = BidiConversion.toRemoteOrder(getValue(), storage
					.getEncoding());
			int len = val.length();

			// Position in the storage buffer where the next byte is stored
			int ptr = storage.getPosition();

			// Position just past the data of this item
			int nextNewPtr = ptr + this.length * 2;
			storage.ensureCapacity(nextNewPtr);
			byte[] bytes = storage.getBytes();
			int i;
			// Byte order 2 writes each character low byte first. Any other order writes the high
			// byte first, as the buffer does.
			if (storage.getByteOrder() != 2) {

				// Big-endian byte order
				for (i = 0; i < len; i++) {
					char c = val.charAt(i);
					bytes[ptr++] = (byte) (c >> 8);
					bytes[ptr++] = (byte) c;
				}
			} else {
				for (i = 0; i < len; i++) {
					char c = val.charAt(i);
					bytes[ptr++] = (byte) c;
					bytes[ptr++] = (byte) (c >> 8);
				}
			}
			// Padding uses the character 0x0020 in the same byte order, so the item fills length *
			// 2 bytes.
			if (len < this.length) {

				// Append blanks
				if (storage.getByteOrder() != 2) {

					// Big-endian byte order
					for (i = len; i < this.length; i++) {
						bytes[ptr++] = (byte) 0;
						bytes[ptr++] = (byte) 32;
					}
				} else {
					for (i = len; i < this.length; i++) {
						bytes[ptr++] = (byte) 32;
						bytes[ptr++] = (byte) 0;
					}
				}
			}
			storage.setPosition(nextNewPtr);
			return;
		}

		byte[] buf = container.buffer();
		// The buffer is high byte first, so only byte order 2 needs each pair swapped. Otherwise
		// the bytes are copied unchanged.
		if (storage.getByteOrder() == 2) {

			// Copy the data to the storage buffer, swapping the bytes of each character
			int len = this.length * 2;
			int ptr = storage.getPosition();
			storage.ensureCapacity(ptr + len);
			byte[] bytes = storage.getBytes();
			int i, j;
			for (i = 0, j = offset; i < len; i += 2, j += 2) {
				bytes[ptr++] = (byte) buf[j + 1];
				bytes[ptr++] = (byte) buf[j];
			}
			storage.setPosition(ptr);
		} else {

			// Copy the data to the storage buffer; use the same order of the bytes
			storage.storeBytes(buf, offset, this.length * 2);
		}
	}

	/**
	 * Load the data into this item from a byte storage buffer. The bytes used for the value's null indicator are not included.
	 *
	 * @param storage
	 *            The byte storage buffer from which the value is obtained. Its position is advanced past the loaded data.
	 * @param program
	 *            The running program.
	 */
	public void loadFromBuffer(ByteStorage storage, Program program) {
		if (cache) {

			// Do the loading in the way of UnicodeValue
			super.loadFromBuffer(storage, program);
			return;
		}

		if (storage.isBidi()) {

			// Read the characters, then convert the bidirectional text to the local order
			char[] chars = new char[length];
			int ptr = storage.getPosition(); // Pointer into buffer
			int i;
			byte[] bytes = storage.getBytes();
			if (storage.getByteOrder() != 2) {
				// Java evaluates the two bytes[ptr++] operands left to right. The first byte
				// therefore becomes the high byte here and the low byte in the little-endian loop
				// below.
				for (i = 0; i < length; i++) {

					// Big-endian byte order
					chars[i] = (char) (((bytes[ptr++] << 8) | (bytes[ptr++] & 0xFF)));
				}
			}

			else {

				// Little-endian byte order
				for (i = 0; i < length; i++) {
					chars[i] = (char) ((bytes[ptr++] & 0xFF)
							| (bytes[ptr++] << 8));
				}
			}
			storage.setPosition(ptr); // All the data were read
			// Since cache is false on this path, setValue writes the reordered text into the
			// buffer, truncated or padded to length.
			setValue(BidiConversion.toLocalOrder(new String(chars), storage
					.getEncoding()));
			if (getNullStatus() == -1) {
				setNullStatus(0);
			}
			return;
		}

		byte[] buf = container.buffer();
		// Undoes the swap made by storeInBuffer, so the buffer stays high byte first.
		if (storage.getByteOrder() == 2) {

			// Put data in the local storage; reverse the order of the bytes
			int ptr = storage.getPosition();
			int j;
			byte[] bytes = storage.getBytes();
			for (j = 0; j < (length * 2); j += 2) {
				buf[j + 1 + offset] = bytes[ptr++];
				buf[j + offset] = bytes[ptr++];
			}
			storage.setPosition(ptr); // All the data were read
		} else {

			// Put data in the local storage; use the same order of the bytes
			storage.loadBytes(buf, offset, length * 2);
		}

		// The value was explicitly set from a source that might or
		// might not have set its null indicator
		if (getNullStatus() == -1) {
			setNullStatus(0);
		}
	}

	// Overriding methods of the OverlayValue interface

	/**
	 * Write the cached data to the buffer and stop using the cache. Afterwards this member uses the storage at <code>maxBufferOffset</code>.
	 *
	 * @param storage
	 *            The byte storage buffer into which the data are written.
	 */
	public void stopCaching(ByteStorage storage) {
		if (this.isLeaf) {

			storage.setPosition(this.maxBufferOffset);
			// storeInBuffer runs while cache is still true, so it writes the cached string the
			// UnicodeValue way at maxBufferOffset. value is cleared afterwards because reads then
			// come from the buffer.
			storeInBuffer(storage);
			this.cache = false;
			this.value = null;
			this.offset = maxBufferOffset;

			// Copy the null indicator
			int nullStatus = super.getNullStatus();
			// Uses the same indicator layout as getNullStatus: two bytes, high byte first, at
			// offset-4 and offset-3. A status of -2 is not written.
			if (nullStatus != -2) {
				byte[] bytes = storage.getBytes();
				bytes[this.offset - 4] = (byte) (nullStatus >> 8);
				bytes[this.offset - 3] = (byte) nullStatus;
			}
		} else {

			// The member is not a leaf
			this.offset = maxBufferOffset;
		}
	}

	/**
	 * Get the <code>container</code> for this member.
	 *
	 * @return <code>container</code>
	 */
	public OverlayContainer getContainer() {
		return container;
	}

	/**
	 * Set the <code>container</code> for this member.
	 *
	 * @param container
	 *            The container to be set for this member.
	 */
	public void setContainer(OverlayContainer container) {
		this.container = container;
	}

	/**
	 * Get the offset used for this member once caching stops.
	 *
	 * @return <code>maxBufferOffset</code>
	 */
	public int getMaxBufferOffset() {
		return maxBufferOffset;
	}

	// Null indicator overrides

	/**
	 * Return the null indicator for this value. If the cache is not used and a null indicator exists, the two-byte quantity is read from bytes
	 * <code>offset-4</code> and <code>offset-3</code> of the container buffer.
	 */
	public int getNullStatus() {
		int nullStatus = super.getNullStatus();

		if (cache || nullStatus == -2) {

			return nullStatus;
		} else {

			byte[] buf = container.buffer();
			// The short cast sign-extends the high byte, so 0xFF 0xFF reads as -1.
			return (short) ((((int) buf[offset - 4]) & 0xFF) << 8)
					| (((int) buf[offset - 3]) & 0xFF);
		}
	}

	/**
	 * Set the null indicator for this value. If the cache is not used and the status is not -2, it is written to bytes <code>offset-4</code> and
	 * <code>offset-3</code> of the container buffer; otherwise the superclass stores it.
	 *
	 * @param nullStatus
	 *            The null status to set.
	 */
	public void setNullStatus(int nullStatus) {
		if (cache || nullStatus == -2) {
			super.setNullStatus(nullStatus);
		} else {
			byte[] buf = container.buffer();
			buf[offset - 4] = (byte) (nullStatus >> 8);
			buf[offset - 3] = (byte) nullStatus;
		}
	}

	// From the interface java.io.Serializable

	/**
	 * Save the runtime object. The value is written manually after the default serialization.
	 */
    private void writeObject(ObjectOutputStream stream)
        throws IOException {

        // Use automatic serialization to serialize everything
        stream.defaultWriteObject();
        // The string is written whether it comes from the cache or the buffer. readObject must
        // read it under the same condition and before the indicator.
        if( cache || isLeaf )
        {
            // Serialize the value
            stream.writeObject(getValue());
        }

        // Serialize the null indicator, if it exists and the indicator uses
        // local storage
        if( !cache && super.getNullStatus()!=-2
            && isLeaf ) {
            stream.writeInt(getNullStatus());
        }
    }


    /**
	 * Recover a saved runtime object. The value is set manually after the default de-serialization.
	 */
    private void readObject(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        // Use automatic serialization to recover everything
        stream.defaultReadObject();

        // When cache is false, setValue writes into the buffer of container, so defaultReadObject
        // must already have restored container.
        if( cache || isLeaf )
        {
            // Recover the value
            setValue( (String) stream.readObject() ) ;
        }

        if( !cache && super.getNullStatus()!=-2
            && isLeaf ) {
            setNullStatus(stream.readInt());
        }
    }

}
