package com.ibm.javart.faces.convert.output;

import com.ibm.javart.faces.format.CharItemEdit;

/**
 * Converter for EGL fixed-length Character Item Types
 */
public class FixedLengthCharacterConverter extends AbstractCharacterConverter
{
	/** Serial version UID for serialization implementation */
	private static final long serialVersionUID = 70l;
	
	/**
	 * Formats the given string value as a fixed-length character value.
	 * 
	 * @param value value
	 * @param edit edit instance of this strItem.  Used to extract format information
	 * @return the formatted value
	 */
	@Override
	protected String formatValueAsCharacter(String value, CharItemEdit edit)
	{
		String returnedValue = value;
		int length = edit.getLength();
		char fillCharacter = edit.getFillCharacter();
		
		// Case conversion happens before padding, so fill characters are never changed by it.
		if(edit.isUpperCase()) {
			//Convert to upper case
			returnedValue = returnedValue.toUpperCase();
		}
		else if(edit.isLowerCase()) {
			//Convert to lower case
			returnedValue = returnedValue.toLowerCase();
		}
		
		// A fill of '\0' means no padding. Values already at or over the length are returned as
		// they are and never truncated. For example, "AB" with length 5 and fill '*' becomes
		// "AB***".
		if(returnedValue.length() < length && fillCharacter != '\0') {
			//Need to pad the data
			StringBuffer paddedValue = new StringBuffer(returnedValue);
			while(paddedValue.length() < length) {
				paddedValue.append(fillCharacter);
			}
			
			return paddedValue.toString();
		}
		else {
			//No padded data
			return returnedValue;	
		}

	}
	
}
