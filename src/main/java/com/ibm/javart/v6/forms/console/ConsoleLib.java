package com.ibm.javart.v6.forms.console;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.ArrayDictionary;
import com.ibm.javart.v6.BigNumber;
import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.Content;
import com.ibm.javart.v6.DynamicArray;
import com.ibm.javart.v6.FlexibleContainer;
import com.ibm.javart.v6.JavartBlob;
import com.ibm.javart.v6.JavartClob;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartDictionary;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartString;
import com.ibm.javart.v6.NullableResult;
import com.ibm.javart.v6.Ref;
import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.forms.common.GenericEmulator;
import com.ibm.javart.v6.forms.common.GenericTextLayout;
import com.ibm.javart.v6.forms.common.KeyObject;
import com.ibm.javart.v6.forms.common.TextAttributes;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.forms.consolert.ConsoleCursesEmulator;
import com.ibm.javart.v6.forms.consolert.ConsoleEmulator;
import com.ibm.javart.v6.forms.consolert.ConsoleSwingEmulator;
import com.ibm.javart.v6.forms.consolert.ContinueException;
import com.ibm.javart.v6.forms.consolert.RtConsoleField;
import com.ibm.javart.v6.forms.consolert.RtConsoleForm;
import com.ibm.javart.v6.forms.consolert.RtHelp;
import com.ibm.javart.v6.forms.consolert.RtKeyInput;
import com.ibm.javart.v6.forms.consolert.RtMenu;
import com.ibm.javart.v6.forms.consolert.RtPrompt;
import com.ibm.javart.v6.forms.consolert.RtScreenArray;
import com.ibm.javart.v6.server.ServerApp;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Support class for Forms programs.
 * <p>
 * This is the main Forms library class.  It contains static methods which are bound
 * to the various Forms statements, along with a large amount of API-type methods.  Much
 * of the work done in managing the display and input is done in ConsoleEmulator and
 * <strong>related classes.</strong>  Supports both line and forms mode operations.
 */

public class ConsoleLib {
	
	/**
	 * name of the base screen window
	 */
	private static final String SCREEN_WINDOW_NAME = "screen";

	/**
	 * The leading and trailing spaces belong to the name. isErrorWindow and closeErrorWindow match
	 * this exact string.
	 */
	private static final String ERROR_WINDOW_NAME = " ERROR ";
	/**
	 * -1 in lastTopWindowID makes the next setFormMode rebuild the whole display.
	 */
	private static final int REFRESH_DISPLAY=-1;
	/**
	 * 0 in lastTopWindowID makes the next setFormMode redraw the top window, unless that window's
	 * ID is also 0.
	 */
	private static final int REFRESH_TOP_WINDOW=0;
	/**
	 * Singleton instance of ConsoleLib
	 */
	private static ConsoleLib theConsoleLib;
	/**
	 * EGL application calling native methods
	 */
	private static ServerApp theapp;
	/**
	 * Created by the first promptLine and then reused, so input that the reader has buffered ahead
	 * is kept for later prompts.
	 */
	private static BufferedReader stdin;

	/**
	 * Current configuration options
	 */
	private ConsoleOptions globalOptions;

	/**
	 * Low level display manager
	 */
	private ConsoleEmulator emulator;

	/**
	 * List that tracks Window stacking
	 */
	private ArrayList windowstack;

	/**
	 * semaphore to prevent recursive calls while creating the screen window
	 */
	private boolean creatingScreen;

	/**
	 * List of all EzeWindow objects
	 */
	private ArrayList registeredWindows;

	/**
	 * Map of all ConsoleForms, keyed by form name
	 */
	private HashMap registeredForms;


	/**
	 * Id of the top window at the last form mode refresh
	 */
	private int lastTopWindowID;
	/**
	 * singleton help command instance
	 */
	private RtHelp helpCommand;
	/**
	 * true if an error message has been shown in the error window
	 */
	private boolean errorShown;
	/**
	 * Overrides any non-default presentation attribute values at runtime.
	 */
	private EzePresentationAttributes attributeoverride = null;
	
	/**
	 * Constructor.
	 * <p>
	 * This is a Singleton class, so this constructor is private.
	 * 
	 * @throws JavartException
	 */
	private ConsoleLib(App app) throws JavartException {
		// The singleton is assigned before anything else, so it already exists even if the setup
		// below ends in a shutdown.
		theConsoleLib = this;
		theapp = (ServerApp) app;
		Utility.setApp(app);

		try {
			globalOptions = new ConsoleOptions();
			// Both defer flags start cleared, so the interrupt and quit keys shut the program down
			// until the program sets the flags (see checkForSignal).
			ServerApp.ezeDeferInterrupt.assign(0, 0L);
			ServerApp.ezeDeferQuit.assign(0, 0L);

			// assumed to be lazy loaded
			emulator = null;
			ServerApp.ezeErrorWindow = null;
			errorShown = false;

			// -1 equals REFRESH_DISPLAY, so the first setFormMode after construction rebuilds the
			// whole display.
			lastTopWindowID = -1;
			ServerApp.ezeScreen = null;
			windowstack = new ArrayList();
			registeredForms = new HashMap();
			registeredWindows = new ArrayList();
			ServerApp.ezeCurrentDisplayAttrs = new EzePresentationAttributes();
			creatingScreen=false;
		} catch (JavartException e) {
			Utility.shutdown("VGJ1186E", null);
		}
	}

	/**
	 * Create the emulating layer
	 * 
	 * @throws JavartException
	 */
	private void createEmulator() throws JavartException {
		if (GenericEmulator.useCurses()) {
			// curses console
			theConsoleLib.emulator = new ConsoleCursesEmulator();
		} else {
			// swing console
			theConsoleLib.emulator = new ConsoleSwingEmulator();
		}

	}
	/**
	 * Returns the command line emulator that supports
	 * this environment.  Creates the emulator if it does not exist
	 * yet.
	 * @return  a working ConsoleEmulator object.
	 * @throws JavartException
	 */
	public static ConsoleEmulator getEmulator() throws JavartException {
		// Before init this returns null instead of creating an emulator.
		if (theConsoleLib==null) return null;
		if (theConsoleLib.emulator==null)
			theConsoleLib.createEmulator();
		return theConsoleLib.emulator;
	}

	/**
	 * Creates the screen window if it does not yet exist.
	 * @throws JavartException
	 */
	public static void createScreenWindow() throws JavartException {
		// A call made while the screen window is still being built returns at once, and ezeScreen
		// is still null at that point.
		if (theConsoleLib.creatingScreen) return;

		// create the 'screen' window
		if (ServerApp.ezeScreen == null) {
			theConsoleLib.creatingScreen=true;
			// The screen window fills the whole console from row 1, column 1. It is pushed onto
			// the window stack, and closeWindow never removes it from there.
			ServerApp.ezeScreen =
				new EzeWindow(
					theapp,
					SCREEN_WINDOW_NAME,
					getEmulator().getRows(),
					getEmulator().getCols(),
					1,
					1);
			theConsoleLib.windowstack.add(ServerApp.ezeScreen);
			theConsoleLib.creatingScreen=false;
		}
	}


	/**
	 * Creates the global ConsoleLib instance if it does not exist yet
	 * @throws JavartException
	 */
	private static void getConsoleLib(App app) throws JavartException {
		if (theConsoleLib == null) {
			theConsoleLib = new ConsoleLib(app);
		}
	}

	/**
	 * returns active console configuration options
	 * @return ConsoleOptions object
	 */
	public static ConsoleOptions getOptions() throws JavartException {
		return theConsoleLib.globalOptions;
	}

	/**
	 * returns the base screen window for this program
	 * @return the screen EzeWindow
	 */
	public static EzeWindow getScreenWindow() throws JavartException {
		return ServerApp.ezeScreen;
	}

	/**
	 * returns true if the program is currently running
	 * in forms mode
	 * @return <code>true</code> if the program is running in form mode (e.g. and not line mode)
	 * @throws JavartException
	 */
	public static boolean isFormMode() throws JavartException {
		return getEmulator().isFormMode();
	}

	/**
	 * returns true if the program is currently running
	 * in line mode
	 * @return <code>true</code> if the program is running in line mode (e.g. and not form mode)
	 * @throws JavartException
	 */
	public static boolean isLineMode() throws JavartException {
		return getEmulator().isLineMode();
	}

	/**
	 * Gets the EGL application for the ConsoleLib library.
	 * @see com.ibm.javart.v6.App
	 * @return the ServerApp
	 */
	public static ServerApp getApp() throws JavartException {
		return theapp;
	}

	/**
	 * Gets the RunUnit associated with the current EGL program
	 * @return the RunUnit
	 * @throws JavartException
	 */
	public static RunUnit getRunUnit() throws JavartException {
		return theapp == null ? null : theapp.getRunUnit();
	}

	/**
	 * Retrieves the EzeWindow object corresponding to {@code windownum}.
	 * Returns null if windownum exceeds the currently opened window
	 * count.
	 * @param windownum the window number.
	 * @return the window object, or null if not active.
	 * @throws JavartException
	 */
	public static EzeWindow getWindow(int windownum) throws JavartException {
		// windownum is a 0-based position in the stack, with 0 at the bottom and size-1 on top.
		if (windownum < 0 || windownum >= theConsoleLib.windowstack.size())
			return null;
		return (EzeWindow) theConsoleLib.windowstack.get(windownum);
	}

	/**
	 * Retrieves the EzeWindow object corresponding to the top displayed window.
	 * @return the window object.
	 * @throws JavartException
	 */
	public static EzeWindow getActiveWindow() throws JavartException {
		// setFormMode switches the emulator to form mode before it calls back into this method
		// through getActiveWindowID. That nested call therefore skips this branch, so the
		// recursion goes only one level deep.
		if (isLineMode())
			setFormMode(false);

		// The last element of the stack is the top window. Every call also updates the ServerApp
		// globals for the active window and form; an empty stack makes get(-1) throw.
		ServerApp.ezeActiveWindow = (EzeWindow) theConsoleLib.windowstack.get(
				theConsoleLib.windowstack.size() -1);
		if (ServerApp.ezeActiveWindow.getCurrentForm() == null)
			ServerApp.ezeActiveForm = null;
		else
			ServerApp.ezeActiveForm = ServerApp.ezeActiveWindow.getCurrentForm().getConsoleForm();

		return ServerApp.ezeActiveWindow;
	}

	/**
	 * returns the current window ID during form mode,
	 * or 0 if in line mode.
	 * @return active window to window ID
	 * @throws JavartException
	 */
	public static int getActiveWindowID() throws JavartException {
		return isFormMode() ? getActiveWindow().getWindowID() : 0;
	}

	/**
	 * Constructs and returns a new EzeWindow instance.
	 * @param name the name of this window.
	 * @param rows total rows available to this window
	 * @param cols total cols available to this window
	 * @param row top row position of this window
	 * on the emulated console.
	 * @param col left column position of this window
	 * on the emulated console.
	 * @param border true if this window will have a border.
	 * @param commentLine line number of the comment line of this window.  Can be 0.
	 * @param formLine line number of the form line of this window.
	 * @param messageLine line number of the message line of this window. Can be 0.
	 * @param menuLine line number of the menu line of this window. Can be 0.
	 * @param promptLine line number of the prompt line of this window. Can be 0.
	 * @param color color of displayed text
	 * @param highlight display-attributes like "REVERSE" or "UNDERLINE".
	 * @param intensity display intensity, like "DIM" or "BRIGHT".
	 * @throws JavartException
	 */
	public static EzeWindow newWindow(
		String name,
		int rows,
		int cols,
		int row,
		int col,
		boolean border,
		int commentLine,
		int formLine,
		int messageLine,
		int menuLine,
		int promptLine,
		String color,
		String highlight,
		String intensity)
		throws JavartException {
		setFormMode(false);

		/*
		 * Check for a usable name
		 * VGJ1215E = Invalid use of the same name for windows x and y.
		 * VGJ1205E = Unnamed window specification not supported.
		 */
		if (name == null || findWindow(name) != null) {
			// Names are compared exactly here through findWindow, while getWindowByName and
			// registerWindow ignore case.
			if (name == null)
				Utility.shutdown("VGJ1205E", null);

			Utility.shutdown("VGJ1215E", new Object[]{name});
		}
		/*
		 * Check for invalid dimensions
		 * VGJ1158E = size of x is larger than the physical device display size.
		 */
		if (rows < 1
			|| rows > getEmulator().getRows() 
			|| cols < 1 
			|| cols > getEmulator().getCols() 
			|| row + rows - 1 > getEmulator().getRows()
			|| col + cols - 1 > getEmulator().getCols()) {

			// Reached when the window does not fit the console. For example, 10 rows starting at
			// row 16 end at row 25 and are rejected on a 24-row console.
			Utility.shutdown(
				"VGJ1158E",
				new Object[] {
					new Integer(row),
					new Integer(col),
					new Integer(rows),
					new Integer(cols)});

		}
		EzeWindow newwind = new EzeWindow(getApp(), name, rows, cols, row, col);
		// The line settings are stored first because the comment-line default below reads them
		// back.
		newwind.setCommentLine(commentLine);
		newwind.setFormLine(formLine);
		newwind.setMessageLine(messageLine);
		newwind.setMenuLine(menuLine);
		newwind.setPromptLine(promptLine);
		// A null color, highlight or intensity is appended as the text "null".
		newwind.setDisplayAttributes(
				new StringBuffer().append(color)
					.append(" ")
					.append(highlight)
					.append(" ")
					.append(intensity)
					.toString());
				newwind.setHasBorder(border);
		// A comment line of 0 or less becomes the window's last row, e.g. row 10 for a 10-row
		// window.
		if (newwind.getCommentLine() <= 0)
			newwind.setCommentLine(rows);
		return newwind;
	}
	/**
	 * returns true if an interrupt signal is pending processing
	 * @return true if an interrupt signal is pending processing
	 * @throws JavartException
	 */
	public static boolean isInterruptRequested() throws JavartException {
		// The signal holders are numeric items; any nonzero value in element 0 means the signal is
		// pending.
		return ServerApp.ezeInterruptRequested.compareTo(0, 0L) != 0;
	}
	/**
	 * Utility method to clear the interrupt signal.
	 * @throws JavartException
	 */
	public static void clearInterruptRequested() throws JavartException {
		ServerApp.ezeInterruptRequested.assign(0, 0L);
	}
	/**
	 * Sets the interrupt request value
	 * @throws JavartException
	 */
	public static void setInterruptRequested() throws JavartException {
		ServerApp.ezeInterruptRequested.assign(0, 1L);
	}
	/**
	 * returns true if a quit signal is pending processing
	 * @return true if a quit signal is pending processing
	 * @throws JavartException
	 */
	public static boolean isQuitRequested() throws JavartException {
		return ServerApp.ezeQuitRequested.compareTo(0, 0L) != 0;
	}
	/**
	 * Utility method to clear a pending quit signal.
	 * @throws JavartException
	 */
	public static void clearQuitRequested() throws JavartException {
		ServerApp.ezeQuitRequested.assign(0, 0L);
	}
	/**
	 * Sets the quit request value
	 * @throws JavartException
	 */
	public static void setQuitRequested() throws JavartException {
		ServerApp.ezeQuitRequested.assign(0, 1L);
	}
	/**
	 * returns the deferInterrupt signaling variable.
	 * @return the deferInterrupt variable
	 * @throws JavartException
	 */
	public static boolean isDeferInterrupt() throws JavartException {
		return ServerApp.ezeDeferInterrupt.compareTo(0, 0L) != 0;
	}
	/**
	 * returns the deferQuit signaling variable.
	 * @return the deferQuit variable
	 * @throws JavartException
	 */
	public static boolean isDeferQuit() throws JavartException {
		return ServerApp.ezeDeferQuit.compareTo(0, 0L) != 0;
	}
	/**
	 * sets the 'defer interrupt' signalling variable
	 * @throws JavartException
	 */
	public static void setDeferInterrupt() throws JavartException {
		ServerApp.ezeDeferInterrupt.assign(0, 1L);
	}
	
	/**
	 * sets the 'defer quit' signalling variable
	 * @throws JavartException
	 */
	public static void setDeferQuit() throws JavartException {
		ServerApp.ezeDeferQuit.assign(0, 1L);
	}
	
	/**
	 * returns the input wrap setting
	 * @return true to wrap form input
	 * @throws JavartException
	 */
	public static boolean isWrapInput() throws JavartException {
		return ServerApp.ezeCursorWrap.compareTo(0, 0L) != 0;
	}
	/**
	 * sets the cursor wrap mode when the cursor enters the
	 * last (or first) field in a form.
	 * @param yesno	the wrap input value
	 * @throws JavartException
	 */
	public static void setWrapInput(boolean yesno) throws JavartException {
		ServerApp.ezeCursorWrap.assign(0, yesno ? 1L : 0L);
	}
	/**
	 * Opens the named window as the topmost displayed window.
	 * @param name the name of the window
	 * @param index the index of the name parameter
	 * @throws JavartException
	 */
	public static void $eglopenWindowByName(JavartString name, int index)
		throws JavartException {

		openWindow(name.toString(index));
		clearCommandAttributes();
	}

	/**
	 * Opens a window by name (forms mode).
	 * @param name
	 * @throws JavartException
	 */
	public static void openWindow(String name) throws JavartException {
		EzeWindow wind = getWindowByName(name);
		if (wind == null)
			Utility.shutdown("VGJ1157E", new Object[] { name });
		openWindow(wind);
	}

	/**
	 * Opens the specified window as the topmost displayed window.
	 * @param vw the EzeWindow instance to open.
	 * @throws JavartException
	 */
	public static void $eglopenWindow(EzeWindow vw) throws JavartException {
		openWindow(vw);
		clearCommandAttributes();
	}

	/**
	 * Opens a specified EzeWindow instance as the topmost
	 * displayed window.
	 * @param vw
	 * @throws JavartException
	 */
	public static void openWindow(EzeWindow vw) throws JavartException {
		EzePresentationAttributes attr;

		/*
		 * VGJ1206E = An unnamed window must be referred to explicitly when opening.
		 */
		if (vw == null)
			Utility.shutdown("VGJ1206E", null);

		// no rows, no cols means a closed window.
		if (vw.getRows() == 0 && vw.getCols() == 0)
			return;

		int row = vw.getRow();
		int col = vw.getCol();
		// The last row and column are inclusive: row 5 with 10 rows ends at row 14.
		int lastrow = row + vw.getRows() - 1;
		int lastcol = col + vw.getCols() - 1;

		/*
		 * compensate for border placement
		 */
		if (vw.hasBorder()) {
			// A border takes one cell on every side, so the checked area grows by one in each
			// direction. A bordered window placed at row 1 or column 1 therefore fails the check
			// below.
			row--;
			col--;
			lastrow++;
			lastcol++;
		}
		// Space is requested before the emulator size is read, so the bounds check uses the size
		// after the request.
		ConsoleEmulator.requestSpace(lastrow, lastcol);

		int maxrow = getEmulator().getRows();
		int maxcol = getEmulator().getCols();
		int minrowcol = 1;
		if (row < minrowcol
			|| col < minrowcol
			|| lastrow > maxrow
			|| lastcol > maxcol) {
			/*
			 * VGJ1158E = size of x is larger than the physical device display size.
			 */
			Utility.shutdown(
				"VGJ1158E",
				new Object[] {
					new Integer(vw.getRow()),
					new Integer(vw.getCol()),
					new Integer(vw.getRows()),
					new Integer(vw.getCols())});
		}
		getEmulator().resumeWindows();

		// save display-attributes for use if/when display form executed
		// priority step 4
		attr = vw.getDisplayAttributes();
		// priority step 2
		attr = attr.applyOverridesFrom(getDisplayAttributes());
		// priority step 1
		attr = attr.applyOverridesFrom(getCommandAttributes());
		// The steps above run from lowest to highest priority, so the command attributes are
		// applied last and take precedence.
		vw.setDisplayAttributes(attr);

		// window no longer active
		EzeWindow oldwin =
			 getActiveWindow();
		 // oldwin was taken before the stack changed, so it is the window that was on top. When vw
		 // was already on top it is deactivated here and activated again below.
		 oldwin.activate(false);


		// open the window
		theConsoleLib.windowstack.remove(vw);
		// Removing vw first means reopening a window that is already open moves it to the top
		// instead of listing it twice.
		theConsoleLib.windowstack.add(vw);

		// window is now active
		setFormMode(false);
		 // The setFormMode call just before sees a different top-window ID and redraws the new top
		 // window.
		 getActiveWindow().activate(true);
		
		// do whatever it takes to display the window
		vw.invalidate(true);
	}
	/**
	 * Opens a window and displays a form initially against it.
	 * <p>
	 * Note that Forms programming language requires the window specification
	 * to be explicitly included.
	 * @param window the window instance.
	 * @param form the form instance.
	 * @throws JavartException
	 */

	public static void $eglopenWindowWithForm(EzeWindow window, ConsoleForm form)
		throws JavartException {

		openWindowForm(window, form);
		clearCommandAttributes();
	}

	/**
	 * Opens a window sized for the form and displays the form against it.
	 * @param window the window instance
	 * @param form the form instance
	 * @throws JavartException
	 */
	public static void openWindowForm(EzeWindow window, ConsoleForm form) 
		throws JavartException {
		int botborder;
		int lastrow;
		int lastcol;

		/*
		 * VGJ0017E - argument must be non-null
		 */
		if (window == null)
			Utility.shutdown("VGJ0017E", null);

		botborder = window.getRows() - window.getCommentLine() + 1;
		lastrow = getEmulator().getRows();
		lastcol = getEmulator().getCols();
		// The border's outer edge must also fit on the console, so the usable last row and column
		// each shrink by one.
		if (window.hasBorder()) {
			lastrow--;
			lastcol--;
		}

		/*
		 * Size the window to hold the form, limited to the console size
		 */
		int rows = window.getFormLine() + form.getRows() + botborder - 1;
		if (window.getRow() + rows - 1 > lastrow)
			rows = lastrow - window.getRow() + 1;
		int cols = form.getCols();
		if (window.getCol() + cols - 1 > lastcol)
			cols = lastcol - window.getCol() + 1;
		getEmulator().resumeWindows();
		// The trimmed size is set before openWindow, so its bounds check sees the trimmed size.
		window.setSize(rows, cols);
		openWindow(window);
		displayForm(form);
	}
	
	/**
	 * Opens a window and displays a form initially against it.
	 * The window must already exist.
	 * @param wname the name of the window
	 * @param windowIndex the index of the window name parameter
	 * @param fname the name of the form
	 * @param formIndex the index of the form name parameter
	 * @throws JavartException
	 */
	public static void $eglopenWindowWithFormByName(JavartString wname, int windowIndex, JavartString fname, int formIndex)
		throws JavartException {

		openWindowForm(wname.toString(windowIndex), fname.toString(formIndex));
		clearCommandAttributes();
	}
	
	/**
	 * Opens a window and displays a form initially against it.
	 * @param wname name of the window.
	 * @param fname name of the form.
	 * @throws JavartException
	 */

	public static void openWindowForm(String wname, String fname)
		throws JavartException {

		/*
		 * VGJ1157E = window name x is not found
		 */
		EzeWindow window = getWindowByName(wname);
		if (window == null)
			Utility.shutdown("VGJ1157E", new Object[] { wname });

		/*
		 * VGJ1174E = Form name x cannot be found.
		 */
		ConsoleForm form = getFormByName(fname);
		if (form == null)
			Utility.shutdown("VGJ1174E", new Object[] { fname });

		openWindowForm(window, form);
	}

	/**
	 * updates all windows so they have the same comment line, form line, etc
	 * component as the global settings
	 * @param attrname
	 * @throws JavartException
	 */
	public static void updateAllWindowAttribute(String attrname)
		throws JavartException {

		updateWindowAttribute(ConsoleOptions.mapNameToAttribute(attrname));
	}
	/**
	 * updates all windows so they have the same comment line, form line, etc
	 * component as the global settings
	 * @param attributes
	 * @throws JavartException
	 */
	public static void $eglupdateWindowAttributes(Object[] attributes)
		throws JavartException {

		for (int loop = 0; loop < attributes.length; loop++) {
			updateAllWindowAttribute(((String) attributes[loop]));
		};

	}
	/**
	 * supports ConsoleOptions call methods
	 * @param attribute
	 * @throws JavartException
	 */
	public static void updateWindowAttribute(int attribute)
		throws JavartException {
		EzeWindow wind;
		EzePresentationAttributes wattr;
		Iterator iter;
		EzePresentationAttributes attrs = null;
		boolean dispattr = false;

		// Codes 1 and 3 to 6 change only the active window. Codes 7 and 8 change every window on
		// the stack. Any other code reaches the loop with attrs still null and dispattr false.
		switch (attribute) {
			case 1 : // comment line
				getActiveWindow().setCommentLine(getOptions().getCommentLine());
				return;
			case 3 : // form line
				getActiveWindow().setFormLine(getOptions().getFormLine());
				return;
			case 4 : // menu line
				getActiveWindow().setMenuLine(getOptions().getMenuLine());
				return;
			case 5 : // message line
				getActiveWindow().setMessageLine(
					getOptions().getMessageLine());
				return;
			case 6 : // prompt line
				getActiveWindow().setPromptLine(getOptions().getPromptLine());
				return;
			case 7 : // display attributes
				dispattr = true;
				attrs = getDisplayAttributes();
				break;
			case 8 : // input attributes
				dispattr = false;
				attrs = getInputAttributes();
				break;
		}

		// Only open windows are updated; registered windows that are not on the stack keep their
		// old attributes.
		for (iter = theConsoleLib.windowstack.iterator(); iter.hasNext();) {
			wind = (EzeWindow) iter.next();
			wattr = null;
			if (dispattr) {
				wattr = wind.getDisplayAttributes();
				wattr = wattr.applyOverridesFrom(attrs);
				wind.setDisplayAttributes(wattr);
			} else {
				wattr = wind.getInputAttributes();
				wattr = wattr.applyOverridesFrom(attrs);
				wind.setInputAttributes(wattr);
			}
		}
	}
	
	/**
	 * Creates the error window if it does not yet exist.
	 * @throws JavartException
	 */
	private static void createErrorWindow() throws JavartException {
		setFormMode(false);

		if (ServerApp.ezeErrorWindow != null)
			return;

		int errorLine = getEmulator().getErrorLine();
		// An error line outside 1 to the console row count falls back to the last console row.
		if (errorLine > getEmulator().getRows() || errorLine < 1)
			errorLine = getEmulator().getRows();

		// The error window is one row high and as wide as the console. It is kept out of the
		// window stack, and refreshWindowMode and setFormMode draw it after the stacked windows so
		// it stays on top.
		ServerApp.ezeErrorWindow =
			new EzeWindow(
				getApp(),
				ERROR_WINDOW_NAME,
				1,
				getEmulator().getCols(),
				errorLine,
				1);
	}
	
	/**
	 * hides the error window
	 * @throws JavartException
	 */
	public static void $eglhideErrorWindow() throws JavartException {
		closeErrorWindow();
	}

	/**
	 * method of last resort for closing the error window.
	 * This method closes and destroys the error window,
	 * and redisplays the active window.
	 * @throws JavartException
	 */
	public static void closeErrorWindow() throws JavartException {
		if (ServerApp.ezeErrorWindow == null)
			return;

		closeWindow(ERROR_WINDOW_NAME);
		// The global is cleared before the refresh, so refreshWindowMode no longer draws the error
		// row.
		ServerApp.ezeErrorWindow = null;
		destroyWindow(ERROR_WINDOW_NAME);
		refreshDisplay();
	}

	/**
	 * takes focus to the field specified
	 * @param field
	 * @throws JavartException
	 */
	public static void $eglgotoField(EzeConsoleField field)
		throws JavartException {
		if (field == null)
			Utility.shutdown(
				"VGJ0017E",
				null);

		getActiveRtForm().nextField(field);

	}
	
	public static void $eglgotoFieldByName(JavartString fieldName, int index)
	throws JavartException {
		getEmulator().nextField(fieldName.toString(index));
	}
	/**
	 * Returns the EzeWindow instance for a window, given the window-name
	 * @param name the window name.
	 * @return the EzeWindow instance for the window.
	 * @throws JavartException in case of window name conflict.
	 */
	public static EzeWindow getWindowByName(String name)
		throws JavartException {
		EzeWindow window = null;

		for (Iterator iter = theConsoleLib.registeredWindows.iterator();
			iter.hasNext();
			) {
			EzeWindow win = (EzeWindow) iter.next();
			// The match ignores case. Two registered windows whose names differ only in case
			// trigger the duplicate-name shutdown.
			if (win.getWindowName().equalsIgnoreCase(name)) {
				/*
				 * VGJ1215E = Invalid use of the same name for windows x and y.
				 */
				if (window != null)
					Utility.shutdown("VGJ1215E", new Object[] { name });

				window = win;
			}
		}
		return window;
	}
	
	/**
	 * Adds this window instance to the registered window pool
	 * @param window
	 * @throws JavartException
	 */
	public static void registerWindow(EzeWindow window) throws JavartException {
		/*
		 * VGJ0017E - argument must be non-null
		 */
		if (window == null)
			Utility.shutdown("VGJ0017E", null);

		// Lower-casing affects only the lookup and the message; the window itself is stored
		// unchanged.
		String name = window.getWindowName().toLowerCase();

		/*
		 * VGJ1215E = Invalid use of the same name for windows x and y.
		 */
		if (getWindowByName(name) != null)
			Utility.shutdown("VGJ1215E", new Object[] { name });

		theConsoleLib.registeredWindows.add(window);
	}
	/**
	 * Destroys a window completely, removing it from the display,
	 * and un-referencing it.  Same as 'closeWindow', except the
	 * window is also removed from the registered windows.
	 * @param window the window to be destroyed.
	 * @throws JavartException
	 */
	public static void destroyWindow(EzeWindow window) throws JavartException {
		/*
		 * VGJ0017E - argument must be non-null
		 */
		if (window == null)
			Utility.shutdown("VGJ0017E", null);
			
		closeWindow(window);
		theConsoleLib.registeredWindows.remove(window);
	}
	/**
	 * Destroys the named window completely, removing it from the display,
	 * and un-referencing it.  Same as 'closeWindow', except the
	 * window is also removed from the registered windows.
	 * @param windowName the window name
	 * @throws JavartException throws VGJ0017E if not found.
	 */
	public static void destroyWindow(String windowName) throws JavartException {
		EzeWindow window = findWindow(windowName);
		destroyWindow(window);
	}

	
	/**
	 * closes the specified window by name
	 * @param windowName the window name
	 * @throws JavartException
	 */
	public static void closeWindow(String windowName) throws JavartException {
		// Only open windows can be closed by name. An unknown name passes null, which closeWindow
		// ignores.
		closeWindow(findWindowInDisplay(windowName));
	}
	
	/**
	 * closes and destroys a named window, and re-activates the former active window.
	 * @param windowName the name of the window.
	 * @throws JavartException
	 */
	public static void $eglcloseWindowByName(JavartString windowName, int index) throws JavartException {
		destroyWindow(windowName.toString(index));
	}
	/**
	 * closes and destroys the specified window
	 * @param window the window
	 * @throws JavartException
	 */
	public static void $eglcloseWindow(EzeWindow window) throws JavartException {
		destroyWindow(window);
	}
	/**
	 * closes the specified window
	 * @param window the window
	 * @throws JavartException
	 */
	public static void closeWindow(EzeWindow window) throws JavartException {
		// The screen window is never taken off the stack, so closing windows never empties it.
		if (window == null || window == getScreenWindow())
			return;

		theConsoleLib.windowstack.remove(window);

		// window no longer exposed in display, but can't be invalidated
		// until next form is opened
		window.activate(false);
		// The form is detached, but the window stays registered and can be opened again.
		window.setForm(null);

		// true forces a full rebuild, so the area the closed window covered is repainted from the
		// windows below.
		setFormMode(true);
		getActiveWindow().activate(true);
	}
	
	/**
	 * Close the window most recently opened
	 * @throws JavartException
	 */
	public static void closeWindow() throws JavartException {
		closeWindow(getActiveWindow());
	}

	/**
	 * closes and destroys the active window
	 * @throws JavartException
	 */
	public static void $eglcloseActiveWindow() throws JavartException {
		destroyWindow(getActiveWindow());
	}
	
	
	/**
	 * Returns the displayed window, given a window name
	 * @param windowName the window's name
	 * @return EzeWindow instance, null if not found
	 * @throws JavartException
	 */
	private static EzeWindow findWindowInDisplay(String windowName)
		throws JavartException {
		/*
		 * look in the display windows
		 */
		for (Iterator iter = theConsoleLib.windowstack.iterator();
			iter.hasNext();
			) {
			EzeWindow vw = (EzeWindow) iter.next();
			// This comparison is exact and case-sensitive, unlike findWindowIndex.
			if (vw.getWindowName().equals(windowName)) {
				return vw;
			}
		}

		return null;
	}
	/**
	 * locates a registered window by name
	 * @param windowName
	 * @return EzeWindow instance, null if not found
	 * @throws JavartException
	 */
	private static EzeWindow findWindow(String windowName)
	throws JavartException {
		/*
		 * look in the registered windows
		 */
		for (Iterator iter = theConsoleLib.registeredWindows.iterator(); 
			iter.hasNext();
			) {
			EzeWindow vw = (EzeWindow) iter.next();
			if (vw.getWindowName().equals(windowName)) {
				return vw;
			}
		}

		return null;
	}

	/**
	 * returns the index number of the displayed window,
	 * given a window name
	 * @param windowName the window's name
	 * @return window index, or -1 if not found.
	 * @throws JavartException
	 */
	private static int findWindowIndex(String windowName)
		throws JavartException {
		EzeWindow vw;

		for (int ii = 0; ii < theConsoleLib.windowstack.size(); ii++) {
			vw = getWindow(ii);
			if (vw.getWindowName().equalsIgnoreCase(windowName)) {
				return ii;
			}
		}
		return -1;
	}
	/**
	 * returns true if the window object represents the screen window
	 * @param window
	 * @return true if the window object represents the screen window
	 * @throws JavartException
	 */
	public static boolean isScreenWindow(EzeWindow window) throws JavartException {
		return window.getWindowName().equals(SCREEN_WINDOW_NAME);
	}
	/**
	 * returns true if the window object represents the system error window
	 * @param window
	 * @return true if the window object represents the system error window
	 * @throws JavartException
	 */
	public static boolean isErrorWindow(EzeWindow window) throws JavartException {
		return window.getWindowName().equals(ERROR_WINDOW_NAME);
	}
	
	/**
	 * This function moves a window to the top of the window stack and makes it
	 * active, invalidating it if it overlaps windows that were above it
	 * @param windowNumber The window to activate
	 * @throws JavartException
	 */
	private static void activateWindow(int windowNumber) throws JavartException {
		boolean invalidate;
		EzeWindow wind, newwin;
		if (windowNumber < 0 || windowNumber >= theConsoleLib.windowstack.size())
			return;

		// window is already active
		if (windowNumber == theConsoleLib.windowstack.size() -1) {
			// A window already on top needs no restacking or redraw.
			return;
		}

		EzeWindow oldwin = getActiveWindow();
		newwin = (EzeWindow)theConsoleLib.windowstack.remove(windowNumber);

		invalidate = false;
		// After the remove, positions from windowNumber upward hold the windows that used to sit
		// above the raised one.
		for (int ii = windowNumber; ii < theConsoleLib.windowstack.size(); ii++) {
			wind = (EzeWindow) theConsoleLib.windowstack.get(ii);
			if (newwin.overlaps(wind))
				invalidate = true;
		}
		theConsoleLib.windowstack.add(newwin);

		// Storing the new ID lets setFormMode skip its redraw when nothing overlapped. After an
		// overlap the old ID stays, so setFormMode redraws the window and invalidateWindow
		// repaints it as well.
		if (invalidate == false)
			theConsoleLib.lastTopWindowID = newwin.getWindowID();


		// new window is now active
		setFormMode(false);

		// old window is now inactive, but may not need to be invalidated
		oldwin.activate(false);

		// new window is now active, and may need to be invalidated
		getActiveWindow().activate(true);

		if (invalidate) {
			invalidateWindow(currentWindow(), true);
		}
	}
	/**
	 * raises named window to topmost window
	 * @param name
	 * @throws JavartException
	 */
	public static void activateWindow(String name) throws JavartException {
		// An unknown name gives -1, which activateWindow(int) ignores.
		int index = findWindowIndex(name);

		activateWindow(index);
	}

	/**
	 * Raises named window to topmost window
	 * @param name
	 * @param index
	 * @throws JavartException
	 */
	public static void $eglactivateWindowByName(JavartString name, int index) throws JavartException {
		activateWindow(name.toString(index));
	}
	/**
	 * raises window object to topmost window.
	 * @param vw
	 * @throws JavartException
	 */
	public static void activateWindow(EzeWindow vw) throws JavartException {
		if (vw == null)
			return;
		int index = theConsoleLib.windowstack.indexOf(vw);
		activateWindow(index);
	}
	/**
	 * raises window object to topmost window.
	 * @param vw
	 * @throws JavartException
	 */
	public static void $eglactivateWindow(EzeWindow vw) throws JavartException {
		activateWindow(vw);
	}
	/**
	 * returns true if the help display window is active
	 * @return true if the help display window is active
	 * @throws JavartException
	 */
	public static boolean isHelpShowing() throws JavartException {
		return theConsoleLib.helpCommand != null;
	}
	/**
	 * set the help file to use when showing help
	 * @param name
	 * @throws JavartException
	 */
	public static void setHelpFile(String name) throws JavartException {
		theConsoleLib.globalOptions.setHelpFileName(name);
	}
	/**
	 * displays on-line help 
	 * @param helpTextKey The name of the resource bundle key to display
	 * @param index the index of the key parameter
	 * @throws JavartException
	 */
	public static void $eglshowHelp(JavartString helpTextKey, int index) throws JavartException {
		showHelp(null, helpTextKey.toString(index));
	}
	/**
	 * If helpText is specified, the text is displayed in the help window.
	 * Otherwise, the helpTextKey is looked up as a resource string.
	 * @param helpText the help text to display
	 * @param helpTextKey The name of the resource bundle key to display
	 * @throws JavartException
	 */
	public static void showHelp(String helpText, String helpTextKey)
		throws JavartException {
		// helpCommand is non-null only while help is running, so a nested help request only rings
		// the bell.
		if (isHelpShowing()) {
			/*
			 * Issue a tone
			 */
			getEmulator().bell();
			return;
		}

		// Explicit text wins over the key. The key is looked up only when the text is null or
		// empty, and the default message covers a lookup that yields nothing.
		if (helpText == null && helpTextKey == null) {
			helpText = Messages.getString("ConsoleLib.E_NO_HELP_MSG");
		} else if (
			helpTextKey != null && (helpText == null || helpText.length() == 0)) {
			// look up help text in resource bundle
			helpText = Utility.lookupString(helpTextKey);
		}

		if (helpText == null || helpText.length() == 0) {
			// fall back to the default message
			helpText = Messages.getString("ConsoleLib.E_NO_HELP_MSG");
		}

		theConsoleLib.helpCommand = new RtHelp(helpText);
		theConsoleLib.helpCommand.execute();
		theConsoleLib.helpCommand.destroyWindow();
		
		// keep track of help usage
		theConsoleLib.helpCommand = null;
	}
	/**
	 * This routine allows re-entrant calls to the display form, openui, or a
	 * user-defined command.
	 */
	public static void continueCommand() throws JavartException {
		getEmulator().continueCommand();
	}
	/**
	 * This routine causes the current openui or display form
	 * statement to be terminated.
	 * @throws JavartException
	 */
	public static void exitCommand() throws JavartException {
		getEmulator().exitCommand();
	}
	/**
	 * In non-GUI mode, promptLineMode takes the supplied prompt message and writes it as 
	 * output to the standard output stream. It then obtains the next line from the standard 
	 * input stream and returns it as the result of the function. 
	 * 
	 * @param message
	 * @return input typed by user
	 * @throws JavartException
	 */
	public static JavartString $eglpromptLineMode(JavartString message, int index) throws JavartException {
		JavartString target = JavartString.create("promptLineMode", getApp(), null);
		target.assign(0, promptLine(message.toString(index)));
		return target;
	}
	
	/**
	 * In non-GUI mode, promptLineMode takes the supplied prompt message and writes it as 
	 * output to the standard output stream. It then obtains the next line from the standard 
	 * input stream and returns it as the result of the function. 
	 * 
	 * @param message The message to display
	 * @return input typed by user
	 * @throws JavartException
	 */
	public static String promptLine(String message) throws JavartException {
		// print, not println, so the user types on the same line as the prompt.
		System.out.print(message);

		if (stdin == null)
			stdin = new BufferedReader(new InputStreamReader(System.in));
		String inputValue = "";
		try {
			// readLine returns null at end of input, and that null is returned to the caller.
			inputValue = stdin.readLine();
		} catch (IOException e) {
			/*
			 * VGJ1207E = An error occurred reading the user input.
			 */
			Utility.shutdown("VGJ1207E", null);
		}

		return inputValue;
	}
	
	/**
	 * This function returns True only if the named field is the current
	 * array or form field.
	 * @param name name of the field
	 * @return 0 for false, 1 for true
	 * @throws JavartException
	 */
	public static Bin4Int $eglisCurrentFieldByName(JavartString name, int index) throws JavartException {
		Bin4Int target = new Bin4Int("isCurrentFieldByName", getApp(), null, 1, 1, 0, 0, 0);
		target.assign(0, isCurrentField(name.toString(index)));
		return target;
	}
	
	/**
	 * This function returns true only if the named field is the current
	 * array or form field.
	 * @param name name of the field 
	 * @return 0 for false, 1 for true
	 * @throws JavartException
	 */
	public static int isCurrentField(String name) throws JavartException {
		// An active screen array is checked first; the form is asked only when no array is active.
		RtScreenArray array = getActiveScreenArray();
		if (array != null)
			return (array.isCurrentField(name) ? 1 : 0);

		RtConsoleForm form = getActiveRtForm();
		if (form != null) {
			 return (form.isFieldCurrent(name) ? 1 : 0);
		}

		return 0;
	}
	
	/**
	* This function returns True only if the field is the current
	* array or form field.
	* @param field
	* @return 0 or 1
	* @throws JavartException
	*/
	
	public static Bin4Int $eglisCurrentField(EzeConsoleField field) throws JavartException {
		Bin4Int target = new Bin4Int("isCurrentField", getApp(), null, 1, 1, 0, 0, 0);
		target.assign(0, isCurrentField(field));
		return target;
	}
	
	/**
	 * This function returns True only if the field is the current
	 * array or form field.
	 * @param field
	 * @return 0 or 1
	 * @throws JavartException
	 */
	public static int isCurrentField(EzeConsoleField field) throws JavartException {
		/*
		 * VGJ0017E - argument must be non-null
		 */
		if (field == null)
			Utility.shutdown("VGJ0017E", null);

		return isCurrentField(field.getFieldName());
		}

	/**
	 * This routine moves the  cursor to the next visible, active, displayable field.
	 * @throws JavartException
	 */
	public static void $eglnextField() throws JavartException {
		getEmulator().nextField();
	}
	/**
	 * This routine moves the  cursor to the next visible, active, displayable field.
	 * @throws JavartException
	 */
	public static void nextField() throws JavartException {
		getEmulator().nextField();
	}
	/**
	 * This routine moves the  cursor to the previous visible, active, displayable field.
	 * @throws JavartException
	 */
	public static void prevField() throws JavartException {
		getEmulator().prevField();
	}
	/**
	 * This routine moves the  cursor to the previous visible, active, displayable field.
	 * @throws JavartException
	 */
	public static void $eglpreviousField() throws JavartException {
		getEmulator().prevField();
	}
	/**
	 * This routine moves the cursor to the first visible, active, displayable field starting from and including the 
	 * specified field.
	 * @param name Name of the field
	 * @throws JavartException
	 */
	public static void nextField(String name) throws JavartException {
		getEmulator().nextField(name);
	}
	/**
	 * This routine moves the cursor to the first visible, active, displayable field starting from and including the 
	 * specified field.
	 * @param field the field
	 * @throws JavartException
	 */
	public static void nextField(JavartDataItem field) throws JavartException {
		nextField(field.getName());
	}
	/**
	 * This function returns true only if the named field has been modified.
	 * @param name name of the field 
	 * @return 0 for false, 1 for true
	 * @throws JavartException
	 */
	public static Bin4Int $eglisFieldModifiedByName(JavartString name, int index) throws JavartException {
		Bin4Int target = new Bin4Int("isFieldModifiedByName", getApp(), null, 1, 1, 0, 0, 0);
		target.assign(0, isFieldModified(name.toString(index)));
		return target;
	}
	/**
	 * This function returns true only if the named field has been modified.
	 * @param name name of the field 
	 * @return 0 for false, 1 for true
	 * @throws JavartException
	 */
	public static int isFieldModified(String name) throws JavartException {
		// a command must be running
		if (!getEmulator().isCurrentCommandRunning()) {
			return 0;
		}
		RtScreenArray arry = getActiveScreenArray();
		if (arry != null)
			return (arry.isFieldModified(name) ? 1 : 0);

		RtConsoleForm form = getActiveRtForm();
		if (form != null)
			return (form.isFieldModified(name) ? 1 : 0);

		return 0;
	}
	/**
	 * This function returns True only if the field has been modified.
	 * @param field ConsoleField instance
	 * @return 0 for false, 1 for true
	 * @throws JavartException
	 */
	public static Bin4Int $eglisFieldModified(EzeConsoleField field)
		throws JavartException {
		Bin4Int target = new Bin4Int("isFieldModified", getApp(), null, 1, 1, 0, 0, 0);
		target.assign(0, isFieldModified(field));
		return target;
	}
	/**
	 * This function returns true only if the field has been modified.
	 * @param field ConsoleField instance
	 * @return 0 for false, 1 for true
	 * @throws JavartException
	 */
	public static int isFieldModified(EzeConsoleField field) throws JavartException {
		return getEmulator().isFieldModified(field) ? 1 : 0;
	}
	/**
	 * This function returns 1 if any of the specified fields has been modified,
	 * 0 otherwise.
	 * @param fields
	 * @return 0 or 1
	 * @throws JavartException
	 */
	public static int isFieldModified(List fields)
		throws JavartException {
		return getEmulator().isFieldModified(fields) ? 1 : 0;
	}
	public static void clearFields(Object[] fieldNames) throws JavartException {
		if (!isFormMode())
			return;

		getActiveWindow().clearFields(fieldNames);
		refreshDisplay();
	}
	/**
	 * clears all fields in the active window.
	 * @throws JavartException
	 */
	public static void $eglclearActiveWindow() throws JavartException {
		clearWindow();
	}
	/**
	 * clears all fields in the active window.
	 * @throws JavartException
	 */
	public static void clearWindow() throws JavartException {
		clearWindow(getActiveWindow());
	}
	/**
	 * clears all fields in the specified window;
	 * display is automatically refreshed.
	 * @param window the window
	 * @throws JavartException
	 */
	public static void $eglclearWindow(EzeWindow window) throws JavartException {
		clearWindow(window);
	}
	/**
	 * clears all fields in the specified window;
	 * display is automatically refreshed.
	 * @throws JavartException
	 */
	public static void clearWindow(String name) throws JavartException {
		clearWindow(findWindowInDisplay(name));
	}
	/**
	 * clears all fields in the specified window;
	 * display is automatically refreshed.
	 * @param name the window's name
	 * @param index
	 * @throws JavartException
	 */
	public static void $eglclearWindowByName(JavartString name, int index) throws JavartException {
		clearWindow(findWindowInDisplay(name.toString(index)));
	}
	/**
	 * clears all fields in the specified window;
	 * display is automatically refreshed.
	 * @param window the window
	 * @throws JavartException
	 */
	public static void clearWindow(EzeWindow window) 
		throws JavartException {
		if (window == null) {
			return;
		}

		window.clear();
		refreshDisplay();
	}
	/**
	 * displays the form in the active window.
	 * @param form the form to be opened
	 * @throws JavartException
	 */
	public static void openForm(ConsoleForm form) throws JavartException {
		displayForm(form);
	}
	
	public static ConsoleForm getActiveForm() throws JavartException {
		setFormMode(false);

		// get form, or null if it does not exist
		RtConsoleForm rtform = getActiveRtForm();

		return rtform == null ? null : rtform.getConsoleForm();
	}
	/**
	 * active form for the active window.
	 * @return the active form
	 * @throws JavartException
	 */
	public static RtConsoleForm getActiveRtForm() throws JavartException {
		setFormMode(false);

		return getActiveWindow().getCurrentForm();
	}
	/**
	 * gets the active screen array
	 * @return active screen array
	 * @throws JavartException
	 */
	public static RtScreenArray getActiveScreenArray() throws JavartException {
		setFormMode(false);

		return isFormMode() ? getEmulator().getCurrentScreenArray() : null;
	}
	/**
	 * refreshes display with most recent changes
	 * @throws JavartException
	 */
	public static synchronized void refreshDisplay() throws JavartException {
		if (isLineMode())
			return;
			
		refreshWindowMode();
		repaintAll();
	}
	/**
	 * refreshes active display with most recent changes
	 * @throws JavartException
	 */
	public static void refreshActiveWindow() throws JavartException {
		if (isLineMode())
			return;
			
		// 0 makes the next setFormMode treat the top window as changed. The setFormMode call right
		// after this performs that redraw.
		theConsoleLib.lastTopWindowID = REFRESH_TOP_WINDOW;
		setFormMode(false);
	}
	
	/**
	 * forces emulator to repaint all windows.  
	 * NO invalidating is performed.
	 * @throws JavartException
	 */
	public static void repaintAll() throws JavartException {
		if (theConsoleLib.emulator != null)
			theConsoleLib.emulator.repaintAll();
	}
	/**
	 * marks the specified form area as a dirty region for the purpose
	 * of repainting
	 * @param window
	 * @param includeborder
	 * @throws JavartException
	 */
	public static void invalidateWindow(EzeWindow window, boolean includeborder) throws JavartException {

		/*
		 * VGJ0017E - argument must be non-null
		 */
		if (window == null)
			Utility.shutdown("VGJ0017E", null);

		// This uses the emulator field directly, so the emulator must already have been created.
		theConsoleLib.emulator.invalidateArea(window.getCellBounds(includeborder));
	}

	/**
	 * clears the area (measured in cells) occupied by the window, including its border
	 * @param window
	 * @throws JavartException
	 */
	private static void clearSpaceForWindow(EzeWindow window) throws JavartException {

		Rectangle windowbounds = window.getCellBounds(true);
		theConsoleLib.emulator.clearArea(windowbounds);
	}
	/**
	 * clears screen and validates all visible windows
	 * @throws JavartException
	 */
	private static void refreshWindowMode() throws JavartException {
		EzeWindow vw;

		// The screen is cleared, then the windows are drawn from the bottom of the stack to the
		// top so upper windows cover lower ones. The error window is drawn last.
		theConsoleLib.emulator.clear(false);

		for (int ii = 0; ii < theConsoleLib.windowstack.size(); ii++) {
			vw = getWindow(ii);
			clearSpaceForWindow(vw);
			theConsoleLib.emulator.addTextRuns(vw.getTextRuns());
		}
		if (ServerApp.ezeErrorWindow != null)
			theConsoleLib.emulator.addTextRuns(ServerApp.ezeErrorWindow.getTextRuns());
	}

	/**
	 * sets the runtime display to forms mode if possible.
	 * The current open window will be refreshed.
	 * @param rebuildAll 
	 * true if the whole display should be rebuilt.
	 * The order of the window stack will be constant.
	 * @throws JavartException
	 */
	public static void setFormMode(boolean rebuildAll) throws JavartException {

		// The -1 marker set at construction turns this call into a full rebuild.
		if (theConsoleLib.lastTopWindowID == REFRESH_DISPLAY)
			rebuildAll = true;
		/*
		 * switch the emulator to form mode if it is not already
		 */
		if (!getEmulator().isFormMode())
			 getEmulator().setFormMode();

		/*
		 * redraw the active window if the top window has changed
		 */
		if (!rebuildAll) {
			// This comparison is valid only after the mode switch above, because getActiveWindowID
			// returns 0 outside form mode.
			if (theConsoleLib.lastTopWindowID != getActiveWindowID()) {
				EzeWindow curwind = getActiveWindow();
				clearSpaceForWindow(curwind);
				theConsoleLib.emulator.addTextRuns(curwind.getTextRuns());
				if (ServerApp.ezeErrorWindow != null)
					theConsoleLib.emulator.addTextRuns(ServerApp.ezeErrorWindow.getTextRuns());

			}
		}
		// The ID is recorded even on a rebuild, so the next call without a rebuild skips redrawing
		// the same top window.
		theConsoleLib.lastTopWindowID = getActiveWindowID();

		if (rebuildAll) {
			refreshWindowMode();
			repaintAll();
		}
	}
	
	public static void displayStringAt(long row, String value)
		throws JavartException {

		setFormMode(false);
		// row is cast from long to int.
		getActiveWindow().displayStringAt((int) row, value);
	}	
	
	/**
	 * This routine shows the value in the active window, beginning in the leftmost column
	 * of the specified line.  Nothing is displayed if the line is null.
	 * @param value
	 * @param valueIndex the index of the value parameter
	 * @param line
	 * @param lineIndex the index of the line parameter
	 * @throws JavartException
	 */
	public static void $egldisplayAtLine(JavartString value, int valueIndex, Bin4Int line, int lineIndex)
		throws JavartException {

		setFormMode(false);

		// A null line skips the display, but the command attributes are still cleared.
		if (!line.isNull(lineIndex))
			getActiveWindow().displayStringAt(line.intValue(lineIndex), value.toString(valueIndex));
		
		clearCommandAttributes();
	}	
	
	/**
	 * This routine shows the value in the active window at the specified line and column.
	 * Nothing is displayed if the line or column is null.
	 * @param value
	 * @param valueIndex the index of the value parameter
	 * @param line
	 * @param lineIndex the index of the line parameter
	 * @param column
	 * @param columnIndex the index of the column parameter
	 * @throws JavartException
	 */
	public static void $egldisplayAtPosition(JavartString value, int valueIndex, Bin4Int line, int lineIndex, Bin4Int column, int columnIndex)
		throws JavartException {

		setFormMode(false);

		// Both coordinates must be non-null for anything to be shown.
		if (!line.isNull(lineIndex) && !column.isNull(columnIndex))	
			getActiveWindow().displayStringAt(line.intValue(lineIndex), column.intValue(columnIndex), value.toString(valueIndex));
		
		clearCommandAttributes();
	}	
	
	/**
	 * This routine prints the value at the specified row of the active window,
	 * beginning at the leftmost position.  Nothing is displayed if the row is null.
	 * @param row
	 * @param value
	 * @throws JavartException
	 */
	
	public static void displayStringAt(NullableResult row, String value)
		throws JavartException {

		setFormMode(false);
		// A null row converts to null, and then nothing is displayed.
		BigNumber bigRowNum = row.toVGJBigNumber();
		if (bigRowNum != null)
			getActiveWindow().displayStringAt(bigRowNum.intValue(), value);
	}	
	
	/**
	 * This routine prints the string value at column col in row row of the currently active window.
	 * @param row 
	 * @param col 
	 * @param value
	 * @throws JavartException
	 */
	public static void displayStringAt(long row, long col, String value)
		throws JavartException {

		setFormMode(false);
		getActiveWindow().displayStringAt((int) row, (int) col, value);
	}
	/**
	 * This routine prints the string value at column col in row row of the currently active window.
	 * Nothing is displayed if row or col is null.
	 * @param row
	 * @param col
	 * @param value
	 * @throws JavartException
	 */
	public static void displayStringAt(NullableResult row, NullableResult col,
	
			String value) throws JavartException {
		// Unlike the single-null overload, this one leaves the mode switch to the long overload it
		// calls.
		BigNumber bigNumRow = row.toVGJBigNumber();
		BigNumber bigNumCol = col.toVGJBigNumber();

		if (bigNumRow == null || bigNumCol== null) {
			return;
		}
		displayStringAt(bigNumRow.intValue(), bigNumCol.intValue(), value);
	}
	/**
	 * This routine prints the string value at column col in row row of the currently active window.
	 * Nothing is displayed if col is null.
	 * @param row
	 * @param col
	 * @param value
	 * @throws JavartException
	 */
	public static void displayStringAt(long row, NullableResult col,
			String value) throws JavartException {
		BigNumber bigNumCol = col.toVGJBigNumber();

		if (bigNumCol == null) {
			return;
		}
		displayStringAt(row, bigNumCol.intValue(), value);
	}
	/**
	 * This routine prints the string value at column col in row row of the currently active window.
	 * Nothing is displayed if row is null.
	 * @param row
	 * @param col
	 * @param value
	 * @throws JavartException
	 */
	public static void displayStringAt(NullableResult row, long col,
			String value) throws JavartException {
		BigNumber bigNumRow = row.toVGJBigNumber();

		if (bigNumRow == null) {
			return;
		}
		displayStringAt(bigNumRow.intValue(), col, value);
	}
	public static void displayStringAt( int row, int col, int length, String value)
		throws JavartException {

		setFormMode(false);
		getActiveWindow()
			.displayStringAt(row, col, length, value);
	}
	/**
	 * returns a string value for the item in question, respective of its type.
	 * @param item
	 * @return string value for the item in question, respective of its type.
	 * @throws JavartException
	 */
	public static String getDataItemValue(JavartDataItem item)
		throws JavartException {
		String ret;
		// Blob content is never shown; a fixed placeholder text is returned instead.
		if ((Object) item instanceof JavartBlob) {
			ret = Messages.getString("ConsoleLib.STR_BLOBVALUE");
		} else if ((Object) item instanceof JavartClob) {
			ret = ((JavartClob) (Object) item).getContentString();
			// Text from the first NUL character on is dropped with a warning, so "ab\0cd" shows as
			// "ab".
			int nullIndex = ret.indexOf('\0');
			if (nullIndex >= 0) {
				System.out.println(
					Messages.getString("ConsoleLib.W_CLOB_DATA_HAS_NULLS"));
				ret = ret.substring(0, nullIndex);
			}
		} else {
			// Only element 0 is used, so an array item shows its first element.
			ret = item.getValue(0).toString();
		}

		return ret;
	}
	/**
	 * displays the fields in the active form
	 * @param fields the fields (EzeConsoleField, or field names) to display.
	 * @throws JavartException
	 */
	public static void $egldisplayFields(Object[] fields) throws JavartException {
		displayFields(fields);
		clearCommandAttributes();
	}
	/**
	 * displays the fields in the active form
	 * @param fields the fields (EzeConsoleField, or field names) to display.
	 * @throws JavartException
	 */
	public static void $egldisplayFieldsByName(Object[] fields) throws JavartException {
		displayFields(fields);
		clearCommandAttributes();
	}
	/**
	 * displays the fields in the active form
	 * @param fieldList the fields (EzeConsoleField, or field names) to display.
	 * @throws JavartException
	 */
		public static void displayFields(Object[] fieldList) throws JavartException {
		EzeConsoleField field;
		String fieldname;
		String valueToSet;
		RtConsoleField rtfield;

		if (fieldList == null)
			return;

		for (int ii = 0; ii < fieldList.length; ii++) {
			field = null;
			fieldname = null;
			valueToSet = null;

			/*
			 * only a field or a field name is accepted
			 */
			if (fieldList[ii] instanceof EzeConsoleField) {
				field = (EzeConsoleField) fieldList[ii];
				fieldname = field.getFieldName();
			} else if (fieldList[ii] instanceof String) {
				fieldname = (String) fieldList[ii];
				// Names are searched among all array fields of the active form, not among its
				// entry fields.
				field = getActiveForm().searchAllFields(fieldname);
			}

			// no EzeConsoleField found
			if (field == null || fieldname == null) {
				if (fieldname == null)
					fieldname = "<unknown>";
					
				/*
				 * VGJ1171E = Reference to undefined field x.
				 */
				Utility.shutdown("VGJ1171E", new Object[]{fieldname});
			}

			// set the value of the EzeConsoleField
			valueToSet = field.getValue();

			/* force assignment to the runtime field */
			rtfield = getActiveRtForm().getField(field);
			// A field missing from the runtime form ends the whole loop, so the entries after it
			// are not displayed.
			if (rtfield == null)
				return;

			rtfield.setValue(valueToSet);
			rtfield.refreshValue();
			rtfield.resetAttributes();
			rtfield.materialize(true);
			
		}
	}
	
	public static void displayField(List sourceList, List fieldList) 
		throws JavartException {
		
		Iterator sourceIterator = sourceList.iterator();
		// A null or empty field list leaves the iterator null, and each source then reaches the
		// not-implemented shutdown.
		Iterator fieldIterator =
			(fieldList != null && fieldList.size() != 0)
				? fieldList.iterator()
				: null;

		while (sourceIterator.hasNext()) {
			JavartDataItem source = (JavartDataItem) sourceIterator.next();
			EzeConsoleField field = null;
			String fieldname = null;

			// obtain the field so we can locate it in the active form
			if (fieldIterator != null) {
				// More sources than fields is an error; extra fields beyond the sources are
				// ignored.
				if (!fieldIterator.hasNext())
					Utility.shutdown("VGJ1214E", null);

				Object fldobj = fieldIterator.next();

				if (fldobj instanceof EzeConsoleField) {
					field = (EzeConsoleField) fldobj;
				} else {
					fieldname = (String) fldobj;
					field = getActiveForm().getField(fieldname);
				}
			} else
				Utility.shutdown(
					"VGJ1187E",
					new Object[] {
						Messages.getString(
							"ConsoleLib.STR_DISP_FIELDS_BY_NAME_NOT_IMPLEMENTED")});

			// now that we have the field, assign the displayable value
			RtConsoleField rtfield = getActiveRtForm().getField(field);
			rtfield.setValue(source);
			rtfield.getLayout(true);
		}
	}
	/**
	 * displays named form in the active window.
	 * @param name the form to display
	 * @throws JavartException
	 */
	public static void $egldisplayFormByName(JavartString name, int index)
		throws JavartException {
		displayForm(name.toString(index));
		clearCommandAttributes();
	}
	/**
	 * displays named form in the active window.
	 * @param name the form to display
	 * @throws JavartException
	 */
	public static void displayForm(String name) throws JavartException {
		ConsoleForm form = getFormByName(name);
		if (form == null)
			Utility.shutdown("VGJ1174E", new Object[]{name});

		displayForm(form);
	}

	/**
	 * displays a form in the active window and clears the command attributes
	 * @param form
	 * @throws JavartException
	 */
	public static void $egldisplayForm(ConsoleForm form) throws JavartException {
		displayForm(form);
		clearCommandAttributes();
	}
	/**
	 * displays a form in the active window
	 * @param form
	 * @throws JavartException
	 */
	public static void displayForm(ConsoleForm form) throws JavartException {
		// The switch to form mode comes first so the active window read below is current.
		setFormMode(false);

		// Each display wraps the form in a new runtime form, which replaces the one the window
		// held before.
		RtConsoleForm rtform = new RtConsoleForm(form);
		EzeWindow window = getActiveWindow();
		window.setForm(rtform);
		window.displayForm();
		ServerApp.ezeActiveForm = form;
	}
	/**
	 * cancels the INSERT of a row within a display array or input array statement
	 * @throws JavartException
	 */
	public static void cancelInsert() throws JavartException {
		getEmulator().cancelInsert();
	}
	/**
	 * cancels the INSERT of a row within a display array or input array statement
	 * @throws JavartException
	 */
	public static void $eglcancelArrayInsert() throws JavartException {
		cancelInsert();
	}
	/**
	 * clears all fields in the active form
	 * @throws JavartException
	 */
	public static void $eglclearActiveForm() throws JavartException {
		getActiveRtForm().clearFields(null);
	
	}
	/**
	 * clears the specified fields in the active form
	 * @throws JavartException
	 */
	public static void $eglclearFields(Object[] fields)
		throws JavartException {
		getActiveRtForm().clearFields(fields);
	}
	/**
	 * clears the specified fields in the active form
	 * @throws JavartException
	 */
	public static void $eglclearFieldsByName(Object[] fields)
	throws JavartException {
		getActiveRtForm().clearFields(fields);
	}
	public static void $eglclearForm(ConsoleForm form) throws JavartException {
		Utility.USED(form);
	}
	
	/**
	 * cancels the DELETE of a row within a display array or input array statement
	 * @throws JavartException
	 */
	public static void cancelDelete() throws JavartException {
		getEmulator().cancelDelete();
	}
	/**
	 * cancels the DELETE of a row within a display array or input array statement
	 * @throws JavartException
	 */
	public static void $eglcancelArrayDelete() throws JavartException {
		cancelDelete();
	}
	/**
	 * Clears out first row of the ERROR window and displays the
	 * provided message string.
	 * @param message
	 * @throws JavartException
	 */
	public static void $egldisplayError(JavartString message, int index) throws JavartException {
		displayError(message.toString(index));
		clearCommandAttributes();
	}
	/**
	 * Clears out first row of the ERROR window and displays the
	 * provided message string.
	 * @param message
	 * @throws JavartException
	 */
	public static void displayError(String message) throws JavartException {
		createErrorWindow();

		EzeWindow errwind = ServerApp.ezeErrorWindow;
		
		// unless otherwise specified, display in reverse
		EzePresentationAttributes oattr;
		EzePresentationAttributes cattr = getCommandAttributes();
		// Default command attributes show the error in reverse video. Invisible ones are copied
		// with intensity set to 1 so the text can be seen. Any other attributes are used as they
		// are.
		if (cattr.isDefault())
			setAttributeOverride(new EzePresentationAttributes("reverse"));
		else if (cattr.isInvisible()) {
			// invisible attributes would hide the message; override the intensity
			oattr = new EzePresentationAttributes(cattr);
			oattr.setIntensity(1);
			setAttributeOverride(oattr);
		}
		
		errwind.displayStringAt(1, 1, message);
		// The override is removed right after drawing so it does not apply to later displays.
		setAttributeOverride(null);
		errwind.invalidate(false);

		theConsoleLib.errorShown = true;
	}

	/**
	 * Displays the provided message string in the
	 * message line of the active window.
	 * @param message
	 * @throws JavartException
	 */
	public static void $egldisplayMessage(JavartString message, int index) throws JavartException {
		displayMessage(message.toString(index));
		clearCommandAttributes();
	}
	/**
	 * Displays the provided message string in the
	 * message line of the active window.
	 * @param message
	 * @throws JavartException
	 */
	public static void displayMessage(String message) throws JavartException {
		setFormMode(false);

		getActiveWindow().displayMessage(message);
	}
	
	/**
	 * Sets the emulator to line mode and prints the value to the console.
	 * @param value  what to print to the display screen
	 * @throws JavartException
	 */
	public static void displayLine(String value) throws JavartException {

		// The switch to line mode comes before printing so the text goes to the line-mode console.
		getEmulator().setLineMode();
		System.out.println(value);

	}
	/**
	 * Sets the emulator to line mode and prints the value to the console.
	 * @param value  what to print to the display screen
	 * @throws JavartException
	 */
	public static void $egldisplayLineMode(JavartString value, int index) throws JavartException {
		displayLine(value.toString(index));
	}

	/**
	 * Prints the value to the console; line-mode related processing.
	 * @param value  what to print to the display screen
	 * @param addLineBreak true if the line should be complete with a line break
	 * @throws JavartException
	 */
	public static void displayString(String value, boolean addLineBreak)
		throws JavartException {

		getEmulator().setLineMode();
		System.out.print(value);

		if (addLineBreak)
			System.out.println();

	}
	/**
	 * returns the keystroke typed by the user
	 * @return keystroke typed by user
	 * @throws JavartException
	 */
	public static int getKeyTyped() throws JavartException {
		RtKeyInput keyInput = new RtKeyInput();
		keyInput.setWindow(currentWindow());
		return keyInput.execute();
	}
	/**
	 * returns the keystroke typed by the user
	 * @return keystroke typed by user
	 * @throws JavartException
	 */
	public static Bin4Int $eglgetKey() throws JavartException {
		Bin4Int target = new Bin4Int("getKey", getApp(), null, 1, 1, 0, 0, 0);
		target.assign(0, getKeyTyped());
		return target;
	}
	/**
	 * returns the keyCode for the name
	 * @param keyName the key name
	 * @return 4GL key code
	 * @throws JavartException
	 */
	public static Bin4Int $eglgetKeyCode(JavartString keyName, int index) throws JavartException {
		Bin4Int target = new Bin4Int("getKeyCode", getApp(), null, 1, 1, 0, 0, 0);
		target.assign(0, KeyObject.mapNameToKey(keyName.toString(index)).get4glKeycode());
		return target;
	}
	/**
	 * returns key name for the specified keyCode
	 * @param keyCode 4GL key code
	 * @return key name, or an empty string if the key code is null
	 * @throws JavartException
	 */
	public static JavartString $eglgetKeyName(Bin4Int keyCode, int index) throws JavartException {
		JavartString target = JavartString.create("getKeyName", getApp(), null);

		// A null key code gives an empty name instead of a lookup.
		if (keyCode.isNull(index)) {
			target.assign(0, "");
		} else {
			target.assign(0,
			KeyObject.mapKeyToName(keyCode.longValue(index)));
		}

		return target;
	}	
	/**
	 * returns the integer value of the last keystroke typed
	 * @return numeric code for the last keystroke typed
	 * @throws JavartException 
	 */
	public static Bin4Int $egllastKeyTyped() throws JavartException {
		Bin4Int target =
			new Bin4Int("lastKeyTyped", getApp(), null, 1, 1, 0, 0, 0);
		target.assign(0, lastKeyTyped());
		return target;
	}
	
	/**
	 * returns the integer value of the last keystroke typed
	 * @return numeric code for the last keystroke typed
	 * @throws JavartException
	 */
	public static int lastKeyTyped() throws JavartException {
		return getEmulator().getLastKeyTyped();
	}
	/**
	 * draws a rectangular box in the current window
	 * @param row the top-row position of the drawn box
	 * @param col the left-col position of the drawn box
	 * @param height the height of the drawn box
	 * @param width the width of the drawn box
	 * @param colorName the display color
	 * @throws JavartException
	 */
	public static void drawBox(long row, long col, long height, long width, String colorName)
		throws JavartException {
		getEmulator().setFormMode();
		// All coordinates are cast from long to int.
		currentWindow().drawBox((int) row, (int) col, (int) height, (int) width, colorName);
	}
	/**
	 * draws a rectangular box in the current window
	 * @param row the top-row position of the drawn box
	 * @param col the left-col position of the drawn box
	 * @param height the height of the drawn box
	 * @param width the width of the drawn box
	 * @throws JavartException
	 */

	public static void $egldrawBox(Bin4Int row, int rowIndex, Bin4Int col, int colIndex, Bin4Int height, int heightIndex, Bin4Int width, int widthIndex)
		throws JavartException {

		drawBox(row.intValue(rowIndex), col.intValue(colIndex), height.intValue(heightIndex), width.intValue(widthIndex), null);
		clearCommandAttributes();
	}
	/**
	 * draws a rectangular box in the current window
	 * @param row the top-row position of the drawn box
	 * @param col the left-col position of the drawn box
	 * @param height the height of the drawn box
	 * @param width the width of the drawn box
	 * @param color the color value
	 * @throws JavartException
	 */
	
	public static void $egldrawBoxWithColor(Bin4Int row, int rowIndex, Bin4Int col, int colIndex, Bin4Int height, int heightIndex, Bin4Int width, int widthIndex, int color) 
		throws JavartException {

		// An unknown color value maps to null, the same as the overload without a color.
		drawBox(row.intValue(rowIndex), col.intValue(colIndex), height.intValue(heightIndex), width.intValue(widthIndex), mapColorValueToName(color));
		clearCommandAttributes();
	};
	/**
	 * returns the current window
	 * @return EzeWindow 
	 * @throws JavartException
	 */
	public static EzeWindow currentWindow() throws JavartException {
		return getActiveWindow();
	}
	/**
	 * returns the current screen window
	 * @return EzeWindow for the base screen window
	 * @throws JavartException
	 */
	public static EzeWindow screenWindow() throws JavartException {
		return getScreenWindow();
	}
	/**
	 * checks whether the keystroke is the interrupt or quit key,
	 * and records the received signal
	 * @param keystroke the key typed
	 * @return true if the keystroke was the interrupt or quit key
	 * @throws JavartException
	 */
	public static boolean checkForSignal(KeyObject keystroke) throws JavartException {
		// The interrupt and quit keys shut the program down unless the matching defer flag is set.
		// With the flag set, the signal is only recorded in the options.
		if (keystroke.equals(theConsoleLib.globalOptions.getInterruptKey())) {
			if (!isDeferInterrupt())
				Utility.shutdown("VGJ1188E", null);

			try {
				getOptions().setInterruptReceived(1);
			} catch (JavartException e) {
				Utility.shutdown(
					"VGJ1187E",
					new Object[] { Messages.getString("ConsoleLib.STR_UPDATING_INTR_RECEIVED")});
			}
			return true;
		}
		if (keystroke.equals(theConsoleLib.globalOptions.getQuitKey())) {
			if (!isDeferQuit())
				Utility.shutdown("VGJ1208E", null);

			try {
				getOptions().setQuitReceived(1);
			} catch (JavartException e) {
				Utility.shutdown(
					"VGJ1187E",
					new Object[] { Messages.getString("ConsoleLib.STR_UPDATING_QUIT_RECEIVED")});
			}
			return true;
		}
		return false;
	}
	/**
	 * fires the hotkey or help key action bound to the key, if any
	 * @param key the key typed
	 * @return true if a hotkey or help key was fired
	 * @throws JavartException
	 */
	public static boolean checkForHelpOrHotkey(KeyObject key) throws JavartException {
		try {
			if (getEmulator().fireHotkey(key))
				return true;
			if (!getEmulator().fireHelpkey(key))
				return false;
			return true;
		} catch (ContinueException ce) {
			// ContinueException is caught and rethrown unchanged; every other exception also
			// passes through.
			throw ce;
		}
	}
	/**
	 * returns the hotkey action bound to the key
	 * @param key
	 * @return the hotkey action
	 * @throws JavartException
	 */
	public static Action getHotkeyAction(KeyObject key) throws JavartException {
		return getEmulator().getHotkeyAction(key);
	}
	/**
	 * returns the number of screen rows of the named screen array
	 * @param name
	 * @return number of screen rows
	 * @throws JavartException
	 */
	public static int getScreenArraySize(JavartDataItem name) throws JavartException {
		return getScreenArraySize(name.toString(0));
	}
	/**
	 * returns the number of screen rows of the named screen array
	 * in the current form
	 * @param name
	 * @return number of screen rows
	 * @throws JavartException
	 */
	public static int getScreenArraySize(String name) throws JavartException {
		RtConsoleForm form = currentForm();
		if (form == null)
			Utility.shutdown("VGJ1194E", null);

		RtScreenArray array = form.getScreenArray(name);
		if (array == null)
			Utility.shutdown("VGJ1203E", null);

		return array.getNumScreenRows();
	}
	public static int getCurrentArrayCount() throws JavartException {
		return getOptions().getNumRows();
	}
	public static void $eglsetCurrentArrayCount(Bin4Int numrecords, int index) throws JavartException {
		if (!numrecords.isNull(index))
			getOptions().setNumRows(numrecords.intValue(index));
	}
	public static void setCurrentArrayCount(long numrecords) throws JavartException {
		getOptions().setNumRows((int) numrecords);
	}
	public static int getMaxArrayCount() throws JavartException {
		return getOptions().getMaximumRows();
	}
	public static void setMaxArrayCount(long numrecords) throws JavartException {
		getOptions().setMaximumRows((int) numrecords);
	}
	public static Bin4Int $eglcurrentArrayCount() throws JavartException {
		Bin4Int target = new Bin4Int("currentArrayCount", getApp(), null, 1, 1, 0, 0, 0);
		target.assign(0, getEmulator().getArrayCount());
		return target;
	}
	public static int getArrayCount() throws JavartException {
		return getEmulator().getArrayCount();
	}
	public static int getArrayDataLine() throws JavartException {
		return getEmulator().getArrayDataLine();
	}
	public static Bin4Int $eglcurrentArrayDataLine() throws JavartException {
		Bin4Int target = new Bin4Int("currentArrayDataLine", getApp(), null, 1, 1, 0, 0, 0);
		target.assign(0, getEmulator().getArrayDataLine());
		return target;
	}
	public static int getArrayScreenLine() throws JavartException {
		return getEmulator().getArrayScreenLine();
	}
	public static Bin4Int $eglcurrentArrayScreenLine() throws JavartException {
		Bin4Int target = new Bin4Int("currentArrayScreenLine", getApp(), null, 1, 1, 0, 0, 0);
		target.assign(0, getEmulator().getArrayScreenLine());
		return target;
	}
	public static void $eglsetArrayLine(Bin4Int num, int index) throws JavartException {
		if (!num.isNull(index))
			getEmulator().setCurrentArrayLine(num.intValue(index));
	}
	public static void setCurrentArrayLine(int num) throws JavartException {
		getEmulator().setCurrentArrayLine(num);
	}
	public static void $eglscrollUpLines(Bin4Int lines, int index) throws JavartException {
		if (!lines.isNull(index))
			scrollArrayUp(lines.intValue(index));
	}
	public static void scrollArrayUp(long lines) throws JavartException {
		getEmulator().scrollArrayUp((int) lines);
	}
	public static void $eglscrollUpPage() throws JavartException {
		getEmulator().scrollArrayUpPage();
	}
	public static void scrollArrayUpPage() throws JavartException {
		getEmulator().scrollArrayUpPage();
	}
	public static void $eglscrollDownLines(Bin4Int lines, int index) throws JavartException {
		if (!lines.isNull(index))
			scrollArrayDown(lines.intValue(index));
	}
	public static void scrollArrayDown(int lines) throws JavartException {
		getEmulator().scrollArrayDown(lines);
	}
	public static void scrollArrayDownPage() throws JavartException {
		getEmulator().scrollArrayDownPage();
	}
	public static void $eglscrollDownPage() throws JavartException {
		getEmulator().scrollArrayDownPage();
	}
	public static String constructQuery(HashMap hashMap) throws JavartException {
		Utility.USED(hashMap);
		return "";
	}
	/**
	 * builds a query condition by joining the SQL fragments of the fields with AND
	 * @param fieldList list of RtConsoleField
	 * @return the query condition, " 1=1" if no field contributes
	 * @throws JavartException
	 */
	public static String constructQueryFromActiveForm(List fieldList) throws JavartException {
		// Fragments "a=1" and "b>2" give "a=1 AND b>2". With no fragments the result is " 1=1",
		// including the leading space.
		StringBuffer query = new StringBuffer();
		Iterator iter = fieldList.iterator();
		while (iter.hasNext()) {
			RtConsoleField rtFormField = (RtConsoleField) iter.next();
			String expression = rtFormField.getSqlFragment();
			if (expression != null && expression.length() > 0) {
				if (query.length() > 0)
					query.append(" AND ");
				query.append(expression);
			}
		}
		if (query.length() == 0)
			query.append(" 1=1");
		return query.toString();
	}
	/**
	 * returns the registered form with the given name (case insensitive)
	 * @param name
	 * @return the form, or null if not registered
	 * @throws JavartException
	 */
	public static ConsoleForm getFormByName(String name) throws JavartException {
		// Forms are stored under lower-case keys, so lookups ignore case; a null name throws from
		// toLowerCase.
		return (ConsoleForm) theConsoleLib.registeredForms.get(name.toLowerCase());
	}
	public static void registerForm(ConsoleForm form) throws JavartException {
		registerForm(form, form.getFormName());
	}
	/**
	 * registers the form under the given name, replacing any form
	 * already registered with that name
	 * @param form
	 * @param name
	 * @throws JavartException
	 */
	public static void registerForm(ConsoleForm form, String name) throws JavartException {
		name = name.toLowerCase();
		// Registering a used name closes the older form first, and that shuts down if the older
		// form is busy.
		if (getFormByName(name) != null)
			closeForm(name);
		theConsoleLib.registeredForms.put(name, form);
	}
	/**
	 * closes the named form and removes it from the windows using it
	 * @param name
	 * @throws JavartException
	 */
	public static void closeForm(String name) throws JavartException {
		ConsoleForm form = getFormByName(name);
		if (form == null)
			Utility.shutdown("VGJ1179E", new Object[] { name });

		if (getEmulator().isFormBusy(form))
			Utility.shutdown("VGJ1177E", new Object[] { name });

		// Window references are dropped before the active form is read again, so the global no
		// longer points at the closed form.
		removeFormReferences(form);
		ServerApp.ezeActiveForm = getActiveForm();
		theConsoleLib.registeredForms.remove(name.toLowerCase());
	}
	private static void removeFormReferences(ConsoleForm form) {
		Iterator iter = theConsoleLib.registeredWindows.iterator();
		while (iter.hasNext()) {
			EzeWindow wind = (EzeWindow) iter.next();
			RtConsoleForm rtform = wind.getCurrentForm();
			if (rtform != null && rtform.getConsoleForm() == form)
				wind.resetCurrentForm();
		}
	}
	/**
	 * lookup a key string in the resource bundle
	 * @param key
	 * @return String value for the key string in question
	 * @throws JavartException
	 */
	public static String lookupString(String key) throws JavartException {
		return Utility.lookupString(key);
	}
	

	/**
	 * displays the named form in the active window
	 * @param name
	 * @throws JavartException
	 */
	public static void displayFormByName(String name) throws JavartException {
		displayForm(name);
	}

	/**
	 * returns the current form of the active window.
	 * @return the current form for the current window.
	 * @throws JavartException
	 */
	public static RtConsoleForm currentForm() throws JavartException {
		return getActiveRtForm();
	}
	
	/**
	 * returns the current menu, or null if
	 * there is none.
	 * @return the current menu.
	 * @throws JavartException
	 */
	public static RtMenu currentMenu() throws JavartException {
		return getActiveRtMenu();
	}
	/**
	 * returns the corresponding Runtime Menu object
	 * @return the Runtime Menu object
	 * @throws JavartException
	 */
	public static RtMenu getActiveRtMenu() throws JavartException {
		return getEmulator().getCurrentMenu();
	}
	/**
	 * Enable the menu items in the list
	 * @param itemnames
	 * @throws JavartException
	 */
	public static void enableMenuItems(ArrayList itemnames)
		throws JavartException {

		RtMenu menu = getActiveRtMenu();
		if (menu == null)
			return;

		menu.enableItems(itemnames);
	}
	/**
	 * Disables (hides) all items in the list.
	 * @param itemnames
	 * @throws JavartException
	 */
	public static void disableMenuItems(ArrayList itemnames)
		throws JavartException {

		RtMenu menu = getActiveRtMenu();
		if (menu == null)
			return;

		menu.disableItems(itemnames);
	}
	/**
	 * enables (shows) all menu items of an active menu system
	 * @throws JavartException
	 */
	public static void $eglshowAllMenuItems() throws JavartException {
		enableMenuItem(null);
	}
	/**
	 * enables (shows) a specified menu item of an active menu system
	 * @param item the menu item to show
	 * @throws JavartException
	 */
	public static void $eglshowMenuItem(EzeMenuItem item)
		throws JavartException {

		if (item == null)
			Utility.shutdown(
				"VGJ0017E",
				null);

		enableMenuItem(item.getName());
	}

	/**
	 * enables (shows) a specified menu item of an active menu system
	 * @param menuItemName the menu item to show
	 * @param index 
	 * @throws JavartException
	 */
	public static void $eglshowMenuItemByName(JavartString menuItemName, int index)
		throws JavartException {

		enableMenuItem(menuItemName.toString(index));
	}	
	
	/**
	 * enables (shows) all menu items of an active menu system
	 * @throws JavartException
	 */
	public static void $eglshowMenuItemByName() throws JavartException {
		enableMenuItem(null);
	}
	/**
	 * enables (shows) a specified menu item of an active menu system,
	 * or all items if no name is given
	 * @param name the menu item to show
	 * @throws JavartException
	 */
	public static void enableMenuItem(String name) throws JavartException {
		RtMenu menu = getActiveRtMenu();
		if (menu == null)
			return;

		if (name == null || name.length() == 0)
			menu.enableItems();
		else
			menu.enableItem(name, true);
	}
	/**
	 * disables (hides) all menu items of an active menu system
	 * @throws JavartException
	 */
	public static void $eglhideAllMenuItems() throws JavartException {
		disableMenuItem(null);
	}
	/**
	 * disables (hide) a specified menu item of an active menu system
	 * @param item the menu item to hide
	 * @throws JavartException
	 */
	public static void $eglhideMenuItem(EzeMenuItem item) throws JavartException {
		if (item == null)
			Utility.shutdown(
				"VGJ0017E",
				null);

		disableMenuItem(item.getName());
	}

	/**
	 * disables (hide) a specified menu item of an active menu system
	 * @param menuItemName the menu item to hide
	 * @param index
	 * @throws JavartException
	 */
	public static void $eglhideMenuItemByName(JavartString menuItemName, int index) throws JavartException {
		disableMenuItem(menuItemName.toString(index));
	}	
	
	/**
	 * disables (hides) all menu items of an active menu system
	 * @throws JavartException
	 */
	public static void $eglhideMenuItemByName() throws JavartException {
		disableMenuItem(null);
	}
	
	/**
	 * disables (hide) a specified menu item of an active menu system,
	 * or all items if no name is given
	 * @param name the menu item to hide
	 * @throws JavartException
	 */
	public static void disableMenuItem(String name) throws JavartException {
		RtMenu menu = getActiveRtMenu();
		if (menu == null)
			return;

		if (name == null || name.length() == 0)
			menu.disableItems();
		else
			menu.enableItem(name, false);
	}

	/**
	 * Selects the specified menu item
	 * @param item the menu item to select
	 * @throws JavartException
	 */
	public static void $eglgotoMenuItem(EzeMenuItem item) throws JavartException {
		if (item == null)
			Utility.shutdown(
				"VGJ0017E",
				null);

		selectMenuItem(item.getName());
	}
	
	/**
	 * Selects the specified menu item
	 * @param menuItemName the menu item to select
	 * @param index 
	 * @throws JavartException
	 */
	public static void $eglgotoMenuItemByName(JavartString menuItemName, int index) throws JavartException {
		selectMenuItem(menuItemName.toString(index));
	}	
	
	/**
	 * selects a specified menu item of an active menu system
	 * @param name the menu item to select
	 * @throws JavartException
	 */
	public static void selectMenuItem(String name) throws JavartException {
		RtMenu menu = getActiveRtMenu();
		if (menu == null)
			return;

		menu.selectItem(name);
	}

	/**
	 * shuts down the 4gl program without any further visual processing
	 * @param msg a message key
	 * @throws JavartException
	 */
	public static void shutdown(String msg) throws JavartException {
		Utility.shutdown(msg, null);
	}

	/**
	 * shuts down the 4gl program without any further visual processing
	 * @param msgkey a GUI message key
	 * @param subs Substitutions for default GUI message arguments
	 * @throws JavartException
	 */
	public static void shutdown(
		String msgkey,
		Object[] subs)
		throws JavartException {

			Utility.shutdown(msgkey, subs);
	}
	
	/**
	 * Opens a menu and takes action
	 * @param menu
	 * @param opts
	 * @throws JavartException
	 */
	public static void openui(EzeMenu menu, OpenuiOptions opts) throws JavartException {
		if(menu == null)
			Utility.shutdown("VGJ0017E", null);
		
		// A new attributes object is built from the current ones before clearCommandAttributes
		// clears the shared object.
		opts.attrs = new EzePresentationAttributes(ServerApp.ezeCurrentDisplayAttrs);
		clearCommandAttributes();
		RtMenu rtmenu = new RtMenu(menu, opts.actions);
		rtmenu.execute(opts);
	}
	 
	/**
	 * Opens a prompt whose response is stored in the single
	 * provided binding.
	 * @param prompt
	 * @param opts
	 * @param bindings
	 * @throws JavartException
	 */
	public static void openui(EzePrompt prompt, OpenuiOptions opts, List bindings) throws JavartException {
		if(prompt == null)
			Utility.shutdown("VGJ0017E", null);
		
		// a prompt takes exactly one binding
		if(bindings == null || bindings.size() != 1) {
			// VGJ1228E - only one field allowed
			Utility.shutdown("VGJ1228E", null);
		}
		
		prompt.setResponseVariable((JavartDataItem)bindings.get(0));
		openui(prompt, opts);
	}
	
	/**
	 * Opens a prompt and populates the field with the value typed by the
	 * user.
	 * @param prompt
	 * @param opts
	 * @throws JavartException
	 */
	public static void openui(EzePrompt prompt, OpenuiOptions opts) throws JavartException {
		if(prompt == null)
			Utility.shutdown("VGJ0017E", null);

		// true rebuilds the whole display before the prompt runs.
		setFormMode(true);
		RtPrompt rtprompt = new RtPrompt(prompt);
		rtprompt.setWindow(currentWindow());
		opts.attrs = new EzePresentationAttributes(ServerApp.ezeCurrentDisplayAttrs);
		clearCommandAttributes();
		rtprompt.execute(opts);
	}
	
	/**
	 * Opens the default screen record of the form with the given bindings.
	 * @param form
	 * @param opts
	 * @param bindings
	 * @throws JavartException
	 */
	public static void openui(ConsoleForm form, OpenuiOptions opts, List bindings) throws JavartException {
		setFormMode(false);

		if(form == null)
			Utility.shutdown("VGJ1194E", null);

		// The default screen record maps every entry-field name to itself, so this reads all entry
		// fields of the form.
		openui(form.getDefaultScreenRecord(), opts, bindings);
	}
	
	/**
	 *  Main OPENUI Record method.  The fields of the screen record are matched
	 *  with the bindings (by name or by order) and read in the active form.
	 *  A single array binding is handed on to the screen array methods.
	 * 
	 * @param screenrec
	 * @param opts
	 * @param bindings
	 * @throws JavartException
	 */
	public static void openui(JavartDictionary screenrec, OpenuiOptions opts, List bindings) 
	throws JavartException {
		DynamicArray fieldnames;
		RtConsoleField field;
		Object variable;

		RtConsoleForm form = getActiveRtForm();
		if(form == null)
			Utility.shutdown("VGJ1194E", null);
			
		// Assume empty list during construct mode
		if(bindings == null)
			bindings = new ArrayList();

		// if screenrec has only a single dictionary value, then use list of its values as the record
		JavartDictionary fieldnamesdict = screenrec;
		fieldnames = screenrec.getValues();
			
		// A record whose only value is another dictionary is replaced by that inner dictionary.
		if(fieldnames.size() == 1 && fieldnames.getAt(0).getContent() instanceof JavartDictionary) {
			fieldnamesdict = (JavartDictionary)(fieldnames.getAt(0).getContent());
			fieldnames = fieldnamesdict.getValues();
		}

		// if user supplied a single array, then use list of its values as the bindings
		if (bindings.size() == 1 && bindings.get(0) instanceof DynamicArray)
		{
			// This branch always returns. More than one entry goes to the dictionary-and-array
			// overload, and a single entry is dispatched by its type.
			DynamicArray boundarray = (DynamicArray) bindings.get(0);
			Object obj = fieldnames.getAt(0).getContent();
			boolean ok = true;
			
			if(fieldnames.size() > 1) {
				openui(fieldnamesdict, opts, boundarray);
			}
			// one screen array (simple or structured)
			else if(fieldnames.size() == 1) {
				if(obj instanceof ArrayDictionary)
					openui((ArrayDictionary)obj, opts, boundarray);
				else if(obj instanceof JavartDictionary)
					openui((JavartDictionary)obj, opts, boundarray);
				else if(obj instanceof EzeConsoleField)
					openui(screenrec, opts, boundarray);
				else
					ok = false;
			} else
				ok = false;
			
			if(!ok)
				Utility.shutdown("VGJ1176E", null);
			
			return;
		}
		
		// Bindings could be records or single elements;
		// records are converted to a flat list
		ArrayList tempList = new ArrayList();
		Iterator iter = bindings.iterator();
		while(iter.hasNext()) {
			// Nested containers are expanded depth-first, in content order.
			flattenRecord(iter.next(), tempList);
		}
		bindings = tempList;

		// Expand the field name dictionary into a list of
		// EzeConsoleFields and strings
		ArrayList fieldnames2 = new ArrayList();
		for (int ii=0; ii<fieldnames.size(); ii++)
			flattenFieldNames(fieldnames.getAt(ii).getContent(), fieldnames2);
		
		// If any bindings are not variables, do not bother trying to
		// match by name
		iter = bindings.iterator();
		while(iter.hasNext()) {
			Object binding = iter.next();
			// A single binding that is not a variable turns off name matching for every field.
			if(!(binding instanceof JavartDataItem))
				opts.isByName = false;
		}
		
		// display only and initial mode flags are mutually exclusive
		if(opts.isDisplayOnly)
			opts.setInitial = false;
		
		List fields = new ArrayList();
		List variables = new ArrayList();
		
		// In construct mode the bindings are used as the variables and
		// fields are not matched by name
		if(opts.isConstruct) {
			// In construct mode, variables is the bindings list itself. Nothing is added to it
			// below, because variable stays null in this mode.
			variables = bindings;
			opts.isByName = false;
		}
		
		for (int ii=0; ii<fieldnames2.size(); ii++)
		{
			Object obj = fieldnames2.get(ii);

			field = null;
			variable = null;
			String fieldname = null;
			
			if(obj instanceof EzeConsoleField) {
				fieldname = ((EzeConsoleField)obj).getName();
				field = form.getField((EzeConsoleField)obj);
			}
			else if (obj instanceof String) {
				fieldname = (String)obj;
				field = form.getField((String)obj);
			}
			else
				// internal error - table of fields must be either EzeConsoleField or String types.
				Utility.shutdown("VGJ1227E", null);
			
			if(field == null) {
				/* VGJ1171E = Reference to undefined field x. */
				Utility.shutdown("VGJ1171E", new Object[] {fieldname});
				}
			
			// When matching by name, fields without a matching binding are skipped
			if(opts.isByName) {
				// use name to find variable
				variable = Utility.findBindingByName(bindings, field.getName());
				
				// When matching by name, a field with no binding of the same name is left out of
				// the read entirely.
				if(variable == null)
					continue;
			}
			// otherwise match by order -- pull corresponding variables as we iterate to fill out fields
			else if(!opts.isConstruct) {
				// If a list has been passed in use it - otherwise get it from the field itself
				if(bindings.size() > 0) {
					// Order matching pairs positions in the expanded list: the third field takes
					// the third binding.
					if(ii < bindings.size())
						variable = bindings.get(ii);
					else {
						/* VGJ1176E = Binding does not match model. */
						Utility.shutdown("VGJ1176E", null);
					}
				}
				else {

					// With no bindings at all, each field supplies the variable it is bound to.
					variable = field.getConsoleField().getBoundItem();
					if(variable == null) {
						/* VGJ1229E  = The field x has no bound variable. */
						Utility.shutdown("VGJ1229E", new Object[] {field.getName()}); 
					}
				}
			}
			
			fields.add(field);
			if(variable != null) {
				variables.add(variable);
			}
			
		}
		
		// A read outside construct mode needs exactly one variable per field; construct mode needs
		// only at least one field.
		if(fields.size() == 0 || (!opts.isConstruct && fields.size() != variables.size())) {
			/* VGJ1176E = Binding does not match model. */
			Utility.shutdown("VGJ1176E", null);
		}
		
		setFormMode(false);
		opts.attrs = new EzePresentationAttributes(ServerApp.ezeCurrentDisplayAttrs);
		clearCommandAttributes();
		form.read(variables, fields, opts);
		// be sure to clear any continueCommand or exitCommand requests
		resetEmulatorEvents();
	}

	
	
	private static void resetEmulatorEvents() throws JavartException {
		getEmulator().setProcessingContinueAction(false);
		getEmulator().setProcessingExitAction(false);
	}
	
	/**
	 * If the argument (item) is a container then this routine extracts items from that
	 * container and adds the flat list to items. 
	 */
	private static void flattenRecord(Object item, List items) {
		// Non-containers are kept as they are, so a record of records becomes one flat list of its
		// leaf items.
		if (!(item instanceof FlexibleContainer)) {
			items.add(item);
		}
		else {
			FlexibleContainer record = (FlexibleContainer)item;
			List recorditems = record.getContentList();
			
			Iterator iter = recorditems.iterator();
			while (iter.hasNext()) {
				flattenRecord(iter.next(), items);
			}
		}
	}
	

	/**
	 * Adds the field entries of the argument to items: the values of a dictionary,
	 * the first element of an array of console fields, or the item itself.
	 */
	private static void flattenFieldNames(Object item, List items)
	throws JavartException
	{
		if (item instanceof JavartDictionary) {
			JavartDictionary dict = (JavartDictionary)item;
			DynamicArray values = dict.getValues();
			for (int ii=0; ii<values.size(); ii++)
				items.add(values.getAt(ii).getContent());
		}
		else if (item instanceof DynamicArray) {
			// An array adds one entry, taken from its first element, and only when that element is
			// a console field.
			if(((DynamicArray)item).getAt(0) != null && ((DynamicArray)item).getAt(0).getContent() instanceof EzeConsoleField)
				items.add(((DynamicArray)item).getAt(0).getContent());
		}
		else
			items.add(item);
	}
	

	/**
	 * Displays the program array in the named screen array of the active form.
	 * @param name the screen array name
	 * @param recordArray the program array
	 * @param screenArrayFields the screen array columns
	 * @param opts
	 * @throws JavartException
	 */

	public static void displayArray(
		String name,
		DynamicArray recordArray,
		List screenArrayFields,
		OpenuiOptions opts)
		throws JavartException {
		
		setFormMode(false);
		// display a screen array in the currently active form
		if (getActiveRtForm() == null)
			Utility.shutdown("VGJ1194E", null);
	
		RtScreenArray sarray = new RtScreenArray(getActiveRtForm(), name, screenArrayFields, recordArray);
		sarray.display(opts);
	}

	public static void readArray(
		String name,
		DynamicArray recordArray,
		List screenArrayFields,
		OpenuiOptions opts)
		throws JavartException {
		
		setFormMode(false);

		// read a screen array in the currently active form
		RtConsoleForm rtform = getActiveRtForm();
		if (rtform == null) {
			Utility.shutdown("VGJ1194E", null);
		}
		
		RtScreenArray sarray =
			new RtScreenArray(rtform, name, screenArrayFields, recordArray);
		sarray.read(opts);
	}

	/**
	 *  OPENUI for an ARRAY DICTIONARY: its keys are used as the field names
	 *  of a screen array dictionary.
	 *  
	 * @param screenarray
	 * @param opts
	 * @param progarray the program array
	 * @throws JavartException
	 */
	public static void openui(
		ArrayDictionary screenarray,
		OpenuiOptions opts,
		DynamicArray progarray)
		throws JavartException {
		setFormMode(false);

		RtConsoleForm rtform = getActiveRtForm();
		if (rtform == null) {
			Utility.shutdown("VGJ1194E", null);
		}
		ConsoleForm form = rtform.getConsoleForm();

		String[] fieldnames = screenarray.getKeyValues();
		// the dictionary needs no name since it is not used elsewhere
		JavartDictionary sadict = new JavartDictionary(getApp(), "", 0, false, form);

		for (int ii = 0; ii < fieldnames.length; ii++)
			sadict.insert(fieldnames[ii], fieldnames[ii]);

		openui(sadict, opts, progarray);
	}

	/**
	 *  OPENUI for a screen array dictionary; displays or reads the program array.
	 * 
	 * @param screenarray
	 * @param opts
	 * @param progarray the program array
	 * @throws JavartException
	 */
	public static void openui(
		JavartDictionary screenarray,
		OpenuiOptions opts,
		DynamicArray progarray)
		throws JavartException {

		setFormMode(false);

		RtConsoleForm rtform = getActiveRtForm();
		if (rtform == null) {
			Utility.shutdown("VGJ1194E", null);
		}
		ConsoleForm form = rtform.getConsoleForm();
		DynamicArray arraynames = screenarray.getValues();

		List columnFields = new ArrayList();
		int numscreenrows = 0;
		boolean formmode = false;
		boolean arraymode = false;
		for (int ii = 0; ii < arraynames.size(); ii++) {
			Content cont = arraynames.getAt(ii);
			Object obj = cont.getContent();
			String arrayname = null;
			DynamicArray array = null;

			// resolve a screen field name against the form
			if (obj instanceof String) {
				// A name is replaced by the form member of that name. An unknown name stays a
				// String and reaches the unrecognized-item shutdown.
				arrayname = (String) obj;
				Content cont2 = form.get(arrayname);
				if (cont2 != null)
					obj = cont2.getContent();
			}

			// arrays get added to the user screen array
			if (obj instanceof DynamicArray) {
				array = (DynamicArray) obj;
				arraymode = true;
			} else if (obj instanceof Ref) {
				obj = ((Ref) obj).getActualContent();
				if (obj instanceof DynamicArray) {
					array = (DynamicArray) obj;
					arraymode = true;
				} else
					// internal error - unrecognized item in table of fields
					Utility.shutdown(
						"VGJ1218E",
						new Object[] { screenarray.getName()});

			}
			// scalar form fields
			else if (obj instanceof EzeConsoleField) {
				formmode = true;
				columnFields.add(obj);
			}
			// internal error - unrecognized item in table of fields
			else {
				Utility.shutdown("VGJ1226E", null);
			}

			if (array != null) {
				int fielddim = array.size();

				// The first array sets the number of screen rows. Columns of 5, 5 and 4 elements
				// stop at the third.
				if (numscreenrows == 0)
					numscreenrows = fielddim;
				// check to ensure each field has matching dimension
				else if (fielddim != numscreenrows)
					Utility.shutdown(
						"VGJ1152E",
						new Object[] { array.getName()});

				columnFields.add(array);
			}
		}

		// Mixing scalar fields with array columns is rejected, and so is having neither.
		if (formmode == arraymode)
			Utility.shutdown(
				"VGJ1218E",
				new Object[] { screenarray.getName()});

		opts.attrs = new EzePresentationAttributes(ServerApp.ezeCurrentDisplayAttrs);
		clearCommandAttributes();

			// Display-only shows the program array; otherwise the user edits it through the screen
			// array.
			if (opts.isDisplayOnly) {
	            displayArray(screenarray.getName(), progarray, columnFields, opts);
	        } else {
	            readArray(screenarray.getName(), progarray, columnFields, opts);
	        } 
			resetEmulatorEvents();
	    }
	 
	 
	/**
	 * returns the presentation attributes (internal use only)
	 * @return the presentation attributes
	 * @throws JavartException
	 */
	public static EzePresentationAttributes getCommandAttributes()
		throws JavartException {
		return ServerApp.ezeCurrentDisplayAttrs;
	}
	
	/**
	 * Sets the presentation attributes.
	 * @param attr
	 * @throws JavartException
	 */
	public static void setCommandAttributes(EzePresentationAttributes attr)
		throws JavartException {

		ServerApp.ezeCurrentDisplayAttrs = attr;
	}
	/**
	 * sets the presentation attributes (internal use only)
	 * @param attrs
	 * @throws JavartException
	 */
	public static void setCommandAttributes(String attrs) throws JavartException {
		 ServerApp.ezeCurrentDisplayAttrs = new EzePresentationAttributes(attrs);
	}
	
	/**
	 * Clears the value of ezeCurrentDisplayAttrs.
	 * @throws JavartException
	 */
	public static void clearCommandAttributes() throws JavartException{
		ServerApp.ezeCurrentDisplayAttrs.clear();
	}
	
	/**
	 * sets the presentation attributes of the current row (internal use only)
	 * @param attr
	 * @throws JavartException
	 */
	public static void setCurrentRowAttributes(EzePresentationAttributes attr)
	throws JavartException {
		ServerApp.ezeCurrentRowAttrs = attr;
	}
	
	/**
	 * sets the presentation attributes of the current row (internal use only)
	 * @param attrs
	 * @throws JavartException
	 */
	public static void setCurrentRowAttributes(String attrs) throws JavartException {
		ServerApp.ezeCurrentRowAttrs = new EzePresentationAttributes(attrs);
	}
	/**
	 * gets the global presentation attributes
	 * @return the global display attributes
	 * @throws JavartException
	 */
	public static EzePresentationAttributes getDisplayAttributes()
		throws JavartException {
		return getOptions().getDisplayAttrs();
	}
	/**
	 * sets the global display attributes
	 * @param attr
	 * @throws JavartException
	 */
	public static void setDisplayAttributes(EzePresentationAttributes attr) throws JavartException {
		getOptions().setDisplayAttrs(attr);

		// pass the new values down to all windows
		updateWindowAttribute(7);
	}
	/**
	 * sets the global display attributes
	 * @param attrs
	 * @throws JavartException
	 */
	public static void setDisplayAttributes(String attrs) throws JavartException {
		setDisplayAttributes(new EzePresentationAttributes(attrs));
	}
	/**
	 * gets the global input attributes
	 * @return the global input attributes
	 * @throws JavartException
	 */
	public static EzePresentationAttributes getInputAttributes()
		throws JavartException {
		return getOptions().getInputAttrs();
	}
	/**
	 * sets the global input attributes
	 * @param attr
	 * @throws JavartException
	 */
	public static void setInputAttributes(EzePresentationAttributes attr)
		throws JavartException {
		getOptions().setInputAttrs(attr);

		// pass the new values down to all windows
		updateWindowAttribute(8);
	}
	/**
	 * sets the global input attributes
	 * @param attrs
	 * @throws JavartException
	 */
	public static void setInputAttributes(String attrs) throws JavartException {
		setInputAttributes(new EzePresentationAttributes(attrs));
	}

	/**
	 * Creates the singleton instance of ConsoleLib, if none currently exists;
	 * this method does nothing if the ConsoleLib already exists.
	 * @throws JavartException
	 */
	public static void init(App app) throws JavartException {
		getConsoleLib(app);
	}

	/**
	 * Returns any display attribute values which are to overshadow values
	 * set in other calls.
	 * @return the override attributes, or null
	 */
	public static EzePresentationAttributes getAttributeOverride() {
		return theConsoleLib.attributeoverride;	
	}

	/**
	 * a non-null value insures that all display operations use this as
	 * the only source of display attributes.  A null value (the default)
	 * implies that attribute values will follow the standard processing model.
	 * @param attr the over-riding display attributes; may be null.
	 */
	public static void setAttributeOverride(EzePresentationAttributes attr) {
		theConsoleLib.attributeoverride = attr;	
	}
	
	/**
	 * If true, EGL error messages have been shown on the emulator without
	 * a cleared Error Window.
	 * @param yesno true if the error window has EGL error message content
	 */
	public static void setErrorShown(boolean yesno) {
		theConsoleLib.errorShown = yesno;	
	}
	
	/**
	 * If true, EGL error messages have been shown on the emulator without
	 * a cleared Error Window.
	 * @return true if the error window has EGL error message content
	 */
	public static boolean isErrorShown() {
		return theConsoleLib.errorShown;	
		
	}
	
	/**
	 * Returns the display attributes associated with a current row.
	 * This method will never return null;
	 * @return the current row attributes
	 * @throws JavartException
	 */
	public static EzePresentationAttributes getCurrentRowAttributes()
		throws JavartException {
		// A fresh default object is returned when none is set, so changes made to it are not kept.
		return (ServerApp.ezeCurrentRowAttrs == null) ? new EzePresentationAttributes() : ServerApp.ezeCurrentRowAttrs;	
	}
	/**
	 * maps an internal color value to its name
	 * @param color
	 * @return color name, or null if unknown
	 */
	public static String mapColorValueToName(int color) {
		switch (color)
		{
			case 1:
				return "BLACK";
			case 2:
				return "BLUE";						
			case 3:
				return "GREEN";						
			case 4:
				return "MAGENTA";						
			case 5:
				return "RED";						
			case 6:
				return "CYAN";						
			case 7:
				return "YELLOW";						
			case 8:
				return "WHITE";						
				
		}
		return null;
	}	
	
	/**
	 * returns the display length of the string taking into account characters which
	 * are of Asian- and wide European-origin.
	 * @param str String for outputting
	 * @return Display length of the string
	 */
	public static int getStringDisplayLength(String str) throws JavartException {
		// maximum number of characters that we allot for the text segment
		// is the number of columns of the emulator
		int length;
		int[] llen;
		Point[] lcoord;
		TextAttributes tattr;
		GenericTextLayout layout;
		Point end;
		
		// A null or empty string counts as width 1, and so does a layout that yields no end
		// position.
		if(str == null || str.length() < 1)
			return 1;
		
		length = getEmulator().getCols();
		
		llen = new int[] {length};
		
		// first visible row and col is 1
		lcoord = new Point[] {new Point(1,1)};

		tattr = new TextAttributes();
		tattr.setIsMultibyte(true);
		tattr.setIsMultibyteKnown(true);
		
		// layout the text and find the position of the last character
		layout = new GenericTextLayout(getApp(), str, llen, lcoord, tattr, 2);
		// The column of the last character is the width: a string whose last character sits at
		// column 7 takes 7 cells.
		end = layout.implicitOffsetToVisualPosition(str.length()-1);
		
		// if last char is "wide" then returned pos is at one less than what the length should be
		if(end != null && layout.isWideChar(str.substring(str.length()-1, str.length())))
			end.x+=1;
		
		if(end == null)
			return 1;
		else {
			length = llen[0] = end.x;
			// Results below 1 are raised to 1.
			if(length < 1)
				length = 1;
			
			return length;
		}
	}

	/**
	 * This method does nothing but ensure that an initialized ConsoleLib
	 * exists already.
	 * 
	 * @throws JavartException indicating that ConsoleLib must be initialized
	 */
	public static void getConsoleLib() throws JavartException {
		// Only checks that init has run; it never creates the instance.
		if (theConsoleLib == null)
			Utility.shutdown("VGJ1160E", null);
	}
	

	
}
