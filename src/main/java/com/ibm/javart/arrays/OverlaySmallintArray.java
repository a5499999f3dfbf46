/*
 * Keeps a fixed-length array of 2-byte short values laid out in an OverlayContainer's byte buffer,
 * with element i at offset + i * (2 + gap). OverlaySmallintItem instances are created only when an
 * element is accessed. While the array is not caching, loadFromBuffer and storeInBuffer move
 * missing elements directly between a ByteStorage and the container buffer with loadShort and
 * storeShort. In cache mode, loads create instances and stores write two zero bytes for missing
 * elements. stopCaching switches to the region at maxBufferOffset.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlaySmallintItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.resources.Program;

/**
 * A fixed-length array of smallint elements that overlays a region of the
 * buffer of an <code>OverlayContainer</code>. Element instances are created
 * lazily on first access; while the array is not caching, elements without an
 * instance are kept in the container buffer directly.
 */
public class OverlaySmallintArray extends SmallintArray implements OverlayArray {
    
    private static final long serialVersionUID = 70L;
    private boolean isLeaf;
    /**
     * When true, elements without an instance are not read from or written to the container
     * buffer.
     */
    private boolean cache;
    private int offset;
    private int maxBufferOffset;
    /**
     * Bytes between consecutive 2-byte elements, never after the last.
     */
    private int gap;
    private OverlayContainer container;
    
    public OverlaySmallintArray(String name, Program program, int size, OverlayContainer container,
            boolean isLeaf, boolean cache, int offset, int maxBufferOffset, int gap, String signature) throws JavartException {
        super(name, program, size, size, size, -2, signature, true);
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;
        this.gap = gap;
        this.container = container;
    }
    
    /**
     * Takes a 1-based index and caches the item created on first access.
     */
    public SmallintValue getElement(Program program, int index) throws JavartException {
        checkIndexRangeForAccess(program, index);
        SmallintValue elem = elements[index - 1];
        if (elem == null) {
            elements[index - 1] = elem = createElement(index - 1);
        }
        return elem;
    }
    
    protected boolean isFixedLength() {
        return true;
    }
    
    /**
     * For gap 2, index 3 gives currOffset 3 * 4 = 12, applied both to offset and to
     * maxBufferOffset. The element signature drops the first character of the array signature.
     */
    private OverlaySmallintItem createElement(int index) {
        int currOffset = index * (2 + gap);
        return new OverlaySmallintItem(this.name(), container, -2, isLeaf, cache, offset + currOffset, maxBufferOffset
                + currOffset, this.signature().substring(1));
    }
    
    /**
     * In cache mode only instantiated elements are reset; otherwise the container bytes are
     * cleared directly.
     */
    public void setElementsEmpty(Program program) throws JavartException {
        if (cache) {
            for (int i = 0; i < size; i++)
                if (elements[i] != null)
                    elements[i].setValue((short) 0);
        } else {
            // check fastpath for consecutive storage
            byte[] content = container.buffer();
            int currOffset = offset;
            // A gapless array is one run of size * 2 bytes, copied in 100-byte chunks; 60 elements
            // give 120 bytes, so copies of 100 and then 20.
            if (gap == 0) {
                byte[] arr = Constants.HUNDRED_ZERO_BYTES;
                int n;
                for (n = size * 2; n >= 100; n -= 100, currOffset += 100) {
                    System.arraycopy(arr, 0, content, currOffset, 100);
                }
                if (n > 0) {
                    System.arraycopy(arr, 0, content, currOffset, n);
                }
            } else {
                // elements separated by gaps
                for (int i = 0; i < size; i++, currOffset += 2 + gap) {
                    content[currOffset] = 0;
                    content[currOffset + 1] = 0;
                }
            }
        }
    }
    
    /**
     * The buffer must start at element 0, and the gap is skipped before every later element. A
     * null from nullElementInLoad means the short was already copied, and a new element is loaded
     * by the caller.
     */
    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
        for (int i = 0, n = this.size; i < n; i++) {
            if (gap > 0 && i != 0) {
                buffer.setPosition(buffer.getPosition() + gap);
            }
            SmallintValue elem = this.elements[i];
            if (elem != null || (elem = nullElementInLoad(program, i, buffer, false)) != null) {
                elem.loadFromBuffer(buffer, program);
            }
        }
    }
    
    /**
     * When not caching, reads the short into the element's slot and returns null. When caching,
     * creates, records and returns the element.
     */
    protected SmallintValue nullElementInLoad(Program program, int index, ByteStorage buffer, boolean nullable) {
        if (!cache) {
            int currOffset = offset + (2 + gap) * index;
            byte[] data = container.buffer();
            buffer.loadShort(data, currOffset);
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
            SmallintValue elem = this.elements[i];
            if (elem != null) {
                elem.storeInBuffer(buffer);
            } else {
                nullElementInStore(i, buffer, false);
            }
        }
    }
    
    /**
     * Caching arrays write two bytes from HUNDRED_ZERO_BYTES for a missing element; otherwise the
     * slot's short is copied out of the container buffer.
     */
    protected void nullElementInStore(int index, ByteStorage buffer, boolean nullable) {
        if (cache) {
            buffer.storeBytes(Constants.HUNDRED_ZERO_BYTES, 0, 2);
        } else {
            int currOffset = offset + (2 + gap) * index;
            byte[] data = container.buffer();
            buffer.storeShort(data, currOffset);
        }
    }
    
    public int getGap() {
        return gap;
    }

    /**
     * Gaps count only between elements, so 4 elements with gap 1 take 4 * 3 - 1 = 11 bytes.
     */
    public int sizeInBytes() {
        return size * (2 + gap) - gap;
    }
    
    public boolean isLeaf() {
        return isLeaf;
    }
    
    /**
     * Storing first, while cache is still true, writes missing elements as zeros at
     * maxBufferOffset. Only after that do the array's reads move to that region.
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
    
    public void setContainer(OverlayContainer container) {
        this.container = container;
        for (int i = 0; i < size; i++) {
            SmallintValue elem = elements[i];
            if (elem != null) {
                ((OverlayStorage) elem).setContainer(container);
            }
        }
    }
    
    public int getValueType() {
		return 7;
	}
    
    /**
     * A missing element is read from its slot only when not caching; in cache mode it stays 0, the
     * array default.
     */
    public short[] toPrimitiveArray() {
        short[] primArray = new short[size];
        for (int i = 0; i < size; i++) {
            if (elements[i] != null) {
                primArray[i] = elements[i].getValue();
            } else if (!cache) {
                ByteStorage buffer = container.byteStorage();
                buffer.setPosition(offset + (2 + gap) * i);
                primArray[i] = buffer.loadShort();
            }
        }
        return primArray;
    }
    
    /**
     * Uses a 0-based index, unlike getElement, and creates missing elements the same way.
     */
    public Object get(int index) {
		if(index >= this.size) {
			throw new ArrayIndexOutOfBoundsException();
		} else {
			SmallintValue elem = elements[index];
			if (elem == null) {
				elements[index] = elem = createElement(index);
			}
			return elem;
		}
	}
}
