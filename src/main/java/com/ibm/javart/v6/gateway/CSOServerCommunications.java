package com.ibm.javart.v6.gateway;

import com.ibm.ctg.client.JavaGateway;
import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOStrConverter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Handle all of the requirements associated with communication to the CSO
 * server.<br>
 * This includes the following:
 * <ul>
 * <li>Formulate the request to be sent to the server based on the attributes of
 * the request.</li>
 * <li>Invoke the server based on the method defined by the request (CICSECI,
 * CSOTCPIP,....).</li>
 * <li>Handle any failures.</li>
 * </ul>
 */
public class CSOServerCommunications {
	
	public static final String COPYRIGHT = "(C) Copyright Example Corp. 1999, 2000";

	public static final String VERSION = "4.5";

	private GatewaySessionData sessionDataObject = null;
	
	private Hashtable CsoEciObjects = null;

	/**
	 * Constant defined as the maxlimit of the commarea for CSO based
	 * applications.
	 */
	public static final int MAXCOMMAREA = 32500;

	protected String ctgKey = null;
	/**
	 * <p>
	 * CSOServerCommunications constructor.
	 * </p>
	 */
	public CSOServerCommunications(GatewaySessionData SDObject) {
		sessionDataObject = SDObject;
		// Keyed by ctgKey (gateway location + "CSO" + port); shared by every call on this instance
		// and guarded by synchronizing on the table itself in invokeServer.
		CsoEciObjects = new Hashtable();
		System.out.println("CSOServerCommunications(GatewaySessionData)");
	}
	/**
	 * Gets the current session's ctgConnection and disconnects it if it is open.
	 */
	public void finalizeCICSConnection(ApplicationLinkage linkage) {
		String commType = linkage.getCommType();
		if (commType.equalsIgnoreCase("cicseci")) {

			JavaGateway ctgConnection = null;
			GatewaySessionData dataObject = null;
			CsoEci eciObject = null;

			dataObject = this.getSessionDataObject();
			dataObject.trace("Closing the current session's " + "ctgConnection....");
			// Uses the key left by the most recent cicseci invokeServer call; before any such call
			// ctgKey is null and there is no connection to close.
			eciObject = getCtgKey() == null ? null : this.getCsoEciObjects(getCtgKey());
			if (eciObject != null) {
				ctgConnection = eciObject.getCtgConnection();
				// The connection of the CsoEci created for this key.
				if (ctgConnection.isOpen()) {
					dataObject.trace("ctgConnection is open " + "so disconnect method is being called");
					eciObject.ctgDisconnect(ctgConnection);			
				}
			}
		}
	}
	/**
	 * Get a instance of the CsoEci object 
	 */ 
	public CsoEci getCsoEciObjects(String ctgKey) {
		return (CsoEci)CsoEciObjects.get(ctgKey);
	}
	   
	public String getCtgKey(){
		return ctgKey;
	}
	
	public GatewaySessionData getSessionDataObject() {
		return sessionDataObject;
	}

	/**
	 * Invoke the specified server/interface (synchronous). This method will be
	 * responsible for building the request header as well as forwarding the
	 * request to the respective server communication method (CSOCICSECI,
	 * CSOTCPIP,......).
	 * <p>
	 * The request header is built using the request and linkage objects. In
	 * instances where the server is CICS, the server header occupies the first
	 * series of bytes in the byte[] communications area.
	 * </p>
	 */
	public int invokeServer(ServerRequest request) throws CSOException {

		// Local vars
		CsoEci CsoEciObject = null;
		// Five inserts match the largest message built here; unused slots keep their placeholder
		// text.
		Object[] msgInserts = { " ", " ", " ", " ", "," };

		String workString = null;
		String codePage = null;
		String ctgLocation = null;
		String ctgPort = null;
		String transport = null;
		int byteOrder;
		byte[] header = null;
		byte[] beanData = null;
		boolean traceFlag;
		GatewaySessionData dataObject;
		GatewayAccess gatewayAccessObject;
		// Nothing is checked for null here; a request without linkage fails on the next line.
		ApplicationLinkage linkage = request.getLinkage();

		codePage = CSOStrConverter.getRemoteCodePage(linkage.getCodePage());

		byteOrder = linkage.getByteOrder();

		// The header is written in place into the request's input array, so that array must hold
		// at least 128 + data length bytes or the later copy overflows.
		header = request.getInputData();
		beanData = request.getBeanData();
		if (beanData == null) {
			// Without bean data from the request, a fresh zeroed buffer of MAXCOMMAREA bytes
			// receives the reply.
			beanData = new byte[MAXCOMMAREA];
		}

		traceFlag = linkage.getTrace();

		dataObject = this.getSessionDataObject();
		gatewayAccessObject = request.getGatewayAccess();
		if (traceFlag) {
			dataObject.trace("==> CSOServerCommunications VZ-6.0");
			dataObject.trace(linkage.toString());
		}
		//
		// Update header for transport to server
		//
		if (linkage.getGatewayHostname() == null) {
			// Header:
			// 00-03 Header length 4 bytes
			// 04-11 Eyecatcher 8 bytes
			// 12-15 Data length (actual length of the data being passed from the
			// application). 4 bytes
			// 16-19 Data window 4 bytes
			// 20 SSM (State section management) 1 byte
			// 21 X'00' Spare 1 byte
			// 22-29 server session ID 8 bytes
			// 30-37 cics server's ID, i.e. CICSA, CICSC... 8 bytes
			// 38-45 CICS Appname 8 bytes
			// 46-63 Bean name i.e. WBTOPHB 18 bytes
			// 64-67 Interface hashcode 4 bytes
			// 68-75 Program Name (EZEPGM) 8 bytes
			// 76-76 EZEFIL (Java array partition id) 1 byte
			// 77-77 EZEFIL (Java array partition id) 1 byte
			// 78-78 EZEFIL (Java array partition id) 1 byte
			// 79-79 EZEFIL (Java array partition id) 1 byte
			// 80-80 EZEFIL (Java array partition id) 1 byte
			// 81-81 EZEFIL (Java array partition id) 1 byte
			// 82-82 EZEAID (Applicaiton ID) 1 byte
			// 83-83 Bypass security indicator 1 byte
			// 84-91 EZEUSR (Security userid) 8 bytes
			// 92-95 Audit Exit data index 4 bytes
			// 96-103 CSO Exit name 8 bytes
			// 104-104 Audit Exit data type 1 byte
			// 105-127 Spare 23 bytes

			// 00-03 Header length 4 bytes
			System.arraycopy(CSOIntConverter.get4Bytes(128, byteOrder), 0, header, 0, 4);
			// 04-11 Eyecatcher 8 bytes
			workString = "CSOGWS01        ".substring(0, 8);
			// Each text field is padded with blanks, cut to its fixed width, then converted to the
			// remote code page; the width assumes one byte per character in that code page.
			System.arraycopy(CSOStrConverter.toBytes(workString, codePage), 0, header, 4, 8);
			// 12-15 Data length (actual length of the data being passed from the
			// application). 4 bytes
			System.arraycopy(CSOIntConverter.get4Bytes(request.getDataLength(), byteOrder), 0, header, 12, 4);
			// 16-19 Data window 4 bytes
			System.arraycopy(CSOIntConverter.get4Bytes(MAXCOMMAREA, byteOrder), 0, header, 16, 4);
			// 20-20 SSM (State section management) 1 bytes
			header[20] = request.getSsm();
			// 21-21 X'00' Spare 1 bytes
			header[21] = 0x00;
			// 22-29 server session ID 8 bytes
			workString = (request.getSessionId() + "        ").substring(0, 8);
			// A null session ID becomes the text "null" padded to 8 bytes, as do the other null
			// strings concatenated below.
			System.arraycopy(CSOStrConverter.toBytes(workString, codePage), 0, header, 22, 8);
			// 30-37 cics server's ID, i.e. CICSA, CICSC... 8 bytes
			workString = (linkage.getServerid() + "        ").substring(0, 8);
			System.arraycopy(CSOStrConverter.toBytes(workString, codePage), 0, header, 30, 8);
			// 38-45 CICS Appname 8 bytes
			workString = (linkage.getAppName() + "        ").substring(0, 8);
			System.arraycopy(CSOStrConverter.toBytes(workString, codePage), 0, header, 38, 8);
			// 46-63 Bean name i.e. WBTOPHB 18 bytes
			workString = (request.getBeanName() + "                  ").substring(0, 18);
			System.arraycopy(CSOStrConverter.toBytes(workString, codePage), 0, header, 46, 18);
			// 64-67 Interface hashcode 4 bytes
			System.arraycopy(CSOIntConverter.get4Bytes(request.getInterfaceHashcode(), byteOrder), 0, header, 64, 4);
			// 68-75 Program Name (EZEPGM) 8 bytes
			for (int i = 68; i < 76; i++) {
				header[i] = 0x00;
			}

			// 76-76 EZEFIL (Java array partition id) 1 byte
			header[76] = 0x00;
			// 77-77 EZEFIL (Java array partition id) 1 byte
			header[77] = 0x00;
			// 78-78 EZEFIL (Java array partition id) 1 byte
			header[78] = 0x00;
			// 79-79 EZEFIL (Java array partition id) 1 byte
			header[79] = 0x00;
			// 80-80 EZEFIL (Java array partition id) 1 byte
			header[80] = 0x00;
			// 81-81 EZEFIL (Java array partition id) 1 byte
			header[81] = 0x00;
			// 82-82 EZEAID (Applicaiton ID) 1 byte
			workString = (request.getEZEAID() + " ").substring(0, 1);
			System.arraycopy(CSOStrConverter.toBytes(workString, codePage), 0, header, 82, 1);

			// 83-83 Bypass security indicator 1 byte
			header[83] = request.getBypassEdit();

			// 84-91 EZEUSR (Security userid) 8 bytes
			workString = (request.getEzeusr() + "        ").substring(0, 8);
			System.arraycopy(CSOStrConverter.toBytes(workString, codePage), 0, header, 84, 8);

			// The audit exit fields 92-127 are filled only on request; otherwise that whole range
			// is zeroed so stale bytes from an earlier request are not sent.
			if (gatewayAccessObject != null && gatewayAccessObject.hasAuditExitRequest()) {
				// 92-95 Audit Exit data index 4 bytes
				System.arraycopy(CSOIntConverter.get4Bytes(gatewayAccessObject.getMyInfoIndex(), byteOrder), 0, header, 92, 4);
				// 96-103 CSO Exit name 8 bytes
				String name = gatewayAccessObject.getHostExitName();
				if (name != null && name.trim().length() != 0) {
					// A name longer than 8 characters is truncated; a blank or null name leaves
					// the field as binary zeros rather than blanks.
					workString = (name + "        ").substring(0, 8);
					System.arraycopy(CSOStrConverter.toBytes(workString, codePage), 0, header, 96, 8);
				} else {
					for (int i = 96; i < 104; i++)
						header[i] = 0x00;
				}
				// 104-104 Audit Exit data type 1 byte
				String type = String.valueOf(gatewayAccessObject.getMyInfoDataType());
				workString = (type + " ").substring(0, 1);
				System.arraycopy(CSOStrConverter.toBytes(workString, codePage), 0, header, 104, 1);

				// 105-127 Spare 23 bytes
				for (int i = 105; i < 128; i++) {
					header[i] = 0x00;
				}
				// Clearing the pending audit info here means it travels on exactly one request.
				gatewayAccessObject.resetMyInfo();
			} else {
				for (int i = 92; i < 128; i++) {
					header[i] = 0x00;
				}
			} // end of else

			//
			// Build complete request. Send to the server.
			//

			transport = linkage.getCommType();

			/**
			 * **************************************************************
			 * ************** Invoke the specified server/interface synchronous
			 * ******** *************************************************************
			 ** *****
			 */
			if (transport.equalsIgnoreCase("as400")) {
				// Allocate a buffer sized for the attached applications
				// commarea.
				byte[] commarea = new byte[MAXCOMMAREA];
      
				//
				// Now build the commarea buffer.
				//
				// Now that the header has been formulated, we must build the
				// byte[] to include
				// the commarea and the request header. Then set the
				// BeanName,
				// BeanData and SSM in the request object, since they could have
				// changed.
				//
				if (traceFlag) {
					dataObject.trace("==> CSO AS400");
					dataObject.trace("Copying " + (128 + request.getDataLength()) + " bytes");
					dataObject.trace("header length = " + header.length);
					dataObject.trace("commarea length = " + commarea.length);
				}
				// Copies the 128-byte header plus the application data; this throws if 128 + data
				// length exceeds MAXCOMMAREA (32500) or the header array's length.
				System.arraycopy(header, 0, commarea, 0, 128 + request.getDataLength());
				for (int i = 128 + request.getDataLength(); i < MAXCOMMAREA; i++) {
					commarea[i] = 0;
				}

				// No server call happens for as400; the reply fields below are read back from the
				// request that was just built.
				System.arraycopy(commarea, 0, beanData, 0, MAXCOMMAREA);

				//
				// Now set the inputData, MAXCOMMAREA and BeanName within the
				// request object,
				// since they could have changed.
				//
				request.setDataLength(CSOIntConverter.intFrom4Bytes(beanData, 12, byteOrder));
				// Reply fields are read at the same offsets the header layout above uses, so both
				// must change together.
				request.setBeanName(CSOStrConverter.toString(beanData, 46, 18, codePage));
				request.setSsm(beanData[20]);

				// update ApplicationLinkage in case server communication or
				// appname has been overridden
				// 30-37 server's Serverid, i.e. CICSA, CICSC...
				// 38-45 server's appname, i.e., SYSADMIN...
				workString = CSOStrConverter.toString(beanData, 38, 8, codePage);
				if (workString != null) {
					linkage.setAppName(workString);
				}
				workString = CSOStrConverter.toString(beanData, 30, 8, codePage);
				// An all-blank server ID in the reply means the linkage for the app name is looked
				// up again instead of being overwritten.
				if (workString != null && !workString.equals("        ")) {
					linkage.setServerid(workString);
				} else {
					// HACK
					linkage = linkage.getAppLinkageManger().getLinkage(linkage.getAppName());
					// END Hack
				}

				request.setInterfaceHashcode(CSOIntConverter.intFrom4Bytes(beanData, 64, byteOrder));
				request.setBeanData(beanData);

			} else if (transport.equalsIgnoreCase("cicseci")) {
				// Allocate a buffer sized for the attached applications
				// commarea.
				byte[] commarea = new byte[MAXCOMMAREA];

				//
				// Now build the commarea buffer.
				//
				// Now that the header has been formulated, we must build the
				// byte[] to include
				// the commarea and the request header. Then set the
				// BeanName,
				// BeanData and SSM in the request object, since they could have
				// changed.
				//
				if (traceFlag) {
					dataObject.trace(
						"Data length: "
							+ (128 + request.getDataLength()));
				}
				// The remainder of the commarea is zeroed so the server sees no leftover bytes
				// after the data.
				System.arraycopy(header, 0, commarea, 0, 128 + request.getDataLength());

				for (int i = 128 + request.getDataLength(); i < MAXCOMMAREA; i++) {
					commarea[i] = 0;
				}

				//
				// Invoke CICS ECI method to transport request and store the
				// reponse
				// (beanData for this method) within the commarea.
				//
				//
				// Initialize ctlLocation & ctgPort
				//
				ctgLocation = linkage.getCtgLocation();
				ctgPort = linkage.getCtgPort();
				// Built even when location or port is null, so a missing pair gives the key
				// "nullCSOnull" for local mode.
				String requestKey = ctgLocation + "CSO" + ctgPort;
				ctgKey = requestKey;
				//
				// Validate parameters. If only one is set and not the other,
				// flag an error.
				//
				if (ctgLocation == null && ctgPort != null) {
					System.err.println("Error getting ctgLocation");
					if (traceFlag) {
						dataObject.trace("getCtgLocation(): Error getting ctgLocation - no entry");
					}

					msgInserts[0] = ctgLocation;
					msgInserts[1] = ctgPort;
					msgInserts[2] = "Error getting ctgLocation";
					msgInserts[3] = request.getUserid();

					CSOException.throwException("CSO7816E", msgInserts);
				} else if (ctgLocation != null && ctgPort == null) {
					System.err.println("Error getting ctgPort");
					if (traceFlag) {
						dataObject.trace("getCtgPort(): Error getting ctgPort - no entry");
					}

					msgInserts[0] = ctgLocation;
					msgInserts[1] = ctgPort;
					msgInserts[2] = "Error getting ctgPort";
					msgInserts[3] = request.getUserid();

					CSOException.throwException("CSO7816E", msgInserts);
				}
				// Reuse one CsoEci object per gateway location/port
				synchronized (CsoEciObjects) {
					// The lookup and insert happen under one lock so concurrent requests for the
					// same key share one CsoEci.
					CsoEciObject = getCsoEciObjects(requestKey);
					if (CsoEciObject == null) {
						if (CsoEciObjects.containsKey(requestKey)) {
							CsoEciObject = getCsoEciObjects(requestKey);
						}
						else {
							if (ctgLocation == null) {
								// Operating in "LOCAL" mode
								if (traceFlag) {
									dataObject.trace("ctgLocation and ctgPort parameters were not set");
								}
								CsoEciObject = new CsoEci();
							}
							else {
								// remote or local mode, active this network
								// connection
								if (traceFlag) {
									dataObject.trace("ctgLocation and ctgPort parameters were set");
									dataObject.trace("ctgLocation is:" + ctgLocation);
									dataObject.trace("ctgPort is:" + ctgPort);
								}
								// A non-numeric port throws NumberFormatException here, not a
								// CSOException.
								Integer temp = new Integer(Integer.parseInt(ctgPort));
								CsoEciObject = new CsoEci(ctgLocation, temp.intValue());
							}
							setCsoEciObjects(requestKey, CsoEciObject);
						}
					}
				}
				CsoEciObject.callServer(
					linkage.getAppName(), // program name
					linkage.getLocation(), // system location
					linkage.getServerid(), // system id
					request.getUserid(), // userid
					request.getPassword(), // user password
					MAXCOMMAREA, // comarea buffer length
					commarea, // commarea buffer in bytes
					linkage, // thread linkage
					getSessionDataObject()); // Request tracing object

				// The server writes its reply into commarea, which is then copied over beanData in
				// full.
				System.arraycopy(commarea, 0, beanData, 0, MAXCOMMAREA);

				//
				// Now set the inputData, MAXCOMMAREA and BeanName within the
				// request object,
				// since they could have changed.
				//
				request.setDataLength(CSOIntConverter.intFrom4Bytes(beanData, 12, byteOrder));
				request.setBeanName(CSOStrConverter.toString(beanData, 46, 18, codePage));
				request.setSsm(beanData[20]);

				// update ApplicationLinkage in case server communication or
				// appname has been overridden
				// 30-37 server's Serverid, i.e. CICSA, CICSC...
				// 38-45 server's appname, i.e., SYSADMIN...
				workString = CSOStrConverter.toString(beanData, 38, 8, codePage);
				if (workString != null) {
					linkage.setAppName(workString);
				}
				workString = CSOStrConverter.toString(beanData, 30, 8, codePage);
				if (workString != null && !workString.equals("        ")) {
					linkage.setServerid(workString);
				} else {
					// HACK
					linkage = linkage.getAppLinkageManger().getLinkage(linkage.getAppName());
					// END Hack
				}

				request.setInterfaceHashcode(CSOIntConverter.intFrom4Bytes(beanData, 64, byteOrder));
				request.setBeanData(beanData);
			} else if (transport.equalsIgnoreCase("tcpip") ) {
				if (linkage.getAppType() == 0L || linkage.getAppType() != 3L) {}
	
			} else if (transport.equalsIgnoreCase("tcpims") || transport.equalsIgnoreCase("direct")) {
				// nothing is sent for these transports
			} else {
				msgInserts[0] = transport;
				CSOException.throwException("CSO7080E", msgInserts);
			}
		}
		return 0;
	}

	public void notifyServer(ServerRequest request) throws CSOException {
		Object[] msgInserts = { " ", " ", " ", " ", "," };
		
		BufferedOutputStream bos = null;
		Socket clientSocket=null;
		ApplicationLinkage linkage = request.getLinkage();
        // Eyecatcher bytes followed by request code 1; the write below sends all 9 bytes.
        byte[] CSOUIRequest1 = {0x43,          //C
        		                0x53,          //S
        		                0x4f,          //O
		                        0x54,          //T
        		                0x43,          //C
        		                0x50,          //P
        		                0x55,          //U
        		                0x49,          //I
        		                1};            //REQ1
		
		String transport = linkage.getCommType();

		if (transport.equalsIgnoreCase("tcpip")) {
			try{
				
				// For tcpip the linkage server ID holds the port number; a non-numeric value
				// throws NumberFormatException.
				clientSocket = new Socket(linkage.getLocation(), new Integer(linkage.getServerid()).intValue());
			}catch (IOException e){
				// Failing to connect or get the stream ends the notification silently; only write
				// and close failures raise CSOException.
				return;
			}

			
			try{
				bos = new BufferedOutputStream(clientSocket.getOutputStream(), 1024);
			}catch (IOException e){
				return;
			}

			try {
				// If the write fails the exception is thrown before close, so the socket is left
				// open.
				bos.write(CSOUIRequest1, 0, 9);
				bos.flush();
			} catch (Exception e) {
				System.err.println("CsoTcpip: Error writing REQ1 to CSOTCPUI. " + e);
				if (linkage.getTrace() == true)
					sessionDataObject.trace("CsoTcpip: Error writing REQ1" + "CSOTCPUI. " + e);
				msgInserts[0] = e;
				msgInserts[1] = "CsoTcpip:write()" + " to CSOTCPUI";
				CSOException.throwException("CSO7819E", msgInserts);
			}
			
			try {
				clientSocket.close();
			} catch (IOException e) {
				System.err.println("CsoTcpip: Error closing clientSocket. " + e);
				if (linkage.getTrace() == true)
					sessionDataObject.trace("CsoTcpip: Error closing clientSocket. " + e);

				msgInserts[0] = e;
				msgInserts[1] = "CsoTcpip:close(clientSocket)";
				CSOException.throwException("CSO7819E", msgInserts);
			}
		}
	
	}
	/**
	 * set a instance of the CsoEci object associated with ctgKey
	 */
	public void setCsoEciObjects(String ctgKey, CsoEci CsoEciObject) {
			CsoEciObjects.put(ctgKey, CsoEciObject);
		}
	
	public void setSessionDataObject(GatewaySessionData newSessionDataObject) {
		sessionDataObject = newSessionDataObject;
	}

	public boolean validateUser(ServerRequest request) {

		// Always accepts the user.
		return true;
	}

}
