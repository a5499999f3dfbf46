package com.ibm.javart.v6.forms.consolert;

import com.ibm.javart.v6.DynamicArray;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartDictionary;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.GenericEmulator;
import com.ibm.javart.v6.forms.common.GenericForm;
import com.ibm.javart.v6.forms.common.IGenericInputHandler;
import com.ibm.javart.v6.forms.common.KeyObject;
import com.ibm.javart.v6.forms.common.TextRun;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.forms.console.Action;
import com.ibm.javart.v6.forms.console.ConsoleForm;
import com.ibm.javart.v6.forms.console.ConsoleLib;
import com.ibm.javart.v6.forms.console.EzeConsoleField;
import com.ibm.javart.v6.forms.console.EzePresentationAttributes;
import com.ibm.javart.v6.forms.console.EzeWindow;
import com.ibm.javart.v6.forms.console.Messages;
import com.ibm.javart.v6.forms.console.OpenuiOptions;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class RtConsoleForm extends GenericForm implements IGenericInputHandler {
	/**
	 * Console-style form being emulated.
	 */
	protected ConsoleForm consoleform;

	/**
	 * Window for form
	 */
	private EzeWindow window;

	/**
	 * List of RtConsoleFields which can accept user input.
	 */
	private List inputFields;

	/**
	 * List of additional RtConsoleFields which are part of arrays.
	 */
	private List arrayFields;

	/**
	 * Index of the current entry field.
	 */
	private int currInputFieldIndex;

	/**
	 * Screen arrays keyed by name
	 */
	private HashMap screenarrays;

	/**
	 * Is the form currently being painted for display?
	 */
	private boolean isDisplaying;

	/**
	 * Are we currently firing before and after field actions?
	 */
	private boolean fireEvents;

	/**
	 * Maps fields to their before field actions
	 */
	private Hashtable saveBeforeFieldActions;

	/**
	 * Maps fields to their after field actions
	 */
	private Hashtable saveAfterFieldActions;

	/**
	 * Constructor
	 *
	 * @param window console to display form with
	 * @param form   form to emulate
	 */
	public RtConsoleForm(EzeWindow window, ConsoleForm form) throws JavartException {
		this.consoleform = form;
		this.window = window;
		this.inputFields = null;
		this.currInputFieldIndex = -1;
		this.arrayFields = new ArrayList();
		this.screenarrays = new HashMap();
		this.fireEvents = true;
		setEmulator(ConsoleLib.getEmulator());
		// A null window falls back to the active window only in form mode; otherwise it stays null
		// and the run is shut down.
		if (window == null && ConsoleLib.isFormMode())
			window = ConsoleLib.getActiveWindow();

		this.window = window;
		if (window == null)
			Utility.shutdown("VGJ1180E", null);
		this.devrow = window.getFormDeviceRow();
		this.devcol = window.getFormDeviceCol();

		if (form == null)
			return;

		ArrayList thelabels = form.getLabels();
		Iterator iter = thelabels.iterator();
		while (iter.hasNext()) {
			EzeConsoleField label = (EzeConsoleField) iter.next();
			addLabel(new RtConsoleLabel(this, label));
		}

		ArrayList thefields = form.getNonArrayFields();
		Iterator iter1 = thefields.iterator();
		while (iter1.hasNext()) {
			EzeConsoleField field = (EzeConsoleField) iter1.next();
			addField(new RtConsoleField(this, field));
		}

		thefields = form.getArrayFields();
		Iterator iter2 = thefields.iterator();
		while (iter2.hasNext()) {
			EzeConsoleField field = (EzeConsoleField) iter2.next();
			addArrayField(new RtConsoleField(this, field));
		}
	}

	/**
	 * Constructor
	 *
	 * @param form form being rendered.
	 */
	public RtConsoleForm(ConsoleForm form) throws JavartException {
		this(ConsoleLib.getActiveWindow(), form);
	}

	/**
	 * @return the underyling console form definition
	 */
	public ConsoleForm getConsoleForm() {
		return consoleform;
	}

	/**
	 * Adds a new screen array to the set of arrays associated with this
	 * form.
	 *
	 * @param array screen array to add.
	 */
	public void addScreenArray(RtScreenArray array) {
		screenarrays.put(array.getName(), array);
	}

	/**
	 * Retrieves a screen array by name
	 *
	 * @param name name of the screen array
	 * @return desired array RtScreenArray object
	 */
	public RtScreenArray getScreenArray(String name) {
		return (RtScreenArray) screenarrays.get(name);
	}

	/**
	 * @return the current window associated with the form
	 */
	public EzeWindow getWindow() {
		return window;
	}

	/**
	 * Sets the current window associated with the form.
	 *
	 * @param window window to set
	 */
	public void setWindow(EzeWindow window) {
		this.window = window;
	}

	/**
	 * @see GenericForm#getDeviceRow()
	 */
	public int getDeviceRow() throws JavartException {
		return window.getFormDeviceRow();
	}

	/**
	 * @see GenericForm#getDeviceCol()
	 */
	public int getDeviceCol() throws JavartException {
		return window.getFormDeviceCol();
	}

	/**
	 * Retrieves the current RtConsoleField object
	 *
	 * @return RtConsoleField object being processed
	 */
	public RtConsoleField getCurrentField() {
		if (inputFields == null || currInputFieldIndex < 0 || currInputFieldIndex >= inputFields.size())
			return null;
		return (RtConsoleField) inputFields.get(currInputFieldIndex);
	}

	/**
	 * Retrieves the JavartDataItem associated with the active field.
	 */
	public JavartDataItem getCurrentInputItem() {
		RtConsoleField curfld = getCurrentField();
		return curfld == null ? null : curfld.getBoundItem();
	}

	/**
	 * Adds a new RtConsoleField to the form.
	 *
	 * @param field RtConsoleField object to add
	 */
	public void addField(RtConsoleField field) throws JavartException {
		field.initSubfields();
		fields.add(field);
	}

	/**
	 * Adds a new array RtConsoleField to the form.
	 *
	 * @param field RtConsoleField object to add
	 */
	public void addArrayField(RtConsoleField field) throws JavartException {
		field.initSubfields();
		arrayFields.add(field);
	}

	/**
	 * Adds a new RtConsoleLabel to the form.
	 *
	 * @param label RtConsoleLabel object to add
	 */
	public void addLabel(RtConsoleLabel label) {
		labels.add(label);
	}

	/**
	 * Restores the designated fields to their default (blank)
	 * form. If no fields are listed, the entire form is cleared.
	 *
	 * @param fieldNames a list of fields to restore.
	 *                   Each entry can be one of the following:
	 *                   <ul>
	 *                   <li>a String containing a canonical field name
	 *                   <li>an EzeConsoleField object that needs to be restored
	 *                   <li>a JavartDictionary whose values are field names or
	 *                   EzeConsoleField objects
	 *                   </ul>
	 */
	public void clearFields(Object[] fieldNames) throws JavartException {
		if (window == null)
			return;
		if (fieldNames == null || fieldNames.length == 0) {
			Iterator iter = this.fields.iterator();
			while (iter.hasNext()) {
				RtConsoleField field = (RtConsoleField) iter.next();
				// With no names given, every field is blanked, including array fields, but nothing
				// is repainted here.
				field.setValue("");
			}
			Iterator iter1 = arrayFields.iterator();
			while (iter1.hasNext()) {
				RtConsoleField field = (RtConsoleField) iter1.next();
				field.setValue("");
			}
		} else {
			for (int ii = 0; ii < fieldNames.length; ii++) {
				RtConsoleField field = null;
				if (fieldNames[ii] instanceof EzeConsoleField)
					field = getField((EzeConsoleField) fieldNames[ii]);
				else if (fieldNames[ii] instanceof String)
					field = getField((String) fieldNames[ii]);
				else if (fieldNames[ii] instanceof JavartDictionary) {
					// A dictionary entry clears each field it names; values of other types are
					// skipped.
					DynamicArray fields = ((JavartDictionary) fieldNames[ii]).getValues();
					for (int jj = 0; jj < fields.size(); jj++) {
						Object obj = fields.getAt(jj).getContent();
						if (obj instanceof EzeConsoleField)
							field = getField((EzeConsoleField) obj);
						else if (obj instanceof String)
							field = getField((String) obj);
						else
							continue;
						if (field != null) {
							field.setValue("");
							field.materialize(true);
						}
					}
					continue;
				}
				if (field != null) {
					field.setValue("");
					field.materialize(true);
				}
			}
		}
	}

	/**
	 * Sets up a form for display only, and displays it.
	 *
	 * @param attrs attributes for display
	 */
	public void display(EzePresentationAttributes attrs) throws JavartException {
		EzeWindow curwind = ConsoleLib.getActiveWindow();
		// Displaying a form owned by another window leaves form mode and attaches this form to the
		// active window, while clearing and refreshing still use this form's own window.
		if (this.window != curwind) {
			ConsoleLib.setFormMode(false);
			ConsoleLib.getActiveWindow().setForm(this);
		}
		window.clearFormArea();
		this.isDisplaying = true;
		// Open-UI processing is suspended around the repaint and isDisplaying is set meanwhile, so
		// field code can tell that this is a plain display.
		ConsoleLib.getEmulator().suspendOpenui();
		materialize(false, attrs);
		ConsoleLib.getEmulator().resumeOpenui();
		this.isDisplaying = false;
		window.addTextRuns(getTextRuns());
		window.refresh();
		OpenuiOptions opts = new OpenuiOptions();
		opts.isDisplayOnly = true;
		opts.setInitial = false;
		// read with display-only options marks the fields touched and ends the command without
		// waiting for input.
		read(null, getFields(), opts);
		window.invalidate(false);
	}

	/**
	 * Sets the value of a named field in a form. It is the same as making an
	 * assignment to the field.
	 *
	 * @param fieldName the canonical name of the field to set
	 * @param value     the String is the value to set to the named form field
	 * @see #getFieldValue(String)
	 */
	public void setFieldValue(String fieldName, String value) throws JavartException {
		RtConsoleField field = findField(fieldName);
		if (field == null)
			return;
		field.setValueJustification(value, false);
		if (window != null) {
			window.addTextRuns(field.getRuns());
			emulator.invalidateField(field);
		}
	}

	/**
	 * Returns a boolean value True, if the cursor is currently in the named
	 * canonical Field passed to it.
	 *
	 * @param fieldName the canonical field name as String to test for
	 *                  cursor position.
	 * @return true if in current field, false otherwise
	 */
	public boolean isFieldCurrent(String fieldName) {
		RtConsoleField namfld = findField(fieldName);
		RtConsoleField curfld = getCurrentField();
		return namfld != null && curfld == namfld;
	}

	/**
	 * Returns a boolean value true if the named field or screen record
	 * passed to it has been modified.
	 *
	 * @param name the canonical name of the field as a string
	 */
	public boolean isFieldModified(String name) throws JavartException {
		RtConsoleField field = findField(name);
		if (field != null)
			return field.isTouched();
		JavartDictionary sr = getConsoleForm().getScreenRecordByName(name);
		if (sr != null)
			return isScreenRecordModified(sr);
		return false;
	}

	/**
	 * Determines if any screen record's fields have been modified.
	 *
	 * @param sr the screen record to check
	 * @return true if one or more fields have been modified, false
	 * otherwise.
	 */
	public boolean isScreenRecordModified(JavartDictionary sr) throws JavartException {
		DynamicArray srfields = sr.$eglgetValues();
		for (int index = 0; index < srfields.size(); index++) {
			EzeConsoleField field = (EzeConsoleField) srfields.getAt(index);
			// Recurses through isFieldModified by each member's name; a member that is not an
			// input field counts as unmodified.
			if (isFieldModified(field.getFieldName()))
				return true;
		}
		return false;
	}

	/**
	 * Moves the currency to the specified field. A null field only leaves
	 * the current field.
	 *
	 * @param field the new current input field
	 */
	private void moveToField(RtConsoleField field) throws JavartException {
		if (!ConsoleLib.getEmulator().isCurrentCommandRunning()) {
			// When no command is running this only records the target index and interrupts the
			// current action. Leave and entry events are not fired here; the emulator picks up the
			// saved index when processing resumes.
			currInputFieldIndex = inputFields.indexOf(field);
			((ConsoleEmulator) emulator).saveInputFieldIndex(this);
			ConsoleLib.getEmulator().interruptActionProcessing();
			return;
		}
		// Reset state of insert mode and expanded field.
		emulator.setInsertMode(false);
		if (field != null) {
			field.setIsExtendedEdit(false);
			ConsoleLib.getEmulator().setProcessingKeystroke(false);
		}
		if (!leaveCurrentField())
			return;
		// leaveCurrentField sets the index to -1 on a normal leave, so a non-null current field at
		// this point means an after-field action moved currency itself. Continuing would override
		// that move.
		if (null != getCurrentField()) {
			// Leaving current field caused a new field action to fire.
			// Abort the keystroke processing from emulator, since
			// new current input field has changed.
			return;
		}
		if (field == null)
			return;
		// indexOf returns -1 if the field is not in inputFields, which makes getCurrentField null
		// and moveToCurrentField a no-op.
		currInputFieldIndex = inputFields.indexOf(field);
		((ConsoleEmulator) emulator).saveInputFieldIndex(this);
		moveToCurrentField();
	}

	/**
	 * Sets up the current field, firing entry events before moving the cursor
	 * to the new position. If something bad happens and the current field ends
	 * up being cleared, default processing behavior is terminated.
	 */
	private boolean moveToCurrentField() throws JavartException {
		RtConsoleField field = getCurrentField();
		if (field == null)
			return false;
		field.setInputStatus(RtConsoleField.INACTIVE);
		if (field.isVerify())
			field.resetVerifyValue();

		// Call onEntry method for the entered form field.
		try {
			// A move requested with fireevents false skips exactly one before-field event and then
			// turns events back on, so only the next move is silent.
			if (!isFireEvents())
				setFireEvents(true);
			else if (!field.fireBeforeFieldAction())
				return false;
		} catch (ContinueException ce) {}

		// If a field action cleared the current field, abort the rest of
		// the keystroke processing.
		if (field != getCurrentField())
			return true;
		field.setInputStatus(RtConsoleField.ACTIVE);
		((ConsoleEmulator) emulator).enableEditKey(field.isLargeObject());
		// Update comment line with extended field name, if needed.
		if (getWindow().isCommentLineEnabled()) {
			getWindow().clearCommentLine();
			field.updateExtendedDisplayMode(false);
			if (field.isExtendedDisplay()) {
				RtConsoleField xfield = field.getExtendedField();
				xfield.materialize(true);
				emulator.invalidateField(xfield);
				if (field.isExtendedEdit())
					emulator.moveToField(xfield);
			} else {
				String comment = field.getComment();
				if (comment != null && comment.length() > 0)
					getWindow().displayStringAt(getWindow().getCommentLine(),
							1, comment);
			}
		}
		// Set value for the current field according to current property
		// and show the fields current Default Value
		field.refreshValue(false);
		emulator.moveToField(field);
		field.adjustInitialCursorPosition();
		if (ConsoleLib.getEmulator().isCurrentCommandRunning())
			ConsoleLib.getEmulator().interruptActionProcessing();
		return true;
	}

	/**
	 * Does the checks associated with leaving a field. If the returned value
	 * is false, then the leave has been canceled by a process, otherwise
	 * the return value is true
	 */
	private boolean leaveCurrentField() throws JavartException {
		// Do nothing on entering form
		if (currInputFieldIndex < 0)
			return true;
		RtConsoleField oldfield = getCurrentField();
		// Clean up if leaving a field....
		if (oldfield.getInputStatus() == RtConsoleField.ACTIVE) {
			if (oldfield.isVerify()) {
				// Verify fields take two passes. The first saves the typed value and clears the
				// field for re-entry; the second compares against the saved value. On mismatch
				// both are reset and the cursor stays, returning true without clearing the current
				// index.
				if (oldfield.hasVerifyValue()) {
					// Second pass at the field -- verify values.
					if (!oldfield.verify()) {
						ConsoleLib.displayMessage(Messages.getString("RtConsoleForm.E_VERIFY_FIELD_MISMATCH"));
						oldfield.resetVerifyValue();
						oldfield.setValue("");
						getEmulator().getCursorPosition().setImplicitPosition(oldfield, 0);
						return true;
					}
				} else if (oldfield.isModified()) {
					// First pass at the field -- prompt for verify value.
					oldfield.saveVerifyValue();
					oldfield.setValue("");
					oldfield.setIsModified(false);
					getEmulator().getCursorPosition().setImplicitPosition(oldfield, 0);
					ConsoleLib.displayMessage(Messages.getString("RtConsoleForm.STR_VERIFY_INPUT"));
					return true;
				}
			}
			// Stay on the field if its contents do not validate.
			if ((oldfield.isTouched() || oldfield.isInputRequired()) &&
					!oldfield.validate()) {
				return true;
			}
			oldfield.setInputStatus(RtConsoleField.INACTIVE);
			// The implicit value is copied into the console field before the after-field action
			// runs, so the action sees what the user typed.
			oldfield.getConsoleField().setValue(oldfield.getImplicitValue());
			// Process the After Field action associated with a field.
			try {
				if (!oldfield.fireAfterFieldAction())
					return false;
			} catch (ContinueException ce) {
				// A continue raised by the after-field action leaves the field current, because
				// the index is not reset to -1.
				return true;
			}
			// If the field action caused a current field to change,
			// abort further processing.
			if (oldfield != getCurrentField() || oldfield.getInputStatus() != RtConsoleField.INACTIVE)
				return true;
			oldfield.refreshValue();
		}
		currInputFieldIndex = -1;
		((ConsoleEmulator) emulator).saveInputFieldIndex(this);
		return true;
	}

	/**
	 * Moves the currency to the specified field. A run time error is
	 * raised if the field does not exist in the Form.
	 *
	 * @param fieldName the new current input field
	 */
	private void moveToField(String fieldName) throws JavartException {
		RtConsoleField newfld = findField(fieldName);
		if (newfld == null)
			Utility.shutdown("VGJ1171E", new Object[] { fieldName });
		moveToField(newfld);
	}

	/**
	 * Returns the next input field in logical order.
	 *
	 * @return next input field, or null if none available
	 */
	public RtConsoleField getFieldAfter(RtConsoleField field) throws JavartException {
		if (field == null)
			return null;
		RtConsoleField nextfld = null;
		int cfi = inputFields.indexOf(field);
		// Stops at the last field unless input wrapping is on. Example with 4 fields: from index 3
		// with wrap, (3 + 1) % 4 = 0. An unknown field gives index -1, which moves to index 0.
		if (cfi < inputFields.size() - 1 || ConsoleLib.getOptions().isWrapInput()) {
			cfi = (cfi + 1) % inputFields.size();
			nextfld = getField(cfi);
		}
		return nextfld;
	}

	/**
	 * Returns the previous input field relative to a field.
	 *
	 * @return before input field, or null if none available
	 */
	public RtConsoleField getFieldBefore(RtConsoleField field) throws JavartException {
		if (field == null)
			return null;
		RtConsoleField prevfld = null;
		int cfi = inputFields.indexOf(field);
		if (cfi > 0 || ConsoleLib.getOptions().isWrapInput()) {
			// Wraps from the first field to the last. Example with 4 fields: from index 0 the
			// result is 4 - 1 = 3.
			cfi = (cfi > 0 ? cfi : inputFields.size()) - 1;
			prevfld = getField(cfi);
		}
		return prevfld;
	}

	/**
	 * Signals that there are no more fields in a given direction.
	 */
	private void noMoreFields() throws JavartException {
		emulator.bell();
	}

	/**
	 * Moves the cursor to the beginning of the specified form field. If no
	 * field associated with the canonical name passed is found in the form
	 * being manipulated, a run time error is indicated and the cursor is not
	 * moved. When this call is made, the onEntry and onExit handlers associated
	 * with the fields are called.
	 *
	 * @param fieldName the canonical field name in which the cursor needs
	 *                  to be moved
	 */
	public void nextField(String fieldName) throws JavartException {
		nextField(fieldName, true);
		// Stop further statements while the after openUI processing is active.
		if (ConsoleLib.getEmulator().isProcessingAfterOpenUI())
			throw new ContinueException();
	}

	/**
	 * Moves the cursor to the beginning of the specified form field. If no
	 * field associated with the canonical name passed is found in the form
	 * being manipulated, a run time error is indicated and the cursor is not
	 * moved. A null name moves to the next field in logical order.
	 *
	 * @param fieldName  the canonical field name in which the cursor needs
	 *                   to be moved
	 * @param fireevents whether field events are fired for this move
	 */
	public void nextField(String fieldName, boolean fireevents) throws JavartException {
		setFireEvents(fireevents);
		if (fieldName == null) {
			nextField();
			return;
		}
		if (inputFields == null || inputFields.size() < 1)
			return;
		moveToField(fieldName);
	}

	/**
	 * Moves the cursor to the beginning of the specified field.
	 *
	 * @param field field object to move to
	 */
	public void nextField(EzeConsoleField field) throws JavartException {
		if (field == null)
			Utility.shutdown("VGJ1187E", null);
		RtConsoleField rtfield = getField(field.getFieldName());
		if (rtfield == null)
			Utility.shutdown("VGJ1171E", new Object[] { field.getFieldName() });
		moveToField(rtfield);
	}

	/**
	 * Moves to the beginning of the next field in logical (sequence) order. If
	 * there are no subsequent fields, the command is accepted. When this call
	 * is made, the onEntry and onExit handlers associated with the fields are
	 * called.
	 */
	public void nextField() throws JavartException {
		if (inputFields == null || inputFields.size() < 1)
			return;
		RtConsoleField nextfld = getFieldAfter(getCurrentField());
		if (nextfld != null)
			moveToField(nextfld);
		else
			acceptCommand();
	}

	/**
	 * Moves to the beginning of the previous field in logical (sequence)
	 * order. If there are no prior fields, the bell is rung. When this
	 * call is made, the onEntry and onExit handlers associated with the fields
	 * are called.
	 */
	public void prevField() throws JavartException {
		if (inputFields == null || inputFields.size() < 1)
			return;
		RtConsoleField prevfld = getFieldBefore(getCurrentField());
		if (prevfld != null)
			moveToField(prevfld);
		else
			noMoreFields();
	}

	/**
	 * Moves the current focus to the closest field above the current
	 * field. When this call is made, the onEntry and onExit handlers
	 * associated with the fields are called.
	 */
	public void upField() throws JavartException {
		RtConsoleField field = getCurrentField();
		RtConsoleField ufield = null;
		if (ConsoleLib.getOptions().isFieldOrderConstrained()) {
			ufield = getFieldBefore(field);
			// In constrained order, "up" means the previous field. Landing on the last field means
			// the move wrapped, which is refused unless wrapping is enabled.
			if (!ConsoleLib.isWrapInput() &&
					(ufield == field || ufield == null ||
							ufield == getLastInputField())) {
				noMoreFields();
				ufield = null;
			}
		} else {
			// Neighbours are computed lazily, for every field at once, the first time any field
			// lacks one. A field with no other row gets itself as its neighbour.
			ufield = field.getUpfield();
			if (ufield == null) {
				setUpDownFields();
				ufield = field.getUpfield();
			}
			// A neighbour on the same row or lower means the search wrapped past the top of the
			// screen.
			if (!ConsoleLib.isWrapInput() && ufield.getDeviceRow() >= field.getDeviceRow()) {
				noMoreFields();
				ufield = null;
			}
		}
		if (ufield != null)
			moveToField(ufield);
	}

	/**
	 * Moves the current focus to the closest field below the current
	 * field. When this call is made, the onEntry and onExit handlers
	 * associated with the fields are called.
	 */
	public void downField() throws JavartException {
		RtConsoleField field = getCurrentField();
		RtConsoleField dfield = null;
		if (ConsoleLib.getOptions().isFieldOrderConstrained()) {
			dfield = getFieldAfter(field);
			// Mirror of upField: reaching the first field means the order wrapped past the end.
			if (!ConsoleLib.isWrapInput() &&
					(dfield == field || dfield == null ||
							dfield == getFirstInputField())) {
				noMoreFields();
				dfield = null;
			}
		} else {
			dfield = field.getDownfield();
			if (dfield == null) {
				setUpDownFields();
				dfield = field.getDownfield();
			}
			// A neighbour on the same row or higher means the search wrapped past the bottom of
			// the screen.
			if (!ConsoleLib.isWrapInput() && dfield.getDeviceRow() <= field.getDeviceRow()) {
				noMoreFields();
				dfield = null;
			}
		}
		if (dfield != null)
			moveToField(dfield);
	}

	/**
	 * Computes up and down neighbours for all of the fields in the
	 * form. Only input fields are considered.
	 */
	private void setUpDownFields() throws JavartException {
		// Start with a copy of the input fields sorted by (row, col).
		ArrayList ifields = new ArrayList(inputFields);
		Collections.sort(ifields, GenericEmulator.positionComparator);
		Iterator iter = ifields.iterator();
		while (iter.hasNext()) {
			RtConsoleField field = (RtConsoleField) iter.next();
			RtConsoleField ufield = findBestMatch(ifields, field, true);
			if (ufield == null)
				ufield = field;
			RtConsoleField dfield = findBestMatch(ifields, field, false);
			if (dfield == null)
				dfield = field;
			field.setUpfield(ufield);
			field.setDownfield(dfield);
		}
	}

	/**
	 * Retrieves the closest field a given direction.
	 */
	private RtConsoleField findBestMatch(List matchfields,
			RtConsoleField field,
			boolean up)
	{
		int direction = up ? -1 : 1;
		int start = field.getDeviceRow() + direction;
		// Rows wrap around the emulator screen. The loop ends after one full circuit back to the
		// field's own row, so it always terminates.
		while (start != field.getDeviceRow()) {
			// Do wrapping on rows.
			if (start < 1)
				start = getEmulator().getRows();
			if (start > getEmulator().getRows())
				start = 1;

			// See if contiguous field found on adjacent row.
			List rfields = getFieldsOnRow(matchfields, start);
			if (rfields != null && rfields.size() > 0) {
				// Keep looping until first field located on adjacent line
				// that occurs after given position.
				RtConsoleField bestfield = null;
				Iterator iter = rfields.iterator();
				while (iter.hasNext()) {
					RtConsoleField rfield = (RtConsoleField) iter.next();
					// Picks the rightmost field on the row that starts at or left of this field's
					// column; if all start to the right, the leftmost is taken. Example: this
					// field at column 10, fields on the row at 5, 8 and 20 give the field at 8.
					if (bestfield == null)
						bestfield = rfield;
					else if (rfield.getDeviceCol() > field.getDeviceCol())
						return bestfield;
					else
						bestfield = rfield;
				}
				return bestfield;
			}

			// No fields yet found -- keep searching in direction.
			start += direction;
		}

		// Contiguous field not found.
		return null;
	}

	/**
	 * Retrieves list of fields occuring on a given row.
	 *
	 * @param matchfields list of fields to choose from
	 * @param fieldrow    row in interest
	 * @return List of RtConsoleField objects
	 */
	private List getFieldsOnRow(List matchfields, int fieldrow) {
		ArrayList rfields = new ArrayList();
		Iterator iter = matchfields.iterator();
		while (iter.hasNext()) {
			RtConsoleField field = (RtConsoleField) iter.next();
			if (field.getDeviceRow() == fieldrow)
				rfields.add(field);
		}
		return rfields;
	}

	/**
	 * This function simulates the logic associated with the getFieldValue
	 * API. It goes through all the fields present on the form and fetches
	 * the value of the required field which is passed through the
	 * parameter fieldName. If it fails to find the required field,
	 * null is returned.
	 *
	 * @param fieldName the canonical name of the field about which information is
	 *                  sought
	 * @return String field value
	 * @see #setFieldValue(String, String)
	 */
	public String getFieldValue(String fieldName) throws JavartException {
		RtConsoleField field = findField(fieldName);
		if (field != null)
			return field.getImplicitValue();
		return null;
	}

	/**
	 * Retrieves the list of active and visible form fields.
	 *
	 * @return list of RtConsoleField objects
	 */
	private List getActiveFields() {
		// Before read sets up inputFields, names are looked up among all non-array form fields;
		// afterwards only among the current input fields, so a field outside the openUI list is
		// not found.
		return inputFields == null ? fields : inputFields;
	}

	/**
	 * Returns the number of form fields active and visible on
	 * current form.
	 *
	 * @return int number of fields
	 */
	private int getNumFields() {
		List thefields = getActiveFields();
		return thefields != null ? thefields.size() : 0;
	}

	/**
	 * Retrieves the i'th field active and visible on current form.
	 *
	 * @param index of requested field
	 * @return RtConsoleField corresponding to field, if it exists
	 */
	private RtConsoleField getField(int index) {
		List thefields = getActiveFields();
		return thefields != null && index >= 0 && index < thefields.size() ?
				(RtConsoleField) thefields.get(index) : null;
	}

	/**
	 * Returns the internal object corresponding to the named form field.
	 *
	 * @param fieldName name of the desired form field
	 * @return RtConsoleField corresponding to field, if the field exists.
	 */
	private RtConsoleField findField(String fieldName) {
		int index = findFieldIndex(fieldName);
		if (index >= 0)
			return getField(index);
		return null;
	}

	/**
	 * Searches for the index of a field in the array of form fields. If the
	 * field is found, the index will be >= 0.
	 *
	 * @param fieldName name of the desired form field
	 * @return int index of the field in the list of active fields
	 */
	private int findFieldIndex(String fieldName) {
		int numfields = getNumFields();
		for (int ii = 0; ii < numfields; ii++) {
			RtConsoleField formField = getField(ii);
			// Names match ignoring case, unlike getField(String, int), which is case sensitive.
			if (formField != null &&
					formField.getName().equalsIgnoreCase(fieldName))
				return ii;
		}
		return -1;
	}

	/**
	 * Repaints the entire form.
	 */
	private void materialize(boolean addruns,
			EzePresentationAttributes attrs) throws JavartException {
		if (window == null)
			return;
		if (attrs == null) {
			attrs = window.getDisplayAttributes();
			attrs = attrs.applyOverridesFrom(ConsoleLib.getEmulator().getCommandAttributes());
		}

		int rows = consoleform.getRows();
		int cols = consoleform.getCols();

		// If form is being painted off the integral size of the window, reduce
		// dimensions of form before painting.
		if ((rows + window.getFormLine() - 1) > window.getRows())
			rows = window.getRows() - window.getFormLine() + 1;
		if (cols > window.getCols())
			cols = window.getCols();

		// clear form area of screen before repainting
		for (int row = 0; row < rows; row++) {
			int wrow = window.getFormLine() + row;
			window.displayStringAt(wrow, 1,
					cols, "", attrs, false);
		}

		Iterator iter = labels.iterator();
		while (iter.hasNext()) {
			RtConsoleLabel label = (RtConsoleLabel) iter.next();
			checkDimensions(label, rows, cols);
			label.materialize(attrs, addruns);
		}

		Iterator iter1 = fields.iterator();
		while (iter1.hasNext()) {
			RtConsoleField field = (RtConsoleField) iter1.next();
			checkDimensions(field, rows, cols);
			// Apply the picture format if it exists
			field.applyPictureFormat();
			field.materialize(attrs, addruns);
		}

		Iterator iter2 = arrayFields.iterator();
		while (iter2.hasNext()) {
			RtConsoleField field = (RtConsoleField) iter2.next();
			checkDimensions(field, rows, cols);
			field.materialize(attrs, addruns);
		}
	}

	/**
	 * Verify that this label is within bounds of the form and window and return
	 * a run time error
	 */
	private void checkDimensions(RtConsoleLabel label, int rows, int cols) throws JavartException {
		int row = label.getConsoleField().getFormRow();
		int col = label.getConsoleField().getFormCol();
		int lastcol = col + label.getLength() - 1;
		// The shutdown call ends the run for any label that falls outside the clipped form area.
		if (row < 1 || col < 1 || row > rows || lastcol > cols)
			Utility.shutdown("VGJ1223E", new Object[] { new Integer(row), new Integer(col) });
	}

	/**
	 * Verify that this field is within bounds of the form and window and return
	 * a run time error
	 */
	private void checkDimensions(RtConsoleField field, int rows, int cols) throws JavartException {
		EzeConsoleField cfield = field.getConsoleField();
		// A multi-line field is checked segment by segment; each segment must fit in the clipped
		// area.
		for (int ii = 0; ii < field.getNumLines(); ii++) {
			int row = cfield.getSegmentPosition(ii).y;
			int col = cfield.getSegmentPosition(ii).x;
			int lastcol = col + cfield.getSegmentLength(ii) - 1;
			if (row < 1 || col < 1 || row > rows || lastcol > cols) {
				Utility.shutdown("VGJ1224E", new Object[] {
						field.getName(), new Integer(row), new Integer(col) });
			}
		}
	}

	/**
	 * @return list of text runs for entire form.
	 */
	public List getTextRuns() throws JavartException {
		ArrayList retsegs = new ArrayList();
		Iterator iter = labels.iterator();
		while (iter.hasNext()) {
			RtConsoleLabel label = (RtConsoleLabel) iter.next();
			retsegs.addAll(label.getTextRuns());
		}
		Iterator iter1 = fields.iterator();
		while (iter1.hasNext()) {
			RtConsoleField field = (RtConsoleField) iter1.next();
			retsegs.addAll(field.getRuns());
		}
		return retsegs;
	}

	/**
	 * Adds a new run to the list of text runs associated with the
	 * window of the form.
	 *
	 * @param run text run to add.
	 */
	public void addTextRun(TextRun run) throws JavartException {
		window.addTextRun(run);
	}

	/**
	 * Adds a list of new runs to the list of text runs associated with the
	 * window of the form.
	 *
	 * @param runs list of TextRun to add.
	 */
	public void addTextRuns(List runs) throws JavartException {
		window.addTextRuns(runs);
	}

	/**
	 * Leaves the current field and accepts the active command.
	 */
	public synchronized void acceptCommand() throws JavartException {
		RtConsoleField saveField = null;
		if (getCurrentField() != null) {
			saveField = getCurrentField();
			// Moving to null fires only the leave processing. If an after-field action vetoes or
			// redirects, a current field remains and the accept is abandoned.
			moveToField((RtConsoleField) null);
			if (getCurrentField() != null) {
				// Leaving the field was cancelled by a field action.
				return;
			}
		}
		ConsoleLib.getEmulator().turnCursorOff();
		try {
			ConsoleLib.getEmulator().acceptCommand(this);
		} catch (ContinueException e) {
			// If the command was continued by a continue or AFTER INPUT action,
			// turn the cursor back on and return to the saved field.
			if (ConsoleLib.getEmulator().isProcessingContinueAction() || ConsoleLib.getEmulator().isProcessingAfterOpenUI()) {
				ConsoleLib.getEmulator().turnCursorOn();
				// Reset the current field to get the new cursor position onto that field.
				moveToField(saveField);
			} else
				throw e;
		} catch (StopActionException e) {
			// A stop during an exit action, when not inside after-openUI processing, goes up to
			// the caller; otherwise it becomes a continue.
			if (ConsoleLib.getEmulator().isProcessingExitAction() && !ConsoleLib.getEmulator().isProcessingAfterOpenUI())
				throw e;
			throw new ContinueException();
		}
	}

	/**
	 * Cancels the active command.
	 */
	public synchronized void abortCommand() throws JavartException {
		ConsoleLib.getEmulator().turnCursorOff();
		ConsoleLib.getEmulator().abortCommand(this);
	}

	/**
	 * Sets up a form for use between OPEN and CLOSE for use in OPENUI.
	 *
	 * @param varitems one or more JavartDataItems to be bound to the screen
	 *                 field.
	 * @param flditems list of screen fields.
	 * @param opts     options of the openUI operation
	 */
	public void read(List varitems, List flditems, OpenuiOptions opts) throws JavartException {
		JavartDataItem queryResponse = null;
		this.saveBeforeFieldActions = new Hashtable();
		this.saveAfterFieldActions = new Hashtable();
		inputFields = null;
		// A construct needs exactly one data item, which receives the query built from the input.
		if (opts.isConstruct) {
			if (varitems == null || varitems.size() != 1 ||
					!(varitems.get(0) instanceof JavartDataItem))
				Utility.shutdown("VGJ1162E", null);
			queryResponse = (JavartDataItem) varitems.get(0);
		}
		ArrayList theInputFields = new ArrayList();
		Iterator variter = (varitems == null || varitems.size() == 0) ? null :
				varitems.iterator();
		Iterator flditer = (flditems == null || flditems.size() == 0) ? null :
				flditems.iterator();
		// Assumes flditems is not empty here; flditer would be null otherwise.
		if (opts.isConstruct) {
			// In the case of a construct operation, all listed fields
			// are input fields and are unbound from data items.
			theInputFields.addAll(flditems);
			while (flditer.hasNext()) {
				RtConsoleField rtfield = (RtConsoleField) flditer.next();
				rtfield.unbindDataItem();
			}
		} else if (variter != null) {
			// In this case, we have a list of items each bound to a field
			while (variter.hasNext()) {
				Object varobj = variter.next();
				RtConsoleField rtfield = null;
				if (flditer != null) {
					// Variables and fields are paired in order; more variables than fields ends
					// the run.
					if (!flditer.hasNext())
						Utility.shutdown("VGJ1176E", null);
					rtfield = (RtConsoleField) flditer.next();
				} else if (varobj instanceof JavartDataItem) {
					// Need to search the field list manually
					rtfield = findField(((JavartDataItem) varobj).getName());
				}
				// Without a field list, a variable that is not a data item or has no field of that
				// name leaves rtfield null.
				rtfield.unbindDataItem();
				if (varobj instanceof JavartDataItem)
					rtfield.bindDataItem((JavartDataItem) varobj);
				else if (varobj instanceof String)
					rtfield.bindDataItem((String) varobj);
				// Protected fields still take bound values but are not entered, except in
				// display-only mode, where every bound field is listed.
				if (rtfield.getBoundItem() != null && (!rtfield.getConsoleField().isProtect() || opts.isDisplayOnly)) {
					theInputFields.add(rtfield);
					// Each field's own callbacks are parked in the save tables and cleared, so
					// only this command's actions fire; they are put back whenever read ends.
					if (!opts.isDisplayOnly) {
						if (rtfield.getAfterFieldCallBackMethod() != null)
							putAfterActionForField(rtfield, rtfield.getAfterFieldCallBackMethod());
						rtfield.setAfterFieldCallBackMethod(null);
						if (rtfield.getBeforeFieldCallBackMethod() != null)
							putBeforeActionForField(rtfield, rtfield.getBeforeFieldCallBackMethod());
						rtfield.setBeforeFieldCallBackMethod(null);
					}
				}
			}
		} else if (flditer != null) {
			// In the case that we have only a list of fields, just add
			// any input fields to the input list.
			while (flditer.hasNext()) {
				RtConsoleField formfield = (RtConsoleField) flditer.next();
				theInputFields.add(formfield);
			}
		}
		inputFields = theInputFields;
		ConsoleEmulator emu = ConsoleLib.getEmulator();
		emu.setFieldsUnsorted(inputFields);
		if (!opts.isDisplayOnly) {
			// Set the before and after field actions of this openUI
			// on the affected fields.
			Iterator iter = opts.actions.iterator();
			while (iter.hasNext()) {
				Action action = (Action) iter.next();
				switch (action.type) {
				// Action type 5 is before field and type 7 is after field; other types are left to
				// the emulator.
				case Action.ACTION_BEFORE_FIELD:
					setBeforeFieldAction(action);
					break;
				case Action.ACTION_AFTER_FIELD:
					setAfterFieldAction(action);
					break;
				}
			}
		}
		// The first entry always starts at index 0, whatever field was current before;
		// startCommand and moveToCurrentField rely on getCurrentField returning the first input
		// field here. With an empty input list getCurrentField returns null, so the event loop is
		// skipped and the command behaves as a menu.
		currInputFieldIndex = 0;
		// If the emulator refuses to start the command, nothing is painted, and the parked
		// callbacks are restored before returning.
		if (!emu.startCommand(window, this, opts)) {
			if (!opts.isDisplayOnly) {
				// Restore field actions into the normal list.
				Iterator iter = inputFields.iterator();
				while (iter.hasNext()) {
					RtConsoleField rtfield = (RtConsoleField) iter.next();
					rtfield.setAfterFieldCallBackMethod(getAfterActionForField(rtfield));
					rtfield.setBeforeFieldCallBackMethod(getBeforeActionForField(rtfield));
				}
			}
			return;
		}
		// Active first field and paint form.
		paintAllFields(opts.setInitial, opts.isConstruct);
		if (opts.isDisplayOnly) {
			Iterator iter = inputFields.iterator();
			while (iter.hasNext()) {
				RtConsoleField field = (RtConsoleField) iter.next();
				// Display-only fields are marked touched so isFieldModified reports them. The
				// command ends at once with no event loop.
				field.setIsTouched(true);
			}
			emu.endCommand(this);
			return;
		}
		Iterator iter = inputFields.iterator();
		while (iter.hasNext()) {
			RtConsoleField field = (RtConsoleField) iter.next();
			field.setIsTouched(false);
		}
		// moveToCurrentField returns false when the first field's before-field action refuses
		// entry. The saved actions must still be put back on every field, or later openUI calls
		// would see the per-command actions instead of the form's own.
		if (!moveToCurrentField()) {
			// Restore field actions into the normal list.
			Iterator iter1 = inputFields.iterator();
			while (iter1.hasNext()) {
				RtConsoleField rtfield = (RtConsoleField) iter1.next();
				rtfield.setAfterFieldCallBackMethod(getAfterActionForField(rtfield));
				rtfield.setBeforeFieldCallBackMethod(getBeforeActionForField(rtfield));
			}
			return;
		}
		emu.turnCursorOn();
		emu.invalidateCursor();
		// If no input fields, this is just a menu operation
		if (getCurrentField() != null) {
			emu.openUIEventLoop();
		}
		// If executed construct operation, translate the input into
		// constructed query and assign into the queryResults field.
		if (opts.isConstruct) {
			String constructQueryResult = ConsoleLib.constructQueryFromActiveForm(inputFields);
			queryResponse.assign(0, constructQueryResult);
		}
		// Restores each field's callbacks from the tables filled at the start of read. A field
		// with no saved entry gets null back, which clears any action this command set on it
		// through setBeforeFieldAction or setAfterFieldAction.
		Iterator iter1 = inputFields.iterator();
		while (iter1.hasNext()) {
			RtConsoleField rtfield = (RtConsoleField) iter1.next();
			rtfield.setAfterFieldCallBackMethod(getAfterActionForField(rtfield));
			rtfield.setBeforeFieldCallBackMethod(getBeforeActionForField(rtfield));
		}
	}

	/**
	 * @return the first input field
	 */
	public RtConsoleField getFirstInputField() {
		if (inputFields != null && inputFields.size() > 0)
			return (RtConsoleField) inputFields.get(0);
		return null;
	}

	/**
	 * @return the last input field
	 */
	public RtConsoleField getLastInputField() {
		if (inputFields != null && inputFields.size() > 0)
			return (RtConsoleField) inputFields.get(inputFields.size() - 1);
		return null;
	}

	/**
	 * (Re)Materialize all the fields on a form
	 *
	 * @param setInitial  set to true to reset all the field values to initial values
	 * @param isConstruct set to true if this is a construct call
	 */
	private void paintAllFields(boolean setInitial, boolean isConstruct) throws JavartException {
		Iterator iter = inputFields.iterator();
		while (iter.hasNext()) {
			RtConsoleField field = (RtConsoleField) iter.next();
			field.resetAttributes();
			field.materialize();
			if (isConstruct)
				field.setShowInitialValue(false);
			else
				field.setShowInitialValue(setInitial);
			// Uses a non-short-circuit &, which gives the same result as && here. Initial values
			// are written back to the bound item; a failed assign is ignored so that painting
			// continues.
			if (setInitial & !isConstruct) {
				field.setValueJustification(field.getConsoleField().getInitialValue(), false);
				JavartDataItem item = field.getBoundItem();
				if (item != null) {
					try {
						int itemindex = field.getBoundItemIndex();
						item.assign(itemindex, field.getImplicitValue());
					} catch (JavartException e) {}
				}
			} else if (isConstruct) {
				field.setValue("");
				field.setSqlFragment(null);
			} else
				field.refreshValue();
			// Apply the picture format if it exists
			field.applyPictureFormat();
			emulator.clearSpace(field);
			emulator.addTextRuns(field.getRuns());
		}
	}

	/**
	 * Processes a keystroke. If the keystroke is the "interrupt" or "stop" key, the
	 * the current command will be exited.
	 *
	 * @return boolean indicator of whether the keystroke was accepted.
	 */
	public boolean processKeystroke(KeyObject key) throws JavartException {
		if (ConsoleLib.checkForSignal(key)) {
			ConsoleLib.getEmulator().endCommand(this, true);
			return true;
		}

		// See if keystroke is help key or attached to action.
		if (ConsoleLib.checkForHelpOrHotkey(key))
			return true;
		// The accept key is checked before the field sees the keystroke, so a field can never
		// consume it.
		if (key.equals(ConsoleLib.getOptions().getAcceptKey())) {
			acceptCommand();
			return true;
		}
		RtConsoleField field = getCurrentField();
		if (field != null && field.processKeystroke(key)) {
			int status = field.getInputStatus();
			// The field reports a tab-like request through status 2 (next) or 3 (previous). Status
			// is reset to 1 before the move so that leaveCurrentField processes the field as
			// entered.
			field.setInputStatus(RtConsoleField.ACTIVE);
			switch (status) {
			case RtConsoleField.NEXT_FIELD:
				nextField();
				break;
			case RtConsoleField.PREV_FIELD:
				prevField();
				break;
			default:
				break;
			}
			return true;
		}

		// See if any special key processing if required.
		if (processSpecialKey(key))
			return true;

		// Not processed by form.
		return false;
	}

	/**
	 * Processes special keystrokes such as up, down, tab and backtab.
	 *
	 * @param key keystroke to process
	 * @return true if key has been processed
	 */
	private boolean processSpecialKey(KeyObject key) throws JavartException {
		if (key.isVirtualKey) {
			switch (key.getKeyCode()) {
			// Virtual key codes 38 and 40 are the up and down arrows.
			case KeyEvent.VK_UP:
				upField();
				return true;
			case KeyEvent.VK_DOWN:
				downField();
				return true;
			default:
				break;
			}
		} else {
			switch (key.getCookedChar()) {
			case '\t':
				if (key.shift)
					prevField();
				else
					nextField();
				return true;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * Sets the input fields to use the designated before field event.
	 *
	 * @param action object describing before field event action.
	 */
	public void setBeforeFieldAction(Action action) throws JavartException {
		Iterator iter = action.objects.iterator();
		while (iter.hasNext()) {
			String name = (String) iter.next();
			RtConsoleField field = findField(name);
			if (field == null)
				Utility.shutdown("VGJ1169E", new Object[] { name });
			field.setBeforeFieldCallBackMethod(action);
		}
	}

	/**
	 * Sets the input fields to use the designated after field event.
	 *
	 * @param action object describing after field event action.
	 */
	public void setAfterFieldAction(Action action) throws JavartException {
		Iterator iter = action.objects.iterator();
		while (iter.hasNext()) {
			String name = (String) iter.next();
			RtConsoleField field = findField(name);
			if (field == null)
				Utility.shutdown("VGJ1169E", new Object[] { name });
			field.setAfterFieldCallBackMethod(action);
		}
	}

	/**
	 * @see GenericForm#isShowBrackets()
	 */
	public boolean isShowBrackets() throws JavartException {
		return consoleform.isShowBrackets();
	}

	/**
	 * @see GenericForm#getOpenBracketCharacter()
	 */
	public String getOpenBracketCharacter() throws JavartException {
		String openbracket = consoleform.getOpenBracket();
		if (openbracket == null)
			openbracket = Messages.getString("RtConsoleForm.STR_OPENBRACKET");
		return openbracket;
	}

	/**
	 * @see GenericForm#getCloseBracketCharacter()
	 */
	public String getCloseBracketCharacter() throws JavartException {
		String closebracket = consoleform.getCloseBracket();
		if (closebracket == null)
			closebracket = Messages.getString("RtConsoleForm.STR_CLOSE_BRACKET");
		return closebracket;
	}

	/**
	 * Retrieves a run time field object from the current form based
	 * on name and index within form of field.
	 *
	 * @param name  name of field
	 * @param index index of field on form
	 * @return RtConsoleField
	 */
	public RtConsoleField getField(String name, int index) {
		Iterator iter = fields.iterator();
		while (iter.hasNext()) {
			RtConsoleField field = (RtConsoleField) iter.next();
			if (field.getName().equals(name) &&
					field.getFieldIndex() == index)
				return field;
		}
		return null;
	}

	/**
	 * Retrieves a run time field object based on the original console
	 * field object.
	 *
	 * @param field original field object
	 * @return RtConsoleField, or null if not found
	 */
	public RtConsoleField getField(EzeConsoleField field) {
		Iterator iter = fields.iterator();
		while (iter.hasNext()) {
			RtConsoleField rtfield = (RtConsoleField) iter.next();
			// Non-array fields are matched with equals and array fields by identity.
			if (rtfield.getConsoleField().equals(field))
				return rtfield;
		}
		Iterator iter1 = arrayFields.iterator();
		while (iter1.hasNext()) {
			RtConsoleField rtfield = (RtConsoleField) iter1.next();
			if (rtfield.getConsoleField() == field)
				return rtfield;
		}
		return null;
	}

	/**
	 * Retrieves a runtime field object based on the console name of a field
	 * object, which is assumed to have an index of 0.
	 *
	 * @param name  name of field
	 * @return RtConsoleField
	 */
	public RtConsoleField getField(String name) {
		return getField(name, 0);
	}

	/**
	 * @return true if being displayed
	 */
	public boolean isDisplaying() {
		return isDisplaying;
	}

	/**
	 * @return whether field events are being fired
	 */
	public boolean isFireEvents() {
		return fireEvents;
	}

	/**
	 * Set whether field events should be fired.
	 *
	 * @param yesno true if events should be fired, false otherwise
	 */
	public void setFireEvents(boolean yesno) {
		this.fireEvents = yesno;
	}

	/**
	 * @return the inputFields
	 */
	public List getInputFields() {
		return inputFields;
	}

	/**
	 * @param inputFields the inputFields to set
	 */
	public void setInputFields(List inputFields) {
		this.inputFields = inputFields;
	}

	/**
	 * @return the currInputFieldIndex
	 */
	public int getInputFieldIndex() {
		return currInputFieldIndex;
	}

	/**
	 * @param index the currInputFieldIndex to set
	 */
	public void setInputFieldIndex(int index) {
		this.currInputFieldIndex = index;
	}

	/**
	 * Process an input queue keystroke.
	 */
	public void queueKeystroke(KeyObject key) throws JavartException {
		// Keystrokes are queued by the emulator, not by the form, so this and cellClicked ignore
		// their input.
		Utility.USED(key);
	}

	public void cellClicked(int row, int col) throws JavartException {
		Utility.USED(row);
		Utility.USED(col);
	}

	/**
	 * Retrieves the saved before field action for a designated field.
	 *
	 * @param field field object in question.
	 * @return action for field, if found.
	 */
	public Action getBeforeActionForField(RtConsoleField field) {
		return (Action) saveBeforeFieldActions.get(field);
	}

	/**
	 * Retrieves the saved after field action for a designated field.
	 *
	 * @param field field object in question.
	 * @return action for field, if found.
	 */
	public Action getAfterActionForField(RtConsoleField field) {
		return (Action) saveAfterFieldActions.get(field);
	}

	/**
	 * Saves a before action for a field.
	 *
	 * @param field  field object in question.
	 * @param action action to associate with field.
	 */
	public void putBeforeActionForField(RtConsoleField field, Action action) {
		saveBeforeFieldActions.put(field, action);
	}

	/**
	 * Saves an after action for a field.
	 *
	 * @param field  field object in question.
	 * @param action action to associate with field.
	 */
	public void putAfterActionForField(RtConsoleField field, Action action) {
		saveAfterFieldActions.put(field, action);
	}

}
