package com.ibm.javart;

/**
 * Marks a value that the runtime makes for a while, over bytes it does not
 * own, and may hand out again (the flat items of a record).
 */
public interface TemporaryValue
{
	/**
	 * @return a new item over the same bytes, which is not handed out again
	 */
	TemporaryValue copy();
}
