package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * This class refines MbcharValue and may be used to access an mbchar item in a RecordOverlay or another OverlayContainer.
 * Unless the item is cached, its value and null status are kept in the buffer of its container.
 * 
 * @see com.ibm.javart.OverlayContainer
 * @see com.ibm.javart.OverlayValue
 */
public class OverlayMbcharItem extends MbcharValue implements OverlayValue {

    /**
     * generated Id
     */
    private static final long serialVersionUID = 70L;
    // boolean, true if the item is a leaf of the overlay structure
    private boolean isLeaf;

    // boolean, true if the value is kept in memory instead of the container buffer
    private boolean cache;

    // int, offset in the container buffer associated with the leftmost character of the item 
    private int offset;

    // int, offset in the overlay buffer associated with the leftmost character the item
    private int maxBufferOffset;

    // OverlayContainer, overlay container (RecordOverlay or OverlayContainer) containing this item
    private OverlayContainer container;

    /**
     * Public constructor of an object managing a field in an overlay container.
     * The field is initialized to blanks.
     * 
     * @param name 
     *         String, the name of the field. 
     * @param container 
     *         OverlayContainer, the overlay container with which the field is associated. 
     * @param nullStatus 
     *         int, passed on to MbcharValue.
     * @param length 
     *         int, the storage length of the field in bytes.
     * @param alignLeft 
     *         boolean, passed on to MbcharValue.
     * @param isLeaf 
     *         boolean, 'true' if the field is a leaf of the overlay structure.
     * @param cache 
     *         boolean, 'true' if the field is managed in cache, 'false' if the field is kept in the container buffer. 
     * @param offset 
     *         int, the offset associated with the leftmost character in the container buffer.
     * @param maxBufferOffset 
     *         int, the offset associated with the leftmost character in the parent overlay. 
     * @param padCharDesign 
     *         String, passed on to MbcharValue.
     */
    public OverlayMbcharItem(String name, OverlayContainer container,
        int nullStatus, int length, boolean alignLeft, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String padCharDesign) {
        this(name, container, nullStatus, length, alignLeft, isLeaf, cache, offset, maxBufferOffset, padCharDesign, true); 
        
    }
    
    /**
     * Public constructor of an object managing a field in an overlay container.
     * 
     * @param name 
     *         String, the name of the field. 
     * @param container 
     *         OverlayContainer, the overlay container with which the field is associated. 
     * @param nullStatus 
     *         int, passed on to MbcharValue.
     * @param length 
     *         int, the storage length of the field in bytes.
     * @param alignLeft 
     *         boolean, passed on to MbcharValue.
     * @param isLeaf 
     *         boolean, 'true' if the field is a leaf of the overlay structure.
     * @param cache 
     *         boolean, 'true' if the field is managed in cache, 'false' if the field is kept in the container buffer. 
     * @param offset 
     *         int, the offset associated with the leftmost character in the container buffer.
     * @param maxBufferOffset 
     *         int, the offset associated with the leftmost character in the parent overlay. 
     * @param padCharDesign 
     *         String, passed on to MbcharValue.
     * @param initRequired 
     *         boolean, 'false' indicating that a non-cached leaf does not need to be blanked in the container buffer.
     */
    public OverlayMbcharItem(String name, OverlayContainer container,
       int nullStatus, int length, boolean alignLeft, boolean isLeaf, boolean cache, int offset, 
       int maxBufferOffset, String padCharDesign, boolean initRequired) {
        
        // send parameters to MbcharValue
        super(name, nullStatus, length, alignLeft, padCharDesign);

        // set fields 
        this.container = container;
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;
        

        // A cached item never touches the container buffer here, so a cached item keeps its own
        // blanks even when the buffer at offset holds other data.
        if (cache) {
            // initialize the value in cache memory
            value = new byte[length];
            byte[] buf = Constants.HUNDRED_BLANK_BYTES;
            int bytesLeft = length;
            int currentOffset = 0;
            // Fills the cached value in blocks of 100 because the blank source array holds exactly
            // 100 bytes; a length of 250 takes two full copies and a final copy of 50.
            while (bytesLeft >= 100) {
                System.arraycopy(buf, 0, value, currentOffset, 100);
                currentOffset += 100;
                bytesLeft -= 100;
            }
            if (bytesLeft > 0) { 
                System.arraycopy(buf, 0, value, currentOffset, bytesLeft);
            }
        }
        else if (this.isLeaf && initRequired) {
            // initialize the field in the container buffer, as required
            byte[] buf = container.buffer(); 
            // Only a non-cached leaf blanks its bytes in the container buffer; a non-leaf item
            // overlaps its leaves, and blanking it here would overwrite storage the leaves own.
            byte[] blanks = Constants.HUNDRED_BLANK_BYTES;
            int bytesLeft = length;
            int currentOffset = offset;
            // Same 100-byte chunking as the cached case, but writing starts at offset in the
            // container buffer, so offset + length must fit inside that buffer.
            while (bytesLeft >= 100) {
                System.arraycopy(blanks, 0, buf, currentOffset, 100);
                currentOffset += 100;
                bytesLeft -= 100;
            }
            if (bytesLeft > 0) { 
                System.arraycopy(blanks, 0, buf, currentOffset, bytesLeft);
            }
        }
    }

    /**
     * Retrieves a copy of the value of the field in the overlay buffer.
     */
    public byte[] getValue() {

        if (cache) {
            return super.getValue();
        }

        byte[] buf = container.buffer(); 

        // copy the bytes to a new array
        byte[] returnValue = new byte[length];
        // Returns a fresh copy, so changing the returned array never changes the container buffer.
        System.arraycopy(buf, offset, returnValue, 0, length);
        return returnValue;
    }

    /**
     * Retrieves the value of the field in the overlay buffer as a String.
     * Returns an empty String if the codepage is not supported.
     */
    public String getValueAsString() {

        if (cache) {
            return super.getValueAsString();
        }

        // build a new string from the bytes in the container buffer
        try {
            // Decodes the bytes in place with the debug codepage; with an unsupported codepage the
            // caller gets an empty string rather than an exception.
            return new String(container.buffer(), offset, length, DebugSupport.codepage);
        }
        catch (UnsupportedEncodingException e) {
            return "";
        }

    }

    /**
     * Sets an Mbchar item in an overlay buffer to the given bytes.
     * The value is truncated and the padding is added as needed.
     * This method modifies the container buffer directly unless the item is cached.
     * 
     * @param rhs byte[], the source value
     * @param reversedString String, passed on when the item is cached
     * @param pgm Program, the current program
     */
    protected void set(byte[] rhs, String reversedString, Program pgm) {

        if (cache) {
            // store the value in cache memory
            super.set(rhs, reversedString, pgm);
        }
        else {
            // modify the container buffer directly
            
            byte[] buf = container.buffer();

            // An exact-length value is copied without padding or truncation.
            if (rhs.length == length) {
                
                // store the new value without changing it
                System.arraycopy(rhs, 0, buf, offset, length);
            }
            else if (rhs.length <= length) {

                // store the value to be set
                System.arraycopy(rhs, 0, buf, offset, rhs.length);

                // store padding
                int padLength = length - rhs.length;
                // Padding starts right after the copied bytes; for length 10 and a 4-byte value, 6
                // blank bytes go at offset + 4.
                int currentOffset = offset + rhs.length;

                byte[] padding = Constants.HUNDRED_BLANK_BYTES;
                while (padLength >= 100) {
                    System.arraycopy(padding, 0, buf, currentOffset, 100);
                    currentOffset += 100;
                    padLength -= 100;
                }
                if (padLength > 0) {
                    System.arraycopy(padding, 0, buf, currentOffset, padLength);
                }
            }
            else { 

                // truncate and then store the result
                truncate(rhs, 0, buf, offset, Platform.IS_ASCII, pgm);
            }
        }
    }

    /** 
     * Returns true if the item is managed in cache memory and does not share storage with the container buffer,
     * false otherwise.
     * 
     * @return boolean
     */
    public boolean usesCache() {
        return cache;
    }
    
    
       /**
        * Returns true if the item is a leaf of the overlay structure
        * 
        * @return boolean
        */
       public boolean isLeaf(){
           return isLeaf; 
       }

    /**
     * Loads the item from the receive buffer. 
     * Without cache, an encoding or Unicode, the bytes go straight into the container buffer.
     */
    public void loadFromBuffer( ByteStorage receiveBuffer, Program pgm ) {

        // Cached items and Unicode receive buffers go through the base class, which holds the
        // value in memory.
        if (cache || receiveBuffer.isUnicode()) {            
            super.loadFromBuffer(receiveBuffer, pgm);
            return;
        }
        
        String encoding = receiveBuffer.getEncoding();
        // With an encoding set on the receive buffer, the bytes may need conversion, so the base
        // class handles them instead of a raw copy.
        if (encoding != null) {
            super.loadFromBuffer(receiveBuffer, pgm);    
            return;       
        }
        
        // make sure we have enough bytes in the incoming buffer
        receiveBuffer.ensureAvailable(length);

        // load the bytes from the receive buffer into the container buffer
        receiveBuffer.loadBytes(container.buffer(), offset, length);
        
        // A status of -1 becomes 0 once real bytes have been loaded; -2 (no indicator) is kept.
        if (getNullStatus() == -1)
            setNullStatus(0);
    }

    /** 
     * Stops keeping the value in cache memory.
     * A leaf item writes its value and null status into the storage at maxBufferOffset
     * and from then on works on the buffer at that offset.
     * Other items only take maxBufferOffset as their new offset.
     * 
     * @param byteStorage
     *            stores the current buffer
     */
    public void stopCaching(ByteStorage byteStorage) {
        
        if (isLeaf) {
            // The value has to be written before the fields are switched, because storeInBuffer
            // still reads from the cache while cache is true.
            byteStorage.setPosition( maxBufferOffset );
            storeInBuffer( byteStorage); //pass data out of the cache
            offset = maxBufferOffset;//set the new offset for later getting data from the byte array
            cache = false;
            // Once the value lives in the buffer, the cached copies are dropped so that later
            // reads cannot use stale data.
            value = null;
            valueAsString = null;
            // Reads the base-class status, which is the cached status, because the overridden
            // getNullStatus would now read the buffer.
            int nullAmount = super.getNullStatus();
            // -2: no null indicator present
            if (nullAmount != -2) {
                byte[] buf = byteStorage.getBytes();
                // The null indicator is a big-endian 16-bit value 4 bytes before the data; -1
                // becomes 0xFF 0xFF at offset-4 and offset-3. This requires maxBufferOffset >= 4.
                buf[offset - 4] = (byte) (nullAmount >> 8); 
                buf[offset - 3] = (byte) nullAmount;
            }
        }
        else offset = maxBufferOffset;
    }
    /**
     * Returns the container of this item
     * 
     * @return com.ibm.javart.OverlayContainer
     */
    public OverlayContainer getContainer() {
        return container;
    }
    
       /**
        * Sets the new container object responsible for this object
        * @param _container com.ibm.javart.OverlayContainer
        * 
        */
    public void setContainer(OverlayContainer _container) {
        container = _container;        
    }
    
    /**
     * Returns the offset of the item in the overlay buffer
     * @return int
     */
    public int getMaxBufferOffset() {
        return maxBufferOffset;
    }
    
    /** 
     * Returns the null status.
     * If the item is not cached and has a null indicator (anything but -2),
     * the indicator is read from the two bytes at offset - 4 in the container buffer.
     */
    public int getNullStatus() {
        int NIA = super.getNullStatus();
        if (!cache && NIA != -2) {
            // The value is cast to short so that 0xFFFF reads back as -1; the sign is kept for
            // negative indicators.
            NIA = ((short)((container.buffer()[(offset - 4)] & 255) << 8 | (container.buffer()[(offset - 3)] & 255)));
        }
        // otherwise, the field either does not need a null indicator or is cached
        return NIA;
    }
    
    
    /**
     * Sets the null status. If the item is not cached and the status is not -2,
     * it is written to the two bytes at offset - 4 in the container buffer.
     * @param status the new null status
     */
    public void setNullStatus(int status) {
        // Status -2 means no indicator exists, so it is kept in the object and never written to
        // the buffer.
        if (cache || status == -2) {
            super.setNullStatus(status);
        }
        else {
            byte[] buf = container.buffer();
            buf[(offset - 4)] = (byte) (status >> 8); 
            buf[(offset - 3)] = (byte) status;
        }
    }
    
    private void writeObject(ObjectOutputStream stream)
        throws IOException {
        stream.defaultWriteObject();
        // Only cached items and leaves carry their own data; a non-leaf non-cached item shares
        // bytes with its leaves and writes only its fields.
        if (cache || isLeaf)
            stream.writeObject(getValueAsString());
        // A buffer-backed leaf's null indicator lives in the container buffer, so it has to be
        // written out explicitly.
        if (!cache && super.getNullStatus() != -2 && isLeaf )
            stream.writeInt(getNullStatus());
    }
    
    private void readObject(ObjectInputStream stream)
        throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        if (cache || isLeaf) {
            try {
                // Restoring goes through setValue so that padding and truncation rules apply
                // again; a dummy program is used because none is available during deserialization.
                setValue((String) stream.readObject(), Program._dummyProgram());
            }
            catch (JavartException e) {
                throw new IOException(e.getMessage());
            }
        }
        // The read order must match writeObject: first the value, then the null indicator under
        // the same condition.
        if (!cache && super.getNullStatus() != -2 && isLeaf) 
            setNullStatus(stream.readInt());
    }
}
