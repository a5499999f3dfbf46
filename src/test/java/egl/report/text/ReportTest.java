/*
 * Drives a text Report through its listener callbacks. Each outputToReport fires the every-row
 * listener, and, as the expected lines show, the page header and trailer listeners around page
 * breaks. finishReport fires the last-row listener and closes the last page. Both tests compare
 * the written file line by line.
 */
package egl.report.text;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A text report as a program writes it: page geometry and listeners set on the report, one
 * outputToReport per row, finishReport at the end, the pages written to a file.
 */
public class ReportTest {

	@Test
	public void rowsFillPagesWithHeadersAndTrailers() throws Exception {
		File file = File.createTempFile("report", ".txt");
		file.deleteOnExit();
		final Report report = new Report(file.getPath(), 1, 1, 2, 20, 10, null);
		// A one-element array, because the lambdas below can only capture effectively final
		// variables, yet must see each new row.
		final String[] row = new String[1];
		final List<Integer> states = new ArrayList<Integer>();
		report.setHeaderLines(1);
		report.setTrailerLines(1);
		report.setPageHeaderListener(e -> {
			report.printText("Page");
			// The expected "  Page 1" puts the number at column 6, after "Page" in columns 1 to 4
			// and one blank.
			report.column(6);
			report.printText(String.valueOf(report.getPageNumber()));
			report.println();
		});
		report.setPageTrailerListener(e -> report.printText("--"));
		report.setBeforeGroupListener(e -> states.add(e.getState()));
		report.setLastRowListener(e -> {
			states.add(e.getState());
			// The width of 5 cuts the text to "total".
			report.printTextFixedWidth("total rows 8", 5);
			report.println();
		});
		report.setEveryRowListener(e -> {
			// The width of 4 pads "r1" to "r1  ", which gives "  r1  |".
			report.printText(row[0], 4);
			report.printText("|");
			report.println();
		});
		for (int i = 1; i <= 8; i++) {
			row[0] = "r" + i;
			report.outputToReport();
		}
		report.finishReport();

		List<String> lines = Files.readAllLines(file.toPath());
		// Each page is ten lines: a blank line, the header, the body rows, blank lines if the body
		// is not full, the trailer, and a blank line. Page 1 takes six rows and page 2 the last
		// two plus the total line.
		assertEquals(Arrays.asList(
			"", "  Page 1", "  r1  |", "  r2  |", "  r3  |", "  r4  |", "  r5  |", "  r6  |", "  --", "",
			"", "  Page 2", "  r7  |", "  r8  |", "  total", "", "", "", "  --", ""), lines);
		// The before-group listener fires once per row, first with FIRSTROW and then with
		// UNSPECIFIED for rows 2 to 8; the last-row listener adds LASTROW, for nine entries.
		assertEquals(Arrays.asList(ReportEvent.STATE_FIRSTROW, ReportEvent.STATE_UNSPECIFIED,
			ReportEvent.STATE_UNSPECIFIED, ReportEvent.STATE_UNSPECIFIED, ReportEvent.STATE_UNSPECIFIED,
			ReportEvent.STATE_UNSPECIFIED, ReportEvent.STATE_UNSPECIFIED, ReportEvent.STATE_UNSPECIFIED,
			ReportEvent.STATE_LASTROW), states);
	}

	@Test
	public void firstPageHeaderNeedLinesWordWrapAndTopOfPage() throws Exception {
		File file = File.createTempFile("report", ".txt");
		file.deleteOnExit();
		// The "\f" given here shows up in front of "  HEAD", at the top of the second page.
		final Report report = new Report(file.getPath(), 0, 0, 2, 10, 6, "\f");
		final String[] row = new String[1];
		report.setFirstPageHeaderListener(e -> {
			report.printText("FIRST");
			report.println();
			report.printText("==");
			report.println();
		});
		report.setFirstHeaderLines(2);
		report.setHeaderLines(1);
		report.setPageHeaderListener(e -> {
			report.printText("HEAD");
			report.println();
		});
		report.setEveryRowListener(e -> {
			report.needLines(2);
			// The expected lines show the first row split after "aaa bbb", with "ccc" on its own
			// line.
			report.wordWrapPrint(null);
			report.printText(row[0]);
			report.println();
		});
		String[] rows = { "aaa bbb ccc", "dd ee", "ff" };
		for (int i = 0; i < rows.length; i++) {
			row[0] = rows[i];
			report.outputToReport();
		}
		report.finishReport();

		// Page 1: a 4-line body under the 2-line first-page header; "ff" needs 2 lines, 1 is left.
		assertEquals(Arrays.asList("  FIRST", "  ==", "  aaa bbb", "  ccc", "  dd ee", "\f  HEAD", "  ff"),
			Files.readAllLines(file.toPath()));
	}

}
