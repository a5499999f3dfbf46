package com.ibm.javart.calls;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.ConnectionDroppedException;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.SmallNumericItem;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RecoverableResource;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.security.TeaEncrypter;
import com.ibm.javart.util.ByteStorageUtil;
import com.ibm.javart.util.FacesUtil;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.ServiceUtilities;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Iterator;

import javax.servlet.http.HttpSession;

public class Java400Caller implements Caller, RecoverableResource {
	
	//properties of caller
	public static final String DEF_CURRENT = "*CURRENT";
	public static final String DEF_AS400_LIB = "*LIBL";
	private static final String DEF_PGM = ".PGM";
	protected static final String DEF_SRVPGM = ".SRVPGM";
	private static final String DEF_LIB = ".LIB/";
	private static final String DEF_QSYS = "/QSYS.LIB/";
	
	public static final String DEF_AS400_CONVT = "CSOE037";
	public static final String VGEN_AS400_CATCHER_PGM 
		= "/QSYS.LIB/QEGL.LIB/QVGNSRVR.PGM";

	private static final long serialVersionUID = 70L;

	//header offsets and size
	static final short HEADER_MIN_SIZE = 40;	
	static final String CS_ERROR_CODE = "693";
	//utility data members
	static final String VALID_RCS = new String(new char[3]);
	
	//flags for different request types
	static final int SERVER_REQ_CLIENT_LUW = 0;
	static final int SERVER_REQ_SERVER_LUW = 1;
	static final int COMMIT_REQ = 2;
	static final int ROLLBACK_REQ = 3;
	static final int STOP_ACTIVATION_GROUP_REQ = 4;
	//Remote program types values
	/**
	 * The AS400 program is externally defined.
	 */
	static final int EXTERNALLY_DEFINED = 1;
	/**
	 * The AS400 program is an EGL application
	 */
	static final int EGL_APP_V7 = 3;
	/** EGL application using special type. */
	static final int EGL_APP_V7_SPECIAL = 4;
	/** Externally defined program using special type. */
	static final int EXTERNALLY_DEFINED_SPECIAL = 5;	
	
    private static final short MAX_AS400_PGMNAME = 11;
    
    private static final short MAX_AS400_LIBRARY = 11;
    
	//internally-used header constants
	static final short REQ_HEADER_REQ_SWITCH_OFFSET	  = 00;
	static final short REQ_HEADER_CALLER_TYPE_OFFSET  = 02;
	static final short REQ_HEADER_PGM_NAME_OFFSET	  = 04;
	static final short REQ_HEADER_LIBRARY_NAME_OFFSET = 15;
	static final short REQ_HEADER_ERROR_RETURN_OFFSET  = 27;
	static final short REQ_HEADER_NUMBER_OF_PARMS_OFFSET	  = 38;
	static final short REQ_HEADER_LENGTHS_OFFSET	  = 40;

	
	//reference type being passed
	static final short REFERENCE_TYPE_FIXED = 1;
	static final short REFERENCE_TYPE_VARIABLE = 2;
	
	protected static final String zeros[] =
	{ "000000","00000","0000","000","00","0"};

	protected class SystemEntry implements Serializable{
    private static final long serialVersionUID = 70L;
	public CallOptions options; 
	private ConversionAttributeSet attrSet = null;
	public String location;
	public String user;
	public String pwd;
	
	public ConversionAttributeSet getConversionAttributeSet(Program program,
		IJava400Connection conn)
		throws JavartException{
		// The result is cached per entry. If the connection reports a negative CCSID, null is
		// returned and the lookup is tried again on the next call.
		if (attrSet == null) {
			if (options.getConversionTable() == null
				|| options.getConversionTable().length() == 0)
				//get the ccsid for the as400 connection and
				//use it as defaultCCSID.
			{
				int ccsid = conn.getAS400Connection(program).getCcsid();
				if (ccsid > -1) {
					// The CCSID is padded to three digits in the table name. For example, 5
					// becomes "CSOE005", 37 becomes "CSOE037" and 500 becomes "CSOE500". The table
					// is stored back into the shared options.
					if (ccsid < 10)
						options.setConversionTable("CSOE00" + String.valueOf(ccsid));
					else if (ccsid < 100)
						options.setConversionTable("CSOE0" + String.valueOf(ccsid));
					else
						options.setConversionTable("CSOE" + String.valueOf(ccsid));
					attrSet =
						CallerUtil.getConversionAttrs(
							program,
							options.getConversionTable());
				}
			} else {
				attrSet = getConvAttrSet(program,options);
			}
		
		}
		return attrSet;
	}
	//required by hashset
	public boolean equals(Object obj){
		if (obj instanceof SystemEntry){
			SystemEntry target = (SystemEntry)obj;
			
			if (target.location.equals(this.location))
				if (target.user.equals(this.user))
					return true;
				else
					return false;
			else
				return false;
		}
		return false;
	}
	
	//required by hashset
	public int hashCode(){
		return location.hashCode() + user.hashCode();
	}
	
	}//system entry inner class
	
	/*
	 * A collection of all the systems that need to be notified for every commit and rollback issued.
	 * the <location>,<user> pair constructs an unique key for a server
	 */

	protected HashSet systemEntries = new HashSet();


	/** Constructor
	 * 
	 */
	public Java400Caller(){
	}
	
	/**
	 * Call a program on an AS400 server using Java400.
	 *	
	 * @param pgmName The program that needs to be called.
	 * @param args The parameters for the called program.
	 * @param options The call options.
	 * @param program The calling program.
	 */
	public void call(
		String pgmName, 
		JavartSerializable[] args, 
		CallOptions options, 
		Program program)
		throws JavartException {
		// The caller is registered with the run unit so that commit, rollback, exit and
		// transferCleanup reach the servers recorded in systemEntries.
		program._runUnit().registerResource(this);
		options = CallerUtil.finalizeOptions(options,program);
		
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(Trace.GENERAL_TRACE))
			trace.put("    CALL java400("+pgmName +" @"+options.getLocation()+')' +JavartUtil.LINE_SEPARATOR
			+ "        Remote User ID: " +options.getUserId() +JavartUtil.LINE_SEPARATOR
			+ "        Remote Password: ********");
		
		if (trace.traceIsOn(Trace.CALL_OPTIONS_TRACE)) {
			trace.put(options);
		}

		try {
			SystemEntry se = initSystemEntry(program,pgmName,options);
			IJava400Connection conn = connect(program, pgmName, se);
			
			// program types 0 and 1 go through the catcher program
			if (options.getRemotePgmType() != EXTERNALLY_DEFINED
				&& options.getRemotePgmType() != CallOptions.REMOTEPGMTYPE_EGL) {
		
				callWithoutCatcher(pgmName, args, program, se, conn, trace);
			} else {
				callWithCatcher(pgmName, args, program, se, conn, trace);
			}
			// The error code is reset only after a successful call. Any JavartException, including
			// those from connecting, is passed to callError instead.
			program.egl__core__SysVar.errorCode.setValue("00000000");
			if (trace.traceIsOn(Trace.GENERAL_TRACE))
				trace.put("    CALL("+pgmName+") returned OK");
				
		} catch (JavartException j) {
			CallerUtil.callError(pgmName, j, program);
		}
	}
	
	
	/**
	 * Calls the program directly, without the catcher program.
	 * 
	 * @param pgmName
	 * @param args
	 * @param program
	 * @param se
	 * @param conn
	 * @param trace
	 * @throws JavartException
	 */
		private void callWithoutCatcher(String pgmName, JavartSerializable[] args,
				Program program, SystemEntry se, IJava400Connection conn,Trace trace) throws JavartException {
			ByteStorage[] bytes = new ByteStorage[args.length];
			byte[][] bBytes = new byte[args.length][];
			if (args.length > 0) {
				try {
					CallerUtil.argsToBytes(args, bytes, se.getConversionAttributeSet(program, conn),bBytes);
				} catch (JavartException je) {
					conn.returnConnection2Pool(program);
					CallerUtil.paramPassingError(pgmName, je, program);
									} 
			}
			if (trace.traceIsOn(Trace.CALL_PARM_TRACE)) {
				trace.put("Data before the call.");
				for (int i = 0; i < bBytes.length; i++) {
					trace.put("Argument Data");
					trace.putBytes(bBytes[i]);
				}
			}
			// Each argument becomes one parameter, and its output data replaces the argument bytes
			// after the call.
			ProgramParameter[] pgmParms = new ProgramParameter[args.length];
			for (int i = 0; i < bBytes.length; ++i) {
				pgmParms[i] = new ProgramParameter(bBytes[i], bBytes[i].length);
			}
			executeWithoutCatcher(se, conn, pgmParms, program);

			for (int i = 0; i < bBytes.length; i++) {
				bBytes[i] = pgmParms[i].getOutputData();
			}
			if (trace.traceIsOn(Trace.CALL_PARM_TRACE)) {
				trace.put("Data after the call.");
				for (int i = 0; i < bBytes.length; i++) {
					trace.put("Argument Data");
					trace.putBytes(bBytes[i]);
				}
			}
			if (args.length > 0) {
				try {
					CallerUtil.bytesToArgs(bBytes, args, bytes,program);
				} catch (JavartException je) {
					CallerUtil.paramPassingError(pgmName, je, program);
				} 
			}
		}
	
	
	
	/**
	 * Calls the program through the catcher program.
	 * 
	 * @param pgmName
	 * @param args
	 * @param program
	 * @param se
	 * @param conn
	 * @param trace
	 * @throws JavartException
	 */
		private void callWithCatcher(String pgmName, JavartSerializable[] args,
				Program program, SystemEntry se, IJava400Connection conn,Trace trace) throws JavartException {
			CallOptions options = se.options;
			// Only entries whose LUW stays on the client are recorded, so that commit, rollback
			// and exit are forwarded to their servers.
			if (options.getLuwControl()
				== CallOptions.LUWCONTROL_CLIENT /*Keep LUW control on client*/
				)
				systemEntries.add(se);

			//if remotePgmType program type == 0 or a special parameter is passed, convert the parms to cso7.
			boolean cso7 = se.options.getRemotePgmType() == CallOptions.REMOTEPGMTYPE_EGL || hasASpecialTypeParameter(args);

			// Slot 0 is kept for the header, which is built after packing because it needs the
			// packed lengths. The special layout uses one comm area in slot 1; otherwise each
			// argument takes slot i+1.
			ProgramParameter[] pgmParms = new ProgramParameter[cso7 ? 2 :args.length + 1];
			ByteStorage[] bytes = new ByteStorage[args.length];
			byte[][] bBytes = new byte[args.length][];
			if (args.length > 0) {
				try {
					if (cso7)
						
						//convert the args with the cso7 layout
						ByteStorageUtil.argsToBytesCso7(program,args, bytes,
						se.getConversionAttributeSet(program, conn),bBytes);
					else
						CallerUtil.argsToBytes(args, bytes,se.
								getConversionAttributeSet(program, conn),bBytes);
				} catch (JavartException je) {
					conn.returnConnection2Pool(program);
					CallerUtil.paramPassingError(pgmName, je, program);

				} 
			}
			if (trace.traceIsOn(Trace.CALL_PARM_TRACE)) {
				trace.put("Data before the call.");
				for (int i = 0; i < bBytes.length; i++) {
					trace.put("Argument Data");
					trace.putBytes(bBytes[i]);
				}
			}
			
			int[] oldLengths = packBytes(program, pgmName,bBytes,args,pgmParms,options,se.getConversionAttributeSet(program, conn),cso7);

			byte[] header =
				buildHeader(
					pgmName,
					se,
					oldLengths,
					MAX_AS400_PGMNAME,
					cso7,
					se.getConversionAttributeSet(program, conn));

			//the header info is the first element of the pgmparms array
			pgmParms[0] = new ProgramParameter(header, header.length);
			
			execute(se,conn, pgmParms, cso7,program);

			//skip the first parameter (head info) 
			unpackReturnBytes(pgmParms, bBytes,se.getConversionAttributeSet(program, conn),cso7);
									
			if (trace.traceIsOn(Trace.CALL_PARM_TRACE)) {
				trace.put("Data after the call.");
				for (int i = 0; i < bBytes.length; i++) {
					trace.put("Argument Data");
					trace.putBytes(bBytes[i]);
				}
			}

			if (args.length > 0) {
				
				try {
					//convert the args back from the cso7 layout
					if (cso7)
						ByteStorageUtil.bytesToArgsCso7(bBytes, args, bytes, program,
						se.getConversionAttributeSet(program, conn));
					else
						CallerUtil.bytesToArgs(bBytes, args, bytes,program);
				} catch (JavartException je) {
					CallerUtil.paramPassingError(pgmName, je, program);

				} 
			}
		}
		
		
		
	
	/**
	 * @param pgmParms
	 * @param bBytes
	 * @param attrs
	 * @param waControl
	 * @throws JavartException
	 */
	protected void unpackReturnBytes(
		ProgramParameter[] pgmParms,
		byte[][] bBytes,
		ConversionAttributeSet attrs,
		boolean waControl)
		throws JavartException {
			
		if (waControl) {
			//switch the bytes to the com area and get the parms lengths
			ByteStorage waBytes = new ByteStorage(0);
			attrs.apply(waBytes);
			waBytes.reset(pgmParms[1].getOutputData());
			
			// The comm area returned by the server holds one 4-byte length per argument starting
			// at offset 56, followed by the argument bytes in order. A negative length is taken as
			// its absolute value, and a buffer whose size differs from the returned length is
			// reallocated before loading.
			waBytes.setPosition(56);
			int[] lengths = new int[bBytes.length];
			for (int i = 0; i < bBytes.length; i++) {
				lengths[i] = waBytes.loadInt();
				if (lengths[i] < 0) {
					lengths[i] *= -1;
				}
			}
			for (int i = 0; i < bBytes.length; i++) {
				if(bBytes[i].length != lengths[i]) {
					bBytes[i] = new byte[lengths[i]];
				}
				waBytes.loadBytes(bBytes[i]);
			}
		} else
			for (int i = 0; i < bBytes.length; i++) {
				bBytes[i] = pgmParms[i+1].getOutputData();
			}
	}

	/**
	 * @param program
	 * @param pgmName
	 * @param bBytes
	 * @param args
	 * @param pgmParms
	 * @param options
	 * @param attrs
	 * @param waControl
	 * @return the lengths of the packed parameters
	 * @throws JavartException
	 */
	protected int[] packBytes(
		Program program,
		String pgmName,
		byte[][] bBytes,
		Object[] args,
		ProgramParameter[] pgmParms,
		CallOptions options,
		ConversionAttributeSet attrs,
		boolean waControl)
		throws JavartException {

		int[] oldLengths;
		if (waControl) {
			byte[] waBytes;
			waBytes =
				CicsCallerUtil.buildCommArea(
					program,
					pgmName,
					"",
					(short) 0,
					args,
					bBytes,
					options.getParmForm(),
					options,
					attrs,
					attrs.byteOrder,
					CicsCallerUtil.MAX_COMM_AREA_SIZE);
			pgmParms[1] = new ProgramParameter(waBytes, waBytes.length);
			// In the special layout the header declares a single parameter, the whole comm area,
			// instead of one length per argument.
			oldLengths = new int[] { waBytes.length };
		} else {
			oldLengths = new int[bBytes.length];
			for (int i = 0; i < bBytes.length; i++) {
				pgmParms[i + 1] =
					new ProgramParameter(bBytes[i], bBytes[i].length);
				oldLengths[i] = bBytes[i].length;

			}
		}
		return oldLengths;
	}
		
		
	/**
	 * Builds the SystemEntry describing the server, user and password of a call.
	 * @param program
	 * @param pgmName
	 * @param options
	 * @return
	 * @throws JavartException
	 */
	protected SystemEntry initSystemEntry(
		Program program,
		String pgmName,
		CallOptions options)
		throws JavartException {
		String location = options.getLocation();
		// get remoteUserId and remotePassword
		String remoteUserId =
			CallerUtil.getRemoteUserId(options.getUserId(), program);
		String remotePassword =
			CallerUtil.getRemotePassword(options.getPassword(), program);

		// A blank alias is replaced with the program name in the options themselves. Both the
		// qualified name and the header name are built from the alias.
		if (options.getAlias() == null
			|| options.getAlias().trim().length() == 0)
			options.setAlias(pgmName);

		SystemEntry se = new SystemEntry();

		//encrypt the password
		if (remoteUserId == null) {
			remoteUserId = "";
		}
		// A null or empty password stays empty, so the *CURRENT replacement below applies to it.
		// Any other password gains the crypto: prefix here.
		if (remotePassword == null || remotePassword.length() == 0) {
			remotePassword = "";
		} else if (!remotePassword.startsWith("crypto:")) {
			// clear passwords are encrypted and marked with crypto: unless already marked with crypto:
			remotePassword =
				"crypto:" + new TeaEncrypter().encrypt(remotePassword);
		}

		// A blank location becomes "localhost", and the user is never null after this point, so
		// equals and hashCode in SystemEntry can use both safely.
		if (location == null || location.length() == 0)
			location = "localhost";

		// unless the remote communication type is 30, an empty user id and
		// password are both replaced with *CURRENT
		if (!(options.getRemoteComType() == CallOptions.REMOTECOMTYPE_JAVA400J2C)){
			if (remoteUserId.length() == 0 && remotePassword.length() == 0) {
				remoteUserId = Java400Caller.DEF_CURRENT;
				remotePassword = Java400Caller.DEF_CURRENT;
			}
		}
		se.user = remoteUserId;
		se.pwd = remotePassword;
		se.location = location;
		se.options = options;
		return se;
	}

	/**
	 * This is true only in a J2EE run unit with remote program type 2 and a session that has an
	 * id. A failure while looking up the session counts as no session.
	 */
	private static boolean hasSession(Program program, SystemEntry se) {
		if (program._runUnit().getStartupInfo().isJ2EE()
				&& (se.options.getRemotePgmType() == CallOptions.REMOTEPGMTYPE_STATEFUL)) {
			String sessionId = getSessionId(program._runUnit());
			if (sessionId == null)
				return false;
			return true;
		}
		return false;
	}

	private static String getSessionId(RunUnit runUnit) {
		String ret = null;
		try {
			HttpSession session = ServiceUtilities.getSession(runUnit);
			if(session != null) {
				ret = session.getId();
			}
		} 
		catch(Exception x) {
			//NOOP
		}
		return ret;
	}

	/**
	 * Inside a JSF handler, or in a J2EE run unit with remote program type 2 and an HTTP session,
	 * the connection is reused per session. Otherwise a new connection is created for every call.
	 */
	protected IJava400Connection connect(Program program,String pgmName, SystemEntry se){
		if ( inJsfHandler(program,se) ) {
			String sessionId = FacesUtil.getCurrentSessionId();
			return getConnection4Session(program,se,pgmName,sessionId);
		}
		else if (hasSession(program, se)) {
			String sessionId = getSessionId(program._runUnit());
			return getConnection4Session(program,se,pgmName,sessionId);
		}
		else {
			return createNewConnection(program, se,pgmName,null);
		}
	}


	private IJava400Connection getConnection4Session(Program program,SystemEntry se,String pgmName,String sessionId) {
		IJava400Connection conn = null;
		// Connections kept in a session are keyed by location and user. For example, "localhost"
		// and "*CURRENT" give "localhost_*CURRENT".
		String key = se.location+'_'+se.user;

		conn = Java400Connections.getConnectionFromSession(sessionId,key);
		if (conn == null) {
			conn = createNewConnection(program, se, pgmName,sessionId);
			Java400Connections.addConnectionToSession(sessionId, key, conn);
		}
		return conn;
	}
	
	protected IJava400Connection createNewConnection(Program program, SystemEntry se, String pgmName,String sessionId) {
		return new Java400Connection(se,pgmName,sessionId);
	}

	private static boolean inJsfHandler(Program program, SystemEntry se) {
		if (program._runUnit().getStartupInfo().isJ2EE()) {
			if (se.options.getRemotePgmType() == CallOptions.REMOTEPGMTYPE_STATEFUL) {
				boolean result = false;
				// Any Throwable from the Faces lookup is treated as not being in a JSF handler.
				try {
					result = (FacesUtil.getContext() != null);
				} catch (Throwable t) {				
				}
				
				if (result) return true;
				else return false;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 *  Depending on the error code returned from the AS/400 exception,
	 *  throw a JavartException 
	 * @param ase The AS/400 security exception
	 * @param options The call options holding the location and user id
	 * @param program The calling program
	 * @throws JavartException
	 */
	static void createException(
		AS400SecurityException ase,
		CallOptions options,
		Program program)
		throws JavartException {
		String location = options.getLocation();
		String library = options.getUserId();
		int retCode = ase.getReturnCode();
		
		//depending on associated error code create a valid exception
		JavartException vj = null;

		// Every branch throws, so a caller that handles the security exception never continues
		// after this call. Return codes 1, 3, 4 and 24 report location and user id, and code 63
		// adds the user id to the location.
		switch (retCode) {
			case 1 :
			case 3 :
			case 4 :
			case 24 :
				vj = new JavartException (
					"EGL0090E",
					JavartUtil.errorMessage(
						program,
						"EGL0090E",
						new Object[] { location, library, ase.getMessage()}));
				
				throw vj;

			case 22 :
			case 9 :
			case 10 :
			case 8 :
			case 6 :
			case 23 :
			case 26 :
			case 28 :
			case 29 :
			case 30 :
			case 31 :
			case 32 :
				vj = new JavartException(
					"EGL0088E",
					JavartUtil.errorMessage(
						program,
						"EGL0088E",
						new Object[] { location, ase.getMessage()}));
				throw vj;

			case 63 :
			location = "(user:" + library + ") " + location;
				vj = new JavartException(
					"EGL0088E",
					JavartUtil.errorMessage(
						program,
						"EGL0088E",
						new Object[] { location, ase.getMessage()}));
				throw vj;
			default :
				//create and throw a JavartException 
				throw new JavartException(
					"EGL0099E",
					JavartUtil.errorMessage(
						program,
						"EGL0099E",
						new Object[] { ase }));

		}
	}
	/**This method uses the catcher program to call the requested program
	 * and checks the return code it passes back in the header.
	 */
	protected void execute(
		SystemEntry connInfo,
		IJava400Connection jconn,
		ProgramParameter[] pgmParms,
		boolean waControl,Program program)
		throws JavartException {
		AS400 iSierraConn = jconn.getAS400Connection(program);
		ProgramCall serverCall = new ProgramCall(iSierraConn);
		CallOptions options = connInfo.options;
		try {

			String name = VGEN_AS400_CATCHER_PGM;
			serverCall.setProgram(name, pgmParms);
			
			if (!serverCall.run()){ //if program call fails
				
				String message = "";

				if (serverCall != null) {
					if (serverCall.getMessageList() != null) {
						AS400Message atMsg[] = serverCall.getMessageList(); //Get messages
						for (int i = 0;
							i < atMsg.length;
							i++) {//Format and display error message
							message += atMsg[i].toString();
							message += "    ";
						}
					}
				}
				throw new JavartException(
					getAS400_APPLICATION_ERROR(),
					JavartUtil.errorMessage(
						program,
						getAS400_APPLICATION_ERROR(),
						new Object[] {
							iSierraConn.getSystemName(),
							options.getAlias(),
							message}));
			}
			
			// The comm area error block is checked before the header return code, so an error
			// reported there is raised first.
			if (pgmParms.length > 1 && waControl) {
				CicsCallerUtil.checkErrorBlockCommPtr(
					program,
					options.getAlias(),
					pgmParms[1].getOutputData(),
					0,
					options,
					false);
			}
			//check for catcher call errors
			byte[] buffer = pgmParms[0].getOutputData();

			ByteStorage infoBuffer = new ByteStorage(buffer);
			connInfo.getConversionAttributeSet(program,jconn).apply(infoBuffer);
			
			//check return code
			infoBuffer.setPosition(REQ_HEADER_ERROR_RETURN_OFFSET);
			String rc = infoBuffer.loadString(3, 1);
			
			// VALID_RCS is three NUL characters. Any other 3-character code at offset 27 makes the
			// date and time that follow it in the header be read and reported as a remote error.
			if (!VALID_RCS.equals(rc)) {
				
				SmallNumericItem date =
					new SmallNumericItem(
						"date",
						-2,
						6,
						(byte)9,
						"p6;");
				SmallNumericItem time =
					new SmallNumericItem(
						"time",
						-2,
						6,
						(byte)9,
						"p6;");

				date.loadFromBuffer(infoBuffer,program);
				time.loadFromBuffer(infoBuffer,program);
					
				String dateStr = date.toConcatString(program);
				String timeStr = time.toConcatString(program);
				
				StringBuilder fixDate = new StringBuilder(dateStr);
				StringBuilder fixTime = new StringBuilder(timeStr);
				
				// The date and time are left-padded to 6 digits before the separators are
				// inserted. For example, "10524" gets zeros[5] = "0", which gives "010524" and
				// then "01/05/24".
				if (dateStr.length() < 6)
					fixDate.insert(0,zeros[dateStr.length()]);
				if (timeStr.length() < 6)
					fixTime.insert(0,zeros[timeStr.length()]);
				fixDate.insert(2,'/');
				fixDate.insert(5,'/');
				fixTime.insert(2,':');
				fixTime.insert(5,':');
				
				String msgId = "";
				String msgText = "";
				
				throwRemoteErrorException(
					program,
					options.getAlias(),
					iSierraConn.getSystemName(),
					fixDate,
					fixTime,
					msgId,
					msgText);
			}
		} catch (PropertyVetoException pve) {

			throw new JavartException(
				getAS400_EXCEPTION_CAUGHT(),
				JavartUtil.errorMessage(
					program,
					getAS400_EXCEPTION_CAUGHT(),
					new Object[] {
						pve.getClass().toString(),
						pve.getMessage(),
						options.getAlias(),
						iSierraConn.getSystemName()}));
		} catch (UnsupportedEncodingException ue) {
			throw new JavartException(
				"EGL0145E",
				JavartUtil.errorMessage(
					program,
					"EGL0145E",
					new Object[] { options.getConversionTable()}));
							
		} catch (AS400SecurityException ase) {
			createException(ase, options,program);
			
		} catch (ObjectDoesNotExistException odne) {
			throw new JavartException(
				"EGL0094E",
				JavartUtil.errorMessage(
					program,
					"EGL0094E",
					new Object[] { iSierraConn.getSystemName()}));
		} catch (ErrorCompletingRequestException ere) {
			throw new JavartException(
				getAS400_EXCEPTION_CAUGHT(),
				JavartUtil.errorMessage(
					program,
					getAS400_EXCEPTION_CAUGHT(),
					new Object[] {
						ere.getClass().toString(),
						ere.getMessage(),
						options.getAlias(),
						iSierraConn.getSystemName()}));

		} catch (ConnectionDroppedException cde) {
			throw new JavartException(
				"EGL0093E",
				JavartUtil.errorMessage(
					program,
					"EGL0093E",
					new Object[] {
						iSierraConn.getSystemName(),
						cde.getMessage()}));

		} catch (IOException ioe) {
			throw new JavartException(
				"EGL0093E",
				JavartUtil.errorMessage(
					program,
					"EGL0093E",
					new Object[] { iSierraConn.getSystemName(), ioe.getMessage()}));
		}
		catch (JavartException ve) {
			throw ve;
		} 
		catch (Exception ex) {
			throw new JavartException(
				getAS400_EXCEPTION_CAUGHT(),
				JavartUtil.errorMessage(
					program,
					getAS400_EXCEPTION_CAUGHT(),
					new Object[] {
						ex.getClass().toString(),
						ex.getMessage(),
						options.getAlias(),
						iSierraConn.getSystemName()}));
		} finally {
			//go back to the pool - set from a previous get
			jconn.returnConnection2Pool(program);
		}			
	}

	/**This method calls the program directly, without the catcher program.
	 */
	private void executeWithoutCatcher(
			SystemEntry connInfo,
			IJava400Connection jconn,
			ProgramParameter[] pgmParms,
			Program program)
	throws JavartException {
	AS400 iSierraConn = jconn.getAS400Connection(program);
	ProgramCall serverCall = new ProgramCall(iSierraConn);
	CallOptions options = connInfo.options;
	try {

		String name = getQualifiedProgramName(options,DEF_PGM);
		serverCall.setProgram(name, pgmParms);
		
		if (!serverCall.run()){ //if program call fails
			
			String message = "";

			if (serverCall != null) {
				if (serverCall.getMessageList() != null) {
					AS400Message atMsg[] = serverCall.getMessageList(); //Get messages
					for (int i = 0;
						i < atMsg.length;
						i++) {//Format and display error message
						message += atMsg[i].toString();
						message += "    ";
					}
				}
			}
			throw new JavartException(
				getAS400_APPLICATION_ERROR(),
				JavartUtil.errorMessage(
					program,
					getAS400_APPLICATION_ERROR(),
					new Object[] {
						iSierraConn.getSystemName(),
						options.getAlias(),
						message}));
		}
			
	} catch (PropertyVetoException pve) {
		
		throw new JavartException(
			getAS400_EXCEPTION_CAUGHT(),
				JavartUtil.errorMessage(
					program,
					getAS400_EXCEPTION_CAUGHT(),
					new Object[] {
						pve.getClass().toString(),
						pve.getMessage(),
						options.getAlias(),
						iSierraConn.getSystemName()}));
	} catch (UnsupportedEncodingException ue) {
		throw new JavartException(
			"EGL0145E",
			JavartUtil.errorMessage(
				program,
				"EGL0145E",
				new Object[] { options.getConversionTable()}));
						
	} catch (AS400SecurityException ase) {
		createException(ase, options,program);
		
	} catch (ObjectDoesNotExistException odne) {
		throw new JavartException(
			getAS400_EXCEPTION_CAUGHT(),
				JavartUtil.errorMessage(
					program,
					getAS400_EXCEPTION_CAUGHT(),
					new Object[] {
						odne.getClass().toString(),
						odne.getMessage(),
						options.getAlias(),
						iSierraConn.getSystemName()}));			
	} catch (ErrorCompletingRequestException ere) {
		throw new JavartException(
			getAS400_EXCEPTION_CAUGHT(),
				JavartUtil.errorMessage(
					program,
					getAS400_EXCEPTION_CAUGHT(),
					new Object[] {
						ere.getClass().toString(),
						ere.getMessage(),
						options.getAlias(),
						iSierraConn.getSystemName()}));

	} catch (ConnectionDroppedException cde) {
		throw new JavartException(
			"EGL0093E",
			JavartUtil.errorMessage(
				program,
				"EGL0093E",
				new Object[] {
					iSierraConn.getSystemName(),
					cde.getMessage()}));

	} catch (IOException ioe) {
		throw new JavartException(
			"EGL0093E",
			JavartUtil.errorMessage(
				program,
				"EGL0093E",
				new Object[] { iSierraConn.getSystemName(), ioe.getMessage()}));
	}
	catch (JavartException ve) {
		throw ve;
	} 
	catch (Exception ex) {
		throw new JavartException(
			getAS400_EXCEPTION_CAUGHT(),
			JavartUtil.errorMessage(
				program,
				getAS400_EXCEPTION_CAUGHT(),
				new Object[] {
					ex.getClass().toString(),
					ex.getMessage(),
					options.getAlias(),
					iSierraConn.getSystemName()}));
	} finally {
		//go back to the pool - set from a previous get
		jconn.returnConnection2Pool(program);
	}			
}

	/**
	 * Builds the qualified name of the program to call.
	 * @param options
	 * @param defExt the object type extension to append
	 * @return
	 */
	protected static String getQualifiedProgramName(CallOptions options, String defExt) {
		String pgmName = options.getAlias();
		String libName = options.getLibrary() == null ? null : options.getLibrary().trim(); 
		String qualifiedProgramName;
		if (libName != null && libName.length() != 0 && libName.indexOf(':') == -1)
		{
			if (libName.equalsIgnoreCase("QSYS")) {
				qualifiedProgramName = DEF_QSYS+pgmName;
			}
			else {
				qualifiedProgramName = DEF_QSYS+libName.toUpperCase()+DEF_LIB+pgmName;
				
			}
		}
		else {
			// Qualified names look like this: a library "mylib" with alias "PGMA" gives
			// "/QSYS.LIB/MYLIB.LIB/PGMA.PGM", and "QSYS" gives "/QSYS.LIB/PGMA.PGM". A library
			// containing ':' gives "/QSYS.LIB/%LIBL%.LIB/PGMA.PGM", and so does no library.
			// The alias is not uppercased.
			qualifiedProgramName = DEF_QSYS + "%LIBL%"+DEF_LIB+pgmName;
		}
		return qualifiedProgramName + defExt;
	}

	protected void throwRemoteErrorException(
		Program program,
		String pgmName,
		String location,
		StringBuilder fixDate,
		StringBuilder fixTime,
		String msgId,
		String msgText)
		throws JavartException {
		
		JavartException vej = new JavartException(
			"EGL0080E",
			JavartUtil.errorMessage(
				program,
				"EGL0080E",
				new Object[] {
					pgmName,
					fixDate,
					fixTime,
					location,
					msgId,
					msgText}));
		throw vej;
	}




	/** Notifies the servers that a commit has occured
	* @param runUnit
	* @throws JavartException
	*/
	public void commit(RunUnit runUnit) throws JavartException {
		sendReqToServers(COMMIT_REQ,runUnit);
	}

	/**
	 * Notifies the servers that a rollback has occured.
	 * */
	public void rollback(RunUnit runUnit) throws JavartException {
		sendReqToServers(ROLLBACK_REQ,runUnit);
	}

	/*	Notifies the servers to stop their activation groups */
	public void exit(RunUnit runUnit) throws JavartException {
		if (systemEntries.size() > 0) {
			ProgramParameter[] pgmParms = new ProgramParameter[1];
			byte[] buffer = buildHeader(STOP_ACTIVATION_GROUP_REQ);
			pgmParms[0] = new ProgramParameter(buffer, buffer.length);

			IJava400Connection conn = null;

			Program pgm = runUnit.activeProgram();

			// Failures are swallowed here, and the set is cleared even when some servers could not
			// be reached.
			for (Iterator it = systemEntries.iterator(); it.hasNext();) {
				SystemEntry se = (SystemEntry) it.next();
				try {
					conn = connect(pgm, se.location, se);
					execute(se, conn, pgmParms, false,pgm);
					conn.returnConnection2Pool(pgm);
														
				} catch (JavartException ve) {
					//if a session is closed/created we might end up with
					//an invalid connection. Skip and proceed
				}
				//without throwing a visible exception
			}
			systemEntries.clear();
		}
	}
		
	public void transferCleanup(RunUnit runUnit,boolean toTransaction) throws JavartException{
		// Cleanup runs only when control is transferred.
		if (!toTransaction) return;
		exit(runUnit);
	}

	/*
	 * Builds a bare header that carries only the request type in byte 1.
	 */
	protected static byte[] buildHeader(int req) {

		// This header is 40 zero bytes with only byte 1 set, so it carries no program name, no
		// library and a parameter count of zero. An unknown request leaves byte 1 at 0.
		byte b[] = new byte[HEADER_MIN_SIZE];

		switch (req) {
			case COMMIT_REQ :
				b[1] = COMMIT_REQ;
				break;
			case ROLLBACK_REQ :
				b[1] = ROLLBACK_REQ;
				break;
			case STOP_ACTIVATION_GROUP_REQ :
				b[1] = STOP_ACTIVATION_GROUP_REQ;
				break;
			
			default :
				b[1] = 0;
		}
		return b;
	}

	/**
	  Builds the header of the request as a byte array.
	  <br>request type
	  <br>caller type
	  <br>pgm name
	  <br>libName
	  <br>number of parameters
	  <br>int[]parmslength
	* */	
	
	protected static byte[] buildHeader(
                                        String pgmName,
                                        SystemEntry connInfo, 
                                        int[] oldLengths, 
                                        int MAX_AS400_PGMNAME,
                                        boolean waControl,
                                        ConversionAttributeSet attrs)
	{
		// The layout is: request switch (short) at 0, caller type (short) at 2, program name at 4,
		// library at 15, return code at 27, parameter count (short) at 38, then one 4-byte length
		// per parameter from 40. With 3 parameters the buffer is 40 + 3*4 = 52 bytes.
		ByteStorage iSBuffer = new ByteStorage(HEADER_MIN_SIZE + oldLengths.length*4);
		
		attrs.apply(iSBuffer);
		
		//request type
		if (connInfo.options.getLuwControl() == CallOptions.LUWCONTROL_CLIENT /*Keep LUW control on client*/) {
			//int LENGTH is 2 bytes long
			iSBuffer.storeShort(SERVER_REQ_CLIENT_LUW);
		}
		else
			iSBuffer.storeShort(SERVER_REQ_SERVER_LUW);
		
		//determine the program type
		if (connInfo.options.getRemotePgmType() == CallOptions.REMOTEPGMTYPE_EGL && !waControl) {
			iSBuffer.storeShort(EGL_APP_V7);
		} else if (connInfo.options.getRemotePgmType() == CallOptions.REMOTEPGMTYPE_EGL && waControl) {
			iSBuffer.storeShort(EGL_APP_V7_SPECIAL);
		} else if (connInfo.options.getRemotePgmType() == EXTERNALLY_DEFINED && waControl ) {
			iSBuffer.storeShort(EXTERNALLY_DEFINED_SPECIAL);
		} 
		else
			iSBuffer.storeShort(EXTERNALLY_DEFINED);
		
		//pgmName fixed out at the begining of the buffer -- uppercase
		
		String fixedPgmName = connInfo.options.getAlias();;
		if (fixedPgmName == null || fixedPgmName.length() == 0)
			fixedPgmName = pgmName;
		fixedPgmName = fixedPgmName.toUpperCase();
		
		// The name is cut to 10 characters so that it ends before the library field at offset 15.
		// For example, "PAYROLLCALC" (11 characters) becomes "PAYROLLCAL".
		if (fixedPgmName.length() >= MAX_AS400_PGMNAME)
			fixedPgmName = fixedPgmName.substring(0, (MAX_AS400_PGMNAME - 1)); 
		
		CallerUtil.storeStringNoBidi(iSBuffer, fixedPgmName );
	
		//libname fixed out at offset 15
		iSBuffer.setPosition(REQ_HEADER_LIBRARY_NAME_OFFSET);
		String libName = "";	
		libName = connInfo.options.getLibrary(); 
		if (libName != null && libName.trim().length() != 0) {
			libName = libName.toUpperCase();
			
			// Like the program name, the library name is cut to 10 characters so that it ends
			// before the return code at offset 27. A blank library is sent as *LIBL.
			if (libName.length() >= MAX_AS400_LIBRARY) {				
				libName = libName.substring(0, MAX_AS400_LIBRARY - 1);				
			}
		}
		else {
			libName = DEF_AS400_LIB;
		}
			
		CallerUtil.storeStringNoBidi(iSBuffer, libName);		
		 
				
		//number of parameters
		iSBuffer.setPosition(REQ_HEADER_NUMBER_OF_PARMS_OFFSET);
		//int length is 2 bytes
		iSBuffer.storeShort(oldLengths.length);
		
		
		for (int i = 0; i < oldLengths.length; i++) {
			iSBuffer.storeInt(oldLengths[i]);
		}
		
		return iSBuffer.getBytes();
	} // end build header

	private void sendReqToServers(int request,RunUnit ru) throws JavartException {
		if (systemEntries.size() == 0) { //no pending units, nothing to do.
			return;
		}
		JavartException exc = null;
		ProgramParameter[] pgmParms = new ProgramParameter[1];
		byte[] buffer = buildHeader(request);
		pgmParms[0] = new ProgramParameter(buffer, buffer.length);

		IJava400Connection conn = null;

		Program pgm = ru.activeProgram();

		// An entry leaves the set only after its request succeeds, so failed servers stay
		// registered for the next commit or rollback. Every server is tried, and only the first
		// failure is thrown, after the loop ends.
		for (Iterator it = systemEntries.iterator(); it.hasNext();) {
			SystemEntry se = (SystemEntry) it.next();

			RunUnit runUnit = ru;
			try {
				Program program = runUnit.activeProgram();
				conn = connect(program, se.location, se);
				execute(se, conn, pgmParms, false, pgm);
				it.remove();
			}

			catch (JavartException ve) {
				if (exc == null)
					if (request == COMMIT_REQ) {
						exc =
							new JavartException(
								"EGL0091E",
								JavartUtil.errorMessage(
									pgm,
									"EGL0091E",
									new Object[] {
										se.location,
										ve.getMessage()}));
						//the remaining servers get a rollback request
						buffer = buildHeader(ROLLBACK_REQ);
						pgmParms[0] =
							new ProgramParameter(buffer, buffer.length);
					} else {
						exc =
							new JavartException(
								"EGL0092E",
								JavartUtil.errorMessage(
									pgm,
									"EGL0092E",
									new Object[] {
										se.location,
										ve.getMessage()}));
					}
			}
		}
		if (exc != null) {
			throw exc;
		}
	}
	
	protected ConversionAttributeSet getConvAttrSet(Program program, 
		CallOptions options) throws JavartException {
		String conversionTableName = options.getConversionTable();
		// A blank table falls back to the platform default on ASCII platforms and to
		// DEF_AS400_CONVT otherwise. The chosen table is written back into the options.
		if(conversionTableName == null || conversionTableName.trim().length() == 0) {
			//user did not specify a conversion table, use the default
			//for this platform
			if(Platform.IS_ASCII)
				options.setConversionTable(CallerUtil.defaultConversionTable());
			else
				options.setConversionTable(DEF_AS400_CONVT);
		}
		ConversionAttributeSet attrs = CallerUtil.getConversionAttrs(program,
			options.getConversionTable());
		attrs.eglJavaFormat = false;
		return attrs;
	}

	protected String getAS400_EXCEPTION_CAUGHT() {
		return "EGL0089E";
	}

	protected String getAS400_APPLICATION_ERROR() {
		return "EGL0095E";
	}

    /**
     * A true result switches the catcher call to the special single comm area layout.
     */
    private static boolean hasASpecialTypeParameter(JavartSerializable[] args) {
        
        // more than 35 parameters are always passed in the special layout
        if (args.length > 35)
            return true;
        
        for (int i = 0; i < args.length; i++) {
            if (ByteStorageUtil.isSpecialType(args[i])) {
                return true;
            }
        }

        return false;

    }
	
}
