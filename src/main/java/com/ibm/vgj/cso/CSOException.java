package com.ibm.vgj.cso;

import com.ibm.javart.JavartException;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * CSO Exception class specific to Component Services Object returned codes. The
 * Component Services Object returns specific information back to the client. Based
 * on that information, the client may be able to take corrective action. The
 * information is contained in a data structure, also known as a completion
 * area (CMCOMP), which carries a message number, message inserts and a
 * completion code. The message id is built from the message number,
 * prepended with "CSO" and followed by "E".
 */
@SuppressWarnings("serial")
public class CSOException extends Exception
{
    public static final String COPYRIGHT =
        "(C) Copyright Example Corp. 1999";
    private String _messageID;
    private long _completionCode;
    private JavartException jrtEx;

    private static CSOMessage _messages = null;
    /**
    * Create a new CSOException.
    */
    public CSOException()
    {
        // An empty ID marks an exception with no message ID.
        _messageID = "";
        // A completion code of -1 marks an exception that did not come from a completion area.
        _completionCode = -1;
    }
    /**
     * Create a new CSOException using an CSOcmcomp object.
     *
     * @param cmcomp the information for the id and a message
     */
    public CSOException(CSOcmcomp cmcomp)
    {
        super(buildMessage(cmcomp));
        // The ID matches the one used in buildMessage, so getMessageID and the message text agree;
        // a message number of 123 gives "CSO123E".
        _messageID = new StringBuffer("CSO")
            .append(cmcomp.getMessageNumber())
            .append('E')
            .toString();

        _completionCode = cmcomp.getCompletionCode();
    }
    /**
     * Create a CSOException using an Exception. This contructor will add the
     * given exception's classname and message to a default message ID of
     * "CSO7955E".
     *
     * @param e  An exception
     */
    public CSOException(Exception e)
    {
        // The text joins the class string and message, for example "class java.io.IOException,
        // reason"; a null message shows as "null".
        super(new StringBuffer(e.getClass().toString())
            .append(",  ")
                .append(e.getMessage())
            .toString());
        _messageID = "CSO7955E";
        _completionCode = -1;
    }
    /**
     * Create a CSOException using an Throwable. This contructor will add the 
     * given artifact's classname and message to a default message ID of 
     * "CSO7955E".
     * 
     * @param throwable A Throwable
     */
    public CSOException(Throwable throwable)
    {
        super(new StringBuffer(throwable.getClass().toString())
        .append(",  ")
            .append(throwable.getMessage())
        .toString());
        _messageID = "CSO7955E";
        _completionCode = -1;
    }
    
    /**
     * Create a CSOException using a JavartException.
     * 
     * @param jre A JavartException
     */
    public CSOException(JavartException jre)
    {
    	// The original JavartException is kept so asJavartException returns that same object
    	// rather than a new one.
    	super(jre.getMessage());
    	_messageID = jre.getMessageID();
    	_completionCode = -1;
    	
    	jrtEx = jre;
    }
    /**
     * Create a new CSOException using an message ID and message text.
     *
     * @param messageID the message ID
     * @param reserved the message text
     */
    public CSOException(String messageID, String reserved)
    {
        super(reserved);
        _messageID = messageID;
        _completionCode = -1;
    }
    /**
     * Create a new CSOException using a message text.
     *
     * @param messageText the message text
     */
    public CSOException(String messageText)
    {
        super(messageText);
        _messageID = "";
        _completionCode = -1;
    }
    /**
    * Creates an exception from a VisualAge Generator generated messageID
    * and inserts.
    *
    * @param messageID the message ID.
    * @param inserts a list of message inserts from this exception
    */
    public CSOException(String messageID, Object[] inserts)
    {
        super(buildMessage(messageID, inserts));
        _messageID = messageID;
        _completionCode = -1;
    }
    
    /**
     * Creates a message from the information for the message ID and message 
     * insert in a CSOcmcomp object.
     *
     * @param cmcomp the information for the id and a message
     * @return the message text
     */
    private static String buildMessage(CSOcmcomp cmcomp)
    {
         return buildMessage(
                 new StringBuffer("CSO")
                 .append(cmcomp.getMessageNumber())
                 .append('E')
                 .toString(),
                 cmcomp.getMessageInserts());

    }
    /**
     * Build an exception using a message ID and inserts.
     *
     * @param messageID ID of message to build an exception on
     * @param inserts message inserts to be used on this exception
     * @return the localized exception text.
     */
    private static String buildMessage(String messageID, Object[] inserts)
    {
        String messageText = "";
        // The message catalog is created lazily once, with the default locale at the time of first
        // use; later changes to the default locale do not affect it. The check is not
        // synchronized, so concurrent first calls may each create one.
        if (_messages == null)
        {
            
            _messages = new CSOMessage(Locale.getDefault());
        }
        try
        {
            messageText = _messages.getLocalizedMessage(messageID, inserts);
        }
        catch (MissingResourceException e)
        {
            messageText = "Message not found!";
        }
        // The ID always leads the text, for example "CSO7025E " followed by the localized message.
        StringBuffer message = new StringBuffer(messageID);
        message.append(" ");
        message.append(messageText);

        return message.toString();
        
    }
 
    /**
     * Create an CSOException from a completion area, applying the
     * return code.
     *
     * @param returnCode contains the completion code from the Component 
     *                   Services Object
     * @param parms the buffer holding the completion area
     * @param index the position of the completion area in the buffer
     * @return an exception for a cmcomp's error
     */
   public static final CSOException createCSOExceptionFromCmcomp(
            long returnCode,
            byte [] parms,
            int index)
    {
        CSOException e = null;
        // Return code 32 means the completion area holds no message, so the buffer is not parsed
        // and the fixed ID CSO7025E is used with no inserts.
        if (returnCode == 32L)
        { // no message from CSO, set the object.
           e = new CSOException("CSO7025E",
                                (Object[])null);
           return e;
        }
        // Parsing the completion area can itself raise a CSOException; that exception is returned
        // in place of the one built from the area, so the caller always gets a non-null result.
        try
        {
            CSOcmcomp cmcomp = new CSOcmcomp(parms, index);
            e = new CSOException(cmcomp);
           
        }
        catch(CSOException cmcomp)
        {
            e = cmcomp;
        }

        return e;
    }

    /**
     * Returns the completion code from the CSO.
     *
     * @return the CSO completion code.
     */
    public long getCompletionCode()
    {
        return _completionCode;
    }
    /**
     * Returns the message ID of this exception.
     *
     * @return the message ID
     */
    public String getMessageID()
    {
        return _messageID;
    }
    /**
     * Always throws, never returns normally: a CSOException is rethrown as is, a JavartException
     * keeps its message ID, and any other Throwable is wrapped under CSO7955E.
     */
    public static void throwException(Throwable t) throws CSOException
    {
    	if (t instanceof CSOException)
    	{
    		throw (CSOException)t;
    	} 
    	else if (t instanceof JavartException)
    	{
    		throw new CSOException((JavartException)t);
    	} 
    	else
    	{
    		throw new CSOException(t);
    	}
    }
    public JavartException asJavartException()
    {
    	// When this exception was not built from a JavartException, one is created from the ID and
    	// message on first call and then reused.
    	if (jrtEx == null)
    	{
    		jrtEx =  new JavartException (_messageID, getMessage());
    	}
    	return jrtEx;
    }
}
