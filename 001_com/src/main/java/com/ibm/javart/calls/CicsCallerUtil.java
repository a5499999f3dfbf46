package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.SmallNumericItem;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ByteStorageUtil;
import com.ibm.javart.util.JavartUtil;

/**
 * Builds and parses the communication area passed on CICS calls: a 56-byte header, one 4-byte
 * length per argument, the argument bytes, then zero padding.
 */
public class CicsCallerUtil {
	
	public static int DYNAMIC_TYPE_ARRAY = 1;

	public static final byte CONV_MAX_LENGTH = -13;
	public static final byte END_DESC = (byte) (-1);

	/** The maximum communications area (Comm Area) length allowed. */
	static final int MAX_COMM_AREA_SIZE = 32500;

	/** The service type. */
	private static final short SERVICE = 1;

	/** The program type. */
	public static final short PROGRAM = 2;
	
	/** The program type, external caller */
	public static final short PROGRAM_EXTERNAL = 2;
	
	/** The program type, EGL program */
	public static final short PROGRAM_EGL = 3;

	/**
	 * Header information. Fifty-six characters long. The header
	 * information is used in the call data conversion.
	 */
	static final short HEADER_LENGTH = 56;

	/**
	 * Position of the result flag in the header.
	 */
	private static final short HEADER_RESULT_POSITION = 21;

	/**
	 * argsInDescription must have at least args.length slots; each argument gets one 9-byte
	 * description next to its converted bytes.
	 */
	public static void argsToBytes(JavartSerializable[] args, ByteStorage[] bS, ConversionAttributeSet conv,
			byte[][] argsInBytes, byte[][] argsInDescription)
		throws JavartException {
		CallerUtil.argsToBytes(args, bS, conv, argsInBytes);
		for (int i = 0; i < args.length; i++) {
			argsInDescription[i] = getDescription(args[i], conv.byteOrder);
		}
	}

	/*
	 * Description layout: max length marker (1 byte), size (4 bytes),
	 * EGL type (1 byte), size (2 bytes), end of description marker (1 byte).
	 */
	public static byte[] getDescription(JavartSerializable value, byte byteOrder) {
		// Capacity 9 matches the layout exactly: 1 + 4 + 1 + 2 + 1 bytes.
		ByteStorage bs = new ByteStorage(9);
		bs.setConversion(byteOrder, null, true, false, false, true);
		int maxValueSB = value.sizeInBytes();
		// get length
		bs.storeByte(CONV_MAX_LENGTH);
		bs.storeInt(maxValueSB);
		// then EGL type
		byte type = getEglType(value);
		bs.storeByte(type);
		// max value
		bs.storeShort(maxValueSB);
		// end description position
		bs.storeByte(END_DESC);
		return bs.getBytes();
	}

	/**
	 * A Value reports its own type and a DynamicArray gets 12; anything else is written as 0.
	 */
	private static byte getEglType(JavartSerializable value) {
		if (value instanceof Value) {
			return ((Value) value).getEglType();
		} else if (value instanceof DynamicArray) {
			return (byte) 12;
		}
		return (byte) 0;
	}

	/**
	 * Create the Comm area from operation parameters.
	 * 
	 * <p>
	 * Package protected.
	 * 
	 * @param thePgm the program
	 * @param traceName the trace name
	 * @param args the arguments
	 * @param bS the byte storage
	 * @param callOptions the call options
	 * @param convList the conversion list
	 * @return the communication area
	 * @exception JavartException if an error occurs creating the communication
	 *                area
	 */
	static byte[] buildCommArea(Program thePgm, String traceName, Object[] args,
			byte[][] bS, final CallOptions callOptions, ConversionAttributeSet convList)
		throws JavartException {
		final int parmForm = callOptions.getParmForm();
		
		return buildCommArea(thePgm, traceName, "", (short) 0, args, bS, 
							parmForm, callOptions, convList, (byte) SERVICE, MAX_COMM_AREA_SIZE);
	}

	/**
	 * Builds the comm area.
	 * 
	 * <p>
	 * Package protected.
	 * 
	 * @param runUnit the program
	 * @param traceName the trace name
	 * @param mqMessage the arguments
	 * @param options the options
	 * @param convList the conversion list
	 * @return the byte[]
	 * @exception JavartException the javart exception
	 */
	static byte[] buildCommArea(Program runUnit, String traceName,
			String msgQueueName, short mqMessageOptions, Object[] mqMessage,
			byte[][] bS, int parmForm, CallOptions options, ConversionAttributeSet convList,
			byte areaType, int commAreaMaxSize ) throws JavartException {

		// One pass both totals the argument bytes and notes whether any argument is special or
		// nullable; bS needs at least one entry per argument.
		int numArgs = mqMessage.length;
		int argLength = 0;
		boolean isContainSpecialArgs = false;
		boolean isEGLCaller = (mqMessage instanceof MethodParameter[] ? true:false);
		for(int i = 0; i< numArgs; i++) {
			if (isEGLCaller) {
				isContainSpecialArgs |= (ByteStorageUtil.isSpecialType(((MethodParameter) mqMessage[i]).parameter()) || 
				        ByteStorageUtil.isNullable(((MethodParameter)mqMessage[i]) ));
			} else {			
				isContainSpecialArgs |= (ByteStorageUtil.isSpecialType((JavartSerializable)mqMessage[i]));
			}
			argLength += bS[i].length;
		}

		// The external parm form cannot carry special or nullable arguments, so these are reported
		// as a parameter passing error before any bytes are built.
		if (parmForm == PROGRAM_EXTERNAL && isContainSpecialArgs) {
			JavartException je = new JavartException("EGL0148E",JavartUtil.errorMessage(runUnit, "EGL0148E", new Object[] {traceName}));
			CallerUtil.paramPassingError(traceName, je, runUnit );		
		}
		
		//Create the byte storage for the comm area.
		ByteStorage bS1 = new ByteStorage(argLength);

		//  Put the default conversion table in the byteStorage.
        convList.apply(bS1);
        
		// Only non-external forms get a header. It is 56 bytes plus one length int per argument,
		// so with 2 arguments the data starts at offset 64, which outputParameters relies on.
		if (parmForm != PROGRAM_EXTERNAL) {
			if (isEGLCaller) {
			    buildHeader(runUnit, traceName, msgQueueName, mqMessageOptions, bS, bS1, (MethodParameter[])mqMessage, parmForm);
			} else {
				buildHeader(runUnit, traceName, msgQueueName, mqMessageOptions, bS, bS1, (JavartSerializable[]) mqMessage, parmForm, options);

			}
		}
		
		for (int i = 0; i < numArgs; i++) {
			bS1.storeBytes(bS[i]);
		}
		// EGL callers and non-external forms are zero-padded up to commAreaMaxSize. Example: a
		// 64-byte header plus 100 data bytes with the 32500 maximum gets 32336 padding bytes.
		if (isEGLCaller || parmForm != PROGRAM_EXTERNAL) {
			if (commAreaMaxSize > bS1.getPosition()) {
				byte[] padding = new byte[commAreaMaxSize - bS1.getPosition()];
				bS1.storeBytes(padding);
			}
		} else {
			// Otherwise 12 zero bytes are appended unless the remote program type is 1; this
			// trailing block is where checkErrorBlockCommData looks for an error.
			if ( options.getRemotePgmType() != 1 ) {
				byte[] padding = new byte[12];
				bS1.storeBytes(padding);
			}			
		}
		
		// Padding never goes past the maximum, so this check only fires when header and arguments
		// alone are too long.
		if ( bS1.position > commAreaMaxSize ){
		    JavartException je = new JavartException("EGL0147E",JavartUtil.errorMessage(runUnit, "EGL0147E"));
		    CallerUtil.paramPassingError(traceName, je, runUnit );
		}
		return bS1.getBytesCopy();
	}

	/**
	 * Extract the output parameters.
	 * 
	 * @param thePgm the program
	 * @param traceName the trace name
	 * @param byteComArea the byte communication area
	 * @param prms the parms
	 * @param bS the byte storage
	 * @param dataLoc the data location
	 * @param callOptions the call options
	 * @exception JavartException if an error occurs obtaining the output
	 *                parameters
	 */
	public static void outputParameters(Program thePgm, String traceName,
			byte[] byteComArea, Object[] prms, byte[][] bS, byte dataLoc, CallOptions callOptions)
		throws JavartException {
		// With remote program type 0 the error check comes first. The external form checks the
		// trailing 12-byte block; other forms check the result flag in the header.
		boolean isEGLCaller = (prms instanceof MethodParameter[] ? true:false);
		boolean isExtProcFuncCaller = (callOptions.getParmForm() == PROGRAM_EXTERNAL? true : false);
		if (callOptions.getRemotePgmType() == 0 ){
			if ( isExtProcFuncCaller ) { 
			    checkErrorBlockCommData(thePgm, traceName, byteComArea, callOptions );
			} else {
			    checkErrorBlockCommPtr(thePgm, traceName, byteComArea, 0, callOptions, isEGLCaller);
			}        
		}
		
		ConversionAttributeSet convList = CallerUtil.getConversionAttrs(thePgm, callOptions
				.getConversionTable());

		int bSLength = bS.length;
		ByteStorage commArea = new ByteStorage(byteComArea);
        convList.apply(commArea);
        
        //create the byte location for the header area
        ByteStorage header = new ByteStorage(0);
        convList.apply(header);
		header.reset(byteComArea);
		// The header reader starts at offset 56, the first per-argument length int, while commArea
		// skips over all of those ints to the data.
		header.setPosition(HEADER_LENGTH);
		
		//skip the header area
		if ( !isExtProcFuncCaller ) {
		    commArea.setPosition(HEADER_LENGTH + 4 * bSLength);
		}
		
		int byteValueLength;
		for (int i = 0; i < bSLength; i++) {
			if ( isExtProcFuncCaller ) {
			    // The external form has no length table, so each argument is read back at its
			    // original size, one after another from offset 0.
			    commArea.loadBytes(bS[i]);
			} else {
				byteValueLength = header.loadInt();
				// buildHeader negates the length of special or nullable arguments, so the absolute
				// value is the real byte count.
				if (byteValueLength < 0){
					byteValueLength = -byteValueLength;
				}
				bS[i] = new byte[byteValueLength];
				commArea.loadBytes(bS[i]);			    
			}
		}
	    Trace trace = thePgm._runUnit().getTrace();
	    if (trace.traceIsOn(16)) {
	        trace.put("Data after the call.");
	        for (int i = 0; i < bS.length; i++) {
	            	trace.put("Argument Data");
	            	trace.putBytes(bS[i]);
	        }		
	    }
        
	    ByteStorage[] bS2 = new ByteStorage[prms.length];
		// Float conversion back into the arguments is done with isIeeeFloat off, the same setting
		// getConvAttrSet uses on the way out.
		convList.isIeeeFloat = false;
		if ( !isEGLCaller ) {
			for (int i = 0; i < prms.length; i++) {
			    ByteStorage newBS = new ByteStorage(0);
				convList.apply(newBS);
				bS2[i] = newBS;
			}
			ByteStorageUtil.bytesToArgsCso7(bS, (JavartSerializable[])prms, bS2,  thePgm, convList);			
		} else {
		    ByteStorageUtil.initByteStorage( thePgm, (MethodParameter[])prms, bS2, convList);
			ByteStorageUtil.bytesToArgsCso7(bS, (MethodParameter[])prms, bS2,  thePgm, convList);		
		}
	
	}

	public static void initByteStorage( Program theProgram, JavartSerializable[] parts, ByteStorage[] bS,ConversionAttributeSet convList ) {
		for(int i=0; i< parts.length; i++) {
			bS[i] = ByteStorageUtil.getByteStorage(parts[i], convList);
		}
	}

	protected static void setByteStorageConversion(Program theProgram, ByteStorage dS, CallOptions callOptions )  
			throws JavartException {
		ConversionAttributeSet convList = CallerUtil.getConversionAttrs(theProgram, callOptions
				.getConversionTable());

		dS.setConversion(convList.byteOrder, convList.encoding, convList.isAscii, convList.isBidi, convList.isUnicode,
						false );
		
	}
	
	/**
	 * The comm area must be at least 12 bytes long. A block of only zero bytes means no error.
	 */
	private static void checkErrorBlockCommData(Program theProgram, String traceName, byte[] byteComArea, CallOptions callOptions ) 
		throws JavartException {
		//the error block occupies the last 12 bytes of the comm area
		int ip = byteComArea.length - 12;
		int iEnd;
		
		for (iEnd = ip; iEnd < byteComArea.length;iEnd++){
			if (byteComArea[iEnd] != 0 ) break;
		}
		
		if ( iEnd == (ip + 12)) return;
		
		//Will be something different than "\0\0\0..."
		final ByteStorage csD = new ByteStorage(byteComArea);
		final int errorNumLength	= 5;
		final int dateLength	= 7;
		final int timeLength	= 7;
		// The first byte of the block is skipped; an error number of 5 digits, a date of 7 and a
		// time of 7 follow.
		final int startE = ip + 1;
		
		setByteStorageConversion(theProgram, csD, callOptions);
	
		final SmallNumericItem errNum = new SmallNumericItem("code", (short)-2, errorNumLength, (byte)9,"p5;");
		final SmallNumericItem tmpDate = new SmallNumericItem("date", (short)-2, dateLength, (byte)9,"p7;");
		final SmallNumericItem tmpTime = new SmallNumericItem("time", (short)-2, timeLength, (byte)9,"p7;");
		
		csD.setPosition(startE);
		errNum.loadFromBuffer(csD, theProgram);
		tmpDate.loadFromBuffer(csD, theProgram);
		tmpTime.loadFromBuffer(csD, theProgram);
		
		StringBuffer sb = new StringBuffer( tmpDate.toConcatString(theProgram));
		StringBuffer sbTime = new StringBuffer( tmpTime.toConcatString(theProgram));
		// Date and time are left-padded with zeros to 6 digits before the separators go in.
		// Example: 10203 becomes "010203", which is shown as "01/02/03".
		for(int i=sb.length(); i<6; i++) sb.insert(0,'0');
		for(int i=sbTime.length(); i<6; i++) sbTime.insert(0, '0');
		sb.insert(2, '/');
		sb.insert(5, '/');
		sbTime.insert(2, ':');
		sbTime.insert(5, ':');
		CallerUtil.callError( traceName, "EGL0080E", new Object[] {traceName, sb, sbTime }, theProgram);
	}

	static void checkErrorBlockCommPtr(Program theProgram, String traceName,
		byte[] byteComArea, int arrayPos, CallOptions callOptions, boolean isMQMsgEGLJavart ) throws JavartException  {
				
		final StringValue sReturnCode = new StringItem("errorCode", (short) -2, "S;");
		final StringValue sMessageText = new StringItem("message", (short) -2, "S;");	
		boolean result = hasErrorMsg(theProgram, traceName, byteComArea, arrayPos, callOptions, sReturnCode, sMessageText);		

		if (result) {
		    if (isMQMsgEGLJavart) {
			JavartUtil.throwEglServiceInvocationException(theProgram,
				"EGL1635E",	new Object[] {callOptions.getAlias(), callOptions.getLocation()}, sReturnCode.getValue(),	"", sMessageText
					.getValue());
		    } else {
			CallerUtil.callError(traceName, "EGL0166E", new Object[] {traceName, callOptions.getLocation(), sReturnCode
				.getValue(), sMessageText.getValue()}, theProgram);
		    }
		}
		
	}

	/**
	 * Returns true and fills the two values when any of the four result-flag bytes is non-zero.
	 */
	static boolean hasErrorMsg(Program theProgram, String traceName,
		byte[] byteComArea, int arrayPos, CallOptions callOptions, StringValue sReturnCode, StringValue sMessageText )
		throws JavartException {

		final ByteStorage csD = new ByteStorage(byteComArea);
		
		setByteStorageConversion(theProgram, csD, callOptions);
		csD.reset(byteComArea);
		// Offset 21 is the first byte of the 12-byte field that buildHeader zeroes (header bytes
		// 22-33), shifted by arrayPos.
		int startPos = HEADER_RESULT_POSITION + arrayPos; 
		csD.setPosition(startPos);
		
		boolean result = false;
		for(int i=0;i<4 && !result ;i++ ) {
			result = csD.loadByte() != 0;
		}
		int ip;
		int iln;
		if ( result ) {
			csD.setPosition( HEADER_LENGTH + arrayPos );
			ip = csD.getPosition();

			// The error record after the header is read by skipping 11 bytes, then a length int
			// and the error code, then 3 more bytes, then a length int and the message text.
			ip += 8;
			ip += 3;
			csD.setPosition(ip);
			iln = csD.loadInt();
			sReturnCode.loadFromBuffer(csD, iln);
			ip = csD.getPosition() + 3;
			csD.setPosition(ip);
			iln = csD.loadInt();
			sMessageText.loadFromBuffer(csD, iln);
		}
		
		return result;
	}

	/**
	 * Builds the header.
	 * 
	 * <p>
	 * Package protected.
	 * 
	 * @param runUnit the program
	 * @param traceName the trace name
	 * @param messageQueue the message queue
	 * @param messageOptions the message options
	 * @param bS the byte storage
	 * @param byteCommArea the byte communication area
	 * @param args the arguments
	 * @param parmForm the parm form
	 * @param callOptions the call options
	 * @exception JavartException if an error occurs building the header
	 */
	static void buildHeader(final Program runUnit, final String traceName,
			String messageQueue, short messageOptions, byte[][] bS,
			ByteStorage byteCommArea, final JavartSerializable[] args, final int parmForm, final CallOptions callOptions)
		throws JavartException {
		int numOfArgs = args.length;
		int[] argLength = new int[numOfArgs];
		// Remote communication types 8, 26 and 28 set isC. The header then names PROGRAM_EGL
		// unless the remote program type is 1; all other cases name PROGRAM_EXTERNAL.
		boolean isC = (callOptions.getRemoteComType() == 8 || callOptions.getRemoteComType() == 26 || callOptions.getRemoteComType() == 28 ? true:false);
		
		short destOrSource = ( isC == false? PROGRAM_EXTERNAL: (callOptions.getRemotePgmType()  == 1) ? PROGRAM_EXTERNAL : PROGRAM_EGL );
		buildHeader(runUnit, traceName, messageQueue, messageOptions, bS, byteCommArea, args, argLength, parmForm, destOrSource );

		for (int i = 0; i < numOfArgs; i++) {
			// Special-type arguments get a negated length so the reader can tell them apart;
			// outputParameters undoes the sign.
			byteCommArea.storeInt(ByteStorageUtil.isSpecialType(args[i]) ? -argLength[i]
					: argLength[i]);
		}
	}
	
	/**
	 * Build the header for EGL Java caller. 
	 * @param runUnit
	 * @param traceName
	 * @param messageQueue
	 * @param messageOptions
	 * @param bS
	 * @param byteCommArea
	 * @param args
	 * @param parmForm
	 * @throws JavartException
	 */
	public static void buildHeader( final Program runUnit, final String traceName,  
		String messageQueue, short messageOptions, byte[][] bS, ByteStorage byteCommArea, 
		final MethodParameter[] args, final int parmForm) throws JavartException {
		
		int numOfArgs = args.length;
		int[] argLength = new int[numOfArgs];
		// Calls from EGL Java name SERVICE as the destination type, and nullable arguments are
		// also given negated lengths.
		buildHeader(runUnit, traceName, messageQueue, messageOptions, bS, byteCommArea, getJavartSerializable(args), argLength, parmForm, SERVICE);
		for (int i = 0; i < numOfArgs; i++) {
			byteCommArea.storeInt(ByteStorageUtil.isSpecialType((JavartSerializable)args[i].parameter())||ByteStorageUtil.isNullable(args[i])? -argLength[i]
					: argLength[i]);
		}
	}
	
	private static JavartSerializable[] getJavartSerializable( MethodParameter[] parms ){
		// A null array gives an empty result.
		int length = ( parms == null? 0: parms.length );
		JavartSerializable[] jss = new JavartSerializable[length];
		for(int i = 0; i<length; i++) {
			jss[i] = (JavartSerializable) parms[i].parameter();
		}
		return jss;
	}
	
	/**
	 * Helper method to create the Header of the communication area .
	 * @param runUnit
	 * @param traceName
	 * @param messageQueue
	 * @param messageOptions
	 * @param bS
	 * @param byteCommArea
	 * @param args
	 * @param argLength
	 * @param parmForm
	 * @param destOrSource
	 * @throws JavartException
	 */
	private static void buildHeader( final Program runUnit, 
			final String traceName, final String messageQueue, final short messageOptions, byte[][] bS, 
			final ByteStorage byteCommArea, final JavartSerializable[] args, int argLength[],
			final int parmForm, short destOrSource ) throws JavartException {

		// Always rewinds to 0, so the header lands at the start however much was written before.
		// It writes exactly 56 bytes and fills argLength for the caller.
		byteCommArea.setPosition(0);
		
		// ######## Build HEADER SECTION ########
		// Byte 1
		byteCommArea.storeByte((byte) 32);
		
		// Byte 2-9
		if ( messageQueue == null || messageQueue.trim().length() == 0) {
			// A blank queue name is written as 8 zero bytes, not 8 spaces.
			byteCommArea.storeBytes(new byte[8]);
		} else 
			CallerUtil.storeStringNoBidi(byteCommArea, fixedLength(messageQueue.trim(), 8));

		
		// Byte 10-17
		CallerUtil.storeStringNoBidi(byteCommArea, fixedLength(traceName, 8));

		
		// Byte 18-19
		byteCommArea.storeShort(messageOptions);

		// Byte 20-21
		byteCommArea.storeShort(parmForm);

		// Byte 22-33
		byteCommArea.storeBytes(new byte[12]);

		// Byte 34-35
		// This is the format of the message.
		byteCommArea.storeShort(PROGRAM);
		
		// Byte 36-37
		// destination or source program type
		byteCommArea.storeShort(destOrSource);

		// Byte 38-50
		byteCommArea.storeBytes(new byte[13]);
		
		//Byte 51 - 54
		int numArgs = bS.length;
		// The block length counts only argument bytes, not the header or the length table.
		int blockLength = 0;
		//get the parm length into and get the block length.
		for (int i = 0; i < numArgs; i++) {
			argLength[i] = (bS[i].length);
			blockLength += argLength[i];
		}
		
		byteCommArea.storeInt(blockLength);
		// Byte 55-56
		byteCommArea.storeShort(numArgs);
		// ##### 		END OF HEADER 			#####

	}

	/**
	 * Pads with spaces or truncates to len. Example: "AB" with 8 gives "AB" followed by six
	 * spaces. A null string throws NullPointerException.
	 */
	private static String fixedLength(String actual, int len) {
		if (actual.length() < len) {
			StringBuffer sb = new StringBuffer(actual);
			for (int i = sb.length(); i < len; i++) {
				sb.append(' ');
			}
			return sb.toString();
		} else if (actual.length()>len) {
			return actual.substring(0, len);
		}
		return actual;
	}
	
	/**
	 * Helper method to define the Conversion Table attribute.
	 * @param theProgram
	 * @param callOptions
	 * @return
	 * @throws JavartException
	 */
	public static ConversionAttributeSet getConvAttrSet(Program theProgram,
			CallOptions callOptions) throws JavartException {
		//###### Set the communication Area conversion attributes #####				
		String convTable = callOptions.getConversionTable();
		// The default table is written back into callOptions, so later lookups by table name, such
		// as in outputParameters, use the same table.
		if ( convTable == null || convTable.trim().length() == 0){
			callOptions.setConversionTable(CallerUtil.defaultConversionTable());
		}
		ConversionAttributeSet convList = CallerUtil.getConversionAttrs(theProgram, callOptions
				.getConversionTable());
		
		
		convList.isIeeeFloat = false;

		return convList;
	}
	
	static String getProgramName(String traceName, String alias) {
		// The alias wins when it is set; the name is upper-cased either way. traceName must be
		// non-null when there is no alias.
		if(alias == null || alias.length() <= 0) {
		    return traceName.toUpperCase();
		}
		return alias.toUpperCase();
	}
	
	static String getApplicationName(String traceName, String alias, long parmForm) {
		// Non-external forms always target ELACSV7; only the external form calls the named program
		// directly.
		if ( parmForm != PROGRAM_EXTERNAL ) {
			return "ELACSV7";
		} else {
			return getProgramName(traceName,  alias);
		}
	}
 
}
