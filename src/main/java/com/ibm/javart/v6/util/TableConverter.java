package com.ibm.javart.v6.util;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.ChaItem;
import com.ibm.javart.v6.Dbcs;
import com.ibm.javart.v6.Hex;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.Mix;
import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utility class for converting table files from version 1 to version 2
 */
public class TableConverter extends App {
	
	// Maximum number of bytes allowed in a column.
	private static final int MAX_COLUMN_BYTES = 255;
	
	// Size in bytes of table header record in the table file.
	private static final int TABLE_HEADER_SIZE = 16;
	
	// Value representing version 2 table.
	private static final byte TABLE_BIG_ENDIAN_ATTR = 0x01;
	
	// Bitmask corresponding to byte order attribute.
	private static final byte TABLE_BYTE_ORDER_MASK = 0x01;
	
	// Pathname of file with version 1 table data.
	private String inputPathName;
	
	// Pathname of output file to contain the version 2 table data.
	private String outputPathName;
	
	// If true, the converter replaces <inputPathName> with <outputPathName> upon successful completion.
	private boolean doRename = true;
	
	// Number of rows in table.
	private int numRows;
	
	// Number of columns in table.
	private int numColumns;
	
	// Length of a single table row in bytes; computed as the sum of the lengths of all columns in the row.
	private int rowLength;
	
	// Ordered list of JavartDataItems representing the columns in the table. The index of
	// each item is the same as the index of the column.
	private JavartDataItem[] columns;
	
	public TableConverter(String inputPathName, String outputPathName) throws JavartException {
		// Each converter owns its own run unit so Cha and related items have an App to belong to.
		super(new RunUnit(new StartupInfo().ruName("TableConverter")), "TableConverter", 0);
		this.inputPathName = inputPathName;
		this.outputPathName = outputPathName;
	}
	
	/**
	 * Delete the new output table if it exists.
	 */
	private void cleanup() throws SecurityException {
		File outputFile = new File(outputPathName);
		// The delete result is ignored, so cleanup never fails on a file it cannot remove.
		if (outputFile.exists())
			outputFile.delete();
	}
	
	/**
	 * Convert input table file to output table file.
	 */
	public void convert() throws IOException, FileNotFoundException, SecurityException, Exception {		
		FileInputStream tableFileIStream = null;
		FileOutputStream tableFileOStream = null;
		verifyPathNames();
		String hostCodePage = CSOUtil.getLocalEncoding();
		tableFileIStream = new FileInputStream(inputPathName);
		// Truncates any existing output file. This happens before the header is read, so an input
		// that is already version 2 still leaves an empty output file behind.
		tableFileOStream = new FileOutputStream(outputPathName, false); // Never append to DB if it exists
		try {			
			// Process table header
			if (processHeader(tableFileIStream, tableFileOStream) == 1) {
				// Input table is already Version 2
				emitStatusMessage("Input table is already a version 2 table. No conversion performed.");
				// Returning here skips the rename step, and the input is left untouched.
				return;
			}
			// Process column info. The list of columns and their lengths must exist before
			// a representation of an individual row can be constructed.
			processColumnInfo(tableFileIStream, tableFileOStream);
			// rowLength is known only after processColumnInfo runs.
			byte[] rowData = new byte[rowLength];
			// Sized for the largest possible column, since column lengths come from one unsigned
			// byte (at most 255).
			byte[] elementData = new byte[MAX_COLUMN_BYTES];
			for (int i = 0; i < numRows; i++) {		
				// Read a single row
				int bytesRead = tableFileIStream.read(rowData);								
				if (bytesRead != rowData.length)
					throw new IOException("Tried to read " + rowData.length + 
								"bytes but only read " + bytesRead + " bytes.");
				int offset = 0;
				for (int j = 0; j < columns.length; j++) {
					// Hex is excluded because it is a ChaItem too, and hex bytes must be copied
					// unchanged rather than re-encoded.
					if (columns[j] instanceof ChaItem && !(columns[j] instanceof Hex)) {
						// Create a column element from the row.
						System.arraycopy(rowData, offset, elementData, 0, columns[j].getLengthInBytes());
						// Only the first getLengthInBytes bytes of elementData are current;
						// leftover bytes from a longer earlier column lie beyond them.
						columns[j].setFromBytes(elementData, 1, /*EBCDIC*/hostCodePage);
						// Convert an EBCDIC Cha to UNICODE ASCII
						byte[] unicodeData = columns[j].getBytes(3, /*ASCII*/"CSO UNICODE ASCII");
						// Write version 2 column element to output table.
						tableFileOStream.write(unicodeData);
					} else {
						// Write column element to output table.
						tableFileOStream.write(rowData, offset, columns[j].getLengthInBytes());
					}
					// The offset advances by the input length, even though the written Unicode
					// form may be longer.
					offset += columns[j].getLengthInBytes();
				}
			}
		} finally {
			tableFileIStream.close();
			tableFileOStream.close();
		}
		// The original is deleted before the rename, so if the rename fails, only the output file
		// remains.
		if (doRename) {
			// Delete the original version 1 database
			File orig = new File(inputPathName);
			if (!orig.delete())
				throw new IOException("Could not delete \"" +inputPathName+ "\".");
			// Rename the new version 2 database to the name of the original
			File bak = new File(outputPathName);
			if (!bak.renameTo(new File(inputPathName)))
				throw new IOException("Could not rename \"" +outputPathName+ "\" to \"" 
					+inputPathName+ "\".");
		}
	}
	
	
	/**
	 * Write a status message to the error stream.
	 */
	private static void emitStatusMessage(String msg) {
		System.err.println("TableConverter: " + msg);
	}

	/**
	 * Exit with an appropriate error message.
	 * @param msg error message.
	 */
	private static void exitWithError(String msg) {
		emitStatusMessage(msg);
		// Exits with a non-zero status so scripts can tell failure from success by the exit code.
		System.exit(1);
	}

	/**
	 * Exit with an appropriate error message.
	 * @param ex Exception that caused the error.
	 */
	private static void exitWithException(Exception ex) {
		emitStatusMessage("Exception " + ex.getClass().getName() + " occurred.");
		emitStatusMessage("Exception message was: " + ex.getMessage());
		emitStatusMessage("Stack trace follows.");
		ex.printStackTrace();
		exitWithError("Conversion failed.");
	}
	
	/**
	 * Exit with an appropriate error message and usage info.
	 * @param msg error message.
	 */
	private static void exitWithUsage(String msg) {
		emitStatusMessage(msg);
		emitStatusMessage(usage());
		System.exit(1);
	}
	
	protected void finalize() {
		// Deletes a leftover generated output file when the converter is garbage-collected. This
		// relies on finalization. An explicitly named output file is kept.
		if (doRename)
			cleanup();
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.App#getType()
	 */
	public int getType() {
		// Fixed type code reported to the App framework for this utility.
		return 500;
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.App#getTypeInString()
	 */
	public String getTypeInString() {
		return "TableConverter";
	}

	/**
	 * Main method for the conversion utility.
	 * @param args Input and, optionally, output pathnames are in args.
	 */
	public static void main(String[] args) throws Exception {
		TableConverter converter = null;
		
		// Two arguments mean input only, with a generated output name. Three arguments mean input
		// plus output, and the third argument is not read.
		if (args.length < 2)
			exitWithUsage("Not enough arguments were given. Please check the usage and try again.");
		else if (args.length > 3)
			exitWithUsage("Too many arguments were given. Please check the usage and try again.");
		else if (args.length == 2)
			converter = new TableConverter(args[0], null);
		else
			converter = new TableConverter(args[0], args[1]);
		try {
			converter.convert();
		} catch (Exception ex) {
			exitWithException(ex);
		}		
	}
	
	/**
	 * Process byte array which defines the columns.
	 * @param in Input source table
	 * @param out Output table
	 */
	private void processColumnInfo(FileInputStream in, FileOutputStream out) throws IOException {
		// Version 1 table column record entries are 3 bytes in length: a type code byte
		// followed by a length byte.
		int dataLength = numColumns * 3;
		byte[] columnData = new byte[dataLength];
		rowLength = 0;
		int bytesRead = in.read(columnData);
		if (bytesRead != dataLength)
			throw new IOException("Tried to read " + dataLength + 
						"bytes but only read " + bytesRead + " bytes.");
		
		int offset = 0;					
		columns = new JavartDataItem[numColumns];
		// Create a JavartDataItem for each column in the table.
		for (int i = 0; i < numColumns; i++) {
			// Masking with 0xff gives 0..255, so a length byte of 0x80 is 128, not -128.
			int itemLength = columnData[offset + 1] & 0x00ff;
			// Use a value of 1 for all parameters which refer to arrays, as we treat all data
			// members as single elements.
			switch (columnData[offset] & 0x00ff) {
				case 0x01 : // EBCDIC
					columns[i] = new Cha("CHA_" +i, this, null, 1, 1, itemLength, 0, 0, itemLength);
					break;
				case 0x02 : // DBCS
					// The last argument is a character count: DBCS has 2 bytes per character, and
					// Hex has 2 hex digits per byte.
					columns[i] = new Dbcs("DBCS_" +i, this, null, 1, 1, itemLength, 0, 0, itemLength / 2);
					break;
				case 0x04 : // MIX
					columns[i] = new Mix("MIX_" +i, this, null, 1, 1, itemLength, 0, 0, itemLength);
					break;
				// Any unrecognized type code is treated as raw hex and copied unchanged.
				default : // HEX
					columns[i] = new Hex("HEX_" +i, this, null, 1, 1, itemLength, 0, 0, 2 * itemLength);
					break;
			}
			offset += 3;
			rowLength += itemLength;
		}
		// Column definitions are copied unchanged. Only the row data and the header version byte
		// differ in the output.
		out.write(columnData);
	}
	
	/**
	 * Process byte array which defines the version 1 table header.
	 * @param in Input source table
	 * @param out Output table
	 */
	private int processHeader(FileInputStream in, FileOutputStream out) 
		throws IOException, Exception {
		
		byte[] tableHdrData = new byte[TABLE_HEADER_SIZE];
		int bytesRead = in.read(tableHdrData);
		if (bytesRead != TABLE_HEADER_SIZE)
			throw new IOException("Tried to read " + TABLE_HEADER_SIZE + 
						"bytes but only read " + bytesRead + " bytes.");
		// Check whether input table version is non-default.
		if (tableHdrData[8] == TABLE_BIG_ENDIAN_ATTR)
			return 1;
		// Check for our magic byte. If not present, may be a little endian machine.
		if ((tableHdrData[9] & TABLE_BYTE_ORDER_MASK) != TABLE_BIG_ENDIAN_ATTR)
			throw new Exception("Byte order \"" + (tableHdrData[9] & TABLE_BYTE_ORDER_MASK) + "\" not supported - "
				+ "local byte order is \"big-endian\"");

		// Row and column counts are 2-byte values at offsets 12 and 14 of the 16-byte header.
		numRows = CSOIntConverter.shortFrom2Bytes(tableHdrData, 12, CSOIntConverter.INTEL_ORDER);
		numColumns = CSOIntConverter.shortFrom2Bytes(tableHdrData, 14, CSOIntConverter.INTEL_ORDER);
		// Set table version in the new output table
		tableHdrData[8] = TABLE_BIG_ENDIAN_ATTR;
		out.write(tableHdrData);
		return 0;
	}

	/* @see Object#toString()
	 */
	public String toString() {
		return "";
	}
	
	/**
	 * Utility to handle usage issues.
	 */
	private static String usage() {
		return "usage: java com.ibm.javart.v6.util.TableConverter input-table-name [output-table-name] target-NLS";
	}
	
	/**
	 * Make sure that the user provided path names are correct.
	 * This function does NOT check if the file exists. That is done 
	 * by the algorithm at appropriate points. This only checks for 
	 * appropriate filenames + path separators etc.
	 */
	private void verifyPathNames() {
		// Check if the input file has the correct extension.
		int slashIdx = inputPathName.lastIndexOf(File.separatorChar);
		if (slashIdx == -1)
			slashIdx = 0;
		// When a separator is found, the substring keeps it, so the name starts with the separator
		// character.
		String inputFileName = inputPathName.substring(slashIdx);
		int dotIdx = inputFileName.lastIndexOf('.');
		
		// Only the presence of some dot is checked. Any extension passes, not just '.tab'.
		if (dotIdx == -1)
			exitWithError("The input file \"" +inputFileName+ "\" does not have a '.tab' extension.");
		
		if (outputPathName == null) {
			// Default to a timestamped output file next to the input file.
			outputPathName = inputPathName + "." + System.currentTimeMillis();
		} else {
			// An explicit output path keeps the input file. Only the generated name triggers the
			// replace step.
			doRename = false;
			// Check if the output file has the correct extension.
			slashIdx = outputPathName.lastIndexOf(File.separatorChar);
			if (slashIdx == -1)
				slashIdx = 0;
			String outputFileName = outputPathName.substring(slashIdx);
			dotIdx = outputFileName.lastIndexOf('.');
			
			if (dotIdx == -1)
				exitWithError("The output file \"" +outputFileName+ "\" does not have a '.tab' extension.");
		}		
	}
}
