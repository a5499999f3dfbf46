package com.ibm.javart.v6.cso;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.RecoverableResource;
import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.server.ParameterException;
import com.ibm.javart.v6.server.ServerApp;
import com.ibm.javart.v6.server.ServerRunUnitEJB;

import java.io.OutputStreamWriter;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean that runs CSO calls either in a local Java run unit (protocol 23) or through a
 * local PowerServer proxy. It also registers itself as a recoverable resource so commit and
 * rollback reach the proxy.
 */
public class CSOSupportSessionBean implements SessionBean, RecoverableResource{

	protected SessionContext mySessionCtx = null;
	/** The cached byte order for the local machine */
	private int _localByteOrder;

	/**
	 * A reference to a local proxy containing the CSO PowerServer machinery to
	 * use for CSO calls
	 */
	private CSOLocalPowerServerProxy _powerServer = null;

	/**
	 * A reference to a ServerRunUnitEJB required to use for local Java Server
	 * calls
	 */
	private ServerRunUnitEJB _sru = null;

	/**
	 * A reference to the program used for local Java Server calls
	 */
	private ServerApp _pgm = null;

	/** The name of the program held in _pgm */
	private String _pgmName = null;

	/**
	 * Constructor for CSOSupportSessionBean.
	 */
	public CSOSupportSessionBean() {
		super();
	}

	/**
	 * Calls the application applName, either as a local Java server or through
	 * the local CSO PowerServer proxy. The parameters is a byte[] of byte[]
	 * where each byte[] is a different parameter value. The descriptions
	 * parameter is a byte[] of byte[]'s representing the descriptions of the
	 * parameters. The convert parameter specifies whether the parameters are
	 * converted from Unicode to the encoding of the call options' conversion
	 * table before the call and back to Unicode afterwards.
	 * <p>
	 * If the callOptions specify the local Java protocol then the application
	 * is loaded in a local run unit using the package and name server defined
	 * within the callOptions.
	 */
	public byte[][] call(String applName, byte[][] parameters,
			byte[][] descriptions, CSOCallOptions callOptions,
			boolean convert)
		throws CSOException 
	{
		// If convert = true then we may need to copy parameters param
		byte[][] localParameters = parameters;
		String encoding = null;

		// Read once and passed to the converters both before and after the call.
		encoding = CSOUtil.getCodePage(callOptions.getConversionTable());

		// Conversion fills a new outer array, so the caller's parameter arrays stay untouched
		// until results are copied back below.
		if (convert) {
			localParameters = new byte[parameters.length][];
			CSOParmConverter cvt = new CSOParmConverter();
			_localByteOrder = CSOUtil.getLocalByteOrder();

			// _localByteOrder is set here because init() may not have run yet.
			for (int i = 0; i < parameters.length; i++) {
				localParameters[i] =
					cvt.convertFromUnicode(
						parameters[i],
						descriptions[i],
						encoding,
						_localByteOrder);
			}
		}

		// 23 is the local Java protocol
		if (callOptions.getProtocol() == CSOCallOptions.CMST_DIRECT) {
			callLocalJavaServer(
				applName,
				localParameters,
				descriptions,
				callOptions);
		} else {

			// We'll use the local CSO PowerServer proxy.

			// Set the Name Server to be empty
			CSOCallOptions finalCallOptions =
				new CSOCallOptions(callOptions);
			// The proxy receives an empty name server on a copy of the options, so the caller's
			// options are left as they were.
			finalCallOptions.setNameServer("");
			// This is the same array as descriptions, so the caller's descriptions are replaced by
			// the rewritten 9-byte forms.
			byte[][] localDescriptions = descriptions;

			if (_powerServer == null) {
				init();
			}

			// Normalize the flag within the parameter description(s)
			for (int i = 0; i < descriptions.length; i++) {
				// Each description is rebuilt as 9 bytes: the first 5 copied (a flag plus a 4-byte
				// total length at offset 1), then the byte 4, the length as 2 bytes at offset 6,
				// and 0xFF. A length above 65535 does not fit in those 2 bytes.
				byte[] tempDesc = new byte[9];
				System.arraycopy(localDescriptions[i], 0, tempDesc, 0, 5);
				int totalLength =
					CSOIntConverter.intFrom4Bytes(
						tempDesc,
						1,
						_localByteOrder);
				tempDesc[5] = (byte) 4;
				CSOIntConverter.get2Bytes(
					totalLength,
					_localByteOrder,
					tempDesc,
					6);
				tempDesc[8] = (byte) (0xFF);
				localDescriptions[i] = tempDesc;
			}

			_powerServer.call(
				applName,
				localParameters,
				localDescriptions,
				finalCallOptions);

		}

		if (convert) {
			CSOParmConverter cvt = new CSOParmConverter();

			for (int i = 0; i < parameters.length; i++) {
				// Results go back into the caller's array, and that same array is returned.
				parameters[i] =
					cvt.convertToUnicode(
						localParameters[i],
						descriptions[i],
						encoding,
						_localByteOrder);
			}
		}

		return parameters;

	}

	/**
	 * Calls the program pgmName with CSOParameter values. See the comments for
	 * the public call(String applName, byte[][] parameters, byte[][]
	 * descriptions, CSOCallOptions callOptions, boolean convert) method for
	 * details.
	 */
	protected void call(String pgmName, CSOParameter[] parameters, CSOCallOptions callOptions) throws CSOException{
		String encoding = null;
		byte[][] cmparms = null;
		byte[][] cmdescs = null;
		CSOCallOptions finalCallOptions  = null;
		cmparms = new byte[parameters.length][];
		cmdescs = new byte[parameters.length][];

		// 23 is the local Java protocol
		if (callOptions.getProtocol() == CSOCallOptions.CMST_DIRECT) {
			callLocalJavaServer(pgmName,parameters,callOptions);
		} else {

			finalCallOptions =
				new CSOCallOptions(callOptions);

			if(_powerServer == null){
				init();
			}
			encoding = CSOUtil.getCodePage(finalCallOptions.getConversionTable());
			if(encoding == null){
				// throwException is expected to throw, so the null branch below is never taken
				// once this check passes.
				CSOException.throwException("CSO7957E", new Object[]{finalCallOptions.getConversionTable()});
			}
			// The remote byte order from the conversion table is used for the data, while
			// descriptions keep the local order.
			int csoByteOrder = CSOUtil.getByteOrder(finalCallOptions.getConversionTable());
			if(csoByteOrder == -1) {
				CSOException.throwException("CSO7957E", new Object[]{finalCallOptions.getConversionTable()});
			}
				
			try {
				if(encoding != null){
					for(int i = 0; i<parameters.length;i++){
						cmparms[i] = parameters[i].getBytes(csoByteOrder, encoding);
						cmdescs[i] = parameters[i].getDescription(_localByteOrder);
					}
				}else{ 
					for(int i = 0; i<parameters.length;i++){
						cmparms[i] = parameters[i].getBytes(csoByteOrder);
						cmdescs[i] = parameters[i].getDescription(_localByteOrder);
					}
				}
			} catch (Exception e1) {
				if(e1 instanceof RuntimeException){
					throw (RuntimeException) e1;
				} else {
					CSOException.throwException(e1);	
				}
			}

			for (int i = 0; i < cmdescs.length; i++) {
				byte[] tempDesc = new byte[9];
				System.arraycopy(cmdescs[i], 0, tempDesc, 0, 5);
				int totalLength =
					CSOIntConverter.intFrom4Bytes(
						tempDesc,
						1,
						_localByteOrder);
				tempDesc[5] = (byte) 4;
				CSOIntConverter.get2Bytes(
					totalLength,
					_localByteOrder,
					tempDesc,
					6);
				tempDesc[8] = (byte) (0xFF);
				cmdescs[i] = tempDesc;
			}
			_powerServer.call(
				pgmName,
				cmparms,
				cmdescs,
				finalCallOptions);

			try {
				if(encoding != null){
					for(int i = 0; i<parameters.length;i++){
						parameters[i].setFromBytes(cmparms[i], csoByteOrder,	encoding);
					}
				}else{
					for(int i = 0; i<parameters.length;i++){
						parameters[i].setFromBytes(cmparms[i], csoByteOrder);
					}
				}
			} catch (Exception e1) {
				if(e1 instanceof RuntimeException){
					throw (RuntimeException) e1;
				} else {
					CSOException.throwException(e1);	
				}
			}
		}
	}

	/**
	 * Calls a local Java Server. The pgmName is the name of the program to
	 * load, qualified with the package of the call options if one is given.
	 * The parameters is a byte[] of byte[] where each byte[] is a different
	 * parameter value; the values returned by the program are written back
	 * into it.
	 */
	private void callLocalJavaServer(
		String pgmName,
		byte[][] parameters,
		byte[][] descriptions,
		CSOCallOptions callOptions)
		throws CSOException {

		if (_sru == null || !pgmName.equals(_pgmName)) {
			initRunUnit(pgmName,callOptions.getPackage(),callOptions.getNameServer());
		}

		// Call the named app handler
		try {

			_pgm.inputParameters(parameters);
			_sru.appPush(_pgm);
			_pgm.start();
			_sru.appPop();
			_pgm.outputParameters(parameters);

		} catch (Exception vgjx) {
			CSOException.throwException(vgjx);
		}

	}

	/**
	 * Calls a local Java Server. The pgmName is the name of the program to
	 * load, qualified with the package of the call options if one is given.
	 * The parameters is a CSOParameter[] where each CSOParameter is a
	 * different parameter to pass; each is set from the values returned by
	 * the program.
	 */
	private void callLocalJavaServer(
		String pgmName,
		CSOParameter[] parameters,
		CSOCallOptions callOptions)
		throws CSOException {

		if (_sru == null || !pgmName.equals(_pgmName)) {
			initRunUnit(pgmName,callOptions.getPackage(),callOptions.getNameServer());
		}

		// Call the named app handler
		try {
			int numParms = parameters.length;
			byte[][] parmBytes = new byte[numParms][];
			int i;
			try {
				for (i = 0; i < numParms; i++) {
					// A local Java server always exchanges parameters in byte order 3.
					parmBytes[i] = parameters[i].getBytes(3);		
				}
			} catch (Exception ex) {
				String message = ex.getMessage();
				if (message == null)
					message = "";

				// Conversion failures are reported with the program name, the exception and its
				// message, with the message never null.
				Object[] inserts =
					new Object[] {    _pgm.getName(), ex, message };
					throw new ParameterException(_pgm, "VGJ0057E", inserts);
			}
		
			_pgm.inputParameters(parmBytes);
			_sru.appPush(_pgm);
			_pgm.start();
			_sru.appPop();
			_pgm.outputParameters(parmBytes);
		
			i = 0;
			try {
				for(i = 0; i < numParms;i++){
					// Set the parameter from the byte representation
					parameters[i].setFromBytes(parmBytes[i],3);
				}
			} catch(Exception ex){
				String message = ex.getMessage();
				if (message == null)
					message = "";

				Object[] inserts =
					new Object[] {    _pgm.getName(), ex, message };
					// Thrown as a JavartException subtype, so the outer catch turns it into a
					// CSOException.
					throw new ParameterException(_pgm, "VGJ0057E", inserts);
			}

		} catch (JavartException vgjx) {
			CSOException.throwException(vgjx);
		} 

	}

	/*
	 * This method closes the interfaces to the local CSO PowerServer or Java
	 * Server and resets their class states to null. This method should only be
	 * called when no further use of the CSO support EJB is going to occur.
	 */
	public void close() throws CSOException {
		// Fields are reset to null so that a later call runs init() or initRunUnit() again.
		if (_powerServer != null){
			_powerServer.close();
			_powerServer = null;
		}
		if (_sru != null){
			_sru.endRunUnit();
			_sru = null;
			_pgm = null;
		}
	}

	/**
	 * @see com.ibm.javart.v6.RecoverableResource#commit(RunUnit)
	 */
	public void commit(RunUnit ru) throws CSOException {
		this.commit();
	}

	/**
	 * Commits the changes made through the local CSO PowerServer, if one is
	 * in use.
	 */
	public void commit() throws CSOException {

		if (_powerServer != null)
			_powerServer.commit();
	}

	/**
	 * No op
	 */
	public void ejbActivate() {

	}

	public void ejbCreate() {
	}

	/** 
	 * Release any resources 
	 * */
	public void ejbPassivate() {
		try {
			// Passivation and removal both release the proxy and the run unit. A failure is
			// rethrown as EJBException because these container callbacks do not declare
			// CSOException.
			this.close();
		} catch (CSOException ce) {
			throw new EJBException(ce);
		}
	}

	/** 
	 * Release any resources 
	 * */
	public void ejbRemove() throws EJBException {
		try {
			this.close();
		} catch (CSOException ce) {
			throw new EJBException(ce);
		}
	}

	public void exitCleanup(RunUnit ru) {

	}

	/**
	 * Returns an int that represents the byte order used on the local machine.
	 */
	public int getByteOrder() throws CSOException {
		return CSOUtil.getLocalByteOrder();
	}

	/**
	 * Returns a String that represents the local encoding used on the local
	 * machine.
	 */
	public String getLocalEncoding() {
		// We get the System encoding using an OutputStreamWriter
		return new OutputStreamWriter(System.out).getEncoding();
	}

	protected CSOCallOptions getRuntimeCallOptions(
		String pgmName,
		CSOCallOptions genTimeCallOptions)
		throws CSOException 
	{
		CSOCallOptions runTimeCallOptions = null;

		if (_powerServer == null) {
			init();
		}

		runTimeCallOptions =
			_powerServer.resolveCallOptions(
				pgmName,
				genTimeCallOptions,
				null);
		
		return runTimeCallOptions;
	}
	
	/** Initialize */
	private void init() throws CSOException {
		// get local byte order
		_localByteOrder = CSOUtil.getLocalByteOrder();

		_powerServer = new CSOLocalPowerServerProxy();
	}

	/**
	 * Creates the run unit and loads the program to call.
	 */
	private void initRunUnit(String pgmName,String packageName,String nameServer) throws CSOException {

		//Construct the correct Class Name to load
		String className = null;
		if(packageName == null || packageName.length() == 0) 
			className = pgmName;
		else className = packageName+"."+pgmName;
			
		try{ 
			if (_sru == null) {
				_sru = new ServerRunUnitEJB(pgmName,nameServer);
				_sru.setSessionContext(mySessionCtx);
				// Registered under the program name so that run-unit commit and rollback reach this
				// bean.
				_sru.getRecoverableResourceManager().register(pgmName,this);
			}
			_pgm = _sru.loadAppByName(className);
			_pgmName = pgmName;
		}catch(JavartException vgjx){
			CSOException.throwException(vgjx);
		}
	}

	public boolean isASCIIEncoding(String encoding) {
		return CSOStrConverter.isASCIIEncoding(encoding);
	}

	public boolean isEncodingKnown(String encoding){
		return CSOStrConverter.isEncodingKnown(encoding);
	}

	/**
	 * 
	 * Read the specified Linkage table for given applName
	 */
	public CSOCallOptions readFromLinkTbl(
		String applName,
		String linkageTableName)
		throws CSOException 
	{
		CSOCallOptions callOptions = null;

		if (_powerServer == null) {
			init();
		}

		callOptions =
			getRuntimeCallOptions(
				applName,
				new CSOCallOptions(applName, linkageTableName));

		// A null, empty or "*" conversion table is replaced by the system default.
		if (callOptions.getConversionTable() == null
			|| callOptions.getConversionTable().length() == 0
			|| callOptions.getConversionTable().equals("*")) {
			callOptions.setConversionTableToDefaultForSystem();
		}

		return callOptions;
	}

	/**
	 * @see com.ibm.javart.v6.RecoverableResource#rollBack(RunUnit)
	 */
	public void rollBack(RunUnit ru) throws CSOException {
		this.rollBack();
	}

	/**
	 * Rolls back the changes made through the local CSO PowerServer and marks
	 * the current transaction for rollback.
	 */
	public void rollBack() throws CSOException {

		// Roll back the underlying resources and set the EJB Container to
		// rollback
		if (_powerServer != null)
			_powerServer.rollBack();

		// Marks the container transaction only once. setRollbackOnly fails when no transaction is
		// active, and that failure is rethrown as a CSOException.
		if (!mySessionCtx.getRollbackOnly()) {
			try {
				mySessionCtx.setRollbackOnly();
			} catch (Exception e) {
				CSOException.throwException(e);
			}
		}
	}

	/**
	 * The EJB container may call this method to set the EJB's context.
	 */
	public void setSessionContext(SessionContext ctx) {
		this.mySessionCtx = ctx;

	}

	public void transferCleanup(int opt, RunUnit ru) {

	}

}
