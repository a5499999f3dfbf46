/*
 * Window contract with a single operation that clears it.
 */
package com.ibm.javart.forms.console;

public interface NativeConsoleWindow {

	public abstract void clear();

}
