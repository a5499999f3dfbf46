package com.ibm.javart.v6.format;

import com.ibm.javart.v6.JavartDataItem;

/**
 * A class for formatting and parsing large objects
 */
public class EGLLobItemFormat extends EGLDataItemFormat {
    
    /**
     * Large objects need no edits beyond what the superclass does.
     */
    public EGLLobItemFormat(JavartDataItem item)
    {
        super(item);
    }
}
