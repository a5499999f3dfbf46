/*
 * Runs relative-file VSAM I/O, where each record is addressed by a record number, by sending each
 * operation to the inherited vsamSrv server and then checking its shared severityCode field. On
 * success, the returned bytes are copied into the record and the status is set to zero; on
 * failure, handleError records the status. Each open first calls setFileInfo and then the base
 * open. If bit 0x400 of the io status is set afterwards, the driver creates the file and opens it
 * again. read, update and write take the target number from the record's recordNumItem. A failure
 * throws only when io status bit 0x2000 is set; otherwise the method returns 0.
 */
package com.ibm.javart.file;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.ConvertToLong;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.util.Properties;

public class VsamRelativeFileIODriver extends VsamIODriver {

	public VsamRelativeFileIODriver(Program runUnit, String eglHandler, Properties fileAttributes) throws JavartException {
		super(runUnit, eglHandler, fileAttributes);
	}

	/**
	 * Creates a fixed-length relative file with key length and key offset both 0. The outcome is
	 * returned and is also left in vsamSrv.severityCode, and the open methods compare it with
	 * SC_NO_ERROR to decide whether to reopen.
	 */
	public long createFile(Program runUnit, FileIoObject fileVar) throws Exception {

		Trace trace = runUnit._runUnit().getTrace();
		if( trace.traceIsOn( 256 ) )
			trace.put( " --> createFile() " );
		
		vsamSrv.severityCode = super.createFile(runUnit, fileVar, VsamServerConstants.RELATIVE_FILE, false, (short)0, 0L);
		
		if( trace.traceIsOn( 256 ) )
			trace.put( " <-- createFile() " );
		return vsamSrv.severityCode;
	}

	/*
	 * getRecordNumber() - issue the vsamGetRecNumber request and assign the
	 *                     returned record number to the record number item.
	 *                     On error the status is set by handleError() and an
	 *                     exception is thrown when the IO status asks for it.
	 */
	@Override
	public void getRecordNumber(Program runUnit, FileIoObject fileVar, int cursorPostion) throws Exception {

		Trace trace = runUnit._runUnit().getTrace();
		if( trace.traceIsOn( 256 ) )
			trace.put( " --> getRecordNumber() " );

		// This request returns nothing: its outcome arrives in vsamSrv.severityCode and the number
		// in vsamSrv.recNumber, so both must be read after the call.
		vsamSrv.vsamGetRecNumber(cursorPostion);

		if( vsamSrv.severityCode == VsamServerConstants.SC_NO_ERROR )
		{
			Assign.run(runUnit, ((FileRecord)(fileVar)).recordNumItem, vsamSrv.recNumber);

			setStatus( fileVar,  runUnit, 0, "00000000" );

			if( trace.traceIsOn( 256 ) )
				trace.put( " <-- getRecordNumber() " );

			return;
		}
	
		
		String eglErrCode = handleError(runUnit, fileVar, "getRecordNumber");
		// handleError has already set the status, so when bit 0x2000 is clear the method returns
		// normally and the caller sees the error only through the file's io status.
		if ((fileVar.file(runUnit).getIoStatus() & 0x2000) != 0) {
				throwFileIOException(
					fileVar.name(),
					"Error getting relative record number for " + fileVar.name() + ".  The status code is " + eglErrCode,
					"getRecordNumber",
					runUnit);
		}
		
		return;
	}


	/**
	 * Tells the server the file is RELATIVE_FILE and gives it the record's maximum buffer size;
	 * every open calls this before the base open so the server is set up first.
	 */
	public void setFileInfo(Program runUnit, FileIoObject fileVar) throws Exception {

		Trace trace = runUnit._runUnit().getTrace();
		FileRecord varFileRec = (FileRecord) (fileVar);

		if( trace.traceIsOn( 256 ) )
			trace.put( " --> setFileInfo() " );

		super.setFileInfo(runUnit, VsamServerConstants.RELATIVE_FILE, varFileRec.maxBufferSize());

		if( trace.traceIsOn( 256 ) )
			trace.put( " <-- setFileInfo() " );
	}

	@Override
	public void openRead(Program runUnit, FileIoObject fileVar) throws Exception 
	{
		Trace trace = runUnit._runUnit().getTrace();
		if( trace.traceIsOn( 256 ) )
			trace.put( " --> openRead() " );

		setFileInfo(runUnit, fileVar);

		super.openRead(runUnit, fileVar);
		
		// File not found: try to create it and open again
		if ( (fileVar.file(runUnit).getIoStatus() & 0x400) != 0 )
		{
			// The create is tried only after the not-found bit is seen. If it fails on a host
			// other than VSE, the status left by the first open stands.
			if ( createFile(runUnit, fileVar) == VsamServerConstants.SC_NO_ERROR )
			{
				super.openRead(runUnit, fileVar);
			}
			else if ( hostOS == VsamServerConstants.VSE )
			{
				// On VSE a failed create is taken to mean the file exists but is empty
				if( trace.traceIsOn( 256 ) )
					trace.put( " Assumed file exists but empty " );
				// Replaces the not-found status from the first open with status 4097 and a zero
				// error code, so the open is not reported as a missing file.
				setStatus( fileVar, runUnit, 4097, "00000000" );
			}
		}

		if( trace.traceIsOn( 256 ) )
			trace.put( " <-- openRead() " );
	}



	@Override
	public void openReadWrite(Program runUnit, FileIoObject fileVar) throws Exception {

		Trace trace = runUnit._runUnit().getTrace();
		if( trace.traceIsOn( 256 ) )
			trace.put( " --> openReadWrite() " );
	
		setFileInfo(runUnit, fileVar);
		
		super.openReadWrite(runUnit, fileVar);
		
		// The && short-circuits, so createFile runs only when the not-found bit is set. Unlike
		// openRead there is no VSE fallback, so a failed create leaves the first open's status.
		if ( (fileVar.file(runUnit).getIoStatus() & 0x400) != 0
			 && createFile(runUnit, fileVar) == VsamServerConstants.SC_NO_ERROR )
		{
			super.openReadWrite(runUnit, fileVar);
		}

		if( trace.traceIsOn( 256 ) )
			trace.put( " <-- openReadWrite() " );
	}

	@Override
	public void openWrite(Program runUnit, FileIoObject fileVar) throws Exception {

		Trace trace = runUnit._runUnit().getTrace();
		if( trace.traceIsOn( 256 ) )
			trace.put( " --> openWrite() ");

		setFileInfo(runUnit, fileVar);
		
		super.openWrite(runUnit, fileVar);
		
		if ( (fileVar.file(runUnit).getIoStatus() & 0x400) != 0
			  && createFile(runUnit, fileVar) == VsamServerConstants.SC_NO_ERROR )
		{
			super.openWrite(runUnit, fileVar);		
		}

		if( trace.traceIsOn( 256 ) )
			trace.put( " <-- openWrite() ");
	}

	@Override
	public int read(Program runUnit, FileIoObject fileVar, int setCurrentPosition) throws Exception {
		// Cleared only when the VSE record-number check below fails, and then passed to
		// handleError.
		boolean validateRecNumber = true;

		Trace trace = runUnit._runUnit().getTrace();
		if( trace.traceIsOn( 256 ) )
			trace.put( " --> read() " );

		byte[] location = null;

		FileRecord varFileRec = (FileRecord) (fileVar);
		long relRecNumber = ConvertToLong.run(runUnit, varFileRec.recordNumItem());

		// exclusiveIntent is false, so the record is fetched without update intent; the bytes come
		// back in location and the outcome in severityCode.
		location = vsamSrv.vsamSetRecNum(varFileRec.maxBufferSize(), relRecNumber, false);

		// On VSE, check that the record returned is the one requested
		if (hostOS == VsamServerConstants.VSE && vsamSrv.severityCode == VsamServerConstants.SC_NO_ERROR )
		{
		
			// Overwrites vsamSrv.recNumber with the number of the record actually positioned on.
			// The success test further down reads severityCode as this call leaves it.
			vsamSrv.vsamGetRecNumber(setCurrentPosition);
			
			if( trace.traceIsOn( 256 ) ) {
				trace.put( "    requested recNumber= " + relRecNumber);
				trace.put( "    returned recNumber= " + vsamSrv.recNumber);
			}
			// For example, if 5 is requested and the server reports 6, severity becomes SC_ERROR,
			// the last error code becomes RECNFNRM and validateRecNumber becomes false, so no data
			// is copied into the record.
			if (relRecNumber != vsamSrv.recNumber)
			{
				vsamSrv.severityCode = VsamServerConstants.SC_ERROR;
				setNonVsamLastErrorCode(VsamServerConstants.RECNFNRM);
				validateRecNumber = false;
			}
		}
		
		// Set the file's last operation
		fileVar.file(runUnit).lastFileOp = 3;

		// On VSE, the bytes are decoded from VSE_HOST_CP and re-encoded in the platform default
		// charset before being copied into the record; other hosts copy the raw bytes.
		if( vsamSrv.severityCode == VsamServerConstants.SC_NO_ERROR )
		{	if (hostOS == VsamServerConstants.VSE)
				writeToRecord(runUnit, fileVar, new String(location, VSE_HOST_CP).getBytes(), "read");
			else
				writeToRecord(runUnit, fileVar, location, "read");
			
			setStatus( fileVar, runUnit, 0, "00000000" );

			if( trace.traceIsOn( 256 ) )
				trace.put( " <-- read() " );

			// The count returned is the length of the bytes the server sent, not of the re-encoded
			// array.
			return location.length;
		}
	

		String eglErrCode = handleError(runUnit, fileVar, "read", validateRecNumber);
		if ((fileVar.file(runUnit).getIoStatus() & 0x2000) != 0) {
				throwFileIOException(
					fileVar.name(),
					"Error reading record " + fileVar.name() + ".  The status code is " + eglErrCode,
					"read",
					runUnit);
		}

		return 0;

	}

	@Override
	public int readNext(Program runUnit, FileIoObject fileVar, int setCurrentPosition) throws Exception {

		Trace trace = runUnit._runUnit().getTrace();
		if( trace.traceIsOn( 256 ) )
			trace.put( " --> readNext() " );

		byte[] location = null;

		// Only a VsamZOSServer goes through vsamSetNextRecRRDS, whose base version returns null;
		// other servers use vsamSetNextRec. setCurrentPosition is widened to the long argument.
		if (vsamSrv instanceof VsamZOSServer)
			location = vsamSrv.vsamSetNextRecRRDS(setCurrentPosition);
		else
			location = vsamSrv.vsamSetNextRec(setCurrentPosition);

		// Set the file's last operation
		fileVar.file(runUnit).lastFileOp = 5;

		if( vsamSrv.severityCode == VsamServerConstants.SC_NO_ERROR )
		{
			if (hostOS == VsamServerConstants.VSE)
				writeToRecord(runUnit, fileVar, new String(location, VSE_HOST_CP).getBytes(), "readNext");
			else
				writeToRecord(runUnit, fileVar, location, "readNext");
			
			setStatus( fileVar, runUnit, 0, "00000000" );

			if( trace.traceIsOn( 256 ) )
				trace.put( " <-- readNext() " );

			return location.length;
		}
	

		String eglErrCode = handleError(runUnit, fileVar, "readNext");
		if ((fileVar.file(runUnit).getIoStatus() & 0x2000) != 0) {
				throwFileIOException(
					fileVar.name(),
					"Error reading record " + fileVar.name() + ".  The status code is " + eglErrCode,
					"readNext",
					runUnit);
		}

		return 0;
	}

	@Override
	public int update(Program runUnit, FileIoObject fileVar, int setCurrentPosition) throws Exception {

		Trace trace = runUnit._runUnit().getTrace();
		if( trace.traceIsOn( 256 ) )
			trace.put( " --> update() " );

		byte[] location = null;
			
		FileRecord varFileRec = (FileRecord) (fileVar);
		long relRecNumber = ConvertToLong.run(runUnit, varFileRec.recordNumItem());

		// exclusiveIntent is true, so the record is fetched with update intent. Unlike read, there
		// is no VSE record-number check here.
		location = vsamSrv.vsamSetRecNum(varFileRec.maxBufferSize(), relRecNumber, true);

		// Set the file's last operation
		fileVar.file(runUnit).lastFileOp = 11;

		if( vsamSrv.severityCode == VsamServerConstants.SC_NO_ERROR )
		{
			if (hostOS == VsamServerConstants.VSE)
				writeToRecord(runUnit, fileVar, new String(location, VSE_HOST_CP).getBytes(), "update");
			else
				writeToRecord(runUnit, fileVar, location, "update");
			
			setStatus( fileVar, runUnit, 0, "00000000" );

			if( trace.traceIsOn( 256 ) )
				trace.put( " <-- update() " );

			return location.length;
		}
	

		String eglErrCode = handleError(runUnit, fileVar, "update");
		if ((fileVar.file(runUnit).getIoStatus() & 0x2000) != 0) {
				throwFileIOException(
					fileVar.name(),
					"Error updating record " + fileVar.name() + ".  The status code is " + eglErrCode,
					"update",
					runUnit);
		}

		return 0;
	}

	@Override
	public int write(Program runUnit, FileIoObject fileVar, int numOfBytes) throws Exception 
	{
		Trace trace = runUnit._runUnit().getTrace();
		if( trace.traceIsOn( 256 ) )
			trace.put( " --> write() " );

		FileRecord varFileRec = (FileRecord) (fileVar);
		ByteStorage dataToWrite = JavartUtil.getByteStorage(runUnit, varFileRec);
		byte[] tempToWrite = null;
		
		long relRecNumber = ConvertToLong.run(runUnit, varFileRec.recordNumItem());
		// This is the reverse of the read conversion: on VSE the record bytes are decoded with the
		// platform default charset and encoded in VSE_HOST_CP before being sent.
		if (hostOS == VsamServerConstants.VSE)
			tempToWrite = new String(dataToWrite.getBytes()).getBytes(VSE_HOST_CP);
		else
			tempToWrite = dataToWrite.getBytes();

		// numOfBytes is sent as the logical record size and is returned unchanged on success; the
		// insert result is stored in severityCode for the check below.
		vsamSrv.severityCode = vsamSrv.vsamInsertRecNum(numOfBytes, tempToWrite, relRecNumber);

		// Set the file's last operation
		fileVar.file(runUnit).lastFileOp = 12;
		
		if( vsamSrv.severityCode == VsamServerConstants.SC_NO_ERROR )
		{
			setStatus( fileVar, runUnit, 0, "00000000" );

			if( trace.traceIsOn( 256 ) )
				trace.put( " <-- write() " );
		
			return numOfBytes;
		}
		
		String eglErrCode = handleError(runUnit, fileVar, "write");
		if ((fileVar.file(runUnit).getIoStatus() & 0x2000) != 0) {
			throwFileIOException(
				fileVar.name(),
				"Error writing record " + fileVar.name() + ".  The status code is " + eglErrCode,
				"write",
				runUnit);
			}
	
		return 0;
	}

}
