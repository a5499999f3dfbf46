package com.ibm.javart.file;

import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * IO driver for sequential files. All supported types of records are read and
 * written in the same way, as a sequence of bytes up to a certain maximum
 * number. The record does not know its own length. However, the physical file
 * might contain an end-of-line character after a record, and if it does, these
 * characters are never read as part of the record.
 */
public class SequentialIODriver extends FileIODriver {

    /**
     * State constants: is this file open for reading, open for writing,
     * or closed?
     */
    public static final byte OPEN_READ_STATE = 1;
    public static final byte OPEN_WRITE_STATE = 2;
    public static final byte CLOSED_STATE = 4;
    

    /**
     * State of the file, indicating whether a read or write
     * operation is open for it.
     */
    protected byte fileState = CLOSED_STATE;

    /**
     * Input and output streams for this source of records.
     */
    protected FileInputStream fileIn;
    protected FileOutputStream fileOut;

    /**
     * Name/value options.
     */
    protected boolean replace;
    public static final String REPLACE_OPTION = "replace";
    public static final String DEFAULT_REPLACE = "0";
    protected boolean text;
    public static final String TEXT_OPTION = "text";
    public static final String DEFAULT_TEXT = "0";

    /**
     * Byte array used to write the rec-terminator into text files
     * and to read that rec-terminator from text files.
     */
    protected static final byte[] CRLF = JavartUtil.LINE_SEPARATOR.getBytes();
    protected static final int CRLF_LENGTH = CRLF.length;
    
    /**
     * Constructor: file name plus options.
     */
    public SequentialIODriver(String logicalResourceName, Properties deviceProperties) {
        super(logicalResourceName, deviceProperties);
        // Only the exact string "1" after trimming turns the option on; "true", "yes" or a missing
        // property all leave it off.
        replace = deviceProperties.getProperty(REPLACE_OPTION, DEFAULT_REPLACE).trim().equals("1");
        text = deviceProperties.getProperty(TEXT_OPTION, DEFAULT_TEXT).trim().equals("1");
    }

    /**
     * Method to close a physical resource.
     * @throws IOException if an I/O error occurs while closing the file.
     */
    public void close()
    throws IOException {
        // A closed file has no stream to release, so closing twice only resets the state and never
        // touches a null stream.
        switch (fileState) {
            case OPEN_READ_STATE:
                fileIn.close();
                fileIn = null;
                break;
            case OPEN_WRITE_STATE:
                fileOut.close();
                fileOut = null;
                break;
        }
        fileState = CLOSED_STATE;
    }

    /**
     * Method to close a physical resource.
     * @param state state, currently ignored for sequential files
     * @throws IOException if an I/O error occurs while closing the file.
     */
    public void close(int state)
    throws IOException {
        close();
    }


    /**
     * The close method
     * @param program A reference to a program
     * @param recordObject An object to provide buffering of the record
     */
    public void close(Program program, FileIoObject recordObject)
    throws IOException {
        RunUnit runUnit = program._runUnit();
        Trace trace = runUnit.getTrace();
        if (trace.traceIsOn(256)) trace.put(" --> close() ");
        try {
            close();
            if (trace.traceIsOn(256)) trace.put(" <-- close() ");
            setStatus(recordObject, program, 0, "00000000");
        }
        catch (IOException e) {
            // The state is forced to closed even when the stream's close failed, so a later close
            // does not retry a half-closed stream.
            fileState = CLOSED_STATE;
            // 12 * 0x400 is 12288; the same status value is set for every I/O failure in this
            // driver.
            setStatus(recordObject, program, 12 * 0x400, "00000001");
            throw e;
        }
    }

    /**
     * Method to open (for reads) a physical resource.
     * A missing file is reported through the status, not as an exception.
     */
    public void openRead(Program program, FileIoObject recordObject) {
        RunUnit runUnit = program._runUnit();
        Trace trace = runUnit.getTrace();
        if (trace.traceIsOn(256)) trace.put(" --> openRead() ");
        try {
            // Opening for read replaces fileIn without closing a stream left open by an earlier
            // open.
            fileIn = new FileInputStream(physicalResourceName);
            fileState = OPEN_READ_STATE;
            if (trace.traceIsOn(256)) trace.put(" <-- openRead() ");
            setStatus(recordObject, program, 0, "00000000");
        }
        catch (FileNotFoundException e) {
                    // On a missing file the state stays as it was and fileIn keeps its previous
                    // value, so callers must check the status before reading.
                    setStatus(recordObject, program, 13 * 0x400, "00000001");
        }
    }

    /**
     * Method to open (for writes) a physical resource.
     * Unless the "replace" option is set, records are appended.
     * A file that cannot be opened is reported through the status, not as an exception.
     */
    public void openWrite(Program program, FileIoObject recordObject) {
        RunUnit runUnit = program._runUnit();
        Trace trace = runUnit.getTrace();
        if (trace.traceIsOn(256)) trace.put(" --> openWrite() ");
        try {
            // The second argument is the append flag: without "replace" new records go after the
            // existing ones, and with it the file is truncated.
            fileOut = new FileOutputStream(physicalResourceName, ! replace);

            fileState = OPEN_WRITE_STATE;
            if (trace.traceIsOn(256)) trace.put(" <-- openWrite() ");
        setStatus(recordObject, program, 0, "00000000");
        }
        catch (FileNotFoundException e) {

                    // 13 * 0x400 is 13312, the status for a file that cannot be opened; no
                    // exception reaches the caller.
                    setStatus(recordObject, program, 13*0x400, "00000001");

        }
    }

    /**
     * Method to read the next item from the physical resource. A
     * sequential file may have anything up to a certain number of
     * bytes: a record might be empty, or the same "width" as its
     * file, or anything in between. Records are terminated by an
     * end-of-line character, visible only in TEXT files.<br>
     *
     * The resulting item is moved to a buffer inside an externally specified
     * object, one capable of storing records for this file and reading/writing
     * those records. The record buffer including its length is therefore
     * buffer managed entirely outside the IO driver. The method returns the
     * number of bytes read, or 0 at end of file.
     *
     * @param occurs the maximum number of bytes to read into the record buffer
     *
     * @throws IOException if an error occurs when the "get" happens
     */
    public int readNext(
        Program program,
        FileIoObject recordObject,
        int occurs
    )
    throws IOException, JavartException {
        FileRecord fileRecordObject = (FileRecord) recordObject;
        RunUnit runUnit = program._runUnit();
        Trace trace = runUnit.getTrace();
        if (trace.traceIsOn(256)) trace.put(" --> readNext() ");
        
        int recordLength = 0;
        try {
            // A single read may return fewer bytes than occurs even before end of file, so the
            // record length is whatever this call delivered.
            if (this.text) {
                recordLength = readTextRecord(fileRecordObject.buffer(), occurs);
            } else {
                recordLength = fileIn.read(fileRecordObject.buffer(), 0, occurs);
            }
            if (recordLength == -1) {
                // End of file gives status 4097 and returns 0, which callers take as "no record"
                // rather than as an empty record.
                setStatus(recordObject, program, 4097, "00000001");
                if (trace.traceIsOn(256)) trace.put(" <-+ readNext() ");
                return(0);
            }
            
            
            // If the actual record length is smaller than the
            // record buffer, blank-fill the rest of the buffer.
            if (recordLength < fileRecordObject.maxBufferSize()) {
                // Padding is measured against maxBufferSize, not occurs, so bytes past occurs are
                // blanked as well. For example, a 250-byte buffer and a 30-byte read copy 100, 100
                // and then 20 blank bytes.
                int lengthToMove = fileRecordObject.maxBufferSize() - recordLength;
                int startingOffset = recordLength;
                
                byte[] blankBuffer = Constants.HUNDRED_BLANK_BYTES;
                
                // Constants.HUNDRED_BLANK_BYTES is copied in blocks of 100, so it must hold at
                // least 100 bytes.
                while (lengthToMove >= 100) {
                    System.arraycopy(
                        blankBuffer, 0,
                        fileRecordObject.buffer(), startingOffset,
                        100);
                    startingOffset += 100;
                    lengthToMove -= 100;
                }
                
                if (lengthToMove > 0) {
                    System.arraycopy(
                        blankBuffer, 0,
                        fileRecordObject.buffer(), startingOffset,
                        lengthToMove);
                }
            }
            
            // In a text file the terminator was already consumed by readTextRecord.
            setStatus(recordObject, program, 0, "00000000");
            
            if (trace.traceIsOn(256)) trace.put(" <-- readNext() ");
            return recordLength;
        }
        catch (IOException e) {
            setStatus(recordObject, program, 12 * 0x400, "00000001");
            throw e;
        }
    }

    /**
     * Reads one text record of at most occurs bytes into buffer and consumes the
     * line separator that ends it. Returns -1 at end of file.
     */
    private int readTextRecord(byte[] buffer, int occurs) throws IOException {
        byte[] line = new byte[occurs + CRLF_LENGTH];
        int count = 0;
        int n;
        while (count < line.length && (n = fileIn.read(line, count, line.length - count)) != -1) {
            count += n;
        }
        if (count == 0) return -1;
        for (int i = 0; i + CRLF_LENGTH <= count; i++) {
            int k = 0;
            while (k < CRLF_LENGTH && line[i + k] == CRLF[k]) k++;
            if (k == CRLF_LENGTH) {
                fileIn.getChannel().position(
                    fileIn.getChannel().position() - (count - i - CRLF_LENGTH));
                System.arraycopy(line, 0, buffer, 0, i);
                return i;
            }
        }
        int length = Math.min(count, occurs);
        System.arraycopy(line, 0, buffer, 0, length);
        return length;
    }

    /**
     * The write method
     * @param program A reference to a program
     * @param recordObject An object to provide buffering of the record
     * @param writeLength the number of bytes of the buffer to be written
     */
    public int write(Program program, FileIoObject recordObject, int writeLength)
    throws IOException, JavartException {
        
        RunUnit runUnit = program._runUnit();
        Trace trace = runUnit.getTrace();
        if (trace.traceIsOn(256)) trace.put(" --> write() ");
        try {
            // This writes exactly writeLength bytes with no padding or length prefix, so the
            // reader needs the same record width.
            fileOut.write(
              ((FileRecord) recordObject).buffer(),
              0,
              writeLength);
            if (this.text) {
                // The platform line separator is the terminator, so a text file written on one
                // platform has records of a different size on another.
                fileOut.write(CRLF, 0, CRLF_LENGTH);
            }
          setStatus(recordObject, program, 0, "00000000");
      
          if (trace.traceIsOn(256)) trace.put(" <-- write() ");
          // The return value counts only record bytes, not the line terminator.
          return writeLength;
        } catch (IOException e) {
            setStatus(recordObject, program, 12 * 0x400, "00000001");
            throw e;
        }
        
    }

}
