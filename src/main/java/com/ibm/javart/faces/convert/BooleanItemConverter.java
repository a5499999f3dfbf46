/*
 * Converts between a Boolean model value and its text form: output uses the value's own toString,
 * and input is mapped to a Boolean.
 */
package com.ibm.javart.faces.convert;

import com.ibm.javart.faces.format.DataItemEdit;
import com.ibm.javart.resources.Program;

public class BooleanItemConverter extends EglFacesConverter {
  
  private static final long serialVersionUID = 70;
  
  public BooleanItemConverter( Program eglProgram, DataItemEdit itemEdit ) {
    super( itemEdit );
  }

  public String convertJavaTypeToString(Object value) throws Exception {
      return value.toString();
    }

  public Object convertStringToJavaType(Object stringValue) throws Exception {
      if (stringValue instanceof String ) {
          // The match ignores case, so "TRUE" gives true, while "yes" or any other text gives
          // false.
          return new Boolean("true".equalsIgnoreCase((String)stringValue));
      } else if (stringValue instanceof Boolean ) {
          return stringValue;
      }
      else {
          return new Boolean("true".equalsIgnoreCase(stringValue.toString()));
      }
    }
}
