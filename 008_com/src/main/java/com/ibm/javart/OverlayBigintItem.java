/*
 * Holds a 64-bit integer item either as a cached long or as eight big-endian bytes at an offset in
 * a container's shared buffer, chosen by the cache flag. getValue and setValue pick the side,
 * storeInBuffer and loadFromBuffer copy the eight bytes to and from a ByteStorage, and stopCaching
 * moves a cached leaf into the buffer at maxBufferOffset. The null status is kept in the
 * superclass while caching and in the bytes at offset - 4 and offset - 3 otherwise.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class OverlayBigintItem extends BigintValue implements OverlayValue {

	private static final long serialVersionUID = 70L;

	/**
	 * Transient, so serialization writes it by hand.
	 */
	private transient long value;
	private boolean isLeaf, cache;
	private int offset, maxBufferOffset;

	private OverlayContainer container;
	
	public OverlayBigintItem(String name, OverlayContainer container, int length, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String qualifiedName) {
		super(name, length, qualifiedName);
		this.container = container;
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
	}

	@Override
	public long getValue() {
		if (this.cache) {
			return this.value;
		}
		byte[] buffer = this.container.buffer();
		// Reads eight bytes most significant first; bytes 00 00 00 00 00 00 01 2C give 300.
		return ((long) buffer[this.offset] & 0xFF) << 56 |
				((long) buffer[this.offset + 1] & 0xFF) << 48 |
				((long) buffer[this.offset + 2] & 0xFF) << 40 |
				((long) buffer[this.offset + 3] & 0xFF) << 32 |
				((long) buffer[this.offset + 4] & 0xFF) << 24 |
				((long) buffer[this.offset + 5] & 0xFF) << 16 |
				((long) buffer[this.offset + 6] & 0xFF) << 8 |
				((long) buffer[this.offset + 7] & 0xFF);
	}
	
	@Override
	public void setValue(long newValue) {
		if (this.cache) {
			this.value = newValue;
		} else {
			byte[] buffer = this.container.buffer();
			// Unsigned shifts split the value high byte first, the inverse of getValue.
			buffer[this.offset] = (byte) (newValue >>> 56);
			buffer[this.offset + 1] = (byte) (newValue >>> 48);
			buffer[this.offset + 2] = (byte) (newValue >>> 40);
			buffer[this.offset + 3] = (byte) (newValue >>> 32);
			buffer[this.offset + 4] = (byte) (newValue >>> 24);
			buffer[this.offset + 5] = (byte) (newValue >>> 16);
			buffer[this.offset + 6] = (byte) (newValue >>> 8);
			buffer[this.offset + 7] = (byte) newValue;
		}
	}

	public boolean usesCache() {
		return this.cache;
	}

	public boolean isLeaf() {
		return this.isLeaf;
	}

	public void storeInBuffer(ByteStorage out) {
		if (this.cache) {
			out.storeLong(this.value);
		} else {
			out.storeLong(this.container.buffer(), this.offset);
		}
	}

	public void loadFromBuffer(ByteStorage in, Program program) {
		// Checks for eight bytes before either branch consumes them.
		in.ensureAvailable(8);

		if (this.cache) {
			this.value = in.loadLong();
		} else {
			in.loadLong(this.container.buffer(), this.offset);
		}

		// A status of -1 becomes 0 after a load; other statuses stay.
		if (getNullStatus() == -1) {
			setNullStatus(0);
		}
	}

	public void stopCaching(ByteStorage buffer) {
		if (this.isLeaf) {
			// storeInBuffer runs while cache is still true so the cached long lands at
			// maxBufferOffset; only then does offset move there and cache turn off, after which
			// the value field is no longer read.
			buffer.setPosition(this.maxBufferOffset);
			storeInBuffer(buffer);
			this.offset = this.maxBufferOffset;
			this.cache = false;

			// Copies the cached status into the storage's array before the new offset unless it is
			// -2, which stays in the superclass.
			int nullStatus = super.getNullStatus();
			if (nullStatus != -2) {
				byte[] bytes = buffer.getBytes();
				bytes[this.offset - 4] = (byte) (nullStatus >> 8);
				bytes[this.offset - 3] = (byte) nullStatus;
			}
		} else {
			this.offset = this.maxBufferOffset;
		}
	}

	public OverlayContainer getContainer() {
		return this.container;
	}

	public void setContainer(OverlayContainer container) {
		this.container = container;
	}

	public int getMaxBufferOffset() {
		return this.maxBufferOffset;
	}

	@Override
	public int getNullStatus() {
		int nullStatus = super.getNullStatus();
		// Decodes two big-endian bytes; 0xFF 0xFF reads back as -1.
		if (this.cache || nullStatus == -2) {
			return nullStatus;
		}
		byte[] bytes = this.container.buffer();
		return (short) ((bytes[this.offset - 4] & 0xFF) << 8) | (bytes[this.offset - 3] & 0xFF);
	}

	@Override
	public void setNullStatus(int newNullStatus) {
		if (this.cache || newNullStatus == -2) {
			super.setNullStatus(newNullStatus);
		} else {
			byte[] bytes = this.container.buffer();
			bytes[this.offset - 4] = (byte) (newNullStatus >> 8);
			bytes[this.offset - 3] = (byte) newNullStatus;
		}
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		
		// The value follows the default fields and the null status follows the value; readObject
		// reads them in the same order under the same conditions.
		if (this.cache || this.isLeaf) {
			out.writeLong(getValue());
		}
		
		if (!this.cache && super.getNullStatus() != -2 && this.isLeaf) {
			out.writeInt(getNullStatus());
		}

	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (this.cache || this.isLeaf) {
			// cache is already restored here, so setValue writes either to the field or to the
			// buffer at offset.
			setValue(in.readLong());
		}
		if (!this.cache && super.getNullStatus() != -2 && this.isLeaf) {
			setNullStatus(in.readInt());
		}
	}
}
