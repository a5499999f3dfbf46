package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartPart;

/**
 * Exception for errors while processing an input form.
 */
public class InputFormException extends JavartException {

    /**
     * Constructs a JavartException object.
     * @param part Part to use when creating the message
     * @param msg Translated message text for error.
     * @param args Args to merge into message
     */
    public InputFormException(JavartPart part, String msg, Object[] args) {
        // The last argument passed to the superclass is null, so no further detail is attached to
        // this exception.
        super(part,msg, args,null);
    }

}
