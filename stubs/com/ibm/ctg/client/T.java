/*
 * Stand-in for the trace switch of the CICS Transaction Gateway client (com.ibm.ctg.client.T),
 * a product of the maker that no registry may serve.
 */
package com.ibm.ctg.client;

public class T {

	private static boolean stackOn = false;

	public static void setStackOn(boolean on) {
		stackOn = on;
	}
}
