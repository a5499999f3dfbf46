/*
 * Holds a fixed-size array of 8-byte floating-point items laid out inside a byte buffer owned by
 * an OverlayContainer, with element i at offset + (8 + gap) * i. Elements are built only when
 * first asked for. While cache is false, unbuilt elements are loaded, stored and zeroed directly
 * in the shared buffer. When the storage does not use IEEE floats, each double is converted to and
 * from big-endian raw bits on the way in and out. stopCaching writes a leaf array into the given
 * storage at maxBufferOffset, then moves offset there and turns caching off.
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

	private static final long serialVersionUID = 70L;
	/**
	 * Only a leaf writes itself out during stopCaching.
	 */
	private boolean isLeaf;
	/**
	 * True while values live in element objects; false means unbuilt elements are read and written
	 * directly in container.buffer().
	 */
	private boolean cache;
	/**
	 * Start of element 0 in container.buffer(); stopCaching replaces it with maxBufferOffset.
	 */
	private int offset;
	private int maxBufferOffset;
	/**
	 * Bytes between consecutive 8-byte elements, never before the first element or after the last.
	 */
	private int gap;
	private OverlayContainer container;

	public OverlayFloatArray(String name, Program program, int size,
			OverlayContainer container, boolean isLeaf, boolean cache, int offset,
			int maxBufferOffset, int gap, String signature) throws JavartException {

		super(name, program, size, size, size, -2, signature, true);
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
	}

	@Override
	public FloatValue getElement(Program program, int index) throws JavartException {
		// index is 1-based, so slot index - 1 holds the element.
		checkIndexRangeForAccess(program, index);

		// getting ijth element of array, or grab null
		FloatValue ret = elements[index - 1];

		// if the element hasnt ever been instantiated, we create it
		if (ret == null) {
			ret = elements[index - 1] = createElement(index - 1);
		}
		return ret;
	}

	@Override
	protected boolean isFixedLength() {
		return true;
	}

	/**
	 * Example: gap 4, index 3 gives (8 + 4) * 3 = 36 bytes past both offset and maxBufferOffset.
	 * The element signature drops the array signature's first character.
	 */
	private OverlayFloatItem createElement(int index) {
		// (8 + gap) * currentIndex bytes
		int varOffset = (8 + gap) * index;

		return new OverlayFloatItem(name(), container, -2, 
				isLeaf,
				cache, offset + varOffset, maxBufferOffset//
				+ varOffset, signature().substring(1));
	}

	@Override
	public void setElementsEmpty(Program program) throws JavartException {
		// Caching: only built elements are set to 0.0, and unbuilt slots are left as they are.
		if (cache) {
			for (int i = 0; i < this.size; ++i) {
				if (elements[i] != null) {
					elements[i].setValue(0.0);
				}
			}
		} else {
			// zero the bytes in the shared buffer
			byte[] buf = container.buffer();
			int off = offset;
			final int BOX_SIZE = 100;
			byte[] zeros = Constants.HUNDRED_ZERO_BYTES;

			// Contiguous case: zeros are copied in chunks of at most BOX_SIZE; e.g. size 30 is 240
			// bytes, written as 100, 100, then 40.
			if (gap == 0) {
				int remainingBytesToCopy = 8 * this.size;
				while (remainingBytesToCopy >= BOX_SIZE) {
					System.arraycopy(zeros, 0, buf, off, // destination
							BOX_SIZE);
					off += BOX_SIZE;
					remainingBytesToCopy -= BOX_SIZE;
				}
				if (remainingBytesToCopy > 0) {
					System.arraycopy(zeros, 0, buf, off, // destination
							remainingBytesToCopy);
				}
			} else {
				// With a gap, each element is one 8-byte copy and the cursor then jumps 8 + gap;
				// gap 4 zeroes offset, offset + 12, offset + 24 and so on.
				int gappedSize = 8 + gap;
				for (int i = 0; i < this.size; ++i) {
					int remainingBytesToCopy = 8;
					System.arraycopy(zeros, 0, buf, off, // destination
							remainingBytesToCopy);
					off += gappedSize;
				}
			}

		}
	}

	@Override
	public void loadFromBuffer(ByteStorage buffer, Program program)
			throws JavartException {
		for (int i = 0; i < this.size; i++) {
			if (gap > 0) {
				if (i != 0) {
					// dont gap the first element.
					buffer.setPosition(buffer.getPosition() + gap);
				}
			}
			FloatValue element = elements[i];
			if (element == null) {
				element = nullElementInLoad(program, i, buffer, false);
			}
			if (element != null) { // will be null if we loaded out of the
				// buffer
				element.loadFromBuffer(buffer, program);
			}
		}
	}

	/**
	 * If the member has not been created yet, then we either load from the
	 * buffer and return null, or create an element, and return that.
	 */
	@Override
	protected FloatValue nullElementInLoad(Program program, int i,
			ByteStorage storageImpl, boolean nullable) {
		// Caching: the element is built so that its own loadFromBuffer reads the value.
		if (cache) {
			FloatValue ret = elements[i] = createElement(i); 
			return ret;
		}// else, non-caching. Load bytes

		int outerVarOffset = offset + ((8 + gap) * i);
		
		byte[] buffer = container.buffer();
		// When the storage holds IEEE floats, its 8 bytes are copied unchanged.
		if(storageImpl.isIeeeFloat()){
			// quick copy
			storageImpl.loadBytes(buffer, // destination
					outerVarOffset, 
					8);
		}else{
			// write the raw bits big-endian
			long lng = Double.doubleToRawLongBits(storageImpl.loadDouble());
			// Otherwise the storage decodes a double, and its raw bits are written most
			// significant byte first; e.g. 1.0 has bits 0x3FF0000000000000 and becomes 3F F0 00 00
			// 00 00 00 00.
			buffer[outerVarOffset] = (byte) (lng >> 56);
			buffer[outerVarOffset + 1] = (byte) (lng >> 48);
			buffer[outerVarOffset + 2] = (byte) (lng >> 40);
			buffer[outerVarOffset + 3] = (byte) (lng >> 32);
			buffer[outerVarOffset + 4] = (byte) (lng >> 24);
			buffer[outerVarOffset + 5] = (byte) (lng >> 16);
			buffer[outerVarOffset + 6] = (byte) (lng >> 8);
			buffer[outerVarOffset + 7] = (byte) lng;
		}
		// no element is made; the bytes live in the shared buffer
		return null;
	}

	@Override
	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		// Writes in index order, skipping gap bytes before every element but the first; unbuilt
		// slots go through nullElementInStore.
		for (int i = 0; i < this.size; ++i) {
			if (gap > 0) {
				if (i != 0) { // dont gap the first
					buffer.setPosition(buffer.getPosition() + gap);
				}
			}
			FloatValue element = elements[i];
			if (element != null) {
				element.storeInBuffer(buffer);
			} else {
				nullElementInStore(i, buffer, false);
			}
		}
	}

	@Override
	protected void nullElementInStore(int index,
			ByteStorage buffer, boolean nullable) {
		if (cache) {
			// Caching with no element: 8 zero bytes are written, whatever float format the storage
			// uses.
			buffer.storeBytes(Constants.HUNDRED_ZERO_BYTES, 0, 8);
		} else { // do the cheap one
			int maxLengthBytes = 8;
			// This local shadows the offset field and holds the element's byte position in the
			// shared buffer.
			int offset = this.offset
					+ ((gap + maxLengthBytes) * index);
			byte[] buff = container.buffer();
			if(buffer.isIeeeFloat()){
				buffer.storeBytes(buff, offset, 8);
			} else {
				//turn bytes into a long into a double
				long bits = (((long) buff[offset] & 0xffL) << 56) |  
		               (((long) buff[offset + 1] & 0xffL) << 48) |  
		               (((long) buff[offset + 2] & 0xffL) << 40) |  
		               (((long) buff[offset + 3] & 0xffL) << 32) |  
		               (((long) buff[offset + 4] & 0xffL) << 24) |  
		               (((long) buff[offset + 5] & 0xffL) << 16) |  
		               (((long) buff[offset + 6] & 0xffL) << 8) |  
		               (((long) buff[offset + 7] & 0xffL));  
				
				// Non-IEEE storage: the big-endian bytes are rebuilt into a double, and the
				// storage encodes it. Masking with 0xff keeps the sign bits of negative bytes out
				// of the higher positions.
				buffer.storeDouble(Double.longBitsToDouble(bits));
			}
		}
	}

	@Override
	public int getGap() {
		return gap;
	}

	@Override
	public int sizeInBytes() {
		// gaps lie only between elements
		return size * (8 + gap) - gap;
	}

	@Override
	public boolean isLeaf() {
		return isLeaf;
	}

	@Override
	public void stopCaching(ByteStorage buffer) throws JavartException {
		// A leaf first writes its current values into the given storage at maxBufferOffset, while
		// still in caching mode.
		if (isLeaf) {
			// Ensure that we store ourself.
			buffer.setPosition(maxBufferOffset);
			this.storeInBuffer(buffer);
		}
		// After this, unbuilt elements are read and written at maxBufferOffset in the shared
		// buffer.
		this.offset = maxBufferOffset;
		this.cache = false;
	}

	@Override
	public int getMaxBufferOffset() {
		return maxBufferOffset;
	}

	@Override
	public OverlayContainer getContainer() {
		return container;
	}

	@Override
	public void setContainer(OverlayContainer overlayContainer) {
		// Built elements are re-pointed one by one; unbuilt ones get the new container when
		// createElement reads this field.
		this.container = overlayContainer;
		for (int i = 0; i < size; ++i) {
			FloatValue val = elements[i];
			if (val != null) {
				((OverlayStorage) val).setContainer(overlayContainer);
			}
		}
	}

	@Override
	public int referencePassable() {
		return 0;
	}

	@Override
	public boolean serializeSizes() {
		return false;
	}

	@Override
	public int getValueType() {
		return 11;
	}

	@Override
	public Object get(int i) {
		// i is 0-based, unlike getElement. Only the upper bound is checked, and a negative i fails
		// at the array access.
		if(i >= this.size){
			throw new ArrayIndexOutOfBoundsException();
		}
		FloatValue d = elements[i];
		if (d == null) {
			d = elements[i] = createElement(i);
		}
		return d;
	}

	@Override
	public double[] toPrimitiveArray() {
		// Each slot goes through get, which builds any missing element, so calling this leaves
		// every slot built.
		double[] primDouble = new double[size];
		for (int i = 0; i < size; ++i) {
			FloatValue dval = (FloatValue) get(i);
			if(dval != null)
				primDouble[i] = dval.getValue();
			else if(!cache){
				// read straight from the shared buffer
				ByteStorage buff = container.byteStorage();

				buff.setPosition( offset + (gap + 8) * i );
				primDouble[i] = buff.loadDouble();
			}
		}
		return primDouble;
	}

}
