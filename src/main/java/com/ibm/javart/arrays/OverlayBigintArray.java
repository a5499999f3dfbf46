/*
 * Fixed-size array of 8-byte integer elements laid out in an OverlayContainer's byte buffer, with
 * slot i starting at offset + i*(8 + gap). Elements are created lazily as OverlayBigintItem views.
 * While cache is true, loading and storing go through those objects, and null slots store as zero
 * bytes. Once stopCaching moves the array to maxBufferOffset, null slots are copied straight
 * between the buffer and a ByteStorage stream. toPrimitiveArray reads created elements through
 * their values, and, outside cache mode, reads uncreated ones from the buffer.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.BigintValue;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayBigintItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.resources.Program;

public class OverlayBigintArray extends BigintArray implements OverlayArray {

	private static final long serialVersionUID = 70L;
	private boolean isLeaf;
	private boolean cache;
	private int offset;
	private int maxBufferOffset;
	private int gap;
	private OverlayContainer container;

	public OverlayBigintArray(final String name, final Program program,
			final int size, final OverlayContainer container,
			final boolean isLeaf, final boolean cache, final int offset,
			final int maxBufferOffset, final int gap, final String signature)
			throws JavartException {
		super(name, program, size, size, size, -2, signature,
				true);
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
	}

	@Override
	public BigintValue getElement(Program program, int index)
			throws JavartException {
		checkIndexRangeForAccess(program, index);
		// index is 1-based; the element lives in elements[index - 1].
		BigintValue element = elements[index - 1];
		if (element == null) {
			element = createElement(index - 1);
			elements[index - 1] = (OverlayBigintItem) element;
		}
		return element;
	}

	protected boolean isFixedLength() {
		return true;
	}

	/**
	 * Example: with gap 4, index 3 starts at offset + 3*12 = offset + 36, and maxBufferOffset is
	 * shifted by the same 36.
	 */
	private OverlayBigintItem createElement(int index) {
		int relativeOffset = index * (8 + gap);
		return new OverlayBigintItem(super.name(), container, -2, isLeaf,
				cache, offset + relativeOffset, maxBufferOffset + relativeOffset,
				super.signature().substring(1));
	}

	/**
	 * Cache mode zeroes only created elements. Otherwise, with no gap, the size*8 bytes form one
	 * run, copied from the zero constant in chunks of at most 100; for example, 15 elements give
	 * 120 bytes, copied as 100 + 20. With a gap, each 8-byte slot is zeroed on its own, so gap
	 * bytes keep their contents.
	 */
	public void setElementsEmpty(Program program) throws JavartException {
		if (cache) {
			for (int i = 0; i < size; i++) {
				if (elements[i] != null) {
					elements[i].setValue(0L);
				}
			}
		} else {
			byte[] buffer = container.buffer();
			int index = offset;

			if (gap == 0) {
				int remaining = size * 8;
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
				for (int i = 0; i < size; i++, index += 8 + gap) {
					System.arraycopy(Constants.HUNDRED_ZERO_BYTES, 0, buffer,
							index, 8);
				}
			}
		}
	}

	/**
	 * Reads elements in order, skipping gap bytes before all but the first; a null slot either
	 * loads directly into the buffer or gets a new element that then loads.
	 */
	public void loadFromBuffer(ByteStorage byteStorage, Program program)
			throws JavartException {
		for (int i = 0; i < size; i++) {
			if (gap > 0 && i != 0) {
				byteStorage.setPosition(byteStorage.getPosition() + gap);
			}
			BigintValue element = elements[i];
			if (element == null) {
				element = nullElementInLoad(program, i, byteStorage, false);
			}
			if (element != null) {
				element.loadFromBuffer(byteStorage, program);
			}
		}
	}

	@Override
	protected BigintValue nullElementInLoad(Program program, int index,
			ByteStorage byteStorage, boolean nullable) {
		// In direct mode the 8 bytes go straight into the buffer slot, and null tells
		// loadFromBuffer there is nothing more to load; in cache mode a new element is stored and
		// returned.
		if (!cache) {
			int effectiveOffset = offset + ((8 + gap) * index);
			byteStorage.loadLong(container.buffer(), effectiveOffset);
			return null;
		} else {
			BigintValue element = createElement(index);
			return elements[index] = element;
		}
	}

	public void storeInBuffer(ByteStorage byteStorage) throws JavartException {
		for (int i = 0; i < size; i++) {
			if (gap > 0 && i != 0) {
				byteStorage.setPosition(byteStorage.getPosition() + gap);
			}
			BigintValue element = elements[i];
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
		// A null slot in cache mode is written as eight bytes from the zero constant; in direct
		// mode the slot's current buffer bytes are written.
		if (cache) {
			byteStorage.storeBytes(Constants.HUNDRED_ZERO_BYTES, 0, 8);
		} else {
			int effectiveOffset = offset + ((8 + gap) * index);
			byteStorage.storeLong(container.buffer(), effectiveOffset);
		}
	}

	public int getGap() {
		return gap;
	}

	public int sizeInBytes() {
		// Example: 3 elements with gap 2 span 3*10 - 2 = 28 bytes, with no gap after the last.
		return size * (8 + gap) - gap;
	}

	public boolean isLeaf() {
		return isLeaf;
	}

	/**
	 * A leaf writes its values at maxBufferOffset first; afterwards that offset is used for direct
	 * buffer access and caching is off for good.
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
			BigintValue elem = elements[i];
			if (elem != null) {
				OverlayStorage storage = (OverlayStorage) elem;
				storage.setContainer(newContainer);
			}
		}
	}

	public int getValueType() {
		return 9;
	}

	/**
	 * 0-based, unlike getElement; an index at or above size throws ArrayIndexOutOfBoundsException.
	 */
	public Object get(int index) {
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		Object element = elements[index];
		if (element == null) {
			element = createElement(index);
			elements[index] = (BigintValue) element;
		}
		return element;
	}

	@Override
	public long[] toPrimitiveArray() {
		long[] array = new long[size];
		for (int i = 0; i < size; i++) {
			if (elements[i] != null) {
				array[i] = elements[i].getValue();
			} else if (!cache) {
				ByteStorage byteStorage = container.byteStorage();
				byteStorage.setPosition(offset + (8 + gap) * i);
				array[i] = byteStorage.loadLong();
			}
		}
		return array;
	}

}
