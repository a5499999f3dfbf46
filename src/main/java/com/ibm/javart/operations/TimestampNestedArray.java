/*
 * An array whose elements are five-level timestamp structures built on demand. makeNewElement
 * returns a ReferenceArrayRef with a null value, and its createNewValue makes a ReferenceArray
 * whose elements are again such references. After four such levels the elements are
 * TimestampArrayRef objects whose createNewValue builds a TimestampArray. Unlike the other nested
 * types, this class is the array itself rather than the reference to it, so the caller sets its
 * sizes through the constructor.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.arrays.TimestampArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.ref.TimestampArrayRef;
import com.ibm.javart.resources.Program;

/**
 * Array of references to nested timestamp arrays; each level creates the next one lazily.
 */
class TimestampNestedArray extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;

	/**
	 * size, capacity and maxSize are passed on to ReferenceArray unchanged, so they govern only
	 * this top level; every nested ReferenceArray below fixes its own arguments at 0, 10 and
	 * 2147483647.
	 */
	TimestampNestedArray(ReferenceArrayRef owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// Every nested signature keeps the same 'yyyyMMddHHmmssfff' suffix and drops one leading
		// "1" per level, from "11111J" here to "1J" at the leaf.
		return new ReferenceArrayRef("eze$Temp80", null, "11111J'yyyyMMddHHmmssfff';"){
			public void createNewValue(Program program) throws JavartException {
				value = new ReferenceArray("eze$Temp80", program, 0, 10, 2147483647, "11111J'yyyyMMddHHmmssfff';"){
					public Reference makeNewElement(Program program) throws JavartException {
						return new ReferenceArrayRef("eze$Temp81", null, "1111J'yyyyMMddHHmmssfff';"){
							public void createNewValue(Program program) throws JavartException {
								value = new ReferenceArray("eze$Temp81", program, 0, 10, 2147483647, "1111J'yyyyMMddHHmmssfff';"){
									public Reference makeNewElement(Program program) throws JavartException {
										return new ReferenceArrayRef("eze$Temp82", null, "111J'yyyyMMddHHmmssfff';"){
											public void createNewValue(Program program) throws JavartException {
												value = new ReferenceArray("eze$Temp82", program, 0, 10, 2147483647, "111J'yyyyMMddHHmmssfff';"){
													public Reference makeNewElement(Program program) throws JavartException {
														return new ReferenceArrayRef("eze$Temp83", null, "11J'yyyyMMddHHmmssfff';"){
															public void createNewValue(Program program) throws JavartException {
																value = new ReferenceArray("eze$Temp83", program, 0, 10, 2147483647, "11J'yyyyMMddHHmmssfff';"){
																	public Reference makeNewElement(Program program) throws JavartException {
																		return new TimestampArrayRef("eze$Temp84", null, "1J'yyyyMMddHHmmssfff';"){
																			public void createNewValue(Program program) throws JavartException {
																				// The leaf receives its pattern twice in different
																				// forms, "yyyy-MM-dd HH:mm:ss.SSS" as a separate
																				// argument and "yyyyMMddHHmmssfff" inside the
																				// signature, so a change to one likely needs the
																				// matching change to the other.
																				value = new TimestampArray("eze$Temp84", program, 0, 10, 2147483647, -2, 0, 8, 17, "yyyy-MM-dd HH:mm:ss.SSS", "1J'yyyyMMddHHmmssfff';");
																			}
																		};
																	}
																};
															}
														};
													}
												};
											}
										};
									}
								};
							}
						};
					}
				};
			}
		};
	}
	
}
