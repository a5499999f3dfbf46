package com.ibm.javart.faces.convert.output;

import com.ibm.javart.faces.format.CharItemEdit;

/**
 * Converter for EGL variable-length Character Item Types
 */
public class VariableLengthCharacterConverter extends AbstractCharacterConverter
{
	/** Serial version UID for serialization implementation */
	private static final long serialVersionUID = 70l;
	
	/**
	 * Formats the given string value as a variable-length character value.
	 * 
	 * @param value value
	 * @param edit edit instance of this strItem.  Used to extract format information
	 * @return the formatted value
	 */
	@Override
	protected String formatValueAsCharacter(String value, CharItemEdit edit)
	{
		// There is no padding or truncation here. If both upper and lower case are set, upper case
		// wins.
		if(edit.isUpperCase()) {
			//Convert to upper case
			return value.toUpperCase();
		}
		else if(edit.isLowerCase()) {
			//Convert to lower case
			return value.toLowerCase();
		}
		else {
			return value;
		}
	}
	
}
