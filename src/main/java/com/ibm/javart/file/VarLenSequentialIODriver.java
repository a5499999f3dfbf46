package com.ibm.javart.file;

import com.ibm.javart.CharValue;
import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * IO Driver for sequential, variable-length files.
 */
public class VarLenSequentialIODriver extends SequentialIODriver {

    /**
     * Method to create a variable-length sequential IO driver.
     */
    public VarLenSequentialIODriver(String eglFileName, Properties deviceProperties) {
        super(eglFileName, deviceProperties);
    }

    /**
     * Method to read the next item (record) from the physical resource. 
     * The variable sequential file has a 4byte length field followed by 
     * the character data.
     *
     * @return the number of bytes of the record read in, or 0 at end of file.
     * @param fileObject an object used for buffering the record
     * @param lengthFromProgram the length of the record specified by the program
     * @throws IOException if an error occurs during the read
     */
    public int readNext(Program program,
                        FileIoObject fileObject,
                        int lengthFromProgram)
    throws IOException, JavartException {
        RunUnit runUnit = program._runUnit();
        Trace trace = runUnit.getTrace();
        if (trace.traceIsOn(256)) trace.put(" --> readNext() ");
        int recLen = 0;
        // The length prefix is 4 bytes, big-endian, and does not count itself or the line
        // terminator.
        byte[] sizeBuffer = new byte[4];
        try {

            // first read in 4 bytes that represent the size
            int sizeReturn = fileIn.read(sizeBuffer, 0, 4);

            // If the size is -1 then no more records to read
            // so return a 0 so QU can occur
            if (sizeReturn == -1) {
                setStatus(fileObject, program, 4097, "00000001");
                if (trace.traceIsOn(256)) trace.put(" <-+ readNext() ");
                return 0;
            }

            // convert the returned buffer and get the size 
            // of the variable length record.
            recLen = readInt(sizeBuffer);

            // read the record data into the buffer
            FileRecord fileRecordObject = (FileRecord) fileObject;
            byte[] recordBuffer = fileRecordObject.buffer();
            // A negative or oversized prefix is treated as an I/O error rather than allowed to
            // overrun the record buffer.
            if (recLen < 0 || recLen > recordBuffer.length) {
                throw new IOException("Invalid record length " + recLen);
            }
            // With recLen 0 this returns 0, not -1, so an empty record is returned as length 0,
            // the same value as end of file.
            int recordBufferReturn = fileIn.read(recordBuffer, 0, recLen);

            // A prefix followed by no data is reported as end of file, not as a broken file.
            if (recordBufferReturn == -1) {
                setStatus(fileObject, program, 4097, "00000001");
                if (trace.traceIsOn(256)) trace.put(" <-+ readNext() ");
                return 0;
            } 

            // If we're TEXT, then need to read still more. In that case, the data is
            // variable length, terminated by a CR0LF.
            if (text) {
                byte[] crlf = new byte[CRLF_LENGTH];
                fileIn.read(crlf, 0, CRLF_LENGTH);
            }

            // blank pad the rest of the last, partly read char field
            if (recordBufferReturn < fileRecordObject.maxBufferSize()) {
                OverlayValue lastLeaf = null;
                ArrayList fob = fileObject.contents();
                // This finds the last leaf that starts before the end of the data read. If the
                // data ends exactly on a leaf boundary, no field is partly filled and nothing is
                // padded.
                for (int i = 0, n = fob.size(); i < n; i++) {
                    OverlayValue irp = (OverlayValue) fob.get(i);

                    if (! irp.isLeaf()) {
                        // Do nothing
                    }
                    else {
                        int nextRecOffset = irp.getMaxBufferOffset();
                        if (recordBufferReturn <= nextRecOffset) {
                            if (recordBufferReturn == nextRecOffset) {
                                lastLeaf = null; // process is over
                            }
                            break;
                        }
                        else {
                            lastLeaf = irp;
                        }
                    }
                }

                
                // Only a char field (EGL type 2) is padded; other partly read leaf types keep
                // their stale bytes.
                if (lastLeaf != null && ((Value)lastLeaf).getEglType() == 2) {
                    CharValue charVal = (CharValue) lastLeaf;
                    byte[] charData = charVal.getValue();
                    // For example, if 25 bytes were read and the char field starts at offset 20,
                    // blanks start at index 5 of that field.
                    for (int j = recordBufferReturn - lastLeaf.getMaxBufferOffset(),
                         n = charData.length; j < n; j++) {
                        charData[j] = Constants.BLANK_BYTE;
                    }
                    charVal.setValue(charData);
                }
            }

            setStatus(fileObject, program, 0, "00000000");
        
            if (trace.traceIsOn(256)) trace.put(" <-- readNext() ");
            return recordBufferReturn;
        }
        catch (IOException e) {
            setStatus(fileObject, program, 12*0x400, "00000001");
            throw e;
        }
    }

    /**
     * The write method
     * @param program A reference to a program
     * @param fileObject Buffer of the record. Generally, an overlay of the record.
     * @param recLenFromProgram Record length on the bytes to write out.
     */
    public int write(Program program, FileIoObject fileObject, int recLenFromProgram)
    throws IOException, JavartException {
        RunUnit runUnit = program._runUnit();    
        Trace trace = runUnit.getTrace();
        if (trace.traceIsOn(256)) trace.put(" --> write() ");
        
        // nothing to write for an empty record
        if(recLenFromProgram == 0)
            return 0;
            
        FileRecord recordObject = (FileRecord) fileObject;
        
        // record buffer size if smaller than record length (something is terribly
        // wrong with either the program or the file/inline record)
        if(recordObject.maxBufferSize() < recLenFromProgram)
            JavartUtil.throwFileIOException("EGL0755E", JavartUtil.errorMessage(program,"EGL0755E"), this.logicalResourceName, program);

        try {

            // one last check to make sure that the length about to be written is valid
            if(validRecordLength(fileObject,recLenFromProgram)) {
                // The length prefix is written before the data; a failure between the two writes
                // leaves a partial record in the file.
                writeInt(recLenFromProgram);
              fileOut.write( recordObject.buffer(),0, recLenFromProgram );
              // The returned count includes the 4-byte prefix but not the line terminator.
              recLenFromProgram += 4;
              if (this.text) {
                fileOut.write(CRLF, 0, CRLF_LENGTH);
              }
      
              // the write was successful
              setStatus(fileObject, program, 0, "00000000");      
            
              if (trace.traceIsOn(256)) trace.put(" <-- write() ");
            } else {                
              JavartUtil.throwFileIOException("EGL0754E", JavartUtil.errorMessage(program,"EGL0754E"), this.logicalResourceName, program);
            }
      
            return recLenFromProgram;
        } catch (IOException e) {
            setStatus(fileObject, program, 12*0x400, "00000001");
            throw e;
        }     
    }

    /**
     * validRecordLength -
     *     - performs a check to see if the length about to be written out is either...
     *           1). equal to the length of record buffer
     *           2). equal to the offset of a field in the record
     *           3). within the range of variable length field
     *
     * @param fileObject the record object
     * @param recLenFromProgram the length about to be written out
     */
    public boolean validRecordLength(FileIoObject fileObject, int recLenFromProgram) {

        int bufferLength = ((FileRecord) fileObject).maxBufferSize();

        // length to write is equal to length of record buffer
        if(bufferLength == recLenFromProgram)
            return true;

        ArrayList allRecords = fileObject.contents();
        for (int i=0, n=allRecords.size(); i < n; i++) {
            OverlayValue irp = (OverlayValue) allRecords.get(i);

            if (! irp.isLeaf()) {
            }
            else {
                int leafOffset = irp.getMaxBufferOffset();
                //length to write is equal to length of a recordField
                if (leafOffset == recLenFromProgram)
                    return true;

                // lenth to write is within range of variable length field
                else if ((recLenFromProgram > leafOffset) && (recLenFromProgram < leafOffset + irp.sizeInBytes())) {
                    if(((Value) irp).getEglType() == 2)
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * readInt -
     *     - takes 4 bytes and returns the length of the record about to be read in
     *
     * @param value the 4 byte array which contains the length of the record
     *        which is about to be read in
     */
    public int readInt(byte[] value){
        // Byte 0 is not masked, so its sign bit makes the result negative; the caller rejects such
        // lengths. For example, bytes 00 00 01 2C give 300.
        return value[0] << 24 | (value[1] & 0xff) << 16 | (value[2] & 0xff) << 8 | (value[3] & 0xff);
    }



    /**
     * writeInt -
     *     - writes the 4 byte length of the record about to be written
     *
     * @param number the length of the record about to be written out.
     */
    public void writeInt(int number) throws IOException {

        // The most significant byte is written first, matching readInt. Each call writes a single
        // byte, so an unbuffered stream does four system writes.
        fileOut.write((byte)(number >>> 24 & 0xff));
        fileOut.write((byte)(number >>> 16 & 0xff));
        fileOut.write((byte)(number >>> 8 & 0xff));
        fileOut.write((byte)(number & 0xff));
    }
}
