package com.ibm.javart.v6;

/**
 * A DataFormatException exception is thrown when a conversion is not
 * successful. For example, converting the bytes of hex "F0 40 40"
 * to CHA will be successful. However, converting them to
 * NUMI will not.
 *
 * Default message: VGJ0100E
 */
public class DataFormatException
  extends JavartException{
	/**
	 * Constructor
	 *
	 * @param newSource		the part that throws the exception
	 * @param messageParms	parameters for the error message
	 */
  public DataFormatException(JavartPart newSource, Object [] messageParms){
  	// This uses the default message VGJ0100E.
  	this(newSource, "VGJ0100E", messageParms);
  }

  	/**
  	 * Constructor with a specific message ID
  	 * @param newSource	the part that throws the exception
  	 * @param msgID	message ID
  	 * @param messageParms	parameters for the error message
  	 */
  DataFormatException(JavartPart newSource, String msgID, Object[] messageParms){
  	// This constructor is package-private, so only this package can choose another message ID. No
  	// thrown object is attached.
  	super(newSource, msgID, messageParms, null);
  }
}
