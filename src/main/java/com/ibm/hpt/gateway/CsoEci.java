package com.ibm.hpt.gateway;

import com.ibm.ctg.client.ECIRequest;
import com.ibm.ctg.client.JavaGateway;
import com.ibm.ctg.client.T;
import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.cso.CSOStrConverter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * CSO server class for CICS ECI calls through a CICS Transaction
 * Gateway connection.  This class is just to get connected to the
 * CICS ECI and talk to it.
 * Use of the SSL protocol is handled here.
 */

public class CsoEci extends CsoComm implements Serializable {
 
	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999 - 2004";
	public static String SYNCOBJ = "This is used to Sync on";
	public static final String DEFAULT_PROTOCOL = "local:";
	public static final int DEFAULT_PORT = 0; // default port used for local protocol
	private static final String SSL_PROTOCOL_STRING = "ssl://";
	protected static JavaGateway ctgConnection;  //connection to CTG server
	public static int numCtgConnections = 0; // number of references to gateway connection
	
	protected String ctgHost;
	protected int ctgPort;

   
        /**
	*  Default CsoEci constructor.  This will create a gateway to the local ctg if it
	*  hasn't yet been created.
	*/
	public CsoEci()
	{
		this(DEFAULT_PROTOCOL,DEFAULT_PORT,null,null);
	} //end default constructor

	/**
	 * CsoEci constructor with specified host and port.  
	 * Use this constructor to estbalish
	 * a gateway on a different server than the one this application lives on. 
	 * If gateway connection already exists, it will be shared.
	 * @param ctgHost the name of the remote CICS system.
	 * @param ctgPort the port number to use when talking to the gatway
	 */
	public CsoEci(String ctgHost, int ctgPort)
	{
		this(ctgHost,ctgPort,null,null);
	} //end two-argument constructor

	/**
	 * CsoEci constructor sensitive to SSL with specified host and port.  Use this constructor to estbalish
	 * a gateway on a different server than the one this application lives on while specifying security 
	 * context.   If gateway connection already exists, it will be shared.
	 * @param ctgHost the name of the remote CICS system.
	 * @param ctgPort the port number to use when talking to the gatway
	 * @param keyRingClass the SSL keyRingClass.
	 * @param keyRingPassword the SSL keyRingPassword.
	 */
	public CsoEci(String ctgHost, int ctgPort, String keyRingClass, String keyRingPassword)
	{
		// The gateway connection and its reference count are static and shared by every instance.
		// The first constructor to run under SYNCOBJ creates the connection, and later host, port
		// or SSL arguments are ignored.
		T.setStackOn(true);
		// save the ctg hostname and port
		this.ctgHost = ctgHost;
		this.ctgPort = ctgPort;
		synchronized(SYNCOBJ) {

			if (ctgConnection == null) {
				// SSL is used only when both key ring values are given. Otherwise the connection
				// is created unopened and is opened on first use in callServer.
				if (keyRingClass != null && keyRingPassword != null) {
					ctgConnection = ctgConnect(this.ctgHost,this.ctgPort,keyRingClass,keyRingPassword);
				} else {
					ctgConnection = ctgConnect(this.ctgHost,this.ctgPort);
				} //end if-else for key ring class and password
				// The count restarts at zero whenever a new connection is built, so it counts only
				// the constructors that share the current connection.
				numCtgConnections = 0;
			} //end if ctgConnection is null
			// This only increments; nothing shown decrements it or closes the shared connection.
			numCtgConnections++;
		}
	}

	/**
	 * Creates client call to pass server name, user id, and password to the server
	 * and invoke the server program.
	 * @param 	- sTransID is passed to the ECI request.
	 * @param 	- sSystemLocation is hostname
	 * @param 	- sProgramName is name of server program; a "TPN_" prefix is stripped and changes the call type.
	 * @param 	- sHostUserID is the user id for the ECI request.
	 * @param 	- sHostPassword is the password for the ECI request.
	 * @param 	- sBufLen is the commarea length.
	 * @param 	- bCommArea is the commarea.
	 * @param 	- linkage getTrace() used - will turn on trace.
	 * @param 	- sessionData trace logger.
	 * @throws	CSOException		if the gateway cannot be opened or the call fails
	 */
	public void callServer(
			                  String sTransID,
							  String sSystemLocation,
			                  String sProgramName,
			                  String sHostUserID,
			                  String sHostPassword,
			                  int sBufLen,
			                  byte[] bCommArea,
			                  ApplicationLinkage linkage,
							  GatewaySessionData sessionData
							  ) throws CSOException
	{
		boolean bTrace = linkage.getTrace();
		Object[] sArray = {" ", " ", " ", " ", " "};
		int eciCallType = 1;
		String zSystemLocation = sSystemLocation;
		String zTransID = sTransID;
		String zProgramName = new String (sProgramName);
		String zHostUserID = sHostUserID;
		String zHostPassword = sHostPassword;
		String conversionNote = " ==NO convert done== ";


		sessionData.trace( "==> CsoEci",true,bTrace);
		//get handle to connection
		JavaGateway ctgConnection = getCtgConnection();
		sessionData.trace("Using protocol: " + ctgConnection.getProtocol(),true,bTrace);
		// The open check and the open step are done together under the shared lock so that two
		// callers do not both open the static connection.
		synchronized(SYNCOBJ){
		try{
			if (!ctgConnection.isOpen()){
				sessionData.trace("There is no open ctgConnection. Opening one...",true,bTrace);
				ctgConnection.open();
			}
		}catch (IOException ioException){
			sArray[0] = ctgConnection.getURL();
			sArray[1] = String.valueOf(ctgConnection.getPort());
			sessionData.trace("Error occurred when opening a ctgConnection." + ioException.toString(),true,bTrace);
			System.out.println(new CSOException("CSO7669E",sArray).getMessage());
			// The URL and port appear in the printed message, but they are masked in the exception
			// that is thrown.
			sArray[0] = "*****";
			sArray[1] = "*****";
			throw new CSOException("CSO7669E",sArray);
		}}//end try
		
		// A case-insensitive "TPN_" prefix is removed and selects call type 12 instead of 1. For
		// example, "tpn_ABC" is sent as program "ABC".
		if (zProgramName.regionMatches(true, 0, "TPN_", 0, 4)){
			zProgramName = zProgramName.substring(4);
			eciCallType = 12;
		} 
		if (bTrace) {
			String remoteCodePage = CSOStrConverter.getRemoteCodePage(linkage.getCodePage());
			int byteOrder = linkage.getByteOrder();
			int bufCLen;
			bufCLen = CSOIntConverter.intFrom4Bytes(bCommArea, 12, byteOrder);
			//Trace output
			traceBuffer(bCommArea,128 + bufCLen,byteOrder,remoteCodePage,sessionData);
		}
		// Under the local protocol with CSOE037 and cicseci, every z-value keeps its unconverted
		// input and only the trace note changes.
		if (ctgConnection.getProtocol().trim().equalsIgnoreCase("local") && linkage.getContable().trim().equalsIgnoreCase("CSOE037") && linkage.getCommType().trim().equalsIgnoreCase("cicseci")) 
		{
			zSystemLocation = sSystemLocation ;
			zHostUserID = sHostUserID ;
			zHostPassword = sHostPassword ;
			zTransID = sTransID ; 
			zProgramName = zProgramName ;
			conversionNote = " <<No convert done>> ";
		}
		if (bTrace) sessionData.trace("sSystemLocation="+sSystemLocation+conversionNote+"zSystemLocation="+zSystemLocation) ;
		//Instantiate ECI request
		ECIRequest flowRequest = new ECIRequest( eciCallType,
				zSystemLocation, 
				zHostUserID,
				zHostPassword,
				zTransID,
				zProgramName,
				bCommArea,
				sBufLen,
				0,
				0);
		try{
			ctgConnection.flow(flowRequest);
			if (bTrace) sessionData.trace("\n ECI Request sent to gateway");
		}catch (Exception exception){
			//throw exceptions
			sArray[0] = sSystemLocation;
			sArray[1] = exception;
			throw new CSOException("CSO7659E",sArray);
		}//end try-catch block
       
		// Any nonzero CICS return code fails the call, reporting the transaction, location, user,
		// return code and abend code.
		if(flowRequest.Cics_Rc != 0) {
			sArray[0] = sTransID;
			sArray[1] = sSystemLocation;
			sArray[2] = sHostUserID;
			sArray[3] = new StringBuffer(" ").append( flowRequest.Cics_Rc).append(" ").toString();
			sArray[4] = new StringBuffer(" ").append( flowRequest.Abend_Code).append(" ").toString();
			throw new CSOException("CSO7658E",sArray);
		} else {
			if (bTrace){
				String remoteCodePage = CSOStrConverter.getRemoteCodePage(linkage.getCodePage());
				int byteOrder = linkage.getByteOrder();
				int bufCLen;
				bufCLen = CSOIntConverter.intFrom4Bytes(bCommArea, 12, byteOrder);
				//Trace output
				traceBuffer(bCommArea,128 + bufCLen,byteOrder,remoteCodePage,sessionData);
				sessionData.trace("<== CsoEci");
			}
		} //end if-else
	}
	//end callServer()

	/**
	 * Connect to gateway choosing local protocol
	 */
	public JavaGateway ctgConnect(){
		JavaGateway ctgConnection = null;
		try{
			//initialize gateway and open connection
			ctgConnection = new JavaGateway();
			ctgConnection.setURL(DEFAULT_PROTOCOL);//local protocol
			ctgConnection.open();
		}catch(Exception x) {
			System.out.println("\n Gateway Connection failed, exception: \n " + x);
			// Failure ends the whole JVM with exit code 16 instead of throwing to the caller.
			System.exit(16);
		}//end try-catch block
		return ctgConnection;
	}//end ctgConnect()

	/**
	 * Connect to gateway specifying protocol and port.  
	 * @param ctgHostname - String that contains the protocol
	 * and the host name or IP address in dot notation
	 * @param ctgPort		Port number to use 
	 * */
	public JavaGateway ctgConnect(String ctgHostname, int ctgPort){
		JavaGateway ctgConnection = null;
		try{
			//initialize gateway without opening the connection
			ctgConnection = new JavaGateway();
			ctgConnection.setURL(ctgHostname);
			ctgConnection.setPort(ctgPort);
		}catch(Exception x) {
			System.out.println("\n Gateway Connection failed, exception: \n " + x);
			System.exit(16);
		}//end try-catch block
		return ctgConnection;
	}//end ctgConnect()

	/**
	 * Connect to gateway specifying the values from the KeyRing class and password.
	 * @param ctgHostname 	String that contains the protocol
	 * 						and the host name or IP address in dot notation
	 * @param ctgPort		Port number to use
	 * @param keyRingClass the SSL key ring class
	 * @param keyRingPassword the SSL key ring password
	 */
	public JavaGateway ctgConnect(String ctgHostname, int ctgPort, String keyRingClass, String keyRingPassword){
		JavaGateway ctgConnection = null;

		//ensure protocol is correct.  If not the same (diff case or if not ssl) attach the
		//known good protocol string.
		String sslString = ctgHostname.toLowerCase().trim();
		if (!sslString.startsWith(SSL_PROTOCOL_STRING))
			ctgHostname = SSL_PROTOCOL_STRING + ctgHostname; //add ssl protocol

		try{
			//initialize gateway
			//create properties for key ring class and password
			Properties ctgProps = new Properties();
			ctgProps.setProperty("SslKeyRingClass",keyRingClass);
			ctgProps.setProperty("SslKeyRingPassword", keyRingPassword);
			ctgConnection = new JavaGateway(ctgHostname,ctgPort,ctgProps);
			System.out.println("\n  Gateway Connection Successful.  Using SSL protocol.");
		}catch(Exception x) {
			System.out.println("\n Gateway Connection failed, exception: \n " + x.getMessage());
			x.printStackTrace(System.out);
			throw new RuntimeException("Gateway Connection failed", x);
		}//end try-catch block
		return ctgConnection;
	}//end ctgConnect()

	/**
	 * Disconnect a gateway
	 * @param ctgConnection - object that contains the gateway connection
	 * */
	//Disconnect session with the gateway
	public void ctgDisconnect(JavaGateway ctgConnection){
		try{
			ctgConnection.close();
			System.out.println("Gateway connection closed.");
		}catch (Exception exception){
			System.out.println("Gateway close failed, exception: " + exception);
			throw new RuntimeException("Gateway close failed", exception);
		}//end try-catch
	}//end ctgDisconnect()

	/**
	 * delete TSQ in CICS
	 * @param handler the request handler
	 **/
	public static void delCicsTSQByHandler(GatewayRequestHandler handler)
	{
		// Nothing is done until some constructor has created the shared connection.
		if (ctgConnection == null)	{
			return;
		}
		ECIRequest clearCICSRequest;
		byte[] requestBuffer = null;
		try	{
			ApplicationLinkage linkage = handler.getLinkage();
			String remoteCodePage = CSOStrConverter.getRemoteCodePage(linkage.getCodePage());
			requestBuffer = CSOStrConverter.toBytes(handler.getSessionID(), remoteCodePage);
			clearCICSRequest = new ECIRequest(
					1,
					linkage.getLocation(),
					"","",
					linkage.getTSQMod(),
					linkage.getServerid(),
					requestBuffer,
					32500,
					0,
					0);
			// Only the open step is synchronized. The flow itself runs outside the lock.
			synchronized(SYNCOBJ)
			{
				if (!ctgConnection.isOpen()){
				handler.trace("No open ctgConnection for removing CICS TSQ. Opening one...");
					ctgConnection.open();
				}
			}
			// No Error Handling if the flow fails.
			ctgConnection.flow(clearCICSRequest);
			if (linkage.getTrace())	{
				handler.trace("Removing CICS TSQ " + handler.getSessionID() + " rc: " + clearCICSRequest.getRc() + " ==> " + clearCICSRequest.getRcString());
			}
		} catch (GatewayException gerrEx) {
			handler.trace("Removing CICS TSQ Error accessing linkage. " + handler.getSessionID() + " could not be removed: " + gerrEx );
		} catch (IOException e){
			handler.trace("Removing CICS TSQ Error CTG connection problem. " + handler.getSessionID() + " could not be removed: " + e);
		}
	} //end delCicsTSQByHandler()

	/**
	 * Get the gateway connection
	 */
	public JavaGateway getCtgConnection()
	{
		return ctgConnection;
	}
	
	/**
	 * Read object for serialization 
	 */
	private void readObject(ObjectInputStream in) throws CSOException, IOException, ClassNotFoundException
	{
		in.defaultReadObject();
	}

	/**
	 * Write object for serialization
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
	}
}
