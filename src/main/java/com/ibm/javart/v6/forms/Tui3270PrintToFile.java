/*
 * Writes a print job's laid-out pages to a file as plain text, asking for a file name in a save
 * dialog when none was given. perform walks every page of the emulator and turns each text run's
 * row and column into newlines and padding spaces. It ends each page with a form feed and restores
 * the emulator's current page afterwards. Any exception ends in Utility.shutdown with a
 * printing-to-file message.
 */
package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.TextRun;
import com.ibm.javart.v6.forms.common.Utility;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.swing.JFileChooser;

/**
 * Prints a print job to a file on disk.
 */
public class Tui3270PrintToFile {

  private String filename = null;

  private Tui3270PrintJob printjob = null;

  private boolean append = false;

  /**
   * Creates a file printer for the given job.
   */
  public Tui3270PrintToFile(final Tui3270PrintJob pjob,
      final String filename, final boolean append) {
    this.filename = filename;
    printjob = pjob;
    this.append = append;
  } // end-constructor

  /**
   * Print to file.
   */
  public void perform() throws JavartException {
    try {
      // Get filename to use
      if (filename == null || filename.length() == 0) {
        String title = Messages.getString("Tui3270PrintToFile.STR_SAVE_PRINTJOB"); //$NON-NLS-1$
        title = MessageFormat.format(title,
            printjob.getName());
        final JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        int ret = chooser.showSaveDialog(null);
        if (ret == JFileChooser.CANCEL_OPTION)
          return;
        if (ret == JFileChooser.APPROVE_OPTION) {
          try {
            filename = chooser.getSelectedFile().getCanonicalPath();
          } catch (IOException e) {
            // ignore
          }
        }
      } // end-filename-still-null

      final Tui3270PrintEmulator emulator = printjob.getEmulator();
      // The page loop changes the emulator's current page, so the caller's page is saved here and
      // restored at the end.
      final int originalpagenum = emulator.getCurrentPageNumber();
      emulator.materializePages();

      final FileWriter fw = new FileWriter(filename, append);
      final PrintWriter out = new PrintWriter(new BufferedWriter(fw));

      for (int pagenum = 1; pagenum <= emulator.getNumPages(); ++pagenum) {
        emulator.setCurrentPage(pagenum);
        // One-based cursor for the output position; runs are assumed to arrive in row then column
        // order.
        int row = 1;
        int col = 1;
        Iterator riter = emulator.getRuns().iterator();
        while (riter.hasNext()) {
          final TextRun run = (TextRun) riter.next();
          // Cursor on row 1 and a run on row 3 gives two newlines, with the column reset to 1.
          while (row < run.row) {
            out.println();
            row++;
            col = 1;
          }
          // Cursor at column 1 and a run at column 5 gives four padding spaces.
          while (col < run.col) {
            out.print(" ");
            col++;
          }
          // skip text runs that contain nothing of interest
          String vtext = run.getVisualText();
          // Blank runs do not advance col, so the next run's padding fills their cells with
          // spaces.
          if (vtext != null && vtext.trim().length() > 0) {
            out.print(run.getVisualText());
            col += run.numcells;
          }
        } // there are more runs to print
        // Each page ends with a form feed followed by a line separator; addFormfeed adds one more
        // after the last page.
        out.println("\f");
      } // end-page-loop
      if (printjob.addFormfeed()) {
        out.println("\f");
      }

      out.close();
      // PrintWriter does not throw on write errors, so checkError after close is how a failed
      // write reaches the shutdown path.
      if (out.checkError()) {
        throw new IOException(filename);
      }
      emulator.setCurrentPage(originalpagenum);
    } catch (Exception e) {
      Utility.shutdown("VGJ1415E", new Object[] { Messages.getString("Tui3270PrintToFile.STR_PRINTING_TO_FILE") }); //$NON-NLS-1$
    }
  } // end-perform

} // end-class Tui3270PrintToFile
