package com.ibm.javart.forms.console;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.TextRun;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.console.gui.SwtRtScreenArray;
import com.ibm.javart.forms.console.text.TextRtScreenArray;
import com.ibm.javart.ref.ConsoleFieldRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import egl.ui.console.ConsoleForm;
import egl.ui.console.ConsoleLib_Lib;
import egl.ui.console.ConsoleOptions;
import egl.ui.console.EzeConsoleField;
import egl.ui.console.EzeWindow;
import egl.ui.console.OpenuiOptions;
import egl.ui.console.PresentationAttributes;

import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A screen array: rows of fields of a console form that show the records of a program array,
 * scrolling through them. An openui statement displays the array (the user moves from row to
 * row) or reads it (the user edits fields, inserts and deletes rows); the before/after row,
 * insert, delete and field handlers of the statement run as the cursor moves.
 */
public abstract class RtScreenArray implements IConsoleInputHandler, Serializable {
	private static final long serialVersionUID = 70L;

	private RtConsoleForm form;
	private String name;
	/** The program array of records. */
	private DynamicArray dataArray;
	/** [screen row][column] */
	private RtConsoleField[][] fields;
	private String[] fieldnames;
	/** Per column, per record: whether the field shows its initial value. */
	private ArrayList[] showInitial;

	private int numScreenRows;
	private int numRowFields;
	/** The 1-based record shown in the first screen row. */
	private int firstVisibleRow = 1;
	/** The 1-based current record, and the 0-based current column. */
	private int currRecordNum;
	private int currColumn;
	private boolean currRowIsActive;

	private int recordcount = -1;
	private int maxrecordcount = -1;

	private PresentationAttributes attr;
	private PresentationAttributes selectattr;

	private boolean isdisplay = true;
	private boolean insertAllowed;
	private boolean deleteAllowed;
	protected boolean appendAllowed;
	private boolean needsRebuild;
	private boolean[] rowNeedsRebuild;
	private boolean insertPending;
	private boolean insertCanceled;
	private boolean deleteCanceled;

	private OpenuiOptions opts;
	private transient OpenuiCommand openuiCmd;

	/** Column layout of the screen array on the form, if the form defines one by this name. */
	protected ConsoleForm.ScreenArrayInfo info;

	/**
	 * The screen array for the display type: SWT widgets (types 2 and 4) or text.
	 */
	public static RtScreenArray newInstance(RtConsoleForm form, String name, List screenArrayFields,
			DynamicArray recordArray, OpenuiOptions options) throws JavartException {
		switch (GenericEmulator.getDisplayType()) {
		case GenericEmulator.DISPLAYTYPE_JFACE:
		case GenericEmulator.DISPLAYTYPE_RCP:
			return new SwtRtScreenArray(form, name, screenArrayFields, recordArray, options);
		default:
			return new TextRtScreenArray(form, name, screenArrayFields, recordArray, options);
		}
	}

	/**
	 * A screen array over fields of a form: each entry of screenArrayFields is a column (an
	 * array of fields, one per screen row), or they are all single fields that make a one-row
	 * array. The records of recordArray must have one item per column.
	 */
	public RtScreenArray(RtConsoleForm form, String name, List screenArrayFields, DynamicArray recordArray,
			OpenuiOptions options) throws JavartException {
		this.form = form;
		this.name = name;
		this.opts = options;
		this.dataArray = recordArray;

		Object fldobject = screenArrayFields.get(0);
		boolean formmode = !(fldobject instanceof DynamicArray);
		numScreenRows = formmode ? 1 : ((DynamicArray)fldobject).size();
		numRowFields = screenArrayFields.size();
		rowNeedsRebuild = new boolean[numScreenRows];

		Object rec = recordArray.size() > 0 ? recordArray.get(0) : recordArray.makeNewElementObject(getApp());
		int count = rec instanceof Container ? ((Container)rec).size() : 1;
		if (rec == null || count != numRowFields) {
			Utility.shutdown("EGL1173E", null);
		}

		fields = new RtConsoleField[numScreenRows][numRowFields];
		fieldnames = new String[numRowFields];
		for (int col = 0; col < numRowFields; col++) {
			fldobject = screenArrayFields.get(col);
			if (formmode) {
				if (!(fldobject instanceof EzeConsoleField)) {
					Utility.shutdown("EGL1218E", new Object[] { name });
				}
				EzeConsoleField field = (EzeConsoleField)fldobject;
				if (field.getNumSegments() != 1) {
					Utility.shutdown("EGL1219E", new Object[] { name, field.getFieldName() });
				}
				fieldnames[col] = field.getFieldName();
				fields[0][col] = form.getField(field);
				fields[0][col].initSubfields();
			}
			else {
				if (!(fldobject instanceof DynamicArray)) {
					Utility.shutdown("EGL1218E", new Object[] { name });
				}
				DynamicArray fldarray = (DynamicArray)fldobject;
				fieldnames[col] = fldarray.name();
				for (int row = 0; row < numScreenRows; row++) {
					Object element = fldarray.get(row);
					EzeConsoleField field = element instanceof ConsoleFieldRef ? ((ConsoleFieldRef)element).value()
							: (EzeConsoleField)element;
					fields[row][col] = form.getField(field);
					fields[row][col].initSubfields();
				}
			}
		}
		for (Iterator it = form.getConsoleForm().getScreenArrays().iterator(); it.hasNext();) {
			ConsoleForm.ScreenArrayInfo sai = (ConsoleForm.ScreenArrayInfo)it.next();
			if (sai.name.equalsIgnoreCase(name)) {
				info = sai;
			}
		}
		form.addScreenArray(this);
	}

	public String getName() {
		return name;
	}

	public RtConsoleForm getForm() {
		return form;
	}

	public Program getApp() {
		return form.getApp();
	}

	protected ConsoleLib_Lib getConsoleLib() {
		return Utility.getConsoleLib();
	}

	public ConsoleEmulator getConsoleEmulator() {
		return getConsoleLib().getEmulator();
	}

	public OpenuiCommand getOpenuiCmd() {
		return openuiCmd;
	}

	public OpenuiOptions getOpenuiOptions() {
		return opts;
	}

	public boolean isDisplay() {
		return isdisplay;
	}

	protected PresentationAttributes getAttr() {
		return attr;
	}

	protected PresentationAttributes getSelectAttr() {
		return selectattr;
	}

	/**
	 * Whether any column of the array can be edited.
	 */
	public boolean hasEditableFields() {
		for (int col = 0; col < numRowFields; col++) {
			if (!fields[0][col].getTextAttributes().isProtect()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A command that displays the array: the user moves from row to row; only the before-row
	 * and after-row handlers of the statement run. The command is not started.
	 */
	public OpenuiCommand display(OpenuiOptions options) throws JavartException {
		opts = options;
		attr = form.getWindow().getDisplayAttributes().applyOverridesFrom(options.attrs);
		if (attr.isInvisible()) {
			attr.setIntensity(PresentationAttributes.INTENSITY_NORMAL);
		}
		selectattr = getConsoleLib().getCurrentRowAttributes();
		if (selectattr.isInvisible()) {
			selectattr.setIntensity(PresentationAttributes.INTENSITY_NORMAL);
		}
		selectattr = attr.applyOverridesFrom(selectattr);
		// The current row must look different from the others.
		if (attr.equals(selectattr)) {
			selectattr.setReverse(!attr.isReverse());
		}
		isdisplay = true;
		openuiCmd = new ArrayCommand(options);
		openuiCmd.setWindow(form.getWindow());
		return openuiCmd;
	}

	/**
	 * A command that reads the array: the user edits the fields and inserts and deletes rows
	 * as the options allow. The command is not started.
	 */
	public OpenuiCommand read(OpenuiOptions options) throws JavartException {
		opts = options;
		attr = form.getWindow().getInputAttributes().applyOverridesFrom(options.attrs);
		if (attr.isInvisible()) {
			attr.setIntensity(PresentationAttributes.INTENSITY_NORMAL);
		}
		selectattr = getConsoleLib().getCurrentRowAttributes();
		if (selectattr.isInvisible()) {
			selectattr.setIntensity(PresentationAttributes.INTENSITY_NORMAL);
		}
		selectattr = attr.applyOverridesFrom(selectattr);
		insertAllowed = options.allowInsert();
		deleteAllowed = options.allowDelete();
		appendAllowed = options.allowAppend();
		isdisplay = false;
		openuiCmd = new ArrayCommand(options);
		openuiCmd.setWindow(form.getWindow());
		return openuiCmd;
	}

	/**
	 * Sets the number of records the command shows and the most it may hold, from the array,
	 * the options and the console library's counts (which serve one command only).
	 */
	private void setSizeLimits() throws JavartException {
		boolean initial = !isdisplay && opts.isSetInitial();
		int numrecords = initial ? 0 : dataArray.size();
		recordcount = numrecords;
		maxrecordcount = -1;
		ConsoleLib_Lib lib = getConsoleLib();
		if (lib.getMaxArrayCount() > 0 || opts.getMaxArrayCount() > 0) {
			maxrecordcount = lib.getMaxArrayCount();
			lib.setMaxArrayCount(-1);
			if (opts.getMaxArrayCount() > 0) {
				maxrecordcount = opts.getMaxArrayCount();
			}
			if (dataArray.getMaxSize() < maxrecordcount) {
				maxrecordcount = dataArray.getMaxSize();
			}
		}
		int curcount = initial ? 0 : lib.getCurrentArrayCount();
		lib.setCurrentArrayCount(-1);
		if (maxrecordcount > 0 && curcount > maxrecordcount) {
			curcount = maxrecordcount;
		}
		if (curcount >= 0 && curcount < numrecords) {
			recordcount = curcount;
		}
		if (initial) {
			showInitial = new ArrayList[numRowFields];
			for (int col = 0; col < numRowFields; col++) {
				showInitial[col] = new ArrayList();
			}
		}
		getConsoleEmulator().setArrayCount(recordcount);
	}

	/**
	 * Takes the keys while the array is the input handler.
	 */
	public boolean processKeystroke(KeyObject key) throws JavartException {
		getConsoleEmulator().setLastScreenArray(this);
		if (getConsoleLib().checkForSignal(key) != 0) {
			getConsoleEmulator().endCommand(this);
			return true;
		}
		if (getConsoleLib().checkForHelpOrHotkey(key)) {
			return true;
		}
		boolean retval;
		if (key.equals(ConsoleOptions.getAcceptKey())) {
			acceptCommand();
			retval = true;
		}
		else if (key.equals(ConsoleOptions.getNextPageKey())) {
			nextPage();
			retval = true;
		}
		else if (key.equals(ConsoleOptions.getPrevPageKey())) {
			prevPage();
			retval = true;
		}
		else if (isdisplay) {
			retval = processDisplaySpecialKey(key);
		}
		else if (key.equals(ConsoleOptions.getInsertKey())) {
			if (insertAllowed) {
				insertRow(currRecordNum);
			}
			else {
				getConsoleEmulator().bell();
			}
			retval = true;
		}
		else if (key.equals(ConsoleOptions.getDeleteKey())) {
			deleteRow();
			retval = true;
		}
		else {
			retval = processReadSpecialKey(key) || letCurrentFieldHandleKey(key);
		}
		if (needsRebuild) {
			rebuildDisplay();
		}
		return retval;
	}

	/**
	 * In display mode the arrows and tab move from row to row.
	 */
	private boolean processDisplaySpecialKey(KeyObject key) throws JavartException {
		if (key.isVirtualKey) {
			switch (key.getKeyCode()) {
			case KeyEvent.VK_PAGE_UP: // page up
				prevPage();
				return true;
			case KeyEvent.VK_PAGE_DOWN: // page down
				nextPage();
				return true;
			case KeyEvent.VK_END: // end
				moveToField(getRecordCount(), 0, -1);
				return true;
			case KeyEvent.VK_HOME: // home
				moveToField(1, 0, 1);
				return true;
			case KeyEvent.VK_LEFT: // left
			case KeyEvent.VK_UP: // up
				prevRow();
				return true;
			case KeyEvent.VK_RIGHT: // right
			case KeyEvent.VK_DOWN: // down
				nextRow();
				return true;
			}
		}
		else {
			switch (key.getCookedChar()) {
			case '\t':
			case '\n':
			case '\r':
				if (key.shift) {
					prevRow();
				}
				else {
					nextRow();
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * In read mode the arrows move between rows, tab between fields, and left or backspace at
	 * the start of the first column go to the row above.
	 */
	private boolean processReadSpecialKey(KeyObject key) throws JavartException {
		if (key.isVirtualKey) {
			switch (key.getKeyCode()) {
			case KeyEvent.VK_PAGE_UP: // page up
				prevPage();
				return true;
			case KeyEvent.VK_PAGE_DOWN: // page down
				nextPage();
				return true;
			case KeyEvent.VK_END: // end
				moveToField(getRecordCount(), 0, -1);
				return true;
			case KeyEvent.VK_HOME: // home
				moveToField(1, 0, 1);
				return true;
			case KeyEvent.VK_LEFT: // left
				if (getConsoleEmulator().getImplicitOffset() > 0 || currColumn != 0) {
					return false;
				}
				prevRow();
				return true;
			case KeyEvent.VK_UP: // up
				prevRow();
				return true;
			case KeyEvent.VK_DOWN: // down
				nextRow();
				return true;
			}
		}
		else {
			switch (key.getCookedChar()) {
			case '\b':
				if (getConsoleEmulator().getImplicitOffset() > 0 || currColumn != 0) {
					return false;
				}
				prevRow();
				return true;
			case '\t':
				if (key.shift) {
					prevField();
				}
				else {
					nextField();
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Gives a key to the current field; status 2 it leaves moves to the next field, 3 to the
	 * previous one.
	 */
	protected boolean letCurrentFieldHandleKey(KeyObject key) throws JavartException {
		RtConsoleField curfield = getCurrentField();
		if (curfield == null || !curfield.processKeystroke(key)) {
			return false;
		}
		int status = curfield.getInputStatus();
		curfield.setInputStatus(RtConsoleField.ACTIVE);
		switch (status) {
		case RtConsoleField.NEXT_FIELD:
			nextField();
			break;
		case RtConsoleField.PREV_FIELD:
			prevField();
			break;
		}
		return true;
	}

	/**
	 * Lays out the rows that changed.
	 */
	protected void rebuildDisplay() throws JavartException {
		materialize();
	}

	/**
	 * Lays out the rows flagged for rebuilding, the current row with the select attributes.
	 */
	protected void materialize() throws JavartException {
		scrollToShowRow(currRecordNum);
		if (!needsRebuild) {
			return;
		}
		ArrayList runs = new ArrayList();
		for (int srow = 0; srow < numScreenRows; srow++) {
			if (!rowNeedsRebuild[srow]) {
				continue;
			}
			boolean hilite = srow + firstVisibleRow == currRecordNum && selectattr != null;
			for (int scol = 0; scol < numRowFields; scol++) {
				RtConsoleField field = fields[srow][scol];
				field.resetAttributes();
				if (hilite) {
					getConsoleLib().setAttributeOverride(selectattr);
				}
				else if (attr != null) {
					getConsoleLib().setAttributeOverride(attr);
				}
				field.initSubfields();
				field.materialize(true);
				field.refreshValue(true);
				field.applyPictureFormat();
				TextRun.mergeTextRuns(runs, field.getRuns());
				getConsoleLib().setAttributeOverride(null);
			}
		}
		resetRebuildFlags();
	}

	public int getRecordCount() {
		return recordcount;
	}

	public int getMaximumRows() {
		return maxrecordcount;
	}

	public int getNumScreenRows() {
		return numScreenRows;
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
	 * The 1-based screen row of the current record (0 or less, or above the number of rows,
	 * when it is off the screen).
	 */
	public int getCurrentScreenRow() {
		return currRecordNum - firstVisibleRow + 1;
	}

	public int getCurrentScreenCol() {
		return currColumn;
	}

	/**
	 * The field at a 0-based screen row and column.
	 */
	public RtConsoleField getField(int row, int col) {
		return fields[row][col];
	}

	/**
	 * The field of the current record and column, or null when there is none on the screen.
	 */
	public RtConsoleField getCurrentField() {
		if (currRecordNum < 1 || currColumn < 0) {
			return null;
		}
		int index = currRecordNum - firstVisibleRow;
		if (index < 0 || index >= numScreenRows) {
			return null;
		}
		return fields[index][currColumn];
	}

	private boolean isCurrentFieldActive() {
		RtConsoleField field = getCurrentField();
		return currRowIsActive && field != null && field.getInputStatus() == RtConsoleField.ACTIVE;
	}

	public boolean isCurrentField(String fldname) {
		return currColumn >= 0 && fldname.equalsIgnoreCase(fieldnames[currColumn]);
	}

	public boolean isFieldModified(String fldname) {
		int fieldnum = getFieldIndex(fldname);
		int row = getCurrentScreenRow() - 1;
		if (fieldnum < 0 || row < 0 || row >= numScreenRows) {
			return false;
		}
		return fields[row][fieldnum].isModified();
	}

	private boolean isRowTouched() {
		int row = getCurrentScreenRow() - 1;
		for (int col = 0; row >= 0 && row < numScreenRows && col < numRowFields; col++) {
			if (fields[row][col].isTouched()) {
				return true;
			}
		}
		return false;
	}

	public boolean isInsertPending() {
		return insertPending;
	}

	private int getFieldIndex(String fname) {
		for (int ii = 0; ii < numRowFields; ii++) {
			if (fname.equalsIgnoreCase(fieldnames[ii])) {
				return ii;
			}
		}
		return -1;
	}

	/**
	 * Moves to a record and column: the current row (after-insert, after-row) or field
	 * (after-field) is left, then the new row (before-row) and field (before-field) entered. A
	 * toprow above 0 asks for that record to become the first shown.
	 */
	private void moveToField(int rownum, int fieldnum, int toprow) throws JavartException {
		RtConsoleField oldfield = getCurrentField();
		if (currRecordNum == rownum && currColumn == fieldnum && oldfield == getConsoleEmulator().getCurrentField()) {
			return;
		}
		int newtoprow = toprow > 0 ? toprow : firstVisibleRow;
		if (!(newtoprow <= rownum && rownum < newtoprow + numScreenRows)) {
			toprow = -1;
		}
		int oldscreenrow = getCurrentScreenRow();
		if (currRecordNum != rownum) {
			if (!leaveCurrentRow(false) || rownum < 1) {
				return;
			}
		}
		else if (!leaveCurrentField()) {
			return;
		}
		if (isCurrentFieldActive()) {
			return;
		}
		if (currRecordNum != rownum && !moveToCurrentRow(rownum, toprow, oldscreenrow)) {
			return;
		}
		moveToCurrentField(fieldnum, oldfield);
	}

	/**
	 * Leaves the current row: a new row nobody typed in at the end is dropped (unless the
	 * insert is forced through), else the after-insert and after-row handlers run.
	 */
	private boolean leaveCurrentRow(boolean forceInsertCommit) throws JavartException {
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
			if (!forceInsertCommit && currRecordNum >= recordcount && !isRowTouched()) {
				dataArray.removeElement(getApp(), currRecordNum);
				recordcount--;
				getConsoleEmulator().setArrayCount(recordcount);
				currRowIsActive = false;
				insertPending = false;
				insertAborted = true;
				rebindFields();
				rebuildAllRows();
			}
			else {
				insertPending = false;
				fireEvent(OpenuiOptions.AFTER_INSERT, null);
			}
			if (isCurrentFieldActive()) {
				return true;
			}
		}
		if (!currRowIsActive) {
			return true;
		}
		if (!insertAborted) {
			fireEvent(OpenuiOptions.AFTER_ROW, null);
		}
		if (isCurrentFieldActive()) {
			return true;
		}
		currRowIsActive = false;
		return true;
	}

	/**
	 * Leaves the current field: changed input must be valid, then the after-field handler runs.
	 */
	private boolean leaveCurrentField() throws JavartException {
		RtConsoleField oldfield = getCurrentField();
		if (oldfield == null || !isCurrentFieldActive()) {
			return true;
		}
		boolean wasmodified = oldfield.isModified();
		EzeWindow window = getConsoleLib().currentWindow();
		window.clearCommentLine();
		if (showInitial != null && wasmodified && currRecordNum - 1 < showInitial[currColumn].size()) {
			showInitial[currColumn].set(currRecordNum - 1, Boolean.FALSE);
		}
		if (wasmodified && !oldfield.validate()) {
			return true;
		}
		oldfield.setInputStatus(RtConsoleField.INACTIVE);
		fireEvent(OpenuiOptions.AFTER_FIELD, fieldnames[currColumn]);
		if (oldfield != getCurrentField() || oldfield.getInputStatus() != RtConsoleField.INACTIVE) {
			return true;
		}
		if (wasmodified) {
			oldfield.setIsModified(false);
			oldfield.setShowInitialValue(false);
		}
		oldfield.refreshValue();
		refreshPreviousField();
		return true;
	}

	/**
	 * Makes a record current: it is scrolled into view and the before-row handler runs.
	 */
	private boolean moveToCurrentRow(int rownum, int toprow, int oldscreenrow) throws JavartException {
		if (toprow > 0 && toprow != firstVisibleRow) {
			firstVisibleRow = toprow;
			rebuildAllRows();
			rebindFields();
		}
		else {
			scrollToShowRow(rownum);
		}
		currRecordNum = rownum;
		resetCurrentRowModifiedFlag();
		fireEvent(OpenuiOptions.BEFORE_ROW, null);
		if (isCurrentFieldActive()) {
			return true;
		}
		currRowIsActive = true;
		if (oldscreenrow > 0 && oldscreenrow <= numScreenRows) {
			rebuildRow(oldscreenrow);
		}
		rebuildCurrentRow();
		return true;
	}

	/**
	 * Makes a column of the current record current: the before-field handler runs, then the
	 * cursor goes to the field (in read mode, with its comment shown).
	 */
	private boolean moveToCurrentField(int fieldnum, RtConsoleField oldfield) throws JavartException {
		currColumn = fieldnum;
		RtConsoleField newfield = getCurrentField();
		if (newfield == null) {
			return false;
		}
		newfield.setInputStatus(RtConsoleField.INACTIVE);
		fireEvent(OpenuiOptions.BEFORE_FIELD, fieldnames[fieldnum]);
		if (newfield != getCurrentField() || isCurrentFieldActive()) {
			return true;
		}
		newfield.setInputStatus(RtConsoleField.ACTIVE);
		EzeWindow window = getConsoleLib().currentWindow();
		if (!isdisplay && window.isCommentLineEnabled()) {
			window.clearCommentLine();
			String comment = newfield.getComment();
			if (comment != null && comment.length() > 0) {
				window.displayStringAt(window.getCommentLine(), 1, comment);
			}
		}
		if (oldfield != null) {
			getConsoleEmulator().invalidateField(oldfield);
		}
		newfield.refreshValue(false);
		getConsoleEmulator().moveToField(newfield);
		getConsoleEmulator().invalidateField(newfield);
		refreshCurrentField();
		return true;
	}

	public void nextField(String fldname) throws JavartException {
		int index = getFieldIndex(fldname);
		if (index < 0) {
			Utility.shutdown("EGL1169E", new Object[] { fldname });
		}
		moveToField(currRecordNum, index, -1);
	}

	/**
	 * Moves to a record (1-based) and column (0-based).
	 */
	public void nextField(int row, int col) throws JavartException {
		moveToField(row, col, -1);
	}

	/**
	 * Moves to the next field; from the last column to the next row, and from the last field
	 * of the last record to a new row.
	 */
	public void nextField() throws JavartException {
		if (currColumn == numRowFields - 1 && currRecordNum == getRecordCount()) {
			if (appendAllowed && !isdisplay) {
				insertRow(getRecordCount() + 1);
			}
			else {
				noMoreRows();
			}
			return;
		}
		if (currColumn == numRowFields - 1) {
			moveToField(currRecordNum + 1, 0, -1);
		}
		else {
			moveToField(currRecordNum, currColumn + 1, -1);
		}
	}

	public void prevField() throws JavartException {
		if (currColumn == 0 && currRecordNum == 1) {
			noMoreRows();
			return;
		}
		if (currColumn == 0) {
			moveToField(currRecordNum - 1, numRowFields - 1, -1);
		}
		else {
			moveToField(currRecordNum, currColumn - 1, -1);
		}
	}

	public void setCurrentArrayRow(int row) throws JavartException {
		moveToField(row, 0, -1);
	}

	public void cancelInsert() {
		insertCanceled = true;
	}

	public void cancelDelete() {
		deleteCanceled = true;
	}

	/**
	 * Inserts an empty record at a 1-based position (at most one past the end); the bell rings
	 * when the array is full. The row stays pending until it is left.
	 */
	private boolean insertRow(int recnum) throws JavartException {
		if (recnum > getRecordCount() + 1) {
			getConsoleEmulator().bell();
			return false;
		}
		if (maxrecordcount > 0 && getRecordCount() >= maxrecordcount) {
			getConsoleEmulator().bell();
			getConsoleLib().displayMessage(JavartUtil.errorMessage(getApp(), "EGL1149E", null));
			return false;
		}
		int currow = currRecordNum;
		int curcol = currColumn;
		if (!leaveCurrentRow(recnum > recordcount) || isCurrentFieldActive()) {
			return false;
		}
		insertCanceled = false;
		fireEvent(OpenuiOptions.BEFORE_INSERT, null);
		if (insertCanceled) {
			moveToField(currow, curcol, -1);
			return false;
		}
		Object newrow = dataArray.makeNewElementObject(getApp());
		dataArray.appendObject(getApp(), newrow);
		// Shift the records from the insert position on one place down.
		for (int i = dataArray.size() - 1; i >= recnum; i--) {
			dataArray.set(i, dataArray.get(i - 1));
		}
		dataArray.set(recnum - 1, newrow);
		if (showInitial != null) {
			for (int col = 0; col < numRowFields; col++) {
				showInitial[col].add(Math.min(recnum - 1, showInitial[col].size()), Boolean.TRUE);
			}
		}
		recordcount++;
		getConsoleEmulator().setArrayCount(recordcount);
		insertPending = true;
		scrollToShowRow(recnum);
		currRecordNum = recnum;
		currRowIsActive = true;
		currColumn = -1;
		moveToField(recnum, 0, -1);
		rebuildRowsFromCurrent();
		return true;
	}

	/**
	 * Deletes the current record if deleting is allowed; the before-delete handler may cancel
	 * it. An emptied array gets a new first row when appending is allowed.
	 */
	private void deleteRow() throws JavartException {
		if (!deleteAllowed || getRecordCount() < 1) {
			getConsoleEmulator().bell();
			return;
		}
		int currow = currRecordNum;
		int curcol = currColumn;
		deleteCanceled = false;
		fireEvent(OpenuiOptions.BEFORE_DELETE, null);
		if (deleteCanceled) {
			return;
		}
		dataArray.removeElement(getApp(), currow);
		if (showInitial != null) {
			for (int col = 0; col < numRowFields; col++) {
				if (currow - 1 < showInitial[col].size()) {
					showInitial[col].remove(currow - 1);
				}
			}
		}
		recordcount--;
		insertPending = false;
		getConsoleEmulator().setArrayCount(recordcount);
		rebindFields();
		fireEvent(OpenuiOptions.AFTER_DELETE, null);
		RtConsoleField field = getCurrentField();
		if (field != null) {
			field.setInputStatus(RtConsoleField.INACTIVE);
		}
		leaveCurrentRow(false);
		if (currow > recordcount) {
			currow = recordcount;
		}
		if (recordcount == 0) {
			if (appendAllowed) {
				insertRow(1);
			}
		}
		else {
			currRecordNum = 0;
			moveToField(currow, curcol, -1);
		}
		rebuildRowsFromCurrent();
	}

	protected boolean needsRebuild() {
		return needsRebuild;
	}

	protected boolean rowNeedsRebuild(int screenRow) {
		return rowNeedsRebuild[screenRow];
	}

	protected void resetRebuildFlags() {
		needsRebuild = false;
		for (int ii = 0; ii < rowNeedsRebuild.length; ii++) {
			rowNeedsRebuild[ii] = false;
		}
	}

	private void rebuildAllRows() {
		needsRebuild = true;
		for (int ii = 0; ii < rowNeedsRebuild.length; ii++) {
			rowNeedsRebuild[ii] = true;
		}
	}

	private void rebuildRowsFromCurrent() {
		needsRebuild = true;
		for (int ii = Math.max(0, getCurrentScreenRow() - 1); ii < rowNeedsRebuild.length; ii++) {
			rowNeedsRebuild[ii] = true;
		}
	}

	/**
	 * Flags a 1-based screen row for rebuilding.
	 */
	private void rebuildRow(int row) {
		needsRebuild = true;
		rowNeedsRebuild[row - 1] = true;
	}

	private void rebuildCurrentRow() {
		int row = getCurrentScreenRow();
		if (row > 0 && row <= numScreenRows) {
			rebuildRow(row);
		}
	}

	/**
	 * Shows the next page of records; at the last page the current record goes to the last
	 * one.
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
		int currow = Math.min(currRecordNum + numScreenRows, getRecordCount());
		moveToField(currow, currColumn, newFirstRow);
	}

	public void prevPage() throws JavartException {
		int newFirstRow = firstVisibleRow - numScreenRows;
		if (newFirstRow <= 1) {
			newFirstRow = 1;
			if (currRecordNum <= 1) {
				noMoreRows();
				return;
			}
		}
		int currow = Math.max(currRecordNum - numScreenRows, 1);
		moveToField(currow, currColumn, newFirstRow);
	}

	/**
	 * Moves to a record (1-based), keeping the column.
	 */
	public void nextRow(int row) throws JavartException {
		moveToField(row, currColumn, -1);
	}

	/**
	 * Moves to the next record; after the last one a row is appended when allowed.
	 */
	public void nextRow() throws JavartException {
		if (currRecordNum >= getRecordCount()) {
			if (isdisplay || !appendAllowed) {
				noMoreRows();
				return;
			}
			insertRow(getRecordCount() + 1);
		}
		else {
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
	 * Scrolls so the record is shown; a record out of range counts as the first.
	 */
	protected void scrollToShowRow(int row) throws JavartException {
		if (row < 1 || row > getRecordCount()) {
			row = 1;
		}
		boolean needsrebind = insertPending;
		if (firstVisibleRow > row) {
			firstVisibleRow = row;
			needsrebind = true;
		}
		else if (firstVisibleRow + numScreenRows <= row) {
			firstVisibleRow = row - numScreenRows + 1;
			needsrebind = true;
		}
		if (needsrebind) {
			rebuildAllRows();
			rebindFields();
		}
	}

	/**
	 * Moves the records up on the screen by some lines.
	 */
	public void scrollUp(int lines) throws JavartException {
		int newFirstRecord = firstVisibleRow + lines;
		if (newFirstRecord > getRecordCount()) {
			noMoreRows();
			return;
		}
		int currow = currRecordNum;
		if (currow < newFirstRecord) {
			leaveCurrentRow(false);
			currow = newFirstRecord;
		}
		firstVisibleRow = newFirstRecord;
		rebuildAllRows();
		rebindFields();
		moveToField(currow, currColumn, newFirstRecord);
	}

	public void scrollUpPage() throws JavartException {
		if (firstVisibleRow >= getRecordCount() - numScreenRows + 1) {
			return;
		}
		nextPage();
	}

	/**
	 * Moves the records down on the screen by some lines.
	 */
	public void scrollDown(int lines) throws JavartException {
		if (firstVisibleRow <= 1) {
			noMoreRows();
			return;
		}
		int newFirstRecord = Math.max(firstVisibleRow - lines, 1);
		int currow = currRecordNum;
		if (currow >= newFirstRecord + numScreenRows) {
			leaveCurrentRow(false);
			currow = newFirstRecord + numScreenRows - 1;
		}
		firstVisibleRow = newFirstRecord;
		rebuildAllRows();
		rebindFields();
		moveToField(currow, currColumn, newFirstRecord);
	}

	public void scrollDownPage() throws JavartException {
		if (firstVisibleRow <= 1) {
			return;
		}
		prevPage();
	}

	private void noMoreRows() throws JavartException {
		getConsoleEmulator().bell();
		getConsoleLib().displayMessage(JavartUtil.errorMessage(getApp(), "EGL1101W", null));
	}

	/**
	 * The item of a column of a record (1-based), or null past the records the command shows.
	 */
	private Value getProgramArrayItem(int row, int col) {
		int effectivesize = dataArray.size();
		if (recordcount >= 0 && recordcount < effectivesize) {
			effectivesize = recordcount;
		}
		if (row < 1 || row > effectivesize) {
			return null;
		}
		Object rec = dataArray.get(row - 1);
		if (rec instanceof Container) {
			Storage item = ((Container)rec).content(col);
			return item instanceof Value ? (Value)item : null;
		}
		return col == 0 && rec instanceof Value ? (Value)rec : null;
	}

	/**
	 * Binds the fields of every screen row to the items of the record it shows.
	 */
	private void rebindFields() throws JavartException {
		for (int srow = 0; srow < numScreenRows; srow++) {
			for (int scol = 0; scol < numRowFields; scol++) {
				RtConsoleField field = fields[srow][scol];
				int prow = srow + firstVisibleRow;
				Value item = getProgramArrayItem(prow, scol);
				if (item != null) {
					field.bindDataItem(item);
				}
				else {
					field.unbindDataItem();
					field.setValue("", false);
				}
				if (showInitial != null && prow <= showInitial[scol].size()) {
					field.setShowInitialValue(((Boolean)showInitial[scol].get(prow - 1)).booleanValue());
				}
				field.setIsTouched(false);
				field.refreshValue();
			}
		}
	}

	/**
	 * Runs the handler of the statement for an event of the array (for field events, of a
	 * column), if it has one.
	 */
	private void fireEvent(int event, String fieldName) {
		if (opts == null || openuiCmd == null) {
			return;
		}
		int id = opts.findWidgetHandlerId(event, fieldName);
		if (id != 0) {
			runHandler(id, true);
		}
	}

	/**
	 * Runs a handler of the statement and waits for the program to finish it.
	 */
	protected void runHandler(int handlerId, boolean afterHandler) {
		openuiCmd.runHandler(handlerId, afterHandler);
	}

	/** Hooks for displays that show the current field and row themselves; nothing here. */
	protected void refreshCurrentField() {
	}

	public void highlightCurrentRow() {
	}

	protected void refreshPreviousField() {
	}

	/**
	 * Clears the modified flags of the fields of the current row.
	 */
	protected void resetCurrentRowModifiedFlag() {
		int row = getCurrentScreenRow() - 1;
		for (int col = 0; row >= 0 && row < numScreenRows && col < numRowFields; col++) {
			fields[row][col].setIsModified(false);
		}
	}

	/**
	 * Accepts the input: the current row is left (a new row is kept) and the command ends.
	 */
	public void acceptCommand() throws JavartException {
		if (!leaveCurrentRow(true) || isCurrentFieldActive()) {
			return;
		}
		getConsoleEmulator().turnCursorOff();
		getConsoleEmulator().acceptCommand(this);
	}

	public void abortCommand() throws JavartException {
		getConsoleEmulator().turnCursorOff();
		getConsoleEmulator().abortCommand(this);
	}

	public void queueKeystroke(KeyObject key) throws JavartException {
		getConsoleEmulator().queueKeystroke(key);
	}

	public void cellClicked(int row, int col) throws JavartException {
	}

	public boolean handleInputEvent(InputObject input) {
		return openuiCmd != null && openuiCmd.handleInputEvent(input);
	}

	public void enableWidgets(boolean enable) {
	}

	public void enableWidgets(boolean enable, boolean flag) {
	}

	/**
	 * The command of an openui statement on the array: it shows the records, makes the first
	 * one current (adding a first row to an empty array that is read) and runs the console's
	 * event loop until the input is accepted or abandoned.
	 */
	private class ArrayCommand extends OpenuiCommand {
		ArrayCommand(OpenuiOptions options) {
			super(RtScreenArray.this.getConsoleEmulator(), options);
		}

		protected boolean execute() throws Exception {
			setSizeLimits();
			currRecordNum = 1;
			currColumn = 0;
			ConsoleEmulator emulator = RtScreenArray.this.getConsoleEmulator();
			if (!emulator.startCommand(form.getWindow(), RtScreenArray.this, opts)) {
				return false;
			}
			rebindFields();
			rebuildAllRows();
			rebuildDisplay();
			if (!isdisplay && recordcount == 0) {
				currRecordNum = 0;
				if (!insertRow(1)) {
					Utility.shutdown("EGL1187E", new Object[] { "insert of the first array row" });
				}
				rebindFields();
				rebuildAllRows();
				rebuildDisplay();
			}
			else {
				int row = currRecordNum;
				currRecordNum = 0;
				if (!moveToCurrentRow(row, -1, -1) || !moveToCurrentField(0, null)) {
					return false;
				}
			}
			resetRebuildFlags();
			rebuildDisplay();
			if (!isdisplay) {
				emulator.setCursorOn(true);
				emulator.invalidateCursor();
			}
			emulator.openUIEventLoop();
			return true;
		}
	}
}
