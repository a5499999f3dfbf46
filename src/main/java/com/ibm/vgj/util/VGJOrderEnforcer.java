package com.ibm.vgj.util;

/**
 * Gives the order of the elements of a VGJOrderedSequence.
 */
public interface VGJOrderEnforcer {

/**
 * Compares two elements.
 * @return a negative number, zero or a positive number as the first
 * element goes before, together with or after the second
 * @exception VGJUnsupportedTypeCompareException if the elements cannot be compared
 */
int compare(Object first, Object second) throws VGJUnsupportedTypeCompareException;
}
