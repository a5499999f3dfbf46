package com.ibm.vgj.lang;

import java.util.EventObject;

/**
 * Tells a listener that the data of a part, or of a field of it, changed.
 * The source is the part or field whose listeners are told.
 */
public class HptPartDataChangedEvent extends EventObject
{
public HptPartDataChangedEvent(HptAbstractRecord source)
{
	// EventObject throws IllegalArgumentException for a null source.
	super(source);
}
}
