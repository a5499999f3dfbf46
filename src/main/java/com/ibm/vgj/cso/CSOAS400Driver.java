/*
 * Sends program calls and unit-of-work requests to AS/400 servers through the IBM Toolbox for Java
 * (JTOpen). init finds or creates a systemEntry for the call's location and caches it in
 * _connItems under that location name. call puts a 38-byte control header first and the caller's
 * arguments after it, and execute runs the catcher program and checks a return code written back
 * into the header. commit, rollBack and close send header-only requests to every cached
 * connection. execute sets currentSe and clears it in finally, so endJob can act only while an
 * execute is in progress.
 */
package com.ibm.vgj.cso;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ConnectionDroppedException;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ExtendedIllegalStateException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.as400.resource.RJob;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The CSOAS400Driver provides the class for the communication between the Common Server Objects and AS/400 servers.
 */
public class CSOAS400Driver implements CSOPowerServerDriver
{

	/**
	 * Library written into the header when the call options give no library name.
	 */
	public static final String DEF_AS400_LIB = "QEGL";
	public static final String DEF_AS400_CONVT = "CSOE037";
	/**
	 * Every execute runs this program and passes the header and arguments to it.
	 */
	public static final String VGEN_AS400_CATCHER_PGM = "/QSYS.LIB/QEGL.LIB/QVGNSRVR.PGM";
	/**
	 * Header layout as used below: bytes 0-1 request type, 2-3 application type, 4-13 program
	 * name, 15-24 library, 27-29 return code, 30-33 date, 34-37 time.
	 */
	static final short REQ_HEADER_SIZE = 38;
	static final String CS_ERROR_CODE = new String("693");
	/**
	 * Three characters long; a reply whose return-code bytes do not convert to exactly this value
	 * is treated as a server error in execute.
	 */
	static final String VALID_RCS = new String(new char[3]);

	//Type of Request
	static final short SERVER_REQ_CLIENT_LUW = 0;
	/**
	 * Codes 2 to 4 go into byte 1 of a header-only request; codes 0 and 1 go into the two-byte
	 * request field of a call header.
	 */
	static final short SERVER_REQ_SERVER_LUW = 1;
	static final short COMMIT_REQ = 2;
	static final short ROLLBACK_REQ = 3;
	static final short STOP_ACTIVATION_GROUP_REQ = 4;

	//Remote Application type
	static final short VGAPP = 0;
	static final short NONVGA = 1;

/**
 * Names are truncated to one less than this, so at most 10 bytes each, which keeps them inside
 * their header slots.
 */
public static final short MAX_AS400_PGMNAME = 11;
public static final short MAX_AS400_LIBRARY = 11;

/**
 * Keyed by location name; each value is the systemEntry for that location, and commit, rollBack
 * and close walk every entry.
 */
private Hashtable _connItems;

//Current Session Entry
private systemEntry currentSe;

/**
 * CSOAS400Driver Constructor
 */
public CSOAS400Driver ()
{
	//Create a hashtable to keep information of current connections
	_connItems = new Hashtable(5); //Start out with 5 systems
}

/**
 * Builds the header for a program call from the call options, encoding each field with the byte
 * order and code page that the conversion table selects.
 */
private byte[]
buildRequiredHeader(CSOCallOptions op) throws CSOException
{
	short reqType;
	short appType;
	byte result[] = new byte[REQ_HEADER_SIZE];

	String libName = op.getLibrary();
	String extName = op.getExternalName();

	if (op.getLuwType() == CSOCallOptions.CMLUW_CLIENT)
		reqType = SERVER_REQ_CLIENT_LUW; //Byte 1 should be set to 0
	else
		reqType = SERVER_REQ_SERVER_LUW; //Byte 1 should be set to 1

	if (op.getAppType() == CSOCallOptions.CMLUW_VG)
		appType = VGAPP; //Byte 2 should be set to 0
	else
		appType = NONVGA; //Byte 2 should be set to 1

	// A null or empty library falls back to DEF_AS400_LIB, so the library slot is never left
	// blank.
	if ((libName == null) || (libName.length() == 0)) {
		libName = DEF_AS400_LIB;
	}

	CSOPrimitiveParm reqTypeParm = new CSOPrimitiveParm(new Short(reqType), (byte) 1, 4);
	CSOPrimitiveParm appTypeParm = new CSOPrimitiveParm(new Short(appType), (byte) 1, 4);
	CSOPrimitiveParm extNameParm = new CSOPrimitiveParm(extName, (byte) 2, extName.length());
	CSOPrimitiveParm libNameParm = new CSOPrimitiveParm(libName, (byte) 2, libName.length());

	int byteOrder;
	String convt = op.getConversionTable();
	if (convt != null)
		convt = convt.trim();
	// The table is trimmed before the test, so a table name made only of blanks also falls back to
	// DEF_AS400_CONVT.
	if ((convt == null) || (convt.length() == 0)) {
		convt = DEF_AS400_CONVT;	
	}

	String codePage = CSOUtil.getCodePage(convt);

	byteOrder = CSOUtil.getByteOrder(convt);

	try	{
		// Only the first two bytes of each encoded short are copied, into bytes 0-1 and 2-3.
		System.arraycopy(reqTypeParm.getBytes(byteOrder,codePage), 0, result, 0, 2);
		System.arraycopy(appTypeParm.getBytes(byteOrder,codePage), 0, result, 2, 2);

		// Copies as many bytes as the name has characters, capped at 10; a 12-character name keeps
		// only its first 10 bytes, at offsets 4 to 13.
		if (extName.length() < MAX_AS400_PGMNAME)
			System.arraycopy(extNameParm.getBytes(byteOrder,codePage), 0, result, 4, extName.length());
		else
			System.arraycopy(extNameParm.getBytes(byteOrder,codePage), 0, result, 4, MAX_AS400_PGMNAME - 1);

		// Same cap for the library, which lands at offsets 15 to 24.
		if (libName.length() < MAX_AS400_LIBRARY)
			System.arraycopy(libNameParm.getBytes(byteOrder,codePage), 0, result, 15, libName.length());
		else
			System.arraycopy(libNameParm.getBytes(byteOrder,codePage), 0, result, 15, MAX_AS400_LIBRARY - 1);
	}
	catch (UnsupportedEncodingException e) {
		throw new CSOException("CSO7966E",new Object[]{codePage,op.getConversionTable()});
	}
	return result;
}

/**
 * Builds the header for commit, rollback or stop-activation-group requests: every byte stays zero
 * except byte 1, which carries the request code, or 0 for any other code.
 */
private byte[]
buildRequiredHeader(short reqType)
{
	byte result[] = new byte[REQ_HEADER_SIZE];
	byte serverReq[] = new byte[1];

	switch (reqType) {
		case COMMIT_REQ:
			serverReq[0] = (byte)COMMIT_REQ;
			break;
		case ROLLBACK_REQ:
			serverReq[0] = (byte)ROLLBACK_REQ;
			break;
		case STOP_ACTIVATION_GROUP_REQ:
			serverReq[0] = (byte)STOP_ACTIVATION_GROUP_REQ;
			break;
		default:
			serverReq[0] = (byte)0x00;
			break;
	}

	System.arraycopy(serverReq, 0, result, 1, 1);

	return result;
}

/**
 * Sends the header as parameter 0 and argument k as parameter k+1; a null argList sends only the
 * header.
 */
public void
call(String neutralName, byte[][] argList, byte[][] parmDescriptions, CSOCallOptions op) throws CSOException
{

	int numParms = 0;
	if (argList != null)
		numParms = argList.length;

	int ix = 0;

	ProgramParameter[] parmArray = new ProgramParameter[numParms+1];
	ProgramParameter tempParm = null;

	systemEntry se = init(neutralName, op);

	//Build required parms for the communication from JTOpen to AS/400 catcher pgm
	byte requiredParms[] = buildRequiredHeader(se._cmcod);
	parmArray[0] = new ProgramParameter(requiredParms, requiredParms.length);

	for (ix=0;ix<numParms;ix++)
	 	parmArray[ix+1] = new ProgramParameter(argList[ix],argList[ix].length);
	 
	// In the copy-back loop below, the left-hand index is evaluated before ix++, so the right side
	// reads parmArray[ix+1]; argument 0 therefore gets the output of parameter 1.
	execute(se, parmArray);

	// Output of parameter ix+1 goes back into argument ix
	for (ix=0;ix<numParms;)
		argList[ix++]  = parmArray[ix].getOutputData();
}

/**
 * close frees AS/400 objects & Connections to the AS/400
 *
 * @exception CSOException
 */
public void
close() throws CSOException
{
	// One header-only parameter array is built once and reused for every connection.
	ProgramParameter[] parmArray = new ProgramParameter[1];
	byte requiredParms[] = buildRequiredHeader(STOP_ACTIVATION_GROUP_REQ);

	parmArray[0] = new ProgramParameter(requiredParms, requiredParms.length);

	//Go thru each connection in the table and send the signal to
	//end the activation group
	for (Enumeration e = _connItems.keys();e.hasMoreElements();) {
		String key = (String) e.nextElement();
		systemEntry se = (systemEntry) _connItems.get(key);

		// Entries without a ProgramCall are skipped and only removed from the table.
		if (se._pgmobj != null) {
			try {
				execute(se,parmArray);
			} catch (CSOException exception) {
					// do nothing
			} finally {
				// The command service is disconnected even when the stop request fails, and
				// failures are ignored so every connection still gets closed.
				se._as400obj.disconnectService(AS400.COMMAND);
			}
		}	

		// Each entry leaves the table, so a later call has to connect again through init.
		_connItems.remove(key);
	}
}

public void
commit() throws CSOException
{
	sendReqToServers(COMMIT_REQ);
}

/**
 * Maps a JTOpen security return code to a CSO message; every branch throws, so this method never
 * returns normally.
 */
private void createCSOException(AS400SecurityException ase4e, CSOCallOptions op) 
      throws CSOException {

	String locationName = op.getLocation();
	String remoteserverId = op.getUserId();
	String externalName = op.getExternalName();

	// Codes 1, 3, 4 and 24 produce CSO7163E, which also reports the user id.
	switch (ase4e.getReturnCode()) { 
		case 1:
		case 3:
		case 4:
		case 24:
			//Locationname  = " + locationName + ", ServerId = " + remoteserverId + ", " + ase4e.getMessage()
				throw new CSOException("CSO7163E", new Object[] { locationName, remoteserverId, ase4e.getMessage() });
	  
		// This group produces CSO7162E, which names only the location; any other code produces
		// CSO7360E.
		case 6:
		case 8:
		case 9:
		case 10:
		case 22:
		case 23:
		case 26:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
			//Locationname  = " + locationName + ", " + ase4e.getMessage()
				throw new CSOException("CSO7162E", new Object[] { locationName, ase4e.getMessage() });

	 	default: //FATAL
 				//Unexpected exception in JTOpen (%1), reason = (%2) & unable to connect to %3 located at %4
				throw new CSOException("CSO7360E", new Object[] { ase4e.getClass().toString(), ase4e.getMessage(), externalName, locationName });
	}
}
public int
descriptorByteOrder()
{
	return 3;
}

/**
 * Ends the server job of the program that execute is running at that moment; it returns false when
 * no execute is active.
 */
boolean endJob() throws CSOException
{
	try
	{
		if (currentSe == null)
			return false;

	 	CSOCallOptions op = currentSe._cmcod;
	 	String jobname = currentSe._job.toString();
	 	CommandCall cc = null;
	 	com.ibm.as400.access.AS400 sysAS400 = null; //exclusive for the command call

	 	sysAS400 = currentSe._as400obj;
	 	
		// The ENDJOB command runs on a second AS400 object, signed on the same way as the session
		// (GSS credential or user id and password), not on the connection that is busy with the
		// program call.
		if(op.getGSSCredential() != null)
		{
            sysAS400 =  new AS400(op.getLocation());
			sysAS400.setGSSCredential(op.getGSSCredential());
		}
		else
		{
            sysAS400 =  new AS400(op.getLocation(), op.getUserId(), op.getPassword());
		}
        cc = new CommandCall(sysAS400);
		// The job name is the string form of the RJob that execute saved just before running the
		// program.
		cc.run("ENDJOB JOB(" + jobname + ") OPTION(*IMMED)");

        // Both the session connection and the extra one are fully disconnected, so the interrupted
        // entry has to reconnect its services before it is used again.
        currentSe._as400obj.disconnectAllServices();
        sysAS400.disconnectAllServices();
		return true;
	}
	catch(Exception e)
	{
		e.printStackTrace();
		throw new CSOException(e);
	}
}
/**
 * Runs the catcher program on the entry's connection, then decodes the return code, date and time
 * from the header that the server writes back.
 */
public void
execute(systemEntry se, ProgramParameter[] parmArray) throws CSOException
{
	// Published for endJob while the program runs; cleared in finally.
	currentSe = se;

	ProgramCall pc = se._pgmobj;

	CSOCallOptions cmcod = se._cmcod;

	String location = se._as400obj.getSystemName();
	String remoteUserid = se._as400obj.getUserId();

	byte requiredParms[] = new byte[REQ_HEADER_SIZE];
	byte returnCode[] = new byte[VALID_RCS.length()];
	byte date[] = new byte[4];
	byte time[] = new byte[4];

	int byteOrder;
	String convt;
	String codePage;

	convt = cmcod.getConversionTable();
	if ((convt == null) || (convt.length() == 0)) {
		convt = DEF_AS400_CONVT;	
	}

	byteOrder = CSOUtil.getByteOrder(convt);

	codePage = CSOUtil.getCodePage(convt);

	CSOPrimitiveParm returnCodeParm = new CSOPrimitiveParm(CS_ERROR_CODE, (byte) 2, VALID_RCS.length());

	try {
 
		pc.setProgram(VGEN_AS400_CATCHER_PGM, parmArray); 

		// Captured before run() so endJob can name the job while the call is still blocked.
		this.currentSe._job = this.currentSe._pgmobj.getJob();
		if (pc.run() == false) {
			throw new CSOException("CSO7161E", new Object[] { location, cmcod.getExternalName(), "" });
		}

		// Parameter 0 is the header, which the server fills in with the return code, date and
		// time.
		requiredParms = parmArray[0].getOutputData();

		// Bytes 27 to 29 hold the return code; its initial value CS_ERROR_CODE is replaced here.
		System.arraycopy(requiredParms, 27, returnCode, 0, returnCode.length);
		returnCodeParm.setFromBytes(returnCode, byteOrder,codePage);

		if (((String) returnCodeParm.getValue()).equals(VALID_RCS) == false) {
			// Date and time take the last eight header bytes: offsets 30 to 33 and 34 to 37.
			System.arraycopy(requiredParms, REQ_HEADER_SIZE - 4 - 4, date, 0, date.length);
			System.arraycopy(requiredParms, REQ_HEADER_SIZE - 4, time, 0, time.length);

			CSOPrimitiveParm dateParm = new CSOPrimitiveParm(new Integer(0), (byte) 8, 6);
			CSOPrimitiveParm timeParm = new CSOPrimitiveParm(new Integer(0), (byte) 8, 6);

			dateParm.setFromBytes(date, byteOrder, codePage);
			timeParm.setFromBytes(time, byteOrder, codePage);

			StringBuffer dateStr = new StringBuffer(((Integer) dateParm.getValue()).toString());
			StringBuffer timeStr = new StringBuffer(((Integer) timeParm.getValue()).toString());

			// Pads to six digits using the current length as the index into zeros: a five-digit
			// value 12345 takes zeros[5], giving 012345.
			if (dateStr.length() < 6)
				dateStr.insert(0, zeros[dateStr.length()]);
			if (timeStr.length() < 6)
				timeStr.insert(0, zeros[timeStr.length()]);

			// Inserts separators at offsets 2 and 5, so 012345 becomes 01/23/45 and the same time
			// value becomes 01:23:45.
			dateStr.insert(2 , '/');
			dateStr.insert(2 + 1 + 2, '/');

			timeStr.insert(2 , ':');
			timeStr.insert(2 + 1 + 2, ':');

			throw new CSOException("CSO7160E", new Object[] { cmcod.getExternalName(), dateStr.toString(), timeStr.toString(), location });
		}
	}
	catch(PropertyVetoException pve) {
		//Unexpected exception in JTOpen (%1), reason = (%2) & unable to connect to %3 located at %4
		throw new CSOException("CSO7360E", new Object[] { pve.getClass().toString(), pve.getMessage(), cmcod.getExternalName(), location });
	}
	catch (UnsupportedEncodingException e) {
		throw new CSOException("CSO7966E",new Object[]{codePage,cmcod.getConversionTable()});
	}
	catch (AS400SecurityException ase4e) {
   		// createCSOException always throws, so no later code runs on this path.
   		createCSOException(ase4e, cmcod);
	}
	catch (ObjectDoesNotExistException odnee) {
		throw new CSOException("CSO7361E", new Object[] { location });
	}
	catch (ErrorCompletingRequestException ecre) {
		//Unexpected exception in JTOpen (%1), reason = (%2) & unable to connect to %3 located at %4
		throw new CSOException("CSO7360E", new Object[] { ecre.getClass().toString(), ecre.getMessage(), cmcod.getExternalName(), location });
	}
	catch (ConnectionDroppedException cde) {
		//Error: %1 has connection dropped, reason = (%2)
		throw new CSOException("CSO7164E", new Object[] { location, cde.getMessage() });
	}
	catch (IOException ioe) {
		//Error: %1 has connection dropped, reason = (%2)
		throw new CSOException("CSO7164E", new Object[] { location, ioe.getMessage() });
	}
	catch (CSOException cose) {
		// Rethrown unchanged so CSO7161E and CSO7160E are not rewrapped by the generic handler
		// below.
		throw cose;
	}
	catch (Exception e) {
		throw new CSOException(e);
	}
	finally {
		// Runs on success and on every error, so endJob returns false once execute has finished.
		currentSe = null;
	}
}

/**
 * init initializes the connection to the AS/400 system
 */

private systemEntry init(String epname, CSOCallOptions op) throws CSOException
{
	boolean gssAuthenticated = false;
	String locationName = op.getLocation();
	if (op.getGSSCredential() != null)
		gssAuthenticated = true;
	String remoteserverId = op.getUserId();
	String remoteserverPwd = op.getPassword();
	String errorCode = null;
	systemEntry se = null;

	// A missing external name takes the neutral name, so the header building later has a name to
	// use.
	if ((op.getExternalName() == null) || (op.getExternalName().length() == 0))
		op.setExternalName(epname);

	if ((locationName != null) && (locationName.length() != 0)) {
		//See if there's was already a connection to the location
		se = (systemEntry) _connItems.get(locationName);

		// A new connection is created only when none is cached for this location.
		if(se == null) {
			se = new systemEntry();
			if (gssAuthenticated == true){
				se._as400obj =  new AS400(locationName);
				se._as400obj.setGSSCredential(op.getGSSCredential());
			} else {
				// A missing user id or password is passed as an empty string.
				if (remoteserverId == null)
				  remoteserverId = "";
				if (remoteserverPwd == null)
				  remoteserverPwd = "";
				se._as400obj =  new AS400(locationName, remoteserverId, remoteserverPwd);
			}
			try {
	
				se._as400obj.setGuiAvailable(op.isFromGUI());
	
				// check if we need to validate the user ID & password. already done if GSSauthenticated
				if (gssAuthenticated == true || se._as400obj.validateSignon())
				{
					se._as400obj.connectService(AS400.COMMAND);
					se._pgmobj = new ProgramCall(se._as400obj);
					// The entry is added to the table only when GSS is in use or sign-on
					// validation succeeds.
					_connItems.put(locationName, se);
				}
			} catch (UnknownHostException e) {
				throw new CSOException("CSO7968E", new Object[] { locationName });
			} catch(AS400SecurityException ase4e) {
				createCSOException(ase4e, op);
			} catch(ExtendedIllegalStateException eise) {
				// Return code 4 is reported as CSO7162E; any other return code is reported as
				// CSO7360E.
				if(eise.getReturnCode()==4) {
					//Locationname  = " + locationName + ", " + eise.getMessage()
					throw new CSOException("CSO7162E", new Object[] { locationName, eise.getMessage() });
				} else {
					//Unexpected exception in JTOpen (%1), reason = (%2) & unable to connect to %3 located at %4
					throw new CSOException("CSO7360E", new Object[] { eise.getClass().toString(), eise.getMessage(),
																op.getExternalName(), locationName });
				}
			} catch (Exception e) {
				// Other exceptions from JTOpen classes are recognised by their class name prefix
				// and reported as CSO7360E; everything else is wrapped directly.
				if ((e.getClass().toString()).startsWith("class com.ibm.as400.access")) {
					//Unexpected exception in JTOpen (%1), reason = (%2) & unable to connect to %3 located at %4
					throw new CSOException("CSO7360E", new Object[] { e.getClass().toString(), e.getMessage(),
																op.getExternalName(), locationName });
				} else {
					throw new CSOException(e);
				}
			}
		}
		// Set on cached entries too, so a later header, commit or rollback uses the most recent
		// options for that location.
		se._cmcod = op;
	} else { 
		//Please specify a remote system name
		throw new CSOException("CSO7968E", new Object[] { locationName });
	}

	return se;
}		

public void
rollBack() throws CSOException
{
	sendReqToServers(ROLLBACK_REQ);
}

/**
 * Sends one request to every cached connection. After the first failure it records CSO7165E for a
 * commit or CSO7166E otherwise, naming the failing location, and sends rollback to the remaining
 * servers.
 */
private void sendReqToServers(short reqType) throws CSOException
{
	ProgramParameter[] parmArray = new ProgramParameter[1];
	byte requiredParms[];
	CSOException saveException = null;

	requiredParms = buildRequiredHeader(reqType);
	parmArray[0] = new ProgramParameter(requiredParms, requiredParms.length);

	for (Enumeration e = _connItems.keys(); e.hasMoreElements();) {
		String key = (String) e.nextElement();
		systemEntry se = (systemEntry) _connItems.get(key);

		try {
			execute(se,parmArray);
		} catch (CSOException exception) {
			// Only the first failure is kept; later failures are dropped, and the request stays a
			// rollback.
			if (saveException == null) {
				if (reqType == COMMIT_REQ)
					saveException = new CSOException("CSO7165E",new Object[]{key,exception.getMessage()});
				else
					saveException = new CSOException("CSO7166E",new Object[]{key,exception.getMessage()});
	
				//Something has gone wrong on the server commit so send a rollback request
				requiredParms = buildRequiredHeader(ROLLBACK_REQ);
				parmArray[0] = new ProgramParameter(requiredParms, requiredParms.length);
			}
		}
	}

	//Something has gone wrong along the way
	if (saveException != null)
		throw saveException;
}
/**
 * Mutates the options passed in and returns the same object, filling an empty conversion table
 * with the system default.
 */
public CSOCallOptions
validateCallOptions(CSOCallOptions cmcod)
{
	// Need to set conversion table here
	// so that device calls work
	String convt = cmcod.getConversionTable();
	if ((convt == null) || (convt.length() == 0)) {
		cmcod.setConversionTable(CSOCallOptions.getDefaultConversionTableForSystem());
	} 

	return cmcod;
}

/**
 * State for one location: the connection, the reusable ProgramCall, the latest options and the job
 * of the last run.
 */
private class systemEntry
{
	public com.ibm.as400.access.AS400 _as400obj;
	public com.ibm.as400.access.ProgramCall _pgmobj;
	/**
	 * Replaced by init on each call; execute reads the conversion table and external name from it.
	 */
	public CSOCallOptions _cmcod;
	/**
	 * Null until execute records the job of the first run.
	 */
	public RJob _job;

	systemEntry() {
		_job = null;
	}
}

	// Leading zeros to pad date and time values to six digits

	private String[] zeros = {	new String("000000"),
								new String("00000"),
								new String("0000"),
								new String("000"),
								new String("00"),
								new String("0")
								};	
}
