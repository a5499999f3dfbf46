/*
 * Holds a small integer for an overlay, either in the transient value field while caching or
 * encoded in the container's buffer at offset. The type code picks the encoding: 6 and 7 go
 * through NumericUtil's num routines with different positive masks. All other codes use the
 * decimal routines, where 9 uses sign nibble 0xf and the rest use 0xc. Bytes that fail to parse
 * while caching are kept in shadow so they can be written back unchanged. stopCaching, null-status
 * placement and serialization follow the same pattern as the other overlay items: cached value
 * first, then buffer mode.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Overlay item for small numeric values
 */
public class OverlaySmallNumericItem extends SmallNumericValue implements OverlayValue {
	private static final long serialVersionUID = 70L;

	// Buffered value. Only meaningful if cache is true
	private transient int value;
	
	private boolean isLeaf;
	private boolean cache;
	private int offset;
	private int maxBufferOffset;
	private OverlayContainer container;
	
	/**
	 * Delegates with initLeaf true.
	 */
	public OverlaySmallNumericItem(String name, OverlayContainer container, int length, int numBytes,
		byte type, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String qualification) {
		this(name, container, length, numBytes, type, isLeaf, cache, offset, maxBufferOffset, qualification, true);
	}

	public OverlaySmallNumericItem(String name, OverlayContainer container, int length, int numBytes,
		byte type, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String qualification, boolean initLeaf) {
		super(name, length, numBytes, type, qualification);

		this.container = container;
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		// Presets a non-cached leaf's lengthInBytes buffer bytes to zero in the encoding chosen by
		// type.
		if (isLeaf && !cache && initLeaf) {
			byte[] buffer = container.buffer();
			switch (type) {
				case 6 : 
					NumericUtil.toZero(buffer, offset, lengthInBytes, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_ZERO_DIFF);
					break;
				case 7 :
					NumericUtil.toZero(buffer, offset, lengthInBytes, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
					break;
				case 9 : 
					NumericUtil.toZero(buffer, offset, lengthInBytes, (byte)0xf, (byte)0);
					break;
				default :
					NumericUtil.toZero(buffer, offset, lengthInBytes, (byte)0xc, (byte)0);
					break;
			}
		}
	}

	@Override
	public int getValue(Program program) throws JavartException {
		// While caching, a non-null shadow means the last load failed to parse, so a data-format
		// error is raised instead of returning value.
		if (cache) {
			if (shadow == null) {
				return value;
			} else {
				JavartUtil.throwDataFormatException(name(), program);
			}
		}
		byte[] buffer = container.buffer();
		// Buffer bytes are always in platform-local form, so decoding passes Platform.IS_ASCII and
		// all three local masks; types 6 and 7 share one decoder.
		switch (type) {
			case 6 : 
			case 7 : 
				return NumericUtil.numToInt(buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK,
					NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK,
					Platform.IS_ASCII, this, program);
			default : 
				return NumericUtil.decimalToInt(buffer, offset, length, this, program);
		}
	}
	
	@Override
	public void setValue(int value) {
		// Caching just keeps the int. Buffer mode encodes it in place, and both modes clear shadow
		// so earlier unparsed bytes no longer apply.
		if (cache) {
			this.value = value;
			shadow = null;
		} else {
			byte[] buffer = container.buffer();
			switch (type) {
				case 6 : 
					NumericUtil.toNum(value, buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK,
						NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
					break;
				case 7 : 
					NumericUtil.toNum(value, buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
						NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
					break;
				case 9 : 
					NumericUtil.toDecimal(value, buffer, offset, length, lengthInBytes, (byte)0xf);
					break;
				default :
					NumericUtil.toDecimal(value, buffer, offset, length, lengthInBytes, (byte)0xc);
					break;
			}
			shadow = null;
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
		// The position is captured first because the NumericUtil encoders write straight into the
		// storage array; the position is then moved forward by hand by lengthInBytes.
		int position = storage.getPosition();
		if (cache) {
			if (shadow == null) {
				storage.ensureCapacity(position + lengthInBytes);
				byte[] bytes = storage.getBytes();
				switch (type) {
					case 6 : 
						NumericUtil.toNum(value, bytes, position, length, storage.isAscii(), true);
						break;
					case 7 : 
						NumericUtil.toNum(value, bytes, position, length, storage.isAscii(), false);
						break;
					case 9 : 
						NumericUtil.toDecimal(value, bytes, position, length, lengthInBytes, (byte)0xf);
						break;
					default :
						NumericUtil.toDecimal(value, bytes, position, length, lengthInBytes, (byte)0xc);
						break;
				}
				storage.setPosition(position + lengthInBytes);
			} else {
				// Bytes that failed to parse on load go back out exactly as they came in.
				storage.storeBytes(shadow, 0, shadow.length);
			}
		} else {
			// For types other than 8, 99 and 9, a mismatch between the storage's and the
			// platform's character family needs numToRemote. Everything else is copied as raw
			// bytes.
			if (storage.isAscii() != Platform.IS_ASCII &&
				type != 8 &&
				type != 99 &&
				type != 9) {
				storage.ensureCapacity(position + lengthInBytes);
				// (type == 6) tells numToRemote which of the two num encodings the bytes are in.
				NumericUtil.numToRemote(container.buffer(), offset, lengthInBytes, (type == 6),
									 storage.getBytes(), position);
				storage.setPosition(position + lengthInBytes);
			} else {
				storage.storeBytes(container.buffer(), offset, lengthInBytes);
			}
		}
	}

	@Override
	public void loadFromBuffer(ByteStorage storage, Program program) {
		int position = storage.getPosition();
		// Fails early if the storage lacks lengthInBytes bytes, before either branch reads from
		// it.
		storage.ensureAvailable(lengthInBytes);
		if (cache) {
			try {
				byte[] bytes = storage.getBytes();
				switch (type) {
					case 6 : 
					case 7 : 
						// Decoding uses the storage's own character family rather than the
						// platform's, since these bytes have not been converted yet.
						this.value = NumericUtil.numToInt(bytes, position, length, storage.isAscii(), this, program);
						break;
					default : 
						this.value = NumericUtil.decimalToInt(bytes, position, length, this, program);
						break;
				}
				shadow = null;
				storage.setPosition(position + lengthInBytes);
			} catch (JavartException x) {
				// On a parse failure the raw bytes go into shadow. storeInBuffer can then write
				// them back, and getValue reports the error.
				shadow = new byte[lengthInBytes];
				storage.loadBytes(shadow, 0, lengthInBytes);
			}
		} else {
			if (storage.isAscii() != Platform.IS_ASCII &&
				type != 8 &&
				type != 99 &&
				type != 9) {
				// Converts remote bytes to local form in the container buffer. numToLocal does not
				// move the storage position, so the next line moves it forward by lengthInBytes.
				NumericUtil.numToLocal(storage.getBytes(), storage.getPosition(), lengthInBytes,
									(type == 6), container.buffer(), offset);
				storage.setPosition(storage.getPosition() + lengthInBytes);
			} else {
				storage.loadBytes(container.buffer(), offset, lengthInBytes);
			}
		}
		// A status of -1 becomes 0 after any successful load.
		if (getNullStatus() == -1) {
		   setNullStatus(0);
		}
	}
	
	/**
	 * Non-leaf items only take the new offset. A leaf first writes its cached value, or its shadow
	 * bytes, at maxBufferOffset while cache is still true, then switches to buffer mode.
	 */
	public void stopCaching(ByteStorage storage) {
		if (!isLeaf) {
			// Only move offset to maxBufferOffset
			offset = maxBufferOffset;
		} else {
			storage.setPosition(maxBufferOffset);
			storeInBuffer(storage);
			offset = maxBufferOffset;
			cache = false;
			shadow = null;
			
			// Store null status in front of the data
			int nullStatus = super.getNullStatus();
			// Any status other than -2 moves to the two bytes at offset-4 and offset-3, where the
			// buffer-mode getNullStatus reads it.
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
	 * In buffer mode, bytes 0x00 0x05 decode to 5 and 0xFF 0xFE decode to -2; -2 itself is never
	 * stored here because setNullStatus routes it to the superclass.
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
	 * The int is read before the default fields are written, and a failed read writes 0. It
	 * follows the fields only when shadow is null; readObject repeats that check to decide whether
	 * to read it.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		if (cache || isLeaf) {
			// Store data in serializable value before storing
			int value = 0;
			try {
				value = getValue(Program._dummyProgram());
			} catch (JavartException x) {
				// Store 0 instead
			}
			out.defaultWriteObject();
			if (shadow == null) {
				out.writeInt(value);
			}
		} else {
			out.defaultWriteObject();
		}

		// Appends the buffered null status under the same condition that readObject tests.
		if (!cache && super.getNullStatus() != -2 && isLeaf) {
			out.writeInt(getNullStatus());
		}
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		if (cache || isLeaf) {
			if (shadow == null) {
				int value = in.readInt();
				// In buffer mode this encodes into the container restored by defaultReadObject.
				setValue(value);
			}
		}
		if (!cache && super.getNullStatus() != -2 && isLeaf) {
			setNullStatus(in.readInt());
		}
	}
	
}
