package com.ibm.vgj.cso;

import com.ibm.vgj.wgs.VGJApp;
import com.ibm.vgj.wgs.VGJDataFormatException;
import com.ibm.vgj.wgs.VGJFileRecord;
import com.ibm.vgj.wgs.VGJInvalidIndexException;
import com.ibm.vgj.wgs.VGJMQSeriesIODriver;
import com.ibm.vgj.wgs.VGJMQSeriesMessageRecord;
import com.ibm.vgj.wgs.VGJRecord;
import com.ibm.vgj.wgs.VGJResourceAccessException;
import com.ibm.vgj.wgs.VGJTrace;

import java.util.Properties;

/**
 * An invocation handler for WebSphere MQ messages.
 */
public final class CSOMQSeriesJNI extends VGJMQSeriesIODriver
{
    /**
     * Current copyright string.
     */
    public static final String COPYRIGHT =
    "(C) Copyright IBM Corp. 1999";
    
    /**
     * Current version number.
     */
    public static final String VERSION = "4.5";
    
    /**
     * These opcodes are compared with the LUW type passed in the call options and index
     * OPCODE_MAP, so the two must stay in the same order.
     */
    public static final byte ADD_OPCODE             = 0;
    public static final byte SCAN_OPCODE            = 1;
    public static final byte CLOSE_OPCODE           = 2;
    public static final byte CLOSE_IMPLICIT_OPCODE  = 3;
    
    public static final String OPCODE_MAP[] =
    {
        "ADD",
        "SCAN",
        "CLOSE",
        "CLOSEI"
    };
    
    /**
     * Slot 0 holds the returned length, 1 the logical file name, 3 the I/O status, 4 to 8 the
     * optional MQ structures, 9 the record description, 10 the conversion table name and 11 the
     * physical resource name. Slot 2 is allocated but nothing shown reads it.
     */
    private byte msgRcdCB[][]  = new byte[12][];
    /**
     * Slot 0 holds two status bytes, slot 1 holds eight status bytes and slot 2 holds a one-byte
     * flag that is '0' or '1' when set here.
     */
    private byte prgStaCB[][];
    
    private int   _hconn;
    private int   _localByteOrder;
    
    public CSOMQSeriesJNI(String logicalName, 
                          Properties properties,
                          CSOJni  csoJni)
    throws CSOException
    {
        super(logicalName, properties);
        
        //  The following are various parameters used in the CMMQADD, 
        //  CMMQSCN, and CMMQCLS calls.  These are used for several different
        //  record type, so we setup then once here.
        msgRcdCB[0] = new byte[4];
        // The fixed lengths here must match the lengths the arraycopy calls below write into these
        // slots, or those copies go out of bounds.
        msgRcdCB[1] = new byte[8];
        msgRcdCB[2] = new byte[6];
        msgRcdCB[3] = new byte[4];
        msgRcdCB[10] = new byte[8];
        msgRcdCB[11] = new byte[97];
        
        prgStaCB = new byte[3][];
        prgStaCB[0] = new byte[2];
        prgStaCB[1] = new byte[8];
        prgStaCB[2] = new byte[1];
        
        this.csoJni = csoJni;
        // The handle and byte order are cached at construction, so later changes on csoJni are not
        // seen by this driver.
        _hconn = this.csoJni.getConnectionHandle();
        _localByteOrder = this.csoJni.getLocalByteOrder();
    }
    
    public void call(String programName,
                     byte inputData[][],
                     byte outputData[][],
                     CSOCallOptions options)
    throws CSOException
    {
        //  Read the information about the operation from the control
        //  block.
        final long luwType = options.getLuwType();
        
        // An implicit close carries only the two names in inputData[0] and [1], so it returns
        // before the parameter layout below is parsed.
        if (luwType == CLOSE_IMPLICIT_OPCODE)
        {
            // take the logical resource name and physical resource name from the input parms
            System.arraycopy(CSOStrConverter.toString(inputData[0], 
                                                      "CSO UNICODE ASCII").getBytes(),
                        0,msgRcdCB[1],0,8);
            // getBytes must return at least 97 bytes, or the copy throws
            // IndexOutOfBoundsException. The same rule applies to the 8-byte copies.
            System.arraycopy(CSOStrConverter.toString(inputData[1], 
                                                      "CSO UNICODE ASCII").getBytes(),
                        0,msgRcdCB[11],0,97);
            // close the connection
            close();
            return;
        }
        
        //  Initialize some locals to default values. 
        byte bufferDescription[] = new byte[732];
        int messageSize           = 0;
        int maximumMessageSize    = 0;
        boolean includeInTX            = false;
        boolean openExclusive          = false;
        int inputParameter        = 0;
        byte messageBytes[]       = null;
        
        // The first parameter's first byte becomes the prgStaCB flag. The status fields are
        // returned later through inputData[1] to [3].
        prgStaCB[2][0] = inputData[inputParameter][0];
        inputParameter++;
        
        //  Logical file name, conversion table name and physical
        //  resource name.
        System.arraycopy(CSOStrConverter.toString(inputData[inputParameter + 3], "CSO UNICODE ASCII").getBytes(),
                    0,msgRcdCB[1],0,8);
        System.arraycopy(CSOStrConverter.toString(inputData[inputParameter + 4], "CSO UNICODE ASCII").getBytes(),
                    0,msgRcdCB[10],0,8);
        System.arraycopy(CSOStrConverter.toString(inputData[inputParameter + 5], "CSO UNICODE ASCII").getBytes(),
                    0,msgRcdCB[11],0,97);
        
        // Parameter 7 packs flags: byte 0 means include in the transaction, byte 1 means open
        // exclusive, and byte 2 means a description buffer is present.
        includeInTX = inputData[inputParameter + 6][0] != 0;
        
        openExclusive = inputData[inputParameter + 6][1] != 0;
        
        inputParameter += 7;
        
        //  Add and scan operations pass the message buffer, an optional
        //  description buffer and the message sizes.
        if (luwType == ADD_OPCODE ||
            luwType == SCAN_OPCODE)
        {
            messageBytes = inputData[inputParameter];
            
            // Byte 2 of the flag parameter selects whether the matching output buffer is passed as
            // the description.
            if ( inputData[inputParameter - 1][2] != 0 )
            {
                // The description is taken from outputData at the same index as the message in
                // inputData.
                msgRcdCB[9] = outputData[inputParameter];
            }
            else
            {
                msgRcdCB[9] = (byte [])null;
            }
            
            // Both sizes are 4-byte integers in the local byte order. messageSize is read but not
            // passed to the native calls; messageBytes.length is passed instead.
            maximumMessageSize = 
                CSOIntConverter.intFrom4Bytes(inputData[inputParameter + 1], 0,  
                                              _localByteOrder);
            messageSize = 
                CSOIntConverter.intFrom4Bytes(inputData[inputParameter + 2], 0,  
                                              _localByteOrder);
            
            inputParameter += 3;
        }
        
        //  One parameter holds flags telling which of the optional MQ
        //  structures follow it.
        final int flagParameter = inputParameter++;
        
        // Each set bit in the flag byte consumes the next parameter, in bit order 0x01 to 0x10.
        // For example, flags 0x05 take two parameters, for slots 4 and 6.
        msgRcdCB[4] = (byte[])null;
        if ((inputData[flagParameter][0] & 0x01) != 0x00)
        {
            msgRcdCB[4] = inputData[inputParameter++];
        }
        
        msgRcdCB[5] = (byte[])null;
        if ((inputData[flagParameter][0] & 0x02) != 0x00)
        {
            msgRcdCB[5] = inputData[inputParameter++];
        }
        
        msgRcdCB[6] = (byte[])null;
        if ((inputData[flagParameter][0] & 0x04) != 0x00)
        {
            msgRcdCB[6] = inputData[inputParameter++];
        }
        
        msgRcdCB[7] = (byte[])null;
        if ((inputData[flagParameter][0] & 0x08) != 0x00)
        {
            msgRcdCB[7] = inputData[inputParameter++];
        }
        
        msgRcdCB[8] = (byte[])null;
        if ((inputData[flagParameter][0] & 0x10) != 0x00)
        {
            msgRcdCB[8] = inputData[inputParameter++];
        }
        
        //  Invoke the Mqseries JNI call.
        int rc;
        if (luwType == ADD_OPCODE)
        {
            // messageBytes is null for CLOSE, so only ADD and SCAN may read its length.
            rc = CMMQADD(_hconn, messageBytes, maximumMessageSize, messageBytes.length, 
                                 includeInTX, openExclusive, msgRcdCB, prgStaCB, 
                                 bufferDescription);
        }
        else
        {
            if (luwType == SCAN_OPCODE)
            {
                rc = CMMQSCN(_hconn, messageBytes, messageBytes.length, 
                                     includeInTX, openExclusive, msgRcdCB, prgStaCB, 
                                     bufferDescription);
            }
            else
            {
                rc = CMMQCLS(_hconn, msgRcdCB, prgStaCB, bufferDescription);
            }
        }
        // A nonzero rc aborts the call before any status is copied back, so the caller's status
        // fields keep their old contents.
        if (rc != 0)
        {
            throw CSOException.createCSOExceptionFromCmcomp(rc, 
                                                         bufferDescription,
                                                         _localByteOrder);
        }
        
        //  Return the status information through the input parameters.
        System.arraycopy(prgStaCB[0], 0, 
                    inputData[1], 0, 2);
        System.arraycopy(prgStaCB[1], 0, 
                    inputData[2], 0, 8);
        System.arraycopy(msgRcdCB[3], 0, inputData[3], 0, 4);
        
        if (luwType == SCAN_OPCODE)
        {
            // For a scan, the returned message length goes back through inputData[9].
            System.arraycopy(msgRcdCB[0], 0, inputData[9], 0, 4);
        }
    }
    
    /**
     * This closes the queue with all optional structures and the description cleared, the
     * conversion table blank and the flag '0'. The names already in slots 1 and 11 are reused.
     */
    public void close()
    throws CSOException
    {
        byte bufferDescription[] = new byte[732];
        
        msgRcdCB[4] = null;
        msgRcdCB[5] = null;
        msgRcdCB[6] = null;
        msgRcdCB[7] = null;
        msgRcdCB[8] = null;
        msgRcdCB[9] = null;
        // getBytes must yield at least 8 bytes, or the copy throws IndexOutOfBoundsException.
        System.arraycopy(
            CSOUtil.getStringOfLength("", ' ', 8).getBytes(), 
                        0,msgRcdCB[10],0,8);
        prgStaCB[2][0] = '0';
        
        int rc;
        rc = CMMQCLS(_hconn, msgRcdCB, prgStaCB, bufferDescription);
        if (rc != 0)
        {
            throw CSOException.createCSOExceptionFromCmcomp(rc, 
                                                         bufferDescription,
                                                         _localByteOrder);
        }
    }
    
    public void close(int reason)
    throws CSOException
    {
        switch(reason)
        {
            // SCAN and implicit close skip the native close. Every other type, including unknown
            // ones, falls through to close().
            case SCAN_OPCODE:
            case CLOSE_IMPLICIT_OPCODE:
	            {
	                //  Don't need to do anything for these.
	            }
            break;
            
            default:
                close();
            break;
        }
    }
    
    public void close( VGJFileRecord deviceRecord )
    throws CSOException, 
           VGJDataFormatException
    {
        final VGJApp app            = deviceRecord.getApp();
        final VGJMQSeriesMessageRecord MQSeriesRecord = 
            (VGJMQSeriesMessageRecord)deviceRecord;

        final String LOGHDR = 
            "   " + "CMMQCLS" + "( ";
        final VGJTrace trace = app.getRunUnit().getTrace();
        
        //  This is the buffer that gets filled in with error codes if
        //  a strange error happens.
        final byte bufferDescription[] = new byte[732];
        
        //  Hook up the parms to the JNI routine.
        prepareControlBlocks(MQSeriesRecord);
        // prepareControlBlocks fills only slots 4, 5 and 10. Slots 6 to 9 are cleared so that a
        // close does not resend structures left from an earlier read or write.
        msgRcdCB[6] = null;
        msgRcdCB[7] = null;
        msgRcdCB[8] = null;
        msgRcdCB[9] = null;
        
        if ( trace.traceIsOn(VGJTrace.FILE_TRACE) )
        {
            // The arrays are concatenated by reference, so the trace shows object identities, not
            // their contents.
            final String LOGTXT = LOGHDR +
                _hconn                  + ", " +
                msgRcdCB                + ", " +
                prgStaCB                + ", " +
                bufferDescription       + " );";
            
            trace.put(LOGTXT);
        }
        
        int rc;
        rc = CMMQCLS( _hconn,
                            msgRcdCB,
                            prgStaCB,
                            bufferDescription);
        
        if ( rc != 0)
        {
            throw CSOException.createCSOExceptionFromCmcomp(rc, 
                                                         bufferDescription,
                                                         _localByteOrder);
        }
        
        // processControlBlocks runs only when rc is 0, so a failed close leaves the record's
        // status fields unchanged.
        processControlBlocks(MQSeriesRecord);
    }
    
    /**
     * Call CSO to close the backend resource manager, if specified,
     * on this thread.
     */
    public void cmClose()
	throws CSOException
    {
	csoJni.close();
    }
    
    /**
     * Commit work for the currently open connection handle.
     *
     * @exception CSOException.
     */
    public void cmCommit()
	throws CSOException
    {
	csoJni.commit();
    }
    
    /**
     * Add the input message to the WebSphere MQ message as 
     * specified by the queueDescribtionRecord.
     */
    private static native int CMMQADD( int hconn,
                                       byte messageBytes[],
                                       int calcBufferSize,
                                       int messageLength,
                                       boolean syncpoint,
                                       boolean lcltx,
                                       byte msgRcdCB[][],
                                       byte prgStaCB[][],
                                       byte bufferDescribtion[]);
    
    /**
     * Close the connection specified by the connect buffer.
     */ 
    private static native int CMMQCLS( int hconn,
                                       byte msgRcdCB[][],
                                       byte prgStaCB[][],
                                       byte bufferDescribtion[]);
    
    /**
     * Open a WebSphere MQ connection if one is not already 
     * open and pop the current message off the queue.
     */
    private static native int CMMQSCN( int hconn,
                                       byte messageBytes[],
                                       int receiveBufferSize,
                                       boolean syncpoint,
                                       boolean lcltx,
                                       byte msgRcdCB[][],
                                       byte prgStaCB[][],
                                       byte bufferDescribtion[]);

    /**
     * Roll back work for the currently open connection handle.
     */
    public void cmRollBack()
	throws CSOException
    {
	csoJni.rollBack();
    }
    
	/**
	 * Commit work on MQInput record operations.  Nothing is done
	 * here.
	 *
	 * @exception CSOException.
	 */
	public void commit()
	throws CSOException
	{
	    //  Nothing to do.
	}
    
    /**
     * Open a WebSphere MQ connection if one is not already open.
     */
    public void open(VGJFileRecord fileRecord)
    throws Exception
    {
        //  Copy the logical file name and the physical resource name
        //  into the control block.
        System.arraycopy(
            CSOUtil.getStringOfLength(fileRecord.getLogicalFileName(), ' ', 8).getBytes(), 
                        0,msgRcdCB[1],0,8);
        System.arraycopy(
            CSOUtil.getStringOfLength(physicalResourceName, ' ', 97).getBytes(), 
                        0,msgRcdCB[11],0,97);
        // This only records the names and sets a zero status. No native call is made here, so the
        // queue itself is opened by the first add or scan.
        setStatus(fileRecord, VGJFileRecord.IO_STATUS_OK, "00000000", "00");
    }
    
    /**
     * This method will open a QUEUE for reading.
     *
     * @exception Exception
     */
    public void openRead(VGJFileRecord fileRecord)
    throws Exception
    {
        open(fileRecord);
    }
    
    /**
     * This method will open a QUEUE for writing.
     *
     * @exception Exception
     */
    public void openWrite(VGJFileRecord fileRecord )
    throws Exception
    {
        open(fileRecord);
    }
    
    /**
     * This fills slots 4 and 5 from MQOPT and MQOD, or null when either is absent, sets the
     * conversion table name and sets the flag from EZEFEC.
     */
    private void prepareControlBlocks(VGJMQSeriesMessageRecord mqSerRec)
    {
        final VGJApp app = mqSerRec.getApp();
        
        msgRcdCB[4] = null;
        VGJRecord MQOPT = mqSerRec.getMQOPT();
        if ( MQOPT != null)
        {
            msgRcdCB[4] = MQOPT.getBytes( _localByteOrder);
        }
        
        msgRcdCB[5] = null;
        VGJRecord MQOD = mqSerRec.getMQOD();
        
        if ( MQOD != null)
        {
            msgRcdCB[5] = MQOD.getBytes( _localByteOrder);
        }
        
        System.arraycopy(
            CSOUtil.getStringOfLength(
                getConversionTableName(app),  ' ', 8).getBytes(),
                                                    0,msgRcdCB[10],0,8);
        
        try
        {
            // The flag is '0' when EZEFEC is 0 and '1' otherwise. If the read fails, the earlier
            // flag value stays.
            prgStaCB[2][0] =
                app.EZEFEC.intValue(0) == 0 ?
                        (byte) '0' :
                        (byte) '1';
        }
        catch( VGJDataFormatException     DFE ){}
        catch( VGJInvalidIndexException   IIE ){}
        catch( VGJResourceAccessException RAE ){}
    }
    
    /**
     * This copies the updated MQOD and the status bytes back into the record and the app. The two
     * catch blocks skip any remaining updates once one fails.
     */
    private void processControlBlocks(VGJMQSeriesMessageRecord MQSeriesRecord)
    throws VGJDataFormatException
    {
        final VGJApp app = MQSeriesRecord.getApp();
        
        //
        //  Incantation to set error code information.
        //
        try
        {
            if ( msgRcdCB[5] != null )
            {
                MQSeriesRecord.getMQOD().setFromBytes(
                    msgRcdCB[5], _localByteOrder);
            }
            
            app.EZERT2.assign(0, new String(prgStaCB[0]));
            app.EZERT8.assign(0, new String(prgStaCB[1]));
            
            // The I/O status comes back as a 4-byte integer in slot 3.
            MQSeriesRecord.setIOStatus(
                CSOIntConverter.intFrom4Bytes(msgRcdCB[3], 0, _localByteOrder));
        }
        catch( VGJInvalidIndexException   IIE ){}
        catch( VGJResourceAccessException RAE ){}
    }
    
    /**
     * This method will scan the next message from a queue within 
     * a Queue Manager.
     *
     * @exception CSOException
     * @exception VGJDataFormatException
     */
    public int readNext( VGJFileRecord deviceRecord, int maxLength  )
    throws CSOException, 
           VGJDataFormatException
    {
        //  Setup some useful local variables.
        final VGJApp app                            = deviceRecord.getApp();
        final VGJTrace                         trace    = app.getRunUnit().getTrace();
        final VGJMQSeriesMessageRecord       MQSeriesRecord =
            (VGJMQSeriesMessageRecord)deviceRecord;
        
        final String LOGHDR = "   " + "CMMQSCN" + "( ";
        
        //  Error buffer and the message bytes of the record.
        final byte bufferDescription[] = new byte[732];
        final byte messageBytes[] = MQSeriesRecord.getBytes(_localByteOrder);
        
        //  If we have a conversion table specified, pass the record
        //  description along.
        String conversionTableName = getConversionTableName(app);
        
        // The description is passed only when the conversion table name is non-empty.
        if (conversionTableName.length() != 0)
        {
            msgRcdCB[9] = MQSeriesRecord.getDescription(_localByteOrder);
        }
        else
        {
            msgRcdCB[9] = (byte[])null;
        }
        
        prepareControlBlocks(MQSeriesRecord);
        msgRcdCB[6] = null;
        VGJRecord MQMD = MQSeriesRecord.getMQMD();
        
        if ( MQMD != null)
        {
            msgRcdCB[6] = MQMD.getBytes( _localByteOrder);
        }
        
        msgRcdCB[7] = null;
        VGJRecord MQGMO = MQSeriesRecord.getMQGMO();
        if ( MQGMO != null)
        {
            msgRcdCB[7] = MQGMO.getBytes( _localByteOrder );
        }
        
        // Slot 8 holds the put-message options, which a scan does not use, so it is cleared.
        msgRcdCB[8] = null;
        
        if ( trace.traceIsOn(VGJTrace.FILE_TRACE) )
        {
            final String LOGTXT = LOGHDR +
                _hconn                    + ", " +
                messageBytes              + ", " +
                messageBytes.length       + ", " +
                MQSeriesRecord.includeInTX()    + ", " +
                MQSeriesRecord.openExclusive()  + ", " +
                msgRcdCB                  + ", " +
                prgStaCB                  + ", " +
                bufferDescription         + " );";
            
            trace.put(LOGTXT);
        }
        
        //  Invoke and mop up results from JNI glue...
        int rc;
        // The record's own byte image serves as the receive buffer, and its length is the maximum
        // that can be received.
        rc = CMMQSCN( _hconn,
                              messageBytes,
                              messageBytes.length,
                              MQSeriesRecord.includeInTX(),
                              MQSeriesRecord.openExclusive(),
                              msgRcdCB,
                              prgStaCB,
                              bufferDescription);
        
        if ( rc != 0)
        {
            throw CSOException.createCSOExceptionFromCmcomp(rc, 
                                                         bufferDescription,
                                                         _localByteOrder);
        }
        
        //
        //  Set error code information.
        //
        processControlBlocks(MQSeriesRecord);
        
        //  Set the buffer length to that returned by the JNI glue.
        int outBufferLength = 
            CSOIntConverter.intFrom4Bytes(msgRcdCB[0], 0, _localByteOrder);
        
        //  Copy the returned MQ structures back into the record.
        if (msgRcdCB[6] != null)
        {
            MQSeriesRecord.getMQMD().setFromBytes(
                msgRcdCB[6], _localByteOrder);
        }
        
        if (msgRcdCB[7] != null)
        {
            MQSeriesRecord.getMQGMO().setFromBytes(
                msgRcdCB[7], _localByteOrder);
        }
        
        //  Put the message bytes into the record.
        MQSeriesRecord.setFromBytes(messageBytes, _localByteOrder);
        
        return outBufferLength;
    }
    
    /**
     * This method will perform a roll back for this driver.
     * Nothing is done here.
     *
     * @exception CSOException
     */
    public void rollBack()
    throws CSOException
    {
    }
    
    /**
     * This method will write a single record into the
     * queue within a Queue Manager.
     *
     * @exception CSOException
     * @exception VGJDataFormatException
     */
    public int write( VGJFileRecord deviceRecord, int length  )
    throws CSOException, 
           VGJDataFormatException
    {
        //  Setup some useful local variables.
        final VGJApp app                            = deviceRecord.getApp();
        final VGJTrace                         trace    = app.getRunUnit().getTrace();
        final VGJMQSeriesMessageRecord       MQSeriesRecord =
            (VGJMQSeriesMessageRecord)deviceRecord;
        
        final String LOGHDR = "   " + "CMMQADD" + "( ";
        
        //  Error buffer and the message bytes of the record.
        final byte bufferDescription[] = new byte[732];
        final byte messageBytes[] = MQSeriesRecord.getBytes(_localByteOrder);
        
        //  If we have a conversion table specified, pass the record
        //  description along.
        String conversionTableName = getConversionTableName(app);
        
        if (conversionTableName.length() != 0)
        {
            msgRcdCB[9] = MQSeriesRecord.getDescription(_localByteOrder);
        }
        else
        {
            msgRcdCB[9] = (byte[])null;
        }
        
        prepareControlBlocks(MQSeriesRecord);
        msgRcdCB[6] = null;
        VGJRecord MQMD = MQSeriesRecord.getMQMD();
        if ( MQMD != null)
        {
            msgRcdCB[6] = MQMD.getBytes( _localByteOrder);
        }
        
        // Slot 7 holds the get-message options, which a put does not use, so it is cleared.
        msgRcdCB[7] = null;
        msgRcdCB[8] = null;
        VGJRecord MQPMO = MQSeriesRecord.getMQPMO();
        if ( MQPMO != null)
        {
            msgRcdCB[8] = MQPMO.getBytes( _localByteOrder );
        }
        
        if ( trace.traceIsOn(VGJTrace.FILE_TRACE) )
        {
            final String LOGTXT = LOGHDR +
                _hconn                    + ", " +
                messageBytes              + ", " +
                length                    + ", " +
                messageBytes.length       + ", " +
                MQSeriesRecord.includeInTX()    + ", " +
                MQSeriesRecord.openExclusive()  + ", " +
                msgRcdCB                  + ", " +
                prgStaCB                  + ", " +
                bufferDescription         + " );";
            
            trace.put(LOGTXT);
        }
        
        //  Invoke and mop up results from JNI glue...
        int rc;
        // The caller's length is passed as the size argument and the byte image length as the
        // message length. The caller's length is returned unchanged.
        rc = CMMQADD( _hconn,
                              messageBytes,
                              length,
                              messageBytes.length,
                              MQSeriesRecord.includeInTX(),
                              MQSeriesRecord.openExclusive(),
                              msgRcdCB,
                              prgStaCB,
                              bufferDescription);
        
        if ( rc != 0)
        {
            throw CSOException.createCSOExceptionFromCmcomp(rc, 
                                                         bufferDescription,
                                                         _localByteOrder);
        }
        
        //
        //  Set error code information.
        //
        processControlBlocks(MQSeriesRecord);
        
        //  Copy the returned MQ structures back into the record.
        if (msgRcdCB[6] != null)
        {
            MQSeriesRecord.getMQMD().setFromBytes(
                msgRcdCB[6], _localByteOrder);
        }

        if (msgRcdCB[8] != null)
        {
            MQSeriesRecord.getMQPMO().setFromBytes(
                msgRcdCB[8], _localByteOrder);
        }
        
        return length;
    }

    // Connection used for the handle, commit, roll back and close.
    private CSOJni csoJni;
}
