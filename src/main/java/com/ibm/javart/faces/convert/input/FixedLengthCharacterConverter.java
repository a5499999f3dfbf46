/*
 * Strips trailing fill characters from character input, then hands the remainder to the inherited
 * character conversion; a fill character of '\0' skips the stripping.
 */
package com.ibm.javart.faces.convert.input;

import com.ibm.javart.faces.format.CharItemEdit;

public class FixedLengthCharacterConverter extends AbstractCharacterConverter {
	private static final long serialVersionUID = 70L;

	/**
	 * Removes trailing fill characters before the character conversion.
	 */
	@Override
	protected String convertValueToCharacter(String value, CharItemEdit edit) {
		String innerValue = value;
		char fillChar = edit.getFillCharacter();
		if (fillChar != '\0') {
			StringBuffer clipValue = new StringBuffer(value);

			// clip the fill char
			while (clipValue.length() > 0 && clipValue.charAt(clipValue.length() - 1) == fillChar) {
				// Only the end is trimmed: with fill '*', "A*B**" becomes "A*B", and an all-fill
				// value becomes empty.
				clipValue.deleteCharAt(clipValue.length() - 1);
			}

			innerValue = clipValue.toString();
		}

		return super.convertValueToCharacter(innerValue, edit);
	}

}
