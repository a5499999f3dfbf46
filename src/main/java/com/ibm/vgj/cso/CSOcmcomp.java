package com.ibm.vgj.cso;

/*************************************************************************
* CSOcmcomp
**************************************************************************
*
*          <H2>Description:</H2>
*
*          This Class maintains knowledge of the cmcomp structure.
*
*          The cmcomp structure is composed of the following fields:
*
*          long completionCode;  // completion code
*          long reasonCode;      // reason code
*          long EMSGCount;       // number of message inserts
*          schar[] EMSG;         // array of 0-10 embedded 0-72 schar msg inserts;
*                                // the first insert holds the message number unless
*                                // the reason code is a message number alias
*
*          The cmcomp message is 732 bytes long.
*
****************************************************************************************/

public class CSOcmcomp {

	/**
	 * These fields are filled once by the buffer constructor and are read-only afterwards.
	 */
	private long _cmcc = 0;
	private long _reason = 0;
	private String _emsgnum = null;
	private long _emsgcount = 0;
	private String[] _emsg = null;

	// length of cmcomp message in bytes
	public static final int CMCOMP_LENGTH = 732;

	public static final long CMCC_OK = 0;
	public static final long CMCC_WARN = 4;
	public static final long CMCC_ERROR = 8;
	public static final long CMCC_12BYTE_ERROR = 12;
	public static final long CMCC_SECURITY = 16;
	public static final long CMCC_JNI_MEMORY_ERROR = 32;

	//reason codes of 7000 through 9999 are message number aliases
	public static final long MIN_CMCC_REASON_ALIAS = 7000;
	public static final long MAX_CMCC_REASON_ALIAS = 9999;

	//description string for CMGETERROR failures
	public static final String CSO_GETERROR_API_FAILURE =
		"CSO7815 CMGETERROR API FAILURE, ";

	// offset of emsg message inserts
	private static final int CMCOMP_INSERT_OFFSET = 12;

	// max number of message inserts 
	private static final int CMCOMP_MAX_INSERTS = 10;

	// max number of bytes per message insert
	private static final int CMCOMP_MAX_INSERT_LENGTH = 72;

	// prevent instantiation of this class with no arguments
	private CSOcmcomp() {
	}

	/**
	 * CSOcmcomp constructor for C cmcomp buffer
	 * throws CSOException
	 */
	public CSOcmcomp(byte[] cmcomp, int byteOrder) throws CSOException {
		this(cmcomp, byteOrder, null);
	}
	 
	/** CSOcmcomp constructor for C cmcomp buffer
	 * throws CSOException
	 */

	public CSOcmcomp(byte[] cmcomp, int byteOrder, String charsetName)
		throws CSOException {
		// The header is three 4-byte integers at offsets 0, 4 and 8, read in the given byte order.
		// The inserts follow at offset 12: 10 slots of 72 bytes, and 12 + 720 = 732.
		_cmcc = CSOIntConverter.longFrom4Bytes(cmcomp, 0, byteOrder);
		_reason = CSOIntConverter.longFrom4Bytes(cmcomp, 4, byteOrder);
		_emsgcount = CSOIntConverter.longFrom4Bytes(cmcomp, 8, byteOrder);

		String msgNumStr = null;
		int i = 0, startingOffset = 0;

		//check if message number is in alias range
		if (isReasonCodeMsgNumAlias(_reason)) {
			//if reason code is in range of msg number aliases, then use it as msg num
			msgNumStr = String.valueOf(_reason);
		} else {
			// Outside the alias range, the first insert holds the message number. startingOffset
			// then becomes 1, so slot 0 of the inserts array is left null.
			try {
				if (charsetName != null) {
					msgNumStr =
						CSOUtil.cStringToJavaString(
							cmcomp,
							CMCOMP_INSERT_OFFSET,
							CMCOMP_MAX_INSERT_LENGTH,
							charsetName);
				} else {
					msgNumStr =
						CSOUtil.cStringToJavaString(
							cmcomp,
							CMCOMP_INSERT_OFFSET,
							CMCOMP_MAX_INSERT_LENGTH);
				}

				//this is CSO message so the first emsg will be a message number
				startingOffset++;
			} catch (java.io.UnsupportedEncodingException use) {
				System.out.println(use.getMessage());
				use.printStackTrace();
				throw new CSOException(
					CSO_GETERROR_API_FAILURE
						+ "UNSUPPORTED CHARSET " + charsetName + "; ");
			}
		}

		//format the message number before storing it
		_emsgnum = formatMessageNumber(msgNumStr);

		try {
			if (_emsgcount > 0) {
				// The array is sized to the reported count, but at most the first 10 slots are
				// filled.
				_emsg = new String[(int) _emsgcount];
				for (i = startingOffset;
					i < _emsgcount && i < CMCOMP_MAX_INSERTS;
					i++) {
					if (charsetName != null) {
						_emsg[i] =
							CSOUtil.cStringToJavaString(
								cmcomp,
								CMCOMP_INSERT_OFFSET
									+ i * CMCOMP_MAX_INSERT_LENGTH,
								CMCOMP_MAX_INSERT_LENGTH,
								charsetName);
					} else {
						_emsg[i] =
							CSOUtil.cStringToJavaString(
								cmcomp,
								CMCOMP_INSERT_OFFSET
									+ i * CMCOMP_MAX_INSERT_LENGTH,
								CMCOMP_MAX_INSERT_LENGTH);
					}
				}
			}
		} catch (java.io.UnsupportedEncodingException use) {
			System.out.println(use.getMessage());
			use.printStackTrace();
		}
	}

	/* pad msgNumStr with leading zeros to four digits */
	private static final String formatMessageNumber(String msgNumStr)
		throws CSOException {
		String formattedMsgNumStr = null;
		int strLength = msgNumStr.length();
		char newDigit = '0';

		// More than four characters is rejected. Shorter numbers are padded with leading zeros,
		// for example "42" becomes "0042". Alias reason codes 7000-9999 are already four digits.
		if (strLength > 4) {
			throw new CSOException(
				CSO_GETERROR_API_FAILURE
					+ "MESSAGE NUMBER EXCEEDS 4 DIGITS; ");
		}

		formattedMsgNumStr = msgNumStr;

		switch (strLength) {
			case 0 :
				{
					formattedMsgNumStr = "0000";
					break;
				}
			case 1 :
				{
					formattedMsgNumStr = "" + newDigit + newDigit + newDigit;
					formattedMsgNumStr += msgNumStr;
					break;
				}
			case 2 :
				{
					formattedMsgNumStr = "" + newDigit + newDigit;
					formattedMsgNumStr += msgNumStr;
					break;
				}
			case 3 :
				{
					formattedMsgNumStr = "" + newDigit;
					formattedMsgNumStr += msgNumStr;
					break;
				}
		}
		return formattedMsgNumStr;
	}

	public long getCompletionCode() {
		return _cmcc;
	}

	public String[] getMessageInserts() {
		return _emsg;
	}

	public String getMessageNumber() {
		return _emsgnum;
	}

	public long getReasonCode() {
		return _reason;
	}
	
	public static final boolean isReasonCodeMsgNumAlias(long reason) {
		// Both ends of the alias range are inclusive.
		return (reason >= MIN_CMCC_REASON_ALIAS
			&& reason <= MAX_CMCC_REASON_ALIAS);
	}

	public final static String COPYRIGHT =
		"(C) Copyright IBM Corp. 1999";

}
