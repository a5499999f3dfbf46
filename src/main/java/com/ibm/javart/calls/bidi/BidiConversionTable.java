/*
 * Holds one bidi conversion table's attributes: its name, client and server code pages and system
 * types, a BidiTransform for each side, and the Arabic option set. The server system-type code
 * drives the derived answers for byte order, ASCII encoding and big-endianness. The flag-set
 * getters and setters read and write through each side's transform, so that transform must be set
 * first or they throw NullPointerException. copy builds a new table that shares the transform and
 * option objects with the original rather than duplicating them.
 */
package com.ibm.javart.calls.bidi;

import java.io.Serializable;

/**
 *
 * Class to hold bidi conversion table attributes.
 *
 */
public class BidiConversionTable implements Serializable {
	private static final long serialVersionUID = 0x46L;

	/**
	 * System-type codes; -1 marks a platform name that matched none of the known types.
	 */
	public static final int SYSTEM_TYPE_UNKNOWN = -1;
	public static final int SYSTEM_TYPE_EBCDIC = 0;
	public static final int SYSTEM_TYPE_INTEL = 1;
	public static final int SYSTEM_TYPE_UNIX = 2;

	protected String conversionTableName;
	protected String serverCodePage;
	protected String clientCodePage;

	/**
	 * Each transform also carries its side's flag set, reached through the flag-set accessors.
	 */
	protected BidiTransform serverTransform;
	protected BidiTransform clientTransform;
	

	protected int serverSystemType;
	protected int clientSystemType;

	protected ArabicOptionSet arabicOptions;

	public ArabicOptionSet getArabicOptionSet() {
		return arabicOptions;
	}

	public BidiFlagSet getClientBidiFlagSet() {
		return clientTransform.flags;
	}
	
	public BidiTransform getClientBidiTransform() {
		return clientTransform;
	}

	public String getClientCodePage() {
		return clientCodePage;
	}
	
	public int getClientSystemType() {
		return clientSystemType;
	}

	public String getConversionTableName() {
		return conversionTableName;
	}

	public BidiFlagSet getServerBidiFlagSet() {
		return serverTransform.flags;
	}
	
	public BidiTransform getServerBidiTransform() {
		return serverTransform;
	}

	/**
	 * Maps the server system type to a byte order code.
	 *
	 * @return byte 1 for EBCDIC, 2 for Intel, 3 for Unix, -1 otherwise.
	 */
	public byte getServerByteOrder() {
		// Each type code is shifted up by one, so Unix (2) yields 3; any other value, such as
		// SYSTEM_TYPE_UNKNOWN, yields -1.
		switch (serverSystemType) {
		case SYSTEM_TYPE_EBCDIC:
			return 1;
		case SYSTEM_TYPE_INTEL:
			return 2;
		case SYSTEM_TYPE_UNIX:
			return 3;
		default:
			return (byte) -1;
		}
	}

	public String getServerCodePage() {
		return serverCodePage;
	}
	
	public int getServerSystemType() {
		return serverSystemType;
	}

	public boolean serverTypeIsASCIIEncoding() {
		// Intel and Unix count as ASCII-based; EBCDIC and unknown types return false.
		if ((serverSystemType == SYSTEM_TYPE_INTEL) || (serverSystemType == SYSTEM_TYPE_UNIX)) {
			return true;
		}
		return false;
	}

	public boolean serverTypeIsBigEndian() {
		// EBCDIC and Unix are treated as big-endian; Intel and unknown types return false.
		if ((serverSystemType == SYSTEM_TYPE_EBCDIC) || (serverSystemType == SYSTEM_TYPE_UNIX)) {
			return true;
		}
		return false;
	}

	public void setArabicOptionSet(ArabicOptionSet aos) {
		arabicOptions = aos;
	}

	/**
	 * Writes into the existing client transform instead of replacing it, so every table sharing
	 * that transform object sees the new flags.
	 */
	public void setClientBidiFlagSet(BidiFlagSet flags) {
		clientTransform.flags = flags;
	}
	
	public void setClientBidiTransform(BidiTransform transform) {
		clientTransform = transform;
	}

	public void setClientCodePage(String codePage) {
		clientCodePage = codePage;
	}
	
	public void setClientSystemType(int systemType) {
		clientSystemType = systemType;
	}

	public void setConversionTableName(String name) {
		conversionTableName = name;
	}

	public void setServerBidiFlagSet(BidiFlagSet flags) {
		serverTransform.flags = flags;
	}
	
	public void setServerBidiTransform(BidiTransform transform) {
		serverTransform = transform;
	}

	public void setServerCodePage(String codePage) {
		serverCodePage = codePage;
	}
	
	public void setServerSystemType(int systemType) {
		serverSystemType = systemType;
	}

	/**
	 * Unknown codes give null, which traceContents prints as the text null.
	 */
	private String systemTypeAsString(int type) {
		switch (type) {
		case SYSTEM_TYPE_EBCDIC:
			return "EBCDIC";

		case SYSTEM_TYPE_INTEL:
			return "Intel";

		case SYSTEM_TYPE_UNIX:
			return "Unix";

		default:
			return null;
		}
	}

	/**
	 * Prints the table attributes to standard output.
	 */
	public void traceContents() {
		System.out.println("New Converter with contable=" + conversionTableName);
		System.out.println("*******************************************************");
		// Word-break and round-trip are printed from the client transform only.
		System.out.println("Word Break Flag......: \"" + clientTransform.wordBreak + "\"");
		System.out.println("Roundtrip Flag.......: \"" + clientTransform.roundTrip + "\"");
		System.out.println("Client Type..........: \"" + systemTypeAsString(clientSystemType) + "\"");
		System.out.println("Client CodePage......: \"" + clientCodePage + "\"");
		System.out.println("Server Type..........: \"" + systemTypeAsString(serverSystemType) + "\"");
		System.out.println("Server Code Page.....: \"" + serverCodePage + "\"");
		System.out.println("*******************************************************");
	}

	public BidiConversionTable copy() {
		BidiConversionTable newBct = new BidiConversionTable();
		// Set the Client Attributes
		newBct.setClientBidiTransform(this.getClientBidiTransform());
		// The copy holds the same option set object, not a duplicate.
		newBct.setArabicOptionSet(this.getArabicOptionSet());
		newBct.setClientBidiFlagSet(this.getClientBidiFlagSet());
		newBct.setClientCodePage(this.getClientCodePage());
		newBct.setClientSystemType(this.getClientSystemType());
		newBct.setConversionTableName(this.getConversionTableName());
		// Set the Server Attributes
		newBct.setServerBidiTransform(this.getServerBidiTransform());
		newBct.setServerBidiFlagSet(this.getServerBidiFlagSet());
		newBct.setServerCodePage(this.getServerCodePage());
		// The field is read directly; it returns the same value as getServerSystemType.
		newBct.setServerSystemType(this.serverSystemType);
		return newBct;
	}

	
}
