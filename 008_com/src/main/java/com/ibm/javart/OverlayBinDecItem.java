/*
 * Holds a scaled binary decimal item of 2, 4 or 8 bytes, either as a cached BigDecimal or as a
 * big-endian unscaled integer at an offset in a container's shared buffer, chosen by the cache
 * flag. getValue and setValue convert between BigDecimal and the unscaled integer using decimals
 * as the scale, and storeInBuffer and loadFromBuffer move the same bytes to and from a
 * ByteStorage. stopCaching moves a cached leaf into the buffer at maxBufferOffset. The null status
 * sits in the superclass while caching and in the bytes at offset - 4 and offset - 3 otherwise.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;

public class OverlayBinDecItem extends BinDecValue implements OverlayValue {

	private static final long serialVersionUID = 70L;

	private transient BigDecimal value;
	private boolean isLeaf, cache;
	private int offset, maxBufferOffset;

	private OverlayContainer container;
	
	public OverlayBinDecItem(String name, OverlayContainer container, int length, int lengthInBytes, int decimals, boolean isLeaf, boolean caching, int offset, int maxBufferOffset, String qualifiedName) {
		super(name, length, lengthInBytes, decimals, qualifiedName);
		this.container = container;
		this.isLeaf = isLeaf;
		this.cache = caching;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		// A caching item starts at zero; a non-caching one uses whatever bytes the buffer already
		// holds.
		if (caching) {
			this.value = Constants.BIG_DECIMAL_ZERO;
		}
	}

	@Override
	public BigDecimal getValue() {
		if (this.cache) {
			return this.value;
		}
		byte[] buffer = this.container.buffer();
		long unscaledValue = 0;
		// Only lengths 2, 4 and 8 are decoded; any other length leaves unscaledValue at 0 and
		// returns zero.
		switch(this.lengthInBytes) {
		case 2:
			// The short cast keeps the sign, so 0xFF 0xFE gives -2; with decimals 2, bytes 0x04
			// 0xD2 are 1234 and return 12.34.
			unscaledValue = (short) (((buffer[this.offset] & 0xFF) << 8) | (buffer[this.offset + 1] & 0xFF));
			break;
		case 4:
			// The int result is sign-extended when widened to long.
			unscaledValue = ((buffer[this.offset] & 0xFF) << 24) |
			((buffer[this.offset + 1] & 0xFF) << 16) |
			((buffer[this.offset + 2] & 0xFF) << 8) |
			(buffer[this.offset + 3] & 0xFF);
			break;
		case 8:
			unscaledValue = ((long) buffer[this.offset] & 0xFF) << 56 |
			((long) buffer[this.offset + 1] & 0xFF) << 48 |
			((long) buffer[this.offset + 2] & 0xFF) << 40 |
			((long) buffer[this.offset + 3] & 0xFF) << 32 |
			((long) buffer[this.offset + 4] & 0xFF) << 24 |
			((long) buffer[this.offset + 5] & 0xFF) << 16 |
			((long) buffer[this.offset + 6] & 0xFF) << 8 |
			((long) buffer[this.offset + 7] & 0xFF);
			break;
		}
		
		return BigDecimal.valueOf(unscaledValue, this.decimals);
	}
	
	@Override
	public void setValue(BigDecimal newValue) {
		if (this.cache) {
			this.value = newValue;
		} else {
			byte[] buffer = this.container.buffer();
			
			int valueScale = newValue.scale();
			
			// Any length other than 2, 4 or 8 writes nothing.
			switch (this.lengthInBytes) {
			case 2:
				int unscaledValue;
				// A scale-0 value is read with intValue, otherwise its unscaled digits are taken
				// and, if the scale is below decimals, multiplied up: with decimals 2, 12.3 has
				// unscaled 123 and scale 1, so 123 × 10 = 1230 is stored as 0x04 0xCE.
				if (valueScale == 0) {
					unscaledValue = newValue.intValue();
				} else {
					unscaledValue = newValue.unscaledValue().intValue();
				}
				if (valueScale < this.decimals) {
					unscaledValue *= NumericUtil.POWERS_OF_TEN[this.decimals - valueScale];
				}
				// Only the low 16 bits are written, high byte first.
				buffer[this.offset] = (byte) (unscaledValue >>> 8);
				buffer[this.offset + 1] = (byte) unscaledValue;
				break;
			case 4:
				unscaledValue = 0;
				if (valueScale == 0) {
					unscaledValue = newValue.intValue();
				} else {
					unscaledValue = newValue.unscaledValue().intValue();
				}
				if (valueScale < this.decimals) {
					unscaledValue *= NumericUtil.POWERS_OF_TEN[this.decimals - valueScale];
				}
				buffer[this.offset] = (byte) (unscaledValue >>> 24);
				buffer[this.offset + 1] = (byte) (unscaledValue >>> 16);
				buffer[this.offset + 2] = (byte) (unscaledValue >>> 8);
				buffer[this.offset + 3] = (byte) unscaledValue;
				break;
			case 8:
				// The 8-byte case uses long arithmetic and the long powers table so the scaling is
				// done in 64 bits.
				long longUnscaledValue = 0;
				if (valueScale == 0) {
					longUnscaledValue = newValue.longValue();
				} else {
					longUnscaledValue = newValue.unscaledValue().longValue();
				}
				if (valueScale < this.decimals) {
					longUnscaledValue *= NumericUtil.LONG_POWERS_OF_TEN[this.decimals - valueScale];
				}
				buffer[this.offset] = (byte) (longUnscaledValue >>> 56);
				buffer[this.offset + 1] = (byte) (longUnscaledValue >>> 48);
				buffer[this.offset + 2] = (byte) (longUnscaledValue >>> 40);
				buffer[this.offset + 3] = (byte) (longUnscaledValue >>> 32);
				buffer[this.offset + 4] = (byte) (longUnscaledValue >>> 24);
				buffer[this.offset + 5] = (byte) (longUnscaledValue >>> 16);
				buffer[this.offset + 6] = (byte) (longUnscaledValue >>> 8);
				buffer[this.offset + 7] = (byte) longUnscaledValue;
				break;
			}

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
			// Encodes the cached value the same way setValue does, but at the storage's position
			// through storeShort, storeInt or storeLong.
			int valueScale = this.value.scale();
			int unscaledValue;
			switch(this.lengthInBytes) {
			case 2:
				if (valueScale == 0) {
					unscaledValue = this.value.intValue();
				} else {
					unscaledValue = this.value.unscaledValue().intValue();
				}
				if (valueScale < this.decimals) {
					unscaledValue *= NumericUtil.POWERS_OF_TEN[this.decimals - valueScale];
				}
				out.storeShort(unscaledValue);
				break;
			case 4:
				if (valueScale == 0) {
					unscaledValue = this.value.intValue();
				} else {
					unscaledValue = this.value.unscaledValue().intValue();
				}
				if (valueScale < this.decimals) {
					unscaledValue *= NumericUtil.POWERS_OF_TEN[this.decimals - valueScale];
				}
				out.storeInt(unscaledValue);
				break;
			case 8:
				long longUnscaledValue;
				if (valueScale == 0) {
					longUnscaledValue = this.value.longValue();
				} else {
					longUnscaledValue = this.value.unscaledValue().longValue();
				}
				if (valueScale < this.decimals) {
					longUnscaledValue *= NumericUtil.LONG_POWERS_OF_TEN[this.decimals - valueScale];
				}
				out.storeLong(longUnscaledValue);
				break;
			}
		} else {
			// Without caching, the buffer bytes are copied as they are.
			switch(this.lengthInBytes) {
			case 2:
				out.storeShort(this.container.buffer(), this.offset);
				break;
			case 4:
				out.storeInt(this.container.buffer(), this.offset);
				break;
			case 8:
				out.storeLong(this.container.buffer(), this.offset);
				break;
			}
		}
	}

	public void loadFromBuffer(ByteStorage in, Program program) {
		// lengthInBytes must be available before any branch reads.
		in.ensureAvailable(this.lengthInBytes);

		if (this.cache) {
			long unscaledValue = 0;
			switch(this.lengthInBytes) {
			case 2:
				unscaledValue = in.loadShort();
				break;
			case 4:
				unscaledValue = in.loadInt();
				break;
			case 8:
				unscaledValue = in.loadLong();
				break;
			}
			
			// The loaded integer is taken as unscaled with decimals as its scale: 1234 with
			// decimals 2 becomes 12.34.
			this.value = BigDecimal.valueOf(unscaledValue, this.decimals);
		} else {
			switch(this.lengthInBytes) {
			case 2:
				in.loadShort(this.container.buffer(), this.offset);
				break;
			case 4:
				in.loadInt(this.container.buffer(), this.offset);
				break;
			case 8:
				in.loadLong(this.container.buffer(), this.offset);
				break;
			}
		}

		// A status of -1 becomes 0 after a load; other statuses stay.
		if (getNullStatus() == -1) {
			setNullStatus(0);
		}
	}

	public void stopCaching(ByteStorage buffer) {
		if (this.isLeaf) {
			// storeInBuffer must run before cache is cleared so it encodes the cached value at
			// maxBufferOffset.
			buffer.setPosition(this.maxBufferOffset);
			storeInBuffer(buffer);
			this.offset = this.maxBufferOffset;
			this.cache = false;
			this.value = null;
	
			int nullStatus = super.getNullStatus();
			if (nullStatus != -2) {
				byte[] bytes = buffer.getBytes();
				bytes[this.offset - 4] = (byte) (nullStatus >> 8);
				bytes[this.offset - 3] = (byte) nullStatus;
			}
		} else {
			// A non-leaf also stops caching here, so later reads go to the buffer at
			// maxBufferOffset.
			this.offset = this.maxBufferOffset;
			this.cache = false;
			this.value = null;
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
		if (this.cache || nullStatus == -2) {
			return nullStatus;
		}
		// Decodes two big-endian bytes; 0xFF 0xFF reads as -1.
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
		// The value is transient, so it follows the default fields; for a non-caching leaf
		// getValue decodes it from the buffer.
		if (this.cache || this.isLeaf) {
			out.writeObject(getValue());
		}

		if (!this.cache && super.getNullStatus() != -2 && this.isLeaf) {
			out.writeInt(getNullStatus());
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (this.cache || this.isLeaf) {
			// Runs after defaultReadObject so cache, offset and container already decide where
			// setValue writes.
			setValue((BigDecimal) in.readObject());
		}
		// Same condition as in writeObject, so the int is read only when it was written.
		if (!this.cache && super.getNullStatus() != -2 && this.isLeaf) {
			setNullStatus(in.readInt());
		}
	}
}
