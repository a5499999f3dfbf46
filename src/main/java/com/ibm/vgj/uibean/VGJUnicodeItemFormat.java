package com.ibm.vgj.uibean;

import com.ibm.vgj.wgs.VGJDataItem;
import com.ibm.vgj.wgs.VGJException;

import java.util.Locale;

public class VGJUnicodeItemFormat extends VGJDataItemFormat
{
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 1999, 2000";
	public static final String VERSION = "4.5";

	// the internal hexedit flag
	boolean _hexEdit = false;
	
	/**
	The VGJUnicodeItemFormat constructor creates an instance of the item
	format class

	@param	item
	The VGJDataItem the VGJUnicodeItemFormat instance acts upon
	*/
	public VGJUnicodeItemFormat(VGJDataItem item)
	{
		super(item);
	}
	
	/**
	The VGJUnicodeItemFormat constructor creates an instance of the item
	format class

	@param	item
	The VGJDataItem the VGJUnicodeItemFormat instance acts upon
	
	@param	locale
	This is locale the object will use for all client side formatting
	*/
	public VGJUnicodeItemFormat(VGJDataItem item, Locale locale)
	{
		super(item, locale);
	}
	

	/**
	Performs client ui edits against the input string and applies
	any formatting changes to the text

	@param	fieldno
	Field to perform the edits on
	
	@return
	The formatted input string
	*/
	String performEdits(int fieldno)
	throws VGJInvalidInputException, VGJException
	{
		// Verify if we have an empty input string - is it a min check?
		minInputCheck(fieldno);

		// Read only after minInputCheck, so the minimum check runs, and may throw, even for empty
		// input.
		String inputString = getInputString(fieldno);
			
		// If we have an empty input string return a blank input string
		String formattedInput = "";
		// Null or all-blank input such as "   " returns "" and skips both folding and the modulus
		// check.
		if (inputString != null && inputString.trim().length() != 0)
		{
			// fold the input
			formattedInput = foldInput(fieldno);


			// verify the results against the modulus, if any
			modulusCheck(inputString, fieldno);
		}


		return formattedInput;
	}
}
