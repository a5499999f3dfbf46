package egl.report.text;

import java.io.Serializable;

/**
 * The line being built in a report section. Text goes in at the current column (1-based, counted
 * from the left margin) and overwrites what the line already holds there; a column past the end
 * pads the line with blanks.
 */
public class ReportLine implements Serializable {

	private static final long serialVersionUID = 70L;
	private StringBuffer text = new StringBuffer();
	private int column = 1;

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		// Columns below 1 are clamped to 1.
		this.column = column < 1 ? 1 : column;
	}

	public void append(String str) {
		int start = column - 1;
		// For example, text at column 5 of an empty line gets four leading blanks.
		while (text.length() < start) {
			text.append(' ');
		}
		// Text overwrites what is already there and extends the line if it is longer. Appending
		// "XY" at column 3 of "abcdef" gives "abXYef".
		int end = Math.min(text.length(), start + str.length());
		text.replace(start, end, str);
		// The column moves past the new text even when it overwrote existing characters.
		column += str.length();
	}

	public boolean isEmpty() {
		return text.length() == 0;
	}

	public int length() {
		return text.length();
	}

	public void clear() {
		text.setLength(0);
		column = 1;
	}

	public String toString() {
		return text.toString();
	}

}
