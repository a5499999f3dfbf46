package com.ibm.javart.calls.hostsp;

/**
 * Constants used in the DLI package.
 */
public class Constants {

	/**
	 * All possible functions for DL/I
	 */
	public static final String DLI_GU = "GU", DLI_GN = "GN", DLI_GHU = "GHU",
			DLI_GHN = "GHN", DLI_GNP = "GNP", DLI_GHNP = "GHNP",
			DLI_ISRT = "ISRT", DLI_DLET = "DLET", DLI_REPL = "REPL",
			DLI_OPEN = "OPEN", DLI_CLSE = "CLSE", DLI_POS = "POS",
			DLI_FLD = "FLD", DLI_DEQ = "DEQ", DLI_DPSB = "DPSB",
			DLI_APSB = "APSB", DLI_CIMS = "CIMS";

	/**
	 * All possible function for RRS
	 */
	public static final String RRS_SRRCMIT = "ATRCMIT", RRS_SRRBACK = "ATRBACK";

	/**
	 * Values for IO execution environments
	 */
	public static final byte EZESYS_IMSBMP = 1, EZESYS_IMSVS = 2,
			EZESYS_ISERIESC = 3, EZESYS_ZOSBATCH = 4, EZESYS_ZOSCICS = 5,
			EZESYS_VSEBATCH = 6, EZESYS_VSECICS = 7;

	/**
	 * Proxy packet types
	 */
	public static final byte PROXY_PKT_UNKNOWN = 0, PROXY_PKT_NOOP = 1,
			PROXY_PKT_CALLED_PROGRAM = 2, PROXY_PKT_DLI = 3,
			PROXY_PKT_FINALIZE = 4, PROXY_PKT_PSB_RECORD = 5,
			PROXY_PKT_IDLE = 6, PROXY_PKT_ERROR = 7, PROXY_PKT_ABORT = 8,
			PROXY_PKT_CICS_CALLED_PROGRAM = 9, PROXY_PKT_BAD_TYPE = 10,
			PROXY_PKT_CALLED_PROGRAM_NO_DLI = 11, PROXY_PKT_PSB_PCB_NAMES = 12,
			PROXY_PKT_HOST_VERSION = (byte) 0x80;

	/**
	 * DL/I stored procedure name.
	 */
	public static final String DLI_SP = "EZESP1";

	/**
	 * DL/I SP call statement.
	 */
	public static final String DLI_SP_CALL_STATEMENT = "(?,?,?,?)";

	/**
	 * Packet class names, indexed by proxy packet type.
	 */
	public static final String[] PROXY_PKT_STRING = {
			UnknownPacket.class.getName(),
			AckPacket.class.getName(), CalledProgramPacket.class.getName(),
			DliPacket.class.getName(), FinalizePacket.class.getName(),
			PsbRecordPacket.class.getName(), IdlePacket.class.getName(),
			ErrorPacket.class.getName(), "BadPacketType",
			CalledProgramPacket.class.getName(), "BadPacketType",
			CalledProgramPacket.class.getName() };

	/**
	 * The DL/I status code for a normal function completion.
	 */
	public static final String DLI_OK_STATUS_CODE = "  ";

	/**
	 * The DL/I status code for an end of file for a get next call.
	 */
	public static final String DLI_EOF_STATUS_CODE = "GB";

	/**
	 * The DL/I status code for a no record found condition.
	 */
	public static final String DLI_NRF_STATUS_CODE = "GE";

	/**
	 * The DL/I status code for a unique key access exception.
	 */
	public static final String DLI_UNIQUE_STATUS_CODE = "II";

	/**
	 * The DL/I status codes that should cause errors.
	 */
	public static final String DLI_ERR_STATUS_CODE = "GA GD GK";

	/**
	 * Name to default AIBID to
	 */
	public static final String DEFAULT_AIBID = "DFSAIB";

	/**
	 * SERVER_ERROR packets
	 */
	public static final byte PKT_TCPIP_ERR = 1, PKT_INITIALIZATION_EXC = 2,
			PKT_TCPIP_EXC = 3, PKT_CATCHER_EXC = 4, PKT_ABEND_EXC = 5;

	/**
	 * Miscellaneous messages
	 */
	public static final String FUNCTION_NOT_IMPLEMENTED = " not implemented.";

}
