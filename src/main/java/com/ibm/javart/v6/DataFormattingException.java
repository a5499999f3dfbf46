package com.ibm.javart.v6;

/**
 * A DataFormattingException exception is thrown when there is a problem
 * formatting data.
 *
 */
public class DataFormattingException
  extends JavartException {


  /**
     * @param source the part that throws the exception
     * @param msgid message ID
     * @param messageParms parameters for the error message
     */
    public DataFormattingException(JavartPart source, String msgid, Object[] messageParms) {
        // No thrown object is attached; null is passed on.
        super(source, msgid, messageParms, null);

    }

/**
     * @param source the part that throws the exception
     * @param msgid message ID
     * @param messageParms parameters for the error message
     * @param thrown additional information
     */
    public DataFormattingException(JavartPart source, String msgid, Object[] messageParms,
            Object thrown) {
        // thrown is passed to JavartException as additional information with the message.
        super(source, msgid, messageParms, thrown);

    }

}
