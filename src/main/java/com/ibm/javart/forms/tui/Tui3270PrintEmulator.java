package com.ibm.javart.forms.tui;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.resources.Program;

import egl.ui.text.TuiForm;
import egl.ui.text.TuiFormGroup;

/**
 * The emulator behind a print job: forms are placed on pages (a fixed form that starts above the
 * last used line, or a floating form that no longer fits in the floating area, starts a new
 * page), and materializePages later draws each page's forms into the emulator's fields and runs,
 * one page after the other. Port of the v6 class to this generation (Program, Tui3270Form
 * materializing itself in the floating area).
 */
public class Tui3270PrintEmulator extends Tui3270EmulatorAdapter {

	/** The finished pages, in order. */
	private ArrayList pages = new ArrayList();
	private boolean pagesmaterialized = false;
	/** The first free line of the current page (1-based) for fixed forms. */
	private int currentline = 1;
	/** The page whose fields and runs the emulator shows (1-based; -1 before any). */
	private int curpagenum = -1;
	private VGJPrintPage curpage = null;

	public Tui3270PrintEmulator(Program app, TuiFormGroup formgroup, int faindex, Dimension useddevsize) {
		super(app, formgroup, faindex, useddevsize);
		curpage = new VGJPrintPage();
	}

	public Tui3270PrintEmulator(Program app, TuiFormGroup formgroup, Dimension devsize, Dimension minfloatsize) {
		super(app, formgroup, true, devsize, minfloatsize);
		curpage = new VGJPrintPage();
	}

	/**
	 * Places a form on the current page, or on a new one when it does not fit. A floating form
	 * must fit in the rest of the floating area; a fixed form must start at or below the current
	 * line.
	 */
	public void placeFormOnPage(Tui3270Form form) throws JavartException {
		TuiForm tform = form.getTuiForm();

		if (tform.isFloating()) {
			int floatline = getCurrentFloatingAreaPosition(); // 1-based
			Rectangle fbounds = getFloatingAreaBounds();
			if (fbounds.height < 1 || tform.getNumRows() > fbounds.height) {
				Utility.shutdown("EGL1404E", new Object[] { tform.name() });
			}
			int linesleft = fbounds.height - floatline + 1;
			if (linesleft < tform.getNumRows()) {
				// an implicit eject: starts a new page only when this one is not empty
				pageEject(false);
				floatline = 1;
			}
			setCurrentFloatingAreaPosition(floatline + tform.getNumRows());
		} else {
			if (currentline > tform.getRow()) {
				pageEject(false);
			}
			currentline = tform.getRow() + tform.getNumRows();
		}
		addForm(form);
	}

	/**
	 * Ends the current page. An implicit eject (explicit false) of an empty page does nothing.
	 */
	public void pageEject(boolean explicit) {
		if (explicit || currentline != 1 || getCurrentFloatingAreaPosition() != 1) {
			pages.add(curpage);
			curpage = new VGJPrintPage();
			currentline = 1;
			setCurrentFloatingAreaPosition(1);
		}
	}

	public int getNumPages() {
		return pages.size();
	}

	public ArrayList getPages() {
		return pages;
	}

	public void releaseResources() {
	}

	/** Goes back to the first page (the page is loaded now, or by materializePages). */
	public void resetPageNumber() {
		curpagenum = -1; // so that setCurrentPage loads the page
		if (pagesmaterialized) {
			setCurrentPage(1);
		}
		curpagenum = 1;
	}

	public int getPageNumber() {
		return curpagenum;
	}

	public int getCurrentPageNumber() {
		return curpagenum;
	}

	public void nextPage() {
		if (curpagenum < getNumPages()) {
			setCurrentPage(curpagenum + 1);
		}
	}

	public void prevPage() {
		if (curpagenum > 1) {
			setCurrentPage(curpagenum - 1);
		}
	}

	/** The page with this number (1-based), or null. */
	public VGJPrintPage getPage(int pagenum) {
		if (pagenum >= 1 && pagenum <= pages.size()) {
			return (VGJPrintPage) pages.get(pagenum - 1);
		}
		return null;
	}

	/**
	 * Makes a page the one shown: its fields and runs become the emulator's. The page already
	 * shown, and numbers outside 1..page count, are ignored.
	 */
	public void setCurrentPage(int pagenum) {
		if (curpagenum != pagenum && pagenum > 0 && pagenum <= getNumPages()) {
			curpagenum = pagenum;
			VGJPrintPage page = getPage(pagenum);
			fields = page.pagefields;
			runs = page.pageruns;
		}
	}

	public void addForm(Tui3270Form form) {
		curpage.addForm(form);
	}

	/**
	 * Draws every page once: the emulator is cleared, the page's forms are materialized, and the
	 * resulting fields and runs are kept with the page. Later calls do nothing.
	 */
	public void materializePages() throws JavartException {
		if (pagesmaterialized) {
			return;
		}
		pagesmaterialized = true;

		for (Iterator piter = pages.iterator(); piter.hasNext();) {
			VGJPrintPage page = (VGJPrintPage) piter.next();
			this.clear();
			for (Iterator fiter = page.getForms().iterator(); fiter.hasNext();) {
				Tui3270Form form = (Tui3270Form) fiter.next();
				form.materialize(this);
			}
			page.setContents(fields, runs);
		}
		int desiredpage = curpagenum;
		if (desiredpage > 0) {
			curpagenum = -1; // so that setCurrentPage loads the page
			setCurrentPage(desiredpage);
		}
	}

	public boolean isPrintEmulator() {
		return true;
	}

	public void bell() {
		// printed forms have no bell
	}

	protected void initCursorPos() {
		cursorpos = null;
	}

	public void snapshot(File snapshotfile) throws JavartException {
		new PrintDisplaySnapshot(snapshotfile, this).createSnapshot();
	}

	public void snapshotJPEG(File file) throws JavartException {
		new PrintDisplaySnapshot(file, this).createJPGSnapShot(file);
	}

	/** One printed page: its forms, and after materializing, its fields and runs. */
	public class VGJPrintPage {
		private ArrayList forms = new ArrayList();
		protected ArrayList pagefields = null;
		protected ArrayList pageruns = null;

		public void setContents(ArrayList fields, ArrayList runs) {
			this.pagefields = fields;
			this.pageruns = runs;
		}

		public Collection getFields() {
			return pagefields;
		}

		public List getRuns() {
			return pageruns;
		}

		public void addForm(Tui3270Form form) {
			forms.add(form);
		}

		public ArrayList getForms() {
			return forms;
		}
	}
}
