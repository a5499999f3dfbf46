package com.ibm.javart.v6.format;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.EditTable;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The callbacks the format classes use to reach editing, locale and submit state in their host.
 */
public interface EGLValidationInterface {

	/**
	 * Returns the formatted text table for the given format.
	 * @param format
	 * @param index
	 * @return
	 * @throws Exception
	 */
	public abstract Object getFormattedTextTableFor(EGLDataItemFormat format, int index) throws Exception;

	/**
	 * Returns the subelements for the given format.
	 * @param format
	 * @param index
	 * @return
	 */
	public abstract ArrayList getSubElements(EGLDataItemFormat format, int index);

	public abstract EditTable getEditTable(String dataName);
	
	/**
	 * Turns the host's input edits on or off.
	 */
	public abstract void setBypassEdits(boolean bypassEdits);
	/**
	 * Returns the date mask.
	 * @return the date mask
	 */
	public abstract String getDateMask();

	/**
	 * @return the action app
	 */
	public abstract App getActionApp();

	/**
	 * sets the submitValue
	 * @param value
	 */
	public abstract void setSubmitValue(String value);

	/**
	 * @return the locale
	 */
	public abstract Locale getLocale();
}
