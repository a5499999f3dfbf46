package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOStrConverter;
import com.ibm.javart.v6.server.EGLDebugSupport;
import com.ibm.javart.v6.server.sql.JavartSqlException;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class JavartTimestamp extends JavartDataItem {

    private TimestampValue timestampValue;
    
    /** The value of the timestamp precision */
    private byte timestampPrecision;
    
    /** The code of the first date/time entry of this timestamp (y, mm, d, etc.) */
    private byte startCode;
    
    /** The code of the last date/time entry of this timestamp (.f, .ff, ...) */
    private byte endCode;
    
    /**
     * Range codes: 0 year, 2 month, 4 day, 6 hour, 8 minute, 10 second, and 11 to 16 for one to
     * six fraction digits.
     */
    public byte getStartCode() {
    	return startCode;
    }
    
    public byte getEndCode() {
    	return endCode;
    }   
        
    private TimestampValue[] cache;
    
    public JavartTimestamp(
        String iName,
        App iApp,                    
        Container iParent,    
        int iLevel,                    
        int iOccurs,                 
        int iOccursOffset,
        int iPhysicalOffset,
        int iLogicalOffset,
        int iLength) throws JavartSqlException {
    	// The default shape is precision 4 with codes 0 to 16, covering the full
    	// yyyyMMddHHmmssffffff layout.
    	this(iName,
         iApp,                    
         iParent,    
         iLevel,                    
         iOccurs,                 
         iOccursOffset,
         iPhysicalOffset,
         iLogicalOffset,
         iLength,
         (byte) 4,
         (byte) 0,
         (byte) 16);   	
    }

    public JavartTimestamp(
        String iName,
        App iApp,                    
        Container iParent,    
        int iLevel,                    
        int iOccurs,                 
        int iOccursOffset,
        int iPhysicalOffset,
        int iLogicalOffset,
        int iLength,
        byte timestampPrecision,
        byte iStartCode,
        byte iEndCode
        ) throws JavartSqlException {
        
        super(iName,
              iApp,                    
              iParent,    
              iLevel,                    
              iOccurs,                 
              iOccursOffset,
              iPhysicalOffset,
              iLogicalOffset,
              iLength);
        
        try {
            timestampValue = new TimestampValue(
            		iApp, 
            		timestampPrecision,
            		iStartCode, 
            		iEndCode);
            
            // The cache array is sized in allocCache, which runs before this point through the
            // superclass. Each element is replaced here with one that has this item's precision
            // and range.
            if (usesCache()) {
                for (int i = 0; i < getOccurs(); ++i) {
                    cache[i] = new TimestampValue(
                    		iApp, 
                    		timestampPrecision,
                    		iStartCode, 
                    		iEndCode);
                }
            }
            // The fields are set only after both value objects are created. If a
            // ResourceAccessException is swallowed, they keep their zero defaults.
            this.timestampPrecision = timestampPrecision;
            this.startCode = iStartCode;
            this.endCode = iEndCode;
        }
        catch (ResourceAccessException rae) {
        }
    }

    /** 
     * Allocates memory for a cache - an array of internal buffers - and 
     * initializes each one to an empty value.
     */
    protected void allocCache() {
        // Entries start with TimestampValue's default shape. The constructor replaces them with
        // ones that match this item's codes.
        try {
        	int occurs = getOccurs();
        	cache = new TimestampValue[occurs];
        	for(int i = 0; i < occurs; i++) {
        		cache[i] = new TimestampValue(getApp());
        	}
        }
        catch(ResourceAccessException rae) {}
        catch(JavartSqlException se) {}
    }

    public void assign(int iIndex, TimestampValue value, int expandTo) 
    throws 
        InvalidIndexException, 
        ResourceAccessException, 
        ItemAssignmentException {
    	assign(iIndex, value);
    }
    
    public void assign(int iIndex, TimestampValue value) 
    throws 
        InvalidIndexException, 
        ResourceAccessException, 
        ItemAssignmentException {
    	checkIndex(iIndex);
    	
    	// Year
		int year = JavartTimestamp.defaultYear(startCode, endCode);
		
		// Month
		int month = JavartTimestamp.defaultMonth(startCode, endCode);
		
		// Day of month
		int date = JavartTimestamp.defaultDate(startCode, endCode);
		
		// Hour
		int hour = JavartTimestamp.defaultHour(startCode, endCode);

		// Minute
		int minute = JavartTimestamp.defaultMinute(startCode, endCode);

		// Second
		int second = JavartTimestamp.defaultSecond(startCode, endCode);					
		
		// Microsecond
		int microSecond = JavartTimestamp.defaultMicroSecond();	    	
    	    	
    	// Walks only the codes inside this item's range: 0 year, 2 month, 4 day, 6 hour, 8 minute,
    	// 10 second, and 11 to 16 for one to six fraction digits. Fields outside the range keep
    	// the defaults computed above.
    	for (byte i = startCode; i <= endCode; i++) {		
			
			if (i == 0) {
				year = value.calendar.get(Calendar.YEAR);
			} else if (i == 2) {
				month = value.calendar.get(Calendar.MONTH) + 1;
			} else if (i == 4) {
				date = value.calendar.get(Calendar.DATE);
			} else if (i == 6) {
				hour = value.calendar.get(Calendar.HOUR_OF_DAY);
			} else if (i == 8) {
				minute = value.calendar.get(Calendar.MINUTE);
			} else if (i == 10) {
				second = value.calendar.get(Calendar.SECOND);
			} else if (i == 11 ||
					i == 12 ||
					i == 13 ||
					i == 14 ||
					i == 15 ||
					i == 16) {
				// Any code from 11 to 16 means the fraction is part of the item, so the whole
				// microsecond value is taken once and the loop stops.
				microSecond = value.getMicroSecond();
				break;
			}
		}
    	
    	if (usesCache()) {
			cache[iIndex].fromTimestamp(year, month, date, hour, minute, second, microSecond);
		}
		else
			
		{	
			// Without a cache the value is formatted as text and written into the item's bytes at
			// this element's offset.
			try {
				// setTimestamp() makes assumptions about the timestamp pattern, so the cloned timestamp 
				// used with this method must have *exactly* the same precision as the timestamp being assigned.
				TimestampValue dummyTimestamp = new TimestampValue(getApp(),  timestampPrecision,  startCode,  endCode);
				dummyTimestamp.fromTimestamp(year, month, date, hour, minute, second, microSecond);
				setTimestamp(this.getOffset(iIndex), dummyTimestamp);
			} catch (JavartSqlException e) {
				e.printStackTrace();
			}
		}
            
        this.itemChanged(iIndex);
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.v6.JavartDataItem#assign(int, java.util.Calendar)
     */
    public void assign(int iIndex, Calendar iValue) 
    throws 
        InvalidIndexException,
        ResourceAccessException,
        ItemAssignmentException {
    	// Loads the calendar into the shared scratch value, then assigns it through the
    	// TimestampValue path.
    	timestampValue.fromTimestamp(iValue);
        assign(iIndex, timestampValue);
    }

    public void assign(int iIndex, DateValue value, int expandTo) 
    throws 
        InvalidIndexException, 
        ResourceAccessException, 
        ItemAssignmentException {
    	assign(iIndex, value);
    }
    
    public void assign(int iIndex, DateValue value) 
    throws 
        InvalidIndexException, 
        ResourceAccessException, 
        ItemAssignmentException {
        
        // Only the date and time fields are taken and the fraction is set to zero. The main assign
        // then keeps only the fields inside this item's range.
        timestampValue.fromTimestamp(
                                value.calendar.get(Calendar.YEAR),
                                value.calendar.get(Calendar.MONTH) + 1,
                                value.calendar.get(Calendar.DATE),
                                value.calendar.get(Calendar.HOUR_OF_DAY),
                                value.calendar.get(Calendar.MINUTE),
                                value.calendar.get(Calendar.SECOND),
                                0);
        
        assign(iIndex, timestampValue);
    }

    public void assign(int iIndex, TimeValue value, int expandTo) 
    throws 
        InvalidIndexException, 
        ResourceAccessException, 
        ItemAssignmentException {
    	assign(iIndex, value);
    }
    
    public void assign(int iIndex, TimeValue value) 
    throws 
        InvalidIndexException, 
        ResourceAccessException, 
        ItemAssignmentException {
        
        timestampValue.fromTimestamp(
                                value.calendar.get(Calendar.YEAR),
                                value.calendar.get(Calendar.MONTH) + 1,
                                value.calendar.get(Calendar.DATE),
                                value.calendar.get(Calendar.HOUR_OF_DAY),
                                value.calendar.get(Calendar.MINUTE),
                                value.calendar.get(Calendar.SECOND),
                                0);
        assign(iIndex, timestampValue);
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.v6.JavartDataItem#assign(int, java.sql.Timestamp)
     */
    public void assign(int iIndex, Timestamp iValue)
    throws 
        InvalidIndexException,
        ResourceAccessException, 
        ItemAssignmentException,
        JavartSqlException {
    
        checkIndex(iIndex);
        
        if (usesCache()) {
        	cache[iIndex].fromTimestamp(iValue);
        }
        else
    	{
    	    TimestampValue dummyTimestamp = new TimestampValue(getApp(),  timestampPrecision,  startCode,  endCode);
    	    dummyTimestamp.fromTimestamp(iValue);
    		setTimestamp(this.getOffset(iIndex), dummyTimestamp);
    	}
    	
        
        this.itemChanged(iIndex);
    }
    
    public void assign(int iIndex, Date iValue, int microSecond) 
    	throws 
	        InvalidIndexException,
	        ResourceAccessException, 
	        ItemAssignmentException,
            JavartSqlException {
    	
        checkIndex(iIndex);
        
        if (usesCache()) {
        	cache[iIndex].fromTimestamp(iValue, microSecond);
        }
        else
    	{
    	    TimestampValue dummyTimestamp = new TimestampValue(getApp(),  timestampPrecision,  startCode,  endCode);
    	    dummyTimestamp.fromTimestamp(iValue, microSecond);
    		setTimestamp(this.getOffset(iIndex), dummyTimestamp);
    	}
        
        this.itemChanged(iIndex);    	
    }
    
    /*  (non-Javadoc)
     * @see com.ibm.javart.v6.JavartDataItem#assign(int, long)
     */
    public void assign(int iIndex, long iValue)
    throws 
        InvalidIndexException,
        ItemAssignmentException, 
        ResourceAccessException, 
        UserOverflowException {
        // Numbers are assigned through their decimal text and parsed as a timestamp string.
        assign(iIndex, Long.toString(iValue));    
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.v6.JavartDataItem#assign(int, java.math.BigInteger)
     */
    public void assign(int iIndex, BigInteger iValue) 
    throws 
        InvalidIndexException,
        ItemAssignmentException, 
        ResourceAccessException, 
        UserOverflowException {
        assign(iIndex, iValue.toString());
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.v6.JavartDataItem#assign(int, com.ibm.javart.v6.BigNumber)
     */
    public void assign(int iIndex, BigNumber iValue)
    throws 
        InvalidIndexException,
        ItemAssignmentException, 
        ResourceAccessException, 
        UserOverflowException {
        assign(iIndex, iValue.toString());
    }

    public void assign(int iIndex, String iValue, int iLength)
    throws
        InvalidIndexException,
        ItemAssignmentException,
        ResourceAccessException {
        assign(iIndex, iValue);
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.v6.JavartDataItem#assign(int, java.lang.String)
     */
    public void assign(int iIndex, String iValue) 
    throws 
        InvalidIndexException,
        ItemAssignmentException, 
        ResourceAccessException {
        // timestampValue is a scratch object shared by the assign overloads. It is reused for
        // every call and is not stored as the element's value.
        timestampValue.fromString(iValue);
    	assign(iIndex, timestampValue);
    }

    
    public void assign(int targetIndex, ChaItem source, int sourceIndex) 
    throws 
        InvalidIndexException,
        ItemAssignmentException, 
        ResourceAccessException
    {
        assign(targetIndex, source.toString(sourceIndex));
    }
    
    public void assign(int targetIndex, JavartString source, int sourceIndex) 
    throws 
        InvalidIndexException,
        ItemAssignmentException, 
        ResourceAccessException
    {
        assign(targetIndex, source.toString());
    }
    
    /**
     * Returns null on success, or the exception message for the debugger to show.
     */
    public String assignDebugValue(int itemIndex, String value) {
        try {
            assign(itemIndex, value);
            return null;
        }
        catch (Exception e) {
            return e.getMessage();
        }
    }
        
    /**
     * Copies this item's raw bytes unchanged; the endian code has no effect on a timestamp because
     * its content is text.
     */
    protected void convert(byte[] inData, int inOffset, byte[] outData, int outOffset, int iEndianess) {
        
    	int byteLength = getLengthInBytes();
        
        // In order to avoid issues with updating overlapping byte arrays, if inData and outData point to same array, 
        // make a copy of inData region being copied.
        if (inData==outData && Math.abs(inOffset-outOffset) < byteLength) {
        	byte[] newInData = new byte[byteLength];
        	System.arraycopy(inData, inOffset, newInData, 0, byteLength);
        	inData = newInData;
        	inOffset = 0;
        }

        System.arraycopy(inData, inOffset, outData, outOffset, byteLength);
        
    }

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.JavartDataItem#convertFromLocal(byte[], int, byte[], int, int)
	 */
	protected void convertFromLocal(byte[] inData, int inOffset, byte[] outData, int outOffset, int iEndianess, String sourceEncoding) 
	throws UnsupportedEncodingException {
		// Single byte conversion:  Use the CSOStrConverter logic to translate it from
		// EBCDIC, to handle any differences between local and target codepages.
		boolean isUnicode = sourceEncoding.startsWith("CSO ");
		boolean isEBCDIC = !CSOStrConverter.isASCIIEncoding(sourceEncoding);
		int byteLength = getLengthInBytes();
		int itemSize = byteLength; 
		if (isUnicode) itemSize *= getUnicodeExpansionFactor();
		
		// Convert the charset.
		byte[] buffer = null;
		// The local bytes are first decoded with the debug codepage and then re-encoded in the
		// target encoding, so the resulting length can differ from the item length.
		buffer = CSOStrConverter.toBytes(new String(inData, inOffset, byteLength, EGLDebugSupport.codepage), sourceEncoding);
		
		if (buffer.length != itemSize) {
			// Length change could occur because of multi-bye character sets.
			// Also, the string may be numeric, so we use the isEBCDIC flag to determine what
			// character set to fill with if the data length is changed due to an expanding or
			// reducing translation.
			if (isUnicode) {
				fixUnicodeDataLength(buffer, outData, outOffset);
			}
			else {
				fixDataLength(buffer, isEBCDIC, outData, outOffset);
			}
		} else {
			// If we didn't change the length, then just copy it as is.
			System.arraycopy(buffer, 0, outData, outOffset, itemSize);
		}		
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.JavartDataItem#convertToLocal(byte[], int, byte[], int, int)
	 */
	protected void convertToLocal(byte[] inData, int inOffset, byte[] outData, int outOffset, int iEndianess, String targetEncoding) 
	throws UnsupportedEncodingException {
		int itemSize = getLengthInBytes();
		int dataSize = itemSize;
		// Reads dataSize bytes from the Unicode source, which is twice the item length, but always
		// writes itemSize local bytes.
		boolean isUnicode = targetEncoding.startsWith("CSO ");
		if (isUnicode) dataSize *= getUnicodeExpansionFactor();
		
		// Convert the byte array from the target encoding to the local codepage.
		String str = CSOStrConverter.toString(inData, inOffset, dataSize, targetEncoding);				

		// Convert the string to our local byte array.
		byte[] buffer = str.getBytes(EGLDebugSupport.codepage);
		
		if (buffer.length != itemSize) {
			// Length change could occur because of multi-byte character sets.
			// Note that we use EBCDIC filler when padding, since this part of the logic is only used
			// when converting back from ASCII to the local (EBCDIC) codepage.
			fixDataLength(buffer, !IS_ASCII, outData, outOffset);
		}
		else {
			// If we didn't change the length, then just copy it as is.
			System.arraycopy(buffer, 0, outData, outOffset, itemSize);
		}		

	}

	/**
	 * Writes inData into an item-length slot. Short data is padded with the filler bytes and long
	 * data is truncated to the item length.
	 */
	protected void fixDataLength(byte[] inData, boolean ebcdic, byte[] outData, int outOffset) {
        
    	int length = getLengthInBytes();
    	
    	if (inData.length < length) {
        	
        	int bytesToCopy = inData.length;
    		System.arraycopy(inData, 0, outData, outOffset, bytesToCopy);

            // Data is shorter than the length, so pad.
            byte[] padding = getFillerBytes();
            
            // See if we have a single byte constants.
            if (padding.length == 1) {
                byte filler = padding[0];
                for (int i = outOffset + bytesToCopy; i < outOffset + length; i++) {
                	outData[i] = filler;
                }
            }
            else {
                // Repeat the first two filler bytes.
                byte byte1 = padding[0];
                byte byte2 = padding[1];
                int end = outOffset + length;
                for (int i = outOffset + bytesToCopy; i < end; i+=2) {
                	outData[i] = byte1;
                    if (i+1 == end) return;
                    outData[i+1] = byte2;
                }
            }
        } else {
            System.arraycopy(inData, 0, outData, outOffset, length);
        }
    }
    
    /**
     * Same as fixDataLength, but for Unicode output, where the slot is twice the item length and
     * the padding uses two-byte spaces.
     */
    protected void fixUnicodeDataLength(byte[] inData, byte[] outData, int outOffset) {
        
        int length = getLengthInBytes() * getUnicodeExpansionFactor();
        
        if (inData.length < length) {
            int bytesToCopy = inData.length;
            System.arraycopy(inData, 0, outData, outOffset, bytesToCopy);
            
            // Data is shorter than the length, so pad.
            // Need to pad with double byte spaces.  These are also 2 bytes in length (0x0020)
            byte unilow = 0;
            byte unihigh = ' ';
            int end = outOffset + length;
            // Writes 0x00 then 0x20 for each padding pair and stops early when the end falls on an
            // odd byte.
            for (int i = outOffset + bytesToCopy; i < end; i+=2) {
            	outData[i] = unilow;
                if (i+1 == end) return;
                outData[i+1] = unihigh;
            }
        } else {
            System.arraycopy(inData, 0, outData, outOffset, length);
        }
    }
    
	void getOffsetBytes(byte[] dataBuffer, int endianCode)
	throws ResourceAccessException {
		
        // Dump the items to the internal data store in local format.
        int occurs = getOccurs();
        for (int i = 0; i < occurs; i++) {
            byte[] input = null;
            try {
                input = toByteArray(i);
            }
            catch (InvalidIndexException iie) {
                // This can't happen.  Ignore it.
            }
            // Each element goes to its logical offset in the shared buffer rather than packed back
            // to back as in getBytes.
            convert(input, 0, dataBuffer, getLogicalOffset(i), endianCode);
        }
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.JavartDataItem#getOffsetBytes(byte[], int, java.lang.String)
	 */
	void getOffsetBytes(byte[] dataBuffer, int endianCode, String encoding) 
		throws UnsupportedEncodingException, ResourceAccessException {

        // Dump the items to the internal data store in local format.
        int occurs = getOccurs();
        for (int i = 0; i < occurs; i++) {
            byte[] input = null;
            try {
                input = toByteArray(i);
            }
            catch (InvalidIndexException iie) {
                // This can't happen.  Ignore it.
            }
            convertFromLocal(input, 0, dataBuffer, getLogicalOffset(i), endianCode, encoding);
        }
		
	}

    public void setElementFromBytes(int iIndex, byte bytes[], int bytesOffset)
    throws
        DataFormatException,
        InvalidIndexException,
        ResourceAccessException {
    	checkIndex(iIndex);
    	
    	if (usesCache()) {
    		String token;
    		
    		// Marker value for fields that are neither read nor defaulted.
    		final int NULL_VALUE = new Random(System.currentTimeMillis()).nextInt();
    		
    		// Year
    		int year = NULL_VALUE; 
    		
    		// If not specified, year should be set to epoch
    		if(startCode > 0) {
    			year = cache[iIndex].calendar.get(Calendar.YEAR);
    		} else if(endCode < 0) {
    			year = 1970;
    		}
    		
    		// Month
    		int month = NULL_VALUE; 
    		// If not specified, month should be set to Jan month.
    		if(startCode > 2) {
    			month = cache[iIndex].calendar.get(Calendar.MONTH) + 1;
    		} else if(endCode < 2) {
    			month = 1;
    		}
    		
    		// Day of month
    		int date =  NULL_VALUE; 
    		// If not specified, day should be set to Jan 1st day.
    		if(startCode > 4) {
    			date = cache[iIndex].calendar.get(Calendar.DATE);
    		} else if(endCode < 4) {
    			date = 1;
    		}
    		
    		// Hour
    		int hour = NULL_VALUE; 
    		// If not specified, hour should be set to 0
    		if (startCode > 6) {
    			hour = cache[iIndex].calendar.get(Calendar.HOUR_OF_DAY);
    		} else if(endCode < 6) {
    			hour = 0;
    		}
    		
    		// Minute
    		int minute = NULL_VALUE; 
    		// If not specified, minute should be set to 0
    		if (startCode > 8) {
    			minute = cache[iIndex].calendar.get(Calendar.MINUTE);
    		} else if(endCode < 8) {
    			minute = 0;
    		}
    		
    		// Second
    		int second = NULL_VALUE; 
    		// If not specified, second should be set to 0
    		if (startCode > 10) {
    			second = cache[iIndex].calendar.get(Calendar.SECOND);
    		}  else if(endCode < 10) {
    			second = 0;
    		}
    		
    		
    		// Microsecond
    		int microSecond = 0;	    	
    		
    		
    		// The bytes are read as fixed-width digit text in field order: yyyy, mm, dd, hh, mm,
    		// ss, then the fraction. For example, with codes 0 to 16 the item is 20 characters
    		// long.
    		for (byte i = startCode; i  <= endCode; i++) {
    			
    			if (i == 0) {
    				
    				// year = yyyy
    				token = new String(bytes, bytesOffset, 4);
    				bytesOffset += 4;
    				
    				// Integer.parseInt throws NumberFormatException for text that is not all
    				// digits, such as blanks.
    				year = Integer.parseInt(token);
    			} else if (i == 2) {
    				
    				// mm
    				token = new String(bytes, bytesOffset, 2);
    				bytesOffset += 2;
    				
    				month = Integer.parseInt(token);
    			} else if (i == 4) {
    				
    				// dd
    				token = new String(bytes, bytesOffset, 2);
    				bytesOffset += 2;
    				
    				date = Integer.parseInt(token);
    			} else if (i == 6) {
    				
    				// hh
    				token = new String(bytes, bytesOffset, 2);
    				bytesOffset += 2;
    				
    				hour = Integer.parseInt(token);
    			} else if (i == 8) {
    				
    				// mm
    				token = new String(bytes, bytesOffset, 2);
    				bytesOffset += 2;
    				
    				minute = Integer.parseInt(token);
    			} else if (i == 10) {
    				
    				// ss
    				token = new String(bytes, bytesOffset, 2);
    				bytesOffset += 2;
    				
    				second = Integer.parseInt(token);
    			} else if (i == 11 ||
    					i == 12 ||
    					i == 13 ||
    					i == 14 ||
    					i == 15 ||
    					i == 16) {
    				
    				// Actual number of digits in this field will be
    				// endCode - i + 1
    				int numDigits = endCode - i + 1;
    				
    				// Create string with same data type but zero padded to
    				// the right in case actual number of digits 
    				// was smaller than 6
    				token = new String(bytes, bytesOffset, numDigits); 
    				
    				while (token.length() < 6) {
    					token = token + '0';
    				}
    				
    				microSecond = Integer.parseInt(token);
    				break;
    			}
    		}
    		
    		try {
				cache[iIndex].fromTimestamp(year, month, date, hour, minute, second, microSecond);
			} catch (ItemAssignmentException e) {
				// A value that TimestampValue rejects is reported as a resource access failure.
				throw new ResourceAccessException(getApp(), "VGJ0907E", null);
			}
        }
        else
        {
        	// Without a cache the bytes are stored as they are, with no parsing or validation.
        	if (internalData==null) {
        		setupInternalData();
        	}
    		internalData.setBytes(getOffset(iIndex), bytes, bytesOffset, getLengthInBytes());
        }
        this.itemChanged(iIndex);    	
    }

	/** 
	 * Returns the data item content in human readable format (YYYYMMDDhhmmssffffff).
	 */
	protected byte[] toByteArray(int itemIndex)
	throws InvalidIndexException, ResourceAccessException  {
        checkIndex(itemIndex);
        if (usesCache()) {

        	// A negative microsecond value is formatted by borrowing a second
        	// while the text is built.
        	TimestampValue value = cache[itemIndex];
        	boolean addedSecond = false;
        	int microseconds = value.getMicroSecond();
        	if (microseconds < 0) {
        		value.calendar.add(Calendar.SECOND, -1);
        		addedSecond = true;
        	}

        	// Format the part of the timestamp from end code to start code:
        	String text = new String();
        	int startPosition = 0;
        	// The text is built from the last field to the first, prepending each one.
        	// startPosition holds the length built so far, so each field is left-padded with zeros
        	// to its own width: 4 for the year and 2 for the others.
        	for(byte current = endCode; current >= startCode;) {

        		// The year is always the first field, so reaching it ends the loop.
        		if (current == 0)  {

            		text = Integer.toString(value.calendar.get(Calendar.YEAR)) + text;
                	while (text.length() < startPosition + 4) {
                		text = '0' + text;
                	}
                	break;
                }

        		if (current == 2)  {

            		text = Integer.toString(value.calendar.get(Calendar.MONTH) + 1) + text;
                	while (text.length() < startPosition + 2) {
                		text = '0' + text;
                	}
                	startPosition = text.length();
                	current = 0;
                	continue;
                }

        		if (current == 4)  {

            		text = Integer.toString(value.calendar.get(Calendar.DATE)) + text;
                	while (text.length() < startPosition + 2) {
                		text = '0' + text;
                	}
                	startPosition = text.length();
                	current = 2;
                	continue;
                }

        		if (current == 6)  {

            		text = Integer.toString(value.calendar.get(Calendar.HOUR_OF_DAY)) + text;
                	while (text.length() < startPosition + 2) {
                		text = '0' + text;
                	}
                	startPosition = text.length();
                	current = 4;
                	continue;
                }

        		if (current == 8)  {

            		text = Integer.toString(value.calendar.get(Calendar.MINUTE)) + text;
                	while (text.length() < startPosition + 2) {
                		text = '0' + text;
                	}
                	startPosition = text.length();
                	current = 6;
                	continue;
                }

        		if (current == 10)  {

            		text = Integer.toString(value.calendar.get(Calendar.SECOND)) + text;
                	while (text.length() < startPosition + 2) {
                		text = '0' + text;
                	}
                	startPosition = text.length();
                	current = 8;
                	continue;
                }

        		// The fraction is written first, left-padded with zeros. The loop then jumps to
        		// the seconds code, because codes 11 to 16 all share one microsecond value.
        		if (current == 11 ||
						current == 12 ||
						current == 13 ||
						current == 14 ||
						current == 15 ||
						current == 16)  {

        			// The borrowed second is given back to a negative microsecond value here.
					if (addedSecond) {
	            		text = Integer.toString(1000000 + value.getMicroSecond());
					}
					else {
						text = Integer.toString(value.getMicroSecond());
					}
                	while (text.length() < endCode - 10 + startPosition) {
                		text = '0' + text;
                	}
                	startPosition = text.length();
                	current = 10;
                	continue;
                }

        		
        	}
        	
        	// Restores the second that was borrowed, because the calendar belongs to the cached
        	// value and must not keep the adjustment.
        	if (addedSecond) {
        		value.calendar.add(Calendar.SECOND, 1);
        	}
        	
            // Uses the platform default charset. The digits are single-byte text in the local
            // format.
            return text.getBytes();
        }
        else {
            return getGroupData(itemIndex);
        }						
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.JavartDataItem#getUnicodeExpansionFactor()
	 */
	protected int getUnicodeExpansionFactor() {
		return 2;
	}

    /** 
     * Removes all elements from the internal cache so that they can be garbage collected.
     */
    protected void freeCache() {
    	// After this, any method that uses the cache depends on usesCache() reporting false.
    	cache = null;
    }

    public String getAttributes() {
        return "timestamp";
    }
    
	public byte getCSOType() {
		return 19;
	}
	
	public int getLengthInBytes() {
		return getLength();
	}

	public int getType() {
		return 55;
	}
	
    public Object getValue(int itemIndex)
    throws DataFormatException, InvalidIndexException, ResourceAccessException {
        return getDataItemValue(itemIndex);
    }
        
	public TimestampValue getDataItemValue(int itemIndex)
    throws InvalidIndexException, ResourceAccessException{
        checkIndex(itemIndex);
        try {
            // Returns a clone, so callers cannot change the cached element through the returned
            // value.
            return (TimestampValue)getTimestamp(itemIndex).clone();
        }
	 	catch(ItemAssignmentException se) {
	 		throw new ResourceAccessException(getApp(), "VGJ0907E", null);
	 	}
	 	catch(CloneNotSupportedException se) {
	 		throw new ResourceAccessException(getApp(), "VGJ0907E", null);
	 	}
	 	catch(JavartSqlException jse) {
	 		throw new ResourceAccessException(getApp(), "VGJ0907E", null);
        }
    }

    /**
     * Every element is reset to a new TimestampValue with this item's shape. Per-element failures
     * are ignored, so the other elements are still reset.
     */
    public void setEmpty() throws ResourceAccessException {
        int occurs = getOccurs();
        for (int i = 0; i < occurs; ++i) {
            try {
                assign(i, new TimestampValue(
                		getApp(), 
                		this.timestampPrecision,
                		this.startCode, 
                		this.endCode));
            } catch (InvalidIndexException e) {
            } catch (ItemAssignmentException e) {
            } catch (JavartSqlException e) {
            }
        }
    }

    public String toString(int itemIndex)
    throws DataFormatException, InvalidIndexException, ResourceAccessException {
        checkIndex(itemIndex);
        try {
            String result = null;
            // Uses the application's default timestamp format when one is set. Otherwise the
            // value's own default format is used.
            if (getApp().EZEDEFAULTTIMESTAMPFORMAT==null || getApp().EZEDEFAULTTIMESTAMPFORMAT.length()==0){
                result = getTimestamp(itemIndex).toString(null);
            }
            else {
                String pattern = getApp().EZEDEFAULTTIMESTAMPFORMAT.toString(0);
                result = getTimestamp(itemIndex).toString(pattern);
            }
			return result;
        }
        catch (JavartSqlException e) {
            throw new ResourceAccessException(getApp(), "VGJ0901E", null);
        } 
        catch (ItemAssignmentException se) {
            throw new ResourceAccessException(getApp(), "VGJ0907E", null);
        } 

    }
    
	/**
	 * Returns the current year when the year comes before startCode, 1970 when it comes after
	 * endCode, and a marker value when the year is part of the timestamp and will be read from
	 * data.
	 */
	public static int defaultYear(byte startCode, byte endCode) {
		// Marker value for a field that is part of the timestamp.
		final int NULL_VALUE = new Random(System.currentTimeMillis()).nextInt();

		int year = NULL_VALUE; 

		// If not specified, year should be set to epoch
		if(startCode > 0) {
			year = Calendar.getInstance().get(Calendar.YEAR);
		} else if(endCode < 0) {
			year = 1970;
		}
		
		return year;
	}	

	/**
	 * Returns the current month (1 to 12) when the month comes before startCode, 1 when it comes
	 * after endCode, and a marker value otherwise.
	 */
	public static int defaultMonth(byte startCode, byte endCode) {
		// Marker value for a field that is part of the timestamp.
		final int NULL_VALUE = new Random(System.currentTimeMillis()).nextInt();

		int month = NULL_VALUE; 
		// If not specified, month should be set to Jan month.
		if(startCode > 2) {
			month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		} else if(endCode < 2) {
			month = 1;
		}
		
		return month;
	}

	/**
	 * Returns today's day of month when the day comes before startCode, 1 when it comes after
	 * endCode, and a marker value otherwise.
	 */
	public static int defaultDate(byte startCode, byte endCode) {
		// Marker value for a field that is part of the timestamp.
		final int NULL_VALUE = new Random(System.currentTimeMillis()).nextInt();

		int date =  NULL_VALUE; 
		// If not specified, day should be set to Jan 1st day.
		if(startCode > 4) {
			date = Calendar.getInstance().get(Calendar.DATE);
		} else if(endCode < 4) {
			date = 1;
		}
		
		return date;
	}

	/**
	 * Returns the current hour (0 to 23) when the hour comes before startCode, 0 when it comes
	 * after endCode, and a marker value otherwise.
	 */
	public static int defaultHour(byte startCode, byte endCode) {
		// Marker value for a field that is part of the timestamp.
		final int NULL_VALUE = new Random(System.currentTimeMillis()).nextInt();

		int hour = NULL_VALUE; 
		// If not specified, hour should be set to 0
		if (startCode > 6) {
			hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		} else if(endCode < 6) {
			hour = 0;
		}
		
		return hour;
	}

	/**
	 * Returns the current minute when the minute comes before startCode, 0 when it comes after
	 * endCode, and a marker value otherwise.
	 */
	public static int defaultMinute(byte startCode, byte endCode) {
		// Marker value for a field that is part of the timestamp.
		final int NULL_VALUE = new Random(System.currentTimeMillis()).nextInt();

		int minute = NULL_VALUE; 
		// If not specified, minute should be set to 0
		if (startCode > 8) {
			minute = Calendar.getInstance().get(Calendar.MINUTE);
		} else if(endCode < 8) {
			minute = 0;
		}
		
		return minute;
	}


	/**
	 * Returns the current second when the second comes before startCode, 0 when it comes after
	 * endCode, and a marker value otherwise.
	 */
	public static int defaultSecond(byte startCode, byte endCode) {
		// Marker value for a field that is part of the timestamp.
		final int NULL_VALUE = new Random(System.currentTimeMillis()).nextInt();

		int second = NULL_VALUE; 
		// If not specified, second should be set to 0
		if (startCode > 10) {
			second = Calendar.getInstance().get(Calendar.SECOND);
		}  else if(endCode < 10) {
			second = 0;
		}
		
		return second;
	}


	/**
	 * The fraction always defaults to zero, whatever the range.
	 */
	public static int defaultMicroSecond() {
		// Microsecond
		int microSecond = 0;

		return microSecond;
	}

	/**
	 * Builds the element's value from its stored form. When cached, the cached object itself is
	 * normalised and returned, so callers that change it change the item. getDataItemValue clones
	 * the result for that reason.
	 */
	private TimestampValue getTimestamp(int itemIndex)
	throws ResourceAccessException, JavartSqlException, ItemAssignmentException {
		
		// Year
		int year = JavartTimestamp.defaultYear(startCode, endCode);
		
		// Month
		int month = JavartTimestamp.defaultMonth(startCode, endCode);
		
		// Day of month
		int date = JavartTimestamp.defaultDate(startCode, endCode);
		
		// Hour
		int hour = JavartTimestamp.defaultHour(startCode, endCode);

		// Minute
		int minute = JavartTimestamp.defaultMinute(startCode, endCode);

		// Second
		int second = JavartTimestamp.defaultSecond(startCode, endCode);					
		
		// Microsecond
		int microSecond = JavartTimestamp.defaultMicroSecond();	    	

		
		if (usesCache()) {
			for (byte i = startCode; i <= endCode; i++) {		
				
				if (i == 0) {
					year = cache[itemIndex].calendar.get(Calendar.YEAR);
				} else if (i == 2) {
					month = cache[itemIndex].calendar.get(Calendar.MONTH) + 1;
				} else if (i == 4) {
					date = cache[itemIndex].calendar.get(Calendar.DATE);
				} else if (i == 6) {
					hour = cache[itemIndex].calendar.get(Calendar.HOUR_OF_DAY);
				} else if (i == 8) {
					minute = cache[itemIndex].calendar.get(Calendar.MINUTE);
				} else if (i == 10) {
					second = cache[itemIndex].calendar.get(Calendar.SECOND);
				} else if (i == 11 ||
						i == 12 ||
						i == 13 ||
						i == 14 ||
						i == 15 ||
						i == 16) {
					microSecond = cache[itemIndex].getMicroSecond();
					break;
				}
			}
			
			// Re-applies the defaults so that fields outside the range always hold their default
			// values in the cached calendar.
			cache[itemIndex].fromTimestamp(year, month, date, hour, minute, second, microSecond);

			return cache[itemIndex];
		}
		else {
			
    		String token;
    		// The uncached form is parsed with the same fixed-width layout that
    		// setElementFromBytes reads and setTimestamp writes.
    		byte bytes[] = getGroupData(itemIndex);
    		int bytesOffset = 0;
    		
    		for (byte i = startCode; i  <= endCode; i++) {
    			
    			if (i == 0) {
    				
    				// year = yyyy
    				token = new String(bytes, bytesOffset, 4);
    				bytesOffset += 4;
    				
    				year = Integer.parseInt(token);
    			} else if (i == 2) {
    				
    				// mm
    				token = new String(bytes, bytesOffset, 2);
    				bytesOffset += 2;
    				
    				month = Integer.parseInt(token);
    			} else if (i == 4) {
    				
    				// dd
    				token = new String(bytes, bytesOffset, 2);
    				bytesOffset += 2;
    				
    				date = Integer.parseInt(token);
    			} else if (i == 6) {
    				
    				// hh
    				token = new String(bytes, bytesOffset, 2);
    				bytesOffset += 2;
    				
    				hour = Integer.parseInt(token);
    			} else if (i == 8) {
    				
    				// mm
    				token = new String(bytes, bytesOffset, 2);
    				bytesOffset += 2;
    				
    				minute = Integer.parseInt(token);
    			} else if (i == 10) {
    				
    				// ss
    				token = new String(bytes, bytesOffset, 2);
    				bytesOffset += 2;
    				
    				second = Integer.parseInt(token);
    			} else if (i == 11 ||
    					i == 12 ||
    					i == 13 ||
    					i == 14 ||
    					i == 15 ||
    					i == 16) {
    				
    				// Actual number of digits in this field will be
    				// endCode - i + 1
    				int numDigits = endCode - i + 1;
    				
    				// Create string with same data type but zero padded to
    				// the right in case actual number of digits 
    				// was smaller than 6
    				token = new String(bytes, bytesOffset, numDigits); 
    				
    				while (token.length() < 6) {
    					token = token + '0';
    				}
    				
    				microSecond = Integer.parseInt(token);
    				break;
    			}
    		}
    		
    		TimestampValue tsVal = new TimestampValue(getApp(), this.timestampPrecision,  this.startCode, this.endCode);
    		tsVal.fromTimestamp(year, month, date, hour, minute, second, microSecond);

    		return tsVal;
		}
		
	
	}
	
	/**
	 * Formats the value in the same right-to-left way as toByteArray and writes the text at the
	 * given offset of the internal data. The value's calendar is adjusted for a negative fraction
	 * and restored before returning.
	 */
	private void setTimestamp(int offset, TimestampValue value)
		throws ResourceAccessException {
		
		// A negative microsecond value is formatted by borrowing a second
		// while the text is built.
		boolean addedSecond = false;
		int microseconds = value.getMicroSecond();
		if (microseconds < 0) {
			value.calendar.add(Calendar.SECOND, -1);
			addedSecond = true;
		}

		// Format the part of the timestamp from end code to start code:
    	String text = new String();
    	int startPosition = 0;
    	for(byte current = endCode; current >= startCode;) {

    		if (current == 0)  {

        		text = Integer.toString(value.calendar.get(Calendar.YEAR)) + text;
            	while (text.length() < startPosition + 4) {
            		text = '0' + text;
            	}
            	break;
            }

    		if (current == 2)  {

        		text = Integer.toString(value.calendar.get(Calendar.MONTH) + 1) + text;
            	while (text.length() < startPosition + 2) {
            		text = '0' + text;
            	}
            	startPosition = text.length();
            	current = 0;
            	continue;
            }

    		if (current == 4)  {

        		text = Integer.toString(value.calendar.get(Calendar.DATE)) + text;
            	while (text.length() < startPosition + 2) {
            		text = '0' + text;
            	}
            	startPosition = text.length();
            	current = 2;
            	continue;
            }

    		if (current == 6)  {

        		text = Integer.toString(value.calendar.get(Calendar.HOUR_OF_DAY)) + text;
            	while (text.length() < startPosition + 2) {
            		text = '0' + text;
            	}
            	startPosition = text.length();
            	current = 4;
            	continue;
            }

    		if (current == 8)  {

        		text = Integer.toString(value.calendar.get(Calendar.MINUTE)) + text;
            	while (text.length() < startPosition + 2) {
            		text = '0' + text;
            	}
            	startPosition = text.length();
            	current = 6;
            	continue;
            }

    		if (current == 10)  {

        		text = Integer.toString(value.calendar.get(Calendar.SECOND)) + text;
            	while (text.length() < startPosition + 2) {
            		text = '0' + text;
            	}
            	startPosition = text.length();
            	current = 8;
            	continue;
            }

    		if (current == 11 ||
					current == 12 ||
					current == 13 ||
					current == 14 ||
					current == 15 ||
					current == 16)  {

    			// The borrowed second is given back to a negative microsecond value here.
				if (addedSecond) {
            		text = Integer.toString(1000000 + value.getMicroSecond());
				}
				else {
					text = Integer.toString(value.getMicroSecond());
				}
				
				// Zero pad to the left up to the number of fraction digits.
            	int requiredLength = current - 10;
            	startPosition = text.length();
            	while (requiredLength > startPosition) {
            		text = '0' + text;
            		startPosition++;
            	}
            	current = 10;
            	continue;
            }

    		
    	}
    	
    	// Gives back the second borrowed for a negative fraction, so the caller's value is left
    	// unchanged.
    	if (addedSecond) {
    		value.calendar.add(Calendar.SECOND, 1);
    	}
    	
    	
        // The text now holds the fields from startCode to endCode.
    	if (internalData == null) {
            setupInternalData();
        }
        // The text length matches the item length only when the range and precision agree with
        // getLength(). This is why callers format through a TimestampValue built with this item's
        // own precision and codes.
        internalData.setBytes(offset, text.getBytes());
	}

    public byte[] getBytes(int endianCode)
    throws ResourceAccessException {
        
        // Dump the items to the internal data store in local format.
        int occurs = getOccurs();
        int size = getLengthInBytes();
        // Elements are written back to back, each getLengthInBytes() long, in index order.
        byte[] buffer = new byte[size * occurs];
        int offset = 0;
        for (int i = 0; i < occurs; i++) {
            byte[] input = null;
            try {
                input = toByteArray(i);
            }
            catch (InvalidIndexException iie) {
                // This can't happen.  Ignore it.
            }
            convert(input, 0, buffer, offset, endianCode);
            offset += size;
        }
        
        return buffer;
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.v6.JavartDataItem#getBytes(int, java.lang.String)
     */
    public byte[] getBytes(int endianCode, String destEncoding)
    throws UnsupportedEncodingException, ResourceAccessException {
        
        // Dump the items to the native data store in local format.
        int occurs = getOccurs();
        int size = getLengthInBytes();
        // For a Unicode destination both the per-element stride and the total buffer size are
        // doubled. Each element therefore occupies size * 2 bytes.
        int fullSize = size * getOccurs();
        boolean isUnicode = destEncoding.startsWith("CSO ");
        if (isUnicode) {
        	int expansion = getUnicodeExpansionFactor();
        	size *= expansion;
        	fullSize *= expansion;
        }
        
        byte[] buffer = new byte[fullSize];
        int offset = 0;
        for (int i = 0; i < occurs; i++) {
            byte[] input = null;
            try {
                input = toByteArray(i);
            }
            catch (InvalidIndexException iie) {
                // This can't happen.  Ignore it.
            }
            // Convert from local per the encoding.
            convertFromLocal(input, 0, buffer, offset, endianCode, destEncoding);
                            
            offset += size;
        }
        
            return buffer;
    }

	public BigNumber toVGJBigNumber(int iIndex) 
	throws ConversionException, DataFormatException,InvalidIndexException,MaximumValueOverflowException,ResourceAccessException {
        
        checkIndex(iIndex);
        try {
		    // The text is epoch milliseconds, then a dot, then the microseconds without padding.
		    // For example, 1000 ms with 5 µs gives "1000.5".
		    StringBuffer buffer = new StringBuffer(getTimestamp(iIndex).calendar.getTime().getTime() + "." + getTimestamp(iIndex).getMicroSecond()); 
			return new BigNumber(buffer.toString());
		} catch (ItemAssignmentException e) {
			throw new ResourceAccessException(getApp(), "VGJ0908E", null);
		} catch (JavartSqlException e) {
			throw new ResourceAccessException(getApp(), "VGJ0908E", null);
		} catch (BigNumberException e) {
			throw new ResourceAccessException(getApp(), "VGJ0908E", null);
		}
	}

	public int compareTo(int itemIndex, JavartTimestamp timeStamp, int commpareIndex)
		throws ResourceAccessException, JavartSqlException, ItemAssignmentException {
		// Compares the values with both items' defaults applied, so fields outside either range
		// take part as their defaults.
		return getTimestamp(itemIndex).compareTo(timeStamp.getTimestamp(commpareIndex));
	}
	
	public int compareTo(JavartTimestamp timeStamp) 
		throws ResourceAccessException, JavartSqlException, ItemAssignmentException {
		// Compares only the first element of each item.
		return getTimestamp(0).compareTo(timeStamp.getTimestamp(0));
	}
	
	public int compareTo(int itemIndex, TimestampValue timeStamp)
		throws ResourceAccessException, JavartSqlException, ItemAssignmentException {
		return getTimestamp(itemIndex).compareTo(timeStamp);
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.DataItem#setFromBytes(byte[], int)
	 */
	public void setFromBytes(byte[] bytes, int endianCode)
		throws DataFormatException, ResourceAccessException {
		super.setFromBytes(bytes, endianCode);
	}

	public void setFromBytes(byte[] bytes, int endianCode, String encoding)
		throws UnsupportedEncodingException, DataFormatException, ResourceAccessException {
		super.setFromBytes(bytes, endianCode, encoding);
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.DataItem#setInputValue(int, java.lang.String)
	 */
	public void setInputValue(int itemIndex, String value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException 
	{
		this.assign(itemIndex, value);
	}

    /**
     * Returns this timestamp as a Timestamp object.
     * @param itemIndex the element index
     * @return the timestamp
     * @throws InvalidIndexException if bad index
     */
    public Timestamp toTimestamp(int itemIndex)
    throws InvalidIndexException, ResourceAccessException {
        return getDataItemValue(itemIndex).toTimestamp();
    }

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.Content#getContent(int)
	 */
	public Object getContent(int itemIndex) throws JavartException {
		return getDataItemValue(itemIndex);
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.Content#copy(com.ibm.javart.v6.Container)
	 */
	public Content copy(Container parent) throws JavartException {
		
		// Copy this item, setting the occurs to match this one.
		int occurs = getOccurs();
		JavartTimestamp newTimestamp = null;

		// If we're doing a persistent copy, then create a SqlItem object.
		if (this instanceof SqlItem) {
			newTimestamp =  new SqlJavartTimestamp(
		        getName(),
		        getApp(),
		        parent,
		        1,
		        occurs,
		        0,
		        0,
		        0,
		        getLength(),
		        this.timestampPrecision,
                this.startCode,
                this.endCode);			
		}
		else {
			newTimestamp = 
		        new JavartTimestamp(
		            getName(),
		            getApp(),
		            parent,
		            1,
		            occurs,
		            0,
		            0,
		            0,
		            getLength(),
		            this.timestampPrecision,
	                this.startCode,
	                this.endCode);			
		}
		

		// The new item's cache holds a clone of each source element, so the copy does not share
		// element objects with the source.
		for (int i = 0; i < occurs; i++) {
			newTimestamp.cache[i] = getDataItemValue(i);
		}
		
		return newTimestamp;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.Content#copy(com.ibm.javart.v6.Container, int)
	 */
	public Content copy(Container parent, int itemIndex) throws JavartException {
		
		// Copy the single item at the specified index.  Build a new item with occurs = 1.
		checkIndex(itemIndex);
		
		JavartTimestamp newTimestamp = null;

		// If we're doing a persistent copy, then create a SqlItem object.
		if (this instanceof SqlItem) {
			newTimestamp =  new SqlJavartTimestamp(
		        getName(),
		        getApp(),
		        parent,
		        1,
		        1,
		        0,
		        0,
		        0,
		        getLength(),
		        this.timestampPrecision,
                this.startCode,
                this.endCode);			
		}
		else {
			newTimestamp = 
		        new JavartTimestamp(
		            getName(),
		            getApp(),
		            parent,
		            1,
		            1,
		            0,
		            0,
		            0,
		            getLength(),
		            this.timestampPrecision,
	                this.startCode,
	                this.endCode);			
		}		
		
		// Same as above: the single element is a clone of the source's element.
		newTimestamp.cache[0] = getDataItemValue(itemIndex);
		
		return newTimestamp;
	}

    /* (non-Javadoc)
     * @see com.ibm.javart.v6.JavartDataItem#setApp(com.ibm.javart.v6.App)
     */
    public void setApp(App app) {
        super.setApp(app);
        // Cached values hold their own App reference, so it must be updated on each of them as
        // well.
        if (cache != null) {
        	for (int i = 0; i < cache.length; i++) {
        		cache[i].setApp(app);
        	}
        }
    }

   public boolean isDateTimeItem() {
    	return true;
    }

}
