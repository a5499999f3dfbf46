package egl.report.text;

/**
 * The middle section of a page. It opens each page with the header section (top margin, then the
 * first-page or page header listener) and, when it is full or asked to skip to the top, ends the
 * page with the footer section (page trailer listener, then the bottom margin). With a
 * top-of-page string the page is not padded with blank lines; the string starts the next page.
 */
public class ReportBody extends ReportSection {

	private static final long serialVersionUID = 70L;
	private boolean pageOpen;
	private boolean pageEnded;

	public ReportBody(Report report) {
		super(report);
	}

	public void resetDefaults() {
		super.resetDefaults();
		pageOpen = false;
		pageEnded = false;
	}

	/**
	 * Opens a page: on the first page the first-page header listener runs if one is set, else the
	 * page header listener. Does nothing while a page is open.
	 */
	public void sendHeader() {
		if (pageOpen) {
			return;
		}
		pageOpen = true;
		// pageEnded is false before the first page. That page therefore keeps its number and gets
		// no top-of-page string; every later page advances the number first, so header listeners
		// see the new page's number.
		if (pageEnded) {
			report.nextPage();
			if (report.getTopOfPageString() != null) {
				report.getReportDriver().print(report.getTopOfPageString());
			}
		}
		startPage();
		ReportSection header = report.getReportHeader();
		header.startPage();
		ReportListener listener = report.getPageHeaderListener();
		if (report.getPageNumber() == 1 && report.getFirstPageHeaderListener() != null) {
			listener = report.getFirstPageHeaderListener();
		}
		if (listener != null) {
			// Output goes to the header section only while the listener runs, then back to the
			// body.
			report.setToHeaderSection();
			listener.handleReportFunction(new ReportEvent());
			report.setToBodySection();
		}
		// Pads the header out to its section length so the body always starts at the same line.
		header.skipToTop();
	}

	/**
	 * Ends the page (if one is open); the next output opens a new one.
	 */
	public void skipToTop() {
		if (!pageOpen) {
			return;
		}
		// writeLine is used rather than println because the body's println runs startLine. A full
		// page would re-enter skipToTop, and a closed page would open a new one.
		if (!line.isEmpty()) {
			writeLine();
		}
		boolean pad = report.getTopOfPageString() == null;
		// No padding happens when the section length is 0 or a top-of-page string is set.
		while (pad && lineCount < sectionLength) {
			writeLine();
		}
		ReportSection footer = report.getReportFooter();
		footer.startPage();
		ReportListener listener = report.getPageTrailerListener();
		if (listener != null) {
			report.setToFooterSection();
			listener.handleReportFunction(new ReportEvent());
			report.setToBodySection();
		}
		if (pad) {
			footer.skipToTop();
		}
		else if (!footer.line.isEmpty()) {
			footer.println();
		}
		pageOpen = false;
		pageEnded = true;
	}

	protected void startLine() {
		// A section length of 0 means the body has no limit, and a page ends only through an
		// explicit skipToTop.
		if (pageOpen && sectionLength > 0 && lineCount >= sectionLength) {
			skipToTop();
		}
		if (!pageOpen) {
			sendHeader();
		}
	}

}
