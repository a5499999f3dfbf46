/*
 * Abstract base for a character-cell screen emulator that keeps the screen contents as a list of
 * text runs, a position-sorted list of fields and a cursor-position object, and leaves drawing to
 * subclasses through no-op or abstract hooks. Loading the class first probes for a native curses
 * library to pick the display type, then reads an optional "automation" resource bundle that sets
 * the record/replay run mode, scenario directory, log file and snapshot and panic keys. Each
 * constructor registers the new instance as the one returned by getEmulator and asks the subclass
 * to create its cursor position. Changes to the runs, made under runsLock, set a changed flag that
 * clearChangedFlag reads and resets, and keystrokes go through processKeystroke, which records the
 * last action and hands console input to the installed input handler.
 */
package com.ibm.javart.forms.common;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.bidi.BidiConversionTable;
import com.ibm.javart.forms.console.ConsoleEmulator;
import com.ibm.javart.forms.console.RtConsoleWidget;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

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

/**
 * 
 * provides a Generic interface to a "Form" | "Canvas" or "Console" emulator
 */

public abstract class GenericEmulator implements IGenericInputHandler {
	
	/**
	 * Display back-end codes; the static initializer replaces the default with DISPLAYTYPE_CURSES
	 * when the native library loads.
	 */
	public final static int DISPLAYTYPE_SWING = 1;
	public final static int DISPLAYTYPE_JFACE = 2;
	public final static int DISPLAYTYPE_CURSES= 3;
	public final static int DISPLAYTYPE_RCP= 4;
	public final static int DISPLAYTYPE_DEFAULT = DISPLAYTYPE_SWING; 
	
	/**
	 * Shared by every instance, so setDisplayType changes the choice for the whole program.
	 */
	private static int displayType = DISPLAYTYPE_DEFAULT;
	
	public static int getDisplayType() {
		return displayType;
	}
	
	/**
	 * Only the JFace and RCP codes count as SWT-based; Swing, curses and any unknown code give
	 * false.
	 */
	public static boolean isSwtDisplayType() {
		switch (displayType) {
		case DISPLAYTYPE_JFACE:
		case DISPLAYTYPE_RCP:
			return true;
		default:
			return false;
		}
	}
	
	public static void setDisplayType(int type) {
		displayType =  type;
	}
	

	/**
	 * Per-instance state follows: screen size in cells, the text-run list guarded by runsLock, the
	 * field list (null until clear(true), setFields or setFieldsUnsorted supplies one) and cursor
	 * flags.
	 */
	public boolean debuggingbidi = false;
	public boolean debuggingwide = false;
	protected JavartException fatalerrorobject = null;
	private int rows = 0;
	private int cols = 0;

	/**
	 * The screen buffer as TextRun objects; it is replaced, not cleared, by clearTextRuns, so
	 * references handed out earlier keep the old list.
	 */
	protected ArrayList runs = null;
	private final Object runsLock = new Object();
	/**
	 * Set by every run mutation and by invalidateAll, and read-and-reset by clearChangedFlag.
	 */
	protected boolean changed = true;
	protected Program app = null;
	protected GenericCursorPos cursorpos = null;
	protected ArrayList fields = null;
	protected boolean insertmode = false;
	protected boolean showgrid = false;
	protected boolean cursoron = false;
	protected IGenericInputHandler inputHandler = null;
	private Rectangle cursorrect = null;
	protected boolean redrawFlag = false;
	/**
	 * Used only as the monitor around redrawFlag in setIsRedrawing and isRedrawing.
	 */
	public Boolean syncRedrawing = new Boolean(true);

	/**
	 * Input mode flags.
	 */
	public static final int INPUTMODE_NORMAL = 0x0000;
	/**
	 * Bit flags that can be OR-ed together; INPUTMODE_NORMAL is the empty set.
	 */
	public static final int INPUTMODE_PUSH = 0x0002;
	public static final int INPUTMODE_AUTOPUSH = 0x0004;
	public static final int INPUTMODE_FLDREVERSE = 0x0008;
	public static final int INPUTMODE_AUTOFLDREVERSE = 0x0010;
	public static final int INPUTMODE_NUMERICFLD = 0x0020;
	public static final int INPUTMODE_SYMSWAP = 0x0040;
	public static final int INPUTMODE_NUMSWAP = 0x0080;
	public static final int INPUTMODE_DEFAULT = INPUTMODE_NORMAL;
	public static final char BIDILANG_ENGLISH = 'E'; 
	public static final char BIDILANG_HEBREW = 'H'; 	
	public static final char BIDILANG_ARABIC = (char)0x639; 
	public static final char BIDILANG_DEFAULT = BIDILANG_ENGLISH; 
	/**
	 * Starts as a blank that no BIDILANG constant matches, so the first setLastAction always finds
	 * a change and takes checkKeyboard's language.
	 */
	private char bidiLang = ' ';
	private int inputMode = INPUTMODE_NORMAL;	
	private boolean autoPush;
	private boolean autoFieldReverse;
	/**
	 * Bit values returned by checkLastAction; ACTION_TYPE has no bits, so a combined result such
	 * as MOVE|LEFT is 0x0006.
	 */
	public static int ACTION_TYPE = 0x0000;
	public static int ACTION_MOVE = 0x0002;
	public static int ACTION_LEFT = 0x0004;
	public static int ACTION_RIGHT = 0x0008;
	public static int ACTION_DEL = 0x0010;
	public static int ACTION_BCSP = 0x0020;
	public static int ACTION_ErEOF = 0x0040;
	private KeyObject lastAction;
	private boolean initValues;
	private boolean symSwap;
	private boolean numSwap;
	

	/**
	 * Holds whichever instance was constructed most recently.
	 */
	private static GenericEmulator theGenericEmulator = null;
	public static final String MASK_CHAR = "*";

	/**
	 * Orders fields and console widgets row-major by device row, then device column, so a field at
	 * (3,1) sorts before one at (3,10) and both after any on row 2. An object of any other type
	 * counts as row 0, column 0.
	 */
	public static Comparator positionComparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			int row1 = 0, col1 = 0, row2 = 0, col2 = 0, rowdiff = 0;

			if (o1 instanceof GenericField) {
				GenericField gf1 = (GenericField) o1;
				row1 = gf1.getDeviceRow();
				col1 = gf1.getDeviceCol();
			} else if (o1 instanceof RtConsoleWidget) {
				RtConsoleWidget rcw1 = (RtConsoleWidget) o1;
				row1 = rcw1.getDeviceRow();
				col1 = rcw1.getDeviceCol();
			}

			if (o2 instanceof GenericField) {
				GenericField gf2 = (GenericField) o2;
				row2 = gf2.getDeviceRow();
				col2 = gf2.getDeviceCol();
			} else if (o2 instanceof RtConsoleWidget) {
				RtConsoleWidget rcw2 = (RtConsoleWidget) o2;
				row2 = rcw2.getDeviceRow();
				col2 = rcw2.getDeviceCol();
			}
			rowdiff = row1 - row2;
			if (rowdiff != 0)
				return rowdiff;
			else
				return col1 - col2;
		}
	};
	
	/**
	 * ProgramUIcommon modes of operation:
	 * NORMAL: UI runs normal as is.
	 * RECORD: UI records keystrokes such that they can be replayed later on as unit tests.
	 * REPLAY: UI automatically runs the keystrokes recorded earlier in RECORD mode.
	 * RERECORD: ProgramUIcommon runs the keysrokes from REPLAY mode in RECORD mode new. Thus a new set of
	 * snapshots/keystrokes is captured.
	 */
	public static final int RUNMODE_NORMAL = 0;
	public static final int RUNMODE_RECORD = 1;
	public static final int RUNMODE_REPLAY = 2;
	public static final int RUNMODE_RERECORD = 3;
	/**
	 * These static initializers run in textual order before the static block, so the defaults here
	 * are set first and initAutomation can then overwrite them; moving the block above them would
	 * reset its results.
	 */
	private static int runmode = RUNMODE_NORMAL;

	private static File scenarioDir = new File(".");

	/**
	 * Null until initAutomation maps a key name successfully.
	 */
	private static KeyObject snapshotKey;
	private static KeyObject panicKey;

	//static initializer
	static {
		// A successful load of the native curses library selects curses output and forces AWT into
		// headless mode; without the library the Swing display is used.
		try {
			System.loadLibrary("CursesCanvas7");
			displayType = DISPLAYTYPE_CURSES;
	        System.setProperty("java.awt.headless", "true");
		} catch (UnsatisfiedLinkError e) {
			displayType = DISPLAYTYPE_SWING;
		} catch (SecurityException ee) {
		} // end try
		// Runs even when the library probe fails, so automation settings apply under every display
		// type.
		initAutomation();
	}

	/**
	 * Stores the cell grid size and starts with no text runs, the cursor off and a redraw pending.
	 */
	public GenericEmulator(Program app, int inrows, int incols) {
		theGenericEmulator = this;
		this.app = app;
		rows = inrows;
		cols = incols;
		runs = new ArrayList();
		cursoron = false;
		redrawFlag = true;
		inputHandler = null;
		fatalerrorobject = null;
		insertmode = false;
		// The subclass override runs from this constructor, before the subclass's own field
		// initializers, so it must not depend on them.
		initCursorPos();
	}
	
	protected abstract void initCursorPos();

	public static GenericEmulator getEmulator() {
		return theGenericEmulator;
	}

	public static KeyObject getSnapshotKey() {
		return snapshotKey;
	}

	public static KeyObject getPanicKey() {
		return panicKey;
	}

	public static File getScenarioDir() {
		return scenarioDir;
	}

	/**
	 * Gives "" when there is no bundle; when there is one, a missing key is logged as EGL1273E and
	 * also gives "", so callers only need to test the length.
	 */
	private static String getAutomationProperty(ResourceBundle automationProperties, String key) {
		if (automationProperties == null) {
			return "";
		}
		try {
			return automationProperties.getString(key);
		} catch (Exception e) {
			Utility.logmsg(JavartUtil.errorMessage(Utility.getRunUnit(), "EGL1273E", new Object[] { key }));
			return "";
		}
	}

	/**
	 * Without a bundle, or with an empty or "normal" run mode, nothing else is configured. Any
	 * other value, even an unrecognized one that leaves the mode normal, goes on to set up
	 * directories, logging and keys.
	 */
	private static void initAutomation() {
		ResourceBundle automationProperties = null;
		try {
			automationProperties = ResourceBundle.getBundle("automation");
		} catch (Exception e) {
			// No bundle: the run mode stays normal.
		}
		String runmodeStr = getAutomationProperty(automationProperties, "automation.runmode");
		if ((runmodeStr.length() == 0) || runmodeStr.equalsIgnoreCase("normal")) {
			setRunmode(RUNMODE_NORMAL);
		} else {
			if (runmodeStr.equalsIgnoreCase("record")) {
				setRunmode(RUNMODE_RECORD);
			} else if (runmodeStr.equalsIgnoreCase("replay")) {
				setRunmode(RUNMODE_REPLAY);
			} else if (runmodeStr.equalsIgnoreCase("re-record")) {
				setRunmode(RUNMODE_RERECORD);
			}

			String temp;
			// Default script directory is the root-level tmp directory built from the file
			// separator, for example "/tmp" on Unix.
			File scriptDir = new File(System.getProperty("file.separator") + "tmp");
			temp = getAutomationProperty(automationProperties, "automation.scriptdir");
			if (temp.length() > 0) {
				scriptDir = new File(temp);
				// A configured script directory that does not exist or is not a directory ends the
				// process with status 1.
				if (!scriptDir.isDirectory()) {
					Utility.logmsg(JavartUtil.errorMessage(Utility.getRunUnit(), "EGL1277E", new Object[] { temp }));
					System.exit(1);
				}
			}
			scenarioDir = scriptDir;
			temp = getAutomationProperty(automationProperties, "automation.scenario");
			if (temp.length() > 0) {
				// The scenario directory is a child of the script directory; only that one level
				// is created if missing, and failure to create it or finding a non-directory there
				// ends the process.
				scenarioDir = new File(scriptDir, temp);
				if ((!scenarioDir.exists()) && !scenarioDir.mkdir()) {
					Utility.logmsg(JavartUtil.errorMessage(Utility.getRunUnit(), "EGL1278E", new Object[] { temp }));
					System.exit(1);
				}
				if (!scenarioDir.isDirectory()) {
					Utility.logmsg(JavartUtil.errorMessage(Utility.getRunUnit(), "EGL1271E", new Object[] { temp }));
					System.exit(1);
				}
			}
			// Logging is redirected into the scenario directory before the log file name is set,
			// so the messages below land there.
			Utility.setLogDir(scenarioDir);
			temp = getAutomationProperty(automationProperties, "automation.logfile");
			Utility.setLogFilename(temp);
			Utility.logmsg("Logging started at " + new Date().toString() + ".");
			Utility.logmsg("Script directory is '" + scriptDir.getAbsolutePath() + "'.");
			Utility.logmsg("Scenario directory is '" + scenarioDir.getAbsolutePath() + "'.");
			Utility.logmsg("Run mode is " + getRunmodeString() + ".");
			Utility.logmsg("Script file is 'automation.script'.");

			// An empty setting falls back to CONTROL_SHIFT_S; a name that fails to map, by
			// exception or null result, logs EGL1279W and leaves the previous key in place.
			temp = getAutomationProperty(automationProperties, "automation.snapshotkey");
			if (temp.length() == 0) {
				temp = "CONTROL_SHIFT_S";
			}
			KeyObject temp2 = null;
			try {
				temp2 = KeyObject.mapNameToKey(temp);
			} catch (JavartException e) {
			}
			if (temp2 == null) {
				Utility.logmsg(JavartUtil.errorMessage(Utility.getRunUnit(), "EGL1279W", new Object[] { temp }));
			} else {
				snapshotKey = temp2;
			}
			Utility.logmsg("Snapshot key is '" + snapshotKey + "'.");

			// Same handling as the snapshot key, with CONTROL_SHIFT_P as default and EGL1274E
			// logged on failure.
			temp = getAutomationProperty(automationProperties, "automation.panickey");
			if (temp.length() == 0) {
				temp = "CONTROL_SHIFT_P";
			}
			temp2 = null;
			try {
				temp2 = KeyObject.mapNameToKey(temp);
			} catch (JavartException e) {
			}
			if (temp2 == null) {
				Utility.logmsg(JavartUtil.errorMessage(Utility.getRunUnit(), "EGL1274E", new Object[] { temp }));
			} else {
				panicKey = temp2;
			}
			Utility.logmsg("Panic key is '" + panicKey + "'.");

			// The input mode setting is only logged; it changes no state.
			temp = getAutomationProperty(automationProperties, "automation.inputmode");
			if (temp.length() > 0) {
				Utility.logmsg("Input mode is '" + temp + "'. [ignored; always literal, really]");
			}
		}
	}

	/**
	 * Text used in the log; any unexpected runmode value yields "NORMAL".
	 */
	private static String getRunmodeString() {
		String result = "NORMAL";
		switch (runmode) {
		case RUNMODE_NORMAL:
			result = "NORMAL";
			break;
		case RUNMODE_RECORD:
			result = "RECORD";
			break;
		case RUNMODE_REPLAY:
			result = "REPLAY";
			break;
		case RUNMODE_RERECORD:
			result = "RE-RECORD";
			break;
		}
		return result;
	}

	private static void setRunmode(int runmode) {
		GenericEmulator.runmode = runmode;
	}

	public static boolean isRunmodeNormal() {
		if (runmode == RUNMODE_NORMAL) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isRunmodeRecord() {
		if (runmode == RUNMODE_RECORD) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isRunmodeReplay() {
		if (runmode == RUNMODE_REPLAY) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isRunmodeReRecord() {
		if (runmode == RUNMODE_RERECORD) {
			return true;
		} else {
			return false;
		}
	}
	
	public Program getApp() {
		return app;
	}

	/**
	 * Text runs are always discarded; the field list is replaced by an empty one only when
	 * clearfields is true.
	 */
	public void clear(boolean clearfields) {
		clearTextRuns();
		if (clearfields) {
			fields = new ArrayList();
		}
	}

	public int getRows() {
		return rows;
	}

	public int getCols() {
		return cols;
	}

	/**
	 * Counts cell steps from start to end in reading order on a 1-based grid, wrapping past the
	 * last row to the first. With 80 columns, (2,79) to (3,2) gives (80-79+1)+80*0+(2-1) = 3. An
	 * end at or before the start on the same row, or on an earlier row, wraps: on 24x80, (5,10) to
	 * (5,3) gives 71+80*23+2 = 1913, which is 1920-7.
	 */
	public int getDistance(int startrow, int startcol, int endrow, int endcol) {
		int result = 0;

		if (startrow == endrow && startcol <= endcol) {
			result = (endcol - startcol);
		} else {
			// A start row at or below the end row means the walk goes through the bottom of the
			// screen, so the end row is shifted by one screen height.
			int rows = endrow;
			if (startrow >= endrow) {
				rows = rows + getRows();
			}
			result = result + (getCols() - startcol + 1);
			result = result + (getCols() * (rows - startrow - 1));
			result = result + endcol - 1;
		}

		return result;
	}

	/**
	 * The point's y is the row and x is the column.
	 */
	public Point getCellAtDistance(Point source, int distance) {
		return getCellAtDistance(source.y, source.x, distance);
	}

	/**
	 * Inverse of getDistance: returns the cell (x = column, y = row) reached by moving length
	 * cells forward from the start, wrapping at the right edge and the bottom. On 24x80, starting
	 * at (24,80) with length 1 gives column 81, then row 25, which wraps to Point(1,1).
	 */
	public Point getCellAtDistance(int startrow, int startcol, int length) {
		int startlen = 0;

		// Negative distances are moved into range by adding whole screens, then any length of a
		// screen or more is reduced modulo the screen size.
		while (length < 0) {
			length = length + (getRows() * getCols());
		}
		if (length >= (getRows() * getCols())) {
			length = length % (getRows() * getCols());
		}
		// Whole rows are stepped first; a length exactly equal to the width is left to the column
		// step below, which moves down one row and keeps the column.
		if (length > getCols()) {
			startlen = length / getCols();
			startrow = startrow + startlen;
			length = length - (startlen * getCols());
		}

		startlen = startcol + length;
		if (startlen > getCols()) {
			startrow++;
			startlen = startlen - getCols();
		}
		if (startrow > getRows()) {
			startrow = startrow - getRows();
		}

		return new Point(startlen, startrow);
	}

	/**
	 * Builds the display text of a field run, padded to its width in characters: a wide run holds
	 * two cells per character, so 10 cells give 5 characters padded with ideographic spaces.
	 * Hidden fields give "", and masked fields give only MASK_CHAR repeated to the width. Text
	 * longer than the width is returned whole.
	 */
	public String getFieldRunText(TextRun run, boolean ishidden, boolean ismasked) {
		String maskparam = "";
		String spaceparam = (run.wide) ? "\u3000" : " ";
		int length = (run.wide) ? run.numcells / 2 : run.numcells;
		if (ishidden)
			return "";
		else if (ismasked)
			maskparam = (run.wide) ? MASK_CHAR : MASK_CHAR;
		StringBuffer sb = new StringBuffer();
		if (maskparam.length() == 0)
			sb.append(run.getVisualText());

		while (sb.length() < length) {
			sb.append((maskparam.length() == 0) ? spaceparam : maskparam);
		}
		return sb.toString();

	}

	/**
	 * Returns the live list itself, so a caller iterating it later is outside the lock.
	 */
	public List getRuns() {
		synchronized (runsLock) {
			return runs;
		}
	}
	
	/**
	 * An ArrayList is adopted as is, so the caller and emulator then share it; any other List is
	 * copied.
	 */
	public void setRuns(List newRuns) {
		synchronized (runsLock) {
			if (newRuns instanceof ArrayList) {
				runs = (ArrayList) newRuns;
			} else {
				runs = new ArrayList();
				runs.addAll(newRuns);
			}
		}
	}

	/**
	 * iterates through text runs and returns the ones that fall within the specified rect
	 */
	public List getRuns(Rectangle r) {
		// A null rectangle returns a copy of all runs rather than the live list.
		synchronized (runsLock) {
			if (r == null) {
				return new ArrayList(runs);
			}
			ArrayList matches = new ArrayList();
			if (runs == null)
				return matches;
			Iterator it = runs.iterator();
			while (it.hasNext()) {
				TextRun run = (TextRun) it.next();
				if (run.intersects(r)) {
					matches.add(run);
				}
			}
			return matches;
		}
	}

	/**
	 * TextRun merges the new run into the existing list, and the changed flag tells the redraw
	 * side there is new content.
	 */
	public void addTextRun(TextRun newValue) throws JavartException {
		synchronized (runsLock) {
			TextRun.mergeTextRun(newValue, runs);
			changed = true;
		}
	}
	public void addTextRuns(List newRuns) throws JavartException {
		synchronized (runsLock) {
			TextRun.mergeTextRuns(newRuns, runs);
			changed = true;
		}
	}

	public void clearTextRuns() {
		synchronized (runsLock) {
			runs = new ArrayList();
			changed = true;
		}
	}

	/**
	 * Returns whether anything set the changed flag since the last call and resets it, so each
	 * change is reported once.
	 */
	public synchronized boolean clearChangedFlag() {
		boolean savechanged = changed;
		changed = false;
		return savechanged;
	}

	public void setEmulatorVisible(boolean isvisible) {
		return;
	}

	/**
	 * marks cells as needing to be redrawn
	 */
	public void invalidateCells(int row, int col, int length) {
		invalidateArea(row, col, 1, length);
	}

	protected void invalidateArea(Rectangle rect) {
		return;
	}

	protected void invalidateArea(int row, int col, int rows, int cols) {
		invalidateArea(new Rectangle(col, row, cols, rows));
	}

	/**
	 * redraws cursor
	 */
	public void invalidateCursor() {
		Point cursorpos = getVisualCursorPos();
		int cursorlen = (isWideCursor()) ? 2 : 1;
		boolean draw = false;
		try {
			if (getCurrentField() != null) {
				invalidateCursorArea(getCurrentField(), cursorpos);
				draw = true;
			}
		} catch (JavartException e) {
		};

		if (!draw)
			invalidateCells(cursorpos.y, cursorpos.x, cursorlen);	

	}

	/**
	 * redraws cursor at specified pos
	 * @param temppos
	 */
	public void invalidateCursor(Point temppos) {
		int cursorlen = (isWideCursor()) ? 2 : 1;
		boolean draw = false;
		try {
			if (getFieldAt(temppos.y, temppos.x) != null) {
				invalidateCursorArea(getFieldAt(temppos.y, temppos.x), temppos);
				draw = true;
			}
		} catch (JavartException e) {
		};

		if (!draw)
			invalidateCells(temppos.y, temppos.x, cursorlen);

	}

	public void repaintAll() {
		return;
	}

	public boolean getInsertMode() {
		return insertmode;
	}

	public void setInsertMode(boolean insertmode) {
		// The cursor cells are redrawn so the mode change shows at once.
		this.insertmode = insertmode;
		invalidateCursor();
	}

	public void toggleInsertMode() {
		insertmode = !insertmode;
		invalidateCursor();
	}

	public List getFields() {
		return fields;
	}

	/**
	 * Same sharing rule as setRuns: an ArrayList is kept as is, any other List is copied.
	 */
	public void setFields(List newValue) {
		if (newValue instanceof ArrayList) {
			fields = (ArrayList) newValue;
		} else {
			fields = new ArrayList();
			fields.addAll(newValue);
		}
	}
	/**
	 * Sorts a copy into position order, which getFieldAt's callers and addField keep as the list's
	 * order.
	 */
	public void setFieldsUnsorted(List newValue) {
		ArrayList list = new ArrayList(newValue);
		Collections.sort(list, positionComparator);
		setFields(list);
	}

	public void moveToField(GenericField field) throws JavartException {
		cursorpos.moveToField(field);
	}

	public GenericField getCurrentField() {
		return cursorpos == null? null: cursorpos.getField();
	}

	/**
	 * With no current field, or when bidi input is active, the direction follows the screen
	 * orientation (left-to-right unless isRTL); otherwise the field decides.
	 */
	public boolean implicitIsL2R() throws JavartException{
		GenericField f = getCurrentField();
		if(f == null)
			return !isRTL();
		if((isBidiInput() == true))
			if(isRTL() == true)
				return false;
			else
				return true;
		else
			return f.implicitIsL2R();
	}
	/**
	 * Unlike implicitIsL2R, a missing current field gives true here rather than following the
	 * orientation.
	 */
	public boolean prevImplicitIsL2R() throws JavartException{
		if(isBidiInput() == true)
			return implicitIsL2R();
		GenericField f = getCurrentField();
		if(f == null)
			return true;
		return f.prevImplicitIsL2R();
	}
	public boolean nextImplicitIsL2R() throws JavartException{
		if(isBidiInput() == true)
			return implicitIsL2R();
		GenericField f = getCurrentField();
		if(f == null)
			return true;
		return f.nextImplicitIsL2R();
	}
	public int getImplicitOffset()	{ 	
			return cursorpos.getImplicitOffset();    
		}
	/**
	 * Given a row and column, this method returns the field object on the same cell point. If nothing is found, it will
	 * return null
	 */
	public GenericField getFieldAt(int rowx, int colx) throws JavartException {

		ArrayList intersections = new ArrayList();
		GenericField gf = null;
		if (fields == null)
			return gf;
		for (Iterator it = fields.iterator(); it.hasNext();) {
			GenericField temp = (GenericField) it.next();
			if (temp.containsCell(rowx, colx)) {
				gf = temp;
				intersections.add(temp);
			}

		}

		if (gf == null)
			return null;
		else if (intersections.size() == 1)
			return gf;
		return null;
	}

	public boolean isWideCursor() {
		return cursorpos.isWideCursor();
	}

	/**
	 * marks everything as needing redrawn
	 */
	protected void invalidateAll() {
		// Only sets the changed flag; no rectangle is invalidated.
		changed = true;
	}

	public boolean isCursorLocation(int row, int col) {
		return cursorpos.isVisualCursorPos(row, col);
	}

	public void setIsRedrawing(boolean val) {
		synchronized (syncRedrawing) {
			redrawFlag = val;
		}
	}

	public boolean isRedrawing() {
		synchronized (syncRedrawing) {
			return redrawFlag;
		}
	}

	/**
	 * Arguments go to the cursor object unchanged in x, y order.
	 */
	public void moveVisualCursor(int x, int y) throws JavartException {
		cursorpos.setVisualPosition(x,y);

	}
	public Point getVisualCursorPos() { 
		if (cursorpos == null) {
			//just return some arbitrary value since it's uninitialized
			return new Point(1, 1);
		}
		return cursorpos.getVisualPosition();
	}
	
	public void updateImplicitCursor() throws JavartException {
		cursorpos.updateImplicitInfo();
	}
	
	public void updateVisualCursor() throws JavartException {
		cursorpos.updateVisualInfo();
	}
	
	public void setCursorField( GenericField f)
	{
		cursorpos.setCurrentField(f);
	}
	
	public IGenericInputHandler getInputHandler() {
		return inputHandler;
	}

	public void setInputHandler(IGenericInputHandler newValue) {
		this.inputHandler = newValue;

	}

	public boolean isCommandAvailable() {
		return false;

	}

	public boolean isKeystrokeAvailable() {
		return false;
	}

	/**
	 * The last action is recorded before the null check, so a null key also clears it. Console
	 * emulators pass the key to the installed input handler and return its answer, or false when
	 * none is installed; any other emulator reports an internal error through Utility.shutdown.
	 */
	public boolean processKeystroke(KeyObject k) throws JavartException{
		setLastAction(k);
		if (k == null)
			return false;
		if (isConsoleUserInterface()) {
			IGenericInputHandler handler = getInputHandler();
			if (handler != null) {
				return handler.processKeystroke(k);
			}
		} else {
			Utility.shutdown("INTERNAL ERROR: {0}", new Object[] { "wrong process keystroke for 3270" });
		}
		return false;

	}

	protected boolean charTyped(char input) throws JavartException {
		return false;
	}

	/**
	 * Flips the grid setting and asks for a full repaint, which is a no-op in this class.
	 */
	public void toggleGrid() {
		showgrid = !showgrid;
		repaintAll();
	}

	/**
	 * Hook for the screen shifting keys; does nothing here, subclasses override it.
	 * 
	 * @param virtualkeycode this is the virtual keycode of the key that is currently pressed
	 * @param shift this indicates whether or not the shift key is pressed
	 * @param ctrl this indicates whether or not the ctrl key is pressed
	 * @throws JavartException
	 */
	protected void handleActionKey(int virtualkeycode, boolean shift, boolean ctrl) throws JavartException {
		return;
	}

	/**
	 * Nothing happens when the implicit offset is negative or the field is protected or skip.
	 * Otherwise the character is removed, the field is marked modified, its multibyte attributes
	 * are recomputed and it is redrawn, and only then is the visual cursor recalculated from the
	 * new contents.
	 */
	protected void deleteChar() throws JavartException {
		if(getImplicitOffset()<0)
			return;
		GenericField field = getCurrentField();
		TextAttributes textattr = field.getTextAttributes();
		if (textattr.isProtect() || textattr.isSkip()){
			return;
		}
		field.deleteChar(cursorpos.getImplicitOffset());	
		textattr.setModified(true);
		updateFieldContents(field);
		cursorpos.updateVisualInfo();
	}

	protected void updateFieldContents(GenericField field) throws JavartException {
		field.setMultibyteAttributes();
		invalidateField(field);
		return;
	}
	
	/**
	 * Blanks each line of the field in the text-run list under runsLock; the changed flag is left
	 * as it was.
	 */
	public void clearSpace(GenericField currentfield) throws JavartException {
		synchronized (runsLock) {
			for (int i = 0; i < currentfield.getNumLines(); i++)
				TextRun.clearLineSegment(currentfield.getLinePosition(i), currentfield.getLineLength(i), runs);
		}
	}

	/**
	 * Re-sorting after each append keeps the list in row-major position order.
	 */
	protected synchronized void addField(GenericField field) {
		fields.add(field);
		Collections.sort(fields, positionComparator);
	}

	public void cellClicked(int rowx, int colx) throws JavartException {
		return;

	}

	public abstract boolean advanceAtEndOfField(GenericField field, boolean isgood) throws JavartException;

	public abstract void bell();

	public abstract void invalidateField(GenericField field) throws JavartException;

	/**
	 * Marks two cells at the new cursor position, enough for a wide cursor.
	 */
	public void invalidateCursorArea(GenericField field, Point newcursorpos) throws JavartException {
		int cursorlen = 2;
		invalidateCells(newcursorpos.y, newcursorpos.x, cursorlen);
	}

	public abstract void prevField() throws JavartException;

	public abstract void releaseResources();

	public abstract void retreatAtStartOfField(GenericField field) throws JavartException;

	public boolean isCursorOn() {
		return cursoron;
	}

	public void setCursorOn(boolean cursoron) {
		this.cursoron = cursoron;
	}

	public void turnCursorOn() {
		cursoron = true;
	}

	/**
	 * Only a cursor that was on is turned off and redrawn; turnCursorOn sets the flag without
	 * redrawing.
	 */
	public void turnCursorOff() {
		if (!cursoron) {
			return;
		} else
			cursoron = false;
		invalidateCursor();
	}

	/**
	 * returns the text run at the given cell, or null if there are no runs.
	 * Only runs in the screen buffer are checked.
	 * @return text run at the given cell
	 */
	public TextRun getTextRun(int rowx, int colx) {
		synchronized (runsLock) {
			if (runs == null)
				return null;
			return TextRun.getTextRun(runs, rowx, colx);
		}
	}

	/*
	 * overwrites the area with empty runs.
	 * **needs to be thread safe** 
	 */
	public void clearArea(Rectangle r, boolean invalidate) throws JavartException {
		synchronized (runsLock) {
			ArrayList newlines = new ArrayList();
			for (int i = 0; i < r.height; ++i) {
				int linenum = r.y + i;
				TextRun newrun = new TextRun(linenum, r.x, r.width, "", "", null);
				newlines.add(newrun);

			}
			TextRun.mergeTextRuns(newlines, runs, false);
		}
		if (invalidate) {
			invalidateArea(r);
		}
	}

	/**
	 * Each rectangle is cleared and redrawn in list order.
	 */
	public void clearAreas(List areas) throws JavartException {
		Iterator it = areas.iterator();
		while (it.hasNext()) {
			Rectangle r = (Rectangle) it.next();
			clearArea(r, true);
		}
	}

	public void invalidateTextRun(TextRun tr) {
		invalidateCells(tr.row, tr.col, tr.numcells);
	}

	public void invalidateTextRuns(List trlist) {
		Iterator it = trlist.iterator();
		while (it.hasNext()) {
			TextRun tr = (TextRun) it.next();
			invalidateTextRun(tr);
		}
	}
	public Rectangle getCursorRectangle() {
		return cursorrect;
	}
	
	/**
	 * Computes the cell bounding box of two cursor points, each one or two cells wide. Start
	 * (x=5,y=2) narrow and end (x=10,y=4) wide give columns 5 to 11 and rows 2 to 4, that is
	 * Rectangle(5,2,7,3). When the end is left of the start, only the start's width adds a column.
	 */
	public void setCursorRectangle(Point startPoint, boolean isstartwide, Point endPoint, boolean isendwide) {
		int rowmin = startPoint.y;
		int rowmax = startPoint.y;
		int colmin = startPoint.x;
		int colmax = isstartwide ? colmin + 1 :colmin;
		if (startPoint.y < endPoint.y )
			rowmax = endPoint.y;
		else
			rowmin = endPoint.y;
				
		if (startPoint.x < endPoint.x )
			colmax = endPoint.x + (isendwide?1:0);
		else
			colmin = endPoint.x;
	
		cursorrect = new Rectangle(colmin, rowmin, colmax - colmin + 1, rowmax - rowmin + 1) ;
	}
	
	public GenericCursorPos getCursorPosition() {
		return cursorpos;
	}
	
	public void setCursorPosition(GenericCursorPos newcursorpos) {
		this.cursorpos = newcursorpos;
	}
	/**
	 * Console behaviour depends solely on being a ConsoleEmulator.
	 */
	public boolean isConsoleUserInterface() {
		return this instanceof ConsoleEmulator; 
	}
	
	public void setFatalErrorObject(JavartException e) {
		fatalerrorobject = e;
		
	}
	
	/**
	 * The stored exception is thrown but not cleared, so every later call throws it again until
	 * setFatalErrorObject(null).
	 */
	public void checkFatalErrorObject() throws JavartException {
		if(fatalerrorobject != null)
			throw fatalerrorobject;
		
	}
	
	public abstract void snapshot(File f) throws JavartException;
	
	public abstract void snapshotJPEG(File f) throws JavartException;
	
	/**
	 * Shorthand that wraps the name in a File and uses the subclass's snapshot.
	 */
	public void snapshot(String filename) throws JavartException {
		File f = new File(filename);
		snapshot(f);				
	
	}
	
	public BufferedImage getDisplayImage() {
		return null;
	}
	
	public void setCols(int cols) {
		this.cols = cols;
	}
	
	public void setRows(int rows) {
		this.rows = rows;
	}
	
	public void enableWidgets(boolean enable) {
		
	}
	
	public void enableWidgets(	boolean enable, boolean flag) {
		
	}
	
	public int defaultColor() {
		return 8;
	}
	
	public int getInputMode() {
		return inputMode;
	}
	public void setInputMode(int newMode) {
		inputMode = newMode;
	}
	public char getBidiLang() {
		return bidiLang;
	}
	public void setBidiLang(char newMode) {
		bidiLang= newMode;
	}
	public void changeBidiOrientation()  
	{
		return;
	}
	public boolean isBidiInput() throws JavartException	
	{		
		return false;
	}
	public boolean isRTL()	
	{		
		return false;
	}
	public String getOrientation() throws JavartException {
		return "LTR";
	}
	public void changeCanvasOrientation() {
		return;
	}
	public boolean isAutoPush() {
		return autoPush;
	}
	public void setAutoPush(boolean newmode) {
		autoPush = newmode;
	}
	public boolean isAutoFieldReverse() {
		return autoFieldReverse;
	}
	
	public void setAutoFieldReverse(boolean newmode) {
		autoFieldReverse = newmode;
	}
	public char checkKeyboard() {
		//this method should be overridden by the platform dependent console emulator
		return BIDILANG_DEFAULT;
	}
	/**
	 * Keeps its own copy of the key, then polls the keyboard language; when it differs from the
	 * stored one, the new language is stored and either the bidi indicators are shown or the
	 * cursor is redrawn. JavartException from the bidi check is swallowed.
	 */
	protected void setLastAction(KeyObject k) {
		if (k == null) {
			lastAction = null;
		} else {
			lastAction = k.copy();
		}
		if (checkKeyboard() != getBidiLang()) {
			setBidiLang(checkKeyboard());
			try {
				if (isBidiInput()) {
					showVisualModeOperatorIndicators();
				}
				else {
					invalidateCursor();
				}
			} catch ( JavartException e ) {
				// nothing to do here
			}
		}
	}
	protected KeyObject getLastAction() {
		return lastAction;
	}
	/**
	 * Classifies the last key: right or left arrows give MOVE with the direction, Delete gives
	 * DEL, backspace gives BCSP|LEFT, and the other two control characters listed give ErEOF and
	 * MOVE|RIGHT. No key or any other key counts as ACTION_TYPE.
	 */
	public int checkLastAction() throws JavartException{
		if ( lastAction != null ) {
			if (lastAction.isVirtualKey){
				switch (lastAction.getKeyCode()) 
				{
					case java.awt.event.KeyEvent.VK_RIGHT	: return ACTION_MOVE | ACTION_RIGHT;
			
					case java.awt.event.KeyEvent.VK_LEFT	: return ACTION_MOVE | ACTION_LEFT;
		
					case java.awt.event.KeyEvent.VK_DELETE	: return ACTION_DEL;
					default:
						break;
				}				
			}
			else{			
				if (lastAction.getCookedChar() == '\b')
					return ACTION_BCSP | ACTION_LEFT;
				else if (lastAction.getCookedChar() == 0x0004)
					return ACTION_ErEOF;
				else if (lastAction.getCookedChar() == 0x000C)
					return ACTION_MOVE | ACTION_RIGHT;
			}
		}
		return ACTION_TYPE;
	}
	
 	public void showVisualModeOperatorIndicators()
	{
	}

	
	public BidiConversionTable getBidiConversionTable() {
		return null;
	}
	
	public boolean isInitialDisplay() {
		return initValues;
	}
	public void setInitialDisplay(boolean initdisplay) {
		initValues = initdisplay;
	}
	public boolean isSymmetricSwapping() {
		return symSwap;
	}
	public void setSymmetricSwapping(boolean symswap) {
		symSwap = symswap;
	}
	public boolean isNumericSwapping() {
		return numSwap;
	}
	public void setNumericSwapping(boolean numswap) {
		numSwap = numswap;
	}
	
	
}
