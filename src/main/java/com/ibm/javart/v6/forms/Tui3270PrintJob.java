package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartMissingResourceException;
import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.server.ServerApp;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.PrintServiceAttribute;

/**
 * Maintains all of the information needed to print a job, but it does NOT do
 * the actual printing - see Tui3270PrintToPrinter, Tui3270PrintToFile &
 * Tui3270PrintEmulator for that.
 * 
 */
public class Tui3270PrintJob {

  // Printing constants & variables

  private static ServerApp serverapp = null;

  /**
   * Open jobs keyed by job name; a job is removed from this map when it is closed, so the next
   * request under the same name builds a fresh job.
   */
  private static HashMap printjobs = new HashMap(); // map<String name, PrintJob>

  /** Whether the preview window is still open */
  private boolean previewVisible = false;

  /** Emulator holding the laid-out pages */
  private Tui3270PrintEmulator emulator = null;

  /** Form details */
  private ArrayList forms = null; // list<Tui3270Form>

  /** Job details */
  private String jobname = null;

  private String destination = null;

  private PrintService theprinter = null; // only set for printer jobs

  private boolean addformfeed = false;

  private Properties properties = null;

  private static void setServerApp(final ServerApp app) {
    if (serverapp != null && serverapp != app) {
    }
    serverapp = app;
  }

  /**
   * The first value of the printer association is the raw destination, either
   * "jobname:destination" or a bare job name.
   */
  private static String getSystemPrintDestination() throws JavartMissingResourceException {
    try {
      return serverapp.ezePrinterAssociation.getValue(0).toString();
    } catch (JavartException e) {
      throw new JavartMissingResourceException(Messages.getString("Tui3270PrintJob.E_NO_PRINTASSOCIATION")); //$NON-NLS-1$
    }
  }

  /**
   * Closes every open job; with no open jobs it returns at once.
   */
  public static void closeAll() throws JavartException {
    Collection pjs = printjobs.values();
    if (pjs == null || pjs.size() == 0)
      return;
    // close() removes each job from the map, so iterating the live values view while closing would
    // change it underneath the iterator.
    pjs = new ArrayList(pjs); // clone the collection so it won't be altered
                              // by creations or deletions
                              // during loop processing
    printjobs.clear();
    Iterator it = pjs.iterator();
    while (it.hasNext()) {
      Tui3270PrintJob pj = (Tui3270PrintJob) it.next();
      pj.close();
    }
  }

  public static Tui3270PrintJob getCurrentPrintJob() throws JavartException {
    if (serverapp == null)
      return null;
    return getCurrentPrintJob(serverapp);
  }

  /**
   * Returns the open job for the current print association, creating and registering it on first
   * use. For "rep:printdialog" the job is "rep" with destination "printdialog"; for "rep" alone
   * the job is "rep" with a null destination, which later means preview.
   */
  public static Tui3270PrintJob getCurrentPrintJob(final ServerApp app) throws JavartException {
    setServerApp(app);
    String prtdest = getSystemPrintDestination();
    String jobname = prtdest;
    final int colon = prtdest.indexOf(':');
    if (colon >= 0) {
      // write to print job instead of default print job
      jobname = prtdest.substring(0, colon);
      prtdest = prtdest.substring(colon + 1);
    } else
      prtdest = null; // use default prtdest
    Tui3270PrintJob job = (Tui3270PrintJob) printjobs.get(jobname);
    if (job == null) {
      Properties prtprops = null;
      // Any casing of "printer" is normalised so later lookups see one spelling.
      if (prtdest != null && prtdest.equalsIgnoreCase("printer"))
        prtdest = "printer";
      if (prtdest != null && prtdest.length() != 0) {
        // The two dialog keywords have no resource association; any other name is looked up, and
        // an empty property set counts as none.
        if (!prtdest.equalsIgnoreCase("printdialog") && !prtdest.equalsIgnoreCase("filedialog")) {
          // named destination: look up its resource association properties
          RunUnit ru = app.getRunUnit();
          prtprops = ru.getProperties().getResourceAssociations(prtdest);
          if (prtprops.size() == 0)
            prtprops = null;
        }
      } else
        prtdest = null;
      job = new Tui3270PrintJob(jobname, prtdest, prtprops);
      printjobs.put(jobname, job);
    }
    return job;
  }

  public static void closeCurrent() throws JavartException {
    final Tui3270PrintJob job = getCurrentPrintJob();
    if (job != null)
      job.close();
  }

  public static void ejectPage() throws JavartException {
    final Tui3270PrintJob job = getCurrentPrintJob();
    if (job != null)
      job.pageEject();
  }

  // Methods

  public Tui3270PrintJob(final String jobname, final String dest, final Properties props) {

    forms = new ArrayList();
    this.jobname = jobname;
    this.destination = dest;
    theprinter = null; // looked up when the job is closed
    this.properties = props;
    addformfeed = false;
    // serverapp must already be set, which getCurrentPrintJob guarantees before it constructs a
    // job.
    serverapp.getServerRunUnit().setTuiPrintingActive();
  }

  public Tui3270PrintEmulator getEmulator() {
    return emulator;
  }

  public String getDestination() {
    return destination;
  }

  public boolean addFormfeed() {
    return addformfeed;
  }

  public String getName() {
    return jobname;
  }

  /**
   * The form is snapshotted now, with its current values and message number, so later changes to
   * the live form do not reach the printout. The message number is reset to 0 after being taken,
   * so it prints only once.
   */
  public void printForm(final PrintForm form) throws JavartException {
    Tui3270Form newform3270 = new Tui3270Form(form);

    newform3270.initialize();
    newform3270.updateCurrentValues();

    int msgnum = serverapp.EZEMNO.intValue(0);
    newform3270.setMessageNumber(msgnum);
    serverapp.EZEMNO.assign(0, 0L);
    forms.add(newform3270);
  }

  /**
   * A null entry in forms marks a forced page break; close() checks for it in both of its passes.
   */
  private void pageEject() {
    forms.add(null);
  }

  private static boolean hasDevSize(final Collection devsizes, final Dimension devsize) {
    Iterator it = devsizes.iterator();
    while (it.hasNext()) {
      final Dimension d = (Dimension) it.next();
      if (d.height == devsize.height && d.width == devsize.width)
        return true;
    }
    return false;
  }

  /**
   * Picks the size with the fewest rows; ties keep the first one found, so order matters. Returns
   * null for an empty collection.
   */
  public Dimension chooseDeviceSize(final Collection devsizes) {
    Dimension bestheight = null;
    Iterator it = devsizes.iterator();
    while (it.hasNext()) {
      final Dimension dim = (Dimension) it.next();
      if (bestheight == null || dim.height < bestheight.height)
        bestheight = dim;
    }
    return bestheight;
  }

  /**
   * Lays every queued form onto pages, then routes the output by destination. The job is
   * unregistered first, so the name can be reused even if layout throws.
   */
  public void close() throws JavartException {
    printjobs.remove(jobname);

    // Calculate device size

    ServerApp app = null;
    TuiFormGroup fg = null;
    ArrayList devsizes = new ArrayList();

    int maxfloatcols = 0;
    int maxfloatrows = 0;
    int maxfixedcol = 0;
    int maxfixedrow = 0;

    Iterator it = forms.iterator();
    while (it.hasNext()) {
      Tui3270Form form = (Tui3270Form) it.next();
      // fg and app come from the last and the first real form. If the job holds only page ejects,
      // fg stays null and the device size check below fails.
      if (form == null) // 'page eject' marker?
        continue;
      TuiForm tform = form.getTuiForm();
      if (app == null)
        app = tform.getServerApp();
      fg = tform.getFormGroup();
      if (tform.isFloating()) {
        for (int ii = 0; ii < fg.getNumFloatingAreas(true /* tui */); ++ii) {
          Dimension fasize = new Dimension(fg.getCols(true /* tui */, ii), fg.getRows(true
              /* tui */, ii));
          if (!hasDevSize(devsizes, fasize))
            devsizes.add(fasize);
        }
        if (tform.getNumCols() > maxfloatcols)
          maxfloatcols = tform.getNumCols();
        if (tform.getNumRows() > maxfloatrows)
          maxfloatrows = tform.getNumRows();
      } else {
        Iterator it2 = tform.getDeviceSizes()
            .iterator();
        while (it2.hasNext()) {
          Dimension dsize = (Dimension) it2.next();
          if (!hasDevSize(devsizes, dsize))
            devsizes.add(dsize);
        }
        // Row and col are one-based, so a form at row 3 with 5 rows ends on row 7.
        int endrow = tform.getRow() + tform.getNumRows() - 1; // one-based
                                                              // inclusive
        int endcol = tform.getCol() + tform.getNumCols() - 1;
        if (maxfixedcol < endcol)
          maxfixedcol = endcol;
        if (maxfixedrow < endrow)
          maxfixedrow = endrow;
      }
    }

    Dimension minfloatdim = new Dimension(maxfloatcols, maxfloatrows);

    // Remove the devsizes that aren't valid

    it = devsizes.iterator();
    while (it.hasNext()) {
      Dimension devsize = (Dimension) it.next();
      // A device size is kept only if it fits every fixed form and the form group accepts it for
      // the widest and tallest floating form.
      if (devsize.width < maxfixedcol || devsize.height < maxfixedrow
          || !fg.isDeviceSizeValid(true /* isTUI */, devsize, minfloatdim))
        it.remove();
    }
    if (devsizes.size() == 0)
      throw new JavartMissingResourceException(Messages.getString("Tui3270PrintJob.E_NO_SUITABLE_DEVICE_SIZE")); //$NON-NLS-1$

    // Calc the size of devices actually used in the fixed (non-floating) parts
    Dimension useddevsize = new Dimension(maxfixedcol, maxfixedrow);

    // Choose device size to make emulator

    Dimension devsize = chooseDeviceSize(devsizes); // the preferred devsize
                                                    // .width = #cols
                                                    // .height = #rows
    // really just the smallest rows
    int faindex = fg.getFloatingAreaIndex(true /* is TUI */, devsize, minfloatdim);

    // Extend the used size to cover the floating area

    if (maxfloatrows > 0 && faindex >= 0) {
      Point faorigin = new Point(fg.getLeftMargin(true /* is TUI */, faindex), //
          fg.getTopMargin(true /* is TUI */, faindex));
      int maxfloatcol = faorigin.x + maxfloatcols - 1; // one-based inclusive
      if (useddevsize.width < maxfloatcol)
        useddevsize.width = maxfloatcol;
      // The floating area runs to the bottom margin of the chosen device, so with 24 rows and a
      // bottom margin of 2 the used height becomes 22.
      int maxfloatrow = devsize.height - fg.getBottomMargin(true /* is TUI */, faindex);
      if (useddevsize.height < maxfloatrow)
        useddevsize.height = maxfloatrow;
    }

    emulator = new Tui3270PrintEmulator(app, fg, faindex, useddevsize);

    // Place forms on page

    it = forms.iterator();
    while (it.hasNext()) {
      Tui3270Form form = (Tui3270Form) it.next();
      if (form == null) // 'page eject' marker?
        emulator.pageEject(true /* isForced */);
      else
        emulator.placeFormOnPage(form);
    }
    // The final eject is not forced, so a trailing empty page is not added.
    emulator.pageEject(false /* ! isForced */);

    // Preview and the dialogs need a GUI; under curses every dialog-style destination falls back
    // to the default printer.
    boolean usingCurses = Tui3270EmulatorAdapter.useCurses();
    boolean useDefaultPrinter = false;
    if (destination == null || destination.length() == 0) {
	if (!usingCurses) {
	    preview(); 
	    return; 
	}
	useDefaultPrinter = true;
    } else if (destination.equalsIgnoreCase("printdialog")) {
      if (!usingCurses) {
        print(true);
        return;
      }
      useDefaultPrinter = true;
    } else if (destination.equalsIgnoreCase("filedialog")) {
      if (!usingCurses) {
        save();
        return;
      }
      useDefaultPrinter = true;
    }

    if (useDefaultPrinter) {
      destination = null;
      print(false);
      return;
    }

    // Print / File print

    String type = null;
    String sysname = null;
    if (properties != null) {
      type = properties.getProperty("fileType");
      sysname = properties.getProperty("systemName");
    }

    // A "spool" file type means a printer that must exist; "seqws" tries a printer first and falls
    // back to writing a file with that name. Without either type, the destination name itself is
    // treated as a printer name.
    boolean isprinter = (type != null && type.equalsIgnoreCase("spool"));
    boolean isseqws = (type != null && type.equalsIgnoreCase("seqws"));
    if (!(isprinter || isseqws)) // no properties - just use destination name
    {
      isprinter = true;
      sysname = destination;
    }

    theprinter = lookupPrinter(sysname, isprinter /* must_exist */);

    if (theprinter != null)
      print(false);
    else if (isseqws) // printer not found, check if seqws file
      save(sysname);
  }
  
  /**
   * Matches the name against each service's name or its PrinterName attribute, ignoring case. When
   * mustbe is true and nothing matches, this shuts down and reports the available printer names.
   */
  private PrintService lookupPrinter(final String name, boolean mustbe) throws JavartException {
	  PrintService[] printers = PrintServiceLookup.lookupPrintServices(
	          DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);

      if (printers != null && printers.length >= 1) {
        for (int ii = 0; ii < printers.length; ++ii) {
          final PrintService svc = printers[ii];
          final PrintServiceAttribute psa = svc
              .getAttribute(printerNameClass == null ? (printerNameClass = classForName("javax.print.attribute.standard.PrinterName"))
                  : printerNameClass);
          final String pname = psa.toString();

          // Match either the service name or the printer name attribute,
          // ignoring case.
          if (svc.getName().equalsIgnoreCase(name) || pname.equalsIgnoreCase(name))
            return printers[ii];
        }

        // The name doesn't match any of available printer names on system
    	if (mustbe) {
    	 String printernames = "";
         for (int ii = 0; ii < printers.length; ++ii)
           printernames += printers[ii].getName() + "\n";

         Utility.shutdown("VGJ1408E", new Object[] { name, printernames });    		
    	}
    	return null;
      } else {
        // No print services found
        if (mustbe)
          Utility.shutdown("VGJ1416E", null);
        return null;
      }
  }

  // methods

  public boolean isPreviewVisible() {
    return previewVisible;
  }

  public void setIsPreviewVisible(final boolean is) {
    previewVisible = is;
  }

  /**
   * Preview the print job using the Swing preview utility. Only works on GUI
   * platforms.
   * 
   * @throws JavartException
   */
  public synchronized void preview() throws JavartException {
    final Tui3270PrintPreview preview = new Tui3270PrintPreview(this);
    setIsPreviewVisible(true);
    preview.setVisible(true);
    while (isPreviewVisible()) {
      try {
        this.wait(100);
      } catch (InterruptedException e) {
      }
    }
  }

  /**
   * Print to a printer, using a standard Swing printing job.
   * 
   * @param dialog
   *          Show a print dialog to choose printer details before printing.
   * @throws JavartException
   */
  public void print(final boolean dialog) throws JavartException {
   Tui3270PrintToPrinter printer = new Tui3270PrintToPrinter(this, dialog);
    printer.perform();
  }

  /**
   * Print to file. This is possible on top of a GUI or in a curses screen. Open
   * a dialog box to choose details.
   * 
   * @throws JavartException
   */
  public void save() throws JavartException {
    Tui3270PrintToFile fileprinter = new Tui3270PrintToFile(this, /*filename=*/null,/*append=*/false);
    fileprinter.perform();
  }

  /**
   * Print to file. This is possible on top of a GUI or in a curses screen.
   * Opens a dialog box if no file name is given.
   * 
   * @param filename
   *          Print to this file (possibly with dialog)
   * @throws JavartException
   */
  public void save(final String filename) throws JavartException {
	  Tui3270PrintToFile fileprinter = new Tui3270PrintToFile(this, filename,/*append=*/false);
    fileprinter.perform();
  }
  
  public PrintService getPrinter() {
    return theprinter;
  }
  
  /**
   * A missing class is rethrown as an Error, so callers need no checked handler.
   */
  static Class classForName(final String className) {
	    try {
	        return Class.forName(className);
	    } catch(ClassNotFoundException e) {
	    	throw new NoClassDefFoundError(e.getMessage());
	    }
	  }

static Class printerNameClass;

} // end-class Tui3270PrintJob
