package com.ibm.hpt.gateway;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.cso.CSOPrimitiveParm;
import com.ibm.vgj.cso.CSOStrConverter;

/** COMMUNICATIONS MODULE FOR AS/400 COMMUNICATIONS
 */

public class CsoAS400 extends CsoComm
{
	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 2000";
       	public static final String VERSION = "4.5";

	// Leading zeros for padding date and time values to six digits
	private static String []zeros = new String[] {
   	       "000000","00000","0000","000","00","0"
       	} ;	
	/**
	 * Creates program call to server that will call target Cobol program.
	 * @param	sProgramName		Name of Cobol program invoked by appServer
	 * @param	sHostName			TCP/IP address of server on which
	 *								the programs and appServer resides.
	 * @param	sProgramLibrary		ignore
	 * @param	sHostUserID			Host userID required to get access to foreign
	 *								system.
	 * @param	sHostPassword		Password for host userID.
	 * @param	sPortNumber		ignore
	 * @param	bufC				CommArea namely the data area that the server will pass
	 *								back and forth with appServer.
	 * @param	linkage			linkage data.
	 * @param	sessionData Trace logger.
	 * @exception	CSOException		Any problems with running server file will generate
	 * 								an exception.
	 **/
	public void callServer(	String	sProgramName,
							String	sHostName,
							String	sProgramLibrary,
							String	sHostUserID,
							String	sHostPassword,
                            				int	sPortNumber,	//ignore
							byte []	bufC,
							ApplicationLinkage linkage,
							GatewaySessionData sessionData)
							throws CSOException
	{
		// Description:
		//	Pass server value over network from client to a Cobol program
		//	running on remote server.
		//
		// Order of Events:
        		//	1. Create a connection
        		//	2. Validate sign-on
        		//	3. Create  program parameters
        		// 	4. Establish a program call to the client server
        		//	5	Call the program 
		//	6. Decipher return program parameters
		//	7. Deterine if error has occurred
		//      7a. Throw exception if error has occurred and trace is on
		//	7b. Obtain return data if no error has occured
		//	8. Return data to client
		// 
	final int bufCSize = 32500;
   	final String Protocol = "/QSYS.LIB/QEGL.LIB/QVGNRGWS.PGM";
 	boolean bTrace = linkage.getTrace();
	String remoteCodePage = CSOStrConverter.getRemoteCodePage(linkage.getCodePage());
	int byteOrder = linkage.getByteOrder();

	AS400 connection ;

	ProgramParameter[] parmlist = new ProgramParameter[2] ;  
    	// Perform step 1: Create a connection
    	if (bTrace) sessionData.trace("==> CsoAS400 VZ-6.3");

    	connection = new AS400(sHostName, sHostUserID, sHostPassword);  
	if (bTrace) sessionData.trace("CsoAS400: validateSignon()");
	try {
		connection.setGuiAvailable(false);
		connection.validateSignon();
	} catch(Exception e) {
    		connection.disconnectAllServices();
		throw new CSOException(e);
	}
	if (bTrace) sessionData.trace("CsoAS400: ProgramCall()");
    	ProgramCall pgm = new ProgramCall(connection);

	if (bTrace) sessionData.trace("CsoAS400: new byte[38]");
    	// The 38-byte header carries the program name at offsets 4-13, the library name at 15-24
    	// and a return area whose bytes 26-37 are checked after the call. Every byte starts at
    	// zero so unused positions and the return area read as empty.
    	byte[] head = new byte [38];
	if (bTrace) sessionData.trace("CsoAS400: null out header");
	for(int i = 0; i < head.length; i++) {
		if (bTrace) sessionData.trace("CsoAS400: null out header i:" + i);
		head[i] = 0 ;
	}
	if (bTrace) sessionData.trace("CsoAS400: ready to convert application name");
	if (bTrace) sessionData.trace("CsoAS400: sProgramName: '" + sProgramName + "'");
	if (bTrace) sessionData.trace("CsoAS400: converted sProgramName: '" + CSOStrConverter.toBytes(sProgramName, remoteCodePage) + "'");
	if (bTrace) sessionData.trace("CsoAS400: sProgramName.length(): " + sProgramName.length());
        // At most 10 bytes are copied, counted from the Java string length. If the converted byte
        // array is shorter than that count, arraycopy throws.
        System.arraycopy(CSOStrConverter.toBytes(sProgramName, remoteCodePage), 0, head, 4,
                         Math.min(sProgramName.length(), 10));
	if (bTrace) sessionData.trace("CsoAS400: ready to convert library name");
	
	if (bTrace) sessionData.trace("CsoAS400: converted " + linkage.getLibrary() + " '" + CSOStrConverter.toBytes(linkage.getLibrary(), remoteCodePage) + "'");
        // Same rule as the program name: the library takes up to 10 bytes starting at offset 15
        // and must not run past offset 24.
        System.arraycopy(CSOStrConverter.toBytes(linkage.getLibrary(), remoteCodePage), 0,
                         head, 15, Math.min(linkage.getLibrary().length(), 10));
	if (bTrace) sessionData.trace("CsoAS400: setup ProgramParameter[0]");
    	parmlist[0] = new ProgramParameter(head, 38) ;          
	if (bTrace) sessionData.trace("CsoAS400: setup ProgramParameter[1]");
    	// The commarea is declared as 32500 bytes whatever its real length, so bufC must hold at
    	// least bufCSize bytes or the copy-back below fails.
    	parmlist[1] = new ProgramParameter(bufC, bufCSize) ;

	if (bTrace) {
		// The 4-byte integer at offset 12 is taken as the data length after a 128-byte header, so
		// a length of 200 traces 328 bytes.
		int iBufCLen = CSOIntConverter.intFrom4Bytes(bufC, 12, byteOrder);
		sessionData.trace("*****UI Data*****");
		traceBuffer (bufC, 128 + iBufCLen, byteOrder, remoteCodePage, sessionData);
	}
	try {
	    // Set the path, name, library, and parameters of the program to call.
	    pgm.setProgram(Protocol, parmlist);
	    // Run the program.
	    if (bTrace) sessionData.trace("CsoAS400: pgm.run()");
		// A false return means the program did not complete. Its messages are appended to the
		// exception text, and the connection is released before the throw.
		if (pgm.run() != true) {
			// Report failure 
			// Show the messages
	    		if (bTrace) sessionData.trace("CsoAS400: Error during run of program.");
	    		String sExcMsg = new String("CsoAS400: Error during run of program.");
	    		AS400Message[] messageList = pgm.getMessageList();
	        	for(int i=0 ; i < messageList.length; ++i) {
	        		sExcMsg = sExcMsg.concat(" " + messageList[i]); // append message
	    		}
			// disconnect from as/400 comms and throw an exception.
	    		connection.disconnectAllServices();
				throw new CSOException(sExcMsg);
		}	
 	} catch (Exception e) {
    		connection.disconnectAllServices();
    		System.out.println("Program " + sProgramName + " did not run!  Exception received: " + e);
			throw new CSOException(e);
    	}
	byte[] rtn = parmlist[0].getOutputData();
	// The returned commarea overwrites the caller's buffer in place, which is how results reach
	// the caller.
	System.arraycopy(parmlist[1].getOutputData(), 0, bufC, 0, bufCSize);

	if (bTrace) {
		int iBufCLen = CSOIntConverter.intFrom4Bytes(bufC, 12, byteOrder);
		sessionData.trace("*****UI Data*****");
		traceBuffer (bufC, 128 + iBufCLen, byteOrder, remoteCodePage, sessionData);
	}
    	// if any byte of the rtn code exceeds zero it triggers off an error.	
   	{
      		boolean bErrorFlag = false ;
       		// Bytes 26-37 of the returned header hold the return code: any nonzero byte there
       		// counts as a remote failure.
       		for(int i = 26 ; i <=37 ; i++)
           	   if ( rtn[i] != 0 ) {	
      		   		bErrorFlag = true ;
           	    		break;
			}
       		if (bErrorFlag == true) { //we got ourselves an error.....
           		byte [] reqDate = new byte[4];
           		byte [] reqTime = new byte[4];
           		// Bytes 30-33 and 34-37 of the return area hold the error date and time as 4-byte
           		// integers in the linkage byte order.
           		System.arraycopy(rtn, 30, reqDate, 0, reqDate.length);
           		System.arraycopy(rtn, 34, reqTime, 0, reqTime.length);
        	   		// cheat by taking oppotunity to use CSOPrimitiveParm
           		// as we happen to know that they are 4 byte ints when
           		// in this format - this bypasses the need to use
           		// the timestamp conversion
           		CSOPrimitiveParm reqDateInt =
           			new CSOPrimitiveParm(new Integer(0), 
					(byte)8,
               				6);
           		CSOPrimitiveParm reqTimeInt =
           			new CSOPrimitiveParm(new Integer(0),
					(byte)8,6);
           		try {
           			reqDateInt.setFromBytes(reqDate, byteOrder, remoteCodePage);
           			reqTimeInt.setFromBytes(reqTime, byteOrder, remoteCodePage);
           		} catch(Exception e) {
           			connection.disconnectAllServices();
				throw new CSOException(e);
			}
           		// The exception is thrown whether or not trace is on; the message is written to
           		// the trace only when trace is on.
           		{
	              		StringBuffer buf = new StringBuffer( ( (Integer) reqDateInt.getValue()).toString());
	              		StringBuffer buf2 = new StringBuffer( ( (Integer) reqTimeInt.getValue()).toString());
				// Values are left-padded to six digits by using the current length as the index
				// into zeros. For example, 10203 has 5 digits, so "0" is added, giving 010203,
				// which is shown as 01/02/03.
				if(buf.length() < 6 )
   					buf.insert(0,zeros[buf.length()]);
				if(buf2.length() < 6 )
	   				buf2.insert(0,zeros[buf2.length()]);
	   			buf.insert(2,'/');
     				buf.insert(5,'/');
      	    			buf2.insert(2,':');
        	   			buf2.insert(5,':');
    				String sMessage = new String("CsoAS400 : Error on remote execution." + 
		   				"Date of error : " +
						buf.toString() + " Time of error : "+ buf2.toString());
  				if (bTrace) sessionData.trace(sMessage);
				connection.disconnectAllServices();
				throw new CSOException(sMessage);
			}
        	}
    	}
	// release resources
	connection.disconnectAllServices();
	parmlist[1] = null ;
	parmlist[0] = null ;
    	rtn = null;
    	connection = null ;
    	pgm = null;
    	parmlist = null ;
    	if (bTrace) sessionData.trace(" <= = CsoAS400 ");			
	return;
	}
}
