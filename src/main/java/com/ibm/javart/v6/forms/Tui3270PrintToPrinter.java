package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.Utility;

import java.awt.print.Book;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;

/**
 * Print a print job to a printer, using a standard Swing printing job.
 */
public class Tui3270PrintToPrinter {

  private Tui3270PrintJob printjob = null;

  private Tui3270SwingPrintCanvas canvas = null;

  private boolean showdialog = false;

  /**
   * Creates a printer output for the given job.
   */
  public Tui3270PrintToPrinter(final Tui3270PrintJob pjob, final boolean dialog) {
    printjob = pjob;
    // The canvas has no owning frame, so output is rendered only for printing.
    canvas = new Tui3270SwingPrintCanvas(null, pjob.getEmulator());
    showdialog = dialog;
  } // end-constructor

  /**
   * Print to printer.
   */
  public void perform() throws JavartException {
    final Tui3270PrintEmulator emulator = printjob
        .getEmulator();
    final int originalpagenum = emulator.getCurrentPageNumber();

    // Create the Swing job
    final PrinterJob printerJob = PrinterJob.getPrinterJob();
    printerJob.setJobName(printjob.getName());

    // Use the specified printer
    final PrintService theprinter = printjob.getPrinter();
    if (theprinter != null) {
      try {
        printerJob.setPrintService(theprinter);
      } catch (PrinterException e1) {
        Utility.shutdown("VGJ1415E", new Object[] { Messages.getString("Tui3270PrintToPrinter.STR_PRINTING_TO_PRINTER") }); //$NON-NLS-1$
      }
    }

    // Create a Book containing all pages and tell the printer that it should
    // be printed.
    emulator.materializePages();
    final Book book = new Book();
    int numpages = emulator.getNumPages();
    if (printjob.addFormfeed()) {
    }
    // Every page shares one default page format; the canvas draws each page by index.
    book.append(canvas, printerJob.defaultPage(), numpages);
    printerJob.setPageable(book);
    boolean doPrint = true;
    if (showdialog) {
      // A cancelled dialog skips printing but still restores the page below.
      doPrint = printerJob.printDialog();
    }
    if (doPrint) {
      try {
        printerJob.print();
      } catch (PrinterException e) {
        Utility.shutdown("VGJ1415E", new Object[] { Messages.getString("Tui3270PrintToPrinter.STR_PRINTING_TO_PRINTER") }); //$NON-NLS-1$
      }
    }

    emulator.setCurrentPage(originalpagenum);

  } // end-perform

} // end-class Tui3270PrintToPrinter
