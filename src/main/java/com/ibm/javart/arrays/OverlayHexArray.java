/*
 * Holds a fixed-size array of hex items whose length is counted in hex digits, two per byte, laid
 * out inside a byte buffer owned by an OverlayContainer, with element i at offset + (elementLength
 * / 2 + gap) * i. Elements are built only when first asked for. While cache is false, unbuilt
 * elements are loaded and zeroed as raw bytes in the shared buffer, with no conversion.
 * stopCaching writes a leaf array into the given storage at maxBufferOffset, then moves offset
 * there and turns caching off.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.HexValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayHexItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.resources.Program;

public class OverlayHexArray extends HexArray implements OverlayArray {

	private static final long serialVersionUID = 70L;
	/**
	 * Only a leaf writes itself out during stopCaching.
	 */
	private boolean isLeaf;
	/**
	 * True while values live in element objects; false means unbuilt elements are loaded and
	 * zeroed directly in container.buffer().
	 */
	private boolean cache;
	/**
	 * Start of element 0 in container.buffer(); stopCaching replaces it with maxBufferOffset.
	 */
	private int offset;
	private int maxBufferOffset;
	/**
	 * Bytes between consecutive elements, never before the first element or after the last.
	 */
	private int gap;
	private OverlayContainer container;

	public OverlayHexArray(String name, Program program, int size,
			int elementLength, OverlayContainer container, boolean isLeaf,
			boolean cache, int offset, int maxBufferOffset, int gap,
			String signature) throws JavartException {
		super(name, program, size, size, size, -2, elementLength, signature, true);
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
	}

	@Override
	public HexValue getElement(Program program, int index) throws JavartException {
		// index is 1-based, so slot index - 1 holds the element.
		checkIndexRangeForAccess(program, index);

		// getting ijth element of array, or grab null
		HexValue ret = elements[index - 1];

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
	 * Example: 8 digits, gap 2, index 3 gives (4 + 2) * 3 = 18 bytes. An odd digit count rounds
	 * down, so 5 digits take 2 bytes.
	 */
	private OverlayHexItem createElement(int index) {
		// (hexDigits / 2 + gap) * currentIndex bytes
		int varOffset = (getElementLength() / 2 + gap) * index;

		return new OverlayHexItem(name(), container, -2, getElementLength(),
				isLeaf,
				cache, offset + varOffset, maxBufferOffset + varOffset,
				signature().substring(1));
	}

	@Override
	public void setElementsEmpty(Program program) throws JavartException {
		// Caching: only built elements are reset through SetEmpty.
		if (cache) {
			for (int i = 0; i < this.size; ++i) {
				if (elements[i] != null) {
					SetEmpty.run(program, elements[i]);
				}
			}
		} else {
			byte[] buf = container.buffer();
			int off = offset;
			final int BOX_SIZE = 100;
			byte[] noHexes = Constants.HUNDRED_ZERO_BYTES;
			// Bytes per element; e.g. 8 digits give 4 bytes.
			int lengthInBytes = getElementLength() / 2;
			if (gap == 0) {
				// Contiguous case, copied in chunks of at most BOX_SIZE; e.g. 4-byte elements with
				// size 30 give 120 bytes, written as 100 then 20.
				int remainingBytesToCopy = lengthInBytes * this.size;
				while (remainingBytesToCopy >= BOX_SIZE) {
					System.arraycopy(noHexes, 0, buf, off, // destination
							BOX_SIZE);
					off += BOX_SIZE;
					remainingBytesToCopy -= BOX_SIZE;
				}
				if (remainingBytesToCopy > 0) {
					System.arraycopy(noHexes, 0, buf, off, // destination
							remainingBytesToCopy);
				}
			} else {
				// With a gap, each element is zeroed on its own and the cursor then skips gap
				// bytes, so the gap bytes are left untouched.
				for (int i = 0; i < this.size; ++i) {
					// reset our counter on every elem
					int remainingBytesToCopy = lengthInBytes;
					while (remainingBytesToCopy >= BOX_SIZE) {
						System.arraycopy(noHexes, 0, buf, off, // destination
								BOX_SIZE);
						off += BOX_SIZE;
						remainingBytesToCopy -= BOX_SIZE;
					}
					if (remainingBytesToCopy > 0) {
						System.arraycopy(noHexes, 0, buf, off, // destination
								remainingBytesToCopy);
						off += remainingBytesToCopy;
					}
					off += gap;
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
			HexValue element = elements[i];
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
	protected HexValue nullElementInLoad(Program program, int i,
			ByteStorage buffer, boolean nullable) {
		// Caching: the element is built so that its own loadFromBuffer reads the value.
		if (cache) {
			HexValue ret = elements[i] = createElement(i);
			return ret;
		}// else, non-caching. Load bytes

		// Non-caching: elementLength / 2 raw bytes are copied, with no check of the storage's
		// encoding, into the slot computed the same way as in createElement.
		int numberOfBytesToLoadStore = getElementLength() / 2;
		int outerVarOffset = offset
				+ ((numberOfBytesToLoadStore + gap) * i);

		buffer.loadBytes(container.buffer(), // destination
				outerVarOffset, // absolute offset into buffer
				numberOfBytesToLoadStore);
		// no element is made; the bytes live in the shared buffer
		return null;
	}

	@Override
	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		// Writes in index order, skipping gap bytes before every element but the first; unbuilt
		// slots go to nullElementInStore.
		for (int i = 0; i < this.size; ++i) {
			if (gap > 0) {
				if (i != 0) { // dont gap the first
					buffer.setPosition(buffer.getPosition() + gap);
				}
			}
			HexValue element = elements[i];
			if (element != null) {
				element.storeInBuffer(buffer);
			} else {
				nullElementInStore(i, buffer, false);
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
		return size * (getElementLength() / 2 + gap) - gap;
	}

	@Override
	public boolean isLeaf() {
		return isLeaf;
	}

	@Override
	public void stopCaching(ByteStorage buffer) throws JavartException {
		// A leaf first writes its current values into the given storage at maxBufferOffset while
		// still caching. After that, unbuilt elements are loaded and zeroed at maxBufferOffset.
		if (isLeaf) {
			// Ensure that we store ourself.
			buffer.setPosition(maxBufferOffset);
			this.storeInBuffer(buffer);
		}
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
			HexValue val = elements[i];
			if (val != null) {
				((OverlayStorage) val).setContainer(overlayContainer);
			}
		}
	}

	@Override
	public int getValueType() {
		return 6;
	}

	@Override
	public Object get(int i) {
		// i is 0-based, unlike getElement. Only the upper bound is checked, and a negative i fails
		// at the array access.
		if(i >= this.size){
			throw new ArrayIndexOutOfBoundsException();
		}
		HexValue dbc = elements[i];
		if (dbc == null) {
			dbc = elements[i] = createElement(i);
		}
		return dbc;
	}

	@Override
	public int referencePassable() {
		return 0;
	}

	@Override
	public boolean serializeSizes() {
		return false;
	}

}
