package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.resources.Program;

import egl.ui.text.PrintForm;
import egl.ui.text.TuiForm;
import egl.ui.text.TuiFormGroup;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.PrinterName;

/**
 * Tui3270PrintJob handles 3270 print emulation, by using an instance of
 * Tui3270PrintEmulator. <br>
 * If no print destination is specified, the job is shown in a preview with
 * options for save and print. A destination of printdialog or filedialog
 * opens the corresponding dialog. Otherwise the destination, or the system
 * name of its resource association, is looked up as a printer; if no printer
 * matches and the destination is a sequential workstation file, the job is
 * written to that file.
 */
public class Tui3270PrintJob implements Serializable {
	private static final long serialVersionUID = 70L;

	/*
	 * === state variables === print jobs are kept in a static map keyed by
	 * logical printer name; serverapp is the program whose run unit is
	 * currently active
	 */
	private static Program serverapp = null;
	private static HashMap printjobs = new HashMap();

	private boolean previewVisible = false;
	private Tui3270PrintEmulator emulator = null; // the emulator replicating
	// physical print
	private ArrayList forms = null; // 3270 printForms
	private String jobname = null; // name of the job
	private String destination = null; // within logical printer
	private transient PrintService theprinter = null; // if destination is an
	// actual printer
	private boolean addformfeed = false;
	private Properties properties = null; // properties defined in resource
	// association

	/*
	 * === static private methods === setServerApp is used to switch to the
	 * currently active runUnit containing a print job
	 */
	private static void setServerApp(Program serverapp) {
		if (Tui3270PrintJob.serverapp != null) {
		}
		Tui3270PrintJob.serverapp = serverapp;
	}

	/*
	 * get the system value for the printer association
	 */
	private static String getSystemPrintDestination() {
		return serverapp.egl__ui__text__ConverseVar.printerAssociation.getValueAsString().trim();
	}

	/*
	 * === static public methods ===
	 */
	/*
	 * close all the print jobs. A copy of the printjobs collection is used
	 * because a print job removes itself from printjobs when it is closed.
	 */
	public static void closeAll() throws JavartException {
		// The map is copied and cleared before closing, so the remove each close() does is a no-op
		// and cannot disturb the iteration.
		if (printjobs.size() > 0) {
			Collection copy = new ArrayList(printjobs.values());
			printjobs.clear();
			Iterator printiterator = copy.iterator();
			while (printiterator.hasNext()) {
				Tui3270PrintJob pj = (Tui3270PrintJob) printiterator.next();
				pj.close();
			}
		}
	}

	/*
	 * get the current print job for the runUnit.
	 */
	public static Tui3270PrintJob getCurrentPrintJob() {
		if (serverapp == null) {
			return null;
		}
		return getCurrentPrintJob(serverapp);
	}

	/*
	 * get the current print job for a particular runUnit.
	 */
	public static Tui3270PrintJob getCurrentPrintJob(Program app) {
		setServerApp(app);
		String sysPrintDestination = getSystemPrintDestination();
		String logicalPrinter = sysPrintDestination;
		String association = null;
		// Only the first colon splits; "LPT1:myassoc" gives logical printer "LPT1" and association
		// "myassoc", and further colons stay in the association.
		int pos = sysPrintDestination.indexOf(":");
		if (pos >= 0) {
			logicalPrinter = sysPrintDestination.substring(0, pos);
			association = sysPrintDestination.substring(pos + 1);
		}
		// One job per logical printer: later printForm calls with the same logical printer name
		// add to the existing job until it is closed.
		Tui3270PrintJob pj = (Tui3270PrintJob) printjobs.get(logicalPrinter);
		if (pj == null) { // a new print job
			Properties properties = null;
			// A case-insensitive "printer" is normalized to lower case so later comparisons see
			// one spelling.
			if (association != null && association.equalsIgnoreCase("printer")) {
				association = "printer";
			}
			if (association == null || association.length() == 0) { // no
				// association
				association = null;
			} else {
				// The dialog keywords have no resource association; every other name is looked up,
				// and an empty result is stored as null so close() falls back to treating the
				// destination as a file name.
				if (!(association.equalsIgnoreCase("printdialog") || association.equalsIgnoreCase("filedialog"))) {
					properties = app._runUnit().getProperties().getResourceAssociations(association);
					if (properties.size() == 0) {
						properties = null;
					}
				}
			}
			// The constructor reads the static serverapp, so setServerApp must run first, as it
			// does above.
			pj = new Tui3270PrintJob(logicalPrinter, association, properties);
			printjobs.put(logicalPrinter, pj);
		}
		return pj;
	}

	/*
	 * close the current print job, if any.
	 */
	public static void closeCurrent() throws JavartException {
		Tui3270PrintJob currentjob = getCurrentPrintJob();
		if (currentjob != null) {
			currentjob.close();
		}
	}

	/*
	 * add a page eject to the current print job
	 */
	public static void ejectPage() {
		Tui3270PrintJob currentjob = getCurrentPrintJob();
		if (currentjob != null) {
			currentjob.pageEject();
		}
	}

	/*
	 * === Methods for Tui3270PrintJob ===
	 */

	/*
	 * constructor
	 */
	public Tui3270PrintJob(String jobname, String destination, Properties properties) {
		super();
		this.forms = new ArrayList();
		this.jobname = jobname;
		this.destination = destination;
		this.theprinter = null;
		this.properties = properties;
		this.addformfeed = false;
		serverapp._runUnit().setTuiPrintingActive();
	}

	/*
	 * ptr to emulator (which keeps entire layout)
	 */
	public Tui3270PrintEmulator getEmulator() {
		return this.emulator;
	}

	/*
	 * print spooler associated with the job
	 */
	public String getDestination() {
		return this.destination;
	}

	/*
	 * return property addformfeed - default false
	 */
	public boolean addFormfeed() {
		return this.addformfeed;
	}

	/*
	 * return the name of the job
	 */
	public String getName() {
		return this.jobname;
	}

	/*
	 * adds a print to list of forms in the job to be emulated
	 */
	public void printForm(PrintForm printform) throws JavartException {
		Tui3270Form tuiform = new Tui3270Form(printform);
		tuiform.initialize();
		tuiform.updateCurrentValues();
		tuiform.setMessageNumber(serverapp.egl__ui__text__ConverseVar.validationMsgNum.getValue());
		serverapp.egl__ui__text__ConverseVar.validationMsgNum.setValue(0);
		this.forms.add(tuiform);
	}

	/*
	 * force a page eject during emulation
	 */
	private void pageEject() {
		// A null entry is the page-eject marker; close() skips it when collecting sizes and turns
		// it into an emulator page eject.
		this.forms.add(null);
	}

	/*
	 * determine whether a set of devsizes (collection) contains a particular
	 * devsize
	 */
	private static boolean hasDevSize(Collection sizes, Dimension size) {
		Iterator iterator = sizes.iterator();
		while (iterator.hasNext()) {
			Dimension candidate = (Dimension) iterator.next();
			if (candidate.height == size.height && candidate.width == size.width) {
				return true;
			}
		}
		return false;
	}

	/*
	 * Choose a default physical device size
	 */
	public Dimension chooseDeviceSize(Collection phyDevSizes) {
		Dimension currentChoice = null;
		Iterator iterator = phyDevSizes.iterator();
		while (iterator.hasNext()) {
			Dimension candidate = (Dimension) iterator.next();
			// Ties keep the earlier candidate, so among equal heights the first size in list order
			// wins; an empty collection returns null.
			if (currentChoice == null || candidate.height < currentChoice.height) {
				currentChoice = candidate;
			}
		}
		return currentChoice;
	}

	/*
	 * close the print job: lay out the collected forms with the emulator and
	 * send the result to its destination.
	 */
	public void close() throws JavartException {
		// Removed first so a later getCurrentPrintJob for the same logical printer starts a fresh
		// job even if this close fails.
		printjobs.remove(this.jobname); // job has been closed
		int maxcols = 0; // used by floating forms
		int maxrows = 0;
		int flowendcol = 0; // max ending columns
		int flowendrow = 0; // max ending rows
		Program program = null;
		TuiFormGroup formgroup = null;
		ArrayList phydevsizes = new ArrayList();
		ArrayList devsizes;
		Tui3270Form tui3270form;
		TuiForm tuiform;
		Dimension devsize;
		Dimension flowsize;
		Iterator formiterator;
		// build a list of valid device sizes - and for the floating case, max
		// rows/cols
		formiterator = this.forms.iterator();
		while (formiterator.hasNext()) {
			tui3270form = (Tui3270Form) formiterator.next();
			if (tui3270form == null) {
				continue;
			}
			tuiform = tui3270form.getTuiForm();
			if (program == null) {
				program = tuiform.program();
			}
			formgroup = tuiform.getFormGroup();
			if (tuiform.isFloating()) {
				for (int j = 0; j < formgroup.getNumFloatingAreas(true); j++) {
					devsize = new Dimension(formgroup.getCols(true, j), formgroup.getRows(true, j));
					if (!hasDevSize(phydevsizes, devsize)) {
						phydevsizes.add(devsize);
					}
				}
				if (tuiform.getNumCols() > maxcols) {
					maxcols = tuiform.getNumCols();
				}
				if (tuiform.getNumRows() > maxrows) {
					maxrows = tuiform.getNumRows();
				}
			} else {
				devsizes = tuiform.getDeviceSizes();
				// build a list of devsizes for each fixed form
				Iterator deviterator = devsizes.iterator();
				while (deviterator.hasNext()) {
					devsize = (Dimension) deviterator.next();
					if (!hasDevSize(phydevsizes, devsize)) {
						phydevsizes.add(devsize);
					}
				}
				// Rows and columns are 1-based: a form at row 3 with 10 rows ends at row 12.
				int formendrow = tuiform.getRow() + tuiform.getNumRows() - 1;
				int formendcol = tuiform.getCol() + tuiform.getNumCols() - 1;
				if (flowendcol < formendcol) {
					flowendcol = formendcol;
				}
				if (flowendrow < formendrow) {
					flowendrow = formendrow;
				}
			}
		}
		/*
		 * Filter out device sizes that do not contain the fixed form areas or
		 * are not valid for the floating area size
		 */
		Dimension floatingareasum = new Dimension(maxcols, maxrows);
		Dimension independentareasum = new Dimension(flowendcol, flowendrow);
		formiterator = phydevsizes.iterator();
		while (formiterator.hasNext()) {
			devsize = (Dimension) formiterator.next();
			// formgroup is the group of the last non-null form; a job holding only page ejects
			// leaves it null.
			if ((devsize.width < independentareasum.width || devsize.height < independentareasum.height)
					|| (!formgroup.isDeviceSizeValid(true, devsize, floatingareasum))) {
				formiterator.remove();
			}
		}
		// Shutdown when no device size fits both the fixed forms' extent and the floating area.
		if (phydevsizes.size() == 0) {
			Utility.shutdown("EGL1410E", null);
		}
		devsize = chooseDeviceSize(phydevsizes);
		independentareasum = new Dimension(independentareasum);
		int phyarea = formgroup.getFloatingAreaIndex(true, devsize, floatingareasum);
		if (maxrows > 0 && phyarea >= 0) {
			// assumes margins for phyarea
			Point anchor = new Point(formgroup.getLeftMargin(true, phyarea), formgroup.getTopMargin(true, phyarea));
			// The floating area must fit to the right of the left margin: margin 2 with 80 columns
			// needs width 82.
			int theminwidth = anchor.x + maxcols; // anchor.x = leftmargin
			if (independentareasum.width < theminwidth) {
				independentareasum.width = theminwidth;
			}
			// The floating area may use the page down to the bottom margin, so the height grows to
			// device height minus that margin.
			int theminheight = devsize.height - formgroup.getBottomMargin(true, phyarea);
			if (independentareasum.height < theminheight) {
				independentareasum.height = theminheight;
			}
		}
		/*
		 * emulate a print
		 */
		this.emulator = new Tui3270PrintEmulator(program, formgroup, phyarea, independentareasum);
		formiterator = this.forms.iterator();
		while (formiterator.hasNext()) {
			tui3270form = (Tui3270Form) formiterator.next();
			if (tui3270form == null) { // enforce page eject
				this.emulator.pageEject(true);
			} else {
				this.emulator.placeFormOnPage(tui3270form);
			}
		}
		// Flushes the last page, which has no eject marker after it.
		this.emulator.pageEject(false); // flush last page
		/*
		 * complete the print job: no destination shows a preview, printdialog
		 * shows the print dialog, filedialog shows the save dialog. In
		 * embedded display mode, or without a display, the job is printed
		 * directly instead.
		 */
		boolean embedded = GenericEmulator.getDisplayType() == GenericEmulator.DISPLAYTYPE_CURSES; // embedded display type
		boolean useDefaultMode = false;
		if (this.destination == null || this.destination.length() == 0) {
			if (embedded) {
				useDefaultMode = true;
			} else {
				try {
					preview();
					return;
				} catch (HeadlessException exc) {
					useDefaultMode = true;
				}
			}
		} else if (destination.equalsIgnoreCase("printdialog")) {
			if (embedded) {
				useDefaultMode = true;
			} else {
				try {
					print(true);
					return;
				} catch (HeadlessException exc) {
					useDefaultMode = true;
				}
			}
		} else if (destination.equalsIgnoreCase("filedialog")) {
			if (embedded) {
				useDefaultMode = true;
			} else {
				try {
					save();
					return;
				} catch (HeadlessException exc) {
					useDefaultMode = true;
				}
			}
		}

		if (useDefaultMode) {
			// Clearing the destination keeps the dialog keywords from being treated as printer or
			// file names by later code.
			this.destination = null;
			print(false);
			return;
		}

		String theFileType = null;
		String theSystemName = null;
		if (properties != null) {
			theFileType = properties.getProperty("fileType");
			theSystemName = properties.getProperty("systemName");
		}
		boolean isSpool = theFileType != null && theFileType.equalsIgnoreCase("spool");
		// A fileType other than spool or seqws is handled like having none.
		boolean isSeqWs = theFileType != null && theFileType.equalsIgnoreCase("seqws") ? true : false;

		if (!isSpool && !isSeqWs) {
			// without a spool or seqws file type, the destination itself is
			// used as the name, treated as a sequential workstation file
			isSeqWs = true;
			theSystemName = this.destination;
		}
		// the name is either a printer or a file
		theprinter = lookupPrinter(theSystemName, isSpool);
		if (theprinter != null) {
			print(false);
			return;
		}
		if (isSeqWs) {
			boolean replace = false;
			if (properties != null) {
				String mod = properties.getProperty("replace");
				// replace is "0" for true here; it is passed on as the append flag of
				// Tui3270PrintToFile.
				if (mod != null && "0".equals(mod)) {
					replace = true;
				}
			}
			save(theSystemName, replace);
		}
	}

	/*
	 * lookup printer by name and return a PrintService
	 */
	private PrintService lookupPrinter(String printername, boolean reportErroselothing) throws JavartException {
		PrintService[] printservicelist = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
				null);
		if (printservicelist == null || printservicelist.length < 1) {
			if (reportErroselothing) {
				Utility.shutdown("EGL1416E", null);
			}
			return null;
		}
		for (int i = 0; i < printservicelist.length; i++) {
			PrintService service = printservicelist[i];
			String servicename = service.getName();
			// Matches either the service name or the PrinterName attribute, ignoring case; the
			// first match wins.
			String attrname = service.getAttribute(PrinterName.class).toString();
			if (!(servicename.equalsIgnoreCase(printername) || attrname.equalsIgnoreCase(printername))) {
				continue;
			}
			return printservicelist[i];
		}
		if (reportErroselothing) {
			String printernames = "";
			for (int i = 0; i < printservicelist.length; i++) {
				printernames = printernames + printservicelist[i].getName() + "\n";
			}
			// The message lists every available printer name, one per line.
			Utility.shutdown("EGL1408E", new Object[] { printername, printernames });
			return null;
		}
		return null;
	}

	public boolean isPreviewVisible() {
		return previewVisible;
	}

	public void setIsPreviewVisible(boolean visible) {
		this.previewVisible = visible;
	}

	/**
	 * Blocks the caller until the preview window is closed; the window listener clears
	 * previewVisible, and the wait is polled every 100 ms so the flag is rechecked even without
	 * notify.
	 */
	public synchronized void preview() throws JavartException {
		Tui3270PrintPreview dialog = new Tui3270PrintPreview(this);
		setIsPreviewVisible(true);
		dialog.setVisible(true);
		while (isPreviewVisible()) {
			try {
				wait(100);
			} catch (InterruptedException e) {
			}
		}

	}

	/*
	 * send the job to a printer, optionally showing the print dialog
	 */
	public void print(boolean showdialog) throws JavartException {
		Tui3270PrintToPrinter thecaller = new Tui3270PrintToPrinter(this, showdialog);
		thecaller.perform();
	}

	/*
	 * save the job to a file chosen in a file dialog
	 */
	public void save() throws JavartException {
		Tui3270PrintToFile thecaller = new Tui3270PrintToFile(this, null, false);
		thecaller.perform();
	}

	/*
	 * save the job to the given file
	 */
	public void save(String filename, boolean replace) throws JavartException {
		Tui3270PrintToFile thecaller = new Tui3270PrintToFile(this, filename, replace);
		thecaller.perform();
	}

	/*
	 * return selected printer if destination is an existing printer
	 */
	public PrintService getPrinter() {
		return theprinter;
	}
}
