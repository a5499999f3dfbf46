/*
 * Stand-in for com.ibm.etools.edt.core.ir.api.StructuredField, a field of a
 * structured record in the intermediate representation of the maker's
 * tools (the debugger's part model). Only the members the runtime calls.
 */
package com.ibm.etools.edt.core.ir.api;

public interface StructuredField {

	/** Whether the field is an array (has an occurs count). */
	boolean hasOccurs();

	/** The occurs count, 0 when the field is no array. */
	int getOccurs();

	/** The field that holds this one, or null at the top. */
	StructuredField getParentField();

	/** The part that declares the field (a record, a DataTable ...). */
	Object getDeclarer();
}
