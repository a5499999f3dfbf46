/*
 * Builds a fixed 128-byte request header in front of the caller's data and sends the call to a
 * back-end server over the transport named by the linkage's communication type. invokeServer fills
 * the header fields from the ServerRequest and ApplicationLinkage. It may first hand the call to a
 * debug path, and otherwise dispatches to an AS400, CICS ECI, TCP/IP, TCP/IMS or direct call
 * object. For the buffered transports the reply overwrites the commarea, and header fields are
 * parsed back into the request and the linkage. CICS ECI call objects are cached per gateway
 * location and port in a table shared by all calls on this instance, and finalizeCICSConnection
 * disconnects them once a shared connection count reaches zero.
 */
package com.ibm.hpt.gateway;

import com.ibm.ctg.client.JavaGateway;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.debug.EGLSourceNotFoundException;
import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.cso.CSOStrConverter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

public class CSOServerCommunications implements Serializable {

    	   public static final String COPYRIGHT =
    	   "(C) Copyright Example Corp. 1999, 2004";
    
    	  // Size of the commarea buffer exchanged with the server.
    	  public final static int MAXCOMMAREA = 32500; 
    
    	  protected String ctgKey = null;
    
       /**
        * Transient, so it is null after deserialization until setSessionDataObject is called
        * again; invokeServer and notifyServer trace through it.
        */
       private transient GatewaySessionData sessionDataObject = null;
    
    // CsoEci objects keyed by CTG location and port
    private Hashtable CsoEciObjects = null;


    /**
     * Starts with an empty CICS ECI cache; the session data is kept for tracing and is passed to
     * each transport call.
     */
    public CSOServerCommunications(GatewaySessionData psessionData) {
    	super();
    	sessionDataObject = psessionData;

        CsoEciObjects = new Hashtable();
        System.out.println("CSOServerCommunications(GatewaySessionData)");
    }

    /**
    * Validate user's name and password. Every user is accepted.
    *
    * @param   request  Object of the ServerRequest class containing all of the
    *			      information to be sent to the server.
    */
   public boolean validateUser(ServerRequest request) {
	   return true;
   }

    /**
     * Returns 0 on every path that returns; failures surface as CSOException from here or from the
     * transport objects. The AS400, CICS ECI and TCP/IMS paths write the reply back into the
     * request (data length, bean name, ssm, interface hashcode, bean data) and into the linkage
     * (application name, server id). The TCP/IP and direct paths leave that to their call objects.
     */
    public int invokeServer(ServerRequest request)
	throws CSOException {

      int termState = 0; 
	  
	  // Message inserts for CSOException; only the slots relevant to each error are overwritten
	  // before it is thrown.
	  Object[] objInsertArray = { " "," "," "," ",","};
		
      // Create a local copy of the application linkage information.
      ApplicationLinkage linkage = request.getLinkage();

      // The remote code page is used for every string written into or read from the header.
      String codePage = CSOStrConverter.getRemoteCodePage(linkage.getCodePage());

      // Get the byte order.
      int endian = linkage.getByteOrder();

      // Get the headerData from the request object.
      byte[] headerData = request.getInputData();

      // Get the commarea from the request object.	
      byte[] commarea = request.getBeanData();
	  
	  // The reply copies below write MAXCOMMAREA bytes into commarea, so a missing buffer is
	  // replaced by one of that full size.
	  if (commarea == null) {
		commarea = new byte[MAXCOMMAREA];
	  }
		
      // get the trace mode
      boolean trace = linkage.getTrace();

      GatewaySessionData sessionData = getSessionDataObject();

      // Get gateway request
      GatewayAccess gatewayAccess = request.getGatewayAccess();

      if (trace) {
   	      String line = "==> CSOServerCommunications VZ-6.0";
          sessionData.trace(line);
          line = linkage.toString();
          sessionData.trace(line);
	  }
	  
      // Build the header and call the server only when no gateway host name is set.
      if (linkage.getGatewayHostname() == null) {
        // When a gateway host name is set, no header is built and no server is called; the method
        // falls through and returns 0.
        String appName;
		
        // Header size into the first 4 bytes
        byte[] ioFlag = CSOIntConverter.get4Bytes(128, endian);
        // headerData must already be at least 128 bytes long, since every field below is written
        // at a fixed offset into it.
        System.arraycopy(ioFlag, 0, headerData, 0, 4);
        
        appName = "CSOGWS01        ";
        // Bytes 4-11 get this fixed eight-character name.
        appName = appName.substring(0,8);
        byte[] byteAppName = CSOStrConverter.toBytes(appName, codePage);
        System.arraycopy(byteAppName, 0, headerData, 4, 8);

        // Bytes 12-15 hold the actual data length in the linkage's byte order; replies are read
        // back from the same offset.
        byte[] actCommareaLength = CSOIntConverter.get4Bytes(request.getDataLength(), endian);
        System.arraycopy(actCommareaLength, 0, headerData, 12, 4);

		byte[] maxCommareaLength = CSOIntConverter.get4Bytes(MAXCOMMAREA, endian);
	    System.arraycopy(maxCommareaLength, 0, headerData, 16, 4);
		
        // Set ssm			
        headerData[20] = (byte) request.getSsm();
        // Byte 20 keeps only the low 8 bits of the ssm value, and byte 21 is always cleared.
        headerData[21] = (byte) 0;
        
        // Set session id into header at [22]
        String sessionid = request.getSessionId(); 
        // Padding with eight blanks and then cutting to 8 blank-fills a short value and truncates
        // a long one. For example, "AB" becomes "AB" followed by six blanks, and a null id is
        // appended as the text "null".
        sessionid = new StringBuffer().append(sessionid).append("        ").toString();
        sessionid = sessionid.substring(0, 8);
        byte[] bytesessionid = CSOStrConverter.toBytes(sessionid, codePage);
            
        System.arraycopy(bytesessionid, 0, headerData, 22, 8);   
            
        // Set serverid into header at [30]
        String serverid = linkage.getServerid();
        // Same pad-and-cut scheme for the server id, filling bytes 30-37.
        serverid = new StringBuffer().append(serverid).append("        ").toString();
        serverid = serverid.substring(0,8);
        byte[] byteServerid = CSOStrConverter.toBytes(serverid, codePage);
            
        System.arraycopy(byteServerid, 0, headerData, 30, 8);
            
        // Set appname into header at [38]
        String appname = linkage.getAppName();
        // Application name fills bytes 38-45; the reply's value at this offset later replaces the
        // linkage's application name.
        appname = new StringBuffer().append(appname).append("        ").toString();
        appname = appname.substring(0,8);
        byte[] byteAppname = CSOStrConverter.toBytes(appname, codePage);
            
        System.arraycopy(byteAppname, 0, headerData, 38, 8);
            
        // Set beanName into header at [46]
        String beanName = request.getBeanName();
        // Same scheme 18 wide, filling bytes 46-63.
        beanName = new StringBuffer().append(beanName).append("                  ").toString();
        beanName = beanName.substring(0,18);
		
        byte[] byteBeanName = CSOStrConverter.toBytes(beanName, codePage);
            
        System.arraycopy(byteBeanName, 0, headerData, 46, 18);
            
        // Set iface hashcode into header at [64]  
        byte[] hashcode = CSOIntConverter.get4Bytes(request.getInterfaceHashcode(), endian);
        // Bytes 64-67 carry the interface hashcode in the linkage's byte order; replies read it
        // back from here.
        System.arraycopy(hashcode, 0, headerData, 64, 4);
       	
        // Zero bytes 68 to 75
        for (int i = 68; i < 76; i++) {
            headerData[i] = 0;  
       	}

        // Zero bytes 76 to 81
        headerData[76] = 0;
        headerData[77] = 0;
        headerData[78] = 0;
        headerData[79] = 0;
		headerData[80] = 0;
		headerData[81] = 0; 

       // Set EZEAID and bypass-edit flag (one byte each)
       String strEZEAID = ""; 
       byte[] byteEZEAID;
       
       // The EZEAID value's text form is padded with one blank and cut to its first character, so
       // exactly one byte goes to offset 82 and an empty value is sent as a blank.
       strEZEAID = new StringBuffer().append(request.getEZEAID()).append(" ").toString();
       strEZEAID = strEZEAID.substring(0, 1);
	   byteEZEAID = CSOStrConverter.toBytes(strEZEAID, codePage);
	   System.arraycopy(byteEZEAID, 0, headerData, 82, 1);	
       // Only the low 8 bits of the bypass-edit value are kept.
       headerData[83] = (byte) request.getBypassEdit();

       // User name padded to 8 characters for bytes 84-91.
       String strEpmusr = request.getEzeusr();
       strEpmusr = new StringBuffer().append(strEpmusr).append("        ").toString();
       strEpmusr = strEpmusr.substring(0,8);
       byte[] byteEpmusr = CSOStrConverter.toBytes(strEpmusr, codePage);
       System.arraycopy(byteEpmusr, 0, headerData, 84, 8);

	   // Bytes 92-127 carry audit-exit data only when the gateway access object requests it;
	   // otherwise the whole range is zeroed, so it never holds leftover bytes.
	   if (gatewayAccess != null && gatewayAccess.hasAuditExitRequest()){
	       // Set my info index
		   byte[] epmMask = CSOIntConverter.get4Bytes(gatewayAccess.getMyInfoIndex(), endian);
		   // Bytes 92-95 hold the my-info index.
		   System.arraycopy(epmMask, 0, headerData, 92, 4);

       	   // Set hostexit if not null
       	   String hostexit = gatewayAccess.getHostExitName();
       	   // A null or blank exit name leaves bytes 96-103 as zeros rather than blanks.
       	   if (hostexit == null || hostexit.trim().length() == 0) {
       	   	  for (int i = 96; i < 104; i++) {
       	   	  	  headerData[i] = 0;
			  }
       	   } else {	  	
               hostexit = new StringBuffer().append(hostexit).append("        ").toString();
               hostexit = hostexit.substring(0,8);
               byte[] byteHostExit = CSOStrConverter.toBytes(hostexit, codePage);
                System.arraycopy(byteHostExit, 0, headerData, 96, 8);
       	   }
		   
		   // Initialize my info type
		   
		   String strType = String.valueOf(gatewayAccess.getMyInfoDataType());
		   strType = new StringBuffer().append(strType).append(" ").toString();
		   strType = strType.substring(0, 1);
		  
           byte[] byteType = CSOStrConverter.toBytes(strType, codePage);
		   System.arraycopy(byteType, 0, headerData, 104, 1);
		   
           // Bytes 105-127 are cleared, and the my-info state is reset only after its values have
           // been copied into the header.
           for (int i = 105; i < 128; i++) {
		   	  headerData[i] = 0;
		   }
       	   // Reset MyInfo
		   gatewayAccess.resetMyInfo();
	   }
       else{
           for (int i = 92; i < 128; i++) {
		   	  headerData[i] = 0;
		   }
		}

      // goRemote becomes false only if the debug path completes the call. An
      // EGLSourceNotFoundException from it sends the call on to the normal transports instead,
      // while a CSOException propagates.
      boolean goRemote=true;

	  // ********************************************
      // JAVADEBUGMODE
	  // ********************************************	  
	  if (DebugSupport.DEBUG_MODE) {
      	 CsoJavaDebugWebTrans jdebugwebtrans = new CsoJavaDebugWebTrans();
         try {        
           jdebugwebtrans.callServer(request, headerData, linkage, commarea, MAXCOMMAREA, 
	                                 getSessionDataObject());
	       goRemote = false;
         } 
      	 catch (EGLSourceNotFoundException e) {
	        goRemote = true;
         }      			    
	  }

      if (goRemote){
          String commType = linkage.getCommType();
          // Matching is case-insensitive. A type not handled below ends in CSO7080E, with the type
          // as the first insert.
          if (commType.equalsIgnoreCase("as400")) {
              // ********************************************
              // AS400
              // ********************************************
              byte[] bcommarea = new byte[MAXCOMMAREA];
			if (trace) {
				sessionData.trace("==> CSO AS400");
				sessionData.trace(new StringBuffer("Copying ").append(128 + request.getDataLength()).append(" bytes").toString());
				sessionData.trace(new StringBuffer("header length = ").append(headerData.length).toString());
				sessionData.trace(new StringBuffer("commarea length = ").append(bcommarea.length).toString());				
			}
			// Copies the header plus data into a fresh buffer and zero-fills the rest. For
			// example, a data length of 100 copies 228 bytes and clears bytes 228 through 32499.
			System.arraycopy(headerData, 0, bcommarea, 0, 128+request.getDataLength());
            for (int i=128+request.getDataLength(); i<MAXCOMMAREA; i++) {
                bcommarea[i] = 0;
            }
            CsoAS400 callObject = new CsoAS400();
            callObject.callServer(linkage.getAppName(),linkage.getLocation(),
                                  linkage.getServerid(), request.getUserid(),
                                  request.getPassword(), MAXCOMMAREA, bcommarea,
                                  linkage, getSessionDataObject());
            // The whole reply, header included, replaces commarea, so reply fields are read from
            // commarea at the same offsets used to build the request.
            System.arraycopy(bcommarea, 0, commarea, 0, MAXCOMMAREA);
            request.setDataLength(CSOIntConverter.intFrom4Bytes(commarea, 12, endian));

            //Set bean name
			String strTemp = CSOStrConverter.toString(commarea, 46, 18, codePage).trim();
            request.setBeanName(strTemp);
			
            request.setSsm(commarea[20]);
			
            strTemp = CSOStrConverter.toString(commarea, 38, 8, codePage).trim();
            if (strTemp != null)
                linkage.setAppName(strTemp);

			// Set serverid, otherwise look up the linkage by application name
			strTemp = CSOStrConverter.toString(commarea, 30, 8, codePage).trim();	//Set serverid
            if ( (strTemp != null) && (!strTemp.equals("        "))){
           	    linkage.setServerid(strTemp);
			}else {
			   linkage.getAppLinkageManger().getLinkage(linkage.getAppName());
			      }
              
              // The returned hashcode and full buffer go back into the request, for the caller to
              // read the reply data.
              request.setInterfaceHashcode(CSOIntConverter.intFrom4Bytes(commarea, 64, endian));
              request.setBeanData(commarea);
              return termState;
          }
          if (commType.equalsIgnoreCase("cicseci")) {
             // ********************************************
             // CICSECI
             // ********************************************
           byte[] bcommarea = new byte[MAXCOMMAREA];

           // The trace flag is passed to this trace overload rather than checked here.
           sessionData.trace(new StringBuffer("Data length: ").append(128 + request.getDataLength()).toString(),
                                 true, trace);

           // Same header-plus-data layout and zero fill as the AS400 path.
           System.arraycopy(headerData, 0, bcommarea, 0, 128+request.getDataLength());
           for (int i=128+request.getDataLength(); i<MAXCOMMAREA; i++) {
               bcommarea[i] = 0;
           }

           // Connection settings for the CICS Transaction Gateway
           String ctgLocation = linkage.getCtgLocation();
           String ctgPort = linkage.getCtgPort();
           String keyRingName = null;
           String keyRingPassword = null;

           // Surrounding blanks are trimmed so they do not end up in the cache key or the port
           // number.
           if (ctgLocation != null)
            ctgLocation = ctgLocation.trim();

           if (ctgPort != null)
            ctgPort = ctgPort.trim();

           keyRingName = linkage.getKeyRingName();
           keyRingPassword = linkage.getKeyRingPassword();

           // The cache key joins location, a fixed separator and port, and a null part appears as
           // "null". For example, "host1" and "2006" give "host1CSO2006", and both unset give
           // "nullCSOnull".
           String key = new StringBuffer().append(ctgLocation).append("CSO").append(ctgPort).toString();
           // Only one of location and port being set is rejected with CSO7816E. Both null is
           // allowed and leads to a CsoEci built with no arguments.
           if(ctgLocation == null && ctgPort != null){
               System.err.println("Error getting ctgLocation");
                sessionData.trace("getCtgLocation(): Error getting ctgLocation - no entry", 
                                       true, trace);
                objInsertArray[0] = ctgLocation;
                objInsertArray[1] = ctgPort;
                objInsertArray[2] = "Error getting ctgLocation";
                objInsertArray[3] = request.getUserid();
                throw new CSOException("CSO7816E", objInsertArray);
            }
             if(ctgLocation != null && ctgPort == null){
                System.err.println("Error getting ctgPort");
                sessionData.trace("getCtgPort(): Error getting ctgPort - no entry", 
                                       true, trace);
                objInsertArray[0] = ctgLocation;
                objInsertArray[1] = ctgPort;
                objInsertArray[2] = "Error getting ctgPort";
                objInsertArray[3] = request.getUserid();
                throw new CSOException("CSO7816E", objInsertArray);
            }
           
           CsoEci eciObject;
           // Lookup and insert run under the table's monitor, so two threads cannot both build an
           // object for one key. A cached object whose connection is null is rebuilt and replaces
           // the old entry.
           synchronized(CsoEciObjects){
               eciObject = getCsoEciObjects(key);
               if((eciObject == null) || (eciObject.getCtgConnection() == null)) {
                   if(ctgLocation == null) {
                        sessionData.trace("ctgLocation and ctgPort parameters were not set",  
                                               true, trace);
                        eciObject = new CsoEci();
                   }
                   else {
                        sessionData.trace(new StringBuffer("ctgLocation is:").append(ctgLocation).toString(), 
                                               true, trace);

                        sessionData.trace(new StringBuffer("ctgPort is:").append(ctgPort).toString(), 
                                               true, trace);

                        if(keyRingName != null) {
                            sessionData.trace(new StringBuffer("keyringname is:").append(keyRingName).toString(), 
                                                   true, trace);
                            // The password is masked in the trace.
                            sessionData.trace(new StringBuffer("keyringpassword is:").append("********").toString(), 
                                                   true, trace);
                        }

                        // A non-numeric port such as "20x6" makes parseInt throw
                        // NumberFormatException, which is not caught in this method.
                        Integer workingCtgPort = new Integer(Integer.parseInt(ctgPort));
                        eciObject = new CsoEci(ctgLocation, workingCtgPort.intValue(), 
                                                     keyRingName, keyRingPassword);
                   }
                   setCsoEciObjects(key, eciObject);
               }			   
           }
           // The cached object is called outside the table lock, with the same full-size buffer
           // that the AS400 path uses.
           eciObject.callServer(linkage.getAppName(),linkage.getLocation(),
                                  linkage.getServerid(), request.getUserid(),
                                  request.getPassword(), MAXCOMMAREA, bcommarea,
                                  linkage, sessionData);
           // The reply is parsed at the same offsets and with the same trimming as in the AS400
           // path.
           System.arraycopy(bcommarea, 0, commarea, 0, MAXCOMMAREA);
           request.setDataLength(CSOIntConverter.intFrom4Bytes(commarea, 12, endian));

           //Set bean name
           String strTemp = CSOStrConverter.toString(commarea, 46, 18, codePage).trim();
           request.setBeanName(strTemp);
			
		   request.setSsm(commarea[20]);			  

           strTemp = CSOStrConverter.toString(commarea, 38, 8, codePage).trim();
           if (strTemp != null)
               linkage.setAppName(strTemp);

			// Set serverid, otherwise look up the linkage by application name
			strTemp = CSOStrConverter.toString(commarea, 30, 8, codePage).trim();	//Set serverid
            if ( (strTemp != null) && (!strTemp.equals("        "))){
           	    linkage.setServerid(strTemp);
			}else {
			   linkage.getAppLinkageManger().getLinkage(linkage.getAppName());
			      }
              
		   request.setInterfaceHashcode(CSOIntConverter.intFrom4Bytes(commarea, 64, endian));
              
           request.setBeanData(commarea);

           return termState;
       }
       // The TCP/IP call objects take the header and commarea directly and fill the request
       // themselves. An app type other than 0 or 3 makes no call and still returns 0.
       if (commType.equalsIgnoreCase("tcpip")) {
           // ********************************************
           // TCPIP
           // ********************************************
                             
           if (linkage.getAppType() == 0L)
             {
             CsoTcpip callObject = new CsoTcpip();
             callObject.callServer(request, headerData, linkage, commarea, MAXCOMMAREA,
                                        getSessionDataObject());
             }
           else if (linkage.getAppType() == 3L)
                 {
                  CsoJavaTcpip callObject = new CsoJavaTcpip();
                  callObject.callServer(request, headerData, linkage, commarea, MAXCOMMAREA,
                                                    getSessionDataObject());
                 }    

           return termState;

       }
       else if(commType.equalsIgnoreCase("tcpims")) {
           // ********************************************
           // TCPIMS
           // ********************************************
           byte[] bcommarea = new byte[MAXCOMMAREA];        

           // Same header-plus-data layout and zero fill as the AS400 path.
           System.arraycopy(headerData, 0, bcommarea, 0, 128+request.getDataLength());
           for (int i=128+request.getDataLength(); i<MAXCOMMAREA; i++) {
               bcommarea[i] = 0;
           }
           CsoTcpIMS callObject = new CsoTcpIMS();                 
           callObject.callServerIMS(linkage.getLocation(),
                                         linkage.getTcpPort(),
                                         linkage.getIMSDestId(),
                                         request.getUserid(),
                                         linkage.getIMSGroupId(),
                                         request.getPassword(),
                                         bcommarea, linkage, getSessionDataObject());

           System.arraycopy(bcommarea, 0, commarea, 0, MAXCOMMAREA);

           request.setDataLength(CSOIntConverter.intFrom4Bytes(commarea, 12, endian));
           // Unlike the AS400 and CICS paths, the strings read here are not trimmed, so padding
           // blanks stay in bean name, application name and server id.
           request.setBeanName(CSOStrConverter.toString(commarea, 46, 18, codePage));
		
           request.setSsm(commarea[20]);
				

           String strTemp = CSOStrConverter.toString(commarea, 38, 8, codePage);
           if (strTemp != null)
               linkage.setAppName(strTemp);

           strTemp = CSOStrConverter.toString(commarea, 30, 8, codePage);
           if (strTemp != null)
               linkage.setServerid(strTemp);
           request.setInterfaceHashcode(CSOIntConverter.intFrom4Bytes(commarea, 64, endian));
           request.setBeanData(commarea);
           return termState;

       }
       else if(commType.equalsIgnoreCase("direct")) {
           // ********************************************
           // JAVA (EJB)
           // ********************************************
           CsoJavaDirect callObject = new CsoJavaDirect();
           // The direct call object receives the header and commarea and fills the request itself.
           callObject.callServer(request, headerData, linkage, commarea, MAXCOMMAREA, getSessionDataObject());

           return termState;
       }
       else{
           objInsertArray[0] = commType;
           throw new CSOException("CSO7080E", objInsertArray);
       }
      }
      else return termState;
      }
      // Reached only when a gateway host name is set, so no call was made.
      return termState;
    }

    /**
     * For TCP/IP linkages, opens a socket to the linkage location, using the server id as the port
     * number, writes a fixed nine-byte message and closes the socket. Other communication types do
     * nothing. Failure to connect or to get the stream returns silently. A write or close failure
     * is traced and reported as CSO7819E. A non-numeric server id throws NumberFormatException.
     */
    public void notifyServer(ServerRequest request)
	throws CSOException {

       Object[] objInsertArray = { " "," "," "," ",","};
	
      // Create a local copy of the application linkage information.
      ApplicationLinkage linkage = request.getLinkage();
	
      byte[] data = {67, 83, 79, 84, 67, 80, 85, 73, 1};

       if(linkage.getCommType().equalsIgnoreCase("tcpip")){
		   Socket clientSocket;
		   try {
		   		   clientSocket = new Socket(linkage.getLocation(),(new Integer(linkage.getServerid())).intValue());
		        }
		   catch (IOException ioe) {
			   return;
		   }
                BufferedOutputStream ob;
		
		   try {
		   		   ob = new BufferedOutputStream(clientSocket.getOutputStream(),1024);
		        } catch (IOException ioe) {
				   return;
		   }
		
	      try {
           // All nine bytes of the fixed message are written, and flush pushes them out of the
           // 1024-byte buffer.
           ob.write(data, 0, 9);
           ob.flush();
        } catch(Exception e) {
           System.err.println(new StringBuffer().append("CsoTcpip: Error writing REQ1 to CSOTCPUI. ").append(e).toString());
           if (linkage.getTrace()) {
		   	 sessionDataObject.trace(new StringBuffer().append("CsoTcpip: Error writing REQ1CSOTCPUI. ").append(e).toString());
		   }
		   objInsertArray[0] = e;
		   objInsertArray[1] = "CsoTcpip:write() to CSOTCPUI";
           throw new CSOException("CSO7819E", objInsertArray);
        };
		
        try {
        	clientSocket.close();
        } catch (IOException ioe) {
           System.err.println(new StringBuffer().append("CsoTcpip: Error closing clientSocket. ").append(ioe).toString());
           if (linkage.getTrace()) {
		   	  sessionDataObject.trace(new StringBuffer().append("CsoTcpip: Error closing clientSocket. ").append(ioe).toString());
		   }
		   objInsertArray[0] = ioe;
		   objInsertArray[1] = "CsoTcpip:close(clientSocket)";
           throw new CSOException("CSO7819E", objInsertArray);
        };

}

}

/**
 * @param item  a CsoEci object
 */
public void setCsoEciObjects(String key, CsoEci item) {
	// Replaces any object already stored under the key. Hashtable throws NullPointerException for
	// a null key or item.
	CsoEciObjects.put(key, item);
}

public CsoEci getCsoEciObjects(String key) {
	// Returns null for a null key or a key with no cached object.
	if(key == null || CsoEciObjects == null) 
		return null;
	CsoEci eobj = (CsoEci) CsoEciObjects.get(key);
	return eobj;
}

public String getCtgKey() {
	return ctgKey;
}

	public GatewaySessionData getSessionDataObject() {
		return sessionDataObject;
	}

	/**
	 * Walks every cached object and decrements the static CsoEci.numCtgConnections once per object
	 * while it is positive. Only the object that brings it to zero has its connection
	 * disconnected, and only if open. For example, with a count of 2 and three cached objects, the
	 * second object's connection is closed and the third is skipped. Entries stay in the table.
	 */
	public void finalizeCICSConnection() {
		// Disconnect from CICS
		if (CsoEciObjects == null)
			return;

		Enumeration en = CsoEciObjects.elements();
		CsoEci eciObjects = null;
		JavaGateway ctgConnection = null;
		while (en.hasMoreElements()) {
			eciObjects = (CsoEci) en.nextElement();
			if (CsoEci.numCtgConnections > 0) {
				CsoEci.numCtgConnections--;
				if (CsoEci.numCtgConnections <= 0) {
					ctgConnection = eciObjects.getCtgConnection();
					if (ctgConnection.isOpen()) {
						eciObjects.ctgDisconnect(ctgConnection);
						ctgConnection = null;
					}
				}
			}
		}

	}
	
	/**
	 * Restores the session data, for example after deserialization has left the transient field
	 * null.
	 */
	public void setSessionDataObject(GatewaySessionData sessionDataObject) {
		this.sessionDataObject = sessionDataObject;
	}

}
