/*
 * Sends a print job's emulator pages to a printer. The constructor wraps the job's emulator in a
 * print canvas. perform binds the job's PrintService if it has one, materializes the pages and
 * appends them all to a Book under the default page format. It then prints, after a dialog if one
 * was requested, and restores the emulator's current page.
 */
package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.util.JavartUtil;

import java.awt.print.Book;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;

public class Tui3270PrintToPrinter {

	private Tui3270PrintJob		printjob = null;
	private Tui3270SwingPrintCanvas	canvas = null;
	private boolean showdialog = false; // show a print dialog, or use the default printer
	       
	public Tui3270PrintToPrinter(Tui3270PrintJob printjob, boolean usedialog)
	{
		this.printjob 	= printjob;
		// The emulator must already exist here; Tui3270PrintJob.close builds it before calling
		// print.
		this.canvas 	= new Tui3270SwingPrintCanvas(null, (Tui3270PrintEmulator)printjob.getEmulator());
		this.showdialog = usedialog;
	}
	
	public void perform() throws JavartException
	{
		Tui3270PrintEmulator		emulator;
		int currentpage;
		
		emulator = (Tui3270PrintEmulator)this.printjob.getEmulator();
		currentpage = emulator.getCurrentPageNumber();
		
		PrinterJob pj = PrinterJob.getPrinterJob();
		
		pj.setJobName(printjob.getName());
		
		PrintService printer = printjob.getPrinter();
		
		// With no PrintService, PrinterJob keeps its default printer or the dialog's choice.
		if (printer != null)
		{
			try {
				pj.setPrintService(printer);
			} catch (PrinterException e1) {
				Utility.shutdown("EGL1415E",
						new Object[] { JavartUtil.errorMessage(Utility.getApp(),
								"EGL1459I", null) }); // Unable to print for display.
			}
		}
		
		emulator.materializePages();
	
		Book book = new Book();
		
		int numpages = emulator.getNumPages();

		printjob.addFormfeed();
		
		// One canvas serves every page; numpages sets how many page indices the Book passes to it.
		book.append(canvas, pj.defaultPage(), numpages);
		pj.setPageable(book);

		boolean shouldprint;
		if (this.showdialog)
			shouldprint = pj.printDialog();
		else
			shouldprint = true;
		
		// If the dialog is cancelled, nothing prints, but the page is still restored below.
		if (shouldprint)
		{
			try {
				pj.print();
			}
			catch (PrinterException pex)
			{
				Utility.shutdown("EGL1415E",
					new Object[] { JavartUtil.errorMessage(Utility.getApp(),
					"EGL1459I", null) }); // Unable to print for display.
			}
		}
		
		emulator.setCurrentPage(currentpage);

	}
	
}
