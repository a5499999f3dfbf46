package com.ibm.vgj.lang;

import com.ibm.vgj.wgs.VGJBigNumber;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The common part of data parts and their fields: a name, the child fields
 * (built on first use), a modified flag and the listeners told of changes.
 * Data listeners hear of every change of the part's data; part listeners
 * hear that this record was changed. A change made through a field is
 * signalled to its part, which tells its listeners and all its fields.
 */
public abstract class HptAbstractRecord implements java.io.Serializable
{
public String name;
/** The child fields, null until built. */
public Vector fields;
/** The fields by name, null until built. */
public Hashtable allFields;
public boolean modified;
public Vector dataListeners = new Vector();
public Vector partListeners = new Vector();
/** While false, changes are not signalled (e.g. while rows are moved). */
protected boolean dataAndPartListenersActive = true;

public HptAbstractRecord()
{
	super();
}
/**
 * @param listener told of every change of the data
 */
public void addDataChangedListener(HptPartDataChangedListener listener)
{
	// A listener already present is not added again, so each one is told of a change only once.
	if (!dataListeners.contains(listener))
	{
		dataListeners.addElement(listener);
	}
}
/**
 * @param listener told when this record is changed
 */
public void addPartChangedListener(HptPartDataChangedListener listener)
{
	if (!partListeners.contains(listener))
	{
		partListeners.addElement(listener);
	}
}
/**
 * The data part the record belongs to; null here.
 */
public HptDataPart container()
{
	return null;
}
/**
 * Turns a string into a number (blanks around it are ignored).
 */
public VGJBigNumber convertToBigNum(String svValue) throws Exception
{
	// A null string throws NullPointerException. A blank or non-numeric one makes the conversion
	// throw.
	return new VGJBigNumber(svValue.trim());
}
public int convertToInt(String svValue) throws Exception
{
	return Integer.parseInt(svValue.trim());
}
public long convertToLong(String svValue) throws Exception
{
	return Long.parseLong(svValue.trim());
}
public short convertToShort(String svValue) throws Exception
{
	return Short.parseShort(svValue.trim());
}
/**
 * Builds the child fields.
 */
public abstract void createFields() throws Exception;
/**
 * Builds the child fields, reusing the fields of the table by name.
 */
public abstract void createFieldsFrom(Hashtable fieldsTable) throws Exception;
/**
 * Tells the data listeners and the child fields that the data changed.
 */
public void dataChanged() throws Exception
{
	fireDataChanged();
}
/**
 * @return the child fields, built on first use.
 */
public Vector fields()
{
	if (fields == null)
	{
		try
		{
			// Any failure is swallowed. The empty vector put in place below is kept, so
			// createFields is not tried again.
			createFields();
		}
		catch (Exception e)
		{
			// No data behind the record: it has no fields.
		}
		if (fields == null)
		{
			fields = new Vector();
		}
	}
	return fields;
}
/**
 * @param newFields the child fields
 */
public void fields(Vector newFields)
{
	fields = newFields;
	// The name table indexed the old fields, so it is dropped.
	allFields = null;
}
/**
 * Tells the data listeners, then the child fields, that the data changed.
 */
public void fireDataChanged() throws Exception
{
	if (!dataListeners.isEmpty())
	{
		HptPartDataChangedEvent e = new HptPartDataChangedEvent(this);
		// A copy is iterated so that listeners can add or remove listeners during the call.
		Enumeration listeners = ((Vector)dataListeners.clone()).elements();
		while (listeners.hasMoreElements())
		{
			((HptPartDataChangedListener)listeners.nextElement()).hptPartDataChanged(e);
		}
	}
	// Only fields already built are told; fields are not created here.
	if (fields != null)
	{
		Enumeration children = ((Vector)fields.clone()).elements();
		while (children.hasMoreElements())
		{
			((HptAbstractRecord)children.nextElement()).fireDataChanged();
		}
	}
}
/**
 * @return the child field at the index, or null if there is none.
 */
public HptField getField(int index)
{
	Vector children = fields();
	// fields() may build the fields first. An index outside them gives null.
	if (index < 0 || index >= children.size())
	{
		return null;
	}
	return (HptField)children.elementAt(index);
}
public boolean isArray()
{
	return false;
}
public boolean isDataAndPartListenersActive()
{
	return dataAndPartListenersActive;
}
public boolean isModified()
{
	return modified;
}
public String name()
{
	return name;
}
/**
 * Tells the part listeners that this record changed, then its data part
 * (or, without one, the record itself) that the data changed.
 */
public void partChanged() throws Exception
{
	if (!partListeners.isEmpty())
	{
		HptPartDataChangedEvent e = new HptPartDataChangedEvent(this);
		Enumeration listeners = ((Vector)partListeners.clone()).elements();
		while (listeners.hasMoreElements())
		{
			((HptPartDataChangedListener)listeners.nextElement()).hptPartDataChanged(e);
		}
	}
	HptDataPart part = container();
	if (part != null)
	{
		part.fireDataChanged();
	}
	else
	{
		fireDataChanged();
	}
}
public void setDataAndPartListenersActive(boolean active)
{
	dataAndPartListenersActive = active;
}
public void setModified()
{
	modified = true;
}
public void setNotModified()
{
	modified = false;
}
/**
 * Signals a change of the record unless signals are turned off.
 */
public void signalChanged() throws Exception
{
	// While signals are off, the change is dropped and is not replayed when they are turned back
	// on.
	if (isDataAndPartListenersActive())
	{
		partChanged();
	}
}
}
