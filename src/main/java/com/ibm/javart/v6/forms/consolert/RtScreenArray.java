/*
 * Runs a console screen array: a grid of runtime fields, one screen row per visible record, bound
 * to a dynamic program array of records, in display (browse) or read (edit) mode. display() and
 * read() collect event actions from the options, set the record limits, bind fields to records
 * through rebindFields, flag rows for rebuild and paint them, then hand control to the emulator's
 * event loop, which feeds keys back through processKeystroke. Navigation runs through moveToField,
 * which leaves the current field and row (after-field, after-insert, after-row) before entering
 * the new row and field (before-row, before-field). Shared state is the 1-based current record,
 * the 0-based current column, the first visible row and the per-screen-row rebuild flags that
 * materialize consumes.
 */
package com.ibm.javart.v6.forms.consolert;

import com.ibm.javart.v6.ContainerImpl;
import com.ibm.javart.v6.Content;
import com.ibm.javart.v6.DynamicArray;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.IGenericInputHandler;
import com.ibm.javart.v6.forms.common.KeyObject;
import com.ibm.javart.v6.forms.common.TextRun;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.forms.console.Action;
import com.ibm.javart.v6.forms.console.ConsoleLib;
import com.ibm.javart.v6.forms.console.EzeConsoleField;
import com.ibm.javart.v6.forms.console.EzePresentationAttributes;
import com.ibm.javart.v6.forms.console.EzeWindow;
import com.ibm.javart.v6.forms.console.Messages;
import com.ibm.javart.v6.forms.console.OpenuiOptions;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the generic input handler so the emulator can route keystrokes, accept and abort to
 * this array while its display or read command runs.
 */
public class RtScreenArray implements IGenericInputHandler {
	private String name = null;
	private RtConsoleForm form;

	/**
	 * Record n, counted from 1, is element n-1 of this array.
	 */
	private DynamicArray dataArray; // array of records
	/**
	 * Screen row s (0-based) shows program record s + firstVisibleRow; the same field objects are
	 * rebound as the view scrolls.
	 */
	private RtConsoleField[][] fields; // [row][column]
	/**
	 * Indexed by column; each list holds one flag per record at index record-1. Only allocated by
	 * read with setInitial, null otherwise, and insertRow and deleteRow keep its lists in step
	 * with dataArray.
	 */
	private ArrayList[] showInitial; // show-initial flag of each field
										// for each record
	private String[] fieldnames;

	/**
	 * 1-based; deleteRow sets it to 0 for a moment so the following move is not taken as staying
	 * on the same record.
	 */
	private int currRecordNum;
	/**
	 * Set once the before-row step has passed for the current record; leaveCurrentRow does nothing
	 * while it is false.
	 */
	private boolean currRowIsActive;
	/**
	 * 0-based column of the current field; insertRow sets it to -1 so that no current field is
	 * found until the new row is entered.
	 */
	private int currColumn;

	/**
	 * Number of records the user works with, which can be fewer than dataArray.size(); -1 until
	 * setSizeLimits runs.
	 */
	private int recordcount;
	/**
	 * Only a value above zero limits inserts.
	 */
	private int maxrecordcount; // max. array row limit
	private int numScreenRows;
	/**
	 * Fields per screen row; the constructor requires each record to have this many items.
	 */
	private int numRowFields;
	private int firstVisibleRow; // 1-based program array row

	private EzePresentationAttributes attr = null;
	/**
	 * Attributes of the current record's row, built over attr in display and read.
	 */
	private EzePresentationAttributes selectattr; // current row highlighting
	/**
	 * Text runs rebuilt by materialize and passed to the window.
	 */
	private ArrayList runs;
	private boolean isdisplay; // true in displayArray
	private boolean insertAllowed;
	private boolean deleteAllowed;
	private boolean appendAllowed;
	private boolean needsRebuild;
	/**
	 * One flag per screen row; materialize repaints only the flagged rows, and only while
	 * needsRebuild is set.
	 */
	private boolean[] rowNeedsRebuild;

	// event handling matters
	private Action beforeRowAction;
	private Action beforeDeleteAction;
	private Action beforeInsertAction;
	private Action afterRowAction;
	private Action afterDeleteAction;
	private Action afterInsertAction;

	/**
	 * True from creating a new record until leaveCurrentRow commits or discards it, or the record
	 * is deleted.
	 */
	private boolean insertPending;
	/**
	 * Set by cancelInsert and checked right after the before-insert action returns.
	 */
	private boolean insertCanceled;
	/**
	 * Set by cancelDelete and checked right after the before-delete action returns.
	 */
	private boolean deleteCanceled;

	/**
	 * When false, display and read skip the initial positioning once and then switch this back on.
	 */
	private boolean fireEvents;

	/**
	 * Defaults only; the public constructor calls this and then builds the grid.
	 */
	private RtScreenArray() {
		currRecordNum = 0;
		currRowIsActive = false;
		currColumn = 0;
		dataArray = null;
		deleteAllowed = false;
		fields = null;
		showInitial = null;
		fieldnames = null;
		firstVisibleRow = 1;
		form = null;
		insertAllowed = false;
		isdisplay = true;
		recordcount = -1;
		maxrecordcount = -1;
		needsRebuild = false;
		rowNeedsRebuild = null;
		numRowFields = 0;
		numScreenRows = 0;
		runs = new ArrayList();
		selectattr = null;

		beforeRowAction = null;
		beforeDeleteAction = null;
		beforeInsertAction = null;
		afterRowAction = null;
		afterDeleteAction = null;
		afterInsertAction = null;

		fireEvents = true;
	}

	/**
	 * Each entry of screenArrayFields is one column: either a DynamicArray of fields with one per
	 * screen row, or, in form mode, a single field, which gives a one-row grid. The first record
	 * (or a freshly made element when the array is empty) must have one item per column, otherwise
	 * the runtime shuts down with VGJ1173E.
	 */
	public RtScreenArray(RtConsoleForm form, String name,
			List screenArrayFields, DynamicArray recordArray)
			throws JavartException {
		this();

		this.name = name;
		this.form = form;

		boolean formmode = false; // interpretation of screenArrayFields
		DynamicArray fldarray = null; // used depending on formmode

		// The type of the first column decides the mode for all columns.
		Object fldobject = screenArrayFields.get(0); // first field used for
														// checks
		if (fldobject instanceof DynamicArray) {
			fldarray = (DynamicArray) fldobject;
			// Every column is later read for this many rows.
			numScreenRows = fldarray.size();
		} else {
			// implies screenArrayFields is a one-dimensional list
			formmode = true;
			numScreenRows = 1;
		}

		// create a row needs rebuild flag array
		rowNeedsRebuild = new boolean[numScreenRows];
		for (int ii = 0; ii < rowNeedsRebuild.length; ii++) {
			rowNeedsRebuild[ii] = false;
		}

		numRowFields = screenArrayFields.size();

		// validate recordArray, first record -- should be some kind of
		// Container/ContainerImpl
		Object rec = (recordArray.size() > 0) ? recordArray.getContent(0)
				: recordArray.makeNewElement();
		boolean fieldsok = true; // assume proper elements in screenarray
		if (rec == null) {
			fieldsok = false;
		} else {
			// first check number of fields in each record of the array
			int count = (rec instanceof ContainerImpl) ? ((ContainerImpl) rec)
					.getItemList().size() : 1;
			if (count != numRowFields) {
				fieldsok = false;
			}
		}
		if (fieldsok == false) {
			Utility.shutdown("VGJ1173E", null);
		}

		dataArray = recordArray;

		// set up fields array and fieldnames array
		fields = new RtConsoleField[numScreenRows][numRowFields];
		fieldnames = new String[numRowFields];

		for (int col = 0; col < numRowFields; col++) {
			fldobject = screenArrayFields.get(col);
			if (formmode) {
				// implicit one-level-down condition
				if (!(fldobject instanceof EzeConsoleField)) {
					// shouldn't be able to get here
					Utility.shutdown("VGJ1218E", new Object[] { name });
				}
				EzeConsoleField field = (EzeConsoleField) fldobject;
				// A field with other than one segment shuts down with VGJ1219E.
				if (field.getNumSegments() != 1) {
					Utility.shutdown("VGJ1219E", new Object[] { name,
							field.getName() });
				}
				fieldnames[col] = field.getName();
				// Maps the declared field to the form's runtime field, which is prepared before
				// first use.
				RtConsoleField rtfield = form.getField(field);
				fields[0][col] = rtfield;
				rtfield.initSubfields();
			} else {
				if (!(fldobject instanceof DynamicArray)) {
					// shouldn't be able to get here
					Utility.shutdown("VGJ1218E", new Object[] { name });
				}
				fldarray = (DynamicArray) fldobject;
				fieldnames[col] = fldarray.getName();
				for (int row = 0; row < numScreenRows; row++) {
					EzeConsoleField field = (EzeConsoleField) fldarray
							.getContent(row);
					RtConsoleField rtfield = form.getField(field);
					fields[row][col] = rtfield;
					rtfield.initSubfields();
				}
			}
		}
	}

	public String getName() {
		return (name);
	}

	/**
	 * Commits the current row first; the true argument keeps a pending insert even if nothing was
	 * typed in it. Stops if an action fails or an event left a field active.
	 */
	public void acceptCommand() throws JavartException {
		if (!leaveCurrentRow(true)) {
			return;
		}
		if (isCurrentFieldActive()) {
			return;
		}

		ConsoleLib.getEmulator().turnCursorOff();
		ConsoleLib.getEmulator().acceptCommand(this);
	}

	public void abortCommand() throws JavartException {
		ConsoleLib.getEmulator().turnCursorOff();
		ConsoleLib.getEmulator().abortCommand(this);
	}

	/**
	 * With setInitial outside display-only, the array starts empty; otherwise it starts at
	 * dataArray.size(). The global max and current counts in ConsoleLib are one-shot: read here,
	 * then reset to -1. The option's maxArrayCount wins over the global one, and the result is
	 * capped at the array's capacity. Example: 10 records, max 5, current count 8: curcount is cut
	 * to 5 and recordcount becomes 5.
	 */
	private void setSizeLimits(OpenuiOptions opts) throws JavartException {
		int numrecords = (!opts.isDisplayOnly) && opts.setInitial ? 0
				: dataArray.size();
		recordcount = numrecords;
		maxrecordcount = -1;

		// Manage the maximum array count
		if ((ConsoleLib.getMaxArrayCount() > 0) || (opts.maxArrayCount > 0)) {
			maxrecordcount = ConsoleLib.getMaxArrayCount();
			// this is disabled for next command
			ConsoleLib.setMaxArrayCount(-1);

			if (opts.maxArrayCount > 0) {
				// the option overrides the global limit
				maxrecordcount = opts.maxArrayCount;
			}

			// array can't exceed the max row limit
			if (dataArray.getMaxSize() < maxrecordcount) {
				// maxcount must be the dynamic capacity
				maxrecordcount = dataArray.getMaxSize();
			}
		}

		// Manage the current array count
		int curcount = (!opts.isDisplayOnly) && opts.setInitial ? 0 : ConsoleLib
				.getCurrentArrayCount();
		ConsoleLib.setCurrentArrayCount(-1); // this is disabled for next
												// command

		// the currcount we apply can't exceed the maxcount
		if (maxrecordcount > 0 && curcount > maxrecordcount)
			curcount = maxrecordcount;

		// we can only decrease curcount not increase it
		if (curcount >= 0 && curcount < numrecords) {
			numrecords = curcount;
			recordcount = numrecords;
		}

		ConsoleLib.getEmulator().setArrayCount(recordcount);
	}

	/**
	 * Browse mode: uses the window's display attributes, keeps only before-row and after-row
	 * actions, and returns the current record number once the event loop ends, or at once if the
	 * emulator refuses to start the command.
	 */
	public int display(OpenuiOptions opts) throws JavartException {
		attr = form.getWindow().getDisplayAttributes();
		attr = attr.applyOverridesFrom(opts.attrs);
		if (attr.isInvisible()) {
			attr.setIntensity(1);
		}

		// Get the selectattr for highlighting.
		selectattr = ConsoleLib.getCurrentRowAttributes();
		if (selectattr == null) {
			selectattr = new EzePresentationAttributes(); // creates default
															// attributes
		}
		if (selectattr.isInvisible()) {
			selectattr.setIntensity(1);
		}

		// The current row attributes override the display attributes...
		selectattr = attr.applyOverridesFrom(selectattr);

		// ... so in case there's exactly the same attributes as for the
		// other rows, we toggle the reverse flag
		if (attr.equals(selectattr)) {
			selectattr.setReverse(!attr.isReverse());
		}

		currRecordNum = 1;

		ArrayList actions = new ArrayList(); // array to sort events actions
												// in
		opts.getEvents(null, actions); // no menu available for displayArray,
										// menu not touched here

		// Look for before row and afterRow actions, ignore other actions (no
		// insert/delete...)
		Iterator iter = actions.iterator();
		while (iter.hasNext()) {
			Object actionobj = iter.next();
			if (actionobj instanceof Action) {
				Action action = (Action) actionobj;
				switch (action.getActionType()) {
				case 2: // before row
					beforeRowAction = action;
					break;
				case 10: // after row
					afterRowAction = action;
					break;
				default:
					break;
				}
			}
		}

		// sets display only flag
		isdisplay = true;

		// Runs before any positioning, since scrolling and moves read recordcount.
		setSizeLimits(opts);
		currRecordNum = 1;
		currColumn = 0;

		if (!ConsoleLib.getEmulator().startCommand(form.getWindow(), this,
				opts)) {
			return currRecordNum; // the current row number in the screen
									// array
		}
		// Data is bound before the rows are flagged and painted, because materialize reads the
		// bound values.
		rebindFields();
		rebuildAllRows();
		rebuildDisplay();
		// moveToCurrentPosition fires before-row and before-field for record 1, column 0.
		if (isFireEvents()) {
			moveToCurrentPosition(currRecordNum, currColumn);
		} else {
			setFireEvents(true);
		}

		resetRebuildFlags();

		// Start the event loop...
		ConsoleLib.getEmulator().openUIEventLoop();

		return currRecordNum;
	}

	/**
	 * Edit mode: like display but with input attributes, insert, delete and append permissions,
	 * and all row, field, insert and delete actions; the event loop starts with the cursor on.
	 */
	public void read(OpenuiOptions opts) throws JavartException {
		ArrayList actions = new ArrayList(); // array to sort events actions
												// in
		opts.getEvents(null, actions); // no menu available, menu not touched
										// here

		attr = form.getWindow().getInputAttributes();
		attr = attr.applyOverridesFrom(opts.attrs);
		if (attr.isInvisible()) {
			attr.setIntensity(1);
		}
		selectattr = ConsoleLib.getCurrentRowAttributes();
		if (selectattr == null) {
			selectattr = new EzePresentationAttributes(); // creates default
															// attributes
		}
		if (selectattr.isInvisible()) {
			selectattr.setIntensity(1);
		}

		// The current row attributes override the input attributes...
		selectattr = attr.applyOverridesFrom(selectattr);

		insertAllowed = opts.allowInsert;
		deleteAllowed = opts.allowDelete;
		appendAllowed = opts.allowAppend;

		// Create event actions lists.
		Iterator iter = actions.iterator();
		while (iter.hasNext()) {
			Object actionobj = iter.next();
			if (actionobj instanceof Action) {
				Action action = (Action) actionobj;
				switch (action.getActionType()) {
				case 1: // before insert
					beforeInsertAction = action;
					break;
				case 2: // before row
					beforeRowAction = action;
					break;
				case 4: // before delete
					beforeDeleteAction = action;
					break;
				// Field actions name fields; each name is resolved to a column and attached to
				// that column's field on every screen row, so the action follows the column while
				// scrolling. An unknown name shuts down with VGJ1169E.
				case 5: // before field
					Iterator oiter = action.objects.iterator();
					while (oiter.hasNext()) {
						String fname = (String) oiter.next();
						int fcol = getFieldIndex(fname);
						if (fcol < 0)
							Utility.shutdown("VGJ1169E",
									new Object[] { fname });
						for (int ii = 0; ii < numScreenRows; ii++) {
							RtConsoleField field = getField(ii, fcol);
							field.setBeforeFieldCallBackMethod(action);
						}
					}
					break;
				case 7: // after field
					oiter = action.objects.iterator();
					while (oiter.hasNext()) {
						String fname = (String) oiter.next();
						int fcol = getFieldIndex(fname);
						if (fcol < 0)
							Utility.shutdown("VGJ1169E",
									new Object[] { fname });
						for (int ii = 0; ii < numScreenRows; ii++) {
							RtConsoleField field = getField(ii, fcol);
							field.setAfterFieldCallBackMethod(action);
						}
					}
					break;
				case 8: // after delete
					afterDeleteAction = action;
					break;
				case 10: // after row
					afterRowAction = action;
					break;
				case 11: // after insert
					afterInsertAction = action;
					break;
				default:
					break;
				}
			}
		}

		isdisplay = false; // implies we are in read mode here

		setSizeLimits(opts);

		// One false flag per record and column; when setSizeLimits has made recordcount 0, the
		// lists start empty and grow through insertRow.
		if (opts.setInitial) {
			showInitial = new ArrayList[numRowFields];
			for (int col = 0; col < numRowFields; col++) {
				showInitial[col] = new ArrayList();
			}
			for (int row = 0; row < recordcount; row++) {
				for (int col = 0; col < numRowFields; col++) {
					showInitial[col].add(new Boolean(false));
				}
			}
		}

		currRecordNum = 1;
		currColumn = 0;

		if (!ConsoleLib.getEmulator().startCommand(form.getWindow(), this,
				opts)) {
			return;
		}
		rebindFields();
		rebuildAllRows();
		rebuildDisplay();

		// An empty array gets a first record at once so there is a field to edit; failure shuts
		// down with VGJ1187E.
		if (recordcount == 0) {
			boolean rc = insertRow(1);
			if (!rc) {
				Utility.shutdown("VGJ1187E", new Object[] { Messages
						.getString("RtScreenArray.E_INSERT_FIRST_ARRAY_ROW") });
			}
			rebindFields();
			rebuildAllRows();
			rebuildDisplay();
		}

		if (isFireEvents()) {
			// A false result means an action refused entry to the first row or field, and the
			// event loop is not started.
			boolean rc = moveToCurrentPosition(currRecordNum, currColumn);
			if (!rc) {
				return;
			}
		} else {
			setFireEvents(true);
		}

		resetRebuildFlags();

		// Start the event loop...
		ConsoleLib.getEmulator().setCursorOn(true);
		ConsoleLib.getEmulator().invalidateCursor();
		ConsoleLib.getEmulator().openUIEventLoop();
	}

	/**
	 * Dispatches by mode and repaints afterwards only if the key flagged rows for rebuild.
	 */
	public boolean processKeystroke(KeyObject key) throws JavartException {
		boolean retval = false;
		if (isdisplay) {
			retval = processDisplayKeystroke(key);
		} else {
			retval = processReadKeystroke(key);
		}
		if (needsRebuild) {
			rebuildDisplay();
		}
		return retval;
	}

	/**
	 * Checks in a fixed order: signal, help and hotkeys, accept, page keys, then navigation keys.
	 * Returning false leaves the key to the caller.
	 */
	private boolean processDisplayKeystroke(KeyObject key)
			throws JavartException {
		// Store this screen array so that any resulting message boxes can be
		// dismissed when this
		// screen array gets re-focused.
		ConsoleLib.getEmulator().setLastScreenArray(this);

		// Process the signal.
		if (ConsoleLib.checkForSignal(key)) {
			ConsoleLib.getEmulator().endCommand(this);
			return true;
		}

		// Handle HELP and Hotkeys.
		if (ConsoleLib.checkForHelpOrHotkey(key)) {
			return true;
		}

		// Process the 'accept' keystroke.
		if (key.equals(ConsoleLib.getOptions().getAcceptKey())) {
			acceptCommand();
			return true;
		}

		// Process the 'nextPage' keystroke.
		if (key.equals(ConsoleLib.getOptions().getNextPageKey())) {
			nextPage();
			return true;
		}

		// Process the 'prevPage' keystroke.
		if (key.equals(ConsoleLib.getOptions().getPrevPageKey())) {
			prevPage();
			return true;
		}

		// Process special keys.
		if (processDisplaySpecialKey(key)) {
			return true;
		}

		return false;
	}

	/**
	 * Arrow keys and Tab, Enter and Return move by whole records (Shift goes back). End goes to
	 * the last record keeping the page; Home goes to record 1 with record 1 at the top.
	 */
	public boolean processDisplaySpecialKey(KeyObject key)
			throws JavartException {
		if (key.isVirtualKey) {
			switch (key.getKeyCode()) {
			case KeyEvent.VK_PAGE_UP:
				prevPage();
				return true;
			case KeyEvent.VK_PAGE_DOWN:
				nextPage();
				return true;
			case KeyEvent.VK_END:
				moveToField(getRecordCount(), 0, -1);
				return true;
			case KeyEvent.VK_HOME:
				moveToField(1, 0, 1);
				return true;
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_UP:
				prevRow();
				return true;
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_DOWN:
				nextRow();
				return true;
			}
		} else {
			switch (key.getCookedChar()) {
			case '\t':
			case '\n':
			case '\r':
				if (key.shift) {
					prevRow();
				} else {
					nextRow();
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the insert and delete keys to the display handling and passes any other key to the
	 * current field, whose input status afterwards decides a move to the next or previous field.
	 */
	private boolean processReadKeystroke(KeyObject key) throws JavartException {
		// Store this screen array so that any resulting message boxes can be
		// dismissed when this
		// screen array gets re-focused.
		ConsoleLib.getEmulator().setLastScreenArray(this);

		// Process the signal.
		if (ConsoleLib.checkForSignal(key)) {
			ConsoleLib.getEmulator().endCommand(this);
			return true;
		}

		// Handle HELP and Hotkeys.
		if (ConsoleLib.checkForHelpOrHotkey(key)) {
			return true;
		}

		// Process the 'accept' keystroke.
		if (key.equals(ConsoleLib.getOptions().getAcceptKey())) {
			acceptCommand();
			return true;
		}

		// Process the 'nextPage' keystroke.
		if (key.equals(ConsoleLib.getOptions().getNextPageKey())) {
			nextPage();
			return true;
		}

		// Process the 'prevPage' keystroke.
		if (key.equals(ConsoleLib.getOptions().getPrevPageKey())) {
			prevPage();
			return true;
		}

		// Process the 'insert' keystroke.
		if (key.equals(ConsoleLib.getOptions().getInsertKey())) {
			if (!insertAllowed) {
				ConsoleLib.getEmulator().bell();
				return true;
			}
			insertRow(currRecordNum);
			return true;
		}

		// Process the 'delete' keystroke.
		if (key.equals(ConsoleLib.getOptions().getDeleteKey())) {
			deleteRow();
			return true;
		}

		// Process special keys.
		if (processReadSpecialKey(key)) {
			return true;
		}

		// If a field is active, process the key.
		RtConsoleField curfield = getCurrentField();
		if (curfield != null) {
			// Send the key to the current field.
			if (curfield.processKeystroke(key)) {
				int status = curfield.getInputStatus();
				// Resetting to ACTIVE before moving lets leaveCurrentField see the field as
				// active, so it validates it and fires after-field; an inactive field would be
				// skipped.
				curfield.setInputStatus(RtConsoleField.ACTIVE);
				switch (status) {
				case RtConsoleField.NEXT_FIELD:
					// Move to next field.
					nextField();
					break;
				case RtConsoleField.PREV_FIELD:
					// Move to previous field.
					prevField();
					break;
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * Left and Backspace move to the previous record only at column 0 and when the emulator's
	 * implicit offset is 0; otherwise they return false and reach the field. Tab moves by field,
	 * not by record.
	 */
	public boolean processReadSpecialKey(KeyObject key) throws JavartException {
		if (key.isVirtualKey) {
			switch (key.getKeyCode()) {
			case KeyEvent.VK_PAGE_UP:
				prevPage();
				return true;
			case KeyEvent.VK_PAGE_DOWN:
				nextPage();
				return true;
			case KeyEvent.VK_END:
				moveToField(getRecordCount(), 0, -1);
				return true;
			case KeyEvent.VK_HOME:
				moveToField(1, 0, 1);
				return true;
			case KeyEvent.VK_LEFT:
				if (ConsoleLib.getEmulator().getImplicitOffset() > 0) {
					return false;
				}
				if (currColumn == 0) {
					prevRow();
					return true;
				}
				return false;
			case KeyEvent.VK_UP:
				prevRow();
				return true;
			case KeyEvent.VK_DOWN:
				nextRow();
				return true;
			}
		} else {
			switch (key.getCookedChar()) {
			case '\b':
				if (ConsoleLib.getEmulator().getImplicitOffset() > 0) {
					return false;
				}
				if (currColumn == 0) {
					prevRow();
					return true;
				}
				return false;
			case '\t':
				if (key.shift) {
					prevField();
				} else {
					nextField();
				}
				return true;
			}
		}
		return false;
	}

	private void rebuildDisplay() throws JavartException {
		materialize();
		EzeWindow window = form.getWindow();
		window.addTextRuns(runs);
	}

	/**
	 * Scrolls first so the current record is on screen, which may flag all rows, then repaints the
	 * flagged rows only. Example: firstVisibleRow 11, screen row index 2 shows record 13,
	 * highlighted only when currRecordNum is 13.
	 */
	private void materialize() throws JavartException {
		scrollToShowRow(currRecordNum);

		if (!needsRebuild) {
			// only materialize where it has changed
			return;
		}

		// Only flagged rows are added back, so the window receives just the changed rows.
		runs.clear(); // Reset the materialized text.

		for (int srow = 0; srow < numScreenRows; srow++) {
			if (!rowNeedsRebuild[srow]) {
				continue;
			}
			int prow = srow + firstVisibleRow;
			boolean hilite = false;
			if ((prow == currRecordNum) && (selectattr != null)) {
				hilite = true;
			}

			for (int scol = 0; scol < numRowFields; scol++) {
				RtConsoleField field = fields[srow][scol];
				field.resetAttributes();
				if (hilite) {
					// The override is cleared after each field so it does not carry over to the
					// next field.
					ConsoleLib.setAttributeOverride(selectattr);
				} else if (attr != null) {
					ConsoleLib.setAttributeOverride(attr);
				}

				field.initSubfields();
				field.materialize(true);
				field.refreshValue(true);
				field.applyPictureFormat();

				// need to merge text runs for later (following fields may
				// modify contents)
				TextRun.mergeTextRuns(runs, field.getRuns());
				ConsoleLib.setAttributeOverride(null);
			}
		}

		resetRebuildFlags();
	}

	public void exit() throws JavartException {
		ConsoleLib.getEmulator().endCommand(this);
	}

	public int getRecordCount() throws JavartException {
		return recordcount;
	}

	/**
	 * Same as numScreenRows, since the grid has one row per screen row.
	 */
	public int getNumScreenRows() {
		return fields.length;
	}

	public int getNumScreenCols() {
		return numRowFields;
	}

	public int getFirstVisibleRow() {
		return firstVisibleRow;
	}

	public int getCurrentArrayRow() {
		return currRecordNum;
	}

	/**
	 * Example: record 13 with record 11 at the top gives screen row 3. The result is 0 or less, or
	 * above the row count, when the current record is off screen.
	 */
	public int getCurrentScreenRow() {
		return currRecordNum - firstVisibleRow + 1;
	}

	public int getCurrentScreenCol() {
		return currColumn;
	}

	public String getFieldName(int col) {
		return fieldnames[col];
	}

	private RtConsoleField getField(int row, int col) {
		return fields[row][col];
	}

	public boolean isCurrentFieldActive() {
		if (!currRowIsActive) {
			return false;
		}

		RtConsoleField field = getCurrentField();
		if (field == null) {
			return false;
		}

		return (field.getInputStatus() == RtConsoleField.ACTIVE);
	}

	/**
	 * Null when no position is set or the current record is off screen.
	 */
	public RtConsoleField getCurrentField() {
		if (currRecordNum < 1 || currColumn < 0) {
			return null;
		}
		int index = currRecordNum - firstVisibleRow;
		if (index < 0 || index >= fields.length)
			return null;
		return fields[index][currColumn]; // returns corresponding field in
											// current record
	}

	public boolean isCurrentField(String fldname) {
		if (currColumn < 0) {
			return false;
		}
		return fldname.equals(getFieldName(currColumn));
	}

	/**
	 * A toprow above 0 asks for a new first visible row; -1 keeps the current page. The row, or
	 * just the field when the record is unchanged, is left first, and the move stops if any step
	 * fails or an event activated some field. Outside a running command, for example from a timer
	 * action, only the position is stored.
	 */
	private void moveToField(int rownum, int fieldnum, int toprow)
			throws JavartException {
		if (!ConsoleLib.getEmulator().isCurrentCommandRunning()) {
			// It's possible we can get here as a result of a timer action
			// while we're dealing with something else
			// Just set the values, but don't do any processing/refreshing
			currRecordNum = rownum;
			currColumn = fieldnum;
			ConsoleLib.getEmulator().interruptActionProcessing();
			return;
		}
		RtConsoleField oldfield = getCurrentField();
		RtConsoleField emfield = ConsoleLib.getEmulator()
				.getCurrentConsoleField();
		if ((currRecordNum == rownum) && (currColumn == fieldnum)
				&& (oldfield == emfield)) {
			return; // already there
		}

		ConsoleLib.getActiveWindow().clearMessageLine(); // cleared if screen
															// array has focus

		int newtoprow = (toprow > 0) ? toprow : firstVisibleRow;
		if (newtoprow <= rownum && rownum < (newtoprow + numScreenRows)) {
			// okay we don't change the toprow if rownum is already displayed
		} else {
			newtoprow = firstVisibleRow;
		}
		// A target above the requested page is pulled down to its first record. Example: toprow
		// 11, rownum 8 becomes 11.
		if (toprow > 0) {
			if (rownum < toprow) {
				rownum = toprow;
			} else if (rownum >= toprow + numScreenRows) {
				rownum = toprow + numScreenRows;
			}
		}

		// Taken before leaving so moveToCurrentRow can repaint the old row without highlight.
		int oldscreenrow = getCurrentScreenRow();

		// Leave current row first to commit modifications
		if (currRecordNum != rownum) {
			if (!leaveCurrentRow()) {
				return;
			}
			if (rownum < 1) {
				return; // rownum == 0 ==> we've left too early (e.g. first
						// row)
			}
		} else {
			if (!leaveCurrentField()) {
				return;
			}
		}

		// An after-field or after-row action may have activated a field, which then keeps focus.
		if (isCurrentFieldActive()) {
			return;
		}

		if ((currRecordNum != rownum)) {
			if (!moveToCurrentRow(rownum, toprow, oldscreenrow)) {
				return;
			}
		}

		moveToCurrentField(fieldnum, oldfield);
	}

	/**
	 * Leaves the field without its after-field action and marks the row inactive, with no insert
	 * commit or after-row action.
	 */
	private void leaveCurrentRowDebug() throws JavartException {
		if (currRecordNum < 0 || !currRowIsActive) {
			return;
		}

		leaveCurrentFieldDebug();
		if (isCurrentFieldActive()) {
			return;
		}

		if (insertPending && isCurrentFieldActive()) {
			return;
		}

		if (!currRowIsActive) {
			return; // insertion failed/deletion succeeded
		}
		if (isCurrentFieldActive()) {
			return;
		}

		currRowIsActive = false;
	}

	private boolean leaveCurrentRow() throws JavartException {
		return leaveCurrentRow(false);
	}

	/**
	 * A pending insert at or past the last record that the user never touched is removed instead
	 * of committed, and after-row is skipped; forceInsertCommit skips that removal and fires
	 * after-insert instead. Returns false only when an action fails; true otherwise, including
	 * when an event left a field active, which callers then check. Example: 5 records, untouched
	 * record 6 pending: it is removed and the count returns to 5.
	 */
	private boolean leaveCurrentRow(boolean forceInsertCommit)
			throws JavartException {
		if (currRecordNum < 0 || !currRowIsActive) {
			return true;
		}

		if (!leaveCurrentField()) {
			return false;
		}
		if (isCurrentFieldActive()) {
			return true;
		}

		boolean insertAborted = false;
		if (insertPending) {
			if ((!forceInsertCommit)
					&& currRecordNum >= recordcount
					&& !isRowTouched()) { // empty row inserted
				// do not commit the row (do not allow after row)
				dataArray.removeElement(currRecordNum - 1);
				recordcount--;
				ConsoleLib.getEmulator().setArrayCount(getRecordCount());
				currRowIsActive = false;
				insertPending = false;
				insertAborted = true; // suppresses after row
				rebindFields();
				rebuildAllRows();
			} else {
				if (!fireAfterInsertAction())
					return false;
			}
			if (isCurrentFieldActive()) {
				return true;
			}
		}

		if (!currRowIsActive) {
			return true;// insertion failed/deletion succeeded
		}

		if ((!insertAborted) && !fireAfterRowAction()) {
			return false;
		}
		if (isCurrentFieldActive()) {
			return true;
		}

		currRowIsActive = false;
		return true;
	}

	/**
	 * Validates modified text and deactivates the field, without after-field actions or changes to
	 * the modified and initial-value flags.
	 */
	private void leaveCurrentFieldDebug() throws JavartException {
		RtConsoleField oldfield = getCurrentField();
		if ((oldfield == null) || !isCurrentFieldActive()) {
			return;
		}
		ConsoleLib.currentWindow().clearCommentLine();

		if (oldfield.getInputStatus() == RtConsoleField.ACTIVE) {
			if (oldfield.getTextAttributes().isModified()) {
				if (!oldfield.validate()) {
					// Invalid data.
					return;
				}
			}

			// Data is valid so deactivate this field.
			oldfield.setInputStatus(RtConsoleField.INACTIVE);
			if (oldfield != getCurrentField()
					|| oldfield.getInputStatus() != RtConsoleField.INACTIVE) {
				return;
			}

			oldfield.refreshValue();
		}
	}

	// see RtConsoleForm.leaveCurrentField()
	private boolean leaveCurrentField() throws JavartException {
		RtConsoleField oldfield = getCurrentField();
		if ((oldfield == null) || !isCurrentFieldActive()) {
			return true;
		}

		// Captured before validation and the after-field action can change it.
		boolean wasmodified = oldfield.isModified();

		ConsoleLib.currentWindow().clearCommentLine();

		if (oldfield.getInputStatus() == RtConsoleField.ACTIVE) {

			// Once the user edits the text, this record's cell stops showing the initial value
			// when rebound later.
			if (showInitial != null) {
				if (oldfield.getTextAttributes().isModified()) {
					showInitial[currColumn].set(currRecordNum - 1, new Boolean(
							false));
				}
			}

			if (oldfield.getTextAttributes().isModified()) {
				if (!oldfield.validate()) {
					// Invalid data.
					return true;
				}
			}

			// Data is valid so deactivate this field.
			oldfield.setInputStatus(RtConsoleField.INACTIVE);

			// Fire the after field event if one is registered.
			try {
				// False from the action aborts the move; a ContinueException counts as having left
				// the field.
				if (!oldfield.fireAfterFieldAction()) {
					return false;
				}
			} catch (ContinueException ce) {
				return true;
			}

			// The action moved focus or reactivated the field, so nothing more is done here.
			if (oldfield != getCurrentField()
					|| oldfield.getInputStatus() != RtConsoleField.INACTIVE) {
				return true;
			}

			if (wasmodified) {
				oldfield.setIsModified(false);
				oldfield.setShowInitialValue(false);
			}

			oldfield.refreshValue();
		}

		return true;
	}

	/**
	 * -1 as old screen row means no old row is repainted.
	 */
	public boolean moveToCurrentPosition(int rownum, int fieldnum)
			throws JavartException {
		return moveToCurrentPosition(rownum, fieldnum, -1, null);
	}

	public boolean moveToCurrentPosition(int rownum, int fieldnum,
			int oldscreenrow, RtConsoleField oldfield) throws JavartException {
		if (!moveToCurrentRow(rownum, -1, oldscreenrow))
			return false;
		else
			return moveToCurrentField(fieldnum, oldfield);
	}

	/**
	 * Passes 0 as old screen row, so no old row is repainted, and drops the result.
	 */
	public void moveToCurrentRow(int rownum, int toprow)
			throws JavartException {
		moveToCurrentRow(rownum, toprow, 0);
	}

	/**
	 * A toprow other than the current one sets the page and rebinds; otherwise the view scrolls as
	 * little as needed. currRecordNum changes before before-row so the action sees the new record.
	 * A ContinueException returns true without activating the row.
	 */
	public boolean moveToCurrentRow(int rownum, int toprow, int oldscreenrow)
			throws JavartException {
		if (toprow > 0 && toprow != firstVisibleRow) {
			firstVisibleRow = toprow;
			rebuildAllRows();
			rebindFields();
		} else {
			scrollToShowRow(rownum);
		}

		// update row number before issuing after/before row events
		// but after possible scrolling
		currRecordNum = rownum;
		// Needs the current record on screen, which the scrolling above ensures.
		resetCurrentRowModifiedFlag();

		try {
			if (isFireEvents() && !fireBeforeRowAction()) {
				return false;
			}
		} catch (ContinueException ce) {
			// Processing is interrupted but we proceed normally
			return true;
		}
		if (isCurrentFieldActive()) {
			return true;
		}

		// Done here, after the before row event, since that event may
		// cancel the move and leave the row inactive
		for (int ii = 0; ii < numRowFields; ii++) {
			RtConsoleField field = getField((getCurrentScreenRow() - 1), ii);
			field.setIsModified(false);
		}

		currRowIsActive = true;

		// rebuild old row and current row
		if (oldscreenrow > 0 && oldscreenrow <= getNumScreenRows()) {
			rebuildRow(oldscreenrow);
		}
		rebuildCurrentRow();

		return true;
	}

	public void moveToCurrentField(int fieldnum) throws JavartException {
		moveToCurrentField(fieldnum, null);
	}

	/**
	 * The field is made INACTIVE first so nothing counts as active while before-field runs; a
	 * field activated by that action takes over. Then the field becomes ACTIVE, its comment is
	 * shown in read mode, both fields are redrawn and action processing is interrupted.
	 */
	public boolean moveToCurrentField(int fieldnum, RtConsoleField oldfield)
			throws JavartException {
		currColumn = fieldnum;
		RtConsoleField newfield = getCurrentField();
		newfield.setInputStatus(RtConsoleField.INACTIVE);

		try {
			if (isFireEvents() && !newfield.fireBeforeFieldAction()) {
				return false;
			}
		} catch (ContinueException ce) {
			// continue with the activation below
		}

		if (newfield != getCurrentField() || isCurrentFieldActive()) {
			// a new field is now active from within BEFORE_FIELD or
			// AFTER_FIELD: exit and let that one have focus...
			return true;
		}

		newfield.setInputStatus(RtConsoleField.ACTIVE);

		// clear comment line if it is enabled
		EzeWindow wind = ConsoleLib.getActiveWindow();
		if (!isdisplay && wind.isCommentLineEnabled()) {
			// Clear comment line
			wind.clearCommentLine();
			String comment = getCurrentField().getComment();
			if (comment != null && comment.length() > 0) {
				wind.displayStringAt(wind.getCommentLine(), 1, comment);
			}
		}

		if (oldfield != null) {
			ConsoleLib.getEmulator().invalidateField(oldfield);
		}

		getCurrentField().refreshValue(false);
		ConsoleLib.getEmulator().moveToField(getCurrentField());
		ConsoleLib.getEmulator().invalidateField(getCurrentField());
		ConsoleLib.getEmulator().interruptActionProcessing();

		return true;
	}

	/**
	 * Moves to the named column in the current record.
	 */
	public void nextField(String fldname) throws JavartException {
		nextField(getFieldIndex(fldname));
	}

	public void nextField(int fieldnum) throws JavartException {
		moveToField(currRecordNum, fieldnum, -1);
	}

	/**
	 * The last column of the last record appends a record; the last column elsewhere wraps to
	 * column 0 of the next record. Example: 3 columns, column 2 of record 4 of 4 calls
	 * insertRow(5).
	 */
	public void nextField() throws JavartException {
		if (currColumn == (numRowFields - 1) && currRecordNum == getRecordCount()) {
			insertRow(getRecordCount() + 1);
			return;
		}
		if (currColumn == (numRowFields - 1)) {
			moveToField(currRecordNum + 1, 0, -1); // move next row.
		} else {
			nextField(currColumn + 1); // Move to current row next field.
		}
	}

	/**
	 * Column 0 wraps to the last column of the previous record; column 0 of record 1 only warns.
	 */
	public void prevField() throws JavartException {
		if (currColumn == 0 && currRecordNum == 1) {
			noMoreRows();
			return;
		}
		if (currColumn == 0) {
			moveToField(currRecordNum - 1, numRowFields - 1, -1); // move prev
																	// row.
		} else {
			nextField(currColumn - 1); // move prev. field current row
		}
	}

	public void setCurrentArrayRow(int row) throws JavartException {
		moveToField(row, 0, -1);
	}

	public void cancelInsert() {
		insertCanceled = true;
	}

	/**
	 * recnum may be at most one past the last record; a full array warns. After leaving the
	 * current row, before-insert runs, and cancelInsert inside it returns to the old position.
	 * Example: 5 records, recnum 6 appends and forces the commit of a pending insert; recnum 8
	 * rings the bell.
	 */
	private boolean insertRow(int recnum) throws JavartException {
		if (recnum > (getRecordCount() + 1)) {
			ConsoleLib.getEmulator().bell();
			return false;
		}

		if (maxrecordcount > 0 && getRecordCount() >= maxrecordcount) {
			ConsoleLib.getEmulator().bell();
			ConsoleLib.displayMessage(Messages
					.getString("RtScreenArray.E_ARRAY_FULL"));
			return false;
		}

		int currow = currRecordNum;
		int curcol = currColumn;

		// Force committing a pending insert when appending a new row.
		if (!leaveCurrentRow(recnum > recordcount) || isCurrentFieldActive()) {
			return false;
		}

		insertCanceled = false;
		if (!fireBeforeInsertAction()) {
			return false;
		}

		if (insertCanceled) {
			moveToField(currow, curcol, -1);
			return false;
		}

		Content newrow = (Content) dataArray.makeNewElement();
		// Appends only when the array is shorter than recnum; otherwise inserts at recnum-1, ahead
		// of any elements beyond recordcount. Example: 10 elements, 5 records, recnum 6 inserts at
		// index 5.
		if (dataArray.size() < recnum) {
			dataArray.appendElement(newrow);
			// New cells start by showing initial values.
			if (showInitial != null) {
				for (int col = 0; col < numRowFields; col++) {
					showInitial[col].add(new Boolean(true));
				}
			}
		} else {
			dataArray.insertElement(recnum - 1, newrow);
			if (showInitial != null) {
				for (int col = 0; col < numRowFields; col++) {
					showInitial[col].add((recnum - 1), new Boolean(true));
				}
			}
		}

		recordcount++;
		ConsoleLib.getEmulator().setArrayCount(getRecordCount());
		// Kept until leaveCurrentRow commits or discards the new record.
		insertPending = true;
		scrollToShowRow(recnum);
		currRecordNum = recnum; // for rebuilding screen
		currRowIsActive = true;

		// currRecordNum already equals recnum, so the column, not the record, differs, and
		// moveToField still enters the row.
		currColumn = -1; // moveToCurrentField() will move it to 0
		moveToField(recnum, 0, -1);
		rebuildRowsFromCurrent();

		return true;
	}

	/**
	 * Needs the current record on screen, since it indexes the grid by current screen row.
	 */
	private void resetCurrentRowModifiedFlag() {
		for (int ii = 0; ii < numRowFields; ii++) {
			RtConsoleField field = getField((getCurrentScreenRow() - 1), ii);
			field.setIsModified(false);
		}
	}

	/**
	 * Inserts without limits, actions, count update or initial-value flags; when the array is at
	 * capacity its last element is dropped to make room.
	 */
	public boolean insertRowDebug(int recnum) throws JavartException {

		Content newrow = (Content) dataArray.makeNewElement();
		if (dataArray.size() < recnum) {
			dataArray.appendElement(newrow);
		} else {
			if (dataArray.size() >= dataArray.getMaxSize()) {
				dataArray.removeElement(dataArray.size() - 1);
			}
			dataArray.insertElement(recnum - 1, newrow);
		}

		scrollToShowRow(recnum);
		rebindFields();
		ConsoleLib.getEmulator().setArrayCount(getRecordCount());
		currRecordNum = recnum; // for rebuilding screen
		currRowIsActive = true;

		currColumn = -1; // moveToCurrentField() will move it to 0
		moveToField(recnum, 0, -1);
		rebuildRowsFromCurrent();
		insertPending = true;
		return true;
	}

	public void cancelDelete() {
		deleteCanceled = true;
	}

	/**
	 * Before-delete and after-delete both run before the record is removed; cancelDelete inside
	 * before-delete stops it. Afterwards the cursor goes to the same record number, cut to the new
	 * last record; deleting the only record appends a new one when appending is allowed.
	 */
	private void deleteRow() throws JavartException {
		if (!deleteAllowed) {
			ConsoleLib.getEmulator().bell();
			return;
		}
		if (getRecordCount() < 1) {
			ConsoleLib.getEmulator().bell();
			return;
		}

		int currow = currRecordNum;
		int curcol = currColumn;

		deleteCanceled = false;
		if (!fireBeforeDeleteAction()) {
			return;
		}

		if (deleteCanceled) {
			return;
		}

		if (!fireAfterDeleteAction()) {
			return;
		}

		dataArray.removeElement(currow - 1);
		if (showInitial != null) {
			for (int col = 0; col < numRowFields; col++) {
				showInitial[col].remove(currow - 1);
			}
		}
		recordcount--;

		insertPending = false;
		ConsoleLib.getEmulator().setArrayCount(getRecordCount());
		rebindFields();
		// After rebinding, this field shows the next record, and deactivating it keeps
		// leaveCurrentRow from validating it.
		RtConsoleField field = getCurrentField();
		if (field != null) {
			field.setInputStatus(RtConsoleField.INACTIVE);
		}

		leaveCurrentRow();

		if (currow > recordcount) {
			currow = recordcount;
		}

		if (recordcount == 0) {
			if (appendAllowed) {
				insertRow(1);
			}
		} else {
			// Differs from currow, so moveToField does a full row move even though the number is
			// unchanged.
			currRecordNum = 0; // for rebuilding screen
			moveToField(currow, curcol, -1);
		}
		rebuildRowsFromCurrent();
	}

	/**
	 * Removes the element without actions, initial-value flags or count change.
	 */
	public void deleteRowDebug() throws JavartException {
		int currow = currRecordNum;
		int curcol = currColumn;

		dataArray.removeElement(currow - 1);

		ConsoleLib.getEmulator().setArrayCount(getRecordCount());
		rebindFields();
		RtConsoleField field = getCurrentField();
		if (field != null) {
			field.setInputStatus(RtConsoleField.INACTIVE);
		}

		leaveCurrentRowDebug();

		if (currow > recordcount) {
			currow = recordcount;
		}

		if (recordcount == 0) {
			if (appendAllowed) {
				insertRow(1);
			}
		} else {
			currRecordNum = 0; // for rebuilding screen
			moveToField(currow, curcol, -1);
		}
		rebuildRowsFromCurrent();
	}

	public void resetRebuildFlags() {
		needsRebuild = false;
		for (int ii = 0; ii < rowNeedsRebuild.length; ii++) {
			rowNeedsRebuild[ii] = false;
		}
	}

	public void rebuildAllRows() {
		needsRebuild = true;
		for (int ii = 0; ii < rowNeedsRebuild.length; ii++) {
			rowNeedsRebuild[ii] = true;
		}
	}

	/**
	 * Rows below the current one shift after an insert or delete. Example: current screen row 3
	 * flags indexes 2 to the last.
	 */
	public void rebuildRowsFromCurrent() {
		needsRebuild = true;
		int first = getCurrentScreenRow() - 1;
		if (first < 0) {
			first = 0;
		}
		for (int ii = first; ii < rowNeedsRebuild.length; ii++) {
			rowNeedsRebuild[ii] = true;
		}
	}

	/**
	 * row is 1-based.
	 */
	public void rebuildRow(int row) {
		needsRebuild = true;
		rowNeedsRebuild[row - 1] = true;
	}

	public void rebuildCurrentRow() {
		if (getCurrentScreenRow() > 0) {
			rebuildRow(getCurrentScreenRow());
		}
	}

	/**
	 * Moves the page and the current record ahead by one screen, the record cut to the last one.
	 * If the next page would start past the end, the page stays and only the record moves, or a
	 * warning is shown when already on the last record. Example: 5 rows, 12 records, top 6, record
	 * 8: top 11, record 12.
	 */
	public void nextPage() throws JavartException {
		int newFirstRow = firstVisibleRow + numScreenRows;
		if (newFirstRow > getRecordCount()) {
			newFirstRow = firstVisibleRow;

			if (currRecordNum >= getRecordCount()) {
				noMoreRows();
				return;
			}
		}

		int currow = currRecordNum + numScreenRows;
		if (currow > getRecordCount()) {
			currow = getRecordCount();
		}

		moveToField(currow, currColumn, newFirstRow);
	}

	/**
	 * Example: 5 rows, top 6, record 8: top 1, record 3. On record 1 it warns.
	 */
	public void prevPage() throws JavartException {
		int newFirstRow = firstVisibleRow - numScreenRows;
		if (newFirstRow <= 1) {
			newFirstRow = 1;
			if (currRecordNum <= 1) {
				noMoreRows();
				return;
			}
		}

		int currow = currRecordNum - numScreenRows;
		if (currow < 1) {
			currow = 1;
		}

		moveToField(currow, currColumn, newFirstRow);
	}

	public void nextRow(int row) throws JavartException {
		moveToField(row, currColumn, -1);
	}

	/**
	 * Past the last record, appends when allowed, otherwise rings the bell; in display mode the
	 * warning is shown as well.
	 */
	public void nextRow() throws JavartException {
		if (currRecordNum >= getRecordCount()) {
			if (isdisplay) {
				noMoreRows();
			}

			if (!appendAllowed) {
				ConsoleLib.getEmulator().bell();
				return;
			}
			insertRow(getRecordCount() + 1);
		} else {
			nextRow(currRecordNum + 1);
		}
	}

	public void prevRow() throws JavartException {
		if (currRecordNum <= 1) {
			noMoreRows();
			return;
		}
		nextRow(currRecordNum - 1);
	}

	/**
	 * Out-of-range rows become 1. A pending insert rebinds regardless, since the array changed.
	 * Otherwise the page moves only as far as needed. Example: 5 rows, top 1, row 8: top 4.
	 */
	private void scrollToShowRow(int row) throws JavartException {
		if (row < 1 || row > getRecordCount()) {
			row = 1;
		}

		boolean needsrebind = false;

		if (insertPending) {
			needsrebind = true;
		}

		if (firstVisibleRow > row) {
			firstVisibleRow = row;
			needsrebind = true;
		} else if ((firstVisibleRow + numScreenRows) <= row) {
			firstVisibleRow = row - numScreenRows + 1;
			needsrebind = true;
		}

		if (needsrebind) {
			rebuildAllRows();
			rebindFields();
		}
	}

	/**
	 * Raises the first visible record by lines; a current record that would fall off the top is
	 * left and moved to the new first record.
	 */
	public void scrollUp(int lines) throws JavartException {
		int newFirstRecord = firstVisibleRow + lines;
		if (newFirstRecord > getRecordCount()) {
			noMoreRows();
			return;
		}

		int currow = currRecordNum;
		int curcol = currColumn;

		if (currow < newFirstRecord) {
			leaveCurrentRow();
			currow = newFirstRecord;
		}

		firstVisibleRow = newFirstRecord;
		rebuildAllRows();
		rebindFields();
		moveToField(currow, curcol, newFirstRecord);
	}

	/**
	 * Does nothing once the last record is visible. Example: 12 records, 5 rows: a top of 8 or
	 * more stops here.
	 */
	public void scrollUpPage() throws JavartException {
		if (firstVisibleRow >= (getRecordCount() - numScreenRows + 1)) {
			return;
		}
		nextPage();
	}

	/**
	 * Lowers the first visible record, not below 1; a current record that would fall off the
	 * bottom is left and moved to the new last visible record.
	 */
	public void scrollDown(int lines) throws JavartException {
		if (firstVisibleRow <= 1) {
			noMoreRows();
			return;
		}

		int newFirstRecord = firstVisibleRow - lines;
		if (newFirstRecord < 1) {
			newFirstRecord = 1;
		}

		int currow = currRecordNum;
		int curcol = currColumn;

		if (currow >= newFirstRecord + numScreenRows) {
			leaveCurrentRow();
			currow = newFirstRecord + numScreenRows - 1;
		}

		firstVisibleRow = newFirstRecord;
		rebuildAllRows();
		rebindFields();

		moveToField(currow, curcol, newFirstRecord);
	}

	public void scrollDownPage() throws JavartException {
		if (firstVisibleRow <= 1) {
			return;
		}
		prevPage();
	}

	/**
	 * Exact, case-sensitive match; -1 when absent.
	 */
	private int getFieldIndex(String fname) {
		for (int ii = 0; ii < numRowFields; ii++) {
			if (fname.equals(fieldnames[ii])) {
				return ii;
			}
		}
		return -1;
	}

	/**
	 * A missing action counts as success; otherwise the emulator's result decides.
	 */
	private boolean fireBeforeRowAction() throws JavartException {
		if (beforeRowAction == null) {
			return true;
		}
		return ConsoleLib.getEmulator().executeAction(beforeRowAction);
	}

	private boolean fireAfterRowAction() throws JavartException {
		if (afterRowAction == null) {
			return true;
		}
		return ConsoleLib.getEmulator().executeAction(afterRowAction);
	}

	private boolean fireBeforeInsertAction() throws JavartException {
		if (beforeInsertAction == null) {
			return true;
		}
		return ConsoleLib.getEmulator().executeAction(beforeInsertAction);
	}

	/**
	 * insertPending is cleared only when an after-insert action exists and has run.
	 */
	private boolean fireAfterInsertAction() throws JavartException {
		boolean status = true;
		if (insertPending && afterInsertAction != null) {
			if (!ConsoleLib.getEmulator().executeAction(afterInsertAction)) {
				status = false;
			}
			insertPending = false;
			return status;
		}
		return true;
	}

	private boolean fireBeforeDeleteAction() throws JavartException {
		if (beforeDeleteAction == null) {
			return true;
		}
		return ConsoleLib.getEmulator().executeAction(beforeDeleteAction);
	}

	private boolean fireAfterDeleteAction() throws JavartException {
		if (afterDeleteAction == null) {
			return true;
		}
		return ConsoleLib.getEmulator().executeAction(afterDeleteAction);
	}

	private void noMoreRows() throws JavartException {
		ConsoleLib.getEmulator().bell();
		ConsoleLib.displayMessage(Messages
				.getString("RtScreenArray.W_NO_MORE_ROWS"));
	}

	/**
	 * Maps a 1-based record and 0-based column to the data item. Records beyond recordcount count
	 * as absent, so screen rows past the end bind to null. For a one-column grid of non-container
	 * records, the array element itself is the item.
	 */
	private JavartDataItem getProgramArrayItem(int row, int col)
			throws JavartException {
		int effectivesize = dataArray.size();
		if (recordcount >= 0 && recordcount < effectivesize) {
			effectivesize = recordcount;
		}
		if (dataArray == null || row < 1 || row > effectivesize) {
			return null;
		} else {
			Object rec = dataArray.getContent(row - 1);

			// edge case: array of primitive types
			if (col == 0 && getNumScreenCols() == 1
					&& !(rec instanceof ContainerImpl)) {
				rec = dataArray.get(row - 1);
				if (rec instanceof JavartDataItem) {
					return (JavartDataItem) rec;
				} else {
					return null;
				}
			}

			if (!(rec instanceof ContainerImpl)) {
				return null;
			}

			return (JavartDataItem) ((ContainerImpl) rec).getContentList().get(
					col);
		}
	}

	/**
	 * Binds each cell to record srow + firstVisibleRow and applies its initial-value flag for real
	 * records. Clearing touched lets leaveCurrentRow spot an untouched inserted record. Needed
	 * whenever firstVisibleRow, recordcount or the array changes.
	 */
	private void rebindFields() throws JavartException {
		for (int srow = 0; srow < numScreenRows; srow++) {
			for (int scol = 0; scol < numRowFields; scol++) {
				RtConsoleField field = fields[srow][scol];
				int prow = srow + firstVisibleRow;

				JavartDataItem item = getProgramArrayItem(prow, scol);
				field.bindDataItem(item);
				if (showInitial != null && prow <= recordcount) {
					boolean si = ((Boolean) showInitial[scol].get(prow - 1))
							.booleanValue();
					field.setShowInitialValue(si);
				}
				field.setIsTouched(false); // Track which fields need to be
											// flushed on insert commit
				field.refreshValue();
			}
		}
	}

	/**
	 * Checks the named field on the current screen row; false for an unknown name.
	 */
	public boolean isFieldModified(String fldname) {
		int fieldnum = getFieldIndex(fldname);
		if (fieldnum < 0)
			return false;
		RtConsoleField field = getField((getCurrentScreenRow() - 1), fieldnum);
		return (field != null) && (field.isModified());
	}

	/**
	 * True if any field of the current row was touched since the last rebind.
	 */
	public boolean isRowTouched() {
		for (int fieldnum = 0; fieldnum < numRowFields; fieldnum++) {
			RtConsoleField field = getField((getCurrentScreenRow() - 1),
					fieldnum);
			if (field != null && field.isTouched()) {
				return true;
			}
		}
		return false;
	}

	public boolean isFireEvents() {
		return fireEvents;
	}

	public void setFireEvents(boolean yesno) {
		fireEvents = yesno;
	}

	/**
	 * Sets the count directly, without telling the emulator.
	 */
	public void setRecordCountDebug(int count) {
		recordcount = count;
	}

	public boolean isInsertPending() {
		return insertPending;
	}

	public void setInsertPending(boolean value) {
		insertPending = value;
	}

	public void queueKeystroke(KeyObject key) throws JavartException {
		Utility.USED(key);
	}

	/**
	 * This method is invoked when a cell in the RtScreenArray is clicked.
	 */
	public void cellClicked(int row, int col) throws JavartException {
		// currently, this feature is not available for consoleUI clients
		Utility.USED(row);
		Utility.USED(col);
	}

	/**
	 * -1 when no limit was set.
	 */
	public int getMaximumRows() {
		return maxrecordcount;
	}
}
