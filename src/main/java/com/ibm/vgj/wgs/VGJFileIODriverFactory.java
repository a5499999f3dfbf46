package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOMQSeriesJNI;

import java.util.Properties;

/**
 * Creates the driver of a file from the fileType option of its resource
 * association: SEQ (or SEQWS) for serial files, MQ for message queues.
 */
public class VGJFileIODriverFactory {

	public static final String MQSERIES_FILETYPE = "MQ";
	public static final String SEQUENTIAL_FILETYPE = "SEQ";
	public static final String SEQUENTIAL_WS_FILETYPE = "SEQWS";

	/**
	 * Creates the driver of a message queue.
	 */
	public VGJFileIODriver createMQSeriesFileDriver(VGJApp app, String logicalFileName, Properties options)
			throws VGJException {
		String resType = getFiletype(app, logicalFileName, options);
		if (!resType.equalsIgnoreCase(MQSERIES_FILETYPE))
			throw new VGJResourceAccessException(app, "VGJ0752E", new Object[] {resType, logicalFileName});
		try {
			return new CSOMQSeriesJNI(logicalFileName, options,
				app.getRunUnit().getCsoMQSeriesSession().getCsoJni());
		}
		catch (CSOException e) {
			throw new VGJCSOException(app, e);
		}
	}

	/**
	 * Creates the driver of a serial file. Whether records are written as
	 * text lines is the text option of the association, for any record.
	 */
	public VGJFileIODriver createSerialFileDriver(VGJApp app, String logicalFileName, Properties options,
			boolean variableLength) throws VGJException {
		String resType = getFiletype(app, logicalFileName, options);
		if (!resType.equalsIgnoreCase(SEQUENTIAL_FILETYPE) && !resType.equalsIgnoreCase(SEQUENTIAL_WS_FILETYPE))
			throw new VGJResourceAccessException(app, "VGJ0752E", new Object[] {resType, logicalFileName});
		return new VGJSequentialIODriver(logicalFileName, options);
	}

	/**
	 * Returns the fileType option; VGJ0751E when it is missing.
	 */
	private String getFiletype(VGJApp app, String logicalFileName, Properties options)
			throws VGJResourceAccessException {
		String resType = options.getProperty(VGJFileIODriver.FILETYPE_OPTION);
		if (resType == null)
			throw new VGJResourceAccessException(app, "VGJ0751E", new Object[] {logicalFileName});
		return resType;
	}
}
