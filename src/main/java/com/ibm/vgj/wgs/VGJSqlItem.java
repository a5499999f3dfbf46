package com.ibm.vgj.wgs;

/**
 * An item of an SQL record, which keeps a null indicator per occurrence:
 * -1 means null, 0 that a value is present, a value above zero that the
 * value was truncated (its full length).
 */
public interface VGJSqlItem {

	short getNullIndicator(int index);

	/**
	 * Any short is accepted and stored as given, without emptying the item's value.
	 */
	void setNullIndicator(int index, short value);
}
