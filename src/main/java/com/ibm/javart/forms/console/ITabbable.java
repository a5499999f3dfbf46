package com.ibm.javart.forms.console;

/**
 * An item of a console form that the cursor can move to: a field or a widget. ConsoleEmulator
 * tells the two apart by their classes.
 */
public interface ITabbable {
}
