/*
 * Models one menu entry as a flexible container whose name, label, comment, help and accelerator
 * list are stored as named properties through Utility. Each text and key pair clears the other
 * when either is set to a non-empty value. copy builds an equivalent item under another menu,
 * carrying over the raw property values and the accelerators.
 */
package com.ibm.javart.v6.forms.console;

import com.ibm.javart.v6.Container;
import com.ibm.javart.v6.Content;
import com.ibm.javart.v6.FlexibleContainer;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EzeMenuItem extends FlexibleContainer
{
	
	public EzeMenuItem(EzeMenu menu, String name) throws JavartException
	{
		// The menu, which may be null, becomes the container. The name is passed up and is also
		// written to the name property once the properties are registered.
		super(ConsoleLib.getApp(), name, menu);
		initProperties();
		setItemName(name);
	}
	
	public EzeMenuItem(String name) throws JavartException
	{
		this(null, name);
	}
	
	private void initProperties() throws JavartException
	{
		initStringProperty("name");
		// Registered with size 0; setAccelerators later resizes it to the length of the list it is
		// given.
		initStringArrayProperty("accelerators", 0);
		initStringProperty("labeltext");
		initStringProperty("labelkey");
		initStringProperty("comment");
		initStringProperty("commentkey");		
		initStringProperty("help");
		initStringProperty("helpmsgkey");		
	}
	
	public String getItemName() throws JavartException
	{
		return Utility.getStringProperty(this, "name");
	}
	
	public void setItemName(String name) throws JavartException
	{
		Utility.setStringProperty(this, "name", name);
	}
	
	public void setHelpKey(String hkey) throws JavartException
	{
		Utility.setStringProperty(this, "helpmsgkey", hkey);
		// A non-empty key empties the help text, and the empty value handed to setHelpText fails
		// its check, so the calls stop there.
		if(hkey !=null && hkey.length() > 0)
			setHelpText("");
	}

	public void setHelpText(String htext) throws JavartException
	{
		Utility.setStringProperty(this, "help", htext);
		if(htext !=null && htext.length() > 0)
			setHelpKey("");		
	}
		
	public void addAccelerator(String accel) throws JavartException
	{
		Utility.addStringArrayProperty(this, "accelerators", accel);
	}
	
	public void setAccelerators(List accels) throws JavartException
	{
		// The array is resized to the list's size, then filled by index in iteration order; for
		// example, the list [a, b] gives element 0 = a and element 1 = b. A non-String element
		// throws ClassCastException, and a null list throws NullPointerException.
		Utility.initStringArrayProperty(this, "accelerators", accels.size());
		int ii = 0;
		for (Iterator iter=accels.iterator(); iter.hasNext(); )
		{
			String accel = (String) iter.next();
			Utility.setStringArrayProperty(this, "accelerators", ii, accel);
			ii++;
		}
	}
	
	public void setCommentKey(String commentKey) throws JavartException {
		Utility.setStringProperty(this, "commentkey", commentKey);
		if (commentKey != null && commentKey.length() > 0)
			setCommentText("");
	}

	public String getCommentKey() throws JavartException {
		return Utility.getStringProperty(this, "commentkey");
	}

	public String getCommentText() throws JavartException {
		return Utility.getStringResourceProperty(this, "comment", "commentkey");
	}	
	
	public void setCommentText(String commentText) throws JavartException {
		Utility.setStringProperty(this, "comment", commentText);
		if(commentText != null && commentText.length() > 0)
			setCommentKey("");
		
	}
	
	
	public ArrayList getAccelerators() throws JavartException
	{
		ArrayList list = new ArrayList();
		// Reads the current size, then each element by index, into a new list that the caller can
		// change without affecting the item.
		int numacc = Utility.getArrayPropertySize(this, "accelerators");
		for (int ii=0; ii<numacc; ii++)
		{
			list.add(Utility.getStringArrayProperty(this, "accelerators", ii));
		}
		return list;
	}
	
	public String getHelpKey() throws JavartException
	{
		return Utility.getStringProperty(this, "helpmsgkey");
	}
	
	public String getHelpText() throws JavartException
	{
		return Utility.getStringResourceProperty(this, "help", "helpmsgkey", false);
	}
		
	public String getLabelKey() throws JavartException
	{
		return Utility.getStringProperty(this, "labelkey");
	}
	
	public String getLabelText() throws JavartException
	{
		return Utility.getStringResourceProperty(this, "labeltext", "labelkey");		
	}
	
	// setting either the label key or the label text clears the other
	
	public void setLabelKey(String labelKey) throws JavartException
	{
		Utility.setStringProperty(this, "labelkey", labelKey);
		if(labelKey != null && labelKey.length() > 0)
			setLabelText("");
	}
	
	public void setLabelText(String ltext) throws JavartException
	{
		Utility.setStringProperty(this, "labeltext", ltext);
		if (ltext != null && ltext.length() > 0)
			setLabelKey("");
	}

	
	public Content copy(Container menu) throws JavartException
	{
		// The target must be an EzeMenu or null, or the cast throws ClassCastException. The
		// container name is passed up first, and the item name is then copied separately.
		EzeMenuItem newitem = new EzeMenuItem((EzeMenu)menu, getName());
		newitem.setItemName(getItemName());
		// Properties are written directly rather than through the setters, so both sides of each
		// text and key pair survive. The setters would empty one side whenever the other is
		// non-empty.
		Utility.setStringProperty(newitem, "commentkey", Utility.getStringProperty( this, "commentkey"));
		Utility.setStringProperty(newitem, "comment", Utility.getStringProperty(this,  "comment"));
		Utility.setStringProperty(newitem, "helpmsgkey", Utility.getStringProperty( this, "helpmsgkey"));
		Utility.setStringProperty(newitem, "help", Utility.getStringProperty( this, "help"));
		Utility.setStringProperty(newitem, "labelkey", Utility.getStringProperty( this, "labelkey"));
		Utility.setStringProperty(newitem, "labeltext", Utility.getStringProperty( this, "labeltext"));
		// Accelerators go through setAccelerators, which sizes the new item's array to match this
		// one's.
		newitem.setAccelerators(getAccelerators());
		
		return newitem;
	}
	
	
	public Object getContent() throws JavartException
	{
		return this;
	}

	public boolean invalidOnCall() { return true; }
}
