package com.ibm.vgj.cso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the header line of a conversion table file (name.ctb, found on the
 * class path) and gives its fields: the remote code page (columns 28-31),
 * the local code page (32-35), the local and remote ASCII flags (48, 49) and
 * the rest of the line from column 70, which holds the remote and local
 * bidi attributes.
 */
public class CSOCtbReader {

	private String name;
	private String line;

	/**
	 * Reads the conversion table of the given name.
	 *
	 * @param ctb the name of the conversion table, with or without ".ctb"
	 * @throws CSOException CSO7020E when the table cannot be found or read
	 */
	public CSOCtbReader(String ctb) throws CSOException {
		if (ctb == null || ctb.trim().length() == 0)
			throw new CSOException("CSO7020E", new Object[] {ctb});
		name = ctb;
		String fn = ctb.trim();
		if (fn.toLowerCase().indexOf(".ctb") == -1)
			fn = fn + ".ctb";
		InputStream is = getCtbInputStream(fn);
		if (is == null)
			is = getCtbInputStream(fn.substring(0, fn.length() - 4) + ".CTB");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			line = reader.readLine();
			reader.close();
			if (line == null || line.length() < 90)
				throw new CSOException("CSO7020E", new Object[] {ctb});
		}
		catch (CSOException e) {
			throw e;
		}
		catch (Exception e) {
			throw new CSOException("CSO7020E", new Object[] {ctb});
		}
	}

	private InputStream getCtbInputStream(String fileName) {
		ClassLoader cl = getClass().getClassLoader();
		if (cl != null)
			return cl.getResourceAsStream(fileName);
		return ClassLoader.getSystemResourceAsStream(fileName);
	}

	/**
	 * Returns the local ASCII flag.
	 */
	public char getLocalAsciiFlag() {
		return line.charAt(48);
	}

	/**
	 * Returns the local code page as four digits, e.g. "1255".
	 */
	public String getLocalCodePage() {
		return line.substring(32, 36);
	}

	/**
	 * Returns the name of the conversion table.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the remote ASCII flag: 0 big-endian EBCDIC, 1 little-endian ASCII,
	 * 2 big-endian ASCII.
	 */
	public char getRemoteAsciiFlag() {
		return line.charAt(49);
	}

	/**
	 * Returns the remote code page as four digits, e.g. "0424".
	 */
	public String getRemoteCodePage() {
		return line.substring(28, 32);
	}

	/**
	 * Returns the line from column 70 on; columns 4-11 of it hold the remote
	 * bidi attribute, 12-19 the local one.
	 */
	public String getTheRest() {
		return line.substring(70);
	}

	/**
	 * Prints the fields of the table to standard output.
	 */
	public void traceContents() {
		System.out.println("CtbReader: NAME=" + getName() + " LAF=" + getLocalAsciiFlag()
			+ " LCP=" + getLocalCodePage() + " RAF=" + getRemoteAsciiFlag()
			+ " RCP=" + getRemoteCodePage() + " REST=" + getTheRest());
	}
}
