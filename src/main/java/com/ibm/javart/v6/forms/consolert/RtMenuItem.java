/*
 * Adapts an EzeMenuItem for the console runtime. The constructor copies the item's name, label,
 * comment and help text, then builds a list of lowercase MenuAccelerator keys from the item. If
 * the item supplies any explicit keys, prefix matching is turned off. If it supplies none, the
 * first character of the label becomes a single implicit accelerator. An item counts as visible
 * only when its label is non-empty, and setIsEnabled calls Utility.shutdown before changing the
 * state of an invisible item.
 */
package com.ibm.javart.v6.forms.consolert;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.GenericTextLayout;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.forms.console.Action;
import com.ibm.javart.v6.forms.console.EzeMenuItem;
import com.ibm.javart.v6.forms.console.MenuAccelerator;

import java.util.ArrayList;
import java.util.List;

public class RtMenuItem
{

	private EzeMenuItem item = null;
	private String menuItemName;
	private String labelText;
	private String commentText;
	private String helpText;

	private boolean enabled;
	private Action executeAction;
	private ArrayList accelerators = new ArrayList();
	/**
	 * Starts true and is cleared as soon as one explicit accelerator is added; the implicit label
	 * accelerator leaves it true.
	 */
	private boolean prefixMatchEnabled;
	
	private RtMenuItem()
	{
		commentText = null;
		enabled = true;
		executeAction = null;
		menuItemName = null;
		helpText = null;
		labelText = null;
		prefixMatchEnabled = true;
	}
	
	public RtMenuItem(EzeMenuItem item, Action action) throws JavartException
	{
		this();
		this.item = item;
		setAction(action);
		menuItemName = item.getItemName();
		labelText = item.getLabelText();
		commentText = item.getCommentText();
		helpText = item.getHelpText();
		// Runs last because the fallback accelerator and the invisibility checks both read the
		// labelText assigned just above.
		setupAccelerators(item.getAccelerators());
	}

	public String getHelpText()
	{
		return helpText;
	}

	public String getMenuItemName()
	{
		return menuItemName;
	}
	
	public String getLabelText()
	{
		return labelText;
	}

	public String getCommentText()
	{
		return commentText;
	}

	public int getDisplayLength() throws JavartException
	{
		// Adds two columns to the label's display width, so a label of width 4 gives 6.
		return GenericTextLayout.getDisplayWidth(labelText) + 2;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public boolean isDisabled()
	{
		return !enabled;
	}

	public List getAccelerators()
	{
		return accelerators;
	}

	public void setIsEnabled(boolean is) throws JavartException
	{
		// Visibility here means a non-empty label, so an item with a null or empty label reaches
		// Utility.shutdown with VGJ1163E.
		if (isInvisible()) {
			Utility.shutdown("VGJ1163E", null);
		}
		enabled = is;
	}

	public void setAction(Action action)
	{
		executeAction = action;
	}

	public Action getAction() throws JavartException
	{
		return executeAction;
	}

	public boolean isVisible()
	{
		return labelText != null && labelText.length() > 0;
	}

	public boolean isInvisible()
	{
		return !isVisible();
	}

	/**
	* Returns true if the item is enabled and visible
	*/
	public boolean isShowing()
	{
		return isEnabled() && isVisible();
	}

	private void setupAccelerators(List keys) throws JavartException
	{
		String[] keystrings;
		
		// A null or empty list takes the else branch, which passes an empty array on so that the
		// array overload builds the label-based accelerator.
		if (keys != null && keys.size() >= 1)
		{
			keystrings = (String[]) keys.toArray(new String[keys.size()]);
		}
		else
		{
			if (isInvisible()) {
				Utility.shutdown("VGJ1189E", null);
			}
			keystrings = new String[0];
		}

		setupAccelerators(keystrings);
	}

	private void setupAccelerators(String keys[]) throws JavartException
	{
		String hotkey;

		if (keys != null && keys.length >= 1)
		{
			for (int ii = 0; ii < keys.length; ii++)
			{
				hotkey = keys[ii];
				addAccelerator(hotkey, true);
				// Set inside the loop, so a single explicit key is enough to disable prefix
				// matching.
				prefixMatchEnabled = false;
			}
		}
		else
		{
			if (isInvisible()) {
				Utility.shutdown("VGJ1189E", null);
			}
			// For the label "Save" this takes "S", which addAccelerator stores as "s" marked not
			// explicit.
			hotkey = labelText.substring(0, 1);
			addAccelerator(hotkey, false);
		}

		return;
	}

	private void addAccelerator(String key, boolean explicit) throws JavartException
	{
		// Keys are stored lowercase, so an explicit "Q" is kept as "q".
		key = key.toLowerCase();
		MenuAccelerator accel;
		accel = new MenuAccelerator(key);
		accel.setIsExplicit(explicit);
		accelerators.add(accel);
	}

	public boolean canMatchPrefix()
	{
		return prefixMatchEnabled;
	}

	public EzeMenuItem getMenuItem()
	{
		return item;
	}

	public boolean isPrefixMatchEnabled()
	{
		return prefixMatchEnabled;
	}

}
