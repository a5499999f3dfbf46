/*
 * Record type for MQ messages, which sends add, close and scan to an MQSeriesFile found lazily
 * among the App's file resources. Each operation uses the same error policy. Outside a try block,
 * or when EZEFEC is 0, a failure becomes IOFailedException VGJ0450E. Otherwise the message is
 * stored on the run unit and the current exception is updated. setup must run before the MQ option
 * records can be read, and createFile registers each new file with the run unit's recoverable
 * resource manager.
 */
package com.ibm.javart.v6;

import com.ibm.mq.MQException;

import java.util.Properties;

public class MQSeriesMessageRecord extends MultiFormatFileRecord {
  
	private JavartRecord mqod;
	private JavartRecord mqopt;
	private JavartRecord mqmd;
	private JavartRecord mqgmo;
	private JavartRecord mqpmo;
	
	private boolean includeInTX;
	
	private boolean openExclusive;
	
	private MQSeriesFile mqFile;

	protected MQSeriesMessageRecord(String name, App pgm, int numItems, int logicalSize, String logicalFileName) {
		// Both the transaction flag and the exclusive-open flag default to false.
		this( name, pgm, numItems, logicalSize, logicalFileName, false, false );
	}
	protected MQSeriesMessageRecord(String name, App pgm, int numItems, int logicalSize, String logicalFileName, 
		boolean includeInTX, boolean openExclusive ) {
		super(name, pgm, numItems, logicalSize, logicalFileName);
		this.includeInTX = includeInTX;
		this.openExclusive = openExclusive;
	}

	public void add() throws ResourceAccessException, IOFailedException, UserOverflowException {
		if( mqFile == null ) {
			// This is a lazy lookup cached in mqFile. The cast assumes the App's resource for this
			// record is an MQSeriesFile.
			mqFile = (MQSeriesFile)getApp().getFileResource( this );
		}

		try {
			// Even when no exception is thrown, an ERR status inside a try block updates the
			// current exception with a fixed message.
			mqFile.add( this, getWriteLength() );
			if (getApp().ezeInTryBlock && errIsERR()) {
        		updateCurrentExceptionMQ("Error on MQ add operation.");
      		}
		} catch( Exception ex ) {
			// For example, a failure inside a try block with EZEFEC set to 1 does not throw; the
			// message is recorded instead.
			if( !getApp().ezeInTryBlock || getApp().getEZEFEC() == 0 ) {
				Object[] subs = { "ADD", getName(), ex.getMessage() };
				throw new IOFailedException(this, "VGJ0450E", subs );
			} else {
				String message = new StringBuffer().append("ADD: ").append(ex.getMessage()).toString(); 
				if(ex instanceof MQException){
					MQException mqx = (MQException)ex;
					// MQ failures get their codes appended, for example "ADD:
					// msg[reasonCode:R][completionCode:C]".
					message = new StringBuffer().append(message).append("[reasonCode:").append(mqx.reasonCode).append("][completionCode:").append(mqx.completionCode).append("]").toString();
				}
				getApp().getRunUnit().setErrorMessage(message);
				if (getApp().ezeInTryBlock) {
	        		updateCurrentExceptionMQ(message);
	      		}
			}
		}
	}

	public void close() throws ResourceAccessException, IOFailedException {
		if( mqFile == null ) {
			mqFile = (MQSeriesFile)getApp().getFileResource( this );
		}
		
		try {
			mqFile.close(this);
			if (getApp().ezeInTryBlock && errIsERR()) {
        		updateCurrentExceptionMQ("Error on MQ close operation.");
      		}
		} catch( Exception ex ) {
			if( !getApp().ezeInTryBlock || getApp().getEZEFEC() == 0 ) {
				Object[] subs = { "CLOSE", getName(), ex.getMessage() };
				throw new IOFailedException(this, "VGJ0450E", subs );
			} else {
				String message = new StringBuffer().append("CLOSE: ").append(ex.getMessage()).toString(); 
				if(ex instanceof MQException){
					MQException mqx = (MQException)ex;
					message = new StringBuffer().append(message).append("[reasonCode:").append(mqx.reasonCode).append("][completionCode:").append(mqx.completionCode).append("]").toString();
				}
				getApp().getRunUnit().setErrorMessage(message);
				if (getApp().ezeInTryBlock) {
	        		updateCurrentExceptionMQ(message);
	      		}
			}
		}
	}
	
	JavartFile createFile( FileIODriverFactory factory, Properties resourceAssociations  ) throws JavartException {
		// The driver is built for this App and logical file, with the variable-length flag of this
		// record.
		MQSeriesFile file = new MQSeriesFile( factory.createMQSeriesFileDriver( getApp(), 
				getLogicalFileName(),
				resourceAssociations, 
				isVariableLength() ) );
		// The file is registered under the logical file name, so the run unit's recoverable
		// resource manager can reach it.
		getApp().getRunUnit().getRecoverableResourceManager().register(this.getLogicalFileName(),file);
		return file;

	}
	
	protected JavartFile getFile() throws ResourceAccessException {
		// This shares the lazy lookup used by add, close and scan, so whichever runs first caches
		// the file.
		if( mqFile == null ) {
			mqFile = (MQSeriesFile)getApp().getFileResource( this );
		}
		return mqFile;
	}
	
	public JavartRecord getMQGMO() {
		return mqgmo;
	}
	
	public JavartRecord getMQMD() {
		return mqmd;
	}

	public JavartRecord getMQOD() {
		return mqod;
	}
	
	public JavartRecord getMQOPT() {
		return mqopt;
	}
	
	public JavartRecord getMQPMO() {
		return mqpmo;
	}

	public boolean includeInTX() {
		return this.includeInTX;
	}

	public boolean openExclusive() {
		return this.openExclusive;
	}
	
	public void scan() throws ResourceAccessException, IOFailedException {
		if( mqFile == null ) {
			mqFile = (MQSeriesFile)getApp().getFileResource( this );
		}
		
		try {
			// Up to getLengthInBytes bytes are requested, and the count actually read becomes the
			// record's read length.
			int bytesRead = mqFile.getNext(this, getLengthInBytes());
			setReadLength( bytesRead );
			if (getApp().ezeInTryBlock && errIsERR()) {
        		updateCurrentExceptionMQ("Error on MQ scan operation.");
      		}
		} catch( Exception ex ) {
			if( !getApp().ezeInTryBlock || getApp().getEZEFEC() == 0 ) {
				// The operation is labelled GET NEXT, both in the thrown error and in the stored
				// message.
				Object[] subs = { "GET NEXT", getName(), ex.getMessage() };
				throw new IOFailedException(this, "VGJ0450E", subs );
			} else {
				String message = new StringBuffer().append("GET NEXT: ").append(ex.getMessage()).toString();
				if(ex instanceof MQException){
					MQException mqx = (MQException)ex;
					message = new StringBuffer().append(message).append("[reasonCode:").append(mqx.reasonCode).append("][completionCode:").append(mqx.completionCode).append("]").toString();
				}
				getApp().getRunUnit().setErrorMessage(message);
				if (getApp().ezeInTryBlock) {
	        		updateCurrentExceptionMQ(message);
	      		}
			}
		}
	}

	/*
	 * Sets up the record and keeps the MQ option records.
	 */
	public void setup(int recordSize, NumericItem recLenItem, NumericItem numOccItem, 
		int maxSize, int maxVarSize,
		JavartRecord mqod, JavartRecord mqopt, JavartRecord mqmd, JavartRecord mqgmo, JavartRecord mqpmo) {
		
		// The base setup runs before the option records are kept. Until this overload is called,
		// every MQ option getter returns null.
		this.setup(recordSize, recLenItem, numOccItem, maxSize, maxVarSize );
		this.mqopt = mqopt;
		this.mqod = mqod;
		this.mqmd = mqmd;
		this.mqgmo = mqgmo;
		this.mqpmo = mqpmo;
	}
 
}
