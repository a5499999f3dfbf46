package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOIntConverter;

/**
 * Base class for file records that may be of variable length, described by
 * a record length item (RLI) and/or a number-of-occurs item.
 */

public abstract class MultiFormatFileRecord extends FileRecord
{
	private boolean isVariableLength = false;
	private NumericItem recordLengthItem = null;
	private int rliIndex;
	private NumericItem numberOfOccursItem = null;
	private int fixedPartLength;
	private int maxArrayElementLength;

	protected MultiFormatFileRecord(String name, App pgm, int numItems, int logicalSize, String fileName)
	{
		super(name, pgm, numItems, logicalSize, fileName);
	}

	/**
	 * Add raw bytes to the csoDescriptor.
	 *  
	 * @param byteOrder the byte order in the descriptor
	 * @param curOffset current offset in descriptor
	 * @return current offset after adding the descriptor information
	 */
	protected int buildDescriptor(int byteOrder, int curOffset)
	{
		NumericItem actualRLI = getActualRLI();
		
		if(actualRLI != null)
		{
			// Add RLI
			descriptor[curOffset++] = -7;
			CSOIntConverter.get2Bytes(actualRLI.getLogicalOffset(), byteOrder, descriptor, curOffset);
			curOffset += 2;
			descriptor[curOffset++] = actualRLI.getCSOType();
			CSOIntConverter.get2Bytes(actualRLI.getLengthInBytes(), byteOrder, descriptor, curOffset);
			curOffset += 2;
		}
		
		// The occurs entry follows the RLI entry and comes before the base descriptor fields.
		if (numberOfOccursItem != null)
		{
			// Add occurs
			descriptor[curOffset++] = -5;
			CSOIntConverter.get2Bytes(numberOfOccursItem.getLogicalOffset(), byteOrder, descriptor, curOffset);
			curOffset += 2;
			descriptor[curOffset++] = numberOfOccursItem.getCSOType();
			CSOIntConverter.get2Bytes(numberOfOccursItem.getLengthInBytes(), byteOrder, descriptor, curOffset);
			curOffset += 2;
		}
		
		// Build the normal descriptor fields
		return super.buildDescriptor(byteOrder, curOffset);
	}
	
	/**
	 * Gets the RLI associated with this record.
	 * 
	 * @return the RLI, or null when it belongs to another container
	 */
	private NumericItem getActualRLI()
	{
		// Start with the RLI
		NumericItem actualRLI = recordLengthItem;

		// If this RLI belongs to another container, return null.
		if (recordLengthItem != null && recordLengthItem.getContainer() != this)
			actualRLI = null;
		
		return actualRLI;
	}

	/**
	 * Gets the first byte of the cmOccIndicator. This indicates whether an
	 * occurs item is present.
	 * 
	 * @return first byte of the cmOccIndicator
	 */
	protected byte getCmOccIndicator()
	{
		// Overrides superclass
		return numberOfOccursItem != null ? (byte) -4 : super.getCmOccIndicator();
	}

	/**
	 * Get the length of descriptor to allocate.
	 * 
	 * @return length
	 */
	protected int getDescriptorLength()
	{
		int totalBytes = super.getDescriptorLength();
		
		// Add RLI length
		totalBytes += getActualRLI() != null ? 6 : 0;

		// Add occurs item length
		totalBytes += numberOfOccursItem != null ? 6 : 0;

		return totalBytes;
	}
	
	/**
	 * Gets the item that can access the number of occurrences in this format of
	 * the file record
	 * 
	 * @return the number of occurrences item
	 */
	public NumericItem getNumberOfOccursItem()
	{
		// Return the private member
		return numberOfOccursItem;
	}

	/**
	 * Gets the item that can access the length of this format of the file
	 * record
	 * 
	 * @return the length item
	 */
	public NumericItem getRecordLengthItem()
	{
		// Return the private member
		return recordLengthItem;
	}

	/**
	 * Gets the predicted length of this format of the file record
	 * 
	 * @return the predicted length, or zero when none available 
	 * @throws UserOverflowException
	 */
	protected int getWriteLength() throws UserOverflowException
	{
		// Initialize the result of the method to zero
		int writeLength = 0;
		
		// Determine what type of record this is
		if (!isVariableLength)
		{
			// If fixed length, all we want to return is the logical length
			writeLength = getLogicalSize();
		}
		else
		{
			try
			{	
				// A record with a number of occurrences item
				if (numberOfOccursItem != null)
				{	
					// Access to the number of occurences in the record
					writeLength = numberOfOccursItem.intValue(0) * maxArrayElementLength + fixedPartLength;

					// Build the RLI data. 
					if (recordLengthItem != null)
						recordLengthItem.assign(rliIndex, writeLength);
				}
				else if (recordLengthItem != null)
				{	
					// Access to the length item in the record
					writeLength = recordLengthItem.intValue(rliIndex);
				}
			}
			catch (InvalidIndexException ioobe)
			{}
			catch (ResourceAccessException rae)
			{}
			catch (DataFormatException dfe)
			{}
		}
		return writeLength;
	}

	/**
	 * Gets whether this format of the file record is of variable size
	 * 
	 * @return true when variable, false otherwise
	 */
	public boolean isVariableLength()
	{
		// Return the private member
		return isVariableLength;
	}

	/**
	 * Given how many bytes read, set the appropriate length item
	 * 
	 * @param bytesRead the number of bytes read
	 */
	protected void setReadLength(int bytesRead)
	{
		// This type of record is of variable length, and has a RLI item
		if (isVariableLength && recordLengthItem != null)
		{
			// Assignment errors, including overflow, are ignored, so the RLI may keep its old
			// value.
			try
			{	
				// Assign the new record length in the RLI
				recordLengthItem.assign(rliIndex, bytesRead);
			}
			catch (InvalidIndexException ioobe)
			{}
			catch (ResourceAccessException rae)
			{}
			catch (UserOverflowException uofe)
			{}
		}
	}
	
	/**
	 * Sets the record length item and index values for this format of the file
	 * record
	 * 
	 * @param rli the length item to set
	 * @param index the length index to set
	 */
	public void setRecordLengthItem(NumericItem rli, int index)
	{
		// Assign the new item and index values
		recordLengthItem = rli;
		// The index is not checked against the item here; a bad index only shows up when the RLI
		// is read or assigned.
		rliIndex = index;
	}

	/**
	 * Sets the physical size and the variable-length settings of this format
	 * of the file record
	 * 
	 * @param physicalSize the desired physical size
	 * @param recLenItem the desired length item
	 * @param numOccItem the desired number of occurrences item
	 * @param fixedLength the desired fixed part length
	 * @param maxArrayLength the desired maximum array element length
	 */
	protected void setup(int physicalSize, NumericItem recLenItem, NumericItem numOccItem, int fixedLength, int maxArrayLength)
	{
		// Set the physical size calling the superclass
		setup(physicalSize);

		// Variable length when either item is given
		isVariableLength = recLenItem != null || numOccItem != null;
		// For fixed-length formats the RLI, occurs item and lengths keep their earlier values, but
		// getWriteLength and setReadLength ignore them.
		if (isVariableLength)
		{
			// Assign the new record length item
			recordLengthItem = recLenItem;
			// setup always resets the RLI index to 0; setRecordLengthItem must be called after it
			// to use another occurrence.
			rliIndex = 0;
			
			// Assign the number of occurrences
			numberOfOccursItem = numOccItem;
			if (numberOfOccursItem != null)
			{
				// Set the internal fixed and maximum length variables 
				fixedPartLength = fixedLength;
				maxArrayElementLength = maxArrayLength;
			}
		}
	}
	
	/**
	 * Gets the fixed part length
	 * 
	 * @return the fixed part length
	 */
	public int getFixedPartLength()
	{
		// Return the private member
		return fixedPartLength;
	}
	
	/**
	 * Gets the maximum array element length
	 * 
	 * @return the maximum array element length
	 */
	public int getMaxArrayElementLength()
	{
		// Return the private member
		return maxArrayElementLength;
	}
}
