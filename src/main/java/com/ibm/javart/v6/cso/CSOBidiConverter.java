/*
 * Loads bidi conversion tables on demand, caches them in a static map, and converts between Java
 * strings and server bytes with them. The cache key is "CSOBIDI " plus the table name, and
 * getEncoding returns that same key, so callers pass it as the encoding to toBytes, toString,
 * getRemoteCodePage, isASCIIEncoding and isBigEndian, which only look it up and never load a
 * table. toBytes sends client text through the server transform and server code page; toString
 * decodes with the client code page and applies the client transform.
 */
package com.ibm.javart.v6.cso;

import com.ibm.javart.calls.bidi.ArabicOption;
import com.ibm.javart.calls.bidi.ArabicOptionSet;
import com.ibm.javart.calls.bidi.BidiFlagSet;
import com.ibm.javart.calls.bidi.BidiText;
import com.ibm.javart.calls.bidi.BidiTransform;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class CSOBidiConverter 
{
	/**
	 * Entries are added on first load and never removed.
	 */
	private static HashMap bidiConversionTables = new HashMap();
	private static boolean bidiTrace = false;
	
	/**
	 * Returns -1 both when the table cannot be loaded and when its server type has no byte order
	 * code.
	 */
	public static final int getByteOrder(String convTable, boolean isPath) 
	{
		try
		{
			return getBidiConversionTable(convTable, isPath).getServerByteOrder();
		}
		catch (CSOException csoe)
		{
			return -1;
		}
	}

	/**
	 * Loads the table only to prove it exists, then returns the cache key the conversion methods
	 * expect, e.g. "HEB" yields "CSOBIDI HEB"; null when loading fails.
	 */
	public static final String getEncoding(String convTable, boolean isPath) 
	{
		try
		{
			getBidiConversionTable(convTable, isPath);
			return "CSOBIDI " + convTable;
		}
		catch (CSOException csoe)
		{
			return null;
		}
	}
	
	public static final CSOBidiConversionTable getBidiConversionTable(String convTable) throws CSOException 
	{
		return getBidiConversionTable(convTable, false);
	}
	
	/**
	 * A failed load throws before put, so nothing is cached and the next call reads the file
	 * again.
	 */
	public static final CSOBidiConversionTable getBidiConversionTable(String convTable, boolean isPath) throws CSOException 
	{
		CSOBidiConversionTable bidiConversionTable = 
			(CSOBidiConversionTable) bidiConversionTables.get("CSOBIDI " + convTable);
		if (bidiConversionTable == null) 
		{				
			if (bidiTrace) 
			{
				System.out.println("ConversionTableReader: ctb=" + convTable);
			}
			// create new one
			bidiConversionTable = getNewConversionTable(convTable, isPath);
			if (bidiTrace) 
			{
				bidiConversionTable.traceContents();
			}
			// cache it for later reuse
			bidiConversionTables.put(
				"CSOBIDI " + convTable, 
				bidiConversionTable);
		}
		return bidiConversionTable;
	}
	
	private static CSOBidiConversionTable getNewConversionTable (String convTable, boolean isPath)
		throws CSOException 
	{
		// If there is a ".", we have a fully specified file name
		// The file name cannot be truncated, 
		//   if the file is not found throw an exception
		if (convTable.indexOf(".") != -1) 
		{
			// The test ignores case, so "X.CTB" goes to CSOCtbReader; any other extension goes to
			// CSOBctReader.
			if (convTable.toLowerCase().endsWith(".ctb"))
			{
				return new CSOCtbReader(convTable, isPath).getConversionTable();
			}
			else
			{
				try
				{
					return new CSOBctReader(convTable).getConversionTable();
				}
				catch (Exception e)
				{
					// pass CSO exceptions on unchanged
					if (e instanceof CSOException)
					{
						throw (CSOException) e;
					}
					// any other failure is reported as a CSO exception
					CSOException.throwException( "CSO7020E", new Object[] {convTable} ); 
					return null;
				}
			}
		}
		
		// It is possible that the file had no extension
		// In this case we will look for both extensions, starting with .BCT and
		//  then with .ctb
		String modifiedConvTable = convTable;
		// For "HEB" this tries "HEB.BCT" first; a CSOException from that reader ends the search,
		// while any other exception falls back to "HEB.ctb", whose errors propagate.
		try
		{
			modifiedConvTable = convTable + ".BCT";
			return new CSOBctReader(modifiedConvTable).getConversionTable();
		}
		catch (Exception e)
		{
			// pass CSO exceptions on unchanged
			if (e instanceof CSOException)
			{
				throw (CSOException) e;
			}

			// try another extension
			modifiedConvTable = convTable + ".ctb";
			return new CSOCtbReader(modifiedConvTable, isPath).getConversionTable();
		}
	}
	
	/**
	 * The encoding must already be a cache key, as returned by getEncoding. The text is wrapped
	 * with the client flag set, transformed with the server transform and encoded in the server
	 * code page; an unknown code page name raises UnsupportedEncodingException.
	 */
	public static final byte[] toBytes(String source, String encoding) 
		throws UnsupportedEncodingException 
	{
		CSOBidiConversionTable bidiConversionTable = 
			(CSOBidiConversionTable)bidiConversionTables.get(encoding);
		BidiFlagSet localFlagSet = bidiConversionTable.getClientBidiFlagSet();
		BidiTransform remoteTransformInfo = bidiConversionTable.getServerBidiTransform();
		// Writes the options into the cached server transform object itself, so every later use of
		// that transform carries them.
		remoteTransformInfo.options = bidiConversionTable.getArabicOptionSet();
		String remoteCp = bidiConversionTable.getServerCodePage();
		
		if (bidiTrace) {
			System.out.println("Converting from local to remote: \"" + encoding + "\"");
			System.out.println("Bytes before the conversion");
			trace(source.getBytes());
		}
		BidiText bidiTextSource = new BidiText(localFlagSet, source);
		BidiText bidiTextDestination = bidiTextSource.transform(remoteTransformInfo);
		
		if (bidiTrace) {
			System.out.println("Bytes after the conversion");
			trace(bidiTextDestination.toString().getBytes(remoteCp));
		}
		return bidiTextDestination.toString().getBytes(remoteCp);
	}
	
	/**
	 * Decodes len bytes from off with the client code page, reads them with the server flag set
	 * and returns them transformed by the client transform.
	 */
	public static final String toString(final byte[] bytes, int off, int len, String encoding) 
		throws UnsupportedEncodingException 
	{
		CSOBidiConversionTable bidiConversionTable = 
			(CSOBidiConversionTable)bidiConversionTables.get(encoding);
		BidiTransform localTransformInfo = bidiConversionTable.getClientBidiTransform();
		localTransformInfo.options = bidiConversionTable.getArabicOptionSet();
		BidiFlagSet remoteFlagSet = bidiConversionTable.getServerBidiFlagSet();
		String localCp = bidiConversionTable.getClientCodePage();
		// The copied slice is used only for trace output.
		byte[] newBytes = new byte[len];
		System.arraycopy(bytes,off,newBytes,0,len);
		String source = new String ( bytes, off, len, localCp);

		if (bidiTrace) {
			System.out.println("Converting from remote to local: \"" + encoding + "\"");
			System.out.println("Bytes before the conversion");
			trace(newBytes);
		}
		BidiText bidiTextSource = new BidiText(remoteFlagSet, source);
		BidiText bidiTextDestination = bidiTextSource.transform(localTransformInfo);
		
		if (bidiTrace) {
			System.out.println("Bytes after the conversion");
			trace(newBytes);
		}
		return bidiTextDestination.toString();
	}

	public static final String toString(byte[] bytes, String encoding) 
		throws UnsupportedEncodingException 
	{
		CSOBidiConversionTable bidiConversionTable = 
			(CSOBidiConversionTable)bidiConversionTables.get(encoding);
		BidiTransform localTransformInfo = bidiConversionTable.getClientBidiTransform();
		localTransformInfo.options = bidiConversionTable.getArabicOptionSet();
		BidiFlagSet remoteFlagSet = bidiConversionTable.getServerBidiFlagSet();
		String localCp = bidiConversionTable.getClientCodePage();

		String source = new String ( bytes, localCp);

		if (bidiTrace) {
			System.out.println("Converting from remote to local: \"" + encoding + "\"");
			System.out.println("Bytes before the conversion");
			trace(bytes);
		}
		BidiText bidiTextSource = new BidiText(remoteFlagSet, source);
		BidiText bidiTextDestination = bidiTextSource.transform(localTransformInfo);
		
		if (bidiTrace) {
			System.out.println("Bytes after the conversion");
			trace(bytes);
		}
		return bidiTextDestination.toString();
	}
	
	/**
	 * Prints 16 bytes per line in two groups of 8, each line led by the index of its first byte
	 * padded to five digits; bytes 16 to 31 print as 00016 then 32 hex digits. An empty array
	 * prints nothing.
	 */
	public static final void trace(byte[] bytes)
	{
		StringBuffer sb = null;
		
		for(int i=0; i<bytes.length; ) {
			sb = new StringBuffer();
			// add index to buffer
			String idx = String.valueOf(i);
			sb.append("00000".substring(0,5-idx.length()));
			sb.append(idx);
			sb.append("  ");
			
			// two groups of 8 bytes per line
			for(int j=0; j<2 && i<bytes.length; j++) {
				for(int k=0; k<8 && i<bytes.length; k++, i++) {
					int b = (new Byte(bytes[i])).intValue();
					// Bytes are signed, so -1 becomes 255 and prints as ff; a one-digit result
					// such as a gets a leading zero, giving 0a.
					if (b<0) b+=256;
					 
					String bs = Integer.toHexString(b);
					if (bs.length()==1) sb.append("0");
					sb.append(bs);
				}
				sb.append(" ");
			}
				
			System.out.println(sb.toString());
		}
	}
	
	/**
	 * These three lookups only read the cache, so the table must already have been loaded under
	 * this encoding key.
	 */
	public static String getRemoteCodePage(String encoding) 
	{
		CSOBidiConversionTable bidiConversionTable = 
			(CSOBidiConversionTable)bidiConversionTables.get(encoding);		
		return bidiConversionTable.getServerCodePage();
	}

	public static boolean isASCIIEncoding(String encoding) 
	{
		CSOBidiConversionTable bidiConversionTable = 
			(CSOBidiConversionTable)bidiConversionTables.get(encoding);		
		return bidiConversionTable.serverTypeIsASCIIEncoding();		
	}
	
	public static boolean isBigEndian(String encoding) 
	{
		CSOBidiConversionTable bidiConversionTable = 
			(CSOBidiConversionTable)bidiConversionTables.get(encoding);		
		return bidiConversionTable.serverTypeIsBigEndian();		
	}
	
	/**
	 * Builds a new option set on every call.
	 */
	public static ArabicOptionSet getDefaultArabicOptionSetForForms() {
		return new ArabicOptionSet(
			ArabicOption.LAMALEF_NEAR,
			ArabicOption.SEEN_NEAR,
			ArabicOption.YEHHAMZA_TWO_CELL_NEAR,
			ArabicOption.TASHKEEL_KEEP);
	}
	
}
