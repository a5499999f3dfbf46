package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Second interval item whose data lives in an overlay container buffer
 * unless it is caching its value.
 */
public class OverlaySecondIntervalItem extends SecondIntervalValue implements OverlayValue {
    
	// Class version ID for serialization
	private static final long serialVersionUID = 70L;	
	
	/**
	 * If isLeaf is true then this OverlayValue represents an undivided area of
	 * a record; e.g. a leaf in the container tree. 
	 */
	protected boolean isLeaf;

	/**
	 * If cache is true then this OverlayValue is caching up a buffer that is
	 * part of another OverlayValue; e.g. in a MOVE statement.
	 */
	private boolean cache;
	
	/**
	 * The offset of this part of the record.
	 */
	protected int offset;

	/**
	 * The max offset allowed by this Item.
	 * Set by the initializing prgram and used by stopCaching.
	 */
	protected int maxBufferOffset;

	/**
	 * The top level container for this item.
	 */
	private OverlayContainer container;

	/**
	 * Delegates with initBuffer true, so a non-cached leaf starts as a plus sign followed by zero
	 * digits.
	 */
	public OverlaySecondIntervalItem(
    	String     name,
        OverlayContainer container,
        int      	 nullStatus,
        int       dayDigits,
        int       hourDigits,
        int       minuteDigits,
        int       secondDigits,
        int       fractionDigits,
        long      maxValue,
      boolean         isLeaf,
      boolean         cache,
		  int        	 offset,
		  int  	maxBufferOffset,
		  String     signature)
	{
    	this( name, container, nullStatus, dayDigits, hourDigits, minuteDigits, secondDigits, fractionDigits, maxValue, isLeaf, cache, offset, maxBufferOffset, signature, true);
    }

    /**
     * With initBuffer false the bytes already in the container at offset are kept as they are.
     */
    public OverlaySecondIntervalItem(
        	String     name,
            OverlayContainer container,
            int      	 nullStatus,
            int       dayDigits,
            int       hourDigits,
            int       minuteDigits,
            int       secondDigits,
            int       fractionDigits,
            long      maxValue,
          boolean         isLeaf,
          boolean         cache,
    	      int        	 offset,
    	      int  	maxBufferOffset,
    	      String     signature,
              boolean     initBuffer)
    {
        super(
                name,
                nullStatus,
                dayDigits,
                hourDigits,
                minuteDigits,
                secondDigits,
                fractionDigits,
                maxValue,
                signature);
            
            this.container = container;
            this.isLeaf    = isLeaf;
            this.cache     = cache;
            this.offset    = offset;
            this.maxBufferOffset = maxBufferOffset;
            
            // Initialize the buffer area with a plus sign followed by zeros
            if (!cache && isLeaf && initBuffer)
            {
            	// The item's bytes are one sign byte at offset, then one byte per digit. With
            	// integerDigits 2, digits 4 and the other counts 0, offset gets the plus sign and
            	// offset+1 to offset+6 get zeros.
            	byte[] buffer = container.buffer();
            	buffer[offset] = Constants.PLUS_BYTE;
            	System.arraycopy(
            			Constants.HUNDRED_ZERO_CHAR_BYTES, 
            			0, 
            			buffer,
            			offset + 1,                        	
                          dayDigits + hourDigits + 
                          minuteDigits + secondDigits +
                          fractionDigits);
            }
     }

    public long[] getValue(Program program) throws JavartException
    {
        if( cache)                                                            
        {                                                                   
            if(shadow==null)                                                           
                return data;
            
            JavartUtil.throwDataFormatException(name(), program); // throws exception
            return null;
        }                                                                   

        else                                                                
        {                                                                   
            // In buffer mode the value is decoded from the container bytes on every call, so the
            // current container contents are what is returned.
            container.byteStorage().setPosition(offset);
            loadValue(container.byteStorage());                                           
            if(shadow==null)                                                           
                return data;
                
            // Cleared before throwing so a failed decode leaves no shadow behind; setValue,
            // writeObject and readObject branch on shadow == null.
            shadow = null;
            JavartUtil.throwDataFormatException(name(), program); // throws exception
            return null;
        }                                                                   
    }

    public void setValue(long intPart, long fractionPart)
    {
        // An intPart outside plus or minus maxValue wraps once by maxValue + 1. With maxValue 99,
        // 105 becomes 5 and -105 becomes -5. A value beyond 2 * maxValue + 1 is still out of range
        // after the single wrap.
        if (intPart > maxValue)
            intPart= intPart - maxValue - 1;
        else if (intPart < -maxValue)
            intPart= intPart + maxValue + 1;
            
        // fractionPart carries six digits of scale, and digits past fractionDigits are truncated
        // toward zero. With fractionDigits 2, 123456 becomes 120000. A fractionDigits of 6 or more
        // leaves it unchanged.
        switch (fractionDigits)
        {
            case 0:
                fractionPart = 0;
                break;
        		case 1:
                fractionPart = (fractionPart / 100000) * 100000;
                break;
        		case 2:
                fractionPart = (fractionPart / 10000) * 10000;
                break;
        		case 3:
                fractionPart = (fractionPart / 1000) * 1000;
                break;
        		case 4:
                fractionPart = (fractionPart / 100) * 100;
                break;
        		case 5:
                fractionPart = (fractionPart / 10) * 10;
                break;
        }

        if (cache)
        {
            // Clearing shadow lets the new value stand, so getValue returns it instead of
            // throwing.
            data[0] = intPart;
            data[1] = fractionPart ;
            /* null out any existing shadow buffer */
            shadow = null;
        }
        else
        {
            /* write the new value to the parent buffer */
        		container.byteStorage().setPosition(offset);
        		// Buffer mode writes at the item's offset in the container; the data array is not
        		// touched.
        		storeInBuffer(container.byteStorage(), intPart, fractionPart);
        }
    }
           
    public boolean usesCache()
    {
        return cache;
    }
    
    public boolean isLeaf()
    {
        return isLeaf;
    }

    public void storeInBuffer(ByteStorage storage)
    {
    	if (cache)
        {
    		super.storeInBuffer(storage);
        }
        else
        {
        		// Buffer mode copies the raw container bytes first. When storage and platform
        		// encodings differ, only the copy in storage is fixed up; the container keeps the
        		// platform encoding.
        		int size = sizeInBytes();
        		byte[] buffer = container.buffer();
    	    storage.storeBytes(buffer, offset, size);
    			
    	        if (!storage.isAscii() && Platform.IS_ASCII)
    	        {
    	        		// Running on an ascii platform with an ebcdic storage:
    	        		// convert the stored bytes from ascii to ebcdic.
    	        	
    	        		// Get previously stored sign char and it's position in byte array
    	        		byte[] arrayBuffer = storage.getBytes();
    	        		// The copy moved the position past the item, so subtracting size points
    	        		// back at its sign byte.
    	        		int arrayBufferOffset = storage.getPosition() - size;

    	        		// Any sign byte other than PLUS_BYTE is written as the storage's minus
    	        		// byte.
    	        		if (buffer[offset] == Constants.PLUS_BYTE)
    	        			arrayBuffer[arrayBufferOffset] = 
    	        				storage.getPlusByte();
    	        		else
    	        			arrayBuffer[arrayBufferOffset] = 
    	        				storage.getMinusByte();
    	        		
    	        		// Change all but first char to EBCDIC zones.
    	        		for (int i = 1; i < size; i++)
    	        		{
    	        			// OR 0xF0 maps ASCII digits 0x30-0x39 to EBCDIC 0xF0-0xF9, e.g. 0x37
    	        			// becomes 0xF7.
    	        			arrayBuffer[arrayBufferOffset + i] |= 0xF0;
    	        		}
    	        		return;
    	        }
    	        if (storage.isAscii() && !Platform.IS_ASCII)
    	        {
    	        		byte[] arrayBuffer = storage.getBytes();
    	        		int arrayBufferOffset = storage.getPosition() - size;

    	        		if (buffer[offset] == Constants.PLUS_BYTE)
    	        			arrayBuffer[arrayBufferOffset] = 
    	        				storage.getPlusByte();
    	        		else
    	        			arrayBuffer[arrayBufferOffset] = 
    	        				storage.getMinusByte();
    	        		
    	        		// Change all chars from EBCDIC to ASCII.
    	        		for (int i = 0; i < size; i++)
    	        		{
    	        			// AND 0x3F maps EBCDIC digits 0xF0-0xF9 to ASCII 0x30-0x39, e.g. 0xF7
    	        			// becomes 0x37.
    	        			arrayBuffer[arrayBufferOffset + i] &= 0x3F;
    	        		}
    	        		return;
    	        }
        }
    }

    public void loadFromBuffer(ByteStorage storage, Program program)
    {
        if (cache)
            super.loadFromBuffer(storage, program);
        else
        {
        	int size = sizeInBytes();
        	storage.ensureAvailable(size);
        	byte[] buffer = container.buffer();
        	storage.loadBytes(buffer, offset, size);
			
        	// Only the storage side may differ from the platform encoding. The sign byte becomes
        	// PLUS_BYTE only when it equals the storage's plus byte; anything else is read as
        	// minus.
        	if (storage.isAscii() != Platform.IS_ASCII)
        	{

        		if ((storage.isAscii()) && (!Platform.IS_ASCII))
        		{
        			if (buffer[offset] == storage.getPlusByte())
        				buffer[offset] = Constants.PLUS_BYTE;
        			else
        				buffer[offset] = Constants.MINUS_BYTE;
        			// Change from ASCII zones to EBCDIC zones.
        			for (int i = 1; i < size; i++)
        			{
        				buffer[offset + i] |= 0xF0;
        			}
        		}
        		else if ((!storage.isAscii()) && (Platform.IS_ASCII))
        		{
        			if (buffer[offset] == storage.getPlusByte())
        				buffer[offset] = Constants.PLUS_BYTE;
        			else
        				buffer[offset] = Constants.MINUS_BYTE;
 
        			// Change all but first char from EBCDIC to ASCII.    	        		
        			for (int i = 1; i < size; i++)
        			{
        				buffer[offset + i] &= 0x3F;
        			}
        		}
        	}
        	// Loading data turns a -1 null status into 0; other statuses are left as they are.
        	if (getNullStatus() == -1)
        		setNullStatus(0);
        }
    }

    /**
     * Order matters. storeInBuffer runs while cache is still true, so it writes the cached data at
     * maxBufferOffset. The null status is then read through super, because the override reads the
     * buffer once cache is false.
     */
    public void stopCaching(ByteStorage storage)
    {
    		if (isLeaf)
    		{
    			/* store the data in the parent buffer */
    			storage.setPosition(maxBufferOffset);
    			storeInBuffer(storage);

    			/* update internal class data */
    			offset = maxBufferOffset;
    			cache = false;
    			shadow = null;

    			// Now deal with transferring the nullstatus
    			int nullStatus = super.getNullStatus();
    			if (nullStatus != -2)                                         // if the value is nullable copy the null status 
    			{
    				byte buffer[] = storage.getBytes();
    				// The null status is two big-endian bytes at offset - 4 and offset - 3; -1 is
    				// stored as 0xFF 0xFF.
    				buffer[offset - 4] = (byte) (nullStatus >> 8);
    				buffer[offset - 3] = (byte) nullStatus;
    			}
    		}
    		else
    		{
    			// A non-leaf only has its offset moved; its cache flag is left as it is.
    			offset = maxBufferOffset;
    		}
    }
    
    public OverlayContainer getContainer()
    { 
    	return container;
    }

    public void setContainer(OverlayContainer container)
    {
    	this.container = container;
    }

    public int getMaxBufferOffset()
    {
    	return maxBufferOffset;	
    }

    public int getOffset()
    {
    	// Returns -1 while caching, since the value then has no position in the container.
    	return (cache) ? -1 : offset;
    }

    // When not caching and nullable, the null status is read from the container buffer
    public int getNullStatus()
    {
        int nullVal = super.getNullStatus();
        // A -2 kept in the superclass marks a non-nullable item in both modes, so nullability
        // itself is never read from the buffer.
        if (cache || nullVal == -2)
        {
            return nullVal;
        }
        else
        {
            byte[] buffer = container.buffer();
            // The short cast restores the sign: bytes 0xFF 0xFF read back as -1, and 0x00 0x00 as
            // 0.
            return (short) (((buffer[offset - 4] & 0xFF) << 8) | (buffer[offset - 3] & 0xFF));
        }
    }

    public void setNullStatus(int value)
    {
        // If we are not caching and the code is not requesting a
        // no nullable, we modify the overlay values. Otherwise, we
        // fallback to the plain implementation.
        if (cache || value == -2)
        {
            super.setNullStatus(value);
        }
        else
        {
            byte[] buffer = container.buffer();
            // Only the low 16 bits are kept; -1 is stored as 0xFF 0xFF.
            buffer[offset - 4] = (byte) (value >> 8);
            buffer[offset - 3] = (byte) value;
        }
    }
    
    // Modifications for serialization

    /**
     * Serialize the <code>OverlaySecondIntervalItem</code>
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
    	// The stream order must match readObject: first the default fields, then the value if
    	// cache or isLeaf holds and shadow is null, then the null status for nullable leaves in
    	// buffer mode.
    	long[] value = null;
        if (maxSerialize()) {
	    	if (cache || isLeaf) {
	    	    try {
	    	        // In buffer mode getValue decodes the container bytes, so the record contents
	    	        // at write time are captured. A decode failure is swallowed and leaves value
	    	        // null.
	    	        value = getValue(Program._dummyProgram());
	    	    } catch (JavartException e) {}
	    	    
	    	    out.defaultWriteObject();
	    	    if (shadow == null)
	            {
	    	        out.writeObject(value);
	    	    }
	        } else {
	            out.defaultWriteObject();
	        }
    	    // Write the null indicator
    	    if (!cache && super.getNullStatus() != -2 && isLeaf) {
				out.writeInt(getNullStatus());
	        }
        } else if (cache) {
            try {
                value = getValue(Program._dummyProgram());
            } catch (JavartException e) {}
            out.defaultWriteObject();
            if (shadow == null) {
                out.writeObject(value);
            }
        } else {
            out.defaultWriteObject();
        }
    }

    /**
     * Deserialize the <code>OverlaySecondIntervalItem</code>
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        
        if (maxSerialize()) {
            // If the value is cached and no shadow value, or if the value is
            // not cached but stored as a leaf (we have an allocated buffer for
            // it), We have to read the serialized value.
            if ((cache || isLeaf) && shadow == null) {
                long[] value = (long[]) in.readObject();
                // In buffer mode setValue writes into the container, which defaultReadObject has
                // already restored. A null array means the buffer bytes did not parse; they stay.
                if (value != null) {
                    setValue(value[0], value[1]);
                }
            }
            
            // Read the null indicator
            if (!cache && super.getNullStatus() != -2 && isLeaf) {
	            // Read after the value and written to the container at offset - 4, matching
	            // writeObject.
	            setNullStatus(in.readInt());
	        }
        } else {
	        if (cache && shadow == null) {
	            long[] value = (long[]) in.readObject();
	            setValue(value[0], value[1]);
	        }
        }
    }

    /**
     * Return if the <code>OverlaySecondIntervalItem</code> is responsible to
     * serialize the data it contains.
     */
    protected boolean maxSerialize() {
        // Subclasses that return false serialize only a cached value, with no null status.
        return true;
    }

    public int referencePassable()
    {
        return 0;
    }

}
