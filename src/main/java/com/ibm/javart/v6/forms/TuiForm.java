package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.DataFormatException;
import com.ibm.javart.v6.EditTable;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartRecord;
import com.ibm.javart.v6.format.EGLDataItemFormat;
import com.ibm.javart.v6.format.EGLValidationInterface;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.server.ServerApp;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This class represents a 3270 screen. It governs the collection of field
 * objects that belong to the form and contains form level properties.
 */

public abstract class TuiForm extends JavartRecord implements EGLValidationInterface {
	private String identifier;
	private String formgroupClassname = null;
	private TuiFormGroup formgroup = null;
	private ArrayList devicesizes = null;
	private int numrows;
	private int numcols;
	private int startrow;
	private int startcol;
	private boolean isFloat;
	private ArrayList opaqueAreas;
	private ArrayList transparentAreas;
	private TuiField messageField;
	private ArrayList fields;
	private boolean allFieldsHaveDefaultColor;
	private HashMap validatortables;

	/** The position-based sort comparator for TuiField objects */
	protected static Comparator positionComparator;

	static {
		// Orders fields top to bottom, then left to right within a row. Subtraction is safe here
		// because screen rows and columns are small positive numbers, far from integer overflow.
		positionComparator = new Comparator() {
			/**
			 * Compare two TuiFields.
			 *
			 * For positioning, the two fields are sorted in
			 * row-major ascending order based on their position.
			 * 
			 * @param o1 the first TuiField to be compared
			 * @param o2 the second TuiField to be compared
			 * @return the result of the row-major position comparison
			 */
			public int compare(Object o1, Object o2) {
				TuiField f1 = (TuiField) o1;
				TuiField f2 = (TuiField) o2;

				int row1 = f1.getRow();
				int col1 = f1.getCol();
				int row2 = f2.getRow();
				int col2 = f2.getCol();
				int ret;
	
				ret = row1 - row2;
				if (ret != 0) {
					return ret;
				}
				return (col1 - col2);
			}
		};

	}

	/** The validation-order-based sort comparator for TuiField objects */
	protected static Comparator validationComparator;

	static {
		// A field with a non-zero validation order always comes before one with order zero. Two
		// ordered fields sort by order value, and two unordered fields fall back to screen
		// position. For example, orders 3, 0 and 1 validate as 1, then 3, then the order-0 field.
		validationComparator = new Comparator() {
			/**
			 * Compare two TuiFields.
			 *
			 * For validation, if both fields have a non-zero
			 * order, then they are sorted in that order.
			 * If either has a non-zero order, then that element
			 * will be first.
			 * If both elements have no validation order value,
			 * then positionComparator is used to determine their
			 * relative order.
			 * 
			 * @param o1 the first TuiField to be compared
			 * @param o2 the second TuiField to be compared
			 * @return the result of the validation order comparison
			 */
			public int compare(Object o1, Object o2) {
				TuiField f1 = (TuiField) o1;
				TuiField f2 = (TuiField) o2;

				int ord1 = f1.getValidationOrder();
				int ord2 = f2.getValidationOrder();

				if (ord1 != 0 && ord2 == 0)
					return -1;
				if (ord1 == 0 && ord2 != 0)
					return 1;

				int vorder = ord1 - ord2;
				if (vorder != 0)
					return vorder;

				return positionComparator.compare(o1, o2);
			}
		};

	}

	/**
	 * Creates a new instance.
	 *
	 * @param name
	 *            the case-sensitive name of the object to create
	 * @param app
	 *            the App instance for which this form is a member
	 * @param newnum
	 *            the number of the program that owns it
	 * @param logicalSize
	 *            the number of elements in the form's collection
	 */
	public TuiForm(String name, App app, int newnum,
			int logicalSize) {
		// The superclass is built first; every field below is then reset explicitly, so a setter
		// called during super construction would be overwritten.
		super(name, app, newnum, logicalSize);
		identifier = null;
		formgroupClassname = null;
		formgroup = null;
		devicesizes = null;
		numrows = 0;
		numcols = 0;
		// Screen positions are 1-based, so the default origin is the top-left cell, row 1 column
		// 1.
		startrow = 1;
		startcol = 1;
		isFloat = false;
		opaqueAreas = null;
		transparentAreas = null;
		messageField = null;
		fields = new ArrayList();
		allFieldsHaveDefaultColor = true;
		validatortables = new HashMap();
		// The identifier starts as the record name and can later be replaced by setIdentifier.
		identifier = name;
	}

	/**
	 * Subclasses must fill devicesizes, normally through addDeviceSize. getDeviceSizes calls this
	 * lazily the first time the list is still null.
	 */
	public abstract void addDefaultDeviceSizes();

	/**
	 * Can still return null if addDefaultDeviceSizes adds nothing, and hasDeviceSize would then
	 * throw.
	 */
	public ArrayList getDeviceSizes() {
		if (devicesizes == null)
			addDefaultDeviceSizes();
		return devicesizes;
	}

	public boolean hasDeviceSize(int rows, int cols) {
		Iterator iter = getDeviceSizes().iterator();
		Dimension devsize;

		while (iter.hasNext()) {
			devsize = (Dimension) iter.next();
			if (devsize.height == rows && devsize.width == cols) {
				return true;
			}
		}
		return false;
	}

	public void addDeviceSize(int rows, int cols) {
		if (devicesizes == null)
			devicesizes = new ArrayList();
		// Dimension takes width first, so columns come before rows here. A 24x80 screen is stored
		// as width 80, height 24.
		devicesizes.add(new Dimension(cols, rows));
	}

	public void setInitialState() {
		// Values are set before attributes on each pass over the fields.
		setInitialValues();
		setInitialAttributes();
	}

	/**
	 * Passes SetInitialAttributes requests to each of its managed fields.
	 */
	public void setInitialAttributes() {
		TuiField field;
		Iterator iter = fields.iterator();

		while (iter.hasNext()) {
			field = (TuiField) iter.next();
			field.setInitialAttributes();
		}
	}

	/**
	 * Passes SetInitialValues requests to each of its managed fields.
	 */
	public void setInitialValues() {
		TuiField field;
		Iterator iter = fields.iterator();

		while (iter.hasNext()) {
			field = (TuiField) iter.next();
			field.setInitialValue();
		}
	}

	public void setFormGroupClassName(String name) {
		formgroupClassname = name;
	}

	public TuiFormGroup getFormGroup() {
		if (formgroup != null)
			return formgroup;

		// Resolved once and cached. If the name cannot be resolved the result is null, and the
		// lookup is retried on the next call.
		formgroup = TuiFormGroup.getFormGroupByName(formgroupClassname);
		return formgroup;
	}

	/**
	 * Set the form name identifier.
	 *
	 * @param identifier
	 *            the name to set as the form's identifier
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * Set the form composition flags.
	 *
	 * @param yesno
	 *            true if the form is to be part of a composition and false
	 *            otherwise
	 */
	public void setIsFloating(boolean yesno) {
		isFloat = yesno;
	}

	/**
	 * Registers the form's Message field.
	 *
	 * @param messageField
	 *            The TUIField object identified as the Message field. It must
	 *            also be registered via addField().
	 *
	 * @see #addField
	 */
	public void setMessageField(TuiField messageField) {
		this.messageField = messageField;
	}

	/**
	 * Set the row and column position of the physical form displayed.
	 */
	public void setPosition(int row, int col) {
		startrow = row;
		startcol = col;
	}

	/**
	 * Set the size of the physical form.
	 *
	 * @param rows
	 *            the number of rows in the form
	 * @param cols
	 *            the number of columns in the form
	 */
	public void setSize(int rows, int cols) {
		numrows = rows;
		numcols = cols;
	}

	/**
	 * Returns the collection of registered fields. These fields may fall within
	 * the displayed form area or not.
	 * 
	 * @return an ArrayList of all field objects registered to the form.
	 */
	public Collection getFields() {
		return fields;
	}

	/**
	 * Returns the form's name identifier.
	 *
	 * @return the name identifier
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Returns the form composition flags.
	 *
	 * @return true if the form is to be part of a composition and false
	 *         otherwise
	 */
	public boolean isFloating() {
		return isFloat;
	}

	/**
	 * Returns the Message field for the form.
	 * 
	 * @return the Message field object or null if the form does not have one
	 *         defined.
	 */
	public TuiField getMessageField() {
		return messageField;
	}

	/**
	 * Returns the column position where the logical page starts.
	 * 
	 * If the TuiForm object represents a fixed layout type, then this
	 * returns the column member.
	 * 
	 * If the TuiForm object represents a floating form, then this is its
	 * position within the composed form and hence it returns -1.
	 * 
	 * @return the column that is the first in the logical page or -1 and the
	 *         form is a member of a composed form.
	 */
	public int getCol() {
		// Floating forms have no fixed origin and report -1 instead of startcol.
		return (isFloat ? -1 : startcol);
	}

	/**
	 * Returns the number of visible rows in the form.
	 * 
	 * @return the row size of the 3270 map
	 */
	public int getNumRows() {
		return numrows;
	}

	/**
	 * Returns the row position where the logical page starts.
	 * 
	 * If the TuiForm object represents a fixed layout type, then this
	 * returns the row member.
	 * 
	 * If the TuiForm object represents a floating form, then this is its
	 * position within the composed form and hence it returns -1.
	 * 
	 * @return the row that is the first in the logical page or -1 and the form
	 *         is a member of a composed form.
	 */
	public int getRow() {
		// Floating forms report -1 instead of startrow.
		return (isFloat ? -1 : startrow);
	}

	/**
	 * Returns the number of visible columns in the form.
	 * 
	 * @return the column size of the 3270 map
	 */
	public int getNumCols() {
		return numcols;
	}

	/**
	 * Sends an UpdateCurrentValue request to each of the form's fields.
	 */
	public void updateCurrentValues() throws JavartException {
		Collection thefields = getFields();
		Iterator iter = thefields.iterator();
		TuiField field;
		while (iter.hasNext()) {
			field = (TuiField) iter.next();
			field.updateCurrentValue();
		}
	}

	/**
	 * Adds a field to the current form. The newly registered field object is
	 * then maintained as a part of the form. It uses a sorting algorithm to
	 * insert the field in a row/column order list.
	 *
	 * @param field
	 *            the TUIField object to add.
	 */
	public void addField(TuiField field)
			throws JavartException {
		// Set the default string length if needed.
		if (field.isConstant() && field.getLength() < 1) {
			// A constant without an explicit length takes the length of its text. For example,
			// "Name:" gives length 5.
			field.setLength(field.getCurrentValue().length());
		}
		fields.add(field);
		// Called only for its side effect of caching the edit table; the return value is
		// discarded.
		field.getValidatorTable(); // for side-effect of caching edit table

		// The whole list is re-sorted on every add, so fields stay in row-major order regardless
		// of registration order.
		Collections.sort(fields, positionComparator);

		// Once any field has a non-default colour, the flag stays false; nothing sets it back to
		// true.
		if (field.getPresentationProperties().getColor() != 0)
			allFieldsHaveDefaultColor = false;
	}

	public boolean isAllFieldsDefaultColor() {
		return allFieldsHaveDefaultColor;
	}

	/**
	 * This method registers an edit table object with the current form.
	 * 
	 * @param name
	 *            the case-sensitive, unique name that associates with the edit
	 *            table
	 * @param table
	 *            the edit table object
	 */
	public void addValidatorTable(String name, EditTable table) {
		validatortables.put(name, table);
	}

	/**
	 * This method returns an edit table object from a previously registered
	 * edit table.
	 *
	 * @param name
	 *            the case-sensitive, unique name that associates with the edit
	 *            table
	 * @return the edit table object or null if the object has not been
	 *         previously registered with this name via a call to
	 *         addValidatorTable.
	 * @see #addValidatorTable
	 */
	public EditTable getValidatorTable(String name) {
		return (EditTable) validatortables.get(name);
	}

	/**
	 * Returns the ServerApp associated with this form.
	 * 
	 * @return the application associated with this form if it is a
	 *         ServerApp, or null.
	 */
	public ServerApp getServerApp() {
		App app = getApp();

		if (!(app instanceof ServerApp))
			return null;
		return (ServerApp) app;
	}

	/**
	 * Returns the application associated with this form.
	 * 
	 * @return the application associated with this form.
	 */
	public App getActionApp() {
		return getApp();
	}

	public EditTable getEditTable(String name) {
		return getValidatorTable(name);
	}

	public Object getFormattedTextTableFor(EGLDataItemFormat edit, int index) {
		Utility.USED(edit);
		Utility.USED(index);
		return null;
	}

	public Locale getLocale() {
		return getApp().getRunUnit().getNlsEnvironment().getLocale();
	}

	public ArrayList getSubElements(EGLDataItemFormat edit, int index) {
		Utility.USED(edit);
		Utility.USED(index);
		return null;
	}

	public void setBypassEdits(boolean yesno) {
		Utility.USED(yesno);
	}

	public void setSubmitValue(String value) {
		Utility.USED(value);
	}

	public String getDateMask() {
		return null;
	}

	public void setFromBytes(byte[] newData, int byteOrder, String encoding)
			throws UnsupportedEncodingException, DataFormatException {
		// Fields are told to take their values from the record only after the superclass has
		// loaded the new bytes. Every array element of every field is updated.
		super.setFromBytes(newData, byteOrder, encoding);

		Iterator fieldItr = fields.iterator();
		while (fieldItr.hasNext()) {
			TuiField field = (TuiField) fieldItr.next();
			for (int i = 0; i < field.getArraySize(); i++) {
				field.useAssignedValue(i);
			}
		}
	}

	public void setFromBytes(byte[] newData, int byteOrder)
			throws DataFormatException {
		super.setFromBytes(newData, byteOrder);

		Iterator fieldItr = fields.iterator();
		while (fieldItr.hasNext()) {
			TuiField field = (TuiField) fieldItr.next();
			for (int i = 0; i < field.getArraySize(); i++) {
				field.useAssignedValue(i);
			}
		}
	}

	public void setEmpty() {
		super.setEmpty();
		// After clearing, every field is switched to use the assigned (now empty) value.
		setUseAssignedValue(true);
	}

	public void setUseAssignedValue(boolean yesno) {
		Iterator iter = fields.iterator();
		TuiField field;

		while (iter.hasNext()) {
			field = (TuiField) iter.next();
			field.setUseAssignedValue(yesno);
		}
	}

	private void determineOpacity() {
		ArrayList tareas = new ArrayList();
		Iterator iter;
		TuiField field;
		int ii;

		iter = getFields().iterator();
		while (iter.hasNext()) {
			field = (TuiField) iter.next();

			// The constant test does not depend on ii, so a field's content areas are added for
			// each array index, once per index.
			for (ii = 0; ii < field.getArraySize(); ii++) {
				// Empty constant fields are transparent.
				if (field.isConstant()
						&& field.getCurrentValue().length() == 0) {
					tareas.addAll(field.getContentAreas(ii));
				}
			}
		}

		// Sort the transparent areas into row-major order.
		Comparator byposition = new Comparator() {
			public int compare(Object arg0, Object arg1) {
				Rectangle r1 = (Rectangle) arg0;
				Rectangle r2 = (Rectangle) arg1;
				int diff;

				// Sort by rows.
				diff = r1.y - r2.y;
				if (diff != 0)
					return (diff);

				// Sort by columns.
				diff = r1.x - r2.x;
				return (diff);
			}
		};
		// consolidateAreas and complementAreas both depend on this row-major order.
		Collections.sort(tareas, byposition);

		consolidateAreas(tareas);

		transparentAreas = tareas;
		opaqueAreas = complementAreas(transparentAreas);
	}

	/**
	 * Walks the sorted transparent rectangles and emits one-row rectangles covering every other
	 * cell of the numrows by numcols grid, using 1-based coordinates. For example, on an 80-column
	 * row with a transparent span at x=10, width 5, this gives opaque spans x=1 width 9 and x=15
	 * width 66.
	 */
	private ArrayList complementAreas(List areas) {
		ArrayList compareas = new ArrayList();
		Iterator iter;
		Rectangle rect;

		int currow = 1;
		int curcol = 1;

		iter = areas.iterator();
		while (iter.hasNext()) {
			rect = (Rectangle) iter.next();

			// First add any areas spanning lines.
			while (currow < rect.y) {
				// Skips the rest of a row that the previous rectangle already filled to the edge.
				if (curcol <= getNumCols()) {
					compareas.add(new Rectangle(curcol, currow, getNumCols()
							- curcol + 1, 1));
				}
				currow++;
				curcol = 1;
			}

			// Then add the intra-line area.
			if (curcol < rect.x) {
				compareas
						.add(new Rectangle(curcol, currow, rect.x - curcol, 1));
			}

			// The next opaque span starts just after this transparent rectangle.
			curcol = rect.x + rect.width;
		}

		// Add any areas following the last transparent area.
		while (currow <= getNumRows()) {
			if (curcol <= getNumCols()) {
				compareas.add(new Rectangle(curcol, currow,
						getNumCols() - curcol + 1, 1));
			}
			currow++;
			curcol = 1;
		}
		return (compareas);
	}

	/**
	 * Merges Rectangles on the same row that touch or overlap. The input list
	 * is modified in-place.
	 *
	 * @param areas
	 *            The sorted List of Rectangle objects to consolidate.
	 */
	private void consolidateAreas(List areas) {
		Rectangle accumrect = null;
		Rectangle currect;
		ArrayList accumlist = new ArrayList();
		Iterator iter;
		// lastx is the exclusive right end of the accumulated rectangle. Touching spans merge: x=1
		// width 5 followed by x=6 width 3 gives x=1 width 8.
		int lastx = -1;
		boolean changed = false;

		iter = areas.iterator();
		while (iter.hasNext()) {
			currect = (Rectangle) iter.next();

			// Extend the accumulated rectangle if the current one joins it on
			// the same row; otherwise start a new one.
			if (accumrect != null && accumrect.y == currect.y
					&& lastx >= currect.x) {
				changed = true;
				lastx = currect.x + currect.width;
				// Widens the accumulated Rectangle in place, so the list objects themselves
				// change. The right end is taken from the current rectangle even when that one
				// lies fully inside the accumulated one.
				accumrect.width = lastx - accumrect.x;
			} else {
				accumrect = currect;
				accumlist.add(accumrect);
				lastx = currect.x + currect.width;
			}
		}
		// The list is rewritten only when at least one merge happened.
		if (changed) {
			areas.clear();
			areas.addAll(accumlist);
		}
	}

	/**
	 * Returns the transparent areas in the form.
	 *
	 * @return An ArrayList of Rectangles that represent transparent regions.
	 *         The values in the list elements are adjusted for form placement.
	 */
	public List getTransparentAreas(int rowoffset, int coloffset) {
		// Non-floating forms return null.
		if (!isFloat) {
			return (null);
		}

		// Both area lists are computed together on first use and then cached, so later field
		// changes are not reflected.
		if (transparentAreas == null)
			determineOpacity();

		ArrayList retlist = new ArrayList();
		Rectangle rect;

		Iterator iter = transparentAreas.iterator();
		while (iter.hasNext()) {
			// Each rectangle is copied before shifting, so the cached areas keep their
			// form-relative 1-based coordinates. An offset of 1 means no shift.
			rect = new Rectangle((Rectangle) iter.next());
			rect.x += coloffset - 1;
			rect.y += rowoffset - 1;
			retlist.add(rect);
		}
		return (retlist);
	}

	/**
	 * Returns the opaque Areas in the form.
	 *
	 * @return A List of rectangles for the region that in the form that is
	 *         masked or null if the form is not floating.
	 */
	public List getOpaqueAreas(int rowoffset, int coloffset) {
		// Non-floating forms return null.
		if (!isFloat) {
			return (null);
		}

		if (opaqueAreas == null)
			determineOpacity();

		ArrayList retlist = new ArrayList();
		Rectangle rect;

		Iterator iter = opaqueAreas.iterator();
		while (iter.hasNext()) {
			rect = new Rectangle((Rectangle) iter.next());
			rect.x += coloffset - 1;
			rect.y += rowoffset - 1;
			retlist.add(rect);
		}
		return (retlist);
	}
}
