package com.ibm.javart.v6;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads and writes fixed-length records through plain file streams, with a line separator after
 * each record in text mode.
 */
public class SequentialIODriver extends FileIODriver {

    //Sequential IO states.
    public static final byte  OPEN_READ_STATE = 1;
    public static final byte  OPEN_WRITE_STATE = 2;
    public static final byte  CLOSED_STATE = 4;

    //Sequential IO driver's fileState starts out as CLOSED, until either openRead()
    //  or openWrite() is called.
    protected byte fileState = CLOSED_STATE;

    //Physical I/O objects.
    protected java.io.FileInputStream fileIn;
    protected java.io.FileOutputStream fileOut;

    //Manages whether writes are append or not.
    //True/on means an existing SEQ file is replaced; false means writes append to it.
    protected boolean replace;
    public static final String REPLACE_OPTION = "replace";
    public static final String DEFAULT_REPLACE = "0";

    //Manages whether file is considered as text or not.
    protected boolean text;
    public static final String TEXT_OPTION = "text";
    public static final String DEFAULT_TEXT = "0";

    //Record delimiter
    protected static final byte[] CRLF = System.getProperty("line.separator").getBytes() ;
    protected static final int CRLF_LENGTH = CRLF.length;

    /*
    Constructor for the base SequentialIODriver.
    The resourceName is set by the FileIODriver base.
    */
    public SequentialIODriver(String resourceName, Properties resourceAssociations) {

        super(resourceName, resourceAssociations);  //Pass along to base class.


        //Set replace.
        String replaceString = resourceAssociations.getProperty(REPLACE_OPTION, DEFAULT_REPLACE);
        // Only the exact value "1" (after trimming) turns the option on; anything else means off.
        replace = replaceString.trim().equals("1");

        //Set text.
        String textString = resourceAssociations.getProperty(TEXT_OPTION, DEFAULT_TEXT);
        text = textString.trim().equals("1");
    }

    /**
     * Parent MUST call setStatus() appropriately.
     */
    public void close() throws IOException {
        switch(fileState) {
        case OPEN_READ_STATE:
            fileIn.close();
            fileIn =null;
            break;
        case OPEN_WRITE_STATE:
            fileOut.close();
            fileOut = null;
            break;
        // An unknown state is treated as closed.
        default:  //CLOSED_STATE, or garbage.
            break;
        }
        // The state ends up closed even if it was already closed, so a repeated close is harmless.
        fileState = CLOSED_STATE;
    }

    public void close( int options ) throws IOException {
       close();             // SEQ has no use for the options passed in.
    }

    public void close( FileRecord rec ) throws IOException {
    	Trace trcObj = rec.getApp().getRunUnit().getTrace();
        if (trcObj.traceIsOn(Trace.FILE_TRACE)) {
            trcObj.put("    --> close() ");
        }
        try {
            close();
            if (trcObj.traceIsOn(Trace.FILE_TRACE)) {
                trcObj.put("    <-- close() ");
            }
            // Status setting is this overload's job; close() alone leaves it to the caller.
            setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
        }
        catch( java.io.IOException e ) {
          fileState = CLOSED_STATE;  // Don't let a bad close happen twice
          setStatus (rec, 12288, "00000001");
          throw e;
        }
    }

    public void openRead(FileRecord rec) {
    	Trace trcObj = rec.getApp().getRunUnit().getTrace();
        if (trcObj.traceIsOn(Trace.FILE_TRACE)) {
            trcObj.put("    --> openRead() ");
        }
        try {
            // A failed open leaves fileState unchanged and reports only through the status.
            fileIn = new java.io.FileInputStream(physicalResourceName);
            fileState = OPEN_READ_STATE;
            if (trcObj.traceIsOn(Trace.FILE_TRACE)) {
                trcObj.put("    <-- openRead() ");
            }
            setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
        }
        //NOTE: FileNotFound is the only exception class type listed in the JavaDoc.
        catch (FileNotFoundException fn) {
            setStatus(rec, 13312, "00000001");
        }
    }

    public void openWrite(FileRecord rec) {
    	Trace trcObj = rec.getApp().getRunUnit().getTrace();
        if (trcObj.traceIsOn(Trace.FILE_TRACE)) {
            trcObj.put("    --> openWrite() ");
        }
        try {
            // The append flag is the inverse of replace.
            fileOut = new java.io.FileOutputStream(physicalResourceName, !replace);
            fileState = OPEN_WRITE_STATE;
            if (trcObj.traceIsOn(Trace.FILE_TRACE)) {
                trcObj.put("    <-- openWrite() ");
            }
            setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
        }
        //NOTE: FileNotFound is the only exception class type listed in the JavaDoc.
        catch (FileNotFoundException fn) {
            setStatus(rec, 13312, "00000001");
        }
    }

    public int readNext(FileRecord rec, int readLength)
        throws IOException, DataFormatException {
    	Trace trcObj = rec.getApp().getRunUnit().getTrace();
        if (trcObj.traceIsOn(Trace.FILE_TRACE)) {
            trcObj.put("    --> readNext() ");
        }
        int bytesRead = 0;
        // The buffer is sized to the record, so readLength must not exceed the logical size.
        byte[] ioBuffer = new byte[rec.getLogicalSize()];
        try {
            bytesRead = fileIn.read(ioBuffer, 0, readLength);
            // End of file reports status 4097 and returns 0 instead of throwing.
            if (bytesRead == -1) {
                setStatus(rec, 4097, "00000001");
                if (trcObj.traceIsOn(Trace.FILE_TRACE)) {
                    trcObj.put("    <-+ readNext() ");
                }
                return 0;
            }
            rec.setFromBytes(ioBuffer, 3);
            if (text) {
                //For text files, we need to read off the line separator since it is
                //  a delimiter rather than a defined part of the fixed-length record.
                byte[] crlfBuffer = new byte[CRLF_LENGTH];
                // The separator is skipped without checking that it matches.
                fileIn.read(crlfBuffer, 0, CRLF_LENGTH);
            }
            setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
            if (trcObj.traceIsOn(Trace.FILE_TRACE)) {
                trcObj.put("    <-- readNext() ");
            }
            return bytesRead;
        }
        catch (IOException ix) {
          setStatus(rec, 12288, "00000001");
          throw ix;
        }
    }

    public int write(FileRecord rec, int writeLength)
        throws IOException, IOFailedException {
    	Trace trcObj = rec.getApp().getRunUnit().getTrace();
        if (trcObj.traceIsOn(Trace.FILE_TRACE)) {
            trcObj.put("    --> write() ");
        }
        try {
            // In text mode the record is followed by the separator, so writeLength plus the
            // separator length bytes go out while only writeLength is returned.
            fileOut.write(rec.getBytes( 3 ), 0, writeLength);
            if (text) {
                //If text file, then write the separator.
                fileOut.write(CRLF, 0, CRLF_LENGTH);
            }
            setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
            if (trcObj.traceIsOn(Trace.FILE_TRACE)) {
                trcObj.put("    <-- write() ");
            }
            return writeLength;
        }
        catch (IOException ix) {
          setStatus(rec, 12288, "00000001");
          throw ix;
        }
    }

}
