/*
 * Runs remote programs on an IBM i host through the com.ibm.as400.access ProgramCall API, always
 * invoking the server program QVGNSRVR with a binary request header followed by the caller's
 * parameters. call gets or opens a cached connection for the location in init, then builds the
 * header from the call options and converts dynamic-array parameters. It then runs the program
 * through execute and writes the converted output back into the caller's array. Connections stay
 * in _connItems until close, and commit, rollBack and close send a header-only request to every
 * cached connection. execute decodes the three-byte return code in the returned header and turns a
 * server error or a Toolbox exception into a CSOException with a message id.
 */
package com.ibm.javart.v6.cso;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.ConnectionDroppedException;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ExtendedIllegalStateException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.javart.v6.server.EGLDebugSupport;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

public class CSOAS400Driver implements CSOPowerServerDriver {	
	public static final String DEF_AS400_LIB = "QEGL";
	public static final String DEF_AS400_CONVT = "CSOE037";
	public static final String VGEN_AS400_CATCHER_PGM = "/QSYS.LIB/QEGL.LIB/QVGNSRVR.PGM";
	static final short REQ_HEADER_MIN_SIZE = 40;
	static final String CS_ERROR_CODE = "693";
	// Three NUL characters: the server reported no error
	static final String VALID_RCS = new String(new char[3]);
	/**
	 * Request switch values: 0 and 1 go into the header of a program call according to the LUW
	 * type, while 2 to 4 are written by the header-only form used for commit, rollback and close.
	 */
	static final short SERVER_REQ_CLIENT_LUW = 0;
	static final short SERVER_REQ_SERVER_LUW = 1;
	static final short COMMIT_REQ = 2;
	static final short ROLLBACK_REQ = 3;
	static final short STOP_ACTIVATION_GROUP_REQ = 4;
	/**
	 * Caller type written at offset 2: EGLAPP when the options report CMLUW_EGL as the app type,
	 * NONVGA otherwise.
	 */
	static final short NONVGA = 1;
	static final short EGLAPP = 2;
	/**
	 * Width of the name fields in the header; a longer program or library name is cut to this
	 * minus one, 10 bytes, so it stays inside its field.
	 */
	public static final short MAX_AS400_PGMNAME = 11;
	public static final short MAX_AS400_LIBRARY = 11;
	/**
	 * Header layout: two-byte request switch at 0, two-byte caller type at 2, program name at 4,
	 * library at 15, error block at 26, two-byte parameter count at 38, then one four-byte length
	 * per parameter from 40.
	 */
	static final short REQ_HEADER_REQ_SWITCH_OFFSET = 0;
	static final short REQ_HEADER_CALLER_TYPE_OFFSET = 2;
	static final short REQ_HEADER_PGM_NAME_OFFSET = 4;
	static final short REQ_HEADER_LIBRARY_NAME_OFFSET = 15;
	static final short REQ_HEADER_ERROR_RETURN_OFFSET = 26;
	static final short REQ_HEADER_NUMBER_OF_PARMS_OFFSET = 38;
	static final short REQ_HEADER_LENGTHS_OFFSET = 40;
	
	/**
	 * Per-location state: the signed-on system, the ProgramCall bound to it, and the options of
	 * the most recent call, which execute reads for the conversion table and program name.
	 */
	private class SystemEntry {
		public AS400 _as400obj;
		public ProgramCall _pgmobj;
		public CSOCallOptions _cmcod;
	}
	
	// Open connections, keyed by location
	private Hashtable _connItems;
	private CSOTrace _trace;
	/**
	 * Padding indexed by digit count: a value with n digits, n below 6, gets zeros[n] in front to
	 * reach six digits.
	 */
	private String[] zeros = {"000000", "00000", "0000", "000", "00", "0"};
	/**
	 * Type word written in front of the data of a dynamic-array parameter.
	 */
	public static int DYNAMIC_TYPE_ARRAY = 1;

	public CSOAS400Driver() {
		_connItems = new Hashtable(5);
	}
	
	public CSOAS400Driver(CSOTrace t) {
		_connItems = new Hashtable(5);
		_trace = t;
	}

	/**
	 * Fills in an empty conversion table and returns the same options object, changed in place.
	 */
	public CSOCallOptions validateCallOptions(CSOCallOptions callOptions) {

		// if the conversion table has not been specified, default it: NONE when
		//   debugging in EBCDIC, else the system's default conversion table.
		
		if (callOptions.getConversionTable() == null || callOptions.getConversionTable().length() == 0 ) {
			if (EGLDebugSupport.debuggingInEbcdic)
				callOptions.setConversionTable("NONE");
			else
				callOptions.setConversionTable(CSOCallOptions.getDefaultConversionTableForSystem());
		}
		return callOptions;
	}

	/**
	 * init must run first: it sets the external name when empty and stores cco in the entry, and
	 * the header is then built from se._cmcod. Program parameter 0 is the header and caller
	 * parameter n goes at n+1. After the call each entry of paramValues is replaced by the
	 * converted output of its program parameter, so results come back in the caller's own array.
	 */
	public void call(String pgmName, byte[][] paramValues, byte[][] paramDescriptors, CSOCallOptions cco) throws CSOException {
		ProgramParameter[] pgmList;
		int parmNbr;
		int numberOfParms = 0;
		SystemEntry se = null;
		String externalName = pgmName.toUpperCase();		
		
		if (paramValues != null)
			numberOfParms = paramValues.length;
		
		pgmList = new ProgramParameter[numberOfParms + 1];

		se = init(externalName, cco);
		byte[] header = buildRequiredHeader(paramValues, paramDescriptors, se._cmcod);
		pgmList[0] = new ProgramParameter(header, header.length);

		for (parmNbr = 0; parmNbr < numberOfParms; parmNbr++) {
			byte[] paramValue = getBytesForParameter(paramValues[parmNbr], paramDescriptors[parmNbr], cco);			
			pgmList[parmNbr + 1] = new ProgramParameter(paramValue, paramValue.length);
		}
		
		execute(se, pgmList);
		
		for (parmNbr = 0; parmNbr < numberOfParms; parmNbr++) {
			paramValues[parmNbr] = getBytesForReturnedData(pgmList[parmNbr + 1].getOutputData(), paramDescriptors[parmNbr], cco);
		}
		
	}
	
	/**
	 * Builds the request header for a program call, 40 bytes plus 4 per parameter, so three
	 * parameters give 52 bytes. Numbers use the byte order of the conversion table, and names use
	 * the table's code page, or the debugger's code page when debugging in EBCDIC with table NONE.
	 */
	private byte[] buildRequiredHeader(byte[][] paramValues, byte[][] paramDescriptors, CSOCallOptions cco) throws CSOException {
		int line = 0, i = 0;
		int numberOfParms = (paramValues == null) ? 0 : paramValues.length;
		int[] lengths = null;
		byte[] bHeader = null;
		String codePage = null;
		String libToUse = cco.getLibrary();
		String pgmToUse = cco.getExternalName();
		Short serverSwitch = null;
		Short callerTypeSwitch = null;
		int byteOrder;
		
		bHeader = new byte[REQ_HEADER_LENGTHS_OFFSET + (numberOfParms * 4)];

		if (cco.getLuwType() == CSOCallOptions.CMLUW_CLIENT)
			serverSwitch = new Short(SERVER_REQ_CLIENT_LUW);
		else
			serverSwitch =  new Short(SERVER_REQ_SERVER_LUW);

		if (cco.getAppType() == CSOCallOptions.CMLUW_EGL)
			callerTypeSwitch = new Short(EGLAPP);
		else
			callerTypeSwitch = new Short(NONVGA);

		if (libToUse == null || libToUse.length() ==0)
			libToUse = DEF_AS400_LIB;

		lengths = new int[numberOfParms];
			
		// Dynamic arrays (type 12) are flagged with a negative length
		for (; line < numberOfParms; line++) {
			// The header carries the caller's length, not the length getBytesForParameter sends; a
			// 44-byte dynamic array is recorded as -44.
			lengths[line] = paramValues[line].length;	
			if (paramDescriptors[line][5] == 12) 
				lengths[line] = -lengths[line];	
		}

		CSOPrimitiveParm serverSwitchParm = new CSOPrimitiveParm(serverSwitch, (byte) 1, 4);
		CSOPrimitiveParm callerTypeSwitchParm = new CSOPrimitiveParm(callerTypeSwitch, (byte) 1, 4);
		CSOPrimitiveParm pgmNameParm = new CSOPrimitiveParm(pgmToUse, (byte) 2, pgmToUse.length());
		CSOPrimitiveParm libNameParm = new CSOPrimitiveParm(libToUse, (byte) 2, libToUse.length());
		
		// A null or blank conversion table falls back to CSOE037 for the header even when
		// validateCallOptions was not called.
		String hdrConversionTable = cco.getConversionTable();
		if (hdrConversionTable != null)
			hdrConversionTable = hdrConversionTable.trim();
		if (hdrConversionTable == null || hdrConversionTable.length() == 0)
			hdrConversionTable = CSOAS400Driver.DEF_AS400_CONVT;	

		codePage = CSOUtil.getCodePage(hdrConversionTable);
				
		// When debugging in EBCDIC with conversion table NONE,
		// character data is mapped with the debugger's code page

		String codePageForCharData;
		if (EGLDebugSupport.debuggingInEbcdic && hdrConversionTable.equalsIgnoreCase("NONE"))
			codePageForCharData = EGLDebugSupport.codepage;
		else
			codePageForCharData = codePage;

		byteOrder = CSOUtil.getByteOrder(hdrConversionTable);
		try {				
			// Only the first two bytes of each switch's encoding are copied into its two-byte
			// field.
			System.arraycopy(serverSwitchParm.getBytes(byteOrder, codePage), 0, bHeader, REQ_HEADER_REQ_SWITCH_OFFSET, 2);
			System.arraycopy(callerTypeSwitchParm.getBytes(byteOrder, codePage), 0, bHeader, REQ_HEADER_CALLER_TYPE_OFFSET, 2);

			// Names shorter than 11 characters are copied whole and longer ones keep their first
			// 10 bytes, so the program name never reaches the library field at offset 15; unused
			// bytes of both fields stay zero.
			if (pgmToUse.length() < MAX_AS400_PGMNAME)
				System.arraycopy(pgmNameParm.getBytes(byteOrder, codePageForCharData), 0, bHeader, REQ_HEADER_PGM_NAME_OFFSET, pgmToUse.length());
			else
				System.arraycopy(pgmNameParm.getBytes(byteOrder, codePageForCharData), 0, bHeader, REQ_HEADER_PGM_NAME_OFFSET, MAX_AS400_PGMNAME - 1);

			if (libToUse.length() < MAX_AS400_LIBRARY)
				System.arraycopy(libNameParm.getBytes(byteOrder, codePageForCharData), 0, bHeader, REQ_HEADER_LIBRARY_NAME_OFFSET, libToUse.length());
			else
				System.arraycopy(libNameParm.getBytes(byteOrder, codePageForCharData), 0, bHeader, REQ_HEADER_LIBRARY_NAME_OFFSET, MAX_AS400_LIBRARY - 1);

			
			// Place number of parameters in the header
			
			CSOIntConverter.get2Bytes(numberOfParms, byteOrder, bHeader, REQ_HEADER_NUMBER_OF_PARMS_OFFSET);
		
			// All parameter lengths placed into the header
			
			for (i = 0; i < lengths.length; i++) 
				CSOIntConverter.get4Bytes(lengths[i], byteOrder, bHeader, REQ_HEADER_LENGTHS_OFFSET + (i * 4));
		
			return bHeader;
			
		} catch(UnsupportedEncodingException e) {
			// An unknown code page for the conversion table is reported as CSO7966E with the code
			// page and the table name.
			CSOException.throwException("CSO7966E", new Object[] { codePage, cco.getConversionTable() });
		}
		return bHeader; // this will never be reached as above will always throw an exception
	}

	/**
	 * Header for commit, rollback and close: 40 zero bytes with the request code in the byte at
	 * offset 1, the second byte of the request switch field, and a parameter count of 0. Any other
	 * code leaves that byte 0.
	 */
	private byte[] buildRequiredHeader(short caller) {
		byte[] header = new byte[REQ_HEADER_LENGTHS_OFFSET];
		byte[] callerType = new byte[1];
		
		switch(caller) {
			case COMMIT_REQ:
				callerType[0] = (byte) COMMIT_REQ;
				break;
			case ROLLBACK_REQ:
				callerType[0] = (byte) ROLLBACK_REQ;
				break;
			case STOP_ACTIVATION_GROUP_REQ:
				callerType[0] = (byte) STOP_ACTIVATION_GROUP_REQ;
				break;
			default:
				callerType[0] = 0x00;			
		}		
		System.arraycopy(callerType, 0, header, REQ_HEADER_CALLER_TYPE_OFFSET - 1, 1);
		return header;
	}

	/**
	 * Returns the cached entry for the location in the options, or signs on and caches a new one.
	 * A cached entry is reused without checking the current user id or password, but its options
	 * are replaced by the current ones. A new entry is cached only when validateSignon returns
	 * true, and exceptions whose class is in com.ibm.as400.access are reported as CSO7360E with
	 * their class name.
	 */
	private SystemEntry init(String pgmToCall, CSOCallOptions cso_call_options) throws CSOException {
		String as400Name = cso_call_options.getLocation();
		String remoteUserID = CSOUtil.getRemoteUserId(cso_call_options.getUserId());
		String remotePassword = CSOUtil.getRemotePassword(cso_call_options.getPassword());
		SystemEntry se = null;

		// The password is never written to the trace; asterisks appear in its place.
		if (_trace != null)
			_trace.trace(CSOTraceEventFactory.traceRequest("\tRemote User ID            : " + remoteUserID  + CSOTraceEventFactory.CRLF 
								+ "\tRemote Password           : ********" + CSOTraceEventFactory.CRLF));	
					
		if (cso_call_options.getExternalName() == null || cso_call_options.getExternalName().length() == 0)
			cso_call_options.setExternalName(pgmToCall);

		if( as400Name == null || as400Name.length() == 0) 
			CSOException.throwException("CSO7968E", new Object[] { as400Name });

		se = (SystemEntry)_connItems.get(as400Name);
		
		if (se == null) {
			se = new SystemEntry();	
			// Null credentials become empty strings before the AS400 object is built.
			if (remoteUserID == null)
				remoteUserID = "";
			if (remotePassword == null)
				remotePassword = "";
			se._as400obj = new AS400(as400Name, remoteUserID, remotePassword);			
			try {
				if (se._as400obj.validateSignon()) {
					se._pgmobj = new ProgramCall(se._as400obj);
					_connItems.put(as400Name, se);
				}
			} catch ( UnknownHostException uhe ) {
				CSOException.throwException("CSO7968E", new Object[] { as400Name });
			} catch ( AS400SecurityException as400se ) {
				createCSOException(as400se, cso_call_options);
			} catch ( ExtendedIllegalStateException eise ) {
				// Return code 4 gets CSO7162E, the same id used for several sign-on security
				// codes; any other code is reported as CSO7360E.
				if (eise.getReturnCode() == 4)
					CSOException.throwException("CSO7162E", new Object[] { as400Name, eise.getMessage() });
				else
					CSOException.throwException("CSO7360E", new Object[] { eise.getClass().toString(),eise.getMessage(), cso_call_options.getExternalName(), as400Name });
			} catch ( Exception e ) {
				if (e.getClass().toString().startsWith("class com.ibm.as400.access"))
					CSOException.throwException("CSO7360E", new Object[] { e.getClass().toString(), e.getMessage(), cso_call_options.getExternalName(), as400Name });				
				else
					CSOException.throwException(e);
			}			
		}
		
		se._cmcod = cso_call_options;		
		return se;
	}

	public void commit() throws CSOException {
		sendReqToServers(COMMIT_REQ);
	}
	
	public void rollBack() throws CSOException {
		sendReqToServers(ROLLBACK_REQ);		
	}
	
	/**
	 * Sends the stop-activation-group request to every cached connection that has a ProgramCall,
	 * then disconnects its command service and drops the entry. A failure on one server is ignored
	 * so the rest are still stopped, and the disconnect runs in finally either way. Afterward the
	 * cache is empty, so the next call signs on again.
	 */
	public void close() throws CSOException {
		ProgramParameter[] pgmList = new ProgramParameter[1];
		String key;
		SystemEntry se;
		byte[] header = buildRequiredHeader(STOP_ACTIVATION_GROUP_REQ);
		pgmList[0] = new ProgramParameter(header, header.length);
		Enumeration keys = _connItems.keys();
		
		while (keys.hasMoreElements() ) {
			key = (String)keys.nextElement();
				se = (SystemEntry)_connItems.get(key);

				if( se._pgmobj != null ) {
					try {
						execute(se, pgmList);						
					} catch ( CSOException e ) {
					} finally {
						se._as400obj.disconnectService(AS400.COMMAND);
					}
				}
			_connItems.remove(key);
		}
	}
	
	/**
	 * Sends the same header-only request to each cached connection. On the first failure the error
	 * is wrapped as CSO7165E for a commit or CSO7166E otherwise, and the header is switched to
	 * rollback, so connections enumerated after the failure are rolled back rather than committed.
	 * Later failures are not recorded, and the first wrapped exception is thrown after every
	 * connection has been tried.
	 */
	private void sendReqToServers (short caller) throws CSOException {
		ProgramParameter[] pgmList = new ProgramParameter[1];
		String key;
		SystemEntry se;
		CSOException cso_e = null;
		byte[] header = buildRequiredHeader(caller);
		pgmList[0] = new ProgramParameter(header, header.length);
		
		Enumeration keys = _connItems.keys();
		while( keys.hasMoreElements() ) {
			key = (String)keys.nextElement();
			se = (SystemEntry)_connItems.get(key);
			try {
				execute(se, pgmList);
			} catch(CSOException e) {
				if (cso_e == null) {
					if (caller == COMMIT_REQ) {
						try {
							// throwException is called here only to obtain the exception object,
							// which is caught and kept until the loop ends.
							CSOException.throwException("CSO7165E", new Object[] {key, e.getMessage()}); 
						} catch(CSOException cso_ce) {
							cso_e = cso_ce;
						}	
					} else { 
						try {
							CSOException.throwException("CSO7166E", new Object[] {key, e.getMessage()});
						} catch(CSOException cso_rbe) {
							cso_e = cso_rbe;
						}
					}
					header = buildRequiredHeader(ROLLBACK_REQ);
					pgmList[0] = new ProgramParameter(header, header.length);
				}				
			}
		}

		if (cso_e != null)
			throw cso_e;		
	}	
		
	/**
	 * Runs the server program with the given parameters on the entry's connection and checks the
	 * error block of the returned header. The conversion table in the entry's options, or CSOE037
	 * when empty, gives the byte order and code page for decoding it.
	 */
	public void execute (SystemEntry se, ProgramParameter[] pgmList) throws CSOException {
		ProgramCall pgmobj = se._pgmobj;
		CSOCallOptions cso_call_options = se._cmcod;
		String asName = se._as400obj.getSystemName();		
		se._as400obj.getUserId();
		String rcRequest = "";
		byte[] result = null;
		byte[] returnCodeBytes = new byte[3];
		byte[] errorDateBytes = new byte[4];
		byte[] errorTimeBytes = new byte[4];
		StringBuffer date; 
        StringBuffer time; 
		String conversionTable = cso_call_options.getConversionTable();

		if (conversionTable == null || conversionTable.length() == 0)
			conversionTable = CSOAS400Driver.DEF_AS400_CONVT;

			
		int byteOrder = CSOUtil.getByteOrder(conversionTable);
		String codePage = CSOUtil.getCodePage(conversionTable);
		CSOPrimitiveParm returnCodePrimitiveParm = new CSOPrimitiveParm("", (byte) 2, 3);
	
		try {				
			pgmobj.setProgram("/QSYS.LIB/QEGL.LIB/QVGNSRVR.PGM", pgmList);

			// A false result from run is reported as CSO7161E with the system and program name.
			if (pgmobj.run() == true) {
				// Process error if it exists
					
				result = pgmList[0].getOutputData();
					
				/* Return code starts at REQ_HEADER_ERROR_RETURN_OFFSET,
				  and is three bytes long */
					
				System.arraycopy(result, REQ_HEADER_ERROR_RETURN_OFFSET, returnCodeBytes, 0, returnCodeBytes.length);

				returnCodePrimitiveParm.setFromBytes(returnCodeBytes, byteOrder, codePage);
					
				// Anything other than VALID_RCS means the server reported an error
					
				rcRequest = (String) returnCodePrimitiveParm.getValue();
				// On an error the date and time are read as four-byte integers at offsets 30 and
				// 34. For example a date of 10203 is padded to 010203 and formatted as 01/02/03,
				// and a time of 93005 becomes 09:30:05.
				if (! rcRequest.equals(VALID_RCS)) {
					// Move date and time into date time fields
						
					System.arraycopy(result, REQ_HEADER_ERROR_RETURN_OFFSET + 4, errorDateBytes, 0, errorDateBytes.length);
					System.arraycopy(result, REQ_HEADER_ERROR_RETURN_OFFSET + 8, errorTimeBytes, 0, errorTimeBytes.length);
					CSOPrimitiveParm errDate = new CSOPrimitiveParm(new Integer(0), (byte) 8, 6);
					CSOPrimitiveParm errTime = new CSOPrimitiveParm(new Integer(0), (byte) 8, 6);
						
					errDate.setFromBytes(errorDateBytes, byteOrder, codePage);
					errTime.setFromBytes(errorTimeBytes, byteOrder, codePage);

					date = new StringBuffer(((Integer)errDate.getValue()).toString());				
					time = new StringBuffer(((Integer)errTime.getValue()).toString());				

					// Insert date format

					if (date.length() < 6)
						date.insert(0, zeros[date.length()]);
					if (time.length() < 6)
						time.insert(0, zeros[time.length()]);

					date.insert(2, '/');
					date.insert(5, '/');
					time.insert(2, ':');
					time.insert(5, ':');

					// Place error in exception				
					CSOException.throwException("CSO7160E", new Object[] {cso_call_options.getExternalName(), date.toString(), time.toString(), asName});
				}
			} else {
					CSOException.throwException("CSO7161E", new Object[] {asName, cso_call_options.getExternalName(), ""});
			}

		}  catch (PropertyVetoException pve) {
			CSOException.throwException("CSO7360E", new Object[] { pve.getClass().toString(), pve.getMessage(), cso_call_options.getExternalName(), asName });				
		}  catch(UnsupportedEncodingException e) {
			CSOException.throwException("CSO7966E", new Object[] { codePage, cso_call_options.getConversionTable() });
		}  catch ( AS400SecurityException apse ) {
			createCSOException(apse, cso_call_options);
		}  catch ( ObjectDoesNotExistException odnee ) {
			// A missing object on the host is reported as CSO7361E with the system name.
			CSOException.throwException("CSO7361E", new Object[] { asName });
		}  catch ( ErrorCompletingRequestException etrpe ) {
			CSOException.throwException("CSO7360E", new Object[] { etrpe.getClass().toString(), etrpe.getMessage(), cso_call_options.getExternalName(), asName });				
		}  catch ( ConnectionDroppedException cde ) {	
	        CSOException.throwException("CSO7164E", new Object[] { asName, cde.getMessage() });
		}  catch ( IOException e ) {
			// possible connection failure, can't continue
			CSOException.throwException("CSO7164E", new Object[] { asName, e.getMessage() });
		}  catch ( CSOException e ) {
			// pass the caught CSOException through to next highest level.
			throw e;
		}  catch ( Exception e ) {
			// CSOException is caught just above, so the server errors thrown inside this try reach
			// the caller unchanged instead of being wrapped here.
			CSOException.throwException(e);
		}
	}
	
	/**
	 * Byte order both conversion methods use to read the element size stored at offset 6 of a
	 * parameter descriptor.
	 */
	public int descriptorByteOrder() {
		return 3;
	}
	
	/**
	 * Maps a security return code to a message: the first group of codes to CSO7162E with the
	 * location, codes 1, 3, 4 and 24 to CSO7163E with the location and remote user id, and any
	 * other code to CSO7360E with the exception class and program name.
	 */
	private void createCSOException(AS400SecurityException se, CSOCallOptions ccco) throws CSOException {
		String cs = ccco.getLocation();
		String userID = CSOUtil.getRemoteUserId(ccco.getUserId());
		String pgmName = ccco.getExternalName();

		switch ( se.getReturnCode() ) {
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
				CSOException.throwException("CSO7162E", new Object[] { cs, se.getMessage() } );	
			case 1:
			case 3:
			case 4:
			case 24:
				CSOException.throwException("CSO7163E", new Object[] { cs, userID, se.getMessage() } );
				break;
			default:
				break;
		}
		CSOException.throwException("CSO7360E", new Object[] { se.getClass().toString(), se.getMessage(), pgmName, cs } );
	}

	/**
	 * Only dynamic arrays, type 12 in descriptor byte 5, are rewritten; any other parameter is
	 * returned as the same array. The first four bytes of the value are dropped and eight put in
	 * front, so a 44-byte value becomes 48 bytes: type word 1, element size, then the remaining 40
	 * bytes.
	 */
	public byte[] getBytesForParameter(byte[] paramValue, byte[] paramDescriptor, CSOCallOptions cco) throws CSOException {
		int pos = 0;
		int hostLength = paramValue.length;

		// Dynamic arrays (type 12) are sent with a type word and the descriptor's element size in front of the data
		if (paramDescriptor[5] == 12)
			hostLength += 4;

		byte[] hostValue = new byte[hostLength];

		if (paramDescriptor[5] == 12) {
			int elementSize = CSOIntConverter.intFrom4Bytes(paramDescriptor, 6, descriptorByteOrder());
			// The type word and element size are written in the byte order from the call options,
			// not the descriptor's.
			byte[] typeBytes = CSOIntConverter.get4Bytes(DYNAMIC_TYPE_ARRAY, cco.getByteOrder());
			byte[] sizeBytes = CSOIntConverter.get4Bytes(elementSize, cco.getByteOrder());
			System.arraycopy(typeBytes, 0, hostValue, pos, 4);
			pos += 4;
			System.arraycopy(sizeBytes, 0, hostValue, pos, 4);
			pos += 4;
			System.arraycopy(paramValue, 4, hostValue, pos, hostLength - 8);
			return hostValue;
		}
		return paramValue;
	}

	/**
	 * Reverses getBytesForParameter for dynamic arrays: the type word and element size are dropped
	 * and the element count goes in the first four bytes, so 48 returned bytes become 44. Other
	 * parameters are returned unchanged.
	 */
	public byte[] getBytesForReturnedData(byte[] returnedValue, byte[] paramDescriptor, CSOCallOptions cco) throws CSOException {
		int length = returnedValue.length;

		// Dynamic arrays come back with the type word and element size; replace them with the element count
		if (paramDescriptor[5] == 12) {
			byte[] paramValue = new byte[length - 4];
			// The 8 bytes left out are the type word and the element size. For
			// example, 48 returned bytes with an element size of 10 gives (48 - 8) / 10 = 4
			// elements. An element size of zero in the descriptor makes this divide by zero.
			int elementCount = (length - 8) / CSOIntConverter.intFrom4Bytes(paramDescriptor, 6, descriptorByteOrder());
			System.arraycopy(CSOIntConverter.get4Bytes(elementCount, cco.getByteOrder()), 0, paramValue, 0, 4);
			System.arraycopy(returnedValue, 8, paramValue, 4, length - 8);
			return paramValue;
		}
		return returnedValue;
	}
}
