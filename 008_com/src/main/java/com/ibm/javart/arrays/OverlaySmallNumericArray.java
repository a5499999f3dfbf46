/*
 * Keeps a fixed-length array of small numeric values whose storage is a slice of an
 * OverlayContainer's byte buffer, with element i at offset + i * (element bytes + gap). Elements
 * become OverlaySmallNumericItem objects only when accessed through getElement or get. Until then,
 * while the array is not caching, loadFromBuffer and storeInBuffer move an element's bytes
 * directly between a ByteStorage and the container buffer, converting the numeric encoding when
 * the two sides differ in ASCII setting. In cache mode a missing element is created on load
 * instead. stopCaching moves the array from cache mode to the container region at maxBufferOffset,
 * and setContainer repoints elements that already exist.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlaySmallNumericItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumericUtil;

/**
 * A fixed-length array of small numeric elements that overlays a region of the
 * buffer of an <code>OverlayContainer</code>. Element instances are created
 * lazily on first access; while the array is not caching, elements without an
 * instance are kept in the container buffer directly.
 */
public class OverlaySmallNumericArray extends SmallNumericArray implements OverlayArray {
    
    private static final long serialVersionUID = 70L;
    private boolean isLeaf;
    /**
     * When true, elements without an instance are not read from the container buffer; loads create
     * instances and stores delegate to the superclass.
     */
    private boolean cache;
    /**
     * Start of element 0 in the container buffer; stopCaching replaces it with maxBufferOffset.
     */
    private int offset;
    private int maxBufferOffset;
    /**
     * Bytes between the end of one element and the start of the next; there is none after the last
     * element.
     */
    private int gap;
    private OverlayContainer container;
    
    public OverlaySmallNumericArray(String progName, Program program, int length, int elemLengthIn9Bytes, byte elemTypeId, OverlayContainer container,
            boolean isLeaf, boolean cache, int offset, int maxBufferOffset, int gap, String typeSignature) throws JavartException {
        super(progName, program, length, length, length, -2, elemLengthIn9Bytes, elemTypeId, typeSignature, true);
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;
        this.gap = gap;
        this.container = container;
        
        // A leaf that reads the container directly gets its whole region put into zero form here,
        // so slots do not keep whatever bytes the container held before.
        if (isLeaf && !cache) {
            setOverlayElementsEmpty(container.buffer(), elemLengthIn9Bytes, elemTypeId);
        }
    }
    
    /**
     * Takes a 1-based index; after the range check, the first access creates the overlay item and
     * stores it so that later calls return the same instance.
     */
    public SmallNumericValue getElement(Program program, int index) throws JavartException {
        checkIndexRangeForAccess(program, index);
        SmallNumericValue elem = elements[index - 1];
        if (elem == null) {
            elements[index - 1] = elem = createElement(index - 1);
        }
        return elem;
    }
    
    protected boolean isFixedLength() {
        return true;
    }
    
    /**
     * The index is 0-based, and offset and maxBufferOffset are shifted by the same amount; for
     * 2-byte elements with gap 1, index 3 gives currOffset 3 * 3 = 9. The element signature is the
     * array signature without its first character.
     */
    private OverlaySmallNumericItem createElement(int index) {
        int elemSizeInBytes = NumericUtil.getLengthInBytes(getElementLength(), getElementType());
        int currOffset = index * (elemSizeInBytes + gap);
        return new OverlaySmallNumericItem(this.name(), container, -2, getElementLength(), getElementType(), isLeaf, cache, offset + currOffset, maxBufferOffset
                + currOffset, this.signature().substring(1), false);
    }
    
    /**
     * In cache mode only existing element instances are reset, and uninstantiated ones are left as
     * they are; otherwise every slot in the container region is rewritten.
     */
    public void setElementsEmpty(Program program) throws JavartException {
        if (cache) {
            for (int i = 0; i < size; i++)
                if (elements[i] != null)
                    elements[i].setValue(0);
        } else {
            setOverlayElementsEmpty(container.buffer(), getElementLength(), getElementType());
        }
    }
    
    /**
     * Puts the first slot into zero form, using parameters chosen by the element type id, and then
     * replicates those bytes into each later slot, stepping over the gap.
     */
    private void setOverlayElementsEmpty(byte[] buffer, int elemLengthIn9Bytes, byte elemTypeId) {
        int elemLengthInBytes = NumericUtil.getLengthInBytes(elemLengthIn9Bytes, elemTypeId);
        switch (elemTypeId) {
        case 6:
            NumericUtil.toZero(buffer, offset, elemLengthInBytes, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_ZERO_DIFF);
            break;
        case 7:
            NumericUtil.toZero(buffer, offset, elemLengthInBytes, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
            break;
        case 9:
            NumericUtil.toZero(buffer, offset, elemLengthInBytes, (byte) 15, (byte) 0);
            break;
        default:
            NumericUtil.toZero(buffer, offset, elemLengthInBytes, (byte) 12, (byte) 0);
        }
        // copy the zeroed first element over the following elements
        for (int i = 1; i < size; i++) {
            System.arraycopy(buffer, offset, buffer, offset + i * (elemLengthInBytes + gap), elemLengthInBytes);
        }
    }
    
    /**
     * The buffer must already be positioned at the first element; the gap is skipped before each
     * element except the first, matching the layout used by storeInBuffer.
     */
    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
        for (int i = 0, n = this.size; i < n; i++) {
            if (gap > 0 && i != 0) {
                buffer.setPosition(buffer.getPosition() + gap);
            }
            SmallNumericValue elem = this.elements[i];
            // An existing element loads itself. Otherwise nullElementInLoad either copies the
            // bytes itself and returns null, so nothing more happens, or returns a new element
            // that is then loaded.
            if (elem != null || (elem = nullElementInLoad(program, i, buffer, false)) != null) {
                elem.loadFromBuffer(buffer, program);
            }
        }
    }
    
    /**
     * When not caching, copies this element's bytes from the incoming buffer into its slot of the
     * container buffer and returns null. When caching, creates and records the element so the
     * caller can load it.
     */
    protected SmallNumericValue nullElementInLoad(Program program, int index, ByteStorage buffer, boolean emptyElements) {
        if (!cache) {
            byte elemType = getElementType();
            int length = NumericUtil.getLengthInBytes(getElementLength(), elemType);            
            int currOffset = offset + (length + gap) * index;
            // Conversion is used only when the buffer's ASCII setting differs from the platform
            // and the type id is not 8, 99 or 9; that path advances the position by hand.
            if (buffer.isAscii() != Platform.IS_ASCII
                    && elemType != 8 && elemType != 99 && elemType != 9) {
                NumericUtil.numToLocal(buffer.getBytes(), buffer.getPosition(), length,
                        elemType == 6, container.buffer(), currOffset);
                buffer.setPosition(buffer.getPosition() + length);
            } else {
                buffer.loadBytes(container.buffer(), currOffset, length);
            }
            return null;
        } else {
        	return elements[index] = createElement(index);
        }
    }
    
    public void storeInBuffer(ByteStorage buffer) throws JavartException {
        for (int i = 0, n = this.size; i < n; i++) {
            if (gap > 0 && i != 0) {
                buffer.setPosition(buffer.getPosition() + gap);
            }
            SmallNumericValue elem = this.elements[i];
            if (elem != null) {
                elem.storeInBuffer(buffer);
            } else {
                nullElementInStore(i, buffer, false);
            }
        }
    }
    
    /**
     * The mirror of nullElementInLoad: when not caching, the slot bytes are written from the
     * container buffer, converted by numToRemote when the ASCII setting differs and the type
     * allows it.
     */
    protected void nullElementInStore(int index, ByteStorage buffer, boolean ignorePreviousBuffer) {
        byte elemType = getElementType();
        int length = NumericUtil.getLengthInBytes(getElementLength(), elemType);
        if (cache) {
            super.nullElementInStore(index, buffer, ignorePreviousBuffer);
        } else {
            int currOffset = offset + (length + gap) * index;
            if (buffer.isAscii() != Platform.IS_ASCII
                    && elemType != 8 && elemType != 99 && elemType != 9) {
                NumericUtil.numToRemote(container.buffer(), currOffset, length,
                        elemType == 6, buffer.getBytes(), buffer.getPosition());
                buffer.setPosition(buffer.getPosition() + length);
            } else {
                buffer.storeBytes(container.buffer(), currOffset, length);
            }
        }
    }
    
    /**
     * Counts gaps only between elements; for 3 elements of 2 bytes with gap 1 this gives 3 * 3 - 1
     * = 8.
     */
    public int sizeInBytes() {
        return size * (NumericUtil.getLengthInBytes(getElementLength(), getElementType()) + gap) - gap;
    }
    
    public boolean isLeaf() {
        return isLeaf;
    }
    
    /**
     * The current values are written at maxBufferOffset while cache is still true, and only then
     * do offset and the mode switch. Reordering would make storeInBuffer read missing elements
     * from the old offset.
     */
    public void stopCaching(ByteStorage buffer) throws JavartException {
        if (isLeaf) {
            buffer.setPosition(maxBufferOffset);
            storeInBuffer(buffer);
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
     * Elements created later take the new container through createElement; existing ones are
     * updated here one by one.
     */
    public void setContainer(OverlayContainer container) {
        this.container = container;
        for (int i = 0; i < size; i++) {
            SmallNumericValue elem = elements[i];
            if (elem != null) {
                ((OverlayStorage) elem).setContainer(container);
            }
        }
    }
    
	public int getValueType() {
		return 13;
	}

	/**
	 * Uses a 0-based index, unlike getElement, and creates the element on first access in the same
	 * way.
	 */
	public Object get(int index) {
		if(index >= this.size) {
			throw new ArrayIndexOutOfBoundsException();
		} else {
			SmallNumericValue elem = elements[index];
			if (elem == null) {
				elements[index] = elem = createElement(index);
			}
			return elem;
		}
	}
}
