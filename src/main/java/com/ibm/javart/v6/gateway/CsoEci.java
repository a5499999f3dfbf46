package com.ibm.javart.v6.gateway;

import com.ibm.ctg.client.ECIRequest;
import com.ibm.ctg.client.JavaGateway;
import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOStrConverter;

import java.io.IOException;

/**
 * <p>
 * Communications for CICS ECI requests (synchronous client/server requests
 * only).
 * <p>
 * 
 */

public class CsoEci extends CsoComm {
	
	public static final String COPYRIGHT =
		"(C) Copyright Example Corp. 1999, 2000";

	public static final String VERSION = "4.5";

	/**
	 * Each CsoEci keeps the connection its constructor made.
	 */
	protected JavaGateway ctgConnection;
	
	/**
	 * Default Constuctor - opens a local gateway connection
	 */
	public CsoEci() {
		ctgConnection = null;
		ctgConnection = ctgConnect();
	}

	public CsoEci(String jgateName, int jgatePort) {
		ctgConnection = null;
		ctgConnection = ctgConnect(jgateName, jgatePort);	
	}

	public void callServer(
		String sProgramName, // program name
		String sSystemLocation, // system location
		String sServerId, // server's ID, i.e., cicsa...
		String sUserId, // userid
		String sPassword, // user password
		int iCommAreaLength, // comarea buffer length
		byte[] bCommArea, // commarea buffer in bytes
		ApplicationLinkage linkage, // linkage object
		GatewaySessionData dataObject)
		throws CSOException {

		boolean traceFlag = false;
		Object[] msgInserts = { " ", " ", " ", " ", " " };
		// Copies the server ID so removing the TPN_ prefix leaves the caller's string untouched.
		String sMyServerId = new String(sServerId);

		traceFlag = linkage.getTrace();
		if (traceFlag) {
			dataObject.trace("==> CsoEci");
		}

		try {
			if (!ctgConnection.isOpen()) {
				dataObject.trace("There is no open ctgConnection."
				                 + " Opening one...");
				ctgConnection.open();
			}
		} 
		catch (IOException io) {
			// An open failure is only traced; the request still flows and fails there if the
			// connection is unusable.
			dataObject.trace("Error occurred when open a ctgConnection.");
		}
		
		// Remove 'TPN_' from the beginning of the TPN name if it's present.
		if (sMyServerId.regionMatches(true, 0, "TPN_", 0, 4)) {
			sMyServerId = sMyServerId.substring(4);
		}

		// Request type 12 is passed to ECIRequest unchanged.
		int iEciRequestType = 12;

		// If traceing is on, trace the commarea going to the server
		if (traceFlag) {
			String codePage = CSOStrConverter.getRemoteCodePage(linkage.getCodePage());
			int byteOrder = linkage.getByteOrder();
			int dataLength2 = CSOIntConverter.intFrom4Bytes(bCommArea, 12, byteOrder);
			// the CSO server header is 128 bytes long
			traceBuffer(bCommArea, 128 + dataLength2, byteOrder, codePage, dataObject);
		}

		//Invoke CICS ECI Method
		ECIRequest eciRequest =
			new ECIRequest(
				iEciRequestType,
				sSystemLocation,
				sUserId,
				sPassword,
				sProgramName,
				sMyServerId,
				bCommArea,
				iCommAreaLength,
				0,
				0);

		try {
			ctgConnection.flow(eciRequest);
			if (traceFlag) {
				dataObject.trace("\n ECI Request sent to gateway");
			}
		} catch (Exception e) {
			msgInserts[0] = sSystemLocation;
			msgInserts[1] = e;
			CSOException.throwException("CSO7659E", msgInserts);
		}

		//check for ECI errors
		if (eciRequest.Cics_Rc != 0) {
			msgInserts[0] = sProgramName;
			msgInserts[1] = sSystemLocation;
			msgInserts[2] = sUserId;
			msgInserts[3] = " " + eciRequest.Cics_Rc + " ";
			msgInserts[4] = " " + eciRequest.Abend_Code + " ";
			CSOException.throwException("CSO7658E", msgInserts);
		}			

		// If traceing is on, trace the commarea coming from the server
		if (traceFlag) {
			String codePage = CSOStrConverter.getRemoteCodePage(linkage.getCodePage());
			int byteOrder = linkage.getByteOrder();
			int dataLength2 = CSOIntConverter.intFrom4Bytes(bCommArea, 12, byteOrder);
			traceBuffer(bCommArea, 128 + dataLength2, byteOrder, codePage, dataObject);
		}			
		if (traceFlag) {
			dataObject.trace("<== CsoEci");
		}
	} // end of callServer

	public JavaGateway ctgConnect() {
		JavaGateway ctgConnection = null;
		
		try {
			ctgConnection = new JavaGateway();
			ctgConnection.setURL("local:");
			ctgConnection.open();
			System.out.println("\n  Gateway Connection Successful.");
		} 
		catch (Exception e) {
			System.out.println("\n Gateway Conncetion failed, exception: \n "+e);
			throw new RuntimeException("Gateway Connection failed", e);
		}
		
		return ctgConnection;
	}
	
	public JavaGateway ctgConnect(String sJGate, int sJPort) {
		JavaGateway ctgConnection = null;

		try {
			ctgConnection = new JavaGateway(sJGate,sJPort);
			System.out.println("\n  Gateway Connection Successful.");
		} 
		catch (Exception e) {
			System.out.println("\n Gateway Conncetion failed, exception: \n "+e);
			throw new RuntimeException("Gateway Connection failed", e);
		}
		
		return ctgConnection;
	}
	
	public void ctgDisconnect(JavaGateway ctgConnection) {
		try {
			ctgConnection.close();
			System.out.println("\n Gateway connection closed.");
		} 
		catch (Exception e) {
			System.out.println("\n Gateway close failed, exception: "+e);
			throw new RuntimeException("Gateway close failed", e);
		}		
	}
	
	public JavaGateway getCtgConnection() {
		return ctgConnection;
	}
	
} // end of class.
