package com.ibm.javart.v6.cso;

import com.ibm.javart.v6.server.EGLDebugSupport;

import java.io.UnsupportedEncodingException;

/**
 * 
 * This class builds the IMS message header (LL, ZZ, transaction name)
 * followed, for EGL callers, by the CSO header.
 * 
 * 
 */
public class CSOIMSHeader {
	// Transaction name
	public static short CSO_TRANSACTION_NAME_START = 0;
	/**
	 * These are offsets into the CSO header, not into the IMS message. The layout is: transaction
	 * name at 0-7, server name at 8-15, a 2-byte PSB parameter number, a 2-byte app type, the
	 * error and reserved areas (never written, so left zero), a 4-byte total data length at 49, a
	 * 2-byte parameter count at 53, and 4-byte parameter lengths from 55.
	 */
	public static short CSO_TRANSACTION_NAME_LENGTH = 8;
	// Server (program) name
	public static short CSO_SERVER_NAME_START = 8;
	public static short CSO_SERVER_NAME_LENGTH = 8;
	public static short CSO_PSB_PARM_NUMBER_START = 16;
	public static short CSO_REMOTE_APP_TYPE_START = 18;
	public static short CSO_ERROR_RETURN_AREA_START = 20;
	public static short CSO_RESERVED_AREA_START = 32;
	public static short CSO_TOTAL_DATA_LENGTH_START = 49;
	public static short CSO_PARM_COUNT_START = 53;
	public static short CSO_PARM_LENGTHS_START = 55;

	private CSOCallOptions callOptions;
	private String programName;
	private String transactionName = "";
	private short transactionNameLength;
	private byte[][] parameters;
	private byte[][] descriptions;
	private boolean isEGL;
	private String encoding;
	private int byteOrder;

	/**
	 * Creates an instance of CSOIMSHeader.
	 * 
	 * @param callOptions
	 *            an instance of CSOCallOptions
	 * @param programName
	 *            the name of the program being called
	 * @param parameters
	 *            parameters to the callee
	 * @param descriptions
	 *            descriptions of the parameters
	 */
	public CSOIMSHeader(CSOCallOptions callOptions, String programName,
		byte[][] parameters, byte[][] descriptions) {
		this.callOptions = callOptions;
		this.programName = programName;
		this.parameters = parameters;
		this.descriptions = descriptions;
		transactionName = callOptions.getServerID();

		encoding = getCodePage();
		byteOrder = CSOUtil.getByteOrder(callOptions.getConversionTable());
		// Only the EGL path sets the transaction name length. Otherwise it stays 0 unless the MPP
		// constructor or setTransactionNameLength sets it.
		if (callOptions.getAppType() != CSOCallOptions.CMLUW_EGL) {
			// a non-zero appType means no CSO header is sent
			isEGL = false;
		} else {
			// default to an EGL program...
			isEGL = true;
			this.transactionNameLength = CSO_TRANSACTION_NAME_LENGTH;
		}
	}

	/**
	 * Creates an instance of CSOIMSHeader. This is used when we are making a
	 * MPP call to a program.
	 * 
	 * @param callOptions
	 *            an instance of CSOCallOptions
	 * @param parameters
	 *            parameters to the callee
	 * @param transactionNameLength
	 *            the length of the transaction name
	 */
	public CSOIMSHeader(CSOCallOptions callOptions, byte[][] parameters,
		short transactionNameLength) {

		// programName and descriptions are null here, so getCSOHeader must never run. This form
		// therefore needs a non-zero appType in the call options.
		this(callOptions, null, parameters, (byte[][]) null);
		this.transactionNameLength = transactionNameLength;
	}	

	/**
	 * Retrieves the current LL value
	 * 
	 * @return the current LL value
	 */
	public int getLLValue() {
		getDataLength();
		return getHeaderLength() + getDataLength();
	}

	/**
	 * Retrieves the current header length
	 * 
	 * @return the header length
	 */
	public int getHeaderLength() {
		// This builds the whole CSO header just to measure it, so each call walks every parameter.
		return getHeaderLength(isEGL ? getCSOHeader().length : 0);
	}

	/**
	 * Retrieves the current header length
	 * 
	 * @return the header length
	 */
	public int getHeaderLength(int cSOHeaderLength) {
		// Example: 2-byte LL and ZZ (as getBytes writes them), an 8-byte name and two parameters
		// give 4 + 8 + (55 + 2 * 4) = 75.
		return CSOIMSUtil.IMS_LL_LENGTH + CSOIMSUtil.IMS_ZZ_LENGTH
			+ transactionNameLength + cSOHeaderLength;
	}

	/**
	 * Retrieves an instance of the header as a byte array
	 * 
	 * @return the byte array for the header instance
	 */
	public byte[] getBytes() {
		byte[] cSOHeader = null;
		if (isEGL) {
			cSOHeader = getCSOHeader();
		}
		int dataLength = getDataLength();
		int headerLength = getHeaderLength(isEGL ? cSOHeader.length : 0);
		// LL counts the header plus all parameter bytes, although only the header is returned. The
		// caller must append the data directly after it.
		int llValue = headerLength + dataLength;

		byte[] imsHeader = new byte[headerLength];
		CSOIntConverter.get2Bytes(llValue, byteOrder, imsHeader,
			CSOIMSUtil.IMS_LL_START_INDEX);
		CSOIntConverter.get2Bytes(0, byteOrder, imsHeader,
			CSOIMSUtil.IMS_ZZ_START_INDEX);

		try {
			// This replaces the stored name with its adjusted form, so getTransactionName returns
			// that form afterwards. The encoded name must supply at least transactionNameLength
			// bytes for the copy.
			transactionName = CSOIMSUtil.getTransactionNameOfLength(
				transactionNameLength, transactionName);
			System.arraycopy(CSOStrConverter.getBytes(transactionName,
				encoding), 0, imsHeader,
				CSOIMSUtil.IMS_TRANSACTION_NAME_START_INDEX,
				transactionNameLength);

		} catch (UnsupportedEncodingException uee) {
		}
		if (isEGL) {
			// The CSO header goes at the fixed 8-byte name offset. This matches the IMS header
			// only because the EGL constructor sets transactionNameLength to 8.
			System.arraycopy(cSOHeader, 0, imsHeader,
				CSOIMSUtil.IMS_TRANSACTION_NAME_START_INDEX
					+ CSO_TRANSACTION_NAME_LENGTH, cSOHeader.length);
		}
		return imsHeader;
	}

	/**
	 * Retrieves the CSO header
	 * 
	 * @return the CSO header as a byte array
	 */
	public byte[] getCSOHeader() {

		// assume we have only simple parameters
		int parmCount = parameters.length;
		// Stays 0 when no parameter is a PSB. When several are, the last one wins.
		int psbParameterIndex = 0;
		int[] lengths = new int[parmCount];
		byte[] cSOHeader = new byte[55 + (4 * parmCount)];
		int dataLength = 0;
		// A blank in the target encoding, used to pad the server name.
		byte[] BLANK_BYTE = CSOStrConverter.toBytes(" ", encoding);

		for (int i = 0; i < parmCount; i++) {
			lengths[i] = parameters[i].length;

			// if we have a PSB parameter record its index
			if (descriptions[i][5] == 10) {
				// the index is 1-based
				psbParameterIndex = i + 1;
			}
			dataLength += lengths[i];
		}
		cSOHeader[0] = BLANK_BYTE[0];

		transactionName = CSOIMSUtil.getTransactionNameOfLength(
			transactionNameLength, transactionName);
		try {
			// The transaction name is repeated at offset 0 of the CSO header, always 8 bytes long.
			System.arraycopy(CSOStrConverter.getBytes(transactionName, encoding),
				0, cSOHeader, CSO_TRANSACTION_NAME_START,
				CSO_TRANSACTION_NAME_LENGTH);
		} catch (UnsupportedEncodingException uee) {
		}

		// At most 8 bytes of the encoded program name are copied. Shorter names are blank-padded up
		// to the PSB field; for example, a 5-byte name gets blanks at 13-15.
		byte[] serverName = CSOStrConverter.toBytes(programName, encoding);
		System.arraycopy(serverName, 0, cSOHeader, CSO_SERVER_NAME_START,
			Math.min(serverName.length, CSO_SERVER_NAME_LENGTH));

		for (int i = CSO_SERVER_NAME_START + serverName.length; i < CSO_PSB_PARM_NUMBER_START; i++) {
			cSOHeader[i] = BLANK_BYTE[0];
		}

		CSOIntConverter.get2Bytes(psbParameterIndex, byteOrder, cSOHeader,
			CSO_PSB_PARM_NUMBER_START);
		CSOIntConverter.get2Bytes((int) callOptions.getAppType(),
			byteOrder, cSOHeader, CSO_REMOTE_APP_TYPE_START);
		// The sum of all parameter lengths, the same value getDataLength returns.
		CSOIntConverter.get4Bytes(dataLength, byteOrder, cSOHeader,
			CSO_TOTAL_DATA_LENGTH_START);
		CSOIntConverter.get2Bytes(parmCount, byteOrder, cSOHeader,
			CSO_PARM_COUNT_START);

		for (int i = 0, index = CSO_PARM_LENGTHS_START; i < parmCount; i++) {
			CSOIntConverter.get4Bytes(lengths[i], byteOrder, cSOHeader, index);
			index += 4;
		}
		return cSOHeader;
	}

	/**
	 * Sum of the parameter lengths; 0 when there are no parameters.
	 */
	public int getDataLength() {
		int dataLength = 0;
		int parmCount = parameters.length;

		for (int i = 0; i < parmCount; i++) {
			dataLength += parameters[i].length;
		}
		return dataLength;
	}

	/**
	 * Retrieves the current codepage
	 * 
	 * @return the current codepage
	 */
	private String getCodePage() {
		String convTbl = callOptions.getConversionTable();
		// When debugging in EBCDIC with conversion table NONE (in any case), the debugger's code
		// page replaces the table's.
		if (EGLDebugSupport.debuggingInEbcdic && convTbl.equalsIgnoreCase("NONE")) {
			return EGLDebugSupport.codepage;
		} else {
			return CSOUtil.getCodePage(convTbl);
		}
	}

	/**
	 * Returns the transactionName.
	 * 
	 * @return String
	 */
	public String getTransactionName() {
		return transactionName;
	}

	/**
	 * Sets the transactionName.
	 * 
	 * @param transactionName
	 *            The transactionName to set
	 */
	public void setTransactionName(String transactionName) {
		this.transactionName = transactionName;
	}

	/**
	 * Returns the transactionNameLength.
	 * 
	 * @return short
	 */
	public short getTransactionNameLength() {
		return transactionNameLength;
	}

	/**
	 * Sets the transactionNameLength.
	 * 
	 * @param transactionNameLength
	 *            The transactionNameLength to set
	 */
	public void setTransactionNameLength(short transactionNameLength) {
		this.transactionNameLength = transactionNameLength;
	}
}
