/*
 * Fixed-size array of binary decimal elements kept in an OverlayContainer's byte buffer, with slot
 * i at offset + i*(element bytes + gap). Elements are created lazily as OverlayBinDecItem views.
 * With cache set, loading and storing go through element objects, and null slots store as zero
 * bytes. Without it, null slots are copied between the buffer and a ByteStorage stream using
 * short, int or long transfers chosen by the element byte length. stopCaching switches to buffer
 * mode at maxBufferOffset, first storing values there when the array is a leaf.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.BinDecValue;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayBinDecItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.resources.Program;

import java.math.BigDecimal;

public class OverlayBinDecArray extends BinDecArray implements OverlayArray {

	private static final long serialVersionUID = 70L;
	private boolean isLeaf;
	private boolean cache;
	private int offset;
	private int maxBufferOffset;
	private int gap;
	private OverlayContainer container;

	public OverlayBinDecArray(final String name, final Program program,
			final int size, final int elementLength, final int elementDecimals,
			final OverlayContainer container, final boolean isLeaf,
			final boolean cache, final int offset, final int maxBufferOffset,
			final int gap, final String signature) throws JavartException {

		super(name, program, size, size, size, -2,
				elementLength, elementDecimals, signature, true);
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
	}

	@Override
	public BinDecValue getElement(Program program, int index)
			throws JavartException {
		checkIndexRangeForAccess(program, index);

		// index is 1-based; the element lives in elements[index - 1].
		BinDecValue element = elements[index - 1];
		if (element == null) {
			element = createElement(index - 1);
			elements[index - 1] = element;
		}

		return element;
	}

	protected boolean isFixedLength() {
		return true;
	}

	private OverlayBinDecItem createElement(int index) {
		// The stride uses the element byte length from the superclass. Example: 4-byte elements
		// with gap 2 put index 5 at offset + 30, and maxBufferOffset shifts by the same 30.
		int relativeOffset = index * (super.getElementLengthInBytes() + gap);
		return new OverlayBinDecItem(super.name(), container, -2,
				super.getElementLength(), super.getElementDecimals(), isLeaf,
				cache, offset + relativeOffset, maxBufferOffset + relativeOffset,
				super.signature().substring(1));
	}

	/**
	 * Cache mode zeroes only elements already created. Otherwise, with no gap, size*elementSize
	 * contiguous bytes are filled from the zero constant in chunks of at most 100, for example 30
	 * four-byte elements as 100 + 20. With a gap, each slot is zeroed separately and gap bytes are
	 * left as they were.
	 */
	public void setElementsEmpty(Program program) throws JavartException {
		if (cache) {
			for (int i = 0; i < size; i++) {
				if (elements[i] != null) {
					elements[i].setValue(BigDecimal.ZERO);
				}
			}
		} else {
			final byte[] buffer = container.buffer();
			int index = offset;
			final int elementSize = super.getElementLengthInBytes();

			if (gap == 0) {
				int remaining = size * elementSize;
				final byte[] five = Constants.HUNDRED_ZERO_BYTES;
				while (remaining >= 100) {
					System.arraycopy(five, 0, buffer, index, 100);
					index += 100;
					remaining -= 100;
				}
				if (remaining > 0) {
					System.arraycopy(five, 0, buffer, index, remaining);
				}
			} else {
				for (int i = 0; i < size; i++, index += elementSize + gap) {
					System.arraycopy(Constants.HUNDRED_ZERO_BYTES, 0, buffer,
							index, elementSize);
				}
			}
		}
	}

	public void loadFromBuffer(ByteStorage byteStorage, Program program)
			throws JavartException {
		// Reads elements in order, skipping gap bytes before every element but the first.
		for (int i = 0; i < size; i++) {
			if (gap > 0 && i != 0) {
				byteStorage.setPosition(byteStorage.getPosition() + gap);
			}
			BinDecValue element = elements[i];
			if (element == null) {
				// react to a null element
				element = nullElementInLoad(program, i, byteStorage, false);
			}
			if (element != null) {
				element.loadFromBuffer(byteStorage, program);
			}
		}
	}

	@Override
	protected BinDecValue nullElementInLoad(Program program, int index,
			ByteStorage byteStorage, boolean nullable) {
		if (!cache) {
			int length = getElementLengthInBytes();
			int effectiveOffset = offset + ((length + gap) * index);

			// The element byte length picks the read width: 2 reads a short, 4 an int, 8 a long.
			switch (length) {
			case 2:
				byteStorage.loadShort(container.buffer(), effectiveOffset);
				break;
			case 4:
				byteStorage.loadInt(container.buffer(), effectiveOffset);
				break;
			case 8:
				byteStorage.loadLong(container.buffer(), effectiveOffset);
				break;
			}

			return null;
		} else {
			// In cache mode the new element is kept in its slot and returned so loadFromBuffer
			// loads it.
			BinDecValue element = createElement(index);
			return elements[index] = element;
		}
	}

	/**
	 * Writes elements in order, skipping gap bytes before all but the first; null slots go to
	 * nullElementInStore.
	 */
	public void storeInBuffer(ByteStorage byteStorage) throws JavartException {
		for (int i = 0; i < size; i++) {
			if (gap > 0 && i != 0) {
				byteStorage.setPosition(byteStorage.getPosition() + gap);
			}
			BinDecValue element = elements[i];
			if (element == null) {
				nullElementInStore(i, byteStorage, false);
			} else {
				element.storeInBuffer(byteStorage);
			}
		}
	}

	@Override
	protected void nullElementInStore(int index, ByteStorage byteStorage,
			boolean nullable) {
		int length = getElementLengthInBytes();

		// A null slot in cache mode writes length zero bytes; in direct mode the slot's buffer
		// bytes are written with the same 2, 4 or 8 width rule as loading.
		if (cache) {
			byteStorage.storeBytes(Constants.HUNDRED_ZERO_BYTES, 0, length);
		} else {
			int effectiveOffset = offset + ((length + gap) * index);

			switch (length) {
			case 2:
				byteStorage.storeShort(container.buffer(), effectiveOffset);
				break;
			case 4:
				byteStorage.storeInt(container.buffer(), effectiveOffset);
				break;
			case 8:
				byteStorage.storeLong(container.buffer(), effectiveOffset);
				break;
			}
		}
	}

	public int getGap() {
		return gap;
	}

	public int sizeInBytes() {
		// Example: 3 elements of 4 bytes with gap 2 span 3*6 - 2 = 16 bytes, with no trailing gap.
		return size * (getElementLengthInBytes() + gap) - gap;
	}

	public boolean isLeaf() {
		return isLeaf;
	}

	/**
	 * A leaf stores its values at maxBufferOffset before that offset becomes the working one;
	 * caching then stays off.
	 */
	public void stopCaching(ByteStorage byteStorage) throws JavartException {
		if (isLeaf) {
			byteStorage.setPosition(maxBufferOffset);
			storeInBuffer(byteStorage);
		}
		offset = maxBufferOffset;
		cache = false;
	}

	public int getMaxBufferOffset() {
		return maxBufferOffset;
	}

	public OverlayContainer getContainer() {
		return container;
	}

	/**
	 * Created elements hold their own container and are repointed; later ones take it from this
	 * field.
	 */
	public void setContainer(OverlayContainer newContainer) {
		container = newContainer;
		for (int i = 0; i < size; i++) {
			BinDecValue elem = elements[i];
			if (elem != null) {
				OverlayStorage storage = (OverlayStorage) elem;
				storage.setContainer(newContainer);
			}
		}
	}

	public int getValueType() {
		return 10;
	}

	/**
	 * 0-based, unlike getElement; an index at or above size throws ArrayIndexOutOfBoundsException,
	 * and a missing element is created and kept.
	 */
	public Object get(int index) {
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		Object element = this.elements[index];
		if (element == null) {
			element = createElement(index);
			this.elements[index] = (BinDecValue) element;
		}
		return element;
	}
}
