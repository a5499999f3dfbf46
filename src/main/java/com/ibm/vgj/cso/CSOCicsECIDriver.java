package com.ibm.vgj.cso;

import com.ibm.ctg.client.ECIRequest;
import com.ibm.ctg.client.JavaGateway;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

// CICS ECI Driver

public class CSOCicsECIDriver implements CSOPowerServerDriver {
    // CSO ECI constants
	public static final String CSOPWD = "CSOPWD";
	public static final String CSOUID = "CSOUID";
	public static final String PROPERTIES_FILE_NAME = "csouidpwd.properties";
    /**
     * Holds one TransactionInfo per client-side call still waiting for commit or rollback. It is
     * created lazily on the first client-side call and stays null if only server-side calls are
     * made.
     */
    private Vector transactions;  // vector of TransactionInfo used for handling client side UOW
    private Properties csoUidPwdProperties;
    

    // inner class for tracking information about each unique Transaction/System combination
	class TransactionInfo {
		/**
		 * Owned by this entry. It is closed by commit or rollBack after the final commit or
		 * backout request has flowed.
		 */
		private JavaGateway eciConn;     // the gateway connection used to call or commit the transaction
		/**
		 * The LUW token on this request is what a later backout refers to. Later calls that reuse
		 * the entry only swap its COMMAREA.
		 */
		private ECIRequest transaction;  // multiple ECIRequests can make up one transaction
		private String systemName;       // The name of the system to which the connection is established 
		private String transactionID;    // The transaction ID (if there is one) used on this transaction
		
		// also used with null connection and transaction as a search key
		TransactionInfo(JavaGateway eciConn, ECIRequest transaction, String systemName, String transactionID) {
			this.eciConn = eciConn;
			this.transaction = transaction;
			this.systemName = systemName;
			this.transactionID = transactionID;
		}
		
		// equals if system and transactionID are the same (case insensitive)
		boolean equals(TransactionInfo ti) {
			// if there is no transaction info then return false
			if (ti == null) return false;
			
			// Test for equality
			if (this.systemName.equalsIgnoreCase (ti.systemName) &&
			    this.transactionID.equalsIgnoreCase (ti.transactionID)) {
				// these should be the same transaction
			    return true;
			} else {
			  return false;
			}		                 	 				
		}

		// used by Vector.indexOf and contains when looking up an entry
		@Override
		public boolean equals(Object o) {
			return (o instanceof TransactionInfo) && equals((TransactionInfo) o);
		}
	} // end TransactionInfo
    	
	
	// An abstract call method.  This decides what type of call should be made (based on the appropriate
	// CSOCallOptions) and handles encoding and decoding the data into PowerServer Common format.
	@Override
	public void call(
			String program,
			byte[][] parms,
			byte[][] descriptors,
			CSOCallOptions callOpts)
		throws CSOException {
		
		byte[] serverCommArea = null;  // The incoming commArea
		
		// see if this is a server side UOW request.
		boolean serverUowRequest = 
			(callOpts.getLuwType() == CSOCallOptions.CMLUW_SERVER);
		
		// The name of the program invoked through ECI.
		String applicationName = getApplicationName (program, callOpts.getExternalName(), callOpts.getParmForm());	
						
		// If external name is specified it has precedence over the 
		// program name.
		String externalProgramName = getProgramName (program, callOpts.getExternalName());
									
		// Convert the parameters into the COMMAREA.
		serverCommArea = CSOCicsUtil.inputParameters(
			    externalProgramName,
			    parms,
				callOpts);		
		
		// if this is a server side UOW call then the handling of the transaction is completely 
		// different than what has to be done for "handleClientUOW()".
		if (serverUowRequest) {
		  serverCommArea = handleServerUOW (applicationName, serverCommArea, callOpts);		
		}
		else {
		  serverCommArea = handleClientUOW (applicationName, serverCommArea, callOpts);
		}										
		
		// now unload the data into the parm bytes.		
		CSOCicsUtil.outputParameters (
			externalProgramName,
			serverCommArea,
			parms,
			callOpts);

	}
	
	// helper method to flow a request over the given gateway and check its return code
	public void callTransaction (JavaGateway eciConn, ECIRequest eciTransaction) throws CSOException {
		// make the call
		try {
			eciConn.flow(eciTransaction);
		}
		catch (IOException ioe0) {
			// commit
			if (eciTransaction.Extend_Mode == 2)
				throw new CSOException ("CSO7610E", new Object[] { new Integer (eciTransaction.Cics_Rc).toString() });
			
			// backout
			if (eciTransaction.Extend_Mode == 4)
				throw new CSOException ("CSO7620E", new Object[] { new Integer (eciTransaction.Cics_Rc).toString() });
			
			// "CSO7659E", args = "System Name", "Message"
			throw new CSOException("CSO7659E", new Object[] { eciTransaction.Server, ioe0.getMessage() });
		}

		checkReturnCode (eciTransaction);
	}

	
	// Method to handle errors returned from ECI
	public void checkReturnCode(ECIRequest eciTransaction) throws CSOException {
	
		// If we failed for other reasons throw a CSOException
		if (eciTransaction.Cics_Rc != 0)
				{
			         // Every known code passes the same five message arguments; only the message
			         // ID differs. Unlisted codes fall to CSO7658E.
			         switch (eciTransaction.Cics_Rc)
			          {
				 
				case -28:
				   throw new CSOException(
					"CSO7657E",
					new Object[] { eciTransaction.Program, eciTransaction.Server, eciTransaction.Userid, new Integer(eciTransaction.Cics_Rc), eciTransaction.Abend_Code });
				   
				case -27:
			      throw new CSOException(
			         "CSO7656E",
		    new Object[] { eciTransaction.Program, eciTransaction.Server, eciTransaction.Userid, new Integer(eciTransaction.Cics_Rc), eciTransaction.Abend_Code });
			    	    		    		
				case -22:
				   throw new CSOException(
					"CSO7655E",
					new Object[] { eciTransaction.Program, eciTransaction.Server, eciTransaction.Userid, new Integer(eciTransaction.Cics_Rc), eciTransaction.Abend_Code });
				 
				case -7:
				  throw new CSOException(
					"CSO7654E",
					new Object[] { eciTransaction.Program, eciTransaction.Server, eciTransaction.Userid, new Integer(eciTransaction.Cics_Rc), eciTransaction.Abend_Code });

				case -6:
				   throw new CSOException(
					"CSO7653E",
					new Object[] { eciTransaction.Program, eciTransaction.Server, eciTransaction.Userid, new Integer(eciTransaction.Cics_Rc), eciTransaction.Abend_Code });
				
				case -4:
				   throw new CSOException(
					"CSO7652E",
					new Object[] { eciTransaction.Program, eciTransaction.Server, eciTransaction.Userid, new Integer(eciTransaction.Cics_Rc), eciTransaction.Abend_Code });  
				
				case -3:
				  throw new CSOException(
					"CSO7651E",
					new Object[] { eciTransaction.Program, eciTransaction.Server, eciTransaction.Userid, new Integer(eciTransaction.Cics_Rc), eciTransaction.Abend_Code });
				
				default:
					// "CSO7658E", args= "Program Name", "System Name", "Userid", "Error Code", "Message"
					throw new CSOException("CSO7658E",
						new Object[] {
							eciTransaction.Program,
							eciTransaction.Server,
							eciTransaction.Userid,
							new Integer(eciTransaction.Cics_Rc),
							eciTransaction.Abend_Code });
			}
		}
	}

	// Method to close the connection, use this when commit is called or if an 
	// error occurs at the time of the actual call (for UOW scopes other than TRANSACTION)
	private void closeConnection (JavaGateway eciConn, boolean throwException) throws CSOException {
		try {
			if (eciConn != null)
			   eciConn.close ();
		}
			catch(IOException ioe0) {
				if (throwException)
				  throw new CSOException ("CSO7670E", new Object[] { eciConn.getAddress(), new Integer (eciConn.getPort()).toString() });
		}
	}

	// CSOPowerServer description
	// A flag indicating how the byte orders of the three parts
	// (key, length, and array) of the data descriptor are encoded. 
	@Override
	public int descriptorByteOrder() {
		// 0 is the descriptor byte-order code for this driver; the Java drivers report 3.
		return 0;
	}

	
	// Method used to commit changes in the case where the call was for client side UOW control.
	@Override
	public void commit() throws CSOException {
		// if there are no transactions, then there is really nothing to commit
		if (transactions == null) return;
		
		// loop on the transaction array list committing each one.		
		Iterator itr = this.transactions.iterator();
		while (itr.hasNext()) {
			// Initialize some variables used for each iteration
			TransactionInfo trInfo = (TransactionInfo) itr.next();
			
			// commit and close the connection	
			try {
				// Each entry is removed only after both its commit and its close succeed. On
				// failure, the entries already committed are gone from the list, so rollBack
				// covers the failing one and those after it.
				commitTransaction(trInfo);				
				closeConnection (trInfo.eciConn, true);
			}
			catch (CSOException cso9) {
				// roll back all other transactions before passing the error back.
				rollBack (false);
				throw cso9;
			}
					
			// remove the current iterator from the list			
			itr.remove();
		}
			
		
	}

	private void commitTransaction(TransactionInfo trInfo) throws CSOException {
		ECIRequest eciRequest = trInfo.transaction;
		// Mode 2 turns the last request of the LUW into its commit. The same request object and
		// connection are reused.
		eciRequest.Extend_Mode = 2; // commit
	    callTransaction (trInfo.eciConn, eciRequest);								
	}
		
	// CSO Call interface
	@Override
	public void close() throws CSOException {
		// flush the data to the commit layer
		this.commit(); 		
	}

	public String getApplicationName (String remoteName, String externalName, long parmForm) {
		String appName = null;
		
		// if using serialized parms (parmForm = 0) the serialization layer has already packaged up
		// the data, so the fixed application name is used.
		if (parmForm == CSOCallOptions.CMPF_COMMPTR)
			appName = "ELACSV";
		else
			appName = getProgramName(remoteName, externalName);
		
		return appName;
	}
	
	public JavaGateway getOpenConnection (String ctgLocation, int ctgPort) throws CSOException {
		JavaGateway eciConnection = null;
		
		try {
			// Always a new gateway. Callers own it and must close it through closeConnection.
			eciConnection = new JavaGateway (ctgLocation, ctgPort);
			if (!eciConnection.isOpen())
				eciConnection.open ();			
		}
		catch(java.io.IOException ioe0){
			// Only the host and port are reported; the IOException message is dropped.
			throw new CSOException ("CSO7669E", new Object[] { ctgLocation, new Integer (ctgPort).toString() });
		}
		return eciConnection;
	}

	public String getPassword (String pwd) throws CSOException {
        // If the password is not specified as part of the call options get it from
        // the properties file, keeping the given value as the default.
        if (pwd == null || pwd.trim().length() == 0) {
	        pwd = this.getProperty (CSOPWD, pwd);
        }

        return pwd;
	}

	public String getProgramName (String remoteName, String externalName){
			String pName = null;
			// If external name is specified it has precedence over the 
			// program name.
			if (externalName != null && externalName.length() > 0) 
			   pName = externalName.toUpperCase();
			else
			   pName = remoteName.toUpperCase();
			
			return pName;
	}

	public String getProperty (String key, String defaultValue) throws CSOException {
		loadPropertiesIfNecessary ();
		
		// Null when the properties resource does not exist; the caller's default is then returned
		// as is.
		if (csoUidPwdProperties != null)
			defaultValue = csoUidPwdProperties.getProperty (key, defaultValue);

		return defaultValue;
	}

	// Method used to get the ECI request when invoking CTG-ECI.  This method
	// manages the request based on whether we have server side
	// UOW or client side UOW control.
	public ECIRequest getTransaction (String programName, byte[] parmData, CSOCallOptions callOpts, TransactionInfo searchKey) 
	    throws CSOException {		
		String ctgLocation = callOpts.getCtgLocation();
		// The port is parsed as an integer only on the client-side path; validateCallOptions has
		// already checked that it is numeric.
		String ctgPort = callOpts.getCtgPort().trim();
		String location = callOpts.getLocation();	
		String userID = getUserID (callOpts.getUserId());
		String password = getPassword (callOpts.getPassword());
		String tranID = callOpts.getServerID();
		ECIRequest eciRequest;
		
		// if doing server side UOW then just return a temporary transaction
		if (callOpts.getLuwType() == CSOCallOptions.CMLUW_SERVER) {
			// A null server ID becomes an empty transaction ID for the synchronous, non-extended
			// type-12 request.
			String transactionID = (callOpts.getServerID() == null) ? "" : callOpts.getServerID(); 
            // call type 12, no extended mode
            eciRequest = new ECIRequest(12, location, userID, password, 
					programName, transactionID, parmData, parmData.length, 0, 0);					
		} else {
    	    // Otherwise retrieve or acquire the transaction.
        	// if this is the first transaction created then create the vector for it
			if (transactions == null) 
				transactions = new Vector ();
			
			// On a hit the existing request and connection are reused, so the call continues the
			// same LUW.
			int tIndex = transactions.indexOf(searchKey);
			if (tIndex != -1) {
				// simply get the retrieved value.
            	TransactionInfo ti = (TransactionInfo) transactions.get(tIndex);
				searchKey.eciConn = ti.eciConn;
				searchKey.transaction = ti.transaction;
				eciRequest = ti.transaction;
				
				// change data area.
				eciRequest.Commarea = parmData;
				// The length must follow the new COMMAREA, or the previous call's length would be
				// sent.
				eciRequest.Commarea_Length = parmData.length;
			}
			else {
				// open a new connection and then set the ECIRequest
				searchKey.eciConn = getOpenConnection(ctgLocation, new Integer(ctgPort).intValue());
				// synchronous call in extended mode with a new LUW token
  		        searchKey.transaction = new ECIRequest (1, location, userID, password, 
						programName, tranID, parmData, parmData.length, 1, 0);
 
				eciRequest = searchKey.transaction;
			}
		}
		
		return eciRequest;
	}

	public String getUserID (String user) throws CSOException {
        // If the userid is not specified as part of the call options get it from
        // the properties file, keeping the given value as the default.
        if (user == null || user.trim().length() == 0) {
	        user = this.getProperty (CSOUID, user);
        }

        return user;
	}

   // Method to handle the calling of the CICS transaction for client UOW scoping
	public byte[] handleClientUOW (String programName, byte[] inBytes, CSOCallOptions callOpts) throws CSOException{
		// Initialize client side UOW connection tracking variables.
		TransactionInfo trInfo = 
		new TransactionInfo (null, null, callOpts.getLocation(), callOpts.getServerID());
		
		// get or create the transaction
	    ECIRequest transaction = getTransaction (programName, inBytes, callOpts, trInfo);
	    
	    // make the call
		System.out.println ("Making the call...");
		// The entry is added only after a successful call. If the flow fails, a newly opened
		// connection is closed.
		boolean isNew = !transactions.contains (trInfo);
		try {
			callTransaction (trInfo.eciConn, transaction);
		}
		catch (CSOException cso) {
			if (isNew)
				this.closeConnection (trInfo.eciConn, false);
			throw cso;
		}
		
		// add to the transactions list for commit/undo management later.
		if (isNew)
			transactions.add (trInfo);		            
					
		// return the encoded bytes.
		return transaction.Commarea;
	}
	
// Method to handle the calling of the CICS transaction for server UOW scoping
	public byte[] handleServerUOW (String programName, byte[] inBytes, CSOCallOptions callOpts) throws CSOException{
		ECIRequest transaction = null;
		
		// get the open connection
		JavaGateway eciConn = 
		getOpenConnection (callOpts.getCtgLocation(), new Integer(callOpts.getCtgPort().trim()));

		// get the transaction			
	    transaction = getTransaction (programName, inBytes, callOpts, null);
	    
			// make the call
			try
			{
				callTransaction (eciConn, transaction);									
			}
			catch(CSOException cso){
				// Closed quietly so the call error, not a close error, reaches the caller.
				this.closeConnection (eciConn, false);
				throw cso;
			}

			// close the connection
			this.closeConnection (eciConn, true);

			// return the encoded bytes.
			return transaction.Commarea;
	}

	public void loadPropertiesIfNecessary() throws CSOException {
		// Loaded once per driver. A missing resource leaves the field null, so the lookup is
		// repeated on every later call.
		if (csoUidPwdProperties != null) return;
		
        InputStream csouidFileStream = null;
        try {
            csouidFileStream = this.getClass().getResourceAsStream ("/" + PROPERTIES_FILE_NAME);                            
            if (csouidFileStream == null) return;

            csoUidPwdProperties = new Properties ();
            csoUidPwdProperties.load (csouidFileStream);

            csouidFileStream.close();

        }
        catch (java.io.IOException ioe0) {
            // if properties exist and cannot be loaded that is a problem
            csoUidPwdProperties = null;
			// The field is reset to null before throwing, so a partly loaded file is never used.
			throw new CSOException ("CSO7015E", new Object[] { PROPERTIES_FILE_NAME });
        }
		
		return;
	}

   	// Method used to rollback changes in the case where the call was for client side UOW control.
	@Override
	public void rollBack() throws CSOException {
		rollBack(true);	
	}
	
	public void rollBack(boolean throwException) throws CSOException {
		// if there are no transactions, then there is really nothing to roll back
		if (transactions == null) return;
		
		// loop on the transaction array list rolling back each one.  We cannot just
		// call .clear() because that does not close the connection.  Only the first
		// exception is kept.		
		CSOException firstException = null;
		Iterator itr = this.transactions.iterator();
		while (itr.hasNext()) {
			TransactionInfo trInfo = (TransactionInfo) itr.next();
			
			// rollback and close the connection	
			try {
				rollbackTransaction(trInfo);
			}
			catch(CSOException cso5){
				// only report the first one
				if (firstException == null)
				   firstException = cso5;
			}
			
			// close the connection			
			try {
				closeConnection (trInfo.eciConn, true);
			}
			catch(CSOException cso9){
				// report the first one
				if (firstException == null)
				   firstException = cso9;
			}	
		}	
		
		// remove all elements from the list			
		transactions.clear();
		
			// if an exception occurred on one of the connections it needs to
			// be thrown.
			if (throwException && firstException != null)
				throw firstException;
		
	}

	/**
	 * A fresh request carrying only the LUW token and mode 4 (backout) is enough to undo that LUW
	 * on the entry's connection.
	 */
	private void rollbackTransaction(TransactionInfo trInfo) throws CSOException {	
        // create an ECI request
	    ECIRequest rollbackTransaction = new ECIRequest();		
					
		// Set the extended mode to backout, we need the luw_token	
	    rollbackTransaction.Extend_Mode = 4;
	    
	    // set the luw token.
	    rollbackTransaction.Luw_Token = trInfo.transaction.Luw_Token;

	    // make the call
	    callTransaction (trInfo.eciConn, rollbackTransaction);
	}

	@Override
	public CSOCallOptions validateCallOptions(CSOCallOptions callOpts) throws CSOException{
		// Validate the EBCDIC conversion table.
		//   If the EBCDIC table is not set change the conversionTable property to the EBCDIC default for the system.
		if (callOpts.getConversionTable() == null || callOpts.getConversionTable().length() == 0)
			callOpts.setConversionTable(CSOCallOptions.getDefaultConversionTableForSystem());

		// Make sure that the port is a number.  If not throw a CSOException.
		try
		{
		   // Parsed only to check it. A null port throws NullPointerException rather than
		   // CSO7640E.
		   new Integer(callOpts.getCtgPort().trim()).intValue();
		}
		catch (NumberFormatException nfe){
			// "CSO7640E", args= "Port Number"
			throw new CSOException("CSO7640E", new Object [] { callOpts.getCtgPort()});
		}			
		
		return callOpts;
	}

} // end class CSOCicsECIDriver
