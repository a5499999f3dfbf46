package com.ibm.javart;

import java.util.HashMap;

/**
 * The map that a typeahead component of a web page reads its suggestions from
 * and writes to; it starts empty.
 */
public class TypeaheadMap extends HashMap
{
	/**
	 * Pinned so serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = 70;
}
