/*
 * Keeps a fixed-length array of 4-byte float values laid out in an OverlayContainer's byte buffer,
 * with element i at offset + i * (4 + gap) and stored as big-endian IEEE bits.
 * OverlaySmallfloatItem instances are created only when an element is accessed. While the array is
 * not caching, elements without an instance are moved directly between a ByteStorage and the
 * container buffer, and are converted through a float value when the ByteStorage does not use IEEE
 * format. In cache mode, loads create instances and stores write zero bytes for missing ones.
 * stopCaching switches to the region at maxBufferOffset, and setContainer repoints existing
 * elements.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlaySmallfloatItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.resources.Program;

/**
 * A fixed-length array of smallfloat elements that overlays a region of the
 * buffer of an <code>OverlayContainer</code>. Element instances are created
 * lazily on first access; while the array is not caching, elements without an
 * instance are kept in the container buffer directly in IEEE format.
 */
public class OverlaySmallfloatArray extends SmallfloatArray implements OverlayArray {
    
    private static final long serialVersionUID = 70L;
    private boolean isLeaf;
    /**
     * When true, the container buffer is not consulted for elements that have no instance.
     */
    private boolean cache;
    private int offset;
    private int maxBufferOffset;
    /**
     * Bytes between consecutive elements; none follow the last one.
     */
    private int gap;
    private OverlayContainer container;
    
    public OverlaySmallfloatArray(String progName, Program program, int length, OverlayContainer container,
            boolean isLeaf, boolean cache, int offset, int maxBufferOffset, int gap, String typeSignature) throws JavartException {
        super(progName, program, length, length, length, -2, typeSignature, true);
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;
        this.gap = gap;
        this.container = container;
    }
    
    /**
     * Takes a 1-based index; the item is created once and cached in elements for later calls.
     */
    public SmallfloatValue getElement(Program program, int index) throws JavartException {
        checkIndexRangeForAccess(program, index);
        SmallfloatValue elem = elements[index - 1];
        if (elem == null) {
            elements[index - 1] = elem = createElement(index - 1);
        }
        return elem;
    }
    
    protected boolean isFixedLength() {
        return true;
    }
    
    /**
     * Each slot is 4 bytes plus the gap, so index 2 with gap 4 gives currOffset 16. The same shift
     * is applied to offset and maxBufferOffset, and the element signature drops the first
     * character of the array signature.
     */
    private OverlaySmallfloatItem createElement(int index) {
        int currOffset = index * (4 + gap);
        return new OverlaySmallfloatItem(this.name(), container, -2, isLeaf, cache, offset + currOffset, maxBufferOffset
                + currOffset, this.signature().substring(1));
    }
    
    /**
     * In cache mode only existing instances are reset to 0.0f; otherwise the container region is
     * overwritten directly.
     */
    public void setElementsEmpty(Program program) throws JavartException {
        if (cache) {
            for (int i = 0; i < size; i++)
                if (elements[i] != null)
                    elements[i].setValue(0.0f);
        } else {
            // check fastpath for consecutive storage
            byte[] content = container.buffer();
            int currOffset = offset;
            byte[] arr = Constants.HUNDRED_ZERO_BYTES;
            // With no gap the elements form one run of size * 4 bytes, copied in 100-byte chunks;
            // 30 elements give 120 bytes, so one 100-byte copy and then 20.
            if (gap == 0) {
                int n;
                for (n = size * 4; n >= 100; n -= 100, currOffset += 100) {
                    System.arraycopy(arr, 0, content, currOffset, 100);
                }
                if (n > 0) {
                    System.arraycopy(arr, 0, content, currOffset, n);
                }
            } else {
                // elements separated by gaps
                for (int i = 0; i < size; i++, currOffset += 4 + gap) {
                    System.arraycopy(arr, 0, content, currOffset, 4);
                }
            }
        }
    }
    
    /**
     * Expects the buffer positioned at element 0 and skips the gap before every later element. An
     * existing element loads itself, a null return from nullElementInLoad means its bytes are
     * already copied, and a non-null return is a new element to load.
     */
    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
        for (int i = 0, n = this.size; i < n; i++) {
            if (gap > 0 && i != 0) {
                buffer.setPosition(buffer.getPosition() + gap);
            }
            SmallfloatValue elem = this.elements[i];
            if (elem != null || (elem = nullElementInLoad(program, i, buffer, false)) != null) {
                elem.loadFromBuffer(buffer, program);
            }
        }
    }
    
    /**
     * When not caching, the incoming value is written into the element's slot and null is
     * returned. When caching, a new element is created, recorded and returned for the caller to
     * load.
     */
    protected SmallfloatValue nullElementInLoad(Program program, int index, ByteStorage buffer, boolean emptyElements) {
        if (!cache) {
            int currOffset = offset + (4 + gap) * index;
            byte[] data = container.buffer();
            if (buffer.isIeeeFloat()) {
                buffer.loadBytes(data, currOffset, 4);
            } else {
                // convert the platform default float to an ieee float
                float val = buffer.loadFloat();
                int ieeeVal = Float.floatToRawIntBits(val);
                data[currOffset] = (byte) (ieeeVal >> 24);
                data[currOffset + 1] = (byte) (ieeeVal >> 16);
                data[currOffset + 2] = (byte) (ieeeVal >> 8);
                data[currOffset + 3] = (byte) (ieeeVal >> 0);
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
            SmallfloatValue elem = this.elements[i];
            if (elem != null) {
                elem.storeInBuffer(buffer);
            } else {
                nullElementInStore(i, buffer, false);
            }
        }
    }
    
    /**
     * Caching arrays write 4 bytes from HUNDRED_ZERO_BYTES for a missing element. Otherwise the
     * slot is copied out, or rebuilt from its big-endian bytes into a float when the target is not
     * IEEE.
     */
    protected void nullElementInStore(int index, ByteStorage buffer, boolean ignorePreviousBuffer) {
        if (cache) {
            buffer.storeBytes(Constants.HUNDRED_ZERO_BYTES, 0, 4);
        } else {
            int currOffset = offset + (4 + gap) * index;
            byte[] data = container.buffer();
            if (buffer.isIeeeFloat()) {
                buffer.storeBytes(data, currOffset, 4);
            } else {
                // convert the ieee format into a platform default format
                int val0 = data[currOffset] & 0xff;
                int val1 = data[currOffset + 1] & 0xff;
                int val2 = data[currOffset + 2] & 0xff;
                int val3 = data[currOffset + 3] & 0xff;
                buffer.storeFloat(Float.intBitsToFloat((val0 << 24) | (val1 << 16) | (val2 << 8) | val3));
            }
        }
    }
    
    /**
     * There is no trailing gap, so 3 elements with gap 2 take 3 * 6 - 2 = 16 bytes.
     */
    public int sizeInBytes() {
        return size * (4 + gap) - gap;
    }
    
    public boolean isLeaf() {
        return isLeaf;
    }
    
    /**
     * A leaf writes its values at maxBufferOffset while still in cache mode, before offset and the
     * mode change; missing elements are therefore written as zero bytes.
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
     * Later elements pick up the new container in createElement; existing ones are updated here.
     */
    public void setContainer(OverlayContainer container) {
        this.container = container;
        for (int i = 0; i < size; i++) {
            SmallfloatValue elem = elements[i];
            if (elem != null) {
                ((OverlayStorage) elem).setContainer(container);
            }
        }
    }
    
    public int getValueType() {
		return 12;
	}
    
    /**
     * Existing elements give their values. When not caching, a missing element is read through the
     * container's ByteStorage at its slot. When caching, it stays 0.0f, the default of the new
     * array.
     */
    public float[] toPrimitiveArray() {
        float[] primArray = new float[size];
        for (int i = 0; i < size; i++) {
            if (elements[i] != null) {
                primArray[i] = elements[i].getValue();
            } else if (!cache) {
                ByteStorage buffer = container.byteStorage();
                buffer.setPosition(offset + (4 + gap) * i);
                primArray[i] = buffer.loadFloat();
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
			SmallfloatValue elem = elements[index];
			if (elem == null) {
				elements[index] = elem = createElement(index);
			}
			return elem;
		}
	}
}
