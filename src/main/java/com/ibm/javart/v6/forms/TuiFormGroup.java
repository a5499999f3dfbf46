/*
 * Describes a group of 3270 forms: each instance keeps its own lists of screen and print floating
 * areas (device sizes with margins), a list of per-form name, alias and class-name records, and
 * group-level key settings. The constructor adds every instance to a static set.
 * getFormGroupByName searches that set by simple or qualified class name, and only then loads the
 * name reflectively. An empty floating-area list is filled with built-in default sizes on first
 * read, and isDeviceSizeValid can append an area for a device size that is not listed.
 */
package com.ibm.javart.v6.forms;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class TuiFormGroup {
	/**
	 * One device size in rows and columns plus its margins; the usable area is the size minus the
	 * margins, e.g. 24x80 with top 1, bottom 1, left 2 and right 2 gives 22 rows by 76 columns.
	 */
	private class FloatingArea {
		public int devRows = 0;
		public int devCols = 0;
		public int topMargin = 0;
		public int bottomMargin = 0;
		public int leftMargin = 0;
		public int rightMargin = 0;

		public FloatingArea(int rows, int cols, int tm, int bm, int lm, int rm) {
			devRows = rows;
			devCols = cols;
			topMargin = tm;
			bottomMargin = bm;
			leftMargin = lm;
			rightMargin = rm;
		}

		public int getWidth() {
			return devCols - leftMargin - rightMargin;
		}

		public int getHeight() {
			return devRows - topMargin - bottomMargin;
		}
	}

	private class FormInfo {
		public TuiFormGroup formGroup;
		public String formName;
		public String formAlias;
		public String className;

		/**
		 * className is set to null just before it is tested, so the derived name is always built,
		 * e.g. package "a.b", alias "MYFORM" and group class "Grp" give "a.b.EzeMYFORM$Grp"; a
		 * null or empty alias falls back to the form name first.
		 */
		public FormInfo(TuiFormGroup formGroup, String name, String alias,
				String pkgname) {
			this.formGroup = formGroup;
			formName = name;
			formAlias = alias;
			className = null;

			if (formAlias == null || formAlias.length() == 0) {
				formAlias = formName;
			}

			if (className == null || className.length() == 0) {
				className = "";
				if (pkgname != null && pkgname.length() > 0) {
					className = pkgname + ".";
				}
				className += "Eze" + formAlias + "$"
						+ this.formGroup.getClassName();
			}
		}
	}

	/** The set of current formgroups */
	static private HashSet formgroups = new HashSet();

	/** The keys that bypass validation */
	private int validationBypassKeys = 0;

	/** The HELP key mapping */
	private int helpKey = -1;

	/** The PF key equate flag. */
	private boolean PFKeyEquate = false;

	/** The optional form group alias. */
	private String alias = null;

	/**
	 * Both area lists are created in the constructor, so they are never null after construction.
	 */
	private ArrayList screenFloatingAreas = null;

	private ArrayList formsInfo = null;
	private ArrayList printFloatingAreas = null;

	/**
	 * groupname must not be null, since compareTo is called on it. On a miss, any exception from
	 * loading or instantiating is printed and null is returned; a successfully created instance
	 * registers itself through the constructor, so later lookups find it in the set.
	 */
	public static TuiFormGroup getFormGroupByName(String groupname) {
		Iterator iter = formgroups.iterator();
		TuiFormGroup group;

		while (iter.hasNext()) {
			group = (TuiFormGroup) iter.next();
			// Matches the simple or the fully qualified class name. A miss falls through to loading
			// the name as a fully qualified class.
			if (groupname.compareTo(group.getClassName()) == 0
					|| groupname.compareTo(group.getAbsoluteClassName()) == 0)
				return group;
		}

		try {
			Class fgclass = Class.forName(groupname);
			group = (TuiFormGroup) fgclass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return group;
	}

	/**
	 * Every instance stays in the static set, so a group built here is visible to
	 * getFormGroupByName from then on.
	 */
	public TuiFormGroup() {
		screenFloatingAreas = new ArrayList();
		printFloatingAreas = new ArrayList();
		formsInfo = new ArrayList();
		formgroups.add(this);
	}

	public int getValidationBypassKeys() {
		return validationBypassKeys;
	}

	public int getHelpKey() {
		return helpKey;
	}

	public boolean isPFKeyEquate() {
		return PFKeyEquate;
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * Returns null for an index outside the list; the margin, size and bounds getters below
	 * dereference the result, so they need an index below getNumFloatingAreas.
	 */
	public FloatingArea getFloatingArea(boolean isprint, int index) {
		ArrayList fas = getFloatingAreas(isprint);
		if (index < 0 || index >= fas.size())
			return null;

		return (FloatingArea) fas.get(index);
	}

	public int getTopMargin(boolean isprint, int index) {
		return getFloatingArea(isprint, index).topMargin;
	}

	public int getBottomMargin(boolean isprint, int index) {
		return getFloatingArea(isprint, index).bottomMargin;
	}

	public int getLeftMargin(boolean isprint, int index) {
		return getFloatingArea(isprint, index).leftMargin;
	}

	public int getRightMargin(boolean isprint, int index) {
		return getFloatingArea(isprint, index).rightMargin;
	}

	public void setValidationBypassKeys(int keys) {
		validationBypassKeys = keys;
	}

	public void setHelpKey(int key) {
		helpKey = key;
	}

	public void setPFKeyEquate(boolean yesno) {
		PFKeyEquate = yesno;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAbsoluteClassName() {
		return this.getClass().getName();
	}

	/**
	 * A name with no dot, or with a dot only at position 0, is returned whole; "a.b.Grp" gives
	 * "a.b".
	 */
	public String getPackageName() {
		String ret = this.getClass().getName();
		int lastdot = ret.lastIndexOf('.');
		if (lastdot > 0)
			ret = ret.substring(0, lastdot);
		return ret;
	}

	/**
	 * "a.b.Grp" gives "Grp"; a name with no dot is returned unchanged.
	 */
	public String getClassName() {
		String ret = this.getClass().getName();
		int lastdot = ret.lastIndexOf('.');
		if (lastdot >= 0)
			ret = ret.substring(lastdot + 1);
		return ret;
	}

	public int getRows(boolean isprint, int index) {
		return getFloatingArea(isprint, index).devRows;
	}

	public int getCols(boolean isprint, int index) {
		return getFloatingArea(isprint, index).devCols;
	}

	public Dimension getFloatingAreaSize(boolean isprint, int index) {
		FloatingArea fa = getFloatingArea(isprint, index);
		return new Dimension(fa.getWidth(), fa.getHeight());
	}

	public int getNumFloatingAreas(boolean isprint) {
		return getFloatingAreas(isprint).size();
	}

	/**
	 * Appends five screen sizes or two print sizes, all with zero margins, to the list of the
	 * requested kind.
	 */
	private void setupDefaultFloatingAreas(boolean isprint) {
		int[][] printsizes = { { 255, 132 }, { 255, 158 } };
		int[][] screensizes = { { 12, 80 }, { 24, 80 }, { 32, 80 }, { 43, 80 },
				{ 27, 132 } };
		int[][] sizes;
		int ii;

		sizes = (isprint ? printsizes : screensizes);

		for (ii = 0; ii < sizes.length; ii++) {
			addFloatingArea(isprint, new FloatingArea(sizes[ii][0],
					sizes[ii][1], 0, 0, 0, 0));
		}
	}

	/**
	 * Defaults are added only while the list is empty, so any area added before the first read
	 * means no defaults are added. The live list is returned, so a caller that changes it changes
	 * the group.
	 */
	public ArrayList getFloatingAreas(boolean isprint) {
		ArrayList fas = (isprint ? printFloatingAreas : screenFloatingAreas);

		if (fas == null || fas.size() == 0) {
			setupDefaultFloatingAreas(isprint);
		}
		return (isprint ? printFloatingAreas : screenFloatingAreas);
	}

	/**
	 * Returns the index of the first area whose device size matches exactly and whose usable area
	 * is at least the requested minimum, or -1. indexOf finds the same object, because
	 * FloatingArea does not override equals.
	 */
	public int getFloatingAreaIndex(boolean isprint, Dimension devsize,
			Dimension minfloatsize) {
		ArrayList floatingareas = getFloatingAreas(isprint);
		FloatingArea fa;
		Iterator iter = floatingareas.iterator();

		while (iter.hasNext()) {
			fa = (FloatingArea) iter.next();
			if (fa.devRows == devsize.height && fa.devCols == devsize.width
					&& fa.getWidth() >= minfloatsize.width
					&& fa.getHeight() >= minfloatsize.height) {
				return floatingareas.indexOf(fa);
			}
		}
		return -1;
	}

	private void addFloatingArea(boolean isprint, FloatingArea floatingarea) {
		ArrayList floatingareas = (isprint ? printFloatingAreas
				: screenFloatingAreas);
		floatingareas.add(floatingarea);
	}

	public void addScreenFloatingArea(int rows, int cols, int topmargin,
			int bottommargin, int leftmargin, int rightmargin) {
		addFloatingArea(false, new FloatingArea(rows, cols, topmargin,
				bottommargin, leftmargin, rightmargin));
	}

	public void addPrintFloatingArea(int rows, int cols, int topmargin,
			int bottommargin, int leftmargin, int rightmargin) {
		addFloatingArea(true, new FloatingArea(rows, cols, topmargin,
				bottommargin, leftmargin, rightmargin));
	}

	/**
	 * Both minimums at zero or below accept any device. If the device size is listed but no listed
	 * area is large enough, the answer is false. If it is unlisted and large enough, a zero-margin
	 * area is appended as a side effect, e.g. a 30x100 device with a 20x90 minimum adds a 30x100
	 * area and returns true.
	 */
	public boolean isDeviceSizeValid(boolean isprint, Dimension devsize,
			Dimension minfloatareasize) {
		if (minfloatareasize.width <= 0 && minfloatareasize.height <= 0)
			return true;

		ArrayList floatingareas = getFloatingAreas(isprint);
		FloatingArea fa;
		boolean floatingareaispresent = false;
		Iterator iter = floatingareas.iterator();

		while (iter.hasNext()) {
			fa = (FloatingArea) iter.next();
			if (fa.devRows == devsize.height && fa.devCols == devsize.width) {
				floatingareaispresent = true;
				if (fa.getWidth() >= minfloatareasize.width
						&& fa.getHeight() >= minfloatareasize.height) {
					return true;
				}
			}
		}

		// The requested device size must be large enough to hold the floating
		// area if the device dimensions are not present.
		if (!floatingareaispresent && devsize.height >= minfloatareasize.height
				&& devsize.width >= minfloatareasize.width) {
			addFloatingArea(isprint, new FloatingArea(devsize.height,
					devsize.width, 0, 0, 0, 0));
			return (true);
		}

		return false;
	}

	/**
	 * Bounds are 1-based: 24x80 with top 1, bottom 1, left 2 and right 2 gives x 3, y 2, width 76,
	 * height 22.
	 */
	public Rectangle getFloatingAreaBounds(boolean isprint, int index) {
		FloatingArea fa = getFloatingArea(isprint, index);
		return new Rectangle(1 + fa.leftMargin, 1 + fa.topMargin,
				fa.devCols - fa.leftMargin - fa.rightMargin, fa.devRows
						- fa.topMargin - fa.bottomMargin);
	}

	/**
	 * With no package name the derived class name has no qualifier.
	 */
	public void addFormInfo(String formname, String formalias) {
		formsInfo.add(new FormInfo(this, formname, formalias, null));
	}

	public void addFormInfo(String formname, String formalias, String pkgname) {
		formsInfo.add(new FormInfo(this, formname, formalias, pkgname));
	}

	/**
	 * Matches formName exactly and case-sensitively; with duplicate names the earliest added entry
	 * wins, and aliases are not searched.
	 */
	public FormInfo getFormInfo(String name) {
		FormInfo finfo;

		for (int ii = 0; ii < formsInfo.size(); ii++) {
			finfo = (FormInfo) formsInfo.get(ii);
			if (finfo.formName.equals(name))
				return finfo;
		}
		return null;
	}

	public String getFormAlias(String formname) {
		FormInfo finfo = getFormInfo(formname);
		if (finfo == null)
			return null;

		return finfo.formAlias;
	}

	/**
	 * The qualifier is stripped before lookup, so "a.b.MYFORM" looks up the form named "MYFORM".
	 */
	public String getFormClassname(String formname) {
		// Call with either the simple or the qualified form name.
		int lastdot = formname.lastIndexOf('.');
		if (lastdot >= 0)
			formname = formname.substring(lastdot + 1);

		FormInfo finfo = getFormInfo(formname);
		if (finfo == null)
			return null;

		return finfo.className;
	}
}
