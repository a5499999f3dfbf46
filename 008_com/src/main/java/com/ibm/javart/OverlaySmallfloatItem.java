/*
 * Holds a float for an overlay, either in the transient value field while caching or as four
 * big-endian IEEE bytes in the container's buffer at offset. Storage that uses IEEE floats gets
 * those bytes copied directly; other storage goes through storeFloat and loadFloat. Null status,
 * stopCaching and serialization follow the same cached-then-buffer pattern as the other overlay
 * items, with no shadow because every float can be loaded.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Overlay item for smallfloat values
 */
public class OverlaySmallfloatItem extends SmallfloatValue implements OverlayValue {
	private static final long serialVersionUID = 70L;

	// Buffered value. Only meaningful if cache is true
	private transient float value;
	
	private boolean isLeaf;
	private boolean cache;
	private int offset;
	private int maxBufferOffset;
	private OverlayContainer container;
	
	public OverlaySmallfloatItem(String name, OverlayContainer container, int length, 
	boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String qualification) {
		super(name, length, qualification);
		this.container = container;
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
	}

	@Override
	public float getValue() {
		if (cache) {
			return value;
		} else {
			byte[] buffer = container.buffer();
			return Float.intBitsToFloat((buffer[offset] & 0xff) << 24 |
				(buffer[offset + 1] & 0xff) << 16 |
				(buffer[offset + 2] & 0xff) << 8 |
				(buffer[offset + 3] & 0xff));
		}
	}
	
	@Override
	public void setValue(float value) {
		if (cache) {
			this.value = value;
		} else {
			byte[] buffer = container.buffer();
			// Raw bits are used so that a NaN keeps its exact bit pattern when stored.
			int bits = Float.floatToRawIntBits(value);
			buffer[offset] = (byte) (bits >>> 24);
			buffer[offset + 1] = (byte) (bits >>> 16);
			buffer[offset + 2] = (byte) (bits >>> 8);
			buffer[offset + 3] = (byte) bits;
		}
	}

	public boolean usesCache() {
		return cache;
	}

	public boolean isLeaf() {
		return isLeaf;
	}

	@Override
	public void storeInBuffer(ByteStorage storage) {
		if (cache) {
			storage.storeFloat(value);
		} else {
			// If the storage uses IEEE floats, the buffer bytes are copied as they are; otherwise
			// storeFloat converts the decoded value.
			if (storage.isIeeeFloat()) {
				storage.storeBytes(container.buffer(), offset, 4);
			} else {
				storage.storeFloat(getValue());
			}
		}
	}

	@Override
	public void loadFromBuffer(ByteStorage storage, Program program) {
		// Checks for four bytes before either branch reads.
		storage.ensureAvailable(4);
		if (cache) {
			this.value = storage.loadFloat();
		} else {
			if (storage.isIeeeFloat()) {
				storage.loadBytes(container.buffer(), offset, 4);
			} else {
				// setValue writes the loaded float into the buffer as big-endian IEEE bytes.
				setValue(storage.loadFloat());
			}
		}
		// A status of -1 becomes 0 after any load.
		if (getNullStatus() == -1) {
		   setNullStatus(0);
		}
	}

	public void stopCaching(ByteStorage storage) {
		if (!isLeaf) {
			// Only move offset to maxBufferOffset
			offset = maxBufferOffset;
		} else {
			// storeInBuffer runs while cache is still true, so the cached float is written at
			// maxBufferOffset before the item switches to reading those bytes.
			storage.setPosition(maxBufferOffset);
			storeInBuffer(storage);
			offset = maxBufferOffset;
			cache = false;
			
			// Store null status in front of the data
			int nullStatus = super.getNullStatus();
			// Any status other than -2 moves to the two bytes at offset-4 and offset-3 ahead of
			// the data.
			if (nullStatus != -2) {
				byte[] bytes = storage.getBytes();
				bytes[offset - 4] = (byte)(nullStatus >> 8);
				bytes[offset - 3] = (byte)nullStatus;
			}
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

	public int getNullStatus() {
		int nullStatus = super.getNullStatus();
		if (cache || nullStatus == -2) {
			return nullStatus;
		} else {
			byte[] buffer = container.buffer();
			return (short)((buffer[offset - 4] & 0xff) << 8) | buffer[offset - 3] & 0xff;
		}
	}
	
	public void setNullStatus(int nullStatus) {
		if (cache || nullStatus == -2) {
			super.setNullStatus(nullStatus);
		} else {
			byte[] buffer = container.buffer();
			buffer[offset - 4] = (byte)(nullStatus >> 8);
			buffer[offset - 3] = (byte)nullStatus;
		}
	}
	
	/**
	 * The float follows the default fields for cached or leaf items, and the null-status int
	 * follows under the same test that readObject uses.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();

		if (cache || isLeaf) {
			out.writeFloat(getValue());
		}
		if (!cache && super.getNullStatus() != -2 && isLeaf) {
			out.writeInt(getNullStatus());
		}
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		
		if (cache || isLeaf) {
			// In buffer mode setValue writes into the container that defaultReadObject has already
			// restored.
			setValue(in.readFloat());
		}
		
		if (!cache && super.getNullStatus() != -2 && isLeaf) {
			setNullStatus(in.readInt());
		}
	}
	
}
