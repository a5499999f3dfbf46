package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class refines the MonthIntervalValue and may used to access an item in a RecordOverlay or
 * another OverlayContainer. Unless the item is cached, its value and null status are kept in the
 * buffer of its container.
 * 
 * @see com.ibm.javart.MonthIntervalValue
 * @see com.ibm.javart.OverlayContainer
 * @see com.ibm.javart.OverlayValue
 */
public class OverlayMonthIntervalItem extends MonthIntervalValue implements OverlayValue {

    /**
     * generated Id
     */
    private static final long serialVersionUID = 70L;

    // boolean, true if the item is a leaf of the overlay structure
    private boolean isLeaf;
    private boolean cache; // true, if the value is kept in memory instead of the container buffer
    // int, offset in the container buffer associated with the first character of the item 
    private int offset; 
    // int, offset in the overlay buffer associated with the first character of the item
    private int maxBufferOffset; 
    // OverlayContainer, overlay container (RecordOverlay or OverlayContainer) containing this item
    private OverlayContainer container; 
     
    /**
     * Public constructor of an OverlayMonthIntervalItem object that is initialized.
     * 
     * @param name the name of the item
     * @param container OverlayContainer, the container whose buffer holds this overlay item
     * @param totalDigits passed on to MonthIntervalValue
     * @param yearBytes number of year digits
     * @param monthBytes number of month digits
     * @param numericalLimit passed on to MonthIntervalValue
     * @param isLeaf true if the item is a leaf of the overlay structure
     * @param cache true if the value is kept in memory instead of the container buffer
     * @param offset offset of the item in the container buffer
     * @param maxBufferOffset offset of the item in the overlay buffer
     * @param pictureString passed on to MonthIntervalValue
     * @see com.ibm.javart.OverlayValue
     */
    public OverlayMonthIntervalItem(String name, OverlayContainer container, int totalDigits, int yearBytes, int monthBytes, 
    		long numericalLimit, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String pictureString) {
    	this( name, container, totalDigits, yearBytes, monthBytes, numericalLimit, isLeaf, cache, offset, maxBufferOffset, pictureString, true );
    	
    }
    
    /**
     * Public constructor of an OverlayMonthIntervalItem object.
     * 
     * @param name the name of the item
     * @param container OverlayContainer, the container whose buffer holds this overlay item
     * @param totalDigits passed on to MonthIntervalValue
     * @param yearBytes number of year digits
     * @param monthBytes number of month digits
     * @param numericalLimit passed on to MonthIntervalValue
     * @param isLeaf true if the item is a leaf of the overlay structure
     * @param cache true if the value is kept in memory instead of the container buffer
     * @param offset offset of the item in the container buffer
     * @param maxBufferOffset offset of the item in the overlay buffer
     * @param pictureString passed on to MonthIntervalValue
     * @param initRequired 'false' if the item does not need to be initialized.
     * @see com.ibm.javart.OverlayValue
     */
    public OverlayMonthIntervalItem(String name, OverlayContainer container, int totalDigits, int yearBytes, int monthBytes, 
    		long numericalLimit, boolean isLeaf, boolean cache, int offset, int maxBufferOffset, String pictureString, boolean initRequired) {
        super(name, totalDigits, yearBytes, monthBytes, numericalLimit, pictureString);
        this.container = container;
        this.isLeaf = isLeaf;
        this.cache = cache;
        this.offset = offset;
        this.maxBufferOffset = maxBufferOffset;
        // A leaf in the buffer starts as a plus sign followed by yearBytes + monthBytes zero
        // digits; with 2 and 2 that is the sign and then 4 zeros.
        if (!this.cache && this.isLeaf && initRequired) {
        	// a plus sign followed by zero digits
        	byte[] buf = container.buffer();
        	buf[offset] = Constants.PLUS_BYTE;
        	// Copies from a 100-byte array, so yearBytes + monthBytes must not exceed 100.
        	System.arraycopy(Constants.HUNDRED_ZERO_CHAR_BYTES, 0, buf, offset + 1, yearBytes + monthBytes );
        }        
    }
    

    /**
     * This method retrieves the number of months of the item.
     * 
     * @throws JavartException if the stored data is not valid
     */
    public long getValue(Program pgm) throws JavartException {

        // retrieve the value
        if (cache ) {
            
            // A non-null shadow marks the cached value as invalid data, so a data format error is
            // reported instead of returning months.
            if ( shadow == null )
                return months;
            else {
                JavartUtil.throwDataFormatException(name(), pgm);
                return 0L; //dummy
            }
        }
        container.byteStorage().setPosition(offset);
        // Loading from the buffer each time means the returned months always reflect what is in
        // the container buffer right now.
        super.loadFromBuffer(container.byteStorage()); //this sets the validity of the value through the existing field shadow
        
        if ( shadow == null ) {
            return months;
        }
        else{
            // The shadow is cleared before the exception so that the invalid state is not kept
            // past this call.
            shadow = null;
            JavartUtil.throwDataFormatException(name(), pgm);
            return 0L; //dummy
        }
        
    }
    
    /**
     * This method sets the item to a number of months. A value outside the limits
     * is wrapped around by maxValue + 1.
     */
    public void setValue(long monthInterval) {

    	// check the limits of the intervals
     	if ( monthInterval > maxValue ) {
     		// Wraps by maxValue + 1; with maxValue 99, 105 becomes 5 and -105 becomes -5. Only one
     		// wrap is applied, so values beyond twice the range stay out of range.
     		monthInterval -= maxValue + 1;
     	}
     	else if ( monthInterval < -maxValue ) {
     		monthInterval += maxValue + 1;
     	}
     	
        // change the value
        if (cache) {
            months = monthInterval;
            // A value set directly is valid, so any earlier invalid marker is cleared.
            shadow = null;
        }
        else {
            container.byteStorage().setPosition(offset);
            storeInBuffer(container.byteStorage(), monthInterval);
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
     * an item is a leaf if it is a leaf of the overlay structure.
     * @return boolean
     */
    public boolean isLeaf() {
        return isLeaf;
    }

    /**
     * This method overrides storeInBuffer method from the base class in order to access the
     * container buffer directly.
     * @param byteStorage the storage into which the bytes are stored
     */
    public void storeInBuffer(ByteStorage byteStorage ) {
        if (cache) {
            // get the value from memory instead of the container buffer
            super.storeInBuffer( byteStorage);
        }
        else {
        	// get the value straight from the container buffer
        	int length = sizeInBytes();
        	int currentOffset = byteStorage.getPosition();
        	byteStorage.ensureCapacity(currentOffset + length);
        	byte[] buf = container.buffer();
        	
        	// Container buffers use the platform encoding; when the target storage differs, the
        	// sign byte is mapped and the digits are shifted.
        	if ( byteStorage.isAscii() != Platform.IS_ASCII) {
        		// convert from the Platform encoding to the encoding that is used externally
        		// this is necessary because OverlayContainer buffers use the platform encoding
        		byte[] b = byteStorage.getBytes();
        		b[currentOffset] = buf[offset] == Constants.PLUS_BYTE ? byteStorage.getPlusByte() : byteStorage.getMinusByte();
        		// The digit bytes differ by 64 between the two encodings (the digits of one sit 64
        		// above or below the other), so each digit is shifted by this delta.
        		int delta = Platform.IS_ASCII ? -64 : 64;
        		for (int i = 1; i < length; i ++) {       			
        			b[currentOffset + i] = (byte) (buf[offset + i] + delta);
         		}
        		// Position is advanced by hand because the bytes were written directly into the
        		// storage's array.
        		byteStorage.setPosition( currentOffset + length);
        	}
    		else {
    			// store the bytes in the buffer
    			byteStorage.storeBytes(buf, offset, length);
    		}    		
        }
   }
    	 
    /**
     * This method overrides loadFromBuffer method from the base class in order to access the
     * container buffer directly.
     * @param byteStorage the storage from which the bytes are loaded
     * @param pgm the current program
     */

    public void loadFromBuffer(ByteStorage byteStorage, Program pgm ) {
        if (cache) {
            // load the value into memory
            super.loadFromBuffer( byteStorage, pgm );
        }
        else {
        	// get the value directly from the buffer
        	int length = sizeInBytes();       		
        	byte[] buf = container.buffer();
        	// Checks that the whole item is available before any byte is read from the source.
        	byteStorage.ensureAvailable(length);
        	
        	if ( byteStorage.isAscii() != Platform.IS_ASCII) {
        		// the storage encoding differs from the platform encoding
        		
        		int currentOffset = byteStorage.getPosition();
        		byte[] b = byteStorage.getBytes();
        		
	        	// get the bytes one at a time, testing for the plus sign
	        	buf[offset] = b[currentOffset] == byteStorage.getPlusByte() ? Constants.PLUS_BYTE : Constants.MINUS_BYTE;
	        	int delta = Platform.IS_ASCII ? 64 : -64;
	        	for (int i = 1; i < length; i ++) {
	        		buf[offset + i] = (byte) (b[currentOffset + i] + delta);
	        	}
	        	byteStorage.setPosition(currentOffset + length);
	        }
	        else {
	        	byteStorage.loadBytes( buf, offset, length);
	        }        		
        	
        	
        	// Loading real data turns a status of -1 into 0; -2 (no indicator) is kept.
        	if ( getNullStatus() == -1 ) 
        		setNullStatus(0);
        }
    }
    
    /**
     * Stops keeping the value in cache memory. A leaf item writes its value and null status
     * into the storage at maxBufferOffset and from then on works on the buffer at that offset.
     */
    public void stopCaching(ByteStorage byteStorage) {
        if (isLeaf) {
            byteStorage.setPosition( maxBufferOffset );
            storeInBuffer( byteStorage);
            offset = maxBufferOffset;
            cache = false;
            shadow = null;
            // Uses the base status because the cache status is what needs to be carried into the
            // buffer, and the override would read the buffer now that cache is false.
            int nullAmount = super.getNullStatus();
            // -2: no null indicator present
			if (nullAmount != -2) {
				byte[] buf = byteStorage.getBytes();
				byte shifted = (byte) (nullAmount >> 8); 
	        	// The big-endian 16-bit null indicator sits at offset-4 and offset-3, so it needs
	        	// maxBufferOffset >= 4.
	        	buf[offset - 4] = shifted;
	            buf[offset - 3] = (byte) nullAmount;
			}
			
        }
        else offset = maxBufferOffset;
    }
    
    public OverlayContainer getContainer() {
        return container;
    }
    
    public void setContainer(OverlayContainer _container) {
        this.container = _container;
        
    }
    
    /**
     * Returns the maxBufferOffset
     * @return int
     */
    public int getMaxBufferOffset() {
        return maxBufferOffset;
    }

//  javaDoc is inherited
    public int getNullStatus () {
        int nullAmount = super.getNullStatus();
        if (cache || nullAmount == -2) {
            return nullAmount;
        }
        else {
            byte[] buf = container.buffer();
        	int next = (buf[offset-4] & 0xff) << 8 | (buf[offset-3] & 0xff);
        	// The cast to short restores negative statuses such as -1 from 0xFFFF.
        	return (short) next;        	
        }
    }
    
//  javaDoc is inherited
    public void setNullStatus(int status) {
        if (!cache && status != -2) {
            byte[] buf = container.buffer();
        	buf[offset - 4] = (byte) (status >> 8); 
        	buf[offset -3 ] = (byte) status;

        }
        else {
            super.setNullStatus(status);
        }
    }

     
    private void writeObject(ObjectOutputStream stream)
        throws IOException {
        if (cache || isLeaf) { 
        	
            // When the stored data is invalid, getValue throws and 0 is used; shadow may then
            // still be set, and in that case no long is written.
            long value = 0;
            try {
                value = this.getValue(Program._dummyProgram());
            }
            catch (JavartException e) {
                value = 0;
            }
            // The default fields are written after getValue, because getValue can clear shadow and
            // readObject tests that restored field.
            stream.defaultWriteObject();
            if (shadow == null)
                stream.writeLong(value);
        } else
            stream.defaultWriteObject();

        if (!cache && super.getNullStatus() != -2
            && isLeaf)
            stream.writeInt(getNullStatus());
    }
    
    private void readObject(ObjectInputStream stream)
        throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        if (cache || isLeaf)
            if (shadow == null)
                setValue(stream.readLong());
        if (!cache && super.getNullStatus() != -2 
        		&& isLeaf)
            setNullStatus(stream.readInt());    	
    }
}
