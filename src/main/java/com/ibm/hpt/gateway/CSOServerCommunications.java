/*
 * Sends one request to a remote server and reads the reply back into the request, choosing the
 * transport from the linkage's communication type. invokeServer first encodes a 128-byte header in
 * the remote code page and byte order. For debug, TCP/IP and direct calls it passes that header
 * and the bean data to a helper. For AS400, CICS ECI and IMS over TCP/IP it copies header and data
 * into a 32500-byte commarea, calls the server, and decodes the returned header into the request
 * and linkage. CICS ECI objects are cached per gateway location and port in a table shared by all
 * calls on one instance, and finalizeCICSConnection releases them. notifyServer sends a short
 * signal over a socket for TCP/IP linkages.
 */
package com.ibm.hpt.gateway;

import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.cso.CSOStrConverter;

import java.io.Serializable;

public class CSOServerCommunications implements Serializable
{
 public static final String COPYRIGHT =
    "(C) Copyright Sample Vendor 1999, 2004";

  // sessionDataObject
  private transient GatewaySessionData sessionDataObject = null;

  /**
   * Cache of CsoEci objects keyed by location + "CSO" + port; invokeServer locks this table while
   * it looks up or adds an entry.
   */
  private java.util.Hashtable CsoEciObjects = null;

  // maximum commarea size
  public static final int MAXCOMMAREA = 32500;

  // key to determine whether existing Ctg connection should be used
  protected String ctgKey = null;

  /**
   * sessionDataObject is transient, so after deserialization it is null until setSessionDataObject
   * supplies it again.
   */
  public CSOServerCommunications(GatewaySessionData sessionDataObject)
  {
    this.sessionDataObject = sessionDataObject;
    this.CsoEciObjects = new java.util.Hashtable();
  }

  /**
   * this method de-references a Ctg connection. A Ctg connection will be
   * disconnected only if it is no longer being referenced.
   */
  public void finalizeCICSConnection()
  {
    // Example: an entry with a count of 2 drops to 1 and nothing closes; a second call takes it to
    // 0 and disconnects it if open. Entries are never removed from the table, so a later
    // invokeServer still finds them and rebuilds one only when getCtgConnection returns null.
    CsoEci tempCsoEci;
    com.ibm.ctg.client.JavaGateway ctgConnection = null;
    java.util.Enumeration ltEnum = null;
    if (this.CsoEciObjects == null)
      return;

    ltEnum = this.CsoEciObjects.elements();
    while (ltEnum.hasMoreElements()) {
      tempCsoEci = (CsoEci) ltEnum.nextElement();
      if (tempCsoEci.numCtgConnections > 0) {
	tempCsoEci.numCtgConnections -= 1;
      if (tempCsoEci.numCtgConnections <= 0) {
        ctgConnection = tempCsoEci.getCtgConnection();
        if (ctgConnection.isOpen()) {
          tempCsoEci.ctgDisconnect(ctgConnection);
          ctgConnection = null;
        }
      }
     } 
    } // end of while loop for hashTable cleaning
  }


  /**
   * this method returns a CsoEci object. This method does not create
   * a new CsoEci object
   *
   */
  public CsoEci getCsoEciObjects(String ctgKey) {
    // A null key returns null here instead of reaching Hashtable.get, which would throw a
    // NullPointerException on it.
    if ((ctgKey == null) || (this.CsoEciObjects == null))
      return(null);
    return ((CsoEci) this.CsoEciObjects.get(ctgKey));
  }

  /**
   * @return the ctgKey used by this object instance
   */
  public String getCtgKey()  {
    return this.ctgKey;
  }

  public GatewaySessionData getSessionDataObject()
  {
    return sessionDataObject;
  }
  
  /**
   * command is never reassigned, so every return gives 0; results go back through serverRequest
   * and linkage instead. When a gateway hostname is configured, nothing is sent at all.
   */
  public int invokeServer(ServerRequest serverRequest)
    throws CSOException
  {
    // Builds the COMMAREA header and calls the server for the configured
    // communication type

    int command = 0;

    // update this string if you want additional replacements
    Object[] params = {" ", " ", " ", " ", ","}; 
    byte[] commarea = null;
        
    ApplicationLinkage linkage = serverRequest.getLinkage();  
    boolean trace = linkage.getTrace();

    GatewaySessionData gsd = getSessionDataObject();

    GatewayAccess ga = serverRequest.getGatewayAccess();

    if (trace) {
       gsd.trace("==> CSOServerCommunications VZ-6.0");
       gsd.trace(linkage.toString());
    }
    // only when no gateway host is configured
    if (linkage.getGatewayHostname() == null) {
      String remoteCodePage = CSOStrConverter.getRemoteCodePage(
		  linkage.getCodePage());
      int remoteByteOrder = linkage.getByteOrder();
      
      // The input buffer holds the 128-byte header slot followed by the request data; later copies
      // read 128 + getDataLength() bytes from it, so it must be at least that long.
      byte[] headerBytes = serverRequest.getInputData();

      byte[] beanData = serverRequest.getBeanData();
      // Without bean data, a fresh 32500-byte buffer is made to receive the reply.
      if (beanData == null) {
        beanData = new byte[MAXCOMMAREA];
      } 

      // debug
      com.ibm.javart.debug.WebTransaction webTrans = null;
      com.ibm.javart.webtrans.VGDebugWebTransUiDriver debugDriver = null;
      // Debug setup has to finish before the header is encoded, because a debug contable override
      // changes the byte order and code page used for every header field.
      if (com.ibm.javart.DebugSupport.DEBUG_MODE) {
		  if (serverRequest.getSsm() == (byte)0) {	// if first 
				debugDriver = serverRequest.getDebugDriver();
				webTrans = serverRequest.getDebugTransaction();				
				// A driver and transaction already carried on the request are reused only when
				// both are present. Otherwise new ones are created, and if no transaction results,
				// the driver is dropped so the call takes the normal transport path.
				if (debugDriver == null || webTrans == null) {
					debugDriver = new com.ibm.javart.webtrans.VGDebugWebTransUiDriver();
			        webTrans = com.ibm.javart.DebugSupport.createWebTransaction(
			        	    linkage.getProgramPackage(), 
			        	    linkage.getAppName(),
			        	    debugDriver);
			        if (webTrans == null) {
			        	debugDriver = null;
			        }
			        else {
						String dContable = linkage.getDebugContable();
						if (dContable != null && !dContable.equals(linkage.getContable())) {
							linkage.setContable(dContable);	//override APPDESC's contable
							remoteByteOrder = linkage.getByteOrder();
							remoteCodePage = CSOStrConverter.getRemoteCodePage(
								      linkage.getCodePage());
						}
			        }
				}
				
		  }
		  else {
				// Later steps recover the driver from the lock stored for this same request in the
				// shared lock table; any other stored object leaves debugDriver null.
				java.lang.Object o = CsoJavaDebugWebTrans.lockTable.get(serverRequest);
				if (o instanceof com.ibm.javart.webtrans.VGDebugWebTransUiDriver.TransactionLock) {
					com.ibm.javart.webtrans.VGDebugWebTransUiDriver.TransactionLock tl = 
						(com.ibm.javart.webtrans.VGDebugWebTransUiDriver.TransactionLock)o;
					debugDriver = tl.getDriver();
					String dContable = linkage.getDebugContable();
					if (dContable != null && !dContable.equals(linkage.getContable())) {
						linkage.setContable(dContable);	//override APPDESC's contable
						remoteByteOrder = linkage.getByteOrder();
						remoteCodePage = CSOStrConverter.getRemoteCodePage(
							      linkage.getCodePage());
					}
				}
		  }
		  // Clears the request's debug objects in either case and records whether this call goes
		  // to the debugger.
		  serverRequest.setDebugDriver(null);
		  serverRequest.setDebugTransaction(null);
		  serverRequest.setDebug(debugDriver != null);	// set flag for tcpip server mode
      }

      // byte 0-3, fill in header length
      System.arraycopy(CSOIntConverter.get4Bytes(128, remoteByteOrder), 0, 
	   headerBytes, 0, 4); // length of header
      // byte 4-11, fill in skeleton (always CSOGWS01)
      System.arraycopy(
           CSOStrConverter.toBytes("CSOGWS01        ".substring(0,8),
		   remoteCodePage), 0, headerBytes, 4, 8); // skeleton name
      // byte 12-15, fill in datalength
      System.arraycopy(CSOIntConverter.get4Bytes(serverRequest.getDataLength(), remoteByteOrder), 
	   0, headerBytes, 12, 4); // datalength
      // byte 16-19, fill in max length of commarea
      System.arraycopy(CSOIntConverter.get4Bytes(MAXCOMMAREA, remoteByteOrder), 
	   0, headerBytes, 16, 4);           
      // byte 20, fill in step
      headerBytes[20] = serverRequest.getSsm();
      // byte 21, reserved, set to 0
      headerBytes[21] = (byte)0;
      // byte 22-29, fill in sessionId
      System.arraycopy(
           CSOStrConverter.toBytes((serverRequest.getSessionId()
		   + "        ").substring(0,8),
		   remoteCodePage), 0, headerBytes, 22, 8);
      // byte 30-37, fill in serverid
      System.arraycopy(
           CSOStrConverter.toBytes((linkage.getServerid()
		   + "        ").substring(0,8),
		   remoteCodePage), 0, headerBytes, 30, 8);
      // byte 38-45, fill in appname
      System.arraycopy(
           CSOStrConverter.toBytes((linkage.getAppName()
		   + "        ").substring(0,8),
		   remoteCodePage), 0, headerBytes, 38, 8); 
      // byte 46-63, bean name
      System.arraycopy(
           CSOStrConverter.toBytes((serverRequest.getBeanName()
		   + "                  ").substring(0,18),
		   remoteCodePage), 0, headerBytes, 46, 18);
	  // byte 64-67, interface hashcode
	  System.arraycopy(CSOIntConverter.get4Bytes(serverRequest.getInterfaceHashcode(), remoteByteOrder), 
	       0, headerBytes, 64, 4); 
      // byte 68-75, set to 0
      for (int i=68; i<76; i++) headerBytes[i] = (byte)0;
      // byte 76-81, set to 0
       headerBytes[76] = (byte)0;
       // Text fields in the header are blank-padded, then cut to width. For example, a session id
       // "AB12" fills bytes 22-29 as "AB12" plus four blanks, and longer values are truncated.
       // Integer fields are four bytes in the remote byte order.
       headerBytes[77] = (byte)0;
       headerBytes[78] = (byte)0;
       headerBytes[79] = (byte)0;
       headerBytes[80] = (byte)0;
       // After these zeros, byte 82 takes the first character of the EZEAID value with a blank
       // appended, so an empty value still yields a blank. A UTF-8 code page is swapped for
       // ISO8859_1 there so the character encodes as exactly one byte.
       headerBytes[81] = (byte)0;
      // byte 82, EZEAID
        System.arraycopy(
        	CSOStrConverter.toBytes((new StringBuffer(String.valueOf(serverRequest.getEZEAID())).append(" ").toString()).substring(0,1),
			remoteCodePage.equalsIgnoreCase("UTF8")||remoteCodePage.equalsIgnoreCase("UTF-8")?"ISO8859_1":remoteCodePage), 
			0,
			headerBytes, 82, 1);
      // byte 83, bypass edit character
       headerBytes[83] = serverRequest.getBypassEdit();
      // byte 84-91, ezeusr
       System.arraycopy(
            CSOStrConverter.toBytes((serverRequest.getEzeusr()
				+ "        ").substring(0,8),
				remoteCodePage), 0, headerBytes, 84, 8);
      // byte 92-127, audit exit information, otherwise set to 0
      if (ga != null && ga.hasAuditExitRequest()) {
        // Audit data layout: bytes 92-95 hold the info index and 96-103 the host exit name, or
        // zeros when the name is null or blank. Byte 104 holds the first character of the data
        // type, and bytes 105-127 are zeros.
        System.arraycopy(CSOIntConverter.get4Bytes(
        	ga.getMyInfoIndex(), remoteByteOrder), 0, headerBytes, 92, 4);
      	String haName = ga.getHostExitName();
      	if (haName == null || haName.trim().length() == 0) {
		   	  for (int i=96; i<104; i++) headerBytes[i] = (byte)0;
      	}
      	else {
      			System.arraycopy(CSOStrConverter.toBytes((haName
			   		+ "        ").substring(0,8),remoteCodePage), 0, headerBytes, 96, 8);
      	}
      	// The appended blank makes substring(0,1) safe even when the data type text is empty.
      	String myInfoDataType = (new StringBuffer(String.valueOf(
      		ga.getMyInfoDataType()))).append(" ").toString();
			System.arraycopy(CSOStrConverter.toBytes((myInfoDataType).substring(0,1),remoteCodePage), 0, headerBytes, 104, 1);
		   for (int i=105; i<128; i++) headerBytes[i] = (byte)0;
      	// Cleared after encoding so the audit info is not sent with a later request.
      	ga.resetMyInfo();		//don't use it for more than one time
      }
      else {
		   // Without an audit request, the whole tail from byte 92 to 127 is zero.
		   for (int i=92; i<128; i++) headerBytes[i] = (byte)0;
      }

      // the debug driver can be null if this server request was not called from remote debugger
      if (debugDriver != null) {
    	  // The debug path hands over the header and bean data and returns without the reply
    	  // decoding that the commarea branches do.
    	  new CsoJavaDebugWebTrans().callServer(
				serverRequest,
				headerBytes,
				linkage,
				beanData,
				MAXCOMMAREA,
				getSessionDataObject(),
				debugDriver,
				webTrans);
        return command;
       }      
      else if (linkage.getCommType().equalsIgnoreCase("as400")) {
        // append header byte array with actual commarea contents
        commarea = new byte[MAXCOMMAREA];
		
		if (trace) {
			gsd.trace("==> CSO AS400");
			gsd.trace("Copying " + (128 + serverRequest.getDataLength()) + " bytes");
			gsd.trace("header length = " + headerBytes.length);
			gsd.trace("commarea length = " + commarea.length);
		}		
        // Example: with a data length of 500, bytes 0-627 come from the input buffer and the loop
        // zeroes 628-32499. A data length above 32372 makes this copy run past the commarea and
        // throw IndexOutOfBoundsException.
        System.arraycopy(headerBytes, 0, commarea, 0, 128 
	     + serverRequest.getDataLength());  // header + commarea data

		   for (int i=128+serverRequest.getDataLength(); i<MAXCOMMAREA; i++) 
		   	commarea[i] = (byte)0;

        // call AS400 server
        new CsoAS400().callServer(
           linkage.getAppName(),           
           linkage.getLocation(),        // hostname
           linkage.getServerid(),        // Program Library
           serverRequest.getUserid(),          
           serverRequest.getPassword(),        
           MAXCOMMAREA, commarea,
		   linkage, gsd);
  
        // The server call fills commarea in place; its full length is copied into beanData, so a
        // caller-supplied beanData must hold at least 32500 bytes.
        System.arraycopy(commarea, 0, beanData, 0, MAXCOMMAREA); // copy back
        
		String tempString;
        
        // Reads the reply with the same offsets used for encoding: data length at 12, step at byte
        // 20, server id at 30, application name at 38, bean name at 46, and interface hashcode at
        // 64.
        serverRequest.setDataLength(CSOIntConverter.intFrom4Bytes(beanData, 12, remoteByteOrder));
        serverRequest.setBeanName(CSOStrConverter.toString(beanData, 46, 18, remoteCodePage).trim());
        serverRequest.setSsm(beanData[20]);
        
	    tempString = CSOStrConverter.toString(beanData, 38, 8, remoteCodePage).trim();
	    if (tempString != null)
		  linkage.setAppName(tempString);
			
	    tempString = CSOStrConverter.toString(beanData, 30, 8, remoteCodePage).trim();
	    if ((tempString != null) && (!tempString.equals("        ")))
		  linkage.setServerid(tempString);
	    else // look up the linkage for the application name
		  linkage.getAppLinkageManger().getLinkage(linkage.getAppName());
        
	    serverRequest.setInterfaceHashcode(CSOIntConverter.intFrom4Bytes(beanData, 64, remoteByteOrder));
	    // Stores beanData back on the request, which matters when a new buffer was allocated
	    // above.
	    serverRequest.setBeanData(beanData);

        return command; 
      } // end of AS400 commType
      else if (linkage.getCommType().equalsIgnoreCase("cicseci"))
      {
        // append header byte array with actual commarea contents
        commarea = new byte[MAXCOMMAREA];
        sessionDataObject.trace("Data length: " 
		   + (128 + serverRequest.getDataLength()), 
		   true, trace);
        System.arraycopy(headerBytes, 0, commarea, 0, 128 
	     + serverRequest.getDataLength());  // header + commarea data
   
		   for (int i=128+serverRequest.getDataLength(); i<MAXCOMMAREA; i++) 
		   	commarea[i] = (byte)0;
        
        // Trimmed so values with stray blanks map to the same cache key.
        String ctgLocation = linkage.getCtgLocation();
        String ctgPort = linkage.getCtgPort();
        
        // Trim whitespace from ctgLocation and ctgPort before they are
        // used to build the hashtable key
        ctgLocation = (ctgLocation == null ? ctgLocation : ctgLocation.trim());
        ctgPort = (ctgPort == null ? ctgPort : ctgPort.trim());        

        String keyRingName = linkage.getKeyRingName();
        String keyRingPassword = linkage.getKeyRingPassword();
        // key of the cached CsoEci: ctgLocation + "CSO" + ctgPort
        String ctgKey = ctgLocation + "CSO" + ctgPort;

	// if ctgLocation is null but ctgPort is set, then throw an error
	if ((ctgLocation == null) && (ctgPort != null)) {
	  // Location and port must be set together or both left out; either one alone fails with
	  // CSO7816E, with params holding location, port, reason and user id.
	  System.err.println("Error getting ctgLocation");
	  sessionDataObject.trace("getCtgLocation(): Error getting ctgLocation - no entry", true, trace);
	  params[0] = ctgLocation;
	  params[1] = ctgPort;
	  params[2] = "Error getting ctgLocation";
	  params[3] = serverRequest.getUserid();
	  throw new CSOException("CSO7816E", params);
	 }
	// if ctgPort is null but ctgLocation is set, then throw an error
	if ((ctgLocation != null) && (ctgPort == null)) {
	  System.err.println("Error getting ctgPort");
	  sessionDataObject.trace("getCtgPort(): Error getting ctgPort - no entry", true, trace);
	  params[0] = ctgLocation;
	  params[1] = ctgPort;
	  params[2] = "Error getting ctgPort";
	  params[3] = serverRequest.getUserid();
	  throw new CSOException("CSO7816E", params);
	 }
	
        CsoEci tempCSO = null;
        java.lang.Integer ctgPortInt = null;
        // Lookup and insertion share this lock so two threads with the same key do not both create
        // a CsoEci. The key joins location and port around "CSO": "gwhost" and "2006" give
        // "gwhostCSO2006", and with both null, string concatenation gives "nullCSOnull", one
        // shared default entry.
        synchronized(this.CsoEciObjects) {
          tempCSO = this.getCsoEciObjects(ctgKey);
          // An entry is rebuilt when it is missing or has no gateway connection.
          if ((tempCSO == null) || (tempCSO.getCtgConnection() == null)) {
			  // No location here also means no port, given the checks above, so a default CsoEci
			  // is made.
			  if (ctgLocation == null) {
				 sessionDataObject.trace(
				     "ctgLocation and ctgPort parameters were not set",
				     true, trace);
				 // no CTG location, use a default CsoEci
				 tempCSO = new CsoEci();
			  }
			  else {
				  sessionDataObject.trace(
					  "ctgLocation is:" + ctgLocation,
					  true, trace);
				  sessionDataObject.trace(
					  "ctgPort is:" + ctgPort,
					  true, trace);
				  if(keyRingName != null) {
					  sessionDataObject.trace(
						  "keyringname is:" + keyRingName,
						  true, trace);
					  // The key ring password is traced only as asterisks or "null".
					  sessionDataObject.trace(
					  	  "keyringpassword is:"
						  + (keyRingPassword == null ? "null" : "********"),
						  true, trace);
					}
				  // parseInt throws NumberFormatException for a non-numeric port, before anything
				  // is cached.
				  ctgPortInt = new java.lang.Integer(
							Integer.parseInt(ctgPort));
				  tempCSO = new CsoEci(ctgLocation, ctgPortInt.intValue(), 
						   keyRingName, keyRingPassword);
			   }
			   this.setCsoEciObjects(ctgKey, tempCSO);
			}
      	  } // end of sync

			// The call runs outside the lock, so concurrent requests may use one cached CsoEci at
			// the same time.
			tempCSO.callServer(
				linkage.getAppName(),
				linkage.getLocation(), // hostname
				linkage.getServerid(), // Program Library
				serverRequest.getUserid(),
				serverRequest.getPassword(),
				MAXCOMMAREA, commarea,
				linkage, sessionDataObject);
  
	        System.arraycopy(commarea, 0, beanData, 0, MAXCOMMAREA); // copy back

			// Same reply decoding as the AS400 branch, with the same offsets.
			serverRequest.setDataLength(CSOIntConverter.intFrom4Bytes(beanData, 12, remoteByteOrder));
			serverRequest.setBeanName(CSOStrConverter.toString(beanData, 46, 18, remoteCodePage).trim());
			serverRequest.setSsm(beanData[20]);
        
			String tempString;
        
			tempString = CSOStrConverter.toString(beanData,38, 8, remoteCodePage).trim();
			if (tempString != null)
		  linkage.setAppName(tempString);
			
			tempString = CSOStrConverter.toString(beanData, 30, 8, remoteCodePage).trim();
			if ((tempString != null) && (!tempString.equals("        ")))
		  linkage.setServerid(tempString);
			else // look up the linkage for the application name
		  linkage.getAppLinkageManger().getLinkage(linkage.getAppName());

			serverRequest.setInterfaceHashcode(CSOIntConverter.intFrom4Bytes(beanData, 64, remoteByteOrder));		
			serverRequest.setBeanData(beanData);
        
		   return command; 
      } // end for MVS/CICS
	  else if (linkage.getCommType().equalsIgnoreCase("tcpip"))
	  {		  
         // Only application types 0 and 3 are dispatched; any other type returns 0 without
         // contacting a server.
         if (linkage.getAppType() == 0L) {
            // The TCP/IP helpers get the header and bean data as separate arrays, and no reply
            // decoding follows here.
            new CsoTcpip().callServer(
                  serverRequest,
                  headerBytes, 
                  linkage,
                  beanData,
                  MAXCOMMAREA,
                  getSessionDataObject());      
         	return command;
         }
         else if (linkage.getAppType() == 3L) {
         	new CsoJavaTcpip().callServer(
				serverRequest,
				headerBytes,
				linkage,
				beanData,
				MAXCOMMAREA,
				getSessionDataObject());
         	return command;
         }
         return command;
	  } // if tcpip
	  else if (linkage.getCommType().equalsIgnoreCase("tcpims"))
	  // For TCP/IP for IMS, call the CsoIMS routine
      {		  
         // append header byte array with actual commarea contents
         commarea = new byte[MAXCOMMAREA];

         // IMS uses the same commarea layout as AS400 and ECI. The host and TCP port, with the IMS
         // destination and group ids, select the target.
         System.arraycopy(headerBytes, 0, commarea, 0, 128 
	        + serverRequest.getDataLength());  // header + commarea data

		  for (int i=128+serverRequest.getDataLength(); i<MAXCOMMAREA; i++) 
		  	commarea[i] = (byte)0;
  
         // call tcpimsid server
         new CsoTcpIMS().callServerIMS(
                  linkage.getLocation(),        // when tcpip this is hostname
                  linkage.getTcpPort(),         // when tcpip this is the port
                  linkage.getIMSDestId(),
                  serverRequest.getUserid(),
                  linkage.getIMSGroupId(),
                  serverRequest.getPassword(),
                  commarea,
			linkage, getSessionDataObject());     
         System.arraycopy(commarea, 0, beanData, 0, MAXCOMMAREA); // copy back
         
         serverRequest.setDataLength(CSOIntConverter.intFrom4Bytes(beanData, 12, remoteByteOrder));
         // Unlike the AS400 and ECI branches, the bean name, application name and server id are
         // stored untrimmed, so their blank padding is kept.
         serverRequest.setBeanName(CSOStrConverter.toString(beanData, 46, 18, remoteCodePage));
         serverRequest.setSsm(beanData[20]);

            String tempString;
            
            tempString = CSOStrConverter.toString(beanData, 38, 8, remoteCodePage);
            if (tempString != null)
              linkage.setAppName(tempString);
            
            tempString = CSOStrConverter.toString(beanData, 30, 8, remoteCodePage);
            if (tempString != null)
              linkage.setServerid(tempString);

	    serverRequest.setInterfaceHashcode(CSOIntConverter.intFrom4Bytes(beanData, 64, remoteByteOrder));
	    serverRequest.setBeanData(beanData);

           return command;
      } // if tcpims
	  else if (linkage.getCommType().equalsIgnoreCase("direct"))
	  {
		  // Direct calls, like TCP/IP, pass the header and bean data separately with no decoding
		  // here.
		  new CsoJavaDirect().callServer(
			  serverRequest,
			  headerBytes,
			  linkage,
			  beanData,
			  MAXCOMMAREA,
			  getSessionDataObject());
		  return command;
	  }
	  else {
		 // An unrecognised communication type fails with CSO7080E, naming the type in params[0].
		 params[0] = linkage.getCommType();
         throw new CSOException("CSO7080E", params);
      }
    }
    else {
      return command;
    }
  }
  
	/**
	 * Sends nine bytes, the ASCII text CSOTCPUI followed by a byte of value 1, to the TCP/IP
	 * server; other communication types do nothing.
	 */
	public void notifyServer(ServerRequest serverRequest)
	    throws CSOException
	{ 
	  // update this string if you want additional replacements
	  Object[] params = {" ", " ", " ", " ", ","}; 
		java.net.Socket clientSocket = null;
		byte[] reqBytes = new byte[9];
	  reqBytes[0] = (byte) 'C';
	  reqBytes[1] = (byte) 'S';
	  reqBytes[2] = (byte) 'O';
	  reqBytes[3] = (byte) 'T';
	  reqBytes[4] = (byte) 'C';
	  reqBytes[5] = (byte) 'P';
	  reqBytes[6] = (byte) 'U';
	  reqBytes[7] = (byte) 'I';
	  reqBytes[8] = (byte) 1;
	        
	  ApplicationLinkage linkage = serverRequest.getLinkage();
		if (linkage.getCommType().equalsIgnoreCase("tcpip"))	{
			try {
			// A non-numeric server id makes the Integer constructor throw NumberFormatException,
			// unlike a connection failure, which returns quietly.
			clientSocket = new java.net.Socket (
				  linkage.getLocation(),
				  new Integer(linkage.getServerid()).intValue()); // port kept in serverid field
			} catch (java.io.IOException e) {
		return;						// don't do anything since the CSOTCPUI maybe already stopped
			}

				java.io.BufferedOutputStream streamSocket;
			// Failing to obtain the output stream also returns without error.
			try {
				streamSocket = new
				java.io.BufferedOutputStream(clientSocket.getOutputStream(), 1024);
      } catch ( java.io.IOException e ) {
		  return;
      }

      try {
		  // A write failure is reported as CSO7819E with the exception and operation name.
		  streamSocket.write(reqBytes, 0, 9);
		  streamSocket.flush();
      } catch (Exception e) {
        System.err.println("CsoTcpip: Error writing REQ1 to CSOTCPUI. " + e);
        if (linkage.getTrace())
           sessionDataObject.trace("CsoTcpip: Error writing REQ1" +
              "CSOTCPUI. " + e);
        params[0] = e;
        params[1] = "CsoTcpip:write() to CSOTCPUI";
        throw new CSOException("CSO7819E", params);
      }         

      try {
          // Closing the socket also closes its stream; a close failure is likewise CSO7819E.
          clientSocket.close();
      } catch (java.io.IOException e) {
        System.err.println("CsoTcpip: Error closing clientSocket. " + e);
          if (linkage.getTrace())
            sessionDataObject.trace("CsoTcpip: Error closing clientSocket. " + e);
        params[0] = e;
        params[1] = "CsoTcpip:close(clientSocket)";
        throw new CSOException("CSO7819E", params);
      }
    }
	}

	
  /**
   * Hashtable.put throws NullPointerException for a null key or value.
   */
  public void setCsoEciObjects(String key, CsoEci newCsoEci) {
    this.CsoEciObjects.put(key, newCsoEci);
  }
  
  /**
   * Restores the session data, which is null after deserialization because the field is transient.
   */
  public void setSessionDataObject(GatewaySessionData newSessionDataObject)
  {
    sessionDataObject = newSessionDataObject;
  }
  
  public boolean validateUser( ServerRequest serverRequest )
  {
    // Accepts every request without examining it.
    return true;
  }
}
