package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayArray;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlaySmallNumericItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.flat.FlatNumericItem;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumericUtil;

/**
 * An overlay small numeric array. See the superclass for further information.
 */
public class OverlaySmallNumericArray extends SmallNumericArray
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

    /**
     * When the array is a leaf and not caching, its bytes live directly in the container, so every
     * cell is set to the empty value as soon as the array is built. A cached array keeps its
     * values in its elements and leaves the container bytes alone.
     */
    public OverlaySmallNumericArray(String name, Program program, int length, int elementLength,
            byte elementType, OverlayContainer container,
            boolean isLeaf, boolean cache, int offset, int maxBufferOffset, int gap, String signature)
        throws JavartException
    {
        super(name, program, length, length, length, -2,
                elementLength, elementType, signature, true);
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;
        this.gap = gap;
        this.container = container;
        if (isLeaf && !cache)
            setOverlayElementsEmpty(container.buffer(), elementLength, elementType);
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallNumericArray#getElement(com.ibm.javart.resources.Program, int)
     */
    @Override
    public SmallNumericValue getElement(Program program, int index)
        throws JavartException
    {
        // This index is 1-based; it is checked before elements[index - 1] is read.
        checkIndexRangeForAccess(program, index);

        // Elements are created lazily on first access.
        SmallNumericValue item = elements[index - 1];
        if (item == null)
            elements[index - 1] = item = createElement(index - 1, true);
        return item;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallNumericArray#isFixedLength()
     */
    @Override
    protected boolean isFixedLength()
    {
        // The length never changes, because every cell has a fixed place in the container.
        return true;
    }

    /**
     * Allocates a new OverlaySmallNumericItem.
     * @param index, which element of the array the item should be. Required for computing the
     * offset.
     * @param memset, passed on to the item only while caching.
     */
    private OverlaySmallNumericItem createElement(int index, boolean memset)
    {
        int elementLengthInBytes = NumericUtil.getLengthInBytes(getElementLength(), getElementType());
        // Cell i starts at i * (element bytes + gap) past the array start. For example, index 2
        // with 4-byte elements and gap 2 gives 2 * 6 = 12.
        int offset2 = index * (elementLengthInBytes + gap);
        // The current offset and the post-caching offset shift by the same amount. The memset flag
        // reaches the item only while caching.
        return new OverlaySmallNumericItem(name(), container, -2,
                getElementLength(), getElementType(), isLeaf, cache, offset + offset2,
                maxBufferOffset + offset2, signature().substring(1), cache && memset);
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallNumericArray#setElementsEmpty(com.ibm.javart.resources.Program)
     */
    @Override
    public void setElementsEmpty(Program program)
        throws JavartException
    {
        // Only elements already created are reset. Cells with no element yet are skipped.
        if (cache) // If we are caching things, just call set empty on these children.
        {
            for (int i = 0; i < size; i++)
                if (elements[i] != null)
                    elements[i].setValue(0);
        }
        else // Otherwise just memset the container.data directly for performance
            setOverlayElementsEmpty(container.buffer(), getElementLength(), getElementType());
    }

    /**
     * Helper method for setElementsEmpty and the constructor.
     */
    private void setOverlayElementsEmpty(byte[] data, int ndig, byte elementType)
    {
        // One empty cell is written at offset and then copied to every other cell, so the gap
        // bytes are never touched. This uses the field offset, which after stopCaching equals
        // maxBufferOffset.
        int elementLengthInBytes = NumericUtil.getLengthInBytes(ndig, elementType);
        switch (elementType)
        {
            // Any element type other than 6, 7 or 9 takes the decimal empty form.
            default:
                FlatNumericItem.setDecimalEmpty(data, offset, elementLengthInBytes);
                break;
            case 6:
                FlatNumericItem.setNumEmpty(data, offset, elementLengthInBytes);
                break;
            case 7:
                FlatNumericItem.setNumcEmpty(data, offset, elementLengthInBytes);
                break;
            case 9:
                FlatNumericItem.setPacfEmpty(data, offset, elementLengthInBytes);
                break;
        }
        // The loop starts at 1 because cell 0 is the source just written. For example, size 3, 4
        // bytes and gap 2 copy it to offsets +6 and +12.
        for (int i = 1; i < size; i++)
            System.arraycopy(data, offset, data, offset + i * (elementLengthInBytes + gap), elementLengthInBytes);
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallNumericArray#loadFromBuffer(com.ibm.javart.ByteStorage, com.ibm.javart.resources.Program)
     */
    @Override
    public void loadFromBuffer(ByteStorage bs, Program program)
        throws JavartException
    {
        // Cells are read in order from the stream's current position. The gap is skipped before
        // every cell but the first, so the stream must carry the same gaps as the container.
        for (int i = 0; i < size; i++)
        {
            if (gap > 0 && i != 0)
                bs.setPosition(bs.getPosition() + gap);
            SmallNumericValue item = elements[i];
            if (item == null)
            {
                // A null result means the bytes were already copied into the container, so there
                // is no element to load.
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
    protected SmallNumericValue nullElementInLoad(Program program, int index, ByteStorage bs,
            boolean isLocalized)
    {
        // memset is false here because the load that follows overwrites the value anyway.
        if (cache)
            return elements[index] = createElement(index, false);
        else // Not set up yet, so overlay directly to the buffer.
        {
            byte elementType = getElementType();
            int lengthInBytes = NumericUtil.getLengthInBytes(getElementLength(), elementType);
            int offset2 = offset + (lengthInBytes + gap) * index;
            // Types 8, 99 and 9 are copied as they are; the others need converting between
            // character sets.
            if (bs.isAscii() != Platform.IS_ASCII &&
                    elementType != 8 &&
                    elementType != 99 &&
                    elementType != 9)
            {
                // numToLocal reads from the stream's bytes at its position without moving it, so
                // the position is advanced by hand afterwards.
                NumericUtil.numToLocal(bs.getBytes(), bs.getPosition(), lengthInBytes,
                        elementType == 6, container.buffer(), offset2);
                bs.advancePosition(lengthInBytes);
            }
            else
                bs.loadBytes(container.buffer(), offset2, lengthInBytes);
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallNumericArray#storeInBuffer(com.ibm.javart.ByteStorage)
     */
    @Override
    public void storeInBuffer(ByteStorage bs)
        throws JavartException
    {
        // This mirrors loadFromBuffer, with the same gap skipping and the same cell order.
        for (int i = 0; i < size; i++)
        {
            if (gap > 0 && i != 0)
                bs.setPosition(bs.getPosition() + gap);
            SmallNumericValue item = elements[i];
            if (item != null)
                item.storeInBuffer(bs);
            else
                nullElementInStore(i, bs, false);
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallNumericArray#nullElementInStore(int, com.ibm.javart.ByteStorage, boolean)
     */
    @Override
    protected void nullElementInStore(int index, ByteStorage bs, boolean isLocalized)
    {
        byte elementType = getElementType();
        int lengthInBytes = NumericUtil.getLengthInBytes(getElementLength(), elementType);
        // Under caching, a cell with no element is written by the superclass. Otherwise its bytes
        // come straight from the container.
        if (cache)
            super.nullElementInStore(index, bs, isLocalized);
        else
        {
            int offset2 = offset + (lengthInBytes + gap) * index;
            if (bs.isAscii() != Platform.IS_ASCII &&
                    elementType != 8 &&
                    elementType != 99 &&
                    elementType != 9)
            {
                // numToRemote writes at the stream's position without moving it, hence the manual
                // advance.
                NumericUtil.numToRemote(container.buffer(), offset2, lengthInBytes,
                        elementType == 6, bs.getBytes(), bs.getPosition());
                bs.advancePosition(lengthInBytes);
            }
            else
                bs.storeBytes(container.buffer(), offset2, lengthInBytes);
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
     * @see com.ibm.javart.arrays.SmallNumericArray#sizeInBytes()
     */
    @Override
    public int sizeInBytes()
    {
        // There is no gap after the last cell. For example, 3 cells of 4 bytes with gap 2 give 3 *
        // 6 - 2 = 16.
        return size * (NumericUtil.getLengthInBytes(getElementLength(), getElementType()) + gap) - gap;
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
        // The store runs while cache is still true. Only after it do offset and cache switch, so
        // later direct access reads at maxBufferOffset, where a leaf's values were just written.
        if (isLeaf)
        {
            bs.setPosition(maxBufferOffset);
            storeInBuffer(bs);
        }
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
        // Elements already created hold their own container reference, so each one is repointed.
        // Elements made later take the field.
        this.container = container;
        for (int i = 0; i < size; i++)
            if (elements[i] != null)
                ((OverlayStorage) elements[i]).setContainer(container);
    }

    @Override
    public int getValueType()
    {
       return 13;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallNumericArray#get(int)
     */
    @Override
    public Object get(int index)
    {
        // Unlike getElement, this index is 0-based. A missing element is created, so the result is
        // never null.
        if (index >= size)
            throw new ArrayIndexOutOfBoundsException();
        SmallNumericValue value = elements[index];
        if (value == null)
            elements[index] = value = createElement(index, true);
        return value;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallNumericArray#referencePassable()
     */
    @Override
    public int referencePassable()
    {
        return 0;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallNumericArray#serializeSizes()
     */
    @Override
    public boolean serializeSizes()
    {
        return false;
    }
}
