package com.ibm.javart.v6.mq;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartMQException;
import com.ibm.javart.v6.JavartRecord;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOParameter;

/**
 * Holds the six parameters of an open call; the object descriptor and options come in, and the
 * object handle and codes go back out.
 */
public class MQOpenParameters {

  //index 1
  public int connectionHandle = -1;
//  index 2
  public JavartRecord mqODRecord = null;
//  index 3
  public int openOptions = 0;
//  index 4
  public byte[] objectHandleBytes = null;
  public int completionCode = 0;
  public int reasonCode = 0;
  private static final int _localByteOrder = 3;
  public CSOParameter[] parameters = null;
  private static final String function = "ELAQOPEN";

  /**
    * Constructor for the MQOpenParameters
    * All exceptions coming out of this method are JavartExceptions
    * @param newParameters - array of CSOParameters
    * @param app - App object
    */
  public MQOpenParameters(CSOParameter[] newParameters, App app)
  throws JavartException {
    try {
      parameters = newParameters;
      validateParameters(parameters, app);
    //index 1 is the connectHandle field
      connectionHandle = CSOIntConverter.intFrom4Bytes(parameters[0].getBytes(_localByteOrder), 0, _localByteOrder);

      //index 2
      mqODRecord = new MQODRecord(app);
      // The descriptor bytes are 200 long, as validateParameters requires, before MQODRecord
      // parses them.
      mqODRecord.setFromBytes(parameters[1].getBytes(_localByteOrder), _localByteOrder);

      //index 3 is the openOptions field
      openOptions = CSOIntConverter.intFrom4Bytes(parameters[2].getBytes(_localByteOrder), 0, _localByteOrder);
      //index 4
      objectHandleBytes = parameters[3].getBytes(_localByteOrder);
      
    } catch (JavartException jex) {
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
    * MQOpenParameters fields
    */
  public void updateCSOParameters() throws Exception {       
	    	// The descriptor is written back as well as read, so changes made to the record reach
	    	// the caller's index 2.
	    	parameters[1].setFromBytes(mqODRecord.getBytes(_localByteOrder), _localByteOrder);
	        //index 4 is the objectHandle
	        parameters[3].setFromBytes(objectHandleBytes, _localByteOrder);
      //index 5 is the completionCode field
      byte[] parameters4 = new byte[4];
    CSOIntConverter.get4Bytes(completionCode,_localByteOrder, parameters4, 0);
  parameters[4].setFromBytes(parameters4,_localByteOrder);
      //index 6 is the reasonCode field
    byte[] parameters5 = new byte[4];
    CSOIntConverter.get4Bytes(reasonCode,_localByteOrder, parameters5, 0);
  parameters[5].setFromBytes(parameters5,_localByteOrder);
  }//end updateCSOparameters

  private static void validateParameters(CSOParameter[] parameters, App app)
  throws JavartException {
    // Six slots are expected; the completion and reason codes go to indexes 5 and 6.
    if (parameters.length != 6) {
      // wrong number of arguments
      	  Object[] subs = new Object[] {  function,
      			  					"6",
      			  					new Integer(parameters.length)
      	};
       throw new JavartMQException (app.getRunUnit(), "VGJ0056E", subs);
    }


    try {
      // now do the parameter validation
      if ( (parameters[0].getBytes(_localByteOrder).length != 4) ||
    	   (parameters[1].getBytes(_localByteOrder).length != 200) ||
           (parameters[2].getBytes(_localByteOrder).length != 4) ||
           (parameters[3].getBytes(_localByteOrder).length != 4) ||
           (parameters[4].getBytes(_localByteOrder).length != 4) ||
           (parameters[5].getBytes(_localByteOrder).length != 4)) {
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
