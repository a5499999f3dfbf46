/*
 * Stores an int either in a transient field (cache mode) or as four big-endian bytes at offset in
 * the container's shared buffer, and every accessor branches on the cache flag. When not cached,
 * the null status is a signed 16-bit value at offset-4 and offset-3 of the same buffer, with -2
 * kept in the inherited field. stopCaching writes a cached leaf into a ByteStorage at
 * maxBufferOffset and switches it to buffer mode. Because the value field is transient,
 * writeObject and readObject carry the int explicitly, along with the null status of a non-cached
 * leaf.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class OverlayIntItem extends IntValue implements OverlayValue {

	private static final long serialVersionUID = 70;

	protected boolean isLeaf;

	/**
	 * True if the item stores its data locally, not in an overlay structure
	 */
	private boolean cache;

	/**
	 * Transient, so it survives serialization only through writeObject and readObject.
	 */
	private transient int value;

	/**
	 * position of the item in the overlay structure
	 */
	protected int offset;

	/**
	 * max last position in the overlay structure
	 */
	protected int maxBufferOffset;

	private OverlayContainer container;

	public OverlayIntItem(
		String _name,
		OverlayContainer _container,
		int _nullStatus,
		boolean _isLeaf,
		boolean _cache,
		int _offset,
		int _maxBufferOffset,
		String _signature) {
			
		super(_name, _nullStatus, _signature);
		container = _container;
		isLeaf = _isLeaf;
		cache = _cache;
		offset = _offset;
		maxBufferOffset = _maxBufferOffset;
	}

	public int getValue() {
		if (cache) {
			return value;
		}
		byte[] buffer;

		buffer = container.buffer();
		// Big-endian decode: the bytes 00 00 01 02 give 258, and FF FF FF FF gives -1.
		return ((buffer[0 + offset] & 0xFF) << 24)
			| ((buffer[1 + offset] & 0xFF) << 16)
			| ((buffer[2 + offset] & 0xFF) << 8)
				| (buffer[3 + offset] & 0xFF);

	}

	public void setValue(int value) {
		if (cache) {
			this.value = value;
			return;
		}
		int intValue = value;
		byte[] buffer;

		buffer = container.buffer();
		// The unsigned shifts split the value most significant byte first; the (byte) casts keep
		// only the low eight bits of each.
		buffer[0 + offset] = (byte) (intValue >>> 24);
		buffer[1 + offset] = (byte) (intValue >>> 16);
		buffer[2 + offset] = (byte) (intValue >>> 8);
		buffer[3 + offset] = (byte) intValue;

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

	public void storeInBuffer(ByteStorage buffer) {
		if (cache) {
			buffer.storeInt(value);
		} else {
			// The non-cached path passes the shared buffer and offset to the storage instead of
			// decoding an int first.
			buffer.storeInt(container.buffer(), offset);
		}
	}

	public void loadFromBuffer(ByteStorage buffer, Program currentProgram) {
		// Four bytes must be available before either path reads.
		buffer.ensureAvailable(4);
		if (cache) {
			value = buffer.loadInt();
		} else {
			buffer.loadInt(container.buffer(), offset);
		}
		if (getNullStatus() == -1) {
			setNullStatus(0);
		}

	}

	public void stopCaching(ByteStorage buffer) {
		if (isLeaf) {
			// The write happens while cache is still true, so storeInBuffer writes the cached int
			// at maxBufferOffset before the item is bound to that position.
			buffer.setPosition(maxBufferOffset);
			storeInBuffer(buffer);

			offset = maxBufferOffset;
			cache = false;
			// The status is copied into offset-4 and offset-3 of the storage, where getNullStatus
			// reads it; -2 stays in the inherited field.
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

	public int getMaxBufferOffset() {
		return maxBufferOffset;
	}
	
	public int getNullStatus() {
		int val = super.getNullStatus();
		if (cache || val == -2) {
			return val;
		}
		byte bytes[] = container.buffer();
	    // The cast applies to the shifted high byte only, which gives a signed result: 0xFF,0xFF
	    // gives -1.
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
		
		// readObject reads these values in the same order and under the same conditions, so the
		// two must change together.
		if (cache || isLeaf && maxSerialize()) { 
			stream.writeInt(getValue());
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
			int val;
			val = stream.readInt();
			setValue(val);
		}
		if (!cache) {
			int val2 = super.getNullStatus();
			if (val2 != -2 && isLeaf && maxSerialize()) { //null only needs to be saved for leaf positions
				setNullStatus(stream.readInt());
			}
		}
		
	}
	
	

}
