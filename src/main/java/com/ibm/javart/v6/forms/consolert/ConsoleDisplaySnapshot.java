/*
 * Writes the console user interface state to a snapshot file as `key=value` lines, with `#` lines
 * as section separators. `writeSnapshot` first lets the base class write its own part. It then
 * writes global display settings under `display.`, each open window under `window.N.` (with its
 * form fields, text and attributes), and each command descriptor under `command.N.`. Every value
 * is read from `ServerApp` globals, `ConsoleLib` and the console emulator at the time of the call;
 * nothing is changed. Key prefixes are built by string concatenation, so nested data such as form
 * fields inherit the prefix of the window or command that holds them.
 */
package com.ibm.javart.v6.forms.consolert;

import com.ibm.javart.v6.BigNumber;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.DisplaySnapshot;
import com.ibm.javart.v6.forms.common.GenericEmulator;
import com.ibm.javart.v6.forms.common.GenericTextLayout;
import com.ibm.javart.v6.forms.common.KeyObject;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.forms.console.ConsoleLib;
import com.ibm.javart.v6.forms.console.EzeConsoleField;
import com.ibm.javart.v6.forms.console.EzePresentationAttributes;
import com.ibm.javart.v6.forms.console.EzeWindow;
import com.ibm.javart.v6.forms.console.Hotkey;
import com.ibm.javart.v6.forms.console.MenuAccelerator;
import com.ibm.javart.v6.forms.console.OpenuiOptions;
import com.ibm.javart.v6.server.ServerApp;

import java.awt.Point;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Snapshot writer for the console runtime; it adds console-specific sections after the generic
 * sections written by `DisplaySnapshot`.
 */
public class ConsoleDisplaySnapshot extends DisplaySnapshot
{

  /**
   * Pads indices to at least three digits for input field and hotkey keys, so 7 becomes `007`;
   * 1234 stays `1234`, because the pattern sets only a minimum width.
   */
  private final static DecimalFormat fmt = new DecimalFormat("000");

  /**
   * The same object passed to the superclass, kept under its console type so console-specific
   * calls need no cast at each use.
   */
  protected ConsoleEmulator consoleEmulator;

  /**
   * The emulator must be a `ConsoleEmulator`; any other `GenericEmulator` subtype makes the cast
   * below throw `ClassCastException` after the superclass constructor has already run.
   */
  public ConsoleDisplaySnapshot(File file, GenericEmulator emulator) throws JavartException
  {
    super(file, emulator);
    consoleEmulator = (ConsoleEmulator) emulator;
  }

  /**
   * Writes the global key bindings, reserved line numbers, flag settings, default and current
   * attributes, last key and current array position, all under the `display.` prefix.
   */
  private void writeSnapshotEmulator() throws JavartException
  {

    String prefix = "display.";

    // Emulator data

    println("#");
    println("# Console display options section");
    println("#");

    // `toString(0)` and `intValue(0)` read the first element of each `ServerApp` data item.
    println(prefix + "acceptKey=" + ServerApp.ezeKeyAccept.toString(0));
    println(prefix + "deleteKey=" + ServerApp.ezeKeyDeleteLine.toString(0));
    println(prefix + "insertKey=" + ServerApp.ezeKeyInsertLine.toString(0));
    println(prefix + "pgdnKey=" + ServerApp.ezeKeyPageDown.toString(0));
    println(prefix + "pgupKey=" + ServerApp.ezeKeyPageUp.toString(0));
    println(prefix + "helpKey=" + ServerApp.ezeKeyHelp.toString(0));
    println(prefix + "intrKey=" + ServerApp.ezeKeyInterrupt.toString(0));
    println(prefix + "quitKey=" + ServerApp.ezeKeyQuit.toString(0));
    println(prefix + "editKey=" + ServerApp.ezeKeyEdit.toString(0));

    println(prefix + "commentLine=" + ServerApp.ezeCommentLine.toString(0));
    println(prefix + "formLine=" + ServerApp.ezeFormLine.toString(0));
    println(prefix + "menuLine=" + ServerApp.ezeMenuLine.toString(0));
    println(prefix + "messageLine=" + ServerApp.ezeMessageLine.toString(0));
    println(prefix + "promptLine=" + ServerApp.ezePromptLine.toString(0));
    println(prefix + "errorLine=" + ServerApp.ezeErrorLine.toString(0));

    // Flags are stored as integers: 0 is written as `false` and any nonzero value, such as 1 or
    // -1, as `true`.
    println(prefix + "deferInterrupt=" + (ServerApp.ezeDeferInterrupt.intValue(0) == 0 ? "false" : "true"));
    println(prefix + "deferQuit=" + (ServerApp.ezeDeferQuit.intValue(0) == 0 ? "false" : "true"));
    println(prefix + "interruptRequested=" + (ServerApp.ezeInterruptRequested.intValue(0) == 0 ? "false" : "true"));
    println(prefix + "quitRequested=" + (ServerApp.ezeQuitRequested.intValue(0) == 0 ? "false" : "true"));
    println(prefix + "sqlInterrupt=" + (ServerApp.ezeSQLInterrupt.intValue(0) == 0 ? "false" : "true"));
    println(prefix + "cursorWrap=" + (ServerApp.ezeCursorWrap.intValue(0) == 0 ? "false" : "true"));
    println(prefix + "definedFieldOrder=" + (ServerApp.ezeDefinedFieldOrder.intValue(0) == 0 ? "false" : "true"));

    println(prefix + "messageResource=" + ServerApp.ezeMessageResource.toString(0));
    println(prefix + "defaultDisplayAttrs=" + ServerApp.ezeDefaultDisplayAttributes.toString());
    println(prefix + "defaultInputAttrs=" + ServerApp.ezeDefaultInputAttributes.toString());
    println(prefix + "currentDisplayAttrs=" + ServerApp.ezeCurrentDisplayAttrs.toString());
    println(prefix + "currentRowAttrs=" + ServerApp.ezeCurrentRowAttrs.toString());

    // A key code of 0 is written as an empty value rather than passed to `KeyObject.mapKeyToName`.
    int keycode = ConsoleLib.lastKeyTyped();
    String keyname = keycode == 0 ? "" : KeyObject.mapKeyToName(keycode);
    println(prefix + "lastKeyTyped=" + keyname);

    // The array position and count are written only when the emulator reports a current or last
    // screen array; otherwise both keys are absent.
    if (ConsoleLib.getEmulator().getCurrentOrLastScreenArray() != null)
    {
      println(prefix + "currentArrayDataLine=" + ConsoleLib.$eglcurrentArrayDataLine());
      println(prefix + "currentArrayCount=" + ConsoleLib.$eglcurrentArrayCount());
    }

  }

  /**
   * Dumps one field's layout, value, bindings, navigation links, edit options and valid values,
   * each key appended to `prefix`; it is reused for form fields and for a prompt's response field.
   */
  private void writeSnapshotField(RtConsoleField field, String prefix) throws JavartException
  {

    EzeConsoleField cfield = field.getConsoleField();

    println(prefix + "name=" + field.getName());
    // A field may span several screen lines. Each line gets a `segment.N` entry holding row,
    // column and length. For example, a line at x=5, y=3 with length 10 gives `segment.0=3,5,10`;
    // the row (y) comes first.
    for (int ii = 0; ii < field.getNumLines(); ii++)
    {
      String sprefix = prefix + "segment." + ii;
      Point pt = field.getLinePosition(ii);
      int len = field.getLineLength(ii);
      println(sprefix + "=" + pt.y + "," + pt.x + "," + len);
    }
    // Type and case format need the `EzeConsoleField`, so they are written only when one is
    // present.
    if (cfield != null)
    {
      println(prefix + "type=" + cfield.getType());
    }
    println(prefix + "value=" + field.getImplicitValue());
    println(prefix + "dbColumnName=" + field.getDatabaseFieldName());
    RtConsoleField ufield = field.getUpfield();
    println(prefix + "upfield=" + (ufield == null ? "null" : ufield.getName()));
    RtConsoleField dfield = field.getDownfield();
    println(prefix + "downfield=" + (dfield == null ? "null" : dfield.getName()));
    println(prefix + "beforeFieldAction=" + (field.hasBeforeFieldAction() ? "yes" : "no"));
    println(prefix + "afterFieldAction=" + (field.hasAfterFieldAction() ? "yes" : "no"));
    println(prefix + "commentsKey=" + field.getConsoleField().getCommentKey());
    println(prefix + "comments=" + field.getComment());
    JavartDataItem item = field.getDefaultBoundItem();
    println(prefix + "defaultBoundItem=" + (item == null ? "null" : item.getName()));
    if (item != null)
    {
      println(prefix + "defaultBoundItemIndex=" + field.getDefaultBoundItemIndex());
    }
    item = field.getBoundItem();
    println(prefix + "boundItem=" + (item == null ? "null" : item.getName()));
    if (item != null)
    {
      println(prefix + "boundItemIndex=" + field.getBoundItemIndex());
    }
    println(prefix + "extendedDisplayMode=" + (field.isExtendedDisplay() ? "true" : "false"));
    println(prefix + "extendedEditMode=" + (field.isExtendedEdit() ? "true" : "false"));
    // A field with no primary field is itself the primary one, so a null result is written as
    // `true`.
    println(prefix + "isPrimaryField=" + (field.getPrimaryField() == null ? "true" : "false"));
    println(prefix + "showInitialValue=" + (field.isShowInitialValue() ? "true" : "false"));
    println(prefix + "initialValueKey=" + field.getConsoleField().getInitialValueKey());
    println(prefix + "initialValue=" + field.getInitialValue());
    println(prefix + "isVerify=" + (field.isVerify() ? "true" : "false"));
    println(prefix + "verifyValue=" + field.getVerifyValue());
    if (cfield != null)
    {
      int casefmt = cfield.getCaseFormat();
      println(prefix + "caseFormat=" + GenericTextLayout.getCaseFormatName(casefmt));
    }
    println(prefix + "isTouched=" + (field.isTouched() ? "true" : "false"));
    println(prefix + "wordWrap=" + field.getWordWrapName());

    // Valid values form a two-level array. Each entry gets a key `validValues.i.j`, and null rows
    // are skipped without using up an index.
    Object[][] vvalues = cfield.getValidValues();
    for (int ii = 0; vvalues != null && ii < vvalues.length; ii++)
    {
      for (int jj = 0; vvalues[ii] != null && jj < vvalues[ii].length; jj++)
      {
        Object val = vvalues[ii][jj];
        print(prefix + "validValues." + ii + "." + jj + "=");
        // Only `String` and `BigNumber` entries have their text written. Any other entry type
        // still gets its key, but with an empty value.
        if (val instanceof String)
        {
          println((String) val);
        }
        else if (val instanceof BigNumber)
        {
          println(((BigNumber) val).toString());
        }
        else
        {
          println("");
        }
      }
    }

    println(prefix + "sqlFragment=" + field.getSqlFragment());
    println(prefix + "isAutonext=" + (field.getConsoleField().isAutonext() ? "true" : "false"));
    println(prefix + "dateFormat=" + field.getConsoleField().getDateFormat());
    println(prefix + "numericFormat=" + field.getConsoleField().getNumericFormat());
    println(prefix + "timeFormat=" + field.getConsoleField().getTimeFormat());
    println(prefix + "editor=" + field.getConsoleField().getEditor());

    println(prefix + "helpKey=" + field.getConsoleField().getHelpKey());
    println(prefix + "helpText=" + field.getConsoleField().getHelpText());

    println(prefix + "minimumInput=" + field.getConsoleField().getMinimumInput());
    println(prefix + "pattern=" + field.getConsoleField().getPattern());

    println(prefix + "isBoolean=" + (field.getConsoleField().isBoolean() ? "true" : "false"));
    println(prefix + "inputRequired=" + (field.getConsoleField().isInputRequired() ? "true" : "false"));
    println(prefix + "masked=" + (field.getConsoleField().isMasked() ? "true" : "false"));
    println(prefix + "modified=" + (field.isModified() ? "true" : "false"));
    println(prefix + "protected=" + (field.getConsoleField().isProtect() ? "true" : "false"));

    println("#");
  }

  /**
   * A null field list still writes the section header but no fields.
   */
  private void writeSnapshotFields(List fields, String prefix) throws JavartException
  {
    println("#");
    println("# Form fields section");
    println("#");
    for (int fieldnum = 0; fields != null && fieldnum < fields.size(); fieldnum++)
    {
      RtConsoleField field = (RtConsoleField) fields.get(fieldnum);
      // Field keys nest under the window prefix, for example `window.0.form.field.2.name`.
      String fprefix = prefix + "form.field." + fieldnum + ".";
      writeSnapshotField(field, fprefix);
    }
  }

  /**
   * Walks windows by index from 0 until `ConsoleLib.getWindow` returns null, so only windows with
   * consecutive indices starting at 0 are written.
   */
  private void writeSnapshotWindows() throws JavartException
  {
    println("#");
    println("# Console windows section");

    int windownum = 0;
    while (true)
    {
      EzeWindow wind = ConsoleLib.getWindow(windownum);
      // The first null index ends the walk.
      if (wind == null)
      {
        break;
      }
      println("#");
      String prefix = "window." + windownum + ".";
      println(prefix + "name=" + wind.getName());
      println(prefix + "size=" + wind.getRows() + "," + wind.getCols());
      println(prefix + "position=" + wind.getRow() + "," + wind.getCol());
      println(prefix + "displayAttrs="
          + new EzePresentationAttributes(wind.getColor(), wind.getHighlight(), wind.getIntensity()));
      println(prefix + "inputAttrs=" + wind.getInputAttributes());
      println(prefix + "hasBorder=" + (wind.hasBorder() ? "true" : "false"));
      println(prefix + "hasCommentLine=" + (wind.isCommentLineEnabled() ? "true" : "false"));
      println(prefix + "commentLine=" + wind.getCommentLine());
      println(prefix + "formLine=" + wind.getFormLine());
      println(prefix + "messageLine=" + wind.getMessageLine());
      println(prefix + "menuLine=" + wind.getMenuLine());
      println(prefix + "promptLine=" + wind.getPromptLine());
      RtConsoleForm form = wind.getCurrentForm();
      println(prefix + "form=" + (form == null ? "null" : form.getConsoleForm().getName()));
      if (form != null)
      {
        writeSnapshotFields(form.getFields(), prefix);
      }
      int firstrow = wind.getRow();
      int firstcol = wind.getCol();
      int numrows = wind.getRows();
      // A bordered window's text is written from one row above and one column left of its
      // position, and with two extra rows. For example, a window at row 5, column 10 with 4 rows
      // is dumped from row 4, column 9 over 6 rows.
      if (wind.hasBorder())
      {
        firstrow--;
        firstcol--;
        numrows = numrows + 2;
      }
      println("#");
      println("# Window text section");
      println("#");
      // Text and attributes come from the same `getTextRuns()` list, so both sections describe the
      // same content.
      writeTextForRuns(prefix, firstrow, firstcol, wind.getTextRuns(), numrows);

      println("#");
      println("# Window attributes section");
      println("#");
      int lastrow = wind.getRows();
      int lastcol = wind.getCols();
      // With a border, the last column grows by one, so the attribute dump's column bound reaches
      // the right border column.
      if (wind.hasBorder())
      {
        lastrow++;
        lastcol++;
      }
      // Unlike the text section, attributes start at the window's own row and column, not the
      // border-adjusted ones.
      writeAttributesForRuns(prefix, wind.getRow(), wind.getCol(), lastcol, wind.getTextRuns());

      windownum++;
    }
  }

  /**
   * Used for command types 3 and 7. It lists the command's input fields by padded index, then the
   * current input field index.
   */
  private void writeSnapshotInputForm(ConsoleEmulator.CommandDescriptor cmddesc, String prefix)
  {
    // input field data
    List ifields = cmddesc.getInputFields();
    for (int ii = 0; ii < ifields.size(); ii++)
    {
      RtConsoleField field = (RtConsoleField) ifields.get(ii);
      // `fmt` pads the index, giving keys such as `command.0.inputField.003`.
      println(prefix + "inputField." + fmt.format(ii) + "=" + field.getName());
    }

    // The `isConstruct` option is written only when options are present.
    println(prefix + "inputFieldIndex=" + cmddesc.getInputFieldIndex());
    OpenuiOptions opts = cmddesc.opts;
    if (opts != null)
    {
      println(prefix + "opts.isConstruct=" + (opts.isConstruct ? "true" : "false"));
    }
  }

  /**
   * Used for command types 4 and 5. The command object must be an `RtScreenArray`, or the cast
   * throws.
   */
  private void writeSnapshotInputArray(ConsoleEmulator.CommandDescriptor cmddesc, String prefix)
      throws JavartException
  {
    // Rows and columns describe the on-screen array, while `numRecords` and `maxRows` describe the
    // data behind it.
    RtScreenArray sarray = (RtScreenArray) cmddesc.getCommand();
    println(prefix + "arrayName=" + sarray.getName());
    println(prefix + "rows=" + sarray.getNumScreenRows());
    println(prefix + "cols=" + sarray.getNumScreenCols());
    println(prefix + "numRecords=" + sarray.getRecordCount());
    println(prefix + "currentColumn=" + sarray.getCurrentScreenCol());
    println(prefix + "currentArrayScreenLine=" + sarray.getCurrentScreenRow());
    println(prefix + "insertPending=" + (sarray.isInsertPending() ? "true" : "false"));
    println(prefix + "maxRows=" + sarray.getMaximumRows());

    OpenuiOptions opts = cmddesc.opts;
    if (opts != null)
    {
      println(prefix + "opts.allowAppend=" + (opts.allowAppend ? "true" : "false"));
      println(prefix + "opts.allowDelete=" + (opts.allowDelete ? "true" : "false"));
      println(prefix + "opts.allowInsert=" + (opts.allowInsert ? "true" : "false"));
      println(prefix + "opts.maxArrayCount=" + opts.maxArrayCount);
    }
  }

  /**
   * Key input commands add nothing beyond the common command data written by
   * `writeSnapshotCommands`.
   */
  private void writeSnapshotKeyinput(ConsoleEmulator.CommandDescriptor cmddesc, String prefix)
  {
    // key input commands write no extra data
    Utility.USED(cmddesc);
    // `Utility.USED` only marks both parameters as referenced.
    Utility.USED(prefix);
  }

  /**
   * Shared by menus and menu items; the key text of each accelerator becomes part of its prefix.
   */
  private void writeSnapshotMenuAccelerators(Collection accelerators, String prefix)
  {
    { // menu_accelerators
      Iterator iter = accelerators.iterator();
      while (iter.hasNext())
      {
        MenuAccelerator accel = (MenuAccelerator) iter.next();
        // Accelerators are grouped by `getKey().toString()`, so the key's text, not a running
        // number, identifies each group.
        String aprefix = prefix + "accelerator." + accel.getKey().toString() + ".";
        println(aprefix + "isExplicit=" + (accel.isExplicit() ? "true" : "false"));
        List items = accel.getItems();
        // A null item list writes only the `isExplicit` line for that accelerator.
        for (int itemnum = 0; items != null && itemnum < items.size(); itemnum++)
        {
          RtMenuItem aitem = (RtMenuItem) items.get(itemnum);
          println(aprefix + "item." + itemnum + ".name=" + aitem.getMenuItemName());
        }
      }
    } // menu_accelerators
  }

  /**
   * `prefix` already ends with `item.N.`, so this item's accelerators nest beneath it.
   */
  private void writeSnapshotMenuItem(RtMenuItem item, String prefix) throws JavartException
  {
    println(prefix + "name=" + item.getMenuItemName());

    println(prefix + "labelKey=" + item.getMenuItem().getLabelKey());
    println(prefix + "label=" + item.getLabelText());

    println(prefix + "commentKey=" + item.getMenuItem().getCommentKey());
    println(prefix + "comment=" + item.getCommentText());

    println(prefix + "helpKey=" + item.getMenuItem().getHelpKey());
    println(prefix + "helpText=" + item.getHelpText());

    println(prefix + "isEnabled=" + (item.isEnabled() ? "true" : "false"));
    println(prefix + "prefixMatchEnabled=" + (item.isPrefixMatchEnabled() ? "true" : "false"));

    // The same accelerator writer as the menu level is used, but the item prefix keeps the keys
    // apart from the menu's own accelerators.
    List accelerators = item.getAccelerators();
    writeSnapshotMenuAccelerators(accelerators, prefix);
  }

  /**
   * Items are numbered by their position in the list, starting at 0.
   */
  private void writeSnapshotMenuItems(List items, String prefix) throws JavartException
  {
    for (int ii = 0; items != null && ii < items.size(); ii++)
    {
      RtMenuItem item = (RtMenuItem) items.get(ii);
      // Produces keys such as `command.0.item.1.label`.
      String iprefix = prefix + "item." + ii + ".";
      writeSnapshotMenuItem(item, iprefix);
    }
  }

  /**
   * Used for command type 1. The command object must be an `RtMenu`; missing selected or active
   * items are written as `null`.
   */
  private void writeSnapshotMenu(ConsoleEmulator.CommandDescriptor cmddesc, String prefix) throws JavartException
  {
    // Menu-level accelerators are written before the items, so they sit directly under the command
    // prefix.
    RtMenu menu = (RtMenu) cmddesc.getCommand();

    println(prefix + "label=" + menu.getLabel());

    println(prefix + "presentationAttributes=" + menu.getAttributes());

    {
      // selected_menuItem
      RtMenuItem item = menu.getSelectedItem();
      println(prefix + "selectedItem=" + (item == null ? "null" : item.getMenuItemName()));
    } // selected_menuItem

    {
      // active_menuItem
      RtMenuItem item = menu.getActiveItem();
      println(prefix + "activeItem=" + (item == null ? "null" : item.getMenuItemName()));
    } // active_menuItem

    {
      // menu_accelerators
      Collection accelerators = menu.getAccelerators();
      writeSnapshotMenuAccelerators(accelerators, prefix);
    } // menu_accelerators

    {
      // menu_items
      List items = menu.getItems();
      writeSnapshotMenuItems(items, prefix);
    } // menu_items

  }

  /**
   * Used for command type 2. The command object must be an `RtPrompt`.
   */
  private void writeSnapshotPrompt(ConsoleEmulator.CommandDescriptor cmddesc, String prefix) throws JavartException
  {
    RtPrompt prompt = (RtPrompt) cmddesc.getCommand();
    println(prefix + "promptString=" + prompt.getPromptString());
    println(prefix + "promptAttr=" + prompt.getPromptAttributes());

    // The response field gets the full field dump, nested under `responseField.`.
    writeSnapshotField(prompt.getResponseField(), prefix + "responseField.");

    println(prefix + "responseAttr=" + prompt.getResponseAttributes());
    println(prefix + "isSingleKeyInput=" + prompt.isSingleKeyInput());
    println(prefix + "isLineMode=" + prompt.isLineMode());

    OpenuiOptions opts = cmddesc.opts;
    // The query response variable is written only when both the options and the variable are
    // present.
    if (opts != null && opts.queryResponseVariable != null)
    {
      println(prefix + "opts.queryResponseVariable=" + opts.queryResponseVariable.getName());
    }
  }

  /**
   * Walks command descriptors by index from 0 until `getCommandDescriptor` returns null. Each
   * command writes its type-specific data first, then common state, options and hotkeys.
   */
  private void writeSnapshotCommands() throws JavartException
  {
    println("#");
    println("# Console commands section");

    int ii = 0;
    // The first null descriptor ends the loop; later indices are not checked.
    while (true)
    {

      ConsoleEmulator.CommandDescriptor cmddesc = ConsoleLib.getEmulator().getCommandDescriptor(ii);
      if (cmddesc == null)
        break;

      println("#");
      String prefix = "command." + ii + ".";

      println(prefix + "type=" + cmddesc.getTypeName());

      // The numeric type ID selects which writer adds the type-specific keys.
      switch (cmddesc.getTypeID())
      {

      // Type 1 is handled as a menu.
      case 1:
        writeSnapshotMenu(cmddesc, prefix);
        break;

      case 2:
        writeSnapshotPrompt(cmddesc, prefix);
        break;

      // Types 3 and 7 share the input form writer.
      case 3:
      case 7:
        writeSnapshotInputForm(cmddesc, prefix);
        break;

      // Types 4 and 5 share the screen array writer.
      case 4:
      case 5:
        writeSnapshotInputArray(cmddesc, prefix);
        break;

      case 6:
        writeSnapshotKeyinput(cmddesc, prefix);
        break;

      // Any other ID adds no type-specific keys, but the common keys below are still written.
      default:
        break;

      }

      // These common keys follow every command type. `cmddesc.window` must not be null here.
      println(prefix + "isDisplay=" + (cmddesc.isDisplayOnly() ? "true" : "false"));
      println(prefix + "window=" + cmddesc.window.getName());
      println(prefix + "isPending=" + (cmddesc.isPending() ? "true" : "false"));
      println(prefix + "helpKey=" + cmddesc.helpTextKey);
      println(prefix + "helpText=" + cmddesc.helpText);
      println(prefix + "helpPending=" + (cmddesc.isHelpPending() ? "true" : "false"));
      println(prefix + "running=" + (cmddesc.isRunning() ? "true" : "false"));

      // The option lines are written only when `OpenuiOptions` exist; `attrs` is then expected to
      // be non-null.
      OpenuiOptions opts = cmddesc.opts;
      if (opts != null)
      {
        println(prefix + "opts.setInitial=" + (opts.setInitial ? "true" : "false"));
        println(prefix + "opts.isByName=" + (opts.isByName ? "true" : "false"));
        println(prefix + "opts.isDisplayOnly=" + (opts.isDisplayOnly ? "true" : "false"));
        println(prefix + "opts.helpKey=" + opts.helpTextKey);
        println(prefix + "opts.helpText=" + opts.helpText);
        println(prefix + "opts.attrs=" + opts.attrs.toString());
      }

      // Hotkeys are numbered in iteration order, with padded indices such as `hotKey.000`.
      int index = 0;
      Iterator iter = cmddesc.getHotkeys().iterator();
      while (iter.hasNext())
      {
        Hotkey hotkey = (Hotkey) iter.next();
        println(prefix + "hotKey." + fmt.format(index) + "=" + hotkey.key.toString());
        index++;
      }

      ii++;
    }
  }

  /**
   * The order is fixed: base sections first, then display settings, windows and commands.
   */
  public void writeSnapshot() throws JavartException
  {
    // Superclass output comes first, so the console sections follow whatever the generic snapshot
    // writes.
    super.writeSnapshot();

    writeSnapshotEmulator();
    writeSnapshotWindows();
    writeSnapshotCommands();
  }

}
