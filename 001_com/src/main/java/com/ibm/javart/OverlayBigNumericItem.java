/*
 * Represents one big numeric field of an overlay record whose value lives in one of two places: a
 * BigInteger cached in this object while cache is true, or bytes at offset in the owning
 * OverlayContainer's buffer once stopCaching has moved it there. Every accessor, including the
 * null-status pair, first branches on cache to pick the storage. loadFromBuffer and storeInBuffer
 * move the value between that storage and an external ByteStorage, converting numeric bytes when
 * the external side's isAscii differs from the platform's. Bytes that fail to convert are kept as
 * shadow and written back unchanged. Custom serialization writes the transient value and a
 * buffer-held null status after the default fields.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;

/**
 * A big numeric item of an overlay container.  Its value is either cached in this object or kept in the
 * container's buffer.
 */
public class OverlayBigNumericItem extends BigNumericValue implements OverlayValue
{
    private static final long serialVersionUID = 70L;
    /** True while this value is not backed by the buffer, until this leaf is passed to stopCaching. */
    private boolean cache;
    /** True if this value is a leaf in the hierarchy, false otherwise. */
    private boolean isLeaf;
    /** The start offset in {@link #container}.*/
    private int offset;
    /** The offset of this leaf within the full buffer. */
    private int maxBufferOffset;
    /** The container with the buffer. */
    private OverlayContainer container;
    /** The cached value of this item. */
    private transient BigInteger value;

    /**
     * This constructor initializes this item and its initial value.
     */
    public OverlayBigNumericItem(String name, OverlayContainer container, int decimals, int digits, byte type,
                                 boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String signExtend)
    {
        super(name, decimals, digits, type, signExtend);
        this.container = container;
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;

        // A cached item starts at zero; a leaf item writes zero into the buffer.
        if (cache)
            value = BigInteger.ZERO;
        else if (isLeaf)
        {
            // A non-cached non-leaf writes nothing here. Types 6 and 7 differ only in the positive
            // mask passed to toNum; type 9 and every other type use toDecimal with different final
            // byte arguments.
            byte[] buffer = container.buffer();
            switch (type)
            {
                case 6:
                    NumericUtil.toNum(0, buffer, offset, digits, NumericUtil.LOCAL_POSITIVE_NUM_MASK,
                        NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
                    break;
                case 7:
                    NumericUtil.toNum(0, buffer, offset, digits, NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
                        NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
                    break;
                case 9:
                    NumericUtil.toDecimal(0, buffer, offset, digits, lengthInBytes, (byte)0x0f);
                    break;
                default:
                    NumericUtil.toDecimal(0, buffer, offset, digits, lengthInBytes, (byte)0x0c);
            }
        }
    }

    /**
     * @see com.ibm.javart.NumericValue#getValue(Program)
     */
    public BigInteger getValue(Program program) throws JavartException
    {
        if (cache)
        {
            // A non-null shadow means the last load kept bytes that did not convert, so instead of
            // returning a stale value a data format exception is raised through JavartUtil.
            if (shadow == null)
                return value;
            JavartUtil.throwDataFormatException(name(), program);
        }
        // On the buffer-backed path, types 6 and 7 are decoded by the same call, which receives
        // both positive masks. All other types are decoded as decimal.
        byte[] buffer = container.buffer();
        switch (type)
        {
            case 6:
            case 7:
                return NumericUtil.numToBigInteger(buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK,
                    NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK,
                    Platform.IS_ASCII, this, program);
            default:
                return NumericUtil.decimalToBigInteger(buffer, offset, length, this, program);
        }
    }

    /**
     * @see com.ibm.javart.NumericValue#setValue(BigInteger)
     */
    public void setValue(BigInteger _value)
    {
        if (cache)
        {
            value = _value;
            // Clearing shadow makes the new value readable again by getValue and storeInBuffer.
            shadow = null;
        }
        else
        {
            byte[] buffer = container.buffer();
            switch (type)
            {
                case 6:
                    NumericUtil.toNum(_value, buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUM_MASK,
                    NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
                    break;
                case 7:
                    NumericUtil.toNum(_value, buffer, offset, length, NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
                        NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
                    break;
                case 9:
                    NumericUtil.toDecimal(_value, buffer, offset, length, lengthInBytes, (byte)0x0f);
                    break;
                default:
                    NumericUtil.toDecimal(_value, buffer, offset, length, lengthInBytes, (byte)0x0c);
            }
        }
    }

    /**
     * @see com.ibm.javart.OverlayValue#usesCache
     */
    public boolean usesCache()
    {
        return cache;
    }

    /**
     * @see com.ibm.javart.OverlayValue#isLeaf
     */
    public boolean isLeaf()
    {
        return isLeaf;
    }

    /**
     * @see com.ibm.javart.OverlayValue#storeInBuffer(ByteStorage)
     */
    public void storeInBuffer(ByteStorage outputBuffer)
    {
        // With cached data, the value is encoded directly into the output at its current position
        // and the position is advanced by lengthInBytes. A shadow from a failed load is written
        // back byte for byte instead.
        int position = outputBuffer.getPosition();
        if (cache)
        {
            if (shadow == null)
            {
                outputBuffer.ensureCapacity(position + lengthInBytes);
                byte[] bytes = outputBuffer.getBytes();
                switch (type)
                {
                    case 6:
                        NumericUtil.toNum(value, bytes, position, length, outputBuffer.isAscii(), true);
                        break;
                    case 7:
                        NumericUtil.toNum(value, bytes, position, length, outputBuffer.isAscii(), false);
                        break;
                    case 9:
                        NumericUtil.toDecimal(value, bytes, position, length, lengthInBytes, (byte)0x0f);
                        break;
                    default:
                        NumericUtil.toDecimal(value, bytes, position, length, lengthInBytes, (byte)0x0c);
                        break;
                }
                outputBuffer.setPosition(position + lengthInBytes);
            }
            else
                outputBuffer.storeBytes(shadow);
        }
        else if (outputBuffer.isAscii() == Platform.IS_ASCII || type == 8 || type == 99 || type == 9)
            outputBuffer.storeBytes(container.buffer(), offset, lengthInBytes);
        else
        {
            // Buffer-backed bytes whose character set differs from the output's (isAscii not equal
            // to Platform.IS_ASCII) are converted by numToRemote into the output. The branch above
            // copies the raw bytes instead.
            outputBuffer.ensureCapacity(position + lengthInBytes);
            NumericUtil.numToRemote(container.buffer(), offset, lengthInBytes, type == 6,
                outputBuffer.getBytes(), position);
            outputBuffer.setPosition(position + lengthInBytes);
        }
    }

    /**
     * @see com.ibm.javart.OverlayValue#loadFromBuffer(ByteStorage, Program)
     */
    public void loadFromBuffer(ByteStorage inputBuffer, Program program)
    {
        int position = inputBuffer.getPosition();
        if (cache)
        {
            // Conversion reads the input array at its current position without moving it. The
            // position is advanced only on success, so on failure the catch block rereads the same
            // lengthInBytes bytes into shadow.
            try
            {
                byte[] value = inputBuffer.getBytes();
                switch (type)
                {
                    case 6:
                    case 7:
                        this.value = NumericUtil.numToBigInteger(value, position, length, inputBuffer.isAscii(), this, program);
                        break;
                    default:
                        this.value = NumericUtil.decimalToBigInteger(value, position, length, this, program);
                }
                inputBuffer.setPosition(position + lengthInBytes);
                shadow = null;
            }
            catch (JavartException e)
            {
                // The raw bytes are kept rather than rethrown, so a bad value can still be stored
                // back unchanged. getValue fails until a new value is set or loaded.
                shadow = new byte[lengthInBytes];
                inputBuffer.loadBytes(shadow);
            }
        }
        else if (inputBuffer.isAscii() == Platform.IS_ASCII || type == 8 || type == 99 ||
                 type == 9)
            inputBuffer.loadBytes(container.buffer(), offset, lengthInBytes);
        else
        {
            // Mirrors storeInBuffer: numToLocal converts into the container's buffer at offset,
            // then the input position moves past the item.
            NumericUtil.numToLocal(inputBuffer.getBytes(), inputBuffer.getPosition(), lengthInBytes,
                                   type == 6, container.buffer(), offset);
            inputBuffer.setPosition(inputBuffer.getPosition() + lengthInBytes);
        }
        // A status of -1 becomes 0 once data has been loaded; other statuses stay as they are.
        if (getNullStatus() == -1)
            setNullStatus(0);
    }

    /**
     * @see com.ibm.javart.OverlayValue#stopCaching(ByteStorage)
     */
    public void stopCaching(ByteStorage container)
    {
        if (isLeaf)
        {
            // The leaf writes its current value into the new storage at its full-buffer offset
            // while cache is still true, so storeInBuffer takes the cached path. Only afterwards
            // does it switch to reading that storage at maxBufferOffset.
            container.setPosition(maxBufferOffset);
            storeInBuffer(container);
            offset = maxBufferOffset;
            cache = false;
            value = null;
            shadow = null;
            // A null status other than -2 is copied into the bytes at offset minus 4 and minus 3
            // of the new storage, high byte first, where getNullStatus will read it from now on.
            int nullStatus = super.getNullStatus();
            if (nullStatus != -2)
            {
                byte[] buffer = container.getBytes();
                buffer[offset - 4] = (byte)(nullStatus >> 8);
                buffer[offset - 3] = (byte)nullStatus;
            }
        }
        else
            offset = maxBufferOffset;
    }

    /**
     * @see com.ibm.javart.OverlayValue#getContainer()
     */
    public OverlayContainer getContainer()
    {
        return container;
    }

    /**
     * @see com.ibm.javart.OverlayValue#setContainer(OverlayContainer)
     */
    public void setContainer(OverlayContainer container)
    {
        this.container = container;
    }

    /**
     * @see com.ibm.javart.OverlayValue#getMaxBufferOffset
     */
    public int getMaxBufferOffset()
    {
        return maxBufferOffset;
    }

    /**
     * @see com.ibm.javart.DataValue#getNullStatus
     */
    public int getNullStatus()
    {
        int nullStatus = super.getNullStatus();
        if (cache || nullStatus == -2)
            return nullStatus;
        byte[] buffer = container.buffer();
        // The two bytes before the item hold the status, high byte first. The short cast
        // sign-extends: bytes 0xFF 0xFF give (short)0xFF00 = -256, and OR 0xFF gives -1.
        return ((short)((buffer[offset - 4] & 0xff) << 8)) | (buffer[offset - 3] & 0xff);
    }

    /**
     * @see com.ibm.javart.DataValue#setNullStatus
     */
    public void setNullStatus(int status)
    {
        // -2 is always kept in the superclass, even for a buffer-backed item, so getNullStatus
        // then returns -2 without reading the buffer.
        if (cache || status == -2)
            super.setNullStatus(status);
        else
        {
            byte[] buffer = container.buffer();
            buffer[offset - 4] = (byte)(status >> 8);
            buffer[offset - 3] = (byte)status;
        }
    }

    /**
     * @see java.io.Serializable
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        if (cache || isLeaf)
        {
            BigInteger numericValue = null;
            try
            {
                // The transient value is not covered by defaultWriteObject, so it is read through
                // getValue and written after the default fields. A JavartException leaves it null.
                numericValue = getValue(Program._dummyProgram());
            }
            catch (JavartException e)
            {}

            out.defaultWriteObject();
            // When a shadow is present no value object is written. readObject checks shadow the
            // same way after its default read, so the two must stay in step.
            if (shadow == null)
                out.writeObject(numericValue);
        }
        else
            out.defaultWriteObject();

        // Only a buffer-backed leaf with a status other than -2 appends its status, because that
        // status lives in the container buffer rather than in the default fields.
        if (!cache && super.getNullStatus() != -2 && isLeaf)
            out.writeInt(getNullStatus());
    }

    /**
     * @see java.io.Serializable
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        if (cache || isLeaf)
        {
            if (shadow == null)
            {
                // A null that was written for a value that failed to read is skipped. setValue
                // writes to the cache or to the restored container's buffer, depending on cache.
                BigInteger restored = (BigInteger)in.readObject();
                if (restored != null)
                    setValue(restored);
            }
        }
        // Must match the condition in writeObject, so that the int is read only when it was
        // written.
        if (!cache && super.getNullStatus() != -2 && isLeaf)
            setNullStatus(in.readInt());
    }
}
