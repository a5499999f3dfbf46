package com.ibm.javart.file;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.util.Properties;

/**
 * This class provides Vsam Indexed file processing services
 * .
 */
public class VsamIndexedFileIODriver extends VsamIODriver {
	// THIS SECTION CONTAINS VSAM CONSTANTS
	
	protected static final short NULL_ACCESS_FLAG = 0;
	protected static final short NO_RECORD_DATA_RETURNED = 1;	
	protected static final short UPDATE_INTENT = 2;
	
	/**
	 * Relational operators passed to vsamSetKey: KEYEQ for the exact key in read and update, KEYAE
	 * or KEYAB in setPosition. KEYAB has the same value as KEYBE in VsamServerConstants.
	 */
	protected static final short KEYEQ = 5191;
	protected static final short KEYAE = 5189;
	protected static final short KEYAB = 5195;
	
	/**
	 * Each operation stores a code in lastFileOp that the next operation reads: 3 read, 5 or 14
	 * readNext, 6 readPrev, 10 setPosition, 11 update, 12 write. readNext, readPrev and
	 * setPosition pick their server call from it, so changing a code changes that choice.
	 */
	public VsamIndexedFileIODriver(Program program, String resourceName, Properties resourceAssociations) throws JavartException {
		super(program, resourceName, resourceAssociations);
	}

	/**
	 * Create an indexed file
	 */
	public long createFile(Program program, FileIoObject rec)  throws Exception 
	{				
		Trace trcObj = program._runUnit().getTrace();
		
		if (trcObj.traceIsOn(256)) trcObj.put(" --> createFile() ");
		
		FileRecord fileRec = (FileRecord)rec;
		
		// The key item must be an OverlayValue; its max buffer offset goes as the key position and
		// its byte size as the key length. The result is also kept in vsamSrv.severityCode, and
		// the open methods treat only 0 as success.
		vsamSrv.severityCode = super.createFile(
			program,
			fileRec,			
			(short)0,
			fileRec.variableLength(),
			(short)fileRec.keyItem().sizeInBytes(),
			((OverlayValue)fileRec.keyItem()).getMaxBufferOffset());
			
		if (trcObj.traceIsOn(256)) trcObj.put(" <-- createFile() ");
		return vsamSrv.severityCode;	
	}
	
	/**
	 * Set the information for the file.
	 *
	 */
	public void setFileInfo(Program program, FileIoObject rec) throws Exception {
		
		Trace trcObj = program._runUnit().getTrace();
		
		FileRecord fileRec = (FileRecord)rec;

		if (trcObj.traceIsOn(256)) trcObj.put(" --> setFileInfo() ");
		
		// Every open calls this before the server open, so the sizes and key offset are already
		// set if the open falls back to createFile.
		super.setFileInfo(
			program,
			0,
			fileRec.maxBufferSize(),
			fileRec.keyItem().sizeInBytes(),
			((OverlayValue)fileRec.keyItem()).getMaxBufferOffset());
		
		if (trcObj.traceIsOn(256)) trcObj.put(" <-- setFileInfo() ");

	}
	
	   /**
     * Open the specified file for read.
     * 
     */
    @Override
    public void openRead(Program program, FileIoObject rec) throws Exception {  
        
        Trace trcObj = program._runUnit().getTrace();
        
        if (trcObj.traceIsOn(256)) trcObj.put(" --> openRead() ");
        
        setFileInfo(program, rec);
        
        super.openRead(program, rec);
        
        // Bit 0x400 in the I/O status after the open leads to createFile, and a second open only
        // if that returns 0. On a VSE host a failed create is reported as status 4097 with a zero
        // detail code, so the read open does not fail; on other hosts nothing more is set here.
        if ((rec.file(program).getIoStatus() & 0x400) !=0) {
				if (createFile(program, rec) == 0) {
					super.openRead(program, rec);
				}
				else {
					if(hostOS == VsamServerConstants.VSE) {
						if (trcObj.traceIsOn(256)) trcObj.put(" Assumed file exists but empty ");
						setStatus(rec, program, 4097, "00000000");
					}
				}
        }        
        if (trcObj.traceIsOn(256)) trcObj.put(" <-- openRead() ");
    }   

    /**
     * Open the specified file for read/write.
     * 
     */
    @Override
    public void openReadWrite(Program program, FileIoObject rec) throws Exception {
        
        Trace trcObj = program._runUnit().getTrace();
        
        if (trcObj.traceIsOn(256)) trcObj.put(" --> openReadWrite() ");
        
        setFileInfo(program, rec);
        
        super.openReadWrite(program, rec);
        
        // Same create-and-reopen fallback as openRead, but a failed create has no VSE case and the
        // status is left as it is.
        if ((rec.file(program).getIoStatus() & 0x400) != 0) {
				if(createFile(program, rec) == 0) {
					super.openReadWrite(program, rec);
				}
        }    
        if (trcObj.traceIsOn(256)) trcObj.put(" <-- openReadWrite() ");

    }
    
    /**
     * Open the specified file for write.
     * 
     */
    @Override
    public void openWrite(Program program, FileIoObject rec) throws Exception {
        
        Trace trcObj = program._runUnit().getTrace();
        
        if (trcObj.traceIsOn(256)) trcObj.put(" --> openWrite() ");
        
        setFileInfo(program, rec);
        
        super.openWrite(program, rec);
        
        // Same fallback as openReadWrite.
        if ((rec.file(program).getIoStatus() & 0x400) != 0) {
				if(createFile(program, rec) == 0) {
					super.openWrite(program, rec);
				}
        }    
        if (trcObj.traceIsOn(256)) trcObj.put(" <-- openWrite() ");

    }

    /**
     * Read a record from the specified file.
     * 
     */
    @Override
    public int read(Program program, FileIoObject rec, int readLength) throws Exception {
        
        /* 
         * Take the key 
         */
        
    	Trace trcObj = program._runUnit().getTrace();
    	
        if (trcObj.traceIsOn(256)) trcObj.put(" --> read() ");
        
        FileRecord fileRec = (FileRecord)rec;
        Value keyItem = fileRec.keyItem();
        ByteStorage bs = JavartUtil.getByteStorage(keyItem);
        // On VSE the key bytes are decoded with the platform default charset and re-encoded in
        // VSE_HOST_CP; elsewhere they go as stored. setPosition, update and write convert the same
        // way.
        byte[] keyData = (hostOS == VsamServerConstants.VSE) ? (new String(bs.getBytes()).getBytes(VSE_HOST_CP)) : bs.getBytes();
        
         // Exact-key read with no access flag; false marks the first attempt, the retry below
         // passes true.
         byte[] ioBuffer =
        	vsamSrv.vsamSetKey(
				fileRec.maxBufferSize(),
				keyItem.sizeInBytes(),
        		keyData,
        		VsamIndexedFileIODriver.KEYEQ,
                VsamIndexedFileIODriver.NULL_ACCESS_FLAG,
                false); 
        
        // Set before the result is checked, so a failed read still counts as the last operation
        // for readNext, readPrev and setPosition.
        rec.file(program).lastFileOp = 3;
		
		if (vsamSrv.severityCode == VsamServerConstants.SC_NO_ERROR) {					
			if(hostOS == VsamServerConstants.VSE) {
				// The reply is decoded from VSE_HOST_CP and re-encoded with the platform default
				// charset before it is copied into the record.
				String tempBuf = new String(ioBuffer,VSE_HOST_CP);
				writeToRecord(program, rec, tempBuf.getBytes(), VsamServerConstants.IOP_READ);
			}
			else {
				writeToRecord(program, rec, ioBuffer, VsamServerConstants.IOP_READ);
			}
			
			setStatus(rec, program, 0, "00000000");				
			if (trcObj.traceIsOn(256)) trcObj.put(" <-- read() ");
			
			return ioBuffer.length;
		}				
		
		
		String rt8 = handleError(program, rec, VsamServerConstants.IOP_READ);

        // Status bit 8 with warning severity gives one retry of the same key with the last
        // argument true. On success the record is filled but setStatus is not called, so the I/O
        // status from the first handleError stays and the caller still sees the warning.
        if ((rec.file(program).getIoStatus() & 8) != 0) {			
            if (vsamSrv.severityCode == VsamServerConstants.SC_WARNING){
				
                ioBuffer = vsamSrv.vsamSetKey(
						fileRec.maxBufferSize(), 
						keyItem.sizeInBytes(),
                		keyData,
                		VsamIndexedFileIODriver.KEYEQ, 
                        VsamIndexedFileIODriver.NULL_ACCESS_FLAG,
			            true);
		        			     
				// Only a further failure goes through handleError again; a warning on the retry
				// still returns the record.
				if (vsamSrv.severityCode != VsamServerConstants.SC_NO_ERROR){
					rt8 = handleError(program, rec, VsamServerConstants.IOP_READ);						
				}

                if ((vsamSrv.severityCode == VsamServerConstants.SC_NO_ERROR)
	                || (vsamSrv.severityCode == VsamServerConstants.SC_WARNING)){	               
                	if(hostOS == VsamServerConstants.VSE) {
						String tempBuf = new String(ioBuffer,VSE_HOST_CP);
						writeToRecord(program, rec, tempBuf.getBytes(), VsamServerConstants.IOP_READ);
					}
					else {
						writeToRecord(program, rec, ioBuffer, VsamServerConstants.IOP_READ);
					}
					if (trcObj.traceIsOn(256)) trcObj.put(" <-- read() ");
					return ioBuffer.length;
                }
            }
        }

        // Bit 0x2000 turns the failure into an exception carrying the handleError code; without it
        // 0 is returned and the caller reads the I/O status.
        if ((rec.file(program).getIoStatus() & 0x2000) != 0) {
			throwFileIOException(
				rec.name(),
				new StringBuilder("Error reading record ")
					.append(rec.name())
					.append(".  The status code is ")
					.append(rt8)
					.toString(),
				VsamServerConstants.IOP_READ, program);
		}       
        
        return 0;
    }

/**
 * Read the next record in the specified file or dataset
 */
@Override
public int readNext(Program program, FileIoObject rec, int readLength) throws Exception {

	Trace trcObj = program._runUnit().getTrace();
	
	if (trcObj.traceIsOn(256)) trcObj.put(" --> readNext() ");
	
	byte[] ioBuffer;

	/* Right after a set position with no pending duplicate, get the current record;
	 * otherwise read the next one.
	 */

	int savedLastFileOp = rec.file(program).lastFileOp;
    
	// After setPosition (10) with no pending duplicate, the position was set without record data,
	// so vsamGetRec fetches that record instead of stepping past it. savedLastFileOp keeps the old
	// code because lastFileOp is replaced below.
	if ((rec.file(program).lastFileOp == 10) && (rec.file(program).duplicateOnSetPositionStatus == 0)) {
		ioBuffer = vsamSrv.vsamGetRec(
			readLength,
			false);
	}
	else {
		ioBuffer = vsamSrv.vsamSetKeyNext(
			readLength, 
			false);
	}	
	// 14 tells the next setPosition to keep the current position instead of setting the key again;
	// it is used while the duplicate countdown from setPosition is nonzero.
	if (rec.file(program).duplicateOnSetPositionStatus != 0)
		rec.file(program).lastFileOp = 14;
	else
		rec.file(program).lastFileOp = 5;

	if (vsamSrv.severityCode == VsamServerConstants.SC_NO_ERROR) {
		if(hostOS == VsamServerConstants.VSE) {
			String tempBuf = new String(ioBuffer,VSE_HOST_CP);
			writeToRecord(program, rec, tempBuf.getBytes(), VsamServerConstants.IOP_READ_NEXT);
		}
		else {
			writeToRecord(program, rec, ioBuffer, VsamServerConstants.IOP_READ_NEXT);
		}
		if (   (savedLastFileOp == 10)
			&& (rec.file(program).duplicateOnSetPosition)){
			/*
			 * Warning 9
			 * record is a duplicate of the record found when setting the position
			 */
			int ioStatus = 4104;
					
			// 4104 is 0x1008, so bit 8 is set as in a duplicate warning, and the detail "00001209"
			// matches DUPKSIRM. Clearing the flag limits the warning to the first read after
			// setPosition.
			setStatus(rec, program, ioStatus, "00001209");
			rec.file(program).duplicateOnSetPosition = false;
		}
		else {
			setStatus(rec, program, 0, "00000000");
		}
		if (trcObj.traceIsOn(256)) trcObj.put(" <-- readNext() ");
		return ioBuffer.length;
	}

	String rt8 = handleError(program, rec, VsamServerConstants.IOP_READ_NEXT);

	/*
	 * HandleError could return a warning 9 for a duplicate record
	 * which was from a read/seek. When that is the case read the
	 * duplicate record. Treat this as a normal return.
	 */
	if ((rec.file(program).getIoStatus() & 8) != 0){
		if (vsamSrv.severityCode == VsamServerConstants.SC_WARNING){
			/*
			 * This retrieves the next record even if it is a duplicate
			 */
			ioBuffer = vsamSrv.vsamGetRec(
				readLength, 
				true);

			if (vsamSrv.severityCode == VsamServerConstants.SC_NO_ERROR){

				/*	This can only happen if read/seek retrieved a duplicate key
                    Warning 9 - duplicate record */

				int ioStatus = 4104;
						
				setStatus(rec, program, ioStatus, "00001209");
				if(hostOS == VsamServerConstants.VSE) {
					String tempBuf = new String(ioBuffer,VSE_HOST_CP);
					writeToRecord(program, rec, tempBuf.getBytes(), VsamServerConstants.IOP_READ_NEXT);
				}
				else {
					writeToRecord(program, rec, ioBuffer, VsamServerConstants.IOP_READ_NEXT);
				}
				if (trcObj.traceIsOn(256)) trcObj.put(" <-- readNext() ");
				return ioBuffer.length;
			}
		
			/*
			 * This gets the severity code for the get next record error
			 */
			rt8 = handleError(program, rec, VsamServerConstants.IOP_READ_NEXT);		
		}
	}

	if ((rec.file(program).getIoStatus() & 0x2000) != 0) {
		throwFileIOException(
			rec.name(),
			new StringBuilder("Error reading record ")
				.append(rec.name())
				.append(".  The status code is ")
				.append(rt8)
				.toString(),
			VsamServerConstants.IOP_READ_NEXT, program);
	}	
	return 0;	
}

	/**
	 * Read the previous record in file/dataset
	 */
	@Override
	public int readPrev(Program program, FileIoObject rec, int readLength) throws Exception{
		
		byte[] ioBuffer;

		Trace trcObj = program._runUnit().getTrace();
		
		if (trcObj.traceIsOn(256)) trcObj.put(" --> readPrev() ");
		
		/* Depending on the last operation read the last record,
		* get the current record after a set position,
		* or read the previous record
		*/
		
		int savedLastFileOp = rec.file(program).lastFileOp;
	
		// 13 fetches the last record, 10 fetches the positioned record, anything else steps back.
		// readPrev always leaves 6 and never 14, so it ends any kept position.
		if (rec.file(program).lastFileOp == 13) {
			ioBuffer = vsamSrv.vsamSetKeyLast(
				readLength, 
				false);
		}
		else if (rec.file(program).lastFileOp == 10){
			ioBuffer = vsamSrv.vsamGetRec(
				readLength, 
				false);
		}
		else {
			ioBuffer = vsamSrv.vsamSetKeyPrevious(
				readLength, 
				false);
		}
		
		rec.file(program).lastFileOp = 6;

		if (vsamSrv.severityCode == VsamServerConstants.SC_NO_ERROR){
			if(hostOS == VsamServerConstants.VSE) {
				String tempBuf = new String(ioBuffer,VSE_HOST_CP);
				writeToRecord(program, rec, tempBuf.getBytes(), VsamServerConstants.IOP_READ_PREV);
			}
			else {
				writeToRecord(program, rec, ioBuffer, VsamServerConstants.IOP_READ_PREV);
			}
			// Same one-time duplicate warning as readNext, keyed on the operation before this one.
			if (   (savedLastFileOp == 10)
				&& (rec.file(program).duplicateOnSetPosition)){
				/*
				 * Warning 9	Record is a duplicate of the record read previously using
				 * RecordItem. setPosition	
				 */
				int ioStatus = 4104;
				
				setStatus(rec, program, ioStatus, "00001209");				
				rec.file(program).duplicateOnSetPosition = false;
			}
			else {
				setStatus(rec, program, 0, "00000000");
			}
			if (trcObj.traceIsOn(256)) trcObj.put(" <-- readPrev() ");
			return ioBuffer.length;
		}
		
		String rt8 = handleError(program, rec, VsamServerConstants.IOP_READ_PREV);
		
		 if ((rec.file(program).getIoStatus() & 8) != 0) {
			 if (vsamSrv.severityCode == VsamServerConstants.SC_WARNING){
			 	/*
				 * This gets the one previous record even if it is a duplicate.
				*/
				ioBuffer = vsamSrv.vsamGetRec(
					readLength,
					true);

				if (vsamSrv.severityCode == VsamServerConstants.SC_NO_ERROR){
					/*
					 *  This can only happen if read/seek retrieved a duplicate key
					 * Warning 9	Record is a duplicate of the record read previously using
					 * RecordItem. setPosition	
					 */
					
					int ioStatus = 4104;
							
					setStatus(rec, program, ioStatus, "00001209");
					if(hostOS == VsamServerConstants.VSE) {
						String tempBuf = new String(ioBuffer,VSE_HOST_CP);
						writeToRecord(program, rec, tempBuf.getBytes(), VsamServerConstants.IOP_READ_PREV);
					}
					else {
						writeToRecord(program, rec, ioBuffer, VsamServerConstants.IOP_READ_PREV);
					}
					if (trcObj.traceIsOn(256)) trcObj.put(" <-- readPrev() ");
					return ioBuffer.length;
				}			
				/*
				 * This gets the severity code for the get prev record error
				*/	
				rt8 = handleError(program, rec, VsamServerConstants.IOP_READ_PREV);				
			}
		}		
	
		if ((rec.file(program).getIoStatus() & 0x2000) != 0) {
			throwFileIOException(
				rec.name(),
				new StringBuilder("Error reading record ")
					.append(rec.name())
					.append(".  The status code is ")
					.append(rt8)
					.toString(),
				VsamServerConstants.IOP_READ_PREV, program);
		}		
		return 0;
	}
	
	
	@Override
	public void setPosition(Program program, FileIoObject rec, boolean isFollowedByGetNext) throws Exception {
		
		Trace trcObj = program._runUnit().getTrace();
		
		if (trcObj.traceIsOn(256)) trcObj.put(" --> setPosition() ");
	      
		FileRecord fileRec = (FileRecord)rec;
		// Uses savedKeyItem, not keyItem, and its byte length after any VSE conversion as the key
		// length, where read and update use keyItem.sizeInBytes().
		byte[] keyData = hostOS == VsamServerConstants.VSE?(new String(fileRec.savedKeyItem).getBytes(VSE_HOST_CP)): fileRec.savedKeyItem;	    
	    
		/*  Set the relational operator based on isFollowedByGetNext
		 *  if TRUE uses the key exact greater than or equal
		 *  if FALSE uses the key exact greater than
		 */
        short relOperator = 
            isFollowedByGetNext ? 
            (short)VsamIndexedFileIODriver.KEYAE : 
            (short)VsamIndexedFileIODriver.KEYAB;
        
        /* Unless the last read left a pending duplicate
		 * Set the key position
		 */
		if (rec.file(program).lastFileOp != 14)
		{		
			// NO_RECORD_DATA_RETURNED only positions; the reply is ignored and the following
			// readNext or readPrev fetches the record.
			vsamSrv.vsamSetKey(
				fileRec.maxBufferSize(), 
				keyData.length,
				keyData,
				relOperator,
				(short)VsamServerConstants.NO_RECORD_DATA_RETURNED, 
				false);
		}
		else {
				vsamSrv.severityCode = VsamServerConstants.SC_NO_ERROR;
				// Keeping the position counts the pending duplicate down too, so it runs out
				// and later positions set the key again.
				rec.file(program).duplicateOnSetPositionStatus--;
		}
		
		// Set on every path, so the next read treats this as a fresh position. With a kept
		// position the forced SC_NO_ERROR above clears the status.
		rec.file(program).lastFileOp = 10;
		
		if (vsamSrv.severityCode == VsamServerConstants.SC_NO_ERROR) {
			setStatus(rec, program, 0, "00000000");			
			
			if (trcObj.traceIsOn(256)) trcObj.put(" <-- setPosition() ");
		}
		else {
			String rt8 = handleError(program, rec, VsamServerConstants.IOP_SET_POSITION);
			/*
			 * This code will manufacture any duplicate records that have been lost
			 * because of VSAM's inability to retrieve duplicates.  The way it works,
			 * we are on a record before a duplicate set. If there is an error setting
			 * the position because of a duplicate record found, grab hold of the first
			 * record and return it.  If it is a duplicate record set the duplicate flag
			 * to true so subsequent next or previous recs can grab it.
			 */		
			if ((rec.file(program).getIoStatus() & 8) != 0){									
				 
				// Bit 8 marks a duplicate. Only a warning clears the status and counts as success,
				// but at any severity the flags are set so the next read reports warning 9, and
				// the countdown starts at 2.
				if (vsamSrv.severityCode == VsamServerConstants.SC_WARNING) {
					setStatus(rec, program, 0, "00000000");					
					
					if (trcObj.traceIsOn(256)) trcObj.put(" <-- setPosition() Dup");
				}
				rec.file(program).duplicateOnSetPosition = true;
				rec.file(program).duplicateOnSetPositionStatus = 2;
			}
			else if (rec.file(program).duplicateOnSetPositionStatus == 2) {
				// Later failures without bit 8, like kept positions, count the pending state down
				// 2, 1, 0; while it is nonzero readNext uses vsamSetKeyNext and sets lastFileOp 14.
				rec.file(program).duplicateOnSetPositionStatus = 1;
			}
			else if (rec.file(program).duplicateOnSetPositionStatus == 1) {
				rec.file(program).duplicateOnSetPositionStatus = 0;
			} 
			
			// The exit trace is written only on the success and duplicate-warning paths.
			if ((rec.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException(
					rec.name(),
					new StringBuilder("Error occurred during set position of record ")
						.append(rec.name())
						.append(".  The status code is ")
						.append(rt8)
						.toString(),
					VsamServerConstants.IOP_SET_POSITION, program);
			}
		}
	}	
	
	/**
	 * Updates an existing record to file/dataset
	 */
	@Override
	public int update(Program program, FileIoObject rec, int updateLength) throws Exception {
	    
		Trace trcObj = program._runUnit().getTrace();
		
		if (trcObj.traceIsOn(256)) trcObj.put(" --> update() ");
		
		byte[] ioBuffer;
		
		Value keyItem = ((FileRecord)rec).keyItem();
	    
        ByteStorage bs = JavartUtil.getByteStorage(keyItem);
        
        byte[] keyData = hostOS == VsamServerConstants.VSE?(new String(bs.getBytes()).getBytes(VSE_HOST_CP)): bs.getBytes();
			
		// Exact-key read with UPDATE_INTENT, sized by updateLength rather than maxBufferSize, with
		// the same duplicate-warning retry as read.
		ioBuffer =
		vsamSrv.vsamSetKey(
			updateLength,
			keyItem.sizeInBytes(),
			keyData,
			(short)VsamIndexedFileIODriver.KEYEQ,
			(short)VsamIndexedFileIODriver.UPDATE_INTENT,
			false);
			
		rec.file(program).lastFileOp = 11;
		 
		if (vsamSrv.severityCode == VsamServerConstants.SC_NO_ERROR) {
			if(hostOS == VsamServerConstants.VSE) {
				String tempBuf = new String(ioBuffer,VSE_HOST_CP);
				writeToRecord(program, rec, tempBuf.getBytes(), VsamServerConstants.IOP_UPDATE);
			}
			else {
				writeToRecord(program, rec, ioBuffer, VsamServerConstants.IOP_UPDATE);
			}
			setStatus(rec, program, 0, "00000000");

			if (trcObj.traceIsOn(256)) trcObj.put(" <-- update() ");
			
			return ioBuffer.length;
		}

		
		String rt8 = handleError(program, rec, VsamServerConstants.IOP_UPDATE);

		if ((rec.file(program).getIoStatus() & 8) != 0) {
			if (vsamSrv.severityCode == VsamServerConstants.SC_WARNING) {
			
				ioBuffer =
				vsamSrv.vsamSetKey(
						updateLength,
						keyItem.sizeInBytes(),
						keyData,
						(short)VsamIndexedFileIODriver.KEYEQ,
						(short)VsamIndexedFileIODriver.UPDATE_INTENT,
						true);
						
				if (vsamSrv.severityCode != VsamServerConstants.SC_NO_ERROR)
					rt8 = handleError(program, rec, VsamServerConstants.IOP_UPDATE);

				if (   (vsamSrv.severityCode == VsamServerConstants.SC_NO_ERROR)
					|| (vsamSrv.severityCode == VsamServerConstants.SC_WARNING)) 
				{
					if(hostOS == VsamServerConstants.VSE) {
						String tempBuf = new String(ioBuffer,VSE_HOST_CP);
						writeToRecord(program, rec, tempBuf.getBytes(), VsamServerConstants.IOP_UPDATE);
					}
					else {
						writeToRecord(program, rec, ioBuffer, VsamServerConstants.IOP_UPDATE);
					}
					if (trcObj.traceIsOn(256)) trcObj.put(" <-- update() ");
					return ioBuffer.length;
				}			
			}
		}
				
		if ((rec.file(program).getIoStatus() & 0x2000) != 0) {
			throwFileIOException(
				rec.name(),
				new StringBuilder("Error updating record ")
					.append(rec.name())
					.append(".  The status code is ")
					.append(rt8)
					.toString(),
				VsamServerConstants.IOP_UPDATE, program);
		}
				
		return 0;
	}
	
	/**
	 * Write a record to file/dataset.
	 */
	@Override
	public int write(Program program, FileIoObject rec, int writeLength) throws Exception {
	    
		Trace trcObj = program._runUnit().getTrace();
		
		if (trcObj.traceIsOn(256)) trcObj.put(" --> write() ");
		
		byte[] data;
		
		/* Validate the length of data
		 */
		FileRecord fileRec = (FileRecord)rec;
		
		// Checked before any copy, so arraycopy never reads past the record buffer. Example:
		// maxBufferSize 80 and writeLength 81 throw EGL0755E.
		if (fileRec.maxBufferSize() < writeLength) {
            JavartUtil.throwFileIOException(
            	"EGL0755E",
            	JavartUtil.errorMessage(program, "EGL0755E"),
            	logicalResourceName,
            	program);
		}

		data = new byte[writeLength];
		
		// Variable-length records send only the first writeLength bytes once validRecordLength
		// accepts them; fixed-length records send the whole storage, with writeLength passed
		// beside it.
		if(((FileRecord)rec).variableLength()) { //validating the variable rec len
			if(validRecordLength(rec,writeLength)){
				ByteStorage bs = JavartUtil.getByteStorage(program, fileRec);
				System.arraycopy(bs.getBytes(), 0, data, 0, writeLength);
			}
			else {
                JavartUtil.throwFileIOException(
                	"EGL0754E",
                	JavartUtil.errorMessage(program, "EGL0754E"),
                	logicalResourceName,
                	program);
 
			}
		}
		else {
			ByteStorage bs = JavartUtil.getByteStorage(program, fileRec);
			data = bs.getBytes();
		}

		// The insert result becomes the severity directly; no data comes back from a write.
		vsamSrv.severityCode = vsamSrv.vsamInsertRecKey(
			writeLength,
			hostOS == VsamServerConstants.VSE?(new String(data).getBytes(VSE_HOST_CP)): data);

		rec.file(program).lastFileOp = 12;

		if (vsamSrv.severityCode == VsamServerConstants.SC_NO_ERROR) {
			setStatus(rec, program, 0, "00000000");
			
			if (trcObj.traceIsOn(256)) trcObj.put(" <-- write() ");
			
			return writeLength;
		}

		String rt8 = handleError(program, rec, VsamServerConstants.IOP_WRITE);

		if ((rec.file(program).getIoStatus() & 0x2000) != 0) {
			throwFileIOException(
				rec.name(),
				new StringBuilder("Error writing record ")
					.append(rec.name())
					.append(".  The status code is ")
					.append(rt8)
					.toString(),
				VsamServerConstants.IOP_WRITE, program);
			// Reached only if throwFileIOException returns.
			return 0;
		}
		
		if (trcObj.traceIsOn(256)) trcObj.put(" <-- write() ");
		
		// After a non-fatal error, bit 0x10 makes the result 0; otherwise writeLength is returned.
		if ((rec.file(program).getIoStatus() & 0x10) != 0) {
			return 0;

		}
		else {
			return writeLength;
		}
	
	}
	
}
