package com.ibm.vgj.wgs;

import java.util.Properties;

/**
 * A driver that reads and writes the messages of a message queue. The
 * conversionTable option of the resource association names the conversion
 * table of the messages; EZECONVT (or programControlled) takes it from the
 * program's EZECONVT at run time.
 */
public abstract class VGJMQSeriesIODriver extends VGJFileIODriver {

	public static final String CONTABLE_OPTION = "conversionTable";

	private String conversionTableName;

	protected VGJMQSeriesIODriver(String logicalName, Properties properties) {
		super(logicalName, properties);
		// The empty default means the name is never null, so getConversionTableName can call
		// methods on it without a check.
		conversionTableName = properties.getProperty(CONTABLE_OPTION, "");
	}

	/**
	 * Commits the message queue work of the driver.
	 */
	public abstract void commit() throws Exception;

	/**
	 * Backs out the message queue work of the driver.
	 */
	public abstract void rollBack() throws Exception;

	/**
	 * Returns the conversion table of the messages in upper case, "" for none.
	 */
	public String getConversionTableName(VGJApp app) {
		String contable = conversionTableName;
		if (contable.equalsIgnoreCase("EZECONVT") || contable.equalsIgnoreCase("programControlled")) {
			try {
				// If reading EZECONVT fails, the exception is dropped and the configured name is
				// kept.
				contable = app.EZECONVT.toString(0);
				// NONE is compared after trimming and in any case, so "none  " also means no
				// conversion table.
				if (contable.trim().equalsIgnoreCase("NONE"))
					contable = "";
			}
			catch (VGJException e) {
			}
		}
		return contable.trim().toUpperCase();
	}

	/**
	 * Sets the I/O status of the record, EZERT8 and EZERT2.
	 */
	protected void setStatus(VGJFileRecord record, int ioStatus, String rt8, String rt2) {
		// The I/O status and EZERT8 are set before EZERT2, so they stay set even if assigning
		// EZERT2 fails.
		setStatus(record, ioStatus, rt8);
		try {
			record.getApp().EZERT2.assign(0, rt2);
		}
		catch (VGJException e) {
		}
	}
}
