package com.ibm.javart.forms.console;

import com.ibm.javart.JavartException;
import com.ibm.javart.StringValue;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.GenericTextLayout;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.console.gui.SwtRtMenu;
import com.ibm.javart.forms.console.gui.SwtRtMenuItem;

import egl.ui.console.EzeMenuItem;
import egl.ui.console.MenuAccelerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A menu entry with its label, comment, help, handler id and accelerator keys. An empty label
 * makes it invisible: it can be run only through an explicit key and can never be enabled or
 * disabled.
 */
public class RtMenuItem implements Serializable
{
	private static final long serialVersionUID = 70L;

	private com.ibm.javart.forms.console.RtMenu rtmenu;
	private EzeMenuItem item = null;
	private String menuItemName;
	private StringValue labelText;
	private StringValue commentText;
	private StringValue helpText;
	private boolean enabled;
	private int handlerId;
	private java.util.ArrayList accelerators = new ArrayList();

	// Whether this item may be matched using a prefix expressed on the command line.  This flag is
	// cleared when any accelerator keys are explicitly specified for the item.
	private boolean prefixMatchEnabled;

	private RtMenuItem()
	{
		super();
		this.commentText = null;
		this.enabled = true;
		this.handlerId = 0;
		this.menuItemName = null;
		this.helpText = null;
		this.labelText = null;
		this.prefixMatchEnabled = true;
	}

	/**
	 * Factory method for creating a "RtMenuItem" for the given egl_item.
	 * This will instantiate a SWT rendition if running in a GUI environment,
	 * otherwise a text rendition.
	 */
	public static RtMenuItem newInstance(EzeMenuItem egl_item,
		com.ibm.javart.forms.console.RtMenu rtmenu, int handlerId) throws JavartException
	{
		com.ibm.javart.forms.console.RtMenuItem rtItem;
		switch (GenericEmulator.getDisplayType())
		{
			case GenericEmulator.DISPLAYTYPE_JFACE:
			case GenericEmulator.DISPLAYTYPE_RCP:
				rtItem = new SwtRtMenuItem(egl_item, (SwtRtMenu)rtmenu, handlerId);
				break;
			default:
				rtItem = new RtMenuItem(egl_item, rtmenu, handlerId);
		}

		return rtItem;
	}

	// Protected constructors
	protected RtMenuItem(EzeMenuItem item,
		com.ibm.javart.forms.console.RtMenu rtmenu, int handlerId) throws JavartException
	{
		this();
		this.rtmenu = rtmenu;
		this.item = item;
		this.setHandlerId(handlerId);
		this.menuItemName = item.getItemName();
		this.labelText = item.getLabelText();
		this.commentText = item.getCommentText();
		this.helpText = item.getHelpText();
		this.setupAccelerators(item.getAccelerators());
	}

	// Getters and Setters
	public StringValue getHelpText()
	{
		return this.helpText;
	}

	public String getMenuItemName()
	{
		return this.menuItemName;
	}

	public String getLabelText()
	{
		return labelText.getValue();
	}

	public String getCommentText()
	{
		return commentText.getValue();
	}

	public int getDisplayLength() throws JavartException
	{
		// Two columns beyond the label's display width; a 6-column label takes 8.
		return GenericTextLayout.getDisplayWidth(labelText.getValue()) + 2;
	}

	/**
	 * Returns true if the menu item is enabled.
	 */
	public boolean isEnabled()
	{
		return this.enabled;
	}

	public boolean isDisabled()
	{
		return !this.enabled;
	}

	public java.util.List getAccelerators()
	{
		return this.accelerators;
	}

	public void setIsEnabled(boolean value) throws JavartException
	{
		// Invisible items have a fixed state; changing it raises EGL1163E.
		if (isInvisible())
			Utility.shutdown("EGL1163E", null);

		this.enabled = value;
	}

	public void setHandlerId(int handlerId)
	{
		this.handlerId = handlerId;
	}

	public int getHandlerId()
	{
		return this.handlerId;
	}

	/**
	 * Returns true if the menu item's label is not the empty string
	 */
	public boolean isVisible()
	{
		// A null label object, a null value or an empty string all count as invisible.
		if (labelText != null && labelText.getValue() != null && labelText.getValue().length() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if the menu item's label is the empty string
	 */
	public boolean isInvisible()
	{
		return !isVisible();
	}

	/**
	 * Check whether the option is showing - that is, the option is enabled and visible
	 */
	public boolean isShowing()
	{
		// An item is showing only when it is both enabled and has a non-empty label. Selection and
		// the first/last visible lookups depend on this test.
		if (isEnabled() && isVisible())
			return true;
		else
			return false;
	}

	private void setupAccelerators(com.ibm.javart.arrays.StringArray keyList) throws JavartException
	{
		String[] keys = null;
		if (keyList != null && keyList.size() >= 1)
		{
			keys = new String[keyList.size()];
			for(int i = 0; i < keys.length; i++) {
				keys[i] = ((StringValue)keyList.get(i)).getValue();
			}
		}
		else
		{
			// If the item is invisible, there has to be an accelerator key.
			if (isInvisible())
				Utility.shutdown("EGL1189E", null);

			// No keys - the accelerator is generated using the label
			keys = new String[0];
		}
		setupAccelerators(keys);
	}

	private void setupAccelerators(String[] keyList) throws JavartException
	{
		if (keyList != null && keyList.length >= 1)
		{
			// User specified list of keys
			// ---------------------------
			for (int i = 0; i < keyList.length; ++i)
			{
				addAccelerator(keyList[i], true);
				// Any explicit key turns off prefix matching for the item, even if every listed
				// key is later ignored as unknown.
				prefixMatchEnabled = false;
			}
			return;
		}

		// If the item is invisible, there has to be an accelerator key.
		if (isInvisible())
			Utility.shutdown("EGL1189E", null);

		// No keys - generate the accelerator using the label
		// --------------------------------------------------
		addAccelerator(labelText.getValue().substring(0, 1), false);
	}

	private void addAccelerator(String key, boolean explicit) throws JavartException
	{
		String lowerKey = key.toLowerCase();
		// Key names the key table does not implement are dropped silently instead of raising an
		// error.
		if (KeyObject.mapNameToKey(lowerKey, true) == KeyObject.FUNC_KEY_NOT_IMPL)
			// No such key, just ignore it
			return;

		MenuAccelerator accel = new MenuAccelerator(lowerKey);
		accel.setIsExplicit(explicit);
		this.accelerators.add(accel);
	}

	public boolean canMatchPrefix()
	{
		return this.prefixMatchEnabled;
	}

	public EzeMenuItem getMenuItem()
	{
		return this.item;
	}

	public com.ibm.javart.forms.console.RtMenu getRtMenu()
	{
		return this.rtmenu;
	}

	public boolean isPrefixMatchEnabled()
	{
		return this.prefixMatchEnabled;
	}

	/**
	 * Execute the specified menu item.
	 */
	public void execute() throws JavartException
	{
		// An item with no handler (id 0) does nothing when run.
		if (handlerId != 0)
			rtmenu.executeItem(this);
	}
}
