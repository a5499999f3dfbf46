package com.ibm.javart.v6.mq;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartMQException;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOParameter;
import com.ibm.javart.v6.cso.CSOStrConverter;

/**
 * Holds the five parameters of an extended connect call; index 1 is the queue manager name and
 * index 2 the connect options structure.
 */
public class MQExtendedConnectionParameters {

  public CSOParameter[] parameters = null;
//  index 3
  public int connectionHandle = -1;
//  index 2
  public int connectionOptions = 0;
//  index 4
  public int completionCode = 0;
  public int reasonCode = 0;
  private static final int _localByteOrder = 3;

  //index 1
  public String queueManagerName = "";
  
  private static final String function = "MQCONNX";

  /**
    * Constructor for the MQExtendedConnectionParameters
    *
    * All exceptions coming out of this method are JavartExceptions
    *
    * @param newParameters - array of CSOParameters
    * @param app - App object
    */

  public MQExtendedConnectionParameters(CSOParameter[] newParameters, App app)
    throws JavartException {

    try {
      parameters = newParameters;
      validateParameters(parameters, app);
      //index 1
      queueManagerName = CSOStrConverter.toString(parameters[0].getBytes(_localByteOrder), "NO CONVERT") ;

      //index 2: the options are read at offset 8 of the connect options structure
      byte[] mqCNOBytes = parameters[1].getBytes(_localByteOrder);
      // Only the options word at offset 8 is taken; a 12-byte structure leaves exactly bytes 8 to
      // 11 for it, as validateParameters requires.
      connectionOptions = CSOIntConverter.intFrom4Bytes(mqCNOBytes, 8, _localByteOrder);
    } catch (JavartException jex) {
      // Runtime errors pass through unwrapped; any other exception becomes VGJ0062E carrying its
      // message.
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
    * MQExtendedConnectionParameters fields
    */
  public void updateCSOParameters() throws Exception {

      //index 3
    	byte[] parameters3 = new byte[4];
    	CSOIntConverter.get4Bytes(connectionHandle,_localByteOrder, parameters3, 0);
    // Indexes 1 and 2 are inputs only; the handle and both codes fill slots 3 to 5 in that order.
    parameters[2].setFromBytes(parameters3,_localByteOrder);
      //index 4
    	byte[] parameters4 = new byte[4];
    	CSOIntConverter.get4Bytes(completionCode,_localByteOrder, parameters4, 0);
    parameters[3].setFromBytes(parameters4,_localByteOrder);
      //index 5
    	byte[] parameters5 = new byte[4];
    	CSOIntConverter.get4Bytes(reasonCode,_localByteOrder, parameters5, 0);
    parameters[4].setFromBytes(parameters5,_localByteOrder);
  }//end updateCSOparameters

  private static void validateParameters(CSOParameter[] parameters, App app)
      throws JavartException {

    // With fewer than five parameters the length checks below would fail with an index error, so
    // the count comes first.
    if (parameters.length != 5) {
      // wrong number of arguments
      Object[] subs = new Object[] {  function,
    		  					"5",
    		  					new Integer(parameters.length)
      };
      
      throw new JavartMQException (app.getRunUnit(), "VGJ0056E", subs);
    }// end if

    try {
    // now do the parameter validation
      if ( (parameters[0].getBytes(_localByteOrder).length != 48) ||
           (parameters[1].getBytes(_localByteOrder).length != 12) ||
           (parameters[2].getBytes(_localByteOrder).length != 4) ||
           (parameters[3].getBytes(_localByteOrder).length != 4) ||
           (parameters[4].getBytes(_localByteOrder).length != 4)) {
    	  Object[] subs = new Object[] { function,
    			  						""
    	  };

      throw new JavartMQException (app.getRunUnit(), "VGJ0062E", subs);
        
      }
   
    } catch (JavartMQException mqe) {
      throw mqe;
    }
    catch (Exception e) {
    	  Object[] subs = new Object[] {
                                      function,
                                      e.getMessage()
                                      };
          throw new JavartMQException (app.getRunUnit(), "VGJ0062E", subs, e);
    }
  } // end validateParameters method
}//end class
