package com.ibm.vgj.cso;

import com.ibm.javart.JavartException;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Define any exceptions that are specific to the proxy class and not the
 * remote method itself.
 */
public class CSOException extends Exception {
	private String 		_messageID; 		//message id from a cmcomp structure
	private long	_completionCode; 	//completion code from a cmcomp structure
	private JavartException jrtEx;
	
	// Constants
	public static final String COPYRIGHT =
	"(C) Copyright IBM Corp. 1999";
	
	/**
	 * msg bundle used to look up msgs of the form CSONNNNE (ie. localized msgs)
	 */
	static private CSOMessage _messages = null; // static ok
 
	public CSOException () {
		super();
		_messageID = "";	
		_completionCode = -1;
	}

	public CSOException (CSOcmcomp cmcomp) {
		// The message ID is "CSO" plus the cmcomp message number plus "E"; the completion code is
		// taken from cmcomp.
		super( buildMessage(cmcomp) );
		_messageID = "CSO" + cmcomp.getMessageNumber() + "E";	
		_completionCode = cmcomp.getCompletionCode();
	}

	public CSOException (Exception ex) {
		super( ex.getClass().toString() + ",  " + ex.getMessage() );
		_messageID = "CSO7955E";	
		_completionCode = -1;
	}

	public CSOException (Throwable t) {
		super( t.getClass().toString() + ",  " + t.getMessage() );
		_messageID = "CSO7955E";	
		_completionCode = -1;
	}

	public CSOException (JavartException jre) {
		super( jre.getMessage() );
		_messageID = jre.getMessageID();	
		_completionCode = -1;
		jrtEx = jre;
	}
	
	public CSOException (String msgNo, String msg) {
		super( msg );
		_messageID = msgNo;	
		_completionCode = -1;
	}

	public CSOException (String msg) {
		super( msg );
		_messageID = "";	
		_completionCode = -1;
	}

	 /**
	 * Creates an exception with a localized message built from the key and inserts.
	 */
	public CSOException (String msgKey, Object[] msg_inserts) {
		super(buildMessage(msgKey, msg_inserts));
		_messageID = msgKey;
		_completionCode = -1;
	}
	
   /**
    * Build a localized message
	*/
	private static String buildMessage(CSOcmcomp cmcomp){
		return buildMessage(
			"CSO" + cmcomp.getMessageNumber() + 'E',
			cmcomp.getMessageInserts());
	}
	
	/**
	 * build a localized message
	 */	
	private static String buildMessage(String msgKey,
									   Object[] msgInserts){
		String result = "";
		// If several threads race here, each may create a CSOMessage; the results are equivalent,
		// so this is accepted.
		if (_messages == null)	//lazily initialize the messages (note: even
								//if there are multiple threads at work, if they
								//both do this we still have the same functional result
			_messages = new CSOMessage(java.util.Locale.getDefault());
		
		String msg_no_insert;
		try {
            msg_no_insert =
				_messages.getLocalizedMessage(msgKey, msgInserts);
		} catch (MissingResourceException mre) {
			// A missing key still produces an exception; the text becomes the key followed by
			// "Message not found!".
			msg_no_insert = "Message not found!";
        }
		
		result = new StringBuilder(String.valueOf(msgKey)).append(" ").append(msg_no_insert).toString();	
		return result;
	}
	
	/**
	 * Build a CSOException object from a return code and a cmcomp structure
	 * 
	 * @param	retcode	command return code
	 * @param	rat_cmcomp	cmcomp structure 
	 * @param	byteOrder	int bytes order the structure is in
	 * 
	 * @return	CSOException	An exception that more closely describes the
	 * 							type of error that occurred.
	 */
	public static final CSOException createCSOExceptionFromCmcomp(long retcode, byte[] rat_cmcomp, int byteOrder) {
		CSOException csoEx = null;
 	
		// Return code 0x20 gives CSO7025E without parsing cmcomp. Any other code decodes the
		// buffer, and if decoding itself fails, that failure is returned instead.
		if(retcode == 0x20L) {
			csoEx = new CSOException("CSO7025E", (Object[]) null);
		} else {
			try {
				CSOcmcomp cmcomp = new CSOcmcomp(rat_cmcomp, byteOrder);        
				csoEx = new CSOException(cmcomp);
			} catch (CSOException e) {
				csoEx = e;
			}	
		}
		
		return csoEx;
	}
	
	/**
	 * Get _completionCode.
	 * @return long
	 */
	public long getCompletionCode() {
		return _completionCode;
	}
	/**
	 * Get _messageID.
	 * @return String
	 */
	public String getMessageID() {
		return _messageID;
	}
	
    /**
     * Always throws. A CSOException is rethrown unchanged and a JavartException keeps its message
     * ID; anything else becomes CSO7955E.
     */
    public static void throwException(Throwable t)
    throws CSOException
    {
	if(t instanceof CSOException)
	    throw (CSOException)t;
	else if(t instanceof JavartException)
	    throw new CSOException((JavartException)t);
	throw new CSOException(t);
    }
    
    
    public JavartException asJavartException()
    {
	// Created on first request and cached, so later calls return the same instance.
	if(jrtEx == null) 
	    jrtEx = new JavartException(_messageID, getMessage());
	    
	return jrtEx;
    }	
}
