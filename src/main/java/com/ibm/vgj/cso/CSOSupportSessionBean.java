/*
 * A stateful EJB session bean that runs a named program for a client through one of three back
 * ends, each created lazily. The back ends are a Javart PowerServer tied to a lazily built
 * EJBRunUnit and placeholder Program, a native CSOLocalPowerServerProxy, or a VGJ server run unit
 * when the options ask for a local direct Java server. Each call path converts parameters to the
 * target encoding and byte order, rebuilds descriptors, invokes the program and writes the results
 * back into the caller's arrays or objects. The bean registers itself with the run units it
 * creates, so their commit and rollback callbacks reach it. commit, rollBack and close touch only
 * the back ends that already exist; close drops them so the next call rebuilds them.
 */
package com.ibm.vgj.cso;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.PowerServer;
import com.ibm.javart.calls.PowerServerImpl;
import com.ibm.javart.resources.EJBRunUnit;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RecoverableResource;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.JavartUtil;
import com.ibm.vgj.server.VGJParameterException;
import com.ibm.vgj.server.VGJServerApp;
import com.ibm.vgj.server.VGJServerRunUnitEJB;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJRecoverableResource;

import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public  class CSOSupportSessionBean implements SessionBean, VGJRecoverableResource, RecoverableResource
{
    public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999";

    /**
     * Copied into a run unit only when that run unit is created, so a context set later does not
     * reach an existing run unit.
     */
    protected SessionContext mySessionCtx = null;


/**
 * Native byte order, filled by init(); it stays zero until init() has run.
 */
private int _localByteOrder;

private CSOLocalPowerServerProxy _powerServer = null;
private VGJServerRunUnitEJB _sru = null;
private VGJServerApp _pgm = null;
/**
 * Qualified name of the program held in _pgm; initRunUnit reloads the program when a call names a
 * different one.
 */
private String _pgmName = null;

private PowerServer _v7powerServer;
/**
 * Built on first use by _runUnit() and _program(); close() drops both so they are rebuilt.
 */
private EJBRunUnit _runUnit;
private Program _program;

public CSOSupportSessionBean()
{
}

/**
 * Every element of parms must be a JavartSerializableAdapter, or the casts throw
 * ClassCastException. Each adapter's data is replaced in place before and after the call, and the
 * same array is returned. The byte order is read from the native layer on each call, so this path
 * does not need init().
 */
public JavartSerializable[] call(String pgm, JavartSerializable[] parms, CSOCallOptions cOpts)throws CSOException{
    
	//VGJ: convert parms from UNICODE to internal encoding
	String encoding = CSOUtil.getCodePage(cOpts.getConversionTable());
	int localBO = CSOPowerServerJNI.byteOrder();
	byte[][] origData = new byte[parms.length][];
	CSOParmConverter pc = new CSOParmConverter();
	for (int i = 0; i < parms.length; i++) {
		//VGJ: perform conversion on each parameter
		origData[i] = pc.convertFromUnicode(((JavartSerializableAdapter) parms[i]).getData(), ((JavartSerializableAdapter) parms[i]).getDesc(), encoding, localBO);
		
		((JavartSerializableAdapter) parms[i]).setData(origData[i]);
	}

	// Only the first name server reaching the run unit is kept for its lifetime.
	if (_runUnit().getNameServer() == null) {
		_runUnit().setNameServer(cOpts.getNameServer());
	}

	CallOptions nf7Opts = cOpts.toCallOptions();
	// The run unit already carries the name server, so the options passed down carry none.
	nf7Opts.setNameServer(null);

	try {
		if (_v7powerServer == null) {
			_v7powerServer = new PowerServerImpl();
		}
		// An ExitRunUnit from the called program counts as normal completion, and the parameters
		// are still converted back; any other JavartException becomes a CSOException.
		_v7powerServer.call(pgm, parms, nf7Opts, _program());
	}
	catch (ExitRunUnit er) {
		//
		// no-op
		//
	} catch (JavartException e) {
		throw new CSOException(e);
	} finally {
		//
		// Force database connections to be destroyed.
		//
		try {
			// Runs on success and failure alike, so no connection outlives the call. A
			// JavartException here replaces any exception thrown in the try block.
			_runUnit().getDatabaseManager(_program()).disconnectAll();
		} catch (SQLException e) {
			//
			// Ignore these errors.
			//
		} catch (JavartException e) {
			throw new CSOException(e);
		}
	}
	
	//VGJ: convert parms back to UNICODE
	for (int i = 0; i < parms.length; i++) {
		byte[] unicodeData = pc.convertToUnicode( ((JavartSerializableAdapter) parms[i]).getData(), ((JavartSerializableAdapter) parms[i]).getDesc(), encoding, localBO);
		
		((JavartSerializableAdapter) parms[i]).setData(unicodeData);
	}
	
    
    return parms;
}


/**
 * For a local direct VGJava target, the local Java server runs the program and the parms array is
 * returned as that path leaves it. Otherwise the options are copied, the parameters are optionally
 * converted from Unicode, descriptors are rebuilt and the native proxy is called. With cOnvert
 * false, convParms is parms itself, so the proxy works on the caller's buffers directly.
 */
public byte[][] call(String pgm, byte[][] parms, byte[][] parmDescriptions, CSOCallOptions cOpts, boolean cOnvert) throws CSOException, RemoteException {
//  LOCAL distributed OOJVA server
    if (cOpts.getAppType() == CSOCallOptions.CMLUW_VGJAVA  &&  cOpts.getProtocol() == CSOCallOptions.CMST_DIRECT) {
        callLocalJavaServer(pgm,parms,parmDescriptions,cOpts);        
        return parms;
   }

    String encoding = CSOUtil.getCodePage(cOpts.getConversionTable());

    CSOCallOptions localCOpts = new CSOCallOptions(cOpts);

    //
    // Clear the name server on the copy handed to the local power server.
    //    
    localCOpts.setNameServer("");
    
    byte[][] convParms = parms;
    // This is the caller's own descriptor array, so the rebuild loop below replaces its entries.
    byte[][] convParmDescriptions = parmDescriptions;
    
    // init() must run before the conversion and descriptor loops, because both read
    // _localByteOrder.
    if( _powerServer == null )
        init();
    

	if ( cOnvert ) {
		// 
		// perform a conversion on the parms
		//
		convParms = new byte[parms.length][];

		CSOParmConverter pc = new CSOParmConverter(); 
		for (int i = 0; i < parms.length; i++) { 	
			convParms[i] =  pc.convertFromUnicode(parms[i],parmDescriptions[i], encoding, _localByteOrder);
		}

	}

	// Rebuild each descriptor into the 9-byte form passed to the power server.
	for (int i = 0; i < parmDescriptions.length; i++)
	{
	    // Copies the first five bytes, so each descriptor must hold at least five. Bytes 1–4 are
	    // read as a length in native order; 4 goes at offset 5, the length in two bytes at offsets
	    // 6–7, and 0xFF at offset 8. Example: a length of 12 yields the five original bytes, then
	    // 4, then 12 in two bytes, then 0xFF.
	    byte[] newDesc = new byte[9];
	    System.arraycopy(convParmDescriptions[i],0,newDesc,0,5);
	    int dataLen = CSOIntConverter.intFrom4Bytes(newDesc,1,_localByteOrder);
	    newDesc[5] = 4;
	    CSOIntConverter.get2Bytes(dataLen,_localByteOrder,newDesc,6);
	    newDesc[8] = (byte)-1;

	    convParmDescriptions[i] = newDesc;
	}
	
	
	_powerServer.call(pgm,convParms,convParmDescriptions,localCOpts);

	if ( cOnvert ) {
		//
		// perform a conversion on the parms
		//

		CSOParmConverter pc = new CSOParmConverter(); 
		for (int i = 0; i < parms.length; i++) { 	
			// The converted results replace the elements of the caller's parms array.
			parms[i] =  pc.convertToUnicode(convParms[i] ,parmDescriptions[i], encoding, _localByteOrder);
		}

	}
	
	
    return parms;    
}


/**
 * Typed parameters are serialized with the encoding and byte order taken from the conversion
 * table, wrapped in adapters and run through the Javart power server. The returned bytes are then
 * read back into the same CSOParameter objects. A local direct VGJava target goes to the local
 * Java server instead.
 */
protected void call(String pgm, CSOParameter[] parms, CSOCallOptions cOpts)throws CSOException{
    byte[][] serverCallData = new byte[parms.length][];
    byte[][] serverCallDescriptions = new byte[parms.length][];
    
// LOCAL oojva server
	  if (cOpts.getAppType() == CSOCallOptions.CMLUW_VGJAVA  &&  cOpts.getProtocol() == CSOCallOptions.CMST_DIRECT) {
		  // The call returns after the local Java server call, so the power server path is not run.
		  callLocalJavaServer(pgm,parms,cOpts);        
		  return;
     }
	
	CSOCallOptions localCSooptions = new CSOCallOptions(cOpts);	

    if( _powerServer == null )
        init();

	String conversionTableTokens = localCSooptions.getConversionTable();
	String encoding = CSOUtil.getCodePage(conversionTableTokens);
	// A table with no code page is rejected with an empty insert; a table with no byte order is
	// rejected with the table string as the insert.
	if ( encoding == null ) {
		throw new CSOException("CSO7957E", new Object[] {""});
	}
	
	int byteOrder = CSOUtil.getByteOrder(conversionTableTokens);
	if ( byteOrder == -1 ) {
		throw new CSOException("CSO7957E", new Object[] {conversionTableTokens});
	}   

	try {
		if ( encoding != null ) {				
			for ( int i = 0; i < parms.length; i++ ) {
				serverCallData[i] = parms[i].getBytes(byteOrder,encoding);
				// Data bytes use the table's byte order, while descriptors use the native order
				// set by init().
				serverCallDescriptions[i] = parms[i].getDescription(_localByteOrder);
			}
		} else {				
			for ( int i = 0; i < parms.length; i++ ) {
				serverCallData[i] = parms[i].getBytes(byteOrder);
				serverCallDescriptions[i] = parms[i].getDescription(_localByteOrder);
			}
		}
	} catch ( Exception ex ) { 	
		// Runtime exceptions pass through unchanged; checked ones are wrapped.
		if ( RuntimeException.class.isInstance( ex ) )
			throw (RuntimeException)ex;
		throw new CSOException(ex);
	}

	// Rebuild each descriptor into the 9-byte form passed to the power server.
	for (int i = 0; i < serverCallDescriptions.length; i++)
	{
	    byte[] newDesc = new byte[9];
	    System.arraycopy(serverCallDescriptions[i],0,newDesc,0,5);
	    int dataLen = CSOIntConverter.intFrom4Bytes(newDesc,1,_localByteOrder);
	    newDesc[5] = 4;
	    CSOIntConverter.get2Bytes(dataLen,_localByteOrder,newDesc,6);
	    newDesc[8] = (byte)-1;

	    serverCallDescriptions[i] = newDesc;
	}
	
        JavartSerializableAdapter[] parmsAdapted = new JavartSerializableAdapter[parms.length];
        for (int i = 0; i < parmsAdapted.length; i++) {
        		// Each adapter carries the serialized bytes, the descriptor and the original
        		// parameter object.
        		parmsAdapted[i] = new JavartSerializableAdapter(serverCallData[i],serverCallDescriptions[i], parms[i]);
        }

	try {
		if (_v7powerServer == null) {
			_v7powerServer = new PowerServerImpl();
		}
		// This path has no ExitRunUnit case and does not disconnect databases afterward. Every
		// non-runtime exception goes to CSOException.throwException.
		_v7powerServer.call(pgm, parmsAdapted, localCSooptions.toCallOptions(), _program());
	}
	catch (Exception e) {
		if (e instanceof RuntimeException) {
			throw ((RuntimeException)e);
		}
		CSOException.throwException(e);
	}
	
	for (int i = 0; i < parmsAdapted.length; i++) {
		// The returned data is read from the adapters, which hold whatever the call set.
		serverCallData[i] = parmsAdapted[i].getData();
	}
    
	try { 
		if ( encoding != null ) {
			for ( int i = 0; i < parms.length; i++ ) {
				parms[i].setFromBytes(serverCallData[i],byteOrder,encoding);
			}
		} else {				
			for ( int i = 0; i < parms.length; i++ ) {
				parms[i].setFromBytes(serverCallData[i],byteOrder);
			}
		}
	} catch ( Exception ex ) {
		if ( RuntimeException.class.isInstance( ex ) )
			throw (RuntimeException)ex;
		throw new CSOException(ex);
	}
    
}

/**
 * initRunUnit loads or reuses the program, which then reads and writes the same parms array. Every
 * exception becomes a CSOException.
 */
private void callLocalJavaServer(String pgm, byte[][]parms, byte[][] parmDescriptions, CSOCallOptions cOpts) throws CSOException{

 // call the untyped oojva server
	// The run unit is set up on the first call only. The program is loaded again when pgm names
	// a different program.
	initRunUnit(pgm, cOpts.getPackage(), cOpts.getNameServer() );

try{
	
	_pgm.inputParameters(parms);
    _pgm.start();
	_pgm.outputParameters(parms);

}catch(com.ibm.vgj.wgs.VGJException vgjE){
	throw new CSOException(vgjE);
} catch(Exception e){
	throw new CSOException(e);
}
	
	return;
	
		
}

private void callLocalJavaServer(String pgm, CSOParameter[] parms, CSOCallOptions cOpts) throws CSOException{

// call the typed server
    initRunUnit(pgm, cOpts.getPackage(), cOpts.getNameServer() );

try {
	
    byte[][] parmData = null;            
	// A fixed order is used in both directions, so the round trip stays consistent whatever the
	// call options say.
	int byteOrder = 3;
	int nhvalues = parms.length;
	
	int i = 0;
	int j = 0;
	
	parmData = new byte[nhvalues][];
	
	try {
		for (i = 0; i < nhvalues; i++) {
			parmData[i] = parms[i].getBytes(byteOrder);			
		}
	} catch (Exception ex) {
			// A null message becomes an empty insert; the program name, the exception and its
			// message fill VGJ0057E.
			String exMsg = ex.getMessage();
			if (exMsg == null) {
				exMsg = "";
			}
			Object[] msgInserts = new Object[] { _pgm.getName(),
														ex,
														exMsg };
			throw new com.ibm.vgj.server.VGJParameterException(
				_pgm,
				"VGJ0057E",
				msgInserts);
	}  

	_pgm.inputParameters(parmData);
	_pgm.start();
	_pgm.outputParameters(parmData);
	
	try {
		for (j = 0; j < nhvalues; j++) {
			parms[j].setFromBytes(parmData[j],byteOrder);
		}
	} catch (Exception ex) {
		String exMsg = ex.getMessage();
		if (exMsg == null) {
			exMsg = "";
		}
		Object[] msgInserts = new Object[] { _pgm.getName(),
													ex,
													exMsg };
		throw new com.ibm.vgj.server.VGJParameterException(
			_pgm,
			"VGJ0057E",
			msgInserts);
	}
	
}catch(com.ibm.vgj.wgs.VGJException vgjE){
	throw new CSOException(vgjE);
	}
		
	
}

/**
 * The Javart power server goes first; if its close throws, the other back ends are left as they
 * are. The run unit and program are only dropped, while the proxy is closed and the server run
 * unit is ended.
 */
public void close() throws CSOException, RemoteException
{
	if (_v7powerServer != null) {
		try {
			_v7powerServer.close();
		} catch (JavartException e){
			throw new CSOException(e);
		}
		_v7powerServer = null;
	}
	
	if ( _runUnit != null ) {
		_runUnit = null;
		_program = null;
	}
	
    if( _powerServer != null ){
        _powerServer.close();
        _powerServer = null;
    }
    
    if (_sru != null) {
		_sru.endRunUnit();
		_sru = null;
		_pgm = null;
    }
    
}

/**
 * Commits the Javart server and then the native proxy; the VGJ server run unit is not touched
 * here.
 */
public void commit() throws CSOException, RemoteException
{
	try {
		if (_v7powerServer != null) {
			_v7powerServer.commit();
		}
	} catch (JavartException e) {
		throw new CSOException(e);
	}
	
	if( _powerServer != null )
        _powerServer.commit();
    
}

/**
 * Callback from a run unit this bean registered with.
 */
public void commit(RunUnit dmRunUnit) throws JavartException {
	if (_v7powerServer != null) {
		_v7powerServer.commit(false);
	}
}

public void ejbActivate() throws RemoteException
{
}


public void ejbCreate()
{
}



/**
 * Releases every back end so no open state remains. A close failure is only printed, never
 * rethrown.
 */
public void ejbPassivate() throws RemoteException
{
	try
	{
		close();
	}
	catch(CSOException e)
	{
		System.out.println("Error trying to close CSO session from "+
					"CSOSupportSessionBean::ejbPassivate().");
	}
	
}


public void ejbRemove() throws RemoteException{
	try
	{
		close();
	}
	catch(CSOException e)
	{
		System.out.println("Error trying to close CSO session from "+
					"CSOSupportSessionBean::ejbPassivate().");
	}	
}

public void exit(RunUnit dmRunUnit) throws JavartException {
}


public void exitCleanup() {
}


/**
 * 
 * @return int - the byte order reported by the native power server
 * @throws com.ibm.vgj.cso.CSOException
 */
public int getByteOrder() throws RemoteException, CSOException{
    return CSOPowerServerJNI.byteOrder();
}


/**
 * 
 * @return java.lang.String - The encoding of the local JVM.  A null string is returned if the encoding cannot be discovered.
 */
public String getLocalEncoding() throws RemoteException {
	// Reports the encoding of a default writer on System.out.
	return (new OutputStreamWriter(System.out)).getEncoding();
}


/**
 * 
 * @return com.ibm.vgj.cso.CSOCallOptions
 * @param pgm java.lang.String
 * @param cOptsBase com.ibm.vgj.cso.CSOCallOptions
 */
 
protected CSOCallOptions getRuntimeCallOptions(String pgm, CSOCallOptions cOptsBase) throws CSOException {

	if( _powerServer == null )
		init();
	
	return _powerServer.resolveCallOptions(pgm, cOptsBase, null);
}


private void init() throws CSOException
{
	_localByteOrder = CSOPowerServerJNI.byteOrder();
	_powerServer = new CSOLocalPowerServerProxy();
}

/**
 * The program name is qualified by the package: package "app" with program "PAY" gives "app.PAY",
 * and a null or empty package leaves "PAY". The server run unit is fetched once, by the
 * unqualified name, and this bean registers with it. Later calls therefore reuse the first run
 * unit and its name server, and reload only when the qualified name changes.
 */
private void initRunUnit(String LocalPgm, String pkgName, String sruName)
    throws CSOException {
			
    String remotePgmName = null;

    if (pkgName == null || pkgName.length() == 0)
        remotePgmName = LocalPgm;
    else
        remotePgmName = pkgName + "." + LocalPgm;

    try {

			if (_sru == null) {
			_sru = (VGJServerRunUnitEJB)(Object)VGJServerRunUnitEJB.getSRU(LocalPgm);
			_sru.setNameServer(sruName);
			_sru.setSessionContext(this.mySessionCtx);
			_sru.getRecoverableResourceManager().register(LocalPgm, this);
			}
			if (_pgm == null || !remotePgmName.equals(_pgmName)) {
			_pgm = _sru.loadAppByName(remotePgmName);
			_pgmName = remotePgmName;
			}
        
    } catch (VGJException vgjE) {
        throw new CSOException(vgjE);
    }

}

/**
 * 
 * @return boolean if the encoding is an ASCII variation
 * @param encoding java.lang.String
 */
public boolean isASCIIEncoding(String encoding) throws RemoteException {
      return CSOStrConverter.isASCIIEncoding(encoding);
}


/**
 * 
 * @return boolean true if the encoding is known, false if not
 * @param encoding java.lang.String
 */
public boolean isEncodingKnown(String encoding) throws RemoteException {
    try {
        // Converting a single space probes the encoding; only UnsupportedEncodingException marks
        // it as unknown.
        CSOStrConverter.getBytes(" ", encoding);
    }
    catch (UnsupportedEncodingException e) {
        return false;
    }
    return true;
}


/**
 * 
 * @return com.ibm.vgj.cso.CSOCallOptions
 * @param pgm java.lang.String
 * @param linkTable java.lang.String
 * @throws com.ibm.vgj.cso.CSOException
 */
public CSOCallOptions readFromLinkTbl(String pgm,
									  String linkTable)
        						  throws CSOException, RemoteException{

	CSOCallOptions returnValue = null;

	if( _powerServer == null )
		init();

	CSOCallOptions cOpts = new CSOCallOptions(pgm, linkTable);

    returnValue = getRuntimeCallOptions(pgm, cOpts);
	// A null, empty or "*" table is replaced by the system default.
	if ( returnValue.getConversionTable() == null || returnValue.getConversionTable().length() == 0 || returnValue.getConversionTable().equals("*")) {
		returnValue.setConversionTableToDefaultForSystem();
	}

	return returnValue;
}


/**
 * The native proxy rolls back first, then the Javart server, and then the container transaction is
 * marked rollback-only unless it already is. If marking fails, a runtime exception with EGL0099E
 * is raised; this can build the run unit and program through _program().
 */
public  void rollBack() throws CSOException, RemoteException {

    if (_powerServer != null) {
		_powerServer.rollBack();
	}
	try {
		if (_v7powerServer != null) {
			_v7powerServer.rollBack();
		}
		if (mySessionCtx != null && !mySessionCtx.getRollbackOnly()) {
			try {
				mySessionCtx.setRollbackOnly();
			} catch (Exception ex) {
					JavartUtil.throwRuntimeException(
					"EGL0099E",
					JavartUtil.errorMessage(
							_program(), 
							"EGL0099E",
							new Object[] {ex.toString()}),
						_program());
				}
		}
	} catch (JavartException e) {
		throw new CSOException(e);
	}
		
}

public void rollback(RunUnit dmRunUnit) throws JavartException {
	if (_v7powerServer != null) {
		_v7powerServer.rollBack(false);
	}
	// A transaction already marked rollback-only is left as it is.
	if (mySessionCtx != null && !mySessionCtx.getRollbackOnly()) {
		try {
			mySessionCtx.setRollbackOnly();
		} catch (Exception ex) {
			JavartUtil.throwRuntimeException(
				"EGL0099E",
				JavartUtil.errorMessage(
					_program(),
					"EGL0099E",
					new Object[] { ex.toString()}),
				_program());
		}
	}
}

/**
 * Sets the session context.
 * @param ctx javax.ejb.SessionContext 
 */
public void setSessionContext(SessionContext ctx) throws RemoteException{
	
	this.mySessionCtx = ctx;
	
	return;
}

/**
 * The first use builds an unnamed Program on the run unit, creating the run unit if needed, and
 * pushes it onto that run unit. A JavartException is wrapped in a RuntimeException.
 */
protected Program _program() {
	if (_program == null) {
		try {
			_program =
				new Program(
					"",
					"",
					_runUnit(),
					false,
					true);
			_runUnit().pushProgram(_program);
		} catch (JavartException ex) {
			throw new RuntimeException(ex);
		}
	}
	return _program;
}



/**
 * Registering this bean is what routes the run unit's commit and rollback callbacks back here.
 */
protected EJBRunUnit _runUnit() {
		   
	if (_runUnit == null) {   	  
		try {
			_runUnit = new EJBRunUnit("", null);
			_runUnit.setSessionContext(this.mySessionCtx);
			_runUnit.registerResource(this);
		} catch (JavartException ex) {
			throw new RuntimeException(ex);
		}
	}

	return _runUnit;
}

public void transferCleanup(int transferType) {
}

public void transferCleanup(RunUnit dmRunUnit, boolean transferToExternal)
	throws JavartException {
} 


}
