package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.cso.CSOParameter;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

/**************************************************************************
 * The base class for other storage items that
 * contain higher level (or "child") elements.
 * It provides facilities for creating the descriptor, or
 * meta data, for its fields. It also provides methods for
 * manipulating the memory bytes for the items it contains.
 * 
 */
public abstract class VGJRecord extends VGJItemContainer 
	implements CSOParameter
{
public static final String COPYRIGHT =
   "(C) Copyright IBM Corp. 1999";
public static final String VERSION = 
   "4.0";

/**
 * The logical size of the record in bytes.
 */
private int logicalSize;

/**
 * The meta data (or descriptor) kept in the CSO format.
 * If null, it has not been built yet or was reset,
 * and is built on the next request.
 */
protected byte [] descriptor;

/**
 * Whether mutate() has already been run on this record.
 */
private boolean isMutant;

/**
 * Indicates whether the record is local.
 */
private boolean isLocal = false;

/**
 * New record instance.
 *
 * @param name the name (case sensitive)
 * @param app the instance of the owning VGJApp
 * @param level passed on to the item container
 * @param logicalSize The logical size of the record in bytes.
 */
protected VGJRecord( String name, VGJApp app, int level, int logicalSize ) {
	// The container keeps the member list that all the byte and descriptor methods walk.
	super( name, app, level );
   this.logicalSize = logicalSize;
   // A null descriptor makes getDescription build it on first use.
   descriptor = null;
   isMutant = false;
   isLocal = false;
}
/**
 * Hook for subclasses to adjust the number of low level items
 * counted for the descriptor. Returns the count unchanged here.
 *
 * @return int the adjusted number.
 * @param lowLevelCount int The number to be adjusted.
 */
protected int adjustDescriptorItemCount(int lowLevelCount) {
	// Whatever this returns is multiplied by 3 in getDescriptorLength, so an override changes the
	// buffer size but not what buildDescriptor writes. The two must stay in step, or
	// buildDescriptor writes past the array or leaves unused bytes before the terminator.
	return lowLevelCount;
}
/**
 * Writes the entries for the member items into the descriptor.
 * Low level items get a type and length entry; items that occur
 * more than once are preceded by an occurs indicator, a count and
 * the number of occurrences.
 *
 * @return int The index just after the last entry written.
 * @param level The format flag passed on to CSOIntConverter
 * @param index The current index into the descriptor
 */
protected int buildDescriptor( int level, int index ) {
	VGJDataItem member;
   Enumeration items;
   int occursOffset = 0,
       bytesDone = 0;
   short arrayElmtCount = 0;
   // Fetched once so that every occurs entry in one descriptor uses the same indicator byte.
   byte cmOccIndicator = getCmOccIndicator();
   int itemLength,
       arrayByteLength = 0;
   boolean isISByte = false;
   
   // Members are visited in list order, and the descriptor entries follow that order.
   items = super.getItemList().elements();

   while ( items.hasMoreElements() ) {
   	try {
         member = (VGJDataItem) items.nextElement();
			itemLength = member.getLengthInBytes();
        // isISByte is true while the members of an occurring group are being written. A member
        // inside such a group that occurs again gets no occurs entry of its own; only its type and
        // length are written.
        if ( member.getOccurs() > 1 && !isISByte ) {
        	// Every occurring item takes 5 bytes here: the indicator, a 2-byte count and 2 bytes
        	// for the number of occurrences. getDescriptorLength counts the same 5 bytes per item
        	// in arraysFound.
        	descriptor[ index++ ] = cmOccIndicator;
         
	 
	        if ( member.isLowLevel() ) {
	         	// A low level item that occurs describes exactly one element, so its count is 1.
	         	CSOIntConverter.get2Bytes( 1, level, descriptor, index );
	        	index += 2;
	         	CSOIntConverter.get2Bytes( member.getOccurs(), level, descriptor, index );
	       	index += 2;
	       	index = buildDescriptorFor( member, level, index );
	        } else {
	            // the member count of the group is filled in once all its members are written
	            occursOffset = index;
	        	index += 2;
	        	CSOIntConverter.get2Bytes( member.getOccurs(), level, descriptor, index );
	        	index += 2;
	           isISByte = true;
	           arrayByteLength = 0;
	           bytesDone = 0;
	           arrayElmtCount = 0;

	       // The group's byte length marks where its members end; the later members are summed
	       // against it.
	       arrayByteLength = itemLength;  
	        }
	     } else {
	     	if(  member.isLowLevel() ) {
            	index = buildDescriptorFor( member, level, index );
            
                    if (isISByte) {
               
                  // Once the summed member lengths reach the group length, the group is complete.
                  // Its member count goes into the 2 bytes reserved at occursOffset. Example: a
                  // group of 10 bytes with members of 4 and 6 bytes gets the count 2.
                  bytesDone += itemLength;
                  arrayElmtCount++;
                  if (bytesDone >= arrayByteLength) {
                     isISByte = false;
                     CSOIntConverter.get2Bytes(  arrayElmtCount,  level, 
                                                          descriptor, occursOffset);
                  }
               }
            }
        }
    } 
    catch( VGJResourceAccessException vgjrae ) {
    }
  }    
  
  // The caller writes the 0xFF terminator at the index returned here.
  return index;
}
/**
 * Adds the type and length of a member to the descriptor. Used by buildDescriptor.
 *
 * @return int The index just after the entry.
 * @param member com.ibm.vgj.wgs.VGJDataItem The member to report the length of.
 * @param level int The format flag passed on to CSOIntConverter.
 * @param index int The index to write at.
 */
protected int buildDescriptorFor( VGJDataItem member, int level, int index ) {
	 // Each low level entry is 3 bytes: the CSO type byte, then the 2-byte length.
	 descriptor[ index++ ] = member.getCSOType();
    
    CSOIntConverter.get2Bytes( member.getLengthInBytes(), level, descriptor, index );
    
    return index + 2;
}
/**
 * Get the bytes for this record.
 * Forwards the request to the getBytes method of each low level member.
 * @param CCSID The CCSID for the conversion
 * 
 * @return byte[] the bytes, or null if the encoding is not supported.
 * 
 */
public byte [] getBytes( int CCSID ) {
	// Returns null, not an exception, when the encoding is not supported.
	byte [] bytes = (byte[]) null;
	try {
      bytes = this.getBytes( CCSID, null );
  } catch ( UnsupportedEncodingException ioe) {
    }
    
    return bytes;
}  
  
/**
 * Get the bytes for this record, either in a code page, or in a Unicode format. 
 * Forwards the request to the getBytes method of each low level member.
 * @param CCSID The CCSID for the conversion
 * @param lang The encoding to use; values starting with "CSO " select the Unicode layout.
 */
public byte [] getBytes( int CCSID, String lang ) throws UnsupportedEncodingException {
	// "lang='CSO UTF16-BE'"
	if (lang != null && lang.startsWith("CSO ")) {
		// A "CSO " encoding changes the layout, because text items are widened, so logical offsets
		// cannot be used for it.
		return getUnicodeBytes (CCSID, lang);
		}	
	
	// the array of bytes to return, filled by the low level members
   byte [] bytes = new byte[ this.logicalSize ];
                	
	// The array has exactly logicalSize bytes. Each low level member writes at its logical offset
	// less the item prefix, so the prefix bytes are never copied.
	Enumeration items = super.getItemList().elements();
      
	while ( items.hasMoreElements() ) {
	   VGJDataItem member = (VGJDataItem) items.nextElement(); 
	                  
	   if ( member.isLowLevel() ) {
	   	getBytesFor( member, CCSID, lang, bytes, 
	                   member.getLogicalOffset() - getItemPrefixLength(), member.getOccursOffset() );
	     }
	}
   
   return bytes;    
}
/**
 * Lets a member store its bytes in the given array.
 *
 * @param member com.ibm.vgj.wgs.VGJDataItem The member to get the bytes of.
 * @param CCSID int The code page to use in the conversion.
 * @param lang The encoding to use, or null.
 * @param arr byte[] The array to store in.
 * @param position int The position to start at.
 * @param subOffset int The occurs offset of the member.
 */
public void getBytesFor( VGJDataItem member, int CCSID, String lang, 
                                    byte[] arr, int position, int subOffset ) throws UnsupportedEncodingException 
{
	try {
	   // A null lang selects the member's overload without an encoding. Resource access failures
	   // are dropped, so that member's bytes are left as they were.
	   if ( lang != null )
	   	member.getBytes( arr, position, CCSID, lang, subOffset );
	   else
	   	member.getBytes( arr, position, CCSID, subOffset );
	} 
	catch ( VGJResourceAccessException vgjerae ) {
    }
}
/**
 * Get the occurs indicator written into the descriptor.
 * Override for different values in other subclasses 
 * needing them.
 *
 * @return byte -3.
 */
protected byte getCmOccIndicator() {
	// Occurs entries carry this byte, so subclasses that override it change every occurs entry in
	// the descriptor.
	return (byte) -3;
}
/**
 * Get the description of the record, or meta data, building it
 * if it does not exist yet.
 *
 * @return byte[] The descriptor.
 * @param byteOrder The format flag passed on to CSOIntConverter.
 */
public byte [] getDescription( int byteOrder ) {
	 // The descriptor is cached. A change to the members is only picked up after resetDescriptor.
	 if ( descriptor == null ) {
    	  // Create descriptor. It was not done before or was reset.
        
        descriptor = new byte[ getDescriptorLength() ];
        
	  // Layout: this leading byte, then the 4-byte logical size in bytes 1 to 4, then the member
	  // entries from index 5, then 0xFF.
	  descriptor[ 0 ] = (byte) 0x0F3;
        CSOIntConverter.get4Bytes( logicalSize, byteOrder, descriptor, 1 );
        
        // byteOrder is passed on here as the format flag for CSOIntConverter, not as an offset.
        int value = buildDescriptor( byteOrder, 5 ); // Start after the leading byte and the 4-byte length.
        
        // terminate built entity
		 descriptor[ value ] = (byte) 0xFF; // terminate the meta data
        
    }
            
    return descriptor;    
}
/**
 * Returns the length required for the descriptor of the record.
 *
 * @return int The descriptor length in bytes.
 */
protected int getDescriptorLength() {
	VGJDataItem member;
   Enumeration items;
   int occurs = 0,
       arraysFound = 0,
       lowLevelItems = 0;
   boolean isISByte = false;
   int itemLength;
   int bytesDone = 0,
       arrayByteLength = 0;
   
   items = super.getItemList().elements(); 

   while ( items.hasMoreElements() ) {
   	
         member = (VGJDataItem) items.nextElement();
			itemLength = member.getLengthInBytes();
        try {
        	occurs = member.getOccurs();
        } 
        catch( VGJResourceAccessException vgjrae ) {
        }
        
        
        // This must follow the same skipping rules as buildDescriptor. Any difference between the
        // two sizes the array wrongly for what is written into it.
        if (occurs > 1 && !isISByte) {
        
        	 arraysFound++;
            if (member.isLowLevel()) {
               lowLevelItems++;
            } else {
               // A group adds no 3-byte entry because it is not low level, only its 5-byte occurs
               // entry.
               isISByte = true;
               arrayByteLength = 0;
               bytesDone = 0;
                  
       		  arrayByteLength = itemLength;
            }
        } else {
            if (member.isLowLevel()) {
            	
               lowLevelItems++;
                 
               if (isISByte) {
                  bytesDone += itemLength;
                  if (bytesDone >= arrayByteLength) {
                     isISByte = false;
                  }
               }
		}
      }
   }
      
   // Format: 1 leading byte and 4 bytes for the record length,
   // 3 bytes (type and length) per low level item,
   // 5 bytes (indicator, count and occurrences) per occurring item,
   // and 1 terminator byte.
   
   return ( 1 + ( adjustDescriptorItemCount(lowLevelItems) * 3 ) + ( arraysFound * 5 ) + 5 );
}
/**
 * Returns the length of the prefix preceding each item.
 *
 * @return int 0 here; descendants may implement this differently.
 */
protected int getItemPrefixLength() {
	return 0;
}
/**
 * Returns the logical size of the record.
 *
 * @return int The length in bytes.
 */
public int getLengthInBytes() {
	// This is the logical size, not the Unicode size. getUnicodeBytes can return a longer array.
	return logicalSize;
}
/**
 * Returns the logical size of the record.
 *
 * @return int The logical size.
 */
protected int getLogicalSize() {
	return logicalSize;
}	
/**
 * Get the bytes of this record in the Unicode format requested. Text items
 * (VGJCha and VGJMix) take twice their length.
 * Forwards the request to the getBytes method of each low level member.
 * @param CCSID The CCSID for the conversion
 * @param lang The Unicode format requested
 * @return byte[]
 */
private byte [] getUnicodeBytes( int CCSID, String lang ) throws UnsupportedEncodingException {
	
	// "lang='CSO UTF16-BE'"
	Vector itemList = super.getItemList();
	VGJDataItem member;
	boolean isTextElement = false;
	boolean inArray = false;	// if currentItem is part of an array
	
	int 	byteStart = 0,
			arrayNextOffset = 0,
			elmtLength = 0,
			elmtsLeftInArray = 0,
			bytesNeeded = logicalSize;
		
	Enumeration items = itemList.elements();
	  
	// text items need their length once more for Unicode
	while ( items.hasMoreElements() ) {
		try {
			member = (VGJDataItem) items.nextElement(); 
			if ( member.isLowLevel() && ( member instanceof com.ibm.vgj.wgs.VGJCha || member instanceof com.ibm.vgj.wgs.VGJMix ) ) {
				// Every occurrence of a text item gets its length once more. Example: a 10-byte
				// record holding a 4-byte VGJCha that occurs 2 times needs 10 + 8 = 18 bytes.
				bytesNeeded +=  member.getLengthInBytes() * member.getOccurs();
			}
		} catch (VGJResourceAccessException vgjrae) {
	      }
	}
	// byteStart runs through this widened array, so member logical offsets are not used from here
	// on.
	byte [] bytes = new byte[ bytesNeeded ];

	// Navigate the storage block top to bottom, scanning the itemList vector for SBCS data
	// that needs to go to Unicode. Invoke getBytes on members using the given CCSID, 
	// and lang, automatically directing the bytes the lower level items to offsets contained
	// in the bytes[], bytes.
	
	for (int i = 0 ; i < itemList.size() ; i++) 
	{
		member = (VGJDataItem) itemList.elementAt(i);
		try {
			isTextElement = member instanceof com.ibm.vgj.wgs.VGJCha || member instanceof com.ibm.vgj.wgs.VGJMix;
			if (member.isLowLevel()) 
			{	
				int occursOffset = member.getOccursOffset();
				// Inside an occurring group, the step between occurrences is the widened length of
				// the whole group element, not the member's own occurs offset.
				if (inArray)
					occursOffset = elmtLength;	// members of an occurring group step by the widened element length
				else if (isTextElement)
					occursOffset += member.getLengthInBytes();	// text occurrences are twice as long in Unicode
				
				// Apply the logic to fill in the bytes[] 
				getBytesFor(member, CCSID, lang, bytes, byteStart, occursOffset );

				// jump over where we placed the bytes so as to pick up whatever follows the array of bytes we just moved
				int charSize = member.getLengthInBytes();
				if (isTextElement)
					charSize *= 2;	// twice as many bytes for Unicode
				
				charSize += getItemPrefixLength();
				
				if (inArray) {
					// After the last member of the group element, the position jumps past all
					// occurrences of the group. The following occurrences were already written
					// through occursOffset.
					if (--elmtsLeftInArray == 0) {
						inArray = false;
						byteStart = arrayNextOffset;
					}
					else
						byteStart += charSize;
				}
				else 
				byteStart += (member.getOccurs() * charSize);
			}
			else { // a group item; only an occurring group is handled
				// A group with one occurrence writes nothing itself; its members are handled as
				// plain items.
				if (!inArray && member.getOccurs() > 1)
				{
					int groupLength = member.getLengthInBytes(), // length of entire group
					 	currLength = 0,
					 	itemLength = groupLength;
					
					// Now add up the length of the elements that make up the array.  The array just consists of the members that walk up to the length of the group
					elmtsLeftInArray = 0;
					// The members following the group are summed until their lengths reach the
					// group length. Only entries for which isMember is true are counted.
					for (int j = i+1; currLength < groupLength; j++) {
							member = (VGJDataItem) itemList.elementAt(j);
							if (member.isMember()) {
								elmtsLeftInArray++;
								int memberLength = member.getLengthInBytes();
								currLength += memberLength;
								if (member instanceof com.ibm.vgj.wgs.VGJCha || member instanceof com.ibm.vgj.wgs.VGJMix)
									itemLength += memberLength;
							}
					}
					inArray = true;			// this is an array	
					// Example: a group of 10 bytes holding a 4-byte VGJCha has an element length
					// of 14 in Unicode.
					elmtLength = itemLength;
					arrayNextOffset = byteStart + (itemLength * member.getOccurs( ));
				}
			} 
			
		} catch (VGJResourceAccessException vgjrae) {
	      }
	 	
	}
		
	return bytes;
}


/**
 * Indicates whether the record is local.
 */
	
public boolean isLocal() {
	return isLocal;
}
/**
 * Stores the current bytes of the record in its data and mutates
 * every member that is not level 77. Runs only once.
 */
void mutate( ) {
	// The bytes are captured only once, so a second call does not overwrite the data taken on the
	// first call.
	if ( isMutant ) return;
    
    byte [] initBuffer = (byte[]) null;  
    
	 // The current bytes are read before any member mutates, while they still come from the
	 // members.
	 initBuffer = getBytes( 3 );
    super.getData().setData( initBuffer );

   VGJDataItem member;
   Enumeration items;
   items = super.getItemList().elements();
   
   while ( items.hasMoreElements() ) {
      member = (VGJDataItem) items.nextElement();
      // mutate each member individually
      if ( ! member.isLevel77() ) 
       member.mutate();
   }

   // Set only after every member has mutated.
   isMutant = true;
}
/**
 * Clear the descriptor so that it is built again
 * on the next call of getDescription.
 */
public void resetDescriptor() {
	descriptor = null;
}
/**
 * Sets the low level members of the record, except level 77 items, empty.
 */
public void setEmpty() {
	// Level 77 items keep their values. Only setup clears them too.
	setEmptyInternal( false );
}	
/**
 * Sets the low level members empty. Allows the caller to specify whether
 * or not level 77s are to be included.
 * 
 * @param allLevels true if level 77 items are to be included.
 */
private void setEmptyInternal( boolean allLevels ) {
	Enumeration items = super.getItemList().elements();
	VGJDataItem member;

   while ( items.hasMoreElements() ) {
   	try {
	       member = (VGJDataItem) items.nextElement();
	       // Only low level members hold bytes; groups are cleared through their members.
	       if ( member.isLowLevel() && ( allLevels || !member.isLevel77() ) )
	       	member.setEmpty();
	    } catch ( VGJResourceAccessException vgjrae ) {
	      }
	}
}	
/**
 * Sets the record from the given bytes.
 * Forwards to setFromBytes with no encoding.
 *
 * @param bytes byte[] The bytes from which to obtain.
 * @param CCSID int The code page to convert the bytes from.
 */
public void setFromBytes( byte [] bytes, int CCSID ) throws VGJDataFormatException {
	try {
	   // Any UnsupportedEncodingException is swallowed here.
	   this.setFromBytes( bytes, CCSID, null );
	} catch ( UnsupportedEncodingException unee ) {
	}
}
/**
 * Retrieve the appropriate chunks for the items encompassed and store them in
 * the members.
 * @param bytes The bytes from which to obtain.
 * @param CCSID int The page to convert the bytes from.
 * @param lang The encoding to use; values starting with "CSO " select the Unicode layout.
 */
public void setFromBytes( byte [] bytes, int CCSID, String lang ) throws UnsupportedEncodingException, 
															VGJDataFormatException 
{
	if (lang != null && lang.startsWith("CSO ")) {
		// The Unicode layout is read by walking byte positions, as getUnicodeBytes writes it.
		setFromUnicodeBytes (bytes, CCSID, lang);	// handle unique Unicode stuff
		return; } 
	
		VGJDataItem member;
		Enumeration items;
	       
		items = super.getItemList().elements();
	      
		while ( items.hasMoreElements() ) {
			member =  (VGJDataItem) items.nextElement(); 
		                        
			if ( member.isLowLevel() ) {
				// Offsets match those used by getBytes, so bytes written there read back into the
				// same members.
				setFromBytesFor( member, CCSID, lang, bytes, 
						member.getLogicalOffset() - getItemPrefixLength( ), member.getOccursOffset( ) );
			}
		}
			
}
/**
 * Lets a member set itself from the given bytes.
 * @param member com.ibm.vgj.wgs.VGJDataItem The member to set
 * @param CCSID int The page to convert the bytes from.
 * @param lang The encoding to use, or null.
 * @param bytes byte[] The bytes from which to obtain.
 * @param position int The position to start with.
 * @param subOffset int The occurs offset of the member
 * @exception com.ibm.vgj.wgs.VGJDataFormatException
 * @exception java.io.UnsupportedEncodingException
 */
public void setFromBytesFor( VGJDataItem member, int CCSID, String lang, 
                                        byte[] bytes, int position, int subOffset ) throws UnsupportedEncodingException , 
                                                                                           VGJDataFormatException 
{
	try {
	   if ( lang != null )
	   	member.setFromBytes( bytes, position, CCSID, lang, subOffset );
	   else
	   	member.setFromBytes( bytes, position, CCSID, subOffset );
	} catch ( VGJResourceAccessException vgjrae ) {
   }
}
/**
 * Sets the members from bytes in a Unicode format, where text items
 * (VGJCha and VGJMix) take twice their length.
 * @param bytes byte[] - incoming array
 * @param CCSID int - conversion code page
 * @param lang java.lang.String - the Unicode format
 */
private void setFromUnicodeBytes( byte [] bytes, int CCSID, String lang ) throws UnsupportedEncodingException,
															VGJDataFormatException 
{
	// "lang='CSO UTF16-BE'"
	Vector itemList = super.getItemList();
	VGJDataItem member;
	boolean isTextElement = false;
	boolean inArray = false;	// if currentItem is part of an array
	
	int 	byteStart = 0,
			arrayNextOffset = 0,
			elmtLength = 0,
			elmtsLeftInArray = 0;
		
	// Navigate the storage block top to bottom, scanning the itemList vector and
	// invoking setFromBytes on the low level members using the given CCSID and lang,
	// reading each member from its offset in bytes[].
	
	for (int i = 0 ; i < itemList.size() ; i++) 
	{
		member = (VGJDataItem) itemList.elementAt(i);
		try {
			isTextElement = member instanceof com.ibm.vgj.wgs.VGJCha || member instanceof com.ibm.vgj.wgs.VGJMix;
			
			if (member.isLowLevel()) 
			{	
				int occursOffset = member.getOccursOffset();
				if (inArray)		// compute OCCURS offset
					occursOffset = elmtLength;
				else if (isTextElement)		// text occurrences are twice as long in Unicode
					occursOffset += member.getLengthInBytes();
				
				// Positions and element lengths are computed as in getUnicodeBytes, so both
				// methods must change together.
				setFromBytesFor(member, CCSID, lang, bytes, byteStart, occursOffset );

				// jump over where we read the bytes so as to pick up whatever follows the array of bytes we just moved
				int charSize = member.getLengthInBytes();
				if (isTextElement)
					charSize *= 2;	// twice as many bytes for Unicode
				
				charSize += getItemPrefixLength();
				
				if (inArray) {
					if (--elmtsLeftInArray == 0) {
						inArray = false;
						byteStart = arrayNextOffset;
					}
					else
						byteStart += charSize;
				}

				else 
					byteStart += (member.getOccurs( ) * charSize);
				
			}
			else { // a group item; only an occurring group is handled
				// Same group scan as getUnicodeBytes; the element length includes the doubled text
				// members.
				if (!inArray && member.getOccurs( ) > 1)
				{
					int groupLength = member.getLengthInBytes( ), // length of entire group
					 	currLength = 0,
					 	itemLength = groupLength;
					
					// Now add up the length of the elements that make up the array.  
					// The array just consists of the members that walk up to the length
					// of the group
					elmtsLeftInArray = 0;
					for (int j = i+1; currLength < groupLength; j++) {
							member = (VGJDataItem) itemList.elementAt(j);
							if (member.isMember()) {
								elmtsLeftInArray++;
								int memberLength = member.getLengthInBytes();
								currLength += memberLength;
								if (member instanceof com.ibm.vgj.wgs.VGJCha || member instanceof com.ibm.vgj.wgs.VGJMix)
									itemLength += memberLength;
							}
					}
					inArray = true;			// this is an array
					elmtLength = itemLength;
					arrayNextOffset = byteStart + (itemLength * member.getOccurs( ));
				}
			} 
			
		} 				catch (VGJResourceAccessException vgjrae) 
		{
		}
	}
}
/**
 * Marks the record as local.
 */
public void setLocal() {
		isLocal = true;
	
}
/**
 * Lets mutate be skipped without the bytes being captured.
 */
void setMutant( ) {
	isMutant = true;
}
/********************************************************************************
 * Sets up the record through the container and then sets all
 * low level members, level 77 items included, empty.
 */
protected void setup( int prefixLength ) {
	// Members must be set up by the container before they can be cleared.
	super.setup( prefixLength );
    
    // Unlike setEmpty, level 77 items are cleared here too.
    setEmptyInternal(true);
}
}
