package com.ibm.javart.faces.convert;

import com.ibm.javart.faces.convert.input.NumericConverter;
import com.ibm.javart.faces.format.NumericItemEdit;
import com.ibm.javart.resources.Program;

/**
 * Converter intended for SelectItems when used by a numeric item: the values of the choices are
 * the plain numbers, without the item's formatting (no sign, currency or separator edits), so a
 * selected choice converts back to the same number.
 */
public class SelectionNumItemConverter extends EglFacesConverter {

	private static final long serialVersionUID = 70;

	/**
	 * eglProgram is not used; the base class takes the program from the edit.
	 */
	public SelectionNumItemConverter(Program eglProgram, NumericItemEdit itemEdit) {
		super(itemEdit);
	}

	/*
	 * The model value as it is; a string when system variables are used.
	 *
	 * @see com.ibm.javart.faces.convert.EglFacesConverter#convertJavaTypeToString(java.lang.Object)
	 */
	public String convertJavaTypeToString(Object value) throws Exception {
		// No number formatting is applied, so 1234.5 renders as "1234.5" whatever the item's edits
		// are.
		return value.toString();
	}

	/*
	 * The number of the item's type, parsed without formatting.
	 *
	 * @see com.ibm.javart.faces.convert.EglFacesConverter#convertStringToJavaType(java.lang.Object)
	 */
	public Object convertStringToJavaType(Object stringValue) throws Exception {
		// Text is not trimmed, so " 12" is rejected. Rejected text records an error on the edit
		// and gives null, which getAsObject turns into a ConverterException.
		return new NumericConverter().convertValueToNumberWithoutFormatting(stringValue.toString(),
				(NumericItemEdit) getEdit());
	}
}
