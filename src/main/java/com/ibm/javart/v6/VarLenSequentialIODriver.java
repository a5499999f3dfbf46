package com.ibm.javart.v6;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public class VarLenSequentialIODriver extends SequentialIODriver{
		
	public VarLenSequentialIODriver(String newName,
			Properties newAssociations)
	{
		super (newName, newAssociations);
		
	}
	/**
	 * Reads an integer from the specified byte buffer at buffer offset 0.
	 * 
	 * @param buffer the specified byte buffer
	 * @return the resulting integer
	 */
	public int readInt(byte[] buffer)
	{
		int value;
	
		// Big-endian decode: bytes 00 00 01 2C give 300. Byte 0 keeps its sign but the mask drops
		// the extended bits.
		value = (buffer[0] << 24) &
				0xFF000000;
		value |= ((buffer[1] & 0xFF) << 16) &
				 0x00ff0000;
		value |= ((buffer[2] & 0xFF) << 8) &
				 0x0000ff00;
		value |= buffer[3] & 0xFF;
		
		return value;
	}
/**
 * readNext
 * Read from the current file position.
 * Sets the necessary flags on success.
 * 
 * @return int, # of bytes read
 * @param rec FileRecord
 * @param readLength int
 */
public int readNext(FileRecord rec, int readLength)
		throws IOException, DataFormatException {

		Trace trace = rec.getApp().getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.FILE_TRACE))trace.put("    --> readNext() "); //$NON-NLS-1$
		int bytesRead = 0;
		byte[] lenBuffer = new byte[4];


		try {
			
			int lenRead = fileIn.read(lenBuffer, 0, 4);
			int dataLen = readInt(lenBuffer);
			// The length is checked only when a prefix was read; a negative or oversize length
			// fails before the buffer is allocated. A prefix cut short is decoded from zero-filled
			// bytes.
			if (lenRead != -1 && (dataLen < 0 || dataLen > rec.getLengthInBytes()))
				throw new IOException("Record length " + dataLen + " in the file does not fit record " + rec); //$NON-NLS-1$ //$NON-NLS-2$
			byte[] ioBuffer = new byte[dataLen];
			// end of file when the length prefix could not be read
			bytesRead = (lenRead == -1) ? -1 : fileIn.read(ioBuffer, 0, dataLen);
			if (bytesRead == -1)
			{
				// End of file gives status 4097 and returns 0 without throwing.
				setStatus(rec, 4097, "00000001");
				if (trace.traceIsOn(Trace.FILE_TRACE))trace.put("    <-+ readNext() "); //$NON-NLS-1$
				return 0;
			}
			rec.setFromBytes(ioBuffer, 3);
			if (text){
				// CR LF
				byte[] crlfBuffer = new byte[CRLF_LENGTH];
				// Text files keep a CR LF after each record, which must be skipped so the next
				// length prefix lines up.
				fileIn.read(crlfBuffer, 0, CRLF_LENGTH);
			}
			
			setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
		
		} catch (IOException e) {
				setStatus(rec, 12288, "00000001");
				throw e;
		}
		
		if (trace.traceIsOn(Trace.FILE_TRACE))
			trace.put("    <-- readNext() "); //$NON-NLS-1$
		return bytesRead;	
}
/**
 * @param rec FileRecord
 * @param writeLength int
 * @return boolean
 */
public boolean validRecordLength(FileRecord rec, int writeLength)
	{
		if (rec.getLengthInBytes() == writeLength)
			return true;
		ArrayList itemList = rec.getItemList();
	
		for (Iterator items = itemList.listIterator(); items.hasNext();) {
			JavartDataItem item = (JavartDataItem) items.next();
			if (item.isLowLevel()) {
				if (item.compareLogicalOffset(writeLength)) {
					return true;
				}
			}
		}
		return false;
}

/**
 * write
 * Writes to the end of file.
 * Sets the necessary flags on success.
 * 
 * @return int
 * @param rec FileRecord
 * @param writeLength int
 */
public int write(FileRecord rec, int writeLength) throws IOException, IOFailedException {

	Trace trace = rec.getApp().getRunUnit().getTrace();
	if (trace.traceIsOn(Trace.FILE_TRACE)) trace.put("    --> write() "); //$NON-NLS-1$

	// A zero-length write returns at once, and neither status nor file is touched.
	if (writeLength == 0)
		return 0;
	
	if (rec.getLengthInBytes() < writeLength)
		throw new IOFailedException(rec, "VGJ0755E", new Object[0]);

	try {
		
		if (!validRecordLength(rec, writeLength))
		throw new IOFailedException(rec, "VGJ0754E", new Object[0]);
		
		// On disk each record is a 4-byte big-endian length followed by the data; writing 10 bytes
		// stores 14.
		byte[] list = new byte[4+writeLength];
		//length
		writeInt(list, writeLength);
		//data
		System.arraycopy(rec.getBytes(3), 0, list, 4, writeLength);
		// The returned count includes the prefix, so write(rec, 10) returns 14, while the CR LF is
		// not counted.
		writeLength += 4;
		fileOut.write(list, 0, writeLength);
		if (text)
			// CR LF
			fileOut.write(CRLF, 0, CRLF_LENGTH);
	} catch (IOException e) {
		setStatus(
			rec,
			12288, "00000001");
		throw e;
	}

	setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
	if (trace.traceIsOn(Trace.FILE_TRACE))
		trace.put("    <-- write() "); //$NON-NLS-1$
	return writeLength;

}
	/**
	 * Writes an integer into the specified byte buffer at buffer offset 0.
	 * 
	 * @param buffer the specified byte buffer
	 * @param value the integer to write
	 */
	public void writeInt(byte[] buffer, int value)
	{
		// Unsigned shifts plus masks give big-endian bytes that readInt decodes back to the same
		// value.
		buffer[0] = (byte)((value >>> 24) & 0xFF);
		buffer[1] = (byte)((value >>> 16) & 0xFF);
		buffer[2] = (byte)((value >>> 8) & 0xFF);
		buffer[3] = (byte)(value & 0xFF);
	}
}
