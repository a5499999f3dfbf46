/*
 * Holds a fixed-size array of double-byte character items laid out inside a byte buffer owned by
 * an OverlayContainer, where element i starts at offset + (elementLength * 2 + gap) * i.
 * getElement and get build elements only when first asked for. While cache is false, an unbuilt
 * element's bytes are loaded, stored and blanked directly in the shared buffer, so no object is
 * needed. While cache is true, values are kept in element objects. stopCaching writes a leaf array
 * into the given storage at maxBufferOffset, then moves offset there and turns caching off.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.DbcharValue;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayDbcharItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;

import java.io.UnsupportedEncodingException;

public class OverlayDbcharArray extends DbcharArray implements OverlayArray {

	private static final long serialVersionUID = 70L;
	/**
	 * Only a leaf writes itself out in stopCaching, and only a non-caching leaf blanks its buffer
	 * bytes at construction.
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
	 * Bytes skipped between consecutive elements, never before the first element or after the
	 * last.
	 */
	private int gap;
	private OverlayContainer container;

	public OverlayDbcharArray(String name, Program program, int size,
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
		// a non-caching leaf starts out as DBCS blanks in the shared buffer
		if (isLeaf && !cache) {
			setOverlayElementsEmpty(container.buffer(), offset, elementLength);
		}
	}

	@Override
	public DbcharValue getElement(Program program, int index)
			throws JavartException {
		// index is 1-based here, so slot index - 1 holds the element.
		checkIndexRangeForAccess(program, index);

		// getting ijth element of array, or grab null
		DbcharValue ret = elements[index - 1];

		// if the element hasnt ever been instantiated, we create it
		if (ret == null) {
			ret = elements[index - 1] = createElement(index - 1, true);
		}

		return ret;
	}

	@Override
	protected boolean isFixedLength() {
		return true;
	}

	/**
	 * Finds an element's byte position from its 0-based index; e.g. elementLength 10, gap 2, index
	 * 3 gives (10 * 2 + 2) * 3 = 66 bytes, added to both offset and maxBufferOffset. The last
	 * argument is true only when caching and called from a getter.
	 */
	private OverlayDbcharItem createElement(int index, boolean inGetter) {
		// (charLen * 2 + gap) * currentIndex bytes
		int varOffset = (getElementLength() * 2 + gap) * index;

		// The element's signature is the array signature without its first character.
		return new OverlayDbcharItem(name(), container, -2, getElementLength(),
				true,
				isLeaf, cache, offset + varOffset, maxBufferOffset + varOffset,
				signature().substring(1), cache && inGetter);
	}

	@Override
	public void setElementsEmpty(Program program) throws JavartException {
		// Caching: only built elements are reset through SetEmpty; unbuilt slots are left as they
		// are.
		if (cache) {
			for (int i = 0; i < this.size; ++i) {
				if (elements[i] != null) {
					SetEmpty.run(program, elements[i]);
				}
			}
		} else {
			// Non-caching: every element's bytes are blanked in place, whether built or not.
			setOverlayElementsEmpty(container.buffer(), offset,
					getElementLength());
		}
	}

	/**
	 * Writes blanks for all size elements, copying at most BOX_SIZE bytes per arraycopy. Example,
	 * gap 0, elementLength 30, size 4: 240 bytes go out as 100, 100, then 40. With gap 2 each
	 * element gets 60 bytes and the cursor then skips 2, so bytes 0-59 and 62-121 are written and
	 * 60-61 are left untouched.
	 */
	private void setOverlayElementsEmpty(byte[] buf, int offset,
			int stringLengthInChars) {
		int off = offset;
		final int BOX_SIZE = 100;
		byte[] blanks = Constants.FIFTY_DBCS_BLANK_BYTES;
		if (gap == 0) {
			int remainingBytesToCopy = stringLengthInChars * 2 * this.size; // interpret
																			// length
																			// as
																			// DBCS
																			// chars
			while (remainingBytesToCopy >= BOX_SIZE) {
				System.arraycopy(blanks, 0, buf, off, // destination
						BOX_SIZE);
				off += BOX_SIZE;
				remainingBytesToCopy -= BOX_SIZE;
			}
			// The tail needs no cursor update, since nothing is written after it.
			if (remainingBytesToCopy > 0) {
				System.arraycopy(blanks, 0, buf, off, // destination
						remainingBytesToCopy);
			}
		} else {
			for (int i = 0; i < this.size; ++i) {
				// reset our counter on every elem
				int remainingBytesToCopy = stringLengthInChars * 2;
				while (remainingBytesToCopy >= BOX_SIZE) {
					System.arraycopy(blanks, 0, buf, off, // destination
							BOX_SIZE);
					off += BOX_SIZE;
					remainingBytesToCopy -= BOX_SIZE;
				}
				if (remainingBytesToCopy > 0) {
					System.arraycopy(blanks, 0, buf, off, // destination
							remainingBytesToCopy);
					off += remainingBytesToCopy;
				}
				off += gap;
			}
		}
	}

	@Override
	public void loadFromBuffer(ByteStorage buffer, Program program)
			throws JavartException {
		// Reads elements in index order from the storage's current position; moving the position
		// by gap before every element but the first matches the stride used by createElement.
		for (int i = 0; i < this.size; i++) {
			if (gap > 0) {
				if (i != 0) {
					// dont gap the first element.
					buffer.setPosition(buffer.getPosition() + gap);
				}
			}
			DbcharValue element = elements[i];
			if (element == null) {
				// For an unbuilt slot this either builds an element to load into, or copies the
				// bytes straight into the shared buffer and returns null.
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
	protected DbcharValue nullElementInLoad(Program program, int i,
			ByteStorage buffer, boolean nullable) {
		// An element is built when caching, or when the storage has an encoding or is Unicode, so
		// that the element's own loadFromBuffer does the read instead of a raw byte copy.
		if (cache || buffer.getEncoding() != null || //
				buffer.isUnicode()) {
			// Built with the getter flag false, so the element's last argument is false even when
			// caching.
			DbcharValue ret = elements[i] = createElement(i, false);
			return ret;
		}// else, non-caching and non-unicode. Load bytes

		int outerVarOffset = offset
				+ ((getElementLength() * 2 + gap) * i);

		// Copies elementLength * 2 raw bytes, e.g. 20 bytes for a 10-character element, into that
		// element's slot.
		buffer.loadBytes(container.buffer(), outerVarOffset, // destination
				getElementLength() * 2);
		// no element is made; the bytes live in the shared buffer
		return null;
	}

	@Override
	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		// Writes elements in index order and skips gap bytes in the output before every element
		// but the first; unbuilt slots go through nullElementInStore.
		for (int ijthOutermostIndex = 0; ijthOutermostIndex < this.size; ++ijthOutermostIndex) {
			if (gap > 0) {
				if (ijthOutermostIndex != 0) {
					// dont gap the first element.
					buffer.setPosition(buffer.getPosition() + gap);
				}
			}
			DbcharValue element = elements[ijthOutermostIndex];
			if (element != null) {
				element.storeInBuffer(buffer);
			} else {
				nullElementInStore(ijthOutermostIndex, buffer, false);
			}
		}
	}

	@Override
	protected void nullElementInStore(int index,
			ByteStorage buffer, boolean nullable) {
		if (cache) {
			// Caching with no element: the superclass writes the value.
			super.nullElementInStore(index, buffer, nullable);
		} else { // do the cheap one
			int elementLength = getElementLength();
			int maxLengthBytes = elementLength * 2;
			// Same layout as createElement: elementLength 10, gap 2, index 3 lands at offset + 66.
			int offsetIntoChunkForIJthElem = offset
					+ ((maxLengthBytes + gap) * index);
			// Storage with an encoding, or Unicode storage, gets a decoded String through
			// storeDbchar; any other storage gets the bytes copied unchanged.
			if (buffer.getEncoding() != null || //
					buffer.isUnicode()) {
				// decode the buffer bytes into a string and store that
				String value;
				try {
					// On an ASCII platform the bytes are decoded as they are, using
					// DebugSupport.codepage.
					if (Platform.IS_ASCII) {
						value = new String(container.buffer(),
								offsetIntoChunkForIJthElem, maxLengthBytes,
								DebugSupport.codepage);
					} else {
						// wrap the bytes in shift-out/shift-in for decoding
						byte[] bytes = new byte[maxLengthBytes + 2];
						System.arraycopy(container.buffer(),
								offsetIntoChunkForIJthElem, bytes, 1,
								maxLengthBytes);
						bytes[0] = 14;
						bytes[maxLengthBytes + 1] = 15;
						value = new String(bytes, DebugSupport.codepage);
						// The first and last characters are stripped only when decoding yields
						// exactly two extra characters; e.g. elementLength 3 wraps 6 bytes into 8,
						// and a 5-character result keeps its middle 3. A result of any other
						// length is stored as decoded.
						if (value.length() == elementLength + 2) {
							value = value.substring(1, elementLength + 1);
						}
					}
				} catch (UnsupportedEncodingException e) {
					// An unsupported code page stores an empty string instead of failing.
					value = "";
				}
				buffer.storeDbchar(value);

			} else { // just copy bytes, no conversion
				buffer.storeBytes(container.buffer(), // source
						offsetIntoChunkForIJthElem,
						maxLengthBytes);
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
		return size * (getElementLength() * 2 + gap) - gap;
	}

	@Override
	public boolean isLeaf() {
		return isLeaf;
	}

	@Override
	public void stopCaching(ByteStorage buffer) throws JavartException {
		if (isLeaf) {
			// Ensure that we store ourself.
			buffer.setPosition(maxBufferOffset);
			this.storeInBuffer(buffer);
		}
		// This follows the store because storeInBuffer must still run in caching mode, so that
		// unbuilt slots take the superclass path.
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
			DbcharValue val = elements[i];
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
		return 4;
	}

	@Override
	public Object get(int i) {
		// i is 0-based here, unlike getElement. Only the upper bound is checked, and a negative i
		// fails at the array access.
		if(i >= this.size){
			throw new ArrayIndexOutOfBoundsException();
		}
		DbcharValue dbc = elements[i];
		if (dbc == null) {
			// Built the same way as in getElement, with the getter flag true.
			dbc = elements[i] = createElement(i, true);
		}
		return dbc;
	}

}
