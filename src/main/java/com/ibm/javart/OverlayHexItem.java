package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class for hex items nested in an overlay structure. A hex item can use its
 * own cache, independently of its container. When caching, the hex item does
 * not share its storage with the overlay structure; instead, the most recent
 * value is kept as a Java byte array.
 *
 */
public class OverlayHexItem extends HexValue implements OverlayValue {

	private static final long serialVersionUID = 70;

	/**
	 * True if the item is a terminal item in an overlay structure
	 */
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
	 * max last position in the overlay structure
	 */
	protected int maxBufferOffset;

	private OverlayContainer container;

	public OverlayHexItem(
		String _name,
		OverlayContainer _container,
		int _nullStatus,
		int _length,
		boolean _isLeaf,
		boolean _cache,
		int _offset,
		int _maxBufferOffset,
		String _signature) {
			
		super(_name, _nullStatus, _length, _signature);

		container = _container;
		isLeaf = _isLeaf;
		cache = _cache;
		offset = _offset;
		maxBufferOffset = _maxBufferOffset;
		
		// The cached array starts as zero bytes, not blanks.
		if (cache) {
			value = new byte[lengthInBytes];
		} 
	}

	/**
	 * @see com.ibm.javart.HexValue#getValue()
	 */
	public byte[] getValue() {
		if (cache) {
			return super.getValue();
		}
		byte[] buffer, result;

		buffer = container.buffer();
		result = new byte[lengthInBytes];
		System.arraycopy(buffer, offset, result, 0, lengthInBytes);
		return result;
	}

	/**
	 * @see com.ibm.javart.HexValue#getValueAsString()
	 */
	public String getValueAsString() {
		if (cache) {
			return super.getValueAsString();
		}
		return bytesToString(container.buffer(), offset, lengthInBytes);
	}

	/**
	 * @see com.ibm.javart.HexValue#setValue(byte[])
	 */
	public void setValue(byte[] value) {
		if (cache) {
			super.setValue(value);
			return;
		}

		byte[] buffer;
		int numberOfBytes, currentTarget;

		buffer = container.buffer();
		// Truncate to lengthInBytes, then zero-fill: lengthInBytes 4 with a 1-byte value leaves 3
		// zero bytes after it.
		System.arraycopy(value, 0, buffer, offset, Math.min(lengthInBytes, value.length));

		// Fill with zeros if value.length < lengthInBytes
		if (value.length < lengthInBytes) {
			byte[] zero = Constants.HUNDRED_ZERO_BYTES;
			numberOfBytes = lengthInBytes - value.length;
			currentTarget = offset + value.length;

			while (numberOfBytes >= 100) {
				System.arraycopy(zero, 0, buffer, currentTarget, 100);
				currentTarget += 100;
				numberOfBytes -= 100;
			}

			if (numberOfBytes > 0) {
				System.arraycopy(zero, 0, buffer, currentTarget, numberOfBytes);
			}
		}
	}

	/**
	 * @see com.ibm.javart.HexValue#setValue(java.lang.String, Program)
	 */
	public void setValue(String s, Program currentProgram) throws JavartException {
		if (cache) {
			super.setValue(s, currentProgram);
			return;
		}

		// Characters beyond length are dropped before conversion.
		if (s.length() > length) {
			s = s.substring(0, length);
		}
		this.setValue(stringToBytes(s, currentProgram));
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
	 * @see com.ibm.javart.HexValue#storeInBuffer(com.ibm.javart.ByteStorage)
	 */
	public void storeInBuffer(ByteStorage buffer) {
		if (cache) {
			super.storeInBuffer(buffer);
		} else {
			// Uncached, the buffer bytes are copied unchanged.
			buffer.storeBytes(container.buffer(), offset, lengthInBytes);
		}
	}

	/**
	 * @see com.ibm.javart.HexValue#loadFromBuffer(com.ibm.javart.ByteStorage, com.ibm.javart.resources.Program)
	 */
	public void loadFromBuffer(ByteStorage byteStorage, Program currentProgram) {
		if (cache) {
			super.loadFromBuffer(byteStorage, currentProgram);
		} else {
			byte[] buffer;

			buffer = container.buffer();
			// Only this uncached branch resets a -1 null status to 0 here; the cached branch
			// leaves that to the superclass.
			byteStorage.ensureAvailable(lengthInBytes);
			byteStorage.loadBytes(buffer, offset, lengthInBytes);
			if (getNullStatus() == -1) {
				setNullStatus(0);
			}
		}
	}

	/**
	 * Store while still cached so the cached bytes are written at maxBufferOffset; only then drop
	 * them and point offset there. The null status goes to offset - 4 and offset - 3 unless -2. A
	 * non-leaf only moves its offset.
	 */
	public void stopCaching(ByteStorage buffer) {
		if (isLeaf) {
			buffer.setPosition(maxBufferOffset);
			storeInBuffer(buffer);

			offset = maxBufferOffset;
			cache = false;
			value = null;
			valueAsString = null;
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
	 * Uncached and not -2, the status is the signed 16-bit big-endian value at offset - 4; offset
	 * must be at least 4.
	 */
	public int getNullStatus() {
		int val = super.getNullStatus();
		if (cache || val == -2) {
			return val;
		}
		byte bytes[] = container.buffer();
	    return (short) ((bytes[offset - 4] & 0xFF) << 8) | bytes[offset - 3] & 0xFF;
	}
	
	
	public void setNullStatus(int nullStatus) {
		if (cache || nullStatus == -2) {
			super.setNullStatus(nullStatus);
			return;
		}
		byte bytes[] = container.buffer();
		bytes[offset - 4] = (byte) (nullStatus >> 8);
	    bytes[offset - 3] = (byte) nullStatus;        
	}
	
	private void writeObject(ObjectOutputStream stream)
		throws IOException {
		
		stream.defaultWriteObject();
		
		// Writes the value string when cached or a leaf, then the status int for an uncached leaf
		// whose field is not -2; readObject mirrors this order.
		String val;
		if (cache || isLeaf && maxSerialize()) {
			val = getValueAsString();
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
		
		if (cache || isLeaf && maxSerialize()) {
			String val;
			try {
				val = (String) stream.readObject();
			
				//the program arg is just a dummy to satisfy the method signature
				setValue(val, Program._dummyProgram());
			} catch (JavartException e) {
				// readObject cannot throw JavartException, so a conversion failure surfaces as
				// IOException carrying only its message.
				throw new IOException(e.getMessage());
			}
		}
		if (!cache) {
			int val = super.getNullStatus();
			if (val != -2 && isLeaf && maxSerialize()) { //null only needs to be saved for leaf positions
				setNullStatus(stream.readInt());
			}
		}
		
	}

}
