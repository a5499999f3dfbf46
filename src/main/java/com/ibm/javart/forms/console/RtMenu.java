package com.ibm.javart.forms.console;

import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.console.gui.SwtRtMenu;
import com.ibm.javart.forms.console.text.TextRtMenu;

import egl.ui.console.ConsoleLib_Lib;
import egl.ui.console.ConsoleOptions;
import egl.ui.console.EzeMenu;
import egl.ui.console.EzeMenuItem;
import egl.ui.console.MenuAccelerator;
import egl.ui.console.OpenuiOptions;
import egl.ui.console.PresentationAttributes;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Base for console menus; display-specific subclasses do the layout, drawing and item navigation.
 * The typed prefix, the accelerator map and the reentry guard on actions live here.
 */
public abstract class RtMenu extends OpenuiCommand
{
	protected static final String ELLIPSIS = " ... ";
	protected static String SELECT_STRING;

	private EzeMenu menu;
	private String label;
	private ArrayList items;
	private PresentationAttributes attr;
	RtMenuItem actionRunning = null;

	// Whether anything has changed in the menu definition that requires laying out the menu again.
	protected boolean needsLayout;

	// The number of menu items that can be listed on one line when we are in the process of matching
	// a prefix against these items.
	protected int numMatchingItemsVisible = 0;

	// The string of matching items that we list out when we are in the process of matching eligible items
	// against some prefix.
	protected String matchingItemsString = null;

	// The keys that are eligible to invoke functions as accelerators in EGL.  Note that a single KeyObject
	// may activate more than one function, so if that is the case, we must display all of the functions if
	// that key is pressed.
	private HashMap accelerators;

	// The index of the currently selected (ie, currently invokable) item.
	protected int activeItemIndex = 0;

	// The prefix that the user has manually typed so far on the command line.  The current prefix
	// determines which option will ultimately be invoked.
	private StringBuffer cmdPrefix;

	static
	{
		try
		{
			// Any exception while fetching the localized text falls back to the literal below, so
			// class loading never fails on a missing run unit or message.
			SELECT_STRING = ConsoleLib_Lib.getConsoleLib().getApp()._runUnit().getLocalizedText().getMessage("EGL1257I");
		}
		catch (Exception exc)
		{
			SELECT_STRING = "SELECT";
		}
	}

	/**
	 * Factory method for creating an object to represent the specified menu,
	 * depending on the display type.
	 */
	public static RtMenu newInstance(ConsoleEmulator app, EzeMenu egl_menu, OpenuiOptions opts) throws JavartException
	{
		switch (GenericEmulator.getDisplayType())
		{
			// Display types 2 and 4 get the SWT rendition; every other type gets the text
			// rendition. RtMenuItem.newInstance makes the same split and casts the menu to
			// SwtRtMenu, so the two must stay in step.
			case GenericEmulator.DISPLAYTYPE_JFACE:
			case GenericEmulator.DISPLAYTYPE_RCP:
			{
				return new SwtRtMenu(app, egl_menu, opts);
			}
			default:
			{
				return new TextRtMenu(app, egl_menu, opts);
			}
		}
	}

	public RtMenu(ConsoleEmulator app, OpenuiOptions opts)
	{
		super(app, opts);
		this.needsLayout = true;
		this.menu = null;
		this.accelerators = new HashMap();
		this.items = new ArrayList();
		this.label = null;
		this.attr = null;
		this.cmdPrefix = new StringBuffer();
	}

	public RtMenu(ConsoleEmulator app, EzeMenu egl_menu, OpenuiOptions opts) throws JavartException
	{
		this(app, opts);
		this.menu = egl_menu;

		this.setLabel(menu.getLabelText().getValue());

		Iterator it = egl_menu.getItems().iterator();
		while (it.hasNext())
		{
			EzeMenuItem egl_item = (EzeMenuItem)it.next();
			// Handlers are looked up by the lower-cased item name, so a handler must be registered
			// under the lower-case form.
			RtMenuItem rtmi = RtMenuItem.newInstance(egl_item, this, opts.getMenuItemHandler(egl_item.getItemName().toLowerCase()));
			this.items.add(rtmi);
		}
	}

	public ConsoleLib_Lib getConsoleLib()
	{
		return Utility.getConsoleLib();
	}

	// Getters
	public EzeMenu getMenu()
	{
		return this.menu;
	}

	public void setMenu(EzeMenu m)
	{
		this.menu = m;
	}

	protected int getNumItems()
	{
		return (items == null) ? 0 : items.size();
	}

	public List getItems()
	{
		return items;
	}

	public void setItems(Object[] itemList)
	{
		items.clear();
		for (int i = 0; i < itemList.length; ++i)
			items.add(itemList[i]);
		needsLayout = true;
	}

	public Collection getAccelerators()
	{
		return accelerators.values();
	}

	protected MenuAccelerator getAccelerator(KeyObject key)
	{
		return (MenuAccelerator)accelerators.get(key);
	}

	public void setAttributes(PresentationAttributes ezeAttrs)
	{
		this.attr = ezeAttrs;
	}

	public PresentationAttributes getAttributes()
	{
		return this.attr;
	}

	public String getLabel()
	{
		return this.label;
	}

	private void setLabel(String str)
	{
		this.label = str;
	}

	public void addItem(RtMenuItem item)
	{
		this.items.add(item);
		this.needsLayout = true;
	}

	protected abstract void layoutMenu() throws JavartException;

	/**
	 * Move the active selection to the specified item.
	 * If the item is not showing, this is quietly ignored, since the item cannot be selected.
	 */
	protected void selectItem(RtMenuItem rtmi) throws JavartException
	{
		if (!rtmi.isShowing())
			return;

		selectItem(getItems().indexOf(rtmi));
	}

	/**
	 * Return the enabled item whose lower-cased label equals the specified text.
	 */
	private RtMenuItem getMatchingItem(String cmdPrefix)
	{
		Iterator it = getItems().iterator();
		while (it.hasNext())
		{
			RtMenuItem item = (RtMenuItem)it.next();
			if (item.isDisabled() || item.isInvisible() || !item.canMatchPrefix())
				continue;

			String label = item.getLabelText().toLowerCase();
			if (label.equals(cmdPrefix))
				return item;
		}
		return null;
	}

	/**
	 * Return a list of all the enabled items that match the specified prefix (case-insensitive).  The prefix must match the first
	 * part of the menu item's label - that is, given a menu item labeled "Deliver", the prefix "deli" matches,
	 * whereas the prefix "live" does not.
	 */
	private List getMatchingItems(String cmdPrefix)
	{
		ArrayList matches = new ArrayList();
		Iterator it = getItems().iterator();
		while (it.hasNext())
		{
			RtMenuItem item = (RtMenuItem)it.next();
			if (item.isDisabled() || item.isInvisible() || !item.canMatchPrefix())
				continue;

			String label = item.getLabelText().toLowerCase();
			if (label.startsWith(cmdPrefix))
				matches.add(item);
		}
		return matches;
	}

	protected RtMenuItem getItemAt(int index)
	{
		if (items == null)
			return null;
		else
			return (index < 0 || index >= items.size()) ? null : (RtMenuItem)items.get(index);
	}

	/**
	 * Enable or disable all menu items contained in this menu.
	 */
	protected void enableAllItems(boolean enable) throws JavartException
	{
		Iterator it = getItems().iterator();
		while (it.hasNext())
		{
			RtMenuItem item = (RtMenuItem)it.next();
			// setIsEnabled raises EGL1163E for an item with an empty label, so invisible items
			// must be skipped here.
			if (item.isVisible()) // only set the state of visible items - invisible items cannot be enabled
				item.setIsEnabled(enable);
		}
		rebuildDisplay();
	}

	/**
	 * Enable all menu items contained in this menu.
	 */
	public void enableItems() throws JavartException
	{
		enableAllItems(true);
	}

	/**
	 * Disable all menu items contained in this menu.
	 */
	public void disableItems() throws JavartException
	{
		enableAllItems(false);
	}

	/**
	 * Enable or disable the specified menu items.
	 * If a list of item names is specified, the specified items are enabled or disabled.
	 * Otherwise, all items are enabled or disabled.
	 */
	protected void enableItems(List menuItems, boolean enable) throws JavartException
	{
		// No list means enable/disable all
		if (menuItems == null)
		{
			enableAllItems(enable);
			return;
		}

		Iterator it = menuItems.iterator();
		while (it.hasNext())
		{
			String commandName = null;

			Object item = it.next();
			// A String is used as the item name directly, otherwise the value's string form is used
			if (item instanceof String)
				commandName = (String)item;
			else
				commandName = ((Value)item).toString();

			// The display is not refreshed per item, so a whole list costs one layout at the end.
			enableItem(commandName, enable, false);
		}
		rebuildDisplay();
		selectValidItem();
	}

	public void enableItems(List menuItems) throws JavartException
	{
		enableItems(menuItems, true);
	}

	public void disableItems(List menuItems) throws JavartException
	{
		enableItems(menuItems, false);
	}

	/**
	 * Enable or disable the specified menu item.
	 * If the item does not exist, a runtime error is raised.
	 */
	public void enableItem(String item, boolean enable) throws JavartException
	{
		enableItem(item, enable, true);
	}

	protected void enableItem(String item, boolean enable, boolean updateDisplay) throws JavartException
	{
		RtMenuItem rtmi = findItem(item);
		if (rtmi == null)
		{
			// Only visible items are searched, so naming an invisible item is treated as unknown.
			Utility.shutdown("EGL1192E", new Object[] {item});
			return;
		}

		// Set the state on the menu item
		rtmi.setIsEnabled(enable);

		if (updateDisplay)
		{
			rebuildDisplay();
			selectValidItem();
		}
	}

	protected void rebuildDisplay() throws JavartException
	{
		needsLayout = true;
		layoutMenu();
	}

	/**
	 * Returns the visible menu item with the specified name.  If there is no such menu item, null is returned.
	 */
	protected RtMenuItem findItem(String name)
	{
		if (items == null)
			return null;

		Iterator it = items.iterator();
		while (it.hasNext())
		{
			RtMenuItem mi = (RtMenuItem)it.next();
			// The name comparison ignores case; the first visible match wins.
			if (mi.isVisible() && name.equalsIgnoreCase(mi.getMenuItemName()))
				return mi;
		}
		return null;
	}

	public RtMenuItem findFirstVisibleItem()
	{
		int iFirst = findFirstVisibleItemIndex();
		return (iFirst < 0) ? null : (RtMenuItem)items.get(iFirst);
	}

	/**
	 * Find the index of the first visible item in the menu.  If there are no visible items to be displayed, -1 is returned.
	 */
	protected int findFirstVisibleItemIndex()
	{
		// "Visible" here means showing: enabled and with a non-empty label.
		if (getNumItems() < 1)
			return -1;

		for (int i = 0; i < getNumItems(); ++i)
			if (getItemAt(i).isShowing())
				return i;
		return -1;
	}

	/**
	 * Find the index of the last visible item in the menu.  If there are no visible items to be displayed, -1 is returned.
	 */
	protected int findLastVisibleItemIndex()
	{
		if (getNumItems() < 1)
			return -1;

		for (int i = getNumItems() - 1; i >= 0; --i)
			if (getItemAt(i).isShowing())
				return i;
		return -1;
	}

	/**
	 * The index of the next showing item after startLoc, wrapping around to the first showing
	 * item.
	 */
	protected int findNextVisible(int startLoc)
	{
		if (startLoc >= 0)
			for (int i = startLoc + 1; i < getNumItems(); i++)
				if (getItemAt(i).isShowing())
					return i;
		return findFirstVisibleItemIndex();
	}

	/**
	 * The index of the previous showing item before startLoc, wrapping around to the last
	 * showing item.
	 */
	protected int findPrevVisible(int startLoc)
	{
		if (startLoc < getNumItems())
			for (int i = startLoc - 1; i >= 0; i--)
				if (getItemAt(i).isShowing())
					return i;
		return findLastVisibleItemIndex();
	}

	/**
	 * Build a mapping of keys to the functions they can trigger in this menu.  Disabled items are skipped.
	 * A key shared by several items maps to all of them; sharing an explicitly specified key is an error.
	 */
	protected void setupAccelerators() throws JavartException
	{
		// The map is rebuilt from scratch, so an item disabled since the last build loses its
		// keys.
		accelerators.clear();

		Iterator items = getItems().iterator();
		while (items.hasNext())
		{
			RtMenuItem mi = (RtMenuItem)items.next();
			if (mi.isDisabled())
				// Skip accelerators for disabled items
				continue;

			Iterator accels = mi.getAccelerators().iterator();
			while (accels.hasNext())
			{
				MenuAccelerator mappedKey = null;

				MenuAccelerator accel = (MenuAccelerator)accels.next();
				MenuAccelerator a = (MenuAccelerator)accelerators.get(accel.key);
				// A free key, or one this item already owns, gets a fresh copy mapped to this item
				// alone. If an item lists the same key twice, this replaces the earlier entry
				// rather than adding the item twice.
				if (a == null || a.isForItem(mi))
				{
					mappedKey = new MenuAccelerator(accel);
					mappedKey.addItem(mi);

					accelerators.put(mappedKey.key, mappedKey);
				}
				else
				{
					// Collision
					// ------------
					if (accel.isExplicit() || a.isExplicit())
						// The error happened on a user specified key
						Utility.shutdown("EGL1193E", new Object[] {accel.key.toString()});
					// Two generated keys may share: labels "Delete" and "Deliver" both map "d".
					// The accelerator then has two items, and pressing "d" starts prefix matching
					// instead of running either item.
					a.addItem(mi);
				}
			}
		}
	}

	/**
	 * Return the currently selected item.
	 */
	public RtMenuItem getActiveItem()
	{
		return getItemAt(activeItemIndex);
	}

	/**
	 * Execute the active menu item.
	 */
	protected void executeActiveItem() throws JavartException
	{
		RtMenuItem rtmi = getActiveItem();
		if (rtmi == null)
			return;

		executeItem(rtmi);
	}

	/**
	 * Execute the specified menu item.
	 */
	public void executeItem(RtMenuItem rtmi) throws JavartException
	{
		// Prevent concurrent menu actions from running
		synchronized (this)
		{
			// A call made while an action is running, such as one from inside its own handler, is
			// dropped. The flag is cleared in the finally block below, outside the lock.
			if (this.actionRunning != null)
				return;
			this.actionRunning = rtmi;
		}

		try
		{
			if (rtmi.getHandlerId() != 0)
				runHandler(rtmi.getHandlerId(), true);

			if (noItemsVisible())
			{
				stopRunning();
				Utility.shutdown("EGL1204E", null);
			}

			// The handler may have enabled or disabled items, so keys are remapped after it
			// returns.
			setupAccelerators();
		}
		finally
		{
			this.actionRunning = null;
		}
	}

	protected void afterHandler()
	{
		try
		{
			switch (getResultid())
			{
				case RESULT_TERMINATE:
				{
					Utility.getConsoleEmulator().endCommand(this);
					stopRunningNoAbort();
					display();
				}
				case RESULT_CONTINUE:
				{
					break;
				}
				case RESULT_SELECTITEM:
				{
					Object[] results = getResultopts();
					if (results[0] instanceof StringItem)
						enableItem(((StringItem)results[0]).getValue(), true);

					display();
					break;
				}
				default:
				{
					display();
				}
			}
		}
		catch (JavartException exc)
		{
			exc.printStackTrace();
		}
	}

	/**
	 * Process a keystroke for the menu, returning true if the keystroke has been handled.
	 */
	public boolean processKeystroke(KeyObject key) throws JavartException
	{
		// The signal check comes first so an interrupt always clears a half-typed prefix and
		// returns focus to the first item.
		if (getConsoleLib().checkForSignal(key) != 0)
		{
			clearCmdPrefix();
			Utility.getConsoleEmulator().bell();
			moveToFirstItem();
			return true;
		}

		int handler = opts.getHotkeyHandler(key);
		if (handler != 0)
		{
			boolean runInBackground = false;
			// Run in the foreground, so the result id read below belongs to this handler.
			runHandler(handler, runInBackground);
			if (!runInBackground)
			{
				switch (getResultid())
				{
					case RESULT_CONTINUE:
						break;
					case RESULT_TERMINATE:
						stopRunning();
						// The menu has stopped running but the screen has been paged in from the error handler... page it out
						display();
						return false;
					case RESULT_SELECTITEM:
					{
						Object[] results = getResultopts();
						if (results[0] instanceof StringItem)
							selectItem(((StringItem)results[0]).getValue());
						break;
					}
				}
			}

			return true;
		}

		KeyObject lcKey = null;

		// Check for CursorHelp
		// --------------------
		if (getConsoleLib().checkForHelp(key))
			return true;

		// The accept key does not apply to a menu; it is rejected with a bell.
		if (key.equals(ConsoleOptions.getAcceptKey()))
		{
			Utility.getConsoleEmulator().bell();
			return false;
		}

		// We are in the process of trying to match a prefix
		// -------------------------------------------------
		if (getCmdPrefix().length() > 0)
			return processKeystrokeForMultipleCharOption(key);

		// Determine if matching on an accelerator will be successful
		// ----------------------------------------------------------
		lcKey = KeyObject.getLowerCase(key);
		MenuAccelerator accel = getAccelerator(lcKey);

		if (accel != null)
		{
			// A null item means more than one item is mapped to this accelerator
			RtMenuItem item = accel.getItem();
			if (item == null)
			{
				// There was more than one item that could have activated this accelerator... list out all the options here.
				addToCmdPrefix(lcKey.getChar());
				displayMatchingItems(accel.getItems());

				// When only one of the shared items fits on the message line, that first item is
				// run at once instead of waiting for more keys.
				if (this.numMatchingItemsVisible > 1)
					return true;

				// There was only one item that matched the accelerator which is the one that should be involved...
				clearCmdPrefix();
				item = (RtMenuItem)accel.getItems().get(0);
			}

			if (!item.isInvisible())
			{
				// If the item was invisible, it will have raised a runtime error when it was first initialized
				// and the menu will already be closed (but the handler will continue to execute).  If that
				// runtime error was handled, then we should be sure we do not throw it again.
				selectItem(item);
			}
			else
				activeItemIndex = getItems().indexOf(item);

			executeActiveItem();
			return true;
		}

		// Key is not being used to match accelerators
		// -------------------------------------------
		if (processSpecialKey(key))
			return true;

		// The keystroke was not recognized
		// --------------------------------
		Utility.getConsoleEmulator().bell();
		return false;
	}

	/**
	 * Add the specified keystroke to the prefix that will be used to match menu options.
	 */
	public boolean processKeystrokeForMultipleCharOption(KeyObject key) throws JavartException
	{
		// Process the keystroke
		// ---------------------
		if (key.isVirtualKey)
		{
			switch (key.getKeyCode())
			{
				case KeyEvent.VK_LEFT:
				{
					key = null;
					// Erasing consumes the key, so it is nulled and no character is added below.
					eraseFromCmdPrefix();
					break;
				}
				default:
					Utility.getConsoleEmulator().bell();
					return false;
			}
		}
		else
		{
			char c = key.getCookedChar();
			switch (c)
			{
				case '\r':
				case '\n':
				{
					// Return requires the whole prefix to equal a label exactly, not just begin
					// one.
					RtMenuItem item = getMatchingItem(getCmdPrefix());
					if (item != null)
					{
						clearCmdPrefix();
						selectItem(item);
						executeActiveItem();
						return true;
					}
					else
					{
						Utility.getConsoleEmulator().bell();
						return false;
					}
				}
				case '\b':
				{
					key = null;
					eraseFromCmdPrefix();
					break;
				}
				default:
				{
					if (Character.isISOControl(c))
					{
						Utility.getConsoleEmulator().bell();
						return false;
					}
				}
			}
		}

		String cmdPrefix = getCmdPrefix();
		// Erasing the last character leaves prefix mode: the screen is redrawn and the message
		// line is cleared.
		if (cmdPrefix.length() == 0)
		{
			// No more options... reset the screen
			// -----------------------------------
			display();
			displayMatchingItems(null);
			return true;
		}
		else if (key != null)
			cmdPrefix += Character.toLowerCase(key.getChar());

		// See if a match is still possible - there may be more than one!
		List items = getMatchingItems(cmdPrefix);
		// On no match the buffer is left as it was, so the rejected character is dropped.
		if (items.size() < 1)
		{
			Utility.getConsoleEmulator().bell();
			return false;
		}
		else if (items.size() > 1)
		{
			// There is more than one option still in play
			// Add the key, display the existing matches
			setCmdPrefix(cmdPrefix);
			displayMatchingItems(items);
			// If just one of several matches fits on the message line, the first match is run.
			// This also happens after an erase that narrows the candidates to one.
			if (this.numMatchingItemsVisible > 1)
				return true;
		}

		// There is only one option left
		// ------------------------------
		clearCmdPrefix();
		selectItem((RtMenuItem)items.get(0));
		display();
		executeActiveItem();
		return true;
	}

	/**
	 * Process the specified keystroke as a special key, returning true if the keystroke has been handled, and false if it is undefined.
	 */
	public boolean processSpecialKey(KeyObject key) throws JavartException
	{
		// Process the keystroke
		// ---------------------
		if (key.isVirtualKey)
		{
			switch (key.getKeyCode())
			{
				case KeyEvent.VK_LEFT:
				{
					if (!Utility.getConsoleEmulator().isRTL())
						prevItem();
					else
						nextItem();
					break;
				}
				case KeyEvent.VK_RIGHT:
				{
					if (!Utility.getConsoleEmulator().isRTL())
						nextItem();
					else
						prevItem();
					break;
				}
				case KeyEvent.VK_UP:
					prevPage();
					break;
				case KeyEvent.VK_DOWN:
					nextPage();
					break;
				default:
					return false;
			}
		}
		else
		{
			char c = key.getCookedChar();
			switch (c)
			{
				case ' ':
					nextItem();
					break;
				case '\r':
				case '\n':
				{
					if (getCmdPrefix().length() == 0)
					{
						executeActiveItem();
					}
					else
					{
						// User tried to complete an invalid prefix
						Utility.getConsoleEmulator().bell();
					}
					break;
				}
				case '\t':
					if (key.shift)
					{
						if (!Utility.getConsoleEmulator().isRTL())
							prevItem();
						else
							nextItem();
					}
					else
					{
						if (!Utility.getConsoleEmulator().isRTL())
							nextItem();
						else
							prevItem();
					}
					break;
				case '\b':
					prevItem();
					break;
				default:
				{
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Set the focus to the first item in the list.
	 */
	protected void moveToFirstItem() throws JavartException
	{
		// Laying out first makes sure index 0 refers to the current item list.
		layoutMenu();
		selectItem(0);
	}

	protected void nextPage() throws JavartException
	{
		return;
	}

	protected void prevPage() throws JavartException
	{
		return;
	}

	protected void nextItem() throws JavartException
	{
		return;
	}

	protected void prevItem() throws JavartException
	{
		return;
	}

	/**
	 * Sets the active item to the item at the specified index.
	 */
	protected void selectItem(int index) throws JavartException
	{
		activeItemIndex = index;
	}

	/**
	 * Start the menu running.
	 * Return a boolean indicating whether or not the menu started.
	 */
	public boolean execute() throws JavartException
	{
		window = Utility.getConsoleLib().currentWindow();

		// Apply any presentation attributes that have been seen by the runtime
		PresentationAttributes ezeAttrs = Utility.getConsoleLib().getDisplayAttributes().applyOverridesFrom(opts.attrs);
		setAttributes(ezeAttrs);

		// When the emulator refuses to start the command, the first and last visible indexes are
		// left unset.
		if (!Utility.getConsoleEmulator().startCommand(window, this, opts))
			return false;

		setFirstAndLastVisibleItemIndex();
		return true;
	}

	public void acceptCommand() throws JavartException
	{
		Utility.getConsoleEmulator().endCommand(this);
	}

	public abstract void display() throws JavartException;

	/**
	 * Tests whether the menu has no visible items; this base implementation always returns false.
	 */
	protected boolean noItemsVisible()
	{
		return false;
	}

	protected void setFirstAndLastVisibleItemIndex()
	{
		return;
	}

	public StringValue getHelpText()
	{
		return null;
	}

	public void selectItem(String name) throws JavartException
	{
		// Implemented only for subclasses which support items
	}

	protected void selectValidItem() throws JavartException
	{
		// Implemented only for subclasses which support items
	}

	protected void displayMatchingItems(List items) throws JavartException
	{
		// The message row is the one just below the menu line. Passing null items clears it.
		int row = window.getMenuLine() + 1;
		window.clearLines(row, 1, false);
		buildMatchingItemsMessage(items);
		window.displayStringAt(row, 1, this.matchingItemsString, getAttributes());
	}

	/**
	 * Build the message which prefaces the list of matching options.
	 */
	protected void buildMatchingItemsMessage(List items)
	{
		// Do not build a message for no matching items and disappear the message by setting it to an empty string
		if (items == null || items.size() < 1)
		{
			this.matchingItemsString = "";
			this.numMatchingItemsVisible = 0;
			return;
		}

		// Example: SELECT_STRING "SELECT", prefix "d", 40 columns. The header "SELECT: d  " is 11
		// wide. "Deliver" needs 7 plus 5 for the ellipsis: 11+12 <= 40, so it is appended, making
		// 19. The last item, "Delete", needs 6: 19+6 <= 40, so numMatches is 2.
		StringBuffer str = new StringBuffer(SELECT_STRING + ": " + getCmdPrefix() + "  ");
		int numMatches = 0;
		Iterator it = items.iterator();
		while (it.hasNext())
		{
			RtMenuItem item = (RtMenuItem)it.next();
			String label = item.getLabelText();
			int labelLen = label.length();
			// Room for the ellipsis is kept after every item but the last, so a later cut-off can
			// always show it.
			if (it.hasNext())
				labelLen += ELLIPSIS.length();
			if (str.length() + labelLen > window.getCols())
			{
				str.append(ELLIPSIS);
				break;
			}
			else
			{
				str.append(item.getLabelText() + " ");
				numMatches++;
			}
		}

		this.matchingItemsString = str.toString();
		this.numMatchingItemsVisible = numMatches;
	}

	protected void clearCmdPrefix()
	{
		this.cmdPrefix.setLength(0);
	}

	protected void addToCmdPrefix(char prefix)
	{
		this.cmdPrefix.append(prefix);
	}

	protected void eraseFromCmdPrefix()
	{
		// Requires a non-empty prefix; deleteCharAt(-1) throws StringIndexOutOfBoundsException.
		this.cmdPrefix.deleteCharAt(this.cmdPrefix.length() - 1);
	}

	/**
	 * Returns the prefix typed so far.
	 */
	protected String getCmdPrefix()
	{
		return this.cmdPrefix.toString();
	}

	protected void setCmdPrefix(String prefix)
	{
		clearCmdPrefix();
		this.cmdPrefix.append(prefix);
	}
}
