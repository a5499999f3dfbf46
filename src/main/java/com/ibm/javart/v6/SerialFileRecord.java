package com.ibm.javart.v6;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Properties;

/**
 * Serial (sequential) file record; the file it uses is resolved through the application once and
 * then cached in the field.
 */
public class SerialFileRecord extends MultiFormatFileRecord {
	private SerialFile file;

	protected SerialFileRecord(
		String name,
		App pgm,
		int numItems,
		int logicalSize,
		String fileName) {

		super(name, pgm, numItems, logicalSize, fileName);
	}

	public void add() throws
		ResourceAccessException,
		IOFailedException,
		UserOverflowException {

		// Use getFileResource to get the file associated with this serial file record.
		// This grabs whatever file this MultiFormatFileRecord is linked to.
		if (file == null)
			file = (SerialFile) getApp().getFileResource(this);

		try {

			file.add( this, getWriteLength() );
            // In a try block a driver error that did not throw still updates the current
            // exception.
            if( getApp().ezeInTryBlock && errIsERR() ) {
                updateCurrentExceptionFIO( "Error on SEQ file add operation." );
            }

		} catch (Exception e) {
		    // A thrown error is absorbed only inside a try block when EZEFEC is non-zero;
		    // otherwise it is raised as VGJ0450E with the operation, record name and cause.
		    if( getApp().ezeInTryBlock && getApp().getEZEFEC() != 0 ) {
		        getApp().getRunUnit().setErrorMessage( "ADD: " + e.getMessage() );
                if( getApp().ezeInTryBlock ) {
                    updateCurrentExceptionFIO( e.getMessage() );
                }
		    } else {
                Object[] ix = { "ADD", getName(), e.getMessage()};
                throw new IOFailedException(this,"VGJ0450E",ix);
		    }
		}

	}

	public void close() throws
		ResourceAccessException,
		IOFailedException {

		// Use getFileResource to get the file associated with this serial file record.
		// This grabs whatever file this MultiFormatFileRecord is linked to.
		if (file == null)
			file = (SerialFile) getApp().getFileResource(this);
		
		try {
			file.close(this);
            if( getApp().ezeInTryBlock && errIsERR() ) {
                updateCurrentExceptionFIO( "Error on SEQ file close operation." );
            }				
		} catch (Exception e) {
            if( getApp().ezeInTryBlock && getApp().getEZEFEC() !=0 ) {
                getApp().getRunUnit().setErrorMessage( "CLOSE: " + e.getMessage() );
                if( getApp().ezeInTryBlock ) {
                    updateCurrentExceptionFIO( e.getMessage() );
                }
            } else {
                Object[] ix = { "CLOSE", getName(), e.getMessage() };
                throw new IOFailedException(this,  "VGJ0450E", ix);
            }
		}
	}
	
	JavartFile createFile(
		FileIODriverFactory factory,
		Properties resourceAssociations)
        throws JavartException
    {
		SerialFile file = null;
		String fileType =
			factory.getFiletypeFromAssociations(
				this.getApp(),
				this.getLogicalFileName(),
				resourceAssociations);
				
		// SEQ and SEQWS use the serial driver and IBMCOBOL uses the VSAM serial driver; the file
		// type is compared without regard to case.
		if (fileType.equalsIgnoreCase("SEQ") || fileType.equalsIgnoreCase("SEQWS"))
			file =
				new SerialFile(
					factory.createSerialFileDriver(
						this.getApp(),
						this.getLogicalFileName(),
						resourceAssociations,
						isVariableLength() ));
		else if (fileType.equalsIgnoreCase("IBMCOBOL"))
			file =
				new SerialFile(
					factory.createVsamSerialFileDriver(
						this.getApp(),
						this.getLogicalFileName(),
						resourceAssociations,
						isVariableLength() ));

		// Any other file type leaves file null.
		getApp().getRunUnit().getRecoverableResourceManager().register(this.getLogicalFileName(), file);
		// Registered under the logical file name, which RunUnit.removeFiles relies on when it
		// unregisters files.
		return file;
	}

	protected JavartFile getFile() throws ResourceAccessException {
		// Use getFileResource to get the file associated with this serial file record.
		// This grabs whatever file this MultiFormatFileRecord is linked to.
		if (file == null)
			file = (SerialFile) getApp().getFileResource(this);

		return file;
	}

	public void scan() throws
		ResourceAccessException,
		IOFailedException,
		UserOverflowException {

		// Use getFileResource to get the file associated with this serial file record.
		// This grabs whatever file this MultiFormatFileRecord is linked to.
		if (file == null)
			file = (SerialFile) getApp().getFileResource(this);

		try {
			int bytesRead = file.getNext(this, getLengthInBytes() );
			// The record keeps the actual byte count read, which can be shorter than its full
			// length.
			this.setReadLength( bytesRead );
            if( getApp().ezeInTryBlock && errIsERR() ) {
                updateCurrentExceptionFIO( "Error on SEQ file scan operation." );
            }
						
		} catch (Exception e) {
            if( getApp().ezeInTryBlock && getApp().getEZEFEC() !=0 ) {
                getApp().getRunUnit().setErrorMessage( "GET NEXT: " + e.getMessage() );
                if( getApp().ezeInTryBlock ) {
                    updateCurrentExceptionFIO( e.getMessage() );
                }
            } else {
                Object[] ix = { "GET NEXT", getName(), e.getMessage() };
                throw new IOFailedException(this,"VGJ0450E",ix);
            }
		}

	}

	public void setFromBytes( byte[] newData,
									int byteOrder)
		throws DataFormatException {

		// Fixed-length records are loaded by the superclass, but the item-by-item load below still
		// runs afterwards.
		if ( !isVariableLength() ) {
		    super.setFromBytes( newData, byteOrder );
		}

        try {
            setFromBytes( newData, byteOrder, null );
        } catch ( UnsupportedEncodingException unsuppEncEx ) {
            // Not expected with a null encoding.
        }
	}

    public void setFromBytes(byte[] newData, int byteOrder, String codepage) 
            throws UnsupportedEncodingException, DataFormatException {

		if ( !isVariableLength() ) {
		    super.setFromBytes(newData, byteOrder, codepage);
		}
            
        // A codepage beginning with "CSO " is decoded as Unicode bytes and skips the item-by-item
        // loop.
        if ( codepage != null && codepage.startsWith( "CSO " ) ) {
            setFromUnicodeBytes( newData, byteOrder, codepage );
            return;
        }
            
        int newDataLen = newData.length;
        int itemBytes = 0;

        // JavartDataItems in the itemList can be grouped, so we loop through using the
        // 'low-level' items only, that is, non-grouped items.
        Iterator e = getItemList().iterator();

        while ( e.hasNext() ) {
            JavartDataItem vgjDi = (JavartDataItem) e.next();

            // Only low-level items hold bytes of their own; group items would count the same bytes
            // twice.
            if ( !vgjDi.isLowLevel() ) {
                continue;
            }

            // Item not grouped, it can be set from the newData byte array.
            try {
                // Move through the data and ignore any excess at the end.
                itemBytes += ( vgjDi.getLengthInBytes() * vgjDi.getOccurs() );
            } catch ( ResourceAccessException resAccEx ) {
            }
            
            // Once the running item total passes the data length, this item is the last one
            // loaded. Without an occurs-count item the data is padded with blanks; for example, 10
            // bytes of data against a 14-byte total gives a 14-byte buffer ending in 4 blanks.
            if ( itemBytes > newDataLen ) {
                if ( getNumberOfOccursItem() != null ) {                
                    try {
                        setFromBytesFor( vgjDi, byteOrder, codepage, newData, getNumberOfOccursItem().intValue( 0 ) );
                    } catch ( InvalidIndexException ix ) {
                    } catch ( ResourceAccessException rx ) {                        
                    }
                } else {
                    //  Variable length file, append the extra length with blanks.
                   
                    // Current position of the item is greater than the newData length. We
                    // need to append on to the newData to make it the same length as the
                    // current position of the item. Therefore, get the number of bytes
                    // needed to fill it and create a larger newDataBuffer. Then fill in
                    // the buffer passed with blanks.                                        
                    int bytesNeeded = itemBytes - newDataLen;                    
                    byte[] newDataBuffer = new byte[ newDataLen + bytesNeeded ];
                    for ( int i = 0; i < newData.length; i++ ) {
                        newDataBuffer[ i ] = newData[ i ];
                    }
                    
                    for ( int i = newData.length; i < newDataBuffer.length; i++ ) {
                        newDataBuffer[ i ] = ChaItem.BLANK_CHAR_BYTE;
                    }

                    // Set from the newly created buffer, then exit
                    setFromBytesFor( vgjDi, byteOrder, codepage, newDataBuffer );                    
                }
                break; // Case processed, exit.                
            } else {
                setFromBytesFor( vgjDi, byteOrder, codepage, newData );
            }
                                    
            // Data that ends exactly on an item boundary stops the loop, leaving later items
            // unchanged.
            if ( itemBytes == newDataLen ) break; // Case processed, exit.                
        }
    }

	/**
	 * setFromBytesFor - method giving newData to a JavartDataItem.
	 * 
	 */
	public void setFromBytesFor(
		JavartDataItem item,
		int loadSource,
		String codepage,
		byte[] newData,
		int numOfElements) throws UnsupportedEncodingException, DataFormatException {
		try {
			if (codepage != null)
				item.setFromOffsetBytes(newData, loadSource, codepage, numOfElements);
			else
				item.setFromOffsetBytes(newData, loadSource, numOfElements);
		} catch (ResourceAccessException resAccEx) {
		}

	}

    public void setup( int physicalSize, NumericItem recLenItem, 
            NumericItem numOccItem, int fixedLength, int maxArrayLength ) {
        super.setup( physicalSize, recLenItem, numOccItem, fixedLength, maxArrayLength );
    }
            
}
