// Stand-in for the VSE connector client (com.ibm.vse.connector) of the maker: the members that the
// runtime's VSE DL/I support calls. There is no VSE system here to connect to.
// A PCB holds its status data only; call() fails with NotConnectedException.
package com.ibm.vse.connector;

public class VSEDliPcb {
	private String dbdName;
	private byte[] keyFeedbackArea = new byte[0];
	private int level;
	private int numberOfSensitiveSegments;
	private String processingOptions = "";
	private String segment = "";
	private String status = "  ";

	public byte[] call(String function, byte[] ioArea, String[] ssas) {
		throw new NotConnectedException("DL/I call " + function + ": not connected");
	}

	public String getDBDName() {
		return dbdName;
	}

	public byte[] getKeyFeedbackArea() {
		return keyFeedbackArea;
	}

	public int getLengthOfKeyFeedbackArea() {
		return keyFeedbackArea.length;
	}

	public int getLevel() {
		return level;
	}

	public int getNumberOfSensitiveSegments() {
		return numberOfSensitiveSegments;
	}

	public String getProcessingOptions() {
		return processingOptions;
	}

	public String getSegment() {
		return segment;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * The bytes of EBCDIC text as ASCII (ISO-8859-1) text.
	 */
	public static byte[] toAscii(byte[] ebcdic) {
		try {
			return new String(ebcdic, "Cp037").getBytes("ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
			return ebcdic;
		}
	}
}
