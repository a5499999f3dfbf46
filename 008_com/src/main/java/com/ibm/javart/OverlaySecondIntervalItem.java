/*
 * Holds a second-interval value as two longs for a REDEFINES-style overlay, in one of two modes.
 * While caching, the value lives in the inherited data array. Otherwise it lives as sign-and-digit
 * bytes in the container's buffer at offset, and every get and set parses or writes those bytes.
 * stopCaching moves a leaf from the first mode to the second by writing its cached value at
 * maxBufferOffset; non-leaf items only shift their offset. Null status follows the same split: the
 * superclass holds it while caching, and otherwise it sits in two bytes just before the data.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Compatibility class for REDEFINES for SecondInterval items
 */
public class OverlaySecondIntervalItem extends SecondIntervalValue implements OverlayValue {
	private static final long serialVersionUID = 70L;

	/**
	 * Only leaf items get their bytes preset at construction, are written out by stopCaching, and
	 * carry their value through serialization when not caching.
	 */
	private boolean isLeaf;
	/**
	 * True while the value is held in the data array; false once reads and writes go to
	 * container.buffer() at offset.
	 */
	private boolean cache;
	private int offset;
	/**
	 * Buffer offset that the item takes over when stopCaching runs.
	 */
	private int maxBufferOffset;
	private OverlayContainer container;

	/**
	 * Same as the full constructor with initLeaf true, so a non-cached leaf starts with its bytes
	 * preset.
	 */
	public OverlaySecondIntervalItem(String name, OverlayContainer container, int firstCode,
		int firstDigits, int lastCode, int lastDigits, int scale, int length, long maxValue,
		boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String qualification) {
		this(name, container, firstCode, firstDigits, lastCode, lastDigits, scale, length, maxValue, isLeaf, cache, offset, maxBufferOffset, qualification, true);
	}

	public OverlaySecondIntervalItem(String name, OverlayContainer container, int firstCode,
		int firstDigits, int lastCode, int lastDigits, int scale, int length, long maxValue,
		boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String qualification, boolean initLeaf) {
		super(name, firstCode, firstDigits, lastCode, lastDigits, scale, length, maxValue, qualification);

		this.container = container;
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		// Presets a non-cached leaf to a plus sign byte followed by bytes copied from
		// HUNDRED_ZERO_CHAR_BYTES, one for each of firstDigits + lastCode + lastDigits + scale +
		// length.
		if (!cache && isLeaf && initLeaf) {
			byte[] buffer = container.buffer();
			buffer[offset] = Constants.PLUS_BYTE;
			System.arraycopy(Constants.HUNDRED_ZERO_CHAR_BYTES, 0, buffer, offset + 1, firstDigits + lastCode + lastDigits + scale + length);
		}
	}

	/**
	 * In buffer mode, loadFromBuffer parses the bytes at offset and refills data, or sets shadow
	 * when they don't parse; a non-null shadow leads to a data-format error instead of a value.
	 */
	public long[] getValue(Program program) throws JavartException {
		if (cache) {
			if (shadow == null) {
				return data;
			}
			JavartUtil.throwDataFormatException(name(), program);
			return null;	// Just here to keep compiler happy
		} else {
			container.byteStorage().setPosition(offset);
			super.loadFromBuffer(container.byteStorage());
			if (shadow == null) {
				return data;
			}
		}
		// Reached only after a buffer parse left a shadow; it is cleared before the error is
		// raised.
		shadow = null;
		JavartUtil.throwDataFormatException(name(), program);
		return null;	// Just here to keep compiler happy
	}
	
	public void setValue(long firstUnit, long lastUnit) {
		// Wraps firstUnit once by maxValue + 1; with maxValue 99, 105 becomes 5 and -105 becomes
		// -5.
		if (firstUnit > this.maxValue) {
			firstUnit -= maxValue + 1;
		} else if (firstUnit < -this.maxValue) {
			firstUnit += maxValue + 1;
		}
		
	    // Truncates lastUnit to fractionDigits significant places out of six; with fractionDigits
	    // 2, 123456 becomes 120000. Any other fractionDigits value leaves lastUnit unchanged.
	    switch (fractionDigits) {
	    case 0:
	    	lastUnit = 0;
	        break;
	    case 1:
	    	lastUnit = (lastUnit / 100000) * 100000;
	        break;
	    case 2:
	    	lastUnit = (lastUnit / 10000) * 10000;
	        break;
	    case 3:
	    	lastUnit = (lastUnit / 1000) * 1000;
	        break;
	    case 4:
	    	lastUnit = (lastUnit / 100) * 100;
	        break;
	    case 5:
	    	lastUnit = (lastUnit / 10) * 10;
	        break;
	    }

		// Caching writes the data array and clears shadow; buffer mode encodes both units straight
		// into the container bytes at offset.
		if (cache) {
			data[0] = firstUnit;
			data[1] = lastUnit;
			shadow = null;
		} else {
			container.byteStorage().setPosition(offset);
			storeInBuffer(container.byteStorage(), firstUnit, lastUnit);
		}
	}

	public boolean usesCache() {
		return cache;
	}

	public boolean isLeaf() {
		return isLeaf;
	}

	/**
	 * When caching, the superclass encodes data. Otherwise the container's bytes are copied as
	 * they are, then patched if the storage's character family differs from the platform's.
	 */
	public void storeInBuffer(ByteStorage storage) {
		if (cache) {
			super.storeInBuffer(storage);
		} else {
			int numBytes = sizeInBytes();
			byte[] buffer = container.buffer();
			storage.storeBytes(buffer, offset, numBytes);
			// The sign byte becomes the storage's plus or minus byte, and each digit gets a high
			// nibble of 0xF; an ASCII '5' (0x35) becomes 0xF5.
			if (!storage.isAscii() && Platform.IS_ASCII) {
				byte[] bytes = storage.getBytes();
				int end = storage.getPosition();
				int start = end - numBytes;
				if (buffer[offset] == Constants.PLUS_BYTE) {
					bytes[start] = storage.getPlusByte();
				} else {
					bytes[start] = storage.getMinusByte();
				}
				for (int i = 1; i < numBytes; ++i) {
					bytes[start + i] |= 0xf0;
				}
			} else if (storage.isAscii() && !Platform.IS_ASCII) {
				byte[] bytes = storage.getBytes();
				int end = storage.getPosition();
				int start = end - numBytes;
				if (buffer[offset] == Constants.PLUS_BYTE) {
					bytes[start] = storage.getPlusByte();
				} else {
					bytes[start] = storage.getMinusByte();
				}
				for (int i = 0; i < numBytes; ++i) {
					bytes[start + i] &= 0x3f;
				}
			}
		}
	}
	
	/**
	 * In buffer mode the bytes are copied into the container at offset and then turned into local
	 * form. Any sign byte other than the storage's plus byte is read as minus.
	 */
	public void loadFromBuffer(ByteStorage storage, Program ignored) {
		if (cache) {
			super.loadFromBuffer(storage, ignored);
		} else {
			int numBytes = sizeInBytes();
			storage.ensureAvailable(numBytes);
			byte[] buffer = container.buffer();
			storage.loadBytes(buffer, offset, numBytes);
			if (!storage.isAscii() && Platform.IS_ASCII) {
				if (buffer[offset] == storage.getPlusByte()) {
			   		buffer[offset] = Constants.PLUS_BYTE;
			    } else {
			    	buffer[offset] = Constants.MINUS_BYTE;
			    }
				// 0xF5 masked with 0x3f gives 0x35.
				for (int i = 1; i < numBytes; ++i) {
					buffer[offset + i] &= 0x3f;
				}
			} else if (storage.isAscii() && !Platform.IS_ASCII) {
				if (buffer[offset] == storage.getPlusByte()) {
			    	buffer[offset] = Constants.PLUS_BYTE;
			    } else {
			    	buffer[offset] = Constants.MINUS_BYTE;
			    }
				// 0x35 with 0xf0 set gives 0xF5.
				for (int i = 1; i < numBytes; ++i) {
					buffer[offset + i] |= 0xf0;
				}
			}
			// After a load, a null status of -1 is turned into 0.
			if (getNullStatus() == -1) {
			   setNullStatus(0);
			}
		}
	}
	
	public void stopCaching(ByteStorage storage) {
		if (!isLeaf) {
			// Only move offset to maxBufferOffset
			offset = maxBufferOffset;
		} else {
			// storeInBuffer runs while cache is still true, so the cached data is what gets
			// written at maxBufferOffset. Only after that do offset and cache change, so the item
			// then reads those bytes.
			storage.setPosition(maxBufferOffset);
			storeInBuffer(storage);
			offset = maxBufferOffset;
			cache = false;
			shadow = null;
			
			// Store null status in front of the data
			int nullStatus = super.getNullStatus();
			// A status of -2 stays in the superclass. Any other status is written big-endian into
			// the two bytes at offset-4 and offset-3, where getNullStatus will read it.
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

	/**
	 * Reads a signed 16-bit big-endian value; bytes 0xFF 0xFF give (short)0xFF00, which is -256,
	 * then OR 0xFF gives -1.
	 */
	public int getNullStatus() {
		int nullStatus = super.getNullStatus();
		if (cache || nullStatus == -2) {
			return nullStatus;
		} else {
			byte[] buffer = container.buffer();
			return (short)((buffer[offset - 4] & 0xff) << 8) | buffer[offset - 3] & 0xff;
		}
	}
	
	/**
	 * A status of -2 always goes to the superclass. That lets getNullStatus spot it without
	 * looking at the buffer bytes.
	 */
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
	 * The value is fetched before the default fields are written; a failed fetch leaves data null.
	 * The array follows the fields only when shadow is null, and readObject checks shadow the same
	 * way to decide whether to read it.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		if (cache || isLeaf) {
			// Store data in serializable value before storing
			long[] data = null;
			try {
				data = getValue(Program._dummyProgram());
			} catch (JavartException e) {
			}
			out.defaultWriteObject();
			if (shadow == null) {
				out.writeObject(data);
			}
		} else {
			out.defaultWriteObject();
		}

		// Non-cached leaves also append their buffered null status as an int. The condition
		// matches readObject's, so the stream stays in step.
		if (!cache && super.getNullStatus() != -2 && isLeaf) {
			out.writeInt(getNullStatus());
		}
	}
	
	/**
	 * Restores through setValue, so in buffer mode the value is encoded into the container, which
	 * defaultReadObject has already restored. A null array is skipped.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		if (cache || isLeaf) {
			if (shadow == null) {
				long[] value = (long[])in.readObject();
				if (value != null) {
					setValue(value[0], value[1]);
				}
			}
		}

		if (!cache && super.getNullStatus() != -2 && isLeaf) {
			setNullStatus(in.readInt());
		}
	}
	
}
