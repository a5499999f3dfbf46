package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A float item kept in the transient float value while caching, otherwise as four big-endian IEEE
 * bytes in the container at offset. It never touches shadow, and its constructor leaves the buffer
 * bytes as they are.
 */
public class OverlaySmallfloatItem extends SmallfloatValue implements OverlayValue
{

	// Class version ID for serialization
	private static final long serialVersionUID = 70L;	
	
	/**
	 * The cache value if the field is set to usingCache=true.
	 */
	private transient float value;
	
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

	public OverlaySmallfloatItem(String name,
							OverlayContainer container,
							int length,
							boolean isLeaf,
							boolean cache,
							int offset,
							int maxBufferOffset,
							String picString)
	{
			super(name, length, picString);
	
			this.container = container;
			this.isLeaf    = isLeaf;
			this.cache     = cache;
			this.offset    = offset;
			this.maxBufferOffset = maxBufferOffset;
	 }

    public float getValue()
    {
        if (cache)
        {
			return value;
        }
		else
		{
			byte[] buffer = container.buffer();
   			// The bytes are big-endian: 1.0f has bits 0x3F800000 and is stored as 3F 80 00 00 from
   			// offset.
   			return Float.intBitsToFloat(
				((buffer[offset+0] & 0xFF) << 24) |
				((buffer[offset+1] & 0xFF) << 16) |
				((buffer[offset+2] & 0xFF) << 8 ) |
				(buffer[offset+3] & 0xFF));
		}
    }

    public void setValue(float newValue)
    {
        if (cache)
            value = newValue;
		else
		{
			byte[] buffer = container.buffer();
			// Raw bits keep a NaN's exact pattern through a write and read back.
			int intValue = Float.floatToRawIntBits(newValue);
			buffer[offset+0] = (byte)(intValue >>> 24);
			buffer[offset+1] = (byte)(intValue >>> 16);
			buffer[offset+2] = (byte)(intValue >>> 8);
			buffer[offset+3] = (byte)intValue;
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
			storage.storeFloat(value);                                                                            
		else
		{
			// IEEE storage takes the four container bytes as they are; other formats are written
			// from the decoded float by storeFloat.
			if (storage.isIeeeFloat())
			{																							    		
				storage.storeBytes(container.buffer(), offset, 4);
			}
			else
				storage.storeFloat(getValue());
		}
	}

	public void loadFromBuffer(ByteStorage storage, Program program)
	{
		// Checked once for both paths, each of which reads four bytes.
		storage.ensureAvailable(4);
		
	 	if (cache)
			value = storage.loadFloat();
	 	else
	 	{			
	 		if (storage.isIeeeFloat())
			{
				storage.loadBytes(container.buffer(), offset, 4);	 						
	 		}
	 		else
	 			setValue(storage.loadFloat());
	 	}
		// Unlike the numeric item, the -1 to 0 null reset applies in cache mode too.
		if (getNullStatus() == -1)
			setNullStatus(0);
	}

    public void stopCaching(ByteStorage storage)
    {
        // storeInBuffer runs while cache is still true, so the cached float lands at
        // maxBufferOffset before offset moves there. super.getNullStatus avoids reading the buffer
        // once cache is false.
        if (isLeaf)
        {
            /* store the data in the parent buffer */
            storage.setPosition(maxBufferOffset);
            storeInBuffer(storage);

            /* update internal class data */
            offset = maxBufferOffset;
            cache = false;
                
	    	// Now deal with transferring the nullstatus
	    	int nullStatus = super.getNullStatus();
	    	if (nullStatus != -2)                                         // if the value is nullable copy the null status 
	    	{
	    		byte buffer[] = storage.getBytes();
	    		buffer[offset - 4] = (byte) (nullStatus >> 8);
	    		buffer[offset - 3] = (byte) nullStatus;
	    	}
        }
        else
        {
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

    public int  getMaxBufferOffset()
    {
    	return maxBufferOffset; 
    }

    public int getOffset()
    {
    	return (cache) ? -1 : offset;
    }

    // When not caching and nullable, the null status is read from the container buffer
    public int getNullStatus()
    {
        int nullVal = super.getNullStatus();
        if (cache || nullVal == -2)
        {
            return nullVal;
        }
        else
        {
            byte[] buffer = container.buffer();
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
            buffer[offset - 4] = (byte) (value >> 8);
            buffer[offset - 3] = (byte) value;
        }
    }

    // Modifications for serialization

    /**
     * Serialize the <code>OverlaySmallfloatItem</code>
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        
        // Default fields always come first; the float and the null status follow in the order
        // readObject expects.
        out.defaultWriteObject();
        
        if (maxSerialize()) {
            if (cache || isLeaf) {
                out.writeFloat(getValue());
            }
            
            // Write the null indicator
            if (!cache && super.getNullStatus() != -2 && isLeaf) {
                out.writeInt(getNullStatus());
            }
        } else if (cache) {
            out.writeFloat(value);
        }
    }

    /**
     * Deserialize the <code>OverlaySmallfloatItem</code>
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        
        if (maxSerialize()) {
            if (cache || isLeaf) {
                // setValue writes into the restored container in buffer mode, or into value while
                // caching.
                setValue(in.readFloat());
            }
            
            // Read the null indicator
            if (!cache && super.getNullStatus() != -2 && isLeaf) {
                setNullStatus(in.readInt());
            }
        } else {
            if (cache) {
                // Subclasses that return false restore only a cached float.
                value = in.readFloat();
            }
        }
    }

    /**
     * Return if the <code>OverlaySmallfloatItem</code> is responsible to
     * serialize the data it contains.
     */
    protected boolean maxSerialize() {
        return true;
    }

    public int referencePassable()
    {
        return 0;
    }

}
