package com.ibm.javart.v6.mq;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartMQException;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOParameter;

/**
 * Holds the three parameters of a disconnect call; the constructor reads the handle in, and
 * updateCSOParameters writes the completion and reason codes back.
 */
public class MQDisconnectParameters {

  //index 1
  public int connectionHandle = -1;
//  index 2
  public int completionCode = 0;
//  index 3
  public int reasonCode = 0;


  private static final int _localByteOrder = 3;
  public CSOParameter[] parameters = null;
  private static final String function = "ELAQDISC";

  /**
    * Constructor for the MQDisconnectParameters
    *
    * All exceptions coming out of this method are JavartExceptions
    *
    * @param newParameters - array of CSOParameters
    * @param app - App object
    */

  public MQDisconnectParameters(CSOParameter[] newParameters, App app)
    throws JavartException {

    try {
      parameters = newParameters;
      validateParameters(parameters, app);
    // Safe to read four bytes at offset 0 because validateParameters has already required index 1
    // to be exactly 4 bytes long.
    connectionHandle = CSOIntConverter.intFrom4Bytes(parameters[ 0 ].getBytes(_localByteOrder), 0, _localByteOrder);
    
    } catch (JavartException jex) {
      // Rethrown as is so an already formatted runtime error is not wrapped a second time as
      // VGJ0062E.
      throw jex;
    } catch (Exception e) {
      // any other failure is reported as a parameter error
   	  Object[] subs = new Object[] {
                                    function,
                                    e.getMessage()
                                    };
        throw new JavartMQException (app.getRunUnit(), "VGJ0062E", subs, e);	
    }

  }//end constructor

  /**
    * Method to update the CSO parameters from the
    * MQDisconnectParameters fields
    */
  public void updateCSOParameters() throws Exception {
    //index 2
    byte[] parameters1 = new byte[4];
    CSOIntConverter.get4Bytes(completionCode,_localByteOrder, parameters1, 0);
    // Only indexes 2 and 3 are written back; the handle at index 1 goes back to the caller
    // unchanged.
    parameters[1].setFromBytes(parameters1,_localByteOrder);
	  //index 3
    byte[] parameters2 = new byte[4];
    CSOIntConverter.get4Bytes(reasonCode,_localByteOrder, parameters2, 0);
    parameters[2].setFromBytes(parameters2,_localByteOrder);
  }//end updateCSOparameters

  private static void validateParameters(CSOParameter[] parameters, App app)
      throws JavartException {

    // The count is checked before any indexing, so a short array fails with VGJ0056E rather than
    // an index error.
    if (parameters.length != 3) {
      // wrong number of arguments
      Object[] subs = new Object[] {
    		  function,
    		  "3",
    		  new Integer(parameters.length)
      };
      
      throw new JavartMQException (app.getRunUnit(), "VGJ0056E", subs);
    }// end if

    try {
    // now do the parameter validation
     Object[] subs;
    subs = new Object [] { function, "" };
      // Every slot is a 4-byte integer; any other length fails with VGJ0062E and an empty detail
      // text.
      if ( (parameters[0].getBytes(_localByteOrder).length != 4) ||
           (parameters[1].getBytes(_localByteOrder).length != 4) ||
           (parameters[2].getBytes(_localByteOrder).length != 4) ) {
      throw new JavartMQException (app.getRunUnit(), "VGJ0062E", subs);
        
      }
   
    } catch (JavartMQException mqe) {
      throw mqe;
    }
    catch (Exception e) {
     	  // Anything unexpected while reading lengths, such as a null parameter, is reported as
     	  // VGJ0062E with its message.
     	  Object[] subs = new Object[] {
                                      function,
                                      e.getMessage()
                                      };
          throw new JavartMQException (app.getRunUnit(), "VGJ0062E", subs, e);
    }
  } // end validateParameters method
}//end class
