/*
 * Models a console menu as a flexible container with a label and a menu-items array property.
 * Items are appended with addItem and read back with getItems, which unwraps references and keeps
 * only EzeMenuItem entries. Label text and label key clear each other when set.
 */
package com.ibm.javart.v6.forms.console;

import com.ibm.javart.v6.DynamicArray;
import com.ibm.javart.v6.FlexibleContainer;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.Ref;
import com.ibm.javart.v6.forms.common.Utility;

import java.util.ArrayList;
import java.util.List;

public class EzeMenu extends FlexibleContainer
{

	public EzeMenu() throws JavartException
	{
		this("");
	}

	
	public EzeMenu(String name) throws JavartException
	{
		// A menu has no container, and the no-argument constructor gives it an empty name.
		super(ConsoleLib.getApp(), name, null);
		initProperties();
	}
	 
	private void initProperties() throws JavartException
	{
		initStringProperty("labeltext");
		initStringProperty("labelkey");
		initMenuItemProperty("menuitems");

		setLabelText("");
		setLabelKey("");
	}
	
	public void initializeMenuItems() throws JavartException {
		// intentionally empty
	}
	
	
	public void addItem(EzeMenuItem item) throws JavartException
	{
		DynamicArray array = (DynamicArray) get("menuitems").getContent();
		array.appendElement(item);
	}
	
	public List getItems() throws JavartException
	{
		// Returns a new list on each call, so changing it does not change the menu. Elements that
		// are neither an EzeMenuItem nor a Ref to one are skipped.
		DynamicArray array = (DynamicArray) get("menuitems").getContent();
		ArrayList ret = new ArrayList();
		for (int ii=0; ii<array.size(); ii++)
		{
			Object obj = array.getContent(ii);
			if (obj instanceof Ref)
			{
				obj = ((Ref)obj).getActualContent();
			}
			if (obj instanceof EzeMenuItem)
			{
				ret.add(obj);
			}
		}
		return ret;
		
	}
	
	public String getLabelText() throws JavartException {
		return Utility.getStringResourceProperty(this, "labeltext", "labelkey");
	}

	public void setLabelText(String label) throws JavartException {
		// Non-empty text clears the key, and the empty value passed to setLabelKey fails its
		// check, which stops the mutual calls.
		Utility.setStringProperty(this, "labeltext", label);
		if (label != null && label.length() > 0)
			setLabelKey("");
	}

	public void setLabelKey(String labelKey) throws JavartException {
		Utility.setStringProperty(this, "labelkey", labelKey);
		if (labelKey != null && labelKey.length() > 0)
			setLabelText("");
	}

	public Object getContent() throws JavartException
	{
		return this;
	}
	
	public boolean invalidOnCall() { return true; } 
	
}
