/*
 * Writes every page of a print job's emulated layout to a text file. Each page's text runs are
 * placed at their row and column by adding line breaks and space padding, and each page ends with
 * a form feed. When no file name is given, a save dialog asks for one, and cancelling returns
 * without writing. Any failure while writing is reported as runtime error EGL1458I.
 */
package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.TextRun;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.util.JavartUtil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.swing.JFileChooser;

public class Tui3270PrintToFile {
	private String filename = null;
	private Tui3270PrintJob printjob = null;
	/**
	 * Passed to FileWriter: true adds to the end of an existing file, and false replaces its
	 * contents.
	 */
	private boolean append = false;

	public Tui3270PrintToFile(Tui3270PrintJob printjob, String filename, boolean append) {
		super();
		this.filename = filename;
		this.printjob = printjob;
		this.append = append;
	}

	public void perform() throws JavartException {
		TextRun theRun; // points to a TextRun to write on output stream
		FileWriter fout = null;
		PrintWriter writer = null;
		if (filename == null || filename.length() == 0) {
			String message = JavartUtil.errorMessage(Utility.getApp(), "EGL1457I",
				new Object[] { printjob.getName() });
			JFileChooser thedialog = new JFileChooser();
			thedialog.setDialogTitle(message);
			int returncode = thedialog.showSaveDialog(null);
			if (returncode == JFileChooser.CANCEL_OPTION) {
				return;
			}
			if (returncode == JFileChooser.APPROVE_OPTION) {
				try {
					filename = thedialog.getSelectedFile().getCanonicalPath();
				} catch (IOException e) {
				}
			}
		}
		Tui3270PrintEmulator emulator = printjob.getEmulator();
		// The current page is saved first because the loop below calls setCurrentPage for every
		// page.
		int savedpage = emulator.getCurrentPageNumber();
		emulator.materializePages();

		// write all pages to the file
		try {
			fout = new FileWriter(filename, append);
			writer = new PrintWriter(new BufferedWriter(fout));
			int row;
			int column;
			String text;
			for (int i = 1; i <= emulator.getNumPages(); i++) {
				emulator.setCurrentPage(i);
				Iterator iterator = emulator.getRuns().iterator();
				// Rows and columns are 1-based, and the position only moves forward. For example,
				// a first run at row 3, column 5 writes two line breaks and then four spaces, so
				// its text starts in column 5.
				row = 1;
				column = 1;
				while (iterator.hasNext()) { // for each run
					theRun = (TextRun) iterator.next();
					while (row < theRun.row) {
						writer.println();
						++row;
						column = 1;
					}
					while (column < theRun.col) {
						writer.print(" ");
						++column;
					}
					text = theRun.getVisualText();
					// A run whose text is blank writes nothing and does not advance the column, so
					// the padding for the next run covers its cells.
					if (text != null && text.trim().length() > 0) {
						writer.print(theRun.getVisualText());
						column += theRun.numcells;
					}
				}
				writer.println("\f");
			}
			// Adds one more form feed after the last page when the job's addformfeed flag is set.
			if (printjob.addFormfeed()) {
				writer.println("\f");
			}
			writer.close();
			// PrintWriter does not throw on I/O errors, so checkError after close is how a failed
			// write is detected. The failure becomes an IOException with the file name and is
			// reported by the catch below.
			if (writer.checkError()) {
				throw new IOException(filename);
			}
			// restore page number after save
			emulator.setCurrentPage(savedpage);
		} catch (Exception e) {
			JavartUtil.throwRuntimeException("EGL1458I", JavartUtil.errorMessage(Utility.getApp(), "EGL1458I",
				new String[] { e.getMessage() }), Utility.getApp());
		}
	}
}
