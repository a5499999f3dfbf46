/*
 * Lays out a paged text report by splitting each page into header, body and footer sections, and
 * routes every print, skip, spacing and column call to whichever section is current.
 * setSectionLengths turns the page geometry (length, margins, header and trailer line counts) into
 * section lengths and line-number bases, and nextPage recomputes them for later pages.
 * outputToReport and finishReport drive the caller's listeners for row, group and last-row events,
 * while startReport can only change settings before the first row is output. The inReport flag
 * makes these entry points return at once when a listener calls back into them.
 */
package egl.report.text;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;

public class Report implements Serializable
{
	private static final long serialVersionUID = 70L;
	private int pageNumber;
	private ReportDriver reportDriver;
	private ReportBody reportBody;
	private ReportSection reportHeader;
	private ReportSection reportFooter;
	/**
	 * Starts as the body and changes only through the setTo...Section methods and
	 * initializeReport.
	 */
	private ReportSection currentSection;
	/**
	 * Stays true until the first outputToReport call. While true, it selects the first-page layout
	 * and lets startReport take effect.
	 */
	private boolean cleanReport;
	private ReportListener everyRowListener;
	private ReportListener lastRowListener;
	private ReportListener beforeGroupListener;
	private ReportListener afterGroupListener;
	private ReportListener firstPageHeaderListener, pageHeaderListener, pageTrailerListener;
	private int topMargin;
	private int bottomMargin;
	private int firstPageHeaderLines;
	private int headerLines;
	private int trailerLines;
	private int leftMargin;
	private int rightMargin;
	private int pageLength;
	private String topOfPageString;
	/**
	 * Re-entry guard. It is set while startReport, outputToReport or finishReport runs, so a
	 * nested call from a listener returns at once.
	 */
	private boolean inReport = false;
	/**
	 * No-op listener placed in each event slot the caller has not set.
	 */
	private ReportListener defaultListener = new ReportListener()
	{
		private static final long serialVersionUID = 70L;

		public void handleReportFunction(ReportEvent indicator)
		{
		}
	};
	private ReportEvent defaultEvent;
	
/**
 * The three sections must exist before initializeReport runs, because it resets them and makes the
 * body current.
 */
public Report ()
{
	reportDriver = new ReportStdioDriver ();
	reportBody = new ReportBody (this);
	reportHeader = new ReportHeader (this);
	reportFooter = new ReportSection (this);
	defaultEvent = new ReportEvent ();
	initializeReport ();
}

public Report (
	String fileName, 
	int top, 
	int bottom,
	int left,
	int right,
	int length,
	String topOfPageString)
{
	reportDriver = new ReportStdioDriver ();
	reportBody = new ReportBody (this);
	reportHeader = new ReportHeader (this);
	reportFooter = new ReportSection (this);
	defaultEvent = new ReportEvent ();
	initializeReport ();
	// The ints are boxed, so none of them is null and each one replaces its default in
	// startReport.
	startReport (
		fileName,
		new Integer (top),
		new Integer (bottom),
		new Integer (left),
		new Integer (right),
		new Integer (length),
		topOfPageString);
}

public Report (
	String fileName, 
	Integer top, 
	Integer bottom,
	Integer left,
	Integer right,
	Integer length,
	String topOfPageString)
{
	reportDriver = new ReportStdioDriver ();
	reportBody = new ReportBody (this);
	reportHeader = new ReportHeader (this);
	reportFooter = new ReportSection (this);
	defaultEvent = new ReportEvent ();
	initializeReport ();
	startReport (
		fileName,
		top,
		bottom,
		left,
		right,
		length,
		topOfPageString);
}

public void clearErrorMessages ()
{
	reportDriver.clearErrorMessages ();
}

public void column (int num)
{
	currentSection.setColumn (num);
}

public void finishReport ()
{
	if (inReport) {
		return;
	}
	inReport = true;
	// The last-row event goes first to the after-group listener and then to the last-row listener.
	// The body then skips to the top before the driver is closed and the defaults are restored.
	ReportEvent endevent = new ReportEvent (ReportEvent.STATE_LASTROW);
	afterGroupListener.handleReportFunction (endevent);
	lastRowListener.handleReportFunction (endevent);
	reportBody.skipToTop ();
	terminateReport ();
	inReport = false;
}

public ReportLine getCurrentReportLine ()
{
	return currentSection.line;
}

public ReportListener getFirstPageHeaderListener ()
{
	return firstPageHeaderListener;
}

public int getLeftMargin ()
{
	return leftMargin;
}

public int getLineNumber ()
{
	return currentSection.getLineNumber ();
}

public ReportListener getPageHeaderListener ()
{
	return pageHeaderListener;
}

public int getPageNumber ()
{
	return pageNumber;
}

public ReportListener getPageTrailerListener ()
{
	return pageTrailerListener;
}

public ReportBody getReportBody ()
{
	return reportBody;
}

public ReportDriver getReportDriver ()
{
	return reportDriver;
}

public ReportSection getReportFooter ()
{
	return reportFooter;
}

public ReportSection getReportHeader ()
{
	return reportHeader;
}

public int getRightMargin ()
{
	return rightMargin;
}

public int getTopMargin ()
{
	return topMargin;
}

public String getTopOfPageString ()
{
	return topOfPageString;
}

private void initializeReport ()
{
	// With these defaults the page is 66 lines, with 3-line top and bottom margins and no header
	// or trailer lines. The section lengths themselves are set only by setSectionLengths, which
	// startReport calls.
	pageNumber = 1;
	topMargin = 3;
	bottomMargin = 3;
	pageLength = 66;
	leftMargin = 5;
	rightMargin = 132;
	topOfPageString = null;
	firstPageHeaderLines = 0;
	headerLines = 0;
	trailerLines = 0;
	currentSection = reportBody; 
	reportBody.resetDefaults ();
	reportHeader.resetDefaults ();
	reportFooter.resetDefaults ();
	everyRowListener = defaultListener;
	lastRowListener = defaultListener;
	beforeGroupListener = defaultListener;
	afterGroupListener = defaultListener;
	pageHeaderListener = defaultListener;
	// The first-page header and page trailer listeners start as null rather than the no-op
	// listener, so their getters can return null. A null first-page header listener makes
	// setSectionLengths use the regular header layout.
	firstPageHeaderListener = null;
	pageTrailerListener = null;
	cleanReport = true;
}

public void needLines (int lines)
{
	currentSection.needLines (lines);
}

public void nextPage ()
{
	// Later pages always use headerLines, not firstPageHeaderLines, and the footer is left as it
	// was. With the defaults and headerLines 2, the header becomes 5 lines and the body 66-3-2-0-3
	// = 58 lines, based at 5.
	pageNumber++;
	reportHeader.setSectionLength (topMargin + headerLines);
	reportBody.setSectionLength (pageLength - topMargin - headerLines - trailerLines - bottomMargin);
	reportBody.setLineNoBase (reportHeader.getSectionLength ());
}

public void outputToReport ()
{
	if (inReport) {
		return;
	}
	inReport = true;
	ReportEvent changeevent;
	// On the first call the body sends its header and the before-group listener gets a first-row
	// event. On later calls the after-group listener runs first, and then before-group gets an
	// unspecified event.
	if (cleanReport)
	{
		reportBody.sendHeader ();
		changeevent = new ReportEvent (ReportEvent.STATE_FIRSTROW);
	}
	else
	{
		changeevent = new ReportEvent (ReportEvent.STATE_UNSPECIFIED);
		afterGroupListener.handleReportFunction (defaultEvent);
	}
	cleanReport = false;
	beforeGroupListener.handleReportFunction (changeevent);
	// The every-row listener runs on each call, after the group listeners.
	everyRowListener.handleReportFunction (defaultEvent);
	inReport = false;
}

public String popErrorMessage ()
{
	return reportDriver.popErrorMessage ();
}

public void printFile (String filename)
{
	// Files are copied only into the body; in the header or footer the call does nothing. Each
	// line read is printed and followed by a line break. A read error is pushed to the driver and
	// ends the loop, and a missing file is pushed the same way.
	if (currentSection != reportBody) {
		return;
	}
	try 
	{
		BufferedReader rdr = new BufferedReader (new FileReader (filename));
		String line = null;
		try {
			line = rdr.readLine ();
		} catch (IOException ex) {
			reportDriver.pushErrorMessage (ex);
		}
		while (line != null)
		{
			currentSection.print (line, null, false);
			currentSection.println ();
			try {
				line = rdr.readLine ();
			} catch (IOException ex) {
				reportDriver.pushErrorMessage (ex);
				line = null;
			}
		}
		rdr.close ();
	} catch (FileNotFoundException ex) {
		reportDriver.pushErrorMessage (ex);
	} catch (IOException ex) {
		reportDriver.pushErrorMessage (ex);
	}
}

public void println ()
{
	currentSection.println ();
}

public void printText (String text)
{
	currentSection.printText (text, null, false);
}

public void printText (String text, int val)
{
	currentSection.printText (text, new Integer (val), false);
}

public void printTextFixedWidth (String text, int val)
{
	currentSection.printText (text, new Integer (val), true);
}

public void pushErrorMessage (String mess)
{
	reportDriver.pushErrorMessage (mess);
}

public void setAfterGroupListener (ReportListener listen)
{
	afterGroupListener = listen;
}

public void setBeforeGroupListener (ReportListener listen)
{
	beforeGroupListener = listen;
}

public void setEveryRowListener (ReportListener listen)
{
	everyRowListener = listen;
}

public void setFirstHeaderLines (int num)
{
	firstPageHeaderLines = num;
	// Changing a line count recomputes the sections at once, using the first-page layout only
	// while no row has been output.
	setSectionLengths (cleanReport);	
}

public void setFirstPageHeaderListener (ReportListener listen)
{
	firstPageHeaderListener = listen;
}

public void setHeaderLines (int num)
{
	headerLines = num;
	setSectionLengths (cleanReport);
}

public void setLastRowListener (ReportListener listen)
{
	lastRowListener = listen;
}

public void setPageHeaderListener (ReportListener listen)
{
	pageHeaderListener = listen;
}

public void setPageTrailerListener (ReportListener listen)
{
	pageTrailerListener = listen;
}

public void setReportDriver (ReportDriver drv)
{
	reportDriver = drv;
}

private void setSectionLengths (boolean isCleanReport)
{
	// The first-page layout needs a first-page header listener. Without one, the regular header
	// count is used even on the first page.
	if (firstPageHeaderListener == null) {
		isCleanReport = false;
	}
	if (isCleanReport)
	{
		reportBody.setSectionLength 
			(pageLength - topMargin - firstPageHeaderLines - bottomMargin - trailerLines);
		reportHeader.setSectionLength (topMargin + firstPageHeaderLines);
	}
	else
	{
		reportBody.setSectionLength 
			(pageLength - topMargin - headerLines - bottomMargin - trailerLines);
		reportHeader.setSectionLength (topMargin + headerLines);
	}
	reportFooter.setSectionLength (bottomMargin + trailerLines);
	// The header's base is -topMargin, the body's base is the header length, and the footer's base
	// is the header plus body length. Example: page 66, top 3, bottom 3, first-page header 5 and
	// trailer 2 on a clean report give header 8, body 53 and footer 5 lines, with bases -3, 8 and
	// 61.
	int base = 0;
	reportHeader.setLineNoBase (-topMargin);
	base += reportHeader.getSectionLength ();
	reportBody.setLineNoBase (base);
	base += reportBody.getSectionLength ();
	reportFooter.setLineNoBase (base);
}

public void setToBodySection ()
{
	currentSection = reportBody;
}

public void setToFooterSection ()
{
	currentSection = reportFooter;
}

public void setToHeaderSection ()
{
	currentSection = reportHeader;
}

public void setTrailerLines (int num)
{
	trailerLines = num;
	setSectionLengths (cleanReport);
}

public void skipLines (int num)
{
	currentSection.skipLines (num);
}

public void skipToTop ()
{
	currentSection.skipToTop ();
}

public void spaces (int num)
{
	currentSection.spaces (num);
}

public void startReport (
	String fileName, 
	Integer top, 
	Integer bottom,
	Integer left,
	Integer right,
	Integer length,
	String topOfPageString)
{
	// The call is ignored while another entry point runs or once a row has been output. Null
	// arguments keep the current values, an empty file name keeps the current driver, and an empty
	// top-of-page string clears it to null.
	if (inReport || !cleanReport) {
		return;
	}
	inReport = true;	
	if (fileName != null && fileName.length() != 0)
	{
		setReportDriver (new ReportFileDriver (fileName));
	}
	if (length != null) {
		pageLength = length.intValue ();
	}
	if (left != null) {
		leftMargin = left.intValue ();
	}
	if (right != null) {
		rightMargin = right.intValue ();
	}
	if (top != null) {
		topMargin = top.intValue ();
	}
	if (bottom != null) {
		bottomMargin = bottom.intValue ();
	}
	if (topOfPageString != null) {
		if (topOfPageString.length () > 0) {
			this.topOfPageString = topOfPageString;
		} else {
			this.topOfPageString = null;
		}
	}
	// The lengths are recomputed with the first-page layout, which still applies only if a
	// first-page header listener is set.
	setSectionLengths (true);
	inReport = false;
}

public void terminateReport ()
{
	// Closes the driver and then resets the layout, listeners and section defaults.
	// initializeReport does not replace the driver, so it stays the closed one unless startReport
	// later gets a file name or setReportDriver is called.
	reportDriver.close ();
	initializeReport ();
}

public void wordWrapPrint (Integer wrapColumn)
{
	// Word wrapping is turned on only for the section that is current at the time of the call.
	currentSection.enableWordWrap (wrapColumn);
}

}
