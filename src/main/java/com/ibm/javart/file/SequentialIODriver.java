package com.ibm.javart.file;

import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.debug.IRuntimeProgram;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Driver for sequential files that reads and writes fixed-size records, with an optional line
 * separator after each record when the text option is set.
 */
public class SequentialIODriver extends FileIODriver
{
    public static final byte OPEN_READ_STATE = 1;
    public static final byte OPEN_WRITE_STATE = 2;
    /**
     * States are distinct bit values; close relies on exactly one being current.
     */
    public static final byte CLOSED_STATE = 4;
    
    /**
     * Current file (resource) open state.
     */
	protected byte fileState = CLOSED_STATE;

    /**
     * If "file" is open for reading, this is its stream.
     */
	protected FileInputStream fileIn;
    
	/**
	 * If "file" is open for output, this is its stream.
	 */
	protected FileOutputStream fileOut;
    
    /**
     * Open option: reset contents of file when opening, if open for output.
     */
    protected boolean replace;
	public static final String REPLACE_OPTION = "replace";
	public static final String DEFAULT_REPLACE = "0";
	
	/**
	 * Open option: files are text files.
	 */
    protected boolean text;
	public static final String TEXT_OPTION = "text";
	public static final String DEFAULT_TEXT = "0";
	
	/**
	 * Constant binary representation of the line separator string
	 */
	protected static final byte[] CRLF = JavartUtil.LINE_SEPARATOR.getBytes();
	
	/**
	 * length of CRLF in bytes
	 */
	protected static final int CRLF_LENGTH = CRLF.length;

    /**
     * Constructor.
     *
     * @param logicalFileName the logical name of the resource.
     * @param resourceAssociations the resource associations.
     */
    public SequentialIODriver(String logicalFileName, Properties resourceAssociations)
    {
    	super(logicalFileName, resourceAssociations);
        // Only the trimmed value "1" turns the option on; any other value, including a missing
        // one, leaves it off.
        replace = resourceAssociations.getProperty(REPLACE_OPTION, DEFAULT_REPLACE).trim().equals("1");
        text = resourceAssociations.getProperty(TEXT_OPTION, DEFAULT_TEXT).trim().equals("1");
    }

    public void close() throws IOException
    {
    	switch(fileState)
    	{
    	case OPEN_READ_STATE:
    		fileIn.close();
    		fileIn = null;
    		break;
		case OPEN_WRITE_STATE:
			fileOut.close();
			fileOut = null;
			break;
    	}
    	// Set even for an unexpected state so the driver always ends up closed.
    	fileState = CLOSED_STATE;
    }

    public void close(int exitMode) throws IOException
    {
    	close();
    }

    public void close(Program ezeProgram, FileIoObject fileObject) throws IOException
    {
        Trace trace = ezeProgram._runUnit().getTrace();
        if (trace.traceIsOn(256)) {
            trace.put(" --> close() "); //$NON-NLS-1$
        }

        try {
        	close();
        	if (trace.traceIsOn(256)) {
                trace.put(" <-- close() ");//$NON-NLS-1$
            }
        	setStatus(fileObject, ezeProgram, 0, "00000000");
            return;
        } catch (IOException ioe) {
        	// Marked closed even when the close fails, so a retry does not close a stream that is
        	// already broken.
        	fileState = CLOSED_STATE;
        	setStatus(fileObject, ezeProgram, 12288, "00000001");
            throw ioe;
        }
    }

    public void openRead(Program ezeProgram, FileIoObject fileObject)
    {
        Trace trace = ezeProgram._runUnit().getTrace();
        if (trace.traceIsOn(256)) {
            trace.put(" --> openRead() "); //$NON-NLS-1$
        }
        try
        {
        	fileIn = new FileInputStream(physicalResourceName);        	
            fileState = OPEN_READ_STATE;
            if (trace.traceIsOn(256)) {
                trace.put(" <-- openRead() ");//$NON-NLS-1$
            }
        	setStatus(fileObject, ezeProgram, 0, "00000000");
        }
        catch(FileNotFoundException fnfe)
        {
        	// The error code depends on whether the program wants system codes: "00000251" when it
        	// does not, "00000001" otherwise. The state stays unchanged and the stream stays null.
        	setStatus(fileObject, ezeProgram, 13312, (ezeProgram instanceof IRuntimeProgram && !((IRuntimeProgram) ezeProgram)._getSysCodes() ? "00000251" : "00000001"));
        }
    }

    public void openWrite(Program ezeProgram, FileIoObject fileObject)
    {
        Trace trace = ezeProgram._runUnit().getTrace();
        if (trace.traceIsOn(256)) {
            trace.put(" --> openWrite() "); //$NON-NLS-1$
        }
        try
        {
            // Appends unless replace is set, so by default existing contents are kept.
            fileOut = new FileOutputStream(physicalResourceName, !replace);
            fileState = OPEN_WRITE_STATE;
            if (trace.traceIsOn(256)) {
                trace.put(" <-- openWrite() ");//$NON-NLS-1$
            }
        	setStatus(fileObject, ezeProgram, 0, "00000000");
        }
        catch(FileNotFoundException fnfe)
        {
        	setStatus(fileObject, ezeProgram, 13312, (ezeProgram instanceof IRuntimeProgram && !((IRuntimeProgram) ezeProgram)._getSysCodes() ? "00000251" : "00000001"));
        }
    }

    /**
     * Reads up to bufferLength bytes into the record buffer and returns the count, or 0 at end of file.
     */
    public int readNext(Program ezeProgram, FileIoObject fileObject, int bufferLength) throws IOException, JavartException
    {
    	FileRecord fileRec = (FileRecord) fileObject;
    	
        Trace trace = ezeProgram._runUnit().getTrace();
        if (trace.traceIsOn(256))
        {
            trace.put(" --> readNext() "); //$NON-NLS-1$
        }

        int bytesRead = 0;
        try {
        	// A single read may return fewer bytes than asked, and the record is then padded as if
        	// short.
        	if (text) {
        		bytesRead = readTextRecord(fileRec.buffer(), bufferLength);
        	} else {
        		bytesRead = fileIn.read(fileRec.buffer(), 0, bufferLength);
        	}
        	if (bytesRead == -1) {
        		// EOF
        		setStatus(fileObject, ezeProgram, 4097, ezeProgram instanceof IRuntimeProgram && !((IRuntimeProgram)ezeProgram)._getSysCodes()? "00000102" : "00000001");
        		if (trace.traceIsOn(256)) {
        			trace.put(" <-+ readNext() ");
        		}
        		// End of file gives 0, so callers must use the status to tell it apart from an
        		// empty record.
        		return 0;
         	}
         	
         	// blank pad record if there is "room" for blanks
	        if (bytesRead < fileRec.maxBufferSize()) {
         		// Padding covers the rest of the buffer up to its maximum size. For example, with
         		// a maximum of 250 and 30 bytes read, 220 are padded: two blocks of 100, then 20.
         		int bytesLeft = fileRec.maxBufferSize() - bytesRead;
				int bytesPadded = bytesRead;
	         	byte[] hundredBlankBytes = Constants.HUNDRED_BLANK_BYTES;
				// Copies are made in 100-byte pieces because the blank source holds only 100
				// bytes.
				while (bytesLeft >= 100) {
					System.arraycopy(hundredBlankBytes, 0, fileRec.buffer(), bytesPadded, 100);
					bytesPadded += 100;
					bytesLeft   -= 100; 
				}
				if (bytesLeft > 0) {
					System.arraycopy(hundredBlankBytes, 0, fileRec.buffer(), bytesPadded, bytesLeft);
				}
	         }
         	
         	// In a text file the line separator was already consumed by readTextRecord.
         	setStatus(fileObject, ezeProgram, 0, "00000000");
        	if (trace.traceIsOn(256)) {
				trace.put(" <-- readNext() "); //$NON-NLS-1$
			}
        } catch (IOException ioe) {
            setStatus(fileObject, ezeProgram, 12288, "00000001");
            throw ioe;
        }
        
        return bytesRead;
    }

    /**
     * Reads one text record of at most bufferLength bytes into buffer and consumes the line separator
     * that ends it. Returns -1 at end of file.
     */
    private int readTextRecord(byte[] buffer, int bufferLength) throws IOException
    {
    	byte[] line = new byte[bufferLength + CRLF_LENGTH];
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
    			// Step back to just after the separator, so the next record starts there.
    			fileIn.getChannel().position(fileIn.getChannel().position() - (count - i - CRLF_LENGTH));
    			System.arraycopy(line, 0, buffer, 0, i);
    			return i;
    		}
    	}
    	int length = Math.min(count, bufferLength);
    	System.arraycopy(line, 0, buffer, 0, length);
    	return length;
    }

    public int write(Program ezeProgram, FileIoObject fileObject, int bufferLength) throws IOException, JavartException
    {
        Trace trace = ezeProgram._runUnit().getTrace();
        if (trace.traceIsOn(256)) {
            trace.put(" --> write() "); //$NON-NLS-1$
        }
        try
        {
        	FileRecord fileRec = (FileRecord) fileObject;
        	// All bufferLength bytes are written, including any blank padding.
        	fileOut.write(fileRec.buffer(), 0, bufferLength);
        	if (text)
        	{
        		// Text mode ends each record with the platform line separator, which readNext then
        		// skips.
        		fileOut.write(CRLF, 0, CRLF_LENGTH);
        	}
        	setStatus(fileObject, ezeProgram, 0, "00000000");
			if (trace.traceIsOn(256)) {
				trace.put(" <-- write() ");
			}
        }
        catch(IOException ioe)
        {
            setStatus(fileObject, ezeProgram, 12288, "00000001");
        	throw ioe;
        }
        return bufferLength;
    }
}
