/*
 * Builds and reads the byte messages exchanged with a remote IMS program. An outgoing message
 * starts with a two-byte total length, two zero bytes and a space-padded transaction name taken
 * from the server ID. After that comes either an EGL comm area built by CicsCallerUtil or the raw
 * argument bytes placed back to back. getHeaderBuffer writes the header with a zero length, the
 * body is appended, and finalizeImsHeader then writes the real length at offset 0.
 * processOutputRecord reads a reply with the same layout choice and writes the arguments back into
 * the caller's byte arrays.
 */
package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumericUtil;

import egl.io.dli.PSBDataRecord;

public class ImsUtil {
	/**
	 * 32755 equals MAX_RECORD_SIZE minus 12: the four header bytes plus the eight-byte EGL
	 * transaction name.
	 */
	private static final int MAX_DATA_SIZE = 32755; // Max Bytes we sending to remote IMS pgm
	static final int MAX_RECORD_SIZE = 32767;		// Max Bytes for the entire IMS message
	private static short IMS_LL_LENGTH = 2;
	private static short IMS_ZZ_LENGTH = 2;
	private static short IMS_TRANSACTION_NAME_START_INDEX = 4;
	private static short EGL_TRANSACTION_NAME_LENGTH = 8;
	private static short TRANSACTION_NAME_LENGTH = 10;
	public static short OUTPUT_HEADER_START_INDEX = 5;
	
    /**
     * For an EGL server program with server ID "TRX1", the name "TRX1    " goes at offset 4 and
     * the comm area starts at offset 12. Any other program type gets a ten-character name and its
     * arguments from offset 14. The returned record carries the one-based PSB argument position,
     * which stays 0 for non-EGL programs.
     */
    public static ImsTcpRecord getInputRecord(String qualifiedName,
            JavartSerializable[] arguments, byte[][] bytes,
            CallOptions options, ConversionAttributeSet localConfig, Program eglProgram)
            throws JavartException {
    	short psbParameterIndex = 0;
    	ByteStorage byteStorage;
    	if (options.getRemotePgmType() == CallOptions.REMOTEPGMTYPE_EGL) {
    		String buildTransactionName = getTransactionNameOfLength(EGL_TRANSACTION_NAME_LENGTH, options.getServerID());
    		
			byteStorage = getHeaderBuffer(localConfig,
					buildTransactionName);
			psbParameterIndex = getpsbParameterIndex(arguments);
			byteStorage.storeBytes(CicsCallerUtil.buildCommArea(eglProgram,
					CicsCallerUtil.getProgramName(qualifiedName, options
									.getAlias()), buildTransactionName,
							psbParameterIndex, arguments, bytes, 1, options, localConfig,
							(byte) 1,
							MAX_DATA_SIZE));
		} else {
			byteStorage = getHeaderBuffer(localConfig,
					getTransactionNameOfLength(TRANSACTION_NAME_LENGTH, options.getServerID()));
			
			storeParamBytes(byteStorage, bytes);
		}	
        byte[] imsRecordData = finalizeImsHeader(byteStorage);

        return new ImsTcpRecord(imsRecordData, psbParameterIndex);
    }

    /**
     * Returns either a fixed 32767-byte record or one sized to the arguments plus 14 header bytes;
     * arguments of 10 and 20 bytes give 44.
     */
    public static ImsTcpRecord getOutputRecord(byte[][] bytes, boolean useMaximumSizeRecord) throws JavartException {
    	if(useMaximumSizeRecord) {
    		return  new ImsTcpRecord(new byte[MAX_RECORD_SIZE]);
    	}
    	
    	
    	int recordSize = 0;
    	for(byte[] b:bytes)
    	{
    		recordSize += b.length;
    	}
    	recordSize += IMS_LL_LENGTH + IMS_ZZ_LENGTH + TRANSACTION_NAME_LENGTH;
        return new ImsTcpRecord(new byte[recordSize]);
    }
    
    /**
     * Reads an EGL reply. After the error block is checked at offset 12, a table of 4-byte sizes
     * starts at offset 68, one per argument, and the argument data follows the table. With two
     * arguments the sizes occupy 68 to 75 and data starts at 76. Each cso7Data entry is replaced
     * by a new array of the stored size.
     */
    public static void outputParameters(String qualifiedName, byte[] imsRecordData, byte[][] cso7Data, 
			String functionName, CallOptions options, Program eglProgram) throws JavartException
	{
    	int fixedStart = IMS_TRANSACTION_NAME_START_INDEX + EGL_TRANSACTION_NAME_LENGTH;
		CicsCallerUtil.checkErrorBlockCommPtr(eglProgram, functionName, imsRecordData, fixedStart, options,false);
		
		ConversionAttributeSet localConfig = CallerUtil.getConversionAttrs(eglProgram, options.getConversionTable());
		localConfig.eglJavaFormat = false;
		int count = cso7Data.length;
		ByteStorage dataSource = new ByteStorage(imsRecordData);
		localConfig.apply(dataSource);
		ByteStorage offsetBuffer = new ByteStorage(0);
		localConfig.apply(offsetBuffer);
		int commArgMap = fixedStart + 56;
		offsetBuffer.reset(imsRecordData);
		offsetBuffer.setPosition(commArgMap);			
		int dataPos = commArgMap + 4*count;		
		if (dataPos > imsRecordData.length) {
			CallerUtil.callError(qualifiedName, "EGL0157E", null, eglProgram);
			return;
		}
		dataSource.setPosition(dataPos);
		for(int i = 0; i < count; i++)
		{
			int size = offsetBuffer.loadInt();
			// A negative size is used as its magnitude. Negating Integer.MIN_VALUE leaves it
			// negative, which the next test catches along with any size that runs past the end of
			// the message.
			if(size < 0) size *= -1;
			if (size < 0 || size > imsRecordData.length - dataSource.getPosition()) {
				CallerUtil.callError(qualifiedName, "EGL0157E", null, eglProgram);
				return;
			}
			cso7Data[i] = new byte[size];
			dataSource.loadBytes(cso7Data[i]);
		}
	}
    
    /**
     * Treats 12 bytes from ioStartPosition as an error block, where all zeros means no error and
     * the method returns quietly. Otherwise three decimal fields at offsets 1, 4 and 8 are decoded
     * for EGL0080E, and zeros are reported if any of them fails to decode.
     */
    public static void checkErrorBlock(String qualifiedName, byte[] imsRecordData,
			int ioStartPosition, String functionName, Program eglProgram)
			throws JavartException {
		int iPos = ioStartPosition;
		for (; iPos < ioStartPosition
				+ 12
				&& imsRecordData[iPos] == 0; iPos++)
			;
		if (iPos == ioStartPosition + 12)
			return;
		int batchMsgNum = 0;
		int sysMsgNum = 0;
		int msgNum = 0;
		
	    try {
            batchMsgNum = NumericUtil.decimalToInt(imsRecordData,
            		ioStartPosition + 1, 5, null, eglProgram);
            sysMsgNum = NumericUtil.decimalToInt(imsRecordData,
            		ioStartPosition + 4, 7, null, eglProgram);
            msgNum = NumericUtil.decimalToInt(imsRecordData,
            		ioStartPosition + 8, 7, null, eglProgram);
        } catch (Exception e) {
        	// we're dealing with an error anyway
        	batchMsgNum = 0;
        	sysMsgNum = 0;
        	msgNum = 0;
        }

        CallerUtil.callError(qualifiedName, "EGL0080E",
                new Object[] { String.valueOf(batchMsgNum),
                        String.valueOf(sysMsgNum),
                        String.valueOf(msgNum) }, eglProgram);
	}
    
    /**
     * For non-EGL programs the reply is split by the caller's own argument lengths, starting at
     * offset 14. Lengths of 3 and 5 take bytes 14 to 16 and 17 to 21. EGL replies go to
     * outputParameters, with qualifiedName also used as the function name.
     */
    public static void processOutputRecord(ImsTcpRecord aoutputrecord, String qualifiedName,
			byte[][] bytes, CallOptions options, Program eglProgram) throws JavartException
    {
		byte[] tScriptServerData = aoutputrecord.getData();

		if (options.getRemotePgmType() != CallOptions.REMOTEPGMTYPE_EGL) {
			
			short numParams = (short)bytes.length;
			int dataPos = IMS_TRANSACTION_NAME_START_INDEX + TRANSACTION_NAME_LENGTH;
			for (int i = 0; i < numParams; i++) {	
				System.arraycopy(tScriptServerData, dataPos, bytes[i], 0, bytes[i].length);
				dataPos += bytes[i].length;
			}

		} else {
			outputParameters(qualifiedName, tScriptServerData, bytes,
					qualifiedName, options, eglProgram);
		}
    }

	/**
	 * Pads with spaces or truncates to exactly len characters. Null becomes all spaces, "AB" with
	 * 8 gives "AB" plus six spaces, and "ABCDEFGHIJ" with 8 gives "ABCDEFGH".
	 */
	public static String getTransactionNameOfLength(int len, String name) {
		if (name == null)
			name = "";
		if (name.length() <= len) {
			for (; name.length() < len;)
				name += " ";

			return name;
		} else {
			name = name.substring(0, len);
			return name;
		}
	}
	
	/**
	 * The message length is the current write position. It is stored as a short at offset 0, then
	 * the position is put back at the end before the copy is taken.
	 */
	private static byte[] finalizeImsHeader(ByteStorage buffer) throws JavartException {
		byte[] imsHeader;
		final int length = buffer.getPosition();
		buffer.setPosition(0);
		buffer.storeShort(length);
		buffer.setPosition(length);
		imsHeader = buffer.getBytesCopy();
		return imsHeader;
	}
	
	/**
	 * Writes a zero short at offset 2, with the transaction name following from offset 4; bytes 0
	 * and 1 are left for finalizeImsHeader.
	 */
	private static ByteStorage getHeaderBuffer(ConversionAttributeSet conv, String trans)
			throws JavartException {
		ByteStorage buffer = new ByteStorage(100);
		conv.apply(buffer);
		buffer.setPosition(2);
		buffer.storeShort(0);
		buffer.storeString(trans);
		return buffer;
	}
	
	/**
	 * Concatenates the arguments with no separators or lengths, so a reply can be split only by
	 * the same lengths.
	 */
	private static void storeParamBytes(ByteStorage buffer, byte[][] bytes) throws JavartException
	{
		for(byte[] b: bytes)
			buffer.storeBytes(b);
	}
	
	/**
	 * Returns the one-based index of the first PSBDataRecord argument, or 0 when there is none.
	 */
	private static short getpsbParameterIndex(JavartSerializable[] arguments) {	
		for(int ii = 0; ii < arguments.length; ii++) {
			if(arguments[ii] instanceof PSBDataRecord)
			{
				return (short)(ii+1);
			}
		}
		return 0;
	}
}
