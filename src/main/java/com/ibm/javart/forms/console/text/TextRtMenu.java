package com.ibm.javart.forms.console.text;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericTextLayout;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.console.ConsoleEmulator;
import com.ibm.javart.forms.console.RtMenu;
import com.ibm.javart.forms.console.RtMenuItem;

import egl.ui.console.EzeMenu;
import egl.ui.console.OpenuiOptions;
import egl.ui.console.PresentationAttributes;

import java.util.ArrayList;

/**
 * A console menu drawn as text on the menu line of its window: the label, then the items, the
 * selected one highlighted, in pages that fit the width of the window (an ellipsis marks more
 * items on either side), and the comment of the selected item on the line below.
 */
public class TextRtMenu extends RtMenu {
	private static final long serialVersionUID = 70L;

	/** Index of the first item of each page, and one past the last item. */
	private int[] pageStartIndex;
	private int currentPage;
	/** The item the user highlighted. */
	private int selectedItemIndex;
	/**
	 * -1 until the menu is laid out, and after a layout that finds no showing item.
	 */
	private int firstVisibleItem = -1;
	private int lastVisibleItem = -1;
	/**
	 * True only while execute runs the event loop, and selectItem redraws and selectValidItem acts
	 * only then. An exception from the loop leaves it true.
	 */
	private boolean isrunning;

	public TextRtMenu(ConsoleEmulator app, EzeMenu egl_menu, OpenuiOptions opts) throws JavartException {
		super(app, egl_menu, opts);
	}

	/**
	 * Shows the menu on the first item and runs the console's event loop until an item ends it.
	 */
	public boolean execute() throws JavartException {
		if (!super.execute()) {
			return false;
		}
		isrunning = true;
		setupAccelerators();
		// isrunning is set first so that moving to the first item redraws. display still runs
		// afterwards because, with no showing item, selectItem draws nothing, yet the label must
		// appear.
		moveToFirstItem();
		display();
		getConsoleEmulator().openUIEventLoop();
		isrunning = false;
		return true;
	}

	public RtMenuItem getSelectedItem() {
		return getItemAt(selectedItemIndex);
	}

	/**
	 * Splits the showing items into pages that fit the window beside the label.
	 */
	protected synchronized void layoutMenu() throws JavartException {
		if (!needsLayout && pageStartIndex != null) {
			return;
		}
		firstVisibleItem = findFirstVisibleItemIndex();
		// With no showing item, the previous pages and needsLayout are left as they are.
		if (firstVisibleItem < 0) {
			return;
		}
		lastVisibleItem = findLastVisibleItemIndex();

		ArrayList pagestarts = new ArrayList();
		// For a 40-column window and the label "Options" (width 7, 10 with padding), 30 columns
		// remain for items and ellipses.
		int available = window.getCols() - getLabelDisplayLength();
		int pagestart = firstVisibleItem;
		while (true) {
			pagestarts.add(new Integer(pagestart));
			int nextstart = findNextVisible(findEndFromStart(pagestart, available));
			// findNextVisible wraps to the first showing item after the last one.
			if (nextstart <= pagestart) {
				break;
			}
			pagestart = nextstart;
		}
		// The end entry is the item count, so the last page runs to the final item even when
		// trailing items are hidden. display skips hidden items.
		pagestarts.add(new Integer(getNumItems()));
		pageStartIndex = new int[pagestarts.size()];
		for (int ii = 0; ii < pageStartIndex.length; ii++) {
			pageStartIndex[ii] = ((Integer)pagestarts.get(ii)).intValue();
		}
		needsLayout = false;
		selectValidItem();
	}

	/**
	 * The last item that fits on a page starting at an item, in a width that keeps room for
	 * the ellipses.
	 */
	private int findEndFromStart(int startindex, int width) throws JavartException {
		int theEndIndex = startindex;
		// Pages after the first reserve room for the leading ellipsis. Every item but the last
		// showing one also needs room for a trailing ellipsis. An item that cannot fit on a page
		// of its own stops the program with EGL1191E.
		if (startindex != firstVisibleItem) {
			width -= ELLIPSIS.length();
		}
		int endindex = startindex;
		while (true) {
			RtMenuItem item = getItemAt(endindex);
			int need = item.getDisplayLength();
			if (endindex < lastVisibleItem) {
				need += ELLIPSIS.length();
			}
			if (width < need) {
				if (startindex == endindex) {
					Utility.shutdown("EGL1191E", new Object[] { item.getMenuItemName() });
				}
				return theEndIndex;
			}
			theEndIndex = endindex;
			// Only the item's width is charged, and the ellipsis room is checked again for the
			// next item.
			width -= item.getDisplayLength();
			if (endindex == lastVisibleItem) {
				break;
			}
			endindex = findNextVisible(endindex);
		}
		return theEndIndex;
	}

	private int getNumPages() throws JavartException {
		if (pageStartIndex == null) {
			Utility.shutdown("EGL1202E", null);
		}
		return pageStartIndex.length - 1;
	}

	private int getFirstItemOnPage(int page) throws JavartException {
		if (pageStartIndex == null) {
			layoutMenu();
		}
		return pageStartIndex[page];
	}

	private int getLastItemOnPage(int page) {
		return pageStartIndex[page + 1] - 1;
	}

	/**
	 * The width of the label with its ": " and padding.
	 */
	private int getLabelDisplayLength() throws JavartException {
		// The 3 matches the colon and two spaces that display appends. A label of width 7 takes 10
		// columns, and items start at column 11.
		return GenericTextLayout.getDisplayWidth(getLabel()) + 3;
	}

	/**
	 * Draws the menu: the label, the items of the current page and the comment of the
	 * selected item.
	 */
	public void display() throws JavartException {
		layoutMenu();
		window.clearLines(window.getMenuLine(), 2, true);
		String labelstr = getLabel() + ":  ";
		window.displayStringAt(window.getMenuLine(), 1, labelstr, getAttributes());
		if (firstVisibleItem < 0) {
			return;
		}
		int col = getLabelDisplayLength() + 1;
		if (currentPage > 0) {
			window.displayStringAt(window.getMenuLine(), col, ELLIPSIS, getAttributes());
			col += ELLIPSIS.length();
		}
		for (int ii = getFirstItemOnPage(currentPage); ii <= getLastItemOnPage(currentPage); ii++) {
			RtMenuItem item = getItemAt(ii);
			if (item.isShowing()) {
				displayItem(item, col, ii == selectedItemIndex);
				col += item.getDisplayLength();
			}
		}
		if (currentPage < getNumPages() - 1) {
			window.displayStringAt(window.getMenuLine(), col, ELLIPSIS, getAttributes());
		}
		RtMenuItem selected = getSelectedItem();
		if (selected != null && selected.getCommentText() != null) {
			window.displayStringAt(window.getMenuLine() + 1, 1, selected.getCommentText(), getAttributes());
		}
	}

	/**
	 * Draws an item, padded with a space on each side; the selected item is reversed (or, on a
	 * reversed menu, shown without reverse).
	 */
	private void displayItem(RtMenuItem item, int col, boolean hilite) throws JavartException {
		// A copy, so highlighting never alters the menu's own attributes.
		PresentationAttributes pattr = new PresentationAttributes(getAttributes());
		if (hilite) {
			if (pattr.isReverse()) {
				int hlattr = pattr.getHighlight() & ~PresentationAttributes.HIGHLIGHT_REVERSE;
				if (hlattr == PresentationAttributes.HIGHLIGHT_UNSPECIFIED) {
					hlattr = PresentationAttributes.HIGHLIGHT_NONE;
				}
				pattr.setHighlight(hlattr);
			}
			else {
				pattr.setReverse(true);
			}
		}
		window.displayStringAt(window.getMenuLine(), col, " " + item.getLabelText() + " ", pattr);
	}

	protected void moveToFirstItem() throws JavartException {
		layoutMenu();
		selectItem(findFirstVisibleItemIndex());
	}

	protected void nextItem() throws JavartException {
		layoutMenu();
		selectItem(findNextVisible(selectedItemIndex));
	}

	protected void prevItem() throws JavartException {
		layoutMenu();
		selectItem(findPrevVisible(selectedItemIndex));
	}

	protected void nextPage() throws JavartException {
		layoutMenu();
		// Wraps around, so from the last of three pages the next is page 0. Every page starts with
		// a showing item, so the selection lands on it.
		currentPage = (currentPage + 1) % getNumPages();
		selectItem(getFirstItemOnPage(currentPage));
	}

	protected void prevPage() throws JavartException {
		layoutMenu();
		currentPage = currentPage > 0 ? currentPage - 1 : getNumPages() - 1;
		selectItem(getFirstItemOnPage(currentPage));
	}

	/**
	 * Makes an item the active one; a showing item is also highlighted, on its page.
	 */
	protected void selectItem(int index) throws JavartException {
		// Out-of-range indexes, including -1 when no item shows, are ignored.
		if (index < 0 || index >= getNumItems()) {
			return;
		}
		RtMenuItem item = getItemAt(index);
		boolean redraw = false;
		if (item.isShowing()) {
			selectedItemIndex = index;
			if (pageStartIndex == null) {
				super.selectItem(index);
				return;
			}
			for (int ii = 0; ii < getNumPages(); ii++) {
				if (getFirstItemOnPage(ii) <= index && getLastItemOnPage(ii) >= index) {
					currentPage = ii;
				}
			}
			redraw = true;
		}
		// A hidden item is still passed to the superclass, but it neither becomes the selected
		// index here nor causes a redraw.
		super.selectItem(index);
		if (redraw && isrunning) {
			display();
		}
	}

	/**
	 * Selects the showing item with a name (in any case); an unknown name is an error.
	 */
	public void selectItem(String name) throws JavartException {
		RtMenuItem item = findItem(name);
		if (item == null) {
			Utility.shutdown("EGL1192E", new Object[] { name });
			return;
		}
		selectItem(getItems().indexOf(item));
	}

	/**
	 * Moves the highlight off an item that stopped showing, to a neighbour if possible.
	 */
	protected void selectValidItem() throws JavartException {
		if (!isrunning || getNumItems() == 0) {
			return;
		}
		if (selectedItemIndex < 0 || selectedItemIndex >= getNumItems()) {
			selectedItemIndex = 0;
		}
		if (!getSelectedItem().isShowing()) {
			int nextindex = findNextVisible(selectedItemIndex);
			int previndex = findPrevVisible(selectedItemIndex);
			// A hidden selection moves to an adjacent showing item, the next one first. Otherwise
			// it goes to the next showing item if that lies after it, else to the previous one.
			if (nextindex == selectedItemIndex + 1) {
				selectItem(nextindex);
			}
			else if (previndex == selectedItemIndex - 1) {
				selectItem(previndex);
			}
			else if (nextindex > selectedItemIndex) {
				selectItem(nextindex);
			}
			else {
				selectItem(previndex);
			}
		}
		else {
			super.selectItem(selectedItemIndex);
		}
	}

	protected boolean noItemsVisible() {
		return findFirstVisibleItemIndex() < 0;
	}

	public void cellClicked(int row, int col) throws JavartException {
	}
}
