/*
 * Abstract ConsoleEmulator layer that only adds a Program constructor.
 */
package com.ibm.javart.forms.console;

import com.ibm.javart.resources.Program;

public abstract class ConsoleTextEmulator extends ConsoleEmulator {

	public ConsoleTextEmulator(Program app) {
		super(app);
	}

}
