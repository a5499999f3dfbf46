package com.ibm.vgj.lang;

import com.ibm.vgj.wgs.VGJApp;
import com.ibm.vgj.wgs.VGJItemContainer;
import com.ibm.vgj.wgs.VGJTable;

import java.util.Vector;

/**
 * The context of data parts: the program whose data they show.  Each part
 * registers itself here and finds its data container by its name.
 */
public class HptJavaContext
{
public VGJApp app;
public Vector dataParts = new Vector();

/**
 * @param app the program whose data the parts show
 */
public HptJavaContext(VGJApp app)
{
	this.app = app;
}
/**
 * Registers a data part of the context.
 */
public void addDataPart(HptDataPart part)
{
	// Vector.contains compares with equals, so a part already registered is not added a second
	// time.
	if (!dataParts.contains(part))
	{
		dataParts.addElement(part);
	}
}
/**
 * @return the program's table of the part's name, loaded; null if the
 * program has no table of that name.
 */
public VGJItemContainer getDataContainerForTablePart(HptTablePart part) throws Exception
{
	VGJItemContainer container = app.getRecord(part.name());
	// instanceof is false for null too, so a missing record and a record that is not a table both
	// give null.
	if (!(container instanceof VGJTable))
	{
		return null;
	}
	VGJTable table = (VGJTable)container;
	// setup is called only while the table reports itself not loaded.
	if (!table.isLoaded())
	{
		table.setup();
	}
	return table;
}
}
