package com.ibm.vgj.lang;

import com.ibm.vgj.wgs.VGJItemContainer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A data part of a Java context: it wraps the program's data container
 * (found through the context on first use) and exposes its items as
 * fields. Fields that are not level 77 items keep their modified flag
 * here.
 */
public abstract class HptDataPart extends HptAbstractRecord
{
public HptJavaContext context;
/** The data container of the part, null until found. */
public VGJItemContainer dataContainer;

public HptDataPart()
{
	super();
}
/**
 * The part is its own container.
 */
public HptDataPart container()
{
	return this;
}
/**
 * @return the context the part belongs to.
 */
public HptJavaContext context()
{
	return context;
}
/**
 * @return the data container of the part, found on first use.
 */
public VGJItemContainer dataContainer() throws Exception
{
	// A null result is not kept, so a part with no container looks it up again on every call.
	if (dataContainer == null)
	{
		dataContainer = getDataContainerForDataPart();
	}
	return dataContainer;
}
/**
 * Finds the data container of the part.
 */
public abstract VGJItemContainer getDataContainerForDataPart() throws Exception;
/**
 * @return false; table parts answer true.
 */
public boolean isHptTablePart()
{
	return false;
}
/**
 * Sets the occurrence of the field to its default value.
 */
public void setValueToDefault(HptField field, int index) throws Exception
{
	field.assignValueToDefault(index);
}
/**
 * @return true if the field holds its default value.
 */
public boolean valueIsDefault(HptField field) throws Exception
{
	return field.checkForDefaultValue();
}
}
