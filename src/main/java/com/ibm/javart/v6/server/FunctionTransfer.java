package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;

/**
 * Exception used for flow control.
 */
public class FunctionTransfer extends JavartException
{

    /**
     * Thrown only to change the flow of control, so it carries the fixed message "Flow".
     */
    public FunctionTransfer()
    {
        super("Flow");
    }

}
