package com.ibm.javart.file;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;

import java.util.Properties;

/**
 * The I/O driver for a VSAM serial file.
 */
public class VsamSerialFileIODriver extends VsamIODriver
{
	public VsamSerialFileIODriver(Program program, String hostVar, Properties properties) throws JavartException
	{
		super(program, hostVar, properties);
		// do everything in the super class
	}

	/**
	 * Creates the file with record size 0 and returns the severity code the superclass leaves in
	 * severityCode, so 0 means success.
	 */
	public long createFile(Program program, FileIoObject fileIoObject) throws Exception
	{
		Trace trace = program._runUnit().getTrace();

		if (trace.traceIsOn(256))
		{
			trace.put(" --> createFile() ");
		}

		long sCode;
		short miscInfo = 1;
		short mode = 0;

		boolean isVariableLength = ((FileRecord) fileIoObject).variableLength();

		// size does not matter during the create
		int recordSize = 0;

		// create the file
		super.createFile(program, fileIoObject, miscInfo, isVariableLength, mode, recordSize);

		sCode = severityCode;

		if (trace.traceIsOn(256))
		{
			trace.put(" <-- createFile() ");
		}
		return sCode;
	}

	@Override
	public void openRead(Program program, FileIoObject fileIoObject) throws Exception
	{
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256))
		{
			trace.put(" --> openRead() ");
		}
		super.openRead(program, fileIoObject);
		// Bit 0x400 in the I/O status triggers a create followed by a single retry of the read
		// open.
		if ((fileIoObject.file(program).getIoStatus() & 0x400) != 0)
		{
			long rc = createFile(program, fileIoObject);
			// only try to open for read if the create did not error
			if (rc == 0)
			{
				// file should exist now
				super.openRead(program, fileIoObject);
			}
			else if (hostOS == 1)
			{
				if (trace.traceIsOn(256))
				{
					trace.put(" Assumed file exists but empty ");
				}
				// When the create fails and hostOS is 1, status 4097 is set so the read proceeds
				// as if on an existing empty file.
				setStatus(fileIoObject, program, 4097, "00000000");
			}
		}
		if (trace.traceIsOn(256))
		{
			trace.put(" <-- openRead() ");
		}
	}

	@Override
	public void openWrite(Program program, FileIoObject fileIoObject) throws Exception
	{
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256))
		{
			trace.put(" --> openWrite() ");
		}
		super.openWrite(program, fileIoObject);
		// Same 0x400 check as openRead; if the create fails the status from the first open is left
		// as it is, with no host-specific override.
		if ((fileIoObject.file(program).getIoStatus() & 0x400) != 0)
		{
			long rc = createFile(program, fileIoObject);
			// if the createFile did not error then try the open again
			if (rc == 0)
			{
				super.openWrite(program, fileIoObject);
			}
		}
		if (trace.traceIsOn(256))
		{
			trace.put(" <-- openWrite() ");
		}
	}
}
