/*
 * Handle to a submitted task whose only operation is cancelling it.
 */
package com.ibm.javart.util;

public interface ThreadResult {

	public void cancel();
}
