/*
 * Presents a fixed-length array of decimal numbers stored inside an overlay container's byte
 * buffer. Each element takes the same number of bytes, and gap bytes separate one element from the
 * next. When cache is false, values exist only as bytes in container.buffer() from offset on, and
 * loads and stores move those bytes to or from a ByteStorage, converting them when the stream's
 * encoding differs from the platform's. When cache is true, element items are created on first use
 * and hold the values themselves. stopCaching moves an array from the cached mode to the byte
 * mode, writing elements out at maxBufferOffset first.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayNumericDecItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.flat.FlatNumericItem;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumericUtil;

import java.math.BigDecimal;

/**
 * Array for overlays whose elements are 
 * (or contain) numbers with decimal point.
 */
public class OverlayNumericDecArray extends NumericDecArray implements OverlayArray {
	private static final long serialVersionUID = 70L;
	/**
	 * Only leaf arrays get empty bytes written by the constructor and have their element values
	 * flushed by stopCaching.
	 */
	private boolean isLeaf;
	/**
	 * Selects where values live: element items when true, the container's bytes when false;
	 * stopCaching clears it and nothing here sets it again.
	 */
	private boolean cache;
	private int offset;
	private int maxBufferOffset;
	/**
	 * Bytes skipped between consecutive elements, both in the container buffer and in ByteStorage
	 * streams.
	 */
	private int gap;
	private OverlayContainer container;

	public OverlayNumericDecArray(
		String name,
		Program program,
		int numElems,
		int len,
		int decimals,
		byte type,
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
			numElems, numElems, numElems,
			-2,
			len,
			decimals,
			type,
			signature,
			true);
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = maxBufferOffset;
		this.gap = gap;
		this.container = container;		
		// The fields are assigned first because setOverlayElementsEmpty reads offset, gap and
		// size; only an uncached leaf gets bytes written, since cached values live in element
		// items.
		if(isLeaf && !cache){
			setOverlayElementsEmpty(container.buffer(), len, type);
		}
	}

	@Override
	public NumericDecValue getElement(Program program, int index)
		throws JavartException {
		// index is 1-based; after the range check the element is created on first access and kept
		// in elements, so later calls return the same object.
		checkIndexRangeForAccess(program, index);
		NumericDecValue element = elements[index - 1];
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
	 * The new item initialises its own value only when the array is caching and initialize is
	 * true; nullElementInLoad passes false because the caller loads the value from the stream
	 * straight afterwards.
	 */
	private OverlayNumericDecItem createElement(int index, boolean initialize) {
		// Element index starts index times (element bytes + gap) past the array start, e.g. index
		// 2 with 5-byte elements and gap 1 starts 12 bytes in; the same increment shifts both
		// offset and maxBufferOffset.
		int increment = index * (NumericUtil.getLengthInBytes(getElementLength(), getElementType()) + gap);
		return new OverlayNumericDecItem(
				name(),
				container,
			    -2,
				getElementLength(),
				getElementDecimals(),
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
		// In cache mode only elements already created are reset to zero; null slots stay null
		// until createElement builds them.
		if(cache){
			for (int i = 0; i < size; ++i) {
				if (elements[i] != null) {
					elements[i].setValue(BigDecimal.ZERO);
				}
			}
		} else {
			setOverlayElementsEmpty(container.buffer(), getElementLength(), getElementType());
		}
	}
	private void setOverlayElementsEmpty(byte[] buffer, int overlayLen, byte overlayType) {
	    int len = NumericUtil.getLengthInBytes(overlayLen, overlayType);
	    // Type codes 6, 7 and 9 each have their own empty routine and any other type falls to the
	    // decimal one; only the first element is written here.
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
	        // Copy i lands at offset + i*(len + gap), so the gap bytes between elements are left
	        // as they were.
	        System.arraycopy(buffer, offset, buffer, offset + i * (len + gap), len);
	    }
	}

	public void loadFromBuffer(ByteStorage buffer, Program program)
		throws JavartException {
		for (int i = 0; i < size; ++i) {
			// Skipping gap before every element but the first keeps the stream layout in step with
			// the overlay layout.
			if(gap > 0 && i != 0){
				buffer.setPosition(buffer.getPosition() + gap);
			}
			NumericDecValue element;
			// An existing element reads itself; otherwise nullElementInLoad either copies bytes
			// straight into the container and returns null, ending this step, or in cache mode
			// returns a new element that then reads itself.
			if ((element = (NumericDecValue) elements[i]) != null
				|| (element = (NumericDecValue) nullElementInLoad(program, i, buffer, false)) != null) {
				element.loadFromBuffer(buffer, program);
			}
		}
	}
	protected NumericDecValue nullElementInLoad(Program program, int index, ByteStorage buffer, boolean oneDimensionOnly) {
		if(!cache){
			byte type = getElementType();
			int len = getElementLength();
			int bytesLen = NumericUtil.getLengthInBytes(len, type);
			int convertedOffset = offset + (bytesLen + gap) * index;	
			// Bytes are converted only when the stream's encoding differs from the platform's and
			// the type is not 8, 99 or 9; those types, and matching encodings, are copied
			// unchanged, and type 6 sets the conversion flag.
			if (buffer.isAscii() != Platform.IS_ASCII
					&& type != 8
					&& type != 99
					&& type != 9) {
				NumericUtil.numToLocal(buffer.getBytes(), buffer.getPosition(), bytesLen, type == 6, container.buffer(), convertedOffset);
				// The conversion call is given the position explicitly, so the stream is advanced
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
			NumericDecValue element = elements[i];
			if (element != null) {
				element.storeInBuffer(buffer);
			} else {
				nullElementInStore(i, buffer, false);
			}
		}
	}
	protected void nullElementInStore(final int index, ByteStorage buffer, boolean oneDimensionOnly) {
		byte type = getElementType();
		int len = getElementLength();	
		int bytesLen = NumericUtil.getLengthInBytes(len, type);
		// Cached null slots defer to the base class; uncached ones copy from the container,
		// converted under the same encoding and type rule as loading.
		if(cache){
			super.nullElementInStore(index, buffer, oneDimensionOnly);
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
		// No trailing gap is counted: 3 elements of 4 bytes with gap 2 give 3*6 - 2 = 16 bytes.
		return size * (NumericUtil.getLengthInBytes(getElementLength(), getElementType()) + gap) - gap;
	}
	public boolean isLeaf() {
		return isLeaf;
	}
	public void stopCaching(ByteStorage buffer) throws JavartException {
		if(isLeaf){
			// Values are written while cache is still true, so null slots go through the
			// base-class store instead of copying container bytes from the old offset.
			buffer.setPosition(maxBufferOffset);
			storeInBuffer(buffer);
		}
		// From here on, uncached loads, stores and empties address the region starting at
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
		this.container = container;
		// Existing elements are pointed at the new container; null slots pick it up when
		// createElement next reads the field.
		for (int i = 0; i < size; ++i) {
			NumericDecValue element = elements[i];
			if (element != null) {
				((OverlayStorage)element).setContainer(container);
			}
		}
	}
	public int getValueType() {
		return 16;
	}
	public Object get(int index) {
		// index is 0-based here, unlike getElement; an index at or past size throws before any
		// element is created.
		if(index >= size){
			throw new ArrayIndexOutOfBoundsException();
		}
		NumericDecValue element = elements[index];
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
