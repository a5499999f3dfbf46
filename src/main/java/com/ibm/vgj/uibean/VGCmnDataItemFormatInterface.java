package com.ibm.vgj.uibean;

import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The view of the format of a UI record item that the web pages and the
 * gateway work with, the same for this runtime's beans and the current
 * runtime's: the formatted text of each occurrence, its label, help text,
 * edit table values, input errors and selection, and the assignment of
 * the text the user typed.
 */
public interface VGCmnDataItemFormatInterface {

	/**
	 * Methods that take an int index act on that one occurrence; the methods without an index act
	 * on the item as a whole.
	 */
	void iAssignItem(int index, String contents) throws Exception;

	void iCheckIndex(int index) throws Exception;

	Enumeration iGetEditTableValues();

	String iGetErrorMsg(int index);

	String iGetFormattedText(int index) throws Exception;

	/**
	 * The table is returned as Object, so callers must know its concrete type.
	 */
	Object iGetFormattedTextTable(int index) throws Exception;

	String iGetGatewayURL(int index) throws Exception;

	String iGetHelpText();

	String iGetLabel(int index) throws Exception;

	/**
	 * The occurrence count bounds the indexes that callers pass to the per-occurrence methods.
	 */
	int iGetOccurs();

	String iGetSecureGatewayURL(int index) throws Exception;

	Vector iGetSubElements(int index);

	boolean iHasInputError(int index);

	boolean iHasLabel(int index) throws Exception;

	boolean iIsAnyModified();

	boolean iIsDisplayable(int index) throws Exception;

	boolean iIsEmpty();

	boolean iIsSelected(int index);

	/**
	 * Returns true if the item is a button that submits the page.
	 */
	boolean iIsSubmitField();

	/**
	 * Returns true if the item is a button that submits the page without the edits.
	 */
	boolean iIsSubmitBypassField();

	void iSetDateTimeFormat(DateFormat format);

	void iSetErrorMsg(int index, String errorMsg);

	void iTrace(String message);

	void iTrace(Throwable error);
}
