/*
 * Presents a fixed-length array of numeric values stored inside an overlay container's byte
 * buffer, with gap bytes between equal-sized elements. Uncached arrays hold values only as bytes
 * at offset in container.buffer() and copy them to or from a ByteStorage, converting when the
 * stream's encoding differs from the platform's. Cached arrays create element items on first use,
 * and those items hold the values. stopCaching flushes cached values to maxBufferOffset and moves
 * the array to byte mode there.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericValue;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayNumericItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.flat.FlatNumericItem;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumericUtil;

/**
 * Array for overlays whose elements are 
 * (or contain) numbers.
 */
public class OverlayNumericArray extends NumericArray implements OverlayArray {
	private static final long serialVersionUID = 70L;
	/**
	 * Only leaf arrays get empty bytes from the constructor and have values flushed by
	 * stopCaching.
	 */
	private boolean isLeaf;
	/**
	 * Chooses between element items (true) and container bytes (false) as the home of the values.
	 */
	private boolean cache;
	private int offset;
	private int maxBufferOffset;
	/**
	 * Bytes skipped between elements in the container buffer and in ByteStorage streams.
	 */
	private int gap;
	private OverlayContainer container;

	public OverlayNumericArray(
		String name,
		Program program,
		int size,
		int elementLength,
		byte elementType,
	    OverlayContainer container,
	    boolean isLeaf,
	    boolean cache,
	    int offset,
	    int maxBufferOffset,
	    int gap,
		String signature)
		throws JavartException {
		super(
			name,
			program,
			size, size, size,
		    -2,
			elementLength,
			elementType,
			signature,
			true);
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;		
		// offset, gap and size must be set before this call, which reads them; cached leaves skip
		// it because their values live in element items.
		if(isLeaf && !cache){
			setOverlayElementsEmpty(container.buffer(), elementLength, elementType);
		}
	}

	@Override
	public NumericValue getElement(Program program, int index)
		throws JavartException {
		// index is 1-based; an element is created on first access and reused afterwards.
		checkIndexRangeForAccess(program, index);
		NumericValue element = elements[index - 1];
		if (element == null) {
			elements[index - 1] = createElement(index - 1, true);
			element = elements[index - 1];
		}
		return element;
	}

	@Override
	protected boolean isFixedLength() {
		return true;
	}
	/**
	 * The item initialises itself only when caching and initialize are both true; the load path
	 * passes false because it reads the value from the stream right after.
	 */
	private OverlayNumericItem createElement(int index, boolean initialize) {
		// Element index sits index*(element bytes + gap) past the start, e.g. 4-byte elements, gap
		// 0 and index 3 give 12.
		int increment = index * (NumericUtil.getLengthInBytes(getElementLength(), getElementType()) + gap);
		return new OverlayNumericItem(
				name(),
				container,
			    -2,
				getElementLength(),
				getElementType(),
				isLeaf,
				cache,
				offset + increment,
				maxBufferOffset + increment,
				signature().substring(1),
				cache && initialize);
	}
	@Override
	public void setElementsEmpty(Program program) throws JavartException {
		// Only created elements are reset to zero; null slots are built later by createElement.
		if(cache){
			for (int i = 0; i < size; ++i) {
				if (elements[i] != null) {
					elements[i].setValue(0L);
				}
			}
		} else {
			setOverlayElementsEmpty(container.buffer(), getElementLength(), getElementType());
		}
	}
	private void setOverlayElementsEmpty(byte[] buffer, int overlayLen, byte overlayType) {
	    int len = NumericUtil.getLengthInBytes(overlayLen, overlayType);
	    // Codes 6, 7 and 9 use their own empty routines and all other types the decimal one; only
	    // the first element is written here.
	    switch (overlayType) {
	    case 6:
	        FlatNumericItem.setNumEmpty(buffer, offset, len);
	        break;
	    case 7:
	        FlatNumericItem.setNumcEmpty(buffer, offset, len);
	        break;
	    case 9:
	        FlatNumericItem.setPacfEmpty(buffer, offset, len);
	        break;
	    default:
	        FlatNumericItem.setDecimalEmpty(buffer, offset, len);
	        break;
	    }
	    // Replicate the first empty element into the remaining slots
	    for(int i = 1; i < size; ++i){
	        // Copies go to offset + i*(len + gap), leaving the gap bytes alone.
	        System.arraycopy(buffer, offset, buffer, offset + i * (len + gap), len);
	    }
	}
	@Override
	public void loadFromBuffer(ByteStorage buffer, Program program)
		throws JavartException {
		for (int i = 0; i < size; ++i) {
			// Gap is skipped before every element except the first, matching the overlay layout.
			if(gap > 0 && i != 0){
				buffer.setPosition(buffer.getPosition() + gap);
			}
			NumericValue element;
			// A null return from nullElementInLoad means the bytes already went straight into the
			// container; a non-null one is a new cached element that loads itself.
			if ((element = elements[i]) != null
				|| (element = nullElementInLoad(program, i, buffer, false)) != null) {
				element.loadFromBuffer(buffer, program);
			}
		}
	}
	protected NumericValue nullElementInLoad(Program program, int index, ByteStorage buffer, boolean nullable) {
		if(!cache){
			byte type = getElementType();
			int len = getElementLength();
			int bytesLen = NumericUtil.getLengthInBytes(len, type);
			int convertedOffset = offset + (bytesLen + gap) * index;	
			// Conversion happens only for a differing encoding and a type other than 8, 99 or 9;
			// type 6 sets the conversion flag, and everything else is copied unchanged.
			if (buffer.isAscii() != Platform.IS_ASCII
					&& type != 8
					&& type != 99
					&& type != 9) {
				NumericUtil.numToLocal(buffer.getBytes(), buffer.getPosition(), bytesLen, type == 6, container.buffer(), convertedOffset);
				// The position was passed explicitly to the conversion, so the stream is advanced
				// here by the element's byte length.
				buffer.advancePosition(bytesLen);
				return null;
			} else {
				buffer.loadBytes(container.buffer(), convertedOffset, bytesLen);
				return null;
			}
		} else {
			elements[index] = createElement(index, false);
			return elements[index];
		}
	}
	
	
	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		for (int i = 0; i < size; ++i) {
			if(gap > 0 && i != 0){
				buffer.setPosition(buffer.getPosition() + gap);
			}
			NumericValue element = elements[i];
			if (element != null) {
				element.storeInBuffer(buffer);
			} else {
				nullElementInStore(i, buffer, false);
			}
		}
	}
	protected void nullElementInStore(final int index, ByteStorage buffer, boolean nullable) {
		byte type = getElementType();
		int len = getElementLength();	
		int bytesLen = NumericUtil.getLengthInBytes(len, type);
		// Cached null slots use the base class; uncached ones copy from the container under the
		// same conversion rule as loading.
		if(cache){
			super.nullElementInStore(index, buffer, nullable);
		} else {	
			int convertedOffset = offset + (bytesLen + gap) * index;
			if (buffer.isAscii() != Platform.IS_ASCII
					&& type != 8
					&& type != 99
					&& type != 9) {			
				NumericUtil.numToRemote(container.buffer(), convertedOffset, bytesLen, type == 6, buffer.getBytes(), buffer.getPosition());
				buffer.advancePosition(bytesLen);
			} else {			
				buffer.storeBytes(container.buffer(), convertedOffset, bytesLen);
			}
		}
	}
	public int getGap() {
		return gap;
	}
	public int sizeInBytes() {
		// Counts gaps only between elements: 5 elements of 3 bytes with gap 1 give 5*4 - 1 = 19.
		return size * (NumericUtil.getLengthInBytes(getElementLength(), getElementType()) + gap) - gap;
	}
	public boolean isLeaf() {
		return isLeaf;
	}
	public void stopCaching(ByteStorage buffer) throws JavartException {
		if(isLeaf){
			// The store runs while cache is still true, so null slots go through the base-class
			// store instead of reading container bytes at the old offset.
			buffer.setPosition(maxBufferOffset);
			storeInBuffer(buffer);
		}
		// After this, uncached access addresses the region starting at maxBufferOffset.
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
		this.container = container;
		// Existing elements are repointed; null slots pick up the new container when createElement
		// reads the field.
		for (int i = 0; i < size; ++i) {
			NumericValue element = elements[i];
			if (element != null) {
				((OverlayStorage)element).setContainer(container);
			}
		}
	}
	public int getValueType() {
		return 14;
	}
	
	public Object get(int index) {
		// index is 0-based here, unlike getElement; an index at or past size throws before
		// anything is created.
		if(index >= size){
			throw new ArrayIndexOutOfBoundsException();
		}
		NumericValue element = elements[index];
		if(element == null){
			elements[index] = createElement(index, true);
			element = elements[index];
		}
		return (Object)element;
	}
	
	public boolean serializeSizes() {
		return false;
	}
	
	public int referencePassable() {
		return 0;
	}
}
