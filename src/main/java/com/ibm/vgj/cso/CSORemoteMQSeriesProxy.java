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

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 *
 * <p><code>CSORemoteMQSeriesProxy</code> extends <code><b>VGJMQSeriesIODriver</b></code> and is the
 *   MQSeries IO driver that acts as a proxy of MQSeries.
 *
 *   <pre>
 *
 *
 *   The callMQ() method routes calls to MQSeries through the remote
 *   power server, which performs the EZEMQS call on the remote system.
 *
 *   </pre>
 *
 */
public class CSORemoteMQSeriesProxy extends VGJMQSeriesIODriver
{
  /**
   * Integer representation of byte order on the remote system.
   * This value is set when CSORemoteMQSeriesProxy is instantiated.
   */
  private int _remoteByteOrder;

  /**
   * Encoding used for data exchanged with the remote system.
   */
  private String _remoteEncoding;

  /**
   * Flag which tells if the middleware converts the parameter data.
   */
  private boolean _middlewareConvert;

  /**
   * The remote power server proxy to use for making remote calls to
   * MQSeries.
   */
  private CSORemotePowerServerProxy _rps;

  /**
   * Used for extracting EZEMQS parameters.
   */
  private byte[][] parms;

  /**
   * Used for extracting EZEMQS parameters.
   */
   private byte[][] descs;

  /**
   * Description of queue.
   */
   private String queueDesc;

  /**
   * Creates a CSORemoteMQSeriesProxy object.
   *
   * @param logicalName Name passed to the base IO driver.
   *
   * @param properties Properties passed to the base IO driver.
   *
   * @param remotePowerServerProxy The remote power server proxy to use for
   *                  making remote calls to MQSeries.
   *
   * @exception CSOException Thrown if a problem is encountered with connecting
   *                  to the remote power server.
   */
  public CSORemoteMQSeriesProxy(String logicalName, Properties properties, CSORemotePowerServerProxy remotePowerServerProxy)
    throws CSOException
  {
    // The base driver supplies logicalResourceName, physicalResourceName and the conversion table
    // lookup used when parameters are built.
    super(logicalName, properties);

    _rps = remotePowerServerProxy;

    try
    {
      // Byte order and encoding are fetched once here and reused for every later call; a server
      // restarted with a different platform needs a new proxy.
      CSORemotePowerServer rps = _rps.getRemotePowerServer();
      _remoteByteOrder = rps.getByteOrder();
      String localEncoding = rps.getLocalEncoding();
      _middlewareConvert = false;

      // Probing with a one-character string is enough to learn whether this JVM knows the server's
      // encoding, because getBytes throws before any data matters.
      try
      {
	// Test if the remote system's encoding is supported locally.
	// If not, then use one of the CSO encodings.
	" ".getBytes(localEncoding);
      }
      catch(UnsupportedEncodingException ue)
      {
	// Remote encoding not supported locally.  Use CSO encoding.
	_middlewareConvert = true;
	// When the server's encoding is unknown locally, data travels as Unicode and the middleware
	// converts it, so only the ASCII or EBCDIC family has to be chosen here.
	if(rps.isASCIIEncoding(localEncoding))
	  localEncoding = "CSO UNICODE ASCII";
	else
	  localEncoding = "CSO UNICODE EBCDIC";
      }
      // Used both to encode outgoing records and to decode EZERT2, EZERT8 and returned structures,
      // so both directions must agree.
      _remoteEncoding = localEncoding;
    }
    catch(RemoteException re)
    {
      // Wrapping keeps the constructor's contract to CSOException only; the proxy is unusable
      // after this.
      throw new CSOException(re);
    }
  }

  /**
   * Allocate space for the EZEMQS parameter.
   *
   * @param callType  The type of MQSeries call: 0 for put, 1 for get,
   *                  2 for close.
   *
   * @param msgRec    The message record being written or read.
   */
  private void allocParameters(int callType, VGJMQSeriesMessageRecord msgRec)
  {
    // Nine fixed parameters: flag, EZERT2, EZERT8, I/O status, logical name, conversion table,
    // queue description, options and the optional-parameter flag byte. Example: a put with MQOD
    // and MQMD present gives 9 + 1 + 3 + 1 = 14 slots.
    int numParms = 9;

    // Check whether optional structures are sent.
    if(msgRec.getMQOPT() != null) ++numParms;
    // These counts must match what prepareParameters fills, or a slot stays null or an index runs
    // past the array.
    if(msgRec.getMQOD() != null) ++numParms;
    // Close (call type 2) carries no message buffer and no MQMD, MQPMO or MQGMO.
    if((callType == 0) ||
       (callType == 1))
    {
      numParms += 3; // Message buffer, buffer length and length.
      // Only one of MQPMO or MQGMO can be counted, matching the put or get branch in
      // prepareParameters.
      if(msgRec.getMQMD() != null) ++numParms;
      if((callType == 0) &&
         (msgRec.getMQPMO() != null))
        ++numParms;
      else if((callType == 1) &&
              (msgRec.getMQGMO() != null))
        ++numParms;
    }

    // Replaces the arrays left by the previous call; readNext reads parms after callMQ, so the
    // arrays must not be reallocated in between.
    parms = new byte[numParms][];
    descs = new byte[numParms][];
  }

  /**
   * Does nothing; MQSeries calls are routed through callMQ().
   *
   * @param entryPoint  Entry point to be called.
   *
   * @param parms       Input/output parameters.
   *
   * @param parmDescs   Parameter data descriptors.
   *
   * @param callOptions Call options.
   *
   * @exception CSOException Declared for callers; never thrown.
   *
   */
  public void call(String entryPoint,
                   byte[][] parms,
                   byte[][] parmDescs,
                   CSOCallOptions callOptions)
    throws CSOException
  {
  }

  /**
   * Route an MQSeries request through the middleware power server.
   *
   * @param callType The type of MQSeries call which is to be made:
   *      0 for put, 1 for get, 2 for close.
   *
   * @param record The message record to be put to or read from the
   *      queue.
   *
   * @param format Length of the message buffer.
   *
   * @exception CSOException Thrown if call to MQSeries fails.
   *
   * @exception VGJDataFormatException Thrown if problem encountered when
   *      converting a record to or from bytes.
   */
  public void callMQ(int callType,
                     VGJMQSeriesMessageRecord record,
                     int format)
    throws CSOException, VGJDataFormatException
  {
    // Trace level 256 is checked before building the message so that nothing is concatenated when
    // tracing is off.
    VGJTrace trace = record.getApp().getRunUnit().getTrace();
    // Fills the parms and descs fields that are sent below and read back by processParameters.
    prepareParameters(callType, record, format);

    // The call type is passed as the second call option, so the server sees 0, 1 or 2 for put, get
    // or close.
    CSOCallOptions callOptions =
        new CSOCallOptions(-1L,
                           callType,
                           CSOCallOptions.CMLUW_MQSERIES, -1L,
                           "", "", "", "", "", "");

    // OPCODE_MAP is indexed by call type, so callType must be 0, 1 or 2 here.
    if(trace.traceIsOn(VGJTrace.FILE_TRACE))
      trace.put("   " + "Routing remote MQ call type " +
                CSOMQSeriesJNI.OPCODE_MAP[callType] +
                " through remote power server...");
    // Route through remote power server.
    _rps.call("EZEMQS", parms, descs, callOptions, _middlewareConvert);

    // Extract return stuff.
    processParameters(callType, record);
  }

  /**
   * Close an MQSeries queue.
   *
   * @exception CSOException Thrown if problems encountered when making calls.
   */
  public void close()
    throws CSOException
  {
    // Call close queue.
    parms = new byte[2][];
    // This close sends only the logical name and queue description, unlike the nine-plus layout
    // used by callMQ, and uses call type 3 in the options.
    descs = new byte[2][];

    // Logical resource name.
    parms[0] =
      CSOStrConverter.toBytes(CSOUtil.getStringOfLength(logicalResourceName, ' ', 8),
                                        "CSO UNICODE ASCII");
    // Sixteen bytes for eight characters: each character becomes two bytes under the CSO Unicode
    // encoding.
    descs[0] = getItemDescriptor((byte)4, 16);

    // Description of queue.
    parms[1] =
      CSOStrConverter.toBytes(CSOUtil.getStringOfLength(queueDesc, ' ', 97),
                                        "CSO UNICODE ASCII");
    // 97 padded characters give the 194-byte length in the descriptor.
    descs[1] = getItemDescriptor((byte)4, 194);

    // Create call options.
    CSOCallOptions callOptions =
        new CSOCallOptions(-1L,
                           3L,
                           CSOCallOptions.CMLUW_MQSERIES, -1L,
                           "", "", "", "", "", "");

    // Now call.
    _rps.call("EZEMQS", parms, descs, callOptions, _middlewareConvert);
  }

  /**
   * Close an MQSeries queue.
   *
   * @param reason  The close mode to use when closing a file.  The queue
   *                  is closed unless the mode is 1 or 3.
   *
   * @exception CSOException Thrown if problems encountered when making calls.
   *
   */
  @Override
  public void close(int reason)
    throws CSOException
  {
    // Close the connection.
    if((reason != 1) &&
       (reason != 3))
      close();
  }

  /**
   * Close an MQSeries queue through the remote power server.
   *
   * @param record The message record to use to perform the close.
   *
   * @exception CSOException Thrown if problems encountered when making calls.
   *
   * @exception VGJDataFormatException Thrown if problem encountered when
   *      converting a record to or from bytes.
   *
   */
  @Override
  public void close(VGJFileRecord record)
    throws CSOException, VGJDataFormatException
  {
    // Do close type call on the server.
    callMQ(2,
           (VGJMQSeriesMessageRecord)record,
           0);
  }

  /**
   * Commit queue operations.  This is not supported from the client system.
   * @exception CSOException Thrown if problems encountered when making calls.
   */
  @Override
  public void commit()
    throws CSOException
  {
    // Do nothing
  }

  /**
   * Get an item descriptor for a parameter.
   * <P>
   *
   * @param type The data type value to use in
   *                    the descriptor.
   *
   * @param length The length value to use in the
   *                    descriptor.
   *
   * @return byte[] A nine byte item descriptor.
   */
  private byte[] getItemDescriptor(byte type, int length)
  {
    // Layout: header 0xF3, the four-byte length written from offset 1, type at 5, two-byte length
    // at 6, and 0xFF at 8. Example:
    // length 16 in big-endian order gives F3 00 00 00 10 04 00 10 FF with type 4.
    byte[] desc = new byte[9];

    // Header byte.
    desc[0] = (byte)0xF3;

    // Add the length in the specified order, starting at offset 1.
    CSOIntConverter.get4Bytes(length, _remoteByteOrder, desc, 1);

    // Add the type.
    desc[5] = type;

    // Length again, as two bytes.
    CSOIntConverter.get2Bytes(length, _remoteByteOrder, desc, 6);

    // Trailing flag byte.
    desc[8] = (byte)0xFF;

    // Lengths above 65535 do not fit the two-byte copy at offset 6.
    return desc;
  }

  /**
   * Open an MQSeries queue.
   *
   * @param record The message record to use to perform the open.
   *
   * @exception Exception Thrown if queue cannot be opened or if problems are
   *      encountered when converting parameters.
   */
  public void open(VGJFileRecord record)
    throws Exception
  {
    // The queue description is captured at open time; calling close() or callMQ before any open
    // sends a null description to getStringOfLength.
    queueDesc = physicalResourceName;
    // No remote work happens on open, so success is always reported.
    setStatus(record, VGJFileRecord.IO_STATUS_OK, "00000000", "00");
  }

  /**
   * Open an MQSeries queue in read mode.
   *
   * @param record The message record to use to perform the open.
   *
   * @exception Exception Thrown if queue cannot be opened or if problems are
   *      encountered when converting parameters.
   */
  @Override
  public void openRead(VGJFileRecord record)
    throws Exception
  {
    // Read and write opens are identical because the queue is opened on the server during the
    // first EZEMQS call.
    open(record);
  }

  /**
   * Open an MQSeries queue in write mode.
   *
   * @param record The message record to use to perform the open.
   *
   * @exception Exception Thrown if queue cannot be opened or if problems are
   *      encountered when converting parameters.
   */
  @Override
  public void openWrite(VGJFileRecord record)
    throws Exception
  {
    open(record);
  }

  /**
   * Prepare parameter list for the EZEMQS call.
   *
   * @param callType The type of MQSeries call which is to be made:
   *      0 for put, 1 for get, 2 for close.
   *
   * @param record The message record to be put to or read from the
   *      queue.
   *
   * @param format Length of the message buffer.
   *
   * @exception CSOException Thrown if a parameter cannot be encoded.
   *
   * @exception VGJDataFormatException Thrown if problem encountered when
   *      converting a record to bytes.
   */
  private void prepareParameters(int callType,
                                 VGJMQSeriesMessageRecord record,
                                 int format)
    throws CSOException, VGJDataFormatException
  {
    // Get the application to use to put to the queue.
    VGJApp app = record.getApp();

    // Must run first: every index below writes into arrays sized for this call type and record.
    allocParameters(callType, record);

    // Now set up the parameters required by the plan.
    try
    {
      // First parameter is '0' when EZEFEC is zero, '1' otherwise.

      // Current parameter index.
      int i = 0;

      // The flag is the ASCII character '0' or '1', not the numeric byte, and is described as a
      // one-byte character field (type 4).
      byte messageRecordFlag;

      // Slots 1 to 3 are left zeroed here and are filled by the server; processParameters reads
      // them back at fixed indexes 1, 2 and 3.
      parms[i] = new byte[1];
      messageRecordFlag =
          (byte)((app.EZEFEC.intValue(0) ==  0) ? '0' : '1');
      parms[i][0] = messageRecordFlag;
      descs[i] = getItemDescriptor((byte)4, 1);
      ++i;

      // EZERT2.
      parms[i] = new byte[2];
      descs[i] = getItemDescriptor((byte)2, 2);
      ++i;

      // EZERT8.
      parms[i] = new byte[8];
      descs[i] = getItemDescriptor((byte)2, 8);
      ++i;

      // I/O status.
      parms[i] = new byte[4];
      descs[i] = getItemDescriptor((byte)4, 4);
      ++i;

      // Logical resource name.
      parms[i] =
            CSOStrConverter.toBytes(CSOUtil.getStringOfLength(logicalResourceName, ' ', 8),
                                              "CSO UNICODE ASCII");
      // Sixteen bytes because eight characters are sent as two-byte Unicode units.
      descs[i] = getItemDescriptor((byte)4, 16);
      ++i;

      // Conversion table name.
      parms[i] =
            CSOStrConverter.toBytes(CSOUtil.getStringOfLength(super.getConversionTableName(app), ' ', 8),
                                              "CSO UNICODE ASCII");
      descs[i] = getItemDescriptor((byte)4, 16);
      ++i;

      // Description of queue.
      parms[i] =
            CSOStrConverter.toBytes(CSOUtil.getStringOfLength(queueDesc, ' ', 97),
                                              "CSO UNICODE ASCII");
      // 97 characters at two bytes each give 194.
      descs[i] = getItemDescriptor((byte)4, 194);
      ++i;

      // Open and put options, one byte each:
      // Byte 0  Include in transaction
      // Byte 1  Exclusive flag
      // Byte 2  Use conversion table
      parms[i] = new byte[8];
      // Only bytes 0 to 2 are set; bytes 3 to 7 stay zero but are still sent as part of the
      // eight-byte field.
      parms[i][0] = (byte)(record.includeInTX() ? 1 : 0);
      parms[i][1] = (byte)(record.openExclusive() ? 1 : 0);
      // An empty table name means no conversion table, so the flag is 0.
      parms[i][2] = (byte)((super.getConversionTableName(app).length() != 0) ? 1 : 0);
      descs[i] = getItemDescriptor((byte)4, 8);
      ++i;

      // Put and get share one layout; close skips these three slots, which moves the flag byte
      // from index 11 to index 8.
      switch(callType)
      {
        case 0:
        case 1:

          // Message buffer.
          parms[i] = record.getBytes(_remoteByteOrder, _remoteEncoding);
          // The record supplies its own descriptor, so its byte layout comes from the record, not
          // from getItemDescriptor.
          descs[i] = record.getDescription(_remoteByteOrder);
          ++i;

          // Buffer length
          parms[i] = CSOIntConverter.get4Bytes(format, _remoteByteOrder);
          descs[i] = getItemDescriptor((byte)4, 4);
          ++i;

          // Length of the message buffer.
          parms[i] = CSOIntConverter.get4Bytes(parms[i - 2].length, _remoteByteOrder);
          descs[i] = getItemDescriptor((byte)4, 4);
          ++i;
      }

      // Bit values: 1 MQOPT, 2 MQOD, 4 MQMD, 16 MQPMO, 8 MQGMO; processParameters decodes the same
      // bits in the same order.
      byte optParmByte = 0;
      // The flag slot is reserved now and filled last, because its value depends on which
      // structures follow it.
      int optParmBytePos = i;

      // Go through and check if optional parms are present.
      ++i;
      VGJRecord structure;
      // Structures are appended in a fixed order (MQOPT, MQOD, MQMD, then MQPMO or MQGMO), and
      // processParameters walks them in that same order.
      if((structure = record.getMQOPT()) != null)
      {
        optParmByte |= 1;
        parms[i] = structure.getBytes(_remoteByteOrder, _remoteEncoding);
        descs[i] = structure.getDescription(_remoteByteOrder);
        ++i;
      }

      if((structure = record.getMQOD()) != null)
      {
        optParmByte |= 2;
        parms[i] = structure.getBytes(_remoteByteOrder, _remoteEncoding);
        descs[i] = structure.getDescription(_remoteByteOrder);
        ++i;
      }

      if((callType == 0) ||
         (callType == 1))
      {
        if((structure = record.getMQMD()) != null)
        {
          optParmByte |= 4;
          parms[i] = structure.getBytes(_remoteByteOrder, _remoteEncoding);
          descs[i] = structure.getDescription(_remoteByteOrder);
          ++i;
        }

        if(callType == 0)
        {
          if((structure = record.getMQPMO()) != null)
          {
            // Put options use bit 16 and get options bit 8; the values need not be adjacent, only
            // kept in step with processParameters.
            optParmByte |= (byte)(1 << 4);
            parms[i] = structure.getBytes(_remoteByteOrder, _remoteEncoding);
            descs[i] = structure.getDescription(_remoteByteOrder);
            ++i;
          }
        }

        if(callType == 1)
        {
          if((structure = record.getMQGMO()) != null)
          {
            optParmByte |= (byte)(1 << 3);
            parms[i] = structure.getBytes(_remoteByteOrder, _remoteEncoding);
            descs[i] = structure.getDescription(_remoteByteOrder);
            ++i;
          }
        }
      }

      // Fill in the optional parameter byte value.
      parms[optParmBytePos] = new byte[1];
      // Written after all optional slots so the byte reflects every structure that was added.
      parms[optParmBytePos][0] = optParmByte;
    }
    catch(UnsupportedEncodingException uee) { throw new CSOException(uee); }
    catch(VGJDataFormatException vdf) { throw vdf; }
    catch(VGJInvalidIndexException vie) { throw new CSOException(vie); }
    catch(VGJResourceAccessException vre) { throw new CSOException(vre); }
  }

  /**
   * Process MQSeries parameters upon return.
   * @param callType The type of MQSeries call which was made:
   *      0 for put, 1 for get, 2 for close.
   *
   * @param record The message record to be put to or read from the
   *      queue.
   *
   * @exception VGJDataFormatException Thrown if problem encountered when
   *      converting a record to or from bytes.
   */
  private void processParameters(int callType, VGJMQSeriesMessageRecord record)
    throws VGJDataFormatException
  {
    // Get the application to use to put to the queue.
    VGJApp app = record.getApp();

    // EZERT2, EZERT8 and I/O status always sit at indexes 1 to 3 regardless of call type.
    try
    {
      app.EZERT2.assign(0, CSOStrConverter.toString(parms[1], _remoteEncoding));
      app.EZERT8.assign(0, CSOStrConverter.toString(parms[2], _remoteEncoding));
      record.setIOStatus(CSOIntConverter.intFrom4Bytes(parms[3], 0, _remoteByteOrder));
    }
    catch(VGJInvalidIndexException vie) {}
    catch(VGJResourceAccessException vre) {}

    int optParmBytePos;
    int parmIdx;
    if((callType == 0) ||
       (callType == 1))
    {
      // Copy back message returned from the MQGET call.
      if(callType == 1)
      {
        try
        {
          // For a get, slot 8 holds the returned message buffer.
          record.setFromBytes(parms[8], _remoteByteOrder, _remoteEncoding);
        }
        catch(UnsupportedEncodingException uee) {}
      }

      // Put and get have three extra buffer slots, so the flag byte is at 11 and optional
      // structures start at 12; for close they are at 8 and 9.
      optParmBytePos = 11;
      parmIdx = 12; // First optional parameter, even if it is null.
    }
    else
    {
      optParmBytePos = 8;
      parmIdx = 9;
    }

    try
    {
      // MQOPT is skipped but still counted, so later structures line up with their slots.
      if((parms[optParmBytePos][0] & 1) != 0)
        ++parmIdx;

      if((parms[optParmBytePos][0] & 2) != 0)
      {
        record.getMQOD().setFromBytes(parms[parmIdx], _remoteByteOrder, _remoteEncoding);
        ++parmIdx;
      }

      if((callType == 0) ||
         (callType == 1))
      {
        if((parms[optParmBytePos][0] & 4) != 0)
        {
          record.getMQMD().setFromBytes(parms[parmIdx], _remoteByteOrder, _remoteEncoding);
          ++parmIdx;
        }

        // The else branch also runs for a put whose MQPMO bit is clear; it only acts when bit 8 is
        // set, and a put never sets that bit.
        if((callType == 0) &&
           ((parms[optParmBytePos][0] & (1 << 4)) != 0))
        {
          record.getMQPMO().setFromBytes(parms[parmIdx], _remoteByteOrder, _remoteEncoding);
          ++parmIdx;
        }
        else if((parms[optParmBytePos][0] & (1 << 3)) != 0)
        {
          record.getMQGMO().setFromBytes(parms[parmIdx], _remoteByteOrder, _remoteEncoding);
          ++parmIdx;
        }
      }
    }
    catch(UnsupportedEncodingException uee) {}
  }

  /**
   * Read from an MQSeries queue.
   *
   * @param record The message to read into.
   * @param length Length of the message buffer being read into.
   * @return The length of the message which was read.
   * @exception CSOException Thrown if problems encountered when making calls.
   * @exception VGJDataFormatException Thrown if problem encountered when
   *      converting a record to or from bytes.
   */
  @Override
  public int readNext(VGJFileRecord record, int length)
    throws CSOException, VGJDataFormatException
  {
    // Do get type call on the server.
    callMQ(1,
           (VGJMQSeriesMessageRecord)record,
           length);

    // Reads slot 9, the length field after the message buffer, using the parms left by callMQ.
    return CSOIntConverter.intFrom4Bytes(parms[9], 0, _remoteByteOrder);
  }

  /**
   * Rollback queue operations.  This is not supported from the client system.
   * @exception CSOException Thrown if problems encountered when making calls.
   */
  @Override
  public void rollBack()
    throws CSOException
  {
    // Do nothing
  }

  /**
   * Write to an MQSeries queue.
   *
   * @param record The message to write.
   * @param length Length of the message buffer being written.
   * @return The length passed in.
   * @exception CSOException Thrown if problems encountered when making calls.
   * @exception VGJDataFormatException Thrown if problem encountered when
   *      converting a record to or from bytes.
   */
  @Override
  public int write(VGJFileRecord record, int length)
    throws CSOException, VGJDataFormatException
  {
    // Do write type call on the server.
    callMQ(0,
           (VGJMQSeriesMessageRecord)record,
           length);

    // The requested length is returned unchanged; no remote length is read for a put.
    return length;
  }
}
