package com.ibm.javart.forms.console;

import com.ibm.javart.forms.common.IGenericInputHandler;

import egl.ui.console.OpenuiOptions;

/**
 * Input handler of a console command: besides keys it takes the input events queued for it
 * (InputObject), and gives the options of the openui statement it runs, if any.
 */
public interface IConsoleInputHandler extends IGenericInputHandler {

	/**
	 * Handles a queued input event.
	 * 
	 * @return true if the event was handled.
	 */
	public boolean handleInputEvent(InputObject input);

	/**
	 * The options of the openui statement, or null.
	 */
	public OpenuiOptions getOpenuiOptions();
}
