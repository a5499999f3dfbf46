/*
 * Adapts an EGLDataItemFormat to VGCmnDataItemFormatInterface by forwarding each i-prefixed method
 * to the wrapped format, or for assignment and index checks to its data item. The wrapped format
 * is fixed at construction and holds all the state; the wrapper keeps nothing of its own apart
 * from that reference.
 */
package com.ibm.javart.v6.format;

import com.ibm.vgj.uibean.VGCmnDataItemFormatInterface;

import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is a wrapper class for the EGLDataItemFormat class
 *
 */
public class VGDataItemFormatWrapper implements VGCmnDataItemFormatInterface
{

	EGLDataItemFormat _itemFormat;
	/**
	 * Every forwarded call goes through this reference, so it must not be null.
	 */
	public VGDataItemFormatWrapper(EGLDataItemFormat itemFormat)
	{
		_itemFormat = itemFormat;
	}

	public void iAssignItem(int index, String value) throws Exception
	{
		// The string is assigned straight to the data item, so the format's own edits and
		// valid-values checks are not run on this path.
		_itemFormat.getItem().assign(index, value);
	}

	public void iCheckIndex(int index) throws Exception
	{
		_itemFormat.getItem().checkIndex(index);
	}

	public Enumeration iGetEditTableValues()
	{
		// The interface returns an Enumeration, so the format's iterator is copied into a Vector;
		// each element is cast to String, and a non-String element raises ClassCastException.
		Iterator itr = _itemFormat.getEditTableValues();
		Vector v = new Vector();
		String data;

		while(itr.hasNext())
		{
			data = (String)itr.next();
			v.add(data);
		}

		return v.elements();
	}

	public String iGetErrorMsg(int index)
	{
		return _itemFormat.getErrorMsg(index);
	}

	public String iGetFormattedText(int index) throws Exception
	{
		return _itemFormat.getFormattedText(index);
	}

	public Object iGetFormattedTextTable(int i) throws Exception
	{
		return _itemFormat.getFormattedTextTable(i);
	}

	public String iGetGatewayURL(int index) throws Exception
	{
		return _itemFormat.getGatewayURL(index);
	}

	public String iGetHelpText()
	{
		return _itemFormat.getHelpText();
	}

	public String iGetLabel(int index) throws Exception
	{
		return _itemFormat.getLabel(index);
	}

	public int iGetOccurs()
	{
		return _itemFormat.getOccurs();
	}

	public String iGetSecureGatewayURL(int index) throws Exception
	{
		return _itemFormat.getSecureGatewayURL(index);
	}

	public Vector iGetSubElements(int index)
	{
		// Delegates to the vector form of the sub-elements so the interface receives a Vector.
		return _itemFormat.getSubElementsInVector(index);
	}

	public boolean iHasInputError(int index)
	{
		return _itemFormat.hasInputError(index);
	}

	public boolean iHasLabel(int index) throws Exception
	{
		return _itemFormat.hasLabel(index);
	}

	public boolean iIsAnyModified()
	{
		return _itemFormat.isAnyModified();
	}

	public boolean iIsDisplayable(int index) throws Exception
	{
		return _itemFormat.isDisplayable(index);
	}

	public boolean iIsEmpty()
	{
		return _itemFormat.isEmpty();
	}

	public boolean iIsSelected(int index)
	{
		return _itemFormat.isSelected(index);

	}

	/**
	 * The format object is stored in the wrapped item format for its later date and time handling.
	 */
	public void iSetDateTimeFormat(DateFormat format)
	{
		_itemFormat.setDateTimeFormat(format);
	}

	public void iSetErrorMsg(int index, String msg)
	{
		_itemFormat.setErrorMsg(index, msg);
	}

	public void iTrace(String s)
	{
		_itemFormat.trace(s);
	}

	public void iTrace(Throwable th)
	{
		_itemFormat.trace(th);
	}

	public boolean iIsSubmitField()
	{
		return _itemFormat.isSubmitField();
	}

	public boolean iIsSubmitBypassField()
	{
		return _itemFormat.isSubmitBypassField();
	}
}
