package egl.report.text;

/**
 * The top section of a page: the top margin, then the page header lines. Its line numbers count
 * from minus the top margin, so the first header line after the margin is line 1.
 */
public class ReportHeader extends ReportSection {

	private static final long serialVersionUID = 70L;

	public ReportHeader(Report report) {
		super(report);
	}

	/**
	 * Writes the top margin as blank lines.
	 */
	protected void startPage() {
		super.startPage();
		// These blank lines count toward lineCount, so the margin uses up part of the header's
		// section length.
		for (int i = 0; i < report.getTopMargin(); i++) {
			writeLine();
		}
	}

}
