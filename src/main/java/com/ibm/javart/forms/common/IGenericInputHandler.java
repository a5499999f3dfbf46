package com.ibm.javart.forms.common;

import com.ibm.javart.JavartException;

/**
 * Handler for keystrokes, mouse clicks and command accept/abort requests.
 */
public interface IGenericInputHandler {

    /**
     * Process a single keystroke.
     * 
     * @return true if the keystroke was handled.
     */
    public boolean processKeystroke(KeyObject k) throws JavartException;

    /**
     * Queue a keystroke for processing.
     */
    public void queueKeystroke(KeyObject k) throws JavartException;

    /**
     * Process a mouse click on a cell.
     */
    public void cellClicked(int row, int col) throws JavartException;

    /**
     * Accept the current command.
     */
    public void acceptCommand() throws JavartException;

    /**
     * Abort the current command.
     */
    public void abortCommand() throws JavartException;

    /**
     * Enable or disable the widgets of the handler.
     */
    public void enableWidgets(boolean enable);

    /**
     * Enable or disable the widgets of the handler; the second flag is passed on to the
     * widgets (read-only fields, or the menu, as the handler takes it).
     */
    public void enableWidgets(boolean enable, boolean flag);

}
