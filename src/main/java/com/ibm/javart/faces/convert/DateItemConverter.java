/*
 * Formats dates for display and parses submitted text back, both through the FacesConverter date
 * helpers with the item's DateItemEdit.
 */
package com.ibm.javart.faces.convert;

import com.ibm.javart.faces.format.DateItemEdit;
import com.ibm.javart.resources.Program;

public class DateItemConverter extends EglFacesConverter {
  
	private static final long serialVersionUID = 70;
	
  public DateItemConverter( Program eglProgram, DateItemEdit itemEdit ) {
    super( itemEdit );
  }
  
  public String convertJavaTypeToString(Object value) throws Exception {
    // A value already held as a String is returned as it is, with no date formatting.
    return value instanceof String ? ( String )value : FacesConverter.dateToString( value, ( DateItemEdit )getEdit() );
  }

  public Object convertStringToJavaType(Object stringValue) throws Exception {
    return FacesConverter.stringToDate( stringValue, ( DateItemEdit )getEdit() );
  }

}
