package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Container of overlay items that share a single byte buffer.
 */
public class OverlayContainer extends Container {
    
    /**
     * Items share one ByteStorage. In external storage each leaf sits at its max buffer offset, so
     * the stored form always spans maxBufferSize bytes.
     */
    private static final long serialVersionUID = 70L;
    
    private ByteStorage buffer;
    private int maxBufferSize;
    private boolean allBuffered;
    
    /**
     * @see OverlayContainer#OverlayContainer(String, Container, int, int, int)
     */
    public OverlayContainer(String characterContainerName, Container parent, int bufferSize, int maxBufferSize) {
        // Uses null status -2.
        this(characterContainerName, parent, -2, bufferSize, maxBufferSize);
    }
    
    /**
     * @param characterContainerName name of the container
     * @param parent the container that contains this container as an item
     * @param nullStatus passed on to Container
     * @param bufferSize initial number of bytes in the buffer
     * @param maxBufferSize total number of bytes in the max-sized buffer for this container
     */
    public OverlayContainer(String characterContainerName, Container parent, int nullStatus, int bufferSize, int maxBufferSize) {
        
        super(characterContainerName, parent, nullStatus);
        this.maxBufferSize = maxBufferSize;
        
        this.buffer = new ByteStorage(bufferSize);
        // With bufferSize 40 and maxBufferSize 60 this is false, and the item-by-item paths are
        // used until redefine sets it.
        this.allBuffered = bufferSize >= this.maxBufferSize;
    }
    
    /**
     * Return the entire buffer of this container.
     */
    public byte[] buffer() {
        return buffer.getBytes();
    }
    
    /**
     * Return storage for the buffer of this container.
     */
    public ByteStorage byteStorage() {
        return buffer;
    }
    
    /**
     * @return the maximum buffer size of this container
     */
    public int maxBufferSize() {
        return maxBufferSize;
    }
    
    /**
     * @see com.ibm.javart.Storage#storeInBuffer(com.ibm.javart.ByteStorage)
     */
    public void storeInBuffer(ByteStorage byteStorage) throws JavartException {
        
        int offsetFlag = byteStorage.getPosition();
        // Room for the whole max size is reserved from the starting position, whichever path
        // writes the data.
        byteStorage.ensureCapacity(offsetFlag + this.maxBufferSize);
        
        // The own buffer is copied byte for byte with no conversion, so this path is only taken
        // when the target has no encoding, is not Unicode, uses byte order 1 and IEEE floats.
        if (allBuffered &&
            byteStorage.getEncoding() == null && !byteStorage.isUnicode() &&
            byteStorage.getByteOrder() == 1 &&
            byteStorage.isIeeeFloat()) {
            // use fast approach:
            byteStorage.storeBytes(this.buffer.getBytes());
            return;
        }
        
        boolean isSQLrecord = this instanceof OverlaySqlRecord;
        
        int i = 0, size = contents.size();
        for(; i < size; i++) {
            
            OverlayStorage item = (OverlayStorage) contents.get(i);
            if (! item.isLeaf()) {
                continue;
            }
            
            // Offsets are relative to the starting position: start 20 and max offset 8 give 28.
            int itemOffset = offsetFlag + item.getMaxBufferOffset();
            
            if (isSQLrecord) {
                // store a null-support indicator within the buffer of the container:
                byteStorage.setPosition(itemOffset - 4);
                byteStorage.storeShort(((OverlayValue) item).getNullStatus());
                byteStorage.storeByte(0);
                byteStorage.storeByte(0);
            } else {
                // The position is set for every leaf, so the order of contents and any gaps do not
                // matter. Afterwards the position is just past the last leaf written.
                byteStorage.setPosition(itemOffset);
            }
            item.storeInBuffer(byteStorage);
        }
    }
    
    /**
     * @see com.ibm.javart.Storage#storeInBufferNullable(com.ibm.javart.ByteStorage)
     */
    public void storeInBufferNullable(ByteStorage byteStorage) throws JavartException {
        storeInBuffer(byteStorage);
    }
    
    /**
     * @see com.ibm.javart.Storage#loadFromBuffer(com.ibm.javart.ByteStorage, com.ibm.javart.resources.Program)
     */
    public void loadFromBuffer(ByteStorage byteStorage, Program program) throws JavartException {
        
        if (!allBuffered ||
            byteStorage.getEncoding() != null || byteStorage.isUnicode() ||
            byteStorage.getByteOrder() != 1 ||
            !byteStorage.isIeeeFloat()) {
            // need to go the long way
            int size = contents.size(), offsetFlag = byteStorage.getPosition(), i = 0;
            boolean isSqlRecord = this instanceof OverlaySqlRecord;
            for(; i < size; i++) {
                OverlayStorage overlayStorage = (OverlayStorage) contents.get(i);
                if (overlayStorage.isLeaf()) {
                    int itemOffset = offsetFlag + overlayStorage.getMaxBufferOffset();
                    byteStorage.setPosition(itemOffset);
                    // The item load may turn a -1 status into 0; the SQL status read next then
                    // replaces it.
                    overlayStorage.loadFromBuffer(byteStorage, program);
                    if (isSqlRecord) {
                        // read the null-support indicator from the buffer of the container:
                        int curOffset = byteStorage.getPosition();
                        byteStorage.setPosition(itemOffset - 4);
                        ((OverlayValue) overlayStorage).setNullStatus(byteStorage.loadShort());
                        // Puts the position back just past the item's data.
                        byteStorage.setPosition(curOffset);
                    }
                }
            }
        } else {
            // Copies at most maxBufferSize bytes, fewer if the storage has less left; the rest of
            // the buffer keeps its old contents.
            int numBytes = Math.min(this.maxBufferSize, byteStorage.getNumBytesRemaining());
            byteStorage.loadBytes(this.buffer.getBytes(), 0, numBytes);
        }
    }
    
    /**
     * @see com.ibm.javart.Storage#loadFromBufferNullable(com.ibm.javart.ByteStorage, com.ibm.javart.resources.Program)
     */
    public void loadFromBufferNullable(ByteStorage byteStorage, Program program) throws JavartException {
        loadFromBuffer(byteStorage, program);
    }
    
    /**
     * @see com.ibm.javart.Storage#sizeInBytes()
     */
    public int sizeInBytes() {
        return this.maxBufferSize;
    }
    
    /**
     * @see com.ibm.javart.Storage#isVariableDataLength()
     */
    public boolean isVariableDataLength() {
        return false;
    }
    
    /**
     * Redefine this container with @container as an overlaying record.
     * If necessary, first move its items out of their cache fields into a new buffer with stopCaching().
     * Then make this container share that buffer.
     */
    public void redefine(OverlayContainer container) throws JavartException {
        if (!container.allBuffered) {
            // The other container is not fully buffered, so its items are moved into a new
            // max-sized storage.
            ByteStorage byteStorage = new ByteStorage(container.maxBufferSize());
            int size = container.contents.size();
            for(int i = 0; i < size; i++) {
                ((OverlayStorage) container.contents.get(i)).stopCaching(byteStorage);
            }
            // Must come after the loop: non-cached items copy their bytes out through
            // container.buffer(), which has to return the old buffer until every item has moved.
            container.buffer = byteStorage;
            this.buffer = byteStorage;
            container.allBuffered = true;
        } else {
            buffer = container.buffer;
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        OverlayContainer clone = ((OverlayContainer) super.clone());
        // Gives the clone its own copy of the buffer object instead of the reference taken over by
        // super.clone().
        clone.buffer = (ByteStorage) this.buffer.clone();
        return clone;
    }
    
    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        outputStream.defaultWriteObject();
        // contents is written after the default fields and read back in the same order.
        outputStream.writeObject(contents);
    }
    
    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        inputStream.defaultReadObject();
        contents = (ArrayList) inputStream.readObject();
    }
}
