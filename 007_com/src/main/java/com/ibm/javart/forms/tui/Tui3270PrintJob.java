package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.resources.Program;

import egl.ui.text.PrintForm;
import egl.ui.text.TuiForm;
import egl.ui.text.TuiFormGroup;

import java.awt.Dimension;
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

/**
 * Represents a group of forms that will be printed to a single destination
 * with a single job name. 
 *
 */
public class Tui3270PrintJob implements Serializable {
	/**
	 * Kept fixed so serialized print jobs stay readable across builds; the printer field is
	 * transient because PrintService is not serializable.
	 */
	private static final long serialVersionUID = 70L;
	
	private static Program serverapp = null;
	/**
	 * Keyed by printer name only (text before the colon), so two associations sharing a printer
	 * name share one job. Static, so shared by every job in this runtime.
	 */
	private static HashMap printjobs = new HashMap(); // a map which associates print jobs with each print association name
	private boolean previewVisible = false;
	private Tui3270PrintEmulator		emulator = null;
	private ArrayList				forms = null;
	private String				jobname = null;
	private String				destination = null;
	private transient PrintService theprinter = null;
	private boolean				addformfeed = false;
	private Properties properties = null;
	
	
	private static void setServerApp(Program app)
	{
		if (serverapp != null)
		{
			
		}
		
		// Always overwrites, so the most recently passed Program is the one later lookups and
		// validation-message handling use.
		serverapp = app;
	}
	
	private static String getSystemPrintDestination()
	{
		// look up the name of the system variable which says what printer association is currently in use
		String value = serverapp.egl__ui__text__ConverseVar.printerAssociation.getValueAsString(); 
		return value;
	}
	
	/**
	 * Closes all print jobs that are currently open for this application runtime environment.
	 * 
	 * This method must be called at some point during the server application's execution.
	 * 
	 * @throws JavartException
	 */
	public static void closeAll() throws JavartException
	{
		// The values view is live; it is copied below because close() removes entries from this
		// map while iterating.
		Collection allprintjobs = printjobs.values();
		if (allprintjobs == null || allprintjobs.size() == 0)
			return;
		
		// copy into a temporary collection 'cause we're going to destroy
		// the references in the printjobs map
		ArrayList allprintjobstemp = new ArrayList(allprintjobs);
		// Cleared before closing so each close() finds an empty map; close() also removes its own
		// entry, which is then a no-op.
		printjobs.clear();
		
		// Now it's safe to call printjob->close because that will lookup(and recreate) entries in printjobs
		for (Iterator iter = allprintjobstemp.iterator(); iter.hasNext(); ) {
			Tui3270PrintJob pj = (Tui3270PrintJob) iter.next();
			pj.close();
		}
	}
	
	/**
	 * Finds a print job that matches the current print association, or creates one
	 * @return
	 */
	public static Tui3270PrintJob getCurrentPrintJob()
	{
		// No Program has been registered yet, so there is no print association to look up; callers
		// must handle null.
		if (serverapp == null)
			return null;
		
		return Tui3270PrintJob.getCurrentPrintJob(serverapp);
	}
	
	/**
	 * Finds a print job that matches the current print association, or creates one
	 * @param serverapp The application runtime that is currently executing
	 * @return
	 */
	public static Tui3270PrintJob getCurrentPrintJob(Program serverapp)
	{
		Tui3270PrintJob.setServerApp(serverapp);
		
		String sysassociation = Tui3270PrintJob.getSystemPrintDestination();
		
		/*
		 * sysassociation is going to contain something like this:
		 * printername:destination
		 */
		
		String name = sysassociation;
		// For "prt1:myrecord" the name is "prt1" and the destination "myrecord". With no colon the
		// whole value is the name and the destination stays null.
		int colonpos = sysassociation.indexOf(":");
		
		// separate the destination (record) from the printer name, if possible
		String resourceassociation = null;
		if (colonpos >= 0)
		{
			name = sysassociation.substring(0, colonpos);
			resourceassociation = sysassociation.substring(colonpos + 1);
		}
		
		Tui3270PrintJob job = (Tui3270PrintJob) printjobs.get(name);
		if (job == null)
		{
			Properties props = null;
			
			// Any casing of "printer" is normalised to lower case, but it is still treated as a
			// resource association name below.
			if (resourceassociation != null && resourceassociation.equalsIgnoreCase("printer"))
				resourceassociation = "printer";
			
			if (resourceassociation == null || resourceassociation.length() == 0)
				resourceassociation = null;
			else
				if (!resourceassociation.equalsIgnoreCase("printdialog")
						&& !resourceassociation.equalsIgnoreCase("filedialog"))
				{
					// lookup resource
					props = serverapp._runUnit().getProperties().getResourceAssociations(resourceassociation);
					// An association with no properties is stored as null, so close() treats it
					// the same as an unspecified file type.
					if (props.size() == 0)
						props = null;
				}
			
			// Only new jobs take the destination; an existing job keeps the destination it was
			// created with even if the part after the colon changed.
			job = new Tui3270PrintJob(name, resourceassociation, props);
			printjobs.put(name, job);
		}
		
		return job;
	}
	
	/**
	 * Close the current print job so that it writes/prints.  The current
	 * print job is the one based on the printer_association system variable. 
	 */
	public static void closeCurrent() throws JavartException {
		Tui3270PrintJob pj = getCurrentPrintJob();
		if (pj != null)
			pj.close();
	}

	/**
	 * Adds a page eject to the current print job, if there is one.
	 */
	public static void ejectPage() {
		Tui3270PrintJob pj = getCurrentPrintJob();
		if (pj != null)
			pj.pageEject();
	}

	
	
	/************************************************************************
	 * This section defines methods and data that are specific to a particular
	 * print job.
	 */
	
	/**
	 * 
	 * @param jobname
	 * @param dest   can be a resource association name, or 'printdialog' or 'filedialog'
	 */
	public Tui3270PrintJob(String jobname, String dest, Properties properties)
	{
		forms = new ArrayList();
		this.jobname		= jobname;
		this.destination 	= dest;
		this.theprinter 	= null;
		this.properties     = properties;
		this.addformfeed 	= false;
		
		// The constructor relies on serverapp already being set, which getCurrentPrintJob(Program)
		// does before it builds a job.
		serverapp._runUnit().setTuiPrintingActive(); // indicate that we have printing going on, if we didn't before
	}
	
	public Tui3270PrintEmulator getEmulator()
	{
		return emulator;
	}
	
	public String getDestination()
	{
		return destination;
	}
	
	public boolean addFormfeed()
	{
		return addformfeed;
	}
	
	public String getName()
	{
		return jobname;
	}
	
	public void printForm(PrintForm form) throws JavartException
	{
		/*
		 * Set the current and original values in the form.  Since we are printing the form on
		 * the server, and the original value is also kept on the server, we want the printout
		 * to reflect the values as of the time of the printform statement. 
		 */
		
		/*
		 * form.initialize() resets all the output fields to their default EGL values
		 * before putting the current values in!
		 * 
		 * Since PrintForm doesn't have the notion of fields changed vs. fields not changed, 
		 * it just prints out what is in the current value.  Which it is getting initialized 
		 * to blanks
		 * */
		
		Tui3270Form simpleform = new Tui3270Form(form);

		// Order matters: initialize() blanks the fields, and updateCurrentValues() then copies in
		// the values as of this printForm call.
		simpleform.initialize();
		simpleform.updateCurrentValues();
		
		// associate the validation errors with this form, we clear the global errors.
		simpleform.setMessageNumber(serverapp.egl__ui__text__ConverseVar.validationMsgNum.getValue());
		// The message number moves to this form and is reset to 0, so the next printed form does
		// not repeat it.
		serverapp.egl__ui__text__ConverseVar.validationMsgNum.setValue(0);

		forms.add(simpleform);
	}

	/**
	 * 	Adds a pseudoform to the print job
	 * */
	private void pageEject()
	{
		// A null entry marks a page eject; close() checks for it in both passes over the list.
		forms.add(null);
	}
	
	/**
	 * Compares height and width by value, so each distinct size appears in the list once.
	 */
	private static boolean hasDevSize(Collection v, Dimension devsize)
	{
		Iterator itr = v.iterator();
		while (itr.hasNext())
		{
			Dimension dev = (Dimension)itr.next();
			if (dev.height != devsize.height)
				continue;
			if (dev.width != devsize.width)
				continue;
			return true;
		}
		return false;
	}
	
	
	/**
	 * Selects the form-factor which has the smallest height
	 * @param v
	 * @return
	 */
	public Dimension chooseDeviceSize(Collection v)
	{
		// An empty collection returns null. On equal heights the first one found wins.
		Dimension chosen = null;
		Iterator itr = v.iterator();
		while (itr.hasNext())
		{
			Dimension dev = (Dimension)itr.next();
			if (chosen == null)
				chosen = dev;
			else
				if (dev.height < chosen.height)
					chosen = dev;
				// no need to consider the width
		}
		return chosen;
	}
	
	
	/**
	 * Removed by job name, so the next getCurrentPrintJob for this association starts a new, empty
	 * job.
	 */
	public void close() throws JavartException
	{
		// remove this print job from the collection
		Tui3270PrintJob.printjobs.remove(jobname);
		
		Program app = null;
		TuiFormGroup group = null;
		ArrayList allsizes = new ArrayList();
		
		int maxfloating_width = 0;
		int maxfloating_height = 0;
		
		int maxnonfloating_width = 0;
		int maxnonfloating_height = 0;
		
		// start out by calculating the formfactor
		// [1] Determine which device sizes (height x width) will allow for the output in question.
		Iterator itr = forms.iterator();
		
		while (itr.hasNext())
		{
			Tui3270Form theform = (Tui3270Form)itr.next();
			if (theform == null) // null indicates a pageeject
				continue;
			
			TuiForm tuireform = theform.getTuiForm();
			
			// The Program and form group come from the printed forms; a job holding only page
			// ejects leaves group null and fails at the device-size check.
			if (app == null)
				app = tuireform.program();
			
			group = tuireform.getFormGroup();
			if (tuireform.isFloating())
			{
				// get the sizes from the model
				for (int i = 0 ; i < group.getNumFloatingAreas(true) ; i++)
				{
					// Dimension takes width then height, so columns go first and rows second.
					Dimension d = new Dimension(group.getCols(true, i), group.getRows(true, i));
					if (!Tui3270PrintJob.hasDevSize(allsizes, d))
						allsizes.add(d);
				}
				
				// get the max float size from the form
				if (tuireform.getNumCols() > maxfloating_width)
					maxfloating_width = tuireform.getNumCols();
				if (tuireform.getNumRows() > maxfloating_height)
					maxfloating_height = tuireform.getNumRows();
			}
			else
			{
				// get the sizes from the model
				ArrayList v = tuireform.getDeviceSizes();
				Iterator modelitr = v.iterator();
				while (modelitr.hasNext())
				{
					Dimension d = (Dimension)modelitr.next();
					if (!Tui3270PrintJob.hasDevSize(allsizes, d))
						allsizes.add(d);
				}
				
				// get the end row and column of the non-floating form
				int endrow = tuireform.getRow() + tuireform.getNumRows() - 1;
				int endcol = tuireform.getCol() + tuireform.getNumCols() - 1;
				if (maxnonfloating_width < endcol)
					maxnonfloating_width = endcol;
				if (maxnonfloating_height < endrow)
					maxnonfloating_height = endrow;
			}

		}
		
		// [2] Remove the device sizes which cannot hold the non-floating
		// and floating areas in question.
		
		// The width and height that we calculated above will be the minimum width and height.
		//
		
		Dimension floatreq = new Dimension(maxfloating_width, maxfloating_height);
		
		itr = allsizes.iterator();
		while (itr.hasNext())
		{
			Dimension dev = (Dimension)itr.next();
			if (dev.width < maxnonfloating_width)
			{
				// device too small to support the non-floating area
				itr.remove();
				continue;
			}
			if (dev.height < maxnonfloating_height)
			{
				// device too small to support the non-floating area
				itr.remove();
				continue;
			}
			
			// ensure the device supports the floating area
			
			if (!group.isDeviceSizeValid(true, dev, floatreq))
			{
				itr.remove();
				continue;
			}
		}
		
		// if we removed everything, assert
		if (allsizes.size() == 0)
		{
			// EGL1410E: no collected device size can hold every form in this job.
			Utility.shutdown("EGL1410E", null);
		}
		
		// pick the flat form factor with the smallest height
		
		Dimension reqsize = new Dimension(maxnonfloating_width, maxnonfloating_height);
		Dimension devsize = chooseDeviceSize(allsizes);
		
		// A negative index means no floating area fits; the floating adjustment below is then
		// skipped.
		int floatindex = group.getFloatingAreaIndex(true, devsize, floatreq);
		
		// adjust the required size so that it includes the floating area if necessary
		if (maxfloating_height > 0 && floatindex >= 0)
		{
			Point p = new Point(group.getLeftMargin(true, floatindex), group.getTopMargin(true, floatindex));
			
			// Example: a left margin of 2 and floating width 80 need a width of 81.
			int endmargin = p.x + maxfloating_width - 1;
			if (reqsize.width < endmargin)
				reqsize.width = endmargin;
			
			// The height is set to the device height less the bottom margin, not to the floating
			// height.
			endmargin = devsize.height - group.getBottomMargin(true, floatindex); 
			if (reqsize.height < endmargin)
				reqsize.height = endmargin;
	
		}
		
		emulator = new Tui3270PrintEmulator(app, group, floatindex, reqsize);
		
	
		// materialize the output.
		itr = forms.iterator();
		
		while (itr.hasNext())
		{
			Tui3270Form theform = (Tui3270Form)itr.next();
			if (theform == null) // null indicates a pageeject
			{
				emulator.pageEject(true);
				continue;
			}
			
			emulator.placeFormOnPage(theform);
		}
		
		// The false argument marks the closing eject after the last form, as opposed to the true
		// used for explicit ejects.
		emulator.pageEject(false);
		
		
		// Determine where to display the output on the server platform
		boolean isheadless = GenericEmulator.getDisplayType() == 3;
		boolean usedefaulttarget = false;
		
		if (this.destination == null || this.destination.length() == 0)
		{
			if (isheadless)
				usedefaulttarget = true;
			else
			{
				this.preview();
				return;
			}
		}
		else
			if (this.destination.equalsIgnoreCase("printdialog"))
			{
				if (!isheadless)
				{
					this.print(true);
					return;
				}
				usedefaulttarget = true;
			}
			else
				if (this.destination.equalsIgnoreCase("filedialog"))
				{
					if (!isheadless)
					{
						this.save();
						return;
					}
					usedefaulttarget = true;
				}
		
		if (usedefaulttarget)
		{
			// Clearing the destination keeps the printdialog/filedialog name from being taken as a
			// printer name later.
			destination = null;
			this.print(false);
			return;
		}
		
		// get the printer value from the print association
		String filetype = null;
		String dest = null;
		if (properties != null)
		{
			filetype = properties.getProperty("fileType");
			dest = properties.getProperty("systemName");
		}
		
		boolean isspool = filetype != null && filetype.equalsIgnoreCase("spool");
		boolean isseqws = filetype != null && filetype.equalsIgnoreCase("seqws");
		
		// With no file type, the association name itself is used as the printer name.
		if (!isspool && !isseqws)
		{
			isspool = true; // it wasn't specified. take a guess.
			dest = this.destination;
		}
		
		// if it was spool, then the dest is a printer - if it is a printer, it has to be a valid one
		theprinter = lookupPrinter(dest, isspool);
		
		// It may not be a printer - the filetype tells us if it is a file
		if (theprinter != null)
		{
			print(false);
		}
		else
		if (isseqws) // the association resolves to a file resource
		{
			// Only a seqws file type reaches here, so properties is not null. A replace value of
			// "0" appends; any other value, or none, overwrites.
			String replace = properties.getProperty("replace");
			boolean append = true;
			
			// only replace="0" appends to the existing file
			if (replace == null || !"0".equals(replace))
				append = false;
			
			this.save(dest, append);
		}
	}
	
	/**
	 * Looks for and returns the printer whose name (or unc path) matches 'name'.
	 * If no printer matches, it returns null.
	 * 
	 * @exception Utility.shutdown gets called if isspool is set and the printer was not found
	 * @param name
	 * @return found PrintService
	 * @throws JavartException
	 */
	
	private PrintService lookupPrinter(String name, boolean isspool)
	  throws JavartException
	{
		// Services that can print a Pageable, which is what Tui3270PrintToPrinter hands them.
		PrintService[] ps = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);
		
		if (ps != null && ps.length >= 1)
		{
			for (int i = 0 ; i < ps.length ; i++)
			{
				// get the display name and the unc name and compare with name
				Class clazz = printerNameClass;
				// The PrinterName class is loaded by name once and then cached in a static field.
				if ( clazz == null ) {
					try {
						clazz = Class.forName("javax.print.attribute.standard.PrinterName");						
					} catch (ClassNotFoundException cnfe) {
						throw new NoClassDefFoundError(cnfe.getMessage());
					}
					printerNameClass = clazz;
				}
				// The printer matches if either its service name or its PrinterName attribute
				// equals the given name, ignoring case.
				String uncname = ps[i].getAttribute(clazz).toString();
				
				// See if the printer's description matches
				if (ps[i].getName().equalsIgnoreCase(name) || uncname.equalsIgnoreCase(name))
				{
					return ps[i];
				}
			}
			
			// At this point, we didn't find the printer
			if (isspool == false) // print to file specification
			{
				// When not spooling, a missing printer is not an error and the caller writes to a
				// file.
				return null;
			}
			
			// name is a string with a UNC name in it
			
			// if it is a bad UNC NAME, report all valid printers as a courtesy
			String printerlist = "";
			for (int i = 0 ; i < ps.length ; i++)
			{
				printerlist += ps[i].getName() + "\n";
			}
			// Shuts down and lists every installed printer name, one per line, in the message.
			Utility.shutdown("EGL1408E", new Object[]{name, printerlist});				
		}
		else
			if (isspool)
				Utility.shutdown("EGL1416E", null); // there are no printers installed
		
		return null;
	}
	
	
	public boolean isPreviewVisible() {
		return previewVisible;
	}

	public void setIsPreviewVisible(boolean visible) {
		this.previewVisible = visible;
	}
	
	
	/**
	 * Presents the user with a print preview
	 * @throws JavartException
	 */
	public synchronized void preview() throws JavartException
	{
		Tui3270PrintPreview pv = new Tui3270PrintPreview(this);
		setIsPreviewVisible(true);
		pv.setVisible(true);
		
		// Polls every 100 ms until the window's close listener clears the flag, so close() does
		// not return while the preview is open.
		while (this.isPreviewVisible())
		{
			try
			{
				// Interrupts are ignored; only the flag ends the loop.
				this.wait(100);
			}
			catch (InterruptedException ex)
			{
			}
		}
	}
	
	/**
	 * Sends the printed emulator's pages to the printer, optionally showing a print dialog first.
	 * @throws JavartException
	 */
	
	public void print(boolean showdialog) throws JavartException
	{
		Tui3270PrintToPrinter p2p = new Tui3270PrintToPrinter(this, showdialog);
		p2p.perform();
	}
	
	
	/**
	 * It shows a FileDialog for the user to specify an output file.  They can select a file that already exists.
	 * Then it enumerates the printed emulator's pages and writes the form to the file that was selected.
	 * @throws JavartException
	 */
	public void save() throws JavartException
	{
		Tui3270PrintToFile p2f = new Tui3270PrintToFile(this, null, false);
		p2f.perform();
	}
	
	/**
	 * Enumerates the printed emulator's pages and writes the form to the given file.
	 * @throws JavartException
	 */
	public void save(String filename, boolean replace) throws JavartException
	{
		Tui3270PrintToFile p2f = new Tui3270PrintToFile(this, filename, replace);
		p2f.perform();
	}
	
	public PrintService getPrinter() {
		return theprinter;
	}
	/**
	 * Cached PrinterName attribute class
	 */
    static Class printerNameClass;
}
