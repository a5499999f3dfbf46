/*
 * Keeps a fixed-length array of 8-byte floating-point elements inside an overlay container's byte
 * buffer, with each element starting 8 plus gap bytes after the previous one. Element objects are
 * created lazily as overlay items that point at their own slice of the buffer. When caching is on,
 * an element that was never created counts as zero. When caching is off, such an element is read
 * or written directly in the container buffer at offset. stopCaching changes offset and cache
 * together, moving the array to maxBufferOffset.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.FloatValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayFloatItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.resources.Program;

public class OverlayFloatArray extends FloatArray implements OverlayArray {
	
	private boolean isLeaf;
	
	private boolean cache;
	
	private int offset;
	
	private int maxBufferOffset;
	
	private int gap;
	
	private OverlayContainer container;	
	
	private static final long serialVersionUID = 70L;

	public OverlayFloatArray(String name, Program runUnit, int numElements,
			OverlayContainer container, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, int gap, String typeSignature) throws JavartException {
		
		// Passes numElements as every size argument, so the array keeps one length.
		super(name, runUnit, numElements, numElements,	numElements, -2, typeSignature, true); // array is fixed length
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
	}

	public FloatValue getElement(Program runUnit, int index) throws JavartException {
		
		// The index is 1-based, so the range is checked before it is turned into the 0-based
		// elements slot.
		checkIndexRangeForAccess(runUnit, index);
		
		FloatValue elementVarInfo = elements[index - 1];
		if (elementVarInfo == null) {
			elementVarInfo = elements[index - 1] = createElement(index - 1);
		}
		return elementVarInfo;
	}
	
	/**
	 * Overlay arrays always have a fixed length.
	 */
	protected boolean isFixedLength() {
		return true;
	}
	
	private OverlayFloatItem createElement(int index) {
		// Each element takes 8 bytes plus gap: with gap 4, index 2 starts 24 bytes past offset.
		// The same amount is added to maxBufferOffset so both positions stay in step.
		int elementOffset = index * (8 + gap);
		// Drops the first character of the array's signature to get the element signature.
		return new OverlayFloatItem(name(), container, -2, isLeaf, cache, offset + elementOffset, maxBufferOffset + elementOffset, signature().substring(1));
	}
	
	public void setElementsEmpty(Program runUnit) throws JavartException {
		// In cached mode only elements that already exist are zeroed; slots still null stay null
		// and already count as zero.
		if (cache) {
			for (int i = 0; i < size; i++) {
				if (elements[i] != null) {
					elements[i].setValue(0.0);
				}
			}
		} else {
			byte[] destArray = container.buffer();
			int dstOffset = offset;
			byte[] srcArray = Constants.HUNDRED_ZERO_BYTES;
			int numBytes;
			// Without gaps the elements form one block, which is zeroed in chunks of at most 100
			// bytes because the source holds 100 zero bytes: size 30 gives 240 bytes, so two
			// 100-byte copies and then 40.
			if (gap == 0) {
				numBytes = size * 8;
				while (numBytes >= 100) {
					System.arraycopy(srcArray, 0, destArray, dstOffset, 100);
					dstOffset += 100;
					numBytes -= 100;
				}
				if (numBytes > 0) {
					System.arraycopy(srcArray, 0, destArray, dstOffset, numBytes);
				}				
			} else {
				// With a gap, only each element's 8 bytes are zeroed and the gap bytes between
				// them are left alone.
				numBytes = 8;
				int increment = numBytes + gap;
				
				for (int i = 0; i < size; i++) {
					System.arraycopy(srcArray, 0, destArray, dstOffset, numBytes);
					dstOffset += increment;
				}
			}
		}
	}

	public void loadFromBuffer(ByteStorage bufferBasedByteStorage, Program runUnit) throws JavartException {
		
		FloatValue arrayValue;
		for (int i = 0; i < size; i++) {
			// The gap is skipped between elements but not before the first one, matching the
			// layout used by sizeInBytes.
			if (gap > 0 && i != 0) {
				bufferBasedByteStorage.setPosition(bufferBasedByteStorage.getPosition()+gap);
			}
			arrayValue = elements[i];
			// In buffer mode nullElementInLoad writes the bytes itself and returns null, so no
			// element load happens for that slot.
			if (arrayValue != null || (arrayValue = nullElementInLoad(runUnit, i, bufferBasedByteStorage, false)) != null) {
				arrayValue.loadFromBuffer(bufferBasedByteStorage, runUnit);
			}
		}				
	}

	protected FloatValue nullElementInLoad(Program runUnit, int i, ByteStorage bufferBasedByteStorage, boolean isFloatingPointDisplay) {
		if (!cache) {
			int elementOffset = offset + (8 + gap) * i;
			byte[] destArray = container.buffer();
			
			// IEEE storage can copy the raw bytes; otherwise the value is converted
			// and written byte by byte:
			if (bufferBasedByteStorage.isIeeeFloat()) {
				bufferBasedByteStorage.loadBytes(destArray, elementOffset, 8);
			} else {
				// The converted double is written high byte first, matching the order that
				// nullElementInStore reads back.
				long longValue = Double.doubleToRawLongBits(bufferBasedByteStorage.loadDouble());
				destArray[elementOffset] = (byte) (longValue >> 56);
				destArray[elementOffset + 1] = (byte) (longValue >> 48);
				destArray[elementOffset + 2] = (byte) (longValue >> 40);
				destArray[elementOffset + 3] = (byte) (longValue >> 32);
				destArray[elementOffset + 4] = (byte) (longValue >> 24);
				destArray[elementOffset + 5] = (byte) (longValue >> 16);
				destArray[elementOffset + 6] = (byte) (longValue >> 8);
				destArray[elementOffset + 7] = (byte) (longValue);
			}
			
			return null;
		} else {
			// In cached mode the slot gets an element, and the caller loads the value into it.
			return elements[i] = createElement(i);
		}
	}

	public void storeInBuffer(ByteStorage bufferBasedByteStorage) throws JavartException {
		
		FloatValue arrayValue;
		for (int i = 0; i < size; i++) {
			if (gap > 0 && i != 0) {
				bufferBasedByteStorage.setPosition(bufferBasedByteStorage.getPosition()+gap);
			}
			arrayValue = elements[i];
			if (arrayValue != null) {
				arrayValue.storeInBuffer(bufferBasedByteStorage);
			} else {
				nullElementInStore(i, bufferBasedByteStorage, false);
			}
		}		
	}

	protected void nullElementInStore(int i, ByteStorage bufferBasedByteStorage, boolean isFloatingPointDisplay) {
		if (cache) {
			// A cached array with no element for this slot stores zero.
			bufferBasedByteStorage.storeBytes(Constants.HUNDRED_ZERO_BYTES, 0, 8);
		} else {
			int elementOffset = offset + (8 + gap) * i;
			byte[] srcArray = container.buffer();
			
			// IEEE storage can copy the raw bytes; otherwise the value is assembled
			// from the bytes and converted:
			if (bufferBasedByteStorage.isIeeeFloat()) {
				bufferBasedByteStorage.storeBytes(srcArray, elementOffset, 8);
			} else {
				long longValue = (srcArray[elementOffset] & 0xFFL) << 56 | (srcArray[elementOffset + 1] & 0xFFL) << 48
								| (srcArray[elementOffset + 2] & 0xFFL) << 40 | (srcArray[elementOffset + 3] & 0xFFL) << 32
								| (srcArray[elementOffset + 4] & 0xFFL) << 24 | (srcArray[elementOffset + 5] & 0xFFL) << 16 
								| (srcArray[elementOffset + 6] & 0xFFL) << 8 | (srcArray[elementOffset + 7] & 0xFFL);
				bufferBasedByteStorage.storeDouble(Double.longBitsToDouble(longValue));
			}
		}		
	}

	public int sizeInBytes() {
		// The last element has no trailing gap: size 3 with gap 4 gives 3*12-4 = 32 bytes.
		return size * (8 + gap) - gap;
	}
	
	public boolean isLeaf() {
		return isLeaf;
	}
	
	public void stopCaching(ByteStorage bufferBasedByteStorage) throws JavartException {
		if (isLeaf) {
			// Only leaf arrays write their values, starting at maxBufferOffset, before the array
			// switches to buffer mode.
			bufferBasedByteStorage.setPosition(maxBufferOffset);
			storeInBuffer(bufferBasedByteStorage);
		}
		// From here on, buffer reads and writes for slots without an element are computed from
		// maxBufferOffset.
		offset = maxBufferOffset;
		cache = false;
	}
	
	public int getMaxBufferOffset() {
		return maxBufferOffset;
	}
	
	public OverlayContainer getContainer() {
		return container;
	}
	
	public void setContainer(OverlayContainer container) {
		// Element objects that already exist get the new container as well, so they address the
		// same buffer as the array.
		this.container = container;
		FloatValue arrayValue;
		for (int i = 0; i < size; i++) {
			arrayValue = elements[i];
			if (arrayValue != null) {
				((OverlayStorage)arrayValue).setContainer(container);
			}
		}
	}
	
	public int getValueType() {
		return 11;
	}
	
	public Object get(int index) {
		// This index is 0-based, unlike getElement; a negative index fails on the elements access
		// itself.
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		FloatValue arrayValue = elements[index];
		if (arrayValue == null) {
			arrayValue = elements[index] = createElement(index);
		}
		return arrayValue;
	}
	
	public double[] toPrimitiveArray() {
		double[] result = new double[size];
		FloatValue arrayValue;
		ByteStorage byteStorage;
		
		for (int i = 0; i < size; i++) {
			arrayValue = elements[i];
			if (arrayValue != null) {
				result[i] = arrayValue.getValue();
			} else {
				// if we have a loaded array, we can just read the values from the buffer:
				if (!cache) {
					byteStorage = container.byteStorage();
					byteStorage.setPosition(offset + (8 + gap) * i);
					result[i] = byteStorage.loadDouble();
				}
			}
		}
		return result;
	}
}
