package com.ibm.javart.v6;

/**
 * 
 * An I/O operation failed. See the JavartException messages to discover what
 * went wrong.
 */
public class IOFailedException
        extends JavartException
{
    /**
     * Constructor for the IOFailedException object
     * 
     * @param part
     *            Part
     */
    public IOFailedException(JavartPart part)
    {
        // This constructor always uses message VGJ0006E with the inserts built by ioErrorMessage,
        // and passes null as the final argument.
        super(part,
              "VGJ0006E",
              ioErrorMessage(part),
              null);
    }

    /**
     * fetches the message inserts
     * 
     * @param part
     *            Part
     * @return Error message inserts
     */
    private static String[] ioErrorMessage(JavartPart part)
    {
        // The result is a one-element array holding an empty string, whatever part is given.
        return new String[]
                { "" };
    }

    /**
     * Constructor for the IOFailedException object
     * 
     * @param newPart
     *            Part
     * @param newMsgID
     *            New Message ID
     * @param newInserts
     *            String or StringBuffer
     */
    public IOFailedException(JavartPart newPart, String newMsgID,
            Object[] newInserts)
    {
        // This constructor lets the caller choose the message ID and inserts.
        super(newPart,
              newMsgID,
              newInserts,
              null);
    }
}
