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
 * An overlay smallint array. See the superclass for further information.
 */
public class OverlaySmallintArray extends SmallintArray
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

    public OverlaySmallintArray(String name, Program program, int length, OverlayContainer container,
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
     * @see com.ibm.javart.arrays.SmallintArray#getElement(com.ibm.javart.resources.Program, int)
     */
    @Override
    public SmallintValue getElement(Program program, int index)
        throws JavartException
    {
        // This index is 1-based; it is checked before elements[index - 1] is read.
        checkIndexRangeForAccess(program, index);

        // Elements are created lazily on first access.
        SmallintValue item = elements[index - 1];
        if (item == null)
            elements[index - 1] = item = createElement(index - 1);
        return item;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallintArray#isFixedLength()
     */
    @Override
    protected boolean isFixedLength()
    {
        return true;
    }

    /**
     * Allocates a new OverlaySmallintItem.
     * @param index, which element of the array the item should be. Required for computing the
     * offset.
     */
    private OverlaySmallintItem createElement(int index)
    {
        // Cells are 2 bytes plus the gap. For example, index 3 with gap 2 starts 3 * 4 = 12 bytes
        // in.
        int offset2 = (2 + gap) * index;
        return new OverlaySmallintItem(name(), container, -2,
                 isLeaf, cache, offset + offset2, maxBufferOffset + offset2, signature().substring(1));
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallintArray#setElementsEmpty(com.ibm.javart.resources.Program)
     */
    @Override
    public void setElementsEmpty(Program program)
        throws JavartException
    {
        // Only elements already created are reset to zero.
        if (cache)
        {
            for (int i = 0; i < size; i++)
                if (elements[i] != null)
                    elements[i].setValue((short) 0);
        }
        else
        {
            byte[] dest = container.buffer();
            int destPos = offset;
            // Contiguous cells are zeroed in chunks of at most 100 bytes from the zero source. For
            // example, 70 cells make 140 bytes: 100, then 40.
            if (gap == 0)
            {
                byte[] source = Constants.HUNDRED_ZERO_BYTES;
                int amountLeft = size * 2;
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

            // With a gap, only the two bytes of each cell are cleared and the gap bytes are kept.
            int length = 2 + gap;
            for (int i = 0; i < size; i++)
            {
                dest[destPos] = 0;
                dest[destPos + 1] = 0;
                destPos += length;
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallintArray#loadFromBuffer(com.ibm.javart.ByteStorage, com.ibm.javart.resources.Program)
     */
    @Override
    public void loadFromBuffer(ByteStorage bs, Program program)
        throws JavartException
    {
        for (int i = 0; i < size; i++)
        {
            if (gap > 0 && i != 0)
                bs.setPosition(bs.getPosition() + gap);
            SmallintValue item = elements[i];
            if (item == null)
            {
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
    protected SmallintValue nullElementInLoad(Program program, int index, ByteStorage bs,
            boolean isLocalized)
    {
        if (cache)
            return elements[index] = createElement(index);
        else // Not set up yet, so overlay directly to the buffer.
        {
            int offset2 = offset + (2 + gap) * index;
            // Unlike the float and numeric overlay arrays, there is no encoding check here; the
            // two bytes pass through bs.loadShort into the container.
            bs.loadShort(container.buffer(), offset2);
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallintArray#storeInBuffer(com.ibm.javart.ByteStorage)
     */
    @Override
    public void storeInBuffer(ByteStorage bs)
        throws JavartException
    {
        for (int i = 0; i < size; i++)
        {
            if (gap > 0 && i != 0)
                bs.setPosition(bs.getPosition() + gap);
            SmallintValue item = elements[i];
            if (item != null)
                item.storeInBuffer(bs);
            else
                nullElementInStore(i, bs, false);
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallintArray#nullElementInStore(int, com.ibm.javart.ByteStorage, boolean)
     */
    @Override
    protected void nullElementInStore(int index, ByteStorage bs, boolean isLocalized)
    {
        // Under caching, a cell with no element is written as two zero bytes.
        if (cache)
            bs.storeBytes(Constants.HUNDRED_ZERO_BYTES, 0, 2);
        else
        {
            int offset2 = offset + (2 + gap) * index;
            bs.storeShort(container.buffer(), offset2);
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
     * @see com.ibm.javart.arrays.SmallintArray#sizeInBytes()
     */
    @Override
    public int sizeInBytes()
    {
        // There is no gap after the last cell. For example, 5 cells with gap 1 give 5 * 3 - 1 =
        // 14.
        return size * (2 + gap) - gap;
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
        // The store runs before cache turns false, so cells with no element write zeros instead of
        // reading the container at the old offset.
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
        this.container = container;
        for (int i = 0; i < size; i++)
            if (elements[i] != null)
                ((OverlayStorage) elements[i]).setContainer(container);
    }

    @Override
    public int getValueType()
    {
       return 7;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallintArray#get(int)
     */
    @Override
    public Object get(int index)
    {
        // This index is 0-based. A missing element is created here.
        if (index >= size)
            throw new ArrayIndexOutOfBoundsException();
        SmallintValue value = elements[index];
        if (value == null)
            elements[index] = value = createElement(index);
        return value;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallintArray#toPrimitiveArray()
     */
    @Override
    public short[] toPrimitiveArray()
    {
        short[] values = new short[size];
        for (int i = 0; i < size; i++)
        {
            // get creates any missing element, so this call fills the elements array as a side
            // effect.
            SmallintValue value = (SmallintValue) get(i);
            if (value != null)
                values[i] = value.getValue();
            else if (!cache)
            {
                // Read the value straight from the container.
                ByteStorage tmp = container.byteStorage();
                tmp.setPosition(offset + (2 + gap) * i);
                values[i] = tmp.loadShort();
            }
        }
        return values;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallintArray#referencePassable()
     */
    @Override
    public int referencePassable()
    {
        return 0;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.arrays.SmallintArray#serializeSizes()
     */
    @Override
    public boolean serializeSizes()
    {
        return false;
    }
}
