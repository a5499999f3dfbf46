package com.ibm.javart.v6.forms.common;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.Messages;
import com.ibm.javart.v6.forms.consolert.ConsoleEmulator;
import com.ibm.javart.v6.server.ServerApp;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public abstract class GenericEmulator implements IGenericInputHandler {

    /**
     * Gets the value of usecurses
     *
     * @return the value of usecurses
     */
    public static boolean useCurses() {
        return usecurses;
    }

    // Flags to print out debugging or trace info about bidi/ltru stuff.
    public boolean debuggingbidi = false;

    public boolean debuggingwide = false;

    protected JavartException fatalerrorobject = null;

    private int rows = 0;

    private int cols = 0;

    protected ArrayList runs = null;

    protected boolean changed = true;

    protected int blinkcounter = 0;

    private ServerApp serverapp = null;

    // Fields, cursor, and user interface

    protected GenericCursorPos cursorpos = null;

    protected ArrayList fields = null;

    protected boolean insertmode = false;

    protected boolean showgrid = false;

    protected boolean cursoron = false;

    protected IGenericInputHandler inputHandler = null;

    private Rectangle cursorrect = null;

    protected boolean redrawFlag = false;

    protected static boolean usecurses = false;

    private static GenericEmulator theGenericEmulator = null;

    static {
        // Load the native library, if possible
        try {
            // When the curses library loads, output goes through curses, and AWT is set headless
            // because no display is needed.
            System.loadLibrary("CursesCanvas6");
            usecurses = true;

            // Curses output runs without an AWT display.
            System.setProperty("java.awt.headless", "true");
        } catch (UnsatisfiedLinkError le) {
            usecurses = false;
        } catch (SecurityException se) {
        }
    }

    public GenericEmulator(ServerApp app, int rows, int cols) {
        // The most recently built emulator becomes the one getEmulator returns.
        theGenericEmulator = this;
        serverapp = app;
        this.rows = rows;
        this.cols = cols;
        runs = new ArrayList();
        cursoron = false;
        redrawFlag = true;
        inputHandler = null;
        fatalerrorobject = null;
        insertmode = false;
        initCursorPos();
    }

    /**
     * initialize cursor position
     */
    protected abstract void initCursorPos();

    /**
     * Getter to retrieve the GenericEmulator Object
     * 
     * @return class object
     */
    public static GenericEmulator getEmulator() {
        return theGenericEmulator;
    }

    // Automation parameters and stuff

    public final static int RUNMODE_NORMAL = 0;

    public final static int RUNMODE_RECORD = 1;

    public final static int RUNMODE_REPLAY = 2;

    private static int runmode = RUNMODE_NORMAL;

    private static File scenarioDir = new File(".");

    private static KeyObject snapshotKey;

    private static KeyObject panicKey;

    /**
     * Gets the value of snapshotkey
     * 
     * @return the value of snapshotkey
     */
    public static KeyObject getSnapshotKey() {
        return snapshotKey;
    }

    /**
     * Gets the value of panickey
     * 
     * @return the value of panickey
     */
    public static KeyObject getPanicKey() {
        return panicKey;
    }

    /**
     * Gets the value of scenariodir
     * 
     * @return the value of scenariodir
     */
    public static File getScenarioDir() {
        return scenarioDir;
    }

    private static String getAutomationProperty(ResourceBundle bundle,
            String key) {
        // A missing bundle or key gives an empty string, so callers only need to check the length.
        if (bundle == null)
            return "";

        try {
            return bundle.getString(key);
        } catch (Exception e) {
            Utility
                    .logmsg(Messages
                            .getString("Automation.E_GETTING_PROPERTY", //$NON-NLS-1$
                                    new Object[] { key }));
        }

        return "";
    }

    static {
        initAutomation();
    }

    private static void initAutomation() {
        ResourceBundle runmodeBundle = null;
        String value;

        try {
            runmodeBundle = ResourceBundle.getBundle("automation");
        } catch (Exception e) {
        }

        value = getAutomationProperty(runmodeBundle, "automation.runmode");
        // An empty or "normal" run mode returns at once. Directories, logging and key bindings are
        // set up only for record and replay.
        if (value.length() == 0 || value.equalsIgnoreCase("normal")) {
            setRunmode(RUNMODE_NORMAL);
            return;
        } else if (value.equalsIgnoreCase("record")) {
            setRunmode(RUNMODE_RECORD);
        } else if (value.equalsIgnoreCase("replay")) {
            setRunmode(RUNMODE_REPLAY);
        }

        // A non-normal run mode was requested. Now perform the
        // initialization for automation and recording.

        File scriptDir = new File(System.getProperty("file.separator") + "tmp");
        value = getAutomationProperty(runmodeBundle, "automation.scriptdir");
        if (value.length() > 0) {
            scriptDir = new File(value);
            if (!scriptDir.isDirectory()) {
                Utility.logmsg(Messages.getString(
                        "Automation.E_SCRIPTDIR_DOES_NOT_EXIST", //$NON-NLS-1$
                        new Object[] { value }));
                System.exit(1);
            }
        }
        scenarioDir = scriptDir;

        // If the scenario is specified, use script-dir/scenario
        // as the scenario dir.

        value = getAutomationProperty(runmodeBundle, "automation.scenario");
        if (value.length() > 0) {
            // The scenario directory is created under the script directory when missing. The
            // process exits if it cannot be created or is not a directory.
            scenarioDir = new File(scriptDir, value);
            if (!scenarioDir.exists()) {
                if (!scenarioDir.mkdir()) {
                    Utility.logmsg(Messages.getString(
                            "Automation.E_CREATING_SCENARIODIR", //$NON-NLS-1$
                            new Object[] { value }));
                    System.exit(1);
                }
            }
            if (!scenarioDir.isDirectory()) {
                Utility.logmsg(Messages.getString(
                        "Automation.E_SCENARIODIR_NOT_DIR", //$NON-NLS-1$
                        new Object[] { value }));
                System.exit(1);
            }
        }

        // With the scenario-dir known, we set the Utility log dir.

        Utility.setLogDir(scenarioDir);

        value = getAutomationProperty(runmodeBundle, "automation.logfile");
        Utility.setLogFilename(value);
        Utility.logmsg("Logging started at " + (new Date()).toString() + ".");
        Utility.logmsg("Script directory is '" + scriptDir.getAbsolutePath()
                + "'.");
        Utility.logmsg("Scenario directory is '"
                + scenarioDir.getAbsolutePath() + "'.");
        Utility.logmsg("Run mode is " + getRunmodeString() + ".");
        Utility.logmsg("Script file is 'automation.script'.");

        // Check the snapshot key binding specified.

        value = getAutomationProperty(runmodeBundle,
                "automation.snapshotkey");
        // When the snapshot key is blank it defaults to CONTROL_SHIFT_S. An invalid name is logged
        // and the previous binding, possibly null, is kept.
        if (value.length() == 0)
            value = "CONTROL_SHIFT_S";
        KeyObject sskey = null;
        try {
            sskey = KeyObject.mapNameToKey(value);
        } catch (JavartException je) {
        }
        if (sskey == null) {
            Utility.logmsg(Messages
                    .getString("Automation.E_INVALID_SNAPSHOT_KEY", //$NON-NLS-1$
                            new Object[] { value }));
        } else
            snapshotKey = sskey;
        Utility.logmsg("Snapshot key is '" + String.valueOf(snapshotKey) + "'.");

        // Check the panic key binding specified.

        value = getAutomationProperty(runmodeBundle, "automation.panickey");
        // When the panic key is blank it defaults to CONTROL_SHIFT_P. An invalid name is handled
        // the same way as the snapshot key.
        if (value.length() == 0)
            value = "CONTROL_SHIFT_P";
        KeyObject pkey = null;
        try {
            pkey = KeyObject.mapNameToKey(value);
        } catch (JavartException je) {
        }
        if (pkey == null) {
            Utility.logmsg(Messages.getString("Automation.E_INVALID_PANIC_KEY", //$NON-NLS-1$
                    new Object[] { value }));
        } else
            panicKey = pkey;
        Utility.logmsg("Panic key is '" + String.valueOf(panicKey) + "'.");

        value = getAutomationProperty(runmodeBundle, "automation.inputmode");
        if (value.length() > 0) {
            Utility.logmsg("Input mode is '" + value
                    + "'. [ignored; always literal, really]");
        }
    }

    private static String getRunmodeString() {
        switch (runmode) {
        case RUNMODE_RECORD:
            return "RECORD";
        case RUNMODE_REPLAY:
            return "REPLAY";
        }

        return "NORMAL";
    }

    private static void setRunmode(int mode) {
        runmode = mode;
    }

    /**
     * Test whether runmode is normal
     * 
     * @return test result
     */
    public static boolean isRunmodeNormal() {
        return (runmode == RUNMODE_NORMAL);
    }

    /**
     * Test whether runmode is record
     * 
     * @return test result
     */
    public static boolean isRunmodeRecord() {
        return (runmode == RUNMODE_RECORD);
    }

    /**
     * Test whether runmode is replay
     * 
     * @return test result
     */
    public static boolean isRunmodeReplay() {
        return (runmode == RUNMODE_REPLAY);
    }

    /**
     * Getter that returns the server application
     * 
     * @return server application
     */
    public ServerApp getServerApp() {
        return serverapp;
    }

    /**
     * Clear emulator text runs and fields coordinates
     * 
     * @param clearFields boolean indicating if the emulator fields should be
     *            cleared as well
     */
    public void clear(boolean clearFields) {
        clearTextRuns();
        if (clearFields)
            fields = new ArrayList();
    }

    /**
     * Gets the number of rows in the emulator
     * 
     * @return number of rows
     */
    public int getRows() {
        return rows;
    }

    /**
     * Gets the number of columns in the emulator
     * 
     * @return number of columns
     */
    public int getCols() {
        return cols;
    }

    /**
     * Gets the distance between two coordinates in the Emulator, might wrap
     * around
     * 
     * @param row1 first row
     * @param col1 first col
     * @param row2 second row
     * @param col2 second col
     * @return the distance between first coordinate and second coordinate
     */
    public int getDistance(int row1, int col1, int row2, int col2) {
        // Same row with the target at or after the start is a plain column difference, so moving
        // from col 5 to col 5 gives zero.
        if (row1 == row2 && col1 <= col2)
            return (col2 - col1);

        int pos = 0;
        // When the target is at or before the start on the same row, or on an earlier row, the
        // target row is pushed down one screen so the distance wraps forward. Example on 24x80:
        // from (row 24, col 79) to (row 1, col 2) gives 2 + 0 + 1 = 3 cells.
        if (row1 >= row2)
            row2 += getRows();
        // Counts the cells left on the starting row, then the full rows in between, then the cells
        // before the target column. Positions are 1-based, which is why the start column adds one
        // and the target column takes one away.
        pos += getCols() - col1 + 1;
        pos += getCols() * (row2 - row1 - 1);
        pos += col2 - 1;
        return pos;
    }

    /**
     * Gets the cell located at distance from coordinate
     * 
     * @param coord coordinate
     * @param distance distance
     * @return location at distance from coordinate
     */
    public Point getCellAtDistance(Point coord, int distance) {
        return getCellAtDistance(coord.y, coord.x, distance);
    }

    /**
     * Gets the cell located at distance from row,col
     * 
     * @param row row
     * @param col col
     * @param distance distance
     * @return location at distance
     */
    public Point getCellAtDistance(int row, int col, int distance) {
        // Negative distances are brought up into range by adding whole screens, so a distance of
        // -1 on a 24x80 screen becomes 1919, the cell just before the start.
        while (distance < 0)
            distance += getRows() * getCols();
        // Anything of a full screen or more is taken modulo the screen size, so walking exactly
        // rows*cols cells comes back to the starting cell.
        if (distance >= (getRows() * getCols()))
            distance %= getRows() * getCols();
        // Whole rows are moved first. The test is strictly greater than, so a distance equal to
        // the column count is handled by the column step and its wrap below.
        if (distance > getCols()) {
            int nrows = distance / getCols();
            row += nrows;
            distance -= nrows * getCols();
        }
        col += distance;
        // Columns are 1-based and may reach getCols() itself; only a column past the last one
        // wraps to the next row. Example on 80 columns: col 78 plus 5 gives row+1, col 3.
        if (col > getCols()) {
            row++;
            col -= getCols();
        }
        // Rows wrap from the bottom back to row 1. One subtraction is enough because the distance
        // was already reduced below a full screen.
        if (row > getRows())
            row -= getRows();

        // Point holds x as the column and y as the row, the reverse of the argument order.
        return new Point(col, row);
    }

    /**
     * Get raw visual representation of field contents: empty for invisible,
     * all asterisks for masked, otherwise the text padded with blanks
     * 
     * @param run text run
     * @param invisible is field invisible?
     * @param masked is field masked?
     * @return the field text
     */
    public String getFieldRunText(TextRun run, boolean invisible, boolean masked) {
        String replacechar = "";
        String padchar = (run.wide ? "\u3000" : " ");
        // Wide runs use two cells per character, so the text length needed is half the cell count.
        // Example: a wide run of 10 cells needs 5 characters padded with the ideographic space.
        int needlength = (run.wide ? (run.numcells / 2) : run.numcells);
        if (invisible)
            return "";
        else if (masked)
            replacechar = (run.wide ? "*" : "*");
        StringBuffer buf = new StringBuffer();
        // For masked fields the real text is never copied in; the buffer is filled only with the
        // mask character up to the needed length.
        if (replacechar.length() == 0)
            buf.append(run.getVisualText());
        while (buf.length() < needlength)
            buf
                    .append((replacechar.length() == 0 ? padchar
                            : replacechar));
        return buf.toString();
    }

    /**
     * Gets all TextRuns in the emulator
     * 
     * @return the TextRuns
     */
    public synchronized List getRuns() {
        return runs;
    }

    /**
     * Sets all TextRuns to the list supplied
     * 
     * @param textruns the new set of TextRuns
     */
    public synchronized void setRuns(List textruns) {
        // An ArrayList is kept as the same object rather than copied, so later changes the caller
        // makes to it also change the emulator's runs.
        if (textruns instanceof ArrayList) {
            runs = (ArrayList) textruns;
            return;
        }

        runs = new ArrayList();
        runs.addAll(textruns);
    }

    /**
     * Gets the text runs overlapping Rectangle
     * 
     * @param cellbounds bounds to check
     * @return text runs overlapping cellbounds
     */
    public synchronized List getRuns(Rectangle cellbounds) {
        // A null bounds argument returns a copy of every run, so the caller may change the result
        // without touching the internal list.
        if (cellbounds == null)
            return new ArrayList(runs);

        ArrayList retlist = new ArrayList();
        if (runs == null)
            return retlist;
        for (Iterator iter = runs.iterator(); iter.hasNext();) {
            TextRun run = (TextRun) iter.next();
            if (run.intersects(cellbounds))
                retlist.add(run);
        }

        return retlist;
    }

    /**
     * Adds new TextRun to emulator
     * 
     * @param run the TextRun to be added
     * @throws JavartException
     */
    public synchronized void addTextRun(TextRun run) throws JavartException {
        TextRun.mergeTextRun(run, runs);
        changed = true;
    }

    /**
     * Adds new TextRun list to emulator
     * 
     * @param newruns the TextRun list to be added
     * @throws JavartException
     */
    public synchronized void addTextRuns(List newruns) throws JavartException {
        TextRun.mergeTextRuns(newruns, runs);
        changed = true;
    }

    /**
     * Clear all TextRuns in list
     */
    public synchronized void clearTextRuns() {
        runs = new ArrayList();
        changed = true;
    }

    /**
     * Reset whether the Emulator has been changed or not
     * 
     * @return the previous value of changed
     */
    public synchronized boolean clearChangedFlag() {
        // Reads the flag and resets it under the same lock, so a change made by another thread is
        // either reported now or left for the next call, never lost.
        boolean waschanged = changed;
        changed = false;
        return waschanged;
    }

    /* Emulator Visual stuff */

    public void setEmulatorVisible(boolean yesno) {
        Utility.USED(yesno);
    }

    /**
     * resets blink counter
     */
    public void resetBlinkCounter() {
        blinkcounter = 0;
    }

    public void invalidateCells(int row, int col, int count) {
        invalidateArea(row, col, 1, count);
    }

    protected void invalidateArea(Rectangle area) {
        Utility.USED(area);
    }

    protected void invalidateArea(int row, int col, int height, int width) {
        invalidateArea(new Rectangle(col, row, width, height));
    }

    public void invalidateCursor() {
        Point curpos = getVisualCursorPos();
        int numcells = (isWideCursor() ? 2 : 1);
        invalidateCells(curpos.y, curpos.x, numcells);
    }

    public abstract void invalidateField(GenericField field)
            throws JavartException;

    public void repaintAll() {
    }

    public boolean getInsertMode() {
        return insertmode;
    }

    public void setInsertMode(boolean yesno) {
        insertmode = yesno;
    }

    public void toggleInsertMode() {
        insertmode = !insertmode;
    }

    /**
     * Gets the emulator fields
     * 
     * @return the fields
     */
    public List getFields() {
        return fields;
    }

    /**
     * Sets the fields in the emulator Fields must be in sorted order
     * 
     * @param flds the fields in sorted order
     */
    public void setFields(List flds) {
        // An ArrayList is stored without copying and is expected to be sorted already; other list
        // types are copied into a new ArrayList.
        if (flds instanceof ArrayList) {
            fields = (ArrayList) flds;
            return;
        }

        fields = new ArrayList();
        fields.addAll(flds);
    }

    /**
     * Sets the fields in the emulator Fields do not need to be sorted because
     * they are sorted in this method
     * 
     * @param flds the unsorted fields
     */
    public void setFieldsUnsorted(List flds) {
        // Put the array list in some order.
        flds = new ArrayList(flds);
        // Copies the list before sorting, so the caller's list is left untouched and the sorted
        // copy then goes through setFields.
        Collections.sort(flds, positionComparator);
        setFields(flds);
    }

    public void moveToField(GenericField field) throws JavartException {
        cursorpos.moveToField(field);
    }

    public GenericField getCurrentField() {
        return cursorpos.getField();
    }

    public boolean implicitIsL2R() throws JavartException {
        GenericField field = getCurrentField();
        if (field == null)
            return true;
        return field.implicitIsL2R();
    }

    public int getImplicitOffset() {
        return cursorpos.getImplicitOffset();
    }

    /**
     * Gets the field located at row,col
     * 
     * @param row row to check
     * @param col col to check
     * @return the field at row,col or null if there is no single Field there
     * @throws JavartException
     */
    public GenericField getFieldAt(int row, int col) throws JavartException {
        ArrayList thefields = new ArrayList();
        GenericField thefield = null;
        for (Iterator iter = fields.iterator(); iter.hasNext();) {
            GenericField field = (GenericField) iter.next();
            if (field.containsCell(row, col)) {
                thefield = field;
                thefields.add(field);
            }
        }

        // Returns a field only when exactly one field covers the cell. Overlapping fields at the
        // same cell give null, the same result as no field at all.
        if (thefield == null)
            return null;
        else if (thefields.size() == 1)
            return thefield;

        return null;
    }

    /**
     * Comparator that compares two fields based on their position
     */
    public static Comparator positionComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            GenericField f1 = (GenericField) o1;
            GenericField f2 = (GenericField) o2;
            int row1 = f1.getDeviceRow();
            int col1 = f1.getDeviceCol();
            int row2 = f2.getDeviceRow();
            int col2 = f2.getDeviceCol();
            // Orders fields by row, then by column. Using subtraction is fine here as long as
            // device rows and columns stay small and non-negative.
            int ret = row1 - row2;
            return (ret != 0 ? ret : (col1 - col2));
        }
    };

    /** Add new field contents to emulator */
    protected synchronized void addField(GenericField field) {
        // The list is re-sorted after every add so that callers relying on position order keep
        // seeing fields in screen order.
        fields.add(field);
        Collections.sort(fields, positionComparator);
    }

    public void cellClicked(int row, int col) throws JavartException {
        Utility.USED(row);
        Utility.USED(col);
    }

    public abstract boolean advanceAtEndOfField(GenericField field, boolean wrap)
            throws JavartException;

    public abstract void bell();

    /** Clears the text runs covered by the specified field */
    public synchronized void clearSpace(GenericField field)
            throws JavartException {
        for (int ii = 0; ii < field.getNumLines(); ii++) {
            Point linestart = field.getLinePosition(ii);
            int linelen = field.getLineLength(ii);
            TextRun.clearLineSegment(linestart, linelen, runs);
        }
    }

    public abstract void prevField() throws JavartException;

    /**
     * Reset the emulator, releasing resources
     */
    public abstract void releaseResources();

    public boolean isCursorOn() {
        return cursoron;
    }

    /**
     * Sets the state of the cursor
     * 
     * @param yesno is the cursor on?
     */
    public void setCursorOn(boolean yesno) {
        cursoron = yesno;
    }

    /** Sets the visibility of the visual cursor to true */
    public void turnCursorOn() {
        cursoron = true;
    }

    /** Sets the visibility of the visual cursor to false */
    public void turnCursorOff() {
        // Nothing is invalidated when the cursor is already off, which avoids needless repaints.
        if (!cursoron)
            return;

        cursoron = false;
        invalidateCursor();
    }

    public abstract void retreatAtStartOfField(GenericField field)
            throws JavartException;

    /** Gets the TextRun that intersects with row,col */
    public synchronized TextRun getTextRun(int row, int col) {
        if (runs == null)
            return null;

        return TextRun.getTextRun(runs, row, col);
    }

    public void clearArea(Rectangle area) throws JavartException {
        ArrayList segs = new ArrayList();
        for (int ii = 0; ii < area.height; ii++) {
            int row = area.y + ii;
            // Each row gets an empty run the width of the area. Merging these blanks out whatever
            // text was covered there.
            segs.add(new TextRun(row, area.x, area.width, "", "", null));
        }
        // Only the merge is done under the lock. Invalidation runs outside it, so repaint code is
        // not called while the monitor is held.
        synchronized (this) {
            TextRun.mergeTextRuns(segs, runs, false);
        }
        invalidateArea(area);
    }

    public void clearAreas(List areas) throws JavartException {
        for (Iterator iter = areas.iterator(); iter.hasNext();) {
            clearArea((Rectangle) iter.next());
        }
    }

    public void invalidateTextRun(TextRun run) {
        invalidateCells(run.row, run.col, run.numcells);
    }

    public void invalidateTextRuns(List textruns) {
        for (Iterator iter = textruns.iterator(); iter.hasNext();) {
            TextRun run = (TextRun) iter.next();
            invalidateTextRun(run);
        }
    }

    public Rectangle getCursorRectangle() {
        return cursorrect;
    }

    public void setCursorRectangle(Point oldcursor, boolean waswide,
            Point newcursor, boolean iswide) {
        // Builds the smallest rectangle holding both the old and new cursor. A wide cursor extends
        // one column further to the right.
        int y0 = oldcursor.y, y1 = oldcursor.y;
        int x0 = oldcursor.x, x1 = (waswide ? (x0 + 1) : x0);
        if (oldcursor.y < newcursor.y)
            y1 = newcursor.y;
        else
            y0 = newcursor.y;
        if (oldcursor.x < newcursor.x)
            x1 = (newcursor.x + (iswide ? 1 : 0));
        else
            x0 = newcursor.x;
        cursorrect = new Rectangle(x0, y0, x1 - x0 + 1, y1 - y0 + 1);
    }

    public IGenericInputHandler getInputHandler() {
        return inputHandler;
    }

    public abstract void snapshot(File file) throws JavartException;

    public void snapshot(String filename) throws JavartException {
        snapshot(new File(filename));
    }

    public BufferedImage getDisplayImage() {
        return null;
    }

    /** Gets the cursor position */
    public GenericCursorPos getCursorPosition() {
        return cursorpos;
    }

    public void setCursorPosition(GenericCursorPos curspos) {
        cursorpos = curspos;
    }

    /** Sets whether curses is used or not */
    public static void setUseCurses(boolean yesno) {
        usecurses = yesno;
    }

    /** Tells us if we're a console UI */
    public boolean isConsoleUserInterface() {
        return (this instanceof ConsoleEmulator);
    }

    /** Sets the fatal error object */
    public void setFatalErrorObject(JavartException error) {
        fatalerrorobject = error;
    }

    public boolean isCursorLocation(int row, int col) {
        return cursorpos.isVisualCursorPos(row, col);
    }

    public void setIsRedrawing(boolean yesno) {
        redrawFlag = yesno;
    }

    public boolean isRedrawing() {
        return redrawFlag;
    }

    public void moveVisualCursor(int row, int col) throws JavartException {
        cursorpos.setVisualPosition(row, col);
    }

    /**
     * Gets the position of the cursor in the emulator
     * 
     * @return the coordinate of the cursor inside the emulator
     */
    public Point getVisualCursorPos() {
        // Before initCursorPos sets the cursor, the top-left cell (1,1) is reported.
        if (cursorpos == null)
            return new Point(1, 1);
        return cursorpos.getVisualPosition();
    }

    public void updateImplicitCursor() throws JavartException {
        cursorpos.updateImplicitInfo();
    }

    public void updateVisualCursor() throws JavartException {
        cursorpos.updateVisualInfo();
    }

    public void setCursorField(GenericField field) {
        cursorpos.setCurrentField(field);
    }

    public void setInputHandler(IGenericInputHandler handler) {
        inputHandler = handler;
    }

    /** Process keystroke and dispatch it to the appropriate handler */
    public boolean processKeystroke(KeyObject key) throws JavartException {
        if (key == null)
            return false;

        // Ctrl-G and Ctrl-R are handled here before any handler sees them. Only virtual keys and
        // other characters are passed on.
        if (!key.isVirtualKey)
            switch (key.getCookedChar()) {
            case (char) 7: // ctrl-G
                toggleGrid();
                invalidateAll();
                return true;

            case (char) 18: // ctrl-R
                invalidateAll();
                return true;

            default:
                break;
            }

        // Only the console interface hands keys to the input handler. Any other emulator type
        // reaching this point shuts the program down.
        if (isConsoleUserInterface()) {
            IGenericInputHandler handler = getInputHandler();
            if (handler != null)
                return handler.processKeystroke(key);
            else
                return false;
        }
        Utility.shutdown("VGJ1187E", //$NON-NLS-1$
                new Object[] { "wrong process keystroke for 3270" }); //$NON-NLS-1$
        return false;
    }

    protected boolean charTyped(char ch) throws JavartException {
        Utility.USED(ch);
        return false;
    }

    /** Toggles the grid visibility */
    public void toggleGrid() {
        showgrid = !showgrid;

        repaintAll();
    }

    protected void handleActionKey(int code, boolean shift, boolean ctrl)
            throws JavartException {
        Utility.USED(code);
        Utility.USED(shift);
        Utility.USED(ctrl);
    }

    /** Deletes current char at cursor, and moves text left */
    protected void deleteChar() throws JavartException {
        // A negative implicit offset means the cursor is not inside field text, so there is
        // nothing to delete.
        if (getImplicitOffset() < 0)
            return;
        GenericField field = getCurrentField();
        TextAttributes attr = field.getTextAttributes();
        // Protected and skip fields cannot be edited, so they are left unchanged and not marked as
        // modified.
        if (attr.isProtect() || attr.isSkip()) {
            return;
        }
        field.deleteChar(cursorpos.getImplicitOffset());
        attr.setModified(true);
        updateFieldContents(field);
        cursorpos.updateVisualInfo();
    }

    protected void updateFieldContents(GenericField field)
            throws JavartException {
        field.setMultibyteAttributes();
        invalidateField(field);
    }

    public boolean isWideCursor() {
        return cursorpos.isWideCursor();
    }

    protected void invalidateAll() {
        changed = true;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }
}
