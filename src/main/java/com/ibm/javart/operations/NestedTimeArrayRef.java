/*
 * Builds a seven-level chain of anonymous classes under one reference. The outer createNewValue
 * makes a ReferenceArray whose makeNewElement returns a ReferenceArrayRef with a null value. That
 * reference's own createNewValue makes the next ReferenceArray, and so on down to TimeArrayRef
 * leaves. Each level strips one leading "1" from the signature, from "1111111L;" to "1L;", and
 * names its pieces eze$Temp73 through eze$Temp78. No inner array exists until the reference
 * holding it runs createNewValue.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.ref.TimeArrayRef;
import com.ibm.javart.resources.Program;

/**
 * Reference to a seven-dimensional time array; each level creates the next one lazily.
 */
class NestedTimeArrayRef extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	/**
	 * The given value goes straight to the superclass, so a caller may supply a ready array;
	 * createNewValue below overwrites whatever value holds.
	 */
	NestedTimeArrayRef(String name, ReferenceArray value, String signature) {
		super(name, value, signature);
	}

	public void createNewValue(Program program) throws JavartException {
		value = new ReferenceArray("result", program, 0, 10, 2147483647, "1111111L;") {

			public Reference makeNewElement(Program program) throws JavartException {
				// A fresh reference per call gives every element of this array its own subtree,
				// built only when that element's createNewValue runs.
				return new ReferenceArrayRef("eze$Temp73", null, "111111L;") {

					public void createNewValue(Program program) throws JavartException {
						value = new ReferenceArray("eze$Temp73", program, 0, 10, 2147483647, "111111L;") {

							public Reference makeNewElement(Program program) throws JavartException {
								return new ReferenceArrayRef("eze$Temp74", null, "11111L;") {

									public void createNewValue(Program program) throws JavartException {
										value = new ReferenceArray("eze$Temp74", program, 0, 10, 2147483647, "11111L;") {

											public Reference makeNewElement(Program program) throws JavartException {
												return new ReferenceArrayRef("eze$Temp75", null, "1111L;") {

													public void createNewValue(Program program) throws JavartException {
														value = new ReferenceArray("eze$Temp75", program, 0, 10, 2147483647, "1111L;") {

															public Reference makeNewElement(Program program)
																	throws JavartException {
																return new ReferenceArrayRef("eze$Temp76", null, "111L;") {

																	public void createNewValue(Program program)
																			throws JavartException {
																		value = new ReferenceArray("eze$Temp76", program, 0, 10, 2147483647, "111L;") {

																			public Reference makeNewElement(Program program)
																					throws JavartException {
																				return new ReferenceArrayRef("eze$Temp77", null, "11L;") {

																					public void createNewValue(Program program)
																							throws JavartException {
																						value = new ReferenceArray("eze$Temp77", program, 0, 10,
																								2147483647, "11L;") {

																							public Reference makeNewElement(Program program)
																									throws JavartException {
																								// Unlike the hex and timestamp leaves, this
																								// innermost reference overrides nothing, so its
																								// value comes from whatever TimeArrayRef's inherited
																								// createNewValue does.
																								return new TimeArrayRef("eze$Temp78", null,
																										"1L;");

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
				};

			}

		};
	}

}
