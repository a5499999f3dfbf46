package com.ibm.hpt.gateway;

import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.cso.CSOStrConverter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * This class communicates with IMS via a TCP/IP socket.  It builds the
 * request headers, sends the data buffer and reads the reply segments
 * back into the same buffer.
 */

public class CsoTcpIMS extends CsoComm
{
  /**
   * A message that can be referenced to identify a CsoComm that encapsulated TCP
   * communication with IMS
   */
   public static final String COPYRIGHT =  "(C) Copyright IBM Corp. 1999, 2000";
  /**
   * The version of this class
   */
   public static final String VERSION   =  "4.5";

    /**
     * Default constructor
     */
    public CsoTcpIMS()
    {
      super();
    }

    /**
     * Sends the data to IMS over a newly created socket and reads the
     * reply segments back into the buffer until the end-of-response
     * marker arrives.  The socket is closed afterwards.
     *
     * @param host     The host IP address or internet name.
     * @param port     The port number
     * @param transid  The ID placed in the first header block.
     * @param irmReq   The ID placed first in the second header block.
     * @param faciliti The ID placed second in the second header block.
     * @param makevalu The ID placed third in the second header block.
     * @param buffer   A byte array containing the data buffer to
     *                 send to IMS; it receives the reply.
     * @param linkage  The linkage that describes conversion info.
     * @param data     The execution context to trace information
     *
     * @exception CSOException
     */
    public void callServerIMS(String host, String port,
                            String transid, String irmReq, String faciliti, String makevalu,
                            byte[] buffer,
                            ApplicationLinkage linkage, GatewaySessionData data)
                throws CSOException
    {
        boolean trace = linkage.getTrace();
        String  hostName = host.trim();
        // Pads with blanks and cuts to exactly 8 characters, so longer IDs are truncated and a
        // null ID becomes "null    ". Each ID then fills one 8-byte header field.
        transid  =   (transid + "        ").substring( 0, 8 );
        irmReq   =   (irmReq  + "        ").substring( 0, 8 );
        faciliti =   (faciliti+ "        ").substring( 0, 8 );
        makevalu =   (makevalu+ "        ").substring( 0, 8 );
        int PortNumber = Integer.parseInt(port);

        if (trace)
            data.trace("==> CsoTcpIMS");

        InetAddress inetIP = null;       // Housekeeping variables
        OutputStream    anOS = null;
        InputStream     anIS = null;
        byte            ctrl[] = new byte[200];
        Object          product[] = {" ", " ", " ", " ", " "};

        String remoteCodePage =
            CSOStrConverter.getRemoteCodePage(linkage.getCodePage());
        String codePageToUse = "Cp037";

        // Initialize all of the variable lengths
        //
        String irmReqTCP     = "*IRMREQ*";
        // Fixed 60-byte block: seven 8-byte fields plus a 4-byte length word at offset 0; header2
        // below holds three 8-byte IDs.
        byte[] header1       = new byte[  8 * 7 + 4];
        byte[] header2       = new byte[  8 * 3   ];
        byte[] lengthBuffer  = new byte[  4       ];
        byte[] helpBuffer    = new byte[  8       ];
        byte[] devTCPOut     = new byte[  8       ];
        byte[] threeBytes    = new byte[  3       ];
        byte[] sendTail      = new byte[  4       ];
        // The tail is 00 04 00 00, written after the data to end the send.
        sendTail[ 1] = 4;                         // CTRL-D at end of send
        int    lenOfRequest   = 0;      // The actual length of data being sent
        int    lenOfBuff = 0;
        String smoky        = "*CSMOKY*";
        String ctlreq       = "*REQSTS*";
        String dfs          = "DFS";
        byte[] dev_irm_r    = new byte[8];
        byte[] ctl_sts_r    = new byte[8];
        byte[] dfs_sts_r    = new byte[3];
        int    lenOfResponse = 0;

        // Resolve the host address.
        //
        try
        {
            inetIP = InetAddress.getByName(hostName);
        }
        catch (Exception e)
        {
          product[0] = hostName;
          product[1] = port;
          product[2] = e;
          throw new CSOException("CSO7816E", product);
        }
        //
        // First build the initial control block that begins the TCP
        // transmission.
        //
        header1[0] = 0x00;
        header1[1] = 0x00;
        header1[2] = 0x00;
        header1[3] = 0x00;
        header1[4] = 0x00;
        header1[5] = 0x50;
        header1[6] = 0x00;
        header1[7] = 0x00;

        // *IRMREQ* in the control block must be in EBCDIC, not ASCII.
        //
        try
        {
          System.arraycopy(irmReqTCP.getBytes(codePageToUse), 0, header1, 8, 8);
        }
        catch (Exception e)
        {
            product[0] = e;
            product[1] = "getBytes";
            throw new CSOException("CSO7819E", product);
        }

        header1[16] = 0x00;
        header1[17] = 0x00;
        header1[18] = 0x00;
        header1[19] = 0x00;
        header1[20] = 0x40;
        header1[21] = 0x00;
        header1[22] = 0x00;
        header1[23] = 0x00;
        // The buffer must hold at least 38 bytes: header fields are copied from buffer offsets 22
        // and 30.
        System.arraycopy(buffer,  22,header1, 24,         8);
        header1[32] = 0x00;
        header1[33] = 0x20;
        header1[34] = 0x00;
        header1[35] = 0x40;
        System.arraycopy(buffer,  30,header1, 36,         8);
        // These 8 bytes are also sent on their own after the length halfword and are shown as sn
        // in error messages.
        System.arraycopy(buffer,  30,helpBuffer,          0,  8);  // also used in error messages
        String sn;

        try {
            sn=(CSOStrConverter.toString(helpBuffer, remoteCodePage));
            // Re-encodes sn with the platform default charset, so characters it cannot map may
            // change.
            sn= new String(sn.getBytes());
        }
        catch (Exception e)
        {
            data.trace("Error "+e);
            product[0] = e;
            product[1] = "getBytes";
            throw new CSOException("CSO7819E", product);
        }

        try
        {
          System.arraycopy(transid.getBytes(codePageToUse), 0, header1, 44, 8);
        }
        catch (Exception e)
        {
            product[0] = e;
            product[1] = "getBytes";
            throw new CSOException("CSO7819E", product);
        }

        // Offsets 52 to 59 are filled with 0x40 bytes rather than left as zeros.
        header1[52] = 0x40;
        header1[53] = 0x40;
        header1[54] = 0x40;
        header1[55] = 0x40;
        header1[56] = 0x40;
        header1[57] = 0x40;
        header1[58] = 0x40;
        header1[59] = 0x40;
        //
        // Build the second part of the TCP header block.  Then we build
        // the third part.
        //
        try
        {
          System.arraycopy(irmReq.getBytes(codePageToUse), 0, header2,  0, 8);
        }
        catch (Exception e)
        {
            product[0] = e;
            product[1] = "getBytes";
            throw new CSOException("CSO7819E", product);
        }
        try
        {
          System.arraycopy(faciliti.getBytes(codePageToUse), 0, header2,  8, 8);
        }
        catch (Exception e)
        {
            product[0] = e;
            product[1] = "getBytes";
            throw new CSOException("CSO7819E", product);
        }
        try
        {
          System.arraycopy(makevalu.getBytes(codePageToUse), 0, header2, 16, 8);
        }
        catch (Exception e)
        {
            product[0] = e;
            product[1] = "getBytes";
            throw new CSOException("CSO7819E", product);
        }
        // Both halfwords are read with byte order 0x2 regardless of linkage.getByteOrder();
        // facuscal is the value at buffer offset 12.
        lenOfBuff    = CSOIntConverter.intFrom4Bytes(buffer, 0, 2);
        int facuscal = CSOIntConverter.intFrom4Bytes(buffer, 12, 0x2);
        lenOfRequest = lenOfBuff + facuscal;
        // lenOfResponse counts the data plus 12. Example: lenOfBuff 100 and facuscal 20 give
        // lenOfRequest 120 and 132 in the halfword.
        lenOfResponse= lenOfBuff + facuscal + 12;

        //
        // We've built the header data.  Now, the first part of the
        // socket header is a halfword length of the data we are sending.
        // Get it, and clear out the word part for good measure.
        //
        CSOIntConverter.get2Bytes((lenOfResponse),0x2,lengthBuffer, 0);
        // Adding 88 makes the word in header1 equal the total bytes written below: 60 + 24 + 4 + 8
        // + lenOfRequest + 4. Example: 120 data bytes give 220.
        lenOfResponse += 88;
        CSOIntConverter.get4Bytes(lenOfResponse,0x2,header1, 0);
        // Only the first two bytes carry the length; the trailing two are sent as zeros.
        lengthBuffer[2] = 0;
        lengthBuffer[3] = 0;

        // Create the socket connection.
        //
        Socket      socket = null;
        try
        {
            socket = new Socket(inetIP, PortNumber);
        }
        catch (Exception e)
        {
          product[0] = hostName;
          product[1] = port;
          product[2] = e;
          throw new CSOException("CSO7816E", product);
        }

        try
        {
        try
        {
          anOS = socket.getOutputStream();
          anIS = socket.getInputStream();
        }
        catch (Exception e)
        {
          product[0] = e;
          product[1] = "getOutputStream/getInputStream";
          throw new CSOException("CSO7819E", product);
        }
        int tipCode;
        int how;
        if (trace) {
            how = linkage.getByteOrder();
            tipCode = CSOIntConverter.
                                  intFrom4Bytes(buffer,12,how);
            // The trace length is the value at buffer offset 12 plus 128, read in the linkage byte
            // order.
            traceBuffer ( buffer,(tipCode + 128), how, remoteCodePage,
                data);
        }

        try {
            anOS.write(header1);
            anOS.write(header2);
            anOS.write(lengthBuffer);
            anOS.write(helpBuffer);
            // Sends lenOfRequest bytes taken from the start of the buffer, so the buffer must be
            // at least that long.
            anOS.write(buffer,0,lenOfRequest);
            anOS.write(sendTail);
        } catch (Exception e)
        {
            product[0] = hostName;
            product[1] = irmReq;
            product[3] = e;
            throw new CSOException("CSO7886E", product);
        }

        int  dfscount = 0;
        int start;
        int done = 0;

        // The reply overwrites the request. Clearing it first means bytes past the last segment
        // read are zero, not leftover request data.
        for (int i = 0; i <= (buffer.length - 1); i++)
            buffer[i] = 0;

        try
        {
          // Markers are encoded in Cp037 so they can be compared byte for byte with the segment
          // IDs IMS returns.
          System.arraycopy(smoky.getBytes(codePageToUse), 0, dev_irm_r, 0,8);
          System.arraycopy(ctlreq.getBytes(codePageToUse), 0, ctl_sts_r, 0,8);
          System.arraycopy(dfs.getBytes(codePageToUse), 0, dfs_sts_r, 0,3);
        }
        catch (Exception e)
        {
            product[0] = e;
            product[1] = "getBytes";
            throw new CSOException("CSO7819E", product);
        }
        //
        // Read back a response.  Read segments from the socket into
        // the buffer until the end-of-response marker arrives.
        //
        lengthBuffer[0] = 0;
        lengthBuffer[1] = 0;

        while (done == 0)
        {
            // Read the 4-byte length prefix of the next segment.
            //
            int back       = 0;
            int need       = 4;
            int howMuchWeGot;
            int already;
            howMuchWeGot = 0;
            already       = 0;
            // A stream read may return fewer bytes than asked; the loop keeps reading into the
            // next free position until all 4 arrive. A return of -1 means the peer closed and
            // aborts the call.
            while( already < 4 )
            {
                try
                {
                    back = anIS.read(lengthBuffer,howMuchWeGot,need);
                } catch(Exception e)
                {
                    product[0] = hostName;
                    product[1] = irmReq;
                    product[3] = e;
                    throw new CSOException("CSO7885E", product);
                }
                if(back < 0)
                {
                    product[0] = hostName;
                    product[1] = irmReq;
                    product[3] = "SOCKET CLOSED";
                    throw new CSOException("CSO7885E", product);
                }
                already += back;
                if( back < need )
                {
                    need -= back;
                    howMuchWeGot += back;
                }
            }

            // Then read the 8-byte segment identifier.
            //
            int lengthInt = CSOIntConverter.intFrom2Bytes(lengthBuffer,0, 0x2);
            // The segment length counts its own 4-byte prefix and the 8-byte ID, so 12 is
            // subtracted to get the data size. Example: a length of 112 gives 100 data bytes.
            int lengthInecc = lengthInt-12;

            howMuchWeGot = 0;
            back = 0;
            need = 8;
            already = 0;
            while( already < 8 )
            {
                try
                {
                    back = anIS.read(devTCPOut, howMuchWeGot, need);
                }
                catch(Exception e)
                {
                    product[0] = hostName;
                    product[1] = irmReq;
                    product[3] = e;
                    throw new CSOException("CSO7885E", product);
                }
                if(back < 0)
                {
                    product[0] = hostName;
                    product[1] = irmReq;
                    product[3] = "SOCKET CLOSED";
                    throw new CSOException("CSO7885E", product);
                }
                already += back;
                if( back < need )
                {
                    need -= back;
                    howMuchWeGot += back;
                }
            }
            // Read the segment data into the buffer after its first 8 bytes.
            if (lengthInecc > buffer.length - 8)
            {
                product[0] = hostName;
                product[1] = irmReq;
                product[3] = "INVALID SEGMENT LENGTH";
                throw new CSOException("CSO7885E", product);
            }
            already = 0;
            back = 0;
            need = lengthInecc;
            // Every segment's data lands at offset 8, so each segment overwrites the one before.
            // Only the last non-marker segment remains in the buffer when the loop ends.
            howMuchWeGot = 8;
            while( (already < lengthInecc) && (lengthInecc!=0))
            {
                try
                {
                    back = anIS.read(buffer, howMuchWeGot, need);
                }
                catch(Exception e)
                {
                    product[0] = hostName;
                    product[1] = irmReq;
                    product[3] = e;
                    throw new CSOException("CSO7885E", product);
                }
                if(back < 0)
                {
                    product[0] = hostName;
                    product[1] = irmReq;
                    product[3] = "SOCKET CLOSED";
                    throw new CSOException("CSO7885E", product);
                }
                already += back;
                if( back < need )
                {
                    need -= back;
                    howMuchWeGot += back;
                }
            }

            //
            // A *REQSTS* segment reports an error from IMS; exit with an
            // exception.  A *CSMOKY* segment ends the response.  Any other
            // segment is checked for a DFSnnn error message.
            //
            start = 0;
            int ReqStsFound =0x1;
            // All 8 ID bytes must match *REQSTS*; one mismatch clears the flag and stops the
            // comparison.
            while ((start <= 0x7) && (ReqStsFound == 1))
            {
                if (devTCPOut[ start] != ctl_sts_r[ start])
                    ReqStsFound = 0;

                start=start+1;
            }
            if(ReqStsFound == 1)
            {
                if (trace) {
                    how = linkage.getByteOrder();
                    tipCode = CSOIntConverter.
                                          intFrom4Bytes(buffer,12,how);
                    traceBuffer ( buffer,(tipCode + 128), how, remoteCodePage,
                        data);
                }

               // Error inserts are the halfwords at reply offsets 8 and 12 (byte order 0x2), then
               // the request ID, the sn value and the transaction ID.
               product[0] = (new StringBuffer(" ")).append(CSOIntConverter.intFrom4Bytes(buffer, 0x8, 0x2)).append(" ").toString();
               product[1] = (new StringBuffer(" ")).append(CSOIntConverter.intFrom4Bytes(buffer,0xc,0x2)).append(" ").toString();
               product[2] = irmReq;
               product[3] = (new StringBuffer(" ")).append(sn).append(" ").toString();
               product[4] = transid;
               throw new CSOException("CSO7818E", product);
            }
            else
            {
              start = 0;
              int SmokyReq = 0x2;
              while ((start <= 0x7) && (SmokyReq == 2))
              {
                  if (devTCPOut[ start] != dev_irm_r[ start])
                      SmokyReq = 0;
                  start=start+1;
              }
              if(SmokyReq == 2)
              {
                  // *CSMOKY* carries no data that is kept. Setting done ends the outer loop after
                  // this pass.
                  done = 1;
                  continue;
              }
              else
              {
                // The segment ID is placed in the first 8 bytes, ahead of its data at offset 8.
                System.arraycopy(devTCPOut,0,buffer,0,8);
                System.arraycopy(devTCPOut,0,threeBytes,0,3);
                String temp = CSOStrConverter.toString(threeBytes,remoteCodePage);
                dfscount = 0;
                if(temp.equals(dfs))
                {
                    start=0;
                    while (start<3)
                    {
                        if (devTCPOut[ start] == dfs_sts_r[ start] )
                            dfscount=dfscount+1;
                        start=start+1;
                    }
                    start=3;
                    int end = 5;
                    while (start <= end)
                    {
                        // Signed bytes -16 to -7 are 0xF0 to 0xF9, the Cp037 digits 0 to 9.
                        if ((devTCPOut[ start] >=-16) && (devTCPOut[ start] <= -7))
                           dfscount=dfscount+1;
                        start=start+1;
                    }
                }
                else if ( !temp.equals(dfs))
                { // The DFS message may start one byte later.
                    // Checks "DFS" at ID bytes 1 to 3 and three digits at bytes 4 to 6.
                    start = 1;
                    while (start <= 3)
                    {
                      if ( devTCPOut[ start] == dfs_sts_r[ start-1] )
                          dfscount=dfscount+1;
                         start = start + 1;
                    }
                    start=4;
                    while (start <= 6)
                    {
                        if ((devTCPOut[ start] >=-16) && (devTCPOut[ start] <= -7))
                          dfscount=dfscount+1;
                        start=start+1;
                    }
                }


                // Six points means all three letters and all three digits matched, i.e. a DFSnnn
                // message ID.
                if (dfscount > 5)
                {
                  System.err.println(
                                    "\nThrowing exception due to DFSnnn error from IMS.\n");

                  if (trace)
                      data.trace(
                      "\nThrowing exception due to DFSnnn error from IMS.\n");
                  try
                  {
                    // Copies the first 200 reply bytes into ctrl. A buffer shorter than 200 bytes
                    // makes this copy fail and raises CSO7819E instead of the DFS error.
                    System.arraycopy(new String(buffer,"Cp037").getBytes("Cp037"), 0, ctrl, 0, 200);
                  }
                  catch (Exception e)
                  {
                      product[0] = e;
                      product[1] = "getBytes";
                      throw new CSOException("CSO7819E", product);
                  }
                  product[0] =dfs;
                  product[1] = (new StringBuffer(" ")).append(sn).append(" ").toString();
                  throw new CSOException("CSO7819E", product);
                }

                if (trace)
                {
                    int how1 = linkage.getByteOrder();
                    int tipCode1 = CSOIntConverter.
                        intFrom4Bytes(buffer,12,how1);
                    traceBuffer ( buffer,(tipCode1 + 128), how1,
                                 remoteCodePage,
                                 data
                               );
                }//endif traces
              }
            }
        }//endwhile
        }
        finally
        {
        try
        {
          // A failure while closing is only printed, so it does not replace the outcome of the
          // call.
          socket.close();
        }
        catch (Exception e)
        {
            System.err.println(e);
        }
        }

        if (trace)
            data.trace("<== CsoTcpIMS");

    } // end of callServerIMS

}
