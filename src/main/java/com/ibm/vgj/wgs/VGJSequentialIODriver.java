package com.ibm.vgj.wgs;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 *   File I/O driver used to support Sequential file I/O.
 */
public class VGJSequentialIODriver extends VGJFileIODriver {
    public static final String COPYRIGHT = "(C) Copyright IBM Corp. 2000";
    public static final String VERSION = "4.5";
    /**
     * State values are distinct bits; close() relies on exactly one being current.
     */
    public static final byte OPEN_READ_STATE=1;
    public static final byte OPEN_WRITE_STATE=2;
    public static final byte CLOSED_STATE = 4;
    private byte fileState=CLOSED_STATE;
    private FileInputStream fileIn;
    private FileOutputStream fileOut;
    private boolean replace;
    public static final String REPLACE_OPTION = "replace";
    public static final String DEFAULT_REPLACE = "0";
    private boolean text;
    public static final String TEXT_OPTION = "text";
    public static final String DEFAULT_TEXT = "0";
    /**
     * Record delimiter is the platform line separator, so its length varies by platform: 2 bytes
     * on Windows, 1 elsewhere.
     */
    private final static byte[] CRLF = System.getProperty("line.separator").getBytes();
    private final static int CRLF_LENGTH = CRLF.length;
/**
 *   Constructs a sequential file I/O driver.
 *
 *   @param fileName physical file name
 *   @param properties   name - value pairs used to determine some if the file's attributes.
 *   The name - value pairs used by this file are as follows:
 *      <pre>
 *           <b>Name</b>            <b>Values</b>
 *           replace            0=append                (Default)
 *                              1=initalize for REPLACE
 *
 *           text               0=Fixed-length records  (Default)
 *                              1=Variable records using newline for delimiter
 *      </pre>
 *
 */
public VGJSequentialIODriver( String fileName, Properties properties ) {
    super(fileName,properties);
    replace = properties.getProperty(REPLACE_OPTION,DEFAULT_REPLACE).trim().equals("1");
    text = properties.getProperty(TEXT_OPTION,DEFAULT_TEXT).trim().equals("1");
}
/**
 *   Close the file.
 */
public void close() throws IOException {
    // Closing a file that is already closed is a no-op, so close may be called repeatedly.
    switch (fileState) {
        case OPEN_READ_STATE:
            fileIn.close();
            fileIn = null;
            break;
        case OPEN_WRITE_STATE:
            fileOut.close();
            fileOut = null;
            break;
        default:
            break;
    }
    fileState = CLOSED_STATE;
}
/**
 *   Close only the driver associated with a specified
 *   record key.
 */
public void close(int recordKey) throws IOException 
{
	close();
}
/**
 *   Close only the driver associated with a specified
 *   FileRecord instance.
 */
public void close(VGJFileRecord record) throws IOException 
{
    VGJApp app = record.getApp();
    //method entry trace event
    VGJTrace trace = app.getRunUnit().getTrace();
    if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {
        trace.put("    --> close() ");
    }
    try {
        close();
        //method exit trace event
        if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {
            trace.put("    <-- close() ");
        }
        //good status = 0;
        setStatus(record,VGJFileRecord.IO_STATUS_OK,"00000000");
    } catch (IOException io) {
        // The state is forced to closed even when the close fails, so a later open is not blocked.
        fileState = CLOSED_STATE;
        //file system error status = 12288;
        setStatus(record,12288,"00000000");
        throw io;
    }
}
/**
 *   Open the file specifying INPUT instead of INPUT-OUTPUT.
 *
 */
public void openRead(VGJFileRecord record) throws IOException {
    VGJApp app = record.getApp();
    //method entry trace event
    VGJTrace trace = app.getRunUnit().getTrace();
    if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {
        trace.put("    --> openRead() ");
    }
    try {
        // Only one stream is held at a time; opening for read does not close an open write stream.
        fileIn = new FileInputStream(physicalResourceName);
        fileState = OPEN_READ_STATE;
        //method exit trace event
        if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {
            trace.put("    <-- openRead() ");
        }
        //good status = 0;
        setStatus(record,VGJFileRecord.IO_STATUS_OK,"00000000");
    } catch (FileNotFoundException fnfe) {
        //file not found = 13312;
        setStatus(record,13312,"00000000");
    } catch (IOException io) {
        //file system error = 12288;
        setStatus(record,12288,"00000000");
        throw io;
    }
}
/**
 *   Open the file with INPUT-OUTPUT access.
 *
 */
public void openWrite(VGJFileRecord record) throws IOException {
    VGJApp app = record.getApp();
    //method entry trace event
    VGJTrace trace = app.getRunUnit().getTrace();
    if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {
        trace.put("    --> openWrite() ");
    }
    try {
        // Append unless replace=1; with replace the file is truncated on open.
        fileOut = new FileOutputStream(physicalResourceName,!replace);
        fileState = OPEN_WRITE_STATE;
        //method exit trace event
        if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {
            trace.put("    <-- openWrite() ");
        }
        //good status = 0;
        setStatus(record,VGJFileRecord.IO_STATUS_OK,"00000000");
    } catch (FileNotFoundException fnfe) {
        //file not found = 13312;
        setStatus(record,13312,"00000000");
    } catch (IOException io) {
        //file system error = 12288;
        setStatus(record,12288,"00000000");
        throw io;
    }
}
/**
 *   Read the next record and assign the contents to
 *   the format in which the file was last used.
 */
public int readNext(VGJFileRecord record,int fileDataOffset) throws IOException, VGJDataFormatException {
    VGJApp app = record.getApp();
    //method entry trace event
    VGJTrace trace = app.getRunUnit().getTrace();
    if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {
        trace.put("    --> readNext() ");
    }
    int readBytes = 0;
    // The buffer holds one record plus the line separator in text mode, e.g. 80 + 2 = 82 bytes on
    // Windows.
    byte[] buffer = new byte[record.getLogicalSize() + (text?CRLF_LENGTH:0)];
    try {
        // Reads fileDataOffset bytes, plus the line separator in text mode, from the stream's current
        // position, so successive calls walk the file; fewer bytes may be returned near the end.
        readBytes = fileIn.read( buffer, 0, fileDataOffset + (text?CRLF_LENGTH:0) );
        // for sequential files, start reading where you've left off
        if (readBytes == -1) {
            //end of file = 4097;
            setStatus(record,4097,"00000000");
            if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {
                trace.put("    <-+ readNext() ");
            }
            return  0;
        }
        record.setFromBytes(buffer, 3);
        //good status = 0;
        setStatus(record,VGJFileRecord.IO_STATUS_OK,"00000000");
        //method exit trace event
        if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {
            trace.put("    <-- readNext() ");
        }
    } catch (IOException io) {
        //file system error = 12288;
        setStatus(record,12288,"00000000");
        throw io;
    }
    return  readBytes;
}
/**
 *   Write the contents from the indicated format to the next open record.
 */
public int write(VGJFileRecord record,int fileDataOffset) throws IOException
{
    VGJApp app = record.getApp();
    //method entry trace event
    VGJTrace trace = app.getRunUnit().getTrace();
    if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {
        trace.put("    --> write() ");
    }
    try {
        // write to the end of file
        fileOut.write(record.getBytes(3), 0, fileDataOffset);
        if (text) {
            // add a newline at the end of the record
            fileOut.write(CRLF, 0, CRLF_LENGTH);
            // The returned length includes the separator, e.g. 80 + 2 = 82 bytes written in text
            // mode.
            fileDataOffset = fileDataOffset + CRLF_LENGTH;
        }
        //good status = 0;
        setStatus(record,VGJFileRecord.IO_STATUS_OK,"00000000");
        //method exit trace event
        if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {
            trace.put("    <-- write() ");
        }
        return  fileDataOffset;
    } catch (IOException io) {
        //file system error = 12288;
        setStatus(record,12288,"00000000");
        throw io;
    }
}
}
