/*
 * Formats and validates DBCS items. Its performEdits runs the inherited edits, then checks the
 * result against valid values.
 */
package com.ibm.javart.webtrans.format;

import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.util.ItemFactory;

import java.util.Locale;

public class EGLDbcsItemFormat extends EGLDataItemFormat {

	private static final long serialVersionUID = 70L;

	public EGLDbcsItemFormat(Storage item) {
		super(item);
	}

	public EGLDbcsItemFormat(Storage item, Locale locale) {
		super(item, locale);
	}

	public int getFormatType() {
		return DBCS_ITEM_FORMAT;
	}

	String performEdits(int ezeUIOperation) throws EGLInvalidInputException, JavartException {
		String result = super.performEdits(ezeUIOperation);
		// Temporary dbchar items of the item's length hold the compared values, and the edited
		// result is returned unchanged.
		checkInputForValidValues(result, ItemFactory.createDbchar("value1" , getLength(), true, false),
                                         ItemFactory.createDbchar("value2", getLength(), true, false));
		
		return result;
	}

}
