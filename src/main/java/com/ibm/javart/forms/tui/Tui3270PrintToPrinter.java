package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.util.JavartUtil;

import java.awt.print.Book;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;

/**
 * Sends a job's emulated pages to a printer through java.awt.print. All pages form one Book
 * section drawn by a Tui3270SwingPrintCanvas. When the job has a looked-up PrintService it is set
 * on the PrinterJob, and otherwise the PrinterJob keeps its default service. Printer errors become
 * runtime error EGL1459I, and the emulator's current page is restored at the end.
 */
public class Tui3270PrintToPrinter {
	private Tui3270PrintJob printjob = null;
	private Tui3270SwingPrintCanvas canvas = null;
	private boolean showdialog = false;

	public Tui3270PrintToPrinter(Tui3270PrintJob printjob, boolean showdialog) {
		this.printjob = printjob;
		canvas = new Tui3270SwingPrintCanvas(null, printjob.getEmulator());
		this.showdialog = showdialog;
	}

	public void perform() throws JavartException {

		int currentpage = printjob.getEmulator().getCurrentPageNumber();
		PrinterJob printerjob = PrinterJob.getPrinterJob();
		printerjob.setJobName(printjob.getName());
		PrintService theprinter = printjob.getPrinter();
		if (theprinter != null) {
			try {
				printerjob.setPrintService(theprinter);
			} catch (PrinterException exc) {
				JavartUtil.throwRuntimeException("EGL1459I", JavartUtil.errorMessage(Utility.getApp(), "EGL1459I",
					new String[] { exc.getMessage() }), Utility.getApp());
			}
		} // else no printer
		Tui3270PrintEmulator emulator = printjob.getEmulator();
		emulator.materializePages();
		Book printbooks = new Book();
		int numtuipages = emulator.getNumPages();

		printjob.addFormfeed();

		// A single painter covers all numtuipages pages, each using the PrinterJob's default page
		// format.
		printbooks.append(this.canvas, printerjob.defaultPage(), numtuipages);
		printerjob.setPageable(printbooks);
		boolean printoption = true;
		if (this.showdialog) {
			// printDialog returns false when the user cancels, so nothing is printed, but the
			// current page is still restored.
			printoption = printerjob.printDialog();
		}
		if (printoption) {
			try {
				printerjob.print();
			} catch (PrinterException exc) {
				JavartUtil.throwRuntimeException("EGL1459I", JavartUtil.errorMessage(Utility.getApp(), "EGL1459I",
					new String[] { exc.getMessage() }), Utility.getApp());
			}
		}
		// restore page number after printing
		emulator.setCurrentPage(currentpage);
	}
}
