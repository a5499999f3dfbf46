package com.ibm.javart.v6.forms.consolert;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.Dbcs;
import com.ibm.javart.v6.EditTable;
import com.ibm.javart.v6.Hex;
import com.ibm.javart.v6.Interval;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartDate;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartSimpleDateFormat;
import com.ibm.javart.v6.JavartString;
import com.ibm.javart.v6.JavartTime;
import com.ibm.javart.v6.JavartTimestamp;
import com.ibm.javart.v6.LargeObjectItem;
import com.ibm.javart.v6.Mix;
import com.ibm.javart.v6.Unicode;
import com.ibm.javart.v6.format.EGLChaItemFormat;
import com.ibm.javart.v6.format.EGLDataItemFormat;
import com.ibm.javart.v6.format.EGLDateItemFormat;
import com.ibm.javart.v6.format.EGLDbcsItemFormat;
import com.ibm.javart.v6.format.EGLHexItemFormat;
import com.ibm.javart.v6.format.EGLIntervalItemFormat;
import com.ibm.javart.v6.format.EGLMixItemFormat;
import com.ibm.javart.v6.format.EGLNumericItemFormat;
import com.ibm.javart.v6.format.EGLTimeItemFormat;
import com.ibm.javart.v6.format.EGLTimestampItemFormat;
import com.ibm.javart.v6.format.EGLUnicodeItemFormat;
import com.ibm.javart.v6.format.EGLValidationInterface;
import com.ibm.javart.v6.forms.common.GenericField;
import com.ibm.javart.v6.forms.common.IGenericInputHandler;
import com.ibm.javart.v6.forms.common.KeyObject;
import com.ibm.javart.v6.forms.common.TextAttributes;
import com.ibm.javart.v6.forms.common.TextRun;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.forms.console.Action;
import com.ibm.javart.v6.forms.console.ConsoleLib;
import com.ibm.javart.v6.forms.console.EzeConsoleField;
import com.ibm.javart.v6.forms.console.EzePresentationAttributes;
import com.ibm.javart.v6.forms.console.EzeWindow;
import com.ibm.javart.v6.forms.console.Messages;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RtConsoleField extends GenericField implements IGenericInputHandler, EGLValidationInterface {
    public static final int INACTIVE = 0;

    public static final int ACTIVE = 1;

    public static final int NEXT_FIELD = 2;

    public static final int PREV_FIELD = 3;

    /**
     * Picture character type: this picture character accepts any character
     */
    private static final int PICTURE_ANYCHAR = 1;

    /**
     * Picture character type: this picture character is a letter
     */
    private static final int PICTURE_ALPHA = 2;

    /**
     * Picture character type: this picture character is a numeric
     */
    private static final int PICTURE_NUMERIC = 3;

    /**
     * the field has an integer type in a CONSTRUCT SQL statement
     */
    public static final int CONSTRUCT_TYPE_INTEGER = 1;

    /**
     * the field has a non-integer numeric type in a CONSTRUCT SQL statement
     */
    public static final int CONSTRUCT_TYPE_NUMERIC = 2;

    /**
     * the field has a character or other non-numeric type in a CONSTRUCT SQL statement
     */
    public static final int CONSTRUCT_TYPE_CHARACTER = 3;

    /**
     * the field has a date/time type in a CONSTRUCT SQL statement
     */
    public static final int CONSTRUCT_TYPE_DATETIME = 4;

    /**
     * the field has a large object type in a CONSTRUCT SQL statement
     */
    public static final int CONSTRUCT_TYPE_LOB = 5;

    private EzeConsoleField consolefield = null;

    private RtConsoleForm form;

    private EzeWindow promptWindow;

    private boolean isPromptField = false;

    private String name;

    private String comment;

    private ArrayList formfields;

    private EzePresentationAttributes presattr;

    private boolean istouched;

    /**
     * one of: ACTIVE, NEXT_FIELD, PREV_FIELD, or INACTIVE
     */
    private int inputStatus;

    /**
     * The action called before processing input for this field.
     */
    private com.ibm.javart.v6.forms.console.Action beforeFieldAction;

    /**
     * The action called after processing input for this field.
     */
    private com.ibm.javart.v6.forms.console.Action afterFieldAction;

    private boolean extendedDisplayMode;

    private boolean extendedEditMode;

    private RtConsoleField extendedField;

    private RtConsoleField primaryField;

    private int pictureOffset; // current offset within the picture (input only)

    private int firstPictureOffset;

    private int lastPictureOffset;

    private RtConsoleField upfield;

    private RtConsoleField downfield;

    private List bracketruns = new ArrayList(10);

    private JavartDataItem boundItem;

    private int boundItemIndex;

    private EGLDataItemFormat dataItemFormat;

    private int fieldType;

    private int caseformat;

    private String sqlFragment;

    private String verifyValue;

    private boolean showInitialValue;// flag that controls displaying userDefaultValue or currentValue

    private boolean validationError;

    public RtConsoleField(RtConsoleForm consoleForm, EzeConsoleField fld) throws JavartException {
        super(consoleForm, ConsoleLib.getEmulator());
        EzeWindow wind = consoleForm.getWindow();
        if (wind == null)
            Utility.shutdown("VGJ1172E", null);
        consolefield = fld;
        form = consoleForm;
        istouched = false;
        verifyValue = null;
        showInitialValue = false;
        name = fld.getFieldName();
        length = fld.getLength();
        fieldType = fld.getType();
        comment = fld.getCommentText();
        // Form row and column are 1-based, so 1 is subtracted when adding them to the form's
        // device origin.
        devicerow = consoleForm.getDeviceRow() + fld.getFormRow() - 1;
        devicecol = consoleForm.getDeviceCol() + fld.getFormCol() - 1;
        formfields = new ArrayList();
        implicitValue = new StringBuffer(fld.getValue());
        inputStatus = INACTIVE;
        presattr = null;
        setProhibitOverflow(false);
        afterFieldAction = null;
        beforeFieldAction = null;
        extendedDisplayMode = false;
        extendedEditMode = false;
        primaryField = null;
        downfield = null;
        upfield = null;
        caseformat = fld.getCaseFormat();
        getTextAttributes().setIsMasked(fld.isMasked());
        setJustification(fld.getAlign());
        // Each primary field gets its parallel extended field here. It is built after form,
        // implicitValue, mask and alignment are set, because the extended-field constructor reads
        // the first two and copies the text attributes.
        extendedField = new RtConsoleField(this);
        boundItem = null;
        boundItemIndex = 0;
        isPromptField = false;
        setMultibyteAttributes();
        sqlFragment = null;
        validationError = false;
    }

    /**
     * RtConsoleField constructor used to construct the parallel xfield (extended edit field)
     * 
     */
    RtConsoleField(RtConsoleField field) throws JavartException {
        super(field.form, field.getEmulator());
        setTextAttributes(field.getTextAttributes().copy());
        setProhibitOverflow(false); // never wrap
        primaryField = field;

        form = field.form;
        // Both fields share the same StringBuffer object, not a copy.
        implicitValue = field.implicitValue;
        upfield = field.upfield;
        downfield = field.downfield;
        afterFieldAction = field.afterFieldAction;
        beforeFieldAction = field.beforeFieldAction;

        EzeWindow wind = getWindow();
        // The extended field occupies the window's comment line, starting one column in, with
        // width window columns minus 2. It shares the primary field's implicit value buffer, so
        // edits in either one show in both.
        devicerow = wind.getRow() + wind.getCommentLine() - 1;
        devicecol = wind.getCol() + 1;
        length = wind.getCols() - 2;
        addSubfield(wind.getCommentLine() - wind.getFormLine() + 1, 2, getLength());
        sqlFragment = null;
    }

    /**
     * RtConsoleField constructor for a prompt field.
     * 
     */
    public RtConsoleField(EzeConsoleField field, EzeWindow window) throws JavartException {
        super(ConsoleLib.getEmulator(), field.getFormRow(), field.getFormCol(), field.getLength(), new TextAttributes());
        form = null;
        setProhibitOverflow(false);
        setPromptWindow(window);
        consolefield = null;
        isPromptField = true;
        implicitValue = new StringBuffer(field.getValue());
        layout = null;
        consolefield = field;
        addSubfield(field.getFormRow(), field.getFormCol(), field.getLength());
        setMultibyteAttributes();
        sqlFragment = null;
    }

    public String getName() {
        return name;
    }

    public EzeWindow getWindow() {
        return !isPromptField ? form.getWindow() : promptWindow;
    }

    public RtConsoleForm getRtForm() {
        return form;
    }

    private int getNumFormFields() {
        if (formfields == null)
            return 0;
        return formfields.size();
    }

    private RtConsoleSubfield getFormField(int index) {
        if (index < 0 || formfields == null || index >= formfields.size())
            return null;
        return (RtConsoleSubfield) formfields.get(index);
    }

    /**
     * Add a field segment (row, column and length) to this field.
     */
    public void addSubfield(int row, int col, int len) {
        if (formfields == null)
            formfields = new ArrayList();
        RtConsoleSubfield formfld = new RtConsoleSubfield(row, col, len);
        formfields.add(formfld);
    }

    /**
     * Return the index of the field segment that the cursor is currently within or -1 if the cursor is not within the field.
     */
    private int getCurrentFormFieldIndex() {
        // The visual cursor is converted to form-relative coordinates before it is matched against
        // the segments.
        Point pos = (emulator.getVisualCursorPos());
        pos.y -= form.getRow() - 1; // subtract off the form location
        pos.x -= form.getCol() - 1; // subtract off the form location
        for (int ii = 0; ii < formfields.size(); ii++) {
            RtConsoleSubfield formfld = (RtConsoleSubfield) formfields.get(ii);
            if (pos.y == formfld.getRow() && pos.x >= formfld.getCol() && pos.x < formfld.getCol() + formfld.getSize())
                return ii;
        }
        return -1;
    }

    public int getWordWrap() throws JavartException {
        if (primaryField != null)
            return primaryField.getWordWrap(); // use the primary field's value
        int wrap = 2;
        if (consolefield != null)
            wrap = consolefield.getWordwrap();
        return wrap;
    }

    public String getWordWrapName() throws JavartException {
        switch (getWordWrap()) {
        case 1:
            return "WORD";
        case 2:
            return "CHARACTER";
        case 3:
            return "COMPRESSED";
        default:
            return "";
        }
    }

    /**
     * Set the implicit value to the given string value without justifying.
     */
    public void setValue(String sval) throws JavartException {
        setImplicitValue(sval);
        getTextAttributes().setModified(false);
    }

    /**
     * Set the implicit value to the value of the data item, justified unless it is a large object.
     */
    public void setValue(JavartDataItem source) throws JavartException {
        String valstr = ConsoleLib.getDataItemValue(source);
        setImplicitValue(valstr);
        // large objects are not justified
        if (!isLargeObject()) {
            justifyContents();
        }
        getTextAttributes().setModified(false);
    }

    /**
     * Set the implicit value to the given string value. If necessary, trim and justify it.
     */
    public void setValueJustification(String sval, boolean ignoreJustify) throws JavartException {
        boolean wasJustifyNone = false;
        TextAttributes fldattr = getTextAttributes();
        // A numeric field without justification is right-justified for this call only, and the
        // setting is restored afterwards.
        if (isNumeric() && fldattr.isJustifyNone()) {
            wasJustifyNone = true;
            fldattr.setJustifyRight();
        }
        if (ignoreJustify || fldattr.isJustifyNone()) {
            setValue(sval);
        } else {
            setValue(sval.trim());
            justifyContents();
        }
        if (wasJustifyNone)
            fldattr.setJustifyNone();
    }

    /**
     * The line info for any form field is calculated from its segments and cached.
     */
    protected void calculateLineInfo() throws JavartException {
        // linelengths and linepositions are calculated on a need basis and then cached
        if (linelengths != null)
            return;
        EzeWindow wind = !isPromptField ? form.getWindow() : promptWindow;
        if (wind == null)
            return;

        // Set explicit number of lines that would be used if no word wrapping was done.
        setNumLines(formfields.size());

        // initialize arrays to number of lines in field (number of rows for display)
        int[] lengths = new int[getNumFormFields()];
        Point[] positions = new Point[getNumFormFields()];

        int radjust = 0;
        int cadjust = 0;

        if (!isPromptField) {
            // Form fields are offset by window row plus form line. Prompt fields are offset by the
            // window row alone. Both add the window column.
            radjust += wind.getRow() + wind.getFormLine() - 2;
        } else {
            radjust += wind.getRow() - 1;
        }
        cadjust += wind.getCol() - 1;

        for (int ii = 0; ii < getNumFormFields(); ii++) {
            RtConsoleSubfield formfld = getFormField(ii);
            int row = formfld.getRow() + radjust;
            int col = formfld.getCol() + cadjust;
            positions[ii] = new Point(col, row);
            lengths[ii] = formfld.getSize();
        }
        setLineLengths(lengths);
        setLinePositions(positions);
    }

    /**
     * Reset the layout of this field and of its extended field.
     */
    public void resetLayout() {
        super.resetLayout();
        if (extendedField != null)
            extendedField.resetLayout();
    }

    public void materialize() throws JavartException {
        materialize(null, false);
    }

    public void materialize(EzePresentationAttributes dispattr) throws JavartException {
        materialize(dispattr, false);
    }

    public void materialize(boolean updateEmulator) throws JavartException {
        materialize(null, updateEmulator);
    }

    public List getBracketRuns() {
        return bracketruns;
    }

    public void resetAttributes() {
        presattr = null;
    }

    /**
     * Rebuild the TextRuns of this field and its brackets.
     */
    public void materialize(EzePresentationAttributes dispattr, boolean updateEmulator) throws JavartException {
        // A field counts as input only when its form is not merely displaying and the emulator is
        // running an input command. This choice picks the window's input or display attributes
        // below.
        boolean isinput = (form == null || !form.isDisplaying()) && getConsoleEmulator().isInputFieldCommand();
        boolean isarray = getConsoleEmulator().isArrayCommand();
        // Attributes are computed once and cached until resetAttributes clears them. Later
        // overrides win: window defaults, then field, then command, then the global highlight.
        if (presattr == null) {
            if (dispattr == null) {
                presattr = isinput ? getWindow().getInputAttributes() : getWindow().getDisplayAttributes();
                presattr = presattr.applyOverridesFrom(getConsoleField().getPresentationAttributes());
                presattr = presattr.applyOverridesFrom(ConsoleLib.getEmulator().getCommandAttributes());
                presattr = presattr.applyHighlight(ConsoleLib.getAttributeOverride());
            } else {
                presattr = new EzePresentationAttributes(dispattr);
            }
            attr.setPresentationAttributes(presattr);
        }

        if (isinput && isExtendedDisplay()) {
            extendedField.materialize();
        }

        // Brackets are drawn only in display mode, and not for array commands. They are skipped
        // where they would fall outside the window's left or right edge.
        if (!isinput && !isarray) {
            bracketruns.clear();
            if (form != null && form.isShowBrackets()) {
                TextAttributes bracketattr = getTextAttributes().copy();
                bracketattr.setIsMasked(false); // not masked
                bracketattr.setUnderline(false);
                for (int ii = 0; ii < getNumLines(); ii++) {
                    Point start = new Point(getLinePosition(ii));
                    start.x--; // offset by 1 for width of the bracket
                    if (start.x >= getWindow().getCol()) {
                        String open = form.getOpenBracketCharacter();
                        bracketruns.add(new TextRun(start.y, start.x, 1, open, open, bracketattr));
                    }
                    Point end = new Point(getLinePosition(ii));
                    end.x += getLineLength(ii); // offset by the length for the bracket
                    if (end.x <= getWindow().getCol() + getWindow().getCols() - 1) {
                        String close = form.getCloseBracketCharacter();
                        bracketruns.add(new TextRun(end.y, end.x, 1, close, close, bracketattr));
                    }
                }
            }
        }

        if (form != null) {
            // must do this for changes to display attributes to take effect
            resetLayout();
            // materialize brackets first so they'll be overridden by the last TextRun character (when wrapping for example)
            form.addTextRuns(bracketruns);
            // The brackets are added before the field's runs, so text that wraps onto a bracket
            // column overwrites it.
            form.addTextRuns(getRuns(updateEmulator)); // runs are cumulative
            // trim the implicit value to what the layout can show
            int impendoffset = getLayout().getLastImplicitOffset();
            // In normal mode, text past the last offset the layout can show is cut off. Extended
            // edit keeps the full value, because the comment-line field shows all of it.
            if (!isExtendedEdit() && impendoffset < implicitValue.length() - 1)
                implicitValue.setLength(impendoffset + 1);
        }

        if (updateEmulator) {
            emulator.addTextRuns(bracketruns);
            emulator.addTextRuns(getRuns(updateEmulator)); // runs are cumulative
        }
    }

    /**
     * Change the input action key and signal the input thread that it may proceed.
     */
    protected synchronized void setInputActionKey(int value) {
        // inputStatus is written under the monitor and followed by notifyAll, so a thread waiting
        // on this field sees the new status.
        inputStatus = value;
        notifyAll();
    }

    /**
     * Return true if the key was processed.
     */
    public boolean processKeystroke(KeyObject key) throws JavartException {
        // every key must be checked for the edit key because it must be able to interrupt input
        if (ConsoleLib.getEmulator().isEditKeyEnabled() && key.equals(ConsoleLib.getOptions().getEditKey())) {
            ConsoleLib.getEmulator().runEditor();
            return true;
        }
        if (processSpecialKey(key))
            return true;
        if (isCharacterValid(key))
            if (charTyped(key))
                return true;
        return false;
    }

    private void invalidFeatureForPicture() throws JavartException {
        emulator.bell();
        ConsoleLib.displayMessage(Messages.getString("RtConsoleForm.E_BAD_PICTURE_EDIT")); //$NON-NLS-1$
    }

    protected boolean processSpecialKey(KeyObject key) throws JavartException {
        boolean haspicture = hasPicture();
        if (key.isVirtualKey) {
            switch (key.getKeyCode()) { // $JL-SWITCH$
            case KeyEvent.VK_LEFT:
                retreatCursor();
                return true;
            case KeyEvent.VK_RIGHT:
                // For right arrow, ctl-d, ctl-x, delete and ctl-L, the cursor must be inside the
                // field extent. A parked cursor only rings the bell.
                if (emulator.getCursorPosition().isParked() || boundItem instanceof LargeObjectItem) {
                    emulator.bell();
                } else {
                    advanceCursor();
                }
                return true;
            case KeyEvent.VK_DOWN:
                {
                    if (isPromptField)
                        return false;
                    int subfldindex = getCurrentFormFieldIndex();
                    // do not handle down arrow when it is the last line of the field!
                    if (getNumFormFields() >= 2 && subfldindex != getNumFormFields() - 1 && !(boundItem instanceof LargeObjectItem)) {
                        if (emulator.getCursorPosition().isParked()) {
                            emulator.bell();
                            return true;
                        }
                        RtConsoleSubfield formfld = getFormField(subfldindex + 1);
                        Point pos = formfld.getPosition();
                        pos.y += form.getRow() - 1;
                        pos.x += form.getCol() - 1;

                        // we prefer the current column to the last column if the new row has it
                        Point curpos = emulator.getVisualCursorPos();
                        // The current column is kept when the target row reaches it. Otherwise the
                        // cursor goes to that row's last cell, and then never past the text
                        // actually on the line.
                        if (curpos.x > pos.x) {
                            if (curpos.x < pos.x + formfld.getSize())
                                pos.x = curpos.x;
                            else
                                pos.x = pos.x + formfld.getSize() - 1;
                        }
                        // make sure we're not past the end of the text on that line
                        int max = layout.getMaxCol(subfldindex + 1);
                        if (pos.x > max)
                            pos.x = max;

                        emulator.moveVisualCursor(pos.y, pos.x);
                        return true;
                    }
                    return false; // drop the key into default processing
                }
            case KeyEvent.VK_UP:
                {
                    if (isPromptField)
                        return false;
                    int subfldindex = getCurrentFormFieldIndex();
                    // do not handle up arrow when it is the first line of the field!
                    if (getNumFormFields() >= 2 && subfldindex != 0 && !(boundItem instanceof LargeObjectItem)) {
                        if (emulator.getCursorPosition().isParked()) {
                            emulator.bell();
                            return true;
                        }
                        RtConsoleSubfield formfld = getFormField(subfldindex - 1);
                        Point pos = formfld.getPosition();
                        pos.y += form.getRow() - 1;
                        pos.x += form.getCol() - 1;

                        // we prefer the current column to the last column if the new row has it
                        Point curpos = emulator.getVisualCursorPos();
                        if (curpos.x > pos.x) {
                            if (curpos.x < pos.x + formfld.getSize())
                                pos.x = curpos.x;
                            else
                                pos.x = pos.x + formfld.getSize() - 1;
                        }
                        // make sure we're not past the end of the text on that line
                        int max = layout.getMaxCol(subfldindex - 1);
                        if (pos.x > max)
                            pos.x = max;

                        emulator.moveVisualCursor(pos.y, pos.x);
                        return true;
                    }
                    return false; // drop the key into default processing
                }
            case KeyEvent.VK_DELETE:
                // cursor must be within the field extent
                if (emulator.getCursorPosition().isParked() || boundItem instanceof LargeObjectItem) {
                    emulator.bell();
                } else {
                    if (haspicture) {
                        invalidFeatureForPicture();
                        return true;
                    }
                    // For numeric, date/time or verify fields that are still unmodified, the first
                    // delete clears the whole formatted value. Deleting one character would leave
                    // a malformed formatted string.
                    if (!isModified() && (isNumeric() || isDateTime() || isVerify())) {
                        setIsTouched(true);
                        setValue(""); //$NON-NLS-1$
                        getEmulator().getCursorPosition().setImplicitPosition(this, 0);
                    } else if (deleteCurrentChar()) {
                        setIsTouched(true);
                    }
                }
                return true;
            case KeyEvent.VK_INSERT:
                if (boundItem instanceof LargeObjectItem) {
                    emulator.bell();
                    return true;
                }
                if (haspicture) {
                    invalidFeatureForPicture();
                    return true;
                }
                emulator.toggleInsertMode();
                emulator.invalidateCursor();
                return true;
            }
            emulator.bell();
            return true; // throw away all other virtual keys
        }

        // control characters
        switch (key.getCookedChar()) {
        case 0x01: // ctl-a
            if (boundItem instanceof LargeObjectItem) {
                emulator.bell();
                return true;
            }
            if (haspicture) {
                invalidFeatureForPicture();
                return true;
            }
            // toggle insert mode
            emulator.toggleInsertMode();
            emulator.invalidateCursor();
            return true;
        case 0x12: // ctl-r
            // redraw the window
            getWindow().refresh();
            return true;
        case 0x04: // ctl-d
            // cursor must be within the field extent
            if (emulator.getCursorPosition().isParked() || boundItem instanceof LargeObjectItem) {
                emulator.bell();
            } else {
                if (haspicture) {
                    invalidFeatureForPicture();
                    return true;
                }
                if (!isModified() && (isNumeric() || isDateTime() || isVerify())) {
                    setIsTouched(true);
                    setValue(""); //$NON-NLS-1$
                    getEmulator().getCursorPosition().setImplicitPosition(this, 0);
                } else if (deleteToEOF()) {
                    setIsTouched(true);
                }
            }
            return true;
        case 0x18: // ctl-x
            // cursor must be within the field extent
            if (emulator.getCursorPosition().isParked() || boundItem instanceof LargeObjectItem) {
                emulator.bell();
            } else {
                if (haspicture) {
                    invalidFeatureForPicture();
                    return true;
                }
                if (!isModified() && (isNumeric() || isDateTime() || isVerify())) {
                    setIsTouched(true);
                    setValue(""); //$NON-NLS-1$
                    getEmulator().getCursorPosition().setImplicitPosition(this, 0);
                } else if (deleteCurrentChar()) {
                    setIsTouched(true);
                }
            }
            return true;
        case 0x0e: // ctl-n
            // insert a new-line into the text (move subsequent characters to the next line)
            // do nothing if the field is not multiline
            if (isPromptField)
                return false;
            // Word-wrap mode 2 (CHARACTER) and one-line fields have no explicit line breaks, so
            // ctl-n is passed on.
            if (getNumLines() < 2 || consolefield.getWordwrap() == 2 || boundItem instanceof LargeObjectItem)
                return false;
            charTyped(new KeyObject(KeyObject.NEWLINE, false)); // will call insertChar()
            return true;
        case KeyObject.TAB:
            if (isPromptField)
                return false;
            if (getWordWrap() == 2 || boundItem instanceof LargeObjectItem)
                return false;
            if (!key.shift) {
                if (emulator.getInsertMode()) {
                    charTyped(new KeyObject(KeyObject.TAB, false)); // will call insertChar()
                } else {
                    // overwrite mode; move cursor to the next tab stop
                    Point pos = layout.getNextTabStop(emulator.getVisualCursorPos());
                    if (pos == null)
                        return false;
                    emulator.moveVisualCursor(pos.y, pos.x);
                }
            } else {
                // Shift-tab at offset 0 is passed on so the form can go back to the previous
                // field. Elsewhere in the field it only rings the bell.
                if (emulator.getImplicitOffset() == 0)
                    return false;
                emulator.bell(); // shift-tab is not supported within the field
            }
            return true;
        case 0xd: // carriage return
        case KeyObject.NEWLINE:
            if (isPromptField) {
                emulator.acceptCommand();
            } else {
                // Return ends this field. setInputActionKey wakes the input thread waiting on this
                // object, with the direction chosen by shift.
                setInputActionKey(key.shift ? PREV_FIELD : NEXT_FIELD);
            }
            return true;
        case 0xc: // ctl-L
            // move the cursor right
            if (emulator.getCursorPosition().isParked() || boundItem instanceof LargeObjectItem) {
                emulator.bell();
            } else {
                advanceCursor();
            }
            return true;
        case KeyObject.BACKSPACE: // ctl-H
            // move the cursor left
            retreatCursor();
            return true;
        }
        return false; // this key wasn't processed
    }

    public boolean isCharacterValid(KeyObject key) throws JavartException {
        if (boundItem instanceof LargeObjectItem)
            return false;
        if (key.isVirtualKey)
            return false;
        char ch = key.getCookedChar();
        if (hasPicture()) {
            // In a picture field, validity depends on the picture character under the cursor.
            // Literal picture positions (type 0) accept nothing.
            switch (getCurrentPictureCharType()) {
            case PICTURE_ANYCHAR:
                return true;
            case PICTURE_ALPHA:
                return Character.isLetter(ch);
            case PICTURE_NUMERIC:
                return Character.isDigit(ch);
            default:
                return false;
            }
        }
        return super.isCharacterValid(ch);
    }

    public boolean isDateTime() throws JavartException {
        switch (consolefield.getType()) {
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
            return true;
        case 30:
        case 40:
        case 31:
        case 41:
        case 32:
        case 42:
        case 33:
        case 43:
        case 44:
        case 45:
        case 46:
        case 47:
        case 48:
        case 49:
        case 50:
        case 51:
        case 57:
        case 58:
        case 59:
        case 10:
        case 14:
        case 11:
        case 15:
        case 13:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 12:
            return false;
        default: {
            JavartDataItem item = getBoundItem();
            if (item != null) {
                return item.isDateTimeItem();
            }
            return false;
        }
        }
    }

    public boolean isNumeric() throws JavartException {
        switch (consolefield.getType()) {
        case 50:
        case 51:
            return true;
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 45:
        case 46:
        case 47:
        case 48:
        case 49:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57:
        case 58:
        case 59:
            return false;
        case 10:
        case 30:
        case 40:
        case 11:
        case 31:
        case 41:
        case 13:
        case 33:
        case 43:
        case 12:
        case 32:
        case 42:
        case 14:
        case 15:
        case 44:
            return true;
        default: {
            JavartDataItem item = getBoundItem();
            if (item != null) {
                return item.isNumericItem();
            }
            return false;
        }
        }
    }

    protected boolean charTyped(KeyObject key) throws JavartException {
        if (emulator.getCursorPosition().isParked()) {
            emulator.bell();
            return true;
        }

        // The first keystroke into an unmodified numeric, date/time or verify field, or into any
        // field with a pending validation error, replaces the whole value instead of editing the
        // formatted text.
        if (!isModified() || isValidationError()) {
            if (isNumeric() || isDateTime() || isVerify()) {
                // Unformat the number and date format
                setIsTouched(true);
                setValue(""); //$NON-NLS-1$
                // Set back to false, else after reset the data item value to empty, validation will display default
                // validation error message.
                setValidationError(false);
                getEmulator().getCursorPosition().setImplicitPosition(this, 0);
            }
        }

        // used for both insert and overwrite
        char ch = key.getCookedChar();
        // caseformat 2 forces upper case and 3 forces lower case. Other values leave the character
        // as typed.
        switch (caseformat) { // $JL-SWITCH$
        case 2: // upper case
            ch = Character.toUpperCase(ch);
            break;
        case 3: // lower case
            ch = Character.toLowerCase(ch);
            break;
        }

        String chstring = "" + ch; //$NON-NLS-1$
        boolean changed = false;
        String curcharstr = getImplicitCharacter(getImplicitOffset()); // be sure to use what we have (not what is on
        // the form)
        char curchar = curcharstr == null ? ' ' : curcharstr.charAt(0);
        // Typing over a newline always inserts, so an explicit line break is never overwritten.
        if (emulator.getInsertMode() || curchar == '\n') {
            changed = insertChar(chstring);
        } else {
            changed = replaceChar(chstring);
        }

        if (changed) {
            getTextAttributes().setModified(true);
            setIsTouched(true);
            // If this edit makes the field overflow, the comment-line extended field is shown the
            // first time that happens.
            boolean wasExtended = isExtendedDisplay();
            updateExtendedDisplayMode(true);
            if (!wasExtended && isExtendedDisplay()) {
                // if the field layout generates an overflow when editing, we need to display the comment line
                displayExtendedField();
            }
            advanceCursor(); // emulator cursor
        }
        return true;
    }

    public boolean isTouched() {
        return istouched;
    }

    public void setIsTouched(boolean istouched) {
        if (istouched)
            getTextAttributes().setModified(true);
        this.istouched = istouched;
    }

    /**
     * When displaying or editing in an overflowed field, we must display the 'extended' field info in the comment line.
     */
    public void displayExtendedField() throws JavartException {
        if (!isExtendedDisplay()) {
            return;
        }
        getWindow().clearCommentLine();
        extendedField.materialize();
        emulator.addTextRuns(extendedField.getRuns());
        emulator.addTextRuns(extendedField.getBracketRuns());
        emulator.invalidateField(extendedField);
    }

    public synchronized void implicitValueChanged(boolean updateruns) throws JavartException {
        // A non-prompt field without segments, form or window has nothing to draw yet, so the
        // update is skipped.
        if (!isPromptField && (formfields == null || getRtForm() == null || getWindow() == null)) {
            return;
        }

        super.implicitValueChanged(updateruns);

        // the base class may have changed the contents (expanding and justifying)
        // so allow these run to be reformatted BEFORE clearing space
        materialize();
        getWindow().clearSpace(this); // only clears space that is not covered by new text
        if (getLayout() != null) {
            getWindow().addTextRuns(layout.getVisualRuns());
            // when this is the current field in extended display, materialize and display the extended field
            if (form != null && form.getCurrentField() == this && isExtendedDisplay()) {
                RtConsoleField xfield = extendedField;
                getWindow().clearSpace(xfield);
                xfield.materialize();
                List runs = xfield.getLayout().getVisualRuns();
                getWindow().addTextRuns(runs);
                getEmulator().addTextRuns(runs);
            }
        }
    }

    public int getInputStatus() {
        return inputStatus;
    }

    public void setInputStatus(int value) {
        inputStatus = value;
    }

    protected void advanceCursor() throws JavartException {
        // Without a picture the cursor moves exactly one cell. With a picture it keeps moving
        // until it lands on an input position (A, X or #) or parks at the end.
        boolean done = !hasPicture(); // terminates if not formatted
        do {
            emulator.getCursorPosition().right();
            if (emulator.getCursorPosition().isParked()) {
                done = true;
            } else if (hasPicture()) {
                pictureOffset++;
                done = getCurrentPictureCharType() != 0;
            }
        } while (!done);
    }

    protected void retreatCursor() throws JavartException {
        // Moving left from the first input position leaves the field for the previous one. Prompt
        // fields never do this.
        if (!isPromptField && emulator.getImplicitOffset() <= firstPictureOffset) {
            emulator.prevField();
        } else if (!hasPicture()) {
            emulator.getCursorPosition().left();
        } else {
            // From the parked position, a picture field jumps back to its last input position
            // rather than stepping over literal picture characters one by one.
            if (emulator.getCursorPosition().isParked()) {
                pictureOffset = lastPictureOffset;
                emulator.getCursorPosition().setImplicitPosition(this, lastPictureOffset);
            } else {
                do {
                    pictureOffset--;
                    emulator.getCursorPosition().left();
                } while (getCurrentPictureCharType() == 0);
            }
        }
    }

    public boolean isExtendedEdit() {
        return extendedEditMode;
    }

    public boolean isExtendedDisplay() {
        return extendedDisplayMode;
    }

    public RtConsoleField getExtendedField() {
        return extendedField;
    }

    public RtConsoleField getPrimaryField() {
        return primaryField;
    }

    public void setBeforeFieldCallBackMethod(Action action) {
        this.beforeFieldAction = action;
    }

    public void setAfterFieldCallBackMethod(Action action) {
        this.afterFieldAction = action;
    }

    public Action getBeforeFieldCallBackMethod() {
        return this.beforeFieldAction;
    }

    public Action getAfterFieldCallBackMethod() {
        return this.afterFieldAction;
    }

    public ConsoleEmulator getConsoleEmulator() {
        return (ConsoleEmulator) getEmulator();
    }

    public boolean fireBeforeFieldAction() throws JavartException {
        if (this.beforeFieldAction == null)
            return true;
        return getConsoleEmulator().executeAction(beforeFieldAction); // attempt execution of method
    }

    public boolean fireAfterFieldAction() throws JavartException {
        if (this.afterFieldAction == null)
            return true;
        return getConsoleEmulator().executeAction(afterFieldAction); // attempt execution of method
    }

    public String getComment() {
        return comment;
    }

    /**
     * Switch to extended display (and, when editing a modified field, extended edit) if the field overflows; otherwise leave both modes when not editing.
     */
    public void updateExtendedDisplayMode(boolean editing) throws JavartException {
        // Extended display turns on whenever the layout overflows. Extended edit additionally
        // needs an edit of a modified field. Both turn off only outside editing, so the comment
        // line stays up while typing.
        if (canHaveExtendedDisplay() && getLayout().isOverflow()) {
            // display mode is shown independent from the isInputFieldCommand() result
            setIsExtendedDisplay(true);
            if (editing && getTextAttributes().isModified())
                setIsExtendedEdit(true);
        } else {
            if (!editing)
                extendedDisplayMode = extendedEditMode = false;
        }
    }

    public boolean canHaveExtendedDisplay() throws JavartException {
        if (!ConsoleLib.getEmulator().isConstructQueryCommand()) {
            return false;
        }
        // Only a primary, one-line, unformatted field shorter than the comment line qualifies. The
        // comment line is window width minus 2 (for example 78 for an 80-column window), the same
        // length the extended field gets.
        return primaryField == null // is not an extended field
                && getNumLines() == 1 // is not multi-line
                && !hasPicture() // its not formatted
                && getWindow().isCommentLineEnabled() // the comment line is shown
                && getLength() < getWindow().getCols() - 2; // its length short of the comment line
    }

    public void setIsExtendedDisplay(boolean yesno) throws JavartException {
        if (extendedDisplayMode == yesno) {
            return;
        }
        extendedDisplayMode = yesno;
    }

    public void setIsExtendedEdit(boolean yesno) throws JavartException {
        if (extendedEditMode == yesno) {
            return;
        }
        if (yesno) {
            setIsExtendedDisplay(true); // edit is a sub-mode of display
        }
        extendedEditMode = yesno;
    }

    /**
     * Return the current implicit offset, or -1 if the input cursor is not currently in this field or its extended field.
     */
    public int getImplicitOffset() {
        GenericField field = emulator.getCurrentField();
        // A cursor in the extended field counts as being in this field, because both share the
        // same implicit value.
        return (field != this && field != extendedField) ? -1 : emulator.getImplicitOffset();
    }

    public void initSubfields() throws JavartException {
        // If the field has already been initialized, don't do it again.
        if (formfields != null && formfields.size() > 0) {
            return;
        }

        // the sub-fields are row,col,size triplets taken from the segments of the console field
        EzeConsoleField cf = consolefield;
        for (int ii = 0; ii < cf.getNumSegments(); ii++) {
            Point pos = cf.getSegmentPosition(ii);
            int len = cf.getSegmentLength(ii);
            addSubfield(pos.y, pos.x, len);
        }
        // The device position is taken from the first segment. At least one segment must exist
        // here, or getFormField(0) returns null.
        devicerow = getForm().getRow() + getFormField(0).getRow() - 1;
        devicecol = getForm().getCol() + getFormField(0).getCol() - 1;
    }

    /**
     * Return the picture string (or null if there is no picture).
     */
    private String getPicture() throws JavartException {
        return consolefield.getPattern();
    }

    private boolean hasPicture() throws JavartException {
        String picture = getPicture();
        return picture != null && picture.length() > 0;
    }

    private int getCurrentPictureCharType() throws JavartException {
        String picture = getPicture();
        int charType = 0;
        // Offsets outside the picture, and literal characters, give type 0, meaning not an input
        // position.
        if (hasPicture() && pictureOffset >= 0 && pictureOffset < picture.length()) {
            switch (picture.charAt(pictureOffset)) {
            case '#':
                charType = PICTURE_NUMERIC;
                break;
            case 'A':
                charType = PICTURE_ALPHA;
                break;
            case 'X':
                charType = PICTURE_ANYCHAR;
                break;
            }
        }
        return charType;
    }

    /**
     * For a field with a picture, position the cursor at the first input character and remember the first and last input offsets.
     */
    public void adjustInitialCursorPosition() throws JavartException {
        if (!hasPicture()) {
            firstPictureOffset = lastPictureOffset = 0;
            return;
        }
        // Records the first and last input positions of the picture. For example, with picture
        // "(###)" the first is 1 and the last is 3.
        firstPictureOffset = pictureOffset = 0;
        emulator.getCursorPosition().setImplicitPosition(this, pictureOffset);
        {
            String picture = getPicture();
            lastPictureOffset = 0;
            boolean done = false;
            for (int ii = picture.length() - 1; !done && ii >= 0; ii--) {
                switch (picture.charAt(ii)) {
                case 'A':
                case 'X':
                case '#':
                    lastPictureOffset = ii; // this is the last character we will replace, terminate the loop
                    done = true;
                    break;
                }
            }
        }
        // if the first character is NOT part of the picture, skip to the first input character
        if (getCurrentPictureCharType() == 0) {
            advanceCursor();
            firstPictureOffset = pictureOffset;
        }
    }

    /**
     * If this field has a picture then we may need to format the input data.
     */
    public void applyPictureFormat() throws JavartException {
        if (!hasPicture()) // terminates if not formatted
            return;
        String picture = getPicture();
        StringBuffer displayvalue = new StringBuffer(getImplicitValue());
        // Literal picture characters are written into the value at their own offsets, padding with
        // spaces as needed. Input positions keep what was typed. For example "5551234" with
        // "###-####" becomes "555-234".
        for (int ii = 0; ii < picture.length(); ii++) {
            char ch = picture.charAt(ii);
            switch (ch) {
            case 'A':
            case 'X':
            case '#':
                break;
            default:
                while (displayvalue.length() < ii + 1) {
                    displayvalue.append(' ');
                }
                displayvalue.setCharAt(ii, ch);
                break;
            }
        }
        // The value is reset only when it changed, which avoids another implicitValueChanged
        // redraw.
        if (!getImplicitValue().equals(displayvalue.toString()))
            setImplicitValue(displayvalue);
    }

    public void setJustification(int justify) {
        // The alignment code is a character: 'C', 'L' or 'R'. Anything else means no
        // justification.
        switch (justify) { // $JL-SWITCH$
        case 'C':
            getTextAttributes().setJustifyCenter();
            break;
        case 'L':
            getTextAttributes().setJustifyLeft();
            break;
        case 'R':
            getTextAttributes().setJustifyRight();
            break;
        default:
            getTextAttributes().setJustifyNone();
            break;
        }
    }

    public RtConsoleField getDownfield() {
        return downfield;
    }

    public void setDownfield(RtConsoleField field) {
        downfield = field;
    }

    public RtConsoleField getUpfield() {
        return upfield;
    }

    public void setUpfield(RtConsoleField field) {
        upfield = field;
    }

    public void acceptCommand() throws JavartException {
    }

    public void abortCommand() throws JavartException {
    }

    public EzeWindow getPromptWindow() {
        return promptWindow;
    }

    public void setPromptWindow(EzeWindow window) {
        promptWindow = window;
    }

    public JavartDataItem getDefaultBoundItem() {
        return (consolefield == null) ? null : consolefield.getBoundItem();
    }

    public int getDefaultBoundItemIndex() {
        return (consolefield == null) ? -1 : consolefield.getBoundItemIndex();
    }

    public JavartDataItem getBoundItem() {
        return boundItem;
    }

    public int getBoundItemIndex() {
        return boundItemIndex;
    }

    public void unbindDataItem() {
        boundItem = null;
    }

    public void bindDataItem(JavartDataItem dataitem) throws JavartException {
        bindDataItem(dataitem, 0);
    }

    public void bindDataItem(JavartDataItem dataitem, int index) throws JavartException {
        // Rebinding to the same item and index is a no-op. Otherwise the cached format is dropped
        // and rebuilt for the new item, and the old text is discarded.
        if (boundItem == dataitem && boundItemIndex == index)
            return;
        boundItem = dataitem;
        boundItemIndex = index;
        dataItemFormat = null;
        dataItemFormat = getDataItemFormat();
        implicitValue.setLength(0);
        resetMultibyteAttributes();
        setMultibyteAttributes();
    }

    public void bindDataItem(String value) throws JavartException {
        if (value == null)
            value = ""; //$NON-NLS-1$
        setImplicitValue(value);
        resetMultibyteAttributes();
    }

    public boolean setFormattedValue(String value) throws JavartException {
        if (dataItemFormat == null) {
            setImplicitValue(value);
            return true;
        }
        try {
            dataItemFormat.setInputText(getBoundItemIndex(), value);
            dataItemFormat.processInput();
        } catch (Exception e) {
            // A JavartException propagates to the caller. Any other failure is treated as rejected
            // input.
            if (e instanceof JavartException) {
                throw (JavartException) e;
            } else {
                return false;
            }
        }
        return true;
    }

    public String getFormattedValue() throws JavartException {
        if (dataItemFormat == null)
            return getImplicitValue();
        try {
            // A null item shows as empty text. A non-Javart formatting failure returns null.
            if (boundItem.isNull(getBoundItemIndex())) {
                return ""; //$NON-NLS-1$
            }
            return dataItemFormat.getFormattedText(getBoundItemIndex(), -1);
        } catch (Exception e) {
            if (e instanceof JavartException) {
                throw (JavartException) e;
            } else {
                return null;
            }
        }
    }

    public EGLDataItemFormat getDataItemFormat() throws JavartException {
        if (dataItemFormat != null)
            return dataItemFormat;

        if (getBoundItem() == null)
            return null;

        // Cha and JavartString share the character format. Other types get a format matching their
        // class, and any unlisted type falls back to numeric.
        if (!(getBoundItem() instanceof Cha) && !(getBoundItem() instanceof JavartString))
            if (getBoundItem() instanceof Mix)
                dataItemFormat = new EGLMixItemFormat(getBoundItem());
            else if (getBoundItem() instanceof Dbcs)
                dataItemFormat = new EGLDbcsItemFormat(getBoundItem());
            else if (getBoundItem() instanceof Unicode)
                dataItemFormat = new EGLUnicodeItemFormat(getBoundItem());
            else if (getBoundItem() instanceof Hex)
                dataItemFormat = new EGLHexItemFormat(getBoundItem());
            else if (getBoundItem() instanceof JavartTime)
                dataItemFormat = new EGLTimeItemFormat(getBoundItem());
            else if (getBoundItem() instanceof JavartDate)
                dataItemFormat = new EGLDateItemFormat(getBoundItem());
            else if (getBoundItem() instanceof JavartTimestamp)
                dataItemFormat = new EGLTimestampItemFormat(getBoundItem());
            else if (getBoundItem() instanceof Interval)
                dataItemFormat = new EGLIntervalItemFormat(getBoundItem());
            else
                dataItemFormat = new EGLNumericItemFormat(getBoundItem());
        else
            dataItemFormat = new EGLChaItemFormat(getBoundItem());

        // Inputs are sized as index + 1, so the slot for the bound index exists.
        dataItemFormat.initializeInputs(getBoundItemIndex() + 1);
        dataItemFormat.setValidationInterface(this);
        initFormattingProperties();
        initValidationProperties();
        return dataItemFormat;
    }

    /**
     * Return one of the CONSTRUCT_TYPE_* constants for the field type.
     */
    public int getConstructType() {
        // Integer and non-integer numeric codes map as listed. 52 to 56 are date/time, 57 and 58
        // are large objects, and every other code, 59 included, is treated as character.
        switch (fieldType) {
        case 10:
        case 12:
        case 14:
        case 30:
        case 32:
        case 40:
        case 42:
            return CONSTRUCT_TYPE_INTEGER;
        case 11:
        case 13:
        case 15:
        case 31:
        case 33:
        case 41:
        case 43:
        case 44:
        case 50:
        case 51:
            return CONSTRUCT_TYPE_NUMERIC;
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
            return CONSTRUCT_TYPE_DATETIME;
        case 57:
        case 58:
            return CONSTRUCT_TYPE_LOB;
        default:
            return CONSTRUCT_TYPE_CHARACTER;
        }
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public App getActionApp() {
        try {
            return ConsoleLib.getApp();
        } catch (JavartException e) {
            return null;
        }
    }

    public EditTable getEditTable(String tabname) {
        Utility.USED(tabname);
        return null;
    }

    public Object getFormattedTextTableFor(EGLDataItemFormat edit, int index) throws Exception {
        Utility.USED(edit);
        Utility.USED(index);
        return null;
    }

    public Locale getLocale() {
        // Needs a bound item. Without one, the chained call fails with a NullPointerException.
        return getBoundItem().getApp().getRunUnit().getNlsEnvironment().getLocale();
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

    public String getPaddedValue() throws JavartException {
        return getLayout(true).getPaddedValue();
    }

    public boolean isLargeObject() {
        return boundItem != null && boundItem instanceof LargeObjectItem;
    }

    public void refreshValue() throws JavartException {
        refreshValue(true);
    }

    public void refreshValue(boolean justify) throws JavartException {
        // if we're running construct query_type, this value doesn't match what we
        // need to display, so don't do anything
        if (ConsoleLib.getEmulator().isConstructQueryCommand())
            return;

        String formattedvalue = ""; //$NON-NLS-1$
        // A default is shown only until the user touches the field. It is also written into the
        // bound item, and an assignment failure is ignored.
        if (showInitialValue && !isTouched() && consolefield != null && boundItem != null) {
            formattedvalue = consolefield.getInitialValue();
            try {
                boundItem.assign(boundItemIndex, formattedvalue); // use initialvalue to overwrite current data item
                                                                    // value
            } catch (JavartException e) {
            }
        } else {
            if (isLargeObject()) {
                formattedvalue = ConsoleLib.getDataItemValue(boundItem);
            } else if (boundItem != null) {
                // Unmodified fields show the item's formatted value. Edited text is kept as typed.
                if (!isModified() && !showInitialValue)
                    formattedvalue = getFormattedValue();
                else
                    formattedvalue = implicitValue.toString();
            } else {
                formattedvalue = implicitValue.toString();
            }
        }

        if (isLargeObject()) {
            setValue(formattedvalue);
        } else {
            // Justified fields are trimmed before re-justifying, so old padding does not build up.
            if (!getTextAttributes().isJustifyNone())
                formattedvalue = formattedvalue.trim();
            setValueJustification(formattedvalue, !justify);
            applyPictureFormat();
        }
    }

    public EzeConsoleField getConsoleField() {
        if (consolefield != null) {
            return consolefield;
        } else if (primaryField != null) {
            return primaryField.getConsoleField();
        } else {
            return null;
        }
    }

    static class ConstructToken {
        public static final int TOK_EQ = 1; // =

        public static final int TOK_EQEQ = 2; // ==

        public static final int TOK_GT = 3; // >

        public static final int TOK_GE = 4; // >=

        public static final int TOK_LT = 5; // <

        public static final int TOK_LE = 6; // <=

        public static final int TOK_NE = 7; // <> or !=

        public static final int TOK_COLON = 8; // :

        public static final int TOK_PIPE = 9; // |

        public static final int TOK_DOTDOT = 10; // ..

        public static final int TOK_WILDCARD = 11; // * or ?

        public static final int TOK_STRING = 12; // quoted value

        public static final int TOK_LITERAL = 13; // unquoted literal

        public static final int TOK_ERROR = 99;

        public int type; // one of TOK_*

        public String text; // text of token

        /**
         * @param toktype (one of the TOK_* values above)
         * @param text (the literal value of the token)
         * @param fldtype (the CONSTRUCT_TYPE_* of the RtConsoleField calling this method)
         */
        public ConstructToken(RtConsoleField field, int toktype, String text, int fldtype) {
            type = toktype;
            this.text = text;

            // Values are checked against the field's CONSTRUCT type. Character and date/time
            // values are then re-quoted as SQL literals whether they came quoted, half-quoted or
            // bare. A failed check turns the token into TOK_ERROR with empty text.
            if (type == TOK_LITERAL || type == TOK_STRING) {
                if (checkLiteral(field, fldtype)) {
                    // character and date/time values are quoted
                    if ((fldtype == CONSTRUCT_TYPE_CHARACTER || fldtype == CONSTRUCT_TYPE_DATETIME) && this.text.length() > 0) {
                        if (this.text.charAt(0) != '\'') {
                            this.text = quoteSqlString(this.text);
                        } else if (this.text.length() >= 2 && this.text.charAt(this.text.length() - 1) == '\'') {
                            this.text = quoteSqlString(this.text.substring(1, this.text.length() - 1));
                        } else {
                            this.text = quoteSqlString(this.text.substring(1));
                        }
                    }
                } else {
                    type = TOK_ERROR;
                    this.text = ""; //$NON-NLS-1$
                }
            } else if ((type == TOK_WILDCARD) || (type == TOK_LITERAL && fldtype == CONSTRUCT_TYPE_DATETIME)) {
                if (this.text.charAt(0) != '\'') {
                    this.text = quoteSqlString(this.text);
                }
            }
        }

        /**
         * Return the value as an SQL string literal, doubling any embedded single quotes.
         */
        private static String quoteSqlString(String value) {
            // Example: O'Neil becomes 'O''Neil'.
            StringBuffer buf = new StringBuffer(value.length() + 2);
            buf.append('\'');
            for (int ii = 0; ii < value.length(); ii++) {
                char ch = value.charAt(ii);
                if (ch == '\'')
                    buf.append('\'');
                buf.append(ch);
            }
            buf.append('\'');
            return buf.toString();
        }

        /**
         * Return true if the whole text parses as a number.
         */
        private boolean isWholeNumber() {
            // Passes only if the parse consumes the whole text. "12abc" parses to 12 but fails
            // here, because NumberFormat.parse(String) alone accepts a leading prefix.
            ParsePosition pos = new ParsePosition(0);
            Number num = NumberFormat.getNumberInstance().parse(text, pos);
            return num != null && pos.getIndex() == text.length();
        }

        /**
         * Check a single literal token for validity.
         * 
         * @param fldtype (one of the CONSTRUCT_TYPE_* values in RtConsoleField)
         * @return true if the token is a valid literal
         */
        public boolean checkLiteral(RtConsoleField field, int fldtype) {
            switch (fldtype) {
            case CONSTRUCT_TYPE_INTEGER: {
                try {
                    // For integer fields the value is also accepted when it has a fractional part,
                    // because only the parse is checked and longValue truncates.
                    NumberFormat.getNumberInstance().parse(text).longValue();
                } catch (ParseException ex) {
                    return false; // failed appropriate Number format parse
                }
                if (!isWholeNumber())
                    return false;
            }
                break;
            case CONSTRUCT_TYPE_NUMERIC: {
                try {
                    NumberFormat.getNumberInstance().parse(text).floatValue();
                } catch (ParseException ex) {
                    return false; // failed appropriate Number format parse
                }
                if (!isWholeNumber())
                    return false;
            }
                break;
            case CONSTRUCT_TYPE_CHARACTER: {
                // all styles of delimiters and wildcards are allowed.
            }
                break;
            case CONSTRUCT_TYPE_DATETIME: {
                // Date checking only runs when the default DateFormat is a SimpleDateFormat.
                // Otherwise any date/time literal passes.
                if (DateFormat.getDateInstance() instanceof SimpleDateFormat) {
                    // attempt to parse the text according to the field's date/time format
                    try {
                        DateFormat format = new JavartSimpleDateFormat();
                        boolean ignoreParsing = false;
                        String formatString = null;
                        // determine what format string to use based on datatype
                        switch (field.getConsoleField().getType()) {
                        case 52:
                            formatString = field.getConsoleField().getDateFormat();
                            break;
                        case 53:
                        case 56:
                            // Types 53 and 56 are not parsed, so any literal is accepted for them.
                            ignoreParsing = true;
                            break;
                        case 54:
                            formatString = field.getConsoleField().getTimeFormat();
                            break;
                        case 55:
                            formatString = field.getConsoleField().getTimeStampFormat();
                            break;
                        }

                        if (!ignoreParsing) {
                            // With no field format, the application default date format is used,
                            // even for time and timestamp fields.
                            if (formatString == null || formatString.length() == 0)
                                formatString = ConsoleLib.getApp().EZEDEFAULTDATEFORMAT.toString(0);
                            if (formatString != null && formatString.length() > 0) {
                                ((JavartSimpleDateFormat) format).applyPattern(formatString);
                                // Non-lenient parsing rejects out-of-range parts such as a month
                                // of 13 instead of rolling them over.
                                format.setLenient(false); // strict parsing
                                format.parse(text); // throws exception if invalid
                            }
                        }
                    } catch (Exception ex) {
                        return false; // failed appropriate Date format parse
                    }
                }
            }
                break;
            // Large objects accept no literal. Only the bare '=' and '<>' forms, which carry no
            // value, can succeed for them.
            case CONSTRUCT_TYPE_LOB:
                return false;
            }
            return true;
        }

        public boolean isValue() {
            return type == TOK_LITERAL || type == TOK_STRING;
        }

        /**
         * Is the character ch a terminator for the current tokentype parsed in the string?
         */
        public static boolean isTerminator(int tokentype, int fldtype, char ch, char lookahead) {
            // Space, comparison characters, pipe and quotes end a literal or wildcard. Colon is
            // added only for non-date/time types.
            String terminators = " =><!|'\""; //$NON-NLS-1$

            if (fldtype != CONSTRUCT_TYPE_DATETIME)
                terminators += ":"; // added for non-DT types (colon is literal for date/time types) //$NON-NLS-1$

            switch (tokentype) { // $JL-SWITCH$
            case ConstructToken.TOK_EQ:
            case ConstructToken.TOK_EQEQ:
            case ConstructToken.TOK_GT:
            case ConstructToken.TOK_GE:
            case ConstructToken.TOK_LT:
            case ConstructToken.TOK_LE:
            case ConstructToken.TOK_NE:
            case ConstructToken.TOK_COLON:
            case ConstructToken.TOK_PIPE:
            case ConstructToken.TOK_DOTDOT:
            case ConstructToken.TOK_STRING:
                // Operator and string tokens are complete once started, so any following character
                // ends them.
                return true;
            case ConstructToken.TOK_WILDCARD:
                break;
            case ConstructToken.TOK_LITERAL:
                // a literal is terminated by a double dot
                if (ch == '.' && lookahead == '.')
                    return true;
                break;
            default:
                return true;
            }
            if (terminators.indexOf(ch) >= 0)
                return true;
            return false;
        }
    }

    /**
     * Convert a string into an array of ConstructToken objects.
     * 
     * @return the array of ConstructToken objects (the array has length zero if a validation error occurs)
     */
    private ConstructToken[] tokenizeConstructValue(String value, int type) {
        // Tokenizes CONSTRUCT input: for example "a|b|c" gives LITERAL, PIPE, LITERAL, PIPE,
        // LITERAL, and ">= 10" gives GE, LITERAL. Any invalid token, a lone '!' or an unclosed
        // quote or bracket returns the empty array, so callers treat length zero on non-empty
        // input as a validation error.
        ArrayList tokens = new ArrayList();
        ConstructToken[] retarray = new ConstructToken[0];

        int tokentype = 0;
        StringBuffer token = new StringBuffer();
        boolean tokendone = false;
        char stringend = 0;

        for (int ii = 0; ii < value.length();) {
            char ch = value.charAt(ii);
            char chnext = 0;
            if (ii < value.length() - 1)
                chnext = value.charAt(ii + 1);
            // While inside a quoted string or a bracket set, every character is copied until the
            // closing character arrives. A closing double quote is rewritten to a single quote, so
            // both quote styles reach ConstructToken in the same form.
            if (stringend != 0)  {
                // the token.text contains all characters up to a matching stringend character
                token.append(ch);
                ii++;
                if (ch == stringend) {
                    if(ch =='"'){
                        token.replace(token.length() - 1, token.length(), "'");
                    }
                    stringend = 0;
                    // A closing ']' does not end the token, because the bracket set is only part
                    // of a wildcard such as "a[bc]*", which may go on after it.
                    if (ch != ']')
                        tokendone = true;
                }
            } else if (ch == ' ') {
                // skip consecutive whitespace
                while (ii < value.length() && value.charAt(ii) == ' ') { ii++; }
                if (token.length() == 0) continue; // we're done with this character
                // Date/time values keep their inner space, so "2020-01-01 10:00" stays one literal
                // token instead of two.
                if (type == CONSTRUCT_TYPE_DATETIME) {
                    token.append(ch);
                } else {
                    tokendone = true;
                }
            } else if (tokentype != 0 && ConstructToken.isTerminator(tokentype, type, ch, chnext)) {
                tokendone = true;
            } else if (token.length() == 0) {
                // we're starting a new token
                token.append(ch);
                ii++;
                switch (ch) { // $JL-SWITCH$
                case '=':
                    tokentype = ConstructToken.TOK_EQ;
                    // Both branches set TOK_EQ. The only effect is to consume one space after '=',
                    // which the whitespace branch would also skip.
                    if (chnext == ' ') {
                        // skip an extra space after plain equals
                        tokentype = ConstructToken.TOK_EQ;
                        ii++;
                    }
                    tokendone = true;
                    break;
                case '>':
                    tokentype = ConstructToken.TOK_GT;
                    if (chnext == '=') {
                        tokentype = ConstructToken.TOK_GE;
                        token.append(chnext);
                        ii++;
                    }
                    tokendone = true;
                    break;
                case '<':
                    tokentype = ConstructToken.TOK_LT;
                    if (chnext == '=') {
                        tokentype = ConstructToken.TOK_LE;
                        token.append(chnext);
                        ii++;
                    } else if (chnext == '>') {
                        tokentype = ConstructToken.TOK_NE;
                        token.append(chnext);
                        ii++;
                    }
                    tokendone = true;
                    break;
                case '\'':
                case '"':
                    if(ch == '"'){
                        // The opening double quote is stored as a single quote, so the string
                        // token always starts with '\''. ConstructToken relies on this when it
                        // strips and re-quotes the text.
                        token.replace(token.length() - 1, token.length(), "'");
                    }
                    tokentype = ConstructToken.TOK_STRING;
                    stringend = ch;
                    break;
                case ':':
                    // don't separate colons for date/time types
                    if (type != CONSTRUCT_TYPE_DATETIME) {
                        tokentype = ConstructToken.TOK_COLON;
                        tokendone = true;
                    }
                    break;
                case '|':
                    tokentype = ConstructToken.TOK_PIPE;
                    tokendone = true;
                    break;
                case '!':
                    if (chnext == '=') {
                        tokentype = ConstructToken.TOK_NE;
                        // "!=" is normalized to "<>", so the SQL fragment always uses the standard
                        // operator.
                        token.setLength(0);
                        token.append("<>"); //$NON-NLS-1$
                        ii++;
                    } else {
                        return retarray; // ERROR: return EMPTY ConstructToken array
                    }
                    tokendone = true;
                    break;
                case '.':
                    // A single '.' falls through with tokentype still 0 and the token not done.
                    // The next character is then appended to it as ordinary text.
                    if (chnext == '.') {
                        tokentype = ConstructToken.TOK_DOTDOT;
                        token.append(chnext);
                        ii++;
                        tokendone = true;
                    }
                    break;
                case '*':
                case '?':
                    tokentype = ConstructToken.TOK_WILDCARD;
                    break;
                case '[':
                    // a bracketed character set is part of a wildcard
                    tokentype = ConstructToken.TOK_WILDCARD;
                    stringend = ']'; // the subsequent characters are added until the terminator is hit
                    break;
                default:
                    tokentype = ConstructToken.TOK_LITERAL;
                    break;
                }
            } else {
                // add the character to an existing token. make sure that if we have a literal and run into a wildcard
                // that we add that token as a wildcard in case the next character is a terminator
                if (tokentype == ConstructToken.TOK_LITERAL || tokentype == ConstructToken.TOK_WILDCARD) {
                    switch (ch) { // $JL-SWITCH$
                    case '*':
                    case '?':
                        tokentype = ConstructToken.TOK_WILDCARD;
                        break;
                    case '[':
                        stringend = ']'; // the subsequent characters are added until the terminator is hit
                        tokentype = ConstructToken.TOK_WILDCARD;
                        break;
                    }
                }
                token.append(ch);
                ii++;
            }
            if (tokendone) {
                // Each finished token is validated as it is built. One bad literal rejects the
                // whole input.
                ConstructToken tok = new ConstructToken(this, tokentype, token.toString(), type);
                if (tok.type == ConstructToken.TOK_ERROR) {
                    return retarray;
                }
                tokens.add(tok);
                tokentype = 0;
                token.setLength(0);
                tokendone = false;
            }
        }
        // ERROR: a quoted string or bracket was NOT closed
        if (stringend != 0) {
            return retarray;
        }
        if (token.length() > 0) {
            ConstructToken tok = new ConstructToken(this, tokentype, token.toString(), type);
            if (tok.type == ConstructToken.TOK_ERROR) {
                return retarray;
            }
            tokens.add(tok);
        }
        // ALL tokens have been successfully converted to ConstructToken objects
        retarray = new ConstructToken[tokens.size()];
        if (retarray.length > 0)
            tokens.toArray(retarray);
        return retarray;
    }

    public String getSqlFragment() {
        return sqlFragment;
    }

    public void setSqlFragment(String sval) throws JavartException {
        this.sqlFragment = sval;
    }

    /**
     * Validate the field contents. For a construct query the SQL fragment is built; otherwise the value is assigned to the bound item. On failure an error is
     * shown, the entered text is kept and false is returned.
     */
    public boolean validate() throws JavartException {
        boolean ok = true;
        boolean islargeobject = getBoundItem() instanceof LargeObjectItem;
        boolean isConstructQuery = ConsoleLib.getEmulator().isConstructQueryCommand();
        boolean isPrompt = ConsoleLib.getEmulator().isPromptCommand();
        String currentvalue = getImplicitValue();
        String assignval = currentvalue;
        setValidationError(false);

        // Justified fields are validated without surrounding spaces.
        if (!getTextAttributes().isJustifyNone()) {
            assignval = assignval.trim();
        }

        // The fragment is reset on every call, so a failed construct leaves it null rather than
        // stale.
        sqlFragment = null;
        if (isConstructQuery) {
            String value = getImplicitValue().trim();
            int fieldtype = getConstructType();
            ConstructToken[] tokens;
            // Empty construct input is valid and gives an empty fragment, meaning no condition on
            // this column.
            if (value.length() == 0) {
                tokens = new ConstructToken[0];
            } else {
                tokens = tokenizeConstructValue(value, fieldtype);
                if (tokens.length == 0) {
                    ok = false;
                }
            }
            if (tokens.length == 0) {
                sqlFragment = ""; //$NON-NLS-1$
            } else if (ok) {
                String colname = getDatabaseFieldName();
                // The operator cases deliberately fall through. '=' or '<>' alone becomes IS NULL
                // or IS NOT NULL. Followed by a value, they are handled like the other comparison
                // operators, which need exactly operator plus value, for example "> 5" gives "col
                // > 5".
                switch (tokens[0].type) { // $JL-SWITCH$
                case ConstructToken.TOK_EQ: // =
                    if (tokens.length == 1) {
                        sqlFragment = colname + " IS NULL"; //$NON-NLS-1$
                        break;
                    }
                case ConstructToken.TOK_NE: // <>
                    if (tokens.length == 1) {
                        sqlFragment = colname + " IS NOT NULL"; //$NON-NLS-1$
                        break;
                    }
                case ConstructToken.TOK_GT: // >
                case ConstructToken.TOK_GE: // >=
                case ConstructToken.TOK_LT: // <
                case ConstructToken.TOK_LE: // <=
                    if (tokens.length != 2 || !tokens[1].isValue() || fieldtype == CONSTRUCT_TYPE_LOB) {
                        ok = false; // comparison operators need one value and do not apply to large objects
                    } else {
                        sqlFragment = colname + ' ' + tokens[0].text + ' ' + tokens[1].text;
                    }
                    break;
                }
                // After the operator forms, a large-object field has nothing else it may use.
                if (ok && sqlFragment == null && fieldtype == CONSTRUCT_TYPE_LOB) {
                    ok = false; // large objects only allow IS NULL and IS NOT NULL
                }
                if (ok && sqlFragment == null) {
                    switch (tokens[0].type) {
                    case ConstructToken.TOK_WILDCARD:
                        // MATCHES: a wildcard must be the only token
                        if (tokens.length != 1) {
                            ok = false;
                        } else {
                            sqlFragment = colname + " MATCHES " + tokens[0].text;
                        }
                        break;
                    case ConstructToken.TOK_STRING:
                    case ConstructToken.TOK_LITERAL:
                        // A single value gives plain equality. Two or more tokens starting with a
                        // value fall through to the range and list checks below.
                        if (tokens.length == 1) {
                            sqlFragment = colname + " = " + tokens[0].text;
                        }
                        break;
                    default:
                        ok = false;
                        break;
                    }
                }
                if (ok && sqlFragment == null) {
                    switch (tokens[1].type) {
                    case ConstructToken.TOK_COLON:
                    case ConstructToken.TOK_DOTDOT:
                        // A range needs exactly value, separator, value: "1:5" or "1..5" gives
                        // "col BETWEEN 1 AND 5". Returning here skips the error handling below; ok
                        // is already true.
                        if (tokens.length != 3 || !tokens[2].isValue()) {
                            ok = false;
                            break;
                        }
                        sqlFragment = colname + " BETWEEN " + tokens[0].text + " AND " + tokens[2].text;
                        return true;
                    case ConstructToken.TOK_PIPE:
                        StringBuffer sql;
                        // A list alternates value and pipe, so its token count is odd. For example
                        // "a|b|c" is 5 tokens with 2 pairs after the first value, giving "col IN
                        // ('a', 'b', 'c')".
                        if (tokens.length % 2 != 1) {
                            ok = false;
                            break;
                        }
                        sql = new StringBuffer(colname + " IN (" + tokens[0].text); //$NON-NLS-1$
                        for (int ii = 0; ii < tokens.length / 2; ii++) {
                            if (tokens[2 * ii + 1].type != ConstructToken.TOK_PIPE) {
                                ok = false;
                                break;
                            }
                            if (!tokens[2 * ii + 2].isValue()) {
                                ok = false;
                                break;
                            }
                            sql.append(", "); //$NON-NLS-1$
                            sql.append(tokens[2 * ii + 2].text);
                        }
                        if (ok) {
                            sql.append(")"); //$NON-NLS-1$
                            sqlFragment = sql.toString();
                        }
                        break;
                    default:
                        ok = false;
                        break;
                    }
                }
            }
        } else if (isPrompt) {
            // the string must be assigned to the data item
            if (boundItem != null) {
                try {
                    // For a prompt, the raw text is assigned directly and no format validation
                    // takes place.
                    boundItem.assign(boundItemIndex, currentvalue);
                } catch (JavartException e) {
                    ok = false;
                }
            }
        } else if (!islargeobject) {
            // A non-large-object field without a format shuts the program down.
            if (getDataItemFormat() == null) {
                String msg = Messages.getString("RtConsoleField.E_MISSING_FORMAT", new Object[] { getName() });
                Utility.shutdown("VGJ1187E", new Object[] { msg });
            }
            try {
                if (getNumLines() == 1) {
                    setValueJustification(currentvalue, false);
                }
                // A multi-line word-wrapped field is assigned its padded layout value, so line
                // breaks are kept as positions.
                String newval = (getNumLines() > 1 && getWordWrap() == 1) ? getPaddedValue() : assignval;
                // Errors and inputs from the previous attempt are cleared before parsing.
                getDataItemFormat().clearAllInputErrors();
                getDataItemFormat().clearAllInputStrings();
                if (!setFormattedValue(newval) || getDataItemFormat().hasInputError()) {
                    ok = false;
                }
            } catch (JavartException e) {
                ok = false;
            }
        }
        if (!ok) {
            ConsoleLib.getEmulator().bell();
            if (!isPrompt) {
                // The format's own error message is preferred. The field name is substituted into
                // whichever message is used.
                String msg = dataItemFormat != null ? dataItemFormat.getErrorMsg(0) : null;
                if (msg == null || msg.length() == 0) {
                    msg = Messages.getString("RtConsoleField.E_VALIDATE_FIELD");
                }
                msg = MessageFormat.format(msg, new Object[] { getName() });
                ConsoleLib.displayError(msg);
                setValidationError(true);
                getEmulator().getCursorPosition().setImplicitPosition(this, 0);
            }
            // keep the entered text in the field
            setValue(currentvalue);
            getTextAttributes().setModified(true);
            return false;
        }
        return true;
    }


    public void queueKeystroke(KeyObject key) throws JavartException {
        Utility.USED(key); // not implemented
    }

    public void setMultibyteAttributes() throws JavartException {
        TextAttributes txtattr = getTextAttributes();
        if (txtattr.isMultibyteKnown()) {
            return;
        }
        // always assume the field may contain multibyte characters
        txtattr.setIsMultibyte(true);
        txtattr.setIsMultibyteKnown(true);
    }

    public void cellClicked(int row, int col) throws JavartException {
        Utility.USED(row);
        Utility.USED(col);
    }

    public boolean hasBeforeFieldAction() {
        return beforeFieldAction != null;
    }

    public boolean hasAfterFieldAction() {
        return afterFieldAction != null;
    }

    public boolean isShowInitialValue() {
        return showInitialValue;
    }

    public String getVerifyValue() {
        try {
            // Non-verify fields report an empty verify value, and so does a failed isVerify check.
            return isVerify() ? verifyValue : ""; //$NON-NLS-1$
        } catch (JavartException e) {
            return ""; //$NON-NLS-1$
        }
    }

    public String getInitialValue() throws JavartException {
        return (consolefield == null) ? "" : consolefield.getInitialValue(); //$NON-NLS-1$
    }

    private void initFormattingProperties() throws JavartException {
        // NUMERIC FORMATTING 
        if (dataItemFormat instanceof EGLNumericItemFormat) {
            EGLNumericItemFormat numericItemFormat = (EGLNumericItemFormat) dataItemFormat;

            // Sign edit 76 is passed unchanged to the numeric format.
            numericItemFormat.setZeroEdit(true);
            numericItemFormat.setSignEdit(76);
            if (getConsoleField().isSetNumericFormat()) {
                numericItemFormat.setNumericFormat(getConsoleField().getNumericFormat());
            }
        }
        // TIME FORMATTING
        if (dataItemFormat instanceof EGLTimeItemFormat) {
            EGLTimeItemFormat timeItemFormat = (EGLTimeItemFormat) dataItemFormat;
            if (getConsoleField().isSetTimeFormat()) {
                timeItemFormat.setTimeFormat(getConsoleField().getTimeFormat());
            }
        }
        // DATE FORMATTING
        if (dataItemFormat instanceof EGLDateItemFormat) {
            EGLDateItemFormat dateItemFormat = (EGLDateItemFormat) dataItemFormat;
            if (getConsoleField().isSetDateFormat()) {
                dateItemFormat.setDateFormat(getConsoleField().getDateFormat());
            }
        }
        // TIMESTAMP FORMATTING
        if (dataItemFormat instanceof EGLTimestampItemFormat) {
            EGLTimestampItemFormat timestampItemFormat = (EGLTimestampItemFormat) dataItemFormat;
            if (getConsoleField().isSetTimeStampFormat()) {
                timestampItemFormat.setTimestampFormat(getConsoleField().getTimeStampFormat());
            }
        }
    }

    private void initValidationProperties() throws JavartException {
        // CHARACTER Validation
        if (dataItemFormat instanceof EGLChaItemFormat) {

        }
        // MIX VALIDATION
        if (dataItemFormat instanceof EGLMixItemFormat) {

        }

        // NUMERIC VALIDATION
        if (dataItemFormat instanceof EGLNumericItemFormat) {
            EGLNumericItemFormat numericItemFormat = (EGLNumericItemFormat) dataItemFormat;
            Utility.USED(numericItemFormat);
        }

        dataItemFormat.setInputRequired(getConsoleField().isInputRequired());
        dataItemFormat.setMinInput(getConsoleField().getMinimumInput());
        if (getConsoleField().isSetValidValues()) {
            dataItemFormat.setValidValues(getConsoleField().getValidValues());
            // A valid-values list gets the runtime message VGJ1230E as its error text.
            dataItemFormat.setValidValuesMessage(ConsoleLib.getApp().getRunUnit().getRTMessage("VGJ1230E", null));
        }
    }

    /**
     * Return the String value of the database column name associated with this field.
     * 
     * @return the String value of the database column name, or the field name if no database column name is available.
     * @throws JavartException
     */
    public String getDatabaseFieldName() throws JavartException {
        String dbfldname = getConsoleField().getSQLColumnName();
        if (dbfldname == null || dbfldname.length() == 0) {
            // if dbfldname is empty, use the field name instead
            dbfldname = getName();
        }
        return dbfldname;
    }

    /**
     * Return the boolean value of input required attribute.
     * 
     * @return the boolean
     * @throws JavartException
     */
    public boolean isInputRequired() throws JavartException {
        return (consolefield == null) ? false : consolefield.isInputRequired();
    }

    /**
     * Return the boolean value of verify attribute.
     * 
     * @return the boolean
     * @throws JavartException
     */
    public boolean isVerify() throws JavartException {
        return (consolefield == null) ? false : consolefield.isVerify();
    }

    /**
     * Return 'true' if has a verify value to validate against to, otherwise 'false'.
     * 
     * @return boolean
     */
    public boolean hasVerifyValue() {
        return verifyValue != null;
    }

    /**
     * Save the implicit value as verify value of this field.
     */
    public void saveVerifyValue() {
        verifyValue = implicitValue.toString();
    }

    /**
     * Reset the verify value.
     */
    public void resetVerifyValue() {
        verifyValue = null;
    }

    /**
     * Validate the verify value against the field value.
     * 
     * @throws JavartException
     */
    public boolean verify() throws JavartException {
        // Non verify field always validate as true.
        if (!isVerify()) {
            return true;
        }
        // return 'false' for verify field when the assigned verify value is null.
        return (verifyValue != null && verifyValue.equals(getImplicitValue()));
    }

    /**
     * Set the flag.
     * 
     * @param yesno boolean value
     */
    public void setShowInitialValue(boolean yesno) {
        showInitialValue = yesno;
    }

    public boolean isValidationError() {
        return validationError;
    }

    public void setValidationError(boolean validationError) {
        this.validationError = validationError;
    }
}
