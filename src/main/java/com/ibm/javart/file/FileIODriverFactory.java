/*
 * Maps a logical file's fileType association to a canonical type string and builds the matching IO
 * driver for each record kind: MQ, fixed or variable-length sequential, CSV, and VSAM serial,
 * indexed and relative. Each create method compares the type it is given by reference against a
 * constant and reports EGL0752E with the logical file name when it differs. The type should
 * therefore come from getFiletypeFromAssociations, as in FlexibleFileRecord.createCsvFile. The
 * class holds only constants and static methods, and its private constructor keeps it from being
 * instantiated.
 */
package com.ibm.javart.file;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.util.Properties;

public class FileIODriverFactory {
	public static final String MQ_FILETYPE = "MQ";
	public static final String SEQUENTIAL_FILETYPE = "SEQWS";
	/**
	 * An older spelling accepted only on input; getFiletypeFromAssociations turns it into
	 * SEQUENTIAL_FILETYPE, so the create methods only ever compare against SEQWS.
	 */
	private static final String OLD_SEQUENTIAL_FILETYPE = "SEQ";
	public static final String IBMCOBOL_FILETYPE = "IBMCOBOL";

	private FileIODriverFactory() {
	}
	
	public static FileIODriver createMQFileDriver(Program program, String logicalFileName, String logicalFileType, Properties associations) throws JavartException {
		// A reference comparison: it matches the MQ_FILETYPE constant instance, as returned by
		// getFiletypeFromAssociations, but not an equal string built elsewhere.
		if (logicalFileType == MQ_FILETYPE) {
			try {
				return new MQIODriver(program, logicalFileName, associations);
			}
			catch (NoClassDefFoundError exception) {
				JavartUtil.throwRuntimeException("EGL0010E", JavartUtil.errorMessage(program, "EGL0010E", new Object [] {exception}), program);
			}
		}
		JavartUtil.throwRuntimeException("EGL0752E", JavartUtil.errorMessage(program, "EGL0752E", new Object [] {logicalFileName}), program); 
		return null;
	}
	
	/**
	 * The serial and CSV drivers share SEQUENTIAL_FILETYPE; which method the caller picks, and for
	 * serial files the variableLenthRecord flag, decides the driver class.
	 */
	public static FileIODriver createSerialFileDriver(Program program, String logicalFileName, String logicalFileType, Properties associations, boolean variableLenthRecord) throws JavartException {
		if (logicalFileType == SEQUENTIAL_FILETYPE) {
			if (variableLenthRecord) {
				return new VarLenSequentialIODriver(logicalFileName, associations);
			}
			else {
				return new SequentialIODriver(logicalFileName, associations);
			}
		}
		JavartUtil.throwRuntimeException("EGL0752E", JavartUtil.errorMessage(program, "EGL0752E", new Object [] {logicalFileName}), program); 
		return null;
	}
	
	public static FileIODriver createCsvFileDriver(Program program, String logicalFileName, String logicalFileType, Properties associations) throws JavartException {
		if (logicalFileType == SEQUENTIAL_FILETYPE) {
			return new CsvIODriver(logicalFileName, associations);
		}
		JavartUtil.throwRuntimeException("EGL0752E", JavartUtil.errorMessage(program, "EGL0752E", new Object [] {logicalFileName}), program); 
		return null;
	}
	
	
	public static FileIODriver createVsamSerialFileDriver(Program program, String logicalFileName, String logicalFileType, Properties associations) throws JavartException {
		if (logicalFileType == IBMCOBOL_FILETYPE) {
			return new VsamSerialFileIODriver(program, logicalFileName, associations);
		}
		JavartUtil.throwRuntimeException("EGL0752E", JavartUtil.errorMessage(program, "EGL0752E", new Object [] {logicalFileName}), program); 
		return null;
	}
	
	/**
	 * Reads the "fileType" association. "SEQ" and "SEQWS" map to SEQUENTIAL_FILETYPE, "MQ" and
	 * "IBMCOBOL" map to their constants (case-insensitively); any other value is returned unchanged.
	 */
	public static String getFiletypeFromAssociations(Program program, String logicalFileName, Properties assocs) throws JavartException {
		// A missing fileType association is reported as EGL0751E, naming the logical file.
		final String fileType = assocs.getProperty("fileType");
		if (fileType == null) {
			JavartUtil.throwRuntimeException("EGL0751E", JavartUtil.errorMessage(program, "EGL0751E", new Object [] {logicalFileName}), program);
		}
		// Uppercasing makes the match case-insensitive, e.g. "seqws", "Seq" and "mq" all resolve
		// to their constants.
		String fileTypeUpper = fileType.toUpperCase();
		if (fileTypeUpper.equals(SEQUENTIAL_FILETYPE) || fileTypeUpper.equals(OLD_SEQUENTIAL_FILETYPE)) {
			return SEQUENTIAL_FILETYPE;
		}
		else if (fileTypeUpper.equals(MQ_FILETYPE)) {
			return MQ_FILETYPE;
		}
		else if (fileTypeUpper.equals(IBMCOBOL_FILETYPE)) {
			return IBMCOBOL_FILETYPE;
		}
		else {
			// Unknown types come back in their original case and are not a constant instance, so
			// any create method given one reaches its EGL0752E report.
			return fileType;
		}
	}
	
	
	public static FileIODriver createVsamIndexedFileDriver(Program program, String logicalFileName, String logicalFileType, Properties associations) throws JavartException {
		if (logicalFileType == IBMCOBOL_FILETYPE) {
			return new VsamIndexedFileIODriver(program, logicalFileName, associations);
		}
		JavartUtil.throwRuntimeException("EGL0752E", JavartUtil.errorMessage(program, "EGL0752E", new Object [] {logicalFileName}), program); 
		return null;
	}
	
	public static FileIODriver createVsamRelativeFileDriver(Program program, String logicalFileName, String logicalFileType, Properties associations) throws JavartException {
		if (logicalFileType == IBMCOBOL_FILETYPE) {
			return new VsamRelativeFileIODriver(program, logicalFileName, associations);
		}
		JavartUtil.throwRuntimeException("EGL0752E", JavartUtil.errorMessage(program, "EGL0752E", new Object [] {logicalFileName}), program); 
		return null;
	}
}
