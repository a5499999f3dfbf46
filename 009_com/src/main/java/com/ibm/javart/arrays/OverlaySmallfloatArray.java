/*
 * Stores fixed-length arrays of 4-byte floats inside the byte buffer of an OverlayContainer, with
 * each cell placed gap bytes after the end of the previous one, starting at offset. While cache is
 * true, getElement and get create an item object for a cell on first access, and that item carries
 * both its current and its maxBufferOffset-based position. stopCaching moves the base to
 * maxBufferOffset and clears cache, after which null cells are read and written directly in
 * container.buffer(). loadFromBuffer and storeInBuffer walk the cells in order, skip gap bytes
 * between them, and pass null cells to nullElementInLoad and nullElementInStore.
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
 * An overlay smallfloat array. See the superclass for further information.
 */
public class OverlaySmallfloatArray extends SmallfloatArray
    implements OverlayArray
{
    private static final long serialVersionUID = 70;

    /**
     * The container that holds the data.
     */
    private OverlayContainer container;

    /**
     * The offset in container.data at which this array should begin.
     */
    private int offset;

    /**
     * The offset in container.data that this array uses once caching stops.
     */
    private int maxBufferOffset;

    /**
     * The gap to be added to the offset to find the next cell in the array.
     */
    private int gap;

    /**
     * True if the contents of this array are cached.
     */
    private boolean cache;

    /**
     * True if this array is directly tied to container.
     */
    private boolean isLeaf;

    public OverlaySmallfloatArray(String name, Program program, int length, OverlayContainer container,
            boolean isLeaf, boolean cache, int offset, int maxBufferOffset, int gap, String signature)
        throws JavartException
    {
        super(name, program, length, length, length, -2, signature, true);
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;
        this.gap = gap;
        this.container = container;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallfloatArray#getElement(com.ibm.javart.resources.Program, int)
     */
    @Override
    public SmallfloatValue getElement(Program program, int index)
        throws JavartException
    {
        // getElement takes a 1-based index, so cell 3 is stored in elements[2].
        checkIndexRangeForAccess(program, index);

        // Elements are created lazily on first access.
        SmallfloatValue item = elements[index - 1];
        if (item == null)
            elements[index - 1] = item = createElement(index - 1);
        return item;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallfloatArray#isFixedLength()
     */
    @Override
    protected boolean isFixedLength()
    {
        return true;
    }

    /**
     * Allocates a new OverlaySmallfloatItem.
     * @param index, which element of the array the item should be. Required for computing the
     * offset.
     */
    private OverlaySmallfloatItem createElement(int index)
    {
        // The stride is 4 + gap bytes; with gap 2 and index 3 this gives 18. The item then gets
        // offset + 18 and maxBufferOffset + 18, so it still points at the right bytes after
        // stopCaching changes the base.
        int offset2 = (4 + gap) * index;
        // The element signature is the array signature with its first character dropped.
        return new OverlaySmallfloatItem(name(), container, -2,
                 isLeaf, cache, offset + offset2, maxBufferOffset + offset2, signature().substring(1));
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallfloatArray#setElementsEmpty(com.ibm.javart.resources.Program)
     */
    @Override
    public void setElementsEmpty(Program program)
        throws JavartException
    {
        // When caching, only items that already exist are reset to 0.0F; cells that have never
        // been accessed have no item to clear.
        if (cache)
        {
            for (int i = 0; i < size; i++)
                if (elements[i] != null)
                    elements[i].setValue(0.0F);
        }
        else
        {
            byte[] dest = container.buffer();
            int destPos = offset;
            byte[] source = Constants.HUNDRED_ZERO_BYTES;
            int length = 4;
            // With no gap the cells are contiguous, so the whole region is zeroed in 100-byte
            // chunks. For example, 30 cells make 120 bytes: one 100-byte copy followed by a
            // 20-byte copy.
            if (gap == 0)
            {
                int amountLeft = size * length;
                while (amountLeft >= 100)
                {
                    System.arraycopy(source, 0, dest, destPos, 100);
                    destPos += 100;
                    amountLeft -= 100;
                }
                if (amountLeft > 0)
                    System.arraycopy(source, 0, dest, destPos, amountLeft);
                return;
            }
            // With a gap, only the 4 value bytes of each cell are zeroed and the gap bytes are
            // left as they are; destPos moves 4 + gap bytes per cell.
            length += gap;
            for (int i = 0; i < size; i++)
            {
                System.arraycopy(source, 0, dest, destPos, 4);
                destPos += length;
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallfloatArray#loadFromBuffer(com.ibm.javart.ByteStorage, com.ibm.javart.resources.Program)
     */
    @Override
    public void loadFromBuffer(ByteStorage bs, Program program)
        throws JavartException
    {
        for (int i = 0; i < size; i++)
        {
            // The gap is skipped before every cell except the first, so the layout read here
            // matches the one sizeInBytes measures.
            if (gap > 0 && i != 0)
                bs.setPosition(bs.getPosition() + gap);
            SmallfloatValue item = elements[i];
            if (item == null)
            {
                // A null return means the bytes were already copied into the container. Otherwise
                // the new item reads its own 4 bytes from bs.
                item = nullElementInLoad(program, i, bs, false);
                if (item == null)
                    continue; // We've natively loaded it.
            }
            item.loadFromBuffer(bs, program);
        }
    }

    /**
     * Creates the element when caching; otherwise loads its bytes straight into the container.
     */
    @Override
    protected SmallfloatValue nullElementInLoad(Program program, int index, ByteStorage bs,
            boolean isLocalized)
    {
        if (cache)
            return elements[index] = createElement(index);
        else // Not set up yet, so overlay directly to the buffer.
        {
            int offset2 = offset + (4 + gap) * index;
            int lengthInBytes = 4;
            byte[] buffer = container.buffer();
            // IEEE storage is copied byte for byte. Otherwise loadFloat decodes the value and its
            // raw bits are written most significant byte first, so bits >> 24 goes to offset2 and
            // the low byte to offset2 + 3.
            if (bs.isIeeeFloat())
                bs.loadBytes(buffer, offset2, lengthInBytes);
            else
            {
                int bits = Float.floatToRawIntBits(bs.loadFloat());
                buffer[offset2] = (byte) (bits >> 24);
                buffer[offset2 + 1] = (byte) (bits >> 16);
                buffer[offset2 + 2] = (byte) (bits >> 8);
                buffer[offset2 + 3] = (byte) bits;
            }
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallfloatArray#storeInBuffer(com.ibm.javart.ByteStorage)
     */
    @Override
    public void storeInBuffer(ByteStorage bs)
        throws JavartException
    {
        for (int i = 0; i < size; i++)
        {
            if (gap > 0 && i != 0)
                bs.setPosition(bs.getPosition() + gap);
            SmallfloatValue item = elements[i];
            if (item != null)
                item.storeInBuffer(bs);
            else
                nullElementInStore(i, bs, false);
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallfloatArray#nullElementInStore(int, com.ibm.javart.ByteStorage, boolean)
     */
    @Override
    protected void nullElementInStore(int index, ByteStorage bs, boolean isLocalized)
    {
        // While caching, a cell that was never accessed has no value, so 4 zero bytes are written
        // to keep the following cells at the right positions in bs.
        if (cache)
            bs.storeBytes(Constants.HUNDRED_ZERO_BYTES, 0, 4);
        else
        {
            int offset2 = offset + (4 + gap) * index;
            int lengthInBytes = 4;
            byte[] buffer = container.buffer();
            if (bs.isIeeeFloat())
                bs.storeBytes(buffer, offset2, lengthInBytes);
            else
            {
                // Rebuilds the int from the four bytes, high byte first. The & 0xFF masks stop
                // each signed byte from sign-extending over the higher bits.
                bs.storeFloat(Float.intBitsToFloat((buffer[offset2] & 0xFF) << 24 |
                        (buffer[offset2 + 1] & 0xFF) << 16 |
                        (buffer[offset2 + 2] & 0xFF) << 8 |
                        buffer[offset2 + 3] & 0xFF));
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.OverlayArray#getGap()
     */
    public int getGap()
    {
        return gap;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallfloatArray#sizeInBytes()
     */
    @Override
    public int sizeInBytes()
    {
        // Gaps fall only between cells, not after the last one; 3 cells with gap 2 take 3 * 6 - 2
        // = 16 bytes.
        return size * (4 + gap) - gap;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.OverlayArray#isLeaf()
     */
    public boolean isLeaf()
    {
        return isLeaf;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.OverlayArray#stopCaching(com.ibm.javart.ByteStorage)
     */
    public void stopCaching(ByteStorage bs)
        throws JavartException
    {
        // A leaf array writes its data into bs at maxBufferOffset. This happens while cache is
        // still true, so null cells are written as zeros rather than copied from the container.
        if (isLeaf)
        {
            bs.setPosition(maxBufferOffset);
            storeInBuffer(bs);
        }
        // From here on, null-cell access in load, store and setElementsEmpty uses maxBufferOffset
        // as the base.
        offset = maxBufferOffset;
        cache = false;
    }

    /**
     * Returns maxBufferOffset.
     */
    public int getMaxBufferOffset()
    {
        return maxBufferOffset;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.OverlayArray#getContainer()
     */
    public OverlayContainer getContainer()
    {
        return container;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.OverlayArray#setContainer(com.ibm.javart.OverlayContainer)
     */
    public void setContainer(OverlayContainer container)
    {
        this.container = container;
        // Items that already exist are moved to the new container as well; the cast requires every
        // element to implement OverlayStorage.
        for (int i = 0; i < size; i++)
            if (elements[i] != null)
                ((OverlayStorage) elements[i]).setContainer(container);
    }

    @Override
    public int getValueType()
    {
       // Each overlay array class returns its own fixed code here; the smallint variant returns 7.
       return 12;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallfloatArray#get(int)
     */
    @Override
    public Object get(int index)
    {
        // get takes a 0-based index, unlike getElement, and an index of size or more throws
        // ArrayIndexOutOfBoundsException.
        if (index >= size)
            throw new ArrayIndexOutOfBoundsException();
        SmallfloatValue value = elements[index];
        if (value == null)
            elements[index] = value = createElement(index);
        return value;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallfloatArray#toPrimitiveArray()
     */
    @Override
    public float[] toPrimitiveArray()
    {
        // Each cell is read through get, which creates items for cells that have not been accessed
        // yet.
        float[] values = new float[size];
        for (int i = 0; i < size; i++)
        {
            SmallfloatValue value = (SmallfloatValue) get(i);
            if (value != null)
                values[i] = value.getValue();
            else if (!cache)
            {
                // Read the value straight from the container.
                ByteStorage tmp = container.byteStorage();
                // The position uses the same 4 + gap stride from offset as the load and store
                // paths.
                tmp.setPosition(offset + (4 + gap) * i);
                values[i] = tmp.loadFloat();
            }
        }
        return values;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallfloatArray#referencePassable()
     */
    @Override
    public int referencePassable()
    {
        // Returning 0 here and false from serializeSizes sets these arrays apart from the
        // superclass, whose versions they override.
        return 0;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallfloatArray#serializeSizes()
     */
    @Override
    public boolean serializeSizes()
    {
        return false;
    }
}
