package egl.report.text;

import java.io.Serializable;

/**
 * One part of a report page (header, body or footer). Print calls build the current line; each
 * finished line goes to the report's driver after the left margin. The section counts the lines it
 * has written on the current page; its line numbers start after the lines of the sections above
 * it (lineNoBase).
 */
public class ReportSection implements Serializable {

	private static final long serialVersionUID = 70L;
	protected Report report;
	protected ReportLine line = new ReportLine();
	/**
	 * A length of 0 means no limit: needLines and page breaks do nothing, and skipToTop adds no
	 * padding.
	 */
	protected int sectionLength;
	protected int lineNoBase;
	/** Lines written in this section on the current page. */
	protected int lineCount;
	private boolean wordWrap;
	private Integer wrapColumn;

	public ReportSection(Report report) {
		this.report = report;
	}

	public void resetDefaults() {
		line.clear();
		sectionLength = 0;
		lineNoBase = 0;
		lineCount = 0;
		wordWrap = false;
		wrapColumn = null;
	}

	public int getSectionLength() {
		return sectionLength;
	}

	public void setSectionLength(int length) {
		sectionLength = length;
	}

	public void setLineNoBase(int base) {
		lineNoBase = base;
	}

	/**
	 * The number of the line being written, e.g. 8 for the first body line under a 7-line header.
	 */
	public int getLineNumber() {
		return lineNoBase + lineCount + 1;
	}

	public void setColumn(int num) {
		line.setColumn(num);
	}

	public void spaces(int num) {
		print(blanks(num), null, false);
	}

	/**
	 * Adds text at the current column. With a width, shorter text is padded with blanks to it;
	 * fixedWidth also cuts longer text to it.
	 */
	public void print(String text, Integer width, boolean fixedWidth) {
		place(fit(text, width, fixedWidth), line.getColumn());
	}

	/**
	 * Like print; after enableWordWrap the text of this one call is broken between words so that
	 * no line passes the wrap column, each new line starting at the column where the text began.
	 */
	public void printText(String text, Integer width, boolean fixedWidth) {
		if (!wordWrap) {
			print(text, width, fixedWidth);
			return;
		}
		// The flag is cleared first, so wrapping applies to this single call only.
		wordWrap = false;
		text = fit(text, width, fixedWidth);
		int start = line.getColumn();
		int right = wrapColumn != null ? wrapColumn.intValue() : report.getRightMargin();
		// Room is the number of columns from the start column to the wrap column. With a right
		// margin of 80, a left margin of 5 and a start at column 11, room is 80 - 5 - 11 + 1 = 65.
		int room = right - report.getLeftMargin() - start + 1;
		if (room < 1) {
			place(text, start);
			return;
		}
		StringBuffer cur = new StringBuffer();
		// Runs of blanks produce empty words, which are skipped. Multiple spaces therefore
		// collapse to one, and padding added by fit is lost.
		String[] words = text.split(" ");
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			if (word.length() == 0) {
				continue;
			}
			// The 1 counts the blank that joins the word to the current text.
			if (cur.length() > 0 && cur.length() + 1 + word.length() > room) {
				place(cur.toString(), start);
				println();
				cur.setLength(0);
			}
			// A word longer than the room is cut into room-sized pieces, each on its own line.
			// Only the remainder joins the current text.
			while (word.length() > room) {
				place(word.substring(0, room), start);
				println();
				word = word.substring(room);
			}
			if (cur.length() > 0) {
				cur.append(' ');
			}
			cur.append(word);
		}
		// The last piece is left on the open line without a line end, so later output continues
		// after it.
		place(cur.toString(), start);
	}

	public void enableWordWrap(Integer wrapColumn) {
		wordWrap = true;
		this.wrapColumn = wrapColumn;
	}

	public void println() {
		startLine();
		writeLine();
	}

	public void skipLines(int num) {
		for (int i = 0; i < num; i++) {
			println();
		}
	}

	/**
	 * Moves to a new page, or to the end of this section, when fewer than the given number of lines
	 * are left in it.
	 */
	public void needLines(int lines) {
		// For example, with a length of 50, 48 lines written and 3 needed, the section is ended.
		if (sectionLength > 0 && lineCount + lines > sectionLength) {
			skipToTop();
		}
	}

	/**
	 * Ends the current line and fills the rest of the section with blank lines.
	 */
	public void skipToTop() {
		if (!line.isEmpty()) {
			println();
		}
		while (lineCount < sectionLength) {
			println();
		}
	}

	/**
	 * Starts the section on a new page.
	 */
	protected void startPage() {
		line.clear();
		lineCount = 0;
	}

	/**
	 * Called before output goes into the line; the body opens a new page here.
	 */
	protected void startLine() {
	}

	protected void writeLine() {
		ReportDriver driver = report.getReportDriver();
		if (!line.isEmpty()) {
			// Blank lines get no left margin, so they carry no trailing spaces.
			driver.print(blanks(report.getLeftMargin()) + line.toString());
		}
		driver.println();
		line.clear();
		// Blank lines count too, since padding depends on lineCount.
		lineCount++;
	}

	private void place(String text, int column) {
		// startLine must come first. A page change clears the line, which also resets the column
		// to 1, so setting the column beforehand would be lost.
		startLine();
		line.setColumn(column);
		line.append(text);
	}

	private static String fit(String text, Integer width, boolean fixedWidth) {
		if (text == null) {
			text = "";
		}
		if (width == null) {
			return text;
		}
		int w = width.intValue();
		if (text.length() < w) {
			return text + blanks(w - text.length());
		}
		if (fixedWidth && text.length() > w) {
			// A negative width would make substring throw, so it is raised to 0 and the text is
			// cut to an empty string.
			return text.substring(0, Math.max(w, 0));
		}
		return text;
	}

	/**
	 * A count of 0 or less gives an empty string.
	 */
	static String blanks(int num) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < num; i++) {
			buf.append(' ');
		}
		return buf.toString();
	}

}
