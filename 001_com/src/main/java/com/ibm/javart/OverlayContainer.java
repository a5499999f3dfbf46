package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * This object contains all that each object needs to serve as a possible container for an overlay of records.  This container can be the primary, parent container
 * that directly store the buffer.
 *
 */
public class OverlayContainer extends Container
{
    private static final long serialVersionUID = 70L;
    /** The storage used to hold data. */
    private ByteStorage buffer;
    /** The total number of bytes in this container. */
    private int maxBufferSize;
    /** True when buffer is the complete buffer of the container.  Otherwise the leaves in this container cache their own values. */
    private boolean allBuffered;
    /** The leaves of the container, sorted by the offset they would have in the entire buffer. */
    private transient Collection sortedLeaves;
    
    /**
     * Creates a container with a maximum size defined at code generation.
     */
    public OverlayContainer(java.lang.String name, Container container, int actualSize, int maxBufferSize)
    {
        this(name, container, -2, actualSize, maxBufferSize);
    }
    
    /**
     * Creates a container with a maximum size defined at code generation.
     */
    public OverlayContainer(java.lang.String name, Container container, int nullStatus, int actualSize, int maxBufferSize)
    {
        super(name, container, nullStatus);
        this.maxBufferSize = maxBufferSize;
        buffer = new ByteStorage(actualSize);
        // The buffer counts as complete only when the initial storage covers maxBufferSize;
        // otherwise leaves cache their own values until redefine makes this container fully
        // buffered.
        allBuffered = actualSize >= this.maxBufferSize;
    }
    
    /** 
     * Returns the underlying byte array used to hold the data.
     *
     * @return buffer The raw byte array used to hold the data.
     */
     public byte[] buffer()
     {
        return buffer.getBytes();
     }
     
    /** 
     * Returns the underlying storage used to hold the data.
     *
     * @return The storage object.
     */
     public ByteStorage byteStorage()
     {
        return buffer;
     }
     
    /** 
     * Returns the maximum number of bytes in this container.  Even if not all of this buffer has been loaded into
     * the container, this is the full extent of the buffer.
     *
     * @return The maximum size of the buffer.
     */
     public int maxBufferSize()
     {
        return maxBufferSize;
     }
     
    /** 
     * Stores data from this container in the given buffer.
     *
     * @param outputBuffer The buffer to write the data in.
     */
     public void storeInBuffer(ByteStorage outputBuffer) throws JavartException
     {
        // If the buffer stored is not using the local byte order or encoding, then we must do a slow storage of each
        // item individually.
        if (outputBuffer.getEncoding() != null || outputBuffer.isUnicode() ||
            outputBuffer.getByteOrder() != 1)
        {
            // For any encoding, Unicode, or a byte order other than 1, only leaves are written,
            // one after another in full-buffer offset order, so gaps between leaves are not
            // reproduced. SQL records put a 2-byte null status and 2 padding bytes before each
            // leaf, the 4 bytes an item reads at offset - 4.
            Iterator iter = sortedLeaves().iterator();
            boolean sqlRecord = this instanceof OverlaySqlRecord;
            while (iter.hasNext())
            {
                OverlayValue item = (OverlayValue)iter.next();
                // Don't forget to store the null status.
                if (sqlRecord)
                {
                    outputBuffer.storeShort(item.getNullStatus());
                    // Two more bytes are stored for padding.
                    outputBuffer.storeShort(0);
                }
                item.storeInBuffer(outputBuffer);
            }
        }
        // If the whole buffer is present, it is copied in one piece.
        else if (allBuffered)
            outputBuffer.storeBytes(buffer.getBytes());
        else
        {
            boolean sqlRecord = this instanceof OverlaySqlRecord;
            int numContents = contents.size();
            int basePosition = outputBuffer.getPosition();
            for (int i = 0; i < numContents; i++)
            {
                OverlayValue item = (OverlayValue)contents.get(i);
                if (item.isLeaf())
                {
                    // Each leaf goes to its full-buffer offset from the start position; for
                    // example, base 10 and maxBufferOffset 8 put an SQL indicator at 14 to 17 and
                    // the data at 18. Bytes between leaves are left as they are, and the final
                    // position is the end of the last leaf in contents order, not necessarily the
                    // end of the record.
                    int newPosition = basePosition + item.getMaxBufferOffset();
                    // The null indicator is stored in the four bytes before the item.
                    if (sqlRecord)
                    {
                        outputBuffer.setPosition(newPosition - 4);
                        outputBuffer.storeShort(item.getNullStatus());
                        // Two more bytes are stored for padding.
                        outputBuffer.storeShort(0);
                    }
                    else
                        outputBuffer.setPosition(newPosition);
                    item.storeInBuffer(outputBuffer);
                }
            }
        }
     }
     
    /** 
     * Stores data from this container in the given buffer.  Same as storeInBuffer(ByteStorage).
     *
     * @param outputBuffer The buffer to write the data in.
     */
     public void storeInBufferNullable(ByteStorage outputBuffer) throws JavartException
     {
        storeInBuffer(outputBuffer);
     }
     
    /** 
     * Loads data from the given buffer and stores in this container.
     *
     * @param inputBuffer The buffer to read the data from.
     */
     public void loadFromBuffer(ByteStorage inputBuffer, Program program) throws JavartException
     {
        // If the buffer stored is not using the local byte order or encoding, then we must do a slow load of each
        // item individually.
        if (inputBuffer.getEncoding() != null || inputBuffer.isUnicode() ||
            inputBuffer.getByteOrder() != 1)
        {
            // Mirrors the slow path of storeInBuffer; leaves are read back-to-back in the same
            // order.
            Iterator iter = sortedLeaves().iterator();
            boolean sqlRecord = this instanceof OverlaySqlRecord;
            while (iter.hasNext())
            {
                OverlayValue item = (OverlayValue)iter.next();
                if (sqlRecord)
                {
                    // The null indicator precedes the item; load the item first, then the indicator.
                    int currentPosition = inputBuffer.getPosition();
                    // The indicator is read after the item because item.loadFromBuffer may turn a
                    // -1 status into 0; reading it last lets the loaded indicator win.
                    inputBuffer.setPosition(currentPosition + 4);
                    item.loadFromBuffer(inputBuffer, program);
                    int nextItemPosition = inputBuffer.getPosition();
                    inputBuffer.setPosition(currentPosition);
                    item.setNullStatus(inputBuffer.loadShort());
                    inputBuffer.setPosition(nextItemPosition);
                }
                else
                    item.loadFromBuffer(inputBuffer, program);
            }
        }
        // If the whole buffer is present, it is loaded in one piece.
        else if (allBuffered)
        {
            // Read no more bytes than the buffer size.
            int bytesToRead = Math.min(maxBufferSize, inputBuffer.getNumBytesRemaining());
            // If fewer bytes remain, the rest of the buffer keeps its previous contents.
            inputBuffer.loadBytes(buffer.getBytes(), 0, bytesToRead);
        }
        else
        {
            int numContents = contents.size();
            int basePosition = inputBuffer.getPosition();
            boolean sqlRecord = this instanceof OverlaySqlRecord;
            for (int i = 0; i < numContents; i++)
            {
                OverlayValue item = (OverlayValue)contents.get(i);
                if (item.isLeaf())
                {
                    int newPosition = basePosition + item.getMaxBufferOffset();
                    inputBuffer.setPosition(newPosition);
                    item.loadFromBuffer(inputBuffer, program);
                    // The indicator is read after the item for the same reason as in the slow
                    // path.
                    if (sqlRecord)
                    {
                        int nextItemPosition = inputBuffer.getPosition();
                        inputBuffer.setPosition(newPosition - 4);
                        item.setNullStatus(inputBuffer.loadShort());
                        inputBuffer.setPosition(nextItemPosition);
                    }
                }
            }
        }
     }
     
    /** 
     * Loads data from the given buffer and stores in this container.  Same as loadFromBuffer(ByteStorage, Program).
     *
     * @param inputBuffer The buffer to read the data from.
     */
     public void loadFromBufferNullable(ByteStorage inputBuffer, Program program) throws JavartException
     {
        loadFromBuffer(inputBuffer, program);
     }

    /** 
     * Returns the leaves of this record, sorted by their offset in the full buffer.
     *
     * @return A sorted collection of the leaves of this record.
     */
    private Collection sortedLeaves()
    {
        // Built once and cached; being transient, it is rebuilt after deserialization. Leaves that
        // share a maxBufferOffset collapse to the last one in contents order, and later changes to
        // contents are not reflected.
        if (sortedLeaves == null)
        {
            // Sort the leaves by their offset in the full buffer.
            TreeMap sortedChildren = new TreeMap();
            int numContents = contents.size();
            for (int i = 0; i < numContents; i++)
            {
                OverlayValue item = (OverlayValue)contents.get(i);
                if (item.isLeaf())
                    sortedChildren.put(new Integer(item.getMaxBufferOffset()), item);
            }
            sortedLeaves = sortedChildren.values();
        }
        return sortedLeaves;
    }
    
    /**
     * @see com.ibm.javart.Container#sizeInBytes
     */
    public int sizeInBytes()
    {
        // Reports the full size even when the stored buffer is shorter.
        return maxBufferSize;
    }

    /**
     * An overlay container always has a fixed data length.
     */
    public boolean isVariableDataLength()
    {
        return false;
    }
    
    /**
     * @see com.ibm.javart.Container#redefine
     */
    public void redefine(OverlayContainer otherRecord) throws JavartException
    {
        // Write to the buffer from the other record, if it has not been buffered.
        if (!otherRecord.allBuffered)
        {
            // Each item of otherRecord moves its value to its full-buffer offset in new storage of
            // full size, before otherRecord's buffer is replaced. Afterwards both records share
            // that one ByteStorage, so writes through either are seen by both.
            ByteStorage bytes = new ByteStorage(otherRecord.maxBufferSize());
            int numElements = otherRecord.contents.size();
            for (int i = 0; i < numElements; i++)
                ((OverlayValue)otherRecord.contents.get(i)).stopCaching(bytes);
            otherRecord.buffer = bytes;
            buffer = bytes;
            otherRecord.allBuffered = true;
        }
        else
            buffer = otherRecord.buffer;
    }
    
    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException
    {
        OverlayContainer that = (OverlayContainer)super.clone();
        // The storage is cloned so the copy does not share bytes with this container.
        that.buffer = (ByteStorage)buffer.clone();
        return that;
    }
    
    /**
     * @see java.io.Serializable
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // contents is written after the default fields; readObject must read it back in the same
        // order.
        out.defaultWriteObject();
        out.writeObject(contents);
    }
    
    /**
     * @see java.io.Serializable
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        contents = (ArrayList)in.readObject();
    }
}
