/*
 * Sends one request to an IMS gateway over a TCP socket and reads the replies back into the
 * caller's byte array. callServerIMS builds a fixed 60-byte header and a 24-byte LTERM/PSB/user
 * block in EBCDIC (Cp037), takes the lengths and transaction code from the start of the caller's
 * buffer, and writes header, block, length prefix, transaction code, data and trailer in that
 * order. It then zeroes the caller's buffer and loops, reading a 4-byte length prefix, an 8-byte
 * verb and the reply data for each message. The loop ends on the *CSMOKY* verb, and a *REQSTS*
 * verb or a DFS-style verb raises a CSOException. The socket is closed in a finally block on every
 * exit after it is opened.
 */
package com.ibm.hpt.gateway;

import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.cso.CSOStrConverter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/******************************************************************************/
/*                                                                            */
/* CLASS: CsoTcpIMS                                                           */
/*  The CsoTcpIMS class implements the callServerIMS() method.                */
/*  This method communicates with the IMS gateway over TCP/IP to invoke the   */
/*  requested transaction and returns the reply in the caller's buffer.       */
/*                                                                            */
/******************************************************************************/
public class CsoTcpIMS extends CsoComm
{
    /**************************************************************************/
    /* Define class constants.                                                */
    /**************************************************************************/
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corp. 1999, 2000";
    public static final String VERSION = "4.5";


    /**************************************************************************/
    /*                                                                        */
    /*  METHOD: callServerIMS()                                               */
    /*                                                                        */
    /*    Connects to the gateway at the given host and port, sends the      */
    /*    request header followed by the caller's buffer, then clears the    */
    /*    caller's buffer and reads the replies into it until the end        */
    /*    verb (*CSMOKY*) is received.                                       */
    /*                                                                        */
    /* PARAMETERS:                                                            */
    /*                                                                        */
    /* host        String containing the host name of the gateway.           */
    /* port        String containing the port number of the gateway.         */
    /* inSock      Name placed in the request header, padded to 8 bytes.     */
    /* outSock     LTERM name, padded to 8 bytes.                            */
    /* tranCode    PSB name, padded to 8 bytes.                              */
    /* userID      User ID, padded to 8 bytes.                               */
    /* buffer      As input, the data passed to the application.  As         */
    /*             output, the data returned from the application.           */
    /* linkage     ApplicationLinkage object with the trace setting, code    */
    /*             page and byte order.                                      */
    /* gwSession   GatewaySessionData object used for tracing.               */
    /*                                                                        */
    /* RETURN VALUE:                                                          */
    /* If successful the buffer parameter will contain the data returned      */
    /* from the transaction.  If an error occurs an exception is thrown with  */
    /* the appropriate value.                                                 */
    /*                                                                        */
    /**************************************************************************/
    public void callServerIMS (String host,
                               String port,
                               String inSock,
                               String outSock,
                               String tranCode,
                               String userID,
                               byte[] buffer,
                               ApplicationLinkage linkage,
                               GatewaySessionData gwSession)
                               throws CSOException
    {

        /**********************************************************************/
        /* General variables.                                                 */
        /**********************************************************************/
        boolean trace = linkage.getTrace();
        // Fixed 8-character forms of the four name arguments: each is blank-padded when short and
        // cut to 8 characters when long.
        String outSockCovered;
        String inSockCovered;
        String tranCodeCovered;
        String userIDCovered;
        // Receives 200 bytes of the reply only on the DFS error path, so the reply buffer must be
        // at least 200 bytes long there; a shorter one makes that copy throw, and the failure
        // surfaces as CSO7819E with "getBytes".
        byte[] dumpBuffer  = new byte[200];
        // Holds the transaction code from buffer offsets 30..37, converted from the remote code
        // page, and is used only in error-message data.
        String saveBuffer = null;
        // Parsed from the port string; a non-numeric port throws NumberFormatException, which is
        // not caught here.
        int hostPort;

        /**********************************************************************/
        /* Use an InetAddress object.                                         */
        /**********************************************************************/
        InetAddress inetHost;

        /**********************************************************************/
        /* Data for thrown errors.  Filled out later.                         */
        /**********************************************************************/
        Object[] errMsgData = new Object[5];
        // Every slot starts as a single blank, so a thrown exception carries a blank rather than
        // null in any slot that its throw site does not fill.
        errMsgData[0] = " ";
        errMsgData[1] = " ";
        errMsgData[2] = " ";
        errMsgData[3] = " ";
        errMsgData[4] = " ";

        /**********************************************************************/
        /* Translation data.                                                  */
        /**********************************************************************/
        String codePage1Ebc = CSOStrConverter.getRemoteCodePage(linkage.getCodePage());

        /**********************************************************************/
        /* General spacers and messages.                                      */
        /**********************************************************************/
        String startConversation       = "*IRMREQ*";
        // These three verbs are converted to Cp037 further down and compared byte for byte with
        // the 8-byte verb at the front of each reply.
        String endConversation         = "*CSMOKY*";
        String imsError                = "*REQSTS*";
        // Compared with the first three bytes of a reply verb after those bytes are converted from
        // the remote code page to a String.
        String tranErrorCode           = "DFS";

        /**********************************************************************/
        /* Protocol header area.                                              */
        /**********************************************************************/
        byte[]protocolHeader           = new byte[60];
        // Laid out as LTERM name (bytes 0-7, from outSock), PSB name (8-15, from tranCode) and
        // user ID (16-23), each 8 EBCDIC bytes.
        byte[]inSockLTERM              = new byte[24];
        // Serves both directions: on send it holds the 2-byte message length and two zero bytes,
        // and on receive it is reused for each reply's 4-byte length prefix.
        byte[]overallMessageLen        = new byte[4];
        // Raw transaction code bytes from buffer offsets 30..37, sent unchanged after the length
        // prefix.
        byte[]tranCodeString           = new byte[8];
        // Holds the 8-byte verb of the reply currently being processed.
        byte[]tranErrorString          = new byte[8];
        // Holds the Cp037 bytes of imsError (*REQSTS*) for comparison with each reply verb.
        byte[]psbNameString            = new byte[8];
        byte[]tranErrorCodeString      = new byte[3];
        // Receives the first three verb bytes, which are converted to a String and compared with
        // "DFS".
        byte[]tranErrorCodeString4     = new byte[3];
        // Holds the Cp037 bytes of endConversation (*CSMOKY*); a reply verb equal to it ends the
        // receive loop.
        byte[] cNuLLString             = new byte[8];
        // Sent last, after the data, as the four bytes 0, 4, 0, 0.
        byte[] smokyTrailer = new byte[4];

        /**********************************************************************/
        /* Protocol header fields.                                            */
        /**********************************************************************/
        int mesgIDSeg1Len              = 0;
        int mesgIDSeg2Len              = 0;
        int tranDataLen                = 0;

        /**********************************************************************/
        /* TCP Send/Receive data.                                             */
        /**********************************************************************/
        int loopCnt      = 0;
        // len and skip track how many bytes a read loop still wants and where the next read lands,
        // and totalLen counts the bytes received so far.
        int len          = 0;
        int totalLen     = 0;
        int skip         = 0;
        // done is 1 when the verb equals *REQSTS*, 2 when it equals *CSMOKY* (which ends the outer
        // loop), and 0 otherwise.
        int done         = 0;
        int DFSCnt       = 0;
        int msgLen       = 0;

        // The other three trailer bytes keep the zero that Java gives a new array.
        smokyTrailer[1] = 4;

        /**********************************************************************/
        /* Initialize host/port/lterm values                                  */
        /**********************************************************************/
        host = host.trim();
        // Appending 8 blanks and keeping the first 8 pads or truncates: "ABC" becomes "ABC" plus
        // five blanks, "LONGNAME99" becomes "LONGNAME"; a null argument becomes "null" plus four
        // blanks by Java string concatenation.
        outSock  += "        ";
        outSockCovered = outSock.substring(0,8);

        inSock  += "        ";
        inSockCovered = inSock.substring(0,8);

        tranCode += "        ";
        tranCodeCovered = tranCode.substring(0,8);

        userID  += "        ";
        userIDCovered = userID.substring(0,8);

        hostPort = Integer.parseInt(port);

        /**********************************************************************/
        /* Display an open message in log.                                    */
        /**********************************************************************/
        if (trace)
            gwSession.trace("==> CsoTcpIMS");

        /**********************************************************************/
        /* Initialize host/port values                                        */
        /**********************************************************************/
        try
        {
          // A name that cannot be resolved gives CSO7816E carrying host, port and cause, the same
          // code used when the socket cannot be opened.
          inetHost  = InetAddress.getByName(host);
        }
        catch (Exception e)
        {
            errMsgData[0] = host;
            errMsgData[1] = port;
            errMsgData[2] = e;
            throw new CSOException ("CSO7816E", errMsgData);
        }

        /**********************************************************************/
        /* Segment length 1.                                                  */
        /**********************************************************************/
        protocolHeader[0] = (byte) 0x0;
        protocolHeader[1] = (byte) 0x0;
        protocolHeader[2] = (byte) 0x0;
        protocolHeader[3] = (byte) 0x0;

        /**********************************************************************/
        /* Segment flag.                                                      */
        /**********************************************************************/
        protocolHeader[4] = (byte) 0X0;
        protocolHeader[5] = (byte) 0X50;

        /**********************************************************************/
        /* Segment reserved.                                                  */
        /**********************************************************************/
        protocolHeader[6] = (byte) 0x0;
        protocolHeader[7] = (byte) 0x0;

        /***********************************************************************/
        /* Request identifier, in EBCDIC.                                      */
        /***********************************************************************/
        try
        {
            // "*IRMREQ*" is 8 characters and Cp037 is a single-byte code page, so exactly 8 bytes
            // fill header offsets 8..15.
            System.arraycopy(startConversation.getBytes("Cp037"),0,protocolHeader,8,8);
        }
        catch (Exception e)
        {
          errMsgData[0] = e;
          errMsgData[1] = "getBytes";
          throw new CSOException ("CSO7819E", errMsgData);
        }

        /**********************************************************************/
        /* Sequence number 1.                                                 */
        /**********************************************************************/
        protocolHeader[16] = (byte) 0X0;
        protocolHeader[17] = (byte) 0X0;
        protocolHeader[18] = (byte) 0X0;
        protocolHeader[19] = (byte) 0X0;

        /**********************************************************************/
        /* Sequence number 2.                                                 */
        /**********************************************************************/
        protocolHeader[20] = (byte) 0X40;
        protocolHeader[21] = (byte) 0X00;
        protocolHeader[22] = (byte) 0X0;
        protocolHeader[23] = (byte) 0X0;

        /**********************************************************************/
        /* Eight bytes from offset 22 of the caller's buffer.                 */
        /**********************************************************************/
        System.arraycopy(buffer, 22, protocolHeader, 24, 8);

        /**********************************************************************/
        /* Protocol_Header field length.                                      */
        /**********************************************************************/
        protocolHeader[32] = (byte) 0X00;
        protocolHeader[33] = (byte) 0X20;

        /**********************************************************************/
        /* FieldID. X'00 40'.                                                 */
        /**********************************************************************/
        protocolHeader[34] = (byte) 0X0;
        protocolHeader[35] = (byte) 0X40;

        /**********************************************************************/
        /* Transaction code.                                                  */
        /**********************************************************************/
        System.arraycopy(buffer, 30, protocolHeader, 36, 8);

        /**********************************************************************/
        /* Get the TranCode local equivalent for output later if need be.     */
        /**********************************************************************/
        System.arraycopy(buffer, 30, tranCodeString, 0, 8);

        // The transaction code is decoded with the remote code page and then re-encoded and
        // decoded with the platform default charset; the result only feeds the messages of
        // CSO7818E and the DFS error.
        try
        {
          saveBuffer = CSOStrConverter.toString(tranCodeString, codePage1Ebc);
          saveBuffer = new String (saveBuffer.getBytes());
        }
        catch (Exception e)
        {
          gwSession.trace("Error " + e + "");
          errMsgData[0] = e;
          errMsgData[1] = "getBytes";
          throw new CSOException ("CSO7819E", errMsgData);
        }

        /**********************************************************************/
        /* In-socket name, in EBCDIC.                                         */
        /**********************************************************************/
        try
        {
          // The inSock value, not outSock, goes into header offsets 44..51, while outSock becomes
          // the LTERM name in the second block.
          System.arraycopy(inSockCovered.getBytes("Cp037"), 0, protocolHeader, 44, 8);
        }
        catch (Exception e)
        {
          errMsgData[0] = e;
          errMsgData[1] = "getBytes";
          throw new CSOException ("CSO7819E", errMsgData);
        }

        /**********************************************************************/
        /* Blank fill. X'40'.                                                 */
        /**********************************************************************/
        protocolHeader[52] = (byte) 64;
        protocolHeader[53] = (byte) 64;

        /**********************************************************************/
        /* For reserved, all blank. X'40'.                                    */
        /**********************************************************************/
        protocolHeader[54] = (byte) 64;
        protocolHeader[55] = (byte) 64;
        protocolHeader[56] = (byte) 64;
        protocolHeader[57] = (byte) 64;
        protocolHeader[58] = (byte) 64;
        protocolHeader[59] = (byte) 64;

        /**********************************************************************/
        /* LTERM NAME                                                         */
        /**********************************************************************/
        try
        {
          // The 24-byte block is filled in three 8-byte Cp037 slices at offsets 0, 8 and 16; each
          // source string is exactly 8 characters after padding, so each slice is filled
          // completely.
          System.arraycopy(outSockCovered.getBytes("Cp037"), 0, inSockLTERM, 0, 8);
        }
        catch (Exception e)
        {
          errMsgData[0] = e;
          errMsgData[1] = "getBytes";
          throw new CSOException ("CSO7819E", errMsgData);
        }

        /**********************************************************************/
        /* PSB NAME.  From tran code.                                         */
        /**********************************************************************/
        try
        {
            System.arraycopy(tranCodeCovered.getBytes("Cp037"),0,inSockLTERM,8,8);
        }
        catch (Exception e)
        {
            errMsgData[0] = e;
            errMsgData[1] = "getBytes";
            throw new CSOException ("CSO7819E", errMsgData);
        }

        /*********************************************************************/
        /* USERID                                                            */
        /*********************************************************************/
        try
        {
            System.arraycopy(userIDCovered.getBytes("Cp037"), 0, inSockLTERM, 16, 8);
        }
        catch (Exception e)
        {
          errMsgData[0] = e;
          errMsgData[1] = "getBytes";
           throw new CSOException ("CSO7819E", errMsgData);
        }

         // The two segment lengths are read from buffer offsets 0 and 12 with byte-order code 2,
         // the same code used for every length this method writes to or reads from the socket.
         mesgIDSeg1Len = CSOIntConverter.intFrom4Bytes(buffer, 0, 2);
         mesgIDSeg2Len = CSOIntConverter.intFrom4Bytes(buffer, 12, 2);
         tranDataLen   = mesgIDSeg1Len + mesgIDSeg2Len;
         // The 12 extra bytes are the 4-byte length prefix plus the 8-byte transaction code; for
         // example, segments of 100 and 20 give tranDataLen 120 and len 132.
         len           = mesgIDSeg1Len + mesgIDSeg2Len + 12;

         CSOIntConverter.get2Bytes (len, 2, overallMessageLen, 0);
         // len + 88 adds the 60-byte header, the 24-byte block and the 4-byte trailer, matching
         // the bytes actually written; with len 132 the header carries 220 = 60 + 24 + 4 + 8 + 120
         // + 4.
         CSOIntConverter.get4Bytes (len + 88, 2, protocolHeader, 0);

         // Only the first two prefix bytes carry the length; the last two are sent as zero.
         overallMessageLen[2] = (byte) 0;
         overallMessageLen[3] = (byte) 0;

        /*********************************************************************/
        /* Contact the TCP/IP socket as defined via a Socket object to send  */
        /* a transaction.                                                    */
        /*********************************************************************/
        Socket sock;
        // Failing to connect gives the same CSO7816E (host, port, cause) as a failed name lookup.
        try
        {
            sock = new Socket(inetHost, hostPort);
        }
        catch (Exception e)
        {
            errMsgData[0] = host;
            errMsgData[1] = port;
            errMsgData[2] = e;
            throw new CSOException ("CSO7816E", errMsgData);
        }

        // From here on every exit, normal or by exception, passes through the finally block that
        // closes the socket.
        try
        {
        /***********************************************************************/
        /* Create the output and input streams of the host socket.             */
        /***********************************************************************/
        OutputStream out;
        InputStream in;
        try
        {
          out = sock.getOutputStream();
          in  = sock.getInputStream();
        }
        catch (Exception e)
        {
          errMsgData[0] = e;
          errMsgData[1] = "getOutputStream/getInputStream";
          throw new CSOException ("CSO7819E", errMsgData);
        }


        if (trace)
        {
            int traceByteOrder;
            int dumpLen;
            traceByteOrder = linkage.getByteOrder();
            // The request trace dumps 128 bytes more than the 4-byte value at buffer offset 12,
            // read with the linkage's byte order rather than the fixed code used for wire lengths.
            dumpLen = CSOIntConverter.intFrom4Bytes(buffer, 12, traceByteOrder);
            traceBuffer (buffer, dumpLen + 128, traceByteOrder, codePage1Ebc, gwSession);
        }

        /******************************************************************/
        /* Send the transaction to the Gateway.                           */
        /******************************************************************/
        try
        {
          // The six writes must stay in this order, since the gateway gets them as one continuous
          // stream whose total was put in the header's first four bytes.
          out.write(protocolHeader);                        /* Ims Header      */
          out.write(inSockLTERM);                           /* lterm/psb name  */
          out.write(overallMessageLen);                     /* msg Len, flags  */
          out.write(tranCodeString);                        /* tran code       */
          out.write(buffer, 0, tranDataLen);                /* pass parm buf   */
          out.write(smokyTrailer);                          /* trailer smoky   */
          // loopCnt is reset so the loop below clears the whole caller's buffer from index 0.
          loopCnt = 0;
        }
        catch (Exception e)
        {
          errMsgData[0] = host;
          errMsgData[1] = outSockCovered;
          // Slot 2 keeps its blank here; the cause goes in slot 3, as it does for every send and
          // receive failure.
          errMsgData[3] = e;
          throw new CSOException ("CSO7886E", errMsgData);
        }

        /*********************************************************************/
        /* Clear the caller's buffer to receive the reply.                   */
        /*********************************************************************/
        for (; loopCnt <= (buffer.length - 1); loopCnt++)
             buffer[loopCnt] = (byte) 0;

        try
        {
          // These Cp037 patterns are built once, before the receive loop, and reused for every
          // reply verb.
          System.arraycopy(endConversation.getBytes("Cp037"), 0, cNuLLString,0,8);
          System.arraycopy(imsError.getBytes("Cp037"), 0,     psbNameString,0,8);
          System.arraycopy(tranErrorCode.getBytes("Cp037"),0,tranErrorCodeString,0,3);
        }
        catch (Exception e)
        {
          errMsgData[0] = e;
          errMsgData[1] = "getBytes";
          throw new CSOException ("CSO7819E", errMsgData);
        }

        overallMessageLen[0] = (byte) 0;
        overallMessageLen[1] = (byte) 0;

        // One pass handles one reply message: length prefix, verb, then data; the loop ends only
        // through the break taken when the verb is *CSMOKY*.
        do
        {
          /*******************************************************************/
          /* Read the 4 byte length prefix of the reply.                     */
          /*******************************************************************/
          len = 4;
          skip = 0;
          totalLen = 0;
          // Socket reads may return fewer bytes than asked; each short read shrinks len and moves
          // skip forward, so a prefix arriving as 1 then 3 bytes is stored at offsets 0 and 1..3.
          do
          {
              try
              {
                loopCnt = in.read(overallMessageLen, skip, len);
              }
              catch (Exception e)
              {
                errMsgData[0] = host;
                errMsgData[1] = outSockCovered;
                errMsgData[3] = e;
                throw new CSOException ("CSO7885E", errMsgData);
              }

              // A read returning -1 means the peer closed the stream; it becomes CSO7885E with
              // "SOCKET CLOSED" instead of an endless loop.
              if (loopCnt < 0)
              {
                 errMsgData [0] = host;
                 errMsgData [1] = outSockCovered;
                 errMsgData[3] = "SOCKET CLOSED";
                 throw new CSOException ("CSO7885E", errMsgData);
              }

              totalLen += loopCnt;

              if (loopCnt < len)
              {
                len-= loopCnt;
                skip += loopCnt;
              }
          }
          while (totalLen < 4);

          // The first two prefix bytes give the whole message length, including the 4-byte prefix
          // and 8-byte verb, so a length field of 64 leaves 52 data bytes; a value below 12 makes
          // msgLen negative and no data is read.
          msgLen = CSOIntConverter.intFrom2Bytes(overallMessageLen, 0, 2) - 12;

          /*******************************************************************/
          /* Read the 8 byte reply verb.                                     */
          /*******************************************************************/
          totalLen = 0;
          len      = 8;
          skip     = 0;

          // Same short-read handling as the prefix loop, filling all 8 verb bytes before they are
          // compared.
          do
          {
            try
            {
              loopCnt = in.read(tranErrorString, skip, len);
            }
            catch (Exception e)
            {
              errMsgData[0] = host;
              errMsgData[1] = outSockCovered;
              errMsgData[3] = e;
              throw new CSOException ("CSO7885E", errMsgData);
            }

            if (loopCnt < 0)
            {
               errMsgData [0] = host;
               errMsgData [1] = outSockCovered;
               errMsgData[3] = "SOCKET CLOSED";
               throw new CSOException ("CSO7885E", errMsgData);
            }

            totalLen += loopCnt;

            if (loopCnt < len)
            {
              len-= loopCnt;
              skip += loopCnt;
            }
        }
        while (totalLen < 8);

        /**********************************************************************/
        /* Read the reply data into the caller's buffer after offset 8.       */
        /**********************************************************************/
        skip = 8;
        totalLen = 0;
        len = msgLen;

        // The buffer must hold 8 + msgLen bytes; otherwise in.read throws
        // IndexOutOfBoundsException, which the catch turns into CSO7885E.
        while ((totalLen < msgLen) && (msgLen != 0))
        {
            try
            {
              loopCnt = in.read(buffer, skip, len);
            }
            catch (Exception e)
            {
                errMsgData[0] = host;
                errMsgData[1] = outSockCovered;
                errMsgData[3] = e;
                throw new CSOException ("CSO7885E", errMsgData);
            }

            if (loopCnt < 0)
            {
               errMsgData [0] = host;
               errMsgData [1] = outSockCovered;
               errMsgData[3] = "SOCKET CLOSED";
               throw new CSOException ("CSO7885E", errMsgData);
            }

            totalLen += loopCnt;

            if (loopCnt < len)
            {
                len-= loopCnt;
                skip += loopCnt;
            }

        }

        // done is assumed to be 1 and cleared on the first byte that differs from *REQSTS*.
        done = 1;

        for (int x = 0; x <=7; x++)
        {
            if (tranErrorString[x] != psbNameString[x])
            {
                done = 0;
                break;
            }
        }

        if (done == 1)
        {
          if (trace)
          {
              int traceByteOrder;
              int dumpLen;
              traceByteOrder = linkage.getByteOrder();
              dumpLen = CSOIntConverter.intFrom4Bytes(buffer, 12, traceByteOrder);
              traceBuffer (buffer, dumpLen + 128, traceByteOrder, codePage1Ebc, gwSession);
          }

          done = 1;
          // The messages carry the two 4-byte values at data offsets 8 and 12 of the *REQSTS*
          // reply, plus the LTERM name, transaction code and inSock name.
          errMsgData[0] = " " + CSOIntConverter.intFrom4Bytes(buffer, 8, 2) + " ";
          errMsgData[1] = " " + CSOIntConverter.intFrom4Bytes(buffer, 12, 2) + " ";
          errMsgData[2] = outSockCovered;
          errMsgData[3] = " " + saveBuffer + " ";
          errMsgData[4] = inSockCovered;
          throw new CSOException ("CSO7818E", errMsgData);
        }

        // Same all-bytes check, this time against *CSMOKY*; on a match nothing else is done with
        // that reply.
        done = 2;

        for (loopCnt=0; loopCnt <= 7; loopCnt++)
        {
            if (tranErrorString[loopCnt] != cNuLLString[loopCnt])
            {
                done = 0;
                break;
            }
        }

        if (done == 2)
            break;

        // The caller sees the verb in bytes 0..7 of its buffer, followed by the reply data from
        // offset 8.
        System.arraycopy(tranErrorString, 0, buffer, 0, 8);
        System.arraycopy(tranErrorString, 0, tranErrorCodeString4, 0, 3);

        String verbPrefix = CSOStrConverter.toString(tranErrorCodeString4, codePage1Ebc);

        /**********************************************************************/
        /* Count matches of "DFS" followed by EBCDIC digits in the verb.      */
        /**********************************************************************/
        DFSCnt = 0;
        // The two branches look for "DFS" plus three EBCDIC digits (X'F0'-X'F9') at offset 0 or,
        // when the decoded prefix is not "DFS", at offset 1; each match adds one.
        if (!(verbPrefix.equals(tranErrorCode)))
        {
            // Example: a verb of a blank followed by DFS064 scores 3 for D, F, S at bytes 1..3 and
            // 3 for the digits at bytes 4..6.
            for (loopCnt = 1; loopCnt <= 3; loopCnt++)
              if (tranErrorString[loopCnt] == tranErrorCodeString[loopCnt-1])
                  DFSCnt ++;

            for (loopCnt=4; loopCnt <=6; loopCnt++)
                if ((tranErrorString[loopCnt] >= (byte) 0xF0) &&
                    (tranErrorString[loopCnt] <= (byte) 0xF9))
                    DFSCnt ++;
        }
        else
        {
            // Example: a verb of DFS064 followed by two blanks matches D, F, S at bytes 0..2 and
            // digits at bytes 3..5, giving DFSCnt 6.
            for (loopCnt = 0; loopCnt < 3; loopCnt++)
                if (tranErrorString[loopCnt] == tranErrorCodeString[loopCnt])
                    DFSCnt ++;

            for (loopCnt=3; loopCnt <=5; loopCnt++)
                if ((tranErrorString[loopCnt] >= (byte) 0xF0) &&
                    (tranErrorString[loopCnt] <= (byte) 0xF9))
                    DFSCnt ++;
        }

        // Only a full score of 6 (three letters and three digits) counts as a DFS error; a partial
        // match is handled as ordinary reply data.
        if (DFSCnt > 5)
        {
          // This notice goes to standard error whether or not tracing is on; the trace log gets
          // the same text only when tracing is on.
          System.err.println ("\nThrowing exception due to DFSnnn error from IMS.\n");
          if (trace)
              gwSession.trace("\nThrowing exception due to DFSnnn error from IMS.\n");

          try
          {
              System.arraycopy (new String(buffer, "Cp037").getBytes("Cp037"), 0, dumpBuffer, 0, 200);
          }
           catch (Exception e)
          {
            errMsgData[0] = e;
            errMsgData[1] = "getBytes";
            throw new CSOException ("CSO7819E", errMsgData);
          }

          // The error carries "DFS" and the transaction code, reusing CSO7819E, the code also used
          // for conversion failures.
          errMsgData[0] = tranErrorCode;
          errMsgData[1] = " " + saveBuffer + " ";
          throw new CSOException ("CSO7819E", errMsgData);
        }

        /**********************************************************************/
        /* Trace the reply buffer.                                            */
        /**********************************************************************/
        if (trace)
        {
            int traceByteOrder;
            int dumpLen;

            traceByteOrder = linkage.getByteOrder();
            dumpLen = CSOIntConverter.intFrom4Bytes(buffer, 12, traceByteOrder);
            traceBuffer (buffer, dumpLen + 128, traceByteOrder, codePage1Ebc, gwSession);
        }
      }
      while (done != 2);
        }
        finally
        {
      /**********************************************************************/
      /* Close the connection with the gateway.                             */
      /**********************************************************************/
      try
      {
          // Closing here also releases the socket when an exception is leaving the method.
          sock.close();
      }
      catch (Exception e)
      {
        // A close failure is only printed, so it never replaces an exception already leaving the
        // try block.
        System.err.println(e);
      }
        }

        /**********************************************************************/
        /* Display a close message in log.                                    */
        /**********************************************************************/
        if (trace)
            gwSession.trace("<== CsoTcpIMS");

      // On normal return the buffer holds the verb and data of the last reply before *CSMOKY*, or
      // all zeros if *CSMOKY* came first.
      return;
    }
}
