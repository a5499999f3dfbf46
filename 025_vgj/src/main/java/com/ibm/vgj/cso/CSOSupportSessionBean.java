package com.ibm.vgj.cso;

import com.ibm.vgj.server.VGJParameterException;
import com.ibm.vgj.server.VGJServerApp;
import com.ibm.vgj.server.VGJServerRunUnitEJB;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJRecoverableResource;

import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * This session bean can be used to access the CSO support classes via EJB.
 */
public class CSOSupportSessionBean implements SessionBean, VGJRecoverableResource {
    
	protected SessionContext mySessionCtx = null;
    private int  _localByteOrder;
	/** Reference to the power server */
	private CSOLocalPowerServerProxy _powerServer= null;
	private VGJServerRunUnitEJB _sru   = null;
	private VGJServerApp        _pgm   = null;
	private String              _pgmProcName = null;

	/**
	 * The copyright notice
	*/
	public static final String COPYRIGHT = "(C) Copyright Example Software Group 1999";

	/*-----------< Remote Methods >-----------*/

	/** 
	 * Calls a remote procedure and, if requested, converts from Unicode to the
	 * target server's conversion table.
	 * @exception CSOException
	 * @exception RemoteException
	*/

public byte[][] call(String procName,
						byte[][] parmList, byte[][] descrList,
						CSOCallOptions options, boolean bConvert)
	throws CSOException, RemoteException
{
	/*
	 * Local Java servers are called directly through the run unit,
	 * without conversion.
	 */
	if (options.getAppType() == 3 &&
	    options.getProtocol() == 23)
	{
		// The caller's byte arrays are filled in place by the run unit, so the same array is
		// returned.
		callLocalJavaServer(procName, parmList, descrList, options);
		return parmList;
	}

    String codePage = CSOUtil.getCodePage( options.getConversionTable() );
	CSOCallOptions localcopy = new CSOCallOptions(options);
	
    // The copy is changed so the caller's options keep their name server.
    localcopy.setNameServer("");
	byte[][] parmListToProcess = parmList;
	byte[][] descrListToProcess = descrList;

	// The power server is created on first use and again after close().
	if(_powerServer == null)
		init();


	// convert parameters from Unicode to the target code page
	if(bConvert) {
		// With conversion, a new array holds the converted parameters; without it, the caller's
		// arrays are sent as they are.
		parmListToProcess= new byte[parmList.length][];
		CSOParmConverter converter= new CSOParmConverter();
		
		for(int i= 0; i< parmList.length ; i++) {
			parmListToProcess[i]= converter.convertFromUnicode(parmList[i], descrList[i], codePage, _localByteOrder);
		}
	}
	// expand each 5-byte description to the 9-byte form used by the transport
	for (int j=0; j<descrList.length; j++)
	{
		// Bytes 0 to 4 are copied unchanged; bytes 1 to 4 hold the length in local byte order.
		// Byte 5 is set to 4, bytes 6 and 7 take the length as two bytes, and byte 8 is 0xFF. A
		// length above two bytes cannot fit in that field.
		byte[] newDescription = new byte[9];
		// Every description must be at least 5 bytes long, or this copy throws.
		System.arraycopy(descrListToProcess[j], 0, newDescription, 0, 5);
		int origLen = CSOIntConverter.intFrom4Bytes(newDescription, 1, _localByteOrder);

		newDescription[5] = 4;
		CSOIntConverter.get2Bytes(origLen, _localByteOrder, newDescription, 6);
		newDescription[8] = (byte)0xFF;
		//now copy it all back into the parm desc list
		descrListToProcess[j] = newDescription;
	}
	
	_powerServer.call(procName, parmListToProcess, descrListToProcess, localcopy);
	
	
	if(bConvert) {
		CSOParmConverter converter= new CSOParmConverter();
		for(int i= 0; i< parmList.length; i++) {
			// Results are converted back into the caller's array, replacing the original entries.
			parmList[i]= converter.convertToUnicode(parmListToProcess[i], descrList[i], codePage, _localByteOrder);
		}
	}

	return parmList;
}
	/** 
	 * Calls a remote procedure and converts the parameters to the target
	 * server's conversion table.
	 * @exception CSOException
	*/
protected void call(String procName,
						CSOParameter[] parmList,
						CSOCallOptions options)
	throws CSOException
{
	byte[][] local_parms                = null;
	byte[][] local_parmDescriptions = null;

	/*
	 * Local Java servers are called directly through the run unit,
	 * without conversion.
	 */
	if (options.getAppType() == 3
		&& options.getProtocol() == 23) {

		callLocalJavaServer(procName, parmList, options);
		return;
	}

	CSOCallOptions local_options = new CSOCallOptions(options);

	if(_powerServer == null)
		init();

	String codePage= CSOUtil.getCodePage(local_options.getConversionTable());
	// A null code page is rejected here, so the branches below that test for null always take the
	// code-page path.
	if(codePage==null){ 
		throw new CSOException("CSO7957E", new Object[] {""} );
	}
	int byteOrder= CSOUtil.getByteOrder(local_options.getConversionTable());
	// A byte order of -1 means the conversion table is not recognized.
	if(byteOrder== -1) {
		throw new CSOException("CSO7957E", new Object[] {local_options.getConversionTable()} );
	}
	local_parms = new byte[parmList.length][];
	local_parmDescriptions = new byte[parmList.length][];
	try {
		if( codePage != null ){
			for(int i = 0; i < parmList.length; i ++ ){
				local_parms[i] = parmList[i].getBytes(byteOrder, codePage);
				// Descriptions use the local byte order while the data uses the target table's
				// byte order.
				local_parmDescriptions[i] = parmList[i].getDescription(_localByteOrder);
			}
		}
		else {
			for(int i = 0; i < parmList.length; i ++ ){
				local_parms[i] = parmList[i].getBytes(byteOrder);
				local_parmDescriptions[i] = parmList[i].getDescription(_localByteOrder);
			}
		}
	} catch (Exception e) {
		// Checked exceptions are wrapped in CSOException; runtime exceptions pass through
		// unchanged.
		if (!(e instanceof RuntimeException))
			throw new CSOException(e);
		else
			throw (RuntimeException)e;
	}
	// expand each 5-byte description to the 9-byte form used by the transport
	for (int j=0; j<local_parmDescriptions.length; j++)
	{
		byte[] newDescription = new byte[9];
		System.arraycopy(local_parmDescriptions[j], 0, newDescription, 0, 5);
		int origLen = CSOIntConverter.intFrom4Bytes(newDescription, 1, _localByteOrder);

		newDescription[5] = 4;
		CSOIntConverter.get2Bytes(origLen, _localByteOrder, newDescription, 6);
		newDescription[8] = (byte)0xFF;
		//now copy it all back into the parm desc list
		local_parmDescriptions[j] = newDescription;
	}
		_powerServer.call(procName, local_parms, local_parmDescriptions, local_options);
	
		try {
			if( codePage != null ) {
				for(int i = 0; i < parmList.length; i ++) {
					parmList[i].setFromBytes(local_parms[i], byteOrder, codePage);
				}
			} else {
				for(int i = 0; i < parmList.length; i ++) {
					parmList[i].setFromBytes(local_parms[i], byteOrder);
				}
			}
		} catch (Exception e) {
			if (!(e instanceof RuntimeException))
			    throw new CSOException(e);
			else
				throw (RuntimeException)e;
		}
}
	

private void callLocalJavaServer(
		String procName,
		byte[][] parmList,
		byte[][] descrList,
		CSOCallOptions options)
	throws CSOException
{
	// The run unit is set up once on first use and reused until close(); the program is loaded
	// again when another procedure is called.
	if(_sru == null || !procName.equals(_pgmProcName))
		initRunUnit(procName, options.getPackage(), options.getNameServer());
	try
	{
		// Input and output share one array, so the program's results overwrite the caller's
		// parameters.
		_pgm.inputParameters(parmList);
		_pgm.start();
		_pgm.outputParameters(parmList);
	}
	catch( VGJException e )
	{
		throw new CSOException( e );
	}
	catch( Exception e )
	{
		throw new CSOException( e );
	}
}
							
/**
 * Calls the local Java server with parameter objects.
 * @param procName
 * @param parmObjList
 * @param options
 * @throws CSOException
 */
private void callLocalJavaServer(String procName,
		CSOParameter[] parmObjList,
		CSOCallOptions options)
	throws CSOException
{
	if(_sru == null || !procName.equals(_pgmProcName))
		initRunUnit(procName, options.getPackage(), options.getNameServer());

	try {
		int parmCount = parmObjList.length;
		byte[][] byteParmList = new byte[parmCount][];
		
		//first get all parm bytes
		try {
			for (int i=0; i<parmCount; i++) {
				
				// Byte order 3 is used both here and when reading results back, so both directions
				// match.
				byteParmList[i] = parmObjList[i].getBytes(3);
			}
		} catch (Exception e) {
			String errorText = e.getMessage();
			// A null message is replaced by an empty string so the error text is never null.
			if (errorText == null)
				errorText = "";
			Object[] objs = new Object[]{_pgm.getName(), e, errorText};
			throw new VGJParameterException(_pgm, "VGJ0057E", objs);
		}
		
		//with parm bytes for SRU, invoke program start
		_pgm.inputParameters(byteParmList);
		_pgm.start();
		_pgm.outputParameters(byteParmList);
		
		//finally set parm object values
		try {
			for (int i=0; i<parmCount; i++) {
				parmObjList[i].setFromBytes(byteParmList[i], 3);
			}
		} catch (Exception e) {
			String errorText = e.getMessage();
			if (errorText == null)
				errorText = "";
			Object[] objs = new Object[]{_pgm.getName(), e, errorText};
			throw new VGJParameterException(_pgm, "VGJ0057E", objs);
		}
		
	} catch( VGJException e ) {
		throw new CSOException( e );
	}
}
									
	/**
	* Closes the call stack with the connected power servers.
	*/
public void close() throws CSOException, RemoteException
{
	// Each field is set to null after closing, so calling close() twice does nothing more.
	if(_powerServer != null) {
		_powerServer.close();
		_powerServer = null;
	} 

	if(_sru != null)
	{
		_sru.endRunUnit();
		_sru = null;
		// The program belongs to the run unit, so it is dropped along with it.
		_pgm = null;
	}
}
/** 
* This method is called when a client wants to commit the transaction.
* Nothing is done if no power server is connected.
*/
public void commit() throws CSOException, RemoteException
{
	if(_powerServer != null)
		_powerServer.commit();
}
	
/**
 * Called by the container on activation; this one does not perform any operations.
  */
public void ejbActivate() throws RemoteException
{
}   

/**
 * This method is called by the Container when the client calls create().
  */
public void ejbCreate()
{
}

/** 
 * Called by the container when the bean is passivated.  It makes sure
 * that any connections are closed.
  */
public void ejbPassivate() throws RemoteException 
{
	try {
		close();
	} catch(CSOException e) {
		// Close errors are printed and not rethrown, so passivation itself does not fail on them.
		System.out.println("Error trying to close CSO session from CSOSupportSessionBean::ejbPassivate().");
	}
}

/** 
 * This method is called automatically by the Container after the client
 * calls remove().  It makes sure that any connections are closed.
  */
public void ejbRemove() throws RemoteException
{
	try {
		close();
	} catch(CSOException e) {
		// The message names ejbPassivate even though this is ejbRemove.
		System.out.println("Error trying to close CSO session from CSOSupportSessionBean::ejbPassivate().");
	}
}

public void exitCleanup(){

}
	
	/** 
	 * This method returns the byte order of the server.
	*/
public int getByteOrder() throws RemoteException, CSOException
{
	return CSOPowerServerJNI.byteOrder();
}



	/** 
	 * This method returns the default code set encoding on the server.
	*/
public String  getLocalEncoding()  throws RemoteException
{
    // Reports the default encoding of a writer on System.out, not one of a specific server.
    return (new OutputStreamWriter(System.out)).getEncoding();
}
	
	/** 
	 * Returns runtime call options as resolved by the power server.
	 * @param procName The name of the procedure about to be called.
	 * @param options The compile-time call options held by the interface.
	 * @exception CSOException If something goes wrong in resolving the options.
	*/
protected CSOCallOptions getRuntimeCallOptions(String procName, CSOCallOptions options)
	throws CSOException 
{
	CSOCallOptions retval = null;
	
	if (_powerServer == null) { init(); }
	retval = _powerServer.resolveCallOptions(procName, options, null);
	
	return retval;
}
	
private void init( ) throws CSOException 
{
   // Byte order is read before the proxy is created; later calls rely on _localByteOrder being set
   // by this point.
   _localByteOrder = CSOPowerServerJNI.byteOrder();
	_powerServer = new CSOLocalPowerServerProxy();
}

private void initRunUnit(String procName, String packageName, String nameServer)
			throws CSOException
{
	String qualProcName = null;
	// A package name, if present, is prefixed to give the fully qualified program name.
	if (!( packageName == null || packageName.length() == 0))
	{
		qualProcName =  packageName  + "." + procName ;
	} 
	else {
		qualProcName = procName ;
	}
	try
	{
		// The run unit is looked up by the unqualified name, while the program is loaded by the
		// qualified one.
		if(_sru == null)
		{
		_sru = (VGJServerRunUnitEJB)(VGJServerRunUnitEJB.getSRU( procName ));
		_sru.setNameServer( nameServer );
		_sru.setSessionContext(mySessionCtx);
		// This bean registers itself as a recoverable resource with the run unit.
		_sru.getRecoverableResourceManager().register(procName, this );
		}
		_pgm = _sru.loadAppByName( qualProcName );
		_pgmProcName = procName;

	}
	catch( VGJException e )
	{
		throw new CSOException( e );
	}
}

public boolean isASCIIEncoding(String encoding) throws RemoteException {
	
	return CSOStrConverter.isASCIIEncoding(encoding);
}
public boolean isEncodingKnown(String encoding) throws RemoteException {
	try{
		// An encoding counts as known if converting a single space with it does not throw
		// UnsupportedEncodingException.
		CSOStrConverter.getBytes(" ", encoding);
		return true;
	} catch(UnsupportedEncodingException e) {
		return false;
	}
}
/** 
 * Obtains call options from the runtime link table.
 * @param procName The name of the procedure about to be called.
 * @param linkTblName The name of the link table from which it will
 *                    be called.
 * @return options The compile-time call options held by the interface with
 *                 server-resolved settings substituted in.
 * @exception CSOException If something goes wrong in resolving the options.
*/

public CSOCallOptions readFromLinkTbl(String procName, String linkTblName)
			throws CSOException, RemoteException
{
	CSOCallOptions retval = null;
	
	if (_powerServer == null) { init(); }
			
	retval = getRuntimeCallOptions(procName,
										new CSOCallOptions(procName, linkTblName));

	// An empty, missing or "*" conversion table falls back to the system default.
	if(retval.getConversionTable() == null || retval.getConversionTable().length()==0 || retval.getConversionTable().equals("*"))
		retval.setConversionTableToDefaultForSystem();
	return retval;

}
	
	
public void rollBack() throws CSOException, RemoteException{
	if(_powerServer != null)
		_powerServer.rollBack();
	// Requires a session context to be set; the transaction is marked rollback-only once, and any
	// failure becomes a CSOException.
	if(!mySessionCtx.getRollbackOnly()){
		try{
			mySessionCtx.setRollbackOnly();
		}
		catch(Exception e){
			throw new CSOException( e.toString() );
		}
	}
}

/**
	* Set the session context, which can be used to manage separate
	* transactions from within an EJB.
	*/
public void setSessionContext (SessionContext sessionCtx)
	throws RemoteException {
		mySessionCtx = sessionCtx;
	}

public void transferCleanup(int cleanupType){}

}
