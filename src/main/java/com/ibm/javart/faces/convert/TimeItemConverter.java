/*
 * Formats time values for display and parses submitted text through the FacesConverter time
 * helpers, using the item's TimeItemEdit.
 */
package com.ibm.javart.faces.convert;

import com.ibm.javart.faces.format.TimeItemEdit;
import com.ibm.javart.resources.Program;

public class TimeItemConverter extends EglFacesConverter {
  
	private static final long serialVersionUID = 70;
	
  public TimeItemConverter( Program eglProgram, TimeItemEdit itemEdit ) {
    super( itemEdit );
  }
  
  public String convertJavaTypeToString(Object value) throws Exception {
    // A String value is returned untouched; any other value is formatted by timeToString.
    return value instanceof String ? ( String )value : FacesConverter.timeToString( value, (( TimeItemEdit ) getEdit()) );
  }

  public Object convertStringToJavaType(Object stringValue) throws Exception {
    return FacesConverter.stringToTime( stringValue, (( TimeItemEdit ) getEdit()) );
  }
}
