package com.ibm.javart.calls.bidi;

import com.ibm.javart.calls.ConversionAttributeSet;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Class to hold bidi conversion attributes.
 */
public class BidiConversion {

	/**
	 * Prefix of every cache key and of the conversion name handed to ConversionAttributeSet; the
	 * trailing space is part of it.
	 */
	public static final String BIDI_PREFIX = "CSOBIDI ";

	private static final boolean DEBUG = false;

	/**
	 * Shared cache from BIDI_PREFIX plus table name to BidiConversionTable, created on the first
	 * getTable call.
	 */
	private static HashMap conversionTables = null;

	/**
	 * Determines if name parameter is actually a bidi table name.
	 *
	 * @param name
	 *            name of bidi conversion table minus ConversionTable preface.
	 * @return true or false.
	 */
	public static boolean isBidi(String name) {
		// Null or empty is never a table name; otherwise surrounding blanks and case are ignored,
		// so " ar.bct " counts.
		if (name == null || name.length() == 0) {
			return false;
		}

		return (name.trim().toUpperCase().endsWith(".BCT"));
	}

	/**
	 * Clear the cache of conversion tables.
	 */
	public static void clearContableCache() {
		if (conversionTables != null) {
			conversionTables.clear();
		}
	}

	/**
	 * Returns the conversion attributes associated with name.
	 *
	 * @param name
	 *            name of bidi conversion table minus ConversionTable preface.
	 * @return ConversionAttributeSet conversion attributes for the table.
	 * @throws Exception
	 *             if the table cannot be read or has an unknown server type.
	 */
	public static ConversionAttributeSet getConversionAttrs(String name) throws Exception {
		// Trimmed here so the cache key and the conversion name built below match for " X" and
		// "X".
		name = name.trim();
		BidiConversionTable table = getTable(name);
		ConversionAttributeSet attrs = new ConversionAttributeSet();
		attrs.setConversion(table.getServerByteOrder(), BIDI_PREFIX + name, table.serverTypeIsASCIIEncoding(), true, false,
				true);
		return attrs;
	}

	/**
	 * Returns the specified conversion Table, reading and caching it on first
	 * use.
	 *
	 * @param name
	 *            specified bidi conversion table; ".BCT" is appended when it
	 *            has no extension.
	 * @return Table associated with name.
	 * @exception Exception
	 *                if the table cannot be read or has an unknown server type.
	 */
	public final static BidiConversionTable getTable(String name) throws Exception {

		BidiConversionTable conversionTable = null;
		if (conversionTables != null) {
			// The key uses the name as passed, so "X" and "X.BCT" are two cache entries.
			conversionTable = (BidiConversionTable) conversionTables.get(BIDI_PREFIX + name);
		} else {
			conversionTables = new HashMap();
		}
		if (conversionTable == null) {
			// A name with any dot is used as the file name unchanged; otherwise ".BCT" is added,
			// so "ar420" reads "ar420.BCT".
			if (name.indexOf('.') != -1) {
				conversionTable = new BctReader(name).getConversionTable();
			} else {
				String fileName = name + ".BCT";
				conversionTable = new BctReader(fileName).getConversionTable();
			}
			// The cache key is always the name as passed in
			conversionTables.put(BIDI_PREFIX + name, conversionTable);
		}

		// The table is cached before this check, so an unknown server type throws on every later
		// lookup without a reread.
		if (conversionTable.getServerByteOrder() == -1) {
			throw new Exception();
		}

		return conversionTable;
	}

	/**
	 * Converts input from internal (logical/visual ordered) Java String into
	 * server byte stream.
	 *
	 * @param input
	 *            Source Java String (logical text).
	 * @param name
	 *            cache key of the conversion table.
	 * @return byte array (byte [])
	 * @throws UnsupportedEncodingException
	 *             if the server code page is not supported.
	 */
	public final static byte[] toBytes(String input, String name) throws UnsupportedEncodingException {

		// name is the full cache key (BIDI_PREFIX plus table name, as built in
		// getConversionAttrs); getTable must already have loaded the table.
		BidiConversionTable table = (BidiConversionTable) conversionTables.get(name);
		byte[] retVal = null;
		BidiFlagSet inFlags = table.getClientBidiFlagSet();
		BidiTransform transform = table.getServerBidiTransform();
		// The transform is the cached table's own object, so this assignment changes it for every
		// later caller too.
		transform.options = table.getArabicOptionSet();

		// ---------
		// Process the input
		// ---------
		String codePage = table.getServerCodePage();
		BidiText text = new BidiText(inFlags, input);
		text = text.transform(transform);

		retVal = text.toString().getBytes(codePage);

		return retVal;
	}

	/**
	 * Converts input from server byte stream into internal (l/v ordered) Java
	 * String.
	 *
	 * @param input
	 *            byte array.
	 * @param name
	 *            cache key of the conversion table.
	 * @return String decoded text.
	 * @exception UnsupportedEncodingException
	 *                if the server code page is not supported.
	 */
	public final static String toString(byte[] input, String name) throws UnsupportedEncodingException {
		BidiConversionTable table = (BidiConversionTable) conversionTables.get(name);

		BidiTransform transform = table.getClientBidiTransform();
		transform.options = table.getArabicOptionSet();
		BidiFlagSet inFlags = table.getServerBidiFlagSet();

		// ---------
		// Process the input
		// ---------
		String codePage = table.getServerCodePage();
		// Bytes are decoded with the server code page before any reordering, because they arrive
		// in server layout.
		String chars = new String(input, codePage);
		BidiText text = new BidiText(inFlags, chars);
		text = text.transform(transform);
		String retVal = text.toString();

		return retVal;
	}

	/**
	 * Convert input from client to server ordered text.
	 *
	 * @param input
	 *            String to be converted.
	 * @param name
	 *            cache key of the conversion table.
	 * @return String results of conversion.
	 */
	public static String toRemoteOrder(String input, String name) {
		BidiConversionTable table = (BidiConversionTable) conversionTables.get(name);
		BidiFlagSet inFlags = table.getClientBidiFlagSet();
		BidiTransform transform = table.getServerBidiTransform();
		transform.options = table.getArabicOptionSet();

		// ---------
		// Process the input
		// ---------
		BidiText text = new BidiText(inFlags, input);
		text = text.transform(transform);
		return text.toString();
	}

	/**
	 * Convert input from server to client ordered text.
	 *
	 * @param input
	 *            String to be converted.
	 * @param name
	 *            cache key of the conversion table.
	 * @return String results of conversion.
	 */
	public static String toLocalOrder(String input, String name) {
		BidiConversionTable table = (BidiConversionTable) conversionTables.get(name);
		BidiFlagSet inFlags = table.getServerBidiFlagSet();
		BidiTransform transform = table.getClientBidiTransform();
		transform.options = table.getArabicOptionSet();

		// ---------
		// Process the input
		// ---------
		BidiText text = new BidiText(inFlags, input);
		text = text.transform(transform);
		return text.toString();
	}

	/**
	 * Returns the remote (server) platform code page
	 *
	 * @param name
	 *            cache key of the conversion table.
	 * @return String code page of the server side of the table.
	 */
	public final static String getRemoteCodePage(String name) {
		BidiConversionTable table = (BidiConversionTable) conversionTables.get(name);
		return table.getServerCodePage();
	}

	/**
	 * Hex dump, 16 bytes per line in two groups of eight, led by the decimal offset padded to five
	 * digits, e.g. 00016.
	 */
	private final static void trace(byte[] data) {
		int currentByte = 0;
		while (currentByte < data.length) {
			StringBuffer line = new StringBuffer();
			int rowcount = 0;
			String offset = String.valueOf(currentByte);
			line.append("00000".substring(0, 5 - offset.length()));
			line.append(offset);
			line.append("  ");
			while ((rowcount < 2) && (currentByte < data.length)) {
				int count = 0;
				while ((count < 8) && (currentByte < data.length)) {
					int currentInt = (new Byte(data[currentByte++])).intValue();
					// Maps signed bytes to 0..255, so -1 prints as "ff" rather than a
					// sign-extended value.
					if (currentInt < 0) {
						currentInt += 256;
					}
					String hexString = Integer.toHexString(currentInt);
					if (hexString.length() == 1) {
						line.append("0");
					}
					line.append(hexString);
					count++;
				}
				rowcount++;
				line.append(" ");
			}
			System.out.println(line.toString());
		}
	}

	public static ArabicOptionSet getDefaultArabicOptionSetForForms() {
		ArabicOptionSet aos = new ArabicOptionSet(ArabicOption.LAMALEF_NEAR, ArabicOption.SEEN_NEAR,
				ArabicOption.YEHHAMZA_TWO_CELL_NEAR, ArabicOption.TASHKEEL_KEEP);
		return aos;
	}

}
