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
 * Builds and reads the communication areas exchanged with CICS programs. The layout is a 56-byte
 * header, one 4-byte length per parameter, and then the parameter data. It also detects and
 * reports the error information the called program returns.
 */
public class CicsCallerUtil {
    public static int DYNAMIC_TYPE_ARRAY = 1;
    /**
     * Opens each type description built by getDescription; END_DESC closes it.
     */
    public static final byte CONV_MAX_LENGTH = (byte)-13;

    public static final byte END_DESC = (byte)-1;

    /**
     * Maximum allowed size of the communication area for CICS calls.
     */
    static final int MAX_COMM_AREA_SIZE = 32500;

    private static final short SERVICE = 1;

    /**
     * The value identifying this as a program.
     */
    public static final short PROGRAM_EXTERNAL = 2;

    public static final short PROGRAM_EGL = 3;

    /**
     * Size of header added to communication area between the Java program and the backend.
     */
    static final short HEADER_LENGTH = 56;

    /**
     * Offset of the return code indicator in the header.
     */
    private static final short HEADER_RESULT_POSITION = 21;

    
    /**
     * Convert the input parameters to a byte stream array
     * 
     * @param parms
     *            the parameters include input and input output parameters and possibly return type parameters
     * @param byteStorages
     *            the ByteStorages used for the conversion
     * @param cnv
     *            the conversion attributes
     * @param parmStrms
     *            receives the parms transformed into bytes
     * @param typeDescriptions
     *            receives the type description of each parm
     * @exception JavartException
     *                should be thrown if the input parms are formatted incorrectly
     */
    public static void argsToBytes(JavartSerializable[] parms, ByteStorage[] byteStorages, ConversionAttributeSet cnv, byte[][] parmStrms, byte[][] typeDescriptions) throws JavartException {
        // sets up initial stream
        CallerUtil.argsToBytes(parms, byteStorages, cnv, parmStrms);
        
        // put in the type descriptions
        for (int i=0; i< parms.length; i++) {
            // typeDescriptions must be at least as long as parms. Each entry is a separate 9-byte
            // description.
            typeDescriptions[i] = getDescription(parms[i], cnv.byteOrder);
        }
    }
    
    /**
     * @param parm EGL typed parameter
     * @param byteOrder
     * @return typeDescription
     */
    public static byte[] getDescription(JavartSerializable parm, byte byteOrder) {
        // 9 bytes: the marker (1), the length as an int (4), the EGL type (1), the length as a
        // short (2), and the end marker (1).
        ByteStorage description = new ByteStorage(9);
        description.setConversion(byteOrder, null, true, false, false, true);
        int length = parm.sizeInBytes();
        description.storeByte(CONV_MAX_LENGTH);
        description.storeInt(length);
        description.storeByte(getEglType(parm));
        description.storeShort(length);
        description.storeByte(END_DESC);
        return description.getBytes();
    }
    
    /**
     * A DynamicArray gets type code 12. Anything that is neither a Value nor a DynamicArray gets
     * 0.
     */
    private static byte getEglType(JavartSerializable parm) {
        if (parm instanceof Value) {
            return ((Value)parm).getEglType();
        }
        else
        if (parm instanceof DynamicArray) {
            // type code of a dynamic array
            return 12;
        }
        else {
            return 0;
        }
    }
    
    
    /**
     * Build communication area for the CICS call.
     * 
     * Build a comm00-compatible byte array including the parameters to pass to the program.
     * 
     * @param program
     *            The Program class for the running program.
     * @param programName
     *            the name of the external program
     * @param parms
     *            the arguments to pass
     * @param parmStrms
     *            the string form of the arguments in the byte array (will be an array of [][0] if there are no
     *            arguments)
     * @param props
     *            the CICS call properties
     * @param specialtyCnvAttrs
     *            the ConvPropertiesSet object used for converting non Unicode strings
     * @return the byte[] containing the comm00 data
     */
    static byte[] buildCommArea(Program program, String programName, Object[] parms, byte[][] parmStrms,
            CallOptions props, ConversionAttributeSet specialtyCnvAttrs) throws JavartException {
        // Uses an empty header name, header code 0, and isResult 1. The area is sized to
        // MAX_COMM_AREA_SIZE (32500).
        return buildCommArea(program, programName, "", (short) 0, parms, parmStrms, props.getParmForm(), props.getRemotePgmType(), specialtyCnvAttrs,
            (byte) 1, MAX_COMM_AREA_SIZE);
    }

    
    /**
     * Process the comm00 parameters.
     * 
     * @param program
     *            the Program class for the running program.
     * @param programName
     *            the external program name
     * @param headerName
     *            the 8 character header name
     * @param headerCode
     *            code to place in header
     * @param parms
     *            the EGL-typed parms
     * @param parmStrms
     *            the string form of the parms in the byte array
     * @param parmForm
     *            the parameter form
     * @param remotePgmType
     *            the remote pgm type
     * @param specialtyCnvAttrs
     *            the ConvPropertiesSet object used for converting non Unicode strings
     * @param isResult
     *            is the result being processed or parameters
     * @param maxBytes
     *            the size of the communication area
     * @return byte[] containing a comm00 including the program parameters
     * @exception JavartException
     *                If the parameters cannot be passed.
     */
    static byte[] buildCommArea(Program program, String programName, String headerName, short headerCode, Object[] parms, byte[][] parmStrms,
            int parmForm, int remotePgmType, ConversionAttributeSet specialtyCnvAttrs, byte isResult, int maxBytes) throws JavartException {
        int numParms = parms.length;
        int parmLength = 0;
        boolean useFullHdr = false;

        // for MethodParameter
        boolean isMethodParam = false;

        isMethodParam = parms instanceof MethodParameter[];

        // Header need is decided exactly as in createChannel: any special type, or any nullable
        // MethodParameter.
        for (int i = 0; i < numParms; i++) {
            if (isMethodParam) {
                useFullHdr |= (ByteStorageUtil.isSpecialType((((MethodParameter)parms[i]).parameter())))
                        || ByteStorageUtil.isNullable((MethodParameter)parms[i]);
            }
            else {
                useFullHdr |= (ByteStorageUtil.isSpecialType((JavartSerializable)parms[i]));
            }
            parmLength += parmStrms[i].length;
        }

        // parameters that need the full header cannot be passed in parm form 2
        if (parmForm == 2 && useFullHdr) {
            CallerUtil.paramPassingError(programName, new JavartException("EGL0148E", JavartUtil.errorMessage(program, "EGL0148E", new Object[] {programName })), program);
        }

        ByteStorage commArea = new ByteStorage(parmLength);
        specialtyCnvAttrs.apply(commArea);

        // Parm form 2 sends the raw parameter data with no header and no length table.
        if (parmForm != 2) {
            if (isMethodParam)
                buildHeader(program, programName, headerName, headerCode, parmStrms, commArea, (MethodParameter[])parms, parmForm);
            else
                buildHeader(program, programName, headerName, headerCode, parmStrms, commArea, (JavartSerializable[])parms, parmForm, (short)remotePgmType);
        }

        // add the parameters to the commarea
        for (int i = 0; i < numParms; i++) {
            commArea.storeBytes(parmStrms[i]);
        }

        // add padding if necessary
        if (isMethodParam || parmForm != 2) {
            if (commArea.getPosition() < maxBytes) {
                commArea.storeBytes(new byte[maxBytes - commArea.getPosition()]);
            }
        }
        else {
            // In form 2, the 12 trailing zero bytes are where checkErrorBlockCommData later looks
            // for the error block.
            if (remotePgmType != 1)
                // reserve space for the error block
                commArea.storeBytes(new byte[12]);
        }

        // Padding never goes past maxBytes. So only data that is already too long, or the 12-byte
        // form 2 block, can trigger this error.
        if (commArea.position > maxBytes) {
            CallerUtil.paramPassingError(programName, new JavartException("EGL0147E", JavartUtil.errorMessage(program, "EGL0147E")), program);
        }

        return commArea.getBytesCopy();
    }

    
    
    /**
     * Load the result variable from the result byte array.
     * 
     * populates the result variable of programName with a set of bytes returned from the call, and any out and inout
     * arguments with sets of bytes returned from the call.
     * 
     * @param program
     *            the Program class for the running program.
     * @param programName
     *            the name of the requested external program (this could be the name of a link table)
     * @param result
     *            the byte array with the results stored in it
     * @param parms
     *            the parameters
     * @param parmStrms
     *            the byte arrays that receive the data of each parameter
     * @param props
     *            the CallProperties for this provider
     * @exception JavartException
     *                If there is a problem when reading from or writing to external systems.
     */
    public static void outputParameters(Program program, String programName, byte[] result, Object[] parms,
            byte[][] parmStrms, byte maxBytes, CallOptions props) throws JavartException {

        // for MethodParameter
        boolean isMethodParam = false;

        isMethodParam = parms instanceof MethodParameter[];
        
        int parmForm = props.getParmForm();
        boolean byPointer = (parmForm == 2);
        
        // The error block is checked only for remote program type 0. Form 2 uses the trailing
        // 12-byte block; other forms use the header's return code at offset 21.
        if (props.getRemotePgmType() == 0) {
            if (byPointer) {
                checkErrorBlockCommData(program, programName, result, props);
            }
            else {
                checkErrorBlockCommPtr(program, programName, result, 0, props, isMethodParam);
            }
        }

        ConversionAttributeSet cnv = CallerUtil.getConversionAttrs(program, props.getConversionTable());

        // The number of parameters read comes from parmStrms, not parms.
        int numParms = parmStrms.length;

        ByteStorage results = new ByteStorage(result);
        cnv.apply(results);

        // ptrResults walks the length table while results walks the data that follows it. For
        // example, with 3 parameters the lengths sit at 56, 60 and 64, and the data starts at 68.
        ByteStorage ptrResults = new ByteStorage(0);
        cnv.apply(ptrResults);
        ptrResults.reset(result);
        ptrResults.setPosition(HEADER_LENGTH);

        // the parameter data follows the header and one length per parameter
        if (!byPointer) {
            results.setPosition(HEADER_LENGTH + numParms * 4);
        }

        for (int i = 0; i < numParms; i++) {
            if (byPointer) {
                // In form 2 the data runs contiguously from offset 0. Each entry keeps its
                // preallocated length.
                results.loadBytes(parmStrms[i]);
            }
            else {
                //get parmBytes into a buffer.
                int parmByteLength = ptrResults.loadInt();
                // Lengths of special and nullable types are stored negated, so only the magnitude
                // is used.
                if (parmByteLength < 0) {
                    parmByteLength *= -1;
                }
                // Integer.MIN_VALUE stays negative after negation. A length must also fit in the
                // bytes left after the current data position.
                if (parmByteLength < 0 || parmByteLength > result.length - results.getPosition()) {
                    CallerUtil.paramPassingError(programName, new JavartException("EGL0147E", JavartUtil.errorMessage(program, "EGL0147E")), program);
                }
                parmStrms[i] = new byte[parmByteLength];
                results.loadBytes(parmStrms[i]);
            }
        }

        Trace trace = program._runUnit().getTrace();
        // 16: communication data trace level
        if (trace.traceIsOn(16)) {
            trace.put("Data after the call.");
            for (int j = 0; j < parmStrms.length; j++) {
                trace.put("Argument Data");
                trace.putBytes(parmStrms[j]);
            }
        }


        // get ByteStorages for parms
        ByteStorage[] byteStorages = new ByteStorage[parms.length];
        cnv.isIeeeFloat = false;

        // MethodParameter arrays get their storages from ByteStorageUtil.initByteStorage. Other
        // arrays get empty storages that carry cnv.
        if (isMethodParam) {
            ByteStorageUtil.initByteStorage(program, (MethodParameter[])parms, byteStorages, cnv);
            ByteStorageUtil.bytesToArgsCso7(parmStrms, (MethodParameter[])parms, byteStorages, program, cnv);
        }
        else {

            for (int i = 0; i < parms.length; i++) {
                ByteStorage bs = new ByteStorage(0);

                cnv.apply(bs);
                byteStorages[i] = bs;
            }

            ByteStorageUtil.bytesToArgsCso7(parmStrms, (JavartSerializable[])parms, byteStorages, program, cnv);
        }
    }

    /**
     * byteStorages must be at least as long as parms. Every entry is replaced.
     */
    public static void initByteStorage(Program program, JavartSerializable[] parms, ByteStorage[] byteStorages, ConversionAttributeSet cnv) {
        for (int i = 0; i < parms.length; i++) {
            byteStorages[i] = ByteStorageUtil.getByteStorage(parms[i], cnv);
        }
    }

    /**
     * The ConvPropertiesSet used for handling non Unicode substrings.
     * 
     * @param program
     *            the running program
     * @param props
     *            the call properties; the default conversion table is set if none is given
     * @return ConvPropertiesSet with the correct property settings.
     */
    public static ConversionAttributeSet getConvAttrSet(Program program, CallOptions props) throws JavartException {

        String convTable = props.getConversionTable();
        // Side effect: a null or blank table writes the default table back into props, so later
        // readers of props see it.
        if (convTable == null || convTable.trim().length() == 0) {
            props.setConversionTable(CallerUtil.defaultConversionTable());
        }
                
        ConversionAttributeSet cnv = CallerUtil.getConversionAttrs(program, props.getConversionTable());
        cnv.isIeeeFloat = false;

        return cnv;
    }
    
    /**
     * Set the conversion properties set in the byte storage.
     * 
     * @param program
     *            the EGL program object
     * @param buffer
     *            the byte storage
     * @param props
     *            the current call properties, including the conversion table
     */
    protected static void setByteStorageConversion(Program program, ByteStorage buffer, CallOptions props)
            throws JavartException {
        ConversionAttributeSet cnv = CallerUtil.getConversionAttrs(program, props.getConversionTable());
        // Only the byte order, encoding and character-set flags are taken from the call's
        // conversion table.
        buffer.setConversion(cnv.byteOrder, cnv.encoding, cnv.isAscii, cnv.isBidi, cnv.isUnicode, false);
    }

    
    
    /**
     * Check for an error block from the service program.
     * 
     * In the case the error block at the end of the communication area is not empty, throw an exception.
     * 
     * @param program
     *            the Program class for the running program.
     * @param programName
     *            the service program
     * @param commArea
     *            the CICS byte array returned as response.
     * @param props
     *            the call properties
     * @exception JavartException
     *                If there is a problem when reading from or writing to external systems.
     */
    private static void checkErrorBlockCommData(Program program, String programName, byte[] commArea, CallOptions props)
            throws JavartException {
        // check for the return code indicator
        int offset = commArea.length - 12;
        int i = offset;
        while (i < commArea.length && commArea[i] == 0) {
            i++;
        }

        // The loop reaches offset + 12 only when all 12 trailing bytes are zero, which means no
        // error.
        if (i == (offset + 12)) {
            return;
        }

        // get the conversion attribute sets
        ByteStorage buffer = new ByteStorage(commArea);
        setByteStorageConversion(program, buffer, props);

        // packed decimal items
        SmallNumericItem errorCode = new SmallNumericItem("code", -2, 5, (byte) 9, "p5;");
        SmallNumericItem errorDate = new SmallNumericItem("date", -2, 7, (byte) 9, "p7;");
        SmallNumericItem errorTime = new SmallNumericItem("time", -2, 7, (byte) 9, "p7;");

        // skip first byte for return code
        buffer.setPosition(offset + 1);

        // get the ret code
        errorCode.loadFromBuffer(buffer, program);

        // an error occurred, fill in data needed for the message
        errorDate.loadFromBuffer(buffer, program);
        errorTime.loadFromBuffer(buffer, program);

        // get date and time
        StringBuffer date = new StringBuffer(errorDate.toConcatString(program));
        StringBuffer time = new StringBuffer(errorTime.toConcatString(program));

        // pad with 0's if too short
        while (date.length() < 6) {
            date.insert(0, '0');
        }
        while (time.length() < 6) {
            time.insert(0, '0');
        }

        // format date and time
        date.insert(2, '/');
        date.insert(5, '/');
        time.insert(2, ':');
        time.insert(5, ':');

        CallerUtil.callError(programName, "EGL0080E", new Object[] {programName, date, time }, program);

    }

    /**
     * Throw a call exception if there is an error message in the communication area.
     * 
     * @param program
     *            the Program class for the running program.
     * @param programName
     *            the external program
     * @param commArea
     *            the storage for the result returned by the program
     * @param offset
     *            the offset from the start of commArea to look for the error information
     * @param props
     *            the call properties
     * @exception JavartException
     *                if an error message is found in commArea. The exception message contains the error and the name of
     *                the program.
     */
    static void checkErrorBlockCommPtr(Program program, String programName, byte[] commArea, int offset,
            CallOptions props, boolean isMethodParam) throws JavartException {
        StringValue errorCode = new StringItem("errorCode", -2, "S;");
        StringValue errorMessage = new StringItem("message", -2, "S;");
        if (hasErrorMsg(program, programName, commArea, offset, props, errorCode, errorMessage)) {

            // Calls made with MethodParameters are reported as a service invocation failure under
            // the call options' alias. Other calls go through callError with the location, code
            // and message.
            if (isMethodParam)
                JavartUtil.throwEglServiceInvocationException(program, "EGL1635E", new Object[] {props.getAlias(), props.getLocation() }, errorCode.getValue(), "", errorMessage.getValue());
            else
                CallerUtil.callError(programName, "EGL0166E", new Object[] {programName, props.getLocation(), errorCode.getValue(),
                    errorMessage.getValue() }, program);
        }
    }

    /**
     * Load the header error message and code if not empty into the given error message and code, and return true.
     * 
     * @param program
     *            the Program object for the running program.
     * @param programName
     *            the name of the running program.
     * @param result
     *            the communication area returned as a result from an external call
     * @param offset
     *            the offset of the communication header in result
     * @param props
     *            the cics call properties
     * @param errorCode
     *            the empty StringValue to receive the error code
     * @param errorMessage
     *            the empty StringValue to receive the error message
     * 
     * @exception JavartException
     *                if there is a serialization error while using the error code or message
     */
    static boolean hasErrorMsg(Program program, String programName, byte[] result, int offset, CallOptions props,
            StringValue errorCode, StringValue errorMessage) throws JavartException {

        boolean hasError = false;

        int returnCode = 0;

        // create a ByteStorage for the commarea.
        ByteStorage commAreaBuffer = new ByteStorage(result);
        setByteStorageConversion(program, commAreaBuffer, props);
        commAreaBuffer.reset(result);
        // The return code is the 4 bytes at offset + 21. The loop stops at the first nonzero byte.
        commAreaBuffer.setPosition(offset + HEADER_RESULT_POSITION);

        // get the result code.  If all 4 bytes are 0, the return was successful,
        // otherwise there is an error message
        for (int i = 0; i < 4 && hasError == false; i++) {
            returnCode = commAreaBuffer.loadByte();

            if (returnCode != 0) {
                hasError = true;
            }
        }

        if (hasError) {
            // skip the header and the following 8 bytes
            commAreaBuffer.setPosition(offset + HEADER_LENGTH);
            commAreaBuffer.setPosition(commAreaBuffer.getPosition() + 8);

            // get the error code
            commAreaBuffer.setPosition(commAreaBuffer.getPosition() + 3);
            errorCode.loadFromBuffer(commAreaBuffer, commAreaBuffer.loadInt());

            // get the error message
            commAreaBuffer.setPosition(commAreaBuffer.getPosition() + 3);
            errorMessage.loadFromBuffer(commAreaBuffer, commAreaBuffer.loadInt());
        }
        return hasError;

    }

    /**
     * Builds an EGL header for the communication area to pass to the server program, followed by the length of
     * each parameter.
     * 
     * @param program
     *            the Program object for the current program.
     * @param programName
     *            the name of the program being called
     * @param headerName
     *            name for the header
     * @param headerCode
     *            code used for the header
     * @param parmStrms
     *            the string form of the arguments sent to the program
     * @param commAreaBuffer
     *            the ByteStorage for the commArea
     * @param parms
     *            the arguments sent to the program
     * @param parmForm
     *            parameter passing form
     * @param remotePgmType
     *            the remote program type
     * @throws JavartException
     *             if there is a serialization exception
     */
    static void buildHeader(Program program, String programName, String headerName, short headerCode, byte[][] parmStrms, ByteStorage commAreaBuffer, JavartSerializable[] parms,
            int parmForm, short remotePgmType) throws JavartException {

        int[] parmLengths = new int[parms.length];

        // Remote program type 1 is written into the header as 2; every other type is written as 3.
        // The length table is appended directly after the 56-byte header, so the buffer's position
        // must still be at its end.
        buildHeader(program, programName, headerName, headerCode, parmStrms, commAreaBuffer, (JavartSerializable[])parms, parmLengths, parmForm, (remotePgmType == 1) ? (short) 2 : (short) 3);

        /* negate the byte length for special types */
        for (int i = 0; i < parms.length; i++)
            commAreaBuffer.storeInt(ByteStorageUtil.isSpecialType(parms[i]) ? -parmLengths[i] : parmLengths[i]);

    }

    /**
     * Build the Comm00 portion of the header for a call on a MethodParameter[], putting this in the comm area buffer
     * 
     * @param program
     *            the Program object for the running program.
     * @param programName
     *            the name of the program being called
     * @param headerNameNow
     *            meaningful name for the header (only for MethodParms)
     * @param headerNameForCode
     *            code used for the header
     * @param parmStrms
     *            the string form of the arguments sent to the program
     * @param commAreaBuffer
     *            the ByteStorage for the commArea
     * @param parms
     *            the MethodParameter array for this call
     * @param parmForm
     *            parameter passing form
     * @throws JavartException
     *             if there is a serialization exception
     */
    public static void buildHeader(Program program, String programName, String headerNameNow, short headerNameForCode, byte[][] parmStrms,
            ByteStorage commAreaBuffer, MethodParameter[] parms, int parmForm) throws JavartException {

        int[] parmLengths = new int[parms.length];

        // MethodParameter calls always write remote program type 1. A length is negated when its
        // parameter is special or nullable, matching how outputParameters strips the sign.
        buildHeader(program, programName, headerNameNow, headerNameForCode, parmStrms, commAreaBuffer, getJavartSerializable(parms), parmLengths, parmForm, (short) 1);

        /* negate the byte length for special or nullable types */
        for (int i = 0; i < parms.length; i++)
            commAreaBuffer.storeInt(!(ByteStorageUtil.isSpecialType(((parms[i].parameter()))) || ByteStorageUtil.isNullable(parms[i])) ? parmLengths[i]
                    : -parmLengths[i]);
    }

    /**
     * Build an Array containing only the JavartSerializable (from MethodParameters)
     * 
     * @param parms
     *            is the array of MethodParameters; null gives an empty array.
     * @return the JavartSerializable[]
     */
    private static JavartSerializable[] getJavartSerializable(MethodParameter[] parms) {
        // A null array yields an empty array rather than an exception.
        int len = parms == null ? 0 : parms.length;
        JavartSerializable[] args = new JavartSerializable[len];

        for (int i = 0; i < len; i++) {
            args[i] = parms[i].parameter();
        }

        return args;
    }

    private static void buildHeader(Program program, String programName, String headerNameNow, short headerNameForCode, byte[][] parmStrms, ByteStorage commAreaBuffer,
            JavartSerializable[] parms, int[] parmLengths, int parmForm, short remotePgmType) throws JavartException {
        // The header is always written from offset 0 and overwrites whatever is already at the
        // front of the buffer. Callers pass a fresh storage.
        commAreaBuffer.setPosition(0);

        // add the header name and the program name
        commAreaBuffer.storeByte((byte)32);
        // A null or blank header name is written as 8 zero bytes, not as spaces.
        if(headerNameNow == null || headerNameNow.trim().length() == 0){
            commAreaBuffer.storeBytes(new byte[8]);
        }else {
            // The name is trimmed, then padded or cut to exactly 8 characters. programName is not
            // trimmed.
            CallerUtil.storeStringNoBidi(commAreaBuffer, fixedLength(headerNameNow.trim(), 8));
        }
        CallerUtil.storeStringNoBidi(commAreaBuffer, fixedLength(programName, 8));

        commAreaBuffer.storeShort(headerNameForCode);

        // add the parm form
        commAreaBuffer.storeShort(parmForm);

        commAreaBuffer.storeBytes(new byte[12]);

        commAreaBuffer.storeShort(PROGRAM_EXTERNAL);
        commAreaBuffer.storeShort(remotePgmType);

        int length = parmStrms.length;
        int totalLength = 0;

        for (int i = 0; i < length; i++) {
            // parmLengths must be at least parmStrms.length long. Callers size it from parms, so
            // the two arrays must have equal length.
            parmLengths[i] = parmStrms[i].length;

            totalLength += parmLengths[i];
        }

        // reserved bytes, then total length and number of parameters
        commAreaBuffer.storeBytes(new byte[13]);

        commAreaBuffer.storeInt(totalLength);

        commAreaBuffer.storeShort(length);

        return;
    }

    /**
     * Pad a string with white spaces or truncate it to the given length.
     * 
     * @param str
     *            String to adjust.
     * @param len
     *            Length of the string you wish to end up with
     * @return the string, now with len
     */
    private static String fixedLength(String str, int len) {
        // Examples: ("ABC", 8) gives "ABC" followed by 5 spaces; ("PROGRAMNAME", 8) gives
        // "PROGRAMN". A null str throws NullPointerException.
        if (str.length() < len) {
            StringBuffer s = new StringBuffer(str);
            for (int i = s.length(); i < len; i++) {
                s.append(' ');
            }
            return s.toString();
        }
        else if (str.length() > len) {
            return str.substring(0, len);
        }
        else {
            return str;
        }
    }
    
    /**
     * Returns the program name for the call.
     * 
     * @param call
     *            The name of the program.
     * @param calledAs
     *            The alias, used if not empty.
     * @return The program name in upper case.
     */
    static String getProgramName(String call, String calledAs) {
        // The alias wins when it is non-empty, e.g. ("pay", "") gives "PAY" and ("pay", "pay2")
        // gives "PAY2".
        return ((calledAs == null || calledAs.length() <= 0) ? call : calledAs).toUpperCase();
    }

    /**
     * Returns the application name: "ELACSV7" unless the server type is 2, otherwise the program name.
     */
    static String getApplicationName(String program, String alias, long cicsServerType) {
        return cicsServerType != 2 ? "ELACSV7"
                : getProgramName(program, alias);
    }


}
