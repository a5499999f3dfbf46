package com.ibm.vgj.util;

/**
 * Thrown by a VGJOrderEnforcer given elements of a type it cannot compare.
 */
public class VGJUnsupportedTypeCompareException extends RuntimeException {

/**
 * Unchecked, so compare code need not declare it.
 */
public VGJUnsupportedTypeCompareException(String message) {
	super(message);
}
}
