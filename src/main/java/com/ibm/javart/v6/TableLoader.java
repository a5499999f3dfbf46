package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOIntConverter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles the loading of data tables from .tab files into memory. Tables
 * marked as shared are backed by a single table descriptor. Table descriptors
 * keep track of how many tables are currently using them so that once all
 * users of a shared descriptor have released it, it is removed from the
 * shared list.
 */
public class TableLoader {
	/**
	 * Inner class for passing around table header information
	 */
	private class VGJTableHeaderInfo {
		public int dataOffset;

		public int rowCount;

		public byte genOptions;

		public byte version;

		public VGJTableHeaderInfo(
			int dataOffset,
			int rowCount,
			byte genOptions,
			byte version) {
			this.dataOffset = dataOffset;
			this.rowCount = rowCount;
			this.genOptions = genOptions;
			this.version = version;
		}

	}

	/*
	 * Vgj file format definitions.
	 */

	/*
	 * Size of the VGJ file header in bytes
	 */
	private final static int TABLE_HEADER_SIZE = 16;

	/*
	 * Magic number that the first two bytes MUST equal.
	 */
	private final static short TABLE_MAGIC = (short) -17232;

	/*
	 * Attribute bits
	 */
	private final static byte TABLE_BIG_ENDIAN_ATTR = 0x01;

	/**
	 * ASCII is the charset bit clear, so this value is 0 and any table with bit 1 set counts as
	 * EBCDIC.
	 */
	private final static byte TABLE_ASCII_ATTR = 0x00 << 1;

	/*
	 * Attribute masks
	 */
	private final static byte TABLE_BYTE_ORDER_MASK = 0x01 << 0;

	/**
	 * Bit 1 of header byte 9 holds the charset; bit 0 holds the byte order.
	 */
	private final static byte TABLE_CHARSET_MASK = 0x01 << 1;

	/**
	 * List containing all "shared" TableDescriptors. This includes all datatables
	 * marked as "shared".
	 */
	private HashMap sharedList = new HashMap();

	/**
	 * List containing all DataTables registered with this loader.
	 */
	private ArrayList allTables = new ArrayList();

	// Instance

	private DataTable tableToLoad;

	private TableDescriptor getDescriptor(
		String tableFileName,
		InputStream tableFileIStream,
		DataTable tableInstance,
		VGJTableHeaderInfo hdrInfo)
		throws ResourceAccessException {
		int dataLength, skipLength;

		if (hdrInfo.version == DataTable.TABLE_STYLE_V1) {
			// The version 0 row size comes from getRowLength, later versions use
			// getContentRowLength. For example, 50 rows of 20 bytes read 1000 bytes.
			dataLength = hdrInfo.rowCount * tableInstance.getRowLength();
			// The header is already consumed, so only the gap up to the data is skipped. A
			// dataOffset of 24 skips 8 bytes.
			skipLength = hdrInfo.dataOffset - TABLE_HEADER_SIZE;
		} else {
			dataLength = hdrInfo.rowCount * tableInstance.getContentRowLength();
			skipLength = hdrInfo.dataOffset - TABLE_HEADER_SIZE;
		}
		byte[] tableData = new byte[dataLength];

		try {
			// A short skip is not retried; any shortfall fails the load with VGJ0304E.
			long bytesSkipped = tableFileIStream.skip(skipLength);
			if (bytesSkipped != skipLength) {
				Trace trc = tableInstance.getApp().getRunUnit().getTrace();
				if (trc.traceIsOn()) {
					trc.put(
						"Skip failed (" + skipLength + " != " + bytesSkipped + ")");
				}
				Object[] subs = { tableFileName, tableInstance.getName()};
				throw new ResourceAccessException(tableInstance, "VGJ0304E", subs);
			}
		} catch (IOException ioEx) {
			Object[] subs = { tableFileName, tableInstance.getName()};
			throw new ResourceAccessException(tableInstance, "VGJ0303E", subs);
		}
		try {
			int bytesRead = 0;
			// read may return fewer bytes than asked, so it loops. End of stream stops early, and
			// the length check below reports the shortfall.
			for (int count; bytesRead < dataLength; bytesRead += count) {
				count =
					tableFileIStream.read(tableData, bytesRead, dataLength - bytesRead);
				if (count < 0)
					break;
			}
			if (bytesRead != dataLength) {
				Trace trc = tableInstance.getApp().getRunUnit().getTrace();
				if (trc.traceIsOn()) {
					trc.put(
						"Read failed (" + dataLength + " != " + bytesRead + ")");
				}
				Object[] subs = { tableFileName, tableInstance.getName()};
				throw new ResourceAccessException(tableInstance, "VGJ0304E", subs);
			}
		} catch (IOException ioEx) {
			Object[] subs = { tableFileName, tableInstance.getName()};
			throw new ResourceAccessException(tableInstance, "VGJ0303E", subs);
		}

		return new TableDescriptor(
			tableFileName,
			hdrInfo.version,
			hdrInfo.rowCount,
			hdrInfo.genOptions,
			tableData);
	}

	private VGJTableHeaderInfo getHeaderInfo(
		String tableFileName,
		InputStream tableFileIStream,
		DataTable tableInstance)
		throws ResourceAccessException {
		byte[] tableHdrData = new byte[TABLE_HEADER_SIZE];
		VGJTableHeaderInfo hdrInfo = null;

		Trace trc = tableInstance.getApp().getRunUnit().getTrace();

		// Table progress messages use trace level 8; failure details use the general trace switch.
		boolean tableTraceOn = trc.traceIsOn(Trace.TABLE_TRACE);

		try {
			int bytesRead = 0;
			for (int count; bytesRead < TABLE_HEADER_SIZE; bytesRead += count) {
				count =
					tableFileIStream.read(
						tableHdrData,
						bytesRead,
						TABLE_HEADER_SIZE - bytesRead);
				if (count < 0)
					break;
			}
			if (bytesRead != TABLE_HEADER_SIZE) {
				if (trc.traceIsOn()) {
					trc.put(
						"Read failed ("
							+ TABLE_HEADER_SIZE
							+ " != "
							+ bytesRead
							+ ")");
				}
				Object[] subs = { tableFileName, tableInstance.getName()};
				throw new ResourceAccessException(tableInstance, "VGJ0301E", subs);
			}
		} catch (IOException ioEx) {
			Object[] subs = { tableFileName, tableInstance.getName()};
			throw new ResourceAccessException(tableInstance, "VGJ0303E", subs);
		}

		if (tableTraceOn) {
			trc.put("Read table header.");
		}

		// Determine if the magic number for the file matches. If not, this is not a
		// valid
		// VGJ generated table.

		if (CSOIntConverter.shortFrom2Bytes(tableHdrData, 0, CSOIntConverter.INTEL_ORDER) != TABLE_MAGIC) {
			Object[] subs = { tableFileName, tableInstance.getName()};
			throw new ResourceAccessException(tableInstance, "VGJ0302E", subs);
		} else {
			// Check the version number to see if this might be loadable
			switch (tableHdrData[8]) {
				// Header byte 8 selects the layout. Any value other than 0 or 1 is
				// rejected.
				case DataTable.TABLE_STYLE_V1 :
					if (tableTraceOn) {
						trc.put(tableFileName + " is a V1 table.");
					}
					hdrInfo = parseV1Header(tableFileName, tableHdrData, tableInstance);
					break;
				case DataTable.TABLE_STYLE_V2 :
					if (tableTraceOn) {
						trc.put(tableFileName + " is a V2 table.");
					}
					hdrInfo = parseV2Header(tableFileName, tableHdrData, tableInstance);
					break;
				default : //found invalid version
					Object[] subs = { tableFileName, tableInstance.getName()};
					throw new ResourceAccessException(tableInstance, "VGJ0302E", subs);
			}
		}
		return hdrInfo;
	}

	private InputStream getTableInputStream(String tableFileName, Trace trc) {
		InputStream tableFileIStream;
		// Use default class loader to return at input stream.
		ClassLoader cl = getClass().getClassLoader();

		// A null class loader means the bootstrap loader, so the system resource lookup is used
		// instead.
		if (cl != null) {
			if (trc.traceIsOn()) {
				trc.put(
					"Loading table file "
						+ tableFileName
						+ " using class loader.");
			}
			// If this class's loader cannot see the file, the loader of the application class is
			// tried next.
			tableFileIStream = cl.getResourceAsStream(tableFileName);

			// fall back to the application's class loader
			if (tableFileIStream == null
				&& tableToLoad.getApp() != null
				&& tableToLoad.getApp().getClass().getClassLoader() != null) {
				tableFileIStream =
					tableToLoad
						.getApp()
						.getClass()
						.getClassLoader()
						.getResourceAsStream(
						tableFileName);
			}

		} else {
			if (trc.traceIsOn()) {
				trc.put(
					"Loading table file "
						+ tableFileName
						+ " using system loader.");
			}
			tableFileIStream = ClassLoader.getSystemResourceAsStream(tableFileName);
		}
		return tableFileIStream;
	}

	/**
	 * Loads the tab file for the provided instance of DataTable and associates any
	 * necessary DataTableDescriptors.
	 * 
	 * @param tableInstance
	 *            Table object to be loaded from a .tab file
	 */
	public TableDescriptor load(DataTable tableInstance)
		throws ResourceAccessException {
		// Stored because getTableInputStream reads the application from it for its fallback
		// lookup.
		tableToLoad = tableInstance;
		Trace trc = tableInstance.getApp().getRunUnit().getTrace();

		boolean traceOn = trc.traceIsOn();

		ResourceAccessException resAccEx = null;
		TableDescriptor tableDesc = null;
		InputStream tableFileIStream;

		// First, try "VGData" names
		String tableFileName = "VGData" + tableInstance.getContentName() + ".tab";
		// The prefixed name is tried first, then the bare one. For content name X that is
		// VGDataX.tab, then X.tab. If both are missing, VGJ0300E lists both names.
		tableFileIStream = getTableInputStream(tableFileName, trc);

		if (tableFileIStream == null) {
			tableFileName = tableInstance.getContentName() + ".tab";
			tableFileIStream = getTableInputStream(tableFileName, trc);
			if (tableFileIStream == null) {
				Object[] subs =
					{
						tableInstance.getName(),
						"VGData" + tableInstance.getContentName() + ".tab",
					tableFileName };
				throw new ResourceAccessException(tableInstance, "VGJ0300E", subs);
			}
		}

		// Fetch the first few header bytes.
		try {
			VGJTableHeaderInfo hdrInfo =
				getHeaderInfo(tableFileName, tableFileIStream, tableInstance);
			tableDesc =
				register(tableFileName, tableFileIStream, tableInstance, hdrInfo);
		} finally {
			try {
				// The stream is closed whether or not header parsing or registration threw. A
				// close failure raises VGJ0303E from the finally block, which replaces any
				// exception already propagating.
				tableFileIStream.close();
			} catch (IOException ioEx) {
				Object[] subs = { tableFileName, tableInstance.getName()};
				ResourceAccessException resAccEx2 =
					new ResourceAccessException(tableInstance, "VGJ0303E", subs);
				if (resAccEx == null)
					throw resAccEx2;
				resAccEx.addException(resAccEx2);
			}
		}

		if (traceOn) {
			trc.put("Loaded table file " + tableFileName + ".");
		}

		return tableDesc;
	}

	private VGJTableHeaderInfo parseV1Header(
		String tableFileName,
		byte[] tableHdrData,
		DataTable tableInstance)
		throws ResourceAccessException {

		// first verify endian op is supported

		if ((tableHdrData[9] & TABLE_BYTE_ORDER_MASK)
			!= TABLE_BIG_ENDIAN_ATTR) {
			Trace trc = tableInstance.getApp().getRunUnit().getTrace();
			if (trc.traceIsOn()) {
				trc.put(
					"Byte order \""
						+ (tableHdrData[9] & TABLE_BYTE_ORDER_MASK)
						+ " not supported - local byte order is \"big-endian\"");
			}
			Object[] subs = { tableFileName, tableInstance.getName()};
			throw new ResourceAccessException(tableInstance, "VGJ0307E", subs);
		}

		// then verify character set is supported
		if ((((tableHdrData[9] & TABLE_CHARSET_MASK)) == TABLE_ASCII_ATTR)
			!= JavartSystem.isASCII()) {
			Trace trc = tableInstance.getApp().getRunUnit().getTrace();
			String charEnc, suppEnc;
			if (JavartSystem.isASCII()) {
				charEnc = "EBCDIC";
				suppEnc = "ASCII";
			} else {
				charEnc = "ASCII";
				suppEnc = "EBCDIC";
			}

			if (trc.traceIsOn()) {
				trc.put(
					"Character encoding \""
						+ charEnc
						+ "\" not supported - local encoding is \""
						+ suppEnc
						+ "\".");
			}
			Object[] subs =
				{ tableFileName, tableInstance.getName(), charEnc };
			throw new ResourceAccessException(tableInstance, "VGJ0308E", subs);

		}

		// Type check
		if (tableHdrData[11] != tableInstance.getTableType()) {
			Trace trc = tableInstance.getApp().getRunUnit().getTrace();
			if (trc.traceIsOn()) {
				trc.put(
					"Type check failed ("
						+ tableHdrData[11]
						+ " != "
						+ tableInstance.getTableType()
						+ ")");
			}
			Object[] subs = { tableFileName, tableInstance.getName()};
			throw new ResourceAccessException(tableInstance, "VGJ0306E", subs);
		}

		// Header layout: bytes 4-7 data offset, byte 10 generation options, bytes 12-13 row count.
		// The version is recorded as 0.
		return new VGJTableHeaderInfo(
			CSOIntConverter.intFrom4Bytes(tableHdrData, 4, CSOIntConverter.INTEL_ORDER),
			CSOIntConverter.shortFrom2Bytes(tableHdrData, 12, CSOIntConverter.INTEL_ORDER),
			tableHdrData[10],
			DataTable.TABLE_STYLE_V1);
	}

	private VGJTableHeaderInfo parseV2Header(
		String tableFileName,
		byte[] tableHdrData,
		DataTable tableInstance)
		throws ResourceAccessException {

		// Type check
		if (tableHdrData[11] != tableInstance.getTableType()) {
			Trace trc = tableInstance.getApp().getRunUnit().getTrace();
			if (trc.traceIsOn()) {
				trc.put(
					"Type check failed ("
						+ tableHdrData[11]
						+ " != "
						+ tableInstance.getTableType()
						+ ")");
			}
			Object[] subs = { tableFileName, tableInstance.getName()};
			throw new ResourceAccessException(tableInstance, "VGJ0306E", subs);
		}

		return new VGJTableHeaderInfo(
			CSOIntConverter.intFrom4Bytes(tableHdrData, 4, CSOIntConverter.INTEL_ORDER),
			CSOIntConverter.shortFrom2Bytes(tableHdrData, 12, CSOIntConverter.INTEL_ORDER),
			tableHdrData[10],
			DataTable.TABLE_STYLE_V2);
	}

	private TableDescriptor register(
		String tableFileName,
		InputStream tableFileIStream,
		DataTable tableInstance,
		VGJTableHeaderInfo hdrInfo)
		throws ResourceAccessException {

		// The table is listed before its data is read, whatever the outcome of the load.
		allTables.add(tableInstance);

		// Check if this table is shared
		if ((hdrInfo.genOptions & DataTable.SHARED_OPTV) == 0) {
			// unshared access - just create the descriptor and assign it
			return getDescriptor(
				tableFileName,
				tableFileIStream,
				tableInstance,
				hdrInfo);
		} else {
			// Access is shared - look for the table descriptor, then load if necessary
			TableDescriptor tableDesc =
				(TableDescriptor) sharedList.get(tableInstance.getName());
			// Shared descriptors are keyed by table name. Only the first load reads the data;
			// later loads reuse it and leave the rest of the stream unread.
			if (tableDesc == null) {
				tableDesc =
					getDescriptor(
						tableFileName,
						tableFileIStream,
						tableInstance,
						hdrInfo);
				sharedList.put(tableInstance.getName(), tableDesc);
			}
			// Every shared load counts one user, including the first, so the count matches the
			// number of release calls expected.
			tableDesc.register();
			return tableDesc;

		}
	}

	/**
	 * Returns a count of the current number of users of the descriptor for the
	 * provided table.
	 * 
	 * @param table
	 *            the table whose descriptor is checked
	 * @return the current number of users of the descriptor.
	 */
	int getUseCount(DataTable table) {
		TableDescriptor desc = (TableDescriptor) sharedList.get(table.getName());
		// Unshared tables have no descriptor here; their count is 1 if loaded, 0 otherwise.
		if (desc == null) {
			if (table.isLoaded())
				return 1;
			return 0;
		}
		return desc.getUseCount();
	}

	/**
	 * Releases the provided table. For a shared table, the use count of its
	 * descriptor is decremented and the descriptor is removed from the shared
	 * list once it has no more users.
	 * 
	 * @param table
	 *            the DataTable to release
	 * 
	 */
	public void release(DataTable table) throws ResourceAccessException {
		Trace trc = table.getApp().getRunUnit().getTrace();
		if (trc.traceIsOn()) {
			trc.put("Releasing table " + table.getName());
		}
		if (table.isShared()) {
			TableDescriptor desc =
				(TableDescriptor) sharedList.get(table.getName());
			// Releasing a shared table whose descriptor is not registered fails with VGJ0315E.
			if (desc == null) {
				Object[] subs = { table.getName()};
				throw new ResourceAccessException(table, "VGJ0315E", subs);
			}
			desc.unregister();
			// Remove description from list if we can
			if (getUseCount(table) == 0) {
				sharedList.remove(table.getName());
			}
		}
		allTables.remove(table);
	}

	/**
	 * Accessor method for the shared table list
	 * 
	 * @return the shared descriptor list HashMap
	 */
	public HashMap getSharedList() {
		// Returns the live map, so changes made through it affect sharing for every later load and
		// release.
		return sharedList;
	}
}
