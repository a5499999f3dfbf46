package com.ibm.javart.v6.forms.common;

import com.ibm.javart.v6.JavartException;

/**
 * Handler for keystrokes and command accept/abort requests.
 */
public interface IGenericInputHandler {


    /**
     * Process a single keystroke.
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

}
