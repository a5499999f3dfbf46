/*
 * Builds a BidiConversionTable from the conversion-table definition named at construction. The
 * constructor trims the name and stores it in the table, then interrogate hands that name to
 * BidiXMLParser. It reads the shared conversion options and the "Client" and "Server" system
 * properties, and copies type, code page and transform settings for each side into the table. Both
 * sides get the same word-break and round-trip settings, but each keeps its own flag set.
 */
package com.ibm.javart.calls.bidi;

import com.ibm.javart.calls.bidi.parser.BidiConvProperties;
import com.ibm.javart.calls.bidi.parser.BidiSystemProperties;
import com.ibm.javart.calls.bidi.parser.BidiXMLParser;

import java.io.IOException;
import java.io.Serializable;

import org.xml.sax.SAXException;

public class BctReader implements Serializable {
	private static final long serialVersionUID = 0x46L;

	private BidiConversionTable conversionTable = new BidiConversionTable();

	/**
	 * All reading happens here, so a reader is only returned once the table is fully filled; the
	 * name must be non-null because trim is called on it, and parser failures propagate to the
	 * caller.
	 */
	public BctReader(String conTableName) throws Exception, SAXException, IOException {
		conversionTable.setConversionTableName(conTableName.trim());
		interrogate();
	}

	private void interrogate() throws Exception, SAXException, IOException {

		BidiSystemProperties client = null;
		BidiSystemProperties server = null;
		BidiConvProperties conversionProps = null;
		BidiXMLParser bctParser = null;

		// The parser receives the trimmed name already stored in the table, so the recorded table
		// name and the parsed name always match.
		bctParser = new BidiXMLParser(conversionTable.getConversionTableName());

		conversionProps = bctParser.getConversionOptions();
		client = bctParser.getSystemProperties("Client");
		conversionTable.setClientSystemType(getSystemType(client.getType()));
		conversionTable.setClientCodePage(client.getCodePage());
		conversionTable.setClientBidiTransform(getBidiTransform(client, conversionProps));

		server = bctParser.getSystemProperties("Server");
		conversionTable.setServerSystemType(getSystemType(server.getType()));
		conversionTable.setServerCodePage(server.getCodePage());
		conversionTable.setServerBidiTransform(getBidiTransform(server, conversionProps));

		conversionTable.setArabicOptionSet(conversionProps.getArabicOptions());

	}

	/**
	 * A new BidiTransform is built on each call, so the client and server sides never share one
	 * object even though their word-break and round-trip values come from the same options.
	 */
	private BidiTransform getBidiTransform(final BidiSystemProperties systemProps, final BidiConvProperties conversionProps) {
		BidiTransform bidiTransformInfo = new BidiTransform();
		bidiTransformInfo.wordBreak = conversionProps.isWordBreakOn();
		bidiTransformInfo.roundTrip = conversionProps.isRoundTripOn();
		bidiTransformInfo.flags = systemProps.getBidiFlagSet();
		return bidiTransformInfo;
	}

	/**
	 * Matching ignores case, so "unix" gives SYSTEM_TYPE_UNIX, while a name like "AIX" gives
	 * SYSTEM_TYPE_UNKNOWN (-1), which getServerByteOrder then reports as -1.
	 */
	private int getSystemType(String systemType) {
		if (systemType.equalsIgnoreCase("Intel")) {
			return BidiConversionTable.SYSTEM_TYPE_INTEL;
		} else if (systemType.equalsIgnoreCase("Unix")) {
			return BidiConversionTable.SYSTEM_TYPE_UNIX;
		} else if (systemType.equalsIgnoreCase("EBCDIC")) {
			return BidiConversionTable.SYSTEM_TYPE_EBCDIC;
		} else {
			return BidiConversionTable.SYSTEM_TYPE_UNKNOWN;
		}
	}

	/**
	 * Returns the reader's own table object, not a copy.
	 */
	public BidiConversionTable getConversionTable() {
		return conversionTable;
	}
}
