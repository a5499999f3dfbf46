/*
 * Stores a double either in a transient field (cache mode) or as eight big-endian bytes at offset
 * in the container's shared buffer. When not cached, the null status is a 16-bit value at offset-4
 * and offset-3 of that buffer, with -2 kept in the inherited field. stopCaching writes a cached
 * leaf into a ByteStorage at maxBufferOffset and switches it to buffer mode. Because the value
 * field is transient, writeObject and readObject carry the double explicitly.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class for floating point items
 * 
 */
public class OverlayFloatItem extends FloatValue implements OverlayValue {

	private static final long serialVersionUID = 70;

	protected boolean isLeaf;
	
	/**
	 * True if the item stores its data locally, not in an overlay structure
	 */
	private boolean cache;
	
	/**
	 * Marked transient, so it is serialized only through writeObject and readObject.
	 */
	private transient double value;
	
	protected int offset, maxBufferOffset;
	private OverlayContainer container;
	
	
	public OverlayFloatItem(String _name, OverlayContainer _container, int _nullStatus, boolean _isLeaf, boolean _cache, int _offset, int _maxBufferOffset, String _signature) {
		super(_name, _nullStatus, _signature);
		container = _container;	
		isLeaf = _isLeaf;
		cache = _cache;
		offset = _offset;
		maxBufferOffset = _maxBufferOffset;
	}
	public double getValue() {
		if (cache) {
			return value;
		}
		
		byte[] buffer;

		buffer = container.buffer();

		// Joins the eight bytes, most significant first. The byte at offset is not masked, because
		// shifting it by 56 pushes its sign-extension bits out of the long.
		return Double.longBitsToDouble((((long) buffer[    offset]			) << 56) |
										 ((buffer[2 + offset] & 0xffL) << 40) |
										 ((buffer[4 + offset] & 0xffL) << 24) | 
										 ((buffer[6 + offset] & 0xffL) << 8 ) |
										 ((buffer[1 + offset] & 0xffL) << 48) |
										 ((buffer[3 + offset] & 0xffL) << 32) |
										 ((buffer[5 + offset] & 0xffL) << 16) | 
										 ((buffer[7 + offset] & 0xffL)));

	}
	public void setValue(double value) {
		if (cache) {
			this.value = value;
			return;
		}

		long intValue;
		byte[] buffer;

		// Raw bits keep NaN payloads as they are, so a read after a write returns the same bits.
		intValue = Double.doubleToRawLongBits(value);
		buffer = container.buffer();
		buffer[    offset] = (byte) ((intValue >>> 56) & 0xFFL);
		buffer[1 + offset] = (byte) ((intValue >>> 48) & 0xFFL);
		buffer[2 + offset] = (byte) ((intValue >>> 40) & 0xFFL);
		buffer[3 + offset] = (byte) ((intValue >>> 32) & 0xFFL);
		buffer[4 + offset] = (byte) ((intValue >>> 24) & 0xFFL);
		buffer[5 + offset] = (byte) ((intValue >>> 16) & 0xFFL);
		buffer[6 + offset] = (byte) ((intValue >>> 8) & 0xFFL);
		buffer[7 + offset] = (byte) (intValue & 0xFFL);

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
	 * For IEEE-format storage, the eight buffer bytes are copied as they are. Otherwise the value
	 * is decoded and handed to storeDouble.
	 */
	public void storeInBuffer(ByteStorage buffer) {
		if (cache) {
			buffer.storeDouble(value);
		} else if (buffer.isIeeeFloat()) {
			buffer.storeBytes(container.buffer(), offset, 8);
		} else {
			buffer.storeDouble(getValue());
		}
	}
	
	public void loadFromBuffer(ByteStorage buffer, Program currentProgram) {
		// Availability is checked before any of the three paths reads.
		buffer.ensureAvailable(8);
		if (cache) {
			value = buffer.loadDouble();
		} else if (buffer.isIeeeFloat()) {
			buffer.loadBytes(container.buffer(), offset, 8);
		} else {
			setValue(buffer.loadDouble());
		}
		// A null status of -1 is cleared to 0 once a value is loaded.
		if (getNullStatus() == -1) {
			setNullStatus(0);
		}

	}
	
	public void stopCaching(ByteStorage buffer) {
		if (isLeaf) {
			// storeInBuffer runs while cache is still true, so it writes the cached double at
			// maxBufferOffset before offset is rebound. The value field is left as it is but is no
			// longer read.
			buffer.setPosition(maxBufferOffset);
			storeInBuffer(buffer);

			offset = maxBufferOffset;
			cache = false;
			// The status goes to offset-4 and offset-3 of the storage, matching getNullStatus; -2
			// stays in the inherited field.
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

	public int getNullStatus() {
		int val = super.getNullStatus();
		if (cache || val == -2) {
			return val;
		}
		byte bytes[] = container.buffer();
	    // The cast to short sign-extends the high byte: 0xFF,0xFE gives -2.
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
		
		if (cache || isLeaf && maxSerialize()) { 
			// getValue reads from the buffer for a non-cached leaf, so the shared bytes are
			// serialized too; readObject must read in this same order.
			stream.writeDouble(getValue());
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
			double val;
			val = stream.readDouble();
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
