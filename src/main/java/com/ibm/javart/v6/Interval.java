package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOStrConverter;
import com.ibm.javart.v6.server.EGLDebugSupport;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

public abstract class Interval extends JavartDataItem {

public static final char  
	POSITIVE_CHAR = '+',
	NEGATIVE_CHAR = '-';

protected byte
	intervalPrecision,
	startCode,
	endCode;

public Interval(
	String iName,
	App iApp,
	Container iParent,
	int iLevel,
	int iOccurs,
	int iOccursOffset,
	int iPhysicalOffset,
	int iLogicalOffset,
	int iLength){
	super(
		iName,
		iApp, 
		iParent, 
		iLevel,
		iOccurs,
		iOccursOffset, 
		iPhysicalOffset,
		iLogicalOffset,
		iLength);
}

public void assign(int index, long value)
  throws
	InvalidIndexException,
	ItemAssignmentException,
	ResourceAccessException,
	UserOverflowException{
	
	// Numeric values are assigned through their decimal string form, so all parsing and range
	// checks happen in the string assign.
	assign(index, Long.toString(value));
}

public void assign(int index, BigInteger bigInt) 
  throws 
	InvalidIndexException, 
	ItemAssignmentException, 
	ResourceAccessException,
	UserOverflowException{
	
	assign(index, bigInt.toString());
}

public void assign(int index, BigNumber bigNum) 
  throws 
	InvalidIndexException, 
	ItemAssignmentException, 
	ResourceAccessException,
	UserOverflowException{
	
	assign(index, bigNum.toString());
}


/**
 * The int argument is ignored. It only gives this overload its own signature.
 */
public void assign(int index, String value, int DUMMY) throws 
	InvalidIndexException,
	ItemAssignmentException,
	ResourceAccessException{

	assign(index, value);
}

/**
 * Returns null on success and the exception message on any failure, so a debugger can show the
 * error without handling exceptions.
 */
public String assignDebugValue(int index, String newValue) {

	try {
		assign(index, newValue);
		return null;
	}
	catch (Exception e) {
		return e.getMessage();
	}
}

public String getAttributes() {
	return "interval";
}

public byte getCSOType() {
	return 20;
}

protected void convert(
	byte[] inData,
	int inOffset, 
	byte[] outData, 
	int outOffset,
	int byteOrder){

	int byteLength = getLengthInBytes();
	
	// check for copying data within own buffer
	if ((inData == outData) &&
		(Math.abs(inOffset - outOffset) < byteLength)) {
		// Same array and offsets less than one item length apart means the source and target
		// ranges overlap, so the input is first copied to a scratch array and the copy below reads
		// the original bytes.
		byte[] newInData = new byte[byteLength];
		System.arraycopy(inData, inOffset, newInData, 0, byteLength);
		inData = newInData;
		inOffset = 0;						
	}
	// copy data
	System.arraycopy(inData, inOffset, outData, outOffset, byteLength);
}

protected void convertFromLocal(
	byte[] inData,
	int inOffset, 
	byte[] outData, 
	int outOffset,
	int byteOrder,
	String encoding)
  	throws UnsupportedEncodingException{
  		
	// Encodings named with a "CSO " prefix are treated as Unicode, which widens the target slot by
	// the expansion factor.
	boolean isUnicode = encoding.startsWith("CSO ");
	boolean isEBCDIC = !CSOStrConverter.isASCIIEncoding(encoding);
	int byteLength = getLengthInBytes();
	int itemSize = byteLength; // size of item
	if (isUnicode) itemSize = itemSize*getUnicodeExpansionFactor();
	// The local bytes are decoded with the debug code page before being re-encoded in the target
	// encoding. The result can differ in length from the slot, hence the padding or truncation
	// below.
	byte[] buffer = CSOStrConverter.toBytes(new String(inData, inOffset, byteLength, EGLDebugSupport.codepage), encoding);

	// pad or truncate the converted data to the item size
	if (buffer.length != itemSize) {
		if (isUnicode)
			fixUnicodeDataLength(buffer, outData, outOffset);
		else
			fixDataLength(buffer, isEBCDIC, outData, outOffset);
	}
	else 
		System.arraycopy(buffer, 0, outData, outOffset, itemSize);	
}

protected void convertToLocal(
	byte[] inData,
	int inOffset,
	byte[] outData, 
	int outOffset,
	int byteOrder,
	String encoding)
  	throws UnsupportedEncodingException{

	int itemSize = getLengthInBytes();
	int dataSize = itemSize; // size of data to convert, this may differ from item size in Unicode
	boolean isUnicode = encoding.startsWith("CSO ");
			
	// Unicode input spans the expanded length, but the local output is still fitted to the
	// unexpanded item length.
	if (isUnicode) {
		dataSize = dataSize*getUnicodeExpansionFactor();
	}
			
	String str = CSOStrConverter.toString(inData, inOffset, dataSize, encoding);	
	byte[] buffer = str.getBytes(EGLDebugSupport.codepage);

	// pad or truncate the converted data to the item size
	if (buffer.length != itemSize)
		fixDataLength(buffer, !IS_ASCII, outData, outOffset);
	else 
		System.arraycopy(buffer, 0, outData, outOffset, itemSize);	
}

/**
 * Copies the incoming data into the output buffer, truncated to the length
 * of this field.
 *
 * @effects If the incoming data is smaller than this field, the rest is padded
 * with this field's filler bytes (repeated as a two-byte sequence if the filler
 * has more than one byte).
 *
 * @param inData refers to the incoming data to assign to this field
 *
 * @param isEBCDIC indicates whether the data is EBCDIC or not
 *
 * @param outData the output buffer to which the converted data should go
 *
 * @param outOffset the starting offset within the outData buffer at which
 * writes should happen
 */
protected void fixDataLength(
	byte[] inData,
	boolean isEBCDIC,
	byte[] outData, 
	int outOffset) {

	int length = getLengthInBytes();	
	
	if (inData.length < length) {
		
		int bytesToCopy = inData.length;
		
		System.arraycopy(inData, 0, outData, outOffset, bytesToCopy);
		
		byte[] filler = getFillerBytes(); 
			
		// A multi-byte filler is laid down as alternating pairs starting right after the copied
		// data. An odd remainder ends on the first filler byte, e.g. length 7 with 4 data bytes
		// fills positions 4, 5 and 6 with fill1, fill2, fill1.
		if (filler.length != 1) {
			byte fill1 = filler[0];
			byte fill2 = filler[1];
			int end = outOffset + length;
			
			for (int i = outOffset + bytesToCopy; i < end; i += 2) {
				outData[i] = fill1;
				if ((i + 1) == end) {
					break;
				}
				outData[i + 1] = fill2;
			}
		}
		else {		
			byte fill = filler[0];
			for (int i = outOffset + bytesToCopy; i < (outOffset + length); i++) {
				outData[i] = fill;
			}
		}
	}
	else {
		System.arraycopy(inData, 0, outData, outOffset, length);
	}
}

/**
 * Copies the incoming Unicode data into the output buffer, truncated to the
 * Unicode length of this field.
 *
 * @effects If the incoming data is smaller than this field, the rest is padded
 * with Unicode blanks (0x00 0x20).
 *
 * @param inData refers to the incoming data to assign to this field
 *
 * @param outData the output buffer to which the converted data should go
 *
 * @param outOffset the starting offset within the outData buffer at which
 * writes should happen
 */
protected void fixUnicodeDataLength(
	byte[] inData,
	byte[] outData, 
	int outOffset) {
	
	// The Unicode length is the item length times the expansion factor, e.g. a 5-byte item takes
	// 10 bytes.
	int length = getLengthInBytes()*getUnicodeExpansionFactor();
	
	if (inData.length < length) {
		
		int bytesToCopy = inData.length;
		
		System.arraycopy(inData, 0, outData, outOffset, bytesToCopy);

		int end = outOffset + length;
		// Pads with 0x00 0x20 pairs. An odd remainder gets only the 0x00.
		for (int i = outOffset + bytesToCopy; i < end; i += 2) {
			outData[i] = 0;
			if ((i + 1) == end) {
				break;
			}
			outData[i + 1] = 0x20;
		}
	}
	else {
		System.arraycopy(inData, 0, outData, outOffset, length);
	}
}

void getOffsetBytes(
	byte[] data,
	int byteOrder)
  	throws ResourceAccessException{
	
	int occurs = getOccurs();
	byte[] buffer;
	
	// Each occurrence is written at its own logical offset within the caller's buffer, not packed
	// from zero.
	for (int i = 0; i < occurs; i++) {
	
		buffer = null;
		try {buffer = toByteArray(i);} catch (InvalidIndexException e) {}
		convert(buffer, 0, data, getLogicalOffset(i), byteOrder);
	}		
}

void getOffsetBytes(
	byte[] data,
	int byteOrder,
	String encoding)
  	throws
  		UnsupportedEncodingException,
  		ResourceAccessException{
	
	int occurs = getOccurs();
	byte[] buffer;
	
	for (int i = 0; i < occurs; i++) {
	
		buffer = null;
		try {buffer = toByteArray(i);} catch (InvalidIndexException e) {}
		convertFromLocal(buffer, 0, data, getLogicalOffset(i), byteOrder, encoding);
	}		
}

protected int getUnicodeExpansionFactor() {return 2;}

public byte[] getBytes(int byteOrder) throws ResourceAccessException {

	int occurs = getOccurs();
	int size = getLengthInBytes();
	byte[] bytes = new byte[size*occurs];
	
	int start = 0;
	byte[] buffer;
	
	for (int i = 0; i < occurs; i++) {
		
		buffer = null;
		try {buffer = toByteArray(i);} catch (InvalidIndexException e) {}
		convert(buffer, 0, bytes, start, byteOrder);
		
		start += size; 
	}
	
	return bytes;
}

public byte[] getBytes(
	int byteOrder,
	String encoding) 
  	throws 
  		UnsupportedEncodingException, 
  		ResourceAccessException {

	int occurs = getOccurs();
	int size = getLengthInBytes();
	// The buffer holds every occurrence back to back, e.g. 3 occurrences of 6 bytes take 18 bytes,
	// or 36 under a "CSO " encoding.
	int totalSize = size*getOccurs();
	boolean isUnicode = encoding.startsWith("CSO ");
	byte[] bytes;
			
	if (isUnicode) {
		size = size*getUnicodeExpansionFactor();	
		totalSize = totalSize*getUnicodeExpansionFactor();	
	}
			
	bytes = new byte[totalSize];

	int start = 0;
	byte[] buffer;
	
	for (int i = 0; i < occurs; i++) {
		
		buffer = null;
		try {buffer = toByteArray(i);} catch (InvalidIndexException e) {}
		convertFromLocal(buffer, 0, bytes, start, byteOrder, encoding);	

		start += size;
	}
	
	return bytes;
}

public void setFromBytes(
	byte[] bytes,
	int byteOrder)
  throws
  	DataFormatException,
  	ResourceAccessException{
  		
	super.setFromBytes(bytes, byteOrder);	
}

public void setFromBytes(
	byte[] bytes,
	int byteOrder,
	String encoding)
  throws
  	UnsupportedEncodingException,
  	DataFormatException,
  	ResourceAccessException{
	
	super.setFromBytes(bytes, byteOrder, encoding);
}

public void setInputValue(int index, String value) throws
	InvalidIndexException,
	ItemAssignmentException,
	ResourceAccessException{
	
	assign(index, value);
}

public abstract IntervalValue getIntervalValue(int index)
	throws
		InvalidIndexException,
		ResourceAccessException;

/**
 * The generic content of an element is its IntervalValue.
 */
public Object getContent(int index) throws JavartException {
	return getIntervalValue(index);	
}
  		
}
