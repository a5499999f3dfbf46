package com.ibm.javart;

import com.ibm.javart.flat.FlatNumericItem;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A small numeric item kept either in the transient int value while caching, or in the container
 * buffer at offset in a type-dependent encoding. Because value is transient, writeObject and
 * readObject carry it by hand.
 */
public class OverlaySmallNumericItem extends SmallNumericValue implements OverlayValue
{

	// Class version ID for serialization
	private static final long serialVersionUID = 70L;

	/**
	 * The cache value if the field is set to usingCache=true.
	 */
	private transient int value;
	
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


	public OverlaySmallNumericItem(String name,
						OverlayContainer container,			
						int lengthInDigits, 
						int lengthInBytes,
						byte type,
						boolean isLeaf,
						boolean cache,
						int offset,
						int maxBufferOffset,
						String picString)
	{
		this(name, container, lengthInDigits, lengthInBytes,
			 type, isLeaf, cache, offset, maxBufferOffset,
			 picString, true);
	}

	public OverlaySmallNumericItem(String name,
						OverlayContainer container,			
						int lengthInDigits, 
						int lengthInBytes,
						byte type,
						boolean isLeaf,
						boolean cache,
						int offset,
						int maxBufferOffset,
						String picString,
						boolean init)
	{
			super(name,
					lengthInDigits,
					lengthInBytes,
					type,
					picString);
	
			this.container = container;
			this.isLeaf    = isLeaf;
			this.cache     = cache;
			this.offset    = offset;
			this.maxBufferOffset = maxBufferOffset;
			
			// Initialize the buffer area with the empty value for the type
			if (isLeaf && !cache && init)
			{
				// Types 6, 7 and 9 each get their own empty pattern; every other type, 8 and 99
				// included, gets the decimal one.
				byte[] buffer = container.buffer();
				switch (type)
				{
					case 6 : FlatNumericItem.setNumEmpty(buffer, offset, this.lengthInBytes);	break;
					case 7 : FlatNumericItem.setNumcEmpty(buffer, offset, this.lengthInBytes); break;
					case 9 : FlatNumericItem.setPacfEmpty(buffer, offset, this.lengthInBytes); break;
					default : FlatNumericItem.setDecimalEmpty(buffer, offset, this.lengthInBytes); break;
				}
			}
	 }

	/**
	 * Returns the value of the variable.
	 */
	public int getValue(Program program) throws JavartException
	{
		if(cache)
		{
			// A non-null shadow makes the int unavailable, and the call below throws.
			if(shadow==null)
			{
				return value;
			}
			// throws exception
			JavartUtil.throwDataFormatException(name(), program);
		}	

		byte[] buffer = container.buffer();
		switch(type)
		{
		 	case 6:
		 	case 7: 
		 	{
				// The container holds bytes in the platform encoding, because loadFromBuffer
				// converts them with numToLocal. That is why the local masks and Platform.IS_ASCII
				// apply here.
				return NumericUtil.numToInt(buffer,
			                                     offset,
			                                     length,
			                                     NumericUtil.LOCAL_POSITIVE_NUM_MASK,
			                                     NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
			                                     NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK,
			                                     Platform.IS_ASCII,
			                                     this, program);
										 		 			 			
			}
			default:
			{
				return NumericUtil.decimalToInt(buffer,
                                                     offset,
                                                     length,
                                                     this, program);			
			} 
      	}

	}

	public void setValue(int num)
	{
		// Clearing shadow in both branches lets the new number replace any held bytes, so getValue
		// no longer throws.
		if(cache)
		{
			value = num;
			shadow = null;
		}
		else
		{
			byte[] buffer = container.buffer(); 
			switch(type)
			{
			 	case 6:
				{
        			NumericUtil.toNum(num,
                                      buffer,
                                      offset,
                                      length,
                                      NumericUtil.LOCAL_POSITIVE_NUM_MASK,
                                      NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK,
                                      NumericUtil.LOCAL_ZERO_DIFF);
					break;
				}
				case 7:
				{
 	 				NumericUtil.toNum(num,
                                       buffer,
                                       offset,
                                       length,
                                       NumericUtil.LOCAL_POSITIVE_NUMC_MASK,
                                       NumericUtil.LOCAL_NEGATIVE_NUM_NUMC_MASK,
                                       NumericUtil.LOCAL_ZERO_DIFF);
					break;
				}
				case 9:
				{
				    // Type 9 and the default differ only in the last toDecimal argument, 15 versus
				    // 12; storeInBuffer uses the same pairing.
				    NumericUtil.toDecimal(num, buffer,offset, length, lengthInBytes, (byte)15);
					break;
   				}
				default:
				{
				    NumericUtil.toDecimal(num, buffer,offset, length, lengthInBytes, (byte)12);
					break;
   				}
			}
			shadow = null;
		}
	}

	public void setValue(byte[] buffer, int offset, Program program)
	{
		if(cache)
		{
			// Cache mode decodes with the platform encoding. Buffer mode copies lengthInBytes raw
			// bytes, so the source must already be in the platform encoding and in this item's
			// layout.
			value = fromBuffer(buffer, offset, Platform.IS_ASCII, program);
		}
		else
		{
			System.arraycopy(buffer,
							 offset,
							 container.buffer(),
							 this.offset,
							 lengthInBytes);
			// A -1 null status becomes 0 once data is copied in, as in loadFromBuffer.
			if (getNullStatus() == -1)
				setNullStatus(0);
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
		int storagePosition = storage.getPosition();
		// Encoded bytes go straight into storage.getBytes(), so the position is advanced by
		// lengthInBytes by hand afterwards.
		if (cache)
		{
			if (shadow == null)
			{
				// resize storage if necessary
				storage.ensureCapacity(storagePosition + lengthInBytes);
				byte[] dest = storage.getBytes();
				
				switch (type)
				{
				 	case 6:
					{
						// Encoded for the storage's encoding, not the platform's; the last
						// argument is true for type 6 and false for type 7.
						NumericUtil.toNum(value,
				                               dest,
				                               storagePosition,
				                               length,
				                               storage.isAscii(),
				                               true);
						break;
					}
					case 7:
					{
						NumericUtil.toNum(value,
                                               dest,
                                               storagePosition,
                                               length,
                                               storage.isAscii(),
                                               false);
						break;
					}
					case 9:
					{
						NumericUtil.toDecimal(value,								
										dest,
										storagePosition,
										length,
										lengthInBytes,
										(byte)15);
						break;
					}
					default:
					{
						NumericUtil.toDecimal(value,								
										dest,
										storagePosition,
										length,
										lengthInBytes,
										(byte)12);
						break;
					}
				}		
				storage.setPosition(storagePosition + lengthInBytes);
			}
			else
			{
				// A held shadow is copied out unchanged.
				storage.storeBytes(shadow, 0, shadow.length);
			}
		}
		else
		{
			// Types other than 8, 99 and 9 are converted when storage and platform encodings
			// differ. Those three types, and every type when the encodings match, are copied byte
			// for byte.
			if ((storage.isAscii() != Platform.IS_ASCII) &&
				 (type != 8) &&
				 (type != 99) &&
				 (type != 9))
			{
				// resize storage if necessary
				storage.ensureCapacity(storagePosition + lengthInBytes);

				NumericUtil.numToRemote(container.buffer(), 
											 offset,
					 						 lengthInBytes,
											 (type == 6),
											 storage.getBytes(), 
											 storagePosition);

				storage.setPosition(storagePosition + lengthInBytes);	
			}
			else
			{
				storage.storeBytes(container.buffer(), offset, lengthInBytes);				
			}
		}
		return;
	}

	public void loadFromBuffer(ByteStorage storage, Program program)
	{

		int storagePosition = storage.getPosition();
		// Checked once, before either path reads lengthInBytes from storage.
		storage.ensureAvailable(lengthInBytes);
		
		if (cache)
		{
			value = fromBuffer(storage.getBytes(), 
									storagePosition, 
									storage.isAscii(), 
									program);	
			// fromBuffer reads the array directly, so the position is advanced by hand.
			storage.setPosition(storagePosition + lengthInBytes);  
		}
		else
		{
			if ((storage.isAscii() != Platform.IS_ASCII) &&
				(type != 8) &&
				(type != 99) &&
				(type != 9))
			{
				// Converted into the platform encoding so that getValue can decode with the local
				// masks.
				NumericUtil.numToLocal(storage.getBytes(),
										storage.getPosition(),
										lengthInBytes,
										(type == 6),
										container.buffer(), 
										offset);
				storage.setPosition(storage.getPosition() + lengthInBytes);
			}
			else
			{
				
				storage.loadBytes(container.buffer(), 
										offset, 
										lengthInBytes);
			}
			// Only buffer mode clears a -1 null status; a cached load leaves it as it was.
			if (getNullStatus() == -1)
				setNullStatus(0);
		}
	}

	public void stopCaching(ByteStorage storage)
	{
		// Order matters here too. storeInBuffer runs while cache is true, so the int is encoded at
		// maxBufferOffset. The null status comes from super because the override reads the buffer
		// once cache is false.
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
				// The null status is two big-endian bytes at offset - 4 and offset - 3.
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
			// The short cast restores the sign: 0xFF 0xFF reads back as -1.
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
	 * Serialize the <code>OverlaySmallNumericItem</code>
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// The stream order must match readObject. A failed getValue leaves value at 0, and no int
		// is written while a shadow is held.
		int     value = 0;
		if (maxSerialize()) {
	    	if (cache || isLeaf) {
	    	    try {
	    	        value = getValue(Program._dummyProgram());
	    	    } catch (JavartException e) {}
	    	    
	    	    out.defaultWriteObject();
	    	    if (shadow == null)
	            {
	    	        out.writeInt(value);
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
		        out.writeInt(value);
	        }
	    } else {
	        out.defaultWriteObject();
	    }
	}

	/**
	 * Deserialize the <code>OverlaySmallNumericItem</code>
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();

		if (maxSerialize()) {
	        // If the value is cached and no shadow value, or if the value is
	        // not cached but stored as a leaf (we have an allocated buffer for
	        // it), We have to read the serialized value.
	        if ((cache || isLeaf) && shadow == null) {
		        // In buffer mode setValue encodes into the already restored container.
		        setValue(in.readInt());
	        }
		    
	        // Read the null indicator
	        if (!cache && super.getNullStatus() != -2 && isLeaf) {
		        setNullStatus(in.readInt());
	        }
		} else {
	        if (cache && shadow == null) {
	            // Only the cached int is restored here; buffer mode reads nothing more.
	            value = in.readInt();
	        }
	    }
	}

	/**
	 * Return if the <code>OverlaySmallNumericItem</code> is responsible to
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
