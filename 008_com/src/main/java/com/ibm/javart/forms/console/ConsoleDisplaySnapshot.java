/*
 * Writes a console UI state dump as "key=value" lines, grouped into sections headed by "#" comment
 * lines, on top of the generic snapshot the superclass writes. writeSnapshot is the only entry
 * point: it writes global console library settings, then every open window with its form fields,
 * text and attributes, then every queued console command. Each helper builds dotted key prefixes
 * such as "window.0.form.field.3." and passes them down, so the nesting of keys mirrors the
 * nesting of objects. Most values come from the ConsoleLib_Lib and ConsoleEmulator instances
 * returned by Utility, not from state held here.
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

public class ConsoleDisplaySnapshot extends DisplaySnapshot {
	private static final long serialVersionUID = 70L;
	/**
	 * Pads a number to at least three digits for input field keys, so index 7 is written as
	 * "inputField.007" while 1000 stays "1000".
	 */
	private static final DecimalFormat fmt = new DecimalFormat("000");
	/**
	 * Holds the emulator passed to the constructor, cast to the console type.
	 */
	protected ConsoleEmulator consoleEmulator;
		 
	/**
	 * The cast throws ClassCastException if the emulator is not a ConsoleEmulator, so this
	 * snapshot can only be built for console sessions.
	 */
	public ConsoleDisplaySnapshot(File f, GenericEmulator emulator) throws JavartException {
		super(f, emulator);
		consoleEmulator = (ConsoleEmulator) emulator;
	}
	
	public Program getApp() {
		return Utility.getApp();
	}

	public ConsoleLib_Lib getConsoleLib() {
		return Utility.getConsoleLib();
	}

	/**
	 * Writes the library-wide settings under the "display." prefix: special key bindings, reserved
	 * line numbers, interrupt and quit flags, attribute defaults and the last key typed.
	 */
	private void writeSnapshotEmulator() {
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
		
		println(prefix + "defaultDisplayAttrs=" + getConsoleLib().defaultDisplayAttributes.toString());
		println(prefix + "defaultInputAttrs=" + getConsoleLib().defaultInputAttributes.toString());

		println(prefix + "currentDisplayAttrs=" + getConsoleLib().currentDisplayAttrs.toString());
		println(prefix + "currentRowAttrs=" + getConsoleLib().currentRowAttrs.toString());

		// Stays empty when no key has been typed, because a key code of 0 is mapped to an empty
		// name rather than passed to KeyObject.
		String lastKeyName ="";
		try {
			int keyCode = getApp().egl__ui__console__ConsoleLib.lastKeyTyped(getApp()).getValue();
			lastKeyName = (keyCode == 0) ? "" : KeyObject.mapKeyToName(keyCode);
		} catch (JavartException e) {
			// On failure the exception message is written as the key name, so the line is still
			// present and the snapshot goes on.
			lastKeyName = e.getMessage();
		}
		println(prefix + "lastKeyTyped=" + lastKeyName);
		
		// The array position lines are written only while a screen array is current or was last
		// used; without one these calls have nothing to report.
		if (Utility.getConsoleEmulator().getCurrentOrLastScreenArray() != null) {
			try {
				println(prefix + "currentArrayDataLine="+getConsoleLib().currentArrayDataLine(getApp()).getValue());
				println(prefix + "currentArrayCount="+getConsoleLib().currentArrayCount(getApp()).getValue());
			} catch (JavartException e) {
				// A failure replaces both array lines with a single line holding the exception
				// message.
				println(prefix+ ": " + e.getMessage());
			}
		}		
	}

	/**
	 * Writes one form or prompt field under the given prefix, which must already end in a dot.
	 * Fields with no console field skip type, caseFormat and validValues, but several later lines
	 * still call getConsoleField() directly.
	 */
	private void writeSnapshotField(RtConsoleField field, String prefix) throws JavartException {
		EzeConsoleField consoleField = field.getConsoleField();
		println(prefix + "name=" + field.getName());
		// Each display line the field covers gets a "segment.i" entry as row,column,length, taken
		// from the point's y then x; a field wrapped over two lines writes segment.0 and
		// segment.1.
		for (int i = 0; i < field.getNumLines(); i++) {
			String p = prefix + "segment." + i;
			Point location = field.getLinePosition(i);
			int length = field.getLineLength(i);
			println(p + "=" + location.y + "," + location.x + "," + length);
		}
		if (consoleField != null) {
			println(prefix + "type=" + consoleField.getType());
		}
		println(prefix + "value=" + field.getImplicitValue());
		println(prefix + "dbColumnName=" + field.getDatabaseFieldName());

		ITabbable upfield = field.getUpfield();
		// Neighbour fields are written by their item name, or the text "null" when the field has
		// no neighbour in that direction.
		println(prefix + "upfield=" + (upfield == null? "null" : ConsoleEmulator.getItemName(upfield)));
		
		ITabbable downfield = field.getDownfield();
		println(prefix + "downfield=" + (downfield == null? "null" : ConsoleEmulator.getItemName(downfield)));
	
		println(prefix + "commentsKey=" + field.getConsoleField().getCommentKey());
		println(prefix + "comments=" + field.getComment());
		
		Value defaultBoundItem = field.getDefaultBoundItem();
		println(prefix + "defaultBoundItem=" + (defaultBoundItem == null ? "null" : defaultBoundItem.name()));
		// The index line is written only when a default bound item exists, so readers must treat
		// it as optional.
		if (defaultBoundItem != null)
			println(prefix + "defaultBoundItemIndex=" + field.getDefaultBoundItemIndex());
		
		Value boundItem = field.getBoundItem();
		println(prefix + "boundItem=" + (boundItem == null ? "null" : boundItem.name()));
		if (boundItem != null)
			println(prefix + "boundItemIndex=" + field.getBoundItemIndex());
		
		println(prefix + "extendedDisplayMode=" + field.isExtendedDisplay());
		println(prefix + "extendedEditMode=" + field.isExtendedEdit());
		
		// Prints true when getPrimaryField returns null.
		println(prefix + "isPrimaryField=" + (field.getPrimaryField() == null));
		println(prefix + "showInitialValue=" + field.isShowInitialValue());
		println(prefix + "initialValueKey=" + field.getConsoleField().getInitialValueKey());
		println(prefix + "initialValue=" + field.getInitialValue());
		println(prefix + "isVerify=" + field.isVerify());
		println(prefix + "verifyValue=" + field.getVerifyValue());
		
		if (consoleField != null) {
			int caseFormat = consoleField.getCaseFormat();
			println(prefix + "caseFormat=" + GenericTextLayout.getCaseFormatName(caseFormat));
		}
		println(prefix + "isTouched=" + field.isTouched());
		println(prefix + "wordWrap=" + field.getWordWrapName());

		if (consoleField != null) {
			Object[][] validValues = consoleField.getValidValues();
			// Valid values are a jagged two-dimensional array; a null row is skipped, and an entry
			// at row 1, column 0 becomes "validValues.1.0".
			for (int i = 0; validValues != null && i < validValues.length; i++) {
				for (int j = 0; validValues[i] != null && j < validValues[i].length; j++) {
					println(prefix + "validValues." + i + "." + j + "=" + validValues[i][j]);
				}
			}
		}
		
		println(prefix + "sqlFragment=" + field.getSqlFragment());

		println(prefix + "isAutonext=" + field.getConsoleField().isAutonext());
		println(prefix + "dateFormat=" + field.getConsoleField().getDateFormat());
		println(prefix + "numericFormat=" + field.getConsoleField().getNumericFormat());
		println(prefix + "timeFormat=" + field.getConsoleField().getTimeFormat());
		println(prefix + "editor=" + field.getConsoleField().getEditor());
		println(prefix + "helpKey=" + field.getConsoleField().getHelpKey());
		println(prefix + "helpText=" + printStringValue(field.getConsoleField().getHelpText()));
		println(prefix + "minimumInput=" + field.getConsoleField().getMinimumInput());
		println(prefix + "pattern=" + field.getConsoleField().getPattern());
		println(prefix + "isBoolean=" + field.getConsoleField().isBoolean());
		println(prefix + "inputRequired=" + field.getConsoleField().isInputRequired());
		
		println(prefix + "masked=" + field.getConsoleField().isMasked());
		println(prefix + "modified=" + field.isModified());
		println(prefix + "protected=" + field.getConsoleField().isProtect());
	
		println("#");
	}

	/**
	 * Numbers fields from zero in list order under "form.field.i." appended to the window prefix;
	 * a null list writes only the section header.
	 */
	private void writeSnapshotFields(List fields, String prefix) throws JavartException {
		println("#");
		println("# Form fields section");
		println("#");
		
		for (int i = 0; fields != null && i < fields.size(); i++) {
			RtConsoleField field = (RtConsoleField) fields.get(i);
			String p = prefix + "form.field." + i + ".";
			writeSnapshotField(field, p);
		}
	}
	
	/**
	 * Walks windows by index from zero and stops at the first index for which getWindow returns
	 * null, so no window after a gap is written.
	 */
	private void writeSnapshotWindows() throws JavartException {
		println("#");
		println("# Console windows section");
		for (int i = 0;; i++) {
			EzeWindow window = getConsoleLib().getWindow(i);
			if (window == null)
				break;
	
			println("#");
			
			String prefix = "window." + i + ".";
			println(prefix + "name=" + window.getWindowName());
			println(prefix + "size=" + window.getRows() + "," + window.getCols());
			println(prefix + "position=" + window.getRow() + "," + window.getCol());
			// The display attributes are rebuilt from the window's colour, highlight and
			// intensity, so the text comes from PresentationAttributes.toString.
			println(prefix + "displayAttrs=" + new PresentationAttributes(window.getColor(), window.getHighlight(), window.getIntensity()));
			println(prefix + "inputAttrs=" + window.getInputAttributes());
			println(prefix + "hasBorder=" + ((window.hasBorder()) ? "true" : "false"));
			println(prefix + "hasCommentLine=" + ((window.isCommentLineEnabled()) ? "true" : "false"));
			println(prefix + "commentLine=" + window.getCommentLine());
			println(prefix + "formLine=" + window.getFormLine());
			println(prefix + "messageLine=" + window.getMessageLine());
			println(prefix + "menuLine=" + window.getMenuLine());	
			println(prefix + "promptLine=" + window.getPromptLine());	
			
			RtConsoleForm form = window.getCurrentForm();
			println(prefix + "form=" + (form == null? "null" : form.getConsoleForm().name()));	
			
			if (form != null) {
				writeSnapshotFields(form.getFields(), prefix);
			}
			
			// The text dump starts from the window's own row, column and height, widened below
			// when there is a border.
			int startRow = window.getRow();
			int startColumn = window.getCol();
			int numRows = window.getRows();
			
			// A border takes one row and column before the window and one row after it, so a
			// bordered window at row 5 with 10 rows dumps text from row 4 over 12 rows.
			if (window.hasBorder()) {
				startRow--;
				startColumn--;
				numRows+=2;
			}
			
			println("#");
			println("# Window text section");
			println("#");
	
			writeTextForRuns(prefix, startRow, startColumn, window.getTextRuns(), numRows);
						
			println("#");
			println("# Window attributes section");
			println("#");

			numRows = window.getRows();
			int numCols = window.getCols();
			
			if (window.hasBorder()) {
				numRows++;
				numCols++;
			}
			// The attribute dump uses the window's unadjusted row and column, unlike the text dump
			// above.
			writeAttributesForRuns(prefix, window.getRow(), window.getCol(), numCols, window.getTextRuns());
		}
	}

	/**
	 * Lists the command's input fields in order, then the index of the current one, and the
	 * construct option when options exist.
	 */
	private void writeSnapshotInputForm(CommandDescriptor command, String prefix) {
		List fields = command.getInputItems();
		for (int i = 0; i < fields.size(); i++) {
			RtConsoleField field = (RtConsoleField) fields.get(i);
			println(prefix + "inputField." + fmt.format(i) + "=" + field.getName());
		}
		println(prefix + "inputFieldIndex=" + command.getInputItemIndex());

		OpenuiOptions opts = command.getOpts();
		if (opts != null) {
			println(prefix + "opts.isConstruct=" + opts.isConstruct());
		}
	}

	/**
	 * Casts the command's target to a screen array, so this must only run for commands whose type
	 * maps here in the switch.
	 */
	private void writeSnapshotInputArray(CommandDescriptor command, String prefix) {
		RtScreenArray array = (RtScreenArray) command.getCommand();
		println(prefix + "arrayName=" + array.getName());
		println(prefix + "rows=" + array.getNumScreenRows());
		println(prefix + "cols=" + array.getNumScreenCols());
		println(prefix + "numRecords=" + array.getRecordCount());
		println(prefix + "currentColumn=" + array.getCurrentScreenCol());
		println(prefix + "currentArrayScreenLine=" + array.getCurrentScreenRow());
		println(prefix + "insertPending=" + ((array.isInsertPending()) ? "true" : "false"));
		println(prefix + "maxRows=" + array.getMaximumRows());
		
		OpenuiOptions opts = command.getOpts();
		if (opts != null) {
			println(prefix + "opts.allowAppend=" + opts.allowAppend());
			println(prefix + "opts.allowDelete=" + opts.allowDelete());
			println(prefix + "opts.allowInsert=" + opts.allowInsert());
			println(prefix + "opts.maxArrayCount=" + opts.getMaxArrayCount());
		}
	}

	/**
	 * Key input commands have nothing of their own to write; their common attributes follow in
	 * writeSnapshotCommands.
	 */
	private void writeSnapshotKeyinput(CommandDescriptor command, String prefix) {
		// nothing to do here, just print the common attributes
	}
	
	/**
	 * Keys each accelerator by its key's toString value, so two accelerators with equal key text
	 * would write under the same keys.
	 */
	private void writeSnapshotMenuAccelerators(Collection accelerators, String prefix) {
		Iterator iter = accelerators.iterator();
		while (iter.hasNext()) {
			MenuAccelerator accel = (MenuAccelerator) iter.next();
			String p = prefix + "accelerator." + accel.getKey().toString() + "."; 
			println(p + "isExplicit=" + (accel.isExplicit()? "true" : "false"));
			List items = accel.getItems();
			// Lists every menu item bound to this accelerator by name; a null item list writes
			// only the isExplicit line.
			for (int j = 0; items != null && j < items.size(); j++) {
				RtMenuItem item = (RtMenuItem) items.get(j);
				println(p + "item." + j + ".name=" + item.getMenuItemName());
			}
		}		
	}
	
	/**
	 * Writes both the resource keys and the resolved texts for label, comment and help, followed
	 * by this item's own accelerators under the item prefix.
	 */
	private void writeSnapshotMenuItem(RtMenuItem menuItem, String prefix) {
		println(prefix + "name=" + menuItem.getMenuItemName());
		println(prefix + "labelKey=" + menuItem.getMenuItem().getLabelKey());
		println(prefix + "label=" + menuItem.getLabelText());
		println(prefix + "commentKey=" + menuItem.getMenuItem().getCommentKey());
		println(prefix + "comment=" + menuItem.getCommentText());
		println(prefix + "helpKey=" + menuItem.getMenuItem().getHelpKey());
		println(prefix + "helpText=" + printStringValue(menuItem.getHelpText()));
		println(prefix + "isEnabled=" + (menuItem.isEnabled()? "true" : "false"));
		println(prefix + "prefixMatchEnabled=" + (menuItem.isPrefixMatchEnabled()? "true" : "false"));

		writeSnapshotMenuAccelerators(menuItem.getAccelerators(), prefix);
	}

	private void writeSnapshotMenuItems(List items, String prefix) {
		for (int i = 0; items != null && i < items.size(); i++) {
			RtMenuItem menuItem = (RtMenuItem) items.get(i);
			String p = prefix + "item." + i + ".";
			writeSnapshotMenuItem(menuItem, p);
		}		
	}

	/**
	 * Writes the menu label and attributes, its accelerators, then each item under "item.i.".
	 */
	private void writeSnapshotMenu(CommandDescriptor command, String prefix) {
		RtMenu menu = (RtMenu) command.getCommand();
		println(prefix + "label=" + menu.getLabel());
		
		println(prefix + "presentationAttributes=" + menu.getAttributes());

		// Selected and active items exist only on the text menu type; other menus omit both lines.
		if (menu instanceof TextRtMenu) {
			RtMenuItem selectedItem = ((TextRtMenu) menu).getSelectedItem();
			println(prefix + "selectedItem=" + (selectedItem == null ? "null" : selectedItem.getMenuItemName()));
			
			RtMenuItem activeItem = ((TextRtMenu) menu).getActiveItem();
			println(prefix + "activeItem=" + (activeItem == null ? "null" : activeItem.getMenuItemName()));			
		}
		
		writeSnapshotMenuAccelerators(menu.getAccelerators(), prefix);
		writeSnapshotMenuItems(menu.getItems(), prefix);
	}

	/**
	 * Writes the prompt text and mode flags; text prompts also write their response field in full
	 * under "responseField.".
	 */
	private void writeSnapshotPrompt(CommandDescriptor command, String prefix) {
		RtPrompt prompt = (RtPrompt) command.getCommand();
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
		
		OpenuiOptions opts = command.getOpts(); 
		if (opts != null) {
			// The response variable line is written only when both the options and the variable
			// are present.
			if (opts.queryResponseVariable != null)
				println(prefix + "opts.queryResponseVariable=" + opts.queryResponseVariable.name());
		}
	}
	/**
	 * Walks command descriptors by index from zero and stops at the first null, writing a
	 * type-specific block and then the attributes common to all commands.
	 */
	private void writeSnapshotCommands() {
		println("#");
		println("# Console commands section");
		for (int i = 0;; i++) {
			CommandDescriptor command = Utility.getConsoleEmulator().getCommandDescriptor(i);
			if (command == null)
				break;
			
			println("#");
			
			String prefix = "command." + i + ".";
			
			// type
			println(prefix + "type=" + command.getTypeName());
						
			// Type IDs 1 to 7 select the extra block; any other ID writes only the common
			// attributes below.
			switch (command.getTypeID()) {
			case 1:
				writeSnapshotMenu(command, prefix);
				break;
			case 2:
				writeSnapshotPrompt(command, prefix);
				break;
			case 3:
			case 7:
				writeSnapshotInputForm(command, prefix);
				break;
			case 4:
			case 5:
				writeSnapshotInputArray(command, prefix);
				break;
			case 6:
				writeSnapshotKeyinput(command, prefix);
			}
			
			// isDisplay
			println(prefix + "isDisplay=" + (command.isDisplayOnly()? "true" : "false"));

			// window
			try {
				// The window name comes from the console library's active window when the snapshot
				// is written, not from the command; a failure prints a stack trace and leaves the
				// line out.
				println(prefix + "window=" + ConsoleLib_Lib.getConsoleLib().getActiveWindow().name());
			} catch (JavartException e) {
				e.printStackTrace();
			}
			
			// isPending
			println(prefix + "isPending=" + false);

			// help & help text
			println(prefix + "helpKey=" + printStringValue(command.getHelpKey()));	
			println(prefix + "helpText=" + printStringValue(command.getRawHelpText()));
			
			// helpPending
			println(prefix + "helpPending=" + (command.isHelpPending()? "true" : "false"));
			
			// running
			println(prefix + "running=" + (command.isRunning()? "true" : "false"));	
						
			OpenuiOptions opts = command.getOpts();
			if (opts != null) {
				println(prefix + "opts.setInitial=" + opts.isSetInitial());
				println(prefix + "opts.isByName=" + opts.isBindingByName());
				println(prefix + "opts.isDisplayOnly=" + opts.isDisplayOnly());
				println(prefix + "opts.helpKey=" + printStringValue(opts.helpMsgKey));
				println(prefix + "opts.helpText=" + printStringValue(opts.help));
				// opts.attrs is used without a null check, unlike the other option values, which
				// go through printStringValue.
				println(prefix + "opts.attrs=" + opts.attrs.toString());	
			}
		}
	}

		
	/**
	 * Order matters: the superclass section comes first, then library settings, windows and
	 * commands. A JavartException while writing windows skips the whole commands section, because
	 * both share one try block.
	 */
	public void writeSnapshot() {
		super.writeSnapshot();
		writeSnapshotEmulator();
		try {
			writeSnapshotWindows();
			writeSnapshotCommands();
		} catch (JavartException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns a missing StringValue, or one whose content is null, into the text "null" so that
	 * every key still gets a value.
	 */
	private String printStringValue(StringValue value) {
		if (value != null && value.getValue() != null)
			return value.getValue();
		else
			return "null";
	}
}
