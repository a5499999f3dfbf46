/*
 * Maps file operations onto MQ queue calls made through the run unit's MQUtil. openRead and
 * openWrite connect to a queue manager and open a queue, readNext gets one message into the
 * record, write puts the record as one message, and the two close methods release the queue.
 * objectHandle carries the open queue from one call to the next and is -1 when no queue is open.
 * The open, read, write and record close paths report their outcome through setStatus, and message
 * bytes pass through the conversion table chosen by getConversionTableName.
 */
package com.ibm.javart.file;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Container;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.mq.MQUtil;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;

import java.util.Properties;

/**
 * Reads from and writes to an MQ queue.
 */
public class MQIODriver extends FileIODriver {
	public static final String CONTABLE_OPTION = "conversionTable";

	/**
	 * An empty table name means data is read and written without conversion.
	 */
	public static final String DEFAULT_CONTABLE = "";

	private MQUtil mqUtil;

	private String conversionTable;

	/**
	 * Handle of the queue opened by open; -1 means none, and both close methods reset it to -1
	 * after a close.
	 */
	private int objectHandle;

	public MQIODriver( Program pgm, String resourceName, Properties options ) {
		super( resourceName, options );
		mqUtil = pgm._runUnit().getMQUtil();
		// The option is uppercased once here. A missing option gives the empty default, which
		// turns conversion off.
		conversionTable = options.getProperty(CONTABLE_OPTION, DEFAULT_CONTABLE).toUpperCase();
		objectHandle = -1;
	}
	
	/**
	 * Adds the MQ condition code to the base status update, but only when VG variables exist for
	 * the program.
	 */
	protected void setStatus( FileIoObject recordBuffer, Program pgm, int status, String errorCode, String ccode ) {
		super.setStatus( recordBuffer, pgm, status, errorCode );
		if ( pgm.egl__vg__VGVar != null ) {
		  Assign.run( pgm, pgm.egl__vg__VGVar.mqConditionCode, ccode );
		}
	}

	public String getConversionTableName( Program pgm ) {
		String result = conversionTable;
		// Two names defer to the program at run time. For example, a table option of EZECONVT with
		// callConversionTable "NONE " gives "" and no conversion, while any other option value is
		// returned as stored.
		if ( conversionTable.equalsIgnoreCase( "programControlled" ) || conversionTable.equalsIgnoreCase( "EZECONVT" ) ) {
		  result = pgm.egl__core__SysVar.callConversionTable.getValueAsString().trim();
		  if ( result.equalsIgnoreCase( "NONE" ) ) {
		    result = "";
		  }
		}
		return result;
	}

	/**
	 * @see com.ibm.javart.file.FileIODriver#close(int)
	 */
	public void close(int exitMode) throws MQException {
		// With exitMode 3 (CLOSE_ON_EXIT), closeQueue is called only while the connection handle
		// is not -1; every other mode always calls it. The handle is reset even when closeQueue is
		// skipped, but not when closeQueue throws.
		if( exitMode != 3 ||
					mqUtil.getCurrentConnectionHandle() != -1 )
			mqUtil.closeQueue( mqUtil.getCurrentConnectionHandle(), objectHandle, 0 );
		objectHandle = -1;
	}

	/**
	 * @see com.ibm.javart.file.FileIODriver#close(com.ibm.javart.resources.Program,
	 *      com.ibm.javart.file.FileIoObject)
	 */
	public void close(Program pgm, FileIoObject recordBuffer) throws MQException {
		try {
			Container mqoo = ((MQRecord) recordBuffer).mqoo();
			// The close options are derived from the record's open-options container.
			int openOptions = mqUtil.getOpenCloseOptions( mqoo, 0 );
			mqUtil.closeQueue(
				mqUtil.getCurrentConnectionHandle(),
				objectHandle,
				openOptions);
			objectHandle = -1;
			setStatus( recordBuffer, pgm, 0, "00000000", "00" );
		} catch ( MQException e ) {
			// The MQ codes are prefixed as text; for example, reason 2100 and completion 2 give
			// error code "00002100" and condition code "02" with status 12288. The exception is
			// then rethrown.
			setStatus( recordBuffer, pgm, 12288, "0000" + e.reasonCode, "0" + e.completionCode );
			throw e;
		}
	}

	/**
	 * Opens the queue for getting messages.
	 */
	public void openRead(Program pgm, FileIoObject recordBuffer)
		throws JavartException, MQException {
		MQRecord mqrec = (MQRecord) recordBuffer;
		Container mqoo = mqrec.mqoo();
		// Get opens also take the record's exclusive-open setting into account; put opens do not.
		int openOptions = mqUtil.getOpenOptionsForGet( mqoo, mqrec.openExclusive() );
		open(pgm, mqrec, openOptions);
	}

	/**
	 * Opens the queue for putting messages.
	 */
	public void openWrite(Program pgm, FileIoObject recordBuffer)
		throws JavartException, MQException {
		MQRecord mqrec = (MQRecord) recordBuffer;
		Container mqoo = mqrec.mqoo();
		int openOptions = mqUtil.getOpenOptionsForPut( mqoo );
		open(pgm, mqrec, openOptions);
	}
	
	private void open( Program pgm, MQRecord mqrec, int openOptions ) throws JavartException, MQException {
		String logicalName = mqrec.logicalFileName();
		String physicalName = mqrec.resourceAssociation.getValueAsString();
		// A non-empty resource association on the record overrides the logical file name.
		if ( !physicalName.equals( "" ) ) {
		  logicalName = physicalName;
		}
		// The name is split at the first colon: "QM1:Q1" gives manager "QM1" and queue "Q1", and
		// "A:B:C" gives "A" and "B:C". With no colon the manager name is "" and the whole name is
		// the queue.
		String targetQueue = extractQueueName( logicalName );
		String queueMgr = extractQueueManagerName( logicalName );
		try {
			// The queue manager connection is made before the open, and the handle the open
			// returns becomes objectHandle for later gets, puts and closes.
			mqUtil.connectQueueManager( queueMgr, 0 );
			objectHandle =
				mqUtil.openQueueAndUpdateHandle(
					mqrec.mqod(),
					openOptions,
					queueMgr,
					targetQueue );
			setStatus( mqrec, pgm, 0, "00000000", "00" );
		} catch ( MQException e ) {
			setStatus( mqrec, pgm, 12288, "0000" + e.reasonCode, "0" + e.completionCode );
			throw e;
		}
	}

	private String extractQueueManagerName(String fileName) {
		int colonAt = fileName.indexOf(":");
		if ( colonAt == -1 ) {
			return "";
		}
		return fileName.substring(0, colonAt);
	}

	private String extractQueueName(String fileName) {
		int colonAt = fileName.indexOf(":");
		if ( colonAt == -1 ) {
			return fileName;
		}
		return fileName.substring(colonAt + 1);
	}


	/**
	 * Gets the next message from the queue into the record.
	 */
	public int readNext(Program pgm, FileIoObject recordBuffer, int bufferLength)
		throws Exception {
		MQRecord mqrec = (MQRecord) recordBuffer;
		Container mqgmo = mqrec.mqgmo();
		
		int result = 0;
		// The receive buffer holds exactly bufferLength bytes; result is whatever doGet returns,
		// and it stays 0 when no message is available.
		byte[] buffer = new byte[bufferLength];
		try {
			int realOptions = 0;
			if ( mqgmo != null ) {
				// Entry 2 of the get-options record holds the options. If neither bit 2 nor bit 4
				// is set, one is added based on includeInTransaction: for example 0x40 becomes
				// 0x42 when the record is included in a transaction.
				IntValue options = (IntValue)mqgmo.contents().get( 2 );
				realOptions = options.getValue();
				if ( (realOptions & 2) == 0 
				     && (realOptions & 4 ) == 0 ) {
					if ( mqrec.includeInTransaction() ) {
						realOptions |= 2;
					}
					else {
						realOptions |= 4;
					}
					// Written back so the program's options record shows the bit that was added.
					options.setValue( realOptions );
				}
			}
			else {
				// Without an options record, the options consist of just that one bit.
				realOptions = mqrec.includeInTransaction()
					? 2
					: 4;
			}
			result =
				mqUtil.doGet(
					mqUtil.getCurrentConnectionHandle(),
					objectHandle,
					mqrec.mqmd(),
					mqgmo,
					realOptions,
					buffer,
					bufferLength,
					null,
					pgm);
			
			// Conversion is applied to the raw bytes before the record is loaded from them; an
			// empty table name skips it.
			String conTbl = getConversionTableName( pgm ).trim();
			ByteStorage convertedData = new ByteStorage( buffer ); 
			if ( conTbl.length() > 0 ) {
				CallerUtil.getConversionAttrs( pgm, conTbl ).apply( convertedData );
			}
			mqrec.loadFromBuffer( convertedData, pgm );
			setStatus( mqrec, pgm, 0, "00000000", "00" );
		} catch ( MQException e ) {
			String primaryCode = "0000" + e.reasonCode;
			String errCode = "0" + e.completionCode;
			// A truncated message is still converted and loaded into the record, and then reported
			// with status 12800 and rethrown.
			if (e.reasonCode == MQC.MQRC_TRUNCATED_MSG_ACCEPTED) // truncated message: load what was received, then report it
			{
				String conTbl = getConversionTableName( pgm ).trim();
				ByteStorage convertedData = new ByteStorage( buffer ); 
				if ( conTbl.length() > 0 ) {
					CallerUtil.getConversionAttrs( pgm, conTbl ).apply( convertedData );
				}
				mqrec.loadFromBuffer( convertedData, pgm );
				setStatus( mqrec, pgm, 12800, primaryCode, errCode );
				throw e;
			}
			// An empty queue is not an error here: status 4099 is set, no exception is thrown, and
			// 0 is returned.
			if (e.reasonCode == MQC.MQRC_NO_MSG_AVAILABLE)
				setStatus( mqrec, pgm, 4099, primaryCode, errCode );
			else {
				setStatus( mqrec, pgm, 12288, primaryCode, errCode );
				throw e;
			}
		}
		return result;
	}

	/**
	 * Puts the record as a message on the queue.
	 */
	public int write(Program pgm, FileIoObject recordBuffer, int bufferLength)
		throws Exception {
		MQRecord mqrec = (MQRecord) recordBuffer;
		Container mqmd = mqrec.mqmd();
		Container mqpmo = mqrec.mqpmo();
		try {
			int realOptions = 0;
			if ( mqpmo != null ) {
				IntValue options = (IntValue)mqpmo.contents().get( 2 );
				realOptions = options.getValue();
				if ( (realOptions & 2) == 0 
				     && (realOptions & 4 ) == 0 ) {
					if ( mqrec.includeInTransaction() ) {
						realOptions |= 2;
					}
					else {
						realOptions |= 4;
					}
				}
				options.setValue( realOptions );
			}
			else {
				realOptions = mqrec.includeInTransaction()
					? 2
					: 4;
			}
			String conTbl = getConversionTableName( pgm ).trim();
			// The storage is sized to the record's maximum buffer size, and the conversion
			// attributes are applied to it before the record is stored into it.
			ByteStorage bs = new ByteStorage( mqrec.maxBufferSize() );
			if ( conTbl.length() > 0 ) {
				CallerUtil.getConversionAttrs( pgm, conTbl ).apply( bs );
			}
			
			mqrec.storeInBuffer( bs );
			// Only the first bufferLength bytes of the stored record are sent as the message.
			mqUtil.doPut(
				mqUtil.getCurrentConnectionHandle(),
				objectHandle,
				mqmd,
				mqpmo,
				realOptions,
				bs.getBytes(),
				bufferLength);
			setStatus( mqrec, pgm, 0, "00000000", "00" );
		}  
		catch ( MQException e ) {
			setStatus( mqrec, pgm, 12288, "0000" + e.reasonCode, "0" + e.completionCode );
			throw e;
		}

		// The requested length is returned on success, not a count reported by doPut.
		return bufferLength;
	}

}
