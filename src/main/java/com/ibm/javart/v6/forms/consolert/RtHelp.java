/*
 * Shows a block of help text in a full-screen console window with a two-item menu, paging through
 * text too long for one screen. The constructor builds the window and the menu. execute opens the
 * window and runs the menu with a before-open action that draws the first page, then closes the
 * window when the menu ends. Each Scroll choice calls displayHelpText, which lays the remaining
 * text into the rows below the box, moves lastOffset past what fit, and returns to the first page
 * after the last one. Resume ends the menu command.
 */
package com.ibm.javart.v6.forms.consolert;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.GenericTextLayout;
import com.ibm.javart.v6.forms.common.TextAttributes;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.forms.console.Action;
import com.ibm.javart.v6.forms.console.ConsoleLib;
import com.ibm.javart.v6.forms.console.EzeMenu;
import com.ibm.javart.v6.forms.console.EzeMenuItem;
import com.ibm.javart.v6.forms.console.EzePresentationAttributes;
import com.ibm.javart.v6.forms.console.EzeWindow;
import com.ibm.javart.v6.forms.console.Messages;
import com.ibm.javart.v6.forms.console.OpenuiOptions;

import java.awt.Point;
import java.util.List;

public class RtHelp {

	private static final String HELP_WINDOW_NAME = "__EGL_HELP__";
	
	/*
	 * Names of the help menu items.
	 */
	private static final String RESUME_NAME = "resume";
	private static final String SCROLL_NAME = "scroll";
	/*
	 * These are stashed away here to allow us to handle text spanning pages, and for word
	 * wrapping.
	 */
	private String helpText = null;
	private EzeWindow helpWindow = null;
	private RtMenu helpMenu = null;
	private GenericTextLayout gtl = null;
	private boolean multipage = false; // Set if we have multiple pages to scroll
										// through.
	private int firstrow;
	private int numrows;
	private Point[] linecoords;
	private int[] lineLengths;
	/**
	 * Index into helpText where the page now shown begins; zero means the first page.
	 */
	private int lastOffset;
	
	public RtHelp(String help) throws JavartException
	{
		helpText = help;
		initializeWindow();
		initializeMenu();
	}
	
	public void initializeWindow() throws JavartException
	{
		helpWindow = 
			ConsoleLib.newWindow(HELP_WINDOW_NAME, ConsoleLib.getEmulator().getRows(),
			                    ConsoleLib.getEmulator().getCols(), 1, 1, false, 
			                    -1, 3,
			                    2,
			                    1,
			                    1, "green",
			                    "noHighLight", "normalIntensity");
		// The help text starts on row 4.
		firstrow = 4;
		// For example, a 24-row emulator gives 20 text rows, placed on rows 4 through 23 by
		// linecoords below.
		numrows = ConsoleLib.getEmulator().getRows() - firstrow;
		// A screen of four rows or fewer leaves no room for text, so the runtime shuts down.
		if (numrows < 1)
		{
			Utility.shutdown("VGJ1216E", null);
		}
		// Draw a box just above the text area.
		helpWindow.drawBox(firstrow - 1, 1, 1, ConsoleLib.getEmulator().getCols(), "yellow");
		lineLengths = new int[numrows];
		linecoords = new Point[numrows];
		// Every line spans the full emulator width from column 1, so the layout wraps text at the
		// screen width.
		for (int ii = 0; ii < numrows; ii++)
		{
			lineLengths[ii] = ConsoleLib.getEmulator().getCols();
			linecoords[ii] = new Point(1, ii + firstrow);
		}
	}
	
	public void destroyWindow() throws JavartException
	{
		ConsoleLib.destroyWindow(HELP_WINDOW_NAME);
	}
	
	public void initializeMenu() throws JavartException
	{
		EzeMenu menu = 
			new EzeMenu("helpmenu")
			{
				public void initializeMenuItems() throws JavartException
				{
					EzeMenuItem item = new EzeMenuItem(this, SCROLL_NAME);
					item.setItemName(SCROLL_NAME);
					item.setLabelText(Messages.getString("RtHelp.STR_SCROLL"));
					item.setCommentText(Messages.getString("RtHelp.STR_SCROLL_COMMENT"));
					item.setHelpKey(null);
					addItem(item);
			
					item = new EzeMenuItem(this, RESUME_NAME);
					item.setItemName(RESUME_NAME);
					item.setLabelText(Messages.getString("RtHelp.STR_RESUME"));
					item.setCommentText(Messages.getString("RtHelp.STR_RESUME_COMMENT"));
					item.setHelpKey(null);
					addItem(item);
				}
			};
		menu.initializeMenuItems();
		menu.setLabelText(Messages.getString("RtHelp.STR_HELP"));
		OpenuiOptions opts = new OpenuiOptions();
		// Scroll shows the next page, and Resume exits the command so that helpMenu.execute
		// returns to RtHelp.execute.
		Action action = new Action(Action.ACTION_MENUITEM, "Scroll")
			{ public void execute() throws JavartException { displayHelpText(false); }};
		opts.actions.add(action);
		action = new Action(Action.ACTION_MENUITEM, "Resume")
			{ public void execute() throws JavartException
				{ ConsoleLib.exitCommand(); }};
		opts.actions.add(action);
		helpMenu = new RtMenu(menu, opts.actions);		
	}
	
	private void displayHelpText(boolean firstpage) throws JavartException
	{
		// gtl is null only before the first page is drawn, so neither early check applies on that
		// call.
		if (gtl != null && !multipage)
		{
			// We only have one page. Don't try and display anything.
			return;
		}
		// When the layout no longer overflows, the page shown reached the end of the text, so
		// Scroll starts again from offset zero.
		if (gtl != null && !gtl.isOverflow())
		{
			// Already displayed the end of the string. Go back to the first page.
			lastOffset = 0;
			firstpage = true;
		}
		String toDisplay = helpText;
		if (!firstpage)
		{
			// The offset is relative to the substring laid out last. Example: a first page ending
			// at offset 499 moves lastOffset to 500, and a second page ending at 399 moves it to
			// 900.
			int pagelength = gtl.getLastVisibleImplicitOffset();
			if (lastOffset + pagelength < toDisplay.length() - 1)
			{
				lastOffset += pagelength + 1;
				toDisplay = toDisplay.substring(lastOffset);
			}
		}
		
		TextAttributes tattr = 
			new TextAttributes(new EzePresentationAttributes("green"));
		tattr.setIsMultibyte(true);
		tattr.setIsMultibyteKnown(true);
		gtl = new GenericTextLayout(ConsoleLib.getApp(),
		                                    toDisplay, lineLengths, linecoords,
		                                    tattr, 1);
		// Compute the implicit runs.
		gtl.getImplicitRuns();
		// multipage is set once, when a page starts past offset zero or overflows, and it is never
		// cleared.
		if (!multipage && (lastOffset > 0 || gtl.isOverflow()))
		{
			// We have multiple pages. Don't have to trap for this again.
			multipage = true;
		}
		// Displays the help text.
		List runs = gtl.getVisualRuns();
		// The text rows are cleared first so that text from a longer previous page does not stay
		// on screen.
		helpWindow.clearLines(firstrow, numrows);
		helpWindow.addTextRuns(runs);
		ConsoleLib.getEmulator().addTextRuns(runs);
		// While text remains past this page, Scroll is pre-selected. On the last page, a message
		// fills the bottom row and Resume is pre-selected.
		if (multipage && gtl.isOverflow())
		{
			// Clear the bottom line and select Scroll.
			helpWindow.clearLines(helpWindow.getRows(), 1);
			ConsoleLib.selectMenuItem(SCROLL_NAME);
		}
		else
		{
			// Put a last page message at the bottom and select Resume.
			ConsoleLib.setAttributeOverride(new EzePresentationAttributes("WHITE"));
			helpWindow.displayStringAt(helpWindow.getRows(),
			                                       Messages.getString("RtHelp.STR_LAST_PAGE"));
			// The override is reset right after the message so that later output is not drawn in
			// white.
			ConsoleLib.setAttributeOverride(null);
			ConsoleLib.selectMenuItem(RESUME_NAME);
		}
	}
	
	public void execute() throws JavartException
	{
		ConsoleLib.openWindow(helpWindow);
		OpenuiOptions opts = new OpenuiOptions();
		Action action = new Action(Action.ACTION_BEFORE_OPENUI)
			{ public void execute() throws JavartException
				{ displayHelpText(true); }};
		opts.actions.add(action);
		helpMenu.execute(opts);
		// Reached once the menu command ends, which the Resume action triggers.
		ConsoleLib.closeWindow(helpWindow);
	}
}
