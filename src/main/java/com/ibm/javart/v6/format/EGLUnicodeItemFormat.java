package com.ibm.javart.v6.format;

import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.Unicode;
import com.ibm.javart.v6.server.VGUIRecordBean;

import java.util.Locale;

/**
 * EGLUnicodeItemFormat.java
 * 
 * Provides formatting and input editing services for
 * the Unicode data type.
 *
 */
public class EGLUnicodeItemFormat extends EGLDataItemFormat {

  boolean _hexEdit = false;
  
public EGLUnicodeItemFormat(JavartDataItem dataItem) {
  super(dataItem);
}

public EGLUnicodeItemFormat(JavartDataItem  editItem,Locale loc) {
  super(editItem,loc);
}



/**
 * execute edits on the input text before allowing the user to type more stuff.
 **/
String performEdits(int index) throws EGLInvalidInputException, JavartException {
	// Checks the minimum input
  minInputCheck(index);
  String input = getInputString(index);

  String result ="";
  // Blank input skips folding and the modulus check and leaves the result empty, but it still goes
  // through the valid-values check below.
  if(input != null && 0 != input.trim().length())
  {
      result = foldInput(index);
      modulusCheck(input, index);

      if (!isWeb()) {

      }
  }
  // Checks to see if the data is within the allowable
  // range of values

  if (getValidValues() == null || getValidValues().length == 0) return result; // short circuit
  if (input == null) input = "";
  Unicode value = new Unicode("value", getItem().getApp(),null,1,1,0,0,0,getItem().getLength());
  // The raw input is compared, not the folded result, so folding does not affect the range check.
  value.assign(0, input);
  boolean retVal = false;
  int lp = 0;
  Object[][] validValues = getValidValues();
  while (!retVal && lp < validValues.length) {

    if (validValues[lp].length == 1) {
      if (value.compareTo(0, (String) validValues[lp][0]) == 0) retVal = true;
    }
    else {
    	String upperLimit = (String) validValues[lp][1];
      
      if (value.compareTo(0, (String) validValues[lp][0]) >= 0 && 
        value.compareTo(0, upperLimit) <= 0) retVal = true;
      else if (value.compareTo(0, upperLimit) > 0 && 
        input.length() > upperLimit.length()) {
        // check substring of VALUE to see if it's in the list.  This 
        // occurs when a given Unicode is longer than the validation string.
        Unicode value2 = new Unicode("value2", getItem().getApp(),null,1,1,0,0,0,getItem().getLength());
        value2.assign(0, input.substring(0, upperLimit.length()));
        if (value2.compareTo(0, upperLimit) <= 0) retVal = true;
      }

    }

   lp++;
 }
  if (!retVal) {
      
    if (getValidValuesMessage() != null) {
      throw new EGLInvalidInputException(getValidValuesMessage());
    }
    String msgkey = getValidValuesMessageKey();
    if (msgkey == null) { 
      msgkey = "VGJ0516E";
      Object[] inserts = {};
      throw new EGLInvalidInputException(getItem(), msgkey, inserts); 
    } 
    else {
        // With a configured message key, VG pages take the text from the bean's user messages;
        // other pages use the validation error message.
        if(isVG())
        {
            VGUIRecordBean vb =(VGUIRecordBean) getVgBean();
            throw new EGLInvalidInputException(vb.getUserMessage(msgkey,null));
        } else {
                throw new EGLInvalidInputException(getValidationErrorMessage(msgkey));
        }
    }

  }
 
return result;
  
  
}
  /**
   * This format type code identifies this class as the Unicode item formatter.
   */
  public int getFormatType() 
  {
      return 6;
  }
}
