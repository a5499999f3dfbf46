package com.ibm.javart.v6.forms.consolert;

import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.GenericTextLayout;
import com.ibm.javart.v6.forms.common.IGenericInputHandler;
import com.ibm.javart.v6.forms.common.KeyObject;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.forms.console.Action;
import com.ibm.javart.v6.forms.console.ConsoleLib;
import com.ibm.javart.v6.forms.console.EzeMenu;
import com.ibm.javart.v6.forms.console.EzeMenuItem;
import com.ibm.javart.v6.forms.console.EzePresentationAttributes;
import com.ibm.javart.v6.forms.console.EzeWindow;
import com.ibm.javart.v6.forms.console.MenuAccelerator;
import com.ibm.javart.v6.forms.console.Messages;
import com.ibm.javart.v6.forms.console.OpenuiOptions;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Runtime console menu. Holds the menu items and handles their display and
 * keyboard selection.
 * 
 */

public class RtMenu implements IGenericInputHandler {

	// Title to use while in select mode
	private static final String SELECT_STRING = Messages.getString("RtMenu.STR_SELECT");

	private static final String ELLIPSIS = " ... "; //$NON-NLS-1$

	// generic Eze menu
	private EzeMenu menu = null;

	private EzeWindow window;

	private String label;

	private ArrayList items;

	private boolean needsLayout;

	private boolean isrunning;

	// Array of index values for starts of pages
	private int[] pageStartIndex;

	private int currentPage;

	private int selectedItemIndex; // item highlighted by user

	private int activeItemIndex; // item found to pass to command processor

	private int firstVisibleItem;

	private int lastVisibleItem;

	private EzePresentationAttributes attr;

	private HashMap accelerators;

	private StringBuffer cmdPrefix;

	protected RtMenu() {
		this.accelerators = new HashMap();
		this.activeItemIndex = 0;
		this.attr = null;
		this.cmdPrefix = new StringBuffer();
		this.selectedItemIndex = 0;
		this.currentPage = 0;
		this.firstVisibleItem = -1;
		this.items = new ArrayList();
		this.lastVisibleItem = -1;
		this.label = null;
		this.needsLayout = true;
		this.isrunning = false;
		this.pageStartIndex = null;
		this.window = null;
	}

	public RtMenu(EzeMenu menu, ArrayList events) throws JavartException {
		this();
		this.menu = menu;
		setLabel(menu.getLabelText());

		/*
		 * Match up the events with the language code for them. This relies on
		 * the fact that the events are defined to be unique in the source code
		 * (otherwise AMBIGUous events would exist). That means each event
		 * should match only one event in the list.
		 */

		// Convert the event array into a table for easy lookup
		final HashMap eventmap = new HashMap();
		final Iterator iter = events.iterator();
		Action action;
		Iterator actiter;
		String name;
		while (iter.hasNext()) {
			action = (Action) iter.next();
			switch (action.type) {
			case Action.ACTION_MENUITEM: {
				actiter = action.objects.iterator();
				while (actiter.hasNext()) {
					name = (String) actiter.next();
					eventmap.put(name.toLowerCase(), action);
				}
			}
				break;
			}
		}

		// Wire up each item with any info it has
		final Iterator menuIter = menu.getItems().iterator();
		EzeMenuItem item;
		RtMenuItem rtitem;
		while (menuIter.hasNext()) {
			item = (EzeMenuItem) menuIter.next();
			rtitem = new RtMenuItem(item, (Action) eventmap.get(item.getItemName().toLowerCase()));
			items.add(rtitem);
		}
	}

	public String getLabel() {
		return this.label;
	}

	private void setLabel(String name) {
		this.label = name;
	}

	public EzeWindow getWindow() {
		return this.window;
	}

	public String getHelpText() {
		final RtMenuItem item = getSelectedItem();
		return (item == null ? null : item.getHelpText());
	}

	public void addItem(RtMenuItem item) {
		this.items.add(item);
		this.needsLayout = true;
	}

	private int getFirstItemOnPage(int pagenum) throws JavartException {
		if (this.pageStartIndex == null) {
			layoutMenu();
		}
		return this.pageStartIndex[pagenum];
	}

	private int getFirstItemOnPage() throws JavartException {
		return getFirstItemOnPage(this.currentPage);
	}

	private int getLastItemOnPage(int pagenum) {
		// Valid only after layoutMenu has built pageStartIndex. Callers reach it after
		// getFirstItemOnPage or getNumPages, which ensure or check that.
		return this.pageStartIndex[pagenum + 1] - 1;
	}

	private int getLastItemOnPage() {
		return getLastItemOnPage(this.currentPage);
	}

	private int getNumPages() throws JavartException {
		if (this.pageStartIndex == null) {
			// Page counts are asked for only after a layout. A missing layout here ends the run,
			// because the page math would otherwise dereference null.
			Utility.shutdown("VGJ1202E", null); //$NON-NLS-1$
		}
		return this.pageStartIndex.length - 1;
	}

	private RtMenuItem getItemAt(int index) {
		if (this.items == null || index < 0 || index >= this.items.size()) {
			return null;
		}
		return (RtMenuItem) this.items.get(index);
	}

	private void moveToFirstItem() throws JavartException {
		layoutMenu();
		selectItem(0);
	}

	private void scrollToCurrentItem(boolean rebuild) throws JavartException {

		// Scroll through the pages until the highlighted item is visible
		for (int ii = 0; ii < getNumPages(); ii++) {
			if (getFirstItemOnPage(ii) <= this.selectedItemIndex
					&& getLastItemOnPage(ii) >= this.selectedItemIndex) {
				if (this.currentPage != ii) {
					this.currentPage = ii;
					if (rebuild) {
						rebuildDisplay();
					}
				}
				return;
			}
		}
		Utility.shutdown("VGJ1211E", null); //$NON-NLS-1$
	}

	private void nextItem() throws JavartException {
		layoutMenu();
		selectItem(findNextVisible(this.selectedItemIndex));
	}

	public void prevItem() throws JavartException {
		layoutMenu();
		selectItem(findPrevVisible(this.selectedItemIndex));
	}

	private void nextPage() throws JavartException {
		layoutMenu();
		// Moving down from the last page wraps to page 0. prevPage below wraps the other way, to
		// the last page.
		this.currentPage = (this.currentPage + 1) % getNumPages();
		selectItem(getFirstItemOnPage());
	}

	public void prevPage() throws JavartException {
		layoutMenu();
		--this.currentPage;
		if (this.currentPage < 0) {
			this.currentPage = getNumPages() - 1;
		}
		selectItem(getFirstItemOnPage());
	}

	private void selectItem(int index) throws JavartException {
		boolean redrawNeeded = false;
		if (index < 0 || index >= this.items.size()) {
			return;
		}
		final RtMenuItem item = getItemAt(index);
		// Only a showing item moves the highlight and scrolls. A hidden item can still become the
		// active one, which lets an invisible item run through its accelerator.
		if (item.isShowing()) {
			this.selectedItemIndex = this.items.indexOf(item);
			// The highlight index is recorded even before the first layout, so the first display
			// starts on it.
			if (this.pageStartIndex == null) {
				// called before menu elements initialized
				return;
			}
			scrollToCurrentItem(true);
			redrawNeeded = true;
		}

		this.activeItemIndex = index;

		if (redrawNeeded) {
			// To clear description screen
			display();
		}
	}

	private void selectItem(RtMenuItem item) throws JavartException {
		if (!item.isShowing()) {
			return; // could log an error here
		}
		int index = this.items.indexOf(item);
		selectItem(index);
	}

	public void selectItem(String itemname) throws JavartException {
		RtMenuItem item = findItem(itemname);
		if (item == null) {
			Utility.shutdown("VGJ1192E", new Object[] { itemname }); //$NON-NLS-1$
		}
		selectItem(item);
	}

	public RtMenuItem getActiveItem() {
		return getItemAt(this.activeItemIndex);
	}

	public RtMenuItem getSelectedItem() {
		return getItemAt(this.selectedItemIndex);
	}

	private void enableAllItems(boolean enable) throws JavartException {
		final Iterator iter = this.items.iterator();
		RtMenuItem item;
		while (iter.hasNext()) {
			item = (RtMenuItem) iter.next();
			if (item.isVisible()) {
				item.setIsEnabled(enable);
			}
		}
		rebuildDisplay();
	}

	public void enableItems() throws JavartException {
		enableAllItems(true);
	}

	public void disableItems() throws JavartException {
		enableAllItems(false);
	}

	private void enableItems(List names, boolean enable) throws JavartException {
		if (names == null) {
			enableAllItems(enable);
			return;
		}

		final Iterator iter = names.iterator();

		Object nameobj;
		String itemname;
		while (iter.hasNext()) {
			nameobj = iter.next();
			if (nameobj instanceof String) {
				// Names arrive either as Strings or as data items, and the data items are
				// converted with toString.
				itemname = (String) nameobj;
			} else { // instanceof JavartDataItem
				itemname = ((JavartDataItem) nameobj).toString();
			}
			// Passing false defers the redraw so a list of names triggers one rebuild and one
			// reselection, not one per name.
			enableItem(itemname, enable, false);
		}
		rebuildDisplay();
		selectValidItem();
	}

	public void enableItems(List names) throws JavartException {
		enableItems(names, true);
	}

	public void disableItems(List names) throws JavartException {
		enableItems(names, false);
	}

	public void enableItem(String name, boolean yesno) throws JavartException {
		enableItem(name, yesno, true);
	}

	private void enableItem(String name, boolean yesno, boolean rebuild) throws JavartException {
		RtMenuItem item = findItem(name);
		if (item == null) {
			Utility.shutdown("VGJ1192E", new Object[] { name }); //$NON-NLS-1$
		}

		item.setIsEnabled(yesno);

		if (rebuild) {
			rebuildDisplay();
			selectValidItem();
		}
	}

	private void rebuildDisplay() throws JavartException {
		this.needsLayout = true;
		layoutMenu();
		display();
	}

	public void display() throws JavartException {
		layoutMenu();
		this.window.clearMenuArea();
		displayLabel();
		displayItems();
		displayDescription();
	}

	/**
	 * Get the length of the menu as a whole -- the label length, plus a "N: "
	 * and padding.
	 */
	private int getLabelDisplayLength() throws JavartException {
		return GenericTextLayout.getDisplayWidth(this.menu.getLabelText()) + 3;
	}

	private void displayLabel() throws JavartException {
		String labelstr = this.label + ":  "; //$NON-NLS-1$
		this.window.displayStringAt(this.window.getMenuLine(), 1, labelstr.length(), labelstr, this.attr);
	}

	private void displayEllipsis(int col) throws JavartException {
		this.window.displayStringAt(this.window.getMenuLine(), col, ELLIPSIS.length(), ELLIPSIS, this.attr);
	}

	private void displayItems() throws JavartException {

		if (this.firstVisibleItem < 0) {
			return;
		}

		// make sure we have the length which includes the label
		int col = getLabelDisplayLength() + 1;

		// add ellipsis on first column if necessary
		if (this.currentPage > 0) {
			displayEllipsis(col);
			col += ELLIPSIS.length();
		}

		RtMenuItem item;
		boolean highlight;
		for (int ii = getFirstItemOnPage(); ii <= getLastItemOnPage(); ii++) {
			item = getItemAt(ii);
			if (item.isShowing()) {
				highlight = (ii == this.selectedItemIndex);
				displayItem(item, col, highlight);
				col += item.getDisplayLength();
			}
		}

		// add ellipsis on last column if necessary
		if (this.currentPage < getNumPages() - 1) {
			displayEllipsis(col);
			col += ELLIPSIS.length();
		}
	}

	private void displayItem(RtMenuItem item, int col, boolean hilite) throws JavartException {

		// Handle reverse or highlight attr
		EzePresentationAttributes pattr = new EzePresentationAttributes(this.attr);
		// When the menu is already reverse video, the highlight is shown by changing the highlight
		// bits instead: bit 8 is cleared, and a remaining value of 1 becomes 2. Otherwise it is
		// shown with reverse video.
		boolean reverse = pattr.isReverse();
		if (hilite) {
			if (reverse) {
				int hlattr = pattr.getHighlight() & ~8;
				if (hlattr == 1) {
					hlattr = 2;
				}
				pattr.setHighlight(hlattr);
			} else {
				pattr.setReverse(hilite);
			}
		}

		// Each item is padded with one space on each side, and the write is bounded by
		// getDisplayLength.
		String dispstr = " " + item.getLabelText() + " "; //$NON-NLS-1$//$NON-NLS-2$
		this.window.displayStringAt(this.window.getMenuLine(), col, item.getDisplayLength(), dispstr, pattr);
	}

	private void displayDescription() throws JavartException {
		if (this.firstVisibleItem < 0) {
			return;
		}

		final RtMenuItem item = getSelectedItem();
		if (item == null || item.getCommentText() == null) {
			return;
		}

		this.window.displayStringAt(this.window.getMenuLine() + 1, 1, item.getCommentText(), this.attr);
	}

	/**
	 * For a multiple character menu item selection, display the items that
	 * match the current input.
	 * 
	 * @return the number of items displayed
	 */
	private int displayMatchingItems(List matchitems) throws JavartException {

		// Clear the info line and display a "Select:" message
		int row = this.window.getMenuLine() + 1;
		this.window.clearLines(row, 1);
		int col = 1;
		this.window.displayStringAt(row, col, SELECT_STRING + ": ", this.attr); //$NON-NLS-1$
		col += SELECT_STRING.length() + 2;

		// Display the input typed so far, too
		this.window.displayStringAt(row, col, this.cmdPrefix.toString() + "  ", this.attr); //$NON-NLS-1$
		col += this.cmdPrefix.length() + 2;

		// Display the matching items
		int numitems = 0;
		Iterator iter = matchitems.iterator();
		RtMenuItem item;
		int need;
		while (iter.hasNext()) {
			item = (RtMenuItem) iter.next();
			// Each label is fitted at one column per character. Room for an ellipsis is kept
			// unless this is the last match; when the next label would overflow, an ellipsis is
			// written and the rest are dropped.
			need = item.getLabelText().length(); // assume it's one column per
			// character
			if (iter.hasNext()) {
				need += ELLIPSIS.length();
			}
			if (col + need > this.window.getCols()) {
				this.window.displayStringAt(row, col, ELLIPSIS, this.attr);
				break;
			}

			this.window.displayStringAt(row, col, item.getLabelText(), this.attr);
			col += item.getLabelText().length() + 1;
			++numitems;
		}

		return numitems;
	}

	/**
	 * Returns index of last "visible" item in the list.
	 */
	private int findLastVisibleItemIndex() {
		if (this.items == null) {
			return -1;
		}
		RtMenuItem item;
		for (int ii = this.items.size() - 1; ii >= 0; --ii) {
			item = getItemAt(ii);
			if (item.isShowing()) {
				return ii;
			}
		}
		return -1;
	}

	/**
	 * Returns index of first "visible" item in the list.
	 */
	private int findFirstVisibleItemIndex() {
		if (this.items == null) {
			return -1;
		}
		RtMenuItem item;
		for (int ii = 0; ii < this.items.size(); ++ii) {
			item = getItemAt(ii);
			if (item.isShowing()) {
				return ii;
			}
		}
		return -1;
	}

	/**
	 * Returns the index of the next "visible" item in the list, including
	 * possibly wrapping around
	 */
	private int findNextVisible(int startLoc) {
		int nn;
		RtMenuItem item;
		if (startLoc >= 0 && this.items != null) {
			nn = this.items.size();

			for (int ii = startLoc + 1; ii < nn; ii++) {
				item = getItemAt(ii);
				if (item.isShowing()) {
					return ii;
				}
			}
		}

		// didn't find an enabled value, so return the first one
		return findFirstVisibleItemIndex();
	}

	/**
	 * Returns the index of the prev "visible" item in the list, including
	 * possibly wrapping around
	 */
	private int findPrevVisible(int startLoc) {
		RtMenuItem item;
		// Starting at or past the end skips the search and wraps straight to the last showing
		// item. A start of 0 also wraps, because the loop finds nothing below it.
		if (startLoc < this.items.size() && this.items != null) {
			for (int ii = startLoc - 1; ii >= 0; ii--) {
				item = getItemAt(ii);
				if (item.isShowing()) {
					return ii;
				}
			}
		}

		// didn't find an enabled value, so return the last one
		return findLastVisibleItemIndex();
	}

	private RtMenuItem findItem(String itemname) {
		if (this.items == null) {
			return null;
		}

		final Iterator iter = this.items.iterator();
		RtMenuItem item;
		while (iter.hasNext()) {
			item = (RtMenuItem) iter.next();
			// Only items for which isVisible holds can be found by name, and the name comparison
			// ignores case. An unknown name makes the callers end the run.
			if (item.isVisible() && itemname.equalsIgnoreCase(item.getMenuItemName())) {
				return item;
			}
		}
		return null;
	}

	private void selectValidItem() throws JavartException {
		if (!this.isrunning) {
			return;
		}

		// The highlighted item has stopped showing, so the neighbour right after it is preferred,
		// then the neighbour right before it. Failing both, the next showing item after it is
		// taken, and otherwise the previous one wrapped around.
		if (this.selectedItemIndex < 0) {
			this.selectedItemIndex = 0;
		}

		// Init activeItemIndex to current position
		RtMenuItem item = getSelectedItem();
		int newindex;
		// getSelectedItem is null when the index is past the list, and then this line throws.
		if (!item.isShowing()) {
			int nextindex = findNextVisible(this.selectedItemIndex);
			int previndex = findPrevVisible(this.selectedItemIndex);

			if (nextindex == this.selectedItemIndex + 1) {
				newindex = nextindex;
			} else if (previndex == this.selectedItemIndex - 1) {
				newindex = previndex;
			} else if (nextindex > this.selectedItemIndex) {
				newindex = nextindex;
			} else {
				newindex = previndex;
			}

			selectItem(newindex);
		} else {
			this.activeItemIndex = this.selectedItemIndex;
		}
	}

	public EzePresentationAttributes getAttributes() {
		return this.attr;
	}

	public void execute(OpenuiOptions opts) throws JavartException {
		this.window = ConsoleLib.currentWindow();
		this.attr = ConsoleLib.getDisplayAttributes().applyOverridesFrom(opts.attrs);

		this.selectedItemIndex = 0;
		// If the emulator refuses to start the command, the menu is never shown and the event loop
		// is not entered.
		if (!ConsoleLib.getEmulator().startCommand(this.window, this, opts)) {
			return;
		}

		this.isrunning = true;
		// The selection is fixed before the first display so the highlight falls on a showing
		// item. It is fixed again after the display, because display lays out the menu and can
		// change the pages.
		selectValidItem();
		display();

		// It is better to check at the top too...
		if (this.firstVisibleItem < 0) {
			Utility.shutdown("VGJ1204E", null); //$NON-NLS-1$
		}
		selectValidItem();
		this.cmdPrefix.setLength(0);
		setupAccelerators();
		ConsoleLib.getEmulator().openUIEventLoop();
	}

	private void executeActiveItem() throws JavartException {
		final RtMenuItem item = getActiveItem();
		if (item == null) {
			return;
		}

		try {
			ConsoleLib.getEmulator().executeAction(item.getAction());
		} catch (ContinueException ce) {
			// ignore
		} catch (StopActionException sae) {
			// ignore
		}

		// It is better to check at the top too...
		if (this.firstVisibleItem < 0) {
			Utility.shutdown("VGJ1204E", null); //$NON-NLS-1$
		}
		selectValidItem();
		this.cmdPrefix.setLength(0);
		setupAccelerators();
	}

	public boolean processKeystroke(KeyObject key) throws JavartException {

		// Check for an interrupt signal - move to first matching menu item
		if (ConsoleLib.checkForSignal(key)) {
			this.cmdPrefix.setLength(0);
			ConsoleLib.getEmulator().bell();
			moveToFirstItem();
			return true;
		}

		// Check for a help key, or a key that causes us to exit this handler
		if (ConsoleLib.checkForHelpOrHotkey(key)) {
			return true;
		}

		// Check for accept key - just bell and ignore
		if (key.equals(ConsoleLib.getOptions().getAcceptKey())) {
			ConsoleLib.getEmulator().bell();
			return false;
		}

		// Check to see if we are building a multi-char option
		if (this.cmdPrefix.length() > 0) {
			return processKeystrokeForMultipleCharOption(key);
		}

		// Check to see if this raw keystroke matches a menu item's accelerator
		KeyObject acckey = KeyObject.getLowerCase(key);
		MenuAccelerator accel = (MenuAccelerator) this.accelerators.get(acckey);
		RtMenuItem item;
		if (accel != null) {
			item = accel.getItem();
			// A key shared by several items has no single item. The typed char starts a prefix,
			// and typing goes on in processKeystrokeForMultipleCharOption until one match is left.
			if (item == null) {
				this.cmdPrefix.append(acckey.getChar());
				if (displayMatchingItems(accel.getItems()) > 1) {
					return true;
				}

				// Only one best match, so emulate selecting it.
				this.cmdPrefix.setLength(0);
				item = (RtMenuItem) accel.getItems().get(0);
			}

			// An item hidden from the menu is run without moving the highlight onto it.
			if (!item.isInvisible()) {
				selectItem(item);
			} else {
				this.activeItemIndex = this.items.indexOf(item);
			}

			executeActiveItem();
			return true;
		}

		// Check for special keys like <Return>
		if (processSpecialKey(key)) {
			return true;
		}

		// Nothing matched this key -- bell and ignore it
		ConsoleLib.getEmulator().bell();
		return false;
	}

	public boolean processKeystrokeForMultipleCharOption(KeyObject key) throws JavartException {

		// move through the possible keys before checking for prefix
		if (key.isVirtualKey) {
			switch (key.getKeyCode()) {
			case KeyEvent.VK_LEFT:
				// Delete the previous (rightmost) char and fall through
				this.cmdPrefix.deleteCharAt(this.cmdPrefix.length() - 1);
				key = null;
				break;

			default:
				ConsoleLib.getEmulator().bell();
				return false;
			}
		} else {
			char ch = key.getCookedChar();
			switch (ch) {
			case '\n':
			case '\r':
				// Return picks only an item whose full lower-case label equals the typed prefix.
				// This lets a label that is also the start of longer labels be chosen.
				RtMenuItem theitem = getMatchingItem(this.cmdPrefix);
				if (theitem != null) {
					this.cmdPrefix.setLength(0);
					selectItem(theitem);
					executeActiveItem();
					return true;
				}
				ConsoleLib.getEmulator().bell();
				return false;

			case '\b':
				// Delete the previous (rightmost) char and fall through
				this.cmdPrefix.deleteCharAt(this.cmdPrefix.length() - 1);
				key = null;
				break;

			default:
				if (Character.isISOControl(ch)) {
					ConsoleLib.getEmulator().bell();
					return false;
				}
				break;
			}
		}

		if (this.cmdPrefix.length() == 0) {
			display(); // clear the display
			return true;
		}

		String newPrefix = this.cmdPrefix.toString();
		if (key != null) {
			newPrefix += Character.toLowerCase(key.getChar());
		}
		List matchItems = getMatchingItems(newPrefix);
		if (matchItems.size() < 1) {
			ConsoleLib.getEmulator().bell();
			// An extension with no matches is refused and the old prefix is kept, so one wrong key
			// does not lose the earlier input.
			return false;
		}

		if (matchItems.size() > 1) {
			this.cmdPrefix = new StringBuffer(newPrefix);
			// The list is redrawn with the longer prefix. If only one match fits on the line, it
			// is taken as the choice, like a Return.
			if (displayMatchingItems(matchItems) > 1) {
				return true;
			}
		}

		// Only one best match matches, so a carriage return was emulated
		this.cmdPrefix.setLength(0);
		selectItem((RtMenuItem) matchItems.get(0));

		display();
		executeActiveItem();
		return true;
	}

	public boolean processSpecialKey(KeyObject key) throws JavartException {
		// Handle any other keystrokes
		if (key.isVirtualKey) {
			switch (key.getKeyCode()) {
			case KeyEvent.VK_RIGHT:
				nextItem();
				return true;

			case KeyEvent.VK_LEFT:
				prevItem();
				return true;

			case KeyEvent.VK_DOWN:
				nextPage();
				return true;

			case KeyEvent.VK_UP:
				prevPage();
				return true;
			}
		} else {
			switch (key.getCookedChar()) {
			case ' ':
				nextItem();
				return true;

			case '\t':
				if (key.shift) {
					prevItem();
				} else {
					nextItem();
				}
				return true;

			case '\b':
				prevItem();
				return true;

			case '\n':
			case '\r':
				if (this.cmdPrefix.length() == 0) {
					executeActiveItem();
					return true;
				}

				// Multi-char option -- should have a 1 or 2 char match here,
				// and we aren't one of them, so bell and ignore it
				ConsoleLib.getEmulator().bell();
				return true;
			}
		}
		return false;
	}

	private RtMenuItem getMatchingItem(StringBuffer prefix) {
		final Iterator iter = this.items.iterator();
		RtMenuItem item;
		while (iter.hasNext()) {
			item = (RtMenuItem) iter.next();
			if (!item.isDisabled() && !item.isInvisible() && item.canMatchPrefix()) {
				String itemprefix = item.getLabelText().toLowerCase();
				// The prefix is compared in the lower case used by the accelerators.
				// getMatchingItems below applies the same filters, but tests with startsWith.
				if (itemprefix.equals(prefix.toString())) {
					return item;
				}
			}
		}

		// nothing matched
		return null;
	}

	private List getMatchingItems(String prefix) {
		ArrayList list = new ArrayList();

		Iterator iter = this.items.iterator();
		RtMenuItem item;
		String itemprefix;
		while (iter.hasNext()) {
			item = (RtMenuItem) iter.next();
			if (!item.isDisabled() && !item.isInvisible() && item.canMatchPrefix()) {
				itemprefix = item.getLabelText().toLowerCase();
				if (!itemprefix.startsWith(prefix)) {
					continue;
				}
				list.add(item);
			}
		}

		return list;
	}

	/**
	 * Pages are recomputed only when an item was added or enabling changed (needsLayout) or no
	 * layout exists yet. With no showing item the method returns early, leaving pageStartIndex
	 * null and firstVisibleItem -1, which the display and execute paths test for.
	 */
	private synchronized void layoutMenu() throws JavartException {
		if (!this.needsLayout && this.pageStartIndex != null) {
			return;
		}

		this.firstVisibleItem = findFirstVisibleItemIndex();
		if (this.firstVisibleItem < 0) {
			return;
		}

		this.lastVisibleItem = findLastVisibleItemIndex();

		ArrayList pagestarts = new ArrayList(); // collection of start menu
		// item indexes

		int available = this.window.getCols() - getLabelDisplayLength();
		int pagestart = this.firstVisibleItem;
		int pageend;
		int nextstart;
		while (true) {
			pagestarts.add(new Integer(pagestart));
			pageend = findEndFromStart(pagestart, available);
			nextstart = findNextVisible(pageend);
			// findNextVisible wraps to the first showing item once past the end, so a next start
			// at or before the current start means every item has been placed.
			if (nextstart <= pagestart) {
				break;
			}
			pagestart = nextstart;
		}

		// Mark the start of the "next" page
		pagestarts.add(new Integer(this.items.size()));

		// Copy collected values to our array
		int[] newstarts = new int[pagestarts.size()];
		int ii = 0;
		final Iterator iter = pagestarts.iterator();
		while (iter.hasNext()) {
			newstarts[ii++] = ((Integer) iter.next()).intValue();
		}
		this.pageStartIndex = newstarts;
		this.needsLayout = false;

		// Make sure the activeItemIndex is still ok -- index values may get
		// bumped
		selectValidItem();
	}

	private int findEndFromStart(int startindex, int width) throws JavartException {
		int theEndIndex = startindex;

		// Figure out how much we need for ellipsis
		if (startindex != this.firstVisibleItem) {
			width -= ELLIPSIS.length();
		}

		int endindex = startindex;
		RtMenuItem item;
		int need;
		while (true) {
			// Get this item's length (with space padding)
			item = getItemAt(endindex);
			need = item.getDisplayLength();

			// Allow for ellipsis if it isn't the last item
			if (endindex < this.lastVisibleItem) {
				need += ELLIPSIS.length();
			}

			if (width < need) {
				// An item that cannot fit even alone on an empty page can never be shown, so the
				// run stops here instead of producing a page with no items.
				if (startindex == endindex) {
					Utility.shutdown("VGJ1191E", //$NON-NLS-1$
							new Object[] { item.getMenuItem().getItemName() });
				}
				// Returns the last item that fitted, not the one that overflowed, so the next page
				// starts with the overflowing item.
				return theEndIndex;
			}

			theEndIndex = endindex;
			width -= item.getDisplayLength();
			if (endindex == this.lastVisibleItem) {
				break;
			}

			endindex = findNextVisible(endindex);
		}

		return theEndIndex;
	}

	/**
	 * Set up the accelerator table for all enabled items. Items sharing an
	 * implicit accelerator are grouped under the same key.
	 */
	private void setupAccelerators() throws JavartException {
		this.accelerators.clear();
		final Iterator iter = this.items.iterator();
		while (iter.hasNext()) {
			final RtMenuItem item = (RtMenuItem) iter.next();
			if (item.isDisabled()) {
				continue;
			}

			final List itemAcc = item.getAccelerators();

			for (final Iterator accIter = itemAcc.iterator(); accIter.hasNext();) {
				final MenuAccelerator acc = (MenuAccelerator) accIter.next();
				final MenuAccelerator curacc = (MenuAccelerator) this.accelerators.get(acc.key);
				// Several items may share an implicit key and are grouped into one accelerator.
				// When either side of the clash was given explicitly, the clash is fatal.
				if (curacc != null && !curacc.isForItem(item)) {
					if (acc.isExplicit() || curacc.isExplicit()) {
						Utility.shutdown("VGJ1193E", new Object[] { acc.key.toString() }); //$NON-NLS-1$
					}
					curacc.addItem(item);
				} else {
					// The item's own accelerator is copied before items are added, so the grouping
					// never changes the item's list. The table is cleared and rebuilt after each
					// action so that it follows the current enable state.
					final MenuAccelerator acccopy = new MenuAccelerator(acc);
					acccopy.addItem(item);
					this.accelerators.put(acccopy.key, acccopy);
				}
			}
		}
	}

	public void acceptCommand() throws JavartException {
		ConsoleLib.getEmulator().endCommand(this);
	}

	public void abortCommand() throws JavartException {
		ConsoleLib.getEmulator().abortCommand(this);
	}

	// Not used since menus always process one keystroke at a time
	public void queueKeystroke(KeyObject key) throws JavartException {
		Utility.USED(key);
	}

	// Not used since menus don't use an array
	public void cellClicked(int row, int col) throws JavartException {
		Utility.USED(row);
		Utility.USED(col);
	}

	public List getItems() {
		return this.items;
	}

	/**
	 * Provide access to accelerators. This is a constant-time operation for a
	 * HashMap.
	 * 
	 * @return a collection of the accelerators used by this menu
	 */
	public Collection getAccelerators() {
		return this.accelerators.values();
	}

	public EzeMenu getMenu() {
		return this.menu;
	}

	public void setMenu(EzeMenu menu) {
		this.menu = menu;
	}

}
