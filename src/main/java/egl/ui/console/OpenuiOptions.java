package egl.ui.console;

import com.ibm.javart.JavartException;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.forms.common.KeyObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The options of an openui statement, and its event handlers. A program numbers the handlers
 * of its openui statement (1, 2, ...) and registers each with addHandler under the kind of
 * event it handles; the command's event loop gets the number back from nextEvent when that
 * event happens. Handler number 0 means no handler.
 */
public class OpenuiOptions implements Serializable
{
	private static final long serialVersionUID = 70L;

	/*
	 * Kinds of events that a handler can be registered for.
	 */
	public static final int BEFORE_OPENUI = 1;
	public static final int AFTER_OPENUI = 2;
	public static final int BEFORE_FIELD = 3;
	public static final int AFTER_FIELD = 4;
	public static final int BEFORE_DELETE = 5;
	public static final int AFTER_DELETE = 6;
	public static final int BEFORE_INSERT = 7;
	public static final int AFTER_INSERT = 8;
	public static final int BEFORE_ROW = 9;
	public static final int AFTER_ROW = 10;
	public static final int ON_KEY = 11;
	public static final int MENU_ACTION = 12;

	/** Attributes of the command; the console library sets them when the command starts. */
	public PresentationAttributes attrs = null;

	/** Help text of the command, or the key of the help message. */
	public StringValue help = null;
	public StringValue helpMsgKey = null;

	/** The variable that receives the query of a construct statement. */
	public Value queryResponseVariable = null;

	/** The handler of the BEFORE_OPENUI event, or 0. */
	public int beforeOpenuiHandler = 0;

	private boolean construct = false;
	private boolean displayOnly = false;
	private boolean bindingByName = false;
	private boolean setInitial = false;
	private boolean appendAllowed = true;
	private boolean deleteAllowed = true;
	private boolean insertAllowed = true;
	private int maxArrayCount = 0;

	/** The registered handlers, in the order they were added. */
	private List handlers = new ArrayList();

	/**
	 * One registered handler: its event kind, its number and the names it is for (keys,
	 * menu items, fields or widgets), or null when it is for no name in particular.
	 */
	private static class Handler implements Serializable
	{
		private static final long serialVersionUID = 70L;

		int type;
		int id;
		String[] names;

		Handler(int type, int id, String[] names)
		{
			this.type = type;
			this.id = id;
			this.names = names;
		}

		boolean isFor(String name)
		{
			if (names == null || names.length == 0)
			{
				return true;
			}
			for (int i = 0; i < names.length; i++)
			{
				if (names[i] != null && names[i].equalsIgnoreCase(name))
				{
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Registers handler number id for events of a kind, for the given names or for any when
	 * names is null. The first BEFORE_OPENUI handler becomes beforeOpenuiHandler.
	 */
	public void addHandler(int type, int id, String[] names)
	{
		handlers.add(new Handler(type, id, names));
		if (type == BEFORE_OPENUI && beforeOpenuiHandler == 0)
		{
			beforeOpenuiHandler = id;
		}
	}

	/**
	 * The first handler of events of the kind for the name (a field, widget or row name, or
	 * null for events without a name), or 0.
	 */
	public int findWidgetHandlerId(int type, String name)
	{
		for (Iterator it = handlers.iterator(); it.hasNext();)
		{
			Handler h = (Handler)it.next();
			if (h.type == type && (name == null ? h.names == null : h.isFor(name)))
			{
				return h.id;
			}
		}
		return 0;
	}

	/**
	 * The ON_KEY handler for a key, or 0. Its key names may also be logical keys such as
	 * ACCEPT or HELP; a name that names no key matches no key.
	 */
	public int getHotkeyHandler(KeyObject key)
	{
		for (Iterator it = handlers.iterator(); it.hasNext();)
		{
			Handler h = (Handler)it.next();
			if (h.type == ON_KEY && h.names != null)
			{
				for (int i = 0; i < h.names.length; i++)
				{
					try
					{
						KeyObject hotkey = KeyObject.mapNameToKey(h.names[i], true);
						if (hotkey != null && hotkey.equals(key))
						{
							return h.id;
						}
					}
					catch (JavartException e)
					{
						// not a key name
					}
				}
			}
		}
		return 0;
	}

	/**
	 * The MENU_ACTION handler for a menu item name (in any case), or 0.
	 */
	public int getMenuItemHandler(String itemName)
	{
		for (Iterator it = handlers.iterator(); it.hasNext();)
		{
			Handler h = (Handler)it.next();
			if (h.type == MENU_ACTION && h.names != null && h.isFor(itemName))
			{
				return h.id;
			}
		}
		return 0;
	}

	public boolean isConstruct()
	{
		return construct;
	}

	public void setIsConstruct(boolean construct)
	{
		this.construct = construct;
	}

	public boolean isDisplayOnly()
	{
		return displayOnly;
	}

	public void setIsDisplayOnly(boolean displayOnly)
	{
		this.displayOnly = displayOnly;
	}

	public boolean isBindingByName()
	{
		return bindingByName;
	}

	public void setIsBindingByName(boolean bindingByName)
	{
		this.bindingByName = bindingByName;
	}

	public boolean isSetInitial()
	{
		return setInitial;
	}

	public void setIsSetInitial(boolean setInitial)
	{
		this.setInitial = setInitial;
	}

	public boolean allowAppend()
	{
		return appendAllowed;
	}

	public void setAllowAppend(boolean allow)
	{
		appendAllowed = allow;
	}

	public boolean allowDelete()
	{
		return deleteAllowed;
	}

	public void setAllowDelete(boolean allow)
	{
		deleteAllowed = allow;
	}

	public boolean allowInsert()
	{
		return insertAllowed;
	}

	public void setAllowInsert(boolean allow)
	{
		insertAllowed = allow;
	}

	/**
	 * The most rows an array command may hold, or 0 for no limit.
	 */
	public int getMaxArrayCount()
	{
		return maxArrayCount;
	}

	public void setMaxArrayCount(int count)
	{
		maxArrayCount = count;
	}
}
