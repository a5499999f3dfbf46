/*
 * Exception for UI driver and table model failures, built from a message id with inserts tied to a
 * part or run unit, or from plain text.
 */
package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartPart;
import com.ibm.javart.v6.RunUnit;

class VGUiException extends JavartException
{
    public VGUiException(JavartPart part, String msgID, Object subs[]) {
	super(part, msgID, subs, null);
    }
    
    public VGUiException(RunUnit ru, String msgID, Object subs[]) {
	super(ru, msgID, subs, null);
    }    

    // internal exception constructor
    VGUiException(String msg)
    {
	super(msg);
    }

}
