/*
 * Runs the console user interface: it holds the console system variables, a z-ordered stack of
 * open windows, case-insensitive registries of named windows and forms, and a display emulator
 * built on first use. Program-facing overloads unwrap StringValue or reference arguments and call
 * core methods that validate, update the window stack and pass drawing or input to the emulator.
 * Redraws go through lastTopWindowID and setFormMode, which repaint either the newly topmost
 * window or the whole stack. Per-command attributes in currentDisplayAttrs are used by the next
 * display or openui call and then cleared. The openui overloads bind form fields or widgets to
 * program values and return a started OpenuiCommand.
 */
package egl.ui.console;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.javart.ArrayDictionary;
import com.ibm.javart.BlobValue;
import com.ibm.javart.BooleanItem;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.ClobValue;
import com.ibm.javart.Container;
import com.ibm.javart.Dictionary;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.GenericTextLayout;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.TextAttributes;
import com.ibm.javart.forms.common.TextRun;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.console.ConsoleCursesEmulator;
import com.ibm.javart.forms.console.ConsoleEmulator;
import com.ibm.javart.forms.console.ConsoleSwingEmulator;
import com.ibm.javart.forms.console.OpenuiCommand;
import com.ibm.javart.forms.console.RtConsoleField;
import com.ibm.javart.forms.console.RtConsoleForm;
import com.ibm.javart.forms.console.RtConsoleWidget;
import com.ibm.javart.forms.console.RtHelp;
import com.ibm.javart.forms.console.RtKeyInput;
import com.ibm.javart.forms.console.RtMenu;
import com.ibm.javart.forms.console.RtPrompt;
import com.ibm.javart.forms.console.RtScreenArray;
import com.ibm.javart.forms.console.gui.ConsoleJfaceEmulator;
import com.ibm.javart.forms.console.gui.ConsoleRcpEmulator;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.Subscript;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.ArrayDictionaryRef;
import com.ibm.javart.ref.ConsoleFieldRef;
import com.ibm.javart.ref.ConsoleWidgetRef;
import com.ibm.javart.ref.DictionaryRef;
import com.ibm.javart.ref.MenuItemRef;
import com.ibm.javart.ref.MenuRef;
import com.ibm.javart.ref.PromptRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.ref.WindowRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.Aliaser;
import com.ibm.javart.util.JavartUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;

public class ConsoleLib_Lib extends Program {

	private static final long serialVersionUID = 70L;

	/**
	 * Placeholder text that getDataItemValue returns for any BlobValue, so blob contents are never
	 * read or shown.
	 */
	private static final String BLOBVALUE_STRING = "<blob>";

	/**
	 * Name given to the full-screen window; isScreenWindow compares it with exact case, while the
	 * name lookups elsewhere ignore case.
	 */
	private static final String SCREEN_WINDOW_NAME = "screen";
	/**
	 * Sentinels stored in lastTopWindowID. REFRESH_DISPLAY makes the next setFormMode call rebuild
	 * and repaint every window. REFRESH_TOP_WINDOW, set by refreshActiveWindow, makes setFormMode
	 * redraw only the active window whenever that window's ID is not 0.
	 */
	private static final int REFRESH_DISPLAY = -1;
	private static final int REFRESH_TOP_WINDOW = 0;

	/**
	 * The first instance constructed. Only that instance gets the window stack, registries and
	 * references set in the constructor, and getConsoleLib returns it.
	 */
	private static ConsoleLib_Lib theConsoleLib;

	/**
	 * Always this instance; it is passed as the Program for error messages and supplies the run
	 * unit.
	 */
	private Program theapp;

	/**
	 * Cast to an SWT Composite by openFileDialog and openDirectoryDialog, so it must be set to one
	 * before either dialog is used.
	 */
	public Object rcpViewComposite;

	/**
	 * Null until the first getEmulator call. Methods that read this field directly, rather than
	 * calling getEmulator, assume the emulator already exists.
	 */
	private ConsoleEmulator emulator;
	/**
	 * Open windows in z-order: index 0 is the bottom window and the last element is the top one.
	 * getWindow takes an index into this list, and getActiveWindow reads its end.
	 */
	private ArrayList windowstack;
	/**
	 * True only while createScreenWindow runs. It blocks a nested screen creation and tells
	 * openWindow2 not to deactivate a previous window, since none exists yet.
	 */
	private boolean creatingScreen;
	/**
	 * Every registered window, open or not; getWindowByName and findWindow search it, and
	 * destroyWindow removes from it.
	 */
	private ArrayList registeredWindows;
	/**
	 * Registered forms keyed by lower-case name, so form lookups ignore case.
	 */
	private HashMap registeredForms;
	/**
	 * ID of the window that was on top at the last setFormMode call, or one of the two sentinels;
	 * setFormMode compares it with the current active window ID to decide what to redraw.
	 */
	private int lastTopWindowID;
	/**
	 * Non-null only while showHelp runs a help command; isHelpShowing reads it to refuse a nested
	 * help request.
	 */
	private RtHelp helpCommand;
	private boolean errorShown;
	/**
	 * Shared by every promptLine call and created on first use, so characters the buffered reader
	 * has read ahead from standard input are kept for the next call.
	 */
	private static BufferedReader stdinReader;

	private PresentationAttributes attributeoverride = null;

	/**
	 * screen stays empty until createScreenWindow fills it. closeWindow clears errorWindow when
	 * the error window closes, and refreshWindowMode and setFormMode paint the error window last.
	 */
	public WindowRef screen;
	public WindowRef errorWindow;
	/**
	 * activeWindow and activeForm are refreshed as a side effect of getActiveWindow, displayForm
	 * and closeForm, so they hold what was current at the last such call.
	 */
	public WindowRef activeWindow;
	public ConsoleForm activeForm;

	/**
	 * Interrupt and quit flags set by checkForSignal; the defer flags decide whether those keys
	 * end the program or only set the request flags.
	 */
	public BooleanValue interruptRequested;
	public BooleanValue quitRequested;
	public BooleanValue deferInterrupt;
	public BooleanValue deferQuit;
	public BooleanValue sqlInterrupt;

	public BooleanValue cursorWrap;
	public BooleanValue errorWindowVisible;
	/**
	 * Attributes for the next display or openui command only; clearCommandAttributes empties this
	 * object in place after the command takes them.
	 */
	public PresentationAttributes currentDisplayAttrs;
	public PresentationAttributes currentRowAttrs;
	public PresentationAttributes defaultDisplayAttributes;
	public PresentationAttributes defaultInputAttributes;
	/**
	 * Line positions that updateWindowAttribute copies into the active window when the matching
	 * attribute code is applied.
	 */
	public IntValue commentLine;
	public IntValue formLine;
	public IntValue messageLine;
	public IntValue promptLine;
	public IntValue menuLine;
	public IntValue errorLine;
	public StringValue messageResource;
	public BooleanValue definedFieldOrder;

	/**
	 * Key names exposed as system variables; their defaults are set in _constructSystemVariables.
	 */
	public StringValue key_005faccept;
	public StringValue key_005finsertLine;
	public StringValue key_005fdeleteLine;
	public StringValue key_005fpageDown;
	public StringValue key_005fpageUp;
	public StringValue key_005fhelp;

	public StringValue key_005finterrupt;
	public StringValue key_005fquit;
	public StringValue key_005fedit;

	/**
	 * Both start at -1, which the array-count getters return until a caller sets them. They are
	 * separate from the emulator's own array count, which currentArrayCount and getArrayCount
	 * report.
	 */
	private int numRows;
	private int maximumRows;

	/**
	 * Class objects cached by registerConsoleForm, each loaded on first use and then reused.
	 */
	static Class consoleFormClass;
	static Class stringClass;
	static Class containerClass;
	static Class programClass;

	public ConsoleLib_Lib(RunUnit runUnit) throws JavartException {
		super("CUILib", "CUILib", runUnit, false, true);
		// Any later construction stops here, so the fields below are set only for the first
		// instance.
		if (theConsoleLib != null) {
			return;
		}
		theConsoleLib = this;
		this.theapp = this;
		Utility.setApp(this);
		// Also publishes this instance through the inherited egl__ui__console__ConsoleLib field.
		egl__ui__console__ConsoleLib = this;
		emulator = null;
		errorShown = false;
		// Starting with REFRESH_DISPLAY makes the first setFormMode call rebuild and repaint the
		// whole display.
		lastTopWindowID = REFRESH_DISPLAY;
		windowstack = new ArrayList<Object>();
		registeredForms = new HashMap<Object, Object>();
		registeredWindows = new ArrayList<Object>();

		// These calls need the items created in _constructSystemVariables to exist already at this
		// point.
		deferInterrupt.setValue(false);
		deferQuit.setValue(false);
		sqlInterrupt.setValue(false);

		errorWindow = null;

		// Both references start empty: createScreenWindow fills screen, and getActiveWindow
		// updates activeWindow.
		screen = new WindowRef(SCREEN_WINDOW_NAME, null);
		activeWindow = new WindowRef("activeWindow", null);

		currentDisplayAttrs = new PresentationAttributes();

		creatingScreen = false;
	}

	/**
	 * Creates every console system variable with its default. The line variables start at menu 1,
	 * prompt 1, message 2 and form 3, with comment and error lines at 0. The flags start false,
	 * and the key names start at values such as ESCAPE for accept and CONTROL_W for help.
	 */
	protected void _constructSystemVariables(int flags) throws JavartException {
		super._constructSystemVariables(flags);
		deferInterrupt = new BooleanItem("deferInterrupt",
				-2, "0;");
		deferInterrupt.setValue(false);
		deferQuit = new BooleanItem("deferQuit", -2,
				"0;");
		deferQuit.setValue(false);
		interruptRequested = new BooleanItem("interruptRequested",
				-2, "0;");
		interruptRequested.setValue(false);
		quitRequested = new BooleanItem("quitRequested",
				-2, "0;");
		quitRequested.setValue(false);
		sqlInterrupt = new BooleanItem("sqlInterrupt",
				-2, "0;");
		sqlInterrupt.setValue(false);

		commentLine = new IntItem("commentLine", -2,
				"I;");
		commentLine.setValue(0);
		errorLine = new IntItem("errorLine", -2, "I;");
		errorLine.setValue(0);
		formLine = new IntItem("formLine", -2, "I;");
		formLine.setValue(3);
		messageLine = new IntItem("messageLine", -2,
				"I;");
		messageLine.setValue(2);
		menuLine = new IntItem("menuLine", -2, "I;");
		menuLine.setValue(1);
		promptLine = new IntItem("promptLine", -2, "I;");
		promptLine.setValue(1);
		messageResource = new StringItem("messageResource",
				-2, "S;");
		messageResource.setValue("");

		cursorWrap = new BooleanItem("cursorWrap", -2,
				"0;");
		cursorWrap.setValue(false);
		errorWindowVisible = new BooleanItem("errorWindowVisible",
				-2, "0;");
		errorWindowVisible.setValue(false);

		definedFieldOrder = new BooleanItem("definedFieldOrder",
				-2, "0;");
		definedFieldOrder.setValue(false);

		key_005faccept = new StringItem("keyAccept", -2, "S;");
		key_005faccept.setValue("ESCAPE");
		key_005finsertLine = new StringItem("keyInsertLine",
				-2, "S;");
		key_005finsertLine.setValue("F1");
		key_005fdeleteLine = new StringItem("keyDeleteLine",
				-2, "S;");
		key_005fdeleteLine.setValue("F2");
		key_005fpageDown = new StringItem("keyPageDown", -2,
				"S;");
		key_005fpageDown.setValue("F3");
		key_005fpageUp = new StringItem("keyPageUp", -2, "S;");
		key_005fpageUp.setValue("F4");
		key_005fhelp = new StringItem("keyHelp", -2, "S;");
		key_005fhelp.setValue("CONTROL_W");

		key_005finterrupt = new StringItem("keyInterrupt",
				-2, "S;");
		key_005finterrupt.setValue("CONTROL_C");
		key_005fquit = new StringItem("keyQuit", -2, "S;");
		key_005fquit.setValue("CONTROL_\\");
		key_005fedit = new StringItem("keyEdit", -2, "S;");
		key_005fedit.setValue("!");

		// The default and row attributes are built with this library, while currentDisplayAttrs is
		// created in the constructor with the no-argument form.
		defaultDisplayAttributes = new PresentationAttributes(this);
		defaultInputAttributes = new PresentationAttributes(this);

		currentRowAttrs = new PresentationAttributes(this);

		numRows = -1;
		maximumRows = -1;
	}

	/**
	 * Leaves emulator null when the display type matches none of the four cases, so getEmulator
	 * tries again on its next call.
	 */
	private void createEmulator() {
		// display types: 1 Swing, 2 JFace, 3 curses, 4 RCP
		switch (GenericEmulator.getDisplayType()) {
		case GenericEmulator.DISPLAYTYPE_SWING:
			emulator = new ConsoleSwingEmulator(this);
			break;
		case GenericEmulator.DISPLAYTYPE_JFACE:
			emulator = ConsoleJfaceEmulator.initConsoleJfaceEmulator(this);
			break;
		case GenericEmulator.DISPLAYTYPE_CURSES:
			emulator = new ConsoleCursesEmulator(this);
			break;
		case GenericEmulator.DISPLAYTYPE_RCP:
			emulator = ConsoleRcpEmulator.initConsoleRcpEmulator(this);
			break;
		}
	}

	public ConsoleEmulator getEmulator() {
		if (emulator == null) {
			createEmulator();
		}
		return emulator;
	}

	public void createScreenWindow() throws JavartException {
		// Returns at once if the screen window exists or is being built, so the screen is created
		// only once.
		if (creatingScreen || screen.value() != null) {
			return;
		}
		creatingScreen = true;
		// The screen window covers the emulator's full rows and columns from row 1, column 1. When
		// it is the first window opened it becomes index 0 of windowstack.
		screen.update(new EzeWindow(SCREEN_WINDOW_NAME, null));
		screen.value().setRows(getEmulator().getRows());
		screen.value().setCols(getEmulator().getCols());
		screen.value().setRow(1);
		screen.value().setCol(1);
		openWindow(getApp(), screen.value());
		creatingScreen = false;
	}

	public EzeWindow getScreenWindow() {
		return screen.value();
	}

	public boolean isFormMode() {
		return getEmulator().isFormMode();
	}

	public boolean isLineMode() {
		return getEmulator().isLineMode();
	}

	public boolean isRCPMode() {
		if (GenericEmulator.getDisplayType() == GenericEmulator.DISPLAYTYPE_RCP) {
			return true;
		}
		return false;
	}

	public Program getApp() {
		return theapp;
	}

	public RunUnit getRunUnit() {
		return theapp == null ? null : theapp._runUnit();
	}

	/**
	 * The id is a stack index, not the window's own ID; any index outside the stack yields null.
	 */
	public EzeWindow getWindow(int id) {
		if (id < 0 || id >= windowstack.size()) {
			return null;
		}
		return (EzeWindow) windowstack.get(id);
	}

	/**
	 * Returns the top window of the stack, or null when the stack is empty. It first returns the
	 * emulator to form mode if it is in line mode. As a side effect it updates the activeWindow
	 * reference and activeForm to match.
	 */
	public EzeWindow getActiveWindow() throws JavartException {
		if (isLineMode()) {
			setFormMode(false);
		}
		if (windowstack == null || windowstack.size() < 1) {
			return null;
		}
		EzeWindow win = null;
		win = (EzeWindow) windowstack.get(windowstack.size() - 1);
		// When the error window is on top, the window just beneath it is treated as active
		// instead.
		if (win.isErrorWindow()) {
			win = (EzeWindow) windowstack.get(windowstack.size() - 2);
		}
		activeWindow.update(win);
		if (win.getCurrentForm() == null)
			activeForm = null;
		else
			activeForm = win.getCurrentForm().getConsoleForm();
		return win;
	}

	/**
	 * Reports 0 outside form mode or with no open window. Otherwise it reports the window's own
	 * ID, which setFormMode compares with lastTopWindowID.
	 */
	public int getActiveWindowID() throws JavartException {
		if (!isFormMode()) {
			return 0;
		}
		EzeWindow win = getActiveWindow();
		return (win != null ? win.getWindowID() : 0);
	}

	/**
	 * Validates and builds a window object without registering, opening or drawing it. A null or
	 * already registered name (compared ignoring case) raises an error, and so does a size or
	 * position outside the emulator screen.
	 */
	public EzeWindow newWindow(String name, int rows, int cols, int row,
			int col, boolean border, int commentLine, int formLine,
			int messageLine, int menuLine, int promptLine, String displayAttrs,
			String inputAttrs, String rowAttrs) throws JavartException {
		setFormMode(false);
		if (name == null || findWindow(name) != null) {
			if (name == null) {
				JavartUtil.throwRuntimeException(
						"The name for the new window was null.",
						"The name for the new window was null.", theapp);
			}
			JavartUtil.throwRuntimeException(
					"Window name ''{0}'' is already used.",
					"Window name ''{0}'' is already used.", theapp);
		}
		// Each dimension must be between 1 and the emulator's size. For example, cols 0 or rows 30
		// on a 24-row screen is rejected with EGL1158E.
		if (rows < 1 || rows > getEmulator().getRows() || cols < 1
				|| cols > getEmulator().getCols()) {
			Object[] args = { new Integer(row), new Integer(col),
					new Integer(rows), new Integer(cols) };
			JavartUtil.throwRuntimeException("EGL1158E", JavartUtil
					.errorMessage(theapp, "EGL1158E", args), theapp);
		}
		// The last row and column must also fit: with 24 screen rows, row 20 and rows 6 give 20 +
		// 6 - 1 = 25, which is over 24 and is rejected.
		if (row + rows - 1 > getEmulator().getRows()
				|| col + cols - 1 > getEmulator().getCols()) {
			Object[] args = { new Integer(row), new Integer(col),
					new Integer(rows), new Integer(cols) };
			JavartUtil.throwRuntimeException("EGL1158E", JavartUtil
					.errorMessage(theapp, "EGL1158E", args), theapp);
		}
		EzeWindow newWin = new EzeWindow(name, null);
		newWin.setRows(rows);
		newWin.setCols(cols);
		newWin.setRow(row);
		newWin.setCol(col);
		newWin.setCommentLine(commentLine);
		newWin.setFormLine(formLine);
		newWin.setMessageLine(messageLine);
		newWin.setMenuLine(menuLine);
		newWin.setPromptLine(promptLine);
		// The display, input and row attribute strings are joined with single spaces into one
		// attribute specification.
		newWin.setDisplayAttributes(displayAttrs + " " + inputAttrs + " "
				+ rowAttrs);
		newWin.setHasBorder(border);
		if (newWin.getCommentLine() <= 0) {
			newWin.setCommentLine(rows);
		}
		return newWin;
	}

	public boolean isInterruptRequested() {
		return interruptRequested.getValue();
	}

	public void clearInterruptRequested() {
		interruptRequested.setValue(false);
	}

	public void setInterruptRequested() {
		interruptRequested.setValue(true);
	}

	public boolean isQuitRequested() {
		return quitRequested.getValue();
	}

	public void clearQuitRequested() {
		quitRequested.setValue(false);
	}

	public void setQuitRequested() {
		quitRequested.setValue(true);
	}

	public boolean isDeferInterrupt() {
		return deferInterrupt.getValue();
	}

	public boolean isDeferQuit() {
		return deferQuit.getValue();
	}

	public void setDeferInterrupt() {
		deferInterrupt.setValue(true);
	}

	public void setDeferQuit() {
		deferQuit.setValue(true);
	}

	public boolean isWrapInput() {
		return cursorWrap.getValue();
	}

	public void setWrapInput(boolean wrapInp) {
		cursorWrap.setValue(wrapInp);
	}

	public void openWindowByName(Program program, StringValue windowName)
			throws JavartException {
		// The window must already be registered; the name is matched ignoring case, and EGL1157E
		// is raised when none matches.
		EzeWindow win = getWindowByName(windowName.getValue());
		if (win == null) {
			JavartUtil.throwRuntimeException("EGL1157E", JavartUtil
					.errorMessage(program, "EGL1157E", new Object[] { windowName }), program);
		}
		openWindow(program, win);
	}

	public void openWindow(Program program, WindowRef window)
			throws JavartException {
		openWindow(program, window.checkedValue(program));
	}

	public void openWindow(Program program, EzeWindow window)
			throws JavartException {
		openWindow2(program, window);
	}

	/**
	 * Opens or reopens a window as the new top of the stack. It checks that the window, with its
	 * border, fits the emulator screen. It layers the library defaults and then the current
	 * command attributes onto the window's display attributes, creates the native window and moves
	 * the window to the top. The per-command attributes are cleared at the end so they apply to
	 * this one open.
	 */
	public void openWindow2(Program program, EzeWindow window)
			throws JavartException {
		// A window with both rows and cols of 0 has no area and is ignored without error.
		if (window.getRows() == 0 && window.getCols() == 0) {
			return;
		}
		int row = window.getRow();
		int col = window.getCol();
		// Corners are inclusive: row 2 with 10 rows ends on row 11. A border adds one cell on
		// every side, so a bordered window at row 2, col 5, with 10 rows and 20 cols, spans rows 1
		// to 12 and columns 4 to 25.
		int rowBl = row + window.getRows() - 1;
		int colBr = col + window.getCols() - 1;
		if (window.hasBorder()) {
			row--;
			col--;
			rowBl++;
			colBr++;
		}
		// The emulator is asked for space up to the bottom-right corner before its rows and
		// columns are read for the bounds check.
		ConsoleEmulator.requestSpace(rowBl, colBr);
		int maxrows = getEmulator().getRows();
		int maxcols = getEmulator().getCols();
		int ConsoleSysRow = 1;
		int ConsoleSysCol = 1;
		// The border-widened corners must stay within row and column 1 and the emulator size. The
		// error message reports the window's own unbordered position and size.
		if (row < ConsoleSysRow || col < ConsoleSysCol || rowBl > maxrows
				|| colBr > maxcols) {
			JavartUtil.throwRuntimeException("EGL1158E", JavartUtil
					.errorMessage(program, "EGL1158E", new Object[] {
							new Integer(window.getRow()),
							new Integer(window.getCol()),
							new Integer(window.getRows()),
							new Integer(window.getCols()) }), program);
		}
		getEmulator().resumeWindows();
		window.setDisplayAttributes(window.getDisplayAttributes()
				.applyOverridesFrom(getDisplayAttributes()).applyOverridesFrom(
						getCommandAttributes()));
		// While the screen window is being created the stack can be empty, and getActiveWindow
		// would return null, so no previous window is deactivated then.
		if (!creatingScreen) {
			getActiveWindow().activate(false);
		}
		getEmulator().createNativeWindow(window);
		// Removing before adding moves a window that is already open to the top without listing it
		// twice.
		windowstack.remove(window);
		windowstack.add(window);
		setFormMode(false);
		getActiveWindow().activate(true);
		window.invalidate(true);
		clearCommandAttributes();
	}

	public void openWindowWithForm(Program program, WindowRef windowRef,
			ConsoleForm f) throws JavartException {
		openWindowWithForm(program, windowRef
				.checkedValue(program), f);

	}

	/**
	 * Opens the window sized to hold the form and then shows the form in it. A null window raises
	 * an error.
	 */
	public void openWindowWithForm(Program program, EzeWindow window,
			ConsoleForm f) throws JavartException {
		if (window == null) {
			JavartUtil.throwRuntimeException(
							"A field or function of a Nil reference variable was used.",
							"A field or function of a Nil reference variable was used.",
							program);
			return;
		}
		// Only before any emulator exists, and only for a window with no size yet, is the size
		// taken straight from the form: formLine 3 and a 10 by 40 form give 13 rows and 40
		// columns.
		if (emulator == null
				&& (window.getRows() <= 0 || window.getCols() <= 0)) {
			int newRows = window.getFormLine() + f.getRows();
			int newCols = f.getCols();
			window.setRows(newRows);
			window.setCols(newCols);
		} else {
			int numDataItemLines = window.getRows() - window.getCommentLine()
					+ 1;
			int maxrows = getEmulator().getRows();
			int maxcols = getEmulator().getCols();
			// A border takes one row and one column, so the usable maximum shrinks by one for the
			// bottom and right edges.
			if (window.hasBorder()) {
				maxrows--;
				maxcols--;
			}
			// The new height is the form area plus the trailing lines. It is clipped so the window
			// ends at the usable maximum: formLine 3, a 10-row form and 1 trailing line give 13
			// rows. At row 15 on a 24-row screen that would end at row 27, so it shrinks to 24 -
			// 15 + 1 = 10.
			int newRows = window.getFormLine() + f.getRows()
					+ numDataItemLines - 1;
			if (window.getRow() + newRows - 1 > maxrows) {
				newRows = maxrows - window.getRow() + 1;
			}
			int newCols = f.getCols();
			if (window.getCol() + newCols - 1 > maxcols) {
				newCols = maxcols - window.getCol() + 1;
			}
			getEmulator().resumeWindows();
			window.setSize(newRows, newCols);
		}
		openWindow(program, window);
		displayForm(f);
	}

	public void openWindowWithFormByName(Program program,
			StringValue windowName, StringValue formName)
			throws JavartException {
		openWindowForm(program, windowName.getValue(), formName.getValue());
		// Cleared here because the name path goes through openWindowForm, which does not clear the
		// command attributes itself.
		clearCommandAttributes();
	}

	public void openWindowForm(Program program, String windowName,
			String formName) throws JavartException {
		EzeWindow win = getWindowByName(windowName);
		if (win == null) {
			JavartUtil.throwRuntimeException("EGL1157E", JavartUtil
					.errorMessage(program, "EGL1157E",
							new Object[] { windowName }), program);
		}
		ConsoleForm f = getFormByName(formName);
		if (f == null) {
			JavartUtil.throwRuntimeException("EGL1174E", JavartUtil
					.errorMessage(program, "EGL1174E", new Object[] { formName }), program);
		}
		openWindowWithForm(program, win, f);
	}

	public void updateAllWindowAttribute(Program program, String system_word)
			throws JavartException {
		updateWindowAttribute(program, ConsoleOptions
				.mapNameToAttribute(system_word));
	}

	public void updateWindowAttributes(Program program, Object[] attributes)
			throws JavartException {
		for (int i = 0; i < attributes.length; i++) {
			updateWindowAttribute(program, ((IntValue) attributes[i])
					.getValue());
		}
	}

	/**
	 * Codes 1, 3, 4, 5 and 6 copy the matching library line variable into the active window and
	 * return. Code 7 pushes the default display attributes and code 8 the default input attributes
	 * into every open window.
	 */
	public void updateWindowAttribute(Program program, int attribute)
			throws JavartException {
		PresentationAttributes pattr = null;
		boolean display = false;
		switch (attribute) {
		case 1: // comment line
			EzeWindow aw = getActiveWindow();
			aw.setCommentLine(commentLine.getValue());
			return;
		case 3: // form line
			getActiveWindow().setFormLine(formLine.getValue());
			return;
		case 4: // menu line
			getActiveWindow().setMenuLine(menuLine.getValue());
			return;
		case 5: // message line
			getActiveWindow().setMessageLine(messageLine.getValue());
			return;
		case 6: // prompt line
			getActiveWindow().setPromptLine(promptLine.getValue());
			return;
		case 7: // display attributes
			pattr = getDisplayAttributes();
			display = true;
			break;
		case 8: // input attributes
			pattr = getInputAttributes();
			display = false;
			break;
		}

		EzeWindow aw;
		Iterator i;
		// Each open window keeps its own attributes and takes only what the library defaults
		// override, so windows differ only where the defaults leave them alone.
		for (i = windowstack.iterator(); i.hasNext();) {
			aw = (EzeWindow) i.next();
			if (display) {
				aw.setDisplayAttributes(aw.getDisplayAttributes().applyOverridesFrom(
						pattr));
			} else {
				aw.setInputAttributes(aw.getInputAttributes().applyOverridesFrom(pattr));
			}
		}
	}

	public void hideErrorWindow(Program program) throws JavartException {
		closeErrorWindow(program);
	}

	public void closeErrorWindow(Program program) throws JavartException {
		// The shown flag and errorWindowVisible are cleared even when there is no error window to
		// close.
		setErrorShown(false);
		if (errorWindow == null) {
			return;
		}
		destroyWindow(" ERROR ");
	}

	/**
	 * Searches the registered windows, ignoring case. A null name yields null, and two matches
	 * raise EGL1215E instead of picking one.
	 */
	public EzeWindow getWindowByName(String windowName) throws JavartException {
		EzeWindow foundWindow = null;
		if (windowName == null) {
			return foundWindow;
		}
		EzeWindow iterateWindow = null;
		for (Iterator i = registeredWindows.iterator(); i.hasNext();) {
			iterateWindow = (EzeWindow) i.next();
			if (iterateWindow.getWindowName().equalsIgnoreCase(windowName)) {
				if (foundWindow != null) {
					Object[] args = { windowName };
					JavartUtil.throwRuntimeException("EGL1215E", JavartUtil
							.errorMessage(theapp, "EGL1215E", args), theapp);
				}
				foundWindow = iterateWindow;
			}
		}
		return foundWindow;
	}

	public void registerWindow(EzeWindow window) throws JavartException {
		if (window == null) {
			JavartUtil.throwRuntimeException("EGL0106E", JavartUtil
					.errorMessage(theapp, "EGL0106E", null), theapp);
			return;
		}
		// The lower-cased name is used only for the duplicate check; the window is stored as it
		// is, with its own name.
		String windowName = window.getWindowName().toLowerCase();
		EzeWindow registeredWindow = getWindowByName(windowName);
		if (registeredWindow != null) {
			Object[] args = { windowName };
			JavartUtil.throwRuntimeException("EGL1215E", JavartUtil
					.errorMessage(theapp, "EGL1215E", args), theapp);
		}
		registeredWindows.add(window);
	}

	/**
	 * Closes the window if it is open and then drops it from the registry, so it can no longer be
	 * found by name.
	 */
	public void destroyWindow(EzeWindow window) throws JavartException {
		if (window == null) {
			JavartUtil.throwRuntimeException("EGL0106E", JavartUtil
					.errorMessage(theapp, "EGL0106E", null), theapp);
		}
		closeWindow(window);
		registeredWindows.remove(window);
	}

	public void destroyWindow(String windowName) throws JavartException {
		EzeWindow foundWindow = findWindow(windowName);
		destroyWindow(foundWindow);
	}

	public void closeWindow(String windowName) throws JavartException {
		// Looks only among open windows; the window closes but stays registered, unlike
		// closeWindowByName, which destroys it.
		EzeWindow foundWindow = findWindowInDisplay(windowName);
		closeWindow(foundWindow);
	}

	public void closeWindowByName(Program program, StringValue windowName)
			throws JavartException {
		destroyWindow(windowName.getValue());
	}

	public void closeWindow(Program program, WindowRef windowRef)
			throws JavartException {
		destroyWindow(windowRef.value());
	}

	public void closeWindow(Program program, EzeWindow window)
			throws JavartException {
		destroyWindow(window);
	}

	/**
	 * Null and the screen window are ignored. The window leaves the stack, is deactivated, loses
	 * its form and its native window. Then every remaining window is re-collected with redrawing
	 * off, and the whole area is invalidated so it is painted once. Finally the new top window is
	 * activated.
	 */
	public void closeWindow(EzeWindow window) throws JavartException {
		if (window == null || window == getScreenWindow()) {
			return;
		}
		windowstack.remove(window);
		window.activate(false);
		window.setForm(null);
		if (isErrorWindow(window)) {
			errorWindow = null;
		}
		getEmulator().closeNativeWindow(window);
		// Recording the new active window's ID keeps the following setFormMode calls from
		// redrawing it a second time on its own.
		lastTopWindowID = getActiveWindowID();
		getEmulator().setIsRedrawing(false);
		refreshWindowMode();
		getEmulator().setIsRedrawing(true);
		getEmulator().invalidateArea(null);
		getActiveWindow().activate(true);
	}

	public void closeWindow() throws JavartException {
		closeWindow(getActiveWindow());
	}

	/**
	 * Unlike closeWindow(), this also removes the active window from the registry.
	 */
	public void closeActiveWindow(Program program) throws JavartException {
		destroyWindow(getActiveWindow());
	}

	/**
	 * Searches only the open stack, while findWindow searches all registered windows; both ignore
	 * case and return the first match.
	 */
	private EzeWindow findWindowInDisplay(String windowName) {
		for (Iterator i = windowstack.iterator(); i.hasNext();) {
			EzeWindow win = (EzeWindow) i.next();
			if (win.getWindowName().equalsIgnoreCase(windowName)) {
				return win;
			}
		}

		return null;
	}

	private EzeWindow findWindow(String windowName) {
		for (Iterator i = registeredWindows.iterator(); i.hasNext();) {
			EzeWindow win = (EzeWindow) i.next();
			if (win.getWindowName().equalsIgnoreCase(windowName)) {
				return win;
			}
		}
		return null;

	}

	/**
	 * Returns -1 for an unknown name, which activateWindow treats as a no-op.
	 */
	private int findWindowIndex(String windowName) {
		for (int i = 0; i < windowstack.size(); i++) {
			if (getWindow(i).getWindowName().equalsIgnoreCase(windowName)) {
				return i;
			}
		}
		return -1;
	}

	public boolean isScreenWindow(EzeWindow window) {
		return window.getWindowName().equals(SCREEN_WINDOW_NAME);
	}

	public boolean isErrorWindow(EzeWindow window) {
		return window.getWindowName().equals(" ERROR ");
	}

	/**
	 * Moves the window at the given stack index to the top. Indexes out of range, and the top
	 * index itself, do nothing. The window is redrawn only when one of the windows that were above
	 * it overlaps it.
	 */
	private void activateWindow(Program program, int windowID)
			throws JavartException {
		if (windowID < 0 || windowID >= windowstack.size()) {
			return;
		}
		if (windowID == windowstack.size() - 1) {
			return; // Already top window
		}
		// Taken before the stack changes, so this is the old top window that gets deactivated
		// below.
		EzeWindow zTopWindow = getActiveWindow();
		EzeWindow win = (EzeWindow) windowstack.remove(windowID);
		boolean overlap = false;
		// After the removal, indexes from windowID up hold exactly the windows that were above it.
		// For the stack [screen, A, B, C], raising A checks B and C.
		for (int i = windowID; !overlap && i < windowstack.size(); i++) {
			EzeWindow win2 = (EzeWindow) windowstack.get(i);
			if (win.overlaps(win2)) {
				overlap = true;
			}
		}
		windowstack.add(win);
		// Without overlap, lastTopWindowID is set to the raised window's ID, so setFormMode sees
		// no change and skips redrawing it. With overlap, the old value makes setFormMode redraw
		// the window's area and text.
		if (!overlap) {
			lastTopWindowID = win.getWindowID();
		}
		setFormMode(false);
		zTopWindow.activate(false);
		getActiveWindow().activate(true);
		getEmulator().activateNativeWindow(getActiveWindow());
		if (overlap) {
			invalidateWindow(currentWindow(), true);
		}
	}

	public void activateWindowByName(Program program, StringValue windowName)
			throws JavartException {
		// An unknown name gives index -1, so nothing happens and no error is raised.
		activateWindow(program, findWindowIndex(windowName.getValue()));
	}

	public void activateWindow(Program program, WindowRef win)
			throws JavartException {
		activateWindow(program, win.checkedValue(program));
	}

	public void activateWindow(Program program, EzeWindow win)
			throws JavartException {
		if (win == null) {
			return;
		}
		activateWindow(program, windowstack.indexOf(win));
	}

	public boolean isHelpShowing() {
		if (helpCommand != null) {
			return true;
		}
		return false;
	}

	public void setHelpFile(String fileName) {
		messageResource.setValue(fileName);
	}

	public void showHelp(Program program, StringValue helpString)
			throws JavartException {
		showHelp((StringValue) null, helpString);
	}

	/**
	 * Shows one help message and blocks until the help command ends.
	 */
	public void showHelp(StringValue resourceId, StringValue helpString)
			throws JavartException {
		String message = null;

		if (isHelpShowing()) {
			// No re-entrancy allowed
			getEmulator().bell();
			return;
		}

		// A non-empty help string with no resource id is looked up with Utility.lookupString. A
		// resource id that is present is used directly as the message text.
		if ((resourceId != null && resourceId.getValue() != null)
				|| (helpString != null && helpString.getValue() != null)) {
			//help string is valid
			if (helpString != null && helpString.getValue() != null &&
					helpString.getValue().length() > 0 &&
					(resourceId == null || resourceId.getValue() == null ||
							resourceId.getValue().length() == 0)) {
				//try looking up string first
				message = Utility.lookupString(helpString.getValue());
			}
			else if (resourceId != null) {
				message = resourceId.getValue();
			}
		}
		else {
			// With neither argument holding a value, the EGL1201E message is shown.
			message = theapp._runUnit().getLocalizedText().getMessage("EGL1201E");
		}

		// if needed, lookup default message
		if (message == null || message.length() == 0) {
			message = getApp()._runUnit().getLocalizedText().getMessage("EGL1201E");
		}

		// helpCommand stays set while execute runs, which is what makes a nested showHelp ring the
		// bell instead.
		helpCommand = RtHelp.newInstance(getEmulator(), message);
		helpCommand.execute();
		helpCommand = null;
	}

	public void continueCommand() throws JavartException {
		getEmulator().continueCommand();
	}

	public void exitCommand() throws JavartException {
		getEmulator().exitCommand();
	}

	public StringValue promptLineMode(Program program, StringValue value)
			throws JavartException {
		StringItem rc = new StringItem("promptLineMode",
				-2, "S;");
		Assign.run(theapp, rc, promptLine(program, value.getValue()));
		return rc;
	}

	/**
	 * Prints the prompt without a newline and reads one line from standard input. At end of input
	 * readLine returns null, which is returned as is. In RCP mode the program is shut down with
	 * EGL1281E, and an IOException also ends in shutdown.
	 */
	public String promptLine(Program program, String s) throws JavartException {
		if (isRCPMode()) {
			Utility.shutdown("EGL1281E", null);
		}
		String rc = "";
		System.out.print(s);
		if (stdinReader == null) {
			stdinReader = new BufferedReader(new InputStreamReader(
					System.in));
		}
		BufferedReader br = stdinReader;
		try {
			rc = br.readLine();
		} catch (IOException e) {
			Utility.shutdown("An exception occurred in the prompt.", null);
		}
		return rc;
	}

	public BooleanValue isCurrentFieldByName(Program program, StringValue value)
			throws JavartException {
		BooleanItem rc = new BooleanItem("isCurrentFieldByName",
				-2, "0;");
		Assign.run(theapp, rc, isCurrentField(value.getValue()));
		return rc;
	}

	/**
	 * The current screen array is consulted before the form, as in isFieldModified.
	 */
	public boolean isCurrentField(String fieldName) throws JavartException {
		RtScreenArray currentScreenArray = getActiveScreenArray();
		if (currentScreenArray != null) {
			return currentScreenArray.isCurrentField(fieldName);
		}
		RtConsoleForm currentForm = getActiveRtForm();
		if (currentForm != null) {
			return currentForm.isItemCurrent(fieldName);
		}
		return false;
	}

	/**
	 * A null field gives false without any lookup.
	 */
	public BooleanValue isCurrentField(Program program, EzeConsoleField field)
			throws JavartException {
		BooleanValue rc = new BooleanItem("isCurrentField",
				-2, "0;");
		Assign.run(theapp, rc, field != null && isCurrentField(field.getFieldName()));
		return rc;
	}

	/**
	 * A null reference shuts the program down with EGL0106E.
	 */
	public boolean isCurrentField(Program program, ConsoleFieldRef field)
			throws JavartException {
		if (field == null) {
			Utility.shutdown("EGL0106E", null);
			return false;
		}
		return isCurrentField((field.value()).getFieldName());
	}

	public void nextField(Program program) throws JavartException {
		getEmulator().nextField();
	}

	public void prevField(Program program) throws JavartException {
		getEmulator().prevField();
	}

	public void previousField(Program program) throws JavartException {
		getEmulator().prevField();
	}

	public void nextField(Program program, String control)
			throws JavartException {
		getEmulator().nextField(control);
	}

	public BooleanValue isFieldModifiedByName(Program program,
			StringValue fieldname) throws JavartException {
		BooleanItem rc = new BooleanItem("isFieldModifiedByName",
				-2, "0;");
		Assign.run(theapp, rc, isFieldModified(program, fieldname.getValue()));
		return rc;
	}

	/**
	 * Outside a running command every field reads as unmodified. Inside one, the active screen
	 * array is checked before the form.
	 */
	public boolean isFieldModified(Program program, String fieldname)
			throws JavartException {
		if (!getEmulator().isCurrentCommandRunning()) {
			return false;
		}
		RtScreenArray currentScreenArray = getActiveScreenArray();
		if (currentScreenArray != null) {
			return currentScreenArray.isFieldModified(fieldname);
		}
		RtConsoleForm currentForm = getActiveRtForm();
		if (currentForm != null) {
			return currentForm.isItemModified(fieldname);
		}
		return false;
	}

	public BooleanValue isFieldModified(Program program,
			EzeConsoleField fieldname) throws JavartException {
		BooleanItem rc = new BooleanItem("isFieldModified",
				-2, "0;");
		// Passes the field straight to the emulator, without the running-command check and the
		// screen-array lookup of the String overload.
		Assign.run(theapp, rc, getEmulator().isFieldModified(fieldname));
		return rc;
	}

	public boolean isFieldModified(Program program, List fieldnames)
			throws JavartException {
		return getEmulator().isFieldModified(fieldnames);
	}

	/**
	 * Does nothing outside form mode; otherwise it clears the named fields and repaints the whole
	 * display.
	 */
	public void clearFields(Object[] fieldNames) throws JavartException {
		if (!isFormMode()) {
			return;
		}
		getActiveWindow().clearFields(fieldNames);
		refreshDisplay();
	}

	public void clearActiveWindow(Program program) throws JavartException {
		clearWindow(program);
	}

	public void clearWindow(Program program) throws JavartException {
		clearWindow(program, getActiveWindow());
	}

	public void clearWindowByName(Program program, StringValue windowName)
			throws JavartException {
		EzeWindow window = findWindowInDisplay(windowName.getValue());
		clearWindow(program, window);
	}

	public void clearWindow(Program program, WindowRef windowRef)
			throws JavartException {
		EzeWindow window = windowRef.checkedValue(program);
		clearWindow(program, window);
	}

	/**
	 * A null window is ignored, and in line mode only the window's content is cleared. A window
	 * other than the last known active one needs the whole stack rebuilt and repainted. The active
	 * window only needs the top-window refresh.
	 */
	public void clearWindow(Program program, EzeWindow window)
			throws JavartException {
		if (window == null) {
			return;
		}

		window.clear();
		if (isLineMode()) {
			return;
		}

		// activeWindow holds what the last getActiveWindow call found, which clearWindow(Program)
		// has just refreshed.
		if (activeWindow.value() != window) {
			refreshWindowMode();
			repaintAll();
		} else {
			refreshActiveWindow();
		}
	}

	public void openForm(ConsoleForm form) throws JavartException {
		displayForm(form);
	}

	public ConsoleForm getActiveForm() throws JavartException {
		setFormMode(false);
		RtConsoleForm form = getActiveRtForm();
		return (form != null ? form.getConsoleForm() : null);
	}

	public RtConsoleForm getActiveRtForm() throws JavartException {
		setFormMode(false);
		if (getActiveWindow() == null) {
			return null;
		}
		return getActiveWindow().getCurrentForm();
	}

	/**
	 * Yields null outside form mode; otherwise it returns the emulator's current screen array,
	 * which may itself be null.
	 */
	public RtScreenArray getActiveScreenArray() throws JavartException {
		setFormMode(false);
		return (isFormMode()) ? getEmulator().getCurrentScreenArray() : null;
	}

	public synchronized void refreshDisplay() throws JavartException {
		if (isLineMode()) {
			return;
		}
		refreshWindowMode();
		repaintAll();
	}

	public void refreshActiveWindow() throws JavartException {
		if (isLineMode()) {
			return;
		}
		// The REFRESH_TOP_WINDOW sentinel makes the following setFormMode redraw the active
		// window's area, unless the active window ID is 0.
		lastTopWindowID = REFRESH_TOP_WINDOW;
		setFormMode(false);
	}

	public void repaintAll() {
		if (emulator != null) {
			emulator.repaintAll();
		}
	}

	/**
	 * Uses the emulator field directly, so the emulator must already exist. The same applies to
	 * clearSpaceForWindow, refreshWindowMode and displayError. A window that is not open has
	 * nothing on the screen to draw again.
	 */
	public void invalidateWindow(EzeWindow window, boolean paintImmediately)
			throws JavartException {
		if (window == null) {
			JavartUtil.throwRuntimeException("EGL0106E", JavartUtil
					.errorMessage(theapp, "EGL0106E", null), theapp);
			return;
		}
		if (!windowstack.contains(window)) {
			return;
		}
		Rectangle rcCell = window.getCellBounds(paintImmediately);
		emulator.invalidateArea(rcCell);
	}

	private void clearSpaceForWindow(EzeWindow window) throws JavartException {
		Rectangle rcCell = window.getCellBounds(true);
		emulator.clearArea(rcCell, false);
	}

	/**
	 * Rebuilds the emulator's text from scratch: it clears everything, then for each window from
	 * the bottom clears its cell area and adds its text runs. The error window goes last so its
	 * runs follow every window it may cover.
	 */
	private void refreshWindowMode() throws JavartException {
		emulator.clear(false);
		for (int ii = 0; ii < windowstack.size(); ii++) {
			EzeWindow window = getWindow(ii);
			clearSpaceForWindow(window);
			emulator.addTextRuns(window.getTextRuns());
		}
		if (errorWindow != null) {
			emulator.addTextRuns(errorWindow.value().getTextRuns());
		}
	}

	/**
	 * Puts the emulator in form mode and brings the drawn text up to date with the window stack. A
	 * forced redraw, or the REFRESH_DISPLAY sentinel, rebuilds and repaints all windows. Otherwise
	 * only a change of top window causes work, and then only the active window's area and the
	 * error window are redrawn.
	 */
	public void setFormMode(boolean forceRedraw) throws JavartException {
		if (lastTopWindowID == REFRESH_DISPLAY) {
			forceRedraw = true;
		}
		if (!getEmulator().isFormMode()) {
			getEmulator().setFormMode();
		}
		// Skipped when forced, because the full rebuild below covers this window as well.
		if (!forceRedraw
				&& lastTopWindowID != getActiveWindowID()) {
			EzeWindow window = getActiveWindow();
			clearSpaceForWindow(window);
			emulator.addTextRuns(window.getTextRuns());
			if (errorWindow != null) {
				emulator.addTextRuns(errorWindow.value().getTextRuns());
			}
		}
		// The ID is recorded after the redraw so the next call with the same top window does
		// nothing.
		lastTopWindowID = getActiveWindowID();
		if (forceRedraw) {
			refreshWindowMode();
			repaintAll();
		}
	}

	public void displayAtLine(Program program, StringValue message,
			IntValue line) throws JavartException {
		setFormMode(false);
		// When the line value's null status is -1 nothing is drawn, but the command attributes are
		// still cleared.
		if (line.getNullStatus() != -1) {
			getActiveWindow().displayStringAt(line.getValue(), message.getValue());
		}
		clearCommandAttributes();
	}

	public void displayAtPosition(Program program, StringValue message,
			IntValue line, IntValue col) throws JavartException {
		setFormMode(false);
		if (line.getNullStatus() != -1
				&& col.getNullStatus() != -1) {
			getActiveWindow().displayStringAt(line.getValue(), col.getValue(), message
					.getValue());
		}
		clearCommandAttributes();
	}

	/**
	 * Returns before entering form mode when either coordinate has null status -1, and leaves the
	 * command attributes untouched.
	 */
	public void displayStringAt(Program program, IntValue row, IntValue col,
			String str) throws JavartException {
		if (row.getNullStatus() == -1
				|| col.getNullStatus() == -1) {
			return;
		}
		setFormMode(false);
		EzeWindow win = getActiveWindow();
		win.displayStringAt(row.getValue(), col.getValue(), str);
	}

	/**
	 * Converts a value to display text. A blob becomes the placeholder, a clob is read in full,
	 * and anything else uses toString.
	 */
	public String getDataItemValue(Value itemValue) throws JavartException {
		String value = "";
		if (itemValue instanceof BlobValue) {
			value = BLOBVALUE_STRING;
		} else if (itemValue instanceof ClobValue) {
			// The clob is read one character at a time. If reading fails, value stays empty,
			// because it is assigned only after the whole read succeeds.
			try {
				Reader lobReader = ((ClobValue) itemValue).getValue()
						.getReader(0L);
				StringBuffer sb = new StringBuffer();
				int i;
				while ((i = lobReader.read()) != -1) {
					sb.append((char) i);
				}
				value = sb.toString();
			} catch (Exception e) {
			}

			int breakInd;
			// Text stops at the first NUL character, with the EGL1243W warning shown: "AB", NUL,
			// "C" displays as "AB".
			if ((breakInd = value.indexOf((char) 0)) >= 0) {
				displayError(theapp, theapp._runUnit().getLocalizedText().getMessage("EGL1243W"));
				value = value.substring(0, breakInd);
			}
		} else {
			value = itemValue.toString();
		}
		return value;
	}

	public void displayFields(Program program, Object[] fieldNames)
			throws JavartException {
		displayFields(fieldNames);
		clearCommandAttributes();
	}

	public void displayFieldsByName(Program program, Object[] fieldNames)
			throws JavartException {
		displayFields(fieldNames);
		clearCommandAttributes();
	}

	public void displayFields(Object[] fieldNames) throws JavartException {
		if (isFormMode()) {
			getActiveWindow().displayFields(fieldNames);
		}
	}

	/**
	 * Pairs each value with a destination by position. A destination is either a field object or a
	 * field name looked up in the active form. Fewer destinations than values shut down with
	 * EGL1214E, and no destinations at all with EGL1187E.
	 */
	public void displayField(Program program, List itemsToDisplay, List sources)
			throws JavartException {
		Iterator itemIter = itemsToDisplay.iterator();
		Iterator destIter = null;
		if (sources != null && sources.size() != 0) {
			destIter = sources.iterator();
		}
		while (itemIter.hasNext()) {
			Value v = (Value) itemIter.next();
			EzeConsoleField dest = null;
			Object destObj = null;
			RtConsoleField field;
			if (destIter != null) {
				if (destIter.hasNext()) {
					destObj = destIter.next();
					if (destObj instanceof EzeConsoleField) {
						dest = (EzeConsoleField) destObj;
					} else {
						String fieldName = (String) destObj; 
						dest = getActiveForm().getField(fieldName);
					}
				} else {
					Utility.shutdown("EGL1214E", null);
				}
			} else {
				Utility.shutdown("EGL1187E", new Object[] {theapp._runUnit().getLocalizedText().getMessage("EGL1265E")});
			}
			// The field is looked up in the active runtime form and laid out again at once, so the
			// new value is shown.
			field = getActiveRtForm().getField(dest);
			field.setValue(v);
			field.getLayout(true);
		}
	}

	public void displayFormByName(Program program, StringValue formName)
			throws JavartException {
		displayForm(formName.getValue());
		clearCommandAttributes();
	}

	public void displayForm(String formName) throws JavartException {
		ConsoleForm form = getFormByName(formName);
		if (form == null) {
			Utility.shutdown("EGL1174E", new Object[] {formName});
		}
		displayForm(form);
	}

	public void displayForm(Program program, ConsoleForm form)
			throws JavartException {
		if (form == null) {
			JavartUtil.throwRuntimeException("EGL0106E", JavartUtil
					.errorMessage(program, "EGL0106E", null), program);
		}
		displayForm(form);
		clearCommandAttributes();
	}

	/**
	 * Wraps the form in a new runtime form for the active window, after copying the window's
	 * bidirectional input and orientation settings into it, and makes it activeForm.
	 */
	public void displayForm(ConsoleForm f) throws JavartException {
		setFormMode(false);
		EzeWindow window = getActiveWindow();
		f.setBidiInput(window.getBidiInput());
		f.setOrientation(window.getOrientation());
		window.setForm(RtConsoleForm.newInstance(f));
		window.displayForm();
		activeForm = f;
	}

	public void cancelInsert() throws JavartException {
		getEmulator().cancelInsert();
	}

	public void clearActiveForm(Program program) throws JavartException {
		RtConsoleForm form = getActiveRtForm();
		// Without a form in the active window, EGL1194E is raised.
		if (form == null) {
			JavartUtil.throwRuntimeException("EGL1194E", JavartUtil
					.errorMessage(program, "EGL1194E", null), program);
			return;
		}
		form.clearFields(null);
	}

	public void clearFields(Program program, Object[] fieldNames)
			throws JavartException {
		RtConsoleForm currentForm = getActiveRtForm();
		currentForm.clearFields(fieldNames);
	}

	public void clearFieldsByName(Program program, Object[] fieldNames)
			throws JavartException {
		RtConsoleForm currentForm = getActiveRtForm();
		currentForm.clearFields(fieldNames);
	}

	public void clearForm(Program program, ConsoleForm f) {
	}

	public void cancelDelete() throws JavartException {
		getEmulator().cancelDelete();
	}

	public void displayError(Program program, StringValue message)
			throws JavartException {
		displayError(program, message.getValue());

	}

	public void displayError(Program program, String errMsg)
			throws JavartException {
		emulator.displayError(errMsg);
	}

	public void displayMessage(Program program, StringValue message)
			throws JavartException {
		displayMessage(message.getValue());
		clearCommandAttributes();
	}

	/**
	 * Writes into the active window's message line after bringing the display into form mode.
	 */
	public void displayMessage(String message) throws JavartException {
		setFormMode(false);
		EzeWindow window = getActiveWindow();
		window.displayMessage(message);
	}

	/**
	 * Switches the emulator to line mode and prints a full line to standard output; RCP mode shuts
	 * down with EGL1281E.
	 */
	public void displayLine(Program program, String line) throws JavartException {
		if (isRCPMode()) {
			Utility.shutdown("EGL1281E", null);
		}
		getEmulator().setLineMode();
		System.out.println(line);
	}

	public void displayLineMode(Program program, StringValue line)
			throws JavartException {		
		displayLine(program, line.getValue());
	}

	public void displayString(Program program, String str, boolean newline)
			throws JavartException {
		getEmulator().setLineMode();
		System.out.print(str);
		if (newline) {
			System.out.println();
		}
	}

	/**
	 * Blocks until a key is read in the active window and returns its key code.
	 */
	public int getKeyTyped(Program program) throws JavartException {
		RtKeyInput command = new RtKeyInput();
		command.setWindow(currentWindow());
		return command.execute();
	}

	public IntValue getKey(Program program) throws JavartException {
		IntItem keyCode = new IntItem("getKey", -2, "I;");
		Assign.run(theapp, keyCode, getKeyTyped(program));
		return keyCode;
	}

	public IntValue getKeyCode(Program program, StringValue keyNameValue)
			throws JavartException {
		IntItem keyCode = new IntItem("getKeyCode", -2,
				"I;");

		KeyObject key = KeyObject.mapNameToKey(keyNameValue.getValue(), true);
		Assign.run(theapp, keyCode, key.get4glKeycode());
		return keyCode;
	}

	public StringValue getKeyName(Program program, IntValue keyCodeValue)
			throws JavartException {
		StringItem keyName = new StringItem("getKeyName",
				-2, "S;");
		// A key code whose null status is -1 maps to an empty name.
		if (keyCodeValue.getNullStatus() == -1) {
			Assign.run(theapp, keyName, "");
		} else {
			Assign.run(theapp, keyName, KeyObject.mapKeyToName(keyCodeValue
					.getValue()));
		}
		return keyName;
	}

	public IntValue lastKeyTyped(Program program) throws JavartException {
		IntItem keyCode = new IntItem("lastKeyTyped",
				-2, "I;");
		Assign.run(theapp, keyCode, getEmulator().getLastKeyTyped());
		return keyCode;
	}

	public void drawBox(Program program, IntValue row, IntValue col,
			IntValue size_h, IntValue size_v) throws JavartException {
		drawBox(program, row, col, size_h, size_v, null);
	}

	public void drawBox(Program program, IntValue row, IntValue col,
			IntValue size_h, IntValue size_v, String style)
			throws JavartException {
		getEmulator().drawBox(row, col, size_h, size_v, style);
		clearCommandAttributes();
	}

	public void drawBoxWithColor(Program program, IntValue row, IntValue col,
			IntValue size_h, IntValue size_v, IntValue color)
			throws JavartException {
		// A color value outside the eight mapped colors gives a null style, the same as drawBox
		// without a style.
		drawBox(program, row, col, size_h, size_v, mapColorValueToName(color
				.getValue()));
		clearCommandAttributes();
	}

	public EzeWindow currentWindow() throws JavartException {
		return getActiveWindow();
	}

	public EzeWindow screenWindow() {
		return getScreenWindow();
	}

	/**
	 * Returns -1 for the interrupt key and -2 for the quit key, and 0 for any other key. Either
	 * signal shuts the program down with EGL1188E or EGL1208E unless that signal is deferred. When
	 * it is deferred, only the matching request flag is set.
	 */
	public int checkForSignal(KeyObject key) throws JavartException {
		if (key.equals(ConsoleOptions.getInterruptKey())) {
			if (!isDeferInterrupt()) {
				Utility.shutdown("EGL1188E", null);
			}
			interruptRequested.setValue(true);
			return -1; // interrupt event
		} else if (key.equals(ConsoleOptions.getQuitKey())) {
			if (!isDeferQuit()) {
				Utility.shutdown("EGL1208E", null);
			}
			quitRequested.setValue(true);
			return -2; // quit event
		}
		return 0;
	}

	/**
	 * Both help checks delegate to the emulator's fireHelpkey and return its answer unchanged.
	 */
	public boolean checkForHelpOrHotkey(KeyObject key) throws JavartException {
		if (getEmulator().fireHelpkey(key)) {
			return true;
		} else
			return false;
	}

	public boolean checkForHelp(KeyObject key) throws JavartException {
		if (getEmulator().fireHelpkey(key)) {
			return true;
		} else
			return false;
	}

	/**
	 * Returns the number of screen rows in the named screen array of the current form. It raises
	 * EGL1194E without a form and EGL1203E for an unknown array name.
	 */
	public int getScreenArraySize(String arrayName) throws JavartException {
		RtConsoleForm cf = currentForm();
		if (cf == null) {
			JavartUtil.throwRuntimeException("EGL1194E", JavartUtil
					.errorMessage(theapp, "EGL1194E", null), theapp);
			return 0;
		}
		RtScreenArray rtsa = cf.getScreenArray(arrayName);
		if (rtsa == null) {
			JavartUtil.throwRuntimeException("EGL1203E", JavartUtil
					.errorMessage(theapp, "EGL1203E", null), theapp);
			return 0;
		}

		return rtsa.getNumScreenRows();
	}

	/**
	 * Reports the stored numRows, not the emulator's count that currentArrayCount returns.
	 */
	public int getCurrentArrayCount() {
		return numRows;
	}

	public void setCurrentArrayCount(Program program, IntValue rowCount) {
		if (rowCount.getNullStatus() != -1) {
			numRows = rowCount.getValue();
		}
	}

	/**
	 * The long is narrowed by the cast, so values beyond the int range wrap around.
	 */
	public void setCurrentArrayCount(long rows) {
		this.numRows = (int) rows;
	}

	public int getMaxArrayCount() {
		return maximumRows;
	}

	public void setMaxArrayCount(Program program, IntValue rowCount) {
		maximumRows = rowCount.getValue();
	}

	public void setMaxArrayCount(int maxRows) {
		maximumRows = maxRows;
	}

	public IntValue currentArrayCount(Program program) {
		IntValue rc = new IntItem("currentArrayCount",
				-2, "I;");
		rc.setValue(getEmulator().getArrayCount());
		return rc;
	}

	public int getArrayCount() {
	  return getEmulator().getArrayCount();
	}
	
	public int getMaximumRows() {
		return maximumRows;
	}

	public void setMaximumRows(int maximumRows) {
		this.maximumRows = maximumRows;
	}

	public int getNumRows() {
		return numRows;
	}

	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	public int getArrayDataLine() throws JavartException {
		return getEmulator().getArrayDataLine();
	}

	public IntValue currentArrayDataLine(Program program)
			throws JavartException {
		IntValue rc = new IntItem("currentArrayDataLine",
				-2, "I;");
		rc.setValue(getEmulator().getArrayDataLine());
		return rc;
	}

	public int getArrayScreenLine() throws JavartException {
		return getEmulator().getArrayScreenLine();
	}

	public IntValue currentArrayScreenLine(Program program)
			throws JavartException {
		IntItem rc = new IntItem("currentArrayScreenLine",
				-2, "I;");
		Assign.run(program, rc, getEmulator().getArrayScreenLine());
		return rc;
	}

	public void setArrayLine(IntValue arrayLine) throws JavartException {
		if (arrayLine.getNullStatus() != -1) {
			getEmulator().setCurrentArrayLine(arrayLine.getValue());
		}
	}

	public void setCurrentArrayLine(int n) throws JavartException {
		getEmulator().setCurrentArrayLine(n);
	}

	public void scrollUpLines(Program program, IntValue lines)
			throws JavartException {
		if (lines.getNullStatus() != -1) {
			scrollArrayUp(lines.getValue());
		}
	}

	public void scrollArrayUp(int n) throws JavartException {
		getEmulator().scrollArrayUp(n);
	}

	public void scrollUpPage(Program program) throws JavartException {
		getEmulator().scrollArrayUpPage();
	}

	public void scrollArrayUpPage() throws JavartException {
		getEmulator().scrollArrayUpPage();
	}

	public void scrollDownLines(Program program, IntValue lines)
			throws JavartException {
		if (lines.getNullStatus() != -1) {
			scrollArrayDown(lines.getValue());
		}
	}

	public void scrollArrayDown(int n) throws JavartException {
		getEmulator().scrollArrayDown(n);
	}

	public void scrollArrayDownPage() throws JavartException {
		getEmulator().scrollArrayDownPage();
	}

	public void scrollDownPage(Program program) throws JavartException {
		getEmulator().scrollArrayDownPage();
	}

	/**
	 * Joins the non-empty SQL fragments of the given runtime fields with AND. Fragments "a=1", ""
	 * and "b>2" give "a=1 AND b>2".
	 */
	public String constructQueryFromActiveForm(List fields) {
		StringBuffer query = new StringBuffer();
		RtConsoleField rtfield;
		String sqlfrag;
		for (Iterator i = fields.iterator(); i.hasNext();) {
			rtfield = (RtConsoleField) i.next();
			sqlfrag = rtfield.getSqlFragment();
			if (sqlfrag != null && sqlfrag.length() > 0) {
				if (query.length() > 0) {
					query.append(" AND ");
				}
				query.append(sqlfrag);
			}
		}
		// With no fragment at all the result is " 1=1", so the caller never receives an empty
		// condition.
		if (query.length() == 0) {
			query.append(" 1=1");
		}
		return query.toString();
	}

	/**
	 * The name is lower-cased to match the registry keys; unknown names yield null.
	 */
	public ConsoleForm getFormByName(String fName) {
		String formName = fName.toLowerCase();
		return (ConsoleForm)registeredForms.get(formName);
	}

	public void registerForm(ConsoleForm theForm) throws JavartException  {
		registerForm(theForm, theForm.getFormName());
	}
	
	/**
	 * A form already registered under the same name, ignoring case, is closed first. A busy old
	 * form makes closeForm raise EGL1177E, so the new form is not registered.
	 */
	public void registerForm(ConsoleForm theForm, String fName) throws JavartException {
		String formName = fName.toLowerCase();
		if (getFormByName(formName) != null) {
			// replace the registered form with this version
			// first close the old form, if not busy.
			closeForm(formName);
		}
		registeredForms.put(formName, theForm);
	}

	/**
	 * Unregisters a form: unknown names raise EGL1179E and forms the emulator reports busy raise
	 * EGL1177E. Otherwise every registered window showing it loses it, and activeForm is refreshed
	 * before the registry entry goes.
	 */
	public void closeForm(String fName) throws JavartException {
		ConsoleForm f = getFormByName(fName);
		if (f == null) {
			Object[] args = { fName };
			JavartUtil.throwRuntimeException("EGL1179E", JavartUtil
					.errorMessage(theapp, "EGL1179E", args), theapp);
		}
		if (getEmulator().isFormBusy(f)) {
			Object[] args = { fName };
			JavartUtil.throwRuntimeException("EGL1177E", JavartUtil
					.errorMessage(theapp, "EGL1177E", args), theapp);
		}

		removeFormReferences(f);
		activeForm = getActiveForm();
		registeredForms.remove(fName.toLowerCase());
	}

	private void removeFormReferences(ConsoleForm formToRemove) {
		EzeWindow theWindow;
		for (Iterator i = registeredWindows.iterator(); i.hasNext();) {
			theWindow = (EzeWindow) i.next();
			RtConsoleForm theRtForm = theWindow.getCurrentForm();
			if (theRtForm != null
					&& theRtForm.getConsoleForm() == formToRemove) {
				theWindow.resetCurrentForm();
			}
		}
	}

	public RtMenu getActiveRtMenu() {
		return getEmulator().getCurrentMenu();
	}

	public void enableMenuItems(ArrayList names) throws JavartException {
		RtMenu currentMenu = getActiveRtMenu();
		if (currentMenu == null) {
			return;
		}
		currentMenu.enableItems(names);
	}

	public void disableMenuItems(ArrayList names) throws JavartException {
		RtMenu currentMenu = getActiveRtMenu();
		if (currentMenu == null) {
			return;
		}
		currentMenu.disableItems(names);
	}

	public void showAllMenuItems(Program program) throws JavartException {
		enableMenuItem(null);
	}

	public void showMenuItem(MenuItemRef nameRef) throws JavartException {
		if (nameRef == null) {
			JavartUtil.throwRuntimeException("EGL0106E", JavartUtil
					.errorMessage(theapp, "EGL0106E", null), theapp);
			return;
		}
		enableMenuItem(nameRef.value().getItemName());
	}

	public void showMenuItemByName(Program program, StringValue name)
			throws JavartException {
		enableMenuItem(name.getValue());
	}

	public void showMenuItemByName() throws JavartException {
		enableMenuItem(null);
	}

	/**
	 * Does nothing without a current menu. A null or empty name enables every item; otherwise only
	 * the named one is enabled.
	 */
	public void enableMenuItem(String name) throws JavartException {
		RtMenu currentMenu = getActiveRtMenu();
		if (currentMenu == null) {
			return;
		}
		if (name == null || name.length() == 0) {
			currentMenu.enableItems();
		} else {
			currentMenu.enableItem(name, true);
		}
	}

	public void hideAllMenuItems(Program program) throws JavartException {
		disableMenuItem(null);
	}

	public void hideMenuItem(MenuItemRef nameRef) throws JavartException {
		if (nameRef == null) {
			JavartUtil.throwRuntimeException("EGL0106E", JavartUtil
					.errorMessage(theapp, "EGL0106E", null), theapp);
			return;
		}
		disableMenuItem(nameRef.value().getItemName());
	}

	public void hideMenuItemByName(Program program, StringValue name)
			throws JavartException {
		disableMenuItem(name.getValue());
	}

	public void hideMenuItemByName() throws JavartException {
		disableMenuItem(null);
	}

	/**
	 * Mirrors enableMenuItem: a null or empty name disables all items, and a name disables one
	 * item through enableItem with false.
	 */
	public void disableMenuItem(String name) throws JavartException {
		RtMenu currentMenu = getActiveRtMenu();
		if (currentMenu == null) {
			return;
		}
		if (name == null || name.length() == 0) {
			currentMenu.disableItems();
		} else {
			currentMenu.enableItem(name, false);
		}
	}

	public void gotoMenuItem(MenuItemRef menuRef) throws JavartException {
		if (menuRef == null) {
			JavartUtil.throwRuntimeException("EGL0106E", JavartUtil
					.errorMessage(theapp, "EGL0106E", null), theapp);
			return;
		}
		selectMenuItem(menuRef.value().getItemName());
	}

	public void gotoMenuItemByName(StringValue menuName) throws JavartException {
		selectMenuItem(menuName.getValue());
	}

	public void selectMenuItem(String name) throws JavartException {
		RtMenu currentMenu = getActiveRtMenu();
		if (currentMenu == null) {
			return;
		}
		currentMenu.selectItem(name);
	}

	/**
	 * Copies the per-command attributes into the options before clearing them, since clearing
	 * works in place and would otherwise empty the options' copy too. It then starts the menu
	 * command and returns it while it runs.
	 */
	public OpenuiCommand openui(Program program, EzeMenu m, OpenuiOptions options)
			throws JavartException {
		if (m == null) {
			Utility.shutdown("EGL0106E", null);
		}
		options.attrs = new PresentationAttributes(currentDisplayAttrs);
		clearCommandAttributes();
		OpenuiCommand command = RtMenu.newInstance(getEmulator(), m, options);
		command.startRunning();
		return command;
	}

	public OpenuiCommand openui(Program program, MenuRef menuRef,
			OpenuiOptions options) throws JavartException {
		return openui(program, menuRef.value(), options);
	}

	/**
	 * Builds a temporary dictionary keyed by field, widget or dictionary name from the bound
	 * variables. It then hands it to the dictionary overload together with the values to bind.
	 */
	public OpenuiCommand openui(Program program, ArrayList items,
			OpenuiOptions options, ArrayList keys) throws JavartException {
		// this method is invoked with variables to bind PLUS the set of
		// bindings
		DictionaryRef tempDictionary = new DictionaryRef("tempDictionary",
				new Dictionary("tempDictionary", false, 1));
		for (int i = 0; i < items.size(); i++) {
			Object o = items.get(i);
			// key is the field name or variable name
			if (o instanceof ConsoleFieldRef) {
				tempDictionary.value().lookup(
						((ConsoleFieldRef) o).value().getFieldName(), getApp())
						.update(o);
			} else if (o instanceof EzeConsoleField) {
				tempDictionary.value().lookup(
						((EzeConsoleField) o).getFieldName(), getApp()).update(
						o);
			} else if (o instanceof ArrayDictionaryRef) {
				tempDictionary.value().lookup(
						((ArrayDictionaryRef) o).value().name(), getApp())
						.update(o);
			} else if (o instanceof ArrayDictionary) {
				tempDictionary.value().lookup(((ArrayDictionary) o).name(),
						getApp()).update(o);
			} else if (o instanceof DictionaryRef) {
				// For a DictionaryRef the entry holds the dictionary itself rather than the
				// reference, unlike the other cases, which store the item they were given.
				tempDictionary.value().lookup(
						((DictionaryRef) o).value().name(), getApp()).update(
						((DictionaryRef) o).value());
			} else if (o instanceof Dictionary) {
				tempDictionary.value().lookup(((Dictionary) o).name(), getApp())
						.update(o);
			} else if (o instanceof ConsoleWidgetRef) {
				EzeConsoleWidget widget = (EzeConsoleWidget) ((ConsoleWidgetRef) o)
						.valueObject();
				tempDictionary.value().lookup(widget.getName(), getApp())
						.update(o);
			} else if (o instanceof EzeConsoleWidget) {
				tempDictionary.value().lookup(((EzeConsoleWidget) o).getName(),
						getApp()).update(o);
			} else if (o instanceof ConsoleForm) {
				// A form contributes every field and widget of its default screen record, each
				// under its own name. Record entries that are neither fields nor widgets are left
				// out.
				ReferenceArray values = ((ConsoleForm) o).getDefaultScreenRecord().value()
						.getValues(theapp).checkedValue(program);
				for (int ii = 0; ii < values.size(); ii++) {
					AnyRef ar = (AnyRef) values.get(ii);
					Object value = ar.value();
					String valueName = null;
					if (value instanceof EzeConsoleField) {
						valueName = ((EzeConsoleField) value).getFieldName();
					} else if (value instanceof EzeConsoleWidget) {
						valueName = ((EzeConsoleWidget) value).getName();
					}
					if (valueName != null) {
						tempDictionary.value().lookup(valueName, getApp())
								.update(value);
					}
				}
			} else if (options.isConstruct()
					&& (o instanceof ReferenceArray || o instanceof ReferenceArrayRef)) {
				if (o instanceof ReferenceArrayRef) {
					o = ((ReferenceArrayRef) o).value();
				}
				// In construct mode an array contributes only its element at index 1, stored under
				// that field's name.
				Reference rar = Subscript.run(getApp(), (ReferenceArray) o, 1);
				tempDictionary.value().lookup(
						((ConsoleFieldRef) rar).value().getFieldName(),
						getApp()).update(rar);
			} else {
				// Any other kind of item shuts the program down with EGL1227E.
				Utility.shutdown("EGL1227E", null);
			}
		}
		return openui(program, tempDictionary, options, keys);
	}

	public OpenuiCommand openui(Program program, EzePrompt p,
			OpenuiOptions options, List varName) throws JavartException {
		if (p == null) {
			Utility.shutdown("EGL0106E", null);
			return null;
		}
		// A prompt needs exactly one response variable: none or several shut down with EGL1228E.
		if (varName == null || varName.size() != 1) {
			Utility.shutdown("EGL1228E", null);
			return null;
		}
		p.setResponseVariable((Value) varName.get(0));
		return openui(program, p, options);
	}

	public OpenuiCommand openui(Program program, PromptRef pRef,
			OpenuiOptions options, List varName) throws JavartException {
		return openui(program, pRef.value(), options, varName);
	}

	public OpenuiCommand openui(Program program, EzePrompt p,
			OpenuiOptions options) throws JavartException {
		if (p == null) {
			Utility.shutdown("EGL0106E", null);
		}
		// A forced form-mode switch repaints every window before the prompt runs in the active
		// window.
		setFormMode(true);
		OpenuiCommand command = RtPrompt.newInstance(getEmulator(), p, options);
		command.setWindow(currentWindow());
		options.attrs = new PresentationAttributes(currentDisplayAttrs);
		clearCommandAttributes();
		command.startRunning();
		return command;
	}

	public OpenuiCommand openui(Program program, PromptRef pRef,
			OpenuiOptions options) throws JavartException {
		return openui(program, pRef.value(), options);
	}

	/**
	 * Unwraps nested references on each element and reports whether any of them ends in a console
	 * widget.
	 */
	private boolean containsWidgets(ReferenceArray ra) {
		boolean widgetFound = false;
		for (int i=0; i < ra.size(); i++) {
			Object o = ra.get(i);
			while (o instanceof Reference) {
				o = ((Reference)o).valueObject();
			}
			if (o instanceof EzeConsoleWidget) {
				widgetFound = true;
				break;
			}				
		}
		
		return widgetFound;
	}
	
	/**
	 * Binds the fields named in the dictionary to the program values and starts an input or
	 * display command on the active form. The values are matched either by name or in order, and a
	 * single array of values without widgets is diverted to the screen-array path.
	 */
	public OpenuiCommand openui(Program program, DictionaryRef dictRef,
			OpenuiOptions options, List values) throws JavartException {
		ReferenceArray raParameters;
		// find current form
		RtConsoleForm currentForm = getActiveRtForm();
		if (currentForm == null) {
			Utility.shutdown("EGL1194E", null);
			return null;
		}
		if (values == null) {
			values = new ArrayList();
		}
		// each ReferenceArray entry is either a fieldRef or an arrayRef
		raParameters = dictRef.value().getValues(theapp).checkedValue(program);

		// A dictionary whose only entry is another dictionary, or a reference to one, is unwrapped
		// one level. The inner dictionary's entries are then used as the fields.
		if ( raParameters.size() == 1 && raParameters.get(0) instanceof AnyRef &&
				(((AnyRef)raParameters.get(0)).value() instanceof Dictionary)) {
				raParameters = ((Dictionary)((AnyRef)raParameters.get(0)).value()).getValues(theapp).checkedValue(program);
			}
		else if (raParameters.size() == 1 && raParameters.get(0) instanceof AnyRef &&
			(((AnyRef)raParameters.get(0)).value() instanceof DictionaryRef)) {
			raParameters = ((DictionaryRef)((AnyRef)raParameters.get(0)).value()).value().getValues(theapp).checkedValue(program);
		}

		DynamicArray dar = null;
		// a single array of values without widgets is handled as a screen array
		if (values.size() == 1 && (values.get(0) instanceof DynamicArray) && !containsWidgets(raParameters)) {
			// A single array of values is treated as screen-array data. Its shape picks one of the
			// array overloads, and shapes matching none of them end in EGL1176E.
			dar = (DynamicArray) values.get(0);
		}
		if (dar != null) {
			Object firstRafd0 = raParameters.get(0);
			int arrayCount = 0;
			if (raParameters.size() > 1) {
				return openui(program, dictRef, options, dar);
			} else if (raParameters.size() == 1) {
				if (firstRafd0 instanceof AnyRef && ((AnyRef)firstRafd0).value() instanceof ArrayDictionary) {
					return openui(program, (ArrayDictionary) ((AnyRef)firstRafd0).value(), options, dar);
				} else if (firstRafd0 instanceof AnyRef &&((AnyRef)firstRafd0).value() instanceof ArrayDictionaryRef) {
					return openui(program, ((ArrayDictionaryRef)((AnyRef)firstRafd0).value()).value(), options, dar);
				} else if (firstRafd0 instanceof DictionaryRef) {
					return openui(program, (DictionaryRef) firstRafd0, options, dar);
				} else if (firstRafd0 instanceof EzeConsoleField) {
					// single item dictionary
					return openui(program, dictRef, options, dar);
				}
			}
			if (arrayCount == 0) {
				Utility.shutdown("EGL1176E", null);
				return null;
			}
		}
		
		// Value-array entry is either 1) value 2) array of values
		// Value-array may contain arrays from DictionaryRef or from Dictionary
		List flattenedBindings = new ArrayList();
		// Records and other containers among the values are flattened, recursively and in order,
		// into one list of leaf values.
		for (Iterator valueIter = values.iterator(); valueIter.hasNext();) {
			Object o = valueIter.next();
			flattenRecord(o, flattenedBindings);
		}
		values = flattenedBindings;
		// flatten the dictionary so they scroll horizontally into the record
		// grid
		ArrayList curFields = new ArrayList();
		// Field arrays are flattened too, so each array column counts as one field.
		for (int i = 0; i < raParameters.size(); i++) {
			flattenFieldNames(raParameters.get(i), curFields);
		}

		// If bindingByName & constructRecord, the record entries are simply the
		// field items; ignore any additional parameters
		// If bindingByName, then we need to clear the record and the value
		// array, skipping any parameter not explicitly mentioned
		// Otherwise, both arrays should be the same size, or the rec should be
		// empty
		// check parameters to see that Values are all Value
		for (Iterator iter = values.iterator(); iter.hasNext();) {
			Object o = iter.next();
			// Binding by name is dropped as soon as one value is not a Value.
			if (!(o instanceof Value)) {
				options.setIsBindingByName(false);
			}
		}
		// A display-only command never sets initial field values.
		if (options.isDisplayOnly()) {
			options.setIsSetInitial(false);
		}
		if (options.isConstruct()) {
			options.setIsBindingByName(false);
		}
		// Sync the two sets of vars
		List fields = null;
		List models = null;
		// For binding by name both lists are pre-filled with null slots, one per value, so each
		// matched field can be stored at its value's position.
		if (options.isBindingByName()) {
			fields = new ArrayList(values.size());
			models = new ArrayList(values.size());
			for (int i = 0; i < values.size(); i++) {
				fields.add(null);
				models.add(null);
			}
		} else {
			fields = new ArrayList();
			models = new ArrayList();
		}
		// In construct mode the models are the whole value list, and fields are collected in order
		// without consuming values.
		if (options.isConstruct()) {
			models = values;
			options.setIsBindingByName(false);
		}
		// valueN is the next value to pair with a field in positional binding.
		int valueN = 0;
		for (int i = 0; i < curFields.size(); i++) {
			Object f = curFields.get(i);
			RtConsoleField rtcf = null;
			RtConsoleWidget rtcw = null;
			Object modelValue = null;
			String fieldName = null;
			if (f instanceof ConsoleFieldRef) {
				fieldName = ((ConsoleFieldRef) f).value().getFieldName();
				rtcf = currentForm
						.getField(((ConsoleFieldRef) f).value());
			} else if (f instanceof EzeConsoleField) {
				fieldName = ((EzeConsoleField) f).getFieldName();
				rtcf = currentForm.getField((EzeConsoleField) f);
			} else if (f instanceof AnyRef) {
				Object v = ((AnyRef) f).value();
				if (v instanceof ConsoleFieldRef) {
					fieldName = ((ConsoleFieldRef) v).value()
							.getFieldName();
					rtcf = currentForm.getField(((ConsoleFieldRef) v)
									.value());
				} else if (v instanceof EzeConsoleField) {
					fieldName = ((EzeConsoleField) v).getFieldName();
					rtcf = currentForm.getField((EzeConsoleField) v);
				} else if (v instanceof EzeConsoleWidget) {
					fieldName = ((EzeConsoleWidget) v).getName();
					rtcw = currentForm.getWidget((EzeConsoleWidget) v);
					// add each widget to RecFields but do not put any @ that position
					if (!(((EzeConsoleWidget) v).hasBinding())) {
						// A widget without a binding is added as a field but takes no value, so
						// positional pairing continues with the next field.
						fields.add(rtcw);
						continue;
					}
				} else if (v instanceof ConsoleWidgetRef) {
					EzeConsoleWidget widget = (EzeConsoleWidget) ((ConsoleWidgetRef) v)
							.valueObject();
					fieldName = widget.getName();
					rtcw = currentForm.getWidget(widget);
					// add each widget to RecFields but do not put any @ that position
					if (!(widget.hasBinding())) {
						fields.add(rtcw);
						continue;
					}
				} else {
					Utility.shutdown("EGL1227E", null);
				}
			} else {
				Utility.shutdown("EGL1227E", null);
			}
			// An entry that matches neither a field nor a widget on the current form shuts down
			// with EGL1171E.
			if (rtcf == null && rtcw == null) {
				Utility.shutdown("EGL1171E", new Object[] {fieldName});
				return null;
			}
			// By name, a field whose name matches no value is skipped and is left out of the
			// command.
			if (options.isBindingByName()) {
				modelValue = Utility.findBindingByName(values, fieldName);
				if (modelValue == null) {
					continue;
				}
			} else {
				// Positionally, fields take values in order, and running out shuts down with
				// EGL1176E: fields a, b and c with values x and y fail at c. With no values at
				// all, each field uses the item bound to it, and a field without one shuts down
				// with EGL1229E.
				if (!options.isConstruct()) {
					if (values.size() > 0) {
						if (valueN < values.size()) {
							modelValue = values.get(valueN);
						} else {
							Utility.shutdown("EGL1176E", null);
						}
						valueN++;
					} else if (rtcf != null) {
						EzeConsoleField cf = rtcf.getConsoleField();
						modelValue = cf.getBoundItem();
						if (modelValue == null) {
							Utility.shutdown("EGL1229E", new Object[] {rtcf.getName()});
						}
					}
				}
			}
			// create the fields array &  models
			if (options.isBindingByName()) {
				// The slot is found with indexOf, so the field lands at the first position whose
				// value equals the matched model.
				if (modelValue != null) {
					int k = values.indexOf(modelValue);
					fields.set(k, (rtcf != null ? rtcf : rtcw));
					models.set(k, modelValue);
				}
			} else {
				fields.add((rtcf != null ? rtcf : rtcw));
				if (modelValue != null) {
					models.add(modelValue);
				}
			}
		}
		// Unfilled slots are removed from the back so earlier indexes stay valid. With fields [fa,
		// null, fc] and models [v0, v1, v2], index 1 goes and leaves [fa, fc] and [v0, v2].
		if (options.isBindingByName()) {
			for (int k = fields.size() - 1; k >= 0; k--) {
				if (fields.get(k) == null) {
					fields.remove(k);
					if (models.size() > k) {
						models.remove(k);
					}
				}
			}
		}
		// Attributes are copied before being cleared, as in the menu overload, and the command is
		// started before it is returned.
		setFormMode(false);
		options.attrs = new PresentationAttributes(currentDisplayAttrs);
		clearCommandAttributes();
		OpenuiCommand command = currentForm.read(models, fields, options);
		command.startRunning();
		return command;
	}

	/**
	 * Appends leaf values depth-first, so the list keeps the order of the record's contents.
	 */
	private void flattenRecord(Object o, List fields) {
		if (o instanceof Container) {
			for (Iterator iter = ((Container) o).contents().iterator(); iter
					.hasNext();) {
				flattenRecord(iter.next(), fields);
			}
		} else {
			fields.add(o);
		}
	}

	/**
	 * A dictionary reference adds all of its values, and anything that is not an array is added as
	 * it is. An array adds only its first element, which stands for the whole column.
	 */
	private void flattenFieldNames(Object o, List fields)
			throws JavartException {
		if (o instanceof DictionaryRef) {
			DynamicArray currentDictionary = (DynamicArray)((DictionaryRef) o)
					.value().getValues(theapp).checkedValue(theapp);
			for (int i = 0; i < currentDictionary.size(); i++) {
				fields.add(currentDictionary.get(i));
			}
		} else if (o instanceof DynamicArray
				|| (o instanceof AnyRef && ((AnyRef) o).value() instanceof DynamicArray)) {
			DynamicArray da = null;
			Object firstElement = null;
			if (o instanceof DynamicArray) {
				da = (DynamicArray) o;
			} else {
				da = (DynamicArray)((AnyRef) o).value();
			}
			// A first element that is a field reference is unwrapped to the field itself; other
			// kinds of first element add nothing.
			firstElement = da.get(0);
			if (firstElement != null) {
				if (firstElement instanceof EzeConsoleField) {
					fields.add(firstElement);
				} else if (firstElement instanceof ConsoleFieldRef) {
					fields.add(((ConsoleFieldRef) firstElement).value());
				}
			}
		} else {
			fields.add(o);
		}
	}

	/**
	 * Requires a form in the active window (EGL1194E otherwise) and returns the display command of
	 * a new screen array over it. The command is not started here.
	 */
	public OpenuiCommand displayArray(String name, DynamicArray source, List dest,
			OpenuiOptions options) throws JavartException {
		setFormMode(false);
		if (getActiveRtForm() == null) {
			JavartUtil.throwRuntimeException("EGL1194E", JavartUtil
					.errorMessage(theapp, "EGL1194E", null), theapp);
		}
		return RtScreenArray.newInstance(getActiveRtForm(), name, dest, source, options)
				.display(options);
	}

	public OpenuiCommand readArray(String name, DynamicArray source, List dest,
			OpenuiOptions options) throws JavartException {
		setFormMode(false);
		RtConsoleForm current = getActiveRtForm();
		if (current == null) {
			JavartUtil.throwRuntimeException("EGL1194E", JavartUtil
					.errorMessage(theapp, "EGL1194E", null), theapp);
		}
		RtScreenArray screenarray = RtScreenArray.newInstance(current, name, dest,
				source, options);
		OpenuiCommand command = null;
		// A screen array with no editable field is only displayed, even though a read was asked
		// for.
		if (screenarray.hasEditableFields()) {
			command = screenarray.read(options);
		} else {
			command = screenarray.display(options);
		}
		return command;
	}

	/**
	 * Copies each entry of the array dictionary into a plain dictionary with the same name, using
	 * the keys of its element 1. The copy then goes to the array overload.
	 */
	public OpenuiCommand openui(Program program, ArrayDictionary source,
			OpenuiOptions options, DynamicArray dest) throws JavartException {
		setFormMode(false);
		if (getActiveRtForm() == null) {
			Utility.shutdown("EGL1194E", null);
		}

		String[] keys = (source.getElement(program, 1).value())
				.getKeyArray();
		//inner dictionary
		DictionaryRef dr = new DictionaryRef(source.name(), new Dictionary("",
				false, 1));
		for (int i = 0; i < source.getSize(); i++) {
			dr.value().lookup(keys[i], program).update(
					source.lookup(keys[i]));
		}
		return openui(program, dr, options, dest);
	}

	/**
	 * Every dictionary entry must be either a field or an array, and fields and arrays cannot be
	 * mixed. Each array must have the same number of rows, and the collected list goes to
	 * displayArray or readArray, whose command is started here.
	 */
	public OpenuiCommand openui(Program program, DictionaryRef dictRef,
			OpenuiOptions options, DynamicArray a) throws JavartException {
		setFormMode(false);
		RtConsoleForm cf = getActiveRtForm();
		if (cf == null) {
			Utility.shutdown("EGL1194E", null);
			return null;
		}
		ConsoleForm lcf = cf.getConsoleForm();

		DynamicArray fields = (DynamicArray) dictRef.value().getValues(theapp).checkedValue(theapp);
		List reflist = new ArrayList();
		boolean scalarItemFound = false;
		boolean arrayFound = false;
		int numRows = 0;
		for (int i = 0; i < fields.size(); i++) {
			Object fi = fields.get(i);
			DynamicArray da = null;
			// A reference to a reference array, possibly one level deeper, is replaced by the
			// form's own storage of the same name when the form has one.
			if (fi instanceof AnyRef) {
	          AnyRef ar = (AnyRef)fi;
	          ReferenceArray rarray;
	          if (ar.checkedValue(theapp) instanceof ReferenceArray) {
	                rarray = (ReferenceArray) ((AnyRef)fi).value();
			  } else {
	                rarray = (ReferenceArray) ((AnyRef)((AnyRef)fi).checkedValue(theapp)).value();
	          }     
	          Storage pvTmp = lcf.get(rarray.name());
	          if (pvTmp != null) {
	               fi = pvTmp;
	          }
			}
			// A DynamicArray, or a chain of references ending in one, counts as an array entry. A
			// chain ending anywhere else shuts down with EGL1218E.
			if (fi instanceof DynamicArray) {
				da = (DynamicArray) fi;
				arrayFound = true;
			} else if (fi instanceof Reference) {
				Object value = ((Reference) fi).valueObject();
				while (value instanceof Reference) {
					value = ((Reference) value).valueObject();
				}
				if (value instanceof DynamicArray) {
					da = (DynamicArray) value;
					arrayFound = true;
				} else {
					Utility.shutdown("EGL1218E", new Object[] {dictRef.name()});
				}
			} else if (fi instanceof EzeConsoleField) {
				da = null;
				scalarItemFound = true;
				reflist.add(fi);
			} else {
				Utility.shutdown("EGL1226E", null);
			}
			// All arrays must have the first array's row count: arrays of 5 and 7 rows stop at the
			// second with EGL1152E.
			if (da != null) {
				int rows = da.size();
				if (numRows == 0) {
					numRows = rows;
				} else if (rows != numRows) {
					Utility.shutdown("EGL1152E", new Object[] {da.name()});
				}
				reflist.add(da);
			}
		}
		// A dictionary of only fields or only arrays passes; a mix of both, or neither, shuts down
		// with EGL1218E.
		if ((scalarItemFound && arrayFound) 
				|| (!scalarItemFound && !arrayFound)) {
			Utility.shutdown("EGL1218E", new Object[] {dictRef.name()});
		}
		options.attrs = new PresentationAttributes(currentDisplayAttrs);
		clearCommandAttributes();
		OpenuiCommand command = null;
		if (options.isDisplayOnly()) {
			command = displayArray(dictRef.name(), a, reflist, options);
		} else {
			command = readArray(dictRef.name(), a, reflist, options);
		}
		command.startRunning();
		return command;
	}

	/**
	 * Returns the live object, not a copy, so a later clearCommandAttributes also empties what the
	 * caller holds.
	 */
	public PresentationAttributes getCommandAttributes() {
		return currentDisplayAttrs;
	}

	public void setCommandAttributes(PresentationAttributes attrs) {
		currentDisplayAttrs = attrs;
	}

	public void setCommandAttributes(String setPS) {
		currentDisplayAttrs = new PresentationAttributes(setPS);
	}

	public void clearCommandAttributes() {
		currentDisplayAttrs.clear();
	}

	public void setCurrentRowAttributes(PresentationAttributes rowAttrs) {
		currentRowAttrs = rowAttrs;
	}

	public void setCurrentRowAttributes(String setPS) {
		currentRowAttrs = new PresentationAttributes(setPS);
	}

	public PresentationAttributes getDisplayAttributes() {
		return defaultDisplayAttributes;
	}

	/**
	 * Stores the new defaults and applies them at once to every open window through attribute code
	 * 7.
	 */
	public void setDisplayAttributes(PresentationAttributes displayAttrs)
			throws JavartException {
		defaultDisplayAttributes = displayAttrs;
		updateWindowAttribute(getApp(), 7); // display attributes
	}

	public void setDisplayAttributes(String setPS) throws JavartException {
		setDisplayAttributes(new PresentationAttributes(setPS));
	}

	public PresentationAttributes getInputAttributes() {
		return defaultInputAttributes;
	}

	public void setInputAttributes(PresentationAttributes inputAttrs)
			throws JavartException {
		defaultInputAttributes = inputAttrs;
		updateWindowAttribute(getApp(), 8); // input attributes
	}

	public void setInputAttributes(String setPS) throws JavartException {
		setInputAttributes(new PresentationAttributes(setPS));
	}

	public PresentationAttributes getAttributeOverride() {
		return attributeoverride;
	}

	public void setAttributeOverride(PresentationAttributes attributeoverride) {
		this.attributeoverride = attributeoverride;
	}

	public void setErrorShown(boolean errorShown) {
		this.errorShown = errorShown;
		errorWindowVisible.setValue(errorShown);
	}

	public boolean isErrorShown() {
		return errorShown;
	}

	/**
	 * One-shot read: it returns a copy of the current row attributes and resets them, so a second
	 * call returns empty attributes.
	 */
	public PresentationAttributes getCurrentRowAttributes() {
		PresentationAttributes rc = null;
		if (currentRowAttrs == null) {
			rc = new PresentationAttributes();
		} else {
			rc = new PresentationAttributes(currentRowAttrs);
		}
		currentRowAttrs = new PresentationAttributes();
		return rc;
	}

	public String lookupString(String key) throws JavartException {
		return Utility.lookupString(key);
	}

	public int getStringDisplayLength(String str) throws JavartException {
		return getStringDisplayLength(str, true);
	}

	/**
	 * Measures the columns a string occupies by laying it out on one screen-wide row starting at
	 * column 1, without word wrap. A null or empty string counts as 1, and the result is never
	 * below 1.
	 */
	public int getStringDisplayLength(String str, boolean trimBlanks)
			throws JavartException {
		if (str == null || str.length() < 1) {
			return 1;
		}

		int cDim = getEmulator().getCols();

		// lay the string out on one screen-wide row starting at (1,1)
		int[] remainingCellWidth = new int[] { cDim };
		Point currentPosition = new Point(1, 1);

		TextAttributes textAttributes = new TextAttributes();
		textAttributes.setIsMultibyte(true);
		textAttributes.setIsMultibyteKnown(true);
		int type = GenericTextLayout.WORDWRAP_NO;

		GenericTextLayout layout = new GenericTextLayout(getApp(), str,
				remainingCellWidth, new Point[] { currentPosition },
				textAttributes, type);

		List textRuns = layout.getVisualRuns();

		// Get the first row run.
		TextRun firstRun = (TextRun) textRuns.get(0);
		int firstRow = firstRun.row;
		// Get the last row run
		int i = textRuns.size() - 1;
		TextRun textRun = null;
		// Walks the runs backwards from the last and stops at the first that lies on the first row
		// and is not blank (blank runs are skipped only when trimBlanks is set). If every run is
		// skipped, i ends at -1 and the first run is used.
		do {
			textRun = (TextRun) textRuns.get(i);
			i--;
		} while (i >= 0
				&& // Stop at first run
				(textRun.row != firstRow || // Skip outlying runs
				trimBlanks && // Remove trailing blank lines
				textRun.getVisualText().trim().length() == 0));

		textRun = (TextRun) textRuns.get(i + 1);

		// The width is the last column the chosen run covers: a run starting at column 4 over 3
		// cells gives 6.
		cDim = new Point(textRun.col + textRun.numcells - 1, firstRow).x;

		if (cDim < 1) {
			cDim = 1;
		}
		return cDim;
	}

	/**
	 * Before any instance exists the program is shut down with EGL1160E.
	 */
	public static ConsoleLib_Lib getConsoleLib() throws JavartException {
		if (theConsoleLib == null) {
			// Not yet initialized
			Utility.shutdown("EGL1160E", null);
		}
		return theConsoleLib;
	}

	public RtConsoleForm currentForm() throws JavartException {
		return getActiveRtForm();
	}

	public void shutdown(String message) throws JavartException {
		Utility.shutdown(message, null);
	}

	public void shutdown(String key, Object[] substitutions)
			throws JavartException {
		Utility.shutdown(key, substitutions);
	}

	/**
	 * Values other than the eight listed colors map to null.
	 */
	public String mapColorValueToName(int colorValue) {
		String colorName = null;
		switch (colorValue) {
		case PresentationAttributes.COLOR_BLACK:
			colorName = "BLACK";
			break;
		case PresentationAttributes.COLOR_BLUE:
			colorName = "BLUE";
			break;
		case PresentationAttributes.COLOR_GREEN:
			colorName = "GREEN";
			break;
		case PresentationAttributes.COLOR_MAGENTA:
			colorName = "MAGENTA";
			break;
		case PresentationAttributes.COLOR_RED:
			colorName = "RED";
			break;
		case PresentationAttributes.COLOR_CYAN:
			colorName = "CYAN";
			break;
		case PresentationAttributes.COLOR_YELLOW:
			colorName = "YELLOW";
			break;
		case PresentationAttributes.COLOR_WHITE:
			colorName = "WHITE";
			break;
		}
		return colorName;
	}

	/**
	 * A copy of the stack, bottom window first; changing the array does not change the stack.
	 */
	public EzeWindow[] getWindows() {
		EzeWindow[] aWindows = new EzeWindow[windowstack.size()];
		windowstack.toArray(aWindows);
		return aWindows;
	}

	/**
	 * Loads a form class named by a file path, creates the form and then its _Ref companion
	 * through reflection. Neither object is kept by this method. An empty path raises a null-value
	 * exception, and failures map to EGL1174E or EGL1168E.
	 */
	public void registerConsoleForm(Program program, StringValue classFileName,
			StringValue egl_form_name) throws JavartException {
		if (classFileName.getValue() == null
				|| classFileName.getValue().length() == 0) {
			JavartUtil.throwNullValueException(program);
		}

		// The path parts become a dotted class name, such as "p.forms.cust".
		StringBuffer currentPkg = new StringBuffer();
		String fqPackName[] = transformUnixPathToEGLJavaPkg(program,
				classFileName.getValue());
		for (int ii = 0; ii < fqPackName.length; ii++) {
			if (ii > 0) {
				currentPkg.append(".");
			}
			currentPkg.append(fqPackName[ii]);
		}
		try {
			Class theFormClass = null;
			String qClassName = currentPkg.toString();
			boolean tryAppendForm = false;
			// Candidates are tried in turn, each once plain and once with "Form" appended,
			// dropping the leading package part after each pair. "a.b.Cust" tries a.b.Cust,
			// a.b.CustForm, b.Cust, b.CustForm, Cust and CustForm, then raises EGL1174E.
			while (theFormClass == null) {
				try {
					theFormClass = Class.forName(qClassName
							+ (tryAppendForm ? "Form" : ""));
					Class formClass = consoleFormClass;
					if (formClass == null) {
						try {
							formClass = Class
									.forName("egl.ui.console.ConsoleForm");
						} catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}
						consoleFormClass = formClass;
					}
					// A class that loads but does not extend ConsoleForm is rejected and the
					// search moves on.
					if (!formClass.isAssignableFrom(theFormClass)) {
						theFormClass = null;
					}
				} catch (Throwable e) {
					// try the next candidate name
				}
				if (theFormClass == null) {
					if (!tryAppendForm) {
						tryAppendForm = true; // try again
					} else {
						tryAppendForm = false; // reset
						if (qClassName.indexOf('.') > 0) {
							qClassName = qClassName
									.substring(qClassName.indexOf(".") + 1);
						} else {
							JavartUtil
									.throwRuntimeException("EGL1174E", JavartUtil
													.errorMessage(
															program,
															"EGL1174E",
															new Object[] { classFileName
																	.getValue() }), program);
						}
					}
				}
			}
			// The form is built through its declared constructor taking a String, a Container, a
			// Program and a String, given the form name, a null container, the program and an
			// empty string.
			Class[] constructorArgTypes = new Class[4];

			Class stringClass = ConsoleLib_Lib.stringClass;
			if (stringClass == null) {
				try {
					stringClass = Class.forName("java.lang.String");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				ConsoleLib_Lib.stringClass = stringClass;
			}
			constructorArgTypes[0] = stringClass;
			Class containerClass = ConsoleLib_Lib.containerClass;
			if (containerClass == null) {
				try {
					containerClass = Class.forName("com.ibm.javart.Container");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				ConsoleLib_Lib.containerClass = containerClass;
			}
			constructorArgTypes[1] = containerClass;
			Class programClass = ConsoleLib_Lib.programClass;
			if (programClass == null) {
				try {
					programClass = Class.forName("com.ibm.javart.resources.Program");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				ConsoleLib_Lib.programClass = programClass;
			}
			constructorArgTypes[2] = programClass;
			Class stringClass1 = ConsoleLib_Lib.stringClass;
			if (stringClass1 == null) {
				try {
					stringClass1 = Class.forName("java.lang.String");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				ConsoleLib_Lib.stringClass = stringClass1;
			}
			constructorArgTypes[3] = stringClass1;
			Constructor formCnstr = theFormClass
					.getDeclaredConstructor(constructorArgTypes);
			Object cn = formCnstr.newInstance(new Object[] {
					egl_form_name.getValue(), null, program, ""});

			// The companion class has the name the form class was found under, including any added
			// "Form", plus "_Ref"; its constructor takes the form name and the new form.
			Class formRefClass = Class.forName(qClassName
					+ (tryAppendForm ? "Form" : "") + "_Ref");
			Class[] formRefConstr = new Class[2];
			Class stringClass2 = ConsoleLib_Lib.stringClass;
			if (stringClass2 == null) {
				try {
					stringClass2 = Class.forName("java.lang.String");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				ConsoleLib_Lib.stringClass = stringClass2;
			}
			formRefConstr[0] = stringClass2;
			formRefConstr[1] = cn.getClass();
			Constructor formRefCnstr = formRefClass
					.getDeclaredConstructor(formRefConstr);
			formRefCnstr.newInstance(new Object[] { egl_form_name.getValue(),
					cn });
		} catch (ClassNotFoundException cnfe) {
			JavartUtil.throwRuntimeException("EGL1174E", JavartUtil
					.errorMessage(
							program,
							"EGL1174E",
							new Object[] { classFileName
									.getValue() }), program);
		} catch (NoClassDefFoundError cnde) {
				JavartUtil.throwRuntimeException("EGL1174E", JavartUtil
					.errorMessage(
							program,
							"EGL1174E",
							new Object[] { classFileName
									.getValue() }), program);
		} catch (Exception e) {
			// A JavartException wrapped as the cause of a reflection exception is rethrown
			// unchanged, so form constructor errors keep their own message.
			if (e.getCause() instanceof JavartException)
				throw (JavartException)e.getCause();
			String msg = null; 
			if (e.getCause() != null && e.getCause().getLocalizedMessage() != null)
				msg = e.getCause().getLocalizedMessage();
			else
				msg = e.toString();
			// Other failures shut down with EGL1168E, using the cause's message when there is one.
			Utility.shutdown("EGL1168E", new Object[] {msg});
		}
	}

	/**
	 * Turns a form file path into package and class parts. Relative paths start from the package
	 * of the program's class. A path without slashes is split on dots, one with slashes is split
	 * on slashes, and a leading slash starts from no package.
	 */
	private String[] transformUnixPathToEGLJavaPkg(Program program, String unixPath) {
		if (unixPath == null || unixPath.length() == 0) {
			return null;
		}
		Stack compStack = new Stack();
		StringTokenizer currentPkgList;
		String separator = "";
		if (unixPath.indexOf("/") < 0) {
			//No slashes indicates package relative path
			separator = ".";
			String fform = findCurrentPackageForClass(program);
			currentPkgList = new StringTokenizer(fform, separator);
			while (currentPkgList.hasMoreTokens()) {
				compStack.push(currentPkgList.nextToken());
			}

		} else {
			separator = "/";
			if (!unixPath.startsWith(separator)) {
				String fform = findCurrentPackageForClass(program);
				currentPkgList = new StringTokenizer(fform, ".");
				while (currentPkgList.hasMoreTokens()) {
					compStack.push(currentPkgList.nextToken());
				}
			} else { // is absolute path
				// An absolute path only loses its leading separator and starts from an empty
				// stack.
				unixPath = absoluteToRelative(program, unixPath, separator);
			}
		}
		currentPkgList = new StringTokenizer(unixPath, separator);
		while (currentPkgList.hasMoreTokens()) {
			String x = currentPkgList.nextToken();
			// ".." removes one part and is ignored when no part is left. From package p.q,
			// "../forms/cust.frm" becomes [p] and then gains the forms and cust parts.
			if (x.equals("..")) {
				if (!compStack.isEmpty()) {
					compStack.pop();
				}
			} else {
				String component = x;
				// Inner parts go through the package alias and the last part through the general
				// alias. After aliasing, the last part is cut at its first ".frm", so cust.frm
				// becomes cust.
				if (currentPkgList.hasMoreTokens()) {
					component = Aliaser.packageNameAlias(component);
				} else {
					component = Aliaser.getAlias(component);
				}
				if (!currentPkgList.hasMoreTokens()) {
					if (component.indexOf(".frm") >= 0) {
						component = component.substring(0,
								component.indexOf(".frm"));
					}
				}
				compStack.add(component);
			}
		}

		// Popping fills the array from the end, so the parts keep their path order.
		String result[] = new String[compStack.size()];
		for (int count = compStack.size(); count > 0; count--) {
			result[count - 1] = (String) compStack.pop();
		}
		return result;
	}

	/**
	 * Only the first character is dropped; the other arguments are not used.
	 */
	private String absoluteToRelative(Program program, String unixPath, String separator) {
		return unixPath.substring(1);
	}
	
	/**
	 * Classes in the default package give an empty name, which leaves the path without a starting
	 * package.
	 */
	private String findCurrentPackageForClass (Program program) {
		Class classInstance = program.getClass();
		Package pkg = classInstance.getPackage();
		if (pkg == null) {
			return "";
		}
		return pkg.getName();
	}

	/**
	 * Only a Swing emulator has a frame to dispose; for any other emulator this does nothing.
	 */
	public void shutdownSwing() {
		if ((emulator != null)
				&& (emulator instanceof ConsoleSwingEmulator))
			((ConsoleSwingEmulator) emulator).disposeJFrame();
	}
	
	/**
	 * Shows an SWT open-file dialog on the display thread of rcpViewComposite and returns the
	 * chosen path. An existing directory presets the filter path, and an existing file presets its
	 * name and parent directory.
	 */
	public StringValue openFileDialog(Program program, StringValue pathName,
			StringArrayRef fileExts) throws JavartException {
		File f = new File(pathName.getValue());
		StringBuffer filePath = new StringBuffer("");
		StringBuffer fileName = new StringBuffer("");
		final StringArray filterExtensions = fileExts.value();
				
		if (f.exists()) {
			if (f.isDirectory()) {
				filePath.append(f.getAbsolutePath());
			}
			else {
				fileName.append(f.getName());
				filePath.append(f.getParent());
			}
		}
		StringItem rc = new StringItem("openFileDialog",
				-2, "S;");
		final StringBuffer fileName1 = fileName;
		final StringBuffer filePath1 = filePath;
		// The dialog runs inside syncExec, which blocks until it closes, and its answer is passed
		// back through this buffer.
		final StringBuffer res = new StringBuffer("");
		((Composite) rcpViewComposite).getDisplay().syncExec(new Runnable() {
			public void run() {
				try
				{
				   FileDialog fileDialog = new FileDialog(((Composite)rcpViewComposite).getShell(), SWT.OPEN);
				   fileDialog.setFileName(fileName1.toString());
				   fileDialog.setFilterPath(filePath1.toString());
				   if (filterExtensions != null) {
					   String[] extS = filterExtensions.toPrimitiveArray();
					   if (extS.length > 0) {
						   fileDialog.setFilterExtensions(extS);
					   }
				   }

				   // FileDialog.open returns null on cancel, and appending null to a StringBuffer
				   // adds the text "null", which the check below looks for.
				   res.append(fileDialog.open());
				}
				catch(IllegalArgumentException e){};					
			}
			}
		);
		// On cancel the result is the absolute form of the given path, or empty when that path was
		// empty. An IllegalArgumentException from the dialog leaves the buffer empty, so an empty
		// string is returned.
		if (res.toString() == null || res.toString().trim().equals("null")) {
			res.delete(0, res.length());
			if (!f.getPath().equals("")) {
				res.append(f.getAbsolutePath());
			}
		}
		Assign.run(theapp, rc, res.toString());
		return rc;
	}

	/**
	 * Works like openFileDialog but picks a directory. An existing file path presets its parent
	 * directory, and cancelling returns the absolute form of the given path.
	 */
	public StringValue openDirectoryDialog(Program program, StringValue pathName)
			throws JavartException {
		File f = new File(pathName.getValue());
		StringBuffer filePath = new StringBuffer("");
		if (f.exists()) {
			if (f.isDirectory())
				filePath.append(f.getAbsolutePath());
			else
				filePath.append(f.getParent());
		}
		StringItem rc = new StringItem("openFileDialog",
				-2, "S;");
		final StringBuffer filePath1 = filePath;
		final StringBuffer res = new StringBuffer("");
		((Composite) rcpViewComposite).getDisplay().syncExec(new Runnable() {
			public void run() {
				try
				{
				   DirectoryDialog dirDialog = new DirectoryDialog(((Composite)rcpViewComposite).getShell(), SWT.OPEN);

				   dirDialog.setFilterPath(filePath1.toString());
				   res.append(dirDialog.open());
				}
				catch(IllegalArgumentException e){};					
			}
			}
		);
		if (res.toString() == null || res.toString().trim().equals("null")) {
			res.delete(0, res.length());
			if (!f.getPath().equals("")) {
				res.append(f.getAbsolutePath());
			}
		}
		Assign.run(theapp, rc, res.toString());
		return rc;
	}

}
