package com.ibm.javart.forms.console;

import com.ibm.javart.JavartException;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.GenericForm;
import com.ibm.javart.forms.common.IGenericInputHandler;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.TextRun;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.console.gui.SwtRtConsoleForm;
import com.ibm.javart.forms.console.text.TextRtConsoleForm;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.ConsoleFieldRef;
import com.ibm.javart.resources.Program;

import egl.ui.console.ConsoleForm;
import egl.ui.console.ConsoleOptions;
import egl.ui.console.EzeConsoleField;
import egl.ui.console.EzeConsoleWidget;
import egl.ui.console.EzeWindow;
import egl.ui.console.OpenuiOptions;
import egl.ui.console.PresentationAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The runtime form of a console form shown in a window: its labels, fields, field arrays and
 * widgets, laid out from the form line of the window. While an openui statement reads the
 * form (read), the form is the input handler of the console: the items bound to the program's
 * variables are visited in order, and the before-field, after-field and after-openui handlers
 * of the statement run as the cursor moves and when the input is accepted.
 */
public abstract class RtConsoleForm extends GenericForm implements IConsoleInputHandler {
	private static final long serialVersionUID = 70L;

	/** The form definition. */
	protected ConsoleForm consoleform;

	private EzeWindow window;

	/** Runtime fields of the field arrays of the form. */
	private List arrayFields = new ArrayList();

	/** Runtime widgets of the form (RtConsoleWidget). */
	protected List widgets = new ArrayList();

	/** Screen arrays built on the form, by name. */
	private HashMap screenarrays = new HashMap();
	private RtScreenArray lastScreenArray;

	/** The items (fields and widgets) read by the running openui statement, in order. */
	private List inputItems = new ArrayList();
	private int inputItemIndex = -1;

	private boolean isDisplaying;

	/** The command of the running openui statement. */
	private transient OpenuiCommand openuiCmd;
	private OpenuiOptions opts;

	/** The variable that receives the query of a construct statement. */
	private Value queryVariable;

	/**
	 * The runtime form for the display type: SWT widgets (types 2 and 4) or text.
	 */
	public static RtConsoleForm newInstance(ConsoleForm form) throws JavartException {
		switch (GenericEmulator.getDisplayType()) {
		case GenericEmulator.DISPLAYTYPE_JFACE:
		case GenericEmulator.DISPLAYTYPE_RCP:
			return new SwtRtConsoleForm(form);
		default:
			return new TextRtConsoleForm(form);
		}
	}

	/**
	 * Builds the runtime form of a form definition in the active window.
	 */
	public RtConsoleForm(ConsoleForm form) throws JavartException {
		consoleform = form;
		window = Utility.getConsoleLib().getActiveWindow();
		if (window == null) {
			Utility.shutdown("EGL1180E", null);
		}
		orientation = form.getOrientation();
		bidiInput = form.getBidiInput();
		setEmulator(Utility.getConsoleEmulator());
		setPosition(getDisplayRow(), getDisplayCol());

		for (Iterator it = form.getLabels().iterator(); it.hasNext();) {
			addLabel(RtConsoleLabel.newInstance(this, (EzeConsoleField)it.next()));
		}
		for (Iterator it = form.getFields().iterator(); it.hasNext();) {
			RtConsoleField field = RtConsoleField.newInstance(this, (EzeConsoleField)it.next());
			field.initSubfields();
			addField(field);
		}
		for (Iterator it = form.getArrayFields().iterator(); it.hasNext();) {
			ReferenceArray array = (ReferenceArray)it.next();
			for (int i = 0; i < array.size(); i++) {
				RtConsoleField field = RtConsoleField.newInstance(this, ((ConsoleFieldRef)array.get(i)).value());
				field.initSubfields();
				arrayFields.add(field);
			}
		}
	}

	public ConsoleForm getConsoleForm() {
		return consoleform;
	}

	public Program getApp() {
		return consoleform.getApp();
	}

	public EzeWindow getWindow() {
		return window;
	}

	/**
	 * Shows the form in another window, from that window's form line.
	 */
	public void setWindow(EzeWindow window) {
		this.window = window;
		setPosition(getDisplayRow(), getDisplayCol());
	}

	/**
	 * The screen row of the first form row: the form line of the window.
	 */
	public int getDisplayRow() {
		return window.getRow() + window.getFormLine() - 1;
	}

	public int getDisplayCol() {
		return window.getCol();
	}

	public List getArrayFields() {
		return arrayFields;
	}

	public void addScreenArray(RtScreenArray array) {
		screenarrays.put(array.getName().toLowerCase(), array);
		lastScreenArray = array;
	}

	public RtScreenArray getScreenArray(String name) {
		return (RtScreenArray)screenarrays.get(name.toLowerCase());
	}

	public boolean isDisplaying() {
		return isDisplaying;
	}

	/**
	 * The runs of the labels and fields of the form.
	 */
	public abstract List getTextRuns() throws JavartException;

	public abstract void addTextRun(TextRun textrun) throws JavartException;

	public abstract void addTextRuns(List list) throws JavartException;

	/**
	 * The runtime field of a field of the form (also of its field arrays), or null.
	 */
	public RtConsoleField getField(EzeConsoleField field) {
		if (field == null) {
			return null;
		}
		for (Iterator it = allFields(); it.hasNext();) {
			RtConsoleField rf = (RtConsoleField)it.next();
			if (rf.getConsoleField() == field) {
				return rf;
			}
		}
		return getField(field.getFieldName());
	}

	/**
	 * The runtime field with a name (in any case), or null.
	 */
	public RtConsoleField getField(String name) {
		for (Iterator it = allFields(); it.hasNext();) {
			RtConsoleField rf = (RtConsoleField)it.next();
			if (rf.getName().equalsIgnoreCase(name)) {
				return rf;
			}
		}
		return null;
	}

	private Iterator allFields() {
		ArrayList all = new ArrayList(fields);
		all.addAll(arrayFields);
		return all.iterator();
	}

	/**
	 * The runtime widget of a widget of the form, or null.
	 */
	public RtConsoleWidget getWidget(EzeConsoleWidget widget) {
		for (Iterator it = widgets.iterator(); it.hasNext();) {
			RtConsoleWidget rw = (RtConsoleWidget)it.next();
			if (rw.getConsoleWidget() == widget) {
				return rw;
			}
		}
		return null;
	}

	/**
	 * The runtime fields named by the entries (a name, a field or a field reference); all
	 * fields when there are none.
	 */
	private List namedFields(Object[] fieldNames) {
		ArrayList result = new ArrayList();
		if (fieldNames == null || fieldNames.length == 0) {
			for (Iterator it = allFields(); it.hasNext();) {
				result.add(it.next());
			}
			return result;
		}
		for (int ii = 0; ii < fieldNames.length; ii++) {
			Object o = fieldNames[ii];
			RtConsoleField field = null;
			if (o instanceof ConsoleFieldRef) {
				field = getField(((ConsoleFieldRef)o).value());
			}
			else if (o instanceof EzeConsoleField) {
				field = getField((EzeConsoleField)o);
			}
			else if (o instanceof String) {
				field = getField((String)o);
			}
			else if (o instanceof Value) {
				field = getField(o.toString());
			}
			if (field != null) {
				result.add(field);
			}
		}
		return result;
	}

	/**
	 * Blanks the named fields (all fields when none are named); named fields are shown again.
	 */
	public void clearFields(Object[] fieldNames) throws JavartException {
		if (window == null) {
			return;
		}
		boolean all = fieldNames == null || fieldNames.length == 0;
		for (Iterator it = namedFields(fieldNames).iterator(); it.hasNext();) {
			RtConsoleField field = (RtConsoleField)it.next();
			field.setValue("", false);
			if (!all) {
				showField(field);
			}
		}
	}

	/**
	 * Shows the named fields (all fields when none are named) with the values of the
	 * variables they are bound to.
	 */
	public void displayFields(Object[] fieldNames) throws JavartException {
		for (Iterator it = namedFields(fieldNames).iterator(); it.hasNext();) {
			RtConsoleField field = (RtConsoleField)it.next();
			field.refreshValue();
			showField(field);
		}
	}

	private void showField(RtConsoleField field) throws JavartException {
		field.materialize(true);
		window.clearSpace(field);
		List runs = field.getRuns();
		window.addTextRuns(runs);
		getEmulator().addTextRuns(runs);
		getEmulator().invalidateField(field);
	}

	/**
	 * Shows the form in its window with the given attributes.
	 */
	public void display(PresentationAttributes attrs) throws JavartException {
		EzeWindow active = Utility.getConsoleLib().getActiveWindow();
		if (window != active) {
			Utility.getConsoleLib().setFormMode(false);
			active.setForm(this);
		}
		window.clearLines(window.getFormLine(), window.getRows() - window.getFormLine() + 1, false);
		isDisplaying = true;
		try {
			materialize(attrs);
		}
		finally {
			isDisplaying = false;
		}
		window.addTextRuns(getTextRuns());
		window.refresh();
	}

	/**
	 * Lays out the labels and fields, checking that each lies inside the part of the window
	 * below its form line.
	 */
	private void materialize(PresentationAttributes attrs) throws JavartException {
		int rows = consoleform.getRows();
		int cols = consoleform.getCols();
		if (rows + window.getFormLine() - 1 > window.getRows()) {
			rows = window.getRows() - window.getFormLine() + 1;
		}
		if (cols > window.getCols()) {
			cols = window.getCols();
		}
		for (Iterator it = labels.iterator(); it.hasNext();) {
			RtConsoleLabel label = (RtConsoleLabel)it.next();
			int row = label.getConsoleField().getFormRow();
			int col = label.getConsoleField().getFormCol();
			if (row < 1 || col < 1 || row > rows || col + label.getLength() - 1 > cols) {
				Utility.shutdown("EGL1223E", new Object[] { new Integer(row), new Integer(col) });
			}
			label.materialize(attrs, true);
		}
		for (Iterator it = allFields(); it.hasNext();) {
			RtConsoleField field = (RtConsoleField)it.next();
			EzeConsoleField cfield = field.getConsoleField();
			for (int ii = 0; ii < cfield.getNumSegments(); ii++) {
				int row = cfield.getSegmentPosition(ii).y;
				int col = cfield.getSegmentPosition(ii).x;
				if (row < 1 || col < 1 || row > rows || col + cfield.getSegmentLength(ii) - 1 > cols) {
					Utility.shutdown("EGL1224E", new Object[] { field.getName(), new Integer(row), new Integer(col) });
				}
			}
			field.applyPictureFormat();
			field.materialize(attrs, false);
		}
	}

	/**
	 * Shows every field of the form with the value of its variable, when an openui statement
	 * starts reading it.
	 */
	public void paintAllFields() throws JavartException {
		for (Iterator it = allFields(); it.hasNext();) {
			RtConsoleField field = (RtConsoleField)it.next();
			field.refreshValue();
			showField(field);
		}
	}

	/**
	 * Starts reading the form: the items are bound to the variables (or, for a construct
	 * statement, left empty for the query whose text goes to the single variable) and a command
	 * that reads them is returned, not yet running.
	 */
	public OpenuiCommand read(List models, List items, OpenuiOptions options) throws JavartException {
		this.opts = options;
		this.queryVariable = null;
		inputItems = new ArrayList(items);
		inputItemIndex = -1;
		if (options.isConstruct()) {
			if (models == null || models.size() != 1 || !(models.get(0) instanceof Value)) {
				Utility.shutdown("EGL1228E", null);
			}
			queryVariable = (Value)models.get(0);
			options.queryResponseVariable = queryVariable;
			for (Iterator it = inputItems.iterator(); it.hasNext();) {
				Object item = it.next();
				if (item instanceof RtConsoleField) {
					((RtConsoleField)item).unbindDataItem();
					((RtConsoleField)item).setValue("", false);
				}
			}
		}
		else {
			int m = 0;
			for (Iterator it = inputItems.iterator(); it.hasNext();) {
				ITabbable item = (ITabbable)it.next();
				if (!ConsoleEmulator.itemBinds(item)) {
					continue;
				}
				if (models != null && m < models.size()) {
					ConsoleEmulator.bindItemValue(item, models.get(m++));
				}
				if (item instanceof RtConsoleField) {
					((RtConsoleField)item).setShowInitialValue(options.isSetInitial());
				}
			}
		}
		openuiCmd = new FormCommand(getConsoleEmulator(), options);
		openuiCmd.setWindow(window);
		return openuiCmd;
	}

	private ConsoleEmulator getConsoleEmulator() {
		return (ConsoleEmulator)getEmulator();
	}

	public OpenuiCommand getOpenuiCmd() {
		return openuiCmd;
	}

	public OpenuiOptions getOpenuiOptions() {
		return opts;
	}

	public List getInputItems() {
		return inputItems;
	}

	public void setInputItems(List items) {
		inputItems = items;
	}

	public int getInputItemIndex() {
		return inputItemIndex;
	}

	public void setInputItemIndex(int index) {
		inputItemIndex = index;
	}

	/**
	 * The item the cursor is on, or null.
	 */
	public ITabbable getCurrentItem() {
		if (inputItems == null || inputItemIndex < 0 || inputItemIndex >= inputItems.size()) {
			return null;
		}
		return (ITabbable)inputItems.get(inputItemIndex);
	}

	public ITabbable getLastInputItem() {
		if (inputItems == null || inputItems.isEmpty()) {
			return null;
		}
		return (ITabbable)inputItems.get(inputItems.size() - 1);
	}

	public boolean isItemCurrent(String name) {
		ITabbable item = getCurrentItem();
		return item != null && ConsoleEmulator.getItemName(item).equalsIgnoreCase(name);
	}

	/**
	 * Whether the user changed the named field or widget.
	 */
	public boolean isItemModified(String name) {
		for (Iterator it = inputItems.iterator(); it.hasNext();) {
			ITabbable item = (ITabbable)it.next();
			if (ConsoleEmulator.getItemName(item).equalsIgnoreCase(name)) {
				return ConsoleEmulator.isTouched(item);
			}
		}
		RtConsoleField field = getField(name);
		return field != null && field.isTouched();
	}

	/**
	 * Moves to the next item, or accepts the input after the last one unless input wraps.
	 */
	public void nextItem() throws JavartException {
		if (inputItems == null || inputItems.isEmpty()) {
			return;
		}
		int next = inputItemIndex + 1;
		if (next >= inputItems.size()) {
			if (!Utility.getConsoleLib().isWrapInput()) {
				acceptCommand();
				return;
			}
			next = 0;
		}
		moveToItem(next);
	}

	/**
	 * Moves to the previous item; at the first one the bell rings unless input wraps.
	 */
	public void prevItem() throws JavartException {
		if (inputItems == null || inputItems.isEmpty()) {
			return;
		}
		int prev = inputItemIndex - 1;
		if (prev < 0) {
			if (!Utility.getConsoleLib().isWrapInput()) {
				getEmulator().bell();
				return;
			}
			prev = inputItems.size() - 1;
		}
		moveToItem(prev);
	}

	/**
	 * Moves to the item with a name; a name the form does not read is an error.
	 */
	public void nextItem(String name) throws JavartException {
		for (int i = 0; i < inputItems.size(); i++) {
			if (ConsoleEmulator.getItemName((ITabbable)inputItems.get(i)).equalsIgnoreCase(name)) {
				moveToItem(i);
				return;
			}
		}
		Utility.shutdown("EGL1171E", new Object[] { name });
	}

	public void nextField(EzeConsoleField field) throws JavartException {
		if (field == null) {
			Utility.shutdown("EGL1187E", null);
		}
		nextItem(field.getFieldName());
	}

	/**
	 * Leaves the current item (which may keep the cursor when its input is not valid or the
	 * after-field handler moves it) and enters the item at an index.
	 */
	private void moveToItem(int index) throws JavartException {
		if (!leaveCurrentItem()) {
			return;
		}
		inputItemIndex = index;
		ITabbable item = getCurrentItem();
		if (item == null) {
			return;
		}
		runFieldHandler(OpenuiOptions.BEFORE_FIELD, item);
		if (getCurrentItem() != item) {
			return;
		}
		if (item instanceof RtConsoleField) {
			RtConsoleField field = (RtConsoleField)item;
			field.activate();
			if (field.isVerify()) {
				field.resetVerifyValue();
			}
			if (window.isCommentLineEnabled()) {
				window.clearCommentLine();
				String comment = field.getComment();
				if (comment != null && comment.length() > 0) {
					window.displayStringAt(window.getCommentLine(), 1, comment);
				}
			}
			field.refreshValue(false);
			getEmulator().moveToField(field);
			field.adjustInitialCursorPosition();
		}
		else if (item instanceof RtConsoleWidget) {
			((RtConsoleWidget)item).setFocus();
		}
	}

	/**
	 * Leaves the current item: its input is checked and taken, and the after-field handler
	 * runs. False when the cursor must stay on the item.
	 */
	private boolean leaveCurrentItem() throws JavartException {
		ITabbable item = getCurrentItem();
		if (item == null) {
			return true;
		}
		if (item instanceof RtConsoleField) {
			RtConsoleField field = (RtConsoleField)item;
			// a field typed into in a widget of its own takes the widget's text first
			field.updateFieldValue();
			if (field.getInputStatus() != RtConsoleField.INACTIVE) {
				if ((field.isTouched() || field.isInputRequired()) && !field.validate()) {
					return false;
				}
				field.setInputStatus(RtConsoleField.INACTIVE);
				field.getConsoleField().setValue(field.getImplicitValue());
			}
		}
		else if (item instanceof RtConsoleWidget) {
			((RtConsoleWidget)item).updateBoundValue();
		}
		runFieldHandler(OpenuiOptions.AFTER_FIELD, item);
		return getCurrentItem() == item;
	}

	/**
	 * Runs the handler of the openui statement for a field event, if it has one.
	 */
	private void runFieldHandler(int event, ITabbable item) {
		if (opts == null || openuiCmd == null) {
			return;
		}
		int id = opts.findWidgetHandlerId(event, ConsoleEmulator.getItemName(item));
		if (id != 0) {
			openuiCmd.runHandler(id, true);
		}
	}

	/**
	 * Scrolls the last screen array of the form up.
	 */
	public void scrollArrayUp(int lines) throws JavartException {
		if (lastScreenArray == null) {
			Utility.shutdown("EGL1203E", null);
			return;
		}
		lastScreenArray.scrollUp(lines);
	}

	/**
	 * Scrolls the last screen array of the form down.
	 */
	public void scrollArrayDown(int lines) throws JavartException {
		if (lastScreenArray == null) {
			Utility.shutdown("EGL1203E", null);
			return;
		}
		lastScreenArray.scrollDown(lines);
	}

	/**
	 * Takes the keys of the console while the form is read: hot keys run their handlers, the
	 * accept key accepts the input, and other keys go to the current field.
	 */
	public boolean processKeystroke(KeyObject key) throws JavartException {
		if (opts != null && openuiCmd != null) {
			int id = opts.getHotkeyHandler(key);
			if (id != 0) {
				leaveCurrentItem();
				openuiCmd.runHandler(id, true);
				return true;
			}
		}
		if (key.equals(ConsoleOptions.getAcceptKey())) {
			acceptCommand();
			return true;
		}
		ITabbable item = getCurrentItem();
		if (item instanceof RtConsoleField) {
			RtConsoleField field = (RtConsoleField)item;
			field.setIsTouched(true);
			if (!field.processKeystroke(key)) {
				// a tab the field does not take goes to the next (shift: previous) field
				if (key.isVirtualKey || key.getCookedChar() != '\t') {
					return false;
				}
				field.setInputStatus(key.shift ? RtConsoleField.PREV_FIELD : RtConsoleField.NEXT_FIELD);
			}
			// the field's input status says where the key sends the cursor
			int status = field.getInputStatus();
			field.setInputStatus(RtConsoleField.ACTIVE);
			if (status == RtConsoleField.NEXT_FIELD) {
				nextItem();
			}
			else if (status == RtConsoleField.PREV_FIELD) {
				prevItem();
			}
			return true;
		}
		return false;
	}

	public void queueKeystroke(KeyObject key) throws JavartException {
		getConsoleEmulator().queueKeystroke(key);
	}

	public void cellClicked(int row, int col) throws JavartException {
	}

	/**
	 * Ends the reading: the current item is left, a construct statement gets its query, the
	 * after-openui handler runs and the command ends.
	 */
	public synchronized void acceptCommand() throws JavartException {
		if (!leaveCurrentItem()) {
			return;
		}
		inputItemIndex = -1;
		if (queryVariable != null) {
			Assign.run(getApp(), queryVariable, Utility.getConsoleLib().constructQueryFromActiveForm(inputItems));
		}
		if (opts != null && openuiCmd != null) {
			int id = opts.findWidgetHandlerId(OpenuiOptions.AFTER_OPENUI, null);
			if (id != 0) {
				openuiCmd.runHandler(id, true);
			}
		}
		enableWidgets(false);
		getEmulator().turnCursorOff();
		if (getConsoleEmulator().getCurrentCommand() == this) {
			getConsoleEmulator().acceptCommand(this);
		}
	}

	/**
	 * Ends the reading without taking the input.
	 */
	public synchronized void abortCommand() throws JavartException {
		getEmulator().turnCursorOff();
		getConsoleEmulator().abortCommand(this);
	}

	/**
	 * Moves that the widgets of a display ask for (the next or previous item, or an item the
	 * user went to); other events go to the command.
	 */
	public boolean handleInputEvent(InputObject input) {
		try {
			switch (input.type) {
			case InputObject.TYPE_ADVANCE_IN_FORM:
				if (input.intarg > 0) {
					nextItem();
				}
				else {
					prevItem();
				}
				return true;
			case InputObject.TYPE_MOVE_TO_FORM_ITEM:
				int index = inputItems.indexOf(input.fieldarg);
				if (index >= 0 && index != inputItemIndex) {
					moveToItem(index);
				}
				return true;
			}
		}
		catch (JavartException e) {
			getConsoleEmulator().setFatalErrorObject(e);
			return true;
		}
		return openuiCmd != null && openuiCmd.handleInputEvent(input);
	}

	public void enableWidgets(boolean enable) {
	}

	public void enableWidgets(boolean enable, boolean flag) {
	}

	/**
	 * The command of an openui statement that reads the form: it starts reading at the first
	 * item and runs the console's event loop until the input is accepted or abandoned.
	 */
	private class FormCommand extends OpenuiCommand {
		FormCommand(ConsoleEmulator emulator, OpenuiOptions options) {
			super(emulator, options);
		}

		/**
		 * The form is the input handler the console runs while this command reads it.
		 */
		public IGenericInputHandler cmd() {
			return RtConsoleForm.this;
		}

		protected boolean execute() throws Exception {
			ConsoleEmulator emulator = getConsoleEmulator();
			if (!emulator.startCommand(window, RtConsoleForm.this, opts)) {
				return false;
			}
			if (inputItemIndex < 0) {
				nextItem();
			}
			emulator.openUIEventLoop();
			return true;
		}

		/**
		 * After a handler: exit ends the reading, and a move to another item is carried out.
		 */
		protected void afterHandler() {
			try {
				switch (getResultid()) {
				case RESULT_TERMINATE:
					if (getConsoleEmulator().getCurrentCommand() == RtConsoleForm.this) {
						getConsoleEmulator().endCommand(RtConsoleForm.this);
					}
					stopRunningNoAbort();
					break;
				case RESULT_GOTOFIELD:
					Object item = getResultopts() == null ? null : getResultopts()[0];
					if (item instanceof EzeConsoleField) {
						nextField((EzeConsoleField)item);
					}
					else if (item instanceof ConsoleFieldRef) {
						nextField(((ConsoleFieldRef)item).value());
					}
					else if (item instanceof Integer) {
						if (((Integer)item).intValue() > 0) {
							nextItem();
						}
						else {
							prevItem();
						}
					}
					else if (item != null) {
						nextItem(item.toString());
					}
					break;
				}
			}
			catch (JavartException e) {
				getConsoleEmulator().setFatalErrorObject(e);
			}
		}
	}
}
