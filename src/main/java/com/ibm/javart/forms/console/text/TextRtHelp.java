package com.ibm.javart.forms.console.text;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericTextLayout;
import com.ibm.javart.forms.common.TextAttributes;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.console.ConsoleEmulator;
import com.ibm.javart.forms.console.InterruptedOpenUIException;
import com.ibm.javart.forms.console.RtHelp;
import com.ibm.javart.ref.MenuItemRef;

import egl.ui.console.EzeMenu;
import egl.ui.console.EzeMenuItem;
import egl.ui.console.EzeWindow;
import egl.ui.console.OpenuiOptions;
import egl.ui.console.PresentationAttributes;

import java.awt.Point;
import java.util.ArrayList;

/**
 * EGL Console runtime help class
 */
public class TextRtHelp extends RtHelp {

	private static final long serialVersionUID = 70;

	/* the handler for our Help menu */
	private TextRtMenu helpMenu = null;

	/* our help window */
	protected EzeWindow helpWindow = null;

	/* gtl layout for our help text */
	private GenericTextLayout gtl = null;

	/* whether the help text spans more than one page */
	private boolean multipage = false;

	/* help window parameters */
	private int firstrow, numrows;
	/**
	 * One entry per help text row: its start point (column 1, row) and its width (the full screen
	 * width).
	 */
	private Point[] linecoords;
	private int[] lineLengths;
	/**
	 * Offset in helpText where the page currently shown begins.
	 */
	private int lastOffset;

	/**
	 * Constructor for the help, given a console emulator and the help text
	 * 
	 * @param emulator
	 *            the console emulator for this EGL program
	 * @param helpText
	 *            display style help text to be shown
	 * @throws JavartException
	 */
	public TextRtHelp(ConsoleEmulator emulator, String helpText) throws JavartException {
		super(emulator, helpText);
		initializeWindow();
		initializeMenu();
	}

	/**
	 * Iniliazes the window for our help
	 * 
	 * @throws JavartException
	 */
	public void initializeWindow() throws JavartException {
		// Create window
		helpWindow = getConsoleLib().newWindow("__EGL_HELP__", Utility.getConsoleEmulator().getRows(),
				Utility.getConsoleEmulator().getCols(), 1, 1, false, -1,
				3, 2, 1, 1, "green", "noHighLight", "normalIntensity");

		// Initialize to the empty line number
		firstrow = 4;
		// The text rows start at row 4, below the box row, and stop one row short of the last
		// window row, which holds the status message. On a 24-row screen that gives 20 text rows,
		// rows 4 to 23.
		numrows = Utility.getConsoleEmulator().getRows() - firstrow;

		// A screen of fewer than 5 rows leaves no room for help text.
		if (numrows < 1)
			Utility.shutdown("EGL1216E", null);

		helpWindow.drawBox(firstrow - 1, 1, 1, Utility.getConsoleEmulator().getCols(), "yellow");

		// lay out one full-width text line per row below the box
		lineLengths = new int[numrows];
		linecoords = new Point[numrows];
		for (int i = 0; i < numrows; i++) {
			lineLengths[i] = Utility.getConsoleEmulator().getCols();
			linecoords[i] = new Point(1, (i + firstrow));
		}

	}

	/**
	 * Destroy the help window
	 * 
	 * @throws JavartException
	 */
	public void destroyWindow() throws JavartException {
		// The name must match the one used in initializeWindow.
		getConsoleLib().destroyWindow("__EGL_HELP__");
	}

	/**
	 * Initializes menu for help
	 * 
	 * @throws JavartException
	 */
	public void initializeMenu() throws JavartException {
		// initialize the menu
		EzeMenu ezemenu = new EzeMenu("menu", null);
		ezemenu.setLabelText(getApp()._runUnit().getLocalizedText().getMessage("EGL1251I"));

		// ITEM 1: Scroll Help Text
		// ITEM 2: Resume Program
		MenuItemRef helpitem = new MenuItemRef("scroll", new EzeMenuItem("scroll", null));
		// The item names "scroll" and "resume" must match the names passed to selectMenuItem in
		// displayHelpText.
		helpitem.value().setItemName("scroll");
		helpitem.value().setLabelText(getApp()._runUnit().getLocalizedText().getMessage("EGL1254I"));
		helpitem.value().setCommentText(getApp()._runUnit().getLocalizedText().getMessage("EGL1256I"));
		helpitem.value().setHelpKey(null);
		ezemenu.addItem(helpitem);

		helpitem = new MenuItemRef("resume", new EzeMenuItem("resume", null));
		helpitem.value().setItemName("resume");
		helpitem.value().setLabelText(getApp()._runUnit().getLocalizedText().getMessage("EGL1252I"));
		helpitem.value().setCommentText(getApp()._runUnit().getLocalizedText().getMessage("EGL1253I"));
		helpitem.value().setHelpKey(null);
		ezemenu.addItem(helpitem);

		// Construct the Options List
		OpenuiOptions opts = new OpenuiOptions();
		opts.addHandler(OpenuiOptions.BEFORE_OPENUI, 1, null);
		// The codes 1, 2 and 3 match the cases handled in execute.
		opts.addHandler(OpenuiOptions.MENU_ACTION, 2, new String[] { "Scroll" });
		opts.addHandler(OpenuiOptions.MENU_ACTION, 3, new String[] { "Resume" });
		helpMenu = new TextRtMenu(emulator, ezemenu, opts);

	}

	/**
	 * Lays out and displays a page of the help text, either from the start or
	 * following the page currently shown
	 * 
	 * @throws JavartException
	 */
	private void displayHelpText(boolean fromStart) throws JavartException {
		// Help text that fits on one page is laid out only once; later requests leave it as shown.
		if ((gtl != null && !multipage))
			return;
		// The last layout showed the end of the text, so the next request wraps back to the first
		// page.
		if (gtl != null && !gtl.isOverflow()) {
			fromStart = true;
			lastOffset = 0;
		}
		String s = helpText;
		if (!fromStart) {
			// temp is an offset within the current page's substring, so it is added to lastOffset
			// to get a position in helpText. For example, from offset 0 with the last visible
			// character at 199, the next page starts at 200.
			int temp = gtl.getLastVisibleImplicitOffset();
			if (lastOffset + temp < s.length() - 1) {
				lastOffset += (temp + 1);
				s = s.substring(lastOffset);
			}
		}
		// Create a new TextAttributes for the GTL
		TextAttributes attributes = new TextAttributes(emulator, new PresentationAttributes("green"));
		attributes.setIsMultibyte(true);
		attributes.setIsMultibyteKnown(true);

		gtl = new GenericTextLayout(getApp(), s, lineLengths, linecoords, attributes, GenericTextLayout.WORDWRAP_YES);

		// get freshly laid out runs and add to the window
		gtl.getImplicitRuns();
		// Once set, multipage is never cleared.
		if (!multipage && (lastOffset > 0 || gtl.isOverflow()))
			multipage = true;
		ArrayList runs = gtl.getVisualRuns();

		// Only the text rows are cleared, so the box and the menu rows survive.
		helpWindow.clearLines(firstrow, numrows, false);
		helpWindow.addTextRuns(runs);

		Utility.getConsoleEmulator().addTextRuns(runs);
		// When more text follows, the status row is cleared and "scroll" is preselected. On the
		// last page the end message is shown instead and "resume" is preselected. The attribute
		// override is reset so later output is not drawn in white.
		if (multipage && gtl.isOverflow()) {
			helpWindow.clearLines(helpWindow.getRows(), 1, true);
			getConsoleLib().selectMenuItem("scroll");
		} else {
			getConsoleLib().setAttributeOverride(new PresentationAttributes("WHITE"));
			helpWindow.displayStringAt(helpWindow.getRows(), getApp()._runUnit().getLocalizedText().getMessage("EGL1255I"));
			getConsoleLib().setAttributeOverride(null);
			getConsoleLib().selectMenuItem("resume");
		}
	}

	/**
	 * Executes the help menu, displays the help window, handles user actions
	 * 
	 * @throws JavartException
	 */
	public void execute() throws JavartException {
		// open the help window

		getConsoleLib().openWindow(getApp(), helpWindow);

		helpMenu.startRunning();
		try {
			while (helpMenu.isAlive()) {
				int terminatePositive = 0;
				Object[] constructorArgs = (Object[]) null;
				switch (helpMenu.nextEvent()) {
				case -2:
				case -1:
					helpMenu.stopRunning();
					// The interrupt is caught below, where the menu is stopped if it is still
					// running.
					throw InterruptedOpenUIException.getSingleton();
				case 1: // help menu item selected
					displayHelpText(true);
					break;
				case 2: // scroll menu item selected
					displayHelpText(false);
					break;
				case 3: // resume menu item selected
					// A nonzero value ends the menu after this event.
					terminatePositive = 1;
					break;
				default:
					break;
				}
				helpMenu.proceed(terminatePositive, constructorArgs);

			}

		}
		/* ctrl-c entered */
		catch (InterruptedOpenUIException e) {
			if (helpMenu.isAlive()) {
				helpMenu.stopRunning();
			}
		} finally {
			// A menu that is still alive here is ended with -3, given one event to wind down, and
			// stopped if that was not enough.
			if (helpMenu.isAlive()) {
				helpMenu.proceed(-3, null);
				helpMenu.nextEvent();
				if (helpMenu.isAlive()) {
					helpMenu.stopRunning();
				}
			}
		}

		getConsoleLib().closeWindow(helpWindow);
		destroyWindow();
	}

}
