/*
 * Reads and writes messages on a queue, using the record passed to each call. open takes the
 * destination from the record's EZEDEST value, or from its logical file name if that is empty, and
 * splits it at the first colon into queue manager and queue names. It then connects, opens the
 * queue and keeps the object handle. readNext and write use that handle, with message bytes
 * converted by the conversion table's byte order and code page. close releases the handle and
 * resets it to -1, so open must come first. Every MQ call sets the record status to OK, or turns
 * an MQException into status strings.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOUtil;
import com.ibm.javart.v6.mq.MQGMORecord;
import com.ibm.javart.v6.mq.MQPMORecord;
import com.ibm.javart.v6.mq.MQSeriesUtil;
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;

import java.util.Properties;

/**
* Handles I/O operations performed with MQ Series resources.
*/

public class MQSeriesQueueIODriver extends MQSeriesIODriver {
    
    
	/**
	 * Handle to the resource; -1 when no queue is open.
	 */
	private int objectHandle;

	/**
	 * Byte order used when the conversion table does not specify one.
	 */
	private final int _localByteOrder = 3;
	
	//MQSeries utility object
	private MQSeriesUtil mqUtil;

	/**
	 * Creates a driver with default values.
	 */
	public MQSeriesQueueIODriver(
		App app,
		String resourceName,
		Properties resourceAssociations) {
			
		// The handle stays -1 until open succeeds.
		super(resourceName, resourceAssociations);
		mqUtil = new MQSeriesUtil(app);
		objectHandle = -1;
	}



	/**
	 * Closes the queue with default close options.
	 */
	public void close() throws Exception {
		// Uses the connection handle mqUtil currently holds, not one stored here; the handle is
		// reset only if closeQueue returns normally.
		mqUtil.closeQueue(mqUtil.getCurrentConnectionHandle(), objectHandle, 0);
		objectHandle = -1;
	}

	/**
	 * Closes the queue; the option is ignored.
	 * 
	 * @param opt ignored
	 */
	public void close(int opt) throws Exception {
		close();
	}

	public void close(FileRecord rec) throws Exception {
        try{
        		MQSeriesMessageRecord mqRecord = (MQSeriesMessageRecord) rec;
				JavartRecord mqOORecord = mqRecord.getMQOPT();
				// Close options come from the record's MQOPT record, with 0 passed as the second
				// argument.
				int closeOptions = mqUtil.getCloseOptions(mqOORecord,0);
				mqUtil.closeQueue(mqUtil.getCurrentConnectionHandle(),objectHandle,closeOptions);
				objectHandle = -1;
				setStatus(rec, IORecord.IO_STATUS_OK,"00000000","00");
        }catch(MQException mqe){
        		// Codes are padded by plain concatenation: reason 2033 gives "00002033" and
        		// completion 2 gives "02"; status 12288 marks the failure before the exception is
        		// rethrown.
        		Integer reasonCode = new Integer(mqe.reasonCode);
        		Integer completionCode = new Integer(mqe.completionCode);
        		String reasonCodeStr = "0000"+reasonCode.toString();
        		String completionCodeStr = "0"+completionCode.toString();
        		setStatus(rec, 12288,reasonCodeStr,completionCodeStr);
			throw mqe;
        }

	}


	public void commit() {		
	}

	/**
	 * Returns the text before the first colon, so "QM1:Q1" gives "QM1"; a name without a colon
	 * gives "".
	 */
	private String extractQueueManagerName(String fullName){
		if(fullName.indexOf(":")== -1){
			return "";
		}
		
		return fullName.substring(0,fullName.indexOf(":"));
	}
	
	/**
	 * Returns the text after the first colon, so "QM1:Q1" gives "Q1"; a name without a colon is
	 * returned whole.
	 */
	private String extractQueueName(String fullName){
		if(fullName.indexOf(":")== -1){
			return fullName;
		}
		
		return fullName.substring(fullName.indexOf(":")+1);		
	}


	public void open(MQSeriesMessageRecord mqRecord,
						int openOptions) throws Exception {
			
		String destination = mqRecord.getLogicalFileName();

		// Stays "" if reading EZEDEST fails, so the logical file name is kept.
		String ezeDest = "";
		try{
			ezeDest = (String) mqRecord.EZEDEST.getValue(0);
		
		}catch (ResourceAccessException rae){
			//keep the logical file name as destination
		}catch (InvalidIndexException iie){
			//keep the logical file name as destination
		}

				
		if(!ezeDest.equals("")){
			destination = ezeDest;
		}
		String queueName = extractQueueName(destination);

			
		try{
			
			// The connection is made before the queue is opened; the manager name passed may be ""
			// when the destination has no colon.
			mqUtil.connectQueueManager(extractQueueManagerName(destination));
			// The returned handle is the one later get, put and close calls use.
			objectHandle = mqUtil.openQueueAndUpdateHandle(mqRecord.getMQOD(),openOptions, extractQueueManagerName(destination),queueName);
			setStatus(mqRecord, IORecord.IO_STATUS_OK,"00000000","00");
		}catch(MQException mqe){
				Integer reasonCode = new Integer(mqe.reasonCode);
				Integer completionCode = new Integer(mqe.completionCode);

				String reasonCodeStr = "0000"+reasonCode.toString();
				String completionCodeStr = "0"+completionCode.toString();
				setStatus(mqRecord, 12288,reasonCodeStr,completionCodeStr);
			throw mqe;
		}

	}

	public void openRead(FileRecord rec) throws Exception {
		
			MQSeriesMessageRecord mqRecord = (MQSeriesMessageRecord) rec;
			JavartRecord mqOORecord = mqRecord.getMQOPT();
			// Get options depend on the MQOPT record and on whether the record asks for exclusive
			// access.
			int openOptions = mqUtil.getOpenOptionsForGet(mqOORecord,mqRecord.openExclusive());
			open(mqRecord,openOptions);
	}

	public void openWrite(FileRecord rec) throws Exception {
		
			MQSeriesMessageRecord mqRecord = (MQSeriesMessageRecord) rec;
			JavartRecord mqOORecord = mqRecord.getMQOPT();
			int openOptions = mqUtil.getOpenOptionsForPut(mqOORecord);
			open(mqRecord,openOptions);
	
	}


	public int readNext(FileRecord rec, int readLength) throws Exception {

			MQSeriesMessageRecord mqRecord = (MQSeriesMessageRecord) rec;
			String conversionTable = this.getConversionTableName(rec.getApp()).trim();
			int byteOrder = CSOUtil.getByteOrder(conversionTable);
			String encoding = CSOUtil.getCodePage(conversionTable);
			Exception exceptionToThrow = null;	

			// -1 means the conversion table gives no byte order, so the fixed local value 3 is
			// used.
			if (byteOrder == -1) {
					byteOrder = _localByteOrder;
			}

			if(encoding != null){
				encoding = encoding.trim();
			}
			// The record's current bytes serve as the receive buffer, which setFromBytes parses
			// back into the record after the get.
			byte [] data = mqRecord.getBytes(byteOrder,encoding);

			JavartRecord mqGMORecord = mqRecord.getMQGMO();

			// Without a GMO record, a new MQGMORecord is used for this call only.
			if(mqGMORecord == null){
				mqGMORecord = new MQGMORecord(rec.getApp());
			}

			try{
				//set syncpoint or no-syncpoint if neither is given
				Bin4Int optionsItem = (Bin4Int) mqGMORecord.getItem(2);
				int options = optionsItem.intValue(0);
				// If neither bit 2 nor bit 4 is set, one is chosen: options 0 with includeInTX
				// true becomes 2, otherwise 4. It is written back only when changed.
				if ((options & 2) == 0 && (options & 4) == 0) {
					if (mqRecord.includeInTX()) {
						options |= 2;
					} else {
						options |= 4;
					}
					optionsItem.assign(0, options);
				}
				// doGet returns the length actually read, which replaces the requested length.
				readLength = mqUtil.doGet(mqUtil.getCurrentConnectionHandle(),objectHandle,mqRecord.getMQMD(),mqGMORecord,data,readLength,null);
				mqRecord.setFromBytes(data,byteOrder,encoding);
				setStatus(rec, IORecord.IO_STATUS_OK,"00000000","00");
			}catch(MQException mqe){
				 	Integer reasonCode = new Integer(mqe.reasonCode);
                 	Integer completionCode = new Integer(mqe.completionCode);
                 	String reasonCodeStr = "0000"+reasonCode.toString();
                 	String completionCodeStr = "0"+completionCode.toString();
				
				//2079: truncated message accepted
				if (mqe.reasonCode == MQC.MQRC_TRUNCATED_MSG_ACCEPTED){
						// A truncated message is still copied into the record, and the status is
						// set to error without throwing.
						mqRecord.setFromBytes(data, byteOrder, encoding);
						setStatus(rec, IORecord.IO_STATUS_ERR,reasonCodeStr,completionCodeStr);
						
				//2033: no message available
				}else if(mqe.reasonCode == MQC.MQRC_NO_MSG_AVAILABLE){
						// An empty queue is not an error here: status 4099 is set and 0 is
						// returned.
						setStatus(rec, 4099,reasonCodeStr,completionCodeStr);
						readLength = 0;
						
				}else{						
					setStatus(rec, 12288,reasonCodeStr,completionCodeStr);
					// Any other failure is held and thrown after the catch block.
					exceptionToThrow = mqe;
				}
		}
		if(exceptionToThrow != null)
			throw exceptionToThrow;


			
		// Gives the length from doGet, or 0 when no message was available.
		return readLength;
	}

	public void rollBack() {
					
	}

	public int write(FileRecord rec, int writeLength) throws Exception {		

			MQSeriesMessageRecord mqRecord = (MQSeriesMessageRecord) rec;
			JavartRecord mqMDRecord = mqRecord.getMQMD();
			JavartRecord mqPMORecord = mqRecord.getMQPMO();
			String conversionTable = this.getConversionTableName(rec.getApp()).trim();
			int byteOrder = CSOUtil.getByteOrder(conversionTable);
			String encoding = CSOUtil.getCodePage(conversionTable);
			
			if (byteOrder == -1) {
				byteOrder = _localByteOrder;
			}
	
			if(encoding != null){
				encoding = encoding.trim();
			}

			if(mqPMORecord == null){	
				mqPMORecord = new MQPMORecord(rec.getApp());
			}
			
			try{
				//set syncpoint or no-syncpoint if neither is given
				Bin4Int optionsItem = (Bin4Int) mqPMORecord.getItem(2);
				int options = optionsItem.intValue(0);
				// Same bit 2/4 choice as in readNext, decided by includeInTX.
				if ((options & 2) == 0 && (options & 4) == 0) {
					if (mqRecord.includeInTX()) {
						options |= 2;
					} else {
						options |= 4;
					}
				}
				// Unlike readNext, the options are written back even when unchanged.
				optionsItem.assign(0, options);
				// The message bytes are built only after the options are settled.
				byte [] data = mqRecord.getBytes(byteOrder,encoding);		
				mqUtil.doPut(mqUtil.getCurrentConnectionHandle(),objectHandle,mqMDRecord,mqPMORecord,data,writeLength);
				setStatus(rec, IORecord.IO_STATUS_OK,"00000000","00");
				// Returns the caller's writeLength as given, not a count from doPut.
				return writeLength;	
			}catch(MQException mqe){
				 	Integer reasonCode = new Integer(mqe.reasonCode);
                 	Integer completionCode = new Integer(mqe.completionCode);
                 	String reasonCodeStr = "0000"+reasonCode.toString();
					String completionCodeStr = "0"+completionCode.toString();
						setStatus(rec, 12288,reasonCodeStr,completionCodeStr);		
						throw mqe;										
			}
							

	}

}
