/*
 * Unpacks the eight parameters of a put-one call, then writes results back into the same parameter
 * objects. The constructor checks the count and fixed sizes and decodes the connection handle and
 * buffer length as ints. It loads slots 2, 3 and 4 into new records and keeps the buffer bytes.
 * After the caller updates the records and codes, updateCSOParameters copies the three records
 * back to slots 2 to 4 and the two codes to slots 7 and 8. The length and buffer slots are not
 * written back.
 */
package com.ibm.javart.v6.mq;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartMQException;
import com.ibm.javart.v6.JavartRecord;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOParameter;

public class MQPut1Parameters {
  //index 1
  public int connectionHandle = -1;

  /**
   * The three records are created by the constructor, so after a successful construction they are
   * non-null when updateCSOParameters serializes them.
   */
  public JavartRecord mqODRecord = null;
  public JavartRecord mqMDRecord = null;
  public JavartRecord mqPMORecord = null;
  /**
   * Read from slot 5 only; nothing here compares it with buffer.length.
   */
  public int bufferLength = 0;
 
  public byte[] buffer = null;
  
  public byte[] dataLength = new byte[4];
  /**
   * completionCode and reasonCode are outputs only, encoded into slots 7 and 8.
   */
  public int completionCode = 0;
  public int reasonCode = 0;
  private static final int _localByteOrder = 3;
  public CSOParameter[] parameters = null;
  private static final String function = "ELAQPUT1";

  /**
    * Constructor for the MQPut1Parameters
    *
    * All exceptions coming out of this method are JavartExceptions
    *
    * @param newParameters - array of CSOParameters
    * @param app - App object
    */

  public MQPut1Parameters(CSOParameter[] newParameters, App app)
    throws JavartException {

    // Errors from validateParameters pass through unchanged. Any other exception is wrapped as
    // VGJ0062E with its message, for example when newParameters is null.
    try {
      parameters = newParameters;
      // Must precede the indexing below; it guarantees eight slots with fixed sizes.
      validateParameters(parameters, app);
      //index 1
      connectionHandle = CSOIntConverter.intFrom4Bytes(parameters[0].getBytes(_localByteOrder), 0, _localByteOrder);

      //index 2
      mqODRecord = new MQODRecord(app);
      // Slot 2 has been held to exactly 200 bytes by validation.
      mqODRecord.setFromBytes(parameters[1].getBytes(_localByteOrder), _localByteOrder);
      
     //index 3
      mqMDRecord = new MQMDRecord(app);
      mqMDRecord.setFromBytes(parameters[2].getBytes(_localByteOrder), _localByteOrder);

      //index 4
      mqPMORecord = new MQPMORecord(app);
      // Slot 4 has been held to exactly 152 bytes, a different size from the get options slot.
      mqPMORecord.setFromBytes(parameters[3].getBytes(_localByteOrder), _localByteOrder);
      
      //index 5
      bufferLength = CSOIntConverter.intFrom4Bytes(parameters[4].getBytes(_localByteOrder), 0, _localByteOrder);
      //index 6
      buffer = parameters[5].getBytes(_localByteOrder);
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
    * MQPut1Parameters fields
    */
  public void updateCSOParameters() throws Exception {       
        //index 2
        parameters[1].setFromBytes(mqODRecord.getBytes(_localByteOrder),_localByteOrder);
        //index 3 is the messageDescriptor
        
        parameters[2].setFromBytes(mqMDRecord.getBytes(_localByteOrder),_localByteOrder);
        //index 4
        parameters[3].setFromBytes(mqPMORecord.getBytes(_localByteOrder),_localByteOrder);
        //index 7 is the completionCode
        byte[] parameters6 = new byte[4];
        // For example, a completionCode of 0 yields four zero bytes whatever the byte order.
        CSOIntConverter.get4Bytes(completionCode,_localByteOrder, parameters6, 0);
      parameters[6].setFromBytes(parameters6,_localByteOrder);
        //index 8 is the reasonCode
        
      	byte[] parameters7 = new byte[4];
        CSOIntConverter.get4Bytes(reasonCode,_localByteOrder, parameters7, 0);
      parameters[7].setFromBytes(parameters7,_localByteOrder);
  }//end updateCSOparameters

  /**
   * The count check runs outside the try because the size checks index up to parameters[7].
   */
  private static void validateParameters(CSOParameter[] parameters, App app)
      throws JavartException {

    // For example, seven parameters give substitutions {"ELAQPUT1", "8", 7} and error VGJ0056E.
    if (parameters.length != 8) {
      // wrong number of arguments
      Object[] subs = new Object[] {  function,
    		  					"8",
    		  					new Integer(parameters.length)
      };
      
      throw new JavartMQException (app.getRunUnit(), "VGJ0056E", subs);
    }// end if

    try {
    // now do the parameter validation; the buffer (index 6) is not checked
      if ( (parameters[0].getBytes(_localByteOrder).length != 4) ||
           (parameters[1].getBytes(_localByteOrder).length != 200) ||
           (parameters[2].getBytes(_localByteOrder).length != 364) ||
           (parameters[3].getBytes(_localByteOrder).length != 152) ||
           (parameters[4].getBytes(_localByteOrder).length != 4) ||
           (parameters[6].getBytes(_localByteOrder).length != 4) ||
           (parameters[7].getBytes(_localByteOrder).length != 4)) {
    	  Object[] subs = new Object[] { function,
    			  						""
    	  };

      // The empty second substitution means no slot is named; the catch below rethrows this
      // unchanged.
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
          // Any other exception raised while reading sizes is reported with its own message.
          throw new JavartMQException (app.getRunUnit(), "VGJ0062E", subs, e);
    }
  } // end validateParameters method
}//end class
