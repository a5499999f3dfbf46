/*
 * Fixed-size array of big-numeric elements whose bytes live in a byte buffer owned by an
 * OverlayContainer. Element i occupies the slot at offset + i * (element bytes + gap). Elements
 * are created lazily as OverlayBigNumericItem views over their slots. While cache is true, loading
 * and storing go through element objects. Otherwise, null slots are copied directly between the
 * container buffer and a ByteStorage stream, converting bytes when the stream's ASCII flag differs
 * from the platform's. stopCaching moves the array to maxBufferOffset, first storing current
 * values there for a leaf, and then switches to direct buffer mode for good.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayBigNumericItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumericUtil;

import java.math.BigInteger;

public class OverlayBigNumericArray extends BigNumericArray implements
		OverlayArray {

	private static final long serialVersionUID = 70L;
	private boolean isLeaf;
	/**
	 * Chooses between working through element objects (true) and reading or writing null slots
	 * straight in the container buffer (false); stopCaching clears it for good.
	 */
	private boolean cache;
	/**
	 * Byte position of element 0 in the container buffer; replaced by maxBufferOffset once caching
	 * stops.
	 */
	private int offset;
	private int maxBufferOffset;
	/**
	 * Bytes between consecutive elements, skipped both in the buffer and in the ByteStorage
	 * stream; no gap follows the last element.
	 */
	private int gap;
	private OverlayContainer container;

	public OverlayBigNumericArray(final String name,
			final Program program, final int size, final int elementLength,
			final byte elementType, final OverlayContainer container,
			final boolean isLeaf, final boolean cache, final int offset,
			final int maxBufferOffset, final int gap, final String signature)
			throws JavartException {

		super(name, program, size, size, size, -2,
				elementLength, elementType, signature, true);
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;
		// A leaf working directly on the buffer starts with every slot holding zero in its element
		// type's format.
		if (isLeaf && !cache) {
			setOverlayElementsEmpty(container.buffer(), elementLength, elementType);
		}
	}

	@Override
	public BigNumericValue getElement(Program program, int index)
			throws JavartException {
		// index is 1-based here: element 1 lives in elements[0].
		checkIndexRangeForAccess(program, index);

		BigNumericValue element = elements[index - 1];
		if (element == null) {
			element = createElement(index - 1);
			elements[index - 1] = element;
		}

		return element;
	}

	protected boolean isFixedLength() {
		return true;
	}

	/**
	 * Builds a view over 0-based slot index. Example: 3-byte elements with gap 2 put index 4 at
	 * offset + 4*5 = offset + 20, and maxBufferOffset is shifted by the same 20. The element
	 * signature is the array signature without its first character.
	 */
	private OverlayBigNumericItem createElement(int index) {
		int relativeOffset = index
				* (NumericUtil.getLengthInBytes(getElementLength(),
						getElementType()) + gap);
		return new OverlayBigNumericItem(super.name(), container, -2,
				super.getElementLength(), super.getElementType(), isLeaf,
				cache, offset + relativeOffset, maxBufferOffset + relativeOffset,
				super.signature().substring(1), false);
	}

	/**
	 * In cache mode only elements already created are set to zero and uncreated slots are left
	 * alone; otherwise every buffer slot is rewritten whether or not an element exists.
	 */
	public void setElementsEmpty(Program program) throws JavartException {
		if (cache) {
			for (int i = 0; i < size; i++) {
				if (elements[i] != null) {
					elements[i].setValue(BigInteger.ZERO);
				}
			}
		} else {
			setOverlayElementsEmpty(container.buffer(), getElementLength(),
					getElementType());
		}
	}

	private void setOverlayElementsEmpty(byte[] buffer, int elemLength,
			byte elemType) {

		int elemLengthInBytes = NumericUtil.getLengthInBytes(elemLength,
				elemType);

		// Zero is written in the element type's own format: types 6 and 7 use NumericUtil's local
		// masks, type 9 uses 0x0F, and every other type uses 0x0C.
		switch (elemType) {
		case 6:
			NumericUtil.toZero(buffer, offset, elemLengthInBytes,
					NumericUtil.LOCAL_POSITIVE_NUM_MASK,
					NumericUtil.LOCAL_ZERO_DIFF);
			break;
		case 7:
			NumericUtil.toZero(buffer, offset, elemLengthInBytes,
					NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
					NumericUtil.LOCAL_ZERO_DIFF);
			break;
		case 9:
			NumericUtil.toZero(buffer, offset, elemLengthInBytes, (byte) 0x0F,
					(byte) 0);
			break;
		default:
			NumericUtil.toZero(buffer, offset, elemLengthInBytes, (byte) 0x0C,
					(byte) 0);
		}

		// copy first elem to rest
		for (int i = 1; i < size; i++) {
			// Only element 0 is formatted above; each later slot i receives a byte copy at offset
			// + i*(bytes + gap), so gap bytes stay untouched. With size 1 no copy runs.
			System.arraycopy(buffer, offset, buffer, offset
					+ (i * (elemLengthInBytes + gap)), elemLengthInBytes);
		}
	}

	/**
	 * Reads size elements in order from the stream's current position, skipping gap bytes before
	 * every element but the first. A null slot goes to nullElementInLoad, which either consumes
	 * the bytes itself and returns null or returns a new element that then loads.
	 */
	public void loadFromBuffer(ByteStorage byteStorage, Program program)
			throws JavartException {
		for (int i = 0; i < size; i++) {
			if (gap > 0 && i != 0) {
				byteStorage.setPosition(byteStorage.getPosition() + gap);
			}
			BigNumericValue element = elements[i];
			if (element == null) {
				element = nullElementInLoad(program, i, byteStorage, false);
			}
			if (element != null) {
				element.loadFromBuffer(byteStorage, program);
			}
		}
	}

	@Override
	protected BigNumericValue nullElementInLoad(Program program,
			int index, ByteStorage byteStorage, boolean nullable) {
		if (!cache) {
			byte elemType = super.getElementType();
			int length = NumericUtil.getLengthInBytes(super.getElementLength(),
					elemType);
			int effectiveOffset = offset + ((length + gap) * index);

			// Bytes are copied unchanged when the stream's ASCII flag matches the platform's or
			// the type is 8, 99 or 9. Otherwise numToLocal converts them into the buffer, and the
			// stream position is advanced by the element length here.
			if ((byteStorage.isAscii() == Platform.IS_ASCII)
					|| (elemType == 8) || (elemType == 99) || (elemType == 9)) {
				byteStorage.loadBytes(container.buffer(), effectiveOffset, length);
			} else {
				 NumericUtil.numToLocal(byteStorage.getBytes(),
				 byteStorage.getPosition(), length, (elemType == 6), container
				 .buffer(), effectiveOffset);
				 byteStorage.setPosition(byteStorage.getPosition() +
				 length);
			}
			return null;
		} else {
			// In cache mode the new element is kept in its slot and returned so loadFromBuffer
			// loads it from the stream.
			BigNumericValue element = createElement(index);
			return elements[index] = element;
		}
	}

	/**
	 * Mirrors loadFromBuffer: writes elements in order, skips gap bytes before all but the first,
	 * and hands null slots to nullElementInStore.
	 */
	public void storeInBuffer(ByteStorage byteStorage) throws JavartException {
		for (int i = 0; i < size; i++) {
			if (gap > 0 && i != 0) {
				byteStorage.setPosition(byteStorage.getPosition() + gap);
			}
			BigNumericValue element = elements[i];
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
		byte elemType = super.getElementType();
		int length = NumericUtil.getLengthInBytes(super.getElementLength(),
				elemType);

		// Direct mode copies the slot out of the buffer, converting with numToRemote under the
		// same ASCII and type test as loading; cache mode leaves null slots to the superclass.
		if (!cache) {
			int effectiveOffset = offset + ((length + gap) * index);

			if ((byteStorage.isAscii() == Platform.IS_ASCII)
					|| elemType == 8 || elemType == 99 || elemType == 9) {
				byteStorage.storeBytes(container.buffer(), effectiveOffset, length);
			} else {
				 NumericUtil.numToRemote(container.buffer(), effectiveOffset, length,
				 elemType == 6, byteStorage.getBytes(), byteStorage.getPosition());
				 byteStorage.setPosition(byteStorage.getPosition() +
				 length);
			}
		} else {
			super.nullElementInStore(index, byteStorage, nullable);
		}
	}

	public int getGap() {
		return gap;
	}

	/**
	 * The trailing gap is subtracted because none follows the last element. Example: 4 elements of
	 * 3 bytes with gap 2 span 4*5 - 2 = 18 bytes.
	 */
	public int sizeInBytes() {
		return (size * (NumericUtil.getLengthInBytes(super.getElementLength(),
				super.getElementType()) + gap)) - gap;
	}

	public boolean isLeaf() {
		return isLeaf;
	}

	/**
	 * A leaf writes its current values at maxBufferOffset before that offset becomes the working
	 * one. From then on, null slots are read and written straight in the buffer.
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
	 * Created elements are repointed too, since each holds its own container; elements created
	 * later take the new container from this field.
	 */
	public void setContainer(OverlayContainer newContainer) {
		container = newContainer;
		for (int i = 0; i < size; i++) {
			BigNumericValue elem = elements[i];
			if (elem != null) {
				OverlayStorage storage = (OverlayStorage) elem;
				storage.setContainer(newContainer);
			}
		}
	}

	public int getValueType() {
		return 15;
	}

	/**
	 * 0-based access that creates the element on demand like getElement; an index at or above size
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public Object get(int index) {
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		Object element = elements[index];
		if (element == null) {
			element = createElement(index);
			elements[index] = (BigNumericValue) element;
		}

		return element;
	}

}
