/*
 * Shows a print job's laid-out pages in a Swing frame, one page at a time, with toolbar actions
 * for previous page, next page, save and print, and a disabled text field for the page status. The
 * constructor prepares the emulator's pages and starts on page 1 before the canvas is built. Each
 * navigation method moves the emulator's current page, refreshes the status and repaints the
 * canvas. Closing the window clears the job's preview-visible flag, which ends the polling wait in
 * Tui3270PrintJob.preview.
 */
package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.Utility;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * Swing preview for a 3270 print job.
 */
public class Tui3270PrintPreview extends JFrame {

  transient Tui3270PrintJob printjob = null;

  transient Tui3270PrintEmulator emulator = null;

  Tui3270SwingPreviewCanvas canvas = null;

  // GUI

  private JTextField statusfield = null;

  public Tui3270PrintPreview(final Tui3270PrintJob pj)
      throws JavartException {
    super(MessageFormat.format(Messages.getString("Tui3270PrintPreview.STR_PRINT_PREVIEW"), //$NON-NLS-1$
        pj.getName()));
    printjob = pj;
    emulator = pj.getEmulator();
    // Pages must be materialized before the page count or page contents are read by the status
    // field and canvas.
    emulator.materializePages();
    emulator.setCurrentPage(1);

    // GUI

    final JToolBar tb = new JToolBar();
    tb.add(new PrevAction(this));
    tb.add(new NextAction(this));
    tb.add(new SaveAction(this));
    tb.add(new PrintAction(this));
    getContentPane().add(tb, BorderLayout.NORTH);

    statusfield = new JTextField();
    statusfield.setEnabled(false);
    getContentPane().add(statusfield, BorderLayout.SOUTH);

    emulator.resetPageNumber();
    canvas = new Tui3270SwingPreviewCanvas(this, emulator);
    getContentPane().add(canvas, BorderLayout.CENTER);

    // show and close a temporary off-screen frame
    final JFrame frame = new JFrame();
    frame.setLocation(-200, 0);
    frame.setSize(100, 100);
    frame.setVisible(true);
    frame.dispose();

    setLocation(0, 0);
    setSize(400, 600);

    // DISPOSE_ON_CLOSE makes windowClosed fire, and that handler is the only code here that clears
    // the flag; without it Tui3270PrintJob.preview would keep waiting after the window closes.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosed(final WindowEvent e) {
        Utility.USED(e);
        printjob.setIsPreviewVisible(false);
      }
    });

    updateStatusField();
  } // end-constructor

  public void updateStatusField() {
    String status = Messages.getString("Tui3270PrintPreview.STR_PAGE"); //$NON-NLS-1$
    // Fills the message with the current page and the total, e.g. "2" and "5" for the second of
    // five pages.
    status = MessageFormat.format(status, Integer.toString(emulator
        .getPageNumber()), Integer
        .toString(emulator.getNumPages()));
    setStatus(status);
  } // end-updateStatusField

  public void nextPage() {
    emulator.nextPage();
    updateStatusField();
    canvas.repaint();
  } // end-nextPage

  public void prevPage() {
    emulator.prevPage();
    updateStatusField();
    canvas.repaint();
  } // end-prevPage

  public void print() throws JavartException {
    // Printing from the preview always shows the print dialog.
    printjob.print(true /* dialog */);
  } // end-print

  public void save() throws JavartException {
    printjob.save();
  } // end-save

  public void setStatus(final String status) {
    statusfield.setText(status);
  }

} // end-class Tui3270PrintPreview
