/*
 * Extends DebugContainer with indexed access to public storage fields, several add methods taking
 * boolean, childless-redefine and visual-bidi flags, a childless-redefine test, and a getter and
 * setter for a record helper.
 */
package com.ibm.javart.debug;

import com.ibm.javart.Storage;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.util.JavartRecordHelper;

public interface  IRuntimeOverlayContainer extends DebugContainer{

	Storage publicField(int index);

	int publicFieldSize();

	void add(DynamicArray storage, int fieldNum, boolean forBoolean, boolean childlessRedefine, boolean visualBidi);

	void add(Storage storage, boolean forBoolean, boolean childlessRedefine, boolean visualBidi);

	void add(Storage storage);

	boolean isChildlessRedefine(Object storage);

	JavartRecordHelper helper();
	
	void helper(final JavartRecordHelper helper);

}
