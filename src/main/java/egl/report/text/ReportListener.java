package egl.report.text;

import java.io.Serializable;

/**
 * A report block written by the program (first-page header, page header, page trailer, before
 * group, after group, every row, last row). The report calls it when that block is due.
 */
public interface ReportListener extends Serializable {

	/**
	 * The indicator tells the block whether it runs for the first row, the last row, or neither.
	 */
	public void handleReportFunction(ReportEvent indicator);

}
