package com.ibm.vgj.util;

/**
 * A specialized data collection that supports arbitrary sequencing
 * and maintains that order.
 */
public class VGJRandomSequence extends VGJSequence {
	public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999";
/**
 * Constructs a new VGJRandomSequence.
 */
public VGJRandomSequence() {
	super();
}

/**
 * Adds the specified object as the first element in the collection.
 * @param anObject java.lang.Object The object to be added
 */
public void addAsFirst(Object anObject) {
	// A null enumerator tells addAsPreviousInternal to insert at the front.
	super.addAsPreviousInternal(anObject, null);
}

/**
 * Adds the specified object as the last element in the collection.
 * @param anObject java.lang.Object The object to be added
 */
public void addAsLast(Object anObject) {
	// A null enumerator tells addAsNextInternal to insert at the end.
	super.addAsNextInternal(anObject, null);
}

/**
 * Adds the specified object as the next element following the item at
 * the position that the receiver enumerator will point at when next
 * called.
 * @param anObject java.lang.Object The object to be added
 * @param receiver   VGJSequenceEnumerator to use to determine position
 */
public void addAsNext(Object anObject, VGJSequenceEnumerator receiver) {
	super.addAsNextInternal(anObject, receiver);
}

/**
 * Adds the specified object as the previous element to the item that the
 * receiver enumerator will point at when next called.
 * @param anObject java.lang.Object The object to be added
 * @param receiver   VGJSequenceEnumerator to use to determine position
 */
public void addAsPrevious(Object anObject, VGJSequenceEnumerator receiver) {
	super.addAsPreviousInternal(anObject, receiver);
}

/**
 * Inserts the specified object into the receiver collection as the last element.
 * @param anObject java.lang.Object The object to be added
 */
public void addElement(Object anObject) {
	// Through dynamic dispatch this goes to a subclass's addAsLast, so VGJEqualitySequence rejects
	// duplicates here as well.
	this.addAsLast(anObject);
}
}
