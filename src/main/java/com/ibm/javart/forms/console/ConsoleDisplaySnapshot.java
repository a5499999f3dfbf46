/*
 * Writes the console part of a display snapshot as key=value text lines, after the common sections
 * that the superclass writes. writeSnapshot first writes the console library's display options,
 * then each window with its form fields, text runs and attribute runs, then each command
 * descriptor with state that depends on its type. Windows and commands are looked up by index,
 * starting at zero, until a lookup returns null. All output goes through the inherited println,
 * and lines starting with '#' separate the sections. A JavartException from the window or command
 * sections is caught and its stack trace printed, so those sections can stop partway.
 */
package com.ibm.javart.forms.console;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.forms.common.DisplaySnapshot;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.GenericTextLayout;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.console.text.TextRtMenu;
import com.ibm.javart.forms.console.text.TextRtPrompt;
import com.ibm.javart.resources.Program;

import egl.ui.console.ConsoleLib_Lib;
import egl.ui.console.EzeConsoleField;
import egl.ui.console.EzeWindow;
import egl.ui.console.MenuAccelerator;
import egl.ui.console.OpenuiOptions;
import egl.ui.console.PresentationAttributes;

import java.awt.Point;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Console implementation of DisplaySnapshot.
 */
public class ConsoleDisplaySnapshot extends DisplaySnapshot {
	private static final long serialVersionUID = 70;

	/** Format the input field index with leading zeros */
	private static final DecimalFormat fmt = new DecimalFormat("000");
	/**
	 * The emulator passed to the constructor, already cast to the console type.
	 */
	protected ConsoleEmulator consoleEmulator;

	/**
	 * Create a console snapshot file.
	 * 
	 * @param outfile
	 *            the snapshot file.
	 * @param ge
	 *            the console emulator instance.
	 */
	public ConsoleDisplaySnapshot(File outfile, GenericEmulator ge) throws JavartException {
		super(outfile, ge);
		// The cast throws ClassCastException if the emulator given is not a ConsoleEmulator, after
		// the superclass constructor has already run.
		consoleEmulator = (ConsoleEmulator) ge;
	}

	public Program getApp() {
		// Looked up again through Utility on every call; nothing is cached in this object.
		return Utility.getApp();
	}

	public ConsoleLib_Lib getConsoleLib() {
		// Like getApp, this asks Utility on every call, so each println in the display section
		// does a fresh lookup.
		return Utility.getConsoleLib();
	}

	/**
	 * Write the emulator state to DISPLAY section.
	 */
	private void writeSnapshotEmulator() {
		// Every key in this section starts with this prefix, so acceptKey is written as
		// display.acceptKey=value.
		String prefix = "display.";

		println("#");
		println("# Console display options section");
		println("#");
		println(prefix + "acceptKey=" + getConsoleLib().key_005faccept.getValue());
		println(prefix + "deleteKey=" + getConsoleLib().key_005fdeleteLine.getValue());
		println(prefix + "insertKey=" + getConsoleLib().key_005finsertLine.getValue());
		println(prefix + "pgdnKey=" + getConsoleLib().key_005fpageDown.getValue());
		println(prefix + "pgupKey=" + getConsoleLib().key_005fpageUp.getValue());

		println(prefix + "helpKey=" + getConsoleLib().key_005fhelp.getValue());
		println(prefix + "intrKey=" + getConsoleLib().key_005finterrupt.getValue());
		println(prefix + "quitKey=" + getConsoleLib().key_005fquit.getValue());
		println(prefix + "editKey=" + getConsoleLib().key_005fedit.getValue());

		println(prefix + "commentLine=" + getConsoleLib().commentLine.getValue());
		println(prefix + "formLine=" + getConsoleLib().formLine.getValue());
		println(prefix + "menuLine=" + getConsoleLib().menuLine.getValue());
		println(prefix + "messageLine=" + getConsoleLib().messageLine.getValue());
		println(prefix + "promptLine=" + getConsoleLib().promptLine.getValue());
		println(prefix + "errorLine=" + getConsoleLib().errorLine.getValue());

		println(prefix + "deferInterrupt=" + getConsoleLib().deferInterrupt.getValue());
		println(prefix + "deferQuit=" + getConsoleLib().deferQuit.getValue());

		println(prefix + "interruptRequested=" + getConsoleLib().interruptRequested.getValue());
		println(prefix + "quitRequested=" + getConsoleLib().quitRequested.getValue());

		println(prefix + "sqlInterrupt=" + getConsoleLib().sqlInterrupt.getValue());
		println(prefix + "cursorWrap=" + getConsoleLib().cursorWrap.getValue());
		println(prefix + "definedFieldOrder=" + getConsoleLib().definedFieldOrder.getValue());

		println(prefix + "messageResource=" + getConsoleLib().messageResource.getValue());

		// Attribute objects are written with their toString form instead of a getValue call.
		println(prefix + "defaultDisplayAttrs=" + getConsoleLib().defaultDisplayAttributes.toString());
		println(prefix + "defaultInputAttrs=" + getConsoleLib().defaultInputAttributes.toString());

		println(prefix + "currentDisplayAttrs=" + getConsoleLib().currentDisplayAttrs.toString());
		println(prefix + "currentRowAttrs=" + getConsoleLib().currentRowAttrs.toString());

		// An empty value means no key has been typed. A key code of zero leaves it empty, and a
		// JavartException puts its message in as the value, so the lastKeyTyped line is always
		// written.
		String lastKey = "";
		try {
			int consoleKey = getApp().egl__ui__console__ConsoleLib.lastKeyTyped(getApp()).getValue();
			if (consoleKey != 0) {
				lastKey = KeyObject.mapKeyToName(consoleKey);
			}
		} catch (JavartException e) {
			lastKey = e.getMessage();
		}
		println(prefix + "lastKeyTyped=" + lastKey);

		// The array line and count are written only while a screen array is current or was the
		// last one used. If either lookup fails, the exception message is written in place of the
		// values.
		if (Utility.getConsoleEmulator().getCurrentOrLastScreenArray() != null) {
			try {
				println(prefix + "currentArrayDataLine=" + getConsoleLib().currentArrayDataLine(getApp()).getValue());
				println(prefix + "currentArrayCount=" + getConsoleLib().currentArrayCount(getApp()).getValue());
			} catch (JavartException e) {
				println(prefix + ": " + e.getMessage());
			}
		}

	}

	/**
	 * Writes every property of one field under the given prefix. The counters i and j are reused
	 * for the segment loop and for the valid-values loops.
	 */
	private void writeSnapshotField(RtConsoleField rf, String prefix) throws JavartException {
		int j, i;
		EzeConsoleField ef = rf.getConsoleField();

		println(prefix + "name=" + rf.getName());

		// A field can span several screen lines, and each gets its own segment line as
		// row,column,length. For example, a segment at x=5, y=3 with length 10 gives
		// segment.0=3,5,10.
		for (i = 0; i < rf.getNumLines(); i++) {
			String fieldName = prefix + "segment." + i;
			Point position = rf.getLinePosition(i);
			int length = rf.getLineLength(i);

			println(fieldName + "=" + position.y + "," + position.x + "," + length);

		}
		// The type line, the caseFormat line and the validValues lines are skipped when the field
		// has no console field object.
		if (ef != null)
			println(prefix + "type=" + ef.getType());
		println(prefix + "value=" + rf.getImplicitValue());
		println(prefix + "dbColumnName=" + rf.getDatabaseFieldName());

		ITabbable tabfield = rf.getUpfield();
		// Neighbouring tab fields are written by item name, or as the literal null when there is
		// none.
		println(prefix + "upfield=" + (tabfield == null ? "null" : ConsoleEmulator.getItemName(tabfield)));

		tabfield = rf.getDownfield();
		println(prefix + "downfield=" + (tabfield == null ? "null" : ConsoleEmulator.getItemName(tabfield)));

		println(prefix + "commentsKey=" + rf.getConsoleField().getCommentKey());
		println(prefix + "comments=" + rf.getComment());

		Value DefaultBoundItem = rf.getDefaultBoundItem();
		// The index line follows only when a default bound item exists. Otherwise only the null
		// name is written.
		println(prefix + "defaultBoundItem=" + (DefaultBoundItem == null ? "null" : DefaultBoundItem.name()));
		if (DefaultBoundItem != null) {
			println(prefix + "defaultBoundItemIndex=" + rf.getDefaultBoundItemIndex());
		}

		Value BoundItem = rf.getBoundItem();
		println(prefix + "boundItem=" + (BoundItem == null ? "null" : BoundItem.name()));
		if (BoundItem != null) {
			println(prefix + "boundItemIndex=" + rf.getBoundItemIndex());
		}

		println(prefix + "extendedDisplayMode=" + rf.isExtendedDisplay());
		println(prefix + "extendedEditMode=" + rf.isExtendedEdit());

		// Written as true when getPrimaryField returns null.
		println(prefix + "isPrimaryField=" + (rf.getPrimaryField() == null));

		println(prefix + "showInitialValue=" + rf.isShowInitialValue());

		println(prefix + "initialValueKey=" + rf.getConsoleField().getInitialValueKey());
		println(prefix + "initialValue=" + rf.getInitialValue());

		println(prefix + "isVerify=" + rf.isVerify());

		println(prefix + "verifyValue=" + rf.getVerifyValue());

		if (ef != null) {
			int cf = ef.getCaseFormat();
			println(prefix + "caseFormat=" + GenericTextLayout.getCaseFormatName(cf));
		}

		println(prefix + "isTouched=" + rf.isTouched());

		println(prefix + "wordWrap=" + rf.getWordWrapName());

		if (ef != null) {
			Object[][] values = ef.getValidValues();
			// Valid values form a two-level table, and null rows are skipped. For example,
			// values[1][0] is written as validValues.1.0=value.
			for (j = 0; values != null && j < values.length; j++) {
				for (i = 0; (values[j] != null) && i < values[j].length; i++) {
					println(prefix + "validValues." + j + "." + i + "=" + values[j][i]);
				}
			}
		}

		println(prefix + "sqlFragment=" + rf.getSqlFragment());
		println(prefix + "isAutonext=" + rf.getConsoleField().isAutonext());
		println(prefix + "dateFormat=" + rf.getConsoleField().getDateFormat());
		println(prefix + "numericFormat=" + rf.getConsoleField().getNumericFormat());
		println(prefix + "timeFormat=" + rf.getConsoleField().getTimeFormat());
		println(prefix + "editor=" + rf.getConsoleField().getEditor());
		println(prefix + "helpKey=" + rf.getConsoleField().getHelpKey());
		// printStringValue writes null both for a missing StringValue and for one whose content is
		// null.
		println(prefix + "helpText=" + printStringValue(rf.getConsoleField().getHelpText()));
		println(prefix + "minimumInput=" + rf.getConsoleField().getMinimumInput());
		println(prefix + "pattern=" + rf.getConsoleField().getPattern());
		println(prefix + "isBoolean=" + rf.getConsoleField().isBoolean());
		println(prefix + "inputRequired=" + rf.getConsoleField().isInputRequired());
		println(prefix + "masked=" + rf.getConsoleField().isMasked());
		println(prefix + "modified=" + rf.isModified());
		println(prefix + "protected=" + rf.getConsoleField().isProtect());
		println("#");
	}

	/**
	 * Fields are numbered from zero under prefix plus form.field.i., for example
	 * window.0.form.field.2.name. A null list writes only the section header.
	 */
	private void writeSnapshotFields(List formFields, String prefix) throws JavartException {
		RtConsoleField rf;

		println("#");
		println("# Form fields section");
		println("#");

		for (int i = 0; formFields != null && i < formFields.size(); i++) {
			rf = (RtConsoleField) formFields.get(i);

			writeSnapshotField(rf, prefix + "form.field." + i + ".");
		}
	}

	/**
	 * Walks the windows by index from zero. The loop stops at the first index for which the
	 * console library returns no window.
	 */
	private void writeSnapshotWindows() throws JavartException {
		int i = 0, startRow, startCol, runRows, runCols;
		EzeWindow win;
		RtConsoleForm rf;

		println("#");
		println("# Console windows section");

		// write out windows
		while ((win = getConsoleLib().getWindow(i)) != null) {
			println("#");

			// Every key for this window, including its form fields, starts with window.i.
			String wPrefix = "window." + i + ".";

			println(wPrefix + "name=" + win.getWindowName());

			println(wPrefix + "size=" + win.getRows() + "," + win.getCols());

			println(wPrefix + "position=" + win.getRow() + "," + win.getCol());

			// The display attributes line combines the window's color, highlight and intensity
			// into one PresentationAttributes value.
			PresentationAttributes presentationAttrs = new PresentationAttributes(win.getColor(), win.getHighlight(),
					win.getIntensity());

			println(wPrefix + "displayAttrs=" + presentationAttrs);

			println(wPrefix + "inputAttrs=" + win.getInputAttributes());

			println(wPrefix + "hasBorder=" + (win.hasBorder() ? "true" : "false"));

			println(wPrefix + "hasCommentLine=" + (win.isCommentLineEnabled() ? "true" : "false"));

			println(wPrefix + "commentLine=" + win.getCommentLine());
			println(wPrefix + "formLine=" + win.getFormLine());
			println(wPrefix + "messageLine=" + win.getMessageLine());
			println(wPrefix + "menuLine=" + win.getMenuLine());
			println(wPrefix + "promptLine=" + win.getPromptLine());

			// write form
			rf = win.getCurrentForm();
			println(wPrefix + "form=" + (rf == null ? "null" : rf.getConsoleForm().name()));
			// Field lines are written only when the window has a form currently shown.
			if (rf != null) {
				writeSnapshotFields(rf.getFields(), wPrefix);
			}

			// Calculate start and number of rows.
			startRow = win.getRow();
			startCol = win.getCol();
			runRows = win.getRows();

			if (win.hasBorder()) {
				startRow = startRow - 1;
				startCol = startCol - 1;
				runRows = runRows + 2;
			}

			// Write the window text for selected range

			println("#");
			println("# Window text section");
			println("#");

			writeTextForRuns(wPrefix, startRow, startCol, win.getTextRuns(), runRows);

			println("#");
			println("# Window attributes section");
			println("#");

			// Kept separate from the text range above. With a border, the row and column counts
			// grow by one rather than two.
			int numCols = win.getCols();
			int numRows = win.getRows();

			// Count the border in rows and columns
			if (win.hasBorder()) {
				numRows++;
				numCols++;
			}

			// The attribute runs start at the window's own row and column, not the border-adjusted
			// start, and use the column count that was widened for the border.
			writeAttributesForRuns(wPrefix, win.getRow(), win.getCol(), numCols, win.getTextRuns());

			// Moves to the next window index. The while condition ends the loop when no window has
			// that index.
			i++;
		}
	}

	/*
	 * write classic input
	 */
	private void writeSnapshotInputForm(CommandDescriptor cd, String prefix) {
		// Used for both input-form and construct commands. Each input item is written with a
		// three-digit zero-padded index, so the third field becomes inputField.002.
		List formFields = cd.getInputItems();

		for (int j = 0; j < formFields.size(); j++) {
			RtConsoleField rf = (RtConsoleField) formFields.get(j);
			println(prefix + "inputField." + fmt.format(j) + "=" + rf.getName());
		}
		println(prefix + "inputFieldIndex=" + cd.getInputItemIndex());

		OpenuiOptions options = cd.getOpts();
		if (options != null) {
			println(prefix + "opts.isConstruct=" + options.isConstruct());
		}
	}

	/*
	 * write input array state
	 */
	private void writeSnapshotInputArray(CommandDescriptor cd, String prefix) {
		// Display-array and input-array commands both carry a screen array as their command
		// object.
		RtScreenArray sa = (RtScreenArray) cd.getCommand();

		println(prefix + "arrayName=" + sa.getName());

		println(prefix + "rows=" + sa.getNumScreenRows());
		println(prefix + "cols=" + sa.getNumScreenCols());
		println(prefix + "numRecords=" + sa.getRecordCount());
		println(prefix + "currentColumn=" + sa.getCurrentScreenCol());
		println(prefix + "currentArrayScreenLine=" + sa.getCurrentScreenRow());
		// Records whether an insert is still waiting to complete in the array.
		println(prefix + "insertPending=" + (sa.isInsertPending() ? "true" : "false"));
		println(prefix + "maxRows=" + sa.getMaximumRows());

		OpenuiOptions options = cd.getOpts();
		// Array options are written only when the command has options.
		if (options != null) {
			println(prefix + "opts.allowAppend=" + options.allowAppend());
			println(prefix + "opts.allowDelete=" + options.allowDelete());
			println(prefix + "opts.allowInsert=" + options.allowInsert());

			println(prefix + "opts.maxArrayCount=" + options.getMaxArrayCount());
		}
	}

	/**
	 * Key input commands have no type-specific lines; only the shared command lines from
	 * writeSnapshotCommands are written for them.
	 */
	private void writeSnapshotKeyinput(CommandDescriptor cd, String prefix) {
	}

	/*
	 * write Accelerators
	 */
	private void writeSnapshotMenuAccelerators(Collection accelerators, String prefix) {

		// Each accelerator is written under its key's string form, followed by the names of the
		// menu items bound to that key, numbered from zero.
		Iterator ait = accelerators.iterator();
		while (ait.hasNext()) {
			MenuAccelerator acc = (MenuAccelerator) ait.next();

			String accPrefix = prefix + "accelerator." + acc.getKey().toString() + ".";
			println(accPrefix + "isExplicit=" + (acc.isExplicit() ? "true" : "false"));

			List items = acc.getItems();
			for (int j = 0; items != null && j < items.size(); j++) {
				RtMenuItem item = (RtMenuItem) items.get(j);
				println(accPrefix + "item." + j + ".name=" + item.getMenuItemName());
			}
		}
	}

	/**
	 * Writes one menu item, with each resource key next to the text resolved from it, and then its
	 * own accelerators under the same prefix.
	 */
	private void writeSnapshotMenuItem(RtMenuItem item, String prefix) {
		println(prefix + "name=" + item.getMenuItemName());

		println(prefix + "labelKey=" + item.getMenuItem().getLabelKey());
		println(prefix + "label=" + item.getLabelText());

		println(prefix + "commentKey=" + item.getMenuItem().getCommentKey());
		println(prefix + "comment=" + item.getCommentText());

		println(prefix + "helpKey=" + item.getMenuItem().getHelpKey());
		println(prefix + "helpText=" + printStringValue(item.getHelpText()));

		println(prefix + "isEnabled=" + (item.isEnabled() ? "true" : "false"));

		println(prefix + "prefixMatchEnabled=" + (item.isPrefixMatchEnabled() ? "true" : "false"));

		// Accelerator keys
		writeSnapshotMenuAccelerators(item.getAccelerators(), prefix);
	}

	/**
	 * Items are numbered from zero under prefix plus item.i. A null list writes nothing.
	 */
	private void writeSnapshotMenuItems(List menuItems, String prefix) {
		RtMenuItem item;

		for (int i = 0; menuItems != null && i < menuItems.size(); i++) {
			item = (RtMenuItem) menuItems.get(i);

			writeSnapshotMenuItem(item, prefix + "item." + i + ".");
		}
	}

	/*
	 * write Menu
	 */
	private void writeSnapshotMenu(CommandDescriptor cd, String prefix) {
		// The selected item and the active item are written only for text-mode menus. Other menus
		// write just the label, attributes, accelerators and items.
		RtMenu menu = (RtMenu) cd.getCommand();

		println(prefix + "label=" + menu.getLabel());

		println(prefix + "presentationAttributes=" + menu.getAttributes());
		if (menu instanceof TextRtMenu) {
			RtMenuItem item = ((TextRtMenu) menu).getSelectedItem();
			println(prefix + "selectedItem=" + (item == null ? "null" : item.getMenuItemName()));
		}

		if (menu instanceof TextRtMenu) {
			RtMenuItem item = ((TextRtMenu) menu).getActiveItem();
			println(prefix + "activeItem=" + (item == null ? "null" : item.getMenuItemName()));
		}

		// Menu-level accelerators are written before the items, and each item's own accelerators
		// are nested under that item's prefix.
		Collection accelerators = menu.getAccelerators();
		writeSnapshotMenuAccelerators(accelerators, prefix);

		// write items
		List items = menu.getItems();
		writeSnapshotMenuItems(items, prefix);
	}

	/*
	 * write Prompt
	 */
	private void writeSnapshotPrompt(CommandDescriptor cd, String prefix) {
		// For a text-mode prompt, the response field is written as a full nested field under
		// responseField. If that fails, the stack trace is printed and the remaining prompt lines
		// are still written.
		RtPrompt prompt = (RtPrompt) cd.getCommand();

		println(prefix + "promptString=" + prompt.getPromptString());

		if (prompt instanceof TextRtPrompt) {
			println(prefix + "promptAttr=" + ((TextRtPrompt) prompt).getPromptAttributes());

			try {
				writeSnapshotField(((TextRtPrompt) prompt).getResponseField(), prefix + "responseField.");
			} catch (JavartException e) {
				e.printStackTrace();
			}

			println(prefix + "responseAttr=" + ((TextRtPrompt) prompt).getResponseAttributes());
		}

		println(prefix + "isSingleKeyInput=" + prompt.isSingleKeyInput());
		println(prefix + "isLineMode=" + prompt.isLineMode());

		OpenuiOptions options = cd.getOpts();

		// The query response variable is written by name, and only when the options name one.
		if (options != null && options.queryResponseVariable != null) {
			println(prefix + "opts.queryResponseVariable=" + options.queryResponseVariable.name());
		}
	}

	/*
	 * write command state
	 */
	private void writeSnapshotCommands() {
		// Walks the command descriptors by index from zero. The loop ends at the first index with
		// no descriptor.
		println("#");
		println("# Console commands section");

		// write command descriptors
		for (int i = 0; true; i++) {
			// A null descriptor is the only way out of the loop.
			CommandDescriptor cd = Utility.getConsoleEmulator().getCommandDescriptor(i);
			if (cd == null) {
				break;
			}

			println("#");

			String cPrefix = "command." + i + ".";

			println(cPrefix + "type=" + cd.getTypeName());

			// write command type-specific state
			switch (cd.getTypeID()) {
			// Input form and construct share one writer, and display array and input array share
			// another. Type IDs not listed here write only the shared lines that follow.
			case CommandDescriptor.TYPE_INPUTFORM:
			case CommandDescriptor.TYPE_CONSTRUCT:
				writeSnapshotInputForm(cd, cPrefix);
				break;
			case CommandDescriptor.TYPE_DISPLAYARRAY:
			case CommandDescriptor.TYPE_INPUTARRAY:
				writeSnapshotInputArray(cd, cPrefix);
				break;
			case CommandDescriptor.TYPE_KEYINPUT:
				writeSnapshotKeyinput(cd, cPrefix);
				break;
			case CommandDescriptor.TYPE_MENU:
				writeSnapshotMenu(cd, cPrefix);
				break;
			case CommandDescriptor.TYPE_PROMPT:
				writeSnapshotPrompt(cd, cPrefix);
			}

			// write default state
			println(cPrefix + "isDisplay=" + (cd.isDisplayOnly() ? "true" : "false"));

			// The window associated with this command
			try {
				// The window line reports the console library's active window, so it is the same
				// for every command. A lookup failure prints the stack trace and skips only this
				// line.
				EzeWindow win = ConsoleLib_Lib.getConsoleLib().getActiveWindow();
				println(cPrefix + "window=" + win.name());
			} catch (JavartException e) {
				e.printStackTrace();
			}

			// Is this command pending?
			println(cPrefix + "isPending=" + (false ? "true" : "false"));

			// Help key and help text go through printStringValue, so a missing value is written as
			// null.
			println(cPrefix + "helpKey=" + printStringValue(cd.getHelpKey()));
			println(cPrefix + "helpText=" + printStringValue(cd.getRawHelpText()));

			// Is help currently displayed
			println(cPrefix + "helpPending=" + (cd.isHelpPending() ? "true" : "false"));

			// is a child running?
			println(cPrefix + "running=" + (cd.isRunning() ? "true" : "false"));

			// command options
			OpenuiOptions options = cd.getOpts();
			// Option lines are written only when the command carries options, and they end with
			// the attrs toString form.
			if (options != null) {
				println(cPrefix + "opts.setInitial=" + options.isSetInitial());

				println(cPrefix + "opts.isByName=" + options.isBindingByName());

				println(cPrefix + "opts.isDisplayOnly=" + options.isDisplayOnly());

				println(cPrefix + "opts.helpKey=" + printStringValue(options.helpMsgKey));

				println(cPrefix + "opts.helpText=" + printStringValue(options.help));

				println(cPrefix + "opts.attrs=" + options.attrs.toString());
			}
		}
	}

	/**
	 * Writes the common sections first, then the display section, then windows and then commands.
	 * A JavartException in the window section also skips the whole command section.
	 */
	public void writeSnapshot() {
		// write common snapshot sections
		super.writeSnapshot();

		// write console DISPLAY section
		writeSnapshotEmulator();

		// Write windows sections
		try {
			writeSnapshotWindows();

			// write commands sections
			writeSnapshotCommands();

		} catch (JavartException e) {
			e.printStackTrace();
		}

	}

	/**
	 * returns the value of the StringValue
	 * 
	 * @param value
	 * @return String
	 */
	private String printStringValue(StringValue value) {
		// Returns the literal null both for a null StringValue and for one whose content is null,
		// so snapshot lines never hold an empty value for either case.
		return (value == null || value.getValue() == null) ? "null" : value.getValue();
	}
}
