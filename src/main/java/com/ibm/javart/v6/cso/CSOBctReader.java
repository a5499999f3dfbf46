package com.ibm.javart.v6.cso;

import com.ibm.javart.calls.bidi.BidiTransform;
import com.ibm.javart.v6.cso.bidi.parser.BidiConvOptions;
import com.ibm.javart.v6.cso.bidi.parser.BidiSystem;
import com.ibm.javart.v6.cso.bidi.parser.BidiXMLParser;

/**
 * Reads a bidi conversion table in the XML (.BCT) form: the Client and Server systems with
 * their encodings, system types and text attributes, and the conversion options.
 */
public class CSOBctReader {

	private CSOBidiConversionTable conversionTable = new CSOBidiConversionTable();

	/**
	 * @param convTable the name of the table (a resource or a file)
	 * @throws CSOException if the table holds an unknown attribute or option
	 * @throws Exception if the table cannot be read or parsed
	 */
	public CSOBctReader(String convTable) throws Exception {
		// The name is trimmed before it is stored and parsed, so the parser and the stored name
		// match.
		conversionTable.setConversionTableName(convTable.trim());

		BidiXMLParser parser = new BidiXMLParser(conversionTable.getConversionTableName());
		BidiConvOptions options = parser.getConversionOptions();

		BidiSystem client = parser.getSystem(BidiXMLParser.CLIENT_SYSTEM);
		conversionTable.setClientSystemType(getSystemType(client.getType()));
		conversionTable.setClientCodePage(client.getEncoding());
		// Each system gets its own new BidiTransform, so changing one side's flags never affects
		// the other.
		conversionTable.setClientBidiTransform(getBidiTransform(client, options));

		BidiSystem server = parser.getSystem(BidiXMLParser.SERVER_SYSTEM);
		conversionTable.setServerSystemType(getSystemType(server.getType()));
		conversionTable.setServerCodePage(server.getEncoding());
		// Both transforms take the table-wide word break and round trip options. Only the text
		// attributes differ by system.
		conversionTable.setServerBidiTransform(getBidiTransform(server, options));

		conversionTable.setArabicOptionSet(options.getAraOptions());
	}

	private BidiTransform getBidiTransform(BidiSystem system, BidiConvOptions options) {
		BidiTransform transform = new BidiTransform();
		transform.wordBreak = options.isWordBreak();
		transform.roundTrip = options.isRoundTrip();
		transform.flags = system.getTextAttributes();
		return transform;
	}

	/**
	 * Maps the Type attribute of a system (Intel, Unix or EBCDIC, in any case) to a
	 * CSOBidiConversionTable system type.
	 */
	private int getSystemType(String systemType) {
		// An unrecognized type, including null, gives SYSTEM_TYPE_UNKNOWN, because
		// equalsIgnoreCase returns false for null.
		if ("Intel".equalsIgnoreCase(systemType)) {
			return CSOBidiConversionTable.SYSTEM_TYPE_INTEL;
		} else if ("Unix".equalsIgnoreCase(systemType)) {
			return CSOBidiConversionTable.SYSTEM_TYPE_UNIX;
		} else if ("EBCDIC".equalsIgnoreCase(systemType)) {
			return CSOBidiConversionTable.SYSTEM_TYPE_EBCDIC;
		}
		return CSOBidiConversionTable.SYSTEM_TYPE_UNKNOWN;
	}

	public CSOBidiConversionTable getConversionTable() {
		return conversionTable;
	}
}
