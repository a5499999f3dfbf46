package com.ibm.vgj.util;

/**
 * A specialized data collection that supports initial sequencing
 * and maintains order of following additions.
 */
public class VGJOrderedSequence extends VGJSequence {
	public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999";

	private VGJOrderEnforcer theEnforcer;

/**
 * Construct a new VGJOrderedSequence.
 * @param enforcer enforces the order for successive insertions using addElement.
 */
public VGJOrderedSequence(VGJOrderEnforcer enforcer) {
	this.theEnforcer = enforcer;
}

/**
 * Adds the object before the first element that the enforcer orders after it,
 * or as the last element if there is none.
 * Elements with the same "order value" as existing elements follow them in the collection.
 * @param anObject java.lang.Object to be added.
 */
public void addElement(Object anObject) throws VGJUnsupportedTypeCompareException {
	// The catch only rethrows the exception unchanged.
	try {
		VGJSequenceEnumerator enumerator = this.elements();
		while (enumerator.hasMoreElements()) {
			// Insertion happens only when an existing element compares strictly greater, so equal
			// elements keep their insertion order.
			if (theEnforcer.compare(enumerator.peek(), anObject) > 0) {
				super.addAsPreviousInternal(anObject, enumerator);
				return;
			}else{
				enumerator.stepOver();
			}
		}
		// When nothing compares greater, or the sequence is empty, the object goes last.
		super.addAsNextInternal(anObject, null);
	}catch (VGJUnsupportedTypeCompareException e) {
		throw e;
	}
}
}
