package com.ibm.hpt.gateway;

import com.ibm.vgj.wgs.VGJRunUnit;

import java.util.MissingResourceException;

import javax.servlet.ServletException;

/**
 * Wraps the exception information returned from unsuccessful exchanges with a
 *   server application.
 */

public class GatewayException extends ServletException {

/* constants */
public static final String COPYRIGHT ="(C) Copyright IBM Corp. 1999, 2000";
public static final String VERSION = "4.5";
  
/**
 * Stays null unless a constructor taking a Throwable sets it.
 */
Throwable rootCause;
  
/**
 * GatewayException default constructor.
 */

public GatewayException() {
	rootCause = null;
	}

/**
 * GatewayException constructor that takes a message String parameter.
 */

public GatewayException(String msg) {
    super(msg);
}

/**
 * Convenience constructor that accepts a message key and an Object array of 
 * parameters to build a message.
 */
public GatewayException(String msgKey, Object[] params) {
	super(buildErrorMessage(msgKey,params));
}
  
  /**
  * GatewayException constructor that takes an Throwable parameter, which
  * represents the root cause of the exception.
  */
  
  public GatewayException(Throwable t){
  	// this() leaves the message null; only the cause is recorded.
  	this();
  	this.rootCause = t;
  }
  
  /**
  * GatewayException constructor that takes an Throwable parameter, which
  * represents the root cause of the exception, and a message String parameter.
  */

  public GatewayException(Throwable t,String msg){
  this(msg);
  this.rootCause = t;
  }

  public GatewayException(Throwable t,String msgKey, Object[] params){
	  this(msgKey,params);
	  this.rootCause = t;
	  }

/**
   * buildErrorMessage
   *
   * @param msgKey  String
   * @param names   Arrays[]
   */
  static String buildErrorMessage(String msgKey,Object[] names)
  {
  	// Returns "key - text" when the lookup works. Any failure, including a null names array, gives
  	// a fallback text containing the key instead of an exception. Null entries in names are
  	// replaced with "null" in the caller's own array.
  	String msg = msgKey;
        String resultVal = "";
      try
      {
          for (int i=0; i < names.length; ++i)
              if (names[i] == null)
                  names[i] = "null";

          // this implementation fetches the runtime message using VGJRunUnit.
          resultVal = VGJRunUnit.getRU(null).getRTMessage(msg, names);
          msg += " - " + resultVal;

      }
      catch(MissingResourceException res)
      {
      		msg = "No message found due to missing resource, "+msgKey;
      }
      catch(Exception e)
      {
          msg = "An exception occurred getting message, " + msgKey +
          ", Exception: " + e.toString();
      }
      return (msg);
  }


  /**
  * getRootCause returns the Throwable that represents the root cause 
  * of the GatewayException.
  * 
  */
  
  public Throwable getRootCause(){
    return rootCause;
  	}  	
}
