/*
 * Runs serial VSAM files through vsamSrv, overriding only openRead and openWrite along with the
 * create and setFileInfo helpers. Each open first configures the server with SERIAL_FILE and the
 * record's buffer size and then calls the base open. If io status bit 0x400 is set after the open,
 * the file is created and the open is retried.
 */
package com.ibm.javart.file;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;

import java.util.Properties;

public class VsamSerialFileIODriver extends VsamIODriver {

	public VsamSerialFileIODriver(Program runUnit, String eglHandler, Properties fileAttributes)	throws JavartException {
		super(runUnit, eglHandler, fileAttributes);
	}
	
	public long createFile(Program runUnit, FileIoObject fileVar) throws Exception {

		Trace trace = runUnit._runUnit().getTrace();
		if( trace.traceIsOn( 256 ) )
			trace.put( " --> createFile() " );

		// Unlike the relative driver, this passes the record's variableLength flag. The value
		// returned is read from vsamSrv.severityCode after the call, not taken from the call's
		// return.
		super.createFile(runUnit, fileVar, VsamServerConstants.SERIAL_FILE, ((FileRecord)(fileVar)).variableLength(), (short)0, 0L);
		
		if( trace.traceIsOn( 256 ) )
			trace.put( " <-- createFile() " );
		return vsamSrv.severityCode;
	}

	public void setFileInfo(Program runUnit, FileIoObject fileVar) throws Exception {

		Trace trace = runUnit._runUnit().getTrace();
		FileRecord varFileRec = (FileRecord) (fileVar);

		if( trace.traceIsOn( 256 ) )
			trace.put( " --> setFileInfo() " );

		super.setFileInfo(runUnit, VsamServerConstants.SERIAL_FILE, varFileRec.maxBufferSize());

		if( trace.traceIsOn( 256 ) )
			trace.put( " <-- setFileInfo() " );
		return;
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
			// On success the base open is retried. If the create fails on a host other than VSE,
			// the not-found status from the first open is kept.
			if ( createFile(runUnit, fileVar) == VsamServerConstants.SC_NO_ERROR )
			{
				super.openRead(runUnit, fileVar);						
			}
			else if ( hostOS == VsamServerConstants.VSE )
			{
				// On VSE a failed create is taken to mean the file exists but is empty
				if( trace.traceIsOn( 256 ) )
					trace.put( " Assumed file exists but empty " );
				// On VSE the not-found status is replaced with status 4097 and a zero error code.
				setStatus( fileVar, runUnit, 4097, "00000000" );
			}
		}
		if( trace.traceIsOn( 256 ) )
			trace.put( " <-- openRead() " );
	}

	@Override
	public void openWrite(Program runUnit, FileIoObject fileVar) throws Exception {

		Trace trace = runUnit._runUnit().getTrace();
		if( trace.traceIsOn( 256 ) )
			trace.put( " --> openWrite() ");

		setFileInfo(runUnit, fileVar);
		
		super.openWrite(runUnit, fileVar);
		
		// createFile runs only when the not-found bit is set, and there is no VSE fallback here.
		if ( (fileVar.file(runUnit).getIoStatus() & 0x400) != 0
			  && createFile(runUnit, fileVar) == VsamServerConstants.SC_NO_ERROR )
		{
			super.openWrite(runUnit, fileVar);		
		}

		if( trace.traceIsOn( 256 ) )
			trace.put( " <-- openWrite() ");
	}

}
