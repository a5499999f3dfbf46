/*
 * Formats numeric model values for display and parses submitted text, both through the
 * FacesConverter numeric helpers with the item's NumericItemEdit.
 */
package com.ibm.javart.faces.convert;

import com.ibm.javart.faces.format.NumericItemEdit;
import com.ibm.javart.resources.Program;

public class NumItemConverter extends EglFacesConverter {
  
  private static final long serialVersionUID = 70;
  
  public NumItemConverter( Program eglProgram, NumericItemEdit itemEdit ) {
    super( itemEdit );
  }
  
  public String convertJavaTypeToString(Object value) throws Exception {
    // A String value skips numToString and is returned untouched, so text values are never
    // reformatted.
    return value instanceof String ? ( String )value : FacesConverter.numToString( value, ( NumericItemEdit )getEdit() );
  }

  public Object convertStringToJavaType(Object stringValue) throws Exception {
    return FacesConverter.stringToNum( stringValue, ( NumericItemEdit )getEdit() );
  }

}
