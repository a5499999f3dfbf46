package com.ibm.vgj.util;

import java.util.Enumeration;

/**
 * This class is used as a collection with a constraint that
 * all added elements must be distinct from all previously added
 * elements (using the equals test).
 */
public class VGJEqualitySequence extends VGJRandomSequence {
	public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999";

/**
 * Default constructor.
 */
public VGJEqualitySequence() {
	super();
}

/**
 * Adds the specified object as the first element if it is distinct
 * from existing elements.
 * @param anObject java.lang.Object The object to be added
 */
public void addAsFirst(Object anObject) {
	// Duplicates are silently ignored; the equality check is a linear scan, so each add costs time
	// in proportion to the size.
	if (!this.contains(anObject)) {
		super.addAsFirst(anObject);
	}
}

/**
 * Adds the specified object as the last element if it is distinct
 * from existing elements.
 * @param anObject java.lang.Object The object to be added
 */
public void addAsLast(Object anObject) {
	if (!this.contains(anObject)) {
		super.addAsLast(anObject);
	}
}

/**
 * Adds the specified object as the next element following the item at
 * the position that the receiver enumerator will point at when next
 * called, if it is distinct from existing elements.
 * @param anObject java.lang.Object The object to be added
 * @param receiver   VGJSequenceEnumerator to use to determine position
 */
public void addAsNext(Object anObject, VGJSequenceEnumerator receiver) {
	// When a duplicate is rejected, the sequence and the receiver's position stay unchanged.
	if (!this.contains(anObject)) {
		super.addAsNext(anObject, receiver);
	}
}

/**
 * Adds the specified object as the previous element to the item that the
 * receiver enumerator will point at when next called, if it is distinct
 * from existing elements.
 * @param anObject java.lang.Object The object to be added
 * @param receiver   VGJSequenceEnumerator to use to determine position
 */
public void addAsPrevious(Object anObject, VGJSequenceEnumerator receiver) {
	if (!this.contains(anObject)) {
		super.addAsPrevious(anObject, receiver);
	}
}

/**
 * Returns true if the specified object is equal to any of the existing
 * elements.
 * @param anObject java.lang.Object The object to check
 * @return true if and only if the object is already present among the
 * collection of objects
 */
private boolean contains(Object anObject) {
	// The call goes as element.equals(anObject), so a null argument matches nothing, while a null
	// element already stored would throw NullPointerException.
	Enumeration enumeration = this.elements();
	while (enumeration.hasMoreElements()) {
		if (enumeration.nextElement().equals(anObject)) return true;
	}
	return false;
}

}
