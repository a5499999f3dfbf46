package com.ibm.javart.v6.forms.console;

/**
 * This is a facilitator class to Action processing. It defines and determines
 * the different types of event handling that can occur.
 */
public class ConsoleEvent
{
	/**
	 * Event codes for console action processing; these numbers do not match the ACTION_ constants
	 * in Action, so convert between them explicitly.
	 */
	public final static int EVENT_BEFORE_OPENUI = 1;
	public final static int EVENT_AFTER_OPENUI = 2;

	public final static int EVENT_ON_KEY = 3;

	public final static int EVENT_BEFORE_DELETE = 4;
	public final static int EVENT_AFTER_DELETE = 5;

	public final static int EVENT_BEFORE_INSERT = 6;
	public final static int EVENT_AFTER_INSERT = 7;

	public final static int EVENT_BEFORE_ROW = 8;
	public final static int EVENT_AFTER_ROW = 9;

	public final static int EVENT_BEFORE_FIELD = 10;
	public final static int EVENT_AFTER_FIELD = 11;

	/**
	 * Menu actions use 12 here, which equals ACTION_MENUITEM only by coincidence.
	 */
	public final static int EVENT_MENU_ACTION = 12;
}
