package com.ibm.vgj.lang;

import com.ibm.vgj.wgs.VGJDataItem;

/**
 * A field whose data is reached by an index: an array field, a range of
 * one, or one subscript of one.
 */
public abstract class HptIndexableField extends HptField
{
public HptIndexableField()
{
	super();
}

public HptIndexableField(String vgjLocalName,
				VGJDataItem vgjDataObject,
				HptDataPart containerPart,
				HptAbstractRecord parentField)
{
	// All state is kept by HptField; this class adds no fields of its own.
	super(vgjLocalName, vgjDataObject, containerPart, parentField);
}
}
